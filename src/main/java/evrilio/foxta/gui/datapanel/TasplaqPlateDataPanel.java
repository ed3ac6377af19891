/*
 * Shows and edits a Tasplaq variant's plate: an editable table of mechanical-characteristic zones,
 * with buttons to add, delete, modify and clear rows, a composite-section assistant, and two plate
 * wizards that create or regenerate groups of rows linked to a producible set by serial number.
 * The panel also tells the graphical view which view types, coordinate bounds, local transform and
 * object visibilities to use, each chosen from the plate mode. Table selection changes, table
 * model changes and the end of most actions recompute whether the "modify group" wizard button is
 * enabled. Model changes and the end of most actions also call notifyInputPanel. The data bank
 * from the last accepted wizard run sits in a static field shared by every instance, and each new
 * panel clears it.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.border.EtchedBorder;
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
import evrilio.foxta.gui.tablemodel.TasplaqPlateTableModel;
import evrilio.foxta.gui.wizard.CompositeSectionWizard;
import evrilio.foxta.gui.wizard.TasplaqPlateWizard;

/**
 * Extends AbstractDataPanel with the Tasplaq variant as the inherited variant field, and acts as
 * its own ActionListener for every button, so actionPerformed works out which button fired by
 * comparing the event source.
 */
public class TasplaqPlateDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener {
    /**
     * Row indices of this table are used directly as indices into
     * variant.getPlate().getCaracsMeca(...) throughout the class, so the code relies on table rows
     * and plate material zones sharing the same order.
     */
    private final DynamicXTable _table;

    /**
     * Supplies the add, delete, modify and delete-all buttons, whose public fields actionPerformed
     * compares against the event source.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;

    private final JButton jbAssistantCalcul;

    /**
     * Opens the plate wizard to create a new group of plate zones; it is enabled only while the
     * plate mode is usable in Tasplaq 3D.
     */
    private final JButton wizardButton;

    /**
     * Reopens the wizard for the group of the selected row. The listeners enable it when a row is
     * selected and that row's producible set serial is non-zero, which marks a row as
     * wizard-generated; updateDataPanel also requires Tasplaq 3D mode.
     */
    private final JButton wizardButton2;

    /**
     * Static, so every panel instance shares it; it holds the data bank of the last accepted
     * wizard run and prefills the next "new plates" wizard.
     */
    private static WizardDataBank wizardDataBank = null;

