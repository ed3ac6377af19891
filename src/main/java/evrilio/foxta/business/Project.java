package evrilio.foxta.business;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import evrilio.common.DuplicateMap;
import evrilio.common.result.ResultContainer;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.groupie.PrintType;

public interface Project extends ModifiableRoot, XMLExportablePrototype {
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by every user of the
	 * interface.
	 */
	SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * File extension of the project history file.
	 */
	String PROJECT_HISTORICAL_EXTENSION=".fxt";

	/** @return true if <code>Project.getResultContainer()</code> will be able to return a non-null. */
	boolean resultContainerExists();

	/**
	 * @return The {@link ResultContainer} corresponding to this Project, or <code>null</code> if it doesn't exist.
	 */
	ResultContainer getResultContainer() throws IOException;

	/**
	 * Module currently selected in this project.
	 */
	Module<?> getCurrentModule();

	void setCurrentModule(Module<?> currentModule);

	Module<?>[] getModules();

	/** @return The custom title of this instance, as opposed to its raw file name. */
	String getTitle();
	
	/**
	 * Defines the custom name of this instance.
	 */
	void setTitle(String title);

	void addModule(Module<?> module);

	void removeModule(Module<?> module);

	Module<?> getModule(int index);

	int getModuleCount();

	boolean isModuleLoaded(Module<?> module);

	/** @return name of {@link File} storing this object. */
	String getName();

	/**
	 * The returned value is the one given to setBusinessNumber.
	 */
	String getBusinessNumber();

	void setBusinessNumber(String numeroAffaire);

	String getComments();

	void setComments(String observations);

	/** @return file in which serialization takes place. */
	File getFile();
	
	/**
	 * May throw IOException, so the file change can fail.
	 */
	void setFile(File file) throws IOException;

	String getWorkingDirectoryAbsolutePath();

	/** @return true if this project is a demonstration project. */
	boolean isExampleFile();

	/**
	 * Clears the demonstration flag, so isExampleFile returns false afterwards.
	 */
	void resetExampleFile();

	/** @return The database currently associated to this project. */
	LocalDatabase getDatabase();

	/** @return true if this project will use a database at creation. */
	boolean getUseDatabaseAtCreation();

	/**
	 * Defines whether this {@link Project} will use a database at creation.
	 */
	void setUseDatabaseAtCreation(boolean useDatabaseAutoCreation);

	/** Attributes of the advanced parameters tab. */
	PrintType getAdvancedGroupiePrintType();

	/**
	 * This value applies only while getUseAdvancedGroupiePrintType is true; each advanced value
	 * below pairs with its own use flag.
	 */
	void setAdvancedGroupiePrintType(PrintType print);

	double getAdvancedPiecoefTolerance();

	void setAdvancedPiecoefTolerance(double adv_tolerance);

	int getAdvancedTasdisqSubdivisionCount();

	void setAdvancedTasdisqSubdivisionCount(int adv_div);

	double getAdvancedTasdisqTolerance();

	void setAdvancedTasdisqTolerance(double adv_tolerance_tas);

	/**
	 * Tasseldo has its own PrintType, distinct from the Groupie one, hence the full name.
	 */
	evrilio.foxta.business.module.tasseldo.PrintType getAdvancedTasseldoPrintType();

	void setAdvancedTasseldoPrintType(evrilio.foxta.business.module.tasseldo.PrintType adv_print_type);

	boolean getUseAdvancedGroupiePrintType();

	void setUseAdvancedGroupiePrintType(boolean useAdvPrintType);

	boolean getUseAdvancedPiecoefTolerance();

	void setUseAdvancedPiecoefTolerance(boolean useAdvTolerance);

	boolean getUseAdvancedTasdisqSubdivisionCount();

	void setUseAdvancedTasdisqSubdivisionCount(boolean useAdvSubdiv);

	boolean getUseAdvancedTasdisqTolerance();

	void setUseAdvancedTasdisqTolerance(boolean useAdvToleranceTas);

	boolean getUseAdvancedTasseldoPrintType();

	void setUseAdvancedTasseldoPrintType(boolean useAdvPrintTypeTas);

	double getTasseldoWaterVolumicWeight();

	/**
	 * Water volumic weight used by Tasseldo.
	 */
	void setTasseldoWaterVolumicWeight(double bwater);

	/**
	 * Whether the user has acknowledged that Fondprof uses the old regulatory framework.
	 */
	boolean isAwareOfUseOfOldRegulatoryFrameworkInFondprof();

	void setAwareOfUseOfOldRegulatoryFrameworkInFondprof(boolean value);

	/**
	 * Adds a new {@link DuplicateMap} to the history of this project.
	 */
	void addHistoryEvent(DuplicateMap<String, Object> event);

	/**
	 * Stores (serializes) this project.
	 */
	void save() throws IOException;
}
