/*
 * Edits the soil layers of a Tasneg variant's terrain as a table whose columns depend on the
 * variant's calculation model: nine for linear elastic and ten for oedometric, with the first
 * seven shared. No values are copied. Every read and write goes to the terrain's layers and
 * cotations, so rows follow the terrain as it changes. New rows start from the provider's
 * template, and addRow then sets the base cotation and colour before writing the values. Variants
 * synchronized with the database only allow the base cotation and hole diameter to be edited.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

public class TasnegSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * Its calculation model type is checked on every call, so a change of model changes the column
	 * count, names and tooltips the next time the table asks.
	 */
	private final TasnegVariant variant;

	// L'entête dépend du type de modèle de calcul
	private static final String[] LINEAR_ELASTICAL_HEADERS = new String[] {
			Resource.getLabel("num_header"), //$NON-NLS-1$
			Resource.getLabel("name_header"), //$NON-NLS-1$
			Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
			Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
			Resource.getLabel("ktandelta_symbole"), //$NON-NLS-1$
			Resource.getLabel("gamma_symbole"), //$NON-NLS-1$
			Resource.getLabel("diametre_forage_symbole"), //$NON-NLS-1$
			Resource.getLabel("module_sol_header"), //$NON-NLS-1$
			Resource.getLabel("coeff_poisson_header") }; //$NON-NLS-1$
	private static final String[] LINEAR_ELASTICAL_TOOLTIPS = new String[] {
			Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
			Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
			Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_cote_tasneg"), //$NON-NLS-1$
			Resource.getLabel("tip_ktandelta_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_poids_volumique_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_diametre_forage_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_module_sol_symbole_tasneg"), //$NON-NLS-1$
			Resource.getLabel("coeff_poisson_header_tooltip") }; //$NON-NLS-1$
	/**
	 * The first seven labels are the same as in LINEAR_ELASTICAL_HEADERS, so getFormatterFor can
	 * match columns 3 to 6 through this array in either model.
	 */
	private static final String[] OEDOMETRICAL_HEADERS = new String[] {
			Resource.getLabel("num_header"), //$NON-NLS-1$
			Resource.getLabel("name_header"), //$NON-NLS-1$
			Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
			Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
			Resource.getLabel("ktandelta_symbole"), //$NON-NLS-1$
			Resource.getLabel("gamma_symbole"), //$NON-NLS-1$
			Resource.getLabel("diametre_forage_symbole"), //$NON-NLS-1$
			Resource.getLabel("coeff_compressibilite_recompression_header"), // $NON-NLS-1$
			Resource.getLabel("coeff_surconsolidation_header"), // $NON-NLS-1$
			Resource.getLabel("coeff_compressibilite_vierge_header") }; //$NON-NLS-1$
	private static final String[] OEDOMETRICAL_TOOLTIPS = new String[] {
			Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
			Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
			Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_cote_tasneg"), //$NON-NLS-1$
			Resource.getLabel("tip_ktandelta_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_poids_volumique_symbole"), //$NON-NLS-1$
			Resource.getLabel("tip_diametre_forage_symbole"), //$NON-NLS-1$
			Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"), //$NON-NLS-1$
			Resource.getLabel("coeff_surconsolidation_header_tooltip"), //$NON-NLS-1$
			Resource.getLabel("coeff_compressibilite_vierge_header_tooltip") }; //$NON-NLS-1$

	/** Construit une table de couches de sol pour le module Tasneg */
	public TasnegSoilTableModel(TasnegVariant variant) {
		// On associe le fournisseur de nouvelles lignes en fonction du modèle de calcul
		super(new VariantedNewRowProvider<TasnegVariant>(variant) {
			// The array length must equal the active header count, 10 or 9, because addRow writes
			// one entry per column; addRow replaces entries 2 and 3 before writing.
			@Override
			public Object[] getNewRow() {
				// CRITICAL: L'ordre de création des valeurs dépendent de la
				// création des entêtes
				if (getVariant().getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
					return new Object[] { 0, Resource.getLabel("couche"), //$NON-NLS-1$
							Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
				else
					// LINEAR_ELASTICAL
					return new Object[] { 0, Resource.getLabel("couche"), //$NON-NLS-1$
							Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			}
		});
		this.variant = variant;
	}

	/**
	 * Checks the oedometric labels first, which also covers shared columns 3 to 6 in the linear
	 * elastic model. In linear elastic mode, column 7 falls through to scientific notation and
	 * column 8 to two decimals. The number, name and colour columns get null.
	 */
	@Override
	public Formatter getFormatterFor(String column) {
		if (column.equals(OEDOMETRICAL_HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[6]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[8]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(OEDOMETRICAL_HEADERS[9]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(LINEAR_ELASTICAL_HEADERS[7]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (column.equals(LINEAR_ELASTICAL_HEADERS[8]))
			return GUIFactory.DECIMAL_FORMATTER_00;

		return null;
	}

	@Override
	public String[] getTooltips() {
		if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
			return OEDOMETRICAL_TOOLTIPS;
		return LINEAR_ELASTICAL_TOOLTIPS;
	}

	public int getRowCount() {
		// The row count is read live from the terrain, so it changes as soon as a layer is added
		// or removed there.
		return variant.getTerrain().getSoilLayerCount();
	}

	public int getColumnCount() {
		if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
			return OEDOMETRICAL_HEADERS.length;
		return LINEAR_ELASTICAL_HEADERS.length;
	}

	public String getColumnName(int index) {
		if (isValidColumnIndex(index)) {
			if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
				return OEDOMETRICAL_HEADERS[index];
			return LINEAR_ELASTICAL_HEADERS[index];
		}
		return null;
	}

	/**
	 * Every column from 3 on is a Double in both models, which matches the 0.0 defaults in
	 * getNewRow and the casts in setValueAt.
	 */
	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0)
				return Integer.class;
			if (column == 1)
				return String.class;
			if (column == 2)
				return Color.class;
			return Double.class;
		}
		return null;
	}

	/**
	 * Column 0 is never editable because getValueAt derives it from the row index.
	 */
	public boolean isCellEditable(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// Si la variante est synchronisée avec la base, seules la cotation
			// de base et le diamètre de forage sont éditables
			if (variant.isDatabaseSynchronized()) {
				if (column == 3 || column == 6)
					return true;
				return false;
			} else
				return column > 0;
		}
		return false;
	}

	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			// Row numbers are 1-based and computed, not stored on the layer.
			if (column == 0)
				return row + 1;
			if (column == 1)
				return variant.getTerrain().getSoilLayerAt(row).getName();
			if (column == 2)
				return variant.getTerrain().getSoilLayerAt(row).getColor();
			// The base cotation is held by the terrain per index, not by the layer; from column 7
			// on, the same index maps to a different property depending on the model.
			if (column == 3)
				return variant.getTerrain().getCotationAt(row);
			else if (column == 4)
				return variant.getTerrain().getSoilLayerAt(row).getKTanDelta();
			else if (column == 5)
				return variant.getTerrain().getSoilLayerAt(row).getVolumicWeight();
			else if (column == 6)
				return variant.getTerrain().getSoilLayerAt(row).getHoleDiameter();
			else if (column == 7 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
				return variant.getTerrain().getSoilLayerAt(row).getCompressibilityCoefficientInRecompression();
			else if (column == 7 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
				return variant.getTerrain().getSoilLayerAt(row).getYoungModulus();
			else if (column == 8 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
				return variant.getTerrain().getSoilLayerAt(row).getOverconsolidationCoefficient();
			else if (column == 8 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
				return variant.getTerrain().getSoilLayerAt(row).getPoissonCoefficient();
			else if (column == 9)
				return variant.getTerrain().getSoilLayerAt(row).getVirginCompressibilityCoefficient();
			return null;
		}
		return null;
	}

	/**
	 * Each value is cast to the class getColumnClass gives for its column, so a value of another
	 * type throws ClassCastException. Column 0 stores nothing, but a valid index still fires the
	 * change event.
	 */
	public void setValueAt(Object value, int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 1)
				variant.getTerrain().getSoilLayerAt(row).setName((String) value);
			else if (column == 2)
				variant.getTerrain().getSoilLayerAt(row).setColor((Color) value);
			else if (column == 3)
				variant.getTerrain().setCotationAt(row, (Double) value);
			else if (column == 4)
				variant.getTerrain().getSoilLayerAt(row).setKTanDelta((Double) value);
			else if (column == 5)
				variant.getTerrain().getSoilLayerAt(row).setVolumicWeight((Double) value);
			else if (column == 6)
				variant.getTerrain().getSoilLayerAt(row).setHoleDiameter((Double) value);
			else if (column == 7 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
				variant.getTerrain().getSoilLayerAt(row).setCompressibilityCoefficientInRecompression((Double) value);
			else if (column == 7 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
				variant.getTerrain().getSoilLayerAt(row).setYoungModulus((Double) value);
			else if (column == 8 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
				variant.getTerrain().getSoilLayerAt(row).setOverconsolidationCoefficient((Double) value);
			else if (column == 8 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
				variant.getTerrain().getSoilLayerAt(row).setPoissonCoefficient((Double) value);
			else if (column == 9)
				variant.getTerrain().getSoilLayerAt(row).setVirginCompressibilityCoefficient((Double) value);

			fireTableModelChanged(new int[] { row, row, column });
		}
	}

	/**
	 * Each new layer is placed 1.0 below the one above it. With no layers it sits at the reference
	 * cotation minus 1.0, so 10.0 gives 9.0. Otherwise it sits at the last row's base minus 1.0,
	 * so 7.5 gives 6.5. The caller's array is changed in place and returned.
	 */
	public Object[] addRow(Object[] values) {
		if (getRowCount() == 0)
			values[3] = variant.getTerrain().getReferenceCotation() - 1.0;
		else
			values[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1.0;
		values[2] = Tools.getRandomizedColor();
		// The layer goes into the terrain before the loop, so the loop's writes to row
		// getRowCount() - 1 reach the new layer.
		variant.getTerrain().addSoilLayerAtCotation((Double) values[3]);
		// Column 3 is written again with the same cotation; values needs at least getColumnCount()
		// entries.
		for (int i = 0; i < getColumnCount(); i++)
			setValueAt(values[i], getRowCount() - 1, i);
		// Replaces the name from values with the localized label plus the new row count, so the
		// third layer gets the label followed by 3.
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1); //$NON-NLS-1$ //$NON-NLS-2$
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return values;
	}

	@Override
	public Object[] removeRow(int row) {
		// The event fires and the row values are read before the terrain drops the layer, while
		// that row still exists.
		if (isValidRowIndex(row)) {
			fireTableModelChanged(new int[] { row, row, -1, -1 });
			Object[] values = getRow(row);
			variant.getTerrain().removeSoilLayerAt(row);
			return values;
		}
		return null;
	}

	@Override
	public String getStringForRow(int row) {
		// Builds the text as name [top~base] followed by columns 4 onward. The top is the
		// reference cotation for row 0 and the base of the row above otherwise, so row 2 spans
		// from row 1's base to its own.
		String text = variant.getTerrain().getSoilLayerAt(row).getName() + " ["; //$NON-NLS-1$
		double softExtraction = 0.0;
		if (row == 0)
			softExtraction = variant.getTerrain().getReferenceCotation();
		else
			softExtraction = variant.getTerrain().getCotationAt(row - 1);
		try {
			// The formatter found through the column 3 header gives two decimals in both models; a
			// ParseException from it prints #~# in place of the range.
			Formatter formatter = getFormatterFor(getColumnName(3));
			text += formatter.valueToString(softExtraction) + "~" //$NON-NLS-1$
					+ formatter.valueToString(variant.getTerrain().getCotationAt(row));
		} catch (ParseException e) {
			text += "#~#"; //$NON-NLS-1$
		}
		text += "]"; //$NON-NLS-1$
		// The number of values added depends on the model: five (columns 4 to 8) for linear
		// elastic and six (columns 4 to 9) for oedometric.
		for (int i = 4; i < getColumnCount(); i++)
			text += " " + getStringForCell(row, i); //$NON-NLS-1$

		return text;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		// Only one sort is offered, built with column index 3, the base cotation.
		return new Sorter<?>[] { new SoilSorter(3) };
	}

}
