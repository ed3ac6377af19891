package evrilio.foxta.business.interactiondiagram.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.junit.jupiter.api.Test;

import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.StandardResult;

/**
 * The interaction diagram is explored ray by ray: each ray brackets the distance where the
 * criterion stops passing, and the limits found fill the contour, axis values first, then the
 * points inside each quadrant, interpolated by a polynomial through them.
 */
class InteractionDiagramContourTest {

	@Test
	void quadrantContourInterpolatesBetweenItsAxesAndFollowsThem() {
		final Contour contour = new Contour();
		contour.setContour(Axis.AXIS_1.getAbsoluteAngle(), 2.0);
		contour.setContour(Axis.AXIS_2.getAbsoluteAngle(), 4.0);
		// Pi/4 lies strictly inside quadrant 1, so this value is stored as a point of that
		// quadrant, not as an axis value.
		contour.setContour(Math.PI / 4, 3.5);

		assertTrue(contour.isQuadrantDefined(Quadrant.QUADRANT_1));
		// A limit on AXIS_2 alone does not define quadrant 2.
		assertFalse(contour.isQuadrantDefined(Quadrant.QUADRANT_2));
		assertEquals(3.5, contour.getContour(Math.PI / 4), 0.0);
		// At an axis angle, getContour gives the axis value itself.
		assertEquals(4.0, contour.getContour(Math.PI / 2), 0.0);

		// A quadratic through (0, 2), (pi/4, 3.5), (pi/2, 4)
		PolynomialFunction function = contour.getContourFunction(Quadrant.QUADRANT_1);
		assertEquals(2.0, function.value(0), 1e-9);
		assertEquals(3.5, function.value(Math.PI / 4), 1e-9);
		assertEquals(4.0, function.value(Math.PI / 2), 1e-9);
		// 2 + 2t - t^2/2 with t = angle / (pi/4)
		assertEquals(2.875, function.value(Math.PI / 8), 1e-9);

		// A new axis limit refits the quadrants that lean on it.
		contour.setContour(Axis.AXIS_1.getAbsoluteAngle(), 3.0);
		// The inner point keeps its 3.5, and only the end at angle 0 moves to 3.
		function = contour.getContourFunction(Quadrant.QUADRANT_1);
		assertEquals(3.0, function.value(0), 1e-9);
		assertEquals(3.5, function.value(Math.PI / 4), 1e-9);

		// A point set again at the same angle replaces the former one.
		contour.setContour(Math.PI / 4, 3.0);
		// A quadrant keeps at most one point per angle.
		assertEquals(1, contour.getContourPoints(Quadrant.QUADRANT_1).size());
		assertEquals(3.0, contour.getContourFunction(Quadrant.QUADRANT_1).value(Math.PI / 4), 1e-9);
		assertEquals(3.0, contour.getContour(Math.PI / 4), 0.0);
	}

	@Test
	void analyzerBracketsTheLimitBetweenLastPassAndFirstFailure() {
		final Calculation origin = new Calculation(0, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, new StandardResult(true, 10));
		final Calculation pass1 = new Calculation(1, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, new StandardResult(true, 40));
		final Calculation pass2 = new Calculation(2, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, new StandardResult(true, 80));
		final Calculation fail4 = new Calculation(4, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, new StandardResult(false, 160));
		final Calculation fail3 = new Calculation(3, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, new StandardResult(false, 120));

		// The list is out of order. The bracket comes from the first argument, not the list
		// position: the highest passing is 2, and the lowest failing is 3, although 4 comes first.
		CalculationResult result = new CalculationAnalyzer(
				new SmartList<Calculation>().add2(origin).add2(pass2).add2(fail4).add2(pass1).add2(fail3)).getResult();
		assertSame(pass2, result.getMaxCalculationPassing());
		assertTrue(result.hasCalculationNotPassing());
		assertSame(fail3, result.getMinCalculationNotPassing());

		// Nothing failed yet: the ray must be explored further.
		result = new CalculationAnalyzer(new SmartList<Calculation>().add2(origin).add2(pass1)).getResult();
		assertSame(pass1, result.getMaxCalculationPassing());
		assertFalse(result.hasCalculationNotPassing());
		// With no failure, the upper end of the bracket is null, not an empty calculation.
		assertNull(result.getMinCalculationNotPassing());
	}
}
