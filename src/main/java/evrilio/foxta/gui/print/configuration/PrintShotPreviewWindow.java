/*
 * Shows a fixed 400x400, always-on-top window, centred on a screen point, that previews a
 * DivisibleImage at full size with a thumbnail in the bottom-right corner. The caller pans the
 * view through setOffset, which stores the offset and repaints. Painting turns the offset into the
 * image's upper-left position, scaled by moveFactor and clamped so a large image leaves no gap. It
 * then outlines the visible part in red on the thumbnail.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import evrilio.common.LoggedWindow;
import evrilio.foxta.business.foxtaobject.PaintZone;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.printshot.AbstractPrintShot;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class PrintShotPreviewWindow extends LoggedWindow {
	
	private final DivisibleImage image;

	/**
	 * Computed once in the constructor and never recomputed on repaint, while the main view
	 * rereads the image's buffered image on each paint.
	 */
	private final BufferedImage thumbnail;
	
	/**
	 * The upper-left corner, relative to the window centre, that centres the image: minus half its
	 * width and minus half its height.
	 */
	private final Point initialCenterPoint;
	private Point offset;
	
	private static final Dimension WINDOW_DIMENSIONS = new Dimension(400, 400);
	
	private final int moveFactor;
	
	public PrintShotPreviewWindow(final DivisibleImage image, final Point centerLocationOnScreen) {
		super();
		this.image = image;
		thumbnail = AbstractPrintShot.getHighQualityThumbnail(image);
		initialCenterPoint = new Point(-image.getWidth()/2, -image.getHeight()/2);
		offset = new Point();
		// Scales each offset unit to pixels so the whole image can be reached. For example, a
		// 1000x600 image gives ceil(1000/400.0) = 3.
		moveFactor = (int) Math.ceil(Math.max(image.getWidth(), image.getHeight()) / 400.0);
		JComponent mainComponent = new JComponent() {
			
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				
				BufferedImage image = PrintShotPreviewWindow.this.image.getBufferedImage();
				
				// Clamp the image position so it never leaves empty space when larger than the window
				Point upperLeftImagePoint = new Point(-offset.x*moveFactor+initialCenterPoint.x+WINDOW_DIMENSIONS.width/2, -offset.y*moveFactor+initialCenterPoint.y+WINDOW_DIMENSIONS.height/2);
				// The 2-pixel margin leaves room for the one-pixel border on each side. Example
				// with a 1000-wide image: offset.x 0 gives x = -500+200 = -300; offset.x -150
				// gives 150, clamped to 0; offset.x 150 gives -750, clamped to 400-1000-2 = -602.
				// A smaller side stays centred and ignores the offset.
				if (image.getWidth() >= WINDOW_DIMENSIONS.width-2) {
					if (upperLeftImagePoint.x > 0)
						upperLeftImagePoint.x = 0;
					else if (upperLeftImagePoint.x + image.getWidth() < WINDOW_DIMENSIONS.width-2)
						upperLeftImagePoint.x = WINDOW_DIMENSIONS.width - image.getWidth() - 2;
				} else
					upperLeftImagePoint.x = initialCenterPoint.x + WINDOW_DIMENSIONS.width/2;
				if (image.getHeight() >= WINDOW_DIMENSIONS.height-2) {
					if (upperLeftImagePoint.y > 0)
						upperLeftImagePoint.y = 0;
					else if (upperLeftImagePoint.y + image.getHeight() < WINDOW_DIMENSIONS.height-2)
						upperLeftImagePoint.y = WINDOW_DIMENSIONS.height - image.getHeight() - 2;
				} else
					upperLeftImagePoint.y = initialCenterPoint.y + WINDOW_DIMENSIONS.height/2;
				
				// If either side is smaller than the inner area, the whole window is hatched
				// first, so the uncovered space shows the pattern behind the image.
				if (image.getWidth() < WINDOW_DIMENSIONS.width-2 || image.getHeight() < WINDOW_DIMENSIONS.height-2) {
					g2d.setPaint(new PaintZone.Hatching(WINDOW_DIMENSIONS));
					g2d.fillRect(0, 0, WINDOW_DIMENSIONS.width, WINDOW_DIMENSIONS.height);
				}
				
				// The +1 shift puts the image inside the one-pixel border drawn below.
				g2d.drawImage(image, AffineTransform.getTranslateInstance(upperLeftImagePoint.x+1, upperLeftImagePoint.y+1), this);
				// Drawn after the main image so the thumbnail stays on top of it.
				g2d.drawImage(thumbnail, AffineTransform.getTranslateInstance(WINDOW_DIMENSIONS.width-PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width-1, WINDOW_DIMENSIONS.width-PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width-1), this);
				
				g2d.setColor(GUIConstants.VERT_FOXTA);
				g2d.drawRect(0, 0, WINDOW_DIMENSIONS.width-1, WINDOW_DIMENSIONS.height-1);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(WINDOW_DIMENSIONS.width-PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width-1, WINDOW_DIMENSIONS.height-PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height-1, PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width, PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height);
				
				// Mark the visible part of the image on the thumbnail
				if (image.getWidth() >= WINDOW_DIMENSIONS.width-2 || image.getHeight() >= WINDOW_DIMENSIONS.height-2) {
					// Converts the visible window into fractions of the image in [0,1], then maps
					// them onto the thumbnail. Example: upper-left x -300 in a 1000-wide image
					// gives minX 0.3 and maxX 0.3+400/1000 = 0.7. The outline is drawn only when a
					// side overflows, since otherwise the whole image is visible.
					double minX = -(double)upperLeftImagePoint.x/image.getWidth();
					minX = Math.max(minX, 0.0);
					double maxX = minX + (double)WINDOW_DIMENSIONS.width/image.getWidth();
					maxX = Math.min(maxX, 1.0);
					double minY = -(double)upperLeftImagePoint.y/image.getHeight();
					minY = Math.max(minY, 0.0);
					double maxY = minY + (double)WINDOW_DIMENSIONS.height/image.getHeight();
					maxY = Math.min(maxY, 1.0);
					// Each fraction f becomes the window edge minus (1-f) times the thumbnail
					// size, so f = 1 lands on the window's right or bottom edge, where the
					// thumbnail is anchored.
					minX = WINDOW_DIMENSIONS.width - (1.0-minX)*PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width;
					maxX = WINDOW_DIMENSIONS.width - (1.0-maxX)*PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width;
					minY = WINDOW_DIMENSIONS.height - (1.0-minY)*PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height;
					maxY = WINDOW_DIMENSIONS.height - (1.0-maxY)*PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height;
					g2d.setColor(Color.RED);
					g2d.drawRect((int)minX, (int)minY, (int)maxX-(int)minX-2, (int)maxY-(int)minY-2);
				}
				
			}
			
		};
		setContentPane(mainComponent);
		setSize(WINDOW_DIMENSIONS);
		setLocation(centerLocationOnScreen.x - WINDOW_DIMENSIONS.width/2, centerLocationOnScreen.y - WINDOW_DIMENSIONS.height/2);
		setAlwaysOnTop(true);
		setVisible(true);
	}
	
	/**
	 * Keeps the given Point by reference rather than copying it, so later changes by the caller
	 * show on the next paint. It must be non-null, because painting dereferences it.
	 */
	public void setOffset(final Point offset) {
		this.offset = offset;
		repaint();
	}
	
}
