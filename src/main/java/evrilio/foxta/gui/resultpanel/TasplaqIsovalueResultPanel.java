package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeCustomizer;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeProvider;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueKey;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqIsovaluePanel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Représentation des résultats graphiques de tasplaq
 */

@SuppressWarnings("serial")
public class TasplaqIsovalueResultPanel extends JPanel {

	/**
	 * panel d'affichage des isovaleurs
	 */
	private final TasplaqIsovaluePanel isovaluePanel;
	/** menu deroulant permettant de choisir les grandeurs */
	private final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantitiesCombobox;
	/** cas de calcul */
	private final TasplaqVariant variant;

	/**
	 * Construction de fenetre d'affichage de résultats de tasplaq
	 * @param backwardButton bouton retour à la liste des cas
	 * @param variant cas de calcul concerné
	 * @param colorRangeProvider fournisseur des intervalles de couleur
	 * @param decoderSet les décodeurs des résultats
	 */
	public TasplaqIsovalueResultPanel(JButton backwardButton, TasplaqVariant variant,
									  ColorRangeProvider colorRangeProvider, DecoderSet decoderSet) {
		// configuration générale
		setLayout(new BorderLayout());
		// stockage des valeurs
		this.variant = variant;
		// création du panel d'affichage des isovaleurs
		Rectangle2D bounds;
		// The plot bounds come from mesh1 when it exists, otherwise from mesh2; if both are null
		// this throws before any component is built.
		if (variant.mesh1 != null)
			bounds = new Rectangle2D.Double(
					variant.mesh1.getXRange().getLowerBound(),
					variant.mesh1.getYRange().getLowerBound(),
					variant.mesh1.getXRange().getLength(),
					variant.mesh1.getYRange().getLength());
		else
			bounds = new Rectangle2D.Double(
					variant.mesh2.getXRange().getLowerBound(),
					variant.mesh2.getYRange().getLowerBound(),
					variant.mesh2.getXRange().getLength(),
					variant.mesh2.getYRange().getLength());
		// The panel is created and set to deflection before the combo box exists, so the first
		// entry of the combo box must stay FLECHE for the display and the selection to agree.
		isovaluePanel = new TasplaqIsovaluePanel(
				variant, bounds, colorRangeProvider, decoderSet, true);
		isovaluePanel.showIsovalues(PhysicalQuantity.FLECHE,
				colorRangeProvider.getColorRange(PhysicalQuantity.FLECHE));

		// construction du panel d'export

		JPanel jpExporter = new JPanel();
		// The print shot button goes on the west of the control bar, apart from the export button.
		JButton jbPrintShot =
				new JButton(Images.PRINT_SHOT.getIcon(0.31F));
		jbPrintShot.setToolTipText(Resource.getLabel("tip_print_shot"));
		jbPrintShot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click adds a new, independent print shot built from a clone, so later
				// changes to the live panel do not alter shots already queued.
				MainFrame.getMainFrame().getPrintShotManager().
						add(getIsovaluesPrintShot());
			}
		});
		JButton jbExporter = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24),
				"tip_btn_exporter_nuage");
		jbExporter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Mouse interaction on the isovalue panel is stopped before the export wizard
				// opens.
				isovaluePanel.killMouse();
				new TableExportWizard("export_isovaleurs", false,
						new JComponent[]{isovaluePanel});
			}
		});
		JLabel l = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		l.setFont(l.getFont().deriveFont(Font.BOLD, 15.0F));
		jpExporter.add(l);
		jpExporter.add(Box.createHorizontalStrut(100));
		jpExporter.add(jbExporter);

		// construction du panel de contrôle
		JPanel jpControles = new JPanel(new BorderLayout());
		jpControles.add(jbPrintShot, BorderLayout.WEST);
		jpControles.add(jpExporter, BorderLayout.CENTER);
		jpControles.add(backwardButton, BorderLayout.EAST);

		// construction du panel central
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel configurationPanel = new JPanel();
		configurationPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
						Resource.getLabel("configuration")));
		// ajout des composants
		configurationPanel.add(new JLabel(Resource.getLabel("grandeur")));
		// nombre de noeuds imposés ponctuels (pour afficher ou pas le tassement des noeuds imposés)
		int nbImposedNodes = 0;
		// Counts imposed-node roles once per punctual geometry, so an entity with several punctual
		// geometries adds several times.
		for (Entity entity : variant.entitiesProperty())
			for (Geometry geometry : entity.getGeometries())
				if (geometry instanceof Punctual)
					if (entity.getRole() instanceof ImposedNode)
						nbImposedNodes++;
		// The settlement of imposed nodes is offered only when at least three punctual imposed
		// nodes exist; with 0, 1 or 2 the list stops at REACTION_APPUIS_SURFACIQUES.
		physicalQuantitiesCombobox = GUIFactory.createComboBox(nbImposedNodes < 3 ?
						new PhysicalQuantity[]{PhysicalQuantity.FLECHE,
								PhysicalQuantity.MOMENT_X, PhysicalQuantity.MOMENT_Y, PhysicalQuantity.MOMENT_XY,
								PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION,
								PhysicalQuantity.COEFFICIENT_REACTION,
								PhysicalQuantity.REACTION_APPUIS_SURFACIQUES}
						: new PhysicalQuantity[]{PhysicalQuantity.FLECHE,
								PhysicalQuantity.MOMENT_X, PhysicalQuantity.MOMENT_Y, PhysicalQuantity.MOMENT_XY,
								PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION,
								PhysicalQuantity.COEFFICIENT_REACTION,
								PhysicalQuantity.REACTION_APPUIS_SURFACIQUES,
								PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES,}
		);
		// Selecting a quantity redraws with that quantity's color range from the provider, so any
		// custom range set through the customizer is replaced on the next selection change.
		ItemListener itemListener = new ItemListener() {
			@Override
			public synchronized void itemStateChanged(ItemEvent itemEvent) {
				Object source = itemEvent.getSource();
				if (source == physicalQuantitiesCombobox) {
					// The selected item is used both as an IsovalueKey and as a PhysicalQuantity,
					// so every entry in the combo box must be both.
					isovaluePanel.showIsovalues(physicalQuantitiesCombobox.getSelectedItem2(),
							colorRangeProvider
									.getColorRange(physicalQuantitiesCombobox.getSelectedItem2()));
					MainFrame.getMainFrame().repaint();
				}
			}
		};
		physicalQuantitiesCombobox.addItemListener(itemListener);

		configurationPanel.add(Box.createHorizontalStrut(10));
		configurationPanel.add(physicalQuantitiesCombobox);
		configurationPanel.add(Box.createHorizontalStrut(10));
		// The customizer edits only the range of the quantity selected at click time; a cancelled
		// dialog leaves the display untouched.
		JButton customizeColorsButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
		customizeColorsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ColorRangeCustomizer colorRangeCustomizer = new ColorRangeCustomizer(
						MainFrame.getMainFrame(),
						isovaluePanel, (IsovalueKey) physicalQuantitiesCombobox.getSelectedItem2());
				if (colorRangeCustomizer.isValidated()) {
					// The custom range is applied to the panel only and is not written back to the
					// color range provider.
					isovaluePanel.showIsovalues(physicalQuantitiesCombobox
									.getSelectedItem2(),
							new ColorRange(colorRangeCustomizer.getLowerBound(),
									colorRangeCustomizer.getUpperBound()));
					MainFrame.getMainFrame().repaint();
				}
			}
		});
		configurationPanel.add(customizeColorsButton);
		mainPanel.add(configurationPanel, BorderLayout.NORTH);
		mainPanel.add(isovaluePanel, BorderLayout.CENTER);

		// ajout au panel principal
		add(jpControles, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Retourne le print shot
	 * @return le print shot
	 */
	public TasplaqIsovaluesPrintShot getIsovaluesPrintShot() {
		// The print shot uses a fixed 996 x 596 clone, independent of the size shown on screen.
		TasplaqIsovaluePanel clone = isovaluePanel.getClone(996, 596);
		// on force le calcul complet avant de demander l'image offscreen
		clone.showOptimizedIsovaluesAndWait(physicalQuantitiesCombobox.getSelectedItem2(),
				isovaluePanel.getCurrentColorRange());
		// Key and bounds are read back from the clone after the full computation, so the print
		// shot labels match the image it holds.
		return new TasplaqIsovaluesPrintShot(new DivisibleImage(clone.getOffscreenImage()), variant,
				clone.getCurrentKey(), clone.getCurrentColorRange().getMin(), clone.getCurrentColorRange().getMax());
	}

	/**
	 * Renvoie l'image des isovaleurs
	 *
	 * @param wantedWidth     largeur souhaitée
	 * @param wantedHeight    hauteur souhaitée
	 * @param physicalQuantity grandeur désirée
	 * @param colorsRange     bornes des couleurs
	 * @return l'image selon les paramètres souhaités
	 */
	public DivisibleImage getIsovaluesImage(int wantedWidth, int wantedHeight,
											PhysicalQuantity physicalQuantity, ColorRange colorsRange) {
		// Rendering on a clone leaves the on-screen panel, its size and its current quantity
		// untouched.
		TasplaqIsovaluePanel clone = isovaluePanel.getClone(
				wantedWidth, wantedHeight);
		// on force le calcul complet avant de demander l'image offscreen
		clone.showOptimizedIsovaluesAndWait(physicalQuantity, colorsRange);
		return new DivisibleImage(clone.getOffscreenImage());
	}

	/**
	 * Renvoie le panel des isovaleurs
	 * @return le panel des isovaleurs
	 */
	public TasplaqIsovaluePanel getIsovaluePanel() {
		return isovaluePanel;
	}

	/**
	 * Stoppe le scheduler de dessin des isovaleurs
	 */
	void stopIsovalueScheduler() {

		// Stops the background drawing of the isovalues.
		isovaluePanel.stopIsovalueScheduler();
	}

	/**
	 * Impose une grandeur physique à afficher
	 *
	 * @param selectedPhysicalQuantity grandeur physique à afficher
	 */
	void selectPhysicalQuantity(PhysicalQuantity selectedPhysicalQuantity) {
		// Setting the selection fires the item listener when the value changes, which redraws with
		// the provider's range.
		physicalQuantitiesCombobox.setSelectedItem2(selectedPhysicalQuantity);
	}

	/**
	 * Affiche ou masque le sélecteur de grandeur
	 *
	 * @param visible deviendra t il visible
	 */
	void setPhysicalQuantitySelectorVisible(boolean visible) {
		// Hiding the selector leaves the current quantity displayed.
		physicalQuantitiesCombobox.setVisible(visible);
	}
}
