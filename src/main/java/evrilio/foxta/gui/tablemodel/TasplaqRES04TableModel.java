/*
 * Shows each element result from a RES04Decoder as a five-column read-only table: element number,
 * x, y and the values from getTx and getTy. Every cell is read from the decoder on request, and
 * all columns share a three-decimal formatter. getSynthesis exposes the last two columns as their
 * own table model, reusing the same labels, tooltips and getters, so a column change touches
 * HEADERS, TOOLTIPS, getValueAt and getSynthesis.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES04Decoder;

public class TasplaqRES04TableModel extends ReadOnlyDirectTableModel {

    /**
     * Captured by the synthesis lambdas as well as used by this model, so both see the decoder's
     * current results.
     */
    private final RES04Decoder decoder;
    /**
     * Array index equals column index, and the length sets the column count.
     */
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_element"), Resource.getLabel("x_gravite"),
        Resource.getLabel("y_gravite"), Resource.getLabel("tx_symbole2"), Resource.getLabel("ty_symbole2")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("numero_element_tooltip"), Resource.getLabel("x_gravite_tooltip"),
        Resource.getLabel("y_gravite_tooltip"), Resource.getLabel("tip_tx_symbole"), Resource.getLabel("tip_ty_symbole")};

    public TasplaqRES04TableModel(RES04Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Ignores the name: every column uses three decimals.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * One row per element result; zero results give an empty table.
     */
    @Override
    public int getRowCount() {
        return decoder.getElementResultCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String name = null;
        if (isValidColumnIndex(columnIndex)) {
            name = HEADERS[columnIndex];
        }
        return name;
    }

    /**
     * Column 0, the element number, is Integer; the other valid columns are Double; an invalid
     * index returns null.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class<?> clazz = null;
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                clazz = Integer.class;
            } else {
                clazz = Double.class;
            }
        }
        return clazz;
    }

    /**
     * Each branch reads one getter of that row's element result in HEADERS order; a rejected index
     * leaves null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                value = decoder.getElementResult(rowIndex).getElementNumber();
            } else if (columnIndex == 1) {
                value = decoder.getElementResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                value = decoder.getElementResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                value = decoder.getElementResult(rowIndex).getTx();
            } else if (columnIndex == 4) {
                value = decoder.getElementResult(rowIndex).getTy();
            }
        }
        return value;
    }

    /**
     * Returns an empty string for every row.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Slicing from index 3 of the five headers leaves two, paired by position with the two getters
     * and two formatters, so the array lengths must agree. The row count is fixed at this call
     * while the lambdas read the decoder when evaluated.
     */
    public ReadOnlyDirectTableModel getSynthesis() {
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount(),
                new IntToDoubleFunction[]{(int n) -> decoder.getElementResult(n).getTx(), (int n) -> decoder.getElementResult(n).getTy()},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    }
}
