package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Assistant moments dans le dallage : bending moments of a slab on a network of piles (rigid
 * inclusions), over the circular unit cell of equivalent radius rm around one pile of radius r0.
 * <p>
 * The slab, of thickness h, unit weight p and Poisson ratio v, carries downwards the mean load qm
 * and its own weight p·h; it is carried upwards by qPieu over the pile head (r &lt; r0) and by qSol
 * on the soil (r0 &lt; r &lt; rm). By symmetry the slope of the slab is null at rm. The moments of
 * this axisymmetric plate are given at the centre (over the pile, where Mr = Mt) and at the edge
 * of the cell (radial moment), positive when the lower face is in tension.
 * <p>
 * rm, r0 and qm come from the variant, qSol from the results (σs at the top), and qPieu from the
 * equilibrium of the cell; each of them can be replaced by a value of the user. The dialog is
 * modal and shown by the caller.
 */
public class SlabMomentWizard extends Wizard {

	/**
	 * These are computed once, at opening. update() writes them back into every spinner whose
	 * check box is cleared.
	 */
	private final double rmDefault, r0Default, qmDefault, qSolDefault;

	private final JSpinner hSpinner, pSpinner, vSpinner;
	private final JSpinner rmSpinner, r0Spinner, qmSpinner, qSolSpinner, qPieuSpinner;
	private final JCheckBox rmCheckBox, r0CheckBox, qmCheckBox, qSolCheckBox, qPieuCheckBox;
	private final JLabel mCentreLabel = new JLabel("", SwingConstants.RIGHT);
	private final JLabel mBordLabel = new JLabel("", SwingConstants.RIGHT);
	private final JLabel sigmaCentreLabel = new JLabel("", SwingConstants.RIGHT);
	private final JLabel sigmaBordLabel = new JLabel("", SwingConstants.RIGHT);

	private double mCentre, mBord;

	/**
	 * Opens on the values computed from the variant and the results.
	 *
	 * @param sigmaS stress on the soil under the slab (σs of the first element of RES03)
	 */
	public SlabMomentWizard(TaspieVariant variant, double sigmaS) {
		this(variant, sigmaS, null);
	}

	/**
	 * Opens on the values of a previous opening; the values the user did not replace are computed
	 * again from the variant and the results.
	 */
	public SlabMomentWizard(TaspieVariant variant, double sigmaS, SlabMomentWizardData data) {
		super(Resource.getLabel("label_assistant_dallage"));

		// Rayon équivalent de la maille (ou de la part de semelle de chaque pieu)
		if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK)
			rmDefault = Math.sqrt(variant.getXmaille() * variant.getYmaille() / Math.PI);
		else
			rmDefault = Math.sqrt(variant.getSoleArea() / (variant.getPileCount() * Math.PI));
		r0Default = getPileHeadRadius(variant);
		qmDefault = variant.getChargeService();
		qSolDefault = sigmaS;

