/*
 * Lets the user choose whether the TASSELDO stratigraphy is defined by layers or by surveys,
 * writes that choice into the variant and shows the matching sub-panel in the center of a
 * border-layout panel. The same stored mode then drives the graphical side: the offered and
 * default view types, the coordinate bounds, the objects to draw and whether a configuration panel
 * is returned. A change in the combo box runs in a fixed order: the variant is updated, the
 * sub-panel is swapped, the graphical panel redraws everything and the input panel is notified.
 * Both sub-panels and the configuration panel get this panel so they can call back into it.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.DefaultMouseHoverInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * The data entry panel for the TASSELDO module soil data.
 */
public class TasseldoSoilDataPanel extends AbstractDataPanel<TasseldoVariant> {

	/**
	 * The stratigraphy definition mode choice combobox.
	 */
	private final GUIFactory.PJComboBox<StratigraphyDefinitionType> stratigraphyDefinitionTypeComboBox;

	/**
	 * The layer definition mode soil data panel.
	 */
	private final TasseldoLayerDefinitionModePanel layerDefinitionModePanel;

	/**
	 * The survey definition mode soil data panel.
	 */
	private final TasseldoSurveyDefinitionModePanel surveyDefinitionModePanel;

	/**
	 * The global panel.
	 */
	private final JPanel globalPanel;

	/**
	 * The configuration panel.
	 */
	private final TasseldoSurveyDefinitionModeViewConfigurationPanel configurationPanel;

