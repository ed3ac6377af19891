/*
 * Configures printing of the Tasseldo final constraints and settlements result. The base dialog
 * gets the PrintElement, a resource title and TasseldoFinalConstraintsAndSettlementsPrintShot;
 * each new print shot is requested from the current TasseldoResultPanel.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasseldoFinalConstraintsAndSettlementsConfigurationDialog extends ResultConfigurationDialog {

    public TasseldoFinalConstraintsAndSettlementsConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_courbes_tasseldo"),
                TasseldoFinalConstraintsAndSettlementsPrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // The cast requires the main frame to be showing a TasseldoResultPanel; otherwise it
        // throws ClassCastException.
        return (
            (TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getFinalConstraintsAndSettlementsPrintShot();
    }

    @Override
    protected Format getFormat() {
        // Unlike most dialogs in this package, which return Format.UNE_IMAGE, this one returns
        // Format.TROIS_EN_LONG.
        return Format.TROIS_EN_LONG;
    }

}
