/*
 * Builds a window that works out four pile base values, kq1, qp1, kq2 and qp2, by one of three
 * methods picked in a combo box, and on transfer writes them into four spinners supplied by the
 * caller. Each method has its own input panel and its own update runnable. All three share the
 * AtomicDouble results, bEq and the four result labels. Each update returns at once unless its own
 * method is selected, so only the visible panel ever writes the shared results. The equivalent
 * diameter comes from the variant's pile geometry. Inputs are saved to the WizardDataBank under
 * fixed keys on transfer and restored when the window opens.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.AtomicDouble;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public class TaspieBaseResistanceWizard extends Wizard {
	/**
	 * Soil class choice; its two factors are multiplied into kq1, one for the CPT method and one
	 * for the PMT method.
	 */
	private enum TypeSolBR {
		FIN {
			@Override
			public String toString() {
				return Resource.getLabel("sol_fin");
			}

			@Override
			public double getFactorCpt() {
				return 27.5;
			}

			@Override
			public double getFactorPmt() {
				return 11;
			}
		},
		GRANULAIRE {
			@Override
			public String toString() {
				return Resource.getLabel("sol_granulaire");
			}

			@Override
			public double getFactorCpt() {
				return 6;
			}

			@Override
			public double getFactorPmt() {
				return 4.8;
			}
		};

		public abstract double getFactorCpt();

		public abstract double getFactorPmt();
	}

	/**
	 * Loading type choice; static loading gives a factor of 1 for both methods, while under
	 * seismic loading the factor multiplies the user's dynamic factor (2 for PMT, 1 for CPT).
	 */
	private enum TypeSollicitationsBR {
		STATIQUES {
			@Override
			public String toString() {
				return Resource.getLabel("sollicitations_statiques");
			}

			@Override
			public double getFactorCpt() {
				return 1;
			}

			@Override
			public double getFactorPmt() {
				return 1;
			}
		},
		SISMIQUES {
			@Override
			public String toString() {
				return Resource.getLabel("sollicitations_sismiques");
			}

			@Override
			public double getFactorCpt() {
				return 1;
			}

			@Override
			public double getFactorPmt() {
				return 2;
			}
		};

		public abstract double getFactorCpt();

		public abstract double getFactorPmt();
	}

	private static final int labelWidth = 220;

	/**
	 * The four spinners are only written by the transfer button. The data bank is read once just
	 * before the window is shown and written only on transfer. The variant supplies the pile
	 * geometry for the equivalent diameter.
	 */
	public TaspieBaseResistanceWizard(TaspieVariant variant, WizardDataBank dataBank, JSpinner kq1Spinner,
			JSpinner qp1Spinner, JSpinner kq2Spinner, JSpinner qp2Spinner) {
		super(Resource.getLabel("base_resistance_wizard_tooltip"), true);
		final int minimizedWidth = 500;
		final int minimizedHeight = 500;
		final int maximizedWidth = 650;
		final int maximizedHeight = 600;

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		// The selected method decides which input panel is visible and which update runnable may
		// write the shared results.
		PJComboBox<WizardMethod> methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
		methodCombobox.setMaximumSize(new Dimension(1000, 20));
		mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)),
				methodCombobox));

		// These hold the last computed results and are read by the transfer button. They are only
		// overwritten when the inputs are valid, so after inputs become invalid they still hold
		// the last valid values; the transfer button then does nothing while the labels show "-".
		final AtomicDouble kq1 = new AtomicDouble(0.0);
		final AtomicDouble qp1 = new AtomicDouble(0.0);
		final AtomicDouble kq2 = new AtomicDouble(0.0);
		final AtomicDouble qp2 = new AtomicDouble(0.0);
		final AtomicDouble bEq = new AtomicDouble(0.0);

		final JLabel kq1ValueLabel = new JLabel();
		kq1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		kq1ValueLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel qp1ValueLabel = new JLabel();
		qp1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qp1ValueLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel kq2ValueLabel = new JLabel();
		kq2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		kq2ValueLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel qp2ValueLabel = new JLabel();
		qp2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qp2ValueLabel.setPreferredSize(new Dimension(100, 30));

		// --------------- PMT ----------------- //
		JPanel pmtDataPanel = new JPanel();
		pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(pmtDataPanel);
		pmtDataPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		// Disabled because beq is derived from the pile geometry further down, not typed in; it
		// also has no change listener.
		JSpinner pmtBeqSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtDataPanel.add(createRowPanel(
				GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(220, 30)),
				pmtBeqSpinner));
		pmtBeqSpinner.setEnabled(false);

		JSpinner pmtEmSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtDataPanel.add(createRowPanel(
				GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(220, 30)),
				pmtEmSpinner));

		final JSpinner pmtKpSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		final JButton kpWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp",
				GUIConstants.DIM_30_30);
		// The helper wizard hands back a value through the callback; setting the spinner fires its
		// change listener, so the PMT results are recomputed right away.
		kpWizardButton.addActionListener(e -> new EC7KpcWizard(null, null, true, kp -> pmtKpSpinner.setValue(kp)));
		pmtDataPanel.add(createRowPanel(
				GUIFactory.createLabel("facteur_portance_pressiometrique", "facteur_portance_pressiometrique", null, new Dimension(220, 30)),
				pmtKpSpinner, Box.createHorizontalStrut(10), kpWizardButton));

		JSpinner pmtPleSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtDataPanel.add(createRowPanel(
				GUIFactory.createLabel("pression_limite_ple_kpa", "pression_limite_ple_kpa", null, new Dimension(220, 30)),
				pmtPleSpinner));

		PJComboBox<TypeSolBR> pmtTypeSolCombobox = GUIFactory.createComboBox(TypeSolBR.class);
		pmtTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(220, 30)),
				pmtTypeSolCombobox));

		PJComboBox<TypeSollicitationsBR> pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationsBR.class);
		pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		pmtDataPanel.add(createRowPanel(
				GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(220, 30)),
				pmtTypeSollicitationCombobox));

		// Defaults to 1 so that a seismic case starts with a neutral dynamic factor.
		JSpinner pmtKdSpinner = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel pmtKdPanel = createRowPanel(
				GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(220, 30)),
				pmtKdSpinner);
		pmtDataPanel.add(pmtKdPanel);

		// Reads every PMT input, derives kd, and then either fills the shared results and labels
		// or, on invalid input, shows "-" in all four labels.
		Runnable updatePMTResults = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.PMT) {
				return;
			}
			
			// The dynamic factor row only matters under seismic loading, so it is shown or hidden
			// on every run.
			pmtKdPanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationsBR.SISMIQUES);
			
			bEq.set((Double) pmtBeqSpinner.getValue());
			double em = (Double) pmtEmSpinner.getValue();
			double kp = (Double) pmtKpSpinner.getValue();
			double ple = (Double) pmtPleSpinner.getValue();
			TypeSolBR soil = pmtTypeSolCombobox.getSelectedItem2();
			TypeSollicitationsBR ts = pmtTypeSollicitationCombobox.getSelectedItem2();
			// Seismic: kd = spinner value × 2, e.g. 1.2 gives 2.4. Static: kd = 1 and the spinner
			// is ignored.
			double kd = ts == TypeSollicitationsBR.SISMIQUES
					      ? (Double) pmtKdSpinner.getValue() * ts.getFactorPmt()
					      : ts.getFactorPmt();

			// A zero bEq would divide by zero in kq1, a zero em gives no stiffness, and a zero kp
			// gives no resistance, so any of them blanks the results. A zero ple is not checked
			// and gives qp values of 0.
			if (bEq.doubleValue() == 0 || em == 0 || kp == 0) {
				kq1ValueLabel.setText("-");
				qp1ValueLabel.setText("-");
				kq2ValueLabel.setText("-");
				qp2ValueLabel.setText("-");
			} else {

				// Example: granular soil (4.8), static (kd 1), em 10000 kPa, bEq 0.5 m gives kq1 =
				// 96000 and kq2 = 19200; kp 1.5 and ple 2000 give qp1 = 1500 and qp2 = 3000.
				kq1.set(kd * soil.getFactorPmt() * em / bEq.doubleValue());
				kq2.set(kq1.doubleValue() / 5);
				qp1.set(kp * ple / 2);
				qp2.set(kp * ple);

				// If formatting fails, all four labels are reset together, so the transfer
				// button's check on the kq1 label alone still holds for the whole set.
				try {
					kq1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1.doubleValue()));
					qp1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1.doubleValue()));
					kq2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2.doubleValue()));
					qp2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2.doubleValue()));
				} catch (ParseException ex) {
					kq1ValueLabel.setText("-");
					qp1ValueLabel.setText("-");
					kq2ValueLabel.setText("-");
					qp2ValueLabel.setText("-");
				}
			}

		};

		// Runs before beq is set, so with PMT selected the labels start as "-".
		updatePMTResults.run();

		// Keys match the component names. Enum choices are stored as ordinals, so reordering the
		// enum constants changes what saved data means.
		Runnable savePmtToDataBank = () -> {
			dataBank.addValue("pmtEmSpinner", (Double) pmtEmSpinner.getValue());
			dataBank.addValue("pmtKpSpinner", (Double) pmtKpSpinner.getValue());
			dataBank.addValue("pmtPleSpinner", (Double) pmtPleSpinner.getValue());
			dataBank.addValue("pmtTypeSolCombobox", pmtTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtTypeSollicitationCombobox", pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("pmtKdSpinner", (Double) pmtKdSpinner.getValue());
		};

		// The first missing key throws and skips the rest; values set before it stay. A stored
		// ordinal must be a valid index into the enum's values(). Each setValue fires the
		// listeners, which recompute the results.
		Runnable restorePmtFromDataBank = () -> {
			try {
				pmtEmSpinner.setValue(dataBank.getDoubleValue("pmtEmSpinner"));
				pmtKpSpinner.setValue(dataBank.getDoubleValue("pmtKpSpinner"));
				pmtPleSpinner.setValue(dataBank.getDoubleValue("pmtPleSpinner"));
				pmtTypeSolCombobox.setSelectedItem2(TypeSolBR.values()[dataBank.getIntegerValue("pmtTypeSolCombobox")]);
				pmtTypeSollicitationCombobox
						.setSelectedItem2(TypeSollicitationsBR.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
				pmtKdSpinner.setValue(dataBank.getDoubleValue("pmtKdSpinner"));
			} catch (ReferenceNotFoundException ex) {
			}
		};

		// The beq spinner is not listened to; beq only reaches the results when some other input
		// triggers an update.
		pmtEmSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtKpSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtPleSpinner.addChangeListener(e -> updatePMTResults.run());
		pmtKdSpinner.addChangeListener(e -> updatePMTResults.run());
		// A selection change fires DESELECTED for the old item and SELECTED for the new one;
		// skipping DESELECTED keeps it to one update per change.
		pmtTypeSollicitationCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			updatePMTResults.run();
		});
		pmtTypeSolCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			updatePMTResults.run();
		});

		// --------------- CPT ------------------//
		JPanel cptDataPanel = new JPanel();
		cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(cptDataPanel);
		cptDataPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		JSpinner cptBeqSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		cptDataPanel.add(createRowPanel(
				GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(220, 30)),
				cptBeqSpinner));
		cptBeqSpinner.setEnabled(false);

		JSpinner cptQceSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		cptDataPanel.add(createRowPanel(
				GUIFactory.createLabel("resistance_pointe_qce_kpa", "resistance_pointe_qce_kpa", null, new Dimension(220, 30)),
				cptQceSpinner));

		JSpinner cptKcSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		final JButton kcWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp",
				GUIConstants.DIM_30_30);
		kcWizardButton.addActionListener(e -> new EC7KpcWizard(null, null, false, kc -> cptKcSpinner.setValue(kc)));
		cptDataPanel.add(createRowPanel(
				GUIFactory.createLabel("facteur_portance_kc", "facteur_portance_kc", null, new Dimension(220, 30)), cptKcSpinner,
				Box.createHorizontalStrut(10), kcWizardButton));

		PJComboBox<TypeSolBR> cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolBR.class);
		cptTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(220, 30)),
				cptTypeSolCombobox));

		PJComboBox<TypeSollicitationsBR> cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationsBR.class);
		cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		cptDataPanel.add(createRowPanel(
				GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(220, 30)),
				cptTypeSollicitationCombobox));

		JSpinner cptKdSpinner = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel cptFacteurDynamiquePanel = createRowPanel(
				GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(220, 30)),
				cptKdSpinner);
		cptDataPanel.add(cptFacteurDynamiquePanel);

		// Same flow as the PMT update but with cone inputs. Only bEq and qc are checked before
		// computing.
		Runnable updateCPTResults = () -> {

			if (methodCombobox.getSelectedItem2() != WizardMethod.CPT) {
				return;
			}
			
			cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationsBR.SISMIQUES);
			
			bEq.set((Double) cptBeqSpinner.getValue());
			double qc = (Double) cptQceSpinner.getValue();
			double kc = (Double) cptKcSpinner.getValue();
			TypeSollicitationsBR ts = cptTypeSollicitationCombobox.getSelectedItem2();
			TypeSolBR soil = cptTypeSolCombobox.getSelectedItem2();
			// Seismic: kd = spinner value × 1. Static: kd = 1.
			double kd = ts == TypeSollicitationsBR.SISMIQUES
					      ? (Double) cptKdSpinner.getValue() * ts.getFactorCpt()
					      : ts.getFactorCpt();

			// kd is not checked here. A dynamic factor of 0 under seismic loading makes kq1
			// zero. A kc of 0 is accepted and yields qp values of 0.
			if (bEq.doubleValue() == 0 || qc == 0) {
				kq1ValueLabel.setText("-");
				qp1ValueLabel.setText("-");
				kq2ValueLabel.setText("-");
				qp2ValueLabel.setText("-");
			} else {
				// As for PMT, kd multiplies the result.
				kq1.set(kd * soil.getFactorCpt() * qc / bEq.doubleValue());
				// Example: fine soil (27.5), static, qc 4000 kPa, bEq 0.5 m gives kq1 = 220000 and
				// kq2 = 44000; kc 0.4 gives qp1 = 800 and qp2 = 1600.
				kq2.set(kq1.doubleValue() / 5);
				qp1.set(qc * kc / 2);
				qp2.set(qp1.doubleValue() * 2);

				try {
					kq1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1.doubleValue()));
					qp1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1.doubleValue()));
					kq2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2.doubleValue()));
					qp2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2.doubleValue()));
				} catch (ParseException ex) {
					kq1ValueLabel.setText("-");
					qp1ValueLabel.setText("-");
					kq2ValueLabel.setText("-");
					qp2ValueLabel.setText("-");
				}
			}
		};

		// Like the PMT run above, this happens while beq is still 0.
		updateCPTResults.run();
		// Same key and ordinal scheme as the PMT save.
		Runnable saveCptToDataBank = () -> {
			dataBank.addValue("cptQceSpinner", (Double) cptQceSpinner.getValue());
			dataBank.addValue("cptKcSpinner", (Double) cptKcSpinner.getValue());
			dataBank.addValue("cptTypeSolCombobox", cptTypeSolCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptTypeSollicitationCombobox", cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("cptKdSpinner", (Double) cptKdSpinner.getValue());
		};

		// Same early stop on the first missing key as the PMT restore.
		Runnable restoreCptFromDataBank = () -> {
			try {
				cptQceSpinner.setValue(dataBank.getDoubleValue("cptQceSpinner"));
				cptKcSpinner.setValue(dataBank.getDoubleValue("cptKcSpinner"));
				cptTypeSolCombobox.setSelectedItem2(TypeSolBR.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
				cptTypeSollicitationCombobox
						.setSelectedItem2(TypeSollicitationsBR.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
				cptKdSpinner.setValue(dataBank.getDoubleValue("cptKdSpinner"));
			} catch (ReferenceNotFoundException ex) {
			}
		};

		// The beq spinner is again left out of the listeners.
		cptQceSpinner.addChangeListener(e -> updateCPTResults.run());
		cptKcSpinner.addChangeListener(e -> updateCPTResults.run());
		cptKdSpinner.addChangeListener(e -> updateCPTResults.run());
		cptTypeSolCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			updateCPTResults.run();
		});
		cptTypeSollicitationCombobox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			updateCPTResults.run();
		});

		// --------------- GNU ------------------//
		JPanel gnuDataPanel = new JPanel();
		gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(gnuDataPanel);
		gnuDataPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

		JSpinner gnuBeqSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(
				GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(220, 30)),
				gnuBeqSpinner));
		gnuBeqSpinner.setEnabled(false);

		JSpinner gnuGSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		gnuDataPanel.add(createRowPanel(
				GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(220, 30)),
				gnuGSpinner));

		JSpinner gnuNuSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(
				GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(220, 30)),
				gnuNuSpinner));

		JSpinner gnuQplSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gnuDataPanel.add(createRowPanel(
				GUIFactory.createLabel("contrainte_limite_qpl_kpa", "contrainte_limite_qpl_kpa", null, new Dimension(220, 30)),
				gnuQplSpinner));

		// This method has no soil or loading choice; kq1 comes from the shear modulus, Poisson's
		// ratio and bEq alone.
		Runnable updateGNUResults = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.GNU) {
				return;
			}
			
			bEq.set((Double) gnuBeqSpinner.getValue());
			double g = (Double) gnuGSpinner.getValue();
			double nu = (Double) gnuNuSpinner.getValue();
			double qpl = (Double) gnuQplSpinner.getValue();
		
			// Any zero input blanks all four results.
			if (bEq.doubleValue() == 0 || nu == 0 || g == 0 || qpl == 0) {
				kq1ValueLabel.setText("-");
				qp1ValueLabel.setText("-");
				kq2ValueLabel.setText("-");
				qp2ValueLabel.setText("-");
			} else {
				// kq1 = 2g / ((1 − nu) · bEq · π/4). Example: g 10000, nu 0.5, bEq 0.5 gives a
				// denominator of about 0.19635 and kq1 of about 101859, so kq2 is about 20372.
				kq1.set(2 * g / ((1 - nu) * bEq.doubleValue() * Math.PI / 4));
				qp1.set(qpl / 2);
				kq2.set(kq1.doubleValue() / 5);
				// qp2 is the limit stress as entered, and qp1 is half of it.
				qp2.set(qpl);
				
				try {
					kq1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1.doubleValue()));
					qp1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1.doubleValue()));
					kq2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2.doubleValue()));
					qp2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2.doubleValue()));
				} catch (ParseException ex) {
					kq1ValueLabel.setText("-");
					qp1ValueLabel.setText("-");
					kq2ValueLabel.setText("-");
					qp2ValueLabel.setText("-");
				}
			}
		};

		// Runs with beq still 0, so the labels show "-" if GNU is selected.
		updateGNUResults.run();

		// beq is not saved because it is recomputed from the variant each time the window opens.
		Runnable saveGNUToDataBank = () -> {
			dataBank.addValue("gnuNuSpinner", (Double) gnuNuSpinner.getValue());
			dataBank.addValue("gnuGSpinner", (Double) gnuGSpinner.getValue());
			dataBank.addValue("gnuQplSpinner", (Double) gnuQplSpinner.getValue());
		};

		// A missing key stops the rest of this section's restore.
		Runnable restoreGNUFromDataBank = () -> {
			try {
				gnuNuSpinner.setValue(dataBank.getDoubleValue("gnuNuSpinner"));
				gnuGSpinner.setValue(dataBank.getDoubleValue("gnuGSpinner"));
				gnuQplSpinner.setValue(dataBank.getDoubleValue("gnuQplSpinner"));
			} catch (ReferenceNotFoundException ex) {
			}
		};

		gnuNuSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuGSpinner.addChangeListener(e -> updateGNUResults.run());
		gnuQplSpinner.addChangeListener(e -> updateGNUResults.run());

		// Shows only the selected method's panel and reruns only its update. Because the results
		// are shared, this makes the labels and stored values reflect the newly visible inputs.
		methodCombobox.addItemListener(e -> {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
			cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
			gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
			if (methodCombobox.getSelectedItem2() == WizardMethod.PMT) {
				updatePMTResults.run();
			}
			if (methodCombobox.getSelectedItem2() == WizardMethod.CPT) {
				updateCPTResults.run();
			}
			if (methodCombobox.getSelectedItem2() == WizardMethod.GNU) {
				updateGNUResults.run();
			}
		});

		// The item listener only fires on a change, so the starting visibility is set here by
		// hand.
		pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
		cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
		gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

		// ----------------- RESULTATS -------------------//

		final int spaceBefore = 10;
		final int spaceAfter = 65;
		final Dimension rigideDistance = new Dimension(110, 24);

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(resultPanel);
		resultPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

		resultPanel.add(
		                createRowPanel(Box.createHorizontalStrut(spaceBefore),
		                GUIFactory.createLabel("kq1_kpa_m", "kq1_kPa_per_m", null, new Dimension(150, 30)), kq1ValueLabel,
		                Box.createHorizontalStrut(spaceAfter)));

		resultPanel
		.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
				             GUIFactory.createLabel("qp1_kpa", "qp1_kPa", null, new Dimension(150, 30)),
				             qp1ValueLabel, Box.createHorizontalStrut(spaceAfter)));

		resultPanel.add(
		                createRowPanel(Box.createHorizontalStrut(spaceBefore),
		                GUIFactory.createLabel("kq2_kpa_m", "kq2_kPa_per_m", null, new Dimension(150, 30)), kq2ValueLabel,
		                Box.createHorizontalStrut(spaceAfter)));

		resultPanel
		.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
				             GUIFactory.createLabel("qp2_kpa", "qp2_kPa", null, new Dimension(150, 30)),
				             qp2ValueLabel, Box.createHorizontalStrut(spaceAfter)));

		JButton sendButton = new JButton(Resource.getLabel("transferer"));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		JButton closeButton = new JButton(Resource.getLabel("fermer"));

		// Saves the method and all three sections whatever method is selected, so switching
		// methods later still finds every panel's last inputs.
		Runnable saveToDataBank = () -> {
			dataBank.addValue("methodCombobox", methodCombobox.getSelectedItem2().ordinal());
			savePmtToDataBank.run();
			saveCptToDataBank.run();
			saveGNUToDataBank.run();
		};

		// The method is restored first so that its listener shows the right panel before the
		// section values arrive. A missing method key skips all three sections.
		Runnable restoreFromDataBank = () -> {
			try {
				methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);
				restorePmtFromDataBank.run();
				restoreCptFromDataBank.run();
				restoreGNUFromDataBank.run();
			} catch (ReferenceNotFoundException ex) {
			}
		};
		
		// Index of the last soil layer, whose per-layer diameter or section is used when the
		// pile's dimension is not constant.
		int lastSoil = variant.getTerrain().getSoilLayerCount() - 1;
		
		double beq;
		
		// A circular pile uses its diameter directly, either the constant one or the last layer's.
		if (variant.getPile().isCircular()) {
			if (variant.isDiametreConstant()) {
				beq = variant.getDiametreConstant();
			} else {
				beq = variant.getTerrain().getSoilLayerAt(lastSoil).getPileDiameter();
			}
		} else {
			double sectionArea;
			if (variant.isSectionConstante()) {
				sectionArea = variant.getSectionConstante();
			} else {
				sectionArea = variant.getTerrain().getSoilLayerAt(lastSoil).getPileSection();
			}
			// Diameter of the circle with the same area, 2·√(A/π). Example: A = 0.25 m² gives
			// about 0.564 m.
			beq = 2*Math.sqrt(sectionArea/Math.PI);
		}
		
		// These spinners have no change listeners, so the results pick up beq on the next update
		// run, for example one fired by a restored value that differs from the current one, or by
		// a user edit.
		cptBeqSpinner.setValue(beq);
		pmtBeqSpinner.setValue(beq);
		gnuBeqSpinner.setValue(beq);

		// Copies the last valid results into the caller's spinners, saves every input, and closes.
		// The "-" guard blocks transfer while the inputs are invalid.
		sendButton.addActionListener(e -> {
			if ("-".equals(kq1ValueLabel.getText())) return;
			kq1Spinner.setValue(kq1.doubleValue());
			qp1Spinner.setValue(qp1.doubleValue());
			kq2Spinner.setValue(kq2.doubleValue());
			qp2Spinner.setValue(qp2.doubleValue());
			saveToDataBank.run();
			this.dispose();
		});
		// Closing discards the inputs without saving them.
		closeButton.addActionListener(e -> this.dispose());

		resultPanel.add(GUIFactory.createPanel(Box.createRigidArea(rigideDistance), sendButton));

		mainPanel.add(createRowPanel(Box.createRigidArea(rigideDistance), Box.createRigidArea(rigideDistance), closeButton));

		this.setContentPane(mainPanel);
		// The preferred size is fixed before pack, and the window is then made non-resizable.
		this.setPreferredSize(new Dimension(minimizedWidth, minimizedHeight));
		this.pack();
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(this.getParent());

		// Restored after layout and beq are in place, so listeners fired by restored values
		// compute with the real beq before the window appears.
		restoreFromDataBank.run();
		
		this.setVisible(true);
	}

	/**
	 * Lays out the given components left to right in argument order, left-aligned, in a new row
	 * panel.
	 */
	private JPanel createRowPanel(Component... comp) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp) {
			rowPanel.add(component);
		}
		return rowPanel;
	}

}
