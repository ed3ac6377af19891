package evrilio.foxta.gui.wizard;

import javax.swing.JSpinner;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.WizardDataBank;

/**
 * Assistant de création d'un groupe de zones désactivées de la plaque : the rectangular area is
 * divided in nx × ny disabled zones.
 * The dialog is modal and shown by the caller; {@link #getWizardResult()} then gives the objects
 * to add, as one producible set.
 */
public class TasplaqDisablingWizard extends AbstractGridWizard {

	public TasplaqDisablingWizard() {
		// -1 is no valid zero-based index, so this wizard edits no existing group.
		this(-1);
	}

	/**
	 * @param producibleSetIndex zero-based index of the group modified, shown one-based in the title
	 */
	public TasplaqDisablingWizard(int producibleSetIndex) {
		super(Resource.getLabel("assistant_zones_desactivees"), producibleSetIndex, false);

		finishLayout();
	}

	@Override
	protected void saveValues(WizardDataBank dataBank) {
		// Only the grid describes the disabled zones.
	}

	@Override
	protected void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
		// Only the grid describes the disabled zones.
	}

	/**
	 * @return the objects built from the grid if the wizard was closed with OK, else an empty
	 *         result whose import type is DO_NOTHING
	 */
	public WizardResult getWizardResult() {
		// On cancel the data bank is null, so callers check the import type before using
		// getDataBank().
		if (!isValidated())
			return new WizardResult(WizardResult.DisablingsImportType.DO_NOTHING, null, new ZoneValue[0]);
		// One disabled zone is built per cell, nx × ny in all. The four cell bounds pass in the
		// order getCells() gives them.
		double[][] cells = getCells();
		ZoneValue[] disablings = new ZoneValue[cells.length];
		for (int i = 0; i < cells.length; i++)
			disablings[i] = new DefaultZoneValue(cells[i][0], cells[i][1], cells[i][2], cells[i][3]);
		// The bank holds only the grid, since saveValues adds nothing, and it is enough to rebuild
		// the zones when the group is modified.
		return new WizardResult(WizardResult.DisablingsImportType.IMPORT, createDataBank(), disablings);
	}

	/**
	 * Exchange class between the wizard and the data panel.
	 */
	public static class WizardResult {
		/** What the data panel does with the objects when the wizard closes. */
		public enum DisablingsImportType {
			/** The wizard was cancelled: nothing is added. */
			DO_NOTHING,
			/** The objects are added as a new group. */
			IMPORT
		}

		private final DisablingsImportType importType;
		private final WizardDataBank dataBank;
		private final ZoneValue[] values;

		public WizardResult(DisablingsImportType importType, WizardDataBank dataBank, ZoneValue[] values) {
			this.importType = importType;
			this.dataBank = dataBank;
			this.values = values;
		}

		public DisablingsImportType getDisablingsImportType() {
			return importType;
		}

		/** @return the settings of the wizard, kept to modify the group later */
		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public ZoneValue[] getDisablings() {
			return values;
		}
	}
}
