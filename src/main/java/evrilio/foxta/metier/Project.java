/*
 * Holds one project: its file path, title, business number, comments and dates, the list of
 * calculation modules and the one shown as current, a local database, and a set of advanced
 * settings that each pair a use flag with a value. A project is built from module codes, from the
 * factory methods, or by ProjectImporter from XML. The setters for advanced settings mark the
 * current module as modified, and isModified only asks the modules. save writes exportToXML to the
 * path and then clears every module's modified flag. ProjectImporter reverses exportToXML, and it
 * expects a "fichier" reference to be registered beforehand.
 */
package evrilio.foxta.metier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.metier.module.Fondprof;
import evrilio.foxta.metier.module.Fondsup;
import evrilio.foxta.metier.module.Groupie;
import evrilio.foxta.metier.module.Module;
import evrilio.foxta.metier.module.Piecoef;
import evrilio.foxta.metier.module.Tasneg;
import evrilio.foxta.metier.module.Taspie;
import evrilio.foxta.metier.module.Tasplaq;
import evrilio.foxta.metier.module.Tasseldo;

public class Project implements XMLExportable<Project, Project.ProjectImporter> 
{
	/* Members */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * _chemin is the saved file's path; getName, getWorkingDirectory and save all derive their
	 * results from it.
	 */
	private String _chemin, _titre, _affaire, _commentaires;
	private final String _dateCreation;
	/**
	 * Set on construction and on import, but exportToXML writes the current date rather than this
	 * field.
	 */
	private String _dateModification;
	/**
	 * addModule keeps at most one module per simple class name, but the code constructor and the
	 * importer add modules without that check.
	 */
	private List2<Module> _modules;
	/**
	 * May be null; the advanced-setting setters only notify it when it is set.
	 */
	private Module currentModule;
	private boolean _estUnFichierDExemple;
	private final LocalDatabase database;
	
	/**
	 * Not initialised by the constructors and not written by exportToXML, so it starts false and
	 * is not kept across a save.
	 */
	private boolean useDatabaseAtCreation;
	
	// Advanced settings :
	private boolean useAdvancedTasseldoPrintType;
	private Tasseldo.PrintType advancedTasseldoPrintType;
	
	private boolean useAdvancedGroupiePrintType;
	private Groupie.PrintType advancedGroupiePrintType;
	
	private boolean useAdvancedPiecoefTolerance;
	private double advancedPiecoefTolerance;
	
	private boolean useAdvancedTasdisqTolerance;
	private double advancedTasdisqTolerance;
	
	private boolean useAdvancedTasdisqSubdivisionsCount;
	private int advancedTasdisqSubdivisionsCount;
	
	private boolean awareOfUseOfOldRegulatoryFrameworkInFondprof;
	
	/* Constructors */
	private Project(String dateCreation, LocalDatabase database)
	{
		// Used only by the importer, which fills every other field after construction; the
		// advanced settings keep Java defaults until it does.
		_dateCreation = dateCreation;
		_dateModification = _dateCreation;
		_modules = new SmartList<>();
		this.database = database;
	}

