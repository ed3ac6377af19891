/*
 * Flattens a RES05Decoder's element results into a four-column read-only table in which each
 * element contributes one row per rank: identifier, x, y and value at that rank. The rank count is
 * read from the first element and applied to every element, so the layout relies on all elements
 * having that many ranks. getRowCount, getValueAt and getSynthesis each repeat the same rank-count
 * lookup and the same row-to-element arithmetic, which must stay identical.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.RES05Decoder;

public class TasplaqRES05TableModel extends ReadOnlyDirectTableModel {

    /**
     * Read on every call, and also captured by the synthesis lambda.
     */
    private final RES05Decoder decoder;
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_element"), Resource.getLabel("x_tasplaq"),
        Resource.getLabel("y_tasplaq"), Resource.getLabel("q_ressort")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("numero_element_tooltip"), Resource.getLabel("x_tasplaq_tooltip"),
        Resource.getLabel("y_tasplaq_tooltip"), Resource.getLabel("q_ressort_tooltip")};

    public TasplaqRES05TableModel(RES05Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * Rows are element count times the first element's rank count, for example 4 elements with 3
     * ranks give 12 rows; with no elements the factor stays 0 and the table is empty.
     */
    @Override
    public int getRowCount() {
        int factor = 0;
        if (decoder.getElementResultCount() > 0) {
            factor = decoder.getElementResult(0).getRankCount();
        }
        return decoder.getElementResultCount() * factor;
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
     * Column 0 holds the element identifier as Integer; the rest are Double; an invalid index
     * gives null.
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
     * The rank count is read before the index check, so the decoder is queried even for rejected
     * indices.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        int factor = 0;
        if (decoder.getElementResultCount() > 0) {
            factor = decoder.getElementResult(0).getRankCount();
        }
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Row divided by rank count picks the element, and the remainder plus one picks a
                // 1-based rank: with 3 ranks, row 7 is element 2, rank 2.
                value = decoder.getElementResult(rowIndex / factor).getIdentifier();
            } else if (columnIndex == 1) {
                value = decoder.getElementResult(rowIndex / factor).getX(rowIndex % factor + 1);
            } else if (columnIndex == 2) {
                value = decoder.getElementResult(rowIndex / factor).getY(rowIndex % factor + 1);
            } else if (columnIndex == 3) {
                value = decoder.getElementResult(rowIndex / factor).getValue(rowIndex % factor + 1);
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
     * Builds a one-column model over the value column only, using the same flattening as
     * getValueAt: the row count is elements times ranks, and the lambda splits n into element n /
     * factor and rank n % factor + 1.
     */
    public ReadOnlyDirectTableModel getSynthesis() {
        int factor = 0;
        if (decoder.getElementResultCount() > 0) {
            factor = decoder.getElementResult(0).getRankCount();
        }
        // A lambda may only capture effectively final locals, so the computed factor is copied
        // into this final variable.
        final int factor_ = factor;
        return new SynthesisTableModel(Arrays.copyOfRange(HEADERS, 3, HEADERS.length), Arrays.copyOfRange(TOOLTIPS, 3, TOOLTIPS.length),
                decoder.getElementResultCount() * factor_,
                new IntToDoubleFunction[]{(int n) -> decoder.getElementResult(n / factor_).getValue(n % factor_ + 1)},
                new Formatter[]{GUIFactory.DECIMAL_FORMATTER_000});
    }
}
