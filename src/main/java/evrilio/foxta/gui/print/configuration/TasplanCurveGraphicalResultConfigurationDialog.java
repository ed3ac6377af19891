/*
 * Sets up the print dialog for Tasplan curves. It shares its title key with the Tasdisq and
 * Tasplaq curve dialogs, takes new shots from the Tasplan result panel, and prints one image per
 * page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplanCurveGraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

public class TasplanCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public TasplanCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasplanCurveGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException if the main frame returns a panel that is not a
		// TasplanResultPanel.
		return ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel(TasplanResultPanel.class)).getCurvePrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
