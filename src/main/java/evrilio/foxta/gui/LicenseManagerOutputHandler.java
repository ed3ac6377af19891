/*
 * Decides a launch's boolean result from output lines, error lines and exit code.
 */
package evrilio.foxta.gui;

import evrilio.common.Sequence;

@FunctionalInterface
public interface LicenseManagerOutputHandler {
	boolean handleOutput(Sequence<String> outputLines, Sequence<String> errorLines, int exitCode);
}
