/*
 * Declares a drawing API whose methods and JavaFX parameter types mirror the JavaFX canvas
 * GraphicsContext, so drawing code written against it can be served by other backends such as
 * Graphics2DBridge, which replays the calls on an AWT Graphics2D. The calls are stateful:
 * transform, paint, line and font setters change what later drawing calls use, and path methods
 * build one shape across several calls before fill or stroke renders it.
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

public interface GraphicalDelegate {
	public void save();
	public void restore();

	/**
	 * translate, scale and rotate compose with the current transform, while the setTransform
	 * overloads replace it; Graphics2DBridge carries only the 2D part of an Affine across.
	 */
	public void translate(double x, double y);
	public void scale(double x, double y);
	public void rotate(double degrees);
	public void transform(double mxx, double myx, double mxy, double myy, double mxt, double myt);
	public void transform(Affine xform);
	public void setTransform(double mxx, double myx, double mxy, double myy, double mxt, double myt);
	public void setTransform(Affine xform);
	public Affine getTransform(Affine xform);
	public Affine getTransform();

	public void setGlobalAlpha(double alpha);
	public double getGlobalAlpha();
	public void setGlobalBlendMode(BlendMode op);
	public BlendMode getGlobalBlendMode();

	/**
	 * Fill and stroke paints are separate: fill paint serves the fill methods, fillText and
	 * fill(), and stroke paint serves the stroke methods, strokeLine and stroke().
	 * Graphics2DBridge keeps only solid colours and turns any other Paint into black.
	 */
	public void setFill(Paint paint);
	public Paint getFill();
	public void setStroke(Paint paint);
	public Paint getStroke();
	/**
	 * Line width, cap, dashes and dash offset together define the outline used by stroke
	 * operations; in Graphics2DBridge each of these setters rebuilds the whole stroke from all
	 * stored values.
	 */
	public void setLineWidth(double lw);
	public double getLineWidth();
	public void setLineCap(StrokeLineCap cap);
	public StrokeLineCap getLineCap();
	public void setLineJoin(StrokeLineJoin join);
	public StrokeLineJoin getLineJoin();
	public void setMiterLimit(double ml);
	public double getMiterLimit();
	public void setLineDashes(double... dashes);
	public double[] getLineDashes();
	public void setLineDashOffset(double dashOffset);
	public double getLineDashOffset();

	public void setFont(Font font);
	public Font getFont();
	public void setFontSmoothingType(FontSmoothingType fontsmoothing);
	public FontSmoothingType getFontSmoothingType();
	public void setTextAlign(TextAlignment align);
	public TextAlignment getTextAlign();
	public void setTextBaseline(VPos baseline);
	public VPos getTextBaseline();
	/**
	 * Text is drawn at (x, y) with the current font and fill; in Graphics2DBridge the maxWidth
	 * overload hands layout to Script.
	 */
	public void fillText(String text, double x, double y);
	public void strokeText(String text, double x, double y);
	public void fillText(String text, double x, double y, double maxWidth);
	public void strokeText(String text, double x, double y, double maxWidth);

	public void setFillRule(FillRule fillRule);
	public FillRule getFillRule();
	/**
	 * Path calls come in order: beginPath, then moveTo and segment calls, optionally closePath,
	 * then fill or stroke. In Graphics2DBridge a segment call before any beginPath throws
	 * NullPointerException because no path exists yet.
	 */
	public void beginPath();
	public void moveTo(double x0, double y0);
	public void lineTo(double x1, double y1);
	public void quadraticCurveTo(double xc, double yc,
			double x1, double y1);
	public void bezierCurveTo(double xc1, double yc1, 
			double xc2, double yc2, 
			double x1, double y1);
	public void arcTo(double x1, double y1, 
			double x2, double y2, 
			double radius);
	public void arc(double centerX, double centerY,
			double radiusX, double radiusY,
			double startAngle, double length);
	public void rect(double x, double y, double w, double h);
	public void appendSVGPath(String svgpath);
	public void closePath();
	public void fill();
	public void stroke();
	public void clip();
	public boolean isPointInPath(double x, double y);

	/**
	 * Each of these draws one complete shape in a single call and leaves any path begun with
	 * beginPath untouched.
	 */
	public void clearRect(double x, double y, double w, double h);
	public void fillRect(double x, double y, double w, double h);
	public void strokeRect(double x, double y, double w, double h);
	public void fillOval(double x, double y, double w, double h);
	public void strokeOval(double x, double y, double w, double h);
	/**
	 * Angles are in degrees; closure chooses how the arc ends are joined, OPEN, CHORD or ROUND,
	 * the last being a pie slice in Graphics2DBridge.
	 */
	public void fillArc(double x, double y, double w, double h,
			double startAngle, double arcExtent, ArcType closure);
	public void strokeArc(double x, double y, double w, double h,
			double startAngle, double arcExtent, ArcType closure);
	public void fillRoundRect(double x, double y, 
			double w, double h, 
			double arcWidth, double arcHeight);
	public void strokeRoundRect(double x, double y, 
			double w, double h, 
			double arcWidth, double arcHeight);
	public void strokeLine(double x1, double y1,
			double x2, double y2);

	public void fillPolygon(double[] xPoints, double[] yPoints, int nPoints);
	public void strokePolygon(double[] xPoints, double[] yPoints, int nPoints);
	public void strokePolyline(double[] xPoints, double[] yPoints, int nPoints);

	public void drawImage(Image img, double x, double y);
	public void drawImage(Image img, double x, double y, double w, double h);
	public void drawImage(Image img, 
			double sx, double sy, 
			double sw, double sh, 
			double dx, double dy, 
			double dw, double dh); 
	public PixelWriter getPixelWriter();

	public void setEffect(Effect effect);
	public Effect getEffect(Effect effect);
	public void applyEffect(Effect effect);
}
