/*
 * Builds the data panel where a Tasplaq variant's disabled zones are listed, edited and generated,
 * and gives the graphical panel the view types, bounds, transforms and object visibilities for
 * this tab. A table over the plate's disabled zones is wired to the ARMIE button panel and to two
 * wizard buttons. Their events all go to actionPerformed, which edits the plate and then refreshes
 * the modify-wizard button, the scroll pane, the input panel and the repaint. Rows made by the
 * wizard carry the serial of a ProducibleSet registered on the plate, so a group can be deleted or
 * regenerated as a whole, and this class treats serial 0 as a row outside any group. The last
 * wizard data bank sits in a static field shared by all instances and is cleared whenever a panel
 * is built.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqDisablingTableModel;
import evrilio.foxta.gui.wizard.TasplaqDisablingWizard;

/**
 * Classe de DataPanel d'élements désactivés pour Tasplaq.
 */
public class TasplaqDisablingDataPanel  extends AbstractDataPanel<TasplaqVariant> implements ActionListener {
    /**
     * Table of the plate's disabled zones. actionPerformed reaches its scroll pane through its
     * parents, so it must stay the view of the JScrollPane made in the constructor.
     */
    private final DynamicXTable _table;
    /**
     * Add, delete, modify and delete-all buttons; actionPerformed tells them apart by comparing
     * the event source with this panel's public button fields.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * wizardButton opens the wizard for a new group of disablings. wizardButton2 reopens it on the
     * group of the selected row and is enabled only while that row has a nonzero producible-set
     * serial.
     */
    private final JButton wizardButton, wizardButton2;

