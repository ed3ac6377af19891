/*
 * Models a foundation pile: it holds its family, soil terrain, tilt, joint type, head forces and
 * moments, displacements, EC7 class and category, stiffness values and group-effect coefficients,
 * and most setters call setAsModified only when the value really changes. paint picks a 2D
 * drawing, either one block or one block per soil level, or builds a faceted 3D mesh, depending on
 * the graphics type and the active module. PileImporter and exportToXML carry the same fields
 * through SmartElement, and the nested TypeLiaison enum is stored by its constant name. The
 * Terrain given at construction supplies the reference level used for the tilt point, the default
 * ternat1 and the drawings.
 */
package evrilio.foxta.metier.objfoxta;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.common.CodedEnum;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.metier.Family;
import evrilio.foxta.metier.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.metier.PointXYZ;
import evrilio.foxta.metier.Tiltable;
import evrilio.foxta.metier.module.Fondprof;
import evrilio.foxta.metier.module.Groupie;
import evrilio.foxta.metier.module.Piecoef;
import evrilio.foxta.metier.module.Taspie;
import evrilio.foxta.metier.value.DoubleValue;

/**
 * Both constructors set the same defaults except headLoad, and each one creates its own
 * Subdivisions bound to this instance, which is why that field can be final.
 */
public class Pile extends FoxtaObject implements Cloneable, Tiltable, GroupInfluenceableAndGLProximityable, XMLExportable<Pile, Pile.PileImporter> {

    /**
     * Rebuilds a Pile from an element written by exportToXML; it expects a 'terrain' reference
     * already registered in the container and a 'coord' child holding the position.
     */
    public static class PileImporter implements XMLImporter<Pile> {

