/*
 * Edits a triangle given by three vertices, each entered as an x and a y spinner stacked in six
 * rows. initializePanel copies a Triangle's six coordinates into the spinners, and getOutput reads
 * them back into a new StandardTriangle. Nothing else is shared between the two calls. A getOutput
 * call with no earlier initializePanel therefore yields a triangle with every vertex at 0, 0.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Triangle;

public class TrianglePropertyPanel extends AbstractContentPanel<Geometry> {

	private final GUIFactory.PJSpinner x1Spinner;
	private final GUIFactory.PJSpinner y1Spinner;
	private final GUIFactory.PJSpinner x2Spinner;
	private final GUIFactory.PJSpinner y2Spinner;
	private final GUIFactory.PJSpinner x3Spinner;
	private final GUIFactory.PJSpinner y3Spinner;

	public TrianglePropertyPanel() {
		super(new BorderLayout());	
		
		
		
		// Seven equal rows leave one blank row below the six vertex rows.
		final JPanel spinnerPanel=new JPanel(new GridLayout(7,1,0,20));
		add(spinnerPanel);

		
		JPanel jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
		double initialValue=0;
		// Every coordinate ranges over ±1E100 in steps of 0.5, with two decimals shown.
		x1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(x1Spinner);

		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
		initialValue=0;
		y1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(y1Spinner);		
		
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
		initialValue=0;
		x2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(x2Spinner);
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
		initialValue=0;
		y2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(y2Spinner);
		
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x3_m_tooltip")));
		initialValue=0;
		x3Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(x3Spinner);
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y3_m_tooltip")));
		initialValue=0;
		y3Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(y3Spinner);
		
	}
	
	

	@Override
	public Geometry getOutput() {
		// A new triangle is built on each call, and its coordinates are copied without any check,
		// so three equal vertices pass through as entered.
		Triangle triangle = new StandardTriangle();
		
		// Each cast assumes the spinner holds a Double; any other Number type would throw
		// ClassCastException.
		triangle.x1Property().set(((Double)x1Spinner.getValue()).doubleValue());
		triangle.y1Property().set(((Double)y1Spinner.getValue()).doubleValue());
		
		triangle.x2Property().set(((Double)x2Spinner.getValue()).doubleValue());
		triangle.y2Property().set(((Double)y2Spinner.getValue()).doubleValue());
		
		triangle.x3Property().set(((Double)x3Spinner.getValue()).doubleValue());
		triangle.y3Property().set(((Double)y3Spinner.getValue()).doubleValue());
		
		return triangle;
	}

	@Override
	public void initializePanel(Geometry currentGeometry) {
		// A null or non-Triangle geometry fails this test, so the spinners keep their previous
		// values instead of being reset.
		if (currentGeometry instanceof Triangle) {
			
			// Vertex 1 fills the first two rows and vertex 3 the last two, matching getOutput, so
			// loading a triangle and calling getOutput returns the same coordinates.
			x1Spinner.setValue(((Triangle)currentGeometry).x1Property().get());
			y1Spinner.setValue(((Triangle)currentGeometry).y1Property().get());
			
			x2Spinner.setValue(((Triangle)currentGeometry).x2Property().get());
			y2Spinner.setValue(((Triangle)currentGeometry).y2Property().get());
			
			x3Spinner.setValue(((Triangle)currentGeometry).x3Property().get());
			y3Spinner.setValue(((Triangle)currentGeometry).y3Property().get());
			
			
		}		
	}

}