	/**
	 * Each code in modulesOuAppli adds one module in array order: 0 Tasseldo, 1 Taspie, 2 Tasplaq,
	 * 3 Tasneg, 4 Piecoef, 5 Fondsup, 6 Fondprof, 7 Groupie. Codes outside 0 to 7 are skipped, and
	 * a repeated code adds a second module of the same type. For example, {1} gives one Taspie.
	 */
	public Project(String chemin, String titre, String affaire, String commentaire, String date,
		int[] modulesOuAppli, LocalDatabase database)
	{
		/* Sets all attributes */
		_chemin = chemin;
		_titre = titre;
		_affaire = affaire;
		_commentaires = commentaire;
		_dateCreation = date;
		_dateModification = _dateCreation;
		_modules = new SmartList<>();

		/* Creates modules */
		for (int i = 0 ; i < modulesOuAppli.length ; i++)
		{
			switch (modulesOuAppli[i])
			{
				case 0:
					_modules.add(Tasseldo.createNewTasseldo());
					break;

				case 1:
					_modules.add(Taspie.createNewTaspie());
					break;
					
				case 2:
					_modules.add(Tasplaq.createNewTasplaq());
					break;

				case 3:
					_modules.add(Tasneg.createNewTasneg());
					break;

				case 4:
					_modules.add(Piecoef.createNewPiecoef());
					break;

				case 5:
					_modules.add(Fondsup.createNewFondsup());
					break;

				case 6:
					_modules.add(Fondprof.createNewFondprof());
					break;

				case 7:
					_modules.add(Groupie.createNewGroupie());
					break;
			}
		}		

		this.database = database;
		
		// Initializes advanced settings :
		useAdvancedGroupiePrintType = false;
		useAdvancedPiecoefTolerance = false;
		useAdvancedTasdisqSubdivisionsCount = false;
		useAdvancedTasdisqTolerance = false;
		useAdvancedTasseldoPrintType = false;
		
		advancedGroupiePrintType = Groupie.PrintType.EXTENDED_PRINT_1;
		advancedPiecoefTolerance = 0.0001;
		advancedTasdisqSubdivisionsCount = 20;
		advancedTasdisqTolerance = 0.0001;
		advancedTasseldoPrintType = Tasseldo.PrintType.EXTENDED_PRINT_2;
		
		awareOfUseOfOldRegulatoryFrameworkInFondprof = false;
	}
	
	/* Methods */
	public static Project createDefaultProject()
	{
		// Code 1 gives a project holding a single Taspie module; createEmptyProject passes no
		// codes and so has no modules.
		return new Project("C:/", Resource.getLabel("projet_automatique"), "N/A", "", DATE_FORMAT.format(new Date()),
			new int[] { 1 }, new LocalDatabase());
	}
	
	public static Project createEmptyProject()
	{
		return new Project("C:/", Resource.getLabel("projet_automatique"), "N/A", "", DATE_FORMAT.format(new Date()),
			new int[] {}, new LocalDatabase());
	}
	
	public Module getCurrentModule()
	{
		return currentModule;
	}

	/**
	 * When the module changes, setAsModified(false) is called on both the new and the previous
	 * module. The argument must therefore not be null unless it equals the current module.
	 */
	public void setCurrentModule(Module currentModule)
	{
		if (this.currentModule != currentModule)
		{
			currentModule.setAsModified(false);
			if (this.currentModule != null)
				this.currentModule.setAsModified(false);
		}
		
		this.currentModule = currentModule;
	}

	public Module[] getModules()
	{
		// Returns a fresh array, so changing it does not alter the project's list.
		return _modules.toArray(new Module[_modules.size()]);
	}

	public String getTitle()
	{
		return _titre;
	}

	public void setTitle(String titre)
	{
		// A null or blank title is ignored, and the previous title is kept.
		if (titre != null && !titre.trim().isEmpty())
			this._titre = titre;
	}
	
	/**
	 * The same instance is ignored. A different module of the same simple class name replaces the
	 * first one found, and the newcomer goes to the end. For example, [Taspie A, Tasneg B] plus
	 * Taspie C gives [Tasneg B, Taspie C]. The loop runs over an array copy so that removal does
	 * not disturb iteration.
	 */
	public void addModule(Module module)
	{
		if (_modules.contains(module))
			return;
		
		for (Module m : _modules.toArray(new Module[_modules.size()]))
			if (m.getClass().getSimpleName().equals(module.getClass().getSimpleName()))
			{
				_modules.remove(m);
				break;
			}
		
		_modules.add(module);
	}
	
	public void removeModule(Module module)
	{
		_modules.remove(module);
	}	
	
	public Module getModule(int number)
	{
		return _modules.get(number);
	}

	public int getModulesCount()
	{
		return _modules.size();
	}

	public boolean isModuleLoaded(Module module)
	{
		return _modules.contains(module);
	}

	public String getName()
	{
		// The name is the part after the last separator, without its extension. For example,
		// "C:\dir\site.fxt" gives "site". When the file name has no dot, such as "C:/" used by
		// createDefaultProject, the whole part after the last separator is kept.
		return getBaseName();
	}

	private String getBaseName()
	{
		// Only File.separator counts as a separator. With "/" as the separator, "/data/v1.2/site"
		// gives debut 11 and fin 8; since fin is below debut, the result is "site". The same rule
		// means "C:/" yields an empty string on such a system.
		int debut = _chemin.lastIndexOf(File.separator) + 1;
		int fin = _chemin.lastIndexOf(".");
		return _chemin.substring(debut, fin < debut ? _chemin.length() : fin);
	}

