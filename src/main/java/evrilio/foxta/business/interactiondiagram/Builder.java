package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Formatter;
import evrilio.common.Sequence;

/**
 * Common base of parameter and criteria source builders.
 * 
 */
public interface Builder {
	
	/**
	 * Returns the serial of this builder.
	 * 
	 * @return the serial
	 */
	public long getSerial();

	/**
	 * Returns the formatter of this builder.
	 * 
	 * @return the formatter
	 */
	public Formatter getFormatter();

	/**
	 * Returns the descriptors of the arguments this builder takes.
	 * 
	 * @return a list of argument descriptors
	 */
	public Sequence<ArgumentDescriptor> getArgumentDescriptors();

}
