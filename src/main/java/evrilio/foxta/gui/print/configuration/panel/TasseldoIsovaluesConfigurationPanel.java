/*
 * Builds the print settings for a Tasseldo isovalue print shot: the value type, the view
 * orientation, the slice along that view, and the lower and upper bounds of the colour gradient.
 * Each control starts from the print shot's current settings. On change, it writes its value back
 * into the print shot and repaints the enclosing window so the preview follows. Slice choices,
 * spinner formatter and default gradient range are all read from the main frame's result panel,
 * which is cast to TasseldoResultPanel. Changing the value type resets the gradient bounds by
 * running the reset button's action.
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
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovalueKey;

public class TasseldoIsovaluesConfigurationPanel
    extends ResultConfigurationPanel<
        TasseldoIsovaluesPrintShot, TasseldoVariant, TasseldoResultPanel> {


  /**
   * Controls are fields because listeners created early in the constructor reach controls assigned
   * later: the value-type listener clicks resetColorsRangeButton, and the view-type listener
   * rewrites itemLabel and itemComboBox.
   */
  protected final GUIFactory.PJComboBox<TasseldoIsovalueType> tasseldoIsovalueTypeComboBox;
  protected final GUIFactory.PJComboBox<ViewType> viewTypeComboBox;
  protected final JLabel itemLabel;
  protected final GUIFactory.PJComboBox<DoubleComboBoxItem> itemComboBox;
  protected final GUIFactory.PJSpinner colorsLowerBoundSpinner;
  protected final GUIFactory.PJSpinner colorsUpperBoundSpinner;
  protected final JButton resetColorsRangeButton;

  public TasseldoIsovaluesConfigurationPanel(
      final TasseldoIsovaluesPrintShot printShot) {
    super(printShot);


    final JLabel pointsCloudTypeLabel = new JLabel(
        Resource.getLabel("type_nuage_points_tasseldo"));

    tasseldoIsovalueTypeComboBox =
        GUIFactory.createComboBox(TasseldoIsovalueType.class);
    // The saved value is selected before the listener is attached, so restoring it neither writes
    // back to the print shot nor resets the bounds.
    tasseldoIsovalueTypeComboBox.setSelectedItem2(printShot.getTasseldoIsovalueType());
    tasseldoIsovalueTypeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        // The type is stored first because the reset action builds its lookup key from the print
        // shot. doClick runs that action at once, which recomputes the formatter and default range
        // for the new type. Through the spinner listeners, it then stores the new bounds.
        printShot.setTasseldoIsovalueType(
            tasseldoIsovalueTypeComboBox.getSelectedItem2());
        resetColorsRangeButton.doClick();
        SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
      }
    });

    add(constructStandardPanel(pointsCloudTypeLabel, tasseldoIsovalueTypeComboBox));


    final JLabel viewTypeLabel = new JLabel(Resource.getLabel("type_vue"));

    viewTypeComboBox = GUIFactory.createComboBox(
        new ViewType[] { ViewType.GLOBAL_TOP_REAL_VIEW, ViewType.GLOBAL_X_FRONT_REAL_VIEW,
            ViewType.GLOBAL_Y_FRONT_REAL_VIEW });
    viewTypeComboBox.setSelectedItem2(printShot.getViewType());
    viewTypeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        // Each view offers its own slice positions, and the label is renamed to match: top view
        // lists Z values, X-front lists X values and Y-front lists Y values.
        if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW) {
          itemLabel.setText(Resource.getLabel("cote_nuage_points_tasseldo"));
          itemComboBox.setNewValues(
              ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getZItems());
        } else if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
          itemLabel
              .setText(Resource.getLabel("coordonnee_x_nuage_points_tasseldo"));
          itemComboBox.setNewValues(
              ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getXItems());
        } else {
          itemLabel
              .setText(Resource.getLabel("coordonnee_y_nuage_points_tasseldo"));
          itemComboBox.setNewValues(
              ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getYItems());
        }
        // The first slice is chosen without notifying the item listener, so it is not pushed on
        // its own. View and slice then reach the print shot together in a single setViewType call.
        itemComboBox.setSelectedIndexWithoutNotifyingItemListeners(0);
        printShot.setViewType(viewTypeComboBox
            .getSelectedItem2(), itemComboBox.getSelectedItem2());
        SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
      }
    });

    add(constructStandardPanel(viewTypeLabel, viewTypeComboBox));


    // The initial label and slice list follow the saved view type the same way the view listener
    // does; any view other than top or X-front takes the Y branch.
    if (printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
      itemLabel = new JLabel(Resource.getLabel("cote_nuage_points_tasseldo"));
      itemComboBox = GUIFactory.createComboBox(
          ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getZItems());
    } else if (printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
      itemLabel = new JLabel(Resource.getLabel("coordonnee_x_nuage_points_tasseldo"));
      itemComboBox = GUIFactory.createComboBox(
          ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getXItems());
    } else {
      itemLabel = new JLabel(Resource.getLabel("coordonnee_y_nuage_points_tasseldo"));
      itemComboBox = GUIFactory.createComboBox(
          ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getYItems());
    }
    itemComboBox.setSelectedItem2(printShot.getItem());
    itemComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        printShot.setItem(itemComboBox.getSelectedItem2());
        SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
      }
    });

    add(constructStandardPanel(itemLabel, itemComboBox));


    final JLabel colorsLowerBoundLabel = new JLabel(
        Resource.getLabel("borne_inferieure_degrade"));

    // Both spinners span -1E100 to 1E100 in steps of 1.0. They display values with the formatter
    // the isovalue panel holds for the current type, slice and view. In this class that formatter
    // is replaced only by the reset action.
    colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(
        printShot.getColorsLowerBound(), -1E100, 1E100,
        1.0, 30,
        ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel()
            .getFormatter(new TasseldoIsovalueKey(printShot.getTasseldoIsovalueType(), printShot
                .getItem(), printShot.getViewType())));
    colorsLowerBoundSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        // The value is cast to Double, so the spinner model from createSpinnerNum has to hold
        // Double values. Every change, including those made by the reset action, is stored in the
        // print shot at once.
        printShot.setColorsLowerBound((Double) colorsLowerBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
      }
    });

    add(constructStandardPanel(colorsLowerBoundLabel, colorsLowerBoundSpinner));


    final JLabel colorsUpperBoundLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));

    colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(
        printShot.getColorsUpperBound(), -1E100, 1E100,
        1.0, 30,
        ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel()
            .getFormatter(new TasseldoIsovalueKey(printShot.getTasseldoIsovalueType(), printShot
                .getItem(), printShot.getViewType())));
    colorsUpperBoundSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        printShot.setColorsUpperBound((Double) colorsUpperBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
      }
    });

    add(constructStandardPanel(colorsUpperBoundLabel, colorsUpperBoundSpinner));


    resetColorsRangeButton = new JButton(
            Resource.getLabel("reinitialiser_bornes_degrade"));
    resetColorsRangeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // Formatter and default range are both looked up with a key built from the print shot's
        // current type, slice and view, so the print shot must be updated before the button is
        // clicked. The formatter is applied before the values so the new bounds appear in the new
        // format. Setting each value fires that spinner's listener, which stores it.
        final Formatter formatter = ((TasseldoResultPanel) MainFrame.getMainFrame()
            .getResultPanel()).getIsovaluePanel().getFormatter(new TasseldoIsovalueKey(
                printShot.getTasseldoIsovalueType(), printShot.getItem(), printShot.getViewType()));
        colorsLowerBoundSpinner.setFormatter(formatter);
        colorsUpperBoundSpinner.setFormatter(formatter);
        final ColorRange colorRange = ((TasseldoResultPanel) MainFrame.getMainFrame()
            .getResultPanel()).getIsovaluePanel().getDefaultColorRange(new TasseldoIsovalueKey(
                printShot.getTasseldoIsovalueType(), printShot.getItem(), printShot.getViewType()));
        colorsLowerBoundSpinner.setValue(colorRange.getMin());
        colorsUpperBoundSpinner.setValue(colorRange.getMax());
      }
    });
    // An empty panel takes the label slot so the button lines up with the controls above.
    add(constructStandardPanel(new JPanel(), resetColorsRangeButton));
  }
}
