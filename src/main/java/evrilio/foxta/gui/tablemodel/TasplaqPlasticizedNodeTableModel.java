/*
 * Shows and edits the plasticized node zones held by a TasplaqVariant's plate, with one table row
 * per zone. The column layout follows the plate mode. When the plate is usable in Tasplaq 3D a row
 * holds a row number, min/max X and min/max Y; otherwise it holds only the row number and min/max
 * X. Every read and write goes straight to the plate through getNoeudsPlastiques,
 * addNoeudPlastique and removeNoeudsPlastiques. Each change is then reported with
 * fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * A table model for representing plasticized node zones in a {@link TasplaqVariant}
 */
public class TasplaqPlasticizedNodeTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
    /**
     * Header labels for 3D mode. Array index equals column index, as getColumnName reads them, and
     * each entry lines up with TOOLTIPS_3D.
     */
    private static final String[] HEADERS_3D = 
    { 
        Resource.getLabel("groupe_symbole"),
        Resource.getLabel("minx_symbole"), 
        Resource.getLabel("maxx_symbole"),
        Resource.getLabel("miny_symbole"),
        Resource.getLabel("maxy_symbole")
    };
    
    private static final String[] TOOLTIPS_3D = 
    { 
        Resource.getLabel("tip_groupe_symbole"), 
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
        Resource.getLabel("tip_miny_symbole_element"),
        Resource.getLabel("tip_maxy_symbole_element")
    };
    
    /**
     * The 2D headers are the first three 3D headers, so columns 0 to 2 mean the same thing in both
     * modes.
     */
    private static final String[] HEADERS_2D = 
    { 
        Resource.getLabel("groupe_symbole"),
        Resource.getLabel("minx_symbole"), 
        Resource.getLabel("maxx_symbole")
    };
    
    private static final String[] TOOLTIPS_2D = 
    { 
        Resource.getLabel("tip_groupe_symbole"), 
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
    };
    
    public TasplaqPlasticizedNodeTableModel(TasplaqVariant variant)
    {
        // Default new row: row number 1 and a zone spanning 0 to 1 on X, and also on Y in 3D. Its
        // length matches getColumnCount for the current mode (5 or 3).
        super(new VariantedNewRowProvider<TasplaqVariant>(variant) 
        {
            @Override
            public Object[] getNewRow()
            {
                if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D())
                    return new Object[] { 1, 0.0, 1.0, 0.0, 1.0 };
                else
                    return new Object[] { 1, 0.0, 1.0 };
            }
        }, variant);
    }

    @Override
    public Formatter getFormatterFor(String columnName)
    {
        // Every column gets the same two-decimal formatter; the column name is ignored.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    public Object[] addRow(Object[] values)
    {
        // Zone order is minX, maxX, minY, maxY, the same order as the setZone indexes 0 to 3 used
        // in setValueAt; values[0] (the row number) is not read.
        double[] zone = new double[4];
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            zone[0] = ((Double) values[1]).doubleValue();
            zone[1] = ((Double) values[2]).doubleValue();
            zone[2] = ((Double) values[3]).doubleValue();
            zone[3] = ((Double) values[4]).doubleValue();
        }
        else {
            zone[0] = ((Double) values[1]).doubleValue();
            zone[1] = ((Double) values[2]).doubleValue();
            // In 2D the Y extent is fixed to 0 to 1, the same as the 3D new-row default.
            zone[2] = 0.0;
            zone[3] = 1.0;
        }
        variant.getPlate().addNoeudPlastique(zone);
        // Fired after the plate has grown, so getRowCount() - 1 is the index of the row just
        // added.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }
    @Override
    public String[] getTooltips()
    {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
            return TOOLTIPS_3D;
        else
            return TOOLTIPS_2D;
    }
    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex)) {
            // sending event to listeners BEFORE item is actually deleted
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            // getRow is taken before removeNoeudsPlastiques, so the returned array holds the
            // deleted zone's values.
            Object[] values = getRow(rowIndex);
            variant.getPlate().removeNoeudsPlastiques(rowIndex);
            return values;
        }
        else {
            return null;
        }
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) 
    {
    	// Column 0 is the Integer row number and all other columns are Double; setValueAt casts to
    	// Double on the strength of this.
    	if (isValidColumnIndex(columnIndex)) {
	        if (columnIndex == 0) {
	            return Integer.class;
	        }
	        else {
	            return Double.class;
	        }
		} else {
			return null;
		}
    }

    @Override
    public int getColumnCount()
    {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
            return HEADERS_3D.length;
        else
            return HEADERS_2D.length;
    }
    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex)) {
	        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
	            return HEADERS_3D[columnIndex];
	        else
	            return HEADERS_2D[columnIndex];
		} else {
			return null;
		}
    }
    
    @Override
    public int getRowCount() 
    {
    	try {
    		return variant.getPlate().getNbNoeudsPlastiques();
    	} catch (NullPointerException e) {
    		// no plate available: empty table
    		return 0;
    	}
    }
	
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
	        if (columnIndex == 0) {
	            // The row number comes from the row's position, not from stored data, so removing
	            // row 0 makes the former second row show 1.
	            return rowIndex + 1;
	        }
	        else if (columnIndex == 1) {
	        	// In 2D getColumnCount is 3, so the Y branches for columns 3 and 4 apply only to
	        	// 3D plates.
	        	return variant.getPlate().getNoeudsPlastiques(rowIndex).getMinX();
	        }
	        else if (columnIndex == 2) {
	        	return variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxX();
	        }
	        else if (columnIndex == 3) {
	        	return variant.getPlate().getNoeudsPlastiques(rowIndex).getMinY();
	        }
	        else if (columnIndex == 4) {
	        	return variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxY();
	        }
        }
		
		return null;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Column 0 is derived from the position, so only the coordinate columns can be edited.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        	return columnIndex > 0;
        else
        	return false;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
        	// The cast relies on getColumnClass reporting Double for every editable column.
        	final double value = ((Double) aValue).doubleValue();
        	
            // Keeps min below max. Setting minX to 5 while maxX is 3 moves maxX to 6, and equal
            // values also trigger it: 3 and 3 give maxX 4.
            if (columnIndex == 1) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, value);
                if (value >= variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxX())
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, value + 1.0);
            }
            else if (columnIndex == 2) {
                // The mirror rule for max: setting maxX to 2 while minX is 4 moves minX to 1.
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, value);
                if (value <= variant.getPlate().getNoeudsPlastiques(rowIndex).getMinX())
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, value - 1.0);
            }
            else if (columnIndex == 3) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, value);
                if (value >= variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxY())
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, value + 1.0);
            }
            else if (columnIndex == 4) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, value);
                if (value <= variant.getPlate().getNoeudsPlastiques(rowIndex).getMinY())
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, value - 1.0);
            }
            
            // The event names the edited row as both first and last row, plus the edited column.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }
    
    @Override
    public String getStringForRow(int rowIndex)
    {
    	// The row text comes from the shared getRowZonePrefix, using the zone at the same index in
    	// getZonesNoeudsPlastifies.
    	return getRowZonePrefix(variant, rowIndex, variant.getPlate().getZonesNoeudsPlastifies().get(rowIndex));
    }
    
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters()
    {
        // An empty array: this table offers no sorting.
        return new DirectTableModel.Sorter<?>[0];
    }
}
