package evrilio.foxta.business.result;

import java.awt.geom.Point2D;

import evrilio.common.Selector;

/**
 * Résultat 2D générique.
 */
public interface Result2D extends Result {

	/**
	 * Retourne la valeur de la composante désirée d'un 2D.
	 * @param i index de l'élément.
	 * @param j index de la composante.
	 * @return la valeur de l'élément d'indice i, de sa composante j.
	 */
	double get(int i, int j);

	/**
	 * Récupérer l'unité sur l'axe des X.
	 * @return l'unité de l'axe des X.
	 */
	String getUniteX();

	/**
	 * Récupérer l'unité sur l'axe des Y.
	 * @return l'unité de l'axe des y.
	 */
	String getUniteY();

	/**
	 * Récupérer l'abscisse minimale...
	 */
	double getMinX();

	/**
	 * Récupérer l'abscisse minimale pour certains points...
	 */
	double getMinX(Selector<Point2D> pointsSelector);

	/**
	 * Récupérer l'abscisse maximale.
	 * @return l'abscisse maximale...
	 */
	double getMaxX();

	/**
	 * Récupérer l'abscisse maximale pour certains points...
	 */
	double getMaxX(Selector<Point2D> pointsSelector);

	/**
	 * Récupérer l'ordonnée minimale.
	 * @return l'ordonnée minimale...
	 */
	double getMinY();

	/**
	 * Récupérer l'ordonnée minimale pour certains points...
	 */
	double getMinY(Selector<Point2D> pointsSelector);

	/**
	 * Récupérer l'ordonnée maximale.
	 */
	double getMaxY();

	/**
	 * Récupérer l'ordonnée maximale pour certains points...
	 */
	double getMaxY(Selector<Point2D> pointsSelector);

	/**
	 * Ajoute l'opposé des éléments sur les abscisses.
	 * Multiplie donc la taille des abscisses par deux...
	 */
	void addMiroirX();

	/**
	 * @return présence de données miroir.
	 */
	boolean isMiroirX();

	/**
	 * Copie les éléments d'un résultat 2D tout en multipliant l'axe des abscisses par
	 * un facteur quelconque.
	 * @param newTitle le titre du nouveau résultat.
	 * @param fact le facteur du multiplicateur.
	 * @return un nouveau résultat avec l'abscisse modifiée d'un facteur fact.
	 */
	Result2D duplicateWithXFactor(String newTitle, double fact);

	/**
	 * Changer le facteur X après création, mais attention le facteur sera simplement
	 * sauvegardé et les valeurs gérées comme il se doit par les différentes fonctions.
	 * @param fact le facteur.
	 */
	void setFactorX(double fact);

	/**
	 * @return le facteur avec lequel l'abscisse est multipliée.
	 */
	double getFactorX();

	/**
	 * @param abscisse l'abscisse du point dont on voudra obtenir l'ordonnée associée.
	 * @return la valeur de l'ordonnée associée en interpolant linéairement...
	 */
	double getOrdonneeAt(double abscisse);

	/**
	 * @param ordonnee l'ordonnée du point dont on voudra obtenir l'abscisse associée.
	 * @return la valeur de l'abscisse associée en interpolant linéairement...
	 */
	double getAbscisseAt(double ordonnee);

}