	public String getBusinessNumber()
	{
		return _affaire;
	}

	public void setBusinessNumber(String numeroAffaire)
	{
		_affaire = numeroAffaire;
	}

	public String getComments()
	{
		return _commentaires;
	}

	public void setComments(String commentaires)
	{
		_commentaires = commentaires;
	}

	public String getPath()
	{
		return _chemin;
	}

	public void setPath(String chemin)
	{
		_chemin = chemin;
	}

	public String getWorkingDirectory()
	{
		// Directory named after the file, without its extension, in upper case

		String nomRep = getBaseName().toUpperCase();
		String slash = File.separator;
		// The directory sits beside the file, so "C:\dir\site.fxt" gives "C:\dir\SITE\". mkdir
		// creates only that last level, so the file's own directory must already exist.
		File repTravail = new File(_chemin.substring(0, _chemin.lastIndexOf(File.separator) + 1) + nomRep + slash);

		// If the directory does not exist, create it
		if (!repTravail.exists())
			repTravail.mkdir();

		return repTravail.getAbsolutePath();
	}

	/**
	 * @return "true" if the current project is an example file
	 */
	public boolean isExampleFile()
	{
		return _estUnFichierDExemple;
	}

	public void resetExampleFile()
	{
		_estUnFichierDExemple = false;
	}

	public LocalDatabase getDatabase()
	{
		return database;
	}

	public boolean getUseDatabaseAtCreation()
	{
		return useDatabaseAtCreation;
	}

	public void setUseDatabaseAtCreation(boolean useDatabaseAtCreation)
	{
		this.useDatabaseAtCreation = useDatabaseAtCreation;
	}

	public Groupie.PrintType getAdvancedGroupiePrintType()
	{
		return advancedGroupiePrintType;
	}

	public void setAdvancedGroupiePrintType(Groupie.PrintType advancedGroupiePrintType)
	{
		// A listener on the current module is notified only when the value actually changes; with
		// no current module, the value is simply stored.
		if (advancedGroupiePrintType != this.advancedGroupiePrintType && currentModule != null)
			currentModule.setAsModified(false);
		
		this.advancedGroupiePrintType = advancedGroupiePrintType;
	}

	public double getAdvancedPiecoefTolerance()
	{
		return advancedPiecoefTolerance;
	}

	public void setAdvancedPiecoefTolerance(double advancedPiecoefTolerance)
	{
		if (advancedPiecoefTolerance != this.advancedPiecoefTolerance && currentModule != null)
			currentModule.setAsModified();
		
		this.advancedPiecoefTolerance = advancedPiecoefTolerance;
	}

	public int getAdvancedTasdisqSubdivisionsCount()
	{
		return advancedTasdisqSubdivisionsCount;
	}

	public void setAdvancedTasdisqSubdivisionsCount(int advancedTasdisqSubdivisionsCount)
	{
		if (advancedTasdisqSubdivisionsCount != this.advancedTasdisqSubdivisionsCount && currentModule != null)
			currentModule.setAsModified();
		
		this.advancedTasdisqSubdivisionsCount = advancedTasdisqSubdivisionsCount;
	}

	public double getAdvancedTasdisqTolerance()
	{
		return advancedTasdisqTolerance;
	}

	public void setAdvancedTasdisqTolerance(double advancedTasdisqTolerance)
	{
		if (advancedTasdisqTolerance != this.advancedTasdisqTolerance && currentModule != null)
			currentModule.setAsModified();
		
		this.advancedTasdisqTolerance = advancedTasdisqTolerance;
	}

	public Tasseldo.PrintType getAdvancedTasseldoPrintType()
	{
		return advancedTasseldoPrintType;
	}

	public void setAdvancedTasseldoPrintType(Tasseldo.PrintType advancedTasseldoPrintType)
	{
		if (advancedTasseldoPrintType != this.advancedTasseldoPrintType && currentModule != null)
			currentModule.setAsModified();
		
		this.advancedTasseldoPrintType = advancedTasseldoPrintType;
	}

	public boolean getUseAdvancedGroupiePrintType()
	{
		return useAdvancedGroupiePrintType;
	}

