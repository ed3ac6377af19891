/*
 * Shows a list of value arrays as a read-only table of seven Double columns. Each row array is
 * indexed directly by column number, so every array must hold at least seven values in header
 * order. Formatting is chosen per column name, and the row-summary text is always empty.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class TasplaqHomogenizedDataTableModel extends ReadOnlyDirectTableModel
{
	private static final String[] HEADERS = {
		Resource.getLabel("symbole_abscisse"),
		Resource.getLabel("symbole_ordonnee"),
		Resource.getLabel("moment_x_symbole_ml"),
		Resource.getLabel("moment_y_symbole_ml"),
		Resource.getLabel("h_equivalente"),
		Resource.getLabel("ei_equivalent"),
		Resource.getLabel("coeff_poisson_equivalent_symbole")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_abscisses"),
		Resource.getLabel("tip_ordonnees"),
		Resource.getLabel("tip_moment_x_deshomo_symbole"),
		Resource.getLabel("tip_moment_y_deshomo_symbole"),
		Resource.getLabel("tip_h_equivalente"),
		Resource.getLabel("produit_inertie_equivalent"),
		Resource.getLabel("tip_coeff_poisson_equivalent_symbole")
	};

	/**
	 * Stored as given rather than copied, so row count and cells follow the caller's list each
	 * time they are read.
	 */
	private final List2<Double[]> _xyMxMyHeqEiNu;

	public TasplaqHomogenizedDataTableModel(List2<Double[]> xyMxMyHeqEiNu)
	{
		this._xyMxMyHeqEiNu = xyMxMyHeqEiNu;
	}

	@Override
	public Formatter getFormatterFor(String columnName)
	{
		if(columnName.equals(HEADERS[5]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if(columnName.equals(HEADERS[2]) || columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		else
			return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips()
	{
		return TOOLTIPS;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return Double.class;
	}

	@Override
	public int getColumnCount()
	{
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		// Unlike getValueAt there is no range check, so an index outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount()
	{
		return _xyMxMyHeqEiNu.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex))
			return _xyMxMyHeqEiNu.get(rowIndex)[columnIndex];
		else
			return null;
	}

	@Override
	public String getStringForRow(int rowIndex)
	{
		// Every row yields an empty string.
		return "";
	}
}
