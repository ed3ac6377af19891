package evrilio.foxta.business.foxtaobject;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;

/**
 * The ground of every module: a reference level and layers stacked downwards, each closed by the
 * level of its bottom; the modules look layers up by level and by index.
 */
class TerrainLayersTest {

	@Test
	void layersAreFoundByLevelWithBoundariesBelongingToTheLayerAbove() {
		final Terrain terrain = new StandardTerrain();
		final SoilLayer clay = new StandardSoilLayer("argile");
		final SoilLayer sand = new StandardSoilLayer("sable");
		final SoilLayer marl = new StandardSoilLayer("marne");
		terrain.setReferenceCotation(1);
		terrain.addSoilLayerAtCotation(clay, -2);
		terrain.addSoilLayerAtCotation(sand, -5);
		terrain.addSoilLayerAtCotation(marl, -12);

		// The list holds the reference level first, then the bottom level of each layer in the
		// order the layers were added.
		assertArrayEquals(new double[] {1, -2, -5, -12}, terrain.getCotationList(), 0);
		// The thickness at index i is level i minus level i + 1. For clay this is 1 - (-2) = 3,
		// and for marl at index 2 it is -5 - (-12) = 7.
		assertEquals(3, terrain.getThicknessAt(0), 0);
		assertEquals(7, terrain.getThicknessAt(2), 0);
		// Index 3 is the last level, which has no level below it, so its thickness is 0 rather
		// than an error.
		assertEquals(0, terrain.getThicknessAt(3), 0);
		assertEquals(-12, terrain.getBottomCotation(), 0);
		assertSame(marl, terrain.getLastSoilLayer());

		assertSame(clay, terrain.getSoilLayerAtCotation(0));
		// A level equal to a boundary belongs to the layer above it. Passing true at -2 gives the
		// layer below instead.
		assertSame(clay, terrain.getSoilLayerAtCotation(-2));
		assertSame(sand, terrain.getSoilLayerAtCotation(-2, true));
		assertSame(marl, terrain.getSoilLayerAtCotation(-12));
		// Above the reference level (1.5 > 1) or below the last bottom, the lookup gives null, not
		// the nearest layer.
		assertNull(terrain.getSoilLayerAtCotation(1.5));
		assertNull(terrain.getSoilLayerAtCotation(-12.5));

		// removing a layer removes its bottom level with it: the layer below gets deeper upwards
		terrain.removeSoilLayerAt(1);
		assertEquals(2, terrain.getSoilLayerCount());
		// Marl now runs from -2 down to -12: thickness 10, index 1.
		assertSame(marl, terrain.getSoilLayerAtCotation(-3));
		assertEquals(10, terrain.getThicknessAt(1), 0);
		assertEquals(1, terrain.getIndexOf(marl));
	}

	@Test
	void referenceLevelBelowTheFirstBoundaryCutsTheTopLayer() {
		final Terrain terrain = new StandardTerrain();
		terrain.addSoilLayerAtCotation(2);
		terrain.addSoilLayerAtCotation(-4);
		terrain.setReferenceCotation(0);

		// a boundary above the ground is kept, the ground level is inserted below it
		assertArrayEquals(new double[] {2, 0, -4}, terrain.getCotationList(), 0);
		assertEquals(2, terrain.getThicknessAt(0), 0);
		// the soil types and their classes go together
		assertEquals(Terrain.SoilType.ARGILES_LIMONS, terrain.getSoilType());
		assertSame(terrain.getSoilType(), terrain.getSoilClass().getSoilType());
		for (Terrain.SoilClass soilClass : Terrain.SoilType.CRAIES.getSoilClasses())
			assertSame(Terrain.SoilType.CRAIES, soilClass.getSoilType());
	}
}
