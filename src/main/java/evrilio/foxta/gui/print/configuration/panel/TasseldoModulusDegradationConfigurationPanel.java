/*
 * Lets the user pick which calculation point of a Tasseldo variant the modulus-degradation print
 * shot shows. The constructor lists every point in the variant's calculation-point group and
 * preselects the print shot's stored index. It writes any new selection back into the print shot,
 * then repaints the enclosing window so the preview updates.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;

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
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoModulusDegradationConfigurationPanel
    extends ResultConfigurationPanel<
        TasseldoModulusDegradationPrintShot, TasseldoVariant, TasseldoResultPanel> {


  protected final JList<String> calculationPointsList;

  public TasseldoModulusDegradationConfigurationPanel(
      final TasseldoModulusDegradationPrintShot printShot) {
    super(printShot);


    final JLabel calculationPointsLabel = new JLabel(Resource
        .getLabel("points_calcul2"));

    final CalculationPointGroup calculationPointGroup = printShot.getVariant()
        .calculationPointsProperty().get();
    // There is one entry per point, in group order, so a list index equals the point's index in
    // the group. The first point, for instance, is shown as "1 (x;y;z)", with each coordinate
    // passed through the shared decimal formatter.
    final String[] calculationPoints = new String[calculationPointGroup
        .getCalculationPointCount()];
    final GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
    for (int i = 0; i < calculationPoints.length; i++) {
      final CalculationPoint calculationPoint = calculationPointGroup.getCalculationPoint(i);
      calculationPoints[i] = (i + 1) + " (" + formatter.format(calculationPoint.getX()) + ";"
          + formatter.format(calculationPoint.getY()) + ";"
          + formatter.format(calculationPoint.getZ()) + ")";
    }

    calculationPointsList = new JList<>(calculationPoints);
    calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The stored index is selected before the listener exists, so restoring it does not write
    // back. Under single selection, the index the listener reads is the one chosen point, or -1
    // when nothing is selected.
    calculationPointsList.setSelectedIndex(printShot.getCalculationPointIndex());
    calculationPointsList.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          @Override
          public void valueChanged(final ListSelectionEvent e) {
            // This runs on every selection event, including those sent while a selection is still
            // being adjusted.
            printShot.setCalculationPointIndex(calculationPointsList.getSelectedIndex());
            SwingUtilities.getWindowAncestor(TasseldoModulusDegradationConfigurationPanel.this)
                .repaint();
          }
        });

    final JPanel panel = constructStandardPanel(calculationPointsLabel, new JScrollPane(
        calculationPointsList));
    add(panel);
    // The preferred size of 560 by 450 pixels is set on the whole row panel, label and scroll pane
    // together, not on the list alone.
    panel.setPreferredSize(new Dimension(560, 450));
  }
}
