package evrilio.common.event;

/**
 * A listener for a caret receiving arguments for performing an action.
 */
public abstract class CaretListenerWithArguments extends InterfaceWithArgumentsImpl<CaretListenerWithArguments> implements CaretListener {

	/**
	 * Creates a listener for a caret with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public CaretListenerWithArguments(Object... arguments) {
		// The varargs array is stored as given, so an index beyond its length fails only when it
		// is read.
		super(arguments);
	}
}
