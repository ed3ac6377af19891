/*
 * Builds the Tasseldo results screen: a home card with six navigation tiles, plus one card per
 * result view, all stacked in a CardLayout on this panel. Each tile shows its view's card by name.
 * Each view gets its own return button, which shows the home card again and asks the main frame to
 * redraw. The two consolidation views are built and registered only when the variant has
 * consolidation enabled; otherwise their fields stay null and their tiles are disabled. The public
 * getters pass image, print-shot and table-model requests straight to the matching view.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovaluePanel;

/**
 * Result panel for one TasseldoVariant. It implements ResultPanelWithIsovalue by handing the
 * isovalue calls to its isovalue view.
 */
public class TasseldoResultPanel extends AbstractResultPanel<TasseldoVariant> implements ResultPanelWithIsovalue {

	// Nom des panels pour le CardLayout
	private static final String ACCUEIL = "ACCUEIL";
	/**
	 * Card keys. Each one must stay distinct, because CardLayout maps one name to one card. Each
	 * is the same string passed to add() and to the show() calls for that view.
	 */
	private static final String INPUT_SYNTHESIS = "INPUT_SYNTHESIS";
	private static final String FINAL_CONSTRAINTS_AND_SETTLEMENTS = "CONTRAINTES/TASSEMENTS";
	private static final String MODULUS_DEGRADATION = "DATES/TASSEMENTS";
	private static final String CONTRAINTES_TASSEMENTS_GRAPHIQUES = "CONTRAINTES/TASSEMENTS GRAPHIQUES";
	private static final String DATES_TASSEMENTS_GRAPHIQUES = "DATES/TASSEMENTS GRAPHIQUES";
	private static final String ISOVALUES = "ISOVALUES";

	/**
	 * Leaves the results screen for the data input screen. returnToDataInput clicks it
	 * programmatically, so both ways out run the same listener.
	 */
	private final JButton backToDataButton;

	private final JButton inputSynthesisButton;
	private final JButton finalConstraintsAndSettlementsButton;
	private final JButton modulusDegradationButton;
	private final JButton isovaluesButton;
	private final JButton consolidationDegreeButton;
	private final JButton consolidationSettlementButton;

	/**
	 * One return button per view. Each is created before its view, because the view's constructor
	 * receives it as an argument.
	 */
	private final JButton backFromInputSynthesisButton;
	private final JButton backFromFinalConstraintsAndSettlementsButton;
	private final JButton backFromModulusDegradationButton;
	private final JButton backFromIsovaluesButton;
	private final JButton backFromConsolidationDegreeButton;
	private final JButton backFromConsolidationSettlementButton;

	/**
	 * Views shown as cards. The two consolidation views are null whenever the variant has
	 * consolidation disabled.
	 */
	private final TasseldoInputSynthesisPanel inputSynthesisPanel;
	private final TasseldoFinalConstraintsAndSettlementsPanel finalConstraintsAndSettlementsPanel;
	private final TasseldoModulusDegradationPanel modulusDegradationPanel;
	private final TasseldoIsovalueResultPanel isovalueResultPanel;
	private final TasseldoConsolidationDegreePanel consolidationDegreePanel;
	private final TasseldoConsolidationSettlementPanel consolidationSettlementPanel;

	// Plafonds d'affichage par graph
	private Range xSigRange;
	/**
	 * Axis extents set by calculateResultsRange during construction. Any min/max pair that Range
	 * rejects falls back to 0..1.
	 */
	private Range ySigRange;
	private Range xT1DRange;
	private Range yT1DRange;
	private Range xT3DRange;
	private Range yT3DRange;
	private Range xTOedoRange;
	private Range yTOedoRange;
	private Range xDateRange;
	private Range yDateRange;

	/**
	 * Passed to each view except the input synthesis panel, which is built from the variant alone.
	 */
	private final DecoderSet decoderSet;

	private boolean alive = true;

