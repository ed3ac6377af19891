/*
 * Sets up the print dialog for Tasplaq curves. It reads the same TasplaqResultPanel as the 3D
 * dialog, but takes its curve shot instead of the 3D one, and prints one image per page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurveGraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public TasplaqCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasplaqCurveGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException if the main frame returns a panel that is not a
		// TasplaqResultPanel.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel(TasplaqResultPanel.class)).getCurvePrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
