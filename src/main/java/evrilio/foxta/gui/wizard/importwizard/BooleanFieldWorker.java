/*
 * Maps text cells to booleans for one field. formatValue turns "1" and "0" into the yes and no
 * labels, and any other value into "?". The wizard passes that formatted text back to
 * setValueOnObject, which hands the yes and no labels to the boolean overload.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Resource;

public abstract class BooleanFieldWorker<N> implements FieldWorker<N> {

    @Override
    public String formatValue(String value) {
        return (value.equals("1") ? Resource.getLabel("oui") : (value.equals("0") ? Resource.getLabel("non") : "?"));
    }
    
    @Override
    public N setValueOnObject(String value, N object, ImportReport importReport) {
        if (value.equals(Resource.getLabel("oui"))) {
            return setValueOnObject(true, object, importReport);
        }
        else if (value.equals(Resource.getLabel("non"))) {
            return setValueOnObject(false, object, importReport);
        }
        else {
            // Any other text, including "?", is reported and leaves the object unchanged.
            importReport.addImportMessage(new BooleanParseMessage(value, object));
            return object;
        }
    }

    protected abstract N setValueOnObject(boolean value, N object, ImportReport importReport);

    private class BooleanParseMessage implements ImportMessage {
        
        private final String valueString;
        private final N object;
                
        private BooleanParseMessage(String valueString, N object) {
            this.valueString = valueString;
            this.object = object;
        }
        
        @Override
        public String getMessage() {
            return Resource.getLabel("valeur_non_interpretable", new String[] {
                    "%v", valueString, "%c", BooleanFieldWorker.this.getName(), "%e", object.toString()});
        }
    }
}