		hSpinner = GUIFactory.createSpinnerNum(data == null ? 0.2 : data.getH(), 0.0, 100.0, 0.01, 10, GUIFactory.DECIMAL_FORMATTER_000);
		pSpinner = GUIFactory.createSpinnerNum(data == null ? 25.0 : data.getP(), 0.0, 1E3, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		vSpinner = GUIFactory.createSpinnerNum(data == null ? 0.2 : data.getV(), 0.0, 0.5, 0.05, 10, GUIFactory.DECIMAL_FORMATTER_00);
		rmSpinner = GUIFactory.createSpinnerNum(data != null && data.isRmModified() ? data.getRm() : rmDefault, 0.0, 1E3, 0.01, 10, GUIFactory.DECIMAL_FORMATTER_000);
		r0Spinner = GUIFactory.createSpinnerNum(data != null && data.isR0Modified() ? data.getR0() : r0Default, 0.0, 1E3, 0.01, 10, GUIFactory.DECIMAL_FORMATTER_000);
		qmSpinner = GUIFactory.createSpinnerNum(data != null && data.isQmModified() ? data.getQm() : qmDefault, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_0);
		qSolSpinner = GUIFactory.createSpinnerNum(data != null && data.isQSolModified() ? data.getQSol() : qSolDefault, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_0);
		// qPieu opens at 0, but update() replaces it with the equilibrium value at once unless the
		// user flagged it.
		qPieuSpinner = GUIFactory.createSpinnerNum(data != null && data.isQPieuModified() ? data.getQPieu() : 0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_0);
		rmCheckBox = new JCheckBox(Resource.getLabel("valeur_modifiee"), data != null && data.isRmModified());
		r0CheckBox = new JCheckBox(Resource.getLabel("valeur_modifiee"), data != null && data.isR0Modified());
		qmCheckBox = new JCheckBox(Resource.getLabel("valeur_modifiee"), data != null && data.isQmModified());
		qSolCheckBox = new JCheckBox(Resource.getLabel("valeur_modifiee"), data != null && data.isQSolModified());
		qPieuCheckBox = new JCheckBox(Resource.getLabel("valeur_modifiee"), data != null && data.isQPieuModified());

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		JPanel slabPanel = new JPanel(new GridLayout(0, 3, 5, 5));
		slabPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("dallage")));
		addRow(slabPanel, "h_dallage_m", hSpinner, null);
		addRow(slabPanel, "poids_volumique_dallage", pSpinner, null);
		addRow(slabPanel, "coefficient_poisson", vSpinner, null);
		addRow(slabPanel, "rm_m", rmSpinner, rmCheckBox);
		addRow(slabPanel, "r0_m", r0Spinner, r0CheckBox);
		addRow(slabPanel, "qm_kpa", qmSpinner, qmCheckBox);
		addRow(slabPanel, "qsol_kpa", qSolSpinner, qSolCheckBox);
		addRow(slabPanel, "qpieu_kpa", qPieuSpinner, qPieuCheckBox);
		mainPanel.add(slabPanel, BorderLayout.CENTER);

		JPanel resultsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		resultsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
		resultsPanel.add(new JLabel(Resource.getLabel("moment_centre_knm_m")));
		resultsPanel.add(mCentreLabel);
		resultsPanel.add(new JLabel(Resource.getLabel("moment_bord_knm_m")));
		resultsPanel.add(mBordLabel);
		resultsPanel.add(new JLabel(Resource.getLabel("contrainte_flexion_centre_kpa")));
		resultsPanel.add(sigmaCentreLabel);
		resultsPanel.add(new JLabel(Resource.getLabel("contrainte_flexion_bord_kpa")));
		resultsPanel.add(sigmaBordLabel);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(resultsPanel, BorderLayout.CENTER);
		JPanel buttonsPanel = new JPanel();
		JButton closeButton = GUIFactory.createButton("fermer");
		closeButton.addActionListener(e -> dispose());
		buttonsPanel.add(closeButton);
		southPanel.add(buttonsPanel, BorderLayout.SOUTH);
		mainPanel.add(southPanel, BorderLayout.SOUTH);

		// update() itself calls setValue on spinners, which fires these listeners again.
		// setDefault only writes a changed value, so the nested call finds nothing left to change
		// and stops.
		for (JSpinner spinner : new JSpinner[]{hSpinner, pSpinner, vSpinner, rmSpinner, r0Spinner, qmSpinner, qSolSpinner, qPieuSpinner})
			spinner.addChangeListener(e -> update());
		for (JCheckBox checkBox : new JCheckBox[]{rmCheckBox, r0CheckBox, qmCheckBox, qSolCheckBox, qPieuCheckBox})
			checkBox.addActionListener(e -> update());
		update();

		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getMainFrame());
	}

	private static void addRow(JPanel panel, String labelKey, JSpinner spinner, JCheckBox checkBox) {
		panel.add(GUIFactory.createLabel(labelKey, labelKey + "_tip"));
		panel.add(spinner);
		panel.add(checkBox == null ? new JLabel() : checkBox);
	}

	/**
	 * Radius of the disc of same area as the pile head: that of the constant section, else of the
	 * section in the first soil layer.
	 */
	private static double getPileHeadRadius(TaspieVariant variant) {
		double section = 0.;
		// With no soil layer and no constant size, the section stays 0, so r0 = 0. qPieu then
		// divides by zero and is left unwritten, and the moment labels show blank.
		SoilLayer soilLayer = variant.getTerrain().getSoilLayerCount() > 0 ? variant.getTerrain().getSoilLayerAt(0) : null;
		if (variant.getPile().isCircular()) {
			if (variant.isDiametreConstant())
				section = Math.pow(variant.getDiametreConstant() / 2., 2.) * Math.PI;
			else if (soilLayer != null)
				section = Math.pow(soilLayer.getPileDiameter() / 2., 2.) * Math.PI;
		} else {
			if (variant.isSectionConstante())
				section = variant.getSectionConstante();
			else if (soilLayer != null)
				section = soilLayer.getPileSection();
		}
		return Math.sqrt(section / Math.PI);
	}

	/**
	 * Values not replaced by the user follow the computed ones; qPieu then closes the equilibrium
	 * of the cell.
	 */
	private void update() {
		setDefault(rmSpinner, rmCheckBox, rmDefault);
		setDefault(r0Spinner, r0CheckBox, r0Default);
		setDefault(qmSpinner, qmCheckBox, qmDefault);
		setDefault(qSolSpinner, qSolCheckBox, qSolDefault);
		double h = (double) hSpinner.getValue();
		// The load carried by the slab is qm plus its own weight. For example, qm = 20 kPa, p = 25
		// kN/m³ and h = 0.2 m give q = 25 kPa.
		double q = (double) qmSpinner.getValue() + (double) pSpinner.getValue() * h;
		double rm = (double) rmSpinner.getValue();
		double r0 = (double) r0Spinner.getValue();
		// This must come after the defaults of rm, r0 and qSol are refreshed, so that qPieu closes
		// the equilibrium on the values now shown.
		setDefault(qPieuSpinner, qPieuCheckBox, getEquilibriumPileStress(q, (double) qSolSpinner.getValue(), r0, rm));

		double[] moments = computeMoments(q, (double) qPieuSpinner.getValue(), (double) qSolSpinner.getValue(), r0, rm,
				(double) vSpinner.getValue());
		mCentre = moments[0];
		mBord = moments[1];
		mCentreLabel.setText(format(mCentre));
		mBordLabel.setText(format(mBord));
		// σ = 6M/h² is the extreme fibre stress of a unit-width section. M = 5 kN·m/m with h = 0.2
		// m gives 750 kPa. A null thickness shows blank instead of an infinite value.
		sigmaCentreLabel.setText(h > 0 ? format(6 * mCentre / (h * h)) : "");
		sigmaBordLabel.setText(h > 0 ? format(6 * mBord / (h * h)) : "");
	}

	private static void setDefault(JSpinner spinner, JCheckBox checkBox, double value) {
		// A spinner can be edited only while its value is flagged as replaced by the user.
		spinner.setEnabled(checkBox.isSelected());
		// NaN or infinite defaults (r0 = 0, no piles) are not written, so the spinner keeps its
		// last value. Skipping an equal value avoids a change event and the nested update() it
		// would set off.
		if (!checkBox.isSelected() && !Double.isNaN(value) && !Double.isInfinite(value) && (double) spinner.getValue() != value)
			spinner.setValue(value);
	}

	private static String format(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) ? "" : GUIFactory.DECIMAL_FORMATTER_00.format(value);
	}

	/**
	 * qPieu such that q π rm² = qPieu π r0² + qSol π (rm² − r0²).
	 */
	static double getEquilibriumPileStress(double q, double qSol, double r0, double rm) {
		// With q = 25, qSol = 10, r0 = 0.25 and rm² = 4/π ≈ 1.273, this gives (31.83 − 12.11) /
		// 0.0625 ≈ 316 kPa. r0 = 0 divides by zero.
		return (q * rm * rm - qSol * (rm * rm - r0 * r0)) / (r0 * r0);
	}

	/**
	 * Moments of the circular plate of radius rm, of null slope at rm, under the net downward load
	 * a = q − qPieu for r &lt; r0 and b = q − qSol for r0 &lt; r &lt; rm.
	 * <p>
	 * With F(r) = ∫₀ʳ f ρ dρ and G(r) = ∫₀ʳ F(s)/s ds, the slope is φ = (1/(D r)) ∫₀ʳ s G ds + C r/2
	 * with C set by φ(rm) = 0; with I = ∫₀^rm s G ds this gives M(0) = (1 + ν) I / rm² at the
	 * centre and Mr(rm) = 2 I / rm² − G(rm) at the edge. For a uniform load these are the moments of
	 * a clamped plate, (1 + ν) q rm² / 16 and −q rm² / 8.
	 *
	 * @return {moment at the centre, radial moment at the edge}
	 */
	static double[] computeMoments(double q, double qPieu, double qSol, double r0, double rm, double nu) {
		double a = q - qPieu;
		double b = q - qSol;
		// G(rm) is the closed form of ∫₀^rm F(s)/s ds. The log term carries the jump of the load
		// at r0, and r0 = 0 makes it non-finite.
		double gRm = a * r0 * r0 / 4 + (a - b) * r0 * r0 / 2 * Math.log(rm / r0) + b * (rm * rm - r0 * r0) / 4;
		// This is ∫ from r0 to rm of s·ln(s/r0) ds, that is [s²/2·ln(s/r0) − s²/4] between r0 and
		// rm.
		double sLogS = rm * rm / 2 * Math.log(rm / r0) - rm * rm / 4 + r0 * r0 / 4;
		double i = a * Math.pow(r0, 4) / 16
				+ (a - b) * r0 * r0 / 4 * (rm * rm - r0 * r0) / 2
				+ (a - b) * r0 * r0 / 2 * sLogS
				+ b * (Math.pow(rm, 4) - Math.pow(r0, 4)) / 16;
		// With a = b = q this gives G(rm) = q rm²/4 and I = q rm⁴/16, which returns the
		// clamped-plate moments of the method comment. rm = 0 yields NaN, shown blank.
		return new double[]{(1 + nu) * i / (rm * rm), 2 * i / (rm * rm) - gRm};
	}

	/**
	 * @return the values shown, with the flags of the values replaced by the user
	 */
	public SlabMomentWizardData getSlabMomentWizardData() {
		// Unflagged values are the computed ones shown. The moments are those of the last
		// update(), not recomputed here.
		return new SlabMomentWizardData((double) hSpinner.getValue(), (double) pSpinner.getValue(), (double) vSpinner.getValue(),
				(double) rmSpinner.getValue(), rmCheckBox.isSelected(),
				(double) r0Spinner.getValue(), r0CheckBox.isSelected(),
				(double) qmSpinner.getValue(), qmCheckBox.isSelected(),
				(double) qSolSpinner.getValue(), qSolCheckBox.isSelected(),
				(double) qPieuSpinner.getValue(), qPieuCheckBox.isSelected(),
				mCentre, mBord);
	}
}
