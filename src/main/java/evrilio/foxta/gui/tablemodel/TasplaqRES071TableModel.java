/*
 * Shows the element results of a RES07Decoder as a read-only table whose layout depends on the
 * mesh. When the first element result reports a rectangular mesh, a fourth rkzl column is added,
 * giving six columns instead of five. The header, tooltip, column-count and synthesis methods each
 * repeat the same test on element 0, so they agree as long as the decoder content does not change
 * between calls. Cells are fetched from the decoder on each read, and getSynthesis builds a second
 * model over the value columns alone.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES07Decoder;

public class TasplaqRES071TableModel extends
ReadOnlyDirectTableModel {
	private final RES07Decoder decoder;
	
	private final static String[] HEADERS = {Resource.getLabel("numero_element"),
		Resource.getLabel("rkzs_kn"), Resource.getLabel("rkzl1_kn"),
		Resource.getLabel("rkzl2_kn"), Resource.getLabel("rkzl3_kn")};
	private final static String[] TOOLTIPS = {Resource.getLabel("numero_element_tooltip"),
		Resource.getLabel("rkzs_kn_tooltip"), Resource.getLabel("rkzl1_kn_tooltip"),
		Resource.getLabel("rkzl2_kn_tooltip"), Resource.getLabel("rkzl3_kn_tooltip")};
	
	/**
	 * This array is HEADERS with rkzl4 appended. The two pairs must keep the same order so that
	 * index i means the same column in either layout.
	 */
	private final static String[] HEADERS_RECT = {Resource.getLabel("numero_element"),
		Resource.getLabel("rkzs_kn"), Resource.getLabel("rkzl1_kn"),
		Resource.getLabel("rkzl2_kn"), Resource.getLabel("rkzl3_kn"), Resource.getLabel("rkzl4_kn")};
	private final static String[] TOOLTIPS_RECT = {Resource.getLabel("numero_element_tooltip"),
		Resource.getLabel("rkzs_kn_tooltip"), Resource.getLabel("rkzl1_kn_tooltip"),
		Resource.getLabel("rkzl2_kn_tooltip"), Resource.getLabel("rkzl3_kn_tooltip"), Resource.getLabel("rkzl4_kn_tooltip")};

	
	public TasplaqRES071TableModel(RES07Decoder decoder) {
		super();
		this.decoder = decoder;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		// Only element 0 is inspected. With no element results the count check short-circuits and
		// the five-column layout is used, so getElementResult(0) is never called on an empty
		// decoder.
		if (decoder.getElementResultCount() > 0 && decoder.getElementResult(0).isRectangularMesh()) {
			return TOOLTIPS_RECT;
		} else {
			return TOOLTIPS;
		}
	}

	@Override
	public int getRowCount() {
		return decoder.getElementResultCount();
	}

	@Override
	public int getColumnCount() {
		if (decoder.getElementResultCount() > 0 && decoder.getElementResult(0).isRectangularMesh()) {
			return HEADERS_RECT.length;
		} else {
			return HEADERS.length;
		}	
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (decoder.getElementResultCount() > 0 && decoder.getElementResult(0).isRectangularMesh()) {
				return HEADERS_RECT[columnIndex];
			} else {
				return HEADERS[columnIndex];
			}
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
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return decoder.getElementResult(rowIndex).getElementNumber();
			if (columnIndex == 1)
				return decoder.getElementResult(rowIndex).getRkzs();
			if (columnIndex == 2)
				return decoder.getElementResult(rowIndex).getRkzl1();
			if (columnIndex == 3)
				return decoder.getElementResult(rowIndex).getRkzl2();
			if (columnIndex == 4)
				return decoder.getElementResult(rowIndex).getRkzl3();
			// Column 5 has a header only in the rectangular layout.
			if (columnIndex == 5)
				return decoder.getElementResult(rowIndex).getRkzl4();
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
		
	/**
	 * Drops column 0 (the element number) from the headers and tooltips with copyOfRange, then
	 * pairs each remaining label with a reader lambda and a formatter. In the rectangular case,
	 * copyOfRange(HEADERS_RECT, 1, 6) gives five labels, which match the five readers and the five
	 * formatters. The lambdas query the decoder when they are evaluated, not when the model is
	 * built.
	 */
	public ReadOnlyDirectTableModel getSynthesis() {
		if (decoder.getElementResultCount() > 0 && decoder.getElementResult(0).isRectangularMesh()) {
			return new SynthesisTableModel(Arrays.copyOfRange(HEADERS_RECT, 1, HEADERS_RECT.length),
					Arrays.copyOfRange(TOOLTIPS_RECT, 1, TOOLTIPS_RECT.length),
					decoder.getElementResultCount(),
					new IntToDoubleFunction[]{
							(n) -> decoder.getElementResult(n).getRkzs(),
							(n) -> decoder.getElementResult(n).getRkzl1(),
							(n) -> decoder.getElementResult(n).getRkzl2(),
							(n) -> decoder.getElementResult(n).getRkzl3(),
							(n) -> decoder.getElementResult(n).getRkzl4()
					},
					new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, 
							GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000}
					);
		} else {
			return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 1, HEADERS.length),
					Arrays.copyOfRange(TOOLTIPS, 1, TOOLTIPS.length),
					decoder.getElementResultCount(),
					new IntToDoubleFunction[]{
							(n) -> decoder.getElementResult(n).getRkzs(),
							(n) -> decoder.getElementResult(n).getRkzl1(),
							(n) -> decoder.getElementResult(n).getRkzl2(),
							(n) -> decoder.getElementResult(n).getRkzl3()
					},
					new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, 
							GUIFactory.DECIMAL_FORMATTER_000}
					);
		}
	}

}
