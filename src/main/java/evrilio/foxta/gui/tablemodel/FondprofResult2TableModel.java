/*
 * Shows one row of three calculation results, one per column, read by position from a held array.
 * All three headers use the scientific formatter. setData accepts only a non-empty array of the
 * same length as the current one.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * Modèle de table représentant les résultats des calculs 2.
 */
public class FondprofResult2TableModel extends ReadOnlyDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("p_symbole"),
        Resource.getLabel("s_symbole"),
        Resource.getLabel("teta_symbole")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_p_symbole"),
        Resource.getLabel("tip_s_symbole"),
        Resource.getLabel("tip_teta_symbole")
    };
    /**
     * Column i reads entry i, following the order of HEADERS.
     */
    private double[] _sPTeta;

    public FondprofResult2TableModel(double[] sPTeta) {
        super();
        _sPTeta = sPTeta;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    public void setData(double[] sPTeta) {
        // For example, with a three-value array in place, a two-value array or null is ignored and
        // the old values stay shown.
        if (sPTeta != null && sPTeta.length != 0 && sPTeta.length == _sPTeta.length) {

            _sPTeta = sPTeta;
        }
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return HEADERS[columnIndex];
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            // Only row 0 passes the index checks; the column index selects the entry.
            return _sPTeta[columnIndex];
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
