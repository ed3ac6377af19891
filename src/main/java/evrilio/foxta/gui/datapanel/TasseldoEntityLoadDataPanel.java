/*
 * Builds the data panel that lists a TasseldoVariant's load entities and lets the user create,
 * duplicate, import, export and delete them, or generate them in batches with the load wizard. The
 * editing actions change variant.entitiesProperty(), and the wizard buttons also change
 * variant.producibleSetsProperty(). Each such action then calls updateEntityList, which rebuilds
 * the JList from the variant in EntityFilter order and notifies the input panel. Selecting rows
 * draws red outlines of the selected geometries as temporary objects on the main frame's graphical
 * panel, in the top view only. The view overrides compute drawing bounds and axis labels for the
 * top, X-front and Y-front views and supply the renderers to draw. The inner
 * EntityImportGeometrySelector dialog picks a geometry type and passes it, with an external-load
 * role, to a clipboard import.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.SoilTriangularLoad;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.wizard.LoadImportType;
import evrilio.foxta.gui.wizard.LoadWizardResult;
import evrilio.foxta.gui.wizard.TableExportWizard;
import evrilio.foxta.gui.wizard.TasseldoLoadWizard;
import evrilio.foxta.gui.wizard.Wizard;
import evrilio.foxta.gui.wizard.entitywizard.AloneEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.foxta.gui.wizard.entitywizard.GeometryOnlyEntityWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.GroupEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.WizardButton;
import evrilio.foxta.gui.wizard.importwizard.ClipboardImportWizard;
import evrilio.foxta.gui.wizard.importwizard.EntityImportWorker;
import evrilio.property.ReadOnlyListProperty;

/**
 * Holds no entity data of its own: the list is only a view of this.variant, and updateEntityList
 * rebuilds it from the variant after every change.
 */
public class TasseldoEntityLoadDataPanel extends AbstractDataPanel<TasseldoVariant>
{
   /**
    * Rows are AloneEntity objects, including members of groups whose inner role is an external
    * load. The model is never edited in place; setListData replaces it in updateEntityList.
    */
   private final JList<AloneEntity> entityList;
   private final JScrollPane        entityScrollPane;
   /**
    * Opens the load wizard to generate a new batch of load entities, prefilled from the shared
    * wizardDataBank when one is set.
    */
   private final JButton            wizardButton;
   /**
    * Reopens the load wizard for the batch the selected entity came from. It is disabled at start
    * and on every left click, and re-enabled only by a click inside a cell whose entity has a
    * nonzero producible-set serial.
    */
   private final JButton            wizardButton2;

   /**
    * Static, so one bank is shared by every instance of this panel, yet each constructor resets it
    * to null so a new panel starts the wizard blank. Both wizard buttons overwrite it whenever the
    * wizard ends with an import type other than DO_NOTHING.
    */
   private static WizardDataBank    wizardDataBank = null;

