package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * An add-delete-modify-import-export buttons panel 
 */
public class ARMIEButtonsPanel extends JPanel
{
	/**
	 * The alignement for the buttons
	 */
	public static final int ALIGNEMENT_HORIZONTAL=0,ALIGNEMENT_VERTICAL=1;

    /**
     * Buttons
     */
    public final JButton addButton,deleteButton,modifyButton,deleteAllButton,importButton,exportButton;
    
    /**
     * The table UI object linked to this panel
     */
    private XTable table;
    /**
     * This holds the original tooltips while a common one is shown. It is indexed by ARMIEButton
     * ordinal, and it is null when no common tooltip is active.
     */
    private String[] temporaryTooltips;
    
    /**
     * Creates a simple buttons panel
     * @param alignement the alignement for the buttons
     */
    public ARMIEButtonsPanel(int alignement)
    {
    	this(alignement,false,true);
    }
    
    
    /**
     * Creates a buttons panel with the import and export buttons but without the standard buttons
     * @param alignement the alignement for the buttons
     * @param unused just to not interfere with other constructors
     */
    public ARMIEButtonsPanel(int alignement,boolean unused)
    {
    	this(alignement,true,true,false,false);
    }
    
    /**
     * Creates a buttons panel
     * @param alignement the alignement for the buttons
     */
    public ARMIEButtonsPanel(int alignement,boolean avecBtnImporter,boolean avecBtnExport)
    {
    	this(alignement,avecBtnImporter,avecBtnExport,false);
    }
    
    /**
     * Creates a buttons panel
     * @param alignement the alignement for the buttons
     */
    public ARMIEButtonsPanel(int alignement,boolean avecBtnImporter,boolean avecBtnExport,boolean isPetit) {
    	this(alignement,avecBtnImporter,avecBtnExport,true,isPetit);
    }
    
    /**
     * Creates a buttons panel
     * @param alignement the alignement for the buttons
     */
    public ARMIEButtonsPanel(int alignement,boolean avecBtnImporter,boolean avecBtnExport,boolean avecStandard,boolean isPetit) {
        super();
        int taille = (isPetit)?16:24;
        Dimension dim = GUIConstants.DIM_30_30;
        
        addButton = GUIFactory.createButton(null,Images.AJOUTER.getIcon(taille),"tip_btn_ajouter", dim);
        deleteButton = GUIFactory.createButton(null,Images.SUPPRIMER.getIcon(taille),"tip_btn_supprimer", dim);
        modifyButton = GUIFactory.createButton(null,Images.MODIFIER.getIcon(taille),"tip_modifier", dim);
        deleteAllButton = GUIFactory.createButton(null,Images.TOUT_SUPPRIMER.getIcon(taille),"tip_btn_tout_supprimer", dim);
        importButton = GUIFactory.createButton(null,Images.IMPORTER.getIcon(taille),"tip_btn_importer", dim);
        exportButton = GUIFactory.createButton(null,Images.VERS_EXCEL.getIcon(taille),"tip_btn_exporter", dim);

        // Modify stays disabled until a table is set and that table's model is not read-only.
        modifyButton.setEnabled(false);
        
        // With the importer and standard buttons the grid has 5 cells, and export adds one: for
        // example 5+1 = 6. Without the standard buttons the four standard cells are removed, and
        // one is given back when export is on, because modify is then placed next to export.
        int nbBoutons = (avecBtnImporter)?5:4;
        nbBoutons += (avecBtnExport)?1:0;
        // The import-and-export-only constructor gives 5+1-4+1 = 3 cells, which are import, modify
        // and export.
        nbBoutons -= (!avecStandard)?4:0;
        nbBoutons += (!avecStandard && avecBtnExport)?1:0;
        // The side length of each cell in pixels. Preferred and maximum sizes are the cell count
        // times this side along the alignment axis: six normal cells give 6*30 = 180 by 30.
        int tailleCote = (isPetit)?23:30;
        
        if(alignement==ALIGNEMENT_HORIZONTAL)
        {
        	this.setLayout(new GridLayout(1,nbBoutons));
        	this.setPreferredSize(new Dimension(nbBoutons*tailleCote,tailleCote));
            this.setMaximumSize(new Dimension(nbBoutons*tailleCote,tailleCote));
        }
        else
        {
        	this.setLayout(new GridLayout(nbBoutons,1));
        	this.setPreferredSize(new Dimension(tailleCote,nbBoutons*tailleCote));
            this.setMaximumSize(new Dimension(tailleCote,nbBoutons*tailleCote));
        }

        //add components :
        if(avecBtnImporter)
        	this.add(importButton);
        if(avecStandard)
        {
	        this.add(addButton);
	        this.add(deleteButton);
	        this.add(deleteAllButton);
	        this.add(modifyButton);
        }
        if(avecBtnExport)
        {
        	// When the standard buttons are hidden, modify is still shown next to export. The
        	// count adjustment above the layout setup reserves a cell for it.
        	if(!avecStandard)
        		this.add(modifyButton);
        	this.add(exportButton);
        }

        //surround it with an etched border :
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }


