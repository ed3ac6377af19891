package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.Resource;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;

/**
 * This panel allows the user to configure the print shot of the result of the module Tasplaq
 * as a graphics.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class TasplaqGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasplaqGraphicsPrintShot, TasplaqVariant> {
  
  /* ---------------------------------------- CONSTRUCTORS ------------------------------------------ */
  
  /**
   * Creates TasplaqGraphicsConfigurationPanel with the specified TasplaqGraphicsPrintShot.
   * @param printShot the specified TasplaqGraphicsPrintShot.
   */
  public TasplaqGraphicsConfigurationPanel(TasplaqGraphicsPrintShot printShot) {
    // Creates panel with super method
    super(printShot);
    
    // Removes listener and adds another
    this.panelDataComboBox.removeItemListener(this.panelDataComboBox.getItemListeners()[0]);
    // This listener replaces the first one registered by the superclass. It also refreshes
    // visibilities and the view type panel after the data panel changes.
    this.panelDataComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Combo boxes fire a DESELECTED event for the old item as well. Only the newly selected
        // item is acted on, so the work is not done twice.
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        // The combo box holds data panel classes, and an instance is obtained from the selected
        // class before it is set on the print shot.
        DataPanel<TasplaqVariant> dataPanel = TasplaqGraphicsConfigurationPanel.this.getDataPanelInstanceFromClass((Class) TasplaqGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2());
        TasplaqGraphicsConfigurationPanel.this.printShot.setDataPanel(dataPanel);
        TasplaqGraphicsConfigurationPanel.this.updateVisibilities();
        TasplaqGraphicsConfigurationPanel.this.updateViewTypePanel();
        SwingUtilities.getWindowAncestor(TasplaqGraphicsConfigurationPanel.this).repaint();
      }
    });
    
    // Creates the view type label, which is not added to the panel
    new JLabel(Resource.getLabel("mode_visualisation"));
    
  } // End TasplaqGraphicsConfigurationPanel constructor
  
  /* ------------------------------------ INSTANCE METHODS ----------------------------------------- */
    
  /** {@inheritDoc} */
  @Override
  protected void notifyViewTypeChanged(ViewType viewType) {
    // No action
  } // End notifyViewTypeChanged
} // End class TasplaqGraphicsConfigurationPanel
