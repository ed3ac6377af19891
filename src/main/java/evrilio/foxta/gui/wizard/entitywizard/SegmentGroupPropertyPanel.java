/*
 * Builds a form of five labelled spinners that edit a SegmentGroupGeometryWizard: two end points
 * and a point count. initializePanel copies an existing wizard's values into the spinners, and
 * getOutput reads them back into a fresh wizard. The spinners are the only state shared between
 * those two calls. Values pass through the spinners as Doubles, so the count is widened on the way
 * in and truncated to int on the way out.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.SegmentGroupGeometryWizard;

public class SegmentGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {

	private final GUIFactory.PJSpinner x1Spinner;
	private final GUIFactory.PJSpinner y1Spinner;
	private final GUIFactory.PJSpinner x2Spinner;
	private final GUIFactory.PJSpinner y2Spinner;
	private final GUIFactory.PJSpinner nSpinner;

	public SegmentGroupPropertyPanel() {
		super(new BorderLayout());	
		
		
		
		// Seven equal rows are reserved for five entries, so each entry takes a seventh of the
		// height and the last two rows stay blank.
		final JPanel spinnerPanel=new JPanel(new GridLayout(7,1,0,20));
		add(spinnerPanel);

		final double initialValue=0.0;
		
		JPanel jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
		x1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(x1Spinner);

		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
		y1Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(y1Spinner);		
		
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
		x2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(x2Spinner);
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
		y2Spinner=GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		jPanel.add(y2Spinner);
		
		
		jPanel = new JPanel(new GridLayout(1,2,10,0));
		spinnerPanel.add(jPanel);
		jPanel.add(new JLabel(Resource.getLabel("nombre_points_segment")));
		nSpinner=GUIFactory.createSpinnerNum(initialValue, -360, 360, 1, 80, GUIFactory.INTEGER_FORMATTER);
		jPanel.add(nSpinner);		
		
	}
	
	

	@Override
	public GroupGeometryWizard getOutput() {
		// Each call returns a new wizard object, so later edits in the form do not reach a result
		// that was already returned.
		SegmentGroupGeometryWizard property=new SegmentGroupGeometryWizard();
		// The cast assumes the spinner model holds a Double; any other Number type would throw
		// ClassCastException here.
		property.x1Property().set(((Double)x1Spinner.getValue()).doubleValue());
		property.y1Property().set(((Double)y1Spinner.getValue()).doubleValue());
		
		
		property.x2Property().set(((Double)x2Spinner.getValue()).doubleValue());
		property.y2Property().set(((Double)y2Spinner.getValue()).doubleValue());
		// intValue truncates toward zero, so a spinner value of 3.7 gives a count of 3 and -2.9
		// gives -2.
		property.nProperty().set(((Double)nSpinner.getValue()).intValue());
		
		
		
		return property;
	}

	@Override
	public void initializePanel(GroupGeometryWizard property) {
		// A null or different wizard type fails this check and leaves the spinners with whatever
		// values they already hold.
		if (property instanceof SegmentGroupGeometryWizard) {
			
			x1Spinner.setValue(((SegmentGroupGeometryWizard)property).x1Property().get());
			y1Spinner.setValue(((SegmentGroupGeometryWizard)property).y1Property().get());
			x2Spinner.setValue(((SegmentGroupGeometryWizard)property).x2Property().get());
			y2Spinner.setValue(((SegmentGroupGeometryWizard)property).y2Property().get());
			// the spinner works on Double values, so the integer count is widened
			nSpinner.setValue((double)((SegmentGroupGeometryWizard)property).nProperty().get());			
			
			
		}
	}

}
