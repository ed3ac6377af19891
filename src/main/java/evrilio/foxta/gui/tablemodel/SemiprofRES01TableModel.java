/*
 * Displays the results decoded by a SemiprofRES01Decoder as a read-only table, one row per result,
 * with the element index followed by nine numeric values. Row count and cell values are fetched
 * from the decoder on each call, so the table reflects whatever the decoder holds when it is
 * painted. Formatting alternates by column: columns 2, 4, 6 and 8 use scientific notation, and
 * columns 1, 3, 5, 7 and 9 a decimal format.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES01Decoder;

public class SemiprofRES01TableModel extends ReadOnlyDirectTableModel
{
    private final SemiprofRES01Decoder decoder;
    
    /**
     * Column order is element number, xl, then the kf1, pf1, kf2, pf2, kt1, pt1, kt2, pt2 values;
     * getValueAt and getFormatterFor map indices to these positions, and TOOLTIPS must keep the
     * same order.
     */
    private static final String[] HEADERS = new String[]{
        Resource.getLabel("numero_element"),
        Resource.getLabel("xl_symbole"),
        Resource.getLabel("kf1_symbole"),
        Resource.getLabel("pf1_symbole"),
        Resource.getLabel("kf2_symbole"),
        Resource.getLabel("pf2_symbole"),
        Resource.getLabel("kt1_2_symbole"),
        Resource.getLabel("pt1_2_symbole"),
        Resource.getLabel("kt2_2_symbole"),
        Resource.getLabel("pt2_2_symbole")
    };

    private static final String[] TOOLTIPS = new String[]{
        Resource.getLabel("numero_element_tooltip"),
        Resource.getLabel("tip_xl_symbole"),
        Resource.getLabel("tip_kf1_symbole"),
        Resource.getLabel("tip_pf1_symbole"),
        Resource.getLabel("tip_kf2_symbole"),
        Resource.getLabel("tip_pf2_symbole"),
        Resource.getLabel("tip_kt1_2_symbole"),
        Resource.getLabel("tip_pt1_2_symbole"),
        Resource.getLabel("tip_kt2_2_symbole"),
        Resource.getLabel("tip_pt2_2_symbole")
    };

    public SemiprofRES01TableModel(SemiprofRES01Decoder decoder)
    {
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(String columnName)
    {
        // Selection is by header text, so the element-number column and any unknown name get null.
        if (columnName.equals(HEADERS[1]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[3]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[5]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[7]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[8]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[9]))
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
        // The row count is the decoder's result count, read anew on each call.
        return this.decoder.getResultCount();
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
            // Column 0 is reported as Integer and the nine result values as Double.
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Each branch fetches the result again with getResult(rowIndex); the branch order
            // matches HEADERS.
            if (columnIndex == 0)
            {
                // The element number comes from the decoded result itself, so unlike the row
                // numbers of the other Semiprof tables it need not equal rowIndex + 1.
                return this.decoder.getResult(rowIndex).getElementIndex();
            }
            if (columnIndex == 1)
            {
                return this.decoder.getResult(rowIndex).getXl();
            }
            if (columnIndex == 2)
            {
                return this.decoder.getResult(rowIndex).getKf1();
            }
            if (columnIndex == 3)
            {
                return this.decoder.getResult(rowIndex).getPf1();
            }
            if (columnIndex == 4)
            {
                return this.decoder.getResult(rowIndex).getKf2();
            }
            if (columnIndex == 5)
            {
                return this.decoder.getResult(rowIndex).getPf2();
            }
            if (columnIndex == 6)
            {
                return this.decoder.getResult(rowIndex).getKt1();
            }
            if (columnIndex == 7)
            {
                return this.decoder.getResult(rowIndex).getPt1();
            }
            if (columnIndex == 8)
            {
                return this.decoder.getResult(rowIndex).getKt2();
            }
            if (columnIndex == 9)
            {
                return this.decoder.getResult(rowIndex).getPt2();
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Joins all ten cells, element number included, with single spaces, each formatted by
        // getStringForCell.
        String s = getStringForCell(rowIndex, 0);
        for (int i = 1; i < getColumnCount(); i++)
        {
            s += " ";
            s += getStringForCell(rowIndex, i);
        }
        return s;
    }
}
