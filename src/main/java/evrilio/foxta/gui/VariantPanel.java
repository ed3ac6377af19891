package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.images.Images;

public class VariantPanel extends JPanel {
	
	private final Variant<?> variant;
	
	private final GUIFactory.PJTabbedPane dataPanelTabbedPane;
	
	private final Map<String, DeletedDataPanel> deletedDataPanels;
	
	public VariantPanel(Variant<?> variant) {
		super(new BorderLayout());
		this.variant = variant;
		this.dataPanelTabbedPane = new GUIFactory.PJTabbedPane();
		add(this.dataPanelTabbedPane, BorderLayout.CENTER);
		this.dataPanelTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		this.deletedDataPanels = new HashMap<String, DeletedDataPanel>();
		// The preparator runs before the change listener is attached, so tabs it adds do not
		// trigger selection clearing or graphical updates.
		variant.getVariantPanelPreparator().prepare(this);
		this.dataPanelTabbedPane.addChangeListener(new ChangeListener(){
			// Remembers the panel that was selected before the change, so its selections can be
			// cleared when another tab becomes active.
			private DataPanel oldDataPanel = null;
			public void stateChanged(ChangeEvent e) {
				if(oldDataPanel instanceof DataPanel)
					oldDataPanel.clearSelections();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				// Non-DataPanel tabs reset the remembered panel to null, so nothing is cleared on
				// the next change.
				if(dataPanelTabbedPane.getSelectedComponent() instanceof DataPanel)
					oldDataPanel = (DataPanel)dataPanelTabbedPane.getSelectedComponent();
				else
					oldDataPanel = null;
			}
		});
	}
	
	public Variant<?> getVariant() {
		return variant;
	}
	
	/**
	 * Returns the currently selected DataPanel.
	 * 
	 * @return the currently selected DataPanel.
	 */
	public DataPanel<?> getCurrentDataPanel() {
		// Throws ClassCastException if the selected tab is not a DataPanel; returns null when no
		// tab is selected.
		return (DataPanel<?>)dataPanelTabbedPane.getSelectedComponent();
	}
	
	public DataPanel<?> getDataPanelAt(int index) {
		return (DataPanel<?>)dataPanelTabbedPane.getComponentAt(index);
	}
	
	public int getDataPanelCount() {
		return dataPanelTabbedPane.getTabCount();
	}
	
	/**
	 * Add a DataPanel to the VariantPanel.
	 * 
	 * @param dataPanel the DataPanel to add.
	 * @param tabName the title of the tab in which the DataPanel will be inserted.
	 */
	public void addDataPanel(DataPanel<?> dataPanel, String tabName) {
		boolean correctlyFilled = dataPanel.isCorrectlyFilled();
		// Panels that are not Components are silently skipped, so the tab count can be lower than
		// the number of calls.
		if(dataPanel instanceof Component)
			dataPanelTabbedPane.addTab(tabName, correctlyFilled ? Images.TICK_VERT.getIcon(0.2f) : Images.CROIX_ROUGE.getIcon(0.2f), (Component)dataPanel, correctlyFilled ? Resource.getLabel("onglet_valide") : dataPanel.getErrorTooltip());
	}
	
	public void setDataPanelEnabledAt(boolean enabled, int index) {
		dataPanelTabbedPane.setEnabledAt(index, enabled);
	}
	
	/**
	 * Delete a DataPanel from the VariantPanel.
	 * <p>
	 * This operation does not actually delete the DataPanel, but remove it from the tabbedPane.
	 * <p>
	 * If the deleted DataPanel is needed, the same DataPanel will be restored.
	 * (with {@link #restoreDataPanelAt(String, int)})
	 * 
	 * @param index the index of the tab in which the DataPanel is to be deleted. 
	 * @param id the identifier of the DataPanel to Delete.
	 * This AdHoc identifier is used to idenfity univocally the DataPanel in a set of {@link DataPanel}s,
	 * and to restore it when necessary.
	 */
	public void deleteDataPanelAt(int index, String id) {
		// Reads the tab's title, tooltip and icon before removing it, because they are lost once
		// the tab is gone. Reusing an id replaces the earlier stored panel.
		synchronized (deletedDataPanels) {
			deletedDataPanels.put(id, new DeletedDataPanel(dataPanelTabbedPane.getComponentAt(index), dataPanelTabbedPane.getTitleAt(index), dataPanelTabbedPane.getToolTipTextAt(index), dataPanelTabbedPane.getIconAt(index), id));
			dataPanelTabbedPane.removeTabAt(index);
		}
	}
	
	/**
	 * Restore a previously deleted DataPanel.
	 * (with {@link #deleteDataPanelAt(int, String)})
	 * <p>
	 * All the properties (title, tooltip, etc.) of the initily deleted DataPanel are restored.
	 * 
	 * @param id the identifier of the DataPanel to restore.
	 * This AdHoc identifier is used to idenfity univocally the DataPanel in a set of {@link DataPanel}s,
	 * and to restore it when necessary.
	 * @param newIndex the index of the tab if inserted.
	 * If this index is greater than the number of existing tabs, the DataPanel is inserted as the last tab.
	 */
	public void restoreDataPanelAt(String id, int newIndex) {
		synchronized (deletedDataPanels) {
			// The stored entry is removed, so each deletion can be restored only once; an unknown
			// id gives a NullPointerException.
			DeletedDataPanel deletedTab = deletedDataPanels.remove(id);
			try {
				dataPanelTabbedPane.insertTab(deletedTab.getTitle(), deletedTab.getIcon(), deletedTab.getComponent(), deletedTab.getTooltip(), newIndex);
			} catch (IndexOutOfBoundsException e) {
				dataPanelTabbedPane.insertTab(deletedTab.getTitle(), deletedTab.getIcon(), deletedTab.getComponent(), deletedTab.getTooltip(), dataPanelTabbedPane.getTabCount());
			}
		}
	}
	
	public void showDataPanelAt(int index) {
		dataPanelTabbedPane.setSelectedIndex(index);
	}
	
	public void setTitleAt(int index, String title) {
		dataPanelTabbedPane.setTitleAt(index, title);
	}
	
	public boolean isEnabledAt(int index) {
		return dataPanelTabbedPane.isEnabledAt(index);
	}
	
	public void setEnabledAt(int index, boolean enabled) {
		dataPanelTabbedPane.setEnabledAt(index, enabled);
	}
	
	/**
	 * Returns the index of the currently selected DataPanel.
	 * 
	 * @return the index of the currently selected DataPanel.
	 */
	public int getSelectedDataPanelIndex() {
		return dataPanelTabbedPane.getSelectedIndex();
	}
	
	/**
	 * Select the DataPanel at the given index.
	 * 
	 * @param index the index of the DataPanel to select.
	 */
	public void setSelectedDataPanelIndex(int index) {
		dataPanelTabbedPane.setSelectedIndex(index);
	}
	
	/**
	 * Check whether all the DataPanels are correctly filled (valid),
	 * so that the Variant can be calculated.
	 * 
	 * @return &nbsp;{@code true} if all the DataPanels are correctly filled, {@code false} otherwise
	 */
	public boolean isReadyForCalculation() {
		// Stops at the first invalid panel; with no panels at all the variant counts as ready.
		for(int i=0; i<getDataPanelCount(); i++)
			if(!getDataPanelAt(i).isCorrectlyFilled())
				return false;
		return true;
	}
	
	public GUIFactory.PJTabbedPane getDataPanelTabbedPane() {
		return dataPanelTabbedPane;
	}
}
