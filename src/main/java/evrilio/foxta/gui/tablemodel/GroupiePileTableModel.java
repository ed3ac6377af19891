/*
 * Exposes the piles of a groupie variant as an editable eight-column table: row number, family,
 * the two coordinates, diameter, alpha, beta and link type. Every read and write goes straight to
 * the variant's Pile objects, and the model holds only the variant reference. Each successful
 * edit, insertion or removal is followed by a fireTableModelChanged call with an int array
 * describing the touched rows. addRow builds a new pile and fills it by replaying setValueAt over
 * every column, so both methods must agree on column order.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupiePileTableModel extends DirectTableModel {
	
	private final GroupieVariant variant;

	/**
	 * The column order set here is the one used by getValueAt, setValueAt, getColumnClass and the
	 * constructor's default row. Reordering one means reordering all of them.
	 */
	private static final String[] HEADERS = { Resource.getLabel("num_header"),
												Resource.getLabel("famille_symbole"), 
												Resource.getLabel("xp_symbole"),
												Resource.getLabel("yp_symbole_2"), 
												Resource.getLabel("diametre_symbole_2"), 
												Resource.getLabel("alpha_symbole"), 
												Resource.getLabel("beta_symbole"), 
												Resource.getLabel("kl_symbole") };

	private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_pieu"),
												Resource.getLabel("tip_famille_symbole"), 
												Resource.getLabel("tip_xp_symbole"),
												Resource.getLabel("tip_yp_symbole_2"), 
												Resource.getLabel("tip_diametre_symbole"), 
												Resource.getLabel("tip_alpha_symbole"),
												Resource.getLabel("tip_beta_symbole"),
												Resource.getLabel("tip_kl_symbole") };

    public GroupiePileTableModel(GroupieVariant variant) {
        // The default row is passed to the parent as one value per column. Its types match
        // getColumnClass: an Integer, a Family, five Doubles and a Pile.LinkType.
        super(new Object[] { Integer.valueOf(0), 
        					 Family.WITHOUT_FAMILY, 
        					 Double.valueOf(0.0), 
        					 Double.valueOf(0.0), 
        					 Double.valueOf(0.0), 
        					 Double.valueOf(0.0), 
        					 Double.valueOf(0.0), 
        					 Pile.LinkType.PIEU_ENCASTRE });
        
        this.variant = variant;
    }
    
    //-------------------------------------------------------------------------
    
    public Formatter getFormatterFor(String columnName) {
        // Position, diameter and the last column use DECIMAL_FORMATTER_00, while alpha and beta
        // use DECIMAL_FORMATTER_0. The row-number column matches nothing and gets null.
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }
    
    //-------------------------------------------------------------------------
    
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    
    //-------------------------------------------------------------------------
    
    public int getRowCount() {
        // Read live from the variant, so piles added or removed elsewhere show up on the next
        // call.
        return variant.getPileCount();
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
            // Only columns 0, 1 and 7 are non-Double. Any other valid index, 2 to 6, falls through
            // to Double.
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (columnIndex == 1) {
                return Family.class;
            }
            if (columnIndex == 7) {
                return Pile.LinkType.class;
            }
            // Double sinon
            return Double.class;
        }
        return null;
    }
    
    //-------------------------------------------------------------------------
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Everything except the row-number column is editable. Column 0 is computed from the
            // index and has no setter in setValueAt.
            return columnIndex > 0;
        }
        return false;
    }
    
    //-------------------------------------------------------------------------
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The number is derived from the position, not stored: row index 0 shows 1, and
                // index 4 shows 5. Removing a pile therefore renumbers every pile after it.
                return Integer.valueOf(rowIndex + 1);
            }
            if (columnIndex == 1) {
                return variant.getPile(rowIndex).getFamily();
            }
            if (columnIndex == 2) {
                return Double.valueOf(variant.getPile(rowIndex).getCoordinates().getX());
            }
            if (columnIndex == 3) {
                return Double.valueOf(variant.getPile(rowIndex).getCoordinates().getY());
            }
            if (columnIndex == 4) {
                return Double.valueOf(variant.getPile(rowIndex).getDiameter());
            }
            if (columnIndex == 5) {
                return Double.valueOf(variant.getPile(rowIndex).getAlpha());
            }
            if (columnIndex == 6) {
                return Double.valueOf(variant.getPile(rowIndex).getBeta());
            }
            if (columnIndex == 7) {
				return variant.getPile(rowIndex).getLinkType();
            }
            // Should never happen
            return null;
        }
        return null;
    }
    
    //-------------------------------------------------------------------------

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Values are cast to the type that getColumnClass reports. A value of another type
            // throws ClassCastException, and null throws NullPointerException on the Double
            // columns when unboxed. Column 0 has no branch, so writing to it changes nothing.
            if (columnIndex == 1) {
                variant.getPile(rowIndex).setFamily((Family)aValue);
            }
            else if (columnIndex == 2) {
                variant.getPile(rowIndex).getCoordinates().setX(((Double) aValue).doubleValue());
            }
            else if (columnIndex == 3) {
                variant.getPile(rowIndex).getCoordinates().setY(((Double) aValue).doubleValue());
            }
            else if (columnIndex == 4) {
                variant.getPile(rowIndex).setDiameter(((Double) aValue).doubleValue());
            }
            else if (columnIndex == 5) {
                variant.getPile(rowIndex).setAlpha(((Double) aValue).doubleValue());
            }
            else if (columnIndex == 6) {
                variant.getPile(rowIndex).setBeta(((Double) aValue).doubleValue());
            }
            else if (columnIndex == 7) {
				variant.getPile(rowIndex).setLinkType((Pile.LinkType)aValue);
            }
            // Fired for any valid cell, including column 0 where nothing was written, as a
            // three-element array of row, row and column.
            fireTableModelChanged(new int[] { rowIndex,
                                              rowIndex,
                                              columnIndex});
        }
    }
    
    //-------------------------------------------------------------------------

    public Object[] addRow(Object[] values) {
        // A new pile is created first, then each default value is written into the last row index
        // through setValueAt. That replay fires one single-cell event per column, including column
        // 0, whose value is dropped.
        variant.createAndAddNewPile();
        
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        
        // After the cell events, a four-element event with -1 as the column and 1 as the last
        // entry announces the added row.
        fireTableModelChanged(new int[] { getRowCount() - 1,
                                          getRowCount() - 1,
                                          -1,
                                          1});

        return values;
    }
    
    //-------------------------------------------------------------------------

    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {

            // The removal event is fired while the pile is still present. Its row values are then
            // read through getRow before removePile, so the returned array describes the removed
            // pile.
            fireTableModelChanged(new int[] { rowIndex,
                                              rowIndex,
                                              -1,
                                              -1 });

            Object[] values = getRow(rowIndex);
            variant.removePile(rowIndex);

            return values;
        }

        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see evrilio.common.model.DirectTableModel#getStringForRow(int) 
     */
    public String getStringForRow(int rowIndex) {
        String s = "";
        Pile pieu = variant.getPile(rowIndex);
        // The family name is prefixed in brackets only when the pile has a family. For example, a
        // pile in family A gives "[A] " followed by the cell texts of columns 2 to 7 separated by
        // spaces. The row-number column is never included.
        if (pieu.getFamily() != Family.WITHOUT_FAMILY) {
            s += "["+pieu.getFamilyName()+"] ";
        }
        s+= getStringForCell(rowIndex, 2);
        s+= " " + getStringForCell(rowIndex, 3);
        s+= " " + getStringForCell(rowIndex, 4);
        s+= " " + getStringForCell(rowIndex, 5);
        s+= " " + getStringForCell(rowIndex, 6);
        s+= " " + getStringForCell(rowIndex, 7);
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // An empty array, so no sort order is offered for piles.
        return new Sorter[] { };
    }

}
