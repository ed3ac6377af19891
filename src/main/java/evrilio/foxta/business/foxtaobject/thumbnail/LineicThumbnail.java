/*
 * Draws a fixed diagonal line segment as an object thumbnail, in the stroke color and with the
 * optional stroke given at construction. The segment rises from the lower left (10, 35) to the
 * upper right (40, 15).
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class LineicThumbnail extends FoxtaObject.Thumbnail {
	
	private final Color strokeColor;
	
	private final Stroke stroke;	
	

	//  ------------------------------------------------------------------------------------------------
	public LineicThumbnail(Color strokeColor, Stroke stroke) {
		this.strokeColor = strokeColor;
		this.stroke = stroke;
	}

	
	//  ------------------------------------------------------------------------------------------------
	@Override
	protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
		Path2D path = new Path2D.Double();
	    path.moveTo(10, 35);
	    path.lineTo(40, 15);
	    // A null stroke leaves the Graphics2D's current stroke in place, so the line is drawn with
	    // whatever stroke the caller last set.
	    if (stroke != null) {
	    	g2d.setStroke(this.stroke);
	    }
	    g2d.setColor(this.strokeColor);
		g2d.draw(path);
	}
		
}
