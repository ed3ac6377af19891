/*
 * Presents the settlement levels of a TaspieVariant as an editable table. Column 0 shows the row
 * index, and columns 1 to 3 read and write a SettlementLevel's level, ys and sigv. Rows appear
 * only while the variant's imposed-settlement flag is on. addRow, removeRow and setValueAt change
 * the variant's own list and then call fireTableModelChanged, so the model keeps no copy of the
 * data beyond the variant reference. Formatters are chosen by matching header label text rather
 * than column index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieSettlementTableModel extends DirectTableModel implements DynamicDirectTableModel {

    private final TaspieVariant variant;
    private static final String[] HEADERS = { Resource.getLabel("num_header"),
            Resource.getLabel("cote_symbole"), Resource.getLabel("ys_libre_m_header"),
            Resource.getLabel("sigv_kPa_header") };

    private static final String[] TOOLTIPS = { null, Resource.getLabel("tip_cote"),
            Resource.getLabel("ys_libre_m_header_tooltip"), Resource.getLabel("sigv_kPa_header_tooltip") };

    public TaspieSettlementTableModel(TaspieVariant variant) {
        // The superclass gets a template row of one Integer and three Doubles, whose types match
        // what getColumnClass reports.
        super(new Object[] { Integer.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0) });
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // The lookup compares label text, so a caller must pass the exact resolved header string.
        // Column 0 and any unknown name get null.
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (columnName.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (columnName.equals(HEADERS[3]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // While the flag is off, the table reports zero rows even if the list still holds entries,
        // so those entries are hidden but not deleted.
        if (this.variant.isTassementImposeActive())
            return this.variant.getSettlements().size();
        else
            return 0;
    }

    public Object[] addRow(Object[] values) {
        // values[0] is ignored because the number column is derived from position. values[1] to
        // values[3] must be Double, or the cast throws ClassCastException. The new level is
        // appended at the end of the list.
        this.variant.getSettlements().add(
                new SettlementLevel((Double) values[1], (Double) values[2], (Double) values[3]));
        // After the add, getRowCount() - 1 is the new last index; for example, a list that grew to
        // 3 entries reports row 2.
        fireTableModelChanged(new int[] { this.getRowCount() - 1, this.getRowCount() - 1, -1, 1 });
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The row is read before removal so the removed values can be returned to the caller.
            // An invalid index returns null and fires nothing.
            Object[] objects = getRow(rowIndex);
            this.variant.getSettlements().remove(rowIndex);
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            return objects;
        } else
            return null;
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return Integer.class;
            else
                return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex > 0;
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return rowIndex;
            if (columnIndex == 1)
                return this.variant.getSettlements().get(rowIndex).getLevel();
            if (columnIndex == 2)
                return this.variant.getSettlements().get(rowIndex).getYs();
            if (columnIndex == 3)
                return this.variant.getSettlements().get(rowIndex).getSigv();
            return null;
        } else
            return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // A column 0 index matches no branch, yet still reaches the change notification below.
            if (columnIndex == 1)
                this.variant.getSettlements().get(rowIndex).setLevel((Double) aValue);
            else if (columnIndex == 2)
                this.variant.getSettlements().get(rowIndex).setYs((Double) aValue);
            else if (columnIndex == 3)
                this.variant.getSettlements().get(rowIndex).setSigv((Double) aValue);
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // The row text joins columns 1 to 3 with single spaces and leaves out the number column.
        String s = this.getStringForCell(rowIndex, 1);
        s += " " + this.getStringForCell(rowIndex, 2);
        s += " " + this.getStringForCell(rowIndex, 3);
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // With an empty sorter array, no sorting is offered for this table.
        return new Sorter[0];
    }

}
