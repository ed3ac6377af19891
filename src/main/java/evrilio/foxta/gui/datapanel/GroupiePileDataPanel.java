/*
 * Builds and drives a Swing data panel that edits a GroupieVariant in one of three layouts: a pile
 * table when plus mode is off, plus-mode step and footing settings when plus mode is on, or
 * families and laws when plus and advanced mode are both on. Three toggle buttons write the mode
 * flags into the variant. One layout rule, repeated in the mode listener and in updateDataPanel,
 * then swaps the centre of intermediatePanel and shows or hides the sub-panels. Every editor
 * writes straight into the variant, then calls updateAffichage to refresh local widgets and
 * notifyInputPanel to pass the change on. The family and law lists use listener-less models, so
 * each change rebuilds the model through smartlySetModel while keeping the selection.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.event.ItemListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.Pile.LinkType;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePileTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * <p>
 * This panel can display three different things: the pile table when plusMode is false, the plus mode
 * parameters when plusMode is true, and the families and laws when plusMode and advancedMode are both true.
 * </p>
 */
public class GroupiePileDataPanel extends AbstractDataPanel<GroupieVariant> {

     /**
      * Holds parametersPanel in NORTH, advancedParametersPanel in SOUTH, and in CENTER either
      * tablePanel (plus mode off), lawPanel (plus and advanced mode on) or nothing (plain plus
      * mode). Both the mode listener and updateDataPanel rebuild that CENTER slot from the
      * variant's flags.
      */
     private final JPanel intermediatePanel;
     /**
      * Mirrors the variant's calculation title in both directions: each key release copies the
      * text into the variant, and updateDataPanel writes the variant's title back into the field.
      */
     private final JTextField calculationTitleTextField;

    /** TABLE **                                            */
    private final XTable pileTable;
    /**
     * Shows the pile table's row count with a leading space, for example " 12"; updateAffichage
     * rewrites it after every change, so additions and deletions made anywhere stay reflected.
     */
    private final JLabel pileCountLabel;

     /**
      * Row buttons bound to pileTable for add, delete selected, delete all and the advanced table
      * editor; each handler ends with updateAffichage and notifyInputPanel so the count label and
      * other panels follow.
      */
     private final ARMIEButtonsPanel actionButtonPanel;

     /**
      * Outer container handed to addCentralPanel at the very start of the constructor; it is
      * filled only at the end, with jpGlobal, and its FlowLayout lets that single child keep its
      * preferred size.
      */
     private final JPanel                          mainPanel = new JPanel(new FlowLayout());
     /**
      * Vertical box at the top of intermediatePanel that holds the title row, the three mode
      * buttons, the plain-plus spinners and subPanel, in that order.
      */
     private final JPanel                          parametersPanel;
    /** TABLE **                                            */
     private final JPanel tablePanel;
     private final JScrollPane                     pileScrollPane;
     /**
      * Combo editor for the pile table's family column; updateFamilyCellEditorComboBoxList gives
      * its combo a fresh model from StandardFamily.getFamilyArray2() on each updateAffichage,
      * carrying over the current selection.
      */
     private final GenericSmartCellEditor familyCellEditor;
     /**
      * These three toggles share one ListenableButtonGroup, whose listener derives the mode from
      * them: plus mode is on unless moinsButton is selected, and advanced mode is on only when
      * plusAdvancedButton is selected.
      */
     private final JToggleButton moinsButton;
     private final JToggleButton plusButton;
     private final JToggleButton plusAdvancedButton;
     /**
      * Maximal step editor shown in plain plus mode; maximalStepSpinner2 edits the same variant
      * value inside subPanel, and each spinner's listener pushes its value into the other.
      */
     private final GUIFactory.PJSpinner maximalStepSpinner;
     private final JPanel              maximalStepPanel;
     /**
      * Created disabled, so it only displays the variant's footing thickness; it is twinned with
      * footingThicknessSpinner2 in the same way as the maximal step pair.
      */
     private final GUIFactory.PJSpinner footingThicknessSpinner;
     private final JPanel              footingThicknessPanel;
     /**
      * One-row, two-column grid shown only when plus and advanced mode are both on. The left
      * column stacks reference cotation, the second maximal step and the second footing thickness;
      * the right column holds familyPanel.
      */
     private final JPanel                         subPanel;
     private final GUIFactory.PJSpinner           referenceCotationSpinner;
     private final JPanel referenceCotationPanel;
     private final GUIFactory.PJSpinner maximalStepSpinner2;
     private final JPanel              maximalStepPanel2;
     private final GUIFactory.PJSpinner footingThicknessSpinner2;
     private final JPanel              footingThicknessPanel2;
     /**
      * Shows the variant's families through a FamilyListModel with single selection. The delete
      * button is enabled only while an item is selected, and a double click or the context menu
      * jumps to the family's tab.
      */
     private final JList      familyList;
     private final JScrollPane familyScrollPane;
     private final JButton    familyDeleteButton;
     private final JPanel           familyPanel;
     /**
      * Shows the variant's laws through GroupiePlusAdvancedFamilyDataPanel's LawListModel. The
      * edit, duplicate and delete buttons are enabled only while a law is selected.
      */
     private final JList   lawList;
     private final JScrollPane lawScrollPane;
     private final JButton     lawEditButton;
     private final JButton     lawDuplicateButton;
     private final JButton     lawDeleteButton;
     private final JPanel        lawPanel;
     /**
      * Bottom panel visible only in plus mode. Its checkbox sets the variant's advanced-parameters
      * flag and shows or hides the solver settings panels below it.
      */
     private final JPanel advancedParametersPanel;
     private final JCheckBox                               advancedParametersCheckBox;
     private final JSpinner           incrementCountSpinner;
     private final JPanel incrementCountPanel;
     private final GUIFactory.PJSpinner relativeToleranceSpinner;
     private final JPanel               relativeTolerancePanel;
     private final JSpinner           maximalIterationCountSpinner;
     private final JPanel maximalIterationCountPanel;
     /**
      * Created disabled. Its panel is visible only when advanced parameters are modified and
      * advanced mode is off.
      */
     private final JCheckBox      useAzimuthCheckBox;
     private final JPanel  useAzimuthPanel;
     private final JCheckBox      useOptimizedAlgorithmCheckBox;
     private final JPanel useOptimizedAlgorithmPanel;

