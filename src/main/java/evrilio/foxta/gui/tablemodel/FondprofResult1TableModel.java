/*
 * Shows one row of ten scalar calculation results, one per column, taken by position from the
 * array given to the constructor or to setData. Headers and tooltips are fixed label arrays in the
 * order the array is expected to follow. Every known header gets the same scientific formatter.
 * Only the array reference is kept, so the row shows whatever the array holds when it is read.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * Modèle de table représentant les résultats des calculs 1.
 */
public class FondprofResult1TableModel extends ReadOnlyDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("ige_symbole"),
        Resource.getLabel("nga_symbole"),
        Resource.getLabel("nc_symbole"),
        Resource.getLabel("ic_symbole"),
        Resource.getLabel("npas_symbole"),
        Resource.getLabel("pas_symbole"),
        Resource.getLabel("qopt_symbole"),
        Resource.getLabel("lopt_symbole"),
        Resource.getLabel("zopt_symbole"),
        Resource.getLabel("im_symbole")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_ige_symbole"),
        Resource.getLabel("tip_nga_symbole"),
        Resource.getLabel("tip_nc_symbole"),
        Resource.getLabel("tip_ic_symbole"),
        Resource.getLabel("tip_npas_symbole"),
        Resource.getLabel("tip_pas_symbole"),
        Resource.getLabel("tip_qopt_symbole"),
        Resource.getLabel("tip_lopt_symbole"),
        Resource.getLabel("tip_zopt_symbole"),
        Resource.getLabel("tip_im_symbole")
    };

    /**
     * Column i reads entry i, so the array needs at least ten values in header order.
     */
    private double[] _igeNgaNcIcNpasPasQoptLoptZoptIm;

    public FondprofResult1TableModel(double[] igeNgaNcIcNpasPasQoptLoptZoptIm) {
        super();
        _igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Matches the column by its label text; a name that is not among the headers gets null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    public void setData(double[] igeNgaNcIcNpasPasQoptLoptZoptIm) {
        // Ignores null or empty arrays, and arrays whose length differs from the current one,
        // keeping the previous data. For example, after construction with ten values, a nine-value
        // array is dropped. The length check dereferences the current array, so the model must
        // have been built with a non-null one.
        if (igeNgaNcIcNpasPasQoptLoptZoptIm != null && igeNgaNcIcNpasPasQoptLoptZoptIm.length != 0 && igeNgaNcIcNpasPasQoptLoptZoptIm.length == _igeNgaNcIcNpasPasQoptLoptZoptIm.length) {
            _igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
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
        // A single row, so only row index 0 reaches the array.
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Only a valid row and column index reach the array; anything else returns null.
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            return _igeNgaNcIcNpasPasQoptLoptZoptIm[columnIndex];
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
