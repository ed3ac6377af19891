/*
 * One import column: a display name, a preview of a raw cell, and applying a cell to an object,
 * which returns the object to keep.
 */
package evrilio.foxta.gui.wizard.importwizard;

public interface FieldWorker<N> {
    String getName();
    String formatValue(String value);
    N setValueOnObject(String value, N object, ImportReport importReport);
}
