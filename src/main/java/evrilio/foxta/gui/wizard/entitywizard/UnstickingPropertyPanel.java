/*
 * Takes no input; getOutput returns a new StandardUnsticking on each call, whatever role was
 * loaded before.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardUnsticking;

public class UnstickingPropertyPanel extends AbstractEmptyContentPanel<Role> {

	public UnstickingPropertyPanel() {
		super(new BorderLayout());
		
	}

	@Override
	public Role getOutput() {
		return new StandardUnsticking();
	}

}
