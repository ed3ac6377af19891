/*
 * Configures printing of the Tasseldo consolidation degree result. The base dialog gets the
 * PrintElement, a resource title and TasseldoConsolidationDegreePrintShot; each new print shot is
 * requested from the current TasseldoResultPanel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasseldoConsolidationDegreeConfigurationDialog extends ResultConfigurationDialog {

    public TasseldoConsolidationDegreeConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_courbes_tasseldo"),
                TasseldoConsolidationDegreePrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // The cast requires the main frame to be showing a TasseldoResultPanel; otherwise
        // ClassCastException is thrown.
        return (
            (TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getConsolidationDegreePrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
