/*
 * Shows per-pile head results decoded by GP02Decoder as a read-only table, one row per PileResult.
 * Each getValueAt call fetches that row's PileResult from the decoder, so the table follows the
 * decoder's current contents. The first two columns give the load case and pile indices as
 * strings, and the remaining six are decimal values.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP02Decoder;

public class GroupiePlusPileHeadStressResultTableModel extends
  ReadOnlyDirectTableModel {


  private final GP02Decoder decoder;
  /**
   * The order of these labels fixes the index mapping in getValueAt.
   */
  private static final String[] HEADERS = new String[]{
    Resource.getLabel("cas_chargement"),
    Resource.getLabel("pieu_numero"),
    Resource.getLabel("t1_groupie_plus"),
    Resource.getLabel("m1_groupie_plus"),
    Resource.getLabel("t2_groupie_plus"),
    Resource.getLabel("m2_groupie_plus"),
    Resource.getLabel("tz_groupie_plus2"),
    Resource.getLabel("mz_groupie_plus2"),
  };
  /**
   * The two index columns, 0 and 1, have no tooltip.
   */
  private static final String[] TOOLTIPS = new String[]{
    null,
    null,
    Resource.getLabel("tip_t1_groupie_plus"),
    Resource.getLabel("tip_m1_groupie_plus"),
    Resource.getLabel("tip_t2_groupie_plus"),
    Resource.getLabel("tip_m2_groupie_plus"),
    Resource.getLabel("tip_tz_groupie_plus2"),
    Resource.getLabel("tip_mz_groupie_plus2"),
  };

  public GroupiePlusPileHeadStressResultTableModel(GP02Decoder d) {
    this.decoder = d;
  }



  public Formatter getFormatterFor(String header) {
    // Returns the same three-decimal formatter for every header, including the two string index
    // columns.
    return GUIFactory.DECIMAL_FORMATTER_000;
  }
  
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return decoder.getPileResultCount();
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
      // The load and pile indices are reported as String and every later column as Double.
      if (columnIndex<=1) {
        return String.class;
      }
      else {
        return Double.class;
      }
    }
    else {
      return null;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // Fetched on every cell lookup, before the column is tested.
      GP02Decoder.PileResult elt = decoder.getPileResult(rowIndex);
      if (columnIndex==0) {
        // Shown as the decoder stores it, without adding 1, unlike the row numbers in the choice
        // tables.
        return ""+(elt.getLoadIndex());
      }
      else if (columnIndex==1) {
        return ""+(elt.getPileIndex());
      }
      else if (columnIndex==2) {
        return elt.getT1();
      }
      else if (columnIndex==3) {
        return elt.getM1();
      }
      else if (columnIndex==4) {
        return elt.getT2();
      }
      else if (columnIndex==5) {
        return elt.getM2();
      }
      else if (columnIndex==6) {
        // The tz and mz columns read getT3 and getM3.
        return elt.getT3();
      }
      else if (columnIndex==7) {
        return elt.getM3();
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
