/*
 * Radio button labelled with a ViewType that, when clicked, switches the given GraphicalPanel to
 * that view and rebuilds its show list, paint panel, coordinate system and camera.
 */
package evrilio.foxta.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import evrilio.foxta.business.ViewType;

public class ViewTypeButton extends JRadioButton {
	
	private final GraphicalPanel graphicalPanel;
	
	private final ViewType viewType;
	
	public ViewTypeButton(final GraphicalPanel graphicalPanel, final ViewType viewType) {
		super(viewType.toString());
		this.graphicalPanel = graphicalPanel;
		this.viewType = viewType;
		this.addActionListener(new ActionListener() {
			
			/**
			 * Change the {@link ViewType} of the given {@link GraphicalPanel}
			 */
			public void actionPerformed(ActionEvent event) {
				// Picking a different view releases an active zoom lock through doClick, so the
				// lock button's own listeners run. Reselecting the current view leaves the lock as
				// it is.
				if(graphicalPanel.getViewType() != viewType && graphicalPanel.getZoomLockButton().isSelected())
					graphicalPanel.getZoomLockButton().doClick();
				// The old view type is read before plainSetViewType replaces it, because
				// updatePaintPanel needs it.
				ViewType oldViewType = graphicalPanel.getViewType();
				graphicalPanel.plainSetViewType(viewType);
				// The refresh steps run in this order while the panel's lock object is held.
				synchronized (graphicalPanel.getLockObject()) {
					graphicalPanel.updateShowList();
					graphicalPanel.updatePaintPanel(oldViewType);
					graphicalPanel.updateCoordinateSystemAndCenterCamera();
					graphicalPanel.revalidate();
					graphicalPanel.repaint();
				}
			}
		});
	}
	
	public ViewType getViewType() {
		return viewType;
	}
}
