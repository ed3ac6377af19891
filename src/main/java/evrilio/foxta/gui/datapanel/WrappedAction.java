package evrilio.foxta.gui.datapanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Action qui prend la place de l'action liée à une touche d'un composant, en gardant l'action
 * d'origine pour pouvoir l'invoquer.
 * <p>
 * The key stroke is looked up in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, then in the
 * WHEN_FOCUSED one; the action map entry of that key is replaced by this action. The subclass
 * decides in actionPerformed when to call the original action through invokeOriginalAction.
 */
public abstract class WrappedAction extends AbstractAction
{
	private final Action originalAction;

	protected WrappedAction(final JComponent component, final KeyStroke keyStroke)
	{
		// The ancestor-of-focused map is checked first; the first binding found is the one
		// wrapped.
		Object key = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
		if(key == null)
			key = component.getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke);
		if(key == null) {
			// Aucune action liée à la touche : on en crée une, sans action d'origine
			key = keyStroke;
			component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
		}
		final ActionMap actionMap = component.getActionMap();
		// Null when nothing was registered under that key, as when the binding was just created.
		originalAction = actionMap.get(key);
		// Every binding in this component that uses the same key now runs this action.
		actionMap.put(key, this);
	}

	/**
	 * Invokes the action the key was bound to before this one, with the same event; nothing
	 * happens when the key had no action.
	 */
	public void invokeOriginalAction(final ActionEvent e)
	{
		if(originalAction != null)
			originalAction.actionPerformed(e);
	}
}
