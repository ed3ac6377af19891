/*
 * Supplies the panel for the Nothing role: it has no inputs, and getOutput returns a new
 * StandardNothing on every call.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardNothing;

/**
 * Panel de saisie des propriétés Rien
 */
public class NothingPropertyPanel extends AbstractEmptyContentPanel<Role> {
	/**
	 * Constructeur
	 */
	public NothingPropertyPanel() {
		super(new BorderLayout());
	}
	
	@Override
	public Role getOutput() {
		return new StandardNothing();
	}
}
