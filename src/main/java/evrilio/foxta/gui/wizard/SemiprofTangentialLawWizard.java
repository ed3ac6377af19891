/*
 * Builds a dialog that turns soil-test inputs into the four tangential law values kt1, pt1, kt2
 * and pt2, shows them, and writes them with the equivalent perimeter into a chosen row of the soil
 * table. The user picks one of three input methods (PMT, CPT or GNU). Only that method's input
 * panel is visible, and only its update runnable does any work, because each runnable returns
 * early unless its method is selected. All three methods write into the same shared result holders
 * and value labels. Inputs are saved to the WizardDataBank when the close button is pressed. They
 * are restored after every listener is attached, so restoring them also recomputes the results.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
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
import evrilio.foxta.business.module.semiprof.TypeSolTangentielSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationTangentielleSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;

/**
 * Dialog whose entire state lives in local variables captured by the constructor's lambdas; it
 * keeps no instance fields apart from the static label width.
 */
public class SemiprofTangentialLawWizard extends Wizard {
	
	/**
	 * Width shared by every parameter label in the three input panels, so their spinners and
	 * comboboxes line up.
	 */
	private static int labelWidth = 200;

	/**
	 * Builds, wires, restores and then shows the dialog, so constructing an instance is enough to
	 * display it.
	 */
	public SemiprofTangentialLawWizard(DynamicXTable soilTable, WizardDataBank dataBank) {
		super(Resource.getLabel("tangential_wizard_tooltip"), true);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		// The selected method decides which input panel is visible and which update runnable is
		// allowed to change the shared results.
		GUIFactory.PJComboBox<WizardMethod> methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
		methodCombobox.setMaximumSize(new Dimension(1000, 20));
		mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), methodCombobox));

		// Shared by all three methods: whichever update ran last for the selected method owns
		// these values, and the transfer button always sends them. The zero branches reset them
		// to 0.0 along with the labels.
		var kt1 = new AtomicReference<Double>(0.0);
		var pt1 = new AtomicReference<Double>(0.0);
		var kt2 = new AtomicReference<Double>(0.0);
		var pt2 = new AtomicReference<Double>(0.0);
		// Each update stores the entered perimeter here before its zero check, and the zero
		// branches do not reset it. A transfer can therefore send the entered perimeter together
		// with zeroed law values.
		var pEq = new AtomicReference<Double>(0.0);
		
		// The four result labels are shared by all methods and show either a formatted value or
		// "-".
		var kt1ValueLabel = new JLabel();
		kt1ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
		kt1ValueLabel.setPreferredSize(new Dimension(100, 30));
		var pt1ValueLabel = new JLabel();
		pt1ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
		pt1ValueLabel.setPreferredSize(new Dimension(100, 30));
		var kt2ValueLabel = new JLabel();
		kt2ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
		kt2ValueLabel.setPreferredSize(new Dimension(100, 30));
		var pt2ValueLabel = new JLabel();
		pt2ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
		pt2ValueLabel.setPreferredSize(new Dimension(100, 30));

		// PMT inputs: equivalent perimeter, pressiometric modulus Em, limit friction qsl, soil
		// type, loading type, and a dynamic factor used only for dynamic loading.
		JPanel pmtDataPanel = new JPanel();
		pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(pmtDataPanel);

		pmtDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		var pmtEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m", null, new Dimension(labelWidth, 30)), pmtEquivalentPerimeterSpinner));
		var pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)), pmtPressioModulusSpinner));
        var pmtFrottementLimitSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)), pmtFrottementLimitSpinner));
		var pmtTypeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
		pmtTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), pmtTypeSolCombobox));
		var pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
		pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), pmtTypeSollicitationCombobox));
		
		// This row is only shown when the loading type is DYNAMIQUES; the PMT update toggles its
		// visibility each time it runs.
		var pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1.0E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel pmtFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), pmtFacteurDynamiqueSpinner);
		pmtDataPanel.add(pmtFacteurDynamiquePanel);
		
		// Recomputes the results from the PMT inputs. It does nothing while another method is
		// selected, so the listeners below can call it without checking the method themselves.
		Runnable updatePMTResults = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.PMT) {
				return;
			}
			
			
			pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
			pEq.set((double) pmtEquivalentPerimeterSpinner.getValue());
			var em = (double)(pmtPressioModulusSpinner.getValue());
			var qsl = (double) pmtFrottementLimitSpinner.getValue();
			var soil = pmtTypeSolCombobox.getSelectedItem2();
			var ts = pmtTypeSollicitationCombobox.getSelectedItem2();			
			// For DYNAMIQUES the user's factor scales the loading type's PMT factor; for other
			// types only the type factor is used. A factor of 2.0 with dynamic loading doubles kd.
			var kd = ts == TypeSollicitationTangentielleSemiprof.DYNAMIQUES ? (double) pmtFacteurDynamiqueSpinner.getValue() * ts.getFactorPmt() :  ts.getFactorPmt() ;
			
			// A zero perimeter, modulus or limit friction would make the law meaningless or divide
			// by zero, so results show "-" instead. The shared values are reset to 0.0, so a
			// transfer does not send a previous result.
			if (pEq.get() == 0.0  || em == 0.0 || qsl == 0.0) {
				kt1.set(0.0);
				pt1.set(0.0);
				kt2.set(0.0);
				pt2.set(0.0);
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
				return;
			}
			
			// pEq / pi is the diameter of a circle with perimeter pEq. Example: if kd times the
			// soil factor is 1, Em = 10000 and pEq = 3.1416, the divisor is 1 and kt1 = 10000.
			kt1.set(kd * soil.getFactorPmt() * em /(pEq.get() / Math.PI));
			// Continuing the example with qsl = 50: kt2 = 2000, pt2 = 50 and pt1 = 25. pt1 is
			// derived from pt2, so it has to be set after pt2.
			kt2.set(kt1.get() / 5.0);
			pt2.set(qsl);
			pt1.set(pt2.get() / 2.0);
			
			// If formatting fails, only the labels fall back to "-"; the shared values keep the
			// numbers just computed.
			try {
				kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
				pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
				kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
				pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
			} catch (ParseException e) {
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
			}
		};
		// Runs once so the labels are filled before any input changes; it has an effect only if
		// PMT is the selected method at this point.
		updatePMTResults.run();
		// Spinner values are stored as doubles and enum choices as ordinals under fixed keys,
		// which the matching restore reads back with the same keys.
		Runnable savePmtToDataBank = () -> {
			dataBank.addValue("pmtEquivalentPerimeterSpinner", (double) pmtEquivalentPerimeterSpinner.getValue());
			dataBank.addValue("pmtPressioModulusSpinner", (double) pmtPressioModulusSpinner.getValue());
			dataBank.addValue("pmtFrottementLimitSpinner", (double) pmtFrottementLimitSpinner.getValue());
			dataBank.addValue("pmtTypeSolCombobox", pmtTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtTypeSollicitationCombobox", pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtFacteurDynamiqueSpinner", (double) pmtFacteurDynamiqueSpinner.getValue());
		};
		// Each setValue fires the change listeners, so the results are recomputed as the fields
		// are restored. A missing key throws ReferenceNotFoundException, which stops the remaining
		// PMT fields from being restored and is otherwise ignored.
		Runnable restorePmtFromDataBank = () -> {
			try {
				pmtEquivalentPerimeterSpinner.setValue(dataBank.getDoubleValue("pmtEquivalentPerimeterSpinner"));
				pmtPressioModulusSpinner.setValue(dataBank.getDoubleValue("pmtPressioModulusSpinner"));
				pmtFrottementLimitSpinner.setValue(dataBank.getDoubleValue("pmtFrottementLimitSpinner"));
				pmtTypeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[dataBank.getIntegerValue("pmtTypeSolCombobox")]);
				pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
				pmtFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {
			}
		};
		// Any PMT input change recomputes; the update itself ignores changes while PMT is not
		// selected.
		pmtEquivalentPerimeterSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtPressioModulusSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtFrottementLimitSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtFacteurDynamiqueSpinner.addChangeListener(e -> updatePMTResults.run());
		// A combobox selection change fires a DESELECTED event for the old item and a SELECTED
		// event for the new one; skipping DESELECTED avoids a redundant recomputation.
		pmtTypeSollicitationCombobox.addItemListener(e-> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updatePMTResults.run();
		});
		pmtTypeSolCombobox.addItemListener(e-> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updatePMTResults.run();
		});
		
		// CPT inputs mirror the PMT panel, with the cone tip resistance qc in place of Em and the
		// CPT factors of the soil and loading enums.
		JPanel cptDataPanel = new JPanel();
		cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(cptDataPanel);

		cptDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		var cptEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m", null, new Dimension(labelWidth, 30)), cptEquivalentPerimeterSpinner));
		var cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth, 30)), cptResistancePointeSpinner));
        var cptFrottementLimitSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)), cptFrottementLimitSpinner));
		var cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
		cptTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), cptTypeSolCombobox));
		var cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
		cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), cptTypeSollicitationCombobox));
		var cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1.0E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), cptFacteurDynamiqueSpinner);
		cptDataPanel.add(cptFacteurDynamiquePanel);
		
		// Same steps as the PMT update, using qc and the getFactorCpt values, and it returns early
		// unless CPT is selected.
		Runnable updateCPTResults = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.CPT)
				return;
			cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
			pEq.set((double) cptEquivalentPerimeterSpinner.getValue());
			var qc = (double)(cptResistancePointeSpinner.getValue());
			var qsl = (double) cptFrottementLimitSpinner.getValue();
			var ts = cptTypeSollicitationCombobox.getSelectedItem2();
			var soil = cptTypeSolCombobox.getSelectedItem2();
			var kd = ts == TypeSollicitationTangentielleSemiprof.DYNAMIQUES ? (double) cptFacteurDynamiqueSpinner.getValue() * ts.getFactorCpt() : ts.getFactorCpt() ;
			if (pEq.get() == 0.0 || qc == 0.0 || qsl == 0.0) {
				kt1.set(0.0);
				pt1.set(0.0);
				kt2.set(0.0);
				pt2.set(0.0);
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
				return;
			}

			// With kd times the soil CPT factor equal to 0.5, qc = 20000 and pEq = 3.1416, kt1 =
			// 10000 and kt2 = 2000; pt2 equals qsl and pt1 is half of it.
			kt1.set(kd * soil.getFactorCpt() * qc /(pEq.get() / Math.PI));
			kt2.set(kt1.get() / 5.0);
			pt2.set(qsl);
			pt1.set(pt2.get() / 2.0);

			try {
				kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
				pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
				kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
				pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
			} catch (ParseException e) {
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
			}
		};
		// Initial fill; it has an effect only if CPT is the selected method.
		updateCPTResults.run();
		Runnable saveCptToDataBank = () -> {
			dataBank.addValue("cptEquivalentPerimeterSpinner", (double) cptEquivalentPerimeterSpinner.getValue());
			dataBank.addValue("cptResistancePointeSpinner", (double) cptResistancePointeSpinner.getValue());
			dataBank.addValue("cptFrottementLimitSpinner", (double) cptFrottementLimitSpinner.getValue());
			dataBank.addValue("cptTypeSolCombobox", cptTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptTypeSollicitationCombobox", cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptFacteurDynamiqueSpinner", (double) cptFacteurDynamiqueSpinner.getValue());
		};
		// Restores the CPT fields in order. A missing key stops the rest of this method's restore
		// but does not affect the other methods.
		Runnable restoreCptFromDataBank = () -> {
			try {
				cptEquivalentPerimeterSpinner.setValue(dataBank.getDoubleValue("cptEquivalentPerimeterSpinner"));
				cptResistancePointeSpinner.setValue(dataBank.getDoubleValue("cptResistancePointeSpinner"));
				cptFrottementLimitSpinner.setValue(dataBank.getDoubleValue("cptFrottementLimitSpinner"));
				cptTypeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
				cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
				cptFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {
			}
		};
		cptEquivalentPerimeterSpinner.addChangeListener(e -> updateCPTResults.run());
		cptResistancePointeSpinner.addChangeListener(e -> updateCPTResults.run());
		cptFrottementLimitSpinner.addChangeListener(e -> updateCPTResults.run());
		cptFacteurDynamiqueSpinner.addChangeListener(e -> updateCPTResults.run());
		cptTypeSolCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateCPTResults.run();
		});
		cptTypeSollicitationCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateCPTResults.run();
		});
		

		// GNU inputs have no soil or loading type: only depth d, equivalent perimeter, shear
		// modulus G and limit friction qsl.
		JPanel gnuDataPanel = new JPanel();
		gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(gnuDataPanel);

		gnuDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		var gnuDepthSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)), gnuDepthSpinner));
		var gnuEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m", null, new Dimension(labelWidth, 30)), gnuEquivalentPerimeterSpinner));
		var gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)), gnuModuleCisaillementSpinner));
		var gnuFrottementLimitSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)), gnuFrottementLimitSpinner));
		
		// Recomputes the results with the shear-modulus formula, and returns early unless GNU is
		// selected.
		Runnable updateGNUResults = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.GNU )
				return;
			
			pEq.set((double) gnuEquivalentPerimeterSpinner.getValue());
			var d = (double)(gnuDepthSpinner.getValue());
			var g = (double)(gnuModuleCisaillementSpinner.getValue());
			var qsl = (double) gnuFrottementLimitSpinner.getValue();
			
			// The last test catches depths at or below b/e of the diameter. Example: pEq = 3.1416
			// gives b = 1, and d = 0.3 gives 1 + ln(0.3) ≈ -0.20, so the results become "-".
			if (pEq.get() == 0.0 || d == 0.0 || g == 0.0 || qsl == 0.0 || 1.0 + Math.log(d / (pEq.get() / Math.PI)) <= 0.0) {
				kt1.set(0.0);
				pt1.set(0.0);
				kt2.set(0.0);
				pt2.set(0.0);
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
				return;
			}
			
			// Computed after the check, which uses the same expression inline, so b here is never
			// zero.
			var b = pEq.get() / Math.PI;
			// kt1 = 2G / (b (1 + ln(d/b))). Example: pEq = 3.1416, d = 2.7183, G = 10000 gives b =
			// 1, ln(d/b) = 1 and kt1 = 10000. Inputs for which 1 + ln(d/b) is zero or negative
			// are rejected above together with the zero inputs.
			kt1.set(2.0 * g / (b * (1.0 + Math.log(d / b))));
			// pt1 and pt2 depend only on qsl, while kt2 is still a fifth of kt1, as in the other
			// methods.
			pt1.set(qsl/ 2.0);
			kt2.set(kt1.get() / 5.0);
			pt2.set(qsl);
			
			try {
				kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
				pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
				kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
				pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
			} catch (ParseException e) {
				kt1ValueLabel.setText("-");
				pt1ValueLabel.setText("-");
				kt2ValueLabel.setText("-");
				pt2ValueLabel.setText("-");
			}
		};
		// Initial fill; it has an effect only if GNU is the selected method.
		updateGNUResults.run();
		// GNU saves only doubles because it has no enum inputs.
		Runnable saveGNUToDataBank = () -> {
			dataBank.addValue("gnuDepthSpinner", (double) gnuDepthSpinner.getValue());
			dataBank.addValue("gnuEquivalentPerimeterSpinner", (double) gnuEquivalentPerimeterSpinner.getValue());
			dataBank.addValue("gnuModuleCisaillementSpinner", (double) gnuModuleCisaillementSpinner.getValue());
			dataBank.addValue("gnuFrottementLimitSpinner", (double) gnuFrottementLimitSpinner.getValue());
		};
		Runnable restoreGNUFromDataBank = () -> {
			try {
				gnuDepthSpinner.setValue(dataBank.getDoubleValue("gnuDepthSpinner"));
				gnuEquivalentPerimeterSpinner.setValue(dataBank.getDoubleValue("gnuEquivalentPerimeterSpinner"));
				gnuModuleCisaillementSpinner.setValue(dataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
				gnuFrottementLimitSpinner.setValue(dataBank.getDoubleValue("gnuFrottementLimitSpinner"));
			} catch (ReferenceNotFoundException e) {
			}
		};
		gnuDepthSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuEquivalentPerimeterSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuModuleCisaillementSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuFrottementLimitSpinner.addChangeListener(e -> updateGNUResults.run());
		
		// When the method changes, this shows the chosen panel and recomputes with that method's
		// current inputs; without the recomputation, the shared values and labels would still hold
		// the previous method's results.
		methodCombobox.addItemListener(e -> {
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
			cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
			gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
			if (methodCombobox.getSelectedItem2() == WizardMethod.PMT)
				updatePMTResults.run();
			if (methodCombobox.getSelectedItem2() == WizardMethod.CPT)
				updateCPTResults.run();
			if (methodCombobox.getSelectedItem2() == WizardMethod.GNU)
				updateGNUResults.run();
		});
		// Sets the initial panel visibility, because the listener above only reacts to later
		// selection changes.
		pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
		cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
		gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

		// Horizontal padding on each side of a result row.
		int spaceBefore = 10;
		int spaceAfter = 65;		
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(resultPanel);
		resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(spaceBefore),
				GUIFactory.createLabel("kt1_kpa_m", "tip_kt1_2_symbole", null, new Dimension(150, 30)),
				kt1ValueLabel,
				Box.createHorizontalStrut(spaceAfter)
			));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(spaceBefore),
				GUIFactory.createLabel("pt1_kpa", "tip_pt1_2_symbole", null, new Dimension(150, 30)),
				pt1ValueLabel,
				Box.createHorizontalStrut(spaceAfter)
			));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(spaceBefore),
				GUIFactory.createLabel("kt2_kpa_m", "tip_kt2_2_symbole", null, new Dimension(150, 30)),
				kt2ValueLabel,
				Box.createHorizontalStrut(spaceAfter)
			));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(spaceBefore),
				GUIFactory.createLabel("pt2_kpa", "tip_pt2_2_symbole", null, new Dimension(150, 30)),
				pt2ValueLabel,
				Box.createHorizontalStrut(spaceAfter)
			));
		
		JButton sendButton = new JButton(Resource.getLabel("transferer"));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		JButton closeButton = new JButton(Resource.getLabel("fermer"));
		
		// Takes a snapshot of column 1 of the soil table model at construction time; each entry is
		// cast to String, and rows added later do not appear in the list.
		var soils = new String[soilTable.getModel().getRowCount()];
		for (int i = 0; i < soilTable.getModel().getRowCount(); i++)
			soils[i] = (String) soilTable.getModel().getValueAt(i, 1);
		GUIFactory.PJComboBox<String> soilList = GUIFactory.createComboBox(soils);
		soilList.setMaximumSize(new Dimension(1000, 20));		
		resultPanel.add(GUIFactory.createPanel(
			GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)),
			soilList,
			sendButton
		));
		
		// Saves the method first and then the inputs of all three methods, so every panel keeps
		// its values even when it is not the one in use.
		Runnable saveToDataBank = () -> {
			dataBank.addValue("methodCombobox", methodCombobox.getSelectedItem2().ordinal());
			savePmtToDataBank.run();
			saveCptToDataBank.run();
			saveGNUToDataBank.run();
		};
		// Restores the method first, which can fire the method listener. If the method key is
		// missing, none of the three panels is restored.
		Runnable restoreFromDataBank = () -> {
			try {
				methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);
				restorePmtFromDataBank.run();
				restoreCptFromDataBank.run();
				restoreGNUFromDataBank.run();
			} catch (ReferenceNotFoundException e) {
			}
		};
		
		// The combobox index is used as the table row, so entry i of the list targets row i. The
		// handler writes whatever the last update left in the shared values into columns 4 to 8.
		sendButton.addActionListener(e -> {
			var index = soilList.getSelectedIndex();
			// -1 means no soil is selected, for example when the table has no rows, and in that
			// case nothing is written.
			if (index == -1)
				return ;
			soilTable.setValueAt(kt1.get(), index, 4);
			soilTable.setValueAt(pt1.get(), index, 5);
			soilTable.setValueAt(kt2.get(), index, 6);
			soilTable.setValueAt(pt2.get(), index, 7);
			soilTable.setValueAt(pEq.get(), index, 8);
		});
		// Saves all inputs before disposing, so the next wizard built with the same data bank
		// starts from them.
		closeButton.addActionListener(e -> {
			saveToDataBank.run();
			this.dispose();
		});
		
		// Two rigid areas push the close button toward the right of its row.
		mainPanel.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), closeButton));
		
		setContentPane(mainPanel);
		setPreferredSize(new Dimension(500, 500));
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Restoring after the listeners are attached and before the dialog is shown lets the
		// restored inputs flow through the listeners, so the results are computed when the dialog
		// appears.
		restoreFromDataBank.run();
		setVisible(true);
	}

	/**
	 * Lays out the given components left to right, left-aligned, in argument order; used for every
	 * labelled row.
	 */
	private JPanel createRowPanel(Component... comp) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp)
			rowPanel.add(component);
		return rowPanel;
	}
	
	
	
}