	/**
	 * Constructor.
	 *
	 * @param tasseldoVariant Tasseldo variant
	 */
	public TasseldoSoilDataPanel(final TasseldoVariant tasseldoVariant) {
		super(Resource.getLabel("panel_data_couches"), tasseldoVariant);

		final SmartConstraints gbc = new SmartConstraints(0, 0);
		gbc.insets = new Insets(2, 5, 2, 5);

		this.globalPanel = new JPanel(new BorderLayout());
		// The minimum size lets the surrounding layout shrink this panel to 100 by 100 pixels
		// without hiding it completely.
		this.globalPanel.setMinimumSize(new Dimension(100, 100));

		final JPanel definitionModePanel = new JPanel(new GridLayout(1, 1));
		final JPanel definitionModeChoicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		this.stratigraphyDefinitionTypeComboBox = GUIFactory.createComboBox(StratigraphyDefinitionType.values());
		// The stored mode is selected before the listener below is attached, so this first
		// selection does not write back to the variant or trigger a redraw.
		this.stratigraphyDefinitionTypeComboBox.setSelectedItem2(this.variant.stratigraphyDefinitionTypeProperty().get());
		this.stratigraphyDefinitionTypeComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				// The variant is updated first because the view-type, bounds and visibility
				// methods read the mode from the variant, not from the combo box, and the redraw
				// on the next lines must already see the new mode.
				TasseldoSoilDataPanel.this.variant.stratigraphyDefinitionTypeProperty().set(TasseldoSoilDataPanel.this.stratigraphyDefinitionTypeComboBox.getSelectedItem2());
				TasseldoSoilDataPanel.this.updateMainPanel();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				TasseldoSoilDataPanel.this.notifyInputPanel();
			}
		});

		final JLabel label = new JLabel(Resource.getLabel("mode_definition_stratigraphie"));
		label.setPreferredSize(new Dimension(200, 40));
		definitionModeChoicePanel.add(label);
		definitionModeChoicePanel.add(this.stratigraphyDefinitionTypeComboBox);

		definitionModePanel.add(definitionModeChoicePanel);
		this.globalPanel.add(definitionModePanel, BorderLayout.NORTH);

		// The sub-panels and the configuration panel have to exist before updateMainPanel runs at
		// the end of the constructor, because it adds one of them and may refresh the
		// configuration panel's soil layer combo box.
		this.layerDefinitionModePanel = new TasseldoLayerDefinitionModePanel(tasseldoVariant, this);
		this.surveyDefinitionModePanel = new TasseldoSurveyDefinitionModePanel(tasseldoVariant, this);
		this.configurationPanel = new TasseldoSurveyDefinitionModeViewConfigurationPanel(this);

		/* Set up the main panel. */
		this.add(this.globalPanel, BorderLayout.CENTER);

		// Places the sub-panel that matches the mode restored from the variant.
		this.updateMainPanel();
	}

	/**
	 * Updates the main panel.
	 */
	void updateMainPanel() {
		// Both sub-panels are removed first so that only one of them is ever a child of
		// globalPanel; removing the one that is not present has no effect.
		this.globalPanel.remove(this.layerDefinitionModePanel);
		this.globalPanel.remove(this.surveyDefinitionModePanel);

		// The mode is read from the combo box here, and every value other than BY_LAYERS leads to
		// the survey panel. The configuration panel's displayed-soil-layer list is refreshed each
		// time the survey panel is shown, so it matches the current layers.
		if (this.stratigraphyDefinitionTypeComboBox.getSelectedItem2() == StratigraphyDefinitionType.BY_LAYERS) {
			this.globalPanel.add(this.layerDefinitionModePanel, BorderLayout.CENTER);
		} else {
			this.globalPanel.add(this.surveyDefinitionModePanel, BorderLayout.CENTER);
			this.configurationPanel.updateDisplayedSoilLayerComboBox();
		}
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// Layer mode offers two arbitrary front views, and survey mode offers the top view plus
		// two real front views; getDefaultViewType returns the first entry of each list.
		final List2<ViewType> list = new SmartList<>();

		if (this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
			list.add(ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
			list.add(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW);
		} else {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
			list.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
		}

		return list;
	}

	@Override
	public ViewType getDefaultViewType() {
		if (this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
			return ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW;
		} else {
			return ViewType.GLOBAL_TOP_REAL_VIEW;
		}
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		if (this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
			// Horizontal range is 0 to 23, and the vertical range runs from the cotation of the
			// deepest layer up to the reference cotation. For example, with reference cotation 0
			// and a last layer at -12, the bounds are x 0..23 and z -12..0. With an empty terrain
			// both vertical ends are the reference cotation.
			final GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(0, 23.0d, this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getReferenceCotation() : this.variant.getTerrain().getCotationAt(this.variant.getTerrain()
					.getSoilLayerCount() - 1),
					this.variant.getTerrain().getReferenceCotation());

			// Groundwater only widens the bounds when it is visible and lies outside the soil
			// column. It is then merged in as a flat band from x 2 to 23. For example, water at 3
			// above a reference cotation of 0 raises the top of the bounds to 3.
			if (visibilityProvider.isFoxtaObjectVisible(this.variant.groundwaterProperty().get())) {
				// With an empty terrain the bottom of the column is taken as the reference
				// cotation.
				if (this.variant.groundwaterProperty().get().cotationProperty().get() > this.variant.getTerrain().getReferenceCotation() || this.variant.groundwaterProperty().get().cotationProperty().get() < (this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getReferenceCotation() : this.variant.getTerrain()
						.getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1))) {
					graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(2d, 23.0d, this.variant.groundwaterProperty().get().cotationProperty().get(), this.variant.groundwaterProperty().get().cotationProperty().get()));
				}
			}

			return CoordinateSystemInfoBuilder.instance().//
					setCoordinateSystemType(CoordinateSystemType.VERTICAL).//
					setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A).//
					setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).//
					setHorizontalLabel("X").//
					setVerticalLabel("Z").//
					setGraphicalBounds(graphicalBounds).//
					build();
		} else {
			// The top view uses fixed bounds and has no drawn axes.
			if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
				return CoordinateSystemInfoBuilder.instance().//
						setCoordinateSystemType(CoordinateSystemType.NONE).//
						setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A).//
						setVerticalCoordinateSystemType(VerticalCoordinateSystemType.N_A).//
						setHorizontalLabel("").//
						setVerticalLabel("").//
						setGraphicalBounds(new DefaultGraphicalBounds(0, 45d, -45.2d, -7.5d)).//
						build();
			} else {
				// maxZ is the highest survey reference cotation, or 1 when there are no surveys.
				// minZ is the lowest base cotation among records whose soil layer is the same
				// object as the terrain's last soil layer, or 0 when no record matches.
				final double maxZ = this.variant.surveysProperty().stream().map(Survey::referenceCotationProperty).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1d);
				final double minZ = this.variant.recordContainerProperty().get().getAllRecords().stream()
						.filter(r -> r.soilLayerProperty().get() == this.variant.terrainProperty().get().getLastSoilLayer()).map(Record::baseCotationProperty).mapToDouble(ReadOnlyDoubleProperty::get).min()
						.orElse(0d);

				final Function<Survey, DoubleProperty> xMapper = Survey::xProperty;
				final Function<Survey, DoubleProperty> yMapper = Survey::yProperty;

				// The X front view puts survey Y values on the horizontal axis, padded by a tenth
				// of their spread on each side. For example, Y from 10 to 30 gives a spread of 20
				// and bounds 8..32. With no surveys the range 0..1 becomes -0.1..1.1. With surveys
				// that all share one Y the padding is zero, so the horizontal bounds have no
				// width.
				if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
					double minCoordinate = this.variant.surveysProperty().stream().map(yMapper).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0d);
					double maxCoordinate = this.variant.surveysProperty().stream().map(yMapper).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1d);

					double amplitude = maxCoordinate - minCoordinate;

					minCoordinate -= amplitude / 10d;
					maxCoordinate += amplitude / 10d;

					amplitude = maxCoordinate - minCoordinate;

					return CoordinateSystemInfoBuilder.instance().//
							setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).//
							setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).//
							setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).//
							setHorizontalLabel("Y").//
							setVerticalLabel("Z").//
							setGraphicalBounds(new DefaultGraphicalBounds(minCoordinate, maxCoordinate, minZ, maxZ)).//
							build();
				} else {
					// Any other view, including the Y front view, uses survey X values with the
					// same ten-percent padding.
					double minCoordinate = this.variant.surveysProperty().stream().map(xMapper).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0d);
					double maxCoordinate = this.variant.surveysProperty().stream().map(xMapper).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1d);

					double amplitude = maxCoordinate - minCoordinate;

					minCoordinate -= amplitude / 10d;
					maxCoordinate += amplitude / 10d;

					amplitude = maxCoordinate - minCoordinate;

					return CoordinateSystemInfoBuilder.instance().//
							setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).//
							setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).//
							setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).//
							setHorizontalLabel("X").//
							setVerticalLabel("Z").//
							setGraphicalBounds(new DefaultGraphicalBounds(minCoordinate, maxCoordinate, minZ, maxZ)).//
							build();
				}
			}
		}
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		// Every view type gets the same default local transform.
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public boolean isCorrectlyFilled() {
		// The checks run in this order: the terrain must have layers, and its first layer's
		// cotation must be strictly below the reference cotation (a reference of 0 with a first
		// cotation of 0 fails). After that, only the sub-panel for the current mode is checked.
		if (this.variant.getTerrain().isEmpty()) {
			return false;
		}

		if (this.variant.getTerrain().getCotationAt(0) >= this.variant.getTerrain().getReferenceCotation()) {
			return false;
		}

		if ((this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) && !this.layerDefinitionModePanel.isCorrectlyFilled()) {
			return false;
		}

		if ((this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS) && !this.surveyDefinitionModePanel.isCorrectlyFilled()) {
			return false;
		}

		return true;
	}

	@Override
	public String getErrorTooltip() {
		// The same tooltip is returned whichever check failed.
		return Resource.getLabel("tip_tasseldo_onglet_couches");
	}

	@Override
	public void updateDataPanel() {
		this.layerDefinitionModePanel.updateDataPanel();
		this.layerDefinitionModePanel.updateDisplay();
		this.repaint();
	}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		// The print shot captures the graphical panel's current visibilities and view type
		// together with the configuration panel's layer choice, isovalue flag and slider location
		// at the moment of the call.
		return new TasseldoGraphicsPrintShot(this.variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType(),
				this.configurationPanel.getDisplayedSoilLayerComboBoxSelectedItem(), this.configurationPanel.isIsovaluesCheckBoxSelected(), this.configurationPanel.getValueSliderAbsoluteLocation());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// When the view being asked for is the one currently shown, the configuration panel is
		// switched to it first, so that the slider location read below belongs to that view.
		if (viewType == MainFrame.getMainFrame().getGraphicalPanel().getViewType()) {
			this.configurationPanel.updateViewType(viewType);
		}

		final List2<FoxtaObjectVisibility> list = new SmartList<>();

		if (this.variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.groundwaterProperty().get(), true));
		} else {
			// These suppliers are bound to the variant's property objects and are evaluated only
			// when a presenter calls them, so the presenters read the surveys and records current
			// at drawing time.
			final Supplier<Sequence<Survey>> surveysProvider = this.variant.surveysProperty()::sequence;
			final Supplier<RecordContainer> recordContainerProvider = this.variant.recordContainerProperty()::get;

			if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
				// Index 0 of the displayed-layer combo box means no particular layer (null); index
				// i selects soil layer i-1, so index 2 gives layer 1.
				final SoilLayer soilLayer = (this.configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex() == 0) ? null : this.variant.terrainProperty().get().getSoilLayerAt(this.configurationPanel
						.getDisplayedSoilLayerComboBoxSelectedIndex() - 1);

				// The top presenter takes its interpolation method from the survey panel's current
				// selection, while the front presenter below reads it from the variant.
				list.add(new DefaultFoxtaObjectVisibility(
						new StandardStratigraphyTopLevelPresenter(soilLayer, this.configurationPanel.isIsovaluesCheckBoxSelected(), this.surveyDefinitionModePanel.getSelectedInterpolationMethod(),
								surveysProvider,
								recordContainerProvider),
						true));
			} else {
				final Supplier<Terrain> terrainProvider = this.variant.terrainProperty()::get;

				list.add(new DefaultFoxtaObjectVisibility(
						new StandardStratigraphyFrontLevelPresenter(viewType, this.configurationPanel.getValueSliderAbsoluteLocation(), this.variant.interpolationMethodProperty().get(), terrainProvider,
								surveysProvider, recordContainerProvider),
						true));
			}
		}

		return list;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
		// Hover values are produced only for the top view with non-linear interpolation. The
		// presenter is the first StratigraphyTopLevelPresenter found among the graphical panel's
		// current visibilities, and null is returned when there is none.
		if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW && this.variant.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR) {
			final Sequence<FoxtaObjectVisibility> visibilities = MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities();

			StratigraphyTopLevelPresenter stratigraphyLevelPresenter = null;
			for (final FoxtaObjectVisibility v : visibilities) {
				if (v.getFoxtaObject() instanceof StratigraphyTopLevelPresenter) {
					stratigraphyLevelPresenter = (StratigraphyTopLevelPresenter) v.getFoxtaObject();
					break;
				}
			}

			if (stratigraphyLevelPresenter == null) {
				return null;
			} else {
				// The real point is multiplied by 15 before the bounds test and the lookups; for
				// example, (2, -3) becomes (30, -45).
				final Point2D point = new Point2D.Double(realPoint.getX() * 15, realPoint.getY() * 15);

				if (stratigraphyLevelPresenter.isInBounds(point)) {
					final Point2D localCoordinates = stratigraphyLevelPresenter.getLocalCoordinates(point);
					final double localValue = stratigraphyLevelPresenter.getLocalValue(point);

					// X and Y are the presenter's local coordinates and Z is its local value at
					// that point, each formatted with GUIFactory.DECIMAL_FORMATTER_00.
					return new DefaultMouseHoverInfo().addInfo("X=" + GUIFactory.DECIMAL_FORMATTER_00.format(localCoordinates.getX())).addInfo("Y=" + GUIFactory.DECIMAL_FORMATTER_00.format(localCoordinates.getY()))
							.addInfo("Z=" + GUIFactory.DECIMAL_FORMATTER_00.format(localValue));
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		// Only the top view gets a configuration panel, in either mode; every other view gets
		// null.
		if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			return this.configurationPanel;
		} else {
			return null;
		}
	}
}
