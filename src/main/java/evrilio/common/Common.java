/*
 * Sets up logging for the whole program when the class loads, and turns reported errors into log
 * entries plus an error dialog in either Swing or JavaFX. The static initializer adds a
 * daily-rolling file appender to the log4j root logger, sends System.out and System.err into it,
 * deletes old log files and records the runtime environment. init then stores the software name
 * and version and picks the toolkit. Error and fatal reports go through LoggerProxy, which logs
 * the throwable, shows a dialog with the stack trace and any registered extra buttons, then runs
 * the registered after-error tasks followed by the ones given to that call. A count of open error
 * dialogs, shared by both toolkits, switches a dialog into an emergency mode that hides the main
 * window and offers to quit.
 */
package evrilio.common;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Collections;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.helpers.DateTimeDateFormat;
import org.apache.log4j.spi.LoggingEvent;

import evrilio.common.event.ActionListenerWithArguments;

public final class Common
{
	public static final String TS_COMMON_VERSION = "1.25.5";

	/**
	 * Set by init and written into the closing log lines by exit; null until init runs.
	 */
	private static String softwareName;
	private static String softwareVersion;

	private static final Logger LOGGER;
	private static final LoggerProxy LOGGER_PROXY;
	/**
	 * Number of error dialogs currently open. It goes up when a dialog is built and down when one
	 * closes, is shared by the Swing and JavaFX paths, and is compared with 5 to turn on the
	 * emergency buttons.
	 */
	private static int errorDialogCount = 0;
	/**
	 * Run by one of the emergency quit buttons before the JVM exits; a no-op until
	 * setEmergencyTask replaces it.
	 */
	private static Runnable emergencyTask;
	/**
	 * Chosen by init. It decides whether reports without a parent, and the uncaught-exception
	 * handler, use the JavaFX alert or the Swing dialog; false until init sets it.
	 */
	private static boolean javaFX;
	/**
	 * Run after every error dialog in the order they were added, before the tasks passed to that
	 * particular call.
	 */
	private static final List2<Runnable> TASKS_AFTER_ERROR;
	/**
	 * Each context becomes one extra button, in registration order, on every error dialog of
	 * either toolkit.
	 */
	private static final List2<LoggerProxy.ButtonContext> ERROR_BUTTONS;

	/**
	 * Compile-time constant that every LoggerProxy method checks before writing to log4j.
	 */
	public static final boolean LOGGER_ACTIVE = true;

