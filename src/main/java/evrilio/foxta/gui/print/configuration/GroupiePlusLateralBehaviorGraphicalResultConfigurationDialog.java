package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorGraphicalResultPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Prints the Groupie Plus lateral behavior curves, taken from the first curve print shot of the
 * result panel.
 */
public class GroupiePlusLateralBehaviorGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	public GroupiePlusLateralBehaviorGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusLateralBehaviorGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Uses the first curve shot; the axial and additional dialogs use the second and third.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel(GroupiePlusResultPanel.class)).getCurve1PrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		// Three images laid out lengthwise per page.
		return CurvePage.Format.TROIS_EN_LONG;
	}
}
