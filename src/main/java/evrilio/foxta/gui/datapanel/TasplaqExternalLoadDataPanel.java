/*
 * Builds the editing tab for the soil distributed (external) loads of a Tasplaq variant, and gives
 * the graphics layer the view types, bounds and visibilities it needs to draw them. The table, its
 * add/delete/modify buttons and the enabling check box all write into the variant. Each
 * table-model change, and each action of the row buttons or the help button, ends in
 * updateAffichage and notifyInputPanel, so the check box and the surrounding input panel stay in
 * step. Loads can be enabled only while the variant's terrain is not empty. The check box listener
 * copies its state into the variant and shows or hides the table, and updateDataPanel and
 * updateAffichage go through it with doClick. getCoordinateSystemInfo picks drawing bounds by view
 * type and plate mode, using entity geometry, the automatic mesh, zone thicknesses and each load's
 * extent.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqExternalLoadTableModel;

/**
 * Onglet des charges horizontales pour le module Tasplaq-2D/3D.
 */
public class TasplaqExternalLoadDataPanel extends AbstractDataPanel<TasplaqVariant> {
    
    /* GUI variables */
    private final DynamicXTable _tableChargesExt;
    /**
     * Add, delete, modify and delete-all buttons bound to the loads table; one action listener
     * tells them apart by event source.
     */
    private final ARMIEButtonsPanel pnlAjoutSuppChargesExt;
    private final JButton jbAideCharges;
    private final JScrollPane externalLoadsScrollPane;
    /**
     * Mirrors variant.isExternalLoadsEnabled(). Its action listener pushes the check box state
     * into the variant and toggles the table, help button and row buttons, so code that must keep
     * the variant in step changes the box with doClick.
     */
    private final JCheckBox externalLoadsCheckBox;
    
