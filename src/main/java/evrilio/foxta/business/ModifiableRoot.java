package evrilio.foxta.business;

/**
 * A {@link Modifiable} which keeps track of its own modification state.
 */
public interface ModifiableRoot extends Modifiable {

	/**
	 * @return <code>true</code> if and only if an instance method has been called
	 * that altered one of its fields.
	 */
	boolean isModified();

	/** Resets the modification state. */
	void resetModified();
}
