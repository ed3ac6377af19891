/*
 * Field worker for numeric columns on nameable objects. A cell is read leniently by Decoder,
 * normalized through the subclass's Formatter, and then handed to the subclass's setter as a
 * double. Cells that cannot be read leave the object unchanged and add a message naming the value,
 * the column and the object.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.Nameable;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.file.Decoder;

public abstract class NumberFieldWorker<N extends Nameable> implements FieldWorker<N> {

    private class NumberParseMessage implements ImportMessage {
        private final String valueString;
        private final N object;

        private NumberParseMessage(String valueString, N object) {
            this.valueString = valueString;
            this.object = object;
        }

        @Override
        public String getMessage() {
            // Unlike the enum worker, the object is identified by getName, which the Nameable
            // bound guarantees.
            return Resource.getLabel("valeur_non_interpretable", new String[]{"%v", valueString, "%c", NumberFieldWorker.this.getName(), "%e", object.getName()});
        }
    }

    public String formatValue(String value) {
         try {
             // The cell is parsed leniently, turned back into a string, parsed by the formatter
             // and then formatted, so the preview shows the formatter's form of the number. If the
             // formatter rejects the string, the raw text is shown.
             return Tools.formatValue((double)getFormatter().stringToValue(String.valueOf(Decoder.smartParseDouble(value))), getFormatter());
         } catch (ParseException e) {
             return value;
         }
    }

    protected abstract Formatter getFormatter();

    public N setValueOnObject(String value, N object, ImportReport importReport) {
        try {
            // The value is parsed from formatValue's output, so the stored number is the
            // formatter's form, not the raw cell. Because the try wraps everything, failures in
            // parsing or in the subclass setter all become a NumberParseMessage.
            return setValueOnObject((double)getFormatter().stringToValue(formatValue(value)), object, importReport);
        }
        catch (Exception e) {
            importReport.addImportMessage(new NumberParseMessage(value, object));
            return object;
        }
    }

    protected abstract N setValueOnObject(double value, N object, ImportReport importReport);


}
