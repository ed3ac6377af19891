package evrilio.foxta.business;

/**
 * A modification source that can also be flagged as changed by another source.
 */
public interface Modifiable extends ModificationSource {
	/**
	 * Declares this modification source as being modified by the given modification source.
	 *
	 * @param modificationSource the modification source which is the origin of this
	 */
	void setAsModified(ModificationSource modificationSource);
}
