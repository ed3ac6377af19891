package evrilio.foxta.business.interactiondiagram.util;

/**
 * Enumerates the contours exploration types.
 */
public enum ExplorationType {

    /**
     * Mixed dichotomous and arbitrary values selection.
     */
    DICHOTOMOUS_OR_ARBITRARY,

    /**
     * Resolution of a polynomial regression on given sectors values.
     */
    POLYNOMIAL_REGRESSION
    
}
