/*
 * Sets up the print dialog for Tasplaq 3D views, which prints one image per page. New shots come
 * from the 3D print shot of the Tasplaq result panel.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DGraphicalResultPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class Tasplaq3DGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {
	public Tasplaq3DGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_3d_tasplaq"), Tasplaq3DGraphicalResultPrintShot.class);
		// Disabled right after the superclass constructor has created the button, so the user
		// cannot add further shots from this dialog.
		addButton.setEnabled(false);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel(TasplaqResultPanel.class)).get3DPrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}
}
