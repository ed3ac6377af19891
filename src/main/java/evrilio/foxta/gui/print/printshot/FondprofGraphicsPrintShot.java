/*
 * Print shot for a FondprofVariant that starts from the image the main frame's graphical panel
 * holds when the shot is built, and supplies a FondprofGraphicsConfigurationPanel for editing it;
 * redrawing, visibilities and view types are handled by GraphicsPrintShot.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.FondprofGraphicsConfigurationPanel;

public class FondprofGraphicsPrintShot extends GraphicsPrintShot<FondprofVariant> {
	
	
	
	public FondprofGraphicsPrintShot(FondprofVariant variant, DataPanel<FondprofVariant> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
		super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, foxtaObjectVisibilities, viewType);
	}
	
	
	
	/**
	 * A new panel bound to this shot is created on each call.
	 */
	@Override
	public Component getConfigurationPanel() {
		return new FondprofGraphicsConfigurationPanel(this);
	}
	
	
	
}
