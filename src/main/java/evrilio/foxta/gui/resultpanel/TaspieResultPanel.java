/*
 * Builds a card-based Swing panel that presents one Taspie calculation: a home card with
 * navigation buttons, raw result tables, a synthesis grid, a loading-curve chart, and standard and
 * advanced depth-profile charts. The constructor reads the curve series from the Res02 to Res06
 * decoders of the DecoderSet, stores them in fields, and uses whether key series came back
 * non-null to decide which cards get content. actionPerformed switches the CardLayout by card name
 * for the navigation buttons, while export, wizard, log and Ktan delta controls use their own
 * lambdas. getResultImages later renders the chart panels built here into images, so it relies on
 * the same fields the constructor filled.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.data.Range;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.HideComponentButton;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TaspieResultTableModelSupplier;
import evrilio.foxta.gui.wizard.MattressWizard;
import evrilio.foxta.gui.wizard.MattressWizardData;
import evrilio.foxta.gui.wizard.SlabMomentWizard;
import evrilio.foxta.gui.wizard.SlabMomentWizardData;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau d'affichage des résultats de Taspie.
 *
 */
public class TaspieResultPanel extends AbstractResultPanel<TaspieVariant> {
	/**
	 * Le nom de la carte d'affichage "Accueil".
	 */
	private static final String ACCUEIL = "ACCUEIL";

	/**
	 * Le nom de la carte d'affichage "Tableaux".
	 */
	private static final String TABLEAUX = "TABLEAUX";

	/**
	 * Le nom de la carte d'affichage "Synthese".
	 */
	private static final String SYNTHESE = "SYNTHESE";

	/**
	 * Le nom de la carte d'affichage "Coupes".
	 */
	private static final String COUPES = "COUPES";

	/**
	 * Le nom de la carte d'affichage "Courbe de chargement".
	 */
	private static final String COURBE_CHARGEMENT = "COURBES_CHARGEMENT";

	/**
	 * Le nom de la carte d'affichage "Coupes Avancées".
	 */
	private static final String COUPES_AVANCEES = "COUPES_AVANCEES";

	/**
	 * Curve series for the standard cuts. They are set only when the settlement result from the
	 * Res02 decoder is non-null; otherwise they stay null. Indexes 0, 1 and 2 of the friction
	 * array map to mobilised, upper limit and lower limit.
	 */
	private Result2D frottementMobilise;
	private Result2D frottementLimiteMax;
	private Result2D frottementLimiteMin;
	/**
	 * The series with a 2 suffix come from the Res03 decoder and feed only the advanced cuts card.
	 * They are assigned together, and only when sigmaV0 from the same decoder is non-null.
	 */
	private Result2D frottementMobilise2;
	private Result2D frottementLimiteMax2;
	private Result2D frottementLimiteMin2;
	private Result2D effortInclusion;
	private Result2D effortSol;
	private Result2D contrainteInclusion;
	private Result2D contrainteVerticaleMoyenneSol;
	/**
	 * Assigned in both result blocks of the constructor from the same contrainte2[0]. It also
	 * gains a mirror series before kTanDelta is derived from it.
	 */
	private Result2D incrementContrainteVerticale;
	/**
	 * Loading-curve series from the Res04 decoder. All three are set only when the Qtot series is
	 * non-null, and they are drawn together in pcCourbeChargement in the order Qtot, Qp, Qs.
	 */
	private Result2D courbeChargementQtot;
	private Result2D courbeChargementQp;
	private Result2D courbeChargementQs;
	/**
	 * Advanced stress and force series. sigmaVCalc in particular decides whether the advanced cuts
	 * button is enabled and whether the advanced card is filled.
	 */
	private Result2D sigmaV0;
	private Result2D sigmaVCalc;
	private Result2D sigmaVMax;
	private Result2D effortApporte;
	private Result2D effortTotal;

	/**
	 * Scaled copy of incrementContrainteVerticale whose X factor follows the Ktan delta spinner.
	 * It stays null when the advanced card is not built.
	 */
	private Result2D kTanDelta;

	private final JButton jbTableaux;
	private final JButton jbSynthese;
	private final JButton jbCoupes;
	private final JButton jbCourbeChargement;
	private final JButton jbCoupesAvancees;
	/**
	 * Only added to the assistant panel for a pile on an infinite network with a slab. It is still
	 * created, and its data still computed, for every other mode.
	 */
	private final JButton slabMomentWizardButton;
	/**
	 * Latest slab-moment wizard state. It is seeded once in the constructor and replaced after
	 * each time the wizard is shown, so values entered by the user carry over to the next opening.
	 */
	private SlabMomentWizardData slabMomentWizardData;
	private final JButton mattressWizardButton;
	/**
	 * Same pattern as slabMomentWizardData, but for the mattress wizard. The wizard receives both
	 * the Res02 and the Res03 decoders.
	 */
	private MattressWizardData mattressWizardData;

	/**
	 * The first four buttons all lead back to the home card through actionPerformed. The coupes
	 * and advanced ones are null when their cards have no content. jbRetourDonnees instead hands
	 * control back to the data-input side of the main frame.
	 */
	private final JButton jbRetourAccueilFromCourbeChargement;
	private final JButton jbRetourAccueilFromTableaux;
	private final JButton jbRetourAccueilFromCoupes;
	private final JButton jbRetourAccueilFromCoupesAvancees;
	private final JButton jbRetourDonnees;

	private JPanel jpPanelsResultats;
	private JPanel jpPanelsResultatsAvancees;
	private JPanel jpCourbeChargement;

	/**
	 * Each array is either null or holds four CurvePanels, laid out side by side. getResultImages
	 * reads them directly for the standard and advanced exports.
	 */
	private CurvePanel[] tabPanelsCourbesStandard;
	private CurvePanel[] tabPanelsCourbesAvancees;

	private CurvePanel pcCourbeChargement;

	/**
	 * Export-as-image buttons for the standard cuts, advanced cuts and loading-curve cards. The
	 * first two are final but null when their card is not built.
	 */
	private final JButton jbImpression;
	private final JButton jbImpression2;
	private final JButton jbImpression3;

	/**
	 * Created only inside the advanced branch. Its value is the multiplier applied to kTanDelta.
	 */
	private JSpinner jsKtanDelta;

	/**
	 * Four tables whose index is fixed by the constructor: 0 is the mesh, 1 the main results, 2
	 * the complementary results and 3 the loading curve. Each tab's export button uses one entry,
	 * and the global export passes the whole array.
	 */
	private final XTable[] tables;

