/*
 * Dataset backed by one Sequence of series. Count, index lookup and stream all delegate to that
 * sequence, so their order and bounds are the sequence's own. The constructor keeps the given
 * sequence object itself.
 */
package evrilio.foxta.gui.result;

import java.util.stream.Stream;

import evrilio.common.Sequence;

public class DefaultDataset implements Dataset {
        private final Sequence<Series> seriesList;

        public DefaultDataset(Sequence<Series> seriesList) {
                this.seriesList = seriesList;
        }

        @Override
        public int getSeriesCount() {
                return seriesList.size();
        }

        @Override
        public Series getSeries(int index) {
                return seriesList.get(index);
        }

        @Override
        public Stream<Series> seriesStream() {
                return seriesList.stream();
        }
}
