/*
 * Shows each element result from a RES03Decoder as a six-column read-only table: element number,
 * x, y and the values from getMx, getMy and getMxy. Every cell is read from the decoder when
 * requested. Formatting is chosen by label text, giving the three moment columns two decimals.
 * getSynthesis builds a separate model over those three columns with the same labels, getters and
 * two-decimal formatter, so each change to a column must be applied in all these places.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES03Decoder;

public class TasplaqRES03TableModel extends ReadOnlyDirectTableModel {

    /**
     * Shared with the synthesis lambdas, which call it whenever they are evaluated.
     */
    private final RES03Decoder decoder;
    /**
     * Index positions here drive getValueAt, getColumnClass and the label comparison in
     * getFormatterFor.
     */
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_element"), Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"), Resource.getLabel("moment_x_symbole_ml"), Resource.getLabel("moment_y_symbole_ml"),
        Resource.getLabel("moment_xy_symbole_ml")};
    /**
     * Parallel to HEADERS, entry for entry.
     */
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("numero_element_tooltip"), Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("moments_mx"), Resource.getLabel("moments_my"), Resource.getLabel("moments_mxy")};

    public TasplaqRES03TableModel(RES03Decoder decoder) {
        super();
        this.decoder = decoder;
    }

    /**
     * Matching is by label text, so a name not found in HEADERS, including a label from another
     * table, gets three decimals; a null name throws NullPointerException from equals.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        // The three moment columns use two decimals; otherwise three decimals are used.
        if (columnName.equals(HEADERS[3]) || columnName.equals(HEADERS[4]) || columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }

        return GUIFactory.DECIMAL_FORMATTER_000;

    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * One row per element result; none gives an empty table.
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
     * Only column 0, the element number, is Integer; the other valid columns are Double and
     * invalid ones give null.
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
     * Each valid column reads one getter of that row's element result in HEADERS order; a rejected
     * index yields null.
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
                value = decoder.getElementResult(rowIndex).getMx();
            } else if (columnIndex == 4) {
                value = decoder.getElementResult(rowIndex).getMy();
            } else if (columnIndex == 5) {
                value = decoder.getElementResult(rowIndex).getMxy();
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
     * Slicing from index 3 gives the three moment headers and tooltips, paired by position with
     * three getters and three two-decimal formatters, so all arrays must stay the same length. The
     * row count is a fixed number taken now; the lambdas query the decoder lazily.
     */
    public ReadOnlyDirectTableModel getSynthesis() {
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount(),
                new IntToDoubleFunction[]{(int n) -> decoder.getElementResult(n).getMx(), (int n) -> decoder.getElementResult(n).getMy(),
                        (int n) -> decoder.getElementResult(n).getMxy()},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00});
    }
}
