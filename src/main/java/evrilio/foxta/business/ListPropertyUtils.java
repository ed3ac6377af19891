/*
 * Returns a new list property named "filteredEntities", filled once with the source elements that
 * pass the predicate, in stream order; later changes to the source are not reflected in it.
 */
package evrilio.foxta.business;

import java.util.function.Predicate;

import evrilio.property.DefaultListProperty;
import evrilio.property.ListProperty;
import evrilio.property.ReadOnlyListProperty;

public final class ListPropertyUtils {
	private ListPropertyUtils() { }
	
	public static <T> ReadOnlyListProperty<T> filterListProperty(ListProperty<T> list, Predicate<T> selector) {
		ListProperty<T> filteredList = new DefaultListProperty<>("filteredEntities");
		list.stream().filter(selector::test).forEach(filteredList::add);
		return filteredList;
	}
}
