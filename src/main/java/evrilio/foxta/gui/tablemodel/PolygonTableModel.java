/*
 * Presents a list of points as a table of x and y coordinates, each row bound to one Point2D of
 * the List2 given to the constructor. Reads and writes go straight to those point objects, and
 * addRow and removeRow change that same list object. As a result, every change is visible to any
 * other holder of the list. Both columns are Double, editable and formatted with three decimals.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;

public class PolygonTableModel extends AbstractTasplaqTableModel {
    private static final String[] HEADERS = new String[] {
            Resource.getLabel("x_m"),
            Resource.getLabel("y_m"),
    };
    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("x_m"),
            Resource.getLabel("y_m"),
    };
    private final List2<Point2D> points;

    public PolygonTableModel(List2<Point2D> points) {
        // Passes the parent a two-entry array of 0.0, one entry per column, together with null.
        super(new Object[] {0.0, 0.0}, null);
        this.points = points;
    }
    
    public int getRowCount() {
        return points.size();
    }
    
    public int getColumnCount() {
        return HEADERS.length;
    }

    /**
     * Appends a point at the origin, then writes each column value into it through setValueAt;
     * values must hold at least two Double entries. For example, {1.5, -2.0} adds the point (1.5,
     * -2.0) as the last row.
     */
    public Object[] addRow(Object[] values) {
        points.add(new Point2D.Double());
        for (int i=0; i<getColumnCount(); i++) {
            setValueAt(values[i], getRowCount()-1, i);
        }
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }
    
    /**
     * The event fires and getRow copies the coordinates before the point leaves the list; an
     * invalid index returns null and leaves the list untouched.
     */
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            points.remove(rowIndex);
            return values;
        }
        return null;
    }
    
    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    
    /**
     * The same three-decimal formatter is used for every column, whatever the name.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_000;
    }
    
    /**
     * Out-of-range rows give an empty string instead of throwing.
     */
    public String getStringForRow(int rowIndex) {
        if (!isValidRowIndex(rowIndex)) { return ""; }
        return "[x:" + GUIFactory.DECIMAL_FORMATTER_000.format(points.get(rowIndex).getX()) + ", y:" + GUIFactory.DECIMAL_FORMATTER_000.format(points.get(rowIndex).getY()) + "]";
    }
    
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
    
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }
    
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }
        return null;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex);
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) { return points.get(rowIndex).getX(); }
            if (columnIndex == 1) { return points.get(rowIndex).getY(); }
            return null;
        }
        return null;
    }
    
    /**
     * aValue must be a Double. setLocation keeps the other coordinate, so editing column 0 of a
     * point at (1, 2) to 5 yields (5, 2). The change event is fired whether or not the indexes
     * were valid.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        double dValue = ((Double) aValue).doubleValue();
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                points.get(rowIndex).setLocation(dValue, points.get(rowIndex).getY());
            } else
            if (columnIndex == 1) {
                points.get(rowIndex).setLocation(points.get(rowIndex).getX(), dValue);
            }
            
        }
        fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
    }
}
