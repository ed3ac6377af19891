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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.common.ProgressMonitor;
import evrilio.common.task.Content;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Text;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * The calculation job of Taspie, Tasplaq (with its mesher, and the Tasdisq and Tasplan plate
 * modes), Tasseldo and Tasneg, end to end: the program is started through Launcher in its own JVM,
 * in a scratch working folder (user.dir = the kernel directory) with the kernel stand-ins first
 * on PATH, on a project holding the new variant of each module; {@link Probe} runs on each variant
 * the tasks the calculation dialog runs (WriteInputFileTask, KernelTask, DecodeResultTask), then
 * reads back decoded results, which the stand-ins derive from the input the encoders wrote.
 */
public class CalculationJobsBTest
{
	private static Properties result;

	@BeforeAll
	static void calculate() throws Exception
	{
		result = ProbeLauncher.run("calculation-jobs-b", Probe.class);
	}

	private static void assertJobRan(String module)
	{
		assertEquals("ok", result.getProperty(module + ".tasks"), module + ": " + result.getProperty(module + ".tasks"));
	}

	/**
	 * The normal force of the first element is the whole head load.
	 */
	@Test
	void taspie()
	{
		assertJobRan("Taspie");
		assertEquals(500.0, Double.parseDouble(result.getProperty("Taspie.headNormalForce")), 1e-6);
	}

	/**
	 * The plate is meshed by the mesher and the kernel reads the mesh back: the elements cover the
	 * 4 m x 4 m plate.
	 */
	@Test
	void tasplaq()
	{
		assertJobRan("Tasplaq");
		assertTrue(Integer.parseInt(result.getProperty("Tasplaq.elements")) > 1, result.getProperty("Tasplaq.elements"));
		assertEquals(16.0, Double.parseDouble(result.getProperty("Tasplaq.area")), 1e-6);
	}

	@Test
	void tasdisq()
	{
		assertJobRan("Tasdisq");
	}

	@Test
	void tasplan()
	{
		assertJobRan("Tasplan");
	}

	@Test
	void tasseldo()
	{
		assertJobRan("Tasseldo");
		assertEquals(Double.parseDouble(result.getProperty("Tasseldo.expected")), Double.parseDouble(result.getProperty("Tasseldo.settlement")), 1e-9);
	}

	/**
	 * First level of the profile: mid-layer, z = -5 m; sigma0 = 20 x 5, q = q1 without inclusion,
	 * settlement = q h / E of the slice below (100 x 5 / 10000).
	 */
	@Test
	void tasneg()
	{
		assertEquals(-5.0, Double.parseDouble(result.getProperty("Tasneg.z")), 1e-6);
		assertEquals(100.0, Double.parseDouble(result.getProperty("Tasneg.sigma0")), 1e-6);
		assertEquals(100.0, Double.parseDouble(result.getProperty("Tasneg.q")), 1e-6);
		assertEquals(0.05, Double.parseDouble(result.getProperty("Tasneg.t")), 1e-6);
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
			new StandardProject(projectFile, "Calculs", "Affaire 5", "", Project.DATE_FORMAT.format(new Date()), new int[] {1, 2, 0}, new LocalDatabase()).save();
			Launcher.main(new String[] {projectFile.getPath()});
			waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
					&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
			Project project = MainFrame.getMainFrame().getProject();
			// Tasneg is added as the module bar adds it (a new project takes no code for it).
			SwingUtilities.invokeAndWait(() -> project.addModule(Tasneg.createNewTasneg()));
			for (Module<?> module : project.getModules())
			{
				String name = module.getClass().getSimpleName();
				if (module instanceof Tasneg)
					fillTasneg(((Tasneg) module).getCurrentVariant());
				if (module instanceof Tasplaq)
					fillTasplaq(((Tasplaq) module).getCurrentVariant());
				if (module instanceof Taspie)
					fillTaspie(((Taspie) module).getCurrentVariant());
				if (module instanceof Tasseldo)
					fillTasseldo(result, ((Tasseldo) module).getCurrentVariant());
				calculate(result, name, module.getCurrentVariant());
				if (module instanceof Tasplaq)
				{
					Tasplaq tasplaq = (Tasplaq) module;
					for (Plate.PlateMode mode : new Plate.PlateMode[] {Plate.PlateMode.TASDISQ, Plate.PlateMode.TASPLAN})
					{
						TasplaqVariant variant = tasplaq.addVariant(null);
						variant.getPlate().setPlateMode(mode);
						calculate(result, mode == Plate.PlateMode.TASDISQ ? "Tasdisq" : "Tasplan", variant);
					}
				}
			}
		}

