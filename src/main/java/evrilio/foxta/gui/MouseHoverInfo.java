/*
 * Supplies a sequence of information strings through one getter.
 */
package evrilio.foxta.gui;

import evrilio.common.Sequence;

public interface MouseHoverInfo {
	
	Sequence<String> getInfos();
}
