/*
 * Drives exploration of one quadrant as a state machine advanced by repeated processResults calls,
 * each passing the latest engine results. It first runs one DirectionExplorer at a time along the
 * HALF, then ONE_QUARTER, then THREE_QUARTERS directions, each seeded with the quadrant contour
 * function's value at that angle. It then runs SectorExplorers one after another over the
 * subsectors from the first axis to 1/4, 1/4 to 1/2, 1/2 to 3/4 and 3/4 to the quadrant end.
 * processResults returns true only once the last subsector reports completion.
 */
package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

/**
 * Quadrant explorer for a sector.
 */
public class QuadrantExplorer<M extends AbstractInteractionDiagramManager<M,V>, V extends Variant<V>> implements Explorer {

    // The interaction diagram manager.
    private final AbstractInteractionDiagramManager<M,V> interactionDiagramManager;
    // The quadrant.
    private final Quadrant quadrant;

    // Applicable direction explorer amongst the QuadrantLocation.HALF, QuadrantLocation.ONE_QUARTER and QuadrantLocation.THREE_QUARTERS locations.
    private DirectionExplorer directionExplorer;
    // Subsector explorer once directionExplorer has become null.
    private SectorExplorer subsectorExplorer;

    // The explored absolute angles. 
    private final List2<Double> exploredAbsoluteAngles;
    
    /**
     * Creates a quadrant explorer.
     * 
     * @param interactionDiagramManager
     *            the interaction diagram manager.
     * @param quadrant
     *            the quadrant.
     */
    public QuadrantExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager, Quadrant quadrant) {
        this.interactionDiagramManager = interactionDiagramManager;
        this.quadrant = quadrant;
        System.out.println("quadrant " + quadrant);
        
        Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
        
        // Explorer at half sector.
        QuadrantLocation firstQuadrantLocation = QuadrantLocation.HALF;
        // The angle is the midpoint of the quadrant bounds, skewed by the cartesian ratio; for
        // bounds 0 and PI/2 with ratio 2, PI/4 becomes atan2(0.707, 1.414), about 0.464 rad.
        double newAbsoluteAngle = firstQuadrantLocation.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio());
        // The enclosing contour's fitted function for this quadrant, evaluated at the new
        // direction, gives the explorer its origin value.
        double value = interactionDiagramManager.getContour().getContourFunction(quadrant).value(newAbsoluteAngle);
        directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, newAbsoluteAngle, value, firstQuadrantLocation);
        // A null subsectorExplorer marks the direction phase; processResults switches phases by
        // testing directionExplorer for null, so exactly one of the two is set.
        subsectorExplorer = null;
        
        this.exploredAbsoluteAngles = new SmartList();
        // The list keeps the quadrant start, the explored direction angles and the quadrant end,
        // re-sorted after each addition.
        exploredAbsoluteAngles.add(delimitingAxes.getFirst().getAbsoluteAngle());
        exploredAbsoluteAngles.add(newAbsoluteAngle);
        exploredAbsoluteAngles.add(delimitingAxes.getLast().getEndAbsoluteAngle());
    }

    /**
     * Returns the quadrant being explored.
     * 
     * @return the quadrant being explored.
     */
    public Quadrant getQuadrant() {
        return quadrant;
    }
    
    @Override
    public boolean processResults(Whiteboard whiteboard) {
        if (directionExplorer != null) {
            
            // Results go to the current explorer only; until it reports completion, the same
            // explorer receives the next whiteboard and the quadrant stays incomplete.
            if (!directionExplorer.processResults(whiteboard)) {
                // This sector has not yet been explored.
                return false;
            }
            
            // This sector has been explored.
            Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
            // The location of the finished explorer picks the next step: HALF leads to
            // ONE_QUARTER, ONE_QUARTER to THREE_QUARTERS, and THREE_QUARTERS ends the direction
            // phase.
            QuadrantLocation lastQuadrantLocation = directionExplorer.getQuadrantLocation();

            if (lastQuadrantLocation == QuadrantLocation.HALF) {
                
                // New explorer at ONE_QUARTER of the sector.
                double newAbsoluteAngle = QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio());
                // The contour function is fetched again, so the new direction is seeded from the
                // contour as it stands after the previous direction finished.
                double value = interactionDiagramManager.getContour().getContourFunction(quadrant).value(newAbsoluteAngle);
                directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, newAbsoluteAngle, value, QuadrantLocation.ONE_QUARTER);

                exploredAbsoluteAngles.add(newAbsoluteAngle);
                Collections.sort(exploredAbsoluteAngles);

            } else if (lastQuadrantLocation == QuadrantLocation.ONE_QUARTER) {

                // New explorer at THREE_QUARTERS of the sector.
                double newAbsoluteAngle = QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio());
                double value = interactionDiagramManager.getContour().getContourFunction(quadrant).value(newAbsoluteAngle);
                directionExplorer = new DirectionExplorer<M, V>(interactionDiagramManager, newAbsoluteAngle, value, QuadrantLocation.THREE_QUARTERS);
                
                exploredAbsoluteAngles.add(newAbsoluteAngle);
                Collections.sort(exploredAbsoluteAngles);

            } else {

                // All directions already explored, launch detailed subsectors explorers.
                directionExplorer = null;
                // The first subsector runs from the first axis angle to the ONE_QUARTER angle and
                // starts from the quadrant's current contour function.
                subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant, delimitingAxes.getFirst().getAbsoluteAngle(), QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), interactionDiagramManager.getContour().getContourFunction(quadrant));
                
            }
            
        } else {
            
            // In the subsector phase subsectorExplorer is never null, because the direction phase
            // always hands over to a subsector before setting directionExplorer to null.
            if (!subsectorExplorer.processResults(whiteboard)) {
                // This subsector has not yet been explored.
                return false;
            }

            // This subsector has been explored.
            Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
           
            // The finished subsector is identified by exact double equality of its end angle with
            // a freshly recomputed location angle. This holds only while getCartesianRatio returns
            // the same value as when the subsector was built.
            if (subsectorExplorer.getAbsoluteAngle2() == QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio())) {
                // Each following subsector starts from the function the previous subsector ended
                // with, not from the contour function.
                subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant, QuadrantLocation.ONE_QUARTER.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), QuadrantLocation.HALF.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), subsectorExplorer.getFunction());
            } else if (subsectorExplorer.getAbsoluteAngle2() == QuadrantLocation.HALF.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio())) {
                subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant, QuadrantLocation.HALF.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), subsectorExplorer.getFunction());
            } else {
                // An end angle matching none of the three locations means the subsector ending at
                // the quadrant's last bound has finished.
                if (subsectorExplorer.getAbsoluteAngle2() != QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio())) {
                    // The last subsector has been explored, the quadrant is complete.
                    return true;
                }
                // The final subsector closes the quadrant at the end angle of its second
                // delimiting axis.
                subsectorExplorer = new SectorExplorer<M, V>(interactionDiagramManager, quadrant, QuadrantLocation.THREE_QUARTERS.getAbsoluteAngle(delimitingAxes, interactionDiagramManager.getCartesianRatio()), delimitingAxes.getLast().getEndAbsoluteAngle(), subsectorExplorer.getFunction());
            }
            
        }
        
        // Go on exploring.
        return false;
    }

}
