/*
 * Sets up print configuration for the third Groupie Plus curve set. New snapshots come from the
 * result panel's getCurve3PrintShot, and pages use Format.TROIS_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAdditionalResultsConfigurationDialog extends ResultConfigurationDialog {

	public GroupiePlusAdditionalResultsConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAdditionalResultsPrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast throws ClassCastException unless the main frame's result panel is a
		// GroupiePlusResultPanel, so this works only while such a panel is shown.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve3PrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.TROIS_EN_LONG;
	}
	
}
