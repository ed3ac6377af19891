/*
 * Tabulates the radial and tangential moment series of a TasdisqSCIDecoder as three read-only
 * columns: xm, mr and mt. The constructor copies both maps once, taking xm and mr from the keys
 * and values of the radial map and mt from the tangential values only, so rows pair entries by
 * position. The row count follows xm.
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

public class TasdisqResult3TableModel extends ReadOnlyDirectTableModel {
	
	private final List2<Double> xm = new SmartList<Double>();
	private final List2<Double> mr = new SmartList<Double>();
	private final List2<Double> mt = new SmartList<Double>();

	private static final String[] HEADERS = {
		Resource.getLabel("xm_tasdisq_resultat"),
		Resource.getLabel("mr_tasdisq_resultat"),
		Resource.getLabel("mt_tasdisq_resultat")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_xm_tasdisq_resultat"),
		Resource.getLabel("tip_mr_tasdisq_resultat"),
		Resource.getLabel("tip_mt_tasdisq_resultat")
	};

	public TasdisqResult3TableModel(TasdisqSCIDecoder decoder) {
		for (Map.Entry<Double, Double> momentR : decoder.getMomentsRadiaux().entryList()) {
			xm.add(momentR.getKey());
			mr.add(momentR.getValue());
		}
		// The keys are dropped, so the i-th tangential value lands in row i beside the i-th radial
		// entry.
		for (Map.Entry<Double, Double> momentT : decoder.getMomentsTangentiels().entryList()) {
			mt.add(momentT.getValue());
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The position column uses two decimals and both moment columns use DECIMAL_FORMATTER_0,
		// while any other name gives null.
		if (columnName.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// mt is read at the same row indexes as xm.
		return xm.size();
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
				return xm.get(rowIndex);
			else if (columnIndex == 1)
				return mr.get(rowIndex);
			else if (columnIndex == 2)
				return mt.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// No row summary text is produced.
		return "";
		
	}
	
}
