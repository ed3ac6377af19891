/*
 * Builds a cross-section along a plane through the base point at the given orientation, with no
 * extra shift, so the smallest abscissa of the section ends up at zero.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

/**
 * Cette classe représente une coupe abscisse/ordonnée selon une droite quelconque.
 *
 * @see AbstractSection
 */
public class ArbitraryAxisCrossSection extends AbstractCrossSection {

    public ArbitraryAxisCrossSection(TasplaqVariant variant) {
        super(variant);
    }

    public ArbitraryAxisCrossSection(TasplaqVariant variant, Point2D basePoint, double planeOrientation, Sequence<PhysicalQuantity> physicalQuantities) {
        super(variant, basePoint, planeOrientation, physicalQuantities);
    }

    @Override
    protected Plane computePlane() {
        // Creates a new ArbitraryPlane on each call, so setter changes take effect on the next
        // computeDataset.
        return
            new ArbitraryPlane(basePoint, planeOrientation);
    }

    @Override
    protected double getPrimaryXOffset(Sequence<Series> seriesSequence) {
        return 0;
    }
}
