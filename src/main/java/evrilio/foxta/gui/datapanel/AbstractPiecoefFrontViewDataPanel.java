package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;

/**
 * Vue de face commune aux onglets de saisie du Piecoef : un seul type de vue, le pieu incliné dans
 * son terrain, sans sélection, sans panneau de réglages ni information de survol.
 */
public abstract class AbstractPiecoefFrontViewDataPanel extends AbstractDataPanel<PiecoefVariant> {

	protected AbstractPiecoefFrontViewDataPanel(String titre, PiecoefVariant variant) {
		super(titre, variant);
	}

	@Override
	public void clearSelections() {
		// rien à désélectionner
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/**
	 * Same bounds as the load tab: 6.67 on each side of the pile, widened on the side the pile leans
	 * towards, and widened for the imposed soil displacement curve when it is shown and activated.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		// These are the default margins, kept as they are when the terrain has no cotations.
		double leftThickness = 6.67;
		double rightThickness = 6.67;

		final double[] cotations = variant.getTerrain().getCotationList();
		// cotations[0] on an empty array throws ArrayIndexOutOfBoundsException, which this catch
		// takes as an IndexOutOfBoundsException.
		try {
			// Élargissement du côté vers lequel le pieu est incliné
			if (variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90) {
				if (variant.getPile().getInclinaison() < 0)
					leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180D);
				else
					rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180D);
			}
		} catch (IndexOutOfBoundsException e) {
			// terrain vide : marges par défaut
		}

		// With the default margins, X runs from 8.67 - 6.67 - 2 = 0 to 8.67 + 6.67 + 10.67 =
		// 26.01. Z runs from the cotation of the last layer, or from the reference cotation when
		// the terrain is empty, up to the reference cotation.
		final GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(8.67 - leftThickness - 2D,
				8.67 + rightThickness + 10.67,
				(!variant.getTerrain().isEmpty()
						? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
						: variant.getTerrain().getReferenceCotation()),
				variant.getTerrain().getReferenceCotation());

		if (visibilityProvider.isFoxtaObjectVisible(variant.getGzCurve()) && variant.isDeformeeImposeeActivated()) {
			// These start values are always replaced: by the first Z value when there are values,
			// otherwise by the reference cotation.
			double max = Integer.MIN_VALUE;
			double min = Integer.MAX_VALUE;
			if (variant.getGzValuesCount() > 0) {
				for (int i = 0; i < variant.getGzValuesCount(); i++) {
					max = Math.max(max, variant.getGzValueAt(i).getZ());
					min = Math.min(min, variant.getGzValueAt(i).getZ());
				}
			} else {
				// Without any curve value the union adds only a flat strip at the reference
				// cotation.
				max = min = variant.getTerrain().getReferenceCotation();
			}
			// The union can widen Z to the whole curve; its X range of 8.67 to 15.33 lies inside
			// the default range.
			graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33, min, max));
		}

		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Z")
				.setGraphicalBounds(graphicalBounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public GraphicsPrintShot<PiecoefVariant> getGraphicsPrintShot() {
		// As in the 3D panels, the visibilities and view type come from the main window's
		// graphical panel, which must already exist.
		return new PiecoefGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Terrain, pile and concentrated loads are shown, the subdivisioning is listed hidden; the
	 * distributed loads only outside buckling while activated, the imposed displacement curve
	 * (hidden) only while activated.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		final List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
		// In a buckling calculation the distributed loads are not listed at all, not even as
		// hidden.
		if (!variant.getTypeCalcul().isFlambement() && variant.isChargesRepartiesActivated())
			list.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
		if (variant.isDeformeeImposeeActivated())
			list.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(), false));
		return list;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		return null;
	}
}
