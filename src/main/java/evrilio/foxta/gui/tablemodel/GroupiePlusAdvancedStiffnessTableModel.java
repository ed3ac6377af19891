/*
 * Shows stiffness values for a family's terrain as a table with one more row than the terrain has
 * layers. Row 0 holds the terrain-level Kx, Ky, Cx and Cy, and row i holds those of soil layer
 * i-1. Column 0 is a read-only cotation: the reference cotation for row 0 and the cotation of
 * layer i-1 for the other rows. Every read and write goes straight to the terrain objects through
 * the same row-minus-one mapping.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupiePlusAdvancedStiffnessTableModel
  extends PassiveDirectTableModel {

  /**
   * Supplies the terrain whose layers and stiffness values fill every row.
   */
  private final Family family;
  /**
   * Used only for the reference cotation shown in row 0.
   */
  private final GroupieVariant variant;

  /**
   * The order of these labels fixes the column indices used in getValueAt and setValueAt, and
   * getFormatterFor matches against this text.
   */
  private static final String[] HEADERS = new String[]{
    Resource.getLabel("cote_symbole"),
    Resource.getLabel("kx_symbole"),
    Resource.getLabel("ky_symbole"),
    Resource.getLabel("cx_symbole"),
    Resource.getLabel("cy_symbole"),
  };
  private static final String[] TOOLTIPS = new String[]{
    Resource.getLabel("tip_cote_symbole"),
    Resource.getLabel("tip_kx_symbole2"),
    Resource.getLabel("tip_ky_symbole2"),
    Resource.getLabel("tip_cx_symbole2"),
    Resource.getLabel("tip_cy_symbole2"),
  };

  public GroupiePlusAdvancedStiffnessTableModel(Family f, GroupieVariant v) {
    this.family = f;
    this.variant = v;
  }

  public Formatter getFormatterFor(String header) {
    if (header.equals(HEADERS[0])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (header.equals(HEADERS[1])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    if (header.equals(HEADERS[2])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    if (header.equals(HEADERS[3])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    if (header.equals(HEADERS[4])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    return null;
  }
  
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    // The extra row is for the terrain-level values ahead of the layers, so a terrain with no
    // layers still gives one row.
    return family.getTerrain().getSoilLayerCount()+1;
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
      return Double.class;
    }
    return null;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // The cotation column 0 is read-only here; cotations are set through the terrain's
      // setCotationAt, as column 3 of GroupiePlusAdvancedSoilTableModel does.
      return columnIndex>0;
    }
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        // Row 0 reads the reference cotation from the variant's terrain, while the other rows read
        // from the family's terrain.
        if (rowIndex == 0) {
          return variant.getTerrain().getReferenceCotation();
        }
        else {
          // Row i shows the cotation of layer i-1, so layers at 9 and 8 appear in rows 1 and 2.
          return family.getTerrain().getCotationAt(rowIndex-1);
        }
      }
      else if (columnIndex==1) {
        if (rowIndex == 0) {
          return family.getTerrain().getKx();
        }
        else {
          return family.getTerrain().getSoilLayerAt(rowIndex-1).getKx();
        }
      }
      else if (columnIndex==2) {
        if (rowIndex == 0) {
          return family.getTerrain().getKy();
        }
        else {
          return family.getTerrain().getSoilLayerAt(rowIndex-1).getKy();
        }
      }
      else if (columnIndex==3) {
        if (rowIndex == 0) {
          return family.getTerrain().getCx();
        }
        else {
          return family.getTerrain().getSoilLayerAt(rowIndex-1).getCx();
        }
      }
      else if (columnIndex==4) {
        if (rowIndex == 0) {
          return family.getTerrain().getCy();
        }
        else {
          return family.getTerrain().getSoilLayerAt(rowIndex-1).getCy();
        }
      }
    }
    return null;
  }

  /**
   * Every writable column casts aValue to Double; column 0 writes nothing but still fires the
   * event.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==1) {
        if (rowIndex == 0) {
          family.getTerrain().setKx((Double)aValue);
        }
        else {
          family.getTerrain().getSoilLayerAt(rowIndex-1).setKx((Double)aValue);
        }
      }
      else if (columnIndex==2) {
        if (rowIndex == 0) {
          family.getTerrain().setKy((Double)aValue);
        }
        else {
          family.getTerrain().getSoilLayerAt(rowIndex-1).setKy((Double)aValue);
        }
      }
      else if (columnIndex==3) {
        if (rowIndex == 0) {
          family.getTerrain().setCx((Double)aValue);
        }
        else {
          family.getTerrain().getSoilLayerAt(rowIndex-1).setCx((Double)aValue);
        }
      }
      else if (columnIndex==4) {
        if (rowIndex == 0) {
          family.getTerrain().setCy((Double)aValue);
        }
        else {
          family.getTerrain().getSoilLayerAt(rowIndex-1).setCy((Double)aValue);
        }
      }
      // Fires once per write, even when column 0 changed nothing.
      fireTableModelChanged(
          new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  /**
   * Joins the text of every column, separated by single spaces.
   */
  public String getStringForRow(int rowIndex) {
    String result = "" ;
    for (int j=0;j<getColumnCount();j++) {
      result += (j>0 ? " " : "") + getStringForCell(rowIndex,j);
    }
    return result;
  }

  public Sorter<?>[] getAvailableSorters() {
    // Returns an empty array, so no sorter is offered; row positions map directly to the terrain
    // row and the layer indices.
    return new Sorter<?>[]{};
  }  


}
