/*
 * Models a groundwater level defined by a cotation (elevation in metres) and a volumic weight, and
 * draws it for each kind of view. Both values live in observable double properties, and any change
 * to either marks the object as modified. In 3D, paint builds a flat blue two-triangle plane at
 * the cotation relative to the terrain reference, sized from the current Tasseldo or Tasneg
 * variant, and hands it to the O3DReference. In other non-top views it draws a level line with a
 * marker and a label. exportToXML and the nested importer write and read the same two attribute
 * names.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Iterator;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Groundwater
 */
public class StandardGroundwater extends AbstractFoxtaObject implements Groundwater,
																	   XMLExportable<StandardGroundwater, StandardGroundwater.StandardGroundwaterImporter> {
	/**
	 * Cotation
	 */
	private final InternalDoubleProperty cotation = new DefaultDoubleProperty("cotation", 0.0);
	
	/**
	 * Volumic weight
	 */
	private final InternalDoubleProperty volumicWeight;
	
	/**
	 * The label of the groundwater
	 */
	private static final String GROUNDWATER = Resource.getLabel("nappe");
	
	/**
	 * Default constructor
	 */
	public StandardGroundwater() {
		// Each property change, whatever its type, is forwarded as a modification of this object,
		// so editors and save logic see edits made through the exposed properties.
		super(GROUNDWATER);
		this.cotation.addModificationListener(modificationType -> StandardGroundwater.this.setAsModified(StandardGroundwater.this));
		this.volumicWeight = new DefaultDoubleProperty("volumicWeight", 10.0);
		this.volumicWeight.addModificationListener(modificationType -> StandardGroundwater.this.setAsModified(StandardGroundwater.this));
	}

	@Override
	public DoubleProperty cotationProperty() {
		return this.cotation;
	}

	@Override
	public DoubleProperty volumicWeightProperty() {
		return this.volumicWeight;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference r, final PaintInfo paintInfo) {
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}
		
		if (paintInfo.getViewType().is3D()) {
			if (r == null) {
				return;
			}
			
			if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {				
				// Sentinels of ±1000000 mark "no point seen yet"; if they survive the loop, there
				// were no calculation points.
				double minX = 1000000;
				double maxX = -1000000;
				
				double minY = 1000000;
				double maxY = -1000000;
				
				for (int i = 0; i < paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount(); i++) {
					final CalculationPoint calculationPoint = paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
					
					if (calculationPoint.getCoordinates().getX() < minX) {
						minX = calculationPoint.getCoordinates().getX();
					}
					
					if (calculationPoint.getCoordinates().getX() > maxX) {
						maxX = calculationPoint.getCoordinates().getX();
					}

					if (calculationPoint.getCoordinates().getY() < minY) {
						minY = calculationPoint.getCoordinates().getY();
					}
					
					if (calculationPoint.getCoordinates().getY() > maxY) {
						maxY = calculationPoint.getCoordinates().getY();
					}
				}
				
				if ((minX == 1000000) && (maxX == -1000000) && (minY == 1000000) && (maxY == -1000000)) {
					// With no calculation points the plane falls back to -1..1 on both axes, which
					// becomes -2..2 after the doubling below.
					minX = -1;
					maxX = 1;
					
					minY = -1;
					maxY = 1;
				} else {
					minX -= 2;
					maxX += 2;
					
					minY -= 2;
					maxY += 2;
				}
				
				// Makes the extent symmetric about the origin by keeping the larger side, then
				// doubles it. Example: points spanning x 1..5 give -1..7 after padding, then
				// -7..7, then -14..14.
				if (maxX > -minX) {
					minX = -maxX;
				} else {
					maxX = -minX;
				}
				
				if (maxY > -minY) {
					minY = -maxY;
				} else {
					maxY = -minY;
				}
				
				minX *= 2;
				maxX *= 2;
				
				minY *= 2;
				maxY *= 2;
				
				double h;
				
				try {
					// h is 1.5 times the difference between the first and last terrain cotations.
					// It stays 0 if the terrain or its list is missing or empty, so the size check
					// below then has no effect.
					double[] cotations = paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList();
					h = 1.5 * (cotations[0] - cotations[cotations.length - 1]);
				} catch (Exception e) {
					h = 0;
				}
				
				// Widens the plane to at least h on each axis. Example: with h = 40, an x extent
				// of -14..14 (width 28) becomes -20..20.
				if (maxX * 2 < h) {
					maxX = h / 2;
					minX = -h / 2;
				}
				
				if (maxY * 2 < h) {
					maxY = h / 2;
					minY = -h / 2;
				}
				
				// The plane height is the groundwater cotation relative to the terrain reference
				// cotation, negated in the vectors because the scene's vertical axis points down.
				double c = this.cotation.get() - paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getReferenceCotation();
				
				Object3D o = new Object3D(2);
				// Vertices are laid out as (-y, -c, x), so plan Y maps to the scene's first axis
				// with its sign flipped and plan X maps to the third axis.
				o.addTriangle(new SimpleVector(-minY, -c, minX), new SimpleVector(-minY, -c, maxX), new SimpleVector(-maxY, -c, minX));
				o.addTriangle(new SimpleVector(-minY, -c, maxX), new SimpleVector(-maxY, -c, minX), new SimpleVector(-maxY, -c, maxX));
				
				o.setAdditionalColor(Color.BLUE);
				o.setSpecularLighting(false);
				// Culling is off so the single-sided quad stays visible from below as well as
				// above.
				o.setCulling(false);
				o.setDepthBufferWrites(true);
				o.setTransparency(0);
				// The user object links the 3D mesh back to this groundwater.
				o.setUserObject(this);
				
				r.set(o);
			} else if (paintInfo.getCurrentModule() == Tasneg.getModule()) {
				double minX = 1000000;
				double maxX = -1000000;
				
				double minY = 1000000;
				double maxY = -1000000;
				
				double maxDiameter = 0;
				
				// The largest soil-layer hole diameter widens every pile's footprint, so the plane
				// covers the widest hole.
				for (int i = 0; i < paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerCount(); i++) {
					if (paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxDiameter) {
						maxDiameter = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter();
					}
				}
				
				// Example: piles at (0,0) and (3,0) with diameter 1 give x -0.5..3.5 and y
				// -0.5..0.5, then -2.5..5.5 and -2.5..2.5 after the 2 m padding.
				for (Iterator<Point2D> it = Arrays.asList(paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints()).iterator(); it.hasNext();) {
					Point2D offset = it.next();
					
					if (offset.getX() - maxDiameter / 2 < minX) {
						minX = offset.getX() - maxDiameter / 2;
					}
					
					if (offset.getX() + maxDiameter / 2 > maxX) {
						maxX = offset.getX() + maxDiameter / 2;
					}

					if (offset.getY() - maxDiameter / 2 < minY) {
						minY = offset.getY() - maxDiameter / 2;
					}
					
					if (offset.getY() + maxDiameter / 2 > maxY) {
						maxY = offset.getY() + maxDiameter / 2;
					}
				}
				
				if ((minX == 1000000) && (maxX == -1000000) && (minY == 1000000) && (maxY == -1000000)) {
					// With no piles the plane defaults to -2..2 on both axes, and no symmetrising
					// or doubling is applied on this path.
					minX = -2;
					maxX = 2;
					
					minY = -2;
					maxY = 2;
				} else {
					minX -= 2;
					maxX += 2;
					
					minY -= 2;
					maxY += 2;
				}
				
				double c = this.cotation.get() - paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
				
				Object3D o = new Object3D(2);
				
				// X and Y bounds are swapped so plan Y runs along the scene's first axis and plan
				// X along the third.
				double temp = minX;
				minX = minY;
				minY = temp;
				
				temp = maxX;
				maxX = maxY;
				maxY = temp;
				
				o.addTriangle(new SimpleVector(minX, -c, minY), new SimpleVector(maxX, -c, minY), new SimpleVector(minX, -c, maxY));
				o.addTriangle(new SimpleVector(maxX, -c, minY), new SimpleVector(minX, -c, maxY), new SimpleVector(maxX, -c, maxY));
				
				o.setAdditionalColor(Color.BLUE);
				o.setSpecularLighting(false);
				o.setCulling(false);
				o.setTransparency(0);
				o.setUserObject(this);
				
				r.set(o);
			}
		} else if (paintInfo.getViewType().isTopView()) {
			// Do nothing
		} else {
			// Side view scales metres by 15 and negates elevations, because screen y grows
			// downward.
			double fact = 15;
			double zoomFactor = paintInfo.getZoomFactor();
			
			Line2D l = new Line2D.Double(20, -cotation.get() * fact, 240, -cotation.get() * fact);
			// Four shorter dashes, centred at x = 130, form the water-level symbol below the line.
			// Their half-widths (20, 14, 8, 2) and offsets (3, 6, 9, 12) are divided by the zoom
			// factor so the symbol keeps a constant on-screen size.
			Line2D l1 = new Line2D.Double(130 - 20 / zoomFactor, -cotation.get() * fact + 3 / zoomFactor, 130 + 20 / zoomFactor, -cotation.get() * fact + 3 / zoomFactor);
			Line2D l2 = new Line2D.Double(130 - 14 / zoomFactor, -cotation.get() * fact + 6 / zoomFactor, 130 + 14 / zoomFactor, -cotation.get() * fact + 6 / zoomFactor);
			Line2D l3 = new Line2D.Double(130 - 8 / zoomFactor, -cotation.get() * fact + 9 / zoomFactor, 130 + 8 / zoomFactor, -cotation.get() * fact + 9 / zoomFactor);
			Line2D l4 = new Line2D.Double(130 - 2 / zoomFactor, -cotation.get() * fact + 12 / zoomFactor, 130 + 2 / zoomFactor, -cotation.get() * fact + 12 / zoomFactor);
			
			// Each line is drawn first with a wide white stroke and then with a thin blue one,
			// giving blue lines with a white halo over the background.
			g2d.setPaint(Color.WHITE);
			g2d.setStroke(new AdaptiveStroke(3.0f, paintInfo));
			g2d.draw(l);
			g2d.draw(l1);
			g2d.draw(l2);
			g2d.draw(l3);
			g2d.draw(l4);
			
			g2d.setPaint(Color.BLUE);
			g2d.setStroke(new AdaptiveStroke(1.2f, paintInfo));
			g2d.draw(l);
			g2d.draw(l1);
			g2d.draw(l2);
			g2d.draw(l3);
			g2d.draw(l4);
			g2d.fill(new AdaptiveFontShape(Resource.getLabel("nappe") + " : " + cotation.get() + " m", 16.67, cotation.get(), 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, paintInfo, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
		}
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		// A new name provider is created on every call.
		return new SimpleNameProvider();
	}
	
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}
	
	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = this.exportToXMLImpl(elementName, true);
		
		// The attribute names written here must match those read in StandardGroundwaterImporter.
		result.setAttribute2("cotation", Double.valueOf(this.cotation.get()));
		result.setAttribute2("volumicWeight", Double.valueOf(this.volumicWeight.get()));
		
		return result;
	}
	
	/**
	 * Tool class to import groundwaters from XML
	 */
	public static class StandardGroundwaterImporter implements XMLImporter<StandardGroundwater> {
		@Override
		public StandardGroundwater importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardGroundwater result = new StandardGroundwater();
			
			result.cotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
			result.volumicWeight.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "volumicWeight"));
			
			return result;
		}
	}
}
