package evrilio.common.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A popup menu listener whose methods do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener {

	/**
	 * Does nothing by default.
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
