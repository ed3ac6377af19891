/*
 * Front-view data panel for semiprof variants. It offers a single real front view and draws it in
 * a vertical, upward-increasing coordinate system. The width of that system is fixed around a pile
 * centre, and its height runs from the terrain's last layer up to the reference level. Print shots
 * take the graphical panel's current visibilities and view type. Selection clearing, the
 * configuration panel and hover info do nothing.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.SemiprofGraphicsPrintShot;

public abstract class AbstractSemiprofFrontViewDataPanel extends AbstractDataPanel<SemiprofVariant> {

	public AbstractSemiprofFrontViewDataPanel(String titre, SemiprofVariant variant) {
		super(titre, variant);
	}

	@Override
	public void clearSelections() {
		// does nothing
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// The returned list holds only GLOBAL_FRONT_REAL_VIEW, so no other view can be chosen for
		// this panel.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {

		// The horizontal range is xPileCenter minus thickness and margin up to xPileCenter plus
		// thickness and margin. With these numbers that is 9 - 7 - 4 = -2 up to 9 + 7 + 10 = 26, a
		// width of 28 that does not depend on the variant.
		double leftThickness = 7;
		double rightThickness = 7;
		double leftTextMargin = 4;
		double rightTextMargin = 10;

		final double xPileCenter = 9;
		// ymin is the cotation at index getSoilLayerCount() - 1, the last soil layer, when the
		// terrain has layers. With an empty terrain, ymin and ymax are both the reference
		// cotation, so the bounds have zero height.
		final GraphicalBounds graphicalBounds = new DefaultGraphicalBounds( //
			xPileCenter - leftThickness - leftTextMargin, //
			xPileCenter + rightThickness + rightTextMargin, //
			!variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
					: variant.getTerrain().getReferenceCotation(), //ymin
			variant.getTerrain().getReferenceCotation() //ymax
		);

		// The viewType and visibilityProvider arguments are ignored; every call builds the same
		// system from the current terrain.
		return CoordinateSystemInfoBuilder.instance() //
			.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL) //
			.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A) //
			.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS) //
			.setHorizontalLabel("X") //
			.setVerticalLabel("Z") //
			.setGraphicalBounds(graphicalBounds) //
			.build();

	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Callers get null here and must handle a view with no configuration panel.
	 */
	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		//does nothing for now
		return null;
	}

	@Override
	public GraphicsPrintShot<SemiprofVariant> getGraphicsPrintShot() {
		// The view type and visibilities come from the graphical panel at the time of the call,
		// not from this panel.
		return new SemiprofGraphicsPrintShot( //
			variant, //
			this, //
			MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), //
			MainFrame.getMainFrame().getGraphicalPanel().getViewType() //
		);
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Terrain, foundation and distributed loads are all listed as visible, whatever viewType
		// is asked for.
		return new SmartList<FoxtaObjectVisibility>() //
			.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)) //
			.add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true)) //
			.add2(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadGroup(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		// Callers get null and must handle the case of no hover info.
		return null; //does nothing for now
	}

}
