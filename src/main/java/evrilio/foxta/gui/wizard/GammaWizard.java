/*
 * Shows the partial safety factors for one soil layer of a deep-foundation variant and saves their
 * product on the layer. The constructor builds the combos, seeds them from the layer and the
 * variant's pile, and wires one listener so that every new selection calls update(). update()
 * recomputes gamma with FondprofVariant.getCombinedGamma and splits it for display. The send
 * action may first write the chosen soil type back to the layer, then stores the combined gamma,
 * refreshes the main data panel and closes. Building the dialog also shows it, because the
 * constructor ends with setVisible(true).
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Dialog that derives the combined gamma from the selected soil type and the variant's pile class,
 * pile category and load mode.
 */
public class GammaWizard extends Wizard {

    /**
     * Supplies the pile data (class, category, compression or traction) that every gamma
     * computation uses.
     */
    private final FondprofVariant variant;
    /**
     * Layer whose soil type may be overwritten and whose combined gamma is set when the send
     * button is used.
     */
    private final SoilLayer soilLayer;
    /**
     * Chooses which soil-type combo is shown and tested: pressiometric when true, penetrometric
     * when false.
     */
    private final boolean pressiometricalMode;
    /**
     * Each combo holds a null placeholder at index 0, followed by one item per enum constant in
     * declaration order.
     */
    private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
    private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
    /**
     * Display only: update() reads the pile class from the variant, not from this combo.
     */
    private final GUIFactory.PJComboBox<PileClassItem> pileClassComboBox;
    private final GUIFactory.PJComboBox<PileCategoryItem> pileCategoryComboBox;
    private final JLabel gamma1Label;
    private final JLabel gamma2Label;
    private final JLabel gammaLabel;
    /**
     * Enabled only while the soil-type combo for the current mode holds a real soil type rather
     * than the placeholder.
     */
    private final JButton sendButton;

