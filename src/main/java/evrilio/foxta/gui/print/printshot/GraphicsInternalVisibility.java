/*
 * Visibility entry owned by one GraphicsPrintShot: it copies the object and the flag from the
 * source visibility, and every setVisible call, even one that keeps the same value, redraws the
 * shot's image and marks it modified.
 */
package evrilio.foxta.gui.print.printshot;

import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;

public class GraphicsInternalVisibility extends DefaultFoxtaObjectVisibility {
	
	
	
	private final GraphicsPrintShot<?> printShot;
	
	
	
	public GraphicsInternalVisibility(GraphicsPrintShot<?> printShot, FoxtaObjectVisibility foxtaObjectVisibility) {
		super(foxtaObjectVisibility.getFoxtaObject(), foxtaObjectVisibility.isVisible());
		this.printShot = printShot;
	}
	
	
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		printShot.redrawImage();
		printShot.setModified();
	}
	
	
	
}
