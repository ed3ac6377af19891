package evrilio.foxta.gui.resultpanel;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.data.Range;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.Content;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.TasseldoTSCSDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.task.DecodeResultTask;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.WriteInputFileTask;

/**
 * The result display job, on Fondsup and Fondprof: the program is started through Launcher in its own JVM, in
 * a scratch working folder with the kernel stand-ins first on PATH; {@link Probe} calculates the
 * new variants (Fondsup with one load), gives their decoders to MainFrame.setResultPanelFor as the calculation
 * dialog does, and reads what the result panels show; then counts one more modification of the
 * Fondsup variant and gives the same decoders again, which must warn that the results are stale;
 * last builds the Tasseldo settlements-by-date panel on decoded settlements.
 */
public class ResultPanelsTest
{
	private static Properties result;

	@BeforeAll
	static void calculateAndShow() throws Exception
	{
		result = ProbeLauncher.run("result-panels", Probe.class);
	}

	@Test
	void fondsupResultPanelShowsTheDecodedValues()
	{
		assertEquals("ok", result.getProperty("tasks"));
		assertEquals(FondsupResultPanel.class.getSimpleName(), result.getProperty("panel"));
		assertEquals("true", result.getProperty("shown"), "vd " + result.getProperty("value") + " in " + result.getProperty("cells"));
		// results as fresh as the variant: no warning
		assertEquals("none", result.getProperty("freshWarning"));
	}

	@Test
	void fondprofResultPanelShowsTheDecodedValues()
	{
		assertEquals("ok", result.getProperty("Fondprof.tasks"));
		assertEquals(FondprofResultPanel.class.getSimpleName(), result.getProperty("Fondprof.panel"));
		assertEquals("true", result.getProperty("Fondprof.shown"), "z " + result.getProperty("Fondprof.value") + " in " + result.getProperty("Fondprof.cells"));
	}

	@Test
	void resultsOfAnEarlierModcountAreShownWithAWarning()
	{
		// the label with the modcount of the results and the one of the variant
		assertEquals(result.getProperty("staleLabel"), result.getProperty("staleWarning"));
		assertEquals(FondsupResultPanel.class.getSimpleName(), result.getProperty("stalePanel"));
	}

	@Test
	void tasseldoSettlementsOfASingleConsolidationDateAreCharted()
	{
		// a run with the final time alone set: one time, a flat range for the logarithmic time axis
		assertEquals("90.0 110.0", result.getProperty("Tasseldo.singleTime"));
	}

