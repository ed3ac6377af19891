package evrilio.foxta.gui.task;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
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
import evrilio.foxta.business.Project;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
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
 * The calculation job of Fondprof, Fondsup, Groupie (plus and classic mode), Piecoef and Semiprof,
 * end to end on the shipped example: the program is started through Launcher in its own JVM, in a
 * scratch working folder with the kernel stand-ins first on PATH, on a copy of
 * run/Exemples/Exemple.f4p (without its result container); {@link Probe} runs on each module's
 * variant the tasks the calculation dialog runs (WriteInputFileTask, KernelTask, DecodeResultTask),
 * then reads back the decoded results next to what the example's data make of them.
 */
public class CalculationJobsATest
{
	/**
	 * Filled once by one run of the probe and read by every test.
	 */
	private static Properties result;

	@BeforeAll
	static void calculate() throws Exception
	{
		// The probe runs in another JVM; a failure of one module only fills its own failure
		// property, so the other tests still run on their results.
		result = ProbeLauncher.run("calculation-jobs", Probe.class);
	}

	/**
	 * Package-private and static so that CalculationJobsBTest checks its modules the same way. The
	 * string is "ok" only when the tasks passed and no failure was recorded.
	 */
	static void assertJobRan(Properties result, String module)
	{
		// A failure while reading the results back fails the job too.
		assertEquals("ok", result.getProperty(module + ".tasks") + result.getProperty(module + ".failure", ""), module);
	}

	private static void assertDecoded(String module, String decoded, String expected)
	{
		assertJobRan(result, module);
		// Both properties are strings built in the probe, so the decoded and expected values must
		// match to the last digit of their text.
		assertEquals(result.getProperty(module + "." + expected), result.getProperty(module + "." + decoded), module + "." + decoded);
	}

	/**
	 * The .sci rows run from the reference level down to the deepest layer base by the calculation
	 * step.
	 */
	@Test
	void fondprof()
	{
		assertDecoded("Fondprof", "levels", "expectedLevels");
	}

	/**
	 * .res01 gives back each load with its combination.
	 */
	@Test
	void fondsup()
	{
		assertDecoded("Fondsup", "loads", "expectedLoads");
	}

	/**
	 * One .gp02 result per pile and external load.
	 */
	@Test
	void groupiePlus()
	{
		assertDecoded("Groupie+", "pileResults", "expectedPileResults");
	}

	/**
	 * The same variant in classic mode: one .sci result per pile and external load.
	 */
	@Test
	void groupieClassic()
	{
		assertDecoded("Groupie", "pileResults", "expectedPileResults");
	}

	/**
	 * One node at the head plus one per subdivision of each layer, over the pile from the reference
	 * level down to the deepest layer base.
	 */
	@Test
	void piecoef()
	{
		assertDecoded("Piecoef", "nodes", "expectedNodes");
	}

	/**
	 * .res04 gives back each head load, and .res02 carries the two envelopes after them.
	 */
	@Test
	void semiprof()
	{
		assertDecoded("Semiprof", "loads", "expectedLoads");
	}

