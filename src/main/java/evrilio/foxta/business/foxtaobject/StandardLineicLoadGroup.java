/*
 * Holds a named group of lineic loads. It can filter them with a selector, export itself to XML
 * and rebuild itself from XML, and draw a small line as its thumbnail. The importer reads the
 * group name from the "nom" attribute, then turns each "charge" child into a load through an
 * automatic importer keyed by the child's "type" attribute. Children whose type cannot be resolved
 * are logged and skipped. A thumbnail is produced only while the current module is the Tasplaq
 * module.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLineicLoadGroup extends AbstractLoadGroup<LineicLoad>
		implements LineicLoadGroup,
		   XMLExportable<StandardLineicLoadGroup, StandardLineicLoadGroup.StandardLineicLoadGroupImporter>
{
	public StandardLineicLoadGroup(String name)
	{ this(name, null); }
	public StandardLineicLoadGroup(String name, List2<LineicLoad> loads)
	{ super(name, loads); }

	@Override
	public LineicLoad[] getFilteredLoads(Selector<LineicLoad> loadSelector)
	{
		// The filter runs on a clone of the internal list, so the selector never removes loads
		// from the group itself; the filtered result is cast back to List2 before being copied
		// into an array.
		List2<LineicLoad> filteredList = (List2<LineicLoad>)
				Tools.applyFilter(_charges.cloneList(), loadSelector);
		return filteredList.toArray(new LineicLoad[filteredList.size()]);
	}

	@Override
	public int getFilteredLoadCount(Selector<LineicLoad> loadSelector)
	{
		int count = 0;
		// Counts in place rather than building a filtered copy, since nothing is removed here.
		for(LineicLoad chargeLineique: _charges)
		{
			if(loadSelector.shouldSelect(chargeLineique))
			{ count++; }
		}
		return count;
	}

	@Override
	protected boolean arrangeListForPaint(List2<LineicLoad> loadsList, PaintInfo paintInfo)
	{
		// No reordering is done before painting, and true is returned in every case.
		return true;
	}

	@Override
	public LineicLoad[] getLoads()
	{ return _charges.toArray(new LineicLoad[_charges.size()]); }

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		// Outside the Tasplaq module there is no thumbnail, so callers receive null.
		if(paintInfo.getCurrentModule() != Tasplaq.getModule())
		{ return null; }

		Thumbnail thumbnail = new Thumbnail()
		{
			@Override
			protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo)
			{
				Random random = new Random();
				// The half-length xr lies in [4, 14), so the line centred on (16,16) is between 8
				// and 28 pixels long and changes on each render; e.g. nextDouble() = 0.5 gives xr
				// = 9 and a line from 7 to 25.
				double xr = random.nextDouble() * 10 + 4;

				g2d.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g2d.setColor(Color.BLUE.brighter().brighter().brighter().brighter());

				// The direction comes from comparing the group's name with two localized labels; a
				// group matching neither gets only the stroke and colour setup and no line.
				if(StandardLineicLoadGroup.this.getName().equals(Resource.getLabel("chargements_lineiques_horizontaux")))
				{ g2d.draw(new Line2D.Double(16 - xr, 16, 16 + xr, 16)); }

				else if(StandardLineicLoadGroup.this.getName().equals(Resource.getLabel("chargements_lineiques_verticaux")))
				{ g2d.draw(new Line2D.Double(16, 16 - xr, 16, 16 + xr)); }
			}	
		};
		return thumbnail.render(paintInfo);
	}

	@Override
	public SmartElement exportToXML(String elementName)
	{ return exportToXMLImpl(elementName, true); }

	public static class StandardLineicLoadGroupImporter
			implements XMLImporter<StandardLineicLoadGroup>
	{
		@Override
		public StandardLineicLoadGroup importFromXML(
				SmartElement fatherElement, ReferenceContainer referenceContainer
				)
			throws ReferenceNotFoundException, Exception
		{
			StandardLineicLoadGroup chargesGroupe =
					new StandardLineicLoadGroup(fatherElement.getAttributeValue2("nom"));

			// Besides the automatic lookup, the type name "ChargeLineique" is mapped to
			// StandardLineicLoad.
			AutomaticXMLImporter<LineicLoad> lineicLoadImporter =
					AutomaticXMLImporter.instance(LineicLoad.class).
					addHistoricalAssociation("ChargeLineique", StandardLineicLoad.class);

			for(SmartElement loadElement: fatherElement.getChildren2("charge"))
			{
				String type;
				// An element without a "type" attribute is treated as a StandardLineicLoad.
				if(loadElement.attributeExists2("type"))
				{ type = loadElement.getAttributeValue2("type"); }
				else
				{ type = StandardLineicLoad.class.getSimpleName(); }

				LineicLoad lineicLoad = lineicLoadImporter.importFromXML(
						type, loadElement, referenceContainer
						);
				// A null result means the type was not resolved; that element is skipped with a
				// warning and the rest of the import continues.
				if(lineicLoad != null)
				{ chargesGroupe._charges.add(lineicLoad); }

				else
				{ Common.getLogger().warn("Unknown type of lineic load found (" + type + ")"); }
			}

			return chargesGroupe;
		}
	}
}
