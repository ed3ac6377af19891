/*
 * Computes a soil layer's lateral friction qsl from a measured value in kPa and shows it in a
 * window. In pressiometric mode that value is the limit pressure; otherwise it is the cone point
 * resistance. The soil-type combo, the pile-category combo and the spinner all call update().
 * update() refreshes the coefficient labels, redraws the capped qsl curve with a dashed marker at
 * the entered value, fills the comment pane, and enables validation only when a finite result
 * exists. The two calculateOrdinate overloads hold the shared formula, and findThresholdAbscissa
 * bounds the penetrometric chart. Validating asks before overwriting the layer's soil type and
 * measured value, then stores qsl, refreshes the main data panel and closes the window.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/**
 * Assistant pour trouver la valeur de QSL à partir de la pression limite.
 * 
 */
public class EC7QslWizard extends Wizard {

    /**
     * Read for the initial widget values and written on validation. It may be null: the widgets
     * then start from defaults, the pile category stays editable, and validation only closes the
     * window.
     */
    private final SoilLayer soilLayer;
    /**
     * Fixed for the window's lifetime. It selects which soil-type combo is placed in the layout,
     * the axis and input labels, the layer getter and setter used for the measured value, and
     * which calculateOrdinate overload runs.
     */
    private final boolean pressiometricalMode;
    
    //widgets
    private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
    private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
    private final GUIFactory.PJComboBox<PileCategoryItem> pileCategoryComboBox;
    /**
     * Holds the limit pressure or the point resistance in kPa, depending on the mode. update()
     * passes the value unscaled to calculateOrdinate, which divides by 1000 itself, while
     * validation divides by 1000 first and applies the same formula inline.
     */
    private final JSpinner limitPressureSpinner;
    private final JTextPane messageTextPane;
    /**
     * Backing document of the read-only message pane. Every update() call empties it and refills
     * it with the selected pile category's comments, each followed by a blank line.
     */
    private final DefaultStyledDocument document;
    private final JScrollPane messageTextPaneScrollPane;
    private final CurvePanel curvePanel;
    private final JLabel resultLabel;
    private final JButton sendButton;
    private final JPanel detailPanel;
    /**
     * Detail labels placed in a 6 by 3 mesh. label1 shows alpha pieu-sol, and label2 to label4
     * show the curve coefficients a, b and c. Each falls back to its bare "name =" text when no
     * value can be shown.
     */
    private final JLabel label1;
    private final JLabel label2;
    private final JLabel label3;
    private final JLabel label4;

