package evrilio.foxta.metier.value;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.metier.AbstractModifiable;

/**
 * V is the concrete subclass, so compareTo takes the same type. The name is fixed at construction;
 * change listeners are kept per instance.
 */
public abstract class Value<V extends Value<V>> extends AbstractModifiable implements Comparable<V> {
	private final String _nom;
	private final EventListenerList eventListenerList;

	public Value(final String nom) {
		_nom = nom;
		eventListenerList = new EventListenerList();
	}

	public String getName() {
		return _nom;
	}

	public abstract String getStringForm();

	/**
	 * Subclasses add their own attributes to this element; "nom" is read back by the importers.
	 */
	protected SmartElement getXMLForm2(final String name) {
		final SmartElement smartElement = new DefaultSmartElement(name);
		smartElement.setAttribute2("nom", _nom);
		return smartElement;
	}

	/**
	 * Vous pouvez écouter les modifications de la valeur. vous ajoutez <code>changeListener</code> à la liste
	 * <code>eventListenerList</code>
	 * 
	 * @param changeListener l'objet ChangeListener à ajouter
	 */
	public void addChangeListener(final ChangeListener changeListener) {
		eventListenerList.add(ChangeListener.class, changeListener);
	}

	/**
	 * Vous pouvez supprimer un objet de la liste <code>eventListenerList</code>
	 * 
	 * @param changeListener l'objet ChangeListener à supprimer
	 */
	public void removeChangeListener(final ChangeListener changeListener) {
		eventListenerList.remove(ChangeListener.class, changeListener);
	}

	public ChangeListener[] getChangeListeners() {
		return eventListenerList.getListeners(ChangeListener.class);
	}

	/**
	 * Notifiez les auditeurs de cet événement.
	 * 
	 * @param event L'objet javax.swing.event.ChangeEvent
	 * @see EventListenerList
	 */
	public void fireStateChanged(final ChangeEvent event) {
		// Iterates over a snapshot array, so a listener may add or remove listeners during
		// notification without disturbing this loop.
		for (final ChangeListener changeListener : getChangeListeners()) {
			changeListener.stateChanged(event);
		}
	}
}
