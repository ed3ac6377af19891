package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.print.printshot.SemiprofGraphicsPrintShot;

/**
 * Simple configuration panel for a {@link SemiprofGraphicsPrintShot}.
 */
public class SemiprofGraphicsConfigurationPanel
extends GraphicsConfigurationPanel<SemiprofGraphicsPrintShot, SemiprofVariant>
{
	
	
/**
 * Constructor.
 * @param printShot the printShot to configure
 */
public SemiprofGraphicsConfigurationPanel(SemiprofGraphicsPrintShot printShot)
{
	// Behaviour comes entirely from the graphics base panel.
	super(printShot);
}


/**
 * No extra action is needed when the view type changes.
 */
@Override protected void notifyViewTypeChanged(ViewType viewType)
{
	//nothing special to notify by default
}


}
