package evrilio.foxta.gui.print;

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
 * The report job of a Fondsup project, in demo mode: the program is started through Launcher in
 * its own JVM, in a scratch working folder holding the network settings of the run folder, and
 * {@link PrintReportProbe} asks for the report, ticks the data elements and writes them to a PDF.
 */
public class PrintReportTest
{
	private static Properties result;

	@BeforeAll
	static void printReport() throws Exception
	{
		Path workingFolder = Files.createTempDirectory("print-report");
		Files.copy(new File("run/net_foxta.conf").toPath(), workingFolder.resolve("net_foxta.conf"), StandardCopyOption.REPLACE_EXISTING);
		File resultFile = workingFolder.resolve("probe.properties").toFile();
		Process process = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=/tmp/",
				"-cp", absoluteClassPath(),
				PrintReportProbe.class.getName(),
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
		assertNull(result.getProperty("failure"), "probe failure: " + result.getProperty("failure") + "; see " + workingFolder.resolve("probe.out"));
	}

	/** The class path of this JVM, its relative entries made absolute for the working folder. */
	private static String absoluteClassPath()
	{
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		return classPath.toString();
	}

	@Test
	void thePrintButtonIsDisabledInDemoMode()
	{
		assertEquals("true", result.getProperty("demo"));
		assertEquals("false", result.getProperty("printButtonEnabled"));
	}

	@Test
	void theTickedDataElementsAreWrittenToAPdfReadBackWithTheirPagesAndText()
	{
		// Fondsup offers its input data and its graphics as data elements.
		assertEquals("2", result.getProperty("tickedElements"));
		int pages = Integer.parseInt(result.getProperty("wizardPages"));
		assertTrue(pages >= 1, "pages: " + pages);
		assertEquals(String.valueOf(pages), result.getProperty("pdfPages"));
		assertEquals("true", result.getProperty("pdfHasProject"));
		assertEquals("true", result.getProperty("pdfHasModule"));
	}
}