    public GammaWizard(FondprofVariant variant, SoilLayer soilLayer, boolean pressiometricalMode) {
        super(Resource.getLabel("assistant_gamma"), true);

        this.variant = variant;
        this.soilLayer = soilLayer;
        this.pressiometricalMode = pressiometricalMode;

        pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
        if (soilLayer != null) {
            // The +1 skips the placeholder, so the enum constant at position 2 is shown at combo
            // index 3.
            pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(), soilLayer.getPressiometricalSoilType()) + 1);
        }
        pressiometricalSoilTypeComboBox.setPreferredSize(new Dimension(410, 24));

        penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
        if (soilLayer != null) {
            penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(), soilLayer.getPenetrometricalSoilType()) + 1);
        }
        penetrometricalSoilTypeComboBox.setPreferredSize(new Dimension(410, 24));

        pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
        if (soilLayer != null) {
            pileClassComboBox.setSelectedIndex(Tools.indexOf(EC7PileClass.values(), variant.getPile().getPileClass()) + 1);
        }
        if (soilLayer != null) {
            // Locked because the pile class belongs to the variant's pile and this dialog only
            // edits the soil layer.
            pileClassComboBox.setEnabled(false);
        }
        pileClassComboBox.setPreferredSize(new Dimension(410, 24));

        pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems());
        if (soilLayer != null) {
            pileCategoryComboBox.setSelectedIndex(Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory()) + 1);
        }
        if (soilLayer != null) {
            pileCategoryComboBox.setEnabled(false);
        }
        pileCategoryComboBox.setPreferredSize(new Dimension(410, 24));

        // A combo fires DESELECTED for the old item and SELECTED for the new one. Reacting only to
        // SELECTED runs update() once per change.
        ItemListener comboBoxesItemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    update();
                }
            }
        };
        pressiometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        penetrometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        // Changing either pile combo still runs update(), but the recomputation keeps using the
        // variant's pile values.
        pileClassComboBox.addItemListener(comboBoxesItemListener);
        pileCategoryComboBox.addItemListener(comboBoxesItemListener);

        gamma1Label = new JLabel("");
        gamma1Label.setPreferredSize(new Dimension(410, 24));

        gamma2Label = new JLabel("");
        gamma2Label.setPreferredSize(new Dimension(410, 24));

        gammaLabel = new JLabel("");
        gammaLabel.setPreferredSize(new Dimension(410, 24));

        sendButton = new JButton(Resource.getLabel("valider"));
        sendButton.setPreferredSize(new Dimension(80, 24));
        // Initial state of the send button for the mode's soil type. update() later sets it again
        // from the combo selection.
        if (pressiometricalMode) {
            sendButton.setEnabled(soilLayer.getPressiometricalSoilType() != null);
        } else {
            sendButton.setEnabled(soilLayer.getPenetrometricalSoilType() != null);
        }
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        JButton closeButton = new JButton(Resource.getLabel("annuler"));
        closeButton.setPreferredSize(new Dimension(80, 24));

        JPanel pileClassPanel = new JPanel();
        JPanel pileCategoryPanel = new JPanel();
        JPanel loadModePanel = new JPanel();
        JPanel soilClassPanel = new JPanel();
        JPanel gamma1Panel = new JPanel();
        JPanel gamma2Panel = new JPanel();
        JPanel gammaPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        JLabel label;

        label = new JLabel(Resource.getLabel("ec7_classe_pieu"));
        label.setPreferredSize(new Dimension(150, 24));
        pileClassPanel.add(label);
        pileClassPanel.add(Box.createHorizontalStrut(15));
        pileClassPanel.add(pileClassComboBox);

        label = new JLabel(Resource.getLabel("ec7_categorie_pieu"));
        label.setPreferredSize(new Dimension(150, 24));
        pileCategoryPanel.add(label);
        pileCategoryPanel.add(Box.createHorizontalStrut(15));
        pileCategoryPanel.add(pileCategoryComboBox);

        label = new JLabel(Resource.getLabel("mode_chargement"));
        label.setPreferredSize(new Dimension(150, 24));
        loadModePanel.add(label);
        loadModePanel.add(Box.createHorizontalStrut(15));
        // Read-only row: the load mode comes from the pile's compression flag and cannot be edited
        // here.
        label = new JLabel(Resource.getLabel(variant.getPile().isEnCompression() ? "travail_en_compression" : "travail_en_traction"));
        label.setPreferredSize(new Dimension(410, 24));
        loadModePanel.add(label);

        label = new JLabel(Resource.getLabel("classe_sol_ec7_fondprof"));
        label.setPreferredSize(new Dimension(150, 24));
        soilClassPanel.add(label);
        soilClassPanel.add(Box.createHorizontalStrut(15));
        // Only the combo for the current mode is placed in the layout. The other combo is still
        // built and still passed to getCombinedGamma.
        if (pressiometricalMode) {
            soilClassPanel.add(pressiometricalSoilTypeComboBox);
        } else {
            soilClassPanel.add(penetrometricalSoilTypeComboBox);
        }

        label = new JLabel(Resource.getLabel("gamma1"));
        label.setPreferredSize(new Dimension(150, 24));
        gamma1Panel.add(label);
        gamma1Panel.add(Box.createHorizontalStrut(15));
        gamma1Panel.add(gamma1Label);
        gamma1Panel.add(Box.createHorizontalStrut(100));

        label = new JLabel(Resource.getLabel("gamma2"));
        label.setPreferredSize(new Dimension(150, 24));
        gamma2Panel.add(label);
        gamma2Panel.add(Box.createHorizontalStrut(15));
        gamma2Panel.add(gamma2Label);
        gamma2Panel.add(Box.createHorizontalStrut(100));

        label = new JLabel(Resource.getLabel("gamma1x2"));
        label.setPreferredSize(new Dimension(150, 24));
        gammaPanel.add(label);
        gammaPanel.add(Box.createHorizontalStrut(15));
        gammaPanel.add(gammaLabel);

        buttonPanel.add(sendButton);
        buttonPanel.add(Box.createHorizontalStrut(15));
        buttonPanel.add(closeButton);

        JPanel totalPanel = new JPanel();
        totalPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        // Rows are stacked vertically in this order: pile class, pile category, load mode, soil
        // class, gamma1, gamma2, product, buttons.
        totalPanel.setLayout(new BoxLayout(totalPanel, BoxLayout.Y_AXIS));
        totalPanel.add(pileClassPanel);
        totalPanel.add(Box.createVerticalStrut(4));
        totalPanel.add(pileCategoryPanel);
        totalPanel.add(Box.createVerticalStrut(4));
        totalPanel.add(loadModePanel);
        totalPanel.add(Box.createVerticalStrut(6));
        totalPanel.add(soilClassPanel);
        totalPanel.add(Box.createVerticalStrut(4));
        totalPanel.add(gamma1Panel);
        totalPanel.add(Box.createVerticalStrut(4));
        totalPanel.add(gamma2Panel);
        totalPanel.add(Box.createVerticalStrut(4));
        totalPanel.add(gammaPanel);
        totalPanel.add(Box.createVerticalStrut(15));
        totalPanel.add(buttonPanel);

        getContentPane().add(totalPanel);

        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // When the soil type shown differs from the layer's, the user is asked whether to
                // copy it to the layer. Cancel or closing the dialog aborts without saving
                // anything. Yes copies it. No leaves the layer's soil type unchanged but still
                // saves the gamma.
                if (GammaWizard.this.pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != GammaWizard.this.soilLayer.getPressiometricalSoilType()) {
                    int res = JOptionPane.showConfirmDialog(GammaWizard.this, Resource.getLabel("message_assistant_gamma_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                        return;
                    } else if (res == JOptionPane.YES_OPTION) {
                        GammaWizard.this.soilLayer.setPressiometricalSoilType(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                } else if (!GammaWizard.this.pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != GammaWizard.this.soilLayer.getPenetrometricalSoilType()) {
                    int res = JOptionPane.showConfirmDialog(GammaWizard.this, Resource.getLabel("message_assistant_gamma_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                        return;
                    } else if (res == JOptionPane.YES_OPTION) {
                        GammaWizard.this.soilLayer.setPenetrometricalSoilType(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                }
                // Gamma is recomputed from the combos' soil types, so the saved value matches
                // what was displayed even after answering No.
                double value = FondprofVariant.getCombinedGamma(pressiometricalMode, variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                soilLayer.setCombinedGamma(value);
                // Refreshes the visible data panel so the new gamma appears there before this
                // dialog is disposed.
                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
                dispose();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // Fills the three labels and sets the send button from the initial selections, because
        // seeding the combos fired no listener.
        update();

        // Fixed size and not resizable, since every row uses hard-coded preferred sizes (150 px
        // labels, 410 px fields).
        setSize(700, 330);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Recomputes and displays gamma, gamma1 and gamma2 from the current selections. When the
     * mode's soil type is still the placeholder, it clears all three labels and disables sending.
     */
    private synchronized void update() {
        if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null)
                || (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null)) {
            gamma1Label.setText("");
            gamma2Label.setText("");
            gammaLabel.setText("");
            sendButton.setEnabled(false);
            return;
        }

        sendButton.setEnabled(true);

        double gamma = FondprofVariant.getCombinedGamma(pressiometricalMode, variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
        // gamma2 is fixed at 1.1 and gamma1 is derived so that gamma1 × gamma2 equals the combined
        // gamma. For example, a combined gamma of 1.21 shows gamma1 = 1.1 and gamma2 = 1.1.
        double gamma2 = 1.1;
        double gamma1 = gamma / gamma2;
        try {
            // Each label is formatted on its own, so a formatting failure shows "#" in that label
            // only and leaves the others intact.
            gamma1Label.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(gamma1));
        } catch (ParseException e) {
            gamma1Label.setText("#");
        }
        try {
            gamma2Label.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(gamma2));
        } catch (ParseException e) {
            gamma2Label.setText("#");
        }
        try {
            gammaLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.valueToString(gamma));
        } catch (ParseException e) {
            gammaLabel.setText("#");
        }
    }

    /**
     * Builds the combo model: an array one longer than the enum, with a null-wrapping placeholder
     * first and then each constant at index i + 1. The three factory methods below follow the same
     * layout.
     */
    private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems() {
        EC7PressiometricalSoilType[] soilTypes = EC7PressiometricalSoilType.values();
        PressiometricalSoilTypeItem[] soilTypeItems = new PressiometricalSoilTypeItem[soilTypes.length + 1];
        soilTypeItems[0] = new PressiometricalSoilTypeItem(null);
        for (int i = 0; i < soilTypes.length; i++) {
            soilTypeItems[i + 1] = new PressiometricalSoilTypeItem(soilTypes[i]);
        }
        return soilTypeItems;
    }

    private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
        EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
        PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length + 1];
        soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
        for (int i = 0; i < soilTypes.length; i++) {
            soilTypeItems[i + 1] = new PenetrometricalSoilTypeItem(soilTypes[i]);
        }
        return soilTypeItems;
    }

    private static PileClassItem[] createPileClassItems() {
        EC7PileClass[] pileClasses = EC7PileClass.values();
        PileClassItem[] pileClassItems = new PileClassItem[pileClasses.length + 1];
        pileClassItems[0] = new PileClassItem(null);
        for (int i = 0; i < pileClasses.length; i++) {
            pileClassItems[i + 1] = new PileClassItem(pileClasses[i]);
        }
        return pileClassItems;
    }

    private static PileCategoryItem[] createPileCategoryItems() {
        EC7PileCategory[] pileCategories = EC7PileCategory.values();
        PileCategoryItem[] pileCategoryItems = new PileCategoryItem[pileCategories.length + 1];
        pileCategoryItems[0] = new PileCategoryItem(null);
        for (int i = 0; i < pileCategories.length; i++) {
            pileCategoryItems[i + 1] = new PileCategoryItem(pileCategories[i]);
        }
        return pileCategoryItems;
    }

    /**
     * Combo entry wrapping a soil type. Its toString provides the displayed text, and a null soil
     * type shows a prompt to choose one.
     */
    private static class PressiometricalSoilTypeItem {

        private final EC7PressiometricalSoilType soilType;

        private PressiometricalSoilTypeItem(EC7PressiometricalSoilType soilType) {
            this.soilType = soilType;
        }

        private EC7PressiometricalSoilType getSoilType() {
            return soilType;
        }

        @Override
        public String toString() {
            if (soilType == null) {
                return Resource.getLabel("veuillez_choisir_type_sol");
            }
            return soilType.toString();
        }
    }

    private static class PenetrometricalSoilTypeItem {

        private final EC7PenetrometricalSoilType soilType;

        private PenetrometricalSoilTypeItem(EC7PenetrometricalSoilType soilType) {
            this.soilType = soilType;
        }

        private EC7PenetrometricalSoilType getSoilType() {
            return soilType;
        }

        @Override
        public String toString() {
            if (soilType == null) {
                return Resource.getLabel("veuillez_choisir_type_sol");
            }
            return soilType.toString();
        }
    }

    private static class PileClassItem {

        private final EC7PileClass pileClass;

        private PileClassItem(EC7PileClass pileClass) {
            this.pileClass = pileClass;
        }

        private EC7PileClass getPileClass() {
            return pileClass;
        }

        @Override
        public String toString() {
            if (pileClass == null) {
                return Resource.getLabel("veuillez_choisir_classe");
            }
            // The text is prefixed with the pile-class label, so it reads as "<label> : <class>".
            return Resource.getLabel("ec7_classe_pieu") + " : " + pileClass.toString();
        }
    }

    private static class PileCategoryItem {

        private final EC7PileCategory pileCategory;

        private PileCategoryItem(EC7PileCategory pileCategory) {
            this.pileCategory = pileCategory;
        }

        private EC7PileCategory getPileCategory() {
            return pileCategory;
        }

        @Override
        public String toString() {
            if (pileCategory == null) {
                return Resource.getLabel("veuillez_choisir_categorie");
            }
            // Shows the category with its abbreviation in brackets, followed by its technical
            // implementation.
            return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] " + pileCategory.getTechnicalImplementation();
        }
    }
}
