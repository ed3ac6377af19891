package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import evrilio.common.LicenseException;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.task.TaskDialog;

/**
 * Runs in its own JVM, started by {@link LauncherDemoStartTest} in a scratch working folder: it
 * starts the program through Launcher.main, then drives the main window (open and save a project,
 * calculate a plain and an example project) and writes what it saw as properties into the file
 * named by its first argument. System.out goes to the program's log, hence the file.
 */
public class LauncherDemoProbe
{
	public static void main(String[] args) throws Exception
	{
		ProbeLauncher.report(args[0], result -> run(result));
	}

	private static void run(Properties result) throws Exception
	{
		Launcher.main(new String[0]);

		// Start: the main window opens in demo mode, with the project loader over it.
		waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().isShowing());
		waitFor(() -> findShowing(ProjectLoader.class) != null);
		// Demo mode means that neither a last good version type nor a last good licence type was
		// found.
		result.setProperty("demo", String.valueOf(Launcher.getLastGoodVersionType() == null && Launcher.getLastGoodLicenseType() == null));
		result.setProperty("projectLoader", "shown");
		// The loader is closed on the event thread; this leaves no project open.
		SwingUtilities.invokeAndWait(() -> findShowing(ProjectLoader.class).dispose());
		MainFrame mainFrame = MainFrame.getMainFrame();

		// No project open (start dialog cancelled): a click in the empty variant area adds no
		// variant and leaves the window unlocked.
		Component variants = ((BorderLayout) mainFrame.getInputPanel().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		// A left-button press at (20, 20) in the CENTER component of the input panel's
		// BorderLayout.
		SwingUtilities.invokeAndWait(() -> variants.dispatchEvent(new MouseEvent(variants, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 20, 20, 1, false, MouseEvent.BUTTON1)));
		// An empty task waits until the events the press queued have run, before the glass pane is
		// read.
		SwingUtilities.invokeAndWait(() -> {});
		result.setProperty("lockedAfterClickWithoutProject", String.valueOf(mainFrame.getGlassPane().isVisible()));

		// The projects are written while none is open (a new project marks the open one modified).
		File firstFile = new File("first.f4p").getAbsoluteFile();
		new StandardProject(firstFile, "Premier", "Affaire 0", "", Project.DATE_FORMAT.format(new Date()), new int[] {1}, new LocalDatabase()).save();
		File plainFile = new File("plain.f4p").getAbsoluteFile();
		new StandardProject(plainFile, "Titre du projet", "Affaire 1", "", Project.DATE_FORMAT.format(new Date()), new int[] {5, 1}, new LocalDatabase()).save();

		// The first project opened in the session, saved with its current module, opens unmodified.
		Document first = new SAXBuilder().build(firstFile);
		first.getRootElement().setAttribute("currentModule", "Taspie");
		write(first, firstFile);
		open(mainFrame, firstFile);
		result.setProperty("firstOpenModified", String.valueOf(mainFrame.getProject().isModified()));
		// Saved, so that the next open asks nothing.
		save(mainFrame);

		// Open and save: a project written by the program is opened by the main window and saved
		// again; the modules must come back unchanged.
		// The data panels of the module shown complete a new project the first time (a Fondsup
		// terrain gets a soil class of its soil type): the round trip starts from a file the main
		// window saved.
		open(mainFrame, plainFile);
		// This save sets the baseline, so the comparison starts from a file the main window wrote.
		save(mainFrame);
		String firstModules = modulesXML(plainFile);
		open(mainFrame, plainFile);
		Project opened = mainFrame.getProject();
		result.setProperty("openedModules", String.valueOf(opened.getModules().length));
		result.setProperty("openedExample", String.valueOf(opened.isExampleFile()));
		save(mainFrame);
		result.setProperty("roundTripSame", String.valueOf(firstModules.equals(modulesXML(plainFile))));
		// The settings, written in the working folder, keep the project opened as the newest recent one.
		result.setProperty("recentInSettings", String.valueOf(new File("Foxta.xml").exists() && plainFile.getPath().equals(new SAXBuilder().build(new File("Foxta.xml")).getRootElement().getChild("fichiers").getChild("recent1").getAttributeValue("valeur"))));
		result.setProperty("roundTripTitle", new SAXBuilder().build(plainFile).getRootElement().getAttributeValue("titre"));

		// Licence rule, plain project: refused in demo mode.
		result.setProperty("plainCalculation", calculate(mainFrame));

		// Licence rule, example project: the same project marked as an example passes the check.
		File exampleFile = new File("example.f4p").getAbsoluteFile();
		Document document = new SAXBuilder().build(plainFile);
		document.getRootElement().setAttribute("exemple", "true");
		write(document, exampleFile);
		open(mainFrame, exampleFile);
		result.setProperty("exampleOpened", String.valueOf(mainFrame.getProject().isExampleFile()));
		result.setProperty("exampleCalculation", calculate(mainFrame));
	}

