/*
 * Computes the maximal triangle edge length used to discretize a geometry. Straight paths and
 * polygonal surfaces get their whole length or perimeter, while splines and any other surface have
 * that value divided by a configurable fragment count. The two counts are integer properties whose
 * modification listeners mark the parent modifiable as modified. exportToXML writes the type name
 * and both counts as attributes, and the nested importer rebuilds an instance from them, taking
 * the parent from the reference container.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Quadrangle;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.module.Variant;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalIntegerProperty;

public class RoundAwareDiscretizationInfo
    implements DiscretizationInfo,
               XMLExportable<RoundAwareDiscretizationInfo,
                             RoundAwareDiscretizationInfo.RoundAwareDiscretizationInfoImporter> {

    /**
     * Starts as NULL_MODIFIABLE so the listeners have a set value before setParentModifiable runs;
     * the lambdas read this field when they fire, not when they are created, so a later
     * setParentModifiable redirects them.
     */
    private Modifiable parentModifiable;
    private final InternalIntegerProperty circleFragmentCount;
    private final InternalIntegerProperty splineFragmentCount;


    public RoundAwareDiscretizationInfo() {

        parentModifiable = NULL_MODIFIABLE;

        // Defaults are 40 fragments for round surfaces and 20 for splines; both listeners pass
        // this object, not the property, to setAsModified.
        circleFragmentCount = new DefaultIntegerProperty("circleFragmentCount", 40);
        circleFragmentCount.addModificationListener(modificationType -> parentModifiable.setAsModified(this));

        splineFragmentCount = new DefaultIntegerProperty("splineFragmentCount", 20);
        splineFragmentCount.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }


    @Override
    public DiscretizationInfo setParentModifiable(final Modifiable parentModifiable) {

        this.parentModifiable = parentModifiable;

        return this;
    }


    public IntegerProperty circleFragmentCountProperty() {
        return circleFragmentCount;
    }


    public IntegerProperty splineFragmentCountProperty() {
        return splineFragmentCount;
    }


    @Override
    public double getMaximalEdgeLength(final Discretizable discretizable) {

        // These types are treated as straight-edged and need no refinement, so the limit is their
        // full size: a non-spline path of length 10 gives 10, a quadrangle of perimeter 8 gives 8.
        if (discretizable instanceof Path && !(discretizable instanceof Spline)
            || discretizable instanceof Quadrangle
            || discretizable instanceof Triangle
            || discretizable instanceof Polygon
            || discretizable instanceof CompoundSurface) {

            // The four surface types listed above reach the cast to Surface below.
            if (discretizable instanceof Path) {
                return ((Path) discretizable).getLength();
            }

            return ((Surface) discretizable).getPerimeter();
        }

        // Only splines reach this point among paths: length 10 with 20 fragments gives 10 / 20 =
        // 0.5. A count of 0 gives Infinity under double division.
        if (discretizable instanceof Path) {
            return ((Path) discretizable).getLength() / splineFragmentCount.get();
        }

        // Any other discretizable is cast to Surface, and one that is not a Surface throws
        // ClassCastException; a perimeter of 6.28 with 40 fragments gives about 0.157.
        return ((Surface) discretizable).getPerimeter() / circleFragmentCount.get();
    }


    /**
     * Any change to these counts asks for result files to be removed and the modification counter
     * to be raised.
     */
    @Override
    public boolean shouldRemoveResultFiles(final Variant<?> variant) {

        return true;
    }


    @Override
    public boolean shouldIncrementModificationCounter(final Variant<?> variant) {

        return true;
    }


    /**
     * The attribute names match those the importer reads, so export and import must change
     * together.
     */
    @Override
    public SmartElement exportToXML(final String elementName) {

        final SmartElement element = new DefaultSmartElement(elementName);

        element.setAttribute2(
            "type",
            getClass().getSimpleName()
        );
        element.setAttribute2(
            "circleFragmentCount",
            Integer.valueOf(circleFragmentCount.get())
        );
        element.setAttribute2(
            "splineFragmentCount",
            Integer.valueOf(splineFragmentCount.get())
        );

        return element;
    }


    // inner classes -----------------------------------------------------------------------------

    public static class RoundAwareDiscretizationInfoImporter
        implements XMLImporter<RoundAwareDiscretizationInfo> {

        @Override
        public RoundAwareDiscretizationInfo importFromXML(
            final SmartElement element,
            final ReferenceContainer referenceContainer
        ) throws ReferenceNotFoundException, Exception {

            final RoundAwareDiscretizationInfo discretizationInfo = new RoundAwareDiscretizationInfo();

            // The parent comes from the reference container under the key "parentModifiable"; the
            // counts are then initialized from the integer attributes written by exportToXML.
            discretizationInfo.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            discretizationInfo.circleFragmentCount.initialize(
                element.getAttributeValue2(XMLExportablePrototype.INTEGER, "circleFragmentCount")
            );
            discretizationInfo.splineFragmentCount.initialize(
                element.getAttributeValue2(XMLExportablePrototype.INTEGER, "splineFragmentCount")
            );

            return discretizationInfo;
        }
    }
}
