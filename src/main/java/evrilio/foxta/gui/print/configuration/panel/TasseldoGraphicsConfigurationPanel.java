/*
 * Builds the Swing controls that tune how a Tasseldo graphics print shot is drawn: which soil
 * layer a top view shows, whether isovalues are drawn, and where a cut lies across the surveys in
 * the other views. Each control writes its value straight into the shared print shot and then
 * repaints the enclosing window so the preview follows. Controls are enabled only for the two soil
 * data panel classes: the layer and isovalue controls for the global top view, the cut controls
 * for any other view. notifyViewTypeChanged re-applies these rules and recomputes the cut range,
 * and updateViewTypePanel forces it after the base class update.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.Function;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * A configuration panel allowing to customize the appearance of the
 * {@link TasseldoGraphicsPrintShot} instances.
 *
 */
public class TasseldoGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasseldoGraphicsPrintShot,TasseldoVariant> {
	private final JLabel displayedSoilLayerLabel = new JLabel(Resource.getLabel("representation_graphique_pour")); // Représentation graphique pour
	/**
	 * Entry 0 stands for the natural ground and entry n for soil layer n-1 of the variant's
	 * terrain; the preselection and the item listener both rely on this offset of one.
	 */
	private final GUIFactory.PJComboBox<String> displayedSoilLayerComboBox;
	private final JLabel isovaluesLabel;
	private final JCheckBox isovaluesCheckBox;
	private final JLabel absoluteLocationTitleLabel;
	/**
	 * Holds the cut location as an integer from 0 to 10000, the print shot's fractional location
	 * scaled by 10000.
	 */
	private final JSlider absoluteLocationSlider;
	private final JLabel absoluteLocationValueLabel;


