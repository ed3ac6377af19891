/*
 * Holds a terrain, a table model over that terrain, and a list of modules or variants linked to
 * it, and saves and restores this state as XML. The table model is created once and shared, so
 * getTerrainTableModel(columnsScheme) changes its column filter in place before returning it.
 * Export writes the terrain plus one linkedTerrainable element per link. A module is named by its
 * simple class name, and a variant by its class, its enclosing module's class and its index. The
 * importer resolves these names against the loaded modules found under the "modules" reference, so
 * modules must be loaded before a database is imported.
 */
package evrilio.foxta.business;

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
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;

public class LocalDatabase implements Terrainable, XMLExportable<LocalDatabase, LocalDatabase.LocalDatabaseImporter> {
    private final Terrain terrain;
    private final LocalDatabaseTableModel tableModel;
    /**
     * Links in insertion order; setTerrainableLinked keeps each entry at most once, and export
     * writes them in this order.
     */
    private final List2<SynchronizableTerrainable> linkedTerrainables;

    /**
     * Used by the importer to rebuild a database around an already imported terrain and its
     * resolved links; a fresh table model is created on that terrain.
     */
    private LocalDatabase(Terrain terrain, List2<SynchronizableTerrainable> linkedTerrainables) {
        this.terrain = terrain;
        this.tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        this.linkedTerrainables = linkedTerrainables;
    }

    /**
     * Starts with an empty StandardTerrain and no links.
     */
    public LocalDatabase() {
        this.terrain = new StandardTerrain();
        this.tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        this.linkedTerrainables = new SmartList<>();
    }

    public boolean isTerrainableLinked(SynchronizableTerrainable terrainable) {
        return this.linkedTerrainables.contains(terrainable);
    }

    /**
     * Linking checks contains first so a terrainable never appears twice; linking the same variant
     * twice still leaves one entry, which a single unlink call then removes.
     */
    public void setTerrainableLinked(SynchronizableTerrainable terrainable, boolean linked) {
        if (linked) {
            if (!this.linkedTerrainables.contains(terrainable)) {
                this.linkedTerrainables.add(terrainable);
            }
        } else {
            this.linkedTerrainables.remove(terrainable);
        }
    }

    /**
     * Returns an array sized to the current number of links, in link order.
     */
    public SynchronizableTerrainable[] getLinkedTerrainables() {
        return this.linkedTerrainables.toArray(new SynchronizableTerrainable[this.linkedTerrainables.size()]);
    }

    public boolean hasLinkedTerrainables() {
        return !this.linkedTerrainables.isEmpty();
    }

    @Override
    public Terrain getTerrain() {
        return this.terrain;
    }

    @Override
    public DirectTableModel getTerrainTableModel() {
        return this.tableModel;
    }

    /**
     * Left empty: this class keeps no result files of its own to delete.
     */
    @Override
    public void removeResultFiles() {
    }

    /**
     * Changes the filter of the one shared table model, so the model returned by
     * getTerrainTableModel() shows the same columns afterwards; a caller switching schemes must
     * call this again.
     */
    public LocalDatabaseTableModel getTerrainTableModel(SynchronizableTerrainable columnsScheme) {
        tableModel.setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(columnsScheme, true));

