/*
 * Builds the result screen for one computed pile variant as six cards in a CardLayout: a home card
 * with navigation buttons, the raw result text, a result table, the head stiffness matrices, four
 * depth curves and three buckling curves. The constructor reads the SCI, PDEF and two temporary
 * decoders from the DecoderSet and builds every card up front. After that, actionPerformed only
 * switches which card is shown. When several head loads exist, two combo boxes are built from the
 * same decoder. One moves the table model to another head load, and the other rebuilds the curves
 * through updateCurvePanels. Axis ranges come from getXRange, which scans every head load result,
 * and the image export methods draw on clones of the curve panels.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.common.GUIFactory.createComboBox;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.ParseException;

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
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.PiecoefKsResultTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefKtResultTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefResult4TableModel;
import evrilio.foxta.gui.tablemodel.PiecoefResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class PiecoefResultPanel 
	extends AbstractResultPanel<PiecoefVariant>
{
	/**
	 * Card keys for the CardLayout. Each key must match the name given when the card is added at
	 * the end of the constructor and the name passed to show() in actionPerformed; a mismatch
	 * makes show() silently do nothing.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _TABLEAUX = "TABLEAUX";
	private static final String _MATRICE = "MATRICE";
	private static final String _COUPES = "COUPES";
	private static final String FLAMBEMENT = "FLAMBEMENT";

	/**
	 * Buckling mode curves built from the PDEF and second temporary decoders. The whole array is
	 * plotted in the first buckling panel, and element 0 is also handed to a result table model in
	 * the constructor.
	 */
	private final Result2D[] chargeCritiqueFlambement;

	/**
	 * Scalar results copied once from the SCI decoder during construction; FCU is the one shown on
	 * screen, in the buckling header label.
	 */
	private final double T0, M0, FCR, FCU;
	private final double R1, R2, R3;
	
	/**
	 * Button that leaves the result screen for the data input screen; returnToDataInput clicks it
	 * programmatically so both paths share actionPerformed.
	 */
	private JButton _jbRetourDonnees;
	/**
	 * Navigation buttons. actionPerformed identifies them by reference comparison with the event
	 * source, so each one must be registered with addActionListener(this) and must keep the same
	 * instance.
	 */
	private final JButton _jbResultatsBruts, _jbTableauxBruts, _jbMatriceRigidite, _jbCourbes,
				flambementButton, _jbRetourAccueilFromMatrice, _jbRetourAccueilFromBruts, 
				_jbRetourAccueilFromTableaux, _jbRetourAccueilFromFlambement, _jbRetourAccueilFromCoupes;
	
	/**
	 * Grid holding the four depth curves; the curve export button exports this panel as a whole.
	 */
	private final JPanel _jpPanelsResultats;
	/**
	 * The first array holds the four depth curves in a fixed order: deflection and rotation,
	 * bending moment, shear force, then soil reaction. updateCurvePanels and the image methods
	 * rely on indices 0 to 3 following that order. The second array holds the three buckling
	 * curves.
	 */
	private final CurvePanel[] _tabPanels, _panelCourbesFlambement;
	
	/**
	 * Table shown on the table card; its model is moved to another head load by the first combo
	 * box.
	 */
	private final XTable resultTable;
	
	private final JPanel flambementCourbesPanel;
	
	/**
	 * Read-only text area for the raw result file, shared by both copy buttons and by the caret
	 * listener that enables selection copying.
	 */
	private final TextArea jta;
	
	private final PiecoefSCIDecoder decoder;
	/**
	 * Model behind resultTable. Its head load index is the only state changed when the first combo
	 * box selection changes.
	 */
	private final PiecoefResultTableModel piecoefResultsTableModel;		
	
		
	/**
	 * Both combos come from constructHeadLoadComboBox with the same decoder. The first lists the
	 * max and min envelopes as two separate items and drives the table. The second merges the two
	 * envelopes into one BOTH_BOUNDS item and drives the curves.
	 */
	private final PJComboBox<PiecoefHeadLoadMenuItem> headLoadComboBox1, headLoadComboBox2;
		
	public PiecoefResultPanel(PiecoefVariant currentVariant, DecoderSet decoderSet) {
		super(currentVariant);

		// Decoders are looked up by class in the set. Only the SCI decoder is kept in a field,
		// because combos, table models, the stiffness dialog and curve rebuilding keep reading it
		// after construction.
		decoder = decoderSet.getDecoder(PiecoefSCIDecoder.class);
		Temp01Decoder temp01Decoder = decoderSet.getDecoder(Temp01Decoder.class);
		Temp02Decoder temp02Decoder = decoderSet.getDecoder(Temp02Decoder.class);
		PDEFDecoder pdefDecoder = decoderSet.getDecoder(PDEFDecoder.class);

		// Scalar results are read before any component is built, so every card sees the same
		// values.
		T0 = decoder.getT0();
		M0 = decoder.getM0();
		FCR = decoder.getFCR();
		FCU = decoder.getFCU();
		R1 = decoder.getR1();
		R2 = decoder.getR2();
		R3 = decoder.getR3();
		
		// Built before the table card, since element 0 of this array is used when the table models
		// are created.
		chargeCritiqueFlambement = ResultFactory.createChargeCritiqueFlambement(
				pdefDecoder, temp02Decoder);
		
		
		
		// The title row shows a large heading, then the case identifier with the computation time
		// (relative and absolute) from the base class, then the back-to-data button on the right.
		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));
		JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\""
				+ " - " + Resource.getLabel("calcule") + " : "
				+ getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		// Null tooltip and size arguments let GUIFactory fall back to its own defaults; the size
		// is then fixed explicitly just below.
		_jbRetourDonnees = GUIFactory.createButton(
	                                    "retour_donnees",
	                                    Images.RETOUR.getIcon((float) 0.2),
	                                    null,
	                                    null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);
		
		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);
		
		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
		jpTitre.add(dateLabel, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		
		// The maximum height of 40 stops the BoxLayout of the home card from stretching the title
		// row vertically.
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));
			
		// The three numeric-result buttons share the 200 by 150 size and put their label under the
		// icon.
		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", 
                Images.BRUTS.getIcon((float) 1), 
                "detail_label_resultats_bruts",
                new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts",
                                    Images.TABLEAU.getIcon((float) 1),
                                    "detail_label_tableaux_bruts",
                                    new Dimension(200, 150));
		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbMatriceRigidite = GUIFactory.createButton("matrice_rigidite_tete",
		                                          Images.TABLEAU.getIcon(1f),
		                                          "matrice_rigidite_tete",
		                                          new Dimension( 200, 150 ));
		_jbMatriceRigidite.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbMatriceRigidite.setHorizontalTextPosition(SwingConstants.CENTER);
		
		JPanel jpNumeriques = new JPanel();
		jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		jpNumeriques.add(_jbResultatsBruts);
		jpNumeriques.add(_jbTableauxBruts);
		
		// The stiffness matrix button is added only for a single head load. Its listener and the
		// matrix card are still created in every case, but with several head loads nothing on
		// screen can open that card.
		if( !currentVariant.isMultipleHeadLoads() ) {
			jpNumeriques.add( _jbMatriceRigidite );
		}
		_jbResultatsBruts.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbMatriceRigidite.addActionListener(this);
			
		_jbCourbes = GUIFactory.createButton("label_courbes_piecoef",
		                                  Images.COURBES_V.getIcon((float) 1), 
		                                  "detail_label_courbes_piecoef",
		                                  new Dimension(200, 150));
		_jbCourbes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCourbes.setHorizontalTextPosition(SwingConstants.CENTER);
		// The curves button is greyed out when the calculation type is buckling; the buckling
		// button has its own condition further down.
		_jbCourbes.setEnabled( ! currentVariant.getTypeCalcul().isFlambement() );
		flambementButton = GUIFactory.createButton("label_flambement",
                                    Images.FLAMBEMENT.getIcon((float)1.2),
                                    "detail_label_flambement",
                                    new Dimension(200, 150));
		flambementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		flambementButton.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGraphes.add(_jbCourbes);
		jpGraphes.add(flambementButton);
		// Buckling curves can be opened only when shear deformations are off and there is a single
		// head load.
		flambementButton.setEnabled(!currentVariant.isShearDeformations() && !currentVariant.isMultipleHeadLoads());
		
		_jbCourbes.addActionListener(this);
		flambementButton.addActionListener(this);
		
		
		// The home card stacks the title row, the numeric group and the graph group from top to
		// bottom.
		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpNumeriques);
		jpAccueil.add(jpGraphes);
		
		
		JPanel jpBruts = new JPanel(new BorderLayout());
		// The text starts empty so the card is still built if the result file cannot be read. In
		// that case an error dialog reports the exception and the area stays blank.
		String texte = "";
		try {
			// Reads the RESU result stream of the variant and formats it in the language of the
			// main frame's manager.
			AsciiLecteurBrut alb = new AsciiLecteurBrut(
					currentVariant.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU),
					MainFrame.getMainFrame().getManager().getLangue(),
					currentVariant);
			texte = alb.getChaine();
		} 
		catch (IOException e) {
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(),
                                        Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
		}
		// Read-only with word wrapping, on the pale green background used for raw results.
		jta = new TextArea();
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(texte);
		jta.setBackground(GUIConstants.VERT_PALE);
		
		JPanel jpBouton = new JPanel(new BorderLayout());
		_jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil",
		                                    Images.RETOUR.getIcon((float) 0.2),
		                                    null,
		                                    null );
		_jbRetourAccueilFromBruts.addActionListener(this);
		jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);
		
		// Copies the whole text without moving the caret or changing the selection, then gives
		// focus back to the text area.
		JButton copyButton = GUIFactory.createButton("copier");
		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});
		// Copies only the current selection through the standard text component copy.
		JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
		copySelectionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				jta.copy();
				jta.requestFocusInWindow();
			}
		});
		// The argument carries the selection copy button into the listener. After each caret move
		// the button is enabled exactly when some text is selected.
		jta.addCaretListener(new CaretListenerWithArguments(copySelectionButton) {
			@Override
			public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// Starts disabled because no caret event fires before the user makes a first selection.
		copySelectionButton.setEnabled(false);
		JPanel copyButtonsPanel = new JPanel();
		copyButtonsPanel.add(copyButton);
		copyButtonsPanel.add(copySelectionButton);
		jpBouton.add(copyButtonsPanel, BorderLayout.WEST);
		
		JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\"" );
		label2.setFont(label2.getFont().deriveFont( Font.BOLD, 15.0f));
		jpBouton.add(label2, BorderLayout.CENTER);
		
		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
		jpBruts.add(jsp, BorderLayout.CENTER);
		jpBruts.add(jpBouton, BorderLayout.NORTH);
		
		
		// Table card. The 10 pixel horizontal gap separates the framed table from its neighbours.
		JPanel jpTable = new JPanel(new BorderLayout(10,0));
		// The renderer formats Double cells column by column, using the formats supplied by the
		// same model.
		piecoefResultsTableModel = new PiecoefResultTableModel(decoder);
		resultTable = new XTable(piecoefResultsTableModel);
		resultTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefResultsTableModel));
		new PiecoefResult4TableModel(chargeCritiqueFlambement[0]);
		
		JPanel leftPanel = new JPanel(new BorderLayout(0, 10));
		leftPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
		jpTable.add(leftPanel, BorderLayout.CENTER);
		// The scroll pane's minimum size keeps the table at least 400 by 200 when the window
		// shrinks.
		jsp = GUIFactory.createWheelFastScrollPane(resultTable);
		jsp.setMinimumSize(new Dimension(400, 200));
		leftPanel.add(jsp, BorderLayout.CENTER);
		
		// With a single head load, the on-screen table is exported directly. With several, the
		// sheet is titled "case no." plus the 1-based combo index, and the selected item's text is
		// passed along. For example, selecting the third item gives sheet suffix 3.
		JButton jbExporter = GUIFactory.createButton("exporter");
		jbExporter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if( !variant.isMultipleHeadLoads() ) {
					new TableExportWizard("resultats_piecoef", false, new JComponent[]{resultTable});           
				}
				else {
					String completeString = headLoadComboBox1.getSelectedItem2().toString();		
					new TableExportWizard("resultats_piecoef", false, Resource.getLabel("cas_charge_numero2") +
					(headLoadComboBox1.getSelectedIndex() + 1), completeString, resultTable).setVisible( true );
				}
			};
		});
		
		// Exports every head load at once, one sheet per item of the first combo. Each sheet gets
		// a fresh model on the same decoder set to index i, so the on-screen table keeps its own
		// selection. With four items, the sheets are suffixed 1 to 4 and the additional names are
		// the four item texts.
		JButton jbExporter2 = GUIFactory.createButton("exporter_tous_cas_charge");
		jbExporter2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String[] sheetNames = new String[headLoadComboBox1.getItemCount()];
				for(int i = 0; i < sheetNames.length; i++) {
					sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
				}
				String[] additionalNames = new String[sheetNames.length];
				for(int i = 0; i < additionalNames.length; i++) {
					additionalNames[i] = headLoadComboBox1.getItemAt(i).toString();
				}
				DirectTableModel[] models = new DirectTableModel[sheetNames.length];
				for(int i = 0; i < models.length; i++) {
					models[i] = new PiecoefResultTableModel(decoder);
					((PiecoefResultTableModel)models[i]).setHeadLoadIndex(i);
				}
				new TableExportWizard("resultats_piecoef", false, sheetNames, additionalNames, models);
			}
		});
		
		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil",
                Images.RETOUR.getIcon( 0.2f ),
                null, null );
		_jbRetourAccueilFromTableaux.addActionListener(this);

		
		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\"" );
		label3.setFont(label3.getFont().deriveFont( Font.BOLD, 15.0f));
		jpBouton.add(label3);
		
		// separateEnvelopes is true here, so combo item i matches head load result i one to one,
		// envelopes included.
		headLoadComboBox1 = constructHeadLoadComboBox(currentVariant, decoder, true);
		headLoadComboBox1.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires DESELECTED for the old item and then SELECTED for
				// the new one. Ignoring the first event means the model is updated once per
				// change.
				if(e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// The combo index is used directly as the head load index, which holds because
				// this combo has one item per result. The table's parent is the viewport and the
				// viewport's parent is the scroll pane, so the revalidate lays out the table again
				// at its new size. This cast fails if the table is ever wrapped differently.
				piecoefResultsTableModel.setHeadLoadIndex(headLoadComboBox1.getSelectedIndex());
				
				((JScrollPane) resultTable.getParent().getParent()).revalidate();
			}
		});
		// The label reads its text from the model, so it shows the current family of the variant,
		// or the "no family" label when the family string is empty.
		jpBouton.add(new PJLabel(new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				String family = variant.getFamily();
				return Resource.getLabel("famille_pieu") + " : " + (family.isEmpty() ? Resource.getLabel("pas_de_famille") : family);
			}

		}));
		jpBouton.add(Box.createHorizontalStrut(5));
		// The combo is always created but is shown only when the variant has several head loads,
		// the only case where its selection matters.
		if(currentVariant.isMultipleHeadLoads()) {
			jpBouton.add(Box.createHorizontalStrut(5));
			jpBouton.add(headLoadComboBox1);
		}
		// Horizontal glue pushes the export and return buttons to the right edge of the row.
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		// The export-all button appears only with several head loads, since otherwise there is a
		// single sheet.
		if(currentVariant.isMultipleHeadLoads()) {
			jpBouton.add(jbExporter2);
			jpBouton.add(Box.createHorizontalStrut(5));
		}
		jpBouton.add(_jbRetourAccueilFromTableaux);
		jpBouton.add(Box.createHorizontalStrut(5));
		
		// The table card stacks the header row, a 5 pixel gap and the table. The bottom glue
		// absorbs extra height.
		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
		jpTableaux.add(jpBouton);
		jpTableaux.add(Box.createVerticalStrut(5));
		jpTableaux.add(jpTable);
		jpTableaux.add(Box.createVerticalGlue());
		
		// Header row for the stiffness matrix card: case label on the left, return button on the
		// right.
		jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		_jbRetourAccueilFromMatrice = GUIFactory.createButton(
		                                        "retour_accueil",
		                                        Images.RETOUR.getIcon((float) 0.2),
		                                        null,
		                                        null );
		_jbRetourAccueilFromMatrice.addActionListener(this);
		
		JLabel label4 = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\"" );
		label4.setFont(label4.getFont().deriveFont( Font.BOLD, 15.0f));
		jpBouton.add(label4);
		jpBouton.add(Box.createHorizontalGlue());
		
		jpBouton.add(_jbRetourAccueilFromMatrice);
		jpBouton.add(Box.createHorizontalStrut(5));
		
		JPanel jpMatriceDetails1 = new JPanel();
		jpMatriceDetails1.setLayout(new BoxLayout(jpMatriceDetails1, BoxLayout.PAGE_AXIS));
		jpMatriceDetails1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("matrice_rigidite_tangente")));
		// A maximum height of 150 keeps each matrix block compact inside the vertical BoxLayout.
		jpMatriceDetails1.setMaximumSize(new Dimension(10000, 150));
		
		// Explanatory image for the tangent matrix, held at exactly 300 by 62 by setting minimum,
		// preferred and maximum sizes to the same value.
		PanelImage panelImage1 = new PanelImage(Images.AIDE_KT_PIECOEF.getIcon((float) 0.6).getImage(), true);
		panelImage1.setMaximumSize(new Dimension(300, 62));
		panelImage1.setMinimumSize(new Dimension(300, 62));
		panelImage1.setPreferredSize(new Dimension(300, 62));
		
		jpMatriceDetails1.add(createRowPanel(panelImage1));
		// Reads row 0 of the tangent stiffness model. Column order there is T, M, T0, M0, then
		// KHH, KHM, KMM, then y and theta, which explains the out-of-order column indices below.
		// Each cell must hold a non-null Double, since it is unboxed into the double parameter of
		// createMatrixRow.
		PiecoefKtResultTableModel pkrtm1 = new PiecoefKtResultTableModel(decoder);
		jpMatriceDetails1.add(createMatrixRow("<html>T (kN) =</html>", (Double)pkrtm1.getValueAt(0, 0), GUIFactory.DECIMAL_FORMATTER_00));
		jpMatriceDetails1.add(createMatrixRow("<html>M (kN.m) =</html>", (Double)pkrtm1.getValueAt(0, 1), GUIFactory.DECIMAL_FORMATTER_00));
		jpMatriceDetails1.add(createMatrixRow("<html>y (m) =</html>", (Double)pkrtm1.getValueAt(0, 7), GUIFactory.DECIMAL_FORMATTER_000));
		jpMatriceDetails1.add(createMatrixRow("<html>&theta; (rad) =</html>", (Double)pkrtm1.getValueAt(0, 8), GUIFactory.DECIMAL_FORMATTER_000));
		jpMatriceDetails1.add(createMatrixRow("<html>K<sub>HH</sub> (kN/m) =</html>", (Double)pkrtm1.getValueAt(0, 4), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		jpMatriceDetails1.add(createMatrixRow("<html>K<sub>HM</sub> (kN) =</html>", (Double)pkrtm1.getValueAt(0, 5), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		jpMatriceDetails1.add(createMatrixRow("<html>K<sub>MM</sub> (kN.m/rad) =</html>", (Double)pkrtm1.getValueAt(0, 6), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		jpMatriceDetails1.add(createMatrixRow("<html>T<sub>0</sub> (kN) =</html>", (Double)pkrtm1.getValueAt(0, 2), GUIFactory.DECIMAL_FORMATTER_00));
		jpMatriceDetails1.add(createMatrixRow("<html>M<sub>0</sub> (kN.m) =</html>", (Double)pkrtm1.getValueAt(0, 3), GUIFactory.DECIMAL_FORMATTER_00));
		
		JPanel jpMatriceDetails2 = new JPanel();
		jpMatriceDetails2.setLayout(new BoxLayout(jpMatriceDetails2, BoxLayout.PAGE_AXIS));
		jpMatriceDetails2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("matrice_rigidite_secante")));
		jpMatriceDetails2.setMaximumSize(new Dimension(10000, 150));
		
		PanelImage panelImage2 = new PanelImage(Images.AIDE_KS_PIECOEF.getIcon((float) 0.6).getImage(), true);
		panelImage2.setMaximumSize(new Dimension(300, 62));
		panelImage2.setMinimumSize(new Dimension(300, 62));
		panelImage2.setPreferredSize(new Dimension(300, 62));
		
		jpMatriceDetails2.add(createRowPanel(panelImage2));
		// The secant model has a different column layout: T, M, then KHH, KHM, KMM at 2 to 4, then
		// y and theta at 5 and 6. It has no T0 or M0 columns, so this block has two rows fewer.
		PiecoefKsResultTableModel pkrtm2 = new PiecoefKsResultTableModel(decoder);
		jpMatriceDetails2.add(createMatrixRow("<html>T (kN) =</html>", (Double)pkrtm2.getValueAt(0, 0), GUIFactory.DECIMAL_FORMATTER_00));
		jpMatriceDetails2.add(createMatrixRow("<html>M (kN.m) =</html>", (Double)pkrtm2.getValueAt(0, 1), GUIFactory.DECIMAL_FORMATTER_00));
		jpMatriceDetails2.add(createMatrixRow("<html>y (m) =</html>", (Double)pkrtm2.getValueAt(0, 5), GUIFactory.DECIMAL_FORMATTER_000));
		jpMatriceDetails2.add(createMatrixRow("<html>&theta; (rad) =</html>", (Double)pkrtm2.getValueAt(0, 6), GUIFactory.DECIMAL_FORMATTER_000));
		jpMatriceDetails2.add(createMatrixRow("<html>K<sub>HH</sub> (kN/m) =</html>", (Double)pkrtm2.getValueAt(0, 2), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		jpMatriceDetails2.add(createMatrixRow("<html>K<sub>HM</sub> (kN) =</html>", (Double)pkrtm2.getValueAt(0, 3), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		jpMatriceDetails2.add(createMatrixRow("<html>K<sub>MM</sub> (kN.m/rad) =</html>", (Double)pkrtm2.getValueAt(0, 4), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
		
		// A maximum height of 30 stops the header row from growing in the vertical BoxLayout.
		jpBouton.setMaximumSize(new Dimension(10000, 30));
		
		JPanel jpMatrice = new JPanel();
		jpMatrice.setLayout(new BoxLayout(jpMatrice, BoxLayout.PAGE_AXIS));
		jpMatrice.add(Box.createVerticalStrut(5));
		jpMatrice.add(jpBouton);
		jpMatrice.add(Box.createVerticalStrut(5));
		jpMatrice.add(jpMatriceDetails1);
		jpMatrice.add(Box.createVerticalStrut(5));
		jpMatrice.add(jpMatriceDetails2);
		// A plain panel has an unbounded maximum size, so in this BoxLayout it takes up the
		// leftover height and keeps the two matrix blocks at the top.
		jpMatrice.add(new JPanel());
			
		
		JPanel jpCoupes = new JPanel(new BorderLayout());
		// separateEnvelopes is false here, so the last item, if any, is a single BOTH_BOUNDS entry
		// that plots both envelopes together.
		headLoadComboBox2 = constructHeadLoadComboBox(currentVariant, decoder, false);
		headLoadComboBox2.addItemListener(new ItemListener() {
			@Override
			public synchronized void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				updateCurvePanels(_tabPanels, headLoadComboBox2.getSelectedItem2());
				PiecoefResultPanel.this.repaint();
			}
		});
		// The index is -1 when the decoder has no head load results and the combo is empty; it
		// then falls back to 0, so the initial curves still use the first result set.
		int index = headLoadComboBox2.getSelectedIndex();
		if(index == -1) {
			index = 0;
		}
		// The initial curves are built here directly from the index, because adding items to the
		// combo does not pass through the item listener registered above.
		Result2D[] _flecheEtDeformee = ResultFactory.createCourbeFlecheEtDeformee(decoder, index);		
		Result2D _momentsFlechissants = ResultFactory.createCourbeMomentsFlechissants(decoder, index);		
		Result2D _effortsTranchants = ResultFactory.createCourbeEffortsTranchants(decoder, index);		
		Result2D _reactionSol = ResultFactory.createCourbeReactionSol(decoder, index);
		// The panel order set here is the order updateCurvePanels and the image methods expect.
		_tabPanels = new CurvePanel[4];
		// The X range is computed over all head loads, so switching combo items keeps a fixed
		// scale; getXRange returns null when there is no usable span.
		_tabPanels[0] = new CurvePanel(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"),
		                            Resource.getLabel("profondeur_m"), _flecheEtDeformee, true,
		                            ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
		                            					  .setChartLayout(ChartLayout.VERTICAL_CHART)
		                            					  .setKeyRowCountForLayout(2)
		                            					  .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
		                            					  .build());
		// Two series in this panel: deflection in blue and rotation in magenta. The other three
		// panels each show one blue series.
		_tabPanels[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
		_tabPanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		// Deflections are small values, so their min/max readout uses scientific notation.
		_tabPanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		_tabPanels[1] = new CurvePanel(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"),
				Resource.getLabel("profondeur_m"), _momentsFlechissants, true,
				ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
					.setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(2)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_tabPanels[1].setSeriesPaints(Color.BLUE);
		_tabPanels[1].setSeriesStrokes(LINE_STROKE);
		_tabPanels[2] = new CurvePanel(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"),
				Resource.getLabel("profondeur_m"), _effortsTranchants, true,
				ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
					.setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(2)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_tabPanels[2].setSeriesPaints(Color.BLUE);
		_tabPanels[2].setSeriesStrokes(LINE_STROKE);
		_tabPanels[3] = new CurvePanel(Resource.getLabel("courbe_reaction_sol"),
				Resource.getLabel("reaction_kpa"), Resource.getLabel("profondeur_m"), _reactionSol, true,
				ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
					.setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(2)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_tabPanels[3].setSeriesPaints(Color.BLUE);
		_tabPanels[3].setSeriesStrokes(LINE_STROKE);

		// One row of four equal columns, one per curve panel, on a white background.
		_jpPanelsResultats = new JPanel(new GridLayout(1, 4));
		for (int i = 0; i < _tabPanels.length; i++) {
			_jpPanelsResultats.add(_tabPanels[i]);
		}		
		_jpPanelsResultats.setBackground(Color.WHITE);

		JScrollPane jspPanelsResultats = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);
		jpBouton = new JPanel(new BorderLayout());
		
		_jbRetourAccueilFromCoupes = GUIFactory.createButton(
                "retour_accueil", 
                Images.RETOUR.getIcon( 0.2f ),
                null,
                null);
		JPanel flowPanel = new JPanel();
		flowPanel.add(_jbRetourAccueilFromCoupes);
		// Opens a modal dialog with the full tangent stiffness table and an export button. It is
		// enabled only for a single head load (see below).
		JButton groupieButton = GUIFactory.createButton("parametres_groupie");
		groupieButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Modal, so setVisible at the end blocks until the dialog is closed by OK or by
				// the window close button.
				LoggedDialog dial = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("parametres_groupie"), true);

				JPanel rhoPanel = new JPanel(new BorderLayout());
				PanelImage panelImage = new PanelImage(Images.AIDE_KT_PIECOEF.getIcon((float) 0.6).getImage());
				panelImage.setMaximumSize(new Dimension(300, 62));
				panelImage.setMinimumSize(new Dimension(300, 62));
				panelImage.setPreferredSize(new Dimension(300, 62));
				rhoPanel.add(panelImage, BorderLayout.NORTH);

				// A new model and table are built each time the dialog opens, so it always
				// reflects the decoder's current data.
				PiecoefKtResultTableModel pkrtm = new PiecoefKtResultTableModel( decoder );
				XTable table = new XTable(pkrtm);
				table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(pkrtm));
rhoPanel.add( GUIFactory.createWheelFastScrollPane(table), BorderLayout.CENTER) ;

				JPanel globalPanel = new JPanel(new BorderLayout());
				globalPanel.add(rhoPanel, BorderLayout.CENTER);
				JPanel buttonsPanel = new JPanel();
				JButton exportButton = GUIFactory.createButton("exporter");
				// The argument carries this dialog's table into the listener, so each dialog
				// exports its own table.
				exportButton.addActionListener(new ActionListenerWithArguments(table) {
					@Override
					public void actionPerformed(ActionEvent e) {
						new TableExportWizard("raideurs_groupie", false, new JComponent[]{(JComponent) getArgument(0)});
					};
				});
				JButton okButton = GUIFactory.createButton("btn_ok");
				// OK disposes the dialog passed as argument, which ends the modal setVisible call.
				okButton.addActionListener(new ActionListenerWithArguments(dial) {
					@Override
					public void actionPerformed(ActionEvent e) {
						((LoggedDialog) getArgument(0)).dispose();
					};
				});
				buttonsPanel.add(exportButton);
				buttonsPanel.add(okButton);
				globalPanel.add(buttonsPanel, BorderLayout.SOUTH);

				dial.setContentPane(globalPanel);
				// Fixed 600 by 200 size, centred on the main frame; closing the window disposes it
				// like OK does.
				dial.setSize(600, 200);
				dial.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dial.setLocationRelativeTo(MainFrame.getMainFrame());
				dial.setVisible(true);
			}
		});
		
		jpBouton.add(flowPanel, BorderLayout.EAST);
		
		flowPanel = new JPanel();
		flowPanel.add(new PJLabel(new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				String family = variant.getFamily();
				return Resource.getLabel("famille_pieu") + " : " + (family.isEmpty() ? Resource.getLabel("pas_de_famille") : family);
			}

		}));
		flowPanel.add(Box.createHorizontalStrut(10));
		flowPanel.add(groupieButton);
		groupieButton.setEnabled(!currentVariant.isMultipleHeadLoads());
		// Exports the whole grid of four curves as an image through the export wizard.
		JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[]{_jpPanelsResultats});           
			}
		});
		flowPanel.add(Box.createHorizontalStrut(10));
		flowPanel.add(exportButton);
		// The curve combo is shown only with several head loads, just like the table combo.
		if(currentVariant.isMultipleHeadLoads()) {
			flowPanel.add(Box.createHorizontalStrut(5));
			flowPanel.add(headLoadComboBox2);
		}
		jpBouton.add(flowPanel, BorderLayout.WEST);
		
		JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\"" );
		label1.setFont(label1.getFont().deriveFont( Font.BOLD, 15.0f));
		jpBouton.add(label1, BorderLayout.CENTER);
		
		_jbRetourAccueilFromCoupes.addActionListener(this);
		jpCoupes.setBackground(Color.WHITE);
		jpCoupes.setLayout(new BorderLayout());
		jpCoupes.add(jspPanelsResultats, BorderLayout.CENTER);
		jpCoupes.add(jpBouton, BorderLayout.NORTH);
		
		
		// Buckling card. The BorderLayout is replaced by a vertical BoxLayout two lines below, so
		// the NORTH and CENTER constraints given later have no layout effect. The order of the add
		// calls sets the vertical order instead.
		JPanel flambementPanel = new JPanel(new BorderLayout());
		
		flambementCourbesPanel = new JPanel(new GridLayout(1, 3));
		flambementPanel.setLayout(new BoxLayout(flambementPanel, BoxLayout.Y_AXIS));
		_panelCourbesFlambement = new CurvePanel[3];
		// Plots the whole critical mode array with min/max readouts hidden. The three legend rows
		// and the 29 pixel title height are set to fit this chart's layout.
		_panelCourbesFlambement[0] = new CurvePanel(Resource.getLabel("courbe_mode_flambement_critique"),
				Resource.getLabel("deformee_pieu"),
				Resource.getLabel("profondeur_m"), chargeCritiqueFlambement, true,
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(3)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_panelCourbesFlambement[0].setMinMaxVisible(false);
		_panelCourbesFlambement[0].setSeriesPaints(Color.MAGENTA, Color.BLUE);
		_panelCourbesFlambement[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
		_panelCourbesFlambement[0].setPreferredSize(new Dimension(200, 300));
		
		_panelCourbesFlambement[0].setTitleHeight(29);
		
					
		// Displacement amplification series from the first temporary decoder. The five colours and
		// five strokes below apply to the series in order.
		_panelCourbesFlambement[1] = new CurvePanel(Resource.getLabel("courbe_amplification_deplacements"),
				Resource.getLabel("deformee_laterale_pieu_m"),
				Resource.getLabel("profondeur_m"),
				ResultFactory.createAmplificationDeplacements(temp01Decoder),
				true, 
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(3)
					.setKeyColumnCountForLayout(2)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_panelCourbesFlambement[1].setMinMaxVisible(false);
		_panelCourbesFlambement[1].setSeriesPaints(
				new Color(0,0,128),new Color(51,102,255),
				new Color(0,128,0),new Color(255,153,0),new Color(255,0,0));
		_panelCourbesFlambement[1].setSeriesStrokes(
				LINE_STROKE, LINE_STROKE,
				LINE_STROKE, LINE_STROKE,
				LINE_STROKE);
		
		
		// Moment amplification uses the same five colour and stroke sequence as the displacement
		// panel, so matching series share a colour across both charts.
		_panelCourbesFlambement[2] = new CurvePanel(Resource.getLabel("courbe_amplification_moments"),
				Resource.getLabel("moment_flechissant_knm"), Resource.getLabel("profondeur_m"),
				ResultFactory.createAmplificationMoments(temp01Decoder),
				true,
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
					.setKeyRowCountForLayout(3)
					.setKeyColumnCountForLayout(2)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
					.build());
		_panelCourbesFlambement[2].setMinMaxVisible(false);
		_panelCourbesFlambement[2].setSeriesPaints(new Color(
				0,0,128),new Color(51,102,255),
				new Color(0,128,0),new Color(255,153,0),new Color(255,0,0));
		_panelCourbesFlambement[2].setSeriesStrokes(
				LINE_STROKE, LINE_STROKE,
				LINE_STROKE, LINE_STROKE,
				LINE_STROKE);
				
		for (int j = 0; j < _panelCourbesFlambement.length; j++) {
			flambementCourbesPanel.add(_panelCourbesFlambement[j]);
		}
		_jbRetourAccueilFromFlambement = GUIFactory.createButton("retour_accueil",
                Images.RETOUR.getIcon( 0.2f ),
                null, null );
		_jbRetourAccueilFromFlambement.addActionListener(this);
		flowPanel = new JPanel();
		flowPanel.add(_jbRetourAccueilFromFlambement);
		
		JPanel flambementValuesPanel = new JPanel(new BorderLayout());
		flambementValuesPanel.add(flowPanel, BorderLayout.EAST);
		JLabel label5 = new JLabel(Resource.getLabel("cas") + " \"" + currentVariant.getIdentifier() + "\"" );
		label5.setFont(label5.getFont().deriveFont( Font.BOLD, 15.0f));
		// The cast to int truncates toward zero, so an FCU of 1234.9 is shown as "1234 kN".
		JLabel label6 = new JLabel("<html><b>&nbsp;&nbsp;&nbsp;" + Resource.getLabel("charge_critique_flambement_absolue") + " = " + (int)FCU + " kN</b></html>");
		// Two equal columns with a 30 pixel gap: the case label and the critical load label.
		JPanel gridPanel = new JPanel(new GridLayout(1,2,30,30));
		gridPanel.add(label5);
		gridPanel.add(label6);
		flambementValuesPanel.add(gridPanel, BorderLayout.WEST);
		
		// A maximum height of 25 keeps the header strip thin in the vertical BoxLayout.
		flambementValuesPanel.setMaximumSize(new Dimension(2000, 25));
		flowPanel = new JPanel();
		exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exportButton.addActionListener( new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		        new TableExportWizard("export_courbes", false, new JComponent[] { flambementCourbesPanel });
		    }
		    });
		flowPanel.add(exportButton);
		
		JScrollPane jspPanelsFlambement = GUIFactory.createWheelFastScrollPane(flambementCourbesPanel);
		flambementValuesPanel.add(flowPanel, BorderLayout.CENTER);
		
		flambementPanel.add(flambementValuesPanel, BorderLayout.NORTH);
		flambementPanel.add(jspPanelsFlambement, BorderLayout.CENTER);

		
		// Registers the six cards under their keys. The first card added is the one shown
		// initially, and the explicit show() call states it again.
		this.setLayout(new CardLayout());
		this.add(jpAccueil, _ACCUEIL);  
		this.add(jpCoupes, _COUPES);   
		this.add(jpBruts, _BRUTS);
		this.add(jpTableaux, _TABLEAUX);
		this.add(jpMatrice, _MATRICE);
		this.add(flambementPanel, FLAMBEMENT);
		
		((CardLayout)this.getLayout()).show(this, _ACCUEIL);
	}

    /**
     * Builds one label and value row. The value is formatted with the given formatter, and "-" is
     * shown if formatting throws ParseException. Both labels get a preferred size of 100 by 30, so
     * rows built this way line up in columns.
     */
    private JPanel createMatrixRow(String title, double value, SmartNumberFormatter formatter) 
    {
    	JLabel valueLabel;
    	try {
    		valueLabel = new JLabel(formatter.valueToString(value));
		} 
    	catch (ParseException e) {
    		valueLabel = new JLabel("-");
    	}
    	valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	valueLabel.setPreferredSize(new Dimension(100, 30));
    	
    	JLabel titleLabel = new JLabel(title);
    	titleLabel.setPreferredSize(new Dimension(100, 30));
    	
    	return createRowPanel(titleLabel, valueLabel);
	}

	/**
	 * Exposes the SCI decoder whose results this panel shows.
	 */
	public PiecoefSCIDecoder getDecoder()
	{
		return decoder;
	}
	
	/**
	 * Rebuilds all four charts of the given panels for one combo item, on the live panels or on
	 * clones. A normal item plots the result set at its own head load index. A BOTH_BOUNDS item
	 * ignores its index and plots the min and max envelopes, taken from the last two result sets,
	 * together in each panel.
	 */
	private void updateCurvePanels(CurvePanel[] curvePanels, PiecoefHeadLoadMenuItem headLoadMenuItem) {
		if(headLoadMenuItem.getHeadLoadType() != PiecoefHeadLoadType.BOTH_BOUNDS) {
			Result2D[] _flecheEtDeformee = 
				ResultFactory.createCourbeFlecheEtDeformee(decoder, headLoadMenuItem.getHeadLoadIndex());
		
			Result2D _momentsFlechissants =
				ResultFactory.createCourbeMomentsFlechissants(decoder, headLoadMenuItem.getHeadLoadIndex());
			Result2D _effortsTranchants = 
				ResultFactory.createCourbeEffortsTranchants(decoder, headLoadMenuItem.getHeadLoadIndex());
			Result2D _reactionSol =	
				ResultFactory.createCourbeReactionSol(decoder, headLoadMenuItem.getHeadLoadIndex());
			curvePanels[0].setChart(Resource.getLabel("fleche_et_deformee"),
					Resource.getLabel("fleche_et_deformee_m"),
					Resource.getLabel("profondeur_m"),
					_flecheEtDeformee,
					ChartInfoBuilder.instance()	
						.setXRange(getXRange(PhysicalQuantity.FLECHE))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			// Each rebuilt chart inverts its Y axis (depth) again and resets colours and strokes,
			// because setChart replaces the previous chart settings.
			curvePanels[0].setYInverted(true);
			curvePanels[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			curvePanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
					
			// Single results are wrapped in a one-element array because setChart expects an array
			// of series.
			curvePanels[1].setChart(Resource.getLabel("moments_flechissants"),
					Resource.getLabel("moment_knm"), 
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_momentsFlechissants},
					ChartInfoBuilder.instance().
						setXRange(getXRange(PhysicalQuantity.MOMENT_X))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[1].setYInverted(true);
			curvePanels[1].setSeriesPaints(Color.BLUE);
			curvePanels[1].setSeriesStrokes(LINE_STROKE);
					
			curvePanels[2].setChart(Resource.getLabel("efforts_tranchants"),
					Resource.getLabel("effort_kn_piecoef"),
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_effortsTranchants},
					ChartInfoBuilder.instance(). 
						setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[2].setYInverted(true);
			curvePanels[2].setSeriesPaints(Color.BLUE);
			curvePanels[2].setSeriesStrokes(LINE_STROKE);
			
			curvePanels[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), 
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_reactionSol},
					ChartInfoBuilder.instance().
						setXRange(getXRange(PhysicalQuantity.REACTION))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[3].setYInverted(true);
			curvePanels[3].setSeriesPaints(Color.BLUE);
			curvePanels[3].setSeriesStrokes(LINE_STROKE);
		}
		else {
			// the last two head load results hold the min and max envelopes
			int minIndex = decoder.getHeadLoadResultsCount() - 1;
			int	maxIndex = decoder.getHeadLoadResultsCount() - 2;
			// Example: with 5 result sets, minIndex is 4 and maxIndex is 3, which are the items
			// the first combo labels MIN_BOUND and MAX_BOUND.
			Result2D[] _flecheEtDeformee1 = ResultFactory.createCourbeFlecheEtDeformee(decoder, minIndex);
			// Titles are set on the created results so the legend tells the min curves from the
			// max curves.
			_flecheEtDeformee1[0].setTitle(Resource.getLabel("courbe_fleche_min"));
			_flecheEtDeformee1[1].setTitle(Resource.getLabel("courbe_deformee_min"));
			Result2D[] _flecheEtDeformee2 = ResultFactory.createCourbeFlecheEtDeformee(decoder, maxIndex);
			_flecheEtDeformee2[0].setTitle(Resource.getLabel("courbe_fleche_max"));
			_flecheEtDeformee2[1].setTitle(Resource.getLabel("courbe_deformee_max"));
			
			Result2D _momentsFlechissants1 = ResultFactory.createCourbeMomentsFlechissants(decoder, minIndex);
			_momentsFlechissants1.setTitle(Resource.getLabel("courbe_moments_flechissants_min"));
			Result2D _momentsFlechissants2 = ResultFactory.createCourbeMomentsFlechissants(decoder, maxIndex);
			_momentsFlechissants2.setTitle(Resource.getLabel("courbe_moments_flechissants_max"));
			
			Result2D _effortsTranchants1 = ResultFactory.createCourbeEffortsTranchants(decoder, minIndex);		
			_effortsTranchants1.setTitle(Resource.getLabel("courbe_efforts_tranchants_min"));
			Result2D _effortsTranchants2 = ResultFactory.createCourbeEffortsTranchants(decoder, maxIndex);		
			_effortsTranchants2.setTitle(Resource.getLabel("courbe_efforts_tranchants_max"));
			
			Result2D _reactionSol1 = ResultFactory.createCourbeReactionSol(decoder, minIndex);
			_reactionSol1.setTitle(Resource.getLabel("courbe_reaction_sol_min"));
			Result2D _reactionSol2 = ResultFactory.createCourbeReactionSol(decoder, maxIndex);
			_reactionSol2.setTitle(Resource.getLabel("courbe_reaction_sol_max"));
			
			// Four series in this panel: min deflection, an empty series with no points, max
			// deflection and max rotation. The empty series has a transparent colour and a
			// zero-width stroke, and it fills slot 1 so that the min and max deflections sit at
			// indices 0 and 2.
			curvePanels[0].setChart(Resource.getLabel("fleche_et_deformee"),
					Resource.getLabel("fleche_et_deformee_m"),
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_flecheEtDeformee1[0], new DefaultResult2D("", new Point2D[0], "", ""),
						_flecheEtDeformee2[0], _flecheEtDeformee2[1]},
					ChartInfoBuilder.instance()	
						.setXRange(getXRange(PhysicalQuantity.FLECHE))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setKeyColumnCountForLayout(2)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[0].setYInverted(true);
			curvePanels[0].setSeriesPaints(Color.GREEN.darker(), Tools.getAlphaizedColor(Color.WHITE), Color.BLUE, Color.MAGENTA);
			curvePanels[0].setSeriesStrokes(LINE_STROKE, new BasicStroke( 0.0f ), LINE_STROKE, LINE_STROKE);
			curvePanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			// The min/max readout takes its minimum from series 0 and its maximum from series 2,
			// matching the order above.
			curvePanels[0].setSeriesIndexForMinAndSeriesIndexForMax(0, 2);
					
			// The other three panels show exactly two series, min then max, so their readout
			// indices are 0 and 1 and their legends use a single column.
			curvePanels[1].setChart(Resource.getLabel("moments_flechissants"),
					Resource.getLabel("moment_knm"), 
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_momentsFlechissants1, _momentsFlechissants2},
					ChartInfoBuilder.instance().
						setXRange(getXRange(PhysicalQuantity.MOMENT_X))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setKeyColumnCountForLayout(1)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[1].setYInverted(true);
			curvePanels[1].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[1].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);
					
			curvePanels[2].setChart(Resource.getLabel("efforts_tranchants"),
					Resource.getLabel("effort_kn_piecoef"),
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_effortsTranchants1, _effortsTranchants2},
					ChartInfoBuilder.instance(). 
						setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setKeyColumnCountForLayout(1)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[2].setYInverted(true);
			curvePanels[2].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[2].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);
			
			curvePanels[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"), 
					Resource.getLabel("profondeur_m"),
					new Result2D[]{_reactionSol1, _reactionSol2},
					ChartInfoBuilder.instance().
						setXRange(getXRange(PhysicalQuantity.REACTION))
						.setChartLayout(ChartLayout.VERTICAL_CHART)
						.setKeyRowCountForLayout(2)
						.setKeyColumnCountForLayout(1)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
						.build());
			curvePanels[3].setYInverted(true);
			curvePanels[3].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
			curvePanels[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			curvePanels[3].setSeriesIndexForMinAndSeriesIndexForMax(0, 1);
		}
	}
	
	
	/**
	 * Renders the four curves for any head load item without touching the on-screen panels: each
	 * panel is cloned, resized, rebuilt for the item and drawn offscreen. Each chart gets a
	 * quarter of the width, and the height less 50 and 46 pixels. For example, 1000 by 700 gives
	 * four charts of 250 by 604.
	 */
	public DivisibleImage getCurveImage(int width, int height,
			PiecoefHeadLoadMenuItem headLoadMenuItem)
	{
		CurvePanel[] curvePanels = new CurvePanel[_tabPanels.length];
		for(int i = 0; i < curvePanels.length; i++) {
			curvePanels[i] = _tabPanels[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width / curvePanels.length, height - 50 - 46));
		}
		updateCurvePanels(curvePanels, headLoadMenuItem);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i = 0; i < images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage(true);
		}
		// The images are laid side by side in one divisible image, in the same order as the
		// on-screen grid.
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}

	/**
	 * Captures the curves as currently shown, at 996 / 4 = 249 pixels wide and 596 high each. It
	 * pairs them with the variant and the item selected in the curve combo, which may be null if
	 * that combo is empty.
	 */
	public PiecoefCurvePrintShot getCurvePrintShot()
	{
		BufferedImage[] images = new BufferedImage[_tabPanels.length];
		for(int i = 0; i < images.length; i++) {
			CurvePanel clone = _tabPanels[i].getClone();
			clone.setChartSize(new Dimension(996 / images.length,
											 596));
			images[i] = clone.getOffscreenImage(true);
		}
		return new PiecoefCurvePrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY),
				variant, headLoadComboBox2.getSelectedItem2());
	}
	
	/**
	 * Draws clones of either the four depth curves or the three buckling curves onto premultiplied
	 * ABGR images filled with white first. Standard charts are 249 by 546 pixels (996 / 4 wide,
	 * 596 - 50 high), and buckling charts are 332 by 596 (996 / 3 wide). Any other result type
	 * throws IllegalArgumentException.
	 */
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		CurvePanel[] tableauDeCourbes;
		if(resultType == ResultType.PIECOEF_STANDARD) {
			tableauDeCourbes = _tabPanels;
		}
		else
		if(resultType == ResultType.PIECOEF_FLAMBEMENT) {
			tableauDeCourbes = _panelCourbesFlambement;
		}
		else {
			throw new IllegalArgumentException("Bad ResultType argument.");
		}
		BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
		for(int i = 0; i < tableauDeCourbes.length; i++) {
			CurvePanel clone = tableauDeCourbes[i].getClone();
			clone.setChartSize(new Dimension(
					996 / tableauDeCourbes.length, 
					596 + (resultType == ResultType.PIECOEF_STANDARD ? -50 : 0)));
			// The image takes the clone's size after setChartSize, so the clone's getWidth and
			// getHeight must reflect that chart size.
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

	/**
	 * Routes every button registered with this panel. The five return buttons bring back the home
	 * card, the result buttons open their own cards, and the back-to-data button changes the main
	 * frame's panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// After going back to the home card, the main frame is asked to refresh its graphics.
		if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes || 
				source == _jbRetourAccueilFromFlambement || source == _jbRetourAccueilFromTableaux ||
				source == _jbRetourAccueilFromMatrice)
		{
			((CardLayout)this.getLayout()).show(this, _ACCUEIL );
            MainFrame.getMainFrame().updateGraphics();
		}               
		else if (source == _jbResultatsBruts)
			((CardLayout)this.getLayout()).show(this, _BRUTS );
		else if (source == _jbTableauxBruts)
			((CardLayout)this.getLayout()).show(this, _TABLEAUX );
		else if (source == _jbMatriceRigidite)
			((CardLayout)this.getLayout()).show(this, _MATRICE );
		else if (source == _jbCourbes)
			((CardLayout)this.getLayout()).show(this, _COUPES );
		else if(source == this.flambementButton)
			((CardLayout)this.getLayout()).show(this, FLAMBEMENT);
		else if (source == _jbRetourDonnees)
		{
			// The main frame is asked which side shows this panel, and that side's panel is
			// changed with argument 20.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
				
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}
	
	/**
	 * Returns the span of all values for one quantity. With several head loads it scans every
	 * result set, envelopes included, so a combo change never rescales the axis. Deflection uses
	 * both deflections and rotations because both share that chart. It returns null when no value
	 * was seen, when all values are equal, or for a quantity not handled here. Example: values
	 * -0.002 and 0.005 give Range(-0.002, 0.005); values 3 and 3 give null.
	 */
	private Range getXRange(PhysicalQuantity physicalQuantity)  {
		// The sentinels start at opposite extremes, so the first value read replaces both, and an
		// untouched sentinel after the scan means the scan saw no values.
		double min = 1E303;
		double max = -1E303; 
				
			if(physicalQuantity == PhysicalQuantity.FLECHE) {
				if(variant.isMultipleHeadLoads()) {
					for(int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
						PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
						for(double d : result.getFleches()) {
							if(d < min) {
								min = d;
							}
							if(d > max) {
								max = d;
							}
						}
					}
				}
				else {
					for (double d : decoder.getFleches()) {
						if(d < min) {
							min = d;
						}
						if(d > max) {
							max = d;
						}
					}
				}
				// The rotation scan adds to the same min and max as the deflection scan, so the
				// range covers both curves.
				if(variant.isMultipleHeadLoads()) {
					for(int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
						PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
						for(double d : result.getDeformeesGz()) {
							if(d < min) {
								min = d;
							}
							if(d > max) {
								max = d;
							}
						}
					}
				}
				else {
					for (double d : decoder.getDeformeesGz()) {
						if(d < min) {
							min = d;
						}
						if(d > max) {
							max = d;
						}
					}
				}
			}
			if(physicalQuantity == PhysicalQuantity.MOMENT_X) {
			if(variant.isMultipleHeadLoads()) {
					for(int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
						PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
						for(double d : result.getMomentsFlechissants()) {
							if(d < min) {
								min = d;
							}
							if(d > max) {
								max = d;
							}
						}
					}
				}
				else {
					for (double d : decoder.getMomentsFlechissants()) {
						if(d < min) {
							min = d;
						}
						if(d > max) {
							max = d;
						}
					}
				}
			}
			if(physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT)  {
			if(variant.isMultipleHeadLoads()) {
					for(int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
						PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
						for(double d : result.getEffortsTranchants()) {
							if(d < min) {
								min = d;
							}
							if(d > max) {
								max = d;
							}
						}
					}
				}
				else {
					for (double d : decoder.getEffortsTranchants()) {
						if(d < min) {
							min = d;
						}
						if(d > max) {
							max = d;
						}
					}
				}
			} 
			if(physicalQuantity == PhysicalQuantity.REACTION)  {
			if(variant.isMultipleHeadLoads()) {
					for(int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
						PiecoefSCIDecoder.HeadLoadResult result = decoder.getHeadLoadResult(i);
						for(double d : result.getReactionsDuSol()) {
							if(d < min) {
								min = d;
							}
							if(d > max) {
								max = d;
							}
						}
					}
				}
				else {
					for (double d : decoder.getReactionsDuSol()) {
						if(d < min) {
							min = d;
						}
						if(d > max) {
							max = d;
						}
					}
				}
				
			}
		// Requiring min < max rules out a zero-width range, which the chart could not scale to.
		if(min == 1E303 || max == -1E303 || min >= max) {
			return null;
		}
		return new Range(min, max);
	}
	
	/**
	 * Puts the given components on one left-aligned flow row, in argument order.
	 */
	private JPanel createRowPanel(Component... comp) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    for( Component component : comp ){
	    	rowPanel.add(component);
	    }
	    return rowPanel;
	}

	/**
	 * Goes through the button click, so the same actionPerformed branch handles both the button
	 * and this call.
	 */
	@Override public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}
	
	/**
	 * Builds the head load items from the decoder's result count. With zero results it returns an
	 * empty combo. With separateEnvelopes set, there is one item per result and the last two are
	 * MAX_BOUND and MIN_BOUND. Without it, there is one item fewer and the last item is
	 * BOTH_BOUNDS. Example with 5 results: true gives normal 0 to 2, MAX 3 and MIN 4; false gives
	 * normal 0 to 2 and BOTH 3.
	 */
	public static PJComboBox<PiecoefHeadLoadMenuItem> constructHeadLoadComboBox(PiecoefVariant variant, 
			PiecoefSCIDecoder decoder,
			boolean separateEnvelopes) {	
		if(decoder.getHeadLoadResultsCount() == 0) {
			return createComboBox( new  PiecoefHeadLoadMenuItem[0] );
		}

		PiecoefHeadLoadMenuItem[] headLoadMenuItems = 
				new PiecoefHeadLoadMenuItem[decoder.getHeadLoadResultsCount() - (separateEnvelopes ? 0 : 1)];
		for(int i = 0; i < headLoadMenuItems.length; i++) {
			// With separateEnvelopes true and a single result, length - 2 is -1 and never matches,
			// so item 0 becomes MIN_BOUND.
			if(i == headLoadMenuItems.length - 2 && separateEnvelopes) {
				headLoadMenuItems[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.MAX_BOUND, variant);
			}
			else if(i == headLoadMenuItems.length - 1) {
				if(separateEnvelopes) {
					headLoadMenuItems[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.MIN_BOUND, variant);
				}
				else {
					headLoadMenuItems[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.BOTH_BOUNDS, variant);
				}
			}
			else {
				headLoadMenuItems[i] = new PiecoefHeadLoadMenuItem(i, variant);
			}
		}
		return createComboBox(headLoadMenuItems);
	}

}
