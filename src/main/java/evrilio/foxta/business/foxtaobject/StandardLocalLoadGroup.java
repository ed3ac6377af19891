/*
 * Holds a named group of point loads with a fixed arrow thumbnail and XML export and import. Its
 * importer reads the group name from "nom" and resolves each "charge" child by its "type"
 * attribute. A missing type defaults to StandardLocalLoad, and the type name "ChargePonctuelle" is
 * mapped to StandardLocalLoad. Unresolved types are logged and skipped.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLocalLoadGroup extends AbstractLoadGroup<LocalLoad>
		implements LocalLoadGroup,
		XMLExportable<StandardLocalLoadGroup, StandardLocalLoadGroup.StandardLocalLoadGroupImporter>
{
	public StandardLocalLoadGroup(String name)
	{ super(name); }

	@Override
	protected boolean arrangeListForPaint(List2<LocalLoad> loadsList, PaintInfo paintInfo)
	{
		// No reordering is done before painting, and true is returned in every case.
		return true;
	}

	@Override
	public LocalLoad[] getLoads()
	{ return _charges.toArray(new LocalLoad[_charges.size()]); }

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		Thumbnail thumbnail = new Thumbnail()
		{
			@Override
			protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo)
			{
				// Rotates by -90 degrees about the centre (16,16), so the vertical arrow defined
				// below points right; e.g. its tip (16,25) is drawn at (25,16).
				g2d.transform(AffineTransform.getRotateInstance(
						-Math.PI / 2, 16, 16
						));
				Point2D coordinates[];
				coordinates = new Point2D[5];
				// Shaft from (16,7) to the tip at (16,25), with two barbs going back to (14,19)
				// and (18,19).
				coordinates[0] = new Point2D.Double( 16,  7);
				coordinates[1] = new Point2D.Double( 16, 25);
				coordinates[2] = new Point2D.Double( 14, 19);
				coordinates[3] = new Point2D.Double( 16, 25);
				coordinates[4] = new Point2D.Double( 18, 19);

				// The arrow is drawn as a 2-pixel black pass under a 1-pixel red pass, matching
				// the point-load arrows.
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(
						2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND
						));
				for(int i = 1; i < coordinates.length; i++)
				{ g2d.draw(new Line2D.Double(coordinates[i - 1], coordinates[i])); }
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(
						1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND
						));
				for(int i = 1; i < coordinates.length; i++)
				{ g2d.draw(new Line2D.Double(coordinates[i - 1], coordinates[i])); }
			}	
		};
		return thumbnail.render(paintInfo);
	}

	@Override
	public SmartElement exportToXML(String elementName)
	{ return exportToXMLImpl(elementName, true); }

	public static class StandardLocalLoadGroupImporter
	implements XMLImporter<StandardLocalLoadGroup>
	{
		@Override
		public StandardLocalLoadGroup importFromXML(
				SmartElement fatherElement, ReferenceContainer referenceContainer
				)
			throws ReferenceNotFoundException, Exception
		{
			StandardLocalLoadGroup chargesGroupe =
					new StandardLocalLoadGroup(fatherElement.getAttributeValue2("nom"));

			// Besides the automatic lookup, the type name "ChargePonctuelle" is mapped to
			// StandardLocalLoad.
			AutomaticXMLImporter<LocalLoad> localLoadImporter =
					AutomaticXMLImporter.instance(LocalLoad.class).
					addHistoricalAssociation("ChargePonctuelle", StandardLocalLoad.class);

			for(SmartElement loadElement: fatherElement.getChildren2("charge"))
			{
				String type;
				// An element without a "type" attribute is treated as a StandardLocalLoad.
				if(loadElement.attributeExists2("type"))
				{ type = loadElement.getAttributeValue2("type"); }
				else
				{ type = StandardLocalLoad.class.getSimpleName(); }

				LocalLoad localLoad = localLoadImporter.importFromXML(
						type, loadElement, referenceContainer
						);
				// A null result means the type was not resolved; that element is skipped with a
				// warning and the import continues.
				if(localLoad != null)
				{ chargesGroupe._charges.add(localLoad); }

				else
				{ Common.getLogger().warn("Unknown type of local load found (" + type + ")"); }
			}

			return chargesGroupe;
		}
	}
}
