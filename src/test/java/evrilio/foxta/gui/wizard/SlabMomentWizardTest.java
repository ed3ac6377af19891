package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Taspie: the slab moment wizard of the result panel (slab on a network of piles).
 */
class SlabMomentWizardTest
{
	@Test
	void cellMomentsHogOverThePileAndSagBetweenPiles()
	{
		// Without reaction the cell is a clamped plate under a uniform load.
		double[] clamped = SlabMomentWizard.computeMoments(10, 0, 0, 0.2, 1.0, 0.2);
		assertEquals(1.2 * 10 / 16, clamped[0], 1E-9);
		assertEquals(-10.0 / 8, clamped[1], 1E-9);

		// Load balanced by the soil and the pile head: the pile pushes the slab up at the centre.
		double rm = 1.128, r0 = 0.2, q = 30, qSol = 12;
		double qPieu = SlabMomentWizard.getEquilibriumPileStress(q, qSol, r0, rm);
		// Vertical balance over the cell gives qPieu ≈ 584.6 from 38.17 = 0.04·qPieu + 14.79.
		assertEquals(q * rm * rm, qPieu * r0 * r0 + qSol * (rm * rm - r0 * r0), 1E-9);
		double[] moments = SlabMomentWizard.computeMoments(q, qPieu, qSol, r0, rm, 0.2);
		// The sign flips from the clamped case: hogging at the centre over the pile, sagging at
		// the edge between piles.
		assertTrue(moments[0] < 0);
		assertTrue(moments[1] > 0);
	}
}
