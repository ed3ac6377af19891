/*
 * Base for file-chooser filters that combines Swing's FileFilter with AdvancedFileFilter; each
 * subclass supplies its own extension.
 */
package evrilio.foxta.gui;

import javax.swing.filechooser.FileFilter;

import evrilio.common.GUIFactory;

public abstract class FoxtaFileFilter extends FileFilter implements GUIFactory.AdvancedFileFilter{
	public abstract String getExtension();
}