	/**
	 * Runs in its own JVM in the scratch working folder; writes what it saw as properties into the
	 * file named by its first argument (System.out goes to the program's log).
	 */
	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			ProbeLauncher.report(args[0], result -> run(result));
		}

		private static void run(Properties result) throws Exception
		{
			File projectFile = new File("resultats.f4p").getAbsoluteFile();
			new StandardProject(projectFile, "Resultats", "Affaire 12", "", Project.DATE_FORMAT.format(new Date()), new int[] {5, 6, 0}, new LocalDatabase()).save();
			Launcher.main(new String[] {projectFile.getPath()});
			waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
					&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
			// Fondprof first: edits are counted on the variant of the module shown, here Fondsup
			FondprofVariant fondprof = (FondprofVariant) MainFrame.getMainFrame().getProject().getModule(1).getCurrentVariant();
			fondprof.getPile().setPileClass(EC7PileClass._1);
			fondprof.getPile().setPileCategory(EC7PileCategory._1);
			result.setProperty("Fondprof.tasks", runTasks(fondprof));
			DecoderSet fondprofDecoders = fondprof.getResultManager().getDecoders(null, new ProgressMonitor(new AtomicBoolean()));
			// the deepest calculation level (the new variant has no soil: its forces are 0)
			double[] z = fondprofDecoders.getDecoder(FondprofSCIDecoder.class).getZ();
			show(result, "Fondprof.", fondprof, fondprofDecoders, z[z.length - 1]);

			FondsupVariant variant = (FondsupVariant) MainFrame.getMainFrame().getProject().getModule(0).getCurrentVariant();
			variant.removeAllChargements();
			variant.addChargement(1000, 0, 0, 0, 0, 1, Combination.ELS_CARACTERISTIQUES);
			result.setProperty("tasks", runTasks(variant));
			DecoderSet decoders = variant.getResultManager().getDecoders(null, new ProgressMonitor(new AtomicBoolean()));
			// the design vertical load of the combination (no soil: the bearing capacities are 0)
			double vd = decoders.getDecoder(FondSupRes01Decoder.class).getResult(0).getVd();

			show(result, "", variant, decoders, vd);
			result.setProperty("freshWarning", warning(false));

			ResultPanel freshPanel = MainFrame.getMainFrame().getResultPanel();
			variant.incrementModificationCount();
			result.setProperty("staleLabel", Resource.getLabel("resultats_perimes", new String[] { "%1", "" + (variant.getModificationCount() - 1), "%2", "" + variant.getModificationCount() }));
			SwingUtilities.invokeLater(() -> MainFrame.getMainFrame().setResultPanelFor(variant, decoders, false));
			result.setProperty("staleWarning", warning(true));
			// the modal warning closed, setResultPanelFor goes on with the panel
			for (int i = 0; i < 100 && MainFrame.getMainFrame().getResultPanel() == freshPanel; i++)
				Thread.sleep(50);
			result.setProperty("stalePanel", MainFrame.getMainFrame().getResultPanel().getClass().getSimpleName());

			// the settlements by date of one point and layer (and all layers) at a single time, 100 days
			TasseldoVariant tasseldo = (TasseldoVariant) MainFrame.getMainFrame().getProject().getModule(2).getCurrentVariant();
			ByteBuffer tscs = ByteBuffer.allocate(4 + 2 * 32).order(ByteOrder.LITTLE_ENDIAN).putInt(2);
			for (int layer = 1; layer <= 2; layer++)
				tscs.putInt(1).putInt(layer).putDouble(100).putDouble(5).putDouble(80);
			DecoderSet tasseldoDecoders = new DefaultDecoderSet().add(new TasseldoTSCSDecoder(new ByteArrayInputStream(tscs.array())));
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					TasseldoConsolidationSettlementPanel panel = new TasseldoConsolidationSettlementPanel(new JButton(), tasseldo, tasseldoDecoders);
					for (Component component : panel.getComponents())
						if (component instanceof CurvePanel)
						{
							Range range = ((CurvePanel) component).getChart().getXYPlot().getDomainAxis().getRange();
							result.setProperty("Tasseldo.singleTime", range.getLowerBound() + " " + range.getUpperBound());
						}
				}
				catch (RuntimeException e)
				{
					result.setProperty("Tasseldo.singleTime", e.toString());
				}
			});
		}

		/**
		 * Gives the decoders to setResultPanelFor on the event thread, and tells whether a table
		 * of the result panel shows the value.
		 */
		private static void show(Properties result, String prefix, Variant<?> variant, DecoderSet decoders, double value) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().setResultPanelFor(variant, decoders, false));
			Container panel = (Container) MainFrame.getMainFrame().getResultPanel();
			result.setProperty(prefix + "panel", panel.getClass().getSimpleName());
			StringBuilder cells = new StringBuilder();
			boolean shown = false;
			for (JTable table : tables(panel))
				for (int row = 0; row < table.getRowCount(); row++)
					for (int column = 0; column < table.getColumnCount(); column++)
					{
						Object cell = table.getValueAt(row, column);
						cells.append(cell).append(' ');
						shown |= cell instanceof Number && ((Number) cell).doubleValue() == value;
					}
			result.setProperty(prefix + "value", String.valueOf(value));
			result.setProperty(prefix + "cells", cells.toString());
			result.setProperty(prefix + "shown", String.valueOf(shown));
		}

		/** The message of the option dialog showing (closed then), or "none". */
		private static String warning(boolean wait) throws Exception
		{
			for (int i = 0; i < (wait ? 200 : 10); i++)
			{
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						for (JOptionPane pane : optionPanes(window))
						{
							String message = String.valueOf(pane.getMessage());
							SwingUtilities.invokeAndWait(window::dispose);
							return message;
						}
				Thread.sleep(50);
			}
			return "none";
		}

		private static java.util.List<JOptionPane> optionPanes(Container root)
		{
			java.util.List<JOptionPane> found = new java.util.ArrayList<>();
			for (Component component : root.getComponents())
			{
				if (component instanceof JOptionPane)
					found.add((JOptionPane) component);
				else if (component instanceof Container)
					found.addAll(optionPanes((Container) component));
			}
			return found;
		}

		private static java.util.List<JTable> tables(Container root)
		{
			java.util.List<JTable> found = new java.util.ArrayList<>();
			for (Component component : root.getComponents())
			{
				if (component instanceof JTable)
					found.add((JTable) component);
				if (component instanceof Container)
					found.addAll(tables((Container) component));
			}
			return found;
		}

		/** The three tasks of the calculation dialog, in its order; "ok" or the first error. */
		private static String runTasks(Variant<?> variant)
		{
			for (SimpleTask task : new SimpleTask[] {new WriteInputFileTask(variant, true), new KernelTask(variant), new DecodeResultTask(variant)})
			{
				StringBuilder text = new StringBuilder();
				task.setWhiteboard(new Whiteboard()
				{
					public void addContent(Content content)
					{
						text.append(content).append(" | ");
					}

					public void setVariableText(VariableText.Key key, String value)
					{
					}

					public void dryInk()
					{
					}
				});
				task.run();
				if (task.isOnError() || !task.isFinished())
					return task.getClass().getSimpleName() + ": " + text;
			}
			return "ok";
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
}
