/*
 * Field worker for columns holding 1-based positions into an enum's constants. Subclasses supply
 * the constants and apply the chosen one to the object.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Resource;

public abstract class EnumFieldWorker<N, E extends Enum<E>> implements FieldWorker<N> {

    private class EnumParseMessage implements ImportMessage {
        private final String valueString;
        private final N object;

        private EnumParseMessage(String valueString, N object) {
            this.valueString = valueString;
            this.object = object;
        }

        @Override
        public String getMessage() {
            // The label's placeholders are filled with the raw cell, this column's name and the
            // object's toString.
            return Resource.getLabel("valeur_non_interpretable", new String[]{"%v", valueString, "%c", EnumFieldWorker.this.getName(), "%e", object.toString()});
        }
    }

    /**
     * Example: "2" gives getEnumValues()[1]. Text that is not a number, "0", or an index past the
     * end gives "?".
     */
    public String formatValue(String value) {
         try {
             return getEnumValues()[Integer.parseInt(value) - 1].toString();
         } catch (Exception e) {
             return "?";
         }
    }

    /**
     * The subclass call sits inside the try, so its exceptions are also turned into a message. On
     * any failure the object is returned unchanged.
     */
    public N setValueOnObject(String value, N object, ImportReport importReport) {
        try {
            return setValueOnObject(getEnumValues()[Integer.parseInt(value) - 1], object, importReport);
        }
        catch (Exception e) {
            importReport.addImportMessage(new EnumParseMessage(value, object));
            return object;
        }
    }

    protected abstract N setValueOnObject(E value, N object, ImportReport importReport);

    protected abstract E[] getEnumValues();
}
