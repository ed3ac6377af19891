/*
 * Builds the parameter input form for a FondSup variant and keeps the variant in step with it. The
 * form has four titled blocks stacked in a scrolling column: general choices, foundation shape and
 * size, terrain cotations, and nearby slope. Each widget starts from the variant's current value,
 * and its listener writes edits back, relays out and calls notifyInputPanel. Some listeners also
 * refresh the sibling data panels at index 1 or 2. The panel also validates the variant and gives
 * the drawing code its view type, coordinate bounds and visible objects.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * Panneau de saisie des paramètres du module FondSup.
 */
public class FondsupParametersDataPanel extends AbstractDataPanel<FondsupVariant> {

	//////////////////////////////////////////////////////////// COMPOSANTES

	private final JTextField calculationTitleTextField;

	/**
	 * Only selection index 0 enables pressioPenetroComboBox. Selecting index 1 while that combo is
	 * at index 1 moves it back to index 0.
	 */
	private final PJComboBox<RegulatoryFramework> regulatoryFrameworkComboBox;

	/**
	 * Methode de dimensionnement.
	 */
	private final PJComboBox<DimensioningDataOrigin> pressioPenetroComboBox;

	/**
	 * The selected shape decides which size panel is shown: index 0 shows length and width, 1 the
	 * side, 2 the width alone, and any other index the diameter.
	 */
	private final PJComboBox<FoundationType> foundationShapeComboBox;

	/**
	 * Panneau contenant la longueur de la fondation.
	 */
	private final JPanel _jpLongueur;

	/**
	 * Panneau contenant la largeur de la fondation.
	 */
	private final JPanel _jpLargeur;

	/**
	 * Shown only for RECTANGULAR. isCorrectlyFilled requires it to be positive and no smaller than
	 * the width.
	 */
	private final JSpinner _jsLongueur;

	/**
	 * Used by both RECTANGULAR and FLAKED, so its panel stays visible for either shape.
	 */
	private final JSpinner _jsLargeur;

	/**
	 * Panneau contenant le cote de la fondation.
	 */
	private final JPanel _jpCote;

	/**
	 * Side length, used only when the shape is SQUARE, and it must be positive.
	 */
	private final JSpinner _jsCote;

	/**
	 * Panneau contenant le diametre de la fondation.
	 */
	private final JPanel _jpDiametre;

	/**
	 * Diameter, used only when the shape is CIRCULAR, and it must be positive.
	 */
	private final JSpinner diameterSpinner;

	/**
	 * Base cotation of the foundation. isCorrectlyFilled rejects it when it is above the final
	 * cotation. Changing it also refreshes the data panel at index 2.
	 */
	private final JSpinner foundationBaseLevelSpinner;

	/**
	 * Cote initiale du couche d'appoint.
	 */
	private final JSpinner initialTNSpinner;

	/**
	 * Cote finale du couche d'appoint.
	 */
	private final JSpinner finalTNSpinner;

	/**
	 * Toggling it sets the variant's near-slope flag and shows or hides nearSlopePanel.
	 */
	private final JCheckBox nearSlopeCheckBox;

	/**
	 * Accepts 0 to 1000. Negative values cannot be typed, though validation still checks for them.
	 */
	private final JSpinner slopeDistanceSpinner;

	/**
	 * The spinner allows 0 to 90, but isCorrectlyFilled rejects any angle of 45 or more while the
	 * near-slope flag is set.
	 */
	private final JSpinner slopeAngleSpinner;

	/**
	 * Panneau contenant les parametres de talus.
	 */
	private final JPanel nearSlopePanel;

	/**
	 * Gere les traitement des données.
	 */
	private final PJComboBox<TraitementDonnees> _jcbTraitementDonnees;

	/**
	 * Etiquette du pas de calcul.
	 */
	private final JLabel _labelCalculationStep;

	/**
	 * Composante de saisie du pas de calcul.
	 */
	private final JSpinner calculationStepSpinner;

	/////////////////////////////////////////////////////////// CONSTRUCTEURS

