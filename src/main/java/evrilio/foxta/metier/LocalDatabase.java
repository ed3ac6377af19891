/*
 * Holds a local Terrain together with the synchronizable terrainables linked to it, and exposes
 * one table model over that Terrain. Linking never adds a duplicate. Export writes each link only
 * as class names, plus a variant index for variants. The nested importer rebuilds the links by
 * matching those names against the modules already stored under the "modules" reference, so that
 * reference must be filled before import. The Terrain itself goes through its own XML import and
 * export.
 */
package evrilio.foxta.metier;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;
import evrilio.foxta.metier.module.Module;
import evrilio.foxta.metier.module.VariantedModule;
import evrilio.foxta.metier.objfoxta.Terrain;

public class LocalDatabase implements Terrainable,
		XMLExportable<LocalDatabase, LocalDatabase.LocalDatabaseImporter> {

	/**
	 * Fixed for the life of this object, so the table model built on it in either constructor
	 * stays bound to this Terrain.
	 */
	private final Terrain terrain;
	/**
	 * Linked terrainables in link order; exportToXML writes them in this order and the importer
	 * rebuilds them in file order.
	 */
	private final List2<SynchronizableTerrainable> linkedTerrainables;
	/**
	 * A single shared model: getTerrainTableModel(SynchronizableTerrainable) changes its column
	 * filter in place, so the no-argument getter returns it with whichever filter was set last.
	 */
	private final LocalDatabaseTableModel tableModel;

	/**
	 * Used only by the importer; the given list is stored as is, not copied, and becomes the live
	 * link list.
	 */
	private LocalDatabase(final Terrain terrain,
			final List2<SynchronizableTerrainable> linkedTerrainables) {
		this.terrain = terrain;
		this.tableModel = new LocalDatabaseTableModel(terrain,
				AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
		this.linkedTerrainables = linkedTerrainables;
	}

	/**
	 * Generates a new default (empty) DAO wrt an underlying Terrain DAO.
	 */
	public LocalDatabase() {
		this.terrain = new Terrain();
		this.tableModel = new LocalDatabaseTableModel(terrain,
				AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
		this.linkedTerrainables = new SmartList<>();
	}

	/**
	 * Returns <code>true</code> if the given SynchronizableTerrainable is
	 * currently linked to the database.
	 */
	public boolean isTerrainableLinked(
			final SynchronizableTerrainable terrainable) {
		return this.linkedTerrainables.contains(terrainable);
	}

	/**
	 * Links the given SynchronizableTerrainable to the database if
	 * <code>linked</code> is <code>true</code>, unlinks it otherwise.
	 */
	public void setTerrainableLinked(
			final SynchronizableTerrainable terrainable, final boolean linked) {
		if (linked) {
			// The contains check keeps each terrainable in the list at most once, so linking it
			// twice has no further effect.
			if (!this.linkedTerrainables.contains(terrainable)) {
				this.linkedTerrainables.add(terrainable);
			}
		} else {
			this.linkedTerrainables.remove(terrainable);
		}
	}

	/**
	 * @return the linked terrainables
	 */
	public SynchronizableTerrainable[] getLinkedTerrainables() {
		return this.linkedTerrainables
				.toArray(new SynchronizableTerrainable[linkedTerrainables
						.size()]);
	}

	/**
	 * Returns <code>true</code> if at least one terrainable is linked.
	 */
	public boolean hasLinkedTerrainables() {
		return !this.linkedTerrainables.isEmpty();
	}

	/**************************************************************************
	 * Terrainable implementation
	 **************************************************************************/

	@Override
	public Terrain getTerrain() {
		return terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		return this.tableModel;
	}
	
	/**
	 * Returns the terrainTableModel with a modified {@link Terrain}
	 * representation, in order to give a relevant complete table view depending
	 * on the given <code>Terrainable</code>.
	 */
	public LocalDatabaseTableModel getTerrainTableModel(
			SynchronizableTerrainable columnsScheme) {
		// Changes the filter on the shared model instead of building a new one, so anyone already
		// holding the model sees the new columns as well.
		this.tableModel.setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter
				.getColumnsFilterFor(columnsScheme, /* local db live */true));
		return this.tableModel;
	}

	public SmartElement exportToXML(String tagName) {
		SmartElement ret = new DefaultSmartElement(tagName);

		// Basic internal structure
		ret.addContent2(terrain, "terrain");

		// Linked terrainables to data
		for (SynchronizableTerrainable linkedTerrainable : linkedTerrainables) {
			SmartElement linkedModuleXML = new DefaultSmartElement(
					"linkedTerrainable");
			// A variant is written as its own class name, its enclosing module's class name and
			// its index in that module; the importer resolves it by module name and index only,
			// e.g. index 2 is read back through getVariantAt(2).
			if (linkedTerrainable instanceof VariantedModule.AbstractVariant) {
				linkedModuleXML.setAttribute2("variant",
						linkedTerrainable.getClass().getSimpleName());
				VariantedModule variantedModule = ((VariantedModule.AbstractVariant) linkedTerrainable)
						.getEnclosingModule();
				linkedModuleXML.setAttribute2("enclosingModule",
						variantedModule.getClass().getSimpleName());
				linkedModuleXML.setAttribute2("index", Integer.valueOf(variantedModule
						.getVariantIndex((VariantedModule.AbstractVariant) linkedTerrainable)));
			} else {
				// Plain modules are stored by simple class name only; on import the first found
				// terrainable with that name is taken.
				linkedModuleXML.setAttribute2("module", linkedTerrainable
						.getClass().getSimpleName());
			}
			ret.addContent2(linkedModuleXML);
		}

		return ret;
	}

	public static class LocalDatabaseImporter implements
			XMLImporter<LocalDatabase> {
		@Override
		public LocalDatabase importFromXML(SmartElement xmlElement,
				ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {

			// Candidates are every loaded module that is itself synchronizable, plus each
			// synchronizable variant of a varianted module; a module that is both is added only as
			// a module, since the else-if skips its variants.
			List2<SynchronizableTerrainable> foundTerrainables = new SmartList<>();

			// Collects every synchronizable module or variant among the loaded modules
			@SuppressWarnings("unchecked")
			List2<Module> loadedModules = (List2<Module>) referencesPackager
					.getReference("modules");
			for (Module loadedModule : loadedModules) {
				if (loadedModule instanceof SynchronizableTerrainable) {
					foundTerrainables.add((SynchronizableTerrainable) loadedModule);
				} else if (loadedModule instanceof VariantedModule) {
					VariantedModule<?> loadedVarMod = (VariantedModule<?>) loadedModule;
					for (int i = 0; i < loadedVarMod.getVariantCount(); i++) {
						if (loadedVarMod.getVariantAt(i) instanceof SynchronizableTerrainable) {
							foundTerrainables
									.add((SynchronizableTerrainable) loadedVarMod
											.getVariantAt(i));
						}
					}
				}
			}

			List2<SynchronizableTerrainable> linkedTerrainables = new SmartList<>();
			boolean needCorrectBug = false;
			// Each entry is resolved on its own; an entry whose names match nothing loaded is
			// dropped without error.
			for (SmartElement linkedTerrainable : xmlElement
					.getChildren2("linkedTerrainable")) {
				if (linkedTerrainable.attributeExists2("module")) {
					// Regular module
					for (SynchronizableTerrainable compar : foundTerrainables) {
						if (compar.getClass().getSimpleName()
								.equals(linkedTerrainable
										.getAttributeValue2("module"))) {
							linkedTerrainables.add(compar);
							break;
						}
					}
				} else if (linkedTerrainable.attributeExists2("variant")) {
					// Varianted module
					for (Module compar : loadedModules) {
						if (compar.getClass().getSimpleName()
								.equals(linkedTerrainable
										.getAttributeValue2("enclosingModule"))) {
							// An index of -1 links nothing for this entry and instead turns on the
							// re-linking pass below.
							if (((Integer) linkedTerrainable.getAttributeValue2(
									XMLExportablePrototype.INTEGER, "index")).intValue() != -1) {
								// The casts require the named module to be a VariantedModule whose
								// variant at that index is synchronizable; otherwise a
								// ClassCastException ends the import.
								linkedTerrainables
										.add((SynchronizableTerrainable) ((VariantedModule<?>) compar)
												.getVariantAt(((Integer) linkedTerrainable
														.getAttributeValue2(
																XMLExportablePrototype.INTEGER,
																"index")).intValue()));
								break;
							} else {
								// Invalid variant index: synchronized
								// terrainables are re-linked below
								needCorrectBug = true;
								break;
							}
						}
					}
				}
			}

			// When any entry had index -1, every found terrainable that reports itself
			// database-synchronized and is not yet linked is appended with a warning, so those
			// links come from the modules' own state rather than from the file.
			if (needCorrectBug) {
				for (SynchronizableTerrainable synchTerrainable : foundTerrainables)
					if (synchTerrainable.isDatabaseSynchronized()) {
						if (!linkedTerrainables.contains(synchTerrainable)) {
							Common.getLogger().warn(
									"The terrainable "
											+ synchTerrainable
											+ " was synchronized but has not been re-synchronized automatically. The problem is now resolved.");
							linkedTerrainables.add(synchTerrainable);
						}
					}
			}

			// The Terrain is imported after the links are resolved, from the child named terrain
			// that exportToXML writes.
			Terrain terrain = (Terrain) XMLUtils.importFromXML(Terrain.class,
					xmlElement.getChild2("terrain"), referencesPackager);

			LocalDatabase ret = new LocalDatabase(terrain, linkedTerrainables);

			return ret;
		}
	}

}
