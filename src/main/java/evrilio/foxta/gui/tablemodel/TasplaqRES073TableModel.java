/*
 * Lists the node results of a RES07Decoder as a read-only four-column table: the node number, then
 * the rkz value and the two values read through getRcx and getRcy. Rows follow getNodeResultCount,
 * and each cell is fetched from the decoder on demand. getSynthesis wraps the three numeric
 * columns in a SynthesisTableModel.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES07Decoder;

public class TasplaqRES073TableModel extends
ReadOnlyDirectTableModel {
	private final RES07Decoder decoder;
	
	private final static String[] HEADERS = {Resource.getLabel("numero_noeud"),
		Resource.getLabel("rkz_kn"), Resource.getLabel("mcx_knm"),
		Resource.getLabel("mcy_knm")};
	private final static String[] TOOLTIPS = {Resource.getLabel("numero_noeud_tooltip"),
		Resource.getLabel("rkz_kn_tooltip"), Resource.getLabel("mcx_knm_tooltip"),
		Resource.getLabel("mcy_knm_tooltip")};
	
	public TasplaqRES073TableModel(RES07Decoder decoder) {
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
		// Counts node results, not element results, even though the decoder type is the same one
		// used for the element table.
		return decoder.getNodeResultCount();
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
		// Column 2 reads getRcx and column 3 reads getRcy, in the same order as the mcx and mcy
		// headers.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return decoder.getNodeResult(rowIndex).getNodeNumber();
			if (columnIndex == 1)
				return decoder.getNodeResult(rowIndex).getRkz();
			if (columnIndex == 2)
				return decoder.getNodeResult(rowIndex).getRcx();
			if (columnIndex == 3)
				return decoder.getNodeResult(rowIndex).getRcy();
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
	

	public ReadOnlyDirectTableModel getSynthesis() {
		// The headers and tooltips from index 1 on (three entries each) line up one-to-one with
		// the three reader lambdas and the three formatters; the node-number column is left out.
		return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 1, HEADERS.length),
				Arrays.copyOfRange(TOOLTIPS, 1, TOOLTIPS.length),
				decoder.getNodeResultCount(),
				new IntToDoubleFunction[]{
						(n) -> decoder.getNodeResult(n).getRkz(),
						(n) -> decoder.getNodeResult(n).getRcx(),
						(n) -> decoder.getNodeResult(n).getRcy()
				},
				new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000}
				);
	}

}
