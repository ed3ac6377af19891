/*
 * A named run of fragments drawn with one colour and stroke; fragments are reached by index or as
 * a stream.
 */
package evrilio.foxta.gui.result;

import java.awt.Color;
import java.awt.Stroke;
import java.util.stream.Stream;

public interface Series {
        String getName();
        int getFragmentCount();
        SeriesFragment getFragment(int index);
        Stream<SeriesFragment> getFragmentStream();
        Color getColor();
        Stroke getStroke();
}
