package evrilio.foxta.business.interactiondiagram;

/**
 * The types admitted for arguments.
 * 
 */
public enum Type {
	
	/**
	 * Argument types for descriptors; adding one means every consumer of argument descriptors must
	 * handle it.
	 */
	DOUBLE,

	INTEGER,

}
