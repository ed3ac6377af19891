/*
 * Edits the variant's list of gz values as a table that can grow and shrink. Each row holds a z
 * and a value, plus a read-only first column naming the terrain layer found at that z. When
 * getTypeCalcul().isFlambement() is true, only the third column's label and tooltip change; the
 * same getGz/setGz pair is read and written. Rows are appended and removed through the variant
 * with addGzValue and removeGzValueAt, and one sorter orders rows by descending z.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefSoilDeformingTableModel extends DirectTableModel implements DynamicDirectTableModel {
    private final PiecoefVariant variant;
    private static final String[] HEADERS = new String[] {
            Resource.getLabel("couche"),
            Resource.getLabel("z_symbole"),
            Resource.getLabel("gz_symbole"),
    };
    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("couche"),
            Resource.getLabel("tip_z_symbole"),
            Resource.getLabel("tip_gz_symbole"),
    };
    /**
     * Alternative labels used when isFlambement() is true; they differ from HEADERS only in the
     * third column, so getFormatterFor treats both third-column labels alike.
     */
    private static final String[] HEADERS2 = new String[] {
        Resource.getLabel("couche"),
        Resource.getLabel("z_symbole"),
        Resource.getLabel("yoz_symbole"),
    };
    private static final String[] TOOLTIPS2 = new String[] {
        Resource.getLabel("couche"),
        Resource.getLabel("tip_z_symbole"),
        Resource.getLabel("tip_yoz_symbole"),
    };
    
    public PiecoefSoilDeformingTableModel(PiecoefVariant variant) {
        // Passes the parent a three-entry array, one entry per column: null for the layer name and
        // 0.0 for z and for the value.
        super(new Object[] {null, 0.0, 0.0});
        this.variant = variant;
    }
    
    /**
     * Column 1 gets two decimals and the value column four, under either label; the layer name
     * gets null.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[2])) { return GUIFactory.DECIMAL_FORMATTER_0000; }
        if (columnName.equals(HEADERS2[2])) { return GUIFactory.DECIMAL_FORMATTER_0000; }
        return null;
    }
    
    @Override
    public String[] getTooltips() {
        if (variant.getTypeCalcul().isFlambement()) { return TOOLTIPS2; }
        return TOOLTIPS;
    }
    
    /**
     * A NullPointerException from getGzValuesCount is treated as an empty table, giving zero rows.
     */
    public int getRowCount() {
        try {
            return variant.getGzValuesCount();
        } catch (NullPointerException e) {
            return 0;
        }
    }
    
    public int getColumnCount() {
        if (variant.getTypeCalcul().isFlambement()) { return HEADERS2.length; }
        return HEADERS.length;
    }
    
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getTypeCalcul().isFlambement()) { return HEADERS2[columnIndex]; }
            return HEADERS[columnIndex];
        }
        return null;
    }
    
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) { return String.class; }
            return Double.class;
        }
        return null;
    }
    
    /**
     * The layer name (column 0) is derived from z, so only z and the value are editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnIndex > 0;
        }
        return false;
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Looks up the terrain layer at this row's z, passing true for rows 0 and 1 and
                // false after them; when no layer is found the cell shows an empty string.
                SoilLayer sol = variant.getTerrain().getSoilLayerAtCotation(variant.getGzValueAt(rowIndex).getZ(), rowIndex <= 1);
                if (sol == null) { return ""; }
                return sol.getName();
            }
            if (columnIndex == 1) { return variant.getGzValueAt(rowIndex).getZ();}
            if (columnIndex == 2) { return variant.getGzValueAt(rowIndex).getGz(); }
            return null;
        }
        return null;
    }
    
    /**
     * Both editable columns expect a Double. Column 0 writes nothing, but it still fires the
     * change event, which carries the row index twice and the column index.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                variant.getGzValueAt(rowIndex).setZ(((Double) aValue).doubleValue());
            } else
            if (columnIndex == 2) {
                variant.getGzValueAt(rowIndex).setGz( ((Double) aValue).doubleValue());
            }
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Appends an empty gz entry first so the new row exists, then sends each value through
     * setValueAt on the last index, firing one event per column before the final one. For example,
     * values {null, 2.5, 0.01} give a new last row with z 2.5 and value 0.01; values must hold at
     * least getColumnCount() entries.
     */
    public Object[] addRow(Object[] values) {
        variant.addGzValue();
        for (int i=0; i<getColumnCount(); i++) {
            setValueAt(values[i], variant.getGzValuesCount()-1, i);
        }
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }
    
    /**
     * Fires the event and copies the row with getRow while the entry still exists, then removes it
     * from the variant; an invalid index returns null and changes nothing.
     */
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            Object[] row = getRow(rowIndex);
            variant.removeGzValueAt(rowIndex);
            return row;
        }
        return null;
    }
    
    /**
     * Joins the formatted z and value cells with a space, leaving out the layer name.
     */
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        return s;
    }
    
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter[] {new DirectTableModel.Sorter<Double>() {
                public String getName() {
                    return Resource.getLabel("trier_z_decroissants");
                }
                public int getColumnToSort() {
                    return 1;
                }
                public Comparator<Double> getComparator() {
                    return new Comparator<Double>() {
                            public int compare(Double o1, Double o2) {
                                // Compares z values truncated to thousandths in reverse order, so
                                // larger z comes first: 1.2 against 3.5 gives 3500 - 1200 = 2300,
                                // which places 3.5 ahead. Values within the same thousandth, such
                                // as 1.2341 and 1.2345 (both 1234), compare as equal.
                                return  (int) (o2.doubleValue() * 1000) - (int) (o1.doubleValue() * 1000);
                            }
                        };
                }
            }};
    }
}
