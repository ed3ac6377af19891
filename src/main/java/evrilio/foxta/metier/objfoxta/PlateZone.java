/*
 * Draws the characteristic zones of the plate onto a Graphics2D, and builds a small legend image
 * for them. The top view draws each zone in the plate's frame. It first translates and rotates g2d
 * by the plate's position and orientation, then draws a rectangle, ring or vertical band depending
 * on the Tasplaq plate mode, and finally applies the inverse transform. The front view draws one
 * rectangle per zone, sized from its thickness. The selected zone is moved to the end of a copied
 * list so that it is painted last and can receive the red bold outline.
 */
package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.metier.module.Tasplaq;
import evrilio.foxta.metier.value.ZoneValue;

/**
* Zones caractéristiques de la plaque, dessinées sous forme de rectangles dans un plan.
*/
public class PlateZone extends PaintZone {

	/**
	 * Constructeur de PlateZone.<br>
	 * @param zones - les zones elles-mêmes
	 */
	public PlateZone(List2<ZoneValue> zones) {
		// The label is read from the resource key for characteristic zones, and the zone list is
		// passed to PaintZone as given.
		super(Resource.getLabel("zones_caracteristiques"), zones);
	}
	
	/**
	 * The graphics type and view type in the rules choose which of the two branches runs; any
	 * other combination draws nothing.
	 */
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		// An invisible object returns before the stroke, paint or transform of g2d are touched.
		if( !isVisible() ) return;
		double fact;
		Plate.PlaqueMode plaqueMode;
		Stroke fineStroke, boldStroke;
		Paint green, transparentGreen, darkGreen, transparentDarkGreen, red, transparentRed;
		//
		// la zone sélectionnée est placée en dernier pour être dessinée par-dessus les autres
		List2<ZoneValue> copy = _zones.cloneList();
		// Only the clone is reordered, so _zones keeps its order. For example, [A, B, C] with
		// index 0 becomes [B, A, C] after removal, then [B, C, A]. The loops rely on this and
		// treat the last element as the selected one.
		if( getSelectedIndex() > -1 ) {
			copy.add( copy.remove( getSelectedIndex() ) );
		}
		// les strokes
		fineStroke = new AdaptiveStroke(graphicalRules);
		// The width-3 stroke is used only for the selected outline; every other draw keeps the
		// fine stroke.
		boldStroke = new AdaptiveStroke(3, graphicalRules);
		// définition des paints
		// face intérieure
		green = new Color( Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70 );
		// face intérieure transparente
		transparentGreen = new Color( Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 0 );
		// contour intérieur
		darkGreen = ((Color)green).darker().darker();
		// contour intérieur transparent
		transparentDarkGreen = new Color( ((Color)darkGreen).getRed(), ((Color)darkGreen).getGreen(), ((Color)darkGreen).getBlue(), 0 );
		// contour de la sélection
		red = Color.RED;
		// contour de la sélection transparent
		transparentRed = new Color( Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0 );
		//
		fact = 15;
		//
		plaqueMode = null;
		// plaqueMode stays null unless Tasplaq is the active module. With null, both translations
		// and the rotation apply and only the rectangle shape is drawn in top view, while the
		// front view draws nothing.
		if( graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) &&
			graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE ) {
			plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
		}
		// Test du mode 2D
		g2d.setStroke( fineStroke );
		// Green is the default paint; each outline block sets it back so the next fill starts
		// green.
		g2d.setPaint( green );
		// Plate y is negated because screen y grows downward. For example, plate (2, 3) with fact
		// 15 translates by (30, -45). The inverse transform at the end must undo this exactly, in
		// reverse order.
		if( graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS &&
			((GraphicalPanel.ViewType)graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView() ) {
			// vue d'en haut
			Point2D coin;
			// ajustement de la position initiale en fonction du mode
			g2d.translate( plaqueMode == null || plaqueMode.needXTranslation() ?
					fact * Tasplaq.MODULE.getPlate().getCoordinates().getX()
				: 
					0,
					plaqueMode == null || plaqueMode.needYTranslation() ?
					-fact * Tasplaq.MODULE.getPlate().getCoordinates().getY()
				:
					0 );
			// rotation de la plaque
			if( (plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0 ) {
				// Orientation is in degrees and is converted to radians with the sign flipped for
				// the downward screen y. For example, 90 gives -π/2.
				g2d.rotate( -Tasplaq.MODULE.getPlate().getOrientation() * Math.PI
						/ 180 );
			}
			//
			for( int i = 0; i < copy.size(); i++ ) {
				//
				coin = new Point2D.Double( copy.get(i).getMinX(), copy.get(i).getMinY() );
				// dessin des faces intérieures
				if( plaqueMode == null || plaqueMode.isUsableInTasplaq() ) {
					// If a zone throws this exception, the rest of its rectangle drawing is
					// skipped and the loop continues with the next zone.
					try {
						double lgr;
						double htr;
						try {
							// Sizes are scaled by fact. For example, minX 2 and maxX 5 give lgr =
							// 45. If a bound throws IllegalArgumentException, the size becomes 0
							// and the shape collapses to a line.
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) *fact;
						} catch(IllegalArgumentException e) {
							lgr = 0;
						}
						try {
							htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) *fact;
						} catch(IllegalArgumentException e) {
							htr = 0;
						}
						// The top edge is placed at -htr - minY*fact so the bottom edge sits at
						// -minY*fact. For example, minY 1 and maxY 3 give htr 30 and a rectangle
						// spanning y -45 to -15.
						g2d.fill( new Rectangle2D.Double( coin.getX() * fact, -htr - coin.getY() * fact, lgr, htr ) );
						// The last zone of the copy is highlighted only if a selection exists and
						// NO_SELECTION, which defaults to false, is not set. Paint and stroke are
						// then restored so that later zones use fine green.
						if( getSelectedIndex() > -1 && i == copy.size()-1 && !(Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false) ) {
							g2d.setPaint( red );
							g2d.setStroke( boldStroke );
							g2d.draw( new Rectangle2D.Double( coin.getX() * fact, -htr - coin.getY() * fact, lgr, htr ) );
							g2d.setPaint( green );
							g2d.setStroke( fineStroke );
						}
						else {
							g2d.setPaint( darkGreen );
							g2d.draw( new Rectangle2D.Double( coin.getX() * fact, -htr - coin.getY() * fact, lgr, htr ) );
							g2d.setPaint( green );
						}
					}
					catch( ArrayIndexOutOfBoundsException e ) {} }
				// The three mode checks are independent, so a mode that allows several of them
				// draws each shape for the same zone. This ring is centred on the plate origin.
				// Its inner radius is minX*fact and its width is lgr, and minY is not used.
				if( plaqueMode != null && plaqueMode.isUsableInTasdisq() ) {
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) *fact;
					} catch(IllegalArgumentException e) {
						lgr = 0;
					}
					// Subtracting the inner disc leaves an annulus, so the hole stays unfilled.
					// For example, minX 2 and maxX 3 give an inner radius of 30 and an outer
					// radius of 45.
					Area anneau = new Area( new Ellipse2D.Double( -coin.getX() * fact - lgr, -coin.getX() * fact - lgr, coin.getX() * fact * 2 + 2*lgr, coin.getX() * fact * 2 + 2*lgr ) );
					anneau.subtract( new Area( new Ellipse2D.Double( -coin.getX() * fact, -coin.getX() * fact, coin.getX() * fact * 2, coin.getX() * fact * 2 ) ) );
					g2d.fill( anneau );
					if( getSelectedIndex() > -1 && i == copy.size()-1 && !(Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false) ) {
						g2d.setPaint( red );
						g2d.setStroke( boldStroke );
						// The two circles are drawn separately rather than outlining the Area.
						g2d.draw( new Ellipse2D.Double( -coin.getX() * fact, -coin.getX() * fact, 2 * coin.getX() * fact, 2 * coin.getX() * fact) );
						g2d.draw( new Ellipse2D.Double( -coin.getX() * fact - lgr, -coin.getX() * fact - lgr, 2 * (coin.getX() * fact + lgr), 2 * (coin.getX() * fact + lgr)) );
						g2d.setPaint( green );
						g2d.setStroke( fineStroke );
					}
					else {
						g2d.setPaint( darkGreen );
						g2d.draw( new Ellipse2D.Double( -coin.getX() * fact, -coin.getX() * fact, 2 * coin.getX() * fact, 2 * coin.getX() * fact) );
						g2d.draw( new Ellipse2D.Double( -coin.getX() * fact - lgr, -coin.getX() * fact - lgr, 2 * (coin.getX() * fact + lgr), 2 * (coin.getX() * fact + lgr)) );
						g2d.setPaint( green );
					} }
				// The band covers x from minX*fact over width lgr, ignores the zone's y bounds,
				// and spans y from -200 to 100 in solid fill. Gradient fades extend it by 100 on
				// each side.
				if( plaqueMode != null && plaqueMode.isUsableInTasplan() ) {
					double lgr;
					try {
						lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) *fact;
					} catch(IllegalArgumentException e) {
						lgr = 0;
					}
					// The fill uses the current paint, which is green.
					g2d.fill( new Rectangle2D.Double( coin.getX() * fact, -200-0.01, lgr, 300 + 0.02 ) );
					// Both points share x, so the gradient only varies vertically. For example, y
					// -250 gets about half of green's alpha of 70.
					g2d.setPaint( new GradientPaint( 0, -200, (Color)green, 0, -300, (Color)transparentGreen ) );
					g2d.fill( new Rectangle2D.Double( coin.getX() * fact, -200 - 100, lgr, 100 ) );
					g2d.setPaint( new GradientPaint( 0, 100, (Color)green, 0, 200, (Color)transparentGreen ) );
					g2d.fill( new Rectangle2D.Double( coin.getX() * fact, 100, lgr, 100) );
					if( getSelectedIndex() > -1 && i == copy.size()-1 && !(Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false) ) {
						g2d.setPaint( red );
						g2d.setStroke( boldStroke );
						// The edge lines match the band: solid lines along its span, then gradient
						// lines that fade out like the fill.
						g2d.draw( new Line2D.Double( coin.getX() * fact, -200-0.01, coin.getX() * fact, 100 +0.01) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, -200-0.01, coin.getX() * fact + lgr, 100 +0.01) );
						g2d.setPaint( new GradientPaint( 0, -200, (Color)red, 0, -300, (Color)transparentRed ) );
						g2d.draw( new Line2D.Double( coin.getX() * fact, -200, coin.getX() * fact, -300) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, -200, coin.getX() * fact + lgr, -300) );
						g2d.setPaint( new GradientPaint( 0, 100, (Color)red, 0, 200, (Color)transparentRed ) );
						g2d.draw( new Line2D.Double( coin.getX() * fact, 100, coin.getX() * fact, 200) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, 100, coin.getX() * fact + lgr, 200) );
						g2d.setPaint( green );
						g2d.setStroke( fineStroke );
					}
					else {
						g2d.setPaint( darkGreen );
						g2d.draw( new Line2D.Double( coin.getX() * fact, -200-0.01, coin.getX() * fact, 100 +0.01) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, -200-0.01, coin.getX() * fact + lgr, 100 +0.01) );
						g2d.setPaint( new GradientPaint( 0, -200, (Color)darkGreen, 0, -300, (Color)transparentDarkGreen ) );
						g2d.draw( new Line2D.Double( coin.getX() * fact, -200, coin.getX() * fact, -300) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, -200, coin.getX() * fact + lgr, -300) );
						g2d.setPaint( new GradientPaint( 0, 100, (Color)darkGreen, 0, 200, (Color)transparentDarkGreen ) );
						g2d.draw( new Line2D.Double( coin.getX() * fact, 100, coin.getX() * fact, 200) );
						g2d.draw( new Line2D.Double( coin.getX() * fact + lgr, 100, coin.getX() * fact + lgr, 200) );
						g2d.setPaint( green );
					} }
			}
			// remise en ordre du graphique
			// rotation de la plaque
			if( (plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0 ) {
				// The rotation is undone before the translation, which is the reverse of the setup
				// order, so objects painted afterwards on the same g2d are not shifted.
				g2d.rotate( Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180 );
			}
			// ajustement de la position initiale en fonction du mode
			g2d.translate( plaqueMode == null || plaqueMode.needXTranslation() ?
					-fact * Tasplaq.MODULE.getPlate().getCoordinates().getX()
				: 
					0,
					plaqueMode == null || plaqueMode.needYTranslation() ?
					fact * Tasplaq.MODULE.getPlate().getCoordinates().getY()
				:
					0 );
		}
		else if( graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS &&
			((GraphicalPanel.ViewType)graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView() ) {
			// The front view depends on the plate mode, so nothing is drawn without an active
			// Tasplaq module.
			if( plaqueMode == null ) return;
			double xyRatio;
			Point2D coinHautLeft, coinBasRight;
			ZoneValue[] listeZoneOnScreen;
			//
			xyRatio = ((Double)graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1. ));
			//
			listeZoneOnScreen = getCompiledZoneValuesFor2D((ZoneValue[])_zones.toArray(new ZoneValue[_zones.size()]));
			// boucle de dessin des zones
			for( ZoneValue valeurZone : listeZoneOnScreen ) {
				// Zones without an EpaisseurZone value, or with a value of 0, are skipped.
				double height = valeurZone.get( "EpaisseurZone", 0.0 );
				if( height != 0 ) {
					try {
						// In Tasdisq modes the plate's x offset is not added. The top edge is -(z
						// + height)*fact, so z 1 and height 2 give -45, and the height of 30 ends
						// at -15.
						if( plaqueMode.isUsableInTasdisq() ) {
							coinHautLeft = new Point2D.Double( valeurZone.getMinX() * fact, (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height ) * fact );
							coinBasRight = new Point2D.Double( valeurZone.getMaxX() * fact, (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height ) * fact );
						}
						else {
							coinHautLeft = new Point2D.Double( (valeurZone.getMinX()+ Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact , (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height) * fact );
							coinBasRight = new Point2D.Double( (valeurZone.getMaxX()+ Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact , (-Tasplaq.MODULE.getPlate().getCoordinates().getZ() - height) * fact );
						}
						// Only y and height are divided by xyRatio; x keeps the plain fact scale.
						Rectangle2D zone2D = new Rectangle2D.Double( coinHautLeft.getX(), coinHautLeft.getY() / xyRatio, coinBasRight.getX() - coinHautLeft.getX(), height * fact / xyRatio );
						//
						g2d.setPaint( green );
						g2d.fill( zone2D );
						g2d.setPaint( darkGreen );
						g2d.draw( zone2D );
					}
					catch( IndexOutOfBoundsException e) {}
				}
			}
		}
	}
	
	/**
	 * Returns null when another module is active; when no module is set, it still returns a
	 * picture.
	 */
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		if( graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) &&
				graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE ) {
				return null;
			}
			//
			return new EasyKeyPicture(graphicalRules) {
				// The colours match the fill and outline used in paint.
				@Override
				protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
					// les deux couleurs nécessaires au symbole
					Color green = new Color( Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), 70 );
					Color darkGreen = green.darker().darker();
					// une zone rectangulaire de taille aleatoire
					Random random = new Random();
					double xr, yr;
					// Each half-size lies in [4, 14), so the rectangle is centred on (16, 16) and
					// stays within 2 to 30 on each axis. A new Random is created on every call, so
					// the size changes with each call.
					xr = 4 + random.nextDouble() * 10.;
					yr = 4 + random.nextDouble() * 10.;
					Rectangle2D rectangle = new Rectangle2D.Double( 16 - xr, 16 - yr, 2 * xr, 2 * yr );
					// affichage de la zone
					g2d.setColor( green );
					g2d.fill( rectangle );
					g2d.setColor( darkGreen );
					g2d.draw( rectangle );
				}
			};
	}
}
