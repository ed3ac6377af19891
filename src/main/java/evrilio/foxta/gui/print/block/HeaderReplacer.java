package evrilio.foxta.gui.print.block;

/**
 * This interface is used to replace columns headers. It is used by TableBlock
 * in order to write a plain text instead of the column header of its
 * DirectTableModel.
 * 
 */
@FunctionalInterface
public interface HeaderReplacer {

	/**
	 * Returns a new header string.
	 * 
	 * @param header
	 *            a string expression of the header column current text
	 * @return the replacement string
	 */
	String getReplacementStringFor(String header);

}
