/*
 * Shows the soil layers of a TaspieVariant's terrain as a read-only two-column table of layer name
 * and the terrain's cotation at the same index. Row count and cell values are read from the
 * terrain on every call, so the table follows layer changes without keeping a copy. Only the
 * cotation column gets a two-decimal formatter, found by matching header label text.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieSoil2TableModel extends ReadOnlyDirectTableModel {

    private final TaspieVariant variant;
    private static final String[] HEADERS = { Resource.getLabel("name_header"),
            Resource.getLabel("cote_taspie_symbole") };
    private static final String[] TOOLTIPS = { Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_cote_base_couche") };

    public TaspieSoil2TableModel(TaspieVariant variant) {
        super();
        this.variant = variant;
    }

    public Formatter getFormatterFor(String columnName) {
        // The match is on the resolved label string, so the name column and any other name get
        // null.
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // The count is read fresh on each call, so added or removed layers show up at the next
        // repaint.
        return this.variant.getTerrain().getSoilLayerCount();
    }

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
                return String.class;
            else
                return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return this.variant.getTerrain().getSoilLayerAt(rowIndex).getName();
            // The cotation comes from the terrain by row index, not from the layer object used in
            // column 0.
            if (columnIndex == 1)
                return this.variant.getTerrain().getCotationAt(rowIndex);
            return null;
        } else
            return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row yields an empty string, so row text carries no cell data for this table.
        return "";
    }

}