		/**
		 * One soil layer from 0 down to -10 m (gamma 20 kN/m3, E 10 MPa) under a uniform additional
		 * constraint q1 = 100 kPa, linear elastic model.
		 */
		private static void fillTasneg(TasnegVariant variant) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> {
				variant.setCalculationModelType(CalculationModelType.LINEAR_ELASTICAL);
				variant.setUniformAdditionalConstraint(true);
				variant.setQ1Constraint(100.0);
				variant.getTerrain().addSoilLayerAtCotation(-10.0);
				SoilLayer soil = variant.getTerrain().getSoilLayerAt(0);
				soil.setVolumicWeight(20.0);
				soil.setYoungModulus(10000.0);
				soil.setPoissonCoefficient(0.3);
				soil.setKTanDelta(0.2);
				soil.setHoleDiameter(0.5);
			});
		}

		/**
		 * A 4 m x 4 m plate 0.5 m thick (E 30 GPa) under 20 kPa, on one layer from 0 down to
		 * -10 m (E 10 MPa).
		 */
		private static void fillTasplaq(TasplaqVariant variant) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> {
				variant.getTerrain().addSoilLayerAtCotation(-10.0);
				SoilLayer soil = variant.getTerrain().getSoilLayerAt(0);
				soil.setYoungModulus(10000.0);
				soil.setPoissonCoefficient(0.3);
				StandardDistributedLoad load = new StandardDistributedLoad();
				load.densityProperty().set(20.0);
				StandardMaterial material = new StandardMaterial();
				material.youngModulusProperty().set(3.0E7);
				material.poissonCoefficientProperty().set(0.2);
				material.thicknessProperty().set(0.5);
				for (evrilio.foxta.business.entity.role.Role role : new evrilio.foxta.business.entity.role.Role[] {material, load})
				{
					StandardRectangle rectangle = new StandardRectangle();
					rectangle.widthProperty().set(4.0);
					rectangle.heightProperty().set(4.0);
					AloneEntity entity = new AloneEntity();
					entity.setRole(role);
					entity.setGeometry(rectangle);
					variant.entitiesProperty().add(entity);
				}
			});
		}

		/**
		 * A single pile of 0.5 m diameter through one layer from 0 down to -10 m (limit skin
		 * friction 50 kPa), 500 kN on its head.
		 */
		private static void fillTaspie(TaspieVariant variant) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> {
				variant.addCote(-10.0);
				SoilLayer soil = variant.getTerrain().getSoilLayerAt(0);
				soil.setVolumicWeight(20.0);
				soil.setPileModule(2.0E7);
				soil.setPileDiameter(0.5);
				soil.setSubdivisionsCount(10);
				variant.getFrottementsPressioAt(0).setModule(10000.0);
				variant.getFrottementsPressioAt(0).setFrottement(50.0);
				variant.setContraintePointe(2000.0);
				variant.getPile().setHeadLoad(500.0);
			});
		}

		/**
		 * One linear elastic layer from 0 down to -10 m (E 10 MPa, one sub-layer) under a 2 m x 2 m
		 * rectangular load of 100 kPa at z = 0 centred on the origin, with one calculation point at
		 * the origin. The expected settlement follows the stand-in's formula: Q = 400 kN at the
		 * centroid, dsigma at mid-layer (dz = 5 m, R^2 = dz^2 + area / pi), s = dsigma h / E.
		 */
		private static void fillTasseldo(Properties result, TasseldoVariant variant) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> {
				variant.groundwaterProperty().get().cotationProperty().set(-100.0);
				variant.terrainProperty().get().addSoilLayerAtCotation(-10.0);
				SoilLayer soil = variant.terrainProperty().get().getSoilLayerAt(0);
				soil.setBehaviorLawType(BehaviorLawType.LINEAR_ELASTICAL);
				soil.setYoungModulus(10000.0);
				soil.setPoissonCoefficient(0.3);
				soil.setVolumicWeight(20.0);
				soil.setSubdivisionsCount(1);
				StandardExternalLoad load = new StandardExternalLoad();
				load.densityProperty().set(100.0);
				load.zProperty().set(0.0);
				StandardRectangle rectangle = new StandardRectangle();
				rectangle.xProperty().set(-1.0);
				rectangle.yProperty().set(-1.0);
				rectangle.widthProperty().set(2.0);
				rectangle.heightProperty().set(2.0);
				AloneEntity entity = new AloneEntity();
				entity.setRole(load);
				entity.setGeometry(rectangle);
				variant.entitiesProperty().add(entity);
				variant.calculationPointsProperty().get().addCalculationPoint(new StandardCalculationPoint(0.0, 0.0, 0.0));
			});
			double r2 = 25.0 + 4.0 / Math.PI;
			double dsigma = 3.0 * 400.0 * 125.0 / (2.0 * Math.PI * Math.pow(r2, 2.5));
			result.setProperty("Tasseldo.expected", String.valueOf(dsigma * 10.0 / 10000.0));
		}

		private static void calculate(Properties result, String name, Variant<?> variant) throws InterruptedException
		{
			AtomicReference<String> outcome = new AtomicReference<>("timeout");
			Thread thread = new Thread(() -> outcome.set(runTasks(variant, outcome)), "calculation " + name);
			thread.setDaemon(true);
			thread.start();
			thread.join(60_000);
			String tasks = outcome.get();
			result.setProperty(name + ".tasks", tasks);
			// The decoders are read even when showing the results failed.
			if (tasks.startsWith(WriteInputFileTask.class.getSimpleName()) || tasks.startsWith(KernelTask.class.getSimpleName()))
				return;
			try
			{
				DecoderSet decoders = variant.getResultManager().getDecoders(new TextWhiteboard(), new ProgressMonitor(new AtomicBoolean()));
				result.setProperty(name + ".decoders", String.valueOf(decoders));
				if (decoders.contains(TaspieRes02Decoder.class))
					result.setProperty(name + ".headNormalForce", String.valueOf(decoders.getDecoder(TaspieRes02Decoder.class).getResult(0).getNp()));
				if (decoders.contains(RES01Decoder.class))
				{
					RES01Decoder res01 = decoders.getDecoder(RES01Decoder.class);
					double area = 0.0;
					for (int i = 0; i < res01.getElementResultCount(); i++)
						area += res01.getElementResult(i).getArea();
					result.setProperty(name + ".elements", String.valueOf(res01.getElementResultCount()));
					result.setProperty(name + ".area", String.valueOf(area));
				}
				if (decoders.contains(TasseldoRESUPOINTDecoder.class))
					result.setProperty(name + ".settlement", String.valueOf(decoders.getDecoder(TasseldoRESUPOINTDecoder.class).getResult(0).getSettlement()));
				if (decoders.contains(E01Decoder.class))
				{
					E01Decoder.ConstraintResult constraint = decoders.getDecoder(E01Decoder.class).getType1Constraint(0);
					result.setProperty(name + ".z", String.valueOf(constraint.getZ()));
					result.setProperty(name + ".sigma0", String.valueOf(constraint.getSigma0()));
					result.setProperty(name + ".q", String.valueOf(constraint.getQ()));
					result.setProperty(name + ".t", String.valueOf(decoders.getDecoder(E02Decoder.class).getType1Settlement(0).getT()));
				}
			}
			catch (Exception e)
			{
				result.setProperty(name + ".tasks", "decoders: " + e);
			}
		}

		/**
		 * The three tasks of one variant's calculation, in the calculation dialog's order, each run
		 * off the event thread as the dialog does; "ok" or what the whiteboard shows of the first
		 * task on error.
		 */
		private static String runTasks(Variant<?> variant, AtomicReference<String> progress)
		{
			for (SimpleTask task : new SimpleTask[] {new WriteInputFileTask(variant, true), new KernelTask(variant), new DecodeResultTask(variant)})
			{
				progress.set(task.getClass().getSimpleName() + ": timeout");
				TextWhiteboard whiteboard = new TextWhiteboard();
				task.setWhiteboard(whiteboard);
				task.run();
				if (task.isOnError() || !task.isFinished())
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
