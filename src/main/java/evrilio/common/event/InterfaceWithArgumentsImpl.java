package evrilio.common.event;

/**
 * An object allowing to use interfaces via arguments.
 * 
 * @param <I> implementation of the interface
 */
public abstract class InterfaceWithArgumentsImpl<I extends InterfaceWithArgumentsImpl<I>> implements InterfaceWithArguments<I> {
	protected Object[] arguments;

	/**
	 * Creates an object implementing an interface with arguments.
	 * 
	 * @param arguments arguments for this interface implementation
	 */
	public InterfaceWithArgumentsImpl(Object... arguments) {
		// Keeps the caller's array without copying it, so later changes to that array are visible
		// here.
		this.arguments = arguments;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getArgument(int index) {
		// Unchecked cast: a wrong target type raises ClassCastException at the caller's
		// assignment, not here.
		return (T) arguments[index];
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getArgument(Class<T> clazz, int index) {
		// The given class is not used to check the value; it only lets the compiler infer the
		// type.
		return (T) arguments[index];
	}
}
