package evrilio.common.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * A mouse adapter receiving arguments for performing an action.
 */
public abstract class MouseAdapterWithArguments extends InterfaceWithArgumentsImpl<MouseAdapterWithArguments>
		implements MouseListener, MouseMotionListener, MouseWheelListener {

	/**
	 * Creates a mouse adapter with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public MouseAdapterWithArguments(Object... arguments) {
		// Every mouse method below does nothing, so a subclass overrides only the ones it needs.
		super(arguments);
	}

	/** Does nothing by default. */
	@Override
	public void mouseClicked(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mousePressed(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseReleased(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseEntered(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseExited(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseDragged(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseMoved(MouseEvent e) {}

	/** Does nothing by default. */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {}
}
