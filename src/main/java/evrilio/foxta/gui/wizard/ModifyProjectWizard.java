/*
 * Shows a two-tab dialog that edits the current project held by the main frame: the first tab
 * holds title, business number and comments, the second holds one toggle button per calculation
 * module. All fields and toggles are prefilled from that project when the dialog is built, and the
 * constructor ends by showing it. Caret and action listeners keep the OK button enabled only when
 * title and business number hold non-blank text and at least one module is toggled on, while the
 * notes label shows either the mandatory-field hint or a count of selected modules. Nothing is
 * written to the project until OK, which copies the texts, adds or removes modules to match the
 * toggles, refreshes the main frame and closes the dialog; Cancel only closes it.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.images.Images;

public class ModifyProjectWizard extends Wizard {
	private final JTabbedPane tabbedPane = new JTabbedPane();

	private final JToggleButton tasseldoToggleButton;
	private final JToggleButton semiprofToggleButton;
	private final JToggleButton taspieToggleButton;
	private final JToggleButton groupieToggleButton;
	private final JToggleButton piecoefToggleButton;
	private final JToggleButton tasplaqToggleButton;
	private final JToggleButton fondsupToggleButton;
    private final JToggleButton fondprofToggleButton;
    
	/**
	 * Groups the eight module toggles for counting in the listeners and in updateOkButton; its
	 * order differs from creation order, which is harmless because it is only used to count
	 * selected buttons.
	 */
	private final JToggleButton[] toggleButtons;

	private final JTextField titleTextField;
	private final JTextField projectTextField;
	private final JTextArea commentsTextArea;

	private final JButton okButton;
	private final JButton cancelButton;
	/**
	 * Shared by both tabs: shows the mandatory-field hint on the first tab and the selected-module
	 * count on the second.
	 */
	private final JLabel notesLabel;

	public ModifyProjectWizard() {
		super(Resource.getLabel("assistant_modification_donnees_projet"));

		// Installs a NullTabPreviewPainter under the lafwidgets tab-preview client property of the
		// tabbed pane.
		tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

		// Configuration de l'onglet des informations de base du projet
		final JPanel infosPanel = new JPanel(null);
		// BoxLayout needs the container it lays out, so the panel is created first with no layout
		// and given the BoxLayout afterwards.
		infosPanel.setLayout(new BoxLayout(infosPanel, BoxLayout.Y_AXIS));
		tabbedPane.add(Resource.getLabel("infos"), infosPanel);

		// Configuration de l'onglet de la sélection des modules.
		final JPanel modulesPanel = new JPanel(new GridLayout(2, 4, 10, 10));
		// The 2 by 4 grid leaves one cell for each of the eight module buttons created below.
		tabbedPane.add(Resource.getLabel("tab_modules"), modulesPanel);

		tabbedPane.setSelectedIndex(0);

		// Registered after the initial selection so it cannot run while notesLabel and
		// toggleButtons, assigned further down, are still null. Switching back to the first tab
		// restores the mandatory-field hint; switching to the modules tab counts selected toggles,
		// so with two on the label reads "2 " followed by the modules_selectionnes text.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedIndex() == 0)
					notesLabel.setText(Resource.getLabel("ces_champs_sont_obligatoires"));
				else {
					int selectedCount = 0;
					for (JToggleButton toggleButton : toggleButtons)
						if (toggleButton.isSelected())
							selectedCount++;

					if (selectedCount == 0) notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
					else notesLabel.setText(selectedCount + " " + Resource.getLabel("modules_selectionnes"));
				}
			}
		});

		// Attached to the title and business-number fields only, so every caret move there
		// (typing, deleting, selecting) re-evaluates the OK button; edits to the comments never
		// affect it.
		CaretListener caretListener = new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				updateOkButton();
			}
		};

		JPanel titlePanel = new JPanel(new GridLayout(1, 2));
		JLabel titleLabel = new JLabel(Resource.getLabel("titre_du_projet") + " (*) :");
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Prefilled with the project's current title; 29 is the field's width in columns.
		titleTextField = new JTextField(MainFrame.getMainFrame().getProject().getTitle(), 29);
		titleTextField.addCaretListener(caretListener);
		titlePanel.add(titleLabel);
		// Wrapping the field in a default FlowLayout panel keeps it at its preferred size instead
		// of stretching it to fill the grid cell.
		titlePanel.add(encapsulateComponent(titleTextField));
		infosPanel.add(titlePanel);

		JPanel projectPanel = new JPanel(new GridLayout(1, 2));
		JLabel projectLabel = new JLabel(Resource.getLabel("numero_d_affaire") + " (*) :");
		projectLabel.setHorizontalAlignment(SwingConstants.LEFT);
		projectTextField = new JTextField(MainFrame.getMainFrame().getProject().getBusinessNumber(), 29);
		projectTextField.addCaretListener(caretListener);
		projectPanel.add(projectLabel);
		projectPanel.add(encapsulateComponent(projectTextField));
		infosPanel.add(projectPanel);

		JPanel commentsPanel = new JPanel(new GridLayout(1, 2));
		JLabel commentsLabel = new JLabel(Resource.getLabel("commentaires") + " :");
		commentsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// Four rows by forty columns, wrapped at word boundaries; the scroll pane below never
		// scrolls horizontally, so long lines only wrap.
		commentsTextArea = new JTextArea(MainFrame.getMainFrame().getProject().getComments(), 4, 40);
		commentsTextArea.setLineWrap(true);
		commentsTextArea.setWrapStyleWord(true);
		final JScrollPane jsp = GUIFactory.createWheelFastScrollPane(commentsTextArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		commentsPanel.add(commentsLabel);
		commentsPanel.add(jsp);
		infosPanel.add(commentsPanel);

		// Configuration de tous les modules
		Project project = MainFrame.getMainFrame().getProject();

		tasseldoToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASSELDO.getIcon(64), null, "TASSELDO+",	"tip_tasseldo");
		// Each toggle starts selected exactly when its module is already loaded in the project,
		// which is the state the OK handler compares against to decide between adding and
		// removing.
		tasseldoToggleButton.setSelected(project.isModuleLoaded(Tasseldo.getModule()));

		semiprofToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.SEMIPROF.getIcon(64), null, "SEMIPROF", "tip_semiprof");
		semiprofToggleButton.setSelected(project.isModuleLoaded(Semiprof.getModule()));

		taspieToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASPIE.getIcon(64), null, "TASPIE+", "tip_taspie");
		taspieToggleButton.setSelected(project.isModuleLoaded(Taspie.getModule()));

		groupieToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.GROUPIE.getIcon(64), null, "GROUPIE+", "tip_groupie");
		groupieToggleButton.setSelected(project.isModuleLoaded(Groupie.getModule()));

		piecoefToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.PIECOEF.getIcon(64), null, "PIECOEF+", "tip_taspie");
		piecoefToggleButton.setSelected(project.isModuleLoaded(Piecoef.getModule()));

		tasplaqToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASPLAQ.getIcon(64), null, "TASPLAQ+", "tip_tasplaq");
		tasplaqToggleButton.setSelected(project.isModuleLoaded(Tasplaq.getModule()));

		fondsupToggleButton = GUIFactory.createUnderToggleButton
		(modulesPanel, Images.FONDSUP.getIcon(64), null, "FONDSUP", "tip_fondsup");
        fondsupToggleButton.setSelected(project.isModuleLoaded(Fondsup.getModule()));

        fondprofToggleButton = GUIFactory.createUnderToggleButton
        (modulesPanel, Images.FONDPROF.getIcon(64), null, "FONDPROF", "tip_fondprof");
        fondprofToggleButton.setSelected(project.isModuleLoaded(Fondprof.getModule()));

        toggleButtons = new JToggleButton[]{tasseldoToggleButton, tasplaqToggleButton,
		                                    groupieToggleButton, taspieToggleButton, piecoefToggleButton,
		                                    semiprofToggleButton, fondsupToggleButton, fondprofToggleButton};
		// Shared by all eight toggles: refreshes the same count text as the tab listener and then
		// re-evaluates the OK button, since deselecting the last module must disable it.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedCount = 0;
				for (JToggleButton toggleButton : toggleButtons)
					if (toggleButton.isSelected())
						selectedCount++;

				if (selectedCount == 0) notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
				else notesLabel.setText(selectedCount + " " + Resource.getLabel("modules_selectionnes"));

				updateOkButton();
			}
		};
		tasseldoToggleButton.addActionListener(actionListener);
		semiprofToggleButton.addActionListener(actionListener);
		taspieToggleButton.addActionListener(actionListener);
		groupieToggleButton.addActionListener(actionListener);
		piecoefToggleButton.addActionListener(actionListener);
		tasplaqToggleButton.addActionListener(actionListener);
        fondsupToggleButton.addActionListener(actionListener);
        fondprofToggleButton.addActionListener(actionListener);
		
		// Configuration des boutons communs aux deux onglets
		JPanel buttonsPanel = new JPanel(null);
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
		okButton = GUIFactory.createButton("btn_ok");
		cancelButton = GUIFactory.createButton("btn_annuler");
		// Starts with the mandatory-field hint because the first tab is the one selected at
		// opening.
		notesLabel = new JLabel(Resource.getLabel("ces_champs_sont_obligatoires"));

		buttonsPanel.add(notesLabel);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(okButton);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The texts are stored as typed, including any surrounding spaces; trimming
				// happens only in the check in updateOkButton.
				final Project project = MainFrame.getMainFrame().getProject();
				project.setTitle(titleTextField.getText());
				project.setBusinessNumber(projectTextField.getText());
				project.setComments(commentsTextArea.getText());

				//Si le module actuellement affiché doit être enlevé, il va falloir changer ce dernier.
				boolean mustChangedCurrentModule = false;

				// Each module follows the same rule: loaded but deselected means remove it, unlink
				// every variant still synchronized with the project database and clear its
				// synchronized flag, and note whether it was current; selected but not loaded
				// means add a freshly created module. A module whose toggle matches its loaded
				// state is left untouched, so its existing variants survive.
				if (project.isModuleLoaded(Tasseldo.getModule())&& !tasseldoToggleButton.isSelected()) {
					project.removeModule(Tasseldo.getModule());
					for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++){
						if(Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized()) {
							project.getDatabase().setTerrainableLinked(Tasseldo.getModule().getVariantAt(i),false);
	    	    			Tasseldo.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Tasseldo.getModule())
							mustChangedCurrentModule = true;
				} else if (tasseldoToggleButton.isSelected() && !project.isModuleLoaded(Tasseldo.getModule()))
					project.addModule(Tasseldo.createNewTasseldo());

				if (project.isModuleLoaded(Semiprof.getModule()) && !semiprofToggleButton.isSelected()) {
					project.removeModule(Semiprof.getModule());
					for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++){
						if(Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized()){
							project.getDatabase().setTerrainableLinked(Semiprof.getModule().getVariantAt(i),false);
	    	    			Semiprof.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Semiprof.getModule())
							mustChangedCurrentModule = true;
				} else if (semiprofToggleButton.isSelected() && !project.isModuleLoaded(Semiprof.getModule()))
					project.addModule(Semiprof.createNewSemiprof());

				if (project.isModuleLoaded(Taspie.getModule()) && !taspieToggleButton.isSelected()) {
					project.removeModule(Taspie.getModule());
					for (int i = 0; i < Taspie.getModule().getVariantCount(); i++){
						if(Taspie.getModule().getVariantAt(i).isDatabaseSynchronized()) {
							project.getDatabase().setTerrainableLinked(Taspie.getModule().getVariantAt(i),false);
	    	    			Taspie.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Taspie.getModule())
							mustChangedCurrentModule = true;
				} else if (taspieToggleButton.isSelected() && !project.isModuleLoaded(Taspie.getModule()))
					project.addModule(Taspie.createNewTaspie());

				if (project.isModuleLoaded(Groupie.getModule()) && !groupieToggleButton.isSelected()) {
					project.removeModule(Groupie.getModule());
					if (project.getCurrentModule() == Groupie.getModule())
							mustChangedCurrentModule = true;
				} else if (groupieToggleButton.isSelected()&& !project.isModuleLoaded(Groupie.getModule()))
					project.addModule(Groupie.createNewGroupie());

				if (project.isModuleLoaded(Piecoef.getModule()) && !piecoefToggleButton.isSelected()) {
					project.removeModule(Piecoef.getModule());
					for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++){
						if(Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized()) {
							project.getDatabase().setTerrainableLinked(Piecoef.getModule().getVariantAt(i),false);
	    	    			Piecoef.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Piecoef.getModule())
							mustChangedCurrentModule = true;
				} else if (piecoefToggleButton.isSelected() && !project.isModuleLoaded(Piecoef.getModule()))
					project.addModule(Piecoef.createNewPiecoef());

				if (project.isModuleLoaded(Tasplaq.getModule()) && !tasplaqToggleButton.isSelected()) {
					project.removeModule(Tasplaq.getModule());
					for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++){
						if(Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized()) {
							project.getDatabase().setTerrainableLinked(Tasplaq.getModule().getVariantAt(i),false);
	    	    			Tasplaq.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Tasplaq.getModule())
							mustChangedCurrentModule = true;
				} else if (tasplaqToggleButton.isSelected() && !project.isModuleLoaded(Tasplaq.getModule()))
					project.addModule(Tasplaq.createNewTasplaq());
				
				if (project.isModuleLoaded(Fondsup.getModule()) && !fondsupToggleButton.isSelected()) {
					project.removeModule(Fondsup.getModule());
					for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++){
						if(Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized()) {
							project.getDatabase().setTerrainableLinked(Fondsup.getModule().getVariantAt(i),false);
	    	    			Fondsup.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	    		    	}
	        	    }
					if (project.getCurrentModule() == Fondsup.getModule())
							mustChangedCurrentModule = true;
				} else if (fondsupToggleButton.isSelected() && !project.isModuleLoaded(Fondsup.getModule()))
					project.addModule(Fondsup.createNewFondsup());
				
	            if (project.isModuleLoaded(Fondprof.getModule()) && !fondprofToggleButton.isSelected()) {
	                project.removeModule(Fondprof.getModule());
	                for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++){
	                    if(Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
	                        project.getDatabase().setTerrainableLinked(Fondprof.getModule().getVariantAt(i),false);
	                        Fondprof.getModule().getVariantAt(i).setDatabaseSynchronized(false);
	                    }
	                }
	                if (project.getCurrentModule() == Fondprof.getModule())
	                        mustChangedCurrentModule = true;
	            } else if (fondprofToggleButton.isSelected() && !project.isModuleLoaded(Fondprof.getModule()))
	                project.addModule(Fondprof.createNewFondprof());
	            
				// OK is enabled only with at least one toggle on, and every selected module is
				// either kept or added above, so the module array is expected to hold an element
				// at index 0 here.
				if (mustChangedCurrentModule) project.setCurrentModule(project.getModules()[0]);

				// Marks the project as modified after the texts and module set have changed.
				project.setAsModified(project);

				// Refreshes the project information shown in the cartouche panel, then reloads the
				// current module even when it did not change.
				MainFrame.getMainFrame().getCartouchePanel().updateProjectInfo();
				MainFrame.getMainFrame().loadModule(project.getCurrentModule());
				dispose();
			}
		});

		// Closes without touching the project, since all changes are applied only in the OK
		// handler.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Stacks the tabs and the button row vertically, with a 2-pixel strut between them and
		// another below the button row.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(2));
		getContentPane().add(buttonsPanel);
		getContentPane().add(Box.createVerticalStrut(2));
		
		// Fixed 500 by 300 size; the dialog cannot be resized.
		setSize(500, 300);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Centres on the parent window, or on the screen when getParent() returns null.
		setLocationRelativeTo(getParent());

		// Runs after every field used by updateOkButton is assigned, so any caret events these
		// selections fire can safely call it; each field opens with its prefilled text fully
		// selected.
		titleTextField.selectAll();
		projectTextField.selectAll();
		commentsTextArea.selectAll();

		// Shown at the end of the constructor, so creating the wizard is enough to display it.
		setVisible(true);
	}

	/**
	 * Enables OK only when both title and business number contain something other than whitespace
	 * and at least one module toggle is on; a title of "   " trims to empty and disables it, as
	 * does turning every toggle off.
	 */
	private void updateOkButton() {
		final boolean fieldsAreCorrectlyFilled = !titleTextField.getText().trim().isEmpty() && !projectTextField.getText().trim().isEmpty();

		boolean hasAtLeastOneModuleSelected = false;
		for (final JToggleButton toggleButton : toggleButtons)
			if (toggleButton.isSelected())
				hasAtLeastOneModuleSelected = true;

		okButton.setEnabled(fieldsAreCorrectlyFilled && hasAtLeastOneModuleSelected);
	}

	/**
	 * Returns a fresh panel on each call, with the given component as its only child.
	 */
	private static JPanel encapsulateComponent(final Component component) {
		JPanel panel = new JPanel();
		panel.add(component);
		return panel;
	}
}