	/**
	 * Runs in its own JVM in the scratch working folder; writes what it saw as properties into the
	 * file named by its first argument (System.out goes to the program's log).
	 */
	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			// The names are the modules' simple class names.
			run(args[0], Arrays.asList("Fondprof", "Fondsup", "Groupie", "Piecoef", "Semiprof"), (result, variant) -> describe(result, variant));
		}

		interface Description
		{
			void describe(Properties result, Variant<?> variant) throws Exception;
		}

		/**
		 * Opens the copy of the example, calculates the current variant of each module named and
		 * writes what the description reads of it; Groupie is calculated again in classic mode.
		 */
		static void run(String resultFile, List<String> modules, Description description) throws Exception
		{
			ProbeLauncher.report(resultFile, result -> {
				for (Module<?> module : openExample().getModules())
				{
					String name = module.getClass().getSimpleName();
					if (!modules.contains(name))
						continue;
					Variant<?> variant = module.getCurrentVariant();
					// Named Groupie+ without looking at the mode: describe keys its results by the
					// mode, so the example's variant must be in plus mode for the keys to match.
					if (variant instanceof GroupieVariant)
						name = "Groupie+";
					calculate(result, name, variant, description);
					if (variant instanceof GroupieVariant)
					{
						((GroupieVariant) variant).setPlusMode(false);
						calculate(result, "Groupie", variant, description);
					}
				}
			});
		}

		/**
		 * Copies run/Exemples/Exemple.f4p of the tree these classes were built in (target/test-classes)
		 * into the working folder and opens it as the program opens a project given on its command
		 * line.
		 */
		static Project openExample() throws Exception
		{
			// From target/test-classes two levels up to the root of the tree.
			Path tree = Path.of(Probe.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("../..");
			File projectFile = new File("Exemple.f4p").getAbsoluteFile();
			// Files.copy refuses an existing target, so the working folder must not already hold
			// Exemple.f4p.
			Files.copy(tree.resolve("run/Exemples/Exemple.f4p"), projectFile.toPath());
			// The project opens asynchronously, hence the wait below.
			Launcher.main(new String[] {projectFile.getPath()});
			// The absolute file is compared so that only this copy counts as opened.
			waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
					&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
			return MainFrame.getMainFrame().getProject();
		}

		private static void calculate(Properties result, String name, Variant<?> variant, Description description)
		{
			try
			{
				// The task result is stored before describe runs, so a failure while reading
				// results back adds a failure property next to it.
				result.setProperty(name + ".tasks", runTasks(variant));
				description.describe(result, variant);
			}
			catch (Throwable t)
			{
				java.io.StringWriter trace = new java.io.StringWriter();
				t.printStackTrace(new java.io.PrintWriter(trace));
				result.setProperty(name + ".failure", trace.toString());
			}
		}

		static DecoderSet decoders(Variant<?> variant) throws Exception
		{
			// Each call decodes again with a new whiteboard and its own flag, which starts false.
			return variant.getResultManager().getDecoders(new TextWhiteboard(), new ProgressMonitor(new AtomicBoolean()));
		}

		/**
		 * The decoded results, next to what the example's data give for them.
		 */
		private static void describe(Properties result, Variant<?> variant) throws Exception
		{
			DecoderSet decoders = decoders(variant);
			if (variant instanceof FondprofVariant)
			{
				FondprofSCIDecoder sci = decoders.getDecoder(FondprofSCIDecoder.class);
				Terrain terrain = ((FondprofVariant) variant).getTerrain();
				double[] z = sci.getZ();
				// First level, step from the first two rows, last level; e.g. rows 0, -0.5 ... -12
				// give "0.0 0.5 -12.0".
				result.setProperty("Fondprof.levels", z[0] + " " + (z[0] - z[1]) + " " + z[z.length - 1]);
				result.setProperty("Fondprof.expectedLevels", terrain.getReferenceCotation() + " " + ((FondprofVariant) variant).getPasCalcul() + " " + terrain.getCotationAt(terrain.getSoilLayerCount() - 1));
			}
			else if (variant instanceof FondsupVariant)
			{
				FondsupVariant fondsup = (FondsupVariant) variant;
				FondSupRes01Decoder res01 = decoders.getDecoder(FondSupRes01Decoder.class);
				StringBuilder loads = new StringBuilder(), expected = new StringBuilder();
				for (int i = 0; i < res01.getResultCount(); i++)
					loads.append(res01.getResult(i).getVd()).append(' ').append(res01.getResult(i).getCombinaison()).append("; ");
				for (int i = 0; i < fondsup.getNbChargements(); i++)
					expected.append(fondsup.getChargement(i).getVd()).append(' ').append(fondsup.getChargement(i).getCombination()).append("; ");
				result.setProperty("Fondsup.loads", loads.toString());
				result.setProperty("Fondsup.expectedLoads", expected.toString());
			}
			else if (variant instanceof GroupieVariant)
			{
				GroupieVariant groupie = (GroupieVariant) variant;
				String name = groupie.isPlusMode() ? "Groupie+" : "Groupie";
				result.setProperty(name + ".pileResults", String.valueOf(groupie.isPlusMode()
						? decoders.getDecoder(GP02Decoder.class).getPileResultCount() : decoders.getDecoder(GroupieSCIDecoder.class).getPileResultsCount()));
				// E.g. 4 piles and 3 external loads give 12 results.
				result.setProperty(name + ".expectedPileResults", String.valueOf(groupie.getPileCount() * groupie.getExternalLoadCount()));
			}
			else if (variant instanceof PiecoefVariant)
			{
				PiecoefSCIDecoder sci = decoders.getDecoder(PiecoefSCIDecoder.class);
				Terrain terrain = ((PiecoefVariant) variant).getTerrain();
				double[] depths = sci.getProfondeurs();
				// Starts at 1 for the head node; layers of 5 and 10 subdivisions give 16 nodes.
				int nodes = 1;
				for (int i = 0; i < terrain.getSoilLayerCount(); i++)
					nodes += terrain.getSoilLayerAt(i).getSubdivisionsCount();
				// Node count, depth count, and the span from the shallowest to the deepest depth.
				result.setProperty("Piecoef.nodes", sci.getNodesCount() + " " + depths.length + " " + (Arrays.stream(depths).max().getAsDouble() - Arrays.stream(depths).min().getAsDouble()));
				result.setProperty("Piecoef.expectedNodes", nodes + " " + nodes + " " + (terrain.getReferenceCotation() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1)));
			}
			else if (variant instanceof SemiprofVariant)
			{
				SemiprofVariant semiprof = (SemiprofVariant) variant;
				SemiprofRES04Decoder res04 = decoders.getDecoder(SemiprofRES04Decoder.class);
				SemiprofRES02Decoder res02 = decoders.getDecoder(SemiprofRES02Decoder.class);
				StringBuilder loads = new StringBuilder(), expected = new StringBuilder();
				for (int i = 0; i < res04.getResultCount(); i++)
					loads.append(res04.getResult(i).getV()).append(' ').append(res04.getResult(i).getT()).append("; ");
				for (int i = 0; i < semiprof.getHeadLoadCount(); i++)
					expected.append(semiprof.getHeadLoadAt(i).getVerticalForce()).append(' ').append(semiprof.getHeadLoadAt(i).getShearForce()).append("; ");
				// The last .res02 load index is two past the head loads: with 3 head loads it must
				// be 5.
				result.setProperty("Semiprof.loads", loads + "envelopes up to " + res02.getResult(res02.getResultCount() - 1).getLoadIndex());
				result.setProperty("Semiprof.expectedLoads", expected + "envelopes up to " + (semiprof.getHeadLoadCount() + 2));
			}
		}

		/**
		 * The three tasks of one variant's calculation, in the calculation dialog's order, each run
		 * off the event thread as the dialog does; "ok" or what the whiteboard shows of the first
		 * task on error.
		 */
		static String runTasks(Variant<?> variant)
		{
			// The order matters: the kernel reads the input file written first, and decoding reads
			// the kernel's output. Each task gets a fresh whiteboard so that only its own messages
			// are searched.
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
				// Even when all three tasks pass, the result files must exist on disk.
				return variant.getResultManager().resultFilesExist() ? "ok" : "no results";
			}
			catch (Exception e)
			{
				return e.toString();
			}
		}

		private static void waitFor(BooleanSupplier condition) throws InterruptedException
		{
			// Up to 60 s, polled every 100 ms.
			long end = System.currentTimeMillis() + 60_000;
			while (!condition.getAsBoolean())
			{
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("timeout");
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Keeps the text of what the tasks report. Variable text and drying are ignored.
	 */
	private static class TextWhiteboard implements Whiteboard
	{
		final StringBuilder text = new StringBuilder();

		public void addContent(Content content)
		{
			// Messages are separated by " | " so they stay readable in the failure message.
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
