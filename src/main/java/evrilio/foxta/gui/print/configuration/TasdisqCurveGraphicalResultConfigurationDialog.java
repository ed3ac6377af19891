/*
 * Sets up the print dialog for Tasdisq curves. It shares its title key with the Tasplan and
 * Tasplaq curve dialogs, takes new shots from the Tasdisq result panel, and prints one image per
 * page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasdisqCurveGraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

public class TasdisqCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public TasdisqCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasdisqCurveGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException if the main frame returns a panel that is not a
		// TasdisqResultPanel.
		return ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel(TasdisqResultPanel.class)).getCurvePrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
