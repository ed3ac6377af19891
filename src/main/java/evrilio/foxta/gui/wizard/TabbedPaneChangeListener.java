/*
 * Recomputes the wizard's OK button each time the selected tab changes, from the newly shown
 * module panel's selected file and validity.
 */
package evrilio.foxta.gui.wizard;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class which handles tab switch.
 */
public class TabbedPaneChangeListener implements ChangeListener {

    private final ImportFromFileWizard parentWizard;
    
    /**
     * Constructor.
     */
    public TabbedPaneChangeListener(ImportFromFileWizard parentWizard) {
        this.parentWizard = parentWizard;
    }
    
    @Override
    public void stateChanged(ChangeEvent event) {
        // The cast requires every tab component to be a ModulePanel; any other component throws
        // ClassCastException.
        ModulePanel<?, ?> selectedTab = (ModulePanel<?, ?>) ((JTabbedPane) event.getSource()).getSelectedComponent();
        ImportResultFile selectedResultFile = selectedTab.getSelectedResultFile();
        if (selectedResultFile != null) {
            // OK requires the file to decode again now and the panel to report itself valid for
            // import.
            parentWizard.setOkButtonEnabled(selectedTab.getDecoderFromFileName(selectedResultFile.getFileName(), true) != null && selectedTab.isValidForImport());
        } else {
            parentWizard.setOkButtonEnabled(false);
        }
    }
            
}
