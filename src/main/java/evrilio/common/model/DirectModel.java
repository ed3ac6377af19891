/*
 * Root of the direct models, giving each a shared listener list.
 */
package evrilio.common.model;

import javax.swing.event.EventListenerList;

/**
 * Every subclass registers and looks up its listeners in this one list, keyed by listener class.
 */
public abstract class DirectModel {
    protected final EventListenerList eventListenerList;

    protected DirectModel() {
        super();
        eventListenerList = new EventListenerList();
    }
}
