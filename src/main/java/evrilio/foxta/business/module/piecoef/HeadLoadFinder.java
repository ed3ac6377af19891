/*
 * Predicate that decides whether a given interaction-diagram head load meets some selection rule.
 */
package evrilio.foxta.business.module.piecoef;

public interface HeadLoadFinder {
    boolean corresponds (InteractionDiagramHeadLoad headLoad) ;
}
