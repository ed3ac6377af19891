/*
 * Builds the result view for one TasnegVariant as a deck of six cards: a home page of navigation
 * buttons, a raw text view, a table view and three chart pages. The constructor takes an
 * E01Decoder and an E02Decoder from the DecoderSet and builds every card at once. It feeds the
 * decoders' constraint and settlement records through createCurves1, createCurves2 and
 * createCurves3 into CurvePanel series, and it also passes the decoders to the table models.
 * actionPerformed is the one switchboard for the navigation buttons: it shows a card by its key or
 * hands control back to the main frame's data panels. getResultImages reuses the same curve panels
 * and paints clones of them into fixed-size images for export.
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
import java.awt.geom.Point2D;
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
import evrilio.common.HideComponentButton;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasneg.TasnegResultManager;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasnegConstraintResultTableModel;
import evrilio.foxta.gui.tablemodel.TasnegResultTableModel;
import evrilio.foxta.gui.tablemodel.TasnegSettlementResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * La classe TasnegResultPanel centralise tous les JPanel liés aux composants graphiques
 * et  textuels affichant les résultats du module {@link TasnegVariant}.
 */
public class TasnegResultPanel extends AbstractResultPanel<TasnegVariant> {
    /**
     * Card keys, used both when the cards are added at the end of the constructor and when
     * actionPerformed shows one. CardLayout.show does nothing for a name that was never added, so
     * a mistyped key leaves the current card on screen and raises no error.
     */
    private final static String _ACCUEIL = "ACCUEIL";
    private final static String _BRUTS = "BRUTS";
    private final static String _COURBES1 = "COURBES1";
    private final static String _COURBES2 = "COURBES2";
    private final static String _COURBES3 = "COURBES3";
    private final static String _TABLEAUX = "TABLEAUX";
    /**
     * Buttons are kept as fields because actionPerformed identifies the clicked button by
     * reference comparison with e.getSource(). All five return-home buttons lead to the same card.
     * The three export buttons are held here too, but they use their own anonymous listeners
     * rather than this panel.
     */
    private final JButton _jbResultatsBruts, _jbTableauxBruts, _jbCourbes1, _jbCourbes2, _jbCourbes3, _jbRetourDonnees, _jbRetourAccueilFromBruts,
            _jbRetourAccueilFromCourbes1, _jbRetourAccueilFromCourbes2, _jbRetourAccueilFromCourbes3, _jbRetourAccueilFromTableaux,
            curves1ExportButton, curve2ExportButton, curve3ExportButton;
    /**
     * The three charts shown side by side on the first curves card. getResultImages also exports
     * them together as three separate images.
     */
    private final CurvePanel[] curvePanels1;
    /**
     * Single charts for the second and third curves cards. Each shares its card with a result
     * table placed to its right.
     */
    private final CurvePanel curvePanel2, curvePanel3;
    /**
     * The main results table on the tables card. It is a field so the export listener can reach it
     * when clicked.
     */
    private final XTable _table;
    /**
     * Filled once during construction from the raw result text. It stays empty if reading the
     * result file failed.
     */
    private final TextArea jta; // le textarea contenant toutes les données en ASCII brut.
    /**
     * decoder1 supplies the constraint records behind the first and third chart cards, the main
     * table and the constraint table. decoder2 supplies the settlement records behind the second
     * chart card and its table.
     */
    private final E01Decoder decoder1;
    private final E02Decoder decoder2;

