/*
 * Menu entry for either one load case of a Piecoef variant or one envelope kind, with its label
 * built in toString.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.tablemodel.PiecoefHeadLoadTableModel;

public class PiecoefHeadLoadMenuItem {

	private final int headLoadIndex;
	private final PiecoefHeadLoadType headLoadType;
	private final PiecoefVariant variant;
	
	public PiecoefHeadLoadMenuItem(int headLoadIndex, PiecoefVariant variant) {
		this.headLoadIndex = headLoadIndex;
		// Defaults the type to NORMAL, a single load case.
		headLoadType = PiecoefHeadLoadType.NORMAL;
		this.variant = variant;
	}
	
	public PiecoefHeadLoadMenuItem(int headLoadIndex, PiecoefHeadLoadType headLoadType, PiecoefVariant variant) {
		this.headLoadIndex = headLoadIndex;
		this.headLoadType = headLoadType;
		this.variant = variant;
	}

	public int getHeadLoadIndex() {
		return headLoadIndex;
	}
	
	public PiecoefHeadLoadType getHeadLoadType() {
		return headLoadType;
	}
	
	public String toString() {
		// Index 0 is shown as number 1 and labelled from row 0 of a new table model for the
		// variant; non-NORMAL entries show only their type's label and ignore the index.
		if (headLoadType == PiecoefHeadLoadType.NORMAL)
			return Resource.getLabel("cas_charge_numero") + (headLoadIndex+1) + " - " + new PiecoefHeadLoadTableModel(variant).getStringForRow(headLoadIndex); 
		else
			return headLoadType.toString();
	}
}
