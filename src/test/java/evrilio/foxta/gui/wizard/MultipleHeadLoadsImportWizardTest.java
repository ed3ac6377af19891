package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.common.task.Content;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.VariableText;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.ProbeLauncher;
import evrilio.foxta.gui.datapanel.PiecoefLoadDataPanel;
import evrilio.foxta.gui.task.CompressResultTask;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.WriteInputFileTask;

/**
 * Piecoef: the Groupie button of the load panel opens MultipleHeadLoadsImportWizard, which lists
 * the .chg files in the .f4r of the Groupie project chosen in it and adds (or puts in place of)
 * the head loads the T M lines of the chosen one.
 */
class MultipleHeadLoadsImportWizardTest
{
	/**
	 * Labels are loaded in French before the test builds the expected texts from them.
	 */
	static
	{
		Resource.initialize(Launcher.LABEL_BUNDLE, Locale.FRENCH);
	}

	@Test
	void importsAFamilysHeadLoadsFromACalculatedGroupieProject() throws Exception
	{
		// Starts the whole program in the probe and gets back the properties it sets.
		Properties result = ProbeLauncher.run("head-loads-wizard", Probe.class);
		// the case is the serial of the Groupie variant, in the name of the file as in the container
		String listed = Resource.getLabel("cas") + " " + result.getProperty("serial") + " (" + Resource.getLabel("famille") + " A ";
		assertEquals(listed + Resource.getLabel("selon_ox") + ")", result.getProperty("xListed"));
		// The existing load 1 2 is kept and the two X lines follow it, each as T M.
		assertEquals("1.0 2.0; 100.0 20.0; 150.0 -30.0; ", result.getProperty("added"));
		assertEquals(listed + Resource.getLabel("selon_oy") + ")", result.getProperty("yListed"));
		// In replace mode only the Y line is left.
		assertEquals("-50.0 5.0; ", result.getProperty("replaced"));
	}

	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			ProbeLauncher.report(args[0], Probe::run);
		}

		/**
		 * Calculates a Groupie variant of two family A piles, its head loads by axis written beside
		 * the kernel's other results as the kernel names them, and packs them into groupie.f4r; the
		 * open project then moves to another file, whose Piecoef variant (family A, one head load)
		 * imports the X file added to its loads, then the Y file in place of them.
		 */
		static void run(Properties result) throws Exception
		{
			File groupieFile = new File("groupie.f4p").getAbsoluteFile();
			new StandardProject(groupieFile, "Groupie", "Affaire", "", Project.DATE_FORMAT.format(new Date()), new int[] {7, 4}, new LocalDatabase()).save();
			Launcher.main(new String[] {groupieFile.getPath()});
			// Waits up to 60 s (600 × 100 ms) for the main frame and its project.
			for (int i = 0; i < 600 && (MainFrame.getMainFrame() == null || MainFrame.getMainFrame().getProject() == null); i++)
				Thread.sleep(100);
			GroupieVariant groupie = Groupie.getModule().getCurrentVariant();
			SwingUtilities.invokeAndWait(() -> {
				WizardDialogs.twoPilesOneLoad(groupie, false);
			});
			// The kernel needs the input file, and the .chg files are named after the kernel's
			// results.
			run(new WriteInputFileTask(groupie, true));
			run(new KernelTask(groupie));
			String gpi = GroupieResultManager.GPI.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, groupie);
			// Drops ".gpi" from the result name, so "x.gpi" in the temp folder gives the stem x
			// there.
			String stem = AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + gpi.substring(0, gpi.length() - ".gpi".length());
			// Two header lines, then one T and M line per load.
			Files.write(new File(stem + "_a_xx.chg").toPath(), Arrays.asList("GROUPIE", "Tue Mar  4 10:20:30 2025", "100\t20", "150\t-30"));
			Files.write(new File(stem + "_a_yy.chg").toPath(), Arrays.asList("GROUPIE", "Tue Mar  4 10:20:30 2025", "-50\t5"));
			// Compression comes after the .chg files are written, so they are packed into
			// groupie.f4r.
			run(new CompressResultTask(groupie));
			// The serial is the case number the wizard shows in the file's label.
			result.setProperty("serial", String.valueOf(groupie.getSerial()));

			PiecoefVariant piecoef = Piecoef.getModule().getCurrentVariant();
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					// Moves the open project to another file, so the Groupie file is read as a
					// separate project; setFile's checked exception cannot leave the lambda.
					MainFrame.getMainFrame().getProject().setFile(new File("piecoef.f4p").getAbsoluteFile());
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				piecoef.setFamily("A");
				piecoef.setMultipleHeadLoads(true);
				// One load to start, so adding and replacing give different lists.
				piecoef.addHeadLoad(1, 2);
				MainFrame.getMainFrame().loadModule(Piecoef.getModule());
			});
			// Gives the module load time to build the load panel.
			Thread.sleep(2000);
			result.setProperty("xListed", importFrom(groupieFile, "_a_xx.chg", false));
			result.setProperty("added", headLoads(piecoef));
			result.setProperty("yListed", importFrom(groupieFile, "_a_yy.chg", true));
			result.setProperty("replaced", headLoads(piecoef));
		}

		private static void run(SimpleTask task)
		{
			// Discards the task output, since nothing displays it here.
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
			task.run();
		}

		/**
		 * Clicks the Groupie button of the load panel, points the wizard at the project file, picks
		 * the listed file of that name ending, with replace or not, and clicks OK; gives the label
		 * of the picked file in the list.
		 */
		private static String importFrom(File projectFile, String ending, boolean replace) throws Exception
		{
			SwingUtilities.invokeAndWait(() -> {
				// The button is clicked later so that invokeAndWait returns before the modal
				// wizard blocks the event thread.
				for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++)
					if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof PiecoefLoadDataPanel)
						for (JButton button : WizardDialogs.find((PiecoefLoadDataPanel) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i), JButton.class))
							if (Resource.getLabel("assistant_groupie").equals(button.getToolTipText()))
								SwingUtilities.invokeLater(button::doClick);
			});
			MultipleHeadLoadsImportWizard wizard = WizardDialogs.waitShowing(MultipleHeadLoadsImportWizard.class);
			// The click is deferred because it opens a modal file chooser, which chooseFile then
			// answers.
			SwingUtilities.invokeLater(() -> WizardDialogs.button(wizard.getContentPane(), JButton.class, Resource.getLabel("btn_suspension")).doClick());
			WizardDialogs.chooseFile(projectFile);
			StringBuilder listed = new StringBuilder();
			WizardDialogs.onEdt(() -> {
				for (JList list : WizardDialogs.find(wizard.getContentPane(), JList.class))
					for (int i = 0; i < list.getModel().getSize(); i++)
						if (list.getModel().getElementAt(i) instanceof ImportResultFile && ((ImportResultFile) list.getModel().getElementAt(i)).getFileName().endsWith(ending))
						{
							list.setSelectedIndex(i);
							// The label is taken from the renderer, as the list shows it.
							listed.append(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
						}
				if (replace)
					WizardDialogs.button(wizard.getContentPane(), JRadioButton.class, Resource.getLabel("remplacer_deformee")).doClick();
				WizardDialogs.button(wizard.getContentPane(), JButton.class, Resource.getLabel("btn_ok")).doClick();
			});
			// Gives the import time to change the loads before they are read.
			Thread.sleep(1000);
			return listed.toString();
		}

		private static String headLoads(PiecoefVariant piecoef) throws Exception
		{
			StringBuilder loads = new StringBuilder();
			// Loads are read on the event thread, where the wizard changed them.
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < piecoef.getHeadLoadsCount(); i++)
					loads.append(piecoef.getHeadLoadAt(i).getT()).append(' ').append(piecoef.getHeadLoadAt(i).getM()).append("; ");
			});
			return loads.toString();
		}
	}
}
