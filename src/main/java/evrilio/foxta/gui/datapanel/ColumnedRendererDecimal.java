/*
 * Decimal renderer whose fraction digit count varies by column. It sets the fixed format's digits
 * before each cell is painted.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;

public class ColumnedRendererDecimal extends DecimalRenderer {

	private final Map<Integer, Integer> nbDecimalesHashMap;

	private final static int DEFAULT_DECIMALS_COUNT = 1;

	/**
	 * @param nbDecimalesHashMap le nombre de chiffres APRES la virgule pour chaque indice de colonne.
	 */
	public ColumnedRendererDecimal(Map<Integer, Integer> nbDecimalesHashMap) {
		// Zero is only a starting value; each render sets the digit count again.
		super(0);
		this.nbDecimalesHashMap = nbDecimalesHashMap;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The key is the column index the table passes to the renderer.
		_format.setMinimumFractionDigits(getDecimalsCountFor(column));
		_format.setMaximumFractionDigits(getDecimalsCountFor(column));

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		double val = ((Double) value).doubleValue();

		// Values beyond ±1000 or nonzero within ±0.001 use scientific notation. For example,
		// 0.0005 is shown in scientific form, while 0 and 1000 use the fixed format.
		if (val > 1000 || val < -1000) {
			setText(_formatScientifique.format(val));
		} else if (val < 1E-3 && val > 0 || val < 0 && val > -1E-3) {
			setText(_formatScientifique.format(val));
		} else {
			setText(_format.format(val));
		}
		//return the label
		return this;
	}

	private int getDecimalsCountFor(int columnIndex) {

		try {
			// A missing key unboxes null and throws, which falls back to one decimal.
			return nbDecimalesHashMap.get(columnIndex).intValue();
		} catch (NullPointerException e) {
			return DEFAULT_DECIMALS_COUNT;
		}

	}

}