        return this.tableModel;
    }

    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.addContent2(this.terrain, "terrain");
        // Variants are written with their enclosing module and position, because the importer
        // resolves them through that module; anything else is written as a module, by simple class
        // name only.
        for (SynchronizableTerrainable terrainable : this.linkedTerrainables) {
            SmartElement linkedElement = new DefaultSmartElement("linkedTerrainable");

            if (terrainable instanceof Variant) {
                linkedElement.setAttribute2("variant", terrainable.getClass().getSimpleName());
                Module module = ((Variant) terrainable).getEnclosingModule();
                linkedElement.setAttribute2("enclosingModule", module.getClass().getSimpleName());
                // The importer treats a stored index of -1 as unresolvable and falls back to the
                // synchronized repair pass.
                linkedElement.setAttribute2("index", module.getVariantIndex((Variant) terrainable));
            } else {
                linkedElement.setAttribute2("module", terrainable.getClass().getSimpleName());
            }

            element.addContent2(linkedElement);
        }
        return element;
    }

    public static class LocalDatabaseImporter implements XMLImporter<LocalDatabase> {

        @Override
        @SuppressWarnings("unchecked")
        public LocalDatabase importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            List2<SynchronizableTerrainable> foundTerrainables = new SmartList<>();
            // Precondition: the reference container must hold the list of loaded modules under
            // "modules"; the unchecked cast relies on that.
            List2<Module> loadedModules = (List2<Module>) referenceContainer.getReference("modules");

            // Creating a list of the terrainable objects found in the loaded modules and
            // variants.
            for (Module module : loadedModules) {
                // A module that is itself synchronizable stands for itself; its variants are
                // scanned only when it is not.
                if (module instanceof SynchronizableTerrainable) {
                    foundTerrainables.add((SynchronizableTerrainable) module);
                } else {
                    for (int i = 0; i < module.getVariantCount(); i++) {
                        if (module.getVariantAt(i) instanceof SynchronizableTerrainable) {
                            foundTerrainables.add((SynchronizableTerrainable) module.getVariantAt(i));
                        }
                    }
                }
            }

            List2<SynchronizableTerrainable> linkedTerrainables = new SmartList<>();

            boolean needCorrectBug = false;
            // Populating now the actual list of linkedTerrainables
            for (SmartElement linkedElement : element.getChildren2("linkedTerrainable")) {
                if (linkedElement.attributeExists2("module")) {
                    // Matching is by simple class name and stops at the first hit, so if two found
                    // terrainables share a class name only the first one is linked.
                    for (SynchronizableTerrainable terrainable : foundTerrainables) {
                        if (terrainable.getClass().getSimpleName().equals(linkedElement.getAttributeValue2("module"))) {
                            linkedTerrainables.add(terrainable);
                            break;
                        }
                    }
                } else if (linkedElement.attributeExists2("variant")) {
                    for (Module module : loadedModules) {
                        // The first loaded module whose simple class name equals enclosingModule
                        // is used, and the index selects its variant; for example
                        // enclosingModule="X" with index=2 links variant 2 of the first module of
                        // class X.
                        if (module.getClass().getSimpleName().equals(linkedElement.getAttributeValue2("enclosingModule"))) {
                            if (linkedElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "index") != -1)
                                linkedTerrainables.add((SynchronizableTerrainable) module.getVariantAt(linkedElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "index")));
                            else
                                needCorrectBug = true;
                            // Breaks even when the index is -1, so later modules with the same
                            // name are not tried.
                            break;
                        }
                    }
                }
            }
            // Bug correction: every synchronized terrainable that has not been linked
            // automatically is added again
            if (needCorrectBug) {
                // Repair pass, run only when some variant link had index -1: every found
                // terrainable that reports itself database-synchronized but was not linked above
                // is added, with a warning, which restores the missing link without knowing its
                // index.
                for (SynchronizableTerrainable terrainable : foundTerrainables) {
                    if (terrainable.isDatabaseSynchronized() && !linkedTerrainables.contains(terrainable)) {
                        Common.getLogger().warn("The terrainable " + terrainable + " was synchronized but has not been re-synchronized automatically. The problem is now resolved.");
                        linkedTerrainables.add(terrainable);
                    }
                }
            }

            String type;

            // The terrain element may declare its type
            if (element.getChild2("terrain").attributeExists2("type")) {
                type = element.getChild2("terrain").getAttributeValue2("type");
            }
            // Without a declared type, the terrain is standard
            else {
                type = StandardTerrain.class.getSimpleName();
            }

            // The type name selects the importer from XmlImporterProvider, and the terrain element
            // is read with the same reference container.
            Terrain terrain = XmlImporterProvider.getImporter(type, Terrain.class).importFromXML(element.getChild2("terrain"), referenceContainer);

            // A null terrain means the type was not recognised; the whole import then yields null
            // rather than a database without a terrain.
            if (terrain != null) {
                return new LocalDatabase(terrain, linkedTerrainables);
            } else {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }
        }
    }
}
