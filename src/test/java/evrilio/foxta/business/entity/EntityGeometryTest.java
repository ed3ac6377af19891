package evrilio.foxta.business.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Area;

import org.junit.jupiter.api.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.SurfaceRole;

/**
 * What the Tasplaq mesher rests on: an entity is a geometry with a role of the same kind, its
 * geometry is discretized into a closed outline, and the role fills the mesh elements whose centre
 * lies inside that outline.
 */
class EntityGeometryTest {

	@Test
	void circleIsDiscretizedIntoAClosedPolygonOfTheSameArea() {
		// Centre (3, -1) and radius 2, so the expected area is 4π, about 12.566.
		final StandardCircle circle = new StandardCircle();
		circle.centerXProperty().set(3);
		circle.centerYProperty().set(-1);
		circle.radiusProperty().set(2);

		// 40 fragments by default on round shapes
		final Discretized discretized = circle.discretize(new RoundAwareDiscretizationInfo());
		// A closed outline has as many edges as nodes.
		assertEquals(40, discretized.getNodeCount());
		assertEquals(40, discretized.getEdgeCount());
		// each edge starts where the previous one ends, the last one closes the outline
		for (int i = 0; i < discretized.getEdgeCount(); i++) {
			assertEquals(i, discretized.getNode1Index(i));
			// Edge 39 ends at node 0, which closes the ring.
			assertEquals((i + 1) % 40, discretized.getNode2Index(i));
		}
		// the polygon keeps the area of the circle (shoelace formula)
		double area = 0;
		for (int i = 0; i < 40; i++) {
			final int j = (i + 1) % 40;
			// Shoelace term; half the sum is positive only when the nodes run counterclockwise.
			area += discretized.getX(i) * discretized.getY(j) - discretized.getX(j) * discretized.getY(i);
		}
		// Any polygon inscribed in the circle has less area, a regular 40-gon 80 sin 9° ≈ 12.51,
		// so not every node can lie on the circle.
		assertEquals(Math.PI * 4, area / 2, 1e-9);
		assertEquals(circle.getArea(), area / 2, 1e-9);
	}

	@Test
	void movedLineKeepsItsLengthAndDirection() {
		final StandardLine line = new StandardLine();
		// Moving to (5, 1) gives (5, 1)-(7, 1), so the line ran from (0, 0) to (2, 0).
		line.x2Property().set(2);

		// as a group places each copy of its geometry
		line.moveTo(5, 1, 0);
		// The first end lands on the target and the second keeps the offset (2, 0).
		assertEquals(5, line.x1Property().get(), 1e-12);
		assertEquals(1, line.y1Property().get(), 1e-12);
		assertEquals(7, line.x2Property().get(), 1e-12);
		assertEquals(1, line.y2Property().get(), 1e-12);
	}

	@Test
	void surfaceRoleFillsTheElementsCenteredInItsEntity() {
		final StandardRectangle rectangle = new StandardRectangle();
		// A 4 by 2 rectangle, so y = 3.5 lies outside it whatever its position.
		rectangle.widthProperty().set(4);
		rectangle.heightProperty().set(2);
		final StandardMaterial material = new StandardMaterial();
		material.youngModulusProperty().set(30000);
		material.thicknessProperty().set(0.3);

		final AloneEntity entity = new AloneEntity();
		entity.setGeometry(rectangle);
		entity.setRole(material);
		assertTrue(entity.isValid());
		assertSame(material, entity.computeRoleAt(1, 1));

		final Area area = rectangle.discretize(new RoundAwareDiscretizationInfo()).getArea();
		final DefaultNode a = new DefaultNode().setX(0).setY(0);
		final DefaultNode b = new DefaultNode().setX(2).setY(0);
		final DefaultNode c = new DefaultNode().setX(0).setY(1.5);
		final DefaultNode far = new DefaultNode().setX(9).setY(9);
		// The centroid of 'inside' is (2/3, 0.5) and that of 'outside' about (3.67, 3.5);
		// setNothing(true) must be cleared by populating.
		final DefaultTriangle inside = new DefaultTriangle().setNode1(a).setNode2(b).setNode3(c).setNothing(true);
		final DefaultTriangle outside = new DefaultTriangle().setNode1(b).setNode2(far).setNode3(c);

		assertTrue(((SurfaceRole) entity.computeRoleAt(1, 0.5)).populateTriangleIfApplicable(inside, area));
		assertEquals(30000, inside.getYoungModulus(), 0);
		assertEquals(0.3, inside.getThickness(), 0);
		assertFalse(inside.isNothing());
		// The same object that computeRoleAt returned, here called directly.
		assertFalse(material.populateTriangleIfApplicable(outside, area));
		// A refused element keeps its zero modulus.
		assertEquals(0, outside.getYoungModulus(), 0);

		// the mesh keeps an edge only where an element has it
		assertTrue(inside.hasEdge(new DefaultEdge().setNode1(c).setNode2(a)));
		// 'far' is not one of the nodes of 'inside', so a-far cannot be one of its edges.
		assertFalse(inside.hasEdge(new DefaultEdge().setNode1(a).setNode2(far)));
		// The two triangles share the edge b-c.
		assertTrue(inside.isAdjacent(outside));

		// a path role on a surface makes the entity invalid, however valid the role is
		final StandardLineicLoad lineicLoad = new StandardLineicLoad();
		lineicLoad.densityProperty().set(5);
		assertTrue(lineicLoad.isValid());
		// setRole still accepts a role of the wrong kind; only isValid reports the mismatch.
		entity.setRole(lineicLoad);
		assertFalse(entity.isValid());
	}

	@Test
	void serialStoredAsADoubleByOlderFilesIsReadBack() throws Exception {
		final StandardRectangle rectangle = new StandardRectangle();
		rectangle.widthProperty().set(4);
		rectangle.heightProperty().set(2);
		final AloneEntity entity = new AloneEntity();
		entity.setGeometry(rectangle);
		entity.setRole(new StandardMaterial());
		// Exported first, then one attribute is changed to match an older file.
		final SmartElement element = entity.exportToXML("entity");
		// older files stored the serial of the producible set as a double
		element.setAttribute2("producibleSetSerial", "3.0");

		final DefaultReferenceContainer references = new DefaultReferenceContainer();
		// The importer reads the parent from this reference name.
		references.addReference("parentModifiable", ModifiableLeaf.NULL_MODIFIABLE);
		final AloneEntity imported = new AloneEntity.AloneEntityImporter().importFromXML(element, references);
		// "3.0" is read back as the integer 3.
		assertEquals(3, imported.producibleSetSerialProperty().get());
	}
}
