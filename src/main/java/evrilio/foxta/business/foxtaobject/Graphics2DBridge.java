/*
 * Adapts GraphicalDelegate calls onto one AWT Graphics2D, converting JavaFX colours, fonts,
 * transforms and arc types into their AWT counterparts. Because Graphics2D has a single current
 * colour, the bridge keeps separate fill and stroke colours and installs the matching one just
 * before each fill or draw. Line width, cap, dash array and dash phase are stored too and rebuilt
 * into a new BasicStroke whenever one of them changes. Path calls accumulate in a Path2D that fill
 * and stroke render, while transforms and fonts are written straight through to the Graphics2D.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javafx.geometry.VPos;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.PixelWriter;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Affine;

public class Graphics2DBridge implements GraphicalDelegate {
	/**
	 * Receives every drawing call, transform and font; the bridge keeps no copy of the transform
	 * or font of its own.
	 */
	private final Graphics2D g2d;

	/**
	 * Kept apart because the Graphics2D holds only one colour; fill operations install fillColor
	 * and draw operations install strokeColor, so whichever was used last stays on the Graphics2D.
	 */
	private Color fillColor;
	private Color strokeColor;
	/**
	 * Held in AWT form so updateStroke can rebuild the complete BasicStroke from all of them;
	 * dashes is null while dashing is off.
	 */
	private float lineWidth;
	private int lineCap;
	private float[] dashes;
	private float dashPhase;

	/**
	 * Path under construction: null until beginPath, and kept after fill or stroke so one path can
	 * be both filled and stroked.
	 */
	private Path2D path;

	/**
	 * Both colours start from the Graphics2D's current colour. The line fields start at width 1
	 * with butt caps, but no BasicStroke is installed here, so the Graphics2D keeps its existing
	 * stroke until the first line setter calls updateStroke.
	 */
	public Graphics2DBridge(Graphics2D g2d) {
		this.g2d = g2d;
		fillColor = g2d.getColor();
		strokeColor = g2d.getColor();
		lineWidth = 1;
		lineCap = BasicStroke.CAP_BUTT;
		dashes = null;
		dashPhase = 0;
		path = null;
	}

	@NotImplemented
	public void save() {
		return;
	}

	@NotImplemented
	public void restore() {
		return;
	}

	public void translate(double x, double y) {
		// Composes with the existing Graphics2D transform, so successive calls add up their
		// offsets.
		g2d.translate(x, y);
	}

	public void scale(double x, double y) {
		g2d.scale(x, y);
	}

	@NotImplemented
	public void rotate(double degrees) {
		return;
	}

	@NotImplemented
	public void transform(
			double mxx, double myx, 
			double mxy, double myy, 
			double mxt, double myt) {
		return;
	}

	public void transform(Affine xform) {
		// Concatenates the converted matrix onto the current Graphics2D transform, whereas
		// setTransform replaces it.
		g2d.transform(convertAffineToAffineTransform(xform));	
	}

	/**
	 * AffineTransform's constructor takes m00, m10, m01, m11, m02, m12, which are mxx, myx, mxy,
	 * myy, tx, ty; any 3D components of the Affine are dropped.
	 */
	private static AffineTransform convertAffineToAffineTransform(Affine affine) {
		return new AffineTransform(
				affine.getMxx(), 
				affine.getMyx(), 
				affine.getMxy(), 
				affine.getMyy(), 
				affine.getTx(), 
				affine.getTy());
	}

	@NotImplemented
	public void setTransform(
			double mxx, double myx, 
			double mxy, double myy, 
			double mxt, double myt) {
		return;
	}

	public void setTransform(Affine xform) {
		g2d.setTransform(convertAffineToAffineTransform(xform));
	}

	@NotImplemented
	public Affine getTransform(Affine xform) {
		return null;
	}

	public Affine getTransform() {
		double[] matrix = new double[6];
		// getMatrix fills the array as mxx, myx, mxy, myy, tx, ty, and the Affine constructor
		// wants mxx, mxy, tx, myx, myy, ty, hence the reordered indices; a translation by (5, 7)
		// yields {1, 0, 0, 1, 5, 7}.
		g2d.getTransform().getMatrix(matrix);
		return new Affine(matrix[0], matrix[2], matrix[4], matrix[1], matrix[3], matrix[5]);
	}

	@NotImplemented
	public void setGlobalAlpha(double alpha) {
		return;
	}

	@NotImplemented
	public double getGlobalAlpha() {
		return Double.NaN;
	}

	@NotImplemented
	public void setGlobalBlendMode(BlendMode op) {
		return;
	}

	@NotImplemented
	public BlendMode getGlobalBlendMode() {
		return null;
	}

	public void setFill(Paint paint) {
		// Only stored; the colour reaches the Graphics2D at the next fill call.
		fillColor = convertFXToSwingColor(paint);
	}

	private static Color convertFXToSwingColor(Paint color) {
		// Only a solid JavaFX Color keeps its value; gradients, image patterns or null fall
		// through to black. Its components are already in 0..1, the range of the AWT float
		// constructor, and opacity becomes alpha.
		if(color instanceof javafx.scene.paint.Color) {
			return new Color(
					(float)((javafx.scene.paint.Color)color).getRed(),
					(float)((javafx.scene.paint.Color)color).getGreen(),
					(float)((javafx.scene.paint.Color)color).getBlue(),
					(float)((javafx.scene.paint.Color)color).getOpacity());
		}
		return Color.BLACK;
	}

	public Paint getFill() {
		return convertSwingToFXColor(fillColor);
	}

	private static Paint convertSwingToFXColor(Color color) {
		// With a null argument AWT allocates a four-element array of red, green, blue and alpha in
		// 0..1, which map directly onto the JavaFX Color constructor.
		float[] rgbComponents = color.getRGBComponents(null);
		return new javafx.scene.paint.Color(
				rgbComponents[0],
				rgbComponents[1],
				rgbComponents[2],
				rgbComponents[3]);
	}

	public void setStroke(Paint paint) {
		strokeColor = convertFXToSwingColor(paint);
	}

	@NotImplemented
	public Paint getStroke() {
		return null;
	}

	public void setLineWidth(double lw) {
		lineWidth = (float)lw;
		updateStroke();
	}

	private void updateStroke() {
		// Without dashes the stored phase is reset to 0, so an offset set while dashing is off is
		// discarded and a later setLineDashes starts its pattern at the beginning.
		if(dashes == null) {
			// Joins are bevelled with a miter limit of 1 in both branches.
			g2d.setStroke(new BasicStroke(lineWidth, lineCap, BasicStroke.JOIN_BEVEL, 1f));
			dashPhase = 0;
		}
		else {
			float theDashPhase = dashPhase;
			// BasicStroke refuses a negative dash phase: shift it by whole dash periods
			if(theDashPhase<0) {
				// Example: dashes {4, 2} with offset -5 give a period of 6, so the phase becomes
				// 1, the same point in the pattern. The dashSum > 0 test stops the loop from
				// spinning on an all-zero pattern.
				float dashSum = getFloatArraySum(dashes);
				while(theDashPhase < 0 && dashSum > 0) theDashPhase += dashSum;
			}
			// The literal 2 is BasicStroke.JOIN_BEVEL, matching the undashed branch; only the
			// local copy is shifted, so dashPhase keeps the caller's value.
			g2d.setStroke(new BasicStroke(lineWidth, lineCap, 2, 1f, dashes, theDashPhase));
		}
	}

	private static float getFloatArraySum(float[] array) {
		float sum = 0;
		for(float f : array)
			sum += f;
		return sum;
	}

	@NotImplemented
	public double getLineWidth() {
		return Double.NaN;
	}

	public void setLineCap(StrokeLineCap cap) {
		// A null or unrecognised cap leaves the previous cap in place, though the stroke is still
		// rebuilt.
		if(cap == StrokeLineCap.BUTT)
			lineCap = BasicStroke.CAP_BUTT;
		else if(cap == StrokeLineCap.ROUND)
			lineCap = BasicStroke.CAP_ROUND;
		else if(cap == StrokeLineCap.SQUARE)
			lineCap = BasicStroke.CAP_SQUARE;
		updateStroke();
	}

	@NotImplemented
	public StrokeLineCap getLineCap() {
		return null;
	}

	@NotImplemented
	public void setLineJoin(StrokeLineJoin join) {
		return;
	}

	@NotImplemented
	public StrokeLineJoin getLineJoin() {
		return null;
	}

	@NotImplemented
	public void setMiterLimit(double ml) {
		return;
	}

	@NotImplemented
	public double getMiterLimit() {
		return Double.NaN;
	}

	public void setLineDashes(double... dashes) {
		// A null or empty array turns dashing off; otherwise the values are copied into a new
		// float array, so later changes to the caller's array do not alter the stroke.
		if(dashes == null || dashes.length == 0) 
			this.dashes = null;
		else {
			this.dashes = new float[dashes.length];
			for(int i=0; i<this.dashes.length; ++i)
				this.dashes[i] = (float)dashes[i];
		}
		updateStroke();
	}

	@NotImplemented
	public double[] getLineDashes() {
		return null;
	}

	public void setLineDashOffset(double dashOffset) {
		// Applied through updateStroke, so it takes effect only while dashes are set.
		dashPhase = (float)dashOffset;
		updateStroke();
	}

	@NotImplemented
	public double getLineDashOffset() {
		return Double.NaN;
	}

	public void setFont(Font font) {
		// Only the exact style names "Bold", "Italic" and "Bold Italic" are matched; any other
		// name gives a plain font. The constructor truncates the size to an int, so deriveFont
		// restores the exact size: 10.5 becomes 10, then 10.5 again.
		String style = font.getStyle();
		if(style.equals("Bold"))
			g2d.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.BOLD, (int)(font.getSize())).deriveFont((float)font.getSize()));
		else if(style.equals("Italic"))
			g2d.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.ITALIC, (int)(font.getSize())).deriveFont((float)font.getSize()));
		else if(style.equals("Bold Italic"))
			g2d.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.BOLD|java.awt.Font.ITALIC, (int)(font.getSize())).deriveFont((float)font.getSize()));
		else
			g2d.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.PLAIN, (int)(font.getSize())).deriveFont((float)font.getSize()));
	}

	public Font getFont() {
		// Rebuilds a JavaFX font from the AWT font's family, bold and italic flags and fractional
		// size; no other AWT attributes carry over.
		java.awt.Font font = g2d.getFont();
		return Font.font(
				font.getFamily(), 
				font.isBold()?FontWeight.BOLD:FontWeight.NORMAL, 
						font.isItalic()?FontPosture.ITALIC:FontPosture.REGULAR, 
								font.getSize2D());
	}

	@NotImplemented
	public void setFontSmoothingType(FontSmoothingType fontsmoothing) {
		return;
	}

	@NotImplemented
	public FontSmoothingType getFontSmoothingType() {
		return null;
	}

	@NotImplemented
	public void setTextAlign(TextAlignment align) {
		return;
	}

	@NotImplemented
	public TextAlignment getTextAlign() {
		return null;
	}

	@NotImplemented
	public void setTextBaseline(VPos baseline) {
		return;
	}

	@NotImplemented
	public VPos getTextBaseline() {
		return null;
	}

	public void fillText(String text, double x, double y) {
		// The fill colour is installed before the empty check, so it stays on the Graphics2D even
		// when nothing is drawn; drawString puts y on the text baseline.
		g2d.setColor(fillColor);
		if(text==null || text.isEmpty())
			return;
		g2d.drawString(text, (float)x, (float)y);
	}

	@NotImplemented
	public void strokeText(String text, double x, double y) {
		return;
	}

	public void fillText(String text, double x, double y, double maxWidth)  {
		g2d.setColor(fillColor);
		// Script lays the text out within maxWidth and draws on the Graphics2D with the fill
		// colour set just above.
		new Script(text).paint(g2d, x, y, maxWidth);
	}

	@NotImplemented
	public void strokeText(String text, double x, double y, double maxWidth) {
		return;
	}

	@NotImplemented
	public void setFillRule(FillRule fillRule) {
		return;
	}

	@NotImplemented
	public FillRule getFillRule() {
		return null;
	}

	public void beginPath() {
		// Each call drops the previous path; moveTo, lineTo, bezierCurveTo and closePath throw
		// NullPointerException until a path has been begun.
		path = new Path2D.Double();
	}

	public void moveTo(double x0, double y0) {
		path.moveTo(x0, y0);
	}

	public void lineTo(double x1, double y1) {
		path.lineTo(x1, y1);
	}

	@NotImplemented
	public void quadraticCurveTo(
			double xc, double yc, double x1, double y1) {
		return;
	}

	public void bezierCurveTo(
			double xc1, double yc1, 
			double xc2, double yc2, 
			double x1, double y1) {
		// Both APIs take the two control points and then the end point, in the same order.
		path.curveTo(xc1, yc1, xc2, yc2, x1, y1);
	}

	@NotImplemented
	public void arcTo(
			double x1, double y1, double x2, double y2, double radius) {
		return;
	}

	@NotImplemented
	public void arc(
			double centerX, double centerY, 
			double radiusX, double radiusY, 
			double startAngle, double length) {
		return;
	}

	@NotImplemented
	public void rect(double x, double y, double w, double h) {
		return;
	}

	@NotImplemented
	public void appendSVGPath(String svgpath) {
		return;
	}

	public void closePath() {
		path.closePath();
	}

	public void fill() {
		g2d.setColor(fillColor);
		// Fills the path as built so far, using Path2D's default non-zero winding rule.
		g2d.fill(path);
	}

	public void stroke() {
		g2d.setColor(strokeColor);
		// Outlines the same path with the stroke colour and the BasicStroke last built by
		// updateStroke.
		g2d.draw(path);
	}

	@NotImplemented
	public void clip() {
		return;
	}

	@NotImplemented
	public boolean isPointInPath(double x, double y) {
		return false;
	}

	@NotImplemented
	public void clearRect(double x, double y, double w, double h) {
		return;
	}

	public void fillRect(double x, double y, double w, double h) {
		g2d.setColor(fillColor);
		// Rectangle, oval and line helpers build a fresh AWT shape on each call and leave the
		// current path untouched.
		g2d.fill(new Rectangle2D.Double(x, y, w, h));
	}

	public void strokeRect(double x, double y, double w, double h) {
		g2d.setColor(strokeColor);
		g2d.draw(new Rectangle2D.Double(x, y, w, h));
	}

	public void fillOval(double x, double y, double w, double h) {
		g2d.setColor(fillColor);
		g2d.fill(new Ellipse2D.Double(x, y, w, h));
	}

	public void strokeOval(double x, double y, double w, double h) {
		g2d.setColor(strokeColor);
		g2d.draw(new Ellipse2D.Double(x, y, w, h));
	}

	public void fillArc(
			double x, double y, double w, double h, 
			double startAngle, double arcExtent, ArcType closure) {
		g2d.setColor(fillColor);
		// ROUND maps to Arc2D.PIE, a slice closed through the centre; a null closure draws
		// nothing, though the colour is still installed. Angles are in degrees in both APIs.
		if(closure == ArcType.CHORD)
			g2d.fill(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.CHORD));
		else if(closure == ArcType.OPEN)
			g2d.fill(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.OPEN));
		else if(closure == ArcType.ROUND)
			g2d.fill(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.PIE));
	}

	public void strokeArc(
			double x, double y, double w, double h, 
			double startAngle, double arcExtent, ArcType closure) {
		g2d.setColor(strokeColor);
		// Same closure mapping as fillArc, outlined with the stroke colour.
		if(closure == ArcType.CHORD)
			g2d.draw(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.CHORD));
		else if(closure == ArcType.OPEN)
			g2d.draw(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.OPEN));
		else if(closure == ArcType.ROUND)
			g2d.draw(new Arc2D.Double(x, y, w, h, startAngle, arcExtent, Arc2D.PIE));
	}

	@NotImplemented
	public void fillRoundRect(
			double x, double y, double w, double h, 
			double arcWidth, double arcHeight) {
		return;
	}

	@NotImplemented
	public void strokeRoundRect(
			double x, double y, double w, double h, 
			double arcWidth, double arcHeight) {
		return;
	}

	public void strokeLine(double x1, double y1, double x2, double y2) {
		g2d.setColor(strokeColor);
		g2d.draw(new Line2D.Double(x1,y1,x2,y2));
	}

	@NotImplemented
	public void fillPolygon(
			double[] xPoints, double[] yPoints, int nPoints) {
		return;
	}

	@NotImplemented
	public void strokePolygon(double[] xPoints, double[] yPoints, int nPoints) {
		return;
	}

	@NotImplemented
	public void strokePolyline(double[] xPoints, double[] yPoints, int nPoints) {
		return;
	}

	@NotImplemented
	public void drawImage(Image img, double x, double y) {
		return;
	}

	@NotImplemented
	public void drawImage(Image img, double x, double y, double w, double h) {
		return;
	}

	@NotImplemented
	public void drawImage(
			Image img, 
			double sx, double sy, double sw, double sh, 
			double dx, double dy, double dw, double dh) {
		return;
	}

	@NotImplemented
	public PixelWriter getPixelWriter() {
		return null;
	}

	@NotImplemented
	public void setEffect(Effect effect) {
		return;
	}

	@NotImplemented
	public Effect getEffect(Effect effect) {
		return null;
	}

	@NotImplemented
	public void applyEffect(Effect effect) {
		return;
	}
}
