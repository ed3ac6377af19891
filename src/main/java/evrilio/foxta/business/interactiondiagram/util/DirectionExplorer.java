package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

/**
 * Direction explorer for a contour quadrant.
 */
public class DirectionExplorer<M extends AbstractInteractionDiagramManager<M,V>, V extends Variant<V>> extends AbstractExplorer<M,V> {

    // The quadrant location.
    private final QuadrantLocation quadrantLocation;

    /**
     * Creates a direction explorer.
     * 
     * @param interactionDiagramManager
     *            the interaction diagram manager.
     * @param absoluteAngle
     *            the absolute angle of the sector in the contour.
     * @param initialValue
     *            the origin value of the sector.
     */
    public DirectionExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager, double absoluteAngle, double initialValue) {
        // The quadrant location stays null, so QuadrantExplorer cannot use such an explorer to
        // pick its next step; that needs the four-argument form.
        this(interactionDiagramManager, absoluteAngle, initialValue, null);
    }

    /**
     * Creates a direction explorer.
     * 
     * @param interactionDiagramManager
     *            the interaction diagram manager.
     * @param absoluteAngle
     *            the absolute angle of the sector in the contour.
     * @param initialValue
     *            the origin value of the sector.
     * @param quadrantLocation
     *            the quadrant location.
     */
    public DirectionExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager, double absoluteAngle, double initialValue, QuadrantLocation quadrantLocation) {
        super(interactionDiagramManager, absoluteAngle, initialValue);
        // May be null; getQuadrantLocation then returns null as well.
        this.quadrantLocation = quadrantLocation;
    }

    /**
     * Returns the quadrant location.
     * 
     * @return the quadrant location.
     */
    public QuadrantLocation getQuadrantLocation() {
        return quadrantLocation;
    }

}
