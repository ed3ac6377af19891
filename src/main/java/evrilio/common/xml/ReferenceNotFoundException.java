/*
 * Checked exception for a failed reference lookup, carrying the requested name and, for typed
 * lookups, the expected class.
 */
package evrilio.common.xml;

public class ReferenceNotFoundException extends Exception {
	private final String referenceName;
	private final Class<?> referenceClass;
	
	public ReferenceNotFoundException(String message, String referenceName) {
		super(message);
		
		this.referenceName = referenceName;
		referenceClass = null;
	}
	
	public ReferenceNotFoundException(String message, String referenceName,
			Class<?> referenceClass) {
		super(message);
		
		this.referenceName = referenceName;
		this.referenceClass = referenceClass;
	}
	
	public String getReferenceName() {
		return referenceName;
	}
	
	/**
	 * False means the two-argument constructor was used, in which case getReferenceClass returns
	 * null.
	 */
	public boolean referenceClassSpecified() {
		return referenceClass != null;
	}
	
	public Class<?> getReferenceClass() {
		return referenceClass;
	}
}
