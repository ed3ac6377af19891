package evrilio.foxta.business.module.tasplaq;
import evrilio.common.List2;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.property.InternalSwitchableListProperty;

public class TasplaqVariant extends AbstractVariant<TasplaqVariant> implements SynchronizableTerrainable,
        XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {
    private final InternalSwitchableListProperty<Entity> entities;

    public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
        /**
         * Converts a zone value into one entity per extracted role, all sharing its bounding
         * rectangle and ignoring any producible set. This means a shared set may be imported once
         * per zone value here.
         */
        private static AloneEntity[] convertZoneValueIgnoreWizard(ZoneValue zoneValue, RoleExtractor roleExtractor,
                ProducibleSetContainer producibleSetContainer, List2<Long> alreadyImportedSerials, TasplaqVariant variant)
                throws ReferenceNotFoundException {
            Role[] roles = roleExtractor.extractRoles(zoneValue, variant);
            if (roles.length == 0) {
                return new AloneEntity[0];
            } else {
                AloneEntity[] entities = new AloneEntity[roles.length];
                for (int i = 0; i < entities.length; i++) {
                    entities[i] = new AloneEntity();
                    // Each role is parented to its own entity, so roles are never shared between
                    // entities.
                    entities[i].setRole(roles[i].setParentModifiable(entities[i]));
                }
                Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
                for (int i = 0; i < entities.length; i++) {
                    // Every entity gets its own clone of the geometry, so editing one entity's
                    // shape does not move the others.
                    entities[i].setGeometry(rectangle.cloneGeometry().setParentModifiable(entities[i]));
                }
                return entities;
            }
        }

        /**
         * Like convertZoneValueIgnoreWizard, but zone values that point at a producible set take
         * their shape from the wizard and are imported once per serial. alreadyImportedSerials is
         * updated as a side effect.
         */
        private static AloneEntity[] convertZoneValue(ZoneValue zoneValue, RoleExtractor roleExtractor,
                ProducibleSetContainer producibleSetContainer, List2<Long> alreadyImportedSerials, TasplaqVariant variant)
                throws ReferenceNotFoundException {
            long serial = zoneValue.getProducibleSetSerial();
            Long serialObject = Long.valueOf(serial);
            // A producible set shared by several zone values is imported only once
            if (serial == 0 || !alreadyImportedSerials.contains(serialObject)) {
                Role[] roles = roleExtractor.extractRoles(zoneValue, variant);
                if (roles.length == 0) {
                    return new AloneEntity[0];
                } else {
                    AloneEntity[] entities = new AloneEntity[roles.length];
                    for (int i = 0; i < entities.length; i++) {
                        entities[i] = new AloneEntity();
                        entities[i].setRole(roles[i].setParentModifiable(entities[i]));
                    }
                    if (serial == 0) {
                        Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
                        for (int i = 0; i < entities.length; i++) {
                            entities[i].setGeometry(rectangle.cloneGeometry().setParentModifiable(entities[i]));
                        }
                    } else {
                        // Geometry comes from the wizard data bank of the producible set rather
                        // than from the zone value's bounds, so every zone value sharing this
                        // serial maps to one shape.
                        WizardDataBank dataBank = producibleSetContainer.getProducibleSet(serial).getDataBank();
                        String tab = dataBank.getStringValue("currentTab");
                        // Wizard inputs are plate-local; each point is rotated by the plate
                        // orientation and shifted by the plate origin. The radius is a length, so
                        // it is copied unchanged.
                        if (tab.equals("circular")) {
                            Circle circle = new StandardCircle();
                            circle.centerXProperty().set(convertX(dataBank.getDoubleValue("centerXSpinner"),
                                    dataBank.getDoubleValue("centerYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            circle.centerYProperty().set(convertY(dataBank.getDoubleValue("centerXSpinner"),
                                    dataBank.getDoubleValue("centerYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            circle.radiusProperty().set(dataBank.getDoubleValue("radiusSpinner"));
                            for (int i = 0; i < entities.length; i++) {
                                entities[i].setGeometry(circle.cloneGeometry().setParentModifiable(entities[i]));
                            }
                        } else if (tab.equals("quadrangle")) {
                            Quadrilateral quadrilateral = new StandardQuadrilateral();
                            // Each corner pair (a, b, c, d) is converted with its own X and Y
                            // inputs, because the rotation mixes both coordinates into each
                            // result.
                            quadrilateral.x1Property().set(convertX(dataBank.getDoubleValue("aXSpinner"),
                                    dataBank.getDoubleValue("aYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y1Property().set(convertY(dataBank.getDoubleValue("aXSpinner"),
                                    dataBank.getDoubleValue("aYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x2Property().set(convertX(dataBank.getDoubleValue("bXSpinner"),
                                    dataBank.getDoubleValue("bYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y2Property().set(convertY(dataBank.getDoubleValue("bXSpinner"),
                                    dataBank.getDoubleValue("bYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x3Property().set(convertX(dataBank.getDoubleValue("cXSpinner"),
                                    dataBank.getDoubleValue("cYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y3Property().set(convertY(dataBank.getDoubleValue("cXSpinner"),
                                    dataBank.getDoubleValue("cYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            quadrilateral.x4Property().set(convertX(dataBank.getDoubleValue("dXSpinner"),
                                    dataBank.getDoubleValue("dYSpinner"),
                                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
                            quadrilateral.y4Property().set(convertY(dataBank.getDoubleValue("dXSpinner"),
                                    dataBank.getDoubleValue("dYSpinner"),
                                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
                            for (int i = 0; i < entities.length; i++) {
                                entities[i].setGeometry(quadrilateral.cloneGeometry().setParentModifiable(entities[i]));
                            }
                        } else {
                            // A serial whose wizard tab is neither "circular" nor "quadrangle" is
                            // still recorded, so later zone values sharing it also yield no
                            // entities instead of retrying.
                            alreadyImportedSerials.add(serialObject);
                            return new AloneEntity[0];
                        }
                        // The serial is recorded only after the shared geometry is built, so a
                        // later zone value with the same serial returns an empty array and the set
                        // is not duplicated.
                        alreadyImportedSerials.add(serialObject);
                    }
                    return entities;
                }
            } else {
                // This serial was already imported through an earlier zone value.
                return new AloneEntity[0];
            }
        }

        /**
         * A zero load or stiffness is treated as absent. It yields zero, one or two entities on a
         * shared line, with the load entity first when both exist.
         */
        private static Entity[] convertLineicLoad(
                evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, LineicLoadLineExtractor lineExtractor) {
            LineicLoad lineicLoad;
            if (aLineicLoad.getLineicLoad() == 0) {
                lineicLoad = null;
            } else {
                lineicLoad = new evrilio.foxta.business.entity.role.StandardLineicLoad();
                lineicLoad.densityProperty().set(aLineicLoad.getLineicLoad());
            }
            LineicStiffness lineicStiffness;
            if (aLineicLoad.getLineicStiffness() == 0) {
                lineicStiffness = null;
            } else {
                lineicStiffness = new StandardLineicStiffness();
                lineicStiffness.lineicStiffnessProperty().set(aLineicLoad.getLineicStiffness());
            }

            // Skips line extraction entirely when there is nothing to carry.
            if (lineicLoad == null && lineicStiffness == null) {
                return new Entity[0];
            } else {
                Line line = new StandardLine();
                lineExtractor.extractLine(aLineicLoad, line);
                AloneEntity entity1;
                if (lineicLoad == null) {
                    entity1 = null;
                } else {
                    entity1 = new AloneEntity();
                    entity1.setRole(lineicLoad.setParentModifiable(entity1));
                    entity1.setGeometry(line.cloneGeometry().setParentModifiable(entity1));
                }
                AloneEntity entity2;
                if (lineicStiffness == null) {
                    entity2 = null;
                } else {
                    entity2 = new AloneEntity();
                    entity2.setRole(lineicStiffness.setParentModifiable(entity2));
                    entity2.setGeometry(line.cloneGeometry().setParentModifiable(entity2));
                }
                if (entity1 == null) {
                    // Only the stiffness exists here, since the case with both absent returned
                    // earlier.
                    return new AloneEntity[] {entity2};
                } else if (entity2 == null) {
                    return new AloneEntity[] {entity1};
                } else {
                    return new AloneEntity[] {entity1, entity2};
                }
            }
        }

        /**
         * The corner (minX, minY) is moved into plate coordinates. Width and height stay as raw
         * extents because the rectangle carries the plate orientation itself. Example: minX 1,
         * maxX 4 gives width 3.
         */
        private static Rectangle extractZoneValueRectangle(ZoneValue zoneValue, TasplaqVariant variant) {
            Rectangle rectangle = new StandardRectangle();
            rectangle.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(),
                    variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
            rectangle.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(),
                    variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
            rectangle.widthProperty().set(zoneValue.getMaxX() - zoneValue.getMinX());
            rectangle.heightProperty().set(zoneValue.getMaxY() - zoneValue.getMinY());
            rectangle.orientationProperty().set(variant.getPlate().getOrientation());
            return rectangle;
        }

        // Rotates the plate-local point by theta degrees, then translates it by tx
        private static double convertX(double x, double y, double tx, double theta) {
            // Standard 2D rotation; theta is in degrees. Example: x=1, y=0, theta=90, tx=5 gives 5
            // + 0 - 0 = 5, up to rounding.
            return tx + x * Math.cos(theta * Math.PI / 180) - y * Math.sin(theta * Math.PI / 180);
        }

        // Rotates the plate-local point by theta degrees, then translates it by ty
        private static double convertY(double x, double y, double ty, double theta) {
            // Companion to convertX with the same theta. Example: x=1, y=0, theta=90, ty=2 gives 2
            // + 0 + 1 = 3.
            return ty + y * Math.cos(theta * Math.PI / 180) + x * Math.sin(theta * Math.PI / 180);
        }

        /**
         * Supplies the roles a zone value carries; an empty array makes the converters return no
         * entities.
         */
        private interface RoleExtractor {
            Role[] extractRoles(ZoneValue zoneValue, TasplaqVariant variant);
        }

        /**
         * Fills the given line in place from the lineic load, instead of returning a new one.
         */
        private interface LineicLoadLineExtractor {
            void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, Line line);
        }
    }
}
