package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;

/**
 * Simple configuration panel for a {@link PiecoefGraphicsPrintShot}.
 */
public class PiecoefGraphicsConfigurationPanel
extends GraphicsConfigurationPanel<PiecoefGraphicsPrintShot, PiecoefVariant>
{
	
	
/**
 * Constructor.
 * @param printShot the printShot to configure
 */
public PiecoefGraphicsConfigurationPanel(PiecoefGraphicsPrintShot printShot)
{
	// All view type handling is inherited from the graphics base panel.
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
