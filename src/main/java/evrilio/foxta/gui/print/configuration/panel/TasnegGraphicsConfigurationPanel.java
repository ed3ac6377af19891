package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

/**
 * Simple configuration panel for a {@link TasnegGraphicsPrintShot}.
 */
public class TasnegGraphicsConfigurationPanel
extends GraphicsConfigurationPanel<TasnegGraphicsPrintShot, TasnegVariant>
{
	
	
/**
 * Constructor.
 * @param printShot the printShot to configure
 */
public TasnegGraphicsConfigurationPanel(TasnegGraphicsPrintShot printShot)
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
