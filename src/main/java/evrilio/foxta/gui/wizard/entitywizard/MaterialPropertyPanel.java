/*
 * Edits a material's Young's modulus, Poisson coefficient, thickness and base cotation, and offers
 * a button that opens the composite section wizard to fill in the first three. initializePanel
 * copies an existing Material into the spinners, and getOutput builds a new StandardMaterial from
 * them. The wizard's data bank sits in a static field, so its input survives between wizard
 * openings and is shared by every MaterialPropertyPanel, while creating a new panel clears it.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.Tasplaq3DCompositeSectionWizard;

/**
 * Panel de saisie des propriétés du matériau
 */
public class MaterialPropertyPanel extends AbstractContentPanel<Role> {
	/**
	 * All four spinners feed the Material property of matching name; the wizard button rewrites
	 * only the first three.
	 */
	private final PJSpinner youngModulusSpinner;
	private final PJSpinner poissonCoefficientSpinner;
	private final PJSpinner thicknessSpinner;
	private final PJSpinner baseCotationSpinner;

	private final JButton jbAssistantCalcul;
	/**
	 * Null until a wizard run returns a result; afterwards it holds that wizard's data bank so the
	 * next opening can restore it.
	 */
	private static WizardDataBank wizardDataBank;
	/**
	 * Constructeur
	 */
	public MaterialPropertyPanel() {
		super(new BorderLayout());
		
		// Because the field is static, this reset discards any data bank left by an earlier panel.
		wizardDataBank = null;
		
		// Rows are stacked vertically, with a 20-pixel strut added before each row after the
		// first.
		JPanel mainPanel = new VerticalStackPanel();
		add(mainPanel);

		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("module_young_kpa_tooltip")));
		
		youngModulusSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		panel.add(youngModulusSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(Box.createVerticalStrut(20));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("coefficient_poisson_sans_unite_tooltip")));
		
		// The Poisson coefficient is bounded to 0 through 0.5 in steps of 0.1, while thickness
		// stays at 0 or above and the base cotation may be negative.
		poissonCoefficientSpinner = GUIFactory.createSpinnerNum(0d, 0d, 0.5d, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(poissonCoefficientSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(Box.createVerticalStrut(20));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("epaisseur_m_tooltip")));
		
		thicknessSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1E100, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(thicknessSpinner);
		
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(Box.createVerticalStrut(20));
		mainPanel.add(panel);
		
		panel.add(new JLabel(Resource.getLabel("cote_base_m_tooltip")));
		
		baseCotationSpinner = GUIFactory.createSpinnerNum(0d, -1E100, 1E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		panel.add(baseCotationSpinner);

		/* Bouton Assistant section mixte ************************************************************************************** */

		panel = new JPanel(new BorderLayout());
		mainPanel.add(Box.createVerticalStrut(20));
		mainPanel.add(panel);

		jbAssistantCalcul = GUIFactory.createButton(
			null, 
			Images.ASSISTANT_SECTION_MIXTE.getIcon(0.25f), 
			"tip_btn_assistant_calcul_section_mixte",
			GUIConstants.DIM_30_30
		);
		jbAssistantCalcul.addActionListener(e -> {
			// A new wizard is created on each click and restored from the stored data bank when
			// one exists, so the user resumes from the last input that produced a result.
			final Tasplaq3DCompositeSectionWizard wizard = new Tasplaq3DCompositeSectionWizard();
			if (wizardDataBank != null)
				wizard.restoreFromDataBank(wizardDataBank);
			wizard.setVisible(true);
			
			// The result is read after setVisible returns; a null result leaves the spinners and
			// the stored data bank untouched, and the wizard never changes the base cotation.
			final Tasplaq3DCompositeSectionWizard.WizardResult wizardResult = wizard.getWizardResult();
			if (wizardResult != null) {
				wizardDataBank = wizard.getDataBank();
				youngModulusSpinner.setValue(wizardResult.getModule());
				thicknessSpinner.setValue(wizardResult.getThickness());
				poissonCoefficientSpinner.setValue(wizardResult.getPoissonRatio());
			}
		});
		panel.add(jbAssistantCalcul, BorderLayout.WEST);
	}
	
	@Override
	public Role getOutput() {
		Material material = new StandardMaterial();
		
		material.youngModulusProperty().set((Double)youngModulusSpinner.getValue());
		material.poissonCoefficientProperty().set((Double)poissonCoefficientSpinner.getValue());
		material.thicknessProperty().set((Double)thicknessSpinner.getValue());
		material.baseCotationProperty().set((Double)baseCotationSpinner.getValue());
		
		return material;
	}
	
	@Override
	public void initializePanel(Role currentRole) {
		if (currentRole instanceof Material) {
			youngModulusSpinner.setValue(((Material)currentRole).youngModulusProperty().get());
			poissonCoefficientSpinner.setValue(((Material)currentRole).poissonCoefficientProperty().get());
			thicknessSpinner.setValue(((Material)currentRole).thicknessProperty().get());
			baseCotationSpinner.setValue(((Material)currentRole).baseCotationProperty().get());
		}
	}
}
