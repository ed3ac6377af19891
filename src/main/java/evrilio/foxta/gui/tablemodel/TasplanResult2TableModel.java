/*
 * Presents the getTassement and getReactionMassifElastique results of a TasplanSCIDecoder as a
 * read-only three-column table of doubles. The constructor copies both maps into position-aligned
 * lists once. xn and s come from the keys and values of getTassement, and r from the other map's
 * values only. HEADERS puts r before s, and getValueAt and getFormatterFor follow that column
 * order rather than the order in which the fields are declared.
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

public class TasplanResult2TableModel extends ReadOnlyDirectTableModel {
  private final List2<Double> xn = new SmartList<Double>();
  private final List2<Double> s = new SmartList<Double>();
  private final List2<Double> r = new SmartList<Double>();

  /**
   * Column order is xn, r, s, which differs from the field order. getValueAt maps index 1 to r and
   * index 2 to s to match it.
   */
  private static final String[] HEADERS =
      {
          Resource.getLabel("xn_tasplan_resultat"),
          Resource.getLabel("r_tasplan_resultat"),
          Resource.getLabel("s_tasplan_resultat")
      };

  private static final String[] TOOLTIPS =
      {
          Resource.getLabel("tip_xn_tasplan_resultat"),
          Resource.getLabel("tip_r_tasplan_resultat"),
          Resource.getLabel("tip_s_tasplan_resultat")
      };

  public TasplanResult2TableModel(TasplanSCIDecoder decoder) {
    for (Map.Entry<Double, Double> tassement : decoder.getTassement().entryList()) {
      xn.add(tassement.getKey());
      s.add(tassement.getValue());
    }

    // Keys of getReactionMassifElastique are ignored, so each r value lines up with the xn at the
    // same position in entry order.
    for (Map.Entry<Double, Double> reaction : decoder.getReactionMassifElastique().entryList()) {
      r.add(reaction.getValue());
    }
  }

  /**
   * Keyed by header text: xn gets two decimals, r one decimal and s scientific notation. Unmatched
   * names give null.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    } else if (columnName.equals(HEADERS[2])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }

    return null;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  /**
   * The row count comes from xn, that is, the number of getTassement entries.
   */
  public int getRowCount() {
    return xn.size();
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
   * Returns null when the inherited checks reject an index; otherwise column 1 reads r and column
   * 2 reads s.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
      return null;

    if (columnIndex == 0) {
      return xn.get(rowIndex);
    } else if (columnIndex == 1) {
      return r.get(rowIndex);
    } else if (columnIndex == 2) {
      return s.get(rowIndex);
    } else {
      return null;
    }
  }

  public String getStringForRow(int rowIndex) {
    return "";
  }
}
