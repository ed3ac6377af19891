/*
 * Creates a LoggedThread that carries an array of arbitrary objects for the subclass, fetched by
 * position with an unchecked cast.
 */
package evrilio.common;

import java.awt.Window;

public abstract class ThreadWithUserObjects extends LoggedThread {
	protected final Object[] userObjects;

	public ThreadWithUserObjects(Object... userObjects) {
		// The cast selects the LoggedThread constructor taking a Window, passing no log relay.
		super((Window) null);
		// A caller-supplied array is stored as is, not copied.
		this.userObjects = userObjects;
	}

	public ThreadWithUserObjects(String name, Object... userObjects) {
		super((Window) null, name);
		this.userObjects = userObjects;
	}

	public ThreadWithUserObjects(ThreadGroup group, String name,
			Object... userObjects) {
		super((Window) null, group, name);
		this.userObjects = userObjects;
	}

	public ThreadWithUserObjects(Window logRelay, Object... userObjects) {
		super(logRelay);
		this.userObjects = userObjects;
	}

	public ThreadWithUserObjects(Window logRelay, String name,
			Object... userObjects) {
		super(logRelay, name);
		this.userObjects = userObjects;
	}

	public ThreadWithUserObjects(Window logRelay, ThreadGroup group,
			String name, Object... userObjects) {
		super(logRelay, group, name);
		this.userObjects = userObjects;
	}

	/**
	 * The cast is unchecked, so a wrong type fails with ClassCastException where the result is
	 * used; a bad index throws ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getUserObject(Class<T> clazz, int index) {
		return (T) userObjects[index];
	}

	@SuppressWarnings("unchecked")
	public <T> T getUserObject(int index) {
		return (T) userObjects[index];
	}
}
