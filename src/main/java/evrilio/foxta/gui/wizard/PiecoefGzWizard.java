/*
 * A Swing wizard dialog that lets the user pick a result file on one of two tabs and packs the
 * chosen data into a WizardResult for importing ground deformation. The constructor builds the
 * tabbed pane, creates one panel per module, loads both panels from the current result container
 * and then shows the dialog. getWizardResult asks only the panel on the selected tab, and only if
 * that panel reports itself valid, to put its decoder and options into the result. The first tab
 * reads a PDEF file with its INF sibling and shows pairs of z and w0 values. The second reads a
 * TASS file, lets the user choose a calculation point labelled with coordinates from a RESUPOINT
 * sibling, and shows z values against X or Y lateral displacement divided by 1000.
 */
package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoResultManager;
import evrilio.foxta.file.ComboDecoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.INFDecoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * This class implements a special wizard to import piecoef data from ground deformation from PDEF or tasseldo data
 * calculation location point.
 */
public class PiecoefGzWizard extends ImportFromFileWizard {
    //
    // Enums
    //
    public enum PiecoefGzImportAction {
        /**
         * Returned by either panel's getGzImportAction when its replace button is selected; each
         * panel selects that button in its constructor, so it is the default.
         */
        REPLACE,
        /**
         * Returned whenever the replace button is not selected, that is when the other button of
         * the same group is.
         */
        ADD
    }

    /**
     * Chooses which lateral displacement component the tasseldo panel shows and passes on; the
     * panel selects X by default.
     */
    public enum HorizontalDisplacementAxis {
        X,
        Y
    }

    //
    // Attributes
    //
    private final JTabbedPane moduleTabbedPane = new JTabbedPane();
    // Each panel performs data view and analysis
    private final PiecoefGzPanel piecoefGzPanel;
    /**
     * Both panels are built in the constructor in tab order, and getWizardResult relies on that
     * order: index 0 is the piecoef panel and index 1 is the tasseldo panel.
     */
    private final TasseldoPanel tasseldoPanel;

    //
    // Constructor
    //
    public PiecoefGzWizard() {
        super(Resource.getLabel("titre_assistant_gz_piecoef"));

        // Add the tabbed pane to the wizard with a null tab preview painter
        moduleTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        moduleTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
        addWizardContent(moduleTabbedPane);

        // Create a panel dedicated to deal with piecoef files
        piecoefGzPanel = this.new PiecoefGzPanel();
        // The piecoef tab is added first, so it gets index 0, the index getWizardResult tests for
        // this panel.
        moduleTabbedPane.addTab(Resource.getLabel("importer_depuis_piecoef"), piecoefGzPanel);
        // Create a panel dedicated to deal with tasseldo files
        tasseldoPanel = this.new TasseldoPanel();
        moduleTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);

