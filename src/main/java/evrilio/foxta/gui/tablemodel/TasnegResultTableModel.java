/*
 * Lists every constraint result of an E01Decoder in one table, with type-1 results first and
 * type-2 results after them. Each row shows its type and eight values from ConstraintResult.
 * Nothing is copied, so every call goes back to the decoder and the rows track whatever it
 * currently holds. getValueAt maps the flat row index back to a type and an index within that
 * type, and getFormatterFor picks a format per header.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E01Decoder;

public class TasnegResultTableModel extends ReadOnlyDirectTableModel {

    private final E01Decoder decoder;

    public TasnegResultTableModel(E01Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Column 0, the type, gets null; Z gets two decimals and the seven result columns get
     * scientific notation.
     */
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1]))      { return GUIFactory.DECIMAL_FORMATTER_00;           }
        else if (columnName.equals(HEADERS[2])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[3])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[4])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[5])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[6])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[7])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[8])) { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }

        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * The total is the two counts added together: 3 type-1 and 2 type-2 results give 5 rows.
     */
    public int getRowCount() {
        return decoder.getType1ConstraintsCount() + decoder.getType2ConstraintsCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Only column 0 holds an integer, the type number 1 or 2; all the value columns are
            // Double.
            if (columnIndex < 1) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        }

        E01Decoder.ConstraintResult constraintResult;
        // Rows below the type-1 count index type-1 results directly, and later rows subtract that
        // count. With 3 type-1 results, row 4 maps to type-2 result 1.
        if (rowIndex < decoder.getType1ConstraintsCount()) {
            constraintResult = decoder.getType1Constraint(rowIndex);
        } else {
            constraintResult = decoder.getType2Constraint(rowIndex - decoder.getType1ConstraintsCount());
        }

        if (columnIndex == 0) {
            // The type column repeats the same boundary test, yielding 1 for the first block and 2
            // for the rest.
            if (rowIndex < decoder.getType1ConstraintsCount()) {
                return 1;
            } else {
                return 2;
            }
        } else if (columnIndex == 1) {
            return constraintResult.getZ();
        } else if (columnIndex == 2) {
            return constraintResult.getSigma0();
        } else if (columnIndex == 3) {
            return constraintResult.getSigmaMax();
        } else if (columnIndex == 4) {
            return constraintResult.getQ();
        } else if (columnIndex == 5) {
            return constraintResult.getGsf();
        } else if (columnIndex == 6) {
            return constraintResult.getDqMoy();
        } else if (columnIndex == 7) {
            return constraintResult.getTass();
        } else if (columnIndex == 8) {
            return constraintResult.getTau();
        } else {
            return null;
        }

    }

    public String getStringForRow(int rowIndex) { return ""; }

    private static final String[] HEADERS     = new String[] {
            Resource.getLabel("type_tasneg"),
            Resource.getLabel("cote_tasneg_result_symbole"),
            Resource.getLabel("c1_symbole"),
            Resource.getLabel("c2_symbole"),
            Resource.getLabel("c3_symbole"),
            Resource.getLabel("fn_symbole"),
            Resource.getLabel("sc_tasneg_symbole"),
            Resource.getLabel("t_tasneg_symbole"),
            Resource.getLabel("f_symbole")
    };
    private static final String[] TOOLTIPS    = new String[] {
            Resource.getLabel("tip_type_tasneg_symbole"),
            Resource.getLabel("tip_cote_symbole"),
            Resource.getLabel("tip_c1_symbole"),
            Resource.getLabel("tip_c2_symbole"),
            Resource.getLabel("tip_c3_symbole"),
            Resource.getLabel("tip_fn_symbole"),
            Resource.getLabel("tip_sc_tasneg_symbole"),
            Resource.getLabel("tip_t_tasneg_symbole"),
            Resource.getLabel("tip_f_symbole")
    };

}
