/*
 * Shows the computed results of one Fondprof variant as four cards in a CardLayout: a home card, a
 * raw-text card, a table card and a curve card. Buttons on the home card switch to the other
 * cards, and each other card has a button back to home; all these clicks go through
 * actionPerformed. The table and the curves both read from the FondprofSCIDecoder in the given
 * decoder set. The number of combinations comes from the variant's coefficient set, or from the
 * EC7Combination enum when the calculation frame is EC7. The raw text is read once, during
 * construction, from the result file that matches the current language.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofResultManager;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.FondprofResult3TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class FondprofResultPanel extends AbstractResultPanel<FondprofVariant>{
	/**
	 * Card keys used both when the cards are added and when CardLayout.show is called, so each
	 * pair must stay identical or show silently does nothing.
	 */
	private static final String _ACCUEIL = "ACCUEIL"; //$NON-NLS-1$
	private static final String _BRUTS = "BRUTS"; //$NON-NLS-1$
	private static final String _COURBES = "COURBES"; //$NON-NLS-1$
	private static final String _TABLEAUX = "TABLEAUX"; //$NON-NLS-1$
	private final JButton _jbResultatsBruts;
	private final JButton _jbTableauxBruts;
	private final JButton _jbCoupes;
	private final JButton _jbRetourDonnees;
	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromCoupes;
	private final JButton _jbRetourAccueilFromTableaux;
	private final CurvePanel _jpCourbe;
	private final XTable _table;
	private final TextArea jta;
	private static final Color[][] COLORS = new Color[][]{
		{Color.BLUE},
		{Color.BLUE, Color.RED},
		{Color.BLUE, Color.GREEN, Color.RED},
		{Color.BLUE, Color.GREEN, new Color(255, 225, 0), Color.RED},
		{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED},
		{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED, Color.RED.darker()},
		{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()},
		{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()},
		{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0), new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()},
		{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0), new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker(), Color.MAGENTA.darker()}
	};
	/**
	 * Builds all four cards up front, including reading the raw result file and decoding the table
	 * and curve data, then shows the home card.
	 */
	public FondprofResultPanel(FondprofVariant variant, DecoderSet decoderSet) {
		super(variant);
		JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats")); //$NON-NLS-1$
		jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28)); //$NON-NLS-1$
		jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
		jlTitreAccueil.setMaximumSize(new Dimension(200, 40));
		// Header text joins the variant identifier with when and on what date the results were
		// computed, using the superclass helpers.
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null); //$NON-NLS-1$
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);
		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);				
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitreAccueil, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));
		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts",Images.BRUTS.getIcon(1.0f),"detail_label_resultats_bruts", new Dimension(200,150)); //$NON-NLS-1$
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f),"detail_label_tableaux_bruts", new Dimension(200,150)); //$NON-NLS-1$
		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques"))); //$NON-NLS-1$
		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTableauxBruts);
		_jbCoupes = GUIFactory.createButton("label_coupes_fondprof", Images.COURBES.getIcon(1.0f),"detail_label_coupes_fondprof", new Dimension(200,150)); //$NON-NLS-1$
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);
		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes"))); //$NON-NLS-1$
		jpGraphes.add(_jbCoupes);
		_jbResultatsBruts.addActionListener(this);
		_jbRetourDonnees.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbCoupes.addActionListener(this);
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);
		JPanel jpBruts = new JPanel(new BorderLayout());
		// Starts empty so that if the file read fails, the error dialog is shown and the raw card
		// still builds, just with no text.
		String texte = ""; //$NON-NLS-1$
		try {
			String language = MainFrame.getMainFrame().getManager().getLangue();
			// Only the exact language code "FR" selects the RESU file; any other language reads
			// RESUUK.
			AsciiLecteurBrut alb = new AsciiLecteurBrut(variant.getResultManager().getResultFileInputStream(language.equals("FR") ? FondprofResultManager.RESU : FondprofResultManager.RESUUK), language, variant); //$NON-NLS-1$
			texte = alb.getChaine();
		} catch (IOException e) {
			// The dialog opens during construction, before this panel is placed in any window,
			// with the panel as its parent.
			JOptionPane.showMessageDialog(FondprofResultPanel.this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
		jta = new TextArea();
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(texte);
		jta.setBackground(GUIConstants.VERT_PALE);
		JPanel jpBouton1 = new JPanel(new BorderLayout());
		_jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null); //$NON-NLS-1$
		_jbRetourAccueilFromBruts.addActionListener(this);
		jpBouton1.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);
		JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label1.setFont(label1.getFont().deriveFont(Font.BOLD, 15f));
		jpBouton1.add(label1, BorderLayout.CENTER);
		JButton copyButton = GUIFactory.createButton("copier"); //$NON-NLS-1$
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the whole text without moving the caret, then gives focus back to the
				// text area so keyboard use continues there.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});
		JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection"); //$NON-NLS-1$
		copySelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies only the current selection; this button is enabled only while a selection
				// exists.
				jta.copy();
				jta.requestFocusInWindow();
			}
		});
		// Each caret move re-checks the selection, so the selection-copy button is enabled exactly
		// when some text is selected.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}){
			public void caretUpdate(CaretEvent e) {
				JButton selectionButton = (JButton) getArgument(0);
				selectionButton.setEnabled(jta.getSelectedText() != null);
			}
		});
		// Disabled at the start because a fresh text area has no selection and no caret event has
		// fired yet.
		copySelectionButton.setEnabled(false);
		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		jpBouton1.add(copyButtonsPanel, BorderLayout.WEST);
		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton1, BorderLayout.NORTH);
		JPanel jpTable = new JPanel(new BorderLayout());
		// Columns follow a fixed order: depth z, qs, qp, unweighted qs, unweighted qp, then one Qu
		// array per combination. The combination names from the next line line up by index with
		// those trailing Qu columns.
		List2<double[]> data = createDonneesTable(decoderSet.getDecoder(FondprofSCIDecoder.class));
		String[] nomsCombi = createNomsCombis();
		FondprofResult3TableModel frtm = new FondprofResult3TableModel(data, nomsCombi);
		_table = new XTable(frtm);
		// Double cells are drawn by a renderer that takes the table model, so formatting can
		// follow the column.
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(frtm));
		jsp = GUIFactory.createWheelFastScrollPane(_table, 20, 30);
		JPanel jpResultats = new JPanel(new BorderLayout());
		jpResultats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats"))); //$NON-NLS-1$
		jpResultats.add(jsp, BorderLayout.CENTER);
		jpTable.add(jpResultats, BorderLayout.CENTER);
		JButton jbExporter = GUIFactory.createButton("exporter"); //$NON-NLS-1$
		jbExporter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exports the live table; nothing is copied before the wizard receives it.
				new TableExportWizard("resultats_fondprof", false, new JComponent[]{_table}); //$NON-NLS-1$
			}
		});
		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null); //$NON-NLS-1$
		_jbRetourAccueilFromTableaux.addActionListener(this);
		JPanel jpBouton2 = new JPanel();
		jpBouton2.setLayout(new BoxLayout(jpBouton2, BoxLayout.LINE_AXIS));
		JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		label3.setFont(label3.getFont().deriveFont(Font.BOLD, 15f));
		jpBouton2.add(label3);
		jpBouton2.add(Box.createHorizontalGlue());
		jpBouton2.add(jbExporter);
		jpBouton2.add(Box.createHorizontalStrut(5));
		// BoxLayout places children in the order they are added, so this button comes after the
		// export button and its strut whatever constraint is passed.
		jpBouton2.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
		jpBouton2.add(Box.createHorizontalStrut(5));
		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
		jpTableaux.add(jpBouton2);
		jpTableaux.add(Box.createVerticalStrut(5));
		jpTableaux.add(jpTable);
		jpTableaux.add(Box.createVerticalGlue());
		Result2D[] combinaisons = createDonneesCourbes(decoderSet.getDecoder(FondprofSCIDecoder.class));
		_jpCourbe = new CurvePanel(
				Resource.getLabel("comportement_vis_a_vis_combinaisons"), //$NON-NLS-1$
				Resource.getLabel("capacite_pieu") + " (" + "kN" + ")",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				Resource.getLabel("cote2") + " (" + "m" + ")",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				combinaisons,
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		_jpCourbe.setMinMaxVisible(false);
		// Ten strokes, one for each series the largest COLORS row can colour.
		_jpCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
		_jpCourbe.setSeriesPaints(COLORS[combinaisons.length - 1]);
		JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes"); //$NON-NLS-1$
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hands the live curve panel to the export wizard under its own export key.
				new TableExportWizard("export_courbes", false, new JComponent[]{_jpCourbe});
			}
		});
		_jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null); //$NON-NLS-1$
		_jbRetourAccueilFromCoupes.addActionListener(this);
		JPanel tempPanel = new JPanel();
		JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15f));
		tempPanel.add(label2);
		tempPanel.add(exportButton);
		JPanel jpCoupes = new JPanel(new BorderLayout());		
		JPanel jpC = new JPanel(new BorderLayout());			
		jpC.add(_jpCourbe, BorderLayout.CENTER);
		JPanel jpN = new JPanel(new BorderLayout());
		jpN.add(tempPanel, BorderLayout.CENTER);
		jpN.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
		jpCoupes.add(jpC, BorderLayout.CENTER);
		jpCoupes.add(jpN, BorderLayout.NORTH);
		// Card order does not matter for display; the explicit show call below makes home the
		// first visible card.
		setLayout(new CardLayout());
		add(jpAccueil, _ACCUEIL);
		add(jpCoupes, _COURBES);
		add(jpBruts, _BRUTS);
		add(jpTableaux, _TABLEAUX);
		((CardLayout)getLayout()).show(this, _ACCUEIL);
	}
	
	/**
	 * Builds one DefaultResult2D per combination from the decoder's Qu(i), all sharing the same z
	 * array. For a non-EC7 variant with 3 combinations this yields 3 series named from the
	 * coefficient set. In EC7 mode there is one series per EC7Combination constant, named by its
	 * toString.
	 */
	private Result2D[] createDonneesCourbes(FondprofSCIDecoder decoder){		
		if(!variant.getCadreCalcul().isEC7()){
			Result2D[] combinaisons = new Result2D[variant.getCoefficientSet().getCombinationsCount()];
			// z is fetched once and the same array is given to every series.
			double[] z = decoder.getZ();
			for(int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++){
				combinaisons[i] = new DefaultResult2D(variant.getCoefficientSet().getNom(i), decoder.getQu(i), z, "kPa", "m"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return combinaisons;
		} else {
			Result2D[] combinaisons = new Result2D[EC7Combination.values().length];
			double[] z = decoder.getZ();
			for(int i = 0; i < EC7Combination.values().length; i++){
				// Qu index i is taken to match the ordinal position of the EC7 constant in
				// values().
				combinaisons[i] = new DefaultResult2D(EC7Combination.values()[i].toString(), decoder.getQu(i), z, "kPa", "m"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return combinaisons;
		}
	}
	
	/**
	 * The five fixed arrays always come first, so combination i ends up at list index 5 + i.
	 */
	private List2<double[]> createDonneesTable(FondprofSCIDecoder decoder) {
		List2<double[]> data = new SmartList<double[]>();
		data.add(decoder.getZ());
		data.add(decoder.getQs());
		data.add(decoder.getQp());
		data.add(decoder.getQSnonPonderee());
		data.add(decoder.getQPnonPonderee());
		if(!variant.getCadreCalcul().isEC7()){
			int nbCombis = variant.getCoefficientSet().getCombinationsCount();
			for (int i = 0; i < nbCombis; i++) {
					data.add(decoder.getQu(i));
			}
		} else {
			int nbCombis = EC7Combination.values().length;
			for (int i = 0; i < nbCombis; i++) {
				data.add(decoder.getQu(i));
			}
		}
		return data;
	}
	
	/**
	 * Returns names in the same index order used for the Qu columns in createDonneesTable, so
	 * header i matches Qu(i).
	 */
	private String[] createNomsCombis() {
		String[] nomsCombi;
		if(!variant.getCadreCalcul().isEC7()){
			int nbCombis = variant.getCoefficientSet().getCombinationsCount();
			nomsCombi = new String[nbCombis];
			for(int i = 0; i < nbCombis; i++){
				nomsCombi[i] = variant.getCoefficientSet().getNom(i);
			}
		} else {
			int nbCombis = EC7Combination.values().length;
			nomsCombi = new String[nbCombis];
			for(int i = 0; i < nbCombis; i++){
				nomsCombi[i] = EC7Combination.values()[i].toString();
			}
		}
		return nomsCombi;
	}
	
	/**
	 * Renders a clone of the curve panel so that resizing for export never changes the panel shown
	 * on screen. The chart size is fixed at 996 by 596, and the image is sized from the clone
	 * after that call.
	 */
	public BufferedImage[] getResultImages(ResultType resultType) {
		CurvePanel clone = _jpCourbe.getClone();
		clone.setChartSize(new Dimension(996, 596));
		BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
		Graphics2D g2d = bi.createGraphics();
		// The image type has an alpha channel, so the area is filled white first; otherwise
		// uncovered pixels would stay transparent.
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		clone.paint(g2d);
		// Releases the graphics context once painting is done; the returned array always holds
		// this single image.
		g2d.dispose();
		return new BufferedImage[]{bi};
	}
	
	/**
	 * Tells buttons apart by reference identity with the final fields. Three return buttons share
	 * one branch, and the data-return button hands control to the main frame instead of switching
	 * cards.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes || source == _jbRetourAccueilFromTableaux){
			((CardLayout)getLayout()).show(this, _ACCUEIL);
			// After coming back to the home card, the main frame is asked to refresh its display.
			MainFrame.getMainFrame().updateGraphics();
		} else if(source == _jbResultatsBruts){
			((CardLayout)getLayout()).show(this, _BRUTS);
		} else if(source == _jbCoupes){
			((CardLayout)getLayout()).show(this, _COURBES);
		} else if(source == _jbTableauxBruts){
			((CardLayout)getLayout()).show(this, _TABLEAUX);
		} else if(source == _jbRetourDonnees){
			// Which side of the main frame holds this panel decides whether the right or the left
			// panel is changed, both with the same argument.
			if(MainFrame.getMainFrame().isADroite(this)){
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}
		}
	}
	
	@Override
	public void returnToDataInput() {
		// Sends the request through the same click path as the user's button, so actionPerformed
		// handles it the same way.
		_jbRetourDonnees.doClick();
	}
}
