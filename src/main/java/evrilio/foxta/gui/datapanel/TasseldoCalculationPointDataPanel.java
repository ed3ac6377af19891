/*
 * Lets the user edit a variant's calculation points in a table, and feeds the graphical panel with
 * plot bounds, axis labels and drawable objects for a top view and two front views. Table
 * selection events, table model events and button clicks all recompute one rule: the modify-wizard
 * button is enabled only while the selected point carries a nonzero producible set serial. Points
 * created by a wizard share one producible set serial, so the delete and modify-wizard actions can
 * treat them as one group. A static data bank, shared by every panel instance, remembers the last
 * wizard inputs so the next run can be prefilled. isCorrectlyFilled checks that points exist and,
 * for linear interpolation over surveys, that each point lies within the survey convex hull.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.geometry.euclidean.twod.hull.AklToussaintHeuristic;
import org.apache.commons.math3.geometry.euclidean.twod.hull.ConvexHull2D;
import org.apache.commons.math3.geometry.euclidean.twod.hull.MonotoneChain;
import org.apache.commons.math3.geometry.partitioning.Region;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.wizard.TasseldoCalculationPointWizard;
import evrilio.property.ReadOnlyListProperty;

/**
 * Acts as the single ActionListener for both wizard buttons and for the add, delete, modify and
 * delete-all buttons, telling them apart by the event source in actionPerformed.
 */
