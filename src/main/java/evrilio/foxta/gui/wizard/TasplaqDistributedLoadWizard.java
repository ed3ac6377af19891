package evrilio.foxta.gui.wizard;

import javax.swing.JSpinner;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.WizardDataBank;

/**
 * Assistant de création d'un groupe de charges réparties sur la plaque : the rectangular area is
 * divided in nx × ny zones of same load and same surface stiffness.
 * The dialog is modal and shown by the caller; {@link #getWizardResult()} then gives the objects
 * to add, as one producible set.
 */
public class TasplaqDistributedLoadWizard extends AbstractGridWizard {
	private final JSpinner chargeSpinner;
	private final JSpinner stiffnessSpinner;

	public TasplaqDistributedLoadWizard() {
		// -1 is no valid zero-based index, so this wizard edits no existing group.
		this(-1);
	}

	/**
	 * @param producibleSetIndex zero-based index of the group modified, shown one-based in the title
	 */
	public TasplaqDistributedLoadWizard(int producibleSetIndex) {
		super(Resource.getLabel("assistant_charges_reparties"), producibleSetIndex, false);
		// The load may be negative, while the stiffness spinner stops at 0.
		chargeSpinner = addValueSpinner("charge_symbole", "tip_valeur_charge_repartie_symbole", 10.0, -1E100, 1E100, 1.0);
		stiffnessSpinner = addValueSpinner("raideur_symbole", "tip_raideur_repartie_symbole", 0.0, 0.0, 1E100, 1000.0);
		finishLayout();
	}

	@Override
	protected void saveValues(WizardDataBank dataBank) {
		// These keys must match the ones read in restoreValues. The bank is kept with the group,
		// so renaming a key breaks modifying a group created before.
		dataBank.addValue("chargeSpinner", (double) chargeSpinner.getValue());
		dataBank.addValue("stiffnessSpinner", (double) stiffnessSpinner.getValue());
	}

	@Override
	protected void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
		chargeSpinner.setValue(dataBank.getDoubleValue("chargeSpinner"));
		stiffnessSpinner.setValue(dataBank.getDoubleValue("stiffnessSpinner"));
	}

	/**
	 * @return the objects built from the grid if the wizard was closed with OK, else an empty
	 *         result whose import type is DO_NOTHING
	 */
	public WizardResult getWizardResult() {
		// On cancel the data bank is null, so callers check the import type before using
		// getDataBank().
		if (!isValidated())
			return new WizardResult(WizardResult.DistributedLoadsImportType.DO_NOTHING, null, new ZoneValue[0]);
		// One zone is built per cell of the nx × ny grid. Each one has the same load and surface
		// stiffness read from the spinners.
		double[][] cells = getCells();
		ZoneValue[] distributedLoads = new ZoneValue[cells.length];
		for (int i = 0; i < cells.length; i++) {
			// Start and end loads are those of a trapezoidal load, unused on a plate, as for a row
			// added in the table.
			distributedLoads[i] = new DefaultZoneValue(cells[i][0], cells[i][1], cells[i][2], cells[i][3],
					(double) chargeSpinner.getValue(), 0.0, 0.0, (double) stiffnessSpinner.getValue(), null);
		}
		// The bank holds the grid and the values written by saveValues, so the group can be
		// reopened later for modification.
		return new WizardResult(WizardResult.DistributedLoadsImportType.IMPORT, createDataBank(), distributedLoads);
	}

	/**
	 * Exchange class between the wizard and the data panel.
	 */
	public static class WizardResult {
		/** What the data panel does with the objects when the wizard closes. */
		public enum DistributedLoadsImportType {
			/** The wizard was cancelled: nothing is added. */
			DO_NOTHING,
			/** The objects are added as a new group. */
			IMPORT
		}

		private final DistributedLoadsImportType importType;
		private final WizardDataBank dataBank;
		private final ZoneValue[] values;

		public WizardResult(DistributedLoadsImportType importType, WizardDataBank dataBank, ZoneValue[] values) {
			this.importType = importType;
			this.dataBank = dataBank;
			this.values = values;
		}

		public DistributedLoadsImportType getDistributedLoadsImportType() {
			return importType;
		}

		/** @return the settings of the wizard, kept to modify the group later */
		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public ZoneValue[] getDistributedLoads() {
			return values;
		}
	}
}
