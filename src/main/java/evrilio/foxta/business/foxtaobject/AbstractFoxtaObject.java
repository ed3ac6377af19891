package evrilio.foxta.business.foxtaobject;

import static java.lang.Math.PI;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.hypot;
import static java.lang.Math.sin;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.MainFrame;

/**
 * Un objet FoxTA défini par un nom et une orientation. Il possède une position dans le repère global
 * et des dimensions, suivant les axes x, y et z du repère naturel.
 */
public abstract class AbstractFoxtaObject extends AbstractModifiable implements FoxtaObject {
	
	protected final String _nom;
	protected final Point3D _coord;
	protected double _longueur;
    protected double _largeur;
	protected double _hauteur;
	protected double _orientation;
	
	/**
	 * Constructeur initialisant les différents paramètres de cet objet. Tous les éléments sont considérés à 0.
	 * @param nom Le nom de cet objet.
	 */
	protected AbstractFoxtaObject(String nom) {
		this(nom, new DefaultPoint3D(), 0, 0, 0);
	}
	
	/**
	 * Constructeur initialisant les différents paramètres de cet objet.
	 * @param nom Le nom de cet objet.
	 * @param x La coordonnée x de cet objet, dans le repère absolu.
	 * @param y La coordonnée y de cet objet, dans le repère absolu.
	 * @param z La coordonnée z de cet objet, dans le repère absolu.
	 * @param orientation L'orientation de cet objet.
	 */
	protected AbstractFoxtaObject(String nom, double x, double y, double z, double orientation) {
		this(nom, new DefaultPoint3D(x, y, z), orientation);
	}
	
	/**
	 * Constructeur initialisant les différents paramètres de cet objet.
	 * @param nom Le nom de cet objet.
	 * @param coord Les coordonnées 3D de cet objet, relatives au repère global.
	 * @param orientation L'orientation de cet objet.
	 */
	protected AbstractFoxtaObject(String nom, Point3D coord, double orientation) {
		this(nom, coord, 0, 0, orientation);
	}
	
	/**
	 * Constructeur initialisant les différents paramètres de cet objet.
	 * @param nom Le nom de cet objet.
	 * @param coord Les coordonnées 3D de cet objet, relatives au repère global.
	 * @param longueur La longueur de cet objet.
	 * @param largeur La largeur de cet objet.
	 * @param orientation L'orientation de cet objet.
	 */
	protected AbstractFoxtaObject(String nom, Point3D coord, double longueur, double largeur, double orientation) {
        // Name and coordinates are required; the other getters do not guard against them being
        // null.
        if (nom == null || coord == null) {
        	throw new IllegalArgumentException(Resource.getLabel("erreur_initialisation"));
        }
        _nom = nom;
        _coord = coord;
        this._longueur = longueur;
        this._largeur = largeur;
        _orientation = orientation;
    }
	
	@Override
    public String getName() {
        return _nom;
    }
	
	@Override
    public double getOrientation() {
        return _orientation;
    }
    
	@Override
    public void setOrientation(double orientation) {
    	// The object is marked modified before the value changes, and only when it really differs.
    	if (_orientation != orientation) {
    	    setAsModified(this);
    	}
    	_orientation = orientation;
    }
	
	@Override
    public Point3D getCoordinates() {
        if (_coord == null) {
            return new DefaultPoint3D();
        }
        return _coord;
    }
    
	@Override
    public void setCoordinates(Point3D coord) {
    	// The stored point is updated in place, so it is never replaced and the argument is not
    	// kept.
    	if (_coord.getX() != coord.getX() || _coord.getY() != coord.getY() || _coord.getZ() != coord.getZ()) {
    	    setAsModified(this);
    	}
    	_coord.set(coord.getX(), coord.getY(), coord.getZ());
    }
    
	@Override
    public void setCoordinates(double x, double y, double z) {
    	if (_coord.getX() != x || _coord.getY() != y || _coord.getZ() != z) {
    	    setAsModified(this);
    	}
    	_coord.set(x, y, z);
    }
	
	@Override
    public double getXLength() {
        return _longueur;
    }
	
	@Override
    public void setXLength(double longueur) {
    	if (_longueur != longueur) {
    	    setAsModified(this);
    	}
    	_longueur = longueur;
    }
	
	@Override
    public double getYWidth() {
        return _largeur;
    }
	
	@Override
    public void setYWidth(double largeur) {
    	if (_largeur != largeur) {
    	    setAsModified(this);
    	}
    	_largeur = largeur;
    }
	
	@Override
    public double getZHeight() {
        return _hauteur;
    }
	
	@Override
    public void setZHeight(double hauteur) {
    	if (_hauteur != hauteur) {
    	    setAsModified(this);
    	}
    	_hauteur = hauteur;
    }
    
