/*
 * Dialog that lets the user pick a soil type and then one of that type's states, and reports the
 * alpha coefficient tied to the chosen state. Each time the type changes, the state list is
 * rebuilt from the SoilState enum, keeping only states whose getSoilType matches the selected
 * type, and its first entry becomes the selection. Both combo listeners write the selected state's
 * alpha into one shared field, which a read-only label model formats for display. OK marks the
 * dialog as validated before disposing it, and getWizardResult packs the flag and alpha into an
 * immutable WizardResult.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.gui.MainFrame;

/**
 * The window is built, laid out and made visible entirely inside the constructor, and
 * getWizardResult is the class's own public accessor for what the user chose.
 */
public class AlphaWizard extends Wizard {
    /**
     * Soil type selector; its selection decides which states soilStatesComboBox offers.
     */
    private final GUIFactory.PJComboBox<SoilType> soilTypesComboBox;
    /**
     * Holds only the states of the currently selected soil type, filled by a selector at creation
     * and replaced through setNewValues on each type change.
     */
    private final GUIFactory.PJComboBox<SoilState> soilStatesComboBox;
    /**
     * Becomes true only when OK is pressed; cancel or closing the window leaves it false.
     */
    private boolean validated = false;
    /**
     * Alpha of the currently selected state, shared by both listeners, the label model and
     * getWizardResult.
     */
    private double alpha;

    public AlphaWizard(Terrain terrain) {
        super(Resource.getLabel("assistant_alpha_fondsup_titre"));

        // BoxLayout needs the panel it lays out, so the panel is created first and the layout is
        // set afterwards; PAGE_AXIS stacks the rows vertically.
        JPanel mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(mainPanel);

        soilTypesComboBox = GUIFactory.createComboBox(SoilType.class);
        // The selection is set before the listener is attached, so no event fires while
        // soilStatesComboBox, which the listener uses, is still unassigned.
        soilTypesComboBox.setSelectedIndex(0);
        soilTypesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A type change fires DESELECTED for the old item and SELECTED for the new one;
                // ignoring the first keeps the state list from being rebuilt twice.
                if (e.getStateChange() == ItemEvent.DESELECTED) return;

                // Keeps only the states whose getSoilType is the newly selected type; choosing
                // ARGILE, for instance, keeps the three ARGILE_ states, whose alphas are 1, 2/3
                // and 1/2.
                soilStatesComboBox.setNewValues(Tools.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>() {
                    @Override
                    public boolean shouldSelect(SoilState t) {
                        return t.getSoilType() == soilTypesComboBox.getSelectedItem2();
                    }
                }));
                // The first entry of the rebuilt list becomes the default state for the new type.
                soilStatesComboBox.setSelectedIndex(0);

