package evrilio.foxta.gui.wizard;

import javax.swing.JSpinner;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.WizardDataBank;

/**
 * Assistant de création d'un groupe de points de calcul : nx × ny points spread from one border
 * of the area to the other, all at the same level z.
 * The dialog is modal and shown by the caller; {@link #getWizardResult()} then gives the objects
 * to add, as one producible set.
 */
public class TasseldoCalculationPointWizard extends AbstractGridWizard {
	private final JSpinner zSpinner;

	public TasseldoCalculationPointWizard() {
		// Index -1 is below every zero-based group index.
		this(-1);
	}

	/**
	 * @param producibleSetIndex zero-based index of the group modified, shown one-based in the title
	 */
	public TasseldoCalculationPointWizard(int producibleSetIndex) {
		super(Resource.getLabel("assistant_points_calcul"), producibleSetIndex, true);
		// The level z may be negative as well as positive.
		zSpinner = addValueSpinner("z_m", "z_m_tooltip", 0.0, -1E100, 1E100, 1.0);
		finishLayout();
	}

	/**
	 * The key must match the one read in restoreValues.
	 */
	@Override
	protected void saveValues(WizardDataBank dataBank) {
		dataBank.addValue("zSpinner", (double) zSpinner.getValue());
	}

	@Override
	protected void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
		zSpinner.setValue(dataBank.getDoubleValue("zSpinner"));
	}

	/**
	 * @return the objects built from the grid if the wizard was closed with OK, else an empty
	 *         result whose import type is DO_NOTHING
	 */
	public WizardResult getWizardResult() {
		// The data bank is null in this result, so callers should check the import type before
		// using it.
		if (!isValidated())
			return new WizardResult(WizardResult.CalculationPointsImportType.DO_NOTHING, null, new CalculationPoint[0]);
		// One point per node, all at the z read during this call. An empty node array still gives
		// IMPORT, with no points.
		double[][] nodes = getNodes();
		CalculationPoint[] calculationPoints = new CalculationPoint[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			calculationPoints[i] = new StandardCalculationPoint(nodes[i][0], nodes[i][1], (double) zSpinner.getValue());
		return new WizardResult(WizardResult.CalculationPointsImportType.IMPORT, createDataBank(), calculationPoints);
	}

	/**
	 * Exchange class between the wizard and the data panel.
	 */
	public static class WizardResult {
		/** What the data panel does with the objects when the wizard closes. */
		public enum CalculationPointsImportType {
			/** The wizard was cancelled: nothing is added. */
			DO_NOTHING,
			/** The objects are added as a new group. */
			IMPORT
		}

		private final CalculationPointsImportType importType;
		private final WizardDataBank dataBank;
		private final CalculationPoint[] values;

		/**
		 * The array is stored as passed, without a copy, and getCalculationPoints returns that
		 * same array.
		 */
		public WizardResult(CalculationPointsImportType importType, WizardDataBank dataBank, CalculationPoint[] values) {
			this.importType = importType;
			this.dataBank = dataBank;
			this.values = values;
		}

		public CalculationPointsImportType getCalculationPointsImportType() {
			return importType;
		}

		/** @return the settings of the wizard, kept to modify the group later */
		public WizardDataBank getDataBank() {
			return dataBank;
		}

		public CalculationPoint[] getCalculationPoints() {
			return values;
		}
	}
}
