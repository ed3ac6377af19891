/*
 * Turns the fleche values from a TasplaqSCIDecoder2 into a read-only table with four columns: x,
 * y, w and ras. The constructor sorts the decoder's values once and spreads the fields of each
 * value over four parallel lists that share one row index. Every accessor after that only reads
 * those lists by row, so the table's content is fixed once it is built.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Collections;
import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqSCIDecoder2.FlecheValue;

@SuppressWarnings("serial")
public class TasplaqResult5TableModel extends ReadOnlyDirectTableModel {

	/**
	 * These are parallel column lists: entry i of each list belongs to the same sorted value, so
	 * all four lists always have the same size.
	 */
	private final List2<Double> xe;
	private final List2<Double> ye;
	private final List2<Double> w;
	private final List2<Double> ras;

	/**
	 * The order of HEADERS sets the column order and is also the text that getFormatterFor matches
	 * on, so it must agree with the indices used in getValueAt.
	 */
	private static final String[] HEADERS = new String[] { Resource.getLabel("x_tasplaq"),
			Resource.getLabel("y_tasplaq"), Resource.getLabel("w_tasplaq_resultat"),
			Resource.getLabel("ras_tasplaq_resultat") };
	private static final String[] TOOLTIPS = new String[] {Resource.getLabel("x_tasplaq_tooltip"),
			Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("tip_w_tasplaq_resultat"),
			Resource.getLabel("tip_ras_tasplaq_resultat") };

	public TasplaqResult5TableModel(TasplaqSCIDecoder2 decoder) {
		xe = new SmartList<Double>();
		ye = new SmartList<Double>();
		w = new SmartList<Double>();
		ras = new SmartList<Double>();

		List2<FlecheValue> tempList = new SmartList<FlecheValue>(decoder.getFlecheValues());
		// Rows are ordered by Y first, then J, then X, then I.
		Collections.sort(tempList, new Comparator<FlecheValue>() {
			@Override
			public int compare(FlecheValue o1, FlecheValue o2) {
				if (o1.getY() == o2.getY()) {
					if (o1.getJ() == o2.getJ()) {
						if (o1.getX() == o2.getX()) {
							if (o1.getI() == o2.getI()) {
								return 0;
							}
							return o1.getI() - o2.getI();
						}
						// signum keeps a small fractional gap from becoming a tie: X of 0.3
						// against 0.7 gives -0.4, which a plain int cast would turn into 0, while
						// signum gives -1.
						return (int) Math.signum(o1.getX() - o2.getX());
					}
					return o1.getJ() - o2.getJ();
				}
				// Y is the primary key, so every row with Y 1.0 comes before every row with Y 2.0,
				// whatever their J, X or I.
				return (int) Math.signum((o1.getY() - o2.getY()));
			}
		});

		for (FlecheValue flecheValue: tempList) {
			xe.add(flecheValue.getX());
			ye.add(flecheValue.getY());
			w.add(flecheValue.getW());
			ras.add(flecheValue.getRas());
		}

	}

	/**
	 * The formatter is chosen by matching the header text, not the column index; any name outside
	 * HEADERS gets null.
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else {
			return null;
		}
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return xe.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return isValidColumnIndex(columnIndex) ? HEADERS[columnIndex] : null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return isValidColumnIndex(columnIndex) ? Double.class : null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row or column index outside the table returns null instead of throwing.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return xe.get(rowIndex);
			} else if (columnIndex == 1) {
				return ye.get(rowIndex);
			} else if (columnIndex == 2) {
				return w.get(rowIndex);
			} else if (columnIndex == 3) {
				return ras.get(rowIndex);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