    /**
     * Every card, including all chart data and table models, is built here at construction, not
     * when a card is first opened. The decoders must therefore be assigned before createCurves1,
     * createCurves2 and createCurves3 run, because those methods read the decoder fields.
     */
    public TasnegResultPanel(TasnegVariant variant, DecoderSet decoderSet) {
        super(variant);

        // Each decoder is looked up by its class in the set. These two assignments come first
        // because every chart and table built below reads them.
        decoder1 = decoderSet.getDecoder(E01Decoder.class);
        decoder2 = decoderSet.getDecoder(E02Decoder.class);

        JLabel jlTitreAccueil = new JLabel(Resource.getLabel("affichage_resultats")); // le titre de la page d'accueil
        jlTitreAccueil.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitreAccueil.setPreferredSize(new Dimension(200, 40));
        jlTitreAccueil.setMaximumSize(new Dimension(200, 40));

        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel dateLabel = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\" - "
                + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
        // This label combines the case identifier with both a relative time and an absolute date
        // of the calculation. Both strings come from helper methods called once here, so the label
        // is not refreshed afterwards.
        dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

        _jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null); // bouton retour aux données
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        // on utilise 2 JPanel séparés : un d'eux (jpRetourDonnees) contient juste le bouton retour aux données.
        // On va le coller contre la droite du titre.
        JPanel jpRetourDonnees = new JPanel();
        jpRetourDonnees.add(_jbRetourDonnees);

        // In BorderLayout the CENTER region takes the leftover width. The date label therefore
        // absorbs free space, while the title on the left and the return button on the right keep
        // their preferred widths.
        JPanel jpTitre = new JPanel(new BorderLayout());
        jpTitre.add(jpRetourDonnees, BorderLayout.EAST);     // Retour données à droite.
        jpTitre.add(dateLabel, BorderLayout.CENTER);    // Cas et date affichés au centre.
        jpTitre.add(jlTitreAccueil, BorderLayout.WEST);     // Titre à gauche.
        // The maximum height of 40 stops the home page's vertical BoxLayout from stretching the
        // title row when extra height is available.
        jpTitre.setMaximumSize(new Dimension(2000, 40));
        jpTitre.setPreferredSize(new Dimension(2000, 40));

