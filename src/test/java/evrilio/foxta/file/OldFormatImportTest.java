/*
 * Tests of the decoders of old single-module files and of the multi-module FXT file. Each test
 * writes its lines to a temporary file and runs the decoder constructor, which fills the module
 * singleton. It then reads that module's variant and adds the module to an empty project through
 * projectWith. The failure cases check the exception type, and the Tasseldo one also checks that
 * the current variant is left as it was. The module singletons are shared by all the tests, so
 * each test reads the variant right after its own decoding.
 */
package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * The import of old single-module files as MainFrame.ouvrir runs it: the decoder of the extension
 * fills variant 0 of the module singleton, which is then added to an empty project.
 */
class OldFormatImportTest {

	/**
	 * JUnit gives each test a new temporary directory, so files with the same name in two tests
	 * never meet.
	 */
	@TempDir
	Path dir;

	/**
	 * Joins the lines with CRLF and ends the file with one more CRLF, in ISO-8859-1. For example
	 * ("a", "b") gives "a\r\nb\r\n". A string that itself holds "\r\n" becomes two lines of the
	 * file, which the unstuck-node test relies on.
	 */
	private File file(String name, String... lines) throws IOException {
		Path path = dir.resolve(name);
		Files.write(path, (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return path.toFile();
	}

	/**
	 * Fails the test unless the decoded module can be added to an empty project and is then
	 * reported as loaded.
	 */
	private static Project projectWith(Module<?> module) throws Exception {
		Project project = StandardProject.createEmptyProject();
		project.addModule(module);
		assertTrue(project.isModuleLoaded(module));
		return project;
	}

	/**
	 * Shared by the GPI test, the bad load-line test and the FXT test. The last line is the one
	 * the bad-load test replaces, and its -500 is the Tz that the GPI test expects.
	 */
	private static final String[] GPI = {
			"Groupe de deux pieux",
			"1",
			"2 0.0",
			"0.0 0.0 0.6 0 0 1",
			"1.0 0 0 0 0 0 0 0 \"A\"",
			"0 0 0 0 0 0",
			"0 0 0 0 0 0",
			"2.5 0,0 0.8 0 0 0",
			"1.0 0 0 0 0 0 0 0 \"B\"",
			"0 0 0 0 0 0",
			"0 0 0.01 0 0 0",
			"10 0 0 0 -500 0" };

	@Test
	void gpiFillsTheGroupieVariant() throws Exception {
		// The decoder object is dropped; its constructor has already filled variant 0 of the
		// Groupie singleton.
		new GPIDecoder(file("calc.gpi", GPI));
		GroupieVariant variant = Groupie.getModule().getVariantAt(0);
		projectWith(Groupie.getModule());

		assertEquals("Groupe de deux pieux", variant.getCalculationTitle());
		assertEquals(2, variant.getPileCount());
		assertEquals(0.8, variant.getPile(1).getDiameter());
		// The link type is checked through its code.
		assertEquals(1, variant.getPile(0).getLinkType().getCode());
		// a displacement given for the second pile switches the displacement stiffness on
		assertTrue(variant.isRaideurDeplacements());
		assertEquals(1, variant.getExternalLoadCount());
		assertEquals(-500, variant.getExternalLoad(0).getTz());
	}

	@Test
	void gpiLoadLineWithAWordThrowsDecodingException() throws IOException {
		// A copy is changed, so the shared GPI lines stay valid for the other tests.
		String[] lines = GPI.clone();
		lines[lines.length - 1] = "10 0 0 0 charge 0";
		DecodingException e = assertThrows(DecodingException.class, () -> new GPIDecoder(file("bad.gpi", lines)));
		// The message is also passed as the failure text, so a wrong message is shown when the
		// check fails.
		assertTrue(e.getMessage().contains("external load"), e.getMessage());
	}

	@Test
	void tplOfATasplaq3DPlateFillsTheTasplaqVariant() throws Exception {
		new TPLDecoder(file("dalle.tpl",
				"0 0 0 1 0 0 0",
				"1.0 2.0 -0.5 0 0.1 0.2 15",
				"2",
				"4 4",
				"2 1",
				"1",
				"3 3",
				"0",
				"1",
				"1 5 1 3 3.0E7 0.2 0.3 25",
				"1",
				"1 5 1 3 -10 0",
				"0",
				"1",
				"-5 2.0E4 0.3",
				"0",
				"0",
				"0",
				"0"));
		// The variant is taken before projectWith, so the checks read what the decoder left in
		// variant 0.
		TasplaqVariant variant = Tasplaq.getModule().getVariantAt(0);
		projectWith(Tasplaq.getModule());

		assertEquals(1.0, variant.getXP());
		assertEquals(-0.5, variant.getZP());
		assertEquals(0.1, variant.getSeuilDecollement());
		assertEquals(15, variant.getContrainteIni());
		assertEquals(1, variant.getTerrain().getSoilLayerCount());
		assertEquals(2.0E4, variant.getTerrain().getSoilLayerAt(0).getYoungModulus());
		// the material zone, the load zone and the six refinement lines become the entities that
		// the data panels and the encoder read
		assertTrue(variant.getPlate().getZonesMateriau().isEmpty());
		assertEquals(8, variant.entitiesProperty().stream().count());
		// A decoded TPL plate keeps the external-load list switched off, since its loads are now
		// entities.
		assertFalse(variant.isExternalLoadsEnabled());
	}

	@Test
	void tsoFillsTheCurrentTasseldoVariant() throws Exception {
		new TSODecoder(file("tass.tso",
				"1 2 0.0 10 -3 10 0 1",
				"2",
				"-4 1 5000 0.33 0 0 0 0 0 0 0 0 0 0 10",
				"-10 3 8000 0.3 0 0 0 0 0 0 0 0 0.01 0 20",
				"2",
				"0 0 10 5 0 0 100",
				"0 0 1 1 0 0 0",
				"1",
				"0 0 5 0 0 5 0 50",
				"2",
				"0 0 0",
				"5 5 0"));
		// The TSO decoder is checked through the current variant rather than through variant 0.
		TasseldoVariant variant = Tasseldo.getModule().getCurrentVariant();
		projectWith(Tasseldo.getModule());

		assertFalse(variant.flexibilityMatrixProperty().get());
		assertFalse(variant.consolidationEnabledProperty().get());
		assertEquals(SettlementType.ELASTICAL_1D, variant.settlementTypeProperty().get());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals(BehaviorLawType.OEDOMETRICAL, variant.getTerrain().getSoilLayerAt(1).getBehaviorLawType());
		assertEquals(20, variant.getTerrain().getSoilLayerAt(1).getSubdivisionsCount());
		// the rectangle of zero density is dropped, the triangle is kept
		assertEquals(2, variant.entitiesProperty().stream().count());
		// The last count line of the file is 2, and two point lines follow it.
		assertEquals(2, ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPointCount());
	}

	@Test
	void tsoThatFailsToDecodeKeepsTheCurrentTasseldoVariant() throws IOException {
		// A new module with one layer added at -5 makes it possible to tell whether the failed
		// decoding touched the current variant.
		TasseldoVariant current = Tasseldo.createNewTasseldo().getCurrentVariant();
		current.getTerrain().addSoilLayerAtCotation(-5);
		// The layer line is shorter than those of the good TSO file, and the file ends right after
		// it.
		File tso = file("bad.tso",
				"1 2 0.0 10 -3 10 0 1",
				"1",
				"-4 1 5000 0.33");
		assertThrows(DecodingException.class, () -> new TSODecoder(tso));

		// After the failure the module must still hold a single variant, the same instance, with
		// its one layer.
		assertEquals(1, Tasseldo.getModule().getVariantCount());
		assertSame(current, Tasseldo.getModule().getCurrentVariant());
		assertEquals(1, current.getTerrain().getSoilLayerCount());
	}

	@Test
	void pcfWithGroupieHeadLoadsReadsTheXxFileBesideIt() throws Exception {
		// The head-load file is written first, because its absolute path is one of the lines of
		// the PCF file. The trailing empty string gives the file an empty last line.
		File xx = file("groupie_xx", "100 20", "150 -30", "");
		new PCFDecoder(file("pieu.pcf",
				"Pieu isole",
				"1",
				"0.8",
				"0",
				"0",
				"0",
				"1",
				"0",
				"2 0 2",
				"-2",
				"10",
				"5000",
				"12000",
				"0",
				"0",
				"-6",
				"10",
				"5000",
				"20000",
				"0",
				"0",
				"2",
				"1",
				xx.getAbsolutePath(),
				"0"));
		PiecoefVariant variant = Piecoef.getModule().getVariantAt(0);
		projectWith(Piecoef.getModule());

		assertEquals("Pieu isole", variant.getCalculationTitle());
		assertEquals("B", variant.getFamily());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals(0.8, variant.getTerrain().getSoilLayerAt(0).getHoleDiameter());
		assertEquals(20000, variant.getTerrain().getSoilLayerAt(1).getReactionCoefficient());
		assertEquals(2, variant.getHeadLoadsCount());
		// -30 is the second value of the second line of the head-load file.
		assertEquals(-30, variant.getHeadLoadAt(1).getM());
	}

	@Test
	void tpiOfACircularPileFillsTheTaspieVariant() throws Exception {
		new TPIDecoder(file("pieu.tpi",
				"Pieu Taspie",
				"10 0 30000 0.6 /",
				"2 0",
				"8 10 12 60 1 0 0",
				"4 10 20 80 1 0 0",
				"0",
				"2000",
				"0 0",
				"0.001 1 500",
				"100 / /"));
		TaspieVariant variant = Taspie.getModule().getVariantAt(0);
		projectWith(Taspie.getModule());

		assertEquals("Pieu Taspie", variant.getCalculationTitle());
		assertEquals(10, variant.getTerrain().getReferenceCotation());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals(2000, variant.getContraintePointe());
		// A single pile is expected for this input, with its head load read from the second value
		// of the line "0.001 1 500".
		assertEquals(PileMode.SINGLE_PILE, variant.getPileMode());
		assertEquals(100, variant.getNbPasCalcul());
		assertEquals(500, variant.getPile().getHeadLoad());
		assertTrue(variant.isDiametreConstant());
		assertEquals(0.6, variant.getDiametreConstant());
	}

	@Test
	void tpiWithAQsOfOneIsRefusedWithAVeto() throws IOException {
		File tpi = file("bad.tpi",
				"Pieu Taspie",
				"10 0 30000 0.6 /",
				"1 0",
				"8 10 12 1 1 0 0");
		// This input is refused with the common VetoException and not with a DecodingException.
		assertThrows(evrilio.common.VetoException.class, () -> new TPIDecoder(tpi));
	}

	/**
	 * Shared by two tests; the unstuck-node test replaces the line at index 8, which holds "0"
	 * here.
	 */
	private static final String[] TPT = {
			"Poutre",
			"",
			"1",
			"-10 1.0E4 0.3",
			"1 1",
			"0.5 0 -1 0 2",
			"4 5000 4",
			"0",
			"0",
			"1",
			"3 100 0 0 0",
			"1",
			"2 10 10" };

	@Test
	void tptBeamBecomesATasplaqPlate() throws Exception {
		new TPTDecoder(file("poutre.tpt", TPT));
		TasplaqVariant variant = Tasplaq.getModule().getVariantAt(0);
		projectWith(Tasplaq.getModule());

		assertEquals(0.5, variant.getXP());
		assertEquals(-1, variant.getZP());
		assertEquals(1, variant.getTerrain().getSoilLayerCount());
		// one stiffness over the whole beam, the lineic load of the nodal force, the distributed
		// load and the refinement lines become the entities that the data panels and the encoder read
		assertTrue(variant.getPlate().getZonesMateriau().isEmpty());
		assertTrue(variant.getPlate().getZonesVerticalLineicLoads().isEmpty());
		assertEquals(5, variant.entitiesProperty().stream().count());
	}

	@Test
	void tptWhoseLastNodeIsUnstuckIsRead() throws Exception {
		String[] tpt = TPT.clone();
		// one unstuck node: node 5, the last one of the four elements
		tpt[8] = "1\r\n5";
		new TPTDecoder(file("poutre.tpt", tpt));
		TasplaqVariant variant = Tasplaq.getModule().getVariantAt(0);
		projectWith(Tasplaq.getModule());

		// Reading the unstuck node must switch the advances on.
		assertTrue(variant.isAvancesActive());
	}

	private static final String[] FDP = {
			"Pieu Fondprof",
			"0 0 0",
			"0.6",
			"10 21",
			"2",
			"10 1.0 0.05 1.1 0",
			"0 2.0 0.08 1.2 0",
			"1 0",
			"500",
			"0" };

	@Test
	void fdpFillsTheFondprofVariant() throws Exception {
		new FDPDecoder(file("pieu.fdp", FDP));
		FondprofVariant variant = Fondprof.getModule().getVariantAt(0);
		projectWith(Fondprof.getModule());

		assertTrue(variant.getPile().isCircular());
		assertEquals(0.6, variant.getPileDiameter());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals(2.0, variant.getTerrain().getSoilLayerAt(1).getLimitPressure());
		// 21 calculation levels from the reference cotation 10 down to the last layer at 0
		assertEquals(0.5, variant.getPasCalcul(), 1e-12);
		assertEquals(Criterion.DEFINED_LOAD, variant.getCriterion());
		assertEquals(500, variant.getChargeImposee());
	}

	@Test
	void fdsOfARectangularFoundationFillsTheFondsupVariant() throws Exception {
		new FDSDecoder(file("semelle.fds",
				"Semelle",
				"1.5 10 10 8.5 3.0",
				"0 18",
				"0",
				"2 0",
				"10 1.0 10 0",
				"5 2.0 20 0",
				"1 1",
				"0",
				"0",
				"",
				"100 0 150",
				"0.5 0 0"));
		FondsupVariant variant = Fondsup.getModule().getVariantAt(0);
		projectWith(Fondsup.getModule());

		assertEquals(Foundation.FoundationType.RECTANGULAR, variant.getFoundation().getFoundationType());
		assertEquals(1.5, variant.getFoundation().getWidth());
		assertEquals(3.0, variant.getFoundation().getLength());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals(1, variant.getNbChargements());
		assertEquals(150, variant.getChargement(0).getVd());
		// The last line gives alpha.
		assertEquals(0.5, variant.getAlpha());
	}

	@Test
	void fxtWithOneGroupieBlockLoadsThatModuleAndTheProjectTrailer() throws Exception {
		// a Tasseldo module left by an earlier project: its layers are no part of this file's trailer
		Tasseldo.createNewTasseldo().getVariantAt(0).getTerrain().addSoilLayerAtCotation(-5);
		// Each module block is a header followed by its count. Every block has 0 except Groupie,
		// which has 1 followed by the GPI lines, and the trailer comes last.
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (String header : new String[] { "DONNEES TASSELDO", "DONNEES TASNEG", "DONNEES TASPIE", "DONNEES PIECOEF" })
			java.util.Collections.addAll(lines, header, "0");
		java.util.Collections.addAll(lines, "DONNEES GROUPIE", "1");
		java.util.Collections.addAll(lines, GPI);
		for (String header : new String[] { "DONNEES TASPOUTRE", "FONDSUP", "FONDPROF" })
			java.util.Collections.addAll(lines, header, "0");
		// trailer: case number, project name, two comment lines (no Tasseldo layer lines)
		java.util.Collections.addAll(lines, "Affaire 12", "Projet historique", "premier commentaire", "second");
		// The decoder lists the modules it loaded, and only those are added to the project.
		FXTDecoder decoder = new FXTDecoder(file("projet.fxt", lines.toArray(new String[0])));
		Project project = StandardProject.createEmptyProject();
		for (Module module : decoder.getLoadedModules())
			project.addModule(module);

		// Only the Groupie block had a count above zero, so it is the only module expected in the
		// project.
		assertArrayEquals(new Module[] { Groupie.getModule() }, project.getModules());
		assertEquals("Groupe de deux pieux", Groupie.getModule().getVariantAt(0).getCalculationTitle());
		assertEquals("Affaire 12", decoder.getCaseNumber());
		assertEquals("Projet historique", decoder.getProjectName());
		// The two comment lines come back joined by a single space.
		assertEquals("premier commentaire second", decoder.getComments());
	}

	@Test
	void fxtWithoutItsFirstHeaderThrowsDecodingException() throws IOException {
		// The file opens on the TASNEG header, not on the TASSELDO one that starts the good file,
		// and that alone must throw.
		File fxt = file("bad.fxt", "DONNEES TASNEG", "0");
		assertThrows(DecodingException.class, () -> new FXTDecoder(fxt));
	}
}