	/**
	 * Cree un panneau Parametres.
	 * 
	 * @param fondsupVariant
	 *            la variante.
	 */
	public FondsupParametersDataPanel(final FondsupVariant fondsupVariant) {
		// The variant passed here is read back below through the inherited variant field. Every
		// listener writes into it.
		super(Resource.getLabel("panel_data_parametres"), fondsupVariant);

		// indique la taille standard du label
		final int labelWidth = 180;

		// indique la taille standard du spinner
		final int spinnerWidth = 250;

		// contraintes geometrique
		final GridBagConstraints gbc = new GridBagConstraints();
		// gbc is used only once, when the slope block is added to jpTalus.
		gbc.insets = new Insets(2, 2, 2, 2);

		// saisie du titre du calcul
		calculationTitleTextField = new JTextField(variant.getCalculationTitle());
		// Preferred and maximum size are set to the same width and a 24-pixel height. The same
		// pairing is used for every label (labelWidth) and input (spinnerWidth) below, so the
		// label and input columns line up from row to row.
		calculationTitleTextField.setPreferredSize(new Dimension(spinnerWidth, 24));

		calculationTitleTextField.setMaximumSize(new Dimension(spinnerWidth, 24));

		// 1: panneau de choix
		final JPanel jpParam = new JPanel(null);
		jpParam.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_choix")));
		// Rows stack top to bottom in the order they are added.
		jpParam.setLayout(new BoxLayout(jpParam, BoxLayout.PAGE_AXIS));

		JLabel label;

		label = new JLabel(Resource.getLabel("titre_calcul"));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		jpParam.add(GUIFactory.createPanel(label, calculationTitleTextField));

		// cadre reglementaire
		regulatoryFrameworkComboBox = GUIFactory.createComboBox(RegulatoryFramework.class);
		regulatoryFrameworkComboBox.setSelectedItem2(variant.getRegulatoryFramework());
		regulatoryFrameworkComboBox.setPreferredSize(new Dimension(spinnerWidth, 24));
		regulatoryFrameworkComboBox.setMaximumSize(new Dimension(spinnerWidth, 24));
		label = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
		label.setPreferredSize(new Dimension(labelWidth, 24));
		label.setMaximumSize(new Dimension(labelWidth, 24));

		jpParam.add(GUIFactory.createPanel(label, regulatoryFrameworkComboBox));

		// methode de pressio / Shearing
		pressioPenetroComboBox = GUIFactory.createComboBox(DimensioningDataOrigin.class);
		pressioPenetroComboBox.setSelectedItem2(variant.getDimensioningDataOrigin());
		pressioPenetroComboBox.setPreferredSize(new Dimension(spinnerWidth, 24));
		pressioPenetroComboBox.setMaximumSize(new Dimension(spinnerWidth, 24));
		// The initial enabled state follows the framework selection. The framework listener keeps
		// it in step after that.
		pressioPenetroComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 0);

		label = new JLabel(Resource.getLabel("methode_dimensionnement"));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		jpParam.add(GUIFactory.createPanel(label, pressioPenetroComboBox));

