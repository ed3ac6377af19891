/*
 * Presents the element results decoded by a RES06Decoder as a read-only table of ten columns: the
 * element number, then the nine alpha values of each element. The row count comes straight from
 * the decoder, and each cell read fetches the element result again by row index, so the table
 * always reflects the decoder's current content without holding a copy. Column 0 is typed Integer
 * and the rest Double, and all of them use the three-decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES06Decoder;

public class TasplaqRES06TableModel extends 
ReadOnlyDirectTableModel {
	private final RES06Decoder decoder;

	/**
	 * Header labels in column order. The length of this array fixes the column count, and index i
	 * here, in TOOLTIPS and in the branches of getValueAt must all refer to the same value.
	 */
	private final static String[] HEADERS = {Resource.getLabel("numero_element"),
		Resource.getLabel("alpha1_triangle"), Resource.getLabel("alpha2_triangle"), Resource.getLabel("alpha3_triangle"),
		Resource.getLabel("alpha4_triangle"), Resource.getLabel("alpha5_triangle"), Resource.getLabel("alpha6_triangle"),
		Resource.getLabel("alpha7_triangle"), Resource.getLabel("alpha8_triangle"), Resource.getLabel("alpha9_triangle")
	};
	private final static String[] TOOLTIPS = {Resource.getLabel("numero_element_tooltip"),
		Resource.getLabel("tip_alpha1_triangle"), Resource.getLabel("tip_alpha2_triangle"), Resource.getLabel("tip_alpha3_triangle"),
		Resource.getLabel("tip_alpha4_triangle"), Resource.getLabel("tip_alpha5_triangle"), Resource.getLabel("tip_alpha6_triangle"),
		Resource.getLabel("tip_alpha7_triangle"), Resource.getLabel("tip_alpha8_triangle"), Resource.getLabel("tip_alpha9_triangle")};


	public TasplaqRES06TableModel(RES06Decoder decoder) {
		super();
		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return decoder.getElementResultCount();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// An index outside the header range yields null rather than an exception.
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
		// Out-of-range row or column indexes fall through to null. Otherwise the column index
		// picks one getter; for example, column 3 returns getAlpha3 of that row's element result.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return decoder.getElementResult(rowIndex).getElementNumber();
			if (columnIndex == 1)
				return decoder.getElementResult(rowIndex).getAlpha1();
			if (columnIndex == 2)
				return decoder.getElementResult(rowIndex).getAlpha2();
			if (columnIndex == 3)
				return decoder.getElementResult(rowIndex).getAlpha3();
			if (columnIndex == 4)
				return decoder.getElementResult(rowIndex).getAlpha4();
			if (columnIndex == 5)
				return decoder.getElementResult(rowIndex).getAlpha5();
			if (columnIndex == 6)
				return decoder.getElementResult(rowIndex).getAlpha6();
			if (columnIndex == 7)
				return decoder.getElementResult(rowIndex).getAlpha7();
			if (columnIndex == 8)
				return decoder.getElementResult(rowIndex).getAlpha8();
			if (columnIndex == 9)
				return decoder.getElementResult(rowIndex).getAlpha9();

		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
