package evrilio.foxta.gui.result.tasplaq;

import evrilio.foxta.file.RES06Decoder;

/**
 * Cette interface fonctionnelle permet la récupération de l'angle
 * du repère local du mailleur avec le mailleur lui-même.
 */
@FunctionalInterface
public interface AlphaProvider {

    /**
     * Déterminer l'angle du repère de l'élément avec le mailleur.
     *
     * @param elementResult données de l'élément.
     * @param numNodeOrGauss numéro local du noeud ou du point de Gauss de l'élément.
     *
     * @return angle du repère local du mailleur avec le mailleur.
     */
    double apply(RES06Decoder.ElementResult elementResult, int numNodeOrGauss);
}
