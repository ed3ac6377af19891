/*
 * Draws every point geometry of a set of entities as a filled, outlined circle whose on-screen
 * radius stays the same at any zoom, and supplies a name provider and a legend thumbnail. paint
 * walks each entity's geometries, scales model coordinates by 15 and negates Y so that higher
 * model Y draws higher on screen. The thumbnail exists only while the Tasplaq module is current.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.foxtaobject.thumbnail.PunctualThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class PunctualEntityRenderer extends AbstractFoxtaObject {
	private final Iterable<Entity> entities;
	private final Color strokeColor;
	private final Color fillColor;
	/**
	 * Circle radius in screen-stable units: paint divides it by the zoom factor, so the drawn
	 * circle keeps the same apparent size.
	 */
	private final double size;
	private final boolean dashed;
	
	public PunctualEntityRenderer(final String name, final Iterable<Entity> entities,
								  final Color strokeColor, final Color fillColor, final boolean dashed, final double size) {
		super(name);
		this.entities = entities;
		this.strokeColor = strokeColor;
		this.dashed = dashed;
		this.fillColor = fillColor;
		this.size = size;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		final double fact = 15.0;
		entities.forEach(entity -> {
				for (final Geometry geometry : entity.getGeometries()) {
					double zoomFactor = paintInfo.getZoomFactor();
					// The cast assumes every geometry is a Punctual; any other geometry type
					// throws ClassCastException here.
					Punctual punctual = (Punctual) geometry;
					// Worked example: point (2, 3) with size 4 and zoom 2 gives a 4 by 4 box at
					// (28, -47), centred on (30, -45).
					Ellipse2D circle = new Ellipse2D.Double( punctual.getX()*fact - size/zoomFactor,
															 -punctual.getY()*fact - size/zoomFactor,
															 2*size/zoomFactor, 2.0*size/zoomFactor);
					g2d.setColor(fillColor);
					g2d.fill(circle);
					if ( dashed ) {
						// The dashed stroke stays set on g2d after the call; when not dashed,
						// whatever stroke g2d already holds is used.
						g2d.setStroke( new AdaptiveStroke(1, 0, 1, 1, new float[] {0.5f, 0.5f}, 0, paintInfo) );
					}
					g2d.setColor(strokeColor);
					g2d.draw(circle);
				}
		});
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		// Any other current module gets null, so callers receive no thumbnail there.
		if ( paintInfo.getCurrentModule() != Tasplaq.getModule() ) {
			return null;
		}
		if ( dashed ) {
			return new PunctualThumbnail(strokeColor, fillColor, new AdaptiveStroke(1, 0, 1, 1, new float[] {0.5f, 0.5f},
																					0, paintInfo)).render(paintInfo);
		}
		else {
			return new PunctualThumbnail(strokeColor, fillColor, null).render(paintInfo);
		}
	}
}