	/**
	 * Constructeur du panneau pour les résultats de Taspie.
	 *
	 * @param variant
	 *            la variante correspondante
	 * @param decoderSet
	 *            l'ensemble des décodeurs utilisés pour créer les résultats
	 */
	public TaspieResultPanel(TaspieVariant variant, DecoderSet decoderSet) {
		// super(variant) must come first. The wizard lambdas below read this.variant, which the
		// superclass holds, and the date label calls superclass helpers that depend on the
		// variant.
		super(variant);

		Result2D[] tassement;
		// Every pile-mode branch builds the settlement array from the Res02 decoder. Its nullness
		// then decides whether the friction, force and stress fields are filled and whether the
		// standard cuts card gets charts.
		if (variant.getPileMode() == PileMode.SINGLE_PILE) {
			tassement = ResultFactory.createTassementImposeSol(decoderSet.getDecoder(TaspieRes02Decoder.class));
		} else /* pieu sur dallage ou pieu sur matelas */
		{
			if (variant.isTypeDallage()) {
				tassement = ResultFactory.createTassementImposeSol(decoderSet.getDecoder(TaspieRes02Decoder.class));
			} else {
				tassement = ResultFactory.createTassementImposeSol(decoderSet.getDecoder(TaspieRes02Decoder.class));
			}
		}
		Result2D[] frottement = ResultFactory.createFrottement(decoderSet.getDecoder(TaspieRes02Decoder.class));
		Result2D[] effort = ResultFactory.createEffort(decoderSet.getDecoder(TaspieRes02Decoder.class));
		Result2D[] contrainte = ResultFactory.createContrainte(decoderSet.getDecoder(TaspieRes02Decoder.class));
		Result2D[] contrainte2 = ResultFactory.createContrainte2(decoderSet.getDecoder(TaspieRes03Decoder.class));

		// These fields are copied from their arrays only when settlements exist. The arrays
		// themselves are indexed without a null check, so a non-null tassement is taken to mean
		// the sibling arrays from the same decoders are populated too.
		if (tassement != null) {
			frottementMobilise = frottement[0];
			frottementLimiteMax = frottement[1];
			frottementLimiteMin = frottement[2];

			effortInclusion = effort[0];
			effortSol = effort[1];

			contrainteInclusion = contrainte[0];
			contrainteVerticaleMoyenneSol = contrainte[1];

			incrementContrainteVerticale = contrainte2[0];
		}

		// All advanced series are built from the Res03 decoder before any check. effortPieuTemp is
		// never stored in a field and is used directly in the advanced force chart.
		Result2D[] frottementComplementaires = ResultFactory
				.createFrottementComplementaires(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D sigmaV0Temp = ResultFactory.createSigmaV0(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D sigmaVCalcTemp = ResultFactory.createSigmaVCalc(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D sigmaVMaxTemp = ResultFactory.createSigmaVMax(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D effortPieuTemp = ResultFactory.createEffortPieu(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D effortApporteTemp = ResultFactory.createEffortApporte(decoderSet.getDecoder(TaspieRes03Decoder.class));
		Result2D effortTotalTemp = ResultFactory.createEffortTotal(decoderSet.getDecoder(TaspieRes03Decoder.class));

		// sigmaV0Temp acts as the sentinel for the whole Res03 group. When it is null, every
		// advanced field keeps its null default, which later disables the advanced button and
		// leaves that card empty.
		if (sigmaV0Temp != null) {
			frottementMobilise2 = frottementComplementaires[0];
			frottementLimiteMax2 = frottementComplementaires[1];
			frottementLimiteMin2 = frottementComplementaires[2];

			incrementContrainteVerticale = contrainte2[0];

			sigmaV0 = sigmaV0Temp;
			sigmaVCalc = sigmaVCalcTemp;
			sigmaVMax = sigmaVMaxTemp;
			effortApporte = effortApporteTemp;
			effortTotal = effortTotalTemp;
		}

		Result2D courbeChargement = ResultFactory
				.createCourbeChargementQtot(decoderSet.getDecoder(TaspieRes04Decoder.class));
		Result2D courbeChargementqp = ResultFactory
				.createCourbeChargementQp(decoderSet.getDecoder(TaspieRes04Decoder.class));
		Result2D courbeChargementqs = ResultFactory
				.createCourbeChargementQs(decoderSet.getDecoder(TaspieRes04Decoder.class));

		// If Qtot is null, the three loading fields stay null and the CurvePanel receives an array
		// of nulls.
		if (courbeChargement != null) {
			courbeChargementQtot = courbeChargement;
			courbeChargementQp = courbeChargementqp;
			courbeChargementQs = courbeChargementqs;
		}

		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

		// Combines the variant identifier with a relative age and an absolute date, both taken
		// from superclass helpers about the stored results.
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - "
				+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString()
				+ ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		jbRetourDonnees.addActionListener(this);
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(jbRetourDonnees);

		// Title row in a 1-by-3 grid: title, case and date label, and the back-to-data button. A
		// maximum height of 40 keeps the page-axis BoxLayout of the home card from stretching it.
		JPanel jpTitre = new JPanel(new GridLayout(1, 3));
		jpTitre.add(jlTitreAccueil);
		jpTitre.add(dateLabel);
		jpTitre.add(jpRetourDonnees);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		// Every home button uses the same 200 by 150 size, with its text under the icon, so the
		// tiles line up inside their titled groups.
		jbTableaux = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_bruts", new Dimension(200, 150));
		jbTableaux.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbTableaux.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));

		jpNumeriques.add(jbTableaux);
		jbTableaux.addActionListener(this);

		jbSynthese = GUIFactory.createButton("label_tableaux_synthese", Images.TABLEAU.getIcon(1.0f), "label_tableaux_synthese", new Dimension(200, 150));
		jbSynthese.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbSynthese.setHorizontalTextPosition(SwingConstants.CENTER);
		jbSynthese.addActionListener(this);
		jpNumeriques.add(jbSynthese);

		jbCourbeChargement = GUIFactory.createButton("label_courbes_chargement", Images.COURBE_CHARGEMENT.getIcon(1.0f),
				"detail_label_courbes_chargement", new Dimension(200, 150));
		jbCourbeChargement.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbCourbeChargement.setHorizontalTextPosition(SwingConstants.CENTER);

		jbCoupes = GUIFactory.createButton("label_coupes", Images.COURBES_V.getIcon(1.0f), "detail_label_coupes", new Dimension(200, 150));
		jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);

		jbCoupesAvancees = GUIFactory.createButton("label_coupes_avancees", Images.COURBES_COMPLEMENTAIRES_V.getIcon(1.0f), "detail_label_coupes_avancees", new Dimension(200, 150));
		jbCoupesAvancees.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbCoupesAvancees.setHorizontalTextPosition(SwingConstants.CENTER);
		
		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGraphes.add(jbCourbeChargement);
		jpGraphes.add(jbCoupes);
		jpGraphes.add(jbCoupesAvancees);

		jbCoupes.addActionListener(this);
		jbCourbeChargement.addActionListener(this);

		// Without advanced results the button is disabled and never registered with this listener,
		// so it cannot reach the advanced card from the home screen.
		if (sigmaVCalc == null) {
			jbCoupesAvancees.setEnabled(false);
		} else {
			jbCoupesAvancees.addActionListener(this);
		}

		JPanel jpAssistant = new JPanel();
		jpAssistant.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistants_externes")));

		slabMomentWizardButton = GUIFactory.createButton("label_assistant_dallage", Images.ASSISTANT_MOMENT_DALLAGE.getIcon(1.0f), null, new Dimension(200, 150));
		slabMomentWizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		slabMomentWizardButton.setHorizontalTextPosition(SwingConstants.CENTER);

		// The Res03 decoder is captured in a final local so the lambdas can reuse it.
		// getResult(0).getSigmaS() is read when the default data is built and again on every
		// wizard opening.
		final TaspieRes03Decoder decoder03 = decoderSet.getDecoder(TaspieRes03Decoder.class);
		// Builds a wizard without showing it, only to get initial data. This way
		// getSlabMomentWizardData has a value before the user ever opens the wizard.
		slabMomentWizardData = new SlabMomentWizard(variant, decoder03.getResult(0).getSigmaS())
				.getSlabMomentWizardData();
		// A fresh wizard is created with the saved data each time. The stored data is then taken
		// from it after setVisible(true) returns.
		slabMomentWizardButton.addActionListener(e1 -> {
			var slabMomentWizard = new SlabMomentWizard(this.variant,
					decoder03.getResult(0).getSigmaS(), slabMomentWizardData);
			slabMomentWizard.setVisible(true);
			slabMomentWizardData = slabMomentWizard.getSlabMomentWizardData();
		});

		// The slab assistant needs both an infinite network and a slab type. The panel that holds
		// it is itself only added to the home card for infinite or finite networks (see below), so
		// the button can only appear when its panel is shown.
		if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK && variant.isTypeDallage()) {
			jpAssistant.add(slabMomentWizardButton);
		}

		mattressWizardButton = GUIFactory.createButton("label_assistant_matelas",
				Images.ASSISTANT_MATELAS.getIcon(1.0f), null, new Dimension(200, 150));
		mattressWizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		mattressWizardButton.setHorizontalTextPosition(SwingConstants.CENTER);

		final TaspieRes02Decoder decoder02 = decoderSet.getDecoder(TaspieRes02Decoder.class);
		mattressWizardData = new MattressWizard(variant, decoder02, decoder03).getMattressWizardData();
		mattressWizardButton.addActionListener(e1 -> {
			var mattressWizard = new MattressWizard(this.variant, decoder02, decoder03,
					mattressWizardData);
			mattressWizard.setVisible(true);
			mattressWizardData = mattressWizard.getMattressWizardData();
		});

		// The mattress assistant is offered for both network modes, the same two modes that decide
		// whether jpAssistant joins the home card.
		if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK
				|| variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK) {
			jpAssistant.add(mattressWizardButton);
		}

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));

		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);

		if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK
				|| variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK) {
			jpAccueil.add(jpAssistant);
		}

		JPanel jpTable = new JPanel(new GridLayout(1, 1));
		JTabbedPane tabbedPane = new JTabbedPane();

		// The four model suppliers map to the Res01/Res07, Res02, Res03/Res05 and Res04 outputs,
		// in tab order.
		tables = new XTable[4];

		tables[0] = new XTable(TaspieResultTableModelSupplier.getRes01Res07TableModel(variant));
		tables[1] = new XTable(TaspieResultTableModelSupplier.getRes02TableModel(variant));
		tables[2] = new XTable(TaspieResultTableModelSupplier.getRes03Res05TableModel(variant));
		tables[3] = new XTable(TaspieResultTableModelSupplier.getRes04TableModel(variant));

		// Each Double column gets a renderer built from that table's own model, so the formatting
		// follows its table's columns rather than one shared setting.
		for (int i = 0; i < tables.length; i++) {
			tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tables[i].getDirectTableModel()));
		}

		// The four tab panels repeat one pattern: an export button aligned right in the north, and
		// the wheel-fast scroll pane in the centre. Each export lambda captures one fixed table
		// index, so reordering tables means updating these indexes and the tab titles at the end.
		JPanel panel1 = new JPanel(new BorderLayout());
		JPanel buttonPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exportButton1 = GUIFactory.createButton("exporter");
		exportButton1.addActionListener(e1 -> new TableExportWizard(Resource.getLabel("maillage") + " Taspie", false,
				new JComponent[] { tables[0] }));
		buttonPanel1.add(exportButton1);
		panel1.add(buttonPanel1, BorderLayout.NORTH);
		panel1.add(GUIFactory.createWheelFastScrollPane(tables[0]), BorderLayout.CENTER);
		JPanel panel2 = new JPanel(new BorderLayout());
		JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exportButton2 = GUIFactory.createButton("exporter");
		exportButton2.addActionListener(e1 -> new TableExportWizard(
				Resource.getLabel("resultats_principaux") + " Taspie", false, new JComponent[] { tables[1] }));
		buttonPanel2.add(exportButton2);
		panel2.add(buttonPanel2, BorderLayout.NORTH);
		panel2.add(GUIFactory.createWheelFastScrollPane(tables[1]), BorderLayout.CENTER);
		JPanel panel3 = new JPanel(new BorderLayout());
		JPanel buttonPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exportButton3 = GUIFactory.createButton("exporter");
		exportButton3.addActionListener(e1 -> new TableExportWizard(
				Resource.getLabel("resultats_complementaires") + " Taspie", false,
				new JComponent[] { tables[2] }));
		buttonPanel3.add(exportButton3);
		panel3.add(buttonPanel3, BorderLayout.NORTH);
		panel3.add(GUIFactory.createWheelFastScrollPane(tables[2]), BorderLayout.CENTER);
		JPanel panel4 = new JPanel(new BorderLayout());
		JPanel buttonPanel4 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton exportButton4 = GUIFactory.createButton("exporter");
		exportButton4.addActionListener(e1 -> new TableExportWizard(
				Resource.getLabel("courbe_chargement") + " Taspie", false,
				new JComponent[] { tables[3] }));
		buttonPanel4.add(exportButton4);
		panel4.add(buttonPanel4, BorderLayout.NORTH);
		panel4.add(GUIFactory.createWheelFastScrollPane(tables[3]), BorderLayout.CENTER);
		tabbedPane.addTab(Resource.getLabel("maillage"), panel1);
		tabbedPane.addTab(Resource.getLabel("resultats_principaux"), panel2);
		tabbedPane.addTab(Resource.getLabel("resultats_complementaires"), panel3);
		tabbedPane.addTab(Resource.getLabel("courbe_chargement"), panel4);

		jpTable.add(tabbedPane);

		// Exports all four tables together, under a fixed key rather than a translated label.
		JButton jbExporter = GUIFactory.createButton("tout_exporter2");
		jbExporter.addActionListener(e1 -> new TableExportWizard("resultats_taspie", false, false,
				tables));

		jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null,
				null);
		jbRetourAccueilFromTableaux.addActionListener(this);
		
		JButton jbOpenLogFile = GUIFactory.createButton("Logs");
		jbOpenLogFile.addActionListener(e1 -> {
			// When the result manager reports no log file, only an information dialog is shown and
			// nothing is copied.
			if (!variant.getResultManager().resultFileExist(TaspieResultManager.LOG)) {
				JOptionPane.showMessageDialog(this, Resource.getLabel("log_manquant"),
						Resource.getLabel("fichier_inexistant"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				// Try-with-resources closes the log input stream even when the copy or the editor
				// launch fails. Any IOException is only logged.
				try (var inputStream = variant.getResultManager().getResultFileInputStream(TaspieResultManager.LOG)) {
					// Copie le log avec l'extension .txt puis l'ouvre dans l'éditeur par défaut
					String pathName = variant.getResultManager().getResultFilePath(TaspieResultManager.LOG);
					// Drops the last four characters of the log path and appends .txt. For
					// example, a path ending in run.log becomes run.txt, so the desktop editor
					// opens it as plain text.
					Path path = Paths.get(pathName.substring(0, pathName.length() - 4) + ".txt");

					// REPLACE_EXISTING lets the button be pressed again after a new calculation
					// and overwrite the earlier copy instead of failing.
					Files.copy(inputStream, path, StandardCopyOption.REPLACE_EXISTING);

					Desktop.getDesktop().edit(path.toFile());
				} catch (IOException ex) {
					Common.getLogger().error(ex);
				}
			}
		});

		// Toolbar of the tables card: case name on the left, glue pushing the buttons right, and
		// 5-pixel struts between them.
		JPanel jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		
		
		JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15.0f));
		
		jpBouton.add(label2);
		jpBouton.add(Box.createHorizontalGlue());

		jpBouton.add(jbOpenLogFile);
		jpBouton.add(Box.createHorizontalStrut(5));

		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbRetourAccueilFromTableaux, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		JPanel jpTableaux = new JPanel(new BorderLayout());
		jpTableaux.add(jpBouton, BorderLayout.NORTH);
		jpTableaux.add(jpTable, BorderLayout.CENTER);

		// The synthesis panel reads the Res06 decoder once, here. The export lambda below fetches
		// the decoder again when clicked and builds its table models through
		// TaspieResultSynthesis.
		SynthesePanel synthese = new SynthesePanel(decoderSet.getDecoder(TaspieRes06Decoder.class), variant);

		JButton jbExporteSynthese = GUIFactory.createButton("exporter");

		jbExporteSynthese.addActionListener(e1 -> new TableExportWizard("synthese_taspie", false,
				false, TaspieResultSynthesis
						.getExportableTableModels(decoderSet.getDecoder(TaspieRes06Decoder.class), variant)));

		JButton backButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		// Does what the return branch of actionPerformed does, but as its own lambda, so this
		// button is not compared in actionPerformed.
		backButton.addActionListener(e -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		JPanel jpBoutonSynthese = new JPanel();
		jpBoutonSynthese.setLayout(new BoxLayout(jpBoutonSynthese, BoxLayout.LINE_AXIS));

		JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");

		label3.setFont(label3.getFont().deriveFont(Font.BOLD, 15.0f));

		jpBoutonSynthese.add(label3);
		jpBoutonSynthese.add(Box.createHorizontalGlue());

		jpBoutonSynthese.add(jbExporteSynthese);
		jpBoutonSynthese.add(Box.createHorizontalStrut(5));

		jpBoutonSynthese.add(backButton, BorderLayout.EAST);
		jpBoutonSynthese.add(Box.createHorizontalStrut(5));

		JPanel jpSynthese = new JPanel(new BorderLayout());

		jpSynthese.add(jpBoutonSynthese, BorderLayout.NORTH);

		JPanel jpSyntheseInner = new JPanel(new BorderLayout());
		jpSyntheseInner.add(synthese, BorderLayout.NORTH);

		jpSynthese.add(jpSyntheseInner, BorderLayout.CENTER);

		// Loading-curve card: chart in the centre, a hideable table on the east side, and the
		// toolbar in the north.
		jpCourbeChargement = new JPanel(new BorderLayout());
		jpCourbeChargement.setBackground(Color.WHITE);

		// The three series are passed in Qtot, Qp, Qs order. The paints and strokes below are
		// matched to that position: red, blue and dark green.
		pcCourbeChargement = new CurvePanel(Resource.getLabel("courbe_chargement"),
				Resource.getLabel("charge_kn"), Resource.getLabel("deplacement_m"),
				new Result2D[] { courbeChargementQtot, courbeChargementQp, courbeChargementQs },
				true,
				ChartInfoBuilder.instance()
						.setChartLayout(ChartLayout.CHART_WITH_BOTTOM_AND_RIGHT_MARGIN)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		pcCourbeChargement.setMinMaxVisible(false);

		pcCourbeChargement.setSeriesPaints(Color.RED, Color.BLUE, Color.GREEN.darker());
		pcCourbeChargement.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE);

		jpCourbeChargement.add(pcCourbeChargement, BorderLayout.CENTER);

		// Reuses the jpTable variable for a new titled panel. The earlier panel is already inside
		// the tables card, so reassigning the local does not affect it.
		jpTable = new JPanel(new BorderLayout());
		jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("detail_chargements_taspie")));

		// Builds a separate model and XTable from the Res04 supplier, distinct from tables[3], so
		// this side table and the tab in the tables card are independent components.
		ReadOnlyDirectTableModel model = TaspieResultTableModelSupplier.getRes04TableModel(variant);
		XTable resultTable = new XTable(model);
		resultTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

		JScrollPane tableScrollPane = new JScrollPane(resultTable);
		tableScrollPane.setPreferredSize(new Dimension(250, 600));
		tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		
		ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(
				0, false, true, false, false);

		exportTableButton.setTable(resultTable,
				Resource.getLabel("table_resultats_chargements_taspie"));

		tablePanel.add(exportTableButton, BorderLayout.SOUTH);
		
		jpTable.add(tablePanel, BorderLayout.CENTER);

		// Toggles tablePanel, which holds both the scroll pane and its export buttons, between
		// hidden and visible. The two labels are its captions for each state.
		HideComponentButton hcb = new HideComponentButton(tablePanel,
				Resource.getLabel("masquer"), Resource.getLabel("voir"));
		JPanel jpHcbTable = new JPanel(new BorderLayout());
		jpHcbTable.add(hcb, BorderLayout.EAST);
		jpTable.add(jpHcbTable, BorderLayout.NORTH);

		jpCourbeChargement.add(jpTable, BorderLayout.EAST);

		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));

		// Exports the whole loading card, so the side table and toolbar are captured along with
		// the chart.
		jbImpression3 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		jbImpression3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { jpCourbeChargement });
			}
		});

		jbRetourAccueilFromCourbeChargement = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f),
				null, null);

		JLabel label4 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label4.setFont(label4.getFont().deriveFont(Font.BOLD, 15.0f));

		jpBouton.add(label4);
		jpBouton.add(Box.createHorizontalGlue());

		jpBouton.add(jbImpression3);
		jpBouton.add(Box.createHorizontalStrut(100));

		jpBouton.add(jbRetourAccueilFromCourbeChargement);
		jbRetourAccueilFromCourbeChargement.addActionListener(this);

		jpCourbeChargement.add(jpBouton, BorderLayout.NORTH);

		// Registered as the COUPES card in every case. When there are no settlements it stays an
		// empty white-less panel with no toolbar, and the home Coupes button still switches to it.
		JPanel jpCoupes = new JPanel(new BorderLayout());

		if (tassement != null) {
			Range xRange;
			try {
				// The X range spans both settlement series, then is widened to include zero. For
				// example, a range of 0.002 to 0.05 becomes 0 to 0.05, and -0.05 to -0.01 becomes
				// -0.05 to 0. Any exception, such as fewer than two series, leaves the range null.
				xRange = new Range(Math.min(tassement[0].getMinX(), tassement[1].getMinX()),
						Math.max(tassement[0].getMaxX(), tassement[1].getMaxX()));

				if (xRange.getLowerBound() > 0) {
					xRange = new Range(0, xRange.getUpperBound());
				} else if (xRange.getUpperBound() < 0) {
					xRange = new Range(xRange.getLowerBound(), 0);
				}
			} catch (Exception e) {
				xRange = null;
			}

			// The four standard charts cover settlement, mobilised friction, forces and stresses,
			// all plotted against depth. Each gets paints and strokes matched to its series order,
			// a min/max border title and a number formatter suited to its unit.
			tabPanelsCourbesStandard = new CurvePanel[4];

			tabPanelsCourbesStandard[0] = new CurvePanel(Resource.getLabel("tassements_taspie_graphique"),
					Resource.getLabel("tassement_m"), Resource.getLabel("cote_z_m"), tassement,
					ChartInfoBuilder.instance()
							.setXRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			
			tabPanelsCourbesStandard[0].setSeriesPaints(Color.BLUE, Color.RED, Color.ORANGE.darker());
			tabPanelsCourbesStandard[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE);
			tabPanelsCourbesStandard[0].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_tassement_pieu"));
			tabPanelsCourbesStandard[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);

			tabPanelsCourbesStandard[1] = new CurvePanel(Resource.getLabel("frottement_mobilise_taspie_graphique"),
					Resource.getLabel("frottement_kpa"), Resource.getLabel("cote_z_m"),
					new Result2D[] { frottementMobilise, frottementLimiteMax, frottementLimiteMin },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesStandard[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			tabPanelsCourbesStandard[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			tabPanelsCourbesStandard[1].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_frottement_mobilise"));
			tabPanelsCourbesStandard[1].setMinMaxFormatter(GUIFactory.DECIMAL_FORMATTER_00);

			tabPanelsCourbesStandard[2] = new CurvePanel(Resource.getLabel("efforts_taspie_graphique"),
					Resource.getLabel("effort_kn"), Resource.getLabel("cote_z_m"),
					new Result2D[] { effortInclusion, effortSol },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesStandard[2].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			tabPanelsCourbesStandard[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			tabPanelsCourbesStandard[2].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_effort_pieu"));
			tabPanelsCourbesStandard[2].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);

			tabPanelsCourbesStandard[3] = new CurvePanel(Resource.getLabel("contraintes_taspie_graphique"),
					Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"),
					new Result2D[] { contrainteInclusion, contrainteVerticaleMoyenneSol },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesStandard[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			tabPanelsCourbesStandard[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			tabPanelsCourbesStandard[3].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_contrainte_pieu"));
			tabPanelsCourbesStandard[3].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);

			// A 1-by-4 grid places the charts side by side with equal widths inside the wheel-fast
			// scroll pane.
			jpPanelsResultats = new JPanel(new GridLayout(1, 4));
			for (int i = 0; i < tabPanelsCourbesStandard.length; i++) {
				jpPanelsResultats.add(tabPanelsCourbesStandard[i]);
			}

			jpPanelsResultats.setBackground(Color.WHITE);

			JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(jpPanelsResultats);

			jpBouton = new JPanel(new GridLayout(1, 4));

			jbImpression = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			jbImpression.addActionListener(e1 -> new TableExportWizard("export_courbes", false,
					new JComponent[] { jpPanelsResultats }));
			jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null,
					null);

			// Goes straight to the advanced card without checking whether advanced results exist.
			// Without them that card is an empty panel.
			JButton switchButton = new JButton(Resource.getLabel("aller_coupes_avancees"));
			switchButton.addActionListener(e1 -> ((CardLayout) getLayout()).show(this, COUPES_AVANCEES));

			jpBouton.add(GUIFactory.createPanel(jbImpression));

			JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
			label1.setFont(label1.getFont().deriveFont(Font.BOLD, 15.0f));

			jpBouton.add(label1);

			jpBouton.add(GUIFactory.createPanel(switchButton));
			jpBouton.add(GUIFactory.createPanel(jbRetourAccueilFromCoupes));
			jbRetourAccueilFromCoupes.addActionListener(this);

			jpCoupes.setBackground(Color.WHITE);

			jpCoupes.setLayout(new BorderLayout());

			jpCoupes.add(jspPanelsResultats, BorderLayout.CENTER);

			jpCoupes.add(jpBouton, BorderLayout.NORTH);
		} else {
			// Both fields are final, so Java requires them to be assigned on this path too. The
			// null values are never matched in actionPerformed, because an event source is never
			// null.
			jbImpression = null;
			jbRetourAccueilFromCoupes = null;
		}

		JPanel jpCoupesAvancees = new JPanel(new BorderLayout());

		// Same sentinel as the home advanced button: only when sigmaVCalc exists are the four
		// advanced charts, the Ktan delta spinner and the toolbar built.
		if (sigmaVCalc != null) {
			tabPanelsCourbesAvancees = new CurvePanel[4];

			tabPanelsCourbesAvancees[0] = new CurvePanel(Resource.getLabel("contraintes_avancees_taspie_graphique"),
					Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"),
					new Result2D[] { sigmaV0, sigmaVCalc, sigmaVMax },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesAvancees[0].setSeriesPaints(Color.BLUE, Color.GREEN.darker(), Color.RED);
			tabPanelsCourbesAvancees[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE);
			tabPanelsCourbesAvancees[0].setMinMaxVisible(false);
			
			// Force la création de la série miroir de l'incrément de contrainte verticale
			// avant le tracé du graphique de frottement.
			incrementContrainteVerticale.addMiroirX();

			// The copy starts with a factor of 1, matching the spinner's starting value. Its title
			// hard-codes "1,00" until the first spinner change rewrites it.
			kTanDelta = incrementContrainteVerticale.duplicateWithXFactor(
					"<html>1,00 x " + Resource.getLabel("sigma_v_moyen_sol") + "</html>", (double) 1);

			// The five-series order sets the meaning of the paints and strokes below: blue
			// mobilised, red dashed upper limit, green increment, black dashed kTanDelta, red
			// dashed lower limit. The spinner listener rebuilds this chart with the same order.
			tabPanelsCourbesAvancees[1] = new CurvePanel(Resource.getLabel("frottement_mobilise_taspie_graphique"),
					Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"),
					new Result2D[] {
									frottementMobilise2,
									frottementLimiteMax2,
									incrementContrainteVerticale,
									kTanDelta,
									frottementLimiteMin2
					},
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesAvancees[1].setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.BLACK, Color.RED);
			tabPanelsCourbesAvancees[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			tabPanelsCourbesAvancees[1].setMinMaxVisible(false);

			tabPanelsCourbesAvancees[2] = new CurvePanel(Resource.getLabel("efforts_avancees_taspie_graphique"),
					Resource.getLabel("effort_avancees_kn"), Resource.getLabel("cote_z_m"),
					new Result2D[] { effortPieuTemp, effortApporte, effortTotal },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesAvancees[2].setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker());
			tabPanelsCourbesAvancees[2].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE);
			tabPanelsCourbesAvancees[2].setMinMaxVisible(false);

			// The Res05 decoder is read only here, so its results are needed only when the
			// advanced card is built.
			Result2D[] res05 = ResultFactory.createFrottement05(decoderSet.getDecoder(TaspieRes05Decoder.class));
			Result2D text = res05[0];
			Result2D txmin = res05[1];
			Result2D txmax = res05[2];

			// Only the external friction series is plotted unless the variant limits external
			// shear. In that case the lower and upper limit series are added as dashed red lines.
			tabPanelsCourbesAvancees[3] = new CurvePanel(Resource.getLabel("frottement_exterieur"),
					Resource.getLabel("frottement_kpa"), Resource.getLabel("cote_z_m"),
					variant.isLimitedExternalShear() ? new Result2D[] { text, txmin, txmax }
							: new Result2D[] { text },
					ChartInfoBuilder.instance()
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			tabPanelsCourbesAvancees[3].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			tabPanelsCourbesAvancees[3].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			tabPanelsCourbesAvancees[3].setMinMaxVisible(false);

			jpPanelsResultatsAvancees = new JPanel(new GridLayout(1, 4));
			for (int i = 0; i < tabPanelsCourbesAvancees.length; i++) {
				jpPanelsResultatsAvancees.add(tabPanelsCourbesAvancees[i]);
			}

			jpPanelsResultatsAvancees.setBackground(Color.WHITE);

			JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(jpPanelsResultatsAvancees);

			// Affichage du Ktan Delta (Pas un résultat)
			jsKtanDelta = GUIFactory.createSpinnerNum(1.0, 0.0, 100.0, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);

			// Each change updates the factor and title of kTanDelta, then rebuilds the whole
			// friction chart with setChart. Paints and strokes are applied again after setChart so
			// the five series keep the colours set at construction.
			jsKtanDelta.addChangeListener(e1 -> {
				// Casting the Object from getValue to double requires the spinner model to return
				// a Double. The title uses the 0.00 pattern, so 1.5 is shown as 1.50.
				kTanDelta.setFactorX((double) jsKtanDelta.getValue());
				kTanDelta.setTitle(
						"<html>" + new DecimalFormat("0.00").format((jsKtanDelta.getValue())) + " x "
								+ Resource.getLabel("sigma_v_moyen_sol") + "</html>");
				tabPanelsCourbesAvancees[1].setChart(Resource.getLabel("frottement_mobilise_taspie_graphique"),
						Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"),
						new Result2D[] {
										frottementMobilise2,
										frottementLimiteMax2,
										incrementContrainteVerticale,
										kTanDelta,
										frottementLimiteMin2
						},
						ChartInfoBuilder.instance()
								.setChartLayout(ChartLayout.VERTICAL_CHART)
								.setKeyRowCountForLayout(4)
								.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
				tabPanelsCourbesAvancees[1].setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.BLACK, Color.RED);
				tabPanelsCourbesAvancees[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			});

			// Label "Ktan*SvMoyen
			final JLabel kdlabel = new JLabel(Resource.getLabel("ktandelta"));
			kdlabel.setHorizontalAlignment(SwingConstants.RIGHT);
			final JPanel jpKTanDeltaInterne = GUIFactory.createPanel(kdlabel, jsKtanDelta, new JLabel(" x "),
					new JLabel(Resource.getLabel("sigma_v")));

			// Bouton d'impression (export simplifié)
			jbImpression2 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			jbImpression2.addActionListener(e1 -> new TableExportWizard("export_courbes", false,
					new JComponent[] { jpPanelsResultatsAvancees }));
			jbRetourAccueilFromCoupesAvancees = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f),
					null, null);

			JButton switchButton = new JButton(Resource.getLabel("revenir_coupes_standards"));
			switchButton.addActionListener(e1 -> ((CardLayout) getLayout()).show(this, COUPES));

			// A 1-by-5 grid: export button, case label, Ktan delta controls, switch to standard
			// cuts, and return home.
			jpBouton = new JPanel(new GridLayout(1, 5));

			jpBouton.add(GUIFactory.createPanel(jbImpression2));

			JLabel label5 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
			label5.setFont(label5.getFont().deriveFont(Font.BOLD, 15.0f));

			jpBouton.add(label5);
			jpBouton.add(GUIFactory.createPanel(jpKTanDeltaInterne));
			jpBouton.add(GUIFactory.createPanel(switchButton));
			jpBouton.add(GUIFactory.createPanel(jbRetourAccueilFromCoupesAvancees));
			jbRetourAccueilFromCoupesAvancees.addActionListener(this);

			jpCoupesAvancees.setBackground(Color.WHITE);

			jpCoupesAvancees.setLayout(new BorderLayout());

			jpCoupesAvancees.add(jspPanelsResultats, BorderLayout.CENTER);

			jpCoupesAvancees.add(jpBouton, BorderLayout.NORTH);
		} else {
			jbImpression2 = null;
			jbRetourAccueilFromCoupesAvancees = null;
		}

		// The layout is set only after every card is built. The names given to add must match the
		// constants used by every show call, and the home card is shown first.
		setLayout(new CardLayout());
		add(jpAccueil, ACCUEIL);
		add(jpCoupes, COUPES);
		add(jpTableaux, TABLEAUX);
		add(jpSynthese, SYNTHESE);
		add(jpCourbeChargement, COURBE_CHARGEMENT);
		add(jpCoupesAvancees, COUPES_AVANCEES);

		((CardLayout) getLayout()).show(this, ACCUEIL);
	}

	/**
	 * Returns the slab-moment data seeded in the constructor or saved after the wizard's last
	 * opening.
	 */
	public SlabMomentWizardData getSlabMomentWizardData() {
		return slabMomentWizardData;
	}

	/**
	 * Surcharge pour gérer les événements de voir la synthèse, les tableaux bruts ou les coupes standards et avancées.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only buttons registered with this listener reach here. Buttons with their own lambdas
		// are not handled.
		Object source = e.getSource();

		// Any of the four return buttons leads home and refreshes the main frame's graphics. The
		// buttons that open a card only switch the card.
		if (source == jbRetourAccueilFromCoupes || source == jbRetourAccueilFromTableaux
				|| source == jbRetourAccueilFromCourbeChargement || source == jbRetourAccueilFromCoupesAvancees) {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == jbTableaux) {
			((CardLayout) getLayout()).show(this, TABLEAUX);
		} else if (source == jbSynthese) {
			((CardLayout) getLayout()).show(this, SYNTHESE);
		} else if (source == jbCoupes) {
			((CardLayout) getLayout()).show(this, COUPES);
		} else if (source == jbCourbeChargement) {
			((CardLayout) getLayout()).show(this, COURBE_CHARGEMENT);
		} else if (source == jbCoupesAvancees) {
			((CardLayout) getLayout()).show(this, COUPES_AVANCEES);
		} else if (source == jbRetourDonnees) {
			// Asks the main frame which side this panel occupies, then changes that side's panel.
			// The argument 20 is the same in both calls.
			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		// The result type picks which CurvePanel array to render. Any other type throws
		// IllegalArgumentException. The standard and advanced arrays are the constructor's fields,
		// so they must have been built for that case.
		CurvePanel[] tableauDeCourbes;

		if (resultType == ResultType.TASPIE_STANDARD) {
			tableauDeCourbes = tabPanelsCourbesStandard;
		} else if (resultType == ResultType.TASPIE_AVANCEES) {
			tableauDeCourbes = tabPanelsCourbesAvancees;
		} else if (resultType == ResultType.TASPIE_CHARGEMENT) {
			tableauDeCourbes = new CurvePanel[] { pcCourbeChargement };
		} else {
			throw new IllegalArgumentException("Bad ResultType argument.");
		}

		BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];

		for (int i = 0; i < tableauDeCourbes.length; i++) {
			// setChartSize and paint act on the object returned by getClone, not on the panel
			// shown in the card.
			CurvePanel clone = tableauDeCourbes[i].getClone();

			// The 996-pixel width is split evenly among the charts. For example, the four standard
			// charts get 249 each with a height of 596 minus 50, so 546. The single loading chart
			// gets 996 by 596.
			clone.setChartSize(new Dimension(996 / tableauDeCourbes.length,
					596 + (resultType == ResultType.TASPIE_STANDARD ? -50 : 0)));

			BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);

			Graphics2D g2d = bi.createGraphics();
			// Filling with white first makes the transparent parts of the premultiplied ARGB image
			// export as white.
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
			clone.paint(g2d);
			g2d.dispose();
			res[i] = bi;
		}

		return res;
	}

	@Override
	public void returnToDataInput() {
		// doClick fires the button's listeners, so returning to data input goes through the
		// jbRetourDonnees branch of actionPerformed.
		jbRetourDonnees.doClick();
	}

	/**
	 * Classe interne affichant la synthèse des résultats du calcul.
	 *
	 */
	private class SynthesePanel extends JPanel {
		/**
		 * Constructeur du panneau de synthèse. Il regroupe les bilans des efforts, des contraintes et des
		 * tassements, les raideurs équivalentes, la vérification de portance et les sollicitations dans la
		 * géogrille.
		 *
		 * @param decoder
		 *            résultats numérique de synthèse du fichier res
		 * @param variant
		 *            la variante correspondante
		 */
		public SynthesePanel(TaspieRes06Decoder decoder, TaspieVariant variant) {
			// A 3-by-2 grid holds the six titled sections in the order they are added: efforts and
			// stresses, settlements and stiffnesses, bearing capacity and geogrid.
			setLayout(new GridLayout(3, 2));

			JPanel efforts = getSynthesePanel("bilan_des_efforts");
			efforts.add(createSyntheseRow("qtete_kn_synthese", decoder.getEffortsQtete(),
					GUIFactory.DECIMAL_FORMATTER_00));
			efforts.add(createSyntheseRow("eqpieu_synthese", decoder.getEffortsEqpieu(),
					GUIFactory.DECIMAL_FORMATTER_00));
			efforts.add(createSyntheseRow("ntete_kn_synthese", decoder.getEffortsNtete(),
					GUIFactory.DECIMAL_FORMATTER_00));
			efforts.add(createSyntheseRow("nmax_kn_synthese", decoder.getEffortsNmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			efforts.add(createSyntheseRow("qzmax_m_synthese", decoder.getEffortsZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			efforts.add(createSyntheseRow("nbase_kn_synthese", decoder.getEffortsNbase(),
					GUIFactory.DECIMAL_FORMATTER_00));
			add(efforts);

			JPanel contraintes = getSynthesePanel("bilan_des_contraintes");
			contraintes.add(createSyntheseRow("smtete_kPa_synthese", decoder.getContraintesSmtete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			contraintes.add(createSyntheseRow("sptete_kPa_synthese", decoder.getContraintesSptete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			// For a single pile this row receives NaN instead of the decoder value, and
			// createSyntheseRow shows it as a dash.
			contraintes.add(createSyntheseRow("sstete_kPa_synthese",
					variant.getPileMode() == PileMode.SINGLE_PILE ? Double.NaN
							: decoder.getContraintesSstete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			contraintes.add(createSyntheseRow("spmax_kPa_synthese", decoder.getContraintesSpmax(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			contraintes.add(createSyntheseRow("szmax_m_synthese", decoder.getContraintesZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			contraintes.add(createSyntheseRow("sbase_kPa", decoder.getContraintesSbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			add(contraintes);

			JPanel tassements = getSynthesePanel("bilan_des_tassements");
			tassements.add(createSyntheseRow("yptete_m_synthese", decoder.getTassementsYptete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			tassements.add(createSyntheseRow("ystete_m_synthese", decoder.getTassementsYstete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			tassements.add(createSyntheseRow("ypbase_m_synthese", decoder.getTassementsYpbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			tassements.add(createSyntheseRow("ysbase_m_synthese", decoder.getTassementsYsbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			// Struts pad the shorter sections to match the six-row ones, at 30 pixels per missing
			// row. Non-single mode has five rows plus 30, single pile has four plus 60.
			// Stiffnesses follow the same rule: four plus 60, or three plus 90.
			if (variant.getPileMode() != PileMode.SINGLE_PILE) {
				tassements.add(createSyntheseRow("sref_m_synthese", decoder.getTassementsSref(),
						GUIFactory.SCIENTIFIC_FORMATTER_000E00));
				tassements.add(Box.createVerticalStrut(30));
			} else {
				tassements.add(Box.createVerticalStrut(60));
			}
			add(tassements);

			JPanel raideurs = getSynthesePanel("raideurs_equivalentes");
			raideurs.add(createSyntheseRow("km_kN_m_synthese", decoder.getRaideursKm(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			raideurs.add(createSyntheseRow("kp_kN_m_synthese", decoder.getRaideursKp(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			raideurs.add(createSyntheseRow("ksol_kPa_m_synthese",
					variant.getPileMode() == PileMode.SINGLE_PILE ? Double.NaN
							: decoder.getRaideursKsol(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			if (variant.getPileMode() != PileMode.SINGLE_PILE) {
				raideurs.add(createSyntheseRow("kinf_kPa_m_synthese", decoder.getRaideursKinf(),
						GUIFactory.SCIENTIFIC_FORMATTER_000E00));
				raideurs.add(Box.createVerticalStrut(60));
			} else {
				raideurs.add(Box.createVerticalStrut(90));
			}
			add(raideurs);

			JPanel portance = getSynthesePanel("verification_de_portance");
			portance.add(createSyntheseRow("pNmax_kN_synthese", decoder.getPortanceNmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			portance.add(createSyntheseRow("pZmax_m_synthese", decoder.getPortanceZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			portance.add(createSyntheseRow("ru_kN_synthese", decoder.getPortanceRu(),
					GUIFactory.DECIMAL_FORMATTER_00));
			portance.add(createSyntheseRow("rcr_kN_synthese", decoder.getPortanceRcr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			portance.add(createSyntheseRow("fsult_synthese", decoder.getPortanceFsult(),
					GUIFactory.DECIMAL_FORMATTER_00));
			portance.add(createSyntheseRow("fscr_synthese", decoder.getPortanceFscr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			add(portance);

			JPanel geogrille = getSynthesePanel("sollicitations_dans_la_geogrille");
			geogrille.add(createSyntheseRow("dgr_m_synthese", decoder.getGeogrilleDgr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			geogrille.add(createSyntheseRow("ngr1_kN_synthese", decoder.getGeogrilleNgr1(),
					GUIFactory.DECIMAL_FORMATTER_00));
			geogrille.add(createSyntheseRow("ngr2_kN_synthese", decoder.getGeogrilleNgr2(),
					GUIFactory.DECIMAL_FORMATTER_00));
			geogrille.add(createSyntheseRow("ngrm_kN_synthese", decoder.getGeogrilleNgrm(),
					GUIFactory.DECIMAL_FORMATTER_00));
			// Four rows plus 60 pixels gives the same padding as a six-row section.
			geogrille.add(Box.createVerticalStrut(60));
			add(geogrille);
			// The geogrid section is added in every mode but is visible only when the geogrid is
			// activated and the pile sits on an infinite network.
			geogrille.setVisible(variant.isGeogridActivated()
					&& variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);

			// The preferred size of 600 by 600 and the maximum height of 620 hold the grid near
			// the top of the synthesis card. Its parent adds it in BorderLayout NORTH.
			setPreferredSize(new Dimension(600, 600));
			setMaximumSize(new Dimension(10000, 620));
		}

		/**
		 * Crée une ligne de résultat de synthèse.
		 *
		 * @param labelKey
		 *            la clé du label du résultat
		 * @param value
		 *            la valeur numérique du résultat
		 * @param formatter
		 *            le formatteur utilisé pour afficher la ligne
		 * @return La ligne de résultat du panneau de synthèse.
		 */
		private JPanel createSyntheseRow(String labelKey, double value, GUIFactory.SmartNumberFormatter formatter) {
			JLabel valueLabel;
			// NaN is the dash marker for values that do not apply. A ParseException from the
			// formatter falls back to the same dash.
			if (Double.isNaN(value)) {
				valueLabel = new JLabel("-");
			} else {
				try {
					valueLabel = new JLabel(formatter.valueToString(value));
				} catch (ParseException e) {
					valueLabel = new JLabel("-");
				}
			}

			valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// Fixed widths of 400 for the title and 100 for the right-aligned value keep values
			// lined up in a column across every row of a section.
			valueLabel.setPreferredSize(new Dimension(100, 30));

			JLabel titleLabel = new JLabel(Resource.getLabel(labelKey));

			titleLabel.setPreferredSize(new Dimension(400, 30));

			return createRowPanel(titleLabel, valueLabel);
		}

		/**
		 * Ajoute une ligne de résultat sur le panneau de synthése.
		 *
		 * @param comp
		 *            un tableau de composants à placer sur la ligne
		 * @return la ligne (panneau) contenant les composants
		 */
		private JPanel createRowPanel(Component... comp) {
			// A left-aligned FlowLayout puts the components in the order given, so the title comes
			// before the value.
			JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

			for (Component component : comp) {
				rowPanel.add(component);
			}

			return rowPanel;
		}

		/**
		 * Crée un panneau & cadre associé pour une synthése.
		 *
		 * @param titleKey
		 *            la clé du titre du résultat
		 * @return le panneau de synthèse adhoc
		 */
		private JPanel getSynthesePanel(String titleKey) {
			JPanel panel = new JPanel();
			// PAGE_AXIS stacks rows vertically in the order they are added, so the struts added
			// last go below the rows.
			panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

			TitledBorder border = BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel(titleKey));

			border.setTitleFont(new Font("Arial", Font.BOLD, 12));
			panel.setBorder(border);

			return panel;
		}
	}
}
