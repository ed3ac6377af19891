package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Iterator;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.SynchronizedList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.XmlImporterProvider;

/**
 * The <code>StandardCalculationPointGroup</code> class implements the
 * {@link CalculationPointGroup} interface.
 */
public class StandardCalculationPointGroup extends AbstractFoxtaObject implements CalculationPointGroup,
            XMLExportable<StandardCalculationPointGroup, StandardCalculationPointGroup.StandardCalculationPointGroupImporter> {

	/**
	 * The set of N calculation points used in the N calculation points group.
	 */
	private final SynchronizedList<CalculationPoint> calculationPoints;

	/**
	 * Index of displayed calculation point. -1 means nothing displayed.
	 */
	private int selected;

	private final List2<ProducibleSet> producibleSets;

	private StandardCalculationPointGroup(SynchronizedList<CalculationPoint> calculationPoints, List2<ProducibleSet> producibleSets) {
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = calculationPoints;
		this.producibleSets = producibleSets;
		this.selected = -1;
	}

	/** Creates an empty group of collections of N calculation points. */
	public StandardCalculationPointGroup() {
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = new SynchronizedList<CalculationPoint>();
		this.producibleSets = new SmartList<ProducibleSet>();
		this.selected = -1;
	}

	/** Returns the index of displayed calculation points. -1 means nothing choosen. */
	@Override
	public int getSelectedIndex() {
		// We take the whole calculation points in order to see how much elements are in the list
		synchronized (this.calculationPoints.getLockObject()) {
			// -1 is returned both when nothing is selected and when the list is empty.
			if (this.selected == -1 || this.calculationPoints.isEmpty()) return -1;
			// The stored index may be stale after removals. Clamping it to the last element keeps
			// callers within bounds, for example selected=5 with 3 points returns 2.
			return Math.min(this.selected, this.calculationPoints.size() - 1); // Avoids
																			 // ArrayIndexOutOfBoundException
		}
	}

	/** Sets the index of displayed calculation points. -1 means nothing choosen. */
	@Override
	public void setSelectedIndex(int value) {
		// The value is stored unchecked. Range is enforced only when it is read back through
		// getSelectedIndex.
		this.selected = value;
	}

	/**
	 * Returns the index of a calculation point in this collection of
	 * {@link CalculationPoint} objects.
	 * 
	 * @param calculationPoint Calculation point whose index is required.
	 * @return Index of calculation point, a value between 0 and
	 *         {@code size - 1}. If calculation point is not found in this
	 *         collection of {@link CalculationPoint} objects, this method returns
	 *         -1.
	 */
	@Override
	public int getIndexOf(CalculationPoint calculationPoint) {
		synchronized (this.calculationPoints.getLockObject()) {
			return this.calculationPoints.indexOf(calculationPoint);
		}
	}

	/**
	 * Returns a calculation point in this collection of {@link CalculationPoint}
	 * objects.
	 * 
	 * @param index Index of {@link CalculationPoint} objects in this collection to
	 *        retrieve.
	 * @return {@link CalculationPoint} at specified index.
	 * @throws IndexOutOfBoundsException if the index parameter is outside the value
	 *         range {@code [0,size-1]}.
	 */
	@Override
	public CalculationPoint getCalculationPoint(int index) {
		synchronized (this.calculationPoints.getLockObject()) {
			return this.calculationPoints.get(index);
		}
	}

	/**
	 * Adds a calculation point to this collection of N calculation points.
	 * 
	 * @param calculationPoint New {@link CalculationPoint} added to this
	 *        collection.
	 */
	@Override
	public void addCalculationPoint(CalculationPoint calculationPoint) {
		setAsModified(this);
		synchronized (this.calculationPoints.getLockObject()) {
			this.calculationPoints.add(calculationPoint);
		}
	}

	/**
	 * See {@link CalculationPointGroup#addCalculationPointWithoutNotify(CalculationPoint)}.
	 */
	@Override
	public void addCalculationPointWithoutNotify(CalculationPoint calculationPoint) {
		synchronized (this.calculationPoints.getLockObject()) {
			this.calculationPoints.add(calculationPoint);
		}
	}

	/**
	 * Adds a calculation point to this collection of N calculation points at
	 * specified index.
	 * 
	 * @param calculationPoint The new {@link CalculationPoint} added to this
	 *        collection.
	 * @param index Index at which source calculation point is added in this
	 *        collection.
	 * @throws IndexOutOfBoundsException if the index parameter is outside the value
	 *         range {@code [0,size]}.
	 */
	@Override
	public void addCalculationPointAtIndex(CalculationPoint calculationPoint, int index) {
		setAsModified(this);
		synchronized (this.calculationPoints.getLockObject()) {
			this.calculationPoints.add(index, calculationPoint);
		}
	}

	/**
	 * Removes calculation point at specified index.
	 * 
	 * @param index Index of the {@link CalculationPoint} to remove.
	 * @return Previous {@link CalculationPoint} at the specified index.
	 * @throws IndexOutOfBoundsException if the index parameter is outside the value
	 *         range {@code [0,size-1]}.
	 */
	@Override
	public CalculationPoint removeCalculationPoint(int index) {
		setAsModified(this);
		synchronized (this.calculationPoints.getLockObject()) {

			// Here we remove the producible set if there is no other calculation
			// point associated with it
			if (index >= 0 && index < this.calculationPoints.size()
			            && this.calculationPoints.get(index).getProducibleSetSerial() != 0L) {
				boolean anotherCalculationPoint = false;

				long serial = this.calculationPoints.get(index).getProducibleSetSerial();
				for (int i = 0; i < this.calculationPoints.size(); i++) {
					if (i != index && this.calculationPoints.get(i).getProducibleSetSerial() == serial) {
						anotherCalculationPoint = true;
						break;
					}
				}

				if (!anotherCalculationPoint) {
					// If the serial has no matching set, null is passed to remove.
					this.producibleSets.remove(getProducibleSet(serial));
				}

			}

			// Here we remove the calculation point
			return this.calculationPoints.remove(index);
		}
	}

	@Override
	public void removeCalculationPoints() {
		setAsModified(this);
		synchronized (this.calculationPoints.getLockObject()) {
			// Clearing all points also clears every producible set, because no set can remain
			// associated with a point.
			this.producibleSets.clear();
			this.calculationPoints.clear();
		}
	}

	/** Returns the number of calculation points in this collection. */
	@Override
	public int getCalculationPointCount() {
		synchronized (this.calculationPoints.getLockObject()) {
			return this.calculationPoints.size();
		}
	}

	/**
	 * Returns true if calculation point is found in this collection of
	 * {@link CalculationPoint} objects.
	 * 
	 * @param calculationPoint Calculation point whose presence is to be checked.
	 * @return True if calculation point is found in this collection of calculation
	 *         points.
	 */
	@Override
	public boolean contains(CalculationPoint calculationPoint) {
		synchronized (this.calculationPoints.getLockObject()) {
			return this.calculationPoints.contains(calculationPoint);
		}
	}

	/**
	 * Returns true if the object is a calculation point found in this collection
	 * of {@link CalculationPoint} objects, false otherwise.
	 * 
	 * @param oo Object whose presence is to be checked.
	 * @return True if calculation point is found in this collection of calculation
	 *         points.
	 */
	public boolean contains(Object oo) {
		try {
			// A non-CalculationPoint argument is reported as not contained instead of throwing.
			return contains((CalculationPoint) oo);
		} catch (ClassCastException ee) {
			return false;
		}
	}

	/** Returns an iterator on the set of N calculation points. */
	@Override
	public Iterator<CalculationPoint> iterator() {
		// The iterator is not taken under the list lock. Callers iterating during concurrent edits
		// are not protected by this method.
		return this.calculationPoints.iterator();
	}

	/**
	 * Draws the calculation points. The selected calculation point is drawn
	 * last so that it appears on top of the others.
	 * 
	 * @param g2d Graphics context of component in which this calculation point
	 *        group is to be rendered.
	 * @param reference Reference of the rendering space.
	 * @param paintInfo Various information for paint process.
	 */
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		CalculationPoint[] arrayOfCalculationPoint;

		// The index is read once, so the selection passed to painting and the swap below use the
		// same value.
		int selectedIndex = getSelectedIndex();

		try {
			if (selectedIndex > -1) {
				synchronized (this.calculationPoints.getLockObject()) {
					// The paint info is rebuilt with the selected point so that each point can
					// decide whether to draw itself highlighted.
					paintInfo = PaintInfoBuilder.builder(paintInfo).setSelectedCalculationPoint(calculationPoints.get(selectedIndex)).build();
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// Due to concurrent access, it may be possible that the index is wrong
		}

		// We take the whole calculation points in order to prevent exception
		// due to concurrent access
		synchronized (this.calculationPoints.getLockObject()) {
			// A snapshot is taken under the lock so that painting runs without holding it and
			// cannot see the list change mid-loop.
			arrayOfCalculationPoint = new CalculationPoint[this.calculationPoints.size()];
			this.calculationPoints.toArray(arrayOfCalculationPoint);
		}

		if (selectedIndex > -1 && selectedIndex < arrayOfCalculationPoint.length) {
			// Displays group's selected calculation point
			CalculationPoint tmp = arrayOfCalculationPoint[arrayOfCalculationPoint.length - 1];
			arrayOfCalculationPoint[arrayOfCalculationPoint.length - 1] = arrayOfCalculationPoint[selectedIndex];
			arrayOfCalculationPoint[selectedIndex] = tmp;
		}

		for (CalculationPoint calculationPoint : arrayOfCalculationPoint) {
			calculationPoint.paint(g2d, reference, paintInfo);
		}
	}

	/**
	 * Returns a name provider for this N calculation points group.
	 */
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	/** Returns <code>null</code>. N calculation points group does not have thumbnail. */
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	@Override
	public ProducibleSet getProducibleSet(long serial) {
		for (ProducibleSet producibleSet : producibleSets) {
			if (producibleSet.getSerial() == serial) return producibleSet;
		}
		return null;
	}

	@Override
	public ProducibleSet getProducibleSet(int index) {
		// An out-of-range index returns null here instead of throwing, unlike getCalculationPoint.
		if (index < 0 || index >= producibleSets.size()) return null;
		return producibleSets.get(index);
	}

	@Override
	public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
		return this.producibleSets.indexOf(producibleSet);
	}

	@Override
	public CalculationPoint[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
		List2<CalculationPoint> associatedCalculationPoints = new SmartList<>();
		// This iterates the live list without taking its lock, unlike the indexed accessors.
		for (CalculationPoint calculationPoint : calculationPoints) {
			if (calculationPoint.getProducibleSetSerial() == producibleSetSerial) {
				associatedCalculationPoints.add(calculationPoint);
			}
		}

		return associatedCalculationPoints.toArray(new CalculationPoint[associatedCalculationPoints.size()]);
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
	public void replaceProducibleSetBy(ProducibleSet original, ProducibleSet replacement) {
		setAsModified(this);
		// The index is captured before removal so that the replacement takes the original's place.
		// If the original is absent, the replacement is appended at the end.
		int index = producibleSets.indexOf(original);

		producibleSets.remove(original);
		if (index > -1) {
			producibleSets.add(index, replacement);
		} else {
			producibleSets.add(replacement);
		}
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = exportToXMLImpl(elementName, true);

		CalculationPoint[] array;
		// Points are exported from a locked snapshot, while producible sets are iterated directly.
		synchronized (this.calculationPoints.getLockObject()) {
			array = new CalculationPoint[this.calculationPoints.size()];
			this.calculationPoints.toArray(array);
		}

		for (CalculationPoint calculationPoint : array) {
			element.addContent2(calculationPoint, "calculationPoint");
		}

		for (ProducibleSet producibleSet : this.producibleSets) {
			element.addContent2(producibleSet, "producibleSet");
		}

		return element;
	}

	/**
	 * XMLImporter for standard calculation point group.
	 */
	public static class StandardCalculationPointGroupImporter implements XMLImporter<StandardCalculationPointGroup> {
		@Override
		public StandardCalculationPointGroup importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
		            Exception {
			// Producible sets are read before the points. Unknown types are logged and skipped, so
			// the rest of the group still loads.
			List2<ProducibleSet> producibleSets = new SmartList<>();

			for (SmartElement producibleSetElement : element.<SmartElement> getChildren2("producibleSet")) {
				String type;
				if (producibleSetElement.attributeExists2("type")) {
					type = producibleSetElement.getAttributeValue2("type");
				} else {
					type = DefaultProducibleSet.class.getSimpleName();
				}

				ProducibleSet producibleSet = XmlImporterProvider.getImporter(type, ProducibleSet.class).importFromXML(producibleSetElement, referenceContainer);

				if (producibleSet != null) {
					producibleSets.add(producibleSet);
				} else {
					Common.getLogger().warn("Unknown type of producible set found (" + type + ")");
				}
			}

			SynchronizedList<CalculationPoint> calculationPoints = new SynchronizedList<>();

			for (SmartElement calculationPointElement : element.<SmartElement> getChildren2("calculationPoint")) {
				String type;
				if (calculationPointElement.attributeExists2("type")) {
					type = calculationPointElement.getAttributeValue2("type");
				} else {
					// Calculation points without a type attribute default to
					// StandardCalculationPoint. Null results, such as an unknown coordinate type,
					// are skipped with a warning.
					type = StandardCalculationPoint.class.getSimpleName();
				}

				CalculationPoint calculationPoint = XmlImporterProvider.getImporter(type, CalculationPoint.class).importFromXML(calculationPointElement,
				            referenceContainer);

				if (calculationPoint != null) {
					calculationPoints.add(calculationPoint);
				} else {
					Common.getLogger().warn("Unknown type of calculation point found (" + type + ")");
				}
			}

			// The imported group starts with no selection, because the private constructor sets
			// the index to -1.
			return new StandardCalculationPointGroup(calculationPoints, producibleSets);
		}
	}

	/**
	 * Name of the object used by the graphical representation of the
	 * application. This name is the same for all objects of this class.
	 */
	private static final String CALCULATION_POINTS_GROUPE = Resource.getLabel("groupe_points_calcul");
}
