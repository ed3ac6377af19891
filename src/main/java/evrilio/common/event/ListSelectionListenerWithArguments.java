package evrilio.common.event;

/**
 * A listener for selection of any kind receiving arguments for performing an action.
 */
public abstract class ListSelectionListenerWithArguments extends InterfaceWithArgumentsImpl<ListSelectionListenerWithArguments> implements ListSelectionListener {

	/**
	 * Creates a listener for selection of any kind with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public ListSelectionListenerWithArguments(Object... arguments) {
		// The arguments are stored for the subclass and read back by index with getArgument.
		super(arguments);
	}
}
