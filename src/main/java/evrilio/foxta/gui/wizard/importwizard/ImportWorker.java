/*
 * Contract for an import target. It detects and removes objects already present, creates blank
 * objects that its field workers fill, and adds and finishes them, with an ImportReport collecting
 * messages throughout.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Sequence;

public interface ImportWorker<N> {
    boolean objectsExist();

    void removeObjects(ImportReport importReport);

    N createObject(ImportReport importReport);
    void addObject(N object, ImportReport importReport);
    void finalizeImport(ImportReport importReport);

    Sequence<FieldWorker<N>> getFieldWorkers();

}
