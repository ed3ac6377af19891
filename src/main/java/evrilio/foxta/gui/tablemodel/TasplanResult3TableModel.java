/*
 * Shows the getMomentsX map of a TasplanSCIDecoder as a read-only two-column table, with the key
 * followed by the value. Both columns are copied once into parallel lists at construction, and
 * column index, header, tooltip and formatter all follow the shared HEADERS order.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplanSCIDecoder;

public class TasplanResult3TableModel extends ReadOnlyDirectTableModel {
  /**
   * Both lists are filled from the same entries, so they always have equal length and row i pairs
   * a key with its own value.
   */
  private final List2<Double> xm = new SmartList<Double>();
  private final List2<Double> mx = new SmartList<Double>();

  private static final String[] HEADERS =
      {
          Resource.getLabel("xm_tasplan_resultat"),
          Resource.getLabel("mx_tasplan_resultat")
      };

  private static final String[] TOOLTIPS =
      {
          Resource.getLabel("tip_xm_tasplan_resultat"),
          Resource.getLabel("tip_mx_tasplan_resultat")
      };

  public TasplanResult3TableModel(TasplanSCIDecoder decoder) {
    for (Map.Entry<Double, Double> momentX : decoder.getMomentsX().entryList()) {
      xm.add(momentX.getKey());
      mx.add(momentX.getValue());
    }
  }

  /**
   * The key column gets two decimals and the value column one; any other name yields null.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }

    return null;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return xm.size();
  }

  public int getColumnCount() {
    return HEADERS.length;
  }

  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex))
      return HEADERS[columnIndex];

    return null;
  }

  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex))
      return Double.class;

    return null;
  }

  /**
   * Returns null when the inherited checks reject an index. Otherwise column 0 gives the key and
   * column 1 the value of that row.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
      return null;

    if (columnIndex == 0) {
      return xm.get(rowIndex);
    } else if (columnIndex == 1) {
      return mx.get(rowIndex);
    } else {
      return null;
    }
  }

  /**
   * Returns an empty string for every row.
   */
  public String getStringForRow(int rowIndex) {
    return "";
  }
}
