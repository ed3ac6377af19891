/*
 * Edits a square's position, side and orientation through four labelled spinners. initializePanel
 * loads the spinners from a Square, and getOutput writes them into a new StandardSquare. The
 * spinners are the only state, so the result reflects the last load plus any user edits.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.StandardSquare;

public class SquarePropertyPanel extends AbstractContentPanel<Geometry> {

	private final GUIFactory.PJSpinner xSpinner;
	private final GUIFactory.PJSpinner ySpinner;
	private final GUIFactory.PJSpinner sideSpinner;
	private final GUIFactory.PJSpinner orientationSpinner;

	public SquarePropertyPanel() {
		super(new BorderLayout());	
		
		
		
		final JPanel spinnerPanel=new JPanel(new GridLayout(7,1,0,20));
		add(spinnerPanel);

		
		JPanel jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x_m_tooltip")));
		double initialValue=0;
		xSpinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(xSpinner);

		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y_m_tooltip")));
		initialValue=0;
		ySpinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(ySpinner);		
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("cote2_m_tooltip")));
		initialValue=0;
		// The side spinner's lower bound is 0 rather than -1E100, so the user cannot step the side
		// below zero.
		sideSpinner=GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(sideSpinner);
		
	
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
		initialValue=0;
		// Orientation steps by 1 within -360 to 360 and shows one decimal place, so a typed value
		// such as 45.5 is displayed in full.
		orientationSpinner=GUIFactory.createSpinnerNum(initialValue, -360, 360, 1, 80, GUIFactory.DECIMAL_FORMATTER_0);
		jPanel.add(orientationSpinner);		
		
	}
	
	

	@Override
	public Geometry getOutput() {
		// A new square is built on each call from the spinners' current values.
		Square square = new StandardSquare();
		// Each cast assumes the spinner model holds a Double; another Number type would throw
		// ClassCastException.
		square.xProperty().set(((Double)xSpinner.getValue()).doubleValue());
		square.yProperty().set(((Double)ySpinner.getValue()).doubleValue());
		
		square.sideProperty().set(((Double)sideSpinner.getValue()).doubleValue());
		square.orientationProperty().set(((Double)orientationSpinner.getValue()).doubleValue());
		return square;
	}

	@Override
	public void initializePanel(Geometry currentGeometry) {
		// A null or non-Square geometry leaves all four spinners as they are.
		if (currentGeometry instanceof Square) {
			
			xSpinner.setValue(((Square)currentGeometry).xProperty().get());
			ySpinner.setValue(((Square)currentGeometry).yProperty().get());
			sideSpinner.setValue(((Square)currentGeometry).sideProperty().get());
			
			orientationSpinner.setValue(((Square)currentGeometry).orientationProperty().get());
		}		
	}

}
