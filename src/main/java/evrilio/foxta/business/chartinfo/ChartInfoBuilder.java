/*
 * Builds a ChartInfo by changing one private ChartInfoImpl through chained setters, then handing
 * that same object out from build. Ranges, layout, key row and column counts and per-series point
 * selectors are all optional. Each one left unset keeps the default given in the implementation's
 * fields. Selectors are held in an array, and a series index past its end falls back to the last
 * entry.
 */
package evrilio.foxta.business.chartinfo;

import java.awt.geom.Point2D;

import org.jfree.data.Range;

import evrilio.common.Selector;

public class ChartInfoBuilder
{
  /**
   * Every setter writes to this object and build returns it as is. Setters called after build
   * therefore still change the returned ChartInfo, and repeated builds return the same object.
   */
  private final ChartInfoImpl chartInfo = new ChartInfoImpl ();

  private ChartInfoBuilder ()
  {
  }

  public ChartInfoBuilder setXRange (Range xRange)
  {
    this.chartInfo.setXRange (xRange);
    return this;
  }

  public ChartInfoBuilder setXRange (double xMin, double xMax)
  {
    return setXRange (new Range (xMin, xMax));
  }

  public ChartInfoBuilder setYRange (Range yRange)
  {
    this.chartInfo.setYRange (yRange);
    return this;
  }

  public ChartInfoBuilder setYRange (double yMin, double yMax)
  {
    return setYRange (new Range (yMin, yMax));
  }

  public ChartInfoBuilder setRanges (RangeProvider rangeProvider)
  {
    // Both ranges are read once, here, so later changes in the provider are not seen.
    chartInfo.setXRange (rangeProvider.getXRange ());
    chartInfo.setYRange (rangeProvider.getYRange ());
    return this;
  }

  public ChartInfoBuilder setKeyRowCountForLayout (int keyRowCountForLayout)
  {
    chartInfo.setKeyRowCountForLayout (keyRowCountForLayout);
    // Setting a row count forces the column count to 1, so to set both, call
    // setKeyColumnCountForLayout afterwards: setKeyColumnCountForLayout(3) then
    // setKeyRowCountForLayout(2) leaves 2 rows and 1 column.
    chartInfo.setKeyColumnCountForLayout (1);
    return this;
  }
  public ChartInfoBuilder setKeyColumnCountForLayout (int keyColumnCountForLayout)
  {
    chartInfo.setKeyColumnCountForLayout (keyColumnCountForLayout);
    return this;
  }
  public ChartInfoBuilder setChartLayout (ChartLayout chartLayout)
  {
    chartInfo.setChartLayout (chartLayout);
    return this;
  }
  
  @SuppressWarnings ("unchecked")
  public ChartInfoBuilder setPointSelector (Selector <? super Point2D> pointSelector)
  {
    // This builds a raw one-element array, hence the unchecked warning, and the fallback in
    // getPointSelector then applies this selector to every series.
    this.chartInfo.setPointSelectors (new Selector [] {pointSelector});
    return this;
  }

  @SuppressWarnings ({"unchecked", "varargs"})
  public ChartInfoBuilder setPointSelectors (Selector <? super Point2D>... pointSelectors)
  {
    // The varargs array itself is stored, so later writes into an array passed by the caller show
    // up here.
    this.chartInfo.setPointSelectors (pointSelectors);
    return this;
  }

  public ChartInfo build ()
  {
    return this.chartInfo;
  }

  public static ChartInfoBuilder instance ()
  {
    return new ChartInfoBuilder ();
  }

  private static class ChartInfoImpl implements ChartInfo
  {
    /**
     * Both ranges stay null until set through the builder, so callers of getXRange and getYRange
     * must handle null.
     */
    private Range xRange = null;
    private Range yRange = null;
    /**
     * The array is empty until a selector is set, and getPointSelector needs at least one: on an
     * empty array its fallback reads index -1 and throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings ("unchecked")
    private Selector <? super Point2D> [] pointSelectors = new Selector [0];
    private ChartLayout chartLayout = ChartLayout.FRAMED_CHART;
    private int keyRowCountForLayout = STANDARD_KEY_LAYOUT;
    private int keyColumnCountForLayout = STANDARD_KEY_LAYOUT;

    @Override
    public Range getXRange ()
    {
      return this.xRange;
    }
    private void setXRange (Range range)
    {
      this.xRange = range;
    }

    @Override
    public Range getYRange ()
    {
      return this.yRange;
    }
    private void setYRange (Range range)
    {
      this.yRange = range;
    }
    
    @Override
    public ChartLayout getChartLayout ()
    {
      return this.chartLayout;
    }
    private void setChartLayout (ChartLayout chartLayout)
    {
      this.chartLayout = chartLayout;
    }
    
    @Override
    public int getKeyRowCountForLayout ()
    {
      return this.keyRowCountForLayout;
    }
    private void setKeyRowCountForLayout (int keyRowCountForLayout)
    {
      this.keyRowCountForLayout = keyRowCountForLayout;
    }
    
    @Override
    public int getKeyColumnCountForLayout ()
    {
      return this.keyColumnCountForLayout;
    }
    private void setKeyColumnCountForLayout (int keyColumnCountForLayout)
    {
      this.keyColumnCountForLayout = keyColumnCountForLayout;
    }

    @Override
    public Selector <? super Point2D> getPointSelector (int selectorIndex)
    {
      try
      {
        // ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException, so any out-of-range
        // index, negative ones included, falls back to the last selector: with two selectors,
        // index 5 or -1 both return the one at index 1.
        return pointSelectors [selectorIndex];
      }
      catch (IndexOutOfBoundsException e)
      {
        // beyond the given selectors, the last one applies
        return pointSelectors [pointSelectors.length - 1];
      }
    }
    private void setPointSelectors (Selector <? super Point2D> [] pointSelectors)
    {
      this.pointSelectors = pointSelectors;
    }
  }
}
