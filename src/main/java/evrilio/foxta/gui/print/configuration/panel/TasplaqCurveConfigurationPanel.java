/*
 * Builds the settings panel for a Tasplaq curve print shot. It offers a physical-quantity combo
 * box, three radio buttons that choose the cross-section type, and sliders for the cut's X, Y and
 * orientation. Each control writes its value straight into the shared printShot and then repaints
 * the window that holds the panel, so the preview follows every change. The sliders work on an
 * integer scale from 0 to 10000, which is mapped linearly onto printShot's min/max range, or onto
 * -90..90 degrees for the orientation. The cross-section type decides which sliders are enabled:
 * the constructor sets this once, and updateEnabledElements sets it again after each radio change.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * This panel allows the user to configure the print shot of the result of the module Tasplaq
 * as a curve.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class TasplaqCurveConfigurationPanel extends ResultConfigurationPanel<TasplaqCurvePrintShot, TasplaqVariant, TasplaqResultPanel> {
  
  /* ------------------------------------------ ATTRIBUTES ------------------------------------------ */

  protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
  
  /**
   * The three buttons share one button group, so selecting one deselects the others. Which button
   * starts selected follows printShot's cross-section type.
   */
  protected final JRadioButton horizontalCrossSectionRadioButton;
  protected final JRadioButton verticalCrossSectionRadioButton;
  protected final JRadioButton arbitraryCrossSectionRadioButton;
  
  /**
   * Each slider is paired with a label showing its mapped value, in metres for X and Y or in
   * degrees for the orientation. The slider's change listener keeps the label in step.
   */
  protected final JSlider curveXSlider;
  protected final JLabel curveXValueLabel;
  protected final JSlider curveYSlider;
  protected final JLabel curveYValueLabel;
  protected final JSlider curveOrientationSlider;
  protected final JLabel curveOrientationValueLabel;
  
  /* ---------------------------------------- CONSTRUCTORS ------------------------------------------ */

  /**
   * Creates TasplaqCurveConfigurationPanel with the specified TasplaqCurvePrintShot.
   * @param printShot the specified TasplaqCurvePrintShot.
   */
  public TasplaqCurveConfigurationPanel(TasplaqCurvePrintShot printShot) {
    // Creates panel with super method
    super(printShot);
    
    // Creates physical quantity components
    final JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
    // Only these seven quantities are offered for curve prints. The isovalue panel offers a longer
    // list.
    final PhysicalQuantity[] physicalQuantities = {
        PhysicalQuantity.FLECHE,
        PhysicalQuantity.MOMENT_X,
        PhysicalQuantity.MOMENT_Y,
        PhysicalQuantity.MOMENT_XY,
        PhysicalQuantity.TASSEMENT,
        PhysicalQuantity.REACTION,
        PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
    };
    this.physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
    // Preselects the print shot's saved quantity. This happens before the listener is attached, so
    // it does not write back to the print shot.
    this.physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
    this.physicalQuantityComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one. Only
        // SELECTED is handled, so the print shot is updated once per change.
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        // Stores the chosen quantity on the shared print shot, then repaints so the preview
        // redraws with it.
        TasplaqCurveConfigurationPanel.this.printShot.setPhysicalQuantity(TasplaqCurveConfigurationPanel.this.physicalQuantityComboBox.getSelectedItem2(), true);
        SwingUtilities.getWindowAncestor(TasplaqCurveConfigurationPanel.this).repaint();
      }
    });
    
    // Rows appear in the order they are added: the quantity, then the three cross-section rows,
    // then X, Y and orientation.
    this.add(this.constructStandardPanel(physicalQuantityLabel, this.physicalQuantityComboBox));
    
    // Creates cross-section type components
    final JLabel horizontalCrossSectionLabel = new JLabel(Resource.getLabel("coupe_horizontale"));
    // The button text is empty because its caption is the separate label placed in the same row.
    this.horizontalCrossSectionRadioButton = new JRadioButton("", printShot.getCrossSectionType() == CrossSectionType.HORIZONTAL);
    
    final JLabel verticalCrossSectionLabel = new JLabel(Resource.getLabel("coupe_verticale"));
    this.verticalCrossSectionRadioButton = new JRadioButton("", printShot.getCrossSectionType() == CrossSectionType.VERTICAL);
    
    final JLabel arbitraryCrossSectionLabel = new JLabel(Resource.getLabel("coupe_arbitraire"));
    this.arbitraryCrossSectionRadioButton = new JRadioButton("", printShot.getCrossSectionType() == CrossSectionType.ARBITRARY);
    
    // One listener serves all three buttons. It reads which button is now selected rather than the
    // event source, and any state other than horizontal or vertical falls through to ARBITRARY.
    ListenableButtonGroup buttonGroup = new ListenableButtonGroup(new ActionListener[] { actionEvent -> {
        if (this.horizontalCrossSectionRadioButton.isSelected()) {
          this.printShot.setCrossSectionType(CrossSectionType.HORIZONTAL, true);
        } else if (this.verticalCrossSectionRadioButton.isSelected()) {
          this.printShot.setCrossSectionType(CrossSectionType.VERTICAL, true);
        } else {
          this.printShot.setCrossSectionType(CrossSectionType.ARBITRARY, true);
        }
        
        // Must run after setCrossSectionType, because updateEnabledElements reads the type back
        // from printShot. Calling it first would enable the sliders for the previous type.
        this.updateEnabledElements();
        SwingUtilities.getWindowAncestor(this).repaint();
      }
    });
    
    // Adding the buttons to the group ties them to the listener above and makes their selection
    // mutually exclusive.
    buttonGroup.add(this.horizontalCrossSectionRadioButton);
    buttonGroup.add(this.verticalCrossSectionRadioButton);
    buttonGroup.add(this.arbitraryCrossSectionRadioButton);
    
    this.add(this.constructStandardPanel(horizontalCrossSectionLabel, this.horizontalCrossSectionRadioButton));
    this.add(this.constructStandardPanel(verticalCrossSectionLabel, this.verticalCrossSectionRadioButton));
    this.add(this.constructStandardPanel(arbitraryCrossSectionLabel, this.arbitraryCrossSectionRadioButton));
    
    // Creates cross-section coordinate components
    // Curve X
    int sliderXValue = (int) Math.round(10000. * (printShot.getX() - printShot.getMinX()) / (printShot.getMaxX() - printShot.getMinX()));
    // Shows the current X with three decimals; for example, 2.5 is shown as "2.500 m".
    this.curveXValueLabel = new JLabel(new DecimalFormat("###0.000").format(printShot.getX()) + " m");
    // A fixed preferred size keeps the label's width steady as the number of digits changes.
    this.curveXValueLabel.setPreferredSize(new Dimension(100, 32));
    
    // The slider runs over integers 0..10000, and its start position is X scaled to that range.
    // With minX 0, maxX 20 and X 5, the value is round(10000*5/20) = 2500.
    this.curveXSlider = new JSlider(0, 10000, sliderXValue);
    // X is fixed for a horizontal cut, so this slider is disabled only in that case. This is the
    // same rule as in updateEnabledElements.
    this.curveXSlider.setEnabled(printShot.getCrossSectionType() != CrossSectionType.HORIZONTAL);
    this.curveXSlider.setPreferredSize(new Dimension(1000, 25));
    this.curveXSlider.addChangeListener(changeEvent -> {
        // Reverses the start mapping: value 2500 with minX 0 and maxX 20 gives 2500*20/10000 + 0 =
        // 5.0 m. One step is (max-min)/10000, which is 2 mm for a 20 m span. The bounds are read
        // from printShot on every event.
        double x = this.curveXSlider.getValue() * (printShot.getMaxX() - printShot.getMinX()) / 10000. + printShot.getMinX();
        this.printShot.setX(x, true);
        this.curveXValueLabel.setText(new DecimalFormat("###0.000").format(x) + " m");
        SwingUtilities.getWindowAncestor(this).repaint();
      }
    );
    
    // BorderLayout gives the slider the free width, while the value label keeps its preferred size
    // at the east edge.
    JPanel curveXSubpanel = new JPanel(new BorderLayout());
    curveXSubpanel.add(this.curveXSlider, BorderLayout.CENTER);
    curveXSubpanel.add(this.curveXValueLabel, BorderLayout.EAST);
    
    // Curve Y
    int sliderYValue = (int) Math.round(10000. * (printShot.getY() - printShot.getMinY()) / (printShot.getMaxY() - printShot.getMinY()));
    this.curveYValueLabel = new JLabel(new DecimalFormat("###0.000").format(printShot.getY()) + " m");
    this.curveYValueLabel.setPreferredSize(new Dimension(100, 32));
    
    this.curveYSlider = new JSlider(0, 10000, sliderYValue);
    // Disabled only for a vertical cut, mirroring the rule for the X slider.
    this.curveYSlider.setEnabled(printShot.getCrossSectionType() != CrossSectionType.VERTICAL);
    this.curveYSlider.setPreferredSize(new Dimension(1000, 25));
    this.curveYSlider.addChangeListener(changeEvent -> {
        // Uses the same linear mapping as X, with the Y bounds.
        double y = this.curveYSlider.getValue() * (printShot.getMaxY() - printShot.getMinY()) / 10000. + printShot.getMinY();
        this.printShot.setY(y, true);
        this.curveYValueLabel.setText(new DecimalFormat("###0.000").format(y) + " m");
        SwingUtilities.getWindowAncestor(this).repaint();
      }
    );
    
    JPanel curveYSubpanel = new JPanel(new BorderLayout());
    curveYSubpanel.add(this.curveYSlider, BorderLayout.CENTER);
    curveYSubpanel.add(this.curveYValueLabel, BorderLayout.EAST);
    
    // Curve orientation
    int sliderOrientationValue = (int) Math.round(10000. * (printShot.getOrientation() + 90.) / 180.);
    this.curveOrientationValueLabel = new JLabel(new DecimalFormat("###0.000").format(printShot.getOrientation()) + " °");
    this.curveOrientationValueLabel.setPreferredSize(new Dimension(100, 32));
    
    // The start value maps -90..90 degrees onto 0..10000: an orientation of 0 gives
    // round(10000*90/180) = 5000, and -90 gives 0.
    this.curveOrientationSlider = new JSlider(0, 10000, sliderOrientationValue);
    // Only an arbitrary cut has a free angle, so that is the only type for which this slider is
    // enabled.
    this.curveOrientationSlider.setEnabled(printShot.getCrossSectionType() == CrossSectionType.ARBITRARY);
    this.curveOrientationSlider.setPreferredSize(new Dimension(1000, 25));
    this.curveOrientationSlider.addChangeListener(changeEvent -> {
        // For example, value 7500 gives 7500*180/10000 - 90 = 45 degrees. Each slider step is
        // 0.018 degrees.
        double orientation = this.curveOrientationSlider.getValue() * 180. / 10000. - 90.;
        this.printShot.setOrientation(orientation, true);
        this.curveOrientationValueLabel.setText(new DecimalFormat("###0.000").format(orientation) + " °");
        SwingUtilities.getWindowAncestor(this).repaint();
      }
    );
    
    JPanel curveOrientationSubpanel = new JPanel(new BorderLayout());
    curveOrientationSubpanel.add(this.curveOrientationSlider, BorderLayout.CENTER);
    curveOrientationSubpanel.add(this.curveOrientationValueLabel, BorderLayout.EAST);
    
    // Adds components to panel
    final JLabel curveXLabel = new JLabel(Resource.getLabel("abscisse_coupe"));
    // The X, Y and orientation rows are built above but added only here, so they sit below the
    // cross-section rows.
    this.add(this.constructStandardPanel(curveXLabel, curveXSubpanel));
    
    final JLabel curveYLabel = new JLabel(Resource.getLabel("ordonnee_coupe"));
    this.add(this.constructStandardPanel(curveYLabel, curveYSubpanel));
    
    final JLabel curveOrientationLabel = new JLabel(Resource.getLabel("angle_coupe"));
    this.add(this.constructStandardPanel(curveOrientationLabel, curveOrientationSubpanel));
    
  } // End TasplaqCurveConfigurationPanel constructor
  
  /* ------------------------------------- INSTANCE METHODS ----------------------------------------- */
  
  /** Enables the sliders matching the current cross-section type. */
  private void  updateEnabledElements() {
    // Recomputes each slider's state from the stored type. These rules must stay in step with the
    // setEnabled calls in the constructor.
    this.curveXSlider.setEnabled(this.printShot.getCrossSectionType() != CrossSectionType.HORIZONTAL);
    this.curveYSlider.setEnabled(this.printShot.getCrossSectionType() != CrossSectionType.VERTICAL);
    this.curveOrientationSlider.setEnabled(this.printShot.getCrossSectionType() == CrossSectionType.ARBITRARY);
  } // End updateEnabledElements
} // End class TasplaqCurveConfigurationPanel
