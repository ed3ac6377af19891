package evrilio.foxta.metier.objfoxta;

import java.awt.Graphics2D;
import java.awt.Image;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;

/**
 * Objet lie a l'interface graphique. Permet un affichage rapide des forme polygonales.<br>
 * Il s'agit d'un groupe de polygone. En effet, un seul Polygon suffiraint à definir une forme.<br>
 * Le groupe de polygones correspond à une list de polygones, et sera donc reserve pour
 * l'affichage.
 */
public class PolygonsGroup extends FoxtaObject {
	//
	private final static String POLYGONES = Resource.getLabel("objet_polygones");
	//
	private final List2<Polygon> _polygones;

	/**
	 * @param poly - les polygones du groupe
	 */
	public PolygonsGroup(List2<Polygon> poly) {
		super(POLYGONES);
		// The list is kept as given, without a copy, so changes made by the caller show up in the
		// display.
		_polygones = poly;
	}
	
	@Override
	public void paint( Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if( !isVisible() ) return;
		for( int i=0 ; i<_polygones.size() ; i++ ) {
			// Each polygon checks its own visibility and the 2D mode. The container is not used by
			// Polygon.paint, so null is passed.
			_polygones.get(i).paint(g2d, null, graphicalRules);
		}
	}
	
	@Override
	public LabelModel getLabelModelForShowList() {
		return new FoxtaObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}
}
