/*
 * Checks that edits made through soil and polygon table models land in the objects behind them: a
 * LocalDatabase terrain, the terrains of a Fondprof and a Fondsup variant, and a StandardPolygon.
 * Each test builds a model over its own owner, adds rows through the model, writes cells with
 * setValueAt, then reads the result back from the owner and from the model. For the project
 * database table, column indices are looked up through the active columns filter, because a
 * Column's position depends on that filter. The Fondprof and Fondsup tests use fixed indices
 * instead.
 */
package evrilio.foxta.gui.tablemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.SoilLayer.LayerOrigin;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.Column;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.ColumnsFilter;

/**
 * What a value typed into a soil table does: it reaches the terrain of the variant or of the
 * project database, or is refused the way the table refuses it.
 */
class DataTableEditingTest {

	/**
	 * Position of the column in the model's current filter, or -1 when that filter does not show
	 * it (List.indexOf). It must be looked up again after setColumnsFilter, since the same Column
	 * can sit at another index.
	 */
	private static int columnOf(LocalDatabaseTableModel model, Column column) {
		return Arrays.asList(model.getColumnsFilter().getColumns()).indexOf(column);
	}

	@Test
	void projectDatabaseTableWritesIntoItsTerrainAndLocksTheOriginsUnderAnExistingLayer() {
		final LocalDatabase database = new LocalDatabase();
		final LocalDatabaseTableModel model = (LocalDatabaseTableModel) database.getTerrainTableModel();
		final Terrain terrain = database.getTerrain();
		// Each default row adds one soil layer to the database terrain, so three calls give the
		// three layers checked below.
		model.addDefaultRow();
		model.addDefaultRow();
		model.addDefaultRow();
		assertEquals(3, terrain.getSoilLayerCount());
		// Each new layer is one metre under the previous one
		assertEquals(terrain.getReferenceCotation() - 3, terrain.getCotationAt(2), 1e-9);

		// Values go through the model only; the asserts that follow read them from the terrain's
		// layer 1 and back from the model, proving both directions use the same layer.
		model.setValueAt(12.5e3, 1, columnOf(model, Column.YOUNG_MODULUS));
		model.setValueAt(-7.25, 1, columnOf(model, Column.COTATION));
		assertEquals(12.5e3, terrain.getSoilLayerAt(1).getYoungModulus());
		assertEquals(-7.25, terrain.getCotationAt(1));
		assertEquals(12.5e3, model.getValueAt(1, columnOf(model, Column.YOUNG_MODULUS)));
		// The first column of a row stays read-only even after its other cells were written.
		assertFalse(model.isCellEditable(1, 0));

		// A brought layer on top: the origin of the second layer opens, the ones under the first
		// existing layer stay locked
		final int origin = columnOf(model, Column.LAYER_ORIGIN);
		// Setting the top layer to brought is what unlocks the origin cell of the layer just under
		// it. Layer 2 stays locked until layer 1 is also brought.
		model.setValueAt(LayerOrigin.BROUGHT_LAYER, 0, origin);
		assertTrue(model.isCellEditable(1, origin));
		assertFalse(model.isCellEditable(2, origin));
		model.setValueAt(LayerOrigin.BROUGHT_LAYER, 1, origin);
		assertTrue(model.isCellEditable(2, origin));
		// An existing layer on top makes every layer under it existing
		model.setValueAt(LayerOrigin.EXISTING_LAYER, 0, origin);
		// Layer 1 was set to brought just above; it reads existing now because the top layer's
		// change cascades down.
		assertSame(LayerOrigin.EXISTING_LAYER, terrain.getSoilLayerAt(1).getLayerOrigin());
		assertFalse(model.isCellEditable(1, origin));

		// The TASPLAQ_LOCAL filter leaves 8 columns. X_SLOPE is looked up after the switch, so its
		// index comes from the new column set.
		model.setColumnsFilter(ColumnsFilter.TASPLAQ_LOCAL);
		assertEquals(8, model.getColumnCount());
		assertEquals(terrain.getSoilLayerAt(1).getXSlope(), model.getValueAt(1, columnOf(model, Column.X_SLOPE)));
	}

	@Test
	void fondprofSoilTableKeepsTheRhoCoefficientsBetweenZeroAndOne() {
		final FondprofVariant variant = Fondprof.getModule().createVariant();
		final FondprofSoilTableModel model = new FondprofSoilTableModel(variant);
		model.addDefaultRow();
		assertEquals(1, variant.getTerrain().getSoilLayerCount());

		// Column 5 holds rhoS. 0.4 lies inside [0, 1] and is kept, 1.4 is clamped to 1.0, and -0.2
		// written to column 8 (rhoP) is raised to 0.0.
		model.setValueAt(0.4, 0, 5);
		assertEquals(0.4, variant.getTerrain().getSoilLayerAt(0).getRhoS());
		model.setValueAt(1.4, 0, 5);
		assertEquals(1.0, variant.getTerrain().getSoilLayerAt(0).getRhoS());
		model.setValueAt(-0.2, 0, 8);
		assertEquals(0.0, variant.getTerrain().getSoilLayerAt(0).getRhoP());
		// The bearing factor is only floored
		model.setValueAt(-3.0, 0, 7);
		// -3.0 becomes 0.0, but the next write of 3.0 is kept, so this column has no upper bound
		// of 1.
		assertEquals(0.0, variant.getTerrain().getSoilLayerAt(0).getPressiometricalBearingCoefficient());
		model.setValueAt(3.0, 0, 7);
		assertEquals(3.0, variant.getTerrain().getSoilLayerAt(0).getPressiometricalBearingCoefficient());
	}

	@Test
	void fondsupShearingSoilTableAddsAFullLayerInBothBehaviours() {
		// Each behaviour type gets a fresh EC7 variant with shearing properties, so the row added
		// in one pass is not counted in the other.
		for (EC7BehaviorType behavior : new EC7BehaviorType[] { EC7BehaviorType.UNDRAINED, EC7BehaviorType.DRAINED }) {
			final FondsupVariant variant = Fondsup.getModule().createVariant();
			variant.setRegulatoryFramework(RegulatoryFramework.EC7);
			variant.setDimensioningDataOrigin(DimensioningDataOrigin.SHEARING_PROPERTIES);
			variant.setBehaviorType(behavior);
			final FondsupSoilTableModel model = new FondsupSoilTableModel(variant);
			model.addDefaultRow();
			assertEquals(1, model.getRowCount());
			// The second column shows the "couche" label followed by the one-based layer number.
			// The last column of the new row starts at 0.0 in both behaviours.
			assertEquals(Resource.getLabel("couche") + " 1", model.getValueAt(0, 1));
			assertEquals(0.0, model.getValueAt(0, model.getColumnCount() - 1));
		}
	}

	@Test
	void eachPolygonTableAddsItsPointsToItsOwnPolygon() {
		final StandardPolygon first = new StandardPolygon();
		final StandardPolygon second = new StandardPolygon();
		final PolygonTableModel2 firstModel = new PolygonTableModel2(first);
		// A second model over another polygon is built only to check that the first model still
		// adds to its own polygon, not to the one built last.
		new PolygonTableModel2(second);

		// The row is {x, y}. The point goes to the first polygon only, and column 1 reads the -2.0
		// back.
		firstModel.addRow(new Object[] { 1.5, -2.0 });
		assertEquals(1, first.pointsProperty().count());
		assertEquals(0, second.pointsProperty().count());
		assertEquals(-2.0, firstModel.getValueAt(0, 1));
	}
}
