package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Extra drawing attached to a chart, beside its curves and zones.
 */
public interface AdditionalDrawing {
}
