package evrilio.foxta.gui.resultpanel.isovalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import evrilio.common.mesh.IsovalueZone;
import evrilio.foxta.gui.resultpanel.DefaultIsovalueResultContainer;

/**
 * How an isovalue pack colours a result triangle: each colour of the range takes the part of the
 * triangle between its level and the next one, the levels being spread evenly over the range.
 */
class DefaultIsovaluePackTest {

	/**
	 * Three colours give three evenly spread levels, so the last colour only covers values above
	 * the top of the range.
	 */
	private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	/**
	 * Triangle (0,0) (10,0) (0,10), values 0, 10 and 0: the value grows with x alone.
	 */
	private static DefaultIsovalueResultContainer container() {
		return container(10);
	}

	/**
	 * Triangle (0,0) (10,0) (0,10), values 0, value2 and 0.
	 */
	private static DefaultIsovalueResultContainer container(double value2) {
		DefaultIsovalueResultContainer container = new DefaultIsovalueResultContainer("FLECHE", "m");
		container.addElement(new IsovalueElement() {
			public double getPoint1X() { return 0; }
			public double getPoint1Y() { return 0; }
			public double getPoint2X() { return 10; }
			public double getPoint2Y() { return 0; }
			public double getPoint3X() { return 0; }
			public double getPoint3Y() { return 10; }
			// The centroid of the three corners: (0 + 10 + 0) / 3 on each axis.
			public double getCenterPointX() { return 10 / 3.; }
			public double getCenterPointY() { return 10 / 3.; }
			public double getValue1() { return 0; }
			public double getValue2() { return value2; }
			public double getValue3() { return 0; }
			// The closed triangle, edges included.
			public boolean contains(double x, double y) { return x >= 0 && y >= 0 && x + y <= 10; }
		});
		return container;
	}

	private static Color colorAt(IsovaluePack<IsovalueKey> pack, double x, double y) {
		Color found = null;
		for (IsovalueZone zone : pack.getIsovalueZoneMap().getIsovalueZones())
			if (zone.contains(x, y)) {
				// Zones must not overlap: a point found in two of them fails the test.
				assertEquals(null, found, "two zones at " + x + ";" + y);
				// Rebuilt as a plain Color so the assertions compare RGB values only.
				found = new Color(zone.getValuedColor().getRGB());
			}
		// Null when no zone covers the point.
		return found;
	}

	@Test
	void theWholeTriangleIsColouredBandByBandUpToTheMaximumOfTheRange() {
		IsovaluePack<IsovalueKey> pack = new DefaultIsovaluePack<IsovalueKey>(() -> "FLECHE", container(), new ColorRange(0, 10), COLORS);
		pack.compileIsovalue(null, null);

		assertTrue(pack.isPartiallyRenderable());
		// The levels are 0, 5 and 10 (to within the margin kept at the top of the range): red
		// from 0 to 5, green above, up to the corner that holds the maximum of the range.
		assertEquals(Color.RED, colorAt(pack, 1, 1));
		// Near the x axis the value equals x, since it is 0 at both corners with x = 0 and 10 at
		// (10,0); 4.9 is under the level 5.
		assertEquals(Color.RED, colorAt(pack, 4.9, 0.05));
		assertEquals(Color.GREEN, colorAt(pack, 5.1, 0.05));
		// 9.8 is still under the maximum 10, so blue never shows inside this triangle.
		assertEquals(Color.GREEN, colorAt(pack, 9.8, 0.1));
		// Outside the triangle, since 6 + 6 > 10.
		assertEquals(null, colorAt(pack, 6, 6));
	}

	@Test
	void aFlatResultIsColouredWithTheFirstColour() {
		// A quantity that is 0 everywhere (Tasseldo lateral displacements) has the range 0 to 0.
		IsovaluePack<IsovalueKey> pack = new DefaultIsovaluePack<IsovalueKey>(() -> "FLECHE", container(0), new ColorRange(0, 0), COLORS);
		pack.compileIsovalue(null, null);

		// The value is 0 everywhere, both at the bottom and at the top of an empty range.
		assertEquals(Color.RED, colorAt(pack, 1, 1));
		assertEquals(Color.RED, colorAt(pack, 9.8, 0.1));
	}

	@Test
	void aCornerAboveTheRangeTakesTheLastColour() {
		// Range 0 to 5 chosen by the user over results that go up to 10: the levels are 0, 2.5 and 5.
		IsovaluePack<IsovalueKey> pack = new DefaultIsovaluePack<IsovalueKey>(() -> "FLECHE", container(), new ColorRange(0, 5), COLORS);
		pack.compileIsovalue(null, null);

		assertEquals(Color.RED, colorAt(pack, 1, 1));
		// The value here is 9.8, above the maximum 5 of the range.
		assertEquals(Color.BLUE, colorAt(pack, 9.8, 0.1));
	}
}
