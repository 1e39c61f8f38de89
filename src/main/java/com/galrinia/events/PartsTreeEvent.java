package com.galrinia.events;

import com.galrinia.enumerations.Enumerations;

import java.util.EventObject;

/**
 * The state chosen in the parts trees: the category, the folder (a letter) and the part.
 */
public class PartsTreeEvent extends EventObject
{
    public Enumerations.PartCategories selectedCategory;
    public String selectedFolder;
    public String selectedFileName;

    public PartsTreeEvent(String source)
    {
        super(source);
    }
}
