/*
 * Edits the group-influence coefficients of a set of GroupInfluenceable objects in a table and
 * turns group influence on or off for a groupie variant. The check box writes the variant's flag
 * directly and enables or disables the table and its button panel to match. The table model wraps
 * the given array, so the reset button can overwrite the objects and then repaint. Constructing
 * the dialog sizes it, centres it on the main frame and shows it.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.GroupInfluenceable;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GroupInfluenceableTableModel;

public class GroupInfluenceableWizard extends Wizard {

    private final GroupieVariant variant;
    private final JCheckBox enabledCheckBox;
    private final JPanel mainPanel;
    private final XTable table;
    private final ARMIEButtonsPanel buttons;
    /**
     * Same array as the table model's, so changes made through the table and by the reset button
     * affect the same objects.
     */
    private final GroupInfluenceable[] groupInfluenceables;

    public GroupInfluenceableWizard(GroupieVariant variant, GroupInfluenceable[] groupInfluenceables) {
        // Passes -1, which selects the first row.
        this(variant, groupInfluenceables, -1);
    }

    /**
     * @param groupInfluenceables the group influenceables shown in the table
     * @param defaultGroupInfluenceableIndex the index of the initially selected
     * <code>GroupInfluenceable</code>, or -1 to select the first row
     */
    public GroupInfluenceableWizard(GroupieVariant variant, GroupInfluenceable[] groupInfluenceables, int defaultGroupInfluenceableIndex) {
        super(Resource.getLabel("assistant_effet_groupe"));

        this.variant = variant;
        this.groupInfluenceables = groupInfluenceables;

        mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        // Title panel
        enabledCheckBox = new JCheckBox(Resource.getLabel("influence_groupe_activee"), variant.isGroupInfluenceEnabled());
        enabledCheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Takes effect immediately on the variant, with no separate confirm step. Closing the
        // dialog keeps the choice.
        enabledCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GroupInfluenceableWizard.this.variant.setGroupInfluenceEnabled(enabledCheckBox.isSelected());
                // table and buttons are assigned later in the constructor, but this listener can
                // only fire after construction has finished.
                table.setEnabled(enabledCheckBox.isSelected());
                buttons.setEnabled(enabledCheckBox.isSelected());
            }
        });
        mainPanel.add(enabledCheckBox, BorderLayout.NORTH);

        // Table
        GroupInfluenceableTableModel tableModel = new GroupInfluenceableTableModel(groupInfluenceables);
        table = new XTable(tableModel);
        // Starts in the same enabled state as the check box, so a variant with group influence off
        // opens with the table locked.
        table.setEnabled(enabledCheckBox.isSelected());
        // An index from 0 to length - 1 selects that row. An index at or past length selects
        // nothing. Any negative index, not only -1, falls through to selecting row 0.
        if (defaultGroupInfluenceableIndex > -1) {
            if (defaultGroupInfluenceableIndex < groupInfluenceables.length) {
                table.getSelectionModel().setSelectionInterval(defaultGroupInfluenceableIndex, defaultGroupInfluenceableIndex);
            }
        } else {
            table.getSelectionModel().setSelectionInterval(0, 0);
        }
        table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        // Double columns use a renderer given the model, so formatting can depend on the column.
        // Double cells are edited with SmartCellEditor.
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Buttons
        JPanel subPanel = new JPanel(new BorderLayout());
        buttons = new ARMIEButtonsPanel(0, false, true, false, false);
        buttons.setEnabled(enabledCheckBox.isSelected());
        buttons.setTable(table, Resource.getLabel("table2"));
        buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced editor on this table, owned by the main frame rather than by
                // this dialog.
                new AdvancedTableEditor(MainFrame.getMainFrame(), table, null);
            }
        });
        subPanel.add(buttons, BorderLayout.EAST);
        tablePanel.add(subPanel, BorderLayout.SOUTH);
        mainPanel.add(tablePanel, BorderLayout.CENTER);

        // Bottom panel
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        JButton resetButton = new JButton(Resource.getLabel("reinitialiser_valeurs"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Confirmation
                int result = JOptionPane.showConfirmDialog(GroupInfluenceableWizard.this, Resource.getLabel("reinitialiser_sur"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
                // Anything other than Yes, including closing the confirmation box, leaves all
                // values untouched.
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }

                // Reset all values
                for (GroupInfluenceable groupInfluenceable : groupInfluenceables) {
                    // Each of the eight coefficients of every object is set to 1.0. The change is
                    // written straight into the model's objects and cannot be undone from here.
                    groupInfluenceable.setEffgpe1(1.0);
                    groupInfluenceable.setEffgpe2(1.0);
                    groupInfluenceable.setEffgpe3(1.0);
                    groupInfluenceable.setEffgpe4(1.0);
                    groupInfluenceable.setEffgpe5(1.0);
                    groupInfluenceable.setEffgpe6(1.0);
                    groupInfluenceable.setEffgpe7(1.0);
                    groupInfluenceable.setEffgpe8(1.0);
                }
                // Repainting and revalidating lets the table show the values that were just
                // written into the objects.
                table.repaint();
                table.revalidate();
            }
        });
        buttonPanel.add(resetButton);
        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(closeButton);

        // Fixed 700×480 size, not resizable. Closing the window disposes it, the same as the close
        // button.
        setSize(700, 480);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setVisible(true);
    }
}
