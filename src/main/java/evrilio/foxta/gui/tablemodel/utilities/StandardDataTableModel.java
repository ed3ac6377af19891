/*
 * Backs an editable table from per-column getter, setter and editability functions indexed by row.
 * Reads, edits and editability checks are all forwarded to the column at the given index, while
 * the row count is asked from a supplier on every call, so it follows the underlying data as it
 * grows or shrinks. Tooltips are captured once at construction.
 */
package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.IntSupplier;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;

public class StandardDataTableModel<T> extends PassiveDirectTableModel {

    /**
     * The raw column type lets setValueAt pass any Object to a column's setter; the value must fit
     * the type that setter expects.
     */
    private final List2<StandardDataColumn> columns;
    private String[] tooltips;
    private final IntSupplier rowCountSupplier;

    public StandardDataTableModel(
            List2<StandardDataColumn> columns,
            IntSupplier rowCountSupplier
    ) {
        this.columns = columns;
        tooltips = new String[columns.size()];
        this.rowCountSupplier = rowCountSupplier;
        for (int i = 0; i < columns.size(); i++) {
            tooltips[i] = columns.get(i).getTooltip();
        }
    }

    @Override
    public String[] getTooltips() {
        return tooltips;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        return columns
                .filter(column -> (column.getHeader().equals(columnName)))
                .getFirst().getFormatter();
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }

    @Override
    public int getRowCount() {
        return rowCountSupplier.getAsInt();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columns.get(columnIndex).getHeader();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columns.get(columnIndex).getColumnClass();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            return columns.get(columnIndex).getValue(rowIndex);
        } else {
            return null;
        }
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // An empty array offers no sorters for this table.
        return new Sorter<?>[] {};
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Forwards straight to the column's predicate for the row; the column index must be valid.
        return columns.get(columnIndex).getIsEditable(rowIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
           columns.get(columnIndex).setValue(rowIndex, aValue);
           // Listeners are notified only after the setter ran; invalid indices skip both steps
           // silently.
           fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }
}
