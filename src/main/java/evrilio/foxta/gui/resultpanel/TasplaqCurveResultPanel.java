/*
 * A Swing panel that plots one physical quantity of a Tasplaq variant along a cross-section line
 * (horizontal, vertical or arbitrary) through the mesh, using a JavaFX ResultCanvas inside a
 * JFXPanel. Each position has a slider (0..10000) and a spinner (in metres or degrees), kept in
 * step through linear converters. Any change to a slider, spinner, radio button or quantity calls
 * refreshCurve, which re-enables the relevant controls, refreshes the shared TasplaqDataSource
 * from the slider positions, redraws the canvas and notifies registered
 * TasplaqCurveEventListeners. Print shots and exports build their own data source or table, so the
 * on-screen curve is left untouched.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.DoubleUnaryOperator;
import java.util.function.IntToDoubleFunction;

import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;
import evrilio.foxta.gui.result.tasplaq.graph.ResultCanvas;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqColorRangeProvider;
import evrilio.foxta.gui.tablemodel.StandardReadOnlyTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Implements TasplaqCurveState so listeners, which receive this panel in refresh, can read the
 * section type and position through the spinner-backed getters below.
 */
public class TasplaqCurveResultPanel extends JPanel implements TasplaqCurveState{
	/**
	 * Hosts the JavaFX scene whose root is a BorderPane with the ResultCanvas at its centre;
	 * update and the resize listener reach the canvas by casting along that path, so the scene
	 * structure must stay as built in the constructor.
	 */
	private final JFXPanel chartPanel;
	/**
	 * Shared source for the on-screen curve; update refreshes it and the export button reads its
	 * rows, so the exported table always matches the last drawn curve.
	 */
	private final TasplaqDataSource dataSource;
	private final GUIFactory.PJComboBox<PhysicalQuantity> curvePhysicalQuantityComboBox;
	/**
	 * Only one of these is selected at a time through the ListenableButtonGroup; update picks the
	 * section type in the order horizontal, vertical, then arbitrary.
	 */
	private final JRadioButton
		horizontalCrossSectionRadioButton,
		verticalCrossSectionRadioButton,
		arbitraryCrossSectionRadioButton;
//dessin : sliders
	private final JSlider
		curveXSlider,
		curveYSlider,
		curveOrientationSlider;
	//valeurs : spinners
	private final GUIFactory.PJSpinner
		curveXSpinner,
		curveYSpinner,
		curveOrientationSpinner;
	
