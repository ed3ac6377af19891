package evrilio.foxta.business.paintinfo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A builder derived from a paint info, as the groups and plates do before painting their parts.
 */
class PaintInfoBuilderTest {

	@Test
	void derivedBuilderLeavesTheGivenPaintInfoUnchanged() {
		PaintInfo shared = PaintInfoBuilder.builder(2.0).build();
		PaintInfo derived = PaintInfoBuilder.builder(shared).setSymmetry(true).build();
		assertTrue(derived.isSymmetry());
		assertFalse(shared.isSymmetry());
	}
}
