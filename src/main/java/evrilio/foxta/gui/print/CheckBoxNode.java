package evrilio.foxta.gui.print;

/**
 * User object of an element row in the print wizard's tree: the print element and whether it is
 * ticked for printing. The tree's editor replaces the node by a new one when the box is toggled.
 */
public class CheckBoxNode {

	private final PrintElement printElement;
	/**
	 * Immutable: toggling the box stores a new node instead of changing this one.
	 */
	private final boolean selected;

//-------------------------------------------------------------------------------------------	

	public CheckBoxNode(PrintElement printElement, boolean selected) {
		this.printElement = printElement;
		this.selected = selected;
	}

//-------------------------------------------------------------------------------------------	

	public PrintElement getPrintElement() {
		return this.printElement;
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public String toString() {
		// The tree shows the element's name as this node's text.
		return this.printElement.getName();
	}

}
