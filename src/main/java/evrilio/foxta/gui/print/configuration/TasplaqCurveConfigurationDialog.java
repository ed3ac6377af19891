/*
 * Configures printing of a Tasplaq curve result. The base dialog gets the PrintElement, a resource
 * title and TasplaqCurvePrintShot; new print shots come from the curve sub-panel of the current
 * result panel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasplaqCurveConfigurationDialog extends ResultConfigurationDialog {

    public TasplaqCurveConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_coupes_tasplaq"),
                TasplaqCurvePrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // Goes through getCurvePanel() to reach the shot; the cast throws ClassCastException if
        // the shown result panel is not a TasplaqResultPanel.
        return (
            (TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getCurvePanel().getCurvePrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
