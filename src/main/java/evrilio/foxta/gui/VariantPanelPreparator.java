package evrilio.foxta.gui;

/**
 * Implementations fill a new VariantPanel with its DataPanels while it is being constructed.
 */
public interface VariantPanelPreparator {
	
	/**
	 * Prepare the given {@link VariantPanel} by adding the relevant {@link DataPanel}s.
	 * 
	 * @param variantPanel the {@link VariantPanel} that is to be prepared.
	 */
	public void prepare(VariantPanel variantPanel);
}
