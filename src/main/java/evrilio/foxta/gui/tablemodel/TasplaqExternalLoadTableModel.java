/*
 * Presents a variant's external distributed loads as an editable table whose layout depends on the
 * plate mode. In 3D it has eight columns: number, x, y, z, length, width, orientation and density.
 * A ninth group column is added when any load is tied to a producible set. In other modes it has
 * five columns: number, x, z, length and density. The header, tooltip, column count, class and
 * editability queries recompute the mode or hasGroup on each call, and getValueAt and setValueAt
 * map the same column index to different load properties per mode. addRow appends a default load
 * and feeds the given values through setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqExternalLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
	/**
	 * Column order here is the index order used by getValueAt, setValueAt and getStringForRow, and
	 * getFormatterFor matches column names against entries 1 to 7.
	 */
	private static final String[] HEADERS_3D = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("y_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("longueur_charge_symbole"),
		Resource.getLabel("largeur_charge_symbole"),
		Resource.getLabel("orientation_r_symbole"),
		Resource.getLabel("densite_charge_symbole")
	};

	private static final String[] TOOLTIPS_3D = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_y_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_longueur_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_orientation_symbole"),
		Resource.getLabel("tip_densite_charge_symbole")
	};

	/**
	 * Identical to HEADERS_3D plus a trailing group column at index 8, used only while hasGroup is
	 * true.
	 */
	private static final String[] HEADERS_3D_WITH_GROUP = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("y_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("longueur_charge_symbole"),
		Resource.getLabel("largeur_charge_symbole"),
		Resource.getLabel("orientation_r_symbole"),
		Resource.getLabel("densite_charge_symbole"),
		Resource.getLabel("groupe_symbole")
	};

	private static final String[] TOOLTIPS_3D_WITH_GROUP = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_y_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_longueur_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_orientation_symbole"),
		Resource.getLabel("tip_densite_charge_symbole"),
		Resource.getLabel("tip_groupe_symbole")
	};

	/**
	 * In this layout index 2 is the z coordinate and index 3 maps to the load's x length in
	 * getValueAt and setValueAt.
	 */
	private static final String[] HEADERS_2D = {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x_charge_symbole"),
		Resource.getLabel("z_charge_symbole"),
		Resource.getLabel("largeur_charge_2_symbole"),
		Resource.getLabel("densite_charge_symbole")
	};

	private static final String[] TOOLTIPS_2D = {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x_charge_symbole"),
		Resource.getLabel("tip_z_charge_symbole"),
		Resource.getLabel("tip_largeur_charge_symbole"),
		Resource.getLabel("tip_densite_charge_symbole")
	};

	public TasplaqExternalLoadTableModel(TasplaqVariant variant)
	{
		// Default rows match the current column layout: lengths start at 1, other numbers at 0 and
		// the group cell empty, so their size agrees with getColumnCount at creation time.
		super(new VariantedNewRowProvider<TasplaqVariant>(variant)
		{
			@Override
			public Object[] getNewRow()
			{
				if(getVariant().getPlate().getPlateMode().isUsableInTasplaq3D())
				{
					if(hasGroup(getVariant()))
						return new Object[]{ 0, 0d, 0d, 0d, 1d, 1d, 0d, 0d, "" };
					else
						return new Object[]{ 0, 0d, 0d, 0d, 1d, 1d, 0d, 0d };
				}
				else
				{
					// Non-3D row: number 0, x 0, z 0, length 1, density 0.
					return new Object[]{ 0, 0d, 0d, 1d, 0d };
				}
			}
		}, variant);
	}

	/**
	 * True only for a plate not usable in 2D that has at least one load with a nonzero
	 * producible-set serial. Serial 0 means no group, so an all-zero variant keeps the
	 * eight-column layout.
	 */
	private static boolean hasGroup(TasplaqVariant variant)
	{
		if(variant.getPlate().getPlateMode().isUsableInTasplaq2D())
			return false;

		for(int i=0; i<variant.getExternalLoadsGroup().getLoadCount(); i++)
			if(variant.getExternalLoad(i).getProducibleSetSerial() != 0)
				return true;

		return false;
	}

	/**
	 * Formatters are chosen by header text. The 2D headers reuse the 3D labels for x, z and
	 * density, so those match the 3D checks, and only the 2D length label needs its own entry. The
	 * number and group columns get null.
	 */
	@Override
	public Formatter getFormatterFor(String columnName)
	{
		if(columnName.equals(HEADERS_3D[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[6]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(columnName.equals(HEADERS_3D[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		
		else if(columnName.equals(HEADERS_2D[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		
		else
			return null;
	}

	@Override
	public String[] getTooltips()
	{
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
		{
			if(hasGroup(variant))
				return TOOLTIPS_3D_WITH_GROUP;
			else
				return TOOLTIPS_3D;
		}
		else
		{
			return TOOLTIPS_2D;
		}
	}

	@Override
	public int getRowCount()
	{
		// Any NullPointerException while reading the count is reported as zero rows instead of
		// propagating.
		try
		{
			return variant.getExternalLoadCount();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}

	@Override
	public int getColumnCount()
	{
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
		{
			if(hasGroup(variant))
				return HEADERS_3D_WITH_GROUP.length;
			else
				return HEADERS_3D.length;
		}
		else
		{
			return HEADERS_2D.length;
		}
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if(isValidColumnIndex(columnIndex))
		{
			if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
			{
				if(hasGroup(variant))
					return HEADERS_3D_WITH_GROUP[columnIndex];
				else
					return HEADERS_3D[columnIndex];
			}
			else
			{
				return HEADERS_2D[columnIndex];
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// With a group column, the last index holds String and the rest follow the plain rule:
		// column 0 is the Integer row number and every other column is Double, matching the
		// getNewRow defaults.
		if(isValidColumnIndex(columnIndex))
		{
			if(hasGroup(variant))
				return (columnIndex == getColumnCount() - 1) ? String.class : columnIndex == 0 ? Integer.class : Double.class;
			else
				return columnIndex == 0 ? Integer.class : Double.class;
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The row-number column is never editable, and the group column, when present, is also
		// excluded here; every other valid column is editable.
		return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) && (hasGroup(variant) ? (columnIndex > 0 && columnIndex < getColumnCount() - 1) : (columnIndex > 0));
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The number is derived from position, so row index 0 shows 1 and rows renumber after
			// a removal.
			if(columnIndex == 0)
				return rowIndex + 1;
			else if(columnIndex == 1)
				return variant.getExternalLoad(rowIndex).getCoordinates().getX();
			else if(columnIndex == 2)
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					return variant.getExternalLoad(rowIndex).getCoordinates().getY();
				else
					return variant.getExternalLoad(rowIndex).getCoordinates().getZ();
			else if(columnIndex == 3)
			{
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					return variant.getExternalLoad(rowIndex).getCoordinates().getZ();
				else
					return variant.getExternalLoad(rowIndex).getXLength();
			}
			else if(columnIndex == 4)
			{
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					return variant.getExternalLoad(rowIndex).getXLength();
				else
					return variant.getExternalLoad(rowIndex).getCharge();
			}
			else if(columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				return variant.getExternalLoad(rowIndex).getYWidth();
			else if(columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				return variant.getExternalLoad(rowIndex).getOrientation();
			else if(columnIndex == 7 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				return variant.getExternalLoad(rowIndex).getCharge();
			else if(columnIndex == 8)
			{
				// Shows the one-based position of the load's set within the group, so a set at
				// index 2 displays "3"; serial 0 gives an empty string.
				long serial = variant.getExternalLoad(rowIndex).getProducibleSetSerial();
				if(serial != 0)
					return "" + (variant.getExternalLoadsGroup().getIndexOfProducibleSet(variant.getExternalLoadsGroup().getProducibleSet(serial))+1);
				else
					return "";
			}
			else
				return null;
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Values are cast straight to Double or String, so callers must pass the class
		// getColumnClass reports for that column.
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if(columnIndex == 1)
				variant.getExternalLoad(rowIndex).getCoordinates().setX((Double) aValue);
			else if(columnIndex == 2)
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					variant.getExternalLoad(rowIndex).getCoordinates().setY((Double) aValue);
				else
					variant.getExternalLoad(rowIndex).getCoordinates().setZ((Double) aValue);
			else if(columnIndex == 3)
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					variant.getExternalLoad(rowIndex).getCoordinates().setZ((Double) aValue);
				else
					variant.getExternalLoad(rowIndex).setXLength((Double) aValue);
			else if(columnIndex == 4)
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
					variant.getExternalLoad(rowIndex).setXLength((Double) aValue);
				else
					variant.getExternalLoad(rowIndex).setCharge((Double) aValue);
			else if(columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				variant.getExternalLoad(rowIndex).setYWidth((Double) aValue);
			else if(columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				variant.getExternalLoad(rowIndex).setOrientation((Double) aValue);
			else if(columnIndex == 7 && variant.getPlate().getPlateMode().isUsableInTasplaq3D())
				variant.getExternalLoad(rowIndex).setCharge((Double) aValue);
			else if(columnIndex == 8)
			{
				// This reverses the group cell: empty text resets the serial to 0, and text "3"
				// becomes index 2, whose set's serial is stored. An index with no set logs a
				// warning and resets to 0, while non-numeric text makes parseInt throw
				// NumberFormatException.
				String s = (String)aValue;
				if(s.isEmpty())
				{
					variant.getExternalLoad(rowIndex).setProducibleSetSerial(0);
				}
				else
				{
					int index = Integer.parseInt(s)-1;
					ProducibleSet producibleSet = variant.getExternalLoadsGroup().getProducibleSet(index);
					if(producibleSet != null)
						variant.getExternalLoad(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
					else
					{
						Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + variant.getExternalLoadsGroup().getProducibleSetCount() + ")");
						variant.getExternalLoad(rowIndex).setProducibleSetSerial(0);
					}
				}
			}

			// Fired after every valid write, including column 0, which changes nothing.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * Appends a default load, then writes values into it column by column, so values needs at
	 * least getColumnCount entries in table order. The count is re-read on each pass, so values[8]
	 * is written only while the group column is already shown.
	 */
	public Object[] addRow(Object[] values)
	{
		variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(), 1d, 1d, 0d, 0d));
		for(int i=0; i<getColumnCount(); i++)
			setValueAt(values[i], getRowCount() - 1, i);

		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});

		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex)
	{
		if(isValidRowIndex(rowIndex))
		{
			// The event fires and the row is read before the load is removed, so getRow still sees
			// the load whose values are returned.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			variant.removeExternalLoad(rowIndex);

			return values;
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex)
	{
		// Joins formatted cells with spaces, skipping the row number. Outside 3D this gives cells
		// 1 to 4 (x, z, length, density). In 3D it gives cells 1 to 7 plus, for a grouped load, a
		// suffix carrying the same one-based number as the group cell.
		String s = getStringForCell(rowIndex, 1);
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
			s += " " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 2);
		s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 4 : 3);
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
		{
			s += " " + getStringForCell(rowIndex, 5);
			s += " " + getStringForCell(rowIndex, 6);
		}
		s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 4);

		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D())
		{
			long serial = variant.getExternalLoad(rowIndex).getProducibleSetSerial();
			if(serial != 0)
				s += " (" + Resource.getLabel("groupe_n") + (variant.getExternalLoadsGroup().getIndexOfProducibleSet(variant.getExternalLoadsGroup().getProducibleSet(serial))+1) + ")";
		}

		return s;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters()
	{
		// A sorter is offered only when the group column exists, and it sorts column 8.
		if(hasGroup(variant))
			return new DirectTableModel.Sorter<?>[] { new DirectTableModel.Sorter<String>()
			{
				@Override
				public String getName()
				{
					return Resource.getLabel("trier_groupes_croissants");
				}

				@Override
				public int getColumnToSort()
				{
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
							// Empty group text ranks as -1, ahead of every numbered group, so "",
							// "2", "1" sort as "", "1", "2".
							int i1 = o1.isEmpty() ? -1 : Integer.parseInt(o1)-1;
							int i2 = o2.isEmpty() ? -1 : Integer.parseInt(o2)-1;

							return i1 - i2;
						}
					};
				}
			}};
		else
			return new DirectTableModel.Sorter<?>[] {};

	}
}
