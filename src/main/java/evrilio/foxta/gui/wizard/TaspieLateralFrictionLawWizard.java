/*
 * Builds a dialog that derives four lateral friction law values, kt1, pt1, kt2 and pt2, for one
 * soil layer by one of three methods, PMT, CPT or GNU, each with its own input panel. Every input
 * change reruns the active method's update lambda, which fills shared value holders and four
 * result labels. Two nested helper panels compute the limit friction qsl from EC7 curves and,
 * while their checkbox is ticked, push it into that method's qsl spinner. The transfer button
 * copies the holders into columns 3 to 6 of the chosen layer's row. The close button saves all
 * inputs into a WizardDataBank, which the constructor reads back just before showing the dialog.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.semiprof.TypeSolTangentielSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationTangentielleSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;

public class TaspieLateralFrictionLawWizard extends Wizard {

    /**
     * Fixed pixel width of every input label, so the fields in stacked row panels start at the
     * same horizontal position.
     */
    private static final int labelWidth = 200;

    /**
     * Maximum width given to each combo box; the height passed with it is always 20.
     */
    private static final int comboMaxWidth = 410;

    /**
     * Wraps an EC7PileCategory so the pile combo box can display a long localized text through
     * toString, while the qsl computation reads the raw category back with getPileCategory.
     */
    private class PileCategoryItem {
        private final EC7PileCategory pileCategory;

        private PileCategoryItem(EC7PileCategory pileCategory) {
            this.pileCategory = pileCategory;
        }

        private EC7PileCategory getPileCategory() {
            return pileCategory;
        }

        @Override
        public String toString() {
            // A null category yields the localized prompt text instead of a category description.
            if (pileCategory == null) {
                return Resource.getLabel("veuillez_choisir_categorie");
            }
            // Shows the localized word for category, the category itself, its abbreviation in
            // brackets and its technical implementation.
            return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] " + pileCategory.getTechnicalImplementation();
        }
    }

    /**
     * Builds one item per EC7PileCategory constant in declaration order, so an item's array index
     * equals its category's ordinal. The helper panels rely on this when they save the combo index
     * and later look the item up again in the same array. Each call creates new items, so each
     * helper owns its own array.
     */
    private PileCategoryItem[] createPileCategoryItems() {
        EC7PileCategory[] pileCategories = EC7PileCategory.values();
        PileCategoryItem[] pileCategoryItems = new PileCategoryItem[pileCategories.length];
        for (int i = 0; i < pileCategories.length; i++) {
            pileCategoryItems[i] = new PileCategoryItem(pileCategories[i]);
        }
        return pileCategoryItems;
    }

    /**
     * Helper panel that computes qsl for the CPT method from a soil class, a pile category and the
     * qc spinner of the outer CPT panel, which is passed in rather than owned. Its computation and
     * persistence are lambdas built in the constructor, because they must capture the local combo
     * boxes.
     */
    private class CptQslWizard extends JPanel {

        private final Consumer<WizardDataBank> restore, save;
        private final DoubleSupplier getQsl;
        /**
         * Hook set after construction; until it is set, the listeners below do nothing, which is
         * why each one checks for null.
         */
        private Runnable onValueChanged;

        public void setOnValueChanged(Runnable onValueChanged) {
            this.onValueChanged = onValueChanged;
        }

        /**
         * Adds the soil class row and the pile category row, then wires the three change sources
         * to the single onValueChanged hook.
         */
        public CptQslWizard(JSpinner qcSpinner) {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistant_qsl")));

            // Holds EC7PenetrometricalSoilType values; the selected type supplies both the curve
            // coefficients and the argument for the pile category's qsMax and alphaPs.
            GUIFactory.PJComboBox<EC7PenetrometricalSoilType> ec7PressiometricalSoilTypeCombobox = GUIFactory.createComboBox(EC7PenetrometricalSoilType.class);
            ec7PressiometricalSoilTypeCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("classe_sol_ec7_fondprof", "classe_sol_ec7_fondprof", null, new Dimension(labelWidth, 30)),
                    ec7PressiometricalSoilTypeCombobox));

            PileCategoryItem[] pileItems = createPileCategoryItems();
            GUIFactory.PJComboBox<PileCategoryItem> cptPileCategoryCombobox = GUIFactory.createComboBox(pileItems);
            cptPileCategoryCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("ec7_categorie_pieu", "ec7_categorie_pieu", null, new Dimension(labelWidth, 30)),
                    cptPileCategoryCombobox));

            // The qc spinner is shared with the outer CPT panel, so an edit made there also
            // reaches this hook and refreshes the helper's qsl.
            qcSpinner.addChangeListener(e -> {
                if (onValueChanged == null) return;
                onValueChanged.run();
            });
            cptPileCategoryCombobox.addItemListener(e -> {
                // Swing fires a DESELECTED event for the old item and a SELECTED event for the new
                // one, so skipping DESELECTED runs the hook once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED || onValueChanged == null) return;
                onValueChanged.run();
            });
            ec7PressiometricalSoilTypeCombobox.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED || onValueChanged == null) return;
                onValueChanged.run();
            });

            // Reads all three inputs each time it is called, so the result always reflects the
            // current selections rather than a cached value.
            this.getQsl = () -> {
                double abscissa = (double) qcSpinner.getValue();
                EC7PenetrometricalSoilType soilType = ec7PressiometricalSoilTypeCombobox.getSelectedItem2();
                EC7PileCategory pileCategory = cptPileCategoryCombobox.getSelectedItem2().getPileCategory();
                EC7PenetrometricalCurve curve = soilType.getCurve();
                // qsl = 1000 * min(qsMax / 1000, alphaPs * (a * x / 1000 + b) * (1 - exp(-c * x /
                // 1000))), with x the qc value. Because of the min, the result never exceeds
                // getQsMax for the soil type. At x = 0, 1 - exp(0) = 0, so the curve term
                // vanishes; the outer CPT update then sees a zero qsl and shows "-".
                return 1000 * Math.min((pileCategory.getQsMax(soilType) / 1000.), pileCategory.getAlphaPs(soilType) * (curve.getA() * abscissa / 1000. + curve.getB()) * (1 - Math.exp(-curve.getC() * abscissa / 1000.)));
            };
            // Stores the soil type by enum ordinal and the pile category by combo index. Both are
            // read back as positions, so reordering either enum changes what an older data bank
            // restores.
            this.save = dataBank -> {
                dataBank.addValue("ec7PressiometricalSoilTypeCombobox", ec7PressiometricalSoilTypeCombobox.getSelectedItem2().ordinal());
                dataBank.addValue("cptPileCategoryCombobox", cptPileCategoryCombobox.getSelectedIndex());
            };
            // Setting each combo fires its item listener, and so onValueChanged, when the value
            // changes. The first lookup that throws ReferenceNotFoundException ends the restore
            // and leaves the remaining combos untouched.
            this.restore = dataBank -> {
                try {
                    ec7PressiometricalSoilTypeCombobox.setSelectedItem2(EC7PenetrometricalSoilType.values()[dataBank.getIntegerValue("ec7PressiometricalSoilTypeCombobox")]);
                    cptPileCategoryCombobox.setSelectedItem2(pileItems[dataBank.getIntegerValue("cptPileCategoryCombobox")]);
                } catch (ReferenceNotFoundException ignored) {
                }
            };
        }

        public double getQsl() {
            return getQsl.getAsDouble();
        }

        public void saveToDataBank(WizardDataBank dataBank) {
            save.accept(dataBank);
        }

        public void restoreFromDataBank(WizardDataBank dataBank) {
            restore.accept(dataBank);
        }
    }

    /**
     * Same structure as the CPT helper, but it owns its own limit pressure spinner instead of
     * borrowing one, uses pressiometric soil types and curves, and also saves and restores that
     * spinner's value.
     */
    private class PmtQslWizard extends JPanel {
        private final Consumer<WizardDataBank> restore, save;
        private final DoubleSupplier getQsl;
        private Runnable onValueChanged;

        public void setOnValueChanged(Runnable onValueChanged) {
            this.onValueChanged = onValueChanged;
        }

        /**
         * Builds the soil class, pile category and limit pressure rows in that order, then wires
         * all three to the onValueChanged hook.
         */
        public PmtQslWizard() {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistant_qsl")));

            GUIFactory.PJComboBox<EC7PressiometricalSoilType> ec7PressiometricalSoilTypeCombobox = GUIFactory.createComboBox(EC7PressiometricalSoilType.class);
            ec7PressiometricalSoilTypeCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("classe_sol_ec7_fondprof", "classe_sol_ec7_fondprof", null, new Dimension(labelWidth, 30)),
                    ec7PressiometricalSoilTypeCombobox));

            PileCategoryItem[] pileItems = createPileCategoryItems();
            GUIFactory.PJComboBox<PileCategoryItem> pmtPileCategoryCombobox = GUIFactory.createComboBox(pileItems);
            pmtPileCategoryCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("ec7_categorie_pieu", "ec7_categorie_pieu", null, new Dimension(labelWidth, 30)),
                    pmtPileCategoryCombobox));

            // The limit pressure used as x in the curve lives only in this helper; the outer PMT
            // panel has no pressure field of its own.
            JSpinner plSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 10., 100, GUIFactory.INTEGER_FORMATTER);
            add(createRowPanel(GUIFactory.createLabel("pression_limite_kpa", "pression_limite_kpa", null, new Dimension(labelWidth, 30)),
                    plSpinner));

            plSpinner.addChangeListener(e -> {
                if (onValueChanged == null) return;
                onValueChanged.run();
            });
            // DESELECTED events are skipped for the same reason as in the CPT helper: one run per
            // selection change.
            pmtPileCategoryCombobox.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED || onValueChanged == null) return;
                onValueChanged.run();
            });
            ec7PressiometricalSoilTypeCombobox.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED || onValueChanged == null) return;
                onValueChanged.run();
            });

            this.getQsl = () -> {
                double abscissa = (double) plSpinner.getValue();
                EC7PressiometricalSoilType soilType = ec7PressiometricalSoilTypeCombobox.getSelectedItem2();
                EC7PileCategory pileCategory = pmtPileCategoryCombobox.getSelectedItem2().getPileCategory();
                EC7PressiometricalCurve curve = soilType.getCurve();
                // Same capped curve as the CPT helper, with pl as x. When the curve term exceeds
                // qsMax / 1000, the min picks the cap, and after the multiplication by 1000 the
                // result is exactly getQsMax(soilType).
                return 1000 * Math.min((pileCategory.getQsMax(soilType) / 1000.), pileCategory.getAlphaPs(soilType) * (curve.getA() * abscissa / 1000. + curve.getB()) * (1 - Math.exp(-curve.getC() * abscissa / 1000.)));
            };
            this.save = dataBank -> {
                dataBank.addValue("ec7PressiometricalSoilTypeCombobox", ec7PressiometricalSoilTypeCombobox.getSelectedItem2().ordinal());
                dataBank.addValue("pmtPileCategoryCombobox", pmtPileCategoryCombobox.getSelectedIndex());
                // The pl value is saved as a double. On restore, setValue fires the pl change
                // listener and thus onValueChanged.
                dataBank.addValue("plSpinner", (double) plSpinner.getValue());
            };
            this.restore = dataBank -> {
                try {
                    ec7PressiometricalSoilTypeCombobox.setSelectedItem2(EC7PressiometricalSoilType.values()[dataBank.getIntegerValue("ec7PressiometricalSoilTypeCombobox")]);
                    pmtPileCategoryCombobox.setSelectedItem2(pileItems[dataBank.getIntegerValue("pmtPileCategoryCombobox")]);
                    plSpinner.setValue(dataBank.getDoubleValue("plSpinner"));
                } catch (ReferenceNotFoundException ignored) {
                }
            };
        }

        public double getQsl() {
            return getQsl.getAsDouble();
        }

        public void saveToDataBank(WizardDataBank dataBank) {
            save.accept(dataBank);
        }

        public void restoreFromDataBank(WizardDataBank dataBank) {
            restore.accept(dataBank);
        }
    }

    /**
     * Builds the three method panels, the result panel and the layer selector, and wires their
     * listeners before restoring saved inputs and showing the dialog. The soil table supplies
     * layer names from column 0 and the perimeter from column 2, and receives the four results in
     * columns 3 to 6.
     */
    public TaspieLateralFrictionLawWizard(DynamicXTable soilTable, WizardDataBank dataBank) {
        super(Resource.getLabel("tangential_wizard_tooltip"), true);

        // The smaller size is used while no qsl helper is shown; the checkbox listeners switch to
        // the larger pair while a helper panel is open.
        int minimizedWidth = 500;
        int minimizedHeight = 510;
        int maxmizedWidth = 660;
        int maximizedHeight = 610;

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        GUIFactory.PJComboBox<WizardMethod> methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
        methodCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
        mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)),
                methodCombobox));

        //Data for results panel
        AtomicReference<Double> kt1 = new AtomicReference<>(0.);
        // Lambdas can only capture effectively final locals, so each result lives in an
        // AtomicReference used as a mutable box. All three update lambdas write the same boxes,
        // and the transfer button reads them.
        AtomicReference<Double> pt1 = new AtomicReference<>(0.);
        AtomicReference<Double> kt2 = new AtomicReference<>(0.);
        AtomicReference<Double> pt2 = new AtomicReference<>(0.);
        AtomicReference<Double> pEq = new AtomicReference<>(0.);
        // The four value labels also act as a state flag: "-" means the last update produced no
        // valid result, and the transfer button checks kt1's text for it.
        JLabel kt1ValueLabel = new JLabel();
        kt1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        kt1ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel pt1ValueLabel = new JLabel();
        pt1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pt1ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel kt2ValueLabel = new JLabel();
        kt2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        kt2ValueLabel.setPreferredSize(new Dimension(100, 30));
        JLabel pt2ValueLabel = new JLabel();
        pt2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pt2ValueLabel.setPreferredSize(new Dimension(100, 30));

        //PMT content
        JPanel pmtDataPanel = new JPanel();
        pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(pmtDataPanel);
        pmtDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        // Disabled because its value comes only from column 2 of the selected layer row; the user
        // cannot type it.
        JSpinner pmtEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                pmtEquivalentPerimeterSpinner));
        pmtEquivalentPerimeterSpinner.setEnabled(false);

        JSpinner pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1e7, 1., 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)),
                pmtPressioModulusSpinner));

        //Checkbox to display qsl wizard
        JCheckBox usePmtQslWizard = GUIFactory.createCheckBox("utiliser_assistant_qsl",
                null, false, "utiliser_assistant_qsl");
        pmtDataPanel.add(createRowPanel(usePmtQslWizard));

        // The helper starts hidden; only the checkbox listener shows it and resizes the dialog.
        PmtQslWizard pmtQslWizard = new PmtQslWizard();
        pmtDataPanel.add(pmtQslWizard);
        pmtQslWizard.setVisible(false);

        //Frottement limite if checkbox unselected
        JSpinner pmtFrottementLimitSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)),
                pmtFrottementLimitSpinner));

        GUIFactory.PJComboBox<TypeSolTangentielSemiprof> pmtTypeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
        pmtTypeSolCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                pmtTypeSolCombobox));

        GUIFactory.PJComboBox<TypeSollicitationTangentielleSemiprof> pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
        pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                pmtTypeSollicitationCombobox));

        // Starts at 1. It is only visible for the DYNAMIQUES sollicitation type, where its value
        // multiplies the sollicitation factor.
        JSpinner pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pmtFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
                pmtFacteurDynamiqueSpinner);
        pmtDataPanel.add(pmtFacteurDynamiquePanel);

        // Returns at once unless PMT is the selected method, so changes in hidden panels never
        // overwrite the shared results. Worked case: pEq = 1.885 m gives B = pEq / pi = 0.6 m;
        // with Em = 12000 and kd times the soil factor equal to 1, kt1 = 12000 / 0.6 = 20000 and
        // kt2 = 4000; qsl = 80 gives pt2 = 80 and pt1 = 40.
        Runnable updatePMTResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.PMT) return;
            // Visibility of the dynamic factor row is refreshed on every run, so it follows the
            // sollicitation combo without a listener of its own.
            pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
            pEq.set((double) pmtEquivalentPerimeterSpinner.getValue());
            double em = (double) pmtPressioModulusSpinner.getValue();
            double qsl = (double) pmtFrottementLimitSpinner.getValue();
            TypeSolTangentielSemiprof soil = pmtTypeSolCombobox.getSelectedItem2();
            TypeSollicitationTangentielleSemiprof ts = pmtTypeSollicitationCombobox.getSelectedItem2();
            // kd is the sollicitation type's PMT factor. Only for DYNAMIQUES is it multiplied by
            // the dynamic factor spinner; other types ignore whatever that spinner holds.
            double kd = (ts == TypeSollicitationTangentielleSemiprof.DYNAMIQUES) ? (double) pmtFacteurDynamiqueSpinner.getValue() * ts.getFactorPmt() : ts.getFactorPmt();
            // A zero perimeter, modulus or qsl would give no usable law (pEq = 0 divides by zero),
            // so the labels show "-". The shared kt/pt references keep their previous values, but
            // the transfer button writes nothing while the labels show "-".
            if (pEq.get() == 0 || em == 0 || qsl == 0) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
                return;
            }
            // Dividing the perimeter by pi gives the diameter of a circle with that perimeter, so
            // kt1 grows with the modulus and falls as the pile widens.
            kt1.set(kd * soil.getFactorPmt() * em / (pEq.get() / Math.PI));
            // kt2 is always a fifth of kt1, pt2 equals qsl and pt1 is half of it; all three
            // methods use these same ratios.
            kt2.set(kt1.get() / 5.);
            pt2.set(qsl);
            pt1.set(pt2.get() / 2.);
            // valueToString declares ParseException. On failure all four labels fall back to "-",
            // which also blocks the transfer.
            try {
                kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
                kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
            } catch (ParseException e) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
            }
        };
        // Initial run before the method combo's listener exists; it has an effect only if PMT is
        // the starting selection.
        updatePMTResults.run();

        // Stores the modulus, qsl, both enum choices by ordinal and the dynamic factor. The
        // perimeter is taken from the table's layer row instead.
        Runnable savePmtToDataBank = () -> {
            dataBank.addValue("pmtPressioModulusSpinner", (double) pmtPressioModulusSpinner.getValue());
            dataBank.addValue("pmtFrottementLimitSpinner", (double) pmtFrottementLimitSpinner.getValue());
            dataBank.addValue("pmtTypeSolCombobox", pmtTypeSolCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("pmtTypeSollicitationCombobox", pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("pmtFacteurDynamiqueSpinner", (double) pmtFacteurDynamiqueSpinner.getValue());
        };
        // Each setValue or setSelectedItem2 fires the listeners registered below, so the results
        // recompute as fields are restored. The first missing key stops the remaining PMT fields.
        Runnable restorePmtFromDataBank = () -> {
            try {
                pmtPressioModulusSpinner.setValue(dataBank.getDoubleValue("pmtPressioModulusSpinner"));
                pmtFrottementLimitSpinner.setValue(dataBank.getDoubleValue("pmtFrottementLimitSpinner"));
                pmtTypeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[dataBank.getIntegerValue("pmtTypeSolCombobox")]);
                pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
                pmtFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        // Every PMT input reruns the PMT update; the update itself ignores the call while another
        // method is active.
        pmtEquivalentPerimeterSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtPressioModulusSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtFrottementLimitSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtFacteurDynamiqueSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtTypeSollicitationCombobox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            updatePMTResults.run();
        });
        pmtTypeSolCombobox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            updatePMTResults.run();
        });
        // Ticking locks the manual qsl spinner, shows the helper and copies the helper's current
        // qsl at once. Unticking re-enables the spinner and leaves the last value in it. Either
        // way the dialog switches size and is repacked.
        usePmtQslWizard.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                pmtFrottementLimitSpinner.setEnabled(!usePmtQslWizard.isSelected());
                pmtQslWizard.setVisible(usePmtQslWizard.isSelected());
                if (usePmtQslWizard.isSelected()) {
                    pmtFrottementLimitSpinner.setValue(pmtQslWizard.getQsl());
                }
                TaspieLateralFrictionLawWizard.this.setPreferredSize(new Dimension((usePmtQslWizard.isSelected()) ? maxmizedWidth : minimizedWidth, (usePmtQslWizard.isSelected()) ? maximizedHeight : minimizedHeight));
                TaspieLateralFrictionLawWizard.this.pack();
            }
        });
        // While ticked, each helper input change writes the new qsl into the spinner, whose own
        // change listener then reruns the PMT update.
        pmtQslWizard.setOnValueChanged(() -> {
            if (usePmtQslWizard.isSelected()) {
                pmtFrottementLimitSpinner.setValue(pmtQslWizard.getQsl());
            }
        });

        //CPT content
        JPanel cptDataPanel = new JPanel();
        cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(cptDataPanel);
        cptDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        // Disabled and filled from column 2 of the layer row, like the PMT perimeter.
        JSpinner cptEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                cptEquivalentPerimeterSpinner));
        cptEquivalentPerimeterSpinner.setEnabled(false);

        // qc feeds both the CPT law below and, through the helper, the computed qsl.
        JSpinner cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth, 30)),
                cptResistancePointeSpinner));

        //Checkbox to show qsl wizard
        JCheckBox useCptQslWizard = GUIFactory.createCheckBox("utiliser_assistant_qsl",
                null, false, "utiliser_assistant_qsl");
        cptDataPanel.add(createRowPanel(useCptQslWizard));
        // The helper receives this qc spinner itself, so its qsl follows the qc entered here
        // without a second input.
        CptQslWizard cptQslWizard = new CptQslWizard(cptResistancePointeSpinner);
        cptDataPanel.add(cptQslWizard);
        cptQslWizard.setVisible(false);

        //Frottement limite if checkbox not selected
        JSpinner cptFrottementLimitSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)),
                cptFrottementLimitSpinner));

        GUIFactory.PJComboBox<TypeSolTangentielSemiprof> cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
        cptTypeSolCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                cptTypeSolCombobox));

        GUIFactory.PJComboBox<TypeSollicitationTangentielleSemiprof> cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
        cptTypeSollicitationCombobox.setMaximumSize(new Dimension(comboMaxWidth, 20));
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                cptTypeSollicitationCombobox));

        // Starts at 1 and, as in PMT, matters only for DYNAMIQUES.
        JSpinner cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
                cptFacteurDynamiqueSpinner);
        cptDataPanel.add(cptFacteurDynamiquePanel);

        // Same law as PMT, with the CPT factors of the sollicitation and soil types and qc in
        // place of the modulus. For example, qc = 5000, pEq = 1.571 m (B = 0.5 m) and a factor
        // product of 0.5 give kt1 = 0.5 * 5000 / 0.5 = 5000 and kt2 = 1000.
        Runnable updateCPTResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.CPT) return;
            cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
            pEq.set((double) cptEquivalentPerimeterSpinner.getValue());
            double qc = (double) cptResistancePointeSpinner.getValue();
            double qsl = (double) cptFrottementLimitSpinner.getValue();
            TypeSollicitationTangentielleSemiprof ts = cptTypeSollicitationCombobox.getSelectedItem2();
            TypeSolTangentielSemiprof soil = cptTypeSolCombobox.getSelectedItem2();
            double kd = (ts == TypeSollicitationTangentielleSemiprof.DYNAMIQUES) ? (double) cptFacteurDynamiqueSpinner.getValue() * ts.getFactorCpt() : ts.getFactorCpt();
            // Same zero guard as the PMT branch. The kt/pt references are not reset, and a
            // transfer writes nothing while the labels show "-".
            if (pEq.get() == 0 || qc == 0 || qsl == 0) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
                return;
            }
            // The same perimeter-to-diameter conversion as PMT, so a table perimeter of 0 is
            // caught by the guard above before this division.
            kt1.set(kd * soil.getFactorCpt() * qc / (pEq.get() / Math.PI));
            kt2.set(kt1.get() / 5.);
            pt2.set(qsl);
            pt1.set(pt2.get() / 2.);
            try {
                kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
                kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
            } catch (ParseException e) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
            }
        };
        updateCPTResults.run();

        // Besides the CPT inputs, stores the checkbox state and lets the helper store its two
        // combos.
        Runnable saveCptToDataBank = () -> {
            dataBank.addValue("cptResistancePointeSpinner", (double) cptResistancePointeSpinner.getValue());
            dataBank.addValue("useCptQslWizard", useCptQslWizard.isSelected());
            cptQslWizard.saveToDataBank(dataBank);
            dataBank.addValue("cptFrottementLimitSpinner", (double) cptFrottementLimitSpinner.getValue());
            dataBank.addValue("cptTypeSolCombobox", cptTypeSolCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("cptTypeSollicitationCombobox", cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("cptFacteurDynamiqueSpinner", (double) cptFacteurDynamiqueSpinner.getValue());
        };
        Runnable restoreCptFromDataBank = () -> {
            try {
                cptResistancePointeSpinner.setValue(dataBank.getDoubleValue("cptResistancePointeSpinner"));
                // setSelected does not fire the action listener, so the helper panel visibility,
                // the spinner enable state and the frame size are updated here.
                useCptQslWizard.setSelected(dataBank.getBooleanValue("useCptQslWizard"));
                cptFrottementLimitSpinner.setEnabled(!useCptQslWizard.isSelected());
                cptQslWizard.setVisible(useCptQslWizard.isSelected());
                TaspieLateralFrictionLawWizard.this.setPreferredSize(new Dimension((useCptQslWizard.isSelected()) ? maxmizedWidth : minimizedWidth, (useCptQslWizard.isSelected()) ? maximizedHeight : minimizedHeight));
                TaspieLateralFrictionLawWizard.this.pack();
                // The helper is restored after the checkbox, so its combo changes may push a
                // computed qsl into the spinner. The saved qsl is set on the next line, so the
                // stored value is the one that remains.
                cptQslWizard.restoreFromDataBank(dataBank);
                cptFrottementLimitSpinner.setValue(dataBank.getDoubleValue("cptFrottementLimitSpinner"));
                cptTypeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
                cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
                cptFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        // A qc change reaches both this update and the helper hook. When the helper is on, the
        // hook also changes the qsl spinner, which triggers this update again with the new qsl.
        cptEquivalentPerimeterSpinner.addChangeListener(e -> updateCPTResults.run());
        cptResistancePointeSpinner.addChangeListener(e -> updateCPTResults.run());
        cptFrottementLimitSpinner.addChangeListener(e -> updateCPTResults.run());
        cptFacteurDynamiqueSpinner.addChangeListener(e -> updateCPTResults.run());
        cptTypeSolCombobox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            updateCPTResults.run();
        });
        cptTypeSollicitationCombobox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            updateCPTResults.run();
        });
        // Same toggle as the PMT checkbox, acting on the CPT qsl spinner, the CPT helper and the
        // dialog size.
        useCptQslWizard.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                cptFrottementLimitSpinner.setEnabled(!useCptQslWizard.isSelected());
                cptQslWizard.setVisible(useCptQslWizard.isSelected());
                if (useCptQslWizard.isSelected()) {
                    cptFrottementLimitSpinner.setValue(cptQslWizard.getQsl());
                }
                TaspieLateralFrictionLawWizard.this.setPreferredSize(new Dimension((useCptQslWizard.isSelected()) ? maxmizedWidth : minimizedWidth, (useCptQslWizard.isSelected()) ? maximizedHeight : minimizedHeight));
                TaspieLateralFrictionLawWizard.this.pack();
            }
        });

        // While ticked, helper changes flow into the CPT qsl spinner and from there into the CPT
        // update.
        cptQslWizard.setOnValueChanged(() -> {
            if (useCptQslWizard.isSelected()) {
                cptFrottementLimitSpinner.setValue(cptQslWizard.getQsl());
            }
        });

        //GNU Content
        JPanel gnuDataPanel = new JPanel();
        gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(gnuDataPanel);
        gnuDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        // Disabled and filled from the layer row, like the other two perimeter spinners.
        JSpinner gnuEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                gnuEquivalentPerimeterSpinner));
        gnuEquivalentPerimeterSpinner.setEnabled(false);

        JSpinner gnuDepthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)),
                gnuDepthSpinner));

        JSpinner gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1e7, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)),
                gnuModuleCisaillementSpinner));

        JSpinner gnuFrottementLimitSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)),
                gnuFrottementLimitSpinner));

        // The GNU branch uses no soil or sollicitation factors: kt1 = 2G / (B (1 + ln(D / B)))
        // with B = pEq / pi. For example, pEq = pi gives B = 1; D = 10 and G = 5000 give 1 + ln 10
        // = 3.3026, so kt1 = 10000 / 3.3026, about 3028, and kt2 is about 606.
        Runnable updateGNUResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.GNU) return;
            pEq.set((double) gnuEquivalentPerimeterSpinner.getValue());
            double d = (double) gnuDepthSpinner.getValue();
            double g = (double) gnuModuleCisaillementSpinner.getValue();
            double qsl = (double) gnuFrottementLimitSpinner.getValue();
            // Checking for zeros keeps B and D nonzero, so the division by B never receives zero
            // and the logarithm never receives 0.
            if (pEq.get() == 0 || d == 0 || g == 0 || qsl == 0) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
                return;
            }
            double b = pEq.get() / Math.PI;
            kt1.set((2 * g) / (b * (1 + Math.log(d / b))));
            pt1.set(qsl / 2.);
            kt2.set(kt1.get() / 5.);
            pt2.set(qsl);
            try {
                kt1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                pt1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1.get()));
                kt2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                pt2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2.get()));
            } catch (ParseException e) {
                kt1ValueLabel.setText("-");
                pt1ValueLabel.setText("-");
                kt2ValueLabel.setText("-");
                pt2ValueLabel.setText("-");
            }
        };
        updateGNUResults.run();

        // Stores depth, shear modulus and qsl; the perimeter again comes from the table.
        Runnable saveGNUToDataBank = () -> {
            dataBank.addValue("gnuDepthSpinner", (double) gnuDepthSpinner.getValue());
            dataBank.addValue("gnuModuleCisaillementSpinner", (double) gnuModuleCisaillementSpinner.getValue());
            dataBank.addValue("gnuFrottementLimitSpinner", (double) gnuFrottementLimitSpinner.getValue());
        };
        Runnable restoreGNUFromDataBank = () -> {
            try {
                gnuDepthSpinner.setValue(dataBank.getDoubleValue("gnuDepthSpinner"));
                gnuModuleCisaillementSpinner.setValue(dataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
                gnuFrottementLimitSpinner.setValue(dataBank.getDoubleValue("gnuFrottementLimitSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        // All four GNU inputs rerun the GNU update, which returns early while GNU is not selected.
        gnuDepthSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuEquivalentPerimeterSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuModuleCisaillementSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuFrottementLimitSpinner.addChangeListener(e -> updateGNUResults.run());

        // Shows only the chosen method's panel and reruns its update, so the shared result labels
        // switch to that method's values. Acting only on SELECTED avoids a second run for the
        // deselected item.
        methodCombobox.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) return;
            pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
            cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
            gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);
            if (methodCombobox.getSelectedItem2() == WizardMethod.PMT) {
                updatePMTResults.run();
            }
            if (methodCombobox.getSelectedItem2() == WizardMethod.CPT) {
                updateCPTResults.run();
            }
            if (methodCombobox.getSelectedItem2() == WizardMethod.GNU) {
                updateGNUResults.run();
            }
        });

        // Set directly because no SELECTED event fires for the combo's initial item.
        pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
        cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
        gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

        // Horizontal struts that frame each result row's label and value.
        int spaceBefore = 10;
        int spaceAfter = 65;
        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(resultPanel);
        resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

        resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("kt1_kpa_m", "kt1_kPa_per_m_header_tooltip", null, new Dimension(150, 30)),
                kt1ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("qs1_kpa", "qs1_kPa_header_tooltip", null, new Dimension(150, 30)),
                pt1ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("kt2_kpa_m", "kt2_kPa_per_m_header_tooltip", null, new Dimension(150, 30)),
                kt2ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("qs2_kpa", "qs2_kPa_header_tooltip", null, new Dimension(150, 30)),
                pt2ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));

        // The transfer button's font is made bold.
        JButton sendButton = new JButton(Resource.getLabel("transferer"));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        JButton closeButton = new JButton(Resource.getLabel("fermer"));

        // Saves the method and the inputs of all three panels, not just the active one, so each
        // panel reopens as it was left.
        Runnable saveToDataBank = () -> {
            dataBank.addValue("methodCombobox", methodCombobox.getSelectedItem2().ordinal());
            savePmtToDataBank.run();
            saveCptToDataBank.run();
            saveGNUToDataBank.run();
        };
        // The method is restored first so that its panel is visible and its update active while
        // the fields are set. If the method key is missing, the exception skips all three panel
        // restores.
        Runnable restoreFromDataBank = () -> {
            try {
                methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);
                restorePmtFromDataBank.run();
                restoreCptFromDataBank.run();
                restoreGNUFromDataBank.run();
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        // One combo entry per table row, taken from model column 0, so the combo index also serves
        // as the row index below.
        String[] soils = new String[soilTable.getModel().getRowCount()];
        for (int i = 0; i < soilTable.getModel().getRowCount(); i++) {
            soils[i] = (String) soilTable.getModel().getValueAt(i, 0);
        }
        GUIFactory.PJComboBox<String> soilList = GUIFactory.createComboBox(soils);
        soilList.setMaximumSize(new Dimension(comboMaxWidth, 20));

        // Selecting a layer loads its column 2 value into all three perimeter spinners. Only the
        // active method's update reacts, since the others return early.
        soilList.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) return;
            cptEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
            pmtEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
            gnuEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
        });

        // No layer is selected when the soil table is empty
        if (soilList.getSelectedIndex() != -1) {
            cptEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
            pmtEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
            gnuEquivalentPerimeterSpinner.setValue((double) soilTable.getModel().getValueAt(soilList.getSelectedIndex(), 2));
        }

        // Writes nothing when no layer is chosen or the last update showed "-". Checking kt1's
        // label is enough because all four labels are always set together. The values go to
        // columns 3 to 6 of the row at the combo index.
        sendButton.addActionListener(e -> {
            int index = soilList.getSelectedIndex();
            if (index == -1 || "-".equals(kt1ValueLabel.getText())) return;
            soilTable.setValueAt(kt1.get(), index, 3);
            soilTable.setValueAt(pt1.get(), index, 4);
            soilTable.setValueAt(kt2.get(), index, 5);
            soilTable.setValueAt(pt2.get(), index, 6);
        });
        // Inputs are saved to the data bank here, before the dialog is disposed.
        closeButton.addActionListener(e -> {
            saveToDataBank.run();
            dispose();
        });

        // The layer selector and the transfer button sit in the results panel, under the four
        // values they act on.
        resultPanel.add(GUIFactory.createPanel(new Component[]{GUIFactory.createLabel("couche", "couche", null, new Dimension(100, 30)),
                soilList,
                sendButton}));
        mainPanel.add(createRowPanel(
                Box.createRigidArea(new Dimension(110, 24)),
                Box.createRigidArea(new Dimension(110, 24)),
                closeButton));

        // The dialog is packed at the small size before the restore, which may repack it at the
        // large size if the CPT checkbox comes back ticked.
        this.setContentPane(mainPanel);
        this.setPreferredSize(new Dimension(minimizedWidth, minimizedHeight));
        this.pack();
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(this.getParent());
        // Runs after all listeners exist, so each restored value recomputes the results, and
        // before setVisible, so the dialog opens showing the restored inputs.
        restoreFromDataBank.run();
        this.setVisible(true);
    }

    /**
     * Places the given components left to right in one left-aligned FlowLayout row; the callers
     * stack these rows in vertical BoxLayout panels.
     */
    private JPanel createRowPanel(final Component... comp) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : comp) {
            rowPanel.add(component);
        }
        return rowPanel;
    }
}
