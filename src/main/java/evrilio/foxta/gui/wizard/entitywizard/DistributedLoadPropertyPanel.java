/*
 * Edits a distributed load role through a single density spinner bounded from 0 to 1E100 with step
 * 1. initializePanel copies a DistributedLoad's density in, and getOutput wraps the spinner value
 * in a new StandardDistributedLoad. AloneEntityWizard reads getOutput as soon as the panel is
 * placed on the left, so initializePanel must run first for the wizard's role to show the loaded
 * density.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;

/**
 * Onglet associé à une <code>DistributedLoad</code>.
 * 
 */
public class DistributedLoadPropertyPanel extends AbstractContentPanel<Role> {

	/**
	 * Champ Densité de la charge.
	 */
	private final GUIFactory.PJSpinner densitySpinner;

	/**
	 * Crée un onglet pour une <code>DistributedLoad</code> quelconque.
	 */
	public DistributedLoadPropertyPanel() {
		super(new BorderLayout());

		JPanel mainPanel;
		JPanel panel;

		double initialValue;

		mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
		add(mainPanel);

		/* _____ Densité _____ */
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		panel.add(new JLabel(Resource.getLabel("densite_kpa_tooltip")));

		initialValue = 0;
		densitySpinner = GUIFactory.createSpinnerNum(initialValue, 0, 1E100, 1, 80,
				GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(densitySpinner);
	}

	/**
	 * @return Charge distribuée définie par le panneau
	 */
	@Override
	public Role getOutput() {
		// A new load is created on every call, and AloneEntityWizard clones it again before
		// attaching it to an entity.
		final DistributedLoad distributedLoad = new StandardDistributedLoad();
		distributedLoad.densityProperty().set((Double) densitySpinner.getValue());
		return distributedLoad;
	}

	/**
	 * @param currentRole Charge distribuée à éditer
	 */
	@Override
	public void initializePanel(final Role currentRole) {
		// Other roles are ignored and the density keeps its current value, which is 0 when the
		// panel is new.
		if (currentRole instanceof DistributedLoad) {
			densitySpinner.setValue(((DistributedLoad) currentRole).densityProperty().get());
		}
	}
}