    /**
     * Constructeur.
     * @param tasplaqVariant La variante de calcul.
     */
    public TasplaqExternalLoadDataPanel(TasplaqVariant tasplaqVariant) {
        super(Resource.getLabel("panel_data_charges_exterieures"), tasplaqVariant);
        
        final JPanel jpGlobal = new JPanel(new BorderLayout());
        
        // Row indices of this table are used directly as indices into variant.getExternalLoad in
        // the delete handler, so the model's row order must match the variant's load order.
        TasplaqExternalLoadTableModel teltm = new TasplaqExternalLoadTableModel(variant);
        _tableChargesExt = new DynamicXTable(teltm);
        // Forwards table row selection to the variant's external loads group, so a row picked in
        // the table is reflected in the selection state of that container.
        _tableChargesExt.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableChargesExt) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return variant.getExternalLoadsGroup();
            }
        });

        // Any change of the model's data, including added or removed rows and cell edits,
        // re-applies the terrain rule to the check box and tells the enclosing input panel that
        // data changed.
        _tableChargesExt.getModel().addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                updateAffichage();
                notifyInputPanel();
            }
        });
            
        externalLoadsScrollPane= new JScrollPane(_tableChargesExt);        
        externalLoadsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        externalLoadsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The table is shown only when the terrain is not empty and loads are enabled; the help
        // button and row buttons below use the same condition, and the check box listener later
        // toggles all three together.
        externalLoadsScrollPane.setVisible(!variant.getTerrain().isEmpty() && variant.isExternalLoadsEnabled());

        // Double cells get column-specific formatting from the table model; Integer and String
        // cells share a plain renderer.
        _tableChargesExt.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(teltm));
        _tableChargesExt.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        _tableChargesExt.setDefaultRenderer(String.class, new FoxtaRenderer(0));
        // Numeric cells are edited with SmartCellEditor; String columns keep the table's default
        // editor.
        _tableChargesExt.setDefaultEditor(Double.class,new SmartCellEditor());                
        _tableChargesExt.setDefaultEditor(Integer.class, new SmartCellEditor());        
                    
        final JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(externalLoadsScrollPane, BorderLayout.CENTER);
        jbAideCharges = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "aide_charges");              
        jbAideCharges.setEnabled(!variant.getTerrain().isEmpty() && variant.isExternalLoadsEnabled());
        final JPanel jpBoutons = new JPanel(new BorderLayout());
        pnlAjoutSuppChargesExt = new ARMIEButtonsPanel(0);
        pnlAjoutSuppChargesExt.setTable(_tableChargesExt, Resource.getLabel("table_charges_ext"));
        pnlAjoutSuppChargesExt.setEnabled(!variant.getTerrain().isEmpty() && variant.isExternalLoadsEnabled());

        jpBoutons.add(pnlAjoutSuppChargesExt, BorderLayout.EAST);
        jpBoutons.add(jbAideCharges, BorderLayout.WEST);
                                             
        // One listener for the four row buttons. It tells them apart by event source and ends with
        // updatePanel on every path, even when the delete was cancelled or no row was selected.
        pnlAjoutSuppChargesExt.setActionListener((event) -> {
            Object source = event.getSource();
            if (source == pnlAjoutSuppChargesExt.addButton) {
                // Appends a row with the model's default values; the table-model listener then
                // runs updateAffichage and notifyInputPanel.
                _tableChargesExt.getDirectTableModel().addDefaultRow();
            } else if (source == pnlAjoutSuppChargesExt.deleteButton) {
                // Nothing is deleted without a selection; getSelectedRow returns -1 then, and
                // otherwise the index of the first selected row only.
                if (_tableChargesExt.getSelectedRow() > -1) {
                    // The option order fixes the codes returned by showOptionDialog: 0 removes the
                    // whole group, 1 removes only the selected load and 2 cancels. Closing the
                    // dialog gives -1, which also removes nothing.
                    String[] options = {Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_la_selectionnee"), Resource.getLabel("menu_annuler")};
                    int res;
                    // A non-zero serial ties the load to every other load with the same serial,
                    // because the group deletion below matches on it, so the user chooses between
                    // the group and the single load. With serial 0 the question is skipped.
                    if (variant.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0) {
                        res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    } else {
                        // Same code as picking the single-load option in the dialog.
                        res=1;
                    }
                    if (res == 1) {
                        _tableChargesExt.getDirectTableModel().removeRow(_tableChargesExt.getSelectedRow());
                    } else if (res == 0) {
                        // The serial is read before any removal, because removals shift indices
                        // and the selected row could then point at another load.
                        long serialToKill = variant.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial();
                        // Walks backwards so that removing load i leaves indices 0..i-1, still to
                        // be visited, unchanged; a forward loop would skip the load that slides
                        // into slot i. Example: serials 7,3,7 — i=2 removes the last, i=1 keeps
                        // the 3, i=0 removes the first, leaving only the 3.
                        for (int i = variant.getExternalLoadsGroup().getLoadCount() - 1; i >= 0; i--) {
                            if (variant.getExternalLoad(i).getProducibleSetSerial() == serialToKill) {
                                // Removal goes through the variant rather than the table model;
                                // the updatePanel call at the end of the listener still refreshes
                                // the check box state and notifies the input panel.
                                variant.removeExternalLoad(i);
                            }
                        }
                    }
                }
            } else if (source == pnlAjoutSuppChargesExt.modifyButton) {
                // Inside a lambda `this` is the enclosing panel, not the listener, so the panel
                // itself is what is passed to the advanced editor.
                new AdvancedTableEditor(MainFrame.getMainFrame(),_tableChargesExt, this);
            } else if (source == pnlAjoutSuppChargesExt.deleteAllButton) {
                // Clears the whole group in one call, with no confirmation dialog.
                variant.getExternalLoadsGroup().removeLoads();
            }
            // Runs after every button, so the scroll pane is revalidated for the new row count and
            // the input panel is notified.
            updatePanel();
        });
        
         //listener du bouton qui renvoie l'aide aux conventions sur les charges
        jbAideCharges.addActionListener((event) -> {
                           // Chooses the help image by plate mode, tested in this order, so a mode
                           // usable in Tasplaq takes the first image even if it is also usable in
                           // Tasdisq; any other mode gets the plan image. The French image is used
                           // only when the manager's language equals "FR", and every other
                           // language gets the English one.
                           if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges",false,
                    (MainFrame.getMainFrame().getManager().getLangue().equals("FR"))?
                            (Images.AIDE_CHARGES.getIcon(1.f).getImage()):
                            Images.AIDE_CHARGES_EN.getIcon(1f).getImage());
                } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                    GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges",false,
                    (MainFrame.getMainFrame().getManager().getLangue().equals("FR"))?
                            (Images.AIDE_CHARGES_DISQ.getIcon(1.f).getImage()):
                            Images.AIDE_CHARGES_DISQ_EN.getIcon(1f).getImage());
                }else{
                    GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges",false,
                    (MainFrame.getMainFrame().getManager().getLangue().equals("FR"))?
                            (Images.AIDE_CHARGES_PLAN.getIcon(1.f).getImage()):
                            Images.AIDE_CHARGES_PLAN_EN.getIcon(1f).getImage());
                }
                // Refreshes the panel the same way as the row buttons, although showing the help
                // changes no data.
                updatePanel();
                    }); 
        
        
     
        // Désactiver les charges si le sol n'est pas défini
        if (variant.getTerrain().isEmpty() && variant.isExternalLoadsEnabled()) {
            // Brings a saved variant back in line with the rule that loads need a terrain, before
            // the check box reads the flag below.
            variant.setExternalLoadsEnabled(false);
        }
        
        // The initial state uses the same condition as the table visibility, so the table and the
        // check box start consistent.
        externalLoadsCheckBox = new JCheckBox(Resource.getLabel("activer_charges_exterieures"), !variant.getTerrain().isEmpty() && variant.isExternalLoadsEnabled());
        // The box is usable only while a terrain exists; updateAffichage re-applies this after
        // each data change.
        externalLoadsCheckBox.setEnabled(!variant.getTerrain().isEmpty());
        
        final JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_charges_exterieures")));
        jpIntermediaire.add(externalLoadsCheckBox, BorderLayout.NORTH);
        jpIntermediaire.add(jpTable,BorderLayout.CENTER);
        jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);
      
        jpGlobal.add(jpIntermediaire,BorderLayout.CENTER);
        
        addCentralPanel(jpGlobal);
        
        // Copies the check box state into the variant and shows or enables the table, help button
        // and row buttons to match. It then lays out this tab again and refreshes the main frame's
        // graphics, because getFoxtaObjectVisibilities and getCoordinateSystemInfo both depend on
        // the flag.
        externalLoadsCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                variant.setExternalLoadsEnabled(externalLoadsCheckBox.isSelected());
                externalLoadsScrollPane.setVisible(externalLoadsCheckBox.isSelected());
                jbAideCharges.setEnabled(externalLoadsCheckBox.isSelected());
                pnlAjoutSuppChargesExt.setEnabled(externalLoadsCheckBox.isSelected());
                // Revalidation is needed because showing or hiding the scroll pane changes the
                // layout.
                TasplaqExternalLoadDataPanel.this.revalidate();
                TasplaqExternalLoadDataPanel.this.repaint();
                MainFrame.getMainFrame().updateGraphics();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            }                
        });
        
        // Désactiver la case à cocher si le sol n'est pas défini
        if (variant.getTerrain().isEmpty()) {
            // setSelected does not fire the action listener, so only the check box changes here;
            // the variant flag was already cleared above for an empty terrain.
            externalLoadsCheckBox.setSelected(false);
            externalLoadsCheckBox.setEnabled(false);
        }
         
        // Mettre à jour l'apparence du panneau selon les valeurs enregistrées de la variante
        updateDataPanel();
        
    }

    @Override
    public void clearSelections() {
        _tableChargesExt.clearSelection();        
    }

    /**
     * The tab counts as filled when there are no loads or loads are disabled; otherwise each load
     * is checked in turn and the first failing one returns false.
     */
    @Override
    public boolean isCorrectlyFilled() {
        if (variant.hasChargesExt() && variant.isExternalLoadsEnabled()) {
            for (int i=0; i<variant.getExternalLoadCount();i++) {
                // && binds tighter than ||, so this reads (3D && width <= 0) || length <= 0: a
                // non-positive X length fails in every plate mode, while the Y width is checked
                // only in Tasplaq 3D mode. Example: in a 2D mode a load with width 0 and length 4
                // passes, and with length 0 it fails.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D() && variant.getExternalLoad(i).getYWidth() <= 0 || variant.getExternalLoad(i).getXLength() <= 0) {
                    return false;
                   } 
                }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        // Returned whichever load failed the check in isCorrectlyFilled.
        return Resource.getLabel("tip_tasplaq_onglet_charges_exterieures");
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // Tasdisq is tested first, then Tasplan; every other mode gets the X and Y front views.
        // Only the Tasplan list holds a local view, which the non-3D top-view branch of
        // getCoordinateSystemInfo shifts by the plate's X.
        final List2<ViewType> list = new SmartList ();
        if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            list.add(ViewType.LOCAL_TOP_REAL_VIEW);
            list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
        } else {
            list.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
            list.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
        }
        
        return list;
    }

    @Override
    public ViewType getDefaultViewType() {
        // Top view for Tasplaq modes, front view for every other mode.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        } else {
            return ViewType.GLOBAL_FRONT_REAL_VIEW;
        }
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        
        // These locals are final and assigned only on the paths that use them; several branches
        // pass literal types to the builder instead.
        final CoordinateSystemInfo.HorizontalCoordinateSystemType horizontalCoordinateSystemType;
        final CoordinateSystemInfo.VerticalCoordinateSystemType verticalCoordinateSystemType;
        
        final GraphicalBounds globalBounds;
        
        // Front views split into an arbitrary case (vertical axis only), a Y-horizontal case and
        // an X-horizontal case; top views are handled in the final else. Each path returns
        // directly.
        if (viewType.isFrontView()) {
            
            if (viewType.isArbitrary()) {      
                
                verticalCoordinateSystemType= CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS;
            
                // The horizontal range is fixed at 0..23. The vertical range runs from the
                // cotation of the deepest soil layer (index count-1) up to the reference cotation,
                // and collapses to the reference cotation alone when the terrain is empty.
                globalBounds = new DefaultGraphicalBounds(0.,23.,
                        (!variant.getTerrain().isEmpty()) ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : 
                            variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation());
                
                // VERTICAL with horizontal type N_A: only the vertical axis gets a coordinate
                // type, labelled Z.
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                        .setVerticalCoordinateSystemType(verticalCoordinateSystemType)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Z")
                        .setGraphicalBounds(globalBounds)
                        .build();                
                
                // vue de face avec l'axe Y en horizontal
            } else if (viewType!=ViewType.GLOBAL_Y_FRONT_REAL_VIEW && viewType!=ViewType.GLOBAL_FRONT_REAL_VIEW) {
                // Reached by non-arbitrary front views other than GLOBAL_Y_FRONT_REAL_VIEW and
                // GLOBAL_FRONT_REAL_VIEW. In 3D mode the horizontal range is the Y extent of the
                // Material entities' geometry: points give their Y, and discretizable geometries
                // give the Y of each node after discretization with the variant's settings.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()){
                    // The ±1e100 sentinels are replaced by the first coordinate seen, so a yMin
                    // still equal to +1e100 afterwards means no geometry was found.
                    double yMin = +1.e100;
                    double yMax = -1.e100;
                    for (Entity entity : variant.entitiesProperty()) {
                        if (entity.getRole() instanceof Material) {
                            for (Geometry geometry : entity.getGeometries()) {
                                if (geometry instanceof Punctual) {
                                    final Punctual punctual= (Punctual) geometry;
                                    final double y = punctual.getY();
                                    if (y < yMin) { yMin = y; }
                                    if (y > yMax) { yMax = y; }
                                } else if (geometry instanceof Discretizable) {
                                    final Discretizable discretizable = (Discretizable) geometry;
                                    final Discretized discretized = discretizable.discretize(
                                            variant.getDiscretizationInfoFor(discretizable));
                                    for (int i = 0; i < discretized.getNodeCount(); ++i) {
                                        final double y = discretized.getY(i);
                                        if (y < yMin) { yMin = y; }
                                        if (y > yMax) { yMax = y; }
                                    }
                                }
                            }
                        }
                    }
                    // With no Material geometry the view falls back to the unit square.
                    if (yMin == +1.e100) { // aucune géométrie : bornes par défaut
                        return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(new DefaultGraphicalBounds(0.,1.,0.,1.))
                        .build();
                    }
                    
                    // The vertical range matches the arbitrary view: from the deepest layer's
                    // cotation up to the reference cotation.
                    return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Y")
                    .setGraphicalBounds(new DefaultGraphicalBounds(yMin, yMax, 
                                (!variant.getTerrain().isEmpty()) ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
                                : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()))
                    .build();
                   
                    
                } else {
                    
                    // Non-3D modes: the horizontal axis is the plate width along Y, and vertical
                    // values are divided by xyRatio.
                    horizontalCoordinateSystemType = CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS;
                    verticalCoordinateSystemType = CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS;
                    
                    final Automatic3DMesh automaticMesh;
                    double plaqueLargeur;
                    // Any failure, including a mesh that is not an Automatic3DMesh, leaves a width
                    // of 0, which the next test turns into 13.33.
                    try {
                        automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                        plaqueLargeur = automaticMesh.getTotalYLength();
                        
                    } catch (Exception ex) {
                        plaqueLargeur = 0.0;
                    }
                    if (plaqueLargeur == 0.0) {
                        plaqueLargeur = 13.33;
                    }
                    double maxHeight = 0.0;
                    // maxHeight becomes the largest EPAISSEUR_ZONE among the compiled 2D values of
                    // the plate's material zones. With no zones, or only zero thicknesses, it
                    // stays 0 and is set to 1 below, which keeps xyRatio non-zero.
                    for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                        if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.) > maxHeight) {
                            maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.);
                        }
                    }
                    if (maxHeight == 0.) {
                        maxHeight = 1.;
                    }
                    // Ties the vertical scale to the plate: 10·maxHeight/width. Example: thickness
                    // 0.5 and width 10 give 0.5, so a vertical value of 1 becomes 2 once divided.
                    // The same ratio is passed to the builder with setXYRatio.
                    final double xyRatio = 10 * maxHeight / plaqueLargeur;
                    
                        // The horizontal span starts at the plate's Y. The vertical span covers
                        // the plate thickness above the reference cotation, with both ends divided
                        // by xyRatio. Example: reference 0, thickness 0.5 and ratio 0.5 give 0 to
                        // 1.
                        globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getY(),
                                variant.getPlate().getCoordinates().getY() + plaqueLargeur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
                    
                  
                    
                    // Loads widen the bounds only when they are enabled and visible in the current
                    // view. Each adds its Y..Y+width span and a band from Z/xyRatio up to 3.33
                    // above it, so every visible load fits in the view.
                    if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                        for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                            final SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                            globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getY(),
                                    chargeHorizontale.getCoordinates().getY() + chargeHorizontale.getYWidth(), (chargeHorizontale.getCoordinates().getZ() / xyRatio), (chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33)));
                        
                        }
                    }
                    
                    
                    
                    return CoordinateSystemInfoBuilder.instance()
                            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(horizontalCoordinateSystemType)
                            .setVerticalCoordinateSystemType(verticalCoordinateSystemType)
                            .setHorizontalLabel("Y")
                            .setVerticalLabel("Z")
                            .setGraphicalBounds(globalBounds)
                            .setXYRatio(xyRatio)
                            .build();

                }
                // vue de face avec l'axe X en horizontal
            } else {
                // X-horizontal front views, reached by GLOBAL_Y_FRONT_REAL_VIEW and
                // GLOBAL_FRONT_REAL_VIEW.
                horizontalCoordinateSystemType = CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS;
                verticalCoordinateSystemType = CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS;

                                // 3D mode mirrors the Y branch above, using the X coordinates of
                                // the Material entities' geometry.
                                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()){
                    double xMin = +1.e100;
                    double xMax = -1.e100;
                    for (Entity entity : variant.entitiesProperty()) {
                        if (entity.getRole() instanceof Material) {
                            for (Geometry geometry : entity.getGeometries()) {
                                if (geometry instanceof Punctual) {
                                    final Punctual punctual= (Punctual) geometry;
                                    final double x = punctual.getX();
                                    if (x < xMin) { xMin = x; }
                                    if (x > xMax) { xMax = x; }
                                } else if (geometry instanceof Discretizable) {
                                    final Discretizable discretizable = (Discretizable) geometry;
                                    final Discretized discretized = discretizable.discretize(
                                            variant.getDiscretizationInfoFor(discretizable));
                                    for (int i = 0; i < discretized.getNodeCount(); ++i) {
                                        final double x = discretized.getX(i);
                                        if (x < xMin) { xMin = x; }
                                        if (x > xMax) { xMax = x; }
                                    }
                                }
                            }
                        }
                    }
                    if (xMin == +1.e100) { // aucune géométrie : bornes par défaut
                        return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(new DefaultGraphicalBounds(0.,1.,0.,1.))
                        .build();
                    }
                    
                    return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Y")
                    .setGraphicalBounds(new DefaultGraphicalBounds(xMin, xMax, 
                                (!variant.getTerrain().isEmpty()) ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
                                : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()))
                    .build();
                   

                    
                } else {
                    // Tries a 2D mesh first. Only a ClassCastException leads to a second
                    // generateAutomaticMesh call cast to the 3D type, and any failure of that call
                    // leaves 0. Other exceptions from the first call are not caught here.
                    double plaqueLongueur;
                    try {
                        final Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
                        plaqueLongueur = automaticMesh.getTotalXLength();
                    } catch (ClassCastException e) {
                        try {
                            final Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
                            plaqueLongueur = automaticMesh.getTotalXLength();                      
                        } catch (Exception ex) {
                            plaqueLongueur = 0.0;
                        }
                    }
                    if (plaqueLongueur == 0.0) {
                        plaqueLongueur = 13.33;
                    }
                    
                    double maxHeight = 0.0;
                    for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
                        if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.) > maxHeight) {

                            maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.);
                                        }
                    }
                    if (maxHeight == 0.) {
                        maxHeight = 1.;
                    }
                    // Same scaling as the Y branch, using the plate length along X.
                    final double xyRatio = 10 * maxHeight / plaqueLongueur;
                    
                    // Tasdisq plates start at 0 on the horizontal axis; other modes start at the
                    // plate's X coordinate.
                    if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                        globalBounds = new DefaultGraphicalBounds(0, plaqueLongueur,
                                variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
                    } else {
                        globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(),
                                variant.getPlate().getCoordinates().getX() + plaqueLongueur, variant.getTerrain().getReferenceCotation() / xyRatio,
                                (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
                    }
                    
                    // Each visible load adds its X..X+length span and a 3.33 band above Z/xyRatio.
                    if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                        for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                            final SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                            globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                                    chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), (chargeHorizontale.getCoordinates().getZ() / xyRatio), (chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33)));
                            
                        }
                    }
                    return CoordinateSystemInfoBuilder.instance()
                            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(horizontalCoordinateSystemType)
                            .setVerticalCoordinateSystemType(verticalCoordinateSystemType)
                            .setHorizontalLabel("X")
                            .setVerticalLabel("Y")
                            .setGraphicalBounds(globalBounds)
                            .setXYRatio(xyRatio)
                            .build();
                }
                

                
            }            
        } 
        
        // vue de dessus
        else {
            // Top view in 3D mode: the bounds are the X and Y extent of every entity's geometry,
            // whatever its role, whereas the front views read Material entities only.
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()){
                
                double xMin = +1.e100;
                double xMax = -1.e100;
                double yMin = +1.e100;
                double yMax = -1.e100;
                for (Entity entity : variant.entitiesProperty()) {
                   
                        for (Geometry geometry : entity.getGeometries()) {
                            if (geometry instanceof Punctual) {
                                final Punctual punctual= (Punctual) geometry;
                                final double x = punctual.getX();
                                final double y= punctual.getY();
                                if (x < xMin) { xMin = x; }
                                if (x > xMax) { xMax = x; }
                                if (y < yMin) { yMin = y; }
                                if (y > yMax) { yMax = y; }
                            } else if (geometry instanceof Discretizable) {
                                final Discretizable discretizable = (Discretizable) geometry;
                                final Discretized discretized = discretizable.discretize(
                                        variant.getDiscretizationInfoFor(discretizable));
                                for (int i = 0; i < discretized.getNodeCount(); ++i) {
                                    final double x = discretized.getX(i);
                                    final double y=  discretized.getY(i);
                                    if (x < xMin) { xMin = x; }
                                    if (x > xMax) { xMax = x; }
                                    if (y < yMin) { yMin = y; }
                                    if (y > yMax) { yMax = y; }    
                                }
                            }
                        }
                    
                }
                // Only xMin is tested, because X and Y are updated together, so both sentinels
                // stay in place exactly when nothing was found.
                if (xMin == +1.e100) { // aucune géométrie : bornes par défaut
                    return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Y")
                    .setGraphicalBounds(new DefaultGraphicalBounds(0.,1.,0.,1.))
                    .build();
                }
                
                return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(new DefaultGraphicalBounds(xMin, xMax, 
                            yMin, yMax))
                .build();
                
                
            } else {
                // This cast has no try: a mesh that is not an Automatic2DMesh throws
                // ClassCastException out of this method.
                final Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
                final Plate plaque                  = variant.getPlate();
                
                double plaqueLongueur = automaticMesh.getTotalXLength();
                
                // A zero length falls back to 13.33, as in the front views.
                if (plaqueLongueur == 0.0) {
                    plaqueLongueur = 13.33;
                }
                    
                // Tasdisq bounds are a square centred on the origin, with half-side equal to the
                // length. Other modes span the plate along X, with a fixed Y range of -13.33..20.
                if (plaque.getPlateMode().isUsableInTasdisq()) {
                globalBounds = new DefaultGraphicalBounds(-plaqueLongueur,plaqueLongueur,
                        -plaqueLongueur, plaqueLongueur);
                } else {
                    globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(),
                        plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20.);
                }
                
                if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
                    for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                        final SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
                        if (plaque.getPlateMode().isUsableInTasdisq()) {
                            // For Tasdisq each load widens the centred square to ±(X+length).
                            // Example: X=2 and length 3 give -5..5 on both axes.
                            globalBounds.setAsUnionWith(new DefaultGraphicalBounds(-chargeHorizontale.getCoordinates().getX()-chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength(),
                                    -chargeHorizontale.getCoordinates().getX()-chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength()));
                        } else {
                        // Other modes extend only the X span; the Y range stays -13.33..20.
                        globalBounds.setAsUnionWith(new DefaultGraphicalBounds(chargeHorizontale.getCoordinates().getX(), 
                                chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -13.33, 20.));
                        }
                        
                    }
                }
                
                // Local top view: the bounds are shifted left by the plate's X, so they are
                // relative to the plate origin. Example: a plate at X=5 with length 10 maps 5..15
                // to 0..10; Y is unchanged. This matches the translation that
                // getLocalTransformSpecification gives Tasplan.
                if (viewType.isLocal()) {
                    return CoordinateSystemInfoBuilder.instance()
                            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("X")
                            .setVerticalLabel("Y")
                            .setGraphicalBounds(
                            new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(
                            -plaque.getCoordinates().getX(), 0.).createTransformedShape(
                            new BoundsShapeBridge(globalBounds)).getBounds2D()))
                            .build();
                }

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
    }
        

    @Override
    public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
        // Takes the main frame's current visibilities and view type, so the print uses the same
        // view settings as the screen.
        return new TasplaqGraphicsPrintShot (variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                    MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // The external loads group is offered, with true as its flag, only while loads are
        // enabled; otherwise the list is empty.
        final List2<FoxtaObjectVisibility> list = new SmartList (1);
        
        if (variant.isExternalLoadsEnabled()) {
            list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), true));
        }
        
        return list;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // No hover information is given for this tab.
        return null;
    }

     @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // Only Tasplaq without symmetry gets a transform built from the plate's orientation and
        // X/Y. Tasplan gets a pure translation by the plate's X with angle 0, and every other mode
        // uses the default specification.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new DefaultLocalTransformSpecification(
                        variant.getPlate().getOrientation(),
                        variant.getPlate().getCoordinates().getX(),
                        variant.getPlate().getCoordinates().getY());
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
                return new DefaultLocalTransformSpecification(
                        0.,
                        variant.getPlate().getCoordinates().getX(),
                        0.);
        }
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }

    @Override
    public void updateDataPanel() {
        // doClick toggles the box and runs its listener, which writes the now-matching state back
        // into the variant and updates the table and buttons. setSelected alone would leave them
        // out of step with the box.
        if (externalLoadsCheckBox.isSelected()!=variant.isExternalLoadsEnabled())
        externalLoadsCheckBox.doClick();
        
        // Then re-applies the terrain rule, which may uncheck the box again.
        updateAffichage();
    }
    /**
     * Keeps the check box consistent with the terrain. With an empty terrain a checked box is
     * unchecked through doClick, which clears the variant flag and hides the table, and the box is
     * then disabled.
     */
    private void updateAffichage (){
        if (variant.getTerrain().isEmpty()) {
            if (externalLoadsCheckBox.isSelected()) {
                externalLoadsCheckBox.doClick();
            }
            externalLoadsCheckBox.setEnabled(false);
        } else {
            externalLoadsCheckBox.setEnabled(true);
        }
        
    }
     /**
      * Common refresh after the row buttons and the help button.
      */
     private void updatePanel() {
          updateAffichage(); 
        
        
        // The table's parent is the scroll pane's viewport and the viewport's parent is the scroll
        // pane, so two getParent calls reach externalLoadsScrollPane. Revalidating it updates the
        // layout after rows are added or removed.
        final JScrollPane jsp = (JScrollPane) _tableChargesExt.getParent().getParent();
        jsp.revalidate();
        notifyInputPanel();
    }
}
