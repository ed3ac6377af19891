/*
 * Builds and drives the Swing panel where a TaspieVariant's soil-pile interaction data is entered:
 * the lateral friction mobilisation law, the friction input (a pressiometric table, or
 * point-by-point curves per soil layer), negative friction and the tip stress. The chosen law
 * selects the shown card in two CardLayouts, one for friction and one for tip stress, and
 * isCorrectlyFilled applies the validation that matches that law. Most edits write straight into
 * the variant, then call calculateYpMax and notifyInputPanel. Focus and selection events set two
 * flags that getFoxtaObjectVisibilities reports for the y-qs and yp-qp charts. updateDataPanel
 * copies the variant's values back into the widgets.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.NiveauFrankEtZhao;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StringNumber;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;
import evrilio.foxta.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieNegativefrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSoil2TableModel;
import evrilio.foxta.gui.wizard.EC7KpcWizard;
import evrilio.foxta.gui.wizard.EC7QslWizard;
import evrilio.foxta.gui.wizard.TaspieBaseResistanceWizard;
import evrilio.foxta.gui.wizard.TaspieKtandWizard;
import evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizard;

/**
 * Implements ActionListener only to serve the add, delete, modify and delete-all buttons of
 * pnlArdsPointe and pnlArdsFrottement, which are registered at the end of the constructor and
 * dispatched by event source in actionPerformed.
 */
public class TaspieSoilAndPileDataPanel extends AbstractDataPanel<TaspieVariant> implements ActionListener{

    /**
     * Its cell editors are installed again each time its columns are rebuilt, by the
     * columns-update listener set in the constructor.
     */
    private final DynamicXTable _tableFrottementPressio; // Table des frottements (lois Frank et Zhao, Monnet, saisie assistee)
    /**
     * Tip stress points, the layer reminder list, and the movement/friction points of the layer
     * selected in _tableRappel.
     */
    private final XTable _tableContraintesPpP, _tableRappel,  _tableDeplacement;
    private final JScrollPane
        tableFrottementPressioScrollPane, tableContraintesPpPScrollPane,
        tableRappelScrollPane, tableDeplacementScrollPane;
    /**
     * Button panels for the movement table and the tip stress table; their buttons are matched by
     * identity in actionPerformed.
     */
    private final ARMIEButtonsPanel pnlArdsFrottement, pnlArdsPointe;
    /**
     * Holds the lateral friction law; its item listener switches both card layouts and the wizard
     * panels.
     */
    private final GUIFactory.PJComboBox<LateralFrictionMobilisationLaw> jcbLoiMobilisation;
    /**
     * Both use a CardLayout whose cards are keyed by the three string constants below.
     */
    private final JPanel jpContraintes, jpFrottements;
    private final JPanel jpFrottementPointParPoint; // Panel de frottements point par point
    /**
     * The first shows the y-qs chart alone and the second the yp-qp chart alone; both ignore their
     * event argument, so the constructor also calls them directly with null after a value change.
     */
    private final FocusListener frottementLateralFocusListener, contraintePointeFocusListener;
    /**
     * Captures the constructor's local spinners and checkbox, so updateDataPanel can refresh
     * widgets that are not fields.
     */
    private final Runnable updateInputsDataPanel;
    /**
     * Both start true; from then on each focus listener sets one true and the other false.
     */
    private boolean chart1Visible, chart2Visible; // les graphiques y-qs et yp-qp
    /**
     * Static, so one combo box instance backs the soil type editor of every instance of this
     * panel.
     */
    private static final GUIFactory.PJComboBox<SoilLayer.SoilType> SOIL_TYPE_COMBO_BOX = GUIFactory.createComboBox(SoilLayer.SoilType.class);
    /**
     * Card keys; SAISIE_ASSISTEE exists only in the tip stress layout, and the friction layout
     * shows its FRANK_ET_ZHAO card for that law.
     */
    private static final String SAISIE_ASSISTEE = "saisie_assistee";
    private static final String FRANK_ET_ZHAO = "frank_et_zhao";
    private static final String POINT_PAR_POINT = "saisie_point_par_point";
    private final JSpinner jsContrainteLim; // contrainte de pointe limite (en kPa par exemple)
    private final GUIFactory.PJComboBox<String> jcbTypeLoiSol; // Fin ou granulaire
    /**
     * Shows the value computed in updateStepValueLabel; it is disabled, so it only displays.
     */
    private final JLabel stepValueLabel;
    /**
     * One data bank per wizard, created with the panel and passed each time the wizard opens, so
     * every opening receives the same bank.
     */
    private final WizardDataBank lateralFrictionWizardDataBank = new DefaultWizardDataBank();
    private final WizardDataBank negativeFrictionWizardDataBank = new DefaultWizardDataBank();
    private final WizardDataBank baseResistanceWizardDataBank = new DefaultWizardDataBank();

