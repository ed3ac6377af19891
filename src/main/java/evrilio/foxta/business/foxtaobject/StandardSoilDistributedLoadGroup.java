/*
 * Holds soil distributed loads together with producible sets, which loads point to by serial, and
 * keeps the two lists consistent as loads are removed. A serial of 0 means a load has no
 * producible set. In the Tasseldo module, paint order is set by depth along the view axis. In
 * Tasplaq, a randomly sized thumbnail icon is drawn. Export writes the producible sets after the
 * base element. Import reads them back before the loads, so sets are in place when the loads are
 * added.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;

public class StandardSoilDistributedLoadGroup extends AbstractLoadGroup<SoilDistributedLoad>
		implements SoilDistributedLoadGroup,
		XMLExportable<StandardSoilDistributedLoadGroup, StandardSoilDistributedLoadGroup.StandardSoilDistributedLoadGroupImporter> {


	/**
	 * Producible sets that loads refer to by serial; shared by every load with the same serial.
	 */
	private final List2<ProducibleSet> producibleSets;

	public StandardSoilDistributedLoadGroup(String name) {
		super(name);
		this.producibleSets = new SmartList<ProducibleSet>();
	}

	/**
	 * Used by the importer to adopt the list of producible sets it has already read.
	 */
	private StandardSoilDistributedLoadGroup(String name, List2<ProducibleSet> producibleSets) {
		super(name);
		this.producibleSets = producibleSets;
	}

	@Override
	public void addLoadAtIndex(SoilDistributedLoad load, int index) {
		setAsModified(this);

		// No producible set is created or linked here; the caller adds one through
		// addProducibleSet.
		_charges.add(index, load);
	}

	@Override
	public SoilDistributedLoad removeLoad(int index) {
		setAsModified(this);

		// An index out of range or a load with serial 0 goes straight to the list removal, with no
		// producible set bookkeeping.
		if (index < 0 || index >= _charges.size() || _charges.get(index).getProducibleSetSerial() == 0)
			return _charges.remove(index);

		// The producible set is dropped only when no other load still refers to it
		boolean anotherLoad = false;
		long serial = _charges.get(index).getProducibleSetSerial();
		for (int i = 0; i < _charges.size(); i++) {
			if (i != index && _charges.get(i).getProducibleSetSerial() == serial) {
				anotherLoad = true;
				break;
			}
		}

		// With loads A and B both on serial 5, removing A keeps set 5 for B; removing B afterwards
		// drops it.
		if (!anotherLoad)
			producibleSets.remove(getProducibleSet(serial));

		return _charges.remove(index);
	}

	@Override
	public void removeLoad(SoilDistributedLoad charge) {
		setAsModified(this);

		// A load not in the group, or with serial 0, needs no producible set bookkeeping.
		if (!_charges.contains(charge) || charge.getProducibleSetSerial() == 0) {
			_charges.remove(charge);
			return;
		}

		// The producible set is dropped only when no other load still refers to it
		boolean anotherLoad = false;
		long serial = charge.getProducibleSetSerial();
		for (int i = 0; i < _charges.size(); i++) {
			SoilDistributedLoad refLoad = _charges.get(i);
			// Identity comparison skips only this very instance, so another equal load with the
			// same serial still keeps the set alive.
			if (refLoad != charge && refLoad.getProducibleSetSerial() == serial) {
				anotherLoad = true;
				break;
			}
		}

		if (!anotherLoad)
			producibleSets.remove(getProducibleSet(serial));

		_charges.remove(charge);
	}

	@Override
	public void removeLoads() {
		setAsModified(this);
		producibleSets.clear();
		_charges.clear();
	}

	@Override
	protected boolean arrangeListForPaint(List2<SoilDistributedLoad> loadsListCopy, PaintInfo paintInfo) {
		// Outside the Tasseldo module the copy keeps its original order; the method returns true
		// on every path.
		if (paintInfo.getCurrentModule() != Tasseldo.getModule())
			return true;
		if (paintInfo.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
			Collections.sort(loadsListCopy, new Comparator<SoilDistributedLoad>() {
				@Override
				public int compare(SoilDistributedLoad o1, SoilDistributedLoad o2) {
					// Differences are scaled by 1000 before the cast to int, so loads closer than
					// 0.001 compare as equal: 0.0004 * 1000 = 0.4 truncates to 0.
					return (int) ((o1.getCoordinates().getZ() - o2.getCoordinates().getZ()) * 1000);
				}
			});
			return true;
		} else if (paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			Collections.sort(loadsListCopy, new Comparator<SoilDistributedLoad>() {
				@Override
				public int compare(SoilDistributedLoad o1, SoilDistributedLoad o2) {
					return (int) ((o1.getCoordinates().getX() - o2.getCoordinates().getX()) * 1000);
				}
			});
			return true;
		} else if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
			Collections.sort(loadsListCopy, new Comparator<SoilDistributedLoad>() {
				@Override
				public int compare(SoilDistributedLoad o1, SoilDistributedLoad o2) {
					// Operands are swapped here, so loads are ordered by descending Y, unlike the
					// ascending Z and X sorts.
					return (int) ((o2.getCoordinates().getY() - o1.getCoordinates().getY()) * 1000);
				}
			});
			return true;
		}

		return true;
	}

	@Override
	public SoilDistributedLoad[] getLoads() {
		return _charges.toArray(new SoilDistributedLoad[_charges.size()]);
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		// Only the Tasplaq module gets a thumbnail; other modules receive null.
		if (paintInfo.getCurrentModule() != Tasplaq.getModule())
			return null;

		return new FoxtaObject.Thumbnail() {
			@Override
			protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
				Color red = Color.RED.darker();
				Color darkRed = red.darker().darker();

				Random random = new Random();

				// In the 3D-capable plate mode, and in any non-front view, a filled rectangle
				// centred on (16, 16) is drawn with half-sizes picked at random in [4, 14).
				if (paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D()) {
					double xr = random.nextDouble() * 10 + 4;
					double yr = random.nextDouble() * 10 + 4;
					Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);

					g2d.setColor(red);
					g2d.fill(rectangle);

					g2d.setColor(darkRed);
					g2d.draw(rectangle);
				} else if (paintInfo.getViewType().isFrontView()) {
					// The arrow tops start at 11 + xr with xr in [-10, 10), so they sit between y
					// = 1 and y = 21 while the tips stay at y = 30.
					double xr = (random.nextDouble() * 20) - 10;

					// Two downward arrows joined at their tops
					Point2D[] points = new Point2D[14];
					points[0] = new Point2D.Double(8, 11 + xr);
					points[1] = new Point2D.Double(8, 30);
					points[2] = new Point2D.Double(4, 26);
					points[3] = new Point2D.Double(8, 30);
					points[4] = new Point2D.Double(12, 26);
					points[5] = new Point2D.Double(8, 30);
					// Each arrow traces shaft, left barb, tip, right barb, tip and back to the
					// top; the step from points[6] to points[7] draws the bar joining the two
					// tops.
					points[6] = new Point2D.Double(8, 11 + xr);

					points[7] = new Point2D.Double(24, 11 + xr);
					points[8] = new Point2D.Double(24, 30);
					points[9] = new Point2D.Double(20, 26);
					points[10] = new Point2D.Double(24, 30);
					points[11] = new Point2D.Double(28, 26);
					points[12] = new Point2D.Double(24, 30);
					points[13] = new Point2D.Double(24, 11 + xr);

					g2d.setColor(red);
					g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++) {
						g2d.draw(new Line2D.Double(points[i - 1], points[i]));
					}
					// The same path is drawn again, thinner and darker, over the wide red pass to
					// give an outlined look.
					g2d.setColor(darkRed);
					g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++) {
						g2d.draw(new Line2D.Double(points[i - 1], points[i]));
					}

					g2d.setColor(red);
					// The horizontal line just below the arrow tips stands for the soil surface.
					g2d.draw(new Line2D.Double(6, 31, 26, 31));

				} else {
					double xr = random.nextDouble() * 10 + 4;
					double yr = random.nextDouble() * 10 + 4;
					Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);

					g2d.setColor(red);
					g2d.fill(rectangle);

					g2d.setColor(darkRed);
					g2d.draw(rectangle);

				}
			}
		}.render(paintInfo);
	}


	@Override
	public ProducibleSet getProducibleSet(long serial) {
		// Linear search that returns the first set with this serial, or null when none matches.
		for (ProducibleSet toTest : producibleSets) {
			if (toTest.getSerial() == serial)
				return toTest;
		}
		return null;
	}

	@Override
	public ProducibleSet getProducibleSet(int index) {
		// An out-of-range index gives null instead of reaching the list.
		if (index < 0 || index >= producibleSets.size())
			return null;
		return producibleSets.get(index);
	}

	@Override
	public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
		return producibleSets.indexOf(producibleSet);
	}

	@Override
	public SoilDistributedLoad[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
		// The result holds the matching loads in list order and is empty when no load uses the
		// serial.
		List2<SoilDistributedLoad> associatedLoads = new SmartList<SoilDistributedLoad>();
		for (SoilDistributedLoad load : _charges) {
			if (load.getProducibleSetSerial() == producibleSetSerial) {
				associatedLoads.add(load);
			}
		}
		return associatedLoads.toArray(new SoilDistributedLoad[associatedLoads.size()]);
	}

	@Override
	public int getProducibleSetCount() {
		return producibleSets.size();
	}

	@Override
	public void addProducibleSet(ProducibleSet producibleSet) {
		setAsModified(this);
		producibleSets.add(producibleSet);
	}

	@Override
	public void removeProducibleSet(ProducibleSet producibleSet) {
		setAsModified(this);
		producibleSets.remove(producibleSet);
	}

	@Override
	public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet) {
		setAsModified(this);
		// The index is taken before removal so the new set takes the old one's place; when the old
		// set is absent, the new one is appended.
		int index = producibleSets.indexOf(oldProducibleSet);
		producibleSets.remove(oldProducibleSet);
		if (index > -1) {
			producibleSets.add(index, newProducibleSet);
		} else {
			producibleSets.add(newProducibleSet);
		}
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = exportToXMLImpl(elementName, true);
		// Producible sets are written as "producibleSet" children after the base content.
		for (ProducibleSet producibleSet : producibleSets) {
			element.addContent2(producibleSet, "producibleSet");
		}
		return element;
	}

	public static class StandardSoilDistributedLoadGroupImporter implements XMLImporter<StandardSoilDistributedLoadGroup> {
		@Override
		public StandardSoilDistributedLoadGroup importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			List2<ProducibleSet> producibleSets = new SmartList<ProducibleSet>();
			// Producible sets are read before loads, and the group is built around them before any
			// load is added.
			for (SmartElement producibleSetElement : element.getChildren2( "producibleSet") ) {
				String type;
				if (producibleSetElement.attributeExists2("type") ) {
					type = producibleSetElement.getAttributeValue2("type") ;
				} else {
					// A set with no "type" attribute is read as a DefaultProducibleSet.
					type = DefaultProducibleSet.class.getSimpleName();
				}

				ProducibleSet producibleSet = XmlImporterProvider.getImporter(type, ProducibleSet.class) .importFromXML(producibleSetElement, referenceContainer);
				// A set whose import yields null is logged and skipped, so it is not restored.
				if (producibleSet != null)
					producibleSets.add(producibleSet);
				else
					Common.getLogger().warn("Unknown type of producible set found (" + type + ")");
			}

			// The group name comes from the "nom" attribute.
			StandardSoilDistributedLoadGroup chargesGroupe = new StandardSoilDistributedLoadGroup(element.getAttributeValue2("nom") , producibleSets);

			// Older files use the legacy type name "ChargeHorizontale" for soil distributed loads
			AutomaticXMLImporter<SoilDistributedLoad> historicalSoilDistributedLoadImporter = AutomaticXMLImporter
					.instance( SoilDistributedLoad.class)
					.addHistoricalAssociation("ChargeHorizontale", StandardSoilDistributedLoad.class);

			for (SmartElement loadElement : element.getChildren2("charge") ) {
				String type;
				if (loadElement.attributeExists2("type") ) {
					type = loadElement.getAttributeValue2("type") ;
				} else
				{
					// A load element with no "type" attribute is read as a
					// StandardSoilDistributedLoad.
					type = StandardSoilDistributedLoad.class.getSimpleName();
				}

				SoilDistributedLoad soilDistributedLoad = null;
				// The legacy name goes through the historical importer, which maps it to
				// StandardSoilDistributedLoad; every other type is looked up by its own name.
				if (type.equals("ChargeHorizontale"))
					soilDistributedLoad = historicalSoilDistributedLoadImporter.importFromXML(type, loadElement, referenceContainer);
				else
					soilDistributedLoad = XmlImporterProvider.getImporter(type, SoilDistributedLoad.class) .importFromXML(loadElement, referenceContainer);
				// Loads are added straight to the list, so importing does not go through
				// setAsModified; a load whose import yields null is logged and skipped.
				if (soilDistributedLoad != null)
					chargesGroupe._charges.add(soilDistributedLoad);
				else
					Common.getLogger().warn("Unknown type of soil distributed load found (" + type + ")");
			}

			return chargesGroupe;
		}
	}
}
