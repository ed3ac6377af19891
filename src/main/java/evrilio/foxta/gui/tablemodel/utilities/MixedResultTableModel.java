/*
 * Serves a read-only table whose cells each come from a column object: the model only routes row
 * and column indices to the matching column, which fetches its own row entity and extracts the
 * value. Row count and tooltips are fixed when the model is built, so a changed data source needs
 * a new model.
 */
package evrilio.foxta.gui.tablemodel.utilities;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * A DirectTableModel whose methods
 * {@code getColumnCount()}, {@code getColumnName(int)},
 * {@code getColumnClass(int)} and {@code getValueAt(int, int)}
 * are based on the given columns. Each column fetches the entity for a row
 * index itself and takes its value from it.
 *
 */
public class MixedResultTableModel extends ReadOnlyDirectTableModel {

    private final List2<MixedResultColumn<?, ?>> columns;
    private String[] tooltips;
    private final Integer resultLineCount;

    public MixedResultTableModel(
            List2<MixedResultColumn<?, ?>> columns,
            Integer resultLineCount
    ) {
        this.columns = columns;
        // Tooltips are copied once in column order, so index i of the array matches column i.
        tooltips = new String[columns.size()];
        this.resultLineCount = resultLineCount;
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
        // Columns are matched by header text; with duplicate headers the first match wins.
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
        // Unboxes the count given at construction; a null count throws NullPointerException here.
        return resultLineCount;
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
        // Out-of-range indices yield null instead of reaching the column, e.g. row 5 when the
        // count is 5.
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            return columns.get(columnIndex).getValue(rowIndex);
        } else {
            return null;
        }
    }

}
