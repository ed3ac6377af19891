/*
 * Edits a Tasseldo variant's calculation parameters and tells the graphical panel how to show the
 * variant's loads and calculation points. The constructor builds the controls, and each control
 * writes its value straight into a variant property and then calls notifyInputPanel. The
 * updateDataPanel runnable does the reverse: it copies the variant's properties back into the
 * controls. getCoordinateSystemInfo computes plot bounds from entity geometry for three fixed
 * views. getFoxtaObjectVisibilities picks a surface renderer for the top view and a side renderer
 * for the two front views, and always adds the calculation points.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.wizard.ImportResultFile;
import evrilio.foxta.gui.wizard.TasseldoWizard;
import evrilio.foxta.gui.wizard.WizardResult;
import evrilio.property.BooleanProperty;
import evrilio.property.ReadOnlyListProperty;

public class TasseldoParametersDataPanel
  extends AbstractDataPanel<TasseldoVariant>
{
  private final JButton importButton;
  /**
   * Runnable built at the end of the constructor because it captures the constructor's local
   * controls. Both the advanced-options checkbox listener and the public updateDataPanel method
   * run it. The listener only runs it on a click, and by then construction has assigned the field.
   */
  private final Runnable updateDataPanel;

  public TasseldoParametersDataPanel(TasseldoVariant tasseldoVariant)
  {
    super(Resource.getLabel("panel_data_parametres"), tasseldoVariant);
    // One constraints object is reused for every GUIFactory.buildConstraints call, so all cells
    // share the 2-pixel vertical and 5-pixel horizontal insets set next.
    SmartConstraints constraints = new SmartConstraints(0, 0);

    constraints.insets = new Insets(2, 5, 2, 5);

    JPanel centralPanel = new VerticalStackPanel();

    JPanel generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("parametres_generaux")));
    // Caps the general box at 120 pixels high, so a tall panel gives extra space to the other
    // boxes in the stack.
    generalPanel.setMaximumSize(new Dimension(3000, 120));

    JLabel calculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
    // Starts with the variant's current title, sized to 30 columns.
    final JTextField calculationTitleTextField = new JTextField(
            variant.calculationTitleProperty().get(), 30);
    generalPanel.add(calculationTitleLabel, GUIFactory.buildConstraints(constraints, 0, 0, 1, 1));
    generalPanel.add(calculationTitleTextField, GUIFactory.buildConstraints(constraints, 1, 0, 2, 1));

    centralPanel.add(generalPanel);

    // Each document change (insert, remove or attribute change) copies the whole field text into
    // the title property and notifies the input panel. The property therefore always matches what
    // is typed, keystroke by keystroke.
    DocumentListener titleListener = new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        variant.calculationTitleProperty().set(calculationTitleTextField.getText());
        notifyInputPanel();
      }

      public void removeUpdate(DocumentEvent e)
      {
        variant.calculationTitleProperty().set(calculationTitleTextField.getText());
        notifyInputPanel();
      }

      public void changedUpdate(DocumentEvent e)
      {
        variant.calculationTitleProperty().set(calculationTitleTextField.getText());
        notifyInputPanel();
      }
    };
    calculationTitleTextField.getDocument().addDocumentListener(titleListener);

    JPanel jpActiverAvances = new JPanel(new BorderLayout());
    // The checkbox starts from the stored advanced-parameters flag.
    JCheckBox jchbActiverAvances = GUIFactory.createCheckBox("activer_parametres_avances", null, variant.advancedParametersActivatedProperty().get(), "activer_parametres_avances");
    jpActiverAvances.add(jchbActiverAvances, BorderLayout.WEST);

    JPanel advancedOptionPanel = new VerticalStackPanel();
    // The advanced box is only shown while the activation checkbox is ticked.
    advancedOptionPanel.setVisible(jchbActiverAvances.isSelected());
    advancedOptionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("parametres_avances")));
    // Each option gets a supplier rather than a property value, so the property is looked up again
    // on every read and write. The returned checkboxes are kept so updateDataPanel can refresh
    // them.
    JCheckBox horizontalDisplacementCalculationCheckBox = addOptionToPanel(advancedOptionPanel, "calcul_deplacements_horizontaux", () -> variant.horizontalDisplacementCalculationProperty());
    JCheckBox horizontalStressCalculationCheckBox = addOptionToPanel(advancedOptionPanel, "calcul_contraintes_horizontales", () -> variant.horizontalStressCalculationProperty());
    JCheckBox rigidityMatrixGenerationCheckBox = addOptionToPanel(advancedOptionPanel, "generation_matrice_raideur", () -> variant.rigidityMatrixGenerationProperty());

    // The Burmister option is only offered when an "interne" file is present
    JCheckBox burmisterStressAndDisplacementCheckBox;
    // A relative path, so the check is made against the process working directory.
    if(new File("interne").exists())
      burmisterStressAndDisplacementCheckBox = addOptionToPanel(advancedOptionPanel, "contrainte_deplacement_burmister", () -> variant.burmisterStressAndDisplacementProperty());
    else
    {
      // This placeholder is never added to a panel, but it lets updateDataPanel call setSelected
      // uniformly. The property is forced false so the hidden option can never be active.
      burmisterStressAndDisplacementCheckBox = new JCheckBox();
      variant.burmisterStressAndDisplacementProperty().set(false);
    }

    JPanel jpParamAvances = new VerticalStackPanel();
    jpParamAvances.add(jpActiverAvances);
    jpParamAvances.add(advancedOptionPanel);

    jchbActiverAvances.addActionListener(new ActionListener()
    {
      public synchronized void actionPerformed(ActionEvent e)
      {
        // The test reads the stored flag before it is overwritten below, so the four options are
        // cleared only on a real switch from on to off. Example: flag true, box unticked, so all
        // four become false, and only then is the flag set to false.
        if(!jchbActiverAvances.isSelected() && variant.advancedParametersActivatedProperty().get())
        {
          variant.horizontalDisplacementCalculationProperty().set(false);
          variant.horizontalStressCalculationProperty().set(false);
          variant.rigidityMatrixGenerationProperty().set(false);
          variant.burmisterStressAndDisplacementProperty().set(false);
        }
        variant.advancedParametersActivatedProperty().set(jchbActiverAvances.isSelected());
        // Refreshes the option checkboxes to show any values just cleared, and shows or hides the
        // advanced box to match the tick.
        updateDataPanel.run();
        notifyInputPanel();
        MainFrame.getMainFrame().getGraphicalPanel().updateAll();
      }
    });

    // Pushes variant state into the controls, for example after the variant has been changed
    // elsewhere.
    updateDataPanel = () ->
    {
      // setText on a text field fires remove and insert events. With the listener attached, they
      // would write an intermediate empty title into the property and notify the input panel
      // twice. It is detached for the refill and re-attached right after.
      calculationTitleTextField.getDocument().removeDocumentListener(titleListener);
      calculationTitleTextField.setText(variant.calculationTitleProperty().get());
      horizontalDisplacementCalculationCheckBox.setSelected(variant.horizontalDisplacementCalculationProperty().get());
      horizontalStressCalculationCheckBox.setSelected(variant.horizontalStressCalculationProperty().get());
      rigidityMatrixGenerationCheckBox.setSelected(variant.rigidityMatrixGenerationProperty().get());
      burmisterStressAndDisplacementCheckBox.setSelected(variant.burmisterStressAndDisplacementProperty().get());
      calculationTitleTextField.getDocument().addDocumentListener(titleListener); 
      // Visibility follows the activation checkbox itself, not the stored flag.
      advancedOptionPanel.setVisible(jchbActiverAvances.isSelected());
    };

    importButton = new JButton(Resource.getLabel("importer_projet_tasseldo") + "...");
    importButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The wizard edits this same variant, and the rest runs only when the result holds an
        // ImportResultFile.
        WizardResult wizardResult = new TasseldoWizard(variant).getWizardResult();
        if(wizardResult.contains(ImportResultFile.class))
        {
          Common.getLogger().debug("Import from Tasseldo to itself");
          ImportResultFile resultFile = wizardResult.get(ImportResultFile.class);
          try
          {
            // The decoder is built from the file's stream and the variant identifier. A decoding
            // error is logged with the file name, and an I/O error is logged as is, both against
            // the main frame.
            new TSODecoder(resultFile.getInputStream(), resultFile.getVariantIdentifier());
          }
          catch(DecodingException ex)
          {
            Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + resultFile.getFileName(), ex), MainFrame.getMainFrame());
          }
          catch(IOException ex)
          {
            Common.getLogger().error(ex, MainFrame.getMainFrame());
          }

          // Neither catch block returns, so result files are removed and the module reloaded
          // whether or not decoding succeeded.
          variant.getResultManager().removeResultFiles();
          MainFrame.getMainFrame().loadModule(Tasseldo.getModule());
          notifyInputPanel();
        }
      }
    });

    JPanel importButtonPanel = new JPanel();
    importButtonPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("importation")));
    // Caps the import box at 70 pixels high.
    importButtonPanel.setMaximumSize(new Dimension(3000, 70));
    importButtonPanel.add(importButton);
    centralPanel.add(importButtonPanel);
    
    centralPanel.add(jpParamAvances);

    addCentralPanel(centralPanel);
  }


  /**
   * Adds one labelled checkbox row to the given panel and ties it to the property the supplier
   * returns. The checkbox starts from the property's value, and each click writes the new state
   * back and notifies the input panel. Fixed preferred sizes of 300 and 100 by 15 pixels keep the
   * labels and checkboxes of every row aligned in columns.
   */
  private JCheckBox addOptionToPanel(JPanel jPanel, String labelText, Supplier<BooleanProperty> propertySupplier)
  {
    JLabel tmpLabel = new JLabel(Resource.getLabel(labelText));
    tmpLabel.setPreferredSize(new Dimension(300, 15));

    JCheckBox checkBox = new JCheckBox();
    checkBox.setSelected(propertySupplier.get().get());
    checkBox.setPreferredSize(new Dimension(100, 15));
    checkBox.addActionListener(e ->
    {
      propertySupplier.get().set(checkBox.isSelected());
      notifyInputPanel();
    });

    jPanel.add(
            GUIFactory.createPanel(new Component[]
    {
      tmpLabel, checkBox
    }));
    return checkBox;
  }


  /**
   * Has no selections to clear.
   */
  @Override
  public void clearSelections()
  {
  }

  /**
   * Offers exactly three views: top, X front and Y front.
   */
  public Sequence<ViewType> getViewTypes()
  {
    return new SmartList().add2(ViewType.GLOBAL_TOP_REAL_VIEW).add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
  }

  public ViewType getDefaultViewType()
  {
    return ViewType.GLOBAL_TOP_REAL_VIEW;
  }


  /**
   * Computes the plot bounds for the requested view and wraps them with the axis labels for that
   * view. The top view uses X and Y, the X front view uses Y and Z, and any other view uses X and
   * Z.
   */
  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider)
  {
    // The accumulator for all views and for calculation points, filled by union.
    GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(true);
    // The top view fills the accumulator in this block, then reaches the shared calculation-point
    // union further down.
    if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
    {
      // Running extremes start at plus or minus 1e100, so the first coordinate seen replaces them.
      double xmin = 1e100;
      double xmax = -1e100;
      double ymin = 1e100;
      double ymax = -1e100;

      for(Entity entity : variant.entitiesProperty())
      {
        for(Geometry geometry : entity.getGeometries())
        {
          // A point geometry contributes its single X and Y. A discretizable geometry contributes
          // every node of its discretization, using the variant's discretization settings for that
          // geometry. Other geometry kinds are ignored.
          if(geometry instanceof Punctual)
          {
            Punctual pointGeometry = (Punctual) geometry;
            double geometryX = pointGeometry.getX();
            double geometryY = pointGeometry.getY();
            if(geometryX < xmin)
              xmin = geometryX;
            if(geometryX > xmax)
              xmax = geometryX;
            if(geometryY < ymin)
              ymin = geometryY;
            if(geometryY > ymax)
              ymax = geometryY;
          }
          else if(geometry instanceof Discretizable)
          {
            Discretizable discretizableGeometry = (Discretizable) geometry;
            Discretized discretized = discretizableGeometry.discretize(variant.getDiscretizationInfoFor(discretizableGeometry));
            for(int i = 0; i < discretized.getNodeCount(); i++)
            {
              double geometryX = discretized.getX(i);
              double geometryY = discretized.getY(i);
              if(geometryX < xmin)
                xmin = geometryX;
              if(geometryX > xmax)
                xmax = geometryX;
              if(geometryY < ymin)
                ymin = geometryY;
              if(geometryY > ymax)
                ymax = geometryY;
            }
          }
        }

      }
      // xmin still at its start value means no coordinate was found, so a unit square from 0 to 1
      // on both axes is used instead. Example: no entities, so the bounds are X 0..1 and Y 0..1.
      if(xmin == 1e100)
      {
        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0));
      }
      else
        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(xmin, xmax, ymin, ymax));
    }
    else if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
    {
      double zmin = 1e100;
      double zmax = -1e100;
      double ymin = 1e100;
      double ymax = -1e100;

      // Only entities whose role is an ExternalLoad count here, because the vertical extent comes
      // from each load's Z property.
      ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
      for(Entity entity : entities)
      {
        for(Geometry geometry : entity.getGeometries())
        {
          if(geometry instanceof Discretizable)
          {
            Discretizable discretizableGeometry = (Discretizable) geometry;
            Discretized discretized = discretizableGeometry.discretize(variant.getDiscretizationInfoFor(discretizableGeometry));
            for(int i = 0; i < discretized.getNodeCount(); i++)
            {
              double geometryY = discretized.getY(i);
              if(geometryY < ymin)
                ymin = geometryY;
              if(geometryY > ymax)
                ymax = geometryY;
            }
          }
        }
        // Example: two loads, one at Z 0 with nodes at Y 1..3 and one at Z -2 with nodes at Y
        // 2..5. Together they give Y 1..5 and Z -2..0.
        double geometryZ = ((ExternalLoad) entity.getRole()).zProperty().get();
        if(geometryZ < zmin)
          zmin = geometryZ;
        if(geometryZ > zmax)
          zmax = geometryZ;
        // The extremes are cumulative across entities, so each union covers every load seen so
        // far. With no loads, nothing is added in this branch.
        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(ymin, ymax, zmin, zmax));
      }
    }
    else
    {
      // Reached for any view other than the top and X front views. It has the same logic as the X
      // front view but uses node X instead of Y.
      double zmin = 1e100;
      double zmax = -1e100;
      double xmin = 1e100;
      double xmax = -1e100;

      ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
      for(Entity entity : entities)
      {
        for(Geometry geometry : entity.getGeometries())
        {
          if(geometry instanceof Discretizable)
          {
            Discretizable discretizableGeometry = (Discretizable) geometry;
            Discretized discretized = discretizableGeometry.discretize(variant.getDiscretizationInfoFor(discretizableGeometry));
            for(int i = 0; i < discretized.getNodeCount(); i++)
            {
              double geometryX = discretized.getX(i);
              if(geometryX < xmin)
                xmin = geometryX;
              if(geometryX > xmax)
                xmax = geometryX;
            }
          }
        }
        double geometryZ = ((ExternalLoad) entity.getRole()).zProperty().get();
        if(geometryZ < zmin)
          zmin = geometryZ;
        if(geometryZ > zmax)
          zmax = geometryZ;
        graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(xmin, xmax, zmin, zmax));
      }
    }
    // The loop adds each visible calculation point as a zero-size rectangle, so the bounds reach
    // exactly to the point.
    if(visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get()) && viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
    {
      for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
      {
        CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
        graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0.0, 0.0));
      }
    }
    // Each view builds its result from the accumulated bounds.
    if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
    {
      // Top view: X runs horizontally and Y vertically, both increasing.
      return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(graphicalBounds).build();
    }
    else if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
    {
      // X front view: Y runs horizontally and Z vertically.
      return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
    }
    else
    {
      // Remaining view: X runs horizontally and Z vertically.
      return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
    }
  }

  public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType)
  {
    // Every view uses the default local transform.
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }


  /**
   * Public entry point that refreshes the controls from the variant.
   */
  public void updateDataPanel()
  {
    updateDataPanel.run();
  }


  /**
   * The panel counts as filled only when the title has at least one non-blank character, so a
   * title of spaces fails.
   */
  public boolean isCorrectlyFilled()
  {
    if(variant.calculationTitleProperty().get().trim().isEmpty())
      return false;
    return true;
  }

  public String getErrorTooltip()
  {
    return Resource.getLabel("tip_tasseldo_onglet_parametres");
  }


  /**
   * The print shot takes the graphical panel's current object visibilities and view type, so it
   * prints what is on screen.
   */
  public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot()
  {
    return new TasseldoGraphicsPrintShot(variant, this,
            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

  /**
   * The panel gives no hover information for any point.
   */
  public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType)
  {
    return null;
  }


  /**
   * Draws the external-load entities as surfaces with a red outline and a translucent red fill
   * (alpha 70 of 255).
   */
  private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant)
  {
    ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
    return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), entities, Color.RED, new Color(255, 0, 0, 70), false);
  }

  /**
   * Same load filter and colours as the top view, drawn with the side-view renderer.
   */
  private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant)
  {
    ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
    return new SideLoadEntityRenderer(Resource.getLabel("charges_reparties"), entities, Color.RED, new Color(255, 0, 0, 70), false);
  }

  
  /**
   * No extra configuration panel for any view.
   */
  public JPanel getConfigurationPanel(ViewType viewType)
  {
    return null;
  }


  /**
   * Builds the list of drawable objects for a view, all initially visible. The loads come first,
   * then the calculation points.
   */
  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType)
  {
    List2<FoxtaObjectVisibility> list = new SmartList();

    if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
      list.add(new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
    else
    {
      // Before switching to the side renderer, the graphical panel's temporary objects are
      // cleared. Only the front views do this; the top view leaves them in place.
      MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
      list.add(new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true));
    }
    // The calculation points are added for every view, even though they only affect the bounds in
    // the top view.
    list.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));

    return list;
  }

}
