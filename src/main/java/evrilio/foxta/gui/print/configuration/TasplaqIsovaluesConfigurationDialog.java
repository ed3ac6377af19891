/*
 * Configures printing of Tasplaq isovalue results. The base dialog gets the PrintElement, a
 * resource title and TasplaqIsovaluesPrintShot; new print shots come from the isovalue sub-panel
 * of the current result panel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasplaqIsovaluesConfigurationDialog extends ResultConfigurationDialog {

    public TasplaqIsovaluesConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_nuage_points_tasplaq"),
                TasplaqIsovaluesPrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // Reaches the shot through getIsovalueResultPanel(); the cast throws ClassCastException
        // when the shown result panel is not a TasplaqResultPanel.
        return (
            (TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getIsovalueResultPanel().getIsovaluesPrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
