/*
 * Draws a semi-deep foundation as a shaded vertical block whose top and bottom come from the
 * depths of the terrain it is built with, and lets it be saved to and rebuilt from XML. The
 * importer reads no foundation data of its own; it only resolves the "terrain" reference and makes
 * a new instance around it.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardSemiDeepFoundation extends AbstractFoxtaObject
		implements SemiDeepFoundation,
		XMLExportable<StandardSemiDeepFoundation, StandardSemiDeepFoundation.StandardSemiDeepFoundationImporter> {

	/**
	 * Supplies the reference and bottom depths read on every paint, so the block follows terrain
	 * changes.
	 */
	private final Terrain terrain;

	private static final String FOUNDATION = Resource.getLabel("fondation");

	public StandardSemiDeepFoundation(Terrain terrain) {
		super(FOUNDATION);
		this.terrain = terrain;
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		// Nothing is drawn while the visibility provider hides this object.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;

		double fact = 15;

		// The block is 5 * 15 = 75 units wide, centred on x = 130, and runs from -reference * 15
		// down by (reference - bottom) * 15; for reference 0 and bottom -10 it spans y 0 to 150.
		Rectangle2D rectangle = new Rectangle2D.Double(130 - 2.5 * fact, -terrain.getReferenceCotation() * fact,
				5 * fact, (terrain.getReferenceCotation() - terrain.getBottomCotation()) * fact);
		Color couleur1 = Color.GRAY.brighter();
		Color couleur2 = Color.GRAY.darker();
		// The gradient runs horizontally from the left edge (x = 92.5) to the centre (x = 130), so
		// the right half is filled with the darker grey.
		g2d.setPaint(new GradientPaint((float) (130 - 2.5 * fact), (float) (-terrain.getReferenceCotation() * fact),
				couleur1, 130, (float) (-terrain.getReferenceCotation() * fact), couleur2));
		g2d.fill(rectangle);
		// The outline is drawn after the fill so it stays visible on top of it.
		g2d.setStroke(new AdaptiveStroke(2, paintInfo));
		g2d.setPaint(Color.DARK_GRAY);
		g2d.draw(rectangle);
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		return exportToXMLImpl(elementName, true);
	}

	public static class StandardSemiDeepFoundationImporter implements XMLImporter<StandardSemiDeepFoundation> {
		@Override
		public StandardSemiDeepFoundation importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardSemiDeepFoundation semiDeepFoundation = new StandardSemiDeepFoundation(
					referenceContainer.getReference("terrain", Terrain.class));

			return semiDeepFoundation;
		}
	}
}