        // créé le bouton permettant l'affichage des résultats bruts.
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1f), "detail_label_resultats_bruts", new Dimension(200, 150));
        // Placing the text at the bottom and centering it horizontally puts the button label under
        // its large icon. The same pattern is repeated for every home-page button.
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        // créé le bouton permettant l'affichage des tableaux de résultats.
        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1f), "detail_label_tableaux_bruts", new Dimension(200, 150));
        _jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);

        // créé le panel partie haute de la page d'accueil, contenant les boutons d'affichage numérique
        JPanel jpNumeriques = new JPanel();
        // création d'une bordure titrée "resultats numeriques".
        jpNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
        jpNumeriques.add(_jbResultatsBruts);
        jpNumeriques.add(_jbTableauxBruts);

        // créé le bouton permettant l'affichage des graphes.
        _jbCourbes1 = GUIFactory.createButton("label_courbes1_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes1_tasneg", new Dimension(200, 150));
        _jbCourbes1.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes1.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCourbes2 = GUIFactory.createButton("label_courbes2_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes2_tasneg", new Dimension(200, 150));
        _jbCourbes2.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes2.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbCourbes3 = GUIFactory.createButton("label_courbes3_tasneg", Images.COURBES_V.getIcon(1f), "detail_label_courbes3_tasneg", new Dimension(200, 150));
        _jbCourbes3.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes3.setHorizontalTextPosition(SwingConstants.CENTER);
        // créé le panel partie basse de la page d'accueil, contenant les boutons d'affichage graphique
        JPanel jpGraphes = new JPanel();
        jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
        jpGraphes.add(_jbCourbes1);
        jpGraphes.add(_jbCourbes2);
        jpGraphes.add(_jbCourbes3);

        // ajout d'un listener d'actions sur les boutons (ils seront traités dans la méthode actionPerformed (de l'interface ActionListener))
        _jbResultatsBruts.addActionListener(this);
        _jbRetourDonnees.addActionListener(this);
        _jbTableauxBruts.addActionListener(this);
        _jbCourbes1.addActionListener(this);
        _jbCourbes2.addActionListener(this);
        _jbCourbes3.addActionListener(this);

        // affichage de la page d'accueil de résultats (notons qu'elle est contenue comme toutes les autres dans le layout global de la page de résultats)
        JPanel jpAccueil = new JPanel();
        // PAGE_AXIS stacks the title row, the numeric-results group and the charts group from top
        // to bottom in the order they are added.
        jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS) );
        jpAccueil.add(jpTitre);
        jpAccueil.add(jpNumeriques);
        jpAccueil.add(jpGraphes);

        // définition du textarea qui contiendra les résultats numériques bruts
        JPanel jpBruts = new JPanel(new BorderLayout()); // groupe les résultats bruts et les boutons de copie
        // The raw text is read from the ELI result stream of the variant's result manager, using
        // the main frame's current language. getChaine returns the text that becomes the raw view.
        AsciiLecteurBrut alb;
        // texte starts empty, so a failed read still leaves a valid text area with no content and
        // construction continues.
        String texte = "";
        try {
            alb = new AsciiLecteurBrut(variant.getResultManager().getResultFileInputStream(TasnegResultManager.ELI), MainFrame.getMainFrame().getManager().getLangue(), variant);
            texte = alb.getChaine();
        } catch (IOException e) {
            // On an IOException a modal error dialog shows the exception text. The constructor
            // then goes on building the remaining cards instead of aborting.
            JOptionPane.showMessageDialog(this,
                    Resource.getLabel("erreur_survenue_lors_acces_fichier_")+"\n"+e.toString(),
                    Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE) ;
        }
        // The text area is read-only and wraps at word boundaries. Its pale green background sets
        // the raw view apart from the other cards.
        jta = new TextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        // le panneau d'en-tête des résultats bruts
        JPanel jpBouton = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel labelCasBruts = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        labelCasBruts.setFont(labelCasBruts.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(labelCasBruts, BorderLayout.CENTER);

        // Copies the whole text through copyTextWithoutAlterCursor, leaving the caret and
        // selection where they were. It then returns focus to the text area so the user can keep
        // selecting.
        JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });
        // Copies only the current selection through copy(), then gives focus back to the text
        // area.
        JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });
        // le bouton de copie de la sélection n'est actif que lorsqu'il y a une sélection
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // The button starts disabled because no caret event has fired yet and nothing is selected.
        copySelectionButton.setEnabled(false);
        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

        // The scroll pane comes from GUIFactory's wheel-fast variant. Scroll bars appear in either
        // direction only when the content exceeds the view.
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpBruts.add(jsp, BorderLayout.CENTER);  // le textarea contient les résultats.
        jpBruts.add(jpBouton, BorderLayout.NORTH);     // les boutons en haut de page

        JPanel jpTable = new JPanel(new BorderLayout());

        // The table model reads decoder1. The same model instance is passed to the Double
        // renderer, which formats cells column by column from the model, while Integer cells are
        // only centered.
        TasnegResultTableModel trtm = new TasnegResultTableModel(decoder1);
        _table = new XTable(trtm);
        _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trtm));
        jsp = GUIFactory.createWheelFastScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel jpResultats = new JPanel(new BorderLayout());
        jpResultats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
        jpResultats.add(jsp, BorderLayout.CENTER);
        jpTable.add(jpResultats, BorderLayout.CENTER);

        // création de la barre de boutons du panneau des tableaux
        JButton jbExporter = GUIFactory.createButton("exporter");
        // Each click creates a new export wizard for _table under the "resultats_tasneg" key.
        // Nothing from an earlier wizard is kept.
        jbExporter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_tasneg", false, new JComponent[]{_table});
            }
        });
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        // The local jpBouton is reassigned. The raw-view header built earlier is already inside
        // jpBruts, so this only starts a new header and leaves the old one in place.
        jpBouton = new JPanel();
        // This is a horizontal row: the case label sits on the left, glue pushes the export and
        // return buttons to the right, and struts keep 5-pixel gaps between them and at the right
        // edge.
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS) );
        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel labelCasTableaux = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        labelCasTableaux.setFont(labelCasTableaux.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(labelCasTableaux);
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));

        // The tables card stacks the header, a 5-pixel gap and the table panel. The final vertical
        // glue takes any spare height below them.
        JPanel jpTableaux = new JPanel();
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS) );
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());

        // ci dessous la courbe2coupes65
        curvePanels1 = new CurvePanel[3];
        Result2D[][] tempRes = createCurves1();
        // Vertical chart layout with a legend of 3 rows by 2 columns, and every point selectable.
        // Strokes and paints are given once per series, in the order createCurves1 built them:
        // sigma0, sigmaMax, q and tau.
        curvePanels1[0] = new CurvePanel(Resource.getLabel("contraintes_pieu_isole"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"), tempRes[0], ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(3).setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            // Four strokes are given for the four series of tempRes[0]. If a series is added or
            // removed in createCurves1, these lists must change with it.
            curvePanels1[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            curvePanels1[0].setSeriesPaints(
                    Tools.darkenOrLightenColor(Color.RED, 0.2f),
                    Tools.darkenOrLightenColor(Color.GREEN, -0.5f),
                    Tools.darkenOrLightenColor(Color.BLUE, 0.2f),
                    Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f));
            curvePanels1[0].setMinMaxVisible(false);

        // Same layout as the isolated-pile chart, plus a fifth series built from getDqMoy. It is
        // drawn in black by the fifth paint and fifth stroke.
        curvePanels1[1] = new CurvePanel(Resource.getLabel("contraintes_pieu_reseau"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"), tempRes[1], ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(3).setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanels1[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
            curvePanels1[1].setSeriesPaints(
                    Tools.darkenOrLightenColor(Color.RED, 0.2f),
                    Tools.darkenOrLightenColor(Color.GREEN, -0.5f),
                    Tools.darkenOrLightenColor(Color.BLUE, 0.2f),
                    Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f),
                    Color.BLACK);
            curvePanels1[1].setMinMaxVisible(false);

        // Two force series in kN: the isolated pile in magenta and the network pile in blue,
        // matching the order of tempRes[2].
        curvePanels1[2] = new CurvePanel(Resource.getLabel("frottement_negatif"), Resource.getLabel("frottement_negatif_kn"), Resource.getLabel("cote_m"), tempRes[2], ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(3).setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
            curvePanels1[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
            curvePanels1[2].setSeriesPaints(
                    Tools.darkenOrLightenColor(Color.MAGENTA, 0.2f),
                    Tools.darkenOrLightenColor(Color.BLUE, 0.2f));
            curvePanels1[2].setMinMaxVisible(false);

        _jbRetourAccueilFromCourbes1 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCourbes1.addActionListener(this);
        // The listener resolves getParent() at click time. By then curvePanels1[0] sits inside the
        // one-row grid, so the wizard exports all three charts as one component.
        curves1ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curves1ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("export_courbes", false, new JComponent[]{(JPanel) curvePanels1[0].getParent()});

            }
        });


        JPanel jpCoupes1 = new JPanel(new BorderLayout());


        // GridLayout(1, 3) gives the three charts equal widths on a single row.
        JPanel jpC = new JPanel(new GridLayout(1, 3));
        for (int i=0; i<curvePanels1.length; i++) jpC.add(curvePanels1[i]);
        // Card header: the export button on the left, the case label in the center taking the
        // spare width, and the return button on the right.
        JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(curves1ExportButton, BorderLayout.WEST);
        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel labelCasCourbes1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        labelCasCourbes1.setFont(labelCasCourbes1.getFont().deriveFont(Font.BOLD, 15));
        jpN.add(labelCasCourbes1, BorderLayout.CENTER);

        jpN.add(_jbRetourAccueilFromCourbes1, BorderLayout.EAST);

        jpCoupes1.add(jpC,BorderLayout.CENTER);
        jpCoupes1.add(jpN,BorderLayout.NORTH);

        // ci dessous la courbe2superp
        curvePanel2 = new CurvePanel(Resource.getLabel("tassements_superposes"), Resource.getLabel("tassement_m"), Resource.getLabel("cote_m"), createCurves2(), ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        curvePanel2.setMinMaxVisible(false);
        curvePanel2.setSeriesStrokes(LINE_STROKE, LINE_STROKE);

        _jbRetourAccueilFromCourbes2 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCourbes2.addActionListener(this);
        // At click time the parent of curvePanel2 is the panel that also holds the settlement
        // table at EAST. The export therefore covers the chart together with the table area beside
        // it.
        curve2ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curve2ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("export_courbes", false, new JComponent[]{(JPanel) curvePanel2.getParent()});

            }
        });


            // jpTable is reassigned for this card. The previous jpTable is already inside
            // jpTableaux and keeps its content.
            jpTable = new JPanel(new BorderLayout());
            jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("detail_tassements_tasneg")));
            // Section classe TasnegSettlementResultTableModel (afficheur de la table verticale)
                TasnegSettlementResultTableModel model1 = new TasnegSettlementResultTableModel(decoder2);
                XTable table = new XTable(model1);

                table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model1));
            JScrollPane tableScrollPane = new JScrollPane(table);
            // A preferred size of 180 by 600 keeps the table as a narrow column beside the chart.
            // Scroll bars appear only when the content exceeds it.
            tableScrollPane.setPreferredSize(new Dimension(180, 600));
            tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // Définit le panneau qui contiendra la table et l'ARMIEButtonsPanel
            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            // Définit l'ARMIEButtonsPanel
            ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0,false, true,false,false); // gère les boutons d'exportation
                // The export panel is tied to this table and given a localized table title.
                exportTableButton.setTable(table, Resource.getLabel("table_resultats_tassements_tasneg"));
            // Met l'ARMIEButtonsPanel sous le tableau dans la zone de résultats
            tablePanel.add(exportTableButton, BorderLayout.SOUTH);
            jpTable.add(tablePanel, BorderLayout.CENTER);
            // Définit l'HCB pour afficher/masquer le tableau+ARMIEButtonsPanel
                HideComponentButton hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            // Place l'HCB sur la zone de résultats (en haut à droite pour être précis)
            JPanel jpHcbTable = new JPanel(new BorderLayout());
                jpHcbTable.add(hcb, BorderLayout.EAST);
            jpTable.add(jpHcbTable, BorderLayout.NORTH);



        JPanel jpCoupes2 = new JPanel(new BorderLayout());

        // The chart in CENTER takes the remaining width, while the table in EAST keeps its
        // preferred width.
        jpC = new JPanel(new BorderLayout());
        jpC.add(curvePanel2,BorderLayout.CENTER);
        jpC.add(jpTable,BorderLayout.EAST);
        jpN = new JPanel(new BorderLayout());
        jpN.add(curve2ExportButton, BorderLayout.WEST);
        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel labelCasCourbes2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        labelCasCourbes2.setFont(labelCasCourbes2.getFont().deriveFont(Font.BOLD, 15));
        jpN.add(labelCasCourbes2, BorderLayout.CENTER);
        jpN.add(_jbRetourAccueilFromCourbes2, BorderLayout.EAST);
        jpCoupes2.add(jpC,BorderLayout.CENTER);
        jpCoupes2.add(jpN,BorderLayout.NORTH);




