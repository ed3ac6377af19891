/*
 * Wraps another throwable and puts an extra message in front of it. Stack trace, cause and
 * printing are all passed on to the wrapped throwable, so only the prefix in front of its text
 * changes.
 */
package evrilio.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Decorator for Throwable.
 */
public class MessagedThrowable extends Throwable {
	private final String message;
	private final Throwable throwable;

	/**
	 * Only the prefix and the wrapped throwable are stored; the stack trace this object captures
	 * itself is never returned, because getStackTrace delegates.
	 */
	public MessagedThrowable(String message, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}


	@Override
	public void setStackTrace(StackTraceElement[] stackTrace) {
		throwable.setStackTrace(stackTrace);
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		return throwable.getStackTrace();
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		s.print(message + ": ");
		throwable.printStackTrace(s);
	}

	@Override
	public void printStackTrace(PrintStream s) {
		s.print(message + ": ");
		throwable.printStackTrace(s);
	}

	@Override
	public void printStackTrace() {
		System.err.print(message + ": ");
		throwable.printStackTrace();
	}

	@Override
	public String toString() {
		String s = throwable.getClass().getName();
		String message = throwable.getLocalizedMessage();
		// For a wrapped IOException with message "disk full" and prefix "Saving", this gives
		// "Saving: java.io.IOException: disk full"; a null message drops the last part.
		return this.message + ": " + ((message != null) ? (s + ": " + message) : s);
	}

	@Override
	public synchronized Throwable initCause(Throwable cause) {
		return throwable.initCause(cause);
	}

	@Override
	public synchronized Throwable getCause() {
		return throwable.getCause();
	}


	@Override
	public String getLocalizedMessage() {
		return message + ": " + throwable.getLocalizedMessage();
	}

	@Override
	public String getMessage() {
		return message + ": " + throwable.getMessage();
	}
}
