/*
 * Presents the soil layers of a family's terrain as editable table rows, one row per layer, and
 * reads and writes each value through family.getTerrain() on every call instead of caching it.
 * Column 0 is a row number derived from position, column 3 is the layer's cotation, which is held
 * by the terrain by index, columns 4 to 6 hold Law objects and columns 7 to 9 hold decimals shown
 * in scientific format. addRow computes a cotation one unit below the lowest existing one, creates
 * the layer there and then fills it cell by cell through setValueAt, which fires a change event
 * for each write. getStringForRow builds a one-line summary using the formatter chosen for column
 * 3.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Law;

public class GroupiePlusAdvancedSoilTableModel extends DirectTableModel {

  /**
   * Owner of the terrain being edited; every accessor goes through it, so changes made to the
   * terrain elsewhere show up without reloading the model.
   */
  private final Family family;
  /**
   * The order of these labels fixes the column indices used by every branch below, and
   * getFormatterFor compares against this text, so reordering means updating all of them.
   */
  private static final String[] HEADERS = new String[]{
    Resource.getLabel("num_header"),
    Resource.getLabel("name_header"),
    Resource.getLabel("couleur_symbole"),
    Resource.getLabel("cote_base_groupie_plus_symbole"),
    Resource.getLabel("loi_laterale_x_symbole"),
    Resource.getLabel("loi_laterale_y_symbole"),
    Resource.getLabel("loi_frottement_symbole"),
    Resource.getLabel("eix_symbole"),
    Resource.getLabel("eiy_symbole"),
    Resource.getLabel("es_symbole"),
  };
  /**
   * Parallel to HEADERS by index.
   */
  private static final String[] TOOLTIPS = new String[]{
    Resource.getLabel("tip_numero_symbole"),
    Resource.getLabel("name_header_tooltip"),
    Resource.getLabel("tip_couleur_symbole_modifiable"),
    Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
    Resource.getLabel("tip_loi_laterale_x_symbole"),
    Resource.getLabel("tip_loi_laterale_y_symbole"),
    Resource.getLabel("tip_loi_frottement_symbole"),
    Resource.getLabel("tip_eix_symbole2"),
    Resource.getLabel("tip_eiy_symbole2"),
    Resource.getLabel("tip_es_symbole2"),
  };

  public GroupiePlusAdvancedSoilTableModel(Family f) {
    // Template row handed to the superclass: number 0, the couche label, a random colour, cotation
    // 0, three unset laws and three zero values; addRow replaces the colour and the cotation
    // before it uses the row.
    super(new Object[] {
      0,
      Resource.getLabel("couche"),
      Tools.getRandomizedColor(),
      0.00,
      null,
      null,
      null,
      0.00,
      0.00,
      0.00,
    });
    this.family = f;
  }

  /**
   * Picks a formatter by comparing header text rather than index, so if two labels were equal the
   * first match would win; the number, name, colour and law columns get null.
   */
  public Formatter getFormatterFor(String header) {
    if (header.equals(HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    if (header.equals(HEADERS[7])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    if (header.equals(HEADERS[8])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    if (header.equals(HEADERS[9])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    return null;
  }
  
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    // Has one row per soil layer; a terrain with no layers gives an empty table.
    return family.getTerrain().getSoilLayerCount();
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
        return Integer.class;
      }
      else if (columnIndex==1) {
        return String.class;
      }
      else if (columnIndex==2) {
        return Color.class;
      }
      else if (columnIndex >=4 && columnIndex <=6) {
        return Law.class;
      }
      else {
        return Double.class;
      }
    }
    return null;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // Only the derived number column 0 is read-only.
      return columnIndex>0;
    }
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        // Derived from position, so the numbers shift when a layer is removed.
        return (rowIndex + 1);
      }
      else if (columnIndex==1) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getName();
      }
      else if (columnIndex==2) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getColor();
      }
      else if (columnIndex==3) {
        // The cotation is read from the terrain by row index, not from the layer object.
        return family.getTerrain().getCotationAt(rowIndex);
      }
      else if (columnIndex==4) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getLateralXLaw();
      }
      else if (columnIndex==5) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getLateralYLaw();
      }
      else if (columnIndex==6) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getFrictionLaw();
      }
      else if (columnIndex==7) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getEix();
      }
      else if (columnIndex==8) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getEiy();
      }
      else if (columnIndex==9) {
        return family.getTerrain().getSoilLayerAt(rowIndex).getEs();
      }
    }
    return null;
  }

  /**
   * Casts aValue to the class that getColumnClass reports, so a value of another type throws
   * ClassCastException; column 0 writes nothing but still reaches the event below.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==1) {
        family.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
      }
      else if (columnIndex==2) {
        family.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
      }
      else if (columnIndex==3) {
        family.getTerrain().setCotationAt(rowIndex, (Double)aValue);
      }
      else if (columnIndex==4) {
        family.getTerrain().getSoilLayerAt(rowIndex).setLateralXLaw(
          (Law) aValue);
      }
      else if (columnIndex==5) {
        family.getTerrain().getSoilLayerAt(rowIndex).setLateralYLaw(
          (Law) aValue);
      }
      else if (columnIndex==6) {
        family.getTerrain().getSoilLayerAt(rowIndex).setFrictionLaw(
          (Law) aValue);
      }
      else if (columnIndex==7) {
        family.getTerrain().getSoilLayerAt(rowIndex).setEix((Double) aValue);
      }
      else if (columnIndex==8) {
        family.getTerrain().getSoilLayerAt(rowIndex).setEiy((Double) aValue);
      }
      else if (columnIndex==9) {
        family.getTerrain().getSoilLayerAt(rowIndex).setEs((Double) aValue);
      }
      // Fires once per write, including writes to column 0 that change nothing.
      fireTableModelChanged(
          new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  public Object[] addRow(Object[] values) {
    if (getRowCount()==0) {
      // First layer: one unit below the terrain's reference cotation, so a reference of 10.0 gives
      // 9.0.
      values[3] = family.getTerrain().getReferenceCotation()-1d;
    }
    else {
      // Later layers: one unit below the last row's cotation, so a last layer at 9.0 gives 8.0.
      values[3] = ((Double)getValueAt(getRowCount()-1,3))-1d;
    }
    values[2] = Tools.getRandomizedColor();
    // The layer must exist before the loop below writes into row getRowCount()-1, which treats the
    // new layer as the last row.
    family.getTerrain().addSoilLayerAtCotation((Double)values[3]);
    // Copies every template value into the new row, including the computed cotation and colour;
    // column 0 has no setter.
    for (int i=0; i<getColumnCount();i++) {
      setValueAt(values[i],getRowCount()-1,i);
    }
    // Replaces the template name with the couche label plus the new row count, so the third layer
    // gets the suffix 3.
    setValueAt(Resource.getLabel("couche")+" "+(getRowCount()),
        getRowCount()-1,1);
    // One more event for the new row after the per-cell ones.
    fireTableModelChanged(
        new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
    // Returns the caller's array, which now holds the colour and cotation actually used.
    return values;
  }

  public Object[] removeRow(int index) {
    if (isValidRowIndex(index)) {
      // The event is fired and the row captured before removeSoilLayerAt runs, so getRow still
      // reads the layer that is about to be deleted.
      fireTableModelChanged(new int[]{index, index, -1, -1});
      Object[] ret = getRow(index);
      family.getTerrain().removeSoilLayerAt(index);
      return ret;
    }
    return null;
  }
 

  /**
   * Builds the layer name, a [ceiling~floor] cotation range, then columns 4 onward. The ceiling is
   * the reference cotation for row 0 and the previous layer's cotation otherwise: with reference
   * 10 and layers at 9 and 8, row 1 spans 9 to 8.
   */
  public String getStringForRow(int index) {
    String result = family.getTerrain().getSoilLayerAt(index).getName() +
      " [";
    double ceiling;
    if (index==0) {
      ceiling = family.getTerrain().getReferenceCotation();
    }
    else {
      ceiling = family.getTerrain().getCotationAt(index - 1);
    }
    try {
      // Relies on getFormatterFor returning a formatter for column 3's header.
      Formatter f = getFormatterFor(getColumnName(3));
      result += f.valueToString(ceiling) + "~" +
        f.valueToString(family.getTerrain().getCotationAt(index));
    }
    catch (ParseException pe) {
      // If formatting fails, both bounds are replaced by # placeholders.
      result += "#~#";
    }
    result += "]";
    for (int j=4;j<getColumnCount();j++) {
      result += " "+getStringForCell(index,j);
    }
    return result;
  }

  public Sorter<?>[] getAvailableSorters() {
    // The only sorter offered works on the cotation column, index 3.
    return new Sorter<?>[]{new SoilSorter(3)};
  }  




}
