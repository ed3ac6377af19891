package evrilio.common.event;

/**
 * A listener for a property changed receiving arguments for performing an action.
 */
public abstract class PropertyChangeListenerWithArguments extends InterfaceWithArgumentsImpl<PropertyChangeListenerWithArguments> implements PropertyChangeListener {

	/**
	 * Creates a listener for a property changed with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public PropertyChangeListenerWithArguments(Object... arguments) {
		// The arguments are stored for the subclass and read back by index with getArgument.
		super(arguments);
	}
}
