/*
 * Shows and edits one groupie variant's piles and, optionally, their point stiffnesses, in two
 * stacked tables inside a FlowLayout main panel. Edits from either table model, the row buttons,
 * the table editors and the checkbox all go through updateDataPanel and then notifyInputPanel,
 * which rebuild the family editor, resize the stiffness section and refresh the pile count. The
 * inherited variant is the shared state: the table models, the wizards and isCorrectlyFilled all
 * read or write it directly. The variant's point-stiffness flag controls whether the stiffness
 * table, its scroll pane and its buttons are shown, and whether isCorrectlyFilled also checks Kx,
 * Ky, Cx and Cy. The remaining overrides give the graphical side a single 3D view, a fixed
 * coordinate system and the terrain and piles group as visible objects.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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
import evrilio.foxta.gui.tablemodel.GroupiePlusStiffnessTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.GLProximityableWizard;
import evrilio.foxta.gui.wizard.GroupInfluenceableWizard;
import evrilio.foxta.gui.wizard.GroupieSectionWizard;

/**
 * The variant passed to the superclass is reached afterwards through the inherited variant field,
 * which every listener below reads at event time rather than capturing a copy.
 */
public class GroupiePlusPileDataPanel extends AbstractDataPanel<GroupieVariant> {

    /**
     * FlowLayout gives its child its preferred size, so the preferred size toggled on the
     * stiffness panel directly changes how much room the whole content takes.
     */
    private final JPanel mainPanel; // IMPORTANT: Ce panneau utilise un FlowLayout

    // Panneau des pieux
    private final JPanel pileTablePanel;
    /**
     * Its model reads and writes the variant's piles, and its row selection is relayed to the
     * variant's piles group.
     */
    private final DynamicXTable pileTable;
    private final JScrollPane pileScrollPane;
    private final JLabel pileCountLabel;
    /**
     * Enabled only while a pile row is selected; the state is set once at construction and then
     * kept by a selection listener.
     */
    private final JButton jbAssistant1;
    private final ARMIEButtonsPanel pileActionButtonPanel;
    // Panneau des Raideurs
    private final XTable stiffnessTable;
    private final ARMIEButtonsPanel stiffnessActionButtonPanel;
    private final JPanel stiffnessTablePanel;
    private final JScrollPane stiffnessScrollPane;
    /**
     * Mirrors variant.isPointStiffnessDefined() and is the only control here that changes that
     * flag.
     */
    private final JCheckBox pointStiffnessDefinedCheckBox;

