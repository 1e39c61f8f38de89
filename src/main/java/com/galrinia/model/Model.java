package com.galrinia.model;

import com.galrinia.model.annotations.PostAdd;
import com.galrinia.model.annotations.PostRemove;
import com.galrinia.model.annotations.PostUpdate;
import com.galrinia.model.annotations.PreAdd;
import com.galrinia.model.annotations.PreRemove;
import com.galrinia.model.annotations.PreUpdate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class is responsible for maintaining a Model of all the current ModelObjects. Any
 * data in the universe imported into the program is thus made available here.
 * 
 * The Model is broken down by the ModelObject family where each leaf family map contains
 * all the ModelObjects of like type.
 * 
 */
public class Model {

	/**
	 * Initial capacity of the maps that hold the ModelObjects
	 */
	private final static int INITIAL_CAPACITY = 100;
	/**
	 * The single instance of the class
	 */
	private static Model instance = new Model();
	
	//
	// Listener stuff
	//
	/**
	 * Dispatch manager for listener
	 */
	private ModelListenerDelegate delegate;
	/**
	 * ContainerListener are listeners to know when a new type of ModelObject is added
	 */
	private List<ContainerListener> containerListeners = null;

	/**
	 * Logger
	 */
	private Logger log = null;
	
	/**
	 * Main reference for maintaining the Model of all the ModelObjects
	 */
	private ConcurrentHashMap<Class, ConcurrentHashMap<String, ModelObject>> storage =
		new ConcurrentHashMap<Class, ConcurrentHashMap<String, ModelObject>>();

	/**
	 * Caches register and annotated methods for performance to avoid calling
	 * getMethods
	 */
	private Hashtable<Class,Hashtable<Class,List<Method>>> annotations =
		new Hashtable<Class, Hashtable<Class, List<Method>>>();
	
	/**
	 * Private Constructor
	 */
	private Model() {
		// Runs once, from the static initializer, so the singleton is fully built before any
		// caller can reach it.
		log = Logger.getLogger(getClass().getName());
		delegate = new ModelListenerDelegate();
		containerListeners = new LinkedList<ContainerListener>();
	}

	/**
	 * Retrieves the current singleton instance of the Model
	 * 
	 * @return the current singleton instance
	 */
	public static Model getInstance() {
		return instance;
	}

	//
	// Begin internal member methods
	//
	
	/**
	 * Helper method to get all the methods with a particular annotation and invoke them,
	 * without arguments, on the given ModelObject
	 * 
	 * @param t	the ModelObject
	 * @param annotationClass	the annotation class
	 */
	private <T extends ModelObject> void callMethodWithAnnotation( T t, Class annotationClass ) {
		
		try {
			// The cache is keyed by the runtime class, so a subclass gets its own entry and its
			// own scan even when its parent was already scanned.
			if ( annotations.containsKey( t.getClass() )) {
				if ( annotations.get( t.getClass() ).containsKey( annotationClass ) ) {
					for ( Method method : annotations.get( t.getClass() ).get( annotationClass ) ) {
						method.invoke( t );
					}
				} else {
					// The empty list is stored before scanning, so a class with no method carrying
					// this annotation is cached as empty and never scanned again.
					annotations.get( t.getClass()).put( annotationClass, new LinkedList<Method>());
					// getMethods returns public methods only, inherited ones included, so a
					// non-public hook method is never found or called. On this first pass each
					// hook is invoked as soon as it is found; later calls replay the cached list
					// instead.
					for ( Method method : t.getClass().getMethods() ) {
						if ( method.isAnnotationPresent( annotationClass) ) {
							annotations.get( t.getClass() ).get( annotationClass ).add( method );
							
							// then call the method
							method.invoke( t );
						}
					}
				}
			} else {
				annotations.put( t.getClass(), new Hashtable<Class, List<Method>>());
				annotations.get( t.getClass()).put( annotationClass, new LinkedList<Method>());
				for ( Method method : t.getClass().getMethods() ) {
					if ( method.isAnnotationPresent( annotationClass) ) {
						annotations.get( t.getClass() ).get( annotationClass ).add( method );
						// then call the method
						method.invoke( t );
					}
				}
			}
			
		} catch (IllegalAccessException e ) {
		} catch (InvocationTargetException e) {
		}
	}
	
