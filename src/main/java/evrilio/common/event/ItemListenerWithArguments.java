package evrilio.common.event;

/**
 * A listener for an action on an item receiving arguments for performing an action.
 */
public abstract class ItemListenerWithArguments extends InterfaceWithArgumentsImpl<ItemListenerWithArguments> implements ItemListener {

	/**
	 * Creates a listener for an action on an item with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public ItemListenerWithArguments(Object... arguments) {
		// The arguments are stored for the subclass and read back by index.
		super(arguments);
	}
}
