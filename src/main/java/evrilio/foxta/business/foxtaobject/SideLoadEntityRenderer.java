/*
 * Draws external side loads as box outlines whose height grows with load density. A first pass
 * over the entities finds the largest density among ExternalLoad roles and counts those loads. A
 * second pass discretizes each such entity's geometries, takes their extent along X or Y depending
 * on the view, and draws a box at the load's Z level with small arrowheads at both ends. Above 500
 * loads the arrowheads are left out.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Path2D;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class SideLoadEntityRenderer extends AbstractFoxtaObject {
	private final Iterable<Entity> entities;
	private final Color strokeColor;
	private final Paint fillPaint;
	private final boolean dashed;
	
	public SideLoadEntityRenderer(final String name, final Iterable<Entity> entities,
								  final Color strokeColor, final Paint fillPaint, final boolean dashed) {
		super(name);
		this.entities = entities;
		this.strokeColor = strokeColor;
		this.fillPaint = fillPaint;
		this.dashed = dashed;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		final double fact = 15.0;
		// Atomic holders let the lambdas below update these values, since lambdas can capture only
		// effectively final locals.
		AtomicReference<Double> maximalAmplitude = new AtomicReference<Double>(0.0);
		AtomicInteger count = new AtomicInteger();
		entities.forEach(entity -> {
				if (entity.getRole() instanceof ExternalLoad) {
					maximalAmplitude.set(Math.max(((ExternalLoad) entity.getRole()).densityProperty().get(),
											 maximalAmplitude.get()));
					count.getAndIncrement();
				}
		});
		// More than 500 loads drop the small arrowhead strokes; exactly 500 still gets them.
		boolean simplified = count.get() > 500;
		entities.forEach(entity -> {
				// Like the first pass, this pass skips entities whose role is not an ExternalLoad.
				if (!(entity.getRole() instanceof ExternalLoad)) {
					return;
				}
				ExternalLoad load = (ExternalLoad) entity.getRole();
				for ( final Geometry geometry : entity.getGeometries() ) {
					// Assumes every geometry is Discretizable and the current variant is an
					// EntityContainer; discretization settings come from that variant.
					Discretizable discretizable = (Discretizable) geometry;
					Discretized discretized = discretizable.discretize(((EntityContainer) paintInfo.getCurrentVariant()).getDiscretizationInfoFor(discretizable));
					g2d.setStroke(new AdaptiveStroke(paintInfo));
					Path2D path = new Path2D.Double();
					double xMin = Double.MAX_VALUE;
					double xMax = -Double.MAX_VALUE;
					// In the global Y front real view the extent runs over node X coordinates,
					// otherwise over node Y; with no nodes, xMin and xMax keep their extreme
					// starting values.
					if ( paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW ) {
						for ( int i = 0; i < discretized.getNodeCount(); ++i ) {
							final double x = discretized.getX(i);
							if ( x < xMin ) {
								xMin = x;
							}
							if ( x > xMax ) {
								xMax = x;
							}
						}
					}
					else {
						for ( int i = 0; i < discretized.getNodeCount(); ++i ) {
							final double x = discretized.getY(i);
							if ( x < xMin ) {
								xMin = x;
							}
							if ( x > xMax ) {
								xMax = x;
							}
						}
					}
					double xyRatio = paintInfo.getXYRatio();
					// Height in drawing units is 4 plus up to 50 in proportion to density over the
					// largest density; e.g. density 10 with maximum 20 gives 29, and the densest
					// load reaches 54.
					double height = 4.0 + 50.0 * load.densityProperty().get() / maximalAmplitude.get();
					// The base line sits at the load's Z scaled by 15 and divided by the view's XY
					// ratio, negated so that higher Z draws higher on screen.
					path.moveTo(xMin*fact, -load.zProperty().get()*fact/xyRatio);
					if ( !simplified ) {
						// Draws a small V at the left end: two 3-unit diagonals from the base
						// point, returning to the base before the vertical side.
						path.lineTo(xMin*fact + 3.0, -load.zProperty().get()*fact/xyRatio - 3.0);
						path.moveTo(xMin*fact, -load.zProperty().get()*fact/xyRatio);
						path.lineTo(xMin*fact - 3.0, -load.zProperty().get()*fact/xyRatio - 3.0);
						path.moveTo(xMin*fact, -load.zProperty().get()*fact/xyRatio);
					}
					// Left side up, top across and right side down form the box.
					path.lineTo(xMin*fact, -load.zProperty().get()*fact/xyRatio - height);
					path.lineTo(xMax*fact, -load.zProperty().get()*fact/xyRatio - height);
					path.lineTo(xMax*fact, -load.zProperty().get()*fact/xyRatio);
					if ( !simplified  ) {
						// The same V at the right end; its moveTo starts a new subpath.
						path.lineTo(xMax*fact + 3.0, -load.zProperty().get()*fact/xyRatio - 3.0);
						path.moveTo(xMax*fact, -load.zProperty().get()*fact/xyRatio);
						path.lineTo(xMax*fact - 3.0, -load.zProperty().get()*fact/xyRatio - 3.0);
					}
					// In simplified mode this closes back to the left base corner, adding the
					// bottom edge; otherwise it closes only the right-hand V subpath opened by the
					// last moveTo.
					path.closePath();
					// Only the outline is stroked, in strokeColor; fillPaint appears only in the
					// thumbnail.
					g2d.setColor(strokeColor);
					g2d.draw(path);
				}
		});
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		// Dashed renderers get a thumbnail stroke with half-unit on and off dashes; otherwise the
		// thumbnail receives a null stroke.
		if ( dashed ) {
			return new SurfaceThumbnail(   strokeColor,
										   fillPaint,
										   new AdaptiveStroke(1, 0, 1, 1, new float[]{0.5f, 0.5f}, 0, paintInfo)).render(paintInfo);
		}
		else {
			return new SurfaceThumbnail(strokeColor, fillPaint, null).render(paintInfo);
		}
	}
}
