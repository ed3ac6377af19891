/*
 * Shows one row per soil layer of the variant's terrain, giving the layer's top and base cotations
 * and the distributed load density at its top and base, with only the two load columns editable.
 * The model stores nothing but the variant and reads the terrain on every call, so terrain changes
 * show on the next repaint and edits in columns 3 and 4 go straight to the soil layer. Cotations
 * are shared between adjacent rows: the base of one layer is the top of the next.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofDistributedLoadTableModel extends PassiveDirectTableModel
{
    private final SemiprofVariant variant;
    
    /**
     * Column order is number, top cotation, base cotation, top load, base load; getValueAt,
     * setValueAt, isCellEditable and getFormatterFor all rely on these positions, and TOOLTIPS
     * follows the same order.
     */
    private static final String[] HEADERS = new String[]{
        Resource.getLabel("num_header"),
        Resource.getLabel("cote_toit_symbole"),
        Resource.getLabel("cote_base_symbole_2"),
        Resource.getLabel("charge_toit_2_symbole"),
        Resource.getLabel("charge_base_2_symbole")
    };

    private static final String[] TOOLTIPS = new String[]{
        Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_toit_symbole"),
        Resource.getLabel("tip_cote_base_symbole_2"),
        Resource.getLabel("p1_kN_ml_tooltip"),
        Resource.getLabel("p2_kN_ml_tooltip")
    };

    public SemiprofDistributedLoadTableModel(SemiprofVariant variant)
    {
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName)
    {
        // Formatters are chosen by comparing header text, so the name passed must be one of
        // HEADERS; the number column and any unknown name get null.
        if (columnName.equals(HEADERS[1]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount()
    {
        // One row per soil layer, with the count read from the terrain each time.
        return this.variant.getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Only the top and base load densities, columns 3 and 4, are editable; number and
            // cotations are derived from the terrain.
            return columnIndex >= 3;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                // Row numbers are shown 1-based: row index 0 displays 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                // The top of the first layer is the terrain's reference cotation; for any later
                // row it is the base of the row above. For row 2 the top is getCotationAt(1) and
                // the base, in column 2, is getCotationAt(2).
                if (rowIndex == 0)
                {
                    return this.variant.getTerrain().getReferenceCotation();
                }
                else
                {
                    return this.variant.getTerrain().getCotationAt(rowIndex - 1);
                }
            }
            if (columnIndex == 2)
            {
                return this.variant.getTerrain().getCotationAt(rowIndex);
            }
            if (columnIndex == 3)
            {
                return this.variant.getTerrain().getSoilLayerAt(rowIndex).getDistributedLoadTopDensity();
            }
            if (columnIndex == 4)
            {
                return this.variant.getTerrain().getSoilLayerAt(rowIndex).getDistributedLoadBaseDensity();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 3)
            {
                // Cast to Double, so values for the load columns must arrive as non-null Double.
                this.variant.getTerrain().getSoilLayerAt(rowIndex).setDistributedLoadTopDensity((Double)aValue);
            }
            else if (columnIndex == 4)
            {
                this.variant.getTerrain().getSoilLayerAt(rowIndex).setDistributedLoadBaseDensity((Double)aValue);
            }
            // For the other valid columns nothing is stored, but this event is still fired.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Builds "[top~base] topLoad baseLoad", with both cotations formatted by the column 1
        // formatter and the loads by getStringForCell.
        String s = "";
        
        s += "[";
        double topCotation;
        // Top cotation follows the same rule as column 1 of getValueAt.
        if (rowIndex == 0)
        {
            topCotation = variant.getTerrain().getReferenceCotation();
        }
        else
        {
            topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
        }
        try
        {
            Formatter cotationFormatter = getFormatterFor(getColumnName(1));
            s += (cotationFormatter.valueToString(topCotation));
            s += "~";
            s += (cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex)));
        }
        catch (ParseException e)
        {
            // If either cotation fails to format, both are replaced by the placeholder "#~#" and
            // the load part is still appended.
            s += "#~#";
        }
        s += "] ";
        s += getStringForCell(rowIndex, 3);
        s += " ";
        s += getStringForCell(rowIndex, 4);
        return s;
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters()
    {
        // No sorting is offered; rows keep the terrain's layer order.
        return new DirectTableModel.Sorter<?>[0];
    }
}
