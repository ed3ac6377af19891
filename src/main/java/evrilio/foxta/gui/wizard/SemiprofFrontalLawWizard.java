/*
 * Builds a modal-style Swing dialog that turns soil test inputs into four results (Kf1, P1, Kf2,
 * P2) and can write them, together with the equivalent width, into a chosen row of the soil table.
 * A method combo box picks one of three input panels (PMT, CPT, GNU). Only the visible panel is
 * shown, and only its update routine writes the results. Every input change reruns that routine,
 * which writes five shared holders and refreshes four result labels. Inputs are saved to the
 * WizardDataBank when the close button is pressed and restored from it just before the dialog is
 * shown, so values persist between openings.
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
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolFrontalCptSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;

public class SemiprofFrontalLawWizard extends Wizard
{
	/**
	 * Width in pixels of the label column in the three input panels. It is static and not final,
	 * so every instance reads the current value at construction.
	 */
	private static int labelWidth = 200;
	/**
	 * Wraps the given components in one left-aligned FlowLayout row, in argument order. Every
	 * labelled input and result line goes through this so rows align inside the vertical
	 * BoxLayouts.
	 */
	private JPanel createRowPanel(Component... comp) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp) {
			rowPanel.add(component);
		}
		return rowPanel;
	}


	/**
	 * The whole dialog is built here: the three input groups, their update, save and restore
	 * routines, the result panel and the buttons. Restoring from dataBank is the last step before
	 * the dialog becomes visible.
	 */
	public SemiprofFrontalLawWizard(final DynamicXTable soilTable, final WizardDataBank dataBank)
	{
		super(Resource.getLabel("frontal_wizard_tooltip"),true);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// Selects which calculation is active. Each update routine checks this value first and
		// returns early unless its own method is selected.
		var methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
		methodCombobox.setMaximumSize(new Dimension(1000,20));
		panel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100,30)), methodCombobox));

		// Locals captured by lambdas must be effectively final, so mutable holders carry the last
		// computed results. They are shared by all three update routines and by the transfer
		// button, and start at zero.
		AtomicReference<Double> Kf1 = new AtomicReference<>((double)0);
		AtomicReference<Double> P1 = new AtomicReference<>((double)0);
		AtomicReference<Double> Kf2 = new AtomicReference<>((double)0);
		AtomicReference<Double> P2 = new AtomicReference<>((double)0);
		AtomicReference<Double> bEq = new AtomicReference<>((double)0);
		
		// The four result labels are shared by all three methods. A label showing "-" marks the
		// current inputs as invalid, and the transfer button checks for that.
		JLabel Kf1ValueLabel = new JLabel();
		Kf1ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        Kf1ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel P1ValueLabel = new JLabel();
        P1ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        P1ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel Kf2ValueLabel = new JLabel();
        Kf2ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        Kf2ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel P2ValueLabel = new JLabel();
        P2ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        P2ValueLabel.setPreferredSize(new Dimension(100, 30));

		// PMT input group. Its visibility follows the method combo box, like the CPT and GNU
		// groups below.
		JPanel pmtDataPanel = new JPanel();
		pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.Y_AXIS));
		panel.add(pmtDataPanel);
		pmtDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		var pmtDepthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth,30)), pmtDepthSpinner));

		var pmtEqWidthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth,30)), pmtEqWidthSpinner));

		var pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth,30)), pmtPressioModulusSpinner));

		var pmtPressionFluageSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null, new Dimension(labelWidth,30)), pmtPressionFluageSpinner));

		var pmtPressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null, new Dimension(labelWidth,30)), pmtPressionLimiteNetteSpinner));

		var pmtCoefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null, new Dimension(labelWidth,30)), pmtCoefficientRheologiqueSpinner));

		var pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
		pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth,30)), pmtTypeSollicitationCombobox));

		// The dynamic factor starts at 1.0 rather than 0.0, so seismic results are not zeroed
		// until the user edits it. Its row is shown or hidden by the update routine.
		var pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		var pmtFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth,30)), pmtFacteurDynamiqueSpinner);
		pmtDataPanel.add(pmtFacteurDynamiquePanel);

		// Recomputes the PMT results from the current spinner and combo values, then writes them
		// into the shared holders and labels. It runs on every PMT input change, on method
		// selection, and once at construction.
		Runnable updatePMTResults = () -> {
			// Spinner listeners of a hidden group still fire, for example during restore. This
			// guard keeps them from overwriting results that belong to the active method.
			if(methodCombobox.getSelectedItem2() != WizardMethod.PMT )
				return;
			// The dynamic factor row is visible only for seismic loads, which matches the kd rule
			// below.
			pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
			// bEq is written before the zero check. A later transfer therefore sends whatever
			// width was last read, but the transfer button refuses while the labels show "-".
			bEq.set((double)pmtEqWidthSpinner.getValue());
			var d = (double)pmtDepthSpinner.getValue();
			var EM = (double)pmtPressioModulusSpinner.getValue();
			var pf = (double)pmtPressionFluageSpinner.getValue();
			var pl = (double)pmtPressionLimiteNetteSpinner.getValue();
			var alpha = (double)pmtCoefficientRheologiqueSpinner.getValue();
			var ts = pmtTypeSollicitationCombobox.getSelectedItem2();
			// The dynamic factor only applies to seismic loads
			var kd = ts == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (double)pmtFacteurDynamiqueSpinner.getValue() : 1;
			// A zero width, depth or alpha would make lbratio, rho or the denominator below divide
			// by zero. The holders keep their previous values here, and only the labels are reset
			// to "-".
			if(bEq.get() == 0 || alpha == 0 || d == 0) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
				return;
			}
			// lbratio is always at least 1 and b is the smaller of width and depth. For example,
			// bEq 1 and d 2 give lbratio 2, b 1 and rho 1/0.6, about 1.667.
			double lbratio = Math.max(bEq.get(),d) / Math.min(bEq.get(),d);
			var b = Math.min(bEq.get(),d);
			var rho = b / 0.6;
			// For lbratio up to 5 the factors follow these polynomials, and above 5 they are the
			// constants 1.5 and 2.65. With lbratio 2, lambdaC = -0.0456 + 0.2882 + 0.9645 ≈ 1.207
			// and lambdaD ≈ 1.530. At exactly 5 the polynomials give 1.4 and about 2.14.
			var lambdaC = lbratio <= 5 ? -0.0114*Math.pow(lbratio,2) + 0.1441*lbratio + 0.9645 : 1.5;
			var lambdaD = lbratio <= 5 ? 0.0142*Math.pow(lbratio,3) - 0.165*Math.pow(lbratio,2) + 0.8058*lbratio + 0.465 : 2.65;
			// The betaK1 and betaK2 formulas differ only in the factor taken from the load type.
			// Continuing the example with alpha 0.5: (lambdaD·rho)^0.5 ≈ 1.597, so the denominator
			// ≈ 0.604 + 1.916 ≈ 2.52. That gives betaK1 ≈ 3.57 × betak1 factor × kd, and EM 10000
			// with b 1 gives Kf1 ≈ 35700 times that factor.
			var betaK1  = (ts.getBetak1Factor()*kd*9) / (lambdaC * alpha + 2*Math.pow(lambdaD*rho,alpha)/rho);
			var betaK2  = (ts.getBetak2Factor()*kd*9) / (lambdaC * alpha + 2*Math.pow(lambdaD*rho,alpha)/rho);
			Kf1.set(betaK1*EM/b);
			P1.set(pf);
			Kf2.set(betaK2*EM/b);
			// Long-term and accidental loads cap the second level at the creep pressure pf. Every
			// other load type uses the net limit pressure pl.
			if(ts == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || ts == TypeSollicitationSemiprof.SOLLICITATIONS_ACCIDENTELLES) {
				P2.set(pf);
			}
			else {
				P2.set(pl);
			}
			// valueToString declares ParseException. On failure all four labels fall back to "-"
			// so the transfer button stays blocked.
			try {
				Kf1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf1.get()));
				P1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P1.get()));
				Kf2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf2.get()));
				P2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P2.get()));
			} catch (ParseException e) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
			}
		};
		// Fills the labels for the initial state. It only has an effect if PMT is the default
		// selection of the method combo box.
		updatePMTResults.run();
		
		// Key names in the data bank match the restore routine below. Renaming one side without
		// the other loses that value on the next opening.
		Runnable savePmtToDataBank = () -> {
			dataBank.addValue("pmtDepthSpinner",                        (double)pmtDepthSpinner.getValue());
			dataBank.addValue("pmtEqWidthSpinner",                      (double)pmtEqWidthSpinner.getValue());
			dataBank.addValue("pmtPressioModulusSpinner",               (double)pmtPressioModulusSpinner.getValue());
			dataBank.addValue("pmtPressionFluageSpinner",               (double)pmtPressionFluageSpinner.getValue());
			dataBank.addValue("pmtPressionLimiteNetteSpinner",          (double)pmtPressionLimiteNetteSpinner.getValue());
			dataBank.addValue("pmtCoefficientRheologiqueSpinner",       (double)pmtCoefficientRheologiqueSpinner.getValue());
			// Enum values are stored by ordinal. Reordering or inserting constants in
			// TypeSollicitationSemiprof changes what a saved number restores to.
			dataBank.addValue("pmtTypeSollicitationCombobox",pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtFacteurDynamiqueSpinner",             (double)pmtFacteurDynamiqueSpinner.getValue());
		};

		// Restores in declaration order. A missing key throws ReferenceNotFoundException, which
		// skips the rest of this group, while fields already set keep their restored values. Each
		// setValue fires the change listener, so results are recomputed after every field.
		Runnable restorePmtFromDataBank = () -> {
			try {
				pmtDepthSpinner.setValue(                        dataBank.getDoubleValue("pmtDepthSpinner"));
				pmtEqWidthSpinner.setValue(                      dataBank.getDoubleValue("pmtEqWidthSpinner"));
				pmtPressioModulusSpinner.setValue(               dataBank.getDoubleValue("pmtPressioModulusSpinner"));
				pmtPressionFluageSpinner.setValue(               dataBank.getDoubleValue("pmtPressionFluageSpinner"));
				pmtPressionLimiteNetteSpinner.setValue(          dataBank.getDoubleValue("pmtPressionLimiteNetteSpinner"));
				pmtCoefficientRheologiqueSpinner.setValue(       dataBank.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
				// The saved ordinal indexes values() directly. This assumes it is within the
				// current enum size.
				pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
				pmtFacteurDynamiqueSpinner.setValue(             dataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException ignored) {

			}

		};

		pmtDepthSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtEqWidthSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtPressioModulusSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtPressionFluageSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtPressionLimiteNetteSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtCoefficientRheologiqueSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtFacteurDynamiqueSpinner.addChangeListener(e -> updatePMTResults.run());
		// JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
		// one. Skipping DESELECTED avoids a second recomputation per change.
		pmtTypeSollicitationCombobox.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updatePMTResults.run();
		});

		JPanel cptDataPanel = new JPanel();
		cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.Y_AXIS));
		panel.add(cptDataPanel);
		cptDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		var cptDepthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth,30)), cptDepthSpinner));

		var cptEqWidthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth,30)), cptEqWidthSpinner));

		var cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth,30)), cptResistancePointeSpinner));

		var cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolFrontalCptSemiprof.class);
		cptTypeSolCombobox.setMaximumSize(new Dimension(1000,20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth,30)), cptTypeSolCombobox));

		var cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
		cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth,30)), cptTypeSollicitationCombobox));

		var cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		var cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth,30)), cptFacteurDynamiqueSpinner);
		cptDataPanel.add(cptFacteurDynamiquePanel);


		// Same structure as the PMT routine, but the pressures and stiffnesses scale with cone
		// resistance qc. Alpha and the other multipliers come from the selected soil type instead
		// of user input.
		Runnable updateCPTResults = () -> {
			if(methodCombobox.getSelectedItem2() != WizardMethod.CPT)
				return;
			cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
			bEq.set((double)cptEqWidthSpinner.getValue());
			var d = (double)cptDepthSpinner.getValue();
			var qc = (double)cptResistancePointeSpinner.getValue();
			var ts = cptTypeSollicitationCombobox.getSelectedItem2();
			var soil = cptTypeSolCombobox.getSelectedItem2();
			var kd = ts == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (double)cptFacteurDynamiqueSpinner.getValue() : 1;
			// Alpha comes from the soil type, so only width and depth are checked for zero here.
			if(bEq.get() == 0 || d == 0) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
				return;
			}
			// The lbratio, rho, lambdaC and lambdaD steps below are the same as in the PMT
			// routine. Only alpha, the multipliers and the input value qc differ.
			var alpha = soil.getFactorCpt4();
			double lbratio = Math.max(bEq.get(),d) / Math.min(bEq.get(),d);
			var b = Math.min(bEq.get(),d);
			var rho = b / 0.6;
			var lambdaC = lbratio <= 5 ? -0.0114*Math.pow(lbratio,2) + 0.1441*lbratio + 0.9645 : 1.5;
			var lambdaD = lbratio <= 5 ? 0.0142*Math.pow(lbratio,3) - 0.165*Math.pow(lbratio,2) + 0.8058*lbratio + 0.465 : 2.65;
			// P1 is qc divided by the soil's second factor. P2 uses that same factor when the load
			// type's CPT factor equals 1, and the soil's third factor otherwise.
			var betaP1  = 1/soil.getFactorCpt2();
			var betaP2  = 1/(ts.getCptFactor() == 1 ? soil.getFactorCpt2() : soil.getFactorCpt3());
			// The extra soil factor 1 multiplies both stiffness coefficients. For example, a
			// denominator of 2.52 gives betaK1 ≈ 3.57 × betak1 factor × kd × soil factor 1.
			var betaK1  = (ts.getBetak1Factor()*kd*9*soil.getFactorCpt1()) / (lambdaC * alpha + 2*Math.pow(lambdaD*rho,alpha)/rho);
			var betaK2  = (ts.getBetak2Factor()*kd*9*soil.getFactorCpt1()) / (lambdaC * alpha + 2*Math.pow(lambdaD*rho,alpha)/rho);
			Kf1.set(betaK1*qc/b);
			P1.set(betaP1*qc);
			Kf2.set(betaK2*qc/b);
			P2.set(betaP2*qc);
			try {
				Kf1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf1.get()));
				P1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P1.get()));
				Kf2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf2.get()));
				P2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P2.get()));
			} catch (ParseException e) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
			}
		};
		// Only takes effect if CPT is the initially selected method.
		updateCPTResults.run();
		
		Runnable saveCptToDataBank = () -> {
			dataBank.addValue("cptDepthSpinner",(double)	        cptDepthSpinner.getValue());
			dataBank.addValue("cptEqWidthSpinner",(double)	        cptEqWidthSpinner.getValue());
			dataBank.addValue("cptResistancePointeSpinner",(double)cptResistancePointeSpinner.getValue());
			// Both CPT combo boxes are saved as ordinals, so the enum order of
			// TypeSolFrontalCptSemiprof and TypeSollicitationSemiprof must stay stable.
			dataBank.addValue("cptTypeSolCombobox",cptTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptTypeSollicitationCombobox",cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptFacteurDynamiqueSpinner",(double)cptFacteurDynamiqueSpinner.getValue());
		};

		// A missing key stops the remaining CPT restores. This mirrors the PMT group.
		Runnable restoreCptFromDataBank = () -> {
			try {
				cptDepthSpinner.setValue(                 dataBank.getDoubleValue("cptDepthSpinner"));
				cptEqWidthSpinner.setValue(               dataBank.getDoubleValue("cptEqWidthSpinner"));
				cptResistancePointeSpinner.setValue(      dataBank.getDoubleValue("cptResistancePointeSpinner"));
				cptTypeSolCombobox.setSelectedItem2(TypeSolFrontalCptSemiprof.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
				cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
				cptFacteurDynamiqueSpinner.setValue(      dataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException ignored) {

			}
		};

		cptDepthSpinner.addChangeListener(e -> updateCPTResults.run());
		cptEqWidthSpinner.addChangeListener(e -> updateCPTResults.run());
		cptResistancePointeSpinner.addChangeListener(e -> updateCPTResults.run());
		cptFacteurDynamiqueSpinner.addChangeListener(e -> updateCPTResults.run());
		// Both CPT combo listeners ignore DESELECTED so each selection change recomputes once.
		cptTypeSolCombobox.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateCPTResults.run();
		});
		cptTypeSollicitationCombobox.addItemListener(e -> {
			if(e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateCPTResults.run();
		});

		JPanel gnuDataPanel = new JPanel();
		gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.Y_AXIS));
		panel.add(gnuDataPanel);
		gnuDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		var gnuDepthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth,30)), gnuDepthSpinner));

		var gnuEqWidthSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth,30)), gnuEqWidthSpinner));

		var gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth,30)), gnuModuleCisaillementSpinner));

		var gnuCoefficientPoissonSpinner = GUIFactory.createSpinnerNum(0.0,0.0,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(labelWidth,30)), gnuCoefficientPoissonSpinner));

		// This is the only spinner whose minimum is negative. The GNU guard rejects only an exact
		// zero pressure.
		var gnuPressionMaxSpinner = GUIFactory.createSpinnerNum(0.0,-1E7,1E7,1,100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null, new Dimension(labelWidth,30)), gnuPressionMaxSpinner));

		// GNU results come from closed-form expressions of shear modulus, Poisson's ratio and
		// depth, with no soil or load-type tables. P1 and P2 are fixed fractions of the entered
		// maximum pressure.
		Runnable updateGNUResults = () -> {
			if(methodCombobox.getSelectedItem2() != WizardMethod.GNU)
				return;
			bEq.set((double)gnuEqWidthSpinner.getValue());
			var d = (double)gnuDepthSpinner.getValue();
			var g = (double)gnuModuleCisaillementSpinner.getValue();
			var nu = (double)gnuCoefficientPoissonSpinner.getValue();
			var pmax = (double)gnuPressionMaxSpinner.getValue();
			// Every input is required to be non-zero, and a zero triggers the "-" state while the
			// holders keep their old values.
			if(bEq.get() == 0 || d == 0 || g == 0 || nu == 0 || pmax == 0) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
				return;
			}

			// Kf1 = 3·g·3.6·(d/bEq)^0.4 / (2·d·(1−nu)). For g 10000, nu 0.3, d 2 and bEq 1: 2^0.4
			// ≈ 1.3195, numerator ≈ 142506, denominator 2.8, so Kf1 ≈ 50895.
			Kf1.set((3*g*3.6*Math.pow(d/bEq.get(),0.4))/(2*d*(1-nu)));
			// 2.0/3 forces double division, since 2/3 in int arithmetic would be 0. A pmax of 300
			// gives P1 = 200.
			P1.set(2.0/3*pmax);
			// Kf2 is always half of Kf1, for example about 25448 in the worked case.
			Kf2.set(Kf1.get()/2);
			P2.set(pmax);
			try {
				Kf1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf1.get()));
				P1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P1.get()));
				Kf2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Kf2.get()));
				P2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(P2.get()));
			} catch (ParseException e) {
				Kf1ValueLabel.setText("-");
				P1ValueLabel.setText("-");
				Kf2ValueLabel.setText("-");
				P2ValueLabel.setText("-");
			}
		};
		updateGNUResults.run();
		
		Runnable saveGNUToDataBank = () -> {
			dataBank.addValue("gnuDepthSpinner",(double)	        gnuDepthSpinner.getValue());
			dataBank.addValue("gnuEqWidthSpinner",(double)	        gnuEqWidthSpinner.getValue());
			dataBank.addValue("gnuModuleCisaillementSpinner",(double)gnuModuleCisaillementSpinner.getValue());
			dataBank.addValue("gnuCoefficientPoissonSpinner",(double)gnuCoefficientPoissonSpinner.getValue());
			dataBank.addValue("gnuPressionMaxSpinner",(double)gnuPressionMaxSpinner.getValue());
		};

		Runnable restoreGNUFromDataBank = () -> {
			try {
				gnuDepthSpinner.setValue(                 dataBank.getDoubleValue("gnuDepthSpinner"));
				gnuEqWidthSpinner.setValue(               dataBank.getDoubleValue("gnuEqWidthSpinner"));
				gnuModuleCisaillementSpinner.setValue(    dataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
				gnuCoefficientPoissonSpinner.setValue(    dataBank.getDoubleValue("gnuCoefficientPoissonSpinner"));
				gnuPressionMaxSpinner.setValue(           dataBank.getDoubleValue("gnuPressionMaxSpinner"));
			} catch (ReferenceNotFoundException ignored) {

			}
		};

		gnuDepthSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuEqWidthSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuModuleCisaillementSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuCoefficientPoissonSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuPressionMaxSpinner.addChangeListener(e -> updateGNUResults.run());


		// Only SELECTED events are handled. The handler switches which input group is visible and
		// recomputes the new method's results, so the shared holders and labels follow the chosen
		// method.
		methodCombobox.addItemListener(e -> {
			if(e.getStateChange() != ItemEvent.SELECTED)
				return;
			pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
			cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
			gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
			if(methodCombobox.getSelectedItem2() == WizardMethod.PMT )
				updatePMTResults.run();
			if(methodCombobox.getSelectedItem2() == WizardMethod.CPT )
				updateCPTResults.run();
			if(methodCombobox.getSelectedItem2() == WizardMethod.GNU)
				updateGNUResults.run();
		});
		// The item listener only fires on changes, so the initial visibility has to be set once
		// here.
		pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
		cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
		gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

		// Horizontal struts in pixels placed around each result row.
		int spaceBefore = 10;
		int spaceAfter = 65;

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
		panel.add(resultPanel);
		resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("kf1_kpa_m", "tip_kf1_symbole", null, new Dimension(150,30)), Kf1ValueLabel,  Box.createHorizontalStrut(spaceAfter) ));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("pf1_kpa", "tip_pf1_symbole", null, new Dimension(150,30)), P1ValueLabel,  Box.createHorizontalStrut(spaceAfter) ));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("kf2_kpa_m", "tip_kf2_symbole", null, new Dimension(150,30)), Kf2ValueLabel,  Box.createHorizontalStrut(spaceAfter) ));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore), GUIFactory.createLabel("pf2_kpa", "tip_pf2_symbole", null, new Dimension(150,30)), P2ValueLabel,  Box.createHorizontalStrut(spaceAfter) ));

		var btnSend = new JButton(Resource.getLabel("transferer"));
		btnSend.setFont(btnSend.getFont().deriveFont(Font.BOLD));
		var btnClose = new JButton(Resource.getLabel("fermer"));

		// The soil names are read once from column 1 of the table model. The list does not follow
		// later changes to the table.
		var soils = new String[soilTable.getModel().getRowCount()];
		for(int i = 0; i < soilTable.getModel().getRowCount(); i++) {
			soils[i] = (String) soilTable.getModel().getValueAt(i,1);
		}
		// The list position is used directly as the row index when transferring, so its order must
		// match the table rows.
		var soilList = GUIFactory.createComboBox(soils);
		soilList.setMaximumSize(new Dimension(1000,20));
		resultPanel.add(GUIFactory.createPanel(new Component[]{GUIFactory.createLabel("transferer_vers","transferer_vers",null, new Dimension(100,30)), soilList, btnSend}));


		// Saves the method choice and all three groups, not just the active one, so switching
		// methods keeps every group's inputs.
		Runnable saveToDataBank = () -> {
            dataBank.addValue("methodCombobox",methodCombobox.getSelectedItem2().ordinal());
			savePmtToDataBank.run();
			saveCptToDataBank.run();
			saveGNUToDataBank.run();
		};

		// The method is restored first. Its listener then shows the right group, and the group
		// restores that follow recompute the active method with its guards in place. A missing
		// method key skips all group restores.
		Runnable restoreFromDataBank = () -> {
			try {
				methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);
				restorePmtFromDataBank.run();
				restoreCptFromDataBank.run();
				restoreGNUFromDataBank.run();
			} catch (ReferenceNotFoundException ignored) {
			}			
		};

		// Writes the results into columns 4 to 8 of the selected soil row
		btnSend.addActionListener(e -> {
			int index = soilList.getSelectedIndex();
			// The "-" check stops results from being sent while the current inputs are invalid,
			// because the holders may still contain values from earlier inputs.
			if(index == -1 || "-".equals(Kf1ValueLabel.getText())) return;
			soilTable.setValueAt(Kf1.get(),  index, 4 );
			soilTable.setValueAt(P1.get(),   index, 5 );
			soilTable.setValueAt(Kf2.get(),  index, 6 );
			soilTable.setValueAt(P2.get(),   index, 7 );
			soilTable.setValueAt(bEq.get(),   index, 8 );
		});
		// Inputs are written to the data bank only from this button, just before the dialog is
		// disposed.
		btnClose.addActionListener(e -> {
			saveToDataBank.run();
			dispose();
		});

		panel.add(createRowPanel(Box.createRigidArea(new Dimension(110,24)), Box.createRigidArea(new Dimension(110,24)), btnClose ));

		this.setContentPane(panel);
		// The preferred size is set before pack, so pack sizes the dialog to 500 by 500. Resizing
		// is then disabled.
		this.setPreferredSize(new Dimension(500,500));
		this.pack();
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(this.getParent());

		// Restore runs after all listeners are attached, so restored values immediately recompute
		// the results before the dialog is shown.
		restoreFromDataBank.run();
		this.setVisible(true);		
	}
}
