/*
 * Pairs an exportable type with its importer class, which XMLUtils.importFromXML instantiates
 * reflectively.
 */
package evrilio.common.xml;

@FunctionalInterface
public interface XMLExportable<E extends XMLExportable<E, I>, I extends XMLImporter<E>> extends XMLExportablePrototype {
	
}
