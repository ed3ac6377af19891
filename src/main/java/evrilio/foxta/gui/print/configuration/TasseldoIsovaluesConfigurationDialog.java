/*
 * Configures printing of Tasseldo isovalue results. The base dialog gets the PrintElement, a
 * resource title and TasseldoIsovaluesPrintShot; new print shots are requested from the current
 * TasseldoResultPanel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasseldoIsovaluesConfigurationDialog extends ResultConfigurationDialog {

    public TasseldoIsovaluesConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_nuage_points_tasplaq"),
                TasseldoIsovaluesPrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // Throws ClassCastException unless the result panel currently shown is a
        // TasseldoResultPanel.
        return (
            (TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getIsovaluesPrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
