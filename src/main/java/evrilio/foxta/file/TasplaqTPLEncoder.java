/*
 * Writes a Tasplaq input file from one variant. The file holds two lines of calculation settings,
 * then the mesh nodes, the element connectivity, the element properties and the kept edges. After
 * these come the soil layers, the external loads, the imposed nodes, and the lists of unstuck and
 * plasticized elements. encode meshes the plate with rectangles or with triangles, depending on
 * whether the mesher and the mesh options allow rectangles, and every later section branches on
 * that same test. The populateMesh helpers copy entity properties onto mesh nodes, edges and
 * elements by asking each entity's role at a node, an edge midpoint or an element centre. External
 * loads are meshed separately, and the plate mesh is stored back on the variant as mesh1 or mesh2.
 */
package evrilio.foxta.file;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

import javafx.geometry.Point3D;

import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Rectangular;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedTriangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Encodeur pour les fichiers d'entrée de la bibliothèque de calcul Tasplaq : .TPL
 */
public class TasplaqTPLEncoder extends Encoder<TasplaqVariant> {

	/**
	 * encode and the instance populateMesh overloads read everything through the inherited variant
	 * field, which is set from the variant passed to the superclass here.
	 */
	public TasplaqTPLEncoder(final TasplaqVariant pVariant) {
		super(pVariant);
	}

