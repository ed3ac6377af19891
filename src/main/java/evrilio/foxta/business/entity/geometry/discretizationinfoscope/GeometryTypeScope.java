/*
 * Restricts a discretization setting to every discretizable that is an instance of a chosen
 * geometry class, subclasses and implementers included, with priority 2 and always valid. The
 * class is held in an object property whose listener marks the parent modified. Export stores only
 * the class's simple name, and import rebuilds the full name by prefixing the package of Geometry,
 * so only classes in that package can be read back.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;

public class GeometryTypeScope
    extends AbstractDiscretizationInfoScope
    implements XMLExportable<GeometryTypeScope, GeometryTypeScope.GeometryTypeScopeImporter> {

    /**
     * Holds a Class object rather than an instance, so one scope covers all geometries of that
     * type.
     */
    private final InternalObjectProperty<Class<? extends Geometry>> geometryClass;


    public GeometryTypeScope() {

        super();

        geometryClass = new DefaultObjectProperty<Class<? extends Geometry>>("geometryClass");

        geometryClass.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
    }


    public ObjectProperty<Class<? extends Geometry>> geometryClassProperty() {
        return geometryClass;
    }


    @Override
    public boolean isConcerned(final Discretizable discretizable) {
        // isInstance also accepts subclasses, so a scope set to a supertype concerns each of its
        // subtypes.
        return geometryClass.get().isInstance(discretizable);
    }


    @Override
    public int getPriority() {
        return 2;
    }


    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public String getName() {
        return "GeometryType";
    }


    @Override
    public SmartElement exportToXML(final String elementName) {

        final SmartElement element = new DefaultSmartElement(elementName);

        element.setAttribute2(
            "type",
            getClass().getSimpleName()
        );
        // The package is dropped here; the importer restores it from Geometry's package.
        element.setAttribute2(
            "geometryClass",
            geometryClass.get().getSimpleName()
        );

        return element;
    }


    // inner classes -----------------------------------------------------------------------------

    public static class GeometryTypeScopeImporter
        implements XMLImporter<GeometryTypeScope> {

        /**
         * The cast of the Class.forName result cannot be checked at runtime because of type
         * erasure, hence the suppression.
         */
        @SuppressWarnings("unchecked")
        @Override
        public GeometryTypeScope importFromXML(
            final SmartElement element,
            final ReferenceContainer referenceContainer
        ) throws ReferenceNotFoundException, Exception {

            final GeometryTypeScope scope = new GeometryTypeScope();

            // The parent is set straight on the field, as in the other importers; a name with no
            // matching class in Geometry's package makes Class.forName throw
            // ClassNotFoundException.
            scope.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            // the exported value is the simple name of a geometry class
            scope.geometryClass.initialize(
                (Class<? extends Geometry>) Class.forName(
                    Geometry.class.getPackage().getName() + "." + element.getAttributeValue2("geometryClass")
                )
            );

            return scope;
        }
    }
}
