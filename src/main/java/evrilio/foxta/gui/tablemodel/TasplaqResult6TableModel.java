/*
 * Builds a read-only table with five columns from the moment values of a TasplaqSCIDecoder2: the
 * positions xm and ym, then mx, my and h. The constructor sorts the decoder's values by Y and then
 * by X, and splits each value into five parallel lists indexed by row. getValueAt and getRowCount
 * only read these lists afterwards, so the table stays as it was when the constructor finished.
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
import evrilio.foxta.file.TasplaqSCIDecoder2.MomentValue;

@SuppressWarnings("serial")
public class TasplaqResult6TableModel extends ReadOnlyDirectTableModel {

	/**
	 * These five lists are filled together in the constructor, so index i across all of them is
	 * one sorted moment value and their sizes always match.
	 */
	private final List2<Double> xm;
	private final List2<Double> ym;
	private final List2<Double> mx;
	private final List2<Double> my;
	private final List2<Double> h;

	/**
	 * The order of this array sets the column order and is also the text that getFormatterFor
	 * compares against; TOOLTIPS follows the same order.
	 */
	private static final String[] HEADERS = new String[] { Resource.getLabel("xm_tasplaq_resultat"),
			Resource.getLabel("ym_tasplaq_resultat"), Resource.getLabel("mx_tasplaq_resultat"),
			Resource.getLabel("my_tasplaq_resultat"), Resource.getLabel("h_tasplaq_resultat") };
	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_xm_tasplaq_resultat"), Resource.getLabel("tip_ym_tasplaq_resultat"),
			Resource.getLabel("tip_mx_tasplaq_resultat"), Resource.getLabel("tip_my_tasplaq_resultat"), Resource.getLabel("tip_h_tasplaq_resultat") };

	public TasplaqResult6TableModel(TasplaqSCIDecoder2 decoder) {
		xm = new SmartList<Double>();
		ym = new SmartList<Double>();
		mx = new SmartList<Double>();
		my = new SmartList<Double>();
		h = new SmartList<Double>();

		List2<MomentValue> tempList = new SmartList<MomentValue>(decoder.getMomentValues());
		// Rows are ordered by Y first, then X: values at (x 2.0, y 1.0) and (x 0.5, y 3.0) sort
		// with the first one ahead because its Y is smaller. Values with equal X and Y compare as
		// 0, and Collections.sort is stable, so they keep the order the decoder gave them.
		Collections.sort(tempList, new Comparator<MomentValue>() {
			@Override
			public int compare(MomentValue o1, MomentValue o2) {
				if (o1.getY() == o2.getY()) {
					if (o1.getX() == o2.getX()) {
						return 0;
					}
					// signum turns a gap such as -0.25 into -1, where a plain int cast would give
					// 0 and wrongly report a tie.
					return (int) Math.signum(o1.getX() - o2.getX());
				}
				return (int) Math.signum(o1.getY() - o2.getY());
			}
		});

		for (MomentValue momentValue: tempList) {
			xm.add(momentValue.getX());
			ym.add(momentValue.getY());
			mx.add(momentValue.getMx());
			my.add(momentValue.getMy());
			h.add(momentValue.getH());
		}

	}

	/**
	 * The two moment columns share one formatter, while the two positions and h share another; any
	 * name that is not a header gets null.
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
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
		return xm.size();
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
		// Any index outside the table returns null, and so does a valid column with no branch
		// below.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return xm.get(rowIndex);
			} else if (columnIndex == 1) {
				return ym.get(rowIndex);
			} else if (columnIndex == 2) {
				return mx.get(rowIndex);
			} else if (columnIndex == 3) {
				return my.get(rowIndex);
			} else if (columnIndex == 4) {
				return h.get(rowIndex);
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
