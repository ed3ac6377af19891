package evrilio.common.event;

import java.io.FilenameFilter;

/**
 * A filter taking arguments for accepting some filenames.
 */
public abstract class FilenameFilterWithArguments extends InterfaceWithArgumentsImpl<FilenameFilterWithArguments> implements FilenameFilter {
	/**
	 * Creates a filter with arguments.
	 * 
	 * @param arguments arguments for this filter
	 */
	public FilenameFilterWithArguments(Object... arguments) {
		// The arguments are kept as given and read back only by index through getArgument.
		super(arguments);
	}
}
