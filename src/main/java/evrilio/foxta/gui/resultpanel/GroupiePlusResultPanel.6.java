package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

    private final GP01Decoder gp01Decoder;
    private final SKFDecoder skfDecoder;

    /**
     * This is an inner class rather than a static one because the header text reads the enclosing
     * panel's variant.
     */
    private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
        private final String[] headers;
        private final String[] tooltips;
        private final GP03Decoder.CotationResult[] cotationResults03;
        private final GP04Decoder.CotationResult[] cotationResults04;

        /**
         * pileIndex is zero-based. The header and tooltip show it one-based, so pile 0 appears as
         * "1".
         */
        private ExcelTableModel2(int pileIndex, GP03Decoder.CotationResult[] cotationResults03,
                                 GP04Decoder.CotationResult[] cotationResults04) {
            this.cotationResults03 = cotationResults03;
            this.cotationResults04 = cotationResults04;
            // Formatters are looked up by column name, so these six headers must stay distinct
            // strings. Upper and lower case here depend on the enclosing panel's variant.
            this.headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "uz",
                    "ys",
                    variant.isAdvancedMode() ? "Fmob" : "fmob",
                    variant.isAdvancedMode() ? "Qs" : "qs",
                    "Nz"
            };
            this.tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("tassement_axial_pieu"),
                    Resource.getLabel("tassement_sol_z"),
                    Resource.getLabel("frottement_lateral_mobilise"),
                    Resource.getLabel("frottement_lateral_limite"),
                    Resource.getLabel("effort_axial")
            };
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            if (columnName.equals(headers[0])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[1])) {
                // Settlements use scientific notation. The other columns use two decimals.
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            } else if (columnName.equals(headers[2])) {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            } else if (columnName.equals(headers[3])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[4])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[5])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            // A name that matches no header gets no formatter.
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public int getRowCount() {
            // The row count comes only from the GP03 results. Columns 3 to 5 read the GP04 array
            // at the same row index, so both arrays must have the same length and be aligned row
            // by row.
            return cotationResults03.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns 0 to 2 come from the GP03 results and columns 3 to 5 from the GP04 results.
            if (columnIndex == 0) {
                return cotationResults03[rowIndex].getX();
            } else if (columnIndex == 1) {
                return cotationResults03[rowIndex].getU3();
            } else if (columnIndex == 2) {
                return cotationResults03[rowIndex].getGz3();
            } else if (columnIndex == 3) {
                return cotationResults04[rowIndex].getRz();
            } else if (columnIndex == 4) {
                return cotationResults04[rowIndex].getQsl();
            } else if (columnIndex == 5) {
                return cotationResults04[rowIndex].getNz();
            }
            return null;
        }
    }

    /**
     * Per-pile table of combined shear, combined moment and the three ratios at each depth, all
     * formatted with two decimals.
     */
    private class ExcelTableModel3 extends ReadOnlyDirectTableModel {
        private final String[] headers;
        private final String[] tooltips;
        private final EXPDecoder.CotationResult[] cotationResults;

        private ExcelTableModel3(int pileIndex, EXPDecoder.CotationResult[] cotationResults) {
            this.cotationResults = cotationResults;
            this.headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "Tcomb",
                    "Mcomb",
                    "ratiox",
                    "ratioy",
                    "ratioz"
            };
            this.tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("effort_tranchant_combine"),
                    Resource.getLabel("moment_flechissant_combine"),
                    Resource.getLabel("ratio_x"),
                    Resource.getLabel("ratio_y"),
                    Resource.getLabel("ratio_z")
            };
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            if (columnName.equals(headers[0])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[1])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[2])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[3])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[4])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            } else if (columnName.equals(headers[5])) {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public int getRowCount() {
            return cotationResults.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Each row is one depth entry from the EXP results. Column 0 is the local depth z.
            if (columnIndex == 0) {
                return cotationResults[rowIndex].getX();
            } else if (columnIndex == 1) {
                return cotationResults[rowIndex].getTr();
            } else if (columnIndex == 2) {
                return cotationResults[rowIndex].getMr();
            } else if (columnIndex == 3) {
                return cotationResults[rowIndex].getRatiox();
            } else if (columnIndex == 4) {
                return cotationResults[rowIndex].getRatioy();
            } else if (columnIndex == 5) {
                return cotationResults[rowIndex].getRatioz();
            }
            return null;
        }
    }

    /**
     * A modal dialog that draws the global stiffness matrix for one load case at a time and
     * exports it for one case or for all cases.
     */
    private static class GlobalStiffnessDialog extends LoggedDialog {

        private final GP01Decoder gp01Decoder;
        private final SKFDecoder skfDecoder;
        private final GUIFactory.PJComboBox<ExternalLoad> externalLoadComboBox;
        private final JComponent paintComponent;
        private final GroupieVariant variant;
        private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255);
        private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208);
        private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255);
        private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169);
        private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181);
        /**
         * French symbols give a decimal comma. The pattern always shows the sign and a two-digit
         * exponent: 0.00123 prints as "+1,230E-03" and -42 as "-4,200E01".
         */
        private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
        private static final Formatter SPECIAL_FORMATTER = new GUIFactory.SmartNumberFormatter(
                new DecimalFormat("+0.000E00;-0.000E00", DEFAULT_SYMBOLS));

        private GlobalStiffnessDialog(GP01Decoder gp01Decoder, SKFDecoder skfDecoder, GroupieVariant variant) {
            super(MainFrame.getMainFrame(), Resource.getLabel("raideurs_globales"), true);
            this.gp01Decoder = gp01Decoder;
            this.skfDecoder = skfDecoder;
            this.variant = variant;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            ExternalLoad[] externalLoads;
            // The combo holds exactly one entry per load result, so its selected index is also the
            // load result index used by the painter and both exports. If there are more load
            // results than external loads, the extra entries are null; if fewer, the trailing
            // external loads are dropped.
            externalLoads = Arrays.copyOf(variant.getExternalLoads(), gp01Decoder.getLoadResultCount());
            externalLoadComboBox = GUIFactory.createComboBox(externalLoads);
            externalLoadComboBox.setRenderer(new ExternalLoadRenderer(variant));
            // Assumes at least one load result exists. Index 0 is also the case painted when the
            // dialog first opens.
            externalLoadComboBox.setSelectedIndex(0);
            // The listener is registered only after the initial selection, and it dereferences
            // paintComponent, which is assigned further down. Any selection change fired before
            // that assignment would throw a NullPointerException, so selecting first and listening
            // second must stay in this order.
            externalLoadComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires two item events, DESELECTED for the old item and
                    // SELECTED for the new one. Returning on DESELECTED means only one repaint is
                    // requested per change.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;  // Do something only when the new item is selected!
                    }
                    GlobalStiffnessDialog.this.paintComponent.repaint();
                }
            });
            JPanel tempPanel = new JPanel(new GridLayout(1, 1));
            tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
            tempPanel.add(externalLoadComboBox);
            mainPanel.add(tempPanel, BorderLayout.NORTH);

            paintComponent = new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // The selected index is read at paint time rather than captured, so a repaint
                    // always shows the case currently chosen in the combo.
                    drawGlobalStiffnessMatrix((Graphics2D) g, GlobalStiffnessDialog.this.skfDecoder,
                            externalLoadComboBox.getSelectedIndex(), gp01Decoder::getLoadResult);
                }
            };
            mainPanel.add(paintComponent, BorderLayout.CENTER);

            // BoxLayout needs its target container at construction time, so the panel is created
            // first and the layout set afterwards.
            JPanel rightPanel = new JPanel(null);
            rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
            rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 50));
            JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                    "tip_btn_aide_groupie");
            helpButton1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
                            Images.AIDE_GROUPIE_4.getIcon(1.0f).getImage());
                }
            });
            rightPanel.add(helpButton1);
            // This is a fixed pixel gap. Because the dialog size is fixed and resizing is
            // disabled, the second help button keeps a stable position next to the painted
            // content.
            rightPanel.add(Box.createVerticalStrut(315));
            JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                    "tip_btn_aide_groupie");
            helpButton2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
                            Images.AIDE_GROUPIE_6.getIcon(1.0f).getImage());
                }
            });
            rightPanel.add(helpButton2);
            mainPanel.add(rightPanel, BorderLayout.EAST);

            JPanel buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
            buttonPanel.add(new JLabel(Resource.getLabel("exporter_ces_raideurs_pour") + " :"));
            JButton currentLoadCaseButton = new JButton(Resource.getLabel("cas_charge_courant"));
            currentLoadCaseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int index = externalLoadComboBox.getSelectedIndex();
                    // The sheet number is one-based while the combo index is zero-based.
                    String[] sheetNames = {Resource.getLabel("cas_charge_numero2") + (index + 1)};
                    String[] additionalNames = {ExternalLoadRenderer.getText(
                            GlobalStiffnessDialog.this.variant.getExternalLoad(index),
                            GlobalStiffnessDialog.this.variant)};

                    DirectTableModel[] array = new DirectTableModel[]{
                            new GlobalStiffnessTableModel1(skfDecoder, index),
                            new GlobalStiffnessTableModel2(skfDecoder, index),
                            new GlobalStiffnessTableModel3(skfDecoder, gp01Decoder, index)
                    };
                    DirectTableModel[][] models = {array};
                    new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
                }
            });
            buttonPanel.add(currentLoadCaseButton);
            JButton allLoadCaseButton = new JButton(Resource.getLabel("tous_les_cas_charge"));
            allLoadCaseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // One sheet is exported per load result, and the count comes from gp01Decoder
                    // rather than from the variant's external loads.
                    String[] sheetNames = new String[GlobalStiffnessDialog.this.gp01Decoder.getLoadResultCount()];
                    for (int i = 0; i < sheetNames.length; i++) {
                        sheetNames[i] = Resource.getLabel("cas_charge_numero2") + (i + 1);
                    }
                    String[] additionalNames = new String[sheetNames.length];
                    for (int i = 0; i < additionalNames.length; i++) {
                        additionalNames[i] = ExternalLoadRenderer.getText(
                                GlobalStiffnessDialog.this.variant.getExternalLoad(i),
                                GlobalStiffnessDialog.this.variant);
                    }
                    // Each sheet gets the same three tables in a fixed order: Kt, then F0, then
                    // Ks, all for the same load index.
                    DirectTableModel[][] models = new DirectTableModel[sheetNames.length][];

                    for (int i = 0; i < models.length; i++) {
                        models[i] = new DirectTableModel[]{
                                new GlobalStiffnessTableModel1(skfDecoder, i),
                                new GlobalStiffnessTableModel2(skfDecoder, i),
                                new GlobalStiffnessTableModel3(skfDecoder, gp01Decoder, i)
                        };
                    }
                    new TableExportWizard("raideurs_globales", false, sheetNames, additionalNames, models);
                }
            });
            buttonPanel.add(allLoadCaseButton);
            buttonPanel.add(Box.createHorizontalStrut(50));
            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttonPanel.add(closeButton);

            // The size is fixed and resizing is disabled, so the painted content and the
            // strut-based button placement keep the same geometry.
            setSize(750, 800);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            // The dialog is modal, so this call blocks until the dialog is closed. Everything must
            // be built before it.
            setVisible(true);
        }

        private static class GlobalStiffnessTableModel1 extends ReadOnlyDirectTableModel {

            private final SKFDecoder decoder;
            private final int index;

            private GlobalStiffnessTableModel1(SKFDecoder decoder, int index) {
                this.decoder = decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            /**
             * Column 0 is headed "Kt" and lists the row labels. The remaining headers name the
             * matrix columns.
             */
            private static final String[] HEADERS = {"Kt", "uX", "rY", "uY", "rX", "uZ", "rZ"};
            private static final String[] TOOLTIPS = {"Kt", "uX", "rY", "uY", "rX", "uZ", "rZ"};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                // Always six rows, one per degree of freedom. getKt() must therefore return at
                // least a 6x6 array.
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Column 0 holds the degree-of-freedom labels. Every other column is numeric.
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "uX";
                    } else if (rowIndex == 1) {
                        return "rY";
                    } else if (rowIndex == 2) {
                        return "uY";
                    } else if (rowIndex == 3) {
                        return "rX";
                    } else if (rowIndex == 4) {
                        return "uZ";
                    } else {
                        return "rZ";
                    }
                } else {
                    // Columns 1 to 6 map to Kt[rowIndex][columnIndex - 1]. Column 0 holds the row
                    // label, so the degree-of-freedom order uX, rY, uY, rX, uZ, rZ must match both
                    // the headers and the decoder's matrix layout.
                    return decoder.getLoadResult(index).getKt()[rowIndex][columnIndex - 1];
                }
            }
        }

        private static class GlobalStiffnessTableModel2 extends ReadOnlyDirectTableModel {

            private final SKFDecoder decoder;
            private final int index;

            private GlobalStiffnessTableModel2(SKFDecoder decoder, int index) {
                this.decoder = decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            /**
             * The second column is headed by a blank so that the vector values carry no label of
             * their own.
             */
            private static final String[] HEADERS = {"F0", " "};
            private static final String[] TOOLTIPS = {"F0", " "};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "TₒX";
                    } else if (rowIndex == 1) {
                        return "MₒY";
                    } else if (rowIndex == 2) {
                        return "TₒY";
                    } else if (rowIndex == 3) {
                        return "MₒX";
                    } else if (rowIndex == 4) {
                        return "TₒZ";
                    } else {
                        return "MₒZ";
                    }
                } else {
                    // F0 holds six components, one per row, in the same degree-of-freedom order as
                    // the Kt and Ks rows. The row labels pair each force or moment with its
                    // matching displacement or rotation.
                    return decoder.getLoadResult(index).getF0AsVector()[rowIndex];
                }
            }
        }

        /**
         * Holds the Ks matrix for one load index, laid out like the Kt table.
         */
        private static class GlobalStiffnessTableModel3 extends ReadOnlyDirectTableModel {

            private final SKFDecoder skfDecoder;
            private final GP01Decoder gp01Decoder;
            private final int index;

            private GlobalStiffnessTableModel3(SKFDecoder skfDecoder, GP01Decoder gp01Decoder, int index) {
                this.skfDecoder = skfDecoder;
                this.gp01Decoder = gp01Decoder;
                this.index = index;
            }

            @Override
            public String[] getTooltips() {
                return TOOLTIPS;
            }

            private static final String[] HEADERS = {"Ks", "uX", "rY", "uY", "rX", "uZ", "rZ"};
            private static final String[] TOOLTIPS = {"Ks", "uX", "rY", "uY", "rX", "uZ", "rZ"};

            @Override
            public Formatter getFormatterFor(String columnName) {
                return SPECIAL_FORMATTER;
            }

            @Override
            public String getStringForRow(int rowIndex) {
                return "";
            }

            @Override
            public int getRowCount() {
                return 6;
            }

            @Override
            public int getColumnCount() {
                return HEADERS.length;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return HEADERS[columnIndex];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    if (rowIndex == 0) {
                        return "uX";
                    } else if (rowIndex == 1) {
                        return "rY";
                    } else if (rowIndex == 2) {
                        return "uY";
                    } else if (rowIndex == 3) {
                        return "rX";
                    } else if (rowIndex == 4) {
                        return "uZ";
                    } else {
                        return "rZ";
                    }
                } else {
                    // getKs is called again for every cell read. Each call resolves load results
                    // through gp01Decoder, so this model needs both decoders and the same load
                    // index for all six rows.
                    return skfDecoder.getLoadResult(index).getKs(gp01Decoder::getLoadResult)[rowIndex][columnIndex - 1];
                }
            }
        }
    }
}
