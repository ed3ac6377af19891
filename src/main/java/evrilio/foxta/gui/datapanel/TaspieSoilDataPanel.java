/*
 * Swing data panel that edits the soil layers of a Taspie variant and the optional deep layer
 * beneath them, and tells the graphical view how to frame and draw the terrain and pile. The
 * constructor builds a table over TaspieSoilTableModel, a row of buttons, and spinners bound to
 * the variant's deep-layer values. Every edit writes straight into the variant and then calls
 * notifyInputPanel so the surrounding input panel can react. Table changes and the add, delete,
 * modify and delete-all actions also refresh the layer and subdivision counters and recompute
 * YpMax and EQPieu on the variant. updateDataPanel copies the variant back into the widgets after
 * it changes elsewhere, and isCorrectlyFilled checks the layer data against rules that depend on
 * the pile mode and on whether the old engine is used.
 */
package evrilio.foxta.gui.datapanel;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.SCIENTIFIC_FORMATTER_00E00;
import static evrilio.common.GUIFactory.createButton;
import static evrilio.common.GUIFactory.createCheckBox;
import static evrilio.common.GUIFactory.createComboBox;
import static evrilio.common.GUIFactory.createImageDialog;
import static evrilio.common.GUIFactory.createLabel;
import static evrilio.common.GUIFactory.createPanel;
import static evrilio.common.GUIFactory.createSpinnerNum;
import static evrilio.foxta.gui.InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE;
import static evrilio.foxta.gui.MainFrame.STANDARD_LINE_BORDER;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SoilLayer.BehaviorType;
import evrilio.foxta.business.SoilLayer.LayerOrigin;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.NiveauFrankEtZhao;
import evrilio.foxta.business.module.taspie.NiveauPointParPoint;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor.SynchronizedTableModelWorker;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 * Panel for one TaspieVariant, held in the inherited variant field; it receives the add, delete,
 * modify and delete-all button events itself through actionPerformed.
 */
