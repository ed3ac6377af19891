/*
 * Base for the wizard dialogs, built as a chain of constructors. The title-only form creates a
 * modal dialog, and owner-less forms use the main frame as owner.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dialog;
import java.awt.Frame;

import evrilio.common.LoggedDialog;
import evrilio.foxta.gui.MainFrame;

public abstract class Wizard extends LoggedDialog {

    protected Wizard(String title) {
        this(title, true);
    }

    protected Wizard(String title, boolean modal) {
        this(MainFrame.getMainFrame(), title, modal);
    }

    protected Wizard(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    protected Wizard(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
    }

}
