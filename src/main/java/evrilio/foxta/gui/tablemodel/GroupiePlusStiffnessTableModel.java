/*
 * Exposes the piles of a GROUPIE PLUS variant as a fixed five-column table: a one-based pile
 * number followed by the four stiffness values kx, ky, cx and cy. There is one row per pile of the
 * variant. Reads and edits go straight to the pile objects, and each edit fires a single-cell
 * change event. getStringForRow joins the four stiffness cells, and no sorting is offered.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Modèle de la table de description des raideurs des pieux d'un variant GROUPIE PLUS.
 *
 */
public class GroupiePlusStiffnessTableModel extends PassiveDirectTableModel
{
	/**
	 * Source of the row count and of every pile read or written.
	 */
	private final GroupieVariant variant;
	
		
	/**
	 * Index order is relied on by getValueAt, setValueAt and getFormatterFor: 0 is the number, 1
	 * to 4 are kx, ky, cx and cy.
	 */
	private static final String[] HEADERS =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("kx_symbole"),
		Resource.getLabel("ky_symbole"),
		Resource.getLabel("cx_symbole"),
		Resource.getLabel("cy_symbole")
	};

	private static final String[] TOOLTIPS =
	{
		Resource.getLabel("tip_numero_pieu"),
		Resource.getLabel("tip_kx_symbole"),
		Resource.getLabel("tip_ky_symbole"),
		Resource.getLabel("tip_cx_symbole"),
		Resource.getLabel("tip_cy_symbole")
	};
	
	public GroupiePlusStiffnessTableModel (GroupieVariant variant)
	{
		this.variant = variant;
	}
	
	/**
	 * All four stiffness columns use scientific notation; the number column gets null.
	 */
	@Override
	public Formatter getFormatterFor(String columnName)
	{
		if (columnName.equals(HEADERS[1])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[2])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[3])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[4])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		return null;
	}

	public String[] getTooltips()
	{
		return TOOLTIPS;
	}
	
	public int getRowCount()
	{
		return variant.getPileCount();
	}

	public int getColumnCount()
	{
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			return HEADERS[columnIndex];
		}
		
		return null;
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0) return Integer.class;
			return Double.class;
		}
		
		return null;
	}

	/**
	 * Only the derived pile number (column 0) is read-only.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			return columnIndex > 0;
		}
		
		return false;
	}	
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The displayed number is the row index plus one; it is not stored on the pile.
			if (columnIndex == 0) return rowIndex + 1;
			else if (columnIndex == 1) return variant.getPile(rowIndex).getKx();
			else if (columnIndex == 2) return variant.getPile(rowIndex).getKy();
			else if (columnIndex == 3) return variant.getPile(rowIndex).getCx();
			else if (columnIndex == 4) return variant.getPile(rowIndex).getCy();
		}
		
		return null;
	}
	
	/**
	 * Values must be Double for columns 1 to 4. A column-0 write stores nothing but still fires
	 * the change event.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 1)
			{
				variant.getPile(rowIndex).setKx((Double)aValue);
			}
			else if (columnIndex == 2)
			{
				variant.getPile(rowIndex).setKy((Double)aValue);
			}
			else if (columnIndex == 3)
			{
				variant.getPile(rowIndex).setCx((Double)aValue);
			}
			else if (columnIndex == 4)
			{
				variant.getPile(rowIndex).setCy((Double)aValue);
			}
			
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}
	
	/**
	 * Joins the four stiffness cells with spaces; the pile number is left out.
	 */
	public String getStringForRow(int rowIndex)
	{
		String s = "";
		s = s + getStringForCell(rowIndex, 1);
		s = s + " " + getStringForCell(rowIndex, 2);
		s = s + " " + getStringForCell(rowIndex, 3);
		s = s + " " + getStringForCell(rowIndex, 4);
		return s;
	}

	/**
	 * An empty array, so the table offers no sorting.
	 */
	public DirectTableModel.Sorter<?>[] getAvailableSorters()
	{
		return new DirectTableModel.Sorter[]{};
	}
}
