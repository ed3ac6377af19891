package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.metier.AbstractModifiable;
import evrilio.foxta.metier.PointXYZ;
import evrilio.foxta.metier.module.Tasplaq;

/**
 * Classe de base "abstraite" pour les objets de FOXTA.
 * Toutes les classes du package ont des attributs indiquant un nom, des coordonnées,
 * une longueur, une largeur, une orientation et un indicateur de visibilité, auquel il faut
 * probablement ajouter une hauteur.
 */
public abstract class FoxtaObject extends AbstractModifiable {
	
	/** Nom de l'objet */
	protected final String _nom;
	
	/** Coordonnées de l'objet */
	protected final PointXYZ _coord;
	/** Longueur de l'objet */
	protected double _longueur;
	/** Largeur de l'objet */
	protected double _largeur;
	/** Hauteur de l'objet */
	protected double _hauteur;
	/** Détermine si l'objet est visible dans la vue plane ou non */
	protected boolean _visible;

	/** Orientation de l'objet */
	protected double _orientation;
	
	/**
	 * Création d'un objet de type "FoxtaObject".
	 * @param nom	nom de l'objet
	 */
	protected FoxtaObject(String nom) {
		this(nom, new PointXYZ(), 0, 0, 0, true);
	}
	
	/**
	 * Création d'un objet de type "FoxtaObject".
	 * @param nom	nom de l'objet
	 * @param x	coordonnée x
	 * @param y	coordonnée y
	 * @param z	coordonnée z 
	 * @param orientation	orientation de l'objet
	 */
	protected FoxtaObject(String nom, double x, double y, double z, double orientation) {
		this(nom, new PointXYZ(x, y, z), orientation);
	}

	/**
	 * Création d'un objet de type "FoxtaObject".
	 * @param nom	nom de l'objet
	 * @param coord	coordonnées de l'objet
	 * @param orientation	orientation de l'objet
	 */
	protected FoxtaObject(String nom, PointXYZ coord, double orientation) {
		this(nom, coord, 0, 0, orientation, true);
	}

	/**
	 * Création d'un objet de type "FoxtaObject".
	 * @param nom	nom de l'objet
	 * @param coord	coordonnées de l'objet
	 * @param longueur	longueur de l'objet
	 * @param largeur	largeur de l'objet
	 * @param orientation	orientation de l'objet
	 * @param visible	type booléen, indiquant si l'objet est visible ou non
	 */
	protected FoxtaObject(String nom, PointXYZ coord, double longueur, double largeur, double orientation, boolean visible) {
		// Name and coordinates are required. Because of this check, _coord is never null after
		// construction.
		if (nom == null || coord == null)
			throw new IllegalArgumentException(Resource
					.getLabel("erreur_initialisation"));
		_nom = nom;
		_coord = coord;
		_visible = visible;
		_longueur = longueur;
		_largeur = largeur;
		_orientation = orientation;
	}

	public String getName() {
		return _nom;
	}

	/**
	 * Opérateur permettant de récupérer l'orientation de l'objet.
	 * @return	un réel
	 */
	public double getOrientation() {
		return _orientation;
	}
	
	public PointXYZ getCoordinates() {
		if (_coord == null) {
			return new PointXYZ();
		}			
		return _coord;
	}
	
	/**
	 * Paramètre les coordonnées du point représentatif de l'objet à l'aide d'un objet PointXYZ.
	 * @param coord	coordonnées du point
	 */
	public void setCoordinates(PointXYZ coord) {
		// Unlike the other setters, this does not check coord for null; a null argument throws a
		// NullPointerException.
		if (_coord.getX() != coord.getX()
		|| _coord.getY() != coord.getY()
		|| _coord.getZ() != coord.getZ()) {
			setAsModified();
		}			
		// The existing PointXYZ is updated in place rather than replaced, because _coord is final.
		// Callers holding the point returned by getCoordinates therefore see the change.
		_coord.set(coord.getX(), coord.getY(), coord.getZ());
	}

	/**
	 * Paramètre les coordonnées du point représentatif de l'objet à l'aide de trois réels.
	 * @param x	abscisse du point
	 * @param y	ordonnée du point
	 * @param z	cote du point
	 */
	public void setCoordinates(double x, double y, double z) {
		if (_coord.getX() != x
		|| _coord.getY() != y
		|| _coord.getZ() != z) {
			setAsModified();
		}		
		_coord.set(x, y, z);
	}	
	
	/**
	 * Indique si cet objet est visible dans la vue plane ou non.
	 * @return	un booléen indiquant si l'objet est visible
	 */
	public boolean isVisible() {
		return _visible;
	}

	/**
	 * Visibility changes never mark the object as modified.
	 */
	public void setVisible(boolean visible) {
		_visible = visible;
	}
	
	public double getXLength() {
		return _longueur;
	}
	
	public void setXLength(double longueur) {
		if (_longueur != longueur) {
			setAsModified();
		}
		_longueur = longueur;
	}		
	
	public double getYWidth() {
		return _largeur;
	}
	public void setYWidth(double largeur) {
		if (_largeur != largeur) {
			setAsModified();
		}
		_largeur = largeur;
	}
	
	public double getZHeight() {
		return _hauteur;
	}

	public void setZHeight(double hauteur) {
		if (_hauteur != hauteur) {
			setAsModified();
		}
			_hauteur = hauteur;
	}
	
	public void setOrientation(double orientation) {
		if (_orientation != orientation) {
			setAsModified();
		}
		_orientation = orientation;
	}
	
	
	/**
	 * Opérateur retournant les coordonnées des coins de la plaque en intégrant éventuellement si
	 * il est présent la masse d'activation (mode 3D)
	 * @return un tableau de Point2D avec les coordonées des coins de la palque
	 */
	
