package com.galrinia.model;

/**
 * Told when the Model creates the container of a new type of ModelObject.
 */
public interface ContainerListener {

	public void containerAdded(Class cl);
}
