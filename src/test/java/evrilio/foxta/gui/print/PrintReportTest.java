package evrilio.foxta.gui.print;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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
		// One run serves both tests.
		result = ProbeLauncher.run("print-report", PrintReportProbe.class);
	}


	@Test
	void thePrintButtonIsDisabledInDemoMode()
	{
		assertEquals("true", result.getProperty("demo"));
		// The button stays disabled without a licence, which is why the probe drives the export
		// itself.
		assertEquals("false", result.getProperty("printButtonEnabled"));
	}

	@Test
	void theTickedDataElementsAreWrittenToAPdfReadBackWithTheirPagesAndText()
	{
		// Fondsup offers its input data and its graphics as data elements.
		assertEquals("2", result.getProperty("tickedElements"));
		// Each ticked element brings all its pages.
		assertEquals(result.getProperty("elementPages"), result.getProperty("wizardPages"));
		// Every wizard page must become exactly one PDF page.
		assertEquals(result.getProperty("wizardPages"), result.getProperty("pdfPages"));
		assertEquals("true", result.getProperty("pdfHasProject"));
		assertEquals("true", result.getProperty("pdfHasModule"));
	}
}
