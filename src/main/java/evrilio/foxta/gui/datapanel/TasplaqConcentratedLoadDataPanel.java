/*
 * Edits the concentrated nodal loads of a plate through a table and supplies the drawing settings
 * the graphical view needs to show them. Table edits go through TasplaqConcentratedLoadTableModel,
 * while the wizard branches of actionPerformed write generated loads straight into the plate.
 * Loads made by one wizard run share a nonzero producible set serial, which ties them to a
 * ProducibleSet stored on the plate; serial 0 marks a load outside any group. Two listeners and
 * actionPerformed recompute whether the group-edit button is enabled after every selection or data
 * change. A static data bank carries the last accepted wizard inputs across wizard runs and across
 * every instance of the panel.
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
import evrilio.foxta.gui.tablemodel.TasplaqConcentratedLoadTableModel;
import evrilio.foxta.gui.wizard.TasplaqConcentratedLoadWizard;

/**
 * Swing data panel for one TasplaqVariant, listening to its own buttons so that actionPerformed
 * dispatches on the event source.
 */
public class TasplaqConcentratedLoadDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener {

   /**
    * Table of the plate's nodal loads; its selected row decides what the delete and group-edit
    * actions act on.
    */
   private final DynamicXTable _tableAuxNoeuds;

   /**
    * Add, delete, modify and delete-all buttons, compared by identity in actionPerformed.
    */
   private final ARMIEButtonsPanel pnlAjoutSuppAuxNoeuds;

   /**
    * Opens the wizard that creates a new group of loads; enabled only when the plate mode is
    * usable in 3D.
    */
   private final JButton wizardButton;
   /**
    * Reopens the wizard on the group of the selected load; enabled only when that load has a
    * nonzero producible set serial.
    */
   private final JButton wizardButton2;

   /**
    * Static, so it is shared by all instances: it keeps the data bank of the last accepted wizard
    * run, whether a create or an edit, and is used to prefill the next create wizard; null until a
    * wizard run has been accepted.
    */
   private static WizardDataBank wizardDataBank;

