/*
 * Imports table rows as entities whose role and single geometry are new instances of the given
 * classes, and adds them to the entity container. An existing entity counts as this importer's
 * kind when its role class equals roleClass exactly and at least one of its geometries is exactly
 * geomClass; only those are reported or removed. Field workers come from a throwaway entity built
 * by createObject: one per DoubleProperty of its role, then of its first geometry. Each worker
 * uses that throwaway property to preview a cell, and writes a cell into a real entity by matching
 * property names.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.file.Decoder;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

public class EntityImportWorker implements ImportWorker<Entity> {
    private final EntityContainer entityContainer;
    private final Class<? extends Geometry> geomClass;
    private final Class<? extends Role> roleClass;

    public EntityImportWorker(EntityContainer entityContainer, Class<? extends Geometry> geomClass, Class<? extends Role> roleClass) {
        this.entityContainer = entityContainer;
        this.geomClass = geomClass;
        this.roleClass = roleClass;
    }

    public boolean objectsExist() {
        // Class equality is exact, so an entity whose role or geometry is a subclass of the
        // configured class does not count.
        return entityContainer.entitiesProperty().stream().anyMatch(this::isSameGeomAndRoleClasses);
    }

    private boolean isSameGeomAndRoleClasses(Entity entity) {
        return entity.getRole().getClass().equals(roleClass) && entity.getGeometries().stream().anyMatch(geom -> geom.getClass().equals(geomClass));
    }

    public void removeObjects(ImportReport importReport) {
        // Matches are collected into a list first, so the container is not changed while the
        // stream still walks it.
        List<Entity> entitiesToRemove = entityContainer.entitiesProperty().stream().filter(this::isSameGeomAndRoleClasses).collect(Collectors.toList());
        entitiesToRemove.forEach(entityContainer.entitiesProperty()::remove);
    }

    public Entity createObject(ImportReport importReport) {
        try {
            AloneEntity entity = new AloneEntity();
            // newInstance needs an accessible no-argument constructor; if either class lacks one,
            // the exception is swallowed and null is returned.
            entity.setRole(roleClass.newInstance());
            entity.setGeometry(geomClass.newInstance());
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }

    }

    public void addObject(Entity entity, ImportReport importReport) {
        entityContainer.entitiesProperty().add(entity);
    }

    /**
     * Entities are complete once added, so no closing step is done.
     */
    public void finalizeImport(ImportReport importReport) {
    }

    public Sequence<FieldWorker<Entity>> getFieldWorkers() {
        SmartList<FieldWorker<Entity>> smartList = new SmartList<>();
        // The template entity is never added to the container. Its properties stay alive inside
        // the workers and serve as scratch values for formatValue.
        Entity tmpEntity = createObject(null);
        Map<Property, PropertyPresenter> geomPresenters = tmpEntity.getRole().getPropertyPresenters();
        // Only DoubleProperty instances get a worker; other property types are skipped. Role
        // columns come before geometry columns.
        tmpEntity.getRole().getProperties().forEach(property -> {
            if (property instanceof DoubleProperty) {
                smartList.add(new DoublePropertyFieldWorker((DoubleProperty) property, geomPresenters.get(property)));
            }
        });
        // Only the first geometry is consulted, which matches createObject setting exactly one
        // geometry.
        Map<Property, PropertyPresenter> rolePresenters = tmpEntity.getGeometries().get(0).getPropertyPresenters();
        tmpEntity.getGeometries().get(0).getProperties().forEach(property -> {
            if (property instanceof DoubleProperty) {
                smartList.add(new DoublePropertyFieldWorker((DoubleProperty) property, rolePresenters.get(property)));
            }
        });
        return smartList;
    }

    private class DoublePropertyFieldWorker implements FieldWorker<Entity> {
        private final DoubleProperty property;
        private final PropertyPresenter presenter;

        public DoublePropertyFieldWorker(DoubleProperty property, PropertyPresenter presenter) {
            this.property = property;
            this.presenter = presenter;
        }

        public String getName() {
            return presenter.getNameAndUnit();
        }

        /**
         * Writes the parsed cell into the template's property so that the presenter formats it the
         * same way it formats real values. The template's last value is overwritten on each call.
         */
        public String formatValue(String value) {
            property.set(Decoder.smartParseDouble(value));
            return presenter.getFormattedValue();
        }

        /**
         * Matches by property name rather than by identity, because the worker's property belongs
         * to the template and not to this entity. If the role and the first geometry share a name,
         * both are set. Each match parses the cell again, and the same entity is returned.
         */
        public Entity setValueOnObject(String value, Entity entity, ImportReport importReport) {
            Sequence<Property> roleProperties = entity.getRole().getProperties();
            roleProperties.forEach(prop -> {
                if (prop.getPropertyName().equals(property.getPropertyName())) {
                    ((DoubleProperty)prop).set(Decoder.smartParseDouble(value));
                }
            });
            Sequence<Property> geomProperties = entity.getGeometries().get(0).getProperties();
            geomProperties.forEach(prop -> {
                if (prop.getPropertyName().equals(property.getPropertyName())) {
                    ((DoubleProperty)prop).set(Decoder.smartParseDouble(value));
                }
            });
            return entity;
        }
    }
}
