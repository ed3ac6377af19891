package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Common;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.file.ComboDecoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.INFDecoder;
import evrilio.foxta.file.PGRDecoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * Assistant d'importation de résultats dans le Groupie.
 * 
 */
public class GroupieWizard extends ImportFromFileWizard {

    /** Onglet contenant les modules d'importation. */
    private final JTabbedPane modulesTabbedPane;

    /** Panneau d'importation de données provenant du Taspie. */
    private final TaspiePanel taspiePanel;

    /** Panneau d'importation de données provenant du Piecoef. */
    private final PiecoefPanel piecoefPanel;

    /** Indices de lignes sélectionnées dans la table du tableau. */
    private int[] destinationRows;

    /**
     * Construit l'assistant d'importation de résultats dans le Groupie.
     * 
     * @param selectedRow
     *            Indices de lignes sélectionnées dans la table.
     */
    public GroupieWizard(final int selectedRow) {

        // Construction de la fenêtre principale
        super(Resource.getLabel("titre_assistant_groupie"));

        // Construction de la séquence de lignes sélectionnées
        this.destinationRows = new int[] { selectedRow };

        // Onglet contenant les modules d'importation
        this.modulesTabbedPane = new JTabbedPane();
        // The preview painter is set through a client property so that hovering a tab shows no
        // thumbnail preview of its content.
        this.modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter",
                new NullTabPreviewPainter());
        // The change listener is attached before any tab is added, so it also sees the selection
        // change caused by adding the first tab.
        this.modulesTabbedPane
                .addChangeListener(new TabbedPaneChangeListener(this));
        addWizardContent(this.modulesTabbedPane);

        // Panneau d'importation de données provenant du Taspie
        this.taspiePanel = new TaspiePanel();
        // Tab order matters: getWizardResult reads index 0 as the Taspie tab and index 1 as the
        // Piecoef tab.
        this.modulesTabbedPane.addTab(Resource
                .getLabel("importer_depuis_taspie"), this.taspiePanel);

        // Panneau d'importation de données provenant du Piecoef
        this.piecoefPanel = new PiecoefPanel();
        this.modulesTabbedPane.addTab(Resource
                .getLabel("importer_depuis_piecoef"), this.piecoefPanel);

