/*
 * Edits the list of point-by-point pile-tip pairs of a Taspie variant. Each pair has two doubles,
 * shown in columns 1 and 2 after a 1-based row number. Rows live in the variant: addRow and
 * removeRow change its list, and every change is reported through fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieHeadConstraintTableModel extends DirectTableModel {

  private final TaspieVariant variant;

  private final static String[] HEADERS = new String[]{ //
      Resource.getLabel("num_header"), //
      Resource.getLabel("yp_symbole"), //
      Resource.getLabel("qp_symbole"), //
  };
  private final static String[] TOOLTIPS = new String[]{ //
      null, //
      Resource.getLabel("tip_yp_symbole"),//
      Resource.getLabel("tip_qp_symbole"), //
  };

  public TaspieHeadConstraintTableModel(TaspieVariant variant) {
    // One value per column, matching the column classes Integer, Double, Double.
    super(new Object[]{0, 0.0, 0.0});
    this.variant = variant;
  }

  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(HEADERS[1])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    } else if (columnName.equals(HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    return null;
  }

  @Override
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
        return Integer.class;
      } else {
        return Double.class;
      }
    }
    return null;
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
  public int getRowCount() {
    return variant.getNbContraintesPpP();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      return columnIndex > 0;
    }
    return false;
  }

  /**
   * Appends a 0.0/0.0 pair to the variant first, so the new row exists before setValueAt writes
   * into it at index getRowCount() - 1.
   */
  public Object[] addRow(Object[] values) {
    variant.addContraintePpP(0.0, 0.0);
    // column 0 is the row number, only the editable columns are copied
    for (int i = 1; i < getColumnCount(); i++) {
      setValueAt(values[i], getRowCount() - 1, i);
    }
    fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
    return values;
  }

  @Override
  public Object[] removeRow(int rowIndex) {
    if (isValidRowIndex(rowIndex)) {
      // The event fires and the row's values are captured before the entry is removed, while the
      // row index is still valid.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
      Object[] values = getRow(rowIndex);
      variant.removeContraintePpPAt(rowIndex);
      return values;
    }
    return null;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // Element 0 of the stored pair feeds column 1 and element 1 feeds column 2; column 0 is
      // computed, so row 0 shows 1.
      double[] objTemp = variant.getContraintePpPAt(rowIndex);
      if (columnIndex == 0) {
        return rowIndex + 1;
      } else if (columnIndex == 1) {
        return objTemp[0];
      } else if (columnIndex == 2) {
        return objTemp[1];
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex == 1) {
        // Writes go through the variant's point-by-point tip level at the same index: column 1
        // sets the displacement and column 2 sets the constraint.
        variant.getNiveauPointParPointPointeAt(rowIndex).setDeplacementPointe((Double) aValue);
      } else if (columnIndex == 2) {
        variant.getNiveauPointParPointPointeAt(rowIndex).setContraintePointe((Double) aValue);
      }
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  @Override
  public String getStringForRow(int rowIndex) {
    String s = "";
    s += getStringForCell(rowIndex, 1);
    s += " ";
    s += getStringForCell(rowIndex, 2);
    return s;
  }

  @Override
  public Sorter<?>[] getAvailableSorters() {
    return new Sorter[0];
  }

}
