/*
 * Holds one open project in memory: its title, business number, comments and creation date, an
 * ordered list of modules, a set of advanced calculation settings, a save history, and a result
 * container kept in a sibling file whose extension is .f4r instead of .f4p. The setters report
 * changes through setAsModified, which raises the modified flag and, depending on the change
 * source, asks the main frame to clear print shots and delete the current variant's result files.
 * save appends a history event, writes the tree from exportToXML as a pretty-printed XML document
 * and clears the flag. The nested StandardProjectImporter mirrors exportToXML. It imports the
 * modules first, repairing duplicate variant serials and mapping older class names. It then builds
 * the project through the private constructor and restores each setting with the same defaults the
 * public constructor uses.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.PrintType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * Represents a project, as opened in the MainFrame. A project is the
 * components that composed the central tabbed pane of the MainFrame
 * window. Each Project is a reference to a .f4p file on disk. Such
 * a file represents an XML document that starts with a single XML
 * element, the &quot;project&quot; element, composed of several
 * &quot;module&quot; elements.
 */
public class StandardProject extends AbstractModifiable implements
		 Project, XMLExportable<StandardProject, StandardProject.StandardProjectImporter> {

	/**
	 * <p>
	 * Business number (affaire).
	 * </p>
	 */
	private String businessNumber;
	
	/** Comments from the user */
	private String comments;
	
	/** <code>this.currentModule == null</code> indicates there is no selected tab. */
	private Module<?> currentModule;

	/**
	 * <p>
	 * File corresponding to the project.
	 * </p>
	 */
	private File file;
	
	/**
	 * <p>
	 * Indicates whether this project is an example file.
	 * </p>
	 * <p>
	 * Initialized with <code>false</code>.
	 * </p>
	 */
	private boolean exampleFile;
	
	/**
	 * <p>
	 * Modules composing the project, if any.<br>
	 * Each module matches an XML element &lt;module&gt; of the project.
	 * </p>
	 */
	private List2<Module<?>> modules;
	
	/**
	 * <p>
	 * Indicates whether the local database is used when creating data
	 * (by importation of the data).
	 * </p>
	 */
	private boolean useDatabaseAtCreation;
	
	/**
     * <p>
     * The current modification state of this project.
     * </p>
     * <p>
     * Initialized with <code>false</code>.
     * </p>
     */
    private boolean modified;
    
    /**
     * Root element of the save history; each save appends one "event" child, and the element is
     * re-attached to each exported project element so earlier events persist across saves.
     */
    private final SmartElement history;
	
    /**
     * Builds a new project from user input; each entry of codesModules selects one module factory,
     * and settings start at the defaults also used by the importer when an attribute is missing.
     */
    public StandardProject(File file, String titre, String affaire,
			String commentaire, String date, int[] codesModules,
			final LocalDatabase database) throws UnavailableResultContainerException {
		this.file = file;

		title = titre;
		businessNumber = affaire;
		comments = commentaire;
		creationDate = date;

		// Modules keep the order of codesModules, e.g. {2, 0} gives a Tasplaq followed by a
		// Tasseldo; a repeated code adds a second module of the same class, since this loop does
		// not go through addModule.
		modules = new SmartList();
		for (int i = 0; i < codesModules.length; i++) {
			// Codes without a case, 3 included, fall through the switch and add nothing, so an
			// empty or unknown array yields a project with no modules.
			switch (codesModules[i]) {
			case 0:
				modules.add(Tasseldo.createNewTasseldo());
				break;
			case 1:
				modules.add(Taspie.createNewTaspie());
				break;
			case 2:
				modules.add(Tasplaq.createNewTasplaq());
				break;
			case 4:
				modules.add(Piecoef.createNewPiecoef());
				break;
			case 5:
				modules.add(Fondsup.createNewFondsup());
				break;
			case 6:
				modules.add(Fondprof.createNewFondprof());
				break;
			case 7:
				modules.add(Groupie.createNewGroupie());
				break;
			case 8:
				modules.add(Semiprof.createNewSemiprof());
				break;
			}
		}

		this.database = database;
		
        // These flags decide whether the advanced values below are used; both the flags and the
        // values are written by exportToXML and read back by the importer with the same defaults.
        useAdvancedGroupiePrintType = false;
        useAdvancedPiecoefTolerance = false;
        useAdvancedTasdisqSubdivisionsCount = false;
        useAdvancedTasdisqTolerance = false;
        useAdvancedTasseldoPrintType = false;
        
        advancedGroupiePrintType = evrilio.foxta.business.module.groupie.PrintType.EXTENDED_PRINT_1;
		advancedPiecoefTolerance = 1.E-4;
		advancedTasdisqSubdivisionsCount = 20;
		advancedTasdisqTolerance = 1.E-4;
		advancedTasseldoPrintType = PrintType.EXTENDED_PRINT_2;
		tasseldoWaterVolumicWeight = 10.0;
        awareOfUseOfOldRegulatoryFrameworkInFondprof = false;

		// Derives the result file by cutting the last four characters and appending ".f4r", e.g.
		// "/work/site.f4p" becomes "/work/site.f4r"; the path is assumed to end with a
		// four-character extension such as ".f4p".
		final String absolutePath = file.getAbsolutePath();
		final File resultContainerFile = new File(absolutePath.substring(0,
				absolutePath.length() - ".f4p".length())
				+ ".f4r");
		// When the .f4r file is absent the container stays null and is created later on demand by
		// getResultContainer.
		if (resultContainerFile.exists())
			try {
				resultContainer = new ResultContainer(resultContainerFile, false);
			} catch (final IOException e) {
				// Only UnavailableResultContainerException is rethrown; any other IOException is
				// swallowed, leaving resultContainer at its default null so that
				// getResultContainer will try to open it again later.
				if (e instanceof UnavailableResultContainerException)
					throw (UnavailableResultContainerException) e;
			}
		else
			resultContainer = null;
		// A freshly built project starts unmodified even though the module list was filled,
		// because the list is filled directly rather than through addModule.
		modified = false;
		// A new project starts with an empty history; the importer passes the stored one through
		// the private constructor instead.
		history = new DefaultSmartElement(HISTORY_NAME);
	}
	
	/**
	 * Only to support importation.
	 */
	private StandardProject(String dateCreation, LocalDatabase database, File file, SmartElement history)
				throws UnavailableResultContainerException {
		// Only the creation date, database, file and history are set here; the importer fills the
		// remaining fields directly after construction because they are private to this class.
		creationDate = dateCreation;
		modules = new SmartList();
		this.database = database;
        this.file = file;

        /*
         * To load the content of the .f4r file if it exists.
         * Otherwise, creates a null ResultContainer.
         */
        
		final String absolutePath = file.getAbsolutePath();
		final File resultContainerFile = new File(absolutePath.substring(0,
				absolutePath.length() - ".f4p".length())
				+ ".f4r");
		if (resultContainerFile.exists())
			try {
				resultContainer = new ResultContainer(resultContainerFile, false);
			} catch (final IOException e) {
				if (e instanceof UnavailableResultContainerException)
					throw (UnavailableResultContainerException) e;
			}
		else
			resultContainer = null;
		modified = false;
		// The history element may still be attached to the imported document; exportToXML detaches
		// it from any parent before adding it to a new project element.
		this.history = history;
	}

	@Override
	public boolean isModified() {
		return modified;
	}
	
	@Override
	public void setAsModified(ModificationSource source) {
		// When isUserCurrentlyTheKing() is false, the call is ignored entirely: the flag stays
		// unchanged and no result files are touched.
		if (!isUserCurrentlyTheKing()) {
			return;
		}
		// Debug trace of the three calling frames.
		try {
			String s = "@@@@-setAsModified";
			// Frame 0 is this method, so frames 1 to 3 are the three callers; with fewer frames,
			// the array access throws and the catch below logs a placeholder instead.
			final StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
			for (int i = 1; i <= 3; i++) {
				String className = stackTraceElements[i].getClassName();
				className = className.substring(className.lastIndexOf(".")+1);
				s += " [" + className + "." +
					stackTraceElements[i].getMethodName() + "(), " +
					stackTraceElements[i].getFileName() + ":" +
					stackTraceElements[i].getLineNumber() + "]";
			}
			Common.getLogger().debug(s);
		} catch (final Exception e) {
			Common.getLogger().debug("@@@@-setAsModified [???]");
		}
		// The flag is set before any result cleanup, so it is raised even if the cleanup below
		// throws.
		modified = true;
		// The variant is read from the main frame's input panel, so this method expects the main
		// frame to exist with a current variant.
		final Variant<?> variant = MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		// The source decides whether the change invalidates results; StandardProject itself
		// answers false, so all the project-level setters that pass this leave result files alone.
		if (source.shouldRemoveResultFiles(variant)) {
			MainFrame.getMainFrame().getPrintShotManager().clear();
			// The example check goes through the project held by the main frame, not through this
			// instance, so print shots are cleared even for example files while their result files
			// are kept.
			if (!MainFrame.getMainFrame().getProject().isExampleFile()) {
				variant.getResultManager().removeResultFiles();
			}
		}
	}
	
	@Override
	public void resetModified() {
		modified = false;
	}
	
	@Override
	public boolean shouldRemoveResultFiles(final Variant<?> variant) {
		// As a modification source, project-level edits never invalidate a variant's result files.
		return false;
	}
	
	@Override
	public boolean shouldIncrementModificationCounter(final Variant<?> variant) {
		// Project-level edits never count as a change to a variant, whatever the variant.
		return false;
	}

	public static Project createEmptyProject() throws UnavailableResultContainerException {
		// Builds a project with a fixed placeholder path, a localized automatic title, "N/A" as
		// business number, today's date formatted with DATE_FORMAT, no modules and an empty
		// database; the constructor still checks for a matching .f4r file next to that path.
		return new StandardProject(new File("C:\\blank.f4p"), Resource.getLabel("projet_automatique"), "N/A", "", DATE_FORMAT.format(new Date()), new int[0], new LocalDatabase());
	}

    @Override
    public boolean resultContainerExists() {
        // True only once a container object has been opened; it does not check whether the .f4r
        // file exists on disk.
        return resultContainer != null;
    }
    
    @Override
    public synchronized ResultContainer getResultContainer() throws IOException {
		// Synchronized so that concurrent callers share one container instead of each opening
		// their own on the same file.
		if (resultContainer == null) {
			/*
			 * Opens the result container lazily.
			 */
			final String absolutePath = file.getAbsolutePath();
			resultContainer = new ResultContainer(
					new File(absolutePath.substring(0,
					absolutePath.length() - ".f4p".
							length())
					+ ".f4r"),
					false);
		}
		return resultContainer;
	}

	@Override
	public Module<?> getCurrentModule() {
		return currentModule;
	}

	@Override
	public void setCurrentModule(final Module<?> currentModule) {
		// Compared by reference; setting the same module again does not mark the project modified.
		if (this.currentModule != currentModule) {
			this.currentModule = currentModule;
			setAsModified(this);
		}
	}

	@Override
	public Module<?>[] getModules() {
		// Returns the modules as an array sized to the current count, in insertion order, for
		// index-based access by callers.
		return modules.toArray(new Module[modules.size()]);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String titre) {
		// Null, empty or whitespace-only titles are ignored silently, so the title keeps its
		// previous value and the project is not marked modified.
		if (titre == null || titre.trim().isEmpty())
			return;
		title = titre;
		setAsModified(this);
	}
	
	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#addModule(evrilio.foxta.business.module.Module)
	 */
	@Override
	public void addModule(final Module<?> module) {
		// Adding the very same module twice is a no-op and does not mark the project modified.
		if (modules.contains(module))
			return;

		// Vérifier qu'il n'existe pas déjà une instance de ce module, le cas
		// échéant la supprimer.
		for (Module<?> lModule : modules.toArray(new Module[modules.size()])) {
			// Modules are matched by simple class name, so at most one module of each class is
			// kept; the old one is removed and the new one goes to the end of the list. Iterating
			// over an array snapshot keeps the removal from disturbing the loop.
			if (lModule.getClass().getSimpleName().equals(
					module.getClass().getSimpleName())) {
				modules.remove(lModule);
				break;
			}
		}
		modules.add(module);
		setAsModified(this);
	}

	/* (non-Javadoc)
     * @see evrilio.foxta.business.Project#removeModule(evrilio.foxta.business.module.Module)
     */
    @Override
    public void removeModule(final Module<?> module) {
    	// Marks the project modified even when the module was not in the list.
    	modules.remove(module);
    	setAsModified(this);
    }

	@Override
	public Module<?> getModule(final int number) {
		// Returns the module at a zero-based index; the raw cast is needed because the list
		// element type is wildcarded.
		return (Module)modules.get(number);
	}

	@Override
	public int getModuleCount() {
		return modules.size();
	}

    @Override
    public boolean isModuleLoaded(final Module<?> module) {
        return modules.contains(module);
    }

	@Override
	public String getName() {
		final String absolutePath = file.getAbsolutePath();
		// Returns the base file name without directory or extension, e.g. "/work/site.f4p" gives
		// "site"; a name without a dot would make the end index fall before the start.
		return absolutePath.substring(absolutePath
				.lastIndexOf(File.separator) + 1, absolutePath.lastIndexOf("."));
	}

    @Override
    public String getBusinessNumber() {
        return businessNumber;
    }

    @Override
    public void setBusinessNumber(final String businessNumber) {
        this.businessNumber = businessNumber;
        setAsModified(this);
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(final String comments) {
        this.comments = comments;
        setAsModified(this);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void setFile(final File newFile) throws IOException {
    	/* 
    	 * Deletes any .f4r file already lying at the location of the new file.
		 */
		final String absolutePath = newFile.getAbsolutePath();
		// Same .f4p-to-.f4r derivation as the constructors, applied to the new location, e.g.
		// "/new/site.f4p" gives "/new/site.f4r".
		final File potentialResultContainerFile = new File(
				absolutePath.substring(0, absolutePath.length()
				- ".f4p".length())
				+ ".f4r");
		// A stale result file at the target is removed first; if that deletion fails the method
		// throws before any field changes, so the project still points at its old file.
		if (potentialResultContainerFile.exists()) {
			if (!potentialResultContainerFile.delete()) {
				throw new IOException("Unable to delete the .f4r file");
			}
		}

		/*
		 * Closes the former result container, if any.
		 */
		file = newFile;
		// Safe to call after the file was reassigned: resultContainerExists guarantees the field
		// is non-null, so getResultContainer returns the old container instead of opening one at
		// the new path.
		if (resultContainerExists()) {
			try {
				getResultContainer().close();
			} catch (final IOException e) {
				Common.getLogger().warn("Unable to close result container");
			}
		}
		// Dropping the reference makes the next getResultContainer open a container next to the
		// new file.
		resultContainer = null;
		setAsModified(this);
    }

	@Override
	public String getWorkingDirectoryAbsolutePath() {
		final String absolutePath = file.getAbsolutePath();
		// Builds a sibling directory named after the upper-cased base name, e.g. "/work/site.f4p"
		// gives "/work/SITE"; nothing here creates the directory.
		final String nomRep = absolutePath.substring(absolutePath
				.lastIndexOf(File.separator) + 1,
				absolutePath.lastIndexOf(".")).toUpperCase();
		final File repTravail = new File(absolutePath.substring(0, absolutePath
				.lastIndexOf(File.separator) + 1)
				+ nomRep + File.separator);
		return repTravail.getAbsolutePath();
	}

    @Override
    public boolean isExampleFile() {
        return exampleFile;
    }

    @Override
    public void resetExampleFile() {
        exampleFile = false;
    }

    @Override
    public LocalDatabase getDatabase() {
        return database;
    }

    @Override
    public boolean getUseDatabaseAtCreation() {
        return useDatabaseAtCreation;
    }

    @Override
    public void setUseDatabaseAtCreation(final boolean useDatabaseAtCreation) {
        this.useDatabaseAtCreation = useDatabaseAtCreation;
        setAsModified(this);
    }

    private boolean useAdvancedGroupiePrintType;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getUseAdvancedGroupiePrintType()
	 */
    @Override
    public boolean getUseAdvancedGroupiePrintType() {
		return useAdvancedGroupiePrintType;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setUseAdvancedGroupiePrintType(boolean)
	 */
	@Override
	public void setUseAdvancedGroupiePrintType(final boolean useAdvancedGroupiePrintType) {
		// Each advanced setter below follows this pattern: the project is marked modified only
		// when the new value differs, and the field is assigned after that check.
		if (useAdvancedGroupiePrintType != this.useAdvancedGroupiePrintType)
			setAsModified(this);
		this.useAdvancedGroupiePrintType = useAdvancedGroupiePrintType;
	}

	private evrilio.foxta.business.module.groupie.PrintType advancedGroupiePrintType;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getAdvancedGroupiePrintType()
	 */
	@Override
	public evrilio.foxta.business.module.groupie.PrintType getAdvancedGroupiePrintType() {
		return advancedGroupiePrintType;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setAdvancedGroupiePrintType(evrilio.foxta.business.module.groupie.PrintType)
	 */
	@Override
	public void setAdvancedGroupiePrintType(
			final evrilio.foxta.business.module.groupie.PrintType advancedGroupiePrintType) {
		// Enum values are compared by identity, so passing null when a value is set also counts as
		// a change.
		if (advancedGroupiePrintType != this.advancedGroupiePrintType)
			setAsModified(this);
		this.advancedGroupiePrintType = advancedGroupiePrintType;
	}

	private boolean useAdvancedPiecoefTolerance;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getUseAdvancedPiecoefTolerance()
	 */
	@Override
	public boolean getUseAdvancedPiecoefTolerance() {
		return useAdvancedPiecoefTolerance;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setUseAdvancedPiecoefTolerance(boolean)
	 */
	@Override
	public void setUseAdvancedPiecoefTolerance(
			final boolean useAdvancedPiecoefTolerance) {
		if (useAdvancedPiecoefTolerance != this.useAdvancedPiecoefTolerance)
			setAsModified(this);
		this.useAdvancedPiecoefTolerance = useAdvancedPiecoefTolerance;
	}

	private double advancedPiecoefTolerance;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getAdvancedPiecoefTolerance()
	 */
	@Override
	public double getAdvancedPiecoefTolerance() {
		return advancedPiecoefTolerance;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setAdvancedPiecoefTolerance(double)
	 */
	@Override
	public void setAdvancedPiecoefTolerance(
			final double advancedPiecoefTolerance) {
		// Doubles are compared with !=, so a NaN argument is always treated as a change, even when
		// the current value is NaN too.
		if (advancedPiecoefTolerance != this.advancedPiecoefTolerance)
			setAsModified(this);
		this.advancedPiecoefTolerance = advancedPiecoefTolerance;
	}

	private boolean useAdvancedTasdisqSubdivisionsCount;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getUseAdvancedTasdisqSubdivisionCount()
	 */
	@Override
	public boolean getUseAdvancedTasdisqSubdivisionCount() {
		return useAdvancedTasdisqSubdivisionsCount;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setUseAdvancedTasdisqSubdivisionCount(boolean)
	 */
	@Override
	public void setUseAdvancedTasdisqSubdivisionCount(
			final boolean useAdvancedTasdisqSubdivisionCount) {
		if (useAdvancedTasdisqSubdivisionCount != this.useAdvancedTasdisqSubdivisionsCount)
			setAsModified(this);
		this.useAdvancedTasdisqSubdivisionsCount = useAdvancedTasdisqSubdivisionCount;
	}

	private int advancedTasdisqSubdivisionsCount;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getAdvancedTasdisqSubdivisionCount()
	 */
	@Override
	public int getAdvancedTasdisqSubdivisionCount() {
		return advancedTasdisqSubdivisionsCount;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setAdvancedTasdisqSubdivisionCount(int)
	 */
	@Override
	public void setAdvancedTasdisqSubdivisionCount(
			final int advancedTasdisqSubdivisionCount) {
		if (advancedTasdisqSubdivisionCount != this.
				advancedTasdisqSubdivisionsCount)
			setAsModified(this);
		this.advancedTasdisqSubdivisionsCount = 
			advancedTasdisqSubdivisionCount;
	}

	private boolean useAdvancedTasdisqTolerance;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getUseAdvancedTasdisqTolerance()
	 */
	@Override
	public boolean getUseAdvancedTasdisqTolerance() {
		return useAdvancedTasdisqTolerance;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setUseAdvancedTasdisqTolerance(boolean)
	 */
	@Override
	public void setUseAdvancedTasdisqTolerance(
			final boolean useAdvancedTasdisqTolerance) {
		if (useAdvancedTasdisqTolerance != this.useAdvancedTasdisqTolerance)
			setAsModified(this);
		this.useAdvancedTasdisqTolerance = useAdvancedTasdisqTolerance;
	}
	
	private double advancedTasdisqTolerance;

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#getAdvancedTasdisqTolerance()
	 */
	@Override
	public double getAdvancedTasdisqTolerance() {
		return advancedTasdisqTolerance;
	}

	/* (non-Javadoc)
	 * @see evrilio.foxta.business.Project#setAdvancedTasdisqTolerance(double)
	 */
	@Override
	public void setAdvancedTasdisqTolerance(
			final double advancedTasdisqTolerance) {
		if (advancedTasdisqTolerance != this.advancedTasdisqTolerance)
			setAsModified(this);
		this.advancedTasdisqTolerance = advancedTasdisqTolerance;
	}

	private boolean useAdvancedTasseldoPrintType;
	/**
	 * @return the useAdvancedTasseldoPrintType
	 */
	@Override
	public boolean getUseAdvancedTasseldoPrintType() {
		return useAdvancedTasseldoPrintType;
	}

	/**
	 * @param useAdvancedTasseldoPrintType the useAdvancedTasseldoPrintType to set
	 */
	@Override
	public void setUseAdvancedTasseldoPrintType(
			final boolean useAdvancedTasseldoPrintType) {
		if (useAdvancedTasseldoPrintType != this.useAdvancedTasseldoPrintType) {
			setAsModified(this);
		}
		this.useAdvancedTasseldoPrintType = useAdvancedTasseldoPrintType;
	}

	private PrintType advancedTasseldoPrintType;
	/**
	 * @return the advancedTasseldoPrintType
	 */
	@Override
	public PrintType getAdvancedTasseldoPrintType() {
		return advancedTasseldoPrintType;
	}

	/**
	 * @param advancedTasseldoPrintType the advancedTasseldoPrintType to set
	 */
	@Override
	public void setAdvancedTasseldoPrintType(final PrintType advancedTasseldoPrintType) {
		if (advancedTasseldoPrintType != this.advancedTasseldoPrintType) {
			setAsModified(this);
		}
		this.advancedTasseldoPrintType = advancedTasseldoPrintType;
	}

	private double tasseldoWaterVolumicWeight;
	
	/**
	 * @return the tasseldoWaterVolumicWeight
	 */
	@Override
	public double getTasseldoWaterVolumicWeight() {
		return tasseldoWaterVolumicWeight;
	}

	/**
	 * @param tasseldoWaterVolumicWeight the tasseldoWaterVolumicWeight to set
	 */
	@Override
	public void setTasseldoWaterVolumicWeight(final double tasseldoWaterVolumicWeight) {
		if (tasseldoWaterVolumicWeight != this.tasseldoWaterVolumicWeight) {
			setAsModified(this);
		}
		this.tasseldoWaterVolumicWeight = tasseldoWaterVolumicWeight;
	}

	/**
	 * <p>
	 * Title of the project.
	 * </p>
	 */
	private String title;

	/**
	 * <p>
	 * Creation date of the project.
	 * </p>
	 */
	private final String creationDate;

    private final LocalDatabase database;
    
    private boolean awareOfUseOfOldRegulatoryFrameworkInFondprof;

    @Override
    public boolean isAwareOfUseOfOldRegulatoryFrameworkInFondprof() {
        return awareOfUseOfOldRegulatoryFrameworkInFondprof;
    }

    @Override
    public void setAwareOfUseOfOldRegulatoryFrameworkInFondprof(final boolean awareOfUseOfOldRegulatoryFrameworkInFondprof) {
    	// Unlike the other setters, a change is recorded only while a module is selected; with no
    	// current module the new value is stored without raising the modified flag.
    	if (awareOfUseOfOldRegulatoryFrameworkInFondprof != this.awareOfUseOfOldRegulatoryFrameworkInFondprof && currentModule != null) {
	        setAsModified(this);
    	}
        this.awareOfUseOfOldRegulatoryFrameworkInFondprof = awareOfUseOfOldRegulatoryFrameworkInFondprof;
    }
	
	/**
	 * Opened by the constructors when the .f4r file exists, otherwise lazily by
	 * getResultContainer; setFile closes it and resets it to null.
	 */
	private ResultContainer resultContainer;

	/**
	 * <p>
	 * Adds a history event with the given attributes.
	 * </p>
	 */		
	@Override
	public void addHistoryEvent(final DuplicateMap<String, Object> eventAttributes) {
		// Création de l'élément event
		final SmartElement eventElement = new DefaultSmartElement(HISTORY_EVENT_NAME);
		// Each entry becomes one attribute whose value is the String.valueOf form of the object,
		// so a null value is written as the text "null".
		for (final Map.Entry<String, Object> eventAttribute : eventAttributes.entryList()) {
			eventElement.setAttribute2(eventAttribute.getKey(), String.valueOf(eventAttribute.getValue()));
		}
		// The event is appended to the shared history element, so it is written by the next
		// exportToXML.
		history.addContent2(eventElement);
	}
	
	private static final String HISTORY_NAME = "history";
	private static final String HISTORY_EVENT_NAME = "event";

	/**
	 * Builds the edition suffix appended to the version in save events: LT and PILES follow a
	 * space, EVALUATION is wrapped in parentheses, a null version type gives the localized
	 * "demonstration" label in parentheses, and any other type gives an empty string.
	 */
	private static String getSuppl() {
		String s = "";
		if (Launcher.getLastGoodVersionType() == VersionType.LT)
			s = " " + VersionType.LT.toString();
		else if (Launcher.getLastGoodVersionType() == VersionType.PILES)
			s = " " + VersionType.PILES.toString();
		else if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION)
			s = " (" + VersionType.EVALUATION.toString() + ")";
		else if (Launcher.getLastGoodVersionType() == null)
			s = " (" + Resource.getLabel("demonstration") + ")";
		return s;
	}
	
	/**
	 * <p>
	 * Enregistre le projet dans le fichier associé.
	 * </p>
	 * 
	 * @throws IOException
	 *             Si l'enregistrement n'est pas possible.
	 */
	@Override
	public void save() throws IOException {
		// Ensures the file exists before writing; FileOutputStream would also create it.
		if (!file.exists())
			file.createNewFile();
		
		// The save event is added before export so that the file written below already contains
		// the event for this save.
		final DuplicateMap<String, Object> eventAttributes = new DuplicateMap<String, Object>();
		eventAttributes.put("type", "save");
		// The recorded version string is the same literal that exportToXML writes in the "version"
		// attribute, followed by the edition suffix.
		eventAttributes.put("foxtaVersion", "4.1.17" + getSuppl());
		eventAttributes.put("date", (DateFormat
				.getDateTimeInstance()).format(new Date()));
		eventAttributes.put("user", System.getProperties().getProperty("user.name"));
		addHistoryEvent(eventAttributes);
		
		final FileOutputStream fileOutputStream = new FileOutputStream(
				file);

		// Root.plant wraps the exported element as a document root, and the output uses four-space
		// indentation.
		new XMLOutputter(Format.getPrettyFormat().setIndent("    "))
				.output(Root.plant(exportToXML("project")),
						fileOutputStream);

		fileOutputStream.close();
		
		
		// The flag is cleared only after output and close complete, so a write that throws leaves
		// the project marked modified.
		resetModified();
	}

	@Override
    public SmartElement exportToXML(String nom) {
        final SmartElement projectElement = new DefaultSmartElement(nom);
		// The "type" attribute holds the simple class name; the importer does not read it back.
		projectElement.setAttribute2("type", this.getClass().getSimpleName());
		projectElement.setAttribute2("version", "4.1.17");
		projectElement.setAttribute2("affaire", businessNumber);
		projectElement
				.setAttribute2("file", file.getAbsolutePath());
		projectElement.addContent2(
				new DefaultSmartElement("commentaires")
						.addContent2(comments));
		projectElement.setAttribute2("dateCreation", creationDate);
		// Modification date and time are taken at export time, in separate attributes with fixed
		// day/month/year and time-with-offset patterns.
		projectElement.setAttribute2("dateModification",
				(new SimpleDateFormat("dd/MM/yyyy")).format(new Date()));
		projectElement.setAttribute2("heureModification",
				(new SimpleDateFormat("HH:mm:ss Z"))
						.format(new Date()));
		projectElement.setAttribute2("exemple", exampleFile);
		// Modules are written in list order, each as a "module" child, which is the order the
		// importer restores.
		for (final Module<?> module : modules) {
			projectElement.addContent2(module, "module");
		}
        projectElement.setAttribute2("titre", title);
        // Only the simple class name of the current module is stored; the importer matches it
        // against the imported modules by that name.
        if (currentModule != null)
    		projectElement.setAttribute2("currentModule", currentModule
    				.getClass().getSimpleName());
        projectElement.addContent2(database, "database");
        projectElement.setAttribute2("useAdvancedGroupiePrintType",
        		useAdvancedGroupiePrintType);
        projectElement.setAttribute2("useAdvancedPiecoefTolerance",
				useAdvancedPiecoefTolerance);
        projectElement.setAttribute2("useAdvancedTasdisqSubdivisionsCount",
				useAdvancedTasdisqSubdivisionsCount);
        projectElement.setAttribute2("useAdvancedTasdisqTolerance",
				useAdvancedTasdisqTolerance);
        projectElement.setAttribute2("useAdvancedTasseldoPrintType",
				useAdvancedTasseldoPrintType);
        projectElement.setAttribute2("advancedPiecoefTolerance",
				advancedPiecoefTolerance);
        projectElement.setAttribute2("advancedTasdisqSubdivisionsCount",
				advancedTasdisqSubdivisionsCount);
        projectElement.setAttribute2("advancedTasdisqTolerance",
				advancedTasdisqTolerance);
        projectElement.setAttribute2("advancedGroupiePrintType",
        		advancedGroupiePrintType);
        projectElement.setAttribute2("advancedTasseldoPrintType",
				advancedTasseldoPrintType);
        projectElement.setAttribute2("tasseldoWaterVolumicWeight",
				tasseldoWaterVolumicWeight);
        projectElement.setAttribute2("awareOfUseOfOldRegulatoryFrameworkInFondprof",
				awareOfUseOfOldRegulatoryFrameworkInFondprof);
		// An element can belong to only one parent at a time, so the history is detached from the
		// tree of the previous export before being added here.
		if (history.getParent() != null && history.getParent() instanceof
				SmartElement) {
			((SmartElement)history.getParent()).removeContent(history);
		}
		projectElement.addContent2(history);
		return projectElement;
    }

    
    /**
	 * Imports from XML a <code>StandardProject</code> object which was
	 * exported by {@link StandardProject#exportToXML(String)}.
	 */
	 public static class StandardProjectImporter implements
    		XMLImporter<StandardProject> {

        /* (non-Javadoc)
		 * @see evrilio.common.xml.XMLImporter#importFromXML(evrilio.common.xml.SmartElement,
		 * evrilio.common.xml.ReferenceContainer)
		 */
		@SuppressWarnings("unchecked")
		@Override
		public StandardProject importFromXML(SmartElement elementToImport, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
		    // Modules
		    List2<Module<?>> modules = new SmartList<Module<?>>();
	        // Maps the class names stored in older files, both bare names and fully qualified
	        // names from earlier packages, to the current module classes so that old projects
	        // still import.
	        final AutomaticXMLImporter<Module> moduleImporter =
	        		AutomaticXMLImporter.instance(Module.class)
			.addHistoricalAssociation("Taspie", Taspie.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Taspie",
					Taspie.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Taspie",
					Taspie.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Taspie",
					Taspie.class)
			.addHistoricalAssociation(
					"com.foxta.metier.Taspie", Taspie.class)

			.addHistoricalAssociation("Tasplaq", Tasplaq.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Tasplaq",
					Tasplaq.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Tasplaq",
					Tasplaq.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Tasplaq",
					Tasplaq.class)
			.addHistoricalAssociation("com.foxta.metier.Tasplaq",
					Tasplaq.class)

			.addHistoricalAssociation("Piecoef", Piecoef.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Piecoef",
					Piecoef.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Piecoef",
					Piecoef.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Piecoef",
					Piecoef.class)
			.addHistoricalAssociation(
					"com.foxta.metier.Piecoef", Piecoef.class)

			.addHistoricalAssociation("Groupie", Groupie.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Groupie",
					Groupie.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Groupie",
					Groupie.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Groupie",
					Groupie.class)
			.addHistoricalAssociation(
					"com.foxta.metier.Groupie", Groupie.class)

			.addHistoricalAssociation("Tasseldo", Tasseldo.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Tasseldo",
					Tasseldo.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Tasseldo",
					Tasseldo.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Tasseldo",
					Tasseldo.class)
			.addHistoricalAssociation(
					"com.foxta.metier.Tasseldo", Tasseldo.class)
					
			.addHistoricalAssociation("Semiprof", Semiprof.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Semiprof",
					Semiprof.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Semiprof",
					Semiprof.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Semiprof",
					Semiprof.class)
					.addHistoricalAssociation(
					"com.foxta.metier.Semiprof", Semiprof.class)

			.addHistoricalAssociation("Fondprof", Fondprof.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Fondprof",
					Fondprof.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Fondprof",
					Fondprof.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Fondprof",
					Fondprof.class)
					.addHistoricalAssociation(
					"com.foxta.metier.Fondprof", Fondprof.class)

			.addHistoricalAssociation("Fondsup", Fondsup.class)
			.addHistoricalAssociation(
					"evrilio.foxta.business.module.Fondsup",
					Fondsup.class)
			.addHistoricalAssociation(
					"evrilio.foxta.metier.module.Fondsup",
					Fondsup.class)
			.addHistoricalAssociation(
					"com.foxta.metier.module.Fondsup",
					Fondsup.class)
					.addHistoricalAssociation(
					"com.foxta.metier.Fondsup", Fondsup.class);
	        // Each module element is processed in document order; unknown module types are skipped
	        // and the loop goes on.
	        for (SmartElement moduleElement : elementToImport.getChildren2("module")) {
	    		// Le projet se charge de la correction de serial avant le module
	    		boolean erreurSerial = false;
	    		// Before the module is imported, the variant serials are checked for duplicates by
	    		// comparing each one with all earlier ones.
	    		final Sequence<SmartElement> variantsElements = moduleElement.getChildren2("variant");
	    		// The labelled break stops both loops at the first duplicate, since one is enough
	    		// to trigger renumbering.
	    		loop:
	    		for (int i = 0 ; i < variantsElements.size() ; i++) {
    				final int serial = variantsElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER, 
    										"serial").intValue();
	    			for (int j = 0 ; j < i ; j++) {
	    				if (variantsElements.get(j).getAttributeValue2(XMLExportablePrototype.INTEGER, "serial").intValue() == serial) {
    	    				erreurSerial = true;
	    					break loop;
	    				}
	    			}
	    		}
	    		// On a duplicate, every variant is renumbered by position and nextSerial is set
	    		// past the last one, e.g. serials 3, 5, 3 become 0, 1, 2 with nextSerial 3.
	    		if (erreurSerial) {
	    			for (int i = 0 ; i < variantsElements.size() ; i++) {
	    				variantsElements.get(i).setAttribute2("serial", Integer.valueOf(i));
	    			}
	    			moduleElement.setAttribute2("nextSerial", Integer.valueOf(variantsElements.size()));
	    		}
	        	
	            String moduleType;
	            // Newer files name the module class in "class"; older ones use "type", and either
	            // value is resolved through the historical associations above.
	            if (moduleElement.attributeExists2("class")) {
	                moduleType = moduleElement.getAttributeValue2("class");
	            } else {
	                moduleType = moduleElement.getAttributeValue2("type");
	            }
	            // A null result means the name matched no known module class; it is logged as a
	            // warning and the module is dropped.
	            Module<?> imported = moduleImporter.importFromXML(moduleType, moduleElement, references);
	            if (imported == null) {
	                Common.getLogger().warn("Unknown type of module found (" + moduleType + ")");
	            } else {
	            	// getMethod requires a public setModule whose parameter type is exactly the
	            	// runtime class, and invoke with a null target works only for a static method;
	            	// any failure is logged against the main frame and the module is still added
	            	// below.
	            	try {
	            		// Resets the static module reference, then sets it to the imported module.
						imported.getClass().getMethod(
			            			"setModule",
			            			new Class[] { imported.getClass() }).invoke(null, new Object[] { null });
						System.gc();
		        		imported.getClass().getMethod(
		            			"setModule",
		            			new Class[] { imported.getClass() }).invoke(null,
		            			new Object[] { imported });
	            	} catch (final Exception e) {
						Common.getLogger().error(e, MainFrame.getMainFrame());
					}
	            	// Imported modules are collected in a local list and copied into the project
	            	// after it is built.
	            	modules.add(imported);
	            }
	            if (erreurSerial) {
	            	// Le .f4r doit être supprimé si l'erreur sur le serial s'est manifestée.
	            	final File projectFileName = (File)references.getReference("file");
	            	String resultFileName = projectFileName.getAbsolutePath();
	            	// Replaces the last three characters of the project path with "f4r", e.g.
	            	// "/work/site.f4p" gives "/work/site.f4r"; the result of delete is ignored.
	            	resultFileName = resultFileName.substring(0, resultFileName.length() - 3) + "f4r";
	            	final File resultFile = new File(resultFileName);
	            	resultFile.delete();
	            }
	        }
	        // The module list is registered in the reference container before the database is
	        // imported, so later lookups under "modules" can find it.
	        references.addReference("modules", modules);
			// Base de données
	    	LocalDatabase database =
	    			XMLUtils.importFromXML(LocalDatabase.class,
	    					elementToImport.getChild2("database"), references,
							new LocalDatabase());
        	
        	// The project file comes from the "file" reference supplied by the caller rather than
        	// the "file" attribute stored in the XML, so a moved project keeps its actual
        	// location; a missing history child is replaced by an empty one.
        	StandardProject projet = new StandardProject(
        			elementToImport.getAttributeValue2("dateCreation"),
        			database, (File) references.getReference("file"),
        					elementToImport.childExists2(HISTORY_NAME)?
        							elementToImport.getChild2(HISTORY_NAME):
        								new DefaultSmartElement(
        										"history"));
            projet.businessNumber = elementToImport.getAttributeValue2(
            		"affaire");
            
            projet.comments = elementToImport.getChildText("commentaires");
            
            // Restored directly so an opened example file keeps its flag; resetExampleFile is the
            // only other place that changes it.
            projet.exampleFile = elementToImport
            		.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "exemple").booleanValue();

            for (Module<?> module : modules) {
            	projet.modules.add(module);
            }
            // Without the attribute, or when no imported module matches, the current module stays
            // null, meaning no tab is selected.
            if (elementToImport.attributeExists2("currentModule")) {
                String moduleCourantClasse = elementToImport
                		.getAttributeValue2("currentModule");
                // Older files may store a fully qualified name, so everything up to the last dot
                // is stripped, e.g. "a.b.Taspie" becomes "Taspie".
                if (moduleCourantClasse.contains(".")) {
                    moduleCourantClasse = moduleCourantClasse
                    		.substring(moduleCourantClasse.lastIndexOf(".")+1);
                }
                // The loop does not stop at a match, so if two modules share the name, the last
                // one wins.
                for (Module<?> module : projet.modules) {
                    if (module.getClass().getSimpleName().equals(
                    		moduleCourantClasse)) {
                        projet.currentModule = module;
                    }
                }
            }
            // Fields are assigned directly rather than through the setters, so importing does not
            // mark the project modified or trigger result cleanup.
            projet.title = elementToImport.getAttributeValue2("titre");
            // Each optional setting falls back to the same default the public constructor uses
            // when its attribute is missing, so older files load with standard values.
            projet.useAdvancedGroupiePrintType = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "useAdvancedGroupiePrintType", Boolean.valueOf(false)).booleanValue();
            projet.useAdvancedPiecoefTolerance = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "useAdvancedPiecoefTolerance", Boolean.valueOf(false)).booleanValue();
            projet.useAdvancedTasdisqSubdivisionsCount = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "useAdvancedTasdisqSubdivisionsCount", Boolean.valueOf(false)).booleanValue();
            projet.useAdvancedTasdisqTolerance = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "useAdvancedTasdisqTolerance", Boolean.valueOf(false)).booleanValue();
            projet.useAdvancedTasseldoPrintType = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "useAdvancedTasseldoPrintType", Boolean.valueOf(false)).booleanValue();
            projet.advancedPiecoefTolerance = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.DOUBLE,
                    "advancedPiecoefTolerance", Double.valueOf(1.E-4)).doubleValue();
            projet.advancedTasdisqSubdivisionsCount = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.INTEGER,
            				"advancedTasdisqSubdivisionsCount", Integer.valueOf(20)).intValue();
            projet.advancedTasdisqTolerance =
            		elementToImport.getAttributeValue2(XMLExportablePrototype.DOUBLE,
                    "advancedTasdisqTolerance", Double.valueOf(1.E-4)).doubleValue();
            // The print types are read from an attribute when present, otherwise from a child
            // element's "value" attribute as stored in older files, and otherwise default to the
            // constructor's value.
            if (elementToImport.attributeExists2("advancedGroupiePrintType")) {
		    	projet.advancedGroupiePrintType = elementToImport
				.getAttributeValue2(evrilio.foxta.business.module.groupie.PrintType.class,
						"advancedGroupiePrintType");
            } else if (elementToImport
				.childExists2("advancedGroupiePrintType")) {
		    	projet.advancedGroupiePrintType = XMLUtils
				.importEnumFromXML(evrilio.foxta.business.module.groupie.PrintType.class, elementToImport.
						getChild2("advancedGroupiePrintType")
						.getAttributeValue2("value"));
            } else {
                projet.advancedGroupiePrintType = evrilio.foxta.business.module.groupie.PrintType.EXTENDED_PRINT_1;
            }
            // Same three-step lookup as above, with EXTENDED_PRINT_2 as default to match the
            // public constructor.
            if (elementToImport.attributeExists2("advancedTasseldoPrintType")) {
		    	projet.advancedTasseldoPrintType = elementToImport
				.getAttributeValue2(PrintType.class,
						"advancedTasseldoPrintType");
            } else if (elementToImport
				.childExists2("advancedTasseldoPrintType")) {
		    	projet.advancedTasseldoPrintType = XMLUtils
				.importEnumFromXML(PrintType.class, elementToImport.
						getChild2("advancedTasseldoPrintType")
						.getAttributeValue2("value"));
            } else {
                projet.advancedTasseldoPrintType = PrintType.EXTENDED_PRINT_2;
            }
            projet.tasseldoWaterVolumicWeight = 
            		elementToImport.getAttributeValue2(XMLExportablePrototype.DOUBLE,
                    "tasseldoWaterVolumicWeight", Double.valueOf(10.)).doubleValue();
            projet.awareOfUseOfOldRegulatoryFrameworkInFondprof = elementToImport.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "awareOfUseOfOldRegulatoryFrameworkInFondprof", Boolean.valueOf(false)).booleanValue();
            
            // The result container, if any, was already opened by the private constructor from the
            // .f4r file next to the referenced project file.
            return projet;
        }
    }
}
