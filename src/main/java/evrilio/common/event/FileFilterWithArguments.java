package evrilio.common.event;

import javax.swing.filechooser.FileFilter;

/**
 * A filter used in a file chooser taking or not arguments for accepting files.
 */
public abstract class FileFilterWithArguments extends FileFilter implements InterfaceWithArguments<FileFilterWithArguments> {
	/**
	 * Final here because this class extends FileFilter and cannot reuse the shared base class that
	 * holds the arguments.
	 */
	protected final Object[] arguments;

	/**
	 * Creates a filter with arguments.
	 * 
	 * @param arguments arguments for this filter
	 */
	protected FileFilterWithArguments(Object... arguments) {
		this.arguments = arguments;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getArgument(int index) {
		// The cast is unchecked, so a wrong type fails only where the caller assigns the result.
		return (T) arguments[index];
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getArgument(Class<T> clazz, int index) {
		// The class parameter only fixes the generic type and is never checked against the stored
		// value.
		return (T) arguments[index];
	}
}