	//
	// Begin public member methods
	//
	
	/**
	 * This method has a number of purposes.  It allows us to pass in a list of ModelObjects
	 * to merge with the current storage.
	 * 
	 * If the ModelObject is already in storage, a call is made to update the ModelObject
	 * <p>
	 * If the ModelObject is not in storage, then we add the ModelObject
	 * <p>
	 * A new ModelObject container will be created the first time a ModelObject of a class is
	 * added to the Model.
	 * 
	 * NOTE: DO NOT FIRE OFF NOTIFICATIONS UNTIL ALL ARE FINISHED BUILDING!
	 * 
	 * @param list	the list of ModelObjects with which to merge into storage
	 */
	public synchronized <T extends ModelObject> void merge( List<T> list) {
		List<T> updated = new LinkedList<T>();
		List<T> added = new LinkedList<T>();
		for ( T t : list ) {
			// Containers are keyed by the exact runtime class, so a Ship and a subclass of Ship
			// live in separate maps.
			ConcurrentHashMap<String, ModelObject> type = storage.get( t.getClass() );
			if ( type == null ) {
				log.info("Creating container for " + t.getClass().getName() + "\"" );
				type = new ConcurrentHashMap<String, ModelObject>( INITIAL_CAPACITY );
				storage.put( t.getClass(), type );
				// Container listeners are called on this thread while the Model lock is held,
				// before the object itself is stored.
				for ( ContainerListener l : containerListeners ) {
					l.containerAdded( t.getClass() );
				}
			}
			
			// If the same UUID appears twice in one list, the first copy is added and the second
			// becomes an update. For a list [a, a'] with equal UUIDs, "added" holds a and
			// "updated" holds the stored a after update(a').
			if ( type.containsKey( t.getUuid() )) {
				log.info("Updating " + t.getClass().getName() + "\"" );
				
				// The update hooks and update() act on the instance already in storage, not on the
				// incoming one. The stored object keeps its identity and the argument is only a
				// source of values.
				callMethodWithAnnotation( type.get( t.getUuid() ), PreUpdate.class );
				type.get( t.getUuid() ).update( t );
				callMethodWithAnnotation( type.get( t.getUuid() ), PostUpdate.class );
				
				// The stored object has the same runtime class as t, since both were keyed by
				// t.getClass(), so the cast cannot fail.
				updated.add((T) type.get( t.getUuid() ));
				
			} else {
				
				// PreAdd runs before the object is visible in storage and PostAdd after, so a
				// PreAdd hook cannot find its own object through find().
				callMethodWithAnnotation( t, PreAdd.class);
				type.put( t.getUuid(), t );
				callMethodWithAnnotation( t, PostAdd.class );
				
				added.add( t );
			}
		}

		
		// Listeners are notified only after every object has been merged, updates before adds.
		// Delivery itself is asynchronous, so listeners may still see them in any order.
		delegate.notifyUpdate( updated );
		delegate.notifyAdd( added );
		
	}
	