   /**
    * Builds the table, its listeners, editors and renderers, then the button bar, and installs
    * everything as the central panel.
    */
   public TasplaqConcentratedLoadDataPanel(TasplaqVariant tasplaqVariant) {
      super(Resource.getLabel("panel_data_charges_lineiques"), tasplaqVariant);
      // The table model reads and writes the loads of this same variant, so table edits and plate
      // changes act on one list.
      TasplaqConcentratedLoadTableModel tcltm = new TasplaqConcentratedLoadTableModel(variant);
      _tableAuxNoeuds = new DynamicXTable(tcltm);
      // On each selection change, enables the group-edit button only for a selected row whose load
      // belongs to a wizard group; any exception, such as a row index the plate no longer has,
      // disables the button instead.
      _tableAuxNoeuds.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            try {
               wizardButton2.setEnabled(_tableAuxNoeuds.getSelectedRow() > -1 && variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
            } catch (Exception ex) {
               wizardButton2.setEnabled(false);
            }
         }
      });
      // Relays the table selection to the concentrated load zone so that the graphical view can
      // select the same loads.
      _tableAuxNoeuds.getSelectionModel().addListSelectionListener(
         new XTable.SelectableListenerBridge(_tableAuxNoeuds) {
            public SelectableContainer getSelectableContainer() {
               return variant.getConcentratedLoadZone();
            }
         }
      );
      // On each data change, re-evaluates the group-edit button, adding the 3D-mode check, and
      // tells the input panel that the data changed.
      _tableAuxNoeuds.getDirectTableModel().addTableModelListener(new TableModelListener() {

         public void tableChanged(TableModelEvent e) {
            try {
               wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && _tableAuxNoeuds.getSelectedRow() > -1 && variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
            } catch (Exception ex) {
               wizardButton2.setEnabled(false);
            }
            notifyInputPanel();
         }
      });
      // Both scroll bars appear only when needed; actionPerformed later reaches this scroll pane
      // through the table's parent chain.
      JScrollPane jspAuxNoeuds = new JScrollPane(_tableAuxNoeuds);
      jspAuxNoeuds.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jspAuxNoeuds.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      // The same SmartCellEditor type edits text, decimal and integer cells.
      _tableAuxNoeuds.setDefaultEditor(String.class, new SmartCellEditor());
      _tableAuxNoeuds.setDefaultEditor(Double.class, new SmartCellEditor());
      _tableAuxNoeuds.setDefaultEditor(Integer.class, new SmartCellEditor());
      // Decimal cells are rendered per column through the table model, while integer and text
      // cells are centred.
      _tableAuxNoeuds.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcltm));
      _tableAuxNoeuds.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
      _tableAuxNoeuds.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));

      JPanel jpTableAuxNoeuds = new JPanel(new BorderLayout());
      jpTableAuxNoeuds.add(jspAuxNoeuds, BorderLayout.CENTER);
      jpTableAuxNoeuds.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("chargements_aux_noeuds")));
      JPanel jpBoutonsAuxNoeuds = new JPanel(new BorderLayout());
      JPanel jpWest = new JPanel();
      // The button panel is bound to the table and to the label naming it; its buttons report to
      // this panel through setActionListener below.
      pnlAjoutSuppAuxNoeuds = new ARMIEButtonsPanel(FlowLayout.LEFT);
      pnlAjoutSuppAuxNoeuds.setTable(_tableAuxNoeuds, Resource.getLabel("table_chargements_noeuds"));

      jpBoutonsAuxNoeuds.add(jpWest, BorderLayout.WEST);
      jpBoutonsAuxNoeuds.add(pnlAjoutSuppAuxNoeuds, BorderLayout.EAST);

      pnlAjoutSuppAuxNoeuds.setActionListener(this);
      wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_PONCTUELLES.getIcon(0.25f), "tip_assistant_charges_ponctuelles", GUIConstants.DIM_30_30);
      wizardButton.addActionListener(this);
      // Creating loads with the wizard is offered only when the plate mode is usable in 3D.
      wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
      wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_PONCTUELLES_MODIFIER.getIcon(0.25f), "tip_assistant_charges_ponctuelles_modifier", GUIConstants.DIM_30_30);
      wizardButton2.addActionListener(this);
      // Starts disabled because no row is selected yet.
      wizardButton2.setEnabled(false);
      JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      wizardButtonPanel.add(wizardButton);
      wizardButtonPanel.add(wizardButton2);
      // Both wizard buttons sit on the left of the bar, and the table buttons sit on the right.
      jpWest.add(wizardButtonPanel);

      JPanel jpAuxNoeuds = new JPanel(new BorderLayout());
      jpAuxNoeuds.add(jpTableAuxNoeuds, BorderLayout.CENTER);
      jpAuxNoeuds.add(jpBoutonsAuxNoeuds, BorderLayout.SOUTH);
      // A 1x1 grid makes the load section fill the whole central area.
      JPanel jpGlobal = new JPanel(new GridLayout(1,1));
      jpGlobal.add(jpAuxNoeuds);
      addCentralPanel(jpGlobal);
   }

   public void clearSelections() {
      _tableAuxNoeuds.clearSelection();
   }

   /**
    * Returns false as soon as a load has a negative position or all of its values are zero; an
    * empty load list is accepted. In 3D mode a load such as minX 2, minY -1 fails on Y, and one
    * with Fz, Mx, My, Kz, Cx and Cy all 0 fails on the values.
    */
   public boolean isCorrectlyFilled() {
      if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
         for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
            if (variant.getPlate().getChargesNoeuds(i).getMinX() < 0) return false;
            if (variant.getPlate().getChargesNoeuds(i).getMinY() < 0) return false;
            double fz = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.EFFORT_NOEUD);
            double mx = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.MX_NOEUD);
            double my = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.MY_NOEUD);
            double kz = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.RAIDEUR_NOEUD);
            double cx = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.CX_NOEUD);
            double cy = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.CY_NOEUD);
            if (fz == 0 && mx == 0 && my == 0 && kz == 0 && cx == 0 && cy == 0) return false;
         }
      } else {
         // In the other modes only X is checked, and the four 2D value types are used in place of
         // the six 3D ones.
         for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
            if (variant.getPlate().getChargesNoeuds(i).getMinX() < 0) return false;
            double fz = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.EFFORT_2D_NOEUD);
            double mr = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.M_2D_NOEUD);
            double kz = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.RAIDEUR_2D_NOEUD);
            double cr = variant.getPlate().getChargesNoeuds(i).get(ZoneValue.ValueType.C_2D_NOEUD);
            if (fz == 0 && mr == 0 && kz == 0 && cr == 0) return false;
         }
      }
      return true;
   }

   /**
    * Picks the hint shown when the tab is not correctly filled, with one text for each of three
    * plate-mode families, tested in the order Tasplaq, Tasdisq, then the rest.
    */
   public String getErrorTooltip() {
      if (variant.getPlate().getPlateMode().isUsableInTasplaq()) return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_3d");
      else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_2d_tasdisq");
      else return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_2d_tasplan");
   }

   /**
    * Tasdisq offers the global top and front views, Tasplan adds the local top view between them,
    * and any other mode offers only the global top view.
    */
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
    * Modes usable in Tasplaq 2D open on the front view, and every other mode opens on the top
    * view.
    */
   public ViewType getDefaultViewType() {
      if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) return ViewType.GLOBAL_FRONT_REAL_VIEW;
      else return ViewType.GLOBAL_TOP_REAL_VIEW;
   }

   /**
    * Computes the drawing bounds as a union: first the plate, then each visible kind of load grows
    * the rectangle so that nothing drawn falls outside it.
    */
   public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
      if (viewType.isFrontView()) {
         // The plate length comes from the automatic mesh; a zero length falls back to 13.33 so
         // that the bounds and the ratio below never divide by zero.
         Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
         double plaqueLongueur = automaticMesh.getTotalXLength();
         if (plaqueLongueur == 0) plaqueLongueur = 13.33d;
         // The tallest thickness among the compiled 2D material zones gives the plate height; it
         // falls back to 1 when no zone is thicker than 0.
         double maxHeight = 0;
         for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
            if (valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1) > maxHeight) {
               maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);
            }
         }
         if (maxHeight == 0) maxHeight = 1;
         // Vertical coordinates are divided by this ratio so that the plate height is drawn as a
         // tenth of its length. Example: length 20 and height 0.5 give ratio 0.25, so a reference
         // level of 1 maps to 4 and the top of the plate to 6, a span of 2.
         double xyRatio = 10 * maxHeight / plaqueLongueur;
         GraphicalBounds globalBounds;
         // In Tasdisq the horizontal axis starts at 0; in other modes it starts at the plate's X
         // coordinate.
         if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            globalBounds = new DefaultGraphicalBounds(0, plaqueLongueur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
         } else {
            globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getX() + plaqueLongueur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
         }

         //adaptation du bounds aux autres charges
         if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
            // Each external load adds its horizontal extent and a band 3.33 high above its scaled
            // Z.
            for (int i = 0; i < variant.getExternalLoadCount(); i++) {
               SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
               globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                  chargeHorizontale.getCoordinates().getX(),
                  chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                  chargeHorizontale.getCoordinates().getZ() / xyRatio,
                  chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33d
                                                          ));
            }
         }
         // Each nodal load is a point in X, so its box has zero width; its vertical margin of 3.33
         // x length / 5 above and below the plate leaves room for the load arrows. The plate X
         // offset is added only when the mode needs an X translation.
         if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
            for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
               ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);
               try {
                  globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                     chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                     chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                     variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5.0d,
                     (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33d * plaqueLongueur / 5.0d
                                                             ));
               } catch (IndexOutOfBoundsException e) {
                  //do nothing
               }
            }
         }
         // Distributed loads add the span from their min X to their max X, with the same vertical
         // margin and the same X shift.
         if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
            for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
               ZoneValue chargeRepartie = variant.getPlate().getChargementsRepartis(i);
               try {
                  globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
                     chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                     chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                     variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5.0d,
                     (variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33d * plaqueLongueur / 5.0d
                                                             ));
               } catch (IndexOutOfBoundsException e) {
                  //do nothing
               }
            }
         }

         // install coordinate system
         return CoordinateSystemInfoBuilder.instance()
            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
            .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
            .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
            .setHorizontalLabel("X")
            .setVerticalLabel("Z")
            .setGraphicalBounds(globalBounds)
            .setXYRatio(xyRatio).build();
      } else {
         // Top view: the same mesh length and fallback are used, but no vertical scaling ratio is
         // applied.
         Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
         Plate plaque = variant.getPlate();
         double plaqueLongueur = automaticMesh.getTotalXLength();
         if (plaqueLongueur == 0) plaqueLongueur = 13.33d;

         GraphicalBounds globalBounds;

         //determination de la size de base
         if (plaque.getPlateMode().isUsableInTasdisq()) {
            // Tasdisq is drawn as a disc around the origin, so the box spans from minus the length
            // to plus the length on both axes; other modes span from the plate X over its length,
            // and from -13.33 to 20 in Y.
            globalBounds = new DefaultGraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
         } else {
            globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33d, 20d);
         }

         //adaptation du bounds aux autres charges
         if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
            for (int i = 0; i < variant.getExternalLoadCount(); i++) {
               SoilDistributedLoad chargeHorizontale = variant.getExternalLoad(i);
               if (plaque.getPlateMode().isUsableInTasdisq()) {
                  // In Tasdisq each external load widens the square symmetrically to its X plus
                  // its length on both axes.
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
                     -13.33d,
                     20d
                                                          ));
               }
            }
         }

         // For a local view the box is shifted left by the plate X, so that the plate starts at 0
         // in local coordinates; BoundsShapeBridge lets AffineTransform act on the bounds as a
         // Shape.
         if (viewType.isLocal()) {
            globalBounds = new DefaultGraphicalBounds(
               AffineTransform.getTranslateInstance(
                  -plaque.getCoordinates().getX(),
                  0).createTransformedShape(new BoundsShapeBridge(globalBounds)).getBounds2D());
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

   /**
    * Only Tasplaq without symmetry rotates and translates by the plate's orientation and X, Y
    * coordinates; Tasplan translates by X alone with no rotation; every other mode uses the
    * default transform.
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
            return new DefaultLocalTransformSpecification(0,
                variant.getPlate().getCoordinates().getX(),
                0
            );
      } else {
         return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
      }
   }


   /**
    * Re-evaluates both wizard buttons after a data change. The && short-circuits, so the load is
    * read only in 3D mode with a row selected, and this method has no catch around that read.
    */
   public void updateDataPanel() {
      wizardButton.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
      wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && _tableAuxNoeuds.getSelectedRow() > -1 && variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
   }

   /**
    * Handles every button of the panel, then always refreshes the group-edit button, the scroll
    * pane, the input panel and the paint.
    */
   public void actionPerformed(ActionEvent evt) {
      Object source = evt.getSource();

      if (source == pnlAjoutSuppAuxNoeuds.addButton) {
         // Adds a default row through the table model, which writes it into the plate.
         _tableAuxNoeuds.getDirectTableModel().addDefaultRow();
      } else if (source == pnlAjoutSuppAuxNoeuds.deleteButton) {
         // Delete does nothing when no row is selected.
         if (_tableAuxNoeuds.getSelectedRow() > -1) {
            // The dialog returns the index of the chosen option: 0 removes the whole group, 1 only
            // the selected row, and 2 or a closed dialog removes nothing.
            String[] options = { Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler")};
            int res;
            if (variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0) {
               res = JOptionPane.showOptionDialog(
                  MainFrame.getMainFrame(),
                  Resource.getLabel("suppression_question"),
                  Resource.getLabel("suppression"),
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  options, options[0]);
            } else {
               // A load outside any group is deleted without asking, as if "only the selected row"
               // had been chosen.
               res = 1;
            }
            if (res == 1) {
               _tableAuxNoeuds.getDirectTableModel().removeRow(_tableAuxNoeuds.getSelectedRow());
            } else if (res == 0) {
               // Removes every load of the selected load's group straight from the plate. The loop
               // runs backwards so that each removal shifts only rows already visited; for a group
               // at rows 1 and 3, row 3 goes first and row 1 stays valid.
               long serialToKill = variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial();
               for (int i = variant.getPlate().getNbChargesNoeuds() - 1; i >= 0; i--) {
                  if (variant.getPlate().getChargesNoeuds(i).getProducibleSetSerial() == serialToKill) {
                     variant.getPlate().removeChargeAuxNoeuds(i);
                  }
               }
            }
         }
      } else if (source == pnlAjoutSuppAuxNoeuds.modifyButton) {
         // Opens the advanced editor on the table, with this panel passed as its owner.
         new AdvancedTableEditor(MainFrame.getMainFrame(), _tableAuxNoeuds, this);
      } else if (source == pnlAjoutSuppAuxNoeuds.deleteAllButton) {
         _tableAuxNoeuds.getDirectTableModel().removeAllRows();
      } else if (source == wizardButton) {
         // A fresh wizard is prefilled from the last accepted data bank; a bank the wizard rejects
         // is ignored, and the wizard then starts with its own defaults.
         TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard();
         if (wizardDataBank != null) {
            try {
               wizard.restoreFromDataBank(wizardDataBank);
            } catch (WizardDataBank.InvalidDataBankException exception) {
               //do nothing
            }
         }
         // The wizard's result is read only after setVisible returns.
         wizard.setVisible(true);   //draws wizard, and waits for action
         TasplaqConcentratedLoadWizard.WizardResult wizardResult = wizard.getWizardResult();
         // DO_NOTHING means no loads are imported and the saved data bank stays unchanged.
         if (wizardResult.getConcentratedLoadsImportType() != TasplaqConcentratedLoadWizard.WizardResult.ConcentratedLoadsImportType.DO_NOTHING) {
            wizardDataBank = wizardResult.getDataBank();
            // A new producible set is built from the wizard inputs and registered on the plate;
            // its serial then tags every generated load, and the loads are appended at the end of
            // the list.
            ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
            variant.getPlate().addProducibleSet(producibleSet);
            ZoneValue[] concentratedLoads = wizardResult.getConcentratedLoads();
            for (int i = 0; i < concentratedLoads.length; i++) {
               concentratedLoads[i].setProducibleSetSerial(producibleSet.getSerial());
               variant.getPlate().addChargeAuxNoeuds(concentratedLoads[i]);
            }
         }
      } else if (source == wizardButton2) {
         // The selection is checked again because the button can still be enabled after the list
         // changed; on a stale state it is simply disabled.
         int selectedRow = _tableAuxNoeuds.getSelectedRow();
         if (selectedRow < 0 || selectedRow >= variant.getPlate().getNbChargesNoeuds() || variant.getPlate().getChargesNoeuds(selectedRow).getProducibleSetSerial() == 0) {
            wizardButton2.setEnabled(false);
            repaint();
            return;
         }
         // Finds the group by the selected load's serial; its position on the plate is passed to
         // the wizard.
         ProducibleSet oldProducibleSet = variant.getPlate().getProducibleSet(variant.getPlate().getChargesNoeuds(selectedRow).getProducibleSetSerial());
         TasplaqConcentratedLoadWizard.WizardResult wizardResult;

         // The wizard is prefilled from the group's own data bank. If the bank is rejected, the
         // wizard is opened again, this time without prefill.
         try {
            int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
            TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard(producibleSetIndex);
            wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
            wizard.setVisible(true);   //draws wizard, and waits for action
            wizardResult = wizard.getWizardResult();
         } catch (WizardDataBank.InvalidDataBankException exception) {
            int producibleSetIndex = variant.getPlate().getIndexOfProducibleSet(oldProducibleSet);
            TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard(producibleSetIndex);
            wizard.setVisible(true);   //draws wizard, and waits for action
            wizardResult = wizard.getWizardResult();
         }

         // On accept, the old group's loads are removed and the new ones are inserted where the
         // group's first load was, so the group keeps its place in the list.
         if (wizardResult.getConcentratedLoadsImportType() != TasplaqConcentratedLoadWizard.WizardResult.ConcentratedLoadsImportType.DO_NOTHING) {
            wizardDataBank = wizardResult.getDataBank();
            ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);
            int firstIndexOfProducibleCalculationPoint = -1;
            List2<Integer> indicesList= new SmartList<Integer>();
            // Collects the indices of the old group's loads in ascending order, detaches each load
            // by resetting its serial to 0, and remembers the first index.
            for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
               ZoneValue concentratedLoad = variant.getPlate().getChargesNoeuds(i);
               if (concentratedLoad.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                  if (firstIndexOfProducibleCalculationPoint == -1)
                     firstIndexOfProducibleCalculationPoint = i;
                  concentratedLoad.setProducibleSetSerial(0);
                  indicesList.add(new Integer(i));
               }
            }
            // Removes the loads backwards for the same reason as in the delete branch. Example: a
            // group at rows 2, 3 and 5 of 7 is removed as 5, 3, 2, leaving 4 rows.
            for (int i = indicesList.size() - 1; i >= 0; i--) {
               variant.getPlate().removeChargeAuxNoeuds(indicesList.get(i));
            }
            // The new set takes the old set's place on the plate, so the old serial is no longer
            // used there.
            variant.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
            ZoneValue[] concentratedLoads = wizardResult.getConcentratedLoads();
            // Continuing the example, four new loads are inserted at rows 2, 3, 4 and 5, each
            // tagged with the new serial.
            for (int i = 0; i < concentratedLoads.length; i++) {
               concentratedLoads[i].setProducibleSetSerial(newProducibleSet.getSerial());
               variant.getPlate().addChargeAuxNoeudsAtIndex(concentratedLoads[i], firstIndexOfProducibleCalculationPoint++);
            }
         }
      }

      // After any action the selected row may no longer exist, so any exception here just disables
      // the group-edit button.
      try {
         wizardButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D() && _tableAuxNoeuds.getSelectedRow() > -1 && variant.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
      } catch (Exception ex) {
         wizardButton2.setEnabled(false);
      }

      // The table's parent is the scroll pane's viewport, and the viewport's parent is the scroll
      // pane built in the constructor; revalidating it updates the scroll bars after the row count
      // changes.
      JScrollPane jsp = (JScrollPane) _tableAuxNoeuds.getParent().getParent();
      jsp.revalidate();

      // Tells the input panel about the change, since the wizard and group-delete branches edit
      // the plate without going through the table model.
      notifyInputPanel();

      repaint();
   }

   /**
    * The print shot is built from the main frame's current graphical visibilities and view type,
    * so the printout matches what is on screen.
    */
   public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
      return new TasplaqGraphicsPrintShot(variant, this,
         MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
         MainFrame.getMainFrame().getGraphicalPanel().getViewType()
      );
   }

   /**
    * Chooses which objects the view draws from three flags: external loads enabled, advanced mode
    * with manual unsticking and plasticization, and 3D mode. The plate itself is always listed as
    * hidden, and the plate, distributed-load, concentrated-load and disabling zones are always
    * listed as shown.
    */
   public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
      List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();

      // The external loads group is listed, hidden, only when external loads are enabled.
      if (variant.isExternalLoadsEnabled()) {
         // Advanced mode with manual unsticking and plasticization adds the plasticized and
         // unstuck node zones, both hidden.
         if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
            // Only 3D mode adds the horizontal and vertical lineic load groups, both shown.
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
            } else {
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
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
         // Same four cases as above, without the external loads group.
         if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
            } else {
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
               list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
               list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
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
    * This panel gives no hover information for any point.
    */
   public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
      return null;
   }

   /**
    * This panel has no configuration panel for any view type.
    */
   public JPanel getConfigurationPanel(ViewType viewType) {
      return null;
   }
}
