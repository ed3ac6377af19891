package evrilio.common.task;

import java.awt.Font;

import javax.swing.UIDefaults;

import org.jvnet.substance.fonts.FontSet;

/**
 * Fonts an application hands to the look and feel: the set for each of its font roles, and the
 * default font of the application's own drawings.
 */
public interface FontPolicy {

	/**
	 * The fonts of the look and feel named lafName, whose defaults are table.
	 */
	FontSet getFontSet(String lafName, UIDefaults table);

	/**
	 * The font the application draws with when no other is given.
	 */
	Font getDefaultFont();
}
