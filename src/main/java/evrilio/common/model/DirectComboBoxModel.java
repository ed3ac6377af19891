/*
 * Base for combo box models that keep list data listeners in the shared listener list.
 */
package evrilio.common.model;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public abstract class DirectComboBoxModel extends DirectModel implements ComboBoxModel {
    /**
     * Registered under the ListDataListener class key, the same key removeListDataListener uses.
     */
    @Override
    public void addListDataListener(ListDataListener l) {
        eventListenerList.add(ListDataListener.class, l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        eventListenerList.remove(ListDataListener.class, l);
    }
}
