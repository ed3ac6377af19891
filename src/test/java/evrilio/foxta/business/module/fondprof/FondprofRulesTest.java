package evrilio.foxta.business.module.fondprof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.gui.GUIConstants;

/**
 * The EC7 rules the Fondprof calculation rests on: the pile class of each category, the combined
 * gamma written for the soil layers, and the variant kept through its XML export and import.
 */
class FondprofRulesTest {

	@Test
	void eachCategoryBelongsToTheOneClassThatListsIt() {
		// Every category must appear in exactly one class list, and getPileClass must name that
		// class. A category listed twice or nowhere fails the count check.
		for (EC7PileCategory category : EC7PileCategory.values()) {
			int listedBy = 0;
			for (EC7PileClass pileClass : EC7PileClass.values()) {
				for (EC7PileCategory listed : pileClass.getPileCategories()) {
					if (listed == category) {
						listedBy++;
						assertEquals(pileClass, category.getPileClass(), category.name());
					}
				}
			}
			assertEquals(1, listedBy, category.name());
		}
	}

	@Test
	void combinedGammaDependsOnMethodClassCategorySoilAndDirection() {
		// pressiometric, class 1, ordinary category: chalk apart from the other soils
		assertEquals(1.265, FondprofVariant.getCombinedGamma(true, true, EC7PileClass._1, EC7PileCategory._1,
				EC7PressiometricalSoilType.ARGILE_LIMONS, null));
		// Only the second flag differs from the line above, and it raises 1.265 to 1.54.
		assertEquals(1.54, FondprofVariant.getCombinedGamma(true, false, EC7PileClass._1, EC7PileCategory._1,
				EC7PressiometricalSoilType.ARGILE_LIMONS, null));
		// Chalk with the flag true gets the same 1.54 that clays get with it false.
		assertEquals(1.54, FondprofVariant.getCombinedGamma(true, true, EC7PileClass._1, EC7PileCategory._1,
				EC7PressiometricalSoilType.CRAIE, null));
		// category 10 (and class 8) use the stricter table, where sands differ from clays
		assertEquals(1.54, FondprofVariant.getCombinedGamma(true, true, EC7PileClass._4, EC7PileCategory._10,
				EC7PressiometricalSoilType.SABLES_GRAVES, null));
		// In the stricter table, class 8 clays go up to 2.2.
		assertEquals(2.2, FondprofVariant.getCombinedGamma(true, true, EC7PileClass._8, EC7PileCategory._19,
				EC7PressiometricalSoilType.ARGILE_LIMONS, null));
		// penetrometric: only the second soil type is read
		assertEquals(1.298, FondprofVariant.getCombinedGamma(false, true, EC7PileClass._1, EC7PileCategory._1,
				null, EC7PenetrometricalSoilType.ARGILE_LIMONS));
		// This is the only gamma compared within a tolerance. The others must match exactly.
		assertEquals(1.925, FondprofVariant.getCombinedGamma(false, false, EC7PileClass._8, EC7PileCategory._20,
				null, EC7PenetrometricalSoilType.SABLES_GRAVES), 1e-12);
	}

	@Test
	void qsMaxAndCommentsFollowTheSoilType() {
		assertEquals(260, EC7PileCategory._10.getQsMax(EC7PenetrometricalSoilType.SABLES_GRAVES));
		assertEquals(200, EC7PileCategory._10.getQsMax(EC7PenetrometricalSoilType.CRAIE));
		// no qs max for weathered rock in category 10, nor for an unknown soil
		assertTrue(Double.isNaN(EC7PileCategory._10.getQsMax(EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)));
		// The cast picks the penetrometric overload. A null soil gives NaN, not an exception.
		assertTrue(Double.isNaN(EC7PileCategory._10.getQsMax((EC7PenetrometricalSoilType) null)));
		// the ## note of category 1 is the one shown in red
		Comment[] comments = EC7PileCategory._1.getQslComments(EC7PressiometricalSoilType.CRAIE);
		assertEquals(1, comments.length);
		// The red note is recognised by its style, compared with isEqual.
		assertTrue(comments[0].getStyle().isEqual(GUIConstants.RED_STYLE));
		// A null soil gives an empty array, not null.
		assertEquals(0, EC7PileCategory._1.getQslComments((EC7PenetrometricalSoilType) null).length);
		// weathered rock alone gets the A note for the Kp max of class 1
		assertEquals(2, EC7PileClass._1.getKpMaxComments(EC7PressiometricalSoilType.CRAIE).length);
		assertEquals(3, EC7PileClass._1.getKpMaxComments(EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE).length);
		// A null soil gives NaN for Kp max as well.
		assertTrue(Double.isNaN(EC7PileClass._1.getKpMax(null)));
	}

	@Test
	void variantKeepsItsDataThroughXmlExportAndImport() {
		FondprofVariant variant = Fondprof.createNewFondprof().getCurrentVariant();
		variant.setPressio(false);
		variant.setPasCalcul(0.25);
		variant.setAnchorInChalk(true);
		variant.setSelectedEC7Combination(EC7Combination.ELU_FOND);
		variant.setChargeImposeeEc7(EC7Combination.ELU_FOND, 1234.5);
		variant.setGroupEffect(true);
		variant.setCeQs(0.8);
		variant.setFck(30);

		FondprofVariant clone = variant.getClone();

		assertNotNull(clone);
		assertFalse(clone.isPressio());
		assertEquals(0.25, clone.getPasCalcul());
		assertTrue(clone.isAnchorInChalk());
		assertEquals(EC7Combination.ELU_FOND, clone.getSelectedEC7Combination());
		assertEquals(1234.5, clone.getChargeImposeeEc7(EC7Combination.ELU_FOND));
		assertTrue(clone.isGroupEffect());
		assertEquals(0.8, clone.getCeQs());
		assertEquals(30, clone.getFck());
		// cadreCalcul is never set here, so the clone is checked against the original rather than
		// against a literal.
		assertEquals(variant.getCadreCalcul(), clone.getCadreCalcul());
	}

	@Test
	void legacyLoadFlagOfAnOlderFileGivesTheCriterion() throws Exception {
		FondprofVariant variant = Fondprof.createNewFondprof().getCurrentVariant();
		SmartElement element = variant.exportToXML("variant");
		// older versions wrote the criterion as this boolean attribute, false for a defined length
		element.setAttribute2("isChargeImposee", false);
		ReferenceContainer references = new DefaultReferenceContainer();
		// The importer looks the enclosing module up under the key "fondprof".
		references.addReference("fondprof", variant.getEnclosingModule());

		FondprofVariant imported = new FondprofVariant.FondprofVariantImporter().importFromXML(element, references);

		assertEquals(Criterion.DEFINED_LENGTH, imported.getCriterion());
	}
}
