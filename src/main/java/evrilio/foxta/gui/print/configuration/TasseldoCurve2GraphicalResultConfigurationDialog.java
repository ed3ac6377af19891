/*
 * Sets up the print dialog for the second Tasseldo curve set. It uses the same title key as the
 * first curve dialog, takes shots from the panel's second curve, and prints one image per page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoCurve2GraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoCurve2GraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public TasseldoCurve2GraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoCurve2GraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException if the main frame returns a panel that is not a
		// TasseldoResultPanel.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel(TasseldoResultPanel.class)).getCurve2PrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
