/*
 * Base for Swing table models that keep listeners in DirectModel's list and add row helpers built
 * on getValueAt and setValueAt. It also fires events with a neutralizing switch and renders rows
 * and cells as text. Subclasses supply storage through addRow, removeRow and the TableModel
 * methods, and also provide tooltips, formatters, row strings and sorters. fireTableModelChanged
 * turns zero to four ints into a VerboseTableModelEvent and delivers it. While the model is
 * neutralized, only listeners whose class carries NotNeutralizable receive it. The nested types
 * provide that annotation, the provider of default rows and the sorters with a reversed variant.
 */
package evrilio.common.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import evrilio.common.Formatter;
import evrilio.common.Tools;

public abstract class DirectTableModel extends DirectModel implements TableModel {

    /**
     * Supplies the row that addDefaultRow hands to addRow.
     */
    protected final NewRowProvider newRowProvider;

    /**
     * When true, fireTableModelChanged skips every listener whose class lacks NotNeutralizable.
     */
    private boolean eventNeutralized;

    public DirectTableModel(Object[] defaultRow) {
        super();
        newRowProvider = new DefaultNewRowProvider(defaultRow);
        eventNeutralized = false;
    }

    public DirectTableModel(NewRowProvider newRowProvider) {
        super();
        this.newRowProvider = newRowProvider;
        eventNeutralized = false;
    }

    public boolean isEventNeutralized() {
        return eventNeutralized;
    }

    public void setEventNeutralized(boolean eventNeutralized) {
        this.eventNeutralized = eventNeutralized;
    }

    public boolean isValidRowIndex(int rowIndex) {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    public boolean isValidColumnIndex(int columnIndex) {
        return columnIndex >= 0 && columnIndex < getColumnCount();
    }

    public String getPrettyColumnName(int columnIndex) {
        return Tools.convertToPretty(getColumnName(columnIndex));
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        eventListenerList.add(TableModelListener.class, l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        eventListenerList.remove(TableModelListener.class, l);
    }

    /**
     * Subclasses return the row as stored; the caller decides what to do with it.
     */
    public abstract Object[] addRow(Object[] row);

    public abstract Object[] removeRow(int rowIndex);

    /**
     * Always removes index 0 until the table is empty, so it ends only when removeRow actually
     * lowers getRowCount.
     */
    public void removeAllRows() {
        while (getRowCount() > 0) {
            removeRow(0);
        }
    }

    /**
     * Copies the row cell by cell into a new array; an index outside 0 to getRowCount()-1 gives
     * null.
     */
    public Object[] getRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            Object[] row = new Object[getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = getValueAt(rowIndex, i);
            }
            return row;
        }

        return null;
    }

    public Object[] getFirstRow() {
        if (getRowCount() > 0) {
            return getRow(0);
        }

        return null;
    }

    public Object[] getLastRow() {
        if (getRowCount() > 0) {
            return getRow(getRowCount() - 1);
        }

        return null;
    }

    /**
     * An invalid index is silently ignored. The array must have at least getColumnCount entries,
     * or indexing it throws ArrayIndexOutOfBoundsException.
     */
    public void setRow(int rowIndex, Object[] row) {
        if (isValidRowIndex(rowIndex)) {
            for (int i = 0; i < getColumnCount(); i++) {
                setValueAt(row[i], rowIndex, i);
            }
        }
    }

    public abstract String[] getTooltips();

    /**
     * The default provider returns the same array instance on every call.
     */
    public Object[] addDefaultRow() {
        return addRow(newRowProvider.getNewRow());
    }

