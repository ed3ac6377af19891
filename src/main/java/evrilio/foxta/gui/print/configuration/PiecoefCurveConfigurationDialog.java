/*
 * Sets up print configuration for Piecoef curve snapshots. New ones are taken from the
 * PiecoefResultPanel's getCurvePrintShot, and pages are laid out with Format.QUATRE_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

public class PiecoefCurveConfigurationDialog extends ResultConfigurationDialog {

	public PiecoefCurveConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_piecoef"), PiecoefCurvePrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Throws ClassCastException if the main frame's result panel is not a PiecoefResultPanel
		// when a snapshot is requested.
		return ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.QUATRE_EN_LONG;
	}

}
