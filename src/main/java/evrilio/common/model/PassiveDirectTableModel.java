/*
 * Table model base where rows never change: addRow echoes its argument and removeRow returns null.
 */
package evrilio.common.model;

public abstract class PassiveDirectTableModel extends DirectTableModel {
    public PassiveDirectTableModel() {
        // The cast selects the Object[] constructor, since a bare null would match both
        // constructors.
        super((Object[]) null);
    }

    @Override
    public Object[] addRow(Object[] row) {
        return row;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        return null;
    }
}
