/*
 * Holds a part file's name, path, description and category, plus an optional Part.
 */
package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;

public class PartDescription
{
    public String fileName;
    public String filePath;
    public String description;
    public Enumerations.PartCategories category;
    
    /**
     * Starts null, so readers must check it before use.
     */
    public Part part = null;
}
