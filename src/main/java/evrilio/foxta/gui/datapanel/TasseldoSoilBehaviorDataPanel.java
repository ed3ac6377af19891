/*
 * Builds the soil-behaviour input tab of a Tasseldo variant: a settlement-type and behaviour-type
 * chooser above a table of per-layer soil parameters, plus the graphical views shown beside it.
 * Two tables are built once in the constructor, a linear one and a linear-and-non-linear one, and
 * the behaviour combo swaps which one is shown. Every table edit writes into the variant through
 * its DirectTableModel, then calls updateAffichage and notifyInputPanel. The view methods branch
 * on the variant's stratigraphy definition type: by layers gives a vertical soil column, otherwise
 * survey-based real views drawn by stratigraphy presenters. The survey view configuration panel is
 * shared by the visibility, print and hover code.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.DefaultMouseHoverInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StringNumber;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.TasseldoNonLinearBehaviorWizard;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class TasseldoSoilBehaviorDataPanel extends AbstractDataPanel<TasseldoVariant>
{
	/**
	 * Scroll pane of the linear-and-non-linear table, set by createLinearAndNonLinearPanel;
	 * updateAffichage dereferences it, so that method must have run first.
	 */
	private JScrollPane tableScrollPane;
	private ARMIEButtonsPanel tableButtons;
	/**
	 * Scroll pane of the linear-only table, set by createLinearPanel and revalidated by
	 * updateAffichage together with tableScrollPane.
	 */
	private JScrollPane tableScrollPaneLinear;
	private ARMIEButtonsPanel tableButtonsLinear;
	private final GUIFactory.PJComboBox<SettlementType> settlementTypeComboBox;
	private final TasseldoSurveyDefinitionModeViewConfigurationPanel configurationPanel;
	private final GUIFactory.PJComboBox<TasseldoBehaviorType> behaviorTypeComboBox;
	/**
	 * Created once per panel and handed to every TasseldoNonLinearBehaviorWizard opened from this
	 * tab, so all wizard launches share the same data bank instance.
	 */
	private final WizardDataBank nonLinearWizardDatabank = new DefaultWizardDataBank();

	public TasseldoSoilBehaviorDataPanel(final TasseldoVariant tasseldoVariant)
	{
		// The variant passed here is the one later read through the inherited variant field.
		super(Resource.getLabel("panel_data_comportement"), tasseldoVariant);

		// Type de tassement
		settlementTypeComboBox = new GUIFactory.PJComboBox(SettlementType.values());
		// The initial selection is set before the listener is attached, so filling the combo does
		// not write back to the variant or trigger a graphical refresh.
		settlementTypeComboBox.setSelectedItem2(variant.settlementTypeProperty().get());
		settlementTypeComboBox.addItemListener(e ->
		{
			// Swing fires an ItemEvent for the item losing selection as well as for the new one;
			// only the SELECTED event is handled, so each change is applied once.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			// The property is written before the graphical panel is refreshed, so the redraw sees
			// the new settlement type.
			variant.settlementTypeProperty().set(settlementTypeComboBox.getSelectedItem2());
			MainFrame.getMainFrame().getGraphicalPanel().updateAll();
			notifyInputPanel();
		});

		final JPanel settlementTypeChoicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 10));
		settlementTypeChoicePanel.add(new JLabel(Resource.getLabel("type_tassement")));
		settlementTypeChoicePanel.add(settlementTypeComboBox);

		// type de comportement du sol
		final JPanel linearPanel = createLinearPanel();

		final JPanel linearAndNonLinearPanel = createLinearAndNonLinearPanel();

		settlementTypeChoicePanel.add(Box.createHorizontalStrut(20));
		settlementTypeChoicePanel.add(new JLabel(Resource.getLabel("type_comportement")));
		behaviorTypeComboBox = new GUIFactory.PJComboBox(TasseldoBehaviorType.values());
		// As with the settlement combo, the initial value is set before the listener below is
		// attached, so construction causes no write or refresh.
		behaviorTypeComboBox.setSelectedItem2(variant.behaviorTypeProperty().get());
		settlementTypeChoicePanel.add(behaviorTypeComboBox);

		// Panel complet avec tableau des données
		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("definition_couches_sol")));
		tablePanel.add(settlementTypeChoicePanel, BorderLayout.NORTH);

		final JPanel tableContent = new JPanel(new BorderLayout());

		behaviorTypeComboBox.addItemListener(e ->
		{
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			variant.behaviorTypeProperty().set(behaviorTypeComboBox.getSelectedItem2());
			// Only one table panel is shown at a time; the container is emptied before the
			// matching panel is added back.
			tableContent.removeAll();

			if (variant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR)
			{
				// Switching to LINEAR forces every soil layer of the terrain to LINEAR_ELASTICAL,
				// so no layer keeps a non-linear law while only the linear table is shown.
				for (final SoilLayer soil : tasseldoVariant.terrainProperty().get().getSoilLayers())
					soil.setBehaviorLawType(BehaviorLawType.LINEAR_ELASTICAL);
				tableContent.add(linearPanel, BorderLayout.CENTER);
			}
			else
			{
				tableContent.add(linearAndNonLinearPanel, BorderLayout.CENTER);
			}
			// The refresh and notification run for both branches, after the layer laws have been
			// changed.
			MainFrame.getMainFrame().getGraphicalPanel().updateAll();
			notifyInputPanel();
		});

		// comportement linéaire élastique
		if (variant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR)
			tableContent.add(linearPanel, BorderLayout.CENTER);
		else
			tableContent.add(linearAndNonLinearPanel, BorderLayout.CENTER);
		// The table shown first follows the variant's stored behaviour type: LINEAR shows the
		// linear panel, any other value shows the linear-and-non-linear one.
		tablePanel.add(tableContent, BorderLayout.CENTER);

		final JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(tablePanel, BorderLayout.CENTER);

		jpGlobal.setMinimumSize(new Dimension(100, 100));

		// Created after both tables, with this panel as owner; getFoxtaObjectVisibilities,
		// getGraphicsPrintShot, updateDataPanel and getConfigurationPanel all read from it.
		configurationPanel = new TasseldoSurveyDefinitionModeViewConfigurationPanel(this);
		addCentralPanel(jpGlobal);
	}

	/**
	 * Builds the linear table with its renderers, editors and action buttons; the table model
	 * listener keeps the graphics and the input panel in step with each cell edit.
	 */
	private JPanel createLinearPanel()
	{
		// The model edits the variant's data directly, so a cell edit changes the variant with no
		// separate save step.
		final DirectTableModel tableModel = TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(variant);
		final XTable table = new XTable(tableModel);
		table.getModel().addTableModelListener(e ->
		{
			updateAffichage();
			notifyInputPanel();
		});
		tableScrollPaneLinear = new JScrollPane(table);

		tableScrollPaneLinear.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPaneLinear.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Renderers and editors are chosen by column class: integers centred, strings left,
		// StringNumber right, and doubles formatted per column through the model.
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		table.setDefaultRenderer(StringNumber.class, new FoxtaRenderer(SwingConstants.RIGHT));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));

		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultEditor(String.class, new SmartCellEditor());
		table.setDefaultEditor(StringNumber.class, new SmartCellEditor());
		table.setDefaultEditor(Double.class, new SmartCellEditor());

		// Law-type cells are edited with a combo listing every BehaviorLawType value.
		table.setDefaultEditor(BehaviorLawType.class, new DefaultCellEditor(GUIFactory.createComboBox(BehaviorLawType.class)));

		// Sets widths for columns 0 and 3 to 5, so the linear model must expose at least six
		// columns or these calls fail.
		table.getColumn(0).setPreferredWidth(20);
		table.getColumn(3).setPreferredWidth(40);
		table.getColumn(4).setPreferredWidth(50);
		table.getColumn(5).setPreferredWidth(40);

		final JPanel intermediaryPanel = new JPanel(new BorderLayout());

		intermediaryPanel.add(tableScrollPaneLinear, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new BorderLayout());

		// A horizontal button bar tied to this table; its export button is enabled right after
		// setTable, and updateDataPanel enables it again.
		tableButtonsLinear = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true, false, false);
		tableButtonsLinear.setTable(table, Resource.getLabel("table_soil_parameters"));
		tableButtonsLinear.exportButton.setEnabled(true);
		// MODIFY_TABLE opens the advanced editor on this table; the display and input panel are
		// refreshed once the constructor call returns.
		tableButtonsLinear.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, event ->
		{
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, TasseldoSoilBehaviorDataPanel.this,
					new AdvancedTableEditor.ClipboardInputWizardGenerator()
					{
						@Override
						public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableEditor)
						{
							return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<StringNumber>()
							{
								@Override
								public Class<StringNumber> getDestinationColumnClass()
								{
									return StringNumber.class;
								}

								@Override
								public StringNumber getValueForInputString(final String inputString, final int columnIndex)
								{
									// Pasted clipboard text for the extra column is trimmed and
									// wrapped as a StringNumber, matching the class announced by
									// getDestinationColumnClass, so a value such as " 12.5 " is
									// stored as "12.5".
									return new StringNumber(inputString.trim());
								}
							});
						}
					});
			updateAffichage();
			notifyInputPanel();
		});
		buttonPanel.add(tableButtonsLinear, BorderLayout.EAST);

		intermediaryPanel.add(buttonPanel, BorderLayout.SOUTH);
		return intermediaryPanel;
	}

	/**
	 * Same layout as createLinearPanel with a wider table that also holds the non-linear
	 * coefficients, plus a soil-type combo editor, the non-linear wizard and two help dialogs.
	 */
	private JPanel createLinearAndNonLinearPanel()
	{
		final DirectTableModel tableModel = TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(
				variant);

		final XTable table = new XTable(tableModel);
		table.getModel().addTableModelListener(e ->
		{
			updateAffichage();
			notifyInputPanel();
		});
		tableScrollPane = new JScrollPane(table);

		tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		table.setDefaultRenderer(StringNumber.class, new FoxtaRenderer(SwingConstants.RIGHT));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));

		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultEditor(String.class, new SmartCellEditor());
		table.setDefaultEditor(StringNumber.class, new SmartCellEditor());
		table.setDefaultEditor(Double.class, new SmartCellEditor());

		table.setDefaultEditor(BehaviorLawType.class, new DefaultCellEditor(GUIFactory.createComboBox(BehaviorLawType.class)));
		// Soil-type cells get their own combo editor, listing every TasseldoSoilType value; the
		// linear table has no such editor.
		table.setDefaultEditor(TasseldoSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(TasseldoSoilType.class)));

		// Widths are set for columns 0 and 3 to 13, so this model must expose at least fourteen
		// columns.
		table.getColumn(0).setPreferredWidth(20);
		table.getColumn(3).setPreferredWidth(40);
		table.getColumn(4).setPreferredWidth(50);
		table.getColumn(5).setPreferredWidth(40);
		table.getColumn(6).setPreferredWidth(50);
		table.getColumn(7).setPreferredWidth(40);
		table.getColumn(8).setPreferredWidth(50);
		table.getColumn(9).setPreferredWidth(40);
		table.getColumn(10).setPreferredWidth(40);
		table.getColumn(11).setPreferredWidth(50);
		table.getColumn(12).setPreferredWidth(40);
		table.getColumn(13).setPreferredWidth(50);

		final JPanel intermediaryPanel = new JPanel(new BorderLayout());

		intermediaryPanel.add(tableScrollPane, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new BorderLayout());

		tableButtons = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true, false, false);
		tableButtons.setTable(table, Resource.getLabel("table_soil_parameters"));
		tableButtons.exportButton.setEnabled(true);
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, event ->
		{
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, TasseldoSoilBehaviorDataPanel.this,
					new AdvancedTableEditor.ClipboardInputWizardGenerator()
					{
						@Override
						public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableEditor)
						{
							return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<StringNumber>()
							{
								@Override
								public Class<StringNumber> getDestinationColumnClass()
								{
									return StringNumber.class;
								}

								@Override
								public StringNumber getValueForInputString(final String inputString, final int columnIndex)
								{
									return new StringNumber(inputString.trim());
								}
							});
						}
					});
			updateAffichage();
			notifyInputPanel();
		});
		buttonPanel.add(tableButtons, BorderLayout.EAST);

		final JButton helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton.setToolTipText(Resource.getLabel("aide_tasseldo_arscop"));
		helpButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// The help image follows the interface language: the French image when the
				// language code equals "FR", the English one for any other code.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
					"titre_aide_tasseldo_arscop", false,
					(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
						Images.TASSELDO_ARSCOP_FR.getIcon(1f).getImage() :
						Images.TASSELDO_ARSCOP_EN.getIcon(1f).getImage());
			}
		});

		final JButton behaviorWizardButton = GUIFactory.createButton(Images.ASSISTANT_PMT.getIcon(0.2f),
			"assistant_tasseldo_comportement_non_lineaire");

		behaviorWizardButton.addActionListener(e ->
		{
			// The wizard works on the table and the shared data bank; the table is repainted
			// afterwards so values it wrote are redrawn.
			new TasseldoNonLinearBehaviorWizard(table, nonLinearWizardDatabank);
			table.repaint();
		});

		final JButton helpButton2 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton2.setToolTipText(Resource.getLabel("aide_comportement_non_lineaire"));
		helpButton2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Opens a dialog showing a single image that illustrates non-linear soil
				// behaviour.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_comportement_non_lineaire",
						false,
						Images.TASSELDO_NON_LINEAR.getIcon(1f).getImage());
			}
		});

		final JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftButtons.add(behaviorWizardButton);
		leftButtons.add(helpButton);
		leftButtons.add(helpButton2);
		buttonPanel.add(leftButtons, BorderLayout.WEST);

		intermediaryPanel.add(buttonPanel, BorderLayout.SOUTH);
		return intermediaryPanel;
	}

	@Override
	public void clearSelections()
	{
	}

	/**
	 * By-layers stratigraphy offers two arbitrary front views; any other definition type offers
	 * the real top view and the two real front views.
	 */
	@Override
	public Sequence<ViewType> getViewTypes()
	{
		final List2<ViewType> list = new SmartList();

		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
		{
			list.add(ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
			list.add(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW);
		}
		else
		{
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
			list.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
		}
		return list;
	}

	/**
	 * The default is the first view that getViewTypes lists for the same stratigraphy definition
	 * type.
	 */
	@Override
	public ViewType getDefaultViewType()
	{
		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
			return ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW;
		else
			return ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider)
	{
		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
		{
			// Column bounds: horizontal 0 to 23, vertical from the base cotation of the last soil
			// layer up to the terrain reference cotation; with no layers both vertical ends equal
			// the reference cotation.
			final GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(0.0, 23.0,
					(!variant.getTerrain().isEmpty()) ?
						variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) :
						variant.getTerrain().getReferenceCotation(),
					variant.getTerrain().getReferenceCotation());

			// la nappe hors de la colonne de sol étend les bornes
			if (visibilityProvider.isFoxtaObjectVisible(variant.groundwaterProperty().get()) && (
					variant.groundwaterProperty().get().cotationProperty().get()
							> variant.getTerrain().getReferenceCotation() ||
					variant.groundwaterProperty().get().cotationProperty().get()
							< ((!variant.getTerrain().isEmpty()) ?
								variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) :
								variant.getTerrain().getReferenceCotation())))
			{
				// The union only grows the vertical range to the groundwater level. For example,
				// with a reference cotation of 0, a base of -20 and water at 3, the top becomes 3;
				// the horizontal span 2 to 23 lies inside 0 to 23.
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(2.0, 23.0,
						variant.groundwaterProperty().get().cotationProperty().get(),
						variant.groundwaterProperty().get().cotationProperty().get()));
			}

			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X")
					.setVerticalLabel("Z")
					.setGraphicalBounds(graphicalBounds).build();
		}
		else
		{
			if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
			{
				// The top view uses fixed bounds and no axes, whatever the survey positions are.
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.NONE)
						.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
						.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.N_A)
						.setHorizontalLabel("")
						.setVerticalLabel("")
						.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 45.0, -45.2, -7.5)).build();
			}
			else
			{
				// The top of the front views is the highest survey reference cotation, or 1.0 when
				// there are no surveys.
				final double maxZ = variant.surveysProperty().stream().map(Survey::referenceCotationProperty).mapToDouble(
						ReadOnlyDoubleProperty::get).max().orElse(1.0);

				// The bottom is the lowest base cotation among records whose layer is the
				// terrain's last soil layer, compared by identity; it falls back to 0.0 when no
				// record matches.
				final double minZ = variant.recordContainerProperty().get().getAllRecords().stream().filter(record ->
						record.soilLayerProperty().get() == variant.terrainProperty().get().getLastSoilLayer()).map(
								Record::baseCotationProperty).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0.0);

				Function<Survey, DoubleProperty> xMapper = Survey::xProperty;
				Function<Survey, DoubleProperty> yMapper = Survey::yProperty;

				// The X front view plots survey Y coordinates horizontally; every other front view
				// plots their X coordinates.
				if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
				{
					double minCoordinate = variant.surveysProperty().stream().map(yMapper).mapToDouble(
							ReadOnlyDoubleProperty::get).min().orElse(0.0);

					double maxCoordinate = variant.surveysProperty().stream().map(yMapper).mapToDouble(
							ReadOnlyDoubleProperty::get).max().orElse(1.0);

					// The range is padded by a tenth of its span on each side: Y from 10 to 50
					// gives a span of 40 and bounds of 6 to 54. With no surveys the defaults 0 and
					// 1 give -0.1 to 1.1, and a single survey gives a span of zero.
					final double amplitude = maxCoordinate - minCoordinate;
					minCoordinate = minCoordinate - amplitude / 10.0;
					maxCoordinate = maxCoordinate + amplitude / 10.0;
					final double horizontalWidth = maxCoordinate - minCoordinate;

					return CoordinateSystemInfoBuilder.instance()
							.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
							.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
							.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
							.setHorizontalLabel("Y")
							.setVerticalLabel("Z")
							.setGraphicalBounds(new DefaultGraphicalBounds(minCoordinate, maxCoordinate, minZ, maxZ)).build();
				}
				else
				{
					// Mirrors the branch above with survey X coordinates and the same padding by a
					// tenth of the span.
					double minCoordinate = variant.surveysProperty().stream().map(xMapper).mapToDouble(
							ReadOnlyDoubleProperty::get).min().orElse(0.0);

					double maxCoordinate = variant.surveysProperty().stream().map(xMapper).mapToDouble(
							ReadOnlyDoubleProperty::get).max().orElse(1.0);

					final double amplitude = maxCoordinate - minCoordinate;
					minCoordinate = minCoordinate - amplitude / 10.0;
					maxCoordinate = maxCoordinate + amplitude / 10.0;
					final double horizontalWidth = maxCoordinate - minCoordinate;

					return CoordinateSystemInfoBuilder.instance()
							.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
							.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
							.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
							.setHorizontalLabel("X")
							.setVerticalLabel("Z")
							.setGraphicalBounds(new DefaultGraphicalBounds(minCoordinate, maxCoordinate, minZ, maxZ)).build();
				}
			}
		}
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Revalidates both table scroll panes, not only the visible one, then repaints the whole
	 * panel; both create methods must have run before this is called.
	 */
	private void updateAffichage()
	{
		tableScrollPane.revalidate();
		tableScrollPaneLinear.revalidate();
		repaint();
	}

	/**
	 * Only the linear-and-non-linear mode needs the coefficients, so only that mode checks them.
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// on vérifie si le comportement est linéaire
		// si c'est le cas, on ignore la vérification de la table car elle n'est pas utilisée
		if (variant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR_AND_NON_LINEAR)
		{
			for (int i = 0; i < variant.terrainProperty().get().getSoilLayerCount(); i++)
			{
				final SoilLayer soilLayer = variant.terrainProperty().get().getSoilLayerAt(i);

				// Each layer must have finite values for all five coefficients; a NaN or infinite
				// value in any layer fails the whole tab.
				if (!Double.isFinite(soilLayer.getCompressibilityCoefficientInRecompression()))
					return false;
				if (!Double.isFinite(soilLayer.getOverconsolidationCoefficient()))
					return false;
				if (!Double.isFinite(soilLayer.getVirginCompressibilityCoefficient()))
					return false;
				if (!Double.isFinite(soilLayer.getCAlpha()))
					return false;
				if (!Double.isFinite(soilLayer.getBeta()))
					return false;
			}
		}

		return true;
	}

	@Override
	public String getErrorTooltip()
	{
		return Resource.getLabel("tip_taspie_onglet_couches");
	}

	@Override
	public void updateDataPanel()
	{
		// Re-enables both export buttons, then refreshes the configuration panel's soil-layer
		// combo so it lists the terrain's current layers.
		tableButtonsLinear.exportButton.setEnabled(true);
		tableButtons.exportButton.setEnabled(true);
		configurationPanel.updateDisplayedSoilLayerComboBox();
		updateAffichage();
	}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot()
	{
		// The print shot captures the current view type, the object visibilities and the
		// configuration panel selections at the time of the call.
		return new TasseldoGraphicsPrintShot(variant, this,
						MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
						MainFrame.getMainFrame().getGraphicalPanel().getViewType(),
						configurationPanel.getDisplayedSoilLayerComboBoxSelectedItem(),
						configurationPanel.isIsovaluesCheckBoxSelected(),
						configurationPanel.getValueSliderAbsoluteLocation()
		);
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		// The configuration panel is told the view type first, so the selections read below belong
		// to that view.
		configurationPanel.updateViewType(viewType);

		final List2<FoxtaObjectVisibility> list = new SmartList();
		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
		{
			// By-layers stratigraphy draws only the terrain and the groundwater, both visible.
			list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
			list.add(new DefaultFoxtaObjectVisibility(variant.groundwaterProperty().get(), true));
		}
		else
		{
			// Method references are passed instead of values, so each get call on these suppliers
			// returns whatever the properties hold at that moment.
			final Supplier<Sequence<Survey>> surveysProvider = variant.surveysProperty()::sequence;
			final Supplier<RecordContainer> recordContainerProvider = variant.recordContainerProperty()::get;

			if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
			{
				// Combo index 0 stands for no particular layer and gives null; index i selects
				// layer i - 1, so index 3 selects the layer at position 2.
				final SoilLayer soilLayer = (configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex() == 0) ?
					null :
					variant.terrainProperty().get().getSoilLayerAt(configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex() - 1);
				list.add(new DefaultFoxtaObjectVisibility(new StandardStratigraphyTopLevelPresenter(soilLayer,
								configurationPanel.isIsovaluesCheckBoxSelected(),
								variant.interpolationMethodProperty().get(),
								surveysProvider,
								recordContainerProvider), true));
			}
			else
			{
				// The front presenter also receives the slider location and a terrain supplier,
				// which the top presenter does not use.
				final Supplier<Terrain> terrainProvider = variant.terrainProperty()::get;
				list.add(new DefaultFoxtaObjectVisibility(new StandardStratigraphyFrontLevelPresenter(viewType,
								configurationPanel.getValueSliderAbsoluteLocation(),
								variant.interpolationMethodProperty().get(),
								terrainProvider,
								surveysProvider,
								recordContainerProvider), true));
			}
		}

		return list;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType)
	{
		// Hover values are given only in the top real view with NON_LINEAR interpolation; every
		// other case returns null.
		if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW && variant.interpolationMethodProperty().
			get() == InterpolationMethod.NON_LINEAR)
		{
			final Sequence<FoxtaObjectVisibility> visibilities = MainFrame.getMainFrame().getGraphicalPanel()
					.getFoxtaObjectVisibilities();

			// Takes the first visible object that is a StratigraphyTopLevelPresenter; without one
			// there is nothing to query, so null is returned.
			StratigraphyTopLevelPresenter stratigraphyLevelPresenter = null;
			for (final FoxtaObjectVisibility visibility : visibilities)
			{
				if (visibility.getFoxtaObject() instanceof StratigraphyTopLevelPresenter)
				{
					stratigraphyLevelPresenter = (StratigraphyTopLevelPresenter) visibility.getFoxtaObject();
					break;
				}
			}

			if (stratigraphyLevelPresenter == null)
				return null;

			// The presenter is queried with the real point scaled by 15.0 on both axes: (2, 3)
			// becomes (30, 45).
			final Point2D point = new Point2D.Double(realPoint.getX() * 15.0,
					realPoint.getY() * 15.0);

			if (stratigraphyLevelPresenter.isInBounds(point))
			{
				final Point2D localCoordinates = stratigraphyLevelPresenter.getLocalCoordinates(point);
				final double localValue = stratigraphyLevelPresenter.getLocalValue(point);

				// Shows the local X and Y coordinates and the interpolated value as Z, each
				// formatted with two decimals.
				return new DefaultMouseHoverInfo().addInfo("X="
						+ GUIFactory.DECIMAL_FORMATTER_00.format(localCoordinates.getX())).addInfo("Y="
						+ GUIFactory.DECIMAL_FORMATTER_00.format(localCoordinates.getY())).
						addInfo("Z=" + GUIFactory.DECIMAL_FORMATTER_00.format(localValue));
			}
			else
			{
				return null;
			}

		}
		else
		{
			return null;
		}
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		// Only the top real view gets the survey configuration panel; other views get null.
		if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
			return configurationPanel;
		else
			return null;
	}
}
