package evrilio.foxta.gui.wizard;

/**
 * Que faire des charges importées lors fermeture de l'assistant.
 */
public enum LoadImportType {
    /**
     * Imported loads are discarded when the wizard closes.
     */
    DO_NOTHING,
    /**
     * Imported loads are kept when the wizard closes.
     */
    SAVE
}
