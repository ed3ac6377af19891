/*
 * Builds and shows a dialog that computes a diameter, a vertical stiffness kv, a maximum pressure
 * qMax, a tangential stiffness kh and an angle delta from one of three input sets, chosen by the
 * WizardMethod combo box (PMT, CPT or GNU). Each method has its own input panel, an update routine
 * that rewrites shared result holders and four result labels whenever one of its inputs changes,
 * and save and restore routines that copy its inputs to and from the WizardDataBank by key. Each
 * update routine returns at once unless its method is selected, so only the visible panel writes
 * results. The transfer button pushes the diameter and the values parsed back from the result
 * labels into the caller's spinners, saves every input and disposes the dialog; saved inputs are
 * restored just before the dialog is first shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolFrontalCptSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.MainFrame;

/**
 * 
 * This wizard helps calculate {@link LawCircularBase} parameters using various calculation methods. 
 * See also {@link Wizard} for base wizard properties.
 * 
 */

public class SemiprofCircularBaseLawWizard extends Wizard {
	
	/**
	 * Preferred width in pixels of the labels in the three input panels; the result rows use their
	 * own fixed width of 150.
	 */
	private static int labelWidth = 200;
	
	/**
	 * Instantiates a wizard to help set the parameters of a {@link LawCircularBase}.
	 * @param targetDiameterSpinner transmission spinner for diameter value
	 * @param targetKvSpinner transmission spinner for vertical stiffness value
	 * @param targetQmaxSpinner transmission spinner for bearing capacity value
	 * @param targetKhSpinner transmission spinner for horizontal stiffness value
	 * @param targetDeltaSpinner transmission spinner for delta value
	 * @param isTangentielActivated whether Kh and delta are actually used (depending on declaration-phase choice)
	 * @param dataBank storage of wizard parameters
	 */
	public SemiprofCircularBaseLawWizard(
			JSpinner targetDiameterSpinner, JSpinner targetKvSpinner,
			JSpinner targetQmaxSpinner,JSpinner targetKhSpinner,
			JSpinner targetDeltaSpinner, boolean isTangentielActivated,
			WizardDataBank dataBank) {
		
		super(Resource.getLabel("base_wizard_tooltip"), true);
		
		// PANELS /////////////////////////////////////////////////////////////////////////////////////////
		
		// Main panel
		
		JPanel mainPanel = new JPanel();
		// PAGE_AXIS stacks the method row, the three input panels, the result panel and the button
		// row top to bottom, in the order they are added below.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		
		// Method choice panel
		
		GUIFactory.PJComboBox<WizardMethod> methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
		// The large maximum width with a fixed height of 20 keeps BoxLayout from stretching the
		// combo box vertically; the same cap is used on every combo box in this dialog.
		methodCombobox.setMaximumSize(new Dimension(1000,20));
		mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100,30)), methodCombobox));
		
		// Results panel (define components to be updated by calculation panels)
		
		AtomicReference<Double> kv = new AtomicReference<>(0.), qMax = new AtomicReference<>(0.), kh = new AtomicReference<>(0.), delta = new AtomicReference<>(0.), b = new AtomicReference<>(0.);
		
		// The five AtomicReference holders declared just above act as mutable cells shared by the
		// lambdas below, which can only capture effectively final locals. All three update
		// routines write the same b, delta, kv, qMax and kh cells, and the transfer button reads b
		// from them. These four labels are the only result display; each update routine writes
		// either formatted numbers or "-" into all four.
		JLabel kvValueLabel = new JLabel(); kvValueLabel.setHorizontalAlignment(JLabel.RIGHT); kvValueLabel.setPreferredSize(new Dimension(100,30));
		JLabel qMaxValueLabel = new JLabel(); qMaxValueLabel.setHorizontalAlignment(JLabel.RIGHT); qMaxValueLabel.setPreferredSize(new Dimension(100,30));
		JLabel khValueLabel = new JLabel(); khValueLabel.setHorizontalAlignment(JLabel.RIGHT); khValueLabel.setPreferredSize(new Dimension(100,30));
		JLabel deltaValueLabel = new JLabel(); deltaValueLabel.setHorizontalAlignment(JLabel.RIGHT); deltaValueLabel.setPreferredSize(new Dimension(100,30));
		
		// Pressiometric data input panel
		
		JPanel pmtDataPanel = new JPanel(); pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS)); 
		// The PMT panel is added to mainPanel right after the method row; its visibility, like
		// that of the CPT and GNU panels, is later tied to the method selection.
		mainPanel.add(pmtDataPanel); pmtDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		
		// - Inputs
		
		JSpinner pmtbaseDiameterSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("diametre_base_b_m", "diametre_base_b_m", null,new Dimension(labelWidth,30)), pmtbaseDiameterSpinner));
		JSpinner pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null,new Dimension(labelWidth,30)), pmtPressioModulusSpinner));
		JSpinner pmtPressionFluageSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null,new Dimension(labelWidth,30)), pmtPressionFluageSpinner));
		JSpinner pmtPressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null,new Dimension(labelWidth,30)), pmtPressionLimiteNetteSpinner));
		JSpinner pmtCoefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null,new Dimension(labelWidth,30)), pmtCoefficientRheologiqueSpinner));
		GUIFactory.PJComboBox<TypeSollicitationSemiprof> pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
		pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null,new Dimension(labelWidth,30)), pmtTypeSollicitationCombobox));
		// The dynamic factor starts at 1, which matches the factor the calculation uses when the
		// load type is not seismic; its row is shown only for the seismic type.
		JSpinner pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel pmtFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null,new Dimension(labelWidth,30)), pmtFacteurDynamiqueSpinner); pmtDataPanel.add(pmtFacteurDynamiquePanel);
		JSpinner pmtAngleFrottementSpinner = GUIFactory.createSpinnerNum(1.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel pmtAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,new Dimension(labelWidth,30)), pmtAngleFrottementSpinner); 
		// The friction angle row exists in every method panel but is visible only when the
		// tangential terms are active; its value is still read into delta either way.
		pmtDataPanel.add(pmtAngleFrottementPanel); pmtAngleFrottementPanel.setVisible(isTangentielActivated);
		
		// - Calculs
		
		Runnable updatePMTResults = () -> {
			// Guard shared by all three update routines: each spinner listener always calls its
			// own routine, but only the routine of the selected method may overwrite the shared
			// result holders and labels.
			if(methodCombobox.getSelectedItem2() != WizardMethod.PMT) return;
			// Visibility of the dynamic factor row is refreshed here rather than in a dedicated
			// listener, so it only follows the load type while PMT is selected; switching method
			// re-runs this routine and brings it up to date.
			pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
			// b and delta are stored before the zero check, so the diameter the transfer button
			// sends is the current spinner value even when the labels show "-".
			b.set(((Double)pmtbaseDiameterSpinner.getValue()).doubleValue());
			delta.set(((Double)pmtAngleFrottementSpinner.getValue()).doubleValue());
			double em = ((Double)pmtPressioModulusSpinner.getValue()).doubleValue();
			double pf = ((Double)pmtPressionFluageSpinner.getValue()).doubleValue();
			double pl = ((Double)pmtPressionLimiteNetteSpinner.getValue()).doubleValue();
			double alpha = ((Double)pmtCoefficientRheologiqueSpinner.getValue()).doubleValue();
			TypeSollicitationSemiprof ts = pmtTypeSollicitationCombobox.getSelectedItem2();
			// kd is the dynamic factor for the seismic load type and 1 otherwise, so a stale value
			// in the hidden spinner does not affect other load types.
			double kd = ts == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? ((Double)pmtFacteurDynamiqueSpinner.getValue()).doubleValue() : 1.;
			// With a zero diameter or a zero rheological coefficient the formula below would
			// divide by zero, so all four labels show "-" and the kv, qMax and kh holders keep
			// their previous values.
			if(b.get() == 0 || alpha == 0 || alpha == 0) {
				kvValueLabel.setText("-");
				qMaxValueLabel.setText("-");
				khValueLabel.setText("-");
				deltaValueLabel.setText("-");
			}
			else {
				// Example: b = 1.2 gives rho = 2; with alpha = 1, Math.pow(rho, alpha)/rho equals
				// rho^(alpha-1) = 1, so the denominator is 1 + 2*1 = 3 and betak =
				// getBetak1Factor() * kd * 9 / 3 = 3 * getBetak1Factor() * kd.
				double rho = b.get()/0.6;
				double betak = ts.getBetak1Factor()*kd*9/(alpha+2*Math.pow(rho, alpha)/rho);
				// kv scales with the modulus and inversely with the diameter; continuing the
				// example with em = 10000 and kd = 1 gives kv = 3 * getBetak1Factor() * 10000 /
				// 1.2 = 25000 * getBetak1Factor().
				kv.set(betak*em/b.get());
				// qMax is the pf spinner value for the long-duration and short-duration load types
				// and the pl spinner value for every other type.
				qMax.set(ts != TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE && ts != TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? pl : pf);
				// kh is always 0.8 times kv in this method, and the CPT method uses the same
				// ratio.
				kh.set(0.8*kv.get());
				// The labels hold formatted text with the precision of each formatter; the
				// transfer button parses this text back, so the values sent to the target spinners
				// are the displayed, rounded ones.
				try {
					kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
					qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
					khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
					deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
				} catch (ParseException e) {
					kvValueLabel.setText("-");
					qMaxValueLabel.setText("-");
					khValueLabel.setText("-");
					deltaValueLabel.setText("-");
				}
			}
		};
		// Runs once at build time so the labels reflect the default inputs; the guard makes it a
		// no-op unless PMT is the initially selected method.
		updatePMTResults.run();
		// Stores every PMT input under a key equal to its field name; enum selections are stored
		// as ordinals, so a reordering of TypeSollicitationSemiprof constants would change what a
		// saved value restores to.
		Runnable savePmtToDataBank = ()->{
			dataBank.addValue("pmtbaseDiameterSpinner", ((Double)pmtbaseDiameterSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtPressioModulusSpinner", ((Double)pmtPressioModulusSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtPressionFluageSpinner", ((Double)pmtPressionFluageSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtPressionLimiteNetteSpinner", ((Double)pmtPressionLimiteNetteSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtCoefficientRheologiqueSpinner", ((Double)pmtCoefficientRheologiqueSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtTypeSollicitationCombobox", pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtFacteurDynamiqueSpinner", ((Double)pmtFacteurDynamiqueSpinner.getValue()).doubleValue());
			dataBank.addValue("pmtAngleFrottementSpinner", ((Double)pmtAngleFrottementSpinner.getValue()).doubleValue());
		};
		// Each setValue or setSelectedItem2 below fires the matching listener, so with PMT
		// selected the results are recomputed as inputs are restored. A missing key throws
		// ReferenceNotFoundException, which skips the remaining PMT inputs but keeps those already
		// restored.
		Runnable restorePmtFromDataBank = () -> {
			try {
				pmtbaseDiameterSpinner.setValue(dataBank.getDoubleValue("pmtbaseDiameterSpinner"));
				pmtPressioModulusSpinner.setValue(dataBank.getDoubleValue("pmtPressioModulusSpinner"));
				pmtPressionFluageSpinner.setValue(dataBank.getDoubleValue("pmtPressionFluageSpinner"));
				pmtPressionLimiteNetteSpinner.setValue(dataBank.getDoubleValue("pmtPressionLimiteNetteSpinner"));
				pmtCoefficientRheologiqueSpinner.setValue(dataBank.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
				// The stored ordinal is mapped back through values(), the inverse of the ordinal()
				// call in savePmtToDataBank.
				pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
				pmtFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
				pmtAngleFrottementSpinner.setValue(dataBank.getDoubleValue("pmtAngleFrottementSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};
		// Every PMT input, including the dynamic factor and friction angle spinners, triggers a
		// full recompute of all results.
		pmtbaseDiameterSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtPressioModulusSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtPressionFluageSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtPressionLimiteNetteSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtCoefficientRheologiqueSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtFacteurDynamiqueSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtAngleFrottementSpinner.addChangeListener(e -> { updatePMTResults.run(); });
		pmtTypeSollicitationCombobox.addItemListener(e -> {
			// A selection change fires both a DESELECTED and a SELECTED event; ignoring DESELECTED
			// runs the update once per change, with the new item already selected.
			if(e.getStateChange() == ItemEvent.DESELECTED) return;
			updatePMTResults.run();
		});
		
		
		// CPT data input panel
		
		JPanel cptDataPanel = new JPanel(); cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(cptDataPanel); cptDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		
		// - Inputs
		
		JSpinner cptBaseDiameterSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("diametre_base_b_m", "diametre_base_b_m", null,new Dimension(labelWidth,30)), cptBaseDiameterSpinner));
		JSpinner cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null,new Dimension(labelWidth,30)), cptResistancePointeSpinner));
		GUIFactory.PJComboBox<TypeSolFrontalCptSemiprof> cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolFrontalCptSemiprof.class); cptTypeSolCombobox.setMaximumSize(new Dimension(1000,20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null,new Dimension(labelWidth,30)), cptTypeSolCombobox));
		GUIFactory.PJComboBox<TypeSollicitationSemiprof> cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class); cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null,new Dimension(labelWidth,30)), cptTypeSollicitationCombobox));
		JSpinner cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null,new Dimension(labelWidth,30)), cptFacteurDynamiqueSpinner); cptDataPanel.add(cptFacteurDynamiquePanel);
		JSpinner cptAngleFrottementSpinner = GUIFactory.createSpinnerNum(1.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel cptAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,new Dimension(labelWidth,30)), cptAngleFrottementSpinner); 
		cptDataPanel.add(cptAngleFrottementPanel); cptAngleFrottementPanel.setVisible(isTangentielActivated);
		
		// - Calculs
		
		Runnable updateCPTResults = () -> {
			// Same guard and structure as the PMT routine, but alpha comes from the selected soil
			// type rather than from a spinner.
			if(methodCombobox.getSelectedItem2() != WizardMethod.CPT) return;
			// As in the PMT routine, the dynamic factor row follows the load type only while CPT
			// is selected.
			cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
			b.set(((Double)cptBaseDiameterSpinner.getValue()).doubleValue());
			double qc = ((Double)cptResistancePointeSpinner.getValue()).doubleValue();
			TypeSollicitationSemiprof ts = cptTypeSollicitationCombobox.getSelectedItem2();
			TypeSolFrontalCptSemiprof soil = cptTypeSolCombobox.getSelectedItem2();
			double kd = ts == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? ((Double)cptFacteurDynamiqueSpinner.getValue()).doubleValue() : 1.;
			delta.set(((Double)cptAngleFrottementSpinner.getValue()).doubleValue());
			// Only the diameter is checked here; alpha comes from TypeSolFrontalCptSemiprof and is
			// not user entered.
			if(b.get() == 0) {
				kvValueLabel.setText("-");
				qMaxValueLabel.setText("-");
				khValueLabel.setText("-");
				deltaValueLabel.setText("-");
			}
			else {
				double alpha = soil.getFactorCpt4();
				double rho = b.get()/0.6;
				// Same form as the PMT betak with an extra soil factor in the numerator. Example:
				// b = 1.2 gives rho = 2, and alpha = 1 gives a denominator of 3, so betak =
				// getBetak1Factor() * kd * 9 * getFactorCpt1() / 3.
				double betak = ts.getBetak1Factor()*kd*9*soil.getFactorCpt1()/(alpha+2*Math.pow(rho, alpha)/rho);
				// betap is the reciprocal of the soil's getFactorCpt2() for the long-duration and
				// short-duration load types and of getFactorCpt3() otherwise, mirroring the pf/pl
				// choice in the PMT routine.
				double betap = ts != TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE && ts != TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? 1./soil.getFactorCpt3() : 1./soil.getFactorCpt2();
				// Unlike the PMT method, both kv and qMax here are proportional to the single cone
				// value qc; qMax does not depend on the diameter.
				kv.set(betak*qc/b.get());
				qMax.set(betap*qc);
				kh.set(0.8*kv.get());
				try {
					kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
					qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
					khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
					deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
				} catch (ParseException e) {
					kvValueLabel.setText("-");
					qMaxValueLabel.setText("-");
					khValueLabel.setText("-");
					deltaValueLabel.setText("-");
				}
			}			
		};
		// Initial run, effective only if CPT is the selected method at build time.
		updateCPTResults.run();
		Runnable saveCptToDataBank = ()->{
			dataBank.addValue("cptBaseDiameterSpinner", ((Double)cptBaseDiameterSpinner.getValue()).doubleValue());
			dataBank.addValue("cptResistancePointeSpinner", ((Double)cptResistancePointeSpinner.getValue()).doubleValue());
			// Both CPT enum selections are saved as ordinals and restored through values(), as in
			// the PMT save.
			dataBank.addValue("cptTypeSolCombobox", cptTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptTypeSollicitationCombobox", cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptFacteurDynamiqueSpinner", ((Double)cptFacteurDynamiqueSpinner.getValue()).doubleValue());
			dataBank.addValue("cptAngleFrottementSpinner", ((Double)cptAngleFrottementSpinner.getValue()).doubleValue());
		};
		// Sets the six CPT inputs in order; a missing key skips the rest of this block without
		// affecting the PMT or GNU restores, which catch their own exceptions.
		Runnable restoreCptFromDataBank = () -> {
			try {
				cptBaseDiameterSpinner.setValue(dataBank.getDoubleValue("cptBaseDiameterSpinner"));
				cptResistancePointeSpinner.setValue(dataBank.getDoubleValue("cptResistancePointeSpinner"));
				cptTypeSolCombobox.setSelectedItem2(TypeSolFrontalCptSemiprof.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
				cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
				cptFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
				cptAngleFrottementSpinner.setValue(dataBank.getDoubleValue("cptAngleFrottementSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};
		cptBaseDiameterSpinner.addChangeListener(e -> { updateCPTResults.run(); });
		cptResistancePointeSpinner.addChangeListener(e -> { updateCPTResults.run(); });
		cptFacteurDynamiqueSpinner.addChangeListener(e -> { updateCPTResults.run(); });
		cptAngleFrottementSpinner.addChangeListener(e -> { updateCPTResults.run(); });
		// Both CPT combo boxes ignore DESELECTED events for the same single-recompute reason as
		// the PMT load type box.
		cptTypeSolCombobox.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.DESELECTED) return;
			updateCPTResults.run();
		});
		cptTypeSollicitationCombobox.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.DESELECTED) return;
			updateCPTResults.run();
		});
		
		// GNU data input panel
		
		JPanel gnuDataPanel = new JPanel(); gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(gnuDataPanel); gnuDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		
		// - Inputs
		
		JSpinner gnuBaseDiameterSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("diametre_base_b_m", "diametre_base_b_m", null,new Dimension(labelWidth,30)), gnuBaseDiameterSpinner));
		JSpinner gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null,new Dimension(labelWidth,30)), gnuModuleCisaillementSpinner));
		JSpinner gnuCoefficientPoissonSpinner = GUIFactory.createSpinnerNum(0.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null,new Dimension(labelWidth,30)), gnuCoefficientPoissonSpinner));
		// This is the only spinner whose minimum is negative (-1e7); all other inputs in this
		// dialog are bounded below by 0.
		JSpinner gnuPressionMaxSpinner = GUIFactory.createSpinnerNum(0.,-1e7,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null,new Dimension(labelWidth,30)), gnuPressionMaxSpinner));
		JSpinner gnuAngleFrottementSpinner = GUIFactory.createSpinnerNum(1.,0.,1e7,1.,100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel gnuAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,new Dimension(labelWidth,30)), gnuAngleFrottementSpinner); 
		gnuDataPanel.add(gnuAngleFrottementPanel); gnuAngleFrottementPanel.setVisible(isTangentielActivated);
		
		// - Calculs
		
		Runnable updateGNUResults = () -> {
			// The GNU method has no load type or dynamic factor, so this routine does not touch
			// any row visibility.
			if(methodCombobox.getSelectedItem2() != WizardMethod.GNU) return;
			b.set(((Double)gnuBaseDiameterSpinner.getValue()).doubleValue());
			delta.set(((Double)gnuAngleFrottementSpinner.getValue()).doubleValue());
			double g = ((Double)gnuModuleCisaillementSpinner.getValue()).doubleValue();
			double nu = ((Double)gnuCoefficientPoissonSpinner.getValue()).doubleValue();
			// qMax is copied straight from the input and stored before the zero check, so it
			// changes even when the labels show "-".
			qMax.set(((Double)gnuPressionMaxSpinner.getValue()).doubleValue());
			// Guards the division by the diameter and the zero numerator case of the shear
			// modulus; nu is not checked here.
			if(b.get() == 0 || g == 0) {
				kvValueLabel.setText("-");
				qMaxValueLabel.setText("-");
				khValueLabel.setText("-");
				deltaValueLabel.setText("-");
			}
			else {
				// Example: g = 10000, nu = 0.5 and b = 1 give kv = 20000 / (0.5 * 1 * pi/4) =
				// 20000 / 0.3927, about 50930.
				kv.set(g*2/((1-nu)*b.get()*Math.PI/4));
				// kh is kv scaled by 2(1-nu)/(2-nu); with nu = 0.5 that factor is 2 * 0.5 / 1.5 =
				// 0.667, so the example kv of about 50930 gives kh of about 33950.
				kh.set((1-nu)/(2-nu)*2*kv.get());
				try {
					kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
					qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
					khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
					deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
				} catch (ParseException e) {
					kvValueLabel.setText("-");
					qMaxValueLabel.setText("-");
					khValueLabel.setText("-");
					deltaValueLabel.setText("-");
				}
			}
		};
		// Initial run, effective only if GNU is the selected method at build time.
		updateGNUResults.run();
		// Saves the five GNU inputs under their field names; the GNU panel has no enum inputs, so
		// no ordinals are stored here.
		Runnable saveGNUToDataBank = ()->{
			dataBank.addValue("gnuBaseDiameterSpinner", ((Double)gnuBaseDiameterSpinner.getValue()).doubleValue());
			dataBank.addValue("gnuAngleFrottementSpinner", ((Double)gnuAngleFrottementSpinner.getValue()).doubleValue());
			dataBank.addValue("gnuModuleCisaillementSpinner", ((Double)gnuModuleCisaillementSpinner.getValue()).doubleValue());
			dataBank.addValue("gnuCoefficientPoissonSpinner", ((Double)gnuCoefficientPoissonSpinner.getValue()).doubleValue());
			dataBank.addValue("gnuPressionMaxSpinner", ((Double)gnuPressionMaxSpinner.getValue()).doubleValue());
			
		};
		// Same per-block behaviour as the other restores: a missing key stops the remaining GNU
		// inputs only.
		Runnable restoreGNUFromDataBank = () -> {
			try {
				gnuBaseDiameterSpinner.setValue(dataBank.getDoubleValue("gnuBaseDiameterSpinner"));
				gnuAngleFrottementSpinner.setValue(dataBank.getDoubleValue("gnuAngleFrottementSpinner"));
				gnuModuleCisaillementSpinner.setValue(dataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
				gnuCoefficientPoissonSpinner.setValue(dataBank.getDoubleValue("gnuCoefficientPoissonSpinner"));
				gnuPressionMaxSpinner.setValue(dataBank.getDoubleValue("gnuPressionMaxSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};
		// Each GNU spinner change recomputes all results, subject to the method guard.
		gnuBaseDiameterSpinner.addChangeListener(e -> { updateGNUResults.run(); });
		gnuAngleFrottementSpinner.addChangeListener(e -> { updateGNUResults.run(); });
		gnuModuleCisaillementSpinner.addChangeListener(e -> { updateGNUResults.run(); });
		gnuCoefficientPoissonSpinner.addChangeListener(e -> { updateGNUResults.run(); });
		gnuPressionMaxSpinner.addChangeListener(e -> { updateGNUResults.run(); });
						
		//  Update panel visibility upon method choice
		
		methodCombobox.addItemListener(e -> {
			// Only SELECTED events are handled, so the panel switch and the recompute happen once
			// per method change.
			if(e.getStateChange() != ItemEvent.SELECTED) return;
			pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
			cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
			gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
			// The newly selected method recomputes right away, because the shared labels still
			// hold results from the previous method and its own inputs may have changed while it
			// was hidden.
			if(methodCombobox.getSelectedItem2() == WizardMethod.PMT) updatePMTResults.run();
			if(methodCombobox.getSelectedItem2() == WizardMethod.CPT) updateCPTResults.run();
			if(methodCombobox.getSelectedItem2() == WizardMethod.GNU) updateGNUResults.run();
		});
		// Sets the initial panel visibility for the default selection, since no item event fires
		// when the dialog is built.
		pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
		cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
		gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
		
		// Final results
		
		int spaceBefore = 10, spaceAfter = 65;
		
		JPanel resultPanel = new JPanel(); resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(resultPanel); resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
		// Each result row is a fixed leading strut, a 150-pixel caption, the value label and a
		// trailing strut, laid out left to right by createRowPanel.
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("kv_kpa_m", "raideur_verticale_base", null,new Dimension(150,30)), kvValueLabel, Box.createHorizontalStrut(spaceAfter)));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("qmax_kpa", "qmax", null,new Dimension(150,30)), qMaxValueLabel, Box.createHorizontalStrut(spaceAfter)));
		JPanel khPanel = createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("kh_kpa_m", "raideur_tangentielle_base", null,new Dimension(150,30)), khValueLabel, Box.createHorizontalStrut(spaceAfter)); resultPanel.add(khPanel);
		JPanel deltaPanel = createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("delta_degre", "delta_degre", null,new Dimension(150,30)), deltaValueLabel, Box.createHorizontalStrut(spaceAfter)); resultPanel.add(deltaPanel);
		// kh and delta rows are hidden when the tangential terms are inactive; their values are
		// still computed, but the transfer button does not send them.
		khPanel.setVisible(isTangentielActivated); deltaPanel.setVisible(isTangentielActivated);
		
		// Close panel
		
		JButton sendButton = new JButton( Resource.getLabel("transferer") );
		// The transfer button is shown in bold to set it apart from the cancel button beside it.
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		JButton closeButton = new JButton( Resource.getLabel("annuler") );
		
		// Utils
		
		Runnable saveToDataBank = ()->{
			// The selected method is saved first, then the inputs of all three methods, so every
			// panel keeps its values on the next opening whichever method was used.
			dataBank.addValue("methodCombobox", methodCombobox.getSelectedItem2().ordinal());
			savePmtToDataBank.run();
			saveCptToDataBank.run();
			saveGNUToDataBank.run();
		};
		// Restoring the method first fires its item listener, which switches the visible panel
		// before the method inputs are restored. If the method key is missing, none of the three
		// method restores run, because the catch sits outside them.
		Runnable restoreFromDataBank = () -> {
			try {
				// Maps the saved ordinal back to a WizardMethod constant, the inverse of the
				// ordinal() call in saveToDataBank.
				methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);
				restorePmtFromDataBank.run();
				restoreCptFromDataBank.run();
				restoreGNUFromDataBank.run();
			} catch (ReferenceNotFoundException e1) {}
		};
		
		// Steps run in order inside one try: a ParseException from any step prints its trace and
		// skips the rest, so target spinners already set keep their new values while nothing is
		// saved and the dialog stays open.
		sendButton.addActionListener( e -> {
			try {
				// The diameter comes from the shared holder, whereas the other targets come from
				// parsing the label text.
				targetDiameterSpinner.setValue(b.get());
				targetKvSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(kvValueLabel.getText()));
				targetQmaxSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qMaxValueLabel.getText()));
				// Kh and delta are sent only when the tangential terms are active, matching the
				// visibility of their result rows.
				if(isTangentielActivated) {
					targetKhSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(khValueLabel.getText()));
					targetDeltaSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(deltaValueLabel.getText()));
				}
				// Inputs are saved only after all target spinners are set, and only on transfer;
				// cancelling does not save.
				saveToDataBank.run();
				// Disposing here and in the cancel listener ends the dialog; DISPOSE_ON_CLOSE
				// gives the window close button the same effect.
				dispose();
			} catch (ParseException e1) { e1.printStackTrace(); }
		});
		closeButton.addActionListener( e -> {
			dispose();
		});
		
		// Two rigid areas push the cancel and transfer buttons to the right within the row.
		mainPanel.add(createRowPanel(Box.createRigidArea( new Dimension(110, 24)), Box.createRigidArea( new Dimension(110, 24)), closeButton, sendButton));
		setContentPane(mainPanel);
		// The extra 100 pixels of height make room for the friction angle row and the kh and delta
		// result rows, which are visible only when the tangential terms are active.
		setPreferredSize( new Dimension( 500, isTangentielActivated ? 520 : 420 ));
		// Packing, locking the size and centring happen before the restore and before the dialog
		// is shown, so the layout is final when restored values first appear.
		pack(); setResizable(false); setDefaultCloseOperation(DISPOSE_ON_CLOSE);  setLocationRelativeTo(getParent());
		
		// Restore runs after all listeners are registered, so restored values recompute the
		// results of the restored method before the dialog becomes visible.
		restoreFromDataBank.run();
		// Showing the dialog is the last step of the constructor, after all panels, listeners and
		// restored values are in place.
		setVisible(true);
	}

	/** Returns a sequential panel with the passed components */
	
	private JPanel createRowPanel(Component ... comp) {
		// Left-aligned FlowLayout places the components side by side in the order given; each row
		// in this dialog is built this way.
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp)
			rowPanel.add(component);
		return rowPanel;
	}
	
}
