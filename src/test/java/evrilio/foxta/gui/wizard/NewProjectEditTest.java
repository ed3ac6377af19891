/*
 * Starts the program through ProbeLauncher and checks the Properties the probe reports. The probe
 * launches the program with no file, closes the project loader, opens File > New, fills in the new
 * project wizard with Fondprof and Groupie, and waits for the project to load. It then reads the
 * project's modified flag before and after adding a Fondprof soil layer. Each read and edit runs
 * on the event thread.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.ProbeLauncher;
import evrilio.foxta.gui.ProjectLoader;

/**
 * File > New of the main window with Fondprof and Groupie (no Taspie): the new project opens
 * unmodified, and an edit after it (a Fondprof layer) marks it modified.
 */
class NewProjectEditTest
{
	@Test
	void anEditOfTheNewProjectMarksItModified() throws Exception
	{
		// Runs Probe under the name new-project-edit and returns the properties it set.
		Properties result = ProbeLauncher.run("new-project-edit", Probe.class);
		assertEquals("false", result.getProperty("modifiedAfterCreation"));
		assertEquals("true", result.getProperty("modifiedAfterEdit"));
	}

	public static class Probe
	{
		public static void main(String[] args) throws Exception
		{
			ProbeLauncher.report(args[0], result -> run(result));
		}

		static void run(Properties result) throws Exception
		{
			Launcher.main(new String[0]);
			ProjectLoader loader = WizardDialogs.waitShowing(ProjectLoader.class);
			// Disposes of the loader shown at start so that the main window takes the clicks that
			// follow.
			WizardDialogs.onEdt(loader::dispose);
			MainFrame mainFrame = MainFrame.getMainFrame();

			// File > New: the File button opens its menu on a press, then its New item.
			JButton file = WizardDialogs.button(mainFrame.getContentPane(), JButton.class, Resource.getLabel("menu_fichier"));
			// Sends a left-button press at (5, 5) on the File button on the event thread; the
			// press opens the popup, which is then taken as the first element of the menu
			// selection path.
			WizardDialogs.onEdt(() -> file.dispatchEvent(new MouseEvent(file, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// Queued rather than waited on, so this thread can go on to wait for the wizard while
			// it is shown.
			SwingUtilities.invokeLater(() -> WizardDialogs.button(menu, JMenuItem.class, Resource.getLabel("menu_nouveau")).doClick());

			NewProjectWizard wizard = WizardDialogs.waitShowing(NewProjectWizard.class);
			WizardDialogs.onEdt(() -> {
				// The text fields are taken by position: the file path, the title, then the third
				// field.
				List<JTextField> fields = WizardDialogs.find(wizard, JTextField.class);
				fields.get(0).setText(new File("nouveau").getAbsolutePath());
				fields.get(1).setText("Titre");
				fields.get(2).setText("A-12");
				WizardDialogs.button(wizard, JToggleButton.class, Resource.getLabel("FONDPROF")).doClick();
				WizardDialogs.button(wizard, JToggleButton.class, Resource.getLabel("GROUPIE+")).doClick();
				WizardDialogs.button(wizard, JButton.class, Resource.getLabel("btn_ok")).doClick();
			});
			// Polls at most 600 times, 100 ms apart (about a minute), until a project is set and
			// the wizard has closed.
			for (int i = 0; i < 600 && (mainFrame.getProject() == null || wizard.isShowing()); i++)
				Thread.sleep(100);
			// The module load is queued on the event thread: let it finish.
			WizardDialogs.onEdt(() -> {});
			// Read only after the queued module load has run, so the flag reflects the finished
			// creation.
			WizardDialogs.onEdt(() -> result.setProperty("modifiedAfterCreation", String.valueOf(mainFrame.getProject().isModified())));

			// The edit runs on the event thread, like every other change to the model.
			WizardDialogs.onEdt(() -> Fondprof.getModule().getCurrentVariant().getTerrain().addSoilLayerAtCotation(-5.0));
			WizardDialogs.onEdt(() -> result.setProperty("modifiedAfterEdit", String.valueOf(mainFrame.getProject().isModified())));
		}
	}
}
