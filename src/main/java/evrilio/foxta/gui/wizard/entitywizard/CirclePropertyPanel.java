/*
 * Edits a circle geometry through three numeric spinners: centre X, centre Y and radius, each
 * starting at 0. The constructor builds the rows once. initializePanel copies a Circle's values
 * into the spinners, and getOutput reads them back into a fresh StandardCircle. In
 * AloneEntityWizard, initializePanel runs before setRightContentPanel reads getOutput, so the
 * wizard's current geometry takes the loaded values rather than zeros.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardCircle;

/**
 * Onglet associé à une <code>Circle</code>.
 * 
 */
public class CirclePropertyPanel extends AbstractContentPanel<Geometry> {

	/**
	 * Champ X du centre du cercle.
	 */
	private final GUIFactory.PJSpinner centerXSpinner;

	/**
	 * Champ Y du centre du cercle.
	 */
	private final GUIFactory.PJSpinner centerYSpinner;

	/**
	 * Champ rayon du cercle.
	 */
	private final GUIFactory.PJSpinner radiusSpinner;

	/**
	 * Crée un onglet pour une <code>Circle</code> quelconque.
	 */
	public CirclePropertyPanel() {
		super(new BorderLayout());

		JPanel mainPanel;
		JPanel panel;

		double initialValue;

		// The grid is fixed at seven rows although only three are filled, so each field row gets
		// one seventh of the height and matches the row size of the other property panels.
		mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		/* _____ X du centre _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("x_centre_m_tooltip")));

		initialValue = 0;
		centerXSpinner = GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(centerXSpinner);

		/* _____ Y du centre _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("y_centre_m_tooltip")));

		initialValue = 0;
		centerYSpinner = GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(centerYSpinner);

		/* _____ Rayon _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("rayon_m_tooltip")));

		initialValue = 0;
		// The radius is bounded from 0 to 1E100, while both centre fields span -1E100 to 1E100;
		// all three step by 0.5.
		radiusSpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(radiusSpinner);
	}

	/**
	 * @return Donnée de sortie du composant
	 */
	@Override
	public Geometry getOutput() {
		// A new StandardCircle is built on every call, so later spinner edits never change a
		// circle already returned. The Double casts rely on the spinners holding Double values.
		Circle circle = new StandardCircle();
		circle.centerXProperty().set((Double) centerXSpinner.getValue());
		circle.centerYProperty().set((Double) centerYSpinner.getValue());
		circle.radiusProperty().set((Double) radiusSpinner.getValue());
		return circle;
	}

	/**
	 * @param currentGeometry Géométrie à éditer
	 */
	@Override
	public void initializePanel(Geometry currentGeometry) {
		// Any other geometry is ignored and the spinners keep their current values, which are 0 on
		// a fresh panel.
		if (currentGeometry instanceof Circle) {
			centerXSpinner.setValue(((Circle) currentGeometry).centerXProperty().get());
			centerYSpinner.setValue(((Circle) currentGeometry).centerYProperty().get());
			radiusSpinner.setValue(((Circle) currentGeometry).radiusProperty().get());
		}
	}

}
