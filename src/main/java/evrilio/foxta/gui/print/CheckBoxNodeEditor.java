package evrilio.foxta.gui.print;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Editor of the print wizard's tree: an element row becomes a live check box (and Configure
 * button). Ticking or unticking the box, also done by the Configure button, ends the edit, which
 * stores a new {@link CheckBoxNode} in the tree, and the wizard rebuilds its pages.
 */
public class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

	private final PrintWizard printWizard;
	private final CheckBoxAvecElement checkBoxRow;
	private PrintElement printElement;
	/** True while the row is being filled from a node, when the box's changes are not the user's. */
	private boolean filling;

//-------------------------------------------------------------------------------------------	

	public CheckBoxNodeEditor(PrintWizard printWizard) {
		this.printWizard = printWizard;
		this.checkBoxRow = new CheckBoxAvecElement(printWizard);
		this.checkBoxRow.setOpaque(false);
		this.checkBoxRow.getCheckBox().setOpaque(false);
		// One row component serves every edited row, so the listener is added only once.
		this.checkBoxRow.getCheckBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (filling) {
					return;
				}
				// The node is stored before the pages are rebuilt, since updatePages reads the
				// nodes of the tree.
				if (stopCellEditing()) {
					CheckBoxNodeEditor.this.printWizard.updatePages();
				}
			}
		});
	}

//-------------------------------------------------------------------------------------------	

	@Override
	public boolean isCellEditable(EventObject event) {
		// Only the element rows are edited; the group rows and "no result" stay plain labels.
		if (event instanceof MouseEvent && event.getSource() instanceof JTree) {
			MouseEvent mouseEvent = (MouseEvent) event;
			TreePath path = ((JTree) event.getSource()).getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
			return path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode
					&& ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof CheckBoxNode;
		}
		// Key presses, and calls that start editing without an event, never start editing.
		return false;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// The cast relies on isCellEditable admitting only CheckBoxNode rows.
		CheckBoxNode node = (CheckBoxNode) ((DefaultMutableTreeNode) value).getUserObject();
		this.printElement = node.getPrintElement();
		// setSelected fires itemStateChanged when the state differs. Without this flag, filling
		// the row would end the edit being started. The finally block resets the flag even if
		// filling throws.
		this.filling = true;
		try {
			this.checkBoxRow.getCheckBox().setText(this.printElement.getName());
			this.checkBoxRow.getCheckBox().setSelected(node.isSelected());
			this.checkBoxRow.setElement(this.printElement);
		} finally {
			this.filling = false;
		}
		return this.checkBoxRow;
	}

	@Override
	public Object getCellEditorValue() {
		// A new node with the element of the row last filled and the box's current state.
		return new CheckBoxNode(this.printElement, this.checkBoxRow.getCheckBox().isSelected());
	}

}
