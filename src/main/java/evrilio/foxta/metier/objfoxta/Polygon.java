package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.metier.PointXYZ;

/**
 * Permet d'afficher une forme quelconque en trois etapes:<br>
 *<ol>
 * <li>On cree d'abord le polygone
 * <li>On ajoute les differents sommets du polygone
 * <li>On affiche le polygone
 * </ol>
 */
public class Polygon extends FoxtaObject {
	//
	private static final Color BLEU = Color.BLUE.darker();
	//
	private final List2<PointXYZ> _points = new SmartList<PointXYZ>();
	private Color color;
	
	/**
	 * Initialisation d'un polygone bleu.
	 */
	public Polygon() {
		this( BLEU );
	}
	
	/**
	 * Initialisation d'un polygone de la couleur donnee.
	 */
	public Polygon( Color color ) {
		super("Polygone", 0, 0, 0, 0);
		this.color = color;
	}
	
	/**
	 * @return couleur du polygone
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * Modification de la couleur du polygone.
	 */
	public void setColor( Color c ) {
		color = c;
	}
	
	/**
	 * Les coordonnees du polygone sont celles de son premier point,
	 * ou l'origine s'il n'a aucun point.
	 */
	public void updateCoordonnees() {
		// The polygon's coordinates follow its first point and are reset to the origin when it is
		// empty. Every method that changes the points calls this.
		if( _points.size() > 0 ) {
			setCoordinates( _points.getFirst() );
		}
		else {
			setCoordinates(0, 0, 0);
		}
	}
	
	/**
	 * Remplace les points du polygone.
	 * @param points
	 */
	public void setPoints(PointXYZ ... points) {
		_points.clear();
		Collections.addAll(_points, points);
		updateCoordonnees();
	}
	
	/**
	 * Permet de rajouter un point supplementaire dans le polygone sans tout redessiner
	 * @param point
	 */
	public void addPoint(PointXYZ point) {
		addPoints(point);
	}
	
	/**
	 * Permet de rajouter plusieurs points supplementaire dans le polygone sans tout redessiner
	 * @see PointXYZ
	 */
	public void addPoints(PointXYZ ... points) {
		Collections.addAll(_points, points);
		updateCoordonnees();
	}
	
	/**
	 * Efface tous les points existant jusqu'ici
	 */
	public void removePoints() {
		_points.clear();
		updateCoordonnees();
	}
	
	/**
	 * Enleve le point donne de notre polygone.
	 * Si celui-ci n'existe pas dans la liste des points, aucune erreur n'est retournee.
	 * @param point
	 */
	public void removePoint(PointXYZ point) {
		removePoints(point);
	}
	
	/**
	 * Enleve les points donnes de notre polygone.
	 * Si ceux-ci n'existent pas dans la liste des points, aucune erreur n'est retournee.
	 * @see PointXYZ
	 */
	public void removePoints(PointXYZ ... points) {
		// Only the first equal occurrence of each given point is removed; points that are not
		// found are ignored.
		for( PointXYZ point : points ) _points.remove( point );
		updateCoordonnees();
	}
	
	/**
	 * Enleve le point d'indice donne de notre polygone.
	 * @param index
	 * @see PointXYZ
	 */
	public void removePoint(int index) {
		// An index out of range throws before the coordinates are updated.
		_points.remove(index);
		updateCoordonnees();
	}
	
	/**
	 * @return point present a l'indice donne
	 */
	public PointXYZ getPoint( int index ) {
		return _points.get(index);
	}
	
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if( !isVisible() ) return;
		if( graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS ) {
			//
			double currentTransparencyLevel = ((Double)graphicalRules.get2(GraphicalRules.DoubleKey.TRANSPARENCY_LEVEL, 1.));
			// The color's own alpha is multiplied by the global TRANSPARENCY_LEVEL and kept
			// between 0 and 1. For example, an alpha of 128 with a level of 0.5 gives an alpha of
			// about 63.
			double initialTransparencyLevel = color.getAlpha() / 255.;
			double realTransparencyLevel = currentTransparencyLevel * initialTransparencyLevel;
			//
			if( realTransparencyLevel < 0 ) realTransparencyLevel = 0;
			if( realTransparencyLevel > 1 ) realTransparencyLevel = 1;
			//
			Color realColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255*realTransparencyLevel) );
			//
			g2d.setColor(realColor);
			g2d.setStroke(new AdaptiveStroke(2.f, graphicalRules));
			int fact = 15;
			//
			for( int i=0 ; i<_points.size()-1 ; i++ ) {
				g2d.drawLine((int)(_points.get(i).getX()*fact), (int)(-_points.get(i).getY()*fact), (int)(_points.get(i+1).getX()*fact), (int)(-_points.get(i+1).getY()*fact));
			}
			// The closing edge is added only for three or more points, so two points are not drawn
			// twice as one segment.
			if( _points.size() > 2 ) {
				g2d.drawLine((int)(_points.getLast().getX()*fact), (int)(-_points.getLast().getY()*fact), (int)(_points.getFirst().getX()*fact), (int)(-_points.getFirst().getY()*fact));
			}
			//
			g2d.setColor(Color.BLACK);
		}
	}
	
	/**
	 * @return nombre de points presents
	 */
	public int getPointsCount() {
		return _points.size();
	}

	/**
	 * Compilation des informations necessaires à l'export de la donnee. Le premier tableau
	 * d'OBJET est systematiquement la liste des abscisses (axe x) et la seconde contient
	 * la liste des ordonnees (axe y). Leurs tailles sont systematiquement identiques par
	 * construction et les indices correpondent.<br>
	 * To be more precise, les [0] contiennent les infos sur le premier point etc...
	 * @return liste des donnees pour export.
	 */
	public List2<Double[]> getDataList() {
		List2<Double[]> res = new SmartList<Double[]>();
		// Both arrays have the size of the point list and share indices, so the list is empty of
		// coordinates but still holds two arrays when there are no points.
		Double[] x = new Double[_points.size()], y = new Double[_points.size()];
		for( int i=0 ; i<_points.size() ; i++ ) {
			x[i] = _points.get(i).getX();
			y[i] = _points.get(i).getY();
		}
		res.add( x );
		res.add( y );
		return res;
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
