/*
 * Shows one of two control strips, depending on the current view type. The top-view strip has a
 * soil layer chooser and an isovalue toggle, and each change calls notifyInputPanel on the parent
 * data panel. The front-view strip has a slider that places a cross-section. Moving the slider
 * relocates one StratigraphyFrontLevelPresenter from the graphical panel's visibilities, repaints,
 * and updates a coordinate label. updateViewType sets lastViewType and the slider listener reads
 * it to decide between X and Y. The slider's 0–10000 range maps to a fraction of the surveys'
 * coordinate span, widened by 10% on each side.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StratigraphyFrontLevelPresenter;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * Panel used to configure the GUI where the user can define Tasseldo Surveys
 * for a given project.
 * It provides the configuration for the top view and the front view.
 */
public class TasseldoSurveyDefinitionModeViewConfigurationPanel extends JPanel {
	/**
	 * Source of the variant (terrain layers, surveys, interpolation method) and the target of
	 * change notifications.
	 */
	private final DataPanel<TasseldoVariant> parentDataPanel;

	// Top view part
	private final JPanel topViewPanel;
	private final GUIFactory.PJComboBox<String> displayedSoilLayerComboBox;
	private final JCheckBox isovaluesCheckBox;

	// Front view part
	private final JPanel frontViewPanel;
	private final JLabel valueTitleLabel;
	private final JSlider valueSlider;
	private final JLabel currentValueLabel;

	/**
	 * Read by the slider listener to pick X or Y coordinates. It starts as the top view, which
	 * matches the strip added in the constructor.
	 */
	private ViewType lastViewType;

