package evrilio.foxta.gui.print.configuration;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Content of a cell of the print shot list: the print shot draws itself (thumbnail, modification
 * time) into it, the configuration dialog observing the drawing of the thumbnail.
 */
@SuppressWarnings("serial")
class InternalComponent extends JComponent {

	private final ConfigurationDialog configurationDialog;
	private final PrintShot<?> printShot;
	private final boolean selected;

	InternalComponent(final ConfigurationDialog configurationDialog, final PrintShot<?> printShot, final boolean selected) {
		this.configurationDialog = configurationDialog;
		this.printShot = printShot;
		this.selected = selected;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// Lets the UI delegate, if any, paint first; the shot then draws on top.
		super.paintComponent(g);
		// The dialog is passed as image observer, so it learns when the thumbnail's drawing
		// progresses.
		printShot.paint((Graphics2D) g, selected, configurationDialog);
	}

}
