/*
 * Edits the x and y coordinates of a point in two spinners. initializePanel copies them from an
 * existing Point, and getOutput builds a new StandardPoint from the current spinner values on each
 * call.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.StandardPoint;

/**
 * Panel de saisie des propriétés du point
 */
public class PointPropertyPanel extends AbstractContentPanel<Geometry> {
	private final PJSpinner xSpinner;
	private final PJSpinner ySpinner;

	/**
	 * Constructeur
	 */
	public PointPropertyPanel() {
		super(new BorderLayout());
		
		// Seven equal rows are laid out though only two are used, so the two rows keep the height
		// they would have in a fuller panel.
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("x_m_tooltip")));
		
		// Both coordinates may be negative and move in steps of 0.5.
		xSpinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(xSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("y_m_tooltip")));
		
		ySpinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(ySpinner);
	}
	
	@Override
	public Geometry getOutput() {
		Point point = new StandardPoint();
		
		// The casts to Double throw ClassCastException if a spinner holds another number type.
		point.xProperty().set((Double)xSpinner.getValue());
		point.yProperty().set((Double)ySpinner.getValue());
		
		return point;
	}
	
	@Override
	public void initializePanel(Geometry currentGeometry) {
		// Null or a geometry that is not a Point leaves both spinners unchanged.
		if (currentGeometry instanceof Point) {
			xSpinner.setValue(((Point)currentGeometry).xProperty().get());
			ySpinner.setValue(((Point)currentGeometry).yProperty().get());
		}
	}
}
