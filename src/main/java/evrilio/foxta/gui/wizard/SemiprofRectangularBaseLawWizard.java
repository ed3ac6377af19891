/*
 * Builds a dialog that computes kv, qMax, kh and delta for a rectangular base from one of three
 * input sets, PMT, CPT or GNU, chosen in a method combo box, and copies the results into spinners
 * the caller passes in. Each method has its own input panel, an update Runnable that recomputes
 * when its inputs change, and save and restore Runnables that store its inputs in the
 * WizardDataBank. All three update Runnables write into the same holders and the same four result
 * labels. Each update returns early unless its method is the one selected, so the labels always
 * show the selected method's results. The constructor builds everything, restores the saved
 * inputs, and only then shows the dialog.
 */
package evrilio.foxta.gui.wizard;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolFrontalCptSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.MainFrame;

/**
 * A Wizard whose whole behaviour is set up in the constructor. The lambdas it registers capture
 * local components and holders, so the class has no instance state of its own beyond what Wizard
 * provides.
 */
public class SemiprofRectangularBaseLawWizard extends Wizard {
    /**
     * Width in pixels of every input label in the three data panels. The method label uses 100 and
     * the result labels use 150. The field is static and not final, so a change to it affects
     * every wizard built afterwards.
     */
    private static int labelWidth = 200;

