/*
 * Builds a single read-only row from the deflection values of a TasplaqSCIDecoder2: the smallest
 * and largest nonzero W, then the largest and smallest nonzero Ras. Each figure comes from its own
 * pass over decoder.getFlecheValues() and is kept in a final field, so the row does not follow
 * later decoder changes.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqSCIDecoder2.FlecheValue;
import evrilio.foxta.gui.wizard.NotExportable;

@NotExportable
public class TasplaqResult2TableModel extends ReadOnlyDirectTableModel
{
  private final double wmaxPlus;
  private final double wmaxMoins;
  private final double rasmaxPlus;
  private final double rasmaxMoins;

  private static final String[] HEADERS =
  {
    Resource.getLabel("wmax_plus"),
    Resource.getLabel("wmax_moins"),
    Resource.getLabel("rasmax_plus"),
    Resource.getLabel("rasmax_moins")
  };
  private static final String[] TOOLTIPS =
  {
    Resource.getLabel("tip_wmax_plus"),
    Resource.getLabel("tip_wmax_moins"),
    Resource.getLabel("tip_rasmax_plus"),
    Resource.getLabel("tip_rasmax_moins")
  };

  public TasplaqResult2TableModel(TasplaqSCIDecoder2 decoder)
  {
    super();
    // Zero W entries are ignored in both passes. wmaxMoins takes the largest remaining W and
    // wmaxPlus the smallest. Example: W values 0, -0.004 and -0.001 give wmaxPlus -0.004 and
    // wmaxMoins -0.001.
    double temp = Integer.MIN_VALUE;
    for (FlecheValue flecheValue : decoder.getFlecheValues())
    {
      if ((flecheValue.getW() != 0) && (flecheValue.getW() > temp))
      {
        temp = flecheValue.getW();
      }
    }
    this.wmaxMoins = temp;
    temp = Integer.MAX_VALUE;
    for (FlecheValue flecheValue : decoder.getFlecheValues())
    {
      if ((flecheValue.getW() != 0) && (flecheValue.getW() < temp))
      {
        temp = flecheValue.getW();
      }
    }
    this.wmaxPlus = temp;
    temp = Integer.MIN_VALUE;
    for (FlecheValue flecheValue : decoder.getFlecheValues())
    {
      if ((flecheValue.getRas() != 0) && (flecheValue.getRas() > temp))
      {
        temp = flecheValue.getRas();
      }
    }
    // A start value still in place, as when every Ras is zero or the list is empty, is shown as 0.
    // Example: Ras values 0, 8.2 and -1.5 give rasmaxPlus 8.2 and rasmaxMoins -1.5.
    if (temp == Integer.MIN_VALUE)
    {
      this.rasmaxPlus = 0;
    }
    else
    {
      this.rasmaxPlus = temp;
    }
    temp = Integer.MAX_VALUE;
    for (FlecheValue flecheValue : decoder.getFlecheValues())
    {
      if ((flecheValue.getRas() != 0) && (flecheValue.getRas() < temp))
      {
        temp = flecheValue.getRas();
      }
    }
    if (temp == Integer.MAX_VALUE)
    {
      this.rasmaxMoins = 0;
    }
    else
    {
      this.rasmaxMoins = temp;
    }
  }

  /**
   * Deflection columns use scientific notation and Ras columns one decimal; unknown names get
   * null.
   */
  public Formatter getFormatterFor(String columnName)
  {
    if (columnName.equals(HEADERS[0]))
    {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
    else if (columnName.equals(HEADERS[1]))
    {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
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
   * Column order matches HEADERS: wmaxPlus, wmaxMoins, rasmaxPlus, rasmaxMoins.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        return wmaxPlus;
      }
      else if (columnIndex == 1)
      {
        return wmaxMoins;
      }
      else if (columnIndex == 2)
      {
        return rasmaxPlus;
      }
      else if (columnIndex == 3)
      {
        return rasmaxMoins;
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