    /**
     * Builds every sub-panel up front; afterwards only visibility and the CENTER slot of
     * intermediatePanel change. Several listeners made early read fields assigned further down,
     * such as moinsButton, maximalStepSpinner2, intermediatePanel and the law buttons. That works
     * because they fire on user events after construction has finished; an event fired during
     * construction would find those fields null.
     */
    public GroupiePileDataPanel(final GroupieVariant groupieVariant) {
        // The title key depends on plus mode; the mode listener recomputes it with the same choice
        // each time the mode buttons change.
        super(Resource.getLabel(groupieVariant.isPlusMode() ? "panel_data_parametres" : "panel_data_parametres_et_pieux"), groupieVariant);
        /** init mainPanel                                                 **/

        addCentralPanel(mainPanel);

        /** init titreCalculPanel                                           **/
        calculationTitleTextField = new JTextField(variant.getCalculationTitle(), 30);
        // Every key release, including ones that change nothing such as arrow keys, stores the
        // text in the variant. It then refreshes the rest of the input panel through
        // updateAllWithoutDataPanel, handing it this panel, and refreshes the main frame title.
        calculationTitleTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent e) {
                variant.setCalculationTitle(calculationTitleTextField.getText());
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(GroupiePileDataPanel.this);
                MainFrame.getMainFrame().updateTitle();
            }
        });
        // Title row: a label fixed at 100 by 24 pixels followed by the 30-column text field.
        final JPanel titreCalculPanel = new JPanel();
        JLabel label = GUIFactory.createLabel("titre_calcul", "titre_calcul");
        label.setPreferredSize(new Dimension(100, 24));
        label.setMinimumSize(new Dimension(100, 24));
        titreCalculPanel.add(label);
        titreCalculPanel.add(calculationTitleTextField);

        /** init parametersPanel                                           **/
        parametersPanel = new JPanel(null);
        // BoxLayout needs the target container at construction, which is why the panel is created
        // with a null layout and given the BoxLayout right after.
        parametersPanel.setLayout(new BoxLayout(parametersPanel, BoxLayout.PAGE_AXIS));
        parametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_generaux")));
        parametersPanel.add(titreCalculPanel);

        /** init boutons loi plus                                          **/
        final ListenableButtonGroup buttonGroup = new ListenableButtonGroup(new ActionListener[]{new ActionListener() {
            // Runs whenever a mode button is chosen. For example, choosing plusButton gives plus
            // mode on and advanced mode off: the CENTER slot stays empty, the single maximal step
            // and footing panels and the advanced parameters panel show, and subPanel, tablePanel
            // and lawPanel hide. The steps run in order: flags, titles, layout, visibility,
            // preparator, selection, refresh.
            public void actionPerformed(final ActionEvent e) {
                variant.setPlusMode(!moinsButton.isSelected());
                variant.setAdvancedMode(plusAdvancedButton.isSelected());
                setTitle(Resource.getLabel(variant.isPlusMode() ? "panel_data_parametres" : "panel_data_parametres_et_pieux"));
                // Renames tab 0 of the current variant panel with a key chosen by the same
                // plus-mode test as this panel's own title.
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setTitleAt(0, Resource.getLabel(variant.isPlusMode() ? "panel_data_parametres_titre" : "panel_data_parametres_et_pieux_titre"));
                /** view                                                       **/
                intermediatePanel.remove(tablePanel);
                // Both candidates are removed before one is re-added, so at most one of them is a
                // child in the CENTER slot. Removing a component that is not a child of the
                // container has no effect.
                intermediatePanel.remove(lawPanel);
                if (!variant.isPlusMode()) {
                    intermediatePanel.add(tablePanel, BorderLayout.CENTER);
                } else {
                    if (variant.isAdvancedMode()) {
                        intermediatePanel.add(lawPanel, BorderLayout.CENTER);
                    }
                }
                // Same visibility rules as in updateDataPanel and the constructor; a change to one
                // copy must be made to all three, or switching modes and reloading will disagree.
                subPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());
                maximalStepPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());
                footingThicknessPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());
                tablePanel.setVisible(!variant.isPlusMode());
                lawPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());
                /** data                                                       **/

                advancedParametersPanel.setVisible(variant.isPlusMode());
                // The azimuth row depends on two flags, so it is recomputed here as well as in the
                // advanced-parameters checkbox listener.
                useAzimuthPanel.setVisible(variant.isAdvancedParametersModified() && !variant.isAdvancedMode());
                /** update                                                     **/
                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                clearSelections();
                revalidate();
                updateAffichage();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().updateAll();
            }
        }});

        // Initial selection mirrors the variant's flags. Plus mode off selects moinsButton
        // whatever the advanced flag; plus on with advanced off selects plusButton; both on select
        // plusAdvancedButton. Each flag combination therefore selects one button.
        moinsButton = new JToggleButton(Images.GP_1.getIcon(1.0f));
        moinsButton.setToolTipText(Resource.getLabel("tip_groupie_manuel"));
        moinsButton.setSelected(!variant.isPlusMode());
        moinsButton.setPreferredSize(new Dimension(86, 86));
        buttonGroup.add(moinsButton);

        plusButton = new JToggleButton(Images.GP_2.getIcon(1.0f));
        plusButton.setToolTipText(Resource.getLabel("tip_groupie_plus"));
        plusButton.setSelected(variant.isPlusMode() && !variant.isAdvancedMode());
        plusButton.setPreferredSize(new Dimension(86, 86));
        buttonGroup.add(plusButton);

        plusAdvancedButton = new JToggleButton(Images.GP_3.getIcon(1.0f));
        plusAdvancedButton.setToolTipText(Resource.getLabel("tip_groupie_avance"));
        plusAdvancedButton.setSelected(variant.isPlusMode() && variant.isAdvancedMode());
        plusAdvancedButton.setPreferredSize(new Dimension(86, 86));
        buttonGroup.add(plusAdvancedButton);

        final JPanel modePanel = new JPanel();
        modePanel.add(moinsButton);
        modePanel.add(plusButton);
        modePanel.add(plusAdvancedButton);
        parametersPanel.add(modePanel);

        /** init step plus                                          **/

        maximalStepSpinner = GUIFactory.createSpinnerNum(variant.getMaximalStep(), 0.0, 1e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // The inequality guard stops the two step spinners from echoing forever. For example, the
        // user moves this one from 2.0 to 2.5: the variant becomes 2.5, and setValue on the twin
        // fires its listener, which finds the variant already at 2.5 and does nothing.
        maximalStepSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // The cast Double is unboxed for comparison with the stored double, so values are
                // compared numerically, not by reference.
                if (variant.getMaximalStep() != (Double) maximalStepSpinner.getValue()) {
                    variant.setMaximalStep((Double) maximalStepSpinner.getValue());
                    /** update                                                     **/
                    maximalStepSpinner2.setValue(maximalStepSpinner.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        maximalStepSpinner.setPreferredSize(new Dimension(150, 24));
        maximalStepSpinner.setMinimumSize(new Dimension(150, 24));
        maximalStepSpinner.setToolTipText(Resource.getLabel("tip_pas_maximal"));
        label = new JLabel(Resource.getLabel("pas_maximal2"));
        label.setToolTipText(Resource.getLabel("tip_pas_maximal"));
        label.setPreferredSize(new Dimension(200, 24));
        label.setMinimumSize(new Dimension(200, 24));
        maximalStepPanel = new JPanel();
        maximalStepPanel.add(label);
        maximalStepPanel.add(maximalStepSpinner);
        parametersPanel.add(maximalStepPanel);
        maximalStepPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());

        // Range is 0 to 1e100 with a 0.1 step and two-decimal formatting, the same settings as the
        // maximal step spinners.
        footingThicknessSpinner = GUIFactory.createSpinnerNum(variant.getFootingThickness(), 0.0, 1.0e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // The listener below is still registered, so a value set from code keeps the twin and the
        // variant in step even though the user cannot edit this spinner.
        footingThicknessSpinner.setEnabled(false);
        footingThicknessSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                if (variant.getFootingThickness() != (Double) footingThicknessSpinner.getValue()) {
                    variant.setFootingThickness((Double) footingThicknessSpinner.getValue());
                    /** update                                                     **/
                    footingThicknessSpinner2.setValue(footingThicknessSpinner.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        footingThicknessSpinner.setPreferredSize(new Dimension(150, 24));
        footingThicknessSpinner.setMinimumSize(new Dimension(150, 24));
        footingThicknessSpinner.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
        label = new JLabel(Resource.getLabel("epaisseur_semelle"));
        label.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
        label.setPreferredSize(new Dimension(200, 24));
        label.setMinimumSize(new Dimension(200, 24));
        footingThicknessPanel = new JPanel();
        footingThicknessPanel.add(label);
        footingThicknessPanel.add(footingThicknessSpinner);
        parametersPanel.add(footingThicknessPanel);
        footingThicknessPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());

        /** init subPanel                                            **/
        subPanel = new JPanel(new GridLayout(1, 2));
        final JPanel subSubPanel = new JPanel(null);
        subSubPanel.setLayout(new BoxLayout(subSubPanel, BoxLayout.PAGE_AXIS));
        subPanel.add(subSubPanel);
        parametersPanel.add(subPanel);
        /** init referenceCotationPanel                                   **/
        referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1.0e100, 1.0e100, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCotationSpinner.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        // Unlike the twinned spinners, this listener has no equality guard: each change event
        // writes the reference cotation into the variant's terrain. It then refreshes the other
        // input panels and this panel. The range is -1e100 to 1e100 with a 0.5 step.
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(GroupiePileDataPanel.this);
                updateAffichage();
                notifyInputPanel();
            }
        });
        referenceCotationSpinner.setPreferredSize(new Dimension(100, 24));
        referenceCotationSpinner.setMinimumSize(new Dimension(100, 24));
        label = new JLabel(Resource.getLabel("cote_reference_pieu2"));
        label.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        label.setPreferredSize(new Dimension(130, 24));
        label.setMinimumSize(new Dimension(130, 24));
        referenceCotationPanel = new JPanel();
        referenceCotationPanel.add(label);
        referenceCotationPanel.add(referenceCotationSpinner);
        subSubPanel.add(referenceCotationPanel);

        // Advanced-mode copy of the maximal step editor, built with the same range and format as
        // maximalStepSpinner so both accept the same values.
        maximalStepSpinner2 = GUIFactory.createSpinnerNum(variant.getMaximalStep(), 0.0, 1e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        maximalStepSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // Mirror image of the guard on maximalStepSpinner: once the variant already holds
                // this value, the twin's own echo stops here.
                if (variant.getMaximalStep() != (Double) maximalStepSpinner2.getValue()) {
                    variant.setMaximalStep((Double) maximalStepSpinner2.getValue());
                    /** update                                                     **/
                    maximalStepSpinner.setValue(maximalStepSpinner2.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        maximalStepSpinner2.setPreferredSize(new Dimension(100, 24));
        maximalStepSpinner2.setMinimumSize(new Dimension(100, 24));
        maximalStepSpinner2.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
        label = new JLabel(Resource.getLabel("pas_maximal2"));
        label.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
        label.setPreferredSize(new Dimension(130, 24));
        label.setMinimumSize(new Dimension(130, 24));
        maximalStepPanel2 = new JPanel();
        maximalStepPanel2.add(label);
        maximalStepPanel2.add(maximalStepSpinner2);
        subSubPanel.add(maximalStepPanel2);

        footingThicknessSpinner2 = GUIFactory.createSpinnerNum(variant.getFootingThickness(), 0.0, 1.0e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // Disabled like footingThicknessSpinner; its listener only matters when the value is set
        // from code.
        footingThicknessSpinner2.setEnabled(false);
        footingThicknessSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                // Same guard as the other pairs, so two setValue calls between the footing
                // spinners end after one round.
                if (variant.getFootingThickness() != (Double) footingThicknessSpinner2.getValue()) {
                    variant.setFootingThickness((Double) footingThicknessSpinner2.getValue());
                    /** update                                                     **/
                    footingThicknessSpinner.setValue(footingThicknessSpinner2.getValue());
                    updateAffichage();
                    notifyInputPanel();
                }
            }
        });
        footingThicknessSpinner2.setPreferredSize(new Dimension(100, 24));
        footingThicknessSpinner2.setMinimumSize(new Dimension(100, 24));
        footingThicknessSpinner2.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
        label = new JLabel(Resource.getLabel("epaisseur_semelle"));
        label.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
        label.setPreferredSize(new Dimension(130, 24));
        label.setMinimumSize(new Dimension(130, 24));
        footingThicknessPanel2 = new JPanel();
        footingThicknessPanel2.add(label);
        footingThicknessPanel2.add(footingThicknessSpinner2);
        subSubPanel.add(footingThicknessPanel2);

        /** init familyPanel                                               **/
        familyList = new JList(new FamilyListModel());
        // Single selection keeps the selected index unambiguous for rename, duplicate, delete and
        // tab navigation, which all read getSelectedIndex.
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        familyList.setCellRenderer(new FamilyListRenderer());
        familyList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                familyDeleteButton.setEnabled(!familyList.isSelectionEmpty());
            }
        });
        // A left double click on a selected family opens its tab. The family at list index i sits
        // at data panel index i + 2, so the first family, index 0, opens tab 2.
        familyList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (familyList.isSelectionEmpty()) {
                    return;
                }

                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(familyList.getSelectedIndex() + 2);
            }
        });
        // A single right click first moves the selection to the row under the cursor, then shows a
        // popup with go-to-tab, rename, duplicate and delete. locationToIndex returns the closest
        // row, so a click below the last entry selects the last family.
        familyList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() != 1) {
                    return;
                }
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                if (familyList.getSelectedIndex() != familyList.locationToIndex(e.getPoint())) {
                    familyList.setSelectedIndex(familyList.locationToIndex(e.getPoint()));
                }
                // An empty list gives locationToIndex -1, nothing gets selected, and no menu is
                // shown.
                if (familyList.isSelectionEmpty()) {
                    return;
                }

                final JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem menuItem = new JMenuItem(Resource.getLabel("aller_onglet"));
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(familyList.getSelectedIndex() + 2);
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.addSeparator();
                menuItem = new JMenuItem(Resource.getLabel("renommer") + "...");
                // Rename dialog: a name field preset to the family's current user name and fully
                // selected, so typing replaces it. OK applies the name, Cancel only disposes the
                // dialog.
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("renommer_famille"), true);
                        final JPanel mainPanel = new JPanel(new BorderLayout());
                        dialog.setContentPane(mainPanel);

                        final JPanel dataPanel = new JPanel();
                        final JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
                        dataPanel.add(label);
                        final JTextField nameField = new JTextField(variant.getFamily(familyList.getSelectedIndex()).getUserName());
                        nameField.selectAll();
                        nameField.setPreferredSize(new Dimension(250, 24));
                        dataPanel.add(nameField);
                        mainPanel.add(dataPanel, BorderLayout.CENTER);
                        final JPanel buttonPanel = new JPanel();
                        JButton okButton = new JButton(Resource.getLabel("ok"));
                        // ActionListenerWithArguments hands back the objects given in its array by
                        // position: here 0 is the dialog and 1 is the name field.
                        okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, nameField}) {
                            public void actionPerformed(final ActionEvent e) {
                                final JTextField nameField = (JTextField) getArgument(1);
                                // The selected index is read when OK is pressed, not when the
                                // dialog opened, so it relies on the list selection not changing
                                // while the dialog is shown.
                                variant.getFamily(familyList.getSelectedIndex()).setUserName(nameField.getText());
                                // FamilyListModel fires no events, so the list only shows the new
                                // name once a new model is set; smartlySetModel keeps the selected
                                // row while doing so.
                                smartlySetModel(familyList, new FamilyListModel());
                                familyList.revalidate();
                                familyScrollPane.revalidate();
                                // The variant panel preparator is re-run after each family add,
                                // rename, duplicate and delete in this panel, followed by a full
                                // updateAll of the input panel.
                                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                                repaint();
                                MainFrame.getMainFrame().getInputPanel().updateAll();
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
                        buttonPanel.add(okButton);
                        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
                        cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
                            public void actionPerformed(final ActionEvent e) {
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        buttonPanel.add(cancelButton);
                        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
                        dialog.setResizable(false);
                        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                        dialog.setSize(450,130);
                        dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                        dialog.setVisible(true);
                    }
                });
                popupMenu.add(menuItem);
                menuItem = new JMenuItem(Resource.getLabel("dupliquer") + "...");
                // Duplicate dialog: same layout as rename, but OK appends a clone of the selected
                // family, carrying the typed name, instead of changing the original.
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("dupliquer_famille"), true);
                        final JPanel mainPanel = new JPanel(new BorderLayout());
                        dialog.setContentPane(mainPanel);

                        final JPanel dataPanel = new JPanel();
                        final JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
                        dataPanel.add(label);
                        final JTextField nameField = new JTextField(variant.getFamily(familyList.getSelectedIndex()).getUserName());
                        nameField.selectAll();
                        nameField.setPreferredSize(new Dimension(250, 24));
                        dataPanel.add(nameField);
                        mainPanel.add(dataPanel, BorderLayout.CENTER);
                        final JPanel buttonPanel = new JPanel();
                        JButton okButton = new JButton(Resource.getLabel("ok"));
                        okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, nameField}) {
                            public void actionPerformed(final ActionEvent e) {
                                final JTextField nameField = (JTextField) getArgument(1);
                                // The clone is added with addFamily, and the rebuilt
                                // FamilyListModel then reads the variant again, so the copy shows
                                // up at the end of the new model.
                                variant.addFamily(variant.getFamily(familyList.getSelectedIndex()).cloneFamily(nameField.getText()));
                                smartlySetModel(familyList, new FamilyListModel());
                                familyList.revalidate();
                                familyScrollPane.revalidate();
                                variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                                repaint();
                                MainFrame.getMainFrame().getInputPanel().updateAll();
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
                        buttonPanel.add(okButton);
                        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
                        cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
                            public void actionPerformed(final ActionEvent e) {
                                ((LoggedDialog) getArgument(0)).dispose();
                            }
                        });
                        buttonPanel.add(cancelButton);
                        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
                        dialog.setResizable(false);
                        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                        dialog.setSize(450,130);
                        dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                        dialog.setVisible(true);
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.addSeparator();
                menuItem = new JMenuItem(Resource.getLabel("supprimer"));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        deleteFamilyAction();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.show(familyList, e.getX(), e.getY());
            }
        });
        familyScrollPane = new JScrollPane(familyList);
        familyScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        familyPanel = new JPanel(new BorderLayout());
        familyPanel.setPreferredSize(new Dimension(240, 110));
        familyPanel.setMinimumSize(new Dimension(240, 110));
        familyPanel.setMaximumSize(new Dimension(2000, 110));
        familyPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("familles")));
        familyPanel.add(familyScrollPane, BorderLayout.CENTER);
        final JPanel familyButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        familyButtonPanel.setPreferredSize(new Dimension(40, 80));
        final JButton familyAddButton = new JButton(Images.AJOUTER.getIcon(24));
        // Create dialog: a combo chooses between an empty new family and a copy of an existing
        // one, and a text field takes the name. The name field is filled or cleared automatically
        // as the combo changes.
        familyAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("creer_famille"), true);
                final JPanel mainPanel = new JPanel(new BorderLayout());
                dialog.setContentPane(mainPanel);

                final JPanel dataPanel = new JPanel();
                // Slot 0 is null and stands for "new empty family"; the existing families are
                // copied into slots 1 to count. With 3 families the array has 4 entries, and combo
                // index 2 refers to variant.getFamily(1).
                Family[] families = new Family[variant.getFamilyCount() + 1];
                families[0] = null;
                System.arraycopy(variant.getFamilies(), 0, families, 1, variant.getFamilyCount());
                final JComboBox cloneComboBox = new JComboBox(families);
                cloneComboBox.setPreferredSize(new Dimension(340, 24));
                // The null entry gets its own label; other entries render through a label template
                // whose "%f" placeholder is replaced by the family's user name.
                cloneComboBox.setRenderer(new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if (value == null) {
                            setText(Resource.getLabel("nouvelle_famille_vide"));
                        } else {
                            setText(Resource.getLabel("copie_famille", new String[]{"%f", ((Family) value).getUserName()}));
                        }
                        return this;
                    }
                });
                cloneComboBox.setSelectedIndex(0);
                dataPanel.add(cloneComboBox);
                dataPanel.add(Box.createRigidArea(new Dimension(400,1)));
                final JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
                dataPanel.add(label);
                final JTextField nameField = new JTextField();
                nameField.setPreferredSize(new Dimension(250, 24));
                dataPanel.add(nameField);
                mainPanel.add(dataPanel, BorderLayout.CENTER);
                // Keeps the name field tied to the chosen source family without overwriting typed
                // text. For example, picking family "A" fills "A"; switching to "B" first clears
                // "A" on deselection, then fills "B". A name the user typed differs from the
                // source name and is left alone.
                cloneComboBox.addItemListener(new ItemListenerWithArguments(new Object[]{cloneComboBox, nameField}) {
                    public void itemStateChanged(final ItemEvent e) {
                        final JComboBox cloneComboBox = (JComboBox) getArgument(0);
                        final JTextField nameField = (JTextField) getArgument(1);
                        // On selection the field is filled only if it is empty and a real family,
                        // index above 0, is chosen.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            if (cloneComboBox.getSelectedIndex() > 0) {
                                if (nameField.getText().isEmpty()) {
                                    nameField.setText(((Family) cloneComboBox.getSelectedItem()).getUserName());
                                }
                            }
                        } else {
                            // On deselection getSelectedIndex already reports the newly chosen
                            // entry, so the field is cleared only when it still equals the
                            // deselected family's name and the new choice is not the empty-family
                            // entry.
                            if (cloneComboBox.getSelectedIndex() > 0) {
                                if (nameField.getText().equals(((Family) e.getItem()).getUserName())) {
                                    nameField.setText("");
                                }
                            }
                        }
                    }
                });
                final JPanel buttonPanel = new JPanel();
                JButton okButton = new JButton(Resource.getLabel("ok"));
                okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, cloneComboBox, nameField}) {
                    public void actionPerformed(final ActionEvent e) {
                        final JComboBox cloneComboBox = (JComboBox) getArgument(1);
                        final JTextField nameField = (JTextField) getArgument(2);
                        // An index of 0 or below creates a blank family named with the trimmed
                        // field text; any other index clones the family at index - 1, undoing the
                        // null slot at the front.
                        if (cloneComboBox.getSelectedIndex() <= 0) {
                            variant.addFamily(new Family(variant, nameField.getText().trim()));
                        } else {
                            variant.addFamily(variant.getFamily(cloneComboBox.getSelectedIndex() - 1).cloneFamily(nameField.getText().trim()));
                        }
                        smartlySetModel(familyList, new FamilyListModel());
                        familyList.revalidate();
                        familyScrollPane.revalidate();
                        variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
                        repaint();
                        MainFrame.getMainFrame().getInputPanel().updateAll();
                        ((LoggedDialog) getArgument(0)).dispose();
                    }
                });
                okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
                buttonPanel.add(okButton);
                JButton cancelButton = new JButton(Resource.getLabel("annuler"));
                cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
                    public void actionPerformed(final ActionEvent e) {
                        ((LoggedDialog) getArgument(0)).dispose();
                    }
                });
                buttonPanel.add(cancelButton);
                mainPanel.add(buttonPanel, BorderLayout.SOUTH);
                dialog.setResizable(false);
                dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                dialog.setSize(450, 130);
                dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                dialog.setVisible(true);
            }
        });
        familyButtonPanel.add(familyAddButton);
        // Starts disabled because the list starts with no selection; the list's selection listener
        // enables it once a row is picked.
        familyDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        familyDeleteButton.setEnabled(false);
        familyDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                deleteFamilyAction();
            }
        });
        familyButtonPanel.add(familyDeleteButton);
        familyPanel.add(familyButtonPanel, BorderLayout.EAST);
        subPanel.add(familyPanel);
        subPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());

        /** init tablePanel                                                **/
        final GroupiePileTableModel gptm = new GroupiePileTableModel(variant);
        // XTable over a GroupiePileTableModel for the variant; all pile editing in the table goes
        // through that model, and its change events drive the refresh below.
        pileTable = new XTable(gptm);
          // Every model change, such as a cell edit, added row or removed row, refreshes the count
          // label and family combo and notifies the input panel.
          pileTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                updateAffichage();
                notifyInputPanel();
            }
        });
        // Bridges table row selection to the variant's pile group through getSelectableContainer.
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            public SelectableContainer getSelectableContainer() {
                return variant.getPilesGroup();
            }
        });



        pileScrollPane = new JScrollPane(pileTable);
        pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Renderers are registered by column class: integers, families and link types centred,
        // strings left-aligned, doubles formatted per column through the table model.
        pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        pileTable.setDefaultRenderer(evrilio.foxta.business.Family.class, new FoxtaRenderer(SwingConstants.CENTER));
        pileTable.setDefaultRenderer(LinkType.class, new FoxtaRenderer(SwingConstants.CENTER));
        pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gptm));
        // Double cells use SmartCellEditor, and family and link type cells use combo editors, so
        // those columns only take values from their lists.
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        familyCellEditor = new GenericSmartCellEditor(new JComboBox(StandardFamily.getFamilyArray2()));
        pileTable.setDefaultEditor(evrilio.foxta.business.Family.class, familyCellEditor);
        pileTable.setDefaultEditor(LinkType.class, new GenericSmartCellEditor(new JComboBox(LinkType.values())));

        /** init boutons                                               **/
        final JPanel jpBoutons = new JPanel(new BorderLayout());

        final JLabel jlPieux = new JLabel(Resource.getLabel("nb_pieux"));
        // Initial count taken from the model before any edit; afterwards updateAffichage keeps it
        // current.
        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount());
        final JPanel jpStats = new JPanel(new GridLayout(1, 3));


        /** boutons d'aide                                             **/
        JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1");
        // Each help button opens an image dialog with a fixed help picture, with false passed as
        // its third argument; neither changes any data.
        helpButton1.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1",
                        false, Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
            }
        });

        JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_2");
        helpButton2.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2",
                        false, Images.AIDE_GROUPIE_2.getIcon(1.0f).getImage());
            }
        });
        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton1);
        tempPanel.add(helpButton2);
        jpStats.add(tempPanel);

        jpStats.add(jlPieux);
        jpStats.add(pileCountLabel);
        // setTable gives the button panel the pile table and a label for it; the listeners added
        // next give each button its behaviour.
        actionButtonPanel = new ARMIEButtonsPanel(0,false,true);
        actionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));

        // Appends a default row through the table model directly, then refreshes explicitly as
        // well.
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(final ActionEvent l) {
                pileTable.getDirectTableModel().addDefaultRow();
                updateAffichage();
                notifyInputPanel();
            }
        });

        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(final ActionEvent l) {
                // getSelectedRow returns -1 when nothing is selected, and then only the refresh
                // runs.
                if (pileTable.getSelectedRow() > -1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                }
                updateAffichage();
                notifyInputPanel();
            }
        });

        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(final ActionEvent l) {
                // Clears piles on the variant rather than through the table model, so this handler
                // refreshes the count label itself instead of relying on the model listener.
                variant.removePiles();
                updateAffichage();
                notifyInputPanel();
            }
        });

        // Opens the AdvancedTableEditor on the pile table. The local classes below are fixed-value
        // row snapshots used by three synchronized workers that read and write extra pile fields
        // beside the visible columns.
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {


            // Snapshot of one pile's mu, rho1 to rho6 and gamma values; getRow fills it from a
            // Pile and setRow copies it back field by field.
            class PileStiffness {
                private final double mu, rho1, rho2, rho3, rho4, rho5, rho6, gamma;

                public PileStiffness(final double mu, final double rho1, final double rho2, final double rho3, final double rho4, final double rho5, final double rho6, final double gamma) {
                    this.mu = mu;
                    this.rho1 = rho1;
                    this.rho2 = rho2;
                    this.rho3 = rho3;
                    this.rho4 = rho4;
                    this.rho5 = rho5;
                    this.rho6 = rho6;
                    this.gamma = gamma;
                }

                public double getMu() {
                    return mu;
                }

                public double getRho1() {
                    return rho1;
                }

                public double getRho2() {
                    return rho2;
                }

                public double getRho3() {
                    return rho3;
                }

                public double getRho4() {
                    return rho4;
                }

                public double getRho5() {
                    return rho5;
                }

                public double getRho6() {
                    return rho6;
                }

                public double getGamma() {
                    return gamma;
                }
            }






            // Snapshot of one pile's head loads. Index 1 pairs Tx0 with My0, index 2 pairs Ty0
            // with Mx0, and the z pair is Tz0 with Mz0; getRow and setRow use the same pairing, so
            // a round trip leaves the pile unchanged.
            class PileHeadLoad {
                private final double t1, m1, t2, m2, tz, mz;
                public PileHeadLoad(final double t1, final double m1, final double t2, final double m2, final double tz, final double mz) {
                    this.t1 = t1;
                    this.m1 = m1;
                    this.t2 = t2;
                    this.m2 = m2;
                    this.tz = tz;
                    this.mz = mz;
                }
                public double getT1() {
                    return t1;
                }
                public double getM1() {
                    return m1;
                }
                public double getT2() {
                    return t2;
                }
                public double getM2() {
                    return m2;
                }
                public double getTz() {
                    return tz;
                }
                public double getMz() {
                    return mz;
                }
            }




            // Snapshot of one pile's head movements. Index 1 pairs DeltaX with OmegaY, index 2
            // pairs DeltaY with OmegaX, and the z pair is DeltaZ with OmegaZ, matching the order
            // used when writing back.
            class PileHeadMovement {
                private final double delta1, omega1, delta2, omega2, deltaz, omegaz;
                public PileHeadMovement(final double delta1, final double omega1, final double delta2, final double omega2, final double deltaz, final double omegaz) {
                    this.delta1 = delta1;
                    this.omega1 = omega1;
                    this.delta2 = delta2;
                    this.omega2 = omega2;
                    this.deltaz = deltaz;
                    this.omegaz = omegaz;
                }
                public double getDelta1() {
                    return delta1;
                }
                public double getOmega1() {
                    return omega1;
                }
                public double getDelta2() {
                    return delta2;
                }
                public double getOmega2() {
                    return omega2;
                }
                public double getDeltaz() {
                    return deltaz;
                }
                public double getOmegaz() {
                    return omegaz;
                }
            }

            public void actionPerformed(final ActionEvent e) {
                // Arguments in order: owner frame, table, this panel, a factory for the clipboard
                // wizard with two extra column parsers, an explanation label, and the three row
                // workers.
                new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, GroupiePileDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                    public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableEditor) {
                        // Parser for pasted link type cells: the trimmed text must be exactly "0"
                        // or "0.0" for PIEU_ENCASTRE, or "1" or "1.0" for PIEU_ARTICULE. For
                        // example " 1 " gives PIEU_ARTICULE, while "1.00" or "2" gives null.
                        return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<LinkType>() {
                            public Class<LinkType> getDestinationColumnClass() {
                                return LinkType.class;
                            }

                            public LinkType getValueForInputString(final String inputString, final int columnIndex) {
                                final String newInputString = inputString.trim();
                                if ((newInputString.equals("0")) || (newInputString.equals("0.0"))) {
                                    return LinkType.PIEU_ENCASTRE;
                                } else if ((newInputString.equals("1") || (newInputString.equals("1.0")))) {
                                    return LinkType.PIEU_ARTICULE;
                                } else {
                                    return null;
                                }
                            }
                        }, new ClipboardInputWizard.AdditionalColumn<evrilio.foxta.business.Family>() {
                            public Class<evrilio.foxta.business.Family> getDestinationColumnClass() {
                                return evrilio.foxta.business.Family.class;
                            }

                            // Parser for pasted family cells: the trimmed text is read as a double
                            // and truncated to int, then 1 to 26 select the standard families "a"
                            // to "z". For example "3.7" becomes 3 and gives "c".
                            public evrilio.foxta.business.Family getValueForInputString(final String inputString, final int columnIndex) {
                                try {
                                    final String newInputString = inputString.trim();
                                    final int index = (int) Double.parseDouble(newInputString);
                                    switch(index) {
                                        case 1:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("a");
                                        case 2:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("b");
                                        case 3:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("c");
                                        case 4:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("d");
                                        case 5:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("e");
                                        case 6:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("f");
                                        case 7:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("g");
                                        case 8:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("h");
                                        case 9:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("i");
                                        case 10:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("j");
                                        case 11:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("k");
                                        case 12:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("l");
                                        case 13:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("m");
                                        case 14:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("n");
                                        case 15:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("o");
                                        case 16:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("p");
                                        case 17:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("q");
                                        case 18:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("r");
                                        case 19:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("s");
                                        case 20:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("t");
                                        case 21:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("u");
                                        case 22:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("v");
                                        case 23:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("w");
                                        case 24:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("x");
                                        case 25:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("y");
                                        case 26:
                                            return StandardFamily.getFamilyAndEnsureIntegrity("z");
                                        // Zero, negative numbers and anything above 26 fall back
                                        // to WITHOUT_FAMILY.
                                        default:
                                            return evrilio.foxta.business.Family.WITHOUT_FAMILY;
                                    }
                                } catch (final Exception e) {
                                    // Text that does not parse, or any other exception while
                                    // parsing, also yields WITHOUT_FAMILY instead of failing the
                                    // paste.
                                    return evrilio.foxta.business.Family.WITHOUT_FAMILY;
                                }
                            }
                        });
                    }
                },Resource.getLabel("explications_synchronisation_pieux"),
                new AdvancedTableEditor.SynchronizedTableModelWorker[]{
                        new AdvancedTableEditor.SynchronizedTableModelWorker<PileStiffness>() {
                            // getRow and setRow look the pile up by the row index the editor
                            // supplies, so that index must be a valid index into the variant's
                            // piles.
                            public PileStiffness getRow(final int rowIndex) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileStiffness>.get(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                return new PileStiffness(pile.getMu(), pile.getRho1(), pile.getRho2(), pile.getRho3(), pile.getRho4(), pile.getRho5(), pile.getRho6(), pile.getGamma());
                            }
                            public void setRow(final int rowIndex, final PileStiffness data) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileStiffness>.set(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                pile.setMu(data.getMu());
                                pile.setRho1(data.getRho1());
                                pile.setRho2(data.getRho2());
                                pile.setRho3(data.getRho3());
                                pile.setRho4(data.getRho4());
                                pile.setRho5(data.getRho5());
                                pile.setRho6(data.getRho6());
                                pile.setGamma(data.getGamma());
                            }
                            public String getDescription() {
                                return Resource.getLabel("panel_data_pieux_etendus");
                            }
                        },
                        new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadLoad>() {
                            public PileHeadLoad getRow(final int rowIndex) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadLoad>.get(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                // Loads are read in the order t1, m1, t2, m2, tz, mz to match the
                                // PileHeadLoad constructor; swapping two arguments would silently
                                // move values between pile fields.
                                return new PileHeadLoad(pile.getTx0(), pile.getMy0(), pile.getTy0(), pile.getMx0(), pile.getTz0(), pile.getMz0());
                            }
                            public void setRow(final int rowIndex, final PileHeadLoad data) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadLoad>.set(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                // Written back in the same pairing as read: t1 to Tx0, m1 to My0,
                                // t2 to Ty0, m2 to Mx0.
                                pile.setTx0(data.getT1());
                                pile.setMy0(data.getM1());
                                pile.setTy0(data.getT2());
                                pile.setMx0(data.getM2());
                                pile.setTz0(data.getTz());
                                pile.setMz0(data.getMz());
                            }
                            public String getDescription() {
                                return Resource.getLabel("raideur_efforts");
                            }
                        },
                        new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadMovement>() {
                            public PileHeadMovement getRow(final int rowIndex) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadMovement>.get(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                // Movements are read as delta1 DeltaX, omega1 OmegaY, delta2
                                // DeltaY, omega2 OmegaX, and the setRow below writes them back the
                                // same way.
                                return new PileHeadMovement(pile.getDeltaX(), pile.getOmegaY(), pile.getDeltaY(), pile.getOmegaX(), pile.getDeltaZ(), pile.getOmegaZ());
                            }
                            public void setRow(final int rowIndex, final PileHeadMovement data) {
                                Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadMovement>.set(" + rowIndex + ")");
                                final Pile pile = variant.getPile(rowIndex);
                                pile.setDeltaX(data.getDelta1());
                                pile.setOmegaY(data.getOmega1());
                                pile.setDeltaY(data.getDelta2());
                                pile.setOmegaX(data.getOmega2());
                                pile.setDeltaZ(data.getDeltaz());
                                pile.setOmegaZ(data.getOmegaz());
                            }
                            public String getDescription() {
                                return Resource.getLabel("raideur_deplacements");
                            }
                        },
                });
                // These refreshes run once the AdvancedTableEditor constructor returns.
                updateAffichage();
                notifyInputPanel();
            }
        });

        jpBoutons.add(jpStats, BorderLayout.WEST);
        jpBoutons.add(actionButtonPanel, BorderLayout.EAST);

        // Pile section: scrolling table in the centre, with help buttons, count and action buttons
        // beneath; shown only when plus mode is off.
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(pileScrollPane, BorderLayout.CENTER);
        tablePanel.add(jpBoutons, BorderLayout.SOUTH);
        tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux")));
        tablePanel.setVisible(!variant.isPlusMode());

        /** init lawPanel                                                  **/
        lawPanel = new JPanel(new BorderLayout());
        lawPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("lois")));
        // The law model and renderer belong to GroupiePlusAdvancedFamilyDataPanel, so this list
        // and that panel list the variant's laws the same way.
        lawList = new JList(new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
        lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lawList.setCellRenderer(new GroupiePlusAdvancedFamilyDataPanel.LawListRenderer());
        lawList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                lawEditButton.setEnabled(!lawList.isSelectionEmpty());
                lawDuplicateButton.setEnabled(!lawList.isSelectionEmpty());
                lawDeleteButton.setEnabled(!lawList.isSelectionEmpty());
            }
        });
        // A left double click on a selected law opens the LawEditor on it. After that call
        // returns, the model is rebuilt and every GroupiePlusAdvancedFamilyDataPanel in the
        // current variant panel reloads, since they list the same laws.
        lawList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (lawList.isSelectionEmpty()) {
                    return;
                }
                new GroupiePlusAdvancedFamilyDataPanel.LawEditor(variant, (Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
                // Walks all data panels of the current variant panel and calls updateDataPanel
                // only on the GroupiePlusAdvancedFamilyDataPanel instances; every law change in
                // this panel repeats this loop.
                for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++) {
                    if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).updateDataPanel();
                    }
                }
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        // Right-click handling mirrors the family list: select the row nearest the cursor, then
        // offer edit, duplicate and delete.
        lawList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() != 1) {
                    return;
                }
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                if (lawList.getSelectedIndex() != lawList.locationToIndex(e.getPoint())) {
                    lawList.setSelectedIndex(lawList.locationToIndex(e.getPoint()));
                }
                if (lawList.isSelectionEmpty()) {
                    return;
                }

                final JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem menuItem = new JMenuItem(Resource.getLabel("modifier") + "...");
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // Routing through doClick reuses the button handlers, so the menu and the
                        // buttons cannot drift apart.
                        lawEditButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                menuItem = new JMenuItem(Resource.getLabel("dupliquer"));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        lawDuplicateButton.doClick();
                    }
                });
                popupMenu.add(menuItem);

                popupMenu.addSeparator();

                menuItem = new JMenuItem(Resource.getLabel("supprimer"));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        deleteLawAction();
                    }
                });
                popupMenu.add(menuItem);

                popupMenu.show(lawList, e.getX(), e.getY());
            }
        });
        lawScrollPane = new JScrollPane(lawList);
        lawScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        lawPanel.add(lawScrollPane, BorderLayout.CENTER);

        final JPanel lawButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton lawAddButton = new JButton(Images.AJOUTER.getIcon(24));
        lawAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The editor is opened without a law; a null result from getCreatedLaw means
                // nothing was created, and the method returns before touching the variant.
                final Law createdLaw = new GroupiePlusAdvancedFamilyDataPanel.LawEditor(variant, null).getCreatedLaw();
                if (createdLaw == null) {
                    return;
                }
                variant.addLaw(createdLaw);
                smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
                for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++) {
                    if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).updateDataPanel();
                    }
                }
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawAddButton);
        lawEditButton = new JButton(Images.EDITER.getIcon(24));
        lawEditButton.setEnabled(false);
        lawEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Both bounds are checked before the selected value is used, the same guard as
                // deleteLawAction and the duplicate button.
                if (lawList.getSelectedIndex() < 0) {
                    return;
                }
                if (lawList.getSelectedIndex() >= lawList.getModel().getSize()) {
                    return;
                }
                new GroupiePlusAdvancedFamilyDataPanel.LawEditor(variant, (Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
                for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++) {
                    if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).updateDataPanel();
                    }
                }
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawEditButton);
        lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
        lawDuplicateButton.setEnabled(false);
        lawDuplicateButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (lawList.getSelectedIndex() < 0) {
                    return;
                }
                if (lawList.getSelectedIndex() >= lawList.getModel().getSize()) {
                    return;
                }
                final Law selectedLaw = (Law) lawList.getSelectedValue();
                // The copy is appended with addLaw; the original stays selected, because
                // smartlySetModel restores the same index.
                variant.addLaw(selectedLaw.cloneLaw());
                smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
                for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++) {
                    if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).updateDataPanel();
                    }
                }
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawDuplicateButton);
        lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        lawDeleteButton.setEnabled(false);
        lawDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                deleteLawAction();
            }
        });
        lawButtonPanel.add(lawDeleteButton);
        lawPanel.add(lawButtonPanel, BorderLayout.SOUTH);
        lawPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());

        /** init advancedParametersPanel                                   **/
        advancedParametersPanel = new JPanel(null);
        advancedParametersPanel.setLayout(new BoxLayout(advancedParametersPanel, BoxLayout.PAGE_AXIS));
        advancedParametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_avances")));
        // Starts checked according to the variant's flag. Toggling it shows or hides the
        // increment, tolerance, iteration, azimuth and optimized-algorithm rows, with the azimuth
        // row also hidden in advanced mode.
        advancedParametersCheckBox = new JCheckBox(Resource.getLabel("modifier_parametres_avances"), variant.isAdvancedParametersModified());
        advancedParametersCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                variant.setAdvancedParametersModified(advancedParametersCheckBox.isSelected());
                incrementCountPanel.setVisible(variant.isAdvancedParametersModified());
                relativeTolerancePanel.setVisible(variant.isAdvancedParametersModified());
                maximalIterationCountPanel.setVisible(variant.isAdvancedParametersModified());
                useAzimuthPanel.setVisible(variant.isAdvancedParametersModified() && !variant.isAdvancedMode());
                useOptimizedAlgorithmPanel.setVisible(variant.isAdvancedParametersModified());
                advancedParametersPanel.revalidate();
                updateAffichage();
                notifyInputPanel();
            }
        });
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(advancedParametersCheckBox);
        advancedParametersPanel.add(panel);
        /** init incrementCountPanel                                       **/
        incrementCountSpinner = GUIFactory.createSpinnerNum(variant.getIncrementCount(), 0, 1000000, 1, 100);
        // Integer spinner from 0 to 1,000,000 in steps of 1; each change event stores the value in
        // the variant without an equality check.
        incrementCountSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setIncrementCount((Integer) incrementCountSpinner.getValue());
                updateAffichage();
                notifyInputPanel();
            }
        });
        incrementCountSpinner.setToolTipText(Resource.getLabel("tip_nombre_increments"));
        label = new JLabel(Resource.getLabel("nombre_increments"));
        label.setToolTipText(Resource.getLabel("tip_nombre_increments"));
        label.setPreferredSize(new Dimension(200, 20));
        label.setMinimumSize(new Dimension(200, 20));
        incrementCountPanel = new JPanel();
        incrementCountPanel.setVisible(variant.isAdvancedParametersModified());
        incrementCountPanel.add(label);
        incrementCountPanel.add(incrementCountSpinner);
        advancedParametersPanel.add(incrementCountPanel);

        /** init relativeTolerancePanel                                    **/
        relativeToleranceSpinner = GUIFactory.createSpinnerNum(variant.getRelativeTolerance(), 0.0, 1.0, 0.0001, 100, GUIFactory.SCIENTIFIC_FORMATTER_0E00);
        // Tolerance from 0.0 to 1.0 in steps of 0.0001, shown in scientific format; each change
        // event is written to the variant.
        relativeToleranceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setRelativeTolerance((Double) relativeToleranceSpinner.getValue());
                updateAffichage();
                notifyInputPanel();
            }
        });
        relativeToleranceSpinner.setToolTipText(Resource.getLabel("tip_tolerance_relative"));
        label = new JLabel(Resource.getLabel("tolerance_relative"));
        label.setToolTipText(Resource.getLabel("tip_tolerance_relative"));
        label.setPreferredSize(new Dimension(200, 20));
        label.setMinimumSize(new Dimension(200, 20));
        relativeTolerancePanel = new JPanel();
        relativeTolerancePanel.setVisible(variant.isAdvancedParametersModified());
        relativeTolerancePanel.add(label);
        relativeTolerancePanel.add(relativeToleranceSpinner);
        advancedParametersPanel.add(relativeTolerancePanel);

        /** init maximalIterationCountPanel                                **/
        maximalIterationCountSpinner = GUIFactory.createSpinnerNum(variant.getMaximalIterationCount(), 0, 1000000, 1, 100);
        // Same integer range and step as the increment count; the value goes straight to the
        // variant on each change.
        maximalIterationCountSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                variant.setMaximalIterationCount((Integer) maximalIterationCountSpinner.getValue());
                updateAffichage();
                notifyInputPanel();
            }
        });
        maximalIterationCountSpinner.setToolTipText(Resource.getLabel("tip_nombre_iterations_maximal"));
        label = new JLabel(Resource.getLabel("nombre_maximal_iterations"));
        label.setToolTipText(Resource.getLabel("tip_nombre_iterations_maximal"));
        label.setPreferredSize(new Dimension(200, 20));
        label.setMinimumSize(new Dimension(200, 20));
        maximalIterationCountPanel = new JPanel();
        maximalIterationCountPanel.setVisible(variant.isAdvancedParametersModified());
        maximalIterationCountPanel.add(label);
        maximalIterationCountPanel.add(maximalIterationCountSpinner);
        advancedParametersPanel.add(maximalIterationCountPanel);

        /** init useAzimuthPanel                                           **/
        useAzimuthCheckBox = new JCheckBox("", variant.isUseAzimuth());
        // Disabled, so the checkbox shows the variant's azimuth flag; its listener still writes
        // the flag back if the box is toggled from code.
        useAzimuthCheckBox.setEnabled(false);
        useAzimuthCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                variant.setUseAzimuth(useAzimuthCheckBox.isSelected());
                updateAffichage();
                notifyInputPanel();
            }
        });
        useAzimuthCheckBox.setToolTipText(Resource.getLabel("utiliser_azimut_tip"));
        useAzimuthCheckBox.setPreferredSize(new Dimension(100, 20));
        label = new JLabel(Resource.getLabel("utiliser_azimut"));
        label.setToolTipText(Resource.getLabel("utiliser_azimut_tip"));
        label.setPreferredSize(new Dimension(200, 20));
        label.setMinimumSize(new Dimension(200, 20));
        useAzimuthPanel = new JPanel();
        useAzimuthPanel.setVisible(variant.isAdvancedParametersModified() && !variant.isAdvancedMode());
        useAzimuthPanel.add(label);
        useAzimuthPanel.add(useAzimuthCheckBox);

        advancedParametersPanel.add(useAzimuthPanel);

        /** init useOptimizedAlgorithmPanel                                **/
        useOptimizedAlgorithmCheckBox = new JCheckBox("", variant.getUseOptimizedAlgorithm());
        // Writes the optimized-algorithm flag to the variant on each click, then refreshes and
        // notifies like the other solver settings.
        useOptimizedAlgorithmCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                variant.setUseOptimizedAlgorithm(useOptimizedAlgorithmCheckBox.isSelected());
                updateAffichage();
                notifyInputPanel();
            }
        });
        useOptimizedAlgorithmCheckBox.setToolTipText(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
        useOptimizedAlgorithmCheckBox.setPreferredSize(new Dimension(100, 20));
        label = new JLabel(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus"));
        label.setToolTipText(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
        label.setPreferredSize(new Dimension(200, 20));
        label.setMinimumSize(new Dimension(200, 20));
        useOptimizedAlgorithmPanel = new JPanel();
        useOptimizedAlgorithmPanel.setVisible(variant.isAdvancedParametersModified());
        useOptimizedAlgorithmPanel.add(label);
        useOptimizedAlgorithmPanel.add(useOptimizedAlgorithmCheckBox);
        advancedParametersPanel.add(useOptimizedAlgorithmPanel);

        // The whole solver block appears only in plus mode; the mode listener and updateDataPanel
        // recompute this.
        advancedParametersPanel.setVisible(variant.isPlusMode());

        /** init intermediatePanel                                         **/
        intermediatePanel = new JPanel(new BorderLayout());
        // Initial CENTER choice uses the same rule as the mode listener: table when plus mode is
        // off, law panel when both flags are on, nothing otherwise.
        intermediatePanel.add(parametersPanel, BorderLayout.NORTH);
        if (!variant.isPlusMode()) {
            intermediatePanel.add(tablePanel, BorderLayout.CENTER);
        } else {
            if (variant.isAdvancedMode()) {
                intermediatePanel.add(lawPanel, BorderLayout.CENTER);
            }
        }
        intermediatePanel.add(advancedParametersPanel, BorderLayout.SOUTH);

        final JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(intermediatePanel, BorderLayout.CENTER);

        // Only now is the assembled panel placed in mainPanel, which was registered with
        // addCentralPanel at the start of the constructor.
        mainPanel.add(jpGlobal);
    }

     /**
     * In the specific case of the deletion of a familly we call the following method.
      * It first asks the user to confirm his choice of deleting a familly and once the user
      * confirmed its choice it acts as followed on the list of familly.
      * <ul>
      *      <li> it removes the family selected from the table of the families </li>
      *      <li> It updates the display of the families </li>
      *      <li> and finally updates the page and the MainFrame representation of the data.</li>
      * </ul>
     */
    private void deleteFamilyAction() {
        // A selected index of -1 or an index past the model's size stops the method before the
        // confirmation dialog appears.
        if (familyList.getSelectedIndex() < 0) {
            return;
        }
        if (familyList.getSelectedIndex() >= familyList.getModel().getSize()) {
            return;
        }
        /** Check from the user if he really wants to delete a family.      **/
        int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("confirmation_supprimer_famille"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the family in place.
        if (res != JOptionPane.YES_OPTION) {
            return;
        }
        final Family selectedFamily = (Family) familyList.getSelectedValue();
        // Piles are matched to the family by reference and their family is set to null before the
        // family is removed, so no pile keeps a link to a family that no longer exists in the
        // variant.
        for (final Pile pile : variant.getPilesGroup().getPiles()) {
            if (pile.getNewFamily() == selectedFamily) {
                pile.setNewFamily(null);
            }
        }
        // The model is rebuilt after removal; smartlySetModel moves the selection to the new last
        // row when the deleted family was last.
        variant.removeFamily(selectedFamily);
        smartlySetModel(familyList, new FamilyListModel());
        familyList.revalidate();
        familyScrollPane.revalidate();
        variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
        repaint();
          MainFrame.getMainFrame().getInputPanel().updateAll();
        // Unlike the other family actions, delete also redraws the graphics, since piles just lost
        // their family.
        MainFrame.getMainFrame().updateGraphics();
    }

     /**
     * If the user decides to delete a law we are calling the following method.
      * First it asks the user if he really wants to delete a law.
      * Once the confirmation come from the user then it acts as followed:
      *     <ul>
      *         <li>Checks the law that need to be deleted</li>
      *         <li>canged the value of the law to deleted to null</li>
      *         <li>removes the law from the table of laws</li>
      *         <li>Updates reference for the families and the view of the laws</li>
      *         and finally
      *         <li>updates and notifies the page of the changes</li>
      *     </ul>
     */
    private void deleteLawAction() {
        // Same bounds guard as deleteFamilyAction: no selection or a stale index past the model's
        // end does nothing.
        if (lawList.getSelectedIndex() < 0) {
            return;
        }
        if (lawList.getSelectedIndex() >= lawList.getModel().getSize()) {
            return;
        }
        int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("confirmation_supprimer_loi"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
        if (res != JOptionPane.YES_OPTION) {
            return;
        }
        final Law lawToDelete = (Law) lawList.getSelectedValue();
        // Every law reference is compared by identity and cleared: the lateral, friction, point,
        // lateral X and lateral Y laws of each soil layer in each family's terrain, then the
        // family's own point law.
        for (final Family family : variant.getFamilies()) {
            for (final SoilLayer soilLayer : family.getTerrain().getSoilLayers()) {
                if (soilLayer.getLateralLaw() == lawToDelete) {
                    soilLayer.setLateralLaw(null);
                }
                if (soilLayer.getFrictionLaw() == lawToDelete) {
                    soilLayer.setFrictionLaw(null);
                }
                if (soilLayer.getPointLaw() == lawToDelete) {
                    soilLayer.setPointLaw(null);
                }
                if (soilLayer.getLateralXLaw() == lawToDelete) {
                    soilLayer.setLateralXLaw(null);
                }
                if (soilLayer.getLateralYLaw() == lawToDelete) {
                    soilLayer.setLateralYLaw(null);
                }
            }
            if (family.getPointLaw() == lawToDelete) {
                family.setPointLaw(null);
            }
        }
        // The variant's own terrain layers carry the same five law slots and are cleared the same
        // way before the law is removed.
        for (final SoilLayer soilLayer : variant.getTerrain().getSoilLayers()) {
            if (soilLayer.getLateralLaw() == lawToDelete) {
                soilLayer.setLateralLaw(null);
            }
            if (soilLayer.getFrictionLaw() == lawToDelete) {
                soilLayer.setFrictionLaw(null);
            }
            if (soilLayer.getPointLaw() == lawToDelete) {
                soilLayer.setPointLaw(null);
            }
            if (soilLayer.getLateralXLaw() == lawToDelete) {
                soilLayer.setLateralXLaw(null);
            }
            if (soilLayer.getLateralYLaw() == lawToDelete) {
                soilLayer.setLateralYLaw(null);
            }
        }
        // Removal happens only after every reference is cleared; the list and any
        // GroupiePlusAdvancedFamilyDataPanel instances are then reloaded.
        variant.removeLaw(lawToDelete);
        smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
        for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount(); i++) {
            if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(i).updateDataPanel();
            }
        }
        lawList.revalidate();
        lawScrollPane.revalidate();
        updateAffichage();
        notifyInputPanel();
        repaint();
    }








    /**
     * Only the pile table selection is cleared; the family and law list selections are kept.
     */
    public void clearSelections() {
        pileTable.clearSelection();
    }

    /**
     * A single 3D view is offered, and it is also the default.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList()
                .add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    /**
     * The same system is returned for every view type and visibility provider: X grows along the
     * horizontal axis, Y decreases along the vertical axis, and the bounds are all zero.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * A new DefaultComboBoxModel is built from the current StandardFamily array on each call, so
     * the family column editor lists whatever families exist now.
     */
    private void updateFamilyCellEditorComboBoxList() {
        final DefaultComboBoxModel model = new DefaultComboBoxModel(StandardFamily.getFamilyArray2());
        // The selected item is carried over from the old model before the swap, so a cell being
        // edited keeps its chosen family.
        model.setSelectedItem(((JComboBox) familyCellEditor.getComponent()).getModel().getSelectedItem());
        ((JComboBox) familyCellEditor.getComponent()).setModel(model);
    }

    /**
     * Reloads from the variant: the title text, the CENTER slot and visibility by mode, and the
     * law list. The toggle buttons and spinner values are not reset here.
     */
    public void updateDataPanel() {
        // An IllegalStateException from reading the title or setting the text is ignored and the
        // field keeps its old text; Swing documents throw that exception when changed during their
        // own change notification.
        try {
            calculationTitleTextField.setText(variant.getCalculationTitle());
        } catch (final IllegalStateException ignore) {
        }
        intermediatePanel.remove(tablePanel);
        intermediatePanel.remove(lawPanel);
        if (!variant.isPlusMode()) {
            intermediatePanel.add(tablePanel, BorderLayout.CENTER);
        } else {
            if (variant.isAdvancedMode()) {
                intermediatePanel.add(lawPanel, BorderLayout.CENTER);
            }
        }
        tablePanel.setVisible(!variant.isPlusMode());
        advancedParametersPanel.setVisible(variant.isPlusMode());
        subPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());
        maximalStepPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());
        footingThicknessPanel.setVisible(variant.isPlusMode() && !variant.isAdvancedMode());
        lawPanel.setVisible(variant.isPlusMode() && variant.isAdvancedMode());
        useAzimuthPanel.setVisible(variant.isAdvancedParametersModified() && !variant.isAdvancedMode());
        // The law model is rebuilt because LawListModel changes are not observed by the list on
        // their own.
        smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(variant));
        revalidate();
        updateAffichage();
    }

    /**
     * Shared refresh after any edit: new family editor model, current pile count, then
     * revalidation and repaint of the scroll pane and the panel.
     */
    private void updateAffichage() {
        updateFamilyCellEditorComboBoxList();
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount());
        pileScrollPane.revalidate();
        revalidate();
        repaint();
    }

    public boolean isCorrectlyFilled() {
        // Plus mode needs a maximal step above 0.0; for example 0.0 makes the tab invalid. The
        // calculation title and piles are not checked in this branch.
        if (variant.isPlusMode()) {
            /** Récupérer le pas maximal.                                       **/
            if (variant.getMaximalStep() <= 0.0) {
                return false;
            }
            /** Récupérer la liste des lois.                                    **/
            if (variant.isAdvancedMode()) {
                // In advanced mode every law flagged as an advanced-mode law needs a non-empty
                // user name; other laws are skipped.
                for (final Law law : variant.getLaws()) {
                    if (!law.isAdvancedModeLaw()) {
                        continue;
                    }
                    if (law.getUserName().isEmpty()) {
                        return false;
                    }
                }
                // Names must be unique among advanced-mode laws, checked pair by pair with j > i.
                // For example, two advanced laws both named "L1" fail, while an advanced "L1"
                // beside a non-advanced "L1" passes.
                for (int i = 0; i < variant.getLawCount(); i++) {
                    for (int j = i + 1; j < variant.getLawCount(); j++) {
                        if (!variant.getLaw(i).isAdvancedModeLaw()) {
                            continue;
                        }
                        if (!variant.getLaw(j).isAdvancedModeLaw()) {
                            continue;
                        }
                        if (variant.getLaw(i).getUserName().equals(variant.getLaw(j).getUserName())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            // Without plus mode the title must be non-blank after trimming, there must be at least
            // one pile, and every pile's diameter must be above 0.0. The loop stops at the first
            // failure; for example a title of only spaces or zero piles fails at once.
            boolean correctlyFilled = !variant.getCalculationTitle().trim().isEmpty() && variant.getPileCount() > 0;
            for (int i = 0; (i < variant.getPileCount()) && correctlyFilled; i++) {
                if (variant.getPile(i).getDiameter() <= 0.0) {
                    correctlyFilled = false;
                }
            }
            return correctlyFilled;
        }
    }

    /**
     * The tooltip key follows plus mode, matching the two branches of isCorrectlyFilled.
     */
    public String getErrorTooltip() {
        if (variant.isPlusMode()) {
            return Resource.getLabel("tip_groupie_onglet_parametres_plus");
        } else {
            return Resource.getLabel("tip_groupie_onglet_parametres");
        }
    }

    /**
     * The print shot takes the graphical panel's current object visibilities and view type at call
     * time.
     */
    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * The terrain and the pile group are both listed as visible for every view type.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        return new SmartList()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
    }

    /**
     * This panel supplies no hover information: the result is null for every point and view type.
     */
    public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
        return null;
    }

    /**
     * No configuration panel is supplied for any view type.
     */
    public JPanel getConfigurationPanel(final ViewType viewType) {
        return null;
    }

    /**
     * Read-only view over the variant's families that always reads the current count and entries.
     * It registers no listeners, so lists using it repaint stale data until smartlySetModel
     * installs a new instance.
     */
    private class FamilyListModel implements ListModel {

        public int getSize() {
            return variant.getFamilyCount();
        }

        public Object getElementAt(final int index) {
            return variant.getFamily(index);
        }

        /**
         * Listener registration is a no-op, which is why every family change in this panel
         * replaces the model.
         */
        public void addListDataListener(final ListDataListener l) {
        }

        public void removeListDataListener(final ListDataListener l) {
        }
    }
    /**
     * Appends to each family's text the number of piles whose family is that family, compared by
     * reference; each cell render walks all piles.
     */
    private class FamilyListRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            final Family family = (Family) value;
            int count = 0;
            for (final Pile pile : variant.getPilesGroup().getPiles()) {
                if (pile.getNewFamily() == family) {
                    count++;
                }
            }
            // Zero or one pile uses the singular label key and two or more the plural one, for
            // example "F [0 ...]" and "F [1 ...]" versus "F [3 ...]".
            if (count <= 1) {
                setText(family.toString() + " [" + count + ' ' + Resource.getLabel("pieu_minuscules") + ']');
            } else {
                setText(family.toString() + " [" + count + ' ' + Resource.getLabel("pieux_minuscules") + ']');
            }
            return this;
        }
    }


    /**
     * <p>
     * Sets the model of the list and keeps the previous selected index, or selects the last
     * element when the new model is shorter.
     * </p>
     *
     * @param list the list to update
     * @param model the new model
     */
    private static void smartlySetModel(final JList list, final ListModel model) {
        // The index is saved first because JList.setModel clears the selection. For example, row 4
        // selected and a new model of size 3 selects row 2; a new model of size 0 leaves nothing
        // selected.
        int selectedIndex = list.getSelectedIndex();
        list.setModel(model);
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex < model.getSize()) {
            list.setSelectedIndex(selectedIndex);
        } else if ((selectedIndex >= model.getSize()) && (model.getSize() > 0)) {
            list.setSelectedIndex(model.getSize() - 1);
        }
    }
}
