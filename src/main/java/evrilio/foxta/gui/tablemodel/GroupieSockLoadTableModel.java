/*
 * Exposes the external loads of a GroupieVariant as an editable Swing table. Each row is one load:
 * a 1-based number column followed by six Double columns (tx, my, ty, mx, tz, mz), read from and
 * written to the ExternalLoad objects through their getters and setters. The row count is read
 * live from the variant, so the model keeps no copy of the loads. Edits, inserts and deletes
 * change the variant and then report the change through fireTableModelChanged. Headers, tooltips
 * and the value branches all share one column order.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.event.TableModelEvent;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupieSockLoadTableModel extends DirectTableModel {

    /**
     * The only data store: row index i always maps to variant.getExternalLoad(i).
     */
    private final GroupieVariant variant;
    /**
     * Header labels in column order. getColumnName, getFormatterFor and the getValueAt/setValueAt
     * branches all assume this order, so any reordering must change them together.
     */
    private static final String[] HEADERS = new String[]{
            Resource.getLabel("num_header"),
            Resource.getLabel("tx_symbole"),
            Resource.getLabel("my_symbole"),
            Resource.getLabel("ty_symbole"),
            Resource.getLabel("mx_symbole"),
            Resource.getLabel("tz_symbole"),
            Resource.getLabel("mz_symbole")
    };

    /**
     * One tooltip per column, in the same order as HEADERS.
     */
    private static final String[] TOOLTIPS = new String[]{
            Resource.getLabel("tip_numero_effort_exterieur_symbole"),
            Resource.getLabel("tip_tx_symbole"),
            Resource.getLabel("tip_my_symbole"),
            Resource.getLabel("tip_ty_symbole"),
            Resource.getLabel("tip_mx_symbole"),
            Resource.getLabel("tip_tz_symbole"),
            Resource.getLabel("tip_mz_symbole")
    };

    public GroupieSockLoadTableModel(GroupieVariant variant) {
        // One default value per column, typed like getColumnClass: Integer 0 for the number column
        // and 0.0 for each load component.
        super(new Object[]{0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0});
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Formatters are matched by header text rather than by index. Columns 1 to 6 all get
        // DECIMAL_FORMATTER_00, while the number column falls through to null.
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getExternalLoadCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Column 0 holds the row number as an Integer, every other valid column holds a
            // Double, and an invalid index gives null.
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Only the number column is locked, because it is derived rather than stored.
            return columnIndex > 0;
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Computed from the row position: row index 0 shows 1. After a row is deleted,
                // every number below it shifts down by one.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.getExternalLoad(rowIndex).getTx();
            } else if (columnIndex == 2) {
                return variant.getExternalLoad(rowIndex).getMy();
            } else if (columnIndex == 3) {
                return variant.getExternalLoad(rowIndex).getTy();
            } else if (columnIndex == 4) {
                return variant.getExternalLoad(rowIndex).getMx();
            } else if (columnIndex == 5) {
                return variant.getExternalLoad(rowIndex).getTz();
            } else if (columnIndex == 6) {
                return variant.getExternalLoad(rowIndex).getMz();
            }
        }
        return null;
    }

    /**
     * Each value is cast to Double, so any other type throws ClassCastException. Column 0 matches
     * no branch and is ignored, but a change event is still fired for it.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {  //tx
                variant.getExternalLoad(rowIndex).setTx((Double) aValue);
            } else if ((columnIndex == 2)) {//my
                variant.getExternalLoad(rowIndex).setMy((Double) aValue);
            } else if (columnIndex == 3) {//ty
                variant.getExternalLoad(rowIndex).setTy((Double) aValue);
            } else if (columnIndex == 4) {//mx
                variant.getExternalLoad(rowIndex).setMx((Double) aValue);
            } else if (columnIndex == 5) {//tz
                variant.getExternalLoad(rowIndex).setTz((Double) aValue);
            } else if (columnIndex == 6) {//mz
                variant.getExternalLoad(rowIndex).setMz((Double) aValue);
            }
            // The array holds the first row, the last row and the column of the changed cell.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});

        }
    }

    public Object[] addRow(Object[] values) {
        // The blank load is appended first so that getRowCount() - 1 becomes the new row's index
        // for the loop. The values array must hold at least seven entries, and entry 0 is passed
        // for the number column but ignored.
        variant.addExternalLoad(new ExternalLoad());
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // After the per-cell update events, one INSERT event covering all columns announces the
        // new row.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT});
        return values;
    }

    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The DELETE event is fired while the load still exists. getRow then reads the values
            // before the load is removed, and those values are returned to the caller.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE});
            Object[] values = getRow(rowIndex);
            variant.removeExternalLoad(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins the six load cells with single spaces and leaves out the row number.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        s += " " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        return s;
    }

    @SuppressWarnings("AbstractMethodOverridesAbstractMethod")
    @Override
    public Sorter<?>[] getAvailableSorters() {
        // This table offers no sorting, so the sorter array is empty.
        return new Sorter<?>[0];
    }
}