public class TasseldoCalculationPointDataPanel extends AbstractDataPanel<TasseldoVariant>
		implements ActionListener {

	private final DynamicXTable table;

	private final ARMIEButtonsPanel pnlAjoutSupp;

	private final JButton wizardButton;
	/**
	 * Enabled only while the selected row's point belongs to a producible set, meaning its serial
	 * is nonzero; every place that changes the table or the selection recomputes this.
	 */
	private final JButton wizardButton2;

	/**
	 * Static, so one data bank is shared by all panel instances; each constructor resets it to
	 * null, so a newly built panel starts the wizard without restored inputs.
	 */
	private static WizardDataBank wizardDataBank;
	
	public TasseldoCalculationPointDataPanel(TasseldoVariant tasseldoVariant) {
		super(Resource.getLabel("panel_data_points_calcul"), tasseldoVariant);

		wizardDataBank = null;

		SmartConstraints gbc = new SmartConstraints(0, 0);

		// AJOUT D'UNE TABLE
		gbc.insets = new Insets(2, 5, 2, 5);

		TasseldoCalculationPointTableModel tcptm = new TasseldoCalculationPointTableModel(variant);

		table = new DynamicXTable(tcptm);

		// The bridge takes the variant's current calculation point container from
		// getSelectableContainer each time it needs it, rather than holding one captured when the
		// panel was built.
		table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(table) {
			public SelectableContainer getSelectableContainer() {
				return variant.calculationPointsProperty().get();
			}
		});

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
		{
			public void valueChanged(ListSelectionEvent e)
			{
				try
				{
					// Any exception raised while looking up the selected point disables the button
					// instead of propagating out of the listener.
					wizardButton2.setEnabled(table.getSelectedRow() > -1
							&& variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow())
									.getProducibleSetSerial() != 0L);
				}
				catch(Exception e2)
				{
					wizardButton2.setEnabled(false);
				}
			}
		});
		
		table.getDirectTableModel().addTableModelListener(new TableModelListener() 
		{
			public void tableChanged(TableModelEvent e)
			{
				try
				{
					// Same enable rule as the selection listener, because adding or removing rows
					// can change which point sits at the selected index; notifyInputPanel then
					// runs after every model change.
					wizardButton2.setEnabled(table.getSelectedRow() > -1
							&& variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow())
									.getProducibleSetSerial() != 0L);
				}
				catch(Exception e2)
				{
					wizardButton2.setEnabled(false);
				}
				
				notifyInputPanel();
			}
		});

		JScrollPane jsp = new JScrollPane(table);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcptm));
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(0));

		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(jsp, BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("points_calcul")));

		JPanel jpBoutons = new JPanel(new BorderLayout());

		JPanel jpWest = new JPanel();
		
		// Because the row count is nonzero, GridLayout ignores the column count, and the two
		// wizard buttons sit side by side in one row.
		JPanel jpMaillage = new JPanel(new GridLayout(1, 1));
				
		// BOUTON Wizard
		wizardButton = GUIFactory.createButton(null,
				Images.ASSISTANT_POINTS.getIcon(0.25f),
				"tip_assistant_points_calcul",
				GUIConstants.DIM_30_30);
		wizardButton.addActionListener(this);
		jpMaillage.add(wizardButton);
		
		// BOUTON Wizard2
		wizardButton2 = GUIFactory.createButton(null,
				Images.ASSISTANT_POINTS_MODIFIER.getIcon(0.25f),
				"tip_assistant_points_calcul_modifier",
				GUIConstants.DIM_30_30);
		// Starts disabled because no row is selected when the panel is built.
		wizardButton2.setEnabled(false);
		wizardButton2.addActionListener(this);
		jpMaillage.add(wizardButton2);
		
		jpMaillage.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		jpWest.add(jpMaillage);
		
		pnlAjoutSupp = new ARMIEButtonsPanel(0);
		pnlAjoutSupp.setTable(table, Resource.getLabel("table_points_calcul"));

		jpBoutons.add(jpWest, BorderLayout.WEST);
		jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);

		// Routes the add, delete, modify and delete-all buttons to actionPerformed, which matches
		// them against pnlAjoutSupp's public button fields.
		pnlAjoutSupp.setActionListener(this);
		
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(jpTable, BorderLayout.CENTER);
		// The button bar goes inside the titled table panel, so it shares the table's border.
		jpTable.add(jpBoutons, BorderLayout.SOUTH);

		JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jp, BorderLayout.CENTER);
		addCentralPanel(jpGlobal);

	}

	@Override
	public void updateDataPanel() {
	}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
		// Lists the top view first, then the two front views; getDefaultViewType also returns the
		// top view.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_TOP_REAL_VIEW).
				add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType()
	{
		return ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider)
	{
		GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(true);
		if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
		{
			/* view -> top */
			
			double minX = 1e100;
			double maxX = -1e100;
			double minY = 1e100;
			double maxY = -1e100;
			
			for(Entity entity : variant.entitiesProperty())
			{
				for(Geometry geometry : entity.getGeometries())
				{
					// Covers all entities, not only loads; geometry that is neither Punctual nor
					// Discretizable adds nothing to the bounds.
					if(geometry instanceof Punctual)
					{
						Punctual punctual = (Punctual) geometry;
						
						double x = punctual.getX();
						double y = punctual.getY();
						
						if(x < minX)
							minX = x;
						if(x > maxX)
							maxX = x;
						if(y < minY)
							minY = y;
						if(y > maxY)
							maxY = y;
					}
					else if(geometry instanceof Discretizable)
					{
						Discretizable discretizable = (Discretizable) geometry;
						// Each discretizable geometry is discretized with the variant's own
						// settings, so the bounds follow the nodes that will actually be drawn.
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						
						for(int i = 0; i < discretized.getNodeCount(); i++)
						{
							double x = discretized.getX(i);
							double y = discretized.getY(i);
							
							if(x < minX)
								minX = x;
							if(x > maxX)
								maxX = x;
							if(y < minY)
								minY = y;
							if(y > maxY)
								maxY = y;
						}
					}
				}
			}

			// When there are no entities, fixed unit bounds of 0..1 on both axes are used.
			// Calculation points are then added to these bounds below.
			if(minX == 1e100)
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(0, 1, 0, 1));
			else
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minY, maxY));
		}
		else
		{
			// Front view with Y on the horizontal axis and Z on the vertical axis. It uses only
			// entities whose role is ExternalLoad: Y comes from their discretized nodes, and Z
			// comes from each load's single z value.
			if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
			{
				/* view -> front with y */
				
				double minZ = 1e100;
				double maxZ = -1e100;
				double minY = 1e100;
				double maxY = -1e100;
				
				ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
						n -> n.getRole() instanceof ExternalLoad);

				for(Entity entity : filteredEntities)
				{
					for(Geometry geometry : entity.getGeometries())
					{
						if(geometry instanceof Discretizable)
						{
							Discretizable discretizable = (Discretizable) geometry;
							Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
							
							for(int i = 0; i < discretized.getNodeCount(); i++)
							{
								double y = discretized.getY(i);
								
								if(y < minY)
									minY = y;
								if(y > maxY)
									maxY = y;
							}
						}
					}
					
					// Each load contributes one z level, so the vertical extent runs from the
					// lowest load z to the highest.
					double z = ((ExternalLoad) entity.getRole()).zProperty().get();
					if(z < minZ){
						minZ = z;
					}
					if(z > maxZ){
						maxZ = z;
					}
					
					// Runs inside the entity loop on running extents, so the union only grows. For
					// example, a load at z=0 with y nodes 0..4 and a load at z=-2 with y nodes
					// 1..6 end with y 0..6 and z -2..0. Unlike the top view, this view has no 0..1
					// fallback, so with no loads only the calculation points below set the bounds.
					graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minY, maxY, minZ, maxZ));
				}
			}
			else
			{
				/* view -> front with x */
				
				double minZ = 1e100;
				double maxZ = -1e100;
				double minX = 1e100;
				double maxX = -1e100;
				
				ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
						n -> n.getRole() instanceof ExternalLoad);
				
				for(Entity entity : filteredEntities)
				{
					for(Geometry geometry : entity.getGeometries())
					{
						if(geometry instanceof Discretizable)
						{
							Discretizable discretizable = (Discretizable) geometry;
							Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
							
							for(int i = 0; i < discretized.getNodeCount(); i++)
							{
								double x = discretized.getX(i);
								
								if(x < minX)
									minX = x;
								if(x > maxX)
									maxX = x;
							}
						}
					}
					
					double z = ((ExternalLoad) entity.getRole()).zProperty().get();
					if(z < minZ){
						minZ = z;
					}
					if(z > maxZ){
						maxZ = z;
					}
					graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minZ, maxZ));
				}
			}
		}

		
		// Hidden calculation points do not widen the view. Each visible point is added as a
		// zero-size rectangle, using the same coordinate pair as that view's axes.
		if(visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get()))
		{
			if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
			{
				for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(
							calculationPoint.getX(), calculationPoint.getY(), 0, 0));
				}
			}
			
			else if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
			{

				for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(
							calculationPoint.getY(), calculationPoint.getZ(), 0, 0));
				}

			}
			
			else {
				for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(
							calculationPoint.getX(), calculationPoint.getZ(), 0, 0));
				}
			}
		}
		

		// The axis labels follow the coordinate pairs used for the bounds: X/Y for the top view,
		// Y/Z for the X-front view and X/Z otherwise.
		if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
		{
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType
				(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
			setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
			setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
			setHorizontalLabel("X").setVerticalLabel("Y").
			setGraphicalBounds(graphicalBounds).build();
		}
		else if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
		{
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType
				(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
			setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
			setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
			setHorizontalLabel("Y").setVerticalLabel("Z").
			setGraphicalBounds(graphicalBounds).build();
		}
		else
		{
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType
				(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
			setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
			setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
			setHorizontalLabel("X").setVerticalLabel("Z").
			setGraphicalBounds(graphicalBounds).build();
		}
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint,
			ViewType viewType) {
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

	@Override
	public void clearSelections() {
		// Clearing the selection also fires the selection listener, which disables the
		// modify-wizard button.
		table.clearSelection();
	}

	@Override
	public boolean isCorrectlyFilled() 
	{
		// A variant with no calculation points is never considered filled.
		if(variant.calculationPointsProperty().get().getCalculationPointCount() == 0)
		{
			return false;
		}
		
		// The hull test applies only to survey-based stratigraphy with linear interpolation; every
		// other combination only needs at least one point.
		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS 
				&& variant.interpolationMethodProperty().get() == InterpolationMethod.LINEAR)
		{
			try {
				
				Collection<Vector2D> surveyVectors = new SmartList<Vector2D>();
				
				for (int i=0; i<variant.surveysProperty().count(); i++)
					surveyVectors.add(new Vector2D(
							variant.surveysProperty().get(i).xProperty().get(), 
							variant.surveysProperty().get(i).yProperty().get()));
				
				// every calculation point must lie within the convex hull of the surveys
				MonotoneChain generator = new MonotoneChain(false, 1.0e-6);
				// The Akl-Toussaint heuristic discards points that cannot be hull vertices before
				// the monotone chain builds the hull; false leaves collinear points out of the
				// hull, and 1e-6 is the comparison tolerance.
				ConvexHull2D hull2D = generator.generate(AklToussaintHeuristic.reducePoints(surveyVectors));
				Region<Euclidean2D> region = hull2D.createRegion();
				
				for (int i=0; i<variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					
					// Only OUTSIDE rejects a point, so a point on the hull edge is accepted. With
					// surveys at (0,0), (10,0) and (0,10), the point (5,5) lies on an edge and
					// passes, while (6,6) fails.
					if (region.checkPoint(new Vector2D(
							variant.calculationPointsProperty().get().getCalculationPoint(i).getX(), 
							variant.calculationPointsProperty().get().getCalculationPoint(i).getY()))==Region.Location.OUTSIDE)
						return false;
				}
				
			} catch (Exception e) {
				// Any failure counts as not filled, including the exception Commons Math throws
				// when the hull has fewer than three vertices and cannot form a region.
				return false;
			}
			
			
		}
		
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasseldo_onglet_calculation_point");
	}

	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		Object source = evt.getSource();
		// Each branch falls through to the shared tail at the end, which recomputes the
		// modify-wizard button, revalidates the scroll pane, notifies the input panel and
		// repaints.
		if (source == pnlAjoutSupp.addButton)
		{
			table.getDirectTableModel().addDefaultRow();
			
		}

		else if (source==pnlAjoutSupp.deleteButton)
		{	
			if (table.getSelectedRow()>-1)
			{
				String[] options = { Resource.getLabel("tout_le_groupe"),
						Resource.getLabel("juste_le_selectionne"),
						Resource.getLabel("menu_annuler")  };
				
				// 0: whole group, 1: only the selected point, 2: cancel
				int res;

				// A point with serial 0 belongs to no group, so it is deleted at once without a
				// question.
				if (variant.calculationPointsProperty().get().getCalculationPoint(
						table.getSelectedRow()).getProducibleSetSerial() != 0)
				{
					res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(),
							Resource.getLabel("suppression_question"), Resource.getLabel("suppression"),
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
									options, options[0]);
				}
				else
				{
					res = 1;
				}
				
				// If the dialog is closed or cancelled, it returns -1 or 2, neither branch
				// matches, and nothing is removed.
				if(res == 1)
				{
					table.getDirectTableModel().removeRow(table.getSelectedRow());
				}
				else if(res == 0)
				{
					long serialToKill = variant.calculationPointsProperty().get().getCalculationPoint(
							table.getSelectedRow()).getProducibleSetSerial();
					
					// Runs from the end so that removing index i does not shift points not yet
					// visited. For example, serials [7,0,7] with serial 7 removes index 2 and then
					// index 0, which leaves the ungrouped point.
					for(int i = variant.calculationPointsProperty().get().getCalculationPointCount() - 1; i >= 0; i--)
					{
						if(variant.calculationPointsProperty().get().getCalculationPoint(i).getProducibleSetSerial() == serialToKill)
						{
							variant.calculationPointsProperty().get().removeCalculationPoint(i);
						}
					}
				}				
			}
		}
		
		else if (source == pnlAjoutSupp.modifyButton)
		{
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);
		}
		
		
		else if(source == pnlAjoutSupp.deleteAllButton)
		{		
			// Removes every point at once, with no confirmation dialog.
			variant.calculationPointsProperty().get().removeCalculationPoints();
		}

		else if (source == wizardButton)
		{
			TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard();
			
			if(wizardDataBank!=null)
			{
				try
				{
					// An invalid data bank is ignored, and the wizard simply opens without
					// restored inputs.
					wizard.restoreFromDataBank(wizardDataBank);					
				}
				catch(WizardDataBank.InvalidDataBankException exception){}
			}
			wizard.setVisible(true);
			
			TasseldoCalculationPointWizard.WizardResult wizardResult = wizard.getWizardResult();
			
			if(wizardResult.getCalculationPointsImportType() != TasseldoCalculationPointWizard.WizardResult.CalculationPointsImportType.DO_NOTHING)
			{
				// The result's data bank becomes the shared one, so the next wizard run is
				// prefilled. The new set is registered before the loop so its serial can be
				// stamped on each new point.
				wizardDataBank = wizardResult.getDataBank();
				
				ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
				variant.calculationPointsProperty().get().addProducibleSet(producibleSet);
				CalculationPoint[] calculationPoints = wizardResult.getCalculationPoints();
				
				for(int i = 0; i < calculationPoints.length; i++)
				{
					((StandardCalculationPoint) calculationPoints[i]).setProducibleSetSerialWithoutNotify(
							producibleSet.getSerial());
					
					variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(calculationPoints[i]);
				}
				
				// Points are added through the WithoutNotify calls inside the loop, and this
				// single setAsModified call follows the batch.
				variant.calculationPointsProperty().get().setAsModified((ModificationSource) variant.calculationPointsProperty().get());
			}
		}

		else if (source == wizardButton2)
		{
			int selectedRow = table.getSelectedRow();

			// Re-checks the selection because the button state may be stale; an invalid row just
			// disables the button and stops.
			if(selectedRow < 0 || selectedRow >= variant.calculationPointsProperty().get().getCalculationPointCount())
			{
				wizardButton2.setEnabled(false);
				repaint();			
				return;
			}
			
			if (variant.calculationPointsProperty().get().getCalculationPoint(
					selectedRow).getProducibleSetSerial() == 0)
			{
				wizardButton2.setEnabled(false);
				repaint();
				return;
			}
			
			// Finds the group's set by the selected point's serial. The wizard receives the set's
			// index and, when possible, is restored from that set's own data bank.
			ProducibleSet oldProducibleSet = variant.calculationPointsProperty().get().getProducibleSet(
					variant.calculationPointsProperty().get().getCalculationPoint(selectedRow).getProducibleSetSerial());
			
			TasseldoCalculationPointWizard.WizardResult wizardResult;
			
			try
			{
				int producibleSetIndex = variant.calculationPointsProperty().get().getIndexOfProducibleSet(oldProducibleSet);

				TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(producibleSetIndex);
					
				wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
				wizard.setVisible(true);
				
				wizardResult = wizard.getWizardResult();
			}
			catch(WizardDataBank.InvalidDataBankException exception)
			{					
				// If the stored data bank cannot be restored, the same wizard opens without prior
				// inputs, and its result is used just the same.
				int producibleSetIndex = variant.calculationPointsProperty().get().getIndexOfProducibleSet(oldProducibleSet);
				
				TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(producibleSetIndex);
				
				wizard.setVisible(true);
				
				wizardResult = wizard.getWizardResult();
			}
			
			if(wizardResult.getCalculationPointsImportType() != TasseldoCalculationPointWizard.WizardResult.CalculationPointsImportType.DO_NOTHING)
			{
				// The edited inputs also become the shared data bank used by the first wizard
				// button.
				wizardDataBank = wizardResult.getDataBank();
				
				ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);
				
				// Records the row where the old group first appears, so the regenerated points are
				// inserted at that spot. For example, a group at rows 2, 3 and 5 is removed, and
				// its replacements then fill rows 2, 3, 4 and so on.
				int firstIndexOfProducibleCalculationPoint = -1;
				
				// remove old calculation points from this set
				List2<Integer> indicesList = new SmartList<Integer>();
				
				for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
					
					if(calculationPoint.getProducibleSetSerial() == oldProducibleSet.getSerial())
					{
						if(firstIndexOfProducibleCalculationPoint == -1)
						{
							firstIndexOfProducibleCalculationPoint = i;
						}
						
						calculationPoint.setProducibleSetSerial(0);
						indicesList.add(new Integer(i));
					}
				}
				
				// The indices were collected in ascending order, so removing from the last one
				// keeps the earlier indices valid.
				for(int i = indicesList.size() - 1; i >= 0; i--)
				{
					variant.calculationPointsProperty().get().removeCalculationPoint(indicesList.get(i));
				}
				
				// The old set is swapped for the new one before the new points, stamped with the
				// new serial, are inserted.
				variant.calculationPointsProperty().get().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
				
				CalculationPoint[] calculationPoints = wizardResult.getCalculationPoints();
				
				for(int i = 0; i < calculationPoints.length; i++)
				{
					calculationPoints[i].setProducibleSetSerial(newProducibleSet.getSerial());
					variant.calculationPointsProperty().get().addCalculationPointAtIndex(calculationPoints[i], firstIndexOfProducibleCalculationPoint++);
				}
			}
		}

		// Shared tail for every button: the selection may now point at a different point or past
		// the end, so the enable rule is applied again.
		try 
		{
			wizardButton2.setEnabled(table.getSelectedRow() > -1
					&& variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow())
							.getProducibleSetSerial() != 0L);
		}
		catch(Exception e2)
		{
			wizardButton2.setEnabled(false);
		}
		
		((JScrollPane)table.getParent().getParent()).revalidate();
		
		notifyInputPanel();
		
		this.repaint();		
	}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		return new TasseldoGraphicsPrintShot(variant, this, MainFrame.getMainFrame().
				getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		
		List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		
		// The top view draws loads with a surface renderer, and the other views draw them with a
		// side renderer after clearing the graphical panel's temporary objects. The calculation
		// points come last in the list for every view.
		if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
			list.add(new DefaultFoxtaObjectVisibility(
					getTopViewLoadEntitiesRenderer(variant), true));
		else
		{
			MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
			list.add(new DefaultFoxtaObjectVisibility(
				getSideViewLoadEntitiesRenderer(variant), true));
		}
		
		list.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));
		
		return list;
	}
	
	/**
	 * Draws only entities whose role is ExternalLoad, with a red outline and a translucent red
	 * fill whose alpha is 70 out of 255.
	 */
	private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant)
	{
		ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
				n -> n.getRole() instanceof ExternalLoad);
		
		return	new SideLoadEntityRenderer(Resource.getLabel("charges_reparties"),
				filteredEntities,
				Color.RED, new Color(255, 0, 0, 70), false);
	}
	
	/**
	 * Uses the same load filter and colours as the side renderer, but renders the loads as
	 * surfaces for the top view.
	 */
	private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant)
	{
		
		ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
				n -> n.getRole() instanceof ExternalLoad);
		
		return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), filteredEntities, Color.RED,
				new Color(255, 0, 0, 70), false);

	}
	
}
