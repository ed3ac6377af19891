/*
 * Base for spinner models whose change listeners are kept in DirectModel's shared listener list.
 */
package evrilio.common.model;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeListener;

public abstract class DirectSpinnerModel extends DirectModel implements SpinnerModel {
    @Override
    public void addChangeListener(ChangeListener l) {
        eventListenerList.add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        eventListenerList.remove(ChangeListener.class, l);
    }
}
