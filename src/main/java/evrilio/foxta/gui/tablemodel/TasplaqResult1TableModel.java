/*
 * Shows, in a single read-only row, the extremes of the settlement and reaction values read by a
 * TasplaqSCIDecoder2: the smallest and largest S, then the largest and smallest nonzero R. The
 * constructor scans the decoder's values once per figure and stores the results in final fields,
 * so later changes to the decoder do not show in the table.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqSCIDecoder2.TassementReactionValue;
import evrilio.foxta.gui.wizard.NotExportable;

@NotExportable
public class TasplaqResult1TableModel extends ReadOnlyDirectTableModel
{
  private final double tassmaxPlus;
  private final double tassmaxMoins;
  private final double pmaxPlus;
  private final double pmaxMoins;

  private static final String[] HEADERS =
  {
    Resource.getLabel("tassmax_plus"),
    Resource.getLabel("tassmax_moins"),
    Resource.getLabel("pmax_plus"),
    Resource.getLabel("pmax_moins")
  };
  private static final String[] TOOLTIPS =
  {
    Resource.getLabel("tip_tassmax_plus"),
    Resource.getLabel("tip_tassmax_moins"),
    Resource.getLabel("tip_pmax_plus"),
    Resource.getLabel("tip_pmax_moins")
  };

  public TasplaqResult1TableModel(TasplaqSCIDecoder2 decoder)
  {
    super();
    // Starts from the lowest int value as a double and keeps any larger S, so tassmaxMoins ends as
    // the largest S and the next pass makes tassmaxPlus the smallest. Example: S values -0.002 and
    // 0.001 give tassmaxMoins 0.001 and tassmaxPlus -0.002. With no values at all, both fields
    // stay at their starting bounds.
    double temp = Integer.MIN_VALUE;
    for (TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
    {
      if (tassementReactionValue.getS() > temp)
      {
        temp = tassementReactionValue.getS();
      }
    }
    this.tassmaxMoins = temp;
    temp = Integer.MAX_VALUE;
    for (TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
    {
      if (tassementReactionValue.getS() < temp)
      {
        temp = tassementReactionValue.getS();
      }
    }
    this.tassmaxPlus = temp;
    // For R, zero entries are skipped. If every R is zero or the list is empty, the start value
    // survives and is replaced by 0.0. Example: R values 0, 12.5 and -3.0 give pmaxPlus 12.5 and
    // pmaxMoins -3.0.
    temp = Integer.MIN_VALUE;
    for (TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
    {
      if ((tassementReactionValue.getR() != 0) && (tassementReactionValue.getR() > temp))
      {
        temp = tassementReactionValue.getR();
      }
    }
    if (temp == Integer.MIN_VALUE)
    {
      temp = 0.0;
    }
    this.pmaxPlus = temp;
    temp = Integer.MAX_VALUE;
    for (TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues())
    {
      if ((tassementReactionValue.getR() != 0) && (tassementReactionValue.getR() < temp))
      {
        temp = tassementReactionValue.getR();
      }
    }
    if (temp == Integer.MAX_VALUE)
    {
      temp = 0.0;
    }
    this.pmaxMoins = temp;
  }

  /**
   * Settlement columns use scientific notation and reaction columns one decimal; any other name
   * gets null.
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

  /**
   * Always a single row holding the four figures.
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
   * Columns follow HEADERS order: tassmaxPlus, tassmaxMoins, pmaxPlus, pmaxMoins.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
    {
      if (columnIndex == 0)
      {
        return tassmaxPlus;
      }
      else if (columnIndex == 1)
      {
        return tassmaxMoins;
      }
      else if (columnIndex == 2)
      {
        return pmaxPlus;
      }
      else if (columnIndex == 3)
      {
        return pmaxMoins;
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
