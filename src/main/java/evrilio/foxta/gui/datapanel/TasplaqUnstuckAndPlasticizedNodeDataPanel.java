/*
 * Builds an editing panel for a TasplaqVariant with two side-by-side tables, one backed by
 * TasplaqUnstuckNodeTableModel and one by TasplaqPlasticizedNodeTableModel. Each table has its own
 * label, scroll pane and button bar. Any model change and every button click end in
 * notifyInputPanel. Selecting rows in one table clears the other, and each table's selection is
 * bridged to the matching node zone of the variant. The remaining methods answer the graphical
 * side: the offered and default views, the local transform, drawing bounds for front and top
 * views, which objects can be shown, and whether the node entries pass validation.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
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
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqPlasticizedNodeTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqUnstuckNodeTableModel;

/**
 * Implements ActionListener itself so both button bars deliver their clicks to one
 * actionPerformed, which tells the buttons apart by comparing the event source with each bar's
 * button fields.
 */
public class TasplaqUnstuckAndPlasticizedNodeDataPanel
        extends AbstractDataPanel<TasplaqVariant>
        implements ActionListener {

    /**
     * Outer container with the label row at the top, the tables in the centre and the button bars
     * at the bottom; the constructor wraps it in one more BorderLayout panel before handing it to
     * addCentralPanel.
     */
    private final JPanel _jpGlobal;

    /**
     * Table over TasplaqUnstuckNodeTableModel; rows are edited in place or through the add,
     * delete, modify and delete-all buttons of _boutonsDecollement.
     */
    private final DynamicXTable _tableDecollement;
    /**
     * Button bar bound to _tableDecollement; its addButton, deleteButton, modifyButton and
     * deleteAllButton are matched by identity in actionPerformed.
     */
    private final ARMIEButtonsPanel _boutonsDecollement;
    /**
     * Table over TasplaqPlasticizedNodeTableModel, wired the same way as _tableDecollement with
     * the roles swapped.
     */
    private final DynamicXTable _tablePlastification;
    /**
     * Button bar bound to _tablePlastification; its buttons are matched by identity in
     * actionPerformed.
     */
    private final ARMIEButtonsPanel _boutonsPlastification;

    public TasplaqUnstuckAndPlasticizedNodeDataPanel(TasplaqVariant tasplaqVariant) {
        // Everything after this call reads the inherited field variant, so the table models and
        // the zone bridges refer to it rather than to the constructor parameter.
        super(Resource.getLabel("panel_data_decollement_plastification_complet"), tasplaqVariant);

        //---------------------------------------------------------------
        //Titre
        //---------------------------------------------------------------
        jlTitre.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));


        //---------------------------------------------------------------
        //Libellés
        //---------------------------------------------------------------
        JLabel jlDecollement = new JLabel(Resource.getLabel("noeuds_decoller_surface"));
        JLabel jlPlastification = new JLabel(Resource.getLabel("noeuds_plastifier_surface"));

        JPanel jpLabels = new JPanel();
        // The horizontal glue between the two labels pushes them to opposite ends of the row.
        jpLabels.setLayout(new BoxLayout(jpLabels, BoxLayout.LINE_AXIS));
        jpLabels.add(jlDecollement);
        jpLabels.add(Box.createHorizontalGlue());
        jpLabels.add(jlPlastification);
        // The button row below gets the same 600-pixel width limit, so labels and buttons share
        // one maximum width.
        jpLabels.setMaximumSize(new Dimension(600, 100));


        //---------------------------------------------------------------
        //Tableaux
        //---------------------------------------------------------------
        JPanel jpTables = new JPanel();
        jpTables.setLayout(new BoxLayout(jpTables, BoxLayout.LINE_AXIS));

        //Tableau décollement
        TasplaqUnstuckNodeTableModel tdtm = new TasplaqUnstuckNodeTableModel(variant);
        // tdtm is kept in a local variable because ColumnedFormattedRenderer below is built from
        // the same model.
        _tableDecollement = new DynamicXTable(tdtm);
        // Any change in this model, whether from in-place editing or from a button action, is
        // forwarded to notifyInputPanel.
        _tableDecollement.getModel().addTableModelListener(
                new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent e) {
                        notifyInputPanel();
                    }
                }
        );
        // Keeps selections exclusive: once this table has at least one selected row, the other
        // table's selection is dropped. The count check matters because clearing a table also
        // fires its own listener with zero rows; without the check, selecting in one table would
        // clear the other, whose listener would then clear the first, leaving nothing selected.
        _tableDecollement.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (_tableDecollement.getSelectedRowCount() > 0) {
                    // The other table's field is read only when this listener fires, and by then
                    // the constructor has assigned it.
                    _tablePlastification.clearSelection();
                }
            }
        });
        // A second listener on the same selection model bridges this table's selection to the
        // variant's unstuck-node zone. The zone is fetched from variant each time
        // getSelectableContainer is called, not captured once here.
        _tableDecollement.getSelectionModel()
                .addListSelectionListener(
                        new XTable.SelectableListenerBridge(_tableDecollement) {
                            @Override
                            public SelectableContainer getSelectableContainer() {
                                return TasplaqUnstuckAndPlasticizedNodeDataPanel.this.variant.getUnstuckNodeZone();
                            }
                        });
        // Scroll bars in both directions appear only when the table outgrows the viewport.
        JScrollPane jsp = new JScrollPane(_tableDecollement);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Integer columns are centred, and Double columns are formatted through
        // ColumnedFormattedRenderer built on this table's model; both types are edited with a
        // SmartCellEditor.
        _tableDecollement.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        _tableDecollement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdtm));
        _tableDecollement.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableDecollement.setDefaultEditor(Double.class, new SmartCellEditor());
        jpTables.add(jsp);
        // A fixed 10-pixel gap separates the two scroll panes.
        jpTables.add(Box.createHorizontalStrut(10));

        //Tableau plastification
        TasplaqPlasticizedNodeTableModel tptm = new TasplaqPlasticizedNodeTableModel(variant);
        // The second table repeats the first table's wiring, with its own model and the
        // plasticized-node zone.
        _tablePlastification = new DynamicXTable(tptm);
        _tablePlastification.getModel().addTableModelListener(
                new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent e) {
                        notifyInputPanel();
                    }
                }
        );
        // Mirror of the first table's listener, clearing _tableDecollement; together the two
        // listeners leave at most one table with a selection.
        _tablePlastification.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (_tablePlastification.getSelectedRowCount() > 0) {
                    _tableDecollement.clearSelection();
                }
            }
        });
        // Bridges this table's selection to the variant's plasticized-node zone, looked up from
        // variant on each call.
        _tablePlastification.getSelectionModel()
                .addListSelectionListener(
                        new XTable.SelectableListenerBridge(_tablePlastification) {
                            @Override
                            public SelectableContainer getSelectableContainer() {
                                return TasplaqUnstuckAndPlasticizedNodeDataPanel.this.variant.getPlasticizedNodeZone();
                            }
                        });
        // Reuses the jsp variable; the first scroll pane is already inside jpTables, so
        // reassigning the variable does not affect it.
        jsp = new JScrollPane(_tablePlastification);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _tablePlastification.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        _tablePlastification.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));
        _tablePlastification.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tablePlastification.setDefaultEditor(Double.class, new SmartCellEditor());
        jpTables.add(jsp);


        //---------------------------------------------------------------
        //Boutons
        //---------------------------------------------------------------
        _boutonsDecollement = new ARMIEButtonsPanel(
                0, false, true, true, false);
        _boutonsPlastification = new ARMIEButtonsPanel(
                0, false, true, true, false);
        // setTable ties each bar to its table and gives it a label read from Resource.
        _boutonsDecollement.setTable(_tableDecollement, Resource.getLabel("table_noeuds_decollement"));
        _boutonsPlastification.setTable(_tablePlastification, Resource.getLabel("table_noeuds_plastification"));
        // Both bars report to this panel, so one actionPerformed handles the clicks of both.
        _boutonsDecollement.setActionListener(this);
        _boutonsPlastification.setActionListener(this);
        // Each bar sits at the EAST edge of its own BorderLayout wrapper, so the buttons are
        // right-aligned within their half of the row.
        JPanel jpBoutonDecollement = new JPanel(new BorderLayout());
        jpBoutonDecollement.add(_boutonsDecollement, BorderLayout.EAST);
        JPanel jpBoutonPlastification = new JPanel(new BorderLayout());
        jpBoutonPlastification.add(_boutonsPlastification, BorderLayout.EAST);
        JPanel jpBoutons = new JPanel();
        jpBoutons.setLayout(new BoxLayout(jpBoutons, BoxLayout.LINE_AXIS));
        jpBoutons.add(jpBoutonDecollement);
        jpBoutons.add(Box.createHorizontalStrut(10));
        jpBoutons.add(jpBoutonPlastification);
        jpBoutons.setMaximumSize(new Dimension(600, 50));


        //---------------------------------------------------------------
        //Panneau global
        //---------------------------------------------------------------
        _jpGlobal = new JPanel(new BorderLayout());
        // Labels go north, tables centre and buttons south, so extra height goes to the tables.
        _jpGlobal.add(jpLabels, BorderLayout.NORTH);
        _jpGlobal.add(jpTables, BorderLayout.CENTER);
        _jpGlobal.add(jpBoutons, BorderLayout.SOUTH);
        JPanel jpCentral = new JPanel(new BorderLayout());
        jpCentral.add(_jpGlobal, BorderLayout.CENTER);
        // The extra jpCentral wrapper is what is handed to the superclass; _jpGlobal stays inside
        // it.
        addCentralPanel(jpCentral);
    }

    /**
     * Clears both tables. Each clear fires the selection listeners with zero selected rows, which
     * the count checks leave without further effect.
     */
    @Override
    public void clearSelections() {
        this._tableDecollement.clearSelection();
        this._tablePlastification.clearSelection();
    }

    /**
     * Lists the offered views by plate mode, tested in order. A mode usable in Tasdisq gets global
     * top and global front. Otherwise a mode usable in Tasplan also gets the local top view
     * between those two. Any other mode gets only the global top view. Because the Tasdisq test
     * comes first, a mode passing both tests gets the two-view list.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        List2<ViewType> list = new SmartList<ViewType>();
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
     * Front view is the default only for modes usable in Tasplaq2D; every other mode opens on the
     * global top view.
     */
    @Override
    public ViewType getDefaultViewType() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    /**
     * The view type is not consulted; the choice depends only on the plate mode. A Tasplaq mode of
     * exactly TASPLAQ_WITHOUT_SYMMETRY uses the plate's orientation, X and Y, and other Tasplaq
     * modes use the default. Tasdisq also uses the default. Tasplan keeps only the plate's X, with
     * zero in the places where the no-symmetry case passes orientation and Y. Anything else falls
     * back to the default.
     */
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

    /**
     * Computes the drawing bounds and axis setup for the current view. Front views span the plate
     * length horizontally and the material thickness vertically, scaled by xyRatio, then widen for
     * visible loads. Top views span the plate length, or a square around the origin in Tasdisq
     * mode, then widen for external loads and shift to local coordinates when needed.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        if (viewType.isFrontView()) {
            // The cast requires generateAutomaticMesh to return an Automatic2DMesh, otherwise a
            // ClassCastException is thrown. Only the mesh's total X length is used, and a length
            // of zero falls back to 13.33 so xyRatio below never divides by zero.
            Automatic2DMesh automaticMesh = (Automatic2DMesh)variant.generateAutomaticMesh();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur==0.0) {
                plaqueLongueur = 13.33; //valeur par défaut
            }

            //On calcule l'épaisseur maximale des zones de matériau
            double maxHeight = 0.0;
            // Scans the zone values compiled by getCompiledZoneValuesFor2D from the plate's
            // material zones and keeps the largest EPAISSEUR_ZONE found, read with 1.0 as the
            // second argument.
            for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(
                    variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > maxHeight) {
                    maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
                }
            }
            // With no zones, or only zero thicknesses, maxHeight would stay 0.0; setting it to 1.0
            // keeps xyRatio non-zero, so the divisions that follow stay finite.
            if (maxHeight == 0.0) {
                maxHeight = 1.0;
            }
            GraphicalBounds globalBounds;
            // xyRatio relates vertical to horizontal coordinates. For a plate 10 long whose
            // thickest zone is 0.5, it is 10 * 0.5 / 10 = 0.5, so a reference level of 2.0 maps to
            // a vertical span from 4.0 to 5.0.
            double xyRatio = 10.0 * maxHeight / plaqueLongueur;
            // In Tasdisq mode the horizontal range starts at 0 and spans the plate length. Other
            // modes start it at the plate's X coordinate, so X = 5 with length 10 gives 5 to 15.
            if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(0.0, plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            } else {
                globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getX() + plaqueLongueur,
                        variant.getTerrain().getReferenceCotation() / xyRatio,
                        (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            }
            //prise en compte des charges externes horizontales
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                    globalBounds.setAsUnionWith(
                            new DefaultGraphicalBounds(
                                    chargeHorizontale.getCoordinates().getX(),
                                    chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                    chargeHorizontale.getCoordinates().getZ() / xyRatio,
                                    (chargeHorizontale.getCoordinates().getZ() / xyRatio) + 3.33)
                    );
                }
            }

            //prise en compte des charges nodales
            if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
                // Each visible nodal load is placed at its minimum X, shifted by the plate's X
                // when the plate mode needs X translation. The plate's vertical band is padded by
                // 3.33 * length / 5, so a length of 10 gives 6.66. If building or uniting a load
                // throws IndexOutOfBoundsException, that load is skipped and the loop continues.
                for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                        chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                        variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                        (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0)
                        );
                    } catch (IndexOutOfBoundsException iooe) {

                    }
                }
            }

            //prise en compte des charges distribuées
            if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
                // Distributed loads span from their minimum to their maximum X, with the same X
                // shift, the same vertical padding and the same skipping on
                // IndexOutOfBoundsException as nodal loads.
                for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = variant.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                        chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0.0),
                                        variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                        (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0)
                        );
                    } catch (IndexOutOfBoundsException iooe) {

                    }
                }
            }


            // Front views label the axes X and Z, both increasing, and pass xyRatio along with the
            // bounds.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(globalBounds)
                    .setXYRatio(xyRatio)
                    .build();
        } else {
            // Top views recompute the mesh length with the same 13.33 fallback for a zero length.
            Automatic2DMesh automaticMesh = (Automatic2DMesh)variant.generateAutomaticMesh();
            Plate plaque = variant.getPlate();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0.0) {
                plaqueLongueur = 13.33; //valeur par défaut
            }

            GraphicalBounds globalBounds;
            // Tasdisq mode gets a square centred on the origin, from minus length to length on
            // both axes. Other modes span the plate's X range horizontally and a fixed -13.33 to
            // 20.0 vertically.
            if (plaque.getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            } else {
                globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(),
                        plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20.0);
            }

            //prise en compte des charges externes horizontales
            if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                    SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                    if (plaque.getPlateMode().isUsableInTasdisq()) {
                        globalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                        chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                        -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                        chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength())
                        );
                    } else {
                        globalBounds.setAsUnionWith(
                                new DefaultGraphicalBounds(
                                        chargeHorizontale.getCoordinates().getX(),
                                        chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                        -13.33, 20.0)
                        );
                    }
                }
            }

            // Local views shift everything left by the plate's X, so bounds from 5 to 15 for a
            // plate at X = 5 become 0 to 10. The bounds are wrapped as a Shape by
            // BoundsShapeBridge so AffineTransform can move them.
            if (viewType.isLocal()) {
                globalBounds = new DefaultGraphicalBounds(AffineTransform
                        .getTranslateInstance(-plaque.getCoordinates().getX(), 0.0)
                        .createTransformedShape(new BoundsShapeBridge(globalBounds))
                        .getBounds2D());
            }
            // Top views label the axes X and Y, both increasing, and unlike front views set no
            // xyRatio.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Y")
                    .setGraphicalBounds(globalBounds)
                    .build();
        }
    }

    /**
     * Returns false on the first failed rule, otherwise true.
     */
    @Override
    public boolean isCorrectlyFilled() {
        // An empty terrain is rejected only when isDecollementPlastificationManuel is true;
        // without that flag the node checks below still run.
        if (variant.getTerrain().isEmpty()) {
            if (variant.getPlate().isDecollementPlastificationManuel()) {
                return false;
            }
        }
        // Tasplaq2D modes check only the minimum X of each entry in both node lists. Other modes
        // also check the minimum Y, so a node with a minimum Y of -0.1 fails only there.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            //On vérifie que les coordonnées en x des noeuds ne sont pas négatives
            for (int i = 0; i < variant.getPlate().getNbNoeudsDecolles(); i++) {
                if ((variant.getPlate().getNoeudsDecolles(i).getMinX()) < 0.0) {
                    return false;
                }
            }
            for (int i = 0; i < variant.getPlate().getNbNoeudsPlastiques(); i++) {
                if ((variant.getPlate().getNoeudsPlastiques(i).getMinX()) < 0.0) {
                    return false;
                }
            }
        } else {
            //On vérifie que les coordonnées des noeuds ne sont pas négatives
            for (int i = 0; i < variant.getPlate().getNbNoeudsDecolles(); i++) {
                if ((variant.getPlate().getNoeudsDecolles(i).getMinX()) < 0.0) {
                    return false;
                }
                if ((variant.getPlate().getNoeudsDecolles(i).getMinY()) < 0.0) {
                    return false;
                }
            }
            for (int i = 0; i < variant.getPlate().getNbNoeudsPlastiques(); i++) {
                if ((variant.getPlate().getNoeudsPlastiques(i).getMinX()) < 0.0) {
                    return false;
                }
                if ((variant.getPlate().getNoeudsPlastiques(i).getMinY()) < 0.0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A single fixed tooltip is returned, whichever rule in isCorrectlyFilled failed.
     */
    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_decollement_plastification");
    }

    /**
     * Does nothing; the two tables are fed by their own table models.
     */
    @Override
    public void updateDataPanel() {
    }

    /**
     * Dispatches on the event source across both button bars: add inserts a default row, delete
     * removes the selected row, modify opens an AdvancedTableEditor, and delete-all empties the
     * table.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == _boutonsDecollement.addButton) {
            _tableDecollement.getDirectTableModel().addDefaultRow();
        } else if (ev.getSource() == _boutonsDecollement.deleteButton) {
            // getSelectedRow gives the lowest selected index, so with several rows selected only
            // that row is removed; with none selected it returns -1 and nothing happens.
            if (_tableDecollement.getSelectedRow() > -1) {
                _tableDecollement.getDirectTableModel().removeRow(_tableDecollement.getSelectedRow());
            }
        } else if (ev.getSource() == _boutonsDecollement.modifyButton) {
            // The editor gets the main frame as its owner, the table to edit and this panel.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableDecollement, this);
        } else if (ev.getSource() == _boutonsDecollement.deleteAllButton) {
            _tableDecollement.getDirectTableModel().removeAllRows();
        } else if (ev.getSource() == _boutonsPlastification.addButton) {
            _tablePlastification.getDirectTableModel().addDefaultRow();
        } else if (ev.getSource() == _boutonsPlastification.deleteButton) {
            if (_tablePlastification.getSelectedRow() > -1) {
                _tablePlastification.getDirectTableModel().removeRow(_tablePlastification.getSelectedRow());
            }
        } else if (ev.getSource() == _boutonsPlastification.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tablePlastification, this);
        } else if (ev.getSource() == _boutonsPlastification.deleteAllButton) {
            _tablePlastification.getDirectTableModel().removeAllRows();
        }
        // Runs after every event, including one whose source matched none of the buttons above.
        notifyInputPanel();
    }

    /**
     * The print shot takes the graphical panel's current visibilities and view type at the moment
     * it is built.
     */
    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * The view type is not consulted. Three tests shape the list. The two node zones appear only
     * when isAvancesActive and isDecollementPlastificationManuel both hold. The horizontal and
     * vertical lineic load groups appear only in Tasplaq3D modes. The external load group appears
     * only when external loads are enabled. The plate zone, distributed and concentrated load
     * zones, disabling zone and plate appear in every branch, with the plate last. The flag is
     * true for every entry except the external load group and the plate.
     */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        if (variant.isExternalLoadsEnabled()) {
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                // With external loads, node zones and 3D all present, the list has its largest
                // size, ten entries.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                // Without the node zones, 3D adds only the two lineic load groups to the six
                // common entries.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        } else {
            // Same four cases as the branch above minus the external load group, so each list here
            // is one entry shorter.
            if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            } else {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                } else {
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
                    list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
                }
            }
        }
        return list;
    }

    /**
     * No configuration panel is offered for any view type.
     */
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * No hover information is produced for any point or view.
     */
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }
}
