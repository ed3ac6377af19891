/*
 * Lets the user edit the two end points of a line in four numeric spinners, then builds a new line
 * geometry from them. initializePanel copies an existing line's coordinates into the spinners, and
 * getOutput reads them back into a fresh StandardLine, so an edit starts from the current values
 * only if initializePanel is called first.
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
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.StandardLine;

/**
 * Panel de saisie des propriétés de la ligne
 */
public class LinePropertyPanel extends AbstractContentPanel<Geometry> {
	/**
	 * x1Spinner and y1Spinner hold the first end point, x2Spinner and y2Spinner the second; all
	 * four accept negative coordinates.
	 */
	private final PJSpinner x1Spinner;
	private final PJSpinner y1Spinner;
	private final PJSpinner x2Spinner;
	private final PJSpinner y2Spinner;
	
	/**
	 * Constructeur
	 */
	public LinePropertyPanel() {
		super(new BorderLayout());
		
		// Seven rows are reserved though only four are filled, so each row takes a seventh of the
		// height, the same row height as the other panels here.
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
		
		x1Spinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(x1Spinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
		
		y1Spinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(y1Spinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
		
		x2Spinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(x2Spinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
		
		y2Spinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(y2Spinner);
	}
	
	@Override
	public Geometry getOutput() {
		// A new line is built on every call, so later spinner edits do not reach it; each cast
		// throws ClassCastException if a spinner value is not a Double.
		Line line = new StandardLine();
		
		line.x1Property().set((Double)x1Spinner.getValue());
		line.y1Property().set((Double)y1Spinner.getValue());
		line.x2Property().set((Double)x2Spinner.getValue());
		line.y2Property().set((Double)y2Spinner.getValue());
		
		return line;
	}
	
	@Override
	public void initializePanel(Geometry currentGeometry) {
		// Null or any other geometry fails the instanceof test and leaves the spinners at their
		// previous values.
		if (currentGeometry instanceof Line) {
			x1Spinner.setValue(((Line)currentGeometry).x1Property().get());
			y1Spinner.setValue(((Line)currentGeometry).y1Property().get());
			y2Spinner.setValue(((Line)currentGeometry).y2Property().get());
			x2Spinner.setValue(((Line)currentGeometry).x2Property().get());
		}
	}
}