	@Override
    public Point2D[] getCorners() {
		// In the Tasplaq module a plate takes its size from the generated mesh of the variant that
		// owns it, not from its own fields.
		if (MainFrame.getMainFrame().getCurrentModule() == Tasplaq.getModule() && this instanceof Plate) {
			TasplaqVariant variant = null;
			for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
				if (Tasplaq.getModule().getVariantAt(i).getPlate()==this) {
					variant = Tasplaq.getModule().getVariantAt(i);
					break;
				}
			}
			// Returns null when no variant holds this plate, so callers must handle it.
			if(variant==null) {
				return null;
			}
			
			Automatic3DMesh mesh = (Automatic3DMesh)variant.generateAutomaticMesh();
			double lth = mesh.getTotalXLength();
			double lgr = mesh.getTotalYLength();
			// Orientation is stored in degrees and turned into radians here.
			double orientation = _orientation * PI / 180;
			
			// Créer la forme originelle :
			double ddl = hypot(lth, lgr);
			// Angle of the diagonal from the x side; p2 is the far corner, at distance ddl along
			// orientation plus alpha. For lth 4 and lgr 3, ddl is 5 and alpha about 36.87 degrees.
			double alpha = atan(lgr / lth);

			// With symmetry the plate is placed at the origin and the stored coordinates are
			// ignored.
			double x = ((variant.getPlate().getPlateMode().hasSymmetry())&&(this instanceof Plate)) ? 0 : _coord.getX();
			double y = ((variant.getPlate().getPlateMode().hasSymmetry())&&(this instanceof Plate)) ? 0 : _coord.getY();
			Point2D orig = new Point2D.Double(x, y);
			Point2D p1 = new Point2D.Double(x + lth*cos(orientation), y + lth*sin(orientation));
			Point2D p2 = new Point2D.Double(x + ddl*cos(orientation + alpha), y + ddl*sin(orientation + alpha));
			Point2D p3 = new Point2D.Double(x - lgr*sin(orientation), y + lgr*cos(orientation));
			
			// Corners run counter-clockwise for a positive orientation: origin, end of the length,
			// far corner, end of the width.
			return new Point2D[] {orig, p1, p2, p3};
		}
		else {
			double lth = _longueur;
			double lgr = _largeur;
			double orientation = _orientation * PI / 180;
			
			// Créer la forme originelle :
			double ddl = hypot(lth, lgr);
			// With zero length this becomes atan of infinity, which gives pi/2, or NaN when the
			// width is also zero.
			double alpha = atan(lgr / lth);
			Point2D p0 = new Point2D.Double(_coord.getX(), _coord.getY());
			Point2D p1 = new Point2D.Double(_coord.getX() + lth*cos(orientation), _coord.getY() + lth*sin(orientation));
			Point2D p2 = new Point2D.Double(_coord.getX() + ddl*cos(orientation + alpha), _coord.getY() + ddl*sin(orientation + alpha));
			Point2D p3 = new Point2D.Double(_coord.getX() - lgr*sin(orientation), _coord.getY() + lgr*cos(orientation));
			return new Point2D[] {p0, p1, p2, p3};
		}
    }
	
	@Override
    public boolean contains(double x, double y) {
    	// This tests length along x and width along y, so it does not use the orientation the
    	// corners use.
    	return x >= _coord.getX() && x <= _coord.getX()+_longueur && y >= _coord.getY() && y <= _coord.getY()+_largeur;
    }
    
	/**
	 * Subclasses choose whether to write the type attribute, which lets the importer select the
	 * class.
	 */
	protected SmartElement exportToXMLImpl(String elementName, boolean putTypeAttribute) {
	    SmartElement element = new DefaultSmartElement(elementName);
	    if (putTypeAttribute) {
	        element.setAttribute2("type", getClass().getSimpleName());
	    }
	    element.addContent2(_coord, "coord");
	    element.setAttribute2("hauteur", _hauteur);
	    element.setAttribute2("largeur", _largeur);
	    element.setAttribute2("longueur", _longueur);
	    element.setAttribute2("nom", _nom);
	    element.setAttribute2("orientation", _orientation);
	    return element;
	}
    
	public abstract static class AbstractNameProvider extends ReadOnlyLabelModel {
		
		protected final PaintInfo paintInfo;
		
		protected AbstractNameProvider(PaintInfo paintInfo) {
			this.paintInfo = paintInfo;
		}
	}
	
    /**
     * Inner class so that the label always shows the current name of the object that owns it.
     */
    public class SimpleNameProvider extends ReadOnlyLabelModel {
		@Override
		public String getText() {
			return AbstractFoxtaObject.this.getName();
		}
	}

    @Override
	public ThumbnailProvider getThumbnailProvider() {
		return new DefaultThumbnailProvider(this);
	}
}
