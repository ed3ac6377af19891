/*
 * Tabulates result series read from a TasdisqSCIDecoder. The constructor copies four maps into
 * parallel lists once, and the model then serves them read-only by index. xe and w come from the
 * keys and values of the same map, while tr and ras take only the values of their own maps, so row
 * i pairs entries by position, not by key. The row count follows xe.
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

public class TasdisqResult1TableModel extends ReadOnlyDirectTableModel {
	
	private final List2<Double> xe = new SmartList<Double>();
	private final List2<Double> w = new SmartList<Double>();
	private final List2<Double> tr = new SmartList<Double>();
	private final List2<Double> ras = new SmartList<Double>();

	private static final String[] HEADERS = {
		Resource.getLabel("xe_tasdisq_resultat"),
		Resource.getLabel("w_tasdisq_resultat"),
		Resource.getLabel("tr_tasdisq_resultat"),
		Resource.getLabel("ras_tasdisq_resultat")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_xe_tasdisq_resultat"),
		Resource.getLabel("tip_w_tasdisq_resultat"),
		Resource.getLabel("tip_tr_tasdisq_resultat"),
		Resource.getLabel("tip_ras_tasdisq_resultat")
	};

	public  TasdisqResult1TableModel(TasdisqSCIDecoder decoder) {
		// Keys become the xe column and values the w column, in the order entryList yields them.
		for (Map.Entry<Double, Double> fleche : decoder.getFleches().entryList()) {
			xe.add(fleche.getKey());
			w.add(fleche.getValue());
		}
		// Only the values are kept, so alignment with xe depends on this map yielding its entries
		// in the same order and number.
		for (Map.Entry<Double, Double> effortTranchant : decoder.getEffortsTranchants().entryList()) {
			tr.add(effortTranchant.getValue());
		}
		for (Map.Entry<Double, Double> reactionAppuisSurfaciques : decoder.getReactionAppuisSurfaciques().entryList()) {
			ras.add(reactionAppuisSurfaciques.getValue());
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Columns are matched by header text, and any other name yields null.
		if (columnName.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// Rows follow the fleches map, and tr and ras are read at the same index.
		return xe.size();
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
			// Column order matches HEADERS: xe, w, tr, ras.
			if (columnIndex == 0)
				return xe.get(rowIndex);
			else if (columnIndex == 1)
				return w.get(rowIndex);
			else if (columnIndex == 2)
				return tr.get(rowIndex);
			else if (columnIndex == 3)
				return ras.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
		
	}
	
}
