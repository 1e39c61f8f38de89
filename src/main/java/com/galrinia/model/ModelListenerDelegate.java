package com.galrinia.model;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * An instance that is used by universe to propagate model objects that are
 * added, removed, or updated to those who request such
 * <p>
 * ModelListeners can specify the class of object they want to be made aware of
 *
 * 
 */
public class ModelListenerDelegate {

	/**
	 * Logger Instance
	 */
	private Logger log = null;

	/**
	 * Create thread to handle notifications
	 */
	private ExecutorService pool = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4, new CustomThreadFactory());
	
	
	/**
	 * Map of ModelListeners and the ModelObject they are wired to receive events on
	 */
	private final ConcurrentHashMap<Class, List<ModelListener>> listeners =
		new ConcurrentHashMap<Class, List<ModelListener>>();

	/**
	 * Creates an instance
	 * 
	 */
	public ModelListenerDelegate() {
		// Delivers Model events asynchronously through a fixed pool. Listener lists are plain
		// LinkedLists, each guarded by its own monitor, so every read or change must hold that
		// list's lock.
		log = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Add a listener to wire to the map of ModelObjects
	 * 
	 * @param cl	class of object to report notifications on
	 * @param l		listener to report events
	 */
	public void addListener(Class cl, ModelListener l) {
		// The map lock makes check-then-create atomic, so two callers cannot each install a list
		// for the same class and lose one registration.
		synchronized (listeners) {
			if ( listeners.get(cl) == null )
				listeners.put(cl, new LinkedList<ModelListener>());
		}

		synchronized (listeners.get(cl)) {
			listeners.get(cl).add(l);
		}
	}
	
	/**
	 * Removes a listener from the map of ModelObjects
	 * 
	 * @param cl	class of object listener is registered on
	 * @param l		listener to remove
	 */
	public void removeListener(Class cl, ModelListener l) {
		if ( listeners.get(cl) != null ) {
			synchronized (listeners.get(cl)) {
				listeners.get(cl).remove(l);
			}
		}
	}
	
	/**
	 * Notifies all listeners of all ModelObjects that are added
	 * 
	 * @param list	list of ModelObjects added
	 */
	public <T extends ModelObject> void notifyAdd(List<T> list) {
		notifyAdd(list, listeners);
	}
	
	/**
	 * Notifies all listeners of all ModelObjects added on a defined map of listening objects
	 * 
	 * @param list	list of ModelObjects added
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyAdd(final List<T> list,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for ( Class c : listeners.keySet() ) {
			// Listeners are chosen by the class of the first element only; the rest are assumed to
			// share it. An empty list is never delivered.
			if ( list.size() > 0 && c.isAssignableFrom(list.get(0).getClass() ) ) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c)) {
						// Every listener task gets the same list object. Tasks run on up to
						// availableProcessors() * 4 threads, e.g. 16 on four cores, so there is no
						// ordering between listeners or between successive events, and an update
						// may reach a listener before the add.
						pool.execute( new Runnable() {
							public void run() {
								l.add(list);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Notifies all listeners of a ModelObject that is added
	 * 
	 * @param t		ModelObject added
	 */
	public <T extends ModelObject> void notifyAdd(T t) {
		notifyAdd(t, listeners);
	}
	
	/**
	 * Notifies all listeners of a ModelObject that is added on a defined map of listening objects
	 * 
	 * @param t		ModelObject added
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyAdd(final T t,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for (Class c : listeners.keySet()) {
			// A listener registered on a superclass also receives subclass objects; a listener
			// registered on two matching classes receives the event twice.
			if (c.isAssignableFrom(t.getClass())) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c)) {
						pool.execute( new Runnable() {
							public void run() {
								l.add(t);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Notifies all listeners of all ModelObjects that are removed
	 * 
	 * @param list	list of ModelObjects removed
	 */
	public <T extends ModelObject> void notifyRemove(List<T> list) {
		notifyRemove(list, listeners);
	}
	
	/**
	 * Notifies all listeners of all ModelObjects removed on a defined map of listening objects
	 * 
	 * @param list	list of ModelObjects removed
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyRemove(final List<T> list,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for (Class c : listeners.keySet()) {
			if (list.size() > 0 && c.isAssignableFrom(list.get(0).getClass())) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c) ) {
						pool.execute( new Runnable() {
							public void run() {
								l.remove(list);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Notifies all listeners of a ModelObject that is removed
	 * 
	 * @param t		ModelObject removed
	 */
	public <T extends ModelObject> void notifyRemove(T t) {
		notifyRemove(t, listeners);
	}
	
	/**
	 * Notifies all listeners of a ModelObject that is removed on a defined map of listening objects
	 * 
	 * @param t		ModelObject removed
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyRemove(final T t,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for (Class c : listeners.keySet()) {
			if (c.isAssignableFrom(t.getClass())) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c)) {
						pool.execute( new Runnable() {
							public void run() {
								l.remove(t);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Notifies all listeners of all ModelObjects that are updated
	 * 
	 * @param list	list of ModelObjects updated
	 */
	public <T extends ModelObject> void notifyUpdate(List<T> list) {
		notifyUpdate(list, listeners);
	}
	
	/**
	 * Notifies all listeners of all ModelObjects updated on a defined map of listening objects
	 * 
	 * @param list	list of ModelObjects updated
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyUpdate(final List<T> list,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for (Class c : listeners.keySet()) {
			// Unlike the add and remove variants, a null first element is skipped here rather than
			// throwing.
			if (list.size() > 0 && list.get(0) != null && c.isAssignableFrom(list.get(0).getClass())) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c)) {
						pool.execute( new Runnable() {
							public void run() {
								l.update(list);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Notifies all listeners of a ModelObject that is updated
	 * 
	 * @param t		ModelObject updated
	 */
	public <T extends ModelObject> void notifyUpdate(T t) {
		notifyUpdate(t, listeners);
	}
	
	/**
	 * Notifies all listeners of a ModelObject that is updated on a defined map of listening objects
	 * 
	 * @param t		ModelObject updated
	 * @param listeners	defined map of listening objects
	 */
	private <T extends ModelObject> void notifyUpdate(final T t,
			ConcurrentHashMap<Class, List<ModelListener>> listeners) {
		for (Class c : listeners.keySet()) {
			if (c.isAssignableFrom(t.getClass())) {
				synchronized (listeners.get(c)) {
					for (final ModelListener l : listeners.get(c)) {
						pool.execute( new Runnable() {
							public void run() {
								l.update(t);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Custom Thread Factory to keep count of threads created
	 */
	private class CustomThreadFactory implements ThreadFactory {

		int num = 1;

		/**
		 * Synchronized because the pool may create threads from several submitting threads at
		 * once; names run ModelNotify-Pool-1, -2, and so on.
		 */
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ModelNotify-Pool-" + num);
			// Daemon threads, so pending notifications never keep the JVM alive at exit and may be
			// dropped then.
			thread.setDaemon(true);
			num++;
			return thread;
		}
	}

	
}
