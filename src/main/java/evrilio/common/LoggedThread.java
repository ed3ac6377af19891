package evrilio.common;

import java.awt.Window;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

/**
 * A Thread subclass that performs non-recursive exception logging in UI thread, associated with parent window
 */
public abstract class LoggedThread extends Thread {
	/**
	 * Only one of parent and parent2 is set, and javaFX chooses which one the error report uses.
	 */
	private final Window parent;
	private final Stage parent2;
	private final boolean javaFX;

	public LoggedThread(Window parent) {
		this.parent = parent;
		parent2 = null;
		javaFX = false;
		// Covers throwables that escape run itself, for example from logging outside the inner try
		// blocks.
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
	public LoggedThread(Window parent, String name) {
		super(name);
		this.parent = parent;
		parent2 = null;
		javaFX = false;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
	public LoggedThread(Window parent, ThreadGroup threadGroup, String name) {
		super(threadGroup, name);
		this.parent = parent;
		parent2 = null;
		javaFX = false;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}


	public LoggedThread(Stage parent) {
		this.parent = null;
		this.parent2 = parent;
		javaFX = true;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
	public LoggedThread(Stage parent, String name) {
		super(name);
		this.parent = null;
		this.parent2 = parent;
		javaFX = true;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
	public LoggedThread(Stage parent, ThreadGroup threadGroup, String name) {
		super(threadGroup, name);
		this.parent = null;
		this.parent2 = parent;
		javaFX = true;
		setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}


	//	The only basic implementation is to catch exceptions and log them in UI thread.
	//	If exception occurs during logging they are ignored, to avoid recursion.
	@Override
	public final void run() {
		try {
			run2();
		} catch (final Throwable t) {
			if (!javaFX) {
				// Logging is moved onto the Swing event thread because the logger is given a
				// window to report to.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							//	Falls back to the main frame if no parent window was given
							Common.getLogger().error(t, parent != null ? parent : Common.getMainFrame());
						} catch (Throwable ignored) {
						}
					}
				});
			} else {
				// For JavaFX parents, logging runs on the FX application thread instead.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							//	Falls back to the main stage if no parent stage was given
							Common.getLogger().error(t, parent2 != null ? parent2 : Common.getMainStage());
						} catch (Throwable ignored) {
						}
					}
				});
			}
		}
	}

	//	Method that should be overridden in subclasses
	public abstract void run2();
}
