/*
 * Presents one row per soil layer of the variant's terrain, with pile properties as columns. The
 * layout depends on the pile shape: circular piles show name, cote, module and diameter, and other
 * piles show name, cote, module, surface and perimeter. Headers, tooltips and column count are
 * re-read from the pile on every call, so changing the shape changes the layout. Cells show a
 * variant-wide constant when its flag is set and the layer's own value otherwise. Edits are
 * written to the layer and reported by firing a change event.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The model for the Taspie pile caracteristics table.
 */
public class TaspiePileTableModel extends PassiveDirectTableModel implements
		DynamicDirectTableModel
{
	/** The pile-soil pile that provides the contents */
	private final TaspieVariant variant;

	/**
	 * The headers for the different columns in the pile table.
	 */
	private static final String[] CIRCULAR_PILE_HEADERS =
	{
		Resource.getLabel("name_header"),
		Resource.getLabel("cote_taspie_symbole"),
		Resource.getLabel("module_pieu_symbole"),
		Resource.getLabel("diametre_symbole"),
	};

	/**
	 * The tooltips in the headers of the different columns in the pile table.
	 */
	private static final String[] CIRCULAR_PILE_TOOLTIPS =
	{
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_module_pieu_symbole"),
		Resource.getLabel("tip_diametre_symbole")
	};

	/**
	 * The headers for the different columns in the pile table.
	 */
	private static final String[] ARBITRARY_PILE_HEADERS =
	{
		Resource.getLabel("name_header"),
		Resource.getLabel("cote_taspie_symbole"),
		Resource.getLabel("module_pieu_symbole"),
		Resource.getLabel("surface_symbole"),
		Resource.getLabel("perimetre_symbole")
	};

	/**
	 * The tooltips in the headers of the different columns in the pile table.
	 */
	private static final String[] ARBITRARY_PILE_TOOLTIPS =
	{
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_module_pieu_symbole"),
		Resource.getLabel("tip_surface_symbole"),
		Resource.getLabel("tip_perimetre_symbole")
	};

	/**
	 * Create a model with the given soil pile.
	 * @param variant The soil pile for this model
	 */
	public TaspiePileTableModel(TaspieVariant variant)
	{
		// The variant is kept, not copied, so every read reflects its current terrain and pile.
		this.variant = variant;
	}

	/**
	 * Get back the number format for the given column name, according to the internal rules.
	 * Returns {@code null} if there is no known rule for the asked column.
	 */
	public Formatter getFormatterFor(String columnName)
	{

		// Matching is by label text. Arbitrary headers 1 and 2 use the same labels as circular
		// ones, so these checks cover both layouts.
		if (columnName.equals(CIRCULAR_PILE_HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(CIRCULAR_PILE_HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(CIRCULAR_PILE_HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		// The surface column gets the five-decimal formatter, unlike every other numeric column.
		if (columnName.equals(ARBITRARY_PILE_HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00000;
		if (columnName.equals(ARBITRARY_PILE_HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	/**
	 * The tooltips follow the same shape switch as the headers, so they stay aligned column by
	 * column.
	 */
	@Override
	public String[] getTooltips()
	{
		if (variant.getPile().isCircular())
			return CIRCULAR_PILE_TOOLTIPS;
		else
			return ARBITRARY_PILE_TOOLTIPS;
	}

	// //// TABLEMODEL INTERFACE //////////////////////////////////////////////////////////////////

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			// Column 0 holds the SoilLayer object itself, not its name, which matches what
			// getValueAt returns.
			if (columnIndex == 0)
				return SoilLayer.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public int getColumnCount()
	{
		if (variant.getPile().isCircular())
			return CIRCULAR_PILE_HEADERS.length;
		else
			return ARBITRARY_PILE_HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (variant.getPile().isCircular())
				return CIRCULAR_PILE_HEADERS[columnIndex];
			else
				return ARBITRARY_PILE_HEADERS[columnIndex];
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		// Row count follows the terrain's layer count, so adding or removing layers is done on the
		// terrain, not through this model.
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0)
				return variant.getTerrain().getSoilLayerAt(rowIndex);
			if (columnIndex == 1)
				return variant.getTerrain().getCotationAt(rowIndex);
			if (columnIndex == 2)
			{
				// When the module is constant, every row shows the same variant value and the
				// per-layer module is ignored.
				if (variant.isModuleConstant())
					return variant.getModuleConstant();
				else
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPileModule();
			}
			if (columnIndex == 3)
			{
				// Column 3 means diameter for circular piles and surface otherwise, each with its
				// own constant flag.
				if (variant.getPile().isCircular())
				{
					if (variant.isDiametreConstant())
						return variant.getDiametreConstant();
					else
						return variant.getTerrain().getSoilLayerAt(rowIndex).getPileDiameter();
				}
				else
				{
					if (variant.isSectionConstante())
						return variant.getSectionConstante();
					else
						return variant.getTerrain().getSoilLayerAt(rowIndex).getPileSection();
				}
			}
			if (columnIndex == 4)
			{
				// Only non-circular piles have a perimeter, so a circular pile yields null here.
				if (!variant.getPile().isCircular())
				{
					if (variant.isPerimetreConstant())
						return variant.getPerimetreConstant();
					else
						return variant.getTerrain().getSoilLayerAt(rowIndex).getPilePerimeter();
				}
			}
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// Columns 0 and 1 fall through to false, so name and cote are never editable here.
			if (columnIndex == 2)
				return !variant.isModuleConstant();
			// An editable cell is one whose value comes from the layer, because a constant would
			// hide the edit.
			if (columnIndex == 3 && variant.getPile().isCircular())
				return !variant.isDiametreConstant();
			if (columnIndex == 3 && !variant.getPile().isCircular())
				return !variant.isSectionConstante();
			if (columnIndex == 4)
				return !variant.isPerimetreConstant();
		}
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// Values are cast to Double, as getColumnClass declares for every numeric column.
			if (columnIndex == 2)
				variant.getTerrain().getSoilLayerAt(rowIndex).setPileModule((Double) aValue);
			else if (columnIndex == 3 && (variant.getPile().isCircular()))
				variant.getTerrain().getSoilLayerAt(rowIndex).setPileDiameter((Double) aValue);
			else if (columnIndex == 3 && (!variant.getPile().isCircular()))
				variant.getTerrain().getSoilLayerAt(rowIndex).setPileSection((Double) aValue);
			else if (columnIndex == 4 && (!variant.getPile().isCircular()))
				variant.getTerrain().getSoilLayerAt(rowIndex).setPilePerimeter((Double) aValue);
			fireTableModelChanged(new int[]
			{
				// First row
				rowIndex,
				// Last row
				rowIndex,
				// Modified columns
				columnIndex
			});
		}
	}

	// //// DIRECTTABLEMODEL INTERFACE //////////////////////////////////////////////////////////////

	@Override
	public String getStringForRow(int rowIndex)
	{
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double d;
		// Each layer spans from the cote above it to its own cote; the first layer starts at the
		// terrain's reference cotation. For example, with reference 0 and cotes -3 and -7, row 1
		// spans -3 to -7.
		if (rowIndex == 0)
			d = variant.getTerrain().getReferenceCotation();
		else
			d = variant.getTerrain().getCotationAt(rowIndex - 1);
		try
		{
			// Both bounds use the cote column's formatter so the span reads like the table.
			Formatter f = getFormatterFor(getColumnName(1));
			s +=
					f.valueToString(d)
							+ "~"
							+ f.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		}
		catch (ParseException e)
		{
			// A formatting failure marks both bounds with "#" instead of abandoning the row.
			s += "#~#";
		}
		s += "] " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		// The perimeter is appended only when that column exists.
		if (!variant.getPile().isCircular())
			s += " " + getStringForCell(rowIndex, 4);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters()
	{
		// No sorters are offered, so rows keep the terrain's layer order.
		return new DirectTableModel.Sorter<?>[0];
	}
}
