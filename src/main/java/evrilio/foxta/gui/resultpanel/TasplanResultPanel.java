/*
 * Shows the results of a plate calculation in a card-layout panel: a home card and, reached from
 * its buttons, cards for the raw result text, three exportable result tables, a cross-section
 * curve with extreme values, a 2D cloud selector and a 3D view. The constructor reads the results
 * once from the TasplanSCI decoder in the DecoderSet, building five Result3D series and the tables
 * from it, then lays out every card and shows the home card. actionPerformed switches cards on
 * button clicks, and the quantity combo box drives updatePanelCourbe, which rebuilds the curve
 * from getCurvePoints. getResultImages, getCurvePrintShot and getCurveImage render the curve off
 * screen for printing and reports.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.HideComponentButton;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.DefaultResult3D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.Result3D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.TasplanResult1TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResult2TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResult3TableModel;
import evrilio.foxta.gui.tablemodel.TasplanResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Result panel for one calculation variant; the home buttons and the variant come from
 * AbstractTasplaqResultPanel, and this panel registers itself as the ActionListener of every
 * "return home" button.
 */
public class TasplanResultPanel extends AbstractTasplaqResultPanel {
    /**
     * Card names; each is passed to add() in the constructor and to CardLayout.show() in
     * actionPerformed, so the strings must stay identical in both places.
     */
    private static final String _ACCUEIL = "ACCUEIL";
    private static final String _BRUTS = "BRUTS";
    private static final String _EXPORTER = "EXPORTER";
    private static final String _COUPES = "COUPES";
    private static final String _ISOVALUES = "ISOVALUES";
    private static final String _GRAPH3D = "GRAPH3D";

    /**
     * Result series built once in the constructor from the same decoder; the extreme-value labels
     * and the 2D cloud selector read them, and nothing in this class rebuilds them later.
     */
    private final Result3D _tassement;
    private final Result3D _reaction;
    private final Result3D _fleche;
    private final Result3D _momentX;
    private final Result3D effortTranchant;

    //Panel 1
    //Bruts
    private final JButton _jbRetourAccueilFromBruts;
    //Exporter
    private final JButton _jbRetourAccueilFromTableaux;
    //Coupes
    private final JButton _jbRetourAccueilFromCoupes;
    /**
     * Curve shown on the cross-section card; updatePanelCourbe replaces its chart whenever the
     * selected quantity changes.
     */
    private final CurvePanel _jpCourbe;
    /**
     * Quantity chosen for the cross-section card; it drives both the curve and, through a listener
     * added at the end of the constructor, the table model.
     */
    private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;
    private final DynamicXTable _table;
    private final TasplanResultTableModel model;
    /**
     * Kept as a field so the listeners can revalidate it after the table columns change; they read
     * it when an event fires, not when they are created.
     */
    private final JScrollPane tableScrollPane;
    //Nuages 2D
    private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;
    private final JButton _jbRetourAccueilFromNuage;
    //Vision 3D
    private final JButton _jbRetourAccueilFrom3d;
    private final JPanel jpPanelPlaque3D;

    /**
     * Read-only text area showing the raw result file; the two copy buttons and the caret listener
     * all work on it.
     */
    private final TextArea jta;
    private final TasplanSCIDecoder decoder;
    /**
     * The three tables of the tables card, kept together so the export wizard receives all of them
     * in one array.
     */
    private final XTable _tables[];