	/**
	 * This method has a number of purposes.  It allows us to pass in a ModelObject
	 * to merge with the current storage.
	 * <p>
	 * If the ModelObject is already in storage, a call is made to update the ModelObject
	 * <p>
	 * If the ModelObject is not in storage, then we add the ModelObject
	 * <p>
	 * A new ModelObject container will be created the first time a ModelObject of a class is
	 * added to the Model.
	 * 
	 * NOTE: DO NOT FIRE OFF NOTIFICATIONS UNTIL ALL ARE FINISHED BUILDING!
	 * 
	 * @param t	the ModelObject with which to merge into storage
	 */
	public synchronized <T extends ModelObject> void merge( T t) {
		// Single-object variant of merge(List); unlike that method it notifies immediately for
		// each object.
		ConcurrentHashMap<String, ModelObject> type = storage.get( t.getClass() );
		if ( type == null ) {
			log.info("Creating container for " + t.getClass().getName() + "\"" );
			type = new ConcurrentHashMap<String, ModelObject>( INITIAL_CAPACITY );
			storage.put( t.getClass(), type );
			for ( ContainerListener l : containerListeners ) {
				l.containerAdded( t.getClass() );
			}
		}
		
		if ( type.containsKey( t.getUuid() )) {
			log.debug("Updating " + t.getClass().getName() + "\"" );
			
			callMethodWithAnnotation( type.get( t.getUuid() ), PreUpdate.class );
			type.get( t.getUuid() ).update( t );
			callMethodWithAnnotation( type.get( t.getUuid() ), PostUpdate.class );
			
			delegate.notifyUpdate( type.get( t.getUuid() ) );
		} else {
			callMethodWithAnnotation( t, PreAdd.class);
			type.put( t.getUuid(), t );
			callMethodWithAnnotation( t, PostAdd.class );
			
			delegate.notifyAdd( t );
		}
	}
	
	/**
	 * Removes a ModelObject from storage
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param t		the ModelObject to remove
	 */
	public synchronized <T extends ModelObject> void remove(Class<T> cl, T t) {
		// cl must already have a container; storage.get(cl) is null otherwise. A UUID that is not
		// stored still runs both hooks and sends a remove notification.
		log.info("Removing " + t.getClass().getName() + "\"" );
		
		// The remove hooks are invoked on the argument, which may be a different instance from the
		// stored one with the same UUID.
		callMethodWithAnnotation( t, PreRemove.class);
		storage.get( cl ).remove(t.getUuid());
		callMethodWithAnnotation( t, PostRemove.class );
		
		delegate.notifyRemove( t );
	}
	
	/**
	 * Removes a list of ModelObjects from storage
	 * 
	 * @param list	the ModelObjects to remove
	 */
	public synchronized <T extends ModelObject> void remove( List<T> list) {
		for ( T t : list ) {
			log.info("Removing " + t.getClass().getName() + "\"" );
			
			callMethodWithAnnotation( t, PreRemove.class);
			// The container is chosen by each object's runtime class, not by a class argument as
			// in remove(Class, T).
			storage.get( t.getClass() ).remove(t.getUuid());
			callMethodWithAnnotation( t, PostRemove.class );
		}
		
		// One notification is sent for the whole list, after every object has left storage.
		delegate.notifyRemove( list );
	}
	
	//
	// Find Methods
	//
	
	/**
	 * Finds all the ModelObjects with class <T>, and all subclasses of T with the given UUID. This 
	 * method should perform a full iteration of storage thusly should be use sparingly.
	 * <p>
	 * This method is ideal to be used in the case of duplicated UUID in the system
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param uuid	the UUID to perform the look up with
	 * @return	the ModelObjects with the UUID
	 * @throws EntityNotFoundException	an exception indicating that the system could not find the 
	 * 										UUID requested
	 */
	public <T extends ModelObject> List<T> findIncludingProgeny(Class<T> cl, String uuid)
		throws EntityNotFoundException, NonUniqueIDException {

		List<T> keys = new LinkedList<T>();
		// Not synchronized; iteration over the ConcurrentHashMap key set is weakly consistent, so
		// containers created during the scan may or may not be seen.
		for ( Class clazz : storage.keySet() ) {
			
			if ( cl.isAssignableFrom( clazz ) && storage.keySet().contains( clazz ) ) {
				// At most one object per class is returned, so several results mean the same UUID
				// is stored under several classes.
				if ( storage.get( clazz ).keySet().contains( uuid ) )	keys.add( (T) storage.get( clazz ).get( uuid ) );
			}
				
		}
		
		if ( keys.isEmpty() ) 	throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with UUID \""
				+ uuid + "\"");
		
