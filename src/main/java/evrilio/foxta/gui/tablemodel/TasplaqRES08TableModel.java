/*
 * Displays the point results of a RES08Decoder as a read-only table of point number, x, y, z and
 * settlement, reading each cell from the decoder when asked. The settlement column, at index 4, is
 * formatted in scientific notation both here and in the one-column model built by getSynthesis.
 * Every other column uses three decimals.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES08Decoder;

public class TasplaqRES08TableModel extends ReadOnlyDirectTableModel {
	private final RES08Decoder decoder;

	private final static String[] HEADERS = {Resource.getLabel("numero_point"),
		Resource.getLabel("x_tasplaq"), Resource.getLabel("y_tasplaq"), Resource.getLabel("z_symbole"),
		Resource.getLabel("tassement_tasplaq_m")};

	private final static String[] TOOLTIPS = {Resource.getLabel("numero_point_tooltip"),
		Resource.getLabel("x_tasplaq_tooltip"), Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("z_symbole_tooltip"),
		Resource.getLabel("t_tasplaq_m_tooltip")};

	public TasplaqRES08TableModel(RES08Decoder decoder) {
		super();
		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The settlement column uses the scientific format.
		if (columnName.equals(HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else {
			return GUIFactory.DECIMAL_FORMATTER_000;
		}
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return decoder.getPointResultCount();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		} 
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) return Integer.class;
			else return Double.class;
		} 
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// An index out of range gives null. Column 4 returns getT, the settlement value.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return decoder.getPointResult(rowIndex).getPointNumber();
			if (columnIndex == 1)
				return decoder.getPointResult(rowIndex).getX();
			if (columnIndex == 2)
				return decoder.getPointResult(rowIndex).getY();
			if (columnIndex == 3)
				return decoder.getPointResult(rowIndex).getZ();
			if (columnIndex == 4)
				return decoder.getPointResult(rowIndex).getT();

		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

	
	public ReadOnlyDirectTableModel getSynthesis() {
		// copyOfRange(HEADERS, 4, 5) keeps only the settlement label and tooltip, which are
		// matched by the single getT reader and the scientific formatter.
		return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 4, HEADERS.length),
				Arrays.copyOfRange(TOOLTIPS, 4, TOOLTIPS.length),
				decoder.getPointResultCount(),
				new IntToDoubleFunction[]{
						(n) -> decoder.getPointResult(n).getT(),
				},
				new Formatter[]{GUIFactory.SCIENTIFIC_FORMATTER_0000E00}
				);
	}

}
