/*
 * Sets up the print dialog for the first Tasseldo curve set. It shares its title with the second
 * curve dialog, but lays its pages out in CurvePage.Format.QUATRE_EN_LONG rather than one image
 * per page.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoCurve1GraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoCurve1GraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public TasseldoCurve1GraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoCurve1GraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// New shots come from the first curve of the Tasseldo result panel. The cast fails if the
		// panel is of another type.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel(TasseldoResultPanel.class)).getCurve1PrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.QUATRE_EN_LONG;
	}
}
