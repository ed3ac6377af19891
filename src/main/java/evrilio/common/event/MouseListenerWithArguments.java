package evrilio.common.event;

import java.awt.event.MouseListener;

/**
 * A listener for a mouse receiving arguments for performing an action.
 */
public abstract class MouseListenerWithArguments extends InterfaceWithArgumentsImpl<MouseListenerWithArguments> implements MouseListener {

	/**
	 * Creates a listener for a mouse with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public MouseListenerWithArguments(Object... arguments) {
		// The arguments are stored for the subclass; the mouse methods are left to implement.
		super(arguments);
	}
}
