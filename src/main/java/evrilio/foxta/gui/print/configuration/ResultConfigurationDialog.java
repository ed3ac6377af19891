/*
 * Narrows AbstractConfigurationDialog so subclasses must pass a ResultPrintShot subclass as the
 * snapshot type; it adds no behaviour of its own.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.printshot.ResultPrintShot;

public abstract class ResultConfigurationDialog extends AbstractConfigurationDialog {

	public ResultConfigurationDialog( final PrintElement elementImpression, final String title, final Class<? extends ResultPrintShot<?, ?>> printShotClass ) {
		super(elementImpression, title, printShotClass);
	}
	
}
