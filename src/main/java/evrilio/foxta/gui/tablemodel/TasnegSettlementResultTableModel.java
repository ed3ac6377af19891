/*
 * Shows decoded settlement results as a read-only three-column table of cotation, settlement
 * without inclusions and settlement with inclusions. The constructor reads the decoder once and
 * copies each pair of type-1 and type-2 results into two parallel point lists, with Z as x and T
 * as y. Later reads use only those lists. Column 0 takes its cotation from the first list alone.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E02Decoder;

public class TasnegSettlementResultTableModel extends ReadOnlyDirectTableModel {

	// The points with the settlement for each construction cotation
	private final List2<Point2D> pointsWithoutInclusions;
	/**
	 * Filled in the same loop as pointsWithoutInclusions, so index i in both lists is table row i;
	 * only its y value is ever shown.
	 */
	private final List2<Point2D> pointsWithInclusions;

	// The headers/tooltips
	private static final String[] HEADERS = new String[] { Resource.getLabel("cote_tasneg_tassement"), //$NON-NLS-1$
			Resource.getLabel("sans_tass_tasneg_tassement"), //$NON-NLS-1$
			Resource.getLabel("avec_tass_tasneg_tassement") }; //$NON-NLS-1$
	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_cote_tasneg_tassement"), //$NON-NLS-1$
			Resource.getLabel("tip_sans_tass_tasneg_tassement"), //$NON-NLS-1$
			Resource.getLabel("tip_avec_tass_tasneg_tassement") }; //$NON-NLS-1$

	public TasnegSettlementResultTableModel(E02Decoder decoder) {
		pointsWithoutInclusions = new SmartList();
		pointsWithInclusions = new SmartList();

		// For each construction cotation
		for (int i = 0; i < decoder.getType1SettlementsCount(); i++) {
			E02Decoder.SettlementResult settlement = decoder.getType1Settlement(i);
			pointsWithoutInclusions.add(new Point2D.Double(settlement.getZ(), settlement.getT()));
			settlement = decoder.getType2Settlement(i);
			pointsWithInclusions.add(new Point2D.Double(settlement.getZ(), settlement.getT()));
		}
	}

	@Override
	public Formatter getFormatterFor(String column) {
		// Columns are matched by their localized header text, not by index: the cotation gets two
		// decimals, both settlement columns get scientific notation, and any other name yields
		// null.
		if (column.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		if (column.equals(HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// Taken from the type-1 list; the type-2 list has the same size because both grow in the
		// one constructor loop.
		return pointsWithoutInclusions.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int index) {
		return isValidColumnIndex(index) ? HEADERS[index] : null;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return isValidColumnIndex(column) ? Double.class : null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column))
			if (column == 0)
				return pointsWithoutInclusions.get(row).getX();
			else if (column == 1)
				return pointsWithoutInclusions.get(row).getY();
			else if (column == 2)
				return pointsWithInclusions.get(row).getY();
			else
				return null;
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return ""; //$NON-NLS-1$
	}

}
