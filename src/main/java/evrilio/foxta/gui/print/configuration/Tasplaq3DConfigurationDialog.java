/*
 * Configures printing of the Tasplaq 3D result view. The base dialog receives the PrintElement, a
 * resource title and Tasplaq3DPrintShot; each new print shot is taken from the current
 * TasplaqResultPanel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class Tasplaq3DConfigurationDialog extends ResultConfigurationDialog {

    public Tasplaq3DConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_3d_tasplaq"),
                Tasplaq3DPrintShot.class
        );
        // addButton is inherited, so it can only be reached after super() returns; disabling it
        // removes the add action from this dialog.
        addButton.setEnabled(false);
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // Throws ClassCastException unless the shown result panel is a TasplaqResultPanel.
        return (
            (TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).get3DPrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
