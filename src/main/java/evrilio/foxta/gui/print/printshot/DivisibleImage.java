/*
 * Holds one BufferedImage plus an ascending list of cut positions along a single axis, so that an
 * image built from several pieces can be treated as one picture and later split back into those
 * pieces. The combining constructors first join the pieces with appendBufferedImages and compute
 * the seams with calculateDivisionsLocations, then pass both to the validating constructor. Every
 * Image, WritableRenderedImage and Transparency method forwards to the wrapped image, so drawing
 * into it or writing its tiles changes what getDividedBufferedImages later returns.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.TileObserver;
import java.awt.image.WritableRaster;
import java.awt.image.WritableRenderedImage;
import java.util.Vector;

public class DivisibleImage extends Image implements WritableRenderedImage, Transparency {
	
	
	
	/**
	 * The single backing image; all pixel reads and writes reach it.
	 */
	private final BufferedImage bufferedImage;
	private final Orientation orientation;
	/**
	 * Cut positions in pixels along the orientation axis, strictly increasing and each between 1
	 * and the axis length minus one; an empty array means the image is not divided.
	 */
	private final int[] divisionsLocations;
	
	
	
	/**
	 * Undivided wrapper; the orientation has no effect while there are no cuts.
	 */
	public DivisibleImage(BufferedImage bufferedImage) {
		this(bufferedImage, Orientation.HORIZONTALLY, new int[0]);
	}
	
	public DivisibleImage(BufferedImage[] bufferedImages, Orientation orientation) {
		// Both helpers throw on an empty array; with one image that image itself is kept and no
		// cuts are recorded.
		this(appendBufferedImages(bufferedImages, orientation), orientation, calculateDivisionsLocations(bufferedImages, orientation));
	}
	
	public DivisibleImage(BufferedImage bufferedImage, Orientation orientation, int[] divisionsLocations) {
		this.bufferedImage = bufferedImage;
		this.orientation = orientation;
		// Each cut must leave at least one pixel on both sides: for a 300-pixel-wide horizontal
		// image, 1 to 299 pass while 0 and 300 throw.
		for (int i=0; i<divisionsLocations.length; i++) {
			if (divisionsLocations[i]<1 || divisionsLocations[i]>=(orientation==Orientation.HORIZONTALLY ? bufferedImage.getWidth():bufferedImage.getHeight())) {
				throw new IllegalArgumentException("A division location is out of the image dimensions");
			}
		}
		// Strict increase guarantees every strip is at least one pixel long; {100, 100} or {250,
		// 100} throw.
		for (int i=1; i<divisionsLocations.length; i++) {
			if (divisionsLocations[i]<=divisionsLocations[i-1]) {
				throw new IllegalArgumentException("A division location is equal to or behind a previous one");
			}
		}
		this.divisionsLocations = divisionsLocations;
	}
	
	public DivisibleImage(Orientation orientation, BufferedImage... bufferedImages) {
		this(bufferedImages, orientation);
	}
	
	
	
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}
	
	/**
	 * Strip i runs from cut i-1 (or 0) to cut i (or the full length). With width 300 and cuts
	 * {100, 250}, horizontal division yields strips of widths 100, 150 and 50, each at full
	 * height. getSubimage shares the parent's raster, so the strips are views, not copies.
	 */
	public BufferedImage[] getDividedBufferedImages() {
		// With no cuts the backing image itself is returned rather than a subimage.
		if (divisionsLocations.length==0) return new BufferedImage[] {bufferedImage};
		BufferedImage[] subimages = new BufferedImage[divisionsLocations.length+1];
		for (int i=0; i<subimages.length; i++) {
			if (orientation==Orientation.HORIZONTALLY) {
				int currentBegin = (i==0 ? 0:divisionsLocations[i-1]);
				int currentEnd = (i==subimages.length-1 ? bufferedImage.getWidth():divisionsLocations[i]);
				subimages[i] = bufferedImage.getSubimage(currentBegin, 0, currentEnd-currentBegin, bufferedImage.getHeight());
			}else {
				int currentBegin = (i==0 ? 0:divisionsLocations[i-1]);
				int currentEnd = (i==subimages.length-1 ? bufferedImage.getHeight():divisionsLocations[i]);
				subimages[i] = bufferedImage.getSubimage(0, currentBegin, bufferedImage.getWidth(), currentEnd-currentBegin);
			}
		}
		return subimages;
	}
	
	/**
	 * getGraphics and every override that follows delegate unchanged to the backing image.
	 */
	@Override
	public Graphics getGraphics() {
		return bufferedImage.getGraphics();
	}
	
	@Override
	public int getHeight(ImageObserver observer) {
		return bufferedImage.getHeight(observer);
	}
	
	@Override
	public Object getProperty(String name, ImageObserver observer) {
		return bufferedImage.getProperty(name, observer);
	}
	
	@Override
	public ImageProducer getSource() {
		return bufferedImage.getSource();
	}
	
	@Override
	public int getWidth(ImageObserver observer) {
		return bufferedImage.getWidth(observer);
	}
	
	@Override
	public void addTileObserver(TileObserver to) {
		bufferedImage.addTileObserver(to);
	}
	
	@Override
	public WritableRaster getWritableTile(int tileX, int tileY) {
		return bufferedImage.getWritableTile(tileX, tileY);
	}
	
	@Override
	public Point[] getWritableTileIndices() {
		return bufferedImage.getWritableTileIndices();
	}
	
	@Override
	public boolean hasTileWriters() {
		return bufferedImage.hasTileWriters();
	}
	
	@Override
	public boolean isTileWritable(int tileX, int tileY) {
		return bufferedImage.isTileWritable(tileX, tileY);
	}
	
	@Override
	public void releaseWritableTile(int tileX, int tileY) {
		bufferedImage.releaseWritableTile(tileX, tileY);
	}
	
	@Override
	public void removeTileObserver(TileObserver to) {
		bufferedImage.removeTileObserver(to);
	}
	
	@Override
	public void setData(Raster r) {
		bufferedImage.setData(r);
	}
	
	@Override
	public WritableRaster copyData(WritableRaster raster) {
		return bufferedImage.copyData(raster);
	}
	
	@Override
	public ColorModel getColorModel() {
		return bufferedImage.getColorModel();
	}
	
	@Override
	public Raster getData() {
		return bufferedImage.getData();
	}
	
	@Override
	public Raster getData(Rectangle rect) {
		return bufferedImage.getData(rect);
	}
	
	@Override
	public int getHeight() {
		return bufferedImage.getHeight();
	}
	
	@Override
	public int getMinTileX() {
		return bufferedImage.getMinTileX();
	}
	
	@Override
	public int getMinTileY() {
		return bufferedImage.getMinTileY();
	}
	
	@Override
	public int getMinX() {
		return bufferedImage.getMinX();
	}
	
	@Override
	public int getMinY() {
		return bufferedImage.getMinY();
	}
	
	@Override
	public int getNumXTiles() {
		return bufferedImage.getNumXTiles();
	}
	
	@Override
	public int getNumYTiles() {
		return bufferedImage.getNumYTiles();
	}
	
	@Override
	public Object getProperty(String name) {
		return bufferedImage.getProperty(name);
	}
	
	@Override
	public String[] getPropertyNames() {
		return bufferedImage.getPropertyNames();
	}
	
	@Override
	public SampleModel getSampleModel() {
		return bufferedImage.getSampleModel();
	}
	
	@Override
	public Vector<RenderedImage> getSources() {
		return bufferedImage.getSources();
	}
	
	@Override
	public Raster getTile(int tileX, int tileY) {
		return bufferedImage.getTile(tileX, tileY);
	}
	
	@Override
	public int getTileGridXOffset() {
		return bufferedImage.getTileGridXOffset();
	}
	
	@Override
	public int getTileGridYOffset() {
		return bufferedImage.getTileGridYOffset();
	}
	
	@Override
	public int getTileHeight() {
		return bufferedImage.getTileHeight();
	}
	
	@Override
	public int getTileWidth() {
		return bufferedImage.getTileWidth();
	}
	
	@Override
	public int getWidth() {
		return bufferedImage.getWidth();
	}
	
	@Override
	public int getTransparency() {
		return bufferedImage.getTransparency();
	}
	
	
	
	/**
	 * Joins the images along the orientation axis; the other dimension is the largest among them,
	 * and a shorter piece leaves the rest of its band with the zero pixels of the new image.
	 * Example: horizontally, 100x40 and 200x60 give a 300x60 image with the second piece drawn at
	 * x=100.
	 */
	private static BufferedImage appendBufferedImages(BufferedImage[] bufferedImages, Orientation orientation) {
		if (bufferedImages.length==0) throw new IllegalArgumentException("No image to combine");
		// A single image is returned as is, not copied.
		if (bufferedImages.length==1) return bufferedImages[0];
		// The result takes the shared type, so mixed types are rejected instead of converted.
		int imageType = bufferedImages[0].getType();
		for (int i=1; i<bufferedImages.length; ++i) {
			if (bufferedImages[i].getType()!=imageType) throw new IllegalArgumentException("All images to combine are not of the same type");
		}
		int maxSize = 0;
		for (BufferedImage bufferedImage : bufferedImages) {
			int size = (orientation==Orientation.HORIZONTALLY ? bufferedImage.getHeight():bufferedImage.getWidth());
			if (size>maxSize) maxSize = size;
		}
		int cumulativeSize = 0;
		for (BufferedImage bufferedImage : bufferedImages) {
			cumulativeSize += (orientation==Orientation.HORIZONTALLY ? bufferedImage.getWidth():bufferedImage.getHeight());
		}
		BufferedImage newBufferedImage;
		if (orientation==Orientation.HORIZONTALLY) {
			newBufferedImage = new BufferedImage(cumulativeSize, maxSize, imageType);
		}else {
			newBufferedImage = new BufferedImage(maxSize, cumulativeSize, imageType);
		}
		Graphics2D g2d = newBufferedImage.createGraphics();
		int currentLocation = 0;
		for (BufferedImage bufferedImage : bufferedImages) {
			if (orientation==Orientation.HORIZONTALLY) {
				g2d.drawImage(bufferedImage, currentLocation, 0, null);
			}else {
				g2d.drawImage(bufferedImage, 0, currentLocation, null);
			}
			// Advancing by each piece's own length keeps pieces adjacent with no gap or overlap.
			currentLocation += (orientation==Orientation.HORIZONTALLY ? bufferedImage.getWidth():bufferedImage.getHeight());
		}
		g2d.dispose();
		return newBufferedImage;
	}
	
	/**
	 * Records where each piece after the first begins, using the same running sum as
	 * appendBufferedImages so that the cuts line up with the seams: widths 100, 200 and 50 give
	 * {100, 300}.
	 */
	private static int[] calculateDivisionsLocations(BufferedImage[] bufferedImages, Orientation orientation) {
		if (bufferedImages.length==0) throw new IllegalArgumentException("No image to combine");
		if (bufferedImages.length==1) return new int[0];
		int[] divisionsLocations = new int[bufferedImages.length-1];
		int currentLocation = 0;
		for (int i=0; i<bufferedImages.length; i++) {
			if (i>0) divisionsLocations[i-1] = currentLocation;
			currentLocation += (orientation==Orientation.HORIZONTALLY ? bufferedImages[i].getWidth():bufferedImages[i].getHeight());
		}
		return divisionsLocations;
	}
	
	
	
}
