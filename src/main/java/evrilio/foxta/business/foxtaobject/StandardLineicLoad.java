/*
 * Represents a straight line load on a Tasplaq plate. It holds a direction, a position along the
 * axis crossing that direction, the start and end of the load along its direction, a load value
 * and a stiffness. Each setter marks the object as modified only when the new value differs, then
 * stores it. paint draws the load as a segment only in the 2D top view, in plate-local
 * coordinates. The drawing is skipped when the plate mode reports it is usable in Tasplaq 2D.
 * exportToXML writes every field, and the nested importer reads them back. The importer accepts
 * the direction either as an attribute or as a child element.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Lineic loads
 */
public class StandardLineicLoad extends AbstractLoad implements LineicLoad,
																XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter> {
	/**
	 * Load direction
	 */
	private Direction direction;
	
	/**
	 * Load position parallel to the direction
	 */
	private double parallelPosition;
	
	/**
	 * Beginning of load position perpendicular to the direction
	 */
	private double perpendicularBeginPosition;
	
	/**
	 * End of load position perpendicular to the direction
	 */
	private double perpendicularEndPosition;
	
	/**
	 * Load
	 */
	private double lineicLoad;
	
	/**
	 * Lineic stiffness
	 */
	private double lineicStiffness;
	
	/**
	 * Default constructor
	 */
	public StandardLineicLoad(Direction direction) {
		// The load starts with an empty name, position 0, a span from 0 to 1, and zero load and
		// stiffness.
		super("");
		
		this.direction = direction;
		this.parallelPosition = 0;
		this.perpendicularBeginPosition = 0;
		this.perpendicularEndPosition = 1;
		this.lineicLoad = 0;
		this.lineicStiffness = 0;
	}
	
	@Override
	public Direction getDirection() {
		return direction;
	}
	
	@Override
	public void setDirection(Direction direction) {
		// Comparing before assigning avoids flagging a modification when the same value is set
		// again; this holds for every setter in this class.
		if (this.direction != direction) {
			this.setAsModified(this);
		}
		
		this.direction = direction;
	}
	
	@Override
	public double getLineicLoad() {
		return lineicLoad;
	}
	
	@Override
	public void setLineicLoad(double lineicLoad) {
		if (this.lineicLoad != lineicLoad) {
			this.setAsModified(this);
		}
		
		this.lineicLoad = lineicLoad;
	}
	
	@Override
	public double getLineicStiffness() {
		return lineicStiffness;
	}
	
	@Override
	public void setLineicStiffness(double lineicStiffness) {
		if (this.lineicStiffness != lineicStiffness) {
			this.setAsModified(this);
		}
		
		this.lineicStiffness = lineicStiffness;
	}

	@Override
	public double getParallelPosition() {
		return parallelPosition;
	}

	@Override
	public void setParallelPosition(double parallelPosition) {
		if (this.parallelPosition != parallelPosition) {
			this.setAsModified(this);
		}
		
		this.parallelPosition = parallelPosition;
	}

	@Override
	public double getPerpendicularBeginPosition() {
		return perpendicularBeginPosition;
	}

	@Override
	public void setPerpendicularBeginPosition(double perpendicularBeginPosition) {
		if (this.perpendicularBeginPosition != perpendicularBeginPosition) {
			this.setAsModified(this);
		}
		
		this.perpendicularBeginPosition = perpendicularBeginPosition;
	}

	@Override
	public double getPerpendicularEndPosition() {
		return perpendicularEndPosition;
	}

	@Override
	public void setPerpendicularEndPosition(double perpendicularEndPosition) {
		if (this.perpendicularEndPosition != perpendicularEndPosition) {
			this.setAsModified(this);
		}
		
		this.perpendicularEndPosition = perpendicularEndPosition;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference r, final PaintInfo paintInfo) {
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}
		
		// When the plate mode reports it is usable in Tasplaq 2D, nothing is drawn here; a null
		// plate mode does not skip drawing.
		if (paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode() != null && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return;
		}
		
		// Metres are scaled by 15 to drawing units, matching the other plan drawings.
		double fact = 15;
		
		if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) {
			Plate.PlateMode plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
			
			g2d.setStroke(new AdaptiveStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, paintInfo));
			// Red is used only when this load is the selected load and a selection exists;
			// otherwise a much brightened blue is used.
			Color coul = paintInfo.getSelectedLoad() == this && !paintInfo.isNoSelection() ? Color.RED : Color.BLUE.brighter().brighter().brighter().brighter();
			
			// Moves the origin to the plate position (Y negated for screen space), but only on
			// axes the plate mode requires, or on both when the mode is null.
			g2d.translate(plateMode == null || plateMode.needXTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, plateMode == null || plateMode.needYTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
			
			// Rotates by the plate orientation, given in degrees and converted to radians, so the
			// load coordinates below are plate-local.
			if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
				g2d.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
			}
			
			g2d.setColor(coul);
			
			Point2D[] points;
			
			// For ALONG_X_AXIS the segment runs in X from the begin to the end position at Y =
			// parallelPosition; any other direction swaps the roles. Example: parallel 2, begin 0,
			// end 1 gives screen points (0,-30) to (15,-30).
			if (direction == Direction.ALONG_X_AXIS) {
				points = new Point2D[2];
				points[0] = new Point2D.Double(perpendicularBeginPosition, parallelPosition);
				points[1] = new Point2D.Double(perpendicularEndPosition, parallelPosition);
			} else {
				points = new Point2D[2];
				points[0] = new Point2D.Double(parallelPosition, perpendicularBeginPosition);
				points[1] = new Point2D.Double(parallelPosition, perpendicularEndPosition);
			}
			
			for (int j = 1; j < points.length; j++) {
				g2d.draw(new Line2D.Double(points[j - 1].getX() * fact, -points[j - 1].getY() * fact, points[j].getX() * fact, -points[j].getY() * fact));
			}
			
			// The rotation and then the translation are undone in reverse order with the same
			// conditions. This leaves the graphics transform as it was for later painters.
			if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0) {
				g2d.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
			}
	
			g2d.translate(plateMode == null || plateMode.needXTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * fact : 0, plateMode == null || plateMode.needYTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * fact : 0);
		}
	}
	
	@Override
	public double getAmplitudeToPaint() {
		// The amplitude shown for this load is its lineic load value; stiffness is not used here.
		return getLineicLoad();
	}
	
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public String toString() {
		// The text lists the name, the three positions and the direction, separated by spaces;
		// load and stiffness are not included.
		String result = getName() + " " + getParallelPosition() + " " + getPerpendicularBeginPosition() + " " + getPerpendicularEndPosition() + " " + getDirection();
		
		return result;
	}
	
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}
	
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = this.exportToXMLImpl(elementName, true);
		
		// The direction is written as an attribute, which is the first form the importer checks.
		result.setAttribute2("direction", this.direction);
		result.setAttribute2("parallelPosition", Double.valueOf(this.parallelPosition));
		result.setAttribute2("perpendicularBeginPosition", Double.valueOf(this.perpendicularBeginPosition));
		result.setAttribute2("perpendicularEndPosition", Double.valueOf(this.perpendicularEndPosition));
		result.setAttribute2("lineicLoad", Double.valueOf(this.lineicLoad));
		result.setAttribute2("lineicStiffness", Double.valueOf(this.lineicStiffness));
		
		return result;
	}
	
	/**
	 * Tool class to import lineic loads from XML
	 */
	public static class StandardLineicLoadImporter implements XMLImporter<StandardLineicLoad> {
		@Override
		public StandardLineicLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			final Direction direction;
			// Older data may store the direction as a child element whose "value" attribute holds
			// the enum name, so both forms are accepted.
			if (element.attributeExists2("direction")) {
				direction = element.getAttributeValue2(Direction.class, "direction");
			} else {
				direction = XMLUtils.importEnumFromXML(Direction.class, element.getChild2("direction").getAttributeValue2("value"));
			}
			
			StandardLineicLoad result = new StandardLineicLoad(direction);
			
			// Fields are assigned directly rather than through the setters, so no modification is
			// flagged while loading.
			result.parallelPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "parallelPosition");
			result.perpendicularBeginPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularBeginPosition");
			result.perpendicularEndPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularEndPosition");
			result.lineicLoad = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad");
			result.lineicStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness");
			
			return result;
		}
	}
}
