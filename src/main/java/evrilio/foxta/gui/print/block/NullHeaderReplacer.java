package evrilio.foxta.gui.print.block;

/**
 * An implementation of the HeaderReplacer interface that performs no
 * replacement at all.
 * 
 */
public class NullHeaderReplacer implements HeaderReplacer {

	/**
	 * @see evrilio.foxta.gui.print.block.HeaderReplacer#getReplacementStringFor(String)
	 */
	public String getReplacementStringFor(final String header) {
		// The header is returned unchanged, and this includes null.
		return header;
	}
}
