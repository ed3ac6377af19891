/*
 * Configures printing of a Tasplan curve result. The base dialog gets the PrintElement, a
 * resource-labelled title and the TasplanCurvePrintShot class; new print shots come from the main
 * frame's result panel, and pages use Format.UNE_IMAGE.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

@SuppressWarnings({"UncheckedExceptionClass"})
public class TasplanCurveConfigurationDialog extends ResultConfigurationDialog {

    public TasplanCurveConfigurationDialog(
            final PrintElement elementImpression) {
        super(
                elementImpression,
                Resource.getLabel("configuration_impression_coupes_tasplaq"),
                TasplanCurvePrintShot.class
        );
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // The cast expects the main frame to be showing a TasplanResultPanel; any other result
        // panel makes it throw ClassCastException.
        return (
            (TasplanResultPanel)MainFrame.getMainFrame().getResultPanel()
        ).getCurvePrintShot();
    }

    @Override
    protected Format getFormat() {
        return Format.UNE_IMAGE;
    }

}
