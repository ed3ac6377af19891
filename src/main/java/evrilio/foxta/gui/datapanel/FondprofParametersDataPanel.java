/*
 * Edits a FondprofVariant's calculation parameters in one scrolling form with three sections:
 * calculation context, pile geometry, and a weighting section. The weighting section's card layout
 * switches between an older card (framework coefficient table with renamable columns) and an EC7
 * card (pile class, category, options and a second table). Each listener writes its widget's value
 * into the variant or its Pile, then calls internallyUpdate and notifyInputPanel. internallyUpdate
 * derives the CoefficientSet and refreshes sibling panels, tables and visibilities.
 * updateDataPanel pushes variant state back into the widgets, mostly through non-notifying setters
 * so listeners do not write it back.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.CaretListener;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.CoefficientSet;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondprof.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;

/**
 * Data panel bound to one FondprofVariant held in the inherited field variant. Every widget reads
 * its initial state from that variant, and every listener writes back into the same object, so the
 * variant is the single shared state between this form, the graphics and the sibling data panels.
 */
public class FondprofParametersDataPanel extends AbstractDataPanel<FondprofVariant> {

    private final JTextField calculationTitleTextField;
    private final GUIFactory.PJComboBox<CadreCalcul> regulatoryFrameworkComboBox;
    private final GUIFactory.PJComboBox<String> pressioPenetroComboBox;
    private final GUIFactory.PJComboBox<TraitementDonnees> dataProcessingTypeComboBox;
    private final JSpinner calculationStepCountSpinner;

    private final GUIFactory.PJComboBox<String> pileGeometryComboBox;
    private final JLabel diameterLabel;
    private final JSpinner diameterSpinner;
    private final JLabel perimeterLabel;
    private final JSpinner perimeterSpinner;
    private final JLabel sectionLabel;
    private final JSpinner sectionSpinner;

    /**
     * Titled container for the two weighting cards; its children are added under OLD_CARD and
     * EC7_CARD and switched through ponderationCardLayout.
     */
    private final JPanel ponderationPanel;
    private final SmartCardLayout ponderationCardLayout;

    private final JLabel foundationTypeLabel;
    private final GUIFactory.PJComboBox<String> foundationTypeComboBox;
    private final JLabel implementationModeLabel;
    private final GUIFactory.PJComboBox<String> implementationModeComboBox;
    private final JLabel loadModeLabel;
    private final GUIFactory.PJComboBox<String> loadModeComboBox;
    private final JLabel combinationCountLabel;
    private final JSpinner combinationCountSpinner;
    /**
     * Read-only label showing how many coefficient columns the older table has, used in place of
     * the spinner when the count is fixed by the framework rather than chosen by the user.
     */
    private final GUIFactory.PJLabel combinationCountValueLabel;
    private final DynamicXTable coefficientTable;
    private final JPopupMenu popupMenu;
    private final JMenuItem changeNameMenuItem;
    /**
     * Holds the x pixel coordinate of the right click on the header, not a column index; the
     * rename action converts it to a column with getColumnIndexAtX when the menu item is chosen.
     */
    private int lastClickIndex;//used in context menu trigger event
    private final JLabel combinationTipLabel;

    private final GUIFactory.PJComboBox<FondprofPileClassItem> pileClassComboBox;
    private final GUIFactory.PJComboBox<FondprofPileCategoryItem> pileCategoryComboBox;
    /**
     * Second load-mode selector on the EC7 card, kept in step with loadModeComboBox: each one
     * mirrors its index into the other through the non-notifying setter, so the pile's compression
     * flag is written once per change.
     */
    private final GUIFactory.PJComboBox<String> loadModeComboBox2;
    private final JCheckBox anchorInChalkCheckBox;
    private final JCheckBox lengthyPileCheckBox;
    private final JCheckBox experimentRealizedCheckBox;
    private final JButton experimentRealizedHelpButton;
    /**
     * EC7 coefficient table; its row count is 2 or 4 depending on the model, and that count drives
     * the table height, the tooltips per row and the asterisk note.
     */
    private final DynamicXTable coefficientTable2;
    private final JButton diameterHelpButton;
    private final JButton detailButton;
    private final JLabel asteriskLabel;

    /**
     * Card keys for ponderationCardLayout; isEC7 frameworks show EC7_CARD, every other framework
     * shows OLD_CARD.
     */
    private static final String OLD_CARD = "OLD_CARD";
    private static final String EC7_CARD = "EC7_CARD";

