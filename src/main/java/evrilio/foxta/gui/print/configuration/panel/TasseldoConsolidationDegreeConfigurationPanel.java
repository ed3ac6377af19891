/*
 * Builds a panel listing the calculation points of the print shot's variant, from which the user
 * picks the point whose consolidation degree is printed. Each point is shown as its 1-based number
 * followed by its X;Y;Z coordinates. The list's 0-based selected index is stored straight into
 * printShot as the calculation point index, followed by a window repaint. Only one point can be
 * selected at a time.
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
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * This panel allows the user to configure the print shot of the result of the module Tasseldo
 * as a consolidation degree.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class TasseldoConsolidationDegreeConfigurationPanel extends ResultConfigurationPanel<TasseldoConsolidationDegreePrintShot, TasseldoVariant, TasseldoResultPanel> {
  
  /* ------------------------------------------ ATTRIBUTES ------------------------------------------ */

  protected final JList<String> calculationPointsList;
  
  /* ---------------------------------------- CONSTRUCTORS ------------------------------------------ */
  
  /**
   * Creates TasseldoConsolidationDegreeConfigurationPanel with the specified TasseldoConsolidationDegreePrintShot.
   * @param printShot the specified TasseldoConsolidationDegreePrintShot.
   */
  public TasseldoConsolidationDegreeConfigurationPanel(TasseldoConsolidationDegreePrintShot printShot) {
    // Creates panel with super method
    super(printShot);
    
    // Creates components
    final JLabel calculationPointsLabel = new JLabel(Resource.getLabel("points_calcul2"));
    // The labels are built once here, so the list shows the point group as it is when the panel is
    // created.
    final CalculationPointGroup calculationPointGroup = printShot.getVariant().calculationPointsProperty().get();
    final String[] calculationPoints = new String[calculationPointGroup.getCalculationPointCount()];
    GUIFactory.SmartNumberFormatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
    for (int i = 0; i < calculationPoints.length; i++) {
      CalculationPoint calculationPoint = calculationPointGroup.getCalculationPoint(i);
      // Display numbers start at 1 while indices start at 0, so the label for index 0 begins with
      // "1 (". Each coordinate goes through the shared DECIMAL_FORMATTER_00, and the three are
      // separated by ";".
      calculationPoints[i] = (i+1) + " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";" + formatter.format(calculationPoint.getZ()) + ")";
    }
    
    this.calculationPointsList = new JList<>(calculationPoints);
    // Single selection makes getSelectedIndex name exactly one point, and that index is stored in
    // printShot.
    this.calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Set before the listener is attached, so showing the saved index does not write back to the
    // print shot.
    this.calculationPointsList.setSelectedIndex(printShot.getCalculationPointIndex());
    this.calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // The list index matches the index passed to getCalculationPoint above, so it is stored
        // without conversion. When nothing is selected, getSelectedIndex returns -1, and that
        // value is passed on as it is.
        TasseldoConsolidationDegreeConfigurationPanel.this.printShot.setCalculationPointIndex(TasseldoConsolidationDegreeConfigurationPanel.this.calculationPointsList.getSelectedIndex());
        SwingUtilities.getWindowAncestor(TasseldoConsolidationDegreeConfigurationPanel.this).repaint();
      }
    });
    
    // Adds components to panel
    final JPanel panel = this.constructStandardPanel(calculationPointsLabel, new JScrollPane(this.calculationPointsList));
    // The row is added and then given a fixed preferred size of 560 by 450, so a long point list
    // scrolls inside its JScrollPane rather than stretching the panel.
    this.add(panel);
    
    // Sets a fixed preferred size for the panel
    panel.setPreferredSize(new Dimension(560, 450));
  } // End TasseldoConsolidationDegreeConfigurationPanel constructor
  
} // End class TasseldoConsolidationDegreeConfigurationPanel
