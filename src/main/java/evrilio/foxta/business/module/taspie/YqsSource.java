/*
 * Supplies one curve to a read-only plot source: the friction–displacement curve for the soil
 * layer picked by soilIndex, shaped by the current variant's lateral friction mobilisation law.
 * With soilIndex at -1 there are no plots, and getColorAt and getPointsAt return null. Otherwise
 * plot 0 takes the layer's colour and points built from that layer, or from the variant's
 * per-layer pressiometric or friction–displacement data. Each curve starts at the origin and ends
 * in a flat segment out to a right-hand abscissa. Any exception while building points gives an
 * empty array instead.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.foxta.business.ReadOnlyPlotSource;
import evrilio.foxta.business.SoilLayer;

public class YqsSource extends ReadOnlyPlotSource {

	private final Taspie taspie;
	/**
	 * -1 means no layer selected; any value above -1 is used directly as a layer index with no
	 * upper-bound check here.
	 */
	private int soilIndex;

	/**
	 * Constructor.
	 */
	public YqsSource(Taspie taspie) {
		this.taspie = taspie;
		soilIndex = -1;
	}

	////////////////////////////////////////////////////////////
	// METHODS ACCESSING OR MODIFYING PROPERTIES
	////////////////////////////////////////////////////////////

	/**
	 * Getter
	 * @return the selected soil layer index, -1 if none
	 */
	public int getSoilIndex() {
		return soilIndex;
	}
	
	/**
	 * Setter
	 * @param soilIndex
	 */
	public void setSoilIndex(int soilIndex) {
		this.soilIndex = soilIndex;
	}

	////////////////////////////////////////////////////////////
	// METHODS FROM ReadOnlyPlotSource
	////////////////////////////////////////////////////////////

	@Override
	public Paint getColorAt(int plotIndex) {
		// Only plot 0 exists when a layer is selected, matching getPlotsCount.
		if(soilIndex>-1 && plotIndex==0) {
			return taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getColor();
		}
		else {
			return null;
		}
	}

	@Override
	public Point2D[] getPointsAt(int plotIndex) {
		// Failures such as an out-of-range soilIndex are caught below and become an empty array,
		// so null only means nothing is selected.
		try {
			if(soilIndex>-1 && plotIndex==0) {
				if(taspie.getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
					// ymax is the largest y3 over all layers, so every layer's curve ends at the
					// same abscissa. Example: Kf1=10, Kt1=5 gives y1=2; Kf2=16, Kt2=3 gives
					// y2=2+6/3=4; y3=4+2·2=8.
					double ymax = 0;
					for(SoilLayer soil : taspie.getCurrentVariant().getTerrain().getSoilLayers()) {
						double qs1 = soil.getKf1();
						double qs2 = soil.getKf2();
						double y1 = qs1/soil.getKt1();
						double y2 = y1+(qs2-qs1)/soil.getKt2();
						double y3 = y2+2*y1;
						if(y3>ymax) {
							ymax = y3;
						}
					}
					double qs1 = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKf1();
					double qs2 = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKf2();
					double y1 = qs1/taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKt1();
					double y2 = y1+(qs2-qs1)/taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKt2();
					// Trilinear curve: origin, (y1, qs1), (y2, qs2), then a plateau at qs2 out to
					// ymax.
					return new Point2D[] {
							new Point2D.Double(),
							new Point2D.Double(y1, qs1),
							new Point2D.Double(y2, qs2),
							new Point2D.Double(ymax, qs2)
					};
				}
				else if(taspie.getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
					double qs = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
					double coef;
					// Type 0 selects coef 2.0 and any other type selects 0.8.
					if(taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getType()==0) {
						coef = 2.0;
					}
					else {
						coef = 0.8;
					}
					double diameter;
					// A non-circular pile uses the equivalent diameter perimeter/π.
					if(taspie.getCurrentVariant().getPile().isCircular()) {
						diameter = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
					}
					else {
						diameter = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter()/Math.PI;
					}
					double em = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
					// Half of qs is reached at (qs/2)·D/(coef·Em), and full qs after five times
					// that displacement more. Example: qs=100, D=0.5, coef=2, Em=10 gives x=1.25,
					// then 1.25+6.25=7.5, then a plateau to the x-range upper bound.
					return new Point2D[] {
							new Point2D.Double(),
							new Point2D.Double((qs/2)*diameter/(coef*em), qs/2),
							new Point2D.Double((qs/2)*diameter/(coef*em)+(qs/2)*5*diameter/(coef*em), qs),
							new Point2D.Double(taspie.getRangeProvider().getXRange().getUpperBound(), qs)
					};
				}
				else if(taspie.getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.MONNET) {
					double qs = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
					double diameter;
					if(taspie.getCurrentVariant().getPile().isCircular()) {
						diameter = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
					}
					else {
						diameter = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter()/Math.PI;
					}
					double em = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
					// Evaluated left to right as ((qs·1.5·alpha)/em)·diameter.
					double wu = qs*1.5*taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getAlpha()/em*diameter;
					// 29 samples of the parabola qs·w·(2−w/wu)/wu for w from 0 to wu, plus one
					// plateau point. At w=wu it reaches qs with zero slope, so it meets the
					// plateau smoothly; at w=wu/2 it gives 0.75·qs.
					Point2D[] points = new Point2D[30];
					for(int i=0; i<29; i++) {
						double w = i/28.0*wu;
						points[i] = new Point2D.Double(w, qs*w*(2.0-w/wu)/wu);
					}
					points[29] = new Point2D.Double(taspie.getRangeProvider().getXRange().getUpperBound(), qs);
					return points;
				}
				else {
					// Each table entry is {displacement, friction}. The array holds the entries, a
					// leading origin if the first displacement is not 0, and one trailing plateau
					// point. An empty table yields 2 points: the origin and the plateau.
					int size = taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size();
					if(size==0) {
						size = 1;
					}
					else {
						if(taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0].doubleValue()!=0) {
							size += 1;
						}
					}
					Point2D[] points = new Point2D[size+1];
					if(taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size()==0) {
						points[0] = new Point2D.Double(0, 0);
					}
					else {
						int index = 0;
						if(taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0].doubleValue()!=0) {
							points[index++] = new Point2D.Double(0, 0);
						}
						for(int i=0; i<taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size(); i++) {
							Double[] contraintes = taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(i);
							points[index++] = new Point2D.Double(contraintes[0].doubleValue(), contraintes[1].doubleValue());
						}
					}
					// previous is the last real point. If its x is 0, as with an empty table, the
					// plateau ends at x=1 rather than at the range's upper bound.
					Point2D previous = points[points.length-2];
					points[points.length-1] = new Point2D.Double(previous.getX()==0?1:taspie.getRangeProvider().getXRange().getUpperBound(), previous.getY());
					return points;
				}
			}
			else {
				return null;
			}
		}
		catch(Exception e) {
			return new Point2D[0];
		}
	}

	@Override
	public int getPlotsCount() {
		return soilIndex>-1?1:0;
	}
}
