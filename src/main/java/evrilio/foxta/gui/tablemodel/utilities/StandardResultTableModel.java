/*
 * Serves a read-only table over a sequence of result lines: each cell is found by fetching the
 * row's line through a supplier and letting the column extract its value. The columns and supplier
 * share the line type, so any column can read any supplied line. Row count and tooltips are fixed
 * at construction.
 */
package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.Function;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * A DirectTableModel whose methods
 * {@code getColumnCount()}, {@code getColumnName(int)},
 * {@code getColumnClass(int)} and {@code getValueAt(int, int)}
 * are based on the given columns. The result line of a row is fetched with
 * {@code resultLineSuplier} and the specific value is taken from it by the
 * column.
 *
 */
public class StandardResultTableModel<T> extends ReadOnlyDirectTableModel {

    private final List2<StandardResultColumn<?, T>> columns;
    /**
     * Called once per cell read, with no caching, so a row with four columns fetches its line four
     * times.
     */
    private final Function<Integer, T> resultLineSuplier;
    private String[] tooltips;
    private final Integer resultLineCount;

    public StandardResultTableModel(
            List2<StandardResultColumn<?, T>> columns,
            Function<Integer, T> resultLineSuplier,
            Integer resultLineCount
    ) {
        this.columns = columns;
        this.resultLineSuplier = resultLineSuplier;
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
        // Looks up by header text; the first column with an equal header supplies the formatter.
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
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            return columns.get(columnIndex).getValue(resultLineSuplier.apply(rowIndex));
        } else {
            return null;
        }
    }

}
