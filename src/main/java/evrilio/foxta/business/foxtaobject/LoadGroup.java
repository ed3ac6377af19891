package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * size() and getLoadCount() are documented synonyms and must agree. removeLoad(int) returns the
 * removed load, while removeLoad(L) returns nothing and ignores loads outside the group.
 * getMaximalAmplitudeToPaint skips NaN amplitudes and gives 0 when every amplitude is NaN.
 */
public interface LoadGroup<L extends Load> extends Group<L>, XMLExportablePrototype {

    /** 
     * Renvoie le nombre de chargements dans le groupe
     * @return le nombre de chargements dans le groupe
     */
    public int size();

    /**
     * Ajout le chargement passé en argument en dernier dans le groupe.
     * @param newLoad chargement à ajouter
     */
    public void addLoad(L newLoad);

    /**
     * Supprime le chargement de la position donnée.
     * @param index index du chargement à supprimer
     */
    public L removeLoad(int index);

    /**
     * Supprime le chargement donné du groupe, s'il appartient au groupe.
     * @param load chargement à supprimer
     */
    public void removeLoad(L load);

    /**
     * Supprime tous les chargements dans le groupe.
     */
    public void removeLoads();

    /**
     * Renvoie le chargement situé à la position donnée
     * @param index indice du chargement dans le groupe
     */
    public L getLoad(int index);

    /**
     * Renvoie le nombre de chargements dans le groupe.<br>
     * Synonyme de size().
     */
    public int getLoadCount();

    /**
     * Renvoie tous les chargements contenus dans ce groupe.<br>
     * ( À remplacer par this.toArray() à terme !!!!!! )
     */
    public L[] getLoads();
    /**
     * Renvoie l'amplitude maximale dans le groupe. Ce maximum se base sur la valeur
     * renvoyée par getAmplitudeToPaint() pour chaque Load du groupe.
     * Si un appel à getAmplitudeToPaint() renvoie NaN, alors cette valeur n'est
     * pas prise en compte.
     * Si aucun appel à getAmplitudeToPaint() ne renvoie autre chose que NaN, alors
     * le maximum est réglé à 0.
     */
    public double getMaximalAmplitudeToPaint();
}