	public Point2D[] getCorners(){
		
		// In the Tasplaq module, the size comes from the automatic 3D mesh totals instead of this
		// object's own length and width. Each call regenerates the mesh.
		if(MainFrame.getMainFrame().getCurrentModule()==Tasplaq.MODULE){
			
			Tasplaq.Automatic3DMesh automatic=(Tasplaq.Automatic3DMesh)Tasplaq.MODULE.generateAutomaticMesh();			
			double longueur=automatic.getTotalXLength();
			double largeur=automatic.getTotalYLength();		
			// The orientation is in degrees. For example, 90 gives π/2 rad.
			double angle=_orientation*Math.PI/180;
			double hyp=Math.hypot(longueur, largeur);
			// The diagonal's angle relative to the length side is added to the orientation to
			// reach the far corner. A zero length makes the division infinite, and atan then
			// returns π/2. With both length and width zero, the result is NaN.
			double teta=Math.atan(largeur/longueur);
			
			double x,y;
			// For a Plate when the plate mode has symmetry, the origin is forced to (0,0) instead
			// of the object's coordinates.
			if(Tasplaq.MODULE.getPlate().getPlaqueMode().hasSymmetry() && this instanceof Plate){
				x=0;
			}
			else x=_coord.getX();
			
			if(Tasplaq.MODULE.getPlate().getPlaqueMode().hasSymmetry() && this instanceof Plate){
				y=0;
			}
			else y=_coord.getY();
			
			// Corners run origin, length end, diagonal end, width end, so consecutive points
			// follow the rectangle's outline. For example, with length 4, width 3 and angle 0,
			// they are (x,y), (x+4,y), (x+4,y+3), (x,y+3).
			return new Point2D[] {
				   new Point2D.Double(x, y),
		           new Point2D.Double(x+longueur*Math.cos(angle), y+longueur*Math.sin(angle)),
		           new Point2D.Double(x+hyp*Math.cos(angle+teta), y+hyp*Math.sin(angle+teta)),
		           new Point2D.Double(x-largeur*Math.sin(angle), y+largeur*Math.cos(angle))
			};			
		}
		
		else {
			
			double longueur=_longueur;
			double largeur=_largeur;		
			double angle=_orientation*Math.PI/180;
			double hyp=Math.hypot(longueur, largeur);
			double teta=Math.atan(largeur/longueur);
			
			// The corners are in the same order as in the mesh branch, but based on _longueur,
			// _largeur and _coord.
			return new Point2D[] {
				   new Point2D.Double(_coord.getX(), _coord.getY()),
		           new Point2D.Double(_coord.getX()+longueur*Math.cos(angle), _coord.getY()+longueur*Math.sin(angle)),
		           new Point2D.Double(_coord.getX()+hyp*Math.cos(angle+teta), _coord.getY()+hyp*Math.sin(angle+teta)),
		           new Point2D.Double(_coord.getX()-largeur*Math.sin(angle), _coord.getY()+largeur*Math.cos(angle))
			};
		}
	}

	/**
	 * This test uses _longueur along x and _largeur along y, and the bounds are inclusive. It
	 * ignores orientation.
	 */
	public boolean contains(double x, double y) {
		return (x >= _coord.getX() &&
				x <= _coord.getX()+_longueur &&
				y >= _coord.getY() &&
				y <= _coord.getY()+_largeur);
	}

	public abstract void paint(Graphics2D g2d,Object3DContainer object3DContainer, GraphicalRules graphicalRules);

	public abstract LabelModel getLabelModelForShowList();
	public abstract Image getKeyPicture(GraphicalRules graphicalRules);
	
	protected abstract static class EasyKeyPicture extends BufferedImage {
		protected EasyKeyPicture(GraphicalRules graphicalRules) {
			// The key picture is a fixed 32x32 ARGB image with a transparent background.
			// Subclasses draw it through drawKeyPicture.
			super(32, 32, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			g2d.setBackground(new Color(0, 0, 0, 0));
			// drawKeyPicture runs from this constructor, before the subclass's own fields are
			// initialised, so implementations must rely only on graphicalRules.
			drawKeyPicture(g2d, graphicalRules);
			// The Graphics2D created above is disposed of here once drawing is finished.
			g2d.dispose();
		}

		protected abstract void drawKeyPicture(Graphics2D g2d,
				GraphicalRules graphicalRules);
	}
	
	/**
	 * This is an inner class, not a static one, so it holds the enclosing object and always shows
	 * that object's current name.
	 */
	public class FoxtaObjectLabelModelBridge extends ReadOnlyLabelModel {
		@Override
		public String getText() {
			return FoxtaObject.this.getName();
		}
	}

	/**
	 * Cette méthode renvoie une structure XML complétée à l'aide des attributs de la classe.
	 * @param objectName	nom de l'objet
	 * @return	objet de type SmartElement
	 */
	protected SmartElement getXMLForm2(String objectName) {
		// These attribute names, "hauteur", "largeur", "longueur", "nom", "orientation" and
		// "visible", plus the child "coord", form the saved format. Renaming any of them breaks
		// reading existing files.
		SmartElement result = new DefaultSmartElement(objectName);
		result.addContent2(_coord, "coord");
		result.setAttribute2("hauteur", _hauteur);
		result.setAttribute2("largeur", _largeur);
		result.setAttribute2("longueur", _longueur);
		result.setAttribute2("nom", _nom);
		result.setAttribute2("orientation", _orientation);
		result.setAttribute2("visible", _visible);
		return result;
	}
}
