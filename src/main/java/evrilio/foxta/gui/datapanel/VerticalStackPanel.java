/*
 * Stacks added components top to bottom. Each one sits at NORTH inside a new wrapper placed in the
 * CENTER of the previous wrapper, so it keeps its preferred height.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class VerticalStackPanel extends JPanel {
	JPanel lastPanel;

	public VerticalStackPanel() {
		super();
		setLayout(new BorderLayout());

		lastPanel = this;
	}

	@Override
	public Component add(Component component) {
		final JPanel content = new JPanel(new BorderLayout());

		content.add(component, BorderLayout.NORTH);

		lastPanel.add(content, BorderLayout.CENTER);
		lastPanel = content;
		return component;
	}
}
