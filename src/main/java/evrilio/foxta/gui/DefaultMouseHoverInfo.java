/*
 * Accumulates hover text strings in the order they are added; addInfo returns the same object so
 * calls can be chained.
 */
package evrilio.foxta.gui;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultMouseHoverInfo implements MouseHoverInfo {
	public DefaultMouseHoverInfo addInfo(String info){
		infos.add(info);
		return this;
	}
	
	public Sequence<String> getInfos() {
		return infos.cloneSequence();
	}
	
	private final List2<String> infos = new SmartList();
}
