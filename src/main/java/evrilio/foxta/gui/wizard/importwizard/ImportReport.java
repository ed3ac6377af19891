/*
 * Collects import messages in the order they are added. Callers check for any messages and then
 * read them all as an array.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class ImportReport {
    private final List2<ImportMessage> importMessages = new SmartList();

    public void addImportMessage(ImportMessage importMessage) {
        importMessages.add(importMessage);
    }

    public boolean hasImportMessages() {
        return !importMessages.isEmpty();
    }

    public ImportMessage[] getImportMessages() {
        return importMessages.toArray(new ImportMessage[importMessages.size()]);
    }
}
