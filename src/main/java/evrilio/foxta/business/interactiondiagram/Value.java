package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Common base of parameters and criteria sources.
 * 
 */
public interface Value<V extends Variant<V>> {

	/**
	 * Returns the name of this value.
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Tells whether this value can be used with the given variant.
	 * 
	 * @param variant
	 * @return TRUE if this value is valid for the given variant
	 */
	public boolean isValid(final V variant);

	/**
	 * Stores the arguments of this value in the given element, so that the corresponding builder can
	 * recreate an equivalent instance.
	 * 
	 * @param element the element in which the arguments are stored
	 */
	public void storeArguments(SmartElement element);

}
