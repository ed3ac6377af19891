/*
 * Groups point loads (ChargePonctuelle) under one name and gives them a legend picture and an XML
 * round trip. The loads live in the inherited _charges list. exportToXML writes each one as a
 * "charge" child, and the nested importer rebuilds the group from "nom" and those same children,
 * so the two names must stay in step. Painting keeps the list order unchanged.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalRules;

public class ChargesPonctuellesGroupe
    extends LoadsGroup<ChargePonctuelle>
    implements XMLExportable<ChargesPonctuellesGroupe, ChargesPonctuellesGroupe.ChargesPonctuellesGroupeImporter>
{
    // construction
    //-------------

    public ChargesPonctuellesGroupe(final String nom)
    {
        super(nom);
    }

    // implementation of abstract methods
    //-----------------------------------

    @Override
    protected boolean arrangeListForPaint(final List2<ChargePonctuelle> loadsListCopy,
                                          final GraphicalRules graphicalRules)
    {
        // Leaves the paint copy in its existing order and reports true.
        return true;
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules)
    {
        return new FoxtaObject.EasyKeyPicture(graphicalRules)
        { @Override
          protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules)
          {
              // The points trace a downward arrow: a shaft from (16,7) to (16,25), then barbs to
              // (14,19) and (18,19). Point 3 repeats the tip so that consecutive segments can
              // reach the second barb.
              final Point2D.Double[] points = new Point2D.Double[5];
                    points[0] = new Point2D.Double(16, 7);
                    points[1] = new Point2D.Double(16, 25);
                    points[2] = new Point2D.Double(14, 19);
                    points[3] = new Point2D.Double(16, 25);
                    points[4] = new Point2D.Double(18, 19);

              // Rotating by minus a quarter turn about (16, 16) maps (x, y) to (y, 32 - x). The
              // tip (16,25) lands at (25,16), so the arrow points right. The rotation must come
              // before drawing, because it only affects later calls on g2d.
              g2d.transform(AffineTransform.getRotateInstance(-1.5707963267948966, 16, 16));


              // A 2-wide black pass comes first, then a 1-wide red pass over the same segments,
              // giving a red arrow with a black rim.
              g2d.setColor(Color.BLACK);
              g2d.setStroke(new BasicStroke(2.0f,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));

              // Draws each pair of consecutive points as its own segment, so the repeated tip
              // gives three strokes through (16,25).
              for (int i = 1; i < points.length; i++)
                  g2d.draw(new Line2D.Double(points[i - 1], points[i]));


              g2d.setColor(Color.RED);
              g2d.setStroke(new BasicStroke(1.0f,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));

              for (int i = 1; i < points.length; i++)
                  g2d.draw(new Line2D.Double(points[i - 1], points[i]));
          }
        };
    }

    public SmartElement exportToXML(final String modName)
    {
        final SmartElement smartElement = this.getXMLForm2(modName);

        // Each load becomes a child named "charge", matching what the importer reads back.
        for (final ChargePonctuelle charge: _charges) smartElement.addContent2(charge, "charge");
        return smartElement;
    }

    public static class ChargesPonctuellesGroupeImporter
        implements XMLImporter<ChargesPonctuellesGroupe>
    {
        public ChargesPonctuellesGroupe importFromXML(final SmartElement smartElement,
                                                      final ReferenceContainer referencesPackager)
            throws ReferenceNotFoundException, Exception
        {
            // Creates the group from the "nom" attribute, then appends each "charge" child in
            // document order, resolved through the shared reference container.
            final ChargesPonctuellesGroupe chargesGroupe =
                    new ChargesPonctuellesGroupe(smartElement.getAttributeValue2("nom"));

            for (final SmartElement chargeElement: smartElement.getChildren2("charge"))
            {
                chargesGroupe._charges.add(XMLUtils.importFromXML(ChargePonctuelle.class,
                                                                  chargeElement,
                                                                  referencesPackager));
            }
            return chargesGroupe;
        }
    }
}
