/*
 * Presents the soil layers of a Tasplaq variant's terrain as an editable table. It keeps no copy
 * of the layers: every call reads from or writes to the terrain and plate. The plate mode picks
 * one of three column layouts. Tasplaq modes get eight columns with X and Y slopes, Tasdisq modes
 * get six without slopes, and any other mode gets seven with only the X slope. Headers, tooltips,
 * column count and new-row templates all test the modes in that same order. Column 3 holds each
 * layer's base cotation: addRow steps it 1.0 below the lowest layer, and getStringForRow pairs it
 * with the layer above to show a depth range.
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
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqSoilTableModel extends
		AbstractTasplaqTableModel implements DynamicDirectTableModel {
	
	/**
	 * Widest layout. The two shorter arrays are prefixes of this one, so an index means the same
	 * column in every layout, and getValueAt, setValueAt and isCellEditable can switch on the
	 * index alone.
	 */
	private static final String[] HEADERS_3D_TASPLAQ = new String[]{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("module_sol_header"),
		Resource.getLabel("coeff_poisson_header"),
		Resource.getLabel("pente_x_symbole"),
		Resource.getLabel("pente_y_symbole")
	};
	
	private static final String[] TOOLTIPS_3D_TASPLAQ = new String[]{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole"),
		Resource.getLabel("tip_cote_base_couche"),
		Resource.getLabel("tip_module_sol_symbole"),
		Resource.getLabel("coeff_poisson_header_tooltip"),
		Resource.getLabel("tip_pente_x_symbole"),
		Resource.getLabel("tip_pente_y_symbole")
	};
	
	private static final String[] HEADERS_2D_TASDISQ = new String[]{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("module_sol_header"),
		Resource.getLabel("coeff_poisson_header")
	};
	
	private static final String[] TOOLTIPS_2D_TASDISQ = new String[]{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole"),
		Resource.getLabel("tip_cote_base_couche"),
		Resource.getLabel("tip_module_sol_symbole"),
		Resource.getLabel("coeff_poisson_header_tooltip")
	};
	
	private static final String[] HEADERS_2D_TASPLAN = new String[]{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("module_sol_header"),
		Resource.getLabel("coeff_poisson_header"),
		Resource.getLabel("pente_x_symbole")
	};
	
	private static final String[] TOOLTIPS_2D_TASPLAN = new String[]{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole"),
		Resource.getLabel("tip_cote_base_couche"),
		Resource.getLabel("tip_module_sol_symbole"),
		Resource.getLabel("coeff_poisson_header_tooltip"),
		Resource.getLabel("tip_pente_x_symbole")
	};
	
	public TasplaqSoilTableModel(TasplaqVariant variant) {
		// The template must match the current layout's column count, so it tests the plate mode in
		// the same order as getColumnCount: eight values for Tasplaq, six for Tasdisq, seven
		// otherwise. addRow later replaces the name, color and cotation.
		super(new VariantedNewRowProvider<TasplaqVariant>(variant) {
			
			@Override
			public Object[] getNewRow() {
				if(getVariant().getPlate().getPlateMode().isUsableInTasplaq()) {
					return new Object[]{0, Resource.getLabel("couche"),
								Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0};
				} else if(getVariant().getPlate().getPlateMode().isUsableInTasdisq()) {
					return new Object[]{0, Resource.getLabel("couche"),
								Tools.getRandomizedColor(), 0.0, 0.0, 0.0};
				} else {
					return new Object[]{0, Resource.getLabel("couche"),
								Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0};
				}
			}
			
		}, variant);
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Only the 3D array is checked. Its entries 3 to 5 carry the same labels in all three
		// layouts, and entry 6 matches the Tasplan slope column, so every layout's numeric columns
		// get a formatter. The number, name and color columns get null.
		if(columnName.equals(HEADERS_3D_TASPLAQ[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if(columnName.equals(HEADERS_3D_TASPLAQ[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if(columnName.equals(HEADERS_3D_TASPLAQ[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if(columnName.equals(HEADERS_3D_TASPLAQ[6])) {
			return GUIFactory.DECIMAL_FORMATTER_000;
		} else if(columnName.equals(HEADERS_3D_TASPLAQ[7])) {
			return GUIFactory.DECIMAL_FORMATTER_000;
		} else {
			return null;
		}
	}
	
	@Override
	public String[] getTooltips() {
		// Same test order as getColumnCount, so the tooltip array always lines up with the visible
		// headers.
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return TOOLTIPS_3D_TASPLAQ;
		} else if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return TOOLTIPS_2D_TASDISQ;
		} else {
			return TOOLTIPS_2D_TASPLAN;
		}
	}
	
	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}
	
	@Override
	public int getColumnCount() {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return HEADERS_3D_TASPLAQ.length;
		} else if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return HEADERS_2D_TASDISQ.length;
		} else {
			return HEADERS_2D_TASPLAN.length;
		}
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
				return HEADERS_3D_TASPLAQ[columnIndex];
			} else if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
				return HEADERS_2D_TASDISQ[columnIndex];
			} else {
				return HEADERS_2D_TASPLAN[columnIndex];
			}
		} else {
			return null;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				return Integer.class;
			} else if(columnIndex == 1) {
				return String.class;
			} else if(columnIndex == 2) {
				return Color.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// While the variant is synchronized with the database, only the base cotation (column 3)
		// can be edited. Otherwise column 0, the computed row number, is never editable. In
		// Tasplan mode every other column is editable; in the remaining modes the slope columns 6
		// and 7 open only for TASPLAQ_WITHOUT_SYMMETRY.
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(variant.isDatabaseSynchronized()) {
				if(columnIndex == 3) { return true; }
				return false;
			} else {
				if(variant.getPlate().getPlateMode().isUsableInTasplan()) {
					return columnIndex > 0;
				} else {
					if(columnIndex == 6 || columnIndex == 7) {
						return (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
					} else {
						return columnIndex > 0;
					}
				}
			}
		} else {
			return false;
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				// Row numbers are one-based and computed from the index, not stored on the layer.
				return (rowIndex+1);
			} else if(columnIndex == 1) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			} else if(columnIndex == 2) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			} else if(columnIndex == 3) {
				// The cotation is kept by the terrain, indexed by row, not on the layer object.
				return variant.getTerrain().getCotationAt(rowIndex);
			} else if(columnIndex == 4) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
			} else if(columnIndex == 5) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
			} else if(columnIndex == 6) {
				// In Tasplaq modes with symmetry the stored slope is hidden and 0.0 is shown
				// instead; setValueAt ignores writes to it under the same test.
				if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY
						|| variant.getPlate().getPlateMode().isUsableInTasplan()) {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getXSlope();
				} else {
					return 0.0;
				}
			} else if(columnIndex == 7) {
				if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getYSlope();
				} else {
					return 0.0;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 has no branch, so writing it only fires the change event. Values are cast
			// directly, so a value whose type differs from what getColumnClass reports throws
			// ClassCastException.
			if(columnIndex == 1) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
			} else if(columnIndex == 2) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
			} else if(columnIndex == 3) {
				variant.getTerrain().setCotationAt(rowIndex, (Double)aValue);
			} else if(columnIndex == 4) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double)aValue);
			} else if(columnIndex == 5) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double)aValue);
			} else if(columnIndex == 6) {
				if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY
						|| variant.getPlate().getPlateMode().isUsableInTasplan()) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setXSlope((Double)aValue);
				}
			} else if(columnIndex == 7) {
				if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setYSlope((Double)aValue);
				}
			}
			// Fired for every valid cell, including column 0 and ignored slope writes.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}
	
	public Object[] addRow(Object[] values) {
		// The new base sits 1.0 below the current lowest base, or 1.0 below the terrain reference
		// for the first layer. For example, with a reference of 10.0 the first layer gets 9.0 and
		// the next gets 8.0.
		if(getRowCount() == 0) {
			values[3] = variant.getTerrain().getReferenceCotation() - 1.0;
		} else {
			values[3] = (Double)getValueAt(getRowCount()-1, 3) - 1.0;
		}
		values[2] = Tools.getRandomizedColor();
		// The layer must exist before the loop, because every following setValueAt targets the
		// last row index. The new layer is expected at the end of the terrain's list. The loop
		// re-applies the cotation and color along with the template's remaining values.
		variant.getTerrain().addSoilLayerAtCotation((double)values[3]);
		// values must hold at least getColumnCount entries, as the mode-matched template from the
		// constructor does.
		for(int i=0; i<getColumnCount(); i++) { setValueAt(values[i], getRowCount()-1, i); }
		// The caller's name is overwritten from the row count, so the third layer gets the
		// "couche" label followed by " 3".
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount()-1, 1);
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1,
									-1, 1});
		return values;
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		if(isValidRowIndex(rowIndex)) {
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1,
						-1});
			// The row is read through getRow before the terrain drops the layer, so the caller
			// gets the removed row's content back.
			Object[] values = getRow(rowIndex);
			variant.getTerrain().removeSoilLayerAt(rowIndex);
			return values;
		} else {
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double topCotation;
		// A layer spans from the base of the layer above down to its own base; the first layer
		// starts at the terrain's reference cotation. For example, with reference 10.0 and bases
		// 9.0 and 8.0, row 1 covers 9.0 down to 8.0.
		if(rowIndex == 0) {
			topCotation = variant.getTerrain().getReferenceCotation();
		} else {
			topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
		}
		try {
			// Both ends use column 3's two-decimal formatter. A ParseException replaces the whole
			// range with "#~#".
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(topCotation) + "~"
					+ cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		} catch(ParseException e) {
			s += "#~#";
		}
		s += "] ";
		s += getStringForCell(rowIndex, 4) + " " + getStringForCell(rowIndex, 5);
		// Slope cells are appended only where the layout has them: X slope for Tasplaq and
		// Tasplan, Y slope for Tasplaq alone.
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()
				|| variant.getPlate().getPlateMode().isUsableInTasplan()) {
			s += " " + getStringForCell(rowIndex, 6);
		}
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			s += " " + getStringForCell(rowIndex, 7);
		}
		return s;
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// The only sort offered is on the base cotation column.
		return new DirectTableModel.Sorter<?>[] { new SoilSorter(3) };
	}
	
}
