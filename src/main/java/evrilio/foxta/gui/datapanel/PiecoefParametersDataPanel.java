package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.images.Images;

/**
 * Onglet des paramètres du Piecoef : titre du calcul, type de calcul, cote de référence,
 * inclinaison du pieu et incrémentation du chargement. Chaque saisie est écrite aussitôt dans la
 * variante.
 * <p>
 * The calculation type is chosen on up to three rows of buttons (lateral loading or buckling,
 * then the reaction curve, then the loading duration for pressiometric curves). Each button
 * carries the path of its label key ("type_calcul_item_" + path), and a complete path gives the
 * type; an incomplete one gives ERRONE.
 */
public class PiecoefParametersDataPanel extends AbstractPiecoefFrontViewDataPanel {

	/**
	 * Index, in the variant panel, of the soil displacement tab whose title depends on buckling
	 * (see PiecoefVariant.getVariantPanelPreparator).
	 */
	private static final int SOIL_DEFORMING_TAB_INDEX = 3;

	/** Type de calcul associé à chaque chemin complet de boutons. */
	private static final Map<String, TypeCalcul> TYPES = new LinkedHashMap<>();
	static {
		// Key digits: first row 1 lateral loading, 2 buckling; second row the curve; third row the
		// duration. Two-digit keys ("13", "14", "15", "21", "22") are complete without a third
		// row.
		TYPES.put("111", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
		TYPES.put("112", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE);
		TYPES.put("121", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
		TYPES.put("122", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT);
		TYPES.put("123", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT);
		TYPES.put("124", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT);
		TYPES.put("13", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
		TYPES.put("14", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS);
		TYPES.put("15", TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS);
		TYPES.put("21", TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE);
		TYPES.put("22", TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE);
	}

	private final JTextField titreCalculTextField;
	private final JSpinner referenceCotationSpinner;
	private final JSpinner inclinaisonSpinner;
	private final JSpinner nombreIncrementsSpinner;
	private final JSpinner nombreIterationsSpinner;

	/** Boutons du type de calcul, par chemin ("1", "11", "111"...). */
	private final Map<String, JToggleButton> typeButtons = new LinkedHashMap<>();
	/** Un groupe par niveau : un seul bouton choisi par rangée. */
	private final ButtonGroup[] typeGroups = { new ButtonGroup(), new ButtonGroup(), new ButtonGroup() };
	private final JPanel[] typeRows = { new JPanel(new WrapLayout()), new JPanel(new WrapLayout()), new JPanel(new WrapLayout()) };

	public PiecoefParametersDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant);

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(mainPanel);

		/* TITRE DU CALCUL */
		titreCalculTextField = new JTextField(variant.getCalculationTitle(), 30);
		titreCalculTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// Written on every key release, so the variant follows each keystroke.
				variant.setCalculationTitle(titreCalculTextField.getText());
				// Every other panel is refreshed, but not this one, so the field being typed in
				// is not reset under the cursor.
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(PiecoefParametersDataPanel.this);
				MainFrame.getMainFrame().updateTitle();
			}
		});

		/* TYPE DE CALCUL */
		final JPanel typePanel = new JPanel();
		typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.PAGE_AXIS));
		typePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_calcul")));
		for (final JPanel row : typeRows)
			typePanel.add(row);
		addTypeButton("1", Images.SOLLICITATIONS_LATERALES);
		addTypeButton("2", Images.PIEU_FLAMBEMENT);
		addTypeButton("11", Images.DONNEES_PRESSIO_ELASTIQUE);
		addTypeButton("12", Images.DONNEES_PRESSIO_ELASTOPLASTIQUE);
		addTypeButton("13", Images.SAISIE_MANUELLE_2_PALIERS);
		addTypeButton("14", Images.SAISIE_MANUELLE_3_PALIERS);
		addTypeButton("15", Images.SAISIE_MANUELLE_3_PALIERS);
		addTypeButton("21", Images.FLAMBEMENT_ELASTIQUE);
		addTypeButton("22", Images.FLAMBEMENT_MANUEL);
		addTypeButton("111", Images.SOLLICITATIONS_PERMANENTES);
		addTypeButton("112", Images.SOLLICITATIONS_COURTE_DUREE);
		addTypeButton("121", Images.SOLLICITATIONS_PERMANENTES_EN_TETE);
		addTypeButton("122", Images.SOLLICITATIONS_POUSSEES_LATERALES);
		addTypeButton("123", Images.SOLLICITATIONS_COURTE_DUREE_EN_TETE);
		addTypeButton("124", Images.SOLLICITATIONS_BREVES_ACCIDENTELLES);

		/* PARAMETRES DU CALCUL */
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -9000.0, 9000.0, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		// Each spinner change is written into the variant at once.
		referenceCotationSpinner.addChangeListener(e -> {
			variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
			notifyInputPanel();
		});
		// Beyond ±90° the pile would point upwards; the drawing leaves out ±90° itself.
		inclinaisonSpinner = GUIFactory.createSpinnerNum(variant.getPile().getInclinaison(), -89.0, 89.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
		inclinaisonSpinner.addChangeListener(e -> {
			variant.getPile().setInclinaison((Double) inclinaisonSpinner.getValue());
			notifyInputPanel();
		});
		// At least one increment and one iteration per increment.
		nombreIncrementsSpinner = GUIFactory.createSpinnerNum(variant.getNombreIncrements(), 1, 1000000, 1, 80);
		nombreIncrementsSpinner.addChangeListener(e -> {
			variant.setNombreIncrements((Integer) nombreIncrementsSpinner.getValue());
			notifyInputPanel();
		});
		nombreIterationsSpinner = GUIFactory.createSpinnerNum(variant.getNombreIterations(), 1, 1000000, 1, 80);
		nombreIterationsSpinner.addChangeListener(e -> {
			variant.setNombreIterations((Integer) nombreIterationsSpinner.getValue());
			notifyInputPanel();
		});

		final JPanel parametersPanel = new JPanel(new GridBagLayout());
		parametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul")));
		addRow(parametersPanel, 0, "titre_calcul", titreCalculTextField);
		addRow(parametersPanel, 1, "cote_reference_pieu", referenceCotationSpinner);
		addRow(parametersPanel, 2, "inclinaison_txt", inclinaisonSpinner);
		addRow(parametersPanel, 3, "nb_increments", nombreIncrementsSpinner);
		addRow(parametersPanel, 4, "nb_iterations_par_increment", nombreIterationsSpinner);

		final JPanel northPanel = new JPanel(new FlowLayout());
		northPanel.add(parametersPanel);
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(typePanel, BorderLayout.CENTER);

		updateDataPanel();
	}

	private static void addRow(final JPanel panel, final int row, final String labelKey, final java.awt.Component field) {
		final GUIFactory.PJLabel label = GUIFactory.createLabel(labelKey, "");
		label.setPreferredSize(new Dimension(200, 20));
		panel.add(label, new SmartConstraints(0, row).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0).setInsets(2));
		panel.add(field, new SmartConstraints(1, row).setFill(GridBagConstraints.HORIZONTAL).setWeight(2.0, 1.0).setInsets(2));
	}

	/**
	 * The button goes to the row of its level (path length) and to the group of that level.
	 */
	private void addTypeButton(final String path, final Images image) {
		// A path of 1 to 3 characters gives level 0 to 2; a longer path has no row and group and
		// would throw.
		final int level = path.length() - 1;
		final JToggleButton button = GUIFactory.createUnderToggleButton(typeRows[level], image.getIcon(0.5f), typeGroups[level],
				"type_calcul_item_" + path, "type_calcul_item_" + path);
		button.addActionListener(e -> {
			// Choosing a button of an upper row resets the rows below it.
			for (int i = level + 1; i < typeGroups.length; i++)
				typeGroups[i].clearSelection();
			updateTypeButtons();
			// An incomplete path such as "", "1" or "12" is not a key of TYPES and gives ERRONE
			// until the last row is chosen.
			applyTypeCalcul(TYPES.containsKey(getSelectedPath()) ? TYPES.get(getSelectedPath()) : TypeCalcul.ERRONE);
		});
		typeButtons.put(path, button);
	}

	/**
	 * @return the path of the deepest selected button whose upper rows are selected too, "" when
	 *         nothing is selected.
	 */
	private String getSelectedPath() {
		String path = "";
		// Walks down the rows and stops at the first one with no selected button continuing the
		// path so far.
		for (int level = 0; level < typeGroups.length; level++) {
			String next = null;
			for (final Map.Entry<String, JToggleButton> entry : typeButtons.entrySet()) {
				// A button counts only if it is selected and extends the path found above, so a
				// selection left under another parent is ignored.
				if (entry.getKey().length() == level + 1 && entry.getKey().startsWith(path) && entry.getValue().isSelected())
					next = entry.getKey();
			}
			if (next == null)
				break;
			path = next;
		}
		return path;
	}

	/**
	 * Shows, on each row, only the buttons that continue the path selected above it.
	 */
	private void updateTypeButtons() {
		final String path = getSelectedPath();
		for (final Map.Entry<String, JToggleButton> entry : typeButtons.entrySet()) {
			final String key = entry.getKey();
			// First-row buttons have the empty parent and are always shown.
			final String parent = key.substring(0, key.length() - 1);
			// Example: with path "12", the buttons "121" to "124" show and "111" and "112" hide.
			entry.getValue().setVisible(parent.isEmpty() || path.startsWith(parent));
		}
		for (final JPanel row : typeRows) {
			// A row with no visible button is hidden so it leaves no empty space.
			boolean visible = false;
			for (final java.awt.Component component : row.getComponents())
				visible |= component.isVisible();
			row.setVisible(visible);
		}
		revalidate();
		repaint();
	}

	/**
	 * Writes the type into the variant; on a real change the other tabs are refreshed (their
	 * columns follow the type) and the soil displacement tab is renamed when buckling changes.
	 */
	private void applyTypeCalcul(final TypeCalcul typeCalcul) {
		// Read before the setter overwrites the current type.
		final boolean wasFlambement = variant.getTypeCalcul().isFlambement();
		// The refresh below runs only when the setter returns true.
		if (variant.setTypeCalcul(typeCalcul)) {
			final VariantPanel variantPanel = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
			// The count check keeps setTitleAt in range when the variant panel has fewer tabs.
			if (wasFlambement != typeCalcul.isFlambement() && variantPanel != null
					&& variantPanel.getDataPanelCount() > SOIL_DEFORMING_TAB_INDEX) {
				variantPanel.setTitleAt(SOIL_DEFORMING_TAB_INDEX,
						Resource.getLabel(typeCalcul.isFlambement() ? "panel_data_deformee_sol2" : "panel_data_deformee_sol"));
			}
			MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
			notifyInputPanel();
		}
	}

	/**
	 * Selects the buttons of the variant's type. Setting spinner values fires their listeners,
	 * which write the same values back.
	 */
	@Override
	public void updateDataPanel() {
		// The text is replaced only when it differs, so the field being typed in is left alone.
		if (!titreCalculTextField.getText().equals(variant.getCalculationTitle()))
			titreCalculTextField.setText(variant.getCalculationTitle());
		referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
		inclinaisonSpinner.setValue(variant.getPile().getInclinaison());
		nombreIncrementsSpinner.setValue(variant.getNombreIncrements());
		nombreIterationsSpinner.setValue(variant.getNombreIterations());

		String path = "";
		// ERRONE matches no entry, so the path stays empty and no button is selected from here.
		for (final Map.Entry<String, TypeCalcul> entry : TYPES.entrySet()) {
			if (entry.getValue() == variant.getTypeCalcul())
				path = entry.getKey();
		}
		// An ERRONE variant keeps the rows the user has selected so far.
		if (!path.isEmpty()) {
			// Every prefix is selected: "123" selects "1", "12" and "123". setSelected fires no
			// action event, so applyTypeCalcul is not called again.
			for (int i = 1; i <= path.length(); i++)
				typeButtons.get(path.substring(0, i)).setSelected(true);
		}
		updateTypeButtons();
	}

	/**
	 * The tab is filled when the title is not blank and a complete calculation type is chosen.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// trim makes a title of spaces count as blank; a null title would throw here.
		return !variant.getCalculationTitle().trim().isEmpty() && variant.getTypeCalcul().isValid();
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_piecoef_onglet_parametres");
	}
}
