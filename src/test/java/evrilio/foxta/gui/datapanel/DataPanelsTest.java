package evrilio.foxta.gui.datapanel;

import evrilio.foxta.gui.ProbeLauncher;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.common.GraphicalBounds;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;

/**
 * The data entry job of every module a project can hold: the program is started
 * through Launcher in its own JVM on a project holding these modules; {@link Probe} opens each
 * module as the module bar does (MainFrame.loadModule, which builds the VariantPanel from the
 * variant's preparator), enters a value in a spinner of its data panels, and reads back
 * what the variant and the panels' isCorrectlyFilled say.
 */
public class DataPanelsTest
{
	private static Properties result;

	@BeforeAll
	static void openModules() throws Exception
	{
		result = ProbeLauncher.run("data-panels", Probe.class);
	}

	private static void assertModule(String module, String panels)
	{
		assertNull(result.getProperty(module + ".failure"), module + ": " + result.getProperty(module + ".failure"));
		assertEquals(panels, result.getProperty(module + ".panels"), module);
		// a value entered in a panel reaches the variant, which counts the change
		assertEquals("true", result.getProperty(module + ".modified"), module);
		// a new variant lacks required data (soil layers, entities...): a tab says so, the variant is not ready
		assertEquals("false", result.getProperty(module + ".ready"), module);
	}

	@Test
	void fondsup()
	{
		assertModule("Fondsup", "FondsupParametersDataPanel=false FondsupSoilDataPanel=false FondsupLoadDataPanel=false");
		assertEquals(result.getProperty("Fondsup.entered"), result.getProperty("Fondsup.pasCalcul"));
	}

	@Test
	void taspie()
	{
		assertModule("Taspie", "TaspieParametersDataPanel=true TaspieSoilDataPanel=false TaspiePileDataPanel=true TaspieSoilAndPileDataPanel=false TaspieSettlementDataPanel=true TaspieCalculationParametersDataPanel=true");
		// the parameters tab, filled on a new variant, is not once its title is emptied
		assertEquals("false ''", result.getProperty("Taspie.titleCleared"));
	}

	@Test
	void tasplaq()
	{
		assertModule("Tasplaq", "TasplaqParametersDataPanel=true TasplaqSoilDataPanel=true TasplaqEntityDataPanel=false TasplaqMeshDataPanel=true");
	}

	@Test
	void piecoef()
	{
		assertModule("Piecoef", "PiecoefParametersDataPanel=false PiecoefSoilAndPileDataPanel=false PiecoefLoadDataPanel=true PiecoefSoilDeformingDataPanel=true");
	}

	@Test
	void fondprof()
	{
		assertModule("Fondprof", "FondprofParametersDataPanel=false FondprofSoilDataPanel=false FondprofCriteriaDataPanel=false");
	}

	@Test
	void semiprof()
	{
		assertModule("Semiprof", "SemiprofParametersDataPanel=true SemiprofSoilDataPanel=false SemiprofLoadDataPanel=false");
	}

	@Test
	void tasseldo()
	{
		assertModule("Tasseldo", "TasseldoParametersDataPanel=true TasseldoSoilDataPanel=false TasseldoSoilBehaviorDataPanel=true TasseldoEntityLoadDataPanel=true TasseldoConsolidationDataPanel=true TasseldoCalculationPointDataPanel=false");
		// the top views of the consolidation and load tabs, with no load, span the unit square and a calculation point at (5, 7)
		assertEquals("0.0 5.0 0.0 7.0", result.getProperty("Tasseldo.TasseldoConsolidationDataPanel.topView"));
		assertEquals("0.0 5.0 0.0 7.0", result.getProperty("Tasseldo.TasseldoEntityLoadDataPanel.topView"));
	}

