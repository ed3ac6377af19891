/*
 * Presents the pile results held by a decoder as a read-only table of eight columns: load case
 * number, pile number, then six values read from each result. The model keeps only the decoder
 * reference, so the row count and every cell are fetched from the decoder on each call. Column
 * labels and tooltips come from resource lookups kept in two parallel static arrays. A formatter
 * is chosen by matching a column's label back against the header array.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GroupieSCIDecoder;

public class GroupiePileResultTableModel extends ReadOnlyDirectTableModel {

    private final GroupieSCIDecoder decoder;

    /**
     * The position of each label fixes its column index. Indices 0 and 1 are the two identifiers
     * that getColumnClass reports as Integer, and 2 to 7 are the values read by getValueAt in the
     * same order.
     */
    private static final String[] HEADERS = { Resource.getLabel("numero_cas_charge"),
                                              Resource.getLabel("numero_pieu"),
                                              Resource.getLabel("tx_effort_tete_symbole"),
                                              Resource.getLabel("my_effort_tete_symbole"),
                                              Resource.getLabel("ty_effort_tete_symbole"),
                                              Resource.getLabel("mx_effort_tete_symbole"),
                                              Resource.getLabel("tz_effort_tete_symbole"),
                                              Resource.getLabel("mz_effort_tete_symbole") };

    /**
     * Kept parallel to HEADERS, with one tooltip per column in the same order and the same length.
     */
    private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_cas_charge"),
                                              Resource.getLabel("tip_numero_pieu"),
                                              Resource.getLabel("tip_tx_effort_tete_symbole"),
                                              Resource.getLabel("tip_my_effort_tete_symbole"),
                                              Resource.getLabel("tip_ty_effort_tete_symbole"),
                                              Resource.getLabel("tip_mx_effort_tete_symbole"),
                                              Resource.getLabel("tip_tz_effort_tete_symbole"),
                                              Resource.getLabel("tip_mz_effort_tete_symbole") };

    public GroupiePileResultTableModel(GroupieSCIDecoder decoder) {
        // The decoder is not checked here. A null decoder would only fail later, with a
        // NullPointerException on the first getRowCount or getValueAt.
        this.decoder = decoder;
    }
    //-------------------------------------------------------------------------
    public Formatter getFormatterFor(String columnName) {
        // Matching is by label text, not by index. Columns 2 to 7 all get DECIMAL_FORMATTER_00,
        // and the two identifier columns fall through to null, meaning no formatter. If two labels
        // resolved to the same text, the first match would win.
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }
    //-------------------------------------------------------------------------
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    //-------------------------------------------------------------------------
    public int getRowCount() {
        // Read from the decoder on each call, so the table follows whatever results the decoder
        // currently holds.
        return decoder.getPileResultsCount();
    }
    //-------------------------------------------------------------------------
    public int getColumnCount() {
        return HEADERS.length;
    }
    //-------------------------------------------------------------------------
    public String getColumnName(int columnIndex) {
        // An out-of-range index returns null instead of throwing.
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }
    //-------------------------------------------------------------------------
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // For example, index 1 (pile number) gives Integer and index 5 gives Double.
            if (columnIndex < 2) {
                return Integer.class;
            }
            // Double sinon
            return Double.class;
        }
        return null;
    }
    //-------------------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each branch fetches the result for rowIndex again and returns one field. An invalid row
        // or column yields null rather than an exception.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return decoder.getPileResult(rowIndex).getCaseNumber();
            }
            if (columnIndex == 1) {
                return decoder.getPileResult(rowIndex).getPileNumber();
            }
            if (columnIndex == 2) {
                return decoder.getPileResult(rowIndex).getTx();
            }
            if (columnIndex == 3) {
                return decoder.getPileResult(rowIndex).getMy();
            }
            if (columnIndex == 4) {
                return decoder.getPileResult(rowIndex).getTy();
            }
            if (columnIndex == 5) {
                return decoder.getPileResult(rowIndex).getMx();
            }
            if (columnIndex == 6) {
                return decoder.getPileResult(rowIndex).getTz();
            }
            if (columnIndex == 7) {
                return decoder.getPileResult(rowIndex).getMz();
            }
            // Should never happen
            return null;
        }
        return null;
    }
    //-------------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see evrilio.common.model.DirectTableModel#getStringForRow(int)
     */
    public String getStringForRow(int rowIndex) {
        // Returns the empty string for every row, so this table contributes no row text.
        return "";
    }
}
