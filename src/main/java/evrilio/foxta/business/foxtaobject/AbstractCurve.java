/*
 * Draws a curve from points supplied by subclasses. paint returns early for hidden objects, for
 * objects whose isValidForPaint check fails and for fewer than two points. Otherwise it draws
 * black reference arrows sized to the curve's vertical span, then the polyline twice, a thick
 * green stroke under a thin red one. The thumbnail draws a random four-point polyline in the same
 * two colors.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public abstract class AbstractCurve extends AbstractFoxtaObject implements Curve {

	protected AbstractCurve(String nom) {
		super(nom);
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference naturalReference, PaintInfo paintInfo) {
		if (! paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}
		if (! isValidForPaint()) {
			return;
		}
		Point2D[] pointTable = getPoints();
		if (pointTable.length < 2) {
			return;
		}
		
		// fact places fixed x positions: 15*8.6667 ≈ 130, 15*15 = 225 and 15*17 = 255.
		double fact = 15;
		
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new AdaptiveStroke(2, paintInfo));
		
		// y0 extends a tenth of the span past the last point. Example: first y = 100 and last y =
		// 0 give y0 = -10 and hauteur = 110. Arrowhead legs are then hauteur/100 = 1.1 and the
		// tick's half-length is hauteur/40 = 2.75.
		double y0 = pointTable[pointTable.length-1].getY()-(pointTable[0].getY()-pointTable[pointTable.length-1].getY())/10;
		double hauteur = pointTable[0].getY()-y0;
		// A horizontal arrow at the first point's y runs from about x = 130 to x = 255, with a
		// tick at x = 225.
		g2d.draw(new Line2D.Double(fact*8.6667, pointTable[0].getY(), fact*17, pointTable[0].getY()));
		g2d.draw(new Line2D.Double(fact*17, pointTable[0].getY(), fact*17+hauteur/100, pointTable[0].getY()-hauteur/100));
		g2d.draw(new Line2D.Double(fact*17, pointTable[0].getY(), fact*17+hauteur/100, pointTable[0].getY()+hauteur/100));
		g2d.draw(new Line2D.Double(fact*15, pointTable[0].getY()+hauteur/40, fact*15, pointTable[0].getY()-hauteur/40));
		// A vertical arrow runs from the first point's y to y0 at x ≈ 130, with its head at y0.
		g2d.draw(new Line2D.Double(fact*8.6667, pointTable[0].getY(), fact*8.6667, y0));
		g2d.draw(new Line2D.Double(fact*8.6667, y0, fact*8.6667+hauteur/100, y0+hauteur/100));
		g2d.draw(new Line2D.Double(fact*8.6667, y0, fact*8.6667-hauteur/100, y0+hauteur/100));
		
		// Green at width 3 is drawn first and red at width 1 over it, so the curve shows as a red
		// line edged in green.
		g2d.setColor(Color.GREEN);
		g2d.setStroke(new AdaptiveStroke(3, paintInfo));
		for (int i = 1; i < pointTable.length; i++) {
			g2d.draw(new Line2D.Double(pointTable[i-1], pointTable[i]));
		}
		g2d.setColor(Color.RED);
		g2d.setStroke(new AdaptiveStroke(1, paintInfo));
		for (int i = 1; i < pointTable.length; i++) {
			g2d.draw(new Line2D.Double(pointTable[i-1], pointTable[i]));
		}
	}
	
	protected abstract boolean isValidForPaint();
	
	protected abstract Point2D[] getPoints();
	
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return new FoxtaObject.Thumbnail() {
			@Override
			protected void drawThumbnail(Graphics2D g, PaintInfo paintInfo) {
				// The Random is unseeded, so each call gives a different thumbnail. x falls in [2,
				// 30) and y is 2, 12, 22 and 32.
				Random r = new Random();
				Point2D[] pointTable = new Point2D[4];
				for (int i = 0; i < pointTable.length; i++) {
					pointTable[i] = new Point2D.Double(2 + r.nextDouble()*28, 2+10*i);
				}
				
				g.setColor(Color.GREEN);
				g.setStroke(new BasicStroke(3));
				for (int i = 0; i < pointTable.length-1; i++) {
					g.draw(new Line2D.Double(pointTable[i], pointTable[i+1]));
				}
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(1f));
				for (int i = 0; i < pointTable.length-1; i++) {
					g.draw(new Line2D.Double(pointTable[i], pointTable[i+1]));
				}
			}
		}.render(paintInfo);
	}
}
