/*
 * Says whether a print element can be configured and supplies its dialog.
 */
package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

public interface ConfigurationProvider {

	public boolean isConfigurable();

	public ConfigurationDialog getConfigurationDialog(PrintElement printElement);
}
