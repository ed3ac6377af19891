package evrilio.common;

import java.awt.Frame;

import javax.swing.JWindow;

/**
 * A subclass of Window that performs automatic exception logging.
 */
public class LoggedWindow extends JWindow {
	public LoggedWindow() {
		initializeLogging();
	}

	/**
	 * A null owner is accepted by JWindow; the handler goes on the constructing thread.
	 */
	public LoggedWindow(Frame owner) {
		super(owner);
		initializeLogging();
	}


	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Throwable t) {
			Common.getLogger().error(t, this);
		}
	}

	private void initializeLogging() {
		//	This sets new exception handler for the current thread (GUI)
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