	/**
	 * @return "refused" (LicenseException), "started" (the calculation dialog opened) or the other
	 * outcome.
	 */
	private static String calculate(MainFrame mainFrame) throws Exception
	{
		// The calculation is asked from a module of the project, as the calculate button does.
		SwingUtilities.invokeAndWait(() -> mainFrame.loadModule(mainFrame.getProject().getModules()[0]));
		SwingUtilities.invokeAndWait(() -> {});
		AtomicReference<String> outcome = new AtomicReference<>();
		// invokeLater leaves the probe thread free to look for the TaskDialog while
		// calculateAction runs.
		SwingUtilities.invokeLater(() -> {
			try
			{
				mainFrame.getInputPanel().calculateAction();
				// compareAndSet keeps "started" if the probe set it before calculateAction
				// returned.
				outcome.compareAndSet(null, "returned");
			}
			catch (LicenseException e)
			{
				outcome.set("refused");
			}
			catch (Throwable t)
			{
				outcome.set("error " + t);
			}
		});
		waitFor(() -> outcome.get() != null || findShowing(TaskDialog.class) != null);
		if (outcome.get() == null)
		{
			outcome.set("started");
			// The dialog is disposed without waiting, and the outcome stays "started".
			SwingUtilities.invokeLater(() -> findShowing(TaskDialog.class).dispose());
		}
		return outcome.get();
	}

	private static void save(MainFrame mainFrame) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				mainFrame.getProject().save();
			}
			catch (Exception e)
			{
				// The Runnable cannot throw a checked exception. invokeAndWait reports this one to
				// the caller as an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
	}

	private static void open(MainFrame mainFrame, File file) throws Exception
	{
		Project previous = mainFrame.getProject();
		SwingUtilities.invokeAndWait(() -> mainFrame.ouvrir(file));
		// Reopening the same file must give a new Project. The paths are compared as absolute
		// files, because every file here is made absolute.
		waitFor(() -> mainFrame.getProject() != null && mainFrame.getProject() != previous && file.equals(mainFrame.getProject().getFile().getAbsoluteFile()));
		// The load ends on the event thread: let it finish.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void write(Document document, File file) throws Exception
	{
		// Any existing file is overwritten.
		try (java.io.OutputStream out = Files.newOutputStream(file.toPath()))
		{
			new XMLOutputter().output(document, out);
		}
	}

	private static String modulesXML(File file) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		// Only the module elements are compared, so changes to root attributes do not count.
		for (Object module : new SAXBuilder().build(file).getRootElement().getChildren("module"))
			builder.append(new XMLOutputter().outputString((Element) module));
		return builder.toString();
	}

	private static Window findShowing(Class<? extends Window> type)
	{
		// Returns the first showing window of that type, or null.
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return window;
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 100 ms and throws IllegalStateException after 90 seconds.
		long end = System.currentTimeMillis() + 90_000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("Timed out");
			Thread.sleep(100);
		}
	}
}
