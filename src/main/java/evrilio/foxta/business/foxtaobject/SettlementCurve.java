/*
 * Builds the settlement curve from the current Taspie variant. Each settlement level becomes a
 * point: horizontally its settlement divided by the largest absolute settlement, mapped into a
 * fixed band; vertically its negated level. Both are scaled by 15. The curve is painted only when
 * imposed settlement is active and the pile mode is not a pile on an infinite network.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;
import java.util.List;

import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.Taspie;

public class SettlementCurve extends AbstractCurve {
	
	private static final String SETTLEMENT_CURVE = Resource.getLabel("courbe_tassement");
	
	public SettlementCurve() {
		super(SETTLEMENT_CURVE);
	}
	
	@Override
	protected Point2D[] getPoints() {
		List<SettlementLevel> settlementValues = Taspie.getModule().getCurrentVariant().getSettlements();
		// Starts below any absolute value; with an empty list no points are built, so this start
		// value is never used as a divisor.
		double maxSettlementValue = Integer.MIN_VALUE;
		for ( final SettlementLevel settlementValue : settlementValues ) {
			if ( Math.abs(settlementValue.getYs().doubleValue()) > maxSettlementValue ) {
				maxSettlementValue = Math.abs(settlementValue.getYs().doubleValue());
			}
		}
		final double fact = 15.0;
		// When every settlement is zero the division below would be 0/0; using 1.0 keeps every
		// point finite.
		if ( maxSettlementValue == 0 ) {
			maxSettlementValue = 1.0;
		}
		Point2D[] points = new Point2D[settlementValues.size()];
		for ( int i = 0; i < points.length; ++i ) {
			// Signed settlements map x into 15 × (8.6667 ± 6.3333), about 35 to 225. Example: Ys
			// -2 with maximum 4 and level 5 gives x ≈ 15 × 5.5 ≈ 82.5 and y = -75.
			points[i] = new Point2D.Double(	fact * (6.3333 * settlementValues.get(i).getYs().doubleValue() /
							maxSettlementValue + 8.6667),
											-fact * settlementValues.get(i).getLevel().doubleValue());
		}
		return points;
	}
	
	@Override
	protected boolean isValidForPaint() {
		return	Taspie.getModule().getCurrentVariant().isTassementImposeActive() &&
				Taspie.getModule().getCurrentVariant().getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK;
	}
}
