package evrilio.common;

/**
 * Thrown when an action is refused or cancelled (by the user, or because its input is not
 * acceptable). The message, when there is one, is meant for the user.
 */
@SuppressWarnings("serial")
public class VetoException extends Exception {

	/**
	 * Without a message, nothing beyond the refusal itself is shown to the user.
	 */
	public VetoException() {
		super();
	}

	public VetoException(String message) {
		super(message);
	}

	public VetoException(String message, Throwable cause) {
		super(message, cause);
	}
}
