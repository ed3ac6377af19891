/*
 * Draws the subdivision lines of each soil layer along a pile in 2D views, and registers only an
 * empty placeholder object in 3D. In 2D, the span between consecutive terrain cotations is split
 * into the layer's subdivision count of equal parts. A dashed horizontal line is drawn at each
 * inner boundary, with a half-length taken from the pile or hole size of the active module. The
 * drawing is rotated about the pile head point by the pile inclination and rotated back
 * afterwards. The thumbnail shows three dashed lines with random dash phases.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardSubdivisioning extends AbstractFoxtaObject implements Subdivisioning {

    private final Pile pieu;

    /**
     * The label is read once, when the class is loaded.
     */
    private static final String SUBDIVISIONING = Resource.getLabel("subdivisions");

    public StandardSubdivisioning(Pile pieu) {
        super(SUBDIVISIONING);
        this.pieu = pieu;
    }

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {

        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }

        if (paintInfo.getViewType().is2D()) {


            double inclinaison;
            Point2D rotationPoint;

            g2d.setColor(Color.BLACK);
            // The dash lengths (2 on, 3 off) are divided by the zoom factor.
            g2d.setStroke(new AdaptiveStroke(0.5f,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND,
                                             1f,
                                             new float[] {2f / (float)paintInfo.getZoomFactor(), 3f / (float)paintInfo.getZoomFactor()},
                                             1f,
                                             paintInfo));
            // x = 130 is the pile axis, and the subdivision lines are centred on it. y is the
            // reference cotation, negated and scaled by 15.
            rotationPoint = new Point2D.Double(2 * 60 + 10, -pieu.getTerrain().getReferenceCotation() * 15);
            // Converts degrees to radians, for example 30 becomes π / 6.
            inclinaison = pieu.getInclinaison() / 180 * Math.PI;

            // In the Taspie module the inclination applies only in PILE_ON_INFINITE_NETWORK mode;
            // any other mode draws the lines unrotated.
            if (paintInfo.getCurrentModule() == Taspie.getModule()) {
                if (Taspie.getModule().getCurrentVariant().getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) {
                    inclinaison = 0;
                }
            }

            // Rotates the caller's graphics. The opposite rotation after the loop restores it, so
            // both calls must stay paired.
            g2d.rotate(-inclinaison, rotationPoint.getX(), rotationPoint.getY());

            double[] listeCotes = pieu.getTerrain().getCotationList();

            // Layer i lies between cotations i and i + 1, so the list has one more entry than the
            // layers drawn.
            for (int i = 0; i < listeCotes.length - 1; i++) {
                // j runs from 1 to count - 1, so only inner boundaries are drawn: a count of 4
                // gives fractions 1/4, 1/2 and 3/4, and a count of 1 or less draws nothing.
                for (int j = 1; j < pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                    // Linear blend of the layer's two cotations: with 10 and 6, a count of 4 and j
                    // = 1, the result is 10·0.75 + 6·0.25 = 9.
                    double cote = listeCotes[i]
                                  * (1 - (double)j / pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount())
                                  + listeCotes[i + 1] * (double)j / pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
                    // The depth below the reference is stretched by 1 / cos(inclination) so the
                    // line lands along the tilted pile. With reference 10, cote 9 and no tilt: 15
                    // − 150 = −135. At 60°: 30 − 150 = −120.
                    cote = -(cote - pieu.getTerrain().getReferenceCotation()) * 15 / Math.cos(inclinaison)
                           - pieu.getTerrain().getReferenceCotation() * 15;

                    // Half-length used outside the Taspie and Piecoef modules.
                    double radius = 19.950000000000003;

                    // A circular pile uses half its diameter. Any other shape uses perimeter / 2π,
                    // the radius of a circle with the same perimeter: a perimeter of 2π gives 1,
                    // drawn as 15.
                    if (paintInfo.getCurrentModule() == Taspie.getModule()) {
                        if (Taspie.getModule().getCurrentVariant().getPile().isCircular()) {
                            radius = pieu.getTerrain().getSoilLayerAt(i).getPileDiameter() / 2 * 15;
                        } else {
                            radius = pieu.getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI / 2 * 15;
                        }
                    }
                    // Checked after the Taspie case, so this value wins if both module checks
                    // match.
                    if (paintInfo.getCurrentModule() == Piecoef.getModule()) {
                        radius = pieu.getTerrain().getSoilLayerAt(i).getHoleDiameter() / 2 * 15;
                    }
                    g2d.draw(new Line2D.Double(2 * 60 + 10 - radius, cote,
                                               2 * 60 + 10 + radius, cote));
                }
            }

            g2d.rotate(inclinaison, rotationPoint.getX(), rotationPoint.getY());


        } else {
            paint3D(reference, paintInfo);
        }
    }

    private void paint3D(O3DReference reference, PaintInfo paintInfo) {


        // With no 3D reference there is nothing to attach.
        if (reference == null) {
            return;
        }

        // An empty dummy object that carries this presenter as its user object, so the 3D object
        // can be traced back to it.
        Object3D object3D = Object3D.createDummyObj();
        object3D.setEnvmapped(true);
        object3D.setUserObject(this);
        reference.set(object3D);
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {

        return new Thumbnail() {
            @Override
            protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {

                // A new Random on each render gives each thumbnail line a dash phase between 0 and
                // 5.
                Random random = new Random();

                g2d.setColor(Color.BLACK);
                g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                              1f,
                                              new float[] {3, 3},
                                              random.nextFloat() * 5));
                g2d.draw(new Line2D.Double(2, 6.5, 18, 6.5));
                g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                              1f,
                                              new float[] {3, 3},
                                              random.nextFloat() * 5));
                g2d.draw(new Line2D.Double(10, 16.5, 29, 16.5));
                g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                              1f,
                                              new float[] {3, 3},
                                              random.nextFloat() * 5));
                g2d.draw(new Line2D.Double(5, 22.5, 25, 22.5));
            }
        }.render(paintInfo);
    }
}
