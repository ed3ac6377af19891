/*
 * Holds the state shared by print shots: the variant they were taken for, creation and
 * modification times, and an enabled flag. Subclasses supply the preview image. getThumbnail looks
 * up that image in ThumbnailManager, and on a miss it builds a blurred, scaled copy and stores it.
 * dispose removes that cache entry. Shots are ordered by creation time.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Date;

import evrilio.foxta.business.module.Variant;

public abstract class AbstractPrintShot<V extends Variant<V>> implements PrintShot<V>
{
	protected final V		variant;
	protected final Date	creationDate;
	protected Date			modificationDate;

	protected boolean		enabled;


	public AbstractPrintShot(V variant)
	{
		this.variant = variant;
		this.creationDate = new Date();
		// The modification time starts as a separate Date equal to the creation time, so
		// setModified can replace it while creationDate stays fixed.
		this.modificationDate = new Date(creationDate.getTime());

		enabled = true;
	}


	@Override
	public void dispose()
	{
		ThumbnailManager.removeThumbnail(getPreviewImage());
	}

	@Override
	public V getVariant()
	{
		return variant;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public Date getModificationDate()
	{
		return modificationDate;
	}

	protected void setModified()
	{
		modificationDate = new Date();
	}

	@Override
	public Date getCreationDate()
	{
		return creationDate;
	}

	@Override
	public BufferedImage getThumbnail()
	{
		// The preview image is the cache key, so the same image object finds the thumbnail built
		// earlier.
		DivisibleImage original = getPreviewImage();

		BufferedImage thumbnail = ThumbnailManager.getThumbnail(original);

		if (thumbnail == null)
		{
			thumbnail = getHighQualityThumbnail(original);
			ThumbnailManager.addThumbnail(original, thumbnail);
		}

		return thumbnail;
	}

	@Override
	public int compareTo(PrintShot<?> o)
	{
		// Orders shots oldest first; two shots created in the same millisecond compare as equal.
		return getCreationDate().compareTo(o.getCreationDate());
	}

	@Override
	public String toString()
	{
		// Shows the creation time as epoch milliseconds.
		return "" + creationDate.getTime();
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}


	public static BufferedImage getGrayscaleImage(BufferedImage image)
	{
		// The op creates the destination itself, so the result takes the gray color space.
		ColorConvertOp colorConverter = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		return colorConverter.filter(
			image, colorConverter.createCompatibleDestImage(image, null));
	}


	/**
	 * The process is 2-step:
	 * <ul>
	 * <li>Blur the image with a 9x9 convolution kernel to reduce aliasing.
	 * <li>Resize the result to thumbnail dimensions using calculated ratios.
	 * </ul>
	 * @param image the high resolution image.
	 * @return the thumbnail image.
	 */
	public static BufferedImage getHighQualityThumbnail(DivisibleImage image)
	{
		// 1- Smoothen the main image to diminish aliasing effects
		BufferedImage	thumbnail1;
		{
			// The weights form a pyramid from 1 at the edges to 5 at the centre and sum to 165
			// (32×1 + 24×2 + 16×3 + 8×4 + 5). Dividing each by 165 makes them total 1, which keeps
			// overall brightness.
			ConvolveOp	blur = new ConvolveOp(new Kernel(9, 9, new float[]
			{
				1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f,
				1/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 3/165f, 3/165f, 3/165f, 3/165f, 3/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 3/165f, 4/165f, 4/165f, 4/165f, 3/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 3/165f, 4/165f, 5/165f, 4/165f, 3/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 3/165f, 4/165f, 4/165f, 4/165f, 3/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 3/165f, 3/165f, 3/165f, 3/165f, 3/165f, 2/165f, 1/165f,
				1/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 2/165f, 1/165f,
				1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f, 1/165f,
			}));

			// The destination has the source's size. With ConvolveOp's default zero-fill edge, the
			// 4-pixel border the kernel cannot fully cover becomes zero, which is transparent in
			// premultiplied ABGR.
			thumbnail1 = blur.filter(
				image.getBufferedImage(), new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE));
		}

		// 2- Définir le factor de scaling
		BufferedImage	thumbnail2;
		{
			// Separate X and Y ratios stretch the image to the standard thumbnail size whatever
			// its aspect. For example, a 1000×500 image with a 200×150 standard size scales X by
			// 0.2 and Y by 0.3.
			double	scaleRateX = STANDARD_THUMBNAIL_DIMENSIONS.getWidth() / thumbnail1.getWidth();
			double	scaleRateY = STANDARD_THUMBNAIL_DIMENSIONS.getHeight() / thumbnail1.getHeight();

			AffineTransformOp	resizer = new AffineTransformOp(AffineTransform.getScaleInstance(scaleRateX, scaleRateY),
					AffineTransformOp.TYPE_BICUBIC);

			// Bicubic resampling writes into a destination that the op sizes from the scaled
			// bounds.
			thumbnail2 = resizer.filter(thumbnail1, resizer.createCompatibleDestImage(thumbnail1, null));
		}

		return thumbnail2;
	}
}
