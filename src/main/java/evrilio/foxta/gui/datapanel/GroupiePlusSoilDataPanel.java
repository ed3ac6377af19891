/*
 * Edits the soil layers of a GroupieVariant's terrain in a table and, in point-by-point mode, the
 * list of laws those layers refer to. Every control writes straight into the variant and then
 * calls updateAffichage and notifyInputPanel, so the layout and the enclosing input panel follow
 * each change. The mobilization type chosen with the radio buttons decides which panels and help
 * buttons are shown and which cell editors setGoodEditors installs. Laws are created and edited in
 * the LawEditor dialog, opened from the list buttons or by picking the specialCreateLaw entry in a
 * law cell. isCorrectlyFilled then checks the whole entry for consistency.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ItemListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SoilLayer.SoilType;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.ManualLaw;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.groupie.PressiometricalLaw;
import evrilio.foxta.business.module.groupie.StressType;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Gère le module GROUPIE PLUS - les couches de sol.
 */
public class GroupiePlusSoilDataPanel extends AbstractDataPanel<GroupieVariant> {

    /**
     * Table of soil layers backed by a GroupiePlusSoilTableModel over the variant. In
     * point-by-point mode, columns 6, 7 and 8 hold the lateral, friction and point laws; in the
     * other mode, column 11 holds the soil type. setGoodEditors, the editingStopped override and
     * the clipboard conversion all rely on these column positions.
     */
    private final DynamicXTable soilTable;
    private final ARMIEButtonsPanel actionButtonPanel;
    private final JPanel mainPanel;
    private final JPanel tablePanel;
    private final JScrollPane soilScrollPane;
    /**
     * Help buttons for the lateral, friction and point law images. They are shown only when the
     * variant is in pressiometrical mode, and the radio group listener and updateDataPanel switch
     * all three together.
     */
    private final JButton helpButton1, helpButton2, helpButton3;
    /**
     * Exactly one of these two buttons is selected, since both belong to the same
     * ListenableButtonGroup; the pressiometrical button's state alone decides the variant's
     * mobilization type.
     */
    private final JRadioButton pressiometricalRadioButton, manualRadioButton;
    /**
     * Chooses the variant's stress type; it lives in stressTypePanel, which is visible only in
     * pressiometrical mode.
     */
    private final PJComboBox<StressType> stressTypeComboBox;
    private final JPanel stressTypePanel;
    /**
     * Spinner bound to the terrain's reference cotation; that value is the upper limit for the
     * first layer in isCorrectlyFilled and one of the graphical bounds in getCoordinateSystemInfo.
     */
    private final PJSpinner referenceCotationSpinner;
    /**
     * Titled panel holding the law list and its add, edit, duplicate and delete buttons; it is
     * hidden outside point-by-point mode.
     */
    private final JPanel lawPanel;
    /**
     * Raw JList whose model is a LawListModel; after each law change the model is replaced through
     * smartlySetModel instead of firing list events.
     */
    private final JList lawList;
    private final JScrollPane lawScrollPane;
    /**
     * These buttons start disabled and are enabled only while the law list has a selection,
     * through the list's selection listener.
     */
    private final JButton lawEditButton, lawDuplicateButton, lawDeleteButton;
    /**
     * Sentinel law placed last in each law-column combo box. Choosing it makes editingStopped open
     * LawEditor instead of storing a value. It is compared by identity, rendered as the create-law
     * prompt, and this class never stores it in the variant or the table model.
     */
    private final Law specialCreateLaw;

