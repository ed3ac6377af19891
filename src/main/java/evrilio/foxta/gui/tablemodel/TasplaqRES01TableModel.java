/*
 * Shows each triangle element result from a RES01Decoder as one row of an eight-column read-only
 * table: number, three coordinates, three numeric values and a status. Nothing is cached, so every
 * count and cell is read from the decoder when it is asked for. Column positions come from the
 * parallel HEADERS and TOOLTIPS arrays, and the index branches in getColumnClass and getValueAt
 * must keep that same order.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES01Decoder;

public class TasplaqRES01TableModel extends ReadOnlyDirectTableModel {

    /**
     * Held by reference, so the row count and cell values follow whatever results the decoder
     * holds at the moment of each call.
     */
    private final RES01Decoder decoder;
    /**
     * The array index is the column index used by every method below, and its length gives the
     * column count.
     */
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_triangle"), Resource.getLabel("x_gravite_triangle"),
        Resource.getLabel("y_gravite_triangle"), Resource.getLabel("z_gravite_triangle"), Resource.getLabel("ei_triangle"),
        Resource.getLabel("nu_triangle"), Resource.getLabel("s_triangle"), Resource.getLabel("etat_triangle")};
    /**
     * Must match HEADERS in length and order so each tooltip lines up with its column.
     */
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("tip_numero_triangle"), Resource.getLabel("tip_x_gravite_triangle"),
        Resource.getLabel("tip_y_gravite_triangle"), Resource.getLabel("tip_z_gravite_triangle"), Resource.getLabel("tip_ei_triangle"),
        Resource.getLabel("tip_nu_triangle"), Resource.getLabel("tip_s_triangle"), Resource.getLabel("tip_etat_triangle")};

    public TasplaqRES01TableModel(RES01Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Every column gets the three-decimal formatter, whatever name is passed in.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * One row per element result; a decoder with no results gives an empty table.
     */
    @Override
    public int getRowCount() {
        return decoder.getElementResultCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String name = null;
        if (isValidColumnIndex(columnIndex)) {
            name = HEADERS[columnIndex];
        }
        return name;
    }

    /**
     * Column 7 is String because getValueAt returns the status as text, column 0 is the Integer
     * element number, and the rest are Double; a rejected index gives null.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> clazz = null;
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                clazz = Integer.class;
            } else if (columnIndex == 7) {
                clazz = String.class;
            } else {
                clazz = Double.class;
            }
        }
        return clazz;
    }

    /**
     * Each column maps to one getter on that row's element result; if the base class rejects
     * either index, the cell is null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                value = decoder.getElementResult(rowIndex).getElementNumber();
            } else if (columnIndex == 1) {
                value = decoder.getElementResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                value = decoder.getElementResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                value = decoder.getElementResult(rowIndex).getZ();
            } else if (columnIndex == 4) {
                value = decoder.getElementResult(rowIndex).getInertiaProduct();
            } else if (columnIndex == 5) {
                value = decoder.getElementResult(rowIndex).getPoissonCoefficient();
            } else if (columnIndex == 6) {
                value = decoder.getElementResult(rowIndex).getArea();
            } else if (columnIndex == 7) {
                // The status enum is shown as its ordinal in text form, so the third constant
                // displays as "2".
                value = "" + decoder.getElementResult(rowIndex).getStatus().ordinal(); //$NON-NLS-1$
            }
        }
        return value;
    }

    /**
     * Returns an empty string for every row.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
