/*
 * Shows each node result from a RES02Decoder as a seven-column read-only table: node number, x, y
 * and the values from getW, getThetaX, getThetaY and getYsol. Cells are read from the decoder on
 * each request. The four value columns use scientific notation and the rest use three decimals, a
 * split chosen by label text in getFormatterFor. getSynthesis wraps the same four columns, with
 * their labels, getters and the scientific formatter, in a separate table model.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES02Decoder;

public class TasplaqRES02TableModel extends ReadOnlyDirectTableModel {

    /**
     * Shared with the synthesis lambdas, which query it each time they run.
     */
    private final RES02Decoder decoder;
    /**
     * Besides naming columns, these labels are the keys getFormatterFor compares against, so the
     * index of each entry fixes both its column and its format.
     */
    private final static String[] HEADERS = new String[]{Resource.getLabel("numero_noeud"), Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"), Resource.getLabel("fleche_symbole"), Resource.getLabel("rotation_x_symbole"), Resource.getLabel("rotation_y_symbole"),
        Resource.getLabel("tassement_tasplaq_m")};
    /**
     * Kept parallel to HEADERS; a mismatch would put tooltips on the wrong columns.
     */
    private final static String[] TOOLTIPS = new String[]{Resource.getLabel("numero_noeud_tooltip"), Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("fleche_et_deformee"), Resource.getLabel("rotation_x"), Resource.getLabel("rotation_y"),
        Resource.getLabel("t_tasplaq_m_tooltip")};

    public TasplaqRES02TableModel(RES02Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Compares the given name with the labels at indices 3 to 6, so those columns get scientific
     * notation and columns 0 to 2, or any unknown name, fall back to three decimals. A null name
     * throws NullPointerException from equals.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[3]) || columnName.equals(HEADERS[4]) ||
                columnName.equals(HEADERS[5]) || columnName.equals(HEADERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
        } else {
            return GUIFactory.DECIMAL_FORMATTER_000;
        }

    }
    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * One row per node result.
     */
    @Override
    public int getRowCount() {
        return decoder.getNodeResultCount();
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
     * Column 0, the node number, is Integer; the other valid columns are Double; a rejected index
     * returns null.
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
     * Each branch reads one getter from the row's node result, in HEADERS order; rejected indices
     * leave null.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                value = decoder.getNodeResult(rowIndex).getNodeNumber();
            } else if (columnIndex == 1) {
                value = decoder.getNodeResult(rowIndex).getX();
            } else if (columnIndex == 2) {
                value = decoder.getNodeResult(rowIndex).getY();
            } else if (columnIndex == 3) {
                value = decoder.getNodeResult(rowIndex).getW();
            } else if (columnIndex == 4) {
                value = decoder.getNodeResult(rowIndex).getThetaX();
            } else if (columnIndex == 5) {
                value = decoder.getNodeResult(rowIndex).getThetaY();
            } else if (columnIndex == 6) {
                value = decoder.getNodeResult(rowIndex).getYsol();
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
     * Slicing from index 3 leaves four headers and tooltips, which are matched by position with
     * four getters and four scientific formatters, so the three arrays must keep the same length.
     * The row count is fixed at this call, while each lambda reads the decoder when evaluated.
     */
    public ReadOnlyDirectTableModel getSynthesis() {
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getNodeResultCount(),
                new IntToDoubleFunction[]{(int n) -> decoder.getNodeResult(n).getW(), (int n) -> decoder.getNodeResult(n).getThetaX(),
                        (int n) -> decoder.getNodeResult(n).getThetaY(), (int n) -> decoder.getNodeResult(n).getYsol()},
                new Formatter[]{GUIFactory.SCIENTIFIC_FORMATTER_0000E00, GUIFactory.SCIENTIFIC_FORMATTER_0000E00,
                        GUIFactory.SCIENTIFIC_FORMATTER_0000E00, GUIFactory.SCIENTIFIC_FORMATTER_0000E00});
    }
}
