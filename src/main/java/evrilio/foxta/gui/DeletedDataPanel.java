/*
 * Holds a Swing component together with its title, tooltip, icon and id; all five fields are
 * final, set once by the constructor and then only read through getters.
 */
package evrilio.foxta.gui;

import java.awt.Component;

import javax.swing.Icon;

public class DeletedDataPanel {
	public DeletedDataPanel(Component component, String title, String tooltip, Icon icon, String id) {
		this.component = component;
		this.title = title;
		this.tooltip = tooltip;
		this.icon = icon;
		this.id = id;
	}
	
	public Icon getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public Component getComponent() {
		return component;
	}
	
	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}
	
	private final Component component;
	private final String title, tooltip;
	private final Icon icon;
	private final String id;
}
