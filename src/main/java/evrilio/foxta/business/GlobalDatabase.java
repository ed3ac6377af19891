/*
 * Holds a process-wide list of soil layers that is loaded once from database.xml in the working
 * directory when the class initializes, and written back by save. Each element is imported by the
 * importer matching its "type" attribute. Layers the importer returns as null are logged and
 * skipped. Saving can be switched off through a static flag, and while it is off save reports
 * success without writing. All access is through static members.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.GlobalDatabaseTableModel;

public class GlobalDatabase {
	private static final GlobalDatabaseTableModel TABLE_MODEL = new GlobalDatabaseTableModel(AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_GLOBAL);
	/**
	 * Static fields initialize in textual order, so TABLE_MODEL must be declared above this line
	 * or null would be passed here.
	 */
	public static final Terrainable LURE_TERRAINABLE = new DefaultTerrainable(null, TABLE_MODEL);
	private static boolean temporarilySuspendSaving = false;
	private static final List2<SoilLayer> SOIL_LAYERS = new SmartList<>();
	
	static {
		try {
			File file = new File("database.xml");
			if(file.exists()) {
				for(SmartElement elem : XMLUtils.convertXMLTree(new SAXBuilder().build(file).getRootElement()).getChildren2("soilLayer")) {
					String type;
					if(elem.attributeExists2("type")) {
						type = elem.getAttributeValue2("type");
					} else {
						// An element without a "type" attribute is treated as a StandardSoilLayer.
						type = StandardSoilLayer.class.getSimpleName();
					}
					
					// Each layer gets its own empty reference container, so layers cannot resolve
					// references to one another.
					SoilLayer l = XmlImporterProvider.getImporter(type, SoilLayer.class).importFromXML(elem, new DefaultReferenceContainer());
					if(l != null) SOIL_LAYERS.add(l);
					else Common.getLogger().warn("Unknown type of soil layer found (" + type + ")");
				}
			}
		} catch (Throwable t) {
			// Catching Throwable keeps a broken file from failing class initialization; layers
			// loaded before the error stay in the list.
			Common.getLogger().error(t, MainFrame.getMainFrame());
		}
	}
	
	private GlobalDatabase() { }
	
	public static GlobalDatabaseTableModel getTableModel() {
		return TABLE_MODEL;
	}
	
	public static void setSavingTemporarilySuspended(boolean suspended) {
		temporarilySuspendSaving = suspended;
	}
	
	public static boolean save() {
		// While saving is suspended, true is returned and the file is left as it is.
		if (!temporarilySuspendSaving) {
			try {
				SmartElement databaseElem = new DefaultSmartElement("database");
				for(SoilLayer layer : SOIL_LAYERS) {
					databaseElem.addContent2(layer, "soilLayer");
				}
				// The file is overwritten in full, and try-with-resources closes the stream even
				// when output fails.
				try (FileOutputStream out = new FileOutputStream(new File("database.xml"))) {
					new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(Root.plant(databaseElem), out);
				}
				Common.getLogger().debug("Global database has been saved");
				return true;
			} catch (Throwable t) {
				Common.getLogger().error(t, MainFrame.getMainFrame());
				return false;
			}
		} else {
			return true;
		}
	}
	
	public static int getSoilLayersCount(){
		return SOIL_LAYERS.size();
	}
	
	/**
	 * row must lie in the range from 0 to getSoilLayersCount() minus 1.
	 */
	public static SoilLayer getSoilLayerAt(int row) {
		return SOIL_LAYERS.get(row);
	}
	
	public static boolean isGlobalSoilLayer(SoilLayer layer) {
		return SOIL_LAYERS.contains(layer);
	}
	
	public static void addSoilLayer(SoilLayer layer) {
		SOIL_LAYERS.add(layer);
	}
	
	public static void removeSoilLayer(SoilLayer layer) {
		SOIL_LAYERS.remove(layer);
	}
}
