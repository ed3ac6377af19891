/*
 * Sets up print configuration for Semiprof curve snapshots. New ones are taken from the
 * SemiprofResultPanel's getCurvePrintShot, and pages use Format.QUATRE_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

public class SemiprofCurveConfigurationDialog extends ResultConfigurationDialog {

	public SemiprofCurveConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_semiprof"), SemiprofCurvePrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Throws ClassCastException unless the main frame's result panel is a SemiprofResultPanel
		// when a new snapshot is requested.
		return ((SemiprofResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.QUATRE_EN_LONG;
	}

}
