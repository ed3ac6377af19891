package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.Batch;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.ProbeLauncher;
import jxl.Workbook;

/**
 * Tools on results: Tasplaq's deshomogenization wizard and the Groupie+ batch export.
 */
class ResultToolsTest
{
	@Test
	void theDeshomogenizationWizardShowsTheYoungModulusInScientificNotationOnly() throws Exception
	{
		// Formatted before the wizard opens, to check afterwards that the shared formatter kept
		// its pattern.
		String thickness = GUIFactory.DECIMAL_FORMATTER_00.format(0.5);
		List2<Double[]> rows = new SmartList<>();
		rows.add(new Double[] {0.0, 0.0, 10.0, 5.0, 0.8, 1.0E4, 0.3});
		Thread thread = WizardDialogs.open(() -> new DeshomogenizationWizard(rows));
		DeshomogenizationWizard wizard = WizardDialogs.waitShowing(DeshomogenizationWizard.class);
		AtomicReference<String> young = new AtomicReference<>();
		WizardDialogs.onEdt(() -> {
			// The Young modulus spinner is the third one found.
			JSpinner youngSpinner = WizardDialogs.find(wizard, JSpinner.class).get(2);
			youngSpinner.setValue(60000.0);
			// The text is read before dispose, while the editor still exists.
			young.set(((JSpinner.DefaultEditor) youngSpinner.getEditor()).getTextField().getText());
			wizard.dispose();
		});
		thread.join(10_000);
		// The expected text uses the formatter's symbols, so the decimal separator matches its
		// locale.
		assertEquals(new DecimalFormat("0.0E0", GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols()).format(60000.0), young.get());
		// the other spinners of the same formatter keep its pattern
		assertEquals(thickness, GUIFactory.DECIMAL_FORMATTER_00.format(0.5));
	}

	@Test
	void theGroupiePlusBatchWritesAReadablePileWorkbookForEachVariant() throws Exception
	{
		Properties result = ProbeLauncher.run("batch", BatchProbe.class);
		assertEquals("2", result.getProperty("pile1"));
		assertEquals("2", result.getProperty("pile2"));
	}

	/**
	 * Runs in its own JVM, in the scratch working folder where the batch writes: starts the
	 * program on a Groupie project of two Groupie+ variants (two piles and a load each), runs the
	 * batch of the module, then reads the pile count of each batch_pile_N.xls.
	 */
	public static class BatchProbe
	{
		public static void main(String[] args) throws Exception
		{
			ProbeLauncher.report(args[0], result -> {
				File projectFile = new File("batch.f4p").getAbsoluteFile();
				new StandardProject(projectFile, "Batch", "Affaire 21", "", Project.DATE_FORMAT.format(new Date()), new int[] {7}, new LocalDatabase()).save();
				Launcher.main(new String[] {projectFile.getPath()});
				// Waits at most 90 s for the main frame and its project, then fails.
				for (long end = System.currentTimeMillis() + 90_000; MainFrame.getMainFrame() == null || MainFrame.getMainFrame().getProject() == null;)
					if (System.currentTimeMillis() > end)
						throw new IllegalStateException("Timed out");
					else
						Thread.sleep(100);
				Groupie groupie = (Groupie) MainFrame.getMainFrame().getProject().getModules()[0];
				AtomicReference<Exception> failure = new AtomicReference<>();
				// Everything runs on the event thread; the batch's exception is kept and thrown
				// afterwards, since this lambda cannot throw it.
				SwingUtilities.invokeAndWait(() -> {
					// A second variant, so the batch writes one workbook for each of the two.
					groupie.addVariant(groupie.createVariant());
					for (int i = 0; i < 2; i++)
					{
						GroupieVariant variant = groupie.getVariantAt(i);
						WizardDialogs.twoPilesOneLoad(variant, true);
					}
					try
					{
						new Batch(groupie).execute();
					}
					catch (Exception e)
					{
						failure.set(e);
					}
				});
				if (failure.get() != null)
					throw failure.get();
				for (int n = 1; n <= 2; n++)
				{
					try
					{
						Workbook workbook = Workbook.getWorkbook(new File("batch_pile_" + n + ".xls"));
						// Cell (1, 1) of the first sheet holds the pile count; a read failure is
						// stored as text so the assertion shows it.
						result.setProperty("pile" + n, workbook.getSheet(0).getCell(1, 1).getContents());
						workbook.close();
					}
					catch (Exception e)
					{
						result.setProperty("pile" + n, e.toString());
					}
				}
			});
		}
	}
}
