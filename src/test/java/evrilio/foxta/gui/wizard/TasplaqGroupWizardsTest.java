package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;

/**
 * Tasplaq: the group wizards of the plate, concentrated-load and distributed-load panels build
 * their rows from a grid, and give back the settings that reopen the group for modification.
 */
class TasplaqGroupWizardsTest
{
	/**
	 * The keys are the spinner names the grid wizards restore from: x and y ranges, then the
	 * counts nx and ny along each axis.
	 */
	private static WizardDataBank grid(double xMin, double xMax, double yMin, double yMax, int nx, int ny)
	{
		WizardDataBank dataBank = new DefaultWizardDataBank();
		dataBank.addValue("xMinSpinner", xMin);
		dataBank.addValue("xMaxSpinner", xMax);
		dataBank.addValue("yMinSpinner", yMin);
		dataBank.addValue("yMaxSpinner", yMax);
		dataBank.addValue("nxSpinner", nx);
		dataBank.addValue("nySpinner", ny);
		return dataBank;
	}

	/** Shows the wizard as the data panel does, and closes it with OK. */
	private static void showAndAccept(AbstractGridWizard wizard) throws Exception
	{
		// The opening runs on its own thread because setVisible on a modal wizard blocks until the
		// dialog closes.
		Thread thread = WizardDialogs.open(() -> wizard.setVisible(true));
		// Waits for the dialog to show before looking up its OK button, which cannot be found
		// earlier.
		WizardDialogs.waitShowing(wizard.getClass());
		WizardDialogs.onEdt(() -> WizardDialogs.button(wizard, JButton.class, Resource.getLabel("btn_ok")).doClick());
		// The ten-second limit lets a dialog that never closes end in failed assertions rather
		// than a hung test.
		thread.join(10_000);
	}

	@Test
	void plateZonesCoverTheAreaAndReopenTheGroup() throws Exception
	{
		AtomicReference<TasplaqPlateWizard> created = new AtomicReference<>();
		// The wizard is built on the event thread, like any Swing component.
		WizardDialogs.onEdt(() -> created.set(new TasplaqPlateWizard()));
		TasplaqPlateWizard wizard = created.get();
		// Zones are cells: x 0 to 6 in 3 gives widths of 2, y -2 to 2 in 2 gives heights of 2, so
		// 6 zones. Zone 4 is row 1 (y 0 to 2), column 1 (x 2 to 4).
		WizardDataBank dataBank = grid(0, 6, -2, 2, 3, 2);
		dataBank.addValue("youngSpinner", 2.0E7);
		dataBank.addValue("poissonSpinner", 0.25);
		dataBank.addValue("thicknessSpinner", 0.3);
		wizard.restoreFromDataBank(dataBank);
		showAndAccept(wizard);

		TasplaqPlateWizard.WizardResult result = wizard.getWizardResult();
		assertEquals(TasplaqPlateWizard.WizardResult.PlatesImportType.IMPORT, result.getPlatesImportType());
		ZoneValue[] plates = result.getPlates();
		assertEquals(6, plates.length);
		// Row by row from Ymin: zone 4 is the second cell of the second row.
		assertEquals(2.0, plates[4].getMinX(), 1E-12);
		assertEquals(4.0, plates[4].getMaxX(), 1E-12);
		assertEquals(0.0, plates[4].getMinY(), 1E-12);
		assertEquals(2.0, plates[4].getMaxY(), 1E-12);
		assertEquals(2.0E7, plates[4].get(ZoneValue.ValueType.MODULE_ZONE), 0);
		assertEquals(0.25, plates[4].get(ZoneValue.ValueType.NU_ZONE), 0);
		assertEquals(0.3, plates[4].get(ZoneValue.ValueType.EPAISSEUR_ZONE), 0);

		// The kept settings reopen the same group.
		AtomicReference<TasplaqPlateWizard> reopened = new AtomicReference<>();
		WizardDialogs.onEdt(() -> reopened.set(new TasplaqPlateWizard(0)));
		// Only the data bank kept in the first result is restored here, so the zone count and
		// thickness below come from it alone.
		reopened.get().restoreFromDataBank(result.getDataBank());
		showAndAccept(reopened.get());
		assertEquals(6, reopened.get().getWizardResult().getPlates().length);
		assertEquals(0.3, reopened.get().getWizardResult().getPlates()[0].get(ZoneValue.ValueType.EPAISSEUR_ZONE), 0);
	}

	@Test
	void nodalLoadsGoFromBorderToBorderAndCancelAddsNothing() throws Exception
	{
		AtomicReference<TasplaqConcentratedLoadWizard> created = new AtomicReference<>();
		WizardDialogs.onEdt(() -> created.set(new TasplaqConcentratedLoadWizard()));
		TasplaqConcentratedLoadWizard wizard = created.get();
		// Nodal loads are points, not cells. Along x 0 to 10 with nx 3 they fall on both borders
		// and between them, at 0, 5 and 10 (spacing 10 / (3 - 1) = 5). With ny 1 on the flat range
		// 5 to 5, every load has y 5.
		WizardDataBank dataBank = grid(0, 10, 5, 5, 3, 1);
		dataBank.addValue("effortSpinner", 100.0);
		dataBank.addValue("mxSpinner", 1.0);
		dataBank.addValue("mySpinner", 2.0);
		dataBank.addValue("stiffnessSpinner", 0.0);
		dataBank.addValue("cxSpinner", 0.0);
		dataBank.addValue("cySpinner", 0.0);
		wizard.restoreFromDataBank(dataBank);
		showAndAccept(wizard);

		ZoneValue[] loads = wizard.getWizardResult().getConcentratedLoads();
		assertEquals(3, loads.length);
		assertEquals(0.0, loads[0].getMinX(), 1E-12);
		// A nodal load is the zone {x, 0, y, 0}, as a row of the 3D table.
		assertEquals(5.0, loads[1].getMinX(), 1E-12);
		assertEquals(0.0, loads[1].getMaxX(), 1E-12);
		assertEquals(10.0, loads[2].getMinX(), 1E-12);
		assertEquals(5.0, loads[2].getMinY(), 1E-12);
		assertEquals(100.0, loads[2].get(ZoneValue.ValueType.EFFORT_NOEUD), 0);
		assertEquals(2.0, loads[2].get(ZoneValue.ValueType.MY_NOEUD), 0);

		AtomicReference<TasplaqDistributedLoadWizard> other = new AtomicReference<>();
		WizardDialogs.onEdt(() -> other.set(new TasplaqDistributedLoadWizard()));
		// Nothing is restored before this wizard opens; Cancel must then give DO_NOTHING and an
		// empty array.
		Thread thread = WizardDialogs.open(() -> other.get().setVisible(true));
		WizardDialogs.waitShowing(TasplaqDistributedLoadWizard.class);
		WizardDialogs.onEdt(() -> WizardDialogs.button(other.get(), JButton.class, Resource.getLabel("btn_annuler")).doClick());
		thread.join(10_000);
		assertEquals(TasplaqDistributedLoadWizard.WizardResult.DistributedLoadsImportType.DO_NOTHING,
				other.get().getWizardResult().getDistributedLoadsImportType());
		assertEquals(0, other.get().getWizardResult().getDistributedLoads().length);
	}
}