	/**
	 * Creates a configuration panel allowing to customize the appearance of the
	 * specified {@link TasseldoGraphicsPrintShot} instance.
	 *
	 * @param printShot a print shot containing information about the configuration
	 * process and the graphical element to be configured.
	 */
	public TasseldoGraphicsConfigurationPanel(final TasseldoGraphicsPrintShot printShot) {
		super(printShot);
		// True only when the print shot's data panel class is exactly one of the two soil panel
		// classes (getClass().equals does not match subclasses) and the view is the global top
		// view; the same test is repeated for each top-view control below.
		this.displayedSoilLayerLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW));
		// One more entry than there are soil layers, reserving slot 0 for the natural ground; with
		// 3 layers the choices are natural ground, then layers [1], [2] and [3].
		final String[] choices = new String[printShot.getVariant().terrainProperty().get().getSoilLayerCount()+1];
		choices[0] = Resource.getLabel("terrain_naturel"); // Terrain naturel
		for (int i=0; i<printShot.getVariant().terrainProperty().get().getSoilLayerCount(); i++) {
			// Shown numbers start at 1 while layer indexes start at 0, so entry i+1 is labelled
			// [i+1] and stands for layer i.
			choices[i+1] = Resource.getLabel("couche")+" ["+(i+1)+"]"; // Couche
		}
		this.displayedSoilLayerComboBox = GUIFactory.createComboBox(choices);
		// Preselects the entry matching the print shot's current layer: a layer at terrain index 1
		// selects entry 2, while a null layer or an index outside 0..count-1 falls back to entry
		// 0.
		final SoilLayer displayedSoilLayer = printShot.getDisplayedSoilLayer();
		if (displayedSoilLayer != null) { 
			final Terrain terrain = this.printShot.getVariant().terrainProperty().get();
			final int soilLayerIndex = terrain.getIndexOf(displayedSoilLayer); 
			if (soilLayerIndex > -1 && soilLayerIndex < terrain.getSoilLayerCount()) {
				this.displayedSoilLayerComboBox.setSelectedIndex(soilLayerIndex+1);
			}
			else { 
				this.displayedSoilLayerComboBox.setSelectedIndex(0);
			}
		}
		else { 
			this.displayedSoilLayerComboBox.setSelectedIndex(0);
		}
		// The listener is attached after preselection, so the setSelectedIndex calls above do not
		// push a layer back into the print shot.
		this.displayedSoilLayerComboBox.addItemListener(event -> {
			// A change of selection also fires a DESELECTED event for the old entry; only the
			// SELECTED one is handled, so the print shot is updated once per change.
			if (event.getStateChange() != ItemEvent.SELECTED) return;
			final Terrain terrain = this.printShot.getVariant().terrainProperty().get();
			final int selectedIndex = this.displayedSoilLayerComboBox.getSelectedIndex(); 
			// Reverses the offset: entry 2 maps to terrain layer 1, while entry 0, or any index
			// past the layer count, sets the displayed layer to null.
			if (selectedIndex > 0 && selectedIndex <= terrain.getSoilLayerCount()) { // Une couche du terrain ?
				this.printShot.setDisplayedSoilLayer(terrain.getSoilLayerAt(selectedIndex-1));
			}
			else { 
				this.printShot.setDisplayedSoilLayer(null);
			}
			// Repaints the whole window rather than this panel so the preview drawn elsewhere in
			// it picks up the new layer.
			SwingUtilities.getWindowAncestor(this).repaint();
		});
		this.displayedSoilLayerComboBox.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW));
		// When another data panel is picked, the enabling rules are re-evaluated against the class
		// selected in the combo box instead of the print shot's current data panel, with the same
		// view split as elsewhere.
		this.panelDataComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent event) {
				if (event.getStateChange() != ItemEvent.SELECTED) return;
				TasseldoGraphicsConfigurationPanel.this.displayedSoilLayerLabel.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)));
				TasseldoGraphicsConfigurationPanel.this.displayedSoilLayerComboBox.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)));
				TasseldoGraphicsConfigurationPanel.this.isovaluesLabel.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)));
				TasseldoGraphicsConfigurationPanel.this.isovaluesCheckBox.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)));
				// The three cut-location controls use the opposite view test: enabled for any view
				// but the global top one.
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationTitleLabel.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW)));
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationSlider.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW)));
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationValueLabel.setEnabled(((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilDataPanel.class) || (TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2().equals(TasseldoSoilBehaviorDataPanel.class))) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW)));
			}
		});
		// The order of the add calls fixes the order of the rows: layer, then isovalues, then cut
		// location.
		add(this.constructStandardPanel(this.displayedSoilLayerLabel, this.displayedSoilLayerComboBox));
		this.isovaluesLabel = new JLabel(Resource.getLabel("affichage_isovaleurs")); // Affichage des isovaleurs
		this.isovaluesLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW));
		this.isovaluesCheckBox = new JCheckBox();
		// Starts from the print shot's current isovalue flag; each click copies the new state back
		// and repaints.
		this.isovaluesCheckBox.setSelected(printShot.isIsovalues());
		this.isovaluesCheckBox.addActionListener(event -> {
			this.printShot.setIsovalues(this.isovaluesCheckBox.isSelected());
			SwingUtilities.getWindowAncestor(this).repaint();
		});
		this.isovaluesCheckBox.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW));
		add(this.constructStandardPanel(this.isovaluesLabel, this.isovaluesCheckBox));
		// Picks the survey coordinate across the cut: x for the X front view, y for every other
		// view.
		final Function<Survey,DoubleProperty> xMapper = Survey::xProperty;
		final Function<Survey,DoubleProperty> yMapper = Survey::yProperty;
		// An empty survey list gives bounds 0 and 1, since min and max fall back separately.
		double minPerpendicularCoordinate = printShot.getVariant().surveysProperty().stream().map((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0.0); // La borne minimale sur l'axe des abscisses ou des ordonnées
		double maxPerpendicularCoordinate = printShot.getVariant().surveysProperty().stream().map((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1.0); // La borne maximale sur l'axe des abscisses ou des ordonnées
		// Widens the survey range by a tenth of its span on each side: surveys from 10 to 30 (span
		// 20) give bounds 8 and 32 and a span of 24. With one survey, or all at the same
		// coordinate, the span is 0 and every slider position maps to that single point.
		double perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
		minPerpendicularCoordinate = minPerpendicularCoordinate-(perpendicularAmplitude/10);
		maxPerpendicularCoordinate = maxPerpendicularCoordinate+(perpendicularAmplitude/10);
		perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
		// The title shows the widened bounds, for example [8 ; 32] for surveys from 10 to 30, each
		// formatted with DECIMAL_FORMATTER_00.
		this.absoluteLocationTitleLabel = new JLabel(Resource.getLabel((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? "coordonnee_x_coupe" : "coordonnee_y_coupe")+" ["+GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate)+" ; "+GUIFactory.DECIMAL_FORMATTER_00.format(maxPerpendicularCoordinate)+"]"); // Coordonnée X ou Y pour la coupe [min ; max]
		this.absoluteLocationTitleLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW));
		// A fraction of 0.25 becomes slider value 2500; the cast truncates, so precision finer
		// than 1/10000 is lost. The model has extent 1, minimum 0 and maximum 10000.
		this.absoluteLocationSlider = new JSlider(new DefaultBoundedRangeModel((int)(10000.0*printShot.getAbsoluteLocation()), 1, 0, 10000));
		this.absoluteLocationSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				// Converts back to a fraction (2500 gives 0.25) and stores it first, so the
				// coordinate label computed below reflects the new location.
				TasseldoGraphicsConfigurationPanel.this.printShot.setAbsoluteLocation(TasseldoGraphicsConfigurationPanel.this.absoluteLocationSlider.getValue()/10000.0);
				final Function<Survey,DoubleProperty> xMapper = Survey::xProperty;
				final Function<Survey,DoubleProperty> yMapper = Survey::yProperty;
				// The range is recomputed from the surveys on each move, so surveys or view type
				// changed since construction are taken into account.
				double minPerpendicularCoordinate = printShot.getVariant().surveysProperty().stream().map((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0.0); // La borne minimale sur l'axe des abscisses ou des ordonnées
				double maxPerpendicularCoordinate = printShot.getVariant().surveysProperty().stream().map((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1.0); // La borne maximale sur l'axe des abscisses ou des ordonnées
				double perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
				minPerpendicularCoordinate = minPerpendicularCoordinate-(perpendicularAmplitude/10);
				maxPerpendicularCoordinate = maxPerpendicularCoordinate+(perpendicularAmplitude/10);
				perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
				// Maps the fraction onto the widened range: with bounds 8 and 32, fraction 0.25
				// gives 8 + 0.25 × 24 = 14, shown as X= followed by 14 formatted, then m.
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationValueLabel.setText(((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? "X" : "Y")+"="+GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate+printShot.getAbsoluteLocation()*perpendicularAmplitude)+" m"); // X ou Y
				SwingUtilities.getWindowAncestor(TasseldoGraphicsConfigurationPanel.this).repaint();
			}
		});
		this.absoluteLocationSlider.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW));
		// Uses the constructor's widened bounds for the starting text, with the same formula as
		// the slider listener.
		this.absoluteLocationValueLabel = new JLabel(((printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? "X" : "Y")+"="+GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate+printShot.getAbsoluteLocation()*perpendicularAmplitude)+" m"); // X ou Y
		this.absoluteLocationValueLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class)) && (printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW));
		// The slider fills the centre and the live coordinate label sits to its right; the whole
		// row follows the title label.
		final JPanel absoluteLocationPanel = new JPanel(new BorderLayout());
		absoluteLocationPanel.add(this.absoluteLocationSlider, BorderLayout.CENTER);
		absoluteLocationPanel.add(this.absoluteLocationValueLabel, BorderLayout.EAST);
		add(this.constructStandardPanel(this.absoluteLocationTitleLabel, absoluteLocationPanel));
	}

	/**
	 * Re-applies the enabling rules for a new view type, using the print shot's current data panel
	 * class, then refreshes visibilities in the print shot and in this panel. It then recomputes
	 * the widened survey range along x for the X front view, or along y otherwise. Both the range
	 * title and the coordinate label are rewritten, since the cut axis may have switched.
	 */
	@Override 
	protected void notifyViewTypeChanged(final ViewType viewType) {  // Activation ou désactivation de certains paramètres en fonction du type de vue choisi
		this.displayedSoilLayerLabel.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.displayedSoilLayerComboBox.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.isovaluesLabel.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.isovaluesCheckBox.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.absoluteLocationTitleLabel.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType != ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.absoluteLocationSlider.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType != ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.absoluteLocationValueLabel.setEnabled(((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class) || (this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))) && (viewType != ViewType.GLOBAL_TOP_REAL_VIEW)));
		this.printShot.updateVisibilities();
		updateVisibilities();

		final Function<Survey,DoubleProperty> xMapper = Survey::xProperty;
		final Function<Survey,DoubleProperty> yMapper = Survey::yProperty;
		double minPerpendicularCoordinate = this.printShot.getVariant().surveysProperty().stream().map((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0.0); // La borne minimale sur l'axe des abscisses ou des ordonnées
		double maxPerpendicularCoordinate = this.printShot.getVariant().surveysProperty().stream().map((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? xMapper : yMapper).mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1.0); // La borne maximale sur l'axe des abscisses ou des ordonnées
		double perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
		minPerpendicularCoordinate = minPerpendicularCoordinate-(perpendicularAmplitude/10);
		maxPerpendicularCoordinate = maxPerpendicularCoordinate+(perpendicularAmplitude/10);
		perpendicularAmplitude = maxPerpendicularCoordinate-minPerpendicularCoordinate;
		this.absoluteLocationTitleLabel.setText(Resource.getLabel((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? "coordonnee_x_coupe" : "coordonnee_y_coupe")+" ["+GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate)+" ; "+GUIFactory.DECIMAL_FORMATTER_00.format(maxPerpendicularCoordinate)+"]"); // Coordonnée X ou Y pour la coupe [min ; max]
		this.absoluteLocationValueLabel.setText(((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) ? "X" : "Y")+"="+GUIFactory.DECIMAL_FORMATTER_00.format(minPerpendicularCoordinate+this.printShot.getAbsoluteLocation()*perpendicularAmplitude)+" m"); // X ou Y
	}

	/**
	 * Runs the base update, then forces notifyViewTypeChanged with the print shot's current view
	 * type so the enabling and cut labels match it. A NullPointerException thrown during that
	 * adjustment is caught and ignored, leaving the controls as they were.
	 */
	@Override 
	protected synchronized void updateViewTypePanel() {
		super.updateViewTypePanel();
		try {
			this.notifyViewTypeChanged(this.printShot.getViewType()); // On force l'ajustement des paramètres
		}
		catch (final NullPointerException npe) {
		}
	}
	
	/**
	 * Standalone entry point that does not touch the panel. It prints 300 lines, each "allow=ter"
	 * followed by i padded with zeros to three digits: 7 gives allow=ter007, 42 gives allow=ter042
	 * and 300 gives allow=ter300.
	 */
	public static void main(final String[] args) {
		for (int i=1; i<=300; i++) {
			System.out.println("allow=ter"+((i<10) ? "00" : (i<100) ? "0" : "")+i);
		}
	}

}
