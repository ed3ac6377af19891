/*
 * Starts an external executable at a fixed relative path, optionally with one command flag and one
 * argument, and turns the run into a boolean. Each public method picks the flag, the argument,
 * whether the wait is capped and a success rule, then calls launch. Launch drains the child's
 * standard output and error into line lists on the shared pool, waits for exit and passes the
 * lines and exit code to the success rule. Errors in starting or waiting are logged, to the parent
 * window when one is given, and give false.
 */
package evrilio.foxta.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.stage.Stage;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;

public class LicenseManagerManager {
	
	/**
	 * Relative path, so the executable is found relative to the process's working directory.
	 */
	private static final String FILENAME = "LMTS\\LM Evrilio.exe";
	
	
	/**
	 * Each launch submits two draining tasks, so with N processors about N/2 launches drain at
	 * once and later tasks queue.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	
	
	
	
	/**
	 * All members are static; no instances are made.
	 */
	private LicenseManagerManager() {
	}
	
	public static void openWindow(Stage parentWindow) {
		// A null command makes launch start the executable with no arguments, wait without a cap
		// and treat exit code 0 as success.
		openWindowImpl(null, parentWindow);
	}
	
	public static void openWindowOnManualTab(Stage parentWindow) {
		openWindowImpl("--manuel", parentWindow);
	}
	
	private static void openWindowImpl(String command, Stage parentWindow) {
		launch(command, null, false, (outputLines, errorLines, exitCode) -> exitCode == 0, parentWindow);
	}
	
	
	/**
	 * Converts the key to its decimal string and defers to the String overload.
	 */
	public static boolean updateExists(long keyId, Stage parentWindow) {
		return updateExists(String.valueOf(keyId), parentWindow);
	}
	
	public static boolean updateExists(String keyId, Stage parentWindow) {
		
		// Wait capped at 3000 ms; true only for exit code 0 with exactly one output line that is
		// "1", so output "1" and "0" on two lines gives false.
		return launch("-i", keyId, true, (outputLines, errorLines, exitCode) -> {
			return exitCode == 0
					&& outputLines.size() == 1
					&& outputLines.getFirst().equals("1");
		}, parentWindow);
	}
	
	
	public static boolean applyUpdate(long keyId, Stage parentWindow) {
		return applyUpdate(String.valueOf(keyId), parentWindow);
	}
	
	public static boolean applyUpdate(String keyId, Stage parentWindow) {
		
		// Unlike updateExists, waits for the child to finish with no cap.
		return launch("-u", keyId, false, (outputLines, errorLines, exitCode) -> exitCode == 0, parentWindow);
	}
	
	
	public static boolean activateProductKey(String productKey, Stage parentWindow) {
		
		return launch("-a", productKey, false, (outputLines, errorLines, exitCode) -> exitCode == 0, parentWindow);
	}
	
	
	private static boolean launch(String command, String argument, boolean timeout, LicenseManagerOutputHandler outputHandler, Stage parentWindow) {
		try {
			Process process;
			// The argument is only passed when a command is given; with a null command it is
			// ignored.
			if (command != null) {
				if (argument != null) {
					process = new ProcessBuilder(FILENAME, command, argument).start();
				} else {
					process = new ProcessBuilder(FILENAME, command).start();
				}
			} else {
				process = new ProcessBuilder(FILENAME).start();
			}
			
			
			// Both streams are read on pool threads before waiting, so the child cannot block on a
			// full pipe buffer while this thread sits in waitFor.
			BufferedReader outputReader
				= new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			List2<String> outputLines = new SmartList();
			EXECUTOR_SERVICE.submit(() -> {
				try {
					String line;
					while ((line = outputReader.readLine()) != null) {
						outputLines.add(line);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			
			
			BufferedReader errorReader
				= new BufferedReader(new InputStreamReader(process.getErrorStream()));
			
			List2<String> errorLines = new SmartList();
			EXECUTOR_SERVICE.submit(() -> {
				try {
					String line;
					while ((line = errorReader.readLine()) != null) {
						errorLines.add(line);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			
			
			int exitCode;
			if (timeout) {
				// exitValue is read only after waitFor reports the child has ended, since it
				// throws while the process still runs.
				if (process.waitFor(3000, TimeUnit.MILLISECONDS)) {
					exitCode = process.exitValue();
				} else {
					exitCode = 0; // timeout: handled as a normal exit
				}
			} else {
				exitCode = process.waitFor();
			}
			
			return outputHandler.handleOutput(outputLines, errorLines, exitCode);
			
		} catch (Exception e) {
			if (parentWindow != null) {
				Common.getLogger().error(e, parentWindow);
			} else {
				Common.getLogger().error(e);
			}
			return false;
		}
	}
	
}
