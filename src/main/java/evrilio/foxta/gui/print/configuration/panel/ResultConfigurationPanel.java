package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.printshot.ResultPrintShot;
import evrilio.foxta.gui.resultpanel.ResultPanel;

/**
 * Base configuration panel for result print shots.
 */
public abstract class ResultConfigurationPanel<P extends ResultPrintShot<V,R>, V extends Variant<V>, R extends ResultPanel<V>>
extends AbstractConfigurationPanel<P, V>
{
	
	
/**
 * Instantiation.
 * @param printShot the configured printShot
 */
public ResultConfigurationPanel(P printShot)
{
	// Only passes the print shot up; subclasses add their own selectors after this call.
	super(printShot);
}


}
