package evrilio.common.xml;

/** 
 * An enum which implements this interface indicates that this information
 * <i>might</i> be converted to xml (be aware that this does not imply that 
 * any XMLImporter exists for this class)
 */
public interface XMLExportableEnum<E extends Enum<E> & XMLExportableEnum<E>> {
	
}