    //Constructor
    public TasplanResultPanel(final TasplaqVariant variant, final DecoderSet decoderSet) {
        // The superclass receives the variant first; createPanelAccueil, variant and the home
        // buttons used below all depend on it.
        super(variant);

        //Creation
        Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
        // The decoder is fetched once and kept, because the tables, the cross-section table model
        // and getCurvePoints read it long after construction.
        decoder = decoderSet.getDecoder(TasplanSCIDecoder.class);
        _tassement = ResultFactory.createTassement(decoderSet.getDecoder(TasplanSCIDecoder.class));
        _reaction = ResultFactory.createReaction(decoderSet.getDecoder(TasplanSCIDecoder.class));
        _fleche = ResultFactory.createFleche(decoderSet.getDecoder(TasplanSCIDecoder.class));
        _momentX = ResultFactory.createMomentX(decoderSet.getDecoder(TasplanSCIDecoder.class));
        effortTranchant = ResultFactory.createEffortTranchant(decoderSet.getDecoder(TasplanSCIDecoder.class));

        //Panel 0 - Choix
        JPanel jpAccueil = createPanelAccueil();

        /**********/
        //Panel 1 - Bruts
        /**********/
        String texte;
        // Raw results card: a header with the case name, copy buttons and a return button, above a
        // scrolling text area.
        JPanel jpBruts = new JPanel(new BorderLayout());

        //Creation et insertion de la zone de texte
        texte = "";

        // Reads the RESU result file in the current language; if reading fails, an error dialog
        // shows the exception and the card is left with the empty text set just above, so
        // construction still finishes.
        try {
            AsciiLecteurBrut alb =
                    new AsciiLecteurBrut(
                            variant.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU),
                            MainFrame.getMainFrame().getManager().getLangue(),
                            variant);
            texte = alb.getChaine();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this,
                    Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(),
                    Resource.getLabel("erreur_lors_acces_fichier"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Long lines wrap at word boundaries, so the raw text needs no horizontal scrolling.
        jta = new TextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        //Creation et insertion des boutons et du label
        JPanel jpBouton = new JPanel(new BorderLayout());
        // The same bold 15-point "case" label is rebuilt for each card, because a Swing component
        // can sit in only one parent at a time.
        JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label1.setFont(label1.getFont().deriveFont(Font.BOLD, 15f));
        jpBouton.add(label1, BorderLayout.CENTER);

        //Boutons du panel Bruts - Bouton_Retour a l'accueil
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        // Copies the whole text without moving the caret, then gives focus back to the text area.
        final JButton copyButton = GUIFactory.createButton("copier");
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });

