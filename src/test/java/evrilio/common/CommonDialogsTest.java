package evrilio.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

import evrilio.foxta.gui.ProbeLauncher;

/**
 * The answers the common dialogs give back for what the user did in them.
 */
class CommonDialogsTest {

	@Test
	void rememberDialogAnswerFollowsTheBoxTheUserSees() {
		// The box ("always ask") starts checked: leaving it so means forget, unchecking it keep.
		assertEquals(DialogSouvenirReponse.OK_ET_OUBLIE, answerWithOk(false));
		assertEquals(DialogSouvenirReponse.OK_ET_CONSERVE, answerWithOk(true));
	}

	@Test
	void uncaughtErrorOpensTheAlertWhenInitSetTheJavaFXFlag() throws Exception {
		// In its own JVM: JavaFX cannot start where another test's Swing already loaded GTK 2.
		assertEquals("true", ProbeLauncher.run("alert", AlertProbe.class).getProperty("shown"));
	}

	/** Runs in its own JVM: starts JavaFX, sets the flag, reports an error, looks for the Alert. */
	public static class AlertProbe {
		public static void main(String[] args) throws Exception {
			ProbeLauncher.report(args[0], result -> {
				Platform.startup(() -> {
				});
				Common.init("test", "0", true);
				List<javafx.stage.Window> shown = new ArrayList<>();
				Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
				for (int i = 0; i < 50 && shown.isEmpty(); i++) {
					Thread.sleep(100);
					CompletableFuture<List<javafx.stage.Window>> windows = new CompletableFuture<>();
					Platform.runLater(() -> windows.complete(new ArrayList<>(javafx.stage.Window.getWindows())));
					shown.addAll(windows.get(5, TimeUnit.SECONDS));
				}
				result.setProperty("shown", String.valueOf(!shown.isEmpty()));
			});
		}
	}

	private static int answerWithOk(final boolean untick) {
		Thread user = new Thread(() -> {
			try {
				Window dialog = null;
				while (dialog == null) {
					Thread.sleep(50);
					for (Window window : Window.getWindows())
						if (window instanceof DialogSouvenirReponse && window.isShowing())
							dialog = window;
				}
				final Window shown = dialog;
				SwingUtilities.invokeAndWait(() -> {
					if (untick)
						find(shown, "ask").doClick();
					find(shown, "OK").doClick();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		user.start();
		return DialogSouvenirReponse.showDialog(null, null, "title", "message", "ask", "OK", "Cancel");
	}

	private static AbstractButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
				return (AbstractButton) component;
			if (component instanceof Container) {
				AbstractButton found = find((Container) component, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
