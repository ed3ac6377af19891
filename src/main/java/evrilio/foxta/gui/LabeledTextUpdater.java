package evrilio.foxta.gui;

import javafx.scene.control.Labeled;

/**
 * Set the text of a {@link Labeled} object.
 *
 */
public class LabeledTextUpdater implements Runnable {

    /**
     * Intended to be passed to a UI-thread runner so the text change happens on the thread that
     * owns the control.
     */
    private final Labeled labeled;
    private final String newLabel;

    /**
     * Creates an updater setting the text of a {@link Labeled} object.
     *
     * @param labeled to modify
     * @param newLabel new label
     */
    public LabeledTextUpdater(Labeled labeled, String newLabel) {
        this.labeled = labeled;
        this.newLabel = newLabel;
    }

    @Override
    public void run() {
        // Fields are final, so the same text is set each time the task runs.
        labeled.setText(newLabel);
    }
}
