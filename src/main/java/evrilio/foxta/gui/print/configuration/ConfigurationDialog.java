package evrilio.foxta.gui.print.configuration;

import java.awt.image.ImageObserver;

/**
 * Dialog contract used by the print shots' list and configuration panels.
 */
public interface ConfigurationDialog extends ImageObserver {

	/**
	 * reconstruit le CardLayout à partir des éléments de la JList
	 * 
	 */
	public void updateSmartCardLayout();

	public void setSelectedIndex(final int index);

	public void setVisible(final boolean b);

}