	public void setUseAdvancedGroupiePrintType(boolean useAdvancedGroupiePrintType)
	{
		if (useAdvancedGroupiePrintType != this.useAdvancedGroupiePrintType && currentModule != null)
			currentModule.setAsModified();
		
		this.useAdvancedGroupiePrintType = useAdvancedGroupiePrintType;
	}

	public boolean getUseAdvancedPiecoefTolerance()
	{
		return useAdvancedPiecoefTolerance;
	}

	public void setUseAdvancedPiecoefTolerance(boolean useAdvancedPiecoefTolerance)
	{
		if (useAdvancedPiecoefTolerance != this.useAdvancedPiecoefTolerance && currentModule != null)
			currentModule.setAsModified();
		
		this.useAdvancedPiecoefTolerance = useAdvancedPiecoefTolerance;
	}

	public boolean getUseAdvancedTasdisqSubdivisionsCount()
	{
		return useAdvancedTasdisqSubdivisionsCount;
	}

	public void setUseAdvancedTasdisqSubdivisionsCount(boolean useAdvancedTasdisqSubdivisionsCount)
	{
		if (useAdvancedTasdisqSubdivisionsCount != this.useAdvancedTasdisqSubdivisionsCount && currentModule != null)
			currentModule.setAsModified();
		
		this.useAdvancedTasdisqSubdivisionsCount = useAdvancedTasdisqSubdivisionsCount;
	}

	public boolean getUseAdvancedTasdisqTolerance()
	{
		return useAdvancedTasdisqTolerance;
	}

	public void setUseAdvancedTasdisqTolerance(boolean useAdvancedTasdisqTolerance)
	{
		if (useAdvancedTasdisqTolerance != this.useAdvancedTasdisqTolerance && currentModule != null)
			currentModule.setAsModified();
		
		this.useAdvancedTasdisqTolerance = useAdvancedTasdisqTolerance;
	}

	public boolean getUseAdvancedTasseldoPrintType()
	{
		return useAdvancedTasseldoPrintType;
	}

	public void setUseAdvancedTasseldoPrintType(boolean useAdvancedTasseldoPrintType)
	{
		if (useAdvancedTasseldoPrintType != this.useAdvancedTasseldoPrintType && currentModule != null)
			currentModule.setAsModified();
		
		this.useAdvancedTasseldoPrintType = useAdvancedTasseldoPrintType;
	}
	
	public boolean isAwareOfUseOfOldRegulatoryFrameworkInFondprof()
	{
		return awareOfUseOfOldRegulatoryFrameworkInFondprof;
	}
	
	public void setAwareOfUseOfOldRegulatoryFrameworkInFondprof(boolean awareOfUseOfOldRegulatoryFrameworkInFondprof)
	{
		if (awareOfUseOfOldRegulatoryFrameworkInFondprof != this.awareOfUseOfOldRegulatoryFrameworkInFondprof && currentModule != null)
			currentModule.setAsModified();
		
		this.awareOfUseOfOldRegulatoryFrameworkInFondprof = awareOfUseOfOldRegulatoryFrameworkInFondprof;
	}

	/**
	 * Save file
	 * 
	 * @throws IOException
	 */
	public void save() throws IOException
	{
		// Save the project in the file specified in the property
		// <code>_chemin</code>

		File fichier = new File(_chemin);
		// The file is created when it is absent, then overwritten whole by the stream.
		if (!fichier.exists())
			fichier.createNewFile();
		// try-with-resources closes the stream even if writing throws. resetModified is then
		// skipped, so modules stay flagged as modified after a failed save.
		try (FileOutputStream out = new FileOutputStream(fichier))
		{
			// The whole project is exported under an element named "project" and printed with
			// four-space indentation.
			new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(Root.plant(exportToXML("project")), out);
		}

		resetModified();
	}
	
	public boolean isModified()
	{
		// Modified state lives only in the modules, so a project with no modules always reports
		// false.
		for (Module module : _modules)
			if (module.isModified())
				return true;
			
		return false;
	}
	
	public void resetModified()
	{
		for (Module module : _modules)
			module.resetModified();
	}