    /**
     * Builds the pile section, then the stiffness section, and stacks them; the order matters
     * because listeners and buttons refer to fields that must already be assigned when they fire.
     */
    public GroupiePlusPileDataPanel(GroupieVariant groupieVariant) {
        super(Resource.getLabel("panel_data_pieux"), groupieVariant);

        mainPanel = new JPanel(new FlowLayout());
        addCentralPanel(mainPanel);


        // ------------------------------------------
        // Data Panel for Piles
        // ------------------------------------------

        // Création de la table modèle
        GroupiePlusPileTableModel gpp1tm = new GroupiePlusPileTableModel(variant);
        pileTable = new DynamicXTable(gpp1tm);

        // Selection listener
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            // Gives the selection bridge the variant's piles group as the container in which
            // selected rows are reflected.
            @Override
            public SelectableContainer getSelectableContainer() {
                return variant.getPilesGroup();
            }
        });

        // update-on-change listener
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            // Any change in the pile model, including a cell edit, refreshes the count label and
            // layout and then tells the input panel.
            @Override
            public void tableChanged(TableModelEvent e) {
                updateDataPanel();
                notifyInputPanel();
            }

        });
        pileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when nothing is selected, which disables the section
                // wizard button.
                jbAssistant1.setEnabled(pileTable.getSelectedRow() != -1);
            }
        });

        // création du ScrollPane
        pileScrollPane = new JScrollPane(pileTable);
        // Both scroll bars appear only when the table outgrows the visible area.
        pileScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Rendu en fonction des classes (Integer, String, Double)
        pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
        pileTable.setDefaultRenderer(Pile.LinkType.class, new FoxtaRenderer(JLabel.LEFT));
        // The Double renderer receives the table model, so formatting can be chosen per column by
        // that model.
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpp1tm));
        pileTable.setDefaultRenderer(Family.class, new FamilyTableCellRenderer());
        // Edition doubles possibles --> SmartCellEditor
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // The link-type editor is a combo box listing every Pile.LinkType value.
        pileTable.setDefaultEditor(Pile.LinkType.class,
                new GenericSmartCellEditor<Pile.LinkType>(new JComboBox(Pile.LinkType.values())));
        // The family editor is built from the families present now; updateDataPanel replaces it on
        // each refresh so later additions or removals of families show up.
        pileTable.setDefaultEditor(Family.class,
                new GenericSmartCellEditor<Family>(getFamilyEditor()));

        // This local is reassigned later for the stiffness buttons; the pile panel keeps the
        // instance it was given first.
        JPanel jpBoutons = new JPanel(new BorderLayout());


        // Stats liées à la table des pieux
        JLabel jlPieux = new JLabel(Resource.getLabel("nb_pieux"));
        // The leading space pads the number away from its label; updateAffichage rewrites the text
        // in the same form.
        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount());
        // One row of three cells: the button strip, the pile-count caption and the count itself.
        JPanel jpStats = new JPanel(new GridLayout(1, 3));

        // icône action
        jbAssistant1 = GUIFactory.createButton(
                Images.ASSISTANT_EI_ES.getIcon(0.25f),  "assistant_groupie_ei_es"
        );
        jbAssistant1.setEnabled(pileTable.getSelectedRow() != -1);
        jbAssistant1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The wizard receives the selected row index, which is never -1 here because the
                // button is disabled without a selection; the repaint afterwards shows whatever
                // the wizard changed in the table.
                new GroupieSectionWizard(pileTable.getSelectedRow());
                pileTable.repaint();
            }
        });
        JButton groupInfluenceableButton = GUIFactory.createButton(Images.EFFET_GROUPE_ICON.getIcon(0.95f), "assistant_effet_groupe_tip");
        groupInfluenceableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike the section wizard, this button stays enabled without a selection, so the
                // row index passed may be -1.
                new GroupInfluenceableWizard(variant, variant.getPilesGroup().getPiles(), pileTable.getSelectedRow());
                notifyInputPanel();
            }
        });
        JButton glProximityableButton = GUIFactory.createButton(Images.PROXIMITE_TN.getIcon(0.95f), "assistant_proximite_tn_tip");
        glProximityableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Receives the same arguments as the group-influence wizard, including a possible
                // -1 row index, and the input panel is notified afterwards.
                new GLProximityableWizard(variant, variant.getPilesGroup().getPiles(), pileTable.getSelectedRow());
                notifyInputPanel();
            }
        });
        JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the first help image at scale 1.0 over the main frame.
                GUIFactory.createImageDialog(
                        MainFrame.getMainFrame(),
                        "titre_aide_groupie_1", false,
                        Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage()
                );
            }
        });
        JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_2");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same as the first help button, with the second help image and title.
                GUIFactory.createImageDialog(
                        MainFrame.getMainFrame(),
                        "titre_aide_groupie_2", false,
                        Images.AIDE_GROUPIE_2.getIcon(1.0f).getImage()
                );
            }
        });
        // A default FlowLayout strip holding the five action buttons in the first grid cell.
        JPanel tempPanel = new JPanel();
        tempPanel.add(jbAssistant1);
        tempPanel.add(groupInfluenceableButton);
        tempPanel.add(glProximityableButton);
        tempPanel.add(helpButton1);
        tempPanel.add(helpButton2);
        jpStats.add(tempPanel);

        jpStats.add(jlPieux);
        jpStats.add(pileCountLabel);

        // Boutons d'actions liés aux pieux
        pileActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        pileActionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));
        pileActionButtonPanel.addActionListener(
                ARMIEButtonsPanel.ARMIEButton.ADD_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Adds a default pile row through the model, then refreshes the count and
                        // notifies the input panel.
                        pileTable.getDirectTableModel().addDefaultRow();
                        updateDataPanel();
                        notifyInputPanel();
                    }
                }
        );
        pileActionButtonPanel.addActionListener(
                ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Guards against -1, so pressing delete without a selection only
                        // refreshes.
                        if (pileTable.getSelectedRow() > -1) {
                            pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                        }
                        updateDataPanel();
                        notifyInputPanel();
                    }
                }
        );
        pileActionButtonPanel.addActionListener(
                ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Clears the piles on the variant itself rather than through the table
                        // model, so the explicit updateDataPanel call is what brings the count
                        // label up to date.
                        variant.removePiles();
                        updateDataPanel();
                        notifyInputPanel();
                    }
                }
        );

        pileActionButtonPanel.addActionListener(
                ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Opens the advanced editor on the pile table with a clipboard wizard that
                        // knows how to turn pasted text into a link type.
                        new AdvancedTableEditor(
                                MainFrame.getMainFrame(),
                                pileTable,
                                GroupiePlusPileDataPanel.this,
                                new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                                        return new ClipboardInputWizard(
                                                advancedTableEditor,
                                                new ClipboardInputWizard.AdditionalColumn<Pile.LinkType>() {
                                                    public Class<Pile.LinkType> getDestinationColumnClass() {
                                                        return Pile.LinkType.class;
                                                    }

                                                    public Pile.LinkType getValueForInputString(String inputString, int columnIndex) {
                                                        // Pasted cells are trimmed first, then matched: "0"
                                                        // or "0.0" gives PIEU_ENCASTRE, "1" or "1.0" gives
                                                        // PIEU_ARTICULE, anything else gives null; for
                                                        // example " 1.0 " becomes "1.0" and maps to
                                                        // PIEU_ARTICULE, while "2" yields null.
                                                        inputString = inputString.trim();
                                                        // FIXME : plusieurs écritures possibles pour le même type !!
                                                        // si déjà utilisé, plutôt utiliser un bouton de switch
                                                        if (inputString.equals("0") || inputString.equals("0.0")) {
                                                            return Pile.LinkType.PIEU_ENCASTRE;
                                                        } else if (inputString.equals("1") || inputString.equals("1.0")) {
                                                            return Pile.LinkType.PIEU_ARTICULE;
                                                        } else {
                                                            return null;
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                        // Runs after the editor call returns, so the panel and input panel reflect
                        // whatever was pasted or edited.
                        updateDataPanel();
                        notifyInputPanel();
                    }
                }
        );
        jpBoutons.add(jpStats, BorderLayout.WEST);
        jpBoutons.add(pileActionButtonPanel, BorderLayout.EAST);

        // The table fills the center and the stats and buttons row sits under it, inside a titled
        // line border.
        pileTablePanel = new JPanel(new BorderLayout());
        pileTablePanel.add(pileScrollPane, BorderLayout.CENTER);
        pileTablePanel.add(jpBoutons, BorderLayout.SOUTH);
        pileTablePanel.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux"))
        );

        // ------------------------------------------
        // Data Panel for Stiffnesses
        // ------------------------------------------

        GroupiePlusStiffnessTableModel model = new GroupiePlusStiffnessTableModel(variant);
        // Its model reads and writes the variant's stiffness data; unlike the pile table, it has
        // no selection bridge.
        stiffnessTable = new XTable(model);

        // Stiffness edits follow the same refresh-then-notify path as pile edits.
        stiffnessTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateDataPanel();
                notifyInputPanel();
            }
        });

        // Initial visibility follows the flag; the checkbox listener later keeps the table, scroll
        // pane and button panel in step.
        stiffnessTable.setVisible(variant.isPointStiffnessDefined());

        stiffnessScrollPane = new JScrollPane(stiffnessTable);
        stiffnessScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVisible(variant.isPointStiffnessDefined());
        stiffnessTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        stiffnessTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
        // As for piles, the Double renderer takes the model so formatting can follow the column.
        stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

        // Edition doubles possibles --> SmartCellEditor
        stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());

        // A fresh panel; the earlier one stays attached to the pile section.
        jpBoutons = new JPanel(new BorderLayout());
        stiffnessActionButtonPanel = new ARMIEButtonsPanel(0, false, true, false, false);
        stiffnessActionButtonPanel.setTable(pileTable, Resource.getLabel("table_raideurs"));
        stiffnessActionButtonPanel.addActionListener(
                ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Opens the advanced editor on the stiffness table, without the extra
                        // link-type column used for piles.
                        new AdvancedTableEditor(MainFrame.getMainFrame(), stiffnessTable, GroupiePlusPileDataPanel.this);
                    }
                }
        );
        stiffnessActionButtonPanel.setVisible(variant.isPointStiffnessDefined());
        jpBoutons.add(stiffnessActionButtonPanel, BorderLayout.EAST);

        stiffnessTablePanel = new JPanel(new BorderLayout());
        // Height is capped at 200; the preferred size is forced only when stiffnesses are shown,
        // and null lets Swing compute it from the content, so the hidden section shrinks to the
        // checkbox row and border.
        stiffnessTablePanel.setMaximumSize(new Dimension(2000, 200));
        if (variant.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000, 200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }
        stiffnessTablePanel.add(stiffnessScrollPane, BorderLayout.CENTER);
        stiffnessTablePanel.add(jpBoutons, BorderLayout.SOUTH);
        stiffnessTablePanel.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("raideurs_pointe"))
        );

        pointStiffnessDefinedCheckBox = new JCheckBox();
        // Initialised from the variant so a reopened panel shows the stored state.
        pointStiffnessDefinedCheckBox.setSelected(variant.isPointStiffnessDefined());

        pointStiffnessDefinedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is written to the variant first and then read back for every visibility
                // call, so the three components and the model cannot disagree.
                variant.setPointStiffnessDefined(pointStiffnessDefinedCheckBox.isSelected());

                stiffnessTable.setVisible(variant.isPointStiffnessDefined());
                stiffnessScrollPane.setVisible(variant.isPointStiffnessDefined());
                stiffnessActionButtonPanel.setVisible(variant.isPointStiffnessDefined());

                // The revalidate lays out the newly shown or hidden parts; updateDataPanel then
                // resets the preferred size and revalidates again.
                revalidate();
                updateDataPanel();
                notifyInputPanel();
            }
        });

        // Label and checkbox share one row in two equal cells at the top of the stiffness section.
        JPanel pointStiffnessDefinedPanel = new JPanel(new GridLayout(1, 2));
        pointStiffnessDefinedPanel.add(new JLabel(Resource.getLabel("raideurs_specifiques_pointe_pieux")));
        pointStiffnessDefinedPanel.add(pointStiffnessDefinedCheckBox);
        stiffnessTablePanel.add(pointStiffnessDefinedPanel, BorderLayout.NORTH);

        // Add all the data panels to the main panel
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        // The pile section takes the center and the stiffness section sits under it, so the
        // stiffness section keeps its preferred height.
        jpIntermediaire.add(pileTablePanel, BorderLayout.CENTER);
        jpIntermediaire.add(stiffnessTablePanel, BorderLayout.SOUTH);

        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

        // The single child of the FlowLayout main panel.
        mainPanel.add(jpGlobal);
    }

    @Override
    public void clearSelections() {
        // Only the pile table's selection is cleared; the stiffness table has no selection link.
        pileTable.clearSelection();
    }


    /**
     * Retourne les différents types possibles de l'affichage graphique du module
     * Les nulls ne sont pas autorisés
     *
     * @return les types possibles d'affichage graphique du module
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        // A one-element sequence, so the 3D view is the only view offered.
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    /**
     * Doit renvoyer un ViewType de 'getViewTypes()'
     */
    @Override
    public ViewType getDefaultViewType() {
        // Matches the only entry returned by getViewTypes.
        return ViewType._3D_VIEW;
    }

    /**
     * Ne doit pas renvoyer null si le viewType est non-null.
     * Les clients ne sont pas censés utiliser cette méthode avec un viewType null.
     * Doit renvoyer une création toujours récente au lieu d'un champ stocké,
     * pour éviter les problèmes de référence quand c'est modifié.
     *
     * @param viewType un viewType valide
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // A new instance per call with X increasing to the right and Y decreasing downward,
        // labelled X and Y, and all-zero graphical bounds; the viewType and visibilityProvider
        // arguments do not affect the result.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0))
                .build();
    }

    /**
     * @param viewType un viewType valide
     */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // The same shared default specification for every view type.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Replaces the family editor, reapplies the stiffness panel's preferred size for the current
     * flag, and then refreshes labels and layout.
     */
    public void updateDataPanel() {
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor<Family>(getFamilyEditor()));
        if (variant.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000, 200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }
        updateAffichage();
    }

    private void updateAffichage() {
        // Uses the same leading-space form as the constructor.
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount());
        pileScrollPane.revalidate();
        stiffnessScrollPane.revalidate();
        // Revalidating both scroll panes and then the panel lets the table and section sizes
        // follow row additions, deletions and visibility changes.
        revalidate();
        repaint();
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Returns false at the first pile that breaks a rule; with no piles the loop is skipped
        // and the result is true.
        for (int i = 0; i < variant.getPileCount(); i++) {
            Pile pile = variant.getPile(i);
            // A pile head higher than the terrain reference elevation fails.
            if (pile.getCoordinates().getZ() > variant.getTerrain().getReferenceCotation()) {
                return false;
            }
            if (pile.getLength() <= 0) {
                return false;
            }
            // The tip elevation is Z minus length times the cosine of alpha, with alpha converted
            // from degrees; for Z = 0, length 10 and alpha 60 the tip is at 0 - 10 × 0.5 = -5,
            // which fails if the bottom elevation is -4, unless the terrain is empty.
            if ((pile.getCoordinates().getZ() - pile.getLength() * Math.cos(pile.getAlpha() * Math.PI / 180.0) < variant.getTerrain().getBottomCotation())
                    && (!variant.getTerrain().isEmpty())) {
                return false;
            }
            // Length and diameter must be strictly positive, while the stiffness and weight values
            // checked below only need to be zero or more.
            if (pile.getDiameter() <= 0) {
                return false;
            }
            if (pile.getEix() < 0) {
                return false;
            }
            if (pile.getEiy() < 0) {
                return false;
            }
            if (pile.getEs() < 0) {
                return false;
            }
            if (pile.getGamma() < 0) {
                return false;
            }
            // Point stiffness and damping values are checked only when the variant says they are
            // defined, so hidden negative values do not block validation.
            if (variant.isPointStiffnessDefined()) {
                if (pile.getKx() < 0) {
                    return false;
                }
                if (pile.getKy() < 0) {
                    return false;
                }
                if (pile.getCx() < 0) {
                    return false;
                }
                if (pile.getCy() < 0) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public String getErrorTooltip() {
        // A single fixed tooltip key, whichever rule failed.
        return Resource.getLabel("tip_groupie_onglet_pieux_plus");
    }

    @Override
    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // The print shot takes its visibilities and view type from the main frame's graphical
        // panel, not from this panel's own overrides.
        return new GroupieGraphicsPrintShot(variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * Retourne une liste <b>non null</b> de {@link FoxtaObjectVisibility}s correspondant aux FoxtaObject<?>
     * du module affichable dans le GraphicalPanel et qui doivent etre prises en compte
     * pour l'impression.
     *
     * @param viewType le type d'affichage, non-null
     * @return Une liste non-null des {@link FoxtaObjectVisibility} correspondant aux
     * FoxtaObject<?> du module
     */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Always returns the terrain and the piles group, both marked visible, whatever the view
        // type.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // No hover information is given for any point or view.
        return null;
    }

    /**
     * Slot 0 is null for "no family", followed by the variant's families in order; with two
     * families the array is [null, family 0, family 1].
     */
    private GUIFactory.PJComboBox<Family> getFamilyEditor() {
        // Le premier élément (null) correspond à "pas de famille"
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
     * The same null wording as the table renderer, so the combo list and the cells show "no
     * family" identically.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours and selection state; only the text is replaced
            // afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }

    /**
     * Shows the "no family" wording for pile rows without a family and the family's toString
     * otherwise.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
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
     * No configuration panel is given for any view type.
     */
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

}
