package evrilio.foxta.business.foxtaobject;

import evrilio.common.Selector;

/**
 * Lineic loads with selector queries. For a given selector, getFilteredLoadCount must equal the
 * length of getFilteredLoads.
 */
public interface LineicLoadGroup extends LoadGroup<LineicLoad> {

    /**
     * Renvoie tous les chargements linéiques qui vérifient une condition donnée
     * @param selector sélecteur définissant la condition que doivent vérifier les chargements renvoyés
     * @return tous les chargements linéiques qui vérifient la condition donnée
     */
    public LineicLoad[] getFilteredLoads(Selector<LineicLoad> selector);

    /**
     * Renvoie le nombre de chargements linéiques qui vérifient une condition donnée
     * @param selector sélecteur définissant la condition que doivent vérifier les chargements renvoyés
     * @return le nombre de chargements linéiques qui vérifient la condition donnée
     */
    public int getFilteredLoadCount(Selector<LineicLoad> selector);
}
