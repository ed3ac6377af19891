/*
 * Swing data panel for a Groupie variant's piles. A table edits the piles through a model built on
 * the variant, with a pile count, two help-image buttons, and add, delete, clear and bulk-edit
 * buttons. Cell edits and button actions each refresh the count label and layout through
 * updateAffichage, then call notifyInputPanel. The family column's editor is a combo box built
 * from the variant's current families with a leading null entry, and updateDataPanel rebuilds it.
 * The panel also gives the graphical panel its setup: a single 3D view, an X/Y coordinate system,
 * and the terrain and pile group as visible objects.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

public class GroupiePlusAdvancedPileDataPanel extends AbstractDataPanel<GroupieVariant> {
    /**
     * FlowLayout lays out its children at their preferred size, so the table block keeps its
     * natural size instead of stretching to fill the central area.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    private final JPanel tablePanel;
    private final DynamicXTable pileTable;
    private final JScrollPane pileScrollPane;
    private final JLabel pileCountLabel;
    private final ARMIEButtonsPanel actionButtonPanel;

    public GroupiePlusAdvancedPileDataPanel(GroupieVariant groupieVariant) {
        super(Resource.getLabel("panel_data_pieux"), groupieVariant);
        // The panel is registered while still empty; its content is added only at the end of the
        // constructor.
        addCentralPanel(mainPanel);

        // création de la table
        GroupiePlusPileTableModel gpp1tm = new GroupiePlusPileTableModel(variant);

        pileTable = new DynamicXTable(gpp1tm);
        // Selection changes go through the bridge to the variant's pile group, which is looked up
        // again on each call rather than captured once.
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return variant.getPilesGroup();
            }
        });

        // ajout d'un listener pour la mise à jour de l'affichage
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            // Any change the model reports, such as a cell edit, updates the count label and tells
            // the input panel, just as the button actions do.
            public void tableChanged(TableModelEvent e) {
                updateAffichage();
                notifyInputPanel();
            }
        });

        // la scrollpane
        pileScrollPane = new JScrollPane(pileTable);
        pileScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // renderers associés
        pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        pileTable.setDefaultRenderer(Pile.LinkType.class, new FoxtaRenderer(JLabel.CENTER));
        pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
        // The model is passed to the Double renderer, so number formatting can differ from one
        // column to the next.
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpp1tm));
        pileTable.setDefaultRenderer(Family.class, new FamilyTableCellRenderer());
        pileTable.setDefaultRenderer(Color.class, new ColorRenderer(true));

        // associer des editeurs de cellules
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // The link-type combo lists the enum constants in declaration order.
        pileTable.setDefaultEditor(Pile.LinkType.class, new GenericSmartCellEditor(new JComboBox(Pile.LinkType.values())));
        // This editor holds the families that exist at construction; updateDataPanel replaces it
        // so that later families show up.
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor()));

        // les boutons d'actions sur la table
        JPanel jpBoutons = new JPanel(new BorderLayout());

        // les stats
        JLabel jlPieux = new JLabel(Resource.getLabel("nb_pieux"));
        // The leading space is kept in the same form by updateAffichage.
        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount());
        // Three equal cells, filled in order: the help buttons, the caption, then the count.
        JPanel jpStats = new JPanel(new GridLayout(1, 3));

        //AIDE GROUPIE
        final JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon((float) 0.4), "tip_btn_aide_groupie_1");
        helpButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false, Images.AIDE_GROUPIE_1.getIcon(1.0F).getImage());
            }
        });

        final JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon((float) 0.4), "tip_btn_aide_groupie_2");
        helpButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2", false, Images.AIDE_GROUPIE_2.getIcon(1.0F).getImage());
            }
        });

        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton1);
        tempPanel.add(helpButton2);

        jpStats.add(tempPanel);
        jpStats.add(jlPieux);
        jpStats.add(pileCountLabel);

        // les boutons de manipulation
        actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        actionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));

        // ajout de listeners pour ARMIE
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pileTable.getDirectTableModel().addDefaultRow();
                updateAffichage();
                notifyInputPanel();
            }
        });

        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow is -1 when no row is selected, so the button then only refreshes.
                // The value is a view index, passed straight to the model.
                if (pileTable.getSelectedRow() > -1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                }
                updateAffichage();
                notifyInputPanel();
            }
        });

        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing goes through the variant, not the table model; the refresh that follows
                // reads the row count from the model again.
                variant.removePiles();
                updateAffichage();
                notifyInputPanel();
            }
        });

        //BOUTON MODIFY
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The editor gets this panel and a generator for the clipboard wizard. The refresh
                // below runs once the AdvancedTableEditor constructor returns.
                new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, GroupiePlusAdvancedPileDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                        // This extra column turns pasted text into a Family, so a family can be
                        // given as a number in clipboard input.
                        return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<Family>() {
                            public Class<Family> getDestinationColumnClass() {
                                return Family.class;
                            }

                            public Family getValueForInputString(String inputString, int columnIndex) {
                                try {
                                    inputString = inputString.trim();
                                    // Family numbers in pasted text start at 1: " 2 " is trimmed,
                                    // parsed as 2.0 and cast to 2, which gives getFamily(1), the
                                    // second family. "2.7" is truncated to 2 as well.
                                    int index = (int) Double.parseDouble(inputString);
                                    return variant.getFamily(index - 1);
                                } catch (Exception e) {
                                    // Any exception while parsing or looking up the family gives
                                    // null, the same value the combo box uses for "no family".
                                    return null;
                                }
                            }
                        });
                    }
                });
                updateAffichage();
                notifyInputPanel();
            }
        });
        jpBoutons.add(jpStats, BorderLayout.WEST);
        jpBoutons.add(actionButtonPanel, BorderLayout.EAST);


        // creation du panel definition
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(pileScrollPane, BorderLayout.CENTER);
        tablePanel.add(jpBoutons, BorderLayout.SOUTH);
        tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux")));

        // creation de l'affichage
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(tablePanel, BorderLayout.CENTER);


        //affichage
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);
    }

    public void clearSelections() {
        pileTable.clearSelection();
    }

    public Sequence<ViewType> getViewTypes() {
        // Only one view type is offered, and it is also the default view.
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // The horizontal axis X increases and the vertical axis Y decreases. The bounds are all
        // zero, and the view type and visibility provider are not used.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0))
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }


    public void updateDataPanel() {
        // The family combo box is rebuilt before the refresh, so families added or removed since
        // construction appear in the editor.
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor()));
        updateAffichage();
    }

    /**
     * The count is read from the model again, and the scroll pane and this panel are laid out and
     * repainted so that added or removed rows show at once.
     */
    private void updateAffichage() {
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount());
        pileScrollPane.revalidate();
        validate();
        repaint();
    }

    /**
     * False when there are no piles, or when any pile has no new family. Example: with three piles
     * where the second has a null family, the loop returns false at i = 1.
     */
    public boolean isCorrectlyFilled() {
        if (variant.getPileCount() == 0)
            return false;
        for (int i = 0; i < variant.getPileCount(); i++) {
            if (variant.getPile(i).getNewFamily() == null)
                return false;
        }
        return true;
    }


    public String getErrorTooltip() {
        // The same tooltip is returned whichever of the two checks failed.
        return Resource.getLabel("tip_groupie_onglet_pieux_plus_avance");
    }

    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // The visibilities and view type are read from the main frame's graphical panel at the
        // time of the call, not stored by this panel.
        return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // The terrain and the pile group are both marked visible, whatever viewType is passed.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
    }

    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * @return la combobox pour le choix des familles d'arrivée
     */
    private GUIFactory.PJComboBox<Family> getFamilyEditor() {
        // The array is one longer than the family list because slot 0 holds null for "no family".
        // With two families it is [null, f0, f1].
        Family[] families = new Family[variant.getFamilyCount() + 1];
        families[0] = null;
        for (int i = 0; i < variant.getFamilyCount(); i++) {
            families[i + 1] = variant.getFamily(i);
        }

        GUIFactory.PJComboBox<Family> comboBox = GUIFactory.createComboBox(families);
        comboBox.setRenderer(new FamilyComboBoxRenderer());
        return comboBox;
    }

    /**
     * A pile with no family shows a "no family" placeholder in the table instead of an empty cell,
     * which marks the case that makes isCorrectlyFilled fail.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {
        public FamilyTableCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call sets the selection colours and focus border; only the text is
            // then replaced.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }

    /**
     * The same placeholder text is used in the combo box list, so the leading null entry can be
     * read and chosen.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }

}