	/**
	 * Explore the project and loaded modules
	 * <p>
	 * To save the content of the project in the specified path
	 * </p>
	 */
	public SmartElement exportToXML(String name) 
	{
		SmartElement smartElement = new DefaultSmartElement(name);

		// Set the file attributes
		smartElement.setAttribute2("version", "3.3.4");
		smartElement.setAttribute2("affaire", _affaire);
		smartElement.setAttribute2("chemin", _chemin);

		smartElement.addContent2(new DefaultSmartElement("commentaires").addContent2(_commentaires));

		// Get the creation date
		smartElement.setAttribute2("dateCreation", _dateCreation);

		// Get the date/hour of saving
		smartElement.setAttribute2("dateModification", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		smartElement.setAttribute2("heureModification", new SimpleDateFormat("HH:mm:ss Z").format(new Date()));
		
		smartElement.setAttribute2("exemple", _estUnFichierDExemple);

		// Get all modules
		for (Module module : _modules)
			smartElement.addContent2(module, "module");

		smartElement.setAttribute2("titre", _titre);
		
		// Stored as the fully qualified class name, while the importer matches only the part after
		// the last dot.
		if (currentModule != null)
			smartElement.setAttribute2("currentModule", currentModule.getClass().getName());
				
		// Database
		smartElement.addContent2(database, "database");
		
		smartElement.setAttribute2("useAdvancedGroupiePrintType", useAdvancedGroupiePrintType);
		smartElement.setAttribute2("useAdvancedPiecoefTolerance", useAdvancedPiecoefTolerance);
		smartElement.setAttribute2("useAdvancedTasdisqSubdivisionsCount", useAdvancedTasdisqSubdivisionsCount);
		smartElement.setAttribute2("useAdvancedTasdisqTolerance", useAdvancedTasdisqTolerance);
		smartElement.setAttribute2("useAdvancedTasseldoPrintType", useAdvancedTasseldoPrintType);
		
		smartElement.setAttribute2("advancedPiecoefTolerance", advancedPiecoefTolerance);
		smartElement.setAttribute2("advancedTasdisqSubdivisionsCount", advancedTasdisqSubdivisionsCount);
		smartElement.setAttribute2("advancedTasdisqTolerance", advancedTasdisqTolerance);
		
		// The two print types are written as child elements rather than attributes, and the
		// importer reads them back with getChild2.
		smartElement.addContent2(advancedGroupiePrintType, "advancedGroupiePrintType");
		smartElement.addContent2(advancedTasseldoPrintType, "advancedTasseldoPrintType");
		
		smartElement.setAttribute2("awareOfUseOfOldRegulatoryFrameworkInFondprof", awareOfUseOfOldRegulatoryFrameworkInFondprof);
		
		return smartElement;
	}

	// ************************************************
	// Project importer
	// ************************************************
	public static class ProjectImporter implements XMLImporter<Project> 
	{
		/**
		 * Modules are imported first and registered as the "modules" reference before the database
		 * is imported, so that reference is already available while the database is read.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Project importFromXML(SmartElement xmlElement, ReferenceContainer referencesPackager) 
			throws ReferenceNotFoundException, Exception
		{
			List2<Module> modules = new SmartList<Module>();
			
			// Module loading
			for (SmartElement moduleElement : xmlElement.getChildren2("module"))
			{
				Class<? extends Module> moduleClass;
				try
				{
					// If the stored class name cannot be loaded, its simple name is resolved in
					// Module's package instead. For example, "old.pkg.Taspie" becomes
					// "evrilio.foxta.metier.module.Taspie".
					moduleClass = (Class<? extends Module>) Class.forName(moduleElement.getAttributeValue2("class"));
				}
				catch (Exception e)
				{
					String temp = moduleElement.getAttributeValue2("class");
					temp = temp.substring(temp.lastIndexOf(".") + 1);
					moduleClass = (Class<? extends Module>) Class.forName(Module.class.getPackage().getName() + "." + temp);
				}
			
				Module module = null;
				
				// Only these eight classes are imported; any other class leaves module null.
				if (moduleClass.equals(Fondprof.class))
					module = XMLUtils.<Module> importFromXML(Fondprof.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Fondsup.class))
					module = XMLUtils.<Module> importFromXML(Fondsup.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Groupie.class))
					module = XMLUtils.<Module> importFromXML(Groupie.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Piecoef.class))
					module = XMLUtils.<Module> importFromXML(Piecoef.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Tasneg.class))
					module = XMLUtils.<Module> importFromXML(Tasneg.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Taspie.class))
					module = XMLUtils.<Module> importFromXML(Taspie.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Tasplaq.class))
					module = XMLUtils.<Module> importFromXML(Tasplaq.class, moduleElement, referencesPackager);
				else if (moduleClass.equals(Tasseldo.class))
					module = XMLUtils.<Module> importFromXML(Tasseldo.class, moduleElement, referencesPackager);
				
				try 
				{
					// The class's static MODULE field is cleared, System.gc is requested, and the
					// field is then set to the imported module. A reflection failure is logged,
					// and the module is still added.
					moduleClass.getField("MODULE").set(null, null);

					System.gc();

					moduleClass.getField("MODULE").set(null, module);
				}				
				catch (Exception e) 
				{
					Common.getLogger().error(e, MainFrame.getMainFrame());
				}
				
				modules.add(module);
			}

			referencesPackager.addReference("modules", modules);
			

			// The last argument matches the constructor's fresh database and serves when no
			// database child is found.
			LocalDatabase database = XMLUtils.importFromXML(LocalDatabase.class, xmlElement.getChild2("database"), referencesPackager, new LocalDatabase());

			Project projet = new Project(xmlElement.getAttributeValue2("dateCreation"), database);

			projet._affaire = xmlElement.getAttributeValue2("affaire");
			// The path comes from the "fichier" reference, not from the stored "chemin" attribute.
			// The caller must register that File before importing.
			projet._chemin = referencesPackager.getReference("fichier", File.class).getAbsolutePath();
			projet._commentaires = xmlElement.getChildText("commentaires");
			projet._dateModification = xmlElement.getAttributeValue2("dateModification");
			projet._estUnFichierDExemple = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "exemple");

			// Modules
			for (Module module : modules)
				projet._modules.add(module);
						
			// Matching is by simple class name, and a later match overwrites an earlier one. If
			// nothing matches, currentModule stays null. The field is set directly, so
			// setAsModified is not called.
			if (xmlElement.attributeExists2("currentModule"))
			{			
				String currentModuleClass = xmlElement.getAttributeValue2("currentModule");
				currentModuleClass = currentModuleClass.substring(currentModuleClass.lastIndexOf(".") + 1);
				
				for (Module module : projet._modules)
					if (module.getClass().getSimpleName().equals(currentModuleClass))
						projet.currentModule = module;
			}
			

			// Title
			projet._titre = xmlElement.getAttributeValue2("titre");

			// Advanced settings :
			projet.useAdvancedGroupiePrintType = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedGroupiePrintType", false);
			projet.useAdvancedPiecoefTolerance = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedPiecoefTolerance", false);
			projet.useAdvancedTasdisqSubdivisionsCount = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasdisqSubdivisionsCount", false);
			projet.useAdvancedTasdisqTolerance = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasdisqTolerance", false);
			projet.useAdvancedTasseldoPrintType = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "useAdvancedTasseldoPrintType", false);
			
			projet.advancedPiecoefTolerance = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "advancedPiecoefTolerance", Double.valueOf(0.0001));
			projet.advancedTasdisqSubdivisionsCount = xmlElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "advancedTasdisqSubdivisionsCount", 20);
			projet.advancedTasdisqTolerance = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "advancedTasdisqTolerance", Double.valueOf(0.0001));

			projet.advancedGroupiePrintType = XMLUtils.<Groupie.PrintType> importFromXML(Groupie.PrintType.class, xmlElement.getChild2("advancedGroupiePrintType"), referencesPackager, Groupie.PrintType.EXTENDED_PRINT_1);
			projet.advancedTasseldoPrintType = XMLUtils.<Tasseldo.PrintType> importFromXML(Tasseldo.PrintType.class, xmlElement.getChild2("advancedTasseldoPrintType"), referencesPackager, Tasseldo.PrintType.EXTENDED_PRINT_2);
			
			projet.awareOfUseOfOldRegulatoryFrameworkInFondprof = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "awareOfUseOfOldRegulatoryFrameworkInFondprof", false);
			
			return projet;
		}
	}
}
