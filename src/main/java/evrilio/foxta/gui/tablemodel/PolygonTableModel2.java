/*
 * Presents a polygon's vertices as an editable two-column table of x and y values, reading and
 * writing the polygon's point list directly instead of keeping its own rows. Row i maps to point i
 * of pointsProperty(), column 0 to its x and column 1 to its y. addRow and removeRow change the
 * point list and fire change events so views refresh, while cell edits go through setValueAt,
 * which moves one coordinate of an existing point.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.geometry.Polygon;

public class PolygonTableModel2 extends AbstractTasplaqTableModel{
    /**
     * Headers and tooltips use the same labels, and getColumnCount is taken from HEADERS' length,
     * so both arrays must keep two entries in x, y order.
     */
    private static final String[] HEADERS = new String[]{Resource.getLabel("x_m"), Resource.getLabel("y_m")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("x_m"), Resource.getLabel("y_m")}; 

    /**
     * The polygon whose points this instance edits.
     */
    private Polygon _polygon;
    
    public PolygonTableModel2(Polygon poly) 
    {        
        // Passes a two-entry array of zeros, one per column, to the superclass.
        super(new Object[] { 0d,0d }, null);      
        _polygon = poly;
    }

    @Override
    public int getRowCount() {
        // Any NullPointerException while counting, for example when the model was built with a
        // null polygon, is reported as an empty table.
        try{
            return _polygon.pointsProperty().count();
        }
        catch (NullPointerException e) {
            return 0;
        }
    }
    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }
    
    /**
     * Appends a point at the origin, then copies values into it column by column through
     * setValueAt, so values needs at least two entries, both Double; the row written is
     * getRowCount() - 1, the point just added.
     */
    public Object[] addRow(Object[] values) {
        _polygon.pointsProperty().add(new Point2D.Double (0.0,0.0));
        for (int j = 0; j < this.getColumnCount(); j++) {
            setValueAt(values[j], this.getRowCount() - 1, j);
        }
        // Uses the same four-entry event form as removeRow, with 1 in the last slot where
        // removeRow passes -1.
        fireTableModelChanged(new int[] { (this.getRowCount() -1), (this.getRowCount() -1), -1, 1 });
        return values;
    }
    
    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row read before the point is removed, so the returned
            // array holds the deleted coordinates.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] row = this.getRow(rowIndex);
            _polygon.pointsProperty().remove(rowIndex);
            return row;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Both columns share one formatter, so the column name is not consulted.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public String getStringForRow(int rowIndex) 
    {
    if (!isValidRowIndex(rowIndex)) 
        {
        return "";
        }
    else
        {
        return "[x:" + _polygon.pointsProperty().get(rowIndex).getX() + ", y:"+_polygon.pointsProperty().get(rowIndex).getY() +"]";
        }
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }

    @Override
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
            if (columnIndex == 0) {
                return _polygon.pointsProperty().get(rowIndex).getX();
            }
            if (columnIndex == 1) {
                return _polygon.pointsProperty().get(rowIndex).getY();
            }
            
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
        // The cast and unboxing happen before any index check, so aValue must be a non-null
        // Double.
        double dValue = (Double) aValue;
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) 
        {
            if (columnIndex == 0)
            {
                // setLocation receives the point's current y so only x changes; the branch below
                // does the same for y.
                _polygon.pointsProperty().get(rowIndex).setLocation(dValue, _polygon.pointsProperty().get(rowIndex).getY());
            }
            else if (columnIndex == 1)
            {
                _polygon.pointsProperty().get(rowIndex).setLocation(_polygon.pointsProperty().get(rowIndex).getX(), dValue);
            }
        }
        // Fires a three-entry event naming the row twice and the edited column.
        fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
    }
}