    /**
     * The argument count picks the event constructor: none means the whole table changed, one a
     * single row, two a row range, three a range within one column, and four also the event type.
     * For example, fireTableModelChanged(2, 5) reports an update of rows 2 to 5. Five or more
     * arguments build no event and notify nobody.
     */
    protected void fireTableModelChanged(int... arguments) {
        TableModelEvent event = null;
        if (arguments.length == 0) {
            event = new VerboseTableModelEvent(this);
        } else if (arguments.length == 1) {
            event = new VerboseTableModelEvent(this, arguments[0]);
        } else if (arguments.length == 2) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1]);
        } else if (arguments.length == 3) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2]);
        } else if (arguments.length == 4) {
            event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2], arguments[3]);
        }

        if (event != null) {
            for (TableModelListener tableModelListener : getTableModelListeners()) {
                // The annotation is looked up on the listener's runtime class; through @Inherited
                // it also covers subclasses of an annotated class.
                if (!eventNeutralized || tableModelListener.getClass().isAnnotationPresent(NotNeutralizable.class)) {
                    tableModelListener.tableChanged(event);
                }
            }
        }
    }

    public TableModelListener[] getTableModelListeners() {
        return eventListenerList.getListeners(TableModelListener.class);
    }

    public abstract Formatter getFormatterFor(String columnName);

    public abstract String getStringForRow(int rowIndex);

    /**
     * The row string is wrapped in html tags before prettifying, so it can carry markup.
     */
    public String getPrettyStringForRow(int rowIndex) {
        return Tools.convertToPretty("<html>" + getStringForRow(rowIndex) + "</html>");
    }

    /**
     * Doubles go through the column's formatter, giving text such as "Depth=12.5". A
     * ParseException from the formatter yields "Depth=#", and other values use their toString.
     */
    protected String getStringForCell(int rowIndex, int columnIndex) {
        String columnName = getColumnName(columnIndex);
        String reducedColumnName = getReducedColumnName(columnIndex);

        Object cell = getValueAt(rowIndex, columnIndex);
        if (cell instanceof Double) {
            try {
                return reducedColumnName + "=" + getFormatterFor(columnName).valueToString(cell);
            } catch (ParseException e) {
                return reducedColumnName + "=#";
            }
        } else {
            return reducedColumnName + "=" + cell;
        }
    }

    /**
     * @return The name of the column without its html wrapper, centering, line break and bracketed
     *         unit
     */
    protected String getReducedColumnName(int columnIndex) {
        // The html prefix and suffix are matched case-insensitively; 6 and 7 are the lengths of
        // the two tags.
        String reducedColumnName = getColumnName(columnIndex);
        if (reducedColumnName.toLowerCase(Locale.ROOT).startsWith("<html>")) {
            reducedColumnName = reducedColumnName.substring(6);
            if (reducedColumnName.toLowerCase(Locale.ROOT).endsWith("</html>")) {
                reducedColumnName = reducedColumnName.substring(0, reducedColumnName.length() - 7);
            }
        }

        final String s1 = "<center>";
        final String s2 = "<br/>";
        final String s3 = "[";
        final String s4 = "]";
        final String s5 = "</center>";

        int index1 = reducedColumnName.indexOf(s1);
        int index2 = reducedColumnName.indexOf(s2);
        int index3 = reducedColumnName.indexOf(s3);
        int index4 = reducedColumnName.indexOf(s4);
        int index5 = reducedColumnName.indexOf(s5);

        // Reduction happens only when all five markers are present, and they must appear in this
        // order or substring throws. Starting from "<html><center>Depth<br/>[m]</center></html>",
        // the result is "Depth", because the text between the brackets is dropped along with the
        // tags.
        if (index1 > -1 && index2 > -1 && index3 > -1 && index4 > -1 && index5 > -1) {
            reducedColumnName = reducedColumnName.substring(0, index1) + reducedColumnName.substring(index1 + s1.length(), index2) + reducedColumnName.substring(index2 + s2.length(), index3) + reducedColumnName.substring(index4 + s4.length(), index5) + reducedColumnName.substring(index5 + s5.length());
        }
        return reducedColumnName;
    }

    public abstract Sorter<?>[] getAvailableSorters();

    /**
     * Runtime retention is needed so that isAnnotationPresent in fireTableModelChanged can see the
     * mark.
     */
    @Inherited
    @Documented
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface NotNeutralizable {
    }

    @FunctionalInterface
    public interface NewRowProvider {
        Object[] getNewRow();
    }

    /**
     * Its constructor is private, so only DirectTableModel's array constructor creates one.
     */
    public static class DefaultNewRowProvider implements NewRowProvider {
        private final Object[] newRow;

        private DefaultNewRowProvider(Object[] newRow) {
            this.newRow = newRow;
        }

        @Override
        public Object[] getNewRow() {
            return newRow;
        }
    }

    public interface Sorter<T> {
        String getName();

        int getColumnToSort();

        Comparator<T> getComparator();
    }

    /**
     * Sorts the same column as the wrapped sorter in the opposite order; getName is left to
     * subclasses.
     */
    public abstract static class ReversedSorter<T> implements Sorter<T> {
        private final Sorter<T> sorter;

        public ReversedSorter(Sorter<T> sorter) {
            this.sorter = sorter;
        }

        @Override
        public int getColumnToSort() {
            return sorter.getColumnToSort();
        }

        @Override
        public Comparator<T> getComparator() {
            return Collections.reverseOrder(sorter.getComparator());
        }
    }

    /**
     * Its toString reads the model's current values to describe the change.
     */
    private static class VerboseTableModelEvent extends TableModelEvent {
        public VerboseTableModelEvent(TableModel source) {
            super(source);
        }

        public VerboseTableModelEvent(TableModel source, int row) {
            super(source, row);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow) {
            super(source, firstRow, lastRow);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column) {
            super(source, firstRow, lastRow, column);
        }

        public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type) {
            super(source, firstRow, lastRow, column, type);
        }

        @Override
        public String toString() {
            String s = "TableModelEvent source=" + source.getClass().getSimpleName() + " type=";

            if (type == TableModelEvent.INSERT) {
                s += "insert";
            } else if (type == TableModelEvent.UPDATE) {
                s += "update";
            } else if (type == TableModelEvent.DELETE) {
                s += "delete";
            } else {
                s += "unknown";
            }

            s += " firstRow=" + firstRow + " lastRow=" + lastRow + " column=" + column;

            // Any exception while reading the model, such as a row index no longer present, just
            // leaves the value details out of the string.
            try {
                TableModel model = (TableModel) source;
                String s2 = "";
                if (type == TableModelEvent.INSERT) {
                    s2 += " newLine={";
                    for (int i = 0; i < model.getColumnCount(); i++) {
                        // Only firstRow is printed, even when the event spans several rows.
                        s2 += model.getValueAt(firstRow, i);
                        if (i < model.getColumnCount() - 1) {
                            s2 += ",";
                        }
                    }
                    s2 += "}";
                } else if (type == TableModelEvent.UPDATE) {
                    s2 += " value=" + model.getValueAt(firstRow, column);
                } else if (type == TableModelEvent.DELETE) {
                    s2 += " oldLine={";
                    for (int i = 0; i < model.getColumnCount(); i++) {
                        s2 += model.getValueAt(firstRow, i);
                        if (i < model.getColumnCount() - 1) {
                            s2 += ",";
                        }
                    }
                    s2 += "}";
                }
                s += s2;
            } catch (Exception e) {
            }

            return s;
        }
    }
}
