/*
 * Runs an import wizard with a single module panel, TasplaqPanel, which offers result files from
 * the current result container. When a file name is chosen, the panel builds an
 * AlternativeTSOINFDecoder that reads the TSO file and the INF file with the same base name. From
 * these the panel fills a read-only summary and the calculation date, and it enables OK only when
 * a decoder exists. getWizardResult hands back just the selected file, and only if there is a
 * selection and the wizard was not cancelled.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.Tools;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.AlternativeTSODecoder;
import evrilio.foxta.file.ComboDecoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.INFDecoder;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;

public class TasseldoWizard extends ImportFromFileWizard {

    /**
     * The variant picks the TasseldoSoilTableModel whose column names and formatters label the
     * soil layers in the summary.
     */
    private final TasseldoVariant variant;

    public TasseldoWizard(TasseldoVariant variant) {

        super(Resource.getLabel("titre_assistant_tasseldo"));
        this.variant = variant;

        // Create a panel for each module which can be imported
        tasplaqPanel = new TasplaqPanel();
        addWizardContent(tasplaqPanel);

        // Fills the panel from the container once before showing; setVisible must come last so the
        // list is ready when the dialog opens.
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());

        setVisible(true);
    }

    private final TasplaqPanel tasplaqPanel;

    @Override
    public WizardResult getWizardResult() {

        WizardResult wizardResult = new WizardResult();

        // When this check fails the result comes back empty, and callers then find nothing in it.
        if (tasplaqPanel.isValidForImport()) {
            tasplaqPanel.fillWizardResult(wizardResult);
        }

        return wizardResult;

    }

    @Override
    protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
        tasplaqPanel.updateList(resultContainer);
        repaint();
    }

    protected class TasplaqPanel extends ModulePanel<Tasplaq, AlternativeTSOINFDecoder> {

        private final JTextField calculationDateTextField;
        private final JTextArea projectInformationsTextArea;
        private final JScrollPane projectInformationsScrollPane;

        protected TasplaqPanel() {

            // The file analyzer is built from the module bigram and the TSO extension, which is
            // the same extension AlternativeTSOINFDecoder strips to find the INF file.
            super(TasseldoWizard.this,
                    Tasplaq.getModule(),
                    new StandardFileAnalyzer(
                            Tasplaq.getModule().getModuleBigram(),
                            TasplaqResultManager.TSO.getExtension()));

            JLabel calculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(calculationDateLabel, createPanelConstraints(true, 0));

            calculationDateTextField = new JTextField("", 40);
            calculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            // The date field is disabled so it only displays the date taken from the INF decoder.
            calculationDateTextField.setEnabled(false);
            getDataPanel().add(calculationDateTextField, createPanelConstraints(false, 0));

            JLabel projectInformationsLabel = new JLabel(Resource.getLabel("informations_projet_tasplaq"));
            projectInformationsTextArea = new JTextArea();
            projectInformationsTextArea.setEditable(false);
            projectInformationsTextArea.setFocusable(false);

            projectInformationsScrollPane = new JScrollPane(projectInformationsTextArea);
            projectInformationsScrollPane.setMinimumSize(new Dimension(320, 350));

            getDataPanel().add(projectInformationsLabel,
                    new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(SmartConstraints.BOTH));
            getDataPanel().add(projectInformationsScrollPane,
                    new SmartConstraints(0, 2, 3, 4).setInsets(5).setFill(SmartConstraints.BOTH));

            // Dummy panels to force columns size

            getDataPanel().add(Box.createHorizontalStrut(90),
                    new SmartConstraints(0, 3).setInsets(5).setFill(SmartConstraints.BOTH));

            getDataPanel().add(Box.createHorizontalStrut(210),
                    new SmartConstraints(1, 3, 2, 1).setInsets(5).setFill(SmartConstraints.BOTH));
        }

        @Override
        protected boolean isValidForImport() {
            // Both conditions must hold: a file is selected and the wizard was not cancelled.
            return !isSelectionEmpty() && !TasseldoWizard.this.isCancelled();
        }

        @Override
        protected void fillWizardResult(WizardResult wizardResult) {
            // There is no need for current decoder outside
            // this panel. Only the file is needed.
            wizardResult.put(getSelectedResultFile());

        }

        @Override
        protected void updateComponents(AlternativeTSOINFDecoder decoder) {
            // A null decoder, such as the one getDecoderFromFileName returns after an IOException,
            // clears both fields and blocks OK.
            if (decoder == null) {
                projectInformationsTextArea.setText("");
                calculationDateTextField.setText("");
                setOkButtonEnabled(false);
            } else {

                // Builds the summary text one line at a time: reference level, layer count, one
                // line per layer, load count and calculation-point count.
                String s = Resource.getLabel("type_calcul") + " : \n";
                try {
                    s += Resource.getLabel("cote_de_reference") + " : "
                            + GUIFactory.DECIMAL_FORMATTER_00.valueToString(
                                    decoder.getPrimaryDecoder().getReferenceCotation())
                            + "\n";
                } catch (ParseException pe) {
                    // If the value cannot be formatted, '#' is shown in its place so the summary
                    // is still complete.
                    s += Resource.getLabel("cote_de_reference") + " : #\n";
                }
                s += Resource.getLabel("nb_couches_sol") + " : " + decoder.getPrimaryDecoder().getSoilLayersCount()
                        + "\n";

                // Columns 3 and 4 of the variant's soil model give the names for the base level
                // and the Young modulus. The same names also look up the formatter used for each
                // value.
                TasseldoSoilTableModel model = new TasseldoSoilTableModel(variant);
                String z = model.getColumnName(3);
                String e = model.getColumnName(4);
                for (int i = 0; i < decoder.getPrimaryDecoder().getSoilLayersCount(); i++) {
                    try {
                        s += "    - " + Tools.convertToPretty(z) + "="
                                + model.getFormatterFor(z).valueToString(
                                        decoder.getPrimaryDecoder().getSoilLayer(i).getBaseCotation())
                                + " "
                                + Tools.convertToPretty(e) + "="
                                + model.getFormatterFor(e).valueToString(
                                        decoder.getPrimaryDecoder().getSoilLayer(i).getYoungModulus())
                                + "\n";

                    } catch (ParseException pe) {
                        // If either value of a layer fails to format, that whole layer line shows
                        // '#' for both values.
                        s += "    - " + Tools.convertToPretty(z) + "=# " + Tools.convertToPretty(e) + "=#" + "\n";
                    }
                }
                s += Resource.getLabel("nb_charges") + " : " + decoder.getPrimaryDecoder().getLoadsCount() + "\n";
                s += Resource.getLabel("nb_points_calcul") + " : "
                        + decoder.getPrimaryDecoder().getCalculationPointsCount() + "\n";

                projectInformationsTextArea.setText(s);
                // The calculation date comes from the INF file, while everything above comes from
                // the TSO file.
                calculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getSecondaryDecoder()
                        .getCalculationDate()));

                setOkButtonEnabled(true);
            }

            // Revalidates so the scroll pane and panel lay out again for the new text length.
            projectInformationsScrollPane.revalidate();
            getDataPanel().revalidate();
        }

        @Override
        protected AlternativeTSOINFDecoder getDecoderFromFileName(String fileName, boolean silently) {
            // Returns null instead of throwing, so one unreadable file only leaves the panel empty
            // with OK disabled.
            try {
                return new AlternativeTSOINFDecoder(fileName, silently);

            } catch (IOException ioe) {
                return null;
            }
        }

    }

    /*
     * Surcharge decoder pour tasplaq
     */
    public class AlternativeTSOINFDecoder extends Decoder
            implements ComboDecoder<AlternativeTSODecoder, INFDecoder> {

        private final AlternativeTSODecoder alternativeTSODecoder;
        private final INFDecoder infDecoder;

        public AlternativeTSOINFDecoder(String fileName, boolean silently) throws IOException {

            // Both streams come from the current result container, not directly from disk. If
            // either file fails to open, the IOException goes to the caller.
            alternativeTSODecoder = new AlternativeTSODecoder(
                    getCurrentResultContainer().getFileInputStream(fileName));
            // The INF name is made by cutting off as many trailing characters as the TSO extension
            // has and appending the INF extension. The file name is assumed to end with the TSO
            // extension, since its length is not checked. For example, base plus TSO extension
            // becomes base plus INF extension.
            infDecoder = new INFDecoder(
                    getCurrentResultContainer().getFileInputStream(
                            fileName.substring(
                                    0,
                                    fileName.length() - TasplaqResultManager.TSO.getExtension().length())
                                    + TasplaqResultManager.INF.getExtension()));
        }

        @Override
        public AlternativeTSODecoder getPrimaryDecoder() {
            return alternativeTSODecoder;
        }

        @Override
        public INFDecoder getSecondaryDecoder() {
            return infDecoder;
        }
    }

}
