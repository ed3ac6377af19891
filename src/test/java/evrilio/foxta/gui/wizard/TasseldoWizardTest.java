/*
 * Tests the Tasseldo import wizard from start to finish, and the non-linear behaviour wizard. The
 * import tests run a probe through ProbeLauncher and compare the Properties it reports. The probe
 * saves a project file and starts the application on it. It then builds a Tasplaq plate and runs
 * the calculation tasks, switches to Tasseldo, drives the import wizard, and records what the
 * imported variant holds. The behaviour-wizard test opens its dialog directly over an empty soil
 * table, picks soil type 5, and reads the labels it shows.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.task.Content;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.ProbeLauncher;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataTableModel;
import evrilio.foxta.gui.task.CompressResultTask;
import evrilio.foxta.gui.task.DecodeResultTask;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.WriteInputFileTask;

/**
 * Tasseldo: the import button of the parameters panel opens TasseldoWizard on the calculated
 * Tasplaq variant of the project (its .tso and .inf result files) and fills the Tasseldo variant
 * with the plate's soil, loads and calculation point.
 */
class TasseldoWizardTest
{
	@Test
	void importsACalculatedTasplaqVariant() throws Exception
	{
		Properties result = ProbeLauncher.run("tasseldo-wizard", Probe.class);
		assertEquals("true", result.getProperty("okEnabled"));
		// The imported layer keeps the -10 m base given to the plate's layer, and its modulus of
		// 10000.
		assertEquals(-10.0, Double.parseDouble(result.getProperty("layerBase")), 1e-9);
		assertEquals(10000.0, Double.parseDouble(result.getProperty("layerYoung")), 1e-9);
		// each element of the plate mesh goes to the soil as triangular loads (a rectangle as two)
		assertEquals(result.getProperty("triangles"), result.getProperty("loads"));
		// The import yields exactly one calculation point.
		assertEquals("1", result.getProperty("points"));
	}

	/** The wizard reads the .tso of the project file chosen in it, not one of the open project. */
	@Test
	void importsTheVariantOfAnotherProject() throws Exception
	{
		Properties result = ProbeLauncher.run("tasseldo-wizard-other", OtherProjectProbe.class);
		assertEquals(-10.0, Double.parseDouble(result.getProperty("layerBase")), 1e-9);
		assertEquals(result.getProperty("triangles"), result.getProperty("loads"));
	}

	/** Type 5 (overconsolidated clays, silts and marls) has a curve of its own: k0 1.67, epsilon0 4e-2. */
	@Test
	void nonLinearBehaviorWizardGivesType5ItsOwnCoefficients() throws Exception
	{
		// The wizard is created on the event thread over an empty soil list; waitShowing then
		// blocks this thread until the dialog is on screen.
		WizardDialogs.open(() -> SwingUtilities.invokeLater(() -> new TasseldoNonLinearBehaviorWizard(
				new XTable(new StandardDataTableModel<SoilLayer>(new SmartList<>(), () -> 0)), new DefaultWizardDataBank())));
		TasseldoNonLinearBehaviorWizard wizard = WizardDialogs.waitShowing(TasseldoNonLinearBehaviorWizard.class);
		List<String> texts = new ArrayList<>();
		// The type is chosen and the labels are read in one event-thread step, then the dialog is
		// disposed so the test can end.
		WizardDialogs.onEdt(() -> {
			WizardDialogs.find(wizard.getContentPane(), JComboBox.class).get(0).setSelectedItem(TasseldoSoilType._5);
			for (JLabel label : WizardDialogs.find(wizard.getContentPane(), JLabel.class))
				texts.add(label.getText());
			wizard.dispose();
		});
		// The values are compared with the wizard's own formatters, so the check does not depend
		// on the decimal separator.
		assertTrue(texts.contains(GUIFactory.DECIMAL_FORMATTER_00.valueToString(1.67)), texts.toString());
		assertTrue(texts.contains(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(4e-2)), texts.toString());
	}

