/*
 * Presents a Tasseldo variant's soil layers as an editable table. Each row is a layer of the
 * variant's terrain, and the columns are number, name, color, base cotation, X and Y slopes and
 * subdivision count. Every read and write goes straight to the terrain when it is called, so the
 * row count and the cells show its current state. Each cell edit fires a change for that single
 * cell. New rows get a base one unit below the row above, and the database-synchronized flag
 * limits which cells may be edited.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    private final TasseldoVariant variant;

    /**
     * The headers also serve as column keys: getFormatterFor matches on these strings, and their
     * order fixes the column indices used throughout the class.
     */
    private static final String[] LAYERS_HEADERS = { Resource.getLabel("num_header"),
                                                     Resource.getLabel("name_header"),
                                                     Resource.getLabel("couleur_symbole"),
                                                     Resource.getLabel("cote_base_symbole"),
                                                     Resource.getLabel("pente_x_symbole"),
                                                     Resource.getLabel("pente_y_symbole"),
                                                     Resource.getLabel("nb_subdivisions_symbole")};

    /**
     * Kept in the same order as the headers; its length sets the column count.
     */
    private static final String[] LAYERS_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
                                                      Resource.getLabel("name_header_tooltip"),
                                                      Resource.getLabel("tip_couleur_symbole"),
                                                      Resource.getLabel("tip_cote_base_couche"),
                                                      Resource.getLabel("tip_pente_x_symbole"),
                                                      Resource.getLabel("tip_pente_y_symbole"),
                                                      Resource.getLabel("tip_nb_subdivisions_symbole")};

    public TasseldoSoilTableModel(TasseldoVariant variant) {
        // The template holds a placeholder number, the default layer label, a random color, zero
        // base and slopes, and ten subdivisions; addRow replaces the number, color, base and name.
        super(new VariantedNewRowProvider<TasseldoVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                return new Object[] {
                    0,
                    Resource.getLabel("couche"),
                    Tools.getRandomizedColor(),
                    0.0,
                    0.0,
                    0.0,
                    10
                };
            }

        });
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Only the base cotation and the two slope columns get the two-decimal formatter; any
        // other name, including one not in the header list, gets null.
        if(columnName.equals(LAYERS_HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_00;
        if(columnName.equals(LAYERS_HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_00;
        if(columnName.equals(LAYERS_HEADERS[5])) return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }

    public String[] getTooltips() {
        return LAYERS_TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount() {
        return LAYERS_TOOLTIPS.length;
    }

    public String getColumnName(int columnIndex) {
        if(isValidColumnIndex(columnIndex))
            return LAYERS_HEADERS[columnIndex];
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if(isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0 || columnIndex == 6)
                return (Class<?>) Integer.class;
            if(columnIndex == 1)
                return (Class<?>) String.class;
            if(columnIndex == 2)
                return (Class<?>) Color.class;
            return (Class<?>) Double.class;
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // While the variant is synchronized with the database, only base cotation and subdivision
        // count stay editable; otherwise every column except the row number is.
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(variant.isDatabaseSynchronized()) {
                if(columnIndex == 3 || columnIndex == 6) {
                    return true;
                } else {
                    return false;
                }
            } else
                return columnIndex > 0;
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The row number comes from the index and is not stored, so rows renumber themselves
            // after a removal; base cotation comes from the terrain's per-row cotation, not from
            // the layer object.
            if(columnIndex == 0)
                return (rowIndex + 1);
            if(columnIndex == 1)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
            if(columnIndex == 2)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
            if(columnIndex == 3)
                return variant.getTerrain().getCotationAt(rowIndex);
            if(columnIndex == 4)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getXSlope();
            if(columnIndex == 5)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getYSlope();
            if(columnIndex == 6)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch, so a write to it changes nothing, but the change event below
            // still fires.
            if(columnIndex == 1)
                variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            else if(columnIndex == 2)
                variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            else if(columnIndex == 3)
                variant.getTerrain().setCotationAt(rowIndex, (Double) aValue);
            else if(columnIndex == 4)
                variant.getTerrain().getSoilLayerAt(rowIndex).setXSlope((Double) aValue);
            else if(columnIndex == 5)
                variant.getTerrain().getSoilLayerAt(rowIndex).setYSlope((Double) aValue);
            else if(columnIndex == 6) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) aValue);
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    public Object[] addRow(Object[] values) {
        // values[0] is not controlled and not used ; numbers are automatically applied to rows
        if(getRowCount() == 0) {
            values[3] = variant.getTerrain().getReferenceCotation() - 1;
        } else {
            values[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1;
        }
        values[2] = Tools.getRandomizedColor();

        // The layer is created at the derived base. Every column of the last row is then written
        // from values, and the name is overwritten with the default layer label followed by the
        // new row count, e.g. 3 for the third row.
        variant.addSoilAt((Double) values[3]);
        for(int i = 0; i < getColumnCount(); i++)
            setValueAt(values[i], getRowCount() - 1, i);
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);

        // The -1 and 1 match the values of Swing's TableModelEvent ALL_COLUMNS and INSERT
        // constants; removeRow passes -1, -1.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });

        return values;
    }

    public Object[] removeRow(int rowIndex) {
        if(isValidRowIndex(rowIndex)) {
            // The event fires and the row is copied before the layer is removed, so the returned
            // array holds the deleted layer's data.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            variant.removeSoilAt(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Builds "name [top~base]" followed by both slopes and the subdivision count. The top is
        // the terrain reference for the first layer and the previous layer's base otherwise; with
        // a reference of 100 and bases 99 and 97, row 1 spans 99 to 97.
        String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        if(rowIndex == 0)
            topCotation = variant.getTerrain().getReferenceCotation();
        else
            topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
        try {
            Formatter cotationFormatter = getFormatterFor(getColumnName(3));
            s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
        } catch (ParseException e) {
            // A formatting failure puts placeholders in place of both cotations and still keeps
            // the rest of the row text.
            s += "#~#";
        }
        s += "] " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        return s;
    }

    public Sorter<?>[] getAvailableSorters() {
        // Offers one sorter, built on column 3, the base cotation column.
        return new Sorter<?>[] { new SoilSorter(3) };
    }

}
