/*
 * Lists load cases as a one-column, read-only table of 1-based numbers shown as strings; the
 * GP01Decoder supplies only the number of rows.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP01Decoder;

public class GroupiePlusLoadChoiceResultTableModel extends ReadOnlyDirectTableModel {


  /**
   * Consulted only for the row count.
   */
  private final GP01Decoder decoder;

  private static final String[] HEADERS = new String[]{Resource.getLabel("cas_charge_choix")};

  private static final String[] TOOLTIPS = new String[]{Resource.getLabel("tip_numero_cas_chargement_symbole")};

  public GroupiePlusLoadChoiceResultTableModel(GP01Decoder decoder) {
    this.decoder = decoder;
  }

  /**
   * The single string column needs no formatter.
   */
  public Formatter getFormatterFor(String header) {
    return null;
  }
  
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    // Asks the decoder for the count on every call, so the table follows whatever the decoder
    // currently holds.
    return decoder.getLoadResultCount();
  }

  public int getColumnCount() {
    return HEADERS.length;
  }

  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      return HEADERS[columnIndex];
    }
    return null;
  }

  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        return String.class;
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        // The row index plus one, as a string: row 0 shows "1", which matches the String class
        // reported for column 0.
        return ""+(rowIndex+1);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  public String getStringForRow(int rowIndex) {
    // Returns an empty string for every row.
    return "";
  }



}
