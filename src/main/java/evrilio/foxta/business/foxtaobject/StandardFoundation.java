/*
 * Models the project foundation that belongs to a terrain. It stores the foundation type, the
 * rectangle length and width, the square side, the diameter and the base cotation, and each setter
 * flags the object as modified only when the value actually changes. Painting draws a gray
 * profile, a narrow column standing on a wider footing, with its bottom at the base cotation. That
 * profile depends only on baseCotation and the terrain's cotations, not on the type or the stored
 * dimensions. XML export writes all six fields as attributes. The importer resolves the terrain
 * first and then reads the fields, handling two older layouts, one of which also changes the
 * terrain's reference cotation.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import evrilio.common.DoublePolygon;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * La classe représentant la fondation du projet.
 */
public class StandardFoundation extends AbstractFoxtaObject
    implements
    Foundation,
    XMLExportable<StandardFoundation, StandardFoundation.StandardFoundationImporter> {
// ======================================
// Champs
// ======================================
    /** longueur de la fondation (cas de fondation rectangulaire simple) */
    private double length;
    /** largeur de la fondation (cas de fondation rectangulaire simple) */
    private double width;
    /** le côté du carré de la fondation */
    private double squareLength;
    /** le diamètre de la fondation (cas de fondation circulaire) */
    private double diameter;
    /** le type de la fondation */
    private FoundationType foundationType;
    /** la cotation de base de la fondation */
    private double baseCotation;
    
    /** la fondation appartient à un terrain, on ne la traite donc pas comme tout à fait indépendante. */
    private final Terrain terrain;
    /**
     * Read once when the class loads and used as the object name of every instance.
     */
    private static final String FOUNDATION = Resource.getLabel("fondation");

// =======================================
// Initialisation
// =======================================
    /**
     * Constructeur de la fondation, rectangulaire par défaut.
     * On enregistre le terrain auquel la fondation appartient
     * pour permettre de la tracer convenablement.
     */
    public StandardFoundation(final Terrain terrain) {
        super(FOUNDATION);
        this.terrain = terrain;
        // The numeric fields stay at 0.0 until set or imported.
        foundationType = FoundationType.RECTANGULAR;
    }

// =======================================
// Accesseurs et mutateurs
// =======================================
    @Override
    public double getSquareLength() {
        return squareLength;
    }

    @Override
    public void setSquareLength(double squareLength) {
        // Every setter below follows this pattern: writing the same value again does not flag a
        // modification. Because the comparison uses !=, a NaN always counts as a change.
        if (this.squareLength != squareLength) {
            setAsModified(this);
        }
        this.squareLength = squareLength;
    }

    @Override
    public double getDiameter() {
        return diameter;
    }

    @Override
    public void setDiameter(double diameter) {
        if (this.diameter != diameter) {
            setAsModified(this);
        }
        this.diameter = diameter;
    }

    @Override
    public FoundationType getFoundationType() {
        return foundationType;
    }
    
    @Override
    public void setFoundationType(FoundationType type) {
        if (this.foundationType != type) {
            setAsModified(this);
        }
        this.foundationType = type;
    }

    @Override
    public double getLength() {
        return length;
    }

    @Override
    public void setLength(double length) {
        if (this.length != length) {
            setAsModified(this);
        }
        this.length = length;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public void setWidth(double width) {
        if (this.width != width) {
            setAsModified(this);
        }
        this.width = width;
    }

    @Override
    public double getBaseCotation() {
        return baseCotation;
    }

    @Override
    public void setBaseCotation(double baseCotation) {
        if (this.baseCotation != baseCotation) {
            setAsModified(this);
        }
        this.baseCotation = baseCotation;
    }
// =======================================
// Fonctions
// =======================================

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        // Drawing units per unit of cotation; y = -cotation * 15, so a higher cotation is drawn
        // higher on screen.
        double fact = 15.0d;
        double scale;
        if (terrain.getSoilLayerCount() == 0) {
            // With no soil layers every offset becomes zero, and the polygon collapses to the
            // single point (130, -baseCotation * 15).
            scale = 0.0d;
        } else {
            // Example: a final cotation of 2 and a last-layer cotation of -8 give scale 10, so
            // center = 130 + 10 * 15 / 2 = 205.
            scale = terrain.getAdditionalLayerFinalCotation() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
        }
        double center = 130.0d + scale * fact / 2.0d;
        // The division comes after center so that center uses the full difference. In the example,
        // scale becomes 1.333, which gives a column half-width of 13.3, a footing half-width of
        // 40, a total height of 66.7 and a footing thickness of 26.7. A negative difference flips
        // the sign of every offset, so the shape is mirrored and drawn below the base line.
        scale /= 7.5d;
        DoublePolygon doublePolygon = new DoublePolygon();
        double height = 50.0d;
        // The first two points are the top of the column. The points then step down to the
        // shoulder at height / 2.5 and out to the footing edge, and the final side closes back to
        // the first point.
        doublePolygon.addPoint(new Point2D.Double(center - 10.0d * scale,                        -baseCotation * fact - height * scale));
        doublePolygon.addPoint(new Point2D.Double(center + 10.0d * scale,                        -baseCotation * fact - height * scale));
        doublePolygon.addPoint(new Point2D.Double(center + 10.0d * scale,                        -baseCotation * fact - height / 2.5d * scale));
        doublePolygon.addPoint(new Point2D.Double(center + 30.0d * scale,                        -baseCotation * fact - height / 2.5d * scale));
        doublePolygon.addPoint(new Point2D.Double(center + 30.0d * scale,                        -baseCotation * fact));
        // le fond, support de la pression
        doublePolygon.addPoint(new Point2D.Double(center - 30.0d * scale,                        -baseCotation * fact));
        doublePolygon.addPoint(new Point2D.Double(center - 30.0d * scale,                        -baseCotation * fact - height / 2.5d * scale));
        doublePolygon.addPoint(new Point2D.Double(center - 10.0d * scale,                        -baseCotation * fact - height / 2.5d * scale));
        g2d.setPaint(Color.GRAY);
        // The fill is applied before the outline, so the dark border stays visible over the gray.
        g2d.fill(doublePolygon);
        g2d.setStroke(new AdaptiveStroke(2.0f, paintInfo));
        g2d.setPaint(Color.DARK_GRAY);
        g2d.draw(doublePolygon);
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new AbstractFoxtaObject.SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        return null;
    }

// =======================================
// interface XMLExportable
// =======================================
    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = exportToXMLImpl(elementName, true);
        element.setAttribute2("foundationType", foundationType);
        element.setAttribute2("diameter", diameter);
        element.setAttribute2("length", length);
        element.setAttribute2("width", width);
        element.setAttribute2("squareLength", squareLength);
        element.setAttribute2("baseCotation", baseCotation);
        return element;
    }

    public static class StandardFoundationImporter implements XMLImporter<StandardFoundation> {

        @Override
        public StandardFoundation importFromXML(SmartElement element,
                ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // The terrain is resolved first because the constructor needs it and the old-format
            // branch below writes to it.
            StandardFoundation foundation = new StandardFoundation(
                referenceContainer.<Terrain>getReference(
                "terrain",
                Terrain.class));
            // dans l'ancien format, le type de la fondation est enregistré
            // dans un élément enfant et non dans un attribut
            if (element.attributeExists2("foundationType")) {
                foundation.foundationType = element.<FoundationType>getAttributeValue2(
                    FoundationType.class,
                    "foundationType");
            } else {
                // Older layout: the type is stored in a child element named "foundationType", in
                // that child's "value" attribute.
                foundation.foundationType = XMLUtils.<FoundationType>importEnumFromXML(
                    FoundationType.class,
                    element.getChild2("foundationType")
                    .getAttributeValue2("value"));
            }
            // The four dimensions are read without presence checks, unlike foundationType and
            // baseCotation.
            foundation.diameter = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter");
            foundation.length = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
            foundation.width = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "width");
            foundation.squareLength = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "squareLength");
            if (element.attributeExists2("baseCotation")) {
                foundation.baseCotation = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation");
            } else {
                /*
                 * Ancien format : la cotation de base n'est pas enregistrée.
                 * On reprend la cotation de référence du terrain, puis on
                 * recale celle-ci sur la cotation finale de la couche additionnelle.
                 */
                foundation.baseCotation = foundation.terrain.getReferenceCotation();
                // This line must run after the read above, or baseCotation would take the new
                // value. Importing an old file therefore also changes the shared terrain. For
                // example, a reference cotation of 0 and a final cotation of 1.5 give baseCotation
                // 0 and move the terrain's reference to 1.5.
                foundation.terrain.setReferenceCotation(foundation.terrain.getAdditionalLayerFinalCotation());
            }
            return foundation;
        }
    }
}
