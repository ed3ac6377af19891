/*
 * Scalar field over one mesh rectangle, as a commons-math BivariateFunction with two default
 * helpers.
 */
package evrilio.foxta.gui.result;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;

public interface RectangleFunction extends BivariateFunction {
        /**
         * The default ignores all its arguments and reports 2. An implementation can override it
         * to give another count for the given points and line.
         */
        default int getRelevantPointCount(Rectangle rectangle, RectangularMesh mesh, Point2D pointA, Point2D pointB, Line2D line){
                return 2;
        }
        /**
         * Evaluates at the node's coordinates through value(x, y), so a node and its (x, y) pair
         * give the same result.
         */
        default double value(Node node){
                return value(node.getX(), node.getY());
        }
}
