package evrilio.foxta.gui.wizard;

import javax.swing.JSpinner;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.WizardDataBank;

/**
 * Assistant de création d'un groupe de charges aux noeuds de la plaque : nx × ny points spread
 * from one border of the area to the other, each with the same force, moments and stiffnesses.
 * The dialog is modal and shown by the caller; {@link #getWizardResult()} then gives the objects
 * to add, as one producible set.
 */
public class TasplaqConcentratedLoadWizard extends AbstractGridWizard {
	private final JSpinner effortSpinner;
	private final JSpinner mxSpinner;
	private final JSpinner mySpinner;
	private final JSpinner stiffnessSpinner;
	private final JSpinner cxSpinner;
	private final JSpinner cySpinner;

	public TasplaqConcentratedLoadWizard() {
		// -1 is no valid zero-based index, so this wizard edits no existing group.
		this(-1);
	}

	/**
	 * @param producibleSetIndex zero-based index of the group modified, shown one-based in the title
	 */
	public TasplaqConcentratedLoadWizard(int producibleSetIndex) {
		super(Resource.getLabel("assistant_charges_ponctuelles"), producibleSetIndex, true);
		effortSpinner = addValueSpinner("effort_ponctuel_symbole", "tip_effort_ponctuel_symbole", 10.0, -1E100, 1E100, 1.0);
		mxSpinner = addValueSpinner("moment_x_symbole", "tip_moment_x_symbole", 0.0, -1E100, 1E100, 1.0);
		mySpinner = addValueSpinner("moment_y_symbole", "tip_moment_y_symbole", 0.0, -1E100, 1E100, 1.0);
		stiffnessSpinner = addValueSpinner("raideur_ponctuelle_symbole", "tip_raideur_ponctuelle_symbole", 0.0, 0.0, 1E100, 1000.0);
		cxSpinner = addValueSpinner("raideur_rotation_oy_symbole", "tip_raideur_rotation_oy_symbole", 0.0, 0.0, 1E100, 1000.0);
		cySpinner = addValueSpinner("raideur_rotation_ox_symbole", "tip_raideur_rotation_ox_symbole", 0.0, 0.0, 1E100, 1000.0);
		finishLayout();
	}

	@Override
	protected void saveValues(WizardDataBank dataBank) {
		// These keys must match the ones read in restoreValues. The bank is kept with the group,
		// so renaming a key breaks modifying a group created before.
		dataBank.addValue("effortSpinner", (double) effortSpinner.getValue());
		dataBank.addValue("mxSpinner", (double) mxSpinner.getValue());
		dataBank.addValue("mySpinner", (double) mySpinner.getValue());
		dataBank.addValue("stiffnessSpinner", (double) stiffnessSpinner.getValue());
		dataBank.addValue("cxSpinner", (double) cxSpinner.getValue());
		dataBank.addValue("cySpinner", (double) cySpinner.getValue());
	}

	@Override
	protected void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
		// Each key must be present in the bank. A bank without the key makes this method fail with
		// its declared exceptions.
		effortSpinner.setValue(dataBank.getDoubleValue("effortSpinner"));
		mxSpinner.setValue(dataBank.getDoubleValue("mxSpinner"));
		mySpinner.setValue(dataBank.getDoubleValue("mySpinner"));
		stiffnessSpinner.setValue(dataBank.getDoubleValue("stiffnessSpinner"));
		cxSpinner.setValue(dataBank.getDoubleValue("cxSpinner"));
		cySpinner.setValue(dataBank.getDoubleValue("cySpinner"));
	}

	/**
	 * @return the objects built from the grid if the wizard was closed with OK, else an empty
	 *         result whose import type is DO_NOTHING
	 */
	public WizardResult getWizardResult() {
		// On cancel the data bank is null, so callers check the import type before using
		// getDataBank().
		if (!isValidated())
			return new WizardResult(WizardResult.ConcentratedLoadsImportType.DO_NOTHING, null, new ZoneValue[0]);
		// One load is built per node of the nx × ny grid. Each one reads the same spinner values,
		// so all loads are identical.
		double[][] nodes = getNodes();
		ZoneValue[] concentratedLoads = new ZoneValue[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			// A nodal load is stored as the zone {x, 0, y, 0}, like a row added in the 3D table;
			// the 2D values stay null.
			concentratedLoads[i] = new DefaultZoneValue(nodes[i][0], 0.0, nodes[i][1], 0.0,
					(double) effortSpinner.getValue(), (double) mxSpinner.getValue(), (double) mySpinner.getValue(),
					(double) stiffnessSpinner.getValue(), (double) cxSpinner.getValue(), (double) cySpinner.getValue(),
					0.0, 0.0, 0.0, 0.0);
		}
		// The bank holds the grid and the values written by saveValues, so the group can be
		// reopened later for modification.
		return new WizardResult(WizardResult.ConcentratedLoadsImportType.IMPORT, createDataBank(), concentratedLoads);
	}

	/**
	 * Exchange class between the wizard and the data panel.
	 */
	public static class WizardResult {
		/** What the data panel does with the objects when the wizard closes. */
		public enum ConcentratedLoadsImportType {
			/** The wizard was cancelled: nothing is added. */
			DO_NOTHING,
			/** The objects are added as a new group. */
			IMPORT
		}

		private final ConcentratedLoadsImportType importType;
		private final WizardDataBank dataBank;
		private final ZoneValue[] values;

		public WizardResult(ConcentratedLoadsImportType importType, WizardDataBank dataBank, ZoneValue[] values) {
			this.importType = importType;
			this.dataBank = dataBank;
			this.values = values;
		}

		public ConcentratedLoadsImportType getConcentratedLoadsImportType() {
			return importType;
		}

		/** @return the settings of the wizard, kept to modify the group later */
		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public ZoneValue[] getConcentratedLoads() {
			return values;
		}
	}
}
