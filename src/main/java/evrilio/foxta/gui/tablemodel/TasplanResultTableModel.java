/*
 * Backs one table whose columns switch with the selected PhysicalQuantity, showing x-sorted (x,
 * value) pairs from a TasplanSCIDecoder as preformatted strings. The constructor starts on FLECHE,
 * and setPhysicalQuantity rebuilds the two point lists through prepareValues. Each getter then
 * picks headers, tooltips and row count from the current quantity. FLECHE and REACTION fill two
 * side-by-side series over four columns, while MOMENT_X and EFFORT_TRANCHANT fill one series over
 * two columns. The setter and the table getters share lockObject, so a query waits while a rebuild
 * started by the setter runs.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class TasplanResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
  private final TasplanSCIDecoder decoder;
  /**
   * Set by the constructor and by setPhysicalQuantity, and read by every getter and by
   * prepareValues.
   */
  private PhysicalQuantity physicalQuantity;

  /**
   * points1 feeds columns 0 and 1, and points2 feeds columns 2 and 3. Both are cleared and
   * refilled on each quantity change.
   */
  private final List2<Point2D> points1;
  private final List2<Point2D> points2;

  /**
   * Held by setPhysicalQuantity across the rebuild and by the table getters, so reads see a
   * quantity that matches the contents of the lists.
   */
  private final Object lockObject = new Object();

  /**
   * Shared header for every position column. getFormatterFor tests it first, so each x column gets
   * two decimals whatever the quantity.
   */
  private static final String X_HEADER = Resource.getLabel("x_tasplan");

  private static final String X_TOOLTIP = Resource.getLabel("position_x");

  private static final String[] FLECHE_TASSEMENT_HEADERS =
      {
          X_HEADER,
          Resource.getLabel("fleche_titre"),
          X_HEADER,
          Resource.getLabel("tassement_titre")
      };

  private static final String[] FLECHE_TASSEMENT_TOOLTIPS =
      {
          X_TOOLTIP,
          Resource.getLabel("fleche_position_x"),
          X_TOOLTIP,
          Resource.getLabel("tassement_position_x")
      };

  private static final String[] REACTION_HEADERS =
      {
          X_HEADER,
          Resource.getLabel("reaction_titre"),
          X_HEADER,
          Resource.getLabel("reaction_appuis_surfaciques_titre")
      };

  private static final String[] REACTION_TOOLTIPS =
      {
          X_TOOLTIP,
          Resource.getLabel("reaction_position_x"),
          X_TOOLTIP,
          Resource.getLabel("reaction_appuis_surfaciques_position_x")
      };

  private static final String[] MOMENT_X_HEADERS =
      {
          X_HEADER,
          Resource.getLabel("moment_x_titre")
      };

  private static final String[] MOMENT_X_TOOLTIPS =
      {
          X_TOOLTIP,
          Resource.getLabel("moment_x_position_x")
      };

  private static final String[] EFFORT_TRANCHANT_HEADERS =
      {
          X_HEADER,
          Resource.getLabel("effort_tranchant_titre")
      };

  private static final String[] EFFORT_TRANCHANT_TOOLTIPS =
      {
          X_TOOLTIP,
          Resource.getLabel("effort_tranchant_position_x")
      };

  public TasplanResultTableModel(TasplanSCIDecoder decoder) {
    this.decoder = decoder;
    physicalQuantity = PhysicalQuantity.FLECHE;

    points1 = new SmartList<Point2D>();
    points2 = new SmartList<Point2D>();

    prepareValues();
  }

  /**
   * Any name other than X_HEADER falls through to the quantity: FLECHE values use scientific
   * notation and the other three quantities use one decimal. Under FLECHE the tassement column
   * shares that scientific format.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(X_HEADER))
      return GUIFactory.DECIMAL_FORMATTER_00;

    if (physicalQuantity == PhysicalQuantity.FLECHE) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    } else if (physicalQuantity == PhysicalQuantity.REACTION) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    } else if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
      return GUIFactory.DECIMAL_FORMATTER_0;
    }

    return null;
  }

  /**
   * Rebuilds under lockObject so that the quantity and the point lists change together as far as
   * the getters can see.
   */
  public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
    synchronized (lockObject) {
      this.physicalQuantity = physicalQuantity;

      prepareValues();
    }
  }

  /**
   * Builds points from the decoder maps chosen by the quantity, each list sorted by x. FLECHE
   * pairs getFleches with getTassement, and REACTION pairs getReactionMassifElastique with
   * getReactionAppuisSurfaciques. MOMENT_X and EFFORT_TRANCHANT leave points2 empty.
   */
  private synchronized void prepareValues() {
    points1.clear();
    points2.clear();

    // Orders points by ascending x
    Comparator<Point2D> point2DComparator = new Comparator<Point2D>() {
      public int compare(Point2D o1, Point2D o2) {
        // Taking the sign before the int cast keeps small gaps from truncating to 0. For example,
        // 1.5 against 2.0 gives -0.5, which has signum -1, whereas a plain cast would give 0. A
        // NaN difference casts to 0.
        return (int) Math.signum(o1.getX() - o2.getX());
      }
    };

    if (physicalQuantity == PhysicalQuantity.FLECHE) {
      for (Map.Entry<Double, Double> entry : decoder.getFleches().entryList()) {
        points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points1, point2DComparator);

      for (Map.Entry<Double, Double> entry : decoder.getTassement().entryList()) {
        points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points2, point2DComparator);
    }

    if (physicalQuantity == PhysicalQuantity.REACTION) {
      for (Map.Entry<Double, Double> entry : decoder.getReactionMassifElastique().entryList()) {
        points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points1, point2DComparator);

      for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
        points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points2, point2DComparator);
    }

    if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
      for (Map.Entry<Double, Double> entry : decoder.getMomentsX().entryList()) {
        points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points1, point2DComparator);
    }

    if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
      for (Map.Entry<Double, Double> entry : decoder.getEffortsTranchants().entryList()) {
        points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
      }

      Collections.sort(points1, point2DComparator);
    }
  }

  /**
   * Any quantity other than the first three falls through to the EFFORT_TRANCHANT tooltips.
   */
  public String[] getTooltips() {
    synchronized (lockObject) {
      if (physicalQuantity == PhysicalQuantity.FLECHE) {
        return FLECHE_TASSEMENT_TOOLTIPS;
      } else if (physicalQuantity == PhysicalQuantity.REACTION) {
        return REACTION_TOOLTIPS;
      } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
        return MOMENT_X_TOOLTIPS;
      } else {
        return EFFORT_TRANCHANT_TOOLTIPS;
      }
    }
  }

  /**
   * Rows come from the decoder's element count rather than from the point lists: four per element
   * for FLECHE and REACTION, three otherwise. With 10 elements under FLECHE the table has 40 rows
   * even if points1 holds fewer, and getValueAt fills the extra rows with blanks.
   */
  public int getRowCount() {
    synchronized (lockObject) {
      if (physicalQuantity == PhysicalQuantity.FLECHE) {
        return decoder.getElementCount() * 4;
      } else if (physicalQuantity == PhysicalQuantity.REACTION) {
        return decoder.getElementCount() * 4;
      } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
        return decoder.getElementCount() * 3;
      } else {
        return decoder.getElementCount() * 3;
      }
    }
  }

  public int getColumnCount() {
    synchronized (lockObject) {
      if (physicalQuantity == PhysicalQuantity.FLECHE) {
        return FLECHE_TASSEMENT_HEADERS.length;
      } else if (physicalQuantity == PhysicalQuantity.REACTION) {
        return REACTION_HEADERS.length;
      } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
        return MOMENT_X_HEADERS.length;
      } else {
        return EFFORT_TRANCHANT_HEADERS.length;
      }
    }
  }

  public String getColumnName(int columnIndex) {
    synchronized (lockObject) {
      if (isValidColumnIndex(columnIndex)) {
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
          return FLECHE_TASSEMENT_HEADERS[columnIndex];
        } else if (physicalQuantity == PhysicalQuantity.REACTION) {
          return REACTION_HEADERS[columnIndex];
        } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
          return MOMENT_X_HEADERS[columnIndex];
        } else {
          return EFFORT_TRANCHANT_HEADERS[columnIndex];
        }
      }

      return null;
    }
  }

  /**
   * Every valid column is String because getValueAt returns values that are already formatted.
   */
  public Class<?> getColumnClass(int columnIndex) {
    synchronized (lockObject) {
      if (isValidColumnIndex(columnIndex))
        return String.class;

      return null;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    synchronized (lockObject) {
      if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
        return null;
  
      // The row count may exceed the number of points; missing rows are shown empty
      if (columnIndex == 0) {
        // Cells are formatted here with the same formatter getFormatterFor gives the column; a
        // ParseException from it shows as "#".
        try {
          return getFormatterFor(getColumnName(columnIndex)).valueToString(points1.get(rowIndex).getX());
        } catch (ParseException e) {
          return "#";
        } catch (IndexOutOfBoundsException e) {
          return "";
        }
      } else if (columnIndex == 1) {
        try {
          Point2D point = points1.get(rowIndex);
          
          // Under FLECHE a zero value is shown blank instead of formatted, while other quantities
          // still show their zeros.
          if (point.getY() == 0D && physicalQuantity == PhysicalQuantity.FLECHE)
            return "";
          
          return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
        } catch (ParseException e) {
          return "#";
        } catch (IndexOutOfBoundsException e) {
          return "";
        }
      } else if (columnIndex == 2) {
        try {
          // points2 is empty for MOMENT_X and EFFORT_TRANCHANT, which declare only two columns.
          return getFormatterFor(getColumnName(columnIndex)).valueToString(points2.get(rowIndex).getX());
        } catch (ParseException e) {
          return "#";
        } catch (IndexOutOfBoundsException e) {
          return "";
        }
      } else if (columnIndex == 3) {
        try {
          Point2D point = points2.get(rowIndex);
          
          // The same zero blanking applies to the tassement series in the FLECHE view.
          if (point.getY() == 0D && physicalQuantity == PhysicalQuantity.FLECHE)
            return "";
          
          return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
        } catch (ParseException e) {
          return "#";
        } catch (IndexOutOfBoundsException e) {
          return "";
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Returns an empty string for every row.
   */
  public String getStringForRow(int rowIndex) {
    return "";
  }
}
