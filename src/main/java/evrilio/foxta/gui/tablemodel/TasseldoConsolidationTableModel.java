/*
 * Shows each soil layer of the variant's terrain as one editable row of consolidation parameters.
 * Each call reads the variant's drainage flag again, so headers, tooltips and column count switch
 * between four and seven columns as soon as the flag changes. Reads and writes go straight to the
 * soil layer objects reached through the variant's terrain, and the model keeps no copy of them.
 * Each accepted edit fires a single-cell change event. Picking a predefined soil type also
 * overwrites the layer's K value.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Consolidation parameters table model :<br>
 * &#9;- HEADERS : Index | Name | Consolidated | Cv (+ Soil type | K | Cr when drainage is enabled)<br>
 * &#9;- Sort : none<br>
 * 
 *
 */
public class TasseldoConsolidationTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

	/** Tasseldo variant */
	private final TasseldoVariant variant;

	/**
	 * The four-column arrays repeat the first four entries of the drainage arrays, so a column
	 * index means the same column in both layouts; every index-based switch below relies on this
	 * order.
	 */
	private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("consolidation"), Resource.getLabel("cv_m2_s") };
	private static final String[] TOOLTIPS = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_consolidation"), Resource.getLabel("tip_cv_m2_s") };
	private static final String[] DRAINAGE_HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("consolidation"), Resource.getLabel("cv_m2_s"), Resource.getLabel("type_sol"),Resource.getLabel("k_cr_cv"),  Resource.getLabel("cr_m2_s") };
	private static final String[] DRAINAGE_TOOLTIPS = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_consolidation"), Resource.getLabel("tip_cv_m2_s"), Resource.getLabel("tip_type_sol2"),Resource.getLabel("tip_k_cr_cv"),  Resource.getLabel("tip_cr_m2_s") };


	// CONSTRUCTOR /////////////////////////////////////////////////////////////
	public TasseldoConsolidationTableModel(TasseldoVariant variant) {
		this.variant = variant;
	}

	// OVERRIDE FOR SOIL FORMATTERS ////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Formatters are matched by header text against the drainage headers only. This still
		// works in four-column mode because index 3 holds the same Cv label in both arrays. Index,
		// name, consolidated and soil-type columns get null.
		if (columnName.equals(DRAINAGE_HEADERS[3])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		if (columnName.equals(DRAINAGE_HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (columnName.equals(DRAINAGE_HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		return null;
	}

	// AbstractModel : INHERITED BEHAVIOR //////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String[] getTooltips() {
		// The flag is read on every call rather than cached, so tooltips stay in step with
		// getColumnCount and getColumnName.
		if(variant.drainageEnabledProperty().get())
			return DRAINAGE_TOOLTIPS;
		else
			return TOOLTIPS;
	}

	// TableModel //////////////////////////////////////////////////////////////
	@Override
	public int getRowCount() {
		// One row per soil layer; a terrain with no layers gives an empty table.
		return variant.terrainProperty().get().getSoilLayerCount();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public int getColumnCount() {
		if(variant.drainageEnabledProperty().get())
			return DRAINAGE_HEADERS.length;
		else
			return HEADERS.length;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getColumnName(int columnIndex) {
		// The valid range follows the current column count, so indices 4 to 6 return null while
		// drainage is off.
		if (isValidColumnIndex(columnIndex)) {
			if(variant.drainageEnabledProperty().get())
				return DRAINAGE_HEADERS[columnIndex];
			else
				return HEADERS[columnIndex];
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@org.eclipse.jdt.annotation.SuppressWarnings("null") //$NON-NLS-1$
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// Column 3 (Cv), column 5 (K) and column 6 (Cr) all fall through to Double.
			if (columnIndex == 0)
				return Integer.class;
			else if (columnIndex == 1)
				return String.class;
			else if (columnIndex == 2)
				return Boolean.class;
			else if (columnIndex == 4)
				return ConsolidationSoilType.class;
			else 
				return Double.class;
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The consolidated flag and soil type are always editable. Cv is editable only on a
		// consolidated layer, and K only when the soil type is PERSONALIZED. Index, name and Cr
		// are never editable.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 2)
				return true;
			else if(columnIndex == 3)
				return variant.terrainProperty().get().getSoilLayerAt(rowIndex).isConsolidated();
			else if(columnIndex == 4)
				return true;
			else if(columnIndex == 5)
				return (variant.terrainProperty().get().getSoilLayerAt(rowIndex).getConsolidationSoilType() == ConsolidationSoilType.PERSONALIZED);
			else if(columnIndex == 6)
				return  false;
			else
				return false;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {			
			// Row numbers are 1-based, so row 0 shows 1.
			if (columnIndex == 0) {
				return rowIndex + 1;
			}
			else if (columnIndex == 1) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			}
			else if (columnIndex == 2) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).isConsolidated();
			}
			else if (columnIndex == 3) {
				// A layer that is not consolidated shows 1.0 here, while its stored Cv is neither
				// read nor changed; ticking the box again brings the stored value back.
				if(variant.terrainProperty().get().getSoilLayerAt(rowIndex).isConsolidated())
					return variant.getTerrain().getSoilLayerAt(rowIndex).getCv();
				else
					return 1.0;
			}
			else if (columnIndex == 4) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType();
			}
			else if (columnIndex == 5) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getK();
			}
			else if (columnIndex == 6) {

				return variant.getTerrain().getSoilLayerAt(rowIndex).getCr();
			}
				
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 2) {
				// The casts expect the editor to pass the class that getColumnClass gives for the
				// column; a value of another type throws ClassCastException.
				variant.getTerrain().getSoilLayerAt(rowIndex).setConsolidated((Boolean)aValue);
			}
			else if (columnIndex == 3) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setCv((Double)aValue);
				
			}
			else if (columnIndex == 4) {
				// After the type is stored, a predefined type forces K: _1 gives 10.0, _2 and _3
				// give 8.0, and _4 gives 5.0. PERSONALIZED keeps the previous K, which column 5
				// then lets the user edit.
				variant.getTerrain().getSoilLayerAt(rowIndex).setConsolidationSoilType((ConsolidationSoilType)aValue);
				// predefined soil types impose their K value
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType() != ConsolidationSoilType.PERSONALIZED) {
					if(variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType() == ConsolidationSoilType._1)
						variant.getTerrain().getSoilLayerAt(rowIndex).setK(10.0);
					else if(variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType() == ConsolidationSoilType._2)
						variant.getTerrain().getSoilLayerAt(rowIndex).setK(8.0);
					else if(variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType() == ConsolidationSoilType._3)
						variant.getTerrain().getSoilLayerAt(rowIndex).setK(8.0);
					else if(variant.getTerrain().getSoilLayerAt(rowIndex).getConsolidationSoilType() == ConsolidationSoilType._4)
						variant.getTerrain().getSoilLayerAt(rowIndex).setK(5.0);
				}
			}
			else if (columnIndex == 5) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setK((Double)aValue);
			}
			// The event covers only the edited cell, as {row, row, column}. It fires for any valid
			// index, including columns that setValueAt does not write.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	} 

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// Builds a one-line summary: the name, then the reduced consolidated label with a yes/no
		// label. Cv is added only for a consolidated layer. When drainage columns exist, the soil
		// type is added, then K only for PERSONALIZED, then Cr. For example, a consolidated layer
		// of type _1 gives name, flag, Cv, type and Cr, and leaves out K.
		String s = getStringForCell(rowIndex, 1);
		s += " " + getReducedColumnName(2) + "=" + Resource.getLabel(((Boolean)getValueAt(rowIndex, 2)) ? "oui" : "non");   //$NON-NLS-1$//$NON-NLS-2$
		if ((Boolean)getValueAt(rowIndex, 2)) {
			s += " " + getStringForCell(rowIndex, 3);   //$NON-NLS-1$
		}
		// A column count above four is how this method detects the drainage layout.
		if(getColumnCount() > 4) {
			s += " " + getStringForCell(rowIndex, 4);   //$NON-NLS-1$
			if((ConsolidationSoilType)getValueAt(rowIndex, 4) == ConsolidationSoilType.PERSONALIZED)
				s += " " + getStringForCell(rowIndex, 5);   //$NON-NLS-1$
			s += " " + getStringForCell(rowIndex, 6);  //$NON-NLS-1$
		}
		return s;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// An empty sorter array leaves this table with no sort option.
		return new DirectTableModel.Sorter[0];
	}

}
