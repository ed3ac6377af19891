/*
 * Models one pile in a foundation project: its terrain, coordinates, family, shape flags and the
 * numeric parameters that several calculation modules read and write. Every numeric or flag setter
 * except setSubdivided and setLength compares first and calls setAsModified(this) only when the
 * value really changes. Painting has three paths. A 2D view draws either one slanted prism or a
 * stack of one segment per terrain layer. A 3D view builds a ten-sided jPCT prism from the pile's
 * own angles or from its Groupie family. exportToXML writes flat attributes that the nested
 * importer reads back, with defaults for absent keys. The importer needs "terrain" in the
 * reference container and optionally "families" and "ternat1", and it registers the new pile as
 * "pieu".
 */
package evrilio.foxta.business.foxtaobject;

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

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;

/**
 * Holds the pile state in plain fields. Module code reaches it through the Pile interface, and XML
 * persistence goes through StandardPileImporter. The base class supplies the coordinates (_coord),
 * the height (_hauteur) and the modification tracking used throughout.
 */
public class StandardPile extends AbstractFoxtaObject implements Pile,
    XMLExportable<StandardPile, StandardPile.StandardPileImporter>
{
    /**
     * Localised label used as the object name passed to the base constructor and as the prefix of
     * the numbered Groupie names. It is resolved once, when the class is loaded.
     */
    private static final String PIEU = Resource.getLabel("pieu");

    /**
     * Base grey of the pile. The painters derive a brighter and a darker shade from it for the
     * shading gradients, and the thumbnail's top cap uses it as is.
     */
    private static final Color COULEUR = new Color(180, 180, 180);

    /* ###########################################################################
     * Attributs
     ########################################################################### */
    private Family _famille = Family.WITHOUT_FAMILY;

    /**
     * Shape and behaviour flags default to circular, not a micropile, not refoulant, in
     * compression and subdivided. The importer resets all of them except _isSubdivise.
     */
    private boolean _isCirculaire = true;

    private boolean _isMicropieu = false;

    private boolean _isRefoulant = false;

    private boolean _isEnCompression = true;

    private boolean _isSubdivise = true;

    /**
     * Inclination in degrees, converted with /180*PI where it is drawn. Values of exactly -90 or
     * 90 count as horizontal, and neither 2D painter draws anything for them.
     */
    private double _inclinaison = 0.0;

    /**
     * Final terrain that supplies the cotation list, the soil layers and the reference cotation;
     * the constructors dereference it immediately.
     */
    private final Terrain _terrain;

    /**
     * Angle in degrees that paint3D uses as the tilt from vertical: the bottom of the prism is
     * offset horizontally by the vertical extent times tan(alpha).
     */
    private double alpha;

    /**
     * Angle in degrees that paint3D uses as the plan direction of the alpha tilt.
     */
    private double beta;

    /**
     * Starts as PIEU_ENCASTRE in both constructors and is also the importer's fallback when
     * neither the new nor the old XML form is present.
     */
    private LinkType linkType;

    private double mu;

    /**
     * rho1 to rho6 are stored in XML under the keys ro1 to ro6 and default to 0 on import.
     */
    private double rho1;

    private double rho2;

    private double rho3;

    private double rho4;

    private double rho5;

    private double rho6;

    /**
     * Defaults to 1 in both constructors and on import; the other plain doubles start at 0 through
     * Java field initialisation.
     */
    private double gamma;

    /**
     * Prism diameter used by paint3D outside Groupie advanced mode; stored in XML as
     * "diametrePieu".
     */
    private double diameter;

    /**
     * Twelve head values, all defaulting to 0. XML keys are Tx0, My0, Ty0, Mx0, Tz0, Mz0, then dX,
     * dwY, dY, dwX, dZ, dwZ for the delta and omega fields, in that exported order.
     */
    private double Tx0, My0, Ty0, Mx0, Tz0, Mz0, deltaX, omegaY, deltaY,
        omegaX, deltaZ, omegaZ;

    /**
     * Created once per pile in each constructor with a back reference to this pile, and never
     * replaced.
     */
    private final Subdivisioning subdivisioning;

    /* ==================================================================
     * Fondprof / Groupie
     ================================================================== */
    private double headLoad;

    /* ==================================================================
     * Fondprof
     ================================================================== */
    private EC7PileClass pileClass;

    /**
     * pileClass and pileCategory may be null. The exporter omits the attribute when null, and the
     * importer gives null when it is absent.
     */
    private EC7PileCategory pileCategory;

    /**
     * Fondprof numeric parameters eix, eiy, es, kx, ky, cx and cy. They start at 0, are always
     * exported and default to 0 on import.
     */
    private double eix;

    private double eiy;

    private double es;

    private double kx;

    private double ky;

    private double cx;

    private double cy;

    /* ==================================================================
     * Groupie
     ================================================================== */
    private evrilio.foxta.business.module.groupie.Family newFamily;

    /**
     * Eight Groupie coefficients effgpe1 to effgpe8. They start at 1 in both constructors and
     * default to 1 on import, so an absent value behaves as a neutral factor.
     */
    private double effgpe1;

    private double effgpe2;

    private double effgpe3;

    private double effgpe4;

    private double effgpe5;

    private double effgpe6;

    private double effgpe7;

    private double effgpe8;

    /**
     * The constructors seed this from the terrain's reference cotation. The importer prefers the
     * attribute, then the container's "ternat1" entry, then 0.
     */
    private double ternat1;

    /**
     * Starts at 0 and defaults to 0 on import.
     */
    private double ternat2;

    /* ###########################################################################
     * Constructeurs
     ########################################################################### */
    public StandardPile(final Terrain terrain)
    {
        // Public constructor for a new pile. The terrain must not be null, because its reference
        // cotation is read below to seed ternat1.
        super(PIEU);
        _terrain = terrain;
        linkType = LinkType.PIEU_ENCASTRE;
        // The subdivisioning receives this pile before the remaining fields below are assigned, so
        // any work it does here sees them at their Java defaults.
        subdivisioning = new StandardSubdivisioning(this);

        /* ==================================================================
         * Fondprof / Groupie
         ================================================================== */
        headLoad = 0.0;

        gamma = 1.0;

        /* ==================================================================
         * Fondprof
         ================================================================== */
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;

        /* ==================================================================
         * Groupie
         ================================================================== */
        newFamily = null;
        effgpe1 = 1.0;
        effgpe2 = 1.0;
        effgpe3 = 1.0;
        effgpe4 = 1.0;
        effgpe5 = 1.0;
        effgpe6 = 1.0;
        effgpe7 = 1.0;
        effgpe8 = 1.0;
        // ternat1 starts at the terrain's reference cotation rather than 0, unlike the importer's
        // last fallback.
        ternat1 = terrain.getReferenceCotation();
        ternat2 = 0.0;
    }

    /**
     * Private constructor called only by StandardPileImporter, which already has the coordinates.
     * Apart from the base call, its initialisation repeats the public constructor line for line,
     * so a new field default must be added to both.
     */
    private StandardPile(final Terrain terrain, final Point3D coordinates)
    {
        super(PIEU, coordinates, 0.0);
        _terrain = terrain;
        linkType = LinkType.PIEU_ENCASTRE;
        subdivisioning = new StandardSubdivisioning(this);

        /* ==================================================================
         * Fondprof / Groupie
         ================================================================== */
        headLoad = 0.0;

        gamma = 1.0;

        /* ==================================================================
         * Fondprof
         ================================================================== */
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;

        /* ==================================================================
         * Groupie
         ================================================================== */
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

    /* ###########################################################################
     * Accesseurs
     ########################################################################### */
    @Override
    public double getLength()
    {
        // Length and z height are one value held by the base class; setLength writes the same
        // field.
        return getZHeight();
    }

    @Override
    public void setLength(final double length)
    {
        this.setZHeight(length);
    }

    @Override
    public String getFamilyName()
    {
        // Returns the enum name of the family, or an empty string when the field is null.
        if (_famille != null) return _famille.name();
        return "";
    }

    @Override
    public Family getFamily()
    {
        return _famille;
    }

    @Override
    public boolean hasFamily()
    {
        // WITHOUT_FAMILY counts as no family. exportToXML relies on this to leave the "famille"
        // attribute out.
        return _famille != null && _famille != Family.WITHOUT_FAMILY;
    }

    @Override
    public void setFamily(final Family famille)
    {
        // A null family is ignored: the current family is kept and nothing is marked modified.
        if (famille == null) {
            return;
        }

        if (_famille != famille) {
            // The pile is marked modified only when the family changes. addPile is still called on
            // every call, even for the same family, and this code does not notify the previous
            // family.
            setAsModified(this);
        }
        _famille = famille;
        _famille.addPile(this);
    }

    @Override
    public void setFamily(final String nomFamille)
    {
        // Resolves the name through StandardFamily.isFamilyAvailable. An unknown name yields null,
        // which leaves both the family and the modification state untouched.
        final Family famille = StandardFamily.isFamilyAvailable(nomFamille);
        if (famille != null) {
            if (_famille != famille) {
                setAsModified(this);
            }
            _famille = famille;
            famille.addPile(this);
        }
    }

    @Override
    public boolean isSubdivided()
    {
        return _isSubdivise;
    }

    @Override
    public void setSubdivided(final boolean subdivise)
    {
        // The only flag choosing between the two 2D painters. Unlike the other setters, it does
        // not call setAsModified.
        _isSubdivise = subdivise;
    }

    @Override
    public boolean isCircular()
    {
        return _isCirculaire;
    }

    @Override
    public void setCircular(final boolean isCirculaire)
    {
        // Setter pattern used from here on: compare with the stored value, mark modified only on a
        // real change, then assign. Writing the same value therefore never dirties the pile.
        if (_isCirculaire != isCirculaire) {
            setAsModified(this);
        }
        _isCirculaire = isCirculaire;
    }

    @Override
    public boolean isMicropieu()
    {
        return _isMicropieu;
    }

    @Override
    public void setMicropieu(final boolean isMicropieu)
    {
        if (_isMicropieu != isMicropieu) {
            setAsModified(this);
        }
        _isMicropieu = isMicropieu;
    }

    @Override
    public boolean isRefoulant()
    {
        return _isRefoulant;
    }

    @Override
    public void setRefoulant(final boolean refoulant)
    {
        if (_isRefoulant != refoulant) {
            setAsModified(this);
        }
        _isRefoulant = refoulant;
    }

    @Override
    public boolean isEnCompression()
    {
        return _isEnCompression;
    }

    @Override
    public void setEnCompression(final boolean enCompression)
    {
        // Assigning inside the test has the same effect as the other setters, since an equal value
        // needs no write.
        if (_isEnCompression != enCompression) {
            setAsModified(this);
            _isEnCompression = enCompression;
        }
    }

    @Override
    public Terrain getTerrain()
    {
        return _terrain;
    }

    @Override
    public double getInclinaison()
    {
        return _inclinaison;
    }

    @Override
    public void setInclinaison(final double inclinaison)
    {
        // Doubles are compared with !=. NaN never equals itself, so writing NaN always marks the
        // pile modified. 0.0 and -0.0 compare equal, so switching between them stores the new sign
        // without marking.
        if (_inclinaison != inclinaison) {
            setAsModified(this);
        }
        _inclinaison = inclinaison;
    }

    @Override
    public double getAlpha()
    {
        return alpha;
    }

    @Override
    public void setAlpha(final double alpha)
    {
        if (this.alpha != alpha) {
            setAsModified(this);
        }
        this.alpha = alpha;
    }

    @Override
    public double getBeta()
    {
        return beta;
    }

    @Override
    public void setBeta(final double beta)
    {
        if (this.beta != beta) {
            setAsModified(this);
        }
        this.beta = beta;
    }

    @Override
    public LinkType getLinkType()
    {
        return linkType;
    }

    @Override
    public void setLinkType(final LinkType linkType)
    {
        // Enum constants are compared by identity, which is exact for enums. A null linkType is
        // accepted and stored.
        if (this.linkType != linkType) {
            setAsModified(this);
        }
        this.linkType = linkType;
    }

    @Override
    public double getGamma()
    {
        return gamma;
    }

    @Override
    public void setGamma(final double gamma)
    {
        if (this.gamma != gamma) {
            setAsModified(this);
        }
        this.gamma = gamma;
    }

    @Override
    public double getMu()
    {
        return mu;
    }

    @Override
    public void setMu(final double mu)
    {
        if (this.mu != mu) {
            setAsModified(this);
        }
        this.mu = mu;
    }

    @Override
    public double getRho1()
    {
        return rho1;
    }

    @Override
    public void setRho1(final double ro1)
    {
        if (rho1 != ro1) {
            setAsModified(this);
        }
        rho1 = ro1;
    }

    @Override
    public double getRho2()
    {
        return rho2;
    }

    @Override
    public void setRho2(final double ro2)
    {
        if (rho2 != ro2) {
            setAsModified(this);
        }
        rho2 = ro2;
    }

    @Override
    public double getRho3()
    {
        return rho3;
    }

    @Override
    public void setRho3(final double ro3)
    {
        if (rho3 != ro3) {
            setAsModified(this);
        }
        rho3 = ro3;
    }

    @Override
    public double getRho4()
    {
        return rho4;
    }

    @Override
    public void setRho4(final double ro4)
    {
        if (rho4 != ro4) {
            setAsModified(this);
        }
        rho4 = ro4;
    }

    @Override
    public double getRho5()
    {
        return rho5;
    }

    @Override
    public void setRho5(final double ro5)
    {
        if (rho5 != ro5) {
            setAsModified(this);
        }
        rho5 = ro5;
    }

    @Override
    public double getRho6()
    {
        return rho6;
    }

    @Override
    public void setRho6(final double ro6)
    {
        if (rho6 != ro6) {
            setAsModified(this);
        }
        rho6 = ro6;
    }

    @Override
    public double getDiameter()
    {
        return diameter;
    }

    @Override
    public void setDiameter(final double diametrePieu)
    {
        if (diameter != diametrePieu) {
            setAsModified(this);
        }
        diameter = diametrePieu;
    }

    @Override
    public double getMx0()
    {
        return Mx0;
    }

    @Override
    public void setMx0(final double Mx0)
    {
        if (this.Mx0 != Mx0) {
            setAsModified(this);
        }
        this.Mx0 = Mx0;
    }

    @Override
    public double getMy0()
    {
        return My0;
    }

    @Override
    public void setMy0(final double My0)
    {
        if (this.My0 != My0) {
            setAsModified(this);
        }
        this.My0 = My0;
    }

    @Override
    public double getMz0()
    {
        return Mz0;
    }

    @Override
    public void setMz0(final double Mz0)
    {
        if (this.Mz0 != Mz0) {
            setAsModified(this);
        }
        this.Mz0 = Mz0;
    }

    @Override
    public double getTx0()
    {
        return Tx0;
    }

    @Override
    public void setTx0(final double Tx0)
    {
        if (this.Tx0 != Tx0) {
            setAsModified(this);
        }
        this.Tx0 = Tx0;
    }

    @Override
    public double getTy0()
    {
        return Ty0;
    }

    @Override
    public void setTy0(final double Ty0)
    {
        if (this.Ty0 != Ty0) {
            setAsModified(this);
        }
        this.Ty0 = Ty0;
    }

    @Override
    public double getTz0()
    {
        return Tz0;
    }

    @Override
    public void setTz0(final double Tz0)
    {
        if (this.Tz0 != Tz0) {
            setAsModified(this);
        }
        this.Tz0 = Tz0;
    }

    @Override
    public double getDeltaX()
    {
        return deltaX;
    }

    @Override
    public void setDeltaX(final double dX)
    {
        if (deltaX != dX) {
            setAsModified(this);
        }
        deltaX = dX;
    }

    @Override
    public double getDeltaY()
    {
        return deltaY;
    }

    @Override
    public void setDeltaY(final double dY)
    {
        if (deltaY != dY) {
            setAsModified(this);
        }
        deltaY = dY;
    }

    @Override
    public double getDeltaZ()
    {
        return deltaZ;
    }

    @Override
    public void setDeltaZ(final double dZ)
    {
        if (deltaZ != dZ) {
            setAsModified(this);
        }
        deltaZ = dZ;
    }

    @Override
    public double getOmegaX()
    {
        return omegaX;
    }

    @Override
    public void setOmegaX(final double dwX)
    {
        if (omegaX != dwX) {
            setAsModified(this);
        }
        omegaX = dwX;
    }

    @Override
    public double getOmegaY()
    {
        return omegaY;
    }

    @Override
    public void setOmegaY(final double dwY)
    {
        if (omegaY != dwY) {
            setAsModified(this);
        }
        omegaY = dwY;
    }

    @Override
    public double getOmegaZ()
    {
        return omegaZ;
    }

    @Override
    public void setOmegaZ(final double dwZ)
    {
        if (omegaZ != dwZ) {
            setAsModified(this);
        }
        omegaZ = dwZ;
    }

    @Override
    public Subdivisioning getSubdivisioning()
    {
        return subdivisioning;
    }

    /* ==================================================================
     * Fondprof / Groupie
     ================================================================== */
    @Override
    public double getHeadLoad()
    {
        return headLoad;
    }

    @Override
    public void setHeadLoad(final double chargeEnTete)
    {
        if (headLoad != chargeEnTete) {
            setAsModified(this);
        }
        headLoad = chargeEnTete;
    }

    /* ==================================================================
     * Fondprof
     ================================================================== */
    @Override
    public EC7PileClass getPileClass()
    {
        return pileClass;
    }

    @Override
    public void setPileClass(final EC7PileClass pileClass)
    {
        // Null is a legal value and is treated as a change when replacing a non-null class.
        if (pileClass != this.pileClass) {
            setAsModified(this);
        }
        this.pileClass = pileClass;
    }

    @Override
    public EC7PileCategory getPileCategory()
    {
        return pileCategory;
    }

    @Override
    public void setPileCategory(final EC7PileCategory pileCategory)
    {
        if (pileCategory != this.pileCategory) {
            setAsModified(this);
        }
        this.pileCategory = pileCategory;
    }

    @Override
    public double getEix()
    {
        return eix;
    }

    @Override
    public void setEix(final double eix)
    {
        if (this.eix != eix) {
            setAsModified(this);
        }
        this.eix = eix;
    }

    @Override
    public double getEiy()
    {
        return eiy;
    }

    @Override
    public void setEiy(final double eiy)
    {
        if (this.eiy != eiy) {
            setAsModified(this);
        }
        this.eiy = eiy;
    }

    @Override
    public double getEs()
    {
        return es;
    }

    @Override
    public void setEs(final double es)
    {
        if (this.es != es) {
            setAsModified(this);
        }
        this.es = es;
    }

    @Override
    public double getKx()
    {
        return kx;
    }

    @Override
    public void setKx(final double kx)
    {
        if (this.kx != kx) {
            setAsModified(this);
        }
        this.kx = kx;
    }

    @Override
    public double getKy()
    {
        return ky;
    }

    @Override
    public void setKy(final double ky)
    {
        if (this.ky != ky) {
            setAsModified(this);
        }
        this.ky = ky;
    }

    @Override
    public double getCx()
    {
        return cx;
    }

    @Override
    public void setCx(final double cx)
    {
        if (this.cx != cx) {
            setAsModified(this);
        }
        this.cx = cx;
    }

    @Override
    public double getCy()
    {
        return cy;
    }

    @Override
    public void setCy(final double cy)
    {
        if (this.cy != cy) {
            setAsModified(this);
        }
        this.cy = cy;
    }

    /* ==================================================================
     * Groupie
     ================================================================== */
    /**
     * Renvoie la nouvelle famille (Groupie) du pieu.
     * 
     * @return Nouvelle famille du pieu.
     */
    @Override
    public evrilio.foxta.business.module.groupie.Family getNewFamily()
    {
        return newFamily;
    }

    @Override
    public void setNewFamily(final evrilio.foxta.business.module.groupie.Family newFamily)
    {
        if (this.newFamily != newFamily) {
            setAsModified(this);
        }
        this.newFamily = newFamily;
    }

    /**
     * Re-links the Groupie family from the saved "newFamily" index in a pile element, using the
     * same lookup as the importer. It is useful when the families list is only available after the
     * pile itself has been read.
     */
    @Override
    public void restoreNewFamily(final SmartElement pileElement,
        final ReferenceContainer referenceContainer)
    {
        // Récupérer l'index de la nouvelle famille
        final int newFamilyIndex = pileElement.getAttributeValue2(
            INTEGER, "newFamily", -1);

        // Any negative index, including the -1 default for a missing attribute, leaves newFamily
        // unchanged rather than clearing it.
        if (newFamilyIndex > -1) {
            try {
                // The container entry is cast without a check to a list of Groupie families. An
                // entry of another type would fail here, outside the handled exceptions.
                final List2<evrilio.foxta.business.module.groupie.Family> families =
                    (List2<evrilio.foxta.business.module.groupie.Family>) referenceContainer.getReference("families");
                try {
                    newFamily = families.get(newFamilyIndex);
                } catch (final IndexOutOfBoundsException e) {
                    // When the index is past the end, the previous slot is tried. For example,
                    // with three families a saved index of 3 fails and then resolves to index 2.
                    // If that also fails, newFamily keeps its current value.
                    try {
                        newFamily = families.get(newFamilyIndex - 1);
                    } catch (final IndexOutOfBoundsException e2) {

                    }
                }
            } catch (final ReferenceNotFoundException e) {
                // nothing to do
            }

        }
    }

    @Override
    public String getGroupInfluenceableName()
    {
        // Scans every Groupie variant in order and compares piles by identity, so the first
        // variant holding this pile decides the number. The position is zero-based and shown
        // one-based: a pile at index 2 is named "<label> 3".
        for (int v = 0; v < Groupie.getModule().getVariantCount(); v++) {
            final GroupieVariant variant = Groupie.getModule().getVariantAt(v);
            for (int i = 0; i < variant.getPileCount(); i++) {
                if (variant.getPile(i) == this) {
                    return Resource.getLabel("pieu") + " " + (i + 1);
                }
            }
        }
        // A pile that belongs to no Groupie variant gets the bare label without a number.
        return Resource.getLabel("pieu");
    }

    @Override
    public String getGLProximityableName()
    {
        // Both naming interfaces share the numbering of getGroupInfluenceableName.
        return this.getGroupInfluenceableName();
    }

    @Override
    public double getEffgpe1()
    {
        return effgpe1;
    }

    @Override
    public void setEffgpe1(final double effgpe1)
    {
        if (this.effgpe1 != effgpe1) {
            setAsModified(this);
        }
        this.effgpe1 = effgpe1;
    }

    @Override
    public double getEffgpe2()
    {
        return effgpe2;
    }

    @Override
    public void setEffgpe2(final double effgpe2)
    {
        if (this.effgpe2 != effgpe2) {
            setAsModified(this);
        }
        this.effgpe2 = effgpe2;
    }

    @Override
    public double getEffgpe3()
    {
        return effgpe3;
    }

    @Override
    public void setEffgpe3(final double effgpe3)
    {
        if (this.effgpe3 != effgpe3) {
            setAsModified(this);
        }
        this.effgpe3 = effgpe3;
    }

    @Override
    public double getEffgpe4()
    {
        return effgpe4;
    }

    @Override
    public void setEffgpe4(final double effgpe4)
    {
        if (this.effgpe4 != effgpe4) {
            setAsModified(this);
        }
        this.effgpe4 = effgpe4;
    }

    @Override
    public double getEffgpe5()
    {
        return effgpe5;
    }

    @Override
    public void setEffgpe5(final double effgpe5)
    {
        if (this.effgpe5 != effgpe5) {
            setAsModified(this);
        }
        this.effgpe5 = effgpe5;
    }

    @Override
    public double getEffgpe6()
    {
        return effgpe6;
    }

    @Override
    public void setEffgpe6(final double effgpe6)
    {
        if (this.effgpe6 != effgpe6) {
            setAsModified(this);
        }
        this.effgpe6 = effgpe6;
    }

    @Override
    public double getEffgpe7()
    {
        return effgpe7;
    }

    @Override
    public void setEffgpe7(final double effgpe7)
    {
        if (this.effgpe7 != effgpe7) {
            setAsModified(this);
        }
        this.effgpe7 = effgpe7;
    }

    @Override
    public double getEffgpe8()
    {
        return effgpe8;
    }

    @Override
    public void setEffgpe8(final double effgpe8)
    {
        if (this.effgpe8 != effgpe8) {
            setAsModified(this);
        }
        this.effgpe8 = effgpe8;
    }

    @Override
    public double getTernat1()
    {
        return ternat1;
    }

    @Override
    public void setTernat1(final double ternat1)
    {
        if (this.ternat1 != ternat1) {
            setAsModified(this);
        }
        this.ternat1 = ternat1;
    }

    @Override
    public double getTernat2()
    {
        return ternat2;
    }

    @Override
    public void setTernat2(final double ternat2)
    {
        if (this.ternat2 != ternat2) {
            setAsModified(this);
        }
        this.ternat2 = ternat2;
    }

    /* ###################################################################
     * Méthodes publiques
     ################################################################### */
    @Override
    public void paint(
        final Graphics2D g2d,
        final O3DReference reference,
        final PaintInfo paintInfo)
    {
        // vérifier si le pieu est visible
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            // A pile hidden by the visibility provider draws nothing, in 2D or in 3D.
            return;
        }

        // Si le terrain contient au moins une couche, on dessine le pieu
        if (!_terrain.isEmpty() || !paintInfo.getViewType().is2D()) {
            // _isSubdivise chooses the 2D painter. The 3D path draws nothing on g2d and instead
            // hands a built object to the reference.
            if (paintInfo.getViewType().is2D()) {
                if (_isSubdivise) {
                    paintWithSubdivisions(g2d, paintInfo);
                } else {
                    paintWithoutSubdivisions(g2d, paintInfo);
                }
            } else {
                paint3D(reference, paintInfo);
            }
        }
    }

    /* #####################################################################
     * Méthodes privées
     ##################################################################### */
    private void paintWithoutSubdivisions(
        final Graphics2D g2d,
        final PaintInfo paintInfo)
    {
        // Pieu horizontal : rien à dessiner
        if (_inclinaison == -90.0 || _inclinaison == 90.0) {
            // At plus or minus 90 degrees the cosine used to stretch the length is near zero,
            // which would give an enormous polygon, so nothing is drawn.
            return;
        }

        // The first and last cotations become the drawn top and bottom, so the array must have at
        // least one entry.
        final double[] listeCotes = _terrain.getCotationList();
        // Scale of 15 drawing units per model unit. The pile axis sits at x = 130 in drawing
        // coordinates.
        final double fact = 15.0;

        // The brighter shade sits at the left edge of the pile and the darker one at its axis.
        final Color couleur1 = COULEUR.brighter();
        final Color couleur2 = COULEUR.darker();

        // Line width of 2, passed through AdaptiveStroke together with the paint information.
        g2d.setStroke(new AdaptiveStroke(2f, paintInfo));

        double ymin = listeCotes[0];
        double ymax = listeCotes[listeCotes.length - 1];

        // In Fondprof with an imposed length, the bottom is the top minus that length. For
        // example, a top of 0 with a length of 12 draws down to -12 whatever the last cotation is.
        if (paintInfo.getCurrentModule() == Fondprof.getModule()) {
            if (Fondprof.getModule().getCurrentVariant().getCriterion() ==
                Criterion.DEFINED_LENGTH) {
                ymax =
                    ymin - Fondprof.getModule().getCurrentVariant()
                        .getLongueurImposee();
            }
        }

        // Rayon du pieu
        double radius = 1.33 * fact;
        // Default radius 1.33 * 15 = 19.95 units. In Fondprof it comes from the variant's pile. A
        // circular pile uses diameter / 2 * 15, so 0.6 gives 4.5. Otherwise the radius of a circle
        // with the same perimeter is used, so a perimeter of 2.0 gives 2.0 / PI / 2 * 15 ≈ 4.77.
        if (paintInfo.getCurrentModule() == Fondprof.getModule()) {
            if (Fondprof.getModule().getCurrentVariant().getPile().isCircular()) {
                radius =
                    Fondprof.getModule().getCurrentVariant().getPileDiameter() /
                        2 * fact;
            } else {
                radius =
                    Fondprof.getModule().getCurrentVariant().getPilePerimeter() /
                        Math.PI / 2 * fact;
            }
        }

        // The rectangle is built upright. The rotation applied below tilts it about the centre of
        // its top edge.
        final DoublePolygon doublePolygon = new DoublePolygon();

        // Contour du pieu
        doublePolygon.addPoint(130 - radius, -ymin * fact);
        doublePolygon.addPoint(130 + radius, -ymin * fact);
        // The bottom edge is pushed down by the length divided by cos(inclination), so the slanted
        // pile still spans ymin to ymax vertically. Y is negated because screen y grows downward.
        // For example, ymin 0, ymax -10 and 30 degrees put the bottom 10 * 15 / 0.866 ≈ 173.2
        // units below the top.
        doublePolygon.addPoint(
            130 + radius,
            -(ymax - ymin) * fact /
                Math.cos(_inclinaison / 180.0 * Math.PI) -
                ymin * fact);
        doublePolygon.addPoint(
            130 - radius,
            -(ymax - ymin) * fact /
                Math.cos(_inclinaison / 180.0 * Math.PI) -
                ymin * fact);

        // Rotation
        g2d.rotate(
            -_inclinaison / 180.0 * Math.PI,
            130,
            -ymin * fact);

        // Drawing happens inside the frame rotated just above, about (130, -ymin * 15), so the top
        // of the pile stays fixed while its body tilts.
        g2d.setPaint(Color.BLACK);
        g2d.draw(doublePolygon);
        // The gradient runs horizontally from the left edge to the axis. GradientPaint is acyclic
        // by default, so everything right of the axis stays the darker shade.
        final float h1 = (float) (-ymin * fact);
        g2d.setPaint(new GradientPaint(
            130f - (float) radius,
            h1,
            couleur1,
            130f,
            h1,
            couleur2));
        // The fill comes after the outline and paints over its inner half. The opposite rotation
        // about the same point must follow, because g2d is shared and later drawing would
        // otherwise stay tilted.
        g2d.fill(doublePolygon);

        // Contre-rotation
        g2d.rotate(
            _inclinaison / 180.0 * Math.PI,
            130,
            -ymin * fact);
    }

    /**
     * Draws one segment per pair of consecutive cotations, so n cotations give n - 1 segments and
     * fewer than two give none. Each segment's width comes from its own soil layer in Taspie and
     * Piecoef. Groupie views draw nothing here.
     */
    private void paintWithSubdivisions(
        final Graphics2D g2d,
        final PaintInfo paintInfo)
    {
        if (paintInfo.getCurrentModule() == Groupie.getModule()) {
            return;
        }

        // listeCotes[0] is both the top of the first segment and the rotation pivot shared by all
        // segments.
        final double[] listeCotes = _terrain.getCotationList();
        final double fact = 15.0;

        final Color couleur1 = COULEUR.brighter();
        final Color couleur2 = COULEUR.darker();

        g2d.setStroke(new AdaptiveStroke(2f, paintInfo));

        // Affichage chaque subdivision
        for (int i = 0; i < listeCotes.length - 1; i++) {
            // Dessin du pieu
            // Rayon du pieu
            double radius = 1.33 * fact;
            // In Taspie, segment i takes its width from soil layer i. Whether diameter or
            // perimeter is used depends on the Taspie variant's pile, not on this pile's flag. For
            // example, a layer diameter of 0.5 gives 0.5 / 2 * 15 = 3.75.
            if (paintInfo.getCurrentModule() == Taspie.getModule()) {
                if (Taspie.getModule().getCurrentVariant().getPile().isCircular()) {
                    radius =
                        _terrain.getSoilLayerAt(i).getPileDiameter() / 2 * fact;
                } else {
                    radius =
                        _terrain.getSoilLayerAt(i).getPilePerimeter() / Math.PI / 2 *
                            fact;
                }
            }
            // Piecoef draws each segment at the layer's hole radius instead of the default 19.95.
            if (paintInfo.getCurrentModule() == Piecoef.getModule()) {
                radius = _terrain.getSoilLayerAt(i).getHoleDiameter() / 2 * fact;
            }

            // Converted to radians. In Taspie, any pile mode other than SINGLE_PILE draws the
            // stack vertical whatever the stored inclination.
            double inclinaison = _inclinaison / 180.0 * Math.PI;
            if (paintInfo.getCurrentModule() == Taspie.getModule()) {
                if (Taspie.getModule().getCurrentVariant().getPileMode() != PileMode.SINGLE_PILE) {
                    inclinaison = 0;
                }
            }

            // The test reads _inclinaison, not the local angle, so a horizontal pile draws nothing
            // even when Taspie forced the angle to 0. It runs before the first rotation, so
            // returning here leaves no transform to undo.
            if (_inclinaison == -90.0 || _inclinaison == 90.0) {
                return;
            }

            // Rotation
            g2d.rotate(-inclinaison, 130, -listeCotes[0] * fact);

            // Segment i spans cotations i to i + 1, measured from listeCotes[0], stretched by
            // 1/cos and shifted so the top lands on the pivot. For example, cotations 0, -3 and -8
            // at 0 degrees give segments at y 0..45 and 45..120. The shared pivot keeps all
            // segments aligned as one straight pile.
            final DoublePolygon doublePolygon = new DoublePolygon();

            // Contour de la subdivision
            doublePolygon.addPoint(
                130 - radius,
                -(listeCotes[i] - listeCotes[0]) * fact / Math.cos(
                    inclinaison) -
                    listeCotes[0] * fact);
            doublePolygon.addPoint(
                130 + radius,
                -(listeCotes[i] - listeCotes[0]) * fact / Math.cos(
                    inclinaison) -
                    listeCotes[0] * fact);
            doublePolygon.addPoint(
                130 + radius,
                -(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(
                    inclinaison) -
                    listeCotes[0] * fact);
            doublePolygon.addPoint(
                130 - radius,
                -(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(
                    inclinaison) -
                    listeCotes[0] * fact);

            g2d.setPaint(Color.BLACK);
            g2d.draw(doublePolygon);
            // Both gradient points share the same y, so the colour varies only across the width.
            // The unrotated y of the segment is enough here.
            final float h = (float) -(listeCotes[i] * fact);
            g2d.setPaint(new GradientPaint(
                130f - (float) radius,
                h,
                couleur1,
                130f,
                h,
                couleur2));
            // Every iteration rotates and then undoes its rotation, so each segment starts from
            // the same transform.
            g2d.fill(doublePolygon);

            // Contre-rotation
            g2d.rotate(inclinaison, 130, -listeCotes[0] * fact);
        }
    }

    /**
     * Construit l'objet 3D du pieu.
     * 
     * @param reference
     * @param paintInfo
     */
    private void paint3D(
        final O3DReference reference,
        final PaintInfo paintInfo)
    {
        // Builds a fresh jPCT prism and hands it to the reference, or does nothing when there is
        // no reference to receive it. Selection is resolved first, then the geometry, then the
        // colour.
        if (reference == null) return;

        // Est-ce le pieu sélectionné ?
        boolean selected =
            paintInfo.getSelectedPile() == this && !paintInfo.isNoSelection();
        // Groupie
        try {
            // In Groupie, a selected group index overrides the pile selection: the pile is
            // selected only if it sits at that index. -1 keeps the earlier result. Any exception
            // in this block is swallowed, leaving the earlier result as well.
            if (paintInfo.getCurrentModule() instanceof Groupie) {
                final PileGroup pilesGroup =
                    paintInfo.getCurrentVariant(GroupieVariant.class)
                        .getPilesGroup();
                // Il faut avoir tenir compte de la sélection du groupe :
                // si ce pieu ne fait pas partie du groupe sélectionné,
                // on le laisse comme n'étant pas sélectionné.
                final int selectedIndex = pilesGroup.getSelectedIndex();
                if (selectedIndex > -1) {
                    selected = pilesGroup.getPile(selectedIndex) == this;
                }
            }
        }
        catch (final Exception e) {
        }

        // Capacity of 40 triangles, which is exactly 10 sides times the 4 triangles added for each
        // side below.
        final Object3D pile = new Object3D(40);

        // Axis geometry. Each branch below assigns all five values: the tilt angles, the diameter,
        // and the top (localZ1) and bottom (localZ2) heights relative to the reference cotation.
        double localAlpha;
        double localBeta;
        double localDiameter;
        double localZ1;
        double localZ2;

        // Three cases: Groupie plus advanced mode follows the family; plus mode alone follows the
        // pile's own coordinates and height; otherwise a nominal pile of length 20 is drawn from
        // 0.
        if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()) {
            if (paintInfo.getCurrentVariant(GroupieVariant.class)
                .isAdvancedMode()) {
                // Family-driven geometry with a fixed diameter of 0.5. The top is the family's Zp
                // and the bottom is the family terrain's bottom cotation, both relative to the
                // variant terrain's reference. For example, Zp 2, reference 0 and bottom -15 give
                // 2 and -15.
                if (newFamily != null) {
                    localAlpha = newFamily.getAlpha();
                    localBeta = newFamily.getBeta();
                    localDiameter = 0.5;
                    localZ1 =
                        newFamily.getZp() -
                            paintInfo
                                .getCurrentVariant(GroupieVariant.class)
                                .getTerrain().getReferenceCotation();
                    localZ2 =
                        newFamily.getTerrain().getBottomCotation() -
                            paintInfo
                                .getCurrentVariant(GroupieVariant.class)
                                .getTerrain().getReferenceCotation();
                } else {
                    // Without a family, a vertical pile of diameter 0.5 is drawn from 0 down to
                    // -20.
                    localAlpha = 0;
                    localBeta = 0;
                    localDiameter = 0.5;
                    localZ1 = 0;
                    localZ2 = -20;
                }
            } else {
                // Uses the pile's own values. The bottom lies hauteur * cos(alpha) below the top;
                // for example, height 10 at alpha 60 degrees ends 5 below the top.
                localAlpha = alpha;
                localBeta = beta;
                localDiameter = diameter;
                localZ1 =
                    _coord.getZ() -
                        paintInfo.getCurrentVariant(GroupieVariant.class)
                            .getTerrain().getReferenceCotation();
                localZ2 =
                    -_hauteur * Math.cos(localAlpha * Math.PI / 180.0) +
                        _coord.getZ() -
                        paintInfo.getCurrentVariant(GroupieVariant.class)
                            .getTerrain().getReferenceCotation();
            }
        } else {
            // Outside plus mode the top is at 0 and the bottom is the vertical projection of 20
            // units tilted by alpha.
            localAlpha = alpha;
            localBeta = beta;
            localDiameter = diameter;
            localZ1 = 0;
            localZ2 = -20 * Math.cos(localAlpha * Math.PI / 180.0);
        }

        // Vertical extent between top and bottom, before the small shift of the top below.
        final double projectedLength = localZ1 - localZ2;

        // Distance en plan du pieu
        final double alphaDistance =
            projectedLength * Math.tan(localAlpha * Math.PI / 180.0);

        // The bottom is offset horizontally by extent * tan(alpha); for example, 10 at 30 degrees
        // gives 5.77. The offsets reduce to sin(beta) * d and cos(beta) * d, so beta 0 gives (0,
        // d) and beta 90 gives (d, 0).
        final double betaXCoord =
            -Math.cos(localBeta * Math.PI / 180. + Math.PI / 2) * alphaDistance;
        final double betaYCoord =
            Math.sin(localBeta * Math.PI / 180. + Math.PI / 2) * alphaDistance;

        // Prisme de 10 faces
        // Léger décalage du haut du pieu
        localZ1 -= 0.03;
        // Ten sides of 36 degrees each. Every angle is offset by 0.01 rad, so no vertex sits
        // exactly on an axis.
        for (int i = 0; i < 10; i++) {

            final double angle1 = i * Math.PI / 5. + 0.01;
            final double angle2 = (i + 1) * Math.PI / 5. + 0.01;

            // Ring vertices at radius diameter / 2 around the axis. The top ring is centred on the
            // plan position and the bottom ring on the position plus the beta offsets.
            final double point1cos = Math.cos(angle1) * localDiameter / 2;
            final double point1sin = Math.sin(angle1) * localDiameter / 2;
            final double point2cos = Math.cos(angle2) * localDiameter / 2;
            final double point2sin = Math.sin(angle2) * localDiameter / 2;

            // Texture u runs from 0 to 0.5 around the sides, one twentieth per face.
            final float x1 = i / 20f;
            final float x2 = (i + 1) / 20f;
            // In jPCT space, plan Y goes to x, plan X goes to z and heights are negated into y.
            // betaXCoord is added next to YP and betaYCoord next to XP.
            final double XP = this.getCoordinates().getX();
            final double YP = this.getCoordinates().getY();

            // The first two triangles split side i into top i, bottom i, bottom i+1 and then top
            // i, bottom i+1, top i+1. Texture v is 0 at the top and 1 at the bottom.
            pile.addTriangle(
                new SimpleVector(point1cos + YP, -localZ1, point1sin + XP),
                x1,
                0.0f,
                new SimpleVector(
                    point1cos + betaXCoord + YP,
                    -localZ2,
                    point1sin + betaYCoord + XP),
                x1,
                1.0f,
                new SimpleVector(
                    point2cos + betaXCoord + YP,
                    -localZ2,
                    point2sin + betaYCoord + XP),
                x2,
                1.0f);

            pile.addTriangle(
                new SimpleVector(point1cos + YP, -localZ1, point1sin + XP),
                x1,
                0.0f,
                new SimpleVector(
                    point2cos + betaXCoord + YP,
                    -localZ2,
                    point2sin + betaYCoord + XP),
                x2,
                1.0f,
                new SimpleVector(point2cos + YP, -localZ1, point2sin + XP),
                x2,
                0.0f);

            // Top cap: a fan triangle from the edge to the axis centre, textured from a unit
            // circle centred at (0.5, 0.5).
            pile.addTriangle(
                new SimpleVector(point1cos + YP, -localZ1, point1sin + XP),
                0.5f + (float) Math.cos(angle1) / 2,
                0.5f + (float) Math.sin(angle1) / 2,
                new SimpleVector(point2cos + YP, -localZ1, point2sin + XP),
                0.5f + (float) Math.cos(angle2) / 2,
                0.5f + (float) Math.sin(angle2) / 2,
                new SimpleVector(YP, -localZ1, XP),
                0.5f,
                0.5f);

            // Bottom cap: the same fan, closed on the bottom centre shifted by the beta offsets.
            pile.addTriangle(
                new SimpleVector(
                    point1cos + betaXCoord + YP,
                    -localZ2,
                    point1sin + betaYCoord + XP),
                0.5f + (float) Math.cos(angle1) / 2,
                0.5f + (float) Math.sin(angle1) / 2,
                new SimpleVector(
                    point2cos + betaXCoord + YP,
                    -localZ2,
                    point2sin + betaYCoord + XP),
                0.5f + (float) Math.cos(angle2) / 2,
                0.5f + (float) Math.sin(angle2) / 2,
                new SimpleVector(betaXCoord + YP, -localZ2, betaYCoord + XP),
                0.5f,
                0.5f);
        }

        // Black unless in Groupie. There, plus advanced mode uses the family colour, and selection
        // turns the pile red.
        Color color = Color.BLACK;
        if (paintInfo.getCurrentModule() == Groupie.getModule()) {
            if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode() &&
                paintInfo.getCurrentVariant(GroupieVariant.class)
                    .isAdvancedMode()) {
                // While a family data panel is open, piles of other families are hidden. Otherwise
                // the pile takes its family's colour from the variant.
                if (paintInfo.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel &&
                    newFamily != ((GroupiePlusAdvancedFamilyDataPanel) paintInfo
                        .getCurrentDataPanel()).getFamily()) {
                    pile.setVisibility(false);
                } else {
                    color =
                        paintInfo.getCurrentVariant(GroupieVariant.class)
                            .getFamilyColor(newFamily);
                }
            }
            // Red marks the selection and overrides the family colour. It does not make a hidden
            // pile visible again.
            if (selected) {
                color = Color.RED;
            }
        }
        pile.setAdditionalColor(color);
        // Culling is off so both faces of each triangle are drawn whatever the vertex order. The
        // user object lets a picked 3D object lead back to this pile.
        pile.setSpecularLighting(false);
        pile.setCulling(false);
        pile.setUserObject(this);

        // The newly built object replaces nothing on this pile; it is only passed to the
        // reference.
        reference.set(pile);
    }

    /**
     * The label is computed on each getText call, so the number follows the pile's current index
     * in the active Groupie variant.
     */
    @Override
    public LabelModel getNameProvider(final PaintInfo paintInfo)
    {
        return new AbstractNameProvider(paintInfo) {
            @Override
            public String getText()
            {
                if (this.paintInfo.getCurrentVariant() instanceof GroupieVariant) {
                    final int index =
                        this.paintInfo.getCurrentVariant(GroupieVariant.class)
                            .getPileIndex(StandardPile.this);
                    // A pile missing from the current variant gets its plain name, as it does
                    // outside Groupie.
                    if (index > -1) {
                        return StandardPile.this.getName() + " " + (index + 1);
                    }
                }
                return StandardPile.this.getName();
            }
        };
    }

    /**
     * Draws a small upright cylinder whose length and tilt vary at random on each render.
     */
    @Override
    public Image getThumbnail(final PaintInfo paintInfo)
    {
        return new Thumbnail() {
            @Override
            protected void drawThumbnail(
                final Graphics2D g2d,
                final PaintInfo paintInfo)
            {
                // A new unseeded Random on every render, so two thumbnails of the same pile
                // usually differ.
                final Random random = new Random();
                // Half length in [6, 14), so the body is 12 to 28 units tall.
                final double halfLength = random.nextDouble() * 8.0 + 6.0;

                // Tilt in [-1/3, 1/3) radians, about 19 degrees each way, around (16, 16), which
                // is also the body's centre.
                g2d.transform(AffineTransform.getRotateInstance(
                    (random.nextDouble() * 2.0 - 1.0) / 3.0,
                    16,
                    16));

                // Brighter at x 14 and darker from x 16; the paint is acyclic, so the right half
                // of the 4-unit body stays dark.
                final GradientPaint gradientPaint =
                    new GradientPaint(new Point2D.Double(14.0, 0.0),
                        COULEUR.brighter(),
                        new Point2D.Double(16.0, 0.0),
                        COULEUR.darker());
                g2d.setPaint(gradientPaint);

                // Bottom cap, a 4 by 2 ellipse centred at (16, 16 + halfLength). It is drawn first
                // so the body covers its upper half.
                Ellipse2D ellipse = new Ellipse2D.Double(
                    14.0,
                    15.0 + halfLength,
                    4.0,
                    2.0);
                g2d.fill(ellipse);
                g2d.setColor(Color.BLACK);
                g2d.draw(ellipse);

                g2d.setPaint(gradientPaint);
                // The body spans x 14 to 18 and y 16 ± halfLength, and the two black lines below
                // outline its sides.
                g2d.fill(new Rectangle2D.Double(
                    14.0,
                    16.0 - halfLength,
                    4.0,
                    2.0 * halfLength));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(
                    14.0,
                    16.0 - halfLength,
                    14.0,
                    16.0 + halfLength));
                g2d.draw(new Line2D.Double(
                    18.0,
                    16.0 - halfLength,
                    18.0,
                    16.0 + halfLength));

                // The top cap is flat grey and drawn last, so it sits over the body's upper end.
                g2d.setColor(COULEUR);
                ellipse = new Ellipse2D.Double(
                    14.0,
                    15.0 - halfLength,
                    4.0,
                    2.0);
                g2d.fill(ellipse);
                g2d.setColor(Color.BLACK);
                g2d.draw(ellipse);
            }
        }.render(paintInfo);
    }

    /* ###################################################################
     * Implémentation de XMLExportable
     ################################################################### */
    @Override
    public SmartElement exportToXML(final String elementName)
    {
        // The base class writes the common part, including the coordinates and height the importer
        // reads back. This method then adds the pile's own attributes to the same element.
        final SmartElement element = exportToXMLImpl(elementName, true);

        // Only a real family is written. The importer turns an absent attribute into
        // WITHOUT_FAMILY.
        if (hasFamily()) {
            element.setAttribute2("famille", _famille.name());
        }

        // _isSubdivise is not written and the importer does not read it, so a reloaded pile always
        // gets the constructor default of true.
        element.setAttribute2("inclinaison", _inclinaison);
        element.setAttribute2("isCirculaire", _isCirculaire);
        element.setAttribute2("isRefoulant", _isRefoulant);

        /* ###############################################################
         * Prom pieux
         ############################################################### */
        element.setAttribute2("headLoad", headLoad);
        element.setAttribute2("alpha", alpha);
        element.setAttribute2("beta", beta);
        element.setAttribute2("linkType", linkType);
        element.setAttribute2("mu", mu);
        // Keys ro1 to ro6 differ from the field names; the importer reads the same keys.
        element.setAttribute2("ro1", rho1);
        element.setAttribute2("ro2", rho2);
        element.setAttribute2("ro3", rho3);
        element.setAttribute2("ro4", rho4);
        element.setAttribute2("ro5", rho5);
        element.setAttribute2("ro6", rho6);

        element.setAttribute2("gamma", gamma);
        element.setAttribute2("diametrePieu", diameter);

        // Short keys such as dX and dwY must match the importer exactly, because an unknown key
        // silently reads back as the default 0.
        element.setAttribute2("Tx0", Tx0);
        element.setAttribute2("My0", My0);
        element.setAttribute2("Ty0", Ty0);
        element.setAttribute2("Mx0", Mx0);
        element.setAttribute2("Tz0", Tz0);
        element.setAttribute2("Mz0", Mz0);
        element.setAttribute2("dX", deltaX);
        element.setAttribute2("dwY", omegaY);
        element.setAttribute2("dY", deltaY);
        element.setAttribute2("dwX", omegaX);
        element.setAttribute2("dZ", deltaZ);
        element.setAttribute2("dwZ", omegaZ);
        element.setAttribute2("isEnCompression", _isEnCompression);
        element.setAttribute2("isMicropieu", _isMicropieu);

        /* ###############################################################
         * Fondprof
         ############################################################### */
        if (pileClass != null) element.setAttribute2("pileClass", pileClass);
        if (pileCategory != null) {
            element.setAttribute2("pileCategory", pileCategory);
        }
        element.setAttribute2("eix", eix);
        element.setAttribute2("eiy", eiy);
        element.setAttribute2("es", es);
        element.setAttribute2("kx", kx);
        element.setAttribute2("ky", ky);
        element.setAttribute2("cx", cx);
        element.setAttribute2("cy", cy);

        /* ###############################################################
         * Groupie
         ############################################################### */
        // Index de la nouvelle famille dans le variant Groupie contenant
        // le pieu, -1 si aucun variant ne le contient.
        GroupieVariant variant = null;
        // The first Groupie variant that contains this pile is used; later variants are not
        // consulted.
        for (int i = 0; i < Groupie.getModule().getVariantCount(); i++) {
            if (Groupie.getModule().getVariantAt(i).getPileIndex(this) > -1) {
                variant = Groupie.getModule().getVariantAt(i);
                break;
            }
        }

        // Saves the family's index in that variant's family list, or -1 when no variant holds the
        // pile. The importer and restoreNewFamily resolve the index against the "families"
        // reference.
        if (variant != null) {
            element.setAttribute2(
                "newFamily",
                variant.getFamilyIndex(newFamily));
        } else {
            element.setAttribute2("newFamily", -1);
        }
        // The Groupie coefficients are always written, even at their default of 1.
        element.setAttribute2("effgpe1", effgpe1);
        element.setAttribute2("effgpe2", effgpe2);
        element.setAttribute2("effgpe3", effgpe3);
        element.setAttribute2("effgpe4", effgpe4);
        element.setAttribute2("effgpe5", effgpe5);
        element.setAttribute2("effgpe6", effgpe6);
        element.setAttribute2("effgpe7", effgpe7);
        element.setAttribute2("effgpe8", effgpe8);
        element.setAttribute2("ternat1", ternat1);
        element.setAttribute2("ternat2", ternat2);

        return element;
    }

    /* ###################################################################
     * Classe interne : StandardPileImporter
     ################################################################### */
    public static class StandardPileImporter implements
        XMLImporter<StandardPile>
    {
        /**
         * Rebuilds a pile from an element written by exportToXML, and also accepts older
         * child-element forms for inclination, head load and link type. Fields are set directly,
         * bypassing the setters, so the new pile is never marked modified.
         */
        @Override
        public StandardPile importFromXML(
            final SmartElement element,
            final ReferenceContainer referenceContainer)
            throws ReferenceNotFoundException, Exception
        {
            // The "coord" child must exist. Its optional "type" attribute picks the Point3D
            // importer, and DefaultPoint3D is used when it is absent.
            String type;
            if (element.getChild2("coord").attributeExists2("type")) {
                type =
                    element.getChild2("coord").getAttributeValue2("type");
            } else {
                type = DefaultPoint3D.class.getSimpleName();
            }
            final Point3D point3D =
                XmlImporterProvider.getImporter(type, Point3D.class)
                    .importFromXML(element.getChild2("coord"), referenceContainer);

            // An unknown point type is logged and the whole import returns null, so callers must
            // handle a null pile.
            if (point3D == null) {
                Common.getLogger().warn(
                    "Unknown type of point 3D found (" + type + ")");
                return null;
            }

            // The terrain must already be in the container. The getReference calls in this file
            // throw ReferenceNotFoundException, which this method declares.
            final StandardPile pieu =
                new StandardPile(
                    (Terrain) referenceContainer.getReference(
                        "terrain",
                        Terrain.class),
                    point3D);
            // The pile is registered as "pieu" before the rest of the element is read.
            referenceContainer.addReference("pieu", pieu);

            final String famille =
                element.getAttributeValue2("famille");
            // Only a one-character family name is accepted and resolved through
            // getFamilyAndEnsureIntegrity; anything else, including an absent attribute, gives
            // WITHOUT_FAMILY.
            if (famille != null && famille.length() == 1) {
                pieu._famille = StandardFamily.getFamilyAndEnsureIntegrity(famille);
                pieu._famille.addPile(pieu);
            } else {
                pieu._famille = Family.WITHOUT_FAMILY;
            }
            // Height defaults to 0 when "hauteur" is missing.
            pieu._hauteur =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "hauteur",
                    0d);

            // The attribute form wins. Otherwise the "inclinaison" child's "val" is read, so one
            // of the two must be present.
            if (element.attributeExists2("inclinaison")) {
                pieu._inclinaison =
                    element.getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "inclinaison");
            }
            else {
                pieu._inclinaison =
                    element.getChild2("inclinaison").getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "val");
            }
            // No default is given for isCirculaire, unlike isRefoulant which falls back to false.
            pieu._isCirculaire =
                element.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN,
                    "isCirculaire");
            pieu._isRefoulant =
                element.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN,
                    "isRefoulant",
                    false);

            // Head load comes from the attribute, then from the "chargeEnTete" child's "val", then
            // 0.
            if (element.attributeExists2("headLoad")) {
                pieu.headLoad =
                    element.getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "headLoad");
            } else if (element.childExists2("chargeEnTete")) {
                pieu.headLoad =
                    element.getChild2("chargeEnTete").getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "val");
            } else {
                pieu.headLoad = 0d;
            }

            // XP and YP override the coordinates only when present and non-zero, so a value of
            // exactly 0 keeps what the "coord" child gave.
            if (element.attributeExists2("XP") &&
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "XP") != 0) {
                pieu.getCoordinates().setX(
                    element.getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "XP"));
            }
            if (element.attributeExists2("YP") &&
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "YP") != 0) {
                pieu.getCoordinates().setY(
                    element.getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "YP"));
            }
            // alpha and beta default to 0, giving a vertical pile in paint3D.
            pieu.alpha =
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0d);

            pieu.beta =
                element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta", 0d);
            // Link type comes from the attribute, then from the "typeLiaison" child's "value",
            // then PIEU_ENCASTRE.
            if (element.attributeExists2("linkType")) {
                pieu.linkType = element.getAttributeValue2(LinkType.class, "linkType");
            } else if (element.childExists2("typeLiaison")) {
                pieu.linkType =
                    XMLUtils.importEnumFromXML(
                        LinkType.class,
                        element.getChild2("typeLiaison").getAttributeValue2("value"));
            } else {
                pieu.linkType = LinkType.PIEU_ENCASTRE;
            }
            pieu.mu =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "mu",
                    0d);

            pieu.rho1 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro1",
                    0d);

            pieu.rho2 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro2",
                    0d);

            pieu.rho3 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro3",
                    0d);

            pieu.rho4 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro4",
                    0d);

            pieu.rho5 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro5",
                    0d);

            pieu.rho6 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ro6",
                    0d);

            // gamma defaults to 1, matching the constructors.
            pieu.gamma =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "gamma",
                    1d);

            pieu.diameter =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "diametrePieu",
                    0d);

            pieu.Tx0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "Tx0",
                    0d);

            pieu.My0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "My0",
                    0d);

            pieu.Ty0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "Ty0",
                    0d);

            pieu.Mx0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "Mx0",
                    0d);

            pieu.Tz0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "Tz0",
                    0d);

            pieu.Mz0 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "Mz0",
                    0d);

            pieu.deltaX =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dX",
                    0d);

            pieu.omegaY =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dwY",
                    0d);

            pieu.deltaY =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dY",
                    0d);

            pieu.omegaX =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dwX",
                    0d);

            pieu.deltaZ =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dZ",
                    0d);

            pieu.omegaZ =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "dwZ",
                    0d);

            // isEnCompression defaults to true and isMicropieu to false, the same as the field
            // initialisers.
            pieu._isEnCompression =
                element.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN,
                    "isEnCompression",
                    true);
            pieu._isMicropieu =
                element.getAttributeValue2(
                    XMLExportablePrototype.BOOLEAN,
                    "isMicropieu",
                    false);

            // Missing enum attributes give null, which matches what the exporter omits.
            pieu.pileClass =
                element.getAttributeValue2(EC7PileClass.class, "pileClass", null);
            pieu.pileCategory =
                element.getAttributeValue2(
                    EC7PileCategory.class,
                    "pileCategory",
                    null);
            pieu.eix =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "eix",
                    0d);

            pieu.eiy =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "eiy",
                    0d);

            pieu.es =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "es",
                    0d);

            pieu.kx =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "kx",
                    0d);

            pieu.ky =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ky",
                    0d);

            pieu.cx =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "cx",
                    0d);

            pieu.cy =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "cy",
                    0d);

            // Récupérer l'index de la nouvelle famille
            final int newFamilyIndex =
                element.getAttributeValue2(
                    XMLExportablePrototype.INTEGER,
                    "newFamily",
                    -1);

            // Same lookup as restoreNewFamily: a negative index, a missing "families" reference or
            // two out-of-range attempts (index, then index - 1) all leave newFamily null.
            if (newFamilyIndex > -1) {
                try {
                    final List2<evrilio.foxta.business.module.groupie.Family> families =
                        (List2<evrilio.foxta.business.module.groupie.Family>) referenceContainer.getReference("families");
                    try {
                        pieu.newFamily = families.get(newFamilyIndex);
                    } catch (final IndexOutOfBoundsException e) {
                        try {
                            pieu.newFamily = families.get(newFamilyIndex - 1);
                        } catch (final IndexOutOfBoundsException e2) {

                        }
                    }
                } catch (final ReferenceNotFoundException e) {
                    // nothing to do
                }

            }
            // Missing coefficients default to 1, the neutral value the constructors also use.
            pieu.effgpe1 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe1",
                    1d);

            pieu.effgpe2 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe2",
                    1d);

            pieu.effgpe3 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe3",
                    1d);

            pieu.effgpe4 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe4",
                    1d);

            pieu.effgpe5 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe5",
                    1d);

            pieu.effgpe6 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe6",
                    1d);

            pieu.effgpe7 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe7",
                    1d);

            pieu.effgpe8 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "effgpe8",
                    1d);

            // ternat1 comes from the attribute, else from a Double under "ternat1" in the
            // container. Any failure there (a missing entry, another type or null) gives 0, not
            // the terrain's reference cotation that the constructor set.
            if (element.attributeExists2("ternat1")) {
                pieu.ternat1 =
                    element.getAttributeValue2(
                        XMLExportablePrototype.DOUBLE,
                        "ternat1");
            } else {
                try {
                    pieu.ternat1 =
                        ((Double) referenceContainer.getReference("ternat1")).doubleValue();
                }
                catch (final Exception e) {
                    pieu.ternat1 = 0;
                }
            }
            // ternat2 defaults to 0.
            pieu.ternat2 =
                element.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE,
                    "ternat2",
                    0d);

            // Returned with _isSubdivise still at its constructor default of true, since the
            // element carries no value for it.
            return pieu;
        }
    }
}
