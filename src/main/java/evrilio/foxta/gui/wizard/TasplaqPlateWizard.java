package evrilio.foxta.gui.wizard;

import javax.swing.JSpinner;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.WizardDataBank;

/**
 * Assistant de création d'un groupe de zones de matériau de la plaque : the rectangular area is
 * divided in nx × ny zones of same modulus, Poisson ratio and thickness.
 * The dialog is modal and shown by the caller; {@link #getWizardResult()} then gives the objects
 * to add, as one producible set.
 */
public class TasplaqPlateWizard extends AbstractGridWizard {
	private final JSpinner youngSpinner;
	private final JSpinner poissonSpinner;
	private final JSpinner thicknessSpinner;

	public TasplaqPlateWizard() {
		// Index -1 is below every zero-based group index.
		this(-1);
	}

	/**
	 * @param producibleSetIndex zero-based index of the group modified, shown one-based in the title
	 */
	public TasplaqPlateWizard(int producibleSetIndex) {
		super(Resource.getLabel("assistant_plaques"), producibleSetIndex, false);
		youngSpinner = addValueSpinner("module_young_kpa_tooltip", "module_young_kpa_tooltip", 3.0E7, 0.0, 1E12, 1000.0);
		poissonSpinner = addValueSpinner("coefficient_poisson", "coefficient_poisson", 0.2, 0.0, 0.5, 0.05);
		thicknessSpinner = addValueSpinner("epaisseur", "epaisseur", 0.2, 0.0, 1E3, 0.05);
		// Called after the three spinners are added, so the layout is finished with all of them in
		// place.
		finishLayout();
	}

	/**
	 * The keys written here must match the keys read in restoreValues.
	 */
	@Override
	protected void saveValues(WizardDataBank dataBank) {
		// The cast unboxes a Double, and it throws ClassCastException if the spinner model holds
		// another Number type.
		dataBank.addValue("youngSpinner", (double) youngSpinner.getValue());
		dataBank.addValue("poissonSpinner", (double) poissonSpinner.getValue());
		dataBank.addValue("thicknessSpinner", (double) thicknessSpinner.getValue());
	}

	/**
	 * Reads back the three keys written by saveValues.
	 */
	@Override
	protected void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
		youngSpinner.setValue(dataBank.getDoubleValue("youngSpinner"));
		poissonSpinner.setValue(dataBank.getDoubleValue("poissonSpinner"));
		thicknessSpinner.setValue(dataBank.getDoubleValue("thicknessSpinner"));
	}

	/**
	 * @return the objects built from the grid if the wizard was closed with OK, else an empty
	 *         result whose import type is DO_NOTHING
	 */
	public WizardResult getWizardResult() {
		// The data bank is null in this result, so callers should check the import type before
		// using it.
		if (!isValidated())
			return new WizardResult(WizardResult.PlatesImportType.DO_NOTHING, null, new ZoneValue[0]);
		double[][] cells = getCells();
		ZoneValue[] plates = new ZoneValue[cells.length];
		// One plate per cell row, and all plates share the spinner values read during this call.
		// An empty grid still gives IMPORT, with an empty array.
		for (int i = 0; i < cells.length; i++) {
			// No density is entered, as for a row added in the table.
			plates[i] = new DefaultZoneValue(cells[i][0], cells[i][1], cells[i][2], cells[i][3],
					(double) youngSpinner.getValue(), (double) poissonSpinner.getValue(), (double) thicknessSpinner.getValue(), 0.0);
		}
		return new WizardResult(WizardResult.PlatesImportType.IMPORT, createDataBank(), plates);
	}

	/**
	 * Exchange class between the wizard and the data panel.
	 */
	public static class WizardResult {
		/** What the data panel does with the objects when the wizard closes. */
		public enum PlatesImportType {
			/** The wizard was cancelled: nothing is added. */
			DO_NOTHING,
			/** The objects are added as a new group. */
			IMPORT
		}

		private final PlatesImportType importType;
		private final WizardDataBank dataBank;
		private final ZoneValue[] values;

		/**
		 * The array is stored as passed, without a copy, and getPlates returns that same array.
		 */
		public WizardResult(PlatesImportType importType, WizardDataBank dataBank, ZoneValue[] values) {
			this.importType = importType;
			this.dataBank = dataBank;
			this.values = values;
		}

		public PlatesImportType getPlatesImportType() {
			return importType;
		}

		/** @return the settings of the wizard, kept to modify the group later */
		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public ZoneValue[] getPlates() {
			return values;
		}
	}
}
