/*
 * Presents the results decoded by a TasdisqSCIDecoder as a read-only table whose layout follows
 * the selected PhysicalQuantity. prepareValues copies one or two decoder series into points1 and
 * points2, sorting each by x. getValueAt then reads those lists and formats each cell with the
 * formatter that getFormatterFor picks from the cell's column header. setPhysicalQuantity swaps
 * the quantity and rebuilds both lists under lockObject, the lock the table accessors take, so
 * headers, row count and points change together. The row count comes from the decoder's element
 * count rather than the list sizes, so rows past the end of a list render blank.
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
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class TasdisqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {

    private final TasdisqSCIDecoder decoder;
    private PhysicalQuantity physicalQuantity;
    /**
     * Left-hand series of the current quantity: its x feeds column 0 and its y feeds column 1.
     * Each prepareValues call clears and refills it.
     */
    private final List2<Point2D> points1;
    /**
     * Second series: in FLECHE and REACTION it feeds columns 2 and 3 as an x/value pair, in
     * MOMENT_R only its y feeds column 2, and in EFFORT_TRANCHANT it stays empty.
     */
    private final List2<Point2D> points2;
    /**
     * Guards physicalQuantity together with the two point lists; the public table accessors other
     * than getFormatterFor and getStringForRow synchronize on it.
     */
    private final Object lockObject = new Object();

    public TasdisqResultTableModel(TasdisqSCIDecoder decoder) {
        this.decoder = decoder;
        this.physicalQuantity = PhysicalQuantity.FLECHE;
        this.points1 = new SmartList<Point2D>();
        this.points2 = new SmartList<Point2D>();
        // Must come after the assignments above, because prepareValues reads decoder and
        // physicalQuantity and fills both lists. The table therefore starts out showing FLECHE.
        prepareValues();
    }

    /**
     * Matches the header name first, so any column titled X_HEADER gets two decimals; in FLECHE
     * and REACTION that covers both position columns 0 and 2. Other columns take the format of the
     * current quantity: MOMENT_R column 2, headed M_T_HEADER, gets DECIMAL_FORMATTER_0. Returns
     * null for a quantity not listed.
     */
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(X_HEADER))                     { return GUIFactory.DECIMAL_FORMATTER_00;       }
        if (physicalQuantity == PhysicalQuantity.FLECHE)           { return GUIFactory.SCIENTIFIC_FORMATTER_00E00; }
        if (physicalQuantity == PhysicalQuantity.REACTION)         { return GUIFactory.DECIMAL_FORMATTER_0;        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_R)         { return GUIFactory.DECIMAL_FORMATTER_0;        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) { return GUIFactory.DECIMAL_FORMATTER_0;        }
        return null;
    }

    /**
     * Changes the displayed quantity and rebuilds the point lists inside the same lock that
     * readers take, so no reader sees new headers with old points. This method fires no table
     * event itself.
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }

    /**
     * Reloads points1 and points2 from the decoder for the current quantity; both lists are
     * cleared first, so a series from an earlier quantity never lingers. The method also
     * synchronizes on the instance, which is a separate lock from lockObject, so when
     * setPhysicalQuantity calls it both locks are held.
     */
    private synchronized void prepareValues() {

        points1.clear();
        points2.clear();
        // Orders points by ascending x. The difference is reduced to its sign before the int cast
        // so that small gaps still count: 2.5 - 1.0 gives signum 1.0, cast to 1, whereas casting
        // 0.3 directly would give 0 and report the points as equal.
        Comparator<Point2D> point2DComparator = new Comparator<Point2D>() {
            public int compare(Point2D o1, Point2D o2) {
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };

        // Each series is sorted on its own, so row i of columns 0-1 and row i of columns 2-3 need
        // not share the same x.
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

        // REACTION fills the same four-column layout from getReactionMassifElastique and
        // getReactionAppuisSurfaciques.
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

        // getValueAt shows only the y of points2 here, so row i pairs points1's x with the i-th
        // value of getMomentsTangentiels after sorting.
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {

            for (Map.Entry<Double, Double> entry : decoder.getMomentsRadiaux().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);

            for (Map.Entry<Double, Double> entry : decoder.getMomentsTangentiels().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, point2DComparator);

        }

        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {

            for (Map.Entry<Double, Double> entry : decoder.getEffortsTranchants().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);

        }

    }

    /**
     * Any quantity other than the first three, EFFORT_TRANCHANT included, falls through to the
     * last block; getRowCount and getColumnCount follow the same pattern.
     */
    public String[] getTooltips() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)           { return FLECHE_TASSEMENT_TOOLTIPS;      }
            if (physicalQuantity == PhysicalQuantity.REACTION)         { return REACTION_TOOLTIPS;              }
            if (physicalQuantity == PhysicalQuantity.MOMENT_R)         { return MOMENT_R_MOMENT_T_TOOLTIPS;     }
                                                                       { return EFFORT_TRANCHANT_TOOLTIPS;      }
        }
    }

    /**
     * Rows are a multiple of decoder.getElementCount(), not the list size: with 10 elements,
     * FLECHE reports 40 rows and MOMENT_R 20. A row that makes a list get throw
     * IndexOutOfBoundsException shows as an empty cell in getValueAt.
     */
    public int getRowCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)           { return 4 * decoder.getElementCount(); }
            if (physicalQuantity == PhysicalQuantity.REACTION)         { return 4 * decoder.getElementCount(); }
            if (physicalQuantity == PhysicalQuantity.MOMENT_R)         { return 2 * decoder.getElementCount(); }
                                                                       { return 3 * decoder.getElementCount(); }
        }
    }

    public int getColumnCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)           { return FLECHE_TASSEMENT_HEADERS.length;    }
            if (physicalQuantity == PhysicalQuantity.REACTION)         { return REACTION_HEADERS.length;            }
            if (physicalQuantity == PhysicalQuantity.MOMENT_R)         { return MOMENT_R_MOMENT_T_HEADERS.length;   }
                                                                       { return EFFORT_TRANCHANT_HEADERS.length;    }
        }
    }

    public String getColumnName(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (physicalQuantity == PhysicalQuantity.FLECHE)           { return FLECHE_TASSEMENT_HEADERS[columnIndex];    }
                if (physicalQuantity == PhysicalQuantity.REACTION)         { return REACTION_HEADERS[columnIndex];            }
                if (physicalQuantity == PhysicalQuantity.MOMENT_R)         { return MOMENT_R_MOMENT_T_HEADERS[columnIndex];   }
                                                                           { return EFFORT_TRANCHANT_HEADERS[columnIndex];    }
            } else {
                return null;
            }
        }
    }

    /**
     * Every column reports String because getValueAt returns text that is already formatted, not
     * numbers.
     */
    public Class<?> getColumnClass(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                return String.class;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the lists under lockObject so that a concurrent setPhysicalQuantity cannot clear them
     * mid-read. Each branch turns a ParseException from the formatter into "#" and an
     * IndexOutOfBoundsException into an empty cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        synchronized (lockObject) {

            if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
                return null;
            }

            if (columnIndex == 0) {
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
                    // In FLECHE a y of exactly 0 is shown blank rather than formatted; other
                    // quantities display their zeros.
                    if ((point.getY() == 0) && (physicalQuantity == PhysicalQuantity.FLECHE)) {
                        return "";
                    } else {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    }
                } catch (ParseException e) {
                    return "#";
                } catch (IndexOutOfBoundsException e) {
                    return "";
                }
            } else if (columnIndex == 2) {
                try {
                    Point2D point = points2.get(rowIndex);
                    // Column 2 changes meaning with the quantity: in MOMENT_R it is the y of
                    // points2 under M_T_HEADER, while in FLECHE and REACTION it is the x of
                    // points2 under X_HEADER.
                    if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    } else {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getX());
                    }
                } catch (ParseException e) {
                    return "#";
                } catch (IndexOutOfBoundsException e) {
                    return "";
                }
            } else if (columnIndex == 3) {
                try {
                    Point2D point = points2.get(rowIndex);
                    if ((point.getY() == 0) && (physicalQuantity == PhysicalQuantity.FLECHE)) {
                        return "";
                    } else {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    }
                } catch (ParseException e) {
                    return "#";
                } catch (IndexOutOfBoundsException e) {
                    return "";
                }
            } else {
                return null;
            }

        }   // synchronized (lockObject)

    }

    public String getStringForRow(int rowIndex) { return ""; }

    /**
     * Static fields initialise in textual order, so X_HEADER and X_TOOLTIP must stay above the
     * arrays that use them; moved below, those array slots would hold null.
     */
    private static final String X_HEADER          = Resource.getLabel("x_tasdisq");
    private static final String X_TOOLTIP         = Resource.getLabel("position_x");

    /**
     * Columns 0 and 2 share X_HEADER, which is why getFormatterFor gives both position columns the
     * two-decimal format.
     */
    private static final String[] FLECHE_TASSEMENT_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("fleche_titre"),
            X_HEADER,
            Resource.getLabel("tassement_titre")};
    private static final String[] FLECHE_TASSEMENT_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("fleche_position_x"),
            X_TOOLTIP,
            Resource.getLabel("tassement_position_x")};

    private static final String[] REACTION_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("reaction_titre"),
            X_HEADER,
            Resource.getLabel("reaction_appuis_surfaciques_titre")};
    private static final String[] REACTION_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("reaction_position_x"),
            X_TOOLTIP,
            Resource.getLabel("reaction_appuis_surfaciques_position_x")};

    private static final String M_R_HEADER        = Resource.getLabel("moment_r_titre");
    private static final String M_T_HEADER        = Resource.getLabel("moment_t_titre");

    private static final String[] MOMENT_R_MOMENT_T_HEADERS = new String[]{
            X_HEADER,
            M_R_HEADER,
            M_T_HEADER};
    private static final String[] MOMENT_R_MOMENT_T_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("moment_r_position_x"),
            Resource.getLabel("moment_t_position_x")};

    private static final String TPT_HEADER        = Resource.getLabel("effort_tranchant_titre");

    private static final String[] EFFORT_TRANCHANT_HEADERS = new String[]{
            X_HEADER,
            TPT_HEADER};
    private static final String[] EFFORT_TRANCHANT_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("effort_tranchant_position_x")};

}
