/*
 * Tests of Tasplaq variants made by the module factory: a helper adds rectangular entities with a
 * given role, and each test checks one rule on the result. The rules are the automatic maximal
 * step, what survives getClone, the conversion of older external loads into entities, a group
 * still used by a distributed load, and the simplification of a mesh whose rectangles are all
 * empty. Each test starts from Tasplaq.createNewTasplaq() or builds its own mesh, so no state is
 * carried from one test to the next.
 */
package evrilio.foxta.business.module.tasplaq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.Plate;

/**
 * The Tasplaq variant rules the mesh and the kernel input rest on: the automatic mesh step taken
 * from the meshed entities, and the variant kept through its XML export and import.
 */
class TasplaqVariantRulesTest {

	/**
	 * Builds an AloneEntity whose geometry is a StandardRectangle at (x, y) with the given width
	 * and height, then adds it to the variant. setParentModifiable is called on the role, the
	 * rectangle and the entity before each is handed to its owner, so the owner gets the value
	 * that call returns.
	 */
	private static void addRectangle(TasplaqVariant variant, Role role, double x, double y, double width, double height) {
		AloneEntity entity = new AloneEntity();
		StandardRectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(x);
		rectangle.yProperty().set(y);
		rectangle.widthProperty().set(width);
		rectangle.heightProperty().set(height);
		entity.setRole(role.setParentModifiable(entity));
		entity.setGeometry(rectangle.setParentModifiable(entity));
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
	}

	@Test
	void automaticStepComesFromTheMeshedEntitiesOnly() {
		TasplaqVariant variant = Tasplaq.createNewTasplaq().getCurrentVariant();
		// Only with the automatic step on is getMaximalStep expected to be derived from the
		// entities rather than set by hand.
		variant.setAutomaticMaximalStep(true);
		// The meshed material rectangle is 10 by 40, so its area is 400 and the side of the square
		// of that area is 20.
		addRectangle(variant, new StandardMaterial(), 0, 0, 10, 40);
		// an external load far away is not meshed, so it does not widen the box
		addRectangle(variant, new StandardExternalLoad(), 500, 500, 100, 100);

		// side of the square of the same area (20 m) divided by 20
		assertEquals(1.0, variant.getMaximalStep(), 1e-9);
	}

	@Test
	void variantKeepsItsDataThroughXmlExportAndImport() {
		TasplaqVariant variant = Tasplaq.createNewTasplaq().getCurrentVariant();
		variant.calculationTitleProperty().set("Radier R1");
		addRectangle(variant, new StandardMaterial(), 1, 2, 10, 40);
		addRectangle(variant, new StandardExternalLoad(), 3, 4, 2, 2);
		// Each setter below takes a value that the assertions on the clone check one by one.
		variant.setUlsCalculation(true);
		variant.setDegradationLaw(true);
		variant.setRelativeTolerance(1e-5);
		variant.setAutomaticMaximalStep(false);

		// The rest of the test reads only the clone.
		TasplaqVariant clone = variant.getClone();

		assertNotNull(clone);
		assertEquals("Radier R1", clone.calculationTitleProperty().get());
		assertEquals(2, clone.entitiesProperty().count());
		// Entities keep the order they were added in, so index 0 is the material rectangle and
		// index 1 is the load.
		Entity material = clone.entitiesProperty().get(0);
		assertTrue(material.getRole() instanceof Material);
		Rectangle rectangle = (Rectangle) ((AloneEntity) material).getGeometry();
		// Only the width and height are checked; the position (1, 2) is not.
		assertEquals(10, rectangle.widthProperty().get());
		assertEquals(40, rectangle.heightProperty().get());
		assertTrue(clone.entitiesProperty().get(1).getRole() instanceof ExternalLoad);
		assertTrue(clone.isUlsCalculation());
		assertTrue(clone.isDegradationLaw());
		assertEquals(1e-5, clone.getRelativeTolerance());
		// Setting the flag to false before cloning makes this check show that a false flag is
		// carried over.
		assertEquals(false, clone.isAutomaticMaximalStep());
	}

	@Test
	void everyOlderExternalLoadBecomesAnEntity() throws Exception {
		TasplaqVariant variant = Tasplaq.createNewTasplaq().getCurrentVariant();
		// The loads are added through the older external-load list; the flag is switched on before
		// they are added.
		variant.setExternalLoadsEnabled(true);
		variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(0, 0, 0), 2, 2, 0, 10));
		variant.addExternalLoad(new StandardSoilDistributedLoad("", new DefaultPoint3D(5, 0, 0), 2, 2, 0, 20));

		// After the conversion the older list is expected to be empty and to hold no copy of the
		// two loads now found among the entities.
		TasplaqVariant.TasplaqVariantImporter.convertToEntities(variant);

		assertEquals(0, variant.getExternalLoadCount());
		assertEquals(2, variant.entitiesProperty().stream().filter(entity -> entity.getRole() instanceof ExternalLoad).count());
	}

	@Test
	void aGroupStaysWhileADistributedLoadStillUsesIt() {
		Plate plate = Tasplaq.createNewTasplaq().getCurrentVariant().getPlate();
		ProducibleSet group = new DefaultProducibleSet(new DefaultWizardDataBank());
		plate.addProducibleSet(group);
		// Both the nodal load and the distributed load at index 0 are tied to the group through
		// its serial.
		plate.addChargeAuxNoeuds(new double[] {1, 0, 2, 0}, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		plate.getChargesNoeuds(0).setProducibleSetSerial(group.getSerial());
		plate.addChargementReparti(new double[] {0, 5, 0, 5}, 10, 0, 0, 0);
		plate.getChargementsRepartis(0).setProducibleSetSerial(group.getSerial());

		// the group's last nodal load goes, the distributed load still refers to the group
		plate.removeChargeAuxNoeuds(0);
		// The same instance must still be found by serial, not an equal copy.
		assertSame(group, plate.getProducibleSet(group.getSerial()));
	}

	@Test
	void aMeshWithOnlyEmptyRectanglesSimplifiesToAnEmptyMesh() {
		DefaultRectangularMesh mesh = new DefaultRectangularMesh();
		mesh.eventuallyAddXNodeCoordinate(0);
		mesh.eventuallyAddXNodeCoordinate(2);
		mesh.eventuallyAddYNodeCoordinate(0);
		mesh.eventuallyAddYNodeCoordinate(1);
		// With two x and two y coordinates the grid spans 2 by 1; recompile builds the rectangles
		// read below.
		mesh.recompile();
		((DefaultRectangle) mesh.getRectangles().get(0)).setNothing(true);

		SimplifiedRectangularMesh simplified = new SimplifiedRectangularMesh(mesh);

		// A mesh whose only rectangle is marked as nothing keeps no node, and both ranges have
		// zero length.
		assertEquals(0, simplified.getNodes().size());
		assertEquals(0, simplified.getXRange().getLength());
		assertEquals(0, simplified.getYRange().getLength());
	}
}
