package evrilio.foxta.metier;

/**
 * Available for a given container type ie an element in which you need to
 * select a current element of the container type
 */
public interface SelectableContainer {

	public int getSelectedIndex();
	
	public void setSelectedIndex(int index);
}
