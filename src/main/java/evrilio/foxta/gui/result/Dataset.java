/*
 * Read-only access to an ordered group of series, by index or as a stream.
 */
package evrilio.foxta.gui.result;

import java.util.stream.Stream;

public interface Dataset {
        int getSeriesCount();
        Series getSeries(int index);
        Stream<Series> seriesStream();
}
