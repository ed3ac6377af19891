package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The model for the migration and friction table, specific to the Taspie module.
 */
public class TaspieMovementAndFrictionTableModel extends DirectTableModel
{
	/**
	 * The headers for the three columns of the friction and migration table
	 */
	private static final String[] HEADERS =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("dep_frot_symbole"),
		Resource.getLabel("frottement_qs")
	};

	/**
	 * The tooltips in the headers of the three columns of the friction and migration table
	 */
	private static final String[] TOOLTIPS =
	{
		null,
		Resource.getLabel("tip_dep_frot_symbole"),
		Resource.getLabel("tip_frottement_qs")
	};

	/** The pile-soil pile that provides the contents */
	private final TaspieVariant variant;

	/**
	 * The index of the currently edited soil
	 */
	private int currentSoilIndex;

	/**
	 * Create a model with the given soil pile.
	 * @param variant The pile-soil pile for this model
	 */
	public TaspieMovementAndFrictionTableModel(TaspieVariant variant)
	{
		// The prototype row gives a default of 0 for the row number and 0.0 for both editable
		// values; it is passed to the parent model.
		super(new Object[] {0, 0.0, 0.0});
		this.variant = variant;
	}

	/**
	 * Get back the number format for the given column name, according to the internal rules.
	 * Returns {@code null} if there is no known rule for the asked column.
	 */
	public Formatter getFormatterFor(String columnName)
	{
		// Columns are matched by their localized header text, so the same label reused elsewhere
		// would get the same format.
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	/**
	 * Change the index of the soil we want to see.
	 * @param currentSoilIndex The new index
	 */
	public void setCurrentSoilIndex(int currentSoilIndex)
	{
		this.currentSoilIndex = currentSoilIndex;
	}

	@Override
	public String[] getTooltips()
	{
		return TOOLTIPS;
	}

	// //// TABLEMODEL INTERFACE //////////////////////////////////////////////////////////////////

	@Override
	public int getRowCount()
	{
		// The row count is 0 unless the soil index lies within the terrain's layers and that layer
		// has a friction-movement list, so a stale index after layers are removed shows an empty
		// table.
		return (currentSoilIndex > -1)
				&& (currentSoilIndex < variant.getTerrain().getSoilLayerCount())
				&& (variant.getFrottementsDeplacementsAt(currentSoilIndex) != null)
				? variant.getFrottementsDeplacementsAt(currentSoilIndex).size() : 0;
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
			return HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0)
				return Integer.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return columnIndex > 0;
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The first column is a 1-based display number computed from the row position, not a
			// stored value, so it is never edited.
			if (columnIndex == 0)
				return rowIndex + 1;
			if (columnIndex == 1)
				return variant.getFrottementsDeplacementsAt(currentSoilIndex).getDeplacementRelatifAt(
						rowIndex);
			if (columnIndex == 2)
				return variant.getFrottementsDeplacementsAt(currentSoilIndex).getFrottementLateralAt(
						rowIndex);
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// Column 0 falls through to no setter but still fires a change event.
			if (columnIndex == 1)
				variant.getFrottementsDeplacementsAt(currentSoilIndex).setDeplacementRelatifAt(
						rowIndex, (Double) aValue);
			else if (columnIndex == 2)
				variant.getFrottementsDeplacementsAt(currentSoilIndex).setFrottementLateralAt(
						rowIndex,
						(Double) aValue);
			fireTableModelChanged(new int[]
			{
				rowIndex,
				rowIndex,
				columnIndex
			});
		}
	}

	// //// DIRECTTABLEMODEL INTERFACE //////////////////////////////////////////////////////////////

	public Object[] addRow(final Object[] values)
	{
		if (currentSoilIndex > -1)
		{
			// A level is appended with zeros first so that the row exists before the loop writes
			// the given values into it through setValueAt.
			variant.getFrottementsDeplacementsAt(currentSoilIndex).addNiveau(0.0, 0.0);
			// Every column, the row number included, is passed to setValueAt; column 0 only fires
			// an event.
			for (int i = 0; i < getColumnCount(); i++)
				setValueAt(values[i], getRowCount() - 1, i);
			// The row index is read again after the insertion, so it points at the new last row.
			fireTableModelChanged(new int[]
			{
				getRowCount() - 1,
				getRowCount() - 1,
				-1,
				1
			});
		}
		return values;
	}

	@Override
	public Object[] removeRow(final int rowIndex)
	{
		if ((currentSoilIndex > -1) && isValidRowIndex(rowIndex))
		{
			// The removal event is fired before the row is read and deleted, so listeners see the
			// row while it still exists.
			fireTableModelChanged(new int[]
			{
				rowIndex,
				rowIndex,
				-1,
				-1
			});
			// The values are captured before removal so the caller gets back what was deleted.
			Object[] values = getRow(rowIndex);
			variant.getFrottementsDeplacementsAt(currentSoilIndex).removeNiveauAt(rowIndex);
			return values;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex)
	{
		String s = getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters()
	{
		return new DirectTableModel.Sorter<?>[0];
	}
}
