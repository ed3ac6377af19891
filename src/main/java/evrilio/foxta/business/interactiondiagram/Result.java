package evrilio.foxta.business.interactiondiagram;

/**
 * Result of the verification of a criteria: whether it passed, and the value that was checked.
 * 
 */
public interface Result {

	/**
	 * Returns TRUE when the corresponding criteria is verified.
	 * 
	 * @return the current status of this result
	 */
	public boolean isPassed();

	/**
	 * Returns the value on which the criteria was verified.
	 * 
	 * @return the value
	 */
	public double getValue();

}