    //constants
    private static final ChartInfo STANDARD_CHART_INFO = ChartInfoBuilder.instance()
            .setXRange(0, 7000.0)
            .setYRange(0, 500.000001)
            .setChartLayout(ChartLayout.RAW_CHART)
            .setPointSelector(point -> acceptPoint(point))
            .build();
    /**
     * Styling applied after each successful redraw: a solid 2 px blue line for the qsl curve and a
     * dashed red line for the marker at the entered value.
     */
    private static final BasicStroke ENABLED_CURVE_STROKE = new BasicStroke(2.0f);
    private static final BasicStroke CHOICE_STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {5, 5}, 0);
    private static final Color ENABLED_CURVE_PAINT = Color.BLUE;
    private static final Color CHOICE_PAINT = Color.RED;
    /**
     * Number of sampled points per curve, giving 100 equal intervals; on the pressiometric curve
     * the spacing is 7001 / 100 = 70.01 kPa.
     */
    private static final int CURVE_PRECISION = 101;

    /**
     * Builds every widget, wires the listeners, lays out the window and shows it. update() is
     * called only after every field it reads exists; calling it earlier would dereference unset
     * label, panel or document fields.
     */
    public EC7QslWizard(FondprofVariant variant, SoilLayer soilLayer, boolean pressiometricalMode) {
        super(Resource.getLabel("assistant_qsl"));
        this.soilLayer = soilLayer;
        this.pressiometricalMode = pressiometricalMode;
        
        //my widgets
        pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
        // Item 0 of each combo is the choose-a-value placeholder, so the enum index is shifted by
        // one to select the layer's current value.
        if (soilLayer != null) {
            pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(), soilLayer.getPressiometricalSoilType())+1);
        }
        pressiometricalSoilTypeComboBox.setVisible(pressiometricalMode);
        penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
        if (soilLayer != null) {
            penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(), soilLayer.getPenetrometricalSoilType())+1);
        }
        penetrometricalSoilTypeComboBox.setVisible(!pressiometricalMode);
        
        pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems());
        // variant is dereferenced only when a layer is given. In that case the pile category is
        // locked unless the variant's pile is category _17 or _18.
        if (soilLayer != null &&
                (variant.getPile().getPileCategory() != EC7PileCategory._17 && variant.getPile().getPileCategory() != EC7PileCategory._18)) {
            pileCategoryComboBox.setEnabled(false);
        }
        if (soilLayer != null) {
            pileCategoryComboBox.setSelectedIndex(Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory())+1);
        }
        
        // Reacts only to SELECTED events, because a selection change also fires DESELECTED for the
        // old item and would otherwise run update() twice. The listeners are attached after the
        // initial selections, so those selections do not trigger update() before the window is
        // built.
        java.awt.event.ItemListener comboBoxesItemListener = new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    update();
                }
            }
        };
        pressiometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        penetrometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        pileCategoryComboBox.addItemListener(comboBoxesItemListener);
        
        // Range 0 to 1E9 in steps of 10, shown with the integer formatter. The initial value is
        // whichever measured value the current mode reads from the layer.
        if (soilLayer != null) {
            limitPressureSpinner = GUIFactory.createSpinnerNum(pressiometricalMode ?
                    soilLayer.getLimitPressure() : soilLayer.getPenetrometricalPointResistance(),
                    0.0, 1E09, 10.0, 100, GUIFactory.INTEGER_FORMATTER);
        } else {
            // With no soil layer the value starts at 1000 kPa.
            limitPressureSpinner = GUIFactory.createSpinnerNum(1000.0,
                    0.0, 1E09, 10.0, 100, GUIFactory.INTEGER_FORMATTER);
        }
        // Any change of the spinner value redraws the curve marker and the result through
        // update().
        limitPressureSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                update();
            }
        });
        
        //curve panel
        curvePanel = new CurvePanel("",
                pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"),
                Resource.getLabel("frottement_lateral_symbole_ec7"), 
                new DefaultResult2D("1", new Point2D[0], "kPa", "kPa"), STANDARD_CHART_INFO);
        curvePanel.setPreferredSize(new Dimension(900, 350));
        //comment area
        document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
        messageTextPane = new JTextPane(document);
        messageTextPane.setBackground(new Color(228, 233, 238));
        messageTextPane.setEditable(false);
        messageTextPane.setPreferredSize(new Dimension(900, 50));
        //export graphique button
        JButton printButton = new JButton(Resource.getLabel("exporter_graphique"));
        // Exports only the chart panel, passed as a one-element component array to
        // TableExportWizard.
        printButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new TableExportWizard(Resource.getLabel("courbe_pl_qs"), true,
                        new JComponent[]{EC7QslWizard.this.curvePanel});
            }
        });
        printButton.setPreferredSize(new Dimension(130, 24));
        resultLabel = new JLabel("");
        sendButton = new JButton(Resource.getLabel("valider"));
        // Each confirmation offers three outcomes. Yes writes the wizard's value to the layer. No
        // keeps the layer's value and continues. Cancel or closing the dialog stops without
        // writing anything further. The qsl stored at the end is always computed from the wizard's
        // own selections and spinner, even when the user answered No.
        sendButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opened with no soil layer (the Taspie helper), there is nothing to write to.
                if (soilLayer == null) {
                    dispose();
                    return;
                }
                // Records whether the soil type was already written, so that a later cancel can
                // still refresh the data panel to show it.
                boolean changed = false;
                // Asked only when the selected soil type differs from the layer's. Reference
                // comparison works here because the soil types are enum constants.
                if (pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPressiometricalSoilType()) {
                        int res = JOptionPane.showConfirmDialog(
                                EC7QslWizard.this,
                                Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"),
                                Resource.getLabel("question"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                            return;
                        }
                        if (res == JOptionPane.YES_OPTION) {
                            soilLayer.setPressiometricalSoilType(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                            changed = true;
                        }
                } else if (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPenetrometricalSoilType()) {
                        int res = JOptionPane.showConfirmDialog(
                                EC7QslWizard.this,
                                Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"),
                                Resource.getLabel("question"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                            return;
                        }
                        if (res == JOptionPane.YES_OPTION) {
                            soilLayer.setPenetrometricalSoilType(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                            changed = true;
                        }
                }
                // The spinner value is unboxed as a Double and compared exactly with the stored
                // value; any difference triggers the question.
                if (pressiometricalMode && (double)limitPressureSpinner.getValue() != soilLayer.getLimitPressure()) {
                        int res = JOptionPane.showConfirmDialog(
                                EC7QslWizard.this,
                                Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee"),
                                Resource.getLabel("question"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        // Cancelling here keeps a soil type that was already accepted above, so
                        // the data panel is refreshed before returning.
                        if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                            if (changed) {
                                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
                            }
                            return;
                        }
                        if (res == JOptionPane.YES_OPTION) {
                            soilLayer.setLimitPressure((double)limitPressureSpinner.getValue());
                        }
                } else if (!pressiometricalMode && (double)limitPressureSpinner.getValue() != soilLayer.getPenetrometricalPointResistance()) {
                        int res = JOptionPane.showConfirmDialog(
                                EC7QslWizard.this,
                                Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee_penetro"),
                                Resource.getLabel("question"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
                            if (changed) {
                                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
                            }
                            return;
                        }
                        if (res == JOptionPane.YES_OPTION) {
                            soilLayer.setPenetrometricalPointResistance((double)limitPressureSpinner.getValue());
                        }
                }
                // Converts kPa to the scale the formula works in; for example, 2500 kPa becomes
                // 2.5. The result is multiplied back by 1000 before it is stored.
                double abscissa = (double)limitPressureSpinner.getValue() / 1000;
                if (pressiometricalMode) {
                    double qsMax = pileCategoryComboBox.getSelectedItem2().getPileCategory().getQsMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    double alphaPs = pileCategoryComboBox.getSelectedItem2().getPileCategory().getAlphaPs(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    EC7PressiometricalCurve curve = pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve();
                    double a = curve.getA();
                    double b = curve.getB();
                    double c = curve.getC();
                    // If qsMax or alpha is NaN for this category and soil type, the layer's
                    // lateral friction is left unchanged. The data panel is still refreshed and
                    // the window still closes.
                    if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
                        // Applies the cap: with qsMax = 90 the cap is 0.09, so any curve value
                        // above it stores 90 after scaling back.
                        double qsl = Math.min(qsMax / 1000, alphaPs*(a*abscissa+b)*(1-Math.exp(-c*abscissa)));
                        qsl *= 1000;
                        qsl = Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00);                    
                        soilLayer.setLateralFriction(qsl);
                    }
                } else {
                    double qsMax = pileCategoryComboBox.getSelectedItem2().getPileCategory().getQsMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    double alphaPs = pileCategoryComboBox.getSelectedItem2().getPileCategory().getAlphaPs(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    EC7PenetrometricalCurve curve = penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve();
                    double a = curve.getA();
                    double b = curve.getB();
                    double c = curve.getC();
                    if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
                        double qsl = Math.min(qsMax / 1000, alphaPs*(a*abscissa+b)*(1-Math.exp(-c*abscissa)));
                        qsl *= 1000;
                        qsl = Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00);                    
                        soilLayer.setLateralFriction(qsl);
                    }
                }
                // Reached on every path that did not cancel, whether or not anything was written.
                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
                EC7QslWizard.this.dispose();
            }
        });
        sendButton.setPreferredSize(new Dimension(130, 24));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        
        //layouts
        JPanel mainPanel = new JPanel(new java.awt.BorderLayout());
        setContentPane(mainPanel);
        mainPanel.add(curvePanel, java.awt.BorderLayout.CENTER);
        JPanel userPanel = new JPanel(new BorderLayout());
        mainPanel.add(userPanel, java.awt.BorderLayout.SOUTH);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        JPanel messagePanel = new JPanel(new GridLayout(1, 1));
        messagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("infos")));
        messageTextPaneScrollPane = new JScrollPane(messageTextPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        messageTextPaneScrollPane.setBorder(null);
        messagePanel.add(messageTextPaneScrollPane);
        messagePanel.setPreferredSize(new Dimension(300, 250));
        bottomPanel.add(messagePanel, java.awt.BorderLayout.CENTER);
        // Seven equal rows with 10 px gaps. The four empty labels below fill the rows under the
        // three buttons, so each button keeps one seventh of the column height.
        JPanel buttonPanel = new JPanel(new GridLayout(7, 1, 0, 10));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton closeButton = new JButton(Resource.getLabel("annuler"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                EC7QslWizard.this.dispose();
            }
        });
        closeButton.setPreferredSize(new Dimension(130, 24));
        buttonPanel.add(sendButton);
        buttonPanel.add(closeButton);
        buttonPanel.add(printButton);
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(new JLabel(""));
        bottomPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
        JPanel controlPanel = new JPanel(new BorderLayout());
        userPanel.add(controlPanel, java.awt.BorderLayout.NORTH);
        userPanel.add(bottomPanel, java.awt.BorderLayout.CENTER);
        JPanel dataPanel = new JPanel(new GridLayout(1, 1));
        JPanel dataSubPanel = new JPanel(new MeshLayout(5, 5));
        dataPanel.add(dataSubPanel);
        controlPanel.add(dataPanel, java.awt.BorderLayout.CENTER);
        dataPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees")));
        dataSubPanel.add(new JLabel(Resource.getLabel("classe_sol_ec7_fondprof")), new MeshLayout.MeshZone(0, 0, 1, 2));
        // Only the combo for the current mode is placed; the other is built, hidden, and never
        // added to any panel.
        dataSubPanel.add(pressiometricalMode ? pressiometricalSoilTypeComboBox : penetrometricalSoilTypeComboBox, new MeshLayout.MeshZone(1, 0, 2, 2));
        JLabel label = new JLabel(pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"));
        label.setHorizontalAlignment(JLabel.CENTER);
        dataSubPanel.add(label, new MeshLayout.MeshZone(3, 0, 1, 2));
        dataSubPanel.add(limitPressureSpinner, new MeshLayout.MeshZone(4, 0, 1, 2));
        dataSubPanel.add(new JLabel(Resource.getLabel("ec7_categorie_pieu")), new MeshLayout.MeshZone(0, 3, 1, 2));
        dataSubPanel.add(pileCategoryComboBox, new MeshLayout.MeshZone(1, 3, 4, 2));
        dataSubPanel.setPreferredSize(new Dimension(520, 50));
        // Holds the coefficient labels; update() revalidates and repaints it after changing their
        // texts.
        detailPanel = new JPanel(new GridLayout(1, 1));
        detailPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("details")));
        JPanel detailSubPanel = new JPanel(new MeshLayout(6, 3));
        detailPanel.add(detailSubPanel);
        label1 = new GUIFactory.PJLabel("<html></html>");
        detailSubPanel.add(label1, new MeshLayout.MeshZone(0, 0, 1, 1));
        label2 = new GUIFactory.PJLabel("<html></html>");
        detailSubPanel.add(label2, new MeshLayout.MeshZone(1, 0, 1, 1));
        label3 = new GUIFactory.PJLabel("<html></html>");
        detailSubPanel.add(label3, new MeshLayout.MeshZone(1, 1, 1, 1));
        label4 = new GUIFactory.PJLabel("<html></html>");
        detailSubPanel.add(label4, new MeshLayout.MeshZone(1, 2, 1, 1));
        controlPanel.add(detailPanel, java.awt.BorderLayout.SOUTH);
        JPanel qsPanel = new JPanel();
        controlPanel.add(qsPanel, java.awt.BorderLayout.EAST);
        qsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
        qsPanel.add(Box.createHorizontalStrut(60));
        qsPanel.add(resultLabel);
        qsPanel.add(Box.createHorizontalStrut(60));
        qsPanel.setPreferredSize(new Dimension(270, 85));
        
        // First fill of the labels, chart and comments from the initial selections; no listener
        // has fired at this point.
        update();
        
        //window
        setResizable(false);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setSize(900, 760);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }

    /**
     * Recomputes everything derived from the two selections and the spinner. The early-exit path
     * runs when the soil type or the pile category is the placeholder, or when the ordinate at the
     * entered value is NaN or infinite. It clears the chart and result, disables validation, lists
     * the comments and returns. Otherwise update() builds the sampled curve plus the marker,
     * styles both series, writes the result label and sets the axis ranges.
     */
    private synchronized void update() {
        try {
            // alpha is shown only when both selections are real and getAlphaPs returns a finite
            // number; otherwise the label keeps only its name.
            if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null) {
                label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
            } else if (pressiometricalMode) {
                double value = pileCategoryComboBox.getSelectedItem2().getPileCategory().getAlphaPs(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                if (Double.isNaN(value) || Double.isInfinite(value)) {
                    label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
                } else {
                    label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + value + "</html>");
                }
            } else {
                double value = pileCategoryComboBox.getSelectedItem2().getPileCategory().getAlphaPs(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                if (Double.isNaN(value) || Double.isInfinite(value)) {
                    label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
                } else {
                    label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + value  + "</html>");
                }
            }
                        
            
            // The same placeholder test repeats for each coefficient label. a, b and c come from
            // the selected soil type's curve and are printed with default double formatting.
            if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null) {
                label2.setText("<html>a =</html>");
            } else if (pressiometricalMode) {
                label2.setText("<html>a = " + pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getA() + "</html>");
            } else {
                label2.setText("<html>a = " + penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getA()  + "</html>");
            }
                    
            if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null) {
                label3.setText("<html>b =</html>");
            } else if (pressiometricalMode) {
                label3.setText("<html>b = " + pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getB() + "</html>");
            } else {
                label3.setText("<html>b = " + penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getB()  + "</html>");
            }
                    
            if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null) {
                label4.setText("<html>c =</html>");
            } else if (pressiometricalMode) {
                label4.setText("<html>c = " + pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getC() + "</html>");
            } else {
                label4.setText("<html>c = " + penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve().getC()  + "</html>");
            }
            detailPanel.revalidate();
            detailPanel.repaint();
            // With an incomplete selection, an empty chart replaces any earlier curve and the send
            // button is disabled, so validation never runs on a placeholder.
            if ((pressiometricalMode && pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    (!pressiometricalMode && penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null) ||
                    pileCategoryComboBox.getSelectedItem2().getPileCategory() == null) {
                curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"),
                        new Result2D[0], STANDARD_CHART_INFO);
                resultLabel.setText("");
                curvePanel.setMinMaxVisible(false);
                curvePanel.removeKeyLegend();
                ((JPanel) getContentPane()).revalidate();
                sendButton.setEnabled(false);
                // Comments are still listed when only the soil type is missing, and getQslComments
                // then receives a null soil type. Without a pile category, nothing is listed.
                document.remove(0, document.getLength());
                if (pileCategoryComboBox.getSelectedItem2().getPileCategory() != null) {
                    if (pressiometricalMode) {
                        for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                            document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                        }
                    } else {
                        for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                            document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                        }
                    }
                }
                messageTextPaneScrollPane.revalidate();
                return;
            }

            // The curve is added first and the marker is inserted at index 0 later, so the marker
            // is series 0 and the curve series 1.
            List2<Result2D> res = new SmartList<>();

            // The entered value in kPa; calculateOrdinate scales it itself.
            double abscissa = (double) limitPressureSpinner.getValue();
            double ordinate;
            String curveName;
            double maxVerticalValue;
            if (pressiometricalMode) {
                //calculation of qsl curve
                Point2D[] points = new Point2D[CURVE_PRECISION];
                // Samples the pressure from 0 to 7001 kPa: i = 0 gives 0, i = 50 gives 3500.5, and
                // i = 100 gives 7001, just past the 7000 kPa x range of the chart.
                for (int i = 0; i < points.length; i++) {
                    double pl = (double) i / (points.length - 1) * (7000 + 1);
                    double qsl = calculateOrdinate(pl, pileCategoryComboBox.getSelectedItem2().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    points[i] = new Point2D.Double(pl, qsl);
                }
                EC7PressiometricalCurve curve = pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve();
                res.add(new DefaultResult2D(curve.toString(), points, "kPa", "kPa"));

                //choice
                ordinate = calculateOrdinate(abscissa, pileCategoryComboBox.getSelectedItem2().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                curveName = curve.toString();
                // The ordinate at 7000 kPa, used below to set the y axis to 1.1 times this value.
                maxVerticalValue = calculateOrdinate(7000.0, pileCategoryComboBox.getSelectedItem2().getPileCategory(), pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
            } else {
                //x max
                double thresholdAbscissa = findThresholdAbscissa(
                                                pileCategoryComboBox.getSelectedItem2().getPileCategory(),
                                                penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                //calculation of qsl curve
                Point2D[] points = new Point2D[CURVE_PRECISION];
                for (int i = 0; i < points.length; i++) {
                    // Samples from 0 to 1.101 times the threshold. With a threshold of 10000 kPa
                    // the last point is at 11010 kPa, just beyond the 11000 kPa x limit set later.
                    double qc = (double) i / (points.length - 1) * thresholdAbscissa*1.101;
                    double qsl = calculateOrdinate(qc, pileCategoryComboBox.getSelectedItem2().getPileCategory(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    points[i] = new Point2D.Double(qc, qsl);
                }
                EC7PenetrometricalCurve curve = penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getCurve();
                res.add(new DefaultResult2D(curve.toString(), points, "kPa", "kPa"));

                //choice
                ordinate = calculateOrdinate(abscissa, pileCategoryComboBox.getSelectedItem2().getPileCategory(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                curveName = curve.toString();
                // Computed in both modes, but only the pressiometric branch below uses it for the
                // axis.
                maxVerticalValue = calculateOrdinate(7000.0, pileCategoryComboBox.getSelectedItem2().getPileCategory(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
            }
            
            
            // A NaN qsMax or alpha makes the ordinate NaN, because Math.min and the product both
            // propagate NaN. That case takes the same empty-chart path as an incomplete selection.
            if (Double.isNaN(ordinate) || Double.isInfinite(ordinate)) {
                curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"),
                        new Result2D[0], STANDARD_CHART_INFO);
                resultLabel.setText("");
                curvePanel.setMinMaxVisible(false);
                curvePanel.removeKeyLegend();
                ((JPanel) getContentPane()).revalidate();
                sendButton.setEnabled(false);
                document.remove(0, document.getLength());
                if (pressiometricalMode) {
                    for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                        document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                    }
                } else {
                    for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                        document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                    }
                }
                messageTextPaneScrollPane.revalidate();
                return;
            }
            // Marker polyline in kPa. It runs from (x, 0) up to the curve at (x, qsl), then left
            // to the y axis at (0, qsl), tracing the reading on the chart.
            res.add(0, new DefaultResult2D("", new Point2D[]{new Point2D.Double(abscissa, 0), new Point2D.Double(abscissa, ordinate), new Point2D.Double(0, ordinate)}, "kPa", "kPa"));

            curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"),
                    res.toArray(new Result2D[res.size()]), STANDARD_CHART_INFO);
            // Strokes and paints are given in series order, marker first and curve second,
            // matching the list built above.
            curvePanel.setSeriesStrokes(CHOICE_STROKE, ENABLED_CURVE_STROKE);
            curvePanel.setSeriesPaints(CHOICE_PAINT, ENABLED_CURVE_PAINT);
            sendButton.setEnabled(true);
            document.remove(0, document.getLength());
 
            if (pressiometricalMode) {
                for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                    document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                }
            } else {
                for (Comment comment : pileCategoryComboBox.getSelectedItem2().getPileCategory().getQslComments(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
                    document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                }
            }
            
            messageTextPaneScrollPane.revalidate();
            
            // The result is formatted with the integer formatter for display only; the stored
            // value is computed separately on validation. If the formatter throws ParseException,
            // the label shows "#" instead.
            try {
                resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=" +
                        GUIFactory.INTEGER_FORMATTER.valueToString(ordinate) + " kPa</html>");
            } catch (ParseException ex) {
                resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=# kPa</html>");
            }
            curvePanel.setMinMaxVisible(false);
            curvePanel.removeKeyLegend();
            // Pressiometric mode keeps the chart's fixed 0 to 7000 kPa x range and scales y to 1.1
            // times the value at 7000 kPa, so the plateau stays below the top edge.
            if (pressiometricalMode) {
                ((org.jfree.chart.axis.NumberAxis) curvePanel.getChart().getXYPlot().getRangeAxis()).setRange(0,
                        maxVerticalValue*1.1);
            } else {
                // Penetrometric mode scales both axes from the threshold: x up to 1.1 times it,
                // and y up to 1.1 times the ordinate there, which is the capped maximum.
                double thresholdAbscissa = findThresholdAbscissa(
                                                pileCategoryComboBox.getSelectedItem2().getPileCategory(),
                                                penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                double thresholdOrdinate =  calculateOrdinate(thresholdAbscissa, pileCategoryComboBox.getSelectedItem2().getPileCategory(), penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                ((org.jfree.chart.axis.NumberAxis) curvePanel.getChart().getXYPlot().getDomainAxis()).setRange(0,
                                                    thresholdAbscissa*1.1);
                ((org.jfree.chart.axis.NumberAxis) curvePanel.getChart().getXYPlot().getRangeAxis()).setRange(0, thresholdOrdinate*1.1);
            }

            ((JPanel) getContentPane()).revalidate();
        } catch (BadLocationException ex) {
            Common.getLogger().error(ex, this);
        }
    }

    /**
     * Shared qsl formula for pressiometric soil types. The kPa input x is divided by 1000 to give
     * x'. alpha*(a*x' + b)*(1 - exp(-c*x')) is capped at qsMax/1000, and the result is multiplied
     * by 1000. At x = 0 the exponential factor is zero, so the uncapped term is 0 whatever b is.
     */
    private static double calculateOrdinate(double abscissa, EC7PileCategory pileCategory, EC7PressiometricalSoilType soilType) {
        EC7PressiometricalCurve curve = soilType.getCurve();
        return 1000*Math.min(
                pileCategory.getQsMax(soilType)/1000,
                pileCategory.getAlphaPs(soilType)*(curve.getA()*abscissa/1000+curve.getB())*(1-Math.exp(-curve.getC()*abscissa/1000)));
    }
    
    /**
     * The same formula and scaling for penetrometric soil types, reading a, b and c from the
     * penetrometric curve and qsMax and alpha for that soil type.
     */
    private static double calculateOrdinate(double abscissa, EC7PileCategory pileCategory, EC7PenetrometricalSoilType soilType) {
        EC7PenetrometricalCurve curve = soilType.getCurve();
        return 1000*Math.min(
                pileCategory.getQsMax(soilType)/1000,
                pileCategory.getAlphaPs(soilType)*(curve.getA()*abscissa/1000+curve.getB())*(1-Math.exp(-curve.getC()*abscissa/1000)));
    }
    
    /**
     * Bisection over 0 to 1E9 kPa for the smallest input whose ordinate equals qsMax. When the
     * midpoint is already on the cap, the upper bound moves down; otherwise the lower bound moves
     * up. After 100 halvings the last midpoint is returned. If no midpoint ever equals qsMax, the
     * lower bound rises on every step and the result approaches 1E9.
     */
    private static double findThresholdAbscissa(EC7PileCategory pileCategory, EC7PenetrometricalSoilType soilType) {
        double qsMax = pileCategory.getQsMax(soilType);
        double min = 0.0;
        double max = 1E09;
        //dichotomie with 100 iterations
        double mid = 0.0;
        for (int count = 0; count < 100; count++) {
            mid = (min+max)/2.0;
            if (calculateOrdinate(mid, pileCategory, soilType) == qsMax) {
                max = mid;
            } else {
                min = mid;
            }
        }
        return mid;
    }

    /**
     * Index 0 wraps null as the placeholder, followed by every enum constant in declaration order,
     * so each array index is the constant's ordinal plus one.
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
    
    /**
     * Same layout as the pressiometric items: null placeholder first, then every constant shifted
     * by one.
     */
    private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
        EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
        PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length + 1];
        soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
        for (int i = 0; i < soilTypes.length; i++) {
            soilTypeItems[i + 1] = new PenetrometricalSoilTypeItem(soilTypes[i]);
        }
        return soilTypeItems;
    }
    
    /**
     * Same layout for pile categories; the constructor's index lookups rely on this +1 shift.
     */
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
     * Point filter handed to the chart info; every point is accepted.
     */
    private static boolean acceptPoint(Point2D point) {
        return true;
    }

    /**
     * Combo entry wrapping one pile category, or null for the placeholder; toString supplies the
     * visible text.
     */
    private static class PileCategoryItem {

        private final EC7PileCategory pileCategory;

        private PileCategoryItem(EC7PileCategory pileCategory) {
            this.pileCategory = pileCategory;
        }

        private EC7PileCategory getPileCategory() {
            return pileCategory;
        }

        /**
         * Returns the choose-category prompt for null; otherwise the category resource label, the
         * constant's name, its abbreviation in brackets and its technical implementation.
         */
        @Override
        public String toString() {
            if (pileCategory == null) {
                return Resource.getLabel("veuillez_choisir_categorie");
            }
            return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + 
                    pileCategory.getAbbreviation() + "] " + pileCategory.getTechnicalImplementation();
        }
    }
    
    /**
     * Combo entry for a penetrometric soil type, or null for the choose-soil-type prompt.
     */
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
    
    /**
     * Combo entry for a pressiometric soil type, or null for the choose-soil-type prompt; it shows
     * the constant's own toString.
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

}
