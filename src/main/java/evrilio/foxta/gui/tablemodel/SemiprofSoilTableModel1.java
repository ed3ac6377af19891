/*
 * Gives an editable view of the soil layers in the terrain of a SemiprofVariant, one row per
 * layer. The columns are a one-based number, name, color, base cotation, kf1, pf1, kf2, pf2 and
 * equivalent diameter. Reads and writes go directly to the terrain and its StandardSoilLayer
 * objects, and each edit fires a change event. addRow and removeRow change the terrain itself. A
 * new layer is placed 1.0 below the current lowest base, or 1.0 below the reference cotation when
 * the terrain is empty. When the variant is database-synchronized, only the base cotation and
 * diameter columns can be edited.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Modèle de la liste des couches de terrain (SEMI_PROF, avec KF).
 */
public class SemiprofSoilTableModel1 extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * Owns the terrain that all rows read from and write to.
	 */
	private final SemiprofVariant variant;

	/**
	 * Array index equals column index. Column 3 is the layer's base cotation, which the terrain
	 * stores separately from the layer.
	 */
	private static final String[] HEADERS = {
		Resource.getLabel("num_header"), //$NON-NLS-1$
		Resource.getLabel("name_header"), //$NON-NLS-1$
		Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("kf1_symbole"), //$NON-NLS-1$
		Resource.getLabel("pf1_symbole"), //$NON-NLS-1$
		Resource.getLabel("kf2_symbole"), //$NON-NLS-1$
		Resource.getLabel("pf2_symbole"), //$NON-NLS-1$
		Resource.getLabel("diametre_equivalent_symbole") //$NON-NLS-1$
	};

	/**
	 * Parallel to HEADERS, one tooltip for each column.
	 */
	private final static String[] TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
		Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_couleur_symbole_modifiable"), //$NON-NLS-1$
		Resource.getLabel("tip_cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_kf1_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_pf1_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_kf2_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_pf2_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_diametre_equivalent_symbole") }; //$NON-NLS-1$

	public SemiprofSoilTableModel1(SemiprofVariant variant) {

		// Passes the superclass a template row with the same nine column types as HEADERS: the
		// number 0, the base layer label, a random color and six zero doubles.
		super(new Object[] {
			Integer.valueOf(0),
			Resource.getLabel("couche"), //$NON-NLS-1$
			Tools.getRandomizedColor(),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0)
		});
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {

		// Chosen by label. kf1 and kf2 use scientific notation. The cotation, pf1, pf2 and
		// diameter use two decimals. The number, name and color columns get null.
		if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		return null;
	}

	@Override
	public String[] getTooltips() {

		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {

		// The row count is the terrain's layer count, so layers added or removed elsewhere change
		// the table without any event from this model.
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {

		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {

		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		if (!isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			return Integer.class;
		} else if (columnIndex == 1) {
			return String.class;
		} else if (columnIndex == 2) {
			return Color.class;
		} else {
			return Double.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return false;
		}
		// With database synchronization on, only column 3 (base cotation) and column 8 (diameter)
		// stay editable.
		if (variant.isDatabaseSynchronized()) {
			if (columnIndex == 3 || columnIndex == 8) {
				return true;
			}
			return false;
		}
		// Without synchronization, every column except the row number is editable.
		return columnIndex > 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			// The number is computed from the position, not stored, so row 0 shows 1 and the
			// numbers shift after a removal.
			return Integer.valueOf(rowIndex + 1);
		} else if (columnIndex == 1) {
			return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
		} else if (columnIndex == 2) {
			return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
		} else if (columnIndex == 3) {
			return Double.valueOf(variant.getTerrain().getCotationAt(rowIndex));
		} else if (columnIndex == 4) {
			return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getKf1());
		} else if (columnIndex == 5) {
			return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getPf1());
		} else if (columnIndex == 6) {
			return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getKf2());
		} else if (columnIndex == 7) {
			return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getPf2());
		} else if (columnIndex == 8) {
			return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getEquivalentDiameter());
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return;
		}
		// Column 0 matches no branch, so it changes nothing, but the change event below is still
		// fired.
		if (columnIndex == 1) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setName((String) aValue);
		} else if (columnIndex == 2) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setColor((Color) aValue);
		} else if (columnIndex == 3) {
			// The cotation is set through the terrain rather than the layer, because the terrain
			// holds each layer's base level.
			variant.getTerrain().setCotationAt(rowIndex, ((Double) aValue).doubleValue());
		} else if (columnIndex == 4) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setKf1(((Double) aValue).doubleValue());
		} else if (columnIndex == 5) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setPf1(((Double) aValue).doubleValue());
		} else if (columnIndex == 6) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setKf2(((Double) aValue).doubleValue());
		} else if (columnIndex == 7) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setPf2(((Double) aValue).doubleValue());
		} else if (columnIndex == 8) {
			((StandardSoilLayer) variant.getTerrain().getSoilLayerAt(rowIndex)).setEquivalentDiameter(((Double) aValue).doubleValue());
		}
		// Fires a change for the single edited row and column.
		fireTableModelChanged(new int[] {
			rowIndex, rowIndex, columnIndex
		});
	}

	public Object[] addRow(Object[] values) {

		StandardSoilLayer soilLayer = new StandardSoilLayer();
		// The number suffix is the count before insertion plus one, so a terrain with 2 layers
		// names the new one with suffix 3.
		soilLayer.setName(Resource.getLabel("couche") + " " + (getRowCount() + 1)); //$NON-NLS-1$
		soilLayer.setColor(Tools.getRandomizedColor());

		double baseCotation;

		// With no layers, the new base is 1.0 below the reference cotation, so a reference of 0.0
		// gives -1.0. Otherwise it is 1.0 below the last layer's base, so a last base of -4.0
		// gives -5.0.
		if (variant.getTerrain().getSoilLayerCount() == 0) {
			baseCotation = variant.getTerrain().getReferenceCotation() - 1.0;
		} else {
			baseCotation = variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) - 1.0;
		}
		// Inserts the layer at its computed base before values is filled in, so the row count
		// already includes the new layer when the event below is built.
		variant.getTerrain().addSoilLayerAtCotation(soilLayer, baseCotation);

		// Copies the generated name, color and base cotation back into the caller's array. The
		// other entries of values are left unchanged.
		values[1] = soilLayer.getName();
		values[2] = soilLayer.getColor();
		values[3] = Double.valueOf(baseCotation);

		fireTableModelChanged(new int[] {
			getRowCount() - 1, getRowCount() - 1, -1, 1
		});

		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {

		// Invalid indices return null and leave the terrain untouched.
		if (isValidRowIndex(rowIndex)) {
			fireTableModelChanged(new int[] {
				rowIndex, rowIndex, -1, -1
			});

			// The row is captured before the layer is removed, so the returned array holds the
			// removed layer's values.
			Object[] values = getRow(rowIndex);
			variant.getTerrain().removeSoilLayerAt(rowIndex);
			return values;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {

		// string format : "name [top~bottom] kf1 pf1 kf2 pf2 diameter"
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " ["; //$NON-NLS-1$
		double topCotation;

		// The top of a layer is the reference cotation for the first row and the previous layer's
		// base otherwise. With a reference of 0.0 and bases of -2.0 and -5.0, row 1 spans -2.0 to
		// -5.0.
		if (rowIndex == 0) {
			topCotation = variant.getTerrain().getReferenceCotation();
		} else {
			topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
		}

		try {
			// Uses the same formatter as the cotation column, so both ends of the range match the
			// table's display.
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(topCotation);
			s += "~"; //$NON-NLS-1$
			s += cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		} catch (ParseException e) {
			// If formatting fails, both bounds are replaced by the marker, keeping the brackets
			// balanced.
			s += "#~#"; //$NON-NLS-1$
		}
		s += "]"; //$NON-NLS-1$

		// Starts at column 4 because the name and cotation range are already written and the
		// number and color are left out.
		for (int i = 4; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i); //$NON-NLS-1$
		}
		return s;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {

		// Returns a single SoilSorter, created with the base cotation's column index 3.
		return new Sorter<?>[] {
			new SoilSorter(3)
		};
	}
}
