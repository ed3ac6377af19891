/*
 * Dialog that edits three parameters stored on a FondprofVariant through its getCeQs_n, getCeQs_m
 * and getCeQs_e accessors and derives Cd and Ce_qs from them. Each spinner change writes straight
 * into the variant and then calls updateResults, which recomputes both values and refreshes the
 * two result labels. Validating copies the rounded Ce_qs into the caller's spinner; cancelling
 * only closes the window, and the variant keeps whatever was entered.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

public class CeQsWizard extends Wizard {
    private final JButton sendButton;
    private final JSpinner fileCountSpinner;
    private final JSpinner pilePerFileCountSpinner;
    private final JSpinner entraxeSpinner;

    private final JLabel cdLabel;
    private final JLabel ceqsLabel;

    private final FondprofVariant variant;

    /**
     * Last computed values; they keep their previous contents while any input is zero.
     */
    private double cd;
    private double ceqs;

    public CeQsWizard(JSpinner spinnerCeQs, FondprofVariant variant) {
        super(Resource.getLabel("assistant_ce_qs"), true);

        this.variant = variant;

        JPanel dataPanel = new VerticalStackPanel();
        // Each spinner starts from the value stored on the variant and accepts 0 to 1000.
        fileCountSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_n(), 0, 1000, 1, 100, GUIFactory.INTEGER_FORMATTER);
        dataPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("nombre_file", "nombre_file", null, new Dimension(150, 30)), fileCountSpinner));
        pilePerFileCountSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_m(), 0, 1000, 1, 100, GUIFactory.INTEGER_FORMATTER);
        dataPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("nombre_pieux_par_file", "nombre_pieux_par_file", null, new Dimension(150, 30)), pilePerFileCountSpinner));
        entraxeSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_e(), 0, 1000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        dataPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("entraxe_pieux_m", "entraxe_pieux_m", null, new Dimension(150, 30)), entraxeSpinner));

        this.cdLabel = new JLabel();
        this.ceqsLabel = new JLabel();
        dataPanel.add(Box.createVerticalStrut(20));
        dataPanel.add(GUIFactory.createPanel(Box.createHorizontalStrut(100), cdLabel, Box.createHorizontalStrut(20), ceqsLabel));
        dataPanel.add(Box.createVerticalStrut(20));
        // Fills the result labels from the stored values before any listener is attached.
        updateResults();

        fileCountSpinner.addChangeListener(e -> {
            variant.setCeQs_n((double) fileCountSpinner.getValue());
            updateResults();
        });
        pilePerFileCountSpinner.addChangeListener(e -> {
            variant.setCeQs_m((double) pilePerFileCountSpinner.getValue());
            updateResults();
        });
        entraxeSpinner.addChangeListener(e -> {
            variant.setCeQs_e((double) entraxeSpinner.getValue());
            updateResults();
        });

        sendButton = new JButton(Resource.getLabel("valider"));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        JButton closeButton = new JButton(Resource.getLabel("annuler"));
        sendButton.addActionListener(e -> {
            // If n, m or e is zero, no Ce_qs is computed and the caller's spinner is left untouched.
            if (variant.getCeQs_n() != 0 && variant.getCeQs_m() != 0 && variant.getCeQs_e() != 0) {
                spinnerCeQs.setValue(ceqs);
            }
            dispose();
        });
        closeButton.addActionListener(e -> dispose());
        dataPanel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), sendButton, closeButton));

        setContentPane(dataPanel);

        setPreferredSize(new Dimension(400, 230));
        pack();
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Example with a circular pile of diameter B = 0.5, e = 1 and m = n = 2: cd = 1 - 0.25 * (1 +
     * 2) = 0.25, then ceqs = 1 - 0.25 * (2 - 0.5 - 0.5) = 0.75.
     */
    private void updateResults() {
        // Guarding on zero keeps 1 / m and 1 / n finite; the send button checks the same
        // condition, so a stale ceqs is not pushed to the caller.
        if (variant.getCeQs_n() != 0 && variant.getCeQs_m() != 0 && variant.getCeQs_e() != 0) {
            // Pile width: diameter, or equivalent diameter from the perimeter for non-circular piles
            double B;
            if (variant.getPile().isCircular()) {
                B = variant.getPileDiameter();
            } else {
                B = variant.getPilePerimeter() / Math.PI;
            }

            cd = 1 - 0.25 * (1 + variant.getCeQs_e() / B);
            ceqs = 1 - cd * (2 - 1 / variant.getCeQs_m() - 1 / variant.getCeQs_n());
            // Cd turns negative once e / B exceeds 3, which would push ceqs above 1: e = 2, B =
            // 0.5 and m = n = 2 give cd = -0.25 and ceqs = 1.25, capped here to 1.
            if (ceqs > 1) ceqs = 1;
	    // Rounded to three decimals here, so the label and the value sent to the caller's spinner
	    // agree.
	    ceqs=Math.round(ceqs*1000)/1000d;
             // Cd is rounded only for display; the field keeps full precision.
             cdLabel.setText("<html>C<sub>d</sub> = "+(Math.round(cd * 1000)/1000d)+"</html>");
            ceqsLabel.setText("<html>Ce<sub>qs</sub> = "+ceqs+"</html>");
        } else {
            cdLabel.setText("<html>C<sub>d</sub> = " + "-" + "</html>");
            ceqsLabel.setText("<html>Ce<sub>qs</sub> = " + "-" + "</html>");
        }
    }
}
