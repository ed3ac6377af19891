/*
 * Adapts the shared task dialog to this application. It parents the dialog on the main frame,
 * gives the hook button the link icon at scale 1.0, and refreshes the main frame's graphics when
 * the dialog asks for an update.
 */
package evrilio.foxta.gui.task;

import java.awt.Color;
import java.awt.Window;

import javax.swing.Icon;

import evrilio.common.task.EndMode;
import evrilio.common.task.Task;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public class TaskDialog extends evrilio.common.task.TaskDialog {
	private static final Color LEVEL_1_COLOR=new Color(204,204,255);
	private static final Color LEVEL_2_OR_3_COLOR=new Color(255,204,204);
	private static final Color LEVEL_4_COLOR=new Color(204,255,204);

	public static final Color EARTH_PRESSURE_COLOR=new Color(0xf5deb3);

	public TaskDialog(EndMode endMode,Task...tasks) {
		super(MainFrame.getMainFrame(),endMode,tasks);
	}

	protected Icon getHookButtonIcon() {
		return Images.LINK_ICON.getIcon(1.0f);
	}
	protected void updateMainFrame() {
		MainFrame.getMainFrame().updateGraphics();
	}
	/**
	 * Returns the first window of this dialog type found in the application's window list, whether
	 * or not it is visible. If there is none, it returns the main frame, so callers always get a
	 * window to use as a parent.
	 */
	public static Window getTaskDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof TaskDialog) {
				return (TaskDialog)window;
			}
		}
		return MainFrame.getMainFrame();
	}
}
