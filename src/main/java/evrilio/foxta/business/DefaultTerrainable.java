/*
 * Pairs a terrain surface with the table model holding its input data, and both references are
 * fixed at construction and returned as is.
 */
package evrilio.foxta.business;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;

public class DefaultTerrainable implements Terrainable
{
	/**
	 * The topographic surface
	 */
	private final Terrain terrain;
	
	/**
	 * The topographic surface input data
	 */
	private final DirectTableModel tableModel;

	public DefaultTerrainable(final Terrain terrain, final DirectTableModel tableModel)
	{
		this.terrain = terrain;
		this.tableModel = tableModel;
	}
	
	@Override
	public Terrain getTerrain()
	{
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel()
	{
		return tableModel;
	}
	
	/**
	 * Nothing is deleted here because this holder keeps no result files.
	 */
	@Override
	public void removeResultFiles()
	{
		// no-op
	}
}
