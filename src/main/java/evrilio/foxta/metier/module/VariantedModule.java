package evrilio.foxta.metier.module;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;

/**
 * Abstract superclass of all modules which can have several variants.
 *
 * @param <V>  type of a variant.
 */
public abstract class VariantedModule<V extends VariantedModule.AbstractVariant> extends Module
{
	/**
	 * Variants associes.
	 */
	private final List2<V> variants;
	
	/**
	 * Index de la variante courante.
	 */
	private int currentVariantIndex;

	/**
	 * Construit un VariantedModule.
	 */
	public VariantedModule()
	{
		// -1 means no variant exists; getCurrentVariant must not be called in that state, because
		// the list lookup fails.
		currentVariantIndex = -1;
		variants = new SmartList<V>();
	}
	
	/**
	 * Renvoie le nom de la serie de donnees variees. 
	 * 
	 * @return le nom de la serie de donnees variees.
	 */
	public abstract String getVariantedThing();
	
	/**
	 * Variante d'un module.
	 */
	public abstract class AbstractVariant implements XMLExportablePrototype
	{
		/**
		 * Renvoie lid de la variante, a.k.a son numero de variante.
		 * 
		 * @return lid de la variante.
		 */
		public abstract String getIdentifier();
		
		/**
		 * Renvoie un clone de la variante.
		 * 
		 * @return un clone de la variante.
		 */
		public abstract V getClone();
		
		/**
		 * Renvoie le module contenant cette variante.
		 * 
		 * @return le module contenant cette variante.
		 */
		public abstract VariantedModule<V> getEnclosingModule(); 
	}
	
	/**
	 * Ajoute une variante a la liste. Si passe en argument null, la variante sera totalement
	 * initialisee.
	 *
	 * @param variante une variante (peut etre <code>null</code>).
	 *
	 * @return la nouvelle variante courante.
	 */
	public V addVariant(V variante)
	{
		if(variante == null)
		{
			// A null argument is replaced by a fresh variant from the subclass.
			variante = createVariant();
		}
		
		setAsModified();
		
		variants.add(variante);
		// Whatever variant was added always becomes the current one, at the end of the list.
		currentVariantIndex = variants.size() - 1;
		return getCurrentVariant();
	}
	
	/**
	 * Creates a new variant.
	 * 
	 * @return a empty variant.
	 */
	protected abstract V createVariant();
	
	/**
	 * Informe si la variante courante a une position quelconque peut etre effacee.
	 * 
	 * @return true si c'est possible, false sinon.
	 */
	public abstract boolean canDeleteCurrentVariant();
	
	/**
	 * Clone la variante courante.
	 * 
	 * @see AbstractVariant#getClone() methode
	 * abstraite a definir par les enfants
	 * 
	 * @return la nouvelle variante courante.
	 */
	public V cloneCurrentVariant()
	{
		// The clone is added at the end and becomes current; the original stays in place.
		return addVariant(getCurrentVariant().getClone());
	}
	
	/**
	 * Efface la variante courante.
	 *
	 * @return la nouvelle variante courante ou null si la variante courante ne peut etre effacee.
	 */
	public V deleteCurrentVariant()
	{
		V newVarianteCourante = null;
		
		if(canDeleteCurrentVariant())
		{
			setAsModified();
						
			variants.remove(currentVariantIndex);
			
			// After the last element is removed, the index moves back one step; otherwise it
			// already points at the following variant. If the list becomes empty, the index
			// becomes -1 and getCurrentVariant fails.
			if(currentVariantIndex == variants.size())
			{
				currentVariantIndex--;
			}
			
			newVarianteCourante = getCurrentVariant();
		}
		
		return newVarianteCourante;
	}
	
	/**
	 * Renvoie le nombre de variantes.
	 * 
	 * @return le nombre de variantes.
	 */
	public int getVariantCount()
	{
		return variants.size();
	}
	
	/**
	 * Passe a la variante suivante.
	 * 
	 * @return la nouvelle valeur de la variante courante.
	 */
	public V setToNextVariant()
	{
		// Cycles from the last variant back to the first. With an empty list the index becomes 0
		// and the lookup fails.
		if(currentVariantIndex < variants.size() - 1)
		{
			currentVariantIndex++;
		}
		else
		{
			currentVariantIndex = 0;
		}
		
		return getCurrentVariant();
	}
	
	/**
	 * Passe a la variante precedente.
	 * 
	 * @return la nouvelle valeur de la variante courante.
	 */
	public V setToPreviousVariant()
	{
		if(currentVariantIndex > 0)
		{
			currentVariantIndex--;
		}
		else
		{
			// Cycles from the first variant to the last.
			currentVariantIndex = variants.size() - 1;
		}
		
		return getCurrentVariant();
	}
	
	/**
	 * Renvoie l'index de la variante courante.
	 * 
	 * @return la position de la variante courante (a partir de 0) ou -1 si aucune.
	 */
	public int getCurrentVariantIndex()
	{
		return currentVariantIndex;
	}
	
	/**
	 * Renvoie la variante courante.
	 * 
	 * @return la variante courante.
	 */
	public V getCurrentVariant()
	{
		// Unchecked cast. There is no bounds check, unlike getVariantAt.
		return (V) variants.get(currentVariantIndex);
	}
	
	/**
	 * Change la variante courante.
	 *
	 * @param index la position de la variante a definir (a partir de 0).
	 */
	public void setCurrentVariant(int index)
	{
		if(index >= 0 && index < variants.size())
		{
			currentVariantIndex = index;
		}
		else
		{
			throw new IllegalArgumentException("<" + getName() + "> Variante #" + index + " cannot be found.");
		}
	}
	
	/**
	 * Renvoie la variante a une position donnee ou null si non trouvee.
	 *
	 * @param index position de la variante a recuperer (a partir de 0).
	 *
	 * @return une variante ou null si non trouvee.
	 */
	public V getVariantAt(int index)
	{
		if(index >= 0 && index < variants.size())
		{
			return (V)variants.get(index);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Renvoie l'index de la variante. (-1 si non trouve)
	 *
	 * @param variante une variante
	 *
	 * @return l'index de la variante ou -1 si non trouve.
	 */
	public int getVariantIndex(V variante)
	{
		for(int i = 0; i < variants.size(); i++)
		{
			// Matches by identity, not by equals, so an equal copy that is not the same object is
			// not found.
			if(variants.get(i) == variante)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	protected SmartElement getXMLForm2(String name) 
	{
		SmartElement smartElement = super.getXMLForm2(name);
		
		// The current index is saved before the variants, so the index stored refers to their
		// order in the document.
		smartElement.setAttribute2("varianteCourante", currentVariantIndex);
		
		for(V variante : variants)
		{
			smartElement.addContent2(variante, "variante");
		}
		
		return smartElement;
	}
}
