/*
 * Lists the variant's head loads, one row per load, with a 1-based load number followed by
 * vertical force, shear force and moment, the three force columns being editable. Rows are read
 * from and written to the variant on each call, and addRow and removeRow change the variant's load
 * list around firing change events. getAvailableSorters offers ascending and descending orders on
 * each force column, all built on a comparator that scales values by 1000 before comparing.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.semiprof.StandardHeadLoad;

public class SemiprofHeadLoadTableModel extends DirectTableModel
{
    private final SemiprofVariant variant;
    
    /**
     * Columns are number, V, T, M in that order; the indices used by getValueAt, setValueAt, the
     * formatters and the sorters depend on it.
     */
    private static final String[] HEADERS = new String[]{
        Resource.getLabel("numero_chargement_tete"),
        Resource.getLabel("v_symbole"),
        Resource.getLabel("t_symbole"),
        Resource.getLabel("m_symbole")
    };

    private static final String[] TOOLTIPS = new String[]{
        Resource.getLabel("tip_numero_chargement_tete"),
        Resource.getLabel("tip_v_symbole"),
        Resource.getLabel("tip_t_2_symbole"),
        Resource.getLabel("tip_m_2_symbole")
    };

    public SemiprofHeadLoadTableModel(SemiprofVariant variant)
    {
        // The default row has one entry per column: null for the number, which setValueAt never
        // reads, and zeros for the three forces.
        super(new Object[]{null, 0d, 0d, 0d});
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName)
    {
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
        // A NullPointerException while counting, such as when no variant was supplied, is reported
        // as zero rows.
        try
        {
            return this.variant.getHeadLoadCount();
        }
        catch (NullPointerException e)
        {
            return 0;
        }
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
            // Column 0 is the generated row number and cannot be edited.
            return columnIndex > 0;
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
                // The number is the row position plus one, so it follows the row's position rather
                // than the load itself.
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                return this.variant.getHeadLoadAt(rowIndex).getVerticalForce();
            }
            if (columnIndex == 2)
            {
                return this.variant.getHeadLoadAt(rowIndex).getShearForce();
            }
            if (columnIndex == 3)
            {
                return this.variant.getHeadLoadAt(rowIndex).getMoment();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 1)
            {
                // Values are cast to Double; column 0 matches no branch, so any value there,
                // including null, is accepted without effect.
                this.variant.getHeadLoadAt(rowIndex).setVerticalForce((Double)aValue);
            }
            else if (columnIndex == 2)
            {
                this.variant.getHeadLoadAt(rowIndex).setShearForce((Double)aValue);
            }
            else if (columnIndex == 3)
            {
                this.variant.getHeadLoadAt(rowIndex).setMoment((Double)aValue);
            }
            // Fired for each valid cell, including column 0 where nothing was stored.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }
    
    /**
     * Adds a new StandardHeadLoad at the end of the variant's list and fills it through setValueAt
     * column by column, so values needs at least four entries, with entries 1 to 3 being Double;
     * entry 0 is passed too but ignored, which is why the default row can hold null there.
     */
    public Object[] addRow(Object[] values)
    {
        this.variant.addHeadLoad(new StandardHeadLoad());

        for (int j = 0; j < getColumnCount(); j++)
        {
            // The target row is the last one, the load just added.
            setValueAt(values[j], this.variant.getHeadLoadCount() - 1, j);
        }

        // Same four-entry event form as removeRow, with 1 in the last slot where removeRow passes
        // -1.
        fireTableModelChanged(new int[]{this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});

        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The event is fired and the row read before the load is removed, so the returned
            // array holds the deleted load's values.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});

            Object[] row = getRow(rowIndex);

            this.variant.removeHeadLoadAt(rowIndex);

            return row;
        }
        return null;
    }
    
    @Override
    public String getStringForRow(int rowIndex)
    {
        // The load number is left out: only V, T and M are joined, separated by single spaces.
        String s = getStringForCell(rowIndex, 1);
        s += (" " + getStringForCell(rowIndex, 2));
        s += (" " + getStringForCell(rowIndex, 3));
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters()
    {
        // Each sorter names the column it sorts and supplies a comparator; the descending variants
        // below wrap these in ReversedSorter and only override the displayed name.
        Sorter<Double> increasingV = new Sorter<Double>()
        {
            public String getName()
            {
                return Resource.getLabel("trier_v_croissants");
            }
            public int getColumnToSort()
            {
                return 1;
            }
            public Comparator<Double> getComparator()
            {
                return new Comparator<Double>()
                {
                    @Override
                    public int compare(Double o1, Double o2)
                    {
                        // Values are multiplied by 1000 and truncated to int before subtracting,
                        // so differences below one thousandth can compare as equal: 1.2345 and
                        // 1.2341 both become 1234, giving 0, while 2.5 and 2.4999 give 2500 - 2499
                        // = 1.
                        return (int)(1000*o1) - (int)(1000*o2);
                    }
                };
            }
        };
        
        Sorter<Double> increasingT = new Sorter<Double>()
        {
            public String getName()
            {
                return Resource.getLabel("trier_t_croissants");
            }
            public int getColumnToSort()
            {
                return 2;
            }
            public Comparator<Double> getComparator()
            {
                return new Comparator<Double>()
                {
                    @Override
                    public int compare(Double o1, Double o2)
                    {
                        // Same scaled comparison as the V sorter, applied to the shear force
                        // column.
                        return (int)(1000*o1) - (int)(1000*o2);
                    }
                };
            }
        };
        
        Sorter<Double> increasingM = new Sorter<Double>()
        {
            public String getName()
            {
                return Resource.getLabel("trier_m_croissants");
            }
            public int getColumnToSort()
            {
                return 3;
            }
            public Comparator<Double> getComparator()
            {
                return new Comparator<Double>()
                {
                    @Override
                    public int compare(Double o1, Double o2)
                    {
                        // Same scaled comparison again, applied to the moment column.
                        return (int)(1000*o1) - (int)(1000*o2);
                    }
                };
            }
        };
        
        // Six sorters are returned in pairs, ascending then descending, for V, T and M in turn.
        return new Sorter<?>[]
        {
            increasingV,
            new ReversedSorter<Double>(increasingV)
            {
                public String getName()
                {
                    return Resource.getLabel("trier_v_decroissants");
                }
            },
            increasingT,
            new ReversedSorter<Double>(increasingT)
            {
                public String getName()
                {
                    return Resource.getLabel("trier_t_decroissants");
                }
            },
            increasingM,
            new ReversedSorter<Double>(increasingM)
            {
                public String getName()
                {
                    return Resource.getLabel("trier_m_decroissants");
                }
            }
        };
    }
}
