/*
 * Wraps a table's Tab or Shift-Tab key action so that the selection skips cells that are not
 * editable and focus can leave the table at either end. The wrapped action is run through
 * invokeOriginalAction, and the selection is read back after each call to see where it landed. A
 * forward Tab on the bottom-right cell, or a Shift-Tab with no editable cell before it at the
 * start of row 0, puts the selection back and moves focus to the given component or to the next or
 * previous component in focus order.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;

/**
 * Wrapper d'action. Utilisée pour les touches tab et shift-tab dans une table.
 */
public class EditableCellFocusAction extends WrappedAction implements ActionListener {
    protected XTable table;
    protected KeyStroke keyStroke;
    /**
     * Optional component that receives focus when leaving the table; null means normal focus
     * traversal through the KeyboardFocusManager.
     */
    protected final Component c;

    public EditableCellFocusAction(XTable table, KeyStroke keyStroke) {
        this(table, keyStroke, null);
    }

    public EditableCellFocusAction(XTable table, KeyStroke keyStroke, Component c) {
        super(table, keyStroke);
        this.table = table;
        this.keyStroke = keyStroke;
        this.c = c;
    }

    /**
     * Fait bouger le focus à travers les cellules éditables.
     * boucle tant qu'on est pas revenu à la cellule qui avait le focus avant.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int originalRow = table.getSelectedRow();
        int originalColumn = table.getSelectedColumn();
        // A Tab without shift on the bottom-right cell skips both inner branches and takes the
        // final else, which leaves the table forward.
        if (keyStroke.toString().matches("shift.*") || (originalRow != table.getRowCount() - 1 || originalColumn != table.getColumnCount() - 1)) {
            // Shift-Tab leaves the table on cell (0,0), on (0,1) when (0,0) is not editable, or on
            // (0,2) when neither earlier cell is editable; only these three cells are tested.
            if (!keyStroke.toString().matches("shift.*") || (!(originalRow == 0 && originalColumn == 0) && (table.isCellEditable(0, 0) || !(originalRow == 0 && originalColumn == 1)) && (table.isCellEditable(0, 0) || table.isCellEditable(0, 1) || !(originalRow == 0 && originalColumn == 2)))) {
                invokeOriginalAction(e);
                int row = table.getSelectedRow();
                int column = table.getSelectedColumn();
                // Stops on the first editable cell reached. If a call leaves the selection where
                // it was, the starting cell is selected again and the method returns. Coming round
                // to the starting cell also ends the loop.
                do {
                    if (table.isCellEditable(row, column)) {
                        return;
                    }
                    invokeOriginalAction(e);
                    if (row == table.getSelectedRow() && column == table.getSelectedColumn()) {
                        table.changeSelection(originalRow, originalColumn, false, false);
                        return;
                    }
                    row = table.getSelectedRow();
                    column = table.getSelectedColumn();
                } while (row != originalRow || column != originalColumn);

                return;
            } else {
                KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                table.changeSelection(originalRow, originalColumn, false, false);
                if (c == null) {
                    manager.focusPreviousComponent();
                } else {
                    c.requestFocusInWindow();
                    c.requestFocus();
                    System.out.println(c + " " + c.getClass());
                }
            }
        } else {
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            table.changeSelection(originalRow, originalColumn, false, false);
            if (c == null) {
                manager.focusNextComponent();
            } else {
                c.requestFocusInWindow();
                c.requestFocus();
                System.out.println(c + " " + c.getClass());
            }
        }

    }
}
