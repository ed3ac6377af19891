package evrilio.foxta.gui.task;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static evrilio.foxta.gui.task.CalculationJobsATest.assertJobRan;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;

/**
 * The calculation job of Taspie, Tasplaq (with its mesher, then the Tasdisq and Tasplan plate
 * modes) and Tasseldo, end to end on the shipped example, as {@link CalculationJobsATest} runs the
 * others: the program opens a copy of run/Exemples/Exemple.f4p in its own JVM with the kernel
 * stand-ins first on PATH, and the probe runs the calculation dialog's tasks on each variant.
 */
public class CalculationJobsBTest
{
	private static Properties result;

	@BeforeAll
	static void calculate() throws Exception
	{
		// Its own run name, apart from the A test's run.
		result = ProbeLauncher.run("calculation-jobs-b", Probe.class);
	}

	/**
	 * The normal force of the first element is the whole head load.
	 */
	@Test
	void taspie()
	{
		assertJobRan(result, "Taspie");
		// Compared as the strings the probe wrote, so the values must match to the last digit.
		assertEquals(result.getProperty("Taspie.headLoad"), result.getProperty("Taspie.headNormalForce"));
	}

	/**
	 * The plate is meshed by the mesher and the kernel reads the mesh back: the elements cover the
	 * example's 4 m x 4 m plate.
	 */
	@Test
	void tasplaq()
	{
		assertJobRan(result, "Tasplaq");
		assertTrue(Integer.parseInt(result.getProperty("Tasplaq.elements")) > 1, result.getProperty("Tasplaq.elements"));
		// The example plate is 4 m x 4 m = 16 m², and the elements' areas must add up to it within
		// 1e-6.
		assertEquals(16.0, Double.parseDouble(result.getProperty("Tasplaq.area")), 1e-6);
	}

	@Test
	void tasdisq()
	{
		assertJobRan(result, "Tasdisq");
	}

	@Test
	void tasplan()
	{
		assertJobRan(result, "Tasplan");
	}

	/**
	 * One settlement per calculation point.
	 */
	@Test
	void tasseldo()
	{
		assertJobRan(result, "Tasseldo");
		assertEquals(result.getProperty("Tasseldo.points"), result.getProperty("Tasseldo.settlements"));
	}

	/**
	 * Runs {@link CalculationJobsATest.Probe}'s calculation on these modules; Tasplaq's variant is
	 * calculated again in the Tasdisq and Tasplan plate modes.
	 */
	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			// Same run as CalculationJobsATest's probe, with this description of the results.
			CalculationJobsATest.Probe.run(args[0], Arrays.asList("Taspie", "Tasplaq", "Tasseldo"), Probe::describe);
		}

		private static void describe(Properties result, Variant<?> variant) throws Exception
		{
			DecoderSet decoders = CalculationJobsATest.Probe.decoders(variant);
			if (variant instanceof TaspieVariant)
			{
				result.setProperty("Taspie.headNormalForce", String.valueOf(decoders.getDecoder(TaspieRes02Decoder.class).getResult(0).getNp()));
				result.setProperty("Taspie.headLoad", String.valueOf(((TaspieVariant) variant).getPile().getHeadLoad()));
			}
			else if (variant instanceof TasplaqVariant && ((TasplaqVariant) variant).getPlate().getPlateMode().isUsableInTasplaq3D())
			{
				RES01Decoder res01 = decoders.getDecoder(RES01Decoder.class);
				double area = 0.0;
				for (int i = 0; i < res01.getElementResultCount(); i++)
					area += res01.getElementResult(i).getArea();
				result.setProperty("Tasplaq.elements", String.valueOf(res01.getElementResultCount()));
				result.setProperty("Tasplaq.area", String.valueOf(area));
				// These modes are only checked to calculate; their results are not read back.
				for (Plate.PlateMode mode : new Plate.PlateMode[] {Plate.PlateMode.TASDISQ, Plate.PlateMode.TASPLAN})
				{
					((TasplaqVariant) variant).getPlate().setPlateMode(mode);
					// An exception here is caught by the run under the Tasplaq name, so it fails
					// the Tasplaq test rather than these.
					result.setProperty(mode == Plate.PlateMode.TASDISQ ? "Tasdisq.tasks" : "Tasplan.tasks", CalculationJobsATest.Probe.runTasks(variant));
				}
			}
			else if (variant instanceof TasseldoVariant)
			{
				result.setProperty("Tasseldo.settlements", String.valueOf(decoders.getDecoder(TasseldoRESUPOINTDecoder.class).getResultCount()));
				// Each calculation point must have one settlement in the .resupoint decoder.
				result.setProperty("Tasseldo.points", String.valueOf(((TasseldoVariant) variant).calculationPointsProperty().get().getCalculationPointCount()));
			}
		}
	}
}
