/*
 * Places a head load at a given radius and absolute angle, recording the quadrant and sector it
 * belongs to; its coordinates come from polar conversion.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Quadrant;

public class QuadrantHeadLoad implements InteractionDiagramHeadLoad {
    public QuadrantHeadLoad (Quadrant quadrant,double absoluteAngle, double radius, Sector sector) {
        this.quadrant = quadrant ;
        this.absoluteAngle = absoluteAngle ;
        this.radius = radius ;
        this.sector = sector ;
    }
    
    public double getX() {
        // The angle is used in radians, as Math.cos expects, so radius 2 at pi/2 gives x ≈ 0 and y
        // = 2; quadrant and sector do not affect the coordinates.
        return radius * Math.cos (absoluteAngle) ;
    }
    
    public double getY() {
        return radius * Math.sin (absoluteAngle) ;
    }
    
    public double getRadius() {
        return radius ;
    }
    
    public Quadrant getQuadrant() {
        return quadrant ;
    }
    
    public double getAbsoluteAngle() {
        return absoluteAngle ;
    }
    
    public Sector getSector() {
        return sector ;
    }
    
    private final Quadrant quadrant ;
    private final double absoluteAngle ;
    private final double radius ;
    private final Sector sector ;
}
