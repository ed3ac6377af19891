/*
 * Builds the single tip load–displacement curve for the ypqp chart from the current variant of the
 * module given at construction. The assisted-entry law gives a trilinear curve from two stresses
 * and two stiffnesses. The Frank et Zhao and Monnet laws compute the curve from tip stress,
 * equivalent diameter and the last layer's modulus. Any other law uses the entered points, with
 * the origin added when needed and a plateau point appended. Errors give empty or degenerate
 * arrays, never an exception.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.ReadOnlyPlotSource;

public class YpqpSource extends ReadOnlyPlotSource {

	private final Taspie taspie;
	
	public YpqpSource(final Taspie taspie)
	{
		this.taspie = taspie;
	}
	
	@Override
	public Paint getColorAt(final int plotIndex)
	{
		// Only plot 0 has a colour. Any other index gets null.
		if (plotIndex == 0)
		{
			return Color.BLACK;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public Point2D[] getPointsAt(final int plotIndex)
	{
		try
		{
			if (plotIndex == 0)
			{
				if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE)
	  			{
	  				final double qs1 = taspie.getCurrentVariant().getContraintePointeQp1();
	  				final double qs2 = taspie.getCurrentVariant().getContraintePointeQp2();
	  				
	  				// Example: qp1=200, kq1=100 gives y1=2; qp2=500, kq2=150 gives y2=4; y3=8. The
	  				// last point holds qp2 as a plateau.
	  				final double y1 = qs1/taspie.getCurrentVariant().getContraintePointeKq1();
	  				final double y2 = y1+(qs2-qs1)/taspie.getCurrentVariant().getContraintePointeKq2();
	  				final double y3 = y2+2*y1;
	  				
					final Point2D[] points = new Point2D[4];
					points[0] = new Point2D.Double();
					points[1] = new Point2D.Double(y1,qs1);
					points[2] = new Point2D.Double(y2,qs2);
					points[3] = new Point2D.Double(y3,qs2);
					return points;
	  			}
				else if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
	  				taspie.getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.MONNET)
	  			{
	  			// dans le cas de Frank et Zhao et de Monnet, le graphique est obtenu par le calcul suivant
	   
					final double qp = taspie.getCurrentVariant().getContraintePointe();
					double coef ;
					// Compares against the localized "sol_fin" label. A match gives coefficient
					// 11, anything else gives 4.8.
					if (taspie.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")))
					{
						// sol fin : 11
						coef = 11;
					}
					else
					{
						// sol intermédiaire : 4.8
						coef = 4.8;
					}
					
					try
					{
						final double diametre;
						if (taspie.getCurrentVariant().getPile().isCircular())
						{
							diametre = taspie.getCurrentVariant().getTerrain().getLastSoilLayer().getPileDiameter();
						}
						else
						{
							// Diameter of the circle with the same section: D = 2*sqrt(A/π). For
							// example, A=π gives D=2.
							diametre = 2.0 * Math.sqrt(taspie.getCurrentVariant().getTerrain().getLastSoilLayer().getPileSection() / Math.PI);
						}
						// The modulus comes from the last layer's entry, at index count-1.
						final double em = taspie.getCurrentVariant().getFrottementsPressioAt(taspie.getCurrentVariant().getTerrain().getSoilLayerCount()-1).getModule();

						// The points are: the origin, the point at half the stress, the point at
						// full stress, and the plateau stretched by 1.25. Example: qp=1100, D=1,
						// c=11, Em=100 gives x values 0.5, 3.0 and 3.75.
						return new Point2D[] {
								new Point2D.Double(),
								new Point2D.Double( qp / 2  * diametre / (coef*em),  qp / 2), 
								new Point2D.Double( qp / 2  * diametre / (coef*em) +  qp / 2 *5*diametre / (coef*em), qp),
								new Point2D.Double((qp / 2  * diametre / (coef*em) +  qp / 2 *5*diametre / (coef*em))*Taspie.PLASTIFIED_ZONE_RATIO, qp ) 
						};
					}
					catch (IllegalArgumentException | IndexOutOfBoundsException e)
					{
						// If either exception is thrown, two points at the origin are drawn
						// instead.
						return new Point2D[] { new Point2D.Double(), new Point2D.Double() };
					}
				}
	  			else
	  			{
					// size counts the entered points. An empty list counts as 1, and a first point
					// with nonzero displacement adds 1 for a prepended origin. The array gets one
					// more slot for the plateau.
					int size = taspie.getCurrentVariant().getNbContraintesPpP();
					if (size == 0)
					{
						size = 1;
					}
					else if (taspie.getCurrentVariant().getContraintePpPAt(0)[0] != 0)
					{
						size++;
					}
					
					final Point2D[] points = new Point2D[size + 1];
					if (taspie.getCurrentVariant().getNbContraintesPpP() == 0)
					{
						points[0] = new Point2D.Double(0, 0);
					}					
					else
					{
						int index = 0;
						if (taspie.getCurrentVariant().getContraintePpPAt(0)[0] != 0)
						{
							points[index++] = new Point2D.Double(0, 0);
						}
						
						for (int i = 0; i < taspie.getCurrentVariant().getNbContraintesPpP(); i++)
						{
							final double[] contraintes = taspie.getCurrentVariant().getContraintePpPAt(i);
							points[index++] = new Point2D.Double(contraintes[0], contraintes[1]);
						}
					}
					// The point before the last slot is the last real point. Its x is scaled by
					// 1.25, or set to 1 when it is 0. Example: (0,0),(2,50) gets (2.5,50); an
					// empty list gives (0,0),(1,0).
					final Point2D last = points[points.length - 2];
					points[points.length - 1] = new Point2D.Double(
							last.getX() == 0 ? 1 : last.getX() * Taspie.PLASTIFIED_ZONE_RATIO,
							last.getY());
					return points;
	  			}
			}
			else
			{
				// Plot indexes other than 0 have no points.
				return null;
			}
		}
		catch (Exception e)
		{
			// Any other exception gives an empty curve.
			return new Point2D[0];
		}
	}

	@Override
	public int getPlotsCount()
	{
		// Currently, single plot only.
		return 1;
	}

}
