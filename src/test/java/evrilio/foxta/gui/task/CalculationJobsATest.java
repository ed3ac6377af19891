package evrilio.foxta.gui.task;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.Content;
import evrilio.common.task.Text;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.semiprof.StandardHeadLoad;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.SemiprofRES04Decoder;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * The calculation job of Fondprof, Fondsup, Groupie (classic and plus mode), Piecoef and Semiprof,
 * end to end: the program is started through Launcher in its own JVM, in a scratch working folder
 * (user.dir = the kernel directory) with the kernel stand-ins first on PATH, on a project holding
 * the new variant of each module; {@link Probe} runs on each variant the tasks the calculation
 * dialog runs (WriteInputFileTask, KernelTask, DecodeResultTask), then reads back the decoded
 * results.
 */
public class CalculationJobsATest
{
	private static Properties result;

	@BeforeAll
	static void calculate() throws Exception
	{
		result = ProbeLauncher.run("calculation-jobs", Probe.class);
	}

	private static void assertJobRan(String module)
	{
		assertEquals("ok", result.getProperty(module + ".tasks"), module + ": " + result.getProperty(module + ".tasks") + result.getProperty(module + ".failure", ""));
	}

	private static double value(String key)
	{
		return Double.parseDouble(result.getProperty(key));
	}

	/**
	 * The .sci rows run from the reference level down by the calculation step.
	 */
	@Test
	void fondprof()
	{
		assertJobRan("Fondprof");
		assertEquals(value("Fondprof.referenceLevel"), value("Fondprof.firstLevel"), 1e-9);
		assertEquals(value("Fondprof.calculationStep"), value("Fondprof.step"), 1e-9);
	}

	/**
	 * EC7 (the new variant's framework): .res01 gives back the load and its combination.
	 */
	@Test
	void fondsup()
	{
		assertJobRan("Fondsup");
		assertEquals(1000, value("Fondsup.vd"), 1e-9);
		assertEquals("ELS_CARACTERISTIQUES", result.getProperty("Fondsup.combination"));
	}

	/**
	 * Rigid cap over piles at x = -1 and 1: Tz/n + My*x/sum(x^2) = 500 -+ 100.
	 */
	@Test
	void groupieClassic()
	{
		assertJobRan("Groupie");
		assertEquals(2, value("Groupie.piles"));
		assertEquals(400, value("Groupie.tz1"), 1e-6);
		assertEquals(600, value("Groupie.tz2"), 1e-6);
	}

	@Test
	void groupiePlus()
	{
		assertJobRan("Groupie+");
		assertEquals(2, value("Groupie+.piles"));
		assertEquals(400, value("Groupie+.tz1"), 1e-6);
		assertEquals(600, value("Groupie+.tz2"), 1e-6);
	}

	/**
	 * One node at the head plus one per subdivision of the layer (10), FCU = FCR / 1.5.
	 */
	@Test
	void piecoef()
	{
		assertJobRan("Piecoef");
		assertEquals(11, value("Piecoef.nodes"));
		assertEquals(11, value("Piecoef.depths"));
		assertEquals(value("Piecoef.referenceLevel"), value("Piecoef.firstLevel"), 1e-9);
		assertEquals(1.5, value("Piecoef.fcrOverFcu"), 1e-6);
	}

	/**
	 * .res04 gives back the head load, and .res02 carries the two envelopes after it.
	 */
	@Test
	void semiprof()
	{
		assertJobRan("Semiprof");
		assertEquals(1, value("Semiprof.loads"));
		assertEquals(500, value("Semiprof.v"), 1e-9);
		assertEquals(50, value("Semiprof.t"), 1e-9);
		assertEquals(3, value("Semiprof.lastRes02Load"));
	}

