/*
 * Builds the print settings panel for a final constraints and settlements print shot: any set of
 * calculation points and which content the charts show. The constructor labels each point of the
 * variant and fills a multi-selection list and an enum combo box. It restores both from the print
 * shot before adding listeners. Every later change is pushed into the print shot at once and the
 * enclosing window is repainted.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.resultpanel.FinalConstraintsAndSettlementsType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoFinalConstraintsAndSettlementsConfigurationPanel
        extends ResultConfigurationPanel<TasseldoFinalConstraintsAndSettlementsPrintShot, TasseldoVariant, TasseldoResultPanel> {
    /**
     * Entries follow the point group's order, so the selected indices map directly onto the print
     * shot's point indices.
     */
    protected final JList<String> calculationPointsList;
    /**
     * Lists the constants of the FinalConstraintsAndSettlementsType enum.
     */
    protected final GUIFactory.PJComboBox<FinalConstraintsAndSettlementsType>
            finalConstraintsAndSettlementsTypeComboBox;

    public TasseldoFinalConstraintsAndSettlementsConfigurationPanel(
            TasseldoFinalConstraintsAndSettlementsPrintShot printShot) {
        super(printShot);

        JLabel calculationPointsLabel = new JLabel(Resource.getLabel("points_calcul2"));
        CalculationPointGroup calculationPointGroup
                = printShot.getVariant().calculationPointsProperty().get();
        String[] calculationPoints = new String[calculationPointGroup.getCalculationPointCount()];
        GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
        for (int i = 0; i < calculationPoints.length; i++) {
            CalculationPoint calculationPoint = calculationPointGroup.getCalculationPoint(i);
            // Labels use the one-based position and the formatted coordinates; i + 1 is summed
            // before concatenation, so index 0 gives "1 (x;y;z)".
            calculationPoints[i] = i + 1 + " (" + formatter.format(calculationPoint.getX())
                    + ";" + formatter.format(calculationPoint.getY())
                    + ";" + formatter.format(calculationPoint.getZ()) + ")";
        }
        this.calculationPointsList = new JList<String>(calculationPoints);
        // Unlike the consolidation panel, several separate ranges of points can be chosen at once.
        this.calculationPointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The indices are restored before the listener is attached, so this setup does not write
        // back into the print shot.
        this.calculationPointsList.setSelectedIndices(printShot.getCalculationPointsIndices());
        this.calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The whole selected set is written each time; clearing the selection passes an
                // empty array. The listener does not check valueIsAdjusting, so each intermediate
                // change during a drag also updates and repaints.
                TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this.printShot.setCalculationPointsIndices(
                        TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this.calculationPointsList.getSelectedIndices());
                SwingUtilities.getWindowAncestor(TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this)
                        .repaint();
            }
        });
        JPanel panel = constructStandardPanel(calculationPointsLabel,
                new JScrollPane(this.calculationPointsList));
        add(panel);
        panel.setPreferredSize(new Dimension(560, 450));

        JLabel finalConstraintsAndSettlementsTypeLabel
                = new JLabel(Resource.getLabel("contenu_graphiques"));
        this.finalConstraintsAndSettlementsTypeComboBox
                = GUIFactory.createComboBox(FinalConstraintsAndSettlementsType.class);
        // Preselects the print shot's stored type before any listener is added.
        this.finalConstraintsAndSettlementsTypeComboBox.setSelectedItem2(printShot.getFinalConstraintsAndSettlementsType());
        this.finalConstraintsAndSettlementsTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection also fires a DESELECTED event for the old item; only the
                // SELECTED event is handled, so the print shot is set once per change.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this.printShot.setFinalConstraintsAndSettlementsType(TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this
                        .finalConstraintsAndSettlementsTypeComboBox.getSelectedItem2());
                SwingUtilities.getWindowAncestor(TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this)
                        .repaint();
            }
        });
        add(constructStandardPanel(finalConstraintsAndSettlementsTypeLabel,
                this.finalConstraintsAndSettlementsTypeComboBox));
    }
}
