/*
 * Holds the meshing settings of a plate module: a square-mesh flag, a minimal angle, a
 * rectangular-when-possible flag, a smoothing flag and a mesh mode, with defaults set in the
 * constructor and repeated by the importer. The setters for the two flags, the angle and smoothing
 * report the change to the parent Modifiable. exportToXML writes the five values as attributes.
 * The nested importer rebuilds an instance from such an element, taking the parent from the
 * reference container under "parentModifiable", so that reference must be registered before
 * import.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;

public class MeshOptions implements
		XMLExportable<MeshOptions, MeshOptions.MeshOptionsImporter> {
	private final Modifiable parentModifiable;

	private boolean squareMesh;
	private double minimalAngle;
	private boolean rectangularMeshWhenPossible;
	private boolean smoothing;

	private MeshMode meshMode;

	public MeshOptions(Modifiable parent) {
		parentModifiable = parent;

		squareMesh = false;
		minimalAngle = 20.0d;
		rectangularMeshWhenPossible = true;
		smoothing = false;
		meshMode = MeshMode.CLASSIC;
	}

	/**
	 * A POINTS value is replaced by CLASSIC on read and stored back into the field, so this getter
	 * never returns POINTS; exportToXML reads the field directly and does not go through this
	 * replacement.
	 */
	public MeshMode getMeshMode() {
		if (meshMode == MeshMode.POINTS) {
			meshMode = MeshMode.CLASSIC;
		}
		return meshMode;
	}

	public void setMeshMode(MeshMode meshMode) {
		this.meshMode = meshMode;
	}

	public boolean isSquareMesh() {
		return squareMesh;
	}

	public void setSquareMesh(boolean squareMesh) {
		this.squareMesh = squareMesh;
		// The parent is passed as its own argument to setAsModified.
		parentModifiable.setAsModified(parentModifiable);
	}

	public double getMinimalAngle() {
		return minimalAngle;
	}

	public void setMinimalAngle(double minimalAngle) {
		this.minimalAngle = minimalAngle;
		parentModifiable.setAsModified(parentModifiable);
	}

	public boolean isRectangularMeshWhenPossible() {
		return rectangularMeshWhenPossible;
	}

	public void setRectangularMeshWhenPossible(
			boolean rectangularMeshWhenPossible) {
		this.rectangularMeshWhenPossible = rectangularMeshWhenPossible;
		parentModifiable.setAsModified(parentModifiable);
	}

	public boolean isSmoothing() {
		return smoothing;
	}

	public void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
		parentModifiable.setAsModified(parentModifiable);
	}

	@Override
	public SmartElement exportToXML(String as) {
		SmartElement element = new DefaultSmartElement(as);

		element.setAttribute2("squareMesh", squareMesh);
		element.setAttribute2("minimalAngle", minimalAngle);
		element.setAttribute2("rectangularMeshWhenPossible",
				rectangularMeshWhenPossible);
		element.setAttribute2("smoothing", smoothing);
		element.setAttribute2("meshMode", meshMode);

		return element;
	}

	public static class MeshOptionsImporter implements XMLImporter<MeshOptions> {
		@Override
		public MeshOptions importFromXML(SmartElement element,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The new instance starts from the constructor defaults, so a null element yields a
			// default MeshOptions that is still tied to the parent.
			MeshOptions meshOptions = new MeshOptions(
					(Modifiable) referenceContainer
							.getReference("parentModifiable"));

			if (element != null) {
				// Reads "squareMesh", falling back to "isSquareMesh" and then to false; an element
				// with only isSquareMesh="true" gives true.
				meshOptions.squareMesh = element.getAttributeValue2(
						XMLExportablePrototype.BOOLEAN, "squareMesh",
						element.getAttributeValue2(
								XMLExportablePrototype.BOOLEAN, "isSquareMesh",
								false));
				// These fallbacks match the constructor defaults, so a missing attribute leaves
				// the same value as a fresh instance.
				meshOptions.minimalAngle = element.getAttributeValue2(
						XMLExportablePrototype.DOUBLE, "minimalAngle", 20.0d);
				meshOptions.rectangularMeshWhenPossible = element
						.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
								"rectangularMeshWhenPossible", true);
				meshOptions.smoothing = element.getAttributeValue2(
						XMLExportablePrototype.BOOLEAN, "smoothing", false);
				meshOptions.meshMode = element.getAttributeValue2(
						MeshMode.class, "meshMode", MeshMode.CLASSIC);
			}
			return meshOptions;
		}
	}
}
