/*
 * Builds the results view for one semiprof variant as four cards in a CardLayout. The cards are a
 * home card of navigation buttons, a raw-data card with three tables fed by the RES01–RES03
 * decoders, a synthesis card with the RES04 table, and a curves card with four vertical charts
 * built from RES02 data for the head load picked in a combo box. Every button routes through
 * actionPerformed, which switches cards or hands control back to the main frame. Changing the
 * combo selection rebuilds the charts through updateCurvePanels. Image and print methods render
 * clones of the chart panels offscreen, so the on-screen charts stay untouched.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.SemiprofRES03Decoder;
import evrilio.foxta.file.SemiprofRES04Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.SemiprofRES01TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES02TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES03TableModel;
import evrilio.foxta.gui.tablemodel.SemiprofRES04TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * The fields variant and LINE_STROKE used throughout are not declared here, so they come from
 * AbstractResultPanel; the inherited action-listener role is what lets the constructor register
 * this panel on its own buttons.
 */
public class SemiprofResultPanel extends AbstractResultPanel<SemiprofVariant> {
	/**
	 * Return button of the synthesis card; actionPerformed treats it exactly like the other two
	 * home-return buttons.
	 */
	private final JButton _jbRetourAccueilFromTableaux2;

	/**
	 * Card names given to CardLayout when the cards are added and again in every show call; a
	 * mismatch between the two makes show do nothing.
	 */
	private final static String ACCUEIL = "ACCUEIL";
	private final static String TABLEAUX = "TABLEAUX";
	private final static String COUPES = "COUPES";
	private final static String SYNTHESE = "SYNTHESE";

	/**
	 * Source of every table model and chart; the RES02 decoder alone drives the curves, the axis
	 * ranges and the head-load combo.
	 */
	private final DecoderSet decoderSet;

	private JButton _jbRetourDonnees;

	private final JButton _jbTableauxBruts;

	private final JButton _jbTableauxSynthese;

	private final JButton _jbCourbes;

	private final JButton _jbRetourAccueilFromTableaux;

	private final JButton _jbRetourAccueilFromCoupes;

	private final JPanel _jpPanelsResultats;

	private final GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> headLoadComboBox;

	/**
	 * Always four panels in a fixed order: deflection, bending moment, shear force, reaction.
	 * updateCurvePanels and the image methods address them by these positions.
	 */
	private final CurvePanel[] curvePanels;

	/**
	 * The first three tables are exported together from the raw-data card, the fourth alone from
	 * the synthesis card.
	 */
	private final XTable table1, table2, table3, table4;

	/**
	 * Builds all four cards eagerly, so every decoder in the set must be available at
	 * construction; the home card is shown last.
	 */
	public SemiprofResultPanel(SemiprofVariant variant, DecoderSet decoderSet) {
		super(variant);
		this.decoderSet = decoderSet;
		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		// Header text combines the variant identifier with the inherited elapsed-time and date
		// strings of the results.
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \""
				+ variant.getIdentifier() + "\" - "
				+ Resource.getLabel("calcule") + " : "
				+ getResultsTimeAgoString() + " (" + getResultsDateString()
				+ ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees",
				Images.RETOUR.getIcon(20 / 100f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);

		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts",
				Images.TABLEAU.getIcon(100 / 100f),
				"detail_label_tableaux_bruts", new Dimension(200, 150));
		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTableauxBruts.addActionListener(this);

