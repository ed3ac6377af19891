package evrilio.common;

import javax.swing.JFrame;

/**
 * A subclass of Frame that performs automatic exception logging.
 */
public class LoggedFrame extends JFrame {
	/**
	 * Sets the handler on the constructing thread, which is normally the GUI thread.
	 */
	public LoggedFrame() {
		initializeLogging();
	}


	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Throwable t) {
			//	The frame itself is passed as parent window reference
			Common.getLogger().error(t, this);
		}
	}

	private void initializeLogging() {
		//	This sets new exception handler for the current thread (GUI)
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
