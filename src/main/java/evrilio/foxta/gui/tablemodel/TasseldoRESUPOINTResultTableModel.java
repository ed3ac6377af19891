/*
 * Shows decoded point results as a read-only table with seven columns and one row per decoder
 * result. Each cell is read from the decoder on demand. Column 0 labels the calculation point by
 * its number and, when the variant has a point at that number minus one, its coordinates. Columns
 * 1 to 6 pass the result's position, settlement and displacements straight through. Every column
 * uses the same two-decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;

public class TasseldoRESUPOINTResultTableModel extends ReadOnlyDirectTableModel {
	private final TasseldoVariant variant;
	private final TasseldoRESUPOINTDecoder decoder;
	
	/**
	 * The order of these labels fixes the column indexes that getValueAt and getColumnClass test,
	 * and getColumnCount is this array's length.
	 */
	private static final String[] HEADERS= {
		Resource.getLabel("numero_point_calcul"),
		Resource.getLabel("xp_m"),
		Resource.getLabel("yp_m"),
		Resource.getLabel("zp_m"),
		Resource.getLabel("tassement_mm2"),
		Resource.getLabel("deplacement_x_mm"),
		Resource.getLabel("deplacement_y_mm")
	};
	
	/**
	 * Matched to HEADERS position by position, so both arrays must keep the same length and order.
	 */
	private static final String[] TOOLTIPS = {
		null,
		Resource.getLabel("xp_m_tooltip"),
		Resource.getLabel("yp_m_tooltip"),
		Resource.getLabel("zp_m_tooltip"),
		Resource.getLabel("tassement_mm_tooltip"),
		Resource.getLabel("deplacement_x_mm_tooltip"),
		Resource.getLabel("deplacement_y_mm_tooltip")
	};
	
	public TasseldoRESUPOINTResultTableModel(final TasseldoRESUPOINTDecoder decoder, final TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
		// The column name is ignored, so every column, including the point label, gets the
		// two-decimal formatter.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}
	
	@Override
	public String[] getTooltips() {
		return (TOOLTIPS);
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
			// Only the point label is text; the six numeric columns are declared as Double.
			if(columnIndex == 0)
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
			// The stored point number is shifted down by one to find the variant's calculation
			// point, e.g. point 5 is looked up at position 4.
			final int calculationPointIndex = this.decoder.getResult(rowIndex).getCalculationPointIndex();
			String string = String.valueOf(calculationPointIndex);
			final CalculationPoint calculationPoint = this.variant.calculationPointsProperty().get().
					getCalculationPoint(calculationPointIndex - 1);
			// With no point at that position the label is just the number, e.g. "5"; otherwise it
			// reads "5 (x;y;z)" with two-decimal coordinates.
			if(calculationPoint != null) {
				try {
					string += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX()) +
							";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) +
							";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
				} // end try 
				catch(final ParseException exception) {
					// The coordinate text is joined before it is appended, so a failure on any one
					// coordinate replaces the whole triple with this placeholder.
					string += " (#;#;#)";
				} // end catch
			} // end if
			return(string);
		} // end if
		// Columns 1 to 6 come straight from the decoded result in header order, without further
		// formatting here.
		if(columnIndex == 1)
			return(this.decoder.getResult(rowIndex).getX());
		if(columnIndex == 2)
			return(this.decoder.getResult(rowIndex).getY());
		if(columnIndex == 3)
			return(this.decoder.getResult(rowIndex).getZ());
		if(columnIndex == 4)
			return(this.decoder.getResult(rowIndex).getSettlement());
		if(columnIndex == 5)
			return(this.decoder.getResult(rowIndex).getXDisplacement());
		if(columnIndex == 6)
			return(this.decoder.getResult(rowIndex).getYDisplacement());
		return(null);
	} // end getValueAt
	
	@Override
	public String getStringForRow(final int rowIndex) {
		// Every row yields an empty string, whatever its index.
		return("");
	} // end getStringForRow
	
} // end class TasseldoRESUPOINTResultTableModel