// ci dessous la courbe2_3
        curvePanel3 = new CurvePanel(Resource.getLabel("contraintes_superposees"), Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_m"), createCurves3(), ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        // Four constraint series from createCurves3 in plain red, blue, magenta and black. The
        // colours map in order to sigma0, sigmaMax, q for the isolated pile and q for the network
        // pile.
        curvePanel3.setMinMaxVisible(false);
        curvePanel3.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        curvePanel3.setSeriesPaints(Color.RED, Color.BLUE, Color.MAGENTA, Color.BLACK);

        _jbRetourAccueilFromCourbes3 = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCourbes3.addActionListener(this);
        curve3ExportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
        curve3ExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("export_courbes", false, new JComponent[]{(JPanel) curvePanel3.getParent()});

            }
        });


        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("detail_contraintes_tasneg")));
            // Section classe TasnegConstraintResultTableModel (afficheur de la table horizontale des contraintes et forces)
        TasnegConstraintResultTableModel model2 = new TasnegConstraintResultTableModel(decoder1);
            table = new XTable(model2);

            table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model2));
        tableScrollPane = new JScrollPane(table);
        // This table gets a preferred width of 350, wider than the settlement table, beside the
        // third chart.
        tableScrollPane.setPreferredSize(new Dimension(350, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Définit le panneau qui contiendra la table et l'ARMIEButtonsPanel
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            // Définit l'ARMIEButtonsPanel
            exportTableButton = new ARMIEButtonsPanel(0,false, true,false,false); // gère les boutons d'exportation
            exportTableButton.setTable(table, Resource.getLabel("table_resultats_contraintes_tasneg"));
        // Met l'ARMIEButtonsPanel sous le tableau dans la zone de résultats
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);
            // Définit l'HCB pour afficher/masquer le tableau+ARMIEButtonsPanel
            hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
            // Place l'HCB sur la zone de résultats (en haut à droite pour être précis)
            jpHcbTable = new JPanel(new BorderLayout());
            jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);



        JPanel jpCoupes3 = new JPanel(new BorderLayout());
        jpC = new JPanel(new BorderLayout());
        jpC.add(curvePanel3,BorderLayout.CENTER);
        jpC.add(jpTable,BorderLayout.EAST);
        jpN = new JPanel(new BorderLayout());
        jpN.add(curve3ExportButton, BorderLayout.WEST);
        // créé le label qui indique pour quel cas les résultats sont affichés.
        JLabel labelCasCourbes3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        labelCasCourbes3.setFont(labelCasCourbes3.getFont().deriveFont(Font.BOLD, 15));
        jpN.add(labelCasCourbes3, BorderLayout.CENTER);
        jpN.add(_jbRetourAccueilFromCourbes3, BorderLayout.EAST);
        jpCoupes3.add(jpC,BorderLayout.CENTER);
        jpCoupes3.add(jpN,BorderLayout.NORTH);



        // assemblage des « cartes » dont seulement la premiere est visible au debut
        setLayout(new CardLayout());

        // Each card is registered under its key, and these keys must match the ones used in
        // actionPerformed. CardLayout shows the first card added, and the explicit show below sets
        // the home card directly.
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes1, _COURBES1);
        add(jpCoupes2, _COURBES2);
        add(jpCoupes3, _COURBES3);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _TABLEAUX);
        ((CardLayout) (getLayout())).show(this, _ACCUEIL);
    }

    // Une méthode pour avoir les données des courbes sous la forme de Result2D.
    private Result2D[][] createCurves1() {
        // The rows have different lengths: 4 isolated-pile constraint series, 5 network-pile
        // series and 2 force series.
        Result2D[][] curves = new Result2D[3][];
        // A new array is allocated before each series is filled. The arrays already passed to
        // earlier DefaultResult2D objects are therefore never overwritten by this method.
        Point2D[] points;
        {  // les 4 contraintes en kN/m2
            // Each point has the value on x and the depth getZ on y, read from type-1 records 0 to
            // count minus 1. For example, if getType1ConstraintsCount() returns 3, each of the
            // four series gets 3 points at the same three Z values.
            curves[0] = new Result2D[4];
                points = new Point2D[decoder1.getType1ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                    points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
                }
            // The x unit kPa and the y unit m are passed with the localized series name.
            curves[0][0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType1ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                    points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
                }
            curves[0][1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType1ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                    points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
                }
            curves[0][2] = new DefaultResult2D(Resource.getLabel("c3_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType1ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                    points[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
                }
            curves[0][3] = new DefaultResult2D(Resource.getLabel("f_symbole2"), points, "kPa", "m");
        }
        {  // de même avec le réseau
            // The network-pile series read type-2 records. Their count may differ from the type-1
            // count, because each array is sized by its own getter.
            curves[1] = new Result2D[5];
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
                }
            curves[1][0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
                }
            curves[1][1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
                }
            curves[1][2] = new DefaultResult2D(Resource.getLabel("c3_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    points[i] = new Point2D.Double(constraint.getTau(), constraint.getZ());
                }
            curves[1][3] = new DefaultResult2D(Resource.getLabel("f_symbole2"), points, "kPa", "m");
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    // The fifth series plots getDqMoy against depth and appears only on the
                    // network-pile chart.
                    points[i] = new Point2D.Double(constraint.getDqMoy(), constraint.getZ());
                }
            curves[1][4] = new DefaultResult2D(Resource.getLabel("sc_tasneg_symbole2"), points, "kPa", "m");
        }
        {  // les forces en kN
            // The force curves mix record types: series 0 uses the type-1 records and series 1 the
            // type-2 records, both plotting getGsf in kN. The suffix on the name tells the two
            // apart in the legend.
            curves[2] = new Result2D[2];
                points = new Point2D[decoder1.getType1ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                    points[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
                }
            curves[2][0] = new DefaultResult2D(Resource.getLabel("fn_symbole2")+" ("+Resource.getLabel("p_isole")+")", points, "kN", "m");
                points = new Point2D[decoder1.getType2ConstraintsCount()];
                for (int i = 0; i < points.length; i++) {
                    E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                    points[i] = new Point2D.Double(constraint.getGsf(), constraint.getZ());
                }
            curves[2][1] = new DefaultResult2D(Resource.getLabel("fn_symbole2")+" ("+Resource.getLabel("p_reseau")+")", points, "kN", "m");
        }
        return curves;
    }

    // Une méthode pour avoir les données des courbes sous la forme de Result2D.
    private Result2D[] createCurves2() {
        // Two settlement series: getT against depth, from type-1 records for the case without
        // inclusion and from type-2 records for the case with inclusion. The units are metres on
        // both axes.
        Result2D[] curves = new Result2D[2];
        Point2D[] points;
        {  // les 2 tassements en metre
            points = new Point2D[decoder2.getType1SettlementsCount()];
            for (int i = 0; i < points.length; i++) {
                E02Decoder.SettlementResult settlement = decoder2.getType1Settlement(i);
                points[i] = new Point2D.Double(settlement.getT(), settlement.getZ());
            }
            curves[0] = new DefaultResult2D(Resource.getLabel("sans_inclusion"), points, "m", "m");
            points = new Point2D[decoder2.getType2SettlementsCount()];
            for (int i = 0; i < points.length; i++) {
                E02Decoder.SettlementResult settlement = decoder2.getType2Settlement(i);
                points[i] = new Point2D.Double(settlement.getT(), settlement.getZ());
            }
            curves[1] = new DefaultResult2D(Resource.getLabel("avec_inclusion"), points, "m", "m");
        }
        return curves;
    }

    // Une méthode pour avoir les données des courbes sous la forme de Result2D.
    private Result2D[] createCurves3() {
        // The first three series come from type-1 records and the fourth from type-2 records. The
        // last two therefore compare q for the isolated pile with q for the network pile on one
        // chart.
        Result2D[] curves = new Result2D[4];
        Point2D[] points;
            points = new Point2D[decoder1.getType1ConstraintsCount()];
            for (int i = 0; i < points.length; i++) {
                E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                points[i] = new Point2D.Double(constraint.getSigma0(), constraint.getZ());
            }
        curves[0] = new DefaultResult2D(Resource.getLabel("c1_symbole2"), points, "kPa", "m");
            points = new Point2D[decoder1.getType1ConstraintsCount()];
            for (int i = 0; i < points.length; i++) {
                E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                points[i] = new Point2D.Double(constraint.getSigmaMax(), constraint.getZ());
            }
        curves[1] = new DefaultResult2D(Resource.getLabel("c2_symbole2"), points, "kPa", "m");
            points = new Point2D[decoder1.getType1ConstraintsCount()];
            for (int i = 0; i < points.length; i++) {
                E01Decoder.ConstraintResult constraint = decoder1.getType1Constraint(i);
                points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
            }
        curves[2] = new DefaultResult2D(Resource.getLabel("c3_symbole2")+" ("+Resource.getLabel("pieu_isole")+")", points, "kPa", "m");
            points = new Point2D[decoder1.getType2ConstraintsCount()];
            for (int i = 0; i < points.length; i++) {
                E01Decoder.ConstraintResult constraint = decoder1.getType2Constraint(i);
                points[i] = new Point2D.Double(constraint.getQ(), constraint.getZ());
            }
        curves[3] = new DefaultResult2D(Resource.getLabel("c3_symbole2")+" ("+Resource.getLabel("pieu_du_reseau")+")", points, "kPa", "m");
        return curves;
    }

    // methode HERITAGE de AbstractResultPanel
    @Override
    public BufferedImage[] getResultImages(ResultType resultType) {
        // TASNEG_CURVE_1 yields three images, one per chart, while TASNEG_CURVE_2 and
        // TASNEG_CURVE_3 yield one image each.
        CurvePanel[] tableauDeCourbes;
        if (resultType == ResultType.TASNEG_CURVE_1) {
            tableauDeCourbes = curvePanels1;
        } else if (resultType == ResultType.TASNEG_CURVE_2) {
            tableauDeCourbes = new CurvePanel[] {curvePanel2};
        } else if (resultType == ResultType.TASNEG_CURVE_3) {
            tableauDeCourbes = new CurvePanel[] {curvePanel3};
        } else {
            // Any other ResultType is rejected with IllegalArgumentException and no image is
            // built.
            throw new IllegalArgumentException("Bad ResultType argument.");
        }
        // on a le tableau tableauDeCourbes à traiter.
        BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
        for (int i=0; i<tableauDeCourbes.length; i++) {
            // Only a clone is resized and painted, so the chart shown on screen keeps its size.
            CurvePanel clone = tableauDeCourbes[i].getClone();
            // The 996-pixel width is shared among the charts by integer division: 996/3 = 332 for
            // curve set 1 and 996/1 = 996 otherwise. The height is always 596.
            clone.setChartSize(new Dimension(996/tableauDeCourbes.length, 596));
            // The image dimensions are read from the clone after setChartSize, so the order of
            // these two calls matters.
            BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D g2d = bi.createGraphics();
            // A new ABGR image starts with all pixels zero, which means fully transparent. Filling
            // it with white first gives the exported chart an opaque background.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            clone.paint(g2d);
            g2d.dispose();// libère les resources objets graphiques (ex:police) utilisées.
            res[i] = bi;
        }
        return res;
    }

    /**
     * Handles only the buttons registered with this panel, comparing the event source by identity
     * against the button fields. Buttons with anonymous listeners never reach this method.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Every return-home button shows the home card, and only this branch also asks the main
        // frame to update its graphics.
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCourbes1 || source == _jbRetourAccueilFromCourbes2 || source == _jbRetourAccueilFromCourbes3|| source == _jbRetourAccueilFromTableaux) {
            ((CardLayout)(getLayout())).show(this, _ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
         } else if (source == _jbResultatsBruts) {
            ((CardLayout)(getLayout())).show(this, _BRUTS);
        } else if (source == _jbCourbes1) {
            ((CardLayout)(getLayout())).show(this, _COURBES1);
        } else if (source == _jbCourbes2) {
            ((CardLayout)(getLayout())).show(this, _COURBES2);
        } else if (source == _jbCourbes3) {
            ((CardLayout)(getLayout())).show(this, _COURBES3);
        } else if (source == _jbTableauxBruts) {
            ((CardLayout)(getLayout())).show(this, _TABLEAUX);
        } else if (source == _jbRetourDonnees) {
            // The main frame is asked which side holds this panel. The matching side's panel is
            // then changed, with 20 passed in either branch.
            if (MainFrame.getMainFrame().isADroite(this))
                MainFrame.getMainFrame().changePanelDroit(20);
            else MainFrame.getMainFrame().changePanelGauche(20);
        }
    }
    /** Cliquer sur le bouton retour aux données. */
    public void returnToDataInput() {
        // doClick fires every listener registered on the button, so this takes the same path as a
        // real user click through actionPerformed.
        _jbRetourDonnees.doClick();
    }
}
