package evrilio.common.xml;

/**
 * <code>Attribute</code> est l'interface qui représente un attribut XML pour un élément <code>SmartElement</code>. Son
 * but est de typer les données de manière à ajuster de manière fiable le paramètre entrant du
 * <code>SmartElement</code>
 * @param<E> le type de la valeur
 * @see DefaultSmartElement#DefaultSmartElement(String, Attribute...)
 */
public interface Attribute<E> {

	/**
	 * Récupère le nom de l'attribut
	 */
	String getName();

	/**
	 * Récupère la valeur
	 */
	E getValue();
	
}
