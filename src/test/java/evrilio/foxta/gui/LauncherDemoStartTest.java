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
		Path workingFolder = Files.createTempDirectory("launcher-demo");
		Files.copy(new File("run/net_foxta.conf").toPath(), workingFolder.resolve("net_foxta.conf"), StandardCopyOption.REPLACE_EXISTING);
		File resultFile = workingFolder.resolve("probe.properties").toFile();
		Process process = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=/tmp/",
				"-cp", absoluteClassPath(),
				LauncherDemoProbe.class.getName(),
				resultFile.getAbsolutePath())
			.directory(workingFolder.toFile())
			.redirectErrorStream(true)
			.redirectOutput(workingFolder.resolve("probe.out").toFile())
			.start();
		if (!process.waitFor(5, TimeUnit.MINUTES))
			process.destroyForcibly();
		result = new Properties();
		assertTrue(resultFile.exists(), "the probe wrote no result; see " + workingFolder.resolve("probe.out"));
		try (Reader reader = Files.newBufferedReader(resultFile.toPath(), StandardCharsets.UTF_8))
		{
			result.load(reader);
		}
		assertNull(result.getProperty("failure"), "probe failure: " + result.getProperty("failure"));
	}

	/**
	 * The class path of this JVM with every entry made absolute, the program running in another
	 * working folder.
	 */
	private static String absoluteClassPath()
	{
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		return classPath.toString();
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
		assertEquals("false", result.getProperty("openedExample"));
		assertEquals("true", result.getProperty("roundTripSame"));
		assertEquals("Titre du projet", result.getProperty("roundTripTitle"));
		assertEquals("true", result.getProperty("recentInSettings"));
	}

	@Test
	void demoModeRefusesToCalculateAPlainProjectButNotAnExample()
	{
		assertEquals("refused", result.getProperty("plainCalculation"));
		assertEquals("true", result.getProperty("exampleOpened"));
		String exampleCalculation = result.getProperty("exampleCalculation");
		assertTrue("started".equals(exampleCalculation) || "returned".equals(exampleCalculation), "example calculation: " + exampleCalculation);
	}
}
