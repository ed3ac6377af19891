package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.FoxtaProjectVisualizer;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * Fenêtre d'assistant permettant de sélectionner un fichier pour l'importer.
 */
public abstract class ImportFromFileWizard extends Wizard {

    private final JButton okButton;
    private final JButton cancelButton;
    protected final JPanel buttonPanel;
    private final JTextField fileTextField;
    private ResultContainer currentResultContainer;

    /**
     * Panel contenant tous les widget de l'assistant.
     */
    private final JPanel mainPanel;

    /**
     * Indique si le wizard a été annulé ou non.
     */
    private boolean cancelled = false;

    /**
     * Fenêtre d'assistant permettant de sélectionner un fichier pour
     * l'importer.
     * @param name le titre de la fenêtre.
     */
    public ImportFromFileWizard(String name) {
        super(name);

        // On fixe la taille de la fenêtre.
        setSize(600, 600);

        // La position de la fenêtre.
        setLocationRelativeTo(MainFrame.getMainFrame());

        // La fenêtre est maintenant remplie par le mainPanel de la fenêtre.
        mainPanel = new JPanel(new BorderLayout(5, 5));
        // The main panel replaces the content pane; subclasses add their content in its CENTER
        // through addWizardContent.
        setContentPane(mainPanel);

        // On construit mainPanel de façon à ce qu'il contienne le panel
        // contenant le nom du fichier, la liste, et le panel contenant les
        // boutons.
        JPanel filePanel = new JPanel(new BorderLayout(5, 5));
        filePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("fichier_projet_importation")));
        mainPanel.add(filePanel, BorderLayout.NORTH);

        // Starts on the current project's file, with the project's own result container when it
        // can be read.
        fileTextField = new JTextField(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath());
        if (MainFrame.getMainFrame().getProject().resultContainerExists()) {
            try {
                currentResultContainer = MainFrame.getMainFrame().getProject().getResultContainer();
            } catch (IOException e) {
                currentResultContainer = null;
            }
        } else {
            currentResultContainer = null;
        }
        filePanel.add(fileTextField, BorderLayout.CENTER);

        JButton fileButton = new JButton(Resource.getLabel("btn_suspension"));
        fileButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent e) {
                File selectedFile = new FileChooser(ImportFromFileWizard.this, Resource.getLabel("menu_ouvrir"),
                        FileChooser.FileChooserType.OPEN_DIALOG, new File(fileTextField.getText()), new FoxtaFileFilter[] {GUIConstants.FOXTA_V3_FILE_FILTER, GUIConstants.FOXTA_V4_FILE_FILTER},
                        GUIConstants.FOXTA_V4_FILE_FILTER, new FoxtaProjectVisualizer(), new FileChooser.FileSelectionListener() {
                    // Met à jour le conteneur de résultats dès qu'un fichier est sélectionné dans le
                    // FileChooser, de façon à ce que le wizard reflète la sélection courante.
                    // Si le fichier n'est pas valide, le conteneur de résultats est mis à jour sans fichier.
                    @Override
                    public void fileSelected(File selectedFile) {
                        // Only existing .f4p or .fxp files count as a selection; anything else
                        // clears the result container so subclasses see an empty state.
                        if ((selectedFile != null) && selectedFile.isFile() && ((selectedFile.getAbsolutePath().toLowerCase().endsWith(".f4p")) || (selectedFile.getAbsolutePath().toLowerCase().endsWith(".fxp")))) {
                            updateResultContainerThenWizard(selectedFile);
                        } else {
                            updateResultContainerThenWizard(null);
                        }
                    }
                }).getSelectedFile();

                // On récupère le nom du fichier à ouvrir, et on le sauve
                // dans la ligne de texte permettant la saisie du fichier à ouvrir.
                if (selectedFile != null) {
                    // The chooser returns null on cancel, which leaves the text field as it was;
                    // an invalid file clears the field.
                    if (selectedFile.isFile() && ((selectedFile.getAbsolutePath().toLowerCase().endsWith(".f4p")) || (selectedFile.getAbsolutePath().toLowerCase().endsWith(".fxp")))) {
                        fileTextField.setText(selectedFile.getAbsolutePath());
                    } else {
                        fileTextField.setText("");
                    }
                }

                // On met à jour le conteneur de résultats en fonction du
                // nom de fichier saisi.
                if (fileTextField.getText().isEmpty()) {
                    updateResultContainerThenWizard(null);
                } else {
                    updateResultContainerThenWizard(new File(fileTextField.getText()));
                }
            }

            // Synchronized on the listener because the chooser's selection callback and the button
            // handler both call this.
            private synchronized void updateResultContainerThenWizard(File selectedFile) {
                // On ferme le conteneur de résultats courant s'il n'est pas celui du projet.
                try {
                    // The previous container is closed unless it is the project's own one, which
                    // must stay open for the project.
                    if (!MainFrame.getMainFrame().getProject().resultContainerExists()) {
                        if (currentResultContainer != null) {
                            currentResultContainer.close();
                        }
                    } else {
                        if ((currentResultContainer != null) && (currentResultContainer != MainFrame.getMainFrame().getProject().getResultContainer())) {
                            currentResultContainer.close();
                        }
                    }
                    if ((selectedFile != null) && selectedFile.exists()) {
                        // Selecting the current project reuses its already open container instead
                        // of opening a second one.
                        if (selectedFile.getAbsolutePath().equals(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath())) {
                            if (!MainFrame.getMainFrame().getProject().resultContainerExists()) {
                                currentResultContainer = null;
                            } else {
                                currentResultContainer = MainFrame.getMainFrame().getProject().getResultContainer();
                            }
                        } else {
                            String absolutePath = selectedFile.getAbsolutePath();
                            // The results file shares the project's base name with the .f4r
                            // extension. The suffix removal assumes a four-character extension,
                            // which holds for both .f4p and .fxp.
                            File f4rFile = new File(absolutePath.substring(0, absolutePath.length() - ".f4p".length()) + ".f4r");
                            if (f4rFile.exists()) {
                                try {
                                    currentResultContainer = new ResultContainer(f4rFile);
                                } catch (UnavailableResultContainerException e) {
                                    currentResultContainer = null;
                                }
                            } else {
                                currentResultContainer = null;
                            }
                        }
                    } else {
                        currentResultContainer = null;
                    }
                } catch (Exception e) {
                    // Cela ne doit pas arriver, mais on ignore au cas où cela se produirait...
                }
                updateWizardFromCurrentResultContainer(currentResultContainer);
            }
        });
        filePanel.add(fileButton, BorderLayout.EAST);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        okButton = new JButton(Resource.getLabel("btn_ok"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        // OK stays disabled until a subclass calls setOkButtonEnabled.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK only disposes the window; cancelled stays false, which callers use to tell OK
                // from Cancel.
                dispose();
            }
        });
        buttonPanel.add(okButton);

        cancelButton = new JButton(Resource.getLabel("annuler"));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        // On autorise pas fermer la fenêtre via la croix et on fait en sorte
        // qu'en cliquant sur la croix, la fenêtre soit annulée.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing with the window button counts as Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
                dispose();
            }
        });

        // On rend impossible le redimensionnement de la fenêtre.
        setResizable(false);
    }

    /**
     * @return le conteneur de résultats sélectionné par le wizard.
     */
    public ResultContainer getCurrentResultContainer() {
        return currentResultContainer;
    }

    /**
     * @return vrai si le wizard a été annulé, faux sinon.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Permet de définir si le bouton OK doit etre actif ou non.
     * @param enabled true si le boutton doit être actif.
     */
    public void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /**
     * Change le contenu central du wizard.
     * @param wizardContent
     *            le nouveau panel à afficher en tant que contenu du wizard.
     */
    public void addWizardContent(Component wizardContent) {
        mainPanel.add(wizardContent, BorderLayout.CENTER);
    }

    /**
     * <p>Modifie le wizard si nécessaire en fonction du conteneur de résultat
     * indiqué.</p>
     * <p>Cette méthode doit être rappelée lors d’une modification du conteneur de
     * résultats sélectionné dans le {@link FileChooser} de la fenêtre pour
     * mettre à jour les wizards fils utilisant ce conteneur de résultats
     * conformément à l'état de la fenêtre.</p>
     *
     * @param currentResultContainer
     *            le conteneur de résultats sélectionné dans le
     *            {@link FileChooser} de la fenêtre.
     */
    protected abstract void updateWizardFromCurrentResultContainer(ResultContainer currentResultContainer);

    /**
     * @return le choix correspondant à la sélection de l'utilisateur
     */
    public abstract WizardResult getWizardResult();

    /**
     * @param firstFieldOnRow
     *            si l'élément construit sera le premier sur la ligne ou si un
     *            élément le précède déjà.
     * @param freeRow
     *            la première ligne libre dans la grille du panel auquel son
     *            destinés ces composants.
     * @return les contraintes associées aux éléments des panels créés à l'aide
     *         de cette méthode.
     */
    public static SmartConstraints createPanelConstraints(boolean firstFieldOnRow, int freeRow) {
        // The first field goes in column 0; any other field goes in column 1, spans 2 columns and
        // fills its cell, all with insets of 5.
        return firstFieldOnRow ? new SmartConstraints(0, freeRow).setInsets(5) : new SmartConstraints(1, freeRow, 2, 1).setInsets(5).setFill(1);
    }
}
