package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.task.Whiteboard;

/**
 * Interface of an exploration object.
 */
public interface Explorer {

    /**
     * Treats step results.
     * 
     * @param whiteboard
     *            the engine results.
     * 
     * @return true if the exploration is complete, false otherwise.
     */
    boolean processResults(Whiteboard whiteboard);

}