	/**
	 * Kept to build fresh data sources for off-screen images and to label print shots.
	 */
	private final TasplaqVariant variant;
	/**
	 * Bounds of the mesh's X and Y ranges, fixed at construction; every slider-to-metre conversion
	 * maps 0..10000 linearly onto them.
	 */
	private final double
		minX,
		maxX,
		minY,
		maxY;
	private final DecoderSet decoderSet;
	private final TasplaqColorRangeProvider colorRangeProvider;
	/**
	 * Holds TasplaqCurveEventListener entries, notified by fireEventListeners after each refresh.
	 */
	private final EventListenerList tasplaqCurveEventListenerList;
	
	
	/**
	 * Builds the header, the configuration controls and the chart, draws an initial horizontal
	 * FLECHE curve through the mesh centre, then wires the slider and spinner listeners last so
	 * initial value setting triggers no refresh. At least one of variant.mesh1 or variant.mesh2
	 * must be non-null, with mesh1 taking priority.
	 */
	public TasplaqCurveResultPanel(JButton backwardButton,
			TasplaqVariant variant, DecoderSet decoderSet,
			TasplaqColorRangeProvider colorRangeProvider){
		setLayout(new BorderLayout());
		
		this.variant = variant;
		this.decoderSet = decoderSet;
		this.colorRangeProvider = colorRangeProvider;
		tasplaqCurveEventListenerList = new EventListenerList();

		// mesh1 is preferred when present; otherwise mesh2 supplies the ranges.
		if(variant.mesh1 != null){
			minX = variant.mesh1.getXRange().getLowerBound();
			maxX = variant.mesh1.getXRange().getUpperBound();
			minY = variant.mesh1.getYRange().getLowerBound();
			maxY = variant.mesh1.getYRange().getUpperBound();
		}else{
			minX = variant.mesh2.getXRange().getLowerBound();
			maxX = variant.mesh2.getXRange().getUpperBound();
			minY = variant.mesh2.getYRange().getLowerBound();
			maxY = variant.mesh2.getYRange().getUpperBound();
		}
		
		// Quantities offered for the curve; FLECHE is selected first, matching the initial refresh
		// below.
		curvePhysicalQuantityComboBox = GUIFactory.createComboBox(
				PhysicalQuantity.FLECHE,
				PhysicalQuantity.DISTORTION_ANGULAIRE,
				PhysicalQuantity.MOMENT_X,
				PhysicalQuantity.MOMENT_Y,
				PhysicalQuantity.MOMENT_XY,
				PhysicalQuantity.TASSEMENT,
				PhysicalQuantity.REACTION,
				PhysicalQuantity.COEFFICIENT_REACTION,
				PhysicalQuantity.REACTION_APPUIS_SURFACIQUES);
		
		Dimension dim = new Dimension(200, 20);
		curvePhysicalQuantityComboBox.setPreferredSize(dim);
		curvePhysicalQuantityComboBox.setSelectedItem2(PhysicalQuantity.FLECHE);
		
		// Any item event from the combo box triggers a full recompute and listener notification.
		curvePhysicalQuantityComboBox.addItemListener(itemEvent -> {
			refreshCurve();
		});
		
		
		
		// Spinners are centred on (min+max)/2, the same value the sliders' middle position 5000
		// converts to.
		curveXSpinner = GUIFactory.createSpinnerNum(
				(minX + maxX) / 2,
				minX,
				maxX,
				0.5,
				100,
				GUIFactory.DECIMAL_FORMATTER_000);
		curveYSpinner = GUIFactory.createSpinnerNum(
				(minY + maxY) / 2,
				minY,
				maxY,
				0.5,
				100,
				GUIFactory.DECIMAL_FORMATTER_000);

		
		// Orientation spans -90 to 90 degrees, centred on 0, which slider position 5000 converts
		// to.
		curveOrientationSpinner = GUIFactory.createSpinnerNum(
				0,
				-90,
				90,
				1,
				100,
				GUIFactory.DECIMAL_FORMATTER_000);
		
		// X and orientation sliders start disabled because the horizontal section, selected by
		// default, only uses Y; update applies the same rule later.
		curveXSlider = new JSlider(0, 10000, 5000);
		curveXSlider.setPreferredSize(new Dimension(1000,25));
		curveXSlider.setEnabled(false);
		curveYSlider = new JSlider(0,10000, 5000);
		curveYSlider.setPreferredSize(new Dimension(1000,25));
		curveOrientationSlider = new JSlider(0, 10000, 5000);
		curveOrientationSlider.setPreferredSize(new Dimension(1000,25));
		curveOrientationSlider.setEnabled(false);
		
		
		horizontalCrossSectionRadioButton = new JRadioButton(
				Resource.getLabel("coupe_horizontale"),
				true);
		verticalCrossSectionRadioButton = new JRadioButton(
				Resource.getLabel("coupe_verticale"),
				false);
		arbitraryCrossSectionRadioButton = new JRadioButton(
				Resource.getLabel("coupe_arbitraire"),
				false);
		horizontalCrossSectionRadioButton.setPreferredSize(new Dimension(150,25));
		verticalCrossSectionRadioButton.setPreferredSize(new Dimension(150,25));
		arbitraryCrossSectionRadioButton.setPreferredSize(new Dimension(150,25));
		
		// Selecting any radio button refreshes the curve so the enabled controls and the plotted
		// section follow the choice.
		ListenableButtonGroup buttonGroup = new ListenableButtonGroup(actionEvent -> {
			refreshCurve();
		});
		buttonGroup.add(horizontalCrossSectionRadioButton);
		buttonGroup.add(verticalCrossSectionRadioButton);
		buttonGroup.add(arbitraryCrossSectionRadioButton);


		
		
		
		
		//construction de l'entete
		JPanel northPanel = new JPanel(new BorderLayout());
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		//boutons
		buttonPanel.add(backwardButton, BorderLayout.EAST);
		//depot shot
		JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
		printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShotButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Renders an off-screen image of the current settings and hands the print shot to
				// the main frame's print shot manager.
				MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
			}
		});
		buttonPanel.add(printShotButton, BorderLayout.WEST);
		//excel
		JButton exportButton = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exportButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Column header built from the selected quantity's prettified name followed by its
				// raw unit in square brackets.
				String yHeader = Tools.convertToPretty(
						getSelectedPhysicalQuantity().toString()
					)+" ["+getSelectedPhysicalQuantity().getUnit().getRawUnit()+"]";
				String xHeader = Resource.getLabel("outil_coupe_titre_abscisse");
				
				// Three read-only columns: a 1-based row number (row 0 shows 1), column 0 of the
				// data source as the abscissa and column 1 as the quantity value.
				DirectTableModel curveTableModel = new StandardReadOnlyTableModel(
						new String[] {"i", xHeader, yHeader},
						new String[] {"i", xHeader, yHeader},
						dataSource.getRowCount(),
						new IntToDoubleFunction[]{
							n -> n+1,
							n -> (Double) dataSource.get(0, n),
							n -> (Double) dataSource.get(1, n)
						},
						new Formatter[]{
							GUIFactory.INTEGER_FORMATTER,
							GUIFactory.DECIMAL_FORMATTER_00,
							GUIFactory.DECIMAL_FORMATTER_00
						});
				
				new TableExportWizard("export_courbes", false,
						xHeader,
						yHeader,
						dataSource,
						new XTable(curveTableModel)
					);
			}
		});
		
		

		//export & label cas
		JPanel exportPanel = new JPanel();
		// Shows the variant identifier in quotes after the "cas" label.
		JLabel label = new JLabel(Resource.getLabel("cas")+" \""+variant.getIdentifier()+"\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
		exportPanel.add(label);
		exportPanel.add(exportButton);
		buttonPanel.add(exportPanel, BorderLayout.CENTER);
		
		northPanel.add(buttonPanel, BorderLayout.NORTH);
		
		JPanel configurationPanel = new JPanel(new BorderLayout());
		configurationPanel.setBorder(
				BorderFactory.createTitledBorder(
						MainFrame.STANDARD_LINE_BORDER,
						Resource.getLabel("configuration")
					)
			);
		
		JPanel physicalQuantityPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) physicalQuantityPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		physicalQuantityPanel.add(new JLabel(Resource.getLabel("choix_grandeur_representer")));
		physicalQuantityPanel.add(curvePhysicalQuantityComboBox);
		configurationPanel.add(physicalQuantityPanel, BorderLayout.NORTH);
		
		
		// Stacks three rows, each a radio button, its slider and a label-spinner-unit group;
		// horizontal sections move along Y, vertical along X and arbitrary by angle.
		JPanel positionPanel = new JPanel(null);
		positionPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
		positionPanel.setLayout(new BoxLayout(positionPanel, BoxLayout.Y_AXIS));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
		panel.add(horizontalCrossSectionRadioButton, BorderLayout.WEST);
		panel.add(curveYSlider, BorderLayout.CENTER);

		JLabel axisLabel = new JLabel("Y :");
		axisLabel.setPreferredSize(new Dimension(30, 32));
		JLabel unitLabel = new JLabel("m");
		unitLabel.setPreferredSize(new Dimension(15, 32));

		// Unit label is fixed to "m" whatever quantity is plotted, since it describes the
		// position, not the value.
		panel.add(combineInPanel(axisLabel, curveYSpinner, unitLabel), BorderLayout.EAST);
		positionPanel.add(panel);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
		panel.add(verticalCrossSectionRadioButton, BorderLayout.WEST);
		panel.add(curveXSlider, BorderLayout.CENTER);

		axisLabel = new JLabel("X :");
		axisLabel.setPreferredSize(new Dimension(30, 32));
		unitLabel = new JLabel("m");
		unitLabel.setPreferredSize(new Dimension(15, 32));
		

		panel.add(combineInPanel(axisLabel, curveXSpinner, unitLabel), BorderLayout.EAST);
		positionPanel.add(panel);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
		panel.add(arbitraryCrossSectionRadioButton, BorderLayout.WEST);
		panel.add(curveOrientationSlider, BorderLayout.CENTER);

		axisLabel = new JLabel("<html>&theta; :</html>");
		axisLabel.setPreferredSize(new Dimension(30, 32));
		unitLabel = new JLabel("\u00b0");
		unitLabel.setPreferredSize(new Dimension(15, 32));

		panel.add(combineInPanel(axisLabel, curveOrientationSpinner, unitLabel), BorderLayout.EAST);
		positionPanel.add(panel);
		
		configurationPanel.add(positionPanel, BorderLayout.CENTER);
		
		northPanel.add(configurationPanel, BorderLayout.CENTER);
		
		

		add(northPanel, BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		// Overrides paint to overlay a watermark after the normal JFX content is painted.
		chartPanel = new JFXPanel(){
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				//filigrane en version d'evaluation ou de demonstration
				if(Launcher.getLastGoodVersionType() == VersionType.EVALUATION
						|| Launcher.getLastGoodVersionType() == null){
					// Draws when the last good version type is EVALUATION or null, choosing the
					// "evaluation2" label for EVALUATION and "demo" otherwise.
					Graphics2D g2d = (Graphics2D) g;
					
					// Alpha 30 of 255 keeps the watermark faint over the curve.
					g2d.setColor(new Color(0, 0, 0, 30));
					Font tempFont = g2d.getFont();
					
					g2d.setFont(tempFont.
							deriveFont(Font.PLAIN).deriveFont(30f));

					// Tiles the label every 150 pixels both ways; the y loop runs 150 pixels past
					// the height so rotated text still covers the bottom edge.
					for(int y=30; y<getHeight()+150; y+=150){
						for(int x=10; x<getWidth(); x+=150){
							// Rotates -45 degrees around the text origin, draws, then rotates back
							// by the same angle around the same point so the transform is restored
							// for the next tile.
							g2d.rotate(-Math.PI/4, x, y);
							g2d.drawString(Resource.getLabel(
									Launcher.getLastGoodVersionType() == VersionType.EVALUATION
									?  "evaluation2" : "demo"
								), x, y);
							g2d.rotate(Math.PI/4, x, y);
						}
					}
					// Restores the font and sets the colour to black once the tiling is done.
					g2d.setFont(tempFont);
					g2d.setColor(Color.BLACK);
				}
			}
		};

		// Keeps the JavaFX canvas and its BorderPane sized to the Swing panel, then forces a
		// redraw at the new size.
		chartPanel.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e) {
				((ResultCanvas) ((BorderPane) chartPanel.getScene().getRoot()).
						getCenter()).widthProperty().set(chartPanel.getWidth());
				((ResultCanvas) ((BorderPane) chartPanel.getScene().getRoot()).
						getCenter()).heightProperty().set(chartPanel.getHeight());
				((BorderPane) chartPanel.getScene().getRoot()).
					prefWidthProperty().set(chartPanel.getWidth());
				((BorderPane) chartPanel.getScene().getRoot()).
					prefHeightProperty().set(chartPanel.getHeight());
				((ResultCanvas) ((BorderPane) chartPanel.getScene().getRoot()).
						getCenter()).updateDisplay(true);
			}
		});
		
		//initialisation du tracé
		dataSource = new TasplaqDataSource (variant, decoderSet, colorRangeProvider);
		
		// Slider 5000 on a 0..20 m range gives 5000*20/10000+0 = 10 m, the midpoint; the
		// orientation gives 5000*180/10000-90 = 0 degrees.
		double xValue = (curveXSlider.getValue()*(maxX-minX)/10000)+minX;
		double yValue = (curveYSlider.getValue()*(maxY-minY)/10000)+minY;
		double orientationValue = (curveOrientationSlider.getValue()*180.0/10000)-90;
		
		// Initial curve is always a horizontal FLECHE section, consistent with the defaults of the
		// radio buttons and the combo box.
		dataSource.refresh(
				CrossSectionType.HORIZONTAL,
				xValue, yValue, orientationValue,
				PhysicalQuantity.FLECHE);
		
		// The second argument 1.2 is passed only for the on-screen canvas; off-screen images use
		// the single-argument constructor.
		ResultCanvas resultCanvas = new ResultCanvas(dataSource.getResults(), 1.2);
		
		BorderPane borderPane = new BorderPane(resultCanvas);
		
		Scene scene = new Scene(borderPane);
		chartPanel.setScene(scene);

		centerPanel.add(chartPanel, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
		

		// Syncs the spinners to the sliders without firing their listeners, which are not
		// registered yet anyway.
		curveXSpinner.setValueWithoutNotifyingChangeListeners(
				(curveXSlider.getValue()*(maxX-minX)/10000)+minX);
		curveYSpinner.setValueWithoutNotifyingChangeListeners(
				(curveYSlider.getValue()*(maxY-minY)/10000)+minY);
		curveOrientationSpinner.setValueWithoutNotifyingChangeListeners(
				(curveOrientationSlider.getValue()*180.0/10000)-90);
		
		// Linear converters between metres and slider units; with minX=0, maxX=20, 7.3 m gives
		// 3650 and 3650 gives back 7.3 m.
		DoubleUnaryOperator spinnerToSliderXConverter = (o) -> {
			return (o-minX)*10000/(maxX-minX);
		};
		DoubleUnaryOperator sliderToSpinnerXConverter = (n) -> {
			return (n*(maxX-minX)/10000)+minX;
		};
		
		// Slider drives spinner: updates the spinner silently so its own listener does not push a
		// value back to the slider, then refreshes once.
		curveXSlider.addChangeListener(e -> {
			curveXSpinner.setValueWithoutNotifyingChangeListeners(sliderToSpinnerXConverter.applyAsDouble(curveXSlider.getValue()));
			refreshCurve();
		});
		curveXSpinner.addChangeListener(e -> {
			// Spinner drives slider: the converted value is truncated to int, so 7.3001 m on a
			// 0..20 range becomes slider 3650 and the curve is drawn at 7.3 m while the spinner
			// still shows 7.3001.
			setSliderValueWithoutNotifyingListener(curveXSlider, (int) spinnerToSliderXConverter.applyAsDouble((double)curveXSpinner.getValue()));
			refreshCurve();
		});

		DoubleUnaryOperator spinnerToSliderYConverter = (o) -> {
			return (o-minY)*10000/(maxY-minY);
		};
		DoubleUnaryOperator sliderToSpinnerYConverter = (n) -> {
			return (n*(maxY-minY)/10000)+minY;
		};
		
		curveYSlider.addChangeListener(e -> {
			curveYSpinner.setValueWithoutNotifyingChangeListeners(sliderToSpinnerYConverter.applyAsDouble(curveYSlider.getValue()));
			refreshCurve();
		});
		curveYSpinner.addChangeListener(e -> {
			setSliderValueWithoutNotifyingListener(curveYSlider, (int) spinnerToSliderYConverter.applyAsDouble((double)curveYSpinner.getValue()));
			refreshCurve();
		});
		
		// Maps -90..90 degrees onto 0..10000; 45 degrees gives (45+90)*10000/180 = 7500.
		DoubleUnaryOperator spinnerToSliderOrientationConverter = (o) -> {
			return (o+90)*10000/180;
		};
		DoubleUnaryOperator sliderToSpinnerOrientationConverter = (n) -> {
			return n*180/10000-90;
		};
		
		curveOrientationSlider.addChangeListener(e -> {
			curveOrientationSpinner.setValueWithoutNotifyingChangeListeners(sliderToSpinnerOrientationConverter.applyAsDouble(curveOrientationSlider.getValue()));
			refreshCurve();
		});
		// Same pattern as the X and Y pairs, so only one refresh happens per user change.
		curveOrientationSpinner.addChangeListener(e -> {
			setSliderValueWithoutNotifyingListener(curveOrientationSlider, (int) spinnerToSliderOrientationConverter.applyAsDouble((double)curveOrientationSpinner.getValue()));
			refreshCurve();
		});
	}
	/**
	 * Temporarily detaches every change listener so setValue does not re-enter the
	 * slider-to-spinner path, which would round the spinner value and refresh twice. Listeners are
	 * re-added in their original order.
	 */
	private static void setSliderValueWithoutNotifyingListener(JSlider slider, int value){
		ChangeListener[] changeListeners = slider.getChangeListeners();
		for(ChangeListener changeListener : changeListeners){
			slider.removeChangeListener(changeListener);
		}
		slider.setValue(value);
		for(ChangeListener changeListener : changeListeners){
			slider.addChangeListener(changeListener);
		}
	}
	/**
	 * Left-aligned flow row of three components, used for the label, spinner and unit groups.
	 */
	private static JPanel combineInPanel(Component comp1, Component comp2, Component comp3){
		JPanel panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel.add(comp1);
		panel.add(comp2);
		panel.add(comp3);
		return panel;
	}
	
	
	
	/**
	 * Recomputes first, so listeners read the new state when notified.
	 */
	private void refreshCurve(){
		update();
		fireEventListeners();
	}
	/**
	 * Enables only the controls the selected section uses (horizontal uses Y, vertical uses X,
	 * arbitrary uses X, Y and angle), refreshes the shared data source and pushes its results to
	 * the canvas. Public callers get the redraw without listener notification.
	 */
	public void update(){
		
		// Each setEnabled call is guarded so only controls whose state actually differs are
		// touched.
		if(horizontalCrossSectionRadioButton.isSelected()){
			if(curveXSpinner.isEnabled()){
				curveXSpinner.setEnabled(false);
			}
			if(curveXSlider.isEnabled()){
				curveXSlider.setEnabled(false);
			}
			if(!curveYSpinner.isEnabled()){
				curveYSpinner.setEnabled(true);
			}
			if(!curveYSlider.isEnabled()){
				curveYSlider.setEnabled(true);
			}
			if(curveOrientationSpinner.isEnabled()){
				curveOrientationSpinner.setEnabled(false);
			}
			if(curveOrientationSlider.isEnabled()){
				curveOrientationSlider.setEnabled(false);
			}
		}else if(verticalCrossSectionRadioButton.isSelected()){
			if(!curveXSpinner.isEnabled()){
				curveXSpinner.setEnabled(true);
			}
			if(!curveXSlider.isEnabled()){
				curveXSlider.setEnabled(true);
			}
			if(curveYSpinner.isEnabled()){
				curveYSpinner.setEnabled(false);
			}
			if(curveYSlider.isEnabled()){
				curveYSlider.setEnabled(false);
			}
			if(curveOrientationSpinner.isEnabled()){
				curveOrientationSpinner.setEnabled(false);
			}
			if(curveOrientationSlider.isEnabled()){
				curveOrientationSlider.setEnabled(false);
			}
		}else{
			// Arbitrary section needs a point and an angle, so all six controls are enabled.
			if(!curveXSpinner.isEnabled()){
				curveXSpinner.setEnabled(true);
			}
			if(!curveXSlider.isEnabled()){
				curveXSlider.setEnabled(true);
			}
			if(!curveYSpinner.isEnabled()){
				curveYSpinner.setEnabled(true);
			}
			if(!curveYSlider.isEnabled()){
				curveYSlider.setEnabled(true);
			}
			if(!curveOrientationSpinner.isEnabled()){
				curveOrientationSpinner.setEnabled(true);
			}
			if(!curveOrientationSlider.isEnabled()){
				curveOrientationSlider.setEnabled(true);
			}
		}
	
		// Positions are read from the sliders, not the spinners, so the plotted value is quantised
		// to 1/10000 of the range, e.g. 0.002 m on a 20 m range.
		double xValue = (curveXSlider.getValue()*(maxX-minX)/10000)+minX;
		double yValue = (curveYSlider.getValue()*(maxY-minY)/10000)+minY;
		double orientationValue = (curveOrientationSlider.getValue()*180.0/10000)-90;
		
		// Section type is chosen in the order horizontal, vertical, otherwise arbitrary.
		dataSource.refresh(
				horizontalCrossSectionRadioButton.isSelected() ?
						CrossSectionType.HORIZONTAL :
						verticalCrossSectionRadioButton.isSelected() ?
								CrossSectionType.VERTICAL :
								CrossSectionType.ARBITRARY,
				xValue,
				yValue,
				orientationValue,
				curvePhysicalQuantityComboBox.getSelectedItem2());
		
		((ResultCanvas) ((BorderPane) chartPanel.getScene().getRoot()).
				getCenter()).setResults(dataSource.getResults());
		chartPanel.repaint();
	}
	/**
	 * Reads the combo box directly; used for the export headers.
	 */
	public PhysicalQuantity getSelectedPhysicalQuantity() {
		return curvePhysicalQuantityComboBox.getSelectedItem2();
	}
	/**
	 * Captures the current settings, computed the same way as update, renders a 996 by 596 image
	 * off-screen and packs it with the variant, settings and mesh bounds.
	 */
	public TasplaqCurvePrintShot getCurvePrintShot() {
		double xValue = (curveXSlider.getValue()*(maxX-minX)/10000)+minX;
		double yValue = (curveYSlider.getValue()*(maxY-minY)/10000)+minY;
		double orientationValue = (curveOrientationSlider.getValue()*180.0/10000)-90;
		CrossSectionType crossSectionType =
				horizontalCrossSectionRadioButton.isSelected() ?
					CrossSectionType.HORIZONTAL :
					verticalCrossSectionRadioButton.isSelected() ?
							CrossSectionType.VERTICAL :
							CrossSectionType.ARBITRARY;
		
		DivisibleImage image = getCurveImage(996, 596,
					curvePhysicalQuantityComboBox.getSelectedItem2(),
					crossSectionType,
					xValue,
					yValue,
					orientationValue
				);
		System.out.println(image.getWidth()+" "+image.getHeight());
		return new TasplaqCurvePrintShot(image,
				variant,
				curvePhysicalQuantityComboBox.getSelectedItem2(),
				crossSectionType,
				xValue, yValue, orientationValue,
				minX,
				maxX,
				minY,
				maxY
			);
	}
	/**
	 * Draws a curve for arbitrary settings on a separate data source and canvas, leaving the
	 * on-screen chart and shared data source untouched, and blocks until rendering ends before
	 * taking the snapshot.
	 */
	public DivisibleImage getCurveImage(int width, int height, PhysicalQuantity physicalQuantity,
			CrossSectionType crossSectionType, double x, double y, double orientation){
		
		// A fresh source avoids altering the shared one that the export button reads.
		TasplaqDataSource anotherDataSource = new TasplaqDataSource(variant, decoderSet, colorRangeProvider);
		
		anotherDataSource.refresh(crossSectionType, x, y, orientation, physicalQuantity);
		ResultCanvas resultCanvas = new ResultCanvas(anotherDataSource.getResults());
		resultCanvas.setWidth(width);
		resultCanvas.setHeight(height);
		
		// The panel is only sized and given the scene; it is never added to a visible container.
		JFXPanel anotherChartPanel = new JFXPanel();
		anotherChartPanel.setSize(width, height);
		
		BorderPane borderPane = new BorderPane(resultCanvas);
		borderPane.setPrefHeight(height);
		borderPane.setPrefWidth(width);
		
		Scene scene = new Scene(borderPane);
		anotherChartPanel.setScene(scene);
		
		//attente de la fin du rendu avant la capture
		AtomicBoolean updating = new AtomicBoolean(true);
		// The callback passed to updateDisplay clears the flag; the loop below polls it every 10
		// ms so the snapshot is only taken after that callback has run.
		resultCanvas.updateDisplay(true, image -> {
			updating.set(false);
		});
		// On interruption the wait simply ends and the snapshot is taken as it stands.
		try{
			while(updating.get()){
				Thread.sleep(10);
			}
		}catch(InterruptedException ie){
			
		}
		// Converts the JavaFX snapshot to an AWT image for printing.
		BufferedImage bufferedImage = SwingFXUtils.fromFXImage(resultCanvas.getSnapshotImage(), null);
		
		return new DivisibleImage(bufferedImage);
	}
	

	/**
	 * The getters below report the spinner values, which can differ slightly from the
	 * slider-derived values actually plotted, as in the truncation example above.
	 */
	@Override
	public boolean isHorizontalCrossSectionSelected() {
		return horizontalCrossSectionRadioButton.isSelected();
	}
	@Override
	public double getCurveYValue() {
		return (double) curveYSpinner.getValue();
	}
	@Override
	public double getCurveXValue() {
		return (double) curveXSpinner.getValue();
	}
	@Override
	public boolean isVerticalCrossSectionSelected() {
		return verticalCrossSectionRadioButton.isSelected();
	}
	@Override
	public double getCurveOrientationValue() {
		return (double) curveOrientationSpinner.getValue();
	}
	/**
	 * Listeners are stored under TasplaqCurveEventListener.class and called from
	 * fireEventListeners.
	 */
	public void addTasplaqCurveEventListener(TasplaqCurveEventListener l){
		tasplaqCurveEventListenerList.add(TasplaqCurveEventListener.class, l);
	}
	public void removeTasplaqCurveEventListener(TasplaqCurveEventListener l){
		tasplaqCurveEventListenerList.remove(TasplaqCurveEventListener.class, l);
	}
	/**
	 * Passes this panel as the state to every listener after each refreshCurve.
	 */
	protected void fireEventListeners() {
		Object[] listeners = tasplaqCurveEventListenerList.getListenerList();
		// EventListenerList stores class and listener in pairs, so the loop steps by 2 from the
		// end and the most recently added listener is notified first.
		for (int i = listeners.length-2; i>=0; i-=2){
			if(listeners[i]==TasplaqCurveEventListener.class){
				((TasplaqCurveEventListener)listeners[i+1]).refresh(this);
			}
		}
	}
}
