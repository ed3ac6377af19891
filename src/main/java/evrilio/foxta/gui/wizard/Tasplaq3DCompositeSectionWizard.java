/*
 * Homogenises two stacked layers into one equivalent layer. Six spinners hold each layer's
 * thickness, Young's modulus and Poisson ratio, and a combo box chooses whether the layers bend as
 * one composite section (_COLLE) or independently. Every spinner change and every interface change
 * calls updateHomogenizedParameters, which writes the neutral axis, bending stiffness, modulus,
 * thickness and Poisson ratio into read-only fields. The two buttons set _validated before
 * disposing, and getWizardResult reads the shown fields back only when it is true. getDataBank and
 * restoreFromDataBank save and reload the six inputs and the interface index under fixed keys.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.MainFrame;

public class Tasplaq3DCompositeSectionWizard extends Wizard
{
    
    /**
     * Both the combo listener and updateHomogenizedParameters compare the selection with equals
     * against this label, so anything not equal to it takes the independent-layers branch.
     */
    private static final String _COLLE     = Resource.getLabel("colle");
    
    private static final String _GLISSANT  = Resource.getLabel("glissant");

    /**
     * Lower-layer inputs, named h2, E2 and v2 in the calculation and in the data bank.
     */
    private final JSpinner _jsInfEpaisseur, _jsInfYoung, _jsInfPoisson;
    /**
     * Upper-layer inputs, named h1, E1 and v1.
     */
    private final JSpinner _jsSupEpaisseur, _jsSupYoung, _jsSupPoisson;

    /**
     * Holds _COLLE at index 0 and _GLISSANT at index 1; getDataBank stores that index.
     */
    private final GUIFactory.PJComboBox<String> _jcbInterface;
    /**
     * The neutral-axis label and field are visible only for _COLLE, because the other branch never
     * computes the axis and leaves it at 0.
     */
    private final JLabel     _jlAxeNeutre;
    private final JTextField _jtfAxeNeutre;
    private final JTextField _jtfProduitInertieEquivalent;
    /**
     * The modulus, thickness and Poisson fields are parsed back by getWizardResult, so their
     * formatted text sets the precision of the returned values.
     */
    private final JTextField _jtfModuleEquivalent;
    private final JTextField _jtfEpaisseurEquivalente;
    private final JTextField _jtfPoissonEquivalent;

    /**
     *   true : Valider a ete clique
     *   false : Fermer a ete clique
     */
    private boolean _validated;

    private GUIFactory.PJComboBox<String> _jcbTransfertVers;

    private final JButton _jbFermer;
    private final JButton _jbValider;

    /**
     * Constructeur de calcul du module equivalent l'utilisateur
     */
    public Tasplaq3DCompositeSectionWizard()
    {
        super(Resource.getLabel("titre_assistant_calcul_section_mixte"));
        getContentPane().setLayout(new BorderLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 5, 3, 5);
        int y = 0;
		int west = GridBagConstraints.WEST;
		int centre = GridBagConstraints.CENTER;

		// Two stacked rows: the layer data grid above the interface choice.
		JPanel jpHaut = new JPanel(new GridLayout(2, 1));

        int dimPetit = 70;
        int dimGrand = 90;

        // Donnees
        JPanel jpDonnees = new JPanel(new GridBagLayout());
        jpDonnees.setBorder(BorderFactory.createTitledBorder
                (MainFrame.STANDARD_LINE_BORDER, Resource
                .getLabel("donnees_couches_homogeneiser")));
        JLabel jlEpaisseur = new JLabel(Resource.getLabel("epaisseur"));
        JLabel jlModule = new JLabel(Resource.getLabel("module_young_kpa_tooltip"));
        JLabel jlPoisson = new JLabel(Resource.getLabel("coefficient_poisson"));
        // Couche superieure
        JLabel jlCoucheSup = new JLabel(Resource.getLabel("couche_superieure"));
        _jsSupEpaisseur = GUIFactory.createSpinnerNum(0, 0, 100, 0.5,
                dimPetit, GUIFactory.DECIMAL_FORMATTER_00);
        _jsSupYoung = GUIFactory.createSpinnerNum(0, 0, 1E9, 1000,
                dimGrand, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        _jsSupPoisson = GUIFactory.createSpinnerNum(0, 0, 1, 0.1,
                dimPetit, GUIFactory.DECIMAL_FORMATTER_00);
        // Couche inferieure
        JLabel jlCoucheInf = new JLabel(Resource.getLabel("couche_inferieure"));
        _jsInfEpaisseur = GUIFactory.createSpinnerNum(0, 0, 100, 0.5,
                dimPetit, GUIFactory.DECIMAL_FORMATTER_00);
        _jsInfYoung = GUIFactory.createSpinnerNum(0, 0, 1E9, 1000,
                dimGrand, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        _jsInfPoisson = GUIFactory.createSpinnerNum(0, 0, 1, 0.1,
                dimPetit, GUIFactory.DECIMAL_FORMATTER_00);
        // Positionnement des donnees
        jpDonnees.add(jlEpaisseur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, centre));
        // Row 0 holds the column headings in columns 1 to 3, and column 0 stays empty there
        // because it holds the layer names in the rows below.
        jpDonnees.add(jlModule, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        jpDonnees.add(jlPoisson, GUIFactory.buildConstraints(gbc, 3, y, 1, 1, centre));
        y++;
        jpDonnees.add(jlCoucheSup, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, centre));
        jpDonnees.add(_jsSupEpaisseur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, centre));
        jpDonnees.add(_jsSupYoung, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        jpDonnees.add(_jsSupPoisson, GUIFactory.buildConstraints(gbc, 3, y, 1, 1, centre));
        y++;
        jpDonnees.add(jlCoucheInf, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, centre));
        jpDonnees.add(_jsInfEpaisseur, GUIFactory.buildConstraints(gbc, 1, y, 1, 1, centre));
        jpDonnees.add(_jsInfYoung, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        jpDonnees.add(_jsInfPoisson, GUIFactory.buildConstraints(gbc, 3, y, 1, 1, centre));

		// Each panel has its own grid, so the row counter restarts while the shared gbc is passed
		// to buildConstraints again.
		y = 0;

        // Interface
        JPanel jpInterfaces = new JPanel(new GridBagLayout());
        jpInterfaces.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("interface_entre_couches")));
        String[] interfaces = {_COLLE, _GLISSANT};
        _jcbInterface = GUIFactory.createComboBox(interfaces);
        _jcbInterface.setPreferredSize(new Dimension(90, 20));
        // The listener reads _jlAxeNeutre and _jtfAxeNeutre when an event fires, which is after
        // the constructor assigns them further down. Swing fires it for both the deselected and
        // the selected item, so one switch can recompute twice.
        _jcbInterface.addItemListener(new ItemListener(){
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                String interfaceSelectedItem = _jcbInterface.getSelectedItem2();
                _jlAxeNeutre.setVisible(interfaceSelectedItem.equals(_COLLE));
                _jtfAxeNeutre.setVisible(interfaceSelectedItem.equals(_COLLE));
                updateHomogenizedParameters();
            }
        } );
        // Positionnement de l'interface
        jpInterfaces.add(_jcbInterface, GUIFactory.buildConstraints(gbc, 0, y, 1, 1, centre));
        // Assemblage complet du panel
        jpHaut.add(jpDonnees);
        jpHaut.add(jpInterfaces);

        y = 0;
		// Parametres homogeneises
        JPanel jpParametres = new JPanel(new GridBagLayout());
        jpParametres.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_homogeneises")));
		_jlAxeNeutre = new JLabel(Resource.getLabel("axe_neutre"));
        String val; // Utilise pour placer une valeur par defaut dans un JTextField
        // Each read-only field starts with zero rendered by the formatter that later fills it, so
        // the first text looks like every later update; "0" is the fallback if formatting throws.
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
        } catch (ParseException e)
        {
            val = "0";
        }
		_jtfAxeNeutre = new JTextField(val, 9);
		_jtfAxeNeutre.setHorizontalAlignment(JTextField.CENTER);
		_jtfAxeNeutre.setEditable(false);
		JLabel jlProduitInertieEquivalent = new JLabel(Resource.getLabel("produit_inertie_equivalent"));
        try {
            val = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
        } catch (ParseException e)
        {
            val = "0";
        }
		_jtfProduitInertieEquivalent = new JTextField(val, 9);
		_jtfProduitInertieEquivalent.setHorizontalAlignment(JTextField.CENTER);
		_jtfProduitInertieEquivalent.setEditable(false);
		JLabel jlModuleEquivalent = new JLabel(Resource.getLabel("module_equivalent"));
        try {
            val = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfModuleEquivalent = new JTextField(val, 9);
		_jtfModuleEquivalent.setHorizontalAlignment(JTextField.CENTER);
		_jtfModuleEquivalent.setEditable(false);
		JLabel jlEpaisseurEquivalente = new JLabel(Resource.getLabel("epaisseur_equivalente"));
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfEpaisseurEquivalente = new JTextField(val, 9);
		_jtfEpaisseurEquivalente.setHorizontalAlignment(JTextField.CENTER);
        _jtfEpaisseurEquivalente.setEditable(false);
		JLabel jlPoissonEquivalent = new JLabel(Resource.getLabel("coeff_poisson_equivalent"));
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfPoissonEquivalent = new JTextField(val, 9);
		_jtfPoissonEquivalent.setHorizontalAlignment(JTextField.CENTER);
        _jtfPoissonEquivalent.setEditable(false);

         // Ajout des donnees dans le panel
        jpParametres.add(_jlAxeNeutre, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, west));
        // Labels span columns 0 and 1 aligned west, and the values sit in column 2.
        jpParametres.add(_jtfAxeNeutre, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        y++;
        jpParametres.add(jlProduitInertieEquivalent, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, west));
        jpParametres.add(_jtfProduitInertieEquivalent, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        y++;
        jpParametres.add(jlModuleEquivalent, GUIFactory.buildConstraints(gbc, 0,y, 2, 1, west));
        jpParametres.add(_jtfModuleEquivalent, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        y++;
        jpParametres.add(jlEpaisseurEquivalente, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, west));
        jpParametres.add(_jtfEpaisseurEquivalente, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));
        y++;
        jpParametres.add(jlPoissonEquivalent, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, west));
        jpParametres.add(_jtfPoissonEquivalent, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, centre));

        _jbFermer = GUIFactory.createButton("fermer");
        _jbFermer.addActionListener
        (new ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Marks the dialog as cancelled, so getWizardResult returns null.
                _validated = false;
                dispose();
            }
        });

        _jbValider = GUIFactory.createButton("generer");
        _jbValider.addActionListener
        (new ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Marks it as confirmed, so getWizardResult parses the displayed equivalent
                // values.
                _validated = true;
                dispose();
            }
        });

        // The 110×24 rigid area pushes both buttons away from the left edge of the left-aligned
        // row.
        JPanel jpBas = createRowPanel(
            Box.createRigidArea(new Dimension(110, 24)), _jbFermer, _jbValider
        );

        getContentPane().add(jpHaut, BorderLayout.NORTH);
        getContentPane().add(jpParametres, BorderLayout.CENTER);
        getContentPane().add(jpBas, BorderLayout.SOUTH);

        pack();
        setResizable(false);
		// A title-bar close disposes without touching _validated, which stays false unless Valider
		// set it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        // One listener serves all six spinners. It is attached only once every output field
        // exists, because each change writes into them, and the call that follows fills the fields
        // for the starting values.
        ChangeListener changeListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                updateHomogenizedParameters();
            }
        };
        _jsSupEpaisseur.addChangeListener(changeListener);
        _jsSupYoung.addChangeListener(changeListener);
        _jsSupPoisson.addChangeListener(changeListener);
        _jsInfEpaisseur.addChangeListener(changeListener);
        _jsInfYoung.addChangeListener(changeListener);
        _jsInfPoisson.addChangeListener(changeListener);
        updateHomogenizedParameters();
    }

    /**
     * Adds the components left to right, in argument order, to a left-aligned FlowLayout panel.
     */
    private JPanel createRowPanel(Component... comp) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : comp) {
            rowPanel.add(component);
        }
        return rowPanel;
    }

    /**
     * Carries the confirmed equivalent modulus, thickness and Poisson ratio; it has no setters.
     */
    public static class WizardResult {
        private double module;
        private double thickness;
        private double poissonRatio;

        /**
         * Constructeur spécifique pour la classe {@code Tasplaq3DCompositeSectionWizard}.
         */
        public WizardResult(double module, double thickness, double poissonRatio) {
            this.module = module;
            this.thickness = thickness;
            this.poissonRatio = poissonRatio;
        }

        public double getModule() { return module; }
        public double getThickness() { return thickness; }
        public double getPoissonRatio() { return poissonRatio; }
    }

    /**
     * Returns null unless Valider was clicked. The values are parsed back from the displayed text,
     * so they keep the formatters' rounding, not the full doubles from
     * updateHomogenizedParameters.
     */
    public Tasplaq3DCompositeSectionWizard.WizardResult getWizardResult()
    {
        if (!_validated)
        {
            return null;
        }
        return new WizardResult(
            Decoder.smartParseDouble(_jtfModuleEquivalent.getText()),
            Decoder.smartParseDouble(_jtfEpaisseurEquivalente.getText()),
            Decoder.smartParseDouble(_jtfPoissonEquivalent.getText())
        );
    }

    /**
     * Enregistre les donnees de l'assistant de calcul du module equivalent, pour cela il cree un dataBank
     * @return WizardDataBank contenant les donnees
     */
    public WizardDataBank getDataBank()
    {
        // The interface is stored as its combo index rather than its label, so a saved bank does
        // not depend on the label text.
        WizardDataBank dataBank = new DefaultWizardDataBank ();
        double h2 = 0, E2 = 0, v2 = 0;
        double h1 = 0, E1 = 0, v1 = 0;
        // The casts assume the spinner models hold Double values.
        h2 = ((Double)_jsInfEpaisseur.getValue()).doubleValue();
        E2 = ((Double)_jsInfYoung.getValue()).doubleValue();
        v2 = ((Double)_jsInfPoisson.getValue()).doubleValue();
        h1 = ((Double)_jsSupEpaisseur.getValue()).doubleValue();
        E1 = ((Double)_jsSupYoung.getValue()).doubleValue();
        v1 = ((Double)_jsSupPoisson.getValue()).doubleValue();
        dataBank.addValue("h2", h2);
        dataBank.addValue("E2", E2);
        dataBank.addValue("v2", v2);
        dataBank.addValue("h1", h1);
        dataBank.addValue("E1", E1);
        dataBank.addValue("v1", v1);
        dataBank.addValue("interface", _jcbInterface.getSelectedIndex());
        return dataBank;
    }
    
    /**
     * Restores the values in key order, and each setValue fires the spinner listener and
     * recomputes. A missing key throws ReferenceNotFoundException, which ends the sequence
     * silently: earlier spinners keep their restored values, while later ones and the interface
     * keep their current ones.
     */
    public void restoreFromDataBank(WizardDataBank dataBank)
    {
        try
        {
            _jsInfEpaisseur.setValue(new Double (dataBank.getDoubleValue("h2")));
            _jsInfYoung.setValue(new Double (dataBank.getDoubleValue("E2")));
            _jsInfPoisson.setValue(new Double (dataBank.getDoubleValue("v2")));
            _jsSupEpaisseur.setValue(new Double (dataBank.getDoubleValue("h1")));
            _jsSupYoung.setValue(new Double (dataBank.getDoubleValue("E1")));
            _jsSupPoisson.setValue(new Double (dataBank.getDoubleValue("v1")));
            _jcbInterface.setSelectedIndex(dataBank.getIntegerValue("interface"));
        }
        catch (ReferenceNotFoundException e)
        {
            // Ignore;
        }
    }

    /**
     * Met a jour les valeurs calculees
     */
    private void updateHomogenizedParameters()
    {
        // Only the _COLLE branch sets this; the other branch leaves it at 0 while its row is
        // hidden.
        double axeNeutre = 0;
        double EIeq;
        double heq, Eeq;
        double veq;
        double h2 = 0, E2 = 0, v2 = 0; // donnees saisies : couche d'inf
        double h1 = 0, E1 = 0, v1 = 0; // donnees saisies : couche d'sup
        h2 = (Double) _jsInfEpaisseur.getValue();
        E2 = (Double) _jsInfYoung.getValue();
        v2 = (Double) _jsInfPoisson.getValue();
        h1 = (Double) _jsSupEpaisseur.getValue();
        E1 = (Double) _jsSupYoung.getValue();
        v1 = (Double) _jsSupPoisson.getValue();

        // Calculs
        heq  = h2 + h1; // addition
        // Calcul axe neutre
        double d = (E1*h1*h1 - E2*h2*h2) / (2*(E1*h1 + E2*h2));
        // Calcul EI equivalent et module equivalent
        double EI1, EI2;
        // En fonction des cas de collage ou de glissement
        if (_jcbInterface.getSelectedItem2().equals(_COLLE))
        {
            // d sets the first moment of E·z to zero, with the upper layer on [-d, h1-d] and the
            // lower on [-(h2+d), -d], so E1(h1²-2h1·d) = E2(h2²+2h2·d). d is the height of the
            // neutral axis above the interface, and h1-d is its depth below the top face. Example:
            // h1=h2=1 and E1=E2 give d=0 and a depth of 1. If both E·h products are zero, d is
            // 0/0, which is NaN.
            axeNeutre = h1 - d;
            // Each layer contributes E times the integral of z² over its span about the neutral
            // axis; with h1=h2=1, E1=E2=E and d=0, each gives E/3.
            EI1 = E1*(d*d*d + (h1-d)*(h1-d)*(h1-d))/3;
            EI2 = E2*(-d*d*d + (h2+d)*(h2+d)*(h2+d))/3;
        }
        else
        {
            // Each layer bends about its own mid-plane, giving E·h³/12; the same example gives
            // E/12 per layer.
            EI1 = E1*h1*h1*h1/12;
            EI2 = E2*h2*h2*h2/12;
        }
        EIeq = EI1 + EI2;
        // Eeq is the modulus of one plate of thickness heq with the same EI, from EI = E·h³/12. In
        // the composite example, EIeq=2E/3 and heq=2, so Eeq=12·(2E/3)/8=E, the single material
        // again; the independent case gives E/4. A zero total thickness divides by zero.
        Eeq = 12*EIeq  / (heq*heq*heq);

        // Averages the Poisson ratios weighted by bending stiffness, so equal layers give
        // (v1+v2)/2; a zero total stiffness gives NaN.
        veq = (v2*EI2 + v1*EI1) / (EI2 + EI1);

        // Affichage
        String val;
        // Each result uses the same formatter as its field's starting text and falls back to "0"
        // on ParseException.
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(axeNeutre);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfAxeNeutre.setText(val);

        try {
            val = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(EIeq);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfProduitInertieEquivalent.setText(val);
        try {
            val = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(Eeq);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfModuleEquivalent.setText(val);
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(heq);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfEpaisseurEquivalente.setText(val);
        try {
            val = GUIFactory.DECIMAL_FORMATTER_00.valueToString(veq);
        } catch (ParseException e)
        {
            val = "0";
        }
        _jtfPoissonEquivalent.setText(val);
    }
}
