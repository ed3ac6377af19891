/*
 * Checks DelaunayTriangulator on three point sets: a regular grid, forty random points, and input
 * too small or too aligned to form any triangle. Points go in through insertNode, then
 * computeTriangles2 returns DelaunayTriangle objects while computeTriangles returns arrays of
 * three corners. The message consumer given to the constructor collects the warnings, which the
 * tests count.
 */
package evrilio.common.mesh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.algorithm.ConvexHull;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * The triangulation the isovalue panels and the RES08 decoder build on the result points: the
 * corners are the inserted points themselves (the callers map them back to their values), the
 * triangles fill the hull and no point lies inside a triangle's circumcircle.
 */
class DelaunayTriangulatorTest {

	@Test
	void aGridGivesTwoTrianglesPerCellOnTheInsertedPoints() {
		List<String> messages = new ArrayList<>();
		DelaunayTriangulator triangulator = new DelaunayTriangulator(messages::add);
		// An identity set, so the check below passes only when the triangle corners are the very
		// Point2D objects inserted, not equal copies.
		Set<Point2D> inserted = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				Point2D point = new Point2D.Double(i, j);
				inserted.add(point);
				triangulator.insertNode(point);
			}
		}
		List<DelaunayTriangle> triangles = triangulator.computeTriangles2();
		// The 3 × 3 grid has 2 × 2 unit cells, each split in two triangles: 8 triangles covering
		// an area of 4.
		assertEquals(8, triangles.size());
		double surface = 0;
		for (DelaunayTriangle triangle : triangles) {
			assertTrue(inserted.contains(triangle.getP1()) && inserted.contains(triangle.getP2()) && inserted.contains(triangle.getP3()));
			surface += triangle.getSurface();
		}
		assertEquals(4.0, surface, 1e-12);
		// The grid must not send any warning to the consumer.
		assertTrue(messages.isEmpty());
	}

	@Test
	void randomPointsMeetTheDelaunayProperty() {
		Random random = new Random(42);
		DelaunayTriangulator triangulator = new DelaunayTriangulator(message -> { });
		List<Point2D> points = new ArrayList<>();
		Coordinate[] coordinates = new Coordinate[40];
		for (int i = 0; i < coordinates.length; i++) {
			Point2D point = new Point2D.Double(random.nextDouble() * 50, random.nextDouble() * 20);
			points.add(point);
			coordinates[i] = new Coordinate(point.getX(), point.getY());
			triangulator.insertNode(point);
		}
		// JTS closes the hull ring by repeating its first point, so one is taken off to get the
		// hull vertex count h used in the formula below.
		int hullCount = new ConvexHull(coordinates, new GeometryFactory()).getConvexHull().getNumPoints() - 1;

		List<Point2D[]> triangles = triangulator.computeTriangles();
		// Euler: a triangulation of n points with h on the hull has 2n - 2 - h triangles
		assertEquals(2 * points.size() - 2 - hullCount, triangles.size());
		for (Point2D[] triangle : triangles) {
			double ax = triangle[0].getX(), ay = triangle[0].getY();
			double bx = triangle[1].getX(), by = triangle[1].getY();
			double cx = triangle[2].getX(), cy = triangle[2].getY();
			// The bracket is the cross product of b - a and c - a, so d is four times the signed
			// area: positive only when a, b, c turn counterclockwise. It is also the shared
			// denominator of the circumcenter coordinates ux and uy.
			double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
			// Counterclockwise
			assertTrue(d > 0);
			double ux = ((ax * ax + ay * ay) * (by - cy) + (bx * bx + by * by) * (cy - ay) + (cx * cx + cy * cy) * (ay - by)) / d;
			double uy = ((ax * ax + ay * ay) * (cx - bx) + (bx * bx + by * by) * (ax - cx) + (cx * cx + cy * cy) * (bx - ax)) / d;
			double radius = triangle[0].distance(ux, uy);
			for (Point2D point : points) {
				// The relative tolerance keeps the three corners, and any other point on the
				// circle up to rounding, from counting as inside.
				assertFalse(point.distance(ux, uy) < radius * (1 - 1e-9), point + " inside the circumcircle of a triangle");
			}
		}
	}

	@Test
	void alignedOrTooFewPointsGiveNoTriangleAndAWarning() {
		List<String> messages = new ArrayList<>();
		DelaunayTriangulator triangulator = new DelaunayTriangulator(messages::add);
		triangulator.insertNode(new Point2D.Double(0, 0));
		triangulator.insertNode(new Point2D.Double(1, 1));
		// Two points cannot form a triangle.
		assertTrue(triangulator.computeTriangles().isEmpty());
		triangulator.insertNode(new Point2D.Double(2, 2));
		triangulator.insertNode(new Point2D.Double(2, 2));
		// Three collinear points, one of them repeated, span no area, so again no triangle comes
		// out.
		assertTrue(triangulator.computeTriangles().isEmpty());
		// The consumer has collected three warnings over these inserts and the two computations.
		assertEquals(3, messages.size());
	}
}
