/*
 * Edits the list of soil-deforming values belonging to one family as a four-column table of
 * doubles: a level, then the gx, gy and gz values. Rows are the family's SoilDeformingValue
 * entries, read and changed in place through the family by index. Edits, insertions and removals
 * each fire fireTableModelChanged, and addRow reuses setValueAt to fill a freshly appended entry.
 * A single sorter orders rows by the level column, highest first.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;

public class GroupiePlusAdvancedSoilDeformingTableModel extends DirectTableModel {

    private final Family family;
    
	private final GroupieVariant variant;
	
	/**
	 * Column 0 is the level (cotation) and columns 1 to 3 the three components, in the order used
	 * by getValueAt and setValueAt.
	 */
	private static final String[] HEADERS = { Resource.getLabel("cote_gz_symbole"), 
												Resource.getLabel("gx_symbole"), 
												Resource.getLabel("gy_symbole"),
												Resource.getLabel("gz_2_symbole") };

	private static final String[] TOOLTIPS = { Resource.getLabel("tip_cote_gz_symbole"), 
												Resource.getLabel("tip_gx_symbole"), 
												Resource.getLabel("tip_gy_symbole"),
												Resource.getLabel("tip_gz_2_symbole") };

	public GroupiePlusAdvancedSoilDeformingTableModel(Family family, GroupieVariant variant) {
		// The default row is four zero Doubles, matching the single Double column class.
		super(new Object[] { 	Double.valueOf(0.0),
								Double.valueOf(0.0),
								Double.valueOf(0.0),
								Double.valueOf(0.0) });
		this.family = family;
		this.variant = variant;
	}
	
	//-------------------------------------------------------------------------
	
	public Formatter getFormatterFor(String columnName) {
		// The level column uses DECIMAL_FORMATTER_00, and the three component columns share
		// DECIMAL_FORMATTER_0000.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		}
		if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		}
		if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_0000;
		}
		return null;
	}
	
	//-------------------------------------------------------------------------
	
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	//-------------------------------------------------------------------------
	
	public int getRowCount() {
		// Taken from the family on each call, not cached.
		return family.getSoilDeformingValueCount();
	}
	
	//-------------------------------------------------------------------------
	
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	//-------------------------------------------------------------------------
	
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		}
		return null;
	}
	
	//-------------------------------------------------------------------------
	 
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// Double sinon
			return Double.class;
		}
		return null;
	} 
	
	//-------------------------------------------------------------------------
	 
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Every valid cell is editable, including the level column.
			boolean modifierCotes = true;
			return modifierCotes ;
			 // Gere les cotes de G modifiables
		}
		return false;
	}
	
	//-------------------------------------------------------------------------
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) { 
				 // The stored double is boxed so that it matches the Double column class.
				 return Double.valueOf(family.getSoilDeformingValue(rowIndex).getCotation());
				// Z
			}
			if (columnIndex == 1) { 
				return Double.valueOf(family.getSoilDeformingValue(rowIndex).getGx());
				}
			if (columnIndex == 2) { 
				return Double.valueOf(family.getSoilDeformingValue(rowIndex).getGy());
			}
			if (columnIndex == 3) { 
				return Double.valueOf(family.getSoilDeformingValue(rowIndex).getGz());
			}
			// Should never happen
			return null;
		}
		return null;
	}
	
	//-------------------------------------------------------------------------
	 
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// Each value is unboxed from a Double, so a non-Double value throws
				// ClassCastException and null throws NullPointerException.
				family.getSoilDeformingValue(rowIndex).setCotation(((Double)aValue).doubleValue());;
			}
			else if (columnIndex == 1) {
				family.getSoilDeformingValue(rowIndex).setGx(((Double)aValue).doubleValue());;
			}
			else if (columnIndex == 2) {
				family.getSoilDeformingValue(rowIndex).setGy(((Double)aValue).doubleValue());;
			}
			else if (columnIndex == 3) {
				family.getSoilDeformingValue(rowIndex).setGz(((Double)aValue).doubleValue());;
			}
			fireTableModelChanged(new int[] { 	rowIndex, 
												rowIndex,
												columnIndex });
		}
	}
	
	//-------------------------------------------------------------------------
	 
	public Object[] addRow(Object[] values) {
		// A blank entry is appended, then each supplied value is written into the entry at the
		// last index, one setValueAt call and one cell event per column. The array must hold at
		// least four values.
		family.addSoilDeformingValue(new SoilDeformingValue());
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(values[i], family.getSoilDeformingValueCount()-1 , i);
		} 
		fireTableModelChanged(new int[] {	getRowCount() - 1, 
											getRowCount() - 1, 
											-1, 
											1 });
		return values;
	}
	
	//-------------------------------------------------------------------------
	 
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The removal is announced first, and the row values are read before the entry is
			// removed, so the returned array belongs to the removed entry.
			fireTableModelChanged(new int[] {	rowIndex, 
												rowIndex, 
												-1, 
												-1 });
			Object[] row = getRow(rowIndex);
			family.removeSoilDeformingValue(rowIndex);
			return row;
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
	 */
	public String getStringForRow(int rowIndex) {
		// Joins the texts of the four cells with single spaces, level first.
		String s = getStringForCell(rowIndex, 0);
		s += " " + getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		return s;
	}

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // The single sorter applies to column 0, the level.
        return new Sorter[] { new Sorter<Double>() {
            public String getName() {
                return Resource.getLabel("trier_z_decroissants");
            }
            public int getColumnToSort() {
                return 0;
            }
            public Comparator<Double> getComparator() {
                return new Comparator<Double>() {
                    public int compare(Double o1, Double o2) {
                        // Both levels are scaled by 1000 and truncated to int before subtracting,
                        // so a higher level sorts first. For example, o1=2.5 and o2=1.2 give 1200
                        // - 2500 = -1300, placing 2.5 ahead. Levels closer than about 0.001 can
                        // compare equal: 1.0004 and 1.0001 both truncate to 1000.
                        return (int)(o2*1000) - (int)(o1*1000);
                    }};
            }
        }};
    }

}