		// Calculation step, from 0 to 1e7 in steps of 0.5. The spinner accepts 0, but
		// isCorrectlyFilled rejects a step of 0 or less unless the origin is SHEARING_PROPERTIES.
		calculationStepSpinner = GUIFactory.createSpinnerNum(variant.getPasCalcul(), 0, 1e7, 0.5, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		calculationStepSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		calculationStepSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));

		// This combo is forced to index 0 and disabled whenever the dimensioning origin combo is
		// at index 2.
		_jcbTraitementDonnees = GUIFactory.createComboBox(TraitementDonnees.class);
		_jcbTraitementDonnees.setSelectedItem2(variant.getTraitementDonnees());

		_jcbTraitementDonnees.setMaximumSize(new Dimension(spinnerWidth, 24));
		_jcbTraitementDonnees.setPreferredSize(new Dimension(spinnerWidth, 24));

		label = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		jpParam.add(GUIFactory.createPanel(label, _jcbTraitementDonnees));

		// Kept as a field so it can be hidden together with calculationStepSpinner when the origin
		// index is 2.
		_labelCalculationStep = new JLabel(Resource.getLabel("pas_calcul_fondsup"));
		_labelCalculationStep.setMaximumSize(new Dimension(labelWidth, 24));
		_labelCalculationStep.setPreferredSize(new Dimension(labelWidth, 24));
		jpParam.add(GUIFactory.createPanel(_labelCalculationStep, calculationStepSpinner));

		jpParam.setMinimumSize(new Dimension(450, 90));

		// 2: panneau de type
		final JPanel jpType = new JPanel(null);
		jpType.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_fondation")));
		jpType.setLayout(new BoxLayout(jpType, BoxLayout.PAGE_AXIS));

		// forme de la semelle
		foundationShapeComboBox = GUIFactory.createComboBox(FoundationType.class);
		foundationShapeComboBox.setSelectedItem2(variant.getFoundation().getFoundationType());
		foundationShapeComboBox.setMaximumSize(new Dimension(spinnerWidth, 24));
		foundationShapeComboBox.setPreferredSize(new Dimension(spinnerWidth, 24));
		/* les autres composantes sont dans les panneaux */
		_jsLongueur = GUIFactory.createSpinnerNum(variant.getFoundation().getLength(), 0, 1e100, 1.0, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		_jsLongueur.setMaximumSize(new Dimension(spinnerWidth, 24));
		_jsLongueur.setPreferredSize(new Dimension(spinnerWidth, 24));
		_jsLargeur = GUIFactory.createSpinnerNum(variant.getFoundation().getWidth(), 0, 1e100, 1.0, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		_jsLargeur.setMaximumSize(new Dimension(spinnerWidth, 24));
		_jsLargeur.setPreferredSize(new Dimension(spinnerWidth, 24));
		_jsCote = GUIFactory.createSpinnerNum(variant.getFoundation().getSquareLength(), 0, 1e100, 1.0, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		_jsCote.setMaximumSize(new Dimension(spinnerWidth, 24));
		_jsCote.setPreferredSize(new Dimension(spinnerWidth, 24));
		diameterSpinner = GUIFactory.createSpinnerNum(variant.getFoundation().getDiameter(), 0, 1e100, 1.0, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		diameterSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		diameterSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));

		// All four size panels are always added to jpType, and only visibility decides which ones
		// show. Switching shape therefore leaves the hidden spinners and the foundation's other
		// dimensions untouched.
		_jpLongueur = GUIFactory.createPanel(false, false);
		_jpLargeur = GUIFactory.createPanel(false, false);
		_jpCote = GUIFactory.createPanel(false, false);
		_jpDiametre = GUIFactory.createPanel(false, false);

		/* panneau de longueur */
		label = new JLabel(Resource.getLabel("longueur_m_fondsup"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		_jpLongueur.add(label);
		_jpLongueur.add(_jsLongueur);

		/* panneau de lageur */
		label = new JLabel(Resource.getLabel("largeur_m_fondsup"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		_jpLargeur.add(label);
		_jpLargeur.add(_jsLargeur);

		/* panneau de cote */
		label = new JLabel(Resource.getLabel("cote_m_fondsup"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		_jpCote.add(label);
		_jpCote.add(_jsCote);

		/* panneau de diametre */
		label = new JLabel(Resource.getLabel("diametre_m_fondsup"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		_jpDiametre.add(label);
		_jpDiametre.add(diameterSpinner);

		// Initial visibility is set from the enum constants: RECTANGULAR shows length and width,
		// FLAKED width, SQUARE side, CIRCULAR diameter. The shape listener and updateDataPanel use
		// combo indices 0 to 3 instead. They agree with this only if the combo lists the shapes in
		// the order RECTANGULAR, SQUARE, FLAKED, CIRCULAR.
		_jpLongueur.setVisible(variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR);
		_jpLargeur.setVisible(variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR
				|| variant.getFoundation().getFoundationType() == FoundationType.FLAKED);
		_jpCote.setVisible(variant.getFoundation().getFoundationType() == FoundationType.SQUARE);
		_jpDiametre.setVisible(variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR);

		label = new JLabel(Resource.getLabel("forme_fondation"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		jpType.add(GUIFactory.createPanel(label, foundationShapeComboBox));
		jpType.add(_jpLongueur);
		jpType.add(_jpLargeur);
		jpType.add(_jpCote);
		jpType.add(_jpDiametre);
		jpType.add(Box.createVerticalStrut(10));

		jpType.setMinimumSize(new Dimension(450, 120));

		// 3: panneau de parametres de terrain
		final JPanel jpTerrain = new JPanel(null);
		jpTerrain.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_sol")));
		jpTerrain.setLayout(new BoxLayout(jpTerrain, BoxLayout.PAGE_AXIS));

		// Cotation spinners accept negative values, from -1e100 to 1e100.
		initialTNSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getAdditionalLayerInitialCotation(), -1e100,
				1e100, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		initialTNSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		initialTNSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));
		finalTNSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getAdditionalLayerFinalCotation(), -1e100,
				1e100, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		finalTNSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		finalTNSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));
		foundationBaseLevelSpinner = GUIFactory.createSpinnerNum(variant.getFoundation().getBaseCotation(), -1e100,
				1e100, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		foundationBaseLevelSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		foundationBaseLevelSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));

		label = new JLabel(Resource.getLabel("tn_initial"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		jpTerrain.add(GUIFactory.createPanel(label, initialTNSpinner));

		label = new JLabel(Resource.getLabel("tn_final"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		jpTerrain.add(GUIFactory.createPanel(label, finalTNSpinner));

		label = new JLabel(Resource.getLabel("cote_base_fondation"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));
		jpTerrain.add(GUIFactory.createPanel(label, foundationBaseLevelSpinner));

		label = new JLabel(Resource.getLabel("base_modele_m"));
		label.setMaximumSize(new Dimension(labelWidth, 24));
		label.setPreferredSize(new Dimension(labelWidth, 24));

		jpTerrain.setMinimumSize(new Dimension(450, 120));

		// 4: panneau des talus
		final JPanel jpTalus = new JPanel(null);
		jpTalus.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("talus")));
		jpTalus.setLayout(new BoxLayout(jpTalus, BoxLayout.PAGE_AXIS));

		// proximite de talus
		nearSlopeCheckBox = GUIFactory.createCheckBox("proximite_talus", null, variant.isNearSlope(), null);
		// Two rows, the slope distance on the first and the slope angle on the second.
		nearSlopePanel = new JPanel(new GridLayout(2, 1, 10, 20));
		// distance talus fondation
		JLabel slopeDistanceLabel = new JLabel(Resource.getLabel("distance_fondation_talus"));
		slopeDistanceLabel.setMaximumSize(new Dimension(labelWidth, 24));
		slopeDistanceLabel.setPreferredSize(new Dimension(labelWidth, 24));
		slopeDistanceSpinner = GUIFactory.createSpinnerNum(variant.getSlopeDistance(), 0, 1000, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		slopeDistanceSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		slopeDistanceSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));
		nearSlopePanel.add(GUIFactory.createPanel(slopeDistanceLabel, slopeDistanceSpinner));

		// pente talus
		JLabel slopeAngleLabel = new JLabel(Resource.getLabel("pente_talus_proximite_fondation"));
		slopeAngleLabel.setMaximumSize(new Dimension(labelWidth, 24));
		slopeAngleLabel.setPreferredSize(new Dimension(labelWidth, 24));
		slopeAngleSpinner = GUIFactory.createSpinnerNum(variant.getSlopeAngle(), 0, 90, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
		slopeAngleSpinner.setMaximumSize(new Dimension(spinnerWidth, 24));
		slopeAngleSpinner.setPreferredSize(new Dimension(spinnerWidth, 24));
		nearSlopePanel.add(GUIFactory.createPanel(slopeAngleLabel, slopeAngleSpinner));
		// Starts hidden unless the variant is already flagged near a slope.
		nearSlopePanel.setVisible(variant.isNearSlope());

		final JPanel firstPanel = new JPanel(new BorderLayout(20, 20));

		JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tempPanel.add(nearSlopeCheckBox);

		final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_talus");
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click creates a new image dialog parented to the main frame.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_talus", false, Images.AIDE_FONDSUP_CHARGEMENTS.getIcon(1.0f).getImage());
			}
		});
		tempPanel.add(Box.createHorizontalStrut(20));
		tempPanel.add(helpButton);
		// The checkbox row sits at the top and the slope fields in the centre, so hiding
		// nearSlopePanel leaves only the checkbox row.
		firstPanel.add(tempPanel, BorderLayout.NORTH);
		firstPanel.add(nearSlopePanel, BorderLayout.CENTER);
		jpTalus.add(firstPanel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		jpTalus.add(Box.createVerticalStrut(10));
		jpTalus.setMinimumSize(new Dimension(450, 160));
		// The maximum height equals the minimum, 160, so the column's BoxLayout cannot stretch
		// this block vertically.
		jpTalus.setMaximumSize(new Dimension(10000, 160));

		// panneau central
		final JPanel jpCentral = new JPanel(null);
		// The four blocks stack in the order: choices, foundation type, terrain, slope.
		jpCentral.setLayout(new BoxLayout(jpCentral, BoxLayout.PAGE_AXIS));
		jpCentral.add(jpParam);
		jpCentral.add(jpType);
		jpCentral.add(jpTerrain);
		jpCentral.add(jpTalus);

		// Wrapping the column in a scroll pane lets the stacked blocks scroll when the panel is
		// too small to show them all.
		final JScrollPane scrollPane = new JScrollPane(jpCentral);
		add(scrollPane, BorderLayout.CENTER);

		// listeners

		foundationShapeComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				// A combo selection change fires a DESELECTED event for the old item and a
				// SELECTED event for the new one. Returning on DESELECTED makes the body run once
				// per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}

				// This index mapping is the same one updateDataPanel uses. Any index above 2 falls
				// through to the diameter branch.
				if (foundationShapeComboBox.getSelectedIndex() == 0) {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(true);
					_jpLargeur.setVisible(true);
				} else if (foundationShapeComboBox.getSelectedIndex() == 1) {
					_jpCote.setVisible(true);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(false);
				} else if (foundationShapeComboBox.getSelectedIndex() == 2) {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(true);
				} else {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(true);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(false);
				}

				// The type is stored before the data panel at index 2 is refreshed, so that
				// refresh reads the new shape.
				variant.getFoundation().setFoundationType(foundationShapeComboBox.getSelectedItem2());

				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		// Each spinner listener follows the same steps: cast the value to Double, store it in the
		// variant, relay out and repaint, then notify. The cast throws ClassCastException if the
		// spinner value is not a Double.
		_jsLongueur.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getFoundation().setLength((Double) _jsLongueur.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		_jsLargeur.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getFoundation().setWidth((Double) _jsLargeur.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		_jsCote.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getFoundation().setSquareLength((Double) _jsCote.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		diameterSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getFoundation().setDiameter((Double) diameterSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		foundationBaseLevelSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// Unlike the other size spinners, this one also refreshes the data panel at index
				// 2, and only after notifyInputPanel has run.
				variant.getFoundation().setBaseCotation((Double) foundationBaseLevelSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();

				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}
		});

		initialTNSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getTerrain().setAdditionalLayerInitialCotation((Double) initialTNSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		finalTNSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// One value feeds both the reference cotation and the final cotation.
				// updateDataPanel reads the reference cotation back into this spinner, and
				// getCoordinateSystemInfo uses it when the terrain is empty.
				variant.getTerrain().setReferenceCotation((Double) finalTNSpinner.getValue());
				variant.getTerrain().setAdditionalLayerFinalCotation((Double) finalTNSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		calculationStepSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setPasCalcul((Double) calculationStepSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		nearSlopeCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The flag is stored first, then the slope fields are shown or hidden to match it.
				// The stored slope distance and angle are kept either way.
				variant.setNearSlope(nearSlopeCheckBox.isSelected());
				nearSlopePanel.setVisible(nearSlopeCheckBox.isSelected());

				revalidate();
				repaint();

				notifyInputPanel();

			}
		});

		slopeDistanceSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setSlopeDistance((Double) slopeDistanceSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		slopeAngleSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setSlopeAngle((Double) slopeAngleSpinner.getValue());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		_jcbTraitementDonnees.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// There is no DESELECTED guard here, so the body runs for both events of a change.
				// It also runs when the origin listener forces this combo to index 0.
				variant.setTraitementDonnees(_jcbTraitementDonnees.getSelectedItem2());

				revalidate();
				repaint();

				notifyInputPanel();
			}
		});

		calculationTitleTextField.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				// A caret event fires on every caret move, including a click with no edit. Each
				// one copies the whole text into the variant and notifies.
				variant.setCalculationTitle(calculationTitleTextField.getText());
				notifyInputPanel();
			}
		});

		// cadre reglementaire : pour la méthode pressio
		regulatoryFrameworkComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// This runs for both DESELECTED and SELECTED events. Only the pressio reset below
				// is limited to SELECTED.
				variant.setRegulatoryFramework(regulatoryFrameworkComboBox.getSelectedItem2());

				// Setting the pressio combo fires its item listener immediately, which stores the
				// new origin and updates the data-treatment widgets before this method continues.
				if (e.getStateChange() == ItemEvent.SELECTED && regulatoryFrameworkComboBox.getSelectedIndex() == 1
						&& pressioPenetroComboBox.getSelectedIndex() == 1) {
					pressioPenetroComboBox.setSelectedIndex(0);
				}

				// This is applied after any reset. Example: moving the framework from index 0 to 1
				// while pressio is at 1 sets pressio to 0 and then disables it.
				pressioPenetroComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 0);

				revalidate();
				repaint();

				notifyInputPanel();
				// The panels at index 1 and 2 are refreshed after the input panel is notified, so
				// they read the updated framework.
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}
		});

		pressioPenetroComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				variant.setDimensioningDataOrigin(pressioPenetroComboBox.getSelectedItem2());
				// Example: selecting origin index 2 with data treatment at 1 resets treatment to
				// 0, which fires its listener. It then disables treatment and hides the step row.
				// Any other origin re-enables and shows them.
				if (pressioPenetroComboBox.getSelectedIndex() == 2 && _jcbTraitementDonnees.getSelectedIndex() != 0) {
					_jcbTraitementDonnees.setSelectedIndex(0);
				}
				_jcbTraitementDonnees.setEnabled(pressioPenetroComboBox.getSelectedIndex() != 2);
				_labelCalculationStep.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
				calculationStepSpinner.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);

				revalidate();
				repaint();

				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}
		});

		// The origin rules are applied once more after all listeners are attached, so the initial
		// state matches the listener's behaviour. A forced reset here goes through the treatment
		// listener, so it reaches the variant and notifyInputPanel during construction.
		if (pressioPenetroComboBox.getSelectedIndex() == 2 && _jcbTraitementDonnees.getSelectedIndex() != 0) {
			_jcbTraitementDonnees.setSelectedIndex(0);
		}
		_jcbTraitementDonnees.setEnabled(pressioPenetroComboBox.getSelectedIndex() != 2);
		_labelCalculationStep.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
		calculationStepSpinner.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
	}

	/////////////////////////////////////////////////////////// METHODES

	@Override
	public void clearSelections() {
		// aucune selection dans ce panneau
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// Only the global front real view is offered, and it is also the default.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {

		double diagramHeight;

		// With no soil layers, the height is 0, and so is the foundation thickness derived from
		// it.
		if (variant.getTerrain().getSoilLayerCount() == 0) {
			diagramHeight = 0;
		} else {
			// Height runs from the final cotation down to the first layer cotation for
			// SHEARING_PROPERTIES, or to the last layer cotation otherwise. Example: final 10 with
			// the chosen layer at -5 gives 15.
			diagramHeight = variant.getTerrain().getAdditionalLayerFinalCotation()
					- ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) ? variant.getTerrain().getCotationAt(0)
							: variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
		}

		// Drawn thickness is a third of the diagram height, so 15 gives 5.
		final double foundationThickness = 5 * diagramHeight / 15.0;
		// Example: initial 12, final 10, base 8 plus thickness 5 gives yMax = max(12, 10, 13) =
		// 13.
		final double yMax = Tools.max(new double[] { variant.getTerrain().getAdditionalLayerInitialCotation(), variant.getTerrain().getAdditionalLayerFinalCotation(),
				variant.getFoundation().getBaseCotation() + foundationThickness });

		double rightHandSideSoilLength;
		// This branch uses isEmpty, while the height above uses the layer count. Both index the
		// last layer as getSoilLayerCount() - 1.
		if (!variant.getTerrain().isEmpty()) {
			rightHandSideSoilLength = variant.getTerrain().getAdditionalLayerFinalCotation()
					- variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
		} else {
			// Without layers, the width comes from the initial minus the reference cotation.
			// Example: 12 and 10 give 2.
			rightHandSideSoilLength = variant.getTerrain().getAdditionalLayerInitialCotation() - variant.getTerrain().getReferenceCotation();
		}

		// The axis is vertical and increasing, labelled X and Z. The bounds are 0 to 27 plus the
		// right-hand soil length, then a lower cotation up to yMax. Example: length 15 gives 42.
		// The lower cotation is layer 0 for SHEARING_PROPERTIES, otherwise the last layer, or the
		// initial cotation when the terrain is empty.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, 27 + rightHandSideSoilLength, (!variant.getTerrain().isEmpty())
						? ((variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) ? variant.getTerrain().getCotationAt(0)
								: variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1))
						: (variant.getTerrain().getAdditionalLayerInitialCotation()), yMax))
				.build();

	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		// No per-panel transform is applied, and the value is the same for every view type.
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public void updateDataPanel() {
		// If the reference cotation differs from the spinner, setValue fires the spinner's
		// listener. That writes the value back into both the reference and final cotations and
		// notifies the input panel.
		finalTNSpinner.setValue(variant.getTerrain().getReferenceCotation());

		// Visibility is recomputed from the current combo index, using the same mapping as the
		// shape listener.
		if (foundationShapeComboBox.getSelectedIndex() == 0) {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(true);
			_jpLargeur.setVisible(true);
		} else if (foundationShapeComboBox.getSelectedIndex() == 1) {
			_jpCote.setVisible(true);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(false);
		} else if (foundationShapeComboBox.getSelectedIndex() == 2) {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(true);
		} else {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(true);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(false);
		}
	}

	@Override
	public boolean isCorrectlyFilled() {
		// The step must be positive unless the origin is SHEARING_PROPERTIES, since the step row
		// is hidden for origin index 2.
		if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && variant.getPasCalcul() <= 0) {
			return false;
		}

		if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR
				&& (variant.getFoundation().getLength() <= 0 || variant.getFoundation().getWidth() <= 0)) {
			return false;
		}

		if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED && variant.getFoundation().getWidth() <= 0) {
			return false;
		}

		if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE && variant.getFoundation().getSquareLength() <= 0) {
			return false;
		}

		if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR && variant.getFoundation().getDiameter() <= 0) {
			return false;
		}

		// Length may not be smaller than width. Example: length 2 with width 3 fails, while 3 by 3
		// passes.
		if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR && variant.getFoundation().getLength() < variant.getFoundation().getWidth()) {
			return false;
		}

		// The cotations must satisfy base <= final <= initial. Example: initial 12, final 10, base
		// 8 passes; base 11 or final 13 fails.
		if (variant.getFoundation().getBaseCotation() > variant.getTerrain().getAdditionalLayerFinalCotation()) {
			return false;
		}

		if (variant.getTerrain().getAdditionalLayerFinalCotation() > variant.getTerrain().getAdditionalLayerInitialCotation()) {
			return false;
		}

		// Slope values are checked only when the near-slope flag is set. The angle must lie in [0,
		// 45).
		if (variant.isNearSlope() && (variant.getSlopeDistance() < 0 || variant.getSlopeAngle() < 0 || variant.getSlopeAngle() >= 45)) {
			return false;
		}

		return true;
	}

	@Override
	public String getErrorTooltip() {
		// The same tooltip is returned whichever rule in isCorrectlyFilled failed.
		return Resource.getLabel("tip_fondsup_onglet_parametres");
	}

	@Override
	public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
		// The print shot uses the main graphical panel's current object visibilities and view
		// type, not the viewType of the caller.
		return new FondsupGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {

		final SmartList<FoxtaObjectVisibility> foxtaObjectVisibilities = new SmartList<>();
		// Terrain and foundation are both marked visible for every view type.
		foxtaObjectVisibilities.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		foxtaObjectVisibilities.add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));

		return foxtaObjectVisibilities;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
		// This panel gives no hover information, so callers receive null for every point.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		// This panel has no configuration panel for any view type, so callers receive null.
		return null;
	}

}
