/*
 * Joins a diagram head load and a head-load finder into a single type.
 */
package evrilio.foxta.business.module.piecoef;

public interface AutoFindableHeadLoad extends InteractionDiagramHeadLoad, HeadLoadFinder {
}
