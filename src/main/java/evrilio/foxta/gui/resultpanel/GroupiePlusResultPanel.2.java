package evrilio.foxta.gui.resultpanel;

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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.Range;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

// Result panel of Groupie+: the summary page, the load and pile tables, and the three curve
// pages with their min/max labels and export buttons.
public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

	private final JButton _jbRetourDonnees;
	private final JButton _jbChargementDeplacementSemelle;
	private final JButton _jbEffortsTetePieux;
	private final JButton _jbComportementLateralGraphiques;
	private final JButton _jbComportementAxialGraphiques;
	private final JButton _jbResultatsComplementairesGraphiques;
	private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
	private final JButton _jbRetourAccueilFromEffortsTetePieux;
	private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
	private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
	private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;
	
	private final GP01Decoder gp01Decoder;
	private final GP02Decoder gp02Decoder;
	private final GP03Decoder gp03Decoder;
	private final GP04Decoder gp04Decoder;
	private final EXPDecoder expDecoder;
	private final SKFDecoder skfDecoder;
	private final XTable table1;
	private final XTable table2;
	
	/**
	 * Each page holds three charts. The order of the charts in each array is the order in which
	 * they are laid out across the page.
	 */
	private final CurvePanel[] comportementLateralCourbes;
	private final CurvePanel[] comportementAxialCourbes;
	private final CurvePanel[] resultatsComplementairesCourbes;
	private final JLabel u1MinLabel;
	private final JLabel u1MaxLabel;
	private final JLabel u2MinLabel;
	private final JLabel u2MaxLabel;
	private final JLabel m1MinLabel;
	private final JLabel m1MaxLabel;
	private final JLabel m2MinLabel;
	private final JLabel m2MaxLabel;
	private final JLabel t1MinLabel;
	private final JLabel t1MaxLabel;
	private final JLabel t2MinLabel;
	private final JLabel t2MaxLabel;
	private final JLabel u3MinLabel;
	private final JLabel u3MaxLabel;
	private final JLabel rzMinLabel;
	private final JLabel rzMaxLabel;
	private final JLabel nzMinLabel;
	private final JLabel nzMaxLabel;
	private final JLabel trMinLabel;
	private final JLabel trMaxLabel;
	private final JLabel mrMinLabel;
	private final JLabel mrMaxLabel;
	private final JLabel ratioxratioyratiozMinLabel;
	private final JLabel ratioxratioyratiozMaxLabel;
	/**
	 * These are axis bounds computed once, in the constructor, from the MINMAXDecoder bounds. Each
	 * range is finite and non-empty, and falls back to 0 to 1 when the bounds cannot form one.
	 */
	private final Range xRange;
	private final Range u1u2gz1gz2Range;
	private final Range m1m2Range;
	private final Range t1t2Range;
	private final Range u3gz3Range;
	private final Range rzqsloqslRange;
	private final Range nzRange;
	private final Range trRange;
	private final Range mrRange;
	private final Range ratioxratioyratiozRange;
	private final XTable loadChoice1Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
	private final XTable pileChoice1Table;
	private final JComboBox family1ComboBox;
	private final XTable loadChoice2Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
	private final XTable pileChoice2Table;
	private final JComboBox family2ComboBox;
	private final XTable loadChoice3Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
	private final XTable pileChoice3Table;
	private final JComboBox family3ComboBox;
	
			/**
			 * Cell renderer for the load and pile choice tables. It wraps the given renderer and
			 * keeps a reference to the curve panel and the table it serves.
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
				 * This returns null for every row, whatever row is asked for.
				 */
				protected Color getRowBackgroundColor(int row) {

					return null;
				}
			}
	
	private final JPanel _jpPanelsResultatsGraphiques1;
	private final JPanel _jpPanelsResultatsGraphiques2;
	private final JPanel _jpPanelsResultatsGraphiques3;

	/**
	 * Builds all six pages at once, from the decoders found in the given set. The chart axes are
	 * fixed here from the MINMAXDecoder bounds. The curve series start empty and are filled in
	 * when a load or pile row is selected.
	 */
	public GroupiePlusResultPanel(GroupieVariant variant, DecoderSet decoderSet) {
		super(variant);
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
				
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees",Images.RETOUR.getIcon(0.2f), null, null);
		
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
		
		JPanel jpAccueil = new JPanel();
		
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);
		
		// Panel des tables de résultats chargement-déplacement semelles
		JPanel jpTable1 = new JPanel(new BorderLayout());
		{
		
			GroupiePlusSockLoadAndMoveResultTableModel gpslamrtm = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
			
			table1 = new XTable(gpslamrtm);
			
			table1.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.CENTER));
			table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpslamrtm));
	
			JButton jbExporter = GUIFactory.createButton("exporter");
			jbExporter.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("resultats_groupie+", false, new JComponent[]{table1});
				}
			});

			_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);
	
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
			jpBouton1.add(_jbRetourAccueilFromChargementDeplacementSemelle,BorderLayout.EAST);
			jpBouton1.add(Box.createHorizontalStrut(5));
			
			// Without a horizontal scroll bar, the table columns shrink to fit the width of the
			// page.
			JScrollPane jsp = new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jpTable1.add(jsp, BorderLayout.CENTER);
			jpTable1.add(jpBouton1, BorderLayout.NORTH);
		}
	
		// Panel des tables de résultats efforts têtes pieux
		JPanel jpTable2 = new JPanel(new BorderLayout());
		{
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
	
		double[] min = decoderSet.getDecoder(MINMAXDecoder.class).getMin();
		double[] max = decoderSet.getDecoder(MINMAXDecoder.class).getMax();
		double minX = min[0], maxX = max[0];
		// Every array index from 0 to 18 is read, so both MINMAXDecoder arrays must hold at least
		// 19 entries or an ArrayIndexOutOfBoundsException ends the constructor. Index 0 gives the
		// depth axis that every chart shares. Indices 1 to 4, 5 to 6, 7 to 8, 9 to 10 and 16 to 18
		// are pooled so that the curves drawn together on one chart share one axis.
		double minU1u2gz1gz2 = Tools.min(new double[]{min[1], min[2], min[3], min[4]}), maxU1u2gz1gz2 = Tools.max(new double[]{max[1], max[2], max[3], max[4]});
		double minM1m2 = Math.min(min[5], min[6]), maxM1m2 = Math.max(max[5], max[6]);
		double minT1t2 = Math.min(min[7], min[8]), maxT1t2 = Math.max(max[7], max[8]);
		double minU3gz3 = Math.min(min[9], min[10]), maxU3gz3 = Math.max(max[9], max[10]);
		// The axis is widened to hold both column 12 and its negation, so a curve of that column
		// drawn with the sign flipped still fits. For example, min[11]=0, max[11]=1, min[12]=-2
		// and max[12]=5 give an axis of -5 to 5.
		double minRzqsloqsl = Tools.min(new double[]{min[11], min[12], -max[12]}), maxRzqsloqsl = Tools.max(new double[]{max[11], max[12], -min[12]});
		double minNz = min[13], maxNz = max[13];
		double minTr = min[14], maxTr = max[14];
		double minMr = min[15], maxMr = max[15];
		double minRatioxratioyratioz = Tools.min(new double[]{min[16], min[17], min[18]}), maxRatioxratioyratioz = Tools.max(new double[]{max[16], max[17], max[18]});
		
		// Replace missing or degenerate bounds so that every axis range stays valid
		if (Double.isInfinite(minX) || Double.isNaN(minX)) minX = -1E100;
		if (Double.isInfinite(maxX) || Double.isNaN(maxX)) maxX = 1E100;
		// An axis with zero width gets one unit of room. For example, min and max both equal to
		// 2.5 become 2.5 to 3.5. A min above the max is also pushed up by one here, but it may
		// still be inverted afterwards.
		if (minX >= maxX) maxX += 1.0;
		// This runs when adding 1.0 did not separate the bounds. That happens when the values are
		// too large for 1.0 to change them (1E20 + 1.0 == 1E20), or when min was more than one
		// unit above max. The min is then dropped to -1E101, which lies below any max of -1E101 or
		// higher.
		if (minX >= maxX) minX = -1E101;
		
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

		// The fields are final and assigned only once, so each range is built in this temporary
		// first, and the field is set after the try/catch.
		Range tempRange;
		
		// Range throws IllegalArgumentException when its lower bound is above its upper bound. The
		// clamping above can still leave that case, for example when max is a finite value below
		// -1E101. Such an axis falls back to 0 to 1. The same pattern is repeated for each range
		// below.
		try {
			tempRange = new Range(minX, maxX);
		} catch (IllegalArgumentException e) {
			tempRange = new Range(0.0, 1.0);
		}
		
		this.xRange = tempRange;
		
		try {
			tempRange = new Range(minU1u2gz1gz2, maxU1u2gz1gz2);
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
			// Each chart starts with empty placeholder series, one for each curve it will show.
			// The number of series must match the number of arguments passed to setSeriesPaints
			// and setSeriesStrokes.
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
			// The four series follow min/max indices 1 to 4. Solid blue and red are the first
			// pair, and dashed blue and red are the second pair.
			comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
			comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementLateralCourbes[0].setMinMaxVisible(false);
			// Depth is on the Y axis and grows downward. All charts take xRange as their Y range,
			// so curves on every page line up at the same depths.
			comportementLateralCourbes[0].setYInverted(true);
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

			// This grid is also the component handed to the image export, so everything inside it
			// is what gets exported.
			_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));
			
			JPanel panel1 = new JPanel(new BorderLayout());
			JPanel panel2 = new JPanel(new GridLayout(2, 2));
			panel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("bornes_min_max")));
			// The labels show "-" until the min/max update after the first selection rewrites
			// them.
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
			loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
			loadChoice1Table
					.setDefaultRenderer(
						String.class, 
						new GroupiePlusResultsColoredTableCellRenderer(
										comportementLateralCourbes[0],
										loadChoice1Table, 
										new FoxtaRenderer(JLabel.CENTER)));
			
			// Several loads and several piles can be selected at once. Each selected pair is then
			// drawn on the charts.
			loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			loadChoice1Table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public synchronized void valueChanged(ListSelectionEvent e) {
						// The listener skips the intermediate events of a drag, so the charts are
						// redrawn once the selection settles rather than on every step.
						if (e.getValueIsAdjusting()) return;
						// The load listener and the pile listener make the same call. A change in
						// either table redraws the charts from the current selection of both.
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
			// The pile model filters the piles by family. Because of this, a row index in this
			// table is not necessarily a pile index.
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
					
					// A change of item fires a DESELECTED event for the old item and a SELECTED
					// event for the new one. Handling only SELECTED means the refilter runs once
					// for each change.
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					
					// The selection is cleared before the filter changes, so that old row indices
					// are not applied to the new set of rows.
					pileChoice1Table.clearSelection();
					// Combo item 0 maps to family index -1, and item n maps to family n-1.
					pileChoice1TableModel.setFamilyIndex(family1ComboBox.getSelectedIndex() - 1);
					pileChoice1Table.repaint();
					((JScrollPane)pileChoice1Table.getParent().getParent()).revalidate();
					
					// This selects the first pile of the new family, which fires the redraw. The
					// cast on the line above needs the table to sit directly in a viewport inside
					// a JScrollPane. If the filtered table has no row, the exception is swallowed
					// and no pile stays selected.
					try {
						pileChoice1Table.setRowSelectionInterval(0, 0);
					} catch(Exception ex) {
						;
					}
				}
			});
			
			jpTable3bis.add(jsp, BorderLayout.CENTER);
			
			// Only advanced mode shows the family selector. The rigid area on the load table takes
			// the same height as the combo box, so the load list and the pile list start level
			// with each other.
			if (variant.isAdvancedMode()) {
			
				jpTable3.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
				jpTable3bis.add(family1ComboBox, BorderLayout.NORTH);
			}
			
			jpTable3bis.setPreferredSize(new Dimension(150, 200));
	
			JPanel jpBouton3 = new JPanel(new BorderLayout());
			_jbRetourAccueilFromComportementLateralGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			jpBouton3.add(_jbRetourAccueilFromComportementLateralGraphiques, BorderLayout.EAST);
			_jbRetourAccueilFromComportementLateralGraphiques.addActionListener(this);

			JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
			printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
			printShotButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					MainFrame.getMainFrame().getPrintShotManager().add(getCurve1PrintShot());
				}
			});
			jpBouton3.add(printShotButton, BorderLayout.WEST);
			
			JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			exportButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultatsGraphiques1});
				}
			});
			
			JButton exportButton2 = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
			exportButton2.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// The dialog is built with the two tables, so the export it offers follows
					// their current selection.
					ExcelExportDialog dialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table, GroupiePlusResultPanel.this.variant);
					
					if (! dialog.isValidated()) return;
					
					int[] selectedLoads, selectedPiles;
					
					if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
						
						selectedLoads = loadChoice1Table.getSelectedRows();
						// The pile number is read from column 0, which holds the pile number
						// counted from 1, and not taken from the row index. The table may be
						// filtered by family, so row i is not pile i. Load rows map directly to
						// load indices, since the load table is not filtered.
						int[] array = pileChoice1Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice1Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
						
						selectedLoads = new int[gp01Decoder.getLoadResultCount()];
						for (int i = 0; i < selectedLoads.length; i++)
							selectedLoads[i] = i;
						
						int[] array = pileChoice1Table.getSelectedRows();
						selectedPiles = new int[array.length];
						for (int i = 0; i < selectedPiles.length; i++)
							selectedPiles[i] = Integer.parseInt((String)pileChoice1Table.getValueAt(array[i], 0)) - 1;
						
					} else if (dialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
						
						selectedLoads = loadChoice1Table.getSelectedRows();

						// "All piles" covers every pile of the variant and ignores the family
						// filter and the selection.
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
						
						// An export type that matches none of the cases above produces no sheet at
						// all.
						selectedLoads = new int[0];
						selectedPiles = new int[0];
					}
					
					// This holds one pair, counted from 1, for each load and pile combination, in
					// load-major order. For example, loads {0, 2} and piles {1} give {1,2} and
					// {3,2}. When nothing is selected in either table, the array is empty.
					int[][] numbers = new int[selectedLoads.length * selectedPiles.length][];
					int count = 0;
					
					for (int i = 0; i < selectedLoads.length; i++)
						for (int j = 0; j < selectedPiles.length; j++)
							numbers[count++] = new int[]{selectedLoads[i] + 1, selectedPiles[j] + 1};
						
					// The results come back in the same order as the pairs in numbers, and both
					// decoders are queried with the same pairs. The loop below relies on that
					// order.
					GP03Decoder.CotationResult[][] cotationResults3 = gp03Decoder.getCotationResults(numbers);
					GP04Decoder.CotationResult[][] cotationResults4 = gp04Decoder.getCotationResults(numbers);
					
					// There is one sheet for each load, and within a sheet there is one table
					// model for each pile.
					String[] sheetNames = new String[selectedLoads.length];
					for (int i = 0; i < sheetNames.length; i++)
						sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
					
					String additionalNames[] = new String[selectedLoads.length];
					for (int i = 0; i < additionalNames.length; i++)
						additionalNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1)
							+ " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
					
					DirectTableModel[][] modelArrays = new DirectTableModel[selectedLoads.length][];
					
					count = 0;
					
					// count walks the pairs in the same load-major order in which numbers was
					// filled, so the result at position count belongs to load i and pile j.
					for (int i = 0; i < modelArrays.length; i++) {
						
						modelArrays[i] = new DirectTableModel[selectedPiles.length];
							
						for (int j = 0; j < modelArrays[i].length; j++)
							modelArrays[i][j] = new ExcelTableModel1(selectedPiles[j], cotationResults3[count], cotationResults4[count++]);
					}
					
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
			comportementAxialCourbes[0].setSeriesPaints(Color.BLUE, Color.BLUE);
			comportementAxialCourbes[0].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
			comportementAxialCourbes[0].setMinMaxVisible(false);
			comportementAxialCourbes[0].setYInverted(true);
			comportementAxialCourbes[0].removeKeyLegend();
			
			// In advanced mode, friction is labelled per metre. Otherwise it is labelled as a
			// stress. The rz min/max labels follow the same switch.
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
			// The series follow rzqsloqslRange. The first is solid, and the two dashed red ones
			// use an axis that also holds the negation of min/max column 12.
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
			// The label case follows the advanced-mode choice of the friction axis label above.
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
						
					// The results come back in the same order as the pairs in numbers. The loop
					// below reads them with count in that order.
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
			// Three solid series use the pooled range of min/max indices 16 to 18, with red, green
			// and blue matched in that order.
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
			ratioxratioyratiozMinLabel = new JLabel("min : -");
			ratioxratioyratiozMaxLabel = new JLabel("max : -");
			panel2.add(ratioxratioyratiozMinLabel);
			panel2.add(ratioxratioyratiozMaxLabel);
			panel1.add(panel2, BorderLayout.SOUTH);
			panel1.add(resultatsComplementairesCourbes[2], BorderLayout.CENTER);
			_jpPanelsResultatsGraphiques3.add(panel1);
			_jpPanelsResultatsGraphiques3.setBackground(Color.WHITE);
	
			JPanel jpTable5 = new JPanel(new BorderLayout());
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
						// The redraw waits for the selection to settle, and it uses both tables of
						// this page, as on the other two curve pages.
						if (e.getValueIsAdjusting()) return;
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
						
					// This page exports from a single decoder, so each pair gets one result
					// instead of two.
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
							
						// count follows the load-major order of numbers, so the result at position
						// count belongs to load i and pile j.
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
		
		// The card names are the keys that CardLayout.show uses to switch pages. The home page is
		// added first and is also shown explicitly after the initial selections.
		setLayout(new CardLayout());
		add(jpAccueil, "ACCUEIL");
		add(jpTable1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(jpTable2, "EFFORTS_TETE_PIEUX");
		add(jpCourbes1, "COMPORTEMENT_LATERAL");	
		add(jpCourbes2, "COMPORTEMENT_AXIAL");	
		add(jpCourbes3, "RESULTATS_COMPLEMENTAIRES");
		
		// These selections must come after every table exists. The listeners on each load table
		// read the matching pile table and model, which are still null until their own block has
		// run. Each selection fires a listener that draws the first load and pile. A load is
		// selected before its pile, so the first redraw of each page runs with no pile selected
		// yet.
		try {
		
			// All six calls share one try. If one table throws, for example because it has no row,
			// the tables after it stay unselected and their charts keep their empty placeholder
			// series.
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
}
