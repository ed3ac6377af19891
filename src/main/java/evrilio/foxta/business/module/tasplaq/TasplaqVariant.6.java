package evrilio.foxta.business.module.tasplaq;

import evrilio.common.AtomicDouble;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.property.InternalSwitchableListProperty;

/**
 * Plate-calculation variant that owns the list of entities built for it. It can be exported to XML
 * and read back through TasplaqVariantImporter.
 */
public class TasplaqVariant extends AbstractVariant<TasplaqVariant> implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {
	/**
	 * Les {@link Entity} créées par cette variante
	 */
	private final InternalSwitchableListProperty<Entity> entities;

	/**
	 * Reads a TasplaqVariant back from XML. It also turns the legacy zone, load and refinement
	 * lists into entities.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
		/**
		 * Convertit les {@link RefinementCoordinate} en {@link ImposedEdge}
		 * Convertit les {@link ZoneValue} de matériau, de chargements noeuds, de chargements répartis et les décollement/plastification en {@link AloneEntity}.
		 * - Les {@link ZoneValue} de chargement noeuds en {@link LocalizedLoad} ou en {@link LocalizedStiffness}
		 * - Les {@link ZoneValue} de chargements répartis en {@link DistributedLoad} ou en {@link DistributedStiffness}
		 * - Les {@link ZoneValue} de décollement/plastification en {@link Unsticking} ou en {@link Plasticization}
		 * Vide toutes les listes précitées donc le contenu est passé dans {@link #entities}
		 *
		 * @throws ReferenceNotFoundException lorsqu'une référence du fichier importé n'a pas été trouvée
		 */
		private static void convertToEntities(TasplaqVariant variant) throws ReferenceNotFoundException {
			// Both maxima start at Double.MIN_VALUE, the smallest positive double, not the most
			// negative one. A zone whose max coordinate is zero or negative therefore never
			// replaces the start value.
			final AtomicDouble maxX = new AtomicDouble(Double.MIN_VALUE);
			final AtomicDouble maxY = new AtomicDouble(Double.MIN_VALUE);
			variant.getPlate().getZonesMateriau().forEach(zone -> {
				if (zone.getMaxX() > maxX.doubleValue()) {
					maxX.set(zone.getMaxX());
				}
				if (zone.getMaxY() > maxY.doubleValue()) {
					maxY.set(zone.getMaxY());
				}
			});

			// PARTIE MATERIAU
			List2<Long> alreadyImportedSerials = new SmartList<>();
			// Entities are collected here and handed to the variant in one call at the end, after
			// sorting.
			List2<Entity> tempList = new SmartList<>();
			// The loop runs over a copy because its body removes each zone from the source list.
			for (ZoneValue zoneValue : variant.getPlate().getZonesMateriau().cloneSequence()) {
				AloneEntity[] entitys = convertZoneValue(zoneValue, new RoleExtractor() {
					@Override
					public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
						Material material = new StandardMaterial();
						material.youngModulusProperty().set(zoneValue.get(ZoneValue.ValueType.MODULE_ZONE));
						material.poissonCoefficientProperty().set(zoneValue.get(ZoneValue.ValueType.NU_ZONE));
						material.thicknessProperty().set(zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE));
						// The material base level is the plate's own Z, not a per-zone value.
						material.baseCotationProperty().set(variant.getPlate().getCoordinates().getZ());
						return new Role[] {material};
					}
				}, variant.getPlate(), alreadyImportedSerials, variant);
				for (Entity entity : entitys) {
					// setParentModifiable returns the entity itself, so the parent is set and the
					// entity added in one expression.
					tempList.add(entity.setParentModifiable(variant));
				}
				// Each converted zone is removed, so a later conversion pass finds nothing left to
				// convert twice.
				variant.getPlate().getZonesMateriau().remove(zoneValue);
			}
			for (ZoneValue zoneValue : variant.getPlate().getZonesDesactivees().cloneSequence()) {
				AloneEntity[] entitys = convertZoneValue(zoneValue, new RoleExtractor() {
					@Override
					public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
						// Deactivated zones carry a single StandardNothing role, so their area
						// still becomes an entity.
						return new Role[] {new StandardNothing()};
					}
				}, variant.getPlate(), alreadyImportedSerials, variant);
				for (Entity entity : entitys) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getPlate().getZonesDesactivees().remove(zoneValue);
			}
			// External loads are converted only when the variant enables them. Otherwise the
			// legacy list is left as it is.
			if (variant.isExternalLoadsEnabled()) {
				for (int i = 0; i < variant.getExternalLoadCount(); i++) {
					final SoilDistributedLoad oldLoad = variant.getExternalLoad(i);
					final ExternalLoad newLoad = new StandardExternalLoad();
					newLoad.densityProperty().set(oldLoad.getCharge());
					newLoad.zProperty().set(oldLoad.getZHeight());
					final Rectangle rectangle = new StandardRectangle();
					rectangle.xProperty().set(oldLoad.getCoordinates().getX());
					rectangle.yProperty().set(oldLoad.getCoordinates().getY());
					rectangle.widthProperty().set(oldLoad.getXLength());
					rectangle.heightProperty().set(oldLoad.getYWidth());
					// The rectangle keeps the load's own origin, lengths and orientation. It is
					// not passed through convertX or convertY.
					rectangle.orientationProperty().set(oldLoad.getOrientation());
					AloneEntity entity = new AloneEntity();
					entity.setRole(newLoad.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeExternalLoad(i);
				}
			}
			Sequence<ZoneValue> zones = variant.getPlate().getZonesChargementsRepartis().cloneSequence();
			for (ZoneValue zoneValue : zones) {
				// PARTIE CHARGEMENT REPARTIS
				double get = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
				double qd = get;
				double qc = get;
				double qb = get;
				double qa = get;
				if (qa == qb && qb == qc && qc == qd) {
					// Import automatique
					AloneEntity[] tmpentities = convertZoneValueIgnoreWizard(zoneValue, new RoleExtractor() {
						@Override
						public Role[] extractRoles(final ZoneValue zoneValue, final TasplaqVariant variant) {
							// A zero density or stiffness produces no role. A zone with both at
							// zero yields an empty Role array.
							DistributedLoad distributedLoad;
							double value = zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE);
							if (value == 0) {
								distributedLoad = null;
							} else {
								distributedLoad = new StandardDistributedLoad();
								distributedLoad.densityProperty().set(value);
							}
							DistributedStiffness distributedStiffness;
							value = zoneValue.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
							if (value == 0) {
								distributedStiffness = null;
							} else {
								distributedStiffness = new StandardDistributedStiffness();
								distributedStiffness.stiffnessProperty().set(value);
							}
							if (distributedLoad == null) {
								if (distributedStiffness == null) {
									return new Role[0];
								} else {
									return new Role[] {distributedStiffness};
								}
							} else {
								if (distributedStiffness == null) {
									return new Role[] {distributedLoad};
								} else {
									return new Role[] {distributedLoad, distributedStiffness};
								}
							}
						}
					}, variant.getPlate(), alreadyImportedSerials, variant);
					for (Entity entity : tmpentities) {
						tempList.add(entity.setParentModifiable(variant));
					}
					// Only zones handled by the automatic import are removed from the
					// distributed-load list.
					variant.getPlate().getZonesChargementsRepartis().remove(zoneValue);
				}
			}
			// Chargement lineiques horizontaux
			for (evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad : variant.getHorizontalLineicLoadsGroup().getLoads()) {
				for (Entity entity : convertLineicLoad(aLineicLoad, new LineicLoadLineExtractor() {
					@Override
					public void extractLine(final evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, final Line line) {
						// For a horizontal lineic load, the perpendicular positions give local x
						// and the parallel position gives local y. Both ends are then rotated and
						// shifted into the plate frame by convertX and convertY.
						line.x1Property().set(convertX(aLineicLoad.getPerpendicularBeginPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y1Property().set(convertY(aLineicLoad.getPerpendicularBeginPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						line.x2Property().set(convertX(aLineicLoad.getPerpendicularEndPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y2Property().set(convertY(aLineicLoad.getPerpendicularEndPosition(), aLineicLoad.getParallelPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					}
				})) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getHorizontalLineicLoadsGroup().removeLoad(aLineicLoad);
			}
			// Chargement lineiques verticaux
			for (evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad : variant.getVerticalLineicLoadsGroup().getLoads()) {
				for (Entity entity : convertLineicLoad(aLineicLoad, new LineicLoadLineExtractor() {
					@Override
					public void extractLine(final evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, final Line line) {
						// For a vertical lineic load, the roles are swapped compared with the
						// horizontal case. The parallel position is local x and the perpendicular
						// positions are local y.
						line.x1Property().set(convertX(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularBeginPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y1Property().set(convertY(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularBeginPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						line.x2Property().set(convertX(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularEndPosition(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						line.y2Property().set(convertY(aLineicLoad.getParallelPosition(), aLineicLoad.getPerpendicularEndPosition(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					}
				})) {
					tempList.add(entity.setParentModifiable(variant));
				}
				variant.getVerticalLineicLoadsGroup().removeLoad(aLineicLoad);
			}
			// PARTIE CHARGEMENT NOEUD
			for (ZoneValue zoneValue : variant.getPlate().getZonesChargementsNoeuds().cloneSequence()) {

				// A serial of 0 means the zone came from no producible set. Any other value groups
				// zones created together.
				final long serial = zoneValue.getProducibleSetSerial();
				Long serialObject = serial;

				// L'état de la zone a déjà été importé, ne rien faire
				if (serial != 0L && alreadyImportedSerials.contains(serialObject)) {
					variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
					continue;
				}
				LocalizedLoad localizedLoad = null;
				// A load is created only if at least one of force, Mx or My is non-zero. The same
				// rule applies to the stiffness below, using its three components.
				if (zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.MY_NOEUD) != 0) {
					localizedLoad = new StandardLocalizedLoad();
					localizedLoad.zForceProperty().set(zoneValue.get(ZoneValue.ValueType.EFFORT_NOEUD));
					localizedLoad.xMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MX_NOEUD));
					localizedLoad.yMomentProperty().set(zoneValue.get(ZoneValue.ValueType.MY_NOEUD));
				}
				LocalizedStiffness localizedStiffness = null;
				if (zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CX_NOEUD) != 0 || zoneValue.get(ZoneValue.ValueType.CY_NOEUD) != 0) {
					localizedStiffness = new StandardLocalizedStiffness();
					localizedStiffness.zStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.RAIDEUR_NOEUD));
					localizedStiffness.xStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CX_NOEUD));
					localizedStiffness.yStiffnessProperty().set(zoneValue.get(ZoneValue.ValueType.CY_NOEUD));
				}
				// A zone with neither load nor stiffness is simply removed.
				if (localizedLoad != null || localizedStiffness != null) {
					Geometry geometry;
					// Only zones without a serial get a geometry here. It is a point at the zone's
					// min corner, expressed in the plate frame.
					if (serial == 0L) {
						Point point = new StandardPoint();
						point.xProperty().set(convertX(zoneValue.getMinX(), zoneValue.getMinY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
						point.yProperty().set(convertY(zoneValue.getMinX(), zoneValue.getMinY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
						geometry = point;
					} else {
						WizardDataBank dataBank = variant.getPlate().getProducibleSet(serial).getDataBank();
						// For a serial zone, the wizard's current tab decides the outcome.
						// "segment" and "rectangle" leave the geometry null, so no entity is
						// added. Any other tab is recorded and skipped.
						String tab = dataBank.getStringValue("currentTab");
						if (tab.equals("segment")) {
							geometry = null;
						} else {
							if (!tab.equals("rectangle")) {
								// The serial is recorded before continuing, so later zones of the
								// same set are dropped at the check above.
								alreadyImportedSerials.add(serialObject);
								variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
								continue;
							}
							geometry = null;
						}
						// Once any zone of a set reaches this point, its serial is marked as done.
						alreadyImportedSerials.add(serialObject);
					}
					if (geometry != null) {
						if (localizedLoad != null) {
							AloneEntity entity = new AloneEntity();
							entity.setRole(localizedLoad.setParentModifiable(entity));
							// Load and stiffness each get their own clone of the geometry, so each
							// clone can take its own entity as parent.
							entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
							tempList.add(entity.setParentModifiable(variant));
						}
						if (localizedStiffness != null) {
							AloneEntity entity = new AloneEntity();
							entity.setRole(localizedStiffness.setParentModifiable(entity));
							entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
							tempList.add(entity.setParentModifiable(variant));
						}
					}
				}
				variant.getPlate().getZonesChargementsNoeuds().remove(zoneValue);
			}
			// FIN PARTIE CHARGEMENT NOEUD
			if (variant.getPlate().isDecollementPlastificationManuel()) {
				for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsDecolles().cloneSequence()) {
					Unsticking unsticking = new StandardUnsticking();
					// The rectangle comes from extractZoneValueRectangle, which is given the
					// variant for the conversion.
					Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
					AloneEntity entity = new AloneEntity();
					entity.setRole(unsticking.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.getPlate().getZonesNoeudsDecolles().remove(zoneValue);
				}
				for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsPlastifies().cloneSequence()) {
					Plasticization plasticization = new StandardPlasticization();
					Rectangle rectangle = extractZoneValueRectangle(zoneValue, variant);
					AloneEntity entity = new AloneEntity();
					entity.setRole(plasticization.setParentModifiable(entity));
					entity.setGeometry(rectangle.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.getPlate().getZonesNoeudsPlastifies().remove(zoneValue);
				}
			}
			// FIN PARTIE PLASTIFICATION/DECOLLEMENT
			// PARTIE RAFFINEMENTS
			Automatic3DMesh mesh = (Automatic3DMesh) variant.generateAutomaticMesh();
			double[] xCoordinates = mesh.getX();
			double[] yCoordinates = mesh.getY();
			// Vidage des raffinements
			for (RefinementInterval interval : variant.getXRefinementIntervals()) {
				variant.removeXRefinementInterval(Tools.indexOf(variant.getXRefinementIntervals(), interval));
			}
			for (RefinementInterval interval : variant.getYRefinementIntervals()) {
				variant.removeYRefinementInterval(Tools.indexOf(variant.getYRefinementIntervals(), interval));
			}
			for (RefinementSurface surface : variant.getRefinementSurfaces()) {
				variant.removeRefinementSurface(Tools.indexOf(variant.getRefinementSurfaces(), surface));
			}
			// Coordinates and points become imposed edges and nodes only when localized
			// refinements are enabled.
			if (variant.isLocalizedRefinementsEnabled()) {
				for (RefinementCoordinate coordinate : variant.getXRefinementCoordinates()) {
					ImposedEdge imposedEdge = new StandardImposedEdge();
					Line line = new StandardLine();
					// An X refinement becomes a line across the whole plate at that local x. It
					// runs from local y = 0 to the last mesh Y. For example, with x = 2 and a last
					// Y of 10, the ends are (2, 0) and (2, 10) before conversion.
					line.x1Property().set(convertX(coordinate.getCoordinate(), 0, variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y1Property().set(convertY(coordinate.getCoordinate(), 0, variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					line.x2Property().set(convertX(coordinate.getCoordinate(), yCoordinates[yCoordinates.length - 1], variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y2Property().set(convertY(coordinate.getCoordinate(), yCoordinates[yCoordinates.length - 1], variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedEdge.setParentModifiable(entity));
					entity.setGeometry(line.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeXRefinementCoordinate(Tools.indexOf(variant.getXRefinementCoordinates(), coordinate));
				}
				for (RefinementCoordinate coordinate : variant.getYRefinementCoordinates()) {
					ImposedEdge imposedEdge = new StandardImposedEdge();
					Line line = new StandardLine();
					// A Y refinement becomes a line at that local y, running from local x = 0 to
					// the last mesh X.
					line.x1Property().set(convertX(0, coordinate.getCoordinate(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y1Property().set(convertY(0, coordinate.getCoordinate(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					line.x2Property().set(convertX(xCoordinates[xCoordinates.length - 1], coordinate.getCoordinate(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					line.y2Property().set(convertY(xCoordinates[xCoordinates.length - 1], coordinate.getCoordinate(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedEdge.setParentModifiable(entity));
					entity.setGeometry(line.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeYRefinementCoordinate(Tools.indexOf(variant.getYRefinementCoordinates(), coordinate));
				}
				for (RefinementPoint aPoint : variant.getRefinementPoints()) {
					ImposedNode imposedNode = new StandardImposedNode();
					// Imposed nodes sit at the plate's base level.
					imposedNode.zProperty().set(variant.getPlate().getCoordinates().getZ());
					Point point = new StandardPoint();
					point.xProperty().set(convertX(aPoint.getX(), aPoint.getY(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getOrientation()));
					point.yProperty().set(convertY(aPoint.getX(), aPoint.getY(), variant.getPlate().getCoordinates().getY(), variant.getPlate().getOrientation()));
					AloneEntity entity = new AloneEntity();
					entity.setRole(imposedNode.setParentModifiable(entity));
					entity.setGeometry(point.setParentModifiable(entity));
					tempList.add(entity.setParentModifiable(variant));
					variant.removeRefinementPoint(Tools.indexOf(variant.getRefinementPoints(), aPoint));
				}
			}
			// FIN PARTIE RAFFINEMENTS
			tempList.sort(ENTITY_COMPARATOR);
			// The entity list is filled in a single call with everything converted above.
			variant.entities.initialize(tempList);
		}

		/**
		 * Strategie d'extraction des lignes de chargement. Utilisé lors du traitement des chargements lineique
		 * @see TasplaqVariantImporter#convertToEntities(TasplaqVariant)
		 */
		private interface LineicLoadLineExtractor {
			/**
			 * Place dans {@link Line} les informations de {@link evrilio.foxta.business.foxtaobject.LineicLoad}
			 * @param _line la variable à remplir
			 */
			void extractLine(evrilio.foxta.business.foxtaobject.LineicLoad aLineicLoad, Line _line);
		}

		/**
		 * Strategie d'extraction des rôles d'un {@link ZoneValue}
		 * Permet d'uniformiser l'importat quelles que soient les {@link ZoneValue}
		 * @see TasplaqVariantImporter#convertToEntities(TasplaqVariant)
		 */
		private interface RoleExtractor {
			/**
			 * Crée une liste de {@link Role}
			 */
			Role[] extractRoles(ZoneValue _zone, TasplaqVariant variant);
		}
	}

}
