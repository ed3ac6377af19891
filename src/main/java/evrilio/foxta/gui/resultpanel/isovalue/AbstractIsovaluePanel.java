/*
 * Swing base panel that keeps one isovalue pack per key and draws a diagonal watermark when the
 * launcher's version type is evaluation or unknown. prepareIsovalues stores a placeholder
 * DefaultIsovaluePack built with the default range, then has the scheduler compile the real one,
 * which registerCalculatedIsovaluePack later puts in its place. showIsovalues switches the current
 * key and queues a priority recompile when needed, and showOptimizedIsovaluesAndWait polls until
 * that pack is optimized. The static convert methods map mesh coordinates to pixel positions
 * inside the margins. The mouse adapter keeps the cursor position for subclasses to paint.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractIsovaluePanel<P extends AbstractIsovaluePanel, K extends IsovalueKey> extends JPanel
{

	/**
	 * Pixel margins that the convert methods keep clear around the drawn mesh.
	 */
	protected static final double LEFT_MARGIN = 20, RIGHT_MARGIN = 160, TOP_MARGIN = 20, BOTTOM_MARGIN = 10;
	
	
	protected static final Color TRANSPARENT_WHITE = Tools.getAlphaizedColor(Color.WHITE);

	/**
	 * 23 translucent colors (alpha 200). They run from dark red through red, orange, yellow and
	 * green to blue.
	 */
	protected static final Color[] RAINBOW_COLORS = new Color[]
	{
		new Color(127,	0,		0,		200),
		new Color(159,	0,		0,		200),
		new Color(191,	0,		0,		200),
		new Color(223,	0,		0,		200),
		new Color(255,	0,		0,		200),
		new Color(255,	50,		0,		200),
		new Color(255,	100,	0,		200),
		new Color(255,	150,	0,		200),
		new Color(255,	200,	0,		200),
		new Color(255,	222,	0,		200),
		new Color(255,	255,	0,		200),
		new Color(204,	255,	0,		200),
		new Color(153,	255,	0,		200),
		new Color(102,	255,	0,		200),
		new Color(0,	255,	0,		200),
		new Color(0,	255,	102,	200),
		new Color(0,	255,	204,	200),
		new Color(0,	255,	255,	200),
		new Color(0,	204,	255,	200),
		new Color(0,	153,	255,	200),
		new Color(0,	102,	255,	200),
		new Color(0,	51,		255,	200),
		new Color(0,	0,		255,	200) };

	/**
	 * Steps in a 1-2-5 pattern for each power of ten, from 1 up to 1,000,000.
	 */
	protected static final int[] AXIS_STEPS = new int[]
	{ 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000 };

	/**
	 * -1 in both coordinates means the pointer is not over the panel. killMouse restores this
	 * state.
	 */
	protected int mouseX = -1, mouseY = -1;

	/**
	 * Every read and write locks the map itself, because scheduler callbacks and the UI thread
	 * both use it.
	 */
	protected final Map<K, IsovaluePack<K>> isovaluePacks;

	protected K currentKey;

	private final IsovalueScheduler<K> isovalueScheduler;

	protected AbstractIsovaluePanel()
	{
		this.mouseX=-1;
		this.isovaluePacks = new HashMap<>();
		this.currentKey = null;

		this.isovalueScheduler = new IsovalueScheduler<>(this);

		setBackground(Color.WHITE);		
				
				
		
		// One adapter serves as both mouse listener and motion listener. A drag is handled as a
		// move. Leaving the panel clears the stored position and repaints, so nothing stays drawn
		// at the old pointer spot.
		MouseAdapter mouseAdapter = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent event)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}

			public void mouseExited(MouseEvent event)
			{
				setCursor(Cursor.getDefaultCursor());
				killMouse();
				repaint();
			}

			public void mouseDragged(MouseEvent event)
			{
				mouseMoved(event);
			}

			public void mouseMoved(MouseEvent event)
			{
				mouseX = event.getX();
				mouseY = event.getY();

				repaint();
			}
		};
	
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		
	}
	
	@Override
	public void paint(Graphics g){
		super.paint(g);
		// The watermark is drawn after the normal paint in 30pt translucent black. The label key
		// depends on the version type, and a null version type gets the demo label.
		if(Launcher.getLastGoodVersionType()==VersionType.EVALUATION||Launcher.getLastGoodVersionType()==null){
			Graphics2D g2d = (Graphics2D) g;
			
			g2d.setColor(new Color(0,0,0,30));
			Font tempFont=g2d.getFont();
			g2d.setFont(tempFont.deriveFont(Font.PLAIN).deriveFont(30.0f));
			
			// Anchors lie on a 150-pixel grid. Each string is rotated -45 degrees around its
			// anchor, and the rotation is undone at once so the transform goes back to how it was.
			// Rows continue 150 pixels past the bottom because text from those anchors rises into
			// view. The font is restored afterwards and the color is left black.
			for(int y=30;y<this.getHeight()+150;y+=150){
				for(int x=10;x<this.getWidth();x+=150){
					g2d.rotate(-Math.PI/4, x, y);
					g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType()==VersionType.EVALUATION?"evaluation2":"demo"), x,y);
					g2d.rotate(Math.PI/4, x, y);
				}
			}
			g2d.setFont(tempFont);
			g2d.setColor(Color.BLACK);
		}
	}

	public abstract Formatter getFormatter(K key);
	
	public abstract Color[] getColors(K key);

	public abstract ColorRange getDefaultColorRange(K key);
	
	protected static Point2D convertPoint(Point2D point, double horizontalRatio, double verticalRatio, Rectangle componentBounds,
		double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates,
		double[] yRealCoordinates)
	{
		return new Point2D.Double(
			convertAbscissa(point.getX(), horizontalRatio, verticalRatio, componentBounds, meshTotalXLength, meshTotalYLength, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates),
			convertOrdinate(point.getY(), horizontalRatio, verticalRatio, componentBounds, meshTotalXLength, meshTotalYLength, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates));
	}

	/**
	 * When horizontalRatio < verticalRatio, the width is the limit: the abscissa is scaled from
	 * meshTotalXLength to the drawable width. With a width of 680 (500 drawable), a length of 10
	 * and an abscissa of 5, the result is 5/10*500+20 = 270. Otherwise it is scaled from
	 * meshTotalYLength to the drawable height and centred horizontally, using the span between the
	 * first and last real x coordinate.
	 */
	protected static double convertAbscissa(double abscissa, double horizontalRatio, double verticalRatio, Rectangle componentBounds,
		double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates,
		double[] yRealCoordinates)
	{
		double width = Math.abs(xRealCoordinates[0] - xRealCoordinates[xRealCoordinates.length - 1]);
		if (horizontalRatio < verticalRatio)
		{
			return abscissa / meshTotalXLength * (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN;
		}
		else
		{
			return abscissa / meshTotalYLength * (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN)
				+ LEFT_MARGIN
				+ (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - width) / 2;
		}
	}

	/**
	 * The axis is flipped: the distance is measured down from the last y coordinate, so larger
	 * ordinates land higher on screen. Both branches use the same scale factor as convertAbscissa.
	 * They also centre vertically, using the span between the first and last real y coordinate.
	 */
	protected static double convertOrdinate(double ordinate, double horizontalRatio, double verticalRatio, Rectangle componentBounds,
		double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates,
		double[] yRealCoordinates)
	{
		double height = Math.abs(yRealCoordinates[0] - yRealCoordinates[yRealCoordinates.length - 1]);
		if (horizontalRatio < verticalRatio)
		{
			return (yCoordinates[yCoordinates.length - 1] / meshTotalXLength - ordinate / meshTotalXLength)
				* (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + TOP_MARGIN
				+ (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - height) / 2;
		}
		else
		{
			return (yCoordinates[yCoordinates.length - 1] / meshTotalYLength - ordinate / meshTotalYLength)
				* (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + TOP_MARGIN
				+ (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - height) / 2;
		}
	}

	/**
	 * A missing key, null included, is logged as a warning and yields null.
	 */
	protected IsovaluePack<K> getIsovaluePack(K key)
	{
		synchronized(isovaluePacks)
		{
			if (!isovaluePacks.containsKey(key))
			{
				Common.getLogger().warn((key!=null ? key.getDebugName() : "null")+" doesn't exist");
			}
			return isovaluePacks.get(key);
		}
	}

	public K getCurrentKey()
	{
		return currentKey;
	}

	/**
	 * Expects a pack to be registered for currentKey, because getIsovaluePack returns null when
	 * none is.
	 */
	public ColorRange getCurrentColorRange()
	{
		return getIsovaluePack(currentKey).getColorRange();
	}

	public abstract P getClone(int x, int y);

	/**
	 * The image has the panel's current size. The mouse position is cleared first so no hover
	 * marks are captured. It stays cleared until the pointer moves again. The watermark is still
	 * drawn.
	 */
	public BufferedImage getOffscreenImage()
	{
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
		Graphics2D g2D = image.createGraphics();

		killMouse();
		paint(g2D);
		g2D.dispose();

		return image;
	}

	public void killMouse()
	{
		mouseX = mouseY = -1;
	}

	/**
	 * Replaces any placeholder stored under the same key.
	 */
	protected void registerCalculatedIsovaluePack(IsovaluePack<K> isovaluePack) {
		synchronized(isovaluePacks) {
			isovaluePacks.put(isovaluePack.getKey(), isovaluePack);
		}
	}
	
	protected void prepareIsovalues(K key, IsovalueResultContainer isovalueResultContainer)
	{
		prepareIsovalues(key, isovalueResultContainer, false);
	}
	
	/**
	 * The first key ever prepared becomes the current one. The placeholder is stored before the
	 * task is submitted, so lookups find a pack with the default range while compilation runs.
	 */
	protected void prepareIsovalues(K key, IsovalueResultContainer isovalueResultContainer, boolean showCartoucheMessage) {
		if (currentKey == null) {
			currentKey = key;
		}

		synchronized(isovaluePacks) {
			isovaluePacks.put(key, new DefaultIsovaluePack<>(key, isovalueResultContainer, getDefaultColorRange(key), getColors(key)));
		}
		isovalueScheduler.submitTask(key, isovalueResultContainer, showCartoucheMessage);
	}

	protected abstract IsovaluePackFactory<K> createIsovaluePackFactory(K key);
	
	protected abstract void prepareInstantaneousIsovalues(K key);
	
	/**
	 * Runs entirely under the map lock. If the pack matches the requested range and is already
	 * partially renderable, only the main frame repaints. If it matches but is not renderable yet,
	 * or if the range differs, a fresh placeholder with the requested range replaces it and a
	 * priority task is queued. A key with no pack goes to prepareInstantaneousIsovalues instead.
	 */
	public void showIsovalues(K key, ColorRange colorRange) {
		synchronized(isovaluePacks) {
			currentKey = key;
			IsovaluePack<K> isovaluePack = isovaluePacks.get(key);
			if (isovaluePack != null && isovaluePack.isConformWithColorRange(colorRange)) {
				if (isovaluePack.isPartiallyRenderable()) {
					MainFrame.getMainFrame().repaint();
				} else {
					isovaluePacks.put(key, new DefaultIsovaluePack<>(key, isovaluePack.getIsovalueResultContainer(), colorRange, getColors(key)));
					isovalueScheduler.submitPriorityTask(key, isovaluePack.getIsovalueResultContainer(), colorRange);
				}
			} else {
				if (isovaluePack == null) {
					prepareInstantaneousIsovalues(key);
				} else {
					isovaluePacks.put(key, new DefaultIsovaluePack<>(key, isovaluePack.getIsovalueResultContainer(), colorRange, getColors(key)));
					isovalueScheduler.submitPriorityTask(key, isovaluePack.getIsovalueResultContainer(), colorRange);
				}
			}
		}
	}

	/**
	 * Checks every 10 ms, under the lock, whether the pack now stored for the key is optimized. An
	 * interrupt ends the wait without error.
	 */
	public void showOptimizedIsovaluesAndWait(K key, ColorRange colorRange) {
		showIsovalues(key, colorRange);
		try {
			while(true) {
				synchronized(isovaluePacks) {
					if (isovaluePacks.get(key).isOptimizedForRendering()) {
						break;
					}
				}
				Thread.sleep(10);
			}
		} catch(InterruptedException e) {}
	}
	
	
	public void stopIsovalueScheduler() {
		isovalueScheduler.stop();
	}
}
