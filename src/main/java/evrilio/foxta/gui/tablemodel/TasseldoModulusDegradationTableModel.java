/*
 * Shows decoded modulus degradation results as a read-only table with six columns and one row per
 * decoder result. Each cell is read from the decoder on demand. The point and layer numbers stored
 * in a result are turned into list positions in the variant's calculation points and terrain by
 * subtracting one, so the variant must describe the same model the decoded file came from.
 * getColumnClass and getFormatterFor tell the table how to render cells: the first two columns are
 * text and the rest are doubles, with scientific notation for the epsilon and Young modulus
 * columns.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoDEGRDecoder;

public class TasseldoModulusDegradationTableModel extends ReadOnlyDirectTableModel {
	private final TasseldoVariant variant;
	private final TasseldoDEGRDecoder decoder;
	
	/**
	 * The order of these labels fixes the column indexes used by getValueAt, getColumnClass and
	 * getFormatterFor, and getColumnCount is this array's length.
	 */
	private static final String[] HEADERS= {
		Resource.getLabel("numero_point_calcul"),
		Resource.getLabel("couche"),
		Resource.getLabel("epsilon"),
		Resource.getLabel("k_egal_e_sur_em"),
		Resource.getLabel("cote_tasseldo_result_symbole"),
		Resource.getLabel("module_young_kpa"),
	};
	
	/**
	 * Matched to HEADERS position by position, so both arrays must keep the same length and order;
	 * the point column has a null entry.
	 */
	private static final String[] TOOLTIPS = {
		null,
		Resource.getLabel("couche"),
		Resource.getLabel("tip_epsilon"),
		Resource.getLabel("tip_k_egal_e_sur_em"),
		Resource.getLabel("tip_cote_symbole"),
		Resource.getLabel("tip_e")
	};
	
	public TasseldoModulusDegradationTableModel(final TasseldoDEGRDecoder decoder, final TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
		// Matching is by header text, not by index, so any header whose text equals one of these
		// two labels gets the scientific formatter; every other column gets two decimals.
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS[5]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		
		return GUIFactory.DECIMAL_FORMATTER_00;
	}
	
	@Override
	public String[] getTooltips() {
		return(TOOLTIPS);
	} // end getTooltips
	
	@Override
	public int getRowCount() {
		return(this.decoder.getResultCount());
	} // end getRowCount
	
	@Override
	public int getColumnCount() {
		return(HEADERS.length);
	} // end getColumnCount
	
	@Override
	public String getColumnName(final int columnIndex) {
		if(this.isValidColumnIndex(columnIndex))
			return(HEADERS[columnIndex]);
		return(null);
	} // end getColumnName
	
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if(this.isValidColumnIndex(columnIndex)) {
			// Columns 0 and 1 are built labels (point description and layer name), and columns 2
			// to 5 come from the decoded result.
			if(columnIndex < 2)
				return(String.class);
			return(Double.class);
		} // end if
		return(null);
	} // end getColumnClass
	
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if(!this.isValidRowIndex(rowIndex) || !this.isValidColumnIndex(columnIndex))
			return(null);
		if(columnIndex == 0) {
			// The stored point number is shifted down by one to index the variant's calculation
			// points, e.g. point 3 is looked up at position 2.
			final int calculationPointIndex = this.decoder.getResult(rowIndex).getCalculationPointIndex();
			String string = String.valueOf(calculationPointIndex);
			final CalculationPoint calculationPoint = this.variant.calculationPointsProperty().get().
					getCalculationPoint(calculationPointIndex - 1);
			// With no point at that position the label stays the bare number, e.g. "3"; otherwise
			// it becomes "3 (x;y;z)" with two-decimal coordinates.
			if(calculationPoint != null) {
				try {
					string += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX()) +
							";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) +
							";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
				} // end try 
				catch(final ParseException exception) {
					// The triple is joined before anything is appended, so if any coordinate fails
					// to format the whole triple is replaced by this placeholder.
					string += " (#;#;#)";
				} // end catch
			} // end if
			return(string);
		} // end if
		// The layer number is shifted down by one the same way, e.g. layer 1 names the terrain's
		// first soil layer at position 0.
		if(columnIndex == 1)
			return(this.variant.terrainProperty().get().getSoilLayerAt(this.decoder.getResult(rowIndex).getSoilLayerIndex() - 1).getName());
		if(columnIndex == 2)
			return(this.decoder.getResult(rowIndex).getEpsilon());
		if(columnIndex == 3)
			return(this.decoder.getResult(rowIndex).getK());
		if(columnIndex == 4)
			return(this.decoder.getResult(rowIndex).getCotation());
		if(columnIndex == 5)
			return(this.decoder.getResult(rowIndex).getE());
		return(null);
	} // end getValueAt
	
	@Override
	public String getStringForRow(final int rowIndex) {
		// Every row yields an empty string, whatever its index.
		return("");
	} // end getStringForRow
	
} // end class TasseldoModulusDegradationTableModel