        @Override
        public Pile importFromXML(SmartElement xmlEl, ReferenceContainer xmlImportReferences) throws ReferenceNotFoundException, Exception {
            // importer les attributs d'une pile :
            Pile pieu = new Pile((Terrain) xmlImportReferences.getReference("terrain", Terrain.class),
                    XMLUtils.importFromXML(PointXYZ.class, xmlEl.getChild2("coord"), xmlImportReferences));
            // Registered as 'pieu' straight after creation, before any attribute is read, so later
            // imports that share this container can look the pile up even while it is still being
            // filled.
            xmlImportReferences.addReference("pieu", pieu);
                
            // Only a one-character family name is resolved; a missing, empty or longer value falls
            // back to SANS_FAMILLE. Example: 'A' is looked up and the pile is added to it, 'AB'
            // leaves the pile without a family.
            String famille = (String) xmlEl.getAttributeValue2("famille");
            if ((famille != null) && (famille.length() == 1)) {
                pieu._famille = Family.getFamilleAndEnsureIntegrity(famille);
                pieu._famille.addPieu(pieu); // ne pas oublier de l'ajouter à la famille
            } else {
                pieu._famille = Family.SANS_FAMILLE;
            }
            // Attributes read with a default let files that lack them still load; here a missing
            // height becomes 0.0.
            pieu._hauteur = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "hauteur", 0.0)).doubleValue();
            pieu._inclinaison = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, xmlEl.getChild2("inclinaison"), xmlImportReferences);
            pieu._isCirculaire = ((Boolean) xmlEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isCirculaire")).booleanValue();
            pieu._isRefoulant = ((Boolean) xmlEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isRefoulant", false)).booleanValue();
            // A missing 'chargeEnTete' child yields a new zero DoubleValue in kPa, so headLoad is
            // filled again after the XML constructor left it null.
            pieu.headLoad = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, xmlEl.getChild2("chargeEnTete"), xmlImportReferences, new DoubleValue("ChargeEnTete", 0.0, 
                    "kPa"));
            // import retro compatible : si une valeur de XP et de YP est indiquée, alors on
            // l'inclut dans les coordonnées
            if (xmlEl.attributeExists2("XP") && (((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "XP"))
                    .doubleValue() != 0.0)) {
                // A zero XP is ignored, so x keeps the value from 'coord'. Example: XP=2.5
                // overrides x, XP=0.0 leaves it unchanged.
                pieu.getCoordinates().setX(((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "XP"))
                        .doubleValue());
            }
            if (xmlEl.attributeExists2("YP") && (((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "YP"))
                    .doubleValue() != 0.0)) {
                // Same rule for YP: only a present, non-zero value replaces the y read from
                // 'coord'.
                pieu.getCoordinates().setY(((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "YP"))
                        .doubleValue());
            }
            // la cotation est dans les coordonnées
            pieu.alpha = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.0)).doubleValue();
            pieu.beta = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta", 0.0)).doubleValue();
            // A missing typeLiaison child falls back to PIEU_ENCASTRE, the same default both
            // constructors set.
            pieu.typeLiaison = XMLUtils.importFromXML(TypeLiaison.class,
                    xmlEl.getChild2("typeLiaison"), xmlImportReferences, TypeLiaison.PIEU_ENCASTRE);
            pieu.mu = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mu", 0.0)).doubleValue();
            // The keys ro1..ro6 differ from the field names rho1..rho6; exportToXML writes the
            // same 'ro' keys, so both sides must change together.
            pieu.rho1 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro1", 0.0)).doubleValue();
            pieu.rho2 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro2", 0.0)).doubleValue();
            pieu.rho3 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro3", 0.0)).doubleValue();
            pieu.rho4 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro4", 0.0)).doubleValue();
            pieu.rho5 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro5", 0.0)).doubleValue();
            pieu.rho6 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ro6", 0.0)).doubleValue();
            // gamma defaults to 1.0 rather than 0.0, in line with both constructors.
            pieu.gamma = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gamma", 1.0)).doubleValue();
            pieu.diameter = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diametrePieu", 0.0)).doubleValue();
            pieu.Tx0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tx0", 0.0)).doubleValue();
            pieu.My0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "My0", 0.0)).doubleValue();
            pieu.Ty0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Ty0", 0.0)).doubleValue();
            pieu.Mx0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mx0", 0.0)).doubleValue();
            pieu.Tz0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Tz0", 0.0)).doubleValue();
            pieu.Mz0 = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "Mz0", 0.0)).doubleValue();
            // Displacement keys are abbreviated: dX, dY, dZ for the deltas and dwX, dwY, dwZ for
            // the rotations. Each one is independent, so the order of these reads does not matter.
            pieu.deltaX = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dX", 0.0)).doubleValue();
            pieu.omegaY = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwY", 0.0)).doubleValue();
            pieu.deltaY = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dY", 0.0)).doubleValue();
            pieu.omegaX = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwX", 0.0)).doubleValue();
            pieu.deltaZ = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dZ", 0.0)).doubleValue();
            pieu.omegaZ = ((Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dwZ", 0.0)).doubleValue();
            // Default true matches the field initializer, so old files with no such attribute load
            // a pile in compression.
            pieu._isEnCompression = (Boolean) xmlEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isEnCompression", true);
            pieu._isMicropieu = (Boolean) xmlEl.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isMicropieu", false);
            // EC7 class and category stay null when absent; exportToXML leaves them out when null,
            // so a null value comes back as null.
            pieu.pileClass = (Fondprof.EC7PileClass) xmlEl.getAttributeValue2(Fondprof.EC7PileClass.class, "pileClass", null);
            pieu.pileCategory = (Fondprof.EC7PileCategory) xmlEl.getAttributeValue2(
                    Fondprof.EC7PileCategory.class, "pileCategory", null);
            pieu.eix = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "eix", 0.0);
            pieu.eiy = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "eiy", 0.0);
            pieu.es =  (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "es", 0.0);
            pieu.kx =  (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kx", 0.0);
            pieu.ky =  (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ky", 0.0);
            pieu.cx =  (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cx", 0.0);
            pieu.cy =  (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cy", 0.0);
            // newFamily is stored as an index into a 'families' list reference; the default -1, or
            // any negative value, skips the lookup and leaves newFamily null.
            int idx = (Integer) xmlEl.getAttributeValue2(XMLExportablePrototype.INTEGER, "newFamily", -1);
            if (idx > -1) {
                try {
                    @SuppressWarnings("unchecked")
                    List2<Groupie.Family> families = (List2<Groupie.Family>) xmlImportReferences.getReference("families");
                    try {
                        // If get throws IndexOutOfBoundsException, idx - 1 is tried. Example: with
                        // 3 families and idx 3, families.get(2) is used; if that also fails,
                        // newFamily stays null.
                        pieu.newFamily = families.get(idx);
                    } catch (IndexOutOfBoundsException e) {
                        // index éventuellement décalé d'un cran
                        try {
                            pieu.newFamily = families.get(idx - 1);
                        }  catch (IndexOutOfBoundsException e1) {
                            // ignorer
                        }
                    }
                } catch (ReferenceNotFoundException e) {
                    // ignorer
                }
            }
            // Group-effect coefficients default to 1.0, the same neutral value the constructors
            // use.
            pieu.effgpe1 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe1", 1.0);
            pieu.effgpe2 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe2", 1.0);
            pieu.effgpe3 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe3", 1.0);
            pieu.effgpe4 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe4", 1.0);
            pieu.effgpe5 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe5", 1.0);
            pieu.effgpe6 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe6", 1.0);
            pieu.effgpe7 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe7", 1.0);
            pieu.effgpe8 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe8", 1.0);
            // The default for ternat1 is a 'ternat1' Double registered in the container. Any
            // failure, such as a missing reference or a value of another type, sets 0.0 rather
            // than the terrain reference level the constructor had stored.
            try {
                pieu.ternat1 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat1",
                        ((Double) xmlImportReferences.getReference("ternat1")).doubleValue());
            } catch (Exception e) {
                pieu.ternat1 = 0.0;
            }
            // ternat2 simply defaults to 0.0, as in the constructors.
            pieu.ternat2 = (Double) xmlEl.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat2", 0.0);
            // ne pas importer les subdivisions
            return pieu;
        }

    }

    /**
     * Each constant gives a localized label through toString and a fixed integer code through
     * getCode. XML stores name(), so reordering the constants keeps old files readable, but
     * renaming one makes valueOf reject them.
     */
    public enum TypeLiaison implements XMLExportable<TypeLiaison, TypeLiaison.TypeLiaisonImporter>, CodedEnum {

        PIEU_ENCASTRE {

            @Override
            public String toString() {
                // The label is looked up on each call and depends on the resource language, so
                // toString cannot serve as a stable key; exportToXML uses name() for that.
                return Resource.getLabel("pieu_encastre");
            }
            
            @Override
            public int getCode() {
                // Codes are fixed per constant, 0 here and 1 for PIEU_ARTICULE, and do not depend
                // on the ordinal.
                return 0;
            }

        },
        PIEU_ARTICULE {

            @Override
            public String toString() {
                return Resource.getLabel("pieu_articule");
            }
            
            @Override
            public int getCode() {
                return 1;
            }

        };

        @Override
        public SmartElement exportToXML(String name) {
            SmartElement xml = new DefaultSmartElement(name);
            xml.setAttribute2("value", name());
            return xml;
        }

        public static class TypeLiaisonImporter implements XMLImporter<TypeLiaison> {

            @Override
            public TypeLiaison importFromXML(SmartElement xmlEl, ReferenceContainer xmlImportReferences) throws ReferenceNotFoundException, Exception {
                // valueOf throws IllegalArgumentException for an unknown name, and
                // NullPointerException if the attribute value comes back null.
                return TypeLiaison.valueOf((String) xmlEl.getAttributeValue2("value"));
            }

        }

    }

    // Informations sur le pieu simple
    private static final String PIEU = Resource.getLabel("pieu");
    /**
     * Base grey for both 2D drawings and the key picture; brighter() and darker() give the two
     * ends of each gradient.
     */
    private static final Color COULEUR = new Color(180, 180, 180);

    // nombre de facettes du pieu en 3D
    public static final int VERTICES_COUNT = 10;

    // famille du pieu
    private Family _famille = Family.SANS_FAMILLE;

    // caractéristiques du pieu
    private boolean _isCirculaire = true;
    private boolean _isMicropieu = false;
    private boolean _isRefoulant = false;
    private boolean _isEnCompression = true;
    /**
     * Selects paintWithSubdivisions by default. It is neither exported nor imported, so an
     * imported pile starts subdivided.
     */
    private boolean _isSubdivise = true;

    // inclinaison du pieu
    private DoubleValue _inclinaison;

    // terrain lié au pieu
    private Terrain _terrain;

    // angles alpha et beta
    private double alpha;

    /**
     * alpha and beta are in degrees. paint3D converts both with PI/180: alpha tilts the pile from
     * vertical, and beta sets the direction of that tilt in plan.
     */
    private double beta;

    // type de liaison
    private TypeLiaison typeLiaison;

    private double mu;

    /**
     * rho1..rho6 are saved under the keys ro1..ro6, not under their field names.
     */
    private double rho1;

    private double rho2;

    private double rho3;

    private double rho4;

    private double rho5;

    private double rho6;

    // caractéristiques de la pile : gamma béton
    private double gamma;

    // diamètre des pieux
    private double diameter;

    // efforts en tête de la pile
    private double Tx0;

    /**
     * Head forces Tx0, Ty0, Tz0 and moments Mx0, My0, Mz0 are plain doubles with no unit handling
     * here; their XML keys match the field names.
     */
    private double My0;

    private double Ty0;

    private double Mx0;

    private double Tz0;

    private double Mz0;

    // déplacements de la pile
    private double deltaX;

    /**
     * Rotations paired with deltaX, deltaY, deltaZ; their XML keys are dwY, dwX and dwZ.
     */
    private double omegaY;

    private double deltaY;

    private double omegaX;

    private double deltaZ;

    private double omegaZ;

    // subdivisions de la pile
    private final Subdivisions subdivisions;

    // charge en tête
    private DoubleValue headLoad;

    // classe de la pile
    private Fondprof.EC7PileClass pileClass;

    // catégorie de la pile
    private Fondprof.EC7PileCategory pileCategory;

    /**
     * eix through cy default to 0.0 in both constructors and in import, and exportToXML always
     * writes them.
     */
    private double eix;

    private double eiy;

    private double es;

    private double kx;

    private double ky;

    private double cx;

    private double cy;

    // nouvelle famille -> référence (xml export : index)
    private Groupie.Family newFamily;

    // effets de groupe
    private double effgpe1;

    /**
     * effgpe1..effgpe8 default to 1.0 and are read and written through the GroupInfluenceable
     * interface methods further down.
     */
    private double effgpe2;

    private double effgpe3;

    private double effgpe4;

    private double effgpe5;

    private double effgpe6;

    private double effgpe7;

    private double effgpe8;

    /**
     * Starts at the terrain reference level in the constructors. On import it comes from the file,
     * then from a container reference, and otherwise becomes 0.0.
     */
    private double ternat1;

    private double ternat2;

    /**
     * Creates a new pile on the given terrain with default values. terrain must be non-null,
     * because its reference level seeds ternat1 and later supplies getReferenceCotation.
     */
    public Pile(Terrain terrain) {
        super(PIEU);
        _inclinaison = new DoubleValue("Inclinaison", 0.0, "°");
        _terrain = terrain;
        typeLiaison = TypeLiaison.PIEU_ENCASTRE;
        subdivisions = new Subdivisions(this);
        headLoad = new DoubleValue("ChargeEnTete", 0.0, "kPa");
        gamma = 1.0;
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;
        newFamily = null;
        effgpe1 = 1.0;
        effgpe2 = 1.0;
        effgpe3 = 1.0;
        effgpe4 = 1.0;
        effgpe5 = 1.0;
        effgpe6 = 1.0;
        effgpe7 = 1.0;
        effgpe8 = 1.0;
        // Read once here; later changes to the terrain reference level do not update ternat1.
        ternat1 = terrain.getReferenceCotation();
        ternat2 = 0.0;
    }

    // pour l'import XML
    private Pile(Terrain terrain, PointXYZ coordinates) {
        // Passes 0.0 as the height; PileImporter sets _hauteur right after this constructor
        // returns.
        super(PIEU, coordinates, 0.0);
        _inclinaison = new DoubleValue("Inclinaison", 0.0, "°");
        _terrain = terrain;
        typeLiaison = TypeLiaison.PIEU_ENCASTRE;
        subdivisions = new Subdivisions(this);
        // Left null because PileImporter assigns headLoad at once, with a zero kPa default when
        // the file has none.
        headLoad = null;
        gamma = 1.0;
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;
        newFamily = null;
        effgpe1 = 1.0;
        effgpe2 = 1.0;
        effgpe3 = 1.0;
        effgpe4 = 1.0;
        effgpe5 = 1.0;
        effgpe6 = 1.0;
        effgpe7 = 1.0;
        effgpe8 = 1.0;
        ternat1 = terrain.getReferenceCotation();
        ternat2 = 0.0;
    }

    // la longueur du pieu est sa hauteur selon Z
    public double getLength() {
        // Length is the Z height kept by the base object, so getLength and setLength both go
        // through getZHeight and setZHeight.
        return getZHeight();
    }

    public void setLength(double length) {
        setZHeight(length);
    }

    // Interface Tiltable
    @Override
    public double getTilt() {
        return _inclinaison.getValue();
    }

    @Override
    public Point2D getTiltPoint() {
        // Returns the 2D pivot. x = 130 is the pile axis used by both 2D drawings, and y is the
        // reference level times 15, negated because Java2D y grows downward. Example: reference
        // 2.0 gives (130, -30).
        return new Point2D.Double(130, -_terrain.getReferenceCotation() * 15.0);
    }

    @Override
    public double getReferenceCotation() {
        return _terrain.getReferenceCotation();
    }

    public String getFamilyName() {
        // Returns an empty string when _famille is null; SANS_FAMILLE still returns its own name.
        if (_famille != null) {
            return _famille.name();
        } else {
            return "";
        }
    }

    public Family getFamily() {
        return _famille;
    }

    public boolean hasFamily() {
        // True only for a real family: both null and SANS_FAMILLE count as none. exportToXML uses
        // this to leave out the 'famille' attribute.
        return ((_famille != null) && (_famille != Family.SANS_FAMILLE));
    }

    public void setFamily(Family famille) {
        // A null family is ignored and the current one kept. For any other value, addPieu runs on
        // every call, even when the family is unchanged.
        if (famille == null) {
            return;
        } else if (_famille != famille) {
            setAsModified();
        }
        _famille = famille;
        _famille.addPieu(this);
    }

    public void setFamily(String nomFamille) {
        // Resolves the name through Family.isFamilleAccessible; a null result leaves the current
        // family and its membership untouched.
        Family famille = Family.isFamilleAccessible(nomFamille);
        if (famille != null) {
            if (_famille != famille) {
                setAsModified();
            }
            _famille = famille;
            famille.addPieu(this); // ne pas oublier de l'ajouter à la famille
        }
    }

    boolean isSubdivided() {
        return _isSubdivise;
    }

    /**
     * Does not call setAsModified, unlike most setters; it only switches the 2D drawing mode
     * chosen in paint.
     */
    public void setSubdivided(boolean subdivise) {
        _isSubdivise = subdivise;
    }

    public boolean isCircular() {
        return _isCirculaire;
    }

    public void setCircular(boolean isCirculaire) {
        if (_isCirculaire != isCirculaire) {
            setAsModified();
        }
        _isCirculaire = isCirculaire;
    }

    public boolean isMicropieu() {
        return _isMicropieu;
    }

    public void setMicropieu(boolean isMicropieu) {
        if (_isMicropieu != isMicropieu) {
            setAsModified();
        }
        _isMicropieu = isMicropieu;
    }

    public boolean isRefoulant() {
        return _isRefoulant;
    }

    public void setRefoulant(boolean refoulant) {
        if (_isRefoulant != refoulant) {
            setAsModified();
        }
        _isRefoulant = refoulant;
    }

    public boolean isEnCompression() {
        return _isEnCompression;
    }

    public void setEnCompression(boolean enCompression) {
        // Unlike the other boolean setters, the assignment sits inside the change check, which
        // ends in the same state.
        if (_isEnCompression != enCompression) {
            setAsModified();
            _isEnCompression = enCompression;
        }
    }

    void setTerrain(Terrain terrain) {
        // Reassigns only when the terrain is another instance. ternat1 is not recomputed from the
        // new terrain's reference level.
        if (terrain != _terrain) {
            setAsModified();
            _terrain = terrain;
        }
    }

    Terrain getTerrain() {
        return _terrain;
    }

    public double getInclinaison() {
        return _inclinaison.getValue();
    }

    public void setInclinaison(double inclinaison) {
        // Writes straight into the DoubleValue and does not call setAsModified here.
        _inclinaison.setValue(inclinaison);
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        // The exact != test means any different double, even one off by a rounding error, marks
        // the pile modified; NaN never equals itself, so setting NaN marks it every time.
        if (this.alpha != alpha) {
            setAsModified();
        }
        this.alpha = alpha;
    }

    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        if (this.beta != beta) {
            setAsModified();
        }
        this.beta = beta;
    }

    public TypeLiaison getTypeLiaison() {
        return typeLiaison;
    }

    public void setTypeLiaison(TypeLiaison typeLiaison) {
        if (this.typeLiaison != typeLiaison) {
            setAsModified();
        }
        this.typeLiaison = typeLiaison;
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        if (this.gamma != gamma) {
            setAsModified();
        }
        this.gamma = gamma;
    }

    public double getMu() {
        return mu;
    }

    public void setMu(double mu) {
        if (this.mu != mu) {
            setAsModified();
        }
        this.mu = mu;
    }

    public double getRho1() {
        return rho1;
    }

    public void setRho1(double ro1) {
        if (rho1 != ro1) {
            setAsModified();
        }
        rho1 = ro1;
    }

    public double getRho2() {
        return rho2;
    }

    public void setRho2(double ro2) {
        if (rho2 != ro2) {
            setAsModified();
        }
        rho2 = ro2;
    }

    public double getRho3() {
        return rho3;
    }

    public void setRho3(double ro3) {
        if (rho3 != ro3) {
            setAsModified();
        }
        rho3 = ro3;
    }

    public double getRho4() {
        return rho4;
    }

    public void setRho4(double ro4) {
        if (rho4 != ro4) {
            setAsModified();
        }
        rho4 = ro4;
    }

    public double getRho5() {
        return rho5;
    }

    public void setRho5(double ro5) {
        if (rho5 != ro5) {
            setAsModified();
        }
        rho5 = ro5;
    }

    public double getRho6() {
        return rho6;
    }

    public void setRho6(double ro6) {
        if (rho6 != ro6) {
            setAsModified();
        }
        rho6 = ro6;
    }

    public double getDiameter() {
        return diameter;
    }

    public void setDiameter(double diametrePieu) {
        if (diameter != diametrePieu) {
            setAsModified();
        }
        diameter = diametrePieu;
    }

    public double getMx0() {
        return Mx0;
    }

    public void setMx0(double Mx0) {
        if (this.Mx0 != Mx0) {
            setAsModified();
        }
        this.Mx0 = Mx0;
    }

    public double getMy0() {
        return My0;
    }

    public void setMy0(double My0) {
        if (this.My0 != My0) {
            setAsModified();
        }
        this.My0 = My0;
    }

    public double getMz0() {
        return Mz0;
    }

    public void setMz0(double Mz0) {
        if (this.Mz0 != Mz0) {
            setAsModified();
        }
        this.Mz0 = Mz0;
    }

    public double getTx0() {
        return Tx0;
    }

    public void setTx0(double Tx0) {
        if (this.Tx0 != Tx0) {
            setAsModified();
        }
        this.Tx0 = Tx0;
    }

    public double getTy0() {
        return Ty0;
    }

    public void setTy0(double Ty0) {
        if (this.Ty0 != Ty0) {
            setAsModified();
        }
        this.Ty0 = Ty0;
    }

    public double getTz0() {
        return Tz0;
    }

    public void setTz0(double Tz0) {
        if (this.Tz0 != Tz0) {
            setAsModified();
        }
        this.Tz0 = Tz0;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(double dX) {
        if (deltaX != dX) {
            setAsModified();
        }
        deltaX = dX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(double dY) {
        if (deltaY != dY) {
            setAsModified();
        }
        deltaY = dY;
    }

    public double getDeltaZ() {
        return deltaZ;
    }

    public void setDeltaZ(double dZ) {
        if (deltaZ != dZ) {
            setAsModified();
        }
        deltaZ = dZ;
    }

    public double getOmegaX() {
        return omegaX;
    }

    public void setOmegaX(double dwX) {
        if (omegaX != dwX) {
            setAsModified();
        }
        omegaX = dwX;
    }

    public double getOmegaY() {
        return omegaY;
    }

    public void setOmegaY(double dwY) {
        if (omegaY != dwY) {
            setAsModified();
        }
        omegaY = dwY;
    }

    public double getOmegaZ() {
        return omegaZ;
    }

    public void setOmegaZ(double dwZ) {
        if (omegaZ != dwZ) {
            setAsModified();
        }
        omegaZ = dwZ;
    }

    public Subdivisions getSubdivisions() {
        return subdivisions;
    }

    // getter + setter pour la charge en tête
    public double getHeadLoad() {
        // The DoubleValue carries the unit label 'kPa', and the inline note says kN/m2; both name
        // the same unit.
        return headLoad.getValue(); // kN/m2
    }

    public void setHeadLoad(double chargeEnTete) {
        // Like setInclinaison, the value goes straight into the DoubleValue without setAsModified
        // here.
        headLoad.setValue(chargeEnTete);
    }

    // getter + setter de la classe EC7 de la pile
    public Fondprof.EC7PileClass getPileClass() {
        return pileClass;
    }

    public void setPileClass(Fondprof.EC7PileClass pileClass) {
        // Reference comparison works for enum constants. null is allowed, clears the class, and
        // exportToXML then leaves the attribute out.
        if (pileClass != this.pileClass) {
            setAsModified();
        }
        this.pileClass = pileClass;
    }

    // getter + setter de la catégorie EC7 de la pile
    public Fondprof.EC7PileCategory getPileCategory() {
        return pileCategory;
    }

    public void setPileCategory(Fondprof.EC7PileCategory pileCategory) {
        if (pileCategory != this.pileCategory) {
            setAsModified();
        }
        this.pileCategory = pileCategory;
    }

    public double getEix() {
        return eix;
    }

    public void setEix(double eix) {
        if (this.eix != eix) {
            setAsModified();
        }
        this.eix = eix;
    }

    public double getEiy() {
        return eiy;
    }

    public void setEiy(double eiy) {
        if (this.eiy != eiy) {
            setAsModified();
        }
        this.eiy = eiy;
    }

    public double getEs() {
        return es;
    }

    public void setEs(double es) {
        if (this.es != es) {
            setAsModified();
        }
        this.es = es;
    }

    public double getKx() {
        return kx;
    }

    public void setKx(double kx) {
        if (this.kx != kx) {
            setAsModified();
        }
        this.kx = kx;

    }

    public double getKy() {
        return ky;
    }

    public void setKy(double ky) {
        if (this.ky != ky) {
            setAsModified();
        }
        this.ky = ky;
    }

    public double getCx() {
        return cx;
    }

    public void setCx(double cx) {
        if (this.cx != cx) {
            setAsModified();
        }
        this.cx = cx;
    }

    public double getCy() {
        return cy;
    }

    public void setCy(double cy) {
        if (this.cy != cy) {
            setAsModified();
        }
        this.cy = cy;
    }

    public Groupie.Family getNewFamily() {
        return newFamily;
    }

    public void setNewFamily(Groupie.Family newFamily) {
        // Compared by reference: a different Family instance marks the pile modified even if it
        // holds the same data.
        if (this.newFamily != newFamily) {
            setAsModified();
        }
        this.newFamily = newFamily;
    }

    // GroupInfluenceable & GLProximityable
    @Override
    public String getGroupInfluenceableName() {
        // The localized 'pieu' label is followed by the 1-based position in Groupie's pile group.
        // Example: index 0 gives 'pieu 1', and an index of -1 would give the suffix 0.
        return Resource.getLabel("pieu") + " " + (Groupie.MODULE.getPilesGroup().getPileIndex(this) + 1);
    }

    @Override
    public String getGLProximityableName() {
        // Reuses the group-influence label so that both lists show the same name for a pile.
        return getGroupInfluenceableName();
    }

    @Override
    public double getEffgpe1() {
        return effgpe1;
    }

    @Override
    public void setEffgpe1(double effgpe1) {
        // All eight effgpe setters follow this pattern: flag a change, then store the value.
        if (this.effgpe1 != effgpe1) {
            setAsModified();
        }
        this.effgpe1 = effgpe1;
    }

    @Override
    public double getEffgpe2() {
        return effgpe2;
    }

    @Override
    public void setEffgpe2(double effgpe2) {
        if (this.effgpe2 != effgpe2) {
            setAsModified();
        }
        this.effgpe2 = effgpe2;
    }

    @Override
    public double getEffgpe3() {
        return effgpe3;
    }

    @Override
    public void setEffgpe3(double effgpe3) {
        if (this.effgpe3 != effgpe3) {
            setAsModified();
        }
        this.effgpe3 = effgpe3;
    }

    @Override
    public double getEffgpe4() {
        return effgpe4;
    }

    @Override
    public void setEffgpe4(double effgpe4) {
        if (this.effgpe4 != effgpe4) {
            setAsModified();
        }
        this.effgpe4 = effgpe4;
    }

    @Override
    public double getEffgpe5() {
        return effgpe5;
    }

    @Override
    public void setEffgpe5(double effgpe5) {
        if (this.effgpe5 != effgpe5) {
            setAsModified();
        }
        this.effgpe5 = effgpe5;
    }

    @Override
    public double getEffgpe6() {
        return effgpe6;
    }

    @Override
    public void setEffgpe6(double effgpe6) {
        if (this.effgpe6 != effgpe6) {
            setAsModified();
        }
        this.effgpe6 = effgpe6;
    }

    @Override
    public double getEffgpe7() {
        return effgpe7;
    }

    @Override
    public void setEffgpe7(double effgpe7) {
        if (this.effgpe7 != effgpe7) {
            setAsModified();
        }
        this.effgpe7 = effgpe7;
    }

    @Override
    public double getEffgpe8() {
        return effgpe8;
    }

    @Override
    public void setEffgpe8(double effgpe8) {
        if (this.effgpe8 != effgpe8) {
            setAsModified();
        }
        this.effgpe8 = effgpe8;
    }

    @Override
    public double getTernat1() {
        return ternat1;
    }

    @Override
    public void setTernat1(double ternat1) {
        // ternat1 follows the same exact-comparison rule as the other setters.
        if (this.ternat1 != ternat1) {
            setAsModified();
        }
        this.ternat1 = ternat1;
    }

    @Override
    public double getTernat2() {
        return ternat2;
    }

    @Override
    public void setTernat2(double ternat2) {
        if (this.ternat2 != ternat2) {
            setAsModified();
        }
        this.ternat2 = ternat2;
    }

    // Dessin du pieu : en 2D (avec ou sans subdivisions) ou en 3D
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        // An invisible pile draws nothing in 2D or 3D.
        if (!isVisible()) {
            return;
        } else if (!((_terrain.getSoilLayerCount() != 0) || graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) != GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS)) { // il n'y a rien à dessiner...
            return;
        } else if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            if (_isSubdivise) {
                paintWithSubdivisions(g2d, graphicalRules);
            } else {
                paintWithoutSubdivisions(g2d, graphicalRules);
            }
        } else {
            paint3D(object3DContainer, graphicalRules);
        }
    }

    // Dessin 2D du pieu d'un seul tenant
    private void paintWithoutSubdivisions(Graphics2D g2d, GraphicalRules graphicalRules) {

        // A tilt of exactly plus or minus 90 degrees is skipped, since the length below divides by
        // the cosine of the tilt, which is at or near zero there.
        if ((_inclinaison.getValue() == -90) || (_inclinaison.getValue() == 90)) {
            return;
        }

        // listeCotes must not be empty, because both its first entry (top) and last entry (bottom)
        // are read below.
        double[] listeCotes = _terrain.getCotationList();
        // Scale of 15 px per unit of level, the same factor getTiltPoint uses for its pivot.
        double fact = 15.0;
        // Couleurs du dessin
        Color couleur1 = COULEUR.brighter();
        Color couleur2 = COULEUR.darker();

        g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));

        double ymin = listeCotes[0], ymax = listeCotes[listeCotes.length - 1];
        // With Fondprof active and the DEFINED_LENGTH criterion, the bottom becomes the top minus
        // the imposed length. Example: top 0 and length 12 give ymax = -12.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondprof.MODULE)
                && (Fondprof.MODULE.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LENGTH)) {
            // longueur imposée :
            ymax = ymin - Fondprof.MODULE.getCurrentVariant().getLongueurImposee();
        }

        // Default half-width is 1.33 * 15 = 19.95 px. Fondprof replaces it with half the variant's
        // diameter, or for a non-circular pile with the radius P / (2 * PI) of a circle of the
        // same perimeter.
        double dx1 = 1.33 * fact; // demi-largeur du pieu
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondprof.MODULE)) {
            if (Fondprof.MODULE.getCurrentVariant().getPile().isCircular()) {
                // The circular test reads the Fondprof variant's pile, not this instance. Example:
                // diameter 0.8 gives 0.4 * 15 = 6 px half-width.
                dx1 = Fondprof.MODULE.getCurrentVariant().getPileDiameter() / 2 * fact;
            } else {
                dx1 = Fondprof.MODULE.getCurrentVariant().getPilePerimeter() / Math.PI / 2
                        * fact;
            }
        }

        // Création du contour du pieu
        DoublePolygon r = new DoublePolygon();
        // The rectangle is built upright from the head at y = -ymin * 15, and its length is
        // stretched by 1 / cos(tilt) so that after rotation its vertical drop matches ymin - ymax.
        // Example: depth 10 at 60 degrees gives 10 * 15 / 0.5 = 300 px.
        r.addPoint(130 - dx1, -ymin * fact);
        r.addPoint(130 + dx1, -ymin * fact);
        r.addPoint(130 + dx1, (-(ymax - ymin) * fact / Math.cos((_inclinaison.getValue() / 180) * Math.PI)) - ymin * fact);
        r.addPoint(130 - dx1, (-(ymax - ymin) * fact / Math.cos((_inclinaison.getValue() / 180) * Math.PI)) - ymin * fact);

        // transformation
        g2d.rotate(-(_inclinaison.getValue() / 180) * Math.PI, 130, -ymin * fact);
        // tracé
        g2d.setPaint(Color.BLACK); // pour le cadre
        // The rotation about the head (130, -ymin * 15) applied just before makes the outline and
        // fill come out tilted; the opposite rotation after the fill restores g2d for the next
        // drawing.
        g2d.draw(r);
        // The gradient runs light to dark from the left edge to the axis; this GradientPaint
        // constructor is acyclic, so the right half stays dark.
        g2d.setPaint(new GradientPaint((float) (130 - dx1), (float) (-ymin * fact), couleur1, 130, 
                (float) (-ymin * fact),
                couleur2)); // pour le remplissage
        g2d.fill(r);
        // transformation inverse
        g2d.rotate((_inclinaison.getValue() / 180) * Math.PI, 130, -ymin * fact);
    }

    // Dessin 2D du pieu, une portion par couche de sol
    private void paintWithSubdivisions(Graphics2D g2d, GraphicalRules graphicalRules) {

        double[] listeCotes = _terrain.getCotationList(); // pour avoir les cotes
        double fact = 15.0;
        // Couleurs du dessin
        Color couleur1 = COULEUR.brighter();
        Color couleur2 = COULEUR.darker();

        g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));
        // Draws one segment per pair of consecutive levels, so n levels give n - 1 segments, each
        // rotated about the head at the first level.
        for (int i = 0; i < listeCotes.length - 1; i++) {
            double dx1 = 1.33 * fact; // demi-largeur du pieu
            
            // la largeur du pieu est celle définie pour la couche
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                    && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE)) {
                // Under Taspie each soil layer supplies its own diameter or perimeter, so segments
                // can differ in width; the circular test reads the Taspie variant's pile.
                if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                    dx1 = getTerrain().getSoilLayerAt(i).getPileDiameter() / 2 * fact;
                } else {
                    dx1 = getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI
                            / 2 * fact;
                }
            }
            // le diamètre du trou pour le module PIECOEF
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                    && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Piecoef.MODULE)) {
                // Under Piecoef the layer's hole diameter sets the width, replacing any value
                // chosen above.
                dx1 = _terrain.getSoilLayerAt(i).getHoleDiameter() / 2 * fact;
            }
            // inclinaison (pour le module Taspie, elle vaut 0 si le pieu n'est pas isolé)
            double inclinaison = _inclinaison.getValue() / 180 * Math.PI;
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                    && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE)
                    && !Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
                inclinaison = 0;
            }

            // Returns from the whole method, not only this segment; the test comes before the
            // rotate, so g2d is left unrotated.
            if ((_inclinaison.getValue() == -90) || (_inclinaison.getValue() == 90)) {
                return;
            }
            // transformation (rotation de l'élément)
            g2d.rotate(-inclinaison, 130, -listeCotes[0] * fact);

            // Création de la portion de pieu
            DoublePolygon r = new DoublePolygon();
            // Segment top and bottom are measured from the first level and stretched by 1 /
            // cos(tilt). Example: levels 0, -3, -7 at zero tilt put segment 1 from 45 to 105 px
            // below the head.
            r.addPoint(130 - dx1, (-(listeCotes[i] - listeCotes[0]) * fact / Math.cos(inclinaison))
                    - listeCotes[0] * fact);
            r.addPoint(130 + dx1, (-(listeCotes[i] - listeCotes[0]) * fact / Math.cos(inclinaison))
                    - listeCotes[0] * fact);
            r.addPoint(130 + dx1, (-(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(inclinaison))
                    - listeCotes[0] * fact);
            r.addPoint(
                    130 - dx1,
                    (-(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(inclinaison))
                    - listeCotes[0] * fact);
            // tracé
            g2d.setPaint(Color.BLACK); // pour le cadre
            g2d.draw(r);
            // The gradient anchor uses -listeCotes[i] * 15 rather than the stretched top. The
            // gradient only varies horizontally, so that y does not change the colours.
            g2d.setPaint(new GradientPaint((float) (130 - dx1), -(float) (listeCotes[i] * fact),
                    couleur1, 130, -(float) (listeCotes[i] * fact),
                    couleur2)); // pour le remplissage
            g2d.fill(r);
            // transformation inverse (retour angle nul)
            g2d.rotate(inclinaison, 130, -listeCotes[0] * fact);
        }
    }

    // Dessin 3D du pieu : un cylindre à facettes, avec ses deux faces d'extrémité
    private void paint3D(Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        // Without a container there is nowhere to add the mesh, so nothing is built.
        if (object3DContainer == null) {
            return;
        }

        // Si l'élément est sélectionné
        boolean selected = graphicalRules.isKeyPresent(GraphicalRules.PileKey.SELECTED_PILE)
                && (graphicalRules.get2(GraphicalRules.PileKey.SELECTED_PILE) == this)
                && !graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false);

        // Capacity 40 matches the mesh: 10 facet steps times 4 triangles each (two for the side,
        // one for each cap).
        Object3D pile = new Object3D(40);

        // paramètres du pieu
        double _alpha, _beta, diameter, Z1, Z2;
        // Three cases set the angles, the diameter and the top and bottom depths Z1 and Z2
        // relative to Groupie's terrain reference level: advanced mode, plus mode and normal mode.
        if (Groupie.MODULE.isPlusMode()) {
            if (Groupie.MODULE.isAdvancedMode()) {
                // mode advanced
                if (newFamily != null) {
                    _alpha = newFamily.getAlpha();
                    _beta = newFamily.getBeta();
                    // Advanced mode draws every pile with a fixed 0.5 diameter, whatever
                    // this.diameter holds.
                    diameter = 0.5;
                    // The top comes from the family's Zp and the bottom from the family terrain's
                    // bottom level, both shifted by Groupie's reference level.
                    Z1 = newFamily.getZp()
                            - Groupie.MODULE.getTerrain().getReferenceCotation();
                    Z2 = newFamily.getTerrain().getBottomCotation() - Groupie.MODULE.getTerrain()
                            .getReferenceCotation();
                } else {
                    // mode advanced, mais pas de famille définie
                    _alpha = 0;
                    _beta = 0;
                    diameter = 0.5;
                    Z1 = 0;
                    Z2 = -20; // fixer une hauteur bidon
                }
            } else {
                // mode plus
                _alpha = alpha;
                _beta = beta;
                diameter = this.diameter;
                // Plus mode: the top is this pile's Z minus the reference, and the bottom drops by
                // the vertical projection of the height. Example: height 10 at alpha 60 puts the
                // bottom 10 * 0.5 = 5 below the top.
                Z1 = _coord.getZ() - Groupie.MODULE.getTerrain().getReferenceCotation();
                Z2 = -_hauteur * Math.cos(_alpha * Math.PI / 180) + _coord.getZ() - Groupie.MODULE
                        .getTerrain().getReferenceCotation();
            }
        } else {
            // mode normal
            _alpha = alpha;
            _beta = beta;
            diameter = this.diameter;
            // Normal mode uses a nominal 20-unit pile starting at depth 0, shortened vertically by
            // cos(alpha).
            Z1 = 0;
            Z2 = -20 * Math.cos(_alpha * Math.PI / 180);
        }
        // Example: a vertical extent of 10 at alpha 45 gives Y = 10 * tan(45 degrees) = 10.
        double Y = (Z1 - Z2) * Math.tan(_alpha * Math.PI / 180); // décalage horizontal de la pointe dû à alpha
        // Since -cos(b + PI/2) = sin(b) and sin(b + PI/2) = cos(b), DX = Y * sin(beta) and DY = Y
        // * cos(beta): beta 0 puts the whole offset on DY, beta 90 on DX.
        double DX = -Math.cos(_beta * Math.PI / 180 + Math.PI / 2) * Y; // composante selon X du décalage de la pointe
        double DY = Math.sin(_beta * Math.PI / 180 + Math.PI / 2) * Y;
        Z1 -= 0.03; // pour que pas superposé à la grille...
        for (int i = 0; i < VERTICES_COUNT; i++) {
            // la pile est modélisée par VERTICES_COUNT facettes
            double P1 = i * Math.PI / 5 + 0.01;
            double P2 = (i + 1) * Math.PI / 5 + 0.01;
            double DX1 = Math.cos(P1) * (diameter) / 2;
            double DY1 = Math.sin(P1) * (diameter) / 2;
            double DX2 = Math.cos(P2) * (diameter) / 2;
            double DY2 = Math.sin(P2) * (diameter) / 2;
            // Texture u runs over 0..0.5 across the ten facets (i / 20); v is 0 on the top ring
            // and 1 on the tip ring.
            float ux1 = i / ((float) VERTICES_COUNT * 2);
            float ux2 = (i + 1) / ((float) VERTICES_COUNT * 2);
            // faces latérales, puis faces supérieure et inférieure
            double XP = getCoordinates().getX();
            double YP = getCoordinates().getY();
            // Two triangles per facet form the side quad between the top ring (offset 0) and the
            // tip ring (offset DX, DY).
            pile.addTriangle(
                    new SimpleVector(0 + DX1 + YP, -Z1, 0 + DY1 + XP),
                    ux1, 0,
                    new SimpleVector(DX + DX1 + YP, -Z2, DY + DY1 + XP),
                    ux1, 1,
                    new SimpleVector(DX + DX2 + YP, -Z2, DY + DY2 + XP),
                    ux2, 1);

            pile.addTriangle(
                    new SimpleVector(0 + DX1 + YP, -Z1, 0 + DY1 + XP),
                    ux1, 0,
                    new SimpleVector(DX + DX2 + YP, -Z2, DY + DY2 + XP),
                    ux2, 1,
                    new SimpleVector(0 + DX2 + YP, -Z1, 0 + DY2 + XP),
                    ux2, 0);

            // Top cap fan: two rim points and the top centre, with u and v mapping the circle onto
            // a texture disc centred at 0.5, 0.5.
            pile.addTriangle(
                    new SimpleVector(0 + DX1 + YP, -Z1, 0 + DY1 + XP),
                    0.5f + ((float) Math.cos(P1) / 2), 0.5f + ((float) Math.sin(P1) / 2),
                    new SimpleVector(0 + DX2 + YP, -Z1, 0 + DY2 + XP),
                    0.5f + ((float) Math.cos(P2) / 2), 0.5f + ((float) Math.sin(P2) / 2),
                    new SimpleVector(YP, -Z1, XP),
                    0.5f, 0.5f);

            /* x et z inversé */
            pile.addTriangle(
                    new SimpleVector(DX + DX1 + YP, -Z2, DY + DY1 + XP),
                    0.5f + ((float) Math.cos(P1) / 2), 0.5f + ((float) Math.sin(P1) / 2),
                    new SimpleVector(DX + DX2 + YP, -Z2, DY + DY2 + XP),
                    0.5f + ((float) Math.cos(P2) / 2), 0.5f + ((float) Math.sin(P2) / 2),
                    new SimpleVector(DX + YP, -Z2, DY + XP),
                    0.5f, 0.5f);
        }

        // Black unless Groupie colouring or selection applies below.
        Color color = Color.BLACK;

        // si le module actif est GROUPIE
        if (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) instanceof Groupie) {
            // Only Groupie plus mode recolours. Advanced mode hides piles outside the family being
            // edited, or else uses their family colour, and a selected pile then turns red.
            if (Groupie.MODULE.isPlusMode()) {
                // si le module est sous GROUPIE +
                if (Groupie.MODULE.isAdvancedMode()) {
                    // si le module est sous ADVANCED
                    if (graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
                            && (graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel)
                            && (newFamily != ((GroupiePlusAdvancedFamilyDataPanel) graphicalRules.get2(
                                    GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily())) {
                        // le pieu n'appartient pas à la famille éditée : ne pas l'afficher
                        pile.setVisibility(false);
                    } else {
                        color = Groupie.MODULE.getFamilyColor(newFamily);
                    }
                }
                if (selected) {
                    // l'élément est sélectionné
                    color = Color.RED;
                }

            }

        }

        // The additional colour tints the mesh; with specular lighting off the colour stays flat.
        pile.setAdditionalColor(color);
        pile.setSpecularLighting(false);
        pile.setCulling(false); // pour que les faces soient visibles des deux côtés
        pile.setUserObject(this); // pour pouvoir récupérer l'objet

        // A new Object3D is built on every paint call and handed to the container.
        object3DContainer.addObject3D(pile);
    }

    // Pour afficher l'index du pieu dans la liste des pieux
    @Override
    public LabelModel getLabelModelForShowList() {
        // The text is worked out on every getText call, so it follows the pile's current position
        // in Groupie; setText does nothing.
        return new LabelModel() {

            public void setText(String s) {
                // libellé non modifiable
            }

            @Override
            public String getText() {
                // A negative index means the pile is not in Groupie's list, and only the name is
                // shown. Example: index 2 gives the name followed by ' 3'.
                int index = Groupie.MODULE.getPileIndex(Pile.this);
                if (index < 0) {
                    return Pile.this.getName();
                } else {
                    return Pile.this.getName() + " " + (index + 1);
                }
            }

        };
    }

    @Override
    public String toString() {
        // Only piles found in Groupie's list get the numbered label; the others fall back to the
        // inherited toString.
        if (Groupie.MODULE.getPileIndex(this) > -1) {
            return getLabelModelForShowList().getText();
        } else {
            return super.toString();
        }
    }

    // Image-clé
    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        return new EasyKeyPicture(graphicalRules) {

            @Override
            protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
                // An unseeded Random makes each key picture differ in height and tilt.
                Random random = new Random();

                // Half-height between 6 and 14 px; the body spans 16 plus or minus that value
                // vertically.
                double hauteurPieu = 6 + random.nextDouble() * 8;

                // Rotation of up to plus or minus 1/3 radian, about 19 degrees, around (16, 16).
                g2d.transform(AffineTransform.getRotateInstance((random.nextDouble() * 2 - 1) / 3, 16, 16));

                GradientPaint gradient = new GradientPaint(new Point2D.Double(14, 0), COULEUR.brighter(),
                        new Point2D.Double(16, 0), COULEUR.darker());
                g2d.setPaint(gradient);
                // Tracé de l'ellipse de la base.
                Ellipse2D el = new Ellipse2D.Double(14, hauteurPieu + 15, 4, 2);
                g2d.fill(el);
                g2d.setColor(Color.BLACK);
                g2d.draw(el);

                g2d.setPaint(gradient);
                // Tracé du rectangle.
                g2d.fill(new Rectangle2D.Double(14, 16 - hauteurPieu, 4, 2 * hauteurPieu));
                g2d.setColor(Color.BLACK);
                // Côtés.
                g2d.draw(new Line2D.Double(14, 16 - hauteurPieu, 14, 16 + hauteurPieu));
                g2d.draw(new Line2D.Double(18, 16 - hauteurPieu, 18, 16 + hauteurPieu));

                g2d.setColor(COULEUR);
                // Tracé de l'ellipse du sommet.
                el = new Ellipse2D.Double(14, 15 - hauteurPieu, 4, 2);
                g2d.fill(el);
                g2d.setColor(Color.BLACK);
                g2d.draw(el);
            }

        };
    }

    // Export XML
    @Override
    public SmartElement exportToXML(String name) {
        // hauteur et coordonnées gérées par la super classe
        SmartElement xml = getXMLForm2(name);
        // Written only for a real family; the importer accepts only a one-character name and
        // otherwise falls back to SANS_FAMILLE.
        if (hasFamily()) {
            xml.setAttribute2("famille", _famille.name());
        }
        xml.addContent2(_inclinaison, "inclinaison");
        xml.setAttribute2("isCirculaire", _isCirculaire);
        xml.setAttribute2("isRefoulant", _isRefoulant);
        // headLoad is null only between the XML constructor and the end of import, so an exported
        // pile normally writes it.
        if (headLoad != null) {
            xml.addContent2(headLoad, "chargeEnTete");
        }
        // angles
        xml.setAttribute2("alpha", alpha);
        xml.setAttribute2("beta", beta);
        // type liaison
        xml.addContent2(typeLiaison.exportToXML("typeLiaison"));
        xml.setAttribute2("mu", mu);
        xml.setAttribute2("ro1", rho1);
        xml.setAttribute2("ro2", rho2);
        xml.setAttribute2("ro3", rho3);
        xml.setAttribute2("ro4", rho4);
        xml.setAttribute2("ro5", rho5);
        xml.setAttribute2("ro6", rho6);
        xml.setAttribute2("gamma", gamma);
        xml.setAttribute2("diametrePieu", diameter);
        xml.setAttribute2("Tx0", Tx0);
        xml.setAttribute2("My0", My0);
        xml.setAttribute2("Ty0", Ty0);
        xml.setAttribute2("Mx0", Mx0);
        xml.setAttribute2("Tz0", Tz0);
        xml.setAttribute2("Mz0", Mz0);
        xml.setAttribute2("dX", deltaX);
        xml.setAttribute2("dwY", omegaY);
        xml.setAttribute2("dY", deltaY);
        xml.setAttribute2("dwX", omegaX);
        xml.setAttribute2("dZ", deltaZ);
        xml.setAttribute2("dwZ", omegaZ);
        // Neither the subdivision flag nor the subdivisions are written, matching the importer,
        // which reads neither.
        xml.setAttribute2("isEnCompression", _isEnCompression);
        xml.setAttribute2("isMicropieu", _isMicropieu);
        if (pileClass != null) {
            xml.setAttribute2("pileClass", pileClass);
        }
        if (pileCategory != null) {
            xml.setAttribute2("pileCategory", pileCategory);
        }
        xml.setAttribute2("eix", eix);
        xml.setAttribute2("eiy", eiy);
        xml.setAttribute2("es", es);
        xml.setAttribute2("kx", kx);
        xml.setAttribute2("ky", ky);
        xml.setAttribute2("cx", cx);
        xml.setAttribute2("cy", cy);
        // newFamily is saved as its index in Groupie's family list; the importer reads it back
        // through the 'families' reference and falls back to index - 1 when it is out of range.
        xml.setAttribute2("newFamily", Groupie.MODULE.getFamilyIndex(newFamily));
        xml.setAttribute2("effgpe1", effgpe1);
        xml.setAttribute2("effgpe2", effgpe2);
        xml.setAttribute2("effgpe3", effgpe3);
        xml.setAttribute2("effgpe4", effgpe4);
        xml.setAttribute2("effgpe5", effgpe5);
        xml.setAttribute2("effgpe6", effgpe6);
        xml.setAttribute2("effgpe7", effgpe7);
        xml.setAttribute2("effgpe8", effgpe8);
        // The exported ternat1 takes priority over the container reference on import, so a pile
        // reloads with its own value.
        xml.setAttribute2("ternat1", ternat1);
        xml.setAttribute2("ternat2", ternat2);
        return xml;
    }

}
