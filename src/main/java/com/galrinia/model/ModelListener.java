package com.galrinia.model;

import java.util.List;

/**
 * A model listener will execute update, add, and or of remove operations on report of such
 * when a propagating event occurs in the system, for objects of type <E> when this is a
 * registered listener waiting on that object type.
 * 
 * @param <E> the listen parameterized type
 */
public abstract class ModelListener<E extends ModelObject> {
	
	public static enum Priority {
		HIGH, MEDIUM, LOW
	}
	
	/**
	 * Add the object of type <T>
	 * 
	 * @param t
	 */
	public abstract void add(E t);
	
	/**
	 * Removes the object of type <T>
	 * 
	 * @param t
	 */
	public abstract void remove(E t);
	
	/**
	 * Updates the Object of type <T>
	 * 
	 * @param t
	 */
	public abstract void update(E t);
	
	@SuppressWarnings("unchecked")
	public void add(List<E> list) {
		for ( E e : list ) {
			add(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void remove(List<E> list) {
		for ( E e : list ) {
			remove(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void update(List<E> list ) {
		for ( E e : list ) {
			update(e);
		}
	}
	 
}
