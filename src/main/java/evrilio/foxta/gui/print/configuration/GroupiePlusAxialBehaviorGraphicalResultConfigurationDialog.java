/*
 * Sets up the print dialog for GroupiePlus axial-behavior curves. It uses the same title key as
 * the lateral and additional-results dialogs, so all three show the same title, and lays its pages
 * out in CurvePage.Format.TROIS_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorGraphicalResultPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAxialBehaviorGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	public GroupiePlusAxialBehaviorGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAxialBehaviorGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Each new shot comes from the second curve of the GroupiePlus result panel. The cast
		// fails with ClassCastException if the main frame returns a panel of another type.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel(GroupiePlusResultPanel.class)).getCurve2PrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.TROIS_EN_LONG;
	}
}
