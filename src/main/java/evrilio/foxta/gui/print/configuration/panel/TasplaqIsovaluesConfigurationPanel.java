/*
 * Builds the settings panel for a Tasplaq isovalue print shot: a physical-quantity combo box, two
 * spinners for the lower and upper bounds of the colour gradient, and a button that resets those
 * bounds. Each control writes into the shared printShot and repaints the window that holds the
 * panel. The number format and the default bounds come from the isovalue panel of the main frame's
 * result panel, which is cast to TasplaqResultPanel, so that result panel must be in place when
 * this panel is built or used. Changing the quantity clicks the reset button, so the bounds and
 * their format follow the new quantity.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

/**
 * This panel allows the user to configure the print shot of the result of the module Tasplaq
 * as isovalue shading.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class TasplaqIsovaluesConfigurationPanel extends ResultConfigurationPanel<TasplaqIsovaluesPrintShot, TasplaqVariant, TasplaqResultPanel> {
  
  /* ------------------------------------------ ATTRIBUTES ------------------------------------------ */

  protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
  
  /**
   * Each spinner accepts -1E100..1E100 in steps of 1, and its change listener copies the value
   * into printShot.
   */
  protected final GUIFactory.PJSpinner colorsLowerBoundSpinner;
  protected final GUIFactory.PJSpinner colorsUpperBoundSpinner;
  /**
   * Restores the formatter and the default bounds for the current quantity. It is also clicked
   * from code whenever the quantity changes.
   */
  protected final JButton resetColorsRangeButton;
  
  /* ---------------------------------------- CONSTRUCTORS ------------------------------------------ */

  /**
   * Creates TasplaqIsovaluesConfigurationPanel with the specified TasplaqIsovaluesPrintShot.
   * @param printShot the specified TasplaqIsovaluesPrintShot.
   */
  public TasplaqIsovaluesConfigurationPanel(TasplaqIsovaluesPrintShot printShot) {
    // Creates panel with super method
    super(printShot);
    
    // Creates physical quantity components
    final JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
    // Offers nine quantities, including COEFFICIENT_REACTION and TASSEMENT_NOEUDS_IMPOSES, which
    // the curve panel does not list.
    final PhysicalQuantity[] physicalQuantities = {
        PhysicalQuantity.FLECHE,
        PhysicalQuantity.MOMENT_X,
        PhysicalQuantity.MOMENT_Y,
        PhysicalQuantity.MOMENT_XY,
        PhysicalQuantity.TASSEMENT,
        PhysicalQuantity.REACTION,
        PhysicalQuantity.COEFFICIENT_REACTION,
        PhysicalQuantity.REACTION_APPUIS_SURFACIQUES,
        PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES
    };
    
    this.physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
    // Set before the listener is attached, so the initial selection does not reset the bounds
    // saved in the print shot.
    this.physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
    this.physicalQuantityComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        TasplaqIsovaluesConfigurationPanel.this.printShot.setPhysicalQuantity(TasplaqIsovaluesConfigurationPanel.this.physicalQuantityComboBox.getSelectedItem2());
        // The button field is assigned further down the constructor; this works because the
        // listener runs only on later selection events. doClick runs the reset listener at once,
        // and the spinners' own listeners then push the new bounds into printShot wherever a value
        // changes.
        TasplaqIsovaluesConfigurationPanel.this.resetColorsRangeButton.doClick();
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    
    this.add(this.constructStandardPanel(physicalQuantityLabel, this.physicalQuantityComboBox));
    
    // Creates colors range components
    final JLabel colorsLowerBoundLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
    // The spinner starts at the print shot's saved lower bound. Its formatter is chosen for the
    // quantity selected when the panel is built.
    this.colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(), -1E100, 1E100, 1., 30, ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(printShot.getPhysicalQuantity()));
    this.colorsLowerBoundSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Copies the edited lower bound into the print shot; the upper-bound spinner does the same
        // for its value.
        TasplaqIsovaluesConfigurationPanel.this.printShot.setColorsLowerBound((Double) TasplaqIsovaluesConfigurationPanel.this.colorsLowerBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    
    this.add(this.constructStandardPanel(colorsLowerBoundLabel, this.colorsLowerBoundSpinner));
    
    final JLabel colorsUpperBoundLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
    this.colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(), -1E100, 1E100, 1., 30, ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(printShot.getPhysicalQuantity()));
    this.colorsUpperBoundSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        TasplaqIsovaluesConfigurationPanel.this.printShot.setColorsUpperBound((Double) TasplaqIsovaluesConfigurationPanel.this.colorsUpperBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    
    this.add(this.constructStandardPanel(colorsUpperBoundLabel, this.colorsUpperBoundSpinner));
    
    this.resetColorsRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
    this.resetColorsRangeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Formatter formatter = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getFormatter(TasplaqIsovaluesConfigurationPanel.this.printShot.getPhysicalQuantity());
        // The formatter is updated before the values, so the new defaults are shown in the format
        // of the new quantity.
        TasplaqIsovaluesConfigurationPanel.this.colorsLowerBoundSpinner.setFormatter(formatter);
        TasplaqIsovaluesConfigurationPanel.this.colorsUpperBoundSpinner.setFormatter(formatter);
        
        // The defaults depend on the quantity now stored in printShot. They are fetched on each
        // click, not cached.
        ColorRange defaultColorsRange = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(TasplaqIsovaluesConfigurationPanel.this.printShot.getPhysicalQuantity());
        // Each setValue that changes a spinner fires that spinner's listener, which writes the
        // bound to printShot and repaints.
        TasplaqIsovaluesConfigurationPanel.this.colorsLowerBoundSpinner.setValue(defaultColorsRange.getMin());
        TasplaqIsovaluesConfigurationPanel.this.colorsUpperBoundSpinner.setValue(defaultColorsRange.getMax());
      }
    });
    
    // An empty JPanel takes the label slot, so the button lines up with the controls in the rows
    // above.
    this.add(this.constructStandardPanel(new JPanel(), this.resetColorsRangeButton));
    
  } // End TasplaqIsovaluesConfigurationPanel constructor
  
} // End class TasplaqIsovaluesConfigurationPanel
