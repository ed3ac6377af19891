/*
 * STAND-IN, NOT THE REAL LIBRARY. org.jvnet.substance.fonts.FontSets belongs to the Substance look
 * and feel, which no package registry serves under this package name. Only the member the program
 * calls is here.
 *
 * FontSets: makes font sets.
 */
package org.jvnet.substance.fonts;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public final class FontSets {

	private FontSets() {
	}

	/**
	 * A font set of the fonts given, one per role. Of the roles, this stand-in answers only the
	 * one the program asks for, the control font.
	 */
	public static FontSet createDefaultFontSet(Font controlFont, Font menuFont, Font titleFont, Font windowTitleFont, Font smallFont, Font messageFont) {
		final FontUIResource control = new FontUIResource(controlFont);
		return new FontSet() {
			public FontUIResource getControlFont() {
				return control;
			}
		};
	}
}
