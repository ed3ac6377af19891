package evrilio.foxta.business.chartinfo;

import java.awt.geom.Point2D;

import org.jfree.data.Range;

import evrilio.common.Selector;

/**
 * This interface represents a matrix of numbers as a chart.
 */
public interface ChartInfo
{
  /**
   * Default value of the key row count and key column count,
   * meaning that no specific key layout has been requested.
   */
  public static final int STANDARD_KEY_LAYOUT = -1;

  /**
   * Either range may be null when the builder never set it.
   */
  public Range getXRange ();
  public Range getYRange ();

  public ChartLayout getChartLayout ();

  /**
   * Both counts default to STANDARD_KEY_LAYOUT, which is -1, when no key layout was requested.
   */
  public int getKeyRowCountForLayout ();
  public int getKeyColumnCountForLayout ();

  /**
   * Indices beyond the configured selectors get the last selector.
   */
  public Selector <? super Point2D> getPointSelector (int seriesIndex);
}
