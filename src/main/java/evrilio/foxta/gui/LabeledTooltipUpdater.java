package evrilio.foxta.gui;

import javafx.scene.control.Labeled;
import javafx.scene.control.Tooltip;

/**
 * Set the tooltip of a {@link Labeled} object.
 *
 */
public class LabeledTooltipUpdater implements Runnable {

    /**
     * Intended to be passed to a UI-thread runner, because the tooltip must be changed on the
     * thread that owns the control.
     */
    private final Labeled labeled;
    private final String newTooltip;

    /**
     * Creates an updater setting the tooltip of a {@link Labeled} object.
     *
     * @param labeled to modify
     * @param newTooltip new tooltip text
     */
    public LabeledTooltipUpdater(Labeled labeled, String newTooltip) {
        this.labeled = labeled;
        this.newTooltip = newTooltip;
    }

    @Override
    public void run() {
        // A new Tooltip is built on every run, replacing any previous one rather than editing its
        // text.
        labeled.setTooltip(new Tooltip(newTooltip));
    }
}
