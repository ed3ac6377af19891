/*
 * Edits a disc group layout: centre X and Y, radius, and two integer counts n and m. getOutput
 * copies the five spinners into a new DiscGroupGeometryWizard and converts both counts to int.
 * initializePanel does the reverse, and only for a DiscGroupGeometryWizard. The counts stay as
 * Double values inside the spinners and become ints only on output.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.DiscGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;

/**
 * Assistant pour la définition d'une <code>GroupGeometry</code> en disc
 * 
 * @see DiscGroupGeometryWizard
 */
public class DiscGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {

	/**
	 * Champ X du centre du disque.
	 */
	private final GUIFactory.PJSpinner xSpinner;

	/**
	 * Champ Y du centre du disque.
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
	 * Champ avec m points.
	 */
	private final GUIFactory.PJSpinner mSpinner;

	/**
	 * Crée un onglet pour un groupe en disque.
	 */
	public DiscGroupPropertyPanel() {
		super(new BorderLayout());

		JPanel mainPanel;
		JPanel panel;

		double initialValue;

		// Seven equal rows hold the five fields and one blank row, so each field has the same
		// height as in the other property panels.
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

		// initialValue is assigned here for the last time, so the radius, n and m spinners below
		// also start from this 0.
		initialValue = 0;
		ySpinner = GUIFactory.createSpinnerNum(initialValue, -1E100, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(ySpinner);

		/* _____ Rayon _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("rayon")));

		radiusSpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 0.5, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(radiusSpinner);

		/* _____ n points_____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("n_disque")));

		// n and m run from 0 to 1E100 in steps of 1 with an integer formatter, so they can hold
		// values far beyond the int range used on output.
		nSpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 1, 1, GUIFactory.INTEGER_FORMATTER);
		panel.add(nSpinner);

		/* _____ m points_____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("theta_assistant_tasseldo")));

		mSpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 1, 1, GUIFactory.INTEGER_FORMATTER);
		panel.add(mSpinner);

		/* Ligne vide */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);

	}

	/**
	 * @return Donnée de sortie du composant
	 */
	@Override
	public GroupGeometryWizard getOutput() {
		final DiscGroupGeometryWizard property = new DiscGroupGeometryWizard();

		property.xProperty().set((Double) xSpinner.getValue());
		property.yProperty().set((Double) ySpinner.getValue());
		property.radiusProperty().set((Double) radiusSpinner.getValue());
		// Narrowing with intValue truncates and saturates. For example, 4.0 gives 4, and 3.0E9,
		// which the 1E100 upper bound allows, gives 2147483647.
		property.nProperty().set(((Double) nSpinner.getValue()).intValue());
		property.mProperty().set(((Double) mSpinner.getValue()).intValue());
		return property;
	}

	/**
	 * @param property Propriété à éditer
	 */
	@Override
	public void initializePanel(final GroupGeometryWizard property) {
		// Any other GroupGeometryWizard leaves the spinners unchanged, so a fresh panel keeps 0 in
		// every field.
		if (property instanceof DiscGroupGeometryWizard) {
			xSpinner.setValue(((DiscGroupGeometryWizard) property).xProperty().get());
			ySpinner.setValue(((DiscGroupGeometryWizard) property).yProperty().get());
			radiusSpinner.setValue(((DiscGroupGeometryWizard) property).radiusProperty().get());
			// The counts are widened to double so the spinners keep holding Double values, which
			// the casts in getOutput need.
			nSpinner.setValue((double) ((DiscGroupGeometryWizard) property).nProperty().get());
			mSpinner.setValue((double) ((DiscGroupGeometryWizard) property).mProperty().get());
		}
	}

}