	/**
	 * Builds the tiles and views, then installs the CardLayout and shows the home card. The
	 * listeners cast getLayout() to CardLayout, which only works because they run on clicks after
	 * the layout is installed near the end.
	 */
	public TasseldoResultPanel(TasseldoVariant variant, DecoderSet decoderSet) {
		super(variant);

		this.decoderSet = decoderSet;

		/* ---------- MENU ---------- */

		/*
		 * Le buttonPanel contient les labels de l'ensemble des résultats acessibles -
		 * Synthèse des données - Contraintes/Tassements - Dates de tassement -
		 * Contraintes/Tassements graphique - Dates de tassement graphique - Isovaleurs
		 */

		inputSynthesisButton = GUIFactory.createButton("donnees", Images.BRUTS.getIcon(1), "donnees", new Dimension(200, 150));
		// Puts the text under the icon, centred, so the 200x150 buttons read as tiles. The same
		// two calls are repeated for every navigation tile.
		inputSynthesisButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		inputSynthesisButton.setHorizontalTextPosition(SwingConstants.CENTER);

		finalConstraintsAndSettlementsButton = GUIFactory.createButton("label_contraintes_deplacements_tasseldo", Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_contraintes_tassements_tasseldo",
				new Dimension(200, 150));
		finalConstraintsAndSettlementsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		finalConstraintsAndSettlementsButton.setHorizontalTextPosition(SwingConstants.CENTER);

		modulusDegradationButton = GUIFactory.createButton("label_dates_tassements_tasseldo", Images.GRAPH_ET_TABLEAU.getIcon(1), "detail_label_dates_tassements_tasseldo", new Dimension(200, 150));
		modulusDegradationButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		modulusDegradationButton.setHorizontalTextPosition(SwingConstants.CENTER);

		// Two rows of three with 20 px gaps. The add order fills row one with synthesis,
		// constraints/settlements and modulus degradation, then row two with isovalues and the two
		// consolidation views.
		JPanel buttonPanel = new JPanel(new GridLayout(2, 3, 20, 20));
		// An empty 50 px top border keeps the grid clear of the title bar.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(50, 0, 0, 0));
		buttonPanel.add(inputSynthesisButton);
		buttonPanel.add(finalConstraintsAndSettlementsButton);
		buttonPanel.add(modulusDegradationButton);

		// Association du bouton à son panel via le CardLayout
		inputSynthesisButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, INPUT_SYNTHESIS));
		// The lambdas capture this, so show() always switches cards on this panel rather than on a
		// child.
		finalConstraintsAndSettlementsButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, FINAL_CONSTRAINTS_AND_SETTLEMENTS));
		modulusDegradationButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, MODULUS_DEGRADATION));

		consolidationDegreeButton = GUIFactory.createButton("label_contraintes_tassements_graphiques_tasseldo", Images.GRAPH_ET_TABLEAU.getIcon(1),
				"detail_label_contraintes_tassements_graphiques_tasseldo", new Dimension(200, 150));
		consolidationDegreeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		consolidationDegreeButton.setHorizontalTextPosition(SwingConstants.CENTER);

		consolidationSettlementButton = GUIFactory.createButton("label_dates_tassements_graphiques_tasseldo", Images.GRAPH_ET_TABLEAU.getIcon(1),
				"detail_label_dates_tassements_graphiques_tasseldo", new Dimension(200, 150));
		consolidationSettlementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		consolidationSettlementButton.setHorizontalTextPosition(SwingConstants.CENTER);

		isovaluesButton = GUIFactory.createButton("label_nuage_tasseldo", Images.NUAGES2D.getIcon(1), "detail_label_nuage_tasseldo", new Dimension(200, 150));
		isovaluesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		isovaluesButton.setHorizontalTextPosition(SwingConstants.CENTER);

		buttonPanel.add(isovaluesButton);
		buttonPanel.add(consolidationDegreeButton);
		buttonPanel.add(consolidationSettlementButton);

		// Association du bouton à son panel via le CardLayout
		consolidationDegreeButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, CONTRAINTES_TASSEMENTS_GRAPHIQUES));
		consolidationSettlementButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, DATES_TASSEMENTS_GRAPHIQUES));
		isovaluesButton.addActionListener(evt -> ((CardLayout) getLayout()).show(this, ISOVALUES));

		// Fills all ten Range fields before any view is created.
		calculateResultsRange();

		/* ---------- PANEL SYNTHESE DES DONNEES ---------- */

		// Bouton "Retour" sur le panel de synthèse des données
		backFromInputSynthesisButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		// Return path shared by every view: show the home card, then let the main frame redraw.
		// The same listener body is repeated for each return button.
		backFromInputSynthesisButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		// The input synthesis view takes only its return button and the variant.
		inputSynthesisPanel = new TasseldoInputSynthesisPanel(backFromInputSynthesisButton, variant);

		/* ---------- PANEL FINAL CONSTRAINTS AND SETTLEMENTS ---------- */

		// Bouton "Retour" sur le panel de Contraintes/Tassements
		backFromFinalConstraintsAndSettlementsButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		backFromFinalConstraintsAndSettlementsButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		finalConstraintsAndSettlementsPanel = new TasseldoFinalConstraintsAndSettlementsPanel(backFromFinalConstraintsAndSettlementsButton, variant, decoderSet);

		/* ---------- PANEL MODULUS DEGRADATION ---------- */

		// Bouton "Retour" sur le panel de Modulus degradation
		backFromModulusDegradationButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		backFromModulusDegradationButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		modulusDegradationPanel = new TasseldoModulusDegradationPanel(backFromModulusDegradationButton, variant, decoderSet);

		/* ---------- PANEL ISOVALUES ---------- */

		// Bouton "Retour" sur le panel de Nuage
		backFromIsovaluesButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		backFromIsovaluesButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		isovalueResultPanel = new TasseldoIsovalueResultPanel(backFromIsovaluesButton, variant, decoderSet);

		/* ---------- PANEL CONSOLIDATION DEGREE ---------- */

		// Bouton "Retour" sur le panel de CONTRAINTES / TASSEMENTS en graphique
		backFromConsolidationDegreeButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		backFromConsolidationDegreeButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		// The field is final, so it must be assigned on both branches, hence the explicit null
		// when consolidation is off.
		if (variant.consolidationEnabledProperty().get()) {
			consolidationDegreePanel = new TasseldoConsolidationDegreePanel(backFromConsolidationDegreeButton, variant, decoderSet);
		} else {
			consolidationDegreePanel = null;
		}

		/* ---------- PANEL CONSOLIDATION SETTLEMENT ---------- */

		// Bouton "Retour" sur le panel de DATES / TASSEMENTS en graphique
		backFromConsolidationSettlementButton = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		backFromConsolidationSettlementButton.addActionListener(evt -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		// Same condition as above, so the two consolidation views are either both present or both
		// null.
		if (variant.consolidationEnabledProperty().get()) {
			consolidationSettlementPanel = new TasseldoConsolidationSettlementPanel(backFromConsolidationSettlementButton, variant, decoderSet);
		} else {
			consolidationSettlementPanel = null;
		}

		/* ---------- DONNEES DE LA PAGE ---------- */

		// titre de la page
		JLabel titleLabel = new JLabel(Resource.getLabel("affichage_resultats"));
		// Fixed 200x40 size keeps the title from stretching inside the BorderLayout's WEST slot.
		titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titleLabel.setPreferredSize(new Dimension(200, 40));
		titleLabel.setMaximumSize(new Dimension(200, 40));

		// informations de la page
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		// Bouton "Retour aux données"
		backToDataButton = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		backToDataButton.setPreferredSize(new Dimension(150, 22));
		backToDataButton.setMaximumSize(new Dimension(150, 22));
		// Stops the isovalue scheduler first. It then swaps this result panel out of whichever
		// side of the main frame holds it, as reported by isADroite.
		backToDataButton.addActionListener(evt -> {
			isovalueResultPanel.stopIsovalueScheduler();
			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}
		});

		// haut de page
		JPanel backFromDataPanel = new JPanel();
		// A FlowLayout wrapper keeps the button at its preferred 150x22 instead of being stretched
		// to the EAST slot's height.
		backFromDataPanel.add(backToDataButton);

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(backFromDataPanel, BorderLayout.EAST);
		titlePanel.add(dateLabel, BorderLayout.CENTER);
		titlePanel.add(titleLabel, BorderLayout.WEST);
		// Caps the header at 40 px high so the vertical BoxLayout gives the remaining height to
		// the tile area.
		titlePanel.setMaximumSize(new Dimension(2000, 40));
		titlePanel.setPreferredSize(new Dimension(2000, 40));

		// Organisation de la page principale
		JPanel resultsMainPanel = new JPanel();
		// PAGE_AXIS stacks the header above the tile area.
		resultsMainPanel.setLayout(new BoxLayout(resultsMainPanel, BoxLayout.PAGE_AXIS));
		resultsMainPanel.add(titlePanel);
		JPanel tempPanel = new JPanel(); // permet de centrer horizontalement le buttonPanel dans le resultsMainPanel
		tempPanel.add(buttonPanel);
		resultsMainPanel.add(tempPanel);

		// Ajout de tout au resultPanel
		setLayout(new CardLayout());
		// The first card added is the one CardLayout shows initially; the explicit show of ACCUEIL
		// below makes that choice independent of add order.
		add(resultsMainPanel, ACCUEIL); // ACCUEIL PANEL
		add(inputSynthesisPanel, INPUT_SYNTHESIS); // SYNTHESE DES DONNEES PANEL
		add(finalConstraintsAndSettlementsPanel, FINAL_CONSTRAINTS_AND_SETTLEMENTS); // CONTRAINTES TASSEMENTS PANEL
		add(modulusDegradationPanel, MODULUS_DEGRADATION); // DATES TASSEMENTS PANEL
		// The consolidation cards are added under the same condition that created them, so a null
		// component is never added. When they are absent, show() on their keys finds no card and
		// does nothing, which is why their tiles are disabled below.
		if (variant.consolidationEnabledProperty().get()) {
			add(consolidationDegreePanel, CONTRAINTES_TASSEMENTS_GRAPHIQUES); // CONTRAINTES TASSEMENTS GRAPHIQUES PANEL
			add(consolidationSettlementPanel, DATES_TASSEMENTS_GRAPHIQUES); // DATES TASSEMENTS GRAPHIQUES PANEL
		}
		add(isovalueResultPanel, ISOVALUES); // NUAGE2D PANEL

		// Modulus degradation is enabled only if at least one soil layer uses the
		// NON_LINEAR_ELASTICAL behaviour law. An empty layer list leaves it disabled, since
		// anyMatch on an empty stream is false.
		modulusDegradationButton.setEnabled(variant.getTerrain().getSoilLayers2().stream().anyMatch(soilLayer -> soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL));

		if (!variant.consolidationEnabledProperty().get()) {
			consolidationSettlementButton.setEnabled(false);
			consolidationDegreeButton.setEnabled(false);
		}

		((CardLayout) getLayout()).show(this, ACCUEIL);

		alive = false;
	}

	/**
	 * Builds each Range from a min/max pair seeded with Integer.MAX_VALUE and Integer.MIN_VALUE.
	 * JFreeChart's Range throws IllegalArgumentException when lower exceeds upper, and each catch
	 * then substitutes 0..1. For example, with seeds 2147483647 and -2147483648, lower > upper, so
	 * the field becomes 0..1.
	 */
	private void calculateResultsRange() {
		// SigmaZ : (Z : cote, Sig : contrainte)
		double minZ = Integer.MAX_VALUE;
		double maxZ = Integer.MIN_VALUE;
		double minSigZ = Integer.MAX_VALUE;
		double maxSigZ = Integer.MIN_VALUE;

		double minT1DZ = Integer.MAX_VALUE;
		double maxT1DZ = Integer.MIN_VALUE;
		double minT3DZ = Integer.MAX_VALUE;
		double maxT3DZ = Integer.MIN_VALUE;
		double minTOedoZ = Integer.MAX_VALUE;
		double maxTOedoZ = Integer.MIN_VALUE;

		Range tempRange;

		try {
			// Sigma graph: the x range comes from the stress pair.
			tempRange = new Range(minSigZ, maxSigZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		xSigRange = tempRange;

		// The y ranges of all four depth graphs reuse the same minZ/maxZ pair.
		try {
			tempRange = new Range(minZ, maxZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		ySigRange = tempRange;

		// The T1D, T3D and TOedo x ranges follow the same pattern, each paired with the shared
		// depth range.
		try {
			tempRange = new Range(minT1DZ, maxT1DZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		xT1DRange = tempRange;

		try {
			tempRange = new Range(minZ, maxZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		yT1DRange = tempRange;

		try {
			tempRange = new Range(minT3DZ, maxT3DZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		xT3DRange = tempRange;

		try {
			tempRange = new Range(minZ, maxZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		yT3DRange = tempRange;

		try {
			tempRange = new Range(minTOedoZ, maxTOedoZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		xTOedoRange = tempRange;

		try {
			tempRange = new Range(minZ, maxZ);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		yTOedoRange = tempRange;

		// temps
		double minDate = Integer.MAX_VALUE;
		// Time graph pairs: date for the x axis, T for the y axis.
		double maxDate = Integer.MIN_VALUE;

		double minT = Integer.MAX_VALUE;
		double maxT = Integer.MIN_VALUE;

		// Same 0..1 fallback for the time graph axes.
		try {
			tempRange = new Range(minDate, maxDate);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		xDateRange = tempRange;

		try {
			tempRange = new Range(minT, maxT);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0, 1);
		}
		yDateRange = tempRange;

	}

	/**
	 * Rendering is done entirely by the constraints/settlements view. The sizes, point indices and
	 * type are forwarded unchanged.
	 */
	public DivisibleImage getFinalConstraintsAndSettlementsImage(int width, int height, int[] calculationPointsIndices, FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
		return finalConstraintsAndSettlementsPanel.getImage(width, height, calculationPointsIndices, finalConstraintsAndSettlementsType);
	}

	public TasseldoFinalConstraintsAndSettlementsPrintShot getFinalConstraintsAndSettlementsPrintShot() {
		return finalConstraintsAndSettlementsPanel.getPrintShot();
	}

	public DirectTableModel getFinalConstraintsAndSettlementsModel() {
		return finalConstraintsAndSettlementsPanel.getModel();
	}

	/**
	 * Forwards to the modulus degradation view, which exists even when its tile is disabled, so
	 * this call does not depend on the soil layer laws.
	 */
	public DivisibleImage getModulusDegradationImage(int width, int height, int calculationPointsIndex) {
		return modulusDegradationPanel.getImage(width, height, calculationPointsIndex);
	}

	public TasseldoModulusDegradationPrintShot getModulusDegradationPrintShot() {
		return modulusDegradationPanel.getPrintShot();
	}

	public DirectTableModel getModulusDegradationModel() {
		return modulusDegradationPanel.getModel();
	}

	/**
	 * Isovalue rendering is delegated with the chosen z level, value type, view type and colour
	 * range.
	 */
	public DivisibleImage getIsovaluesImage(int width, int height, DoubleComboBoxItem zItem, TasseldoIsovalueType tasseldoIsovalueType, ViewType viewType, ColorRange colorsRange) {
		return isovalueResultPanel.getIsovaluesImage(width, height, zItem, tasseldoIsovalueType, viewType, colorsRange);
	}

	public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
		return isovalueResultPanel.getIsovaluesPrintShot();
	}

	public TasseldoIsovaluePanel getIsovaluePanel() {
		return isovalueResultPanel.getIsovaluePanel();
	}

	/**
	 * The axis selections come from the isovalue view and are passed through as it returns them.
	 */
	public DoubleComboBoxItem[] getXItems() {
		return isovalueResultPanel.getXItems();
	}

	public DoubleComboBoxItem[] getYItems() {
		return isovalueResultPanel.getYItems();
	}

	public DoubleComboBoxItem[] getZItems() {
		return isovalueResultPanel.getZItems();
	}

	/**
	 * Requires consolidation to be enabled. Otherwise consolidationDegreePanel is null and this
	 * call throws NullPointerException; the same holds for the two getters below.
	 */
	public DivisibleImage getConsolidationDegreeImage(int width, int height, int calculationPointsIndex) {
		return consolidationDegreePanel.getImage(width, height, calculationPointsIndex);
	}

	public TasseldoConsolidationDegreePrintShot getConsolidationDegreePrintShot() {
		return consolidationDegreePanel.getPrintShot();
	}

	public DirectTableModel getConsolidationDegreeModel() {
		return consolidationDegreePanel.getModel();
	}

	/**
	 * Requires consolidation to be enabled, as consolidationSettlementPanel is null otherwise. The
	 * selected soil layer is forwarded to the view with the point index.
	 */
	public DivisibleImage getConsolidationSettlementImage(int width, int height, int calculationPointsIndex, SoilLayer selectedSoilLayer) {
		return consolidationSettlementPanel.getImage(width, height, calculationPointsIndex, selectedSoilLayer);
	}

	public TasseldoConsolidationSettlementPrintShot getConsolidationSettlementPrintShot() {
		return consolidationSettlementPanel.getPrintShot();
	}

	public DirectTableModel getConsolidationSettlementModel() {
		return consolidationSettlementPanel.getModel();
	}

	/**
	 * No ResultType is supported here. Every call throws IllegalArgumentException, and images are
	 * obtained through the specific getters above.
	 */
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		throw new IllegalArgumentException("Bad ResultType argument.");
	}

	@Override
	public void returnToDataInput() {
		// Going through doClick runs the button's listener, so leaving programmatically also stops
		// the isovalue scheduler.
		backToDataButton.doClick();
	}

	/**
	 * Empty override; all navigation uses the per-button lambdas registered in the constructor.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
