/*
 * Sets up the print dialog for Piecoef curves. It gives the superclass the Piecoef title label and
 * print-shot class, supplies new shots from the Piecoef result panel, and lays its pages out in
 * CurvePage.Format.QUATRE_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PiecoefCurveGraphicalResultPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

public class PiecoefCurveGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public PiecoefCurveGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_piecoef"), PiecoefCurveGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException if the main frame's panel for PiecoefResultPanel is
		// of another type.
		return ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel(PiecoefResultPanel.class)).getCurvePrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.QUATRE_EN_LONG;
	}
}
