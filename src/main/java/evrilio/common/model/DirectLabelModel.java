/*
 * Label model base that adds only DirectModel's shared listener list.
 */
package evrilio.common.model;

public abstract class DirectLabelModel extends DirectModel implements LabelModel {
}
