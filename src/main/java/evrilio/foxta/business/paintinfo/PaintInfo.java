/*
 * Read-only view of the state used when painting: zoom, transform, view type, ratio and
 * transparency, the selected load, pile or calculation point, and the module, variant, jPCT World
 * and data panel in use. Only getters are declared, so code holding a PaintInfo cannot change it
 * through this interface. Instances are assembled by PaintInfoBuilder.
 */
package evrilio.foxta.business.paintinfo;

import com.threed.jpct.World;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.Load;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

public interface PaintInfo {

	double getZoomFactor();

	AffineTransform getTransform();

	ViewType getViewType();

	double getXYRatio();

	double getTransparencyLevel();

	LocalTransformSpecification getLocalTransformSpecification();

	boolean isSymmetry();

	boolean isNoSelection();

	Load getSelectedLoad();

	Pile getSelectedPile();

	Module<?> getCurrentModule();

	CalculationPoint getSelectedCalculationPoint();

	World getCurrentWorld();

	DataPanel<?> getCurrentDataPanel();

	Dimension getPaintPanelDimensions();

	VisibilityProvider getVisibilityProvider();

	Variant<?> getCurrentVariant();

	<V extends Variant<V>> V getCurrentVariant(Class<V> variantClass);

}
