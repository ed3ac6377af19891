/*
 * Label model base whose setText ignores input; subclasses supply getText.
 */
package evrilio.common.model;

public abstract class ReadOnlyLabelModel implements LabelModel {
    @Override
    public void setText(String s) {
    }
}
