/*
 * Shows and edits the distributed loads of a Tasplaq variant's plate as a table, with add, delete,
 * edit and delete-all buttons and two wizard buttons. The first wizard button generates a new
 * group of loads tied to a new producible set; the second regenerates the group that the selected
 * load belongs to. Selection and table-model events keep the second wizard button enabled only
 * while the selected row's load carries a non-zero producible set serial. The panel also gives the
 * graphical view its view types, coordinate bounds, local transform and object visibility list,
 * each chosen from the plate mode. After every button action, actionPerformed recomputes that
 * button state, revalidates the table's scroll pane, calls notifyInputPanel and repaints.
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
import evrilio.foxta.gui.tablemodel.TasplaqDistributedLoadTableModel;
import evrilio.foxta.gui.wizard.TasplaqDistributedLoadWizard;

/**
 * Classe permettant à l'utilisateur de modifier les chargements répartis appliqués dans Tasplaq.
 */
public class TasplaqDistributedLoadDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener {

    /**
     * Table of the plate's distributed loads. Several methods use its selected row index directly
     * as an index into getChargementsRepartis, so the row order must match the plate's load order.
     */
    private final DynamicXTable _tableRepartis;
    /**
     * Holds the add, delete, modify and delete-all buttons; actionPerformed tells them apart by
     * comparing the event source with each button field.
     */
    private final ARMIEButtonsPanel pnlAjoutSuppRepartis;
    /**
     * Opens the wizard that creates a new load group. Its enabled state follows
     * isUsableInTasplaq3D of the plate mode, both here in the constructor and in updateDataPanel.
     */
    private final JButton wizardButton;
    /**
     * Reopens the wizard for the group of the selected load. It is enabled only when a row is
     * selected and that load's producible set serial is non-zero.
     */
    private final JButton wizardButton2;
    /**
     * Static, so it is shared by every instance of this panel. It holds the data bank of the last
     * wizard run whose result was not DO_NOTHING and is used to prefill the next new-group wizard.
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * Constructeur
     *
     * @param tasplaqVariant la variante de calcul à éditer
     */
    public TasplaqDistributedLoadDataPanel(TasplaqVariant tasplaqVariant) {
        // The variant passed here is the one the methods below read as variant.
        super(Resource.getLabel("panel_data_chargements"), tasplaqVariant);
        // Clearing the shared bank here means that creating any new panel drops the values
        // remembered from an earlier wizard run, including runs from another instance.
        wizardDataBank = null;

        TasplaqDistributedLoadTableModel tdltm = new TasplaqDistributedLoadTableModel(variant);
        _tableRepartis = new DynamicXTable(tdltm);
        // Forwards row selection through the bridge, with the variant's distributed load zone as
        // the selectable container.
        _tableRepartis.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableRepartis) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return variant.getDistributedLoadZone();
            }
        });
        // Recomputes the second wizard button on each selection change. Any exception during the
        // lookup, such as a selected row with no matching load, leaves the button disabled. Unlike
        // updateDataPanel, this check ignores the plate mode.
        _tableRepartis.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled((
                            (_tableRepartis.getSelectedRow() > -1) &&
                            (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
                    ));
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Runs the same enable check after each change to the table data, such as rows added or
        // removed, then calls notifyInputPanel.
        _tableRepartis.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                try {
                    wizardButton2.setEnabled((
                            (_tableRepartis.getSelectedRow() > -1) &&
                            (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
                    ));
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
                notifyInputPanel();
            }
        });

        // actionPerformed later reaches this scroll pane through the table's parent's parent (the
        // viewport, then the scroll pane). The table therefore has to stay wrapped directly in it.
        JScrollPane jspRepartis = new JScrollPane(_tableRepartis);
        jspRepartis.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspRepartis.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Configuration de l'affichage
        _tableRepartis.setDefaultEditor(String.class, new SmartCellEditor());
        // Each column class gets its own SmartCellEditor instance.
        _tableRepartis.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableRepartis.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableRepartis.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        // Double cells are rendered by ColumnedFormattedRenderer, which receives the table model,
        // while String and Integer cells use FoxtaRenderer with argument 0.
        _tableRepartis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdltm));
        _tableRepartis.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

        JPanel jpTableRepartis = new JPanel(new BorderLayout());
        jpTableRepartis.add(jspRepartis, BorderLayout.CENTER);
        jpTableRepartis.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("chargements_repartis"))
        );

        // Création des boutons spécifiques aux chargements répartis
        JPanel jpBoutonsRepartis = new JPanel(new BorderLayout());

        JPanel jpWest = new JPanel();
        // Icon scaled to a quarter of its size; the third argument is the tooltip key and the
        // button is 30 by 30.
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_REPARTIES.getIcon(0.25f), "tip_assistant_charges_reparties", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // Only Tasplaq 3D plate modes can use the new-group wizard.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_REPARTIES_MODIFIER.getIcon(0.25f), "tip_assistant_charges_reparties_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet. The selection listener turns it on
        // later.
        wizardButton2.setEnabled(false);
        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);
        jpWest.add(wizardButtonPanel);

        pnlAjoutSuppRepartis = new ARMIEButtonsPanel(0);
        // Links the button panel to the table, with the label of the table of distributed loads.
        pnlAjoutSuppRepartis.setTable(_tableRepartis, Resource.getLabel("table_chargements_repartis"));

        jpBoutonsRepartis.add(jpWest, BorderLayout.WEST);
        jpBoutonsRepartis.add(pnlAjoutSuppRepartis, BorderLayout.EAST);

        // Button clicks from this panel reach actionPerformed, where the source comparisons pick
        // the operation.
        pnlAjoutSuppRepartis.setActionListener(this);

        // Panneau spécifique aux charges réparties
        JPanel jpRepartis = new JPanel(new BorderLayout());
        jpRepartis.add(jpTableRepartis, BorderLayout.CENTER);
        jpRepartis.add(jpBoutonsRepartis, BorderLayout.SOUTH);

        // A two-row, one-column grid holding a single child, so the load panel fills the upper
        // cell and the lower cell stays empty.
        JPanel jpGlobal = new JPanel(new GridLayout(2, 1));
        jpGlobal.add(jpRepartis);
        addCentralPanel(jpGlobal);
    }

    /*
     ***************************************************************************
     * Méthodes héritées de AbstractDataPanel
     ***************************************************************************
     */

    public void clearSelections() {
        // Clearing the selection fires the selection listener, which then finds row -1 and
        // disables the second wizard button.
        _tableRepartis.clearSelection();
    }

    /**
     * Tasdisq is tested before Tasplan, so a mode usable in both gets the Tasdisq list: global top
     * and global front. Tasplan adds a local top view between those two. Every other mode gets
     * only the global top view.
     */
    public Sequence<ViewType> getViewTypes() {
        final List2<ViewType> list = new SmartList<ViewType>();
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

    /**
     * Returns false at the first invalid load and true when every load passes, including when
     * there are none. Every load must have MinX >= 0 and a non-zero load value or non-zero surface
     * stiffness. For example, a load with MinX 2, load 0 and stiffness 5 passes, but load 0 with
     * stiffness 0 fails.
     */
    public boolean isCorrectlyFilled() {
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0.) return false;
                double kz = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
                double charge = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_ZONE);
                if ((charge == 0.) && (kz == 0.)) return false;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            // In Tasplan the load is given by start and end values, so a load is rejected only if
            // both of those and the stiffness are all zero.
            for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0.) return false;
                double kz = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
                double chargeDeb = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE);
                double chargeFin = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_FIN_ZONE);
                if ((chargeDeb == 0.) && (chargeFin == 0.) && (kz == 0.)) return false;
            }
        } else {
            // Modes that are neither Tasdisq nor Tasplan also require MinY >= 0, because loads
            // there have a Y extent as well.
            for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0.) return false;
                if (variant.getPlate().getChargementsRepartis(i).getMinY() < 0.) return false;
                double charge = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_ZONE);
                double kz = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
                if ((charge == 0.) && (kz == 0.)) return false;
            }
        }
        return true;
    }

    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_charges_rep");
    }

    /**
     * Tasplaq 2D plates open on the front view; every other mode opens on the global top view.
     */
    public ViewType getDefaultViewType() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    /**
     * Builds the drawing bounds as a box around the plate, then grows it by union with each
     * visible group of loads. Front views scale vertical coordinates by xyRatio; top views use
     * fixed or square extents. In a local view the box is also shifted so the plate starts at X =
     * 0.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        if (viewType.isFrontView()) {
            // The cast requires the variant's automatic mesh to be an Automatic2DMesh; any other
            // mesh type throws ClassCastException.
            Automatic2DMesh automaticMesh = (Automatic2DMesh)variant.generateAutomaticMesh();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0.) {
                // An empty mesh length falls back to 1.333 × 10 = 13.33 so the ratio and margins
                // below stay finite.
                plaqueLongueur = 1.333 * 10.;
            }
            double maxHeight = 0.;
            // Finds the largest thickness among the compiled 2D material zones. With no zones,
            // maxHeight stays 0 and the next check turns it into 1.
            for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.) > maxHeight) {
                    maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.);
                }
            }
            // A zero height would make xyRatio zero and every division by it below infinite.
            if (maxHeight == 0.) maxHeight = 1.;
            // Vertical values are divided by this ratio to exaggerate them against the plate
            // length. For example, length 20 and height 0.5 give a ratio of 10 × 0.5 / 20 = 0.25,
            // so a height of 2 is drawn as 8.
            final double xyRatio = 10. * maxHeight / plaqueLongueur;
            GraphicalBounds globalBounds;
            // Tasdisq draws from X = 0, while other modes start at the plate's X. Vertically, the
            // box spans from the terrain reference level to that level plus maxHeight, both
            // scaled.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(0.,
                                                          plaqueLongueur,
                                                          variant.getTerrain().getReferenceCotation() / xyRatio,
                                                          (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            } else {
                globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(),
                                                          variant.getPlate().getCoordinates().getX() + plaqueLongueur,
                                                          variant.getTerrain().getReferenceCotation() / xyRatio,
                                                          (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            }
            // Charges horizontales
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                                                                           chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                                                           chargeHorizontale.getCoordinates().getZ() / xyRatio,
                                                                           chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33));
                }
            }
            // Chargements ponctuels
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.),
                                                                               chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.),
                                                                               variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.,
                                                                               (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.));
                    } catch (IndexOutOfBoundsException e) {
                        // Charge ignorée pour le calcul des bornes
                    }
                }
            }
            // Chargements répartis
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = variant.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.),
                                                                               chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.),
                                                                               variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.,
                                                                               (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.));
                    } catch (IndexOutOfBoundsException e) {
                        // Charge ignorée pour le calcul des bornes
                    }
                }
            }
            // The front view labels its vertical axis Z and passes xyRatio, so drawing code can
            // undo the vertical scaling.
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
        // Top view. The mesh length and its 13.33 fallback are computed again here, as in the
        // front branch.
        Automatic2DMesh automaticMesh = (Automatic2DMesh)variant.generateAutomaticMesh();
        Plate plaque = variant.getPlate();
        double plaqueLongueur = automaticMesh.getTotalXLength();
        if (plaqueLongueur == 0.) plaqueLongueur = 1.333 * 10.;
        GraphicalBounds globalBounds;
        // Tasdisq uses a square box centred on the origin with half-side equal to the length.
        // Other modes span the plate's X range horizontally and a fixed -13.33 to 20 vertically.
        if (plaque.getPlateMode().isUsableInTasdisq()) {
            globalBounds = new DefaultGraphicalBounds(-plaqueLongueur,
                                                      plaqueLongueur,
                                                      -plaqueLongueur,
                                                      plaqueLongueur);
        } else {
            globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(),
                                                      plaque.getCoordinates().getX() + plaqueLongueur,
                                                      -13.33,
                                                      20.);
        }
        // Charges horizontales
        if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
            for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                // In Tasdisq, an external load widens the centred square to half-side X + XLength;
                // a load at X 5 with length 3 gives a square from -8 to 8 on both axes.
                if (plaque.getPlateMode().isUsableInTasdisq()) {
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                                                           chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                                                           -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                                                           chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
                } else {
                    // Outside Tasdisq, an external load adds only its horizontal span, with the
                    // same fixed vertical range.
                    globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                                                                           chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                                                           -13.33,
                                                                           20.));
                }
            }
        }
        // En cas de vue locale, la bounding box est décalée de l'abscisse de la plaque.
        if (viewType.isLocal()) {
            globalBounds = new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0.)
                                                                     .createTransformedShape(new BoundsShapeBridge(globalBounds))
                                                                     .getBounds2D());
        }
        // No xyRatio is set for top views, and the vertical axis is labelled Y.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(globalBounds)
                .build();
    }

    /**
     * The Tasplaq test comes first, so Tasplaq modes never reach the Tasdisq or Tasplan branches.
     * Only Tasplaq without symmetry uses the plate's orientation and X, Y position. Tasplan uses a
     * zero orientation and shifts by the plate X only. Every other case returns the default
     * specification.
     */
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
                    0,
                    variant.getPlate().getCoordinates().getX(),
                    0
            );
        } else {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    /*
     ***************************************************************************
     * Méthodes publiques
     ***************************************************************************
     */

    /**
     * {@inheritDoc}
     */
    public void updateDataPanel() {
        // Unlike the table listeners, this check also requires a Tasplaq 3D mode and catches
        // nothing, so any exception from the load lookup reaches the caller.
        wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(
                (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) &&
                (_tableRepartis.getSelectedRow() > -1) &&
                (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
        );
    }

    /**
     * Prise en compte des événements intéressants sur le data panel.
     *
     * @param evt l'événement reçu.
     */
    public void actionPerformed(ActionEvent evt) {
        // The table-button chain and the wizard-button chain are separate if chains. Every source
        // that does not return early then reaches the common button and repaint steps at the end.
        final Object source = evt.getSource();
        // Gestion des opérations d'ajout, de suppression, de modification et de suppression totale de la table
        if (source == pnlAjoutSuppRepartis.addButton) {
            // The table model creates the default row; the model listener then updates the button
            // state and calls notifyInputPanel.
            _tableRepartis.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSuppRepartis.deleteButton) {
            // With no row selected, the delete button does nothing except the common steps at the
            // end.
            if (_tableRepartis.getSelectedRow() > -1) {
                String[] options = new String[]{
                    Resource.getLabel("tout_le_groupe"),
                    Resource.getLabel("juste_le_selectionne"),
                    Resource.getLabel("menu_annuler")
                };
                int res;
                // Only loads belonging to a group (non-zero serial) trigger the question.
                // showOptionDialog returns the index of the chosen option: 0 matches YES_OPTION
                // (whole group), 1 matches NO_OPTION (only this row), 2 matches CANCEL_OPTION. The
                // option order must therefore stay as it is. Closing the dialog returns -1, which
                // removes nothing.
                if (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0) {
                    res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(),
                                                       Resource.getLabel("suppression_question"),
                                                       Resource.getLabel("suppression"),
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE,
                                                       null,
                                                       options,
                                                       options[0]);
                } else {
                    // A load without a group is removed directly, as if "only the selected one"
                    // had been chosen.
                    res = JOptionPane.NO_OPTION;
                }
                if (res == JOptionPane.NO_OPTION) {
                    _tableRepartis.getDirectTableModel().removeRow(_tableRepartis.getSelectedRow());
                } else if (res == JOptionPane.YES_OPTION) {
                    // Removes every load with the selected load's serial, scanning from the end so
                    // that each removal does not shift indices still to be visited. With serials
                    // [7, 0, 7], index 2 is removed first, then index 0.
                    long serialToKill = variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial();
                    for (int i = variant.getPlate().getNbChargesReparties() - 1; i >= 0; i--) {
                        if (variant.getPlate().getChargementsRepartis(i).getProducibleSetSerial() == serialToKill) {
                            variant.getPlate().removeChargementReparti(i);
                        }
                    }
                }
            }
        } else if (source == pnlAjoutSuppRepartis.modifyButton) {
            // Opens the table editor on this table, with this panel passed as the third argument.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableRepartis, this);
        } else if (source == pnlAjoutSuppRepartis.deleteAllButton) {
            _tableRepartis.getDirectTableModel().removeAllRows();
        }

        // The wizard is prefilled from the shared bank when one exists. An invalid bank is ignored
        // and the wizard opens empty. The result is read as soon as setVisible returns.
        if (source == wizardButton) {
            // Création et affichage de l'assistant
            TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard();
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException e) {
                    // L'assistant s'ouvre alors sans données restaurées
                }
            }
            wizard.setVisible(true);
            final TasplaqDistributedLoadWizard.WizardResult wizardResult = wizard.getWizardResult();

            // Application du résultat à la plaque
            if (wizardResult.getDistributedLoadsImportType() != TasplaqDistributedLoadWizard.WizardResult.DistributedLoadsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                final ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
                variant.getPlate().addProducibleSet(producibleSet);
                final ZoneValue[] distributedLoads = wizardResult.getDistributedLoads();
                for (int i = 0; i < distributedLoads.length; i++) {
                    distributedLoads[i].setProducibleSetSerial(producibleSet.getSerial());
                    variant.getPlate().addChargementReparti(distributedLoads[i]);
                }
            }
        } else if (source == wizardButton2) {
            // On vérifie qu'une charge répartie a été sélectionnée
            int selectedRow = _tableRepartis.getSelectedRow();
            // Guards against no selection, a row index beyond the plate's load count, and a load
            // with no group. Any of these disables the button and returns before the common steps.
            if ((selectedRow < 0) ||
                (selectedRow >= variant.getPlate().getNbChargesReparties()) ||
                (variant.getPlate().getChargementsRepartis(selectedRow).getProducibleSetSerial() == 0)) {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }

            // Récupération de l'ensemble producible d'origine
            final ProducibleSet oldProducibleSet = variant.getPlate().getProducibleSet(variant.getPlate().getChargementsRepartis(selectedRow).getProducibleSetSerial());

            // Création et affichage de l'assistant
            TasplaqDistributedLoadWizard.WizardResult wizardResult;
            try {
                // The wizard receives the old set's position among the plate's producible sets and
                // is prefilled from that set's data bank.
                final int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(producibleSetIndex);
                wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            } catch (WizardDataBank.InvalidDataBankException e) {
                final int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(producibleSetIndex);
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }

            // Application du résultat à la plaque
            if (wizardResult.getDistributedLoadsImportType() != TasplaqDistributedLoadWizard.WizardResult.DistributedLoadsImportType.DO_NOTHING) {
                // The shared bank is overwritten here too, so the next new-group wizard starts
                // from this regenerated group's values.
                wizardDataBank = wizardResult.getDataBank();
                final ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);

                // Gestion des chargements répartis
                int firstIndexOfProduciblePlate = -1;
                List2<Integer> indicesList = new SmartList<Integer>();
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue zoneValue = variant.getPlate().getChargementsRepartis(i);
                    if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                        if (firstIndexOfProduciblePlate == -1) firstIndexOfProduciblePlate = i;
                        zoneValue.setProducibleSetSerial(0);
                        indicesList.add(new Integer(i));
                    }
                }
                // Removing in reverse order keeps each stored index valid for the loads not yet
                // removed.
                for (int i = indicesList.size() - 1; i >= 0; i--) {
                    variant.getPlate().removeChargementReparti(indicesList.get(i));
                }
                // Swaps the old producible set for the new one on the plate before the new loads
                // are stamped with the new serial.
                variant.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                final ZoneValue[] distributedLoads = wizardResult.getDistributedLoads();
                for (int i = 0; i < distributedLoads.length; i++) {
                    distributedLoads[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    // The post-increment places each new load directly after the previous one.
                    variant.getPlate().addChargementRepartiAtIndex(distributedLoads[i], firstIndexOfProduciblePlate++);
                }
            }
        }
        // Common step for every action that did not return early. Any exception, such as a stale
        // selected row after removals, leaves the second wizard button disabled.
        try {
            wizardButton2.setEnabled(
                    (_tableRepartis.getSelectedRow() > -1) &&
                    (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
            );
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }
        // The table's parent is the viewport and its parent is the scroll pane built in the
        // constructor; the cast fails if the table is placed elsewhere.
        JScrollPane jsp = (JScrollPane)_tableRepartis.getParent().getParent();
        jsp.revalidate();
        notifyInputPanel();
        repaint();
    }

    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        // The print shot takes the current visibilities and view type from the main frame's
        // graphical panel rather than computing its own.
        return new TasplaqGraphicsPrintShot(variant,
                                            this,
                                            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                                            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * Picks one of eight fixed lists from three tests: external loads enabled, advanced options
     * active together with manual decollement and plastification, and a Tasplaq 3D plate mode. The
     * plate zone, distributed load zone and disabling zone get true and the concentrated load zone
     * and plate get false in every branch. The external loads group appears only when external
     * loads are enabled, the plasticized and unstuck node zones only under the second test, and
     * the horizontal and vertical lineic load groups only in 3D.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        final List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        if (variant.isExternalLoadsEnabled()) {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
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
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }
        return list;
    }

    /**
     * Returns null for every point and view, so no hover information is shown.
     */
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // Pas d'informations au survol de la souris
        return null;
    }

    /**
     * Returns null for every view type.
     */
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }
}
