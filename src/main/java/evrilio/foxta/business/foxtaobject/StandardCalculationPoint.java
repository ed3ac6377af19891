package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * The <code>StandardCalculationPoint</code> class implements the
 * {@link CalculationPoint} interface.
 * 
 * This calculation point is represented on screen by a cross of small blue
 * lines (green when selected). The line thickness is increased if the object
 * is selected (2.4) or not (1.2).
 * 
 */
public class StandardCalculationPoint extends AbstractFoxtaObject implements CalculationPoint,
        XMLExportable<StandardCalculationPoint, StandardCalculationPoint.StandardCalculationPointImporter> {

	/**
	 * Name of the object used by the graphical representation of the
	 * application. This name is the same for all objects of this class.
	 */
	private static final String CALCULATION_POINT = Resource.getLabel("point_calcul");

	/** The serial on the producible set associated with this object. */
	private long producibleSetSerial;

	/**
	 * Creates a calculation point with given position in 3D space. The rotation
	 * is always 0.
	 * 
	 * @param x Position along x-axis.
	 * @param y Position along y-axis.
	 * @param z Position along z-axis.
	 */
	public StandardCalculationPoint(double x, double y, double z) {
		super(CALCULATION_POINT, x, y, z, 0.0);
	}

	/**
	 * Creates a calculation point with the default coordinate.
	 */
	public StandardCalculationPoint() {
		super(CALCULATION_POINT);
	}

	/**
	 * Returns the position on X axis of this calculation point.
	 * 
	 * @return Position on X axis of this calculation point.
	 */
	@Override
	public double getX() {
		return _coord.getX();
	}

	/**
	 * Returns the position on Y axis of this calculation point.
	 * 
	 * @return Position on Y axis of this calculation point.
	 */
	@Override
	public double getY() {
		return _coord.getY();
	}

	/**
	 * Returns the position on Z axis of this calculation point.
	 * 
	 * @return Position on Z axis of this calculation point.
	 */
	@Override
	public double getZ() {
		return _coord.getZ();
	}

	/**
	 * Modifies the X value of {@link #getCoord() coordinate}.
	 * 
	 * @param x The new X value.
	 */
	@Override
	public void setX(double x) {
		// The modified flag is raised only on a real change, so setting the same value does not
		// dirty the object.
		if (_coord.getX() != x) setAsModified(this);
		_coord.setX(x);
	}

	/**
	 * Modifies the Y value of {@link #getCoord() coordinate}.
	 * 
	 * @param y The new Y value.
	 */
	@Override
	public void setY(double y) {
		if (_coord.getY() != y) setAsModified(this);
		_coord.setY(y);
	}

	/**
	 * Modifies the Z value of {@link #getCoord() coordinate}.
	 * 
	 * @param z The new Z value.
	 */
	@Override
	public void setZ(double z) {
		if (_coord.getZ() != z) setAsModified(this);
		_coord.setZ(z);
	}

	/**
	 * Draws the calculation point as a cross of small blue lines (green when
	 * selected). Size of cross depends on zoom factor. Line thickness is
	 * increased if this calculation point is selected. Only drawn in 2D views
	 * of the Tasseldo module.
	 * 
	 * @param g2d Graphics context of component in which this calculation point
	 *        is to be rendered.
	 * @param reference Reference of the rendering space.
	 * @param paintInfo Various information for paint process.
	 */
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		// Hidden points are skipped before any view checks.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
		// Only 2D views are painted
		if (paintInfo.getViewType().is2D()) {
			double fact = 15.;

			// Zoom factor
			double zoomFactor = paintInfo.getZoomFactor();

			double z = getZ();

			// The point counts as selected only when the paint info names this very instance and
			// selection display is not turned off.
			boolean selected = (paintInfo.getSelectedCalculationPoint() == this && !paintInfo.isNoSelection());
			// Outside the Tasseldo module nothing is drawn, even in a 2D view.
			if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {
				if (paintInfo.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
					g2d.setPaint(selected ? Color.GREEN : Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected ? 2.4f : 1.2f, paintInfo));
					// Dividing by the zoom factor keeps the cross at a constant on-screen size.
					// The half-size is 2 units when not selected and 4 when selected, before
					// scaling.
					double size = (selected ? 4. : 2.) / zoomFactor;
					// Screen coordinates are the model coordinates scaled by 15, with y negated
					// because screen y grows downward. The two diagonals form an X centred on the
					// point. For example, unselected at zoom 2 gives a half-size of 1, so a point
					// at (1, 1) spans from (14, -16) to (16, -14).
					g2d.draw(new Line2D.Double( fact*getX()+size, -fact*getY()+size, fact*getX()-size, -fact*getY()-size));
					g2d.draw(new Line2D.Double( fact*getX()+size, -fact*getY()-size, fact*getX()-size, -fact*getY()+size));
				} else if (paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
					g2d.setPaint(selected ? Color.GREEN : Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected ? 2.4f : 1.2f, paintInfo));
					double size = (selected ? 4. : 2.) / zoomFactor;
					// In the front view along x, the horizontal axis is y and the vertical axis is
					// z.
					g2d.draw(new Line2D.Double( fact*getY()+size, -fact*z+size, fact*getY()-size, -fact*z-size));
					g2d.draw(new Line2D.Double( fact*getY()+size, -fact*z-size, fact*getY()-size, -fact*z+size));
				} else if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
					g2d.setPaint(selected ? Color.GREEN : Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected ? 2.4f : 1.2f, paintInfo));
					double size = (selected ? 4. : 2.) / zoomFactor;
					// In the front view along y, the horizontal axis is x and the vertical axis is
					// z.
					g2d.draw(new Line2D.Double( fact*getX()+size, -fact*z+size, fact*getX()-size, -fact*z-size));
					g2d.draw(new Line2D.Double( fact*getX()+size, -fact*z-size, fact*getX()-size, -fact*z+size));
				}
			}
		}
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new AbstractNameProvider(paintInfo) {

			@Override
			public String getText() {
				// The numbered label is used only when the current variant is a Tasseldo variant.
				// Otherwise the shared class name is returned unchanged.
				if (this.paintInfo.getCurrentVariant() instanceof TasseldoVariant) {
					CalculationPointGroup group = this.paintInfo.getCurrentVariant(TasseldoVariant.class)
					        .calculationPointsProperty().get();
					int index = group.getIndexOf(StandardCalculationPoint.this);
					// The displayed number is 1-based, so the first point in the group shows as
					// "name 1". A point that is not in the group gets the plain name.
					if (index > -1) return StandardCalculationPoint.this.getName() + " " + (index + 1);
				}

				return StandardCalculationPoint.this.getName();
			}
		};
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	@Override
	public long getProducibleSetSerial() {
		return this.producibleSetSerial;
	}

	/**
	 * This sets the serial without calling setAsModified. It is meant for restoring state that is
	 * not a user edit.
	 */
	public void setProducibleSetSerialWithoutNotify(long producibleSetSerial) {
		this.producibleSetSerial = producibleSetSerial;
	}

	/**
	 * Associates this calculation point with a producible set (identified by its
	 * serial number). This method does not check that the serial number is
	 * correct. Note that a serial number of 0L means that this calculation point
	 * has no associated producible set.
	 * 
	 * @param producibleSetSerial The serial number of the producible set.
	 */
	@Override
	public void setProducibleSetSerial(long producibleSetSerial) {
		// As with the coordinates, only a differing serial marks the object as modified. 0L means
		// no producible set.
		if (this.producibleSetSerial != producibleSetSerial) setAsModified(this);
		this.producibleSetSerial = producibleSetSerial;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = exportToXMLImpl(elementName, true);
		// The serial is written as an attribute. The importer reads it back and defaults to 0L
		// when it is absent.
		element.setAttribute2("producibleSetSerial", Long.valueOf(this.producibleSetSerial));
		return element;
	}

	/**
	 * XMLImporter for standard calculation point.
	 */
	public static class StandardCalculationPointImporter implements XMLImporter<StandardCalculationPoint> {
		@Override
		public StandardCalculationPoint importFromXML(SmartElement element, ReferenceContainer referenceContainer)
		        throws ReferenceNotFoundException, Exception {
			Point3D point3D;

			if (element.childExists2("coord")) {
				String type;
				// When the type attribute is missing, the coordinate is read as a DefaultPoint3D.
				if (element.getChild2("coord").attributeExists2("type")) {
					type = element.getChild2("coord").getAttributeValue2("type");
				} else {
					type = DefaultPoint3D.class.getSimpleName();
				}

				point3D = XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(element.getChild2("coord"), referenceContainer);

				// An unknown point type aborts the import of this point with null, after a
				// warning, instead of placing it at the origin.
				if (point3D == null) {
					Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
					return null;
				}
			} else {
				// When there is no coord child, the point is created at the default coordinate.
				point3D = new DefaultPoint3D();
			}

			StandardCalculationPoint calculationPoint = new StandardCalculationPoint(point3D.getX(), point3D.getY(), point3D.getZ());
			// The serial is assigned directly to the field, so the freshly imported point is not
			// flagged as modified.
			calculationPoint.producibleSetSerial = element.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", Long.valueOf(0L));

			return calculationPoint;
		}
	}

}
