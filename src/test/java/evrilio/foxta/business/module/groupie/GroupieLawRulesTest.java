/*
 * Checks the Groupie pressiometric soil law against worked numbers: the K and P values it derives
 * for each law type, soil type and stress type, its round trip through XML, and the names given to
 * its clones. It also checks that a variant import drops a pile of an unknown type. Each test
 * starts from the current variant of a new module, and from the law built by newLaw when it needs
 * one.
 */
package evrilio.foxta.business.module.groupie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.SoilLayer;

/**
 * The soil laws Groupie writes for its kernel: the K and P values a pressiometric law derives from
 * its data, the law kept through its XML export and import, and the names given to law copies.
 */
class GroupieLawRulesTest {

	/**
	 * Every expected K and P below is derived from these values, so changing one changes the
	 * expectations. Each test sets the law type and stress type itself.
	 */
	private static PressiometricalLaw newLaw(GroupieVariant variant) {
		PressiometricalLaw law = new PressiometricalLaw(variant);
		law.setUserName("Argile");
		law.setEm(12);
		law.setD(1.2);
		law.setAlpha(0.5);
		law.setPf(400);
		law.setPl(800);
		law.setQs(60);
		law.setQp(2000);
		law.setSoilType(SoilLayer.SoilType.FINE_SOIL);
		return law;
	}

	@Test
	void pressiometricalLawDerivesKAndPFromItsTypeSoilAndStresses() {
		PressiometricalLaw law = newLaw(Groupie.createNewGroupie().getCurrentVariant());

		// With Em 12 and D 1.2, K1 = 2 × 12 / 1.2 = 20 and K2 is a fifth of it. P1 is half of qs
		// (60 / 2 = 30) and P2 is qs itself.
		law.setLawType(LawType.FRICTION_LAW);
		assertEquals(20, law.getK1(), 1e-9); // 2 Em / D in fine soil
		assertEquals(4, law.getK2(), 1e-9);
		assertEquals(30, law.getP1(), 1e-9);
		assertEquals(60, law.getP2(), 1e-9);

		// For a point law, K1 = 11 × 12 / 1.2 = 110, and the pressures follow qp: half of 2000 for
		// P1 and all of it for P2.
		law.setLawType(LawType.POINT_LAW);
		assertEquals(110, law.getK1(), 1e-9); // 11 Em / D
		assertEquals(1000, law.getP1(), 1e-9);
		assertEquals(2000, law.getP2(), 1e-9);

		// Only the soil type changes, so K1 becomes 4.8 × 12 / 1.2 = 48.
		law.setSoilType(SoilLayer.SoilType.GRANULAR_SOIL);
		assertEquals(48, law.getK1(), 1e-9); // 4.8 Em / D

		// lateral law: Ks for D >= 0.6 m, weighted by the stress type
		law.setLawType(LawType.LATERAL_LAW);
		// Short stresses at the top give a single slope: K2 is 0 and P2 stops at pf, 400.
		law.setStressType(StressType.SHORT_STRESSES_AT_TOP);
		assertEquals(58.974379, law.getK1(), 1e-5);
		assertEquals(0, law.getK2(), 1e-9);
		assertEquals(400, law.getP2(), 1e-9);
		// Lateral surge halves K1 (58.974379 / 2 = 29.487189). It adds a K2 of half that again,
		// and puts P1 at pf and P2 at pl.
		law.setStressType(StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL);
		assertEquals(29.487189, law.getK1(), 1e-5);
		assertEquals(14.743595, law.getK2(), 1e-5);
		assertEquals(400, law.getP1(), 1e-9);
		assertEquals(800, law.getP2(), 1e-9);
	}

	@Test
	void pressiometricalLawKeepsItsDataThroughXmlExportAndImport() throws Exception {
		GroupieVariant variant = Groupie.createNewGroupie().getCurrentVariant();
		PressiometricalLaw law = newLaw(variant);
		law.setLawType(LawType.LATERAL_LAW);
		law.setStressType(StressType.INCIDENTAL_AND_VERY_BRIEF_STRESSES_AT_TOP);
		law.setSoilType(SoilLayer.SoilType.GRANULAR_SOIL);
		law.setAdvancedModeLaw(true);

		SmartElement element = law.exportToXML("law");
		ReferenceContainer references = new DefaultReferenceContainer();
		// The importer finds the owning variant under the key variante, and the last assertion
		// checks that the imported law points back to it.
		references.addReference("variante", variant);
		PressiometricalLaw imported = new PressiometricalLaw.PressiometricalLawImporter().importFromXML(element, references);

		assertEquals("PressiometricalLaw", element.getAttributeValue2("type"));
		assertEquals("Argile", imported.getUserName());
		assertEquals(LawType.LATERAL_LAW, imported.getLawType());
		assertEquals(StressType.INCIDENTAL_AND_VERY_BRIEF_STRESSES_AT_TOP, imported.getStressType());
		assertEquals(SoilLayer.SoilType.GRANULAR_SOIL, imported.getSoilType());
		assertEquals(law.isAdvancedModeLaw(), imported.isAdvancedModeLaw());
		assertEquals(law.getK1(), imported.getK1());
		assertEquals(law.getK2(), imported.getK2());
		assertEquals(law.getP1(), imported.getP1());
		assertEquals(law.getP2(), imported.getP2());
		assertEquals(variant, imported.getGroupieVariant());
	}

	@Test
	void copiesOfALawAreNumberedAfterTheHighestCopy() {
		GroupieVariant variant = Groupie.createNewGroupie().getCurrentVariant();
		PressiometricalLaw law = newLaw(variant);
		variant.addLaw(law);

		// While no copy is in the variant, the first clone of Argile is numbered (1).
		Law copy = law.cloneLaw();
		assertEquals("Argile (1)", copy.getUserName());
		// Once that copy is held by the variant, the next number is 2. Cloning the copy itself
		// also gives Argile (2), not a suffix added to a suffix.
		variant.addLaw(copy);
		assertEquals("Argile (2)", law.cloneLaw().getUserName());
		assertEquals("Argile (2)", copy.cloneLaw().getUserName());
	}

	@Test
	void pileOfAnUnknownTypeIsSkippedAndTheOtherPilesStillLoad() throws Exception {
		GroupieVariant variant = Groupie.createNewGroupie().getCurrentVariant();
		variant.createAndAddNewPile();
		variant.createAndAddNewPile();
		// The count is read here rather than assumed, since a new variant may already hold piles.
		int pileCount = variant.getPileCount();
		SmartElement element = variant.exportToXML("variant");
		// Only the first pieu child gets a type no importer knows, so exactly one pile must be
		// lost.
		element.getChildren2("pieu").getFirst().setAttribute2("type", "UnknownPile");
		ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("groupie", variant.getEnclosingModule());

		GroupieVariant imported = new GroupieVariant.GroupieVariantImporter().importFromXML(element, references);

		assertEquals(pileCount - 1, imported.getPileCount());
	}
}
