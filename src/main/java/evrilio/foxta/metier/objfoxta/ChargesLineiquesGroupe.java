/*
 * Groups horizontal and vertical line loads (ChargeLineique) under one name and gives them a
 * legend picture, an XML round trip and selector-based filtering. The loads live in the inherited
 * _charges list. exportToXML writes them and the nested importer reads them back, and both use the
 * child name "charge", so the two must stay in step. getKeyPicture draws a picture only when no
 * module is active or the active module is Tasplaq.MODULE.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.util.Random;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.metier.module.Tasplaq;

public class ChargesLineiquesGroupe
    extends LoadsGroup<ChargeLineique>
    implements XMLExportable<ChargesLineiquesGroupe, ChargesLineiquesGroupe.ChargesLineiquesGroupeImporter>
{
    // construction
    //-------------

    public ChargesLineiquesGroupe(final String nom)
    {
        // Passes null as the load list. The importer uses this constructor and adds its loads to
        // _charges afterwards.
        this(nom, null);
    }

    public ChargesLineiquesGroupe(final String nom, final List2<ChargeLineique> charges)
    {
        super(nom, charges);
    }

    // implementation of abstract methods
    //-----------------------------------

    protected boolean arrangeListForPaint(final List2<ChargeLineique> loadsListCopy,
                                          final GraphicalRules graphicalRules)
    {
        // Leaves the paint copy in its current order and reports true, as the point and
        // distributed groups do.
        return true;
    }

    public Image getKeyPicture(final GraphicalRules graphicalRules)
    {
        // With no active-module key the picture is always built. With one, any module other than
        // Tasplaq.MODULE gets null instead of an image.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
            && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE)) return null;
        return new FoxtaObject.EasyKeyPicture(graphicalRules)
        { protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules)
          {
              // A new unseeded Random is made on each drawing, so the line length changes every
              // time the key is painted.
              final Random random = new Random();
              double xr;

              // xr is a half-length in [4, 14). For example, nextDouble 0.5 gives 9, so the
              // horizontal case spans x from 7 to 25 around the centre (16, 16).
              xr = 4.0 + (10.0 * random.nextDouble());
              g2d.setStroke(new BasicStroke(3.0f,
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_MITER));
              g2d.setColor(Color.BLUE.brighter().brighter().brighter().brighter());
              // The orientation comes from comparing the group name with localized labels. A name
              // that matches neither label leaves the picture blank.
              if (ChargesLineiquesGroupe.this.getName().equals(Resource.getLabel("chargements_lineiques_horizontaux")))
              {
                  g2d.draw(new Line2D.Double(16 - xr, 16, 16 + xr, 16));
              }
              else if (ChargesLineiquesGroupe.this.getName().equals(Resource.getLabel("chargements_lineiques_verticaux")))
              {
                  g2d.draw(new Line2D.Double(16, 16 - xr, 16, 16 + xr));
              }
          }
        };
    }

    public SmartElement exportToXML(final String modName)
    {
        final SmartElement smartElement = this.getXMLForm2(modName);

        // Each load becomes a child element named "charge", which is the name the importer looks
        // for.
        for (final ChargeLineique charge: _charges) smartElement.addContent2(charge, "charge");
        return smartElement;
    }

    public static class ChargesLineiquesGroupeImporter
        implements XMLImporter<ChargesLineiquesGroupe>
    {
        public ChargesLineiquesGroupe importFromXML(final SmartElement smartElement,
                                                    final ReferenceContainer referencesPackager)
            throws ReferenceNotFoundException, Exception
        {
            // Rebuilds the group from the "nom" attribute. Loads are appended in document order,
            // and each is resolved against the shared reference container.
            final ChargesLineiquesGroupe chargesGroupe =
                    new ChargesLineiquesGroupe(smartElement.getAttributeValue2("nom"));

            for (final SmartElement chargeElement: smartElement.getChildren2("charge"))
            {
                chargesGroupe._charges.add(XMLUtils.importFromXML(ChargeLineique.class,
                                                                  chargeElement,
                                                                  referencesPackager));
            }
            return chargesGroupe;
        }
    }

    public ChargeLineique[] getFilteredLoads(final Selector<ChargeLineique> selector)
    {
        // The filter runs on a cloneList result rather than on _charges itself. The raw cast
        // treats the filter's result as a List2.
        final List2<ChargeLineique> lineicLoads =
                (List2)Tools.applyFilter(_charges.cloneList(), selector);

        // The array is sized to the filtered count, so an empty selection yields an empty array,
        // not null.
        return lineicLoads.toArray(new ChargeLineique[lineicLoads.size()]);
    }

    public int getFilteredLoadsCount(final Selector<ChargeLineique> selector)
    {
        int count = 0;

        // Counts directly over _charges without building a list. An empty group, or one where the
        // selector matches nothing, returns 0.
        for (final ChargeLineique c: _charges) if (selector.shouldSelect(c)) count++;
        return count;
    }
}
