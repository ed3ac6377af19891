package evrilio.foxta.business;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * An "Object" that can be located on a {@link Terrain}, e. g. a {@link evrilio.foxta.business.foxtaobject.Pile}.
 */
public interface Terrainable {
	
	/**
	 * Terrain on which this object lies.
	 */
	Terrain getTerrain();
	
	/** @return The equivalent of {@link #getTerrain()}, as a {@link DirectTableModel}. */
	DirectTableModel getTerrainTableModel();
	
	/**
	 * Deletes the result files that belong to this object.
	 */
	void removeResultFiles();
}
