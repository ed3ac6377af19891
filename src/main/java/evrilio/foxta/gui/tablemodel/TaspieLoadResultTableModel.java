/*
 * Builds a read-only table of head load against pile settlement from a decoded result file. The
 * constructor pairs the decoder's load and displacement lists by index into points, and each
 * getter reads from those points. The data is copied once at construction, so later changes to the
 * decoder are not shown.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.B01Decoder;

public class TaspieLoadResultTableModel extends ReadOnlyDirectTableModel {

  private final List2<Point2D> points;

  private final static String[] HEADERS = new String[]{ //
      Resource.getLabel("charge_tete_taspie"), //
      Resource.getLabel("tassement_pieu_taspie"), //
  };
  private final static String[] TOOLTIPS = new String[]{ //
      Resource.getLabel("tip_charge_tete_taspie"), //
      Resource.getLabel("tip_tassement_pieu_taspie"), //
  };

  public TaspieLoadResultTableModel(B01Decoder decoder) {
    points = new SmartList<Point2D>();
    List2<Double> loads = decoder.get("CODE_CHARGE");
    List2<Double> displacements = decoder.get("CODE_DEPLACEMENT");
    // The load list sets the row count, so the displacement list must hold at least as many
    // values.
    for (int i = 0; i < loads.size(); i++) {
      points.add(new Point2D.Double(loads.get(i), displacements.get(i)));
    }
  }

  /**
   * Loads are shown with one decimal and settlements with four.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    } else if (columnName.equals(HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_0000;
    }
    return null;
  }

  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  @Override
  public int getRowCount() {
    return points.size();
  }

  @Override
  public int getColumnCount() {
    return HEADERS.length;
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      return HEADERS[columnIndex];
    }
    return null;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      return Double.class;
    }
    return null;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
        return points.get(rowIndex).getX();
      } else if (columnIndex == 1) {
        return points.get(rowIndex).getY();
      }
    }
    return null;
  }

  /**
   * Rows have no text form; an empty string is returned for every row.
   */
  @Override
  public String getStringForRow(int rowIndex) {
    return "";
  }

}
