/*
 * Shows each soil layer of the TasnegVariant's terrain as a row holding a 1-based layer number,
 * its cotation and its additional constraint. Every call reads straight from the terrain with
 * nothing cached here, and setValueAt writes the constraint back to the soil layer before firing a
 * change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

public class TasnegAdditionalConstraintTableModel extends PassiveDirectTableModel {

    private final TasnegVariant variant;

    public TasnegAdditionalConstraintTableModel(TasnegVariant variant) {
        this.variant = variant;
    }

    public Formatter getFormatterFor(String columnName) {
        // Only the cotation and constraint columns get a two-decimal format; the layer number
        // column gets null.
        if      (columnName.equals(HEADERS[1]))     { return GUIFactory.DECIMAL_FORMATTER_00;     }
        else if (columnName.equals(HEADERS[2]))     { return GUIFactory.DECIMAL_FORMATTER_00;     }

        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    /**
     * columnIndex > 1 leaves only column 2, the additional constraint, editable; the number and
     * cotation columns are read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnIndex > 1;
        } else {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        }

        if (columnIndex == 0) {
            // Layer numbers are shown 1-based, so row 0 is layer 1.
            return rowIndex + 1;
        } else if (columnIndex == 1) {
            return variant.getTerrain().getCotationAt(rowIndex);
        } else if (columnIndex == 2) {
            return variant.getTerrain().getSoilLayerAt(rowIndex).getAdditionalConstraint();
        } else {
            return null;
        }

    }

    /**
     * The cast requires aValue to be a Double, matching getColumnClass for column 2; any other
     * type throws ClassCastException. The change event fires for every valid cell, even when the
     * column is not 2 and nothing was written.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return;
        }

        if (columnIndex == 2) {
            variant.getTerrain().getSoilLayerAt(rowIndex).setAdditionalConstraint((Double) aValue);
        }

        fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});

    }

    /**
     * Joins the cotation and constraint cells with a single space and leaves the layer number out.
     */
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        return s;
    }

    /**
     * No sorters are offered, so rows keep the terrain's layer order, which the 1-based numbers
     * follow.
     */
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }

    private static final String[] HEADERS = new String[] {
            Resource.getLabel("couche_tasneg"),
            Resource.getLabel("cote_symbole"),
            Resource.getLabel("ds_symbole")
    };

    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_z_symbole_tasneg"),
            Resource.getLabel("tip_ds_symbole")
    };

}
