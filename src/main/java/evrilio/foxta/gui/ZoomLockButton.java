/*
 * Toggle button whose icon and tooltip show whether the zoom is locked.
 */
package evrilio.foxta.gui;

import javax.swing.JToggleButton;

import evrilio.common.Resource;
import evrilio.foxta.gui.images.Images;

public class ZoomLockButton extends JToggleButton {
	
	public ZoomLockButton() {
		super(Images.ZOOM_UNLOCKED.getIcon(0.5f));
		setToolTipText(Resource.getLabel("tip_zoom_unlocked"));
	}
	
	/**
	 * Nothing in this class reacts to selection changes, so callers must run this after toggling
	 * to bring the icon and tooltip in line with isSelected.
	 */
	public void updateButton() {
		boolean locked = isSelected();
		setIcon(locked ? Images.ZOOM_LOCKED.getIcon(0.5f) : Images.ZOOM_UNLOCKED.getIcon(0.5f));
		setToolTipText(locked ? Resource.getLabel("tip_zoom_locked") : Resource.getLabel("tip_zoom_unlocked"));
	}
}
