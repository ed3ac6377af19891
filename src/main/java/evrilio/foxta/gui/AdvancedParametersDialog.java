/*
 * Builds and shows a dialog for the project's advanced settings: two print-type choices, two
 * tolerances and a subdivision count, each switched on by its own checkbox, plus a water volumic
 * weight that has no checkbox. The constructor reads every starting value from the main frame's
 * current project and wires each checkbox to enable or disable its own control. It then lays the
 * panels out top to bottom and ends by making the dialog visible. Nothing reaches the project
 * until OK is pressed. OK writes every control back, refreshes the main frame and disposes; Cancel
 * and closing the window dispose without writing.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.tasseldo.PrintType;

public class AdvancedParametersDialog extends LoggedDialog {

    /**
     * Each checkbox is paired with the control declared after it. The flag and the value are saved
     * separately, so a value is kept in the project even while its checkbox is off.
     */
    private final JCheckBox useAdvancedTasseldoPrintTypeCheckBox;
    private final GUIFactory.PJComboBox<PrintType> advancedTasseldoPrintTypeComboBox;

    private final JCheckBox useAdvancedGroupiePrintTypeCheckBox;
    private final GUIFactory.PJComboBox<evrilio.foxta.business.module.groupie.PrintType> advancedGroupiePrintTypeComboBox;

    private final JCheckBox useAdvancedPiecoefToleranceCheckBox;
    private final GUIFactory.PJSpinner advancedPiecoefToleranceSpinner;

    private final JCheckBox useAdvancedTasdisqToleranceCheckBox;
    private final GUIFactory.PJSpinner advancedTasdisqToleranceSpinner;
    private final JCheckBox useAdvancedTasdisqSubdivisionCountCheckBox;
    private final JSpinner advancedTasdisqSubdivisionCountSpinner;
    /**
     * Warning text shown under the Tasseldo print-type chooser; it is enabled and disabled
     * together with that chooser by the same checkbox.
     */
    private final JLabel tasseldoLabel;
    /**
     * The only setting with no enabling checkbox, so it is always editable and always written back
     * on OK.
     */
    private final GUIFactory.PJSpinner tasseldoWaterVolumicWeightSpinner;

    public AdvancedParametersDialog() {

        // The project is read once here for the initial values only; the OK handler fetches the
        // current project from the main frame again when it writes.
        super(MainFrame.getMainFrame(), Resource.getLabel("parametres_avances"), true);
        Project project = MainFrame.getMainFrame().getProject();

        // Every control is set from the project before any listener is attached, so these
        // setSelected calls trigger no handler. For that reason each control's enabled state is
        // set explicitly from the same project flag, as on the lines that follow.
        this.useAdvancedTasseldoPrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_tasseldo"));
        this.useAdvancedTasseldoPrintTypeCheckBox.setSelected(project.getUseAdvancedTasseldoPrintType());
        this.advancedTasseldoPrintTypeComboBox = GUIFactory.createComboBox(PrintType.class);
        this.advancedTasseldoPrintTypeComboBox.setSelectedItem2(project.getAdvancedTasseldoPrintType());
        this.advancedTasseldoPrintTypeComboBox.setEnabled(project.getUseAdvancedTasseldoPrintType());

        this.useAdvancedGroupiePrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_groupie"));
        this.useAdvancedGroupiePrintTypeCheckBox.setSelected(project.getUseAdvancedGroupiePrintType());
        this.advancedGroupiePrintTypeComboBox = GUIFactory.createComboBox(evrilio.foxta.business.module.groupie.PrintType.class);
        this.advancedGroupiePrintTypeComboBox.setSelectedItem2(project.getAdvancedGroupiePrintType());
        this.advancedGroupiePrintTypeComboBox.setEnabled(project.getUseAdvancedGroupiePrintType());

        this.useAdvancedPiecoefToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_piecoef"));
        this.useAdvancedPiecoefToleranceCheckBox.setSelected(project.getUseAdvancedPiecoefTolerance());
        // Tolerances accept 0 to 1e10 in steps of 0.0001 and are displayed with the scientific
        // formatter; the Tasdisq tolerance below uses the same bounds.
        this.advancedPiecoefToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedPiecoefTolerance(),
                0.0d, 10000000000d, 0.0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        this.advancedPiecoefToleranceSpinner.setEnabled(project.getUseAdvancedPiecoefTolerance());

        this.useAdvancedTasdisqToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_tasdisq"));
        this.useAdvancedTasdisqToleranceCheckBox.setSelected(project.getUseAdvancedTasdisqTolerance());
        this.advancedTasdisqToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqTolerance(),
                0.0d, 10000000000d, 0.0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        this.advancedTasdisqToleranceSpinner.setEnabled(project.getUseAdvancedTasdisqTolerance());

        this.useAdvancedTasdisqSubdivisionCountCheckBox = new JCheckBox(Resource.getLabel("activer_subdivisions_avancees_tasdisq"));
        this.useAdvancedTasdisqSubdivisionCountCheckBox.setSelected(project.getUseAdvancedTasdisqSubdivisionCount());
        // The subdivision count is bounded to 1..1000 in steps of 1 and, unlike the tolerances, is
        // created without a formatter.
        this.advancedTasdisqSubdivisionCountSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqSubdivisionCount(),
                1, 1000, 1, 180);
        this.advancedTasdisqSubdivisionCountSpinner.setEnabled(project.getUseAdvancedTasdisqSubdivisionCount());

        // A checkbox's ChangeListener fires on every button-model change, such as rollover, arm
        // and press, not only on selection. Because the handler reads isSelected each time, the
        // repeated calls are harmless. tasseldoLabel is assigned further down, but it is read only
        // when an event arrives, and no code before that assignment changes this checkbox.
        this.useAdvancedTasseldoPrintTypeCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                AdvancedParametersDialog.this.advancedTasseldoPrintTypeComboBox.setEnabled(AdvancedParametersDialog.this.useAdvancedTasseldoPrintTypeCheckBox.isSelected());
                AdvancedParametersDialog.this.tasseldoLabel.setEnabled(AdvancedParametersDialog.this.useAdvancedTasseldoPrintTypeCheckBox.isSelected());
            }
        });

        // The remaining four flags follow the same pattern, and each one toggles only its own
        // control.
        this.useAdvancedGroupiePrintTypeCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                AdvancedParametersDialog.this.advancedGroupiePrintTypeComboBox.setEnabled(AdvancedParametersDialog.this.useAdvancedGroupiePrintTypeCheckBox.isSelected());
            }
        });

        this.useAdvancedPiecoefToleranceCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                AdvancedParametersDialog.this.advancedPiecoefToleranceSpinner.setEnabled(AdvancedParametersDialog.this.useAdvancedPiecoefToleranceCheckBox.isSelected());
            }
        });

        this.useAdvancedTasdisqToleranceCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                AdvancedParametersDialog.this.advancedTasdisqToleranceSpinner.setEnabled(AdvancedParametersDialog.this.useAdvancedTasdisqToleranceCheckBox.isSelected());
            }
        });

        this.useAdvancedTasdisqSubdivisionCountCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                AdvancedParametersDialog.this.advancedTasdisqSubdivisionCountSpinner.setEnabled(AdvancedParametersDialog.this.useAdvancedTasdisqSubdivisionCountCheckBox.isSelected());
            }
        });

        // The layout is built with 1 and 9, and the zones below use 0 to 8 as their second
        // argument. The Tasseldo print zone alone has 2 as its fourth argument, and the next zone
        // starts at 3, which leaves room for its warning label.
        JPanel mainPanel = new JPanel(new MeshLayout(1, 9));
        this.setContentPane(mainPanel);

        JPanel panel = new JPanel();
        JLabel label = new JLabel(Resource.getLabel("avertissement_parametres_avances"));
        // The wide side padding of 130 on each side keeps the warning text narrow and centred in
        // the 600-wide dialog.
        label.setBorder(BorderFactory.createEmptyBorder(20, 130, 20, 130));
        panel.add(label);
        mainPanel.add(label, new MeshLayout.MeshZone(0, 0, 1, 1));

        JPanel advancedTasseldoPrintTypePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedTasseldoPrintTypePanel, new MeshLayout.MeshZone(0, 1, 1, 2));
        advancedTasseldoPrintTypePanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("impression_avancee_tasseldo")));
        // The checkbox takes the centre and the chooser the east edge; every panel below repeats
        // this arrangement.
        advancedTasseldoPrintTypePanel.add(this.useAdvancedTasseldoPrintTypeCheckBox, BorderLayout.CENTER);
        advancedTasseldoPrintTypePanel.add(this.advancedTasseldoPrintTypeComboBox, BorderLayout.EAST);
        this.tasseldoLabel = new JLabel(Resource.getLabel("avertissement_impression_avancee_tasseldo"));
        this.tasseldoLabel.setBorder(BorderFactory.createEmptyBorder(20, 70, 20, 70));
        // The label starts out matching the checkbox because the listener reacts only to later
        // changes.
        this.tasseldoLabel.setEnabled(project.getUseAdvancedTasseldoPrintType());
        advancedTasseldoPrintTypePanel.add(this.tasseldoLabel, BorderLayout.SOUTH);

        JPanel advancedGroupiePrintTypePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedGroupiePrintTypePanel, new MeshLayout.MeshZone(0, 3, 1, 1));
        advancedGroupiePrintTypePanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("impression_avancee_groupie")));
        advancedGroupiePrintTypePanel.add(this.useAdvancedGroupiePrintTypeCheckBox, BorderLayout.CENTER);
        advancedGroupiePrintTypePanel.add(this.advancedGroupiePrintTypeComboBox, BorderLayout.EAST);

        JPanel advancedPiecoefTolerancePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedPiecoefTolerancePanel, new MeshLayout.MeshZone(0, 4, 1, 1));
        advancedPiecoefTolerancePanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("tolerance_avancee_piecoef")));
        advancedPiecoefTolerancePanel.add(this.useAdvancedPiecoefToleranceCheckBox, BorderLayout.CENTER);
        advancedPiecoefTolerancePanel.add(this.advancedPiecoefToleranceSpinner, BorderLayout.EAST);

        JPanel advancedTasdisqTolerancePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedTasdisqTolerancePanel, new MeshLayout.MeshZone(0, 5, 1, 1));
        advancedTasdisqTolerancePanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("tolerance_avancee_tasdisq")));
        advancedTasdisqTolerancePanel.add(this.useAdvancedTasdisqToleranceCheckBox, BorderLayout.CENTER);
        advancedTasdisqTolerancePanel.add(this.advancedTasdisqToleranceSpinner, BorderLayout.EAST);

        JPanel advancedTasdisqSubdivisionsCountPanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedTasdisqSubdivisionsCountPanel, new MeshLayout.MeshZone(0, 6, 1, 1));
        advancedTasdisqSubdivisionsCountPanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("subdivisions_avancees_tasdisq")));
        advancedTasdisqSubdivisionsCountPanel.add(this.useAdvancedTasdisqSubdivisionCountCheckBox, BorderLayout.CENTER);
        advancedTasdisqSubdivisionsCountPanel.add(this.advancedTasdisqSubdivisionCountSpinner, BorderLayout.EAST);

        // Unlike the other rows, this panel pairs a plain label with the spinner instead of a
        // checkbox. The weight ranges from 0 to 100 in steps of 0.1 and uses the decimal
        // formatter.
        JPanel tasseldoWaterVolumicWeightPanel = new JPanel(new BorderLayout());
        tasseldoWaterVolumicWeightPanel.setBorder(
                BorderFactory.createTitledBorder(
                        MainFrame.STANDARD_LINE_BORDER,
                        Resource.getLabel("poids_volumique_eau_tasseldo")));
        JLabel tasseldoWaterVolumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
        this.tasseldoWaterVolumicWeightSpinner = GUIFactory.createSpinnerNum(
                project.getTasseldoWaterVolumicWeight(), 0.0d, 100.0d, 0.1d, 180, GUIFactory.DECIMAL_FORMATTER_00);
        tasseldoWaterVolumicWeightPanel.add(tasseldoWaterVolumicWeightLabel, BorderLayout.CENTER);
        tasseldoWaterVolumicWeightPanel.add(this.tasseldoWaterVolumicWeightSpinner, BorderLayout.EAST);
        mainPanel.add(tasseldoWaterVolumicWeightPanel, new MeshLayout.MeshZone(0, 7, 1, 1));

        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new MeshLayout.MeshZone(0, 8, 1, 1));
        buttonPanel.add(Box.createRigidArea(new Dimension(550, 10)));
        JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
        buttonPanel.add(okButton);
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {

                // All five flags are written first, then all six values, whether or not their
                // checkbox is ticked, so the value in a disabled control still overwrites the
                // project's. The casts throw ClassCastException if a spinner returns a Number of a
                // different type.
                Project project = MainFrame.getMainFrame().getProject();

                project.setUseAdvancedGroupiePrintType(AdvancedParametersDialog.this.useAdvancedGroupiePrintTypeCheckBox.isSelected());
                project.setUseAdvancedPiecoefTolerance(AdvancedParametersDialog.this.useAdvancedPiecoefToleranceCheckBox.isSelected());
                project.setUseAdvancedTasdisqSubdivisionCount(AdvancedParametersDialog.this.useAdvancedTasdisqSubdivisionCountCheckBox.isSelected());
                project.setUseAdvancedTasdisqTolerance(AdvancedParametersDialog.this.useAdvancedTasdisqToleranceCheckBox.isSelected());
                project.setUseAdvancedTasseldoPrintType(AdvancedParametersDialog.this.useAdvancedTasseldoPrintTypeCheckBox.isSelected());

                project.setAdvancedGroupiePrintType(AdvancedParametersDialog.this.advancedGroupiePrintTypeComboBox.getSelectedItem2());
                project.setAdvancedPiecoefTolerance((Double) AdvancedParametersDialog.this.advancedPiecoefToleranceSpinner.getValue());
                project.setAdvancedTasdisqSubdivisionCount((Integer) AdvancedParametersDialog.this.advancedTasdisqSubdivisionCountSpinner.getValue());
                project.setAdvancedTasdisqTolerance((Double) AdvancedParametersDialog.this.advancedTasdisqToleranceSpinner.getValue());
                project.setAdvancedTasseldoPrintType(AdvancedParametersDialog.this.advancedTasseldoPrintTypeComboBox.getSelectedItem2());
                project.setTasseldoWaterVolumicWeight((Double) AdvancedParametersDialog.this.tasseldoWaterVolumicWeightSpinner.getValue());

                // The refresh runs only after every setter, so the main frame redraws from the
                // fully updated project, and before dispose removes the dialog.
                MainFrame.getMainFrame().updateGraphics();

                AdvancedParametersDialog.this.dispose();
            }
        });

        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Cancel writes nothing: edits exist only in the controls and are discarded along
                // with the dialog.
                AdvancedParametersDialog.this.dispose();
            }
        });

        // The dialog has a fixed size of 600 by 500 and is centred on the main frame. setVisible
        // comes last so the dialog appears only once every control and listener is in place.
        this.setResizable(false);
        this.setSize(600, 500);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
        this.setVisible(true);
    }
}
