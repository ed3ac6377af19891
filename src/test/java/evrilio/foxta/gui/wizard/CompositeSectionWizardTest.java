package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Tasplaq: the composite section wizard of the plate panel merges two layers into one plate.
 */
class CompositeSectionWizardTest
{
	@Test
	void bondedLayersActAsOneSectionSlidingLayersBendApart()
	{
		double h = 0.1, e = 3.0E7;
		// Two identical bonded layers: the same plate as one layer of the total thickness.
		double[] bonded = CompositeSectionWizard.homogenize(h, e, 0.2, h, e, 0.2, true);
		assertEquals(0.1, bonded[0], 1E-12); // neutral axis at the interface
		assertEquals(e * Math.pow(2 * h, 3) / 12, bonded[1], 1E-6);
		assertEquals(e, bonded[2], 1E-3);
		assertEquals(2 * h, bonded[3], 1E-12);
		assertEquals(0.2, bonded[4], 1E-12);

		// Sliding: each layer keeps its own inertia, so the equivalent modulus is a quarter.
		double[] sliding = CompositeSectionWizard.homogenize(h, e, 0.2, h, e, 0.2, false);
		assertEquals(2 * e * h * h * h / 12, sliding[1], 1E-6);
		// Ratio 2·h³/12 to (2h)³/12 is 2/8, so the modulus of the total thickness is e/4.
		assertEquals(e / 4, sliding[2], 1E-3);

		// A stiffer upper layer pulls the neutral axis up; ν lies between those of the layers.
		double[] mixed = CompositeSectionWizard.homogenize(0.2, 3.0E7, 0.2, 0.3, 1.0E5, 0.35, true);
		// 1.191E6 / 1.206E7 gives d ≈ 0.0988, so the axis sits at about 0.101.
		double d = (3.0E7 * 0.04 - 1.0E5 * 0.09) / (2 * (3.0E7 * 0.2 + 1.0E5 * 0.3));
		assertEquals(0.2 - d, mixed[0], 1E-12);
		assertEquals(0.5, mixed[3], 1E-12);
		assertEquals(true, mixed[4] > 0.2 && mixed[4] < 0.35);
	}
}
