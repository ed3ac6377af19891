/*
 * Places a head load of a given radius on one of the four axes of the interaction diagram and
 * exposes it as x and y coordinates.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Axis;

public class AxisHeadLoad implements InteractionDiagramHeadLoad {
    public AxisHeadLoad (Axis axis, double radius) {
        this.axis = axis ;
        this.radius = radius ;
    }

    public double getX() {
        // AXIS_1 maps to +radius and AXIS_3 to -radius; any other axis gives 0, so AXIS_2 with
        // radius 5 has x = 0.
        return axis == Axis.AXIS_1 ? radius : axis == Axis.AXIS_3 ? -radius : 0 ;
    }

    public double getY() {
        // AXIS_2 maps to +radius and AXIS_4 to -radius, so AXIS_2 with radius 5 sits at (0, 5).
        return axis == Axis.AXIS_2 ? radius : axis==Axis.AXIS_4 ? -radius : 0 ;
    }

    public double getRadius() {
        return radius ;
    }
    
    public Axis getAxis() {
        return axis ;
    }

    private final Axis axis ;
    private final double radius ;
}
