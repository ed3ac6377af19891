/*
 * Extends the base panel with three more rows for a graphics print shot. The first is a combo box
 * choosing which data panel of the main frame's current variant panel the shot uses. The second is
 * a grid of per-object visibility checkboxes, and the third is a group of radio buttons for the
 * view type. The combo box lists only data panel classes that have a live instance in the current
 * variant panel. Changing the selection stores that instance in the shot and rebuilds the other
 * two rows from the shot. Each control writes into the shot and repaints the enclosing window.
 * Subclasses hear of view type changes through notifyViewTypeChanged.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * Paramètrage d'un modèle d'image à imprimer.
 */
public abstract class GraphicsConfigurationPanel<
        P extends GraphicsPrintShot<V>,
        V extends Variant<V>>
        extends AbstractConfigurationPanel<P, V> {

    /**
     * Items are data panel classes, not instances; the selected class is mapped back to its live
     * instance by getDataPanelInstanceFromClass.
     */
    protected final GUIFactory.PJComboBox<Class<DataPanel<V>>> panelDataComboBox;
    protected final JPanel visibilityPanel;
    protected final JPanel viewTypePanel;
    /**
     * Not final because updateViewTypePanel replaces it on every rebuild, so buttons from an
     * earlier data panel never share a group with new ones.
     */
    protected ButtonGroup viewTypeButtonGroup;

    @SuppressWarnings({
        "UseOfObsoleteCollectionType",
        "unchecked",
        "CloneableImplementsClone",
        "AssignmentToMethodParameter"})
    protected GraphicsConfigurationPanel(final P printShot) {
        super(printShot);
        final JLabel panelDataLabel =
            new JLabel(Resource.getLabel("onglet_associe"));
        // Starts from every class InputPanel reports for the shot's variant, then keeps only
        // classes with an instance in the current variant panel. For example, if three classes are
        // reported but only two have instances, the combo box lists two.
        Class<DataPanel<V>>[] classes =
            InputPanel.getDataPanelClassesForVariant(printShot.getVariant());
        final List2<Class<DataPanel<V>>> filteredClassesList = new SmartList();
        for (final Class<DataPanel<V>> clazz : classes) {
            if (getDataPanelInstanceFromClass(clazz) != null) {
                filteredClassesList.add(clazz);
            }
        }
        // The array is created raw (new Class[...]) because Java cannot create a generic array,
        // which is why the constructor suppresses unchecked warnings.
        classes = filteredClassesList.toArray(
            new Class[filteredClassesList.size()]
        );
        panelDataComboBox = GUIFactory.createComboBox(classes);
        panelDataComboBox.setRenderer(
            new SmartListCellRenderer<Class<DataPanel<V>>>(
                panelDataComboBox.getRenderer()
            ) {
                // Labels an entry with the title of the data panel instance whose class equals it.
                // With no match it falls back to "Tab " plus the index, e.g. "Tab 2"; Swing
                // renders the closed combo box's selected item with index -1.
                @Override
                protected void getListCellComponent(
                        final JList list,
                        final JLabel label,
                        final Class<DataPanel<V>> value,
                        final int index,
                        final boolean isSelected,
                        final boolean cellHasFocus) {
                    for (int i = 0;
                            i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().
                            getDataPanelCount();
                            i++) {
                        if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().
                            getDataPanelAt(i).getClass().equals(value)) {
                            label.setText(
                                MainFrame.getMainFrame().getInputPanel().
                                getCurrentVariantPanel().getDataPanelAt(i).getTitle()
                            );
                            return;
                        }
                    }
                    label.setText("Tab " + index);
                }
            }
        );
        // Set before the item listener is attached, so this preselection cannot reach the listener
        // while visibilityPanel and viewTypePanel are still null.
        panelDataComboBox.setSelectedItem2(printShot.getDataPanel().getClass());
        panelDataComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; handling only SELECTED processes each change once.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                GraphicsConfigurationPanel.this.printShot.setDataPanel(
                    getDataPanelInstanceFromClass(
                        panelDataComboBox.getSelectedItem2()
                    )
                );

                // Must follow setDataPanel, because updateViewTypePanel reads its view types from
                // the shot's new data panel.
                updateVisibilities();
                updateViewTypePanel();

                SwingUtilities.getWindowAncestor(
                    GraphicsConfigurationPanel.this
                ).repaint();
            }
        });
        add(
            constructStandardPanel(
                panelDataLabel,
                panelDataComboBox
            )
        );

        // The null layout is only a placeholder; updateVisibilities installs a GridLayout sized to
        // the number of visibilities.
        visibilityPanel = new JPanel(null);
        visibilityPanel.setBorder(constructStandardBorder());
        updateVisibilities();
        add(visibilityPanel);

        viewTypePanel = new JPanel(null);
        viewTypePanel.setBorder(constructStandardBorder());
        updateViewTypePanel();
        add(viewTypePanel);
    }

    @SuppressWarnings({"ObjectEquality"})
    protected void updateVisibilities() {
        visibilityPanel.removeAll();
        final Sequence<? extends FoxtaObjectVisibility> visibilities =
            printShot.getVisibilities();
        visibilityPanel.setLayout(
            new GridLayout(visibilities.size(), 2, 20, 10)
        );
        visibilityPanel.setPreferredSize(
            new Dimension(560, visibilities.size() * 23 + 6)
        );
        for (int i = 0; i < visibilities.size(); i++) {
            visibilityPanel.add(
                new JLabel(
                    (visibilities.get(i)).getNameProvider().getText()
                )
            );
            final JCheckBox visibilityCheckBox = new JCheckBox();
            visibilityCheckBox.setSelected((visibilities.get(i)).isVisible());
            // The arguments are read back by position inside the handler: 0 is this row's checkbox
            // and 1 is the visibility object it toggles.
            visibilityCheckBox.addActionListener(
                new ActionListenerWithArguments(
                    visibilityCheckBox, visibilities.get(i)
                ) {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final JCheckBox visibilityCheckBox =
                            getArgument(0);
                        final FoxtaObjectVisibility foxtaObjectVisibility =
                            getArgument(1);
                        foxtaObjectVisibility.setVisible(
                            visibilityCheckBox.isSelected()
                        );
                        SwingUtilities.getWindowAncestor(
                            GraphicsConfigurationPanel.this
                        ).repaint();
                    }
                }
            );
            visibilityPanel.add(visibilityCheckBox);
        }
        // Revalidating this panel lets the outer layout pick up the visibility grid's new
        // preferred height.
        revalidate();
    }

    /**
     * Rebuilds the view-type row: each view type of the shot's data panel gets a label showing its
     * toString and a radio button in a fresh ButtonGroup, so at most one stays selected. A button
     * starts selected when its view type is the very object held by the shot; with no match, none
     * is selected. Sizing uses the same 23 pixels per row plus 6.
     */
    protected synchronized void updateViewTypePanel() {
        viewTypePanel.removeAll();
        final Sequence<ViewType> viewTypes =
            printShot.getDataPanel().getViewTypes();
        viewTypePanel.setLayout(
            new GridLayout(viewTypes.size(), 2, 20, 10)
        );
        viewTypePanel.setPreferredSize(
            new Dimension(560, viewTypes.size() * 23 + 6)
        );
        viewTypeButtonGroup = new ButtonGroup();
        for (int i = 0; i < viewTypes.size(); i++) {
            viewTypePanel.add(new JLabel(((viewTypes.get(i)).toString())));
            final JRadioButton viewTypeRadioButton = new JRadioButton();
            if (printShot.getViewType() == viewTypes.get(i)) {
                viewTypeRadioButton.setSelected(true);
            }
            viewTypeButtonGroup.add(viewTypeRadioButton);
            viewTypeRadioButton.addActionListener(
                new ActionListenerWithArguments(printShot, viewTypes.get(i)) {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final GraphicsPrintShot graphicsPrintShot =
                            getArgument(0);
                        final ViewType viewType =
                            getArgument(1);
                        graphicsPrintShot.setViewType(viewType);
                        notifyViewTypeChanged(viewType);
                        SwingUtilities.getWindowAncestor(
                            GraphicsConfigurationPanel.this
                        ).repaint();
                    }
                }
            );
            viewTypePanel.add(viewTypeRadioButton);
        }
        revalidate();
    }

    /**
     * Called after a radio button has set a new view type on the shot; the Fondprof, Fondsup and
     * Groupie panels leave it empty.
     */
    protected abstract void notifyViewTypeChanged(ViewType viewType);

    /**
     * Searches the current variant panel's data panels in order and returns the first one whose
     * exact runtime class equals the given class, so subclasses do not match. Returns null when
     * none matches; the constructor uses that to filter the combo box.
     */
    @SuppressWarnings({"ClassReferencesSubclass", "AssignmentToMethodParameter"})
    protected DataPanel<V> getDataPanelInstanceFromClass(
            Class<DataPanel<V>> dataPanelClass) {
        for (int i = 0;
                i < MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().
                getDataPanelCount();
                i++) {
            if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().
                getDataPanelAt(i).getClass().equals(dataPanelClass)) {
                // The cast is unchecked: the class match fixes the raw type, but V cannot be
                // checked at run time.
                return (DataPanel<V>)MainFrame.getMainFrame().getInputPanel().
                    getCurrentVariantPanel().getDataPanelAt(i);
            }
        }
        return null;
    }

}
