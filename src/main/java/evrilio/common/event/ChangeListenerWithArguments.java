package evrilio.common.event;

/**
 * A listener for change in a component receiving arguments for performing an action.
 */
public abstract class ChangeListenerWithArguments extends InterfaceWithArgumentsImpl<ChangeListenerWithArguments> implements ChangeListener {

	/**
	 * Creates a listener for change in a component with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public ChangeListenerWithArguments(Object... arguments) {
		// With no arguments the array is empty, not null, so any read by index throws.
		super(arguments);
	}
}
