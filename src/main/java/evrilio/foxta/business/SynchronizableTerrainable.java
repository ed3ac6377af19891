package evrilio.foxta.business;

/**
 * A {@link Terrainable} which can be synchronized with a database.
 */
public interface SynchronizableTerrainable extends Terrainable {
	
	/**
	 * Tells whether this object follows its database values.
	 */
	boolean isDatabaseSynchronized();
	
	void setDatabaseSynchronized(boolean isSynchronized);
	
	/**
	 * Extra action run when the database syncs; NullAdditionalDatabaseSpecialAction does nothing.
	 */
	AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction();
}
