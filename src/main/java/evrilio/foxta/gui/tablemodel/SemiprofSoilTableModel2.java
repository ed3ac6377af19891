/*
 * Exposes the soil layers of a semiprof variant's terrain as a table. Each cell is read from, and
 * written to, the terrain and its layers at the moment of the call, so the model keeps no copy of
 * the data. The row count follows the terrain's layer count, and the nine headers, tooltips,
 * column classes and formatters line up by index. setValueAt writes into a layer, or into the
 * terrain for the base cotation, then fires a change event for that cell. getStringForRow builds a
 * one-line summary from the layer's cotation interval and the formatted values of columns 4 to 8.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofSoilTableModel2 extends PassiveDirectTableModel implements DynamicDirectTableModel {

	/**
	 * Sole source of data: each accessor calls variant.getTerrain() again rather than caching the
	 * terrain.
	 */
	private final SemiprofVariant variant;

	/**
	 * The order here fixes the column index used everywhere else: 0 number, 1 name, 2 colour, 3
	 * base cotation, and 4 to 8 the kt, pt and perimeter values.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("kt1_2_symbole"),
		Resource.getLabel("pt1_2_symbole"),
		Resource.getLabel("kt2_2_symbole"),
		Resource.getLabel("pt2_2_symbole"),
		Resource.getLabel("perimetre_equivalent_symbole"),
	};

	/**
	 * Must stay parallel to HEADERS, with one tooltip per column.
	 */
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_kt1_2_symbole"),
		Resource.getLabel("tip_pt1_2_symbole"),
		Resource.getLabel("tip_kt2_2_symbole"),
		Resource.getLabel("tip_pt2_2_symbole"),
		Resource.getLabel("tip_perimetre_equivalent_symbole")
	};

	public SemiprofSoilTableModel2(SemiprofVariant variant) {
		super();
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Columns are matched by header text, not by index, and columns 0 to 2 fall through to
		// null. The cotation, pt and perimeter columns use DECIMAL_FORMATTER_00, and the kt
		// columns use scientific notation.
		if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[4]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[6]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[8]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return Integer.class;
			if (columnIndex == 1)
				return String.class;
			if (columnIndex == 2)
				return Color.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Only columns 4 to 8 can be edited from the table, so number, name, colour and base
			// cotation stay read-only here, though setValueAt still handles columns 1 to 3 when
			// called directly.
			return columnIndex > 3;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 is a 1-based position (row 0 shows 1), not a stored value. Column 3 comes
			// from the terrain rather than from the layer.
			if (columnIndex == 0)
				return rowIndex+1;
			else if (columnIndex == 1)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			else if (columnIndex == 2)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			else if (columnIndex == 3)
				return variant.getTerrain().getCotationAt(rowIndex);
			else if (columnIndex == 4)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getKt1();
			else if (columnIndex == 5)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPt1();
			else if (columnIndex == 6)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getKt2();
			else if (columnIndex == 7)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPt2();
			else if (columnIndex == 8)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getEquivalentPerimeter();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Layers are cast to StandardSoilLayer to reach their setters, so a layer of another
			// type throws ClassCastException, and aValue must already be of the column class
			// (String, Color or Double). Column 0 matches no branch and changes nothing, yet still
			// reaches the event below.
			if (columnIndex == 1)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setName((String)aValue);
			else if (columnIndex == 2)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setColor((Color)aValue);
			else if (columnIndex == 3)
				variant.getTerrain().setCotationAt(rowIndex, (Double)aValue);
			else if (columnIndex == 4)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setKt1((Double)aValue);
			else if (columnIndex == 5)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setPt1((Double)aValue);
			else if (columnIndex == 6)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setKt2((Double)aValue);
			else if (columnIndex == 7)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setPt2((Double)aValue);
			else if (columnIndex == 8)
				((StandardSoilLayer)variant.getTerrain().getSoilLayerAt(rowIndex)).setEquivalentPerimeter((Double)aValue);

			// Passes the edited row twice, followed by the column, so only that single cell is
			// reported.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {

		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double topCotation;
		// The top of a layer is the reference cotation for the first row, otherwise the base
		// cotation of the layer above. For example, with reference 0.0 and bases -2.5 and -6.0,
		// row 1 spans -2.5 to -6.0.
		if (rowIndex == 0)
			topCotation = variant.getTerrain().getReferenceCotation();
		else
			topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
		try {
			// Reuses the column 3 formatter so the interval prints like the base cotation column.
			// A ParseException from either value replaces the whole interval with #~#.
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s = s + cotationFormatter.valueToString(topCotation) + "~" +
				cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		} catch (ParseException e) {
			s = s + "#~#";
		}
		s = s + "]";
		// Appends columns 4 onward, each already formatted by getStringForCell, separated by
		// single spaces.
		for (int i=4; i<this.getColumnCount(); i++) {
			s = s + " " + getStringForCell(rowIndex, i);
		}

		return s;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// An empty array means no sorting is offered for this table.
		return new DirectTableModel.Sorter<?>[0];
	}
}