    public GroupiePlusSoilDataPanel(GroupieVariant groupieVariant) {
        super(Resource.getLabel("panel_data_couches_fondsup"), groupieVariant);
        // Created before the table because the table's editingStopped override and the
        // setGoodEditors call later in this constructor both compare cell values against it.
        specialCreateLaw = new ManualLaw(groupieVariant);
        // panneau central
        mainPanel = new JPanel(new FlowLayout());
        addCentralPanel(mainPanel);
        // tableau des sols
        GroupiePlusSoilTableModel model = new GroupiePlusSoilTableModel(variant);
        // Anonymous subclass so that finishing an edit can intercept the sentinel value before it
        // reaches the model; any other value is committed the same way a plain JTable would commit
        // it.
        soilTable = new DynamicXTable(model) {
            @Override
            public void editingStopped(ChangeEvent e) {
                // A null editor means no edit is in progress, so the method does nothing at all.
                TableCellEditor editor = getCellEditor();
                if (editor != null) {
                    Object value = editor.getCellEditorValue();
                    // The sentinel was chosen from a law combo box: instead of storing it, a new
                    // law is requested from the user, of the type that matches the edited column.
                    if (value == specialCreateLaw) {
                        LawType lawType;
                        // Column 6 maps to lateral, 7 to friction, 8 to point; any other column
                        // falls back to the lateral type, although only these three columns carry
                        // the sentinel through setGoodEditors.
                        if (editingColumn == 6) {
                            lawType = LawType.LATERAL_LAW;
                        } else if (editingColumn == 7) {
                            lawType = LawType.FRICTION_LAW;
                        } else if (editingColumn == 8) {
                            lawType = LawType.POINT_LAW;
                        } else {
                            lawType = LawType.LATERAL_LAW;
                        }
                        // LawEditor shows its dialog from its constructor and getCreatedLaw is
                        // read right after, so this relies on the dialog having been closed when
                        // the constructor returns; the result is null on cancel or when closing
                        // the window.
                        Law createdLaw = new LawEditor(null, lawType).getCreatedLaw();
                        if (createdLaw != null) {
                            // The user may switch the law type inside the dialog. A law of another
                            // type is not placed in this column: the cell is set to null (rendered
                            // as the choose-law prompt) after an information message, yet the law
                            // is still added to the variant below.
                            if (createdLaw.getLawType() == lawType) {
                                setValueAt(createdLaw, editingRow, editingColumn);
                            } else {
                                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                                setValueAt(null, editingRow, editingColumn);
                            }
                            // The editor is removed before setGoodEditors installs new combo
                            // boxes, so the table stops holding the old combo box whose items do
                            // not include the new law.
                            removeEditor();
                            // The new law joins the variant in every case once a law was created,
                            // so it also shows up in the law list and in the combo box of its own
                            // type's column.
                            variant.addLaw(createdLaw);
                            setGoodEditors();
                            // LawListModel ignores listeners, so the list only sees the added law
                            // once its model is replaced here.
                            smartlySetModel(lawList, new LawListModel());
                            lawList.revalidate();
                            lawScrollPane.revalidate();
                            updateAffichage();
                            notifyInputPanel();
                            GroupiePlusSoilDataPanel.this.repaint();
                        } else {
                            removeEditor();
                        }
                    } else {
                        // Ordinary commit: the editor value goes to the model, which fires a table
                        // change and thus the model listener's refresh.
                        setValueAt(value, editingRow, editingColumn);
                        removeEditor();
                    }
                }
            }
        };
        // Registers the same sentinel instance the combo boxes carry with the table through
        // addDisabledValue.
        soilTable.addDisabledValue(specialCreateLaw);
        // Any change to the table model, whether from a cell edit, a row action or the advanced
        // editor, refreshes the layout and tells the enclosing input panel.
        soilTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateAffichage();
                notifyInputPanel();
            }
        });
        // setGoodEditors attaches editors to column objects, so it runs again whenever the table
        // reports that its columns were updated; otherwise the law and soil-type columns would
        // lose their combo box editors.
        soilTable.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {

            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                setGoodEditors();
            }
        });
        soilScrollPane = new JScrollPane(soilTable);
        soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderers are chosen by column class: integers centred, strings left-aligned, doubles
        // through a renderer that takes the model, colours as swatches, and laws through
        // LawTableCellRenderer, which shows names and prompts.
        soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
        soilTable.setDefaultRenderer(Law.class, new LawTableCellRenderer());
        // Default editors for doubles, colours and strings; the law and soil-type columns get
        // their own editors from setGoodEditors, which overrides these per column.
        soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
        soilTable.setDefaultEditor(Color.class, new ColorEditor());
        soilTable.setDefaultEditor(String.class, new SmartCellEditor());
        // Installs the editors that match the variant's current mobilization type before the panel
        // is first shown.
        setGoodEditors();

        // boutons d'action
        JPanel jpBoutons = new JPanel(new BorderLayout());
        // Row action buttons bound to the soil table; each action below changes the model and then
        // refreshes the display and notifies the input panel.
        actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        actionButtonPanel.setTable(soilTable, Resource.getLabel("table_sols"));
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appends a row with the model's default values.
                soilTable.getDirectTableModel().addDefaultRow();
                updateAffichage();
                notifyInputPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no selection, getSelectedRow returns -1 and nothing is removed, but the
                // display is refreshed and the input panel notified anyway.
                if (soilTable.getSelectedRow() > -1) {
                    soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
                }
                updateAffichage();
                notifyInputPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears every layer at once; isCorrectlyFilled then reports the panel incomplete,
                // since it needs at least one layer.
                soilTable.getDirectTableModel().removeAllRows();
                updateAffichage();
                notifyInputPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced table editor on the soil table; its clipboard wizard gets two
                // extra converters so pasted text can fill the soil-type and law columns.
                new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, GroupiePlusSoilDataPanel.this,
                        new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                            public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                                return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<SoilLayer.SoilType>() {

                                    // Converter for soil-type cells: the pasted text must be a 0
                                    // or a 1.
                                    public Class<SoilLayer.SoilType> getDestinationColumnClass() {
                                        return SoilLayer.SoilType.class;
                                    }

                                    public SoilLayer.SoilType getValueForInputString(String inputString, int columnIndex) {
                                        // The text is trimmed, then compared literally: "0" or
                                        // "0.0" gives FINE_SOIL, "1" or "1.0" gives GRANULAR_SOIL,
                                        // and anything else, such as "1.00" or "2", gives null.
                                        inputString = inputString.trim();
                                        if (inputString.equals("0") || inputString.equals("0.0")) {
                                            return SoilLayer.SoilType.FINE_SOIL;
                                        }
                                        if (inputString.equals("1") || inputString.equals("1.0")) {
                                            return SoilLayer.SoilType.GRANULAR_SOIL;
                                        }
                                        return null;
                                    }
                                }, new ClipboardInputWizard.AdditionalColumn<Law>() {

                                    public Class<Law> getDestinationColumnClass() {
                                        return Law.class;
                                    }

                                    // Converter for law cells: the pasted number is a 1-based rank
                                    // among the non-advanced laws of the column's type, and 0
                                    // means no law.
                                    public Law getValueForInputString(String inputString, int columnIndex) {
                                        try {
                                            inputString = inputString.trim();
                                            // The cast truncates, so "2.9" counts as 2; text that
                                            // is not a number throws and is caught below, giving
                                            // null.
                                            int index = (int) Double.parseDouble(inputString);
                                            if (index == 0) {
                                                return null;
                                            }
                                            LawType lawType;
                                            // Only columns 6, 7 and 8 carry laws; a law value
                                            // pasted into any other column gives null.
                                            if (columnIndex == 6) {
                                                lawType = LawType.LATERAL_LAW;
                                            } else if (columnIndex == 7) {
                                                lawType = LawType.FRICTION_LAW;
                                            } else if (columnIndex == 8) {
                                                lawType = LawType.POINT_LAW;
                                            } else {
                                                return null;
                                            }
                                            // Counts only laws of the wanted type in
                                            // variant.getLaws() order. With laws [lateral A,
                                            // friction B, lateral C], a "2" pasted in column 6
                                            // gives C. A rank beyond the count, or a negative one,
                                            // never matches, so the result is null.
                                            int count = 0;
                                            for (Law law : variant.getLaws()) {
                                                if (law.isAdvancedModeLaw()) {
                                                    continue;
                                                }
                                                if (law.getLawType() == lawType) {
                                                    count++;
                                                    if (count == index) {
                                                        return law;
                                                    }
                                                }
                                            }
                                            return null;
                                        } catch (Exception e) {
                                            return null;
                                        }
                                    }
                                });
                            }
                        }
                );
                // Refreshes after the advanced editor call returns.
                updateAffichage();
                notifyInputPanel();
            }
        });

        jpBoutons.add(actionButtonPanel, BorderLayout.EAST);
        // Help buttons sit on the left of the button bar, with the row actions on the right.
        JPanel helpPanel = new JPanel();
        // This first help button has no field and stays visible in both modes; only the three law
        // help buttons after it depend on the mode.
        JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_pendage");
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.PENDAGE_DES_COUCHES.getIcon(1f).getImage());
            }
        });
        helpPanel.add(helpButton);
        helpPanel.add(Box.createHorizontalStrut(10));
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_laterale");
        helpButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_LATER.getIcon(1f).getImage());
            }
        });
        // Initial visibility follows the variant's mode; later changes come from the radio group
        // listener and updateDataPanel.
        helpButton1.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton1);
        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_frottement");
        helpButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_FROTT.getIcon(1f).getImage());
            }
        });
        helpButton2.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton2);
        helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_pointe");
        helpButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_POINTE.getIcon(1f).getImage());
            }
        });
        helpButton3.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton3);
        jpBoutons.add(helpPanel, BorderLayout.WEST);
        // panneau des sols
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(soilScrollPane, BorderLayout.CENTER);
        tablePanel.add(jpBoutons, BorderLayout.SOUTH);
        // The table, its button bar and the input controls above it share one titled panel.
        tablePanel.setBorder(BorderFactory.createTitledBorder (MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_sol")));
        // panneau de choix du mode de saisie
        JPanel inputPanel = new JPanel(null);
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS));
        tablePanel.add(inputPanel, BorderLayout.NORTH);
        // boutons de sélection du mode de saisie
        pressiometricalRadioButton = new JRadioButton(Resource.getLabel("a_partir_donnees_pressiometriques"));
        // Each radio button starts selected from the variant's stored mobilization type, so the
        // buttons reflect the loaded data.
        pressiometricalRadioButton.setSelected(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        pressiometricalRadioButton.setMinimumSize(new Dimension(370, 20));
        pressiometricalRadioButton.setPreferredSize(new Dimension(370, 20));
        manualRadioButton = new JRadioButton(Resource.getLabel("saisie_manuelle"));
        manualRadioButton.setSelected(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        manualRadioButton.setMinimumSize(new Dimension(370, 20));
        manualRadioButton.setPreferredSize(new Dimension(370, 20));
        JPanel radioButtonPanel = new JPanel(new GridLayout(2, 1));
        radioButtonPanel.add(pressiometricalRadioButton);
        radioButtonPanel.add(manualRadioButton);
        // Runs when the selection in the group changes; it stores the new mode in the variant and
        // then switches every mode-dependent control.
        ListenableButtonGroup buttonGroup = new ListenableButtonGroup(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Any state other than the pressiometrical button being selected is stored as
                // POINT_BY_POINT.
                variant.setMobilizationType(pressiometricalRadioButton.isSelected() ? MobilizationType.PRESSIOMETRICAL : MobilizationType.POINT_BY_POINT);
                helpButton1.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                helpButton2.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                helpButton3.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                ((JPanel) helpButton3.getParent()).revalidate();
                // Law and soil-type cells may render differently in the new mode, so the table is
                // repainted.
                soilTable.repaint();

                // In pressiometrical mode, the stress type row is shown and the law list hidden;
                // in point-by-point mode, the reverse.
                stressTypePanel.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                lawPanel.setVisible(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
                ((JPanel) lawPanel.getParent()).revalidate();

                revalidate();
                updateAffichage();
                notifyInputPanel();
            }
        });
        buttonGroup.add(pressiometricalRadioButton);
        buttonGroup.add(manualRadioButton);
        // libellé et choix du type de courbe de réaction
        JLabel label = new JLabel(Resource.getLabel("type_courbe_reaction"));
        JPanel panel = new JPanel();
        panel.add(label);
        panel.add(radioButtonPanel);
        inputPanel.add(panel);
        // combo-box de choix du type de sollicitations appliquées
        stressTypeComboBox = GUIFactory.createComboBox(StressType.class);
        stressTypeComboBox.setMinimumSize(new Dimension(370, 20));
        stressTypeComboBox.setPreferredSize(new Dimension(370, 20));
        // The initial value is set before the listener is attached, so loading it does not write
        // back to the variant or notify the input panel.
        stressTypeComboBox.setSelectedItem2(variant.getStressType());
        stressTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Copies the chosen stress type into the variant on each item event, then
                // refreshes.
                variant.setStressType(stressTypeComboBox.getSelectedItem2());
                GroupiePlusSoilDataPanel.this.revalidate();
                updateAffichage();
                notifyInputPanel();
            }
        });
        label = new JLabel(Resource.getLabel("type_sollicitation_laterale"));
        stressTypePanel = new JPanel();
        stressTypePanel.add(label);
        stressTypePanel.add(stressTypeComboBox);
        stressTypePanel.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        inputPanel.add(stressTypePanel);
        // spinner de choix de la cote de référence
        referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(),
                -1e10, 1e10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCotationSpinner.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Writes the new value to the terrain at once; isCorrectlyFilled compares the
                // first layer's cotation against it.
                variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                updateAffichage();
                notifyInputPanel();
            }
        });
        label = new JLabel(Resource.getLabel("cote_reference_pieu2"));
        label.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        label.setMinimumSize(new Dimension(402, 24));
        label.setPreferredSize(new Dimension(402, 24));
        panel = new JPanel();
        panel.add(label);
        panel.add(referenceCotationSpinner);
        inputPanel.add(panel);
        // panneau de la liste des lois
        lawPanel = new JPanel(new BorderLayout());
        lawPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("lois")));
        // Single-selection list of the variant's non-advanced laws, sorted by type and rendered
        // with their parameters through LawListRenderer.
        lawList = new JList(new LawListModel());
        lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lawList.setCellRenderer(new LawListRenderer());
        lawList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The three buttons that need a target follow the selection; the add button stays
                // enabled at all times.
                lawEditButton.setEnabled(!lawList.isSelectionEmpty());
                lawDuplicateButton.setEnabled(!lawList.isSelectionEmpty());
                lawDeleteButton.setEnabled(!lawList.isSelectionEmpty());
            }
        });
        // A left double-click on a selected law edits it in place, with the same refresh steps as
        // the edit button.
        lawList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (lawList.isSelectionEmpty()) {
                    return;
                }
                // The editor changes the law itself, and no result is read back; the model is then
                // replaced because the name or type shown in the list may have changed.
                new LawEditor((Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new LawListModel());
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        // A single right-click opens a context menu for the law under the pointer.
        lawList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 1) {
                    return;
                }
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                // The selection moves to the clicked row first, so the menu acts on the law under
                // the pointer and not on an earlier selection; locationToIndex returns the nearest
                // cell, so a click below the last item targets that last item.
                if (lawList.getSelectedIndex() != lawList.locationToIndex(e.getPoint())) {
                    lawList.setSelectedIndex(lawList.locationToIndex(e.getPoint()));
                }
                if (lawList.isSelectionEmpty()) {
                    return;
                }
                // The popup is rebuilt on every right-click; the edit entry is shown in bold.
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem menuItem = new JMenuItem(Resource.getLabel("modifier") + "...");
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Delegating to doClick reuses the edit button's own index check and
                        // refresh.
                        lawEditButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                menuItem = new JMenuItem(Resource.getLabel("dupliquer"));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        lawDuplicateButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.addSeparator();
                menuItem = new JMenuItem(Resource.getLabel("supprimer"));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Delete goes straight to deleteLawAction, which asks for confirmation
                        // itself.
                        deleteLawAction();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.show(lawList, e.getX(), e.getY());
            }
        });
        // The list sits in a scroll pane, which is revalidated together with the list after each
        // law change.
        lawScrollPane = new JScrollPane(lawList);
        lawScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        lawPanel.add(lawScrollPane, BorderLayout.CENTER);
        JPanel lawButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // bouton d'ajout d'une loi
        JButton lawAddButton = new JButton(Images.AJOUTER.getIcon(24));
        lawAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null result means the dialog was cancelled or closed, and then nothing
                // changes.
                Law createdLaw = new LawEditor(null).getCreatedLaw();
                if (createdLaw != null) {
                    variant.addLaw(createdLaw);
                    smartlySetModel(lawList, new LawListModel());
                    setGoodEditors();
                    lawList.revalidate();
                    lawScrollPane.revalidate();
                    updateAffichage();
                    notifyInputPanel();
                    repaint();
                }
            }
        });
        lawButtonPanel.add(lawAddButton);
        // bouton de modification d'une loi
        lawEditButton = new JButton(Images.EDITER.getIcon(24));
        lawEditButton.setEnabled(false);
        lawEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Guards against an empty or stale selection index before casting the selected
                // value.
                if ((lawList.getSelectedIndex() < 0) || (lawList.getSelectedIndex() >= lawList.getModel().getSize())) {
                    return;
                }
                new LawEditor((Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new LawListModel());
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawEditButton);
        // bouton de duplication d'une loi
        lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
        lawDuplicateButton.setEnabled(false);
        // Duplicate button: adds a copy of the selected law to the variant; if the copy keeps the
        // same user name, isCorrectlyFilled reports the panel incomplete until one of them is
        // renamed.
        lawDuplicateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ((lawList.getSelectedIndex() < 0) || (lawList.getSelectedIndex() >= lawList.getModel().getSize())) {
                    return;
                }
                Law selectedLaw = (Law) lawList.getSelectedValue();
                // The copy is a new object, so no soil layer refers to it until a user picks it in
                // a law cell.
                variant.addLaw(selectedLaw.cloneLaw());
                smartlySetModel(lawList, new LawListModel());
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                updateAffichage();
                notifyInputPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawDuplicateButton);
        // bouton de suppression d'une loi
        lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        lawDeleteButton.setEnabled(false);
        // Delete button: shares deleteLawAction with the context menu entry.
        lawDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteLawAction();
            }
        });
        lawButtonPanel.add(lawDeleteButton);
        lawPanel.add(lawButtonPanel, BorderLayout.SOUTH);
        // visibilité selon le mode de saisie
        lawPanel.setVisible(variant.isPlusMode() && (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT || variant.isAdvancedMode()));
        // intégration
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(tablePanel, BorderLayout.CENTER);
        jpIntermediaire.add(lawPanel, BorderLayout.SOUTH);
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);
    }

    /**
     * Removes the selected law after confirmation, first clearing every reference to it held by
     * soil layers and families, then refreshing the list, editors and display.
     */
    private void deleteLawAction() {
        // An index outside the model, for instance after the model was replaced, ends the action
        // before any dialog is shown.
        if ((lawList.getSelectedIndex() < 0) || (lawList.getSelectedIndex() >= lawList.getModel().getSize())) {
            return;
        }
        // demande de confirmation
        int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("confirmation_supprimer_loi"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
        // Any answer other than yes, including closing the dialog, leaves everything unchanged.
        if (res != JOptionPane.YES_OPTION) {
            return;
        }
        // suppression de la loi
        Law lawToDelete = (Law) lawList.getSelectedValue();
        // Each family's terrain layers have five law slots (lateral, friction, point, lateral X
        // and lateral Y), and each family also has a point law; all of them are cleared when they
        // hold the law being deleted.
        for (Family family : variant.getFamilies()) {
            for (SoilLayer soilLayer : family.getTerrain().getSoilLayers()) {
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
        // The variant's own terrain is cleared in the same way, since its layers are separate from
        // the families' terrains.
        for (SoilLayer soilLayer : variant.getTerrain().getSoilLayers()) {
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
        // The law leaves the variant only after every reference has been cleared, so no layer or
        // family is left pointing to a law the variant no longer holds.
        variant.removeLaw(lawToDelete);
        smartlySetModel(lawList, new LawListModel());
        // Editors are rebuilt so the deleted law disappears from the combo boxes of the law
        // columns.
        setGoodEditors();
        lawList.revalidate();
        lawScrollPane.revalidate();
        updateAffichage();
        notifyInputPanel();
        repaint();
    }

    /**
     * This panel keeps no graphical selection, so there is nothing to clear.
     */
    @Override
    public void clearSelections() {
        // rien
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList().add2(ViewType._3D_VIEW).add2(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW).add2(ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // 3D view: X increasing, Y decreasing, with all-zero graphical bounds.
        if (viewType.is3D()) {
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).build();
        }
        // X front view: horizontal Y decreasing and vertical Z decreasing. The bounds use 0 and 23
        // together with the last layer's cotation and the reference cotation. With no layers, the
        // reference cotation is used twice.
        if (viewType == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW) {
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.DECREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(new DefaultGraphicalBounds(0, 23, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation())).build();
        }
        // Every other view, including the Y front view, gets horizontal X increasing and the same
        // terrain-based bounds.
        return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(new DefaultGraphicalBounds(0, 23, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation())).build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // No local transform is applied for any view.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        setGoodEditors();
        updateAffichage();
        // Unlike the constructor, this test looks only at the mobilization type.
        lawPanel.setVisible(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        ((JPanel) lawPanel.getParent()).revalidate();
        helpButton1.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButton2.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButton3.setVisible(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        ((JPanel) helpButton3.getParent()).revalidate();
    }

    /**
     * Shared refresh step after each change: the scroll pane is revalidated so the table size is
     * recomputed, then the panel is validated and repainted.
     */
    private void updateAffichage() {
        soilScrollPane.revalidate();
        validate();
        repaint();
    }

    /**
     * Installs the cell editors that match the mode. In point-by-point mode, each law column gets
     * a combo box of its own law type. Otherwise, column 11 gets a SoilType combo box. Called
     * after every law change and column update so the combo boxes list the variant's current laws.
     */
    private void setGoodEditors() {
        if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
            {
                // Collects the non-advanced lateral laws in variant.getLaws() order; advanced-mode
                // laws are never offered in the table.
                Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>() {

                    public boolean shouldSelect(Law t) {
                        return !t.isAdvancedModeLaw() && (t.getLawType() == LawType.LATERAL_LAW);
                    }
                });
                // The array is one slot longer at each end. With two lateral laws L1 and L2, it
                // becomes [null, L1, L2, specialCreateLaw], so a user can clear the cell, pick a
                // law or create one.
                Law[] completedLaws = new Law[laws.length + 2];
                completedLaws[0] = null;
                System.arraycopy(laws, 0, completedLaws, 1, laws.length);
                completedLaws[completedLaws.length - 1] = specialCreateLaw;
                JComboBox comboBox = new JComboBox(completedLaws);
                // LawListCellRenderer shows null as the choose-law prompt and the sentinel as the
                // create-law prompt.
                comboBox.setRenderer(new LawListCellRenderer());
                soilTable.getColumn(6).setCellEditor(new GenericSmartCellEditor(comboBox));
            }
            {
                Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>() {

                    public boolean shouldSelect(Law t) {
                        return !t.isAdvancedModeLaw() && (t.getLawType() == LawType.FRICTION_LAW);
                    }
                });
                Law[] completedLaws = new Law[laws.length + 2];
                completedLaws[0] = null;
                System.arraycopy(laws, 0, completedLaws, 1, laws.length);
                completedLaws[completedLaws.length - 1] = specialCreateLaw;
                JComboBox comboBox = new JComboBox(completedLaws);
                comboBox.setRenderer(new LawListCellRenderer());
                soilTable.getColumn(7).setCellEditor(new GenericSmartCellEditor(comboBox));
            }
            {
                Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>() {

                    public boolean shouldSelect(Law t) {
                        return !t.isAdvancedModeLaw() && (t.getLawType() == LawType.POINT_LAW);
                    }
                });
                Law[] completedLaws = new Law[laws.length + 2];
                completedLaws[0] = null;
                // The sentinel is written before the copy here, but the copy only fills positions
                // 1 to n, so the array ends up the same as in the two blocks above.
                completedLaws[completedLaws.length - 1] = specialCreateLaw;
                System.arraycopy(laws, 0, completedLaws, 1, laws.length);
                JComboBox comboBox = new JComboBox(completedLaws);
                comboBox.setRenderer(new LawListCellRenderer());
                soilTable.getColumn(8).setCellEditor(new GenericSmartCellEditor(comboBox));
            }
        } else {
            // In pressiometrical mode, only the soil-type column gets a combo box editor; the law
            // column editors are left as they were.
            soilTable.getColumn(11).setCellEditor(new GenericSmartCellEditor(GUIFactory.createComboBox(SoilLayer.SoilType.class)));
        }
    }

    @Override
    public boolean isCorrectlyFilled() {
        // An empty terrain is never accepted.
        if (variant.getTerrain().getSoilLayerCount() == 0) {
            return false;
        }
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            // Cotations must fall strictly from the reference downward. With a reference of 10,
            // layers at 8, 5 and 5 fail on the third layer (5 >= 5), and a first layer at 10 fails
            // at once.
            if (i == 0) {
                if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation()) {
                    return false;
                }
            }
            if (i > 0) {
                if (variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getCotationAt(i - 1)) {
                    return false;
                }
            }
            // Pressiometrical layers are rejected when the oedometrical modulus or getQp is
            // exactly zero, or when the creep pressure or lateral friction is zero or negative.
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() == 0) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // The rheological coefficient must lie in (0, 1]: 1 passes, while 0 or 1.2 fails.
                if ((variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() <= 0) || (variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1)) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (variant.getTerrain().getSoilLayerAt(i).getCreepPressure() <= 0) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // The limit pressure must be strictly above the creep pressure; equal values fail.
                if (variant.getTerrain().getSoilLayerAt(i).getLimitPressure() <= variant.getTerrain().getSoilLayerAt(i).getCreepPressure()) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (variant.getTerrain().getSoilLayerAt(i).getQp() == 0) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (variant.getTerrain().getSoilLayerAt(i).getLateralFriction() <= 0) {
                    return false;
                }
            }
            // In point-by-point mode, each layer needs a lateral, a friction and a point law; a
            // cell left on the choose-law prompt holds null and fails here.
            if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                if (variant.getTerrain().getSoilLayerAt(i).getLateralLaw() == null) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                if (variant.getTerrain().getSoilLayerAt(i).getFrictionLaw() == null) {
                    return false;
                }
            }
            if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                if (variant.getTerrain().getSoilLayerAt(i).getPointLaw() == null) {
                    return false;
                }
            }
        }
        // Every non-advanced law needs a non-empty user name, since names are what the table and
        // list show.
        if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
            for (Law law : variant.getLaws()) {
                if (law.isAdvancedModeLaw()) {
                    continue;
                }
                if (law.getUserName().isEmpty()) {
                    return false;
                }
            }
            // Names must be unique among non-advanced laws, checked over every pair. The
            // comparison is case-sensitive, so "A" and "a" pass while two laws named "A" fail.
            for (int i = 0; i < variant.getLawCount(); i++) {
                for (int j = i + 1; j < variant.getLawCount(); j++) {
                    if (variant.getLaw(i).isAdvancedModeLaw() || variant.getLaw(j).isAdvancedModeLaw()) {
                        continue;
                    }
                    if (variant.getLaw(i).getUserName().equals(variant.getLaw(j).getUserName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        // The hint shown when the panel is incomplete depends on the mode, matching the different
        // rules isCorrectlyFilled applies.
        if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
            return Resource.getLabel("tip_groupie_onglet_sols_plus");
        }
        return Resource.getLabel("tip_groupie_onglet_sols_plus_manuel");
    }

    @Override
    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // Printing uses the visibilities and view type currently set on the main frame's graphical
        // panel.
        return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // For every view type, the terrain and the piles group are both listed as visible.
        return new SmartList().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
    }

	@Override
	public MouseHoverInfo getMouseHoverInfo(
			final Point componentPoint,
			final Point2D realPoint, ViewType viewType)
	{
		// No hover information is offered for any point.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType)
	{
		// No configuration panel is offered for any view.
		return null;
	}

    // remplace le modèle de la liste en conservant au mieux la sélection
    private static void smartlySetModel(JList list, ListModel listModel) {
        // The old index is kept and not the old object. If the list held 5 laws with index 4
        // selected and now holds 3, index 2 (the last) is selected; a list now empty keeps no
        // selection; an index still in range may point to a different law after sorting.
        int selectedIndex = list.getSelectedIndex();
        list.setModel(listModel);
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex < listModel.getSize()) {
            list.setSelectedIndex(selectedIndex);
        } else if (selectedIndex >= listModel.getSize() && listModel.getSize() > 0) {
            list.setSelectedIndex(listModel.getSize() - 1);
        }
    }

    /**
     * Table renderer for law cells: null shows the choose-law prompt, the sentinel shows the
     * create-law prompt, and any other law shows its user name.
     */
    private class LawTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call applies the selection colours and focus border before the text
            // is replaced.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            } else if (value == specialCreateLaw) {
                setText("<< " + Resource.getLabel("creer_loi") + " >>");
            } else {
                setText(((Law) value).getUserName());
            }
            return this;
        }
    }

    /**
     * Same three-way text for the combo box entries built by setGoodEditors, so the editor and the
     * table render a law identically.
     */
    private class LawListCellRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            } else if (value == specialCreateLaw) {
                setText("<< " + Resource.getLabel("creer_loi") + " >>");
            } else {
                setText(((Law) value).getUserName());
            }
            return this;
        }
    }

    /**
     * Orders lateral laws first, then friction laws, then the rest. Two laws of the same type
     * compare equal, and Collections.sort is stable, so within a type they keep their order in the
     * variant.
     */
    private static final Comparator<Law> LAW_SORTER = new Comparator<Law>() {

        public int compare(Law o1, Law o2) {
            if (o1.getLawType() == LawType.LATERAL_LAW) {
                if (o2.getLawType() == LawType.LATERAL_LAW) {
                    return 0;
                }
                return -1;
            }
            if (o1.getLawType() == LawType.FRICTION_LAW) {
                if (o2.getLawType() == LawType.LATERAL_LAW) {
                    return 1;
                }
                if (o2.getLawType() == LawType.FRICTION_LAW) {
                    return 0;
                }
                return -1;
            }
            // Here o1 is neither lateral nor friction: it ties with a point law and sorts after
            // anything else.
            if (o2.getLawType() == LawType.POINT_LAW) {
                return 0;
            }
            return 1;
        }
    };

    /**
     * List model built over the variant's laws on every call, without copying them. It shows only
     * non-advanced laws, sorted by LAW_SORTER.
     */
    private class LawListModel implements ListModel {

        private final Selector<Law> lawSelector;

        private LawListModel() {
            lawSelector = new Selector<Law>() {

                public boolean shouldSelect(Law t) {
                    return !t.isAdvancedModeLaw();
                }
            };
        }

        /**
         * Counts the non-advanced laws again on each call, so the size always matches the variant.
         */
        public int getSize() {
            return Tools.arrayAmong(variant.getLaws(), lawSelector).length;
        }

        public Object getElementAt(int index) {
            // Each call filters and sorts a fresh list, so the index refers to the sorted order.
            // For the laws [friction F, lateral L], index 0 is L.
            List2<Law> lawList = new SmartList(variant.getLaws());
            Tools.applyFilter(lawList, lawSelector);
            Collections.sort(lawList, LAW_SORTER);
            return lawList.get(index);
        }

        /**
         * Listeners are ignored, so the JList never hears of changes; callers replace the model
         * through smartlySetModel after each change.
         */
        public void addListDataListener(ListDataListener l) {
            // rien
        }

        public void removeListDataListener(ListDataListener l) {
            // rien
        }
    }

    /**
     * Renders a law as one HTML line: the type in brackets, the name in bold, then k1, p1, k2 and
     * p2 with symbols that depend on the type.
     */
    private class LawListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The model holds only non-null Law objects, so the cast and the calls below always
            // have a law to work on.
            Law law = (Law) value;
            String s = "<html>[" + law.getLawType().toString() + "] <b>" + law.getUserName() + "</b>, ";
            // Lateral laws use ks and p symbols, friction laws kt and qs, and any other type kp
            // and qp.
            if (law.getLawType() == LawType.LATERAL_LAW) {
                s += "k<sub>s1</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                s += "k<sub>t1</sub>";
            } else {
                s += "k<sub>p1</sub>";
            }
            try {
                // k values use the scientific formatter and p values the one-decimal formatter; if
                // formatting throws, "#" is shown in place of the number.
                s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW) {
                s += "p<sub>1</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                s += "q<sub>s1</sub>";
            } else {
                s += "q<sub>p1</sub>";
            }
            try {
                s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP1()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW) {
                s += "k<sub>s2</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                s += "k<sub>t2</sub>";
            } else {
                s += "k<sub>p2</sub>";
            }
            try {
                s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW) {
                s += "p<sub>2</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                s += "q<sub>s2</sub>";
            } else {
                s += "q<sub>p2</sub>";
            }
            try {
                s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP2());
            } catch (ParseException e) {
                s += "=#";
            }
            setText(s);
            return this;
        }
    }

    /**
     * Dialog that creates a law (when given null) or edits an existing one in place. It builds its
     * tabs and shows itself from its constructor, so callers read getCreatedLaw right after
     * construction.
     */
    private class LawEditor extends LoggedDialog {

        /**
         * The law being edited, or null in creation mode; OK uses it to decide whether to publish
         * a created law.
         */
        private final Law law;
        private final JTabbedPane tabbedPane;
        /**
         * Stays null unless OK is pressed in creation mode, so cancelling or closing the window
         * yields null.
         */
        private Law createdLaw;

        private LawEditor(Law law) {
            // Without an explicit type, a new law starts as lateral; the user can still change the
            // type inside the dialog.
            this(law, LawType.LATERAL_LAW);
        }

        private LawEditor(Law law, LawType lawType) {
            // The title key depends on whether a law is being added or edited.
            super(MainFrame.getMainFrame(), Resource.getLabel(law == null ? "ajouter_loi" : "editer_loi"), true);
            this.law = law;
            createdLaw = null;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);
            JPanel buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
            {
                // bouton OK
                JButton okButton = new JButton(Resource.getLabel("btn_ok"));
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only the selected tab is committed. When creating, the law in the other
                        // tab is dropped.
                        LawPanel lawPanel = (LawPanel) tabbedPane.getSelectedComponent();
                        lawPanel.commitEdit();
                        // When editing, commitEdit has already changed the existing law in place,
                        // so createdLaw stays null.
                        if (law == null) {
                            createdLaw = lawPanel.getLaw();
                        }
                        dispose();
                    }
                });
                buttonPanel.add(okButton);
                // bouton ANNULER
                JButton cancelButton = new JButton(Resource.getLabel("annuler"));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel closes without committing, so neither the new nor the edited law
                        // is changed.
                        dispose();
                    }
                });
                buttonPanel.add(cancelButton);
            }
            {
                tabbedPane = new JTabbedPane();
                mainPanel.add(tabbedPane, BorderLayout.CENTER);

                // Creation mode offers two tabs, a manual law and a pressiometrical law, both
                // pre-set to the requested type; whichever tab is selected at OK provides the
                // result.
                if (law == null) {
                    {
                        ManualLaw law1 = new ManualLaw(variant);
                        law1.setLawType(lawType);
                        tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel(law1));
                    }
                    {
                        PressiometricalLaw law2 = new PressiometricalLaw(variant);
                        law2.setLawType(lawType);
                        tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"), new PressiometricalLawPanel(law2));
                    }
                } else {
                    // Edit mode shows one tab matching the law's class; any law that is not a
                    // ManualLaw is treated as a PressiometricalLaw.
                    if (law instanceof ManualLaw) {
                        tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel((ManualLaw) law));
                    } else {
                        tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"), new PressiometricalLawPanel((PressiometricalLaw) law));
                    }
                }

                // The first tab, the manual one when creating, starts selected.
                tabbedPane.setSelectedIndex(0);
            }

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Showing the dialog is the last step of construction, after every tab and button has
            // been built.
            setSize(1060, 630);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setVisible(true);
        }

        private Law getCreatedLaw() {
            // Valid after the constructor has returned; it returns null unless OK was pressed in
            // creation mode.
            return createdLaw;
        }

        /**
         * Common type of the two tabs, so the OK button can commit and read whichever tab is
         * selected without knowing its class.
         */
        private abstract class LawPanel extends JPanel {

            private LawPanel() {
                super(null);
            }

            protected abstract Law getLaw();

            /**
             * Copies the tab's field values into its law; OK calls it before getLaw.
             */
            protected abstract void commitEdit();
        }

        /**
         * Tab for a law given directly by its four values k1, p1, k2 and p2, with a type combo
         * box, a name field and a picture that depends on the type.
         */
        private class ManualLawPanel extends LawPanel {

            private final ManualLaw law;
            private final PJComboBox<LawType> lawTypeComboBox;
            private final JTextField userNameTextField;
            private final JLabel k1Label;
            private final PJSpinner k1Spinner;
            private final JLabel k2Label;
            private final PJSpinner k2Spinner;
            private final JLabel p1Label;
            private final PJSpinner p1Spinner;
            private final JLabel p2Label;
            private final PJSpinner p2Spinner;
            private final PanelImage imagePanel;

            private ManualLawPanel(ManualLaw law) {
                super();
                setLayout(new BorderLayout());
                JPanel mainPanel = new JPanel(null);
                mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
                add(mainPanel, BorderLayout.CENTER);
                Image image;
                // The picture is chosen from the law's type when the tab opens; the type listener
                // below switches it later.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    image = Images.MS_MANUEL_LATER.getImage().getImage();
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    image = Images.MS_MANUEL_FROTT.getImage().getImage();
                } else {
                    image = Images.MS_MANUEL_POINTE.getImage().getImage();
                }
                imagePanel = new PanelImage(image);
                add(imagePanel, BorderLayout.EAST);

                this.law = law;
                {
                    lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                    lawTypeComboBox.setSelectedItem2(law.getLawType());
                    // When the type changes, the four labels, their tooltips and the picture
                    // switch to the new type's symbols, while the spinner values stay as they are.
                    lawTypeComboBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                k1Label.setText("<html>k<sub>s1</sub> (kPa/m)</html>");
                                k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                k1Label.setText("<html>k<sub>t1</sub> (kPa/m)</html>");
                                k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                            } else {
                                k1Label.setText("<html>k<sub>p1</sub> (kPa/m)</html>");
                                k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                p1Label.setText("<html>p<sub>1</sub> (kPa)</html>");
                                p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                p1Label.setText("<html>q<sub>s1</sub> (kPa)</html>");
                                p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                            } else {
                                p1Label.setText("<html>q<sub>p1</sub> (kPa)</html>");
                                p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                k2Label.setText("<html>k<sub>s2</sub> (kPa/m)</html>");
                                k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                k2Label.setText("<html>k<sub>t2</sub> (kPa/m)</html>");
                                k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                            } else {
                                k2Label.setText("<html>k<sub>p2</sub> (kPa/m)</html>");
                                k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                p2Label.setText("<html>p<sub>2</sub> (kPa)</html>");
                                p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                p2Label.setText("<html>q<sub>s2</sub> (kPa)</html>");
                                p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                            } else {
                                p2Label.setText("<html>q<sub>p2</sub> (kPa)</html>");
                                p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                imagePanel.setImage(Images.MS_MANUEL_LATER.getImage().getImage());
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                imagePanel.setImage(Images.MS_MANUEL_FROTT.getImage().getImage());
                            } else {
                                imagePanel.setImage(Images.MS_MANUEL_POINTE.getImage().getImage());
                            }
                        }
                    });
                    lawTypeComboBox.setPreferredSize(new Dimension(200, 24));
                    lawTypeComboBox.setMinimumSize(new Dimension(200, 24));
                }
                {
                    // The name field starts with the law's current name; commitEdit copies the
                    // text back unchanged, so an empty name is stored as is and later fails
                    // isCorrectlyFilled.
                    userNameTextField = new JTextField(law.getUserName());
                    userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                    userNameTextField.setPreferredSize(new Dimension(200, 24));
                    userNameTextField.setMinimumSize(new Dimension(200, 24));
                }
                {
                    // The four value spinners accept -1e100 to 1e100 in steps of 1; k values use
                    // the scientific formatter and p values the one-decimal formatter.
                    k1Spinner = GUIFactory.createSpinnerNum(law.getK1(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                    k1Spinner.setPreferredSize(new Dimension(200, 24));
                    k1Spinner.setMinimumSize(new Dimension(200, 24));
                }
                {
                    k2Spinner = GUIFactory.createSpinnerNum(law.getK2(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                    k2Spinner.setPreferredSize(new Dimension(200, 24));
                    k2Spinner.setMinimumSize(new Dimension(200, 24));
                }
                {
                    p1Spinner = GUIFactory.createSpinnerNum(law.getP1(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                    p1Spinner.setPreferredSize(new Dimension(200, 24));
                    p1Spinner.setMinimumSize(new Dimension(200, 24));
                }
                {
                    p2Spinner = GUIFactory.createSpinnerNum(law.getP2(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                    p2Spinner.setPreferredSize(new Dimension(200, 24));
                    p2Spinner.setMinimumSize(new Dimension(200, 24));
                }
                {
                    JPanel panel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("type_loi"));
                    label.setPreferredSize(new Dimension(100, 24));
                    label.setMinimumSize(new Dimension(100, 24));
                    panel.add(label);
                    panel.add(lawTypeComboBox);
                    mainPanel.add(panel);
                }
                {
                    JPanel panel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("nom_loi"));
                    label.setToolTipText(Resource.getLabel("tip_nom_loi"));
                    label.setPreferredSize(new Dimension(100, 24));
                    label.setMinimumSize(new Dimension(100, 24));
                    panel.add(label);
                    panel.add(userNameTextField);
                    mainPanel.add(panel);
                }
                {
                    // The label texts follow the same type mapping as the listener above, so the
                    // form matches the law's initial type.
                    JPanel panel = new JPanel();
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        k1Label = new JLabel("<html>k<sub>s1</sub> (kPa/m)</html>");
                        k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                    } else if (law.getLawType() == LawType.FRICTION_LAW) {
                        k1Label = new JLabel("<html>k<sub>t1</sub> (kPa/m)</html>");
                        k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                    } else {
                        k1Label = new JLabel("<html>k<sub>p1</sub> (kPa/m)</html>");
                        k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                    }
                    k1Label.setPreferredSize(new Dimension(100, 24));
                    k1Label.setMinimumSize(new Dimension(100, 24));
                    panel.add(k1Label);
                    panel.add(k1Spinner);
                    mainPanel.add(panel);
                }
                {
                    JPanel panel = new JPanel();
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        p1Label = new JLabel("<html>p<sub>1</sub> (kPa)</html>");
                        p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                    } else if (law.getLawType() == LawType.FRICTION_LAW) {
                        p1Label = new JLabel("<html>q<sub>s1</sub> (kPa)</html>");
                        p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                    } else {
                        p1Label = new JLabel("<html>q<sub>p1</sub> (kPa)</html>");
                        p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                    }
                    p1Label.setPreferredSize(new Dimension(100, 24));
                    p1Label.setMinimumSize(new Dimension(100, 24));
                    panel.add(p1Label);
                    panel.add(p1Spinner);
                    mainPanel.add(panel);
                }
                {
                    JPanel panel = new JPanel();
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        k2Label = new JLabel("<html>k<sub>s2</sub> (kPa/m)</html>");
                        k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                    } else if (law.getLawType() == LawType.FRICTION_LAW) {
                        k2Label = new JLabel("<html>k<sub>t2</sub> (kPa/m)</html>");
                        k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                    } else {
                        k2Label = new JLabel("<html>k<sub>p2</sub> (kPa/m)</html>");
                        k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                    }
                    k2Label.setPreferredSize(new Dimension(100, 24));
                    k2Label.setMinimumSize(new Dimension(100, 24));
                    panel.add(k2Label);
                    panel.add(k2Spinner);
                    mainPanel.add(panel);
                }
                {
                    JPanel panel = new JPanel();
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        p2Label = new JLabel("<html>p<sub>2</sub> (kPa)</html>");
                        p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                    } else if (law.getLawType() == LawType.FRICTION_LAW) {
                        p2Label = new JLabel("<html>q<sub>s2</sub> (kPa)</html>");
                        p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                    } else {
                        p2Label = new JLabel("<html>q<sub>p2</sub> (kPa)</html>");
                        p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                    }
                    p2Label.setPreferredSize(new Dimension(100, 24));
                    p2Label.setMinimumSize(new Dimension(100, 24));
                    panel.add(p2Label);
                    panel.add(p2Spinner);
                    mainPanel.add(panel);
                }
            }

            @Override
            protected Law getLaw() {
                return law;
            }

            @Override
            protected void commitEdit() {
                law.setLawType(lawTypeComboBox.getSelectedItem2());
                law.setUserName(userNameTextField.getText());
                law.setK1((Double) k1Spinner.getValue());
                law.setP1((Double) p1Spinner.getValue());
                law.setK2((Double) k2Spinner.getValue());
                law.setP2((Double) p2Spinner.getValue());
            }
        }

        /**
         * Tab for a law derived from pressiometer inputs. Only the rows relevant to the chosen
         * type are shown, and a label previews the k1, p1, k2 and p2 values computed from the
         * current inputs.
         */
        private class PressiometricalLawPanel extends LawPanel {

            private final PressiometricalLaw law;
            private final JPanel lawTypePanel;
            private final PJComboBox<LawType> lawTypeComboBox;
            private final JPanel userNamePanel;
            private final JTextField userNameTextField;
            private final JPanel emPanel;
            private final PJSpinner emSpinner;
            private final JPanel alphaPanel;
            private final PJSpinner alphaSpinner;
            private final JPanel dPanel;
            private final PJSpinner dSpinner;
            private final JPanel pfPanel;
            private final PJSpinner pfSpinner;
            private final JPanel plPanel;
            private final PJSpinner plSpinner;
            private final JPanel qsPanel;
            private final PJSpinner qsSpinner;
            private final JPanel qpPanel;
            private final PJSpinner qpSpinner;
            private final JPanel stressTypePanel;
            private final PJComboBox<StressType> stressTypeComboBox;
            private final JPanel soilTypePanel;
            private final PJComboBox<SoilType> soilTypeComboBox;
            private final JPanel valuePanel;
            private final JLabel valueLabel;
            private final PanelImage imagePanel;

            private PressiometricalLawPanel(PressiometricalLaw law) {
                super();
                setLayout(new BorderLayout());
                JPanel mainPanel = new JPanel(null);
                mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
                add(mainPanel, BorderLayout.CENTER);
                Image image;
                // For lateral laws, the picture also depends on the stress type: one image for
                // each of the three named stress types, and a fourth for any other.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    if (law.getStressType() == StressType.PERMANENT_STRESSES_AT_TOP) {
                        image = Images.MS_PRESSIO_LATER1.getImage().getImage();
                    } else if (law.getStressType() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                        image = Images.MS_PRESSIO_LATER2.getImage().getImage();
                    } else if (law.getStressType() == StressType.SHORT_STRESSES_AT_TOP) {
                        image = Images.MS_PRESSIO_LATER3.getImage().getImage();
                    } else {
                        image = Images.MS_PRESSIO_LATER4.getImage().getImage();
                    }
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    image = Images.MS_PRESSIO_FROTT.getImage().getImage();
                } else {
                    image = Images.MS_PRESSIO_POINTE.getImage().getImage();
                }
                imagePanel = new PanelImage(image);
                add(imagePanel, BorderLayout.EAST);

                this.law = law;
                {
                    lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                    lawTypeComboBox.setSelectedItem2(law.getLawType());
                    // mainPanel reaches the listener as argument 0 of ItemListenerWithArguments.
                    // The listener empties it and adds back, in a fixed order, only the rows that
                    // belong to the new type.
                    lawTypeComboBox.addItemListener(new ItemListenerWithArguments(mainPanel) {
                        public void itemStateChanged(ItemEvent e) {
                            ((JPanel) getArgument(0)).removeAll();
                            ((JPanel) getArgument(0)).add(lawTypePanel);
                            ((JPanel) getArgument(0)).add(userNamePanel);
                            ((JPanel) getArgument(0)).add(emPanel);
                            // Rows added for every type: type, name, em and d, then the value
                            // label. Lateral laws also get alpha, pf, pl and stress type; friction
                            // laws get qs; point laws get qp; non-lateral laws also get soil type.
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                ((JPanel) getArgument(0)).add(alphaPanel);
                            }
                            ((JPanel) getArgument(0)).add(dPanel);
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                ((JPanel) getArgument(0)).add(pfPanel);
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                ((JPanel) getArgument(0)).add(plPanel);
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                ((JPanel) getArgument(0)).add(qsPanel);
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.POINT_LAW) {
                                ((JPanel) getArgument(0)).add(qpPanel);
                            }
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                ((JPanel) getArgument(0)).add(stressTypePanel);
                            }
                            if (lawTypeComboBox.getSelectedItem2() != LawType.LATERAL_LAW) {
                                ((JPanel) getArgument(0)).add(soilTypePanel);
                            }
                            ((JPanel) getArgument(0)).add(valuePanel);
                            // The picture follows the same rules as when the tab opens, now using
                            // the stress type combo box instead of the law's stored stress type.
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                if (stressTypeComboBox.getSelectedItem2() == StressType.PERMANENT_STRESSES_AT_TOP) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                                } else if (stressTypeComboBox.getSelectedItem2() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                                } else if (stressTypeComboBox.getSelectedItem2() == StressType.SHORT_STRESSES_AT_TOP) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                                } else {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                                }
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                            } else {
                                imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                            }
                            // The preview is recomputed because the formulas and symbols depend on
                            // the type; revalidation is needed after rows are removed and added.
                            updateValueLabel();
                            revalidate();
                            repaint();
                        }
                    });
                    lawTypeComboBox.setPreferredSize(new Dimension(300, 24));
                    lawTypeComboBox.setMinimumSize(new Dimension(300, 24));
                }
                {
                    userNameTextField = new JTextField(law.getUserName());
                    userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                    userNameTextField.setPreferredSize(new Dimension(300, 24));
                    userNameTextField.setMinimumSize(new Dimension(300, 24));
                }
                {
                    // Each input spinner refreshes the preview on every change; em, d, pf, pl, qs
                    // and qp accept 0 up to 1e100.
                    emSpinner = GUIFactory.createSpinnerNum(law.getEm(), 0, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                    emSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    emSpinner.setPreferredSize(new Dimension(300, 24));
                    emSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    // alpha is limited to -2 through 2 in steps of 0.1.
                    alphaSpinner = GUIFactory.createSpinnerNum(law.getAlpha(), -2, 2, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    alphaSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    alphaSpinner.setPreferredSize(new Dimension(300, 24));
                    alphaSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    // d starts at the law's stored value; a value of 0 makes the computed k values
                    // infinite or NaN, which the preview shows as "-".
                    dSpinner = GUIFactory.createSpinnerNum(law.getD(), 0, 1e100, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    dSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    dSpinner.setPreferredSize(new Dimension(300, 24));
                    dSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    pfSpinner = GUIFactory.createSpinnerNum(law.getPf(), 0, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    pfSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    pfSpinner.setPreferredSize(new Dimension(300, 24));
                    pfSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    plSpinner = GUIFactory.createSpinnerNum(law.getPl(), 0, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    plSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    plSpinner.setPreferredSize(new Dimension(300, 24));
                    plSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    qsSpinner = GUIFactory.createSpinnerNum(law.getQs(), 0, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    qsSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    qsSpinner.setPreferredSize(new Dimension(300, 24));
                    qsSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    qpSpinner = GUIFactory.createSpinnerNum(law.getQp(), 0, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                    qpSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            updateValueLabel();
                        }
                    });
                    qpSpinner.setPreferredSize(new Dimension(300, 24));
                    qpSpinner.setMinimumSize(new Dimension(300, 24));
                }
                {
                    stressTypeComboBox = GUIFactory.createComboBox(StressType.class);
                    stressTypeComboBox.setSelectedItem2(law.getStressType());
                    // Changing the stress type updates the picture (for lateral laws) and the
                    // preview, since beta1, beta2 and p2 depend on it.
                    stressTypeComboBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                                if (stressTypeComboBox.getSelectedItem2() == StressType.PERMANENT_STRESSES_AT_TOP) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                                } else if (stressTypeComboBox.getSelectedItem2() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                                } else if (stressTypeComboBox.getSelectedItem2() == StressType.SHORT_STRESSES_AT_TOP) {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                                } else {
                                    imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                                }
                            } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                                imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                            } else {
                                imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                            }
                            updateValueLabel();
                        }
                    });
                    stressTypeComboBox.setPreferredSize(new Dimension(300, 24));
                    stressTypeComboBox.setMinimumSize(new Dimension(300, 24));
                }
                {
                    soilTypeComboBox = GUIFactory.createComboBox(SoilType.class);
                    soilTypeComboBox.setSelectedItem2(law.getSoilType());
                    // The soil type changes only the kt and kp formulas, so only the preview needs
                    // refreshing.
                    soilTypeComboBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            updateValueLabel();
                        }
                    });
                    soilTypeComboBox.setPreferredSize(new Dimension(300, 24));
                    soilTypeComboBox.setMinimumSize(new Dimension(300, 24));
                }
                {
                    // Created after every spinner and combo box because updateValueLabel reads
                    // them all to fill the first preview.
                    valueLabel = new JLabel("");
                    updateValueLabel();
                }

                {
                    // The initial rows mirror the listener's layout for the law's starting type;
                    // rows for other types are built anyway so a later type change can add them.
                    lawTypePanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("type_loi"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    lawTypePanel.add(label);
                    lawTypePanel.add(lawTypeComboBox);
                    mainPanel.add(lawTypePanel);
                }
                {
                    userNamePanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("nom_loi"));
                    label.setToolTipText(Resource.getLabel("tip_nom_loi"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    userNamePanel.add(label);
                    userNamePanel.add(userNameTextField);
                    mainPanel.add(userNamePanel);
                }
                {
                    emPanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("module_pressio"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    emPanel.add(label);
                    emPanel.add(emSpinner);
                    mainPanel.add(emPanel);
                }
                {
                    alphaPanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("coef_rheologique"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    alphaPanel.add(label);
                    alphaPanel.add(alphaSpinner);
                    // alpha, pf, pl and stress type rows are added only for lateral laws, qs only
                    // for friction and qp only for point, while soil type is added for any
                    // non-lateral law.
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        mainPanel.add(alphaPanel);
                    }
                }
                {
                    dPanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("diametre_m"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    dPanel.add(label);
                    dPanel.add(dSpinner);
                    mainPanel.add(dPanel);
                }
                {
                    pfPanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("pression_fluage"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    pfPanel.add(label);
                    pfPanel.add(pfSpinner);
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        mainPanel.add(pfPanel);
                    }
                }
                {
                    plPanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("pression_limite"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    plPanel.add(label);
                    plPanel.add(plSpinner);
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        mainPanel.add(plPanel);
                    }
                }
                {
                    {
                        qsPanel = new JPanel();
                        JLabel label = new JLabel(Resource.getLabel("frottement_axial_limite"));
                        label.setPreferredSize(new Dimension(200, 24));
                        label.setMinimumSize(new Dimension(200, 24));
                        qsPanel.add(label);
                        qsPanel.add(qsSpinner);
                        if (law.getLawType() == LawType.FRICTION_LAW) {
                            mainPanel.add(qsPanel);
                        }
                    }
                    {
                        qpPanel = new JPanel();
                        JLabel label = new JLabel(Resource.getLabel("contrainte_limite_pointe"));
                        label.setPreferredSize(new Dimension(200, 24));
                        label.setMinimumSize(new Dimension(200, 24));
                        qpPanel.add(label);
                        qpPanel.add(qpSpinner);
                        if (law.getLawType() == LawType.POINT_LAW) {
                            mainPanel.add(qpPanel);
                        }
                    }
                }
                {
                    stressTypePanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("type_sollicitation"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    stressTypePanel.add(label);
                    stressTypePanel.add(stressTypeComboBox);
                    if (law.getLawType() == LawType.LATERAL_LAW) {
                        mainPanel.add(stressTypePanel);
                    }
                }
                {
                    soilTypePanel = new JPanel();
                    JLabel label = new JLabel(Resource.getLabel("type_sol"));
                    label.setPreferredSize(new Dimension(200, 24));
                    label.setMinimumSize(new Dimension(200, 24));
                    soilTypePanel.add(label);
                    soilTypePanel.add(soilTypeComboBox);
                    if (law.getLawType() != LawType.LATERAL_LAW) {
                        mainPanel.add(soilTypePanel);
                    }
                }
                {
                    valuePanel = new JPanel();
                    valuePanel.add(valueLabel);
                    mainPanel.add(valuePanel);
                }
            }

            /**
             * Rebuilds the HTML preview from the current inputs, through the same k and p helpers
             * for every type. The symbols follow the selected type and each value is formatted
             * like in the law list.
             */
            private void updateValueLabel() {
                String k1String, p1String, k2String, p2String;
                if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                    k1String = "k<sub>s1</sub>";
                    p1String = "p<sub>1</sub>";
                    k2String = "k<sub>s2</sub>";
                    p2String = "p<sub>2</sub>";
                } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                    k1String = "k<sub>t1</sub>";
                    p1String = "q<sub>s1</sub>";
                    k2String = "k<sub>t2</sub>";
                    p2String = "q<sub>s2</sub>";
                } else {
                    k1String = "k<sub>p1</sub>";
                    p1String = "q<sub>p1</sub>";
                    k2String = "k<sub>p2</sub>";
                    p2String = "q<sub>p2</sub>";
                }
                // A value that is NaN or infinite, or that fails to format, shows as "-". With d =
                // 0 and em = 10000, the friction k1 is 20000/0, which is infinite and shows "-".
                String nanString = "-";
                String k1Value;
                try {
                    double k1 = getK1();
                    if (Double.isNaN(k1) || Double.isInfinite(k1)) {
                        k1Value = nanString;
                    } else {
                        k1Value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(k1);
                    }
                } catch (ParseException e) {
                    k1Value = nanString;
                }
                String p1Value;
                try {
                    double p1 = getP1();
                    if (Double.isNaN(p1) || Double.isInfinite(p1)) {
                        p1Value = nanString;
                    } else {
                        p1Value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(p1);
                    }
                } catch (ParseException e) {
                    p1Value = nanString;
                }
                String k2Value;
                try {
                    double k2 = getK2();
                    if (Double.isNaN(k2) || Double.isInfinite(k2)) {
                        k2Value = nanString;
                    } else {
                        k2Value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(k2);
                    }
                } catch (ParseException e) {
                    k2Value = nanString;
                }
                String p2Value;
                try {
                    double p2 = getP2();
                    if (Double.isNaN(p2) || Double.isInfinite(p2)) {
                        p2Value = nanString;
                    } else {
                        p2Value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(p2);
                    }
                } catch (ParseException e) {
                    p2Value = nanString;
                }
                // Eight non-breaking spaces separate the four values, since plain spaces would
                // collapse in HTML.
                String space = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                valueLabel.setText("<html>" + k1String + "=" + k1Value + " kPa/m" + space + p1String + "=" + p1Value + " kPa" + space + k2String + "=" + k2Value + " kPa/m" + space + p2String + "=" + p2Value + " kPa</html>");
            }

            /**
             * beta1 multiplies ks to give the lateral k1: 1 for permanent stresses at top and for
             * lateral surge of the soil, 2 for short stresses at top and for any other stress
             * type.
             */
            private double getBeta1() {
                StressType stressType = stressTypeComboBox.getSelectedItem2();
                if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                    return 1;
                }
                if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                    return 1;
                }
                if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                    return 2;
                }
                return 2;
            }

            /**
             * beta2 multiplies ks to give the lateral k2: 0 for permanent and for short stresses
             * at top, 0.5 for lateral surge of the soil, 1 otherwise.
             */
            private double getBeta2() {
                StressType stressType = stressTypeComboBox.getSelectedItem2();
                if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                    return 0;
                }
                if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                    return 0.5;
                }
                if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                    return 0;
                }
                return 1;
            }

            /**
             * Computes ks from em, alpha and d. With em = 10000, alpha = 0.5 and d = 0.3, the
             * second formula gives (1/0.3 * 180000) / (4 * 2.65^0.5 + 1.5), about 600000 / 8.0115,
             * or about 74892.
             */
            private double getKs() {
                double em = (Double) emSpinner.getValue(), alpha = (Double) alphaSpinner.getValue(), d = (Double) dSpinner.getValue();
                if (d >= 0.6) {
                    // For d >= 0.6 the power term is scaled by d/0.6 and by 0.6/d. With em =
                    // 10000, alpha = 0.5 and d = 1.2, this is 150000 / (4 * 5.3^0.5 * 0.5 + 1.5),
                    // about 150000 / 6.104, or about 24573. At d = 0.6 both formulas give the same
                    // value.
                    return 1 / d * (18 * em) / (4 * Math.pow(2.65 * (d / 0.6), alpha) * (0.6 / d) + 3 * alpha);
                }
                return 1 / d * (18 * em) / (4 * Math.pow(2.65, alpha) + 3 * alpha);
            }

            /**
             * kt is 2 * em / d for fine soil and 0.8 * em / d for any other soil type. With em =
             * 10000 and d = 0.5, that is 40000 or 16000.
             */
            private double getKt() {
                double em = (Double) emSpinner.getValue(), d = (Double) dSpinner.getValue();
                SoilType soilType = soilTypeComboBox.getSelectedItem2();
                if (soilType == SoilType.FINE_SOIL) {
                    return 2 * em / d;
                }
                return 0.8 * em / d;
            }

            /**
             * kp is 11 * em / d for fine soil and 4.8 * em / d otherwise. With em = 10000 and d =
             * 0.5, that is 220000 or 96000.
             */
            private double getKp() {
                double em = (Double) emSpinner.getValue(), d = (Double) dSpinner.getValue();
                SoilType soilType = soilTypeComboBox.getSelectedItem2();
                if (soilType == SoilType.FINE_SOIL) {
                    return 11 * em / d;
                }
                return 4.8 * em / d;
            }

            /**
             * k1 is beta1 * ks for lateral laws, kt for friction laws and kp for any other type.
             */
            private double getK1() {
                LawType lawType = lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return getBeta1() * getKs();
                }
                if (lawType == LawType.FRICTION_LAW) {
                    return getKt();
                }
                return getKp();
            }

            /**
             * k2 is beta2 * ks for lateral laws, and a fifth of kt or kp otherwise. With kt =
             * 16000, k2 is 3200; with lateral surge of the soil and ks near 74892, k2 is about
             * 37446.
             */
            private double getK2() {
                LawType lawType = lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return getBeta2() * getKs();
                }
                if (lawType == LawType.FRICTION_LAW) {
                    return getKt() / 5;
                }
                return getKp() / 5;
            }

            /**
             * p1 is pf for lateral laws and half the limit for the others. With qs = 60, a
             * friction law has p1 = 30.
             */
            private double getP1() {
                double pf = (Double) pfSpinner.getValue(), qs = (Double) qsSpinner.getValue(), qp = (Double) qpSpinner.getValue();
                LawType lawType = lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return pf;
                }
                if (lawType == LawType.FRICTION_LAW) {
                    return qs / 2;
                }
                return qp / 2;
            }

            /**
             * For lateral laws, p2 is pf under permanent or short stresses at top and pl under
             * lateral surge or any other stress type. Friction laws use qs, and any other type
             * uses qp.
             */
            private double getP2() {
                double pf = (Double) pfSpinner.getValue(), pl = (Double) plSpinner.getValue(), qs = (Double) qsSpinner.getValue(), qp = (Double) qpSpinner.getValue();
                LawType lawType = lawTypeComboBox.getSelectedItem2();
                StressType stressType = stressTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                        return pf;
                    }
                    if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                        return pl;
                    }
                    if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                        return pf;
                    }
                    return pl;
                }
                if (lawType == LawType.FRICTION_LAW) {
                    return qs;
                }
                return qp;
            }

            @Override
            protected Law getLaw() {
                return law;
            }

            @Override
            protected void commitEdit() {
                law.setLawType(lawTypeComboBox.getSelectedItem2());
                law.setUserName(userNameTextField.getText());
                law.setEm((Double) emSpinner.getValue());
                law.setAlpha((Double) alphaSpinner.getValue());
                law.setD((Double) dSpinner.getValue());
                law.setPf((Double) pfSpinner.getValue());
                law.setPl((Double) plSpinner.getValue());
                law.setQs((Double) qsSpinner.getValue());
                law.setQp((Double) qpSpinner.getValue());
                law.setStressType(stressTypeComboBox.getSelectedItem2());
                law.setSoilType(soilTypeComboBox.getSelectedItem2());
            }
        }
    }
}
