/*
 * Paints areas from the triangles of an isovalue container by giving each rendering pass its own
 * IsovaluePaintContext.
 */
package evrilio.common.mesh;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

import evrilio.common.Sequence;

public class IsovaluePaint implements Paint {
	private final Sequence<IsovalueTriangle> triangles;
	
	/**
	 * The triangle sequence is fetched once here and kept for every later context.
	 */
	public IsovaluePaint(IsovalueContainer isovalueContainerPrototype) {
		this.triangles = isovalueContainerPrototype.getIsovalueTriangles();
	}

	// Paint ----------------------------------------------------------------------------------------------
	@Override public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
						    Rectangle2D userBounds, AffineTransform xform,
						    RenderingHints hints) {
		// Ignores the color model, bounds and hints, and uses only the stored triangles and the
		// transform.
		return new IsovaluePaintContext(triangles, xform);
	}

	@Override public int getTransparency() {
		// TRANSLUCENT means the paint may produce any alpha.
		return TRANSLUCENT;
	}
	// Paint
}
