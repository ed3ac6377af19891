/*
 * Holds a required list of zone values with a selection index, and provides two static helpers
 * used when painting zones. getCompiledZoneValuesFor2D inserts zone values one by one along X,
 * each later zone removing or cutting back the earlier ones it overlaps. Hatching is a Paint
 * backed by one image shared by all its instances. That image is redrawn with diagonal dark gray
 * lines on the panel background whenever an instance is created for a different component size,
 * and its contexts cut rasters directly out of it.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GraphicalPanel;

public abstract class AbstractPaintZone extends AbstractFoxtaObject implements PaintZone {

  protected static final int ALPHA_INTENSITY = 70;
  protected final List2<ZoneValue> _zones;
  private int _selected;

  protected AbstractPaintZone(String nom, List2<ZoneValue> zones) {
    super(nom);
    if (zones == null) {
      // A null list is refused at construction, so _zones is never null afterwards.
      throw new IllegalArgumentException(Resource.getLabel("arguments_foireux") + " !");
    }
    _zones = zones;
    _selected = -1;
  }

  @Override
  public int getSelectedIndex() {
    if ((_selected == -1) || _zones.isEmpty()) {
      return -1;
    }
    // Same clamping as in load groups, e.g. a selection of 4 with 2 zones gives 1.
    return Math.min(_selected, _zones.size() - 1);
  }

  @Override
  public void setSelectedIndex(int selected) {
    _selected = selected;
  }

  @Override
  public ZoneValue getZone(int index) {
    return _zones.get(index);
  }

  @Override
  public ZoneValue[] getZones() {
    return _zones.toArray(new ZoneValue[_zones.size()]);
  }

  @Override
  public int size() {
    return _zones.size();
  }

  @Override
  public boolean isEmpty() {
    return _zones.isEmpty();
  }

  ///////////////////////////////////////////////
  @Override
  public LabelModel getNameProvider(PaintInfo paintInfo) {
    return new SimpleNameProvider();
  }

  ///////////////////////////////////////////////
  /**
   * Compiles raw zone values into zone values that are intersection-free along the X axis.
   * Each zone is inserted in turn: zones lying entirely inside it are removed and zones
   * partially covered by it are cut back (or split in two).
   *
   * @param rawValeurZones the zone values to compile, in insertion order
   * @return the compiled zone values, or a single default zone if no raw zone is given
   */
  public static ZoneValue[] getCompiledZoneValuesFor2D(ZoneValue[] rawValeurZones) {
    if (rawValeurZones.length == 0) {
      // With no input, a single DefaultZoneValue is returned instead of an empty array.
      return new ZoneValue[] {new DefaultZoneValue(0, 1, 0, 1)};
    }
    List2<ZoneValue> compiledZoneValues = new SmartList<ZoneValue>();
    // The first raw zone is placed unchanged; each later zone is inserted against what has been
    // compiled so far.
    compiledZoneValues.add(rawValeurZones[0]);
    // Here a simple loop compares zone boundaries and increases/adjust/modifies the existing
    // zones depending of the localisation of the currently tested one.
    for (int i = 1; i < rawValeurZones.length; i++) {
      ZoneValue currentZoneValue = rawValeurZones[i];
      // Scans backwards for the last compiled zone whose min X is strictly below the new min X;
      // the index after it is where the new zone starts, e.g. mins 0, 4, 8 with a new min of 5
      // give startIndex 2.
      int startIndex = compiledZoneValues.size() - 1;
      while (startIndex >= 0) {
        if (currentZoneValue.getMinX() > compiledZoneValues.get(startIndex).getMinX()) {
          break;
        }
        startIndex--;
      }
      startIndex++;
      // Scans forward for the first zone whose max X is strictly above the new max X; after the
      // decrement, endIndex is the last zone ending at or before the new end, or -1 if there is
      // none.
      int endIndex = 0;
      while (endIndex < compiledZoneValues.size()) {
        if (currentZoneValue.getMaxX() < compiledZoneValues.get(endIndex).getMaxX()) {
          break;
        }
        endIndex++;
      }
      // Si on est passé tout au bout, on est au delà du point d'insertion et on revient au dernier : fréquent
      endIndex--;

      // Les zones effacées sont celle(s) entièrement à l'intérieur de la zone insérée.
      if (startIndex <= endIndex) {
        for (int j = endIndex; j >= startIndex; j--) {
          compiledZoneValues.remove(j);
        }
        // After the zones from startIndex to endIndex are removed, endIndex becomes startIndex -
        // 1, so endIndex + 1 now names the zone just after the insertion point.
        endIndex -= (endIndex - startIndex) + 1;
      }
      // The previous zone overlaps when it ends after the new start; the next zone overlaps when
      // it starts before the new end.
      boolean needReducePrevious = (startIndex > 0) && (compiledZoneValues.get(startIndex - 1).getMaxX() > currentZoneValue.getMinX());
      boolean needReduceNext = (endIndex < compiledZoneValues.size() - 1) && (compiledZoneValues.get(endIndex + 1).getMinX() < currentZoneValue.getMaxX());
      // When both neighbours are the same zone, the new zone lies inside it and splits it; e.g. an
      // old zone 0..10 with a new zone 3..5 gives 0..3, 3..5 and 5..10, and both outer pieces copy
      // the old zone's values.
      if (needReducePrevious && needReduceNext && ((startIndex - 1) == (endIndex + 1))) {
        ZoneValue oldZoneValue = compiledZoneValues.get(startIndex - 1);
        ZoneValue new1ZoneValue = new DefaultZoneValue(oldZoneValue.getMinX(), currentZoneValue.getMinX(), 0.0, 1.0);
        new1ZoneValue.copyValuesFrom(oldZoneValue);
        compiledZoneValues.set(startIndex - 1, new1ZoneValue);
        compiledZoneValues.add(startIndex, currentZoneValue);
        ZoneValue new2ZoneValue = new DefaultZoneValue(currentZoneValue.getMaxX(), oldZoneValue.getMaxX(), 0.0, 1.0);
        new2ZoneValue.copyValuesFrom(oldZoneValue);
        compiledZoneValues.add(startIndex + 1, new2ZoneValue);
      } else {
        if (needReducePrevious) {
          ZoneValue oldZoneValue = compiledZoneValues.get(startIndex - 1);
          // The earlier zone is replaced by a new, shortened copy rather than changed, so the zone
          // objects passed in keep their bounds.
          ZoneValue newZoneValue = new DefaultZoneValue(oldZoneValue.getMinX(), currentZoneValue.getMinX(), 0.0, 1.0);
          newZoneValue.copyValuesFrom(oldZoneValue);
          compiledZoneValues.set(startIndex - 1, newZoneValue);
        }
        if (needReduceNext) {
          ZoneValue oldZoneValue = compiledZoneValues.get(endIndex + 1);
          ZoneValue newZoneValue = new DefaultZoneValue(currentZoneValue.getMaxX(), oldZoneValue.getMaxX(), 0.0, 1.0);
          newZoneValue.copyValuesFrom(oldZoneValue);
          compiledZoneValues.set(endIndex + 1, newZoneValue);
        }
        // The new zone itself is inserted unchanged at startIndex, between its trimmed neighbours.
        compiledZoneValues.add(startIndex, currentZoneValue);
      }
    }
    return compiledZoneValues.toArray(new ZoneValue[compiledZoneValues.size()]);
  }

  ///////////////////////////////////////////////
  public static class Hatching implements Paint {

    /**
     * Shared by every Hatching and every context; it is replaced by assigning a fully drawn image,
     * never drawn into while in use.
     */
    private static BufferedImage baseImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private static final double ROOT_OF_TWO = Math.pow(2, 0.5);
    private static final double TWO_DIVIDED_BY_ROOT_OF_TWO = 2.0 / ROOT_OF_TWO;

    public Hatching(Dimension componentDimensions) {
      // Redraws only when the size differs, so instances for the same size reuse the image; a zero
      // width or height never matches the image's minimum of 1, so such a size redraws every time.
      if ((baseImage.getWidth() != componentDimensions.width)
          || (baseImage.getHeight() != componentDimensions.height)) {
        updateBaseImage(componentDimensions);
      }
    }

    private static synchronized void updateBaseImage(Dimension componentDimensions) {
      // Sizes are raised to at least 1 because BufferedImage rejects zero dimensions.
      BufferedImage tempImage = new BufferedImage(Math.max(componentDimensions.width, 1),
          Math.max(componentDimensions.height, 1),
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = tempImage.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

      g2d.setColor(GraphicalPanel.BACKGROUND_COLOR);
      g2d.fillRect(0, 0,
          componentDimensions.width, componentDimensions.height);

      g2d.setColor(Color.DARK_GRAY);
      // Enough lines to cover the diagonal span: the longer side times root two over 10, plus one;
      // e.g. 100 by 50 gives 14 + 1 = 15 lines.
      int linesCount = (int) (Math.max(componentDimensions.width, componentDimensions.height)
          * ROOT_OF_TWO / 10) + 1;
      for (int i = 0; i < linesCount; i++) {
        double coord = i * 10.0 * TWO_DIVIDED_BY_ROOT_OF_TWO;
        g2d.draw(new Line2D.Double(coord,
            0,
            0,
            coord));
      }
      g2d.dispose();
      baseImage = tempImage;
    }

    ///////////////////////////////////////////////
    @Override
    public PaintContext createContext(ColorModel cm,
        Rectangle deviceBounds,
        Rectangle2D userBounds,
        AffineTransform xform,
        RenderingHints hints) {
      // The bounds and transform are ignored; rasters come from the shared image at device
      // coordinates, so the pattern stays fixed to the component.
      return new HatchingContext();
    }

    @Override
    public int getTransparency() {
      return OPAQUE;
    }

    ///////////////////////////////////////////////
    private class HatchingContext implements PaintContext {

      @Override
      public void dispose() {
      }

      @Override
      public ColorModel getColorModel() {
        // Default RGB color model
        return ColorModel.getRGBdefault();
      }

      @Override
      public Raster getRaster(int x,
          int y,
          int w,
          int h) {
        try {
          // The raster is taken from the image that is current at the moment of the call, at the
          // requested device position.
          return baseImage.getSubimage(x, y, w, h).getRaster();
        } catch (RasterFormatException e) {
          // When the requested area lies outside the image, the top-left area of the same size is
          // tried, then a blank raster of the requested size in the image's layout.
          try {
            return baseImage.getSubimage(0, 0, w, h).getRaster();
          } catch (RasterFormatException ex) {
            // The new raster's samples are all zero, which the default ARGB color model reads as
            // fully transparent.
            return Raster.createWritableRaster(baseImage.getSampleModel().createCompatibleSampleModel(w, h), new Point());
          }
        }
      }
    }
  }
}
