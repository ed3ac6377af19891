/*
 * Presents decoded calculation results as a read-only table, with one row per result held by the
 * decoder and eleven fixed columns. The first column is text: the result's calculation-point
 * number, followed by that point's coordinates looked up in the variant. The other ten columns are
 * Double values taken from the decoder's result for the row. Every column uses the same
 * two-decimal formatter, and the row summary is empty.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTASSDecoder;

/**
 * Table model for constraints and settlements results :<br>
 * &#9;- Calculation Point | Elevation | Effective Constraint | Delta sigma 1D | Delta sigma 3D | Vertical Settlement | X Lateral Displacement | Y Lateral Displacement | XX Constraint | YY Constraint | XY Constraint<br>
 * &#9;- Sort : none<br>
 * 
 *
 */
public class TasseldoConstraintsAndSettlementsResultTableModel extends ReadOnlyDirectTableModel {

	/** Tasseldo variant */
	private final TasseldoVariant variant;

	/**
	 * The decoder supplies both the row count and each row's result. The model keeps no copy, so
	 * the table reflects whatever the decoder holds when it is asked.
	 */
	private final TasseldoTASSDecoder decoder;

	private static final String[] HEADERS = { Resource.getLabel("numero_point_calcul"), Resource.getLabel("cote_tasseldo_result_symbole"), Resource.getLabel("contrainte_effective_symbole"), Resource.getLabel("delta_sigma_1d_symbole"), Resource.getLabel("delta_sigma_3d_symbole"), Resource.getLabel("tassement_vertical_symbole"), Resource.getLabel("deplacement_lateral_x_symbole"), Resource.getLabel("deplacement_lateral_y_symbole"), Resource.getLabel("contrainte_horizontale_xx_symbole"), Resource.getLabel("contrainte_horizontale_yy_symbole"), Resource.getLabel("contrainte_cisaillement_xy_symbole") };
	/**
	 * The first tooltip is null, so the point column has no tooltip; the array must keep the same
	 * length and order as HEADERS.
	 */
	private static final String[] TOOLTIPS = { null, Resource.getLabel("tip_cote_symbole"), Resource.getLabel("tip_contrainte_effective_symbole"), Resource.getLabel("tip_delta_sigma_1d_symbole"), Resource.getLabel("tip_delta_sigma_3d_symbole"), Resource.getLabel("tip_tassement_vertical_symbole"), Resource.getLabel("tip_deplacement_lateral_x_symbole"), Resource.getLabel("tip_deplacement_lateral_y_symbole"), Resource.getLabel("tip_contrainte_horizontale_xx_symbole"), Resource.getLabel("tip_contrainte_horizontale_yy_symbole"), Resource.getLabel("tip_contrainte_cisaillement_xy_symbole")};

	public TasseldoConstraintsAndSettlementsResultTableModel(TasseldoTASSDecoder decoder, TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}

	// OVERRIDE FOR FORMATTERS /////////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// The column name is ignored, so every column, including the text point column, gets the
		// same formatter.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	// AbstractModel : INHERITED BEHAVIOR //////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	// TableModel //////////////////////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		// The row count comes straight from the decoder; zero results give an empty table.
		return decoder.getResultCount();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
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
			// Column 0 is a String, not a number, because it joins the point number with its
			// coordinates.
			if (columnIndex == 0)
				return String.class; // cause displaying the results for
									// each point
			else
				return Double.class;
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {				
				// Result point numbers are 1-based and the variant's point list is 0-based. For
				// example, point 3 is looked up with index 2.
				int calculationPointIndex = decoder.getResult(rowIndex).getCalculationPointIndex();
				String string = String.valueOf(calculationPointIndex);
				CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(calculationPointIndex-1);
				// If no calculation point is found, the cell shows only the number.
				if(calculationPoint != null) {
					try {
						// Produces text such as "3 (x;y;z)", with each coordinate passed through
						// the two-decimal formatter.
						string += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX()) + ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) + ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")"; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
					} catch (ParseException e) {
						// If formatting fails, the number is kept and the coordinates become '#'
						// placeholders.
						string += " (#;#;#)"; //$NON-NLS-1$
					}
				}
				return string;
			} else if (columnIndex == 1) {
				// Columns 1 to 10 map in header order to the result's getters, and the result is
				// fetched from the decoder again for each cell.
				return decoder.getResult(rowIndex).getCotation();
			} else if (columnIndex == 2) {
				return decoder.getResult(rowIndex).getEffectiveConstraint();
			} else if (columnIndex == 3) {
				return decoder.getResult(rowIndex).getConstraintIncrement1D();
			} else if (columnIndex == 4) {
				return decoder.getResult(rowIndex).getConstraintIncrement3D();
			} else if (columnIndex == 5) {
				return decoder.getResult(rowIndex).getVerticalSettlement();
			} else if (columnIndex == 6) {
				return decoder.getResult(rowIndex).getXLateralDisplacement();
			} else if (columnIndex == 7) {
				return decoder.getResult(rowIndex).getYLateralDisplacement();
			} else if (columnIndex == 8) {
				return decoder.getResult(rowIndex).getXXConstraint();
			} else if (columnIndex == 9) {
				return decoder.getResult(rowIndex).getYYConstraint();
			} else if (columnIndex == 10) {
				return decoder.getResult(rowIndex).getXYConstraint();
			}
		}
		// Invalid row or column indices give null.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// The row summary is the empty string for every row.
		return ""; //$NON-NLS-1$
	}

}
