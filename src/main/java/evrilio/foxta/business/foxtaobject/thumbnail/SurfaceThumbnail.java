/*
 * Draws a filled and outlined rectangle as an object thumbnail, using the fill paint, stroke color
 * and optional stroke given at construction. The size is picked anew on each draw call, so
 * repeated repaints of the same thumbnail show different rectangles.
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class SurfaceThumbnail extends FoxtaObject.Thumbnail {
	
	private final Color strokeColor;
	
	private final Paint fillPaint;
	
	private final Stroke stroke;	
	

	//  ------------------------------------------------------------------------------------------------
	public SurfaceThumbnail(Color strokeColor, Paint fillPaint, Stroke stroke) {
		this.strokeColor = strokeColor;
		this.fillPaint = fillPaint;
		this.stroke = stroke;
	}

	
	//  ------------------------------------------------------------------------------------------------
	@Override
	protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
		// rectangle centred on (16, 16) with random half-sizes between 4 and 14
		Random r = new Random();
		// nextDouble returns a value in [0, 1), so each half-size lies in [4, 14); for example 0.5
		// gives 9, and x then spans 7 to 25.
		double xr = r.nextDouble() * 10 + 4;
		double yr = r.nextDouble() * 10 + 4;
		Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);
		// setPaint accepts any Paint, such as a gradient, and setColor below replaces it before
		// the outline is drawn.
		g2d.setPaint(this.fillPaint);
		g2d.fill(rectangle);

	    // A null stroke keeps the caller's current stroke.
	    if (stroke != null) {
	    	g2d.setStroke(this.stroke);
	    }
	    g2d.setColor(this.strokeColor);
		g2d.draw(rectangle);
	}
		
}
