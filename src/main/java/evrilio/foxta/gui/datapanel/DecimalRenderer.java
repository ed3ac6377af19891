package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Afficheur de double (valeurs numŽriques) dans la cellule. 
 */
public class DecimalRenderer extends FoxtaRenderer {

	/**
	 * DŽfinit le formateur de nombres utilisŽ pour l'encadrement correct des nombres dans les valeurs.
	 */
	protected NumberFormat _format = NumberFormat.getNumberInstance();
	/**
	 * Pattern 0.#E0 keeps at most one decimal in the mantissa, e.g. 12345 becomes 1.2E4.
	 */
	protected NumberFormat _formatScientifique;

	/**
	 * @param nbDecimales le nombre de chiffres APRES la virgule.
	 */
	public DecimalRenderer(int nbDecimales) {
		this(null, false, false, nbDecimales);
	}	

	/**
	 * @param tabCoul un tableau de couleurs au fil desquelles chaque lignes devra Ítre coloriÈes.
	 */
	public DecimalRenderer(Color[] tabCoul, boolean withColor, boolean withSelection, int nbDecimales) {
		super(tabCoul, withColor, withSelection);
		((DecimalFormat)_format).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
		// Minimum and maximum are equal, so trailing zeros are kept, e.g. 2 decimals show 3 as
		// 3.00.
		_format.setMaximumFractionDigits(nbDecimales);
		_format.setMinimumFractionDigits(nbDecimales);
		_formatScientifique = new DecimalFormat("0.#E0");
		((DecimalFormat)_formatScientifique).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Assumes a Double cell value; other types or null throw.
		double val = ((Double) value).doubleValue();

		// Same thresholds as the per-column renderer: magnitudes above 1000 or below 0.001,
		// excluding 0, are shown in scientific form.
		if (val > 1000. || val < -1000.) {
			setText(_formatScientifique.format(val));
		} else if (val < 1E-3 && val > 0 || val < 0 && val > -1E-3) {
			setText(_formatScientifique.format(val));
		} else {
			setText(_format.format(val));
		}
		//return the label
		return this;
	}

}