                // Alpha is read again here so the shared field matches the new default state
                // before the label repaints.
                alpha = soilStatesComboBox.getSelectedItem2().getAlpha();
                // Repainting lets the alpha label show the updated field through its model.
                repaint();
            }
        });
        // BoxLayout stretches components up to their maximum size, so the maximum, together with
        // the preferred size, holds the combo at 350 by 24.
        soilTypesComboBox.setMaximumSize(new Dimension(350, 24));
        soilTypesComboBox.setPreferredSize(new Dimension(350, 24));
        GUIFactory.PJLabel label = new GUIFactory.PJLabel(Resource.getLabel("type_sol"));
        label.setMaximumSize(new Dimension(100, 24));
        label.setPreferredSize(new Dimension(100, 24));
        mainPanel.add(GUIFactory.createPanel(label, soilTypesComboBox));

        // The initial contents use the same type filter, evaluated against the soil type already
        // selected above.
        soilStatesComboBox = GUIFactory.createComboBox(SoilState.class, new Selector<SoilState>() {
            @Override
            public boolean shouldSelect(SoilState t) {
                return t.getSoilType() == soilTypesComboBox.getSelectedItem2();
            }
        });
        // This selection happens before the listener exists, which is why alpha is initialised
        // explicitly further down.
        soilStatesComboBox.setSelectedIndex(0);
        soilStatesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Copies the newly selected state's alpha into the shared field and repaints so
                // the label follows the choice.
                alpha = soilStatesComboBox.getSelectedItem2().getAlpha();
                repaint();
            }
        });
        soilStatesComboBox.setMaximumSize(new Dimension(350, 24));
        soilStatesComboBox.setPreferredSize(new Dimension(350, 24));
        label = new GUIFactory.PJLabel(Resource.getLabel("etat_sol"));
        label.setMaximumSize(new Dimension(100, 24));
        label.setPreferredSize(new Dimension(100, 24));
        mainPanel.add(GUIFactory.createPanel(label, soilStatesComboBox));

        // Seeds alpha from the default state, since no listener has run during construction.
        alpha = soilStatesComboBox.getSelectedItem2().getAlpha();
        GUIFactory.PJLabel alphaLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                try {
                    // getText reads alpha each time it is called, so the label reflects the
                    // current field; if valueToString throws ParseException the text falls back to
                    // a question mark.
                    return "Alpha=" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(alpha);
                } catch (ParseException e) {
                    return "Alpha=?";
                }
            }
        });
        alphaLabel.setMaximumSize(new Dimension(100, 24));
        alphaLabel.setPreferredSize(new Dimension(100, 24));

        JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose so getWizardResult reports a validated result
                // after OK.
                validated = true;
                dispose();
            }
        });
        okButton.setMaximumSize(new Dimension(70, 24));
        okButton.setPreferredSize(new Dimension(70, 24));
        JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Leaves validated false, so callers should ignore the alpha in the result.
                dispose();
            }
        });
        cancelButton.setMaximumSize(new Dimension(70, 24));
        cancelButton.setPreferredSize(new Dimension(70, 24));
        // Rigid areas 110 pixels wide add spacing before the alpha label and between it and the
        // buttons.
        mainPanel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)), alphaLabel,
                Box.createRigidArea(new Dimension(110, 24)), okButton, cancelButton));

        // Fixed 500 by 180 window; resizing is disabled so the fixed component sizes set above
        // keep their layout.
        setSize(500, 180);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Centred on the main application frame.
        setLocationRelativeTo(MainFrame.getMainFrame());

        // Shown from the constructor, so the dialog appears as soon as it is created.
        setVisible(true);
    }

    /**
     * Snapshot of the flag and alpha at call time; alpha holds the last selection even when
     * validated is false, so isValidated must be checked first.
     */
    public WizardResult getWizardResult() {
        return new WizardResult(validated, alpha);
    }

    /**
     * Top-level choice; each constant's toString supplies the localised label the combo box shows.
     */
    private enum SoilType {
        TOURBE {
            @Override
            public String toString() {
                return Resource.getLabel("tourbe_assistant_alpha");
            }
        },
        ARGILE {
            @Override
            public String toString() {
                return Resource.getLabel("argile_assistant_alpha");
            }
        },
        LIMON {
            @Override
            public String toString() {
                return Resource.getLabel("limon_assistant_alpha");
            }
        },
        SABLE {
            @Override
            public String toString() {
                return Resource.getLabel("sable_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER {
            @Override
            public String toString() {
                return Resource.getLabel("sable_et_gravier_assistant_alpha");
            }
        },
        ROCHE {
            @Override
            public String toString() {
                return Resource.getLabel("roche_assistant_alpha");
            }
        };

        /**
         * Redeclared abstract so every constant must supply its own label instead of the enum
         * name.
         */
        @Override
        abstract public String toString();

        /**
         * Same filter the type listener applies: the SoilState constants whose getSoilType is this
         * type.
         */
        private SoilState[] getSoilStates() {
            return Tools.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>() {
                @Override
                public boolean shouldSelect(SoilState t) {
                    return t.getSoilType() == SoilType.this;
                }
            });
        }
    }

    /**
     * Each constant fixes its alpha and its parent SoilType. Per type the alphas are: TOURBE 1;
     * ARGILE 1, 2/3, 1/2; LIMON 2/3, 1/2, 1/2; SABLE 1/2, 1/3, 1/3; SABLE_ET_GRAVIER 1/3, 1/4;
     * ROCHE 2/3, 1/2, 1/3, 2/3. Every value therefore lies between 1/4 and 1.
     */
    private enum SoilState {
        TOURBE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE {
            @Override
            protected double getAlpha() {
                return 1;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.TOURBE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("tourbe_1_assistant_alpha");
            }
        },
        ARGILE_SURCONSOLIDEE_OU_TRES_SERREE {
            @Override
            protected double getAlpha() {
                return 1;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ARGILE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("argile_1_assistant_alpha");
            }
        },
        ARGILE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE {
            @Override
            protected double getAlpha() {
                return 2. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ARGILE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("argile_2_assistant_alpha");
            }
        },
        ARGILE_SOUS_CONSOLIDEE_ALTEREE_REMANIEE_OU_LACHE {
            @Override
            protected double getAlpha() {
                return 1. / 2;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ARGILE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("argile_3_assistant_alpha");
            }
        },
        LIMON_SURCONSOLIDE_OU_TRES_SERRE {
            @Override
            protected double getAlpha() {
                return 2. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.LIMON;
            }

            @Override
            public String toString() {
                return Resource.getLabel("limon_1_assistant_alpha");
            }
        },
        LIMON_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE {
            @Override
            protected double getAlpha() {
                return 1. / 2;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.LIMON;
            }

            @Override
            public String toString() {
                return Resource.getLabel("limon_2_assistant_alpha");
            }
        },
        LIMON_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE {
            @Override
            protected double getAlpha() {
                return 1. / 2;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.LIMON;
            }

            @Override
            public String toString() {
                return Resource.getLabel("limon_3_assistant_alpha");
            }
        },
        SABLE_SURCONSOLIDE_OU_TRES_SERRE {
            @Override
            protected double getAlpha() {
                return 1. / 2;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.SABLE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("sable_1_assistant_alpha");
            }
        },
        SABLE_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE {
            @Override
            protected double getAlpha() {
                return 1. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.SABLE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("sable_2_assistant_alpha");
            }
        },
        SABLE_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE {
            @Override
            protected double getAlpha() {
                return 1. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.SABLE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("sable_3_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER_SURCONSOLIDES_OU_TRES_SERRES {
            @Override
            protected double getAlpha() {
                return 1. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.SABLE_ET_GRAVIER;
            }

            @Override
            public String toString() {
                return Resource.getLabel("sable_et_gravier_1_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER_NORMALEMENT_CONSOLIDES_OU_NORMALEMENT_SERRES {
            @Override
            protected double getAlpha() {
                return 1. / 4;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.SABLE_ET_GRAVIER;
            }

            @Override
            public String toString() {
                return Resource.getLabel("sable_et_gravier_2_assistant_alpha");
            }
        },
        ROCHE_TRES_PEU_FRACTUREE {
            @Override
            protected double getAlpha() {
                return 2. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ROCHE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("roche_1_assistant_alpha");
            }
        },
        ROCHE_NORMALE {
            @Override
            protected double getAlpha() {
                return 1. / 2;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ROCHE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("roche_2_assistant_alpha");
            }
        },
        ROCHE_TRES_FRACTUREE {
            @Override
            protected double getAlpha() {
                return 1. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ROCHE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("roche_3_assistant_alpha");
            }
        },
        ROCHE_TRES_ALTEREE {
            @Override
            protected double getAlpha() {
                return 2. / 3;
            }

            @Override
            protected SoilType getSoilType() {
                return SoilType.ROCHE;
            }

            @Override
            public String toString() {
                return Resource.getLabel("roche_4_assistant_alpha");
            }
        };

        /**
         * Fractions such as 2. / 3 use a decimal literal so the division is done in floating point
         * rather than as integer division, which would give 0.
         */
        abstract protected double getAlpha();

        /**
         * The filters compare this with ==, which is exact for enum constants because each is a
         * single instance.
         */
        abstract protected SoilType getSoilType();

        @Override
        abstract public String toString();
    }

    /**
     * Immutable pair handed to callers; only AlphaWizard can build one because the constructor is
     * private.
     */
    public static class WizardResult {
        private final boolean validated;
        private final double alpha;

        private WizardResult(boolean validated, double alpha) {
            this.validated = validated;
            this.alpha = alpha;
        }

        public double getAlpha() {
            return alpha;
        }

        public boolean isValidated() {
            return validated;
        }
    }
}