   public TasseldoEntityLoadDataPanel (TasseldoVariant variant)
   {
      super (Resource.getLabel ("panel_data_chargements"), variant);

      wizardDataBank = null;

      // The list starts empty; the updateEntityList call at the end of the constructor fills it
      // from the variant.
      AloneEntity entities[] = new AloneEntity [0];

      // Initialisation de la liste d'entités
      this.entityList = new JList<AloneEntity> (entities);
      // Several rows can be selected so that delete acts on all of them at once; duplicate and
      // wizardButton2 act only when exactly one row is selected.
      this.entityList.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      this.entityList.setCellRenderer (new EntityRenderer (variant.producibleSetsProperty ()));
      // A single adapter is registered below as both mouse listener and motion listener. Moving or
      // exiting only repaints the list. Press, release and drag clear the selection when the
      // pointer is outside every cell, because locationToIndex returns the nearest row even for a
      // point in the empty area under the last row.
      MouseAdapter mouseAdapter = new MouseAdapter ()
      {
         @Override
         public void mouseExited (MouseEvent e)
         {
            entityList.repaint ();
         }

         @Override
         public void mouseMoved (MouseEvent e)
         {
            entityList.repaint ();
         }

         @Override
         public void mouseDragged (MouseEvent e)
         {
            mousePressedImpl (e);
         }

         @Override
         public void mouseReleased (MouseEvent e)
         {
            mousePressedImpl (e);
         }

         @Override
         public void mousePressed (MouseEvent e)
         {
            mousePressedImpl (e);
         }

         private void mousePressedImpl (MouseEvent e)
         {
            Point mousePosition = e.getPoint ();
            if (mousePosition != null)
            {
               // For a press below the last of five rows, i is 4 and the contains test fails, so
               // the selection is cleared; i is -1 only when the list is empty.
               int i = entityList.locationToIndex (mousePosition);
               if (i > -1)
               {
                  Rectangle cellBounds = entityList.getCellBounds (i, i);
                  if (cellBounds != null && !cellBounds.contains (mousePosition))
                     entityList.clearSelection ();
               }
            }
         }

         @Override
         public void mouseClicked (MouseEvent e)
         {
            // Disabling first means the modify-wizard button stays enabled only when the click
            // lands inside a cell whose entity carries a nonzero serial. The wizard handlers below
            // give each entity they create the serial of its producible set.
            if (SwingUtilities.isLeftMouseButton (e))
            {
               wizardButton2.setEnabled (false);
               Point mousePosition = e.getPoint ();
               if (mousePosition != null)
               {
                  int i = entityList.locationToIndex (mousePosition);
                  if (i > -1)
                  {
                     Rectangle cellBounds = entityList.getCellBounds (i, i);
                     if (cellBounds != null && cellBounds.contains (mousePosition))
                     {
                        // Reads the entity of cell i, which is the one that was clicked.
                        if (entityList.getModel ().getElementAt (i).producibleSetSerialProperty ().get () != 0)
                           wizardButton2.setEnabled (true);
                     }
                  }
               }
            }

            // A double left click inside a cell opens an editor for the selected entity, and the
            // list is rebuilt once setVisible returns.
            if (SwingUtilities.isLeftMouseButton (e) && e.getClickCount () == 2)
            {
               Point mousePosition = e.getPoint ();
               if (mousePosition != null)
               {
                  int i = entityList.locationToIndex (mousePosition);
                  if (i > -1)
                  {
                     Rectangle cellBounds = entityList.getCellBounds (i, i);
                     if (cellBounds != null && cellBounds.contains (mousePosition))
                     {
                        // When the selected entity's role is a GroupRole, its whole group is
                        // opened in a GroupEntityWizard, which is given a lambda that creates new
                        // StandardRectangle objects. Any other entity opens an AloneEntityWizard
                        // seeded with a new external load and a new rectangle.
                        if (entityList.getSelectedValue ().getRole () instanceof GroupRole)
                        {
                           GroupEntityWizard wizard = new GroupEntityWizard (
                                 variant, ((GroupRole) entityList.getSelectedValue ().getRole ()).getGroup (), () -> { return new StandardRectangle (); });
                           wizard.setWizardMenu (new GroupWizardMenu (wizard));
                           wizard.setVisible (true);
                        }
                        else
                        {
                           final AloneEntityWizard wizard = new AloneEntityWizard (
                                 variant, entityList.getSelectedValue (), new StandardExternalLoad (), new StandardRectangle ());
                           wizard.setWizardMenu (new GeometryOnlyEntityWizardMenu (wizard, new StandardExternalLoad ()));
                           wizard.setVisible (true);
                        }
                        // With null, the rebuild keeps the row index that was selected before,
                        // provided it is still within the new list size.
                        updateEntityList (null);
                     }
                  }
               }
            }
         }
      };

      this.entityList.addMouseListener (mouseAdapter);
      this.entityList.addMouseMotionListener (mouseAdapter);

      // Scroll bar de la liste d'entités
      this.entityScrollPane = new JScrollPane (this.entityList);
      this.entityScrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      this.entityScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // Panneau de la liste d'entités
      JPanel entityListPanel = new JPanel (new BorderLayout ());
      entityListPanel.add (this.entityScrollPane, BorderLayout.CENTER);

      // Panneau des boutons
      JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));

      JButton addButton = new JButton (Resource.getLabel ("creer_nouveau") + "...");
      addButton.addActionListener (new ActionListener ()
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            // Passing null as the entity means the AloneEntityWizard starts with no existing
            // entity to edit.
            final AloneEntityWizard wizard = new AloneEntityWizard (variant, null, new StandardExternalLoad (), new StandardRectangle ());
            wizard.setWizardMenu (new GeometryOnlyEntityWizardMenu (wizard, new StandardExternalLoad ()));
            wizard.setVisible (true);
            // On se positionne sur la dernière entité ajoutée
            if (variant.entitiesProperty ().count () > 0)
            {
               Entity lastCreated = variant.entitiesProperty ().get (variant.entitiesProperty ().count () - 1);
               updateEntityList (lastCreated);
            }
            else
               updateEntityList (null);
         }
      });
      buttonPanel.add (addButton);

      JButton duplicateButton = new JButton (Resource.getLabel ("dupliquer"));
      duplicateButton.setEnabled (false);
      duplicateButton.addActionListener (new ActionListener ()
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            // Acts only on a single selection, which matches the enabled state the selection
            // listener sets.
            List<AloneEntity> selectedEntities = entityList.getSelectedValuesList ();
            if (selectedEntities.size () == 1)
            {
               Entity selectedEntity = selectedEntities.get (0);
               int index = entityList.getSelectedIndices ()[0];
               // The clone is reparented to the variant. The selected row index is reused as the
               // insertion position in variant.entitiesProperty(), and then, plus one, as the row
               // to select after the rebuild. Example: with row 2 selected, the copy is inserted
               // at position 3 and row 3 is selected.
               variant.entitiesProperty ().add (selectedEntity.cloneEntity ().setParentModifiable (variant), index + 1);
               updateEntityList (null);
               entityList.setSelectedIndex (index + 1);
            }
         }
      });
      buttonPanel.add (duplicateButton);

      JButton importButton = new JButton (Resource.getLabel ("importer") + "...");
      importButton.addActionListener (new ActionListener ()
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            // The selector dialog shows itself from its own constructor, so the instance is not
            // kept. Math.min(size - 1, 0) gives 0 for a non-empty list and -1 for an empty one, so
            // either the first row is selected or the selection is cleared.
            new EntityImportGeometrySelector (variant);
            updateEntityList (null);
            entityList.setSelectedIndex (Math.min (entityList.getModel ().getSize () - 1, 0));
         }
      });
      buttonPanel.add (importButton);

      JButton exportButton = new JButton (Resource.getLabel ("exporter") + "...");
      exportButton
            .addActionListener (event -> new TableExportWizard (Resource.getLabel ("liste_entites"), false, null, null, variant.entitiesProperty ().sequence ()));
      buttonPanel.add (exportButton);

      JButton deleteButton = new JButton (Resource.getLabel ("supprimer"));
      deleteButton.setEnabled (false);
      deleteButton.addActionListener (new ActionListener ()
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            List<AloneEntity> selectedEntities = entityList.getSelectedValuesList ();
            if (selectedEntities.size () > 0)
            {
               // An entity inside a group is removed from its group, and the group itself is
               // removed from the variant once it has no alone entities left; any other entity is
               // removed from the variant directly. Example: deleting both members of a two-member
               // group empties the group on the second pass, which then removes the group.
               for (AloneEntity entityToRemove : selectedEntities)
               {
                  if (entityToRemove.getRole () instanceof InGroupRole)
                  {
                     InGroupRole role = (InGroupRole) entityToRemove.getRole ();
                     role.getGroup ().removeEntity (entityToRemove);
                     if (role.getGroup ().getAloneEntities ().isEmpty ())
                        variant.entitiesProperty ().remove (role.getGroup ());
                  }
                  else
                  {
                     variant.entitiesProperty ().remove (entityToRemove);
                  }
               }
               updateEntityList (null);
               // As for import, this selects row 0 when rows remain and clears the selection when
               // none do.
               entityList.setSelectedIndex (Math.min (entityList.getModel ().getSize () - 1, 0));
            }
         }
      });
      buttonPanel.add (deleteButton);

      JButton deleteAllButton = new JButton (Resource.getLabel ("supprimer_tout") + "...");
      deleteAllButton.addActionListener (new ActionListener ()
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            // Only a YES answer clears. The dialog is parented to the main frame, so it is centred
            // on it.
            int result = JOptionPane.showConfirmDialog (
                  MainFrame.getMainFrame (), Resource.getLabel ("voulez_vous_supprimer_entites"), Resource.getLabel ("confirmation"), JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION)
            {
               // Only entities are cleared; the variant's producible sets are left as they are.
               variant.entitiesProperty ().clear ();
               updateEntityList (null);
               entityList.setSelectedIndex (-1);
            }
         }
      });
      buttonPanel.add (deleteAllButton);

      JPanel headerPanel = new JPanel (new GridLayout (1, 2));
      headerPanel.add (buttonPanel);

      // Runs on every selection change, including the clear done inside updateEntityList. It sets
      // the enabled state of duplicate (exactly one row) and delete (at least one row), then
      // replaces the graphical panel's temporary objects. In the top view with a non-empty
      // selection, it adds one object that outlines all selected entities.
      this.entityList.getSelectionModel ().addListSelectionListener (new ListSelectionListener ()
      {
         @Override
         public void valueChanged (ListSelectionEvent e)
         {
            // This list is captured by the painting closure below, so the temporary object keeps
            // outlining exactly this selection until the next change clears it.
            List<AloneEntity> selectedEntities = entityList.getSelectedValuesList ();

            duplicateButton.setEnabled (selectedEntities.size () == 1);
            deleteButton.setEnabled (selectedEntities.size () > 0);

            // Mise a jour des objets graphiques représentant les entités
            MainFrame.getMainFrame ().getGraphicalPanel ().clearTemporaryObjects ();
            if (MainFrame.getMainFrame ().getGraphicalPanel ().getViewType () == ViewType.GLOBAL_TOP_REAL_VIEW && selectedEntities.size () > 0)
            {
               MainFrame.getMainFrame ().getGraphicalPanel ().addTemporaryObject (new TemporaryObject ()
               {
                  @Override
                  public void paint (Graphics2D g2d, PaintInfo paintInfo)
                  {
                     g2d.setColor (Color.RED);
                     g2d.setStroke (new AdaptiveStroke (3.0f, paintInfo));

                     // A punctual geometry gets a small circle whose size is divided by the zoom
                     // factor, so it keeps the same size on screen. A discretizable geometry is
                     // drawn edge by edge from its discretization. Any other geometry gets no
                     // outline.
                     for (AloneEntity entity : selectedEntities)
                     {
                        Geometry geometry = entity.getGeometry ();
                        final double fact = 15.0;
                        double zoomFactor = paintInfo.getZoomFactor ();
                        if (geometry instanceof Punctual)
                        {
                           Punctual punctual = (Punctual) geometry;
                           // Coordinates are multiplied by fact and Y is negated. Example: a point
                           // at (2, 3) with zoom factor 2 gives a circle of diameter 2 centred on
                           // (30, -45).
                           g2d.draw (new Ellipse2D.Double (
                                 punctual.getX () * fact - 2.0 / zoomFactor, -punctual.getY () * fact - 2.0 / zoomFactor, 4.0 / zoomFactor, 4.0 / zoomFactor));
                        }
                        else if (geometry instanceof Discretizable)
                        {
                           // The discretization uses the variant's discretization info for this
                           // geometry. Edge i joins the nodes getNode1Index(i) and
                           // getNode2Index(i), with the same scale and Y flip as the points.
                           Discretized discretized = ((Discretizable) geometry).discretize (variant.getDiscretizationInfoFor ((Discretizable) geometry));
                           for (int i = 0; i < discretized.getEdgeCount (); i++)
                           {
                              g2d.draw (new Line2D.Double (
                                    discretized.getX (discretized.getNode1Index (i)) * fact, -discretized.getY (discretized.getNode1Index (i)) * fact,
                                    discretized.getX (discretized.getNode2Index (i)) * fact, -discretized.getY (discretized.getNode2Index (i)) * fact));
                           }
                        }
                     }
                  }
               });
            }
            else
            {
               // Any view other than the top view, or an empty selection, ends with no highlight.
               MainFrame.getMainFrame ().getGraphicalPanel ().clearTemporaryObjects ();
            }

            // Repaints so the outline appears or disappears straight away.
            MainFrame.getMainFrame ().getGraphicalPanel ().repaint ();
         }
      });

      JPanel globalPanel = new JPanel (new BorderLayout ());
      globalPanel.add (headerPanel, BorderLayout.NORTH);
      globalPanel.add (entityListPanel, BorderLayout.CENTER);

      JPanel wizardPanel = new JPanel (new GridLayout (1, 2));

      this.wizardButton = GUIFactory.createButton (
            null, Images.ASSISTANT_CHARGES.getIcon (0.25F), "tip_assistant_charges", GUIConstants.DIM_30_30);
      // If the shared bank is rejected with InvalidDataBankException, the wizard falls back to
      // starting blank. A DO_NOTHING result leaves the variant untouched. Any other result becomes
      // the new shared bank and is wrapped in a new DefaultProducibleSet added to the variant. One
      // external-load entity per generated load is then appended to the variant.
      this.wizardButton.addActionListener (evt ->
      {
         LoadWizardResult wizardResult;
         if (wizardDataBank == null)
            wizardResult = new TasseldoLoadWizard ().getWizardResult ();
         else
         {
            try
            {
               wizardResult = new TasseldoLoadWizard (wizardDataBank).getWizardResult ();
            }
            catch (WizardDataBank.InvalidDataBankException e)
            {
               wizardResult = new TasseldoLoadWizard ().getWizardResult ();
            }
         }

         if (wizardResult.getLoadImportType () != LoadImportType.DO_NOTHING)
         {
            // Mise à jour de la DataBank
            wizardDataBank = wizardResult.getDataBank ();

            // Création du ProducibleSet
            final ProducibleSet producibleSet = new DefaultProducibleSet (wizardDataBank);
            variant.producibleSetsProperty ().add (producibleSet);

            // Création des entités
            final Sequence<SoilDistributedLoad> rectangularLoads = wizardResult.getRectangularLoads ();
            final Sequence<SoilTriangularLoad> triangularLoads = wizardResult.getTriangularLoads ();

            // The loop runs to the larger of the two sequence sizes, but each item is read only
            // from the sequence of the active mode: triangles in triangular mode, rectangles
            // otherwise. Example: three rectangular loads and no triangular loads, in rectangle
            // mode, give three rectangle entities.
            final int nItem = Math.max (rectangularLoads.size (), triangularLoads.size ());
            for (int i = 0; i < nItem; i++)
            {
               final StandardExternalLoad load = new StandardExternalLoad ();
               final Geometry geometry;
               if (wizardResult.isInTriangularMode ())
               {
                  final StandardTriangle triangle = new StandardTriangle ();
                  // The triangle's three vertices are copied as given. The load's Z becomes the
                  // external load's elevation and its Q becomes the density.
                  triangle.x1Property ().set (triangularLoads.get (i).getX1 ());
                  triangle.y1Property ().set (triangularLoads.get (i).getY1 ());
                  triangle.x2Property ().set (triangularLoads.get (i).getX2 ());
                  triangle.y2Property ().set (triangularLoads.get (i).getY2 ());
                  triangle.x3Property ().set (triangularLoads.get (i).getX3 ());
                  triangle.y3Property ().set (triangularLoads.get (i).getY3 ());
                  geometry = triangle;

                  load.zProperty ().set (triangularLoads.get (i).getZ ());
                  load.densityProperty ().set (triangularLoads.get (i).getQ ());
               }
               else
               {
                  final StandardRectangle rectangle = new StandardRectangle ();
                  // The rectangle takes its position from the load coordinates, its width from
                  // getXLength, its height from getYWidth, and its orientation as given. The
                  // elevation comes from the coordinates' Z and the density from getCharge.
                  rectangle.xProperty ().set (rectangularLoads.get (i).getCoordinates ().getX ());
                  rectangle.yProperty ().set (rectangularLoads.get (i).getCoordinates ().getY ());
                  rectangle.widthProperty ().set (rectangularLoads.get (i).getXLength ());
                  rectangle.heightProperty ().set (rectangularLoads.get (i).getYWidth ());
                  rectangle.orientationProperty ().set (rectangularLoads.get (i).getOrientation ());
                  geometry = rectangle;

                  load.zProperty ().set (rectangularLoads.get (i).getCoordinates ().getZ ());
                  load.densityProperty ().set (rectangularLoads.get (i).getCharge ());
               }

               AloneEntity entity = new AloneEntity ();
               // The serial ties the entity to its producible set. wizardButton2 finds the set by
               // this number, and its removal loop deletes the batch by it.
               entity.producibleSetSerialProperty ().set (producibleSet.getSerial ());
               entity.setRole (load);
               entity.setGeometry (geometry);

               variant.entitiesProperty ().add (entity);
            }

            // Mise à jour de la liste
            updateEntityList (null);
         }
      });
      wizardPanel.add (this.wizardButton);

      this.wizardButton2 = GUIFactory.createButton (
            null, Images.ASSISTANT_CHARGES_MODIFIER.getIcon (0.25F), "tip_assistant_charges_modifier", GUIConstants.DIM_30_30);
      this.wizardButton2.setEnabled (false);
      // Finds the producible set whose serial equals the selected entity's serial and returns
      // quietly if none matches, for example for an entity created by hand. The wizard is
      // prefilled from that set's own bank, not from the shared one.
      this.wizardButton2.addActionListener (evt ->
      {
         // Récupération du ProducibleSet
         final List<AloneEntity> selectedEntities = entityList.getSelectedValuesList ();

         if (selectedEntities.size () == 1)
         {
            Entity selectedEntity = selectedEntities.get (0);
            ProducibleSet oldProducibleSet = null;
            for (ProducibleSet producibleSet : variant.producibleSetsProperty ())
               if (producibleSet.getSerial () == selectedEntity.producibleSetSerialProperty ().get ())
               {
                  oldProducibleSet = producibleSet;
                  break;
               }


            if (oldProducibleSet == null)
               return;

            LoadWizardResult wizardResult;
            if (oldProducibleSet.getDataBank () == null)
               wizardResult = new TasseldoLoadWizard ().getWizardResult ();
            else
            {
               try
               {
                  wizardResult = new TasseldoLoadWizard (oldProducibleSet.getDataBank ()).getWizardResult ();
               }
               catch (WizardDataBank.InvalidDataBankException e)
               {
                  wizardResult = new TasseldoLoadWizard ().getWizardResult ();
               }
            }

            // The old batch is replaced only after a result other than DO_NOTHING, so cancelling
            // keeps it as it was.
            if (wizardResult.getLoadImportType () != LoadImportType.DO_NOTHING)
            {
               int entityCount = variant.entitiesProperty ().count ();
               // Walks from the last index down so that removing index i never shifts the indices
               // still to be visited.
               for (int i = entityCount - 1; i >= 0; i--)
                  if (variant.entitiesProperty ().get (i).producibleSetSerialProperty ().get () == oldProducibleSet.getSerial ())
                     variant.entitiesProperty ().remove (i);

               // The old set goes only after its entities; the new batch is then built exactly as
               // by the first wizard button, and its bank also becomes the shared one.
               variant.producibleSetsProperty ().remove (oldProducibleSet);

               // Mise à jour de la DataBank
               wizardDataBank = wizardResult.getDataBank ();

               // Création du ProducibleSet
               final ProducibleSet producibleSet = new DefaultProducibleSet (wizardDataBank);
               variant.producibleSetsProperty ().add (producibleSet);

               // Création des entités
               final Sequence<SoilDistributedLoad> rectangularLoads = wizardResult.getRectangularLoads ();
               final Sequence<SoilTriangularLoad> triangularLoads = wizardResult.getTriangularLoads ();

               final int nItem = Math.max (rectangularLoads.size (), triangularLoads.size ());
               for (int i = 0; i < nItem; i++)
               {
                  final StandardExternalLoad load = new StandardExternalLoad ();
                  final Geometry geometry;
                  if (wizardResult.isInTriangularMode ())
                  {
                     final StandardTriangle triangle = new StandardTriangle ();
                     triangle.x1Property ().set (triangularLoads.get (i).getX1 ());
                     triangle.y1Property ().set (triangularLoads.get (i).getY1 ());
                     triangle.x2Property ().set (triangularLoads.get (i).getX2 ());
                     triangle.y2Property ().set (triangularLoads.get (i).getY2 ());
                     triangle.x3Property ().set (triangularLoads.get (i).getX3 ());
                     triangle.y3Property ().set (triangularLoads.get (i).getY3 ());
                     geometry = triangle;

                     load.zProperty ().set (triangularLoads.get (i).getZ ());
                     load.densityProperty ().set (triangularLoads.get (i).getQ ());
                  }
                  else
                  {
                     final StandardRectangle rectangle = new StandardRectangle ();
                     rectangle.xProperty ().set (rectangularLoads.get (i).getCoordinates ().getX ());
                     rectangle.yProperty ().set (rectangularLoads.get (i).getCoordinates ().getY ());
                     rectangle.widthProperty ().set (rectangularLoads.get (i).getXLength ());
                     rectangle.heightProperty ().set (rectangularLoads.get (i).getYWidth ());
                     rectangle.orientationProperty ().set (rectangularLoads.get (i).getOrientation ());
                     geometry = rectangle;

                     load.zProperty ().set (rectangularLoads.get (i).getCoordinates ().getZ ());
                     load.densityProperty ().set (rectangularLoads.get (i).getCharge ());
                  }

                  AloneEntity entity = new AloneEntity ();
                  entity.producibleSetSerialProperty ().set (producibleSet.getSerial ());
                  entity.setRole (load);
                  entity.setGeometry (geometry);

                  variant.entitiesProperty ().add (entity);
               }

               // Mise à jour de la liste
               updateEntityList (null);
            }
         }
      });
      wizardPanel.add (this.wizardButton2);

      wizardPanel.setBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED));

      JPanel layoutPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
      layoutPanel.add (wizardPanel);
      globalPanel.add (layoutPanel, BorderLayout.SOUTH);

      // The border title reuses the same label that is passed to the superclass as the panel name.
      globalPanel.setBorder (BorderFactory.createTitledBorder (MainFrame.STANDARD_LINE_BORDER, Resource.getLabel ("panel_data_chargements")));
      this.addCentralPanel (globalPanel);

      // Mise a jour du panneau des entités
      this.updateEntityList (null);
   }

   /**
    * Rebuilds the list model from the variant. EntityFilter supplies the role keys in sorted order
    * and, for each key, the entities grouped by geometry class. Rows follow that order and keep
    * only entities whose role is an ExternalLoad, or an InGroupRole wrapping one. The counter i
    * tracks the kept rows, so the row of entityToSelect (compared with equals) replaces the
    * previously selected index when it is found.
    */
   private void updateEntityList (Entity entityToSelect)
   {
      EntityFilter entityFilter = new EntityFilter (this.variant.entitiesProperty ());
      Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses ();
      Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter
            .getMappedEntities ();

      // Read before the rebuild. Example: if row 4 was selected and the new list has at least five
      // rows, row 4 is selected again; with four rows or fewer, nothing is selected.
      int selectedIndex = this.entityList.getSelectedIndex ();
      List<AloneEntity> entities = new ArrayList<AloneEntity> ();
      int i = 0;
      for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles)
      {
         for (Class<? extends Geometry> geomKey : entitiesMap.get (roleKey).keySet ())
         {
            for (AloneEntity entity : entitiesMap.get (roleKey).get (geomKey))
            {
               if (entity.getRole () instanceof ExternalLoad
                     || (entity.getRole () instanceof InGroupRole && ((InGroupRole) entity.getRole ()).getRole () instanceof ExternalLoad))
               {
                  entities.add (entity);
                  if (entityToSelect != null && entityToSelect.equals (entity))
                     selectedIndex = i;
                  i++;
               }
            }
         }
      }

      // Clearing before setListData fires the selection listener when something was selected,
      // which drops the old highlight before the model changes.
      this.entityList.setSelectedIndex (-1);
      AloneEntity entitiesArray[] = new AloneEntity [entities.size ()];
      i = 0;
      for (AloneEntity entity : entities)
      {
         entitiesArray[i] = entity;
         i++;
      }
      // setListData installs a new model holding this array, so earlier rows are no longer
      // referenced by the list.
      this.entityList.setListData (entitiesArray);
      this.entityList.revalidate ();
      this.entityScrollPane.revalidate ();

      if (selectedIndex > -1 && selectedIndex < entityList.getModel ().getSize ())
         this.entityList.setSelectedIndex (selectedIndex);

      // Repaints the parent of the scroll pane, which the constructor placed in entityListPanel.
      this.entityScrollPane.getParent ().repaint ();

      // Mise à jour de l'objet graphique et du cadre lors d'une création, suppression ou dupplication d'une entité
      this.notifyInputPanel ();
   }

   /**
    * Drops the list selection and removes the red outline from the graphical panel.
    */
   @Override
   public void clearSelections ()
   {
      this.entityList.clearSelection ();
      MainFrame.getMainFrame ().getGraphicalPanel ().clearTemporaryObjects ();
   }

   @Override
   public Sequence<ViewType> getViewTypes ()
   {
      // Offers the top view and the two front views; the top view is the default.
      return new SmartList ().add2 (ViewType.GLOBAL_TOP_REAL_VIEW).add2 (ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2 (ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
   }

   @Override
   public ViewType getDefaultViewType ()
   {
      return ViewType.GLOBAL_TOP_REAL_VIEW;
   }

   /**
    * Unions the extent of the entities for the requested view into new
    * DefaultGraphicalBounds(true). Top view: the x and y range of every geometry of every entity.
    * X-front view: the y range of discretized geometries against the z range of external loads.
    * Any other view is handled as the Y-front view: the x range against z. Calculation points are
    * added only in the top view, and only when visible. The axis labels follow the same choice of
    * view.
    */
   @Override
   public CoordinateSystemInfo getCoordinateSystemInfo (final ViewType viewType, VisibilityProvider visibilityProvider)
   {
      GraphicalBounds graphicalBounds = new DefaultGraphicalBounds (true);
      if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
      {
         // 1e100 and -1e100 mark that no value has been seen yet; the first coordinate read
         // replaces both the minimum and the maximum.
         double minX = 1e100;
         double maxX = -1e100;
         double minY = 1e100;
         double maxY = -1e100;

         // The top view scans every entity, whatever its role, and every geometry it returns from
         // getGeometries.
         for (Entity entity : this.variant.entitiesProperty ())
         {
            for (Geometry geometry : entity.getGeometries ())
            {
               if (geometry instanceof Punctual)
               {
                  Punctual punctual = (Punctual) geometry;
                  double x = punctual.getX ();
                  double y = punctual.getY ();

                  if (x < minX)
                     minX = x;
                  if (x > maxX)
                     maxX = x;

                  if (y < minY)
                     minY = y;
                  if (y > maxY)
                     maxY = y;
               }
               else if (geometry instanceof Discretizable)
               {
                  Discretizable discretizable = (Discretizable) geometry;
                  // Node positions, not edges, set the extent, so every vertex of the discretized
                  // shape counts.
                  Discretized discretized = discretizable.discretize (variant.getDiscretizationInfoFor (discretizable));
                  for (int i = 0; i < discretized.getNodeCount (); i++)
                  {
                     double x = discretized.getX (i);
                     double y = discretized.getY (i);

                     if (x < minX)
                        minX = x;
                     if (x > maxX)
                        maxX = x;

                     if (y < minY)
                        minY = y;
                     if (y > maxY)
                        maxY = y;
                  }
               }
            }
         }

         // With no entities a unit square from 0 to 1 is taken so the view still has non-empty
         // bounds; the calculation points are added to these bounds below.
         if (minX == 1e100)
         {
            graphicalBounds.setAsUnionWith (new DefaultGraphicalBounds (0.0, 1.0, 0.0, 1.0));
         }
         else
         {
            // Argument order is minimum then maximum of the horizontal axis, then of the vertical
            // axis, as in the unit square above.
            graphicalBounds.setAsUnionWith (new DefaultGraphicalBounds (minX, maxX, minY, maxY));
         }
      }
      else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
      {
         double minZ = 1e100;
         double maxZ = -1e100;
         double minY = 1e100;
         double maxY = -1e100;

         // Only entities whose own role is an ExternalLoad are kept, which is what makes the cast
         // to ExternalLoad below hold.
         ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty (
               this.variant.entitiesProperty (), n -> n.getRole () instanceof ExternalLoad);
         for (Entity entity : filteredEntities)
         {
            for (Geometry geometry : entity.getGeometries ())
            {
               if (geometry instanceof Discretizable)
               {
                  Discretizable discretizable = (Discretizable) geometry;
                  Discretized discretized = discretizable.discretize (variant.getDiscretizationInfoFor (discretizable));
                  for (int i = 0; i < discretized.getNodeCount (); i++)
                  {
                     double y = discretized.getY (i);

                     if (y < minY)
                        minY = y;
                     if (y > maxY)
                        maxY = y;
                  }
               }
            }

            // The load's z sets the vertical range. Since the running extremes are unioned after
            // each entity, the bounds end up as the overall extent. Example: loads at z 2 and 5
            // with y ranges 0..4 and 1..6 give y 0..6 by z 2..5.
            double z = ((ExternalLoad) entity.getRole ()).zProperty ().get ();
            if (z < minZ)
               minZ = z;
            if (z > maxZ)
               maxZ = z;

            graphicalBounds.setAsUnionWith (new DefaultGraphicalBounds (minY, maxY, minZ, maxZ));
         }
      }
      else
      {
         double minZ = 1e100;
         double maxZ = -1e100;
         double minX = 1e100;
         double maxX = -1e100;

         ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty (
               this.variant.entitiesProperty (), n -> n.getRole () instanceof ExternalLoad);
         for (Entity entity : filteredEntities)
         {
            for (Geometry geometry : entity.getGeometries ())
            {
               if (geometry instanceof Discretizable)
               {
                  Discretizable discretizable = (Discretizable) geometry;
                  Discretized discretized = discretizable.discretize (variant.getDiscretizationInfoFor (discretizable));
                  for (int i = 0; i < discretized.getNodeCount (); i++)
                  {
                     double x = discretized.getX (i);

                     if (x < minX)
                        minX = x;
                     if (x > maxX)
                        maxX = x;
                  }
               }
            }

            double z = ((ExternalLoad) entity.getRole ()).zProperty ().get ();
            if (z < minZ)
               minZ = z;
            if (z > maxZ)
               maxZ = z;

            // Same running union as the X-front view, with x on the horizontal axis and z on the
            // vertical one.
            graphicalBounds.setAsUnionWith (new DefaultGraphicalBounds (minX, maxX, minZ, maxZ));
         }
      }

      // Ajout des points de calcul aux bornes si besoin
      if (visibilityProvider.isFoxtaObjectVisible (this.variant.calculationPointsProperty ().get ())
            && viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
      {
         // Each calculation point is added as a zero-size rectangle at its position, which
         // stretches the bounds just enough to include it.
         for (int i = 0; i < this.variant.calculationPointsProperty ().get ().getCalculationPointCount (); i++)
         {
            CalculationPoint calculationPoint = this.variant.calculationPointsProperty ().get().getCalculationPoint (i);
            graphicalBounds.setAsUnionWith (new Rectangle2D.Double (calculationPoint.getX (), calculationPoint.getY (), 0, 0));
         }
      }

      if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
      {
         // The top view labels X against Y, the X-front view Y against Z, and the remaining view X
         // against Z; all axes increase.
         return CoordinateSystemInfoBuilder.instance ()
               .setCoordinateSystemType (CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
               .setHorizontalCoordinateSystemType (CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
               .setVerticalCoordinateSystemType (CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel ("X")
               .setVerticalLabel ("Y").setGraphicalBounds (graphicalBounds).build ();
      }
      else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
      {
         return CoordinateSystemInfoBuilder.instance ()
               .setCoordinateSystemType (CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
               .setHorizontalCoordinateSystemType (CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
               .setVerticalCoordinateSystemType (CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
               .setHorizontalLabel ("Y").setVerticalLabel ("Z").setGraphicalBounds (graphicalBounds).build ();
      }
      else
      {
         return CoordinateSystemInfoBuilder.instance ()
               .setCoordinateSystemType (CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
               .setHorizontalCoordinateSystemType (CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
               .setVerticalCoordinateSystemType (CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
               .setHorizontalLabel ("X").setVerticalLabel ("Z").setGraphicalBounds (graphicalBounds).build ();
      }
   }

   @Override
   public LocalTransformSpecification getLocalTransformSpecification (ViewType viewType)
   {
      // The same default local transform is returned for every view.
      return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
   }

   @Override
   public void updateDataPanel ()
   {
   }

   @Override
   public boolean isCorrectlyFilled ()
   {
      // Checks every entity of the variant, not only the listed ones. An empty variant counts as
      // filled, because allMatch on an empty stream is true.
      return this.variant.entitiesProperty ().sequence ().stream ().allMatch (Entity::isValid);
   }

   @Override
   public String getErrorTooltip ()
   {
      return "";
   }

   @Override
   public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot ()
   {
      // Captures the graphical panel's current visibilities and view type when the shot is
      // created.
      return new TasseldoGraphicsPrintShot (this.variant, this, MainFrame.getMainFrame ().getGraphicalPanel ().getFoxtaObjectVisibilities (),
            MainFrame.getMainFrame ().getGraphicalPanel ().getViewType ());
   }

   @Override
   public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities (ViewType viewType)
   {
      List2<FoxtaObjectVisibility> list = new SmartList ();

      // The top view draws external loads with a surface renderer, and every other view with a
      // side renderer. The calculation points are added in both cases, and every entry is marked
      // visible.
      if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
         list.add (new DefaultFoxtaObjectVisibility (this.getTopViewLoadEntitiesRenderer (this.variant), true));
      else
      {
         // Leaving the top view clears temporary objects, so the red selection outline drawn for
         // the top view does not linger on a side view.
         MainFrame.getMainFrame ().getGraphicalPanel ().clearTemporaryObjects ();
         list.add (new DefaultFoxtaObjectVisibility (this.getSideViewLoadEntitiesRenderer (this.variant), true));
      }

      list.add (new DefaultFoxtaObjectVisibility (this.variant.calculationPointsProperty ().get (), true));

      return list;
   }

   @Override
   public MouseHoverInfo getMouseHoverInfo (Point componentPoint, Point2D realPoint, ViewType viewType)
   {
      // No hover information is shown for this panel in any view.
      return null;
   }

   @Override
   public JPanel getConfigurationPanel (ViewType viewType)
   {
      // No configuration panel is offered for any view.
      return null;
   }

   private FoxtaObject getSideViewLoadEntitiesRenderer (TasseldoVariant variant)
   {
      // Filters the variant to entities whose own role is an ExternalLoad and draws them with a
      // red stroke and a translucent red fill (alpha 70).
      ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty (variant.entitiesProperty (), n -> n.getRole () instanceof ExternalLoad);
      return new SideLoadEntityRenderer (Resource.getLabel ("charges_reparties"), filteredEntities, Color.RED, new Color (255, 0, 0, 70), false);
   }

   private FoxtaObject getTopViewLoadEntitiesRenderer (TasseldoVariant variant)
   {
      // Same filter and colours as the side renderer, drawn with a SurfaceEntityRenderer for the
      // top view.
      ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty (variant.entitiesProperty (), n -> n.getRole () instanceof ExternalLoad);
      return new SurfaceEntityRenderer (Resource.getLabel ("charges_reparties"), filteredEntities, Color.RED, new Color (255, 0, 0, 70), false);
   }

   /**
    * Fenêtre de sélectionnant le type de géométrie pour l'import clipboard d'entités.
    */
   private class EntityImportGeometrySelector extends Wizard
   {
      /** Géométrie sélectionnée. */
      private Geometry             currentGeometry;

      /** Rôle sélectionné. */
      private Role                 currentRole;

      /** Conteneur d'entités. */
      private final EntityContainer entityContainer;

      /** Bouton de changement de géométrie. */
      private final JButton        geomButton;

      /** Pour savoir quand un des popups viens de se fermer. Permet d'assurer un delai entre sa fermeture et son éventuelle réouverture. */
      private long                 lastTimeBecomeInvisible;

      /** Index du dernier menu popup ouvert (1 pour la géométrie). */
      private int                  lastOpenedMenuIndex;

      /** Menu popup pour choisir la géométrie. */
      private final JPopupMenu     geomPopup;

      /**
       * The role is fixed to a StandardExternalLoad and shown in a label. The geometry starts as a
       * rectangle and can be switched from geomButton's popup. The constructor ends by showing the
       * dialog: Valider starts the clipboard import and closes it, Annuler only closes it.
       */
      public EntityImportGeometrySelector (EntityContainer entityContainer)
      {
         super (MainFrame.getMainFrame (), Resource.getLabel ("selection_entite_import"), true);

         this.entityContainer = entityContainer;

         this.currentGeometry = new StandardRectangle ();
         this.currentRole = new StandardExternalLoad ();
         // Starting with index 0 makes the first press on geomButton always open the popup, since
         // the index is not yet 1.
         this.lastTimeBecomeInvisible = System.currentTimeMillis ();
         this.lastOpenedMenuIndex = 0;

         // Panneau initial
         JPanel menuPanel = new JPanel (new GridLayout (1, 2));

         final JLabel roleLabel = new JLabel ();
         roleLabel.setText (currentRole.getTypeName ());
         roleLabel.setIcon (EntityIconUtilities.getIcon (currentGeometry, currentRole));
         roleLabel.setBackground (new Color (147, 197, 132).darker ());
         roleLabel.setHorizontalAlignment (SwingConstants.CENTER);
         roleLabel.setOpaque (true);
         menuPanel.add (roleLabel);

         // Bouton de changement de géométrie
         geomButton = new JButton ();
         geomButton.setText (Resource.getLabel ("definir_geometrie"));
         geomButton.setMargin (new Insets (0, 0, 0, 0));
         geomButton.setIcon (EntityIconUtilities.getIcon (currentGeometry, currentRole));
         geomButton.setBorder (BorderFactory.createMatteBorder (0, 1, 0, 0, Color.LIGHT_GRAY));

         menuPanel.add (geomButton);

         // Menu popup des géométries
         geomPopup = new JPopupMenu ();
         geomPopup.addPopupMenuListener (new PopupMenuAdapter ()
         {
            @Override
            public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
            {
               lastTimeBecomeInvisible = System.currentTimeMillis ();
               geomButton.setSelected (false);
            }

            @Override
            public void popupMenuWillBecomeVisible (PopupMenuEvent e)
            {
               geomButton.setSelected (true);
            }
         });

         menuPanel.setPreferredSize (new Dimension (800, 40));

         final JPanel content = new JPanel (new BorderLayout ());
         this.add (content);
         content.add (menuPanel, BorderLayout.NORTH);

         final JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
         content.add (buttonPanel, BorderLayout.SOUTH);

         final JPanel tempPanel = new JPanel (new GridLayout (1, 3, 20, 0));
         buttonPanel.add (tempPanel);

         // Bouton valider
         WizardButton validButton = new WizardButton (Resource.getLabel ("valider"));
         tempPanel.add (validButton);
         // ValidationAction reads currentGeometry and currentRole when pressed, so it uses
         // whatever the popup last selected.
         validButton.setActionListener (new ValidationAction ());

         // Bouton annuler
         WizardButton cancelButton = new WizardButton (Resource.getLabel ("annuler"));
         tempPanel.add (cancelButton);
         cancelButton.setActionListener (evt -> dispose ());

         // Must run before the dialog is shown: it fills geomPopup and sets the button's text and
         // icon, and without it the popup would open empty.
         updateTextAndIcons ();
         InitializeListeners ();

         // Mise en place du panneau
         this.setSize (500, 120);
         this.setResizable (false);
         this.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
         this.setLocationRelativeTo (MainFrame.getMainFrame ());
         this.setVisible (true);
      }

      /**
       * Scales the entity icon to 25 by 25 for the menu items. The cast throws if
       * EntityIconUtilities returns an Icon that is not an ImageIcon.
       */
      private Icon getSmallIcon (Geometry geom, Role role)
      {
         final ImageIcon icon = (ImageIcon) EntityIconUtilities.getIcon (geom, role);
         final Image scaledIcon = getScaledImage (icon.getImage (), 25, 25);
         return new ImageIcon (scaledIcon);
      }

      /**
       * Draws the source image into a new ARGB buffer of w by h with bilinear interpolation, so
       * transparency is kept and the image is smoothed rather than pixelated. The graphics context
       * is disposed once drawing is done.
       */
      private Image getScaledImage (Image srcImg, int w, int h)
      {
         final BufferedImage resizedImg = new BufferedImage (w, h, BufferedImage.TYPE_INT_ARGB);
         final Graphics2D g2 = resizedImg.createGraphics ();

         g2.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
         g2.drawImage (srcImg, 0, 0, w, h, null);
         g2.dispose ();

         return resizedImg;
      }

      private void InitializeListeners ()
      {
         geomButton.addMouseListener (new MouseAdapter ()
         {
            @Override
            public void mousePressed (MouseEvent e)
            {
               // On n'ouvre pas le popup s'il vient juste de se fermer
               if (lastOpenedMenuIndex != 1 || (System.currentTimeMillis () - lastTimeBecomeInvisible) > 100)
               {
                  lastOpenedMenuIndex = 1;
                  geomPopup.show (geomButton, 0, geomButton.getHeight ());
               }
            }

            @Override
            public void mouseEntered (MouseEvent e)
            {
               // On ouvre le popup s'il vient juste d'etre ouvert, mais n'est plus sur le bon menu
               if (isPopupMenuOpened () && !geomPopup.isVisible ())
               {
                  lastOpenedMenuIndex = 1;
                  geomPopup.show (geomButton, 0, geomButton.getHeight ());
               }
            }
         });
      }

      /**
       * Forces the geometry into the family the role requires: a rectangle for surface roles, a
       * line for path roles and a point for punctual roles, replaced only when the current
       * geometry does not already fit. It then rebuilds the popup and refreshes the button text
       * and icon from the result.
       */
      private void updateTextAndIcons ()
      {
         // La géométrie doit correspondre au rôle
         if (currentRole instanceof SurfaceRole && !(currentGeometry instanceof Surface))
            currentGeometry = new StandardRectangle ();
         else if (currentRole instanceof PathRole && !(currentGeometry instanceof Path))
            currentGeometry = new StandardLine ();
         else if (currentRole instanceof PunctualRole && !(currentGeometry instanceof Punctual))
            currentGeometry = new StandardPoint ();

         updateGeometryMenu (currentGeometry);
         setGeometryText (currentGeometry.getTypeName ());
         setGeometryIcon (EntityIconUtilities.getIcon (currentGeometry, currentRole));
      }

      private boolean isPopupMenuOpened ()
      {
         return geomPopup.isVisible ();
      }

      private void setSurfaceGeometryMenu ()
      {
         // Rebuilds the popup from scratch, so repeated calls never stack duplicate entries. The
         // icons show the current role only when it is null or a surface role; otherwise they are
         // drawn with a null role.
         geomPopup.removeAll ();
         JMenuItem rectangleMenuItem = GUIFactory.createMenuItem (
               geomPopup, "rectangle2",
               getSmallIcon (new StandardRectangle (), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
         rectangleMenuItem.addActionListener (e ->
         {
            // Choosing an entry calls updateTextAndIcons, which in turn rebuilds this menu for the
            // new geometry.
            currentGeometry = new StandardRectangle ();
            updateTextAndIcons ();
         });

         JMenuItem triangleMenuItem = GUIFactory.createMenuItem (
               geomPopup, "triangle",
               getSmallIcon (new StandardTriangle (), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
         triangleMenuItem.addActionListener (e ->
         {
            currentGeometry = new StandardTriangle ();
            updateTextAndIcons ();
         });
      }

      private void setGeometryText (String text)
      {
         // Appends a space and a fixed character after the geometry name on the button.
         geomButton.setText (text + " " + (char) 9660);
      }

      private void setGeometryIcon (Icon icon)
      {
         geomButton.setIcon (icon);
      }

      private void updateGeometryMenu (Geometry geometry)
      {
         // Only surface geometries rebuild the popup; for any other geometry, the previous popup
         // contents stay as they were.
         if (geometry instanceof Surface)
            this.setSurfaceGeometryMenu ();
      }

      /**
       * Action appelée lors d'une insertion d'entités.
       */
      private class ValidationAction implements evrilio.common.event.ActionListener
      {
         @Override
         public void actionPerformed (ActionEvent e)
         {
            // The worker receives the entity container given to the selector (the variant),
            // together with the classes of the chosen geometry and role, not the instances
            // themselves. The selector closes as soon as the import wizard has been created.
            new ClipboardImportWizard<> (
                  new EntityImportWorker (entityContainer, currentGeometry.getClass (), currentRole.getClass ()));
            dispose ();
         }
      }
   }
}
