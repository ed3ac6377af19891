package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.taspie.Taspie;

/**
 * File > New: the new-project wizard creates the project with the modules chosen in it.
 */
class NewProjectWizardTest
{
	@Test
	void createsTheProjectWithTheChosenModules(@TempDir Path dir) throws Exception
	{
		AtomicReference<NewProjectWizard> result = new AtomicReference<>();
		// The constructor returns only when the dialog closes, so the wizard is stored after it
		// and read after the join.
		Thread thread = WizardDialogs.open(() -> result.set(new NewProjectWizard()));
		NewProjectWizard wizard = WizardDialogs.waitShowing(NewProjectWizard.class);

		JButton ok = WizardDialogs.button(wizard, JButton.class, Resource.getLabel("btn_ok"));
		WizardDialogs.onEdt(() -> {
			List<JTextField> fields = WizardDialogs.find(wizard, JTextField.class);
			fields.get(0).setText(new File(dir.toFile(), "chantier").getPath());
			fields.get(1).setText("Titre");
			fields.get(2).setText("A-12");
		});
		// Title, business number and file are not enough: a module is needed.
		WizardDialogs.onEdt(() -> assertFalse(ok.isEnabled()));
		WizardDialogs.onEdt(() -> {
			// Taspie+ is toggled before Fondprof; the project below must hold them in that order,
			// with Taspie current.
			WizardDialogs.button(wizard, JToggleButton.class, Resource.getLabel("TASPIE+")).doClick();
			WizardDialogs.button(wizard, JToggleButton.class, Resource.getLabel("FONDPROF")).doClick();
		});
		WizardDialogs.onEdt(() -> assertTrue(ok.isEnabled()));
		WizardDialogs.onEdt(ok::doClick);
		thread.join(10_000);

		Project project = result.get().getProjet();
		assertEquals("Titre", project.getTitle());
		assertEquals("A-12", project.getBusinessNumber());
		// The .f4p extension is added to the typed name.
		assertEquals(new File(dir.toFile(), "chantier.f4p").getAbsolutePath(), project.getFile().getAbsolutePath());
		assertEquals(2, project.getModuleCount());
		assertTrue(project.getModule(0) instanceof Taspie);
		assertTrue(project.getModule(1) instanceof Fondprof);
		assertEquals(project.getModule(0), project.getCurrentModule());
		assertFalse(project.getUseDatabaseAtCreation());
	}

	@Test
	void cancelGivesNoProject() throws Exception
	{
		AtomicReference<NewProjectWizard> result = new AtomicReference<>();
		Thread thread = WizardDialogs.open(() -> result.set(new NewProjectWizard()));
		NewProjectWizard wizard = WizardDialogs.waitShowing(NewProjectWizard.class);
		WizardDialogs.onEdt(() -> WizardDialogs.button(wizard, JButton.class, Resource.getLabel("btn_annuler")).doClick());
		thread.join(10_000);
		// After cancel there is no project.
		assertNull(result.get().getProjet());
	}
}