		return keys;
	}
	
	/**
	 * Finds the ModelObject with class <T> and the given UUID.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param uuid	the UUID to perform the look up with
	 * @return	the ModelObject with the UUID
	 * @throws EntityNotFoundException	an exception indicating that the system could not find the 
	 * 										UUID requested
	 */
	public <T extends ModelObject> T find(Class<T> cl, String uuid) throws EntityNotFoundException {
		
		// Exact class only: a subclass instance stored under its own class is not found here; use
		// findIncludingProgeny for that.
		if ( !storage.keySet().contains( cl ) ) throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"" );
		if ( !storage.get( cl ).keySet().contains( uuid ) )
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with UUID \""
					+ uuid + "\"");
		
		return (T) storage.get( cl ).get( uuid );
	}
	
	/**
	 * Finds all instances of the ModelObject with class <T>
	 * 
	 * @param cl	the class type of the ModelObject
	 * @return	A collection of ModelObject with the same class type
	 * @throws EntityNotFoundException	an exception indicating that the system could not find the
	 * 										class requested
	 */
	public synchronized <T extends ModelObject> Collection<T> getAllInstances( Class<T> cl ) throws EntityNotFoundException {
		
		// An existing but empty container returns an empty collection rather than throwing.
		if ( !storage.keySet().contains( cl ) ) throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"" );
		
		
		// This is a live view of the container: later merges and removals show through it, and
		// removing from it removes from the Model without hooks or notifications.
		return (Collection<T>)storage.get( cl ).values();
	}
	
	/**
	 * Finds all instances of the ModelObject with class <T>, including all subclasses of T
	 * 
	 * @param cl	the class type of the ModelObject
	 * @return	A collection of ModelObject with the same class type
	 * @throws EntityNotFoundException	an exception indicating that the system could not find the
	 * 										class requested
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends ModelObject> Collection<T> getAllInstancesIncludingProgeny( Class<T> cl ) throws EntityNotFoundException {
		
		// Unlike getAllInstances, this returns a copy, and it throws when nothing is found, even
		// if matching containers exist but are empty.
		Collection<T> objects = new LinkedList<T>();
		
		for ( Class clazz : storage.keySet() ){
			
			if ( cl.isAssignableFrom( clazz ) ) {
				
				if ( storage.keySet().contains( clazz ) )
					objects.addAll( (Collection<T>)storage.get( clazz ).values() );
			}
		}
		
		if ( objects.size() <= 0 ) 
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"" );
		
		return objects;
	}
	
	/**
	 * Retrieves all the keys (UUIDs) into a Set that match the ModelObject with class <T>, 
	 * including all subclasses of T
	 * 
	 * @param cl	the class type of the ModelObject
	 * @return	a collection of UUIDs
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	public Set<String> getKeysIncludingProgeny( Class cl ) throws EntityNotFoundException {
		
		// A sorted copy; a UUID stored under several matching classes appears once.
		Set<String> keys = new TreeSet<String>();
		for ( Class clazz : storage.keySet() ) {
			
			if ( cl.isAssignableFrom( clazz ) )	keys.addAll( storage.get(clazz).keySet() );
			
		}

		
		if ( keys.isEmpty() ) 	throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"");
		
		return keys;
	}
	
	/**
	 * Retrieves all the keys (UUIDs) into a Set that match the ModelObject with exactly class <T>
	 * <p>
	 * Diff with getKeysIncludingProgeny? Diff is the suffix "IncludingProgeny" which indicates that
	 * the search will capture all subslcasses of T, e.g ModelObject as T will hit a ship of type
	 * Ship, which extends ModelObject.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @return	a collection of UUIDs
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	@SuppressWarnings("unchecked")
	public Set<String> getKeys( Class cl ) throws EntityNotFoundException {
		
		if ( !storage.keySet().contains( cl ) ) throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"" );
		
		// A live view of the container's keys, not a copy.
		return (Set<String>)storage.get( cl ).keySet();
	}
	
	/**
	 * Finds all ModelObjects with a field <field> valued <value>. Field is passed in as the 
	 * field name, and the reflection engine will call the associated getter for the field. We 
	 * check the return value against <value> to see if they are equal.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param field	the field name of the desired field value
	 * @param value	the value of the desired field
	 * @return a list of ModelObjects that meet these requirements
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	@SuppressWarnings("unchecked")
	public <T extends ModelObject> List<T> findByField(Class<T> cl, String field, Object value)
		throws EntityNotFoundException, NoSuchFieldException {
	
		if ( !storage.keySet().contains( cl ) )
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"");
		
		List<T> list = new LinkedList<T>();
		Method m = null;

		try {
			
			// The getter name is built from the field name, e.g. "speed" gives "getSpeed". Only
			// public no-argument getters on cl are found; an "is" getter is not, and an empty
			// field name throws StringIndexOutOfBoundsException.
			m = cl.getMethod("get" + Character.toString( field.charAt(0)).toUpperCase() +
					field.substring(1) );
			
		} catch ( NoSuchMethodException ex ) {
			throw new NoSuchFieldException();
		}
		
		for ( ModelObject obj : storage.get( cl ).values() ) {
			
			try {
				
				// value must be non-null; an object whose getter returns null never matches.
				if ( value.equals( m.invoke( obj ) ) ) 	 list.add( (T) obj );
				
			} catch( IllegalAccessException ex ) {
				
				throw new NoSuchFieldException();
				
			} catch( InvocationTargetException ex ) {
				
				throw new NoSuchFieldException();
				
			}
			
		}
		
		if ( list.isEmpty() ) 
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with field \"" + field
					+ "\" valued \"" + value + "\"");
		
		return list;	
	}
	
	/**
	 * Finds all ModelObjects with a field <field> valued <value>. Field is passed in as the 
	 * field name, and the reflection engine will call the associated getter for the field. We 
	 * check the return value against <value> to see if they are equal.
	 * <p>
	 * Diff with findByField? Diff is the suffix "IncludingProgeny" which indicates that
	 * the search will capture all subclasses of T, e.g ModelObject as T will hit a ship of type
	 * Ship, which extends ModelObject.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param field	the field name of the desired field value
	 * @param value	the value of the desired field
	 * @return a list of ModelObjects that meet these requirements
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	@SuppressWarnings("unchecked")
	public <T extends ModelObject> List<T> findByFieldIncludingProgeny(Class<T> cl, String field, Object value)
		throws EntityNotFoundException, NoSuchFieldException {
			
		List<T> list = new LinkedList<T>();
		
		for ( Class clazz : storage.keySet() ) {
			
			if ( cl.isAssignableFrom( clazz ) ) {
				Method m = null;
				try {
					// The getter is resolved per class, so if any one matching class lacks it the
					// whole call fails with NoSuchFieldException, even when other classes have
					// matches.
					m = clazz.getMethod("get" + Character.toString( field.charAt(0)).toUpperCase() +
							field.substring(1) );
				} catch ( NoSuchMethodException ex ) {
					throw new NoSuchFieldException();
				}
				
				for ( ModelObject obj : storage.get( clazz ).values() ) {
					
					try {
						
						if ( value.equals( m.invoke( obj ) ) ) 	 list.add( (T) obj );
						
					} catch( IllegalAccessException ex ) {
						
						throw new NoSuchFieldException();
						
					} catch( InvocationTargetException ex ) {
						
						throw new NoSuchFieldException();
						
					}
				}
			}
		}
		
		if ( list.isEmpty() ) 
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with field \"" + field
					+ "\" valued \"" + value + "\"");
		
		return list;	
	}
	
	/**
	 * Finds all ModelObjects where the field with Collection<T> that contains value. Field is passed in as the
	 * field name, and the reflection engine will call the associated getter for the field. We
	 * execute a contains on the field with value to see if they are contained.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param field	the field name of the desired field value
	 * @param value	the value of the desired field
	 * @return a list of ModelObjects that meet these requirements
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	@SuppressWarnings("unchecked")
	public <T extends ModelObject> List<T> findByContains(Class<T> cl, String field, Object value)
		throws EntityNotFoundException, NoSuchFieldException {
			
		if ( !storage.keySet().contains( cl ) )
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\"");
		
		List<T> list = new LinkedList<T>();
		Method m = null;
		
		try {
			
			m = cl.getMethod("get" + Character.toString( field.charAt(0)).toUpperCase() +
					field.substring(1) );
			// Used only as a type check: a getter whose declared return type is not a Collection
			// raises ClassCastException, reported as NoSuchFieldException.
			m.getReturnType().asSubclass(Collection.class);
			
		} catch ( NoSuchMethodException ex ) {
			
			throw new NoSuchFieldException();
			
		} catch ( ClassCastException ex ) {
			
			throw new NoSuchFieldException();
		
		}

		for ( ModelObject obj : storage.get( cl ).values() ) {
			
			try {
				// A getter that returns null here throws NullPointerException.
				Collection c = (Collection)m.invoke( obj );
				if ( c.contains( value ) ) 	list.add( (T) obj );
			} catch( IllegalAccessException ex ) {
					throw new NoSuchFieldException();
				
			} catch( InvocationTargetException ex ) {
				
				throw new NoSuchFieldException();
			
			}
		}
		
		if ( list.isEmpty() ) 
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with collection \"" + field
					+ "\" that contains \"" + value + "\"");
		
		return list;	
	}
	
	/**
	 * Finds all ModelObjects where the field with Collection<T> that contains value. Field is passed in as the
	 * field name, and the reflection engine will call the associated getter for the field. We
	 * execute a contains on the field with value to see if they are contained.
	 * <p>
	 * Diff with findByContains? Diff is the suffix "IncludingProgeny" which indicates that
	 * the search will capture all subclasses of T, e.g ModelObject as T will hit a ship of type
	 * Ship, which extends ModelObject.
	 * 
	 * @param cl	the class type of the ModelObject
	 * @param field	the field name of the desired field value
	 * @param value	the value of the desired field
	 * @return a list of ModelObjects that meet these requirements
	 * @throws EntityNotFoundException		an exception indicating that the system could not find the
	 * 											class requested
	 */
	@SuppressWarnings("unchecked")
	public <T extends ModelObject> List<T> findByContainsIncludingProgeny(Class<T> cl, String field, Object value)
		throws EntityNotFoundException, NoSuchFieldException {
			
		List<T> list = new LinkedList<T>();
		
		for ( Class clazz : storage.keySet() ) {
			
			if ( cl.isAssignableFrom( clazz ) ) {
				Method m = null;
				try {
					m = clazz.getMethod("get" + Character.toString( field.charAt(0)).toUpperCase() +
							field.substring(1) );
					// As in findByContains, the declared return type must be a Collection; this is
					// checked per class.
					m.getReturnType().asSubclass(Collection.class);
				} catch ( NoSuchMethodException ex ) {
					throw new NoSuchFieldException();
				} catch ( ClassCastException ex ) {
					throw new NoSuchFieldException();
				}
				
				for ( ModelObject obj : storage.get( clazz ).values() ) {
					
					try {
						Collection c = (Collection)m.invoke( obj );
						if ( c.contains( value ) ) 	list.add( (T) obj );
					} catch( IllegalAccessException ex ) {
							throw new NoSuchFieldException();
						
					} catch( InvocationTargetException ex ) {
						
						throw new NoSuchFieldException();
					
					}
				}
			}
		}
		
		if ( list.isEmpty() ) 
			throw new EntityNotFoundException( "Could not find class \"" + cl.getName() + "\" with collection \"" + field
					+ "\" that contains \"" + value + "\"");
		
		return list;	
	}
	
	//
	// Begin Listener interface
	//

	/**
	 * Registers a listener on a object type of <T>
	 * 
	 * @param cl	the class type of the ModelObject if it exists
	 * @param listener	the listener
	 */
	public void addListener(Class cl, ModelListener listener) {
		// Listeners on a non-ModelObject class are logged and ignored, not registered.
		if ( !ModelObject.class.isAssignableFrom( cl) ) {
			log.error(listener.getClass() + " attempting to register listener on a non model object!");
		} else {
			// Registration comes before the replay so nothing added afterwards is missed. An
			// object merged during the replay may reach the listener twice: once here and once
			// through the pool.
			delegate.addListener( cl, listener );
			
			for (Class clazz : storage.keySet()) {
				if ( cl.isAssignableFrom( clazz ) ) {
					for (String key : storage.get( clazz ).keySet()) {
						// Existing objects are replayed one at a time, on the caller's thread,
						// whereas later events arrive on pool threads.
						listener.add( storage.get( clazz ).get( key ) );
					}
				}
			}
		}
	}
	
	/**
	 * Removes a listener from an object type of <T>
	 * 
	 * @param cl	the class type of the ModelObject if it exists
	 * @param listener	the listener
	 */
	public void removeListener(Class cl, ModelListener listener) {
		delegate.removeListener( cl, listener );
	}
	
	/**
	 * Clears all storage. Throws any remaining remove notifications
	 */
	public void clear() {
		// No remove hooks run here. Containers are emptied but kept, so getKeys and
		// getAllInstances still succeed afterwards, returning empty results.
		for (Class cl : storage.keySet()) {
			for ( String uuid : storage.get( cl ).keySet() ) {
				// One asynchronous notification per object, not one per list.
				delegate.notifyRemove( storage.get( cl ).get( uuid ) );
			}
			storage.get( cl ).clear();
		}
	}
	
	/**
	 * Removes all entries from a particular storage container
	 * 
	 * @param cl
	 */
	public void clear( Class cl ) {
		// Only the exact class is cleared; subclasses keep their objects.
		if ( storage.get( cl ) == null ) return;
		
		for ( String uuid : storage.get( cl ).keySet() ) {
			delegate.notifyRemove( storage.get( cl ).get( uuid ) );
		}
		
		ConcurrentHashMap m = storage.get( cl );
		if ( m != null ) m.clear();
	}
	
	/**
	 * Get the mapping of uuids to class type
	 * 
	 * @param uuid	the uuid in question
	 * @return the class type
	 */
	public Class getClassOf( String uuid ) {
		for ( Class cl : storage.keySet() ) {
			// If a UUID is stored under several classes, the one returned depends on the map's
			// iteration order, which is unspecified. Returns null if the UUID is not stored.
			if ( storage.get( cl ).containsKey( uuid ) ) return cl;
		}
		return null;
	}
	
	/**
	 * Adds a container listeners - used to inform the system when a container has been added
	 * 
	 * @param listener
	 */
	public synchronized void addContainerListener( ContainerListener listener ) {
		// Classes that already have containers are replayed to the new listener, so it sees every
		// class whether it registered early or late.
		containerListeners.add( listener );
		
		for ( Class cl : storage.keySet() ) {
			listener.containerAdded( cl );
		}
	}

	/**
	 * Removes the container listeners - used to inform the system when a container has been added
	 * 
	 * @param listener
	 */
	public synchronized void removeContainerListener( ContainerListener listener ) {
		containerListeners.remove( listener );
	}
	
}
