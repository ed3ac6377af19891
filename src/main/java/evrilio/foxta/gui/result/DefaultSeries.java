/*
 * Holds one drawable series: a name, its fragments, and the colour and stroke used to draw it. All
 * fields are final and set once by the constructor, and none of the arguments is checked. Fragment
 * count, index access and streaming all delegate to the single Sequence passed in. So
 * getFragment(i), for i from 0 to getFragmentCount() - 1, reads the same store the stream walks.
 */
package evrilio.foxta.gui.result;

import java.awt.Color;
import java.awt.Stroke;
import java.util.stream.Stream;

import evrilio.common.Sequence;

public class DefaultSeries implements Series {
        private final String name;
        private final Sequence<SeriesFragment> seriesFragments;
        private final Color color;
        private final Stroke stroke;

        public DefaultSeries(String name, Sequence<SeriesFragment> seriesFragments, Color color, Stroke stroke) {
                this.name = name;
                this.seriesFragments = seriesFragments;
                this.color = color;
                this.stroke = stroke;
        }

        @Override
        public String getName() {
                return name;
        }

        @Override
        public int getFragmentCount() {
                return seriesFragments.size();
        }

        @Override
        public Stream<SeriesFragment> getFragmentStream() {
                return seriesFragments.stream();
        }

        @Override
        public SeriesFragment getFragment(int index) {
                return seriesFragments.get(index);
        }

        @Override
        public Color getColor() {
                return color;
        }

        @Override
        public Stroke getStroke() {
                return stroke;
        }
}
