/*
 * Backs the editable input grid of GzCalculationEC8Wizard. Each row has three Double values (base
 * level, rho and G), and the model reads and writes them by row index through the wizard's getters
 * and setters. The row count, the storage and the adding or removing of rows are all handled by
 * the wizard; the model only turns column numbers into wizard calls. Cell edits fire a change
 * event, while addRow and removeRow fire none from this class.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.wizard.GzCalculationEC8Wizard;

public class GzCalculationEC8InputTableModel extends DirectTableModel {

    /**
     * The wizard holds the table data; the model stores none of it.
     */
    private final GzCalculationEC8Wizard wizard;
    private static final String[] HEADERS = new String[]{
            Resource.getLabel("cote_base_m"),
            Resource.getLabel("rho_t_m3"),
            Resource.getLabel("g_kpa")
    };

    private static final String[] TOOLTIPS = new String[]{
            Resource.getLabel("cote_base_tooltip"),
            Resource.getLabel("rho_t_m3_tip"),
            Resource.getLabel("g_kpa_tip")
    };

    public GzCalculationEC8InputTableModel(GzCalculationEC8Wizard wizard) {
        // One default of 0.0 for each of the three columns.
        super(new Object[]{0.0, 0.0, 0.0});
        this.wizard = wizard;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // The base-level column uses DECIMAL_FORMATTER_000, while rho and G use
        // DECIMAL_FORMATTER_00.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return wizard.getInputTableSize();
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
            return Double.class;
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Unlike the Groupie tables there is no number column, so every valid cell can be edited.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return true;
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return wizard.getBaseCotation(rowIndex);
            } else if (columnIndex == 1) {
                return wizard.getRho(rowIndex);
            } else if (columnIndex == 2) {
                return wizard.getG(rowIndex);
            }
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Values are cast to Double, so any other type throws ClassCastException.
                wizard.setBaseCotation(rowIndex, (Double) aValue);
            } else if (columnIndex == 1) {
                wizard.setRho(rowIndex, (Double) aValue);
            } else if (columnIndex == 2) {
                wizard.setG(rowIndex, (Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * The values argument is not written into the new row. The wizard adds the row with its own
     * contents, and values is returned unchanged.
     */
    public Object[] addRow(Object[] values) {
        wizard.addInputTableRow();
        return values;
    }

    /**
     * The index is handed to the wizard without an isValidRowIndex check. The return value is a
     * fresh default row from newRowProvider, not the values of the removed row.
     */
    public Object[] removeRow(int rowIndex) {
        wizard.removeInputTableRow(rowIndex);
        return newRowProvider.getNewRow();
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins all three cells with single spaces.
        String s = getStringForCell(rowIndex, 0);
        s += " " + getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        return s;
    }

    @SuppressWarnings("AbstractMethodOverridesAbstractMethod")
    @Override
    public Sorter<?>[] getAvailableSorters() {
        return new Sorter<?>[0];
    }


}
