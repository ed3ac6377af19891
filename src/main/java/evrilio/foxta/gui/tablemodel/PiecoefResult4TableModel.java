/*
 * Shows a Result2D series as a read-only two-column table of Double values, one row per entry of
 * the series, with labels and formatters fixed when the class loads.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.result.Result2D;

public class PiecoefResult4TableModel extends ReadOnlyDirectTableModel {
    private static final String[] HEADERS = new String[] {
            Resource.getLabel("x_symbole"),
            Resource.getLabel("deformee_flambement_symbole"),
    };
    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("tip_x_symbole"),
            Resource.getLabel("tip_deformee_flambement_symbole"),
    };
    private final Result2D _chargeCritiqueFlambement;
    
    public PiecoefResult4TableModel(Result2D chargeCritiqueFlambement) {
        _chargeCritiqueFlambement = chargeCritiqueFlambement;
    }
    
    /**
     * Matches by label: the first column gets two decimals and the second scientific notation.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[0])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[1])) { return GUIFactory.SCIENTIFIC_FORMATTER_00E00; }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        return HEADERS[columnIndex];
    }

    public int getRowCount() {
        return _chargeCritiqueFlambement.size();
    }

    /**
     * The two Result2D components are swapped: column 0 shows component 1 and column 1 shows
     * component 0 of the same row. Invalid indexes give null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if ( isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex) ) {
            if (columnIndex == 0) { return _chargeCritiqueFlambement.get(rowIndex, 1); }
            if (columnIndex == 1) { return _chargeCritiqueFlambement.get(rowIndex, 0); }
        }
        return null;
    }

    /**
     * Always returns an empty string, so this table contributes no row summary.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
