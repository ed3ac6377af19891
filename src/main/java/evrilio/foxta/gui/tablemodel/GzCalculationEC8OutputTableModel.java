/*
 * Read-only table over the results of GzCalculationEC8Wizard, working in one of two modes fixed at
 * construction. In data mode it shows a single row of four scalar values (Gmax, f0, T0, omega0).
 * Otherwise it lists one row per output level, with the level and G(z) taken by index from the
 * wizard. Each method that depends on the layout checks dataMode first and then picks the matching
 * header, tooltip or getter, so the two header/tooltip array pairs must stay parallel.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.wizard.GzCalculationEC8Wizard;

public class GzCalculationEC8OutputTableModel extends ReadOnlyDirectTableModel {

    private final GzCalculationEC8Wizard wizard;
    /**
     * Fixed for the life of the model; it chooses between the DATA_* and TABLE_* arrays and
     * changes the row count.
     */
    private final boolean dataMode;

    /**
     * Column order in table mode: the level first, then G(z).
     */
    private static final String[] TABLE_HEADERS = new String[]{
            Resource.getLabel("cote3_m"),
            Resource.getLabel("g_z_m")
    };

    private static final String[] TABLE_TOOLTIPS = new String[]{
            Resource.getLabel("cote3_m_tip"),
            Resource.getLabel("g_z_m_tip")
    };

    /**
     * Column order in data mode, which matches the getter branches in getValueAt.
     */
    private static final String[] DATA_HEADERS = new String[]{
            Resource.getLabel("gmax_m"),
            Resource.getLabel("f0_hz"),
            Resource.getLabel("t0_s"),
            Resource.getLabel("omega0_rad_s")
    };

    private static final String[] DATA_TOOLTIPS = new String[]{
            Resource.getLabel("gmax_m_tip"),
            Resource.getLabel("f0_hz_tip"),
            Resource.getLabel("t0_s_tip"),
            Resource.getLabel("omega0_rad_s_tip")
    };


    //Handle 2 modes : dataMode shows a single row of results, otherwise the G(z) table
    public GzCalculationEC8OutputTableModel(GzCalculationEC8Wizard wizard, boolean dataMode) {
        super();
        this.wizard = wizard;
        this.dataMode = dataMode;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Only the first data-mode column (Gmax) uses DECIMAL_FORMATTER_000. Every other column in
        // either mode falls through to DECIMAL_FORMATTER_0000, so this method never returns null.
        if (dataMode) {
            if (columnName.equals(DATA_HEADERS[0])) {
                return GUIFactory.DECIMAL_FORMATTER_000;
            }
        }
        return GUIFactory.DECIMAL_FORMATTER_0000;
    }

    @Override
    public String[] getTooltips() {
        if (dataMode) {
            return DATA_TOOLTIPS;
        }
        return TABLE_TOOLTIPS;
    }

    public int getRowCount() {
        if (dataMode) {
            // Always one row in data mode, whatever the wizard's output size.
            return 1;
        }
        return wizard.getOutputTableSize();
    }

    public int getColumnCount() {
        if (dataMode) {
            return DATA_HEADERS.length;
        } else {
            return TABLE_HEADERS.length;
        }

    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (dataMode) {
                return DATA_HEADERS[columnIndex];
            } else {
                return TABLE_HEADERS[columnIndex];
            }
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }
        return null;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (dataMode) {
                // In data mode the row index is only validated, not used, because each getter
                // returns a single scalar.
                if (columnIndex == 0) {
                    return wizard.getGmax();
                } else if (columnIndex == 1) {
                    return wizard.getF0();
                } else if (columnIndex == 2) {
                    return wizard.getT0();
                } else {
                    // Any column above 2 that passes the index check ends here and returns omega0.
                    return wizard.getOmega0();
                }
            } else {
                // In table mode a valid column index other than 0 or 1 falls through to null.
                if (columnIndex == 0) {
                    return wizard.getCotation(rowIndex);
                } else if (columnIndex == 1) {
                    return wizard.getGz(rowIndex);
                }
            }
        }
        return null;

    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text form, so an empty string is returned in both modes.
        return "";
    }
}
