package evrilio.foxta.business;

/**
 * Similary to some containers of components (e. g. {@link javax.swing.JTabbedPane}),
 * provides a way to control the selected index in a container.
 */
public interface SelectableContainer {

	/**
	 * Index of the selected element in this container.
	 */
	int getSelectedIndex();

	void setSelectedIndex(int selectedIndex);
}