    /**
     * The six target spinners belong to the caller and are written only by the send button.
     * isTangentielActivated decides whether the angle rows, the kh and delta result rows and the
     * kh and delta transfers are used at all.
     */
    public SemiprofRectangularBaseLawWizard(
        JSpinner targetWidthSpinner, JSpinner targetLengthSpinner,
        JSpinner targetKvSpinner, JSpinner targetQmaxSpinner,
        JSpinner targetKhSpinner, JSpinner targetDeltaSpinner,
        boolean isTangentielActivated, WizardDataBank dataBank
    ) {

        super(Resource.getLabel("base_wizard_tooltip"), true);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        // Switching this box shows one of the three data panels and reruns that panel's update,
        // through the item listener registered further down.
        GUIFactory.PJComboBox<WizardMethod> methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
        methodCombobox.setMaximumSize(new Dimension(1000, 20));
        mainPanel.add(
            createRowPanel(
                GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)),
                methodCombobox
            )
        );

        // The six values are AtomicReferences because lambdas can capture only effectively final
        // locals, and these need a mutable holder. l and b are read by the send button, so they
        // must hold the dimensions of the method that last computed.
        AtomicReference<Double> kv = new AtomicReference<>(0.);
        AtomicReference<Double> qMax = new AtomicReference<>(0.);
        AtomicReference<Double> kh = new AtomicReference<>(0.);
        AtomicReference<Double> delta = new AtomicReference<>(0.);
        AtomicReference<Double> b = new AtomicReference<>(0.);
        AtomicReference<Double> l = new AtomicReference<>(0.);

        // These four result labels are shared by every method. Each update writes formatted text
        // into them, or "-" when it cannot compute.
        JLabel kvValueLabel = new JLabel();
        kvValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        kvValueLabel.setPreferredSize(new Dimension(100, 30));

        JLabel qMaxValueLabel = new JLabel();
        qMaxValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qMaxValueLabel.setPreferredSize(new Dimension(100, 30));

        JLabel khValueLabel = new JLabel();
        khValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        khValueLabel.setPreferredSize(new Dimension(100, 30));

        JLabel deltaValueLabel = new JLabel();
        deltaValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deltaValueLabel.setPreferredSize(new Dimension(100, 30));


        ////////////////PRESSIOMETRE///////////////////

        JPanel pmtDataPanel = new JPanel();
        pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(pmtDataPanel);
        // The PMT and CPT panels use the same titled border. The GNU panel gets none.
        pmtDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        JSpinner pmtBaseLengthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                pmtBaseLengthSpinner
            )
        );

        JSpinner pmtBaseWidthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                pmtBaseWidthSpinner
            )
        );

        JSpinner pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)),
                pmtPressioModulusSpinner
            )
        );

        JSpinner pmtPressionFluageSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null, new Dimension(labelWidth, 30)),
                pmtPressionFluageSpinner
            )
        );

        JSpinner pmtPressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null, new Dimension(labelWidth, 30)),
                pmtPressionLimiteNetteSpinner
            )
        );

        JSpinner pmtCoefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null, new Dimension(labelWidth, 30)),
                pmtCoefficientRheologiqueSpinner
            )
        );

        GUIFactory.PJComboBox<TypeSollicitationSemiprof> pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
        pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
        pmtDataPanel.add(
            createRowPanel(
                GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                pmtTypeSollicitationCombobox
            )
        );

        // The dynamic factor row is kept in its own panel so that updatePMTResults can hide it
        // unless the load type is seismic.
        JSpinner pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pmtFacteurDynamiquePanel = createRowPanel(
            GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
            pmtFacteurDynamiqueSpinner
        );
        pmtDataPanel.add(pmtFacteurDynamiquePanel);

        JSpinner pmtAngleFrottementSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pmtAngleFrottementPanel = createRowPanel(
            GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null, new Dimension(labelWidth, 30)),
            pmtAngleFrottementSpinner
        );
        pmtDataPanel.add(pmtAngleFrottementPanel);
        // The angle row appears only when tangential data is wanted. Its value still feeds delta
        // either way.
        pmtAngleFrottementPanel.setVisible(isTangentielActivated);

        // This runs whenever any PMT input changes and when the method switches to PMT. It reads
        // every PMT input, stores l, b and delta in the shared holders, and derives kv, qMax and
        // kh.
        Runnable updatePMTResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.PMT)
                return;

            // Visibility is updated on each run, so the factor row follows the load type combo
            // box. Until PMT is first selected, the row keeps its default visibility.
            pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);

            l.set((Double) pmtBaseLengthSpinner.getValue());
            b.set((Double) pmtBaseWidthSpinner.getValue());
            delta.set((Double) pmtAngleFrottementSpinner.getValue());
            double em = (Double) pmtPressioModulusSpinner.getValue();
            double pf = (Double)pmtPressionFluageSpinner.getValue();
            double pl = (Double)pmtPressionLimiteNetteSpinner.getValue();
            double alpha = (Double)pmtCoefficientRheologiqueSpinner.getValue();
            TypeSollicitationSemiprof ts = pmtTypeSollicitationCombobox.getSelectedItem2();
            // Outside seismic loading, kd is fixed at 1, so a value left in the hidden factor
            // spinner has no effect.
            double kd = ts== TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES? (Double) pmtFacteurDynamiqueSpinner.getValue() : 1;

            // A zero width, zero length or zero alpha blanks every result label.
            if (b.get() == 0 || l.get() == 0 || alpha == 0) {
                kvValueLabel.setText("-");
                qMaxValueLabel.setText("-");
                khValueLabel.setText("-");
                deltaValueLabel.setText("-");
            }
            else {
                // The ratio and the smaller side ignore which input is length and which is width.
                // For example, l=3 and b=2 give lbratio=1.5 and bmin=2, the same as l=2 and b=3.
                final double lbratio = max(l.get(), b.get()) / min(l.get(), b.get());
                final double bmin = min(l.get(), b.get());
                final double rho = bmin / 0.6;

                // Up to a ratio of 5, lambdaC and lambdaD come from polynomials in the ratio, and
                // above 5 they are the constants 1.5 and 2.65. For lbratio=1.5: lambdaC =
                // -0.0114*2.25 + 0.1441*1.5 + 0.9645 ≈ 1.155, and lambdaD = 0.0142*3.375 -
                // 0.165*2.25 + 0.8058*1.5 + 0.465 ≈ 1.350.
                double lambdaC = lbratio <= 5? -0.0114*pow(lbratio, 2) + 0.1441*lbratio + 0.9645 : 1.5;
                double lambdaD = lbratio <= 5? 0.0142*pow(lbratio, 3) - 0.165*pow(lbratio, 2) + 0.8058*lbratio + 0.465 : 2.65;
                // Continuing the example with bmin=2: rho ≈ 3.333. With alpha=0.5 the denominator
                // is 1.155*0.5 + 2*sqrt(1.350*3.333)/3.333 ≈ 0.578 + 1.273 = 1.851. With kd=1,
                // betak ≈ 4.86 times the load type's betak1 factor.
                double betak = ts.getBetak1Factor()*kd*9/(lambdaC*alpha + 2*pow(lambdaD*rho, alpha)/rho);

                kv.set(betak*em/bmin);
                // Long and short duration loading take the creep pressure as qMax. Every other
                // load type takes the net limit pressure.
                qMax.set(ts == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || ts == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE? pf : pl);
                // kh scales kv by a shape term that uses b/l and l/b directly, so unlike kv it
                // changes when length and width are swapped. For a square base the term is
                // 0.4*4.5/2.27 ≈ 0.793, so kh ≈ 0.793*kv.
                kh.set(0.4*kv.get()*b.get()/l.get() * (1.2+3.3*pow(l.get()/b.get(), 0.65))/(0.73+1.54*pow(b.get()/l.get(), 0.75)));

                // valueToString may throw ParseException. Any failure blanks all four labels, so
                // they never show a mix of old and new results.
                try {
                    kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
                    qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
                    khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
                    deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException e) {
                    kvValueLabel.setText("-");
                    qMaxValueLabel.setText("-");
                    khValueLabel.setText("-");
                    deltaValueLabel.setText("-");
                }
            }
        };
        // This first run fills the labels only if PMT is already selected. Otherwise it returns at
        // once.
        updatePMTResults.run();

        // Each key is the component's variable name. The load type is stored as its enum ordinal,
        // which the restore step turns back into a constant.
        Runnable savePmtToDataBank = () -> {
            dataBank.addValue("pmtBaseLengthSpinner", (Double) pmtBaseLengthSpinner.getValue());
            dataBank.addValue("pmtBaseWidthSpinner", (Double) pmtBaseWidthSpinner.getValue());
            dataBank.addValue("pmtPressioModulusSpinner", (Double)pmtPressioModulusSpinner.getValue());
            dataBank.addValue("pmtPressionFluageSpinner", (Double)pmtPressionFluageSpinner.getValue());
            dataBank.addValue("pmtPressionLimiteNetteSpinner", (Double)pmtPressionLimiteNetteSpinner.getValue());
            dataBank.addValue("pmtCoefficientRheologiqueSpinner", (Double)pmtCoefficientRheologiqueSpinner.getValue());
            dataBank.addValue("pmtTypeSollicitationCombobox", pmtTypeSollicitationCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("pmtFacteurDynamiqueSpinner", (Double) pmtFacteurDynamiqueSpinner.getValue());
            dataBank.addValue("pmtAngleFrottementSpinner", (Double) pmtAngleFrottementSpinner.getValue());
        };

        // One try wraps the whole restore. The first missing key therefore skips the remaining PMT
        // fields, while fields already set keep their restored values. Each setValue fires the
        // change listeners below, which recompute only if PMT is selected.
        Runnable restorePmtFromDataBank = () -> {
            try {
                pmtBaseLengthSpinner.setValue(dataBank.getDoubleValue("pmtBaseLengthSpinner"));
                pmtBaseWidthSpinner.setValue(dataBank.getDoubleValue("pmtBaseWidthSpinner"));
                pmtPressioModulusSpinner.setValue(dataBank.getDoubleValue("pmtPressioModulusSpinner"));
                pmtPressionFluageSpinner.setValue(dataBank.getDoubleValue("pmtPressionFluageSpinner"));
                pmtPressionLimiteNetteSpinner.setValue(dataBank.getDoubleValue("pmtPressionLimiteNetteSpinner"));
                pmtCoefficientRheologiqueSpinner.setValue(dataBank.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
                // The stored ordinal is used to index values(). Reordering the
                // TypeSollicitationSemiprof constants would therefore restore a different load
                // type.
                pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
                pmtFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
                pmtAngleFrottementSpinner.setValue(dataBank.getDoubleValue("pmtAngleFrottementSpinner"));
            }
            catch (ReferenceNotFoundException ignored) {}
        };

        // Every PMT input reruns the same update, so the results always match the current inputs.
        pmtBaseLengthSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtBaseWidthSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtPressioModulusSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtPressionFluageSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtPressionLimiteNetteSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtCoefficientRheologiqueSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtFacteurDynamiqueSpinner.addChangeListener(e -> updatePMTResults.run());
        pmtAngleFrottementSpinner.addChangeListener(e -> updatePMTResults.run());
        // A selection change also delivers an event for the item losing selection. Skipping
        // DESELECTED avoids computing twice on one change.
        pmtTypeSollicitationCombobox.addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.DESELECTED)
                return;
            updatePMTResults.run();
        });


        ////////////////CPT///////////////////

        JPanel cptDataPanel = new JPanel();
        cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(cptDataPanel);
        cptDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        JSpinner cptBaseLengthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                        cptBaseLengthSpinner
                )
        );

        JSpinner cptBaseWidthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                        cptBaseWidthSpinner
                )
        );

        JSpinner cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        cptDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth, 30)),
                        cptResistancePointeSpinner
                )
        );

        GUIFactory.PJComboBox<TypeSolFrontalCptSemiprof> cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolFrontalCptSemiprof.class);
        cptTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
        cptDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                        cptTypeSolCombobox
                )
        );

        GUIFactory.PJComboBox<TypeSollicitationSemiprof> cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
        cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
        cptDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                        cptTypeSollicitationCombobox
                )
        );

        // As in the PMT panel, this row is hidden unless the load type is seismic.
        JSpinner cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel cptFacteurDynamiquePanel = createRowPanel(
            GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
            cptFacteurDynamiqueSpinner
        );
        cptDataPanel.add(cptFacteurDynamiquePanel);

        JSpinner cptAngleFrottementSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel cptAngleFrottementPanel = createRowPanel(
            GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null, new Dimension(labelWidth, 30)),
            cptAngleFrottementSpinner
        );
        cptDataPanel.add(cptAngleFrottementPanel);
        cptAngleFrottementPanel.setVisible(isTangentielActivated);

        // This follows the same steps as updatePMTResults, but alpha and the betak and betap
        // factors come from the chosen soil type, and the cone resistance qc replaces the
        // pressuremeter modulus.
        Runnable updateCPTResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.CPT)
                return;

            cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);

            l.set((Double) cptBaseLengthSpinner.getValue());
            b.set((Double) cptBaseWidthSpinner.getValue());
            double qc = (Double) cptResistancePointeSpinner.getValue();
            TypeSollicitationSemiprof ts = cptTypeSollicitationCombobox.getSelectedItem2();
            TypeSolFrontalCptSemiprof soil = cptTypeSolCombobox.getSelectedItem2();
            double kd = ts== TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES? (Double) cptFacteurDynamiqueSpinner.getValue() : 1;
            delta.set((Double) cptAngleFrottementSpinner.getValue());

            // A zero width or zero length blanks every result label.
            if (b.get() == 0 || l.get() == 0) {
                kvValueLabel.setText("-");
                qMaxValueLabel.setText("-");
                khValueLabel.setText("-");
                deltaValueLabel.setText("-");
            }
            else {
                // Here alpha is fixed by the soil type instead of being entered, so the blanking
                // check above tests only the two dimensions.
                double alpha = soil.getFactorCpt4();

                final double lbratio = max(l.get(), b.get()) / min(l.get(), b.get());
                final double bmin = min(l.get(), b.get());
                final double rho = bmin / 0.6;

                double lambdaC = lbratio <= 5 ? -0.0114 * pow(lbratio, 2) + 0.1441 * lbratio + 0.9645 : 1.5;
                double lambdaD = lbratio <= 5 ? 0.0142 * pow(lbratio, 3) - 0.165 * pow(lbratio, 2) + 0.8058 * lbratio + 0.465 : 2.65;
                // The soil's first factor multiplies the same betak expression used for PMT. The
                // lambdaC and lambdaD polynomials above are unchanged.
                double betak = ts.getBetak1Factor() * kd * 9 * soil.getFactorCpt1() / (lambdaC * alpha + 2 * pow(lambdaD * rho, alpha) / rho);
                // For long and short duration loading, qMax divides qc by the soil's second
                // factor. For other load types it divides by the third. For example, qc=5000 with
                // a factor of 2 gives qMax=2500.
                double betap = (ts == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || ts == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE) ? (1.0 / soil.getFactorCpt2()) : (1.0 / soil.getFactorCpt3());

                // kv is betak times qc over the smaller side. kh then follows from kv with the
                // same shape term as in the PMT branch.
                kv.set(betak * qc / bmin);
                qMax.set(betap * qc);
                kh.set(0.4 * kv.get() * b.get() / l.get() * (1.2 + 3.3 * pow(l.get() / b.get(), 0.65)) / (0.73 + 1.54 * pow(b.get() / l.get(), 0.75)));

                try {
                    kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
                    qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
                    khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
                    deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException e) {
                    kvValueLabel.setText("-");
                    qMaxValueLabel.setText("-");
                    khValueLabel.setText("-");
                    deltaValueLabel.setText("-");
                }
            }
        };
        // This first run computes only when CPT is the initially selected method.
        updateCPTResults.run();
        // Soil type and load type are both stored as ordinals, so restoring depends on the order
        // of the enum constants.
        Runnable saveCptToDataBank = () -> {
            dataBank.addValue("cptBaseLengthSpinner", (Double) cptBaseLengthSpinner.getValue());
            dataBank.addValue("cptBaseWidthSpinner", (Double) cptBaseWidthSpinner.getValue());
            dataBank.addValue("cptResistancePointeSpinner", (Double)cptResistancePointeSpinner.getValue());
            dataBank.addValue("cptTypeSolCombobox", cptTypeSolCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("cptTypeSollicitationCombobox", cptTypeSollicitationCombobox.getSelectedItem2().ordinal());
            dataBank.addValue("cptFacteurDynamiqueSpinner", (Double) cptFacteurDynamiqueSpinner.getValue());
            dataBank.addValue("cptAngleFrottementSpinner", (Double) cptAngleFrottementSpinner.getValue());
        };

        // As for PMT, a missing key stops the rest of the CPT restore but leaves the GNU restore
        // to run.
        Runnable restoreCptFromDataBank = () -> {
            try {
                cptBaseLengthSpinner.setValue(dataBank.getDoubleValue("cptBaseLengthSpinner"));
                cptBaseWidthSpinner.setValue(dataBank.getDoubleValue("cptBaseWidthSpinner"));
                cptResistancePointeSpinner.setValue(dataBank.getDoubleValue("cptResistancePointeSpinner"));
                cptTypeSolCombobox.setSelectedItem2(TypeSolFrontalCptSemiprof.values()[dataBank.getIntegerValue("cptTypeSolCombobox")]);
                cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[dataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
                cptFacteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
                cptAngleFrottementSpinner.setValue(dataBank.getDoubleValue("cptAngleFrottementSpinner"));
            }
            catch (ReferenceNotFoundException ignored) {}
        };

        cptBaseLengthSpinner.addChangeListener(e -> updateCPTResults.run());
        cptBaseWidthSpinner.addChangeListener(e -> updateCPTResults.run());
        cptResistancePointeSpinner.addChangeListener(e -> updateCPTResults.run());
        cptFacteurDynamiqueSpinner.addChangeListener(e -> updateCPTResults.run());
        cptAngleFrottementSpinner.addChangeListener(e -> updateCPTResults.run());
        // Both CPT combo boxes skip DESELECTED events, so each selection change triggers one
        // recompute.
        cptTypeSolCombobox.addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.DESELECTED)
                return;
            updateCPTResults.run();
        });
        cptTypeSollicitationCombobox.addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.DESELECTED)
                return;
            updateCPTResults.run();
        });



        ////////////////GNU///////////////////

        JPanel gnuDataPanel = new JPanel();
        gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(gnuDataPanel);

        JSpinner gnuBaseLengthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(
            createRowPanel(
                    GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                    gnuBaseLengthSpinner
            )
        );

        JSpinner gnuBaseWidthSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                        gnuBaseWidthSpinner
                )
        );

        JSpinner gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        gnuDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)),
                        gnuModuleCisaillementSpinner
                )
        );

        JSpinner gnuCoefficientPoissonSpinner = GUIFactory.createSpinnerNum(0., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(labelWidth, 30)),
                        gnuCoefficientPoissonSpinner
                )
        );

        // This is the only spinner whose range reaches -1e7. The GNU method takes qMax as entered,
        // with no derivation.
        JSpinner gnuPressionMaxSpinner = GUIFactory.createSpinnerNum(0., -1e7, 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(
                createRowPanel(
                        GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null, new Dimension(labelWidth, 30)),
                        gnuPressionMaxSpinner
                )
        );

        JSpinner gnuAngleFrottementSpinner = GUIFactory.createSpinnerNum(1., 0., 1e7, 1., 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel gnuAngleFrottementPanel = createRowPanel(
            GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null, new Dimension(labelWidth, 30)),
            gnuAngleFrottementSpinner
        );
        gnuDataPanel.add(gnuAngleFrottementPanel);
        gnuAngleFrottementPanel.setVisible(isTangentielActivated);


        // GNU computes kv and kh directly from the shear modulus g and Poisson's ratio nu. qMax
        // and delta are copied from their spinners, and there is no load type or dynamic factor.
        Runnable updateGNUResults = () -> {
            if (methodCombobox.getSelectedItem2() != WizardMethod.GNU)
                return;

            l.set((Double) gnuBaseLengthSpinner.getValue());
            b.set((Double) gnuBaseWidthSpinner.getValue());
            delta.set((Double) gnuAngleFrottementSpinner.getValue());
            double g = (Double) gnuModuleCisaillementSpinner.getValue();
            double nu = (Double) gnuCoefficientPoissonSpinner.getValue();
            qMax.set((Double) gnuPressionMaxSpinner.getValue());

            // Zero width, zero length or zero shear modulus blanks the results. nu=1 or nu=2
            // makes a denominator zero.
            if (b.get() == 0 || l.get() == 0 || g == 0) {
                kvValueLabel.setText("-");
                qMaxValueLabel.setText("-");
                khValueLabel.setText("-");
                deltaValueLabel.setText("-");
            }
            else {

                // For example, l=b=2, g=1000 and nu=0.5 give kv = (1000/0.5)*(2.27/2) = 2000*1.135
                // = 2270.
                kv.set((g / (1 - nu)) * ((0.73 + 1.54 * pow(b.get() / l.get(), 0.75)) / b.get()));
                // With the same inputs, kh = (1000/1.5)*(4.5/2) ≈ 666.7*2.25 = 1500.
                kh.set((g / (2 - nu)) * ((1.2 + 3.3 * pow(l.get() / b.get(), 0.65)) / l.get()));

                try {
                    kvValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kv.get()));
                    qMaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qMax.get()));
                    khValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kh.get()));
                    deltaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException e) {
                    kvValueLabel.setText("-");
                    qMaxValueLabel.setText("-");
                    khValueLabel.setText("-");
                    deltaValueLabel.setText("-");
                }
            }
        };

        updateGNUResults.run();

        // The GNU inputs are stored under their own keys, so they do not collide with the
        // same-named PMT or CPT fields.
        Runnable saveGNUToDataBank = () -> {
            dataBank.addValue("gnuBaseLengthSpinner", (Double) gnuBaseLengthSpinner.getValue());
            dataBank.addValue("gnuBaseWidthSpinner", (Double) gnuBaseWidthSpinner.getValue());
            dataBank.addValue("gnuAngleFrottementSpinner", (Double) gnuAngleFrottementSpinner.getValue());
            dataBank.addValue("gnuModuleCisaillementSpinner", (Double)gnuModuleCisaillementSpinner.getValue());
            dataBank.addValue("gnuCoefficientPoissonSpinner", (Double) gnuCoefficientPoissonSpinner.getValue());
            dataBank.addValue("gnuPressionMaxSpinner", (Double) gnuPressionMaxSpinner.getValue());
        };

        // Restoring GNU fields recomputes only if GNU is selected, through the change listeners
        // registered below.
        Runnable restoreGNUFromDataBank = () -> {
            try {
                gnuBaseLengthSpinner.setValue(dataBank.getDoubleValue("gnuBaseLengthSpinner"));
                gnuBaseWidthSpinner.setValue(dataBank.getDoubleValue("gnuBaseWidthSpinner"));
                gnuAngleFrottementSpinner.setValue(dataBank.getDoubleValue("gnuAngleFrottementSpinner"));
                gnuModuleCisaillementSpinner.setValue(dataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
                gnuCoefficientPoissonSpinner.setValue(dataBank.getDoubleValue("gnuCoefficientPoissonSpinner"));
                gnuPressionMaxSpinner.setValue(dataBank.getDoubleValue("gnuPressionMaxSpinner"));
            }
            catch (ReferenceNotFoundException ignored) {}
        };

        gnuBaseLengthSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuBaseWidthSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuAngleFrottementSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuModuleCisaillementSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuCoefficientPoissonSpinner.addChangeListener(e -> updateGNUResults.run());
        gnuPressionMaxSpinner.addChangeListener(e -> updateGNUResults.run());


        // After the visible panel is switched, the matching update reruns. Without this, the
        // shared labels and the l and b holders would still hold the previous method's results,
        // because the other updates return early.
        methodCombobox.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED)
                return;
            pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
            cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
            gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

            if (methodCombobox.getSelectedItem2() == WizardMethod.PMT)
                updatePMTResults.run();
            if (methodCombobox.getSelectedItem2() == WizardMethod.CPT)
                updateCPTResults.run();
            if (methodCombobox.getSelectedItem2() == WizardMethod.GNU)
                updateGNUResults.run();
        });
        // The listener reacts only to later changes, so the initial visibility is set here from
        // the current selection.
        pmtDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
        cptDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
        gnuDataPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);



        ////////////////RESULTS///////////////////
        int spaceBefore = 10;
        int spaceAfter = 65;

        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(resultPanel);
        resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

        // Each result row pairs a fixed 150-pixel caption with one of the shared value labels
        // filled by the updates.
        resultPanel.add(
            createRowPanel(
                Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("kv_kpa_m", "raideur_verticale_base", null, new Dimension(150, 30)),
                kvValueLabel,
                Box.createHorizontalStrut(spaceAfter)
            )
        );
        resultPanel.add(
            createRowPanel(
                    Box.createHorizontalStrut(spaceBefore),
                    GUIFactory.createLabel("qmax_kpa", "qmax", null, new Dimension(150, 30)),
                    qMaxValueLabel,
                    Box.createHorizontalStrut(spaceAfter)
            )
        );
        JPanel khPanel = createRowPanel(
            Box.createHorizontalStrut(spaceBefore),
            GUIFactory.createLabel("kh_kpa_m", "raideur_tangentielle_base", null, new Dimension(150, 30)),
            khValueLabel,
            Box.createHorizontalStrut(spaceAfter)
        );
        resultPanel.add(khPanel);
        JPanel deltaPanel = createRowPanel(
            Box.createHorizontalStrut(spaceBefore),
            GUIFactory.createLabel("delta_degre", "delta_degre", null, new Dimension(150, 30)),
            deltaValueLabel,
            Box.createHorizontalStrut(spaceAfter)
        );
        resultPanel.add(deltaPanel);
        // The kh and delta rows are hidden without tangential data. kh and delta are still
        // computed, but they are not sent.
        khPanel.setVisible(isTangentielActivated);
        deltaPanel.setVisible(isTangentielActivated);

        JButton sendButton =  new JButton(Resource.getLabel("transferer"));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        JButton closeButton =  new JButton(Resource.getLabel("annuler"));

        // The selected method and the inputs of all three methods are stored. Reopening the wizard
        // therefore restores every panel, not only the one last used.
        Runnable saveToDataBank = () -> {
            dataBank.addValue("methodCombobox", methodCombobox.getSelectedItem2().ordinal());

            savePmtToDataBank.run();
            saveCptToDataBank.run();
            saveGNUToDataBank.run();
        };

        // The method is restored first, so its listener shows the right panel before the field
        // restores fire their updates. A missing method key skips the whole restore, because one
        // try wraps it all.
        Runnable restoreFromDataBank = () -> {
            try {
                methodCombobox.setSelectedItem2(WizardMethod.values()[dataBank.getIntegerValue("methodCombobox")]);

                restorePmtFromDataBank.run();
                restoreCptFromDataBank.run();
                restoreGNUFromDataBank.run();
            }
            catch (ReferenceNotFoundException ignored) {}
        };

        // The send action reads the values back from the label text, so the targets receive the
        // displayed, formatted numbers. When a label shows "-", stringToValue throws after length
        // and width have already been written. The trace is printed, and nothing is saved or
        // disposed.
        sendButton.addActionListener(e -> {
            try {
                targetLengthSpinner.setValue(l.get());
                targetWidthSpinner.setValue(b.get());
                targetKvSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(kvValueLabel.getText()));
                targetQmaxSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qMaxValueLabel.getText()));
                // kh and delta are transferred only when tangential data is enabled. Otherwise
                // their target spinners are left unchanged.
                if (isTangentielActivated) {
                    targetKhSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(khValueLabel.getText()));
                    targetDeltaSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(deltaValueLabel.getText()));
                }

                // Inputs are saved only after every target has been written. The dialog closes
                // only after the save.
                saveToDataBank.run();

                dispose();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        });

        // Cancelling disposes without saving, so edits made since the last send are lost.
        closeButton.addActionListener(e -> dispose());

        // Two fixed rigid areas push the cancel and send buttons toward the right of a
        // left-flowing row.
        mainPanel.add(createRowPanel(
            Box.createRigidArea(new Dimension(110, 24)),
            Box.createRigidArea(new Dimension(110, 24)),
            closeButton, sendButton
        ));

        setContentPane(mainPanel);
        // The taller height leaves room for the angle, kh and delta rows that appear when
        // tangential data is enabled.
        setPreferredSize(new Dimension(500, isTangentielActivated ? 520 : 420));
        pack();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        // Restoring runs after the layout is packed and before the dialog is shown, so the saved
        // inputs and their computed results are already present when it appears.
        restoreFromDataBank.run();

        setVisible(true);
    }

    /**
     * Returns a left-aligned flow panel holding the given components in argument order. Every row
     * of the dialog, including the button row, is built this way.
     */
    private JPanel createRowPanel(Component... comp) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : comp) {
            rowPanel.add(component);
        }
        return rowPanel;
    }
}
