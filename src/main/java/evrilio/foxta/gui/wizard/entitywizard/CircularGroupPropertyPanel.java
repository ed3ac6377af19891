/*
 * Edits the settings of a circular group layout: centre X and Y, radius, and a point count n.
 * getOutput turns the four spinner values into a new CircularGroupGeometryWizard, and
 * initializePanel loads one back. The spinners are the only state shared between the two. The
 * count is held as a Double inside its spinner and becomes an int only when the output is built.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.CircularGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;

/**
 * Assistant pour la définition d'une <code>GroupGeometry</code> cylindrique
 * 
 * @see CircularGroupGeometryWizard
 */
public class CircularGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {

	/**
	 * Champ X du centre du cercle.
	 */
	private final GUIFactory.PJSpinner xSpinner;

	/**
	 * Champ Y du centre du cercle.
	 */
	private final GUIFactory.PJSpinner ySpinner;

	/**
	 * Champ rayon du cercle.
	 */
	private final GUIFactory.PJSpinner radiusSpinner;

	/**
	 * Champ nombre de points.
	 */
	private final GUIFactory.PJSpinner nSpinner;

	/**
	 * Crée un onglet pour une <code>Surface</code> cylindrique.
	 * 
	 */
	public CircularGroupPropertyPanel() {
		super(new BorderLayout());

		JPanel mainPanel;
		JPanel panel;

		double initialValue;

		// Seven equal rows hold the four fields plus one blank row. GridLayout splits the height
		// evenly whatever the number of filled rows, so the leftover rows stay empty.
		mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		/* _____ X du centre _____ */

		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("x_m_tooltip")));

		initialValue = 0;
		xSpinner = GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(xSpinner);

		/* _____ Y du centre _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("y_m_tooltip")));

		initialValue = 0;
		ySpinner = GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(ySpinner);

		/* _____ Rayon _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("rayon")));

		initialValue = 0;
		radiusSpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(radiusSpinner);

		/* _____ n points_____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("n_points")));

		initialValue = 0;
		// n uses an integer formatter with step 1 and bounds -360 to 360, unlike the distance
		// fields, which use two-decimal formatting and step 0.5.
		nSpinner = GUIFactory.createSpinnerNum(initialValue, -360, 360, 1, 80, GUIFactory.INTEGER_FORMATTER);
		panel.add(nSpinner);

		/* Ligne vide */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

	}

	@Override
	public GroupGeometryWizard getOutput() {
		final CircularGroupGeometryWizard property = new CircularGroupGeometryWizard();

		property.xProperty().set((Double) xSpinner.getValue());
		property.yProperty().set((Double) ySpinner.getValue());
		property.radiusProperty().set((Double) radiusSpinner.getValue());
		// intValue truncates toward zero, so a spinner value of 12.0 gives 12, 7.9 gives 7 and
		// -7.9 gives -7.
		property.nProperty().set(((Double) nSpinner.getValue()).intValue());
		return property;
	}

	/**
	 * @param property Propriété à éditer
	 */
	@Override
	public void initializePanel(final GroupGeometryWizard property) {
		// A group geometry of any other type leaves every spinner unchanged.
		if (property instanceof CircularGroupGeometryWizard) {
			xSpinner.setValue(((CircularGroupGeometryWizard) property).xProperty().get());
			ySpinner.setValue(((CircularGroupGeometryWizard) property).yProperty().get());
			radiusSpinner.setValue(((CircularGroupGeometryWizard) property).radiusProperty().get());
			// The int count is widened to double before setValue, so the spinner keeps holding a
			// Double, which is what the cast in getOutput expects.
			nSpinner.setValue((double) ((CircularGroupGeometryWizard) property).nProperty().get());
		}
	}

}
