/*
 * Provides the wizard page that edits a ring's geometry. It shows four numeric spinners for centre
 * x, centre y, radius and thickness in a vertical grid. initializePanel copies an existing Ring's
 * values into the spinners, and getOutput reads them back into a newly built ring.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.StandardRing;

public class RingPropertyPanel extends AbstractContentPanel<Geometry>
{
	/**
	 * The center x spinner.
	 */
	private final GUIFactory.PJSpinner centerXSpinner;
	
	/**
	 * The center y spinner.
	 */
	private final GUIFactory.PJSpinner centerYSpinner;
	
	/**
	 * The radius spinner.
	 */
	private final GUIFactory.PJSpinner radiusSpinner;
	
	/**
	 * The thickness spinner.
	 */
	private final GUIFactory.PJSpinner thicknessSpinner;
	
	/**
	 * Constructor of the RingPropertyPanel class.
	 */
	public RingPropertyPanel()
	{
		// Layout
		super(new BorderLayout());
		
		// Main panel
		JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		this.add(mainPanel);
		
		// X Center
		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("x_centre_m_tooltip")));
		// Starts at 0.0 and steps by 0.5, with bounds of plus or minus 1E100, so a centre
		// coordinate may be negative.
		centerXSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
			GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(centerXSpinner);
		
		// Y Center
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("y_centre_m_tooltip")));
		centerYSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
			GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(centerYSpinner);
		
		// Radius
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("rayon_nominal_m_tooltip")));
		// The lower bound of 0.0 keeps the radius from going below zero, unlike the centre
		// spinners.
		radiusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80,
			GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(radiusSpinner);
		
		// Thickness
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("epaisseur_m_tooltip")));
		thicknessSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.5, 80, 
			GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(thicknessSpinner);
	}

	
	/**
	 * @return a Ring geometry representation of the panel.
	 */
	@Override
	public Geometry getOutput()
	{
		// A new StandardRing is built on each call, so the geometry passed to initializePanel is
		// never changed by this panel.
		Ring ring = new StandardRing();
		// The Double casts rely on each spinner holding a Double value, which the double arguments
		// given to createSpinnerNum set up.
		ring.centerXProperty().set((Double) this.centerXSpinner.getValue());
		ring.centerYProperty().set((Double)this.centerYSpinner.getValue());
		ring.radiusProperty().set((Double) this.radiusSpinner.getValue());
		ring.thicknessProperty().set((Double) this.thicknessSpinner.getValue());
		
		return ring;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializePanel(Geometry currentGeometry)
	{
		// The instanceof test is also false for null, so a null or non-ring geometry leaves the
		// spinners at their current values, which are 0.0 for a new panel.
		if (currentGeometry instanceof Ring)
		{
			this.centerXSpinner.setValue(((Ring) currentGeometry).centerXProperty().get());
			this.centerYSpinner.setValue(((Ring) currentGeometry).centerYProperty().get());
			this.radiusSpinner.setValue(((Ring) currentGeometry).radiusProperty().get());
			this.thicknessSpinner.setValue(((Ring) currentGeometry).thicknessProperty().get());
		}
		
	}
	
}
