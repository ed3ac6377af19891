/*
 * A Callable that yields a pack or null, identified by its key and able to be stopped.
 * isEquivalent lets the scheduler skip duplicate priority requests.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.concurrent.Callable;

public interface IsovalueTask<K extends IsovalueKey> extends Callable<IsovaluePack<K>> {

    K getKey();

    ColorRange getColorRange();

    boolean isEquivalent(IsovalueTask<K> isovalueTask);

    void stop();

}
