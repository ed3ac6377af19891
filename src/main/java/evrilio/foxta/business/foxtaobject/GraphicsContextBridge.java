/*
 * Forwards every GraphicalDelegate call, one to one, to the single JavaFX GraphicsContext given at
 * construction. Each method passes its arguments through and returns the context's result
 * untouched. All drawing state therefore lives in the context and none in the bridge: transform,
 * paints, line style, font, current path, clip and effect. Two bridges built on the same context
 * see and change the same state. Code drawing through the delegate behaves exactly as if it called
 * the context directly.
 */
package evrilio.foxta.business.foxtaobject;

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
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Affine;
import javafx.scene.canvas.GraphicsContext;

/**
 * Implements the delegate over a JavaFX GraphicsContext. The delegate has the same names and
 * parameters as GraphicsContext, so every call is passed on unchanged: drawing code written for
 * Graphics2DBridge (AWT printing) draws the same way on a JavaFX canvas.
 */
public class GraphicsContextBridge implements GraphicalDelegate {
	/**
	 * The only field. A null context is not rejected here; it shows up as a NullPointerException
	 * on the first forwarded call.
	 */
	private final GraphicsContext gc;

	public GraphicsContextBridge(GraphicsContext gc) {
		this.gc = gc;
	}

	@Override
	public void save() {
		// save and restore must be paired. save pushes the current attributes (transform, paints,
		// line settings, font, alignment, clip, effect) onto the context's stack and restore pops
		// them, so state set between the two calls does not leak into later drawing.
		gc.save();
	}

	@Override
	public void restore() {
		gc.restore();
	}

	@Override
	public void translate(double x, double y) {
		// translate, scale, rotate and transform compose with the current transform, so their
		// order matters. translate(10, 0) then scale(2, 2) maps the point (1, 0) to (12, 0); the
		// reverse order maps it to (22, 0).
		gc.translate(x, y);
	}

	@Override
	public void scale(double x, double y) {
		gc.scale(x, y);
	}

	@Override
	public void rotate(double degrees) {
		// The angle is in degrees: rotate(90) turns the x axis onto the y axis, sending (1, 0) to
		// (0, 1).
		gc.rotate(degrees);
	}

	@Override
	public void transform(double mxx, double myx, double mxy, double myy, double mxt, double myt) {
		gc.transform(mxx, myx, mxy, myy, mxt, myt);
	}

	@Override
	public void transform(Affine xform) {
		gc.transform(xform);
	}

	@Override
	public void setTransform(double mxx, double myx, double mxy, double myy, double mxt, double myt) {
		// Unlike transform, setTransform replaces the current matrix outright and discards any
		// earlier translate, scale or rotate.
		gc.setTransform(mxx, myx, mxy, myy, mxt, myt);
	}

	@Override
	public void setTransform(Affine xform) {
		gc.setTransform(xform);
	}

	@Override
	public Affine getTransform(Affine xform) {
		// The context copies its transform into the given Affine and returns it, creating a new
		// one when the argument is null, so one object can be reused across calls.
		return gc.getTransform(xform);
	}

	@Override
	public Affine getTransform() {
		return gc.getTransform();
	}

	@Override
	public void setGlobalAlpha(double alpha) {
		gc.setGlobalAlpha(alpha);
	}

	@Override
	public double getGlobalAlpha() {
		return gc.getGlobalAlpha();
	}

	@Override
	public void setGlobalBlendMode(BlendMode op) {
		gc.setGlobalBlendMode(op);
	}

	@Override
	public BlendMode getGlobalBlendMode() {
		return gc.getGlobalBlendMode();
	}

	@Override
	public void setFill(Paint paint) {
		gc.setFill(paint);
	}

	@Override
	public Paint getFill() {
		return gc.getFill();
	}

	@Override
	public void setStroke(Paint paint) {
		gc.setStroke(paint);
	}

	@Override
	public Paint getStroke() {
		return gc.getStroke();
	}

	@Override
	public void setLineWidth(double lw) {
		gc.setLineWidth(lw);
	}

	@Override
	public double getLineWidth() {
		return gc.getLineWidth();
	}

	@Override
	public void setLineCap(StrokeLineCap cap) {
		gc.setLineCap(cap);
	}

	@Override
	public StrokeLineCap getLineCap() {
		return gc.getLineCap();
	}

	@Override
	public void setLineJoin(StrokeLineJoin join) {
		gc.setLineJoin(join);
	}

	@Override
	public StrokeLineJoin getLineJoin() {
		return gc.getLineJoin();
	}

	@Override
	public void setMiterLimit(double ml) {
		gc.setMiterLimit(ml);
	}

	@Override
	public double getMiterLimit() {
		return gc.getMiterLimit();
	}

	@Override
	public void setLineDashes(double... dashes) {
		// A null or empty array turns dashing off, so strokes are drawn solid.
		gc.setLineDashes(dashes);
	}

	@Override
	public double[] getLineDashes() {
		return gc.getLineDashes();
	}

	@Override
	public void setLineDashOffset(double dashOffset) {
		gc.setLineDashOffset(dashOffset);
	}

	@Override
	public double getLineDashOffset() {
		return gc.getLineDashOffset();
	}

	@Override
	public void setFont(Font font) {
		gc.setFont(font);
	}

	@Override
	public Font getFont() {
		return gc.getFont();
	}

	@Override
	public void setFontSmoothingType(FontSmoothingType fontsmoothing) {
		gc.setFontSmoothingType(fontsmoothing);
	}

	@Override
	public FontSmoothingType getFontSmoothingType() {
		return gc.getFontSmoothingType();
	}

