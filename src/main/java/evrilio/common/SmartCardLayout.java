/*
 * A CardLayout that also records each component's card name and the last name passed to show, so
 * callers can ask which cards exist. Names go into a map after the superclass accepts a component
 * and are dropped when it is removed.
 */
package evrilio.common;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class extends CardLayout to keep reference on shown card and existing card names.
 *
 */
@SuppressWarnings("serial")
public class SmartCardLayout extends CardLayout {
	private String lastShownCard;
	private final HashMap<Component, String> cards = new HashMap<>();
	
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		super.addLayoutComponent(comp, constraints);
		// Reached only for String constraints, since CardLayout rejects any other kind before this
		// line.
		cards.put(comp, (String) constraints);
	}
	
	@Override
	@Deprecated
	public void addLayoutComponent(String name, Component comp) {
		super.addLayoutComponent(name, comp);
		cards.put(comp, name);
	}
	
	@Override
	public void removeLayoutComponent(Component comp) {
		super.removeLayoutComponent(comp);
		cards.remove(comp);
	}
	
	/**
	 * A live view of the map's values; a name shared by two components appears twice.
	 */
	public Collection<String> getExistingCards() {
		return cards.values();
	}
	
	public boolean containsCard(String name) {
		return getExistingCards().contains(name);
	}
	
	@Override
	public void show(Container parent, String name) {
		super.show(parent, name);
		// Recorded even when no card has that name; first, next and previous do not update it.
		lastShownCard = name;
	}
	
	public String getLastShownCard() {
		return lastShownCard;
	}
}
