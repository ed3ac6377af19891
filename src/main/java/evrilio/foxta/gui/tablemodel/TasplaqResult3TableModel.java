/*
 * Summarizes the moment values of a TasplaqSCIDecoder2 as one read-only row: the largest and
 * smallest nonzero Mx, then the largest and smallest nonzero My. The constructor makes four passes
 * over decoder.getMomentValues(), one per figure, and stores each result in a final field that
 * getValueAt returns by column.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqSCIDecoder2.MomentValue;
import evrilio.foxta.gui.wizard.NotExportable;

@NotExportable
public class TasplaqResult3TableModel extends ReadOnlyDirectTableModel
{
  private final double mxmaxPlus;
  private final double mxmaxMoins;
  private final double mymaxPlus;
  private final double mymaxMoins;

  private static final String[] HEADERS =
  {
    Resource.getLabel("mxmax_plus"),
    Resource.getLabel("mxmax_moins"),
    Resource.getLabel("mymax_plus"),
    Resource.getLabel("mymax_moins")
  };
  private static final String[] TOOLTIPS =
  {
    Resource.getLabel("tip_mxmax_plus"),
    Resource.getLabel("tip_mxmax_moins"),
    Resource.getLabel("tip_mymax_plus"),
    Resource.getLabel("tip_mymax_moins")
  };

  public TasplaqResult3TableModel(TasplaqSCIDecoder2 decoder)
  {
    super();
    // Here the Plus field takes the largest nonzero value and the Moins field the smallest.
    // Example: Mx values 0, 45.0 and -30.0 give mxmaxPlus 45.0 and mxmaxMoins -30.0.
    double temp = Integer.MIN_VALUE;
    for (MomentValue momentValue : decoder.getMomentValues())
    {
      if ((momentValue.getMx() != 0) && (momentValue.getMx() > temp))
      {
        temp = momentValue.getMx();
      }
    }
    this.mxmaxPlus = temp;
    temp = Integer.MAX_VALUE;
    for (MomentValue momentValue : decoder.getMomentValues())
    {
      if ((momentValue.getMx() != 0) && (momentValue.getMx() < temp))
      {
        temp = momentValue.getMx();
      }
    }
    this.mxmaxMoins = temp;
    // My is handled the same way, and zero entries never take part in either extreme.
    temp = Integer.MIN_VALUE;
    for (MomentValue momentValue : decoder.getMomentValues())
    {
      if ((momentValue.getMy() != 0) && (momentValue.getMy() > temp))
      {
        temp = momentValue.getMy();
      }
    }
    this.mymaxPlus = temp;
    temp = Integer.MAX_VALUE;
    for (MomentValue momentValue : decoder.getMomentValues())
    {
      if ((momentValue.getMy() != 0) && (momentValue.getMy() < temp))
      {
        temp = momentValue.getMy();
      }
    }
    this.mymaxMoins = temp;
  }

  /**
   * Every moment column uses the one-decimal formatter; unknown names get null.
   */
  public Formatter getFormatterFor(String columnName)
  {
    if (columnName.equals(HEADERS[0]))
    {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }
    else if (columnName.equals(HEADERS[1]))
    {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }
    else if (columnName.equals(HEADERS[2]))
    {
      return GUIFactory.DECIMAL_FORMATTER_0;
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

  /**
   * One row, however many moment values the decoder holds.
   */
  public int getRowCount()
  {
    return 1;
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
   * Column order matches HEADERS: mxmaxPlus, mxmaxMoins, mymaxPlus, mymaxMoins.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        return mxmaxPlus;
      }
      else if (columnIndex == 1)
      {
        return mxmaxMoins;
      }
      else if (columnIndex == 2)
      {
        return mymaxPlus;
      }
      else if (columnIndex == 3)
      {
        return mymaxMoins;
      }
      return null;
    }
    return null;
  }

  /**
   * The row has no text form, so an empty string is returned for any index.
   */
  @Override
  public String getStringForRow(int rowIndex)
  {
    return "";
  }

}
