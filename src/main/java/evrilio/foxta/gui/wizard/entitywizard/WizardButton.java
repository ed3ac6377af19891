/*
 * A JButton that tracks one wizard listener at a time, swapped through setActionListener.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import javax.swing.JButton;

import evrilio.common.event.ActionListener;

public class WizardButton extends JButton {

	/**
	 * Stays null until the first setActionListener call and is kept so the next call can remove
	 * it.
	 */
	private ActionListener wizardActionListener=null;
	
	public WizardButton(String caption) {
		super(caption);
	}
	
	// replaces the previously registered wizard listener, if any
	public synchronized void setActionListener(ActionListener newActionListener) {
		if (wizardActionListener!=null) {
			removeActionListener(wizardActionListener);
		}
		wizardActionListener=newActionListener;
		addActionListener(wizardActionListener);
	}

}
