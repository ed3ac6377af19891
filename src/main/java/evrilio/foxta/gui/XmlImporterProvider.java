/*
 * Finds and caches, per class name, the XMLImporter declared by an XMLExportable class.
 * getImporter resolves the name with findClass, reads the second type argument of the
 * XMLExportable interface the class implements directly, and instantiates that importer through
 * its no-argument constructor. It stores the importer in a static map, so later calls with the
 * same name return the same instance.
 */
package evrilio.foxta.gui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;

@SuppressWarnings("unchecked")
public class XmlImporterProvider {
	
	private XmlImporterProvider() {}
	
	/**
	 * Keyed by the name exactly as passed in, so a simple name and a qualified name for the same
	 * class get separate entries.
	 */
	private static final HashMap<String,XMLImporter> importers = new HashMap<String,XMLImporter>();
	
	/**
	 * B is the type named by baseClass (e.g. Project.class), so that the importer found gives objects of that type.
	 */
	@SuppressWarnings("null")
	public static <B extends XMLExportable> XMLImporter<B> getImporter(String className, Class<? super B> baseClass) throws IllegalAccessException, InstantiationException {
		if(importers.keySet().contains(className))
			return (XMLImporter<B>)importers.get(className);
		// If neither lookup finds a subtype of baseClass, exportableClass is null and the next
		// call throws NullPointerException.
		Class<B> exportableClass = findClass(className, (Class) baseClass); 
		ParameterizedType parameterizedType = null;
		// Only interfaces declared directly on the class are scanned, not those inherited from
		// superclasses.
		Type[] genericInterfaces = exportableClass.getGenericInterfaces();
		for(int i=0, count=genericInterfaces.length; i<count; i++) {
			Type type = genericInterfaces[i];
			if(type instanceof ParameterizedType && ((ParameterizedType)type).getRawType().equals(XMLExportable.class))
				parameterizedType = (ParameterizedType)type;
		}
		// Nothing is cached in this case, so every later call with this name repeats the lookup.
		if(parameterizedType == null) {
			return null;
		}
		Type importerType = parameterizedType.getActualTypeArguments()[1];
		XMLImporter<B> importer = null;
		if(importerType instanceof Class) 
			importer = ((Class<XMLImporter<B>>)importerType).newInstance();
		else
			importer = ((Class<XMLImporter<B>>)((ParameterizedType)importerType).getRawType()).newInstance();
		importers.put(className, importer);
		return importer;
	}
	
	
	/**
	 * Tries the name as given, then inside the base class's package; returns null if neither
	 * resolves to a subtype of the base class.
	 */
	private static <E extends XMLExportable<E, I>, I extends XMLImporter<E>> Class<E> findClass(String typeName, Class<E> baseClass) {
		Class foundClass = null;
		try {
			// Passing false loads the class without running its static initializers.
			Class candidate = Class.forName(typeName, false, XmlImporterProvider.class.getClassLoader());
			if(baseClass.isAssignableFrom(candidate)) foundClass = candidate;
		} catch (ClassNotFoundException e) {}
		if(foundClass == null) {
			try {
				// For example, typeName Foo with a base class in package a.b is retried as
				// a.b.Foo.
				Class candidate = Class.forName(baseClass.getPackage().getName()+"."+typeName, false, XmlImporterProvider.class.getClassLoader());
				if(baseClass.isAssignableFrom(candidate)) foundClass = candidate;
			} catch (ClassNotFoundException e) {}
		}
		return (Class<E>)foundClass;
	}
}
