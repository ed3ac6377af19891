package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.Decoder;

/**
 * The model for the negative friction table, specific to the Taspie module.
 */
public class TaspieNegativefrictionTableModel extends PassiveDirectTableModel implements
		DynamicDirectTableModel
{
	/** The pile-soil pile that provides the contents */
	private final TaspieVariant variant;
	
	/**
	 * The headers for the different columns in the negatve friction table.
	 */
	private static final String[] NEGATIVE_FRICTION_HEADERS =
	{
		Resource.getLabel("name_header"),
		Resource.getLabel("cote_symbole"),
		Resource.getLabel("qsn_mode_header"),
		Resource.getLabel("qsn_kpa_header"),
		Resource.getLabel("ktandelta_header")
	};

	/**
	 * The tooltips in the headers of the different columns in the negative friction table.
	 */
	private static final String[] NEGATIVE_FRICTION_TOOLTIPS =
	{
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_cote_base_couche"),
		Resource.getLabel("qsn_mode_header_tooltip"),
		Resource.getLabel("qsn_kpa_header_tooltip"),
		Resource.getLabel("ktandelta_header_tooltip")
	};

	/**
	 * Create a model with the given soil pile.
	 * @param variant The pile-soil pile for this model
	 */
	public TaspieNegativefrictionTableModel(TaspieVariant variant)
	{
		this.variant = variant;
	}

	/**
	 * Get back the number format for the given column name, according to the internal rules.
	 * Returns {@code null} if there is no known rule for the asked column.
	 */
	public Formatter getFormatterFor(String columnName)
	{
		if (columnName.equals(NEGATIVE_FRICTION_HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(NEGATIVE_FRICTION_HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(NEGATIVE_FRICTION_HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(NEGATIVE_FRICTION_HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	@Override
	public String[] getTooltips()
	{
		return NEGATIVE_FRICTION_TOOLTIPS;
	}

	// //// TABLEMODEL INTERFACE //////////////////////////////////////////////////////////////////

	@Override
	public int getRowCount()
	{
		// There is one row per soil layer of the terrain.
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount()
	{
		return NEGATIVE_FRICTION_HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
			return NEGATIVE_FRICTION_HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0)
				return String.class;
			if (columnIndex == 2)
				return QsnMode.class;
			// Qsn and K tan delta are handed out as StringNumber so that a "-" placeholder can
			// stand in the same column when the value is not applicable.
			if (columnIndex == 3 || columnIndex == 4)
				return StringNumber.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
			return false;

		// The mode is always editable; the other editable column depends on it: column 4 under
		// BY_KTANDELTA, column 3 under IMPOSED, and neither under any other mode.
		if (columnIndex == 2)	// It's about the mode of Qsn calculation, we must have pu edit it
		{
			return true;
		}
		else if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode()
				== QsnMode.BY_KTANDELTA && columnIndex == 4)	// the coeff Ks tan d should ony be editable when Qs is calculated with it
		{
			return true;
		}
		else if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode() == QsnMode.IMPOSED
				&& columnIndex == 3) // same idea if the Qsn is imposed
		{
			return true;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
			return null;
		
		if (columnIndex == 0)
		{
			return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
		}
		if (columnIndex == 1)
			return variant.getTerrain().getCotationAt(rowIndex);
		if (columnIndex == 2)
			return variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode();
		if (columnIndex == 3)
			{
				// Qsn is shown for every mode except BY_KTANDELTA, while under that mode only K
				// tan delta is shown; each returns "-" when hidden.
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode()
						!= QsnMode.BY_KTANDELTA)
					return new StringNumber(Tools.formatValue(variant.getQsn(rowIndex),
						GUIFactory.DECIMAL_FORMATTER_00));
				else
					return "-";
			}
		else if (columnIndex == 4)
		{
			if (variant.getTerrain().getSoilLayerAt(rowIndex).getQsnMode()
					== QsnMode.BY_KTANDELTA)
				return new StringNumber(Tools.formatValue(variant.getKtanDelta(rowIndex),
						GUIFactory.DECIMAL_FORMATTER_00));
			else
				return "-";
		}
		return null;
	}

	/**
	 * Parsing goes through the file decoder so typed values follow the same number rules as file
	 * input.
	 */
	public double stringToDouble(String input) {
		return Decoder.smartParseDouble(input);
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// After a mode change, the whole row's editability and displayed placeholders change,
			// yet the event names only this column.
			if (columnIndex == 2)
				variant.getTerrain().getSoilLayerAt(rowIndex).setQsnMode((QsnMode) aValue);
			else if (columnIndex == 3)
				variant
						.getTerrain()
						.getSoilLayerAt(rowIndex)
						.setQsn(stringToDouble(((StringNumber) aValue).get()));
			else if (columnIndex == 4)
				variant
						.getTerrain()
						.getSoilLayerAt(rowIndex)
						.setKTanDelta(stringToDouble(((StringNumber) aValue).get()));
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

	@Override
	public String getStringForRow(int rowIndex)
	{
		// The row summary shows the layer's top and base levels: the first layer starts at the
		// reference level, each later one at the previous layer's base level.
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double d;
		if (rowIndex == 0)
			d = variant.getTerrain().getReferenceCotation();
		else
			d = variant.getTerrain().getCotationAt(rowIndex - 1);
		try
		{
			// Both levels use the level column's formatter, so the pair reads as e.g.
			// "1.00~-3.00".
			Formatter f = getFormatterFor(getColumnName(1));
			s += f.valueToString(d) + "~" + f.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		}
		catch (ParseException e)
		{
			// A formatting failure leaves "#~#" in place of the level range rather than aborting
			// the summary.
			s += "#~#";
		}
		s += "] " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		s += " " + getStringForCell(rowIndex, 4);
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters()
	{
		return new DirectTableModel.Sorter<?>[0];
	}

}
