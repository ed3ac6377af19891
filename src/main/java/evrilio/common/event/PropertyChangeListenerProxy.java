package evrilio.common.event;

import java.beans.PropertyChangeEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A listener that is able to receive change from a property.
 */
public class PropertyChangeListenerProxy<V,
						P extends PropertyChangeListenerProxy.Proxyable<V>>
		implements javax.swing.event.ChangeListener {
	private final P proxyable;
	private V currentProxyableObject;
	private final EventListenerList eventListenerList;
	private final String propertyName;

	/**
	 * Creates a listener that is able to receive change from a property.
	 * 
	 * @param proxyable owner of the listener
	 * @param propertyName name of the property associated to the listener
	 */
	public PropertyChangeListenerProxy(P proxyable, String propertyName) {
		this.proxyable = proxyable;
		// The first value is taken at construction, so the first change event reports it as the
		// old value.
		this.currentProxyableObject = proxyable.getValueForProxy();
		this.eventListenerList = new EventListenerList();
		this.propertyName = propertyName;
	}

	/**
	 * Adds an action to perform after a change occurred in the listener.
	 * 
	 * @param propertyChangeListener an action performed
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener propertyChangeListener) {
		// Listeners are kept under the beans type, so only that key reaches them in
		// getPropertyChangeListeners.
		eventListenerList.add(java.beans.PropertyChangeListener.class, propertyChangeListener);
	}

	/**
	 * Removes an action performed after a change occurred in the listener.
	 * 
	 * @param propertyChangeListener an action performed
	 */
	public void removePropertyChangeListener(java.beans.PropertyChangeListener propertyChangeListener) {
		eventListenerList.remove(java.beans.PropertyChangeListener.class, propertyChangeListener);
	}

	/**
	 * Retrieves the actions performed after a change occurred in the listener.
	 * 
	 * @return actions performed
	 */
	public java.beans.PropertyChangeListener[] getPropertyChangeListeners() {
		// EventListenerList returns a new array, so listeners added or removed during a fire do
		// not affect that loop.
		return eventListenerList.getListeners(java.beans.PropertyChangeListener.class);
	}

	/**
	 * Informs the listeners that the property changed.
	 * 
	 * @param oldValue value before the change
	 * @param newValue value after the change
	 */
	public void firePropertyChange(V oldValue, V newValue) {
		// A new event is made for each listener, with the proxyable as source. PropertyChangeEvent
		// itself does not skip equal old and new values.
		for (java.beans.PropertyChangeListener propertyChangeListener : getPropertyChangeListeners())
			propertyChangeListener.propertyChange(new PropertyChangeEvent(proxyable, propertyName, oldValue, newValue));
	}

	/**
	 * Informs the listeners that the state changed.
	 * 
	 * @param e event that triggered this method
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// The new value is read before firing, and the stored value is updated only after every
		// listener has run.
		V newProxyableObject = proxyable.getValueForProxy();
		firePropertyChange(currentProxyableObject, newProxyableObject);
		// If a listener throws, this line is skipped and the next event reports the same old value
		// again.
		currentProxyableObject = newProxyableObject;
	}

	/**
	 * Represents a property changed from a component.
	 * 
	 * @param <V> value of the property changed
	 */
	@FunctionalInterface public static interface Proxyable<V> {

		/**
		 * Retrieves the value of the property changed.
		 * 
		 * @return value of the property changed
		 */
		V getValueForProxy();
	}
}
