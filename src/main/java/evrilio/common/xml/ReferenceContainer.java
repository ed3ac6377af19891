/*
 * Stores objects under string ids so they can be looked up later by id, optionally checked against
 * a class.
 */
package evrilio.common.xml;

public interface ReferenceContainer {
	void addReference(String id, Object reference);
	void removeReferenceMappedWith(String id);
	void removeReference(Object reference);
	
	<T> T getReference(String id, Class<T> referenceClass) throws ReferenceNotFoundException;
	<T> T getReference(String id) throws ReferenceNotFoundException;
}
