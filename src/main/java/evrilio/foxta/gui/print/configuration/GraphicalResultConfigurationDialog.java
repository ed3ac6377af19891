/*
 * Narrows the result configuration dialog so that its print-shot class must extend
 * GraphicalResultPrintShot, and passes every other argument to ResultConfigurationDialog
 * unchanged.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.printshot.GraphicalResultPrintShot;

public abstract class GraphicalResultConfigurationDialog extends ResultConfigurationDialog {
	public GraphicalResultConfigurationDialog(PrintElement elementImpression, String title,
			Class<? extends GraphicalResultPrintShot<?, ?>> printShotClass) {
		super(elementImpression, title, printShotClass);
	}
}
