package evrilio.foxta.business;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;

/**
 * A {@link Family} that doesn't belong to any specific {@link Module} feature.
 */
public class StandardFamily implements Family {
	/**
	 * Name taken from NAMES at construction; it never changes.
	 */
	private final String _nom;
	/**
	 * Piles can leave this family without telling it, so the list is pruned by updatePiles before
	 * use.
	 */
	private final List2<Pile> _pieux;
	
	/**
	 * Creates a new {@link Family} for a list of {@link evrilio.foxta.business.foxtaobject.Pile}s,
	 * registers it at the end of the {@link #FAMILIES} list, and names it after the next
	 * entry of {@link #NAMES}.
	 * 
	 * @throws IndexOutOfBoundsException if all names are already used.
	 */
	public StandardFamily() {
		// The number of families can never exceed the number of names, since each family takes the
		// name at index FAMILIES.size().
		if (FAMILIES.size()==NAMES.length)
			throw new IndexOutOfBoundsException(Resource.getLabel("trop_de_familles"));
		else {
			_pieux=new SmartList<>();
			// Read before add: with 2 families present, the name is NAMES[2], then the size
			// becomes 3.
			_nom=NAMES[FAMILIES.size()];
			FAMILIES.add(this);
		}
	}

	/**
	 * Creates the specific not-a-Family for piles that do not belong to any family,
	 * without registering it in {@link #FAMILIES}.
	 * 
	 * @param dummyObject An arbitrary object that is not used.
	 */
	public StandardFamily(Object dummyObject) {
		// This instance is not added to FAMILIES and so takes no entry of NAMES.
		_nom=Resource.getLabel("sans_famille");
		_pieux=new SmartList<>();
	}
	
	@Override
	public void addPile(Pile pile) {
		// Pruning first stops piles that moved to another family from staying here.
		updatePiles();
		// Duplicates are refused.
		if (!_pieux.contains(pile))
			_pieux.add(pile);
	}
	
	@Override
	public void removePile(Pile pile) {
		updatePiles(); // Drops piles that left this family.
		_pieux.remove(pile);
	}

	@Override public String name() {return _nom;}
	/**
	 * Turns the first letter into its rank: "A" gives "1" and "C" gives "3". An empty name throws.
	 */
	@Override public String getCode() {return "" + (name().charAt(0) - 'A' + 1);}
	
	@Override
	public String toString() {
		updatePiles();

		// The no-family sentinel is returned by name.
		if (this==WITHOUT_FAMILY)
			return _nom;

		int nbPieux=_pieux.size();
		String pieuOuPieux=nbPieux>1? Resource.getLabel("pieux_minuscules"): Resource.getLabel("pieu_minuscules");

		return _nom;
	}
	
	@Override
	public void updatePiles() {
		// It loops over a copy so removing from _pieux does not upset the iteration.
		for (Pile pieu: _pieux.toArray(new Pile[_pieux.size()]))
			if (pieu.getFamily()!=this)
				_pieux.remove(pieu);
	}
	
	@Override public Pile[] getPiles() {return _pieux.toArray(new Pile[_pieux.size()]);}

	/**
	 * Builds and retrieves the array of available {@link Family}s, making sure the last one is empty
	 * when possible.
	 */
	public static Family[] getFamilyArray() {
		// An empty family is added at the end when none exists, so the user always has a free
		// family to pick.
		if (FAMILIES.isEmpty() || FAMILIES.getLast().getPiles().length!=0) { // If there's no family or if last family is not empty
			try { // ... create a new empty one ;
				// Once all names are used, no family is added and the existing ones are returned.
				new StandardFamily();
			} catch (IndexOutOfBoundsException ignored) {
			}
		}

		// Copies the families into an array
		Family[] tab = new Family[FAMILIES.size()];
		// Each family is pruned before being returned.
		for(int i=0; i<FAMILIES.size(); i++) {
			FAMILIES.get(i).updatePiles();
			tab[i] = FAMILIES.get(i);
		}
		return tab;
	}

	/**
	 * Same array with WITHOUT_FAMILY at index 0; the others shift by one.
	 */
	public static Family[] getFamilyArray2() {
		final Family[] brut = getFamilyArray();
		final Family[] familles = new Family[brut.length+1];
		familles[0] = WITHOUT_FAMILY;
		System.arraycopy(brut, 0, familles, 1, brut.length);
		return familles;
	}
	
	/**
	 * "0" and the no-family name map to WITHOUT_FAMILY. A null name throws, and an unknown name
	 * returns null.
	 */
	public static Family isFamilyAvailable(String nom) {
		if (nom.equals("0") || nom.equals(WITHOUT_FAMILY.name())) // If the family is the no-family...
			return WITHOUT_FAMILY; // ... return it.
		else {
			for (Family f: FAMILIES) { // Otherwise, find the family...
				// Family names are compared with the input in upper case.
				if (f.name().equals(nom.toUpperCase())) {
					f.updatePiles();
					return f;
				} // ... and return its corresponding instance.
			}
		}
		return null;
	}

	public static Family getFamilyAndEnsureIntegrity(String name) {
		// Families are created until the name is found, so "C" may create several families.
		Family famille=isFamilyAvailable(name.toUpperCase());
		if (famille!=null)
			return famille;
		// If the name is not among NAMES, this loop ends only when the constructor throws
		// IndexOutOfBoundsException.
		do // If not found
			new StandardFamily(); // ... create a new family
		while ((famille=isFamilyAvailable(name.toUpperCase()))==null);
		return famille;
	}
}
