package evrilio.foxta.gui.datapanel;

import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;

/**
 * Snapshot of one soil layer's consolidation parameters for the advanced editor. Values are final
 * and are written back through setRow.
 */
class SoilConsolidation
{
	// main data 
	private final boolean consolidated;
	private final double cv;
	private final ConsolidationSoilType consolidationSoilType;
	private final double k;

	/**
	 * Panel the snapshot was built for; not read in this class.
	 */
	final TasseldoSurveyDefinitionModePanel owner;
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
}
