/*
 * Configures printing of the Tasseldo modulus degradation result. The base dialog gets the
 * PrintElement, a resource title and TasseldoModulusDegradationPrintShot; each new print shot is
 * requested from the current TasseldoResultPanel.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasseldoModulusDegradationConfigurationDialog extends ResultConfigurationDialog {

    public TasseldoModulusDegradationConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_courbes_tasseldo"),
                TasseldoModulusDegradationPrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // The cast requires a TasseldoResultPanel to be shown in the main frame; otherwise
        // ClassCastException is thrown.
        return (
            (TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getModulusDegradationPrintShot();
    }

    @Override
    protected Format getFormat() {
        // Returns Format.DEUX_EN_LONG rather than the Format.UNE_IMAGE used by most dialogs in
        // this package.
        return Format.DEUX_EN_LONG;
    }

}
