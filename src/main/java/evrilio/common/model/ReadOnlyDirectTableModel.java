package evrilio.common.model;

/**
 * Table model whose cells cannot be edited and whose rows cannot be added or removed from the
 * table: the results tables. Subclasses give the content; edits coming from the view are
 * ignored.
 */
public abstract class ReadOnlyDirectTableModel extends DirectTableModel {

    /**
     * One empty array shared by every caller, as an empty array cannot be changed.
     */
    private static final Sorter<?>[] NO_SORTER = new Sorter<?>[0];

    public ReadOnlyDirectTableModel() {
        // The cast makes the null go to the constructor as an Object[].
        super((Object[]) null);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Ignored: the model is read-only.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * Ignored: the row is not stored, and null is returned.
     */
    @Override
    public Object[] addRow(Object[] row) {
        return null;
    }

    /**
     * Ignored: nothing is removed, and null is returned.
     */
    @Override
    public Object[] removeRow(int rowIndex) {
        return null;
    }

    /**
     * A read-only table offers no sorter.
     */
    @Override
    public Sorter<?>[] getAvailableSorters() {
        return NO_SORTER;
    }
}
