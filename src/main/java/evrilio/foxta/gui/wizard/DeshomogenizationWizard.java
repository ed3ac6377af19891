/*
 * Shows a list of result rows in a left-hand table and, on request, derives per-row values for a
 * base layer into a right-hand table. The constructor builds the layout and makes the dialog
 * visible. The Apply button calls calcule, which reads the layer thickness, Young's modulus,
 * Poisson ratio and interface type from the controls, builds _listeDeshomo and pushes it into the
 * right table's model. Scrolling the left table moves the right table's scrollbar. The two export
 * buttons hand one table each to TableExportWizard, using the project file's directory as the path
 * prefix.
 */
package evrilio.foxta.gui.wizard;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.createButton;
import static evrilio.common.GUIFactory.createComboBox;
import static evrilio.common.GUIFactory.createLabel;
import static evrilio.common.GUIFactory.createSpinnerNum;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasplaqDishomogenizedDataTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqHomogenizedDataTableModel;

public class DeshomogenizationWizard
    extends Wizard
    implements ActionListener
{
    private final JScrollPane _jspWest;
    private final JScrollPane _jspEast;
    /**
     * Built over a copy of the input rows; each row must hold at least seven values: indices 0 and
     * 1 are passed through, then M1, M2, equivalent thickness, equivalent stiffness and equivalent
     * Poisson ratio.
     */
    private final XTable _jtAvant;
    private final XTable _jtApres;
    private final JScrollBar _jsbAvant;
    private final JScrollBar _jsbApres;
    private final JSpinner _jsEpaisseur;
    private final JSpinner _jsPoisson;
    private final JSpinner _jsYoung;
    private final PJComboBox<String> _jcbInterface;
    private final JButton _jbAppliquer;
    private final JButton _jbExportExcelAvant;
    private final JButton _jbExportExcelApres;
    private final JButton _jbFermer;
    private final List2<Double[]> _listeResultats;
    /**
     * Stays null until the first Apply, then is replaced by a new list on each Apply; the
     * after-export button is enabled only once it is non-empty.
     */
    private List2<Double[]> _listeDeshomo;

    public DeshomogenizationWizard(
        final List2<Double[]> liste)
    {
        super(Resource.getLabel("titre_assistant_deshomogeneisation"));
        getContentPane().setLayout(new BorderLayout());
        // The rows are copied into a SmartList so that both the left table and calcule read this
        // copy rather than the caller's list.
        this._listeResultats = new SmartList<>(liste);

        this._jsEpaisseur = createSpinnerNum(0.5, 0.01, 50.0, 0.1, 60,
            DECIMAL_FORMATTER_00);
        this._jsPoisson = createSpinnerNum(0.35, 0.01, 1.00, 0.1, 60,
            DECIMAL_FORMATTER_00);
        // The large range and the "0.0E0" pattern below make the Young's modulus field show
        // scientific notation, e.g. 50000 is shown as 5.0E4.
        this._jsYoung = createSpinnerNum(50000.0, 0.1, 1E20, 1000.0, 60,
            DECIMAL_FORMATTER_00);
        ((NumberEditor)this._jsYoung.getEditor()).getFormat()
            .applyPattern("0.0E0");

        this._jcbInterface = createComboBox(new String[]
            {
                Resource.getLabel("colle"),
                Resource.getLabel("glissant")
            });
        // Index 1 (sliding interface) is the default; calcule treats only index 0 as bonded.
        this._jcbInterface.setSelectedIndex(1);

        this._jbAppliquer = createButton(Images.SUIVANT.getIcon(0.25f),
            "appliquer_parametres_deshomogeneiser");
        this._jbAppliquer.addActionListener(this);

        final JPanel jpExportsAvant = new JPanel();
        this._jbExportExcelAvant = createButton(null,
            Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel",
            GUIConstants.DIM_30_30);
        this._jbExportExcelAvant.addActionListener(this);
        jpExportsAvant.add(this._jbExportExcelAvant);

        final TasplaqHomogenizedDataTableModel tdhtm = new TasplaqHomogenizedDataTableModel(
            this._listeResultats);
        this._jtAvant = new XTable(tdhtm);

        this._jtAvant.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdhtm));

        this._jspWest = new JScrollPane(this._jtAvant);
        this._jsbAvant = this._jspWest.getVerticalScrollBar();
        // Pushes each vertical position of the left table onto the right table's scrollbar. The
        // listener reads _jsbApres when an event fires, so it may refer to that field even though
        // the field is assigned further down.
        this._jsbAvant.addAdjustmentListener(new AdjustmentListener()
        {
            @Override
            public void adjustmentValueChanged(
                final AdjustmentEvent e)
            {
                DeshomogenizationWizard.this._jsbApres.setValue(e.getValue());
            }
        });
        this._jspWest.setWheelScrollingEnabled(true);
        this._jspWest.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this._jspWest.setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        final JPanel jpWest = new JPanel();
        jpWest.setLayout(new BoxLayout(jpWest, BoxLayout.PAGE_AXIS));
        jpWest.add(this._jspWest);
        jpWest.add(jpExportsAvant);
        jpWest.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("table_homogeneisee")));

        final JPanel jpCentral = new JPanel(new BorderLayout());
        final JPanel jpIntermediaire = new JPanel();

        final JPanel jpInputData = new JPanel(new GridLayout(4, 2, 0, 5));
        final JPanel jpBoutons = new JPanel(new BorderLayout(50, 0));
        jpBoutons.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(
                "donnees_couche_forme")));
        jpBoutons.setPreferredSize(new Dimension(250, 120));

        jpInputData.add(createLabel("epaisseur_symbole2",
            "tip_epaisseur_symbole_3"));
        jpInputData.add(this._jsEpaisseur);
        jpInputData.add(createLabel("coeff_poisson_symbole2",
            "tip_coeff_poisson_equivalent_symbole"));
        jpInputData.add(this._jsPoisson);
        jpInputData.add(createLabel("module_young_symbole", "module_young"));
        jpInputData.add(this._jsYoung);
        jpInputData.add(createLabel("interface", "interface_tooltip"));
        jpInputData.add(this._jcbInterface);

        jpBoutons.add(jpInputData, BorderLayout.CENTER);
        jpBoutons.add(this._jbAppliquer, BorderLayout.EAST);

        jpIntermediaire.add(jpBoutons);
        jpCentral.add(jpIntermediaire, BorderLayout.CENTER);

        final JPanel jpExportsApres = new JPanel();
        this._jbExportExcelApres = createButton(null,
            Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel",
            GUIConstants.DIM_30_30);
        this._jbExportExcelApres.addActionListener(this);
        jpExportsApres.add(this._jbExportExcelApres);
        // Disabled until Apply has produced at least one row, because the right table is empty
        // before that.
        this._jbExportExcelApres.setEnabled(false);

        final TasplaqDishomogenizedDataTableModel tddtm = new TasplaqDishomogenizedDataTableModel();
        this._jtApres = new XTable(tddtm);

        this._jtApres.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tddtm));

        this._jspEast = new JScrollPane(this._jtApres);
        this._jsbApres = this._jspEast.getVerticalScrollBar();

        // The right pane shows no vertical scrollbar of its own, but its scrollbar model still
        // exists and is driven by the left pane's listener.
        this._jspEast.setComponentOrientation(
            ComponentOrientation.RIGHT_TO_LEFT);
        this._jspEast.setWheelScrollingEnabled(true);
        this._jspEast.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        this._jspEast.setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        final JPanel jpEast = new JPanel();
        jpEast.setLayout(new BoxLayout(jpEast, BoxLayout.PAGE_AXIS));
        jpEast.add(this._jspEast);
        jpEast.add(jpExportsApres);
        jpEast.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("table_deshomogeneisee")));
        jpEast.setToolTipText(Resource.getLabel("table_deshomogeneisee_text"));

        this._jbFermer = createButton("btn_fermer");
        this._jbFermer.addActionListener(this);
        this._jbFermer.setMinimumSize(new java.awt.Dimension(150, 30));
        this._jbFermer.setPreferredSize(new java.awt.Dimension(150, 30));
        this._jbFermer.setMaximumSize(new java.awt.Dimension(150, 30));

        final JPanel jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(this._jbFermer, BorderLayout.EAST);

        final JPanel jpPrincipal = new JPanel();
        jpPrincipal.setLayout(new BoxLayout(jpPrincipal, BoxLayout.LINE_AXIS));
        jpPrincipal.add(jpWest);
        jpPrincipal.add(jpEast);

        final JPanel jpGlobal = new JPanel();
        jpGlobal.setLayout(new BoxLayout(jpGlobal, BoxLayout.PAGE_AXIS));
        jpGlobal.add(jpCentral);
        jpGlobal.add(jpPrincipal);
        jpGlobal.add(jpBouton);

        jpGlobal.setPreferredSize(new Dimension(900, 500));
        getContentPane().add(jpGlobal, BorderLayout.CENTER);

        pack();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setResizable(true);
        setVisible(true);
    }

    /**
     * Recomputes every row from scratch. The entered values hg, Eg and nug apply to every row, and
     * hb = heq − hg is what remains of each row's equivalent thickness. Each output row is [col0,
     * col1, two bending moments, two in-plane forces, hb].
     */
    private void calcule()
    {
        // Combo index 0 selects the bonded formulas and index 1 the sliding ones.
        final boolean estColle = (this._jcbInterface.getSelectedIndex() == 0)
            ? true : false;
        double hg;
        final double Eg;
        double nug;
        double hb;
        double Eb;
        double nub;
        double M1;
        double M2;
        double heq;
        double EIeq;
        double nueq;
        double X1;
        double X2;
        double EIg;
        double EIb;
        double d;

        hg = (Double)this._jsEpaisseur.getValue();
        Eg = (Double)this._jsYoung.getValue();
        nug = (Double)this._jsPoisson.getValue();

        this._listeDeshomo = new SmartList<>(this._listeResultats.size());

        for(int i = 0; i < this._listeResultats.size(); i++)
        {
            M1 = this._listeResultats.get(i)[2].doubleValue(); // M1
            M2 = this._listeResultats.get(i)[3].doubleValue(); // M2
            heq = this._listeResultats.get(i)[4].doubleValue();
            EIeq = this._listeResultats.get(i)[5].doubleValue();
            nueq = this._listeResultats.get(i)[6].doubleValue();

            // If heq ≤ hg, hb is zero or negative, and the divisions by hb³ or EIb below yield
            // infinite or NaN values instead of throwing.
            hb = heq - hg;

            if(estColle)
            {
                // Interface collée
                Eb = f(hg, Eg, hb, EIeq);
                // d is the height of the modulus-weighted centroid measured from the bottom of the
                // base layer. With Eb = Eg, hb = 1 and hg = 0.5, d = (1 + 0.25 + 1) / (2 · 1.5) =
                // 0.75, which is heq / 2.
                d = (Eb * hb * hb + Eg * hg * hg + 2 * Eg * hg * hb)
                    / (2 * (Eb * hb + Eg * hg));

                // EIg integrates (z − d)² over the upper layer [hb, heq] and EIb integrates it
                // over the base layer [0, hb], both about the shared centroid d.
                EIg = Eg * ((heq - d) * (heq - d) * (heq - d)
                    - (hb - d) * (hb - d) * (hb - d)) / 3;
                EIb = Eb * (d * d * d - (d - hb) * (d - hb) * (d - hb)) / 3;

                // Chosen so that the EI-weighted average of nug and nub reproduces nueq, i.e.
                // EIeq·nueq = EIg·nug + EIb·nub.
                nub = (EIeq * nueq - nug * EIg) / EIb;
            }
            else
            {
                // Interface glissante
                d = hb / 2;

                // Example: hg = 0.5 and Eg = 50000 give EIg ≈ 520.8. With EIeq = 1000 and hb = 1,
                // EIb ≈ 479.2 and Eb ≈ 5750.
                EIg = Eg * hg * hg * hg / 12;
                EIb = EIeq - EIg;
                Eb = 12 * EIb / (hb * hb * hb);

                nub = (EIeq * nueq - nug * EIg) / EIb;
            }

            // Converts the row's moment pair into X1 and X2 using the equivalent stiffness and
            // Poisson ratio. These are then re-weighted with the base layer's Eb, hb and nub.
            X1 = (M1 - nueq * M2) / EIeq;
            X2 = (M2 - nueq * M1) / EIeq;

            // Columns 0 and 1 are copied unchanged. nub = ±1 makes the denominators 1 − nub² zero.
            this._listeDeshomo.add(new Double[]
                {
                    this._listeResultats.get(i)[0],
                    this._listeResultats.get(i)[1],
                    ((X1 + nub * X2) * Eb * hb * hb * hb)
                    / (12 * (1 - nub * nub)),
                    ((X2 + nub * X1) * Eb * hb * hb * hb)
                    / (12 * (1 - nub * nub)),
                    ((X1 + nub * X2) * (d - hb / 2) * Eb * hb)
                    / (1 - nub * nub),
                    ((X2 + nub * X1) * (d - hb / 2) * Eb * hb)
                    / (1 - nub * nub), hb
                });
        }

        ((TasplaqDishomogenizedDataTableModel)this._jtApres.getDirectTableModel())
            .setValues(this._listeDeshomo);
        // The new list is set on the right table's model before the table is revalidated.
        this._jtApres.revalidate();
    }

    // Module d'Young de la couche de base déduit de la rigidité équivalente (interface collée)
    private double f(
        final double h1,
        final double E1,
        final double h2,
        final double E2)
    {
        // Called with the base-layer thickness as h2 and the equivalent stiffness EIeq in the E2
        // slot. The result is the sum of firstTerm and secondTerm divided by hb³.
        return (firstTerm(h1, E1, h2, E2) + secondTerm(h1, E1, h2, E2))
            / (h2 * h2 * h2);
    }

    private double firstTerm(
        final double h1,
        final double E1,
        final double h2,
        final double E2)
    {
        // Polynomial part of the closed form, where E2 is the equivalent stiffness passed in by f.
        return -2 * h1 * h1 * h1 * E1 - 3 * E1 * h1 * h1 * h2
            - 2 * E1 * h1 * h2 * h2 + 6 * E2;
    }

    private double secondTerm(
        final double h1,
        final double E1,
        final double h2,
        final double E2)
    {
        // Takes the positive square-root branch; if the radicand is negative, Math.sqrt returns
        // NaN and that NaN propagates into Eb and every derived column.
        return 2 * Math.sqrt(E1 * E1 * h1 * h1 * h1 * h1 * h1 * h1
            + 3 * h1 * h1 * h1 * h1 * h1 * E1 * E1 * h2
            + 4 * h1 * h1 * h1 * h1 * E1 * E1 * h2 * h2
            - 6 * h1 * h1 * h1 * E1 * E2
            + 3 * E1 * E1 * h1 * h1 * h1 * h2 * h2 * h2
            - 9 * E1 * h1 * h1 * h2 * E2
            + E1 * E1 * h1 * h1 * h2 * h2 * h2 * h2
            - 3 * E1 * h1 * h2 * h2 * E2 + 9 * E2 * E2);
    }

    @Override
    public void actionPerformed(
        final ActionEvent e)
    {
        // Buttons are told apart by source identity; any other source falls through to the export
        // branch.
        if(e.getSource() == this._jbFermer)
        {
            dispose();
        }
        else if(e.getSource() == this._jbAppliquer)
        {
            calcule();
            this._jtApres.revalidate();
            this._jtApres.repaint();

            // An empty input list leaves the after-export button disabled even after Apply.
            if((this._listeDeshomo != null) && !this._listeDeshomo.isEmpty())
            {
                this._jbExportExcelApres.setEnabled(true);
            }
        }
        else
        {
            String cheminTravail = MainFrame.getMainFrame().getProject()
                .getFile().getAbsolutePath();
            // Keeps the directory including its trailing separator, e.g. "/w/p/proj.x" becomes
            // "/w/p/". If the path has no separator, lastIndexOf returns −1 and the prefix is
            // empty.
            cheminTravail = cheminTravail.substring(0, cheminTravail
                .lastIndexOf(File.separator) + 1);

            if(e.getSource() == this._jbExportExcelAvant)
            {
                new TableExportWizard(cheminTravail + Resource.getLabel(
                    "liste_resultats_avant_deshomogeneisation"), false,
                    new JComponent[]
                    {
                        this._jtAvant
                    });
            }
            else if(e.getSource() == this._jbExportExcelApres)
            {
                new TableExportWizard(cheminTravail + Resource.getLabel(
                    "liste_resultats_apres_deshomogeneisation"), false,
                    new JComponent[]
                    {
                        this._jtApres
                    });
            }
        }
    }

    /**
     * Mirrors the moved scrollbar onto the other one: the left source drives the right, and any
     * other source drives the left.
     */
    public void adjustmentValueChanged(
        final AdjustmentEvent e)
    {
        if(e.getSource() == this._jsbAvant)
        {
            this._jsbApres.setValue(e.getValue());
        }
        else
        {
            this._jsbAvant.setValue(e.getValue());
        }
    }
}