        // Copies only the selected text; this button is enabled only while a selection exists.
        final JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        copySelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });

        // On every caret move the button is enabled when getSelectedText returns something and
        // disabled when it returns null, meaning nothing is selected.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[]{copySelectionButton}) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });
        // The area starts with no selection and no caret event has fired yet, so the button has to
        // start disabled by hand.
        copySelectionButton.setEnabled(false);

        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);
        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

        // The text area is wrapped in the wheel-accelerated scroll pane from GUIFactory rather
        // than a plain JScrollPane.
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);

        //Ajout des differents elements au panel
        jpBruts.add(jsp, BorderLayout.CENTER);
        // Header at the top and text in the center, so the text takes all the remaining height.
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        /**********/
        //Panel 2 - Tableaux
        /**********/
        JPanel jpTable, table1Panel, table2Panel, table3Panel;

        //Panel, separe en 3 (un par tableau)
        jpTable = new JPanel(new GridLayout(1, 3, 10, 10));
        // One bordered panel per table, placed side by side in equal columns by the 1×3
        // GridLayout.
        table1Panel = new JPanel(new BorderLayout(10, 10));
        table2Panel = new JPanel(new BorderLayout(10, 10));
        table3Panel = new JPanel(new BorderLayout(10, 10));

        //Creation des tableaux
        _tables = new XTable[3];
        // Each table has its own model: deflection, settlement and reaction, and moment, all read
        // from the same decoder.
        _tables[0] = new XTable(new TasplanResult1TableModel(decoder));
        _tables[1] = new XTable(new TasplanResult2TableModel(decoder));
        _tables[2] = new XTable(new TasplanResult3TableModel(decoder));

        //Formateur necessaire par tableau
        for (int i = 0; i < _tables.length; i++) {
            // Double cells of every table go through a ColumnedFormattedRenderer built on that
            // table's own model, so number formatting can differ from column to column.
            _tables[i].setDefaultRenderer(
                    Double.class,
                    new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
        }

        //Ajout des tableaux dans les differents panels
        table1Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
        table1Panel.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("fleche_plaque")));
        // getParent() here is the viewport that the scroll pane created on the line above wrapped
        // around the table, so this call must come after that one; fixing the viewport at 100×830
        // gives the three columns matching heights.
        _tables[0].getParent().setPreferredSize(new Dimension(100, 830));
        table2Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
        table2Panel
                .setBorder(
                        BorderFactory.createTitledBorder(
                                MainFrame.STANDARD_LINE_BORDER,
                                Resource.getLabel("tassement_reaction_plaque")));
        _tables[1].getParent().setPreferredSize(new Dimension(100, 830));
        table3Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
        table3Panel.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("moment_plaque")));
        _tables[2].getParent().setPreferredSize(new Dimension(100, 830));

        //Ajout des 3 panels, correspondant aux differents tableaux, dans un panel global
        jpTable.add(table1Panel);
        jpTable.add(table2Panel);
        jpTable.add(table3Panel);

        //Offre d'exportation de tous les tableaux
        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new export wizard is built on each click, with all three tables in the same
                // array.
                new TableExportWizard("resultats_tasplan", false, _tables);
            }
        });
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        // Header row for the tables card: case label on the left, then glue that pushes the export
        // and return buttons to the right, with 5-pixel struts as spacing.
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label3.setFont(label3.getFont().deriveFont(Font.BOLD, 15f));
        jpBouton.add(label3);
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));

        //Ajout dans le panel Tableaux
        JPanel jpTableaux = new JPanel();
        // Stacks the header, a 5-pixel gap and the tables from top to bottom; the glue at the end
        // takes up any extra height below them.
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());

        //Valeurs extremes
        JPanel jpStats = new JPanel(new BorderLayout());
        // Extreme-values box on the cross-section card, with its own show/hide button.
        jpStats
                .setBorder(
                        BorderFactory.createTitledBorder(
                                MainFrame.STANDARD_LINE_BORDER,
                                Resource.getLabel("valeurs_extremes")));

        //Panel affichant tous les chiffres min et max de chaque <<paramètre>>
        JPanel jpMinMax = new JPanel(new GridLayout(3, 2));

        //Preparation de l'affichage des valeurs extremes
        JComponent tab[] = new JComponent[6];

        JPanel jp;
        JLabel jl1;

        //Minimum et maximum de la fleche
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory
                        .createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_fleche")));
        // Deflection and settlement use getMaxValNotZero and getMinValNotZero and the scientific
        // formatter in metres, while the force quantities below use getMaxVal and getMinVal with
        // the zero-decimal formatter.
        jl1 =
                new JLabel(
                        "max : "
                                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMaxValNotZero())
                                + " m");
        jp.add(jl1);
        jl1 =
                new JLabel(
                        "min : "
                                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMinValNotZero())
                                + " m");
        jp.add(jl1);
        tab[0] = jp;

        //Minimum et maximum du tassement
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory
                        .createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_tassements")));
        jl1 =
                new JLabel(
                        "max : "
                                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMaxValNotZero())
                                + " m");
        jp.add(jl1);
        jl1 =
                new JLabel(
                        "min : "
                                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMinValNotZero())
                                + " m");
        jp.add(jl1);
        tab[1] = jp;

        //Minimum et maximum de la reaction
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory
                        .createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_reactions_sol")));
        // Soil reaction in kPa, formatted with no decimals.
        jl1 = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal()) + " kPa");
        jp.add(jl1);
        jl1 = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal()) + " kPa");
        jp.add(jl1);
        tab[2] = jp;

        //Minimum et maximum du moment
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory
                        .createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_moments_mx")));
        // Moment per metre run, in kN.m/ml.
        jl1 = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMaxVal()) + " kN.m/ml");
        jp.add(jl1);
        jl1 = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentX.getMinVal()) + " kN.m/ml");
        jp.add(jl1);
        tab[3] = jp;

        //Minimum et maximum de l'effort tranchant
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("titre_efforts_tranchants_tr")));
        // Shear force per metre run, in kN/ml.
        jl1 = new JLabel("max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMaxVal()) + " kN/ml");
        jp.add(jl1);
        jl1 = new JLabel("min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMinVal()) + " kN/ml");
        jp.add(jl1);
        tab[4] = jp;

        //Minimum et maximum de la reaction des appuis surfaciques
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(
                BorderFactory
                        .createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_reaction_appuis_surfaciques")));

        //Creates Result3D from decoder
        List2<Point3D> reactionAppuisSurfaciquesList = new SmartList();
        // The decoder holds surface-support reactions as position/value pairs; each pair becomes a
        // point with x as the key, y fixed at 0 and z as the value, so it can be passed to
        // DefaultResult3D for getMaxVal and getMinVal.
        for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
            reactionAppuisSurfaciquesList.add(new DefaultPoint3D(entry.getKey(), 0.0, entry.getValue()));
        }
        // Titles and units are empty because this series only feeds the min/max labels; the list
        // size and 1 fill the last two arguments in the same way the cloud selector does.
        Result3D reactionAppuisSurfaciquesResultat =
                new DefaultResult3D("", "", "", reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);

        jl1 =
                new JLabel(
                        "max : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciquesResultat.getMaxVal())
                                + " kPa");
        jp.add(jl1);

        jl1 =
                new JLabel(
                        "min : " + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(reactionAppuisSurfaciquesResultat.getMinVal())
                                + " kPa");
        jp.add(jl1);
        tab[5] = jp;

        jpMinMax.add(tab[0]);
        jpMinMax.add(tab[1]);
        jpMinMax.add(tab[2]);
        jpMinMax.add(tab[3]);
        jpMinMax.add(tab[4]);
        jpMinMax.add(tab[5]);

        // The button toggles the visibility of jpMinMax, labelled "hide" or "show".
        HideComponentButton hcb =
                new HideComponentButton(jpMinMax, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        JPanel jpHcbMinMax = new JPanel(new BorderLayout());
        jpHcbMinMax.add(hcb, BorderLayout.EAST);
        jpStats.add(jpHcbMinMax, BorderLayout.NORTH);
        jpStats.add(jpMinMax, BorderLayout.CENTER);

        //Grandeur a afficher
        JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));
        // Only four quantities can be chosen here; settlement and surface-support reaction are not
        // options of their own, because they are drawn as second curves under deflection and soil
        // reaction.
        _jcbGrandeur =
                GUIFactory.createComboBox(
                        new PhysicalQuantity[]{
                                 PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_X, PhysicalQuantity.EFFORT_TRANCHANT});
        // Wraps the default renderer so that each PhysicalQuantity is shown through
        // TasplanPhysicalQuantityNameConverter instead of its toString.
        _jcbGrandeur.setRenderer(
                new PhysicalQuantityListCellRenderer(
                        _jcbGrandeur.getRenderer(),
                        new TasplanPhysicalQuantityNameConverter()));
        _jcbGrandeur.setPreferredSize(new Dimension(300, 20));

        //Evenement
        _jcbGrandeur.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Rebuilds the curve for the new selection, then revalidates the table scroll pane
                // so its layout follows any change in the table.
                updatePanel();
                tableScrollPane.revalidate();
            }
        });

        JPanel jpChoix = new JPanel(new GridBagLayout());
        jpChoix.setBorder(
                BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("choix")));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        int y = 0;
        // Label in column 0 and combo box in column 1 of the same row, with 2-pixel insets on all
        // sides.
        jpChoix.add(jlGrandeur, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, GridBagConstraints.WEST));
        jpChoix.add(_jcbGrandeur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, GridBagConstraints.EAST));

        // Empty placeholder series used only to build the CurvePanel; updatePanel at the end of
        // the constructor replaces it with the real chart.
        Result2D res1 = new DefaultResult2D("", new Point2D[]{}, "", "");
        String title =
                Resource.getLabel("coupe")
                        + " / "
                        + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter()
                        .link(_jcbGrandeur.getSelectedItem2()));
        // The X axis runs from the plate origin to origin plus the total mesh length; for example,
        // a plate at x = 2 m with a mesh length of 10 m gives a range from 2 to 12 m.
        _jpCourbe = new CurvePanel(
                title,
                res1.getUniteX(), res1.getUniteY(), res1, ChartInfoBuilder.instance().
                setXRange(variant.getPlate().getCoordinates().getX(),
                        automaticMesh.getTotalXLength() + variant.getPlate().getCoordinates().getX()).
                setChartLayout(ChartLayout.HORIZONTAL_CHART).
                setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).
                build());
        _jpCourbe.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
                .getLabel("courbes")));
        // Extreme values are already shown in the statistics box, so the min/max display of the
        // curve is hidden.
        _jpCourbe.setMinMaxVisible(false);
        _jpCourbe.setSeriesStrokes(LINE_STROKE);

        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
                .getLabel("table")));
        // A table model that follows the selected quantity; it is only updated by the listener
        // added at the end of the constructor.
        model = new TasplanResultTableModel(decoder);
        _table = new DynamicXTable(model);
        _table.setDefaultRenderer(String.class, new FoxtaRenderer(4));
        // When DynamicXTable reports a change of columns, the scroll pane is revalidated so its
        // layout matches the new column set.
        _table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                tableScrollPane.revalidate();
            }
        });

        tableScrollPane = new JScrollPane(_table);
        // Fixed preferred size so the table keeps its width next to the curve inside the
        // BorderLayout EAST slot.
        tableScrollPane.setPreferredSize(new Dimension(270, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        ARMIEButtonsPanel exportTableButton =
                new ARMIEButtonsPanel(0, false, true, false, false);
        // Gives the export buttons panel the table and the title used when it is exported.
        exportTableButton.setTable(_table, Resource.getLabel("table_resultats_tasplan"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);

        // The same local variable is reused for a second hide button, which toggles the table
        // panel.
        hcb = new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        JPanel jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);

        //Boutons du panel Coupes
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromCoupes.addActionListener(this);

        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click adds a new print shot of the current curve to the main frame's
                // print-shot manager.
                MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
            }
        });

        JPanel jpCoupes = new JPanel(new BorderLayout());
        jpBouton = new JPanel(new BorderLayout());
        JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15f));
        jpBouton.add(label2, BorderLayout.CENTER);

        //Ajout des differents elements au panel
        jpBouton.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
        jpBouton.add(printShotButton, BorderLayout.WEST);
        // Cross-section card: header and controls at the top with the statistics on the right,
        // then the curve in the center with the table to its east.
        JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(jpBouton, BorderLayout.NORTH);
        jpN.add(jpChoix, BorderLayout.CENTER);
        jpN.add(jpStats, BorderLayout.EAST);
        JPanel jpC = new JPanel(new BorderLayout());
        jpC.add(_jpCourbe, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);
        jpCoupes.add(jpN, BorderLayout.NORTH);
        jpCoupes.add(jpC, BorderLayout.CENTER);

        /**********/
        //Panel 3 - Nuages 2D
        /**********/
        _jcbGrandeurNuage =
                GUIFactory
                        .createComboBox(new String[]{
                                Resource.getLabel("fleche"),
                                Resource.getLabel("tassements"),
                                Resource.getLabel("reactions_sol"),
                                Resource.getLabel("moments_mx"),
                                Resource.getLabel("efforts_tranchants"),
                                Resource.getLabel("reaction_appuis_surfaciques")});

        //Construction du resultat 3D correspondant a la grandeur choisie
        _jcbGrandeurNuage.addItemListener(new ItemListener() {
            // On each item event the selected index picks one series, which is copied into a new
            // point list with y = 0 and wrapped with its title and units; the surface-support list
            // is rebuilt every time from the decoder.
            @Override
            public void itemStateChanged(ItemEvent e) {

                //Creates Result3D from decoder
                List2<Point3D> reactionAppuisSurfaciquesList = new SmartList();
                for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
                    reactionAppuisSurfaciquesList.add(new DefaultPoint3D(entry.getKey(), 0.0, entry.getValue()));
                }

                List2<Point3D> points = new SmartList();
                Result3D res3d = null;

                // Index 0 is deflection and index 1 is settlement, both in metres.
                if (_jcbGrandeurNuage.getSelectedIndex() == 0) {
                    //Fleche
                    for (int i = 0; i < _fleche.size(); i++) {
                        points.add(new DefaultPoint3D(_fleche.getX(i), 0, _fleche.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.FLECHE, "m", "m", points, _fleche.size(), 1);
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 1) {
                    //Tassement
                    for (int i = 0; i < _tassement.size(); i++) {
                        points.add(new DefaultPoint3D(_tassement.getX(i), 0, _tassement.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.TASSEMENTS, "m", "m", points, _tassement.size(), 1);
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 2) {
                    //Reaction
                    for (int i = 0; i < _reaction.size(); i++) {
                        points.add(new DefaultPoint3D(_reaction.getX(i), 0, _reaction.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.REACTIONS_SOL, "m", "kPa", points, _reaction.size(), 1);
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 3) {
                    //Moment
                    for (int i = 0; i < _momentX.size(); i++) {
                        points.add(new DefaultPoint3D(_momentX.getX(i), 0, _momentX.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.MOMENTS_MX, "m", "kN.m/ml", points, _momentX.size(), 1);
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 4) {
                    //Effort tranchant
                    for (int i = 0; i < effortTranchant.size(); i++) {
                        points.add(new DefaultPoint3D(effortTranchant.getX(i), 0, effortTranchant.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", points, effortTranchant.size(), 1);
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {
                    //Reaction appuis surfaciques
                    res3d = new DefaultResult3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa", reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);
                }
                tableScrollPane.revalidate();
            }
        });

        //Boutons du panel Nuages 2D
        _jbRetourAccueilFromNuage = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(this);
        // Cloud card header: selector on the left, case label in the center and return button on
        // the right.
        JPanel jpControles = new JPanel(new BorderLayout());
        jpControles.add(_jcbGrandeurNuage, BorderLayout.WEST);
        JLabel label4 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label4.setFont(label4.getFont().deriveFont(Font.BOLD, 15f));
        jpControles.add(label4, BorderLayout.CENTER);
        jpControles.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);
        JPanel jpNuages2D = new JPanel(new BorderLayout());
        jpNuages2D.add(jpControles, BorderLayout.NORTH);

        /**********/
        //Panel 4 - Vision 3D
        /**********/
        //Boutons du panel Graph3D
        _jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFrom3d.addActionListener(this);
        // The 3D card holds only its header and return button at the top of a BorderLayout panel.
        JPanel jpControles2 = new JPanel(new BorderLayout());
        JLabel label5 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label5.setFont(label5.getFont().deriveFont(Font.BOLD, 15f));
        jpControles2.add(label5, BorderLayout.CENTER);
        jpControles2.add(_jbRetourAccueilFrom3d, BorderLayout.EAST);

        jpPanelPlaque3D = new JPanel(new BorderLayout());
        jpPanelPlaque3D.add(jpControles2, BorderLayout.NORTH);

        //Mise en place des differents panels
        setLayout(new CardLayout());

        // The names given here are the ones that actionPerformed later passes to show().
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        add(jpNuages2D, _ISOVALUES);
        add(jpPanelPlaque3D, _GRAPH3D);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);

        //Mise a jour du panel
        updatePanel();

        // Added after updatePanel, so the table model only receives setPhysicalQuantity on later
        // selection changes; until then it keeps the state its constructor gave it.
        _jcbGrandeur.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                model.setPhysicalQuantity(_jcbGrandeur.getSelectedItem2());
            }
        });
    }

    //Method which gives the picture(s) containing the result of any optional choice
    @Override
    public BufferedImage[] getResultImages(ResultType resultType) {
        // Only TASPLAQ_COURBES is handled; any other result type gets the IllegalArgumentException
        // at the end.
        if (resultType == ResultType.TASPLAQ_COURBES) {
            CurvePanel[] tableauDeCourbes = new CurvePanel[]{_jpCourbe};
            BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
            for (int i = 0; i < tableauDeCourbes.length; i++) {
                // Each panel is cloned and given a chart size of 996 divided by the panel count,
                // by 596; with the single panel here, that is 996×596.
                CurvePanel clone = tableauDeCourbes[i].getClone();
                clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596));
                // The image size is read back from the clone after setChartSize, so the image fits
                // the resized chart.
                BufferedImage bi =
                        new BufferedImage(
                                clone.getWidth(),
                                clone.getHeight(),
                                BufferedImage.TYPE_4BYTE_ABGR_PRE);
                Graphics2D g2d = bi.createGraphics();
                // A new premultiplied ARGB image starts fully transparent, so it is filled white
                // first; without this, the parts the panel does not paint would stay transparent
                // in the report.
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                clone.paint(g2d);
                // The Graphics2D is released once painting is done; the image keeps what was
                // drawn.
                g2d.dispose();
                res[i] = bi;
            }
            return res;
        } 
        //--- Should never happen ---
        throw new IllegalArgumentException("Bad ResultType argument.");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Buttons are told apart by reference; the home-card buttons come from the superclass.
        Object source = e.getSource();
        if (source == _jbRetourAccueilFromBruts
                || source == _jbRetourAccueilFrom3d
                || source == _jbRetourAccueilFromCoupes
                || source == _jbRetourAccueilFromTableaux
                || source == _jbRetourAccueilFromNuage) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            // Going back home also asks the main frame to refresh its graphics; the other card
            // changes do not.
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        } else if (source == _jbTables) {
            ((CardLayout) getLayout()).show(this, _EXPORTER);
        } else if (source == _jbCoupes) {
            ((CardLayout) getLayout()).show(this, _COUPES);
        } else if (source != _jbIsovalues && source == _jbRetourDonnees) {
            // The main frame is asked to change the side this panel sits on, right or left,
            // passing 20 in both cases.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    //Mise a jour des differents panels
    private void updatePanel() {
        // Always rebuilds the real _jpCourbe from the current combo selection, then repaints this
        // panel.
        updatePanelCourbe(_jpCourbe, _jcbGrandeur.getSelectedItem2());
        repaint();
    }

    //Mise a jour du panel Coupe
    private void updatePanelCourbe(CurvePanel panelCourbe, PhysicalQuantity physicalQuantity) {

        // The mesh is regenerated on each call only to get its total X length for the axis range.
        Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

        String title =
                Resource.getLabel("coupe")
                        + " / "
                        + Tools.convertToPretty(new TasplanPhysicalQuantityNameConverter()
                        .link(physicalQuantity));
        // Deflection draws two series on a shared axis, deflection and then settlement; the point
        // selector keeps only points with a non-null Y.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            Result2D res1 = new DefaultResult2D(
                    Resource.getLabel("fleche") + " (m)", getCurvePoints(PhysicalQuantity.FLECHE), "X (m)",
                    Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
            Result2D res2 = new DefaultResult2D(
                    Resource.getLabel("tassements") + " (m)",
                    getCurvePoints(PhysicalQuantity.TASSEMENT),
                    "X (m)",
                    Resource.getLabel("fleche") + " / " + Resource.getLabel("tassements") + " (m)");
            panelCourbe.setChart(title, new Result2D[]{ res1, res2 }, ChartInfoBuilder.instance().
                    setXRange(
                            variant.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength() + variant.getPlate().getCoordinates().getX()).
                            setChartLayout(ChartLayout.HORIZONTAL_CHART).
                            setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR).
                            build());
        }
        // Soil reaction draws the elastic-foundation reaction with the surface-support reaction,
        // with every point kept.
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("reactions_sol") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION), "X (m)",
                            Resource.getLabel("reactions_sol")
                                    + " / "
                                    + Resource.getLabel("reaction_appuis_surfaciques")
                                    + " (kPa)");
            Result2D res2 = new DefaultResult2D(Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)", getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES),
                    "X (m)",
                    Resource.getLabel("reactions_sol")
                            + " / "
                            + Resource.getLabel("reaction_appuis_surfaciques")
                            + " (kPa)");
            panelCourbe.setChart(title, new Result2D[]{ res1, res2 }, ChartInfoBuilder.instance().
                    setXRange(
                            variant.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength() + variant.getPlate().getCoordinates().getX()).
                            setChartLayout(ChartLayout.HORIZONTAL_CHART).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
                            build());
        }
        // Moment and shear force each draw a single series; res2 is left null and is not passed to
        // setChart.
        if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            Result2D res1 = new DefaultResult2D(
                    Resource.getLabel("moments_mx") + " (kN.m/ml)",
                    getCurvePoints(PhysicalQuantity.MOMENT_X),
                    "X (m)",
                    Resource.getLabel("moments_mx") + " (kN.m/ml)");
            Result2D res2 = null;
            panelCourbe.setChart(title, new Result2D[]{ res1 }, ChartInfoBuilder.instance().
                    setXRange(
                            variant.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength() + variant.getPlate().getCoordinates().getX()).
                            setChartLayout(ChartLayout.HORIZONTAL_CHART).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
                            build());
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)", getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)",
                            Resource.getLabel("efforts_tranchants") + " (kN/ml)");
            Result2D res2 = null;
            panelCourbe.setChart(title, new Result2D[]{ res1 }, ChartInfoBuilder.instance().
                    setXRange(
                            variant.getPlate().getCoordinates().getX(),
                            automaticMesh.getTotalXLength() + variant.getPlate().getCoordinates().getX()).
                            setChartLayout(ChartLayout.HORIZONTAL_CHART).
                            setPointSelector(CurvePanel.ALL_POINT_SELECTOR).
                            build());
        }
        // Two strokes and two colours are set whatever the number of series: the first series is
        // blue and the second, when there is one, is red.
        panelCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        panelCourbe.setSeriesPaints(Color.BLUE, Color.RED);
        // Only the deflection chart has its Y axis inverted by this method.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            panelCourbe.setYInverted(true);
        }
    }

    /**
     * Builds points from the decoder map that matches the quantity, with x as the key and y as the
     * value, in the order of entryList; a quantity with no branch here gives an empty array.
     */
    public Point2D[] getCurvePoints(PhysicalQuantity physicalQuantity) {
        List2<Point2D> points = new SmartList();
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            // Each test is an independent if, and the quantities are distinct constants, so at
            // most one branch adds points.
            for (Map.Entry<Double, Double> flecheValue : decoder.getFleches().entryList()) {
                points.add(new Point2D.Double(flecheValue.getKey(), flecheValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
            for (Map.Entry<Double, Double> tassementValue : decoder.getTassement().entryList()) {
                points.add(new Point2D.Double(tassementValue.getKey(), tassementValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            for (Map.Entry<Double, Double> reactionValue : decoder.getReactionMassifElastique().entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey(), reactionValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
            for (Map.Entry<Double, Double> reactionValue : decoder.getReactionAppuisSurfaciques().entryList()) {
                points.add(new Point2D.Double(reactionValue.getKey(), reactionValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            for (Map.Entry<Double, Double> momentValue : decoder.getMomentsX().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey(), momentValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> effortTranchantValue : decoder.getEffortsTranchants().entryList()) {
                points.add(new Point2D.Double(effortTranchantValue.getKey(), effortTranchantValue.getValue()));
            }
        }

        // toArray with a presized array returns that same array, filled.
        return points.toArray(new Point2D[points.size()]);
    }

    //Method which returns a PrintShot containing the Tasplan curve
    public TasplanCurvePrintShot getCurvePrintShot() {
        // The print shot uses a clone at the same 996×596 size as getResultImages, together with
        // the variant and the selected quantity for its caption.
        CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(996, 596));
        return new TasplanCurvePrintShot(
                new DivisibleImage(clone.getOffscreenImage()),
                variant,
                _jcbGrandeur.getSelectedItem2());
    }

    //Method used to generate a picture of the curve for the given physical quantity
    public DivisibleImage getCurveImage(
            int width,
            int height,
            PhysicalQuantity physicalQuantity) {
        // Works on the object returned by getClone rather than on _jpCourbe, resizes it to the
        // requested size, rebuilds its chart for the requested quantity and removes the title
        // before rendering off screen.
        CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(width, height));
        updatePanelCourbe(clone, physicalQuantity);
        clone.setChartTitle(null);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    @Override
    public void returnToDataInput() {
        // doClick fires the button's action listeners, so this call goes through the
        // _jbRetourDonnees branch of actionPerformed, as a real click would.
        _jbRetourDonnees.doClick();
    }
}
