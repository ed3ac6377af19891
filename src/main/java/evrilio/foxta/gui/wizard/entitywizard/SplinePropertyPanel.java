/*
 * Edits a spline given by two end points and two control points, each entered as an x and a y
 * spinner. The constructor stacks eight labelled rows: the first end point, the first and second
 * control points, then the second end point. initializePanel copies a Spline's eight properties
 * into the spinners, and getOutput builds a new StandardSpline from them. The spinners hold the
 * only state, so getOutput returns whatever initializePanel last loaded plus any edits the user
 * made since.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.StandardSpline;

public class SplinePropertyPanel extends AbstractContentPanel<Geometry> {

	private final GUIFactory.PJSpinner x1Spinner;
	private final GUIFactory.PJSpinner y1Spinner;
	private final GUIFactory.PJSpinner x2Spinner;
	private final GUIFactory.PJSpinner y2Spinner;
	private final GUIFactory.PJSpinner controlX1Spinner;
	private final GUIFactory.PJSpinner controlY1Spinner;
	private final GUIFactory.PJSpinner controlX2Spinner;
	private final GUIFactory.PJSpinner controlY2Spinner;

	public SplinePropertyPanel() {
		super(new BorderLayout());	
		
		
		
		final JPanel spinnerPanel=new JPanel(new GridLayout(7,1,0,20));
		add(spinnerPanel);

		
		JPanel jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
		// initialValue is reset to 0 before each spinner, so every field starts at zero until
		// initializePanel runs.
		double initialValue=0;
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
		// The control-point rows sit between the two end-point rows, so the form reads start,
		// control 1, control 2, end.
		jPanel.add(new JLabel(Resource.getLabel("x1_controle_m_tooltip")));
		initialValue=0;
		controlX1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(controlX1Spinner);
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y1_controle_m_tooltip")));
		initialValue=0;
		controlY1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(controlY1Spinner);	
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x2_controle_m_tooltip")));
		initialValue=0;
		controlX2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(controlX2Spinner);			
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y2_controle_m_tooltip")));
		initialValue=0;
		controlY2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(controlY2Spinner);			
		
		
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

	}
	
	

	@Override
	public Geometry getOutput() {
		// A new StandardSpline is built on each call, and its fields are set from their own
		// spinners only, so the order of the assignments does not matter.
		Spline sp=new StandardSpline();
		
		
		// Each cast assumes the spinner holds a Double; a different Number type would throw
		// ClassCastException.
		sp.x1Property().set(((Double)x1Spinner.getValue()).doubleValue());
		sp.y1Property().set(((Double)y1Spinner.getValue()).doubleValue());
		
		sp.x2Property().set(((Double)x2Spinner.getValue()).doubleValue());
		sp.y2Property().set(((Double)y2Spinner.getValue()).doubleValue());
		
		// Both getOutput and initializePanel touch all eight properties, so adding or renaming a
		// point means changing the fields, the constructor and both methods together.
		sp.controlX1Property().set(((Double)controlX1Spinner.getValue()).doubleValue());
		(sp).controlY1Property().set(((Double)controlY1Spinner.getValue()).doubleValue());
		(sp).controlX2Property().set(((Double)controlX2Spinner.getValue()).doubleValue());
		(sp).controlY2Property().set(((Double)controlY2Spinner.getValue()).doubleValue());
		
		
		return sp;
	}

	@Override
	public void initializePanel(Geometry currentGeometry) {
		// A null or non-Spline geometry skips the copy and keeps the spinners' current values.
		if (currentGeometry instanceof Spline) {
			
			// The property value is handed to the spinner as it is, without any check against the
			// spinner's ±1E100 bounds in this method.
			x1Spinner.setValue(((Spline)currentGeometry).x1Property().get());
			y1Spinner.setValue(((Spline)currentGeometry).y1Property().get());
			
			x2Spinner.setValue(((Spline)currentGeometry).x2Property().get());
			y2Spinner.setValue(((Spline)currentGeometry).y2Property().get());			
			
			
			controlX1Spinner.setValue(((Spline)currentGeometry).controlX1Property().get());
			controlY1Spinner.setValue(((Spline)currentGeometry).controlY1Property().get());
			controlX2Spinner.setValue(((Spline)currentGeometry).controlX2Property().get());
			controlY2Spinner.setValue(((Spline)currentGeometry).controlY2Property().get());
			
			
		}		
	}

}
