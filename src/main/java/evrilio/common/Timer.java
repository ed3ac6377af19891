package evrilio.common;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * A simple timer that works as a stack: timers can be nested, and each
 * call to Timer.stop pops the last started one.
 */
public class Timer {
	/**
	 * Prefix repeated once per enclosing timer to show nesting depth.
	 */
	private final static String TIMER_IDENTATION_STRING = "----";

	/**
	 * One stack shared by every caller; Stack is synchronized, but timers started from different
	 * threads still pop each other's start times.
	 */
	private final static Stack<Long> START_TIMES = new Stack<Long>();

	private Timer() {

	}

	public static void start() {

		START_TIMES.push(System.currentTimeMillis());
	}

	public static long stop(String OutputMessage) {

		try {
			final long elapsed = System.currentTimeMillis()
					- START_TIMES.pop();
			if (OutputMessage != null) {
				Common.getLogger().debug(
						generateIdentation(START_TIMES.size()) + OutputMessage
								+ " : " + elapsed + " ms");
			}
			return elapsed;
		} catch (EmptyStackException emp) {
			Common.getLogger().debug("No timer to stop");
			return 0;
		}
	}

	private static String generateIdentation(int rank) {
		String str = "";
		for (int i = 0; i < rank; i++) {
			str += TIMER_IDENTATION_STRING;
		}
		return str;
	}

}