        // This call comes after both panels exist because it refreshes both lists; calling it
        // earlier would hit a null panel field.
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());
        // The dialog is shown only once its content has been filled.
        setVisible(true);
    }

    //
    // Implementation : ImportFromFileWizard
    //
    public WizardResult getWizardResult() {
        // If the selected panel is not valid, the result goes back empty.
        WizardResult wizardResult = new WizardResult();
        // Select the more appropriate panel for the moment
        if (moduleTabbedPane.getSelectedIndex() == 0 && piecoefGzPanel.isValidForImport())
            piecoefGzPanel.fillWizardResult(wizardResult);
        // The two tests are independent, but the selected index can match only one, so at most one
        // panel fills the result.
        if (moduleTabbedPane.getSelectedIndex() == 1 && tasseldoPanel.isValidForImport())
            tasseldoPanel.fillWizardResult(wizardResult);
        return wizardResult;
    }

    /**
     * Refreshes both panels, not only the visible one, so switching tabs shows data from the same
     * container.
     */
    protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
        piecoefGzPanel.updateList(resultContainer);
        tasseldoPanel.updateList(resultContainer);
        repaint();
    }

    //
    // Inner classes
    //

    /**
     * This class implements a decoder that stands both for Piecoef PDEF and INF in same time.
     */
    public class PDEFINFDecoder extends Decoder implements ComboDecoder<PDEFDecoder, INFDecoder> {
        private final PDEFDecoder pdefDecoder;
        private final INFDecoder infDecoder;

        /**
         * Precondition: fileName ends with the PDEF extension, because exactly that many trailing
         * characters are cut off before the INF extension is appended. The PDEF stream is opened
         * first; an IOException from either stream propagates to the caller.
         */
        public PDEFINFDecoder(String fileName, boolean silently) throws IOException {
            pdefDecoder = new PDEFDecoder(PiecoefGzWizard.this.getCurrentResultContainer().getFileInputStream(fileName));
            infDecoder = new INFDecoder(PiecoefGzWizard.this.getCurrentResultContainer()
                    .getFileInputStream(fileName.substring(0, fileName.length()
                            - PiecoefResultManager.PDEF.getExtension().length())
                            + PiecoefResultManager.INF.getExtension()));
        }

        public PDEFDecoder getPrimaryDecoder() {
            return pdefDecoder;
        }

        public INFDecoder getSecondaryDecoder() {
            return infDecoder;
        }
    }

    /**
     * This class implements the panel to deal with piecoef files.
     */
    protected class PiecoefGzPanel extends ModulePanel<Piecoef, PDEFINFDecoder> {
        //
        // Attributes
        //
        // Internal data analysis
        private final JTextField piecoefCalculationDateTextField;

        private final JScrollPane piecoefGzListScrollPane;
        /**
         * Shows one "z => w0" string per PDEF entry; it is disabled because it is for display
         * only.
         */
        private final JList piecoefGzList;

        // Configuration
        private final JRadioButton replaceRadioButton;
        private final JRadioButton addRadioButton;

        //
        // Constructor
        //
        protected PiecoefGzPanel() {
            // The analyzer is given the module bigram and the PDEF extension;
            // getDecoderFromFileName later expects selected names to end with that extension.
            super(PiecoefGzWizard.this, Piecoef.getModule(),
                    new StandardFileAnalyzer(Piecoef.getModule().getModuleBigram(),
                            PiecoefResultManager.PDEF.getExtension()));

            // First part : Configuration
            JLabel piecoefCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(piecoefCalculationDateLabel, ImportFromFileWizard.createPanelConstraints(true, 0));

            piecoefCalculationDateTextField = new JTextField("", 40);
            piecoefCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            // Read-only display; updateComponents sets it from the INF calculation date or clears
            // it.
            piecoefCalculationDateTextField.setEnabled(false);
            getDataPanel().add(piecoefCalculationDateTextField, ImportFromFileWizard.createPanelConstraints(false, 0));

            // Second part : piecoef list
            JLabel piecoefGzListLabel = new JLabel(Resource.getLabel("valeurs_deformee_sol"));
            getDataPanel().add(piecoefGzListLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            piecoefGzList = new JList();
            piecoefGzList.setEnabled(false);

            piecoefGzListScrollPane = new JScrollPane(piecoefGzList);
            getDataPanel().add(piecoefGzListScrollPane, new SmartConstraints(0, 2, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Third part : configuration
            replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
            getDataPanel().add(replaceRadioButton, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
            getDataPanel().add(addRadioButton, new SmartConstraints(0, 4, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Fix the column widths.
            getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 5).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Group the buttons in a button group
            ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup(new ActionListener[0]);
            listenableButtonGroup.add(replaceRadioButton);
            listenableButtonGroup.add(addRadioButton);

            // Replace is the default import action.
            replaceRadioButton.setSelected(true);
        }

        //
        // Overrides ModulePanel
        //
        protected boolean isValidForImport() {
            // Needs a selected file and a wizard that has not been cancelled; file content is not
            // checked here.
            return !isSelectionEmpty() && !PiecoefGzWizard.this.isCancelled();
        }

        protected void fillWizardResult(WizardResult wizardResult) {
            // Decodes the selected file again rather than reusing the one on display, and puts
            // only the PDEF decoder followed by the import action.
            wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true).getPrimaryDecoder());
            wizardResult.put(getGzImportAction());
        }

        /**
         * Receives null when there is nothing to show or decoding failed; it then clears both
         * fields and disables OK.
         */
        protected void updateComponents(PDEFINFDecoder pdefInfDecoder) {
            if (pdefInfDecoder == null) {
                piecoefGzList.setListData(new Object[0]);
                piecoefGzListScrollPane.revalidate();

                piecoefCalculationDateTextField.setText("");

                PiecoefGzWizard.this.setOkButtonEnabled(false);
            } else {
                // Fill the piecoef data.
                double[] zs = pdefInfDecoder.getPrimaryDecoder().getZs();
                double[] w0s = pdefInfDecoder.getPrimaryDecoder().getW0s();
                String[] strings = new String[w0s.length];
                for (int i = 0; i < w0s.length; ++i)
                    strings[i] = zs[i] + " => " + w0s[i];
                piecoefGzList.setListData(strings);
                piecoefGzListScrollPane.revalidate();

                // Fill the calculation date.
                piecoefCalculationDateTextField.setText(Decoder.getPrettyDateFormat(pdefInfDecoder
                        .getSecondaryDecoder().getCalculationDate()));

                PiecoefGzWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * An IOException from either file becomes null, which updateComponents treats as nothing
         * to show.
         */
        protected PDEFINFDecoder getDecoderFromFileName(String fileName, boolean silently) {
            try {
                return new PDEFINFDecoder(fileName, silently);
            } catch (IOException ioexception) {
                return null;
            }
        }

        //
        // Implementation
        //
        private PiecoefGzImportAction getGzImportAction() {
            // Reads the shared radio group; exactly one of the two buttons is expected to be
            // selected.
            if (replaceRadioButton.isSelected())
                return PiecoefGzImportAction.REPLACE;
            else
                return PiecoefGzImportAction.ADD;
        }
    }

    /**
     * This class implements the panel to deal with tasseldo files.
     */
    protected class TasseldoPanel extends ModulePanel<Tasseldo, TasseldoTASSDecoder> {
        //
        // Attributes
        //
        private final JTextField tasseldoCalculationDateTextField;

        /**
         * Index 0 is an empty entry meaning that no point is chosen; index k > 0 is the entry for
         * calculation point index k.
         */
        private final GUIFactory.PJComboBox<String> calculationPointComboBox;

        private final JScrollPane settlementListScrollPane;
        /**
         * Shows "z => displacement" strings for the chosen point; disabled because it is for
         * display only.
         */
        private final JList settlementList;

        // Configuration
        private final JRadioButton replaceRadioButton;
        private final JRadioButton addRadioButton;
        private final JRadioButton xRadioButton;
        private final JRadioButton yRadioButton;

        //
        // Constructor
        //
        protected TasseldoPanel() {
            // Same analyzer setup as the piecoef panel, but keyed on the TASS extension.
            super(PiecoefGzWizard.this, Tasseldo.getModule(),
                    new StandardFileAnalyzer(Tasseldo.getModule().getModuleBigram(),
                            TasseldoResultManager.TASS.getExtension()));

            // First part : configuration
            JLabel tasseldoCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(tasseldoCalculationDateLabel, ImportFromFileWizard.createPanelConstraints(true, 0));

            tasseldoCalculationDateTextField = new JTextField("", 40);
            tasseldoCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
            tasseldoCalculationDateTextField.setEnabled(false);
            getDataPanel().add(tasseldoCalculationDateTextField, ImportFromFileWizard.createPanelConstraints(false, 0));

            JLabel calculationPointLabel = new JLabel(Resource.getLabel("choix_point_calcul"));
            getDataPanel().add(calculationPointLabel, ImportFromFileWizard.createPanelConstraints(true, 1));

            // Starts with one empty item and stays disabled until a TASS file decodes.
            calculationPointComboBox = GUIFactory.createComboBox(new String[]{""});
            calculationPointComboBox.setEnabled(false);
            ItemListener comboBoxItemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // A combo box fires one DESELECTED and one SELECTED event per change; skipping
                    // the first avoids rebuilding the list twice.
                    if (event.getStateChange() == ItemEvent.DESELECTED)
                        return;

                    // The empty entry clears the list.
                    if (calculationPointComboBox.getSelectedIndex() == 0)
                        settlementList.setListData(new Object[0]);
                    else {
                        // Decodes the TASS file again on every change and keeps the results whose
                        // calculation point index equals the combo index, which matches how
                        // updateComponents placed the items.
                        TasseldoTASSDecoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
                        double[] zs = decoder.getResultStream()
                                .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                                .mapToDouble(TasseldoTASSDecoder.Result::getCotation)
                                .toArray();
                        // A second stream with the same filter and the same order, so
                        // settlementValues[i] belongs to zs[i]. The chosen displacement is divided
                        // by 1000.0, so 25.0 becomes 0.025.
                        double[] settlementValues = decoder.getResultStream()
                                .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                                .mapToDouble(result -> xRadioButton.isSelected() ? result.getXLateralDisplacement() / 1000.0 : result.getYLateralDisplacement() / 1000.0)
                                .toArray();
                        String[] strings = new String[zs.length];
                        for (int i = 0; i < zs.length; ++i)
                            strings[i] = zs[i] + " => " + settlementValues[i];
                        settlementList.setListData(strings);
                    }

                    settlementListScrollPane.revalidate();

                    // OK follows isValidForImport, so it is disabled while the empty entry is
                    // chosen.
                    PiecoefGzWizard.this.setOkButtonEnabled(isValidForImport());
                }
            };
            calculationPointComboBox.addItemListener(comboBoxItemListener);
            getDataPanel().add(calculationPointComboBox, ImportFromFileWizard.createPanelConstraints(false, 1));

            // Second part : settlements
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_deplacement"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            settlementList = new JList();
            settlementList.setEnabled(false);

            settlementListScrollPane = new JScrollPane(settlementList);
            getDataPanel().add(settlementListScrollPane, new SmartConstraints(0, 4, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Third part : configuration
            replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
            getDataPanel().add(replaceRadioButton, new SmartConstraints(0, 5, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
            getDataPanel().add(addRadioButton, new SmartConstraints(0, 6, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Choice between x and y
            xRadioButton = new JRadioButton(Resource.getLabel("importer_axe_x"));
            getDataPanel().add(xRadioButton, new SmartConstraints(0, 7, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            yRadioButton = new JRadioButton(Resource.getLabel("importer_axe_y"));
            getDataPanel().add(yRadioButton, new SmartConstraints(0, 8, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Fix the column widths.
            getDataPanel().add(Box.createHorizontalStrut(70), new SmartConstraints(0, 9).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(230), new SmartConstraints(1, 9, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Group the buttons in a button group
            ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup(new ActionListener[0]);
            listenableButtonGroup.add(replaceRadioButton);
            listenableButtonGroup.add(addRadioButton);

            // Replace is the default import action here too.
            replaceRadioButton.setSelected(true);

            // Group the buttons in a button group
            ListenableButtonGroup listenableButtonGroup2 = new ListenableButtonGroup(new ActionListener[0]);
            listenableButtonGroup2.add(xRadioButton);
            listenableButtonGroup2.add(yRadioButton);

            // X is the default axis; the listener below rebuilds the list when the axis changes.
            xRadioButton.setSelected(true);
            // Performs the same rebuild as the combo listener so that the list shows the newly
            // chosen component for the current point.
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (calculationPointComboBox.getSelectedIndex() == 0)
                        settlementList.setListData(new Object[0]);
                    else {
                        TasseldoTASSDecoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
                        double[] zs = decoder.getResultStream()
                                .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                                .mapToDouble(TasseldoTASSDecoder.Result::getCotation)
                                .toArray();
                        double[] displacementValues = decoder.getResultStream()
                                .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                                .mapToDouble(result -> xRadioButton.isSelected() ? result.getXLateralDisplacement() / 1000.0 : result.getYLateralDisplacement() / 1000.0)
                                .toArray();
                        String[] strings = new String[zs.length];
                        for (int i = 0; i < zs.length; ++i)
                            strings[i] = zs[i] + " => " + displacementValues[i];
                        settlementList.setListData(strings);
                    }

                    settlementListScrollPane.revalidate();

                    PiecoefGzWizard.this.setOkButtonEnabled(isValidForImport());
                }
            };
            // Attached only to the axis group, so the replace/add buttons trigger no rebuild.
            listenableButtonGroup2.addActionListener(actionListener);
        }

        //
        // Overrides ModulePanel
        //
        protected boolean isValidForImport() {
            // Beyond the piecoef rules, a real calculation point must be chosen, meaning an index
            // above the empty entry.
            return !isSelectionEmpty() && !PiecoefGzWizard.this.isCancelled() && calculationPointComboBox.getSelectedIndex() > 0;
        }

        protected void fillWizardResult(WizardResult wizardResult) {
            // Puts four entries in this order: the TASS decoder, the zero-based point index (combo
            // index 3 gives 2), the import action and the axis.
            wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
            wizardResult.put(new Integer(calculationPointComboBox.getSelectedIndex() - 1));
            wizardResult.put(getGzImportAction());
            wizardResult.put(getHorizontalDisplacementAxis());
        }

        protected void updateComponents(TasseldoTASSDecoder decoder) {
            // With no decoder, the combo goes back to its single empty item and is disabled.
            if (decoder == null) {
                calculationPointComboBox.setNewValues(new String[]{""});
                calculationPointComboBox.setEnabled(false);

                settlementList.setListData(new Object[0]);
                settlementListScrollPane.revalidate();

                tasseldoCalculationDateTextField.setText("");

                PiecoefGzWizard.this.setOkButtonEnabled(false);
            } else {
                // try to load resupoint data.
                TasseldoRESUPOINTDecoder decoderresupoint = getResupointDecoderFromFileName(getSelectedResultFile().getFileName(), true);


                // Fill the tassedo data.
                String[] items = new String[(int)decoder.getResultStream()
                        .mapToInt(TasseldoTASSDecoder.Result::getCalculationPointIndex).distinct().count() + 1];
                items[0] = "";

                // A new stream is needed because the one used for counting has already been
                // consumed.
                IntStream calculationPoints = decoder.getResultStream()
                        .mapToInt(TasseldoTASSDecoder.Result::getCalculationPointIndex)
                        .distinct();
                calculationPoints.forEach(i -> {
                    String x,y,z;
                    try {
                        // The RESUPOINT results are read with i - 1, so point index 1 maps to
                        // RESUPOINT entry 0.
                        x=GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoderresupoint.getResult(i-1).getX());
                        y=GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoderresupoint.getResult(i-1).getY());
                        z=GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoderresupoint.getResult(i-1).getZ());
                    } catch (Exception e) {
                        x="-";
                        y="-";
                        z="-";
                    }
                    items[i] = Resource.getLabel("point_calcul_numero") + i + " (X="+x+";Y="+y+";Z="+z+")";
                });
                calculationPointComboBox.setNewValues(items);
                calculationPointComboBox.setEnabled(true);

                // Fill the calculation date.
                tasseldoCalculationDateTextField.setText(Decoder.getPrettyDateFormat(PiecoefGzWizard.this.getCurrentResultContainer()
                        .getFileModificationDate(getSelectedResultFile().getFileName())));

                // OK is enabled here even before a point is chosen; getWizardResult still checks
                // isValidForImport before using this panel.
                PiecoefGzWizard.this.setOkButtonEnabled(true);
            }
        }

        /**
         * String.replace swaps every occurrence of the TASS extension text in the name for the
         * RESUPOINT extension, then opens that file; an IOException gives null.
         */
        private TasseldoRESUPOINTDecoder getResupointDecoderFromFileName(String fileName, boolean silently) {
            try {
                // change extension (tass -> resupoint)
                fileName = fileName.replace(TasseldoResultManager.TASS.getExtension(), TasseldoResultManager.RESUPOINT.getExtension());
                // /!\ Protected method access
                return new TasseldoRESUPOINTDecoder(PiecoefGzWizard.this.getCurrentResultContainer().getFileInputStream(fileName));
            } catch (IOException ioexception) {
                return null;
            }
        }

        /**
         * Opens the selected TASS file from the current container; an IOException becomes null,
         * which updateComponents treats as nothing to show.
         */
        protected TasseldoTASSDecoder getDecoderFromFileName(String fileName, boolean silently) {
            try {
                // /!\ Protected method access
                return new TasseldoTASSDecoder(PiecoefGzWizard.this.getCurrentResultContainer().getFileInputStream(fileName));
            } catch (IOException ioexception) {
                return null;
            }
        }

        //
        // Implementation
        //
        private PiecoefGzImportAction getGzImportAction() {
            if (replaceRadioButton.isSelected())
                return PiecoefGzImportAction.REPLACE;
            else
                return PiecoefGzImportAction.ADD;
        }

        /**
         * Same pattern as getGzImportAction, but on the X/Y group; X is returned when its button
         * is selected.
         */
        private HorizontalDisplacementAxis getHorizontalDisplacementAxis() {
            if (xRadioButton.isSelected())
                return HorizontalDisplacementAxis.X;
            else
                return HorizontalDisplacementAxis.Y;
        }
    }
}
