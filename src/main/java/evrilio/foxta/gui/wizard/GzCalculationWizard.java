/*
 * Lets the user describe a compressible horizon (its top and base elevations), a cubic G(Z)
 * function (coefficients A1 to A4, with two preset curves) and an amplitude GMax in a modal
 * dialog, then turns these into a profile of elevation/value pairs. The constructor seeds every
 * spinner from the given data panel, lays out the dialog and shows it, so the caller resumes only
 * once the user has closed it. OK sets the validated flag before disposing, while Cancel and the
 * window close button dispose without setting it. Afterwards the getters read the spinners through
 * ensureToReturnDouble, and getGzValues combines those values with the subdivision elevations of
 * the variant's terrain.
 */
package evrilio.foxta.gui.wizard;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.PiecoefSoilDeformingDataPanel;

public class GzCalculationWizard extends Wizard {
    /**
     * Only its terrain is read, by getGzValues, for layer thicknesses, subdivision counts and the
     * reference elevation.
     */
    private final PiecoefVariant variant;

    /**
     * Supplies the starting value of every spinner, so it must be assigned before initComponents
     * runs.
     */
    private final PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel;
    /**
     * Stays false unless the OK button was pressed, so callers can tell a cancel or window close
     * apart and ignore the spinner values then.
     */
    private boolean validated;

    public GzCalculationWizard(PiecoefVariant variant, PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel) {
        super(Resource.getLabel("assistant_gz"));
        this.variant = variant;
        this.piecoefSoilDeformingDataPanel = piecoefSoilDeformingDataPanel;
        // initComponents reads piecoefSoilDeformingDataPanel, so the two assignments above must
        // come first.
        initComponents();
        setLocationRelativeTo(MainFrame.getMainFrame());
        // The dialog is made modal in initComponents, so this call blocks until OK, Cancel or the
        // close button disposes it; showing it last means every field is set before the user can
        // act.
        setVisible(true);
    }

    public boolean isValidated() {
        return validated;
    }

    /**
     * Each getter reads its spinner afresh on every call, so it still works after the dialog is
     * disposed; a value that cannot be converted comes back as NaN.
     */
    public double getA1() {
        return ensureToReturnDouble(a1Spinner.getValue());
    }

    public double getA2() {
        return ensureToReturnDouble(a2Spinner.getValue());
    }

    public double getA3() {
        return ensureToReturnDouble(a3Spinner.getValue());
    }

    public double getA4() {
        return ensureToReturnDouble(a4Spinner.getValue());
    }

    public double getGMax() {
        return ensureToReturnDouble(gMaxSpinner.getValue());
    }

    public double getCoteToit() {
        return ensureToReturnDouble(topCotationSpinner.getValue());
    }

    public double getCoteBase() {
        return ensureToReturnDouble(bottomCotationSpinner.getValue());
    }

