/*
 * Holds text as a tree: a base string, an optional subscript and superscript drawn at reduced size
 * right after it, and an optional appended Script that continues on the baseline. Each operation
 * recurses through that tree, once for a JavaFX GraphicalDelegate and once for an AWT Graphics2D.
 * Width adds the base string, the wider of subscript and superscript, then the appended chain;
 * painting follows the same layout and can compress horizontally to fit a maximum width. Both
 * paths change the caller's font while handling sub- and superscripts and restore its size
 * afterwards.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import evrilio.common.Tools;

public class Script {
	
	private final String string;
	/**
	 * Children are null when absent; the setters reject null, so once set a child can be replaced
	 * but not removed.
	 */
	private Script subscript;
	private Script superscript;
	private Script appended;
	
	/**
	 * Sub- and superscripts are measured and drawn at this fraction of the parent font size, e.g.
	 * 12 pt becomes about 8.2 pt.
	 */
	private static final double FONT_REDUCTION_RATIO= 0.683;
	/**
	 * Vertical shifts as fractions of the reduced font size, subtracted from y: the subscript
	 * moves down by 0.4 of that size and the superscript up by 0.7, because screen y grows
	 * downward.
	 */
	private static final double SUBSCRIPT_Y_OFFSET_RATIO = -0.4;
	private static final double SUPERSCRIPT_Y_OFFSET_RATIO = 0.7;
	
	public Script() {
		this("");
	}
	
	public Script(final String string) {
		if ( string == null ) {
			throw new IllegalArgumentException("String argument is null");
		}
		this.string = string;
		subscript = null;
		superscript = null;
		appended = null;
	}
	
	/**
	 * Deep-copies each child through cloneScript, so later edits to the copy's children do not
	 * reach the original; the immutable string is shared.
	 */
	public Script(final Script script) {
		if ( script == null ) {
			throw new IllegalArgumentException("Script argument is null");
		}
		string = script.string;
		subscript = script.subscript != null ? script.subscript.cloneScript() : null;
		superscript = script.superscript != null ? script.superscript.cloneScript() : null;
		appended = script.appended != null ? script.appended.cloneScript() : null;
	}
	
	public Script getSubscript() {
		return subscript;
	}
	
	public Script setSubscript(final String subscript) {
		return setSubscript(new Script(subscript));
	}
	
	/**
	 * Replaces any existing subscript and returns this so that calls can be chained; synchronized
	 * guards only this object's fields.
	 */
	public synchronized Script setSubscript(final Script subscript) {
		if ( subscript == null ) {
			throw new IllegalArgumentException("Subscript argument is null");
		}
		this.subscript = subscript;
		return this;
	}
	
	public Script getSuperscript() {
		return superscript;
	}
	
	public Script setSuperscript(final String superscript) {
		return setSuperscript(new Script(superscript));
	}
	
	public synchronized Script setSuperscript(final Script superscript) {
		if ( superscript == null ) {
			throw new IllegalArgumentException("Superscript argument is null");
		}
		this.superscript = superscript;
		return this;
	}
	
	public Script getAppended() {
		return appended;
	}
	
	public Script append(final String appended) {
		return append(new Script(appended));
	}
	
	/**
	 * When an appended part already exists, the new one is passed down the chain to its end, so
	 * a.append(b).append(c) yields a, then b, then c.
	 */
	public synchronized Script append(final Script appended) {
		if ( appended == null ) {
			throw new IllegalArgumentException("Appended argument is null");
		}
		if ( this.appended != null ) {
			this.appended.append(appended);
		}
		else {
			this.appended = appended;
		}
		return this;
	}
	
	/**
	 * Empty only when the base string and every child, recursively, are empty; a Script whose
	 * children hold only empty strings counts as empty.
	 */
	public boolean isEmpty() {
		return  string.isEmpty()
				&& (subscript == null || subscript.isEmpty())
				&& (superscript == null || superscript.isEmpty())
				&& (appended == null || appended.isEmpty());
	}
	
	/**
	 * Width is base width plus the larger of subscript and superscript widths at the reduced font,
	 * plus the appended width; e.g. base 20, sub 6, sup 9 and appended 15 give 44. The font is
	 * reset to Segoe UI at the original size before the appended part is measured.
	 */
	public double getWidth(GraphicalDelegate gd) {
		final double currentSize = gd.getFont().getSize();
		double width = getStringDimensions(string, gd.getFont()).getWidth();
		double offset = 0.0d;
		if ( subscript != null ) {
			gd.setFont(Font.font("Segoe UI", currentSize * FONT_REDUCTION_RATIO));
			offset = subscript.getWidth(gd);
			gd.setFont(Font.font("Segoe UI", currentSize));
		}
		if ( superscript != null ) {
			gd.setFont(Font.font("Segoe UI", currentSize * FONT_REDUCTION_RATIO));
			offset = Math.max(offset, superscript.getWidth(gd));
			gd.setFont(Font.font("Segoe UI", currentSize));
		}
		width += offset;
		if ( appended != null ) {
			width += appended.getWidth(gd);
		}
		return width;
	}
	
	/**
	 * Same layout rule as the GraphicalDelegate version, but the reduced font is derived from the
	 * current AWT font, so its family is kept.
	 */
	public double getWidth(Graphics2D g2d) {
		final double currentSize = g2d.getFont().getSize();
		double width = getStringDimensions(	string,
											g2d.getFont(),
											g2d.getFontRenderContext()).getWidth();
		double offset = 0.0d;
		if ( subscript != null ) {
			g2d.setFont(g2d.getFont().deriveFont((float) (currentSize * FONT_REDUCTION_RATIO)));
			offset = subscript.getWidth(g2d);
			g2d.setFont(g2d.getFont().deriveFont((float) currentSize));
		}
		if ( superscript != null ) {
			g2d.setFont(g2d.getFont().deriveFont((float) (currentSize * FONT_REDUCTION_RATIO)));
			offset = Math.max(offset, superscript.getWidth(g2d));
			g2d.setFont(g2d.getFont().deriveFont((float) currentSize));
		}
		width += offset;
		if ( appended != null ) {
			width += appended.getWidth(g2d);
		}
		return width;
	}
	
	/**
	 * Height is measured on the flattened toString text in the current font, so the reduced sizes
	 * and vertical offsets of sub- and superscripts play no part.
	 */
	public double getHeight(GraphicalDelegate gd) {
		Text text = new Text(toString());
		text.setFont(gd.getFont());
		return text.getBoundsInLocal().getHeight();
	}
	
	/**
	 * Builds a JavaFX font from the AWT font's name and fractional size so that a JavaFX Text node
	 * can measure it.
	 */
	public double getHeight(Graphics2D g2d) {
		Text text = new Text(toString());
		text.setFont(new Font(g2d.getFont().getFontName(), (double) g2d.getFont().getSize2D()));
		return text.getBoundsInLocal().getHeight();
	}
	
	public Dimension2D getDimensions(GraphicalDelegate gd) {
		return new Dimension2D(getWidth(gd), getHeight(gd));
	}
	
	public Dimension2D getDimensions(Graphics2D g2d) {
		return new Dimension2D(getWidth(g2d), getHeight(g2d));
	}
	
	public Script cloneScript() {
		return new Script(this);
	}
	
	public void paint(final GraphicalDelegate gd, final double x, final double y) {
		paint(gd, x, y, 0.0d);
	}
	
	public void paint(final Graphics2D g2d, final double x, final double y) {
		paint(g2d, x, y, 0.0d);
	}
	
	public void paint(	final GraphicalDelegate gd,
						double x, final double y,
						final double maxWidth) {
		// A maxWidth of 0 means no limit; otherwise a script wider than maxWidth gets xFactor =
		// width / maxWidth, e.g. 150 wide with a limit of 100 gives 1.5.
		Dimension2D scriptDimensions = maxWidth == 0.0d ? null : getDimensions(gd);
		final double xFactor = scriptDimensions == null || scriptDimensions.getWidth() <= maxWidth ?
				1.0d : scriptDimensions.getWidth() / maxWidth;
		// Scaling x by 1/xFactor compresses everything drawn; multiplying x by xFactor keeps the
		// starting point at the requested screen position.
		gd.scale(1.0d / xFactor, 1.0d);
		x *= xFactor;
		gd.fillText(string, x, y);
		final double currentSize = gd.getFont().getSize();
		// Children start at x plus this base width, measured in the already scaled coordinates.
		double width = getStringDimensions(string, gd.getFont()).getWidth() / 1.0d;
		double offset = 0.0d;
		if ( subscript != null ) {
			gd.setFont(Font.font("Segoe UI", currentSize * FONT_REDUCTION_RATIO));
			// Children are painted through the three-argument overload, so they get no width limit
			// and only the top-level call scales.
			subscript.paint(gd, x + width, y - gd.getFont().getSize() * SUBSCRIPT_Y_OFFSET_RATIO);
			offset = subscript.getWidth(gd) / 1.0d;
			gd.setFont(Font.font("Segoe UI", currentSize));
		}
		if ( superscript != null ) {
			gd.setFont(Font.font("Segoe UI", currentSize * FONT_REDUCTION_RATIO));
			superscript.paint(gd, x + width, y - gd.getFont().getSize() * SUPERSCRIPT_Y_OFFSET_RATIO);
			offset = Math.max(offset, superscript.getWidth(gd) / 1.0d);
			gd.setFont(Font.font("Segoe UI", currentSize));
		}
		// The appended part starts after the wider of subscript and superscript, matching the rule
		// in getWidth.
		if ( appended != null ) {
			appended.paint(gd, x + width + offset, y);
		}
		// Undoes the earlier scale; without it the caller's transform would stay compressed for
		// later drawing.
		gd.scale(xFactor, 1.0d);
	}
	
	public void paint(	final Graphics2D g2d,
						double x, final double y,
						final double maxWidth) {
		Dimension2D scriptDimensions = maxWidth == 0.0d ? null : getDimensions(g2d);
		final double xFactor = scriptDimensions == null || scriptDimensions.getWidth() <= maxWidth ?
				1.0d : scriptDimensions.getWidth() / maxWidth;
		g2d.scale(1.0d / xFactor, 1.0d);
		x *= xFactor;
		// An empty base string is skipped when drawing but still measured, which gives it zero
		// width.
		if ( string != null && !string.isEmpty() ) {
			g2d.drawString(string, (float) x, (float) y);
		}
		final double currentSize = g2d.getFont().getSize();
		double width = getStringDimensions(	string,
											g2d.getFont(),
											g2d.getFontRenderContext()).getWidth() / 1.0d;
		double offset = 0.0d;
		if ( subscript != null ) {
			g2d.setFont(g2d.getFont().deriveFont((float) (currentSize * FONT_REDUCTION_RATIO)));
			subscript.paint(g2d, x + width, y - g2d.getFont().getSize() * SUBSCRIPT_Y_OFFSET_RATIO);
			offset = subscript.getWidth(g2d) / 1.0d;
			g2d.setFont(g2d.getFont().deriveFont((float) currentSize));
		}
		if ( superscript != null ) {
			g2d.setFont(g2d.getFont().deriveFont((float) (currentSize * FONT_REDUCTION_RATIO)));
			superscript.paint(g2d, x + width, y - g2d.getFont().getSize() * SUPERSCRIPT_Y_OFFSET_RATIO);
			offset = Math.max(offset, superscript.getWidth(g2d) / 1.0d);
			g2d.setFont(g2d.getFont().deriveFont((float) currentSize));
		}
		if ( appended != null ) {
			appended.paint(g2d, x + width + offset, y);
		}
		g2d.scale(xFactor, 1.0d);
	}
	
	/**
	 * Joins base, subscript, superscript and appended text in that order with no markers, e.g. "H"
	 * with subscript "2" and appended "O" gives "H2O".
	 */
	@Override
	public String toString() {
		return string +
				(subscript != null ? subscript.toString() : "") +
				(superscript != null ? superscript.toString() : "") +
				(appended != null ? appended.toString() : "");
	}
	
	/**
	 * Measures through the local bounds of a new JavaFX Text node set to the given font.
	 */
	public static Dimension2D getStringDimensions(final String string, final Font font) {
		Text text = new Text(string);
		text.setFont(font);
		Bounds bounds = text.getBoundsInLocal();
		return new Dimension2D(bounds.getWidth(), bounds.getHeight());
	}
	
	public static evrilio.common.Dimension2D getStringDimensions(final String string, final java.awt.Font font, final FontRenderContext fontRenderContext) {
		return Tools.getStringBounds(string, font, fontRenderContext);
	}
}
