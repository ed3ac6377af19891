/*
 * Draws a small circle as an object thumbnail, using colors and an optional stroke given at
 * construction. The circle is first filled with the fill color, then outlined with the stroke
 * color.
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class PunctualThumbnail extends FoxtaObject.Thumbnail {

	private final Color strokeColor;

	private final Stroke stroke;	
	
	private final Color fillColor;

	
	//  ------------------------------------------------------------------------------------------------
	public PunctualThumbnail(Color strokeColor, Color fillColor, Stroke stroke) {
		this.strokeColor = strokeColor;
		this.stroke = stroke;
		this.fillColor = fillColor;
	}

	
	//  ------------------------------------------------------------------------------------------------
	@Override
	protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
		// The bounding box starts at (10, 10) and is 6 wide and 6 high, so the circle is centred
		// on (13, 13) with radius 3.
		Ellipse2D circle = new Ellipse2D.Double(10, 10, 6, 6);
		g2d.setColor(this.fillColor);
		g2d.fill(circle);

		g2d.setColor(this.strokeColor);
		// A null stroke keeps the caller's current stroke for the outline, and the fill above is
		// not affected because filling ignores the stroke.
		if (stroke != null) {
	    	g2d.setStroke(this.stroke);
	    }
		g2d.draw(circle);
	}
	
}