	@Override
	public void setTextAlign(TextAlignment align) {
		gc.setTextAlign(align);
	}

	@Override
	public TextAlignment getTextAlign() {
		return gc.getTextAlign();
	}

	@Override
	public void setTextBaseline(VPos baseline) {
		gc.setTextBaseline(baseline);
	}

	@Override
	public VPos getTextBaseline() {
		return gc.getTextBaseline();
	}

	@Override
	public void fillText(String text, double x, double y) {
		gc.fillText(text, x, y);
	}

	@Override
	public void strokeText(String text, double x, double y) {
		gc.strokeText(text, x, y);
	}

	@Override
	public void fillText(String text, double x, double y, double maxWidth) {
		// With maxWidth, text wider than that width is squeezed horizontally to fit rather than
		// clipped.
		gc.fillText(text, x, y, maxWidth);
	}

	@Override
	public void strokeText(String text, double x, double y, double maxWidth) {
		gc.strokeText(text, x, y, maxWidth);
	}

	@Override
	public void setFillRule(FillRule fillRule) {
		gc.setFillRule(fillRule);
	}

	@Override
	public FillRule getFillRule() {
		return gc.getFillRule();
	}

	@Override
	public void beginPath() {
		// Path building is stateful. beginPath empties the current path, and moveTo through
		// appendSVGPath add to it. fill, stroke, clip and isPointInPath then act on whatever path
		// is current when they are called.
		gc.beginPath();
	}

	@Override
	public void moveTo(double x0, double y0) {
		gc.moveTo(x0, y0);
	}

	@Override
	public void lineTo(double x1, double y1) {
		gc.lineTo(x1, y1);
	}

	@Override
	public void quadraticCurveTo(double xc, double yc, double x1, double y1) {
		gc.quadraticCurveTo(xc, yc, x1, y1);
	}

	@Override
	public void bezierCurveTo(double xc1, double yc1, double xc2, double yc2, double x1, double y1) {
		gc.bezierCurveTo(xc1, yc1, xc2, yc2, x1, y1);
	}

	@Override
	public void arcTo(double x1, double y1, double x2, double y2, double radius) {
		gc.arcTo(x1, y1, x2, y2, radius);
	}

	@Override
	public void arc(double centerX, double centerY, double radiusX, double radiusY, double startAngle, double length) {
		gc.arc(centerX, centerY, radiusX, radiusY, startAngle, length);
	}

	@Override
	public void rect(double x, double y, double w, double h) {
		gc.rect(x, y, w, h);
	}

	@Override
	public void appendSVGPath(String svgpath) {
		gc.appendSVGPath(svgpath);
	}

	@Override
	public void closePath() {
		gc.closePath();
	}

	@Override
	public void fill() {
		gc.fill();
	}

	@Override
	public void stroke() {
		gc.stroke();
	}

	@Override
	public void clip() {
		gc.clip();
	}

	@Override
	public boolean isPointInPath(double x, double y) {
		return gc.isPointInPath(x, y);
	}

	@Override
	public void clearRect(double x, double y, double w, double h) {
		// The rectangle, oval, arc, line and polygon calls from here on draw directly and leave
		// the current path untouched, unlike fill and stroke above.
		gc.clearRect(x, y, w, h);
	}

	@Override
	public void fillRect(double x, double y, double w, double h) {
		gc.fillRect(x, y, w, h);
	}

	@Override
	public void strokeRect(double x, double y, double w, double h) {
		gc.strokeRect(x, y, w, h);
	}

	@Override
	public void fillOval(double x, double y, double w, double h) {
		gc.fillOval(x, y, w, h);
	}

	@Override
	public void strokeOval(double x, double y, double w, double h) {
		gc.strokeOval(x, y, w, h);
	}

	@Override
	public void fillArc(double x, double y, double w, double h, double startAngle, double arcExtent, ArcType closure) {
		gc.fillArc(x, y, w, h, startAngle, arcExtent, closure);
	}

	@Override
	public void strokeArc(double x, double y, double w, double h, double startAngle, double arcExtent, ArcType closure) {
		gc.strokeArc(x, y, w, h, startAngle, arcExtent, closure);
	}

	@Override
	public void fillRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight) {
		gc.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	@Override
	public void strokeRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight) {
		gc.strokeRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	@Override
	public void strokeLine(double x1, double y1, double x2, double y2) {
		gc.strokeLine(x1, y1, x2, y2);
	}

	@Override
	public void fillPolygon(double[] xPoints, double[] yPoints, int nPoints) {
		gc.fillPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void strokePolygon(double[] xPoints, double[] yPoints, int nPoints) {
		gc.strokePolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void strokePolyline(double[] xPoints, double[] yPoints, int nPoints) {
		gc.strokePolyline(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawImage(Image img, double x, double y) {
		gc.drawImage(img, x, y);
	}

	@Override
	public void drawImage(Image img, double x, double y, double w, double h) {
		gc.drawImage(img, x, y, w, h);
	}

	@Override
	public void drawImage(Image img, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh) {
		gc.drawImage(img, sx, sy, sw, sh, dx, dy, dw, dh);
	}

	@Override
	public PixelWriter getPixelWriter() {
		return gc.getPixelWriter();
	}

	@Override
	public void setEffect(Effect effect) {
		// setEffect affects only later drawing calls. applyEffect below applies an effect at once
		// to what the canvas already holds.
		gc.setEffect(effect);
	}

	@Override
	public Effect getEffect(Effect effect) {
		return gc.getEffect(effect);
	}

	@Override
	public void applyEffect(Effect effect) {
		gc.applyEffect(effect);
	}
}
