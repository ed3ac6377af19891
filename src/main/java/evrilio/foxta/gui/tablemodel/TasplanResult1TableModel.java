/*
 * Exposes the getFleches, getEffortsTranchants and getReactionAppuisSurfaciques results of a
 * TasplanSCIDecoder as a read-only four-column table of doubles. The constructor copies the
 * decoder's entry lists into position-aligned lists once, so the table does not follow later
 * changes to those maps. The first column and w come from the keys and values of getFleches; the
 * other two columns take only the values of their own maps. Column names, tooltips and formatters
 * all follow the shared HEADERS order.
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

public class TasplanResult1TableModel extends ReadOnlyDirectTableModel {
  /**
   * Parallel column lists: index i of each list is row i, filled in the order the decoder's entry
   * lists yield their entries.
   */
  private final List2<Double> xe = new SmartList<Double>();
  private final List2<Double> w = new SmartList<Double>();
  private final List2<Double> tr = new SmartList<Double>();
  private final List2<Double> ras = new SmartList<Double>();

  /**
   * This order fixes the column index used by getColumnName, getValueAt and getFormatterFor, and
   * TOOLTIPS must keep the same order.
   */
  private static final String[] HEADERS =
      {
          Resource.getLabel("xe_tasplan_resultat"),
          Resource.getLabel("w_tasplan_resultat"),
          Resource.getLabel("tr_tasplan_resultat"),
          Resource.getLabel("ras_tasplan_resultat")
      };

  private static final String[] TOOLTIPS =
      {
          Resource.getLabel("tip_xe_tasplan_resultat"),
          Resource.getLabel("tip_w_tasplan_resultat"),
          Resource.getLabel("tip_tr_tasplan_resultat"),
          Resource.getLabel("tip_ras_tasplan_resultat")
      };

  public TasplanResult1TableModel(TasplanSCIDecoder decoder) {
    for (Map.Entry<Double, Double> fleche : decoder.getFleches().entryList()) {
      xe.add(fleche.getKey());
      w.add(fleche.getValue());
    }

    // Only values are kept from getEffortsTranchants and getReactionAppuisSurfaciques, and their
    // keys are dropped. Lining them up with xe therefore depends on each entry list coming in the
    // same order.
    for (Map.Entry<Double, Double> effortTranchant : decoder.getEffortsTranchants().entryList()) {
      tr.add(effortTranchant.getValue());
    }

    for (Map.Entry<Double, Double> reactionAppuisSurfaciques : decoder.getReactionAppuisSurfaciques().entryList()) {
      ras.add(reactionAppuisSurfaciques.getValue());
    }
  }

  /**
   * Matches by header text rather than by index. The first column gets two decimals, the second
   * scientific notation and the last two one decimal; any other name gets null.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(HEADERS[1])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    } else if (columnName.equals(HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    } else if (columnName.equals(HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }

    return null;
  }

  public String[] getTooltips() {
    return TOOLTIPS;
  }

  /**
   * The row count follows xe alone, so the table has as many rows as getFleches has entries.
   */
  public int getRowCount() {
    return xe.size();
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
   * Returns null when the inherited checks reject either index. Otherwise it reads the list for
   * that column; for example, column 2 of row 0 is the first getEffortsTranchants value.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
      return null;

    if (columnIndex == 0) {
      return xe.get(rowIndex);
    } else if (columnIndex == 1) {
      return w.get(rowIndex);
    } else if (columnIndex == 2) {
      return tr.get(rowIndex);
    } else if (columnIndex == 3) {
      return ras.get(rowIndex);
    } else {
      return null;
    }
  }

  public String getStringForRow(int rowIndex) {
    return "";
  }
}
