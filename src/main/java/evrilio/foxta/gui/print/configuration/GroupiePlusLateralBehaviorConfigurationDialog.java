/*
 * Sets up print configuration for the first Groupie Plus curve set. New snapshots come from the
 * result panel's getCurve1PrintShot, and pages use Format.TROIS_EN_LONG.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusLateralBehaviorConfigurationDialog extends ResultConfigurationDialog {

	public GroupiePlusLateralBehaviorConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusLateralBehaviorPrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// The cast fails with ClassCastException unless the main frame's result panel is currently
		// a GroupiePlusResultPanel, so use this only with such a panel.
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve1PrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.TROIS_EN_LONG;
	}
	
}
