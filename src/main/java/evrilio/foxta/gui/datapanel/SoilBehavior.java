/*
 * Holds one soil layer's behaviour-law parameters as an immutable snapshot: the behaviour law type
 * plus ten numeric values, all final and set only in a constructor. The layer panel's editor
 * worker builds one from a SoilLayer's getters and later copies each value back through the
 * matching setter, so field order and meaning must stay aligned with SoilLayer. The two
 * constructors differ only in whether an owning panel is recorded.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.foxta.business.module.tasseldo.BehaviorLawType;

/**
 * <p>
 * Modele de donnees pour comportement du sol
 * </p>
 */

class SoilBehavior
{
	/**
	 * Law type chosen for the layer; the constructors store the reference as given, so it may be
	 * null if the caller passes null.
	 */
	private final BehaviorLawType behaviorLawType;
	private final double volumicWeight;
	private final double youngModulus;
	private final double poissonCoefficient;
	private final double oedometricalModulus;
	private final double kMax;
	private final double beta;
	private final double compressibilityCoefficientInRecompression;
	private final double overconsolidationCoefficient;
	private final double virginCompressibilityCoefficient;
	private final double cAlpha;

	/**
	 * Panel the snapshot was built for; not read in this class (null when built without one).
	 */
	final TasseldoSurveyDefinitionModePanel owner;


	/**
	 * Used by the layer panel's editor worker; leaves owner null. Argument order must match the
	 * getter order that worker uses, since all ten doubles share one type and a swap would compile
	 * silently.
	 */
	public SoilBehavior(BehaviorLawType behaviorLawType, double volumicWeight, double youngModulus, double poissonCoefficient,
			double oedometricalModulus, double kMax, double beta, double compressibilityCoefficientInRecompression,
			double overconsolidationCoefficient, double virginCompressibilityCoefficient, double cAlpha)
	{
		this.owner = null;
		this.behaviorLawType = behaviorLawType;
		this.volumicWeight = volumicWeight;
		this.youngModulus = youngModulus;
		this.poissonCoefficient = poissonCoefficient;
		this.oedometricalModulus = oedometricalModulus;
		this.kMax = kMax;
		this.beta = beta;
		this.compressibilityCoefficientInRecompression = compressibilityCoefficientInRecompression;
		this.overconsolidationCoefficient = overconsolidationCoefficient;
		this.virginCompressibilityCoefficient = virginCompressibilityCoefficient;
		this.cAlpha = cAlpha;
	}


	/**
	 * Same as the owner-less constructor, but also records the panel passed in; the remaining
	 * arguments follow the same order.
	 */
	public SoilBehavior(TasseldoSurveyDefinitionModePanel owner, BehaviorLawType behaviorLawType, double volumicWeight, double youngModulus, double poissonCoefficient,
			double oedometricalModulus, double kMax, double beta, double compressibilityCoefficientInRecompression, double overconsolidationCoefficient,
			double virginCompressibilityCoefficient, double cAlpha)
	{
		this.owner = owner;
		this.behaviorLawType = behaviorLawType;
		this.volumicWeight = volumicWeight;
		this.youngModulus = youngModulus;
		this.poissonCoefficient = poissonCoefficient;
		this.oedometricalModulus = oedometricalModulus;
		this.kMax = kMax;
		this.beta = beta;
		this.compressibilityCoefficientInRecompression = compressibilityCoefficientInRecompression;
		this.overconsolidationCoefficient = overconsolidationCoefficient;
		this.virginCompressibilityCoefficient = virginCompressibilityCoefficient;
		this.cAlpha = cAlpha;
	}


	public BehaviorLawType getBehaviorLawType()
	{
		return behaviorLawType;
	}


	public double getVolumicWeight()
	{
		return volumicWeight;
	}


	public double getYoungModulus()
	{
		return youngModulus;
	}


	public double getPoissonCoefficient()
	{
		return poissonCoefficient;
	}


	public double getOedometricalModulus()
	{
		return oedometricalModulus;
	}


	public double getKMax()
	{
		return kMax;
	}


	public double getBeta()
	{
		return beta;
	}


	public double getCompressibilityCoefficientInRecompression()
	{
		return compressibilityCoefficientInRecompression;
	}


	public double getOverconsolidationCoefficient()
	{
		return overconsolidationCoefficient;
	}


	public double getVirginCompressibilityCoefficient()
	{
		return virginCompressibilityCoefficient;
	}


	public double getCAlpha()
	{
		return cAlpha;
	}

} // classe SoilBehavior
