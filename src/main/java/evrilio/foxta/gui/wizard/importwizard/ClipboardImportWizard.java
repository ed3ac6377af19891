package evrilio.foxta.gui.wizard.importwizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import evrilio.common.Resource;

/**
 * Import wizard whose content is the text currently held by the system clipboard (for instance
 * cells copied from a spreadsheet). Like its base class, the dialog is modal and shows itself from
 * the constructor.
 */
public class ClipboardImportWizard<N> extends AbstractImportWizard<N> {

    public ClipboardImportWizard(ImportWorker<N> importWorker) {
        // getClipboardContent is static because it runs in the super call, before the instance
        // exists.
        super(importWorker, getClipboardContent(), Resource.getLabel("importation_presse_papiers"));
    }

    /**
     * @return the text of the clipboard, or an empty string when the clipboard holds no text, in
     *         which case the wizard shows that there is nothing to import
     */
    private static String getClipboardContent() {
        // getData throws when the clipboard holds no text or is unavailable. Every such failure
        // becomes an empty string here.
        try {
            Object data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return data == null ? "" : (String) data;
        } catch (Exception e) {
            return "";
        }
    }
}
