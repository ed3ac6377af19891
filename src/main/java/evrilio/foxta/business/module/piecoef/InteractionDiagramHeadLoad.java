/*
 * Describes a head load as a point (x, y) on the interaction diagram, together with its radius.
 */
package evrilio.foxta.business.module.piecoef;

public interface InteractionDiagramHeadLoad {
    double getX() ;
    double getY() ;
    double getRadius() ;
}
