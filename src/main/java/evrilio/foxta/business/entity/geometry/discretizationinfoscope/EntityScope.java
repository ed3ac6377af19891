/*
 * Restricts a discretization setting to one entity, matching a discretizable only when it is, by
 * identity, that entity's first geometry. The entity is kept in an object property whose listener
 * marks the parent modified. The entity container is used both to check that the entity is still
 * listed and to store the entity as its index in the container's list. The importer reverses this,
 * looking the entity up by that index after taking the container and parent from the reference
 * container.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;
import evrilio.property.SwitchableListProperty;

public class EntityScope
    extends AbstractDiscretizationInfoScope
    implements XMLExportable<EntityScope, EntityScope.EntityScopeImporter> {

    private final InternalObjectProperty<Entity> entity =
        new DefaultObjectProperty<Entity>("entity");
    private final EntityContainer entityContainer;


    public EntityScope(final EntityContainer entityContainer) {

        // The listener reads parentModifiable when it fires, so registering it before the
        // container is assigned is harmless.
        entity.addModificationListener(modificationType -> parentModifiable.setAsModified(this));

        this.entityContainer = entityContainer;
    }


    public ObjectProperty<Entity> getEntity() {
        return entity;
    }


    @Override
    public boolean isConcerned(final Discretizable discretizable) {
        // Uses == on the first geometry only, so an equal but distinct geometry, or a later
        // geometry of the same entity, is not concerned.
        return entity.get().getGeometries().get(0) == discretizable;
    }


    @Override
    public int getPriority() {
        return 3;
    }


    @Override
    public boolean isValid() {
        // The scope stays valid only while the entity is still in the container's list; the cast
        // requires entitiesProperty to return a SwitchableListProperty.
        return ((SwitchableListProperty) entityContainer.entitiesProperty()).indexOf(entity.get()) > -1;
    }


    @Override
    public String getName() {
        return "Entity";
    }


    @Override
    public SmartElement exportToXML(final String elementName) {

        final SmartElement element = new DefaultSmartElement(elementName);

        element.setAttribute2(
            "type",
            getClass().getSimpleName()
        );
        // The entity is saved as its list index, so reloading depends on the container's entities
        // being restored in the same order.
        element.setAttribute2(
            "entity",
            Integer.valueOf(((SwitchableListProperty) entityContainer.entitiesProperty()).indexOf(entity.get()))
        );

        return element;
    }


    // inner classes -----------------------------------------------------------------------------

    public static class EntityScopeImporter
        implements XMLImporter<EntityScope> {

        @Override
        public EntityScope importFromXML(
            final SmartElement element,
            final ReferenceContainer referenceContainer
        ) throws ReferenceNotFoundException, Exception {

            // The container is fetched first because the constructor needs it and the entity
            // lookup below goes through it.
            final EntityScope scope = new EntityScope((EntityContainer) referenceContainer.getReference("entityContainer"));

            scope.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            // Resolves the saved index against the container's current entity list, so that list
            // must already be loaded when this importer runs.
            scope.entity.initialize(
                scope.entityContainer.entitiesProperty()
                    .get(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "entity"))
            );

            return scope;
        }
    }
}
