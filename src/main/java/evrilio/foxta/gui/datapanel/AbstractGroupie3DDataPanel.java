/*
 * Base of the Groupie tabs that show one 3D view of the variant's terrain and pile group. The view
 * type, coordinate system, transform and visible objects are the same whatever arguments are
 * passed, and hover information and a configuration panel are not offered. Printing reads its view
 * state from the main window's graphical panel instead of this panel.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;

/**
 * Vue 3D commune aux onglets du Groupie : le terrain et le groupe de pieux, sans panneau de
 * réglages ni information de survol.
 */
public abstract class AbstractGroupie3DDataPanel extends AbstractDataPanel<GroupieVariant> {

	protected AbstractGroupie3DDataPanel(String titre, GroupieVariant variant) {
		super(titre, variant);
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// A new one-element list on each call, so callers may change it without touching this
		// panel.
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType._3D_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		// Horizontal axis X increasing, vertical axis Y decreasing, with bounds fixed at zero on
		// every side, for any view type or visibility provider.
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
				.setHorizontalLabel("X").setVerticalLabel("Y")
				.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
		// The visibilities and view type come from the main window's graphical panel, so the main
		// window must already exist when a print shot is asked for.
		return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Terrain and pile group are both listed as visible, in that order, rebuilt on every call.
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		// Null means no hover information is shown over this view.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
}
