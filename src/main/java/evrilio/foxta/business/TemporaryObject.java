/*
 * Declares an object that paints itself onto a Graphics2D using the supplied paint information.
 */
package evrilio.foxta.business;

import java.awt.Graphics2D;

import evrilio.foxta.business.paintinfo.PaintInfo;

public interface TemporaryObject {
	
	void paint(Graphics2D graphics, PaintInfo paintInfo);
}
