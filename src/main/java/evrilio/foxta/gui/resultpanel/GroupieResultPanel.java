/*
 * Builds the result screen for one Groupie variant as a CardLayout of three cards: home, raw text
 * and table. The raw card shows text produced by AsciiLecteurBrut from the result file named by
 * GroupieResultManager.CLI. The table card shows a GroupiePileResultTableModel built from the
 * GroupieSCIDecoder found in the decoder set. Navigation buttons share this panel as their
 * ActionListener, and actionPerformed picks the card by comparing the event source with the button
 * fields. getResultTableModel hands the table's model to callers that ask for
 * ResultType.GROUPIE_TABLEAU.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.GroupiePileResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Classe définissant le panel présentant les résultats Groupie. Ce panel comporte un CardLayout
 * ce qui permet de présenter qu'un ensemble de résultats (accueil, résultats bruts, tableau) en
 * fonction des demandes exprimées par l'utilisateur.
 */
public class GroupieResultPanel extends AbstractResultPanel<GroupieVariant> {

	/**
	 * Card names shared by add and CardLayout.show; they must match exactly for show to switch
	 * cards.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _TABLE = "TABLE";

	/**
	 * Navigation buttons are fields because actionPerformed identifies them by reference equality
	 * against the event source.
	 */
	private final JButton _jbResultatsBruts;
	private final JButton _jbTable;

	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromTable;
	private final JButton _jbRetourDonnees;

	private JPanel _jpPanelsResultats;
	private JButton _jbImpression;

	/**
	 * Read after construction by the export action and by getResultTableModel.
	 */
	private XTable _table;

	/**
	 * Raw-text area, final because the copy buttons' listeners and the caret listener read it.
	 */
	private final TextArea jta;

