package evrilio.foxta.business;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;

/**
 * A named family of {@link Pile}s (A, B, C...), shared by the modules that group piles.
 * <p>
 * The families in use are registered in {@link #FAMILIES}, in creation order, each one taking the
 * next name of {@link #NAMES}. {@link #WITHOUT_FAMILY} stands for the piles that belong to no
 * family and is not registered.
 */
public interface Family {

	/**
	 * Names given to the families in creation order: the first family is "A", the 26th is "Z".
	 */
	String[] NAMES = {
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
	};

	/**
	 * Registered families, in creation order; a family at index i is named NAMES[i].
	 */
	List2<Family> FAMILIES = new SmartList<>();

	/**
	 * The not-a-family of the piles without family; its code is "0".
	 */
	Family WITHOUT_FAMILY = new StandardFamily(null);

	/** Adds the pile to this family, once. */
	void addPile(Pile pile);

	/**
	 * Counterpart of addPile; updatePiles is what drops piles that left this family without this
	 * call.
	 */
	void removePile(Pile pile);

	/** @return the name of this family, one of {@link #NAMES} for a registered family. */
	String name();

	/** @return the rank of the family as a string: "1" for A, "2" for B... */
	String getCode();

	/**
	 * Drops the piles that have left this family since they were added.
	 */
	void updatePiles();

	/** @return the piles of this family. */
	Pile[] getPiles();
}
