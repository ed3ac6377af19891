/*
 * Lists every settlement and reaction value from a TasplaqSCIDecoder2 as read-only rows of x, y, S
 * and R, ordered by y, then J, then x, then I. The constructor sorts the values once and splits
 * them into four parallel lists. All four are filled in the same loop so their sizes stay equal,
 * and row i of the table reads index i of each list.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Collections;
import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqSCIDecoder2.TassementReactionValue;

public class TasplaqResult4TableModel extends ReadOnlyDirectTableModel
{
  /**
   * Parallel column lists; the size of xn gives the row count.
   */
  private final List2<Double> xn = new SmartList<Double>();
  private final List2<Double> yn = new SmartList<Double>();
  private final List2<Double> s = new SmartList<Double>();
  private final List2<Double> r = new SmartList<Double>();

  private static final String[] HEADERS =
  {
    Resource.getLabel("xn_tasplaq_resultat"),
    Resource.getLabel("yn_tasplaq_resultat"),
    Resource.getLabel("s_tasplaq_resultat"),
    Resource.getLabel("r_tasplaq_resultat")
  };
  private static final String[] TOOLTIPS =
  {
    Resource.getLabel("tip_xn_tasplaq_resultat"),
    Resource.getLabel("tip_yn_tasplaq_resultat"),
    Resource.getLabel("tip_s_tasplaq_resultat"),
    Resource.getLabel("tip_r_tasplaq_resultat")
  };

  public TasplaqResult4TableModel(TasplaqSCIDecoder2 decoder)
  {
    super();
    // The sort runs on a SmartList built from the decoder's values, so the table's order is set
    // here.
    List2<TassementReactionValue> tempList = new SmartList<TassementReactionValue>(decoder.getTassementReactionValues());
    Collections.sort(tempList, new Comparator<TassementReactionValue>()
    {
      // Compares by Y, then J, then X, then I. Doubles are compared by the sign of their
      // difference and ints by subtraction. Example: two values with y 0.0 and j 1 but x 2.0 and
      // 1.0 sort with the x 1.0 value first, whatever their I.
      public int compare(TassementReactionValue o1, TassementReactionValue o2)
      {
        if (o1.getY() == o2.getY())
        {
          if (o1.getJ() == o2.getJ())
          {
            if (o1.getX() == o2.getX())
            {
              if (o1.getI() == o2.getI())
              {
                return 0;
              }
              return o1.getI() - o2.getI();
            }
            return (int)Math.signum(o1.getX() - o2.getX());
          }
          return o1.getJ() - o2.getJ();
        }
        return (int)Math.signum(o1.getY() - o2.getY());
      }
    });
    // Each value adds one entry to all four lists in the same step, keeping the indexes aligned.
    for (TassementReactionValue tassementReactionValue : tempList)
    {
      xn.add(tassementReactionValue.getX());
      yn.add(tassementReactionValue.getY());
      s.add(tassementReactionValue.getS());
      r.add(tassementReactionValue.getR());
    }
  }

  /**
   * Coordinates get two decimals, S gets scientific notation and R gets one decimal; unknown names
   * get null.
   */
  public Formatter getFormatterFor(String columnName)
  {
    if (columnName.equals(HEADERS[0]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[1]))
    {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    else if (columnName.equals(HEADERS[2]))
    {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (columnName.equals(HEADERS[3]))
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

  public int getRowCount()
  {
    return xn.size();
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
      return Double.class;
    }
    return null;
  }

  /**
   * Values come from the sorted lists by row index, in HEADERS order.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        return xn.get(rowIndex);
      }
      else if (columnIndex == 1)
      {
        return yn.get(rowIndex);
      }
      else if (columnIndex == 2)
      {
        return s.get(rowIndex);
      }
      else if (columnIndex == 3)
      {
        return r.get(rowIndex);
      }
      return null;
    }
    return null;
  }

  /**
   * Rows have no text form, so an empty string is returned for any index.
   */
  @Override
  public String getStringForRow(int rowIndex)
  {
    return "";
  }

}