        // Bouton permettant de modifier la sélection choisie
        final JButton changeSelectionButton = new JButton(Resource
                .getLabel("changer_destination"));
        changeSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The dialog is modal and shows itself from its constructor, so this call blocks
                // until the user closes it; any new selection is written straight into
                // destinationRows.
                new SelectionChooser();
            }
        });

        // Mise en place des boutons d'action
        this.buttonPanel.add(Box.createHorizontalStrut(50));
        // The strut keeps a fixed 50 pixel gap between the existing action buttons and the
        // destination button.
        this.buttonPanel.add(changeSelectionButton);

        // Mise à jour des panneaux d'importation
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());

        // La fenetre doit s'afficher après toute cette initialisation
        setVisible(true);
    }

    /**
     * Retourne les données importées par l'assistant.
     * 
     * @return Les données importées par l'assistant.
     */
    public WizardResult getWizardResult() {
        // If neither panel is valid, the result carries only the destination rows and no decoder.
        final WizardResult wizardResult = new WizardResult();

        // L'onglet Taspie est sélectionné et contient des informations valides
        if (this.modulesTabbedPane.getSelectedIndex() == 0
                && this.taspiePanel.isValidForImport()) {
            // Only the selected tab contributes, so a valid file left in the other tab is ignored.
            this.taspiePanel.fillWizardResult(wizardResult);
        }

        // L'onglet Piecoef est sélectionné et contient des informations valides
        if (this.modulesTabbedPane.getSelectedIndex() == 1
                && this.piecoefPanel.isValidForImport()) {
            this.piecoefPanel.fillWizardResult(wizardResult);
        }

        // Mise en place de la ligne cible
        wizardResult.put(this.destinationRows);
        // The destination rows are always set, even when no decoder was added; they hold a single
        // row unless the user changed them in the selection dialog.
        return wizardResult;
    }

    /**
     * Lit les résultats donnés en paramètres afin de modifier la liste des
     * fichiers à importer, et leur contenu.
     * 
     * @param resultContainer
     *            Les résultats à lire.
     */
    protected void updateWizardFromCurrentResultContainer(final ResultContainer resultContainer) {
        // Both panels are refreshed, not only the visible one, so that switching tabs shows lists
        // that match the current result container.
        this.taspiePanel.updateList(resultContainer);
        this.piecoefPanel.updateList(resultContainer);
        repaint();
    }

    /**
     * Panneau d'importation des données provenant du Taspie, contenues dans un
     * fichier binaires de résultats d'extension .RES06.
     * <p>
     * Seul le kp avait ici d'intéressant.
     * 
     */
    protected class TaspiePanel extends
            ModulePanel<Taspie, TaspieRes06Decoder> {

        /** Champ de texte contenant le Kp du Taspie. */
        private final JTextField taspieMuTextField;

        /**
         * Construit le panneau d'importation pour le Taspie.
         */
        protected TaspiePanel() {
            // Construction du panneau avec analyseur de fichiers RES06
            super(GroupieWizard.this, Taspie.getModule(),
                    new RES06FileAnalyzer());

            // Champ de texte contenant la valeur du Kp du Taspie
            final JLabel taspieMuLabel = new JLabel(Resource
                    .getLabel("mu_symbole2"));
            // Row 0 of the data panel is used here; the struts on row 1 set the minimum widths of
            // the label and value columns.
            getDataPanel().add(taspieMuLabel, createPanelConstraints(true, 0));
            this.taspieMuTextField = new JTextField("", 40);
            this.taspieMuTextField.setHorizontalAlignment(JTextField.LEFT);
            // The field is display only; the value shown always comes from the decoder and is
            // never typed in.
            this.taspieMuTextField.setEnabled(false);
            getDataPanel().add(this.taspieMuTextField,
                    createPanelConstraints(false, 0));

            // Placement de strut pour aérer tous ce que je viens de faire là ;)
            getDataPanel().add(
                    Box.createHorizontalStrut(90),
                    new SmartConstraints(0, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            getDataPanel().add(
                    Box.createHorizontalStrut(210),
                    new SmartConstraints(1, 1, 2, 1)
                            .setInsets(5).setFill(GridBagConstraints.BOTH));
        }

        /**
         * Valid means a file is selected and the wizard was not cancelled; the decoded content is
         * not checked here.
         */
        @Override
        protected boolean isValidForImport() {

            // Les données venant du panneau sont valides
            return !isSelectionEmpty()
                    && !GroupieWizard.this.isCancelled();
        }

        /**
         * The decoder is rebuilt from the file name in silent mode, so read errors here are only
         * logged and a null decoder may be stored.
         */
        @Override
        protected void fillWizardResult(final WizardResult wizardResult) {

            // Seul le décodeur RES06 avec le nom et le numéro de variante du
            // modèle n'a été sauvegardé
            wizardResult.put(getDecoderFromFileName(getSelectedResultFile()
                    .getFileName(), true));
        }

        /**
         * A null decoder clears the field and disables Ok, so a file that cannot be read can never
         * be confirmed.
         */
        @Override
        protected void updateComponents(final TaspieRes06Decoder decodeurRES06) {

            // Aucun fichier RES06 n'a été trouvé
            if (decodeurRES06 == null) {
                this.taspieMuTextField.setText("");
                GroupieWizard.this.setOkButtonEnabled(false);

            }

            else {

                // Affichage du kp venant du décodeur
                this.taspieMuTextField.setText(""
                        + decodeurRES06.getRaideursKp());
                // The Kp value is shown through string concatenation, so a null value appears as
                // the text "null".
                GroupieWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * The silently flag has no effect here; a read failure is always logged and reported
         * against the main frame.
         */
        @Override
        protected TaspieRes06Decoder getDecoderFromFileName(final String fileName,
                final boolean silently) {

            // Construction du décodeur RES06
            try {
                return new TaspieRes06Decoder(GroupieWizard.this.getCurrentResultContainer()
                        .getFileInputStream(fileName));

            } catch (final IOException e) {

                // Le décodeur pose de petit problème
                Common
                        .getLogger()
                        .error(
                                new MessagedThrowable(
                                        "Error when reading the RES06 file", e),
                                MainFrame.getMainFrame());
                // Returning null tells updateComponents to clear the field and disable Ok.
                return null;
            }
        }
    }

    /**
     * Analyseur de fichier RES06, extraits des fichiers d'extension .RES06 du
     * Taspie.
     * 
     */
    private static class RES06FileAnalyzer implements FileAnalyzer {

        /**
         * A file is accepted only if it starts with the Taspie bigram and ends with the RES06
         * extension.
         */
        public boolean acceptFileName(final String fileName) {
            return (fileName.startsWith(Taspie.getModule().getModuleBigram()) && fileName
                    .endsWith(TaspieResultManager.RES06.getExtension()));
        }

        /**
         * The variant number is the text between the first dot and the last dot; for example
         * "XX.3.RES06" gives 3.
         */
        public int getVariantNumber(final String fileName) {
            try {
                // If there is only one dot the substring is empty and parsing fails; a name with
                // no dot gives a negative index; both cases return -1.
                return Integer.parseInt(fileName.substring(fileName
                        .indexOf(".") + 1, fileName.lastIndexOf(".")));

            } catch (final Exception e) {
                // -1 marks a name without a readable variant number; any exception is caught, not
                // only number format errors.
                return -1;
            }
        }
    }

    /**
     * Panneau d'importation des données provenant du Piecoef, contenues dans un
     * fichiers binaires de résultats d'extension .PGR et .INF.
     * <p>
     * Le Piecoef importe ses données dans l'axe <I>0xz</I>, dans l'axe <I>0yz</I>,
     * ou dans les deux axes.
     * 
     */
    protected class PiecoefPanel extends
            ModulePanel<Piecoef, PGRINFDecoder> {

        /** Champ de texte contenant la date de calcul du Piecoef. */
        private final JTextField piecoefCalculationDateTextField;

        /** Champ de texte contenant le <I>r1</I> du Piecoef. */
        private final JTextField piecoefR1TextField;

        /** Champ de texte contenant le <I>r2</I> du Piecoef. */
        private final JTextField piecoefR2TextField;

        /** Champ de texte contenant le <I>r3</I> du Piecoef. */
        private final JTextField piecoefR3TextField;

        /** Champ de texte contenant le <I>t0</I> du Piecoef. */
        private final JTextField piecoefT0TextField;

        /** Champ de texte contenant le <I>m0</I> du Piecoef. */
        private final JTextField piecoefM0TextField;

        /** Bouton radio important le modèle dans l'axe <I>0xz</I>. */
        private final JRadioButton piecoefXZAxisRadioButton;

        /** Bouton radio important le modèle dans l'axe <I>0yz</I>. */
        private final JRadioButton piecoefYZAxisRadioButton;

        /** Bouton radio important le modèle dans les deux axes. */
        private final JRadioButton piecoefBothAxisRadioButton;

        /**
         * Construit le panneau d'importation pour le Piecoef.
         */
        protected PiecoefPanel() {

            // Construction du panneau avec analyseur de fichiers
            super(GroupieWizard.this, Piecoef.getModule(),
                    new StandardFileAnalyzer(Piecoef.getModule().getModuleBigram(),
                            PiecoefResultManager.PGR.getExtension()));

            // Champ de texte contenant la valeur de la date de calcul du
            // Piecoef
            final JLabel piecoefCalculationDateLabel = new JLabel(Resource
                    .getLabel("date_calcul"));
            // Label and value rows run from 1 to 6; the radio buttons take rows 7 to 9 and the
            // struts row 10.
            getDataPanel().add(piecoefCalculationDateLabel,
                    createPanelConstraints(true, 1));
            this.piecoefCalculationDateTextField = new JTextField("", 40);
            this.piecoefCalculationDateTextField
                    .setHorizontalAlignment(JTextField.LEFT);
            this.piecoefCalculationDateTextField.setEnabled(false);
            getDataPanel().add(this.piecoefCalculationDateTextField,
                    createPanelConstraints(false, 1));

            // Champ de texte contenant la valeur du R1 du Piecoef
            final JLabel piecoefR1Label = new JLabel(Resource
                    .getLabel("ro1_symbole2"));
            getDataPanel().add(piecoefR1Label,
                    createPanelConstraints(true, 2));
            this.piecoefR1TextField = new JTextField("", 40);
            this.piecoefR1TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR1TextField.setEnabled(false);
            getDataPanel().add(this.piecoefR1TextField,
                    createPanelConstraints(false, 2));

            // Champ de texte contenant la valeur du R2 du Piecoef
            final JLabel piecoefR2Label = new JLabel(Resource
                    .getLabel("ro2_symbole2"));
            getDataPanel().add(piecoefR2Label,
                    createPanelConstraints(true, 3));
            this.piecoefR2TextField = new JTextField("", 40);
            this.piecoefR2TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR2TextField.setEnabled(false);
            getDataPanel().add(this.piecoefR2TextField,
                    createPanelConstraints(false, 3));

            // Champ de texte contenant la valeur du R3 du Piecoef
            final JLabel piecoefR3Label = new JLabel(Resource
                    .getLabel("ro3_symbole2"));
            getDataPanel().add(piecoefR3Label,
                    createPanelConstraints(true, 4));
            this.piecoefR3TextField = new JTextField("", 40);
            this.piecoefR3TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefR3TextField.setEnabled(false);
            getDataPanel().add(this.piecoefR3TextField,
                    createPanelConstraints(false, 4));

            // Champ de texte contenant la valeur du T0 du Piecoef
            final JLabel piecoefT0Label = new JLabel(Resource
                    .getLabel("t0_symbole2"));
            getDataPanel().add(piecoefT0Label,
                    createPanelConstraints(true, 5));
            this.piecoefT0TextField = new JTextField("", 40);
            this.piecoefT0TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefT0TextField.setEnabled(false);
            getDataPanel().add(this.piecoefT0TextField,
                    createPanelConstraints(false, 5));

            // Champ de texte contenant la valeur du m0 du Piecoef
            final JLabel piecoefM0Label = new JLabel(Resource
                    .getLabel("m0_symbole2"));
            getDataPanel().add(piecoefM0Label,
                    createPanelConstraints(true, 6));
            this.piecoefM0TextField = new JTextField("", 40);
            this.piecoefM0TextField.setHorizontalAlignment(JTextField.LEFT);
            this.piecoefM0TextField.setEnabled(false);
            getDataPanel().add(this.piecoefM0TextField,
                    createPanelConstraints(false, 6));

            // Bouton radio important le modèle dans l'axe 0xz
            this.piecoefXZAxisRadioButton = new JRadioButton(Resource
                    .getLabel("importer_xz"));
            getDataPanel().add(this.piecoefXZAxisRadioButton,
                    new SmartConstraints(0, 7, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));

            // Bouton radio important le modèle dans l'axe 0yz
            this.piecoefYZAxisRadioButton = new JRadioButton(Resource
                    .getLabel("importer_yz"));
            getDataPanel().add(this.piecoefYZAxisRadioButton,
                    new SmartConstraints(0, 8, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));

            // Bouton radio important le modèle dans les deux axes
            this.piecoefBothAxisRadioButton = new JRadioButton(Resource
                    .getLabel("importer_les_deux"));
            getDataPanel().add(this.piecoefBothAxisRadioButton,
                    new SmartConstraints(0, 9, 3, 1).setInsets(5).setFill(
                            GridBagConstraints.BOTH));

            // Placement de strut pour aérer tous ce que je viens de faire là ;)
            getDataPanel().add(
                    Box.createHorizontalStrut(90),
                    new SmartConstraints(0, 10).setInsets(5).setFill(
                            GridBagConstraints.BOTH));
            // The 210 pixel strut spans columns 1 and 2 to widen the value column under the
            // fields.
            getDataPanel().add(
                    Box.createHorizontalStrut(210),
                    new SmartConstraints(1, 10, 2, 1)
                            .setInsets(5).setFill(GridBagConstraints.BOTH));

            // Group des boutons radios
            final ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup(
                    new ActionListener[] {});
            // The group keeps the three axis choices mutually exclusive; it is created with no
            // listeners.
            listenableButtonGroup.add(this.piecoefXZAxisRadioButton);
            listenableButtonGroup.add(this.piecoefYZAxisRadioButton);
            listenableButtonGroup.add(this.piecoefBothAxisRadioButton);
            // Both axes is the default, matching the fallback order in getAxisDestination.
            this.piecoefBothAxisRadioButton.setSelected(true);
        }

        /**
         * Only the file selection and the cancel state are checked, not whether the PGR and INF
         * files decode.
         */
        @Override
        protected boolean isValidForImport() {

            // Les données venant du panneau sont valides
            return !isSelectionEmpty()
                    && !GroupieWizard.this.isCancelled();
        }

        /**
         * getPrimaryDecoder is called on the rebuilt decoder with no null check; if the files
         * cannot be read again at this point, a NullPointerException results.
         */
        @Override
        protected void fillWizardResult(final WizardResult wizardResult) {

            // Seul le décodeur PGR avec le nom et le numéro de variante du
            // modèle n'a été sauvegardé, parmi l'axe dans lequel importer les
            // données
            wizardResult.put(getDecoderFromFileName(getSelectedResultFile()
                    .getFileName(), true).getPrimaryDecoder());
            // The axis is read at the moment the result is built, so it reflects the radio button
            // selected when Ok was pressed.
            wizardResult.put(getAxisDestination());
        }

        @Override
        protected void updateComponents(final PGRINFDecoder decodeurPGRINF) {

            // Aucun fichier n'a été trouvé
            if (decodeurPGRINF == null) {
                // Every field is cleared so that no values from an earlier file stay on screen.
                this.piecoefCalculationDateTextField.setText("");
                this.piecoefR1TextField.setText("");
                this.piecoefR2TextField.setText("");
                this.piecoefR3TextField.setText("");
                this.piecoefT0TextField.setText("");
                this.piecoefM0TextField.setText("");
                GroupieWizard.this.setOkButtonEnabled(false);

            }

            else {

                // Affichage de la date de calcul venant du décodeur
                if (decodeurPGRINF.getSecondaryDecoder().getCalculationDate() != null) {
                    // The date comes from the INF file and the coefficients from the PGR file; a
                    // missing date shows a placeholder label instead.
                    this.piecoefCalculationDateTextField
                            .setText(Decoder.getPrettyDateFormat(decodeurPGRINF
                                    .getSecondaryDecoder().getCalculationDate()));

                } else {
                    this.piecoefCalculationDateTextField.setText(Resource.getLabel("date_non_disponible"));
                }

                // Affichage du R1 venant du décodeur
                this.piecoefR1TextField.setText(""
                        + decodeurPGRINF.getPrimaryDecoder().getR1());

                // Affichage du R2 venant du décodeur
                this.piecoefR2TextField.setText(""
                        + decodeurPGRINF.getPrimaryDecoder().getR2());

                // Affichage du R3 venant du décodeur
                this.piecoefR3TextField.setText(""
                        + decodeurPGRINF.getPrimaryDecoder().getR3());

                // Affichage du T0 venant du décodeur
                this.piecoefT0TextField.setText(""
                        + decodeurPGRINF.getPrimaryDecoder().getT0());

                // Affichage du m0 venant du décodeur
                this.piecoefM0TextField.setText(""
                        + decodeurPGRINF.getPrimaryDecoder().getM0());
                // Ok is enabled only after both decoders have been built, because a null combo
                // decoder takes the other branch.
                GroupieWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * The silently flag is passed on but the combo decoder ignores it; a failure on either
         * file returns null without logging.
         */
        @Override
        protected PGRINFDecoder getDecoderFromFileName(final String fileName,
                final boolean silently) {

            // Construction du décodeurs PGR et INF
            try {
                // The PGR file and its matching INF file must both exist, or an IOException is
                // thrown.
                return new PGRINFDecoder(fileName, silently);

            } catch (final IOException e) {

                // Les décodeurs posent tout petits problèmes
                return null;
            }
        }

        /**
         * Retourne l'axe dans lequel importer le modèle, selon le type de
         * bouton radio choisit par l'utilisateur.
         * 
         * @return L'axe dans lequel importer le modèle.
         */
        private PiecoefAxisDestination getAxisDestination() {

            // Les deux axes
            if (this.piecoefBothAxisRadioButton.isSelected()) {
                // Both axes is checked first; if no button is selected at all, 0yz is returned.
                return PiecoefAxisDestination.TO_BOTH;
            }

            // Seulement l'axe 0xz
            if (this.piecoefXZAxisRadioButton.isSelected()) {
                return PiecoefAxisDestination.TO_0XZ;
            }

            // Seulement l'axe 0yz
            return PiecoefAxisDestination.TO_0YZ;
        }
    }

    /**
     * Type de "combo décodeur" rassemblant les décodeurs PGR et INF.
     * 
     */
    public class PGRINFDecoder extends Decoder implements
            ComboDecoder<PGRDecoder, INFDecoder> {

        /** Décodeur binaire de fichiers d'extension .PGR. */
        private final PGRDecoder decodeurPGR;

        /** Décodeur binaire de fichiers d'extension .INF. */
        private final INFDecoder decodeurINF;

        /**
         * Construit le décodeur binaire PGR et INF, à partir d'un fichier .PGR
         * et d'un autre fichier .INF (le nom du fichier est le même dans les
         * deux cas, mais l'extension diffère).
         * 
         * @param fileName
         *            Nom du fichier .PGR à lire.
         * @param silently
         *            Non utilisé.
         * 
         * @throws java.io.IOException
         *             Le fichier à lire est introuvable.
         */
        public PGRINFDecoder(final String fileName,
                final boolean silently) throws IOException {

            // Construction du décodeur PGR
            this.decodeurPGR = new PGRDecoder(GroupieWizard.this.getCurrentResultContainer()
                    .getFileInputStream(fileName));

            // Construction du décodeur INF pour modifier l'extension du nom de
            // fichier
            this.decodeurINF = new INFDecoder(GroupieWizard.this.getCurrentResultContainer()
                    .getFileInputStream(fileName.substring(0,
                            fileName.length()
                                    - PiecoefResultManager.PGR.getExtension()
                                            .length())
                            + PiecoefResultManager.INF.getExtension()));
        }

        public PGRDecoder getPrimaryDecoder() {
            return this.decodeurPGR;
        }

        public INFDecoder getSecondaryDecoder() {
            return this.decodeurINF;
        }
    }

    /**
     * Dialogue permettant à l'utilisateur de changer la sélection de
     * destination si celle-ci est inexacte.
     * 
     */
    private class SelectionChooser extends LoggedDialog {

        /** Liste des piles. */
        private final JList list;

        /** Bouton "Ok". */
        private final JButton okButton;

        /** Bouton "Annuler". */
        private final JButton cancelButton;

        /**
         * Construit le dialogue permettant à l'utilisateur de changer la ligne
         * ou la sélection de destination des données.
         */
        private SelectionChooser() {
            // The dialog is modal to the wizard, so the wizard is blocked until the user confirms
            // or cancels.
            super(GroupieWizard.this, Resource.getLabel("choisissez_destination"), true);

            final JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            // Construction de la liste contenant les piles présentes
            // dans
            // le modèle
            final String[] items = new String[Groupie.getModule().getCurrentVariant()
                    .getPileCount()];
            Pile pile;
            // The list index is the pile index in the current Groupie variant, and the label shows
            // it counted from 1.
            for (int i = 0; i < items.length; ++i) {
                pile = Groupie.getModule().getCurrentVariant().getPile(i);
                items[i] = Resource.getLabel("pieu") + " "
                        + (i + 1) + " ";
                // Piles with no family get a dedicated label; otherwise the family enum name is
                // shown.
                if (pile.getFamily() == Family.WITHOUT_FAMILY) {
                    items[i] += "(" + Resource.getLabel("sans_famille") + ")";

                } else {
                    items[i] += "(" + Resource.getLabel("famille") + " "
                            + pile.getFamily().name() + ")";
                }
            }
            list = new JList(items);
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // The current destination rows are preselected; an index outside the list range is
            // ignored by JList.
            list.setSelectedIndices(GroupieWizard.this.destinationRows);
            list.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(final ListSelectionEvent e) {
                            // Ok is disabled while nothing is selected, so destinationRows can
                            // never become empty through this dialog.
                            SelectionChooser.this.okButton.setEnabled(SelectionChooser.this.list
                                    .getSelectedIndices().length != 0);
                        }
                    });
            mainPanel.add(new JScrollPane(list), "Center");

            // Panneau des boutons
            final JPanel buttonsPanel = new JPanel();
            mainPanel.add(buttonsPanel, "South");

            // Bouton "Ok"
            okButton = new JButton(Resource.getLabel("ok_bouton"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {

                    // Choix de la ligne de destination dans la liste
                    GroupieWizard.this.destinationRows = SelectionChooser.this.list
                            .getSelectedIndices();
                    SelectionChooser.this.dispose();
                }
            });
            buttonsPanel.add(okButton);

            // Bouton "Annuler"
            cancelButton = new JButton(Resource.getLabel("annuler"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // Cancel closes the dialog without touching destinationRows.
                    SelectionChooser.this.dispose();
                }
            });
            buttonsPanel.add(cancelButton);

            // Finalisation du dialogue de sélection de pile
            setSize(250, 300);
            setResizable(false);
            setLocationRelativeTo(GroupieWizard.this);
            setVisible(true);
        }
    }
}
