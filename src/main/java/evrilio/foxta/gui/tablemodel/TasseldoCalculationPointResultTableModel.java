/*
 * Shows the calculation points of a TasseldoVariant as a read-only table: a 1-based number
 * followed by the X, Y and Z of each point. Nothing is cached. The row count and every cell are
 * read from whatever object the variant's calculation points property holds at the time of the
 * call, so replacing that object changes the table on its next read.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoCalculationPointResultTableModel
		extends ReadOnlyDirectTableModel {

	private final TasseldoVariant variant;

	private static final String[] HEADERS = {
			Resource.getLabel("num_header"),
			Resource.getLabel("x_symbole"),
			Resource.getLabel("y_m_symbole"),
			Resource.getLabel("z_symbole")
	};

	private static final String[] TOOLTIPS = {
			Resource.getLabel("tip_numero_point_calcul_symbole"),
			Resource.getLabel("x_tasplaq_tooltip"),
			Resource.getLabel("y_tasplaq_tooltip"),
			Resource.getLabel("tip_z_symbole")
	};

	public TasseldoCalculationPointResultTableModel(TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Unlike the Tasplaq tables, the number column here gets INTEGER_FORMATTER. The three
		// coordinates share DECIMAL_FORMATTER_00.
		if (columnName.equals(HEADERS[0])) return GUIFactory.INTEGER_FORMATTER;
		if (columnName.equals(HEADERS[1])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[2])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The count comes from the point collection currently held by the property, so that
		// property must hold a value whenever the table asks.
		return variant.calculationPointsProperty().get()
				.getCalculationPointCount();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) return columnIndex==0 ? Integer.class : Double.class;
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The number column is computed as row index plus one. Out-of-range rows or columns
			// give null.
			if (columnIndex==0) return rowIndex+1;
			else if (columnIndex==1) return variant.calculationPointsProperty().get()
					.getCalculationPoint(rowIndex).getX();
			else if (columnIndex==2) return variant.calculationPointsProperty().get()
					.getCalculationPoint(rowIndex).getY();
			else if (columnIndex==3) return variant.calculationPointsProperty().get()
					.getCalculationPoint(rowIndex).getZ();
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// Every row yields an empty string, so no row text is built from the point values.
		return "";
	}
}
