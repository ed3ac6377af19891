/*
 * Shows each node result from a RES02Decoder as a six-column read-only table: node number, x, y
 * and the values from getRsol, getKs and getSn. Every cell is read from the decoder when it is
 * requested. getSynthesis builds a second model over only the last three columns, reusing the same
 * labels, tooltips and getters. A column added or moved must therefore be changed in HEADERS,
 * TOOLTIPS, getValueAt and getSynthesis together.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES02Decoder;

public class TasplaqRES022TableModel extends ReadOnlyDirectTableModel {

    /**
     * Also captured by the synthesis lambdas, which call it each time they are evaluated.
     */
    private final RES02Decoder decoder;
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_noeud"), Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"), Resource.getLabel("rsol_symbole"), Resource.getLabel("ks_kpam_header"), Resource.getLabel("sn_symbole")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("numero_noeud_tooltip"), Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("rsol_tooltip"), Resource.getLabel("ks_kpam_header_tooltip"), Resource.getLabel("sn_tooltip")};

    public TasplaqRES022TableModel(RES02Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * One three-decimal formatter serves all six columns.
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
     * One row per node result; zero results give an empty table.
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
     * Only column 0, the node number, is Integer; every other valid column is Double, and an
     * invalid index gives null.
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
     * Branch order must follow HEADERS; an index the base class rejects leaves the cell null.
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
                value = decoder.getNodeResult(rowIndex).getRsol();
            } else if (columnIndex == 4) {
                value = decoder.getNodeResult(rowIndex).getKs();
            } else if (columnIndex == 5) {
                value = decoder.getNodeResult(rowIndex).getSn();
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
     * Slicing from index 3 keeps three headers and tooltips, for example 6 headers become 3, and
     * they are paired by position with three getters and three formatters, so the arrays must keep
     * equal lengths. The row count is passed as a fixed number taken at this call, while the
     * lambdas read the decoder only when evaluated.
     */
    public ReadOnlyDirectTableModel getSynthesis() {
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getNodeResultCount(),
                new IntToDoubleFunction[]{(int n) -> decoder.getNodeResult(n).getRsol(), (int n) -> decoder.getNodeResult(n).getKs(),
                        (int n) -> decoder.getNodeResult(n).getSn()},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000, GUIFactory.DECIMAL_FORMATTER_000});
    }
}
