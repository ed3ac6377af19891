package evrilio.common.event;

/**
 * Allows to send arguments to an interface implemented through an object.
 * 
 * @param <I> implementation of the interface
 */
public interface InterfaceWithArguments<I extends InterfaceWithArguments<I>> {

	/**
	 * Returns an argument at the specified index.
	 * 
	 * @param <T> class of the argument
	 * @param index index of the argument
	 * @return the argument
	 */
	public <T> T getArgument(int index);

	/**
	 * Returns an argument at the specified index.
	 * A version of {@link #getArgument(int)} where the type is mentioned.
	 * 
	 * @param <T> class of the argument
	 * @param type type of the argument
	 * @param index index of the argument
	 * @return the argument
	 */
	public <T> T getArgument(Class<T> type, int index);
}
