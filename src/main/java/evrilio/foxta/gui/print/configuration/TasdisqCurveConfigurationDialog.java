/*
 * Sets up print configuration for Tasdisq curve snapshots. Each new snapshot comes from the
 * TasdisqResultPanel's getCurvePrintShot, and pages are laid out one image per page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

public class TasdisqCurveConfigurationDialog extends ResultConfigurationDialog {

	public TasdisqCurveConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasdisqCurvePrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Throws ClassCastException unless the current result panel is a TasdisqResultPanel, so
		// use this only while that panel is shown.
		return ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.UNE_IMAGE;
	}

}
