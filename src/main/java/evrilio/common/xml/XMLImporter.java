package evrilio.common.xml;

/**
 * Importers are created reflectively, so implementations need a no-argument constructor.
 */
@FunctionalInterface
public interface XMLImporter<E extends XMLExportable> {
	/**
	 * If this method returns null, the XMLImporter does not support the format of the element.
	 * It is the responsibility of the caller to throw an exception in that case or try another XMLImporter.
	 */
	public E importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception;
}
