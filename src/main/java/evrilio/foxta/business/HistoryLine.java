package evrilio.foxta.business;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of the history shown in the status bar (cartouche): a message and the moment it was
 * written. Calculation animations also collect the kernel's output as history lines.
 */
public class HistoryLine {
	/**
	 * Hour shown in front of each line of the history.
	 */
	private static final String TIME_PATTERN = "HH:mm:ss";

	private final String text;
	private final Date date;

	/**
	 * The line is dated with the moment of its creation.
	 */
	public HistoryLine(String text) {
		this.text = text;
		// The date is fixed here, so toString shows when the line was written, not when it is
		// displayed.
		this.date = new Date();
	}

	/** @return the message alone, without its hour. */
	public String getText() {
		return text;
	}

	/**
	 * The message preceded by its hour, for example "[14:05:31] Ouverture du projet".
	 */
	@Override
	public String toString() {
		// A new SimpleDateFormat on each call, since that class is not thread-safe; the hour is in
		// the JVM's default time zone.
		return "[" + new SimpleDateFormat(TIME_PATTERN).format(date) + "] " + text;
	}
}