    /**
     * Builds every widget from the variant's current values, normalizes the pile flags, lays out
     * the sections, and only then attaches the listeners, so the initial setSelectedIndex and
     * setSelectedItem2 calls run before any listener exists and cannot write back into the variant
     * or trigger internallyUpdate during construction.
     */
    public FondprofParametersDataPanel(final FondprofVariant fondprofVariant) {
        super(Resource.getLabel("panel_data_parametres"), fondprofVariant);
        calculationTitleTextField = new JTextField(variant.getCalculationTitle());
        calculationTitleTextField.setPreferredSize(new Dimension(340, 24));
        calculationTitleTextField.setMaximumSize(new Dimension(340, 24));
        // Lists four frameworks and then selects the variant's current one; the enabled and
        // visible states of the weighting widgets below all depend on this same framework value.
        regulatoryFrameworkComboBox = GUIFactory.createComboBox(new CadreCalcul[]{CadreCalcul.EC7, CadreCalcul.EC7_NEW, CadreCalcul.FASCICULE_62, CadreCalcul.CHOIX_UTILISATEUR});
        regulatoryFrameworkComboBox.setSelectedItem2(variant.getCadreCalcul());
        regulatoryFrameworkComboBox.setPreferredSize(new Dimension(340, 24));
        regulatoryFrameworkComboBox.setMaximumSize(new Dimension(340, 24));
        pressioPenetroComboBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("resultats_pressiometre"), Resource.getLabel("resultats_penetrometre")});
        pressioPenetroComboBox.setSelectedIndex(variant.isPressio() ? 0 : 1); // 0: pressio; 1: penetro
        pressioPenetroComboBox.setPreferredSize(new Dimension(340, 24));
        pressioPenetroComboBox.setMaximumSize(new Dimension(340, 24));
        dataProcessingTypeComboBox = GUIFactory.createComboBox(TraitementDonnees.class);
        dataProcessingTypeComboBox.setSelectedItem2(variant.getTraitementDonnees());
        dataProcessingTypeComboBox.setPreferredSize(new Dimension(340, 24));
        dataProcessingTypeComboBox.setMaximumSize(new Dimension(340, 24));
        // Step spinner from 0.001 to 1e10 in increments of 0.1, so the spinner itself cannot reach
        // zero; isCorrectlyFilled still rejects a step of 0 or less coming from the variant.
        calculationStepCountSpinner = GUIFactory.createSpinnerNum(variant.getPasCalcul(), 0.001, 1e10, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00);
        calculationStepCountSpinner.setToolTipText(Resource.getLabel("default_value_0_5"));
        calculationStepCountSpinner.setPreferredSize(new Dimension(340, 24));
        calculationStepCountSpinner.setMaximumSize(new Dimension(340, 24));

        // Context panel
        final JPanel contextPanel = new JPanel(null);
        contextPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_choix")));
        contextPanel.setLayout(new BoxLayout(contextPanel, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(Resource.getLabel("titre_calcul"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        contextPanel.add(GUIFactory.createPanel(label, calculationTitleTextField));
        contextPanel.add(Box.createVerticalStrut(5));
        label = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        contextPanel.add(GUIFactory.createPanel(label, regulatoryFrameworkComboBox));
        contextPanel.add(Box.createVerticalStrut(5));
        label = new JLabel(Resource.getLabel("methode_dimensionnement"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        contextPanel.add(GUIFactory.createPanel(label, pressioPenetroComboBox));
        contextPanel.add(Box.createVerticalStrut(5));
        label = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        contextPanel.add(GUIFactory.createPanel(label, dataProcessingTypeComboBox));
        contextPanel.add(Box.createVerticalStrut(5));
        label = new JLabel(Resource.getLabel("pas_calcul"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        contextPanel.add(GUIFactory.createPanel(label, calculationStepCountSpinner));
        contextPanel.setMinimumSize(new Dimension(450, 150));

        // Geometry panel
        final JPanel geometryPanel = new JPanel(new GridBagLayout());
        geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_pieu")));
        geometryPanel.setMinimumSize(new Dimension(450, 190));
        final String[] content = new String[]{Resource.getLabel("btn_section_circulaire"), Resource.getLabel("btn_section_quelconque")};
        // Index 0 means circular section and index 1 any other section; the ItemListener and
        // updateDataPanel map the same indexes to Pile.setCircular.
        pileGeometryComboBox = GUIFactory.createImageComboBox(content, Images.getIconsArray(24, Images.FORME_CIRCULAIRE, Images.FORME_QUELCONQUE));
        pileGeometryComboBox.setSelectedIndex(variant.getPile().isCircular() ? 0 : 1);
        pileGeometryComboBox.setPreferredSize(new Dimension(340, 24));
        pileGeometryComboBox.setMaximumSize(new Dimension(340, 24));
        // Diameter accepts 0 to 100 in steps of 0.1; zero is accepted here but isCorrectlyFilled
        // reports the tab as incomplete for a circular pile with diameter 0.
        diameterSpinner = GUIFactory.createSpinnerNum(variant.getPileDiameter(), 0, 100, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.setPreferredSize(new Dimension(340, 24));
        diameterSpinner.setMaximumSize(new Dimension(340, 24));
        // Perimeter and section use a three-decimal formatter where the diameter uses two; like
        // the diameter, a value of 0 passes the spinner but fails isCorrectlyFilled for a
        // non-circular pile.
        perimeterSpinner = GUIFactory.createSpinnerNum(variant.getPilePerimeter(), 0, 100, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_000);
        perimeterSpinner.setPreferredSize(new Dimension(340, 24));
        perimeterSpinner.setMaximumSize(new Dimension(340, 24));
        sectionSpinner = GUIFactory.createSpinnerNum(variant.getPileSection(), 0, 100, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_000);
        sectionSpinner.setPreferredSize(new Dimension(340, 24));
        sectionSpinner.setMaximumSize(new Dimension(340, 24));

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 1, 3, 1);
        label = new JLabel(Resource.getLabel("forme"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        geometryPanel.add(label, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1));
        geometryPanel.add(pileGeometryComboBox, GUIFactory.buildConstraints(gbc, 2, 0, 3, 1));
        diameterLabel = new JLabel(Resource.getLabel("diametre2"));
        diameterLabel.setPreferredSize(new Dimension(150, 24));
        diameterLabel.setMaximumSize(new Dimension(150, 24));
        geometryPanel.add(diameterLabel, GUIFactory.buildConstraints(gbc, 0, 1, 2, 1));
        geometryPanel.add(diameterSpinner, GUIFactory.buildConstraints(gbc, 2, 1, 2, 1));
        sectionLabel = new JLabel(Resource.getLabel("section2"));
        sectionLabel.setPreferredSize(new Dimension(150, 24));
        sectionLabel.setMaximumSize(new Dimension(150, 24));
        geometryPanel.add(sectionLabel, GUIFactory.buildConstraints(gbc, 0, 2, 2, 1));
        geometryPanel.add(sectionSpinner, GUIFactory.buildConstraints(gbc, 2, 2, 2, 1));
        perimeterLabel = new JLabel(Resource.getLabel("perimetre2"));
        perimeterLabel.setPreferredSize(new Dimension(150, 24));
        perimeterLabel.setMaximumSize(new Dimension(150, 24));
        geometryPanel.add(perimeterLabel, GUIFactory.buildConstraints(gbc, 0, 3, 2, 1));
        geometryPanel.add(perimeterSpinner, GUIFactory.buildConstraints(gbc, 2, 3, 2, 1));
        diameterHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        diameterHelpButton.setToolTipText(Resource.getLabel("aide_fondprof_diametre_ec7"));
        // Opens a non-modal image dialog whose picture depends on the interface language: the FR
        // image when the manager's language equals "FR", the EN image for any other language.
        diameterHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_section", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FONDPROF_EC7.getIcon(1.0f).getImage() : Images
                        .AIDE_FONDPROF_EC7_EN.getIcon(1.0f).getImage());
            }
        });
        // Shown only for isEC7 frameworks; internallyUpdate and updateDataPanel re-apply the same
        // rule and revalidate the parent because visibility changes affect the grid layout.
        diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
        geometryPanel.add(diameterHelpButton, GUIFactory.buildConstraints(gbc, 0, 4, 2, 1));

        // Ponderation panel
        final String[] foundationTypes = new String[]{Resource.getLabel("pieu_type_pieu"), Resource.getLabel("pieu_type_micropieu")};
        final String[] pileTypes = new String[]{Resource.getLabel("mise_en_oeuvre_avec_refoulement"), Resource.getLabel("mise_en_oeuvre_sans_refoulement")};
        final String[] loadModes = new String[]{Resource.getLabel("travail_en_compression"), Resource.getLabel("travail_en_traction")};

        // Normalizes the pile before any weighting widget reads it. Outside FASCICULE_62 the pile
        // becomes a displacement (refoulant) non-micropile, and CHOIX_UTILISATEUR also forces
        // compression. Under FASCICULE_62 a micropile is forced to refoulant and compression.
        // Moving this block after the combo initializations would show stale flags in them.
        if (variant.getCadreCalcul() != CadreCalcul.FASCICULE_62) {
            variant.getPile().setMicropieu(false);
            variant.getPile().setRefoulant(true);
            if (variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
                variant.getPile().setEnCompression(true);
            }
        } else if (variant.getPile().isMicropieu()) {
            variant.getPile().setRefoulant(true);
            variant.getPile().setEnCompression(true);
        }

        // Foundation type (pile or micropile) is editable only under FASCICULE_62; the other
        // frameworks fix it to pile through the normalization above.
        foundationTypeLabel = new JLabel(Resource.getLabel("type_fondation2"));
        foundationTypeLabel.setPreferredSize(new Dimension(150, 24));
        foundationTypeLabel.setMaximumSize(new Dimension(150, 24));
        foundationTypeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        foundationTypeComboBox = GUIFactory.createComboBox(foundationTypes);
        // Index 1 is micropile; the listener writes setMicropieu(index == 1).
        foundationTypeComboBox.setSelectedIndex(variant.getPile().isMicropieu() ? 1 : 0);
        foundationTypeComboBox.setPreferredSize(new Dimension(340, 24));
        foundationTypeComboBox.setMaximumSize(new Dimension(340, 24));
        foundationTypeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);

        implementationModeLabel = new JLabel(Resource.getLabel("mode_mise_oeuvre"));
        implementationModeLabel.setPreferredSize(new Dimension(150, 24));
        implementationModeLabel.setMaximumSize(new Dimension(150, 24));
        // Implementation mode is editable only for a FASCICULE_62 pile (index 0); a micropile
        // keeps it disabled because its refoulant flag is fixed.
        implementationModeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0);
        implementationModeComboBox = GUIFactory.createImageComboBox(pileTypes, Images.getIconsArray(24, Images.PIEU_REFOULANT, Images.PIEU_NON_REFOULANT));
        implementationModeComboBox.setSelectedIndex(variant.getPile().isRefoulant() ? 0 : 1);
        implementationModeComboBox.setPreferredSize(new Dimension(340, 24));
        implementationModeComboBox.setMaximumSize(new Dimension(340, 24));
        implementationModeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0);

        loadModeLabel = new JLabel(Resource.getLabel("mode_chargement"));
        loadModeLabel.setPreferredSize(new Dimension(150, 24));
        loadModeLabel.setMaximumSize(new Dimension(150, 24));
        // Java evaluates && before ||, so load mode is enabled for a FASCICULE_62 pile that is not
        // a micropile, or for DTU_13_2 whatever the foundation type.
        loadModeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0 || variant.getCadreCalcul() == CadreCalcul
                .DTU_13_2);
        loadModeComboBox = GUIFactory.createImageComboBox(loadModes, Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION));
        loadModeComboBox.setSelectedIndex(variant.getPile().isEnCompression() ? 0 : 1);
        loadModeComboBox.setPreferredSize(new Dimension(340, 24));
        loadModeComboBox.setMaximumSize(new Dimension(340, 24));
        loadModeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0 || variant.getCadreCalcul() == CadreCalcul
                .DTU_13_2);

        // The user sets the combination count only under CHOIX_UTILISATEUR, from 1 to 10; the
        // spinner is shown only in that case and the read-only count label takes its place for
        // FASCICULE_62 and DTU_13_2.
        combinationCountLabel = GUIFactory.createLabel("nombre_combinaisons", "tip_available_for_user_define_only");
        combinationCountLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        combinationCountLabel.setPreferredSize(new Dimension(150, 24));
        combinationCountLabel.setMaximumSize(new Dimension(150, 24));
        combinationCountSpinner = GUIFactory.createSpinnerNum(variant.getManualCombinationsCount(), 1, 10, 1, 70);
        combinationCountSpinner.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        combinationCountSpinner.setPreferredSize(new Dimension(340, 24));
        combinationCountSpinner.setMaximumSize(new Dimension(340, 24));
        // The text is computed on each read from the coefficient table, whose column 0 holds row
        // labels, so the count is columns minus one: a table with 4 columns shows "3".
        combinationCountValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
            public String getText() {
                // This label is built before coefficientTable is assigned, so a read during
                // construction finds the field still null; the NullPointerException is caught and
                // an empty text returned until the table exists.
                try {
                    return "" + (coefficientTable.getModel().getColumnCount() - 1);
                } catch (final NullPointerException e) {
                    return "";
                }
            }
        });
        combinationCountValueLabel.setEnabled(false);
        // For FASCICULE_62 and DTU_13_2 only this label shows the count; under CHOIX_UTILISATEUR
        // only the spinner does, so at most one of the two is visible.
        combinationCountValueLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
        combinationCountValueLabel.setPreferredSize(new Dimension(340, 24));
        combinationCountValueLabel.setMaximumSize(new Dimension(340, 24));

        final FondprofCoefficientTableModel tableModel = new FondprofCoefficientTableModel(variant);
        coefficientTable = new DynamicXTable(tableModel);
        // Any change to the coefficient model, including cell edits and column renames, reruns
        // internallyUpdate and notifies the input panel, so dependent panels follow table edits as
        // they do widget changes.
        coefficientTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Right clicks on the header open the rename menu only while cell (1,1) is editable, so
        // column renaming follows whatever editability the model grants.
        coefficientTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent ev) {
                if (SwingUtilities.isRightMouseButton(ev) && coefficientTable.isCellEditable(1, 1)) {
                    createPopupAt(coefficientTable.getTableHeader(), ev.getX(), ev.getY());
                }
            }
        });
        coefficientTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // Rows 0 and 1 get separate tooltips keyed "qs" and "qp"; any other row keeps the tooltip
        // the base renderer set.
        ColumnedFormattedRenderer columnedFormattedRenderer = new ColumnedFormattedRenderer(tableModel) {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (row == 0) {
                    setToolTipText(Resource.getLabel("tip_coeff_qs"));
                } else if (row == 1) {
                    setToolTipText(Resource.getLabel("tip_coeff_qp"));
                }
                return this;
            }
        };
        columnedFormattedRenderer.setAlignement(SwingConstants.CENTER);
        coefficientTable.setDefaultRenderer(Double.class, columnedFormattedRenderer);
        // String cells, such as the row labels, get the same per-row tooltips as the numeric cells
        // so the whole row explains itself.
        coefficientTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (row == 0) {
                    setToolTipText(Resource.getLabel("tip_coeff_qs"));
                } else if (row == 1) {
                    setToolTipText(Resource.getLabel("tip_coeff_qp"));
                }
                return label;
            }
        });
        // The table is fixed at 55 pixels high, enough for its rows without a vertical scrollbar;
        // the scroll pane below disables both scrollbars, so a taller model would be clipped.
        coefficientTable.setMinimumSize(new Dimension(450, 55));
        coefficientTable.setPreferredSize(new Dimension(500, 55));
        coefficientTable.setMaximumSize(new Dimension(2000, 55));
        coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
        coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
        // Rebuilding columns resets their widths, so column 0's 170-pixel width is re-applied and
        // the table relaid out after each columns update.
        coefficientTable.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(final DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                coefficientTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
                coefficientTable.getTableHeader().getColumnModel().getColumn(0).setWidth(170);
                coefficientTable.doLayout();
            }
        });
        coefficientTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane coefficientScrollPane = new JScrollPane(coefficientTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        coefficientScrollPane.setMinimumSize(new Dimension(450, 60));
        coefficientScrollPane.setPreferredSize(new Dimension(500, 60));
        coefficientScrollPane.setMaximumSize(new Dimension(2000, 60));

        ponderationCardLayout = new SmartCardLayout();
        ponderationPanel = new JPanel(ponderationCardLayout);
        ponderationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("systeme_ponderation")));
        // Older card: foundation type, implementation mode, load mode, combination count and the
        // coefficient table, with the rename tip at the bottom.
        JPanel oldPonderationPanel = new JPanel(null);
        oldPonderationPanel.setLayout(new BoxLayout(oldPonderationPanel, BoxLayout.PAGE_AXIS));
        oldPonderationPanel.setMinimumSize(new Dimension(450, 240));
        oldPonderationPanel.add(GUIFactory.createPanel(foundationTypeLabel, foundationTypeComboBox));
        oldPonderationPanel.add(GUIFactory.createPanel(implementationModeLabel, implementationModeComboBox));
        oldPonderationPanel.add(GUIFactory.createPanel(loadModeLabel, loadModeComboBox));
        oldPonderationPanel.add(Box.createVerticalStrut(15));
        oldPonderationPanel.add(GUIFactory.createPanel(combinationCountLabel, combinationCountSpinner, combinationCountValueLabel));
        oldPonderationPanel.add(GUIFactory.createPanel(coefficientScrollPane));
        // The rename tip shows only under CHOIX_UTILISATEUR, the framework where combination
        // columns are user-defined.
        combinationTipLabel = new JLabel(Resource.getLabel("clic_droit_renommer"));
        combinationTipLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        oldPonderationPanel.add(GUIFactory.createPanel(combinationTipLabel));

        ponderationPanel.add(oldPonderationPanel, OLD_CARD);

        // EC7 card: pile class, category, optional chalk and long-pile options, load mode, the
        // test option, then the EC7 coefficient table with its detail button.
        JPanel ec7PonderationPanel = new JPanel(null);
        ec7PonderationPanel.setLayout(new BoxLayout(ec7PonderationPanel, BoxLayout.PAGE_AXIS));
        ec7PonderationPanel.setMinimumSize(new Dimension(450, 240));
        label = new JLabel(Resource.getLabel("ec7_classe_pieu"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
        // createPileClassItems puts a null placeholder at index 0, so the enum index is shifted by
        // one: the third EC7PileClass constant (enum index 2) is combo index 3.
        pileClassComboBox.setSelectedIndex(Tools.indexOf(EC7PileClass.values(), variant.getPile().getPileClass()) + 1);
        pileClassComboBox.setPreferredSize(new Dimension(340, 24));
        pileClassComboBox.setMaximumSize(new Dimension(340, 24));
        ec7PonderationPanel.add(GUIFactory.createPanel(label, pileClassComboBox));
        label = new JLabel(Resource.getLabel("ec7_categorie_pieu"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        // Categories are built from the class just selected; when that class is the null
        // placeholder the list holds only the null category item.
        pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
        // The category is selected only for a real class, again shifted by one past the
        // placeholder; with no class the combo keeps its single placeholder item.
        if (pileClassComboBox.getSelectedItem2().getPileClass() != null) {
            pileCategoryComboBox.setSelectedIndex(
                    Tools.indexOf(pileClassComboBox.getSelectedItem2().getPileClass().getPileCategories(), variant.getPile().getPileCategory()) + 1
            );
        }
        pileCategoryComboBox.setPreferredSize(new Dimension(340, 24));
        pileCategoryComboBox.setMaximumSize(new Dimension(340, 24));
        pileCategoryComboBox.setRenderer(new FondprofPileCategoryRenderer(pileCategoryComboBox.getRenderer()));
        // The tooltip repeats the selected item's text; the class and category listeners and
        // updateDataPanel reset it after each selection change.
        pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
        ec7PonderationPanel.add(GUIFactory.createPanel(label, pileCategoryComboBox));
        label = new JLabel(Resource.getLabel("mode_chargement"));
        label.setPreferredSize(new Dimension(150, 24));
        label.setMaximumSize(new Dimension(150, 24));
        loadModeComboBox2 = GUIFactory.createImageComboBox(loadModes, Images.getIconsArray(24, Images.PIEU_COMPRESSION, Images.PIEU_EXTRACTION));
        loadModeComboBox2.setSelectedIndex(variant.getPile().isEnCompression() ? 0 : 1);
        loadModeComboBox2.setPreferredSize(new Dimension(340, 24));
        loadModeComboBox2.setMaximumSize(new Dimension(340, 24));
        anchorInChalkCheckBox = new JCheckBox(Resource.getLabel("ancrage_dans_craie"));
        anchorInChalkCheckBox.setSelected(variant.isAnchorInChalk());
        // Chalk anchoring is offered only when a category is set, that category allows it, and the
        // framework is not EC7_NEW; the same three-part test is repeated in each listener that
        // changes category or framework.
        anchorInChalkCheckBox
                .setVisible(variant.getPile().getPileCategory() != null && variant.getPile().getPileCategory().isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
        lengthyPileCheckBox = new JCheckBox(Resource.getLabel("pieu_de_grande_longueur"));
        lengthyPileCheckBox.setSelected(variant.isLengthyPile());
        // The long-pile option depends only on the category permitting it, with no framework
        // condition.
        lengthyPileCheckBox.setVisible(variant.getPile().getPileCategory() != null && variant.getPile().getPileCategory().isLengthyPilePossible());
        ec7PonderationPanel.add(GUIFactory.createPanel(anchorInChalkCheckBox, Box.createHorizontalStrut(50), lengthyPileCheckBox));
        ec7PonderationPanel.add(GUIFactory.createPanel(label, loadModeComboBox2));
        experimentRealizedCheckBox = new JCheckBox(Resource.getLabel("essais_realises"));
        experimentRealizedCheckBox.setSelected(variant.isExperimentRealized());
        // The tests-performed option is shown only for EC7_NEW with a category set and the pile in
        // traction, that is, not in compression.
        experimentRealizedCheckBox.setVisible(variant.getPile().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        experimentRealizedHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        experimentRealizedHelpButton.setToolTipText(Resource.getLabel("aide_fondprof_essais_realises"));
        // The image shown is the same for FR and for every other language, unlike the diameter
        // help button above.
        experimentRealizedHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_essais_realises", false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FONDPROF_ESSAIS_REALISES.getIcon(1.0f).getImage() : Images.AIDE_FONDPROF_ESSAIS_REALISES
                                .getIcon(1.0f).getImage());
            }
        });
        experimentRealizedHelpButton.setVisible(variant.getPile().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        ec7PonderationPanel.add(GUIFactory.createPanel(experimentRealizedCheckBox, experimentRealizedHelpButton));
        FondprofEC7CoefficientTableModel tableModel2 = new FondprofEC7CoefficientTableModel(variant);
        coefficientTable2 = new DynamicXTable(tableModel2);
        columnedFormattedRenderer = new ColumnedFormattedRenderer(tableModel2) {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The EC7 model has either 2 or 4 rows; with 4 rows each row has its own tooltip
                // (two qs rows, then two qp rows), with 2 rows the first is qs and the other qp.
                if (table.getRowCount() == 4) {
                    if (row == 0) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs_1"));
                    } else if (row == 1) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs_2"));
                    } else if (row == 2) {
                        setToolTipText(Resource.getLabel("tip_coeff_qp_1"));
                    } else {
                        setToolTipText(Resource.getLabel("tip_coeff_qp_2"));
                    }
                } else {
                    if (row == 0) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs"));
                    } else {
                        setToolTipText(Resource.getLabel("tip_coeff_qp"));
                    }
                }
                // A value whose formatted text is "-1,000" is displayed as a dash; the test is on
                // the formatted text, so it depends on a comma decimal separator and three
                // decimals from the renderer's format.
                if (getText().equals("-1,000")) {
                    setText("-");
                }
                return this;
            }
        };
        columnedFormattedRenderer.setAlignement(SwingConstants.CENTER);
        coefficientTable2.setDefaultRenderer(Double.class, columnedFormattedRenderer);
        coefficientTable2.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (table.getRowCount() == 4) {
                    if (row == 0) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs_1"));
                    } else if (row == 1) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs_2"));
                    } else if (row == 2) {
                        setToolTipText(Resource.getLabel("tip_coeff_qp_1"));
                    } else {
                        setToolTipText(Resource.getLabel("tip_coeff_qp_2"));
                    }
                } else {
                    if (row == 0) {
                        setToolTipText(Resource.getLabel("tip_coeff_qs"));
                    } else {
                        setToolTipText(Resource.getLabel("tip_coeff_qp"));
                    }
                }
                return label;
            }
        });
        // The initial height is 50 for a 2-row model and 100 otherwise;
        // updateEC7CoefficientTableSize later uses 55 and 91 for the same two cases.
        coefficientTable2.setMinimumSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 50 : 100));
        coefficientTable2.setPreferredSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 50 : 100));
        coefficientTable2.setMaximumSize(new Dimension(2000, tableModel2.getRowCount() == 2 ? 50 : 100));
        coefficientTable2.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(170);
        // Unlike the older table, column 0 here gets a minimum width, so later column updates
        // cannot shrink it below 170 pixels.
        coefficientTable2.getTableHeader().getColumnModel().getColumn(0).setMinWidth(170);
        // Reuses the local scroll pane variable; updateEC7CoefficientTableSize later finds this
        // pane again by walking table → viewport → scroll pane.
        coefficientScrollPane = new JScrollPane(coefficientTable2, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        coefficientScrollPane.setMinimumSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 55 : 100));
        coefficientScrollPane.setPreferredSize(new Dimension(450, tableModel2.getRowCount() == 2 ? 55 : 100));
        coefficientScrollPane.setMaximumSize(new Dimension(2000, tableModel2.getRowCount() == 2 ? 55 : 100));
        // The detail dialog needs a category to describe, so the button is disabled while the pile
        // has none; a new FondprofDetailDialog is built on each click.
        detailButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        detailButton.setToolTipText(Resource.getLabel("detail_ponderations"));
        detailButton.setEnabled(variant.getPile().getPileCategory() != null);
        detailButton.addActionListener(event -> new FondprofDetailDialog(variant));
        ec7PonderationPanel.add(GUIFactory.createPanel(coefficientScrollPane, GUIFactory.createPanel(detailButton)));
        asteriskLabel = new JLabel(Resource.getLabel("asterisque_eurocode_7"));
        ec7PonderationPanel.add(GUIFactory.createPanel(asteriskLabel));
        // The asterisk note appears only with the 4-row EC7 table.
        asteriskLabel.setVisible(coefficientTable2.getRowCount() == 4);

        ponderationPanel.add(ec7PonderationPanel, EC7_CARD);

        // Shows the card matching the variant's framework; the framework listener and
        // updateDataPanel switch it again later.
        ponderationCardLayout.show(ponderationPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        ponderationPanel.revalidate();

        final JPanel mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(contextPanel);
        mainPanel.add(geometryPanel);
        mainPanel.add(ponderationPanel);
        // The trailing empty panel sits under the three sections inside the vertical box so it
        // takes up the remaining height.
        mainPanel.add(new JPanel());
        final JScrollPane scrollPane = new JScrollPane(mainPanel);
        add(scrollPane, BorderLayout.CENTER);

        popupMenu = new JPopupMenu();
        changeNameMenuItem = GUIFactory.createMenuItem(popupMenu, "changer_nom");
        // Writes the shape to the pile and swaps which size fields are shown: a circular pile
        // shows only the diameter, any other shape shows section and perimeter.
        pileGeometryComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setCircular(pileGeometryComboBox.getSelectedIndex() == 0);
                setDiametreSectionPerimetreVisible(pileGeometryComboBox.getSelectedIndex() == 0);
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Selecting micropile (index 1) forces displacement mode and compression and locks both
        // boxes. It calls setSelectedIndex, not the non-notifying variant, so their own listeners
        // write refoulant and compression to the pile, matching the normalization done in the
        // constructor.
        foundationTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setMicropieu(foundationTypeComboBox.getSelectedIndex() == 1);
                if (foundationTypeComboBox.getSelectedIndex() == 0) {
                    implementationModeLabel.setEnabled(true);
                    implementationModeComboBox.setEnabled(true);
                    loadModeLabel.setEnabled(true);
                    loadModeComboBox.setEnabled(true);
                } else {
                    implementationModeComboBox.setSelectedIndex(0);
                    implementationModeLabel.setEnabled(false);
                    implementationModeComboBox.setEnabled(false);
                    loadModeComboBox.setSelectedIndex(0);
                    loadModeLabel.setEnabled(false);
                    loadModeComboBox.setEnabled(false);
                }
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Index 0 is displacement (refoulant); internallyUpdate then picks the FASCICULE_62
        // coefficient set for that mode.
        implementationModeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setRefoulant(implementationModeComboBox.getSelectedIndex() == 0);
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Index 0 is compression. The EC7 load box is updated without notifying, so its listener
        // does not echo the value back here.
        loadModeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setEnCompression(loadModeComboBox.getSelectedIndex() == 0);
                loadModeComboBox2.setSelectedIndexWithoutNotifyingItemListeners(loadModeComboBox.getSelectedIndex());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Writes the selected data-processing type directly; it does not affect any widget state
        // on this panel.
        dataProcessingTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.setTraitementDonnees(dataProcessingTypeComboBox.getSelectedItem2());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // The title is rewritten into the variant on each caret event, so every keystroke or caret
        // move triggers a full internallyUpdate.
        calculationTitleTextField.addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                variant.setCalculationTitle(calculationTitleTextField.getText());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Writes the new framework first, since every branch and internallyUpdate read it from the
        // variant. Each branch switches the card and sets enabled states; the two branches that
        // fix the pile type use setSelectedIndex so the other combo listeners update the pile
        // flags.
        regulatoryFrameworkComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.setCadreCalcul(regulatoryFrameworkComboBox.getSelectedItem2());
                // FASCICULE_62 unlocks all three pile choices and replaces the count spinner with
                // the read-only column count.
                if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
                    ponderationCardLayout.show(ponderationPanel, OLD_CARD);
                    foundationTypeLabel.setEnabled(true);
                    foundationTypeComboBox.setEnabled(true);
                    implementationModeLabel.setEnabled(true);
                    implementationModeComboBox.setEnabled(true);
                    loadModeLabel.setEnabled(true);
                    loadModeComboBox.setEnabled(true);
                    combinationCountLabel.setEnabled(false);
                    combinationCountSpinner.setVisible(false);
                    combinationCountValueLabel.setVisible(true);
                    ((JPanel) combinationCountValueLabel.getParent()).revalidate();
                } else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2) {
                    ponderationCardLayout.show(ponderationPanel, OLD_CARD);
                    foundationTypeComboBox.setSelectedIndex(0);
                    foundationTypeLabel.setEnabled(false);
                    foundationTypeComboBox.setEnabled(false);
                    implementationModeComboBox.setSelectedIndex(0);
                    implementationModeLabel.setEnabled(false);
                    implementationModeComboBox.setEnabled(false);
                    loadModeLabel.setEnabled(true);
                    loadModeComboBox.setEnabled(true);
                    combinationCountLabel.setEnabled(false);
                    combinationCountSpinner.setVisible(false);
                    combinationCountValueLabel.setVisible(true);
                    ((JPanel) combinationCountValueLabel.getParent()).revalidate();
                } else if (variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
                    ponderationCardLayout.show(ponderationPanel, OLD_CARD);
                    foundationTypeComboBox.setSelectedIndex(0);
                    foundationTypeLabel.setEnabled(false);
                    foundationTypeComboBox.setEnabled(false);
                    implementationModeComboBox.setSelectedIndex(0);
                    implementationModeLabel.setEnabled(false);
                    implementationModeComboBox.setEnabled(false);
                    loadModeComboBox.setSelectedIndex(0);
                    loadModeComboBox2.setSelectedIndex(0);
                    loadModeLabel.setEnabled(false);
                    loadModeComboBox.setEnabled(false);
                    combinationCountLabel.setEnabled(true);
                    combinationCountSpinner.setVisible(true);
                    combinationCountValueLabel.setVisible(false);
                    ((JPanel) combinationCountValueLabel.getParent()).revalidate();
                } else {
                    ponderationCardLayout.show(ponderationPanel, EC7_CARD);
                }
                // The EC7 option visibilities are re-evaluated after every framework change, since
                // two of them depend on whether the framework is EC7_NEW.
                anchorInChalkCheckBox.setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && pileCategoryComboBox.getSelectedItem2().getPileCategory()
                        .isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW);
                lengthyPileCheckBox.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
                experimentRealizedCheckBox.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                experimentRealizedHelpButton.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                ponderationPanel.revalidate();
                internallyUpdate();
                notifyInputPanel();
            }
        });
        diameterSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setPileDiameter((Double) diameterSpinner.getValue());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        perimeterSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setPilePerimeter((Double) perimeterSpinner.getValue());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        sectionSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setPileSection((Double) sectionSpinner.getValue());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        calculationStepCountSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setPasCalcul((Double) calculationStepCountSpinner.getValue());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        combinationCountSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setManualCombinationsCount((Integer) combinationCountSpinner.getValue());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Renames the right-clicked combination column. A null result means the dialog was
        // cancelled. The text is trimmed and cut to 10 characters, and an empty result keeps the
        // old name: "  Combination ELU  " trims to 16 characters and is stored as "Combinatio".
        changeNameMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final int index = coefficientTable.getTableHeader().getColumnModel().getColumnIndexAtX(lastClickIndex);
                // Column 0 holds the row labels and is never renamed; a click left of column 1, or
                // off any column, gives an index of 0 or less and does nothing.
                if (index > 0) {
                    String nouveauTitre = GUIFactory.createSimpleDialog(MainFrame.getMainFrame(), Resource.getLabel("changer_titre"), Resource.getLabel("changer_titre_max_10_car") + " :",
                            coefficientTable.getDirectTableModel().getColumnName(index));
                    if (nouveauTitre != null) {
                        nouveauTitre = nouveauTitre.trim();
                        if (nouveauTitre.length() > 10) {
                            nouveauTitre = nouveauTitre.substring(0, 10);
                        }
                        if (nouveauTitre.isEmpty()) {
                            nouveauTitre = coefficientTable.getDirectTableModel().getColumnName(index);
                        }
                        ((FondprofCoefficientTableModel) coefficientTable.getDirectTableModel()).setColumnName(index, nouveauTitre);
                        coefficientTable.repaint();
                        // Column names are shown elsewhere, so the current variant's data panel at
                        // index 2 is refreshed after the rename.
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
                    }
                }
            }
        });
        // Changing the class rebuilds the category list. Two items mean the placeholder plus
        // exactly one category, which is selected and stored automatically. Otherwise the
        // placeholder is selected, the pile's category is cleared and all category-dependent
        // options are hidden.
        pileClassComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setPileClass(pileClassComboBox.getSelectedItem2().getPileClass());
                pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
                if (pileCategoryComboBox.getItemCount() == 2) {
                    // This setSelectedIndex also fires the category listener, which stores the
                    // same category and runs internallyUpdate once more before this listener does.
                    pileCategoryComboBox.setSelectedIndex(1);
                    variant.getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
                    anchorInChalkCheckBox.setVisible(
                            pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant
                                    .getCadreCalcul() != CadreCalcul.EC7_NEW);
                    lengthyPileCheckBox
                            .setVisible(
                                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
                    experimentRealizedCheckBox.setVisible(
                            pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                    experimentRealizedHelpButton.setVisible(
                            pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                } else {
                    pileCategoryComboBox.setSelectedIndex(0);
                    variant.getPile().setPileCategory(null);
                    anchorInChalkCheckBox.setVisible(false);
                    lengthyPileCheckBox.setVisible(false);
                    experimentRealizedCheckBox.setVisible(false);
                    experimentRealizedHelpButton.setVisible(false);
                }
                ponderationPanel.revalidate();
                internallyUpdate();
                notifyInputPanel();
                pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
            }
        });
        // Stores the chosen category (null for the placeholder) and re-evaluates the three option
        // checkboxes, each with the same rule used at construction.
        pileCategoryComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.getPile().setPileCategory(pileCategoryComboBox.getSelectedItem2().getPileCategory());
                anchorInChalkCheckBox.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant
                                .getCadreCalcul() != CadreCalcul.EC7_NEW);
                lengthyPileCheckBox
                        .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
                experimentRealizedCheckBox.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                experimentRealizedHelpButton.setVisible(
                        pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
                ponderationPanel.revalidate();
                internallyUpdate();
                notifyInputPanel();
                pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
            }
        });
        // Index 0 is the pressiometer method, index 1 the penetrometer method; besides the usual
        // update, the data panel at index 1 is refreshed explicitly.
        pressioPenetroComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.setPressio(pressioPenetroComboBox.getSelectedIndex() == 0); // 0: pressio / 1: penetro
                internallyUpdate();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
            }
        });
        // Mirrors the EC7 load selection into the older combo without notifying it, then writes
        // the flag once here.
        loadModeComboBox2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(loadModeComboBox2.getSelectedIndex());
                variant.getPile().setEnCompression(loadModeComboBox2.getSelectedIndex() == 0);
                internallyUpdate();
                notifyInputPanel();
            }
        });
        // Checkbox ActionListeners fire on user clicks but not on setSelected, so updateDataPanel
        // can set these boxes without writing back into the variant.
        anchorInChalkCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setAnchorInChalk(anchorInChalkCheckBox.isSelected());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        lengthyPileCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setLengthyPile(lengthyPileCheckBox.isSelected());
                internallyUpdate();
                notifyInputPanel();
            }
        });
        experimentRealizedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                variant.setExperimentRealized(experimentRealizedCheckBox.isSelected());
                internallyUpdate();
                notifyInputPanel();
            }
        });
    }

    /**
     * Stores the click's x for the rename action and shows the menu only over a coefficient column
     * (index above 0).
     */
    private void createPopupAt(final JTableHeader tableHeader, final int x, final int y) {
        lastClickIndex = x;
        if (coefficientTable.getTableHeader().getColumnModel().getColumnIndexAtX(lastClickIndex) > 0) {
            popupMenu.show(tableHeader, x, y);
        }
    }

    /**
     * The panel has no selection state, so there is nothing to clear.
     */
    public void clearSelections() {
    }

    /**
     * Only the global front real view is offered, and it is also the default.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    /**
     * Vertical coordinate system with an increasing Z axis and no horizontal type. The bounds take
     * fixed values 0 and 23 plus the cotation of the last soil layer and the terrain reference
     * cotation; reading index getSoilLayerCount() - 1 assumes at least one layer.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(
                        new DefaultGraphicalBounds(
                                0,
                                23,
                                variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                                variant.getTerrain().getReferenceCotation()))
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Shows the diameter pair when true and the section and perimeter pairs when false, so exactly
     * one description of the pile's size is visible.
     */
    private void setDiametreSectionPerimetreVisible(final boolean diametreIsVisible) {
        diameterLabel.setVisible(diametreIsVisible);
        diameterSpinner.setVisible(diametreIsVisible);
        perimeterLabel.setVisible(!diametreIsVisible);
        perimeterSpinner.setVisible(!diametreIsVisible);
        sectionLabel.setVisible(!diametreIsVisible);
        sectionSpinner.setVisible(!diametreIsVisible);
    }

    /**
     * Copies the variant into every widget. Combo boxes use the non-notifying setters so their
     * listeners do not run. Spinner setValue still notifies change listeners when the value
     * differs, which writes the same value back and runs internallyUpdate.
     */
    public synchronized void updateDataPanel() {
        regulatoryFrameworkComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getCadreCalcul());
        pressioPenetroComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.isPressio() ? 0 : 1); // 0: pressio / 1: penetro
        dataProcessingTypeComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getTraitementDonnees());
        calculationStepCountSpinner.setValue(variant.getPasCalcul());
        pileGeometryComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isCircular() ? 0 : 1);
        setDiametreSectionPerimetreVisible(variant.getPile().isCircular());
        diameterSpinner.setValue(variant.getPileDiameter());
        perimeterSpinner.setValue(variant.getPilePerimeter());
        sectionSpinner.setValue(variant.getPileSection());
        diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
        ((JPanel) diameterHelpButton.getParent()).revalidate();
        // Card choice mirrors the constructor: EC7_CARD for isEC7 frameworks, OLD_CARD otherwise.
        ponderationCardLayout.show(ponderationPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        ponderationPanel.revalidate();
        foundationTypeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        foundationTypeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isMicropieu() ? 1 : 0);
        foundationTypeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        // Uses the pile's micropile flag directly; it matches the foundation combo's index, which
        // was set from that flag on the line before.
        implementationModeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.getPile().isMicropieu());
        implementationModeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.getPile().isMicropieu());
        // Reads the foundation combo's index, so this must follow the line that updates that combo
        // from the pile.
        loadModeLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0 || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
        loadModeComboBox.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && foundationTypeComboBox.getSelectedIndex() == 0 || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
        implementationModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isRefoulant() ? 0 : 1);
        loadModeComboBox.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isEnCompression() ? 0 : 1);
        combinationCountLabel.setEnabled(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        combinationCountSpinner.setValue(variant.getManualCombinationsCount());
        combinationCountSpinner.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        combinationCountValueLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 || variant.getCadreCalcul() == CadreCalcul.DTU_13_2);
        ((JPanel) combinationCountValueLabel.getParent()).revalidate();
        combinationTipLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        // Finds the item whose class is the pile's class by identity; a null class matches the
        // placeholder at index 0. If no item matches, the previous selection stays.
        for (int i = 0; i < pileClassComboBox.getItemCount(); i++) {
            if (pileClassComboBox.getItemAt(i).getPileClass() == variant.getPile().getPileClass()) {
                pileClassComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
                break;
            }
        }
        // The category list is rebuilt for the class just selected before searching it for the
        // pile's category; a null category matches the placeholder.
        pileCategoryComboBox.setNewValues(createPileCategoryItems(pileClassComboBox.getSelectedItem2()));
        for (int i = 0; i < pileCategoryComboBox.getItemCount(); i++) {
            if (pileCategoryComboBox.getItemAt(i).getPileCategory() == variant.getPile().getPileCategory()) {
                pileCategoryComboBox.setSelectedIndexWithoutNotifyingItemListeners(i);
                break;
            }
        }
        pileCategoryComboBox.setToolTipText(pileCategoryComboBox.getSelectedItem2().toString());
        loadModeComboBox2.setSelectedIndexWithoutNotifyingItemListeners(variant.getPile().isEnCompression() ? 0 : 1);
        anchorInChalkCheckBox
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && pileCategoryComboBox.getSelectedItem2().getPileCategory().isAnchorInChalkPossible() && variant
                        .getCadreCalcul() != CadreCalcul.EC7_NEW);
        // Selection state is set separately from visibility, so a hidden checkbox still reflects
        // the variant's value.
        anchorInChalkCheckBox.setSelected(variant.isAnchorInChalk());
        lengthyPileCheckBox
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() == null ? false : pileCategoryComboBox.getSelectedItem2().getPileCategory().isLengthyPilePossible());
        lengthyPileCheckBox.setSelected(variant.isLengthyPile());
        experimentRealizedCheckBox
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        experimentRealizedCheckBox.setSelected(variant.isExperimentRealized());
        experimentRealizedHelpButton
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        ponderationPanel.revalidate();
        detailButton.setEnabled(variant.getPile().getPileCategory() != null);
        // Resizes the EC7 table for its current row count, then refreshes the older coefficient
        // model so it shows the variant's current coefficients.
        updateEC7CoefficientTableSize();
        ((FondprofCoefficientTableModel) coefficientTable.getModel()).refresh();
    }

    /**
     * Height is 55 for a 2-row model and 91 otherwise, applied to the table and to its scroll
     * pane. The pane is reached as the table's grandparent (viewport, then scroll pane), so this
     * depends on the table being wrapped as in the constructor.
     */
    private void updateEC7CoefficientTableSize() {
        coefficientTable2.setMinimumSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        coefficientTable2.setPreferredSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        coefficientTable2.setMaximumSize(new Dimension(2000, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        JScrollPane scrollPane = (JScrollPane) coefficientTable2.getParent().getParent();
        scrollPane.setMinimumSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        scrollPane.setPreferredSize(new Dimension(450, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        scrollPane.setMaximumSize(new Dimension(2000, coefficientTable2.getModel().getRowCount() == 2 ? 55 : 91));
        scrollPane.revalidate();
        asteriskLabel.setVisible(coefficientTable2.getRowCount() == 4);
    }

    /**
     * The tab counts as complete only with a positive calculation step, a non-zero diameter for a
     * circular pile, non-zero section and perimeter otherwise, and, for isEC7 frameworks, both a
     * pile class and a category. For example, a non-circular pile with section 0.5 and perimeter 0
     * fails.
     */
    public boolean isCorrectlyFilled() {
        if (variant.getPasCalcul() <= 0) {
            return false;
        }
        final Pile pile = variant.getPile();
        if ((pile.isCircular() && variant.getPileDiameter() == 0)
                || (!pile.isCircular() && (variant.getPileSection() == 0 || variant.getPilePerimeter() == 0))) {
            return false;
        }
        if (variant.getCadreCalcul().isEC7()) {
            if (variant.getPile().getPileClass() == null) {
                return false;
            }
            if (variant.getPile().getPileCategory() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tooltip shown when isCorrectlyFilled returns false.
     */
    public String getErrorTooltip() {
        return Resource.getLabel("tip_fondprof_onglet_parametres");
    }

    /**
     * Print shot of this variant, using the graphical panel's current visibilities and view type.
     */
    public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
        return new FondprofGraphicsPrintShot(
                variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
    }

    /**
     * No hover information is provided; callers receive null.
     */
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    /**
     * There is no configuration panel for any view type; callers receive null.
     */
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * Reacts to any parameter change: picks the coefficient set, refreshes the two sibling data
     * panels and the coefficient table, re-applies EC7 visibilities and sizes, then redraws the
     * graphics. Every listener calls it before notifyInputPanel.
     */
    protected void internallyUpdate() {
        combinationTipLabel.setVisible(variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR);
        // The framework is read from the combo here, while the other flags come from the pile. For
        // a DTU_13_2 variant the combo does not hold that value, so the isDTU cases are reached
        // only when the combo's selection equals DTU_13_2.
        boolean isF62 = regulatoryFrameworkComboBox.getSelectedItem2() == CadreCalcul.FASCICULE_62;
        boolean isDTU = regulatoryFrameworkComboBox.getSelectedItem2() == CadreCalcul.DTU_13_2;
        boolean isMicropieu = variant.getPile().isMicropieu();
        boolean isRefoulant = variant.getPile().isRefoulant();
        boolean isEnCompression = variant.getPile().isEnCompression();
        // Any framework other than FASCICULE_62 and DTU_13_2 uses the manual set. FASCICULE_62
        // checks micropile first, then compression and displacement: a pile in traction with
        // displacement gets F62_PIEUX_EXTR_REFOUL. DTU_13_2 depends only on compression.
        if (!isF62 && !isDTU) {
            variant.setCoefficientSet(CoefficientSet.MANUEL);
        } else {
            if (isF62 && isMicropieu) {
                variant.setCoefficientSet(CoefficientSet.F62_MICROPIEUX);
            } else if (isF62 && isEnCompression && isRefoulant) {
                variant.setCoefficientSet(CoefficientSet.F62_PIEUX_COMPR_REFOUL);
            } else if (isF62 && isEnCompression && !isRefoulant) {
                variant.setCoefficientSet(CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL);
            } else if (isF62 && !isEnCompression && isRefoulant) {
                variant.setCoefficientSet(CoefficientSet.F62_PIEUX_EXTR_REFOUL);
            } else if (isF62 && !isEnCompression && !isRefoulant) {
                variant.setCoefficientSet(CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL);
            } else if (isDTU && isEnCompression) {
                variant.setCoefficientSet(CoefficientSet.DTU132_COMP);
            } else if (isDTU && !isEnCompression) {
                variant.setCoefficientSet(CoefficientSet.DTU132_EXTR);
            }
        }

        // The set is chosen before these refreshes, so the sibling panels and the coefficient
        // model read the new set.
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
        ((FondprofCoefficientTableModel) coefficientTable.getModel()).refresh();
        coefficientTable.getTableHeader().revalidate();
        experimentRealizedCheckBox
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        experimentRealizedHelpButton
                .setVisible(pileCategoryComboBox.getSelectedItem2().getPileCategory() != null && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        detailButton.setEnabled(variant.getPile().getPileCategory() != null);
        diameterHelpButton.setVisible(variant.getCadreCalcul().isEC7());
        ((JPanel) diameterHelpButton.getParent()).revalidate();
        // Runs on every update so the EC7 table height and asterisk follow any change in its row
        // count.
        updateEC7CoefficientTableSize();
        MainFrame.getMainFrame().updateGraphics();
        ponderationPanel.repaint();
    }

    /**
     * Item 0 wraps null as the "no class" choice, followed by one item per EC7PileClass in enum
     * order, so N classes give N + 1 items.
     */
    private static FondprofPileClassItem[] createPileClassItems() {
        EC7PileClass[] pileClasses = EC7PileClass.values();
        FondprofPileClassItem[] pileClassItems = new FondprofPileClassItem[pileClasses.length + 1];
        pileClassItems[0] = new FondprofPileClassItem(null);
        for (int i = 0; i < pileClasses.length; i++) {
            pileClassItems[i + 1] = new FondprofPileClassItem(pileClasses[i]);
        }
        return pileClassItems;
    }

    /**
     * Returns only the null placeholder when there is no class item or its class is null;
     * otherwise the placeholder followed by that class's categories. A class with one category
     * yields two items, which the class listener detects to auto-select it.
     */
    private static FondprofPileCategoryItem[] createPileCategoryItems(FondprofPileClassItem selectedPileClassItem) {
        if (selectedPileClassItem == null || selectedPileClassItem.getPileClass() == null) {
            return new FondprofPileCategoryItem[]{new FondprofPileCategoryItem(null)};
        } else {
            EC7PileCategory[] pileCategories = selectedPileClassItem.getPileClass().getPileCategories();
            FondprofPileCategoryItem[] pileCategoryItems = new FondprofPileCategoryItem[pileCategories.length + 1];
            pileCategoryItems[0] = new FondprofPileCategoryItem(null);
            for (int i = 0; i < pileCategories.length; i++) {
                pileCategoryItems[i + 1] = new FondprofPileCategoryItem(pileCategories[i]);
            }
            return pileCategoryItems;
        }
    }

}
