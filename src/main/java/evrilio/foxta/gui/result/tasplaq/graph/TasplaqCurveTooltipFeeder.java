/*
 * Supplies tooltip content for a chart. findNearestPoint scans every point of every curve that has
 * a tooltip name and measures distance in component coordinates after converting from real ones.
 * It returns the winning point in real coordinates. The other three methods then look up that
 * exact point on a given curve and report the point itself, its colour, or a label. The label is
 * the tooltip name followed by the formatted X value and the unit. These lookups match X and Y by
 * exact double equality, so they are meant to be fed the point that findNearestPoint returned.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.ParseException;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.Script;

public class TasplaqCurveTooltipFeeder implements TooltipFeeder {

    @Override
    public Point2D findNearestPoint(Chart chart, Point2D mouseRealLocation, CoordinateSystemConverter realToComponentCoordinateSystemConverter) {
        Curve bestCurve = null;
        CurveFragment bestCurveFragment = null;
        int bestPointIndex = -1;
        // Starting at 1e100 lets the first point at any finite distance below it become the best
        // one.
        double minDistance = 1e100;

        // The mouse is converted once, outside the loops, since it is the same for every
        // comparison.
        final Point2D mouseComponentLocation = realToComponentCoordinateSystemConverter.convert(mouseRealLocation);

        for (Curve curve : chart.getCurves()) {
            if (curve.getNaming() == null 
                || curve.getNaming().getTooltipName() == null) {
                // only curves with a tooltip name are considered
                continue;
            }

            for (CurveFragment curveFragment : curve.getFragments()) {
                for (int i = 0; i < curveFragment.getPointCount(); i++) {
                    // Each point is converted into component space, so distances are compared in
                    // the same space as the mouse position.
                    Point2D componentPoint = realToComponentCoordinateSystemConverter.convert(curveFragment.getX(i), curveFragment.getY(i));
                    double currentDistance = CoordinateSystemConverter.distance(mouseComponentLocation, componentPoint);

                    // The strict comparison keeps the earliest point found when two are equally
                    // close.
                    if (currentDistance < minDistance) {
                        minDistance = currentDistance;
                        bestCurve = curve;
                        bestCurveFragment = curveFragment;
                        bestPointIndex = i;
                    }
                }
            }
        }

        // The trackers are set only when a point was examined; if no curve has a tooltip name, or
        // every fragment is empty, the result is null.
        if (bestCurve != null && bestCurveFragment != null && bestPointIndex > -1) {
            // Real coordinates are read back from the fragment, so the later lookups get the same
            // double values they will compare against.
            return new Point2D(bestCurveFragment.getX(bestPointIndex), bestCurveFragment.getY(bestPointIndex));
        }

        return null;
    }

    @Override
    public Point2D[] getCurveValuesAtPoint(Curve curve, Point2D point) {
        // Curves without a tooltip name get no values, in line with findNearestPoint ignoring
        // them.
        if (curve.getNaming() == null 
            || curve.getNaming().getTooltipName() == null) {
            return null;
        }

        for (CurveFragment curveFragment : curve.getFragments()) {
            for (int i = 0; i < curveFragment.getPointCount(); i++) {
                // Exact equality holds for a point taken from this fragment's getX and getY; a
                // coordinate computed by any other route will usually not match, and the lookup
                // then returns null.
                if (curveFragment.getX(i) == point.getX() && curveFragment.getY(i) == point.getY()) {
                    return new Point2D[] { point };
                }
            }
        }
        return null;
    }

    @Override
    public Color getColorAtPoint(Curve curve, Point2D point) {
        if (curve.getNaming() == null 
            || curve.getNaming().getTooltipName() == null) {
            return null;
        }

        for (CurveFragment curveFragment : curve.getFragments()) {
            for (int i = 0; i < curveFragment.getPointCount(); i++) {
                if (curveFragment.getX(i) == point.getX() && curveFragment.getY(i) == point.getY()) {
                    // Colour precedence: the point's own colour, then the fragment colour, then
                    // the curve colour; for example, StandardFunctionCurve returns null for both
                    // of the first two, so its curve colour is used.
                    return curveFragment.getPointColor(i) != null ? 
                        curveFragment.getPointColor(i)            :
                        curveFragment.getFragmentColor() != null  ? 
                        curveFragment.getFragmentColor()          : 
                        curve.getColor();
                }
            }
        }
        return null;
    }

    @Override
    public Script getCurveTextAtPoint(Curve curve, Point2D point) {
        // The formatter is read before the naming check but is only used once a matching point is
        // found.
        Formatter formatter = curve.getFormatter();

        if (curve.getNaming() == null 
            || curve.getNaming().getTooltipName() == null) {
            return null;
        }

        for (CurveFragment curveFragment : curve.getFragments()) {
            for (int i = 0; i < curveFragment.getPointCount(); i++) {
                if (curveFragment.getX(i) == point.getX() && curveFragment.getY(i) == point.getY()) {
                    // The label is "=" followed by the formatted X value and, if present, a space
                    // and the net unit; a formatter rendering 2.5 as "2.50" with unit "m" gives
                    // "=2.50 m".
                    String string = "=";

                    try {
                        string += formatter.valueToString(curveFragment.getX(i));
                    } catch (ParseException e) {
                        // A ParseException from the formatter becomes "#", so the tooltip still
                        // shows.
                        string += "#";
                    }

                    // The unit is added only when the unit and its net text exist and the text is
                    // not empty.
                    if (curve.getUnit() != null && curve.getUnit().getNetUnit() != null && !curve.getUnit().getNetUnit().isEmpty()) {
                        string += " " + curve.getUnit().getNetUnit();
                    }

                    // Naming is always non-null here, since nameless curves returned earlier. The
                    // value text is appended to the result of cloneScript, not to the tooltip name
                    // itself.
                    return (curve.getNaming() != null ? curve.getNaming().getTooltipName().cloneScript() : new Script(""))
                        .append(new Script(string));
                }
            }
        }
        return null;
    }
}
