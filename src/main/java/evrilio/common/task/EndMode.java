package evrilio.common.task;

/**
 * What a {@link TaskDialog} does once its tasks are over.
 */
public enum EndMode {
	/**
	 * The dialog closes itself, whether the tasks succeeded or not.
	 */
	ALWAYS_CLOSE,
	/**
	 * The dialog closes itself when every task succeeded; when one ended in error it stays open,
	 * so that the messages can be read, until the user closes it.
	 */
	CLOSE_IF_NOT_IN_ERROR,
	/**
	 * The dialog stays open with its information panel (blocked mode) until the user closes it.
	 */
	ALWAYS_KEEP_OPENED
}