		_jbTableauxSynthese = GUIFactory.createButton(
				"label_tableaux_synthese",
				Images.TABLEAU.getIcon(100 / 100f), "label_tableaux_synthese",
				new Dimension(200, 150));
		_jbTableauxSynthese.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxSynthese.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTableauxSynthese.addActionListener(this);

		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource
						.getLabel("resultats_numeriques")));
		jpNumeriques.add(_jbTableauxBruts);
		jpNumeriques.add(_jbTableauxSynthese);

		_jbCourbes = GUIFactory.createButton("label_courbes_semiprof",
				Images.COURBES_V.getIcon(100 / 100f),
				"detail_label_courbes_semiprof", new Dimension(200, 150));
		_jbCourbes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCourbes.setHorizontalTextPosition(SwingConstants.CENTER);
		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGraphes.add(_jbCourbes);
		_jbCourbes.addActionListener(this);

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);

		// One row of three equal columns with a 10 px horizontal gap, one titled scrolling table
		// per column.
		JPanel jpTable = new JPanel(new GridLayout(1, 3, 10, 0));
		{
			SemiprofRES01TableModel tableModel = new SemiprofRES01TableModel(
					decoderSet.getDecoder(SemiprofRES01Decoder.class));
			table1 = new XTable(tableModel);
			// Double cells use a renderer built on the same model, so formatting can be decided by
			// that model.
			table1.setDefaultRenderer(Double.class,
					new ColumnedFormattedRenderer(tableModel));
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createTitledBorder(
					MainFrame.STANDARD_LINE_BORDER, Resource
							.getLabel("semiprofres01")));
			jpTable.add(panel);
			JScrollPane sp = GUIFactory.createWheelFastScrollPane(table1);
			// Minimum size keeps each scroll pane at least 200 by 200 inside the grid.
			sp.setMinimumSize(new Dimension(200, 200));
			panel.add(sp, BorderLayout.CENTER);
		}

		{
			SemiprofRES02TableModel tableModel = new SemiprofRES02TableModel(
					decoderSet.getDecoder(SemiprofRES02Decoder.class));
			table2 = new XTable(tableModel);
			table2.setDefaultRenderer(Double.class,
					new ColumnedFormattedRenderer(tableModel));
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createTitledBorder(
					MainFrame.STANDARD_LINE_BORDER, Resource
							.getLabel("semiprofres02")));
			jpTable.add(panel);
			JScrollPane sp = GUIFactory.createWheelFastScrollPane(table2);
			sp.setMinimumSize(new Dimension(200, 200));
			panel.add(sp, BorderLayout.CENTER);
		}

		{
			SemiprofRES03TableModel tableModel = new SemiprofRES03TableModel(
					decoderSet.getDecoder(SemiprofRES03Decoder.class));

			table3 = new XTable(tableModel);
			table3.setDefaultRenderer(Double.class,
					new ColumnedFormattedRenderer(tableModel));
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createTitledBorder(
					MainFrame.STANDARD_LINE_BORDER, Resource
							.getLabel("semiprofres03")));
			jpTable.add(panel);
			JScrollPane sp = GUIFactory.createWheelFastScrollPane(table3);
			sp.setMinimumSize(new Dimension(200, 200));
			panel.add(sp, BorderLayout.CENTER);
		}

		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new wizard is created on each click and receives the three raw tables in their
				// display order.
				new TableExportWizard("resultats_semiprof", false, new JComponent[] { table1, table2, table3 });
			}
		});

		_jbRetourAccueilFromTableaux = GUIFactory.createButton(
				"retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTableaux.addActionListener(this);

		JPanel jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.X_AXIS));
		JLabel label = new JLabel(Resource.getLabel("cas") + " \""
				+ variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
		jpBouton.add(label);
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(_jbRetourAccueilFromTableaux);
		jpBouton.add(Box.createHorizontalStrut(5));

		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BorderLayout());
		jpTableaux.add(jpBouton, BorderLayout.NORTH);
		jpTableaux.add(jpTable, BorderLayout.CENTER);

		JPanel jpTableSynthese = new JPanel(new GridLayout(1, 1, 0, 0));
		{
			SemiprofRES04TableModel tableModel = new SemiprofRES04TableModel(
					decoderSet.getDecoder(SemiprofRES04Decoder.class));
			table4 = new XTable(tableModel);
			table4.setDefaultRenderer(Double.class,
					new ColumnedFormattedRenderer(tableModel));
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createTitledBorder(
					MainFrame.STANDARD_LINE_BORDER, Resource
							.getLabel("semiprofres04")));
			jpTableSynthese.add(panel);
			JScrollPane sp = GUIFactory.createWheelFastScrollPane(table4);
			sp.setMinimumSize(new Dimension(200, 200));
			panel.add(sp, BorderLayout.CENTER);
		}
		JButton jbExporter2 = GUIFactory.createButton("exporter");
		
		jbExporter2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The synthesis export hands the wizard only table4.
				new TableExportWizard("resultats_semiprof", false, new JComponent[] { table4 });
			}
		});
		
		_jbRetourAccueilFromTableaux2 = GUIFactory.createButton(
				"retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTableaux2.addActionListener(this);

		// The null layout passed here is replaced immediately by the BoxLayout on the next line.
		JPanel jpBouton2 = new JPanel(null);
		jpBouton2.setLayout(new BoxLayout(jpBouton2, BoxLayout.X_AXIS));
		JLabel label2 = new JLabel(Resource.getLabel("cas") + " \""
				+ variant.getIdentifier() + "\"");
		label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15));
		jpBouton2.add(label2);
		jpBouton2.add(Box.createHorizontalGlue());
		jpBouton2.add(jbExporter2);
		jpBouton2.add(Box.createHorizontalStrut(5));
		jpBouton2.add(_jbRetourAccueilFromTableaux2);
		jpBouton2.add(Box.createHorizontalStrut(5));

		JPanel jpSynthese = new JPanel();
		jpSynthese.setLayout(new BorderLayout());
		jpSynthese.add(jpBouton2, BorderLayout.NORTH);
		jpSynthese.add(jpTableSynthese, BorderLayout.CENTER);

		JPanel jpCoupes = new JPanel(new BorderLayout());

		// The combo must exist before the initial curves are built, because its initially selected
		// item supplies the head-load index read just below.
		this.headLoadComboBox = constructHeadLoadComboBox(variant, decoderSet);

		headLoadComboBox.addItemListener(new ItemListener() {
			public synchronized void itemStateChanged(ItemEvent e) {
				// Swing fires DESELECTED for the old item and SELECTED for the new one on each
				// change; returning on DESELECTED rebuilds the charts once per change instead of
				// twice.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;

				// curvePanels is read through the enclosing instance when the event fires, by
				// which time the constructor has filled the array.
				updateCurvePanels(curvePanels,
						headLoadComboBox.getSelectedItem2());
				repaint();
			}
		});

		// The initial charts always use the single-load form, matching the first branch of
		// updateCurvePanels, whatever item the combo starts on.
		int index = headLoadComboBox
				.getSelectedItem2().getHeadLoadIndex();
		Result2D fleche = ResultFactory.createCourbeFleche(decoderSet
				.getDecoder(SemiprofRES02Decoder.class), index);
		Result2D moment = ResultFactory.createCourbeMoment(decoderSet
				.getDecoder(SemiprofRES02Decoder.class), index);
		Result2D effortTranchant = ResultFactory
				.createCourbeEffortTranchant(decoderSet
						.getDecoder(SemiprofRES02Decoder.class), index);
		Result2D[] reactions = ResultFactory.createCourbesReaction(decoderSet
				.getDecoder(SemiprofRES02Decoder.class), index);

		curvePanels = new CurvePanel[4];

		// Each chart gets an axis range from getXRange, a vertical layout, two legend rows and
		// selection of every point; the same settings are repeated in updateCurvePanels so a
		// rebuild looks identical.
		curvePanels[0] = new CurvePanel(Resource.getLabel("fleche_et_deformee"), Resource
				.getLabel("fleche_3d"), Resource.getLabel("cote_m"), fleche,
				ChartInfoBuilder
						.instance()
						.setXRange(getXRange(PhysicalQuantity.FLECHE))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
		curvePanels[0].setSeriesPaints(Color.BLUE);
		curvePanels[0].setSeriesStrokes(LINE_STROKE);
		// Only the deflection chart formats its min and max values in scientific notation.
		curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);

		curvePanels[1] = new CurvePanel(Resource.getLabel("moment_flechissant"),
				Resource.getLabel("moment_knm2"), Resource.getLabel("cote_m"), moment,
				ChartInfoBuilder
						.instance()
						.setXRange(getXRange(PhysicalQuantity.MOMENT_X))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
		curvePanels[1].setSeriesPaints(Color.BLUE);
		curvePanels[1].setSeriesStrokes(LINE_STROKE);

		curvePanels[2] = new CurvePanel(Resource.getLabel("effort_tranchant"), Resource
				.getLabel("effort_kn_semiprof"), Resource.getLabel("cote_m"), effortTranchant,
				ChartInfoBuilder
						.instance()
						.setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
		curvePanels[2].setSeriesPaints(Color.BLUE);
		curvePanels[2].setSeriesStrokes(LINE_STROKE);

		curvePanels[3] = new CurvePanel(Resource.getLabel("reaction"), Resource
				.getLabel("reaction_kpa2"), Resource.getLabel("cote_m"), reactions,
				ChartInfoBuilder
						.instance()
						.setXRange(getXRange(PhysicalQuantity.REACTION))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
		// createCourbesReaction yields two series, each given its own colour and stroke; min and
		// max are taken from series 0 alone.
		curvePanels[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
		curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		curvePanels[3].setSeriesIndicesForMinAndMax(new int[] { 0 });

		// A one-row grid of four cells, one chart per cell, on white; the export button below
		// hands this whole panel to the wizard.
		_jpPanelsResultats = new JPanel(new GridLayout(1, 4));
		{
			for (int i = 0; i < curvePanels.length; i++)
				_jpPanelsResultats.add(curvePanels[i]);
			_jpPanelsResultats.setBackground(Color.WHITE);
		}
		JScrollPane jspPanelsResultats = GUIFactory
				.createWheelFastScrollPane(_jpPanelsResultats);

		// jpBouton and label are reassigned for the curves header; the earlier objects are already
		// attached to the raw-data card, so reusing the variables leaves that card intact.
		jpBouton = new JPanel(new BorderLayout());
		label = new JLabel(Resource.getLabel("cas") + " \""
				+ variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
		jpBouton.add(label, BorderLayout.CENTER);
		_jbRetourAccueilFromCoupes = GUIFactory.createButton(
				"retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		JPanel flowPanel = new JPanel();
		flowPanel.add(_jbRetourAccueilFromCoupes);
		jpBouton.add(flowPanel, BorderLayout.EAST);

		flowPanel = new JPanel();
		// The export button uses a 24 px icon and a tooltip key instead of a label.
		JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultats });
			}
		});
		
		flowPanel.add(Box.createHorizontalStrut(10));
		flowPanel.add(exportButton);
		
		// The head-load combo sits in the curves header next to the export button, so changing it
		// redraws the charts in place.
		flowPanel.add(headLoadComboBox);
		jpBouton.add(flowPanel, BorderLayout.WEST);

		_jbRetourAccueilFromCoupes.addActionListener(this);
		jpCoupes.setBackground(Color.WHITE);
		jpCoupes.setLayout(new BorderLayout());
		jpCoupes.add(jspPanelsResultats, BorderLayout.CENTER);
		jpCoupes.add(jpBouton, BorderLayout.NORTH);

		// Card registration order does not affect which card shows; the explicit show call selects
		// the home card.
		setLayout(new CardLayout());
		add(jpAccueil, ACCUEIL);
		add(jpCoupes, COUPES);
		add(jpTableaux, TABLEAUX);
		add(jpSynthese, SYNTHESE);
		((CardLayout) getLayout()).show(this, ACCUEIL);
	}

	public DecoderSet getDecoderSet() {
		return this.decoderSet;
	}

	/**
	 * Rebuilds the four given panels for one head-load item. Indices up to
	 * variant.getHeadLoadCount() give one curve per chart (two for reaction). Higher indices give
	 * a min/max pair per chart, read from the item's index and the next index. The panels are
	 * mutated in place, so callers wanting untouched on-screen charts must pass clones.
	 */
	private void updateCurvePanels(CurvePanel[] curvePanels,
			SemiprofHeadLoadMenuItem headLoadMenuItem) {

		if (headLoadMenuItem.getHeadLoadIndex() <= variant.getHeadLoadCount()) {
			Result2D fleche = ResultFactory.createCourbeFleche(decoderSet
					.getDecoder(SemiprofRES02Decoder.class), headLoadMenuItem
					.getHeadLoadIndex());
			Result2D moment = ResultFactory.createCourbeMoment(decoderSet
					.getDecoder(SemiprofRES02Decoder.class), headLoadMenuItem
					.getHeadLoadIndex());
			Result2D effortTranchant = ResultFactory
					.createCourbeEffortTranchant(decoderSet
							.getDecoder(SemiprofRES02Decoder.class),
							headLoadMenuItem.getHeadLoadIndex());
			Result2D[] reactions = ResultFactory.createCourbesReaction(
					decoderSet.getDecoder(SemiprofRES02Decoder.class),
					headLoadMenuItem.getHeadLoadIndex());

			// The single Result2D is wrapped in an array because setChart takes several series.
			curvePanels[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource
					.getLabel("fleche_3d"), Resource.getLabel("cote_m"), new Result2D[] { fleche },
					ChartInfoBuilder
							.instance()
							.setXRange(getXRange(PhysicalQuantity.FLECHE))
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].setSeriesPaints(Color.BLUE);
			curvePanels[0].setSeriesStrokes(LINE_STROKE);
			curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);

			curvePanels[1].setChart(Resource.getLabel("moment_flechissant"), Resource
					.getLabel("moment_knm2"), Resource.getLabel("cote_m"), new Result2D[] { moment },
					ChartInfoBuilder
							.instance()
							.setXRange(getXRange(PhysicalQuantity.MOMENT_X))
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].setSeriesPaints(Color.BLUE);
			curvePanels[1].setSeriesStrokes(LINE_STROKE);

			curvePanels[2].setChart(Resource.getLabel("effort_tranchant"), Resource
					.getLabel("effort_kn_semiprof"), Resource.getLabel("cote_m"),
					new Result2D[] { effortTranchant },
					ChartInfoBuilder
							.instance()
							.setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].setSeriesPaints(Color.BLUE);
			curvePanels[2].setSeriesStrokes(LINE_STROKE);

			curvePanels[3].setChart(Resource.getLabel("reaction"), Resource.getLabel("reaction_kpa2"),
					Resource.getLabel("cote_m"), reactions,
					ChartInfoBuilder
							.instance()
							.setXRange(getXRange(PhysicalQuantity.REACTION))
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[3].setSeriesIndicesForMinAndMax(new int[] { 0 });
		} else {
			SemiprofRES02Decoder decoder = decoderSet
					.getDecoder(SemiprofRES02Decoder.class);
			// Curves at index + 1 are titled as minimum and those at index as maximum; for
			// example, item index 4 over a head-load count of 3 reads load 5 for min and load 4
			// for max.
			int maxIndex = headLoadMenuItem.getHeadLoadIndex();
			int minIndex = headLoadMenuItem.getHeadLoadIndex() + 1;

			Result2D _fleche1 = ResultFactory.createCourbeFleche(decoder,
					minIndex);
			// These titles are the legend names that tell the two curves of each pair apart.
			_fleche1.setTitle(Resource.getLabel("courbe_fleche_min"));
			Result2D _fleche2 = ResultFactory.createCourbeFleche(decoder,
					maxIndex);
			_fleche2.setTitle(Resource.getLabel("courbe_fleche_max"));

			Result2D _momentsFlechissants1 = ResultFactory
					.createCourbeMoment(decoder, minIndex);
			_momentsFlechissants1.setTitle(Resource.getLabel("courbe_moments_flechissants_min"));
			Result2D _momentsFlechissants2 = ResultFactory
					.createCourbeMoment(decoder, maxIndex);
			_momentsFlechissants2.setTitle(Resource.getLabel("courbe_moments_flechissants_max"));

			Result2D _effortsTranchants1 = ResultFactory
					.createCourbeEffortTranchant(decoder, minIndex);
			_effortsTranchants1.setTitle(Resource.getLabel("courbe_efforts_tranchants_min"));
			Result2D _effortsTranchants2 = ResultFactory
					.createCourbeEffortTranchant(decoder, maxIndex);
			_effortsTranchants2.setTitle(Resource.getLabel("courbe_efforts_tranchants_max"));

			Result2D[] _reactionSol1 = ResultFactory.createCourbesReaction(
					decoder, minIndex);
			// Only the first series of each reaction pair is retitled; the second keeps the title
			// set by the factory.
			_reactionSol1[0].setTitle(Resource.getLabel("courbe_reaction_sol_min"));
			Result2D[] _reactionSol2 = ResultFactory.createCourbesReaction(
					decoder, maxIndex);
			_reactionSol2[0].setTitle(Resource.getLabel("courbe_reaction_sol_max"));

			// One legend column suits two series, while the reaction chart below uses two columns
			// for its four series in two rows.
			curvePanels[0]
					.setChart(
							Resource.getLabel("fleche_et_deformee"),
							Resource.getLabel("fleche_et_deformee_m"),
							Resource.getLabel("cote_m"),
							new Result2D[] {
									_fleche1,
									_fleche2 },
							ChartInfoBuilder
									.instance()
									.setXRange(
											getXRange(PhysicalQuantity.FLECHE))
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setKeyColumnCountForLayout(1)
									.setPointSelector(
											CurvePanel.ALL_POINT_SELECTOR)
									.build());
			// The min curve is dark green and the max curve blue, in the same order as the series
			// array.
			curvePanels[0].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[0]
					.setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			// Series 0 (the min curve) supplies the displayed minimum and series 1 (the max curve)
			// the maximum.
			curvePanels[0].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);

			curvePanels[1]
					.setChart(
							Resource.getLabel("moments_flechissants"),
							Resource.getLabel("moment_knm"),
							Resource.getLabel("cote_m"),
							new Result2D[] {
									_momentsFlechissants1,
									_momentsFlechissants2 },
							ChartInfoBuilder
									.instance()
									.setXRange(
											getXRange(PhysicalQuantity.MOMENT_X))
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setKeyColumnCountForLayout(1)
									.setPointSelector(
											CurvePanel.ALL_POINT_SELECTOR)
									.build());
			curvePanels[1].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[1].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);

			curvePanels[2]
					.setChart(
							Resource.getLabel("efforts_tranchants"),
							Resource.getLabel("effort_kn_piecoef"),
							Resource.getLabel("cote_m"),
							new Result2D[] {
									_effortsTranchants1,
									_effortsTranchants2 },
							ChartInfoBuilder
									.instance()
									.setXRange(
											getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setKeyColumnCountForLayout(1)
									.setPointSelector(
											CurvePanel.ALL_POINT_SELECTOR)
									.build());
			curvePanels[2].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[2].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);

			curvePanels[3]
					.setChart(
							Resource.getLabel("courbe_reaction_sol"),
							Resource.getLabel("reaction_kpa"),
							Resource.getLabel("cote_m"),
							new Result2D[] {
									_reactionSol1[0],
									_reactionSol1[1],
									_reactionSol2[0],
									_reactionSol2[1] },
							ChartInfoBuilder
									.instance()
									.setXRange(
											getXRange(PhysicalQuantity.REACTION))
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setKeyColumnCountForLayout(2)
									.setPointSelector(
											CurvePanel.ALL_POINT_SELECTOR)
									.build());
			// The order follows the series array: min-load first reaction green, its second
			// magenta, max-load first reaction blue, its second magenta.
			curvePanels[3].setSeriesPaints(Color.GREEN.darker(), Color.MAGENTA,
					Color.BLUE, Color.MAGENTA);
			curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE,
					LINE_STROKE, LINE_STROKE);
			// The minimum comes from series 0 (first reaction at minIndex) and the maximum from
			// series 2 (first reaction at maxIndex).
			curvePanels[3].setSeriesIndexForMinAndSeriesIndexForMax(0, 2);
		}
	}

	/**
	 * Renders the charts for a chosen head-load item at a requested overall size without
	 * disturbing the on-screen charts. Each clone gets width / 4 and height minus 96. For example,
	 * 1000 by 700 gives four 250 by 604 charts, and integer division drops any remainder. The
	 * images are then joined side by side.
	 */
	public DivisibleImage getCurveImage(int width, int height,
			SemiprofHeadLoadMenuItem headLoadMenuItem) {

		CurvePanel[] curvePanels2 = new CurvePanel[curvePanels.length];
		for (int i = 0; i < curvePanels2.length; i++) {
			// Cloning must come before updateCurvePanels, which rewrites whatever panels it
			// receives.
			curvePanels2[i] = curvePanels[i].getClone();
			curvePanels2[i].setChartSize(new Dimension(width
					/ curvePanels2.length, height - 50 - 46));
		}

		updateCurvePanels(curvePanels2, headLoadMenuItem);

		BufferedImage[] images = new BufferedImage[curvePanels2.length];

		for (int i = 0; i < images.length; i++) {
			images[i] = curvePanels2[i].getOffscreenImage(true);
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}

	/**
	 * Captures the charts as currently displayed, meaning the current combo selection, at 996 / 4
	 * = 249 by 596 each. The variant and the selected item are stored alongside for the print
	 * shot.
	 */
	public SemiprofCurvePrintShot getCurvePrintShot() {
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for (int i = 0; i < images.length; i++) {
			CurvePanel clone = curvePanels[i].getClone();
			clone.setChartSize(new Dimension(996 / curvePanels.length, 596));
			images[i] = clone.getOffscreenImage(true);
		}
		return new SemiprofCurvePrintShot(new DivisibleImage(images,
				Orientation.HORIZONTALLY), variant, headLoadComboBox
				.getSelectedItem2());
	}

	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		// Only SEMIPROF_STANDARD is supported; any other type, null included, ends in
		// IllegalArgumentException.
		if (resultType == ResultType.SEMIPROF_STANDARD) {
			CurvePanel[] tableauDeCourbes = curvePanels;
			BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
			for (int i = 0; i < tableauDeCourbes.length; i++) {
				CurvePanel clone = tableauDeCourbes[i].getClone();
				// Within this branch the conditional always yields -50, so each chart is sized 249
				// by 546.
				clone.setChartSize(new Dimension(996 / tableauDeCourbes.length,
						596 + (resultType == ResultType.SEMIPROF_STANDARD ? -50
								: 0)));
				// The image is sized from the clone's own width and height after setChartSize,
				// with premultiplied ABGR pixels.
				BufferedImage bi = new BufferedImage(clone.getWidth(), clone
						.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
				Graphics2D g2d = bi.createGraphics();
				// Filling with white first keeps areas the chart leaves unpainted white instead of
				// transparent.
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
				clone.paint(g2d);
				// The graphics context is released before the image is stored in the result.
				g2d.dispose();
				res[i] = bi;
			}
			return res;
		} else {
			throw new IllegalArgumentException("Bad ResultType argument.");
		}
	}

	/**
	 * The three return buttons show the home card and ask the main frame to refresh; the three
	 * home buttons open their cards. The data button switches whichever side of the main frame
	 * holds this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == _jbRetourAccueilFromCoupes
				|| source == _jbRetourAccueilFromTableaux
				|| source == _jbRetourAccueilFromTableaux2) {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbTableauxBruts) {
			((CardLayout) getLayout()).show(this, TABLEAUX);
		} else if (source == _jbTableauxSynthese) {
			((CardLayout) getLayout()).show(this, SYNTHESE);
		} else if (source == _jbCourbes) {
			((CardLayout) getLayout()).show(this, COUPES);
		} else if (source == _jbRetourDonnees) {
			// isADroite decides whether the right or the left panel is changed; both calls pass
			// 20.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

	/**
	 * Computes a fixed axis range for one quantity from every RES02 result, across all load
	 * indices. Because of this, the range is the same for whatever head load is selected, and min
	 * and max curves share one scale. For example, W values -0.002, 0.0 and 0.001 give
	 * Range(-0.002, 0.001). REACTION scans both Rf and Rt into one range.
	 */
	private Range getXRange(PhysicalQuantity physicalQuantity) {
		// The ±1e303 sentinels are overwritten by the first value scanned; if nothing is scanned
		// they survive and trigger the null return.
		double min = 1e303;
		double max = -1e303;

		SemiprofRES02Decoder decoder = decoderSet
				.getDecoder(SemiprofRES02Decoder.class);
		if (physicalQuantity == PhysicalQuantity.FLECHE) {
			for (int i = 0; i < decoder.getResultCount(); i++) {
				double value = decoder.getResult(i).getW();
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
		}

		if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
			for (int i = 0; i < decoder.getResultCount(); i++) {
				double value = decoder.getResult(i).getM();
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
		}

		if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
			for (int i = 0; i < decoder.getResultCount(); i++) {
				double value = decoder.getResult(i).getT();
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
		}

		if (physicalQuantity == PhysicalQuantity.REACTION) {
			for (int i = 0; i < decoder.getResultCount(); i++) {
				double value = decoder.getResult(i).getRf();
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
			for (int i = 0; i < decoder.getResultCount(); i++) {
				double value = decoder.getResult(i).getRt();
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
		}

		// Null is returned when there are no results, when the quantity is not one of the four, or
		// when every value is equal; for example, all deflections at 0 give min 0 >= max 0.
		if (min == 1e303 || max == -1e303 || min >= max)
			return null;
		else
			return new Range(min, max);
	}

	/**
	 * doClick routes through actionPerformed, so the same left-or-right panel choice applies as
	 * for a user click.
	 */
	@Override
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}

	/**
	 * Builds one item per head load from the load index of the last RES02 result, minus one. For
	 * example, a last load index of 5 gives four items with indices 1 to 4. It needs at least one
	 * result, since it reads the one at resultCount - 1. A last load index below 1 makes a
	 * negative length and Java throws NegativeArraySizeException.
	 */
	public static GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> constructHeadLoadComboBox(
			SemiprofVariant variant, DecoderSet decoderSet) {
		SemiprofRES02Decoder decoder = decoderSet
				.getDecoder(SemiprofRES02Decoder.class);
		SemiprofHeadLoadMenuItem[] headLoadMenuItems = new SemiprofHeadLoadMenuItem[decoder
				.getResult(decoder.getResultCount() - 1).getLoadIndex() - 1];
		for (int i = 0; i < headLoadMenuItems.length; i++) {
			// Only the final item is built with the true flag; all earlier items get false.
			if (i == headLoadMenuItems.length - 1) {
				headLoadMenuItems[i] = new SemiprofHeadLoadMenuItem(i + 1,
						variant, true);
			} else {
				headLoadMenuItems[i] = new SemiprofHeadLoadMenuItem(i + 1,
						variant, false);
			}
		}
		// The combo is created from the finished array, so item order follows the ascending
		// indices.
		return GUIFactory.createComboBox(headLoadMenuItems);
	}

}
