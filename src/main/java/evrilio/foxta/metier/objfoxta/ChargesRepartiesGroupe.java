/*
 * Groups distributed loads (ChargeRepartie) under one name and gives them a legend picture and an
 * XML round trip. The loads live in the inherited _charges list. exportToXML and the nested
 * importer both use the child name "charge", with the group name in the "nom" attribute. The
 * legend shows two arrows whose tails are joined by a sloped line, and the slope is random on each
 * drawing.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.List2;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalRules;

public class ChargesRepartiesGroupe
    extends LoadsGroup<ChargeRepartie>
    implements XMLExportable<ChargesRepartiesGroupe, ChargesRepartiesGroupe.ChargesRepartiesGroupeImporter>
{
    // construction
    //-------------

    public ChargesRepartiesGroupe(final String nom)
    {
        // The importer builds the group through this constructor and then fills _charges itself.
        super(nom);
    }

    // implementation of abstract methods
    //-----------------------------------

    @Override
    protected boolean arrangeListForPaint(final List2<ChargeRepartie> loadsListCopy,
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
              // A new unseeded Random on each drawing makes the two tail heights differ every time
              // the key is painted.
              final Random random = new Random();
              double x1r, x2r;

              // Each offset falls in [-10, 10), so a tail's y lies in [1, 21). For example,
              // nextDouble 0.5 gives 0 and a tail at y 11.
              x1r = (random.nextDouble() * 20.0) - 10.0;
              x2r = (random.nextDouble() * 20.0) - 10.0;
              // The 14 points form one walk: down the first shaft at x 8 to the tip at y 30, out
              // and back to barbs (4,28) and (12,28), up to the first tail, across to the second
              // tail, then the same pattern for the arrow at x 24. Repeated points let the
              // consecutive segments reach every barb and return.
              final Point2D.Double[] points = new Point2D.Double[14];
                    points[0] = new Point2D.Double(8, 11 + x1r);
                    points[1] = new Point2D.Double(8, 30);
                    points[2] = new Point2D.Double(4, 28);
                    points[3] = new Point2D.Double(8, 30);
                    points[4] = new Point2D.Double(12, 28);
                    points[5] = new Point2D.Double(8, 30);
                    points[6] = new Point2D.Double(8, 11 + x1r);
                    points[7] = new Point2D.Double(24, 11 + x2r);
                    points[8] = new Point2D.Double(24, 30);
                    points[9] = new Point2D.Double(20, 28);
                    points[10]= new Point2D.Double(24, 30);
                    points[11]= new Point2D.Double(28, 28);
                    points[12]= new Point2D.Double(24, 30);
                    points[13]= new Point2D.Double(24, 11 + x2r);

              // Minus a quarter turn about (16, 16) maps (x, y) to (y, 32 - x). The arrows end up
              // pointing right on rows 24 and 8, with tips at x 30. This has to come before
              // drawing.
              g2d.transform(AffineTransform.getRotateInstance(-1.5707963267948966, 16, 16));

              // A 3-wide orange pass is drawn first, then a 1.5-wide darker orange pass over the
              // same path, giving a dark core with a light rim.
              g2d.setColor(Color.ORANGE);
              g2d.setStroke(new BasicStroke(3,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND));

              // Each pair of consecutive points is a separate segment, so segment 6 to 7 is the
              // line joining the two tails.
              for (int i = 1; i < points.length; i++)
                  g2d.draw(new Line2D.Double(points[i - 1], points[i]));


              g2d.setColor(Color.ORANGE.darker().darker());
              g2d.setStroke(new BasicStroke(1.5f,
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

        // Each load becomes a child named "charge", the same name the importer reads.
        for (final ChargeRepartie charge: _charges) smartElement.addContent2(charge, "charge");
        return smartElement;
    }

    public static class ChargesRepartiesGroupeImporter
        implements XMLImporter<ChargesRepartiesGroupe>
    {
        public ChargesRepartiesGroupe importFromXML(final SmartElement smartElement,
                                                    final ReferenceContainer referencesPackager)
            throws ReferenceNotFoundException, Exception
        {
            // Rebuilds the group from the "nom" attribute and appends each "charge" child in
            // document order, resolved against the shared reference container.
            final ChargesRepartiesGroupe chargesGroupe =
                    new ChargesRepartiesGroupe(smartElement.getAttributeValue2("nom"));

            for (final SmartElement chargeElement: smartElement.getChildren2("charge"))
            {
                chargesGroupe._charges.add(XMLUtils.importFromXML(ChargeRepartie.class,
                                                                  chargeElement,
                                                                  referencesPackager));
            }
            return chargesGroupe;
        }
    }
}
