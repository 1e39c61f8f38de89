/*
 * Lets an object test for, then apply, an update from another object.
 */
package com.galrinia.model;

public interface Updatable {

    public void update(Object obj) throws IllegalArgumentException;

    public boolean needsUpdate(Object obj) throws IllegalArgumentException;    
}
