/*
 * Builds a results screen for one plate variant as a CardLayout of six cards: home, cross-section
 * curves with a table and extreme values, raw result text, three exportable tables, an isovalue
 * quantity selector, and a 3D card holding only a header. Every numeric view reads the same
 * TasdisqSCIDecoder taken from the DecoderSet, either directly or through Result3D objects the
 * constructor builds once. Buttons on each card and the inherited navigation buttons all report to
 * actionPerformed, which switches cards by comparing the event source. The curve card is redrawn
 * through updatePanel, then updatePanelCourbe, then getCurvePoints; the print-shot and image
 * exports work on clones of that curve panel so the visible chart is left as it is.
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
import evrilio.foxta.file.TasdisqSCIDecoder;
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
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.TasdisqResult1TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResult2TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResult3TableModel;
import evrilio.foxta.gui.tablemodel.TasdisqResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasdisqResultPanel extends AbstractTasplaqResultPanel {
    /**
     * Card names: the constructor adds each card under one of these keys, and actionPerformed
     * passes the same keys to CardLayout.show to switch views.
     */
    private static final String _ACCUEIL = "ACCUEIL";
    private static final String _BRUTS = "BRUTS";
    private static final String _EXPORTER = "EXPORTER";
    private static final String _COUPES = "COUPES";
    private static final String _ISOVALUES = "ISOVALUES";
    private static final String _GRAPH3D = "GRAPH3D";

    // donnes resultats
    private final Result3D _tassement;
    /**
     * These Result3D fields are built once in the constructor from the decoder, feed the min/max
     * labels of the section card, and are copied point by point by the isovalue selector.
     */
    private final Result3D _reaction;
    private final Result3D _fleche;
    private final Result3D _momentR;
    private final Result3D _momentT;
    private final Result3D effortTranchant;

    // Panels
    private final JButton _jbRetourAccueilFromBruts;
    /**
     * Each card has its own return button; all five register this panel as their listener, and
     * actionPerformed tells them apart by identity before sending the view back to the home card.
     */
    private final JButton _jbRetourAccueilFromTableaux;
    private final JButton _jbRetourAccueilFromCoupes;
    private final JButton _jbRetourAccueilFromNuage;
    private final JButton _jbRetourAccueilFrom3d;

    // résultats en coupe
    private final CurvePanel _jpCourbe;
    /**
     * Quantity shown on the cross-section card; it has two item listeners: one redraws the curve,
     * the other, added at the end of the constructor, updates the table model.
     */
    private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur;
    /**
     * Result table of the section card; model is the same object passed to it, so changing its
     * physical quantity changes what this table shows.
     */
    private final DynamicXTable _table;
    private final TasdisqResultTableModel model;
    private final JScrollPane tableScrollPane;

    // résultats en nuage
    private final GUIFactory.PJComboBox<String> _jcbGrandeurNuage;
    /**
     * 3D card; the constructor only places its header row in it.
     */
    private final JPanel jpPanelPlaque3D;
    // résultats bruts
    private final TextArea jta;

    /**
     * Single decoder shared by the three raw tables, the section table, the curve series and the
     * surface-support reaction lists.
     */
    private final TasdisqSCIDecoder decoder;

    /**
     * The three raw-result tables, kept together so the export wizard receives all of them at
     * once.
     */
    private final XTable[] _tables;

    /**
     * Builds every card in turn and registers them in the CardLayout. tableScrollPane is
     * referenced by listeners created before it is assigned; those listeners only run on later
     * user events, after the constructor has finished.
     */
    public TasdisqResultPanel(TasplaqVariant variant, DecoderSet decoderSet) {
        super(variant);

        // The generated mesh is used here only for its total X length, which bounds the x axis of
        // the curve.
        final Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

        decoder = decoderSet.getDecoder(TasdisqSCIDecoder.class);
        // valeurs non raffinees
        _tassement = ResultFactory.createTassement(decoderSet.getDecoder(TasdisqSCIDecoder.class));
        // Each result is created from the same decoder instance that the decoder field holds, so
        // tables, labels and curves describe the same computation.
        _reaction = ResultFactory.createReaction(decoderSet.getDecoder(TasdisqSCIDecoder.class));
        _fleche = ResultFactory.createFleche(decoderSet.getDecoder(TasdisqSCIDecoder.class));
        _momentR = ResultFactory.createMomentRadial(decoderSet.getDecoder(TasdisqSCIDecoder.class));
        _momentT = ResultFactory.createMomentTangentiel(decoderSet.getDecoder(TasdisqSCIDecoder.class));
        effortTranchant =
                ResultFactory.createEffortTranchant(decoderSet.getDecoder(TasdisqSCIDecoder.class));

        // The home card, registered under _ACCUEIL; the inherited navigation buttons lead away
        // from it.
        JPanel jpAccueil = createPanelAccueil();

        // Résultats bruts
        final JPanel jpBruts = new JPanel(new BorderLayout());
        // Starts empty so that, when reading the result file fails, the raw-text card still builds
        // and simply shows no text after the error dialog.
        String texte = "";
        try {
            // Reads the RESU result file of the variant through AsciiLecteurBrut, using the main
            // frame's current language, and keeps the text it produces.
            final AsciiLecteurBrut alb =
                    new AsciiLecteurBrut(variant.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU), MainFrame
                            .getMainFrame().getManager().getLangue(), variant);
            texte = alb.getChaine();
        } catch (final IOException e) {
            // The error dialog shows the exception text; construction then goes on with the empty
            // string.
            JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString(),
                    Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
        }
        // Read-only text with word wrapping, so long result lines fold at spaces instead of
        // needing horizontal scrolling.
        jta = new TextArea();
        jta.setEditable(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        jta.setBackground(GUIConstants.VERT_PALE);

        JPanel jpBouton = new JPanel(new BorderLayout());
        JLabel label2 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label2.setFont(label2.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(label2, BorderLayout.CENTER);
        // Return button of the raw-text card, placed at the east of its header.
        _jbRetourAccueilFromBruts =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
        jpBouton.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

        JButton copyButton = GUIFactory.createButton("copier");
        // Copies the whole text without moving the caret, then gives focus back to the text area.
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copyTextWithoutAlterCursor();
                jta.requestFocusInWindow();
            }
        });

        JButton copySelectionButton = GUIFactory.createButton("copier_juste_selection");
        // Copies only the current selection; the button is enabled only while a selection exists.
        copySelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jta.copy();
                jta.requestFocusInWindow();
            }
        });

        // The button is handed in as argument 0 and enabled whenever getSelectedText() is
        // non-null, that is while some text is selected.
        jta.addCaretListener(new CaretListenerWithArguments(new Object[] { copySelectionButton }) {
            @Override
            public void caretUpdate(CaretEvent e) {
                ((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
            }
        });

        // Disabled at start because the text area has no selection before any caret event arrives.
        copySelectionButton.setEnabled(false);

        JPanel copyButtonsPanel = new JPanel();
        copyButtonsPanel.add(copyButton);
        copyButtonsPanel.add(copySelectionButton);

        jpBouton.add(copyButtonsPanel, BorderLayout.WEST);

        // The text sits in the scroll pane at the centre, with the copy buttons and the return
        // button in the header above it.
        JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, 20, 30);
        jpBruts.add(jsp, BorderLayout.CENTER);
        jpBruts.add(jpBouton, BorderLayout.NORTH);

        // One row of three equal columns with 10-pixel gaps, one column per raw table.
        JPanel jpTable = new JPanel(new GridLayout(1, 3, 10, 10));
        JPanel table1Panel = new JPanel(new BorderLayout(10, 10));
        JPanel table2Panel = new JPanel(new BorderLayout(10, 10));
        JPanel table3Panel = new JPanel(new BorderLayout(10, 10));
        // Each table gets its own model built on the shared decoder: deflection, settlement and
        // reaction, and moments, matching the borders set below.
        _tables = new XTable[3];
        _tables[0] = new XTable(new TasdisqResult1TableModel(decoder));
        _tables[1] = new XTable(new TasdisqResult2TableModel(decoder));
        _tables[2] = new XTable(new TasdisqResult3TableModel(decoder));
        // Double cells of each table are formatted by a renderer tied to that table's own direct
        // model.
        for (int i = 0; i < _tables.length; i++) {
            _tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(
                    _tables[i].getDirectTableModel()));
        }
        // Each table gets its scroll pane and a titled border naming what it holds.
        table1Panel.add(GUIFactory.createWheelFastScrollPane(_tables[0]), BorderLayout.CENTER);
        table1Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("fleche_plaque")));
        // getParent() only returns the scroll viewport once the table has been added to its scroll
        // pane, so this sizing must follow the createWheelFastScrollPane call; the 830-pixel
        // preferred height is set on that viewport.
        _tables[0].getParent().setPreferredSize(new Dimension(100, 830));
        table2Panel.add(GUIFactory.createWheelFastScrollPane(_tables[1]), BorderLayout.CENTER);
        table2Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("tassement_reaction_plaque")));
        _tables[1].getParent().setPreferredSize(new Dimension(100, 830));
        table3Panel.add(GUIFactory.createWheelFastScrollPane(_tables[2]), BorderLayout.CENTER);
        table3Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("moment_plaque")));
        _tables[2].getParent().setPreferredSize(new Dimension(100, 830));
        jpTable.add(table1Panel);
        jpTable.add(table2Panel);
        jpTable.add(table3Panel);

        // panel
        JButton jbExporter = GUIFactory.createButton("exporter");

        // Each click opens a new export wizard over all three raw tables.
        jbExporter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard("resultats_tasdisq", false, _tables);
            }
        });
        _jbRetourAccueilFromTableaux =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);

        // jpBouton is reused as a horizontal box: the label on the left, glue pushing the export
        // and return buttons to the right, and struts spacing them.
        jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
        JLabel label3 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label3.setFont(label3.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(label3);
        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));// espace entre les deux boutons
        jpBouton.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
        jpBouton.add(Box.createHorizontalStrut(5));// espace a droite
        // Stacks the header, a 5-pixel gap and the three tables vertically; the final glue takes
        // any extra height.
        JPanel jpTableaux = new JPanel();
        jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
        jpTableaux.add(jpBouton);
        jpTableaux.add(Box.createVerticalStrut(5));
        jpTableaux.add(jpTable);
        jpTableaux.add(Box.createVerticalGlue());

        // Coupes
        // on ajoute des panels définissant les valeurs minimales et maximales de chaque grandeur :

        JPanel jpStats = new JPanel(new BorderLayout());
        // Titled panel that shows the extreme value of each quantity on the section card.
        jpStats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("valeurs_extremes")));

        // Four rows by two columns for seven panels; GridLayout fills row by row, so the last cell
        // stays empty.
        JPanel jpMinMax = new JPanel(new GridLayout(4, 2));
        // 1 panel par grandeurs
        final JComponent[] tab = new JComponent[7];
        // min et max pour la fleche
        JPanel jp = new JPanel(new GridLayout(2, 1));
        // Deflection and settlement use getMaxValNotZero and getMinValNotZero with scientific
        // formatting in metres.
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_fleche")));
        JLabel jl = new JLabel("max : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMaxValNotZero())
                + " m");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_fleche.getMinValNotZero())
                + " m");
        jp.add(jl);
        tab[0] = jp;
        // min et max pour les tassements
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_tassements")));
        jl = new JLabel("max : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMaxValNotZero())
                + " m");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.SCIENTIFIC_FORMATTER_00E00.getFormat().format(_tassement.getMinValNotZero())
                + " m");
        jp.add(jl);
        tab[1] = jp;
        // min et max pour les reactions du sol
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_reactions_sol")));
        // Soil reactions, moments and shear use the plain getMaxVal and getMinVal with the decimal
        // formatter, each in its own unit.
        jl = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMaxVal()) + " kPa");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_reaction.getMinVal()) + " kPa");
        jp.add(jl);
        tab[2] = jp;

        // min et max pour les moments rayonnants
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_moments_mr")));
        jl = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMaxVal()) + " kN.m/ml");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentR.getMinVal()) + " kN.m/ml");
        jp.add(jl);
        tab[3] = jp;

        // min et max pour les moments tangentiels
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_moments_mt")));
        jl = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMaxVal()) + " kN.m/ml");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(_momentT.getMinVal()) + " kN.m/ml");
        jp.add(jl);
        tab[4] = jp;

        // min et max pour les efforts tranchants
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_efforts_tranchants_tr")));
        jl = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMaxVal()) + " kN/ml");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(effortTranchant.getMinVal()) + " kN/ml");
        jp.add(jl);
        tab[5] = jp;

        // min et max des réactions des appuis surfaciques
        jp = new JPanel(new GridLayout(2, 1));
        jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("titre_reaction_appuis_surfaciques")));

        // Each (x, value) entry of the surface-support reactions becomes a point (x, 0, value),
        // for example (3.0, 12.5) gives (3.0, 0, 12.5); only its min and max are used here.
        List2<Point3D> reactionAppuisSurfaciquesList = new SmartList();
        for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
            reactionAppuisSurfaciquesList.add(new DefaultPoint3D(entry.getKey(), 0, entry.getValue()));
        }

        // Labels and units are empty because this result is only read for its extremes; it is
        // sized by the entry count and 1.
        Result3D reactionAppuisSurfaciquesResultat = new DefaultResult3D("", "", "",
                reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);

        jl = new JLabel("max : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(
                        reactionAppuisSurfaciquesResultat.getMaxVal())
                + " kPa");
        jp.add(jl);
        jl = new JLabel("min : "
                + GUIFactory.DECIMAL_FORMATTER_0.getFormat().format(
                        reactionAppuisSurfaciquesResultat.getMinVal())
                + " kPa");
        jp.add(jl);
        tab[6] = jp;

        // Order in the grid: deflection and settlement, soil reactions and radial moments,
        // tangential moments and shear, then surface-support reactions alone.
        jpMinMax.add(tab[0]);
        jpMinMax.add(tab[1]);
        jpMinMax.add(tab[2]);
        jpMinMax.add(tab[3]);
        jpMinMax.add(tab[4]);
        jpMinMax.add(tab[5]);
        jpMinMax.add(tab[6]);

        // ajout du bouton de visibilité
        HideComponentButton hcb =
                new HideComponentButton(jpMinMax, Resource.getLabel("masquer"), Resource.getLabel("voir"));
        // The hide/show button sits at the top right and toggles the visibility of the min/max
        // grid.
        JPanel jpHcbMinMax = new JPanel(new BorderLayout());
        jpHcbMinMax.add(hcb, BorderLayout.EAST);
        jpStats.add(jpHcbMinMax, BorderLayout.NORTH);
        // ajout du panel des valeurs extremes
        jpStats.add(jpMinMax, BorderLayout.CENTER);

        // La grandeur physique à afficher : fleche / reaction / moment_r / effort_tranchant
        final JLabel jlGrandeur = new JLabel(Resource.getLabel("grandeur"));
        // Only four quantities are offered; settlement, tangential moment and surface-support
        // reaction appear as second series of the deflection, radial moment and reaction charts.
        _jcbGrandeur =
                GUIFactory.createComboBox(new PhysicalQuantity[] { PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION,
                        PhysicalQuantity.MOMENT_R, PhysicalQuantity.EFFORT_TRANCHANT });
        // Wraps the combo's default renderer so items are shown through the Tasdisq name converter
        // instead of their raw names.
        _jcbGrandeur.setRenderer(new PhysicalQuantityListCellRenderer(_jcbGrandeur.getRenderer(),
                new TasdisqPhysicalQuantityNameConverter()));
        _jcbGrandeur.setPreferredSize(new Dimension(300, 20));
        // Redraws the curve for the new choice and revalidates the table scroll pane so its layout
        // follows.
        _jcbGrandeur.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updatePanel();
                tableScrollPane.revalidate();
            }
        });

        // panel
        JPanel jpChoix = new JPanel(new GridBagLayout());
        // Label in column 0 aligned west, combo in column 1 aligned east, both with 2-pixel
        // insets.
        jpChoix.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("choix")));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        int y = 0;
        jpChoix.add(jlGrandeur, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, GridBagConstraints.WEST));
        jpChoix
                .add(_jcbGrandeur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, GridBagConstraints.EAST));

        // The curve panel starts from an empty point array with a title for the current choice;
        // updatePanel near the end of the constructor sets the real series.
        final Result2D res1 = new DefaultResult2D("", new Point2D[] {}, "", "");
        String title =
                Resource.getLabel("coupe")
                        + " / "
                        + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter()
                                .link(_jcbGrandeur.getSelectedItem2()));
        // The x axis runs from 0 to the total mesh length, with a horizontal chart layout and the
        // Y_NOT_NULL point selector.
        _jpCourbe =
                new CurvePanel(title, res1.getUniteX(), res1.getUniteY(), res1, ChartInfoBuilder.instance()
                        .setXRange(0, automaticMesh.getTotalXLength())
                        .setChartLayout(ChartLayout.HORIZONTAL_CHART)
                        .setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR)
                        .build());
        _jpCourbe.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("courbes")));
        // Extremes are already shown in the stats panel, so the curve panel's own min/max display
        // is turned off.
        _jpCourbe.setMinMaxVisible(false);
        _jpCourbe.setSeriesStrokes(LINE_STROKE);

        // Table JTable
        // (table des résultats)+(x,y)

        jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("table")));
        // Section table model on the shared decoder; its physical quantity is set by the listener
        // added at the end of the constructor.
        model = new TasdisqResultTableModel(decoder);
        _table = new DynamicXTable(model);
        _table.setDefaultRenderer(String.class, new FoxtaRenderer(4));
        // When the dynamic table changes its columns, the scroll pane is revalidated so its
        // viewport and scroll bars match the new width.
        _table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                tableScrollPane.revalidate();
            }
        });

        tableScrollPane = new JScrollPane(_table);
        // Preferred size 300 by 600, with scroll bars only when the table overflows.
        tableScrollPane.setPreferredSize(new Dimension(300, 600));
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        // Button panel under the table that exports _table with the given title.
        ARMIEButtonsPanel exportTableButton = new ARMIEButtonsPanel(0, false, true, false, false);
        exportTableButton.setTable(_table, Resource.getLabel("table_resultats_tasdisq"));
        tablePanel.add(exportTableButton, BorderLayout.SOUTH);
        jpTable.add(tablePanel, BorderLayout.CENTER);

        // ajout du bouton de visibilité
        hcb =
                new HideComponentButton(tablePanel, Resource.getLabel("masquer"), Resource
                        .getLabel("voir"));
        // The hide/show button at the top right toggles the table and its export buttons together.
        JPanel jpHcbTable = new JPanel(new BorderLayout());
        jpHcbTable.add(hcb, BorderLayout.EAST);
        jpTable.add(jpHcbTable, BorderLayout.NORTH);

        // bouton de retour + courbe de depart
        _jbRetourAccueilFromCoupes =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromCoupes.addActionListener(this);

        // Adds a print shot of the current curve to the main frame's print-shot manager on each
        // click.
        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().getPrintShotManager().add(getCurvePrintShot());
            }
        });

        // construction du panel
        JPanel jpCoupes = new JPanel(new BorderLayout());

        // label
        jpBouton = new JPanel(new BorderLayout());
        // Header: variant identifier in the centre, return button east, print-shot button west.
        JLabel label1 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label1.setFont(label1.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(label1, BorderLayout.CENTER);
        jpBouton.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
        jpBouton.add(printShotButton, BorderLayout.WEST);

        // North part: header on top, quantity choice in the centre, extreme values east; the
        // centre part puts the curve beside the table.
        JPanel jpN = new JPanel(new BorderLayout());
        jpN.add(jpBouton, BorderLayout.NORTH);
        jpN.add(jpChoix, BorderLayout.CENTER);
        jpN.add(jpStats, BorderLayout.EAST);

        JPanel jpC = new JPanel(new BorderLayout());
        jpC.add(_jpCourbe, BorderLayout.CENTER);
        jpC.add(jpTable, BorderLayout.EAST);

        jpCoupes.add(jpN, BorderLayout.NORTH);
        jpCoupes.add(jpC, BorderLayout.CENTER);

        // Resultats a isovalues
        _jcbGrandeurNuage =
                GUIFactory.createComboBox(new String[] { Resource.getLabel("fleche"),
                        Resource.getLabel("tassements"), Resource.getLabel("reactions_sol"),
                        Resource.getLabel("moments_radiaux"), Resource.getLabel("moments_tangentiels"),
                        Resource.getLabel("efforts_tranchants"),
                        Resource.getLabel("reaction_appuis_surfaciques") });
        // On each selection change this rebuilds the surface-support reaction list, then, by
        // selected index in the order of the labels above, copies the x and value of the matching
        // result into points with y = 0 and wraps them in a DefaultResult3D with its units; index
        // 2, for example, gives soil reactions in m and kPa.
        _jcbGrandeurNuage.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // construction de la liste des points de réaction des appuis surfaciques
                List2<Point3D> reactionAppuisSurfaciquesList = new SmartList();
                for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
                    reactionAppuisSurfaciquesList.add(new DefaultPoint3D(entry.getKey(), 0, entry.getValue()));
                }

                List2<Point3D> points = new SmartList();
                Result3D res3d = null;
                // fleche
                if (_jcbGrandeurNuage.getSelectedIndex() == 0) {
                    // Points are taken from the precomputed Result3D through getX and getVal, not
                    // read again from the decoder.
                    for (int i = 0; i < _fleche.size(); i++) {
                        points.add(new DefaultPoint3D(_fleche.getX(i), 0, _fleche.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.FLECHE, "m", "m", points, _fleche.size(), 1);
                    // tassements
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 1) {
                    for (int i = 0; i < _tassement.size(); i++) {
                        points.add(new DefaultPoint3D(_tassement.getX(i), 0, _tassement.getVal(i)));
                    }
                    res3d = new DefaultResult3D(Result3D.TASSEMENTS, "m", "m", points, _tassement.size(), 1);
                    // reactions sol
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 2) {
                    for (int i = 0; i < _reaction.size(); i++) {
                        points.add(new DefaultPoint3D(_reaction.getX(i), 0, _reaction.getVal(i)));
                    }
                    res3d =
                            new DefaultResult3D(Result3D.REACTIONS_SOL, "m", "kPa", points, _reaction.size(), 1);
                    // moments rayonnants
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 3) {
                    for (int i = 0; i < _momentR.size(); i++) {
                        points.add(new DefaultPoint3D(_momentR.getX(i), 0, _momentR.getVal(i)));
                    }
                    res3d =
                            new DefaultResult3D(Result3D.MOMENTS_RADIAUX, "m", "kN.m/ml", points, _momentR
                                    .size(), 1);
                    // moments tangentiels
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 4) {
                    for (int i = 0; i < _momentT.size(); i++) {
                        points.add(new DefaultPoint3D(_momentT.getX(i), 0, _momentT.getVal(i)));
                    }
                    res3d =
                            new DefaultResult3D(Result3D.MOMENTS_TANGENTIELS, "m", "kN.m/ml", points, _momentT
                                    .size(), 1);
                    // efforts tranchant
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 5) {
                    for (int i = 0; i < effortTranchant.size(); i++) {
                        points.add(new DefaultPoint3D(effortTranchant.getX(i), 0, effortTranchant.getVal(i)));
                    }
                    res3d =
                            new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml", points, effortTranchant
                                    .size(), 1);
                    // reaction appuis surfaciques
                } else if (_jcbGrandeurNuage.getSelectedIndex() == 6) {
                    // Index 6 uses the list built at the top of this listener instead of copying a
                    // Result3D.
                    res3d =
                            new DefaultResult3D(Result3D.REACTION_APPUIS_SURFACIQUES, "m", "kPa",
                                    reactionAppuisSurfaciquesList, reactionAppuisSurfaciquesList.size(), 1);
                }
                // Revalidates the section card's table scroll pane after each selection change.
                tableScrollPane.revalidate();
            }
        });

        // bouton retour
        _jbRetourAccueilFromNuage =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFromNuage.addActionListener(this);

        // panel de controles
        JPanel jpControles = new JPanel(new BorderLayout());
        // Controls row: variant label west, quantity combo centre, return button east.
        JLabel label4 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label4.setFont(label4.getFont().deriveFont(Font.BOLD, 15));
        jpControles.add(label4, BorderLayout.WEST);
        jpControles.add(_jcbGrandeurNuage, BorderLayout.CENTER);
        jpControles.add(_jbRetourAccueilFromNuage, BorderLayout.EAST);

        // The isovalue card holds only this controls row, at the north.
        JPanel jpNuages2D = new JPanel(new BorderLayout());
        jpNuages2D.add(jpControles, BorderLayout.NORTH);

        // Resultats 3D
        // bouton retour
        _jbRetourAccueilFrom3d =
                GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
        _jbRetourAccueilFrom3d.addActionListener(this);

        // Header of the 3D card: variant label and its return button.
        JPanel jpControles2 = new JPanel(new BorderLayout());
        JLabel label5 = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        label5.setFont(label5.getFont().deriveFont(Font.BOLD, 15));
        jpControles2.add(label5, BorderLayout.CENTER);
        jpControles2.add(_jbRetourAccueilFrom3d, BorderLayout.EAST);

        jpPanelPlaque3D = new JPanel(new BorderLayout());
        jpPanelPlaque3D.add(jpControles2, BorderLayout.NORTH);

        // le tout dans le CardLayout
        setLayout(new CardLayout());
        // Each card is added under its key; the keys used in actionPerformed must match these.
        add(jpAccueil, _ACCUEIL);
        add(jpCoupes, _COUPES);
        add(jpBruts, _BRUTS);
        add(jpTableaux, _EXPORTER);
        add(jpNuages2D, _ISOVALUES);
        add(jpPanelPlaque3D, _GRAPH3D);

        ((CardLayout) getLayout()).show(this, "_ACCUEIL");

        // Draws the initial chart for the combo's current selection; this runs before the model
        // listener below is attached.
        updatePanel();

        // Keeps the section table model on the quantity chosen in the combo after each change.
        _jcbGrandeur.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                model.setPhysicalQuantity(_jcbGrandeur.getSelectedItem2());
            }
        });
    }

    @Override
    public BufferedImage[] getResultImages(ResultType resultType) {
        if (resultType == ResultType.TASPLAQ_COURBES) {
            final CurvePanel[] tableauDeCourbes = new CurvePanel[] { _jpCourbe };
            final BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
            for (int i = 0; i < tableauDeCourbes.length; i++) {
                CurvePanel clone = tableauDeCourbes[i].getClone();
                // With one panel the chart size is 996 / 1 = 996 by 596; adding panels to the
                // array would split the width between them.
                clone.setChartSize(new Dimension(996 / tableauDeCourbes.length, 596));
                BufferedImage bi =
                        new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
                Graphics2D g2d = bi.createGraphics();
                // The image type has an alpha channel, so the background is filled white first;
                // otherwise areas the chart leaves unpainted would come out transparent.
                g2d.setColor(Color.WHITE);
                g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                clone.paint(g2d);
                // Disposes the graphics context once painting ends; the finished image is kept in
                // the result array.
                g2d.dispose();
                res[i] = bi;
            }
            return res;
        } else {
            throw new IllegalArgumentException("Bad ResultType argument.");
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes
                || source == _jbRetourAccueilFromTableaux || source == _jbRetourAccueilFrom3d
                || source == _jbRetourAccueilFromNuage) {
            ((CardLayout) getLayout()).show(this, _ACCUEIL);
            MainFrame.getMainFrame().updateGraphics();
        } else if (source == _jbResultatsBruts) {
            ((CardLayout) getLayout()).show(this, _BRUTS);
        } else if (source == _jbTables) {
            ((CardLayout) getLayout()).show(this, _EXPORTER);
        } else if (source == _jbCoupes) {
            ((CardLayout) getLayout()).show(this, _COUPES);
        } else if (source != _jbIsovalues && source == _jbRetourDonnees) {
            // isADroite tells whether this panel is on the right side, so the switch to panel 20
            // is applied to the side that holds it.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            } else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * Redraws the curve for the combo's selection, then repaints this panel.
     */
    private void updatePanel() {
        updatePanelCourbe(_jpCourbe, _jcbGrandeur.getSelectedItem2());
        repaint();
    }

    /**
     * Builds the chart for one quantity into the given panel, which may be the visible one or a
     * clone. The mesh is generated again on each call for its total X length. Each case sets up to
     * two series that share a y-axis title.
     */
    private void updatePanelCourbe(final CurvePanel panelCourbe,
            final PhysicalQuantity physicalQuantity) {
        final Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

        String title =
                Resource.getLabel("coupe")
                        + " / "
                        + Tools.convertToPretty(new TasdisqPhysicalQuantityNameConverter()
                                .link(physicalQuantity));

        // Deflection is drawn with settlement as its second series, using the Y_NOT_NULL point
        // selector; the other quantities use ALL_POINT_SELECTOR.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("fleche") + " (m)",
                            getCurvePoints(PhysicalQuantity.FLECHE), "X (m)", Resource.getLabel("fleche")
                                    + " / " + Resource.getLabel("tassements") + " (m)");

            Result2D res2 =
                    new DefaultResult2D(Resource.getLabel("tassements") + " (m)",
                            getCurvePoints(PhysicalQuantity.TASSEMENT), "X (m)", Resource.getLabel("fleche")
                                    + " / " + Resource.getLabel("tassements") + " (m)");

            panelCourbe.setChart(title, new Result2D[] { res1, res2 }, ChartInfoBuilder.instance()
                    .setXRange(0, automaticMesh.getTotalXLength())
                    .setChartLayout(ChartLayout.HORIZONTAL_CHART)
                    .setPointSelector(CurvePanel.Y_NOT_NULL_SELECTOR)
                    .build());
        } // end flèche

        // Soil reaction is paired with the surface-support reaction, both in kPa.
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("reactions_sol") + " (kPa)",
                            getCurvePoints(PhysicalQuantity.REACTION), "X (m)", Resource
                                    .getLabel("reactions_sol")
                                    + " / "
                                    + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");

            Result2D res2 =
                    new DefaultResult2D(Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)",
                            getCurvePoints(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES), "X (m)", Resource
                                    .getLabel("reactions_sol")
                                    + " / "
                                    + Resource.getLabel("reaction_appuis_surfaciques") + " (kPa)");

            panelCourbe.setChart(title, new Result2D[] { res1, res2 }, ChartInfoBuilder.instance()
                    .setXRange(0, automaticMesh.getTotalXLength())
                    .setChartLayout(ChartLayout.HORIZONTAL_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build());

        } // end reaction

        // Radial moment is paired with tangential moment, both in kN.m/ml.
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("moments_radiaux") + " (kN.m/ml)",
                            getCurvePoints(PhysicalQuantity.MOMENT_R), "X (m)", Resource
                                    .getLabel("moments_radiaux")
                                    + " / "
                                    + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");
            Result2D res2 =
                    new DefaultResult2D(Resource.getLabel("moments_tangentiels") + " (kN.m/ml)",
                            getCurvePoints(PhysicalQuantity.MOMENT_T), "X (m)", Resource
                                    .getLabel("moments_radiaux")
                                    + " / "
                                    + Resource.getLabel("moments_tangentiels") + " (kN.m/ml)");

            panelCourbe.setChart(title, new Result2D[] { res1, res2 }, ChartInfoBuilder.instance()
                    .setXRange(0, automaticMesh.getTotalXLength())
                    .setChartLayout(ChartLayout.HORIZONTAL_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build());

        } // end moment_r

        // Shear is the only case drawn with a single series.
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            Result2D res1 =
                    new DefaultResult2D(Resource.getLabel("efforts_tranchants") + " (kN/ml)",
                            getCurvePoints(PhysicalQuantity.EFFORT_TRANCHANT), "X (m)", Resource
                                    .getLabel("efforts_tranchants")
                                    + " (kN/ml)");
            Result2D res2 = null;

            panelCourbe.setChart(title, new Result2D[] { res1 }, ChartInfoBuilder.instance()
                    .setXRange(0, automaticMesh.getTotalXLength())
                    .setChartLayout(ChartLayout.HORIZONTAL_CHART)
                    .setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
                    .build());

        } // end efforts tranchant

        // Strokes and colours are set after setChart: the first series is blue and the second red,
        // so the single shear curve is blue.
        panelCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        panelCourbe.setSeriesPaints(Color.BLUE, Color.RED);
        // axe des y inversé si fleche
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            panelCourbe.setYInverted(true);
        }
    }

    /**
     * Maps a quantity to one decoder series and turns each (x, value) entry into a point, so an
     * entry (2.5, -0.003) gives point (2.5, -0.003). A quantity with no matching branch returns an
     * empty array.
     */
    public Point2D[] getCurvePoints(PhysicalQuantity physicalQuantity) {
        List2<Point2D> points = new SmartList();
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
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
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            for (Map.Entry<Double, Double> momentValue : decoder.getMomentsRadiaux().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey(), momentValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_T) {
            for (Map.Entry<Double, Double> momentValue : decoder.getMomentsTangentiels().entryList()) {
                points.add(new Point2D.Double(momentValue.getKey(), momentValue.getValue()));
            }
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> effortTranchantValue : decoder.getEffortsTranchants()
                    .entryList()) {
                points
                        .add(new Point2D.Double(effortTranchantValue.getKey(), effortTranchantValue.getValue()));
            }
        }
        // The array is sized from the list, so its length equals the number of entries read.
        return points.toArray(new Point2D[points.size()]);
    }

    /**
     * Clones the visible curve at 996 by 596 and packs its offscreen image together with the
     * variant and the selected quantity.
     */
    public TasdisqCurvePrintShot getCurvePrintShot() {
        CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(996, 596));
        return new TasdisqCurvePrintShot(new DivisibleImage(clone.getOffscreenImage()), variant,
                _jcbGrandeur.getSelectedItem2());
    }

    /**
     * Renders any quantity at the requested size without touching the visible chart: the clone is
     * redrawn for physicalQuantity, and its title is cleared only after updatePanelCourbe, because
     * that call sets a title again.
     */
    public DivisibleImage getCurveImage(int width, int height, PhysicalQuantity physicalQuantity) {
        CurvePanel clone = _jpCourbe.getClone();
        clone.setChartSize(new Dimension(width, height));
        updatePanelCourbe(clone, physicalQuantity);
        clone.setChartTitle(null);
        return new DivisibleImage(clone.getOffscreenImage());
    }

    @Override
    public void returnToDataInput() {
        _jbRetourDonnees.doClick();
    }
}