    /**
     * Sets the tooltips for the add and delete buttons
     * @param addTooltip the add button tooltip
     * @param deleteTooltip the delete button tooltip
     */    
    public void setTooltips(String addTooltip,String deleteTooltip)
    {
    	addButton.setToolTipText(addTooltip);
    	deleteButton.setToolTipText(deleteTooltip);
    }    
    
    
    /**
     * Sets temporarily a common tooltip for all buttons
     * @param tooltip the common tooltip, of <code>null</code> to restore the original tooltips
     */    
    public synchronized void setTemporarilyCommonTooltip(String tooltip)
    {
    	// Restoring with nothing saved does nothing. A second non-null tooltip while one is
    	// already active is ignored, so the first saved originals are kept.
    	if(tooltip==null && temporaryTooltips==null)
    		return;
    	else if(temporaryTooltips==null)
    	{
    		ARMIEButton[] buttons = ARMIEButton.values();
    		temporaryTooltips = new String[buttons.length];
    		JButton realButton;
    		for(int i=0;i<buttons.length;i++)
    			if(buttons[i]!=ARMIEButton.EXPORT_DATA)
    			{
	    			realButton = getButton(buttons[i]);
	    			temporaryTooltips[i] = realButton.getToolTipText();
	    			realButton.setToolTipText(tooltip);
    			}
    	}
    	else if(tooltip==null)
    	{
    		ARMIEButton[] buttons = ARMIEButton.values();
    		for(int i=0;i<buttons.length;i++)
    			if(buttons[i]!=ARMIEButton.EXPORT_DATA)
    				getButton(buttons[i]).setToolTipText(temporaryTooltips[i]);
    		// Clearing the saved tooltips allows the next call to save a fresh set.
    		temporaryTooltips = null;
    	}
    }
    
    
    
    /**
     * Sets the XTable UI object (that will be the source of data export) 
     * @param table the XTable UI object linked to this panel components 
     */    
    public void setTable(XTable table,String nom)
    {
    	// Only the previous export listener is removed, so relinking a table never opens two
    	// wizards. Listeners added by callers are left in place.
    	for(ActionListener actionListener : exportButton.getActionListeners())
    		if(actionListener instanceof ExportActionListener)
    			exportButton.removeActionListener(actionListener);
    	exportButton.addActionListener(new ExportActionListener(table,nom));
    	this.table = table;
    	// Modify follows the add button's enabled state, and it is only enabled for a table that
    	// can be modified.
    	modifyButton.setEnabled(addButton.isEnabled() && isTableModifiable());
    }
    
    
    
    /**
     * Is the table linked to this panel modifiable ?
     * @return if this panel has no table, <code>false</code>, else the table directTableModel is not an instance of {@link ReadOnlyDirectTableModel}
     */
    private boolean isTableModifiable()
    {
    	// With no table set, the table counts as not modifiable.
    	if(table==null) return false;
    	else return !(table.getDirectTableModel() instanceof ReadOnlyDirectTableModel);
    }
    
    
    
    
    /**
     * Enables/disables all the buttons, the modify button being enabled only if the table is modifiable
     */
    public void setEnabled(boolean enabled)
    {
    	// This overrides JPanel.setEnabled so that the buttons follow the panel. Modify is also
    	// gated on the table being modifiable.
    	for(ARMIEButton button : ARMIEButton.values())
    		if(button==ARMIEButton.MODIFY_TABLE)
    			getButton(button).setEnabled(enabled && isTableModifiable());
    		else
    			getButton(button).setEnabled(enabled);
    }
    
    

    /**
     * Sets the action listener for the buttons
     * @param al the ActionListener
     */    
    public void setActionListener(ActionListener al)
    {
    	// The listener is added, not swapped, so each call attaches one more listener to every
    	// button, hidden ones included.
    	for(ARMIEButton button : ARMIEButton.values())
    		getButton(button).addActionListener(al);
    }
    

    /**
     * Sets the focus listener for the buttons
     * @param al the FocusListener
     */        
    public void setFocusListener(FocusListener al)
    {
    	for(ARMIEButton button : ARMIEButton.values())
    		getButton(button).addFocusListener(al);
    } 
    
    
    /**
     * Adds an action listener
     */        
    public void addActionListener(ARMIEButton ardsButton,ActionListener actionListener)
    {
    	JButton button = getButton(ardsButton);
    	// getButton returns null for a null key, so a null key is ignored.
    	if(button==null)
    		return;
    	else
    		button.addActionListener(actionListener);
    } 
    
    
    /**
     * Removes an action listener
     */        
    public void removeActionListener(ARMIEButton ardsButton,ActionListener actionListener)
    {
    	JButton button = getButton(ardsButton);
    	if(button==null)
    		return;
    	else
    		button.removeActionListener(actionListener);
    } 
	
    
    /**
     * @return the real button instance
     */
    public JButton getButton(ARMIEButton button)
    {
		// This returns null for a null argument.
		if(button==ARMIEButton.ADD_ROW)
			return addButton;
		if(button==ARMIEButton.DELETE_ALL_ROWS)
			return deleteAllButton;
		if(button==ARMIEButton.DELETE_ROW)
			return deleteButton;
		if(button==ARMIEButton.EXPORT_DATA)
			return exportButton;
		if(button==ARMIEButton.IMPORT_DATA)
			return importButton;
		if(button==ARMIEButton.MODIFY_TABLE)
    		return modifyButton;
    	else
    		return null;
    }
	
    
    /**
     * An easy to remind way to access buttons 
     */
	public enum ARMIEButton
	{
		ADD_ROW,DELETE_ROW,MODIFY_TABLE,DELETE_ALL_ROWS,IMPORT_DATA,EXPORT_DATA;
	}
	
	
	/**
	 * The exports listener to use in the {@link ARMIEButtonsPanel}
	 */
	private class ExportActionListener implements ActionListener
	{
		private final XTable table;
		private final String nom;
		private ExportActionListener(XTable table,String nom)
		{
			this.table = table;
			this.nom = nom;
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			// The check guards against this listener being attached to any other source.
			if(evt.getSource()==exportButton)
				new TableExportWizard(nom,false,new JComponent[]{table});
		}
	}
}