	@Override
	public void encode(final File pFichier) throws IOException {
		// The writer is closed by try-with-resources on every exit, including the interrupted and
		// failing paths caught at the end of this method.
		try (InputFileWriter writer = new InputFileWriter(pFichier)) {
			// The predicate given to prepare rejects four kinds of entity: those whose role is an
			// external load, an imposed node or an imposed mesh density node, and group members
			// wrapping an imposed node. External loads get their own mesher further down, and
			// imposed nodes are written as separate points near the end.
			final Mesher mesher = new Mesher(variant).prepare(
					entity -> !(entity.getRole() instanceof ExternalLoad)
								&& !(entity.getRole() instanceof ImposedNode)
								&& !(entity.getRole() instanceof ImposedMeshDensityNode)
								&& !(entity.getRole() instanceof InGroupRole && ((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode));
			// First settings line, ten values. Boolean options become 1 or 0, except two: the
			// stiffness-matrix flag is inverted (automatic gives 0), and smoothing is coded 2 for
			// yes and 1 for no. The rectangular-mesh flag is 1 only when the mesher accepts
			// rectangles and the options ask for them.
			writer
					.appendValue(variant.isApprochedResolution() ? 1 : 0)
					.appendValue(variant.isMatriceRaideurAuto() ? 0 : 1) // nb_iincon
					.appendValue(variant.getRelativeTolerance())
					.appendValue(variant.isSaveRigidityMatrix() ? 1 : 0)
					.appendValue(variant.isDegradationLaw() ? 1 : 0)
					.appendValue(variant.isUlsCalculation() ? 1 : 0)
					.appendValue(variant.needsCalculIteratif() ? 1 : 0)
					.appendValue(mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? 1 : 0)
					.appendValue(0) // maillage par trapèze
					.appendValue(variant.getMeshOptions().isSmoothing() ? 2 : 1) // lissage : 2 = oui, 1 = non
					.endLine();
			// Second settings line: reference cotation, unsticking and plasticization thresholds,
			// initial stress, and xkur (written as 0.0 when it is not defined), followed by five
			// options always written as 0.
			writer
					.appendValue(variant.getTerrain().getReferenceCotation())
					.appendValue(variant.getSeuilDecollement())
					.appendValue(variant.getSeuilPlastification())
					.appendValue(variant.getContrainteIni())
					.appendValue(variant.isXkurDefined() ? variant.getXkur() : 0.0)
					.appendValue(0) // calcul pour les systèmes auto-stables
					.appendValue(0) // calcul du coefficient d'amplification
					.appendValue(0) // substrat rigide
					.appendValue(0) // calcul en vitesse et accélération
					.appendValue(0) // les cotations dépendent du temps
					.endLine();
			// Each sequence is assigned once, in one of the two branches below. The rectangular
			// branch leaves triangles null, and the triangular branch leaves rectangles and
			// rectangularExternalLoadEntities null, so every later use must sit behind the same
			// rectangular-mesh test.
			final Sequence<Node> nodes;
			final Sequence<Edge> edges;
			final Sequence<Triangle> triangles;
			final Sequence<Triangle> externalLoadTriangles;
			final Sequence<Rectangle> rectangles;
			final Sequence<Entity> rectangularExternalLoadEntities;
			// This test is repeated verbatim at each later section and must give the same answer
			// every time, because the sequence of the other mesh type is null.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				// charges rectangulaires à part, les autres charges externes passent par un maillage triangulaire
				final List2<Entity> entityList = new SmartList();
				// Groups are flattened to their member entities so that loads inside groups are
				// found too; innerRole then looks through each member's InGroupRole.
				for (final Entity entity: variant.entitiesProperty()) {
					if (entity instanceof AloneEntity)
						entityList.add(entity);
					else {
						// Every entity that is not an AloneEntity is cast to GroupEntity, so any
						// other entity type makes this cast throw.
						final GroupEntity<?> group = (GroupEntity<?>) entity;
						for (final Entity innerEntity: group.getAloneEntities())
							entityList.add(innerEntity);
					}
				}
				// Keeps the flattened entities whose role, unwrapped for group members, is an
				// external load.
				final List2<Entity> allExternalLoads = new SmartList<>(entityList.<Entity>filter(entity -> innerRole(entity) instanceof ExternalLoad));
				final List2<Entity> nonRectangularExternalLoads = new SmartList<>(allExternalLoads);
				// An external load whose geometry at (0,0) is Rectangular is set aside and later
				// written as a rectangle record instead of being triangulated.
				rectangularExternalLoadEntities = allExternalLoads.filter(entity -> entity.getGeometryAt(0,0) instanceof Rectangular);
				rectangularExternalLoadEntities.forEach(nonRectangularExternalLoads::remove);
				// procédure commune
				RectangularMesh mesh = mesher.computeRectangularMesh();
				// The RectangularMesh overload is chosen by the static type of mesh. Population
				// runs on the full mesh, before it is wrapped in the simplified mesh.
				populateMesh(mesh, entity -> !(innerRole(entity) instanceof ExternalLoad));
				mesh = new SimplifiedRectangularMesh(mesh);
				nodes = mesh.getNodes();
				// Dropped edges do not shift node numbering, because every record below numbers
				// nodes by their position in the full node sequence.
				edges = mesh.getEdges().filter(edge -> edge.getLoad()!=0 || edge.getLineicStiffness()!=0 || edge.getRotationalStiffness()!=0); // ne garde que les arêtes chargées ou raides
				triangles = null;
				rectangles = mesh.getRectangles();
				// The encoded mesh is stored on the variant, mesh2 for rectangular and mesh1 for
				// triangular, with the other field cleared so only one is set.
				variant.mesh1 = null;
				variant.mesh2 = mesh;
				// traitement des charges externes non rectangulaires
				final Predicate<Entity> entityFilter = entity -> innerRole(entity) instanceof ExternalLoad && !(entity.getGeometryAt(0, 0) instanceof Rectangular);
				// A second mesher, prepared with only the non-rectangular external loads,
				// triangulates them independently of the plate mesh; its triangles carry their own
				// node coordinates and load values.
				TriangularMesh externalLoadMesh = new Mesher(variant).prepare(entityFilter).computeTriangularMesh(9999);
				populateMesh(externalLoadMesh, entityFilter);
				// Only triangles that received a nonzero external load are kept for the load
				// section.
				externalLoadTriangles = externalLoadMesh.getTriangles().filter(tri -> tri.getExternalLoad()!=0);
			} else {
				// procédure commune
				TriangularMesh mesh = mesher.computeTriangularMesh();
				// Filtering on getRole matches the innerRole filter of the rectangular branch,
				// because populateMesh hands group members to the predicate with their role
				// already unwrapped.
				populateMesh(mesh, entity -> !(entity.getRole() instanceof ExternalLoad));
				mesh = new SimplifiedTriangularMesh(mesh);
				nodes = mesh.getNodes();
				edges = mesh.getEdges().filter(edge -> edge.getLoad()!=0 || edge.getLineicStiffness()!=0 || edge.getRotationalStiffness()!=0); // ne garde que les arêtes chargées ou raides
				triangles = mesh.getTriangles();
				rectangles = null;
				variant.mesh1 = mesh;
				variant.mesh2 = null;
				// traitement commun des charges externes
				final Predicate<Entity> entityFilter = entity -> innerRole(entity) instanceof ExternalLoad;
				// Without rectangle support, every external load, rectangular or not, is
				// triangulated here, and no rectangular load records are written later.
				TriangularMesh externalLoadMesh = new Mesher(variant).prepare(entityFilter).computeTriangularMesh(9999);
				populateMesh(externalLoadMesh, entityFilter);
				externalLoadTriangles = externalLoadMesh.getTriangles().filter(tri -> tri.getExternalLoad()!=0);
				rectangularExternalLoadEntities = null;
			}
			// Node section: a count, then one line per node whose first value is its 1-based
			// position. Element and edge records refer to nodes by this number.
			writer.appendValue(nodes.size()).endLine();
			for (int i = 0; i < nodes.size(); i++) {
				final Node node = nodes.get(i);
				// Values per node: the two coordinates, the vertical force, the two moments, the
				// three stiffnesses and G.
				writer
						.appendValue(i + 1)
						.appendValue(node.getX())
						.appendValue(node.getY())
						.appendValue(node.getZForce())
						.appendValue(node.getXMoment())
						.appendValue(node.getYMoment())
						.appendValue(node.getZStiffness())
						.appendValue(node.getXStiffness())
						.appendValue(node.getYStiffness())
						.appendValue(node.getG())
						.endLine();
			}
			// Element count, taken from the rectangles or the triangles according to the mesh
			// type.
			writer.appendValue((mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? rectangles : triangles).size()).endLine();
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				for (int i = 0; i < rectangles.size(); i++) {
					Rectangle rectangle = rectangles.get(i);
					// Corner nodes are written in the order 1, 4, 2, 3 of the Rectangle getters,
					// each as its 1-based node number; a node at position 0 of nodes is written as
					// 1.
					writer
							.appendValue(i + 1)
							.appendValue(nodes.indexOf2(rectangle.getNode1()) + 1)
							.appendValue(nodes.indexOf2(rectangle.getNode4()) + 1)
							.appendValue(nodes.indexOf2(rectangle.getNode2()) + 1)
							.appendValue(nodes.indexOf2(rectangle.getNode3()) + 1)
							.endLine();
				}
			} else {
				for (int i = 0; i < triangles.size(); i++) {
					final Triangle triangle = triangles.get(i);
					// Triangle records list the three node numbers followed by a 0 flag.
					writer
							.appendValue(i + 1)
							.appendValue(nodes.indexOf2(triangle.getNode1()) + 1)
							.appendValue(nodes.indexOf2(triangle.getNode2()) + 1)
							.appendValue(nodes.indexOf2(triangle.getNode3()) + 1)
							.appendValue(0) // secteur non stabilisé
							.endLine();
				}
			}
			// The element count is written a second time to open the property section, whose
			// records use the same element numbering as the connectivity records.
			writer.appendValue((mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? rectangles : triangles).size()).endLine();
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				for (int i = 0; i < rectangles.size(); i++) {
					Rectangle rectangle = rectangles.get(i);
					// Property record: Young's modulus, Poisson coefficient, thickness, base
					// cotation, load, stiffness, the unsticking and plasticization thresholds, and
					// 0 for linear behaviour or 1 otherwise.
					writer
							.appendValue(i + 1)
							.appendValue(rectangle.getYoungModulus())
							.appendValue(rectangle.getPoissonCoefficient())
							.appendValue(rectangle.getThickness())
							.appendValue(rectangle.getBaseCotation())
							.appendValue(rectangle.getLoad()) // force répartie verticale
							.appendValue(rectangle.getStiffness())
							.appendValue(rectangle.getUnstickingThreshold())
							.appendValue(rectangle.getPlasticizationThreshold())
							.appendValue(rectangle.isLinearBehavior() ? 0 : 1)
							.endLine();
				}
			} else {
				for (int i = 0; i < triangles.size(); i++) {
					final Triangle triangle = triangles.get(i);
					// Same property layout as the rectangle records.
					writer
							.appendValue(i + 1)
							.appendValue(triangle.getYoungModulus())
							.appendValue(triangle.getPoissonCoefficient())
							.appendValue(triangle.getThickness())
							.appendValue(triangle.getBaseCotation())
							.appendValue(triangle.getLoad()) // force répartie verticale
							.appendValue(triangle.getStiffness())
							.appendValue(triangle.getUnstickingThreshold())
							.appendValue(triangle.getPlasticizationThreshold())
							.appendValue(triangle.isLinearBehavior() ? 0 : 1)
							.endLine();
				}
			}
			// Edge section: only the edges kept by the filter above, each with its two node
			// numbers, its load and both stiffnesses.
			writer.appendValue(edges.size()).endLine();
			for (int i = 0; i < edges.size(); i++) {
				final Edge edge = edges.get(i);
				writer
						.appendValue(i + 1)
						.appendValue(nodes.indexOf2(edge.getNode1()) + 1)
						.appendValue(nodes.indexOf2(edge.getNode2()) + 1)
						.appendValue(edge.getLoad())
						.appendValue(edge.getLineicStiffness())
						.appendValue(edge.getRotationalStiffness())
						.endLine();
			}
			// Soil section: one line per layer with its cotation, Young's modulus, Poisson
			// coefficient and two slopes.
			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {

				// Slopes are written only in the plate mode without symmetry; in any other mode
				// both slopes are written as 0.
				double xSlope = 0;
				if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY)
					xSlope = variant.getTerrain().getSoilLayerAt(i).getXSlope();
				double ySlope = 0;
				if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY)
					ySlope = variant.getTerrain().getSoilLayerAt(i).getYSlope();
				writer
						.appendValue(variant.getTerrain().getCotationAt(i))
						.appendValue(variant.getTerrain().getSoilLayerAt(i).getYoungModulus())
						.appendValue(variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient())
						.appendValue(xSlope)
						.appendValue(ySlope)
						.endLine();
			}
			// With an empty terrain, both external load sections are written as zero counts, so
			// the load triangles and rectangles computed above are not written.
			if (!variant.getTerrain().isEmpty()) {
				writer.appendValue(externalLoadTriangles.size()).endLine();
				for (final Triangle triangle : externalLoadTriangles) {
					// Load triangles are written without node numbers: the X of every node, then
					// the Y of every node, then the load and its cotation.
					for (Node node: triangle.getNodes())
						writer.appendValue(node.getX());
					for (Node node: triangle.getNodes())
						writer.appendValue(node.getY());
					writer
							.appendValue(triangle.getExternalLoad())
							.appendValue(triangle.getExternalLoadCotation())
							.endLine();
				}
				// Rectangular load records exist only in rectangular mode; in triangular mode
				// these loads were already triangulated, so the count is 0.
				if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
					writer.appendValue(rectangularExternalLoadEntities.size()).endLine();
					for (final Entity entity: rectangularExternalLoadEntities) {
						ExternalLoad externalLoad = (ExternalLoad) innerRole(entity);
						// The geometry at (0,0) is the one that put the entity in this list, so it
						// is read again here.
						if (entity.getGeometryAt(0, 0) instanceof evrilio.foxta.business.entity.geometry.Rectangle) {
							evrilio.foxta.business.entity.geometry.Rectangle rectangle = (evrilio.foxta.business.entity.geometry.Rectangle) entity.getGeometryAt(0, 0);
							// Record: x, y, width, height, orientation converted from degrees to
							// radians (90 becomes about 1.5708), load density and z.
							writer
									.appendValue(rectangle.xProperty().get())
									.appendValue(rectangle.yProperty().get())
									.appendValue(rectangle.widthProperty().get())
									.appendValue(rectangle.heightProperty().get())
									.appendValue(rectangle.orientationProperty().get() * Math.PI / 180)
									.appendValue(externalLoad.densityProperty().get())
									.appendValue(externalLoad.zProperty().get())
									.endLine();
						} else { // Square
							// Any Rectangular geometry other than the Rectangle class is cast to
							// Square; another type would throw ClassCastException, which is
							// rethrown wrapped in IOException below. The side is written twice, as
							// width and height.
							Square square = (Square) entity.getGeometryAt(0, 0);
							writer
									.appendValue(square.xProperty().get())
									.appendValue(square.yProperty().get())
									.appendValue(square.sideProperty().get())
									.appendValue(square.sideProperty().get())
									.appendValue(square.orientationProperty().get() * Math.PI / 180)
									.appendValue(externalLoad.densityProperty().get())
									.appendValue(externalLoad.zProperty().get())
									.endLine();
						}
					}
				} else {
					writer.appendValue(0).endLine(); // pas de charges rectangulaires externes
				}
			} else { // si le terrain est vide
				writer.appendValue(0).endLine(); // pas de charges triangulaires externes
				writer.appendValue(0).endLine(); // pas de charges rectangulaires externes
			}
			// Only the roles of top-level entities are checked, so a SoilFreeDisplacement role
			// held inside a group does not set this flag.
			boolean soilFreeDisplacementExists = false;
			for (final Entity entity: variant.entitiesProperty()) {
				if (entity.getRole() instanceof SoilFreeDisplacement) {
					soilFreeDisplacementExists = true;
					break;
				}
			}
			// Imposed points are written only on a non-empty terrain with no soil free
			// displacement; otherwise this section is a zero count.
			if (!variant.getTerrain().isEmpty() && !soilFreeDisplacementExists) {
				List2<Point3D> imposedPoints = new SmartList<>();
				// Imposed nodes were kept out of both meshers, so they are written here as free
				// points rather than mesh nodes, numbered from 1 in the order they are collected.
				for (final Entity topEntity: variant.entitiesProperty()) {
					final List2<Entity> members = new SmartList<>();
					if (topEntity instanceof AloneEntity)
						members.add(topEntity);
					else
						for (final Entity innerEntity: ((GroupEntity<?>) topEntity).getAloneEntities())
							members.add(innerEntity);
					for (final Entity entity: members)
					for (final Geometry geometry: entity.getGeometries()) {
						// Only punctual geometries of ImposedNode entities, standalone or grouped,
						// are collected, and Z is taken from the role.
						if (geometry instanceof Punctual && innerRole(entity) instanceof ImposedNode) {
							Punctual punctual = (Punctual) geometry;
							ImposedNode imposedNode = (ImposedNode) innerRole(entity);
							imposedPoints.add(new Point3D(punctual.getX(), punctual.getY(), imposedNode.zProperty().get()));
						}
					}
				}
				writer.appendValue(imposedPoints.size()).endLine();
				for (int i = 0; i < imposedPoints.size(); i++) {
					final Point3D imposedPoint = imposedPoints.get(i);
					writer
							.appendValue(i + 1)
							.appendValue(imposedPoint.getX())
							.appendValue(imposedPoint.getY())
							.appendValue(imposedPoint.getZ())
							.endLine();
				}
			} else {
				writer.appendValue(0).endLine(); // pas de noeuds imposés
			}
			// pour le non-linéaire
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				// Unstuck elements are written as a count followed by one line per element holding
				// its 1-based number in the element list above; for example, the third rectangle
				// is written as 3.
				List2<Rectangle> unstickings = new SmartList<>();
				for (Rectangle rectangle : rectangles)
					if (rectangle.isUnstuck())
						unstickings.add(rectangle);
				writer.appendValue(unstickings.size()).endLine();
				for (Rectangle unsticking : unstickings) {
					writer.appendValue(rectangles.indexOf2(unsticking) + 1).endLine();
				}
			} else {
				// Triangle case with the same layout.
				List2<Triangle> unstickings = new SmartList<>();
				for (Triangle triangle : triangles)
					if (triangle.isUnstuck())
						unstickings.add(triangle);
				writer.appendValue(unstickings.size()).endLine();
				for (Triangle unsticking : unstickings) {
					writer.appendValue(triangles.indexOf2(unsticking) + 1).endLine();
				}
			}
			// Plasticized elements follow with the same count-then-numbers layout as the unstuck
			// ones.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				List2<Rectangle> plasticizations = new SmartList<>();
				for (Rectangle rectangle : rectangles)
					if (rectangle.isPlasticized())
						plasticizations.add(rectangle);
				writer.appendValue(plasticizations.size()).endLine();
				for (Rectangle plasticization : plasticizations) {
					writer.appendValue(rectangles.indexOf2(plasticization) + 1).endLine();
				}
			} else {
				List2<Triangle> plasticizations = new SmartList<>();
				for (Triangle triangle : triangles)
					if (triangle.isPlasticized())
						plasticizations.add(triangle);
				writer.appendValue(plasticizations.size()).endLine();
				for (Triangle plasticization : plasticizations) {
					writer.appendValue(triangles.indexOf2(plasticization) + 1).endLine();
				}
			}
		} catch (final InterruptedException ignored) {
			// sortie du thread
		} catch (final Exception e) {
			// Every other failure, including an IOException from the writer, is rethrown wrapped
			// in a new IOException. An interruption instead ends the method normally, keeping
			// whatever was already written.
			throw new IOException(e);
		}
	}

	/**
	 * Delegates to the static triangular version with this encoder's variant.
	 */
	private void populateMesh(final TriangularMesh mesh, Predicate<Entity> entityFilter) {
		populateMesh(mesh, variant, entityFilter);
	}

	/**
	 * Fills the mesh from every entity accepted by entityFilter: each entity's role, computed at a
	 * node, an edge midpoint or a triangle centre, decides whether and how that mesh part is
	 * filled. Group members are first copied into new AloneEntity objects that carry the member's
	 * geometry and its unwrapped role. The filter and computeRoleAt therefore see the inner role
	 * without the members' own roles being reassigned.
	 */
	public static void populateMesh(final TriangularMesh mesh, final TasplaqVariant variant, Predicate<Entity> entityFilter) {
		final List2<AloneEntity> aloneEntities = new SmartList<>();
		for (final Entity entity: variant.entitiesProperty()) {
			if (entity instanceof AloneEntity)
				aloneEntities.add((AloneEntity) entity);
			else {
				final GroupEntity group = (GroupEntity) entity;
				final List<AloneEntity> innerEntities = group.getAloneEntities();
				for (final AloneEntity innerEntity: innerEntities) {
					final AloneEntity tmpEntity = new AloneEntity();
					tmpEntity.setGeometry(innerEntity.getGeometry());
					// Every group member's role must be an InGroupRole; any other role makes this
					// cast throw.
					tmpEntity.setRole(((InGroupRole) innerEntity.getRole()).getRole());
					aloneEntities.add(tmpEntity);
				}
			}
		}
		for (final Entity entity: aloneEntities) {
			if (entityFilter.test(entity)) {
				for (final Geometry geometry : entity.getGeometries()) {
					if (geometry instanceof Punctual) {
						Punctual punctual = (Punctual) geometry;
						// Nodes are tried in mesh order, and the loop stops at the first one the
						// role accepts, so a punctual geometry fills at most one node.
						for (final Node node : mesh.getNodes()) {
							// The role is computed at the node's position and must be a
							// PunctualRole, otherwise the cast throws.
							if (((PunctualRole) entity.computeRoleAt(node.getX(), node.getY())).populateNodeIfApplicable(node, punctual))
								break; // un seul noeud renseigné par géométrie ponctuelle
						}
					} else if (geometry instanceof Discretizable) {
						// Paths and surfaces are first discretized with the settings the variant
						// gives for that geometry.
						Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
						if (geometry instanceof Path) {
							// Every discretized edge is tested against every mesh edge, using the
							// role at the mesh edge's midpoint and a tolerance of 0.005; an edge
							// from (0,0) to (2,0) uses the role at (1,0). The work grows as the
							// number of discretized edges times the number of mesh edges.
							for (int i=0; i<discretized.getEdgeCount(); i++) {
								for (final Edge edge : mesh.getEdges()) {
									((PathRole) entity.computeRoleAt((edge.getNode1().getX() + edge.getNode2().getX()) / 2, (edge.getNode1().getY() + edge.getNode2().getY()) / 2))
											.populateEdgeIfApplicable(edge, discretized, i, 5 * 1e-3); // tolérance d'écart
								}
							}
						} else if (geometry instanceof Surface) {
							// The discretized outline becomes an area: consecutive edges whose
							// start equals the previous end chain into one Path2D, and a start
							// that differs begins a new path. Each path is added to the same area
							// as a separate piece.
							SecureArea area = new SecureArea();
							Path2D path = new Path2D.Double();
							// Index 0 is read before the loop, so the discretized surface needs at
							// least one edge.
							double lastX  = discretized.getX(discretized.getNode1Index(0));
							double lastY  = discretized.getY(discretized.getNode1Index(0));
							path.moveTo(lastX, lastY);
							double currentX1, currentX2;
							double currentY1, currentY2;
							for (int i=0; i<discretized.getEdgeCount(); i++) {
								currentX1 = discretized.getX(discretized.getNode1Index(i));
								currentY1 = discretized.getY(discretized.getNode1Index(i));
								// The comparison uses exact equality. For edges (0,0)-(1,0),
								// (1,0)-(1,1), (1,1)-(0,0) and (2,2)-(3,2), the first three form
								// one path and the fourth starts another.
								if (currentX1 != lastX  || currentY1 != lastY) {
									area.add(new SecureArea(path));
									path = new Path2D.Double();
									path.moveTo(currentX1, currentY1);
								}
								currentX2  = discretized.getX(discretized.getNode2Index(i));
								currentY2  = discretized.getY(discretized.getNode2Index(i));
								path.lineTo(currentX2, currentY2);
								lastX  = currentX2;
								lastY  = currentY2;
							}
							// The last path is added after the loop, so at least one path is
							// always added.
							area.add(new SecureArea(path));
							// Each triangle is matched by its centre, so it is filled only by the
							// role found at that point.
							for (final Triangle triangle : mesh.getTriangles()) {
								// rattachement selon le centre du triangle
								Point2D center = triangle.computeCenter();
								((SurfaceRole) entity.computeRoleAt(center.getX(), center.getY())).populateTriangleIfApplicable(triangle, area);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Delegates to the static rectangular version with this encoder's variant.
	 */
	private void populateMesh(final RectangularMesh mesh, Predicate<Entity> entityFilter) {
		populateMesh(mesh, variant, entityFilter);
	}

	/**
	 * Returns the role of the entity, unwrapped when it is a group member.
	 */
	private static Object innerRole(final Entity entity) {
		// Only one level is unwrapped; any role that is not an InGroupRole, including null, is
		// returned as it is.
		if (entity.getRole() instanceof InGroupRole)
			return ((InGroupRole) entity.getRole()).getRole();
		return entity.getRole();
	}

	/**
	 * Same procedure as the triangular version, except that surfaces fill rectangles, matched by
	 * their centre, through populateRectangleIfApplicable; points and paths are handled the same
	 * way.
	 */
	public static void populateMesh(final RectangularMesh mesh, final TasplaqVariant variant, Predicate<Entity> entityFilter) {
		final List2<AloneEntity> aloneEntities = new SmartList<>();
		for (final Entity entity: variant.entitiesProperty()) {
			if (entity instanceof AloneEntity)
				aloneEntities.add((AloneEntity) entity);
			else {
				final GroupEntity group = (GroupEntity) entity;
				final List<AloneEntity> innerEntities = group.getAloneEntities();
				for (final AloneEntity innerEntity: innerEntities) {
					final AloneEntity tmpEntity = new AloneEntity();
					tmpEntity.setGeometry(innerEntity.getGeometry());
					// As above, each group member's role must be an InGroupRole.
					tmpEntity.setRole(((InGroupRole) innerEntity.getRole()).getRole());
					aloneEntities.add(tmpEntity);
				}
			}
		}
		for (final Entity entity: aloneEntities) {
			if (entityFilter.test(entity)) {
				for (final Geometry geometry : entity.getGeometries()) {
					if (geometry instanceof Punctual) {
						Punctual punctual = (Punctual) geometry;
						for (final Node node : mesh.getNodes()) {
							if (((PunctualRole) entity.computeRoleAt(node.getX(), node.getY())).populateNodeIfApplicable(node, punctual))
								break; // un seul noeud renseigné par géométrie ponctuelle
						}
					} else if (geometry instanceof Discretizable) {
						Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
						if (geometry instanceof Path) {
							for (int i=0; i<discretized.getEdgeCount(); i++) {
								for (final Edge edge : mesh.getEdges()) {
									((PathRole) entity.computeRoleAt((edge.getNode1().getX() + edge.getNode2().getX()) / 2, (edge.getNode1().getY() + edge.getNode2().getY()) / 2))
											.populateEdgeIfApplicable(edge, discretized, i, 5 * 1e-3); // tolérance d'écart
								}
							}
						} else if (geometry instanceof Surface) {
							SecureArea area = new SecureArea();
							Path2D path = new Path2D.Double();
							double lastX  = discretized.getX(discretized.getNode1Index(0));
							double lastY  = discretized.getY(discretized.getNode1Index(0));
							path.moveTo(lastX, lastY);
							double currentX1, currentX2;
							double currentY1, currentY2;
							for (int i=0; i<discretized.getEdgeCount(); i++) {
								currentX1 = discretized.getX(discretized.getNode1Index(i));
								currentY1 = discretized.getY(discretized.getNode1Index(i));
								if (currentX1 != lastX  || currentY1 != lastY) {
									area.add(new SecureArea(path));
									path = new Path2D.Double();
									path.moveTo(currentX1, currentY1);
								}
								currentX2  = discretized.getX(discretized.getNode2Index(i));
								currentY2  = discretized.getY(discretized.getNode2Index(i));
								path.lineTo(currentX2, currentY2);
								lastX  = currentX2;
								lastY  = currentY2;
							}
							area.add(new SecureArea(path));
							for (final Rectangle rectangle : mesh.getRectangles()) {
								// rattachement selon le centre du rectangle
								Point2D center = rectangle.computeCenter();
								((SurfaceRole) entity.computeRoleAt(center.getX(), center.getY())).populateRectangleIfApplicable(rectangle, area);
							}
						}
					}
				}
			}
		}
	}

}
