package evrilio.foxta.gui.datapanel;

import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;

/**
 * <p>
 * Modele de donnees pour consolidation du sol
 * </p>
 */

class SoilConsolidation
{
	/**
	 * Immutable snapshot of the consolidation settings of a single soil layer, passed between
	 * SoilLayer and the advanced table editor without any checks.
	 */
	private final boolean consolidated;
	private final double cv;
	private final ConsolidationSoilType consolidationSoilType;
	private final double k;

	/**
	 * Panel the snapshot was built for; not read in this class (null when built without one).
	 */
	final TasseldoSurveyDefinitionModePanel owner;


	public SoilConsolidation(boolean consolidated, double cv, ConsolidationSoilType consolidationSoilType, double k)
	{
		this.owner = null;
		this.consolidated = consolidated;
		this.cv = cv;
		this.consolidationSoilType = consolidationSoilType;
		this.k = k;
	}


	public SoilConsolidation(TasseldoSurveyDefinitionModePanel owner, boolean consolidated, double cv, ConsolidationSoilType consolidationSoilType, double k)
	{
		this.owner = owner;
		this.consolidated = consolidated;
		this.cv = cv;
		this.consolidationSoilType = consolidationSoilType;
		this.k = k;
	}


	public boolean isConsolidated()
	{
		return consolidated;
	}


	public double getCv()
	{
		return cv;
	}


	public ConsolidationSoilType getConsolidationSoilType()
	{
		return consolidationSoilType;
	}


	public double getK()
	{
		return k;
	}

} // classe SoilConsolidation
