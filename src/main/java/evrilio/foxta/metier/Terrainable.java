/*
 * Contract for types that supply a Terrain along with a DirectTableModel.
 */
package evrilio.foxta.metier;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.metier.objfoxta.Terrain;

public interface Terrainable {
	public abstract Terrain getTerrain();
	public abstract DirectTableModel getTerrainTableModel();
}
