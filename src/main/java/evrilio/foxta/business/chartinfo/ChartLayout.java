package evrilio.foxta.business.chartinfo;

/**
 * An enumeration referencing the possible layouts for a chart
 */
public enum ChartLayout
{
  /**
   * Margin queries below treat these constants by identity; adding a constant means deciding its
   * result in all four methods.
   */
  HORIZONTAL_CHART,
  VERTICAL_CHART,
  FRAMED_CHART,
  CHART_WITH_BOTTOM_AND_RIGHT_MARGIN,
  CHART_WITH_TOP_MARGIN,
  RAW_CHART;
  
  /**
   * @return true if the left of the chart area is a vertical axis.
   */
  public boolean hasLeftMargin ()
  {
    // Only VERTICAL_CHART and FRAMED_CHART have a left axis; CHART_WITH_BOTTOM_AND_RIGHT_MARGIN
    // has a right axis only.
    return (this == VERTICAL_CHART) || (this == FRAMED_CHART);
  }

  /**
   * @return true if the right of the chart area is a vertical axis.
   */
  public boolean hasRightMargin ()
  {
    return
    (this == VERTICAL_CHART) ||
    (this == FRAMED_CHART) ||
    (this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN);
  }

  /**
   * @return true if the top of the chart area is a horizontal axis.
   * @param yInverted true if this chartLayout will be displayed with its y axis inverted
   */
  public boolean hasTopMargin (boolean yInverted)
  {
    // Inverting y swaps top and bottom for the two single-margin layouts: CHART_WITH_TOP_MARGIN
    // shows its axis at the bottom when inverted, CHART_WITH_BOTTOM_AND_RIGHT_MARGIN at the top.
    return
    (this == HORIZONTAL_CHART) ||
    (this == FRAMED_CHART) ||
    ((this == CHART_WITH_TOP_MARGIN) && (! yInverted)) ||
    ((this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN) && yInverted);
  }

  /**
   * @return true if the bottom of the chart area is a horizontal axis.
   * @param yInverted true if this chartLayout will be displayed with its y axis inverted
   */
  public boolean hasBottomMargin (boolean yInverted)
  {
    return
    (this == HORIZONTAL_CHART) ||
    (this == FRAMED_CHART) ||
    ((this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN) && (! yInverted)) ||
    ((this == CHART_WITH_TOP_MARGIN) && yInverted);
  }
}