    /**
     * Lays out the given components left to right in one FlowLayout row; used for each label,
     * spinner and optional button line of the assisted tip stress card.
     */
    private JPanel createRowPanel(Component... comp) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for(Component component : comp) rowPanel.add(component);
        return rowPanel;
    }
    
    /**
     * Builds every sub-panel, wires listeners that write edits into the variant, and ends with an
     * empty selection in the layer reminder table. Listener order matters: jcbLoiMobilisation,
     * jsContrainteLim and jcbTypeLoiSol get their listeners only after their initial values are
     * set, so building the panel does not fire them.
     */
    public TaspieSoilAndPileDataPanel(TaspieVariant taspieVariant) {
        super(Resource.getLabel("panel_data_interaction_sol_pieu"), taspieVariant);

        // Focus listeners.
        frottementLateralFocusListener = new FocusAdapter() {
            // Shows only the y-qs chart, recomputes, and redraws the graphical panel so the chart
            // switch shows at once.
            public void focusGained(FocusEvent e) {
                chart1Visible = true;
                chart2Visible = false;
                variant.calculateYpMax();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
            }

        };

        contraintePointeFocusListener = new FocusAdapter() {
            // Mirror of the friction listener: shows only the yp-qp chart, then recomputes and
            // redraws.
            public void focusGained(FocusEvent e) {
                chart1Visible = false;
                chart2Visible = true;
                variant.calculateYpMax();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
            }
        };

        // Both charts stay visible until a field first gains focus or a value changes.
        chart1Visible = true;
        chart2Visible = true;

        // Panel des lois de mobilisation (combo Choice).
        JPanel jpLois = new JPanel();
        jpLois.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_frottement_lateral")));
        jcbLoiMobilisation = GUIFactory.createComboBox(LateralFrictionMobilisationLaw.class);
        // The initial selection is set before the item listener is added, so it does not run the
        // law-change handler.
        jcbLoiMobilisation.setSelectedItem2(variant.getLateralFrictionMobilisationLaw());
        // The 10000 width lets the layout stretch the combo box horizontally while its height is
        // capped at 20.
        jcbLoiMobilisation.setMaximumSize(new Dimension(10000, 20));
        jpLois.add(GUIFactory.createPanel(jcbLoiMobilisation));



        // This one constraints object is reused for every grid cell in the constructor; its
        // weights and insets are changed again before the point-by-point friction grid is built.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 5, 2, 5);


        int ouest = GridBagConstraints.WEST;
        int est = GridBagConstraints.EAST;
        int centre = GridBagConstraints.CENTER;
        // Width given to every numeric spinner built below.
        int dimx = 100;


        ////////////////////////////////////////////
        // Construction du panel des contraintes.
        ////////////////////////////////////////////

        // Construction du panel des contraintes de pointe limite : (kPa par exemple)
        JPanel jpContraintePointe = new JPanel(new GridBagLayout());
        jpContraintePointe.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_pointe")));
        JLabel jlContraintePointe = new JLabel(Resource.getLabel("contrainte_limite_pointe"), SwingConstants.LEFT);
        // Range -1e6 to 1e6 with step 10, shown with the zero-decimal formatter.
        jsContrainteLim = GUIFactory.createSpinnerNum(variant.getContraintePointe(), -1e6, 1e6, 10.0, dimx, GUIFactory.DECIMAL_FORMATTER_0);
        ((JSpinner.NumberEditor) jsContrainteLim.getEditor()).getTextField().addFocusListener(contraintePointeFocusListener);


        JLabel jlTypeSol = new JLabel(Resource.getLabel("type_loi"), SwingConstants.LEFT);
        String[] tabTypesSols = new String[]{Resource.getLabel("sol_fin"), Resource.getLabel("sol_granulaire")};
        jcbTypeLoiSol = GUIFactory.createComboBox(tabTypesSols);
        // Index 0 only when the stored string equals the localized "sol_fin" label; any other
        // stored string, including the granular label, selects index 1.
        jcbTypeLoiSol.setSelectedIndex(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 0 : 1);
        jcbTypeLoiSol.addFocusListener(contraintePointeFocusListener);

        JLabel stepLabel = new JLabel(Resource.getLabel("kq1_kpa_m_2"));
        stepLabel.setEnabled(false);
        stepValueLabel = new JLabel();
        stepValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        stepValueLabel.setEnabled(false);
        // Needs jcbTypeLoiSol and stepValueLabel assigned, because it reads the combo box index
        // and writes the label.
        updateStepValueLabel();

        // Grid row counter; each pair of label and value takes columns 0-1 and column 2 of one
        // row.
        int y = 0;
        jpContraintePointe.add(jlContraintePointe, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, ouest));
        jpContraintePointe.add(jsContrainteLim, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, est));
        y++;
        jpContraintePointe.add(jlTypeSol, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, ouest));
	    jpContraintePointe.add(jcbTypeLoiSol, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, est));
        y++;
        jpContraintePointe.add(stepLabel, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, ouest));
        jpContraintePointe.add(stepValueLabel, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, est));



        // Construction du panel des contraintes de pointe limite assistees : (kPa par exemple)
        JPanel jpContraintePointeAssistees = new JPanel();
        jpContraintePointeAssistees.setLayout(new BoxLayout(jpContraintePointeAssistees, BoxLayout.PAGE_AXIS));
        jpContraintePointeAssistees.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_pointe")));
        Dimension dimLabel = new Dimension(350,30);
        JLabel kq1Label = GUIFactory.createLabel("kq1_kPa_per_m", dimLabel);
        JLabel qp1Label = GUIFactory.createLabel("qp1_kPa", dimLabel);
        JLabel kq2Label = GUIFactory.createLabel("kq2_kPa_per_m", dimLabel);
        JLabel qp2Label = GUIFactory.createLabel("qp2_kPa", dimLabel);
        // The kq values use the scientific formatter and the qp values the two-decimal formatter;
        // all four spinners share the same range and step.
        JSpinner kq1Spinner = GUIFactory.createSpinnerNum(variant.getContraintePointeKq1(), -1.0E6, 1.0E6, 10.0, dimx, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        JSpinner qp1Spinner = GUIFactory.createSpinnerNum(variant.getContraintePointeQp1(), -1.0E6, 1.0E6, 10.0, dimx, GUIFactory.DECIMAL_FORMATTER_00);
        JSpinner kq2Spinner = GUIFactory.createSpinnerNum(variant.getContraintePointeKq2(), -1.0E6, 1.0E6, 10.0, dimx, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        JSpinner qp2Spinner = GUIFactory.createSpinnerNum(variant.getContraintePointeQp2(), -1.0E6, 1.0E6, 10.0, dimx, GUIFactory.DECIMAL_FORMATTER_00);
        jpContraintePointeAssistees.add(createRowPanel(kq1Label, kq1Spinner));
        jpContraintePointeAssistees.add(createRowPanel(qp1Label, qp1Spinner));
        JButton baseHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F), "titre_aide_loi_pointe_taspie");
        baseHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_loi_pointe_taspie", false, Images.TASPIE_LOI_POINTE_FIG2.getIcon(1.0F).getImage()));
        // Not focusable, so clicking the help or wizard button does not take focus away from the
        // field being edited.
        baseHelpButton.setFocusable(false);
        jpContraintePointeAssistees.add(createRowPanel(kq2Label, kq2Spinner, baseHelpButton));
        JButton baseResistanceWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2F), "base_resistance_wizard_tooltip");
        // Opens the base resistance wizard with the variant, its own data bank and the four
        // spinners.
        baseResistanceWizardButton.addActionListener(e -> new TaspieBaseResistanceWizard(taspieVariant, baseResistanceWizardDataBank, kq1Spinner, qp1Spinner, kq2Spinner, qp2Spinner));
        baseResistanceWizardButton.setFocusable(false);
        jpContraintePointeAssistees.add(createRowPanel(qp2Label, qp2Spinner, baseResistanceWizardButton));
        jpContraintePointeAssistees.setMinimumSize(new Dimension(100, 200));

        // Each of the four spinners writes its value into the variant, then calls the tip stress
        // focus listener directly so the yp-qp chart is shown and redrawn even when the value
        // changed through the arrow buttons without a focus change.
        kq1Spinner.addChangeListener(e -> {
            variant.setContraintePointeKq1((Double) kq1Spinner.getValue());
            contraintePointeFocusListener.focusGained(null);
            variant.calculateYpMax();
            notifyInputPanel();
        });
        qp1Spinner.addChangeListener(e -> {
            variant.setContraintePointeQp1((Double) qp1Spinner.getValue());
            contraintePointeFocusListener.focusGained(null);
            variant.calculateYpMax();
            notifyInputPanel();
        });
        kq2Spinner.addChangeListener(e -> {
            variant.setContraintePointeKq2((Double) kq2Spinner.getValue());
            contraintePointeFocusListener.focusGained(null);
            variant.calculateYpMax();
            notifyInputPanel();
        });
        qp2Spinner.addChangeListener(e -> {
            variant.setContraintePointeQp2((Double) qp2Spinner.getValue());
            contraintePointeFocusListener.focusGained(null);
            variant.calculateYpMax();
            notifyInputPanel();
        });


        
        ////////////////////////////////////////////
        // Construction de la table de points des contraintes.
        ////////////////////////////////////////////

        TaspieHeadConstraintTableModel taspieContraintesPointeTableModel = new TaspieHeadConstraintTableModel(variant);
        // Rows come from the variant's tip stress points; actionPerformed edits them through
        // getDirectTableModel.
        _tableContraintesPpP = new XTable(taspieContraintesPointeTableModel);
        // Any change to the points recomputes, then asks the input panel to update everything
        // while passing this panel.
        _tableContraintesPpP.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                variant.calculateYpMax();
                notifyInputPanel();

                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
            }
        });
        // Focusing the table switches the chart display to the yp-qp chart.
        _tableContraintesPpP.addFocusListener(contraintePointeFocusListener);



        // Affichage des valeurs dans le panel.
        tableContraintesPpPScrollPane = new JScrollPane(_tableContraintesPpP);
        tableContraintesPpPScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableContraintesPpPScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Editeurs et renderers des contraintes
        _tableContraintesPpP.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableContraintesPpP.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableContraintesPpP.setDefaultRenderer(Double.class,
            new ColumnedFormattedRenderer(taspieContraintesPointeTableModel));
        _tableContraintesPpP.setDefaultRenderer(Integer.class, new FoxtaRenderer());

        // Panel des Boutons
        JPanel jpBoutons = new JPanel();
        // Its buttons reach actionPerformed through setActionListener at the end of the
        // constructor.
        pnlArdsPointe = new ARMIEButtonsPanel(1, false, false, true);
        pnlArdsPointe.setFocusListener(contraintePointeFocusListener);
        pnlArdsPointe.setTable(_tableContraintesPpP, "");
        jpBoutons.add(pnlArdsPointe);

        // Panel des contraintes de pointe point par point.
        JPanel jpContraintePointParPoint = new JPanel(new BorderLayout());
        jpContraintePointParPoint.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_pointe")));
        jpContraintePointParPoint.add(tableContraintesPpPScrollPane, BorderLayout.CENTER);
        jpContraintePointParPoint.add(jpBoutons, BorderLayout.EAST);



        ////////////////////////////////////////////
        // Finalisation du panel des contraintes.
        ////////////////////////////////////////////

        // Panel global des contraintes.
        jpContraintes = new JPanel(new CardLayout());
        jpContraintes.setPreferredSize(new Dimension(50, 120));
        // The same focus listener goes on the card holder and each card, so focusing any of them
        // shows the yp-qp chart.
        jpContraintes.addFocusListener(contraintePointeFocusListener);
        jpContraintePointe.addFocusListener(contraintePointeFocusListener);
        jpContraintePointParPoint.addFocusListener(contraintePointeFocusListener);
        jpContraintePointeAssistees.addFocusListener(contraintePointeFocusListener);

        jpContraintes.add(jpContraintePointe, FRANK_ET_ZHAO);
        jpContraintes.add(jpContraintePointParPoint, POINT_PAR_POINT);
        jpContraintes.add(jpContraintePointeAssistees, SAISIE_ASSISTEE);

        // The initial card matches the stored law; FRANK_ET_ZHAO, MONNET and any other law not
        // checked here get the FRANK_ET_ZHAO card.
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
            ((CardLayout) jpContraintes.getLayout()).show(jpContraintes, SAISIE_ASSISTEE);
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
            ((CardLayout) jpContraintes.getLayout()).show(jpContraintes, POINT_PAR_POINT);
        } else
            ((CardLayout) jpContraintes.getLayout()).show(jpContraintes, FRANK_ET_ZHAO);




        ////////////////////////////////////////////
        // Construction du panel des frottements, version courbes: Frank et Zhao.
        ////////////////////////////////////////////

        // Construction de la table à l'aide du modèle.
        TaspieFrictionWithPressiometricalDataTableModel tfwpdtm = new TaspieFrictionWithPressiometricalDataTableModel(variant);
        // A DynamicXTable, because its columns change with the law; the FRANK_ET_ZHAO check in the
        // listener below selects the editor set after each rebuild.
        _tableFrottementPressio = new DynamicXTable(tfwpdtm);
        // After every column rebuild, editors are placed again: under FRANK_ET_ZHAO the soil type
        // combo box goes on the second-to-last column (with 6 columns, index 4), otherwise the
        // Double editor is set again.
        _tableFrottementPressio.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
                    // La combobox des types de sols est sur l'avant dernière colonne.
                    _tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 2).setCellEditor(new DefaultCellEditor(SOIL_TYPE_COMBO_BOX));
                }
                else {
                    _tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
                }
            }
        });

        // The step value label depends on the last layer's modulus from this table's data, so
        // every edit refreshes it before recomputing.
        _tableFrottementPressio.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateStepValueLabel();
                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        _tableFrottementPressio.addFocusListener(frottementLateralFocusListener);

        // Rendu des valeurs dans le panel.
        tableFrottementPressioScrollPane = new JScrollPane(_tableFrottementPressio);
        tableFrottementPressioScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableFrottementPressioScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Editeurs et renderers des courbes.
        _tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableFrottementPressio.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        _tableFrottementPressio.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer()));
        _tableFrottementPressio.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tfwpdtm));

        // The selected row, or -1 when the selection is cleared, becomes the module's y-qs soil
        // index; the friction focus listener then brings the y-qs chart to the front.
        _tableFrottementPressio.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                variant.getEnclosingModule().setYqsSoilIndex(_tableFrottementPressio.getSelectedRow());
                frottementLateralFocusListener.focusGained(null);
                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        // Needed for the first display: the columns-update listener only runs when columns are
        // rebuilt later.
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
            // La combobox des types de sols est sur l'avant dernière colonne.
            _tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 2).setCellEditor(new DefaultCellEditor(SOIL_TYPE_COMBO_BOX));
        }

        // Intégration au panel.
        JPanel jpTableFrottementPressio = new JPanel(new BorderLayout());
        jpTableFrottementPressio.add(tableFrottementPressioScrollPane, BorderLayout.CENTER);
        jpTableFrottementPressio.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("frottement_pressio")));

        JPanel jpARDS = new JPanel();
        // Only MODIFY_TABLE gets a custom action here, an AdvancedTableEditor on the pressiometric
        // table.
        ARMIEButtonsPanel pbARDS = new ARMIEButtonsPanel(1, false, true, false, false);
        pbARDS.setTable(_tableFrottementPressio, Resource.getLabel("table_frottement_pressio"));
        pbARDS.setFocusListener(frottementLateralFocusListener);
        pbARDS.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), _tableFrottementPressio, TaspieSoilAndPileDataPanel.this);
            }
        });

        jpARDS.add(pbARDS);
        jpTableFrottementPressio.add(jpARDS, BorderLayout.EAST);

        JButton wizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2F), "frottement_pressio");
        // The wizard is built on the table and its data bank; the repaint after it shows any
        // values it wrote.
        wizardButton.addActionListener(e -> {
            new TaspieLateralFrictionLawWizard(_tableFrottementPressio, lateralFrictionWizardDataBank);
            _tableFrottementPressio.repaint();
        });
        // Opens an image dialog showing the lateral friction help figure.
        JButton mainHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F), "titre_aide_frottement_lateral_taspie");
        mainHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_frottement_lateral_taspie", false, Images.TASPIE_FROTTEMENT_LATERAL_FIG1.getIcon(1.0F).getImage()));
        JPanel frictionWizardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        frictionWizardPanel.add(wizardButton);
        frictionWizardPanel.add(mainHelpButton);
        jpTableFrottementPressio.add(frictionWizardPanel, BorderLayout.SOUTH);

        JPanel jpFrottementPressio = new JPanel(new BorderLayout());
        jpFrottementPressio.add(jpTableFrottementPressio, BorderLayout.CENTER);



        ////////////////////////////////////////////
        // Construction du panel des frottements, version point par point. Option permettant d'entrer des données:
        // Frottement, déplacement, et d'avoir la tabulation pour le rappel des couches (numéro, nature, etc.).
        ////////////////////////////////////////////

        gbc.weightx = 0.5;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 5, 5, 5);

        jpFrottementPointParPoint = new JPanel(new GridBagLayout());
        jpFrottementPointParPoint.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("frottement_point_par_point")));


        //Rappel des couches
        TaspieSoil2TableModel ts2tm = new TaspieSoil2TableModel(variant);
        // One row per soil layer; single selection makes getSelectedRow name exactly one layer
        // whose curve is edited next to it.
        _tableRappel = new XTable(ts2tm);
        _tableRappel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _tableRappel.addFocusListener(frottementLateralFocusListener);

        tableRappelScrollPane = new JScrollPane(_tableRappel);
        tableRappelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableRappelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Both renderers are wrapped so each row takes its soil layer's color as background.
        _tableRappel.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer(null, true, true)));
        _tableRappel.setDefaultRenderer(Double.class, new TaspieSoilColoredTableCellRenderer(new ColumnedFormattedRenderer(ts2tm)));
        // This listener uses _tableDeplacement, tableDeplacementScrollPane and pnlArdsFrottement,
        // which are assigned further down, so no selection change on this table may happen before
        // they are set; the first one made by code is at the end of the constructor.
        _tableRappel.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public synchronized void valueChanged(ListSelectionEvent e) {
                variant.getEnclosingModule().setYqsSoilIndex(_tableRappel.getSelectedRow());
                ((TaspieMovementAndFrictionTableModel) _tableDeplacement.getDirectTableModel()).setCurrentSoilIndex(_tableRappel.getSelectedRow());
                // With no layer selected the movement table is hidden and its buttons disabled, so
                // no points can be added without a target layer.
                tableDeplacementScrollPane.setVisible(_tableRappel.getSelectedRow() > -1);
                pnlArdsFrottement.setEnabled(_tableRappel.getSelectedRow() > -1);
                // Showing or hiding the scroll pane changes the grid layout, so the panel is laid
                // out again before the table is repainted.
                jpFrottementPointParPoint.revalidate();
                _tableDeplacement.repaint();

                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        tableRappelScrollPane.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("rappel_des_couches")));


        // The reminder list spans grid columns 0-1 and 10 rows; the movement table sits from
        // column 3 on.
        jpFrottementPointParPoint.add(tableRappelScrollPane, GUIFactory.buildConstraints(gbc, 0, 0, 2, 10, centre));

        // Table des déplacements frottements
        JPanel jpTableEtBoutons = new JPanel(new BorderLayout());

        TaspieMovementAndFrictionTableModel tmftm = new TaspieMovementAndFrictionTableModel(variant);
        _tableDeplacement = new XTable(tmftm);
        // Same reaction as the tip stress table: recompute, notify, then update the whole input
        // panel while passing this panel.
        _tableDeplacement.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                variant.calculateYpMax();
                notifyInputPanel();

                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
            }
        });

        _tableDeplacement.addFocusListener(frottementLateralFocusListener);

        tableDeplacementScrollPane = new JScrollPane(_tableDeplacement);
        tableDeplacementScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableDeplacementScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Scroll bars slimmed to 10 pixels to save room in the narrow movement table.
        tableDeplacementScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(10, 50));
        tableDeplacementScrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(50, 10));

        _tableDeplacement.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableDeplacement.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        _tableDeplacement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tmftm));

        // Panel des Boutons
        jpBoutons = new JPanel();
        pnlArdsFrottement = new ARMIEButtonsPanel(1, false, false, true);
        pnlArdsFrottement.setFocusListener(frottementLateralFocusListener);
        pnlArdsFrottement.setTable(_tableDeplacement, "");
        jpBoutons.add(pnlArdsFrottement);

        jpTableEtBoutons.add(tableDeplacementScrollPane, BorderLayout.CENTER);
        jpTableEtBoutons.add(jpBoutons, BorderLayout.EAST);
        jpTableEtBoutons.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("deplacement_frottement")));
        jpFrottementPointParPoint.add(jpTableEtBoutons, GUIFactory.buildConstraints(gbc, 3, 0, 4, 6, centre));

        // An empty label filling grid rows 3-5 under the reminder list.
        JLabel tmp = new JLabel("");
        jpFrottementPointParPoint.add(tmp, GUIFactory.buildConstraints(gbc, 0, 3, 2, 3, centre));




        ////////////////////////////////////////////
        // Finalisation du panel des frottements.
        ////////////////////////////////////////////

        // Selon le type de loi choisi.
        jpFrottements = new JPanel(new CardLayout());
        jpFrottements.add(jpFrottementPressio, FRANK_ET_ZHAO);
        jpFrottements.add(jpFrottementPointParPoint, POINT_PAR_POINT);

        if (variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.POINT_PAR_POINT)
            ((CardLayout) jpFrottements.getLayout()).show(jpFrottements, FRANK_ET_ZHAO);
        else
            ((CardLayout) jpFrottements.getLayout()).show(jpFrottements, POINT_PAR_POINT);


        // The EC7 wizards are shown for every law except SAISIE_ASSISTEE, which shows the lateral
        // friction wizard instead.
        JPanel wizardPanel = new JPanel();
        wizardPanel.setPreferredSize(new Dimension(50, 80));
		wizardPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistants")));
        JButton qslWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(0.5f), "assistant_qs", GUIConstants.DIM_30_30);
        qslWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both EC7 wizards are opened with null arguments and true.
                new EC7QslWizard(null, null, true);
            }
        });
        JButton kpcMinMaxWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp", GUIConstants.DIM_30_30);
        kpcMinMaxWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new EC7KpcWizard(null, null, true, null);
            }
        });
		wizardPanel.add(qslWizardButton);
		wizardPanel.add(kpcMinMaxWizardButton);

        ////////////////////////////////////////////
        // Panel des frottements negatifs
        ////////////////////////////////////////////

        JPanel negativeFrictionPannel = new JPanel(new BorderLayout());
        negativeFrictionPannel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("frottements_negatifs")));
        JPanel negativeFrictionTablePannel = new JPanel(new BorderLayout());
        // Negative friction rows are edited in place; no table model listener is added here, so
        // edits do not trigger calculateYpMax directly.
        TaspieNegativefrictionTableModel negFTableModel = new TaspieNegativefrictionTableModel(variant);
        XTable negFTable = new XTable(negFTableModel);

        JScrollPane negFScrollPane = new JScrollPane(negFTable);
        negFScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        negFScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        negFTable.setDefaultEditor(Integer.class, new SmartCellEditor());
        negFTable.setDefaultEditor(Double.class, new SmartCellEditor());
        negFTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(negFTableModel));
        negFTable.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new FoxtaRenderer(null, true, true)));

        // QsnMode cells are edited with a combo box built from that enum; StringNumber cells are
        // right-aligned and use the smart editor.
        negFTable.setDefaultEditor(QsnMode.class, new DefaultCellEditor(GUIFactory.createComboBox(QsnMode.class)));
        negFTable.setDefaultRenderer(StringNumber.class, new FoxtaRenderer(SwingConstants.RIGHT));
        negFTable.setDefaultEditor(StringNumber.class, new SmartCellEditor());
        negativeFrictionTablePannel.add(negFScrollPane, BorderLayout.CENTER);

        // Mirrors variant.isNegativeFrictionActive; the table and its help button are shown only
        // while it is checked.
        JCheckBox isNegativeFrictionActiveCheckbox = GUIFactory.createCheckBox("differencier_frottements_negatifs", null,
                variant.isNegativeFrictionActive(), "differencier_frottements_negatifs");

        JButton negFrictionHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F), "titre_aide_frottement_negatif_taspie");
        negFrictionHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_frottement_negatif_taspie", false, Images.TASPIE_FROTTEMENT_LATERAL_FIG1BIS.getIcon(1.0F).getImage()));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(GUIFactory.createPanel(isNegativeFrictionActiveCheckbox, Box.createHorizontalStrut(10), negFrictionHelpButton));

        negativeFrictionPannel.add(row, BorderLayout.NORTH);

        negativeFrictionTablePannel.setVisible(isNegativeFrictionActiveCheckbox.isSelected());
        negFrictionHelpButton.setVisible(isNegativeFrictionActiveCheckbox.isSelected());

        // Writes the flag into the variant and shows or hides the table and help button to match.
        isNegativeFrictionActiveCheckbox.addActionListener(e -> {
            variant.setIsNegativeFrictionActive(isNegativeFrictionActiveCheckbox.isSelected());
            negativeFrictionTablePannel.setVisible(isNegativeFrictionActiveCheckbox.isSelected());
            negFrictionHelpButton.setVisible(isNegativeFrictionActiveCheckbox.isSelected());
            notifyInputPanel();
        });

        JPanel ardsPanel = new JPanel();
        ARMIEButtonsPanel ardsButtons = new ARMIEButtonsPanel(1, false, true, false, false);
        ardsButtons.setTable(negFTable, Resource.getLabel("frottements_negatifs"));
        // Opens the advanced editor on the negative friction table, like the pressiometric table's
        // modify button.
        ardsButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e ->
                new AdvancedTableEditor(MainFrame.getMainFrame(), negFTable, this));
        ardsPanel.add(ardsButtons);

        JButton negFrictionWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2F), "frottements_negatifs");
        negFrictionWizardButton.addActionListener(e -> {
            // The Ktand wizard works on the negative friction table with its own data bank; the
            // repaint shows what it wrote.
            new TaspieKtandWizard(negFTable, negativeFrictionWizardDataBank);
            negFTable.repaint();
        });
        JPanel negFrictionButtons2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        negFrictionButtons2.add(negFrictionWizardButton);
        negativeFrictionTablePannel.add(negFrictionButtons2, BorderLayout.SOUTH);


        negativeFrictionTablePannel.add(ardsPanel, BorderLayout.EAST);

        negativeFrictionPannel.add(negativeFrictionTablePannel, BorderLayout.CENTER);


        ////////////////////////////////////////////
        // Panel final.
        ////////////////////////////////////////////

        JPanel jpGlobal = new JPanel();
        jpGlobal.add(jpLois);
        jpGlobal.add(jpFrottements);
        jpGlobal.add(negativeFrictionPannel);
        jpGlobal.add(jpContraintes);
        jpGlobal.add(wizardPanel);
        jpGlobal.setMinimumSize(new Dimension(100, 100));


        addCentralPanel(jpGlobal);



        // Pushes the four kq/qp values and the negative friction flag from the variant back into
        // the widgets; setting a spinner to a different value fires its change listener, which
        // writes the same value back.
        updateInputsDataPanel = () -> {
            kq1Spinner.setValue(variant.getContraintePointeKq1());
            qp1Spinner.setValue(variant.getContraintePointeQp1());
            kq2Spinner.setValue(variant.getContraintePointeKq2());
            qp2Spinner.setValue(variant.getContraintePointeQp2());
            isNegativeFrictionActiveCheckbox.setSelected(variant.isNegativeFrictionActive());
        };

        // Exactly one of the two wizard panels is visible, depending on whether the law is
        // SAISIE_ASSISTEE.
        frictionWizardPanel.setVisible(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
        wizardPanel.setVisible(variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);


        // Writes the limit tip stress, switches to the yp-qp chart, recomputes and refreshes the
        // step label, which does not depend on this value but is updated anyway.
        jsContrainteLim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setContraintePointe(((Double) jsContrainteLim.getValue()));
                contraintePointeFocusListener.focusGained(null);
                variant.calculateYpMax();
                updateStepValueLabel();
                notifyInputPanel();
            }
        });



        // JComboBox sends an item event for the deselected and for the selected item, so this body
        // runs twice per change; both runs read the current selection and set the same state.
        jcbLoiMobilisation.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                variant.setLateralFrictionMobilisationLaw(jcbLoiMobilisation.getSelectedItem2());


                CardLayout clContraintes = (CardLayout) jpContraintes.getLayout();
                CardLayout clFrottements = (CardLayout) jpFrottements.getLayout();

                // SAISIE_ASSISTEE: assisted tip stress card, pressiometric friction card, lateral
                // friction wizard; POINT_PAR_POINT: both point cards; any other law: both Frank
                // and Zhao cards.
                if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
                    clContraintes.show(jpContraintes, SAISIE_ASSISTEE);
                    clFrottements.show(jpFrottements, FRANK_ET_ZHAO);
                    wizardPanel.setVisible(false);
                    frictionWizardPanel.setVisible(true);
                } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
                    clContraintes.show(jpContraintes, POINT_PAR_POINT);
                    clFrottements.show(jpFrottements, POINT_PAR_POINT);
                    wizardPanel.setVisible(true);
                    frictionWizardPanel.setVisible(false);
                } else {
                    clContraintes.show(jpContraintes, FRANK_ET_ZHAO);
                    clFrottements.show(jpFrottements, FRANK_ET_ZHAO);
                    wizardPanel.setVisible(true);
                    frictionWizardPanel.setVisible(false);
                }

                // Selections are cleared because a row chosen under the previous law may point at
                // a different table; the clears fire the selection listeners, which set the
                // module's soil index to -1.
                _tableRappel.clearSelection();
                _tableFrottementPressio.clearSelection();
                variant.calculateYpMax();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieSoilAndPileDataPanel.this);
            }
        });


        jcbTypeLoiSol.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Index 0 stores the localized fine soil label, any other index the granular
                // label; the same strings are compared in the constructor and in updateDataPanel.
                variant.setTypeLoiSolContraintePointe(jcbTypeLoiSol.getSelectedIndex() == 0 ? Resource.getLabel("sol_fin") : Resource.getLabel("sol_granulaire"));
                contraintePointeFocusListener.focusGained(null);
                variant.calculateYpMax();
                updateStepValueLabel();
                notifyInputPanel();
            }
        });


        // Registered last, after both button panels exist.
        pnlArdsPointe.setActionListener(this);
        pnlArdsFrottement.setActionListener(this);


        // Selecting then clearing fires the reminder table's listener twice, ending with row -1:
        // the movement table hidden, its buttons disabled and the soil index reset.
        _tableRappel.getSelectionModel().setSelectionInterval(0, 0);
        _tableRappel.getSelectionModel().clearSelection();
    }

    /**
     * Updates the label showing nu * Em / B, computed from the soil law type, the pressiometric
     * modulus of the last soil layer and the pile diameter (or equivalent diameter).
     */
    private void updateStepValueLabel() {
        // The coefficient is 11.0 for the first type entry and 4.8 for the second. Example:
        // modulus 20000, diameter 0.5 and the first type give 11.0 * 20000 / 0.5 = 440000.
        double nu = jcbTypeLoiSol.getSelectedIndex() == 0 ? 11.0 : 4.8;
        double em, b;
        // With no soil layer the label shows 0 (modulus 0, diameter 1), which also avoids reading
        // layer -1.
        if (variant.getTerrain().isEmpty()) {
            em = 0.0d;
            b = 1.0d;
        } else {
            // Only the last layer counts: with 4 layers, index 3 supplies the modulus and, when
            // the diameter or section varies, the size.
            em = variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).getModule();
            if (variant.getPile().isCircular()) {
                if (variant.isDiametreConstant()) b = variant.getDiametreConstant();
                else
                    b = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileDiameter();
            } else {
                // For a non-circular pile the size is the diameter of a circle with the same area,
                // sqrt(4A/pi); a section of 0.785 gives about 1.0.
                if (variant.isSectionConstante())
                b = Math.sqrt(4 * variant.getSectionConstante() / Math.PI);
                else
                b = Math.sqrt(4 * variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileSection() / Math.PI);
            }
        }
        // Formatted with two decimals; a zero size from the pile data would make the division
        // yield infinity or NaN.
        stepValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(nu * em / b));
        stepValueLabel.repaint();
    }

    // DATA METHODS
    

    public void setSoilIndex(int soilIndex) {
        // A negative index clears both tables. Otherwise both are selected at the same row
        // whatever the law, and their selection listeners push that row to the module.
        if (soilIndex >= 0) {
            _tableFrottementPressio.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
            _tableRappel.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
        } else {
            _tableFrottementPressio.clearSelection();
            _tableRappel.clearSelection();
        }
    }

    /**
     * Under any law but point by point the index comes from the pressiometric table. Otherwise it
     * comes from the layer reminder table. Returns -1 when nothing is selected.
     */
    public int getSoilIndex() {
        if (variant.getLateralFrictionMobilisationLaw() != LateralFrictionMobilisationLaw.POINT_PAR_POINT)
            return _tableFrottementPressio.getSelectedRow();
        else
            return _tableRappel.getSelectedRow();
    }





    /**
     * Clears all four tables; the pressiometric and reminder tables' selection listeners then
     * reset the module's soil index to -1.
     */
    public void clearSelections() {
        _tableContraintesPpP.clearSelection();
        _tableDeplacement.clearSelection();
        _tableFrottementPressio.clearSelection();
        _tableRappel.clearSelection();
    }



    /**
     * Only the curve view is offered, and it is also the default view.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.CURVE_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType.CURVE_VIEW;
    }

    /**
     * The bounds depend on which charts the provider shows: with both, the third and fourth values
     * span -27.33 to 27.33; with y-qs only 0.67 to 27.33; with yp-qp only -27.33 to -0.67; with
     * neither a band of -0.01 to 0.01. The first two values stay 0 and 26.67.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {

        GraphicalBounds graphicalBounds;
        if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYQsChart())) {
            if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYpQpChart())) {
                graphicalBounds = new DefaultGraphicalBounds(0.0d, 26.67d, -27.33d, 27.33d);
            } else {
                graphicalBounds = new DefaultGraphicalBounds(0.0d, 26.67d, 0.67d, 27.33d);
            }
        } else {
            if (visibilityProvider.isFoxtaObjectVisible(variant.getEnclosingModule().getYpQpChart())) {
                graphicalBounds = new DefaultGraphicalBounds(0.0d, 26.67d, -27.33d, -0.67d);
            } else {
                graphicalBounds = new DefaultGraphicalBounds(0.0d, 26.67d, -0.01d, 0.01d);
            }
        }

        // No axes, labels or units; a step of 10 on both axes, no margin and strict zoom keep the
        // drawing inside these bounds.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.NONE)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.N_A)
                .setHorizontalLabel("")
                .setVerticalLabel("")
                .setGraphicalBounds(graphicalBounds)
                .setWithoutMargin(true)
                .setStepX(10.0d)
                .setStepY(10.0d)
                .setUnitX("")
                .setUnitY("")
                .setStrictZoom(true)
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Built from the graphical panel's visibilities and view type at call time, so the print
     * matches what is on screen.
     */
    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        return new TaspieGraphicsPrintShot(
                variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType()
        );
    }

    /**
     * Reports the two chart flags the focus listeners set, y-qs first, then yp-qp.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getEnclosingModule().getYQsChart(), chart1Visible))
                .add2(new DefaultFoxtaObjectVisibility(variant.getEnclosingModule().getYpQpChart(), chart2Visible));
    }

    /**
     * Returns false with no soil layer, then checks the data of the current law: Frank and Zhao or
     * Monnet, assisted entry, or, for any other law such as point by point, the point tables.
     */
    public boolean isCorrectlyFilled() {
        if (variant.getTerrain().getSoilLayerCount() <= 0) {
            return false;
        }
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
                || variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
            // A limit tip stress of exactly 0 fails; every layer also needs a positive modulus and
            // friction, and under MONNET an alpha in (0, 1], so 1.0 passes and 0.0 or 1.2 fail.
            if (variant.getContraintePointe() == 0)
                return false;
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                NiveauFrankEtZhao niveauch = variant.getFrottementsPressioAt(i);
                if (niveauch.getModule() <= 0.0) return false;
                if (niveauch.getFrottement() <= 0.0) return false;
                if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
                    if (niveauch.getAlpha() <= 0.0 || niveauch.getAlpha() > 1.0) return false;
                }
            }
        }
        else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
            // Assisted entry needs all four tip stress values and the four coefficients of every
            // layer to be strictly positive.
            if (variant.getContraintePointeKq1() <= 0.0) return false;
            if (variant.getContraintePointeKq2() <= 0.0) return false;
            if (variant.getContraintePointeQp1() <= 0.0) return false;
            if (variant.getContraintePointeQp2() <= 0.0) return false;
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                if (variant.getTerrain().getSoilLayerAt(i).getKt1() <= 0.0) return false;
                if (variant.getTerrain().getSoilLayerAt(i).getKt2() <= 0.0) return false;
                if (variant.getTerrain().getSoilLayerAt(i).getKf1() <= 0.0) return false;
                if (variant.getTerrain().getSoilLayerAt(i).getKf2() <= 0.0) return false;
            }
        }
        else {
            // Point by point: at least one tip stress point, a first point that is not (0, 0), no
            // negative value, and strictly increasing first values. Example:
            // (0,100),(2,150),(2,180) fails because 2 >= 2.
            if (variant.getNbContraintesPpP() == 0) {
                return false;
            }

            if (variant.getNbContraintesPpP() > 0 && (variant.getContraintePpPAt(0))[0] == 0 && (variant.getContraintePpPAt(0))[1] == 0) {
                return false;
            }

            for (int i = 0; i < variant.getNbContraintesPpP(); i++) {
                if ((variant.getContraintePpPAt(i))[0] < 0) {
                    return false;
                }
                if ((variant.getContraintePpPAt(i))[1] < 0) return false;
                if (i > 0 && (variant.getContraintePpPAt(i - 1))[0] >= (variant.getContraintePpPAt(i))[0]) {
                    return false;
                }
            }

            // Each layer needs its own movement/friction curve under the same rules: not empty,
            // first point not (0, 0), no negative value, strictly increasing relative movement.
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                if (variant.getFrottementsDeplacementsAt(i).size() == 0) return false;
                if (variant.getFrottementsDeplacementsAt(i).size() > 0 && variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(0) == 0 && variant.getFrottementsDeplacementsAt(i).getFrottementLateralAt(0) == 0)
                    return false;
                for (int j = 0; j < variant.getFrottementsDeplacementsAt(i).size(); j++) {
                    if (variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j) < 0) return false;
                    if (variant.getFrottementsDeplacementsAt(i).getFrottementLateralAt(j) < 0) return false;
                    if (j > 0 && variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j - 1) >= variant.getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j)) {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * The same localized tip is returned whatever check fails.
     */
    public String getErrorTooltip() {
        return Resource.getLabel("tip_taspie_onglet_sol_pieu");
    }

    /**
     * Returns null for every point and view type.
     */
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    /**
     * Returns null for every view type.
     */
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * Pulls every value from the variant into the widgets. Setting the combo boxes and spinner can
     * fire their listeners, which write the same values back and recompute. The step label is
     * refreshed first because it reads the variant directly.
     */
    public void updateDataPanel() {
        updateStepValueLabel();
        jcbLoiMobilisation.setSelectedItem2(variant.getLateralFrictionMobilisationLaw());
        jsContrainteLim.setValue(variant.getContraintePointe());
        jcbTypeLoiSol.setSelectedIndex(variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 0 : 1);
        updateInputsDataPanel.run();
        // declenche les listeners de selection puis vide la selection
        _tableRappel.getSelectionModel().setSelectionInterval(0, 0);
        _tableRappel.clearSelection();
        // The pressiometric table is only cleared; the reminder table is also selected first so
        // that its listener runs with a real row before the -1.
        _tableFrottementPressio.clearSelection();
        // Revalidating all four scroll panes lets them take the row counts of the data just
        // loaded.
        tableContraintesPpPScrollPane.revalidate();
        tableDeplacementScrollPane.revalidate();
        tableFrottementPressioScrollPane.revalidate();
        tableRappelScrollPane.revalidate();
    }

    /**
     * Matches the source against the buttons of the two registered button panels; a delete with no
     * selected row does nothing. After any event, matched or not, it recomputes, revalidates,
     * repaints and notifies.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == pnlArdsFrottement.addButton) {
                // Rows go to the movement model, which holds the points of the layer chosen in the
                // reminder table; these buttons are disabled while no layer is selected.
                _tableDeplacement.getDirectTableModel().addDefaultRow();
        } else if (source == pnlArdsFrottement.deleteButton) {
            if (_tableDeplacement.getSelectedRow() > -1)
                    _tableDeplacement.getDirectTableModel().removeRow(_tableDeplacement.getSelectedRow());
        } else if (source == pnlArdsFrottement.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableDeplacement, this);
        } else if (source == pnlArdsFrottement.deleteAllButton) {
            _tableDeplacement.getDirectTableModel().removeAllRows();
        } else if (source == pnlArdsPointe.addButton) {
            _tableContraintesPpP.getDirectTableModel().addDefaultRow();
        } else if (source == pnlArdsPointe.deleteButton) {
            if (_tableContraintesPpP.getSelectedRow() > -1)
                _tableContraintesPpP.getDirectTableModel().removeRow(_tableContraintesPpP.getSelectedRow());
        } else if (source == pnlArdsPointe.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableContraintesPpP, this);
        } else if (source == pnlArdsPointe.deleteAllButton) {
            _tableContraintesPpP.getDirectTableModel().removeAllRows();
        }
        variant.calculateYpMax();
        tableFrottementPressioScrollPane.revalidate();
        repaint();
        notifyInputPanel();
    }

    
    /**
     * Colors each row with the color of the soil layer at the same index, so row i of any table
     * using it must stand for layer i of the terrain.
     */
    private class TaspieSoilColoredTableCellRenderer extends ColoredTableCellRenderer {

        private TaspieSoilColoredTableCellRenderer(TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
        }

        protected Color getRowBackgroundColor(int row) {
            return variant.getTerrain().getSoilLayerAt(row).getColor();
        }
    }
}
