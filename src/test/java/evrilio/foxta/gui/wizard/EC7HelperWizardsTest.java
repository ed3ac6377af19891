package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;

/**
 * Taspie: the qsl and kp max helpers of the soil-pile panel are EC7 wizards opened with no soil
 * layer; once a soil type and a pile class or category are chosen, Valider closes them.
 */
class EC7HelperWizardsTest
{
	@Test
	void theQslHelperWithNoLayerClosesOnValidation() throws Exception
	{
		validate(EC7QslWizard.class, () -> new EC7QslWizard(null, null, true));
	}

	@Test
	void theKpMaxHelperWithNoLayerNorConsumerClosesOnValidation() throws Exception
	{
		validate(EC7KpcWizard.class, () -> new EC7KpcWizard(null, null, true, null));
	}

	private static void validate(Class<? extends Wizard> type, Runnable opening) throws Exception
	{
		Thread thread = WizardDialogs.open(opening);
		Wizard wizard = WizardDialogs.waitShowing(type);
		WizardDialogs.onEdt(() -> {
			for (JComboBox<?> comboBox : WizardDialogs.find(wizard, JComboBox.class))
				comboBox.setSelectedIndex(1);
			WizardDialogs.button(wizard, JButton.class, Resource.getLabel("valider")).doClick();
		});
		thread.join(10_000);
		assertFalse(wizard.isShowing());
	}
}
