package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Taspie: the qsl and kp max helpers of the soil-pile panel are EC7 wizards opened with no soil
 * layer; once a soil type and a pile class or category are chosen, Valider closes them. Its base
 * resistance helper transfers its results to the panel's spinners.
 */
class EC7HelperWizardsTest
{
	@Test
	void theQslHelperWithNoLayerClosesOnValidation() throws Exception
	{
		// No soil layer and no data bank; the flag is passed as it stands.
		validate(EC7QslWizard.class, () -> new EC7QslWizard(null, null, true));
	}

	@Test
	void theKpMaxHelperWithNoLayerNorConsumerClosesOnValidation() throws Exception
	{
		validate(EC7KpcWizard.class, () -> new EC7KpcWizard(null, null, true, null));
	}

	/**
	 * The base resistance helper, CPT method, fine soil (factor 27.5) under seismic loading with a
	 * dynamic factor of 2: kq1 = 2 * 27.5 * qc / Beq, transferred to the kq1 spinner.
	 */
	@Test
	void theBaseResistanceHelperRaisesTheCptStiffnessUnderSeismicLoading() throws Exception
	{
		TaspieVariant variant = Taspie.createNewTaspie().getCurrentVariant();
		variant.getPile().setCircular(true);
		variant.setDiametreConstant(true);
		variant.setDiametreConstant(0.5);
		WizardDataBank dataBank = new DefaultWizardDataBank();
		// The data bank holds control values by control name, the method as its ordinal.
		dataBank.addValue("methodCombobox", WizardMethod.CPT.ordinal());
		dataBank.addValue("cptQceSpinner", 5000.0);
		dataBank.addValue("cptKcSpinner", 0.4);
		// Soil type index 0 is the fine soil, and sollicitation index 1 the seismic loading.
		dataBank.addValue("cptTypeSolCombobox", 0);
		dataBank.addValue("cptTypeSollicitationCombobox", 1);
		dataBank.addValue("cptKdSpinner", 2.0);
		JSpinner kq1 = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1e12, 1.0));
		JSpinner qp1 = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1e12, 1.0));
		JSpinner kq2 = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1e12, 1.0));
		JSpinner qp2 = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1e12, 1.0));
		// The wizard opens on another thread so this one can find it and click while it is
		// showing.
		Thread thread = WizardDialogs.open(() -> new TaspieBaseResistanceWizard(variant, dataBank, kq1, qp1, kq2, qp2));
		Wizard wizard = WizardDialogs.waitShowing(TaspieBaseResistanceWizard.class);
		WizardDialogs.onEdt(() -> WizardDialogs.button(wizard, JButton.class, Resource.getLabel("transferer")).doClick());
		// The bounded join returns even if the wizard stays open, so the assertion fails instead
		// of hanging.
		thread.join(10_000);
		// 2 · 27.5 · 5000 / 0.5, with Beq the 0.5 diameter of the circular pile, is 550000; kc
		// plays no part in kq1.
		assertEquals(550000.0, (Double) kq1.getValue(), 1e-6);
	}

	private static void validate(Class<? extends Wizard> type, Runnable opening) throws Exception
	{
		Thread thread = WizardDialogs.open(opening);
		Wizard wizard = WizardDialogs.waitShowing(type);
		WizardDialogs.onEdt(() -> {
			// A soil type and a pile class or category must be chosen before Valider closes the
			// wizard.
			for (JComboBox<?> comboBox : WizardDialogs.find(wizard, JComboBox.class))
				comboBox.setSelectedIndex(1);
			WizardDialogs.button(wizard, JButton.class, Resource.getLabel("valider")).doClick();
		});
		thread.join(10_000);
		assertFalse(wizard.isShowing());
	}
}
