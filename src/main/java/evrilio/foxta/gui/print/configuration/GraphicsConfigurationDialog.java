/*
 * Sets up print configuration for graphics snapshots. The dialog is registered for
 * GraphicsPrintShot, takes each new snapshot from the main frame's current data panel, and lays
 * pages out with Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class GraphicsConfigurationDialog extends AbstractConfigurationDialog {

	public GraphicsConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_graphiques"), GraphicsPrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		// Looks up the current data panel at call time, so the snapshot comes from whichever panel
		// is active then.
		return MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
	}
	
	@Override
	protected Format getFormat() {
		return Format.UNE_IMAGE;
	}
	
}
