/*
 * Presents the refinement surfaces held by a TasplaqVariant as an editable table with a row number
 * followed by x1, x2, y1, y2 and ratio for each surface. Every read and write goes straight to the
 * variant, so the table keeps no copy of the surfaces and its row count follows the variant's
 * count. Edits pass through setValueAt, which keeps each lower bound below its upper bound and
 * then fires a change event. addRow and removeRow change the variant's list and fire their own
 * events.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementSurface;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqRefinementSurfaceTableModel extends DirectTableModel
{
  /**
   * Source of every row. When it is null, getRowCount reports zero rows.
   */
  private final TasplaqVariant variant;

  /**
   * Column labels in column order. getFormatterFor matches column names against these texts, so
   * each label's index must line up with the column cases in getValueAt and setValueAt.
   */
  private static final String[] HEADERS =
  {
   Resource.getLabel("num_header"),
   Resource.getLabel("coordonnee_x1_symbole"),
   Resource.getLabel("coordonnee_x2_symbole"),
   Resource.getLabel("coordonnee_y1_symbole"),
   Resource.getLabel("coordonnee_y2_symbole"),
   Resource.getLabel("ratio_symbole")
  };
  /**
   * Tooltips, one per header and in the same order.
   */
  private static final String[] TOOLTIPS =
  {
   Resource.getLabel("tip_groupe_symbole"),
   Resource.getLabel("tip_coordonnee_x1_symbole"),
   Resource.getLabel("tip_coordonnee_x2_symbole"),
   Resource.getLabel("tip_coordonnee_y1_symbole"),
   Resource.getLabel("tip_coordonnee_y2_symbole"),
   Resource.getLabel("tip_ratio_symbole")
  };

  /**
   * Passes the superclass one value per column, in header order: an integer row number, then x1
   * 0.0, x2 1.0, y1 0.0, y2 1.0 and ratio 2.0, so each lower coordinate starts below its upper
   * one.
   */
  public TasplaqRefinementSurfaceTableModel(TasplaqVariant variant)
  {
    super(new Object[] {0,
                        0.0,
                        1.0,
                        0.0,
                        1.0,
                        2.0});
    this.variant = variant;
  }

  /**
   * Chooses the formatter by comparing the localized column name. The four coordinates get two
   * decimals and the ratio gets one, while the row-number column or any unknown name gets null.
   */
  public Formatter getFormatterFor(String columnName)
  {
    if (columnName.equals(HEADERS[1]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[2]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[3]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[4]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[5]))
    {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }
    return null;
  }

  @Override
  public String[] getTooltips()
  {
    return TOOLTIPS;
  }

  /**
   * A NullPointerException, such as one from a null variant, becomes zero rows instead of reaching
   * the table.
   */
  public int getRowCount()
  {
    try
    {
      return variant.getRefinementSurfaceCount();
    }
    catch (NullPointerException e)
    {
      return 0;
    }     
  }

  public int getColumnCount()
  {
    return HEADERS.length;
  }

  public String getColumnName(int columnIndex)
  {
    if (isValidColumnIndex(columnIndex))
    {
      return HEADERS[columnIndex];
    }
    return null;
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    if (isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        return Integer.class;
      }
      return Double.class;
    }
    return null;
  }

  /**
   * The row number in column 0 is derived from the row index, so only the five surface columns can
   * be edited.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      return columnIndex > 0;
    }
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        // Row numbers are one-based, so row index 0 shows 1.
        return rowIndex + 1;
      }
      else if (columnIndex == 1)
      {
        return variant.getRefinementSurface(rowIndex).getX1();
      }
      else if (columnIndex == 2)
      {
        return variant.getRefinementSurface(rowIndex).getX2();
      }
      else if (columnIndex == 3)
      {
        return variant.getRefinementSurface(rowIndex).getY1();
      }
      else if (columnIndex == 4)
      {
        return variant.getRefinementSurface(rowIndex).getY2();
      }
      else if (columnIndex == 5)
      {
        return variant.getRefinementSurface(rowIndex).getRatio();
      }
      return null;
    }
    return null;
  }

  /**
   * Writes one edited value into the surface at rowIndex. The value must be a Double, since it is
   * cast without a check. Setting a bound that meets or passes its partner moves the partner one
   * unit away.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 1)
      {
        // Example: with x2 at 1.0, entering x1 = 3.0 leaves x1 at 3.0 and pushes x2 to 4.0, while
        // entering x1 = 0.5 leaves x2 alone.
        double value = (Double)aValue;
        variant.getRefinementSurface(rowIndex).setX1(value);
        if (variant.getRefinementSurface(rowIndex).getX2() <= value)
        {
          variant.getRefinementSurface(rowIndex).setX2(value + 1.0);
        }
      }
      else if (columnIndex == 2)
      {
        // Mirror of the x1 case: with x1 at 0.0, entering x2 = -2.0 pulls x1 down to -3.0.
        double value = (Double)aValue;
        variant.getRefinementSurface(rowIndex).setX2(value);
        if (variant.getRefinementSurface(rowIndex).getX1() >= value)
        {
          variant.getRefinementSurface(rowIndex).setX1(value - 1.0);
        }
      }
      else if (columnIndex == 3)
      {
        // y1 and y2 follow the same rule as x1 and x2, each side pushing the other one unit away
        // when they meet or cross.
        double value = (Double)aValue;
        variant.getRefinementSurface(rowIndex).setY1(value);
        if (variant.getRefinementSurface(rowIndex).getY2() <= value)
        {
          variant.getRefinementSurface(rowIndex).setY2(value + 1.0);
        }
      }
      else if (columnIndex == 4)
      {
        double value = (Double)aValue;
        variant.getRefinementSurface(rowIndex).setY2(value);
        if (variant.getRefinementSurface(rowIndex).getY1() >= value)
        {
          variant.getRefinementSurface(rowIndex).setY1(value - 1.0);
        }
      }
      else if (columnIndex == 5)
      {
        variant.getRefinementSurface(rowIndex).setRatio((Double)aValue);
      }
      // The event is fired for any valid cell, column 0 included, even though nothing is written
      // there.
      fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
    }
  }

  /**
   * Appends a fresh StandardRefinementSurface, then applies objects[1] to objects[5] to it through
   * setValueAt, skipping index 0 because the row number is derived. Because the values go in
   * column order, the bound rules can change earlier entries. For example, objects {0, 5.0, 1.0,
   * ...} sets x1 to 5.0, then sets x2 to 1.0, which pulls x1 down to 0.0. The array passed in is
   * returned as given, not the values stored.
   */
  public Object[] addRow(Object[] objects)
  {
    variant.addRefinementSurface(new StandardRefinementSurface());
    for (int i=1; i<objects.length; i++)
    {
      setValueAt(objects[i], getRowCount()-1, i);
    }
    fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
    return objects;
  }

  @Override
  public Object[] removeRow(int rowIndex)
  {
    if (isValidRowIndex(rowIndex))
    {
      // The row is read before the surface is removed, so the returned values are those of the
      // removed row.
      Object[] objects = getRow(rowIndex);
      variant.removeRefinementSurface(rowIndex);
      fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
      return objects;
    }
    return null;
  }

  /**
   * Joins the five surface columns with single spaces, leaving out the row number.
   */
  public String getStringForRow(int rowIndex)
  {
    String s = getStringForCell(rowIndex, 1);
    s += " " + getStringForCell(rowIndex, 2);
    s += " " + getStringForCell(rowIndex, 3);
    s += " " + getStringForCell(rowIndex, 4);
    s += " " + getStringForCell(rowIndex, 5);
    return s;
  }

  /**
   * Returns an empty array, so this table offers no sorting.
   */
  public Sorter<?>[] getAvailableSorters()
  {
    return new Sorter[0];
  }

}
