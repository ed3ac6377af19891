/*
 * Menu entry for either one load case of a Semiprof variant or the envelopes, with its label built
 * in toString.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;

public class SemiprofHeadLoadMenuItem {

	private final int headLoadIndex;
	private final SemiprofVariant variant;
	private final boolean isEnvelope;
	
	public SemiprofHeadLoadMenuItem(int headLoadIndex, SemiprofVariant variant, boolean isEnvelope) {
		this.headLoadIndex = headLoadIndex;
		this.variant = variant;
		this.isEnvelope = isEnvelope;
	}


	public int getHeadLoadIndex() {
		return headLoadIndex;
	}
	
	
	public String toString() {
		if (isEnvelope)
			return Resource.getLabel("enveloppes");
		// The index here is already 1-based: index 1 is shown as number 1 and reads row 0 of a new
		// table model; envelope entries ignore the index.
		return Resource.getLabel("cas_charge_numero") + headLoadIndex + " - " + new SemiprofHeadLoadTableModel(variant).getStringForRow(headLoadIndex-1);
	}
	
}
