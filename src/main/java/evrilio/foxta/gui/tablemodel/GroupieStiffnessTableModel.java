/*
 * Exposes the stiffness parameters of each pile in a GroupieVariant as an editable Swing table.
 * Each row is one pile: a 1-based number column followed by eight Double columns (mu, rho1 to
 * rho6, gamma), read from and written to the pile object returned by variant.getPile. The row
 * count comes from variant.getPileCount(), so rows follow the variant's piles. Rows cannot be
 * added or removed here. Cell edits write to the pile and then fire a change event through
 * fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupieStiffnessTableModel extends PassiveDirectTableModel {


    /**
     * The only data store: row index i always maps to variant.getPile(i).
     */
    private final GroupieVariant variant;
    /**
     * Header labels in column order. getColumnName, getFormatterFor and the getValueAt/setValueAt
     * branches all depend on this order, so reorder them together.
     */
    private static final String[] HEADERS = new String[]{
            Resource.getLabel("num_header"),
            Resource.getLabel("mu_symbole"),
            Resource.getLabel("ro1_symbole"),
            Resource.getLabel("ro2_symbole"),
            Resource.getLabel("ro3_symbole"),
            Resource.getLabel("ro4_symbole"),
            Resource.getLabel("ro5_symbole"),
            Resource.getLabel("ro6_symbole"),
            Resource.getLabel("gamma_majuscule_symbole")
    };

    /**
     * One tooltip per column, in the same order as HEADERS.
     */
    private static final String[] TOOLTIPS = new String[]{
            Resource.getLabel("tip_numero_pieu"),
            Resource.getLabel("tip_mu_symbole"),
            Resource.getLabel("tip_ro1_symbole"),
            Resource.getLabel("tip_ro2_symbole"),
            Resource.getLabel("tip_ro3_symbole"),
            Resource.getLabel("tip_ro4_symbole"),
            Resource.getLabel("tip_ro5_symbole"),
            Resource.getLabel("tip_ro6_symbole"),
            Resource.getLabel("tip_gamma_symbole")
    };

    /**
     * Unlike the load model, no default row is passed to the superclass.
     */
    public GroupieStiffnessTableModel(GroupieVariant variant) {
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Matched by header text: columns 1 to 8 all get SCIENTIFIC_FORMATTER_000E00, and the
        // number column falls through to null.
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } else if (columnName.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // The row count is read on every call, so piles added to or removed from the variant show
        // up without any event from this model.
        return variant.getPileCount();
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
            // Column 0 holds the row number as an Integer, every other valid column holds a
            // Double, and an invalid index gives null.
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Every column except the derived number column can be edited.
            return columnIndex > 0;
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Computed from the row position, so row index 0 shows 1; the value is not stored
                // on the pile.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.getPile(rowIndex).getMu();
            } else if (columnIndex == 2) {
                return variant.getPile(rowIndex).getRho1();
            } else if (columnIndex == 3) {
                return variant.getPile(rowIndex).getRho2();
            } else if (columnIndex == 4) {
                return variant.getPile(rowIndex).getRho3();
            } else if (columnIndex == 5) {
                return variant.getPile(rowIndex).getRho4();
            } else if (columnIndex == 6) {
                return variant.getPile(rowIndex).getRho5();
            } else if (columnIndex == 7) {
                return variant.getPile(rowIndex).getRho6();
            } else if (columnIndex == 8) {
                return variant.getPile(rowIndex).getGamma();
            }
        }
        return null;
    }

    /**
     * Each value is cast to Double, so any other type throws ClassCastException. Column 0 matches
     * no branch and is ignored, but it still fires an event.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {  //mu
                variant.getPile(rowIndex).setMu((Double) aValue);
            } else if ((columnIndex == 2)) {//rho1
                variant.getPile(rowIndex).setRho1((Double) aValue);
            } else if (columnIndex == 3) {//rho2
                variant.getPile(rowIndex).setRho2((Double) aValue);
            } else if (columnIndex == 4) {//rho3
                variant.getPile(rowIndex).setRho3((Double) aValue);
            } else if (columnIndex == 5) {//rho4
                variant.getPile(rowIndex).setRho4((Double) aValue);
            } else if (columnIndex == 6) {//rho5
                variant.getPile(rowIndex).setRho5((Double) aValue);
            } else if (columnIndex == 7) {//rho6
                variant.getPile(rowIndex).setRho6((Double) aValue);
            } else if (columnIndex == 8) {//gamma
                variant.getPile(rowIndex).setGamma((Double) aValue);
            }
            // The array holds the first row, the last row and the column of the changed cell.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins the eight parameter cells with single spaces and leaves out the row number.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        s += " " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        s += " " + getStringForCell(rowIndex, 7);
        s += " " + getStringForCell(rowIndex, 8);
        return s;
    }

    @SuppressWarnings("AbstractMethodOverridesAbstractMethod")
    @Override
    public Sorter<?>[] getAvailableSorters() {  return new Sorter<?>[0];     }
}
