package evrilio.common.event;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A listener for focus in a component receiving arguments for performing an action.
 */
public abstract class FocusAdapterWithArguments extends InterfaceWithArgumentsImpl<FocusAdapterWithArguments> implements FocusListener {

	/**
	 * Creates a listener for focus in a component with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public FocusAdapterWithArguments(Object... arguments) {
		// Both focus methods below do nothing, so a subclass overrides only the one it needs.
		super(arguments);
	}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void focusGained(FocusEvent e) {}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void focusLost(FocusEvent e) {}
}
