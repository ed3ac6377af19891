/*
 * Tabulates the tassement and reaction series of a TasdisqSCIDecoder as three read-only columns,
 * copying both maps into lists once in the constructor. xn and s come from the keys and values of
 * the tassement map, while r takes only the values of the reaction map, so rows pair entries by
 * position. The row count follows xn.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasdisqSCIDecoder;

public class TasdisqResult2TableModel extends ReadOnlyDirectTableModel {
	
	private final List2<Double> xn = new SmartList<Double>();
	private final List2<Double> s = new SmartList<Double>();
	private final List2<Double> r = new SmartList<Double>();

	/**
	 * The columns run xn, r, s, unlike the field order, and getValueAt and getFormatterFor follow
	 * this column order.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("xn_tasdisq_resultat"),
		Resource.getLabel("r_tasdisq_resultat"),
		Resource.getLabel("s_tasdisq_resultat")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_xn_tasdisq_resultat"),
		Resource.getLabel("tip_r_tasdisq_resultat"),
		Resource.getLabel("tip_s_tasdisq_resultat")
	};

	public TasdisqResult2TableModel(TasdisqSCIDecoder decoder) {
		for (Map.Entry<Double, Double> tassement : decoder.getTassement().entryList()) {
			xn.add(tassement.getKey());
			s.add(tassement.getValue());
		}
		// The keys of this map are dropped, so row i takes the i-th value whatever its key.
		for (Map.Entry<Double, Double> reaction : decoder.getReactionMassifElastique().entryList()) {
			r.add(reaction.getValue());
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// r uses DECIMAL_FORMATTER_0 and s uses scientific notation, and any unknown name gives
		// null.
		if (columnName.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// r is read at the same row indexes as xn.
		return xn.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return Double.class;
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return xn.get(rowIndex);
			else if (columnIndex == 1)
				return r.get(rowIndex);
			else if (columnIndex == 2)
				return s.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
		
	}
	
}
