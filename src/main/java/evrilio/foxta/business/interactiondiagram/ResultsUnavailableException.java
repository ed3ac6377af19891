package evrilio.foxta.business.interactiondiagram;

/**
 * Exception thrown by criteria sources in the case they are unable to calculate a suitable criteria
 * value.
 * 
 */
public class ResultsUnavailableException extends Exception {

	/**
	 * Only a cause can be given, so the message comes from the wrapped throwable.
	 */
	public ResultsUnavailableException(final Throwable e) {
		super(e);
	}

}
