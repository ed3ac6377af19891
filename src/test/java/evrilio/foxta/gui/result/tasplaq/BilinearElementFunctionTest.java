/*
 * Checks how Tasplaq element moments read from RES03 corner lines are interpolated inside one
 * element. Each test builds a one-element mesh by hand and feeds a decoder set corner values taken
 * from a known function. It then compares the function's value at the corners and at inner points
 * with that function. A plane is reproduced exactly on the triangle, and a bilinear surface on the
 * rectangle. A last check covers which nodes a section line takes.
 */
package evrilio.foxta.gui.result.tasplaq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.DefaultRectangularMesh;
import evrilio.foxta.business.module.tasplaq.DefaultTriangularMesh;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.RES03Decoder;

/**
 * Element moments of a Tasplaq result (RES03, one line per element corner) interpolated inside the
 * element, as the cross-section curves read them.
 */
class BilinearElementFunctionTest {

	/**
	 * Tolerance for rounding only: every expected number is an exact value of the test function.
	 */
	private static final double EPSILON = 1e-12;

	/**
	 * Lines are joined with CRLF, and one more CRLF ends the last line too, so the last record is
	 * terminated like the others.
	 */
	private static InputStream file(String... lines) {
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void triangleGivesTheCornerValuesAndThePlaneBetweenThem() throws IOException {
		// mx follows the plane 2 + 3x - y on the triangle (0,0) (4,0) (1,3).
		Node node1 = new DefaultNode().setX(0).setY(0);
		Node node2 = new DefaultNode().setX(4).setY(0);
		Node node3 = new DefaultNode().setX(1).setY(3);
		Triangle triangle = new DefaultTriangle().setNode1(node1).setNode2(node2).setNode3(node3);
		DefaultTriangularMesh mesh = new DefaultTriangularMesh().addNode(node1).addNode(node2).addNode(node3).addTriangle(triangle);
		// Each line repeats a corner's coordinates and gives the plane value there: 2 at (0,0),
		// 2+12=14 at (4,0), 2+3-3=2 at (1,3).
		DefaultDecoderSet decoderSet = new DefaultDecoderSet().add(new RES03Decoder(file(
				"   1  0.0  0.0   2.0  0.0  0.0",
				"   1  4.0  0.0  14.0  0.0  0.0",
				"   1  1.0  3.0   2.0  0.0  0.0"), false));

		RES03BilinearTriangleFunction function = new RES03BilinearTriangleFunction(triangle, mesh, decoderSet, RES03Decoder.ElementResult::getMx);

		// Corners come back as given; inside, the plane gives 2+6-0=8 at (2,0), 2+5-1=6 at the
		// centroid (5/3,1) and 2+6-1=7 at (2,1).
		assertEquals(2.0, function.value(node1), EPSILON);
		assertEquals(14.0, function.value(node2), EPSILON);
		assertEquals(2.0, function.value(node3), EPSILON);
		// middle of the edge 1-2, centroid, and an inside point
		assertEquals(8.0, function.value(2.0, 0.0), EPSILON);
		assertEquals(6.0, function.value(5.0 / 3.0, 1.0), EPSILON);
		assertEquals(7.0, function.value(2.0, 1.0), EPSILON);
	}

	@Test
	void rectangleGivesTheCornerValuesAndIsLinearAlongEachSide() throws IOException {
		// One 2 x 1 element; the kernel lists its corners as n1 n4 n2 n3. mx = 1 + 2x + 2y + 2xy.
		DefaultRectangularMesh mesh = new DefaultRectangularMesh();
		mesh.eventuallyAddXNodeCoordinate(0);
		mesh.eventuallyAddXNodeCoordinate(2);
		mesh.eventuallyAddYNodeCoordinate(0);
		mesh.eventuallyAddYNodeCoordinate(1);
		// recompile turns the two x and two y coordinates into the single rectangle read next.
		mesh.recompile();
		Rectangle rectangle = mesh.getRectangles().get(0);
		// Corner values (0,0)=1, (0,1)=3, (2,0)=5 and (2,1)=1+4+2+4=11, listed in the n1 n4 n2 n3
		// order.
		DefaultDecoderSet decoderSet = new DefaultDecoderSet().add(new RES03Decoder(file(
				"   1  0.0  0.0   1.0  0.0  0.0",
				"   1  0.0  1.0   3.0  0.0  0.0",
				"   1  2.0  0.0   5.0  0.0  0.0",
				"   1  2.0  1.0  11.0  0.0  0.0"), true));

		RES03BilinearRectangleFunction function = new RES03BilinearRectangleFunction(rectangle, mesh, decoderSet, RES03Decoder.ElementResult::getMx);

		assertEquals(1.0, function.value(rectangle.getNode1()), EPSILON);
		assertEquals(5.0, function.value(rectangle.getNode2()), EPSILON);
		assertEquals(11.0, function.value(rectangle.getNode3()), EPSILON);
		assertEquals(3.0, function.value(rectangle.getNode4()), EPSILON);
		// middles of the bottom and left sides, then the centre
		assertEquals(3.0, function.value(1.0, 0.0), EPSILON);
		assertEquals(2.0, function.value(0.0, 0.5), EPSILON);
		assertEquals(5.0, function.value(1.0, 0.5), EPSILON);
	}

	@Test
	void arbitraryPlaneHoldsTheNodesOfItsLineAndNotTheirMirrors() {
		// The section line through (0, 5) along the x axis.
		ArbitraryPlane plane = new ArbitraryPlane(new Point2D.Double(0, 5), 0);

		assertTrue(plane.isNodeOnPlane(new DefaultNode().setX(3).setY(5)));
		// The mirror of (3,5) across the x axis lies 10 off the line, so it must not count.
		assertFalse(plane.isNodeOnPlane(new DefaultNode().setX(3).setY(-5)));
	}
}
