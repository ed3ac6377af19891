package evrilio.common.event;

/**
 * A listener for a change in a table model receiving arguments for performing an action.
 */
public abstract class TableModelListenerWithArguments extends InterfaceWithArgumentsImpl<TableModelListenerWithArguments> implements TableModelListener {

	/**
	 * Creates a listener for a change in a table model with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public TableModelListenerWithArguments(Object... arguments) {
		// The arguments are stored for the subclass and read back when the table model changes.
		super(arguments);
	}
}
