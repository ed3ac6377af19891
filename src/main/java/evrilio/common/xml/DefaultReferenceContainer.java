/*
 * Holds named references in a hash map so that import code can resolve names to objects. Adding
 * under an existing name replaces the earlier object. Lookups throw ReferenceNotFoundException
 * only when the name is absent; a name mapped to null returns null. The returned value is cast
 * without a check, so a wrong type fails at the caller.
 */
package evrilio.common.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe par défaut de <code>ReferenceContainer</code> de manière à simplifier l'implémentation des
 * <code>ReferenceContainer</code>
 */
public class DefaultReferenceContainer implements ReferenceContainer {

	/**
	 * La table de correspondance entre l'index et la référence
	 */
	private final Map<String, Object> references;
	
	/**
	 * Crée un conteneur de références par défaut
	 */
	public DefaultReferenceContainer() {
		this.references = new HashMap<String, Object>();
	}
	public void addReference(String name, Object reference) {
		this.references.put(name, reference);
	}
	public void removeReferenceMappedWith(String name) {
		this.references.remove(name);
	}
	public void removeReference(Object reference) {
		// The keys are copied to an array first so that entries can be removed while looping;
		// objects are compared by identity, and every name mapped to that same object is removed.
		for(String name : this.references.keySet().toArray(new String[this.references.size()])) {
			if(this.references.get(name) == reference) this.references.remove(name);
		}
	}
	@SuppressWarnings("unchecked")
	public <T> T getReference(String name, Class<T> clazz) throws ReferenceNotFoundException {
		if(!this.references.containsKey(name)) throw new ReferenceNotFoundException("Cannot find \"" + name + "\" of class " + clazz.getSimpleName() + " in this reference container", name, clazz);
		return (T)this.references.get(name);
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getReference(String name) throws ReferenceNotFoundException {
		if(!this.references.containsKey(name)) throw new ReferenceNotFoundException("Cannot find \"" + name + "\" in this reference container", name);
		return (T)this.references.get(name);
	}
	
}
