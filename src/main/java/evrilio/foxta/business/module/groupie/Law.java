package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * A law gives two moduli K1, K2 and two pressures P1, P2 whose meaning depends on getLawType(), so
 * callers must read them together with the law type.
 */
public interface Law extends XMLExportablePrototype {
	/**
	 * @return le nom de la loi
	 */
	String getUserName();

	/**
	 * @return le K1 (module soit de reaction, soit de distribution, soit de
	 *         frustration selon le type de loi)
	 */
	double getK1();

	/**
	 * @return le K2 (module soit de reaction, soit de distribution, soit de
	 *         frustration selon le type de loi)
	 */
	double getK2();

	/**
	 * @return le P1 (pression, soit horizontale, soit verticale selon le type
	 *         de la loi)
	 */
	double getP1();

	/**
	 * @return le P2 (pression, soit horizontale, soit verticale selon le type
	 *         de la loi)
	 */
	double getP2();

	/**
	 * @return le type de la loi
	 */
	LawType getLawType();

	/**
	 * @return true si la loi a ete creee avec le mode avance selectionne,
	 *         false sinon
	 */
	boolean isAdvancedModeLaw();

	/**
	 * @return un clone de la loi source
	 */
	Law cloneLaw();

	/**
	 * @return la variante a laquelle appartient la loi
	 */
	GroupieVariant getGroupieVariant();
}
