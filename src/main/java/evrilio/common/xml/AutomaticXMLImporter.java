package evrilio.common.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>AutomaticXMLImporter</code> est une classe dont le rôle est d'instancier une classe en fonction de son
 * nom
 * @param<B> le type de base
 */
public class AutomaticXMLImporter<B extends XMLExportablePrototype> {
	
	/**
	 * Le type de base
	 */
	private final Class<B> baseClass;
	/**
	 * Explicit type names that take priority over class lookup, mapping old names to current
	 * classes.
	 */
	private final Map<String, Class<? extends B>> historicalAssociations;
	
	/**
	 * Crée un importateur automatique pour le type de base donné
	 */
	private AutomaticXMLImporter(Class<B> baseClass) {
		this.baseClass = baseClass;
		this.historicalAssociations = new HashMap<String, Class<? extends B>>();
	}
	/**
	 * Ajoute une association historique entre un nom de type et une classe.
	 */
	public AutomaticXMLImporter<B> addHistoricalAssociation(String typeName, Class<? extends B> associatedClass) {
		// Rejects classes outside the base type even though generics already restrict it, which
		// guards against raw-typed callers.
		if(!this.baseClass.isAssignableFrom(associatedClass)) throw new IllegalArgumentException("Wrong specified class");
		this.historicalAssociations.put(typeName, associatedClass);
		return this;
	}
	/**
	* Même chose que <code>{@link #importFromXML(String, SmartElement, ReferenceContainer, XMLExportable)}</code> mais qui renvoie <code>null</code>
	* s'il n'y a pas de classe pouvant être importée
	* @param<E> le type exporté
	* @param<I> le type exporteur
	*/
	public <E extends XMLExportable<E, I>, I extends XMLImporter<E>> B importFromXML(String typeName, SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
		Class<E> foundClass = this.<E, I>findClass(typeName);
		// An unknown type name yields null rather than an exception.
		if(foundClass == null) return null;
		return (B) XMLUtils.<E, I>importFromXML(foundClass, element, referenceContainer);
	}
	/**
	* Essaie d'importer un objet depuis l'élément XML.
	* <br />Sinon, si aucune classe ne correspond à <code>typeName</code>, alors retourne <code>defaultObject</code>
	* @param<E> le type exporté
	* @param<I> le type exporteur
	* @param typeName le nom de la classe
	* @param element l'élément stockant les informations nécessaires au chargement
	* @param referenceContainer le conteneur de références
	* @param defaultObject l'objet par défaut
	* @return l'objet importé
	*/
	@SuppressWarnings("unchecked")
	public <E extends XMLExportable<E, I>, I extends XMLImporter<E>> B importFromXML(String typeName, SmartElement element, ReferenceContainer referenceContainer, E defaultObject) throws ReferenceNotFoundException, Exception {
		Class<E> foundClass = this.<E, I>findClass(typeName);
		// The default object is returned as is, without importing, when no class matches.
		if(foundClass == null) return (B)defaultObject;
		return (B) XMLUtils.<E, I>importFromXML(foundClass, element, referenceContainer, defaultObject);
	}
	/**
	* Fonction utilisée pour trouver la classe
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	private <E extends XMLExportable<E, I>, I extends XMLImporter<E>> Class<E> findClass(String typeName) {
		// Historical associations are checked first, so they override any class actually present
		// under that name.
		if(this.historicalAssociations.containsKey(typeName)) return (Class<E>)(Class)this.historicalAssociations.get(typeName);
		Class<E> foundClass = null;
		try {
			// Tries the name as fully qualified, then relative to the base class's package;
			// failures are silently ignored and give null.
			Class<?> candidate = Class.forName(typeName, false, AutomaticXMLImporter.class.getClassLoader());
			if(this.baseClass.isAssignableFrom(candidate)) foundClass = (Class<E>)candidate;
		} catch(ClassNotFoundException e) {
		}
		if(foundClass == null) {
			try {
				Class<?> candidate = Class.forName(this.baseClass.getPackage().getName() + "." + typeName, false, AutomaticXMLImporter.class.getClassLoader());
				if(this.baseClass.isAssignableFrom(candidate)) foundClass = (Class<E>)candidate;
			} catch(ClassNotFoundException e) {
			}
		}
		return foundClass;
	}
	public static <B extends XMLExportablePrototype> AutomaticXMLImporter<B> instance(Class<B> baseClass) {
		return new AutomaticXMLImporter<B>(baseClass);
	}
	
}
