/*
 * Builds a dialog in which a new project is defined across two tabs, one for the file, title,
 * business number, comments and database option, one for the module buttons, with a shared row
 * holding the notes label and OK and Cancel. Caret events on the three required fields and actions
 * on the module buttons call updateOkButton, so OK is enabled only while every required field is
 * non-blank and at least one module is selected. Tab changes and module actions refresh the notes
 * label. OK adds the extension, asks before overwriting an existing file, gathers the selected
 * module codes in button order, builds the project and stores it in projet. The constructor shows
 * the dialog last, and getProjet then returns what OK stored.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.images.Images;

/**
 * Dialog that creates a new project: its file, title, business number, comments, the modules it
 * holds and whether its variants use the project database from the start.<br>
 * The dialog is modal and shows itself from the constructor; {@link #getProjet()} then gives the
 * created project, or <code>null</code> if the user cancelled.
 */
public class NewProjectWizard extends Wizard {
	/**
	 * Tab 0 holds the information fields and tab 1 the module buttons; updateNotesLabel relies on
	 * this order to pick its message.
	 */
	private final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Each module button is held in its own field only so that the array at 761 can be built from
	 * them.
	 */
	private final JToggleButton tasseldoToggleButton;
	private final JToggleButton semiprofToggleButton;
	private final JToggleButton taspieToggleButton;
	private final JToggleButton groupieToggleButton;
	private final JToggleButton piecoefToggleButton;
	private final JToggleButton tasplaqToggleButton;
	private final JToggleButton fondsupToggleButton;
	private final JToggleButton fondprofToggleButton;

	/** Every module button, in the same order as {@link #moduleCodes}. */
	private final JToggleButton[] toggleButtons;

	/** Module code (see {@link Constants}) of each button of {@link #toggleButtons}. */
	private final int[] moduleCodes = {Constants.TASSELDO, Constants.SEMIPROF, Constants.TASPIE,
	                                   Constants.GROUPIE, Constants.PIECOEF, Constants.TASPLAQ,
	                                   Constants.FONDSUP, Constants.FONDPROF};

	/**
	 * The file, title and business number fields are the three required ones checked by
	 * updateOkButton; the comments are optional.
	 */
	private final JTextField fileTextField;
	private final JTextField titleTextField;
	private final JTextField projectTextField;
	private final JTextArea commentsTextArea;
	private final JCheckBox databaseCheckBox;

	/**
	 * okButton is assigned only after the caret listeners are attached, which is why
	 * updateOkButton tests it for null first.
	 */
	private final JButton okButton;
	private final JButton cancelButton;
	private final JLabel notesLabel;

	/** The created project, <code>null</code> as long as OK has not succeeded. */
	private Project projet;

