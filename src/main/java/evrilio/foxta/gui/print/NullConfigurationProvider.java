/*
 * Provider for elements without settings: it is not configurable and gives no dialog.
 */
package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

public class NullConfigurationProvider implements ConfigurationProvider {

	public boolean isConfigurable() {
		return false;
	}

	public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
		return null;
	}
	
}
