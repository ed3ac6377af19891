/*
 * Builds and runs the parameters tab of a Tasplaq variant, a Swing form whose controls write
 * straight into the TasplaqVariant and its Plate and then call notifyInputPanel, often also
 * refreshing the main frame's graphical and input panels. The plate mode (3D, or 2D as TASDISQ or
 * TASPLAN) decides which advanced-parameter panel is visible, which controls are enabled and how
 * the drawing views are framed. updateDataPanel pushes variant state back into the controls and
 * shares the update3DAdvancedParameters runnable with the advanced-parameters toggle. The other
 * overrides answer the graphical panel with view types, coordinate-system bounds, local transforms
 * and object visibility lists. Switching between the two 2D modes while loads exist goes through a
 * dialog that can cancel the switch, keep the loads or delete them.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.Plate.PlateMode;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;

/**
 * Data panel bound to one TasplaqVariant: every control reads its start value from the variant in
 * the constructor, and most listeners write back at once, so the variant is the single source of
 * truth that updateDataPanel later reloads from.
 */
public class TasplaqParametersDataPanel extends AbstractDataPanel<TasplaqVariant> {

	// Parametres avances
	private final JCheckBox jchbReprendreMatrices; // La reprise de matrice de raideur n'est pas geree
	private final JCheckBox jchbSauvegarde; // La sauvegarde de matrice de raideur n'est pas geree
	/**
	 * Manual unsticking/plasticization switch; its item listener also removes or restores a data
	 * panel in the current variant panel, so toggling it changes the tab set as well as the plate
	 * flag.
	 */
	private final JCheckBox _jchbActiverDecolPlasti;
	/**
	 * Kept as a field so the 2D/3D mode listeners and updateDataPanel can enable it only in 3D
	 * modes.
	 */
	private final JLabel directResolutionLabel;
	private final JCheckBox directResolutionCheckBox;
	/**
	 * Master switch for advanced parameters; turning it off resets the variant's advanced settings
	 * to fixed defaults before the 2D/3D panels are hidden.
	 */
	private final JCheckBox jchbActiverAvances;
	private final JSpinner jtfX;
	private final JSpinner jtfZ;
	private final GUIFactory.PJComboBox<String> jcbTypeImpression;
	private final JRadioButton twoDimensionsModeRadioButton;
	private final JRadioButton threeDimensionsModeRadioButton;
	private final JRadioButton tasdisqRadioButton;
	private final JRadioButton tasplanRadioButton;
	/**
	 * Holds the plate origin X and level Z; updateDataPanel shows it only in 2D modes.
	 */
	private final JPanel jpCadreTravail;
	/**
	 * Advanced parameters shown only when the switch is on and the mode is not 3D; the 3D panel
	 * below covers the other case, so at most one of the two is visible at a time.
	 */
	private final JPanel jpParamAvances2D;
	private final JPanel jpParamAvances3D;
	/**
	 * Edits the variant's calculation title; a document listener copies the full text on every
	 * change.
	 */
	private final JTextField calculationTitleTextField;

	/**
	 * Reloads the six 3D advanced controls from the variant; built in the constructor because
	 * those controls are local variables there, and run by the advanced toggle and by
	 * updateDataPanel.
	 */
	private final Runnable update3DAdvancedParameters;

