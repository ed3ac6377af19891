/*
 * Models a ring (annulus) from a center, a nominal radius and a full thickness, split evenly on
 * each side. The outer radius is radius + thickness/2 and the inner radius is radius -
 * thickness/2. Area, perimeter and meshing all derive from those two radii, and discretize turns
 * the ring into two closed polygons of nodes and edges. Thickness edits notify the parent
 * modifiable. exportToXML writes the attribute names that the nested importer reads back, and the
 * importer also sets that parent from the reference context.
 */
package evrilio.foxta.business.entity.geometry;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardRing extends AbstractCircular implements Ring, XMLExportable<StandardRing, StandardRing.StandardRingImporter> {

	/**
	 * Starts at 0, so isValid is false until a positive thickness is set.
	 */
	private final InternalDoubleProperty thickness = new DefaultDoubleProperty("thickness", 0);

	public StandardRing() {
		// The lambda reads parentModifiable when it fires, not at construction, so a parent
		// assigned later, as in the importer, is the one notified.
		thickness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty thicknessProperty() {
		return thickness;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {

		DefaultDiscretized discretized = new DefaultDiscretized(this);

		// Each loop's segment count is its circumference divided by the maximal edge length,
		// rounded up. For example, radius 1, thickness 0.2 and maximal length 0.5 give 2π·1.1/0.5
		// ≈ 13.8, so 14 outer segments, and 2π·0.9/0.5 ≈ 11.3, so 12 inner segments.
		int nExt = (int) Math.ceil(2 * Math.PI * (radius.get() + thickness.get() / 2) / discretizationInfo.getMaximalEdgeLength(this));
		int nInt = (int) Math.ceil(2 * Math.PI * (radius.get() - thickness.get() / 2) / discretizationInfo.getMaximalEdgeLength(this));

		// An invalid ring, or a loop with fewer than three segments, returns the discretized with
		// no nodes or edges.
		if (!(isValid() && nExt >= 3 && nInt >= 3)) {
			return discretized;
		}

		// A regular n-gon with circumradius r has area n·r²·sin(2π/n)/2. Setting this equal to
		// π·R² gives r = R·sqrt(2π/(n·sin(2π/n))). For n = 4 the limiter is sqrt(π/2) ≈ 1.253, so
		// the polygon's vertices lie slightly outside the circle.
		double Rext = radius.get() + thickness.get() / 2;
		// scale so that the polygon's area matches the circle's area
		double limiter = Math.sqrt(2 * Math.PI * Rext * Rext / (nExt * Math.sin(2 * Math.PI / nExt))) / Rext;
		// The first node lies on the positive x direction from the center. The loop then adds nExt
		// - 1 further nodes, each joined to its predecessor.
		Node previousNode = new DefaultNode(centerX.get() + Rext * limiter, centerY.get());
		discretized.addNode(previousNode);

		for (int i = 1; i < nExt; i++) {
			final double angularPosition = (double) i / nExt * 2 * Math.PI;
			final double nodeX = centerX.get() + Rext * limiter * Math.cos(angularPosition);
			final double nodeY = centerY.get() + Rext * limiter * Math.sin(angularPosition);

			Node currentNode = new DefaultNode(nodeX, nodeY);
			discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
			previousNode = currentNode;
		}
		// getFirstNode is the outer start node here because it was added first, so this edge
		// closes the outer loop.
		discretized.addEdge(new DefaultEdge(previousNode, discretized.getFirstNode()));
		// Rext is reused for the inner radius, and the same area-matching scale is recomputed with
		// nInt.
		Rext = radius.get() - thickness.get() / 2;
		limiter = Math.sqrt(2 * Math.PI * Rext * Rext / (nInt * Math.sin(2 * Math.PI / nInt))) / Rext;
		previousNode = new DefaultNode(centerX.get() + Rext * limiter, centerY.get());
		// The inner start is kept separately because getFirstNode would return the outer start.
		Node firstNode = previousNode;
		discretized.addNode(previousNode);

		for (int i = 1; i < nInt; i++) {
			final double angularPosition = (double) i / nInt * 2 * Math.PI;
			final double nodeX = centerX.get() + Rext * limiter * Math.cos(angularPosition);
			final double nodeY = centerY.get() + Rext * limiter * Math.sin(angularPosition);

			Node currentNode = new DefaultNode(nodeX, nodeY);
			discretized.addNode(currentNode).addEdge(new DefaultEdge(previousNode, currentNode));
			previousNode = currentNode;
		}
		discretized.addEdge(new DefaultEdge(previousNode, firstNode));

		return discretized;
	}

	@Override
	public double getArea() {
		// Rext² - Rint² simplifies to 2·radius·thickness, so radius 1 and thickness 0.2 give 0.4π
		// ≈ 1.257. The value is computed even when the ring is invalid.
		double Rext = radius.get() + thickness.get() / 2;
		double Rint = radius.get() - thickness.get() / 2;
		return Math.PI * (Rext * Rext - Rint * Rint);
	}

	@Override
	public double getPerimeter() {
		double Rext = radius.get() + thickness.get() / 2;
		double Rint = radius.get() - thickness.get() / 2;
		// The sum of the outer and inner circumferences reduces to 4π·radius, independent of
		// thickness.
		return 2 * Math.PI * (Rext + Rint);
	}

	@Override
	public boolean isValid() {
		// radius > thickness keeps the inner radius above radius/2, so it stays positive.
		return radius.get() > 0. && thickness.get() > 0. && radius.get() > thickness.get();
	}

	@Override
	public Geometry cloneGeometry() {
		// Only the four values are copied; parentModifiable is not set on the copy here.
		StandardRing ring = new StandardRing();
		ring.centerX.initialize(centerX.get());
		ring.centerY.initialize(centerY.get());
		ring.radius.initialize(radius.get());
		ring.thickness.initialize(thickness.get());
		return ring;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("anneau");
	}

	@Override
	public Sequence<Property> getProperties() {
		// The order is center X, center Y, radius, then thickness.
		return new SmartList<Property>().add2(centerX).add2(centerY).add2(radius).add2(thickness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		propertyPresenters.put(centerX, new DoublePropertyPresenter(centerX, Resource.getLabel("x_centre_m"), Resource.getLabel("x_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(centerY, new DoublePropertyPresenter(centerY, Resource.getLabel("y_centre_m"), Resource.getLabel("y_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(radius, new DoublePropertyPresenter(radius, Resource.getLabel("rayon_nominal_m"), Resource.getLabel("rayon_nominal_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(thickness, new DoublePropertyPresenter(thickness, Resource.getLabel("epaisseur_m"), Resource.getLabel("epaisseur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));

		return propertyPresenters;
	}

	@Override
	public void convertFrom(Geometry geometry) {
	}

	@Override
	public SmartElement exportToXML(String key) {
		SmartElement data = new DefaultSmartElement(key);
		// The four numeric attribute names match the keys read by StandardRingImporter.
		data.setAttribute2("type", this.getClass().getSimpleName());
		data.setAttribute2("centerX", centerX.get());
		data.setAttribute2("centerY", centerY.get());
		data.setAttribute2("radius", radius.get());
		data.setAttribute2("thickness", thickness.get());
		return data;
	}

	public static class StandardRingImporter implements XMLImporter<StandardRing> {

		@Override
		public StandardRing importFromXML(SmartElement data, ReferenceContainer context) throws ReferenceNotFoundException, Exception {
			StandardRing ring = new StandardRing();

			// The parent is taken from the context under the key "parentModifiable", so a missing
			// entry surfaces as the declared ReferenceNotFoundException.
			ring.parentModifiable = (Modifiable) context.getReference("parentModifiable");
			ring.centerX.initialize(data.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));
			ring.centerY.initialize(data.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));
			ring.radius.initialize(data.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			ring.thickness.initialize(data.getAttributeValue2(XMLExportablePrototype.DOUBLE, "thickness"));

			return ring;
		}

	}

}
