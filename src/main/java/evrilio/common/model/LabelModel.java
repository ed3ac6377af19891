/*
 * Minimal contract for a model that sets and returns text.
 */
package evrilio.common.model;

public interface LabelModel {
    void setText(String s);

    String getText();
}
