/*
 * Shows an interaction-diagram result as a chart beside a table of value couples, where each
 * couple is scored against a polygon built from the diagram's boundary. The constructor takes
 * series 0 and series 2 from the manager's dataset and stretches one axis so both spans match. It
 * then builds a JTS ring and polygon and finds the largest distance between any two vertices.
 * DefaultFitnessEvaluator scales each couple the same way and returns its signed distance to the
 * ring divided by that largest distance, positive inside. The populate button fills the table,
 * groups couples by state into three chart series, and is clicked once at the end of the
 * constructor. The tolerance field is read by both the evaluator and FitnessRenderer, so table
 * states and cell colours use one threshold.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.impl.CoordinateArraySequence;
import org.locationtech.jts.operation.distance.DistanceOp;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.InteractionDiagramTableModel;
import evrilio.foxta.gui.task.Level2CalculationTaskGroup;

public class InteractionDiagramResultPanel<V extends Variant<V>> extends AbstractResultPanel<V> {

	/**
	 * Closed boundary in rescaled coordinates; DistanceOp measures to it, so a point inside the
	 * polygon still gets a nonzero distance.
	 */
	private final LinearRing boundary;
	private final Polygon polygon;
	/**
	 * Largest vertex-to-vertex distance, used to normalise fitness; no point inside the polygon
	 * can be farther than this from the ring, so inside fitness stays within 0 to 1.
	 */
	private final double maxDistance;
	/**
	 * Width over height of the boundary's bounding box, taken before rescaling; the evaluator
	 * needs it to put couples in the same space as the ring.
	 */
	private final double cartesianRatio;
	private final JButton returnToDataButton;
	private final ChartPanel chartPanel;
	private final InteractionDiagramTableModel tableModel;
	private final XTable table;
	private final JScrollPane tableScrollPane;
	
	/**
	 * Fitness magnitudes below this count as questionable; changing it only affects states
	 * computed and cells rendered afterwards.
	 */
	private double tolerance;
	
	private static final double STANDARD_TOLERANCE = 0.004;
	
	private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();
	
	private static final Color TABLE_UNKNOWN_COLOR = new Color(233, 237, 243);
	private static final Color TABLE_OK_COLOR = new Color(153, 255, 153);
	private static final Color TABLE_INVALID_COLOR = new Color(255, 153, 153);
	private static final Color TABLE_QUESTIONABLE_COLOR = new Color(255, 204, 153);

	public InteractionDiagramResultPanel(V variant) {
		super(variant);
		
		setLayout(new BorderLayout());
		
		
		InteractionDiagramManager<?, V> manager = variant.getInteractionDiagramManager();
		XYDataset dataset = manager.getGraphicalDataset();
		List2<Coordinate> coordinates = new SmartList<Coordinate>();
		// Takes every point of series 0 except its last, then series 2 from last to first, so the
		// two traces join end to end into one loop.
		for (int i = 0; i < dataset.getItemCount(0) - 1; i++) {
			coordinates.add(new Coordinate(dataset.getXValue(0, i), dataset.getYValue(0, i)));
		}
		// JTS accepts the ring only if the final coordinate, series 2's first item, equals the
		// first, series 0's first item, and there are at least four points.
		for (int i = dataset.getItemCount(2) - 1; i >= 0; i--) {
			coordinates.add(new Coordinate(dataset.getXValue(2, i), dataset.getYValue(2, i)));
		}
		
		// Bounding box of all boundary vertices, needed for the axis ratio.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (Coordinate coordinate : coordinates) {
			if (coordinate.x < minX)
				minX = coordinate.x;
			if (coordinate.x > maxX)
				maxX = coordinate.x;
			if (coordinate.y < minY)
				minY = coordinate.y;
			if (coordinate.y > maxY)
				maxY = coordinate.y;
		}
		
		double totalX = maxX - minX;
		double totalY = maxY - minY;
		cartesianRatio = totalX / totalY;
		
		// Stretches the shorter axis to match the longer one: x span 10 and y span 2 gives ratio
		// 5, so y is multiplied by 5; x span 2 and y span 10 gives ratio 0.2, so x is divided by
		// 0.2; either way both spans become 10.
		if (cartesianRatio >= 1.0) {
			for (Coordinate coordinate : coordinates) {
				coordinate.y *= cartesianRatio;
			}
		}
		else {
			for (Coordinate coordinate : coordinates) {
				coordinate.x /= cartesianRatio;
			}
		}
			
		// The coordinates were changed in place above, so the ring and polygon are built in the
		// rescaled space.
		boundary = new LinearRing(new CoordinateArraySequence(coordinates.toArray(new Coordinate[coordinates.size()])), GEOMETRY_FACTORY);
		polygon = new Polygon(boundary, new LinearRing[0], GEOMETRY_FACTORY);
		
		// Checks every vertex pair once, so the cost grows with the square of the vertex count.
		double max = 0.0;
		for (int i = 0; i < coordinates.size(); i++) {
			for (int j = i + 1; j < coordinates.size(); j++) {
				double distance = coordinates.get(i).distance(coordinates.get(j));
				if (distance > max)
					max = distance;
			}
		}
		maxDistance = max;
		
		tolerance = STANDARD_TOLERANCE;
		

		JLabel titleLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("affichage_resultats"));
		titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titleLabel.setPreferredSize(new Dimension(200, 40));
		titleLabel.setMaximumSize(new Dimension(200, 40));
		

		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier()
				+ "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " ("
				+ getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		returnToDataButton = GUIFactory.createButton("retour_donnees",
				Images.RETOUR.getIcon(0.2f), null, null);
		returnToDataButton.setPreferredSize(new Dimension(150, 22));
		returnToDataButton.setMaximumSize(new Dimension(150, 22));
		// Shared by the button and returnToDataInput, which clicks it.
		returnToDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// we either change the right panel or the left one
				if (MainFrame.getMainFrame().isADroite(InteractionDiagramResultPanel.this))
					MainFrame.getMainFrame().changePanelDroit(20);
				else
					MainFrame.getMainFrame().changePanelGauche(20);
			}
		});

		JPanel returnToDataPanel = new JPanel();
		returnToDataPanel.add(returnToDataButton);
		
		
		/************* title ***************/
		JPanel titlePanel = new JPanel(new BorderLayout());
		add(titlePanel, BorderLayout.NORTH);
		
		titlePanel.add(returnToDataPanel, BorderLayout.EAST);
		titlePanel.add(dateLabel, BorderLayout.CENTER);
		titlePanel.add(titleLabel, BorderLayout.WEST);
		titlePanel.setMaximumSize(new Dimension(2000, 40));
		titlePanel.setPreferredSize(new Dimension(2000, 40));
		
		
		/************* main panel ***************/
		JPanel mainPanel = new JPanel(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		
		
		/************* chart ***************/
		
		chartPanel = new ChartPanel(new Level2CalculationTaskGroup.InteractionDiagramChart(variant, false));
		mainPanel.add(chartPanel, BorderLayout.CENTER);
		
		
		/************* table ***************/
		
		tableModel = new InteractionDiagramTableModel(variant);
		table = new XTable(tableModel);
		// Double columns get FitnessRenderer, which colours only column 3 by fitness.
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		table.setDefaultRenderer(Double.class, new FitnessRenderer(tableModel));
		// Fills the table once here; the doClick below runs populate again.
		tableModel.populate(new DefaultFitnessEvaluator());
		
		JPanel rightPanel = new JPanel(new BorderLayout());
		mainPanel.add(rightPanel, BorderLayout.EAST);

		tableScrollPane = new JScrollPane(table);
		rightPanel.add(tableScrollPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		rightPanel.add(buttonPanel, BorderLayout.NORTH);
		
		JButton populateButton = new JButton("Peupler");
		buttonPanel.add(populateButton);
		populateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Recomputes each couple's fitness and state with the current tolerance before the
				// chart series are rebuilt.
				tableModel.populate(new DefaultFitnessEvaluator());
				tableScrollPane.revalidate();
				table.repaint();
				
				
				// The cast to DefaultXYDataset below requires the manager to return that class.
				InteractionDiagramManager<?, V> manager = InteractionDiagramResultPanel.this.variant.getInteractionDiagramManager();
				XYDataset dataset = manager.getGraphicalDataset();
				List2<Point2D> okList = new SmartList<Point2D>();
				List2<Point2D> invalidList = new SmartList<Point2D>();
				List2<Point2D> questionableList = new SmartList<Point2D>();
				
				// Any state other than OK or INVALID, including UNKNOWN, goes into the
				// questionable list.
				for (InteractionDiagramTableModel.Couple couple : tableModel.getCouples()) {
					List2<Point2D> list = null;
					if (couple.getCoupleState() == InteractionDiagramTableModel.CoupleState.OK)
						list = okList;
					else if (couple.getCoupleState() == InteractionDiagramTableModel.CoupleState.INVALID)
						list = invalidList;
					else
						list = questionableList;
					
					list.add(new Point2D.Double(couple.getValue1(), couple.getValue2()));
				}
				
				// DefaultXYDataset takes a 2-by-n array, x values in row 0 and y values in row 1;
				// the couple values are plotted unscaled, in the chart's own coordinates.
				double[][] arrays = new double[2][okList.size()];
				for (int i = 0; i < okList.size(); i++) {
					arrays[0][i] = okList.get(i).getX();
					arrays[1][i] = okList.get(i).getY();
				}
				
				((DefaultXYDataset) dataset).addSeries("ok", arrays);
				
				arrays = new double[2][invalidList.size()];
				for (int i = 0; i < invalidList.size(); i++) {
					arrays[0][i] = invalidList.get(i).getX();
					arrays[1][i] = invalidList.get(i).getY();
				}
				
				((DefaultXYDataset) dataset).addSeries("invalid", arrays);
				
				arrays = new double[2][questionableList.size()];
				for (int i = 0; i < questionableList.size(); i++) {
					arrays[0][i] = questionableList.get(i).getX();
					arrays[1][i] = questionableList.get(i).getY();
				}
				
				((DefaultXYDataset) dataset).addSeries("questionable", arrays);
				
				// Handing the dataset back to the plot makes the chart pick up the added series.
				chartPanel.getChart().getXYPlot().setDataset(dataset);
				chartPanel.repaint();
			}
		});
		// Runs the listener now, so the table and the three state series exist as soon as the
		// panel opens.
		populateButton.doClick();
	}
	
	
	public double getTolerance() {
		return tolerance;
	}

	/**
	 * Does not repopulate or repaint; states change on the next populate, colours on the next
	 * repaint.
	 */
	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public BufferedImage[] getResultImages(ResultType resultType) {
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		
	}

	
	public void returnToDataInput() {
		returnToDataButton.doClick();
	}
	
	private class DefaultFitnessEvaluator implements InteractionDiagramTableModel.CoupleQualifier {
		
		public double getFitness(double value1, double value2) {
			// Same axis scaling as the boundary, so the distance is measured in the space of the
			// ring.
			if (cartesianRatio >= 1.0) {
				value2 *= cartesianRatio;
			}
			else {
				value1 /= cartesianRatio;
			}
			
			Point aPoint = new Point(new CoordinateArraySequence(new Coordinate[] {new Coordinate(value1, value2)}), GEOMETRY_FACTORY);
			// The first nearest point lies on the boundary, the first geometry passed in.
			Coordinate[] closestPoints = DistanceOp.nearestPoints(boundary, aPoint);
			Point nearestPoint = new Point(new CoordinateArraySequence(new Coordinate[] {closestPoints[0]}), GEOMETRY_FACTORY);
			// Sign comes from containment, size from distance over maxDistance: with maxDistance
			// 10, a point 0.5 from the ring gives 0.05 inside and -0.05 outside; a point on the
			// ring gives zero.
			return (polygon.contains(aPoint) ? 1.0 : -1.0) * aPoint.distance(nearestPoint) / maxDistance;
		}

		
		/**
		 * The tolerance test comes first, so small positive and negative values are both
		 * questionable; UNKNOWN is reached only for NaN fitness, or zero with a tolerance of zero
		 * or less.
		 */
		public InteractionDiagramTableModel.CoupleState getCoupleState(InteractionDiagramTableModel.Couple couple) {
			if (Math.abs(couple.getFitness()) < tolerance)
				return InteractionDiagramTableModel.CoupleState.QUESTIONABLE;
			else if (couple.getFitness() > 0.0)
				return InteractionDiagramTableModel.CoupleState.OK;
			else if (couple.getFitness() < 0.0)
				return InteractionDiagramTableModel.CoupleState.INVALID;
			else
				return InteractionDiagramTableModel.CoupleState.UNKNOWN;
		}
		
	}
	
	/**
	 * Colours fitness cells with the same thresholds and order as getCoupleState, so a cell's
	 * colour matches its couple's state.
	 */
	private class FitnessRenderer extends ColumnedFormattedRenderer {

		private FitnessRenderer(DirectTableModel directTableModel) {
			super(directTableModel);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Every column except 3 gets the neutral colour.
			if (column != 3) {
				label.setBackground(TABLE_UNKNOWN_COLOR);
				return label;
			}
			
			double fitness = (Double) value;
			
			if (Math.abs(fitness) < tolerance) {
				label.setBackground(TABLE_QUESTIONABLE_COLOR);
			}
			else if (fitness > 0.0) {
				label.setBackground(TABLE_OK_COLOR);
			}
			else if (fitness < 0.0) {
				label.setBackground(TABLE_INVALID_COLOR);
			}
			else {
				label.setBackground(TABLE_UNKNOWN_COLOR);
			}
			
			return label;
		}
		
	}

}