public class TaspieSoilDataPanel
		extends AbstractDataPanel<TaspieVariant>
		implements
			ActionListener {
	/**
	 * Visible only when the pile mode is PILE_ON_FINITE_NETWORK; toggling it stores the flag on
	 * the variant, refreshes the counters and notifies the input panel.
	 */
	private final JCheckBox limitedExternalShearCheckBox;

	/**
	 * One row per soil layer; getSommeSubdivisions reads column 4 of each row as an Integer.
	 */
	private final DynamicXTable _table;

	private final JScrollPane tableScrollPane;

	/**
	 * Shows the table's row count; updateAffichage rewrites it.
	 */
	private final JLabel jlNbCouches;

	/**
	 * Shows the total returned by getSommeSubdivisions; updateAffichage rewrites it.
	 */
	private final JLabel jlNbDecoupages;

	/**
	 * Button panel bound to the table; it is disabled while the terrain is synchronized with the
	 * database, and its export button is switched back on each time.
	 */
	private final ARMIEButtonsPanel pnlAjoutSupp;

	/**
	 * Built in the constructor because it captures the local deep-layer widgets; updateDataPanel
	 * runs it to push the variant's deep-layer values back into them.
	 */
	private final Runnable updateDeepLayerPanel;
	public TaspieSoilDataPanel(TaspieVariant taspieVariant) {
		super(Resource.getLabel("panel_data_couches"), taspieVariant);
		limitedExternalShearCheckBox = new JCheckBox(
				Resource.getLabel("limiter_cisaillement_exterieur"),
				variant
						.isLimitedExternalShear());
		limitedExternalShearCheckBox.setToolTipText(
				Resource.getLabel("limiter_cisaillement_exterieur_tip"));
		limitedExternalShearCheckBox
				.setVisible(variant
						.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);
		limitedExternalShearCheckBox.addActionListener(event -> {
			variant.setLimitedExternalShear(limitedExternalShearCheckBox.isSelected());
			updateAffichage();
			notifyInputPanel();
		});
		// The model is built on the variant, so cell edits change the variant's layers directly.
		TaspieSoilTableModel tstm = new TaspieSoilTableModel(variant);
		_table = new DynamicXTable(tstm);
		// The tooltip is set only while the terrain is synchronized with the database; null clears
		// it when not.
		_table.setToolTipText(
				variant.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
						: null);
		// Any model change refreshes the counters, then recomputes YpMax and EQPieu;
		// notifyInputPanel runs last, after the derived values have been recomputed.
		_table.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				updateAffichage();
				variant.calculateYpMax();
				variant.calculateEQPieu();
				notifyInputPanel();
			}
		});
		tableScrollPane = new JScrollPane(_table);
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_table.setDefaultRenderer(Integer.class,
				new FoxtaRenderer(SwingConstants.CENTER));
		_table.setDefaultRenderer(String.class,
				new FoxtaRenderer(SwingConstants.LEFT));
		// Double cells get a renderer that is given the model, unlike the other classes, which use
		// fixed alignments.
		_table.setDefaultRenderer(Double.class,
				new ColumnedFormattedRenderer(tstm));
		_table.setDefaultRenderer(Color.class, new ColorRenderer());
		_table.setDefaultEditor(Integer.class, new SmartCellEditor());
		_table.setDefaultEditor(String.class, new SmartCellEditor());
		_table.setDefaultEditor(Double.class, new SmartCellEditor());
		_table.setDefaultEditor(Color.class, new ColorEditor());
		// Enum-valued columns are edited through a combo box built from the enum class.
		_table.setDefaultEditor(LayerOrigin.class,
				new DefaultCellEditor(createComboBox(LayerOrigin.class)));
		_table.setDefaultEditor(BehaviorType.class,
				new DefaultCellEditor(createComboBox(BehaviorType.class)));
		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(tableScrollPane, BorderLayout.CENTER);
		jpTable.add(limitedExternalShearCheckBox, BorderLayout.NORTH);
		JPanel jpBoutons = new JPanel(new BorderLayout());
		JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
		JLabel jlDecoupages = new JLabel(Resource.getLabel("nb_decoupages"));
		// The counters are filled from the current model so they are correct before the first
		// change event arrives.
		jlNbCouches = new JLabel("" + _table.getModel().getRowCount());
		jlNbDecoupages = new JLabel("" + getSommeSubdivisions());
		JPanel jpStats = new JPanel(new GridLayout(2, 2, 10, 0));
		jpStats.add(jlCouches);
		jpStats.add(jlNbCouches);
		jpStats.add(jlDecoupages);
		jpStats.add(jlNbDecoupages);
		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSupp.setTable(_table, Resource.getLabel("table_couches"));
		// Export is re-enabled after the panel-wide setEnabled call, so it stays usable while
		// synchronized.
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(
				variant.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
						: null);
		JButton databaseButton =
				createButton("bases_donnees", Images.DATABASE.getIcon(0.05f),
						Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The wait message is set first and the viewer is built in a later event-queue
				// turn through invokeLater, so the message can be shown before the viewer work
				// starts.
				MainFrame.getMainFrame().setGlassInfo(
						Resource.getLabel("ouverture_base_donnees") + "...",
						Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The message is cleared before the viewer is created; any Throwable from
						// creating it is logged against the main frame instead of escaping the
						// event thread.
						try {
							MainFrame.getMainFrame().setGlassInfo(null,
									Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						} catch (Throwable t) {
							Common
									.getLogger().error(t,
											MainFrame
													.getMainFrame(),
											new Runnable[] {});
						}
					}
				});
			}
		});
		JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);
		jpBoutons.add(jpStats, BorderLayout.WEST);
		jpBoutons.add(databasePanel, BorderLayout.CENTER);
		jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);

		JPanel deepLayerPanel = new VerticalStackPanel();
		deepLayerPanel.setBorder(
				BorderFactory.createTitledBorder(STANDARD_LINE_BORDER,
						Resource.getLabel("couche_profonde")));
		JPanel deepLayerDataPanel = new VerticalStackPanel();
		JCheckBox isActiveDeepLayerCheckBox = createCheckBox("presence_couche_profonde", null,
				variant.isDeepLayerActivated(),
				"presence_couche_profonde");
		JButton helpButton = createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
				"titre_aide_couche_profonde_taspie");
		// The help image depends on the manager's language: "FR" gets the first figure, any other
		// value gets the _EN one.
		helpButton.addActionListener(e -> createImageDialog(MainFrame.getMainFrame(),
				"titre_aide_couche_profonde_taspie", false,
				MainFrame.getMainFrame().getManager().getLangue().equals(
						"FR") ? Images.TASPIE_COUCHE_PROFONDE_FIG4.getIcon(1).getImage()
								: Images.TASPIE_COUCHE_PROFONDE_FIG4_EN.getIcon(1).getImage()));
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(createPanel(isActiveDeepLayerCheckBox,
				Box.createHorizontalStrut(10), helpButton));
		deepLayerPanel.add(row);
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(deepLayerDataPanel);
		deepLayerPanel.add(row);

		JLabel deepLayerLevelLabel = createLabel("cote_toit_couche_profonde",
				"cote_toit_couche_profonde_tooltip", null,
				new Dimension(30, 30));
		// All four spinners accept -1e6 to 9000 in steps of 0.5, so values such as a negative
		// thickness or a Poisson coefficient of 0.5 can be entered; isCorrectlyFilled is what
		// rejects them.
		JSpinner deepLayerLevelSpinner = createSpinnerNum(variant.getDeepLayerLevel(), -1e6, 9000,
				0.5, 80, DECIMAL_FORMATTER_00);
		// Each spinner change writes its value to the variant at once and notifies the input
		// panel; there is no separate apply step.
		deepLayerLevelSpinner.addChangeListener(e -> {
			variant.setDeepLayerLevel((Double) deepLayerLevelSpinner.getValue());
			notifyInputPanel();
		});

		JLabel deepLayerThicknessLabel = createLabel("epaisseur_couche_profonde",
				"epaisseur_couche_profonde_tooltip", null, new Dimension(30, 30));
		JSpinner deepLayerThicknessSpinner = createSpinnerNum(variant.getDeepLayerThickness(),
				-1e6, 9000, 0.5, 80, DECIMAL_FORMATTER_00);
		deepLayerThicknessSpinner.addChangeListener(e -> {
			variant.setDeepLayerThickness((Double) deepLayerThicknessSpinner.getValue());
			notifyInputPanel();
		});

		JLabel deepLayerModulusLabel = createLabel("module_couche_profonde",
				"module_couche_profonde_tooltip", null, new Dimension(40, 30));
		// The modulus uses scientific formatting, while the other three spinners use two-decimal
		// formatting.
		JSpinner deepLayerModulusSpinner = createSpinnerNum(
				variant.getDeepLayerElasticDeformationModulus(), -1e6, 9000, 0.5,
				80, SCIENTIFIC_FORMATTER_00E00);
		deepLayerModulusSpinner.addChangeListener(e -> {
			variant.setDeepLayerElasticDeformationModulus(((Double) deepLayerModulusSpinner
					.getValue()).doubleValue());
			notifyInputPanel();
		});

		JLabel deepLayerPoissonCoefficientLabel = createLabel("coef_poisson_couche_profonde",
				"coef_poisson_couche_profonde_tooltip", null, new Dimension(30, 30));
		JSpinner deepLayerPoissonCoefficientSpinner = createSpinnerNum(
				variant.getDeepLayerPoissonCoefficient(), -1e6, 9000, 0.5,
				80, DECIMAL_FORMATTER_00);
		deepLayerPoissonCoefficientSpinner.addChangeListener(e -> {
			variant.setDeepLayerPoissonCoefficient(
					(Double) deepLayerPoissonCoefficientSpinner.getValue());
			notifyInputPanel();
		});

		deepLayerDataPanel.add(createPanel(deepLayerLevelLabel, deepLayerLevelSpinner,
				Box.createHorizontalStrut(10), deepLayerThicknessLabel, deepLayerThicknessSpinner,
				Box.createHorizontalStrut(10), deepLayerModulusLabel, deepLayerModulusSpinner,
				Box.createHorizontalStrut(10), deepLayerPoissonCoefficientLabel,
				deepLayerPoissonCoefficientSpinner));

		// Enables or disables the four deep-layer fields, their labels and the help button from
		// the variant's flag; it is run once here so the initial state matches the loaded variant.
		Runnable updataDeepLayerEnabledState = () -> {
			deepLayerLevelLabel.setEnabled(variant.isDeepLayerActivated());
			deepLayerLevelSpinner.setEnabled(variant.isDeepLayerActivated());
			deepLayerThicknessLabel.setEnabled(variant.isDeepLayerActivated());
			deepLayerThicknessSpinner.setEnabled(variant.isDeepLayerActivated());
			deepLayerModulusLabel.setEnabled(variant.isDeepLayerActivated());
			deepLayerModulusSpinner.setEnabled(variant.isDeepLayerActivated());
			deepLayerPoissonCoefficientLabel.setEnabled(variant.isDeepLayerActivated());
			deepLayerPoissonCoefficientSpinner.setEnabled(variant.isDeepLayerActivated());
			helpButton.setEnabled(variant.isDeepLayerActivated());
		};
		updataDeepLayerEnabledState.run();
		// The flag is stored before the runnable runs, because the runnable reads the flag back
		// from the variant.
		isActiveDeepLayerCheckBox.addActionListener(e -> {
			variant.setIsDeepLayerActivated(isActiveDeepLayerCheckBox.isSelected());
			updataDeepLayerEnabledState.run();
			notifyInputPanel();
		});
		// The deep-layer block is hidden in SINGLE_PILE mode, the same mode in which
		// isCorrectlyFilled skips the deep-layer checks.
		updateDeepLayerPanel = () -> {
			deepLayerPanel.setVisible
					(variant.getPileMode() != PileMode.SINGLE_PILE);
			// setSelected does not fire the checkbox's action listener. Spinner setValue fires the
			// change listeners only when the value differs, and they then write the same value
			// back.
			isActiveDeepLayerCheckBox.setSelected(variant.isDeepLayerActivated());
			deepLayerLevelSpinner.setValue(variant.getDeepLayerLevel());
			deepLayerThicknessSpinner.setValue(variant.getDeepLayerThickness());
			deepLayerModulusSpinner.setValue(variant.getDeepLayerElasticDeformationModulus());
			deepLayerPoissonCoefficientSpinner.setValue(variant.getDeepLayerPoissonCoefficient());
		};

		JPanel soilLayersPanel = new JPanel(new BorderLayout());
		soilLayersPanel.setBorder(BorderFactory.createTitledBorder(STANDARD_LINE_BORDER,
				Resource.getLabel("definition_couches_sol")));
		soilLayersPanel.add(jpTable, BorderLayout.CENTER);
		soilLayersPanel.add(jpBoutons, BorderLayout.SOUTH);

		JPanel mainLayoutPanel = new JPanel(new BorderLayout());
		mainLayoutPanel.add(soilLayersPanel, BorderLayout.CENTER);
		JScrollPane scrollPane = new JScrollPane(deepLayerPanel);
		// With a fixed 550 by 95 preferred size and the vertical scroll bar turned off, the
		// deep-layer block keeps its height and can scroll only horizontally.
		deepLayerPanel.setPreferredSize(new Dimension(550, 95));
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);
		mainLayoutPanel.add(scrollPane, BorderLayout.SOUTH);
		JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(mainLayoutPanel, BorderLayout.CENTER);
		jpGlobal.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(jpGlobal);
		// The panel becomes the buttons' listener only after setTable has bound them to the table.
		pnlAjoutSupp.setActionListener(this);
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/**
	 * Frames the front view: the vertical range runs from the lowest layer's cotation up to the
	 * reference cotation, and the horizontal range grows on the side toward which the pile leans.
	 * For example, with cotations from 0 down to -20 and an inclination of 10°, rightThickness
	 * becomes 6.67 + 20 × tan 10° ≈ 10.20, giving x bounds 0 to 29.54. With a vertical pile the
	 * bounds are 0 to 26.01.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType,
			VisibilityProvider visibilityProvider) {
		// Base width on each side of the drawing; only the side toward which the pile leans is
		// widened.
		double leftThickness = 6.67;
		double rightThickness = 6.67;
		double[] cotations = variant.getTerrain().getCotationList();
		try {
			// Inclinations of ±90° and beyond are left out because tan grows without bound there;
			// the widths then stay at their base values.
			if ((variant.getPile().getInclinaison() > -90)
					&& (variant.getPile().getInclinaison() < 90)) {
				// A negative inclination widens the left side by its absolute angle. At -10° with
				// the same 20 m depth, the left bound becomes 8.67 - 10.20 - 2 = -3.53.
				if (variant.getPile().getInclinaison() < 0)
					leftThickness += (cotations[0] - cotations[cotations.length - 1])
							* Math.tan(-variant.getPile().getInclinaison()
									* Math.PI / 180);
				else
					rightThickness += (cotations[0] - cotations[cotations.length - 1])
							* Math.tan(variant.getPile().getInclinaison()
									* Math.PI / 180);
			}
		} catch (IndexOutOfBoundsException ignore) {
			// On peut avoir une exeption pour le pieu de taspie, appeler
			// getCoordinateSystemInfo() alors qu'auncun terrain n'a association...
			// Mais l'appel renvoie quand même quelque chose...
		}
		// An empty terrain uses the reference cotation for both vertical ends, because there is no
		// last layer to read.
		GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(
				8.67 - leftThickness - 2, 8.67 + rightThickness + 10.67,
				!variant.getTerrain().isEmpty()
						? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
						: variant.getTerrain().getReferenceCotation(),
				variant.getTerrain().getReferenceCotation());
		// When the settlement curve is visible and an imposed settlement is active, the bounds are
		// joined with the x strip from 8.67 to 15.33 over the layer depth. The isEmpty test guards
		// the read of the last layer.
		if (visibilityProvider.isFoxtaObjectVisible(variant.getSettlementCurve())
				&& variant.isTassementImposeActive() && !variant.getTerrain().isEmpty())
			graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33,
					variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
					variant.getTerrain().getReferenceCotation()));
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(graphicalBounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Rewrites both counters from the table and revalidates the scroll pane so that added or
	 * removed rows resize the view.
	 */
	private void updateAffichage() {
		jlNbCouches.setText("" + _table.getModel().getRowCount());
		jlNbDecoupages.setText("" + getSommeSubdivisions());
		tableScrollPane.revalidate();
		repaint();
	}

	/**
	 * Sums column 4 over all rows; for example, three layers with 2, 4 and 1 subdivisions give 7,
	 * and an empty table gives 0.
	 */
	private int getSommeSubdivisions() {
		Integer somme = 0;
		// column 4 holds the subdivision count of each layer
		for (int i = 0; i < _table.getModel().getRowCount(); i++) {
			somme += ((Integer) _table.getValueAt(i, 4)).intValue();
		}
		return somme.intValue();
	}

	/**
	 * Returns false at the first broken rule and true only if every check for the current pile
	 * mode and engine passes.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		if (variant.getTerrain().isEmpty())
			return false;
		// The first layer's cotation must be strictly below the reference cotation; equal values
		// fail.
		if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
			return false;
		// The old engine accepts at most 25 layers; 26 fail here before any per-layer check runs.
		if (variant.shouldUseOldEngine()
				&& variant.getTerrain().getSoilLayerCount() > 25)
			return false;

		// In SINGLE_PILE mode only the layer order and subdivision counts are checked. Cotations
		// must strictly decrease, so -2, -5, -5 fails at the third layer, and every layer needs at
		// least one subdivision.
		if (variant.getPileMode() == PileMode.SINGLE_PILE) {
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				if ((i > 0) && (variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getCotationAt(i - 1)))
					return false;
				if (variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0)
					return false;
			}
		} else {
			// A deep layer must start at or below the last layer's cotation and must have a
			// positive thickness and modulus. Its Poisson coefficient must lie strictly between -1
			// and 0.5, so 0.49 passes and 0.5 fails.
			if (variant.isDeepLayerActivated()) {
				if (variant.getDeepLayerLevel() > variant.getTerrain()
						.getCotationAt(variant.getTerrain().getSoilLayerCount() - 1))
					return false;
				if (variant.getDeepLayerThickness() <= 0)
					return false;
				if (variant.getDeepLayerElasticDeformationModulus() <= 0)
					return false;
				if (variant.getDeepLayerPoissonCoefficient() <= -1
						|| variant.getDeepLayerPoissonCoefficient() >= 0.5)
					return false;
			}
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				if ((i > 0) && (variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getCotationAt(i - 1)))
					return false;
				if (variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0)
					return false;
				// The same open range (-1, 0.5) is enforced for each layer's Poisson coefficient.
				if (variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() <= -1
						|| variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5)
					return false;
				// Under the old engine, or for ELASTICAL layers, only the Young modulus is
				// checked; any other behaviour type is checked on its compressibility values
				// instead.
				if (variant.shouldUseOldEngine() || variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == BehaviorType.ELASTICAL) {
					if (variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0)
						return false;
				} else {
					if (variant.getTerrain().getSoilLayerAt(i)
							.getCompressibilityCoefficientInRecompression() < 0)
						return false;
					if (variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0)
						return false;
					// An overconsolidation coefficient strictly between 0 and 1 fails, while 0 and
					// values of 1 or more pass. For example, 0.8 fails and 1.0 passes.
					if ((variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() > 0)
							&& (variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() < 1))
						return false;
					// In this branch any layer whose origin is BROUGHT_LAYER is rejected outright.
					if (variant.getTerrain().getSoilLayerAt(i).getLayerOrigin() == LayerOrigin.BROUGHT_LAYER)
						return false;
				}
				if (variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0)
					return false;
				// Since cotations strictly decrease, row i-1 lies above row i; a BROUGHT_LAYER
				// directly below an EXISTING_LAYER fails in every behaviour branch.
				if ((i > 0)
						&& (variant.getTerrain().getSoilLayerAt(i).getLayerOrigin() == LayerOrigin.BROUGHT_LAYER)
						&& (variant.getTerrain().getSoilLayerAt(i - 1)
								.getLayerOrigin() == LayerOrigin.EXISTING_LAYER))
					return false;
			}
		}
		// The old engine also caps the total subdivisions at 500. For example, 25 layers of 20
		// subdivisions pass, while 25 layers of 21 fail.
		if (variant.shouldUseOldEngine()) {
			int nbDiv = 0;
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
				nbDiv += variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
			if (nbDiv > 500)
				return false;
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_taspie_onglet_couches");
	}

	/**
	 * Dispatches on the button that fired the event; the counters and derived values are refreshed
	 * afterwards whatever the source was.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == pnlAjoutSupp.addButton) {
			_table.getDirectTableModel().addDefaultRow();
		} else if (source == pnlAjoutSupp.deleteButton) {
			// getSelectedRow returns -1 when nothing is selected; nothing is removed then, but the
			// refresh below still runs.
			if (_table.getSelectedRow() != -1) {
				_table.getDirectTableModel().removeRow(_table.getSelectedRow());
			}
		} else if (source == pnlAjoutSupp.modifyButton) {
			// Opens the advanced editor over the table with three workers, for pile data, Frank
			// and Zhao friction and point-by-point friction. Each worker turns a layer's row index
			// into one editable object and writes that object back.
			new AdvancedTableEditor(MainFrame.getMainFrame(), _table,
					this,
					new SynchronizedTableModelWorker[] {
							new SynchronizedTableModelWorker<PileDefinition>() {
								@Override
								public PileDefinition getRow(int rowIndex) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<PileDefinition>.get(" + rowIndex + ")");
									// Pile values are stored on each soil layer, so this row's
									// layer supplies all four values.
									SoilLayer couche = variant.getTerrain().getSoilLayerAt(rowIndex);
									return new PileDefinition(TaspieSoilDataPanel.this,
											couche
													.getPileModule(),
											couche
													.getPileDiameter(),
											couche.getPilePerimeter(),
											couche.getPileSection());
								}
								@Override
								public void setRow(int rowIndex, PileDefinition data) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<PileDefinition>.set(" + rowIndex + ")");
									// Writes the four pile values back onto the same layer.
									SoilLayer couche = variant.getTerrain().getSoilLayerAt(rowIndex);
									couche.setPileModule(data.getModule());
									couche.setPileDiameter(data.getDiameter());
									couche.setPilePerimeter(data.getPerimeter());
									couche.setPileSection(data.getSection());
								}
								@Override
								public String getDescription() {
									return Resource.getLabel("panel_data_pieu");
								}
							},
							new SynchronizedTableModelWorker<FrictionLevel>() {
								@Override
								public FrictionLevel getRow(int rowIndex) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<FrictionLevel>.get(" + rowIndex + ")");
									// Combines the Frank and Zhao level and the soil layer found
									// at the same index, so both must have an entry for every
									// table row.
									NiveauFrankEtZhao nivaosch = variant.getFrottementsPressioAt(rowIndex);
									SoilLayer soil = variant.getTerrain().getSoilLayerAt(rowIndex);
									return new FrictionLevel(TaspieSoilDataPanel.this,
											nivaosch.getModule(), nivaosch
													.getFrottement(),
											nivaosch.getType(), nivaosch.getAlpha(),
											soil.getKt1(), soil.getKf1(),
											soil.getKt2(), soil.getKf2(),
											soil.getQsnMode(), soil.getQsn(),
											soil.getKTanDelta());
								}
								@Override
								public void setRow(int rowIndex, FrictionLevel data) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<FrictionLevel>.set(" + rowIndex + ")");
									// Module, friction, type and alpha go to the Frank and Zhao
									// level; the remaining coefficients go to the soil layer.
									NiveauFrankEtZhao nivaosch = variant.getFrottementsPressioAt(rowIndex);
									SoilLayer soil = variant.getTerrain().getSoilLayerAt(rowIndex);
									nivaosch.setModule(data.getModule());
									nivaosch.setFrottement(data.getFriction());
									nivaosch.setType(data.getType());
									nivaosch.setAlpha(data.getAlpha());
									soil.setKt1(data.getKt1());
									soil.setKf1(data.getQs1());
									soil.setKt2(data.getKt2());
									soil.setKf2(data.getQs2());
									soil.setQsnMode(data.getQsnMode());
									soil.setQsn(data.getQsn());
									soil.setKTanDelta(data.getKtand());
								}
								@Override
								public String getDescription() {
									return Resource.getLabel("frottement_pressio");
								}
							},
							new SynchronizedTableModelWorker<ManualFrictionLevel>() {
								@Override
								public ManualFrictionLevel getRow(int rowIndex) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<ManualFrictionLevel>.get(" + rowIndex
													+ ")");
									NiveauPointParPoint nivaosch = variant
											.getFrottementsDeplacementsAt(rowIndex);
									// Value is an inner class that needs manualFrictionLevel as
									// its enclosing instance, so the level is created first and
									// the list handed to it is filled afterwards.
									List2<ManualFrictionLevel.Value> values =
											new SmartList<>();
									ManualFrictionLevel manualFrictionLevel =
											new ManualFrictionLevel(
													TaspieSoilDataPanel.this,
													values);
									for (int i = 0; i < nivaosch.size(); i++) {
										values.add(
												manualFrictionLevel.new Value(
														nivaosch.getDeplacementRelatifAt(i),
														nivaosch.getFrottementLateralAt(i)));
									}
									return manualFrictionLevel;
								}
								@Override
								public void setRow(int rowIndex, ManualFrictionLevel data) {
									Common.getLogger().debug(
											"SynchronizedTableModelWorker<ManualFrictionLevel>.set(" + rowIndex
													+ ")");
									NiveauPointParPoint nivaosch = variant
											.getFrottementsDeplacementsAt(rowIndex);
									// Every existing point is removed before the edited points are
									// re-added in order, so the level ends up holding exactly the
									// data's points; empty data leaves it empty.
									while (nivaosch.size() > 0) {
										nivaosch.removeNiveauAt(0);
									}
									for (int i = 0; i < data.getValuesCount(); i++) {
										ManualFrictionLevel.Value value = data
												.getValueAt(i);
										nivaosch.addNiveau(value.getMovement(),
												value.getFriction());
									}
								}
								@Override
								public String getDescription() {
									return Resource.getLabel(
											"frottement_point_par_point");
								}
							},
					});
		} else if (source == pnlAjoutSupp.deleteAllButton) {
			_table.getDirectTableModel().removeAllRows();
		}
		// This refresh runs for every source, including a delete with no row selected, so the
		// counters always match the table.
		updateAffichage();
		variant.calculateYpMax();
		variant.calculateEQPieu();
		notifyInputPanel();
	}

	/**
	 * Syncs the widgets with the variant after outside changes: the pile mode decides what is
	 * visible, and the database-synchronized state controls the buttons and tooltips.
	 */
	@Override
	public void updateDataPanel() {
		limitedExternalShearCheckBox.setVisible(
				variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip
				(variant.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
						: null);
		_table.setToolTipText(
				variant.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
						: null);
		// Runs the deep-layer refresh first so updateAffichage repaints after the spinners hold
		// the variant's values.
		updateDeepLayerPanel.run();
		updateAffichage();
	}

	/**
	 * Prints using the visibilities and view type currently set on the main frame's graphical
	 * panel, not this panel's defaults.
	 */
	@Override
	public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(variant, this,
				MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Terrain, pile and pile subdivisioning are always listed with the flag true.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		List2<FoxtaObjectVisibility> list = new SmartList<>();
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), true));
		// The settlement curve is listed only when the mode is not PILE_ON_INFINITE_NETWORK and an
		// imposed settlement is active, and its flag is false. getCoordinateSystemInfo widens the
		// bounds for it only while the visibility provider reports it visible.
		if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK
				&& variant.isTassementImposeActive())
			list.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), false));
		return list;
	}

	/**
	 * This panel gives no hover information and no configuration panel; both methods return null.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
}
