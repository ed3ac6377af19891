/*
 * Sets up print configuration for the second Groupie Plus curve set. It uses
 * GroupiePlusAxialBehaviorPrintShot, snapshots from getCurve2PrintShot, and Format.TROIS_EN_LONG
 * pages.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAxialBehaviorConfigurationDialog extends ResultConfigurationDialog {

	public GroupiePlusAxialBehaviorConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAxialBehaviorPrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Throws ClassCastException unless the current result panel is a GroupiePlusResultPanel,
		// so call this only while that panel is displayed.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve2PrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.TROIS_EN_LONG;
	}
	
}
