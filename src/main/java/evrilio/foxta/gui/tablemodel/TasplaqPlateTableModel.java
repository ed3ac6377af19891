/*
 * Shows and edits the material zones of a TasplaqVariant's plate; each row is a zone extent with
 * its plate modulus, Poisson coefficient and thickness. A 2D plate has six columns: row number,
 * min/max X, modulus, Poisson and thickness. A 3D plate has eight, adding min/max Y after X, and a
 * ninth group column when at least one zone is linked to a producible set. hasGroup is evaluated
 * again on every call, so the column count, names, classes and editability change as soon as a
 * zone's producible set serial is set or cleared. Edits write into the plate's zone objects
 * through getCaracsMeca and are announced with fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * A table model for representing zones in a {@link TasplaqVariant}
 */
public class TasplaqPlateTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
    // Tasplaq3D
    private static final String[] TASPLAQ_3D_HEADERS = 
    { 
			Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), 
			Resource.getLabel("maxx_symbole"),
			Resource.getLabel("miny_symbole"),
			Resource.getLabel("maxy_symbole"),
			Resource.getLabel("module_plaque_symbole"),
			Resource.getLabel("coeff_poisson_header"),
			Resource.getLabel("epaisseur_symbole"),
    };
    
    /**
     * Tooltips indexed like TASPLAQ_3D_HEADERS, one per column.
     */
    private static final String[] TASPLAQ_3D_TOOLTIPS = 
    { 
			Resource.getLabel("tip_zone_symbole"),
			Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element"),
			Resource.getLabel("tip_miny_symbole_element"),
			Resource.getLabel("tip_maxy_symbole_element"),
			Resource.getLabel("tip_module_plaque_symbole"),
			Resource.getLabel("tip_coeff_poisson_symbole"),
			Resource.getLabel("tip_epaisseur_symbole"),
    };
    
	// Tasplaq3D, with group
	private static final String[] TASPLAQ_3D_WITH_GROUP_HEADERS = 
	{ 
			Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), 
			Resource.getLabel("maxx_symbole"),
			Resource.getLabel("miny_symbole"),
			Resource.getLabel("maxy_symbole"),
			Resource.getLabel("module_plaque_symbole"),
			Resource.getLabel("coeff_poisson_header"),
			Resource.getLabel("epaisseur_symbole"),
			Resource.getLabel("groupe_symbole"),
	};
	
	/**
	 * Same as the 3D tooltips plus one for the trailing group column at index 8, which getValueAt,
	 * setValueAt and the sorter address directly.
	 */
	private static final String[] TASPLAQ_3D_WITH_GROUP_TOOLTIPS = 
	{ 
			Resource.getLabel("tip_zone_symbole"),
			Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element"),
			Resource.getLabel("tip_miny_symbole_element"),
			Resource.getLabel("tip_maxy_symbole_element"),
			Resource.getLabel("tip_module_plaque_symbole"),
			Resource.getLabel("tip_coeff_poisson_symbole"),
			Resource.getLabel("tip_epaisseur_symbole"),
			Resource.getLabel("tip_groupe_symbole"),
	};
	
	// Tasplaq2D
    private static final String[] TASPLAQ_2D_HEADERS = 
    { 
			Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), 
			Resource.getLabel("maxx_symbole"),
			Resource.getLabel("module_plaque_symbole"),
			Resource.getLabel("coeff_poisson_header"),
			Resource.getLabel("epaisseur_symbole"),
    };
    
    /**
     * Without the Y columns, modulus, Poisson and thickness move to columns 3 to 5 instead of 5 to
     * 7; getValueAt, setValueAt, addRow and getStringForRow all shift their indexes to match.
     */
    private static final String[] TASPLAQ_2D_TOOLTIPS = 
    { 
			Resource.getLabel("tip_zone_symbole"),
			Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element"),
			Resource.getLabel("tip_module_plaque_symbole"),
			Resource.getLabel("tip_coeff_poisson_symbole"),
			Resource.getLabel("tip_epaisseur_symbole"),
    };
    
    public TasplaqPlateTableModel(TasplaqVariant variant)
    {
        // Default new row sized for the current layout. In 3D with groups a ninth entry "" means
        // no group; in 2D the row has six entries.
        super(new VariantedNewRowProvider<TasplaqVariant>(variant) 
        {
            @Override
            public Object[] getNewRow()
            {
                if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D())
                {
                	if (hasGroup(getVariant()))
                		return new Object[] { 1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, "" };
                	else
                		return new Object[] { 1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0 };
                }
                else {
                    return new Object[] { 1, 0.0, 1.0, 0.0, 0.0, 0.0 };
                }
            }
        }, variant);
    }

    /**
     * Tells if at least one zone has a group (i.e. a producible set) associated with it
     */
    private static boolean hasGroup(TasplaqVariant variant)
    {
    	// Not usable in 2D
    	if (variant.getPlate().getPlateMode().isUsableInTasplaq2D())
    		return false;
    	
        // A serial of 0 means no producible set is linked, so the scan stops at the first non-zero
        // serial; with no zones it returns false.
        for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++)
            if (variant.getPlateZone().getZone(i).getProducibleSetSerial() != 0L)
                return true;
        
        return false;
    }
    
    @Override
    public Formatter getFormatterFor(String columnName)
    {
        // The formatter is picked by comparing header text. The 2D headers use the same labels, so
        // the modulus column gets scientific format in either mode; every other column gets two
        // decimals.
        if (columnName.equals(TASPLAQ_3D_HEADERS[5]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (columnName.equals(TASPLAQ_3D_HEADERS[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (columnName.equals(TASPLAQ_3D_HEADERS[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else
            return GUIFactory.DECIMAL_FORMATTER_00;
    }
    @Override
    public String[] getTooltips()
    {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            // Uses the same mode and group choice as getColumnCount and getColumnName, so
            // tooltips, headers and columns stay aligned.
            if (hasGroup(variant))
                return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
            else
                return TASPLAQ_3D_TOOLTIPS;
        }
        else 
            return TASPLAQ_2D_TOOLTIPS;
    }
    
    @Override
    public int getRowCount() 
    {
    	try {
    		return variant.getPlate().getNbZonesMateriau();
    	} catch (NullPointerException e) {
    		// no plate available: empty table
    		return 0;
    	}
    }
	
    @Override
    public int getColumnCount() 
    {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            if (hasGroup(variant))
                return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
            else
                return TASPLAQ_3D_HEADERS.length;
        }
        else {
            return TASPLAQ_2D_HEADERS.length;            
        }
    }
    @Override
    public String getColumnName(int columnIndex) 
    {
    	if (isValidColumnIndex(columnIndex)) {
	        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
	            if (hasGroup(variant))
	                return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
	            else
	                return TASPLAQ_3D_HEADERS[columnIndex];
	        }
	        else {
	            return TASPLAQ_2D_HEADERS[columnIndex];            
	        }
		} else {
			return null;
		}
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) 
    {
    	if (isValidColumnIndex(columnIndex)) {
	        if (columnIndex == 0) {
	            return Integer.class;
	        }
	        else if (hasGroup(variant) && columnIndex == getColumnCount() - 1) {
	            return String.class;
	        }
	        else {
	            return Double.class;
	        }
		} else {
			return null;
		}
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (hasGroup(variant)) {
        		// With groups the last column is read-only in the table. With 9 columns, only
        		// columns 1 to 7 are editable, although setValueAt still handles column 8.
        		return columnIndex > 0 && columnIndex < getColumnCount() - 1;
        	}
            else {
            	return columnIndex > 0;
            }
        }
        else {
        	return false;
        }
    }
	
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
    	if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
	        if (columnIndex == 0) {
	            // The row number comes from the row's position, so rows renumber after a removal.
	            return rowIndex + 1;            
	        }
	        else if (columnIndex == 1) {
				return variant.getPlate().getCaracsMeca(rowIndex).getMinX();
			}
	        else if (columnIndex == 2) {
				return variant.getPlate().getCaracsMeca(rowIndex).getMaxX();
			}
	        
	        // From column 3 on, the meaning depends on the mode. In 3D columns 3 to 7 are minY,
	        // maxY, modulus, Poisson and thickness; in 2D columns 3 to 5 are modulus, Poisson and
	        // thickness.
	        if (columnIndex == 3) {
	        	if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
	        		return variant.getPlate().getCaracsMeca(rowIndex).getMinY();
	        	else 
	        		return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.MODULE_ZONE);
	        }
	        else if (columnIndex == 4) {
	            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
	                return variant.getPlate().getCaracsMeca(rowIndex).getMaxY();
	            else 
	                return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.NU_ZONE);
	        }
	        else if (columnIndex == 5) {
	            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
	                return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.MODULE_ZONE);
	            else 
	                return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.EPAISSEUR_ZONE);
	        }
	        else if (columnIndex == 6) {
	            // Columns 6 and 7 only exist in 3D, where they are Poisson and thickness.
	            return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.NU_ZONE);
	        }
	        else if (columnIndex == 7) {
	            return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.EPAISSEUR_ZONE);
	        }
	        else if (columnIndex == 8) {
	        	// The stored serial is turned back into a producible set and shown by its 1-based
	        	// position, so the set at index 0 displays "1"; a serial of 0 shows an empty
	        	// string.
	        	long serial = variant.getPlate().getCaracsMeca(rowIndex).getProducibleSetSerial();
		        if (serial != 0)
		        	// the group is shown by its 1-based producible set index
		            return "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(serial)) + 1);
	        	else
		        	return "";
	        }
        }
        
        return null;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
    {
    	if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
	        if (columnIndex == 1) {
	        	// The cast relies on getColumnClass reporting Double for every column except 0 and
	        	// the group column.
	        	final double value = ((Double) aValue).doubleValue();
	        	variant.getPlate().getCaracsMeca(rowIndex).setZone(0, value);
	        	// Keeps minX below maxX. Setting 5 while maxX is 3 moves maxX to 6; the next
	        	// branch mirrors this, so maxX 2 with minX 4 moves minX to 1.
	        	if (value >= variant.getPlate().getCaracsMeca(rowIndex).getMaxX())
	                variant.getPlate().getCaracsMeca(rowIndex).setZone(1, value + 1.0);
	        }
	        else if (columnIndex == 2) {
	        	final double value = ((Double) aValue).doubleValue();
	        	variant.getPlate().getCaracsMeca(rowIndex).setZone(1, value);
	        	if (value <= variant.getPlate().getCaracsMeca(rowIndex).getMinX())
	                variant.getPlate().getCaracsMeca(rowIndex).setZone(0, value - 1.0);
	        }
	        else if (columnIndex == 3) {
	        	final double value = ((Double) aValue).doubleValue();
	            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
	                variant.getPlate().getCaracsMeca(rowIndex).setZone(2, value);
	                // The same ordering rule as for X, applied to the Y extent stored at zone
	                // indexes 2 and 3.
	                if (value >= variant.getPlate().getCaracsMeca(rowIndex).getMaxY())
	                    variant.getPlate().getCaracsMeca(rowIndex).setZone(3, value + 1.0);
	            }
				else {
					// In 2D, column 3 is the modulus, not minY.
					variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.MODULE_ZONE, value);
				}
	        }
	        else if (columnIndex == 4) {
	        	final double value = ((Double) aValue).doubleValue();
	            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
	                variant.getPlate().getCaracsMeca(rowIndex).setZone(3, value);
	                if (value <= variant.getPlate().getCaracsMeca(rowIndex).getMinY())
	                    variant.getPlate().getCaracsMeca(rowIndex).setZone(2, value - 1.0);
	            }
	            else {
	                // In 2D, column 4 is the Poisson coefficient.
	                variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.NU_ZONE, value);
	            }
	        }
	        else if (columnIndex == 5) {
	        	final double value = ((Double) aValue).doubleValue();
	            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
	                variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.MODULE_ZONE, value);
	            }
	            else {
	                // In 2D, column 5 is the thickness; in 3D it is the modulus.
	                variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.EPAISSEUR_ZONE, value);
	            }
	        }
	        else if (columnIndex == 6) {
	            variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.NU_ZONE, (Double) aValue);
	        }
	        else if (columnIndex == 7) {
	            variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.EPAISSEUR_ZONE, (Double) aValue);
	        }
	        else if (columnIndex == 8) {
	        	// Empty text clears the group link by storing serial 0; otherwise the text is
	        	// expected to be a number.
	        	final String s = (String) aValue;
	        	if (s.isEmpty()) {
					variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0L);
	        	}
	        	else {
		        	// the group is given by its 1-based producible set index
					final int index = Integer.parseInt(s) - 1;
			        // Looks the set up by its 0-based index (text "2" gives index 1), while
			        // getValueAt looks it up by serial.
			        final ProducibleSet producibleSet = variant.getPlate().getProducibleSet(index);
			        if (producibleSet != null)
			            variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
			        else
			        {
			        	// An index outside the known sets is logged as a 0-based index against the
			        	// set count, and the zone is left with no group.
			        	Common.getLogger().warn("An invalid producible set index was used (" + index
			        		+ "/" + variant.getPlate().getProducibleSetCount() + ")");
				        variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0L);
			        }
	        	}
	        }
	        
	        // The event names the edited row twice plus the edited column, for every handled
	        // column.
	        fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
    }
    
    public Object[] addRow(Object[] values) 
    {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// The initial contents are overwritten: values[1] to values[4] are copied into minX,
			// maxX, minY and maxY.
			final double[] zone = new double[] { 0.0, 1.0, 0.0, 1.0 };
			for (int i = 0; i < zone.length; i++) {
				zone[i] = ((Double) values[i + 1]).doubleValue();
			}
			// Modulus, Poisson and thickness come from values[5] to values[7]. A group entry at
			// values[8] is not read here.
			variant.getPlate().addCaracsMeca(zone,
					((Double) values[5]).doubleValue(),
					((Double) values[6]).doubleValue(),
					((Double) values[7]).doubleValue(), 0.0);
        }
        else {
        	// In 2D only the X extent comes from the row; Y is fixed to 0 to 1, and modulus,
        	// Poisson and thickness come from values[3] to values[5].
        	final double[] zone = new double[] { ((Double) values[1]).doubleValue(),
        			((Double) values[2]).doubleValue(), 0.0, 1.0 };
            
	        variant.getPlate().addCaracsMeca(zone, 
	        		((Double) values[3]).doubleValue(),
	        		((Double) values[4]).doubleValue(),
	        		((Double) values[5]).doubleValue(), 0.0);
        }
        
		// Fired after the plate has grown, so getRowCount() - 1 is the index of the new zone.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1,
				-1, 1 });
        return values;
    }
    
    @Override
    public Object[] removeRow(int rowIndex)
    {
    	if (isValidRowIndex(rowIndex)) {
	        // sending event to listeners BEFORE item is actually deleted
	        fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
	        // getRow is read before removeCaracsMeca, so the returned array holds the removed
	        // zone's values.
	        final Object[] values = getRow(rowIndex);
	        variant.getPlate().removeCaracsMeca(rowIndex);
	        return values;
        }
        else {
        	return null;
        }
    }
    
    @Override
    public String getStringForRow(int rowIndex)
    {
    	// Appends the modulus, Poisson and thickness cells after the zone prefix. Their columns
    	// are 5, 6 and 7 in 3D but 3, 4 and 5 in 2D.
    	String s = getRowZonePrefix(variant, rowIndex, variant.getPlate().getCaracsMeca(rowIndex));
    	s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 5 : 3);
    	s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 6 : 4);
    	s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 5);
        return s;
    }
    
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters()
    {
    	// A sorter is offered only when the group column exists; otherwise the array is empty.
    	if (hasGroup(variant)) {
	        return new DirectTableModel.Sorter<?>[] 
	        { 
					new DirectTableModel.Sorter<String>() 
	                {
	                    @Override
	                    public String getName()
	                    {
							return Resource.getLabel("trier_groupes_croissants");
	                    }
	                    @Override
	                    public int getColumnToSort()
	                    {
	                        // Index 8 is the group column, which exists only when hasGroup is
	                        // true.
	                        return 8;
	                    }
	                    @Override
	                    public Comparator<String> getComparator()
	                    {
	                        return new Comparator<String>()
	                        {
	                            @Override
	                            public int compare(String o1, String o2)
	                            {
	                            	// rows without group come first, then by ascending group index
	                            	final int i1 = o1.isEmpty() ? -1 : Integer.parseInt(o1) - 1;
	                            	// An empty string maps to -1, so comparing "" with "2" gives
	                            	// -1 - 1 = -2, and "3" against "1" gives 2 - 0 = 2.
	                            	final int i2 = o2.isEmpty() ? -1 : Integer.parseInt(o2) - 1;
	                            	return i1 - i2;
	                            }
	                        };
	                    }
	                } 
	        };
    	}
    	else {
    		return new DirectTableModel.Sorter<?>[0];
    	}
    }
}
