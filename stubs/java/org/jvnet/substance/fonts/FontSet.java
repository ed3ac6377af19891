/*
 * STAND-IN, NOT THE REAL LIBRARY. org.jvnet.substance.fonts.FontSet belongs to the Substance look
 * and feel, which no package registry serves under this package name. Only the member the program
 * calls is here.
 *
 * FontSet: the fonts a look and feel uses, by role.
 */
package org.jvnet.substance.fonts;

import javax.swing.plaf.FontUIResource;

public interface FontSet {

	/** The font of the controls (buttons, labels, fields...). */
	FontUIResource getControlFont();
}