	@Test
	void groupie()
	{
		assertModule("Groupie", "GroupiePileDataPanel=true GroupiePlusPileDataPanel=true GroupiePlusSoilDataPanel=false GroupiePlusSoilDeformingDataPanel=true GroupieSockLoadDataPanel=true");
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
			File projectFile = new File("saisie.f4p").getAbsoluteFile();
			new StandardProject(projectFile, "Saisie", "Affaire 10", "", Project.DATE_FORMAT.format(new Date()), new int[] {5, 1, 2, 4, 7, 6, 8, 0}, new LocalDatabase()).save();
			Launcher.main(new String[] {projectFile.getPath()});
			waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
					&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
			Project project = MainFrame.getMainFrame().getProject();
			for (Module<?> module : project.getModules())
			{
				String name = module.getClass().getSimpleName();
				MainFrame.getMainFrame().loadModule(module);
				waitFor(() -> MainFrame.getMainFrame().getInputPanel().getCurrentModule() == module);
				SwingUtilities.invokeAndWait(() -> {
					try
					{
						probe(result, name);
					}
					catch (Throwable t)
					{
						java.io.StringWriter trace = new java.io.StringWriter();
						t.printStackTrace(new java.io.PrintWriter(trace));
						result.setProperty(name + ".failure", trace.toString());
					}
				});
			}
		}

		/**
		 * Lists the module's data panels with their isCorrectlyFilled, then enters in the first
		 * number spinner of the first panel holding one its next value.
		 */
		private static void probe(Properties result, String name)
		{
			VariantPanel variantPanel = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
			Variant<?> variant = variantPanel.getVariant();
			StringBuilder panels = new StringBuilder();
			for (int i = 0; i < variantPanel.getDataPanelCount(); i++)
			{
				DataPanel<?> dataPanel = variantPanel.getDataPanelAt(i);
				panels.append(dataPanel.getClass().getSimpleName()).append('=').append(dataPanel.isCorrectlyFilled()).append(' ');
			}
			result.setProperty(name + ".panels", panels.toString().trim());
			result.setProperty(name + ".ready", String.valueOf(variantPanel.isReadyForCalculation()));
			long before = variant.getModificationCount();
			JSpinner spinner = null;
			for (int i = 0; spinner == null; i++)
				spinner = firstSpinner((Container) variantPanel.getDataPanelAt(i));
			Object next = spinner.getModel().getNextValue();
			spinner.setValue(next);
			result.setProperty(name + ".entered", String.valueOf(next));
			result.setProperty(name + ".modified", String.valueOf(variant.getModificationCount() > before));
			if (variant instanceof FondsupVariant)
				result.setProperty(name + ".pasCalcul", String.valueOf(((FondsupVariant) variant).getPasCalcul()));
			if (variant instanceof TasseldoVariant)
			{
				((TasseldoVariant) variant).calculationPointsProperty().get().addCalculationPoint(new StandardCalculationPoint(5, 7, 0));
				for (int i = 0; i < variantPanel.getDataPanelCount(); i++)
					if (variantPanel.getDataPanelAt(i) instanceof TasseldoConsolidationDataPanel || variantPanel.getDataPanelAt(i) instanceof TasseldoEntityLoadDataPanel)
					{
						GraphicalBounds bounds = variantPanel.getDataPanelAt(i).getCoordinateSystemInfo(ViewType.GLOBAL_TOP_REAL_VIEW, object -> true).getGraphicalBounds();
						result.setProperty(name + "." + variantPanel.getDataPanelAt(i).getClass().getSimpleName() + ".topView", bounds.getXMin() + " " + bounds.getXMax() + " " + bounds.getYMin() + " " + bounds.getYMax());
					}
			}
			if (variant instanceof TaspieVariant)
			{
				// the calculation title, required, emptied by the user in its field
				JTextField title = firstTextField((Container) variantPanel.getDataPanelAt(0));
				title.setText("");
				title.dispatchEvent(new KeyEvent(title, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
				result.setProperty(name + ".titleCleared", variantPanel.getDataPanelAt(0).isCorrectlyFilled() + " '" + ((TaspieVariant) variant).getCalculationTitle() + "'");
			}
		}

		private static JTextField firstTextField(Container root)
		{
			for (Component component : root.getComponents())
			{
				if (component instanceof JTextField && !(component instanceof JFormattedTextField))
					return (JTextField) component;
				if (component instanceof Container)
				{
					JTextField found = firstTextField((Container) component);
					if (found != null)
						return found;
				}
			}
			return null;
		}

		private static JSpinner firstSpinner(Container root)
		{
			for (Component component : root.getComponents())
			{
				if (component instanceof JSpinner && component.isEnabled() && ((JSpinner) component).getModel() instanceof SpinnerNumberModel)
					return (JSpinner) component;
				if (component instanceof Container)
				{
					JSpinner found = firstSpinner((Container) component);
					if (found != null)
						return found;
				}
			}
			return null;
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