	public TasseldoSurveyDefinitionModeViewConfigurationPanel(
			DataPanel<TasseldoVariant> parentDataPanel) {
		this.parentDataPanel = parentDataPanel;
		setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("configuration_vue")));

		setPreferredSize(new Dimension(2000, 60));

		// Top view part
		topViewPanel = new JPanel();
		// Only the top strip is attached here. The front strip is attached only by updateViewType.
		add(topViewPanel);

		// Current level Label & ComboBox
		final JLabel displayedSoilLayerLabel = new JLabel(
				Resource.getLabel("representation_graphique_pour"));
		topViewPanel.add(displayedSoilLayerLabel);
		// Index 0 is natural ground and layer i sits at index i + 1, so the array has one more
		// slot than the layer count. For example, 3 layers give 4 entries, ending with "couche
		// [3]".
		final String[] choices = new String[parentDataPanel.getVariant()
				.terrainProperty().get().getSoilLayerCount() + 1];
		choices[0] = Resource.getLabel("terrain_naturel");
		for (int i = 0; i < parentDataPanel.getVariant().terrainProperty().get()
				.getSoilLayerCount(); ++i) {
			choices[i + 1] = Resource.getLabel("couche") + " [" + (i + 1) + "]";
		}
		this.displayedSoilLayerComboBox = GUIFactory.createComboBox(choices);
		this.displayedSoilLayerComboBox.setSelectedIndex(0);
		this.displayedSoilLayerComboBox
				.addItemListener(e -> parentDataPanel.notifyInputPanel());

		topViewPanel.add(this.displayedSoilLayerComboBox);
		topViewPanel.add(Box.createHorizontalStrut(30));

		// Isovalue CheckBox
		this.isovaluesCheckBox = new JCheckBox(
				Resource.getLabel("affichage_isovaleurs"));
		// Shown only for non-linear interpolation. updateIsovalueCheckBoxVisibleState applies the
		// same test again later.
		this.isovaluesCheckBox
				.setVisible(parentDataPanel.getVariant()
						.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR);
		this.isovaluesCheckBox
				.addActionListener(e -> parentDataPanel.notifyInputPanel());
		topViewPanel.add(this.isovaluesCheckBox);

		// Front view part
		frontViewPanel = new JPanel(new BorderLayout());

		// The value starts at 5000 of 0–10000, which is fraction 0.5. With an extent of 1, the
		// highest reachable value is 9999.
		this.valueSlider = new JSlider(
				new DefaultBoundedRangeModel(5000, 1, 0, 10000));
		this.valueSlider.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		this.valueSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Move the front level
				final StratigraphyFrontLevelPresenter stratigraphyFrontLevelPresenter =
						MainFrame.getMainFrame().getGraphicalPanel()
								.getFoxtaObjectVisibilities().stream()
								.map(FoxtaObjectVisibility::getFoxtaObject)
								.filter(o -> o instanceof StratigraphyFrontLevelPresenter)
								.map(o -> (StratigraphyFrontLevelPresenter) o)
								.findAny().orElse(null);
				// If no presenter is visible, only the repaint and the label update take effect.
				if(stratigraphyFrontLevelPresenter != null) {
					stratigraphyFrontLevelPresenter.setAbsoluteLocation(getValueSliderAbsoluteLocation());
				}
				
				MainFrame.getMainFrame().getGraphicalPanel().repaint();

				// Update the location indication
				final Function<Survey, DoubleProperty> xMapper =
						Survey::xProperty;
				final Function<Survey, DoubleProperty> yMapper =
						Survey::yProperty;
				// Minimum of survey X in the X front view, otherwise survey Y. With no surveys,
				// the range defaults to 0..1.
				double minPerpendicularCoordinate = parentDataPanel
						.getVariant().surveysProperty().stream()
						.map(lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW
								? xMapper
								: yMapper)
						.mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
				double maxPerpendicularCoordinate = parentDataPanel
						.getVariant().surveysProperty().stream()
						.map(lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW
								? xMapper
								: yMapper)
						.mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);
				double perpendicularAmplitude =
						maxPerpendicularCoordinate
								- minPerpendicularCoordinate;
				// Pads the range by 10% of its amplitude on each side. For example, surveys at X
				// 10..30 give amplitude 20, padded range 8..32 and amplitude 24. If all surveys
				// share one coordinate, the amplitude stays 0.
				minPerpendicularCoordinate -= perpendicularAmplitude / 10;
				maxPerpendicularCoordinate += perpendicularAmplitude / 10;
				perpendicularAmplitude =
						maxPerpendicularCoordinate
								- minPerpendicularCoordinate;

				// Coordinate is min + fraction × amplitude. With the 8..32 range and the slider at
				// 0.5, the label reads X=20.
				currentValueLabel
						.setText((lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW
								? "X"
								: "Y")
								+ "="
								+ GUIFactory.DECIMAL_FORMATTER_00.format(
										minPerpendicularCoordinate
												+ getValueSliderAbsoluteLocation()
														* perpendicularAmplitude)
								+ " m");
			}
		});
		this.frontViewPanel.add(this.valueSlider, BorderLayout.CENTER);

		this.valueTitleLabel = new JLabel(
				Resource.getLabel("coordonnee_x_coupe"));
		this.valueTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.valueTitleLabel.setPreferredSize(new Dimension(230, 24));
		this.frontViewPanel.add(this.valueTitleLabel, BorderLayout.WEST);

		this.currentValueLabel = new JLabel("");
		this.currentValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.currentValueLabel.setPreferredSize(new Dimension(100, 24));
		this.frontViewPanel.add(this.currentValueLabel, BorderLayout.EAST);

		lastViewType = ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	/**
	 * Clamped to the layer count, so a selection past the last layer maps to the last layer.
	 */
	public int getDisplayedSoilLayerComboBoxSelectedIndex() {
		return Math.min(this.displayedSoilLayerComboBox.getSelectedIndex(),
				parentDataPanel.getVariant().terrainProperty().get()
						.getSoilLayerCount());
	}

	/**
	 * Index 0 means natural ground and returns null. Other indices are shifted down by one to
	 * reach the layer position.
	 */
	public SoilLayer getDisplayedSoilLayerComboBoxSelectedItem() {
		final int selectedIndex = getDisplayedSoilLayerComboBoxSelectedIndex();
		if(selectedIndex == 0) {
			return null;
		} else {
			return parentDataPanel.getVariant().terrainProperty().get()
					.getSoilLayerAt(selectedIndex - 1);
		}
	}

	/**
	 * Rebuilds the choices in the same way as the constructor, then restores the previous
	 * selection.
	 */
	public void updateDisplayedSoilLayerComboBox() {
		final int selectedIndex = this.displayedSoilLayerComboBox
				.getSelectedIndex();

		final String[] choices = new String[parentDataPanel.getVariant()
				.terrainProperty().get().getSoilLayerCount() + 1];
		choices[0] = Resource.getLabel("terrain_naturel");
		for (int i = 0; i < parentDataPanel.getVariant().terrainProperty().get()
				.getSoilLayerCount(); ++i) {
			choices[i + 1] = Resource.getLabel("couche") + " [" + (i + 1) + "]";
		}

		this.displayedSoilLayerComboBox.setNewValues(choices);

		// If the old selection no longer exists, the last entry is selected. For example, index 4
		// with 2 layers left selects index 2.
		if(selectedIndex > parentDataPanel.getVariant().terrainProperty().get()
				.getSoilLayerCount()) {
			this.displayedSoilLayerComboBox.setSelectedIndex(parentDataPanel
					.getVariant().terrainProperty().get().getSoilLayerCount());
		} else {
			this.displayedSoilLayerComboBox.setSelectedIndex(selectedIndex);
		}
	}

	public boolean isIsovaluesCheckBoxSelected() {
		return this.isovaluesCheckBox.isSelected();
	}

	/**
	 * Converts the slider value to a fraction, so 2500 gives 0.25.
	 */
	public double getValueSliderAbsoluteLocation() {
		return this.valueSlider.getValue() / 10000.0;
	}

	public void updateIsovalueCheckBoxVisibleState() {
		this.isovaluesCheckBox
				.setVisible(parentDataPanel.getVariant()
						.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR);
	}

	/**
	 * Clears the panel and re-adds only the strip that matches the view, each with its own layout.
	 */
	public void updateViewType(ViewType viewType) {
		lastViewType = viewType;

		removeAll();

		if(viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			setLayout(new FlowLayout());
			add(this.topViewPanel);
			// Re-reads the interpolation method each time the top view is shown.
			updateIsovalueCheckBoxVisibleState();
		} else {
			setLayout(new BorderLayout());
			add(this.frontViewPanel, BorderLayout.CENTER);

			final Function<Survey, DoubleProperty> xMapper =
					Survey::xProperty;
			final Function<Survey, DoubleProperty> yMapper =
					Survey::yProperty;
			// Same padded range as in the slider listener, but computed from the new view type.
			// This way the labels are correct before the slider moves.
			double minPerpendicularCoordinate = parentDataPanel.getVariant()
					.surveysProperty().stream()
					.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper
							: yMapper)
					.mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
			double maxPerpendicularCoordinate = parentDataPanel.getVariant()
					.surveysProperty().stream()
					.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? xMapper
							: yMapper)
					.mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);

			double perpendicularAmplitude =
					maxPerpendicularCoordinate - minPerpendicularCoordinate;
			minPerpendicularCoordinate -= perpendicularAmplitude / 10;
			maxPerpendicularCoordinate += perpendicularAmplitude / 10;
			perpendicularAmplitude =
					maxPerpendicularCoordinate - minPerpendicularCoordinate;

			// The title shows the padded bounds, for example "[8,00 ; 32,00]" with the default
			// decimal format.
			this.valueTitleLabel
					.setText(Resource.getLabel(
							viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW
									? "coordonnee_x_coupe"
									: "coordonnee_y_coupe")
							+ " ["
							+ GUIFactory.DECIMAL_FORMATTER_00
									.format(minPerpendicularCoordinate)
							+ " ; "
							+ GUIFactory.DECIMAL_FORMATTER_00
									.format(maxPerpendicularCoordinate)
							+ "] :");

			this.currentValueLabel
					.setText((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW
							? "X"
							: "Y")
							+ "="
							+ GUIFactory.DECIMAL_FORMATTER_00.format(
									minPerpendicularCoordinate
											+ getValueSliderAbsoluteLocation()
													* perpendicularAmplitude)
							+ " m");
		}
		// Needed so Swing lays out the swapped children and the new layout manager.
		revalidate();
	}

}