	public NewProjectWizard() {
		super(Resource.getLabel("assistant_nouveau_projet"));

		tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

		// Configuration de l'onglet des informations de base du projet
		final JPanel infosPanel = new JPanel(null);
		// BoxLayout stacks the rows from top to bottom; each row is a one-by-two grid holding a
		// label and its field.
		infosPanel.setLayout(new BoxLayout(infosPanel, BoxLayout.Y_AXIS));
		tabbedPane.add(Resource.getLabel("infos"), infosPanel);

		// Configuration de l'onglet de la sélection des modules.
		final JPanel modulesPanel = new JPanel(new GridLayout(2, 4, 10, 10));
		tabbedPane.add(Resource.getLabel("tab_modules"), modulesPanel);

		tabbedPane.setSelectedIndex(0);

		// Switching tabs changes what the notes label should say, so it is recomputed on every
		// change.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateNotesLabel();
			}
		});

		// One listener is shared by the three required fields, so editing any of them recomputes
		// the OK state.
		CaretListener caretListener = new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				updateOkButton();
			}
		};

		// Fichier du projet
		JPanel filePanel = new JPanel(new GridLayout(1, 2));
		JLabel fileLabel = new JLabel(Resource.getLabel("fichier_projet") + " (*) :");
		fileLabel.setHorizontalAlignment(SwingConstants.LEFT);
		fileTextField = new JTextField(25);
		fileTextField.addCaretListener(caretListener);
		JButton fileButton = new JButton(Resource.getLabel("btn_suspension"));
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A blank field makes the chooser open in the manager's opening directory;
				// otherwise it starts from the typed path.
				File startFile = fileTextField.getText().trim().isEmpty()
						? new File(MainFrame.getMainFrame().getManager().getRepertoireOuverture())
						: new File(fileTextField.getText().trim());
				File selectedFile = new FileChooser(NewProjectWizard.this, Resource.getLabel("nouveau_projet"),
						FileChooser.FileChooserType.SAVE_DIALOG, startFile,
						new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER }, GUIConstants.FOXTA_V4_FILE_FILTER).getSelectedFile();
				// The chooser gives null when the user cancels, and the field is then left
				// unchanged.
				if (selectedFile != null) {
					String absolutePath = selectedFile.getAbsolutePath();
					// If recording the directory fails, the exception is dropped, so the chosen
					// path is still written to the field.
					try {
						// Le répertoire choisi devient le répertoire d'ouverture par défaut.
						MainFrame.getMainFrame().getManager().setRepertoireOuverture(selectedFile.getParent());
					} catch (Exception ex) {}
					// The chosen path gets the project extension when it lacks it, and OK is
					// recomputed right away so that its state follows the new text.
					fileTextField.setText(withProjectExtension(absolutePath));
					updateOkButton();
				}
			}
		});
		JPanel fileFieldPanel = new JPanel(new BorderLayout(2, 0));
		fileFieldPanel.add(fileTextField, BorderLayout.CENTER);
		fileFieldPanel.add(fileButton, BorderLayout.EAST);
		filePanel.add(fileLabel);
		// Wrapping the field and button in its own panel keeps the grid cell from stretching them
		// to the full cell height.
		filePanel.add(encapsulateComponent(fileFieldPanel));
		infosPanel.add(filePanel);

		JPanel titlePanel = new JPanel(new GridLayout(1, 2));
		JLabel titleLabel = new JLabel(Resource.getLabel("titre_du_projet") + " (*) :");
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleTextField = new JTextField(29);
		titleTextField.addCaretListener(caretListener);
		titlePanel.add(titleLabel);
		titlePanel.add(encapsulateComponent(titleTextField));
		infosPanel.add(titlePanel);

		JPanel projectPanel = new JPanel(new GridLayout(1, 2));
		JLabel projectLabel = new JLabel(Resource.getLabel("numero_d_affaire") + " (*) :");
		projectLabel.setHorizontalAlignment(SwingConstants.LEFT);
		projectTextField = new JTextField(29);
		projectTextField.addCaretListener(caretListener);
		projectPanel.add(projectLabel);
		projectPanel.add(encapsulateComponent(projectTextField));
		infosPanel.add(projectPanel);

		JPanel commentsPanel = new JPanel(new GridLayout(1, 2));
		JLabel commentsLabel = new JLabel(Resource.getLabel("commentaires") + " :");
		commentsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		commentsTextArea = new JTextArea(4, 40);
		commentsTextArea.setLineWrap(true);
		commentsTextArea.setWrapStyleWord(true);
		final JScrollPane jsp = GUIFactory.createWheelFastScrollPane(commentsTextArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		commentsPanel.add(commentsLabel);
		commentsPanel.add(jsp);
		infosPanel.add(commentsPanel);

		// Every synchronizable variant is linked to the project database at creation when checked
		// (see MainFrame.nouveau).
		databaseCheckBox = GUIFactory.createCheckBox("synchronise_avec_base_donnees", null, false, null);
		// This checkbox only sets a flag on the created project at 816.
		infosPanel.add(encapsulateComponent(databaseCheckBox));

		// Configuration de tous les modules
		tasseldoToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASSELDO.getIcon(64), null, "TASSELDO+", "tip_tasseldo");
		semiprofToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.SEMIPROF.getIcon(64), null, "SEMIPROF", "tip_semiprof");
		taspieToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASPIE.getIcon(64), null, "TASPIE+", "tip_taspie");
		groupieToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.GROUPIE.getIcon(64), null, "GROUPIE+", "tip_groupie");
		piecoefToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.PIECOEF.getIcon(64), null, "PIECOEF+", "tip_taspie");
		tasplaqToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.TASPLAQ.getIcon(64), null, "TASPLAQ+", "tip_tasplaq");
		fondsupToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.FONDSUP.getIcon(64), null, "FONDSUP", "tip_fondsup");
		fondprofToggleButton = GUIFactory.createUnderToggleButton
				(modulesPanel, Images.FONDPROF.getIcon(64), null, "FONDPROF", "tip_fondprof");

		// The order must match moduleCodes, because OK maps button i to moduleCodes[i]; reordering
		// one array without the other would give the project the wrong modules.
		toggleButtons = new JToggleButton[]{tasseldoToggleButton, semiprofToggleButton, taspieToggleButton,
		                                    groupieToggleButton, piecoefToggleButton, tasplaqToggleButton,
		                                    fondsupToggleButton, fondprofToggleButton};
		// A module toggle changes both the count shown on the modules tab and whether OK may be
		// enabled.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateNotesLabel();
				updateOkButton();
			}
		};
		for (JToggleButton toggleButton : toggleButtons)
			toggleButton.addActionListener(actionListener);

		// Configuration des boutons communs aux deux onglets
		JPanel buttonsPanel = new JPanel(null);
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
		okButton = GUIFactory.createButton("btn_ok");
		cancelButton = GUIFactory.createButton("btn_annuler");
		notesLabel = new JLabel(Resource.getLabel("ces_champs_sont_obligatoires"));

		buttonsPanel.add(notesLabel);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(okButton);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The extension is added here as well, so a typed path such as C:\p\proj is
				// checked and created as C:\p\proj.f4p, the same file the chooser would give.
				File file = new File(withProjectExtension(fileTextField.getText().trim()));
				if (file.exists()) {
					int ecraser = JOptionPane.showConfirmDialog(NewProjectWizard.this,
							Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
							Resource.getLabel("nouveau_projet"), JOptionPane.YES_NO_OPTION);
					// Answering No or closing the confirmation returns without creating anything
					// and leaves the wizard open for another path.
					if (ecraser != JOptionPane.YES_OPTION)
						return;
				}

				// Selected buttons are counted first so the array can be sized exactly, then
				// filled in button order; selecting TASPIE and FONDSUP gives {Constants.TASPIE,
				// Constants.FONDSUP}.
				int selectedCount = 0;
				for (JToggleButton toggleButton : toggleButtons)
					if (toggleButton.isSelected())
						selectedCount++;
				int[] codesModules = new int[selectedCount];
				selectedCount = 0;
				for (int i = 0; i < toggleButtons.length; i++)
					if (toggleButtons[i].isSelected())
						codesModules[selectedCount++] = moduleCodes[i];

				// If construction throws, projet is not assigned, the message is shown and the
				// dialog stays open.
				try {
					projet = new StandardProject(file, titleTextField.getText(), projectTextField.getText(),
							commentsTextArea.getText(), Project.DATE_FORMAT.format(new Date()), codesModules,
							new LocalDatabase());
				} catch (UnavailableResultContainerException ex) {
					JOptionPane.showMessageDialog(NewProjectWizard.this, ex.getMessage(),
							Resource.getLabel("nouveau_projet"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				projet.setUseDatabaseAtCreation(databaseCheckBox.isSelected());
				// The project's module at index 0 is made current before the dialog closes.
				projet.setCurrentModule(projet.getModule(0));
				dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing the window through DISPOSE_ON_CLOSE skips this listener, but projet is
				// still null then, since only a successful OK assigns it.
				projet = null;
				dispose();
			}
		});

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(2));
		getContentPane().add(buttonsPanel);
		getContentPane().add(Box.createVerticalStrut(2));

		// All fields start empty and no module is selected, so this first call leaves OK disabled.
		updateOkButton();

		setSize(700, 340);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());

		setVisible(true);
	}

	/**
	 * @return the project created by this wizard, or <code>null</code> if it was cancelled or
	 * closed
	 */
	public Project getProjet() {
		return projet;
	}

	/**
	 * Shows, on the first tab, that starred fields are required, and on the second one how many
	 * modules are selected.
	 */
	private void updateNotesLabel() {
		// On the information tab the label always shows the required-fields note, whatever the
		// module selection.
		if (tabbedPane.getSelectedIndex() == 0)
			notesLabel.setText(Resource.getLabel("ces_champs_sont_obligatoires"));
		else {
			int selectedCount = 0;
			for (JToggleButton toggleButton : toggleButtons)
				if (toggleButton.isSelected())
					selectedCount++;

			// With no module selected, the label asks for a selection instead of showing a count
			// of zero.
			if (selectedCount == 0) notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
			else notesLabel.setText(selectedCount + " " + Resource.getLabel("modules_selectionnes"));
		}
	}

	/**
	 * OK needs a file, a non-blank title, a non-blank business number and at least one module.
	 */
	private void updateOkButton() {
		// Called by the caret listeners while the constructor is still building the dialog.
		if (okButton == null || toggleButtons == null)
			return;
		// Trimming makes a field holding only spaces count as empty, so a blank title cannot
		// enable OK.
		final boolean fieldsAreCorrectlyFilled = !fileTextField.getText().trim().isEmpty()
				&& !titleTextField.getText().trim().isEmpty() && !projectTextField.getText().trim().isEmpty();

		boolean hasAtLeastOneModuleSelected = false;
		for (final JToggleButton toggleButton : toggleButtons)
			if (toggleButton.isSelected())
				hasAtLeastOneModuleSelected = true;

		okButton.setEnabled(fieldsAreCorrectlyFilled && hasAtLeastOneModuleSelected);
	}

	/**
	 * Appends the project extension when it is missing, e.g. C:\p\proj gives C:\p\proj.f4p.
	 */
	private static String withProjectExtension(String path) {
		// The comparison ignores case, so a path whose extension is typed in upper case keeps it
		// instead of getting a second one.
		if (!path.toLowerCase().endsWith(MainFrame.F4P_EXTENSION.toLowerCase()))
			return path + MainFrame.F4P_EXTENSION;
		return path;
	}

	/**
	 * Wraps the component in a FlowLayout panel so the GridLayout cell does not stretch it.
	 */
	private static JPanel encapsulateComponent(final Component component) {
		// A new JPanel uses FlowLayout, which gives the component its preferred size inside the
		// grid cell.
		JPanel panel = new JPanel();
		panel.add(component);
		return panel;
	}
}
