/*
 * Builds the result screen for one Fondsup variant as a CardLayout of named cards. The home card
 * holds a title, the case name with its calculation date, and one button per result card. Each
 * result card comes from createTableResultPanel, fed by a table model from
 * FondsupResultTableModelSupplier. Home buttons switch cards by name, and the back button on a
 * table card returns to the home card. The back-to-data button asks MainFrame to swap whichever
 * side this panel sits on, and returnToDataInput triggers it by clicking it. The panel offers no
 * graphic results.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.FondsupResultTableModelSupplier;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Fondsup analysis result panel
 */
public class FondsupResultPanel extends AbstractResultPanel<FondsupVariant> {

	/**
	 * Card names used by both add and CardLayout.show; a name passed to show that was never added
	 * makes show do nothing, so the two uses must stay in step.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _TABLEAUX01 = "TABLEAUX01";
	private static final String _TABLEAUX02 = "TABLEAUX02";
	private static final String _TABLEAUX05 = "TABLEAUX05";
	private static final String _TABLEAUX06 = "TABLEAUX06";

	/**
	 * Kept as a field, unlike the other buttons, so that returnToDataInput can fire the same
	 * action through doClick.
	 */
	private final JButton _jbRetourDonnees;

	public FondsupResultPanel(FondsupVariant variant, DecoderSet decoderSet) {

		// The parent keeps the variant; the inherited variant field read in createTableResultPanel
		// and the two date strings below rely on this call.
		super(variant);

		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

		// date
		JLabel dateLabel = new JLabel(
				Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - "
						+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " ("
						+ getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		// back button
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f),
				null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		// The panel may be shown on either side of the main frame, so isADroite picks which side
		// to change; both branches pass the same value, 20.
		_jbRetourDonnees.addActionListener(event -> {
			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}
		});

		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		// title panel
		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("resultats_numeriques")));

		// soil profile under foundation
		JButton resul02Button = GUIFactory.createButton("profil_terrain_sous_fondation",
				Images.TABLEAU.getIcon(1.0f), "profil_terrain_sous_fondation",
				new Dimension(200, 150));
		resul02Button.setVerticalTextPosition(SwingConstants.BOTTOM);
		resul02Button.setHorizontalTextPosition(SwingConstants.CENTER);
		jpNumeriques.add(resul02Button);
		// The layout is looked up at click time, so this cast only works because setLayout(new
		// CardLayout()) runs later in this constructor, before any click can happen.
		resul02Button.addActionListener(evt -> ((CardLayout) getLayout()).show(this, _TABLEAUX02));
		// The soil-profile card is always added, but its button is disabled when the dimensioning
		// data come from SHEARING_PROPERTIES.
		resul02Button.setEnabled(variant.getDimensioningDataOrigin()
				!= DimensioningDataOrigin.SHEARING_PROPERTIES);

		// results summary
		JButton resul01Button = GUIFactory.createButton("synthese_resultats",
				Images.TABLEAU.getIcon(1.0f), "synthese_resultats", new Dimension(200, 150));
		resul01Button.setVerticalTextPosition(SwingConstants.BOTTOM);
		resul01Button.setHorizontalTextPosition(SwingConstants.CENTER);
		jpNumeriques.add(resul01Button);
		resul01Button.addActionListener(evt -> ((CardLayout) getLayout()).show(this, _TABLEAUX01));

		// stiffness results
		JButton resul05Button = GUIFactory.createButton("raideurs_equivalentes",
				Images.TABLEAU.getIcon(1.0f), "raideurs_equivalentes_fondation",
				new Dimension(200, 150));
		resul05Button.setVerticalTextPosition(SwingConstants.BOTTOM);
		resul05Button.setHorizontalTextPosition(SwingConstants.CENTER);
		jpNumeriques.add(resul05Button);
		resul05Button.addActionListener(evt -> ((CardLayout) getLayout()).show(this, _TABLEAUX05));

		// portance sismique
		JButton resul06Button = GUIFactory.createButton("portance_sismique",
				Images.TABLEAU.getIcon(1.0f), "verification_additionelle_portance_sismique",
				new Dimension(200, 150));
		resul06Button.setVerticalTextPosition(SwingConstants.BOTTOM);
		resul06Button.setHorizontalTextPosition(SwingConstants.CENTER);
		jpNumeriques.add(resul06Button);
		resul06Button.addActionListener(evt -> ((CardLayout) getLayout()).show(this, _TABLEAUX06));
		// Enabled only under EC7 with getEC85Check true; the TABLEAUX06 card is added only under
		// EC7, so the button is never enabled for a card that was not added.
		resul06Button.setEnabled((variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
				&& variant.getEC85Check());

		// accueil
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);

		// réstultats tabulés:
		// sommaire res01
		JPanel syntheseResul = new JPanel();
		syntheseResul.setLayout(new BoxLayout(syntheseResul, BoxLayout.PAGE_AXIS));
		syntheseResul.add(
				createTableResultPanel(Resource.getLabel("synthese_resultats"),
						FondsupResultTableModelSupplier.getRes01TableModel(variant), true, null));
		syntheseResul.add(createTableResultPanel(
				Resource.getLabel("parametre_intermediare_calcul_portance"),
				FondsupResultTableModelSupplier.getRes03TableModel(variant), false, null));
		syntheseResul.add(createTableResultPanel(
				Resource.getLabel("parametre_intermediare_calcul_tassement"),
				FondsupResultTableModelSupplier.getRes04TableModel(variant), false, null));

		// stiffness helpButton
		JButton stifnessHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(
				0.4f));
		stifnessHelpButton.addActionListener(
				e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						Tools.convertToPretty(Resource.getLabel("raideurs_equivalentes_fondation")),
						false,
						Images.AIDE_FONDSUP_RESULTATS_RAIDEURS.getIcon(1).getImage())
		);
		JPanel stiffnessHelpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stiffnessHelpPanel.add(stifnessHelpButton);

		// sismique helpButton
		JButton seismicHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(
				0.4f));
		seismicHelpButton.addActionListener(
				e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						Tools.convertToPretty(Resource.getLabel(
								"verification_additionelle_portance_sismique")), false,
						Images.AIDE_FONDSUP_RESULTATS_SEISME.getIcon(1).getImage())
		);
		JPanel seismicHelpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		seismicHelpPanel.add(seismicHelpButton);

		// All cards are added under their names here, and the home card is shown explicitly at the
		// end so the screen always opens on it.
		setLayout(new CardLayout());
		add(jpAccueil, _ACCUEIL);
		add(syntheseResul, _TABLEAUX01);
		add(createTableResultPanel(Resource.getLabel("profil_terrain_sous_fondation"),
						FondsupResultTableModelSupplier.getRes02TableModel(variant), true, null),
				_TABLEAUX02);
		add(createTableResultPanel(Resource.getLabel("raideurs_equivalentes_fondation"),
						FondsupResultTableModelSupplier.getRes05TableModel(variant), true,
						stiffnessHelpPanel),
				_TABLEAUX05);
		// The seismic table model is requested and its card built only under EC7.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
			add(createTableResultPanel(Resource.getLabel(
							"verification_additionelle_portance_sismique"),
					FondsupResultTableModelSupplier.getRes06TableModel(variant), true,
					seismicHelpPanel), _TABLEAUX06);
		}

		((CardLayout) getLayout()).show(this, _ACCUEIL);
	}

	/**
	 * Builds one table card: a header row with an optional case label, an export button, an
	 * optional back-to-home button and an optional component at its left, above the table in a
	 * titled scroll pane. The export action wraps just this card's table, so each card exports
	 * only its own data.
	 */
	private JPanel createTableResultPanel(String title, DirectTableModel tableModel,
			boolean showBackButton, Component optionnalLeftHeaderComponent) {

		// creation du tableau
		XTable resTable = new XTable(tableModel);
		// Double columns are drawn by a renderer built from the same table model as the table.
		resTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
		resTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));

		// The table goes through two nested BorderLayout panels so the titled border surrounds
		// only the scroll pane.
		JPanel jpTable = new JPanel(new BorderLayout());
		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(resTable, 20, 30);
		JPanel jpResultats = new JPanel(new BorderLayout());
		jpResultats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				title));
		jpResultats.add(jsp, BorderLayout.CENTER);
		jpTable.add(jpResultats, BorderLayout.CENTER);

		// boutons
		JPanel jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
		// The case label appears only together with the back button; the glue that follows pushes
		// the buttons to the right either way.
		if (showBackButton) {
			jpBouton.add(label);
		}
		jpBouton.add(Box.createHorizontalGlue());

		JButton exportButton = GUIFactory.createButton("exporter");
		exportButton.addActionListener(
				e -> new TableExportWizard("resultats_fondsup", false, new JComponent[] { resTable })
		);

		jpBouton.add(exportButton);
		jpBouton.add(Box.createHorizontalStrut(5));

		if (showBackButton) {
			JButton backButton = GUIFactory.createButton("retour_accueil", //$NON-NLS-1$
					Images.RETOUR.getIcon(0.2f), null, null);
			backButton.addActionListener(evt -> {
				((CardLayout) getLayout()).show(this, _ACCUEIL);
				MainFrame.getMainFrame().updateGraphics();
			});
			// In this BoxLayout row the position comes from the order of adds, not from the
			// constraint; the strut after it leaves 5 pixels before the right edge.
			jpBouton.add(backButton, BorderLayout.EAST);
			jpBouton.add(Box.createHorizontalStrut(5));
		}

		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(jpBouton, BorderLayout.CENTER);
		if (optionnalLeftHeaderComponent != null) {
			headerPanel.add(optionnalLeftHeaderComponent, BorderLayout.WEST);
		}

		// Caps the header height at 40 so the vertical BoxLayout gives the extra height to the
		// table rather than the header.
		headerPanel.setMaximumSize(new Dimension(10000, 40));

		// mise en page globale
		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
		jpTableaux.add(headerPanel);
		jpTableaux.add(Box.createVerticalStrut(5));
		jpTableaux.add(jpTable);
		// Vertical glue takes any leftover space below the table.
		jpTableaux.add(Box.createVerticalGlue());

		return jpTableaux;
	}

	/**
	 * No graphic results exist for this module, so null is returned for every result type.
	 */
	@Override public BufferedImage[] getResultImages(ResultType resultType) {
		return null; // no graphic results
	}

	/**
	 * Navigation here uses lambdas, so this listener method has nothing to handle.
	 */
	@Override public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Reuses the back-to-data button's listener, so both paths choose the panel side in the same
	 * way.
	 */
	@Override public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}
}
