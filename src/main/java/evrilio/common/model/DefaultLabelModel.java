package evrilio.common.model;

/**
 * Label model that simply keeps the text it is given (null until one is set).
 */
public class DefaultLabelModel extends DirectLabelModel {
    private String text;

    public DefaultLabelModel() {
        // getText returns null until setText is called.
        this(null);
    }

    public DefaultLabelModel(String text) {
        super();
        this.text = text;
    }

    @Override
    public void setText(String s) {
        // Null is accepted and kept; this method notifies no one.
        text = s;
    }

    @Override
    public String getText() {
        return text;
    }
}
