package evrilio.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.event.EventListenerList;

/**
 * A subclass of ButtonGroup with different implementation of messaging ActionListener.
 */
public class ListenableButtonGroup extends ButtonGroup implements ActionListener {
	private final EventListenerList eventListenerList = new EventListenerList();

	/**
	 * Each given listener is registered in order; with no arguments the group starts with no
	 * listeners.
	 */
	public ListenableButtonGroup(ActionListener... actionListeners) {
		for (ActionListener actionListener : actionListeners)
			addActionListener(actionListener);
	}

	@Override
	//	The only override is to add ListenableButtonGroup as ActionListener to added buttons
	public void add(AbstractButton b) {
		super.add(b);
		b.addActionListener(this);
	}

	@Override
	//	The only override is to remove ListenableButtonGroup as ActionListener from removed buttons
	public void remove(AbstractButton b) {
		b.removeActionListener(this);
		super.remove(b);
	}


	//	And this is the listener implementation
	@Override
	public void actionPerformed(ActionEvent e) {
		fireActionPerformed(e);
	}

	private void fireActionPerformed(ActionEvent actionEvent) {
		for (ActionListener actionListener : getActionListeners())
			actionListener.actionPerformed(actionEvent);
	}

	public void addActionListener(ActionListener actionListener) {
		eventListenerList.add(ActionListener.class, actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		eventListenerList.remove(ActionListener.class, actionListener);
	}

	public ActionListener[] getActionListeners() {
		return eventListenerList.getListeners(ActionListener.class);
	}

	//	Method to get all buttons as an array.
	public AbstractButton[] getButtons() {
		// Copies the buttons out first, so that clear can remove them while the loop runs.
		List2 <AbstractButton> abstractButtons = new SmartList <AbstractButton> (Collections.list(getElements()));
		return abstractButtons.toArray(new AbstractButton[abstractButtons.size()]);
	}

	//	Clears contents of the button group.
	public void clear() {
		for (AbstractButton abstractButton : getButtons())
			remove(abstractButton);
	}
}
