/*
 * Builds plot points from the current Piecoef variant's Gz values against z, each Gz scaled by the
 * largest one, and allows painting only when some Gz is positive and the variant's
 * deformee-imposee flag is on.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.GzValue;
import evrilio.foxta.business.module.piecoef.Piecoef;

/**
 * Courbe des valeurs Gz de la variante courante en fonction de la cote z,
 * normalisées par la valeur Gz maximale.
 */
public class GzCurve extends AbstractCurve {

	private static final String GZCURVE = Resource.getLabel("courbe_gz");

	public GzCurve() {
		super(GZCURVE);
	}

	@Override
	protected Point2D[] getPoints() {
		// Starts at 0, so only positive Gz values raise the maximum.
		double maxGz = 0;
		for (int i = 0; i < Piecoef.getModule().getCurrentVariant().getGzValuesCount(); i++) {
			double tempGz = Piecoef.getModule().getCurrentVariant().getGzValueAt(i).getGz();
			if (tempGz > maxGz)
				maxGz = tempGz;
		}
		double fact = 15;
		Point2D[] points = new Point2D[Piecoef.getModule().getCurrentVariant().getGzValuesCount()];
		for (int i = 0; i < points.length; i++) {
			GzValue gzValue = Piecoef.getModule().getCurrentVariant().getGzValueAt(i);
			// x runs over 8.6667 to 15 times fact: Gz equal to maxGz gives 225 and Gz of 0 gives
			// 130; y is -15 times z, flipping its sign.
			points[i] = new Point2D.Double(
					fact * (6.3333 * gzValue.getGz() / maxGz + 8.6667), 
					- fact * gzValue.getZ()); 
		}
		return points;
	}
	
	@Override
	protected boolean isValidForPaint() {
		// A positive Gz here means maxGz in getPoints is positive, so its division is by a nonzero
		// value.
		boolean found = false;
		for (int i = 0; i < Piecoef.getModule().getCurrentVariant().getGzValuesCount(); i++) {
			if (Piecoef.getModule().getCurrentVariant().getGzValueAt(i).getGz() > 0) {
				found = true;
				break;
			}
		}
		if (!found) {
			return false;
		}
		return Piecoef.getModule().getCurrentVariant().isDeformeeImposeeActivated();
	}
}
