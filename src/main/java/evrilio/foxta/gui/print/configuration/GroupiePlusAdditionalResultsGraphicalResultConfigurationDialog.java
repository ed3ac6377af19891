/*
 * Sets up the print dialog for GroupiePlus additional-results curves. It gives the superclass a
 * title label and the print-shot class, supplies new shots from the GroupiePlus result panel, and
 * lays its pages out in CurvePage.Format.TROIS_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsGraphicalResultPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	public GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAdditionalResultsGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Takes the third curve's shot; the axial and lateral dialogs read getCurve2PrintShot and
		// getCurve1PrintShot from the same panel. The cast throws ClassCastException if the
		// registered panel is not a GroupiePlusResultPanel.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel(GroupiePlusResultPanel.class)).getCurve3PrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.TROIS_EN_LONG;
	}
}