    public TasplaqPlateDataPanel(TasplaqVariant tasplaqVariant) {
        super(Resource.getLabel("panel_data_caracs_plaque"), tasplaqVariant);
        // each new panel starts without a remembered wizard state
        wizardDataBank = null;

        // The table model is built on the same variant, so edits in the table act directly on the
        // plate's zones.
        TasplaqPlateTableModel tptm = new TasplaqPlateTableModel(variant);

        _table = new DynamicXTable(tptm);
        // Forwards table row selection through the bridge to the variant's plate zone, which this
        // override names as the selectable container.
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            public SelectableContainer getSelectableContainer() {
                return variant.getPlateZone();
            }
        });
        // Keeps wizardButton2 in step with the selection; any exception while reading the selected
        // zone, such as a row index beyond the plate's zones, just disables the button.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled((_table.getSelectedRow() > -1) && (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0L));
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Data changes can delete the selected row or change its serial, so the button state is
        // recomputed here as well, and then notifyInputPanel passes the edit on.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                try {
                    wizardButton2.setEnabled((_table.getSelectedRow() > -1) && (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0L));
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }

                notifyInputPanel();
            }
        });

        // actionPerformed later reaches this scroll pane through _table.getParent().getParent(),
        // which relies on the table sitting inside the scroll pane's viewport exactly as built
        // here.
        JScrollPane jsp = new JScrollPane(_table);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        _table.setDefaultEditor(Integer.class, new SmartCellEditor());
        _table.setDefaultEditor(Double.class, new SmartCellEditor());

        _table.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        // Double cells use a renderer that receives the table model, so number formatting can
        // follow the column.
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));

        JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(jsp, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("caracteristiques_mecaniques_plaque")));

        JPanel jpMilieu = new JPanel();

        JPanel jpAssistantSectionMixte = new JPanel(new GridLayout(1, 1));
        jbAssistantCalcul = GUIFactory.createButton(null, Images.ASSISTANT_SECTION_MIXTE.getIcon(0.25F), "tip_btn_assistant_calcul_section_mixte", GUIConstants.DIM_30_30);
        jbAssistantCalcul.addActionListener(this);
        jpAssistantSectionMixte.add(jbAssistantCalcul);
        jpAssistantSectionMixte.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jpMilieu.add(jpAssistantSectionMixte);

        JPanel jpBoutons = new JPanel(new BorderLayout());

        JPanel jpWest = new JPanel();
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES.getIcon(0.25F), "tip_assistant_plaques", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // Same rule as in updateDataPanel: creating plates through the wizard is only offered in
        // Tasplaq 3D mode.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES_MODIFIER.getIcon(0.25F), "tip_assistant_plaques_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected when the panel is built.
        wizardButton2.setEnabled(false);

        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);
        jpWest.add(wizardButtonPanel);

        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        // Connects the button panel to the table, with a label for the table.
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_caracs_meca"));

        jpBoutons.add(jpWest, BorderLayout.WEST);
        jpBoutons.add(jpMilieu, BorderLayout.CENTER);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
        // The button panel reports its clicks to this panel's actionPerformed.
        pnlAjoutSupp.setActionListener(this);

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(jpTable, BorderLayout.CENTER);
        jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);

        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        // The assembled layout (table above, buttons below) becomes the central area of the
        // inherited panel.
        addCentralPanel(jpGlobal);

    }

    @Override
    public void clearSelections() {
        _table.clearSelection();
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        List2<ViewType> list = new SmartList<>();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.LOCAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
        }

        return list;
    }

    @Override
    public ViewType getDefaultViewType() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) return ViewType.GLOBAL_FRONT_REAL_VIEW;
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        if (viewType.isFrontView()) {
            // The cast assumes the variant's automatic mesh is an Automatic2DMesh; its total X
            // length is used as the plate length.
            Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

            double plaqueLongueur = automaticMesh.getTotalXLength();
            // A zero length would make the ratio below divide by zero, so a fixed fallback length
            // is used.
            if (plaqueLongueur == 0.0) {
                plaqueLongueur = 13.33;
            }

            double maxHeight = 0.0;
            // Takes the largest EPAISSEUR_ZONE over the zones compiled for 2D from the plate's
            // material zones; this becomes the plate height in the front view.
            for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > maxHeight) {
                    maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            // With no zones, or only zero thickness, the height falls back to 1.0 so that xyRatio
            // stays non-zero, since every vertical coordinate below is divided by it.
            if (maxHeight == 0.0) {
                maxHeight = 1.0;
            }

            // scale between the horizontal and vertical axes of the front view
            final double xyRatio = 10.0 * maxHeight / plaqueLongueur;

            GraphicalBounds globalBounds;
            // Tasdisq plates start at X = 0. Other modes start at the plate's own X coordinate. In
            // both cases the vertical range runs from the terrain reference level up by the plate
            // height, scaled by the ratio.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(
                        0.0,
                        plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio
                );
            } else {
                globalBounds = new DefaultGraphicalBounds(
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getX() + plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio
                );
            }

            // External loads widen the bounds only when they are enabled and their group is
            // visible. Each load adds its X extent and a band of 3.33 scaled units above its
            // scaled Z.
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getZ() / xyRatio, (chargeHorizontale.getCoordinates().getZ() / xyRatio) + 3.33));
                }
            }

            // A concentrated load adds a zero-width column at its X position, shifted by the plate
            // X when the mode needs that translation. Vertically it pads the plate by
            // 3.33*length/5 on each side; length 20 gives 13.32 above and below.
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                                chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0
                        ));
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // Distributed loads use the same vertical padding as concentrated loads but span their
            // full minX to maxX range.
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = variant.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                                chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0
                        ));
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // Both axes increase, labelled X and Z. The ratio is passed along so the view can
            // apply the same vertical scaling used for the bounds.
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(globalBounds).setXYRatio(xyRatio).build();
        } else {
            Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

            Plate plaque = variant.getPlate();

            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0.0) {
                plaqueLongueur = 13.33;
            }

            GraphicalBounds globalBounds;
            // Tasdisq plates get a square box from -length to +length on both axes, centred on the
            // origin. Other modes get a box from the plate X over the plate length, with a fixed Y
            // range from -13.33 to 20.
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
                        20.0
                );
            }

            // In Tasdisq mode each external load enlarges the symmetric square to half-size X +
            // xLength on both axes. Otherwise it adds its X extent over the same fixed Y range.
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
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
                                20.0
                        ));
                    }
                }
            }
            // Local views shift the bounds left by the plate X, so the plate starts at 0. For
            // example, plate X 5 and bounds 5..25 become 0..20. The bridge exposes the bounds as a
            // Shape so that AffineTransform can move them.
            if (viewType.isLocal()) {
                globalBounds = new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(new BoundsShapeBridge(globalBounds)).getBounds2D());
            }

            // No xyRatio is set for the top view, and the vertical axis is labelled Y instead of
            // Z.
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(globalBounds).build();
        }
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(
                        variant.getPlate().getOrientation(),
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getY()
                );
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            return new DefaultLocalTransformSpecification(
                    0.0,
                    variant.getPlate().getCoordinates().getX(),
                    0.0
            );
        } else {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    @Override
    public void updateDataPanel() {
        // Refreshes both wizard buttons after outside changes. The && chain stops before
        // getCaracsMeca unless the mode is 3D and a row is selected.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(
                (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) &&
                        (_table.getSelectedRow() > -1) &&
                        (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0L)
        );
    }

    @Override
    public boolean isCorrectlyFilled() {
        if (variant.getPlate().getNbZonesMateriau() <= 0) {
            return false;
        }
        // Tasplaq 2D zones are not checked on minY; that is the only difference between the two
        // loops.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++) {
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.EPAISSEUR_ZONE) <= 0.0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.MODULE_ZONE) <= 0.0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) < 0.0 || variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) >= 0.5) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinX() < 0.0) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++) {
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.EPAISSEUR_ZONE) <= 0.0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.MODULE_ZONE) <= 0.0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) < 0.0 || variant.getPlate().getCaracsMeca(i).get(ZoneValue.ValueType.NU_ZONE) >= 0.5) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinX() < 0.0) {
                    return false;
                }
                if (variant.getPlate().getCaracsMeca(i).getMinY() < 0.0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_plaque");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source == pnlAjoutSupp.addButton) {
            _table.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            // Delete does nothing when no row is selected.
            if (_table.getSelectedRow() > -1) {

                String[] options = {Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler")};

                int res;
                // Only rows belonging to a wizard group (non-zero serial) bring up the dialog.
                // Option index 0 deletes the whole group, 1 deletes just the selected row, and
                // Cancel (2) or closing the dialog (-1) matches neither branch and deletes
                // nothing. Rows without a group go straight to 1.
                if (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0L) {
                    res = JOptionPane.showOptionDialog(
                            MainFrame.getMainFrame(),
                            Resource.getLabel("suppression_question"),
                            Resource.getLabel("suppression"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]
                    );
                } else {
                    res = 1;
                }

                if (res == 1) {
                    // A single row is removed through the table model, so the model's listeners
                    // fire.
                    _table.getDirectTableModel().removeRow(_table.getSelectedRow());
                } else if (res == 0) {
                    // Group deletion removes every zone sharing the serial, working from the last
                    // index down so that each removal only shifts zones that have already been
                    // checked.
                    long serialToKill = variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial();
                    for (int i = variant.getPlate().getNbZonesMateriau() - 1; i >= 0; i--) {
                        if (variant.getPlate().getCaracsMeca(i).getProducibleSetSerial() == serialToKill) {
                            variant.getPlate().removeCaracsMeca(i);
                        }
                    }
                }

            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // Opens the advanced editor on the table, with this panel as its callback.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            _table.getDirectTableModel().removeAllRows();
        } else if (source == jbAssistantCalcul) {
            // Starts the composite-section assistant with this panel and the current row count.
            new CompositeSectionWizard(this, _table.getRowCount());
        }
        // A separate if, not an else-if of the chain above; each source still matches at most one
        // branch.
        if (source == wizardButton) {
            TasplaqPlateWizard wizard = new TasplaqPlateWizard();
            // A remembered bank prefills the new wizard. If the bank is rejected as invalid, the
            // wizard just opens without the prefill.
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException e) {
                }
            }
            wizard.setVisible(true);

            // The result is read as soon as setVisible(true) returns.
            TasplaqPlateWizard.WizardResult wizardResult = wizard.getWizardResult();
            // On any outcome other than DO_NOTHING, the returned bank is remembered, wrapped in a
            // new producible set registered on the plate, and every returned zone is tagged with
            // that set's serial and appended to the plate.
            if (wizardResult.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
                variant.getPlate().addProducibleSet(producibleSet);
                ZoneValue[] plates = wizardResult.getPlates();
                for (int i = 0; i < plates.length; i++) {
                    plates[i].setProducibleSetSerial(producibleSet.getSerial());
                    variant.getPlate().addCaracsMeca(plates[i]);
                }
            }
        } else if (source == wizardButton2) {
            int selectedRow = _table.getSelectedRow();
            // Checks the selection again at click time, because it may have gone out of range or
            // lost its group since the button was enabled; in that case the button is disabled and
            // nothing else happens.
            if ((selectedRow < 0) || (selectedRow >= variant.getPlate().getNbZonesMateriau()) || (variant.getPlate().getCaracsMeca(selectedRow).getProducibleSetSerial() == 0L)) {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }
            // Finds the group's producible set by the selected row's serial.
            ProducibleSet oldProducibleSet = variant.getPlate().getProducibleSet(variant.getPlate().getCaracsMeca(selectedRow).getProducibleSetSerial());
            TasplaqPlateWizard.WizardResult wizardResult;
            // The wizard receives the set's index and is prefilled from the set's own bank. If
            // that bank is invalid, a wizard with the same index opens without the prefill.
            try {
                int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqPlateWizard wizard = new TasplaqPlateWizard(producibleSetIndex);
                wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            } catch (WizardDataBank.InvalidDataBankException e) {
                int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqPlateWizard wizard = new TasplaqPlateWizard(producibleSetIndex);
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }
            // An accepted result replaces the group in place. The static bank is updated too, so
            // it also prefills the next "new plates" wizard.
            if (wizardResult.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);
                // Records the index of the first row of the old group and the index of every row
                // in it, clearing each row's serial on the way.
                int firstIndexOfProduciblePlate = -1;
                List2<Integer> indicesList = new SmartList<>();
                for (int i = 0; i < variant.getPlate().getNbZonesMateriau(); i++) {
                    ZoneValue zoneValue = variant.getPlate().getCaracsMeca(i);
                    if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                        if (firstIndexOfProduciblePlate == -1) {
                            firstIndexOfProduciblePlate = i;
                        }
                        zoneValue.setProducibleSetSerial(0L);
                        indicesList.add(new Integer(i));
                    }
                }
                // Removes from the highest recorded index down, so earlier removals do not shift
                // indices still waiting to be removed.
                for (int i = indicesList.size() - 1; i >= 0; i--) {
                    variant.getPlate().removeCaracsMeca(indicesList.get(i));
                }
                // Replaces the old set with the new one on the plate before the new zones are
                // tagged with the new serial.
                variant.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                ZoneValue[] plates = wizardResult.getPlates();
                for (int i = 0; i < plates.length; i++) {
                    plates[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    // Inserts at consecutive indices from the group's first row. For example, old
                    // rows 2, 3, 4 and two new plates give removals at 4, 3, 2 and inserts at 2
                    // and 3, so rows that were below the group move up by one.
                    variant.getPlate().addCaracsMecaAtIndex(plates[i], firstIndexOfProduciblePlate++);
                }
            }
        }
        try {
            // Any of the branches above may have removed the selected row or changed its serial,
            // so the button is recomputed with the same exception fallback the listeners use.
            wizardButton2.setEnabled((_table.getSelectedRow() > -1) && (variant.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0L));
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }
        // Group edits go straight to the plate rather than through the table model, so the scroll
        // pane is revalidated here to follow the new row count.
        JScrollPane jsp = (JScrollPane) (_table.getParent().getParent());
        jsp.revalidate();
        notifyInputPanel();
        repaint();

    }

    /**
     * Appends a default row and fills Young's modulus, Poisson ratio and height. These go into
     * columns 5, 6 and 7 in Tasplaq 3D mode and into columns 3, 4 and 5 otherwise. It returns the
     * row count after the addition, which is the 1-based number of the new row: a table with 2
     * rows fills row index 2 and returns 3.
     */
    public int createNewRowFromAssistant(CompositeSectionWizard ref, double young, double poisson, double hauteur) {
        _table.getDirectTableModel().addDefaultRow();
        int lig = _table.getRowCount() - 1;

        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(young, lig, 5);
            _table.getDirectTableModel().setValueAt(poisson, lig, 6);
            _table.getDirectTableModel().setValueAt(hauteur, lig, 7);
        } else {
            _table.getDirectTableModel().setValueAt(young, lig, 3);
            _table.getDirectTableModel().setValueAt(poisson, lig, 4);
            _table.getDirectTableModel().setValueAt(hauteur, lig, 5);
        }

        return _table.getRowCount();
    }

    /**
     * Writes the same three values into an existing row at the same mode-dependent columns as
     * createNewRowFromAssistant; indexLigne is a 0-based model row and is not checked here.
     */
    public void modifyRowFromAssistant(CompositeSectionWizard ref, int indexLigne, double young, double poisson, double hauteur) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(young, indexLigne, 5);
            _table.getDirectTableModel().setValueAt(poisson, indexLigne, 6);
            _table.getDirectTableModel().setValueAt(hauteur, indexLigne, 7);
        } else {
            _table.getDirectTableModel().setValueAt(young, indexLigne, 3);
            _table.getDirectTableModel().setValueAt(poisson, indexLigne, 4);
            _table.getDirectTableModel().setValueAt(hauteur, indexLigne, 5);
        }
    }

    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        List2<FoxtaObjectVisibility> list = new SmartList<>();
        if (variant.isExternalLoadsEnabled()) {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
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
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }
        return list;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }
}