    /**
     * @return le profil d'amortissement G(Z).
     */
    public double[][] getGzValues() {
        // Initialisation des listes Z, gz.
        Terrain terrain = variant.getTerrain();
        // Counts the subdivisions of all layers; the elevation grid holds one node per subdivision
        // plus one for the base of the lowest layer.
        int nbSubdivisions = 0;
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            nbSubdivisions += terrain.getSoilLayerAt(i).getSubdivisionsCount();
        }
        double[] zTotal = new double[nbSubdivisions+1];
        double coteActuelle = terrain.getReferenceCotation();
        int indexActuel = -1;
        // Builds a descending grid of elevations. Example: reference 0, a 4 m layer with 2
        // subdivisions and a 6 m layer with 3 subdivisions give zTotal = [0, -2, -4, -6, -8, -10].
        // A layer with zero subdivisions adds no node but still lowers the running elevation by
        // its thickness.
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            double epaisseur = terrain.getThicknessAt(i);
            for (int j = 0; j < terrain.getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                indexActuel++;
                zTotal[indexActuel] = coteActuelle-j*epaisseur/terrain.getSoilLayerAt(i).getSubdivisionsCount();
            }
            coteActuelle -= epaisseur;
        }
        // The last slot, which the loop never fills, receives the base of the lowest layer.
        zTotal[zTotal.length-1] = coteActuelle;

        // On rajoute la cote de toit.
        // On cherche à quel indice on doit commencer.
        int beginIndex = 0;
        // Finds the first node strictly below the top elevation, undoing the post-increment on a
        // match. A node equal to the top is skipped so it does not repeat z[0]. With the grid
        // above and a top of -3, beginIndex stops at 2 (-4). If no node lies below the top,
        // beginIndex ends at zTotal.length.
        while (beginIndex < zTotal.length) {
            if (getCoteToit() > zTotal[beginIndex++]) {
                beginIndex--;
                break;
            }
        }
        // On cherche à quel indice on doit terminer.
        int endIndex = beginIndex;
        // Starting from beginIndex, finds the first node at or below the base, which ends the
        // interior nodes. With a base of -7 it stops at index 4 (-8), and with a base of -6 it
        // stops at index 3, so a node equal to the base is not duplicated.
        while (endIndex < zTotal.length) {
            if (getCoteBase() >= zTotal[endIndex++]) {
                endIndex--;
                break;
            }
        }
        // The top and base are placed around the interior nodes beginIndex to endIndex-1.
        // Continuing the example, z = [-3, -4, -6, -7].
        double[] z = new double[endIndex-beginIndex+2];
        z[0] = getCoteToit();
        z[z.length-1] = getCoteBase();
        for (int i = 1; i < z.length-1; i++) {
            z[i] = zTotal[i+beginIndex-1];
        }

        // Calcul du profil d'amortissement.
        double[] gz = new double[z.length];
        for (int i = 0; i < gz.length; i++) {
            double Z;
            // Horizon d'épaisseur nulle : Z vaut 0.
            if (getCoteToit() == getCoteBase()) {
                Z = 0;
            } else {
                // Z is the relative depth inside the horizon, 0 at the top and 1 at the base; for
                // z = -4 between -3 and -7 it is 0.25.
                Z= (getCoteToit()-z[i])/(getCoteToit()-getCoteBase());
            }
            // The cubic in Z is scaled by GMax. Both preset curves sum to zero at Z = 1
            // (0.73+2.13-4.69+1.83 and 0.5+1.5+0-2), so their profiles fall to 0 at the base,
            // while at Z = 0 they give 0.73 and 0.5 times GMax.
            gz[i] = getGMax()*(getA1()+getA2()*Z+getA3()*Z*Z+getA4()*Z*Z*Z);
        }

        // Alignement des valeurs.
        double[][] ret;
        // When the horizon starts at or above the reference elevation, the pairs are returned
        // unchanged, one row per point.
        if (getCoteToit() >= terrain.getReferenceCotation()) {
            ret = new double[z.length][];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = new double[] {z[i], gz[i]};
            }
        } else {
            // Otherwise a leading row is inserted 1E-6 above the top with value 0, so the profile
            // stays zero down to the top and then jumps to the computed value there. Example: a
            // top of -3 gives a first row of {-2.999999, 0}.
            ret = new double[z.length+1][];
            for (int i = 0; i < ret.length-1; i++) {
                ret[i+1] = new double[] {z[i], gz[i]};
            }
            ret[0] = new double[] {ret[1][0]+1E-6, 0};
        }

        return ret;
    }

    /**
     * @param object un objet.
     * @return la valeur double représenté par l'objet.
     */
    private static double ensureToReturnDouble(Object object) {
        // Unboxes the numeric wrapper types directly, maps Boolean to 1 or 0 and Character to its
        // char value, and parses strings. Null or any other type yields NaN, and so does a string
        // that Double.parseDouble rejects, through the catch.
        try {
            if (object instanceof Double) {
                return (Double) object;
            } else if (object instanceof Long) {
                return (Long) object;
            } else if (object instanceof Float) {
                return (Float) object;
            } else if (object instanceof Integer) {
                return (Integer) object;
            } else if (object instanceof Boolean) {
                return (Boolean) object ? 1 : 0;
            } else if (object instanceof String) {
                return Double.parseDouble((String) object);
            } else if (object instanceof Byte) {
                return (Byte) object;
            } else if (object instanceof Character) {
                return (Character) object;
            } else if (object instanceof Short) {
                return (Short) object;
            }
            return Double.NaN;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        horizonPanel = new JPanel();
        topCotationLabel = new JLabel();
        // Every spinner starts from the matching value held by the data panel.
        topCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteToit(), -1000.0, 1000.0, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_0);
        bottomCotationLabel = new JLabel();
        bottomCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteBase(), -1000.0, 1000.0, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_0);
        gzFunctionPanel = new JPanel();
        a1Label = new JLabel();
        a1Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA1(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a2Label = new JLabel();
        a2Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA2(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a3Label = new JLabel();
        a3Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA3(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a4Label = new JLabel();
        a4Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA4(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCurvePanel = new JPanel();
        curve1Button = new JButton();
        curve2Button = new JButton();
        amplitudePanel = new JPanel();
        gMaxLabel = new JLabel();
        gMaxSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getGMax(), -1E100, 1E100, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0000);
        helpLabel = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // The window close button only disposes the dialog, which leaves validated false, exactly
        // as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(330, 470));
        setModal(true);
        setResizable(false);
        // With no layout manager, every component is placed by the setBounds calls that follow,
        // both in the content pane and inside each titled panel.
        getContentPane().setLayout(null);

        horizonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("definition_horizon_compressible"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        horizonPanel.setLayout(null);

        topCotationLabel.setText(Resource.getLabel("cote_toit_horizon"));
        horizonPanel.add(topCotationLabel);
        topCotationLabel.setBounds(20, 30, 160, 20);

        horizonPanel.add(topCotationSpinner);
        topCotationSpinner.setBounds(190, 30, 90, 20);

        bottomCotationLabel.setText(Resource.getLabel("cote_base_horizon"));
        horizonPanel.add(bottomCotationLabel);
        bottomCotationLabel.setBounds(20, 60, 160, 20);

        horizonPanel.add(bottomCotationSpinner);
        bottomCotationSpinner.setBounds(190, 60, 90, 20);

        getContentPane().add(horizonPanel);
        horizonPanel.setBounds(10, 10, 300, 100);

        gzFunctionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("definition_fonction_gz"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        gzFunctionPanel.setLayout(null);

        a1Label.setText("A1");
        gzFunctionPanel.add(a1Label);
        a1Label.setBounds(20, 30, 20, 20);

        gzFunctionPanel.add(a1Spinner);
        a1Spinner.setBounds(50, 30, 90, 20);

        a2Label.setText("A2");
        gzFunctionPanel.add(a2Label);
        a2Label.setBounds(20, 60, 20, 20);

        gzFunctionPanel.add(a2Spinner);
        a2Spinner.setBounds(50, 60, 90, 20);

        a3Label.setText("A3");
        gzFunctionPanel.add(a3Label);
        a3Label.setBounds(20, 90, 20, 20);

        gzFunctionPanel.add(a3Spinner);
        a3Spinner.setBounds(50, 90, 90, 20);

        a4Label.setText("A4");
        gzFunctionPanel.add(a4Label);
        a4Label.setBounds(20, 120, 20, 20);

        gzFunctionPanel.add(a4Spinner);
        a4Spinner.setBounds(50, 120, 90, 20);

        referenceCurvePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("courbes_reference"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        referenceCurvePanel.setLayout(null);

        curve1Button.setText("1");
        curve1Button.setToolTipText(Resource.getLabel("courbe_1_f62"));
        // The preset buttons only overwrite A1 to A4; the elevations and GMax keep whatever the
        // user entered.
        curve1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                curve1ButtonActionPerformed(evt);
            }
        });

        referenceCurvePanel.add(curve1Button);
        curve1Button.setBounds(20, 30, 60, 23);

        curve2Button.setText("2");
        curve2Button.setToolTipText(Resource.getLabel("courbe_2_f62"));
        curve2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                curve2ButtonActionPerformed(evt);
            }
        });

        referenceCurvePanel.add(curve2Button);
        curve2Button.setBounds(20, 60, 60, 23);

        gzFunctionPanel.add(referenceCurvePanel);
        referenceCurvePanel.setBounds(180, 30, 100, 100);

        getContentPane().add(gzFunctionPanel);
        gzFunctionPanel.setBounds(10, 110, 300, 160);

        amplitudePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Resource.getLabel("amplitude"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(0, 0, 0)));
        amplitudePanel.setLayout(null);

        gMaxLabel.setText(Resource.getLabel("gmax"));
        amplitudePanel.add(gMaxLabel);
        gMaxLabel.setBounds(20, 30, 160, 20);

        amplitudePanel.add(gMaxSpinner);
        gMaxSpinner.setBounds(190, 30, 90, 20);

        getContentPane().add(amplitudePanel);
        amplitudePanel.setBounds(10, 270, 300, 70);

        helpLabel.setText(Resource.getLabel("help_gz"));
        getContentPane().add(helpLabel);
        helpLabel.setBounds(10, 350, 300, 20);

        jButton1.setText(Resource.getLabel("btn_ok"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton1);
        jButton1.setBounds(50, 390, 90, 23);

        jButton2.setText(Resource.getLabel("annuler"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton2);
        jButton2.setBounds(170, 390, 90, 23);

        pack();
    }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The flag is set before dispose so that it is already true when the modal setVisible call
        // in the constructor returns.
        validated = true;
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Disposing without touching validated is what lets callers treat this path as a cancel.
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void curve1ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_curve1ButtonActionPerformed
        a1Spinner.setValue(0.73);
        a2Spinner.setValue(2.13);
        a3Spinner.setValue(-4.69);
        a4Spinner.setValue(1.83);
    }//GEN-LAST:event_curve1ButtonActionPerformed

    private void curve2ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_curve2ButtonActionPerformed
        a1Spinner.setValue(0.5);
        a2Spinner.setValue(1.5);
        a3Spinner.setValue(0.0);
        a4Spinner.setValue(-2.0);
    }//GEN-LAST:event_curve2ButtonActionPerformed


    // Declaration of variables - do not modify//GEN-BEGIN:variables
    private JLabel a1Label;
    private JSpinner a1Spinner;
    private JLabel a2Label;
    private JSpinner a2Spinner;
    private JLabel a3Label;
    private JSpinner a3Spinner;
    private JLabel a4Label;
    private JSpinner a4Spinner;
    private JPanel amplitudePanel;
    private JLabel bottomCotationLabel;
    private JSpinner bottomCotationSpinner;
    private JButton curve1Button;
    private JButton curve2Button;
    private JLabel gMaxLabel;
    private JSpinner gMaxSpinner;
    private JPanel gzFunctionPanel;
    private JLabel helpLabel;
    private JPanel horizonPanel;
    private JButton jButton1;
    private JButton jButton2;
    private JPanel referenceCurvePanel;
    private JLabel topCotationLabel;
    private JSpinner topCotationSpinner;
    // End of variables declaration//GEN-END:variables

}