    /**
     * Data bank from the last wizard run, used to prefill the next new-group wizard. Being static,
     * it is shared by every panel instance, and each constructor call resets it to null.
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * Constructeur.
     *
     * @param tasplaqVariant variante Tasplaq
     */
    public TasplaqDisablingDataPanel(TasplaqVariant tasplaqVariant) {
        super(Resource.getLabel("panel_data_desactivation_elts"), tasplaqVariant);
        // Resetting here means a newly built panel never prefills the wizard with entries made in
        // an earlier one.
        wizardDataBank = null;

        // Table des désactivations
        TasplaqDisablingTableModel tasplaqDisablingTableModel = new TasplaqDisablingTableModel(variant);
        // The table model is built on the variant, and the Double renderer set below reuses the
        // same model instance.
        _table = new DynamicXTable(tasplaqDisablingTableModel);
        // The bridge is given the variant's disabling zone as its selectable container, so
        // selection in the table is tied to that zone.
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return variant.getDisablingZone();
            }
        });

        // Keeps the modify-wizard button in step with the selection: it is enabled only for a
        // selected row whose zone has a nonzero producible-set serial. Any exception while reading
        // the row, such as a selection index past the plate's zone count, just disables the
        // button.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }
        });

        // Rows added, removed or edited can move or drop the selected zone, so the same button
        // rule is checked again, and notifyInputPanel then reports the change to the input panel.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                try {
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }

                notifyInputPanel();
            }
        });


        JScrollPane jsp = new JScrollPane(_table);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // String, Double and Integer cells are all edited by SmartCellEditor, with a separate
        // instance for each column class.
        _table.setDefaultEditor(String.class, new SmartCellEditor());
        _table.setDefaultEditor(Double.class, new SmartCellEditor());
        _table.setDefaultEditor(Integer.class, new SmartCellEditor());

        // Quelques renderers spécifiques
        _table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        // Double cells go through a renderer built from the table model, so their formatting can
        // depend on the column and not only on the type.
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tasplaqDisablingTableModel));


        JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(jsp, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("desactivation_elements")));

        JPanel jpBoutons = new JPanel(new BorderLayout());
        JPanel jpWest = new JPanel();

        // The new-group wizard is enabled only for plate modes usable in 3D; updateDataPanel
        // applies this rule again when the panel is refreshed.
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS.getIcon(0.25f), "tip_assistant_desactivations", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS_MODIFIER.getIcon(0.25f), "tip_assistant_desactivations_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // No row is selected when the panel is built; the listeners above and actionPerformed
        // enable the button later.
        wizardButton2.setEnabled(false); // toujours false au début !

        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);

        jpWest.add(wizardButtonPanel);

        // The button panel is bound to the table; its button events come back to actionPerformed
        // through the setActionListener call below.
        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_desactivation"));

        jpBoutons.add(jpWest, BorderLayout.WEST);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);

        pnlAjoutSupp.setActionListener(this);

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(jpTable, BorderLayout.CENTER);
        jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);

        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

        // The assembled panel, with the table above and the buttons below, is handed to the parent
        // class as the central content.
        addCentralPanel(jpGlobal);
    }

    /** @inheritDoc */
    @Override
    public void clearSelections() {
        // Only the table selection is cleared; the selection listener then sees no selected row
        // and disables the modify-wizard button.
        _table.clearSelection();
    }

    /** @inheritDoc */
    public boolean isCorrectlyFilled() {
        // Tests différents suivant Plaque 2D ou pas
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            // Tous les XStart doivent être positifs ou nuls :
            for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                // In a plate mode usable in 2D only the start X of each disabled zone is checked,
                // and one negative value, for example a getMinX() of -0.5, fails the whole tab.
                // With no disabled zones neither loop runs and the tab counts as filled.
                if (variant.getPlate().getZonesDesactivees(i).getMinX() < 0) {
                    return false;
                }
            }
        } else {
            // Tous les XStart et YStart doivent être positifs ou nuls :
            for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                if (variant.getPlate().getZonesDesactivees(i).getMinX() < 0) {
                    return false;
                }
                // In the other modes the start Y must also be zero or more, so a zone at X 2, Y -1
                // fails here even though it passed the X check.
                if (variant.getPlate().getZonesDesactivees(i).getMinY() < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** @inheritDoc */
    @Override
    public String getErrorTooltip() {
        // The same label is returned whichever zone failed the check.
        return Resource.getLabel("tip_tasplaq_onglet_desactivation");
    }

    /** @inheritDoc */
    @Override
    public Sequence<ViewType> getViewTypes() {
        // Views are chosen by plate mode, tested in order. A mode usable in Tasdisq gets the
        // global top and front views, a mode usable in Tasplan also gets the local top view
        // between them, and any other mode gets only the global top view. Because the Tasdisq test
        // comes first, a mode that passes both tests gets no local view.
        List2<ViewType> list = new SmartList<ViewType>();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        }
        else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.LOCAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        }
        else {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
        }
        return list;
    }

    /** @inheritDoc */
    @Override
    public ViewType getDefaultViewType() {
        // The front view is the default for plate modes usable in 2D; every other mode opens on
        // the global top view.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        }
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }

    /** @inheritDoc */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // Vue de face
        if (viewType.isFrontView()) {
            // Front view: the bounds cover the plate length horizontally and its thickness
            // vertically, then grow to take in each visible load group. Every vertical coordinate
            // is divided by xyRatio before it enters the bounds.
            Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

            // Longueur de la plaque
            double plaqueLongueur = automaticMesh.getTotalXLength();

            // A zero mesh length falls back to 13.33, so the bounds keep a width and the division
            // in xyRatio stays defined.
            if (plaqueLongueur == 0) {
                plaqueLongueur = 13.33;
            }

            // Recherche de l'épaisseur de la plaque :
            double maxHeight = 0;
            // Finds the largest EPAISSEUR_ZONE among the material zones compiled for 2D, with each
            // value read with 1.0 as the second argument of get.
            for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > maxHeight) {
                    maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            // With no material zones, or only zero thicknesses, the height becomes 1, which keeps
            // xyRatio nonzero for the divisions below.
            if (maxHeight == 0) {
                maxHeight = 1;
            }

            // Example: a thickness of 0.5 and a length of 20 give 10 × 0.5 / 20 = 0.25, so each Z
            // value is divided by 0.25, that is multiplied by 4.
            double xyRatio = 10 * maxHeight / plaqueLongueur;

            GraphicalBounds globalBounds;
            // Tasdisq modes start the horizontal range at 0, and other modes start it at the
            // plate's X. Vertically both run from the terrain reference level to that level plus
            // the thickness, each divided by the ratio: a reference of 2, a thickness of 0.5 and a
            // ratio of 0.25 give 8 to 10.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(
                        0,
                        plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio
                );
            }
            else {
                globalBounds = new DefaultGraphicalBounds(
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getX() + plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio
                );
            }

            // Charges externes
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                // Runs only when external loads are enabled and their group is visible. Each load
                // widens the bounds from its X to its X plus its length, and vertically from its
                // scaled Z to 3.33 above that.
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);

                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                            chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getZ() / xyRatio,
                            chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33
                    ));
                }
            }

            // Charges ponctuelles
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                // Each node load adds a zero-width box at its start X, shifted by the plate X when
                // the mode needs X translation. Vertically it spans the scaled plate range widened
                // by 3.33 × length / 5 on both sides; a length of 20 gives a margin of 13.32. The
                // range here starts from the plate's Z, not from the terrain reference.
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);

                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                                chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0
                        ));
                    } catch (IndexOutOfBoundsException e) {
                        // We skip the node loads without X start or X end
                    }
                }
            }

            // Charges réparties
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                // Distributed loads get the same vertical margin and the same optional shift by
                // the plate X, but they cover their whole X range from getMinX to getMaxX.
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = variant.getPlate().getChargementsRepartis(i);

                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                                chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0
                        ));
                    } catch (IndexOutOfBoundsException e) {
                        // We skip the distributed loads without X start or X end
                    }
                }
            }

            // The front view labels its axes X and Z, both increasing, and passes xyRatio together
            // with the bounds; the top views below set no ratio.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(globalBounds)
                    .setXYRatio(xyRatio)
                    .build();
        }

        // Vue de dessus ou de dessus locale
        Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
        // The top and local top views reuse the front view's mesh length and its 13.33 fallback.
        Plate plaque = variant.getPlate();

        // Longueur de la plaque
        double plaqueLongueur = automaticMesh.getTotalXLength();

        if(plaqueLongueur == 0) {
            plaqueLongueur = 13.33;
        }

        GraphicalBounds globalBounds;
        // Tasdisq modes get a square centred on the origin, from -L to L on both axes, for example
        // -20 to 20 for a length of 20. Other modes span the plate's X to X plus L, with a fixed
        // range of -13.33 to 20 in Y.
        if (plaque.getPlateMode().isUsableInTasdisq()) {
            globalBounds = new DefaultGraphicalBounds(
                    -plaqueLongueur,
                    plaqueLongueur,
                    -plaqueLongueur,
                    plaqueLongueur
            );
        } else {
            globalBounds = new DefaultGraphicalBounds(
                    plaque.getCoordinates().getX(),
                    plaque.getCoordinates().getX() + plaqueLongueur,
                    -13.33,
                    20
            );
        }

        // Charges externes
        if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
            // In Tasdisq modes each external load adds a square centred on the origin whose
            // half-side is its X plus its length, so a load at X 25 with length 5 stretches the
            // bounds to -30..30. In other modes it adds its X range with the same fixed Y range as
            // the plate.
            for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);

                if (plaque.getPlateMode().isUsableInTasdisq()) {
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                            -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()
                    ));
                } else {
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                            chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            -13.33,
                            20
                    ));
                }
            }
        }

        // For the local top view the finished bounds are wrapped as a shape, shifted left by the
        // plate X and turned back into bounds. With a plate X of 5, a range of 5..25 becomes
        // 0..20, and Y is unchanged.
        if (viewType.isLocal()) {
            globalBounds = new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(new BoundsShapeBridge(globalBounds)).getBounds2D());
        }

        // The top views label their axes X and Y and set no XY ratio.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(globalBounds)
                .build();
    }

    /** @inheritDoc */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // Only a Tasplaq mode without symmetry gets a transform built from the plate orientation
        // and its X and Y position. Other Tasplaq modes, Tasdisq modes and unmatched modes get the
        // default specification. The Tasplaq test runs first, so a mode also usable in another
        // module is decided there.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(
                        variant.getPlate().getOrientation(),
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getY()
                );
            }
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            // Tasplan modes pass 0 where the case above passes the orientation, and they offset by
            // the plate X alone, the same X shift applied to the local top view bounds.
            return new DefaultLocalTransformSpecification(0, variant.getPlate().getCoordinates().getX(), 0);
        }
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Méthode réagissant aux modifications faites sur le composant.
     *
     * @param evt evenement
     */
    public void actionPerformed(ActionEvent evt) {
        // Button-panel actions are tested first; the wizard buttons are tested in a separate if.
        // Every path ends with the shared refresh at the bottom, except the early return in the
        // modify-wizard guard.
        Object source = evt.getSource();
        if (source == pnlAjoutSupp.addButton) {
            // Activation d'une nouvelle ligne dans la table (variant modifiée automatiquement)
            _table.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            // Suppression de la ligne sélectionnée avec popup de la ligne
            if (_table.getSelectedRow() > -1) {
                int res;
                // The three labels match the index that showOptionDialog returns. 0 (YES_OPTION)
                // deletes the whole group, 1 (NO_OPTION) deletes only the selected row, and 2 or a
                // closed dialog (-1) deletes nothing.
                String[] options = {Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler")};

                // The question is asked only for rows that belong to a group; an ungrouped row
                // with serial 0 goes straight to the single-row deletion.
                if (variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0) {
                    res = JOptionPane.showOptionDialog(
                            MainFrame.getMainFrame(),
                            Resource.getLabel("suppression_question"),
                            Resource.getLabel("suppression"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]
                    );
                } else {
                    res = JOptionPane.NO_OPTION;
                }

                if (res == JOptionPane.NO_OPTION) {
                    _table.getDirectTableModel().removeRow(_table.getSelectedRow()); // Suppression de l'unité
                } else if (res == JOptionPane.YES_OPTION) {
                    // Deletes every zone that shares the selected row's serial. The loop walks
                    // from the last index down, so a removal never shifts a zone not yet visited:
                    // with serials [7, 0, 7], indices 2 and then 0 are removed and the ungrouped
                    // row remains.
                    long serialToKill = variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial();
                    for (int i = variant.getPlate().getNbZonesDesactivees() - 1; i >= 0; i--) {
                        if (variant.getPlate().getZonesDesactivees(i).getProducibleSetSerial() == serialToKill) {
                            variant.getPlate().removeZonesDesactivees(i);
                        }
                    }
                }
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // Edition d'une plage de désactivations
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        } else if(source == pnlAjoutSupp.deleteAllButton){
            // Removes every row through the table model, grouped or not.
            _table.getDirectTableModel().removeAllRows();
        }

        if (source == wizardButton) {
            // Opens the new-group wizard, prefilled from the static data bank when one exists. If
            // restoreFromDataBank rejects the bank as invalid, the exception is ignored and the
            // wizard opens without it.
            TasplaqDisablingWizard wizard = new TasplaqDisablingWizard();

            if(wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException ignored) {}
            }

            wizard.setVisible(true);

            // The result is read as soon as setVisible returns.
            TasplaqDisablingWizard.WizardResult wizardResult = wizard.getWizardResult();

            // For any import type other than DO_NOTHING, the bank is kept for the next run and
            // wrapped in a new ProducibleSet registered on the plate. Each generated disabling is
            // stamped with that set's serial before it is appended, so the new rows form one group
            // for deletion and modification.
            if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
                variant.getPlate().addProducibleSet(producibleSet);

                ZoneValue[] disablings = wizardResult.getDisablings();
                for(int i=0;i<disablings.length;i++) {
                    disablings[i].setProducibleSetSerial(producibleSet.getSerial());
                    variant.getPlate().addZonesDesactivees(disablings[i]);
                }
            }
        } else if (source == wizardButton2) {
            // Protects against a button left enabled: no selection, an index past the zone count,
            // or an ungrouped row disables the button and returns without the shared refresh.
            int selectedRow = _table.getSelectedRow();

            if (selectedRow < 0 || selectedRow >= variant.getPlate().getNbZonesDesactivees() || variant.getPlate().getZonesDesactivees(selectedRow).getProducibleSetSerial() == 0) {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }

            // The group's set is found from the selected row's serial, and the set's index on the
            // plate is passed to the wizard constructor.
            ProducibleSet oldProducibleSet = variant.getPlate().getProducibleSet(variant.getPlate().getZonesDesactivees(selectedRow).getProducibleSetSerial());

            TasplaqDisablingWizard wizard;
            TasplaqDisablingWizard.WizardResult wizardResult;
            // The wizard is first restored from the set's own data bank. restoreFromDataBank runs
            // before setVisible, so if it throws, that wizard is never shown and a new one with
            // the same index is built and shown without restoring; either way only one wizard
            // appears.
            try {
                int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);

                wizard = new TasplaqDisablingWizard(producibleSetIndex);
                wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }
            catch (WizardDataBank.InvalidDataBankException e) {
                int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);

                wizard = new TasplaqDisablingWizard(producibleSetIndex);
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }

            if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                // Also overwrites the static bank, so the next new-group wizard starts from the
                // entries of this edit.
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);

                // Supression de tous les anciens
                int firstIndexOfProduciblePlate = -1;
                // Collects every row of the old group, remembering the first index and setting
                // each serial to 0 during the scan. The rows are then removed from the highest
                // stored index down, so the stored indices stay valid while removing.
                List2<Integer> indicesList = new SmartList<Integer>();
                for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
                    ZoneValue zoneValue = variant.getPlate().getZonesDesactivees(i);
                    if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                        if (firstIndexOfProduciblePlate == -1) {
                            firstIndexOfProduciblePlate = i;
                        }
                        zoneValue.setProducibleSetSerial(0);
                        indicesList.add(new Integer(i));
                    }
                }
                for (int i = indicesList.size() - 1; i >= 0; i--) {
                    variant.getPlate().removeZonesDesactivees(indicesList.get(i));
                }

                // Remplacement du ProducibleSet et ajout des nouveaux
                variant.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);

                // The new disablings are inserted one after another from the old group's first
                // index, so the group keeps its place. If the old group held rows 1 and 3 of five
                // and the wizard returns three zones, they end up at rows 1, 2 and 3.
                ZoneValue[] disablings = wizardResult.getDisablings();
                for (int i = 0; i < disablings.length; i++) {
                    disablings[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    variant.getPlate().addZonesDesactiveesAtIndex(disablings[i], firstIndexOfProduciblePlate++);
                }
            }
        }

        try {
            // Rows may have been added, removed or moved above, so the listeners' rule for the
            // modify-wizard button is applied again, with any exception disabling it.
            wizardButton2.setEnabled(_table.getSelectedRow() > -1 && variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }

        // The table's parent is the scroll pane's viewport and the viewport's parent is the scroll
        // pane itself. Revalidating the pane lets its scroll bars follow a changed row count.
        JScrollPane jsp = (JScrollPane) _table.getParent().getParent();
        jsp.revalidate();

        // The input panel is told of the change before the panel repaints.
        notifyInputPanel();

        repaint();
    }

    /** @inheritDoc */
    @Override
    public void updateDataPanel() {
        // Both wizard buttons need a plate mode usable in 3D. The modify button also needs a
        // selected row whose zone has a nonzero serial.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && _table.getSelectedRow() > -1 && variant.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
    }

    /** @inheritDoc */
    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        // The print shot takes the main frame's current object visibilities and view type, so it
        // matches the state of the graphical panel at that moment.
        return new TasplaqGraphicsPrintShot(
                variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType()
        );
    }

    /** @inheritDoc */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Eight lists are possible, chosen by three tests. Each one starts with the visible plate
        // zone, lists the distributed and concentrated load zones as hidden, keeps the disabling
        // zone visible and ends with the hidden plate.
        List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        // The external loads group is added, hidden, just before the plate, and only in this
        // branch where external loads are enabled.
        if (variant.isExternalLoadsEnabled()) {
            // The plasticized and unstuck node zones are added, hidden, only when isAvancesActive
            // and isDecollementPlastificationManuel are both true.
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                // Plate modes usable in 3D also list the hidden horizontal and vertical lineic
                // load groups after the concentrated load zone.
                if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
                else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            // Same choices as above, but the external loads group is never listed because external
            // loads are disabled in this branch.
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }
        return list;
    }

    /** @inheritDoc */
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // This tab gives no hover information and returns null for every point and view.
        return null;
    }

    /** @inheritDoc */
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        // No configuration panel is given for any view type.
        return null;
    }
}
