/*
 * Supplies an x and a y range, which ChartInfoBuilder.setRanges copies into the chart info being
 * built.
 */
package evrilio.foxta.business.chartinfo;

import org.jfree.data.Range;

public interface RangeProvider
{
  public Range getXRange ();
  public Range getYRange ();
}
