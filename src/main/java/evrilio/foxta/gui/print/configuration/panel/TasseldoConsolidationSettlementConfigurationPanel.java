/*
 * Builds the print settings panel for a consolidation settlement print shot: one calculation point
 * and one soil layer, or all layers. The constructor fills a single-selection list and a combo box
 * from the variant's points and terrain layers. It preselects each from the print shot and only
 * then adds listeners. Each listener writes the choice straight back into the print shot and
 * repaints the enclosing window.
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
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationSettlementConfigurationPanel
        extends ResultConfigurationPanel<TasseldoConsolidationSettlementPrintShot, TasseldoVariant, TasseldoResultPanel> {
    /**
     * Entries follow the order of the variant's point group, so a list index is used directly as
     * the print shot's point index.
     */
    protected final JList calculationPointsList;
    /**
     * Holds the terrain's soil layer names in terrain order plus one extra last entry, which maps
     * to a null layer in the print shot.
     */
    protected final GUIFactory.PJComboBox<String> selectedSoilLayerComboBox;

    public TasseldoConsolidationSettlementConfigurationPanel(TasseldoConsolidationSettlementPrintShot printShot) {
        super(printShot);

        JLabel calculationPointsLabel = new JLabel(Resource.getLabel("points_calcul2"));
        CalculationPointGroup calculationPointGroup
                = printShot.getVariant().calculationPointsProperty().get();
        String[] calculationPoints = new String[calculationPointGroup.getCalculationPointCount()];
        GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
        for (int i = 0; i < calculationPoints.length; i++) {
            CalculationPoint calculationPoint = calculationPointGroup.getCalculationPoint(i);
            // The int sum i + 1 is evaluated before the string concatenation, so index 0 yields a
            // label starting "1 (" followed by the three formatted coordinates.
            calculationPoints[i] = i + 1 + " (" + formatter.format(calculationPoint.getX())
                    + ";" + formatter.format(calculationPoint.getY())
                    + ";" + formatter.format(calculationPoint.getZ()) + ")";
        }
        this.calculationPointsList = new JList(calculationPoints);
        this.calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The stored index is applied before the listener exists, so this initial selection is not
        // echoed back into the print shot.
        this.calculationPointsList.setSelectedIndex(printShot.getCalculationPointIndex());
        this.calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // With single selection this passes the one chosen index, or -1 if the selection
                // is cleared.
                TasseldoConsolidationSettlementConfigurationPanel.this.printShot.setCalculationPointIndex(TasseldoConsolidationSettlementConfigurationPanel.this.calculationPointsList.getSelectedIndex());
                SwingUtilities.getWindowAncestor(TasseldoConsolidationSettlementConfigurationPanel.this)
                        .repaint();
            }
        });
        JPanel panel = constructStandardPanel(calculationPointsLabel,
                new JScrollPane(this.calculationPointsList));
        add(panel);
        panel.setPreferredSize(new Dimension(560, 450));

        JLabel selectedSoiLayerLabel = new JLabel(Resource.getLabel("pour_la_couche"));
        // The array has one slot more than the layer count: with 3 layers there are 4 entries,
        // slots 0 to 2 get layer names and slot 3 gets the all-layers label.
        String[] soilLayers = new String[printShot.getVariant().terrainProperty().get().getSoilLayerCount() + 1];
        for (int i = 0; i < printShot.getVariant().terrainProperty().get().getSoilLayerCount(); i++) {
            soilLayers[i] = printShot.getVariant().terrainProperty().get().getSoilLayerAt(i).getName();
        }
        soilLayers[soilLayers.length - 1] = Resource.getLabel("toutes_couches");
        this.selectedSoilLayerComboBox = GUIFactory.createComboBox(soilLayers);
        // A null layer in the print shot selects the extra last entry. Otherwise the layer's
        // terrain index is the combo index, because names were added in terrain order.
        if (printShot.getSelectedSoilLayer() == null) {
            this.selectedSoilLayerComboBox.setSelectedItem2(soilLayers[soilLayers.length - 1]);
        } else {
            this.selectedSoilLayerComboBox.setSelectedIndex(
                    printShot.getVariant().terrainProperty().get().getIndexOf(printShot.getSelectedSoilLayer()));
        }
        this.selectedSoilLayerComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection also fires DESELECTED for the old item; skipping it gives
                // one update and repaint per change.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                // Reverses the setup mapping: the last index stores null, and any other index
                // stores the terrain layer at that position. For example, index 1 of 4 stores the
                // second layer.
                if (selectedSoilLayerComboBox.getSelectedIndex() == selectedSoilLayerComboBox.getItemCount() - 1) {
                    TasseldoConsolidationSettlementConfigurationPanel.this.printShot.setSelectedSoilLayer(null);
                } else {
                    TasseldoConsolidationSettlementConfigurationPanel.this.printShot.setSelectedSoilLayer(printShot.getVariant().terrainProperty().get()
                            .getSoilLayerAt(selectedSoilLayerComboBox.getSelectedIndex()));
                }
                SwingUtilities.getWindowAncestor(TasseldoConsolidationSettlementConfigurationPanel.this)
                        .repaint();
            }
        });
        add(constructStandardPanel(selectedSoiLayerLabel, this.selectedSoilLayerComboBox));
    }
}