	/**
	 * Runs in its own JVM in the scratch working folder; writes what it saw as properties into the
	 * file named by its first argument (System.out goes to the program's log).
	 */
	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			Properties result = new Properties();
			try
			{
				run(result);
			}
			catch (Throwable t)
			{
				result.setProperty("failure", t.toString());
				t.printStackTrace();
			}
			try (java.io.Writer writer = Files.newBufferedWriter(new File(args[0]).toPath(), StandardCharsets.UTF_8))
			{
				result.store(writer, null);
			}
			Runtime.getRuntime().halt(0);
		}

		private static void run(Properties result) throws Exception
		{
			File projectFile = new File("calcul.f4p").getAbsoluteFile();
			new StandardProject(projectFile, "Calculs", "Affaire 4", "", Project.DATE_FORMAT.format(new Date()), new int[] {6, 5, 7, 4, 8}, new LocalDatabase()).save();
			Launcher.main(new String[] {projectFile.getPath()});
			waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
					&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
			Project project = MainFrame.getMainFrame().getProject();
			for (Module<?> module : project.getModules())
			{
				Variant<?> variant = module.getCurrentVariant();
				if (module instanceof Groupie)
					((GroupieVariant) variant).setPlusMode(false);
				calculate(result, module.getClass().getSimpleName(), variant);
				if (module instanceof Groupie)
				{
					GroupieVariant plus = ((Groupie) module).createVariant();
					plus.setPlusMode(true);
					((Groupie) module).addVariant(plus);
					calculate(result, "Groupie+", plus);
				}
			}
		}

		/**
		 * Completes the new variant as its data panel asks the user to, runs its calculation
		 * tasks and reads its results back.
		 */
		private static void calculate(Properties result, String name, Variant<?> variant)
		{
			try
			{
				prepare(variant);
				result.setProperty(name + ".tasks", runTasks(variant));
				describe(result, name, variant, variant.getResultManager().getDecoders(new TextWhiteboard(), new ProgressMonitor(new AtomicBoolean())));
			}
			catch (Throwable t)
			{
				java.io.StringWriter trace = new java.io.StringWriter();
				t.printStackTrace(new java.io.PrintWriter(trace));
				result.setProperty(name + ".failure", trace.toString());
			}
		}

		/**
		 * What the user enters in the data panels before a calculation: a pile category
		 * (Fondprof), a load with its combination (Fondsup), two piles and a load (Groupie), a
		 * soil layer (Piecoef), a soil layer and a head load (Semiprof).
		 */
		private static void prepare(Variant<?> variant)
		{
			if (variant instanceof FondprofVariant)
			{
				((FondprofVariant) variant).getPile().setPileClass(EC7PileClass._1);
				((FondprofVariant) variant).getPile().setPileCategory(EC7PileCategory._1);
			}
			else if (variant instanceof FondsupVariant)
			{
				((FondsupVariant) variant).removeAllChargements();
				((FondsupVariant) variant).addChargement(1000, 0, 0, 0, 0, 1, Combination.ELS_CARACTERISTIQUES);
			}
			else if (variant instanceof GroupieVariant)
			{
				GroupieVariant groupie = (GroupieVariant) variant;
				for (double x : new double[] {-1, 1})
				{
					Pile pile = groupie.createAndAddNewPile();
					pile.getCoordinates().setX(x);
					pile.setDiameter(0.5);
					pile.setLength(10);
					pile.setFamily(StandardFamily.getFamilyAndEnsureIntegrity("A"));
				}
				ExternalLoad load = new ExternalLoad();
				load.setTz(1000);
				load.setMy(200);
				groupie.addExternalLoad(load);
			}
			else if (variant instanceof PiecoefVariant)
				((PiecoefVariant) variant).addCote(-5);
			else if (variant instanceof SemiprofVariant)
			{
				((SemiprofVariant) variant).getTerrain().addSoilLayerAtCotation(-5);
				StandardHeadLoad headLoad = new StandardHeadLoad();
				headLoad.setVerticalForce(500);
				headLoad.setShearForce(50);
				((SemiprofVariant) variant).addHeadLoad(headLoad);
			}
		}

		/**
		 * The decoded values the tests check, next to the same figure worked out from the input
		 * with the stand-in's formula.
		 */
		private static void describe(Properties result, String name, Variant<?> variant, DecoderSet decoders)
		{
			if (variant instanceof FondprofVariant)
			{
				FondprofSCIDecoder sci = decoders.getDecoder(FondprofSCIDecoder.class);
				result.setProperty(name + ".firstLevel", String.valueOf(sci.getZ()[0]));
				result.setProperty(name + ".referenceLevel", String.valueOf(((FondprofVariant) variant).getTerrain().getReferenceCotation()));
				result.setProperty(name + ".step", String.valueOf(sci.getZ()[0] - sci.getZ()[1]));
				result.setProperty(name + ".calculationStep", String.valueOf(((FondprofVariant) variant).getPasCalcul()));
			}
			else if (variant instanceof FondsupVariant)
			{
				FondSupRes01Decoder.Result res01 = decoders.getDecoder(FondSupRes01Decoder.class).getResult(0);
				result.setProperty(name + ".vd", String.valueOf(res01.getVd()));
				result.setProperty(name + ".combination", res01.getCombinaison().name());
			}
			else if (variant instanceof GroupieVariant && !((GroupieVariant) variant).isPlusMode())
			{
				GroupieSCIDecoder sci = decoders.getDecoder(GroupieSCIDecoder.class);
				result.setProperty(name + ".piles", String.valueOf(sci.getPileResultsCount()));
				result.setProperty(name + ".tz1", String.valueOf(sci.getPileResult(0).getTz()));
				result.setProperty(name + ".tz2", String.valueOf(sci.getPileResult(1).getTz()));
			}
			else if (variant instanceof GroupieVariant)
			{
				GP02Decoder gp02 = decoders.getDecoder(GP02Decoder.class);
				result.setProperty(name + ".piles", String.valueOf(gp02.getPileResultCount()));
				result.setProperty(name + ".tz1", String.valueOf(gp02.getPileResult(0).getT3()));
				result.setProperty(name + ".tz2", String.valueOf(gp02.getPileResult(1).getT3()));
			}
			else if (variant instanceof PiecoefVariant)
			{
				PiecoefSCIDecoder sci = decoders.getDecoder(PiecoefSCIDecoder.class);
				result.setProperty(name + ".nodes", String.valueOf(sci.getNodesCount()));
				result.setProperty(name + ".depths", String.valueOf(sci.getProfondeurs().length));
				result.setProperty(name + ".firstLevel", String.valueOf(sci.getProfondeurs()[0]));
				result.setProperty(name + ".referenceLevel", String.valueOf(((PiecoefVariant) variant).getTerrain().getReferenceCotation()));
				result.setProperty(name + ".fcrOverFcu", String.valueOf(sci.getFCR() / sci.getFCU()));
			}
			else if (variant instanceof SemiprofVariant)
			{
				SemiprofRES04Decoder res04 = decoders.getDecoder(SemiprofRES04Decoder.class);
				SemiprofRES02Decoder res02 = decoders.getDecoder(SemiprofRES02Decoder.class);
				result.setProperty(name + ".loads", String.valueOf(res04.getResultCount()));
				result.setProperty(name + ".v", String.valueOf(res04.getResult(0).getV()));
				result.setProperty(name + ".t", String.valueOf(res04.getResult(0).getT()));
				result.setProperty(name + ".lastRes02Load", String.valueOf(res02.getResult(res02.getResultCount() - 1).getLoadIndex()));
			}
		}

		/**
		 * The three tasks of one variant's calculation, in the calculation dialog's order, each run
		 * off the event thread as the dialog does; "ok" or what the whiteboard shows of the first
		 * task on error.
		 */
		private static String runTasks(Variant<?> variant)
		{
			for (SimpleTask task : new SimpleTask[] {new WriteInputFileTask(variant, true), new KernelTask(variant), new DecodeResultTask(variant)})
			{
				TextWhiteboard whiteboard = new TextWhiteboard();
				task.setWhiteboard(whiteboard);
				task.run();
				// A kernel exit code other than 0 and missing results are only warnings to the
				// program; here they fail the job.
				if (task.isOnError() || !task.isFinished()
						|| whiteboard.text.indexOf(Resource.getLabel("erreur_durant_calcul_code_")) >= 0
						|| whiteboard.text.indexOf(Resource.getLabel("attention_resultats_non_disponibles")) >= 0)
					return task.getClass().getSimpleName() + ": " + whiteboard.text;
			}
			try
			{
				return variant.getResultManager().resultFilesExist() ? "ok" : "no results";
			}
			catch (Exception e)
			{
				return e.toString();
			}
		}

		private static void waitFor(BooleanSupplier condition) throws InterruptedException
		{
			long end = System.currentTimeMillis() + 60_000;
			while (!condition.getAsBoolean())
			{
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("timeout");
				Thread.sleep(100);
			}
		}
	}

	private static class TextWhiteboard implements Whiteboard
	{
		final StringBuilder text = new StringBuilder();

		public void addContent(Content content)
		{
			text.append(content instanceof Text ? ((Text) content).getText() : String.valueOf(content)).append(" | ");
		}

		public void setVariableText(VariableText.Key key, String value)
		{
		}

		public void dryInk()
		{
		}
	}
}
