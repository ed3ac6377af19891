package evrilio.common.event;

/**
 * A listener for actions receiving arguments for performing an action.
 */
public abstract class ActionListenerWithArguments extends InterfaceWithArgumentsImpl<ActionListenerWithArguments> implements ActionListener {

	/**
	 * Creates a listener for actions with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public ActionListenerWithArguments(Object... arguments) {
		// The varargs array is kept by reference, so a caller that passes an array and later
		// changes it also changes what this listener reads.
		super(arguments);
	}
}
