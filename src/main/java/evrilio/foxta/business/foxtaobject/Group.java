package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.SelectableContainer;

/**
 * Une interface représentant un groupe d'objets graphiques.
 *
 * @param <O>
 *            Le type ({@link FoxtaObject}) des membres du groupe.
 */
public interface Group<O extends FoxtaObject> extends FoxtaObject,
		SelectableContainer, Iterable<O> {
	/**
	 * This method gives the index of a specified object.
	 * 
	 * @param o
	 *            An object that may be in this group.
	 * @return The index of the specified object in this group.
	 */
	public int getIndexOf(O o);

	/**
	 * This method tests if a specified object is in this group.
	 * 
	 * @param o
	 *            An object that may be in this group.
	 * @return True if this group contains the specified object.
	 */
	public boolean contains(O o);
}
