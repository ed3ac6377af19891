/*
 * Tooltip contract: find the point nearest the mouse using a real-to-component converter, then
 * give a curve's values, colour and label text at that point.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

import evrilio.foxta.business.foxtaobject.Script;

public interface TooltipFeeder {
    public Point2D findNearestPoint(Chart chart, Point2D mouseRealLocation, CoordinateSystemConverter realToComponentCoordinateSystemConverter);
    public Point2D[] getCurveValuesAtPoint(Curve curve, Point2D point);
    public Color getColorAtPoint(Curve curve, Point2D point);
    public Script getCurveTextAtPoint(Curve curve, Point2D point);
}
