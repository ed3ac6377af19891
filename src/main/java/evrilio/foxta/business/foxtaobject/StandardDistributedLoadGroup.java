/*
 * Keeps a named, ordered collection of distributed loads and adds to the base group three things:
 * a typed array view of the loads, a small two-arrow thumbnail, and XML import and export. The
 * thumbnail draws a randomly shaped trapezoid outline inside a thumbnail object, and that object
 * turns the drawing into the image. The importer builds an empty group by name. It then decodes
 * each "charge" child element through an importer keyed by that element's type and appends every
 * load it can resolve straight to `_charges`, in document order.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Classe implementant un groupe de charges reparties.
 */
public class StandardDistributedLoadGroup extends AbstractLoadGroup<DistributedLoad> implements DistributedLoadGroup,
    XMLExportable<StandardDistributedLoadGroup, StandardDistributedLoadGroup.StandardDistributedLoadGroupImporter> {
// =======================================
// Initialisation
// =======================================
    /**
     * Constructeur avec des arguments
     * 
     * @param name
     * @param chargesList 
     */
    public StandardDistributedLoadGroup(String name, List2<DistributedLoad> chargesList) {
        super(name, chargesList);
    }

    /**
     * Constructeur avec un nom seulement.
     * 
     * @param name 
     */
    public StandardDistributedLoadGroup(String name) {
        super(name);
    }

// =======================================
// Fonctions
// =======================================

    @Override
    protected boolean arrangeListForPaint(List2<DistributedLoad> loadsListCopy, PaintInfo paintInfo) {
        // Leaves the copied list as it is and reports true, so no reordering specific to
        // distributed loads takes place before painting.
        return true;
    }

    @Override
    public DistributedLoad[] getLoads() {
        /*
         * Le tableau typé est passé à toArray pour obtenir
         * un tableau de DistributedLoad et non d'Object
         */
        return _charges.toArray(new DistributedLoad[_charges.size()]);
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        // The anonymous thumbnail supplies only the drawing; calling `render(paintInfo)` produces
        // the returned Image, so each call builds a new image.
        return new FoxtaObject.Thumbnail() {
            
            @Override
            protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
                // rotation d'un quart de tour autour du centre de la miniature
                g2d.transform(AffineTransform.getRotateInstance(-Math.PI / 2.0d, 16.0d, 16.0d));
                // A new unseeded Random is created on every draw, so the two arrow lengths, and
                // with them the slope of the top line, change from one render to the next. Each
                // offset lies in [-10, 10); for example, x1r = -4 puts the top of the left arrow
                // at y = 7.
                Random random = new Random();
                double x1r = random.nextDouble() * 20.0d - 10.0d;
                double x2r = random.nextDouble() * 20.0d - 10.0d;
                // The points form one polyline. The left arrow runs from its top down to the tip
                // at (8,30), out to each barb and back to the tip, then back up. Points 6 to 7
                // draw the sloping line joining the two arrow tops, and the right arrow repeats
                // the pattern at x = 24. After the quarter turn, the arrows drawn toward y = 30
                // point to the right.
                Point2D[] points = new Point2D[14];
                points[0] = new Point2D.Double(8.0d, 11.0d + x1r);
                points[1] = new Point2D.Double(8.0d, 30.0d);
                points[2] = new Point2D.Double(4.0d, 28.0d);
                points[3] = new Point2D.Double(8.0d, 30.0d);
                points[4] = new Point2D.Double(12.0d, 28.0d);
                points[5] = new Point2D.Double(8.0d, 30.0d);
                points[6] = new Point2D.Double(8.0d, 11.0d + x1r);
                points[7] = new Point2D.Double(24.0d, 11.0d + x2r);
                points[8] = new Point2D.Double(24.0d, 30.0d);
                points[9] = new Point2D.Double(20.0d, 28.0d);
                points[10] = new Point2D.Double(24.0d, 30.0d);
                points[11] = new Point2D.Double(28.0d, 28.0d);
                points[12] = new Point2D.Double(24.0d, 30.0d);
                points[13] = new Point2D.Double(24.0d, 11.0d + x2r);
                // peinture du trait épais orange
                g2d.setColor(Color.ORANGE);
                g2d.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                for (int i = 1; i < points.length; i++) {
                    g2d.draw(new Line2D.Double(points[i - 1], points[i]));
                }
                // peinture du trait fin sombre
                g2d.setColor(Color.ORANGE.darker().darker());
                // The thin dark stroke goes on after the thick orange one, so it shows as a core
                // line inside an orange border; reversing the order would hide it.
                g2d.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                for (int i = 1; i < points.length; i++) {
                    g2d.draw(new Line2D.Double(points[i - 1], points[i]));
                }
            }
        }.render(paintInfo);
    }

// =======================================
// interface XMLExportable
// =======================================
    @Override
    public SmartElement exportToXML(String elementName) {
        // Writes only what `exportToXMLImpl` produces with true; the group adds no attributes of
        // its own.
        return exportToXMLImpl(elementName, true);
    }

    public static class StandardDistributedLoadGroupImporter implements XMLImporter<StandardDistributedLoadGroup> {

        @Override
        public StandardDistributedLoadGroup importFromXML(SmartElement element,
                ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardDistributedLoadGroup chargesGroupe = new StandardDistributedLoadGroup(element.<String>getAttributeValue2("nom"));
            // The registered historical association makes the name "ChargeRepartie" resolve to
            // StandardDistributedLoad.
            AutomaticXMLImporter<DistributedLoad> distributedLoadImporter = 
                AutomaticXMLImporter.<DistributedLoad>instance(DistributedLoad.class)
                .addHistoricalAssociation("ChargeRepartie", StandardDistributedLoad.class);
            for (SmartElement loadElement : element.getChildren2("charge")) {
                // la version historique de la charge répartie standard ne définit
                // pas l'attribut de type
                String type;
                if (loadElement.attributeExists2("type")) {
                    type = loadElement.<String>getAttributeValue2("type");
                } else {
                    // Elements without a type attribute fall back to the simple class name
                    // "StandardDistributedLoad" and are decoded as standard loads.
                    type = StandardDistributedLoad.class.getSimpleName();
                }
                DistributedLoad distributedLoad = distributedLoadImporter.importFromXML(
                    type,
                    loadElement,
                    referenceContainer);
                // A null result means the type could not be resolved. The element is then skipped
                // with a warning instead of ending the import, so the group holds only the loads
                // that could be resolved.
                if (distributedLoad != null) {
                    chargesGroupe._charges.add(distributedLoad);
                } else {
                    Common.getLogger().warn("Unknown type of distributed load found (" + type + ")");
                }
            }
            return chargesGroupe;
        }
    }
}