	/**
	 * Lays out the mode, working-frame and advanced panels, wires their listeners, and, when
	 * advanced parameters are off, resets the variant's advanced values before the first refresh.
	 */
	public TasplaqParametersDataPanel(TasplaqVariant tasplaqVariant) {
		super(Resource.getLabel("panel_data_parametres"), tasplaqVariant);

		// Captured once for initial selection and enabling only; every listener below rereads the
		// plate mode from the variant, since the mode changes after construction.
		PlateMode plateMode = variant.getPlate().getPlateMode();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		int ouest = GridBagConstraints.WEST;
		int est = GridBagConstraints.EAST;
		int centre = GridBagConstraints.CENTER;
		int dimx = 100;

		// Mode definition
		JPanel generalPanel = new JPanel();
		generalPanel.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource
						.getLabel("mode_definition")));
		JLabel calculationTitleLabel = new JLabel(Resource
				.getLabel("titre_calcul"));
		calculationTitleTextField = new JTextField(variant
				.calculationTitleProperty().get(), 30);
		// All three document events copy the whole text rather than the edited range, so any
		// insert, delete or attribute change leaves the property equal to the field.
		calculationTitleTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				variant.calculationTitleProperty().set(calculationTitleTextField.getText());
				notifyInputPanel();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				variant.calculationTitleProperty().set(calculationTitleTextField.getText());
				notifyInputPanel();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				variant.calculationTitleProperty().set(calculationTitleTextField.getText());
				notifyInputPanel();
			}
		});


		// Three rows so the left column (title label, 3D, 2D) lines up with the right column
		// (title field, axisymmetry, plane strain) in generalPanel's flow.
		JPanel dimensionsModePanel = new JPanel(new GridLayout(3, 1));
		generalPanel.add(dimensionsModePanel);

		ListenableButtonGroup dimensionsModeButtonGroup = new ListenableButtonGroup();
		threeDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("trois_dimensions"));
		dimensionsModeButtonGroup.add(threeDimensionsModeRadioButton);
		dimensionsModePanel.add(calculationTitleLabel);
		dimensionsModePanel.add(threeDimensionsModeRadioButton);
		twoDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("deux_dimensions"));
		dimensionsModeButtonGroup.add(twoDimensionsModeRadioButton);
		dimensionsModePanel.add(twoDimensionsModeRadioButton);
		// Both buttons are set from independent mode flags; the button group keeps only the last
		// one selected, so the result relies on a mode answering true to exactly one of the two.
		twoDimensionsModeRadioButton.setSelected(plateMode.isUsableInTasplaq2D());
		threeDimensionsModeRadioButton.setSelected(plateMode.isUsableInTasplaq3D());

		JPanel twoDimensionsModePanel = new JPanel(new GridLayout(3, 1));
		generalPanel.add(twoDimensionsModePanel);

		twoDimensionsModePanel.add(calculationTitleTextField);
		ButtonGroup twoDimensionsModeButtonGroup = new ButtonGroup();
		tasdisqRadioButton = new JRadioButton(Resource.getLabel("axisymetrie"));
		twoDimensionsModeButtonGroup.add(tasdisqRadioButton);
		twoDimensionsModePanel.add(tasdisqRadioButton);
		tasplanRadioButton = new JRadioButton(Resource.getLabel("deformations_planes"));
		twoDimensionsModeButtonGroup.add(tasplanRadioButton);
		twoDimensionsModePanel.add(tasplanRadioButton);
		// In 2D the sub-mode buttons mirror the TASDISQ/TASPLAN flags; in 3D one is still selected
		// so the sub-group never shows an empty choice.
		if (plateMode.isUsableInTasplaq2D()) {
			tasdisqRadioButton.setSelected(plateMode.isUsableInTasdisq());
			tasplanRadioButton.setSelected(plateMode.isUsableInTasplan());
		} else
			tasdisqRadioButton.setSelected(true); // pas grave, jamais pris en compte dans ce cas

		tasdisqRadioButton.setEnabled(plateMode.isUsableInTasplaq2D()); // pas grave, jamais pris en compte dans ce cas
		tasplanRadioButton.setEnabled(plateMode.isUsableInTasplaq2D()); // pas grave, jamais pris en compte dans ce cas


		// Cadre de travail
		jpCadreTravail = new JPanel(new GridBagLayout());
		jpCadreTravail.setBorder(BorderFactory.createTitledBorder(
						MainFrame.STANDARD_LINE_BORDER, Resource
								.getLabel("cadre_travail")));

 		JLabel jlX = new JLabel(Resource.getLabel("symbole_abscisse_tasplaq"),SwingConstants.CENTER);
		JLabel jlOriginePlaque = new JLabel(Resource.getLabel("origine_plaque"));
 		// X spinner spans -1000 to 1000 in steps of 0.5 with two decimals.
 		jtfX = GUIFactory.createSpinnerNum(
				variant.getPlate().getCoordinates().getX(), -1000.0, 1000.0,
				0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
 		// The X origin is editable only outside TASDISQ, matching the 2D listeners that disable it
 		// when TASDISQ is chosen and enable it for TASPLAN.
 		jtfX.setEnabled(!plateMode.isUsableInTasdisq());

 		JLabel jlZ = new JLabel(Resource.getLabel("symbole_cote"),SwingConstants.CENTER);
 		JLabel jlCotePlaque = new JLabel(Resource.getLabel("cote_plaque"));
 		// Z spinner spans -1e6 to 9e3 in steps of 0.5; its listener also moves the terrain
 		// reference level, which the front view uses for its vertical bounds.
 		jtfZ = GUIFactory.createSpinnerNum(variant.getPlate().getCoordinates()
 				.getZ(), -1e6, 9e3, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);

		jpCadreTravail.add(jlX, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1,
				centre));
		jpCadreTravail.add(jlOriginePlaque, GUIFactory.buildConstraints(gbc, 0,
				1, 2, 1, ouest));
		jpCadreTravail.add(jtfX, GUIFactory.buildConstraints(gbc, 2, 1, 1, 1,
				ouest));

		jpCadreTravail.add(jlZ, GUIFactory.buildConstraints(gbc, 2, 2, 1, 1,
				centre));
		jpCadreTravail.add(jlCotePlaque, GUIFactory.buildConstraints(gbc, 0, 3,
				2, 1, ouest));
		jpCadreTravail.add(jtfZ, GUIFactory.buildConstraints(gbc, 2, 3, 1, 1,
				ouest));


		// Programmations avancees

		 JPanel jpActiverAvances = new JPanel(new BorderLayout());
		 // Starts from the variant's stored advanced state, so a reopened variant shows the same
		 // panels it had when saved.
		 jchbActiverAvances = GUIFactory.createCheckBox("activer_parametres_avances",
		 null, variant.isAvancesActive(), "activer_parametres_avances");
		 jpActiverAvances.add(jchbActiverAvances, BorderLayout.WEST);

		final JLabel activerDecolPlastiLabel = new JLabel(Resource
				.getLabel("activer_decol_plasti"));
		activerDecolPlastiLabel.setToolTipText(Resource
				.getLabel("tip_activer_decol_plasti"));
		_jchbActiverDecolPlasti = new JCheckBox();
		_jchbActiverDecolPlasti.setToolTipText(Resource
				.getLabel("tip_activer_decol_plasti"));
		// Shown checked only when the plate flag and advanced parameters are both on, so a
		// leftover flag with advanced mode off appears unchecked.
		_jchbActiverDecolPlasti.setSelected(variant.getPlate()
				.isDecollementPlastificationManuel()
				&& variant.isAvancesActive());
		_jchbActiverDecolPlasti.setPreferredSize(new Dimension(75, 15));
		
		jpParamAvances2D = new JPanel(new GridBagLayout());
		jpParamAvances2D.setVisible(jchbActiverAvances.isSelected());
		jpParamAvances2D.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource
						.getLabel("parametres_avances")));

		JLabel jlMatriceRaideurs = new JLabel(Resource
				.getLabel("reprise_matrice_raideur"),
				SwingConstants.LEFT);
		jchbReprendreMatrices = new JCheckBox();
		// Checked only if the variant needs it and advanced mode is on; both matrix rows are
		// disabled just below, so the user cannot change them here.
		jchbReprendreMatrices.setSelected(variant.needsReprendreMatrice()
				&& variant.isAvancesActive());
		jchbReprendreMatrices.setPreferredSize(new Dimension(75, 15));

		JLabel jlSauvegarde = new JLabel(Resource.getLabel("sauvegarde_matrices"),
				SwingConstants.LEFT);
		jchbSauvegarde = new JCheckBox();
		jchbSauvegarde.setSelected(variant.needsSauvegardeMatrice()
				&& variant.isAvancesActive());
		jchbSauvegarde.setPreferredSize(new Dimension(75, 15));
		
		jlMatriceRaideurs.setEnabled(false);
		jchbReprendreMatrices.setEnabled(false);
		jlSauvegarde.setEnabled(false);
		jchbSauvegarde.setEnabled(false);

		JLabel jlTypeImpression = new JLabel(Resource.getLabel("type_impression"),
				SwingConstants.LEFT);
		String tabTypes[] = new String[2];
		tabTypes[0] = Resource.getLabel("impression_reduite");
		tabTypes[1] = Resource.getLabel("impression_detaillee");
		jcbTypeImpression = GUIFactory.createComboBox(tabTypes);
		// The index is the variant's print type: 0 is the reduced print, 1 the detailed one, in
		// the order of tabTypes.
		jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());

		directResolutionLabel = new JLabel(Resource.getLabel("resolution_directe"),
				SwingConstants.LEFT);
		directResolutionLabel.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
		// Direct resolution can be changed only in 3D modes; in 2D it is forced on below and by
		// the 2D listener.
		directResolutionLabel.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

		directResolutionCheckBox = new JCheckBox();
		// Shown checked when advanced mode is off, since the reset further down forces direct
		// resolution to true in that case.
		directResolutionCheckBox.setSelected(variant.isDirectResolution() || !variant.isAvancesActive());
		directResolutionCheckBox.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
		directResolutionCheckBox.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
		directResolutionCheckBox.setPreferredSize(new Dimension(75, 15));

		// In 2D the variant must use direct resolution, so a stored false is corrected in the
		// model as well as on screen while the panel is built.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D() && !directResolutionCheckBox.isSelected()) {
			variant.setDirectResolution(true);
			directResolutionCheckBox.setSelected(true);
		}

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 12, 1, 12);
		jpParamAvances2D.add(jlMatriceRaideurs, GUIFactory.buildConstraints(gbc, 0, 0,
				1, 1, ouest));
		jpParamAvances2D.add(jchbReprendreMatrices, GUIFactory.buildConstraints(gbc, 1,
				0, 1, 1, est));
		jpParamAvances2D.add(jlSauvegarde, GUIFactory.buildConstraints(gbc, 0, 1, 1,
				1, ouest));
		jpParamAvances2D.add(jchbSauvegarde, GUIFactory.buildConstraints(gbc, 1, 1, 1,
				1, est));
		jpParamAvances2D.add(jlTypeImpression, GUIFactory.buildConstraints(gbc, 0, 2,
				1, 1, ouest));
		jpParamAvances2D.add(jcbTypeImpression, GUIFactory.buildConstraints(gbc, 1, 2,
				1, 1, est));
		jpParamAvances2D.add(activerDecolPlastiLabel, GUIFactory.buildConstraints(gbc,
				0, 3, 1, 1, ouest));
		jpParamAvances2D.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(gbc,
				1, 3, 1, 1, est));
		jpParamAvances2D.add(directResolutionLabel, GUIFactory.buildConstraints(gbc,
				0, 4, 1, 1, ouest));
		jpParamAvances2D.add(directResolutionCheckBox, GUIFactory.buildConstraints(gbc,
				1, 4, 1, 1, est));

		// Recomputes the visibility set earlier, now excluding 3D modes, because this panel holds
		// the 2D-only settings.
		jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());

		// On each resize the grid is rebuilt with vertical insets scaled to the height: (height -
		// 120) / 20, at least 1; a height of 200 gives (200 - 120) / 20 = 4 pixels, a height of
		// 130 gives 0.5, truncated to 0, raised to 1.
		jpParamAvances2D.addComponentListener(new ComponentAdapter(){
			@Override
			public synchronized void componentResized(ComponentEvent e){
				GridBagConstraints gbc = new GridBagConstraints();
				int offset = (int) ((jpParamAvances2D.getHeight() - 120) / 20.);
				offset = Math.max(1, offset);
				gbc.insets = new Insets(offset, 12, offset, 12);
				// Removing and re-adding all ten components is how new insets take effect, since
				// each constraint is copied when a component is added; revalidate then relays out
				// the panel.
				jpParamAvances2D.removeAll();
				jpParamAvances2D.add(jlMatriceRaideurs, GUIFactory.buildConstraints(gbc, 0, 0,
						1, 1, ouest));
				jpParamAvances2D.add(jchbReprendreMatrices, GUIFactory.buildConstraints(gbc,
						1, 0, 1, 1, est));
				jpParamAvances2D.add(jlSauvegarde, GUIFactory.buildConstraints(gbc, 0, 1, 1,
						1, ouest));
				jpParamAvances2D.add(jchbSauvegarde, GUIFactory.buildConstraints(gbc, 1, 1, 1,
						1, est));
				jpParamAvances2D.add(jlTypeImpression, GUIFactory.buildConstraints(gbc, 0, 2,
						1, 1, ouest));
				jpParamAvances2D.add(jcbTypeImpression, GUIFactory.buildConstraints(gbc, 1, 2,
						1, 1, est));
				jpParamAvances2D.add(activerDecolPlastiLabel, GUIFactory.buildConstraints(gbc,
						0, 3, 1, 1, ouest));
				jpParamAvances2D.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(gbc,
						1, 3, 1, 1, est));
				jpParamAvances2D.add(directResolutionLabel, GUIFactory.buildConstraints(gbc,
						0, 4, 1, 1, ouest));
				jpParamAvances2D.add(directResolutionCheckBox, GUIFactory.buildConstraints(gbc,
						1, 4, 1, 1, est));
				jpParamAvances2D.revalidate();
			}
		});

		// 3D advanced parameters
		JLabel tmpLabel;

		// Rows of label plus control; each control writes its value to the variant as soon as it
		// changes.
		jpParamAvances3D = new VerticalStackPanel();
		jpParamAvances3D.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_avances")));
		jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());

		tmpLabel = new JLabel(Resource.getLabel("resolution_approchee"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
		JCheckBox approchedResolutionCheckBox = new JCheckBox();
		approchedResolutionCheckBox.setSelected(variant.isApprochedResolution());
		approchedResolutionCheckBox.setPreferredSize(new Dimension(100, 15));

		approchedResolutionCheckBox.addActionListener( e -> {
			variant.setApprochedResolution(approchedResolutionCheckBox.isSelected());
			notifyInputPanel();
		});

		jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, approchedResolutionCheckBox));

		tmpLabel = new JLabel(Resource.getLabel("calcul_auto_matrice_raideur"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
		JCheckBox matriceRaideurAutoCheckBox = new JCheckBox();
		matriceRaideurAutoCheckBox.setSelected(variant.isMatriceRaideurAuto());
		matriceRaideurAutoCheckBox.setPreferredSize(new Dimension(100, 15));

		matriceRaideurAutoCheckBox.addActionListener( e -> {
			variant.setMatriceRaideurAuto(matriceRaideurAutoCheckBox.isSelected());
			notifyInputPanel();
		});
		jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, matriceRaideurAutoCheckBox));

		tmpLabel = new JLabel(Resource.getLabel("sauvegarde_matrice_raideur"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
		JCheckBox saveRigidityMatrixCheckBox = new JCheckBox();
		saveRigidityMatrixCheckBox.setSelected(variant.isSaveRigidityMatrix());
		saveRigidityMatrixCheckBox.setPreferredSize(new Dimension(100, 15));

		saveRigidityMatrixCheckBox.addActionListener( e -> {
			variant.setSaveRigidityMatrix(saveRigidityMatrixCheckBox.isSelected());
			notifyInputPanel();
		});
		jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, saveRigidityMatrixCheckBox));

		tmpLabel = new JLabel(Resource.getLabel("lois_de_degradation"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
		JCheckBox degradationLawCheckBox = new JCheckBox();
		degradationLawCheckBox.setSelected(variant.isDegradationLaw());
		degradationLawCheckBox.setPreferredSize(new Dimension(100, 15));

		degradationLawCheckBox.addActionListener( e -> {
			variant.setDegradationLaw(degradationLawCheckBox.isSelected());
			notifyInputPanel();
		});
		// The degradation-law row is added only when a file or directory named "interne" exists in
		// the working directory; otherwise the flag is forced false so a stored true cannot take
		// effect unseen.
		if (new File("interne").exists())
			jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, degradationLawCheckBox));
		else
			variant.setDegradationLaw(false);

		tmpLabel = new JLabel(Resource.getLabel("calculs_elu"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
		JCheckBox ulsCalculationCheckBox = new JCheckBox();
		ulsCalculationCheckBox.setSelected(variant.isUlsCalculation());
		ulsCalculationCheckBox.setPreferredSize(new Dimension(100, 15));

		ulsCalculationCheckBox.addActionListener( e -> {
			variant.setUlsCalculation(ulsCalculationCheckBox.isSelected());
			notifyInputPanel();
		});
		// Same "interne" check as above, applied to the ULS-calculation row and flag.
		if (new File("interne").exists())
			jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, ulsCalculationCheckBox));
		else
			variant.setUlsCalculation(false);

		tmpLabel = new JLabel(Resource.getLabel("tolerance_relative"));
		tmpLabel.setPreferredSize(new Dimension(300, 15));
 		// Relative tolerance spinner spans -1e3 to 1e3 in steps of 0.5, shown in scientific
 		// format; the listener casts its value to double.
 		GUIFactory.PJSpinner relativeToleranceSpinner = GUIFactory.createSpinnerNum(
				variant.getRelativeTolerance(), -1e3, 1e3, 0.5, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		relativeToleranceSpinner.setPreferredSize(new Dimension(100, 15));

		relativeToleranceSpinner.addChangeListener( e -> {
			variant.setRelativeTolerance((double) relativeToleranceSpinner.getValue());
			notifyInputPanel();
		});
		jpParamAvances3D.add(GUIFactory.createPanel(tmpLabel, relativeToleranceSpinner));

		// Setting a check box programmatically fires no ActionEvent, so these calls do not write
		// back; the spinner's setValue does fire its change listener, which stores the same
		// tolerance again and notifies.
		update3DAdvancedParameters = () -> {
			matriceRaideurAutoCheckBox.setSelected(variant.isMatriceRaideurAuto());
			relativeToleranceSpinner.setValue(variant.getRelativeTolerance());
			approchedResolutionCheckBox.setSelected(variant.isApprochedResolution());
			degradationLawCheckBox.setSelected(variant.isDegradationLaw());
			saveRigidityMatrixCheckBox.setSelected(variant.isSaveRigidityMatrix());
			ulsCalculationCheckBox.setSelected(variant.isUlsCalculation());
		};
		// Parameters panel
		JPanel jpParamAvances = new VerticalStackPanel();
		jpParamAvances.add(jpActiverAvances);
		jpParamAvances.add(jpParamAvances2D);
		jpParamAvances.add(jpParamAvances3D);

		// Central panel
		JPanel panelCentral = new VerticalStackPanel();

		panelCentral.add(generalPanel);
		panelCentral.add(jpCadreTravail);
		panelCentral.add(jpParamAvances);

		// The panels are stacked vertically: mode, working frame, then the advanced switch with
		// its 2D and 3D panels.
		addCentralPanel(panelCentral);

		///////////////////
		// Some listeners
		// ///////////////
		jchbActiverAvances.addActionListener(new ActionListener() {
			@Override
			public synchronized void actionPerformed(ActionEvent e) {
				// variant.isAvancesActive() still holds the old state here, because
				// setAvancesActives runs only at the end; this limits the reset to a true-to-false
				// change.
				if (!jchbActiverAvances.isSelected() && variant.isAvancesActive()) {
					// setSelected on these check boxes fires no ActionEvent, so each matching
					// variant setter is called explicitly; the 3D values then reach their controls
					// through update3DAdvancedParameters below.
					jchbReprendreMatrices.setSelected(false);
					variant.setReprendreMatrice(false);
					jchbSauvegarde.setSelected(false);
					variant.setSauvegardeMatrice(false);
					variant.setMatriceRaideurAuto(true);
					variant.setApprochedResolution(false);
					variant.setSaveRigidityMatrix(false);
					variant.setDegradationLaw(false);
					variant.setUlsCalculation(false);
					variant.setRelativeTolerance(1e-4);
					// Unlike the check boxes, changing the combo index and clearing the unsticking
					// box fire their item listeners, which write the print type and, if the box
					// was checked, clear the plate flag and remove its data panel.
					jcbTypeImpression.setSelectedIndex(1); // detaillee
					_jchbActiverDecolPlasti.setSelected(false);
					directResolutionCheckBox.setSelected(true);
					variant.setDirectResolution(true);
				}
				update3DAdvancedParameters.run();
				jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				// Stored after the visibility updates, which read the check box and not the
				// variant.
				variant.setAvancesActives(jchbActiverAvances.isSelected());
				notifyInputPanel();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
	
			}
		});
		
		
		// Going to 2D keeps whichever sub-mode button is already selected, forces direct
		// resolution on and disables it, then reprepares the current variant panel for the new
		// mode before refreshing views and inputs.
		twoDimensionsModeRadioButton.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				tasdisqRadioButton.setEnabled(true);
				tasplanRadioButton.setEnabled(true);
				if(tasdisqRadioButton.isSelected()){
					variant.getPlate().setPlateMode(PlateMode.TASDISQ);
					jtfX.setEnabled(false);
				}else{
					variant.getPlate().setPlateMode(PlateMode.TASPLAN);
					jtfX.setEnabled(true);
				}
				directResolutionLabel.setEnabled(false);
				directResolutionCheckBox.setSelected(true);
				variant.setDirectResolution(true);
				directResolutionCheckBox.setEnabled(false);
				variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
				jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAll();
			}
		});

		// Going to 3D always picks TASPLAQ_WITHOUT_SYMMETRY, disables the 2D sub-mode buttons and
		// re-enables direct resolution; no loads are cleared and no dialog is shown on this path.
		threeDimensionsModeRadioButton.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				variant.getPlate().setPlateMode(PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
				tasdisqRadioButton.setEnabled(false);
				tasplanRadioButton.setEnabled(false);
				directResolutionLabel.setEnabled(true);
				directResolutionCheckBox.setEnabled(true);
				variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
				jpParamAvances3D.setVisible(jchbActiverAvances.isSelected() && variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				jpParamAvances2D.setVisible(jchbActiverAvances.isSelected() && !variant.getPlate().getPlateMode().isUsableInTasplaq3D());
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAll();
			}
		});

		// Switching to axisymmetry asks the user only when the current mode is TASPLAN and there
		// is at least one distributed or nodal load; from any other mode the switch goes straight
		// through.
		tasdisqRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
					boolean charesExistantes = false;
					if (variant.getPlate().getNbChargesReparties() > 0)
						charesExistantes |= true;
					if (variant.getPlate().getNbChargesNoeuds() > 0)
						charesExistantes |= true;
					if(charesExistantes) {
						// The dialog's constructor shows it and returns once a button or the
						// window close disposes it, so the choice can be read right away; closing
						// without a button leaves the CANCEL default.
						ModeSwitchAction modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();

						// Cancel option
						if(modeSwitchAction == ModeSwitchAction.CANCEL){
							// Reselecting the previous sub-mode programmatically fires no
							// ActionEvent, so undoing the radio choice does not re-enter these
							// listeners; the return skips the mode change.
							tasplanRadioButton.setSelected(true);
							tasdisqRadioButton.setSelected(false);
							return;
						}

						// Delete option
						if (modeSwitchAction == ModeSwitchAction.DELETE) {
							// On reinitialise les zones de chargements
							variant.getPlate().getZonesChargementsRepartis().clear();
							// DELETE clears both the distributed and nodal load zone lists;
							// NO_DELETE falls through and keeps them under the new mode.
							variant.getPlate().getZonesChargementsNoeuds().clear();
						}
					}
				}
				// Reached for NO_DELETE, for DELETE after clearing, or when no question was
				// needed.
				variant.getPlate().setPlateMode(PlateMode.TASDISQ);
				jtfX.setEnabled(false);
				variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAll();
			}
		});

		// Mirror of the axisymmetry listener: asks only when leaving TASDISQ with loads present,
		// then sets TASPLAN and enables the X origin.
		tasplanRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
					boolean charesExistantes = false;
					if (variant.getPlate().getNbChargesReparties() > 0)
						charesExistantes |= true;
					if (variant.getPlate().getNbChargesNoeuds() > 0)
						charesExistantes |= true;
					if (charesExistantes) {
						ModeSwitchAction modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();

						// Cancel option
						if (modeSwitchAction == ModeSwitchAction.CANCEL) {
							tasdisqRadioButton.setSelected(true);
							tasplanRadioButton.setSelected(false);
							return;
						}

						// Delete option
						if (modeSwitchAction == ModeSwitchAction.DELETE) {
							// On reinitialise les zones de chargements
							variant.getPlate().getZonesChargementsRepartis().clear();
							variant.getPlate().getZonesChargementsNoeuds().clear();
						}
					}
				}
				variant.getPlate().setPlateMode(PlateMode.TASPLAN);
				jtfX.setEnabled(true);
				variant.getVariantPanelPreparator().prepare(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel());
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				notifyInputPanel();
				MainFrame.getMainFrame().getInputPanel().updateAll();
			}
		});

		// Stores the spinner's X as the plate origin; the value is cast to double, so the spinner
		// model must hold Double values.
		jtfX.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.getPlate().getCoordinates().setX(
						(double) jtfX.getValue());
				notifyInputPanel();
			}
		});
		// Plate Z and the terrain reference level are kept equal, so any Z edit also shifts the
		// front-view vertical bounds computed from the reference level.
		jtfZ.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.getPlate().getCoordinates().setZ(
						(double) jtfZ.getValue());
				variant.getTerrain().setReferenceCotation((double) jtfZ.getValue());
				notifyInputPanel();
			}
		});

		jchbReprendreMatrices.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The box is disabled at construction, so this listener only matters if it is
				// enabled elsewhere.
				variant.setReprendreMatrice(jchbReprendreMatrices.isSelected());
				notifyInputPanel();
			}
		});
		
		directResolutionCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.setDirectResolution(directResolutionCheckBox.isSelected());
				notifyInputPanel();
			}
		});

		jchbSauvegarde.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.setSauvegardeMatrice(jchbSauvegarde.isSelected());
				notifyInputPanel();
			}
		});

		// Item events fire for both the deselected and the selected item, so the index is written
		// twice per change; both writes store the final index.
		jcbTypeImpression.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				variant.setTypeImpression(jcbTypeImpression.getSelectedIndex());
				notifyInputPanel();
			}
		});


		// When advanced mode is off, the variant is reset to the non-advanced defaults (detailed
		// print, direct resolution, no matrix reuse or saving, no manual unsticking) and the
		// controls are reloaded.
		if (!variant.isAvancesActive()) {
			variant.setReprendreMatrice(false);
			variant.setSauvegardeMatrice(false);
			variant.setTypeImpression(1);
			variant.getPlate().setDecolPlastiManuel(false);
			variant.setDirectResolution(true);
			// Cleared before its item listener is attached at the end of the constructor, so this
			// reset does not remove a data panel during construction.
			_jchbActiverDecolPlasti.setSelected(false);
			notifyInputPanel(); // Repercute les modifications
			// Runs after all listeners except the unsticking one are attached, so the spinner and
			// combo updates it makes can trigger their listeners, which write the same values
			// back.
			updateDataPanel();
		}

		// Turning the flag off removes the data panel labelled "décollé et plastifié" at count -
		// 2; turning it on restores it at count - 1. Exceptions from either call are caught, and
		// the notify and redraw below still run.
		_jchbActiverDecolPlasti.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean selected = _jchbActiverDecolPlasti.isSelected();
				variant.getPlate().setDecolPlastiManuel(selected);
				VariantPanel variantPanel =  MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
				try{
					if(!selected)
						variantPanel.deleteDataPanelAt(variantPanel.getDataPanelCount()-2, "décollé et plastifié");
					else
						variantPanel.restoreDataPanelAt("décollé et plastifié", variantPanel.getDataPanelCount()-1);
				}catch(Exception ex){
				}
				notifyInputPanel();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
		}

		});


	}

	/**
	 * The panel keeps no selection of its own, so there is nothing to clear.
	 */
	@Override
	public void clearSelections() {
		// Nothing to do
	}

	/**
	 * Valid unless the terrain is empty while manual unsticking/plasticization is on; with the
	 * flag off an empty terrain is accepted.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		return !variant.getTerrain().isEmpty() || !variant.getPlate().isDecollementPlastificationManuel();
	}

	/**
	 * One fixed tooltip for every invalid state, since isCorrectlyFilled has only one failing
	 * case.
	 */
	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_parametres");
	}

	/**
	 * TASDISQ gives two views (global top, global front), TASPLAN three (adds local top), and any
	 * other mode only the global top view.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		List2<ViewType> list = new SmartList();
		if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.LOCAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
		return list;
	}

	/**
	 * 2D modes open on the front view, any other mode on the top view.
	 */
	@Override
	public ViewType getDefaultViewType() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D())
			return ViewType.GLOBAL_FRONT_REAL_VIEW;
		return ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	/**
	 * Three cases: 3D bounds come from the entities' geometry; the 2D front view from plate
	 * length, thickness and the terrain reference level; the 2D top view from plate length alone.
	 * Visible external, point and distributed loads widen the 2D bounds.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType,
			VisibilityProvider visibilityProvider) {
		// 3D mode ?
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// On determine les coordonnees X et Y extremes
			// des geometries presentes dans les entites
			double minX = 1e100;
			// Sentinels of plus and minus 1e100 so the first coordinate found replaces them; an
			// untouched minX then means no geometry was found.
			double maxX = -1e100;
			double minY = 1e100;
			double maxY = -1e100;
			for (Entity entity : variant.entitiesProperty()) {
				for (Geometry geometry : entity.getGeometries()) {
					// Point ?
					if (geometry instanceof Punctual) {
						Punctual punctual = (Punctual) geometry;
						double x = punctual.getX();
						double y = punctual.getY();
						if (x < minX)
							minX = x;
						if (x > maxX)
							maxX = x;
						if (y < minY)
							minY = y;
						if (y > maxY)
							maxY = y;
					} 
					// Discretizable ?
					else if (geometry instanceof Discretizable) {
						// Non-point geometry is discretized with the variant's settings for that
						// geometry, and every node counts toward the extremes, not only the
						// defining points.
						Discretizable discretizable = (Discretizable) geometry;
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for (int i = 0; i < discretized.getNodeCount(); i++) {
							double x = discretized.getX(i);
							double y = discretized.getY(i);
							if (x < minX)
								minX = x;
							if (x > maxX)
								maxX = x;
							if (y < minY)
								minY = y;
							if (y > maxY)
								maxY = y;
						}
					}
				}
			}

			// Aucune geometrie ? on renvoie un repere par defaut
			if (minX == 1e100) // on peut comparer a 1e100, car ca semble etre
				// dans la justesse float
				return CoordinateSystemInfoBuilder
						.instance()
						.setCoordinateSystemType(
								CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(
								HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(
								VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X")
						.setVerticalLabel("Y")
						.setGraphicalBounds(
								new DefaultGraphicalBounds(0, 1, 0, 1)).build();
			// Sinon on renvoie le repere calcule
			return CoordinateSystemInfoBuilder
					.instance()
					.setCoordinateSystemType(
							CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Y")
					.setGraphicalBounds(
							new DefaultGraphicalBounds(minX, maxX, minY, maxY))
					.build();
		}

		// Vue de face ?
		if (viewType.isFrontView()) {
			// Calcul de la longueur de la plaque
			Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
			double plaqueLongueur = automaticMesh.getTotalXLength();
			if (plaqueLongueur == 0) // Pour eviter les valeurs nulles
				plaqueLongueur = 13.33;
			// Calcul de l epaisseur de la plaque
			double maxHeight = 0;
			// The plate thickness is the largest thickness among the compiled 2D material zones;
			// with no zones or only zero thicknesses it falls back to 1.
			for (ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
				if (valeurZone.get(ValueType.EPAISSEUR_ZONE, 1) > maxHeight) {
					maxHeight = valeurZone.get(ValueType.EPAISSEUR_ZONE, 1);
				}
			}
			if (maxHeight == 0)
				maxHeight = 1;

			// Calcul des bornes de dessin globales en X
			GraphicalBounds globalBounds;

			// Pour TASDISQ
			double xyRatio = 10. * maxHeight / plaqueLongueur;
			// TASDISQ bounds start at 0 horizontally, TASPLAN bounds at the plate origin X; both
			// span the plate length.
			if (variant.getPlate().getPlateMode().isUsableInTasdisq())
				globalBounds = new DefaultGraphicalBounds(0, plaqueLongueur,
						variant.getTerrain().getReferenceCotation() / xyRatio, (variant
								.getTerrain().getReferenceCotation() + maxHeight)
								/ xyRatio);
			// Pour TASPLAN
			else
				globalBounds = new DefaultGraphicalBounds(
						variant.getPlate().getCoordinates().getX(),
						variant.getPlate().getCoordinates().getX()
								+ plaqueLongueur,
								variant.getTerrain().getReferenceCotation() / xyRatio, (variant
										.getTerrain().getReferenceCotation() + maxHeight)
										/ xyRatio);

			// On prend en compte les charges horizontales dans le calcul des
			// bornes
			if (variant.isExternalLoadsEnabled()) {
				// Each visible external load widens the bounds from its X to X plus its length,
				// and from its scaled Z to 3.33 above.
				if (visibilityProvider.isFoxtaObjectVisible(variant
						.getExternalLoadsGroup())) {
					for (int i = 0; i < variant.getExternalLoadCount(); i++) {
						SoilDistributedLoad chargeHorizontale = variant
								.getExternalLoad(i);
						globalBounds
								.setAsUnionWith(new DefaultGraphicalBounds(
										chargeHorizontale.getCoordinates().getX(),
										chargeHorizontale.getCoordinates().getX()
										+ chargeHorizontale.getXLength(),
										chargeHorizontale.getCoordinates().getZ()
										/ xyRatio,
										chargeHorizontale.getCoordinates().getZ()
										/ xyRatio + 3.33));
					}
				}
			}
			// On prend en compte les charges ponctuelles dans le calcul des
			// bornes
			if (visibilityProvider.isFoxtaObjectVisible(variant
					.getConcentratedLoadZone())) {
				// Point and distributed loads add a vertical margin of 3.33 * length / 5 on both
				// sides of the scaled plate band; a 10 long plate gets 6.66. Their X is shifted by
				// the plate origin only when the mode needs X translation.
				for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
					ZoneValue chargePonctuelle = variant.getPlate().getChargesNoeuds(i);
					try {

						globalBounds
								.setAsUnionWith(new DefaultGraphicalBounds(
										chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
										chargePonctuelle.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
										variant.getPlate().getCoordinates().getZ()
										/ xyRatio - 3.33 * plaqueLongueur / 5.0,
										(variant.getPlate().getCoordinates().getZ() + maxHeight)
										/ xyRatio + 3.33 * plaqueLongueur / 5.0));
					} catch (IndexOutOfBoundsException ex) {
						// si on clique sur un zonage en etant la detailles vu
						// qu on lance une exception
						// ca fausse la taille du plan de dessin puisque les
						// charges ponctuelle ne sont pas encore definies
					}

				}
			}
			// On prend en compte les charges repartie dans le calcul des bornes
			if (visibilityProvider
					.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
				for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
					ZoneValue chargeRepartie = variant.getPlate()
							.getChargementsRepartis(i);
					try {
						globalBounds
								.setAsUnionWith(new DefaultGraphicalBounds(
										chargeRepartie.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
										chargeRepartie.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
										variant.getPlate().getCoordinates().getZ()
										/ xyRatio - 3.33 * plaqueLongueur / 5.0,
										(variant.getPlate().getCoordinates().getZ() + maxHeight)
										/ xyRatio + 3.33 * plaqueLongueur / 5.0));
					} catch (IndexOutOfBoundsException ex) {
						// si on clique sur un zonage en etant la detailles vu
						// qu on lance une exception
						// ca fausse la taille du plan de dessin puisque les
						// charges repartie ne sont pas encore definies
					}

				}
			}
			return CoordinateSystemInfoBuilder
					.instance()
					.setCoordinateSystemType(
							CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Z")
					.setGraphicalBounds(globalBounds).setXYRatio(xyRatio)
					.build();
		}
		// Vue de dessus
		else {
			// Same length rule as the front view: mesh length, or 13.33 when zero.
			Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
			Plate plaque = variant.getPlate();
			// Calcul de la longueur de la plaque
			double plaqueLongueur = automaticMesh.getTotalXLength();
			if (plaqueLongueur == 0) { // Pour eviter les valeurs nulles
				plaqueLongueur = 13.33;
			}
			// Calcul des bornes de dessin globales
			GraphicalBounds globalBounds;
			// Pour TASDISQ
			if (plaque.getPlateMode().isUsableInTasdisq())
				globalBounds = new DefaultGraphicalBounds(-plaqueLongueur,
						plaqueLongueur, -plaqueLongueur, plaqueLongueur);
			// Pour TASPLAN
			else
				globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(),
						plaque.getCoordinates().getX() + plaqueLongueur, -13.33,
						20.0);

			// On prend en compte les charges horizontales dans le calcul des
			// bornes
			if (variant.isExternalLoadsEnabled()) {
				if (visibilityProvider.isFoxtaObjectVisible(variant
						.getExternalLoadsGroup())) {
					for (int i = 0; i < variant.getExternalLoadCount(); i++) {
						SoilDistributedLoad chargeHorizontale = variant
								.getExternalLoad(i);
						// In TASDISQ each external load widens the square symmetrically to plus
						// and minus (X + length); X = 2 and length 3 give -5 to 5 on both axes.
						if (plaque.getPlateMode().isUsableInTasdisq())
							globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
									-chargeHorizontale.getCoordinates().getX()
									- chargeHorizontale.getXLength(),
									chargeHorizontale.getCoordinates().getX()
									+ chargeHorizontale.getXLength(),
									-chargeHorizontale.getCoordinates().getX()
									- chargeHorizontale.getXLength(),
									chargeHorizontale.getCoordinates().getX()
									+ chargeHorizontale.getXLength()));
						else
							globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
									chargeHorizontale.getCoordinates().getX(),
									chargeHorizontale.getCoordinates().getX()
									+ chargeHorizontale.getXLength(), -13.33,
									20));
					}
				}
			}
			// Local views shift the global bounds left by the plate origin X, so global X bounds
			// of 5 to 15 with the plate at X = 5 become 0 to 10; Y is unchanged.
			if (viewType.isLocal())
				globalBounds = new DefaultGraphicalBounds(
						AffineTransform
								.getTranslateInstance(
										-plaque.getCoordinates().getX(),
										0.)
								.createTransformedShape(
										new BoundsShapeBridge(globalBounds))
								.getBounds2D());
			return CoordinateSystemInfoBuilder
					.instance()
					.setCoordinateSystemType(
							CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Y")
					.setGraphicalBounds(globalBounds).build();
		}
	}

	/**
	 * Only TASPLAQ_WITHOUT_SYMMETRY uses the plate's orientation with its X and Y position, and
	 * TASPLAN uses a pure X shift by the plate origin; every other mode gets the default
	 * transform.
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if (variant.getPlate().getPlateMode() == PlateMode.TASPLAQ_WITHOUT_SYMMETRY)
				return new DefaultLocalTransformSpecification(
						variant.getPlate().getOrientation(), variant
								.getPlate().getCoordinates().getX(), variant
								.getPlate().getCoordinates().getY());
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}

		if (variant.getPlate().getPlateMode().isUsableInTasdisq())
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;

		if (variant.getPlate().getPlateMode().isUsableInTasplan())
			return new DefaultLocalTransformSpecification(0,
					variant.getPlate().getCoordinates().getX(), 0);
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Reloads all controls from the variant, choosing mode buttons and panel visibility from the
	 * exact plate mode.
	 */
	@Override
	public void updateDataPanel() {
		jchbActiverAvances.setSelected(variant.isAvancesActive());
		if (variant.getPlate().getPlateMode() == PlateMode.TASDISQ) {
			threeDimensionsModeRadioButton.setSelected(false);
			twoDimensionsModeRadioButton.setSelected(true);
			tasplanRadioButton.setSelected(false);
			tasdisqRadioButton.setSelected(true);
			jpParamAvances2D.setVisible(variant.isAvancesActive());
			jpParamAvances3D.setVisible(false);
		} else if (variant.getPlate().getPlateMode() == PlateMode.TASPLAN) {
			threeDimensionsModeRadioButton.setSelected(false);
			twoDimensionsModeRadioButton.setSelected(true);
			tasdisqRadioButton.setSelected(false);
			tasplanRadioButton.setSelected(true);
			jpParamAvances2D.setVisible(variant.isAvancesActive());
			jpParamAvances3D.setVisible(false);
		} else {
			// For 3D modes the axisymmetry button is still selected so the 2D sub-group keeps a
			// selection, as in the constructor.
			tasdisqRadioButton.setSelected(true);
			twoDimensionsModeRadioButton.setSelected(false);
			threeDimensionsModeRadioButton.setSelected(true);
			jpParamAvances2D.setVisible(false);
			jpParamAvances3D.setVisible(variant.isAvancesActive());
		}
	
		// Setting a spinner to a different value fires its change listener, so this writes the
		// same coordinates back and, for Z, resets the terrain reference level to the plate Z.
		jtfX.setValue(variant.getPlate().getCoordinates().getX());
		jtfZ.setValue(variant.getPlate().getCoordinates().getZ());
		jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());
		jchbReprendreMatrices.setSelected(variant.needsReprendreMatrice());
		directResolutionLabel.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
		directResolutionCheckBox.setSelected(variant.isDirectResolution());
		directResolutionCheckBox.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq3D());
		// The plate origin and level matter only in 2D, so the working frame is hidden in 3D
		// modes.
		jpCadreTravail.setVisible(variant.getPlate().getPlateMode().isUsableInTasplaq2D());
		jchbSauvegarde.setSelected(variant.needsSauvegardeMatrice());
		jcbTypeImpression.setSelectedIndex(variant.getTypeImpression());
		update3DAdvancedParameters.run();
	}

	/**
	 * The print shot takes the graphical panel's current visibilities and view type, so it prints
	 * what is on screen.
	 */
	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		return new TasplaqGraphicsPrintShot(variant, this, MainFrame
				.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame
				.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Every listed object starts visible. 3D modes list 15 entity objects plus the plate; 2D modes
	 * list the plate zone, load zones, disabling zone and plate, add the external loads group when
	 * external loads are enabled, and add the plasticized and unstuck node zones only when
	 * advanced mode and manual unsticking/plasticization are both on.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(
			ViewType viewType) {
		List2<FoxtaObjectVisibility> list = new SmartList();
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getMaterialEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getDistributedLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getDistributedStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getNothingEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getUnstickingEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getPlasticizationEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getExternalLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getLineicLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getLineicStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getImposedEdgeEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getLocalizedLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getLocalizedStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getImposedNodeEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getSoilFreeDisplacementEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant
					.getRefinementEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
		} else if (variant.isExternalLoadsEnabled()) {
			if (!variant.isAvancesActive()
					|| !variant.getPlate().isDecollementPlastificationManuel()) {
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(),
						true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getExternalLoadsGroup(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(),
						true));
			} else {
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(),
						true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getPlasticizedNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getUnstuckNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getExternalLoadsGroup(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(),
						true));
			}
		} else {
			if (!variant.isAvancesActive()
					|| !variant.getPlate().isDecollementPlastificationManuel()) {
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(),
						true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(),
						true));
			} else {
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(),
						true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getPlasticizedNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getUnstuckNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant
						.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(),
						true));
			}
		}
		return list;
	}

	/**
	 * No hover information is given for any point or view.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint,
			Point2D realPoint, ViewType viewType) {
		return null;
	}

	/**
	 * No configuration panel is given for any view.
	 */
	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

	/**
	 * Warning dialog offering to delete, keep, or cancel when a mode switch may affect existing
	 * loads; the choice is stored in a field that the caller reads after the constructor returns.
	 */
	private static class ModeSwitchAdvisorDialog extends LoggedDialog {
		/**
		 * Defaults to CANCEL so that the Cancel button and closing the window both leave CANCEL as
		 * the result.
		 */
		private ModeSwitchAction modeSwitchAction = ModeSwitchAction.CANCEL;

		private ModeSwitchAdvisorDialog(ModeSwitchType modeSwitchType) {
			// The third argument asks for a modal dialog; setVisible at the end of the constructor
			// then blocks until a button or the window close disposes it.
			super(MainFrame.getMainFrame(), Resource.getLabel("avertissement"), true);
			setSize(600, 200);
			setLocationRelativeTo(MainFrame.getMainFrame());
			setResizable(false);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
			JLabel messageLabel;

			// The message depends on the switch type; any type other than the two 3D/2D cases gets
			// the 2D-to-2D warning.
			if (modeSwitchType == ModeSwitchType.THREE_DIMENSIONS_TO_TWO_DIMENSIONS)
				messageLabel = new JLabel(Resource.getLabel("avertissement_3_2_tasplaq"));
			else if (modeSwitchType == ModeSwitchType.TWO_DIMENSIONS_TO_THREE_DIMENSIONS)
				messageLabel = new JLabel(Resource.getLabel("avertissement_2_3_tasplaq"));
			else // two dimensions => two dimensions
				messageLabel = new JLabel(Resource.getLabel("avertissement_2_2_tasplaq"));
			mainPanel.add(messageLabel, BorderLayout.CENTER);

			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

			// Delete
			JButton deleteButton = new JButton(Resource.getLabel("supprimer_bouton"));
			deleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					modeSwitchAction = ModeSwitchAction.DELETE;
					ModeSwitchAdvisorDialog.this.dispose();
				}
			});
			deleteButton.setPreferredSize(new Dimension(120, 22));
			buttonsPanel.add(deleteButton);


			// No delete
			JButton noDeleteButton = new JButton(Resource.getLabel("ne_pas_supprimer_bouton"));
			noDeleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					modeSwitchAction = ModeSwitchAction.NO_DELETE;
					ModeSwitchAdvisorDialog.this.dispose();
				}
			});
			noDeleteButton.setPreferredSize(new Dimension(120, 22));
			buttonsPanel.add(noDeleteButton);

			// Cancel
			JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
			// Cancel only disposes the dialog, leaving the CANCEL default in place.
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ModeSwitchAdvisorDialog.this.dispose();
				}
			});
			cancelButton.setPreferredSize(new Dimension(120, 22));
			buttonsPanel.add(cancelButton);
			setContentPane(mainPanel);
			setVisible(true);
		}

		/**
		 * Valid only after the constructor has returned, which happens once the dialog is
		 * disposed.
		 */
		private ModeSwitchAction getModeSwitchAction(){
			return modeSwitchAction;
		}
	}

	/**
	 * Chooses which warning message the dialog shows.
	 */
	private enum ModeSwitchType {
		THREE_DIMENSIONS_TO_TWO_DIMENSIONS,
		TWO_DIMENSIONS_TO_THREE_DIMENSIONS,
		TWO_DIMENSIONS_TO_TWO_DIMENSIONS
	}

	/**
	 * The user's answer: DELETE clears the load zones, NO_DELETE switches and keeps them, CANCEL
	 * restores the previous sub-mode button.
	 */
	private enum ModeSwitchAction {
		DELETE,
		NO_DELETE,
		CANCEL
	}

}
