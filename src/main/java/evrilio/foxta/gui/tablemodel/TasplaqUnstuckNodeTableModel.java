/*
 * Lists the rectangular zones of unstuck nodes on a Tasplaq variant's plate, one row per zone.
 * Each row starts with a computed one-based number, then the X bounds, plus the Y bounds in
 * Tasplaq 3D mode. Reads and writes go straight to the plate's zone objects. addRow hands the
 * plate a four-value array in the order min X, max X, min Y, max Y; 2D layouts fill the Y pair
 * with 0.0 and 1.0. setValueAt keeps each minimum below its maximum by pushing the opposite bound
 * 1.0 away whenever an edit would cross it.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqUnstuckNodeTableModel extends
		AbstractTasplaqTableModel implements DynamicDirectTableModel {
	
	private static final String[] HEADERS_3D = new String[]{
		Resource.getLabel("groupe_symbole"),
		Resource.getLabel("minx_symbole"),
		Resource.getLabel("maxx_symbole"),
		Resource.getLabel("miny_symbole"),
		Resource.getLabel("maxy_symbole")
	};
	
	private static final String[] TOOLTIPS_3D = new String[]{
		Resource.getLabel("tip_groupe_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_miny_symbole_element"),
		Resource.getLabel("tip_maxy_symbole_element")
	};
	
	private static final String[] HEADERS_2D = new String[]{
		Resource.getLabel("groupe_symbole"),
		Resource.getLabel("minx_symbole"),
		Resource.getLabel("maxx_symbole")
	};
	
	private static final String[] TOOLTIPS_2D = new String[]{
		Resource.getLabel("tip_groupe_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element")
	};
	
	public TasplaqUnstuckNodeTableModel(TasplaqVariant variant) {
		super(new VariantedNewRowProvider<TasplaqVariant>(variant) {
			
			@Override
			public Object[] getNewRow() {
				// The default zone spans 0.0 to 1.0 on each axis the layout shows. The leading 1
				// fills the row number column.
				if(getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
					return new Object[]{1, 0.0, 1.0, 0.0, 1.0};
				} else {
					return new Object[]{1, 0.0, 1.0};
				}
			}
			
		}, variant);
	}
	
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Every column gets the two-decimal formatter, whatever its name.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}
	
	public Object[] addRow(Object[] values) {
		// The index order min X, max X, min Y, max Y is the same one setZone uses in setValueAt.
		double[] zone = new double[4];
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			zone[0] = (Double)values[1];
			zone[1] = (Double)values[2];
			zone[2] = (Double)values[3];
			zone[3] = (Double)values[4];
		} else {
			zone[0] = (Double)values[1];
			zone[1] = (Double)values[2];
			zone[2] = 0.0;
			zone[3] = 1.0;
		}
		variant.getPlate().addNoeudDecolle(zone);
		// The row index is read after the plate has added the zone, so it points at the new last
		// row.
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1,
									-1, 1});
		return values;
	}
	
	@Override
	public String[] getTooltips() {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			return TOOLTIPS_3D;
		} else {
			return TOOLTIPS_2D;
		}
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		if(isValidRowIndex(rowIndex)) {
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1,
						-1});
			// The row is captured before the plate drops the zone, so the caller receives the
			// removed bounds.
			Object[] values = getRow(rowIndex);
			variant.getPlate().removeNoeudsDecolles(rowIndex);
			return values;
		} else {
			return null;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				return Integer.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public int getColumnCount() {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			return HEADERS_3D.length;
		} else {
			return HEADERS_2D.length;
		}
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				return HEADERS_3D[columnIndex];
			} else {
				return HEADERS_2D[columnIndex];
			}
		} else {
			return null;
		}
	}
	
	@Override
	public int getRowCount() {
		// A null anywhere in the lookup chain reports zero rows instead of letting the table fail.
		try {
			return variant.getPlate().getNbNoeudsDecolles();
		} catch(NullPointerException e) {
			return 0;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0) {
				return (rowIndex+1);
			} else if(columnIndex == 1) {
				return variant.getPlate().getNoeudsDecolles(rowIndex).getMinX();
			} else if(columnIndex == 2) {
				return variant.getPlate().getNoeudsDecolles(rowIndex).getMaxX();
			} else if(columnIndex == 3) {
				return variant.getPlate().getNoeudsDecolles(rowIndex).getMinY();
			} else if(columnIndex == 4) {
				return variant.getPlate().getNoeudsDecolles(rowIndex).getMaxY();
			}
		}
		// Reached for invalid indices and for any column past the four bounds.
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// All bound columns are editable; the computed row number is not.
			return columnIndex > 0;
		} else {
			return false;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The cast unboxes directly, so a null or non-Double value throws.
			double value = (Double)aValue;
			if(columnIndex == 1) {
				variant.getPlate().getNoeudsDecolles(rowIndex).setZone(0, value);
				// Pushing the opposite bound keeps the minimum strictly below the maximum. For
				// example, in a zone spanning X 0.0 to 1.0, setting min X to 3.0 moves max X to
				// 4.0, while setting max X to -2.0 moves min X to -3.0.
				if(value >= variant.getPlate().getNoeudsDecolles(rowIndex).getMaxX()) {
					variant.getPlate().getNoeudsDecolles(rowIndex).setZone(1, value+1.0);
				}
			} else if(columnIndex == 2) {
				variant.getPlate().getNoeudsDecolles(rowIndex).setZone(1, value);
				if(value <= variant.getPlate().getNoeudsDecolles(rowIndex).getMinX()) {
					variant.getPlate().getNoeudsDecolles(rowIndex).setZone(0, value-1.0);
				}
			} else if(columnIndex == 3) {
				variant.getPlate().getNoeudsDecolles(rowIndex).setZone(2, value);
				// Same rule on the Y pair: min Y must stay below max Y.
				if(value >= variant.getPlate().getNoeudsDecolles(rowIndex).getMaxY()) {
					variant.getPlate().getNoeudsDecolles(rowIndex).setZone(3, value+1.0);
				}
			} else if(columnIndex == 4) {
				variant.getPlate().getNoeudsDecolles(rowIndex).setZone(3, value);
				if(value <= variant.getPlate().getNoeudsDecolles(rowIndex).getMinY()) {
					variant.getPlate().getNoeudsDecolles(rowIndex).setZone(2, value-1.0);
				}
			}
			// Fired for every valid cell, even column 0, where nothing is written.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}
	
	@Override
	public String getStringForRow(int rowIndex) {
		// The row label comes from the shared getRowZonePrefix helper, fed with the plate's stored
		// zone for this row.
		return getRowZonePrefix(variant, rowIndex, variant.getPlate()
				.getZonesNoeudsDecolles().get(rowIndex));
	}
	
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// No sort options for zones.
		return new DirectTableModel.Sorter<?>[0];
	}
	
}
