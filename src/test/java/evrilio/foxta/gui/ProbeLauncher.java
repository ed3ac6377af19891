package evrilio.foxta.gui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Starts a probe (a main that runs the program through Launcher and writes what it saw to a
 * properties file) in its own JVM, in a scratch working folder holding the network settings of
 * the run folder, with the kernel stand-ins first on PATH; returns what the probe wrote.
 */
public class ProbeLauncher
{
	public static Properties run(String folderPrefix, Class<?> probe) throws Exception
	{
		Path workingFolder = Files.createTempDirectory(folderPrefix);
		// The program runs in the scratch folder, so the settings must be copied there first;
		// without run/net_foxta.conf this throws before any JVM starts.
		Files.copy(new File("run/net_foxta.conf").toPath(), workingFolder.resolve("net_foxta.conf"), StandardCopyOption.REPLACE_EXISTING);
		File resultFile = workingFolder.resolve("probe.properties").toFile();
		// The class path of this JVM, its relative entries made absolute for the working folder.
		StringBuilder classPath = new StringBuilder();
		// Relative entries would otherwise resolve against the scratch folder, where the classes
		// are not.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=/tmp/", "-cp", classPath.toString(), probe.getName(), resultFile.getAbsolutePath())
			.directory(workingFolder.toFile())
			.redirectErrorStream(true)
			.redirectOutput(workingFolder.resolve("probe.out").toFile());
		// The kernels in stubs/kernels/bin come first on PATH, so they are found before any others
		// of the same name.
		builder.environment().put("PATH", new File("stubs/kernels/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		Process process = builder.start();
		// After five minutes the JVM is killed; it then usually wrote no result, and the assertion
		// below fails with the log path.
		if (!process.waitFor(5, TimeUnit.MINUTES))
			process.destroyForcibly();
		Properties result = new Properties();
		// The probe's standard output and error both go to probe.out, which every failure message
		// names.
		assertTrue(resultFile.exists(), "the probe wrote no result; see " + workingFolder.resolve("probe.out"));
		try (Reader reader = Files.newBufferedReader(resultFile.toPath(), StandardCharsets.UTF_8))
		{
			result.load(reader);
		}
		// The probe catches its own failures and reports them here as the "failure" property, with
		// their trace.
		assertNull(result.getProperty("failure"), "probe failure: " + result.getProperty("failure") + "; see " + workingFolder.resolve("probe.out"));
		return result;
	}

	/** What a probe does in the program's JVM: it puts what it saw into the properties. */
	public interface Job
	{
		void run(Properties result) throws Exception;
	}

	/**
	 * The main of a probe: runs the job, writes what it saw (or the trace of its failure) into the
	 * file, then ends the JVM whatever windows the program left open.
	 */
	public static void report(String resultFile, Job job) throws Exception
	{
		Properties result = new Properties();
		try
		{
			job.run(result);
		}
		catch (Throwable t)
		{
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			// Any Throwable, Errors included, becomes the "failure" property, so the file is still
			// written.
			result.setProperty("failure", trace.toString());
		}
		try (Writer writer = Files.newBufferedWriter(new File(resultFile).toPath(), StandardCharsets.UTF_8))
		{
			result.store(writer, null);
		}
		// halt rather than exit: the JVM stops at once, with no shutdown hooks run and no wait for
		// the threads the program's open windows keep alive. The exit code is 0 even on failure;
		// only the file tells.
		Runtime.getRuntime().halt(0);
	}
}
