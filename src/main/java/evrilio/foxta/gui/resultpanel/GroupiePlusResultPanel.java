package evrilio.foxta.gui.resultpanel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.data.Range;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.Orientation;
import java.text.ParseException;
import org.jfree.data.xy.XYDataset;
import evrilio.common.Formatter;
import evrilio.common.model.ReadOnlyDirectTableModel;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import evrilio.common.LoggedDialog;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import java.awt.Component;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JRadioButton;
import evrilio.common.event.ActionListenerWithArguments;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.util.function.IntFunction;

/**
 * The panel itself handles the action events of every navigation button, because each one is
 * registered with addActionListener(this), and actionPerformed tells them apart by reference. The
 * export, help, print-shot and Excel buttons use their own anonymous listeners instead. Axis
 * ranges, tables, chart panels and labels are all final fields set once in the constructor; only
 * the series shown in the charts and the label texts change afterwards.
 */
@SuppressWarnings("unchecked")
public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

  /**
   * Card names for the CardLayout. The constructor's add calls and actionPerformed's show calls
   * use string literals with the same text rather than these constants. Renaming a constant
   * therefore also means changing those literals, or the card is not found when it is shown.
   */
  private static final String
      ACCUEIL = "ACCUEIL",
      CHARGEMENT_DEPLACEMENT_SEMELLE = "CHARGEMENT_DEPLACEMENT_SEMELLE",
      EFFORTS_TETE_PIEUX = "EFFORTS_TETE_PIEUX",
      COMPORTEMENT_LATERAL = "COMPORTEMENT_LATERAL",
      COMPORTEMENT_AXIAL = "COMPORTEMENT_AXIAL",
      RESULTATS_COMPLEMENTAIRES = "RESULTATS_COMPLEMENTAIRES";

  /**
   * Navigation buttons. The five buttons on the home card each open one card. The five
   * retour-accueil buttons, one per card, all lead back home. _jbRetourDonnees leaves the results
   * for data input through MainFrame. Each is wired to this panel's actionPerformed, so a new
   * button needs a field here and a matching branch there.
   */
  private final JButton
      _jbRetourDonnees,
      _jbChargementDeplacementSemelle,
      _jbEffortsTetePieux,
      _jbComportementLateralGraphiques,
      _jbComportementAxialGraphiques,
      _jbResultatsComplementairesGraphiques,
      _jbRetourAccueilFromChargementDeplacementSemelle,
      _jbRetourAccueilFromEffortsTetePieux,
      _jbRetourAccueilFromComportementLateralGraphiques,
      _jbRetourAccueilFromComportementAxialGraphiques,
      _jbRetourAccueilFromResultatsComplementairesGraphiques;

  /**
   * Result decoders fetched once by class from the DecoderSet. GP01 backs the footing load/move
   * table, the three load-choice tables, the load count used by every Excel export, and the load
   * results handed to the stiffness drawing and the secant matrix tables.
   */
  private final GP01Decoder gp01Decoder;
  /**
   * Backs only the pile-head force table; no chart reads it.
   */
  private final GP02Decoder gp02Decoder;
  /**
   * GP03 and GP04 are queried together with the same list of (load, pile) pairs in every use here:
   * the lateral and axial charts and their Excel exports. Row k of a GP03 result and row k of the
   * matching GP04 result are treated as the same depth, since GP04 values are plotted and exported
   * against GP03 depths.
   */
  private final GP03Decoder gp03Decoder;
  private final GP04Decoder gp04Decoder;
  /**
   * EXP alone feeds the complementary-results card: combined shear, combined moment and the three
   * ratios, for the charts and for that card's Excel export.
   */
  private final EXPDecoder expDecoder;
  /**
   * Per-load stiffness results, read by the global stiffness dialog, its three table models and
   * drawGlobalStiffnessMatrix.
   */
  private final SKFDecoder skfDecoder;

  /**
   * Table of the CHARGEMENT_DEPLACEMENT_SEMELLE card. getResultTableModel returns its model for
   * GROUPIE_PLUS_TABLEAU_1, so the model class cast there must match the one created in the
   * constructor.
   */
  private final XTable table1;

  /**
   * Table of the EFFORTS_TETE_PIEUX card, returned the same way for GROUPIE_PLUS_TABLEAU_2 with
   * its own model cast.
   */
  private final XTable table2;

  /**
   * Three chart panels per curve card, in left-to-right screen order. The update methods,
   * updateMinMax methods, image builders and print shots all index them 0 to 2 and assume the
   * series layout set in the matching updateCurveNPanels. Each array must therefore keep exactly
   * three entries in this order.
   */
  private final CurvePanel[]
      comportementLateralCourbes,
      comportementAxialCourbes,
      resultatsComplementairesCourbes;

  /**
   * Min/max labels under the charts. They start as placeholders ending in ' : -' and are rewritten
   * by updateMinMax1, 2 or 3 after every finished selection change on their card. A value the
   * formatter rejects is shown as '#'.
   */
  private final JLabel
      u1MinLabel,
      u1MaxLabel,
      u2MinLabel,
      u2MaxLabel,
      m1MinLabel,
      m1MaxLabel,
      m2MinLabel,
      m2MaxLabel,
      t1MinLabel,
      t1MaxLabel,
      t2MinLabel,
      t2MaxLabel,
      u3MinLabel,
      u3MaxLabel,
      rzMinLabel,
      rzMaxLabel,
      nzMinLabel,
      nzMaxLabel,
      trMinLabel,
      trMaxLabel,
      mrMinLabel,
      mrMaxLabel,
      ratioxratioyratiozMinLabel,
      ratioxratioyratiozMaxLabel;

  /**
   * Axis ranges computed once in the constructor from the MINMAX decoder's bounds. Every chart on
   * a card reuses them, including the empty charts drawn when nothing is selected and the clones
   * used for images. Axes therefore stay fixed while the selection changes and do not rescale to
   * the curves being plotted. xRange is the vertical depth axis shared by all nine charts.
   */
  private final Range
      xRange,
      u1u2gz1gz2Range,
      m1m2Range,
      t1t2Range,
      u3gz3Range,
      rzqsloqslRange,
      nzRange,
      trRange,
      mrRange,
      ratioxratioyratiozRange;

  /**
   * Selection inputs of the lateral card. The pile table model filters piles by the family chosen
   * in the combo box, and getFilteredPiles is indexed by selected pile rows to obtain pile
   * indices. Cards two and three have their own independent sets below, so a selection on one card
   * never changes another.
   */
  private final XTable loadChoice1Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
  private final XTable pileChoice1Table;
  private final JComboBox family1ComboBox;

  /**
   * Same set of load table, pile model, pile table and family combo for the axial card, kept
   * separate from the lateral card.
   */
  private final XTable loadChoice2Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
  private final XTable pileChoice2Table;
  private final JComboBox family2ComboBox;

  /**
   * Same set for the complementary-results card.
   */
  private final XTable loadChoice3Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
  private final XTable pileChoice3Table;
  private final JComboBox family3ComboBox;

  /**
   * Grid panels holding each card's three charts with their min/max label panels. Each card's
   * image export button passes its whole panel to TableExportWizard.
   */
  private final JPanel
      _jpPanelsResultatsGraphiques1,
      _jpPanelsResultatsGraphiques2,
      _jpPanelsResultatsGraphiques3;

	
			/**
			 * Renderer for the String columns of the six choice tables. It wraps a FoxtaRenderer,
			 * stores the chart and table it is built with, and overrides only the row background
			 * lookup.
			 */
			private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {

				private final CurvePanel chartPanel;
				private final XTable table;
				
				private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table, TableCellRenderer tableCellRenderer) {

					super(tableCellRenderer);
	
					this.chartPanel = chartPanel;
					this.table = table;
				}
	
				/**
				 * Returns null for every row index; how the base ColoredTableCellRenderer treats
				 * null is decided there.
				 */
				protected Color getRowBackgroundColor(int row) {

					return null;
				}
			}

	/**
	 * Builds the six cards in order: home, the two numeric tables, then the three curve cards. The
	 * axis ranges are computed before the curve cards because every CurvePanel is created with
	 * them. A load table's listener reads the pile table field of its card, which is assigned
	 * later in this constructor. This works because no row is selected until all cards exist, at
	 * the very end.
	 */
	public GroupiePlusResultPanel(GroupieVariant variant, DecoderSet decoderSet) {
		super(variant);
		// Each decoder is taken by its class. The fields are final, so every listener, export and
		// image builder below works on these same instances.
		gp01Decoder = decoderSet.getDecoder(GP01Decoder.class);
		gp02Decoder = decoderSet.getDecoder(GP02Decoder.class);
		gp03Decoder = decoderSet.getDecoder(GP03Decoder.class);
		gp04Decoder = decoderSet.getDecoder(GP04Decoder.class);
		expDecoder = decoderSet.getDecoder(EXPDecoder.class);
		skfDecoder = decoderSet.getDecoder(SKFDecoder.class);

		// Panel d'accueil
		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));
				
		// Header text: the case identifier, then how long ago and on what date the results were
		// computed; both strings come from the base class.
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		// Scaled return icon with no tooltip and no size argument. The preferred and maximum sizes
		// set just below pin it to 150 by 22 pixels in the header.
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees",Images.RETOUR.getIcon(0.2f), null, null);
		
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		
		_jbRetourDonnees.addActionListener(this);
		
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);
		
		// Header row with the large title at the left, the date text in the centre and the return
		// button at the right. The 40-pixel preferred and maximum heights stop the home card's
		// vertical BoxLayout from stretching the header.
		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));
		
		// Home-card buttons are 200 by 150 pixels with the icon above the centred text. The
		// numeric group gets the two table-card buttons and the chart group gets the three
		// curve-card buttons.
		_jbChargementDeplacementSemelle = GUIFactory.createButton("chargement_deplacement_semelle", Images.TABLEAU.getIcon(1.0f), "detail_chargement_deplacement_semelle", new Dimension(200, 150));
		_jbChargementDeplacementSemelle.setVerticalTextPosition(AbstractButton.BOTTOM);
		_jbChargementDeplacementSemelle.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbEffortsTetePieux = GUIFactory.createButton("efforts_tete_pieux", Images.TABLEAU.getIcon(1.0f), "detail_efforts_tete_pieux", new Dimension(200, 150));
		_jbEffortsTetePieux.setVerticalTextPosition(AbstractButton.BOTTOM);
		_jbEffortsTetePieux.setHorizontalTextPosition(SwingConstants.CENTER);
		
		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		jpNumeriques.add(_jbChargementDeplacementSemelle);
		jpNumeriques.add(_jbEffortsTetePieux);
		
		_jbChargementDeplacementSemelle.addActionListener(this);
		_jbEffortsTetePieux.addActionListener(this);
		
		_jbComportementLateralGraphiques = GUIFactory.createButton("comportement_lateral", Images.COURBES_V.getIcon(1.0f), "detail_comportement_lateral", new Dimension(200, 150));
		_jbComportementLateralGraphiques.setVerticalTextPosition(AbstractButton.BOTTOM);
		_jbComportementLateralGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbComportementAxialGraphiques = GUIFactory.createButton("comportement_axial", Images.COURBES_V.getIcon(1.0f), "detail_comportement_axial", new Dimension(200, 150));
		_jbComportementAxialGraphiques.setVerticalTextPosition(AbstractButton.BOTTOM);
		_jbComportementAxialGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbResultatsComplementairesGraphiques = GUIFactory.createButton("resultats_complementaires", Images.COURBES_V.getIcon(1.0f), "detail_resultats_complementaires", new Dimension(200, 150));
		_jbResultatsComplementairesGraphiques.setVerticalTextPosition(AbstractButton.BOTTOM);
		_jbResultatsComplementairesGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);
		
		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGraphes.add(_jbComportementLateralGraphiques);
		jpGraphes.add(_jbComportementAxialGraphiques);
		jpGraphes.add(_jbResultatsComplementairesGraphiques);
		
		_jbComportementLateralGraphiques.addActionListener(this);
		_jbComportementAxialGraphiques.addActionListener(this);
		_jbResultatsComplementairesGraphiques.addActionListener(this);
		
		// The home card stacks the header, the numeric group and the chart group vertically with a
		// PAGE_AXIS BoxLayout.
		JPanel jpAccueil = new JPanel();
		
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);
		
		// Panel des tables de résultats chargement-déplacement semelles
		JPanel jpTable1 = new JPanel(new BorderLayout());
		{
		
			// The footing load/move model reads its rows from gp01Decoder. The same instance gives
			// the Double renderer its column formats and is later returned by getResultTableModel.
			GroupiePlusSockLoadAndMoveResultTableModel gpslamrtm = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
			
			table1 = new XTable(gpslamrtm);
			
			table1.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.CENTER));
			// ColumnedFormattedRenderer receives the model itself, so each Double column's format
			// comes from the model. String cells are centred by FoxtaRenderer.
			table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpslamrtm));
	
			JButton jbExporter = GUIFactory.createButton("exporter");
			jbExporter.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// Opens the export wizard on this single table; the wizard instance is not
					// kept.
					new TableExportWizard("resultats_groupie+", false, new JComponent[]{table1});
				}
			});

			_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);
	
			// The help button shows a fixed image in a non-modal dialog over the main frame. The
			// load/move card and the pile-head card show different help images.
			JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),"tip_btn_aide_groupie");
			helpButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_3.getIcon(1.0f).getImage());
				}
			});
	
			JPanel jpBouton1 = new JPanel();
			jpBouton1.setLayout(new BoxLayout(jpBouton1, BoxLayout.X_AXIS));

			JButton globalStiffnessButton = new JButton(Resource.getLabel("raideurs_globales"));
			globalStiffnessButton.setToolTipText(Resource.getLabel("raideurs_globales_tip"));
			globalStiffnessButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// The global stiffness dialog is modal and shows itself from its constructor.
					// This call returns only after the dialog is closed, and the instance is then
					// dropped.
					new GlobalStiffnessDialog(gp01Decoder, skfDecoder, GroupiePlusResultPanel.this.variant);
				}
			});
			jpBouton1.add(globalStiffnessButton);
			jpBouton1.add(Box.createHorizontalStrut(5));
			JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("titre_table_1_groupie_plus"));
			label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
			jpBouton1.add(label);
			jpBouton1.add(Box.createHorizontalGlue());
			jpBouton1.add(helpButton);
			jpBouton1.add(Box.createHorizontalStrut(5));
			jpBouton1.add(jbExporter);
			jpBouton1.add(Box.createHorizontalStrut(5));
			// jpBouton1 uses BoxLayout, which places components in the order they are added. The
			// button ends up at the right because it follows the horizontal glue, not because of
			// the EAST constraint.
			jpBouton1.add(_jbRetourAccueilFromChargementDeplacementSemelle,BorderLayout.EAST);
			jpBouton1.add(Box.createHorizontalStrut(5));
			
			// No horizontal scrollbar is ever shown for this table; only vertical scrolling is
			// offered.
			JScrollPane jsp = new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jpTable1.add(jsp, BorderLayout.CENTER);
			jpTable1.add(jpBouton1, BorderLayout.NORTH);
		}
	
		// Panel des tables de résultats efforts têtes pieux
		JPanel jpTable2 = new JPanel(new BorderLayout());
		{
			// The pile-head force model reads gp02Decoder. Like table1's model, it also serves as
			// the column format source and is what getResultTableModel returns.
			GroupiePlusPileHeadStressResultTableModel gpphsrtm = new GroupiePlusPileHeadStressResultTableModel(gp02Decoder);
			
			table2 = new XTable(gpphsrtm);
			
			table2.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.CENTER));
			table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpphsrtm));
			
			JButton jbExporter = GUIFactory.createButton("exporter");
			jbExporter.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("resultats_groupie+", false, new JComponent[]{table2});
				}
			});

			_jbRetourAccueilFromEffortsTetePieux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			_jbRetourAccueilFromEffortsTetePieux.addActionListener(this);
	
			JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),"tip_btn_aide_groupie");
			helpButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_5.getIcon(1.0f).getImage());
				}
			});
	
			JPanel jpBouton2 = new JPanel();
			jpBouton2.setLayout(new BoxLayout(jpBouton2, BoxLayout.X_AXIS));
			JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("titre_table_2_groupie_plus"));
			label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
			jpBouton2.add(label);
			jpBouton2.add(Box.createHorizontalGlue());
			jpBouton2.add(helpButton);
			jpBouton2.add(Box.createHorizontalStrut(5));
			jpBouton2.add(jbExporter);
			jpBouton2.add(Box.createHorizontalStrut(5));
			jpBouton2.add(_jbRetourAccueilFromEffortsTetePieux,BorderLayout.EAST);
			jpBouton2.add(Box.createHorizontalStrut(5));
			
			JScrollPane jsp = new JScrollPane(table2, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jpTable2.add(jsp, BorderLayout.CENTER);
			jpTable2.add(jpBouton2, BorderLayout.NORTH);
		}
	
		// The MINMAX decoder gives one array of lows and one of highs, indexed by result slot.
		// Slots are grouped below into one range per chart axis: slot 0 for the depth axis, 1 to 4
		// for deflection, 5 and 6 for bending moment, 7 and 8 for shear, 9 and 10 for settlement,
		// 11 and 12 for friction, 13 for axial force, 14 and 15 for combined shear and moment, and
		// 16 to 18 for the ratio chart.
		double[] min = decoderSet.getDecoder(MINMAXDecoder.class).getMin();
		double[] max = decoderSet.getDecoder(MINMAXDecoder.class).getMax();
		double minX = min[0], maxX = max[0];
		// Pooling takes the smallest of the lows and the largest of the highs, so all curves that
		// share a chart fit inside one range.
		double minU1u2gz1gz2 = Tools.min(new double[]{min[1], min[2], min[3], min[4]}), maxU1u2gz1gz2 = Tools.max(new double[]{max[1], max[2], max[3], max[4]});
		double minM1m2 = Math.min(min[5], min[6]), maxM1m2 = Math.max(max[5], max[6]);
		double minT1t2 = Math.min(min[7], min[8]), maxT1t2 = Math.max(max[7], max[8]);
		double minU3gz3 = Math.min(min[9], min[10]), maxU3gz3 = Math.max(max[9], max[10]);
		// Slot 12 is also mirrored: its negated bounds join the pool. Example: with lows -3 and -5
		// and highs 4 and 8, the pool gives min(-3, -5, -8) = -8 and max(4, 8, 5) = 8. Values of
		// slot 12 and their sign-flipped copies then both fit.
		double minRzqsloqsl = Tools.min(new double[]{min[11], min[12], -max[12]}), maxRzqsloqsl = Tools.max(new double[]{max[11], max[12], -min[12]});
		double minNz = min[13], maxNz = max[13];
		double minTr = min[14], maxTr = max[14];
		double minMr = min[15], maxMr = max[15];
		double minRatioxratioyratioz = Tools.min(new double[]{min[16], min[17], min[18]}), maxRatioxratioyratioz = Tools.max(new double[]{max[16], max[17], max[18]});
		
		// Replace missing or degenerate bounds so that every axis range stays valid
		if (Double.isInfinite(minX) || Double.isNaN(minX)) minX = -1E100;
		if (Double.isInfinite(maxX) || Double.isNaN(maxX)) maxX = 1E100;
		// Worked cases. If min equals max at 5, max becomes 6. A NaN low with a high of 3 becomes
		// -1E100 to 3. If both are 1E100, adding 1.0 is lost to rounding at that size, so the next
		// test moves the low to -1E101. A low of 10 above a high of 3 gives 10 and 4, still
		// inverted, so the low also becomes -1E101.
		if (minX >= maxX) maxX += 1.0;
		if (minX >= maxX) minX = -1E101;
		
		// The same four steps repeat for each pooled range, in the same order. Non-finite bounds
		// are replaced first, so the two ordering tests always compare finite numbers.
		if (Double.isInfinite(minU1u2gz1gz2) || Double.isNaN(minU1u2gz1gz2)) minU1u2gz1gz2 = -1E100;
		if (Double.isInfinite(maxU1u2gz1gz2) || Double.isNaN(maxU1u2gz1gz2)) maxU1u2gz1gz2 = 1E100;
		if (minU1u2gz1gz2 >= maxU1u2gz1gz2) maxU1u2gz1gz2 += 1.0;
		if (minU1u2gz1gz2 >= maxU1u2gz1gz2) minU1u2gz1gz2 = -1E101;
		
		if (Double.isInfinite(minM1m2) || Double.isNaN(minM1m2)) minM1m2 = -1E100;
		if (Double.isInfinite(maxM1m2) || Double.isNaN(maxM1m2)) maxM1m2 = 1E100;
		if (minM1m2 >= maxM1m2) maxM1m2 += 1.0;
		if (minM1m2 >= maxM1m2) minM1m2 = -1E101;
		
		if (Double.isInfinite(minT1t2) || Double.isNaN(minT1t2)) minT1t2 = -1E100;
		if (Double.isInfinite(maxT1t2) || Double.isNaN(maxT1t2)) maxT1t2 = 1E100;
		if (minT1t2 >= maxT1t2) maxT1t2 += 1.0;
		if (minT1t2 >= maxT1t2) minT1t2 = -1E101;
		
		if (Double.isInfinite(minU3gz3) || Double.isNaN(minU3gz3)) minU3gz3 = -1E100;
		if (Double.isInfinite(maxU3gz3) || Double.isNaN(maxU3gz3)) maxU3gz3 = 1E100;
		if (minU3gz3 >= maxU3gz3) maxU3gz3 += 1.0;
		if (minU3gz3 >= maxU3gz3) minU3gz3 = -1E101;
		
		if (Double.isInfinite(minRzqsloqsl) || Double.isNaN(minRzqsloqsl)) minRzqsloqsl = -1E100;
		if (Double.isInfinite(maxRzqsloqsl) || Double.isNaN(maxRzqsloqsl)) maxRzqsloqsl = 1E100;
		if (minRzqsloqsl >= maxRzqsloqsl) maxRzqsloqsl += 1.0;
		if (minRzqsloqsl >= maxRzqsloqsl) minRzqsloqsl = -1E101;
		
		if (Double.isInfinite(minNz) || Double.isNaN(minNz)) minNz = -1E100;
		if (Double.isInfinite(maxNz) || Double.isNaN(maxNz)) maxNz = 1E100;
		if (minNz >= maxNz) maxNz += 1.0;
		if (minNz >= maxNz) minNz = -1E101;
		
		if (Double.isInfinite(minTr) || Double.isNaN(minTr)) minTr = -1E100;
		if (Double.isInfinite(maxTr) || Double.isNaN(maxTr)) maxTr = 1E100;
		if (minTr >= maxTr) maxTr += 1.0;
		if (minTr >= maxTr) minTr = -1E101;
		
		if (Double.isInfinite(minMr) || Double.isNaN(minMr)) minMr = -1E100;
		if (Double.isInfinite(maxMr) || Double.isNaN(maxMr)) maxMr = 1E100;
		if (minMr >= maxMr) maxMr += 1.0;
		if (minMr >= maxMr) minMr = -1E101;
		
		if (Double.isInfinite(minRatioxratioyratioz) || Double.isNaN(minRatioxratioyratioz)) minRatioxratioyratioz = -1E100;
		if (Double.isInfinite(maxRatioxratioyratioz) || Double.isNaN(maxRatioxratioyratioz)) maxRatioxratioyratioz = 1E100;
		if (minRatioxratioyratioz >= maxRatioxratioyratioz) maxRatioxratioyratioz += 1.0;
		if (minRatioxratioyratioz >= maxRatioxratioyratioz) minRatioxratioyratioz = -1E101;

		// JFreeChart's Range constructor throws IllegalArgumentException when the lower bound
		// exceeds the upper one. Each pair is built in its own try, so a bad pair falls back to
		// 0..1 without affecting the others. The temporary variable exists because each final
		// field can be assigned only once.
		Range tempRange;
		
		try {
			tempRange = new Range(minX, maxX);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.xRange = tempRange;
		
		try {
			tempRange = new Range(minU1u2gz1gz2, maxU1u2gz1gz2);
			// Writes the deflection bounds and the resulting range, or 'erreur' with the fallback
			// range, to standard output.
			System.out.println(minU1u2gz1gz2 + " " + maxU1u2gz1gz2 + " " + tempRange);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
			System.out.println("erreur " + tempRange);
		}
		
		this.u1u2gz1gz2Range = tempRange;
		
		try {
			tempRange = new Range(minM1m2, maxM1m2);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.m1m2Range = tempRange;
		
		try {
			tempRange = new Range(minT1t2, maxT1t2);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.t1t2Range = tempRange;
		
		try {
			tempRange = new Range(minU3gz3, maxU3gz3);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.u3gz3Range = tempRange;
		
		try {
			tempRange = new Range(minRzqsloqsl, maxRzqsloqsl);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.rzqsloqslRange = tempRange;
		
		try {
			tempRange = new Range(minNz, maxNz);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.nzRange = tempRange;
		
		try {
			tempRange = new Range(minTr, maxTr);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.trRange = tempRange;
		
		try {
			tempRange = new Range(minMr, maxMr);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.mrRange = tempRange;
		
		try {
			tempRange = new Range(minRatioxratioyratioz, maxRatioxratioyratioz);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.ratioxratioyratiozRange = tempRange;
	
		// Panel des courbes de résultats comportement latéral
		JPanel jpCourbes1 = new JPanel(new BorderLayout());
		{
			// Each chart starts with named but empty placeholder series and the fixed ranges;
			// updateCurve1Panels replaces them through setChart. There are four placeholders
			// because each load/pile pair gets four series on this chart, so the paints and
			// strokes set just below line up with the first pair.
			comportementLateralCourbes = new CurvePanel[3];
			
			comportementLateralCourbes[0] = new CurvePanel("",
															Resource.getLabel("fleche_m"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("3",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("4",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(u1u2gz1gz2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Per-pair pattern: u1 and u2 solid, gz1 and gz2 dashed, blue for the first of each
			// two and red for the second. This matches the series order built in
			// updateCurve1Panels.
			comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
			comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementLateralCourbes[0].setMinMaxVisible(false);
			// The y axis carries depth and is inverted, so larger depth values are drawn lower.
			// Every chart in this class sets this again after each setChart.
			comportementLateralCourbes[0].setYInverted(true);
			// The legend is removed while the chart is empty. A real selection passes a key layout
			// through setChart, and the empty-selection branch removes the legend again.
			comportementLateralCourbes[0].removeKeyLegend();
			
			comportementLateralCourbes[1] = new CurvePanel("",
															Resource.getLabel("moment_flechissant_kn_m"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(m1m2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			comportementLateralCourbes[1].setSeriesPaints(Color.BLUE, Color.RED);
			comportementLateralCourbes[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			comportementLateralCourbes[1].setMinMaxVisible(false);
			comportementLateralCourbes[1].setYInverted(true);
			comportementLateralCourbes[1].removeKeyLegend();

			comportementLateralCourbes[2] = new CurvePanel("",
															Resource.getLabel("effort_tranchant_kn"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(t1t2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			comportementLateralCourbes[2].setSeriesPaints(Color.BLUE, Color.RED);
			comportementLateralCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			comportementLateralCourbes[2].setMinMaxVisible(false);
			comportementLateralCourbes[2].setYInverted(true);
			comportementLateralCourbes[2].removeKeyLegend();

			// One row of three columns, each holding a chart with its min/max labels below. The
			// image export button of this card captures this whole panel.
			_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));
			
			JPanel panel1 = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new GridLayout(2, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			// Placeholders until updateMinMax1 runs after the first finished selection. The 2 by 2
			// grid holds min and max of the first and second series of each pair.
			u1MinLabel = new JLabel("min u1 : -");
			u1MaxLabel = new JLabel("max u1 : -");
			u2MinLabel = new JLabel("min u2 : -");
			u2MaxLabel = new JLabel("max u2 : -");
			panel2.add(u1MinLabel);
			panel2.add(u1MaxLabel);
			panel2.add(u2MinLabel);
			panel2.add(u2MaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementLateralCourbes[0], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques1.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(2, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			m1MinLabel = new JLabel("min M1 : -");
			m1MaxLabel = new JLabel("max M1 : -");
			m2MinLabel = new JLabel("min M2 : -");
			m2MaxLabel = new JLabel("max M2 : -");
			panel2.add(m1MinLabel);
			panel2.add(m1MaxLabel);
			panel2.add(m2MinLabel);
			panel2.add(m2MaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementLateralCourbes[1], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques1.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(2, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			t1MinLabel = new JLabel("min T1 : -");
			t1MaxLabel = new JLabel("max T1 : -");
			t2MinLabel = new JLabel("min T2 : -");
			t2MaxLabel = new JLabel("max T2 : -");
			panel2.add(t1MinLabel);
			panel2.add(t1MaxLabel);
			panel2.add(t2MinLabel);
			panel2.add(t2MaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementLateralCourbes[2], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques1.add(panel1);
			_jpPanelsResultatsGraphiques1.setBackground(Color.WHITE);
	
			JPanel jpTable3 = new JPanel(new BorderLayout());
			// Each curve card has its own load table built on gp01Decoder. A selected row index r
			// is sent to the decoders as load number r + 1 and is used for sheet names the same
			// way.
			loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
			loadChoice1Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										comportementLateralCourbes[0],
										loadChoice1Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			// Multiple-interval selection allows any set of loads. Every selected load is paired
			// with every selected pile.
			loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			loadChoice1Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// Events flagged as adjusting, such as those during a drag, are skipped, so
					// the charts are rebuilt once per finished selection. The rebuild reads the
					// current selections of both tables, not only the one that fired.
					// updateMinMax1 must follow updateCurve1Panels because it reads the rebuilt
					// datasets.
					public synchronized void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						updateCurve1Panels(comportementLateralCourbes,
							loadChoice1Table.getSelectedRows(),
							pileChoice1Table.getSelectedRows(),
							pileChoice1TableModel.getFilteredPiles());
						updateMinMax1();
						repaint();
					}
				});
			
			JScrollPane jsp = new JScrollPane(loadChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			jpTable3.add(jsp, BorderLayout.CENTER);
			jpTable3.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpTable3bis = new JPanel(new BorderLayout());
			// Pile rows are filtered by the family in the combo box. updateCurve1Panels indexes
			// getFilteredPiles with the selected row numbers and reads the entries as pile indices
			// in the variant.
			pileChoice1TableModel = new GroupiePlusPileChoiceResultTableModel(variant);
			pileChoice1Table = new XTable(pileChoice1TableModel);
			pileChoice1Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										comportementLateralCourbes[0],
										pileChoice1Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			pileChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			pileChoice1Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// Mirrors the load table's listener. A change in either table triggers the
					// same full rebuild of the three lateral charts and their labels.
					public synchronized void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						updateCurve1Panels(comportementLateralCourbes,
							loadChoice1Table.getSelectedRows(),
							pileChoice1Table.getSelectedRows(),
							pileChoice1TableModel.getFilteredPiles());
						updateMinMax1();
						repaint();
					}
				});
			
			jsp = new JScrollPane(pileChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			family1ComboBox = getFamilyComboBox(variant);
			family1ComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					
					// Only the SELECTED half of a combo change is handled. JComboBox also fires
					// DESELECTED for the old item, and handling both would rebuild twice.
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					
					// The selection is cleared before the filter changes, because old row numbers
					// would point at different piles once the model's rows change. Clearing fires
					// the pile listener, which draws empty charts.
					pileChoice1Table.clearSelection();
					// Combo item 0 is 'all families', so the model gets -1 for it and n - 1 for
					// item n. For example, item 2 selects family index 1.
					pileChoice1TableModel.setFamilyIndex(family1ComboBox.getSelectedIndex() - 1);
					// After repainting, the table's parent's parent (its viewport, then the
					// JScrollPane) is revalidated so the scroll pane fits the new row count. The
					// cast relies on that nesting.
					pileChoice1Table.repaint();
					((JScrollPane)pileChoice1Table.getParent().getParent()).revalidate();
					
					try {
						// Reselecting row 0 redraws the charts for the first pile of the family.
						// If the family has no piles the call fails, the exception is ignored, and
						// the charts stay empty.
						pileChoice1Table.setRowSelectionInterval(0, 0);
					} catch(Exception ex) {
						;
					}
				}
			});
			
			jpTable3bis.add(jsp, BorderLayout.CENTER);
			
			// The family combo box appears only in advanced mode. Otherwise it stays at item 0,
			// and print shots treat the pile list as all piles. The 125 by 20 rigid area above the
			// load table keeps both tables level with the combo box.
			if (variant.isAdvancedMode()) {
			
				jpTable3.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
				jpTable3bis.add(family1ComboBox, BorderLayout.NORTH);
			}
			
			jpTable3bis.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpBouton3 = new JPanel(new BorderLayout());
			_jbRetourAccueilFromComportementLateralGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			jpBouton3.add(_jbRetourAccueilFromComportementLateralGraphiques, BorderLayout.EAST);
			_jbRetourAccueilFromComportementLateralGraphiques.addActionListener(this);

			// Adds a print shot built from the lateral charts as they currently look, together
			// with the current selections; see getCurve1PrintShot.
			JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
			printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
			printShotButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					MainFrame.getMainFrame().getPrintShotManager().add(getCurve1PrintShot());
				}
			});
			jpBouton3.add(printShotButton, BorderLayout.WEST);
			
			// Exports the lateral chart grid panel through the same wizard that tables use.
			JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			exportButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultatsGraphiques1});
				}
			});
			
			// Excel export of the lateral card. ExcelExportDialog is modal, so its constructor
			// returns only after OK, cancel or closing, and nothing happens unless OK was pressed.
			// The chosen mode decides which loads are paired with which piles. One sheet is then
			// built per load, with one table per pile.
			JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
			exportButton2.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					ExcelExportDialog dialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table, GroupiePlusResultPanel.this.variant);
					
					if (! dialog.isValidated()) return;
					
					int[] selectedLoads, selectedPiles;
					
					// SELECTION turns selected pile rows into zero-based pile indices by parsing
					// the pile number shown in column 0 and subtracting 1. For example, a row
					// showing "7" gives index 6. Loads are the selected row indices themselves.
					if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
						
						selectedLoads = loadChoice1Table.getSelectedRows();
						int[] array = pileChoice1Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice1Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
						
						// ALL_LOADS takes every GP01 load result, 0 to count - 1, paired with the
						// selected piles read the same way as in SELECTION.
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						int[] array = pileChoice1Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice1Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
						
						selectedLoads = loadChoice1Table.getSelectedRows();

						// ALL_PILES pairs the selected loads with every pile of the variant, 0 to
						// pileCount - 1, regardless of the family filter.
						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
						
						// ALL pairs every load with every pile. The dialog enables this mode only
						// when that product is at most 1000, with at most 50 loads and 100 piles.
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else {
						
						// Reached only when no mode was stored. Both lists are empty, so the
						// wizard receives no sheets.
						selectedLoads = new int[0];
						selectedPiles = new int[0];
					}
					
					// Pairs are listed load by load, each load with all piles, as one-based
					// numbers. Loads {0, 2} and piles {4, 5} give (1,5), (1,6), (3,5), (3,6). Each
					// decoder returns one array of depth rows per pair in this same order.
					int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
					int count = 0;
					
					for (int i = 0; i < selectedLoads.length; i++)
						for (int j = 0; j < selectedPiles.length; j++)
							numbers[count++] = new int[]{selectedLoads[i] + 1, selectedPiles[j] + 1};
						
					// Both decoders are asked for the same pairs, so entry k of each result refers
					// to the same load and pile.
					GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
					GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);
					
					// There is one sheet name and one description per load. Each description
					// appends the load's text from a GroupieSockLoadTableModel created for that
					// load.
					String[] sheetNames = new String[selectedLoads.length];
					for (int i = 0; i < sheetNames.length; i++)
						sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
					
					String additionalNames[] = new String[selectedLoads.length];
					for (int i = 0; i < additionalNames.length; i++)
						additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1)
							+ " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
					
					DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
					
					count = 0;
					
					for (int i = 0; i < modelArrays.length; i++) {
						
						modelArrays[i] = new DirectTableModel[selectedPiles.length];
							
						// A running count walks the pair results in the order they were listed,
						// while i and j walk loads and piles. Java evaluates arguments left to
						// right, so both cotation arrays are read at the same count before the
						// post-increment takes effect.
						for (int j = 0; j < modelArrays[i].length; j++)
							modelArrays[i][j] = new ExcelTableModel1(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
					}
					
					// The wizard gets a two-level array: the first index is the load (sheet) and
					// the second is the pile (table within that sheet).
					new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
				}
			});
			
			JPanel tempPanel1 = new JPanel();
			JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
			label1.setFont(label1.getFont().deriveFont(Font.BOLD, 15));
			tempPanel1.add(label1);
			tempPanel1.add(exportButton);
			tempPanel1.add(exportButton2);
			jpBouton3.add(tempPanel1, BorderLayout.CENTER);
			
			jpCourbes1.setBackground(Color.WHITE);
			jpCourbes1.add(_jpPanelsResultatsGraphiques1, BorderLayout.CENTER);
			
			JPanel tempPanel2 = new JPanel(new GridLayout(2, 1));
			tempPanel2.add(jpTable3);
			tempPanel2.add(jpTable3bis);
			tempPanel2.setPreferredSize(new Dimension(125, 5000));
			tempPanel2.setMaximumSize(new Dimension(125, 5000));
			
			jpCourbes1.add(tempPanel2, BorderLayout.WEST);
			jpCourbes1.add(jpBouton3, BorderLayout.NORTH);
		}
	
		// Panel des courbes de résultats comportement axial
		JPanel jpCourbes2 = new JPanel(new BorderLayout());
		{
			// Axial card: settlement, friction and axial force against depth, built like the
			// lateral card. The differences are the series count per pair, the decoder getters,
			// the labels and the min/max panel layout.
			comportementAxialCourbes = new CurvePanel[3];
			
			comportementAxialCourbes[0] = new CurvePanel("",
															Resource.getLabel("tassement_m"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(u3gz3Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Settlement pair: the uz curve solid and the ys curve dashed, both blue.
			comportementAxialCourbes[0].setSeriesPaints(Color.BLUE, Color.BLUE);
			comportementAxialCourbes[0].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
			comportementAxialCourbes[0].setMinMaxVisible(false);
			comportementAxialCourbes[0].setYInverted(true);
			comportementAxialCourbes[0].removeKeyLegend();
			
			// Advanced mode switches the friction axis label, the series names and the label
			// prefixes between fmob/qs and Fmob/Qs. The same test is repeated wherever these texts
			// appear, so they stay consistent with each other.
			comportementAxialCourbes[1] = new CurvePanel("",
															Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("3",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(rzqsloqslRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Three series per pair on the friction chart: the first solid blue, then two dashed
			// red curves. All three share the pooled friction range, which includes the mirrored
			// bounds.
			comportementAxialCourbes[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			comportementAxialCourbes[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementAxialCourbes[1].setMinMaxVisible(false);
			comportementAxialCourbes[1].setYInverted(true);
			comportementAxialCourbes[1].removeKeyLegend();

			comportementAxialCourbes[2] = new CurvePanel("",
															Resource.getLabel("effort_axial_kn"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(nzRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Axial force has a single blue series per pair.
			comportementAxialCourbes[2].setSeriesPaints(Color.BLUE);
			comportementAxialCourbes[2].setSeriesStrokes(LINE_STROKE);
			comportementAxialCourbes[2].setMinMaxVisible(false);
			comportementAxialCourbes[2].setYInverted(true);
			comportementAxialCourbes[2].removeKeyLegend();
			
			_jpPanelsResultatsGraphiques2 = new JPanel(new GridLayout(1, 3));
			
			JPanel panel1 = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			// One row of labels per chart here. Only the first series of each pair is measured on
			// the settlement and friction charts, and all series on the axial force chart; see
			// updateMinMax2.
			u3MinLabel = new JLabel("min uz : -");
			u3MaxLabel = new JLabel("max uz : -");
			panel2.add(u3MinLabel);
			panel2.add(u3MaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementAxialCourbes[0], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques2.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			rzMinLabel = new JLabel(variant.isAdvancedMode() ? "min Fmob : -" : "min fmob : -");
			rzMaxLabel = new JLabel(variant.isAdvancedMode() ? "max Fmob : -" : "max fmob : -");
			panel2.add(rzMinLabel);
			panel2.add(rzMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementAxialCourbes[1], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques2.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			nzMinLabel = new JLabel("min Nz : -");
			nzMaxLabel = new JLabel("max Nz : -");
			panel2.add(nzMinLabel);
			panel2.add(nzMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(comportementAxialCourbes[2], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques2.add(panel1);
			_jpPanelsResultatsGraphiques2.setBackground(Color.WHITE);
	
			JPanel jpTable4 = new JPanel(new BorderLayout());
			// The axial card's own load table; selecting here does not affect the lateral or
			// complementary cards.
			loadChoice2Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
			loadChoice2Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										comportementAxialCourbes[0],
										loadChoice2Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			loadChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			loadChoice2Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public synchronized void valueChanged(ListSelectionEvent e) {
						// Rebuilds the axial charts from both of this card's selections and then
						// refreshes their labels from the new datasets.
						if (e.getValueIsAdjusting()) return;
						updateCurve2Panels(comportementAxialCourbes,
							loadChoice2Table.getSelectedRows(),
							pileChoice2Table.getSelectedRows(),
							pileChoice2TableModel.getFilteredPiles());
						updateMinMax2();
						repaint();
					}
				});
			
			JScrollPane jsp = new JScrollPane(loadChoice2Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			jpTable4.add(jsp, BorderLayout.CENTER);
			jpTable4.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpTable4bis = new JPanel(new BorderLayout());
			pileChoice2TableModel = new GroupiePlusPileChoiceResultTableModel(variant);
			pileChoice2Table = new XTable(pileChoice2TableModel);
			pileChoice2Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										comportementAxialCourbes[0],
										pileChoice2Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			pileChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			pileChoice2Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public synchronized void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						updateCurve2Panels(comportementAxialCourbes,
							loadChoice2Table.getSelectedRows(),
							pileChoice2Table.getSelectedRows(),
							pileChoice2TableModel.getFilteredPiles());
						updateMinMax2();
						repaint();
					}
				});
			
			jsp = new JScrollPane(pileChoice2Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			// Family filter with the same behaviour as on the lateral card: clear the selection,
			// set the filter, resize the scroll pane, reselect the first row.
			family2ComboBox = getFamilyComboBox(variant);
			family2ComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					
					pileChoice2Table.clearSelection();
					pileChoice2TableModel.setFamilyIndex(family2ComboBox.getSelectedIndex() - 1);
					pileChoice2Table.repaint();
					((JScrollPane)pileChoice2Table.getParent().getParent()).revalidate();
					
					try {
						pileChoice2Table.setRowSelectionInterval(0, 0);
					} catch(Exception ex) {
						;
					}
				}
			});
			
			jpTable4bis.add(jsp, BorderLayout.CENTER);
			
			if (variant.isAdvancedMode()) {
			
				jpTable4.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
				jpTable4bis.add(family2ComboBox, BorderLayout.NORTH);
			}
			
			jpTable4bis.setPreferredSize(new Dimension(150, 200));
	
			// The back button returns home through actionPerformed; the print-shot button records
			// the axial charts through getCurve2PrintShot.
			JPanel jpBouton4 = new JPanel(new BorderLayout());
			_jbRetourAccueilFromComportementAxialGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			jpBouton4.add(_jbRetourAccueilFromComportementAxialGraphiques, BorderLayout.EAST);
			_jbRetourAccueilFromComportementAxialGraphiques.addActionListener(this);
			
			JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
			printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
			printShotButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					MainFrame.getMainFrame().getPrintShotManager().add(getCurve2PrintShot());
				}
			});
			jpBouton4.add(printShotButton, BorderLayout.WEST);

			JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			exportButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultatsGraphiques2});
				}
			});
			
			JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
			// Axial Excel export with the same selection rules as the lateral export. Only the
			// per-pile table model differs: ExcelTableModel2 holds settlement, friction and axial
			// force columns.
			exportButton2.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					ExcelExportDialog dialog = new ExcelExportDialog(loadChoice2Table, pileChoice2Table, GroupiePlusResultPanel.this.variant);
					
					if (! dialog.isValidated()) return;
					
					int[] selectedLoads, selectedPiles;
					
					if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
						
						selectedLoads = loadChoice2Table.getSelectedRows();
						int[] array = pileChoice2Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice2Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
						
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						int[] array = pileChoice2Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice2Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
						
						selectedLoads = loadChoice2Table.getSelectedRows();

						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
						
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else {
						
						selectedLoads = new int[0];
						selectedPiles = new int[0];
					}
					
					int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
					int count = 0;
					
					for (int i = 0; i < selectedLoads.length; i++)
						for (int j = 0; j < selectedPiles.length; j++)
							numbers[count++] = new int[]{selectedLoads[i] + 1, selectedPiles[j] + 1};
						
					// GP03 supplies depth, uz and ys rows, and GP04 supplies the friction and
					// axial force rows, for the same pairs in the same order.
					GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
					GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);
					
					String[] sheetNames = new String[selectedLoads.length];
					for (int i = 0; i < sheetNames.length; i++)
						sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
					
					String additionalNames[] = new String[selectedLoads.length];
					for (int i = 0; i < additionalNames.length; i++)
						additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1)
							+ " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
					
					DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
					
					count = 0;
					
					for (int i = 0; i < modelArrays.length; i++) {
						
						modelArrays[i] = new DirectTableModel[selectedPiles.length];
							
						for (int j = 0; j < modelArrays[i].length; j++)
							modelArrays[i][j] = new ExcelTableModel2(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
					}
					
					new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
				}
			});
			
			JPanel tempPanel3 = new JPanel();
			JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
			label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15));
			tempPanel3.add(label2);
			tempPanel3.add(exportButton);
			tempPanel3.add(exportButton2);
			jpBouton4.add(tempPanel3, BorderLayout.CENTER);
			
			jpCourbes2.setBackground(Color.WHITE);
			jpCourbes2.add(_jpPanelsResultatsGraphiques2, BorderLayout.CENTER);
			
			JPanel tempPanel4 = new JPanel(new GridLayout(2, 1));
			tempPanel4.add(jpTable4);
			tempPanel4.add(jpTable4bis);
			tempPanel4.setPreferredSize(new Dimension(125, 5000));
			tempPanel4.setMaximumSize(new Dimension(125, 5000));
			
			jpCourbes2.add(tempPanel4, BorderLayout.WEST);
			jpCourbes2.add(jpBouton4, BorderLayout.NORTH);
		}
		
		// Panel des courbes de résultats complémentaires
		JPanel jpCourbes3 = new JPanel(new BorderLayout());
		{
			// Complementary card: combined shear, combined moment and three ratios, all read from
			// the EXP decoder alone. The first two charts are created with a single Result2D
			// rather than an array, as each pair has one series there.
			resultatsComplementairesCourbes = new CurvePanel[3];
			
			resultatsComplementairesCourbes[0] = new CurvePanel("",
															Resource.getLabel("effort_tranchant_combiné_kn"),
															Resource.getLabel("profondeur_m_z"),
															new DefaultResult2D("1",
																												new double[] {},
																												new double[] {},
																												"",
																												""),
							false,
							ChartInfoBuilder.instance()
							.setXRange(trRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			resultatsComplementairesCourbes[0].setSeriesPaints(Color.BLUE);
			resultatsComplementairesCourbes[0].setSeriesStrokes(LINE_STROKE);
			resultatsComplementairesCourbes[0].setMinMaxVisible(false);
			resultatsComplementairesCourbes[0].setYInverted(true);
			resultatsComplementairesCourbes[0].removeKeyLegend();
			
			resultatsComplementairesCourbes[1] = new CurvePanel("",
															Resource.getLabel("moment_flechissant_combine_kn_m"),
															Resource.getLabel("profondeur_m_z"),
															new DefaultResult2D("1",
																												new double[] {},
																												new double[] {},
																												"",
																												""),
							false,
							ChartInfoBuilder.instance()
							.setXRange(mrRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			resultatsComplementairesCourbes[1].setSeriesPaints(Color.BLUE);
			resultatsComplementairesCourbes[1].setSeriesStrokes(LINE_STROKE);
			resultatsComplementairesCourbes[1].setMinMaxVisible(false);
			resultatsComplementairesCourbes[1].setYInverted(true);
			resultatsComplementairesCourbes[1].removeKeyLegend();

			resultatsComplementairesCourbes[2] = new CurvePanel("",
															Resource.getLabel("ratios_pourcents"),
															Resource.getLabel("profondeur_m_z"),
															new Result2D[]{
								new DefaultResult2D("1",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("2",
													new double[] {},
													new double[] {},
													"",
													""),
								new DefaultResult2D("3",
													new double[] {},
													new double[] {},
													"",
													""),
							},
							false,
							ChartInfoBuilder.instance()
							.setXRange(ratioxratioyratiozRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Ratio colours are red, green and blue for the x, y and z ratios of each pair, all
			// with solid lines.
			resultatsComplementairesCourbes[2].setSeriesPaints(Color.RED, Color.GREEN, Color.BLUE);
			resultatsComplementairesCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE);
			resultatsComplementairesCourbes[2].setMinMaxVisible(false);
			resultatsComplementairesCourbes[2].setYInverted(true);
			resultatsComplementairesCourbes[2].removeKeyLegend();

			_jpPanelsResultatsGraphiques3 = new JPanel(new GridLayout(1, 3));
			
			JPanel panel1 = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			trMinLabel = new JLabel("min Tcomb : -");
			trMaxLabel = new JLabel("max Tcomb : -");
			panel2.add(trMinLabel);
			panel2.add(trMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(resultatsComplementairesCourbes[0], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques3.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			mrMinLabel = new JLabel("min Mcomb : -");
			mrMaxLabel = new JLabel("max Mcomb: -");
			panel2.add(mrMinLabel);
			panel2.add(mrMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(resultatsComplementairesCourbes[1], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques3.add(panel1);
			panel1 = new JPanel(new BorderLayout());
			panel2 = new JPanel(new GridLayout(1, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			// The ratio labels pool all three ratio series into a single min and a single max.
			ratioxratioyratiozMinLabel = new JLabel("min : -");
			ratioxratioyratiozMaxLabel = new JLabel("max : -");
			panel2.add(ratioxratioyratiozMinLabel);
			panel2.add(ratioxratioyratiozMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(resultatsComplementairesCourbes[2], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques3.add(panel1);
			_jpPanelsResultatsGraphiques3.setBackground(Color.WHITE);
	
			JPanel jpTable5 = new JPanel(new BorderLayout());
			// The complementary card's own load table, independent of the other two cards.
			loadChoice3Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
			loadChoice3Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										resultatsComplementairesCourbes[0],
										loadChoice3Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			loadChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			loadChoice3Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public synchronized void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						// Rebuilds the complementary charts from both of this card's selections
						// and then refreshes their labels.
						updateCurve3Panels(resultatsComplementairesCourbes,
							loadChoice3Table.getSelectedRows(),
							pileChoice3Table.getSelectedRows(),
							pileChoice3TableModel.getFilteredPiles());
						updateMinMax3();
						repaint();
					}
				});
			
			JScrollPane jsp = new JScrollPane(loadChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			jpTable5.add(jsp, BorderLayout.CENTER);
			jpTable5.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpTable5bis = new JPanel(new BorderLayout());
			pileChoice3TableModel = new GroupiePlusPileChoiceResultTableModel(variant);
			pileChoice3Table = new XTable(pileChoice3TableModel);
			pileChoice3Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										resultatsComplementairesCourbes[0],
										pileChoice3Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			pileChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			pileChoice3Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public synchronized void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						updateCurve3Panels(resultatsComplementairesCourbes,
							loadChoice3Table.getSelectedRows(),
							pileChoice3Table.getSelectedRows(),
							pileChoice3TableModel.getFilteredPiles());
						updateMinMax3();
						repaint();
					}
				});
			
			jsp = new JScrollPane(pileChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jsp.setPreferredSize(new Dimension(150, 200));
			
			family3ComboBox = getFamilyComboBox(variant);
			// Family filter with the same behaviour as the other two cards.
			family3ComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					
					pileChoice3Table.clearSelection();
					pileChoice3TableModel.setFamilyIndex(family3ComboBox.getSelectedIndex() - 1);
					pileChoice3Table.repaint();
					((JScrollPane)pileChoice3Table.getParent().getParent()).revalidate();
					
					try {
						pileChoice3Table.setRowSelectionInterval(0, 0);
					} catch(Exception ex) {
						;
					}
				}
			});
			
			jpTable5bis.add(jsp, BorderLayout.CENTER);
			
			if (variant.isAdvancedMode()) {
			
				jpTable5.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
				jpTable5bis.add(family3ComboBox, BorderLayout.NORTH);
			}
			
			jpTable5bis.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpBouton5 = new JPanel(new BorderLayout());
			_jbRetourAccueilFromResultatsComplementairesGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			jpBouton5.add(_jbRetourAccueilFromResultatsComplementairesGraphiques, BorderLayout.EAST);
			_jbRetourAccueilFromResultatsComplementairesGraphiques.addActionListener(this);
			
			JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
			printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
			printShotButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					MainFrame.getMainFrame().getPrintShotManager().add(getCurve3PrintShot());
				}
			});
			jpBouton5.add(printShotButton, BorderLayout.WEST);
			
			JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			exportButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultatsGraphiques3});
				}
			});
			
			JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
			exportButton2.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// Complementary Excel export with the same mode rules. Only EXP rows are
					// fetched, so each pair's single result array feeds one ExcelTableModel3.
					ExcelExportDialog dialog = new ExcelExportDialog(loadChoice3Table, pileChoice3Table, GroupiePlusResultPanel.this.variant);
					
					if (! dialog.isValidated()) return;
					
					int[] selectedLoads, selectedPiles;
					
					if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
						
						selectedLoads = loadChoice3Table.getSelectedRows();
						int[] array = pileChoice3Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice3Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
						
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						int[] array = pileChoice3Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice3Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
						
						selectedLoads = loadChoice3Table.getSelectedRows();

						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
						
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = i;
						
					} else {
						
						selectedLoads = new int[0];
						selectedPiles = new int[0];
					}
					
					int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
					int count = 0;
					
					for (int i = 0; i < selectedLoads.length; i++)
						for (int j = 0; j < selectedPiles.length; j++)
							numbers[count++] = new int[]{selectedLoads[i] + 1, selectedPiles[j] + 1};
						
					// One EXP call covers every pair, in the load-major order of numbers.
					EXPDecoder.CotationResult[][] cotationResults = expDecoder.getCotationResults(numbers);
					
					String[] sheetNames = new String[selectedLoads.length];
					for (int i = 0; i < sheetNames.length; i++)
						sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
					
					String additionalNames[] = new String[selectedLoads.length];
					for (int i = 0; i < additionalNames.length; i++)
						additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1)
							+ " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
					
					DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
					
					count = 0;
					
					for (int i = 0; i < modelArrays.length; i++) {
						
						modelArrays[i] = new DirectTableModel[selectedPiles.length];
							
						// The running count advances once per table here, since only one result
						// array is consumed per pair.
						for (int j = 0; j < modelArrays[i].length; j++)
							modelArrays[i][j] = new ExcelTableModel3(selectedPiles[j], cotationResults[count++]);
					}
					
					new TableExportWizard("export_courbes", false, sheetNames, additionalNames, modelArrays);
				}
			});
			
			JPanel tempPanel5 = new JPanel();
			JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
			label3.setFont(label3.getFont().deriveFont(Font.BOLD, 15));
			tempPanel5.add(label3);
			tempPanel5.add(exportButton);
			tempPanel5.add(exportButton2);
			jpBouton5.add(tempPanel5, BorderLayout.CENTER);
			
			jpCourbes3.setBackground(Color.WHITE);
			jpCourbes3.add(_jpPanelsResultatsGraphiques3, BorderLayout.CENTER);
			
			JPanel tempPanel6 = new JPanel(new GridLayout(2, 1));
			tempPanel6.add(jpTable5);
			tempPanel6.add(jpTable5bis);
			tempPanel6.setPreferredSize(new Dimension(125, 5000));
			tempPanel6.setMaximumSize(new Dimension(125, 5000));
			
			jpCourbes3.add(tempPanel6, BorderLayout.WEST);
			jpCourbes3.add(jpBouton5, BorderLayout.NORTH);
		}
		
		// The six cards are added in this order. The explicit show at the end of the constructor
		// makes home the visible card.
		setLayout(new CardLayout());
		add(jpAccueil, "ACCUEIL");
		add(jpTable1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(jpTable2, "EFFORTS_TETE_PIEUX");
		add(jpCourbes1, "COMPORTEMENT_LATERAL");	
		add(jpCourbes2, "COMPORTEMENT_AXIAL");	
		add(jpCourbes3, "RESULTATS_COMPLEMENTAIRES");
		
		// Selecting row 0 of each table fires the listeners, which fill the charts and labels. The
		// load table is selected first, then the pile table. The load selection alone sees no
		// selected pile and draws empty charts, and the pile selection then draws the first load
		// on the first pile. If any selection fails, such as on a table with no rows, the
		// selections after it are skipped.
		try {
		
			loadChoice1Table.setRowSelectionInterval(0, 0);
			pileChoice1Table.setRowSelectionInterval(0, 0);
			loadChoice2Table.setRowSelectionInterval(0, 0);
			pileChoice2Table.setRowSelectionInterval(0, 0);
			loadChoice3Table.setRowSelectionInterval(0, 0);
			pileChoice3Table.setRowSelectionInterval(0, 0);
		
		} catch(IndexOutOfBoundsException e) {
			;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		((CardLayout)getLayout()).show(this, "ACCUEIL");
	}

	/**
	 * Accessors for the decoders taken in the constructor; each returns the same instance on every
	 * call.
	 */
	public GP01Decoder getGp01Decoder() {
		return gp01Decoder;
	}

	public GP02Decoder getGp02Decoder() {
		return gp02Decoder;
	}

	public GP03Decoder getGp03Decoder() {
		return gp03Decoder;
	}

	public GP04Decoder getGp04Decoder() {
		return gp04Decoder;
	}

	public EXPDecoder getExpDecoder() {
		return expDecoder;
	}

	public SKFDecoder getSkfDecoder() {
		return skfDecoder;
	}

	/**
	 * Rebuilds the three lateral charts in the panels passed in, from load row indices, selected
	 * pile rows and availablePiles, which maps pile rows to pile indices. With loads and piles
	 * selected, it fetches every pair from GP03 and GP04 and plots four deflection, two moment and
	 * two shear series per pair; otherwise it draws empty charts. Only the given panels are
	 * changed, which lets getCurve1Image run it on clones.
	 */
	private void updateCurve1Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices,
			int[] availablePiles) {
		// An empty load or pile list leaves nothing to plot. The else branch then resets each
		// chart to empty series with the same fixed ranges.
		if (loadIndices.length > 0 && pileIndices.length > 0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			// Slots per pair: 4 deflection series, 2 moment series and 2 shear series. With 2
			// loads and 3 piles these arrays hold 24, 12 and 12 entries.
			results[0] = new Result2D[loadIndices.length * pileIndices.length * 4];
			results[1] = new Result2D[loadIndices.length * pileIndices.length * 2];
			results[2] = new Result2D[loadIndices.length * pileIndices.length * 2];

			int[][] numbers = new int[loadIndices.length * pileIndices.length][];

			int count = 0;
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++) {
					// The decoders take one-based numbers. With availablePiles {2, 5, 7} and pile
					// row 1 selected, the pile index is 5 and the number sent is 6; load row 0
					// becomes load 1.
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}

			// One call per decoder covers all pairs. Each returns an array of depth rows per pair,
			// in the order of numbers.
			GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
			GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);

			count = 0;
			// at most 1000 load/pile combinations are drawn
			outer:
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++, count++) {
					// count is the pair's position in numbers. With 40 loads and 30 piles, 1200
					// pairs are fetched, but drawing stops when count reaches 1000, at load row 33
					// and pile row 10; pairs from there on are not drawn.
					if (count >= 1000) {
						break outer;
					}

					GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];

					// Depth values xs come from the GP03 rows. They are the y data of every series
					// of this pair, including the GP04 moment and shear series.
					double[] xs = new double[cotationResults3.length];
					double[] u1s = new double[cotationResults3.length];
					double[] u2s = new double[cotationResults3.length];
					double[] gz1s = new double[cotationResults3.length];
					double[] gz2s = new double[cotationResults3.length];

					for (int k = 0; k < cotationResults3.length; k++) {
						xs[k] = cotationResults3[k].getX();
						u1s[k] = cotationResults3[k].getU1();
						u2s[k] = cotationResults3[k].getU2();
						gz1s[k] = cotationResults3[k].getGz1();
						gz2s[k] = cotationResults3[k].getGz2();
					}

					// Four consecutive slots per pair: the pair index i * P + j, times 4, plus 0
					// to 3 for u1, u2, gz1 and gz2. With P = 3 piles, load row 1 and pile row 2
					// give pair 5 and slots 20 to 23.
					results[0][4 * (i * pileIndices.length + j)] = new DefaultResult2D("u1", u1s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("u2", u2s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 2] = new DefaultResult2D("gz1", gz1s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 3] = new DefaultResult2D("gz2", gz2s, xs,
							"fleche_m", "profondeur_m_z");

					// GP04 rows are read at the same pair position and plotted against the GP03
					// xs, so GP04 row k is taken to be at depth xs[k].
					GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];

					double[] m1s = new double[cotationResults4.length];
					double[] m2s = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						m1s[k] = cotationResults4[k].getM1();
						m2s[k] = cotationResults4[k].getM2();
					}

					// Two slots per pair, M1 then M2, at twice the pair index; pair 5 fills slots
					// 10 and 11.
					results[1][2 * (i * pileIndices.length + j)] = new DefaultResult2D("M1", m1s, xs,
							"moment_flechissant_kn_m", "profondeur_m_z");
					results[1][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("M2", m2s, xs,
							"moment_flechissant_kn_m", "profondeur_m_z");

					double[] t1s = new double[cotationResults4.length];
					double[] t2s = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						t1s[k] = cotationResults4[k].getT1();
						t2s[k] = cotationResults4[k].getT2();
					}

					results[2][2 * (i * pileIndices.length + j)] = new DefaultResult2D("T1", t1s, xs,
							"effort_tranchant_kn", "profondeur_m_z");
					results[2][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("T2", t2s, xs,
							"effort_tranchant_kn", "profondeur_m_z");
				}
			}

			// setChart replaces every series of the first panel with results[0]. The key layout of
			// one row and four columns fits the four names of one pair. The ranges stay the
			// constructor's fixed ones.
			curvePanels[0].setChart("", Resource.getLabel("fleche_m"),
					Resource.getLabel("profondeur_m_z"), results[0],
					ChartInfoBuilder.instance()
							.setXRange(u1u2gz1gz2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Strokes and paints are set again after every setChart. The helpers get the pair
			// count and the per-pair pattern in the same order as the series above: solid, solid,
			// dashed, dashed and blue, red, blue, red.
			curvePanels[0].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE,
							DASHED_STROKE));
			curvePanels[0].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.BLUE,
							Color.RED));
			// The y inversion is reapplied after each setChart, in both branches.
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
					Resource.getLabel("profondeur_m_z"), results[1],
					ChartInfoBuilder.instance()
							.setXRange(m1m2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].setSeriesStrokes(
							getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
			curvePanels[1].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
					Resource.getLabel("profondeur_m_z"), results[2],
					ChartInfoBuilder.instance()
							.setXRange(t1t2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].setSeriesStrokes(
							getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
			curvePanels[2].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
			curvePanels[2].setYInverted(true);
		} else {
			// Empty state: two empty series and no legend per chart, with the fixed ranges. Paints
			// and strokes are not set in this branch.
			curvePanels[0].setChart("", Resource.getLabel("fleche_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(u1u2gz1gz2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(m1m2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(t1t2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}

	/**
	 * Same structure as updateCurve1Panels for the axial card. Each pair gets two settlement
	 * series (uz from U3, ys from Gz3), three friction series (Rz, Qsl, Oqsl) and one axial force
	 * series, from GP03 and GP04 with depths from GP03. The empty branch shows one empty series
	 * per chart.
	 */
	private void updateCurve2Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices,
			int[] availablePiles) {
		if (loadIndices.length > 0 && pileIndices.length > 0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			// Slots per pair: 2, 3 and 1. With 2 loads and 3 piles that gives 12, 18 and 6
			// entries.
			results[0] = new Result2D[loadIndices.length * pileIndices.length * 2];
			results[1] = new Result2D[loadIndices.length * pileIndices.length * 3];
			results[2] = new Result2D[loadIndices.length * pileIndices.length];

			int[][] numbers = new int[loadIndices.length * pileIndices.length][];

			int count = 0;
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++) {
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}

			GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
			GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);

			count = 0;
			// at most 1000 load/pile combinations are drawn
			outer:
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++, count++) {
					// Same 1000-pair drawing limit as the lateral card. count advances in the loop
					// header after each pair is processed.
					if (count >= 1000) {
						break outer;
					}

					GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];

					double[] xs = new double[cotationResults3.length];
					double[] u3s = new double[cotationResults3.length];
					double[] gz3s = new double[cotationResults3.length];

					for (int k = 0; k < cotationResults3.length; k++) {
						xs[k] = cotationResults3[k].getX();
						u3s[k] = cotationResults3[k].getU3();
						gz3s[k] = cotationResults3[k].getGz3();
					}

					// uz goes to the even slot and ys to the odd slot: twice the pair index and
					// the slot after it.
					results[0][2 * (i * pileIndices.length + j)] = new DefaultResult2D("uz", u3s, xs,
							"tassement_m", "profondeur_m_z");
					results[0][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("ys", gz3s, xs,
							"tassement_m", "profondeur_m_z");

					GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];

					double[] rzs = new double[cotationResults4.length];
					double[] qsls = new double[cotationResults4.length];
					double[] oqsls = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						rzs[k] = cotationResults4[k].getRz();
						qsls[k] = cotationResults4[k].getQsl();
						oqsls[k] = cotationResults4[k].getOqsl();
					}

					// Three consecutive slots per pair: Rz, Qsl, then the Oqsl series with an
					// empty name. Pair 5 fills slots 15, 16 and 17.
					results[1][3 * (i * pileIndices.length + j)] = new DefaultResult2D(
							variant.isAdvancedMode() ? "Fmob" : "fmob", rzs, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");
					results[1][3 * (i * pileIndices.length + j) + 1] = new DefaultResult2D(
							variant.isAdvancedMode() ? "Qs" : "qs", qsls, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");
					results[1][3 * (i * pileIndices.length + j) + 2] = new DefaultResult2D("", oqsls, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");

					double[] nzs = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						nzs[k] = cotationResults4[k].getNz();
					}

					// One slot per pair, so the pair index itself is the slot.
					results[2][(i * pileIndices.length + j)] = new DefaultResult2D("Nz", nzs, xs,
							"effort_axial_kn", "profondeur_m_z");
				}
			}

			curvePanels[0].setChart("", Resource.getLabel("tassement_m"),
					Resource.getLabel("profondeur_m_z"), results[0],
					ChartInfoBuilder.instance()
							.setXRange(u3gz3Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE));
			curvePanels[0].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.BLUE));
			curvePanels[0].setYInverted(true);

			// The friction axis label follows advanced mode, like the series names and the min/max
			// label prefixes.
			curvePanels[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
					Resource.getLabel("profondeur_m_z"), results[1],
					ChartInfoBuilder.instance()
							.setXRange(rzqsloqslRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// Stroke and paint pattern per pair: solid blue, dashed red, dashed red, in Rz, Qsl,
			// Oqsl order.
			curvePanels[1].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
			curvePanels[1].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.RED));
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"),
					Resource.getLabel("profondeur_m_z"), results[2],
					ChartInfoBuilder.instance()
							.setXRange(nzRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(1)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			curvePanels[2].setYInverted(true);
		} else {
			curvePanels[0].setChart("", Resource.getLabel("tassement_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(u3gz3Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(rzqsloqslRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(nzRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}

	/**
	 * Same structure for the complementary card with a single EXP call. Each pair gets one
	 * combined-shear series, one combined-moment series and three ratio series, all plotted
	 * against EXP depths.
	 */
	private void updateCurve3Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
		if(loadIndices.length>0 && pileIndices.length>0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			results[0] = new Result2D[loadIndices.length * pileIndices.length];
			results[1] = new Result2D[loadIndices.length * pileIndices.length];
			results[2] = new Result2D[loadIndices.length * pileIndices.length *3];
			int[][] numbers = new int[loadIndices.length * pileIndices.length][];
			int count = 0;
			for(int i=0; i<loadIndices.length; i++) {
				for(int j=0; j<pileIndices.length; j++) {
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}
			EXPDecoder.CotationResult[][] cotationResultArray = expDecoder.getCotationResults(numbers);
			count = 0;
			outer:
			for(int i=0; i<loadIndices.length; i++) {
				for(int j=0; j<pileIndices.length; j++) {
					// at most 1000 load/pile combinations are read
					if(count>=1000) {
						break outer;
					}
					// Here count advances when the row array is read. The limit test above
					// therefore runs before the increment and still stops at the thousandth pair.
					EXPDecoder.CotationResult[] cotationResults = cotationResultArray[count++];
					double[] xs = new double[cotationResults.length];
					double[] trs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						xs[k] = cotationResults[k].getX();
						trs[k] = cotationResults[k].getTr();
					}
					// The pair index i * P + j is the slot on the two single-series charts; for
					// the ratios it is multiplied by 3, plus 0 to 2 for x, y and z.
					results[0][i * pileIndices.length + j] = new DefaultResult2D("Tcomb", trs, xs, "effort_tranchant_combiné_kn", "profondeur_m_z");
					double[] mrs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						mrs[k] = cotationResults[k].getMr();
					}
					results[1][i * pileIndices.length + j] = new DefaultResult2D("Mcomb", mrs, xs, "moment_flechissant_combine_kn_m", "profondeur_m_z");
					
					double[] ratioxs = new double[cotationResults.length];
					double[] ratioys = new double[cotationResults.length];
					double[] ratiozs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						ratioxs[k] = cotationResults[k].getRatiox();
						ratioys[k] = cotationResults[k].getRatioy();
						ratiozs[k] = cotationResults[k].getRatioz();
					}
					results[2][3*(i * pileIndices.length + j)] = new DefaultResult2D("ratiox", ratioxs, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i * pileIndices.length + j)+1] = new DefaultResult2D("ratioy", ratioys, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i * pileIndices.length + j)+2] = new DefaultResult2D("ratioz", ratiozs, xs, "ratios_pourcents", "profondeur_m_z");
				}
			}
			// Key layout is one column for the single-series charts and three columns for the
			// ratios.
			curvePanels[0].setChart(
					"",
					Resource.getLabel("effort_tranchant_combiné_kn"),
					Resource.getLabel("profondeur_m_z"),
					results[0],
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart(
					"",
					Resource.getLabel("moment_flechissant_combine_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					results[1],
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart(
					"",
					Resource.getLabel("ratios_pourcents"),
					Resource.getLabel("profondeur_m_z"),
					results[2],
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(3).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, LINE_STROKE));
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.RED, Color.GREEN, Color.BLUE));
			curvePanels[2].setYInverted(true);
		}
		else {
			// Empty state: one empty series per chart, no legend, fixed ranges kept.
			curvePanels[0].setChart(
					"",
					Resource.getLabel("effort_tranchant_combiné_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);
			curvePanels[1].setChart(
					"",
					Resource.getLabel("moment_flechissant_combine_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);
			curvePanels[2].setChart(
					"",
					Resource.getLabel("ratios_pourcents"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}
	
	/**
	 * Renders the lateral charts for any selection without changing the screen. Each live panel is
	 * cloned, sized to an equal share of the width, rebuilt by updateCurve1Panels with the given
	 * indices, and drawn offscreen. Integer division drops the remainder, so a width of 1000 gives
	 * three charts of 333 pixels. The images are joined side by side.
	 */
	public DivisibleImage getCurve1Image(int width, int height, int[] loadIndices,
			int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[comportementLateralCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = comportementLateralCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve1Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			// Each clone is rendered offscreen after its rebuild, so the images reflect the given
			// indices rather than the on-screen selection.
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	/**
	 * Axial counterpart of getCurve1Image: clones the axial charts, rebuilds them with
	 * updateCurve2Panels, and joins the three images horizontally.
	 */
	public DivisibleImage getCurve2Image(int width, int height, int[] loadIndices,
			int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[comportementAxialCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = comportementAxialCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve2Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	/**
	 * Complementary counterpart: clones, rebuilds with updateCurve3Panels, and joins horizontally.
	 */
	public DivisibleImage getCurve3Image(int width, int height, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[resultatsComplementairesCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = resultatsComplementairesCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve3Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	/**
	 * Makes one white image per requested load index, each holding both stiffness matrices for
	 * that load. GP01 load results are passed by index, and the secant matrix computation receives
	 * them through getKs.
	 */
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] loadIndices) {
		BufferedImage[] images = new BufferedImage[loadIndices.length];
		
		for(int i=0; i<images.length; i++) {
			// TYPE_4BYTE_ABGR_PRE starts fully transparent, so the white fill gives the drawing an
			// opaque background. Arial 11 is set before drawing because column widths are measured
			// with the current font.
			images[i] = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = images[i].createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, images[i].getWidth(), images[i].getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			drawGlobalStiffnessMatrix(g2d, skfDecoder, loadIndices[i], index -> gp01Decoder.getLoadResult(index));
			g2d.dispose();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}

	/**
	 * Snapshot of the lateral card as it looks on screen. The live charts are cloned and rendered
	 * at 332 by 596 each (996 split three ways), not rebuilt. They are stored with the current
	 * load and pile row selections, the family's pile list and the family itself.
	 */
	public GroupiePlusLateralBehaviorPrintShot getCurve1PrintShot() {
		int width = 996 / comportementLateralCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[comportementLateralCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = comportementLateralCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		// Item 0 means all families and gives null, which getAvailablePiles turns into every pile;
		// item n gives family n - 1.
		Family selectedFamily = family1ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family1ComboBox.getSelectedIndex() - 1);
		GroupiePlusLateralBehaviorPrintShot printShot = new GroupiePlusLateralBehaviorPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice1Table.getSelectedRows(),
				pileChoice1Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	public GroupiePlusAxialBehaviorPrintShot getCurve2PrintShot() {
		int width = 996 / comportementAxialCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[comportementAxialCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = comportementAxialCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		// Same family mapping for the axial card's combo box.
		Family selectedFamily = family2ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family2ComboBox.getSelectedIndex() - 1);
		GroupiePlusAxialBehaviorPrintShot printShot = new GroupiePlusAxialBehaviorPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice2Table.getSelectedRows(),
				pileChoice2Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	public GroupiePlusAdditionalResultsPrintShot getCurve3PrintShot() {
		int width = 996 / resultatsComplementairesCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[resultatsComplementairesCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = resultatsComplementairesCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		// Same family mapping for the complementary card's combo box.
		Family selectedFamily = family3ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family3ComboBox.getSelectedIndex() - 1);
		GroupiePlusAdditionalResultsPrintShot printShot = new GroupiePlusAdditionalResultsPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice3Table.getSelectedRows(),
				pileChoice3Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	/**
	 * Uses the single stiffness image from getResultImages, which always draws load 0, and records
	 * load 0 to match.
	 */
	public GroupiePlusGlobalStiffnessPrintShot getGlobalStiffnessPrintShot() {
		return new GroupiePlusGlobalStiffnessPrintShot(new DivisibleImage(Orientation.HORIZONTALLY, getResultImages(ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]), variant, new int[]{0});
	}
	
	/**
	 * Maps a family to the indices of its piles; null gives 0 to pileCount - 1. Otherwise piles
	 * are matched by reference with getNewFamily() == family, so an equal but distinct Family
	 * object matches nothing. With piles 0 to 4 in families A, B, A, A, B, family A gives {0, 2,
	 * 3}.
	 */
	public static int[] getAvailablePiles(Family family, GroupieVariant variant) {
		if(family == null) {
			int[] array = new int[variant.getPileCount()];
			for(int i=0; i<array.length; i++) {
				array[i] = i;
			}
			return array;
		}
		// Matching indices are gathered in a list first because their count is unknown until every
		// pile has been checked.
		List2<Integer> list = new SmartList<>();
		for(int i=0; i<variant.getPileCount(); i++) {
			Pile pile = variant.getPile(i);
			if(pile.getNewFamily() == family) {
				list.add(i);
			}
		}
		int[] array = new int[list.size()];
		for(int i=0; i<array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * Produces the images for the result types this panel supports. The stiffness type draws load
	 * 0 into one 996 by 596 image. The three curve types clone the on-screen charts and paint each
	 * at a third of 996 by 596. Any other type throws IllegalArgumentException.
	 */
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		if( resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES ) {
			BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = image.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			drawGlobalStiffnessMatrix(g2d, skfDecoder, 0, index -> gp01Decoder.getLoadResult(index));
			g2d.dispose();
			
			return new BufferedImage[]{image};
		}
		else {
			CurvePanel[] tableauDeCourbes;
			// Each curve type maps to one card's chart array; the clones keep that card's current
			// series.
			if( resultType == ResultType.GROUPIE_COURBES_1 ) {
				tableauDeCourbes = comportementLateralCourbes;
			}
			else if( resultType == ResultType.GROUPIE_COURBES_2 ) {
				tableauDeCourbes = comportementAxialCourbes;
			}
			else if( resultType == ResultType.GROUPIE_COURBES_3 ) {
				tableauDeCourbes = resultatsComplementairesCourbes;
			}
			else {
				throw new IllegalArgumentException("Bad ResultType argument.");
			}
			BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
			for(int i=0; i<tableauDeCourbes.length; i++) {
				CurvePanel clone = tableauDeCourbes[i].getClone();
				clone.setChartSize(new Dimension(996/tableauDeCourbes.length, 596));
				// The buffer is sized from the clone itself after setChartSize, and is filled
				// white before paint because this image type starts transparent.
				BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
				Graphics2D g2d = bi.createGraphics();
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
				clone.paint(g2d);
				g2d.dispose();
				res[i] = bi;
			}
			return res;
		}
	}

	/**
	 * Returns the live model of table1 or table2 for the two table result types, compared by
	 * reference. Any other argument throws, with the argument included in the message.
	 */
	@Override
	public DirectTableModel getResultTableModel(Object objetDiscriminant) {
		if( objetDiscriminant==ResultType.GROUPIE_PLUS_TABLEAU_1 ) {
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		}
		else if( objetDiscriminant==ResultType.GROUPIE_PLUS_TABLEAU_2 ) {
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		}
		throw new IllegalArgumentException("<PanelResultatsGroupiePlus> "+objetDiscriminant+" is not a PanelResultats.TypeResultat object.");
	}

    /**
     * Fills the lateral labels from the charts' current datasets, so it must run after
     * updateCurve1Panels. min starts at 1E100 and max at -1E100, and with nothing plotted they
     * stay there and are displayed as such. Series are picked by position within each pair: i % 4
     * == 0 is u1 and i % 4 == 1 is u2 on the deflection chart, and i % 2 picks M1/M2 and T1/T2 on
     * the other two. The gz series are left out.
     */
    public void updateMinMax1() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        min = 1E100;
        max = -1E100;
        // XYPlot.getDataset() returns the plot's primary dataset, which holds the series set by
        // setChart. getXValue reads the plotted quantity, since depth is on the y axis.
        dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        // Displacements use the scientific formatter, and forces and moments use the two-decimal
        // one. A ParseException from either leaves '#' after the prefix.
        try{ u1MinLabel.setText("min u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u1MinLabel.setText("min u1 : #");}
        try{ u1MaxLabel.setText("max u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u1MaxLabel.setText("max u1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ u2MinLabel.setText("min u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u2MinLabel.setText("min u2 : #");}
        try{ u2MaxLabel.setText("max u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u2MaxLabel.setText("max u2 : #");}

        // Moment chart: even series are M1 and odd series are M2, two per pair.
        min = 1E100;
        max = -1E100;
        dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ m1MinLabel.setText("min M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { m1MinLabel.setText("min M1 : #");}
        try{ m1MaxLabel.setText("max M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { m1MaxLabel.setText("max M1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ m2MinLabel.setText("min M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { m2MinLabel.setText("min M2 : #");}
        try{ m2MaxLabel.setText("max M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { m2MaxLabel.setText("max M2 : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ t1MinLabel.setText("min T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { t1MinLabel.setText("min T1 : #");}
        try{ t1MaxLabel.setText("max T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { t1MaxLabel.setText("max T1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ t2MinLabel.setText("min T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { t2MinLabel.setText("min T2 : #");}
        try{ t2MaxLabel.setText("max T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { t2MaxLabel.setText("max T2 : #");}
    }

    /**
     * Axial counterpart. uz is every even series on the settlement chart (ys is skipped), Fmob is
     * every third series from 0 on the friction chart (Qs and the third series are skipped), and
     * Nz takes all series.
     */
    public void updateMinMax2() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ u3MinLabel.setText("min uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u3MinLabel.setText("min uz : #");}
        try{ u3MaxLabel.setText("max uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u3MaxLabel.setText("max uz : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Stride 3 matches the three friction series per pair, so only Rz values reach these
            // labels.
            if (i % 3 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        // The label prefix follows advanced mode, as the chart series names do.
        try{ rzMinLabel.setText((variant.isAdvancedMode() ? "min Fmob : " : "min fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { rzMinLabel.setText(variant.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");}
        try{ rzMaxLabel.setText((variant.isAdvancedMode() ? "max Fmob : " : "max fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { rzMaxLabel.setText(variant.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ nzMinLabel.setText("min Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { nzMinLabel.setText("min Nz : #");}
        try{ nzMaxLabel.setText("max Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { nzMaxLabel.setText("max Nz : #");}
    }

    /**
     * Complementary counterpart. Every series of each chart is pooled, so the ratio labels show
     * one min and one max across the x, y and z ratios of all pairs.
     */
    public void updateMinMax3() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ trMinLabel.setText("min Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { trMinLabel.setText("min Tcomb : #");}
        try{ trMaxLabel.setText("max Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { trMaxLabel.setText("max Tcomb : #");}

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ mrMinLabel.setText("min Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { mrMinLabel.setText("min Mcomb : #");}
        try{ mrMaxLabel.setText("max Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { mrMaxLabel.setText("max Mcomb : #");}

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ ratioxratioyratiozMinLabel.setText("min : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { ratioxratioyratiozMinLabel.setText("min : #");}
        try{ ratioxratioyratiozMaxLabel.setText("max : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { ratioxratioyratiozMaxLabel.setText("max : #");}
    }

    /**
     * Card navigation by source reference. The five back buttons show home and ask the main frame
     * to refresh its graphics, and each home button shows its own card. The data button passes 20
     * to MainFrame on the side this panel occupies, right or left, as reported by isADroite.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this._jbRetourAccueilFromChargementDeplacementSemelle
                || source == this._jbRetourAccueilFromEffortsTetePieux
                || source == this._jbRetourAccueilFromComportementLateralGraphiques
                || source == this._jbRetourAccueilFromComportementAxialGraphiques
                || source == this._jbRetourAccueilFromResultatsComplementairesGraphiques) {
            ((CardLayout) getLayout()).show(this, "ACCUEIL");
            MainFrame.getMainFrame().updateGraphics();
        } else {

            if (source == this._jbChargementDeplacementSemelle) {
                ((CardLayout) getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
            } else if (source == this._jbEffortsTetePieux) {
                ((CardLayout) getLayout()).show(this, "EFFORTS_TETE_PIEUX");
            } else if (source == this._jbComportementLateralGraphiques) {
                ((CardLayout) getLayout()).show(this, "COMPORTEMENT_LATERAL");
            } else if (source == this._jbComportementAxialGraphiques) {
                ((CardLayout) getLayout()).show(this, "COMPORTEMENT_AXIAL");
            } else if (source == this._jbResultatsComplementairesGraphiques) {
                ((CardLayout) getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
            } else if (source == this._jbRetourDonnees) {
                if (MainFrame.getMainFrame().isADroite(this))
                    MainFrame.getMainFrame().changePanelDroit(20);
                else
                    MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * Goes through doClick so that returning to data input follows the same path as a real button
     * press, ending in actionPerformed.
     */
    @Override
    public void returnToDataInput() {
        this._jbRetourDonnees.doClick();
    }

    /**
     * Builds the family choices. Item 0 is the 'all families' label, then there is one item per
     * family, numbered from 1, whose label receives the family name for %f and its pile count for
     * %p. Piles are counted by reference equality on getNewFamily(). With two families of 3 and 5
     * piles the box has three items, and item 2 starts with "[2]".
     */
    public static JComboBox getFamilyComboBox(GroupieVariant variant) {
        String[] items;
        items = new String[1 + variant.getFamilyCount()];
        Family family;
        int i;
        int count;
        items[0] = Resource.getLabel("toutes_familles");
        for (i = 1; i < items.length; i++) {
            family = variant.getFamily(i - 1);
            count = 0;
            for (Pile pile : variant.getPilesGroup().getPiles()) {
                if (pile.getNewFamily() == family) count++;
            }
            items[i] = "[" + i + "] " + Resource.getLabel("famille_x_pieux", new String[]{"%f", family.getUserName(), "%p", "" + count});
        }
        return new JComboBox<>(items);
    }

    /**
     * Excel sheet table for one lateral pair: depth, u1, u2, gz1 and gz2 from the GP03 rows, and
     * M1, M2, T1 and T2 from the GP04 rows at the same index. The row count comes from the GP03
     * array. The header of column 0 carries the one-based pile number, so pile index 4 gives "… 5
     * - z".
     */
    private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
        private final GP03Decoder.CotationResult[] cotationResults03;
        private final GP04Decoder.CotationResult[] cotationResults04;
        private final String[] headers;
        private final String[] tooltips;

        private ExcelTableModel1(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
            this.cotationResults03 = cotationResults03;
            this.cotationResults04 = cotationResults04;

            headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "u1",
                    "u2",
                    "gz1",
                    "gz2",
                    "M1",
                    "M2",
                    "T1",
                    "T2"
            };
            tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("fleche_pieu_x"),
                    Resource.getLabel("fleche_pieu_y"),
                    Resource.getLabel("deformee_sol_x"),
                    Resource.getLabel("deformee_sol_y"),
                    Resource.getLabel("moment_flechissant_x"),
                    Resource.getLabel("moment_flechissant_y"),
                    Resource.getLabel("effort_tranchant_x"),
                    Resource.getLabel("effort_tranchant_y")};
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            // Formatters are chosen by header text. Depth, moments and shears use two decimals,
            // and displacements use the scientific format. A name that matches no header returns
            // null.
            if (columnName.equals(headers[0])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[1])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[2])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[3])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[4])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[5])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[6])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[7])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[8])) return GUIFactory.DECIMAL_FORMATTER_00;
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public int getRowCount() {
            // One exported row per GP03 depth row.
            return cotationResults03.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        /**
         * Each value is boxed into a Double, matching getColumnClass; an unknown column returns
         * null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) return cotationResults03[rowIndex].getX();
            if (columnIndex == 1) return cotationResults03[rowIndex].getU1();
            if (columnIndex == 2) return cotationResults03[rowIndex].getU2();
            if (columnIndex == 3) return cotationResults03[rowIndex].getGz1();
            if (columnIndex == 4) return cotationResults03[rowIndex].getGz2();
            if (columnIndex == 5) return cotationResults04[rowIndex].getM1();
            if (columnIndex == 6) return cotationResults04[rowIndex].getM2();
            if (columnIndex == 7) return cotationResults04[rowIndex].getT1();
            if (columnIndex == 8) return cotationResults04[rowIndex].getT2();
            return null;
        }
    }

    /**
     * Sheet table for one axial pair: depth, uz and ys from GP03, and Rz and Qsl from GP04, plus
     * Nz. As an inner class it reads the outer variant to name the friction columns the same way
     * the charts do.
     */
    private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
        private final String[] headers;
        private final String[] tooltips;
        private final GP03Decoder.CotationResult[] cotationResults03;
        private final GP04Decoder.CotationResult[] cotationResults04;

        private ExcelTableModel2(int pileIndex, GP03Decoder.CotationResult[] cotationResults03,
                                 GP04Decoder.CotationResult[] cotationResults04) {
            this.cotationResults03 = cotationResults03;
            this.cotationResults04 = cotationResults04;
            this.headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "uz",
                    "ys",
                    variant.isAdvancedMode() ? "Fmob" : "fmob",
                    variant.isAdvancedMode() ? "Qs" : "qs",
                    "Nz"
            };
            this.tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("tassement_axial_pieu"),
                    Resource.getLabel("tassement_sol_z"),
                    Resource.getLabel("frottement_lateral_mobilise"),
                    Resource.getLabel("frottement_lateral_limite"),
                    Resource.getLabel("effort_axial")
            };
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            // Settlement columns use the scientific format; depth, friction and axial force use
            // two decimals.
            if (columnName.equals(headers[0])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[1])) {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            } else if (columnName.equals(headers[2])) {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            } else if (columnName.equals(headers[3])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[4])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[5])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public int getRowCount() {
            return cotationResults03.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns follow the header order; an index outside 0 to 5 returns null.
            if (columnIndex == 0) {
                return cotationResults03[rowIndex].getX();
            } else if (columnIndex == 1) {
                return cotationResults03[rowIndex].getU3();
            } else if (columnIndex == 2) {
                return cotationResults03[rowIndex].getGz3();
            } else if (columnIndex == 3) {
                return cotationResults04[rowIndex].getRz();
            } else if (columnIndex == 4) {
                return cotationResults04[rowIndex].getQsl();
            } else if (columnIndex == 5) {
                return cotationResults04[rowIndex].getNz();
            }
            return null;
        }
    }

    /**
     * Sheet table for one complementary pair. All six columns come from the EXP rows: depth,
     * combined shear, combined moment and the three ratios, each with two decimals.
     */
    private class ExcelTableModel3 extends ReadOnlyDirectTableModel {
        private final String[] headers;
        private final String[] tooltips;
        private final EXPDecoder.CotationResult[] cotationResults;

        private ExcelTableModel3(int pileIndex, EXPDecoder.CotationResult[] cotationResults) {
            this.cotationResults = cotationResults;
            this.headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "Tcomb",
                    "Mcomb",
                    "ratiox",
                    "ratioy",
                    "ratioz"
            };
            this.tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("effort_tranchant_combine"),
                    Resource.getLabel("moment_flechissant_combine"),
                    Resource.getLabel("ratio_x"),
                    Resource.getLabel("ratio_y"),
                    Resource.getLabel("ratio_z")
            };
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            if (columnName.equals(headers[0])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[1])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[2])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[3])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[4])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[5])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public int getRowCount() {
            return cotationResults.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns follow the header order; an index outside 0 to 5 returns null.
            if (columnIndex == 0) {
                return cotationResults[rowIndex].getX();
            } else if (columnIndex == 1) {
                return cotationResults[rowIndex].getTr();
            } else if (columnIndex == 2) {
                return cotationResults[rowIndex].getMr();
            } else if (columnIndex == 3) {
                return cotationResults[rowIndex].getRatiox();
            } else if (columnIndex == 4) {
                return cotationResults[rowIndex].getRatioy();
            } else if (columnIndex == 5) {
                return cotationResults[rowIndex].getRatioz();
            }
            return null;
        }
    }

    /**
     * Modal dialog that shows the global stiffness matrices of one chosen load case and exports
     * the three stiffness tables for the current load or for every load. The constructor builds
     * the dialog, shows it, and blocks until it is closed.
     */
    private static class GlobalStiffnessDialog extends LoggedDialog {

        private final GP01Decoder gp01Decoder;
        private final SKFDecoder skfDecoder;
        private final GUIFactory.PJComboBox<ExternalLoad> externalLoadComboBox;
        private final JComponent paintComponent;
        private final GroupieVariant variant;
        /**
         * Cell colours. Matrix entries are coloured by the parity of their row and column, and
         * vector entries by the parity of their row. The legends in drawGlobalStiffnessMatrix use
         * the same constants, so changing one colour changes its swatch too.
         */
        private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255);
        private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208);
        private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255);
        private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169);
        private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181);
        /**
         * French symbols give a decimal comma. The wrapped DecimalFormat pattern always shows the
         * sign, four significant digits and an exponent of at least two digits. For example,
         * 12345.6 becomes "+1,235E04" and -0.00042 becomes "-4,200E-04".
         */
        private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
        private static final Formatter SPECIAL_FORMATTER = new GUIFactory.SmartNumberFormatter(
                new DecimalFormat("+0.000E00;-0.000E00", DEFAULT_SYMBOLS));

        /**
         * The variant and the two decoders are kept for the painting component, the export buttons
         * and the renderer text.
         */
        private GlobalStiffnessDialog(GP01Decoder gp01Decoder, SKFDecoder skfDecoder, GroupieVariant variant) {
            super(MainFrame.getMainFrame(), Resource.getLabel("raideurs_globales"), true);
            this.gp01Decoder = gp01Decoder;
            this.skfDecoder = skfDecoder;
            this.variant = variant;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            ExternalLoad[] externalLoads;
            // Load choices come from the variant but are truncated or padded with null to the
            // number of GP01 load results. Combo index n is therefore load result n for the table
            // models and the drawing.
            externalLoads = Arrays.copyOf(variant.getExternalLoads(), gp01Decoder.getLoadResultCount());
            externalLoadComboBox = GUIFactory.createComboBox(externalLoads);
            externalLoadComboBox.setRenderer(new ExternalLoadRenderer(variant));
            // Index 0 is selected before the listener is added, so the first paint shows load case
            // 1 without any event.
            externalLoadComboBox.setSelectedIndex(0);
            externalLoadComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;  // Do something only when the new item is selected!
                    }
                    // Repaint only; paintComponent reads the selected index itself.
                    GlobalStiffnessDialog.this.paintComponent.repaint();
                }
            });
            JPanel tempPanel = new JPanel(new GridLayout(1, 1));
            tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
            tempPanel.add(externalLoadComboBox);
            mainPanel.add(tempPanel, BorderLayout.NORTH);

            // Component that redraws both matrices on every paint for the combo box's current
            // index, using the dialog's own SKF decoder and GP01 lookup.
            paintComponent = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    drawGlobalStiffnessMatrix((Graphics2D) g, GlobalStiffnessDialog.this.skfDecoder,
                            externalLoadComboBox.getSelectedIndex(), gp01Decoder::getLoadResult);
                }
            };
            mainPanel.add(paintComponent, BorderLayout.CENTER);

            JPanel rightPanel = new JPanel(null);
            rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
            rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 50));
            JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                    "tip_btn_aide_groupie");
            helpButton1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
                            Images.AIDE_GROUPIE_4.getIcon(1.0f).getImage());
                }
            });
            rightPanel.add(helpButton1);
            // A 315-pixel vertical strut places the second help button well below the first in the
            // right-hand column.
            rightPanel.add(Box.createVerticalStrut(315));
            JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                    "tip_btn_aide_groupie");
            helpButton2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
                            Images.AIDE_GROUPIE_6.getIcon(1.0f).getImage());
                }
            });
            rightPanel.add(helpButton2);
            mainPanel.add(rightPanel, BorderLayout.EAST);

            JPanel buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
            buttonPanel.add(new JLabel(Resource.getLabel("exporter_ces_raideurs_pour") + " :"));
            JButton currentLoadCaseButton = new JButton(Resource.getLabel("cas_charge_courant"));
            currentLoadCaseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Exports one sheet for the selected load: its Kt table, its F0 vector table
                    // and its Ks table, in that order. The load's text from ExternalLoadRenderer
                    // is the sheet description.
                    int index = externalLoadComboBox.getSelectedIndex();
                    String[] sheetNames = {Resource.getLabel("cas_charge_numero2") + (index + 1)};
                    String[] additionalNames = {ExternalLoadRenderer.getText(
                            GlobalStiffnessDialog.this.variant.getExternalLoad(index),
                            GlobalStiffnessDialog.this.variant)};

                    DirectTableModel[] array = new DirectTableModel[]{
                            new GlobalStiffnessTableModel1(skfDecoder, index),
                            new GlobalStiffnessTableModel2(skfDecoder, index),
                            new GlobalStiffnessTableModel3(skfDecoder, gp01Decoder, index)
                    };
                    DirectTableModel[][] models = {array};
                    new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
                }
            });
            buttonPanel.add(currentLoadCaseButton);
            JButton allLoadCaseButton = new JButton(Resource.getLabel("tous_les_cas_charge"));
            allLoadCaseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // One sheet per GP01 load result, each with the same three tables.
                    // Descriptions look up external load i in the variant.
                    String[] sheetNames = new String[GlobalStiffnessDialog.this.gp01Decoder.getLoadResultCount()];
                    for (int i = 0; i < sheetNames.length; i++) {
                        sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
                    }
                    String[] additionalNames = new String[sheetNames.length];
                    for (int i = 0; i < additionalNames.length; i++) {
                        additionalNames[i] = ExternalLoadRenderer.getText(
                                GlobalStiffnessDialog.this.variant.getExternalLoad(i),
                                GlobalStiffnessDialog.this.variant);
                    }
                    DirectTableModel[][] models = new DirectTableModel[sheetNames.length][];

                    for (int i = 0; i < models.length; i++) {
                        models[i] = new DirectTableModel[]{
                                new GlobalStiffnessTableModel1(skfDecoder, i),
                                new GlobalStiffnessTableModel2(skfDecoder, i),
                                new GlobalStiffnessTableModel3(skfDecoder, gp01Decoder, i)
                        };
                    }
                    new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
                }
            });
            buttonPanel.add(allLoadCaseButton);
            buttonPanel.add(Box.createHorizontalStrut(50));
            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttonPanel.add(closeButton);

            // Fixed 750 by 800 window centred on the main frame. Because the dialog is modal,
            // setVisible(true) blocks until dispose is called by the close button or the window.
            setSize(750, 800);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            setVisible(true);
        }

        /**
         * Tangent matrix table: six rows, with the degree-of-freedom name in column 0 and the Kt
         * entries in columns 1 to 6. Values are read from the decoder on each getValueAt call; row
         * r and column c give Kt[r][c - 1].
         */
        private static class GlobalStiffnessTableModel1 extends ReadOnlyDirectTableModel {

            private final SKFDecoder decoder;
            private final int index;

            private GlobalStiffnessTableModel1(SKFDecoder decoder, int index) {
                this.decoder = decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            /**
             * Header order uX, rY, uY, rX, uZ, rZ matches the row names in getValueAt and the
             * order used by drawGlobalStiffnessMatrix.
             */
            private static final String[] HEADERS = {"Kt", "uX", "rY", "uY", "rX", "uZ", "rZ"};
            private static final String[] TOOLTIPS = {"Kt", "uX", "rY", "uY", "rX", "uZ", "rZ"};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "uX";
                    } else if (rowIndex == 1) {
                        return "rY";
                    } else if (rowIndex == 2) {
                        return "uY";
                    } else if (rowIndex == 3) {
                        return "rX";
                    } else if (rowIndex == 4) {
                        return "uZ";
                    } else {
                        return "rZ";
                    }
                } else {
                    // Reads the SKF load result for this table's index on every call; nothing is
                    // cached.
                    return decoder.getLoadResult(index).getKt()[rowIndex][columnIndex - 1];
                }
            }
        }

        /**
         * Load vector table: six rows of names paired with the F0 vector entries in the same
         * order. The second header is a single space.
         */
        private static class GlobalStiffnessTableModel2 extends ReadOnlyDirectTableModel {

            private final SKFDecoder decoder;
            private final int index;

            private GlobalStiffnessTableModel2(SKFDecoder decoder, int index) {
                this.decoder = decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            private static final String[] HEADERS = {"F0", " "};
            private static final String[] TOOLTIPS = {"F0", " "};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "TₒX";
                    } else if (rowIndex == 1) {
                        return "MₒY";
                    } else if (rowIndex == 2) {
                        return "TₒY";
                    } else if (rowIndex == 3) {
                        return "MₒX";
                    } else if (rowIndex == 4) {
                        return "TₒZ";
                    } else {
                        return "MₒZ";
                    }
                } else {
                    // Entry r of the F0 vector for this table's load index.
                    return decoder.getLoadResult(index).getF0AsVector()[rowIndex];
                }
            }
        }

        /**
         * Secant matrix table, laid out like the tangent one but filled with Ks. getKs computes
         * the matrix from the SKF load result, with GP01 load results supplied by index.
         */
        private static class GlobalStiffnessTableModel3 extends ReadOnlyDirectTableModel {

            private final SKFDecoder skfDecoder;
            private final GP01Decoder gp01Decoder;
            private final int index;

            private GlobalStiffnessTableModel3(SKFDecoder skfDecoder, GP01Decoder gp01Decoder, int index) {
                this.skfDecoder = skfDecoder;
                this.gp01Decoder = gp01Decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            private static final String[] HEADERS = {"Ks", "uX", "rY", "uY", "rX", "uZ", "rZ"};
            private static final String[] TOOLTIPS = {"Ks", "uX", "rY", "uY", "rX", "uZ", "rZ"};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "uX";
                    } else if (rowIndex == 1) {
                        return "rY";
                    } else if (rowIndex == 2) {
                        return "uY";
                    } else if (rowIndex == 3) {
                        return "rX";
                    } else if (rowIndex == 4) {
                        return "uZ";
                    } else {
                        return "rZ";
                    }
                } else {
                    // getKs runs on each cell read, so filling the 36 value cells of one table
                    // asks for the matrix 36 times.
                    return skfDecoder.getLoadResult(index).getKs(gp01Decoder::getLoadResult)[rowIndex][columnIndex - 1];
                }
            }
        }
    }

   /**
    * List renderer for ExternalLoad combo items. It keeps DefaultListCellRenderer's selection
    * colours and replaces the text with getText's summary. The value must be an ExternalLoad, as
    * the cast requires.
    */
   public static class ExternalLoadRenderer extends DefaultListCellRenderer {
      private final GroupieVariant variant;

      public ExternalLoadRenderer( GroupieVariant variant ) {
         this.variant = variant;
      }

      @Override
      public Component getListCellRendererComponent( final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus ) {
         super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
         final ExternalLoad externalLoad = (ExternalLoad)value;

         setText( getText( externalLoad, variant ) );

         return this;
      }

      /**
       * Summary of a load: the 'cas_charge' label, the load's one-based position in
       * variant.getExternalLoads() found by Tools.indexOf, then Tx, My, Ty, Mx, Tz and Mz with two
       * decimals in kN or kN.m. '#' appears where formatting fails. For example, the third load in
       * the array is numbered 3.
       */
      private static String getText( final ExternalLoad externalLoad, final GroupieVariant variant ) {
         String s = Resource.getLabel( "cas_charge" ) + " " + (Tools.indexOf( variant.getExternalLoads(), externalLoad ) + 1) + " : ";
         s += Tools.convertToPretty( Resource.getLabel( "tx_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTx() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "my_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMy() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN.m, ";
         s += Tools.convertToPretty( Resource.getLabel( "ty_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTy() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "mx_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMx() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN.m, ";
         s += Tools.convertToPretty( Resource.getLabel( "tz_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTz() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "mz_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMz() );
         }
         catch( final ParseException e ) {
            s += "#";
         }
         s += " kN.m";

         return s;
      }
   }

   /**
    * Modal question dialog that chooses which load/pile pairs a curve export covers. There is one
    * radio per ExcelExportType, enabled only when its pair count is small enough, and the first
    * enabled one is preselected. The caller reads isValidated and getExcelExportType after the
    * constructor returns.
    */
   private static class ExcelExportDialog extends LoggedDialog {
      /**
       * Becomes true only through the OK button; cancel and closing the window leave it false.
       */
      private boolean validated = false;
      /**
       * Set by the radio listeners. It stays null only when no radio is enabled, and OK is
       * disabled in that case.
       */
      private ExcelExportType excelExportType;

      private ExcelExportDialog( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
         super( MainFrame.getMainFrame(), Resource.getLabel( "question" ), true);

         final JPanel mainPanel = new JPanel( new BorderLayout() );
         setContentPane( mainPanel );
         // button panel
         final JPanel buttonPanel = new JPanel();
         mainPanel.add( buttonPanel, BorderLayout.SOUTH );

         // OK button
         final JButton okButton = new JButton( Resource.getLabel( "ok" ) );
         okButton.setFont( okButton.getFont().deriveFont( Font.BOLD ) );
         okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e ) {
               validated = true;
               dispose();
            }
         } );
         buttonPanel.add( okButton );

         // annuler button
         final JButton cancelButton = new JButton( Resource.getLabel( "annuler" ) );
         cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e ) {
               dispose();
            }
         } );
         buttonPanel.add( cancelButton );

         // radio button panel
         final JPanel radioPanel = new JPanel( new GridLayout( ExcelExportType.values().length, 1 ) );

         // charger les radios
         final ButtonGroup buttonGroup = new ButtonGroup();
         // Radios are added in enum declaration order (SELECTION, ALL_LOADS, ALL_PILES, ALL). The
         // getComponent(0 to 3) calls below rely on that order.
         for( final ExcelExportType type : ExcelExportType.values() ) {
            final JRadioButton radioButton = new JRadioButton( type.toString( loadTable, pileTable, variant ) );
            radioButton.addActionListener( new ActionListenerWithArguments( new Object[] { type } ) {
               @Override
               public void actionPerformed( final ActionEvent e ) {
                  // ActionListenerWithArguments carries each radio's type into its listener, where
                  // getArgument(0) reads it back.
                  excelExportType = (ExcelExportType)getArgument( 0 );
               }

            } );
            buttonGroup.add( radioButton );
            radioPanel.add( radioButton );
         }

         // activer ou desactiver les radios
         final int selectedLoadCount = loadTable.getSelectedRowCount();
         final int totalLoadCount = loadTable.getRowCount();
         final int selectedPileCount = pileTable.getSelectedRowCount();
         final int totalPileCount = variant.getPileCount();

         // Limits for each mode: at least one load and one pile, at most 1000 pairs, 50 loads and
         // 100 piles. For example, 20 selected loads with 60 selected piles make 1200 pairs, so
         // SELECTION is off, while 20 loads with 40 piles (800) would be allowed. Total loads come
         // from the load table's rows and total piles from the variant.
         radioPanel.getComponent( 0 ).setEnabled( selectedLoadCount > 0 && selectedPileCount > 0 && selectedLoadCount * selectedPileCount <= 1000 && selectedLoadCount <= 50 && selectedPileCount <= 100 );
         radioPanel.getComponent( 1 ).setEnabled( totalLoadCount > 0 && selectedPileCount > 0 && totalLoadCount * selectedPileCount <= 1000 && totalLoadCount <= 50 && selectedPileCount <= 100 );
         radioPanel.getComponent( 2 ).setEnabled( selectedLoadCount > 0 && totalPileCount > 0 && selectedLoadCount * totalPileCount <= 1000 && selectedLoadCount <= 50 && totalPileCount <= 100 );
         radioPanel.getComponent( 3 ).setEnabled( totalLoadCount > 0 && totalPileCount > 0 && totalLoadCount * totalPileCount <= 1000 && totalLoadCount <= 50 && totalPileCount <= 100 );

         // activer le premier bouton radio activé
         if( radioPanel.getComponent( 0 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 0 )).doClick();
         }
         else if( radioPanel.getComponent( 1 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 1 )).doClick();
         }
         else if( radioPanel.getComponent( 2 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 2 )).doClick();
         }
         else if( radioPanel.getComponent( 3 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 3 )).doClick();
         }
         else {
            // With no mode enabled, no type is stored, so OK is disabled and only cancel remains.
            okButton.setEnabled( false );
         }

         radioPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
         mainPanel.add( radioPanel, BorderLayout.CENTER );

         setSize( 520, 200 );
         setDefaultCloseOperation( DISPOSE_ON_CLOSE );
         setResizable( false );
         setLocationRelativeTo( MainFrame.getMainFrame() );
         // Blocks here until dispose, because the dialog is modal.
         setVisible( true );
      }

      /**
       * @return the validated
       */
      private boolean isValidated() {
         return validated;
      }

      /**
       * @return the excelExportType
       */
      private ExcelExportType getExcelExportType() {
         return excelExportType;
      }

      /**
       * Each constant builds its radio text with the number of pairs it would export, filled into
       * the label's %c placeholder. This toString takes the tables and variant and is separate
       * from Enum.toString().
       */
      private enum ExcelExportType {
         SELECTION {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "exporter_selection", new String[] { "%c", "" + loadTable.getSelectedRowCount()*pileTable.getSelectedRowCount() } );
            }
         },
         ALL_LOADS {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "exporter_tous_cas_chargement", new String[] { "%c", "" + loadTable.getRowCount()*pileTable.getSelectedRowCount() } );
            }
         },
         ALL_PILES {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "exporter_tous_pieux", new String[] { "%c", "" + loadTable.getSelectedRowCount()*variant.getPileCount() } );
            }
         },
         ALL {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "tout_exporter", new String[] { "%c", "" + loadTable.getRowCount()*variant.getPileCount() });
            }
         };

         protected abstract String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant );
      }
   }
	/*
	 * Draws the tangent global stiffness matrix with its load vector, then the secant
	 * global stiffness matrix, each with its labels and colour legend.
	 */
	public static void drawGlobalStiffnessMatrix(Graphics2D g, SKFDecoder decoder, int extLoadNumber, IntFunction<GP01Decoder.LoadResult> getAdjacentLoadResult) {
		// The rendering hints are set on the caller's Graphics2D and left there, so later drawing
		// with the same object keeps them.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
						
		// All text of the tangent block is formatted before anything is drawn; entries the
		// formatter rejects show '#'.
		SKFDecoder.LoadResult  lr = decoder.getLoadResult(extLoadNumber);
        String[][] ktStrings = new String[6][6];
        String[]     fStrings = new String[6];
        double[][]       Kt = lr.getKt();
        double[]    F0Vector = lr.getF0AsVector();
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                String s = "";
                try {
                	s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(Kt[i][j]); 
                } catch (java.text.ParseException e) { s += "#"; }
                ktStrings[i][j] = s;
               }	
            String s = "";
            try {
            	s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(F0Vector[i]);
            } catch (ParseException e) { s += "#"; }
            fStrings[i] = s;
        } 
        // Widths are measured with the graphics' current font, so the caller's font decides the
        // column sizes. The bold title font is set only afterwards and then restored.
        int[][] ktWidth  = new int[6][6];
        int[]	 fWidth  = new int[6];
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                ktWidth[i][j] = (int) Math.ceil(Tools.getStringWidth(ktStrings[i][j], g.getFont(), g.getFontRenderContext()));
            }	
            fWidth[i]  = (int) Math.ceil(Tools.getStringWidth(fStrings[i], g.getFont(), g.getFontRenderContext()));
         } 
        // Each matrix column is as wide as its widest entry, and the vector column as wide as its
        // widest entry. For example, widths 52, 60 and 48 in one column make that column 60.
        int[] ktake = { 0, 0, 0, 0, 0, 0 }; 
        int    fake = 0;
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                if (ktWidth[i][j] > ktake[j]) ktake[j] = ktWidth[i][j];
               }	
           if (fWidth[i] > fake) fake = fWidth[i];
        } 
		// Tangent block origin: the matrix starts at x 30 with the header row at y 60, and the
		// title is 30 pixels above.
		int xMatrix = 30;
        int yMatrix =  60;      
        Font backupFont = g.getFont();
        g.setFont(g.getFont().deriveFont(Font.BOLD, 15));
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("titre_matrice_raideurs_globales_tangentes"), xMatrix - 2, yMatrix - 30);
        g.setFont(backupFont);
        int posx = xMatrix;

        // Each column header sits half the column width, minus 2, from the column's left edge. The
        // edge advances by the column width plus 7: the cell width plus 5, then a 2-pixel gap.
        g.drawString("uX", posx + ktake[0] / 2 - 2, yMatrix);
        posx += ktake[0] + 7;

        g.drawString("rY", posx + ktake[1] / 2 - 2, yMatrix);
        posx += ktake[1] + 7;
         
        g.drawString("uY", posx + ktake[2] / 2 - 2, yMatrix);
        posx += ktake[2] + 7;
         
        g.drawString("rX", posx + ktake[3] / 2 - 2, yMatrix);
        posx += ktake[3] + 7;
         
        g.drawString("uZ", posx + ktake[4] / 2 - 2, yMatrix);
        posx += ktake[4] + 7;
         
        g.drawString("rZ", posx + ktake[5] / 2 - 2, yMatrix);
        posx += ktake[5] + 7;
      	    
        // Row names are at x 8, one per 25-pixel row, with baselines 25 to 150 below the header.
        // Cell text uses the same 25 × (i + 1) baselines.
        g.drawString("uX", 8, 25 + yMatrix);
        g.drawString("rY", 8, 50 + yMatrix);
        g.drawString("uY", 8, 75 + yMatrix);
        g.drawString("rX", 8, 100 + yMatrix);
        g.drawString("uZ", 8, 125 + yMatrix);
        g.drawString("rZ", 8, 150 + yMatrix);
        
        // Vector labels sit 23 pixels past posx, which here is the last column's left edge plus
        // its width plus 7. The row loop below reaches the same posx again before adding 50 for
        // the vector cell.
        g.drawString("TₒX", posx + 25 - 2, 25 + yMatrix);
        g.drawString("MₒY", posx + 25 - 2, 50 + yMatrix);
        g.drawString("TₒY", posx + 25 - 2, 75 + yMatrix);
        g.drawString("MₒX", posx + 25 - 2, 100 + yMatrix);
        g.drawString("TₒZ", posx + 25 - 2, 125 + yMatrix);
        g.drawString("MₒZ", posx + 25 - 2, 150 + yMatrix);

        RoundRectangle2D cell;
        for (int i = 0; i < 6; i++) {
        	posx = xMatrix;
            for(int j = 0; j < 6; j++) {
                // Cells are 23 pixels high on a 25-pixel pitch and 5 pixels wider than the
                // column's widest text. i * 25 + 10 + yMatrix puts the top of row 0 ten pixels
                // below the header baseline.
                cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, ktake[j] + 5, 23, 5, 5);
                     // Colour by zero-based parity. Row and column both odd (rY, rX, rZ) give
                     // MATRIX_COLOR_1, both even (uX, uY, uZ) give MATRIX_COLOR_2, and mixed gives
                     // MATRIX_COLOR_3. For example, row rY (1) with column uY (2) is mixed.
                     if ((  (i + 1) % 2 == 0) && ((j + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);       
                else if ((  (i + 1) % 2 == 1) && ((j + 1) % 2 == 1)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2); 
                else 												 g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);       
                g.fill(cell);
                g.setColor(Color.BLACK);      

                // Right-aligns the text. With a column width of 60 and a text width of 52, the
                // text starts at posx + 11 and ends at posx + 63, 2 pixels inside the 65-pixel
                // cell.
                g.drawString(ktStrings[i][j], posx + 5 + (ktake[j] - ktWidth[i][j]) - 2, 25 + i * 25 + yMatrix);
                posx += ktake[j] + 7;
            }          
            posx += 50;
            cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, fake + 5, 23, 5, 5);      
            // Vector rows alternate: odd rows (the M entries) get VECTOR_COLOR_1 and even rows
            // (the T entries) get VECTOR_COLOR_2.
            if ((  (i + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);       
            else 					  g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);       
            g.fill(cell);
            g.setColor(Color.BLACK); 

            g.drawString(fStrings[i], posx + 5 + (fake - fWidth[i]) - 2, 25 + i * 25 + yMatrix);
        }
        // Legend swatches under the tangent block are 20-pixel squares at 30-pixel steps from 180
        // below the header. The matrix colours are on the left and the vector colours at x 405 +
        // xMatrix, each label beside the swatch of its own colour constant.
        cell = new RoundRectangle2D.Double(5 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_matrice_2"), 35 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(5 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_1"), 35 + xMatrix - 2, 225 + yMatrix);
        
        cell = new RoundRectangle2D.Double(5 + xMatrix, 240 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_3"), 35 + xMatrix - 2, 255 + yMatrix);
     
        cell = new RoundRectangle2D.Double(405 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_vecteur_2"), 435 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(405 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_vecteur_1"), 435 + xMatrix - 2, 225 + yMatrix);
       
        // Secant block: the same layout 400 pixels down, with the matrix only and its own column
        // widths, since Ks entries differ from Kt.
        xMatrix = 30;
        yMatrix = 400;

        String[][] ksStrings = new String[6][6];
        // Ks comes from the same SKF load result, computed with the supplied GP01 lookup. Apart
        // from the layout rules, nothing from the tangent block is reused.
        double[][]       Ks = lr.getKs(getAdjacentLoadResult);
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                String s = "";
                try {s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(Ks[i][j]); }
                catch (java.text.ParseException e) {s += "#";}
                ksStrings[i][j] = s;
            }	
        } 
        int[][] ksWidth = new int[6][6];
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                ksWidth[i][j] = (int) Math.ceil(Tools.getStringWidth(ksStrings[i][j], g.getFont(), g.getFontRenderContext()));
            }	
         } 
        int[] ksake = { 0, 0, 0, 0, 0, 0 }; 
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                if (ksWidth[i][j] > ksake[j]) ksake[j] = ksWidth[i][j];
            }
        }
         
        // The current font is backed up again so the bold 15-point title does not carry over into
        // the cell text.
        backupFont = g.getFont();
        g.setFont(g.getFont().deriveFont(Font.BOLD, 15));
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("titre_matrice_raideurs_globales_secantes"), xMatrix - 2, yMatrix - 30);
        g.setFont(backupFont);
       
        posx = xMatrix;
	      
        g.drawString("uX", posx + ksake[0] / 2 - 2, yMatrix);
        posx += ksake[0] + 7;

        g.drawString("rY", posx + ksake[1] / 2 - 2, yMatrix);
        posx += ksake[1] + 7;
         
        g.drawString("uY", posx + ksake[2] / 2 - 2, yMatrix);
        posx += ksake[2] + 7;
         
        g.drawString("rX", posx + ksake[3] / 2 - 2, yMatrix);
        posx += ksake[3] + 7;
         
        g.drawString("uZ", posx + ksake[4] / 2 - 2, yMatrix);
        posx += ksake[4] + 7;
         
        g.drawString("rZ", posx + ksake[5] / 2 - 2, yMatrix);
        posx += ksake[5] + 7;
        
        g.drawString("uX", 8, 25 + yMatrix);
        g.drawString("rY", 8, 50 + yMatrix);
        g.drawString("uY", 8, 75 + yMatrix);
        g.drawString("rX", 8, 100 + yMatrix);
        g.drawString("uZ", 8, 125 + yMatrix);
        g.drawString("rZ", 8, 150 + yMatrix);

        // Same cell geometry and parity colours as the tangent matrix, with no vector column.
        for (int i = 0; i < 6; i++) {
        	posx = xMatrix;
            for (int j = 0; j < 6; j++) {
                cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, ksake[j] + 5, 23, 5, 5);
                     if ((  (i + 1) % 2 == 0) && ((j + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);       
                else if ((  (i + 1) % 2 == 1) && ((j + 1) % 2 == 1)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2); 
                else 												 g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);    
                g.fill(cell);
                g.setColor(Color.BLACK); 

                g.drawString(ksStrings[i][j], posx + 5 + (ksake[j] - ksWidth[i][j]) - 2, 25 + i * 25 + yMatrix);
             	posx += ksake[j] + 7;
            } 
        }
        // Only the three matrix legend entries are repeated here, at the same offsets below this
        // block's header.
        cell = new RoundRectangle2D.Double(5 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_matrice_2"), 35 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(5 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_1"), 35 + xMatrix - 2, 225 + yMatrix);
        
        cell = new RoundRectangle2D.Double(5 + xMatrix, 240 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_3"), 35 + xMatrix - 2, 255 + yMatrix);
	}
}