	public static class OtherProjectProbe
	{
		public static void main(String[] args) throws Exception
		{
			// Same scenario as Probe, but the open project is moved to another file before the
			// import.
			ProbeLauncher.report(args[0], result -> Probe.run(result, true));
		}
	}

	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			// args[0] is handed to ProbeLauncher.report, which receives the Properties filled by
			// run.
			ProbeLauncher.report(args[0], result -> run(result, false));
		}

		/**
		 * A 4 m x 4 m plate under 20 kPa on one layer from 0 down to -10 m (E 10 MPa). With
		 * otherProject, the open project then moves to another file (its results stay with the
		 * first) and the wizard is pointed at the first file.
		 */
		static void run(Properties result, boolean otherProject) throws Exception
		{
			// The file is resolved against the working directory, and the same absolute path is
			// chosen in the wizard later.
			File projectFile = new File("import.f4p").getAbsoluteFile();
			new StandardProject(projectFile, "Import", "Affaire", "", Project.DATE_FORMAT.format(new Date()), new int[] {1, 2, 0}, new LocalDatabase()).save();
			Launcher.main(new String[] {projectFile.getPath()});
			// Polls up to 600 times at 100 ms, about 60 s, until the main frame exists and has
			// loaded the project.
			for (int i = 0; i < 600 && (MainFrame.getMainFrame() == null || MainFrame.getMainFrame().getProject() == null); i++)
				Thread.sleep(100);
			TasplaqVariant plate = Tasplaq.getModule().getCurrentVariant();
			// The plate is edited on the event thread, and invokeAndWait makes sure the edits are
			// finished before the tasks read the variant.
			SwingUtilities.invokeAndWait(() -> {
				plate.getTerrain().addSoilLayerAtCotation(-10.0);
				SoilLayer soil = plate.getTerrain().getSoilLayerAt(0);
				soil.setYoungModulus(10000.0);
				soil.setPoissonCoefficient(0.3);
				StandardDistributedLoad load = new StandardDistributedLoad();
				load.densityProperty().set(20.0);
				StandardMaterial material = new StandardMaterial();
				material.youngModulusProperty().set(3.0E7);
				material.poissonCoefficientProperty().set(0.2);
				material.thicknessProperty().set(0.5);
				// One 4 m x 4 m rectangle per role, so the concrete slab and the 20 kPa load cover
				// the same area.
				for (Role role : new Role[] {material, load})
				{
					StandardRectangle rectangle = new StandardRectangle();
					rectangle.widthProperty().set(4.0);
					rectangle.heightProperty().set(4.0);
					AloneEntity entity = new AloneEntity();
					entity.setRole(role);
					entity.setGeometry(rectangle);
					plate.entitiesProperty().add(entity);
				}
			});
			// the calculation dialog's tasks, off the event thread
			for (SimpleTask task : new SimpleTask[] {new WriteInputFileTask(plate, true), new KernelTask(plate), new CompressResultTask(plate), new DecodeResultTask(plate)})
			{
				// The tasks need a whiteboard but their output is not checked, so every callback
				// does nothing.
				task.setWhiteboard(new Whiteboard()
				{
					public void addContent(Content content)
					{
					}

					public void setVariableText(VariableText.Key key, String value)
					{
					}

					public void dryInk()
					{
					}
				});
				// Each task runs to completion on this thread before the next starts: input file,
				// kernel, compression, then decoding.
				task.run();
			}
			// Expected load count: each rectangle of mesh2 counts as two triangles (16 rectangles
			// give 32), otherwise the triangles of mesh1.
			result.setProperty("triangles", String.valueOf(plate.mesh2 != null ? 2 * plate.mesh2.getRectangles().size() : plate.mesh1.getTriangles().size()));

			if (otherProject)
				SwingUtilities.invokeAndWait(() -> {
					try
					{
						// setFile can throw IOException, which a Runnable cannot declare, so it is
						// rethrown unchecked.
						MainFrame.getMainFrame().getProject().setFile(new File("other.f4p").getAbsoluteFile());
					}
					catch (IOException e)
					{
						throw new RuntimeException(e);
					}
				});
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().loadModule(Tasseldo.getModule()));
			// A fixed pause gives the Tasseldo module time to finish loading before its button is
			// searched for.
			Thread.sleep(2000);
			// The click is queued with invokeLater inside invokeAndWait, so this thread is
			// released even if the click opens a modal dialog that holds the event thread.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.invokeLater(() -> WizardDialogs.button(MainFrame.getMainFrame().getContentPane(), JButton.class,
					Resource.getLabel("importer_projet_tasseldo") + "...").doClick()));
			TasseldoWizard wizard = WizardDialogs.waitShowing(TasseldoWizard.class);
			if (otherProject)
			{
				// The click is queued so that chooseFile, on this thread, can work the file dialog
				// it opens and pick the first project file.
				SwingUtilities.invokeLater(() -> WizardDialogs.button(wizard.getContentPane(), JButton.class, Resource.getLabel("btn_suspension")).doClick());
				WizardDialogs.chooseFile(projectFile);
			}
			WizardDialogs.onEdt(() -> {
				// Selects the first variant, records whether OK is enabled at that point, then
				// confirms.
				WizardDialogs.find(wizard.getContentPane(), JList.class).get(0).setSelectedIndex(0);
				JButton ok = WizardDialogs.button(wizard.getContentPane(), JButton.class, Resource.getLabel("btn_ok"));
				result.setProperty("okEnabled", String.valueOf(ok.isEnabled()));
				ok.doClick();
			});
			// A fixed pause lets the import finish before the variant is read.
			Thread.sleep(2000);
			// The imported variant is read on the event thread, where the wizard wrote it.
			SwingUtilities.invokeAndWait(() -> {
				TasseldoVariant imported = Tasseldo.getModule().getCurrentVariant();
				result.setProperty("layerBase", String.valueOf(imported.getTerrain().getCotationAt(0)));
				result.setProperty("layerYoung", String.valueOf(imported.getTerrain().getSoilLayerAt(0).getYoungModulus()));
				result.setProperty("loads", String.valueOf(imported.entitiesProperty().stream().count()));
				result.setProperty("points", String.valueOf(imported.calculationPointsProperty().get().getCalculationPointCount()));
			});
		}
	}
}