	/**
	 * The report is moved to the JavaFX thread when init set the JavaFX flag, else to the event
	 * dispatch thread, because it opens a dialog. Any failure while reporting is swallowed so this
	 * handler cannot raise a new error.
	 */
	public static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, final Throwable throwable)
		{
			Runnable report = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if(javaFX)
							LOGGER_PROXY.error(throwable, (Stage)null);
						else
							LOGGER_PROXY.error(throwable, (Window)null);
					}
					catch(Throwable t)
					{
						// To prevent any eventual idiot error dialog.
					}
				}
			};
			if(javaFX)
				Platform.runLater(report);
			else
				SwingUtilities.invokeLater(report);
		}
	};

	private Common()
	{
	}

	static
	{
		// Temporaries are needed because LOGGER and LOGGER_PROXY are final and must each be
		// assigned exactly once, after the try block that may fail.
		Logger tempLogger = null;
		LoggerProxy tempLoggerProxy = null;
		try
		{
			tempLogger = Logger.getRootLogger();

			TTCCLayout layout = new TTCCLayout()
			{
				@Override
				public String format(LoggingEvent event)
				{
					// The layout's buffer is reused across events, so it is cleared first. Each
					// entry holds only the date, the level, " - ", the message and a line
					// separator, with no thread or category.
					buf.setLength(0);
					dateFormat(buf, event);
					buf.append(event.getLevel().toString());
					buf.append(" - ");
					buf.append(event.getRenderedMessage());
					buf.append(Layout.LINE_SEP);
					return buf.toString();
				}
			};
			layout.setDateFormat(new DateTimeDateFormat(TimeZone.getDefault()), TimeZone.getDefault());
			// One file per host, user and process, for example log/log_<host>_<user>_<pid>.txt. On
			// each day change the current file is renamed with a dot and the date added, and it
			// keeps the log_ prefix that the cleanup below filters on.
			tempLogger.addAppender(new DailyRollingFileAppender(layout, "log/log_" + InetAddress.getLocalHost().getHostName() + "_" + System.getProperty("user.name") + "_" + getPID() + ".txt", "'.'yyyy-MM-dd"));

			// These lines still reach the real console because the streams are redirected only
			// further down.
			System.out.println("The creation of the logger has succeeded");
			System.out.println("Nothing should be written here then");

			// Level.ALL lets every message through, trace included.
			tempLogger.setLevel(Level.ALL);
			tempLogger.info("####################################################################################");
			tempLogger.info("Start of logging with TSCommon version " + TS_COMMON_VERSION);
			tempLogger.info("Log level selected: " + tempLogger.getLevel().toString());

			// Redirecting the console into the logger:
			try
			{
				// From here on, System.err output becomes ERROR entries and System.out output
				// becomes INFO entries of the root logger.
				System.setErr(new LoggerBridge(tempLogger, true));
				System.setOut(new LoggerBridge(tempLogger, false));
			}
			catch(SecurityException se)
			{
				tempLogger.error("Unable to redirect the standard output streams into the logger");
				// We do nothing more.
			}
			tempLoggerProxy = new LoggerProxy();
		}
		catch(Throwable t)
		{
			System.out.println("Unable to create the logger");
			t.printStackTrace();
			// If the logger cannot be created, the process ends with status 0.
			exit(0);
		}
		LOGGER = tempLogger;
		LOGGER_PROXY = tempLoggerProxy;

		// Log cleaning (deleting logs too old):
		try
		{
			// Only names starting with log_ are considered, which covers both the current files
			// and the rolled copies. If the directory cannot be listed, listFiles returns null and
			// the loop's exception goes to the catch below, which only logs a warning.
			File[] logFiles = new File("log" + File.separator).listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.startsWith("log_");
				}
			});
			long now = System.currentTimeMillis();
			int count = 0;
			for(File logFile : logFiles)
			{
				// lastModified returns 0 when the time cannot be read, so such files are kept. The
				// limit 30 * 24 * 3600 * 1000 = 2,592,000,000 ms is built from long literals
				// because this product is larger than the int maximum of 2,147,483,647.
				long modified = logFile.lastModified();
				// Delete log files older than 30 days:
				if(modified != 0 && (now - modified) > (30L * 24L * 3600L * 1000L))
				{
					logFile.delete();
					count++;
				}
			}
			LOGGER_PROXY.info(count + " log files have been deleted");
		}
		catch(Throwable t)
		{
			LOGGER_PROXY.warn("Unable to complete the log cleaning (" + t.getClass().getName() + ")");
		}

		// Finally:
		LOGGER_PROXY.info("Windows version: " + System.getProperty("os.name") + " " + (is64BitOS() ? "64" : "32") + "-bit" + (is64BitOS() ? " (64-bit may be wrong)" : ""));
		// Records the runtime so that each log starts with the environment it came from.
		LOGGER_PROXY.info("Java version: " + System.getProperty("java.version") + " " + System.getProperty("sun.arch.data.model") + "-bit");
		LOGGER_PROXY.info("Java home: " + System.getProperty("java.home"));

		TASKS_AFTER_ERROR = new SmartList<>();
		ERROR_BUTTONS = new SmartList<>();

		// Default no-op, so the emergency quit button can call run without a null check.
		emergencyTask = new Runnable()
		{
			@Override
			public void run()
			{
			}
		};
	}

	/**
	 * Returns true when either the java.home or the java.library.path property contains the text
	 * Program Files (x86); nothing else is checked.
	 */
	public static boolean is64BitOS()
	{
		return System.getProperty("java.home").contains("Program Files (x86)") || System.getProperty("java.library.path").contains("Program Files (x86)");
	}

	/**
	 * Same as the three-argument form with the Swing toolkit selected.
	 */
	public static void init(String softwareName, String softwareVersion)
	{
		init(softwareName, softwareVersion, false);
	}

	/**
	 * Meant to be called once at startup. It stores the name and version that exit prints and sets
	 * the toolkit flag last. The separator checks only log whether the shared two-decimal
	 * formatter uses a comma and a non-breaking space; nothing is changed when they differ.
	 */
	public static void init(String softwareName, String softwareVersion, boolean javaFX)
	{
		Common.softwareName = softwareName;
		Common.softwareVersion = softwareVersion;
		getLogger().info("TSCommon library version " + TS_COMMON_VERSION + " is loaded and initialized");
		getLogger().info("The software " + softwareName + " version " + softwareVersion + " is started");
		char decimalSeparator = GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
		if(decimalSeparator == ',')
			getLogger().info("Choosen decimal separator: \"" + decimalSeparator + "\" (ok)");
		else
			getLogger().info("Choosen decimal separator: \"" + decimalSeparator + "\" (failed, should be \",\")");
		char groupingSeparator = GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getGroupingSeparator();
		if(groupingSeparator == '\u00A0')
			getLogger().info("Choosen grouping separator: \"" + groupingSeparator + "\" (ok)");
		else
			getLogger().info("Choosen grouping separator: \"" + groupingSeparator + "\" (failed, should be \"\u00A0\" (non breakable space))");

		Common.javaFX = javaFX;
	}

	/**
	 * DllLink.logout is called first, then the closing lines are logged, then System.exit ends the
	 * JVM, so nothing after this call runs.
	 */
	public static void exit(int status)
	{
		DllLink.logout();
		LOGGER.info("Closing the software " + softwareName + " version " + softwareVersion);
		LOGGER.info("End of logging with TSCommon version " + TS_COMMON_VERSION);
		System.exit(status);
	}

	public static LoggerProxy getLogger()
	{
		return LOGGER_PROXY;
	}

	/**
	 * Each added task runs after every later error dialog, before that call's own tasks.
	 */
	public static void addTaskAfterError(Runnable taskAfterError)
	{
		TASKS_AFTER_ERROR.add(taskAfterError);
	}

	/**
	 * The button appears on dialogs opened after this call.
	 */
	public static void addErrorButton(LoggerProxy.ButtonContext context)
	{
		ERROR_BUTTONS.add(context);
	}

	/**
	 * Replaces the task run by the emergency quit button. That button ignores any exception the
	 * task throws and exits with status 1 anyway.
	 */
	public static void setEmergencyTask(Runnable emergencyTask)
	{
		Common.emergencyTask = emergencyTask;
	}

	public static int getPID()
	{
		try
		{
			// The runtime name usually has the form pid@host, so 1234@myhost yields 1234; any
			// failure to parse it returns -1.
			return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
		}
		catch(Throwable e)
		{
			LOGGER.warn("Unable to find the process ID of this virtual machine");
			return -1;
		}
	}

	public static Frame getMainFrame()
	{
		// Returns the first frame whose own class carries MainFrame, or null if none does. The
		// annotation is not marked as inherited, so a subclass of an annotated class does not
		// match.
		for(Frame frame : Frame.getFrames())
		{
			if(frame.getClass().getAnnotation(MainFrame.class) != null)
				return frame;
		}
		return null;
	}

	public static Stage getMainStage()
	{
		// Window.getWindows lists the JavaFX windows currently showing. The first Stage whose
		// class carries MainStage is returned, or null if none does.
		for(javafx.stage.Window window : javafx.stage.Window.getWindows())
		{
			if(window instanceof Stage && window.getClass().getAnnotation(MainStage.class) != null)
				return (Stage) window;
		}
		return null;
	}

	/**
	 * It allows the application to find the current main frame.<br>
	 * Not useful if the application uses JavaFX.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MainFrame
	{
	}

	/**
	 * It allows the application to find the current main stage.<br>
	 * Not useful if the application uses Swing.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MainStage
	{
	}

	/**
	 * PrintStream whose byte sink throws everything away. Only the overridden print and println
	 * variants reach the logger, one entry per call, so text written through other PrintStream
	 * methods is lost.
	 */
	private static class LoggerBridge extends PrintStream
	{
		private final Logger logger;
		/**
		 * True for the stream that replaces System.err, which selects ERROR instead of INFO.
		 */
		private final boolean speakAsError;

		public LoggerBridge(Logger logger, boolean speakAsError)
		{
			super(new OutputStream()
			{
				@Override
				public void write(int b) throws IOException
				{
				}
			});
			this.logger = logger;
			this.speakAsError = speakAsError;
		}

		@Override
		public void print(Object obj)
		{
			if(speakAsError)
				logger.error(obj);
			else
				logger.info(obj);
		}

		@Override
		public void print(String s)
		{
			if(speakAsError)
				logger.error(s);
			else
				logger.info(s);
		}

		/**
		 * A bare println still writes an empty entry, so blank lines stay visible in the log.
		 */
		@Override
		public void println()
		{
			if(speakAsError)
				logger.error("");
			else
				logger.info("");
		}

		@Override
		public void println(Object x)
		{
			if(speakAsError)
				logger.error(x);
			else
				logger.info(x);
		}

		@Override
		public void println(String x)
		{
			if(speakAsError)
				logger.error(x);
			else
				logger.info(x);
		}
	}

	/**
	 * Front for the root logger, reached by the whole program through getLogger; it holds no state
	 * of its own.
	 */
	public static class LoggerProxy
	{
		public File getLogFile()
		{
			// Returns the file of the first DailyRollingFileAppender on the root logger, which is
			// the current log file, or null if no such appender is attached.
			List2 objects = new SmartList<>(Collections.list(LOGGER.getAllAppenders()));
			for(Object object : objects)
			{
				if(object instanceof DailyRollingFileAppender)
					return new File(((DailyRollingFileAppender)object).getFile());
			}
			return null;
		}

		public void trace(String message)
		{
			if(LOGGER_ACTIVE)
				LOGGER.trace(message);
		}

		public void debug(String message)
		{
			if(LOGGER_ACTIVE)
				LOGGER.debug(message);
		}

		public void info(String message)
		{
			if(LOGGER_ACTIVE)
				LOGGER.info(message);
		}

		public void warn(String message)
		{
			if(LOGGER_ACTIVE)
				LOGGER.warn(message);
		}

		/**
		 * Without a parent, the toolkit follows the javaFX flag set by init.
		 */
		public void error(Throwable throwable, Runnable... complementaryTasksAfterError)
		{
			if(javaFX)
				error(throwable, (Stage)null, complementaryTasksAfterError);
			else
				error(throwable, (Window)null, complementaryTasksAfterError);
		}

		/**
		 * Logs the message and the full trace at ERROR, then hands over to handleError.
		 */
		public void error(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError)
		{
			if(LOGGER_ACTIVE)
				LOGGER.error(throwable.getMessage(), throwable);
			handleError(throwable, parent, complementaryTasksAfterError);
		}

		public void error(Throwable throwable, Stage parent, Runnable... complementaryTasksAfterError)
		{
			if(LOGGER_ACTIVE)
				LOGGER.error(throwable.getMessage(), throwable);
			handleError(throwable, parent, complementaryTasksAfterError);
		}

		public void fatal(Throwable throwable, Runnable... complementaryTasksAfterError)
		{
			if(javaFX)
				fatal(throwable, (Stage)null, complementaryTasksAfterError);
			else
				fatal(throwable, (Window)null, complementaryTasksAfterError);
		}

		/**
		 * Same flow as error, but at FATAL level.
		 */
		public void fatal(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError)
		{
			if(LOGGER_ACTIVE)
				LOGGER.fatal(throwable.getMessage(), throwable);
			handleError(throwable, parent, complementaryTasksAfterError);
		}

		public void fatal(Throwable throwable, Stage parent, Runnable... complementaryTasksAfterError)
		{
			if(LOGGER_ACTIVE)
				LOGGER.fatal(throwable.getMessage(), throwable);
			handleError(throwable, parent, complementaryTasksAfterError);
		}

		/**
		 * The dialog comes first, so the tasks start only when showErrorDialog returns. For a
		 * modal Swing dialog that is after it closes; for one without a parent it is at once.
		 * Global tasks run before the call's own tasks, and an exception from any task stops the
		 * rest.
		 */
		private static void handleError(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError)
		{
			showErrorDialog(throwable, parent);
			for(Runnable taskAfterError : TASKS_AFTER_ERROR)
				taskAfterError.run();
			for(Runnable complementaryTaskAfterError : complementaryTasksAfterError)
				complementaryTaskAfterError.run();
		}

		/**
		 * Same order; showAndWait makes the tasks wait until the alert is closed.
		 */
		private static void handleError(Throwable throwable, Stage parent, Runnable... complementaryTasksAfterError)
		{
			showErrorDialog(throwable, parent);
			for(Runnable taskAfterError : TASKS_AFTER_ERROR)
				taskAfterError.run();
			for(Runnable complementaryTaskAfterError : complementaryTasksAfterError)
				complementaryTaskAfterError.run();
		}

		private static void showErrorDialog(final Throwable throwable, Window parent)
		{
			final JDialog dialog;
			// With a Frame or Dialog parent the dialog is modal and blocks the caller; with no
			// parent, or another kind of window, it is modeless.
			if(parent == null)
				dialog = new JDialog((Frame)null, Resource.getLabel("erreur"));
			else if(parent instanceof Frame)
				dialog = new JDialog((Frame)parent, Resource.getLabel("erreur"), true);
			else if(parent instanceof Dialog)
				dialog = new JDialog((Dialog)parent, Resource.getLabel("erreur"), true);
			else
				dialog = new JDialog(parent, Resource.getLabel("erreur"));
			dialog.setSize(700, 400);
			dialog.setLocationRelativeTo(parent);
			// Disposing on close is what makes windowClosed fire, which keeps errorDialogCount in
			// balance with the increment further down.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent e)
				{
					errorDialogCount--;
				}
			});
			JPanel globalPanel = new JPanel(new BorderLayout(10, 10));
			JLabel crossLabel = new JLabel(new ImageIcon(Common.class.getResource("croix.png")));
			globalPanel.add(crossLabel, BorderLayout.WEST);
			JPanel buttonPanel = new JPanel();
			globalPanel.add(buttonPanel, BorderLayout.SOUTH);
			JButton button;
			for(ButtonContext context : ERROR_BUTTONS)
			{
				button = new JButton(context.getButtonText());
				button.setToolTipText(context.getButtonTooltip());
				// The action, throwable, button and dialog are handed to the listener and read
				// back by index, in that order, when the button is pressed.
				button.addActionListener(new ActionListenerWithArguments(context.getButtonAction(), throwable, button, dialog)
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						((ButtonContext.ButtonAction)getArgument(0)).run(new ButtonContext.ButtonAction.ButtonActionContext((Throwable)getArgument(1), (JButton)getArgument(2), (JDialog)getArgument(3)));
					}
				});
				buttonPanel.add(button);
			}
			JScrollPane errorScrollPane;
			JTextArea errorTextArea = null;
			// If building the trace text fails, errorTextArea stays null, the centre stays empty
			// and the copy listener below does nothing.
			try
			{
				errorTextArea = new JTextArea(formatStackTrace(throwable));
				errorTextArea.setEditable(false);
				errorTextArea.setTabSize(4);
				errorScrollPane = new JScrollPane(errorTextArea);
				globalPanel.add(errorScrollPane, BorderLayout.CENTER);
			}
			catch(Throwable t)
			{
				// Nothing to do.
			}
			JButton copyButton = new JButton(Resource.getLabel("copier_bouton"));
			copyButton.setToolTipText(Resource.getLabel("copier_tip"));
			// Copying selects the whole text first, so the complete trace goes to the system
			// clipboard.
			copyButton.addActionListener(new ActionListenerWithArguments(errorTextArea)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					JTextArea errorTextArea = (JTextArea)getArgument(0);
					if(errorTextArea != null)
					{
						errorTextArea.selectAll();
						errorTextArea.copy();
						errorTextArea.requestFocusInWindow();
					}
				}
			});
			buttonPanel.add(copyButton);
			JButton closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.addActionListener(new ActionListenerWithArguments(dialog)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					((JDialog)getArgument(0)).dispose();
				}
			});
			buttonPanel.add(closeButton);
			dialog.setContentPane(globalPanel);
			// Counted once the dialog is built. For example, with four dialogs still open, the
			// fifth brings the count to 5 and turns on the emergency buttons below.
			errorDialogCount++;
			getLogger().debug(errorDialogCount + " error window(s) opened");
			// Emergency procedure:
			if(errorDialogCount >= 5)
			{
				// Hides the parent, or the main frame when there is no parent, and replaces the
				// copy button with two quit buttons that both exit with status 1.
				if(parent != null)
					parent.setVisible(false);
				else
				{
					Frame mainFrame = getMainFrame();
					if(mainFrame != null)
						mainFrame.setVisible(false);
				}
				buttonPanel.remove(copyButton);
				button = new JButton(Resource.getLabel("quitter_completement_sans_sauver"));
				button.setToolTipText(Resource.getLabel("quitte_completement_sans_sauver"));
				button.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						exit(1);
					}
				});
				buttonPanel.add(button);
				button = new JButton(Resource.getLabel("quitter_completement"));
				button.setToolTipText(Resource.getLabel("quitte_completement"));
				button.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// A failure of the emergency task is ignored so that the exit still
						// happens.
						try
						{
							emergencyTask.run();
						}
						catch(Throwable t)
						{
							// Nothing to do.
						}
						exit(1);
					}
				});
				buttonPanel.add(button);
			}
			// Blocks here when the dialog is modal.
			dialog.setVisible(true);
		}

		private static void showErrorDialog(final Throwable throwable, Stage parent)
		{
			final Alert alert;
			alert = new Alert(Alert.AlertType.ERROR);
			// A null parent leaves the alert without an owner.
			alert.initOwner(parent);
			alert.initModality(Modality.WINDOW_MODAL);
			alert.setTitle(Resource.getLabel("erreur"));
			alert.setHeaderText(Resource.getLabel("erreur") + " " + throwable.getClass().getSimpleName());
			alert.setContentText(throwable.toString());
			alert.setWidth(800);
			alert.setHeight(500);
			// Lowers the shared count when the alert is asked to close, matching the increment
			// further down.
			alert.setOnCloseRequest(new EventHandler<DialogEvent>()
			{
				@Override
				public void handle(DialogEvent event)
				{
					errorDialogCount--;
				}
			});
			BorderPane globalPane = new BorderPane();
			final FlowPane buttonPane = new FlowPane();
			globalPane.setBottom(buttonPane);

			Button button;
			for(ButtonContext context : ERROR_BUTTONS)
			{
				button = new Button(context.getButtonText());
				button.setTooltip(new Tooltip(context.getButtonTooltip()));
				// The local class keeps its own references to the context, throwable, button and
				// alert for the handler.
				class ButtonListener implements EventHandler<javafx.event.ActionEvent>
				{
					private final ButtonContext context;
					private final Throwable throwable;
					private final Button button;
					private final Alert alert;

					ButtonListener(ButtonContext context, Throwable throwable, Button button, Alert alert)
					{
						this.context = context;
						this.throwable = throwable;
						this.button = button;
						this.alert = alert;
					}

					@Override
					public void handle(javafx.event.ActionEvent event)
					{
						this.context.getButtonAction().run(new ButtonContext.ButtonAction.ButtonActionContext(throwable, button, alert));
					}
				}
				button.setOnAction(new ButtonListener(context, throwable, button, alert));
				buttonPane.getChildren().add(button);
			}
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// Unlike the Swing path, the text comes from printStackTrace, so it uses the standard
			// Throwable layout with its own Caused by sections.
			throwable.printStackTrace(printWriter);
			TextArea errorTextArea = new TextArea(stringWriter.toString());
			printWriter.close();
			errorTextArea.setEditable(false);
			errorTextArea.setWrapText(true);
			globalPane.setCenter(errorTextArea);
			Button copyButton = new Button(Resource.getLabel("copier_bouton"));
			copyButton.setTooltip(new Tooltip(Resource.getLabel("copier_tip")));
			class CopyListener implements EventHandler<javafx.event.ActionEvent>
			{
				private final TextArea errorTextArea;

				CopyListener(TextArea errorTextArea)
				{
					this.errorTextArea = errorTextArea;
				}

				@Override
				public void handle(javafx.event.ActionEvent event)
				{
					this.errorTextArea.selectAll();
					this.errorTextArea.copy();
					this.errorTextArea.requestFocus();
				}
			}
			copyButton.setOnAction(new CopyListener(errorTextArea));
			buttonPane.getChildren().add(copyButton);
			Button closeButton = new Button(Resource.getLabel("fermer"));

			class CloseListener implements EventHandler<javafx.event.ActionEvent>
			{
				private final Alert alert;

				CloseListener(Alert alert)
				{
					this.alert = alert;
				}

				@Override
				public void handle(javafx.event.ActionEvent event)
				{
					this.alert.close();
				}
			}
			closeButton.setOnAction(new CloseListener(alert));
			buttonPane.getChildren().add(closeButton);
			alert.getDialogPane().setContent(globalPane);


			errorDialogCount++;
			getLogger().debug(errorDialogCount + " error window(s) opened");
			// Emergency procedure:
			if(errorDialogCount >= 5)
			{
				// In emergency mode this closes the parent stage, or the main stage, and swaps the
				// copy button for the same two quit buttons as the Swing dialog.
				if(parent != null)
					parent.close();
				else
				{
					Stage mainStage = getMainStage();
					if(mainStage != null)
						mainStage.close();
				}
				buttonPane.getChildren().remove(copyButton);
				button = new Button(Resource.getLabel("quitter_completement_sans_sauver"));
				button.setTooltip(new Tooltip(Resource.getLabel("quitte_completement_sans_sauver")));
				button.setOnAction(new EventHandler<javafx.event.ActionEvent>()
				{
					@Override
					public void handle(javafx.event.ActionEvent event)
					{
						exit(1);
					}
				});
				buttonPane.getChildren().add(button);
				button = new Button(Resource.getLabel("quitter_completement"));
				button.setTooltip(new Tooltip(Resource.getLabel("quitte_completement")));
				button.setOnAction(new EventHandler<javafx.event.ActionEvent>()
				{
					@Override
					public void handle(javafx.event.ActionEvent event)
					{
						try
						{
							emergencyTask.run();
						}
						catch(Throwable t)
						{
							// Nothing to do.
						}
						exit(1);
					}
				});
				buttonPane.getChildren().add(button);
			}
			// Blocks until the alert is closed.
			alert.showAndWait();
		}

		public static String formatStackTrace(Throwable t)
		{
			// A null throwable gives the text null.
			if(t == null)
				return "" + null;
			// The first line is the throwable's toString, followed by each frame with a tab and
			// "at" in front.
			String s = t + "\n";
			StackTraceElement[] trace = t.getStackTrace();
			for(int i = 0; i < trace.length; i++)
				s += "\tat " + trace[i] + "\n";

			// Look for additional traces in caused if any.
			Throwable cause = t.getCause();
			if(cause != null)
				s = formatStackTraceAsCause(s, cause, t);
			return s;
		}

		/**
		 * Recursive method.<br/>
		 * Prints the stacktrace but only for the trace elements that are not
		 * in common with the callee.
		 * 
		 * @param s
		 *            The string on which to append the trace.
		 * @param cause
		 *            The Throwable cause of the problem.
		 * @param caused
		 *            The Throwable caused by the cause to offer a reference for
		 *            comparison.
		 * 
		 * @return The resulting string.
		 */
		private static String formatStackTraceAsCause(String s, Throwable cause, Throwable caused)
		{
			if(cause == null || caused == null)
				return s;
			StackTraceElement[] causeTrace = cause.getStackTrace();
			StackTraceElement[] causedTrace = caused.getStackTrace();
			int causeIndex = causeTrace.length - 1;
			int causedIndex = causedTrace.length - 1;
			// Walks both traces from their outermost frame inward for as long as the frames match.
			while(causeIndex >= 0 && causedIndex >= 0 && causeTrace[causeIndex].equals(causedTrace[causedIndex]))
			{
				causeIndex--;
				causedIndex--;
			}
			// Example: a cause trace of 5 frames against a caused trace of 4, where the last 3
			// match, leaves causeIndex at 1. This gives 5 - 1 - 1 = 3 frames in common, so frames
			// 0 and 1 are printed, followed by "... 3 more".
			int framesInCommon = causeTrace.length - 1 - causeIndex;
			s += "Caused by: " + cause + "\n";
			for(int i = 0; i <= causeIndex; i++)
				s += "\tat " + causeTrace[i] + "\n";
			if(framesInCommon != 0)
				s += "\t... " + framesInCommon + " more\n";

			Throwable causeOfTheCause = cause.getCause();
			// Each deeper cause is compared with the throwable it caused.
			if(causeOfTheCause != null)
				s = formatStackTraceAsCause(s, causeOfTheCause, cause);
			return s;
		}

		/**
		 * Describes one extra button for the error dialogs: its label, its tooltip and the action
		 * run when it is pressed.
		 */
		public static class ButtonContext
		{
			private final String buttonText;
			private final String buttonTooltip;
			private final ButtonAction buttonAction;

			public ButtonContext(String buttonText, String buttonTooltip, ButtonAction buttonAction)
			{
				this.buttonText = buttonText;
				this.buttonTooltip = buttonTooltip;
				this.buttonAction = buttonAction;
			}

			public ButtonAction getButtonAction()
			{
				return buttonAction;
			}

			public String getButtonText()
			{
				return buttonText;
			}

			public String getButtonTooltip()
			{
				return buttonTooltip;
			}

			@FunctionalInterface
			public static interface ButtonAction
			{
				/**
				 * Receives the context of the dialog whose button was pressed.
				 */
				void run(ButtonActionContext arguments);

				/**
				 * Carries the throwable and the pressed button with its dialog. The Swing
				 * constructor fills button and dialog, the JavaFX one fills fxButton and alert,
				 * and the other pair stays null.
				 */
				class ButtonActionContext
				{
					private final Throwable throwable;
					private final JButton button;
					private final Button fxButton;
					private final JDialog dialog;
					private final Alert alert;

					public ButtonActionContext(Throwable throwable, JButton button, JDialog dialog)
					{
						this.throwable = throwable;
						this.button = button;
						this.fxButton = null;
						this.dialog = dialog;
						this.alert = null;
					}

					public ButtonActionContext(Throwable throwable, Button button, Alert alert)
					{
						this.throwable = throwable;
						this.button = null;
						this.fxButton = button;
						this.dialog = null;
						this.alert = alert;
					}

					public Throwable getThrowable()
					{
						return throwable;
					}

					public JButton getButton()
					{
						return button;
					}

					/**
					 * Returns the JavaFX button, or null when the action came from a Swing dialog.
					 */
					public Button getButton2()
					{
						return fxButton;
					}

					public JDialog getDialog()
					{
						return dialog;
					}

					public Alert getAlert()
					{
						return alert;
					}
				}
			}
		}
	}
}
