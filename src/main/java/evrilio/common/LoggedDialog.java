package evrilio.common;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A subclass of Dialog that performs automatic exception logging.
 */
public class LoggedDialog extends JDialog {
	/**
	 * Installs the logging handler on the thread that constructs the dialog, not on the dialog
	 * itself.
	 */
	public LoggedDialog(Frame owner) {
		super(owner);
		initializeLogging();
		//	Choose the same icon as for the parent component
		if (owner != null) {
			setIconImage(owner.getIconImage());
		}
	}

	public LoggedDialog(Dialog owner) {
		super(owner);
		initializeLogging();
		//	Choose the same icon as for the parent component
		if ((owner != null) && (owner.getIconImages() != null) && (owner.getIconImages().size() > 0)) {
			//	Choose any, maybe here icon size would matter
			setIconImage(owner.getIconImages().get(0));
		}
	}

	public LoggedDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initializeLogging();
		if (owner != null) {
			setIconImage(owner.getIconImage());
		}
	}

	public LoggedDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		initializeLogging();
		//	Choose the same icon as for the parent component
		if ((owner != null) && (owner.getIconImages() != null) && (owner.getIconImages().size() > 0)) {
			//	Choose any, maybe here icon size would matter
			setIconImage(owner.getIconImages().get(0));
		}
	}


	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Throwable t) {
			//	The dialog itself is passed as parent window reference
			Common.getLogger().error(t, this);
		}
	}

	/**
	 * Replaces any handler already set on the current thread.
	 */
	private void initializeLogging() {
		//	This sets new exception handler for the current thread (GUI)
		Thread.currentThread().setUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
	}
}
