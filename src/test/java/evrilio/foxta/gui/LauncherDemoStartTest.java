package evrilio.foxta.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start job and the project jobs behind it, with the dongle stand-in refusing every request:
 * the program is started through Launcher in its own JVM, in a scratch working folder holding
 * the network settings of the run folder, and {@link LauncherDemoProbe} drives it.
 */
public class LauncherDemoStartTest
{
	private static Properties result;

	@BeforeAll
	static void startProgram() throws Exception
	{
		// One run of the program serves every test here; each test only reads the properties it
		// wrote.
		result = ProbeLauncher.run("launcher-demo", LauncherDemoProbe.class);
	}


	@Test
	void startsInDemoModeWithTheProjectLoader()
	{
		assertEquals("true", result.getProperty("demo"));
		assertEquals("shown", result.getProperty("projectLoader"));
	}

	@Test
	void aProjectOpenedAndSavedKeepsItsModules()
	{
		assertEquals("2", result.getProperty("openedModules"));
		// The project opened and saved must not be flagged as an example, since only examples may
		// be calculated in demo mode.
		assertEquals("false", result.getProperty("openedExample"));
		assertEquals("true", result.getProperty("roundTripSame"));
		assertEquals("Titre du projet", result.getProperty("roundTripTitle"));
		assertEquals("true", result.getProperty("recentInSettings"));
	}

	@Test
	void theFirstProjectOfTheSessionOpensUnmodified()
	{
		assertEquals("false", result.getProperty("firstOpenModified"));
	}

	@Test
	void aClickInTheEmptyVariantAreaWithNoProjectDoesNotLockTheWindow()
	{
		assertEquals("false", result.getProperty("lockedAfterClickWithoutProject"));
	}

	@Test
	void demoModeRefusesToCalculateAPlainProjectButNotAnExample()
	{
		assertEquals("refused", result.getProperty("plainCalculation"));
		assertEquals("true", result.getProperty("exampleOpened"));
		String exampleCalculation = result.getProperty("exampleCalculation");
		// The example calculation may still be running or already over when it is looked at;
		// either state shows it was not refused.
		assertTrue("started".equals(exampleCalculation) || "returned".equals(exampleCalculation), "example calculation: " + exampleCalculation);
	}
}
