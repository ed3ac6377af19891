package evrilio.foxta.gui.print;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of the print wizard's tree: an element row is drawn as its check box, with the
 * Configure button when the element can be configured; the group rows are plain labels.
 */
public class CheckBoxNodeRenderer implements TreeCellRenderer {

	private final CheckBoxAvecElement checkBoxRow;
	private final DefaultTreeCellRenderer labelRenderer;

//-------------------------------------------------------------------------------------------	

	public CheckBoxNodeRenderer(PrintWizard printWizard) {
		// This row component is separate from the editor's, since other rows are painted while an
		// edit is live.
		this.checkBoxRow = new CheckBoxAvecElement(printWizard);
		this.checkBoxRow.setOpaque(false);
		this.checkBoxRow.getCheckBox().setOpaque(false);

		// The group rows ("- Données :") carry no icon, like the rows the tree UI draws unindented.
		this.labelRenderer = new DefaultTreeCellRenderer();
		this.labelRenderer.setLeafIcon(null);
		this.labelRenderer.setOpenIcon(null);
		this.labelRenderer.setClosedIcon(null);
	}

//-------------------------------------------------------------------------------------------	

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Values that are not DefaultMutableTreeNode have no user object and are drawn as plain
		// labels.
		Object userObject = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (!(userObject instanceof CheckBoxNode)) {
			// The empty root row is drawn as a blank line: a row of no height is measured again at
			// each layout, with the editor's size (its row index not set yet) when editing starts.
			return this.labelRenderer.getTreeCellRendererComponent(tree, "".equals(userObject) ? " " : value, selected, expanded, leaf, row,
					hasFocus);
		}
		CheckBoxNode node = (CheckBoxNode) userObject;
		PrintElement element = node.getPrintElement();
		// One component is reused for every row, so its text, box state and button visibility are
		// set at each call.
		this.checkBoxRow.getCheckBox().setText(element.getName());
		this.checkBoxRow.getCheckBox().setSelected(node.isSelected());
		// The row's setElement also revalidates the tree's scroll pane, which must not happen while
		// painting, so only the button's visibility is set here.
		this.checkBoxRow.getConfigureButton().setVisible(element.getConfigurationProvider().isConfigurable());
		return this.checkBoxRow;
	}

}