	/**
	 * 
	 * @param variant
	 *            Variante corespondante.
	 * @param decoderSet
	 *            Décodeurs des fichiers de résultats.
	 */
	public GroupieResultPanel(GroupieVariant variant, DecoderSet decoderSet) {
		// The parent keeps the variant and provides the time-ago and date strings used in the
		// title line.
		super(variant);

		// ACCUEIL
		// Création du titre
		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitreAccueil.setFont(new java.awt.Font("Tahoma", 0, 28));
		jlTitreAccueil.setPreferredSize(new java.awt.Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new java.awt.Dimension(200, 40));
		JLabel dateLabel = new JLabel(
				Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - "
						+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " ("
						+ getResultsDateString() + ")");
		dateLabel.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
		// Bouton de retour aux données
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f),
				null, null);
		_jbRetourDonnees.setPreferredSize(new java.awt.Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new java.awt.Dimension(150, 22));
		// This panel handles the click in actionPerformed, which chooses the left or right side to
		// change.
		_jbRetourDonnees.addActionListener(this);

		final JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
		jpTitre.setMaximumSize(new java.awt.Dimension(2000, 40));
		jpTitre.setPreferredSize(new java.awt.Dimension(2000, 40));

		// Comportement des résultats « bruts »
		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts_groupie",
				Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts_groupie",
				new java.awt.Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		// Comportement des résultats « sous forme de tableaux »
		_jbTable = GUIFactory.createButton("label_table", Images.TABLEAU.getIcon(1.0f),
				"detail_label_table", new Dimension(200, 150));
		_jbTable.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTable.setHorizontalTextPosition(SwingConstants.CENTER);

		// Panel de résultats numériques
		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("resultats_numeriques")));
		// Les différents boutons d'accès aux résultats
		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTable);
		_jbResultatsBruts.addActionListener(this);
		_jbTable.addActionListener(this);

		// Mise en page globale
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);

		// EcranBrut
		JPanel jpBruts = new JPanel(new BorderLayout());

		// TextArea
		String texte = "";
		try {
			AsciiLecteurBrut alb = new AsciiLecteurBrut(
					variant.getResultManager().getResultFileInputStream(GroupieResultManager.CLI),
					MainFrame.getMainFrame().getManager().getLangue(), variant);

			texte = alb.getChaine();
		}
		catch (IOException e) {
			// The error dialog is shown from inside the constructor, using this panel as parent,
			// and its text includes the exception description.
			JOptionPane.showMessageDialog(this, Resource.getLabel(
							"erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(),	//$NON-NLS-1$ //$NON-NLS-2$
					Resource.getLabel("erreur_lors_acces_fichier"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
		// Read-only, word-wrapped area; setText runs after the read, with the text or the empty
		// string.
		jta = new TextArea();
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(texte);
		jta.setBackground(GUIConstants.VERT_PALE);

		// Panel de boutons
		JPanel jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromBruts.addActionListener(this);
		jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

		final JButton copyButton = GUIFactory.createButton("copier");
		copyButton.addActionListener(new ActionListener() {

			@Override public void actionPerformed(ActionEvent e) {
				// Copies the whole text while leaving the caret where it was, then gives focus
				// back to the area.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});
		final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
		copySelectionButton.addActionListener(new ActionListener() {

			@Override public void actionPerformed(ActionEvent e) {
				// Copies only the selected text; the button is enabled only while a selection
				// exists.
				jta.copy();
				jta.requestFocusInWindow();
			}
		});
		// The copy-selection button is passed as argument 0 and enabled on each caret move exactly
		// when some text is selected.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {

			@Override public void caretUpdate(CaretEvent e) {
				((JButton)getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// Starts disabled because no text is selected when the card is built.
		copySelectionButton.setEnabled(false);

		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		// Raw card header: copy buttons on the left, case label in the centre, back button on the
		// right.
		jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

		// Le label indiquant le cas
		JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
		jpBouton.add(label, BorderLayout.CENTER);

		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton, BorderLayout.NORTH);

		// ECRAN TABLEAU
		JPanel jpTable = new JPanel(new BorderLayout());

		// creation du tableau
		GroupiePileResultTableModel gprtm = new GroupiePileResultTableModel(
				decoderSet.getDecoder(GroupieSCIDecoder.class));
		_table = new XTable(gprtm);
		// Integer columns are centred; Double columns use a renderer built from the same model.
		_table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gprtm));

		// creation du bouton exporter et de la mamiere d'exporter
		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Exports only this table, under the resultats_groupie name.
				new TableExportWizard("resultats_groupie", false,
						new JComponent[] { _table });
			}
		});

		// creation du bouton de retour
		_jbRetourAccueilFromTable = GUIFactory.createButton("retour_accueil", Images.RETOUR
				.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTable.addActionListener(this);

		// Le bouton d'aide des tables des efforts

		JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
				"tip_btn_aide_groupie");
		// Opens a non-modal image dialog explaining the Groupie tables.
		helpButton.addActionListener(new ActionListener() {

			@Override public void actionPerformed(ActionEvent e) {
				GUIFactory
						.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
								Images.AIDE_GROUPIE_5.getIcon(1).getImage());
			}
		});

		// Panel de boutons en haut
		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));

		// Le label indiquant le cas
		JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15));
		jpBouton.add(label2);
		jpBouton.add(Box.createHorizontalGlue());
		// On ajoute le bouton de l'aide
		jpBouton.add(helpButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		// Order of adds sets the row: label, glue, help, export, back, each separated by 5-pixel
		// struts.
		jpBouton.add(_jbRetourAccueilFromTable, BorderLayout.EAST);
		jpBouton.add(Box.createHorizontalStrut(5));

		// en bas
		jsp = new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// ajout à la page
		jpTable.add(jsp, BorderLayout.CENTER);
		jpTable.add(jpBouton, BorderLayout.NORTH);

		// Mise en page globale du panel
		setLayout(new CardLayout());
		add(jpAccueil, _ACCUEIL);
		add(jpBruts, _BRUTS);
		add(jpTable, _TABLE);

		((CardLayout) getLayout()).show(this, _ACCUEIL);
	}


	/**
	 * Groupie has no graphic results, so null is returned for every result type.
	 */
	@Override public BufferedImage[] getResultImages(ResultType resultType) {
		return null;
	}

	/**
	 * On permet de plus, à l'utilisateur de récuperer directement les données contenues en vue de
	 * tableau et basiquement de permettre de pouvoir faire des graphiques avec.
	 * 
	 * @param objetDiscriminant
	 *            Objet servant à identifier la ressource à récupérer.
	 * @return le modèle du tableau des résultats.
	 * @throws IllegalArgumentException
	 *             Si le paramètre est incorrect.
	 */
	@Override public DirectTableModel getResultTableModel(Object objetDiscriminant) {
		// Only GROUPIE_TABLEAU returns the model; any other value, null included, raises the
		// exception.
		if (objetDiscriminant == ResultType.GROUPIE_TABLEAU)
			return (GroupiePileResultTableModel) _table.getModel();
		throw new IllegalArgumentException("<PanelResultatsGroupie> " + objetDiscriminant
				+ " is not a PanelResultats.TypeResultat object.");
	}


	/**
	 * Gestionnaire d'événements actifs.
	 * 
	 * @param e
	 *            L'événement à traiter.
	 */
	public void actionPerformed(ActionEvent e) {
		// Both back-to-home buttons share one branch, which also refreshes the main frame's
		// graphics.
		Object source = e.getSource();
		if (source == _jbRetourAccueilFromBruts || (source == _jbRetourAccueilFromTable)) {
			((CardLayout) getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		}
		else if (source == _jbResultatsBruts)
			((CardLayout) getLayout()).show(this, _BRUTS);
		else if (source == _jbTable)
			((CardLayout) getLayout()).show(this, _TABLE);
		else if (source == _jbImpression)
			new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultats });

		else if (source == _jbRetourDonnees) {
			// Same side test as in the Fondsup panel: change the right panel when this panel is on
			// the right, otherwise the left, passing 20 either way.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else MainFrame.getMainFrame().changePanelGauche(20);
		}

	}

	@Override
	public void returnToDataInput() {
		// Runs the back-to-data branch of actionPerformed through a simulated click.
		_jbRetourDonnees.doClick();
	}
}
