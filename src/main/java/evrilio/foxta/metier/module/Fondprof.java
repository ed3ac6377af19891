/*
 * Defines a pile calculation module kept as a singleton, holding one or more variants, each
 * bundling a terrain, a pile, a calculation framework and the coefficient set used for the
 * results. Before a run, createInputFiles encodes the current variant into a numbered temporary
 * file and writes the path list read by the engine. Afterwards moveOutputFiles copies the numbered
 * outputs into the project's working directory, where getResultFilesNames, getResultsDate and
 * getDecoders expect them under the same naming scheme. The nested importers rebuild the module
 * and its variants from XML, passing the module, the variant index and the module name through the
 * shared reference container. Coefficient sets are shared static constants, so edits to MANUEL and
 * its combination count are seen by every variant, while the EC7 enums and getCombinedGamma supply
 * fixed factor tables by soil type, pile class, category and load direction.
 */
package evrilio.foxta.metier.module;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import evrilio.common.DllLink;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.FPEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel2;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel2;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.Pile;
import evrilio.foxta.metier.objfoxta.Terrain;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import javax.swing.text.Style;
import evrilio.common.CodedEnum;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.metier.AbstractModifiable;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;

/**
 * Every file name built here uses getCurrentVariantIndex()+1, so the file methods act on whichever
 * variant is current at call time; the same variant must stay current from input creation through
 * moving and decoding, or the names will not match.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable<Fondprof, Fondprof.FondprofImporter> {
	
	// Singleton
	public static Fondprof MODULE;
	
	/**
	 * Records itself automatically in the singleton.
	 */
	static {
		// Runs when the class is first loaded, so MODULE already holds a module with one variant
		// before any other static member is used.
		createNewFondprof();
	}
	
	/**
	 * Empty constructor used by the importer: no variant is created.
	 */
	private Fondprof(Object dummyObject) {
	}
	
	/**
	 * This constructor is private. An instance can be obtained using <code>Fondprof.createNewFondprof()</code>.
	 */
	private Fondprof() {
		
		// Create one variant
		addVariant(null);
		
	}
	
	/**
	 * Return a description of the varianted thing. Used only for the user interface.
	 */
	public String getVariantedThing() { return Resource.getLabel("pieu"); }

	/**
	 * Create and set the new singleton instance of the Fondprof module.
	 * @return The instance of the Fondprof module.
	 */
	public static Fondprof createNewFondprof() {
		// Each call replaces the singleton with a fresh module; code still holding the previous
		// instance keeps working on that old object.
		MODULE = new Fondprof();
		return MODULE;
	}
	
	/**************************************************************************/
	
	/**
	 * License code of the module.
	 */
	@Override
	public int getLicenseCode(DllLink.LicenseType licenseType) {
		// The same code is returned whatever license type is passed.
		return 8;
	}

	/**
	 * Name. Don't use internationalisation.
	 */
	public String getName() { return "Fondprof"; }
	
	/**
	 * Additional name.
	 */
	public String getAdditionalName() { return ""; }
	
	/**
	 * Extension, with dot, in order to generate the project name.
	 */
	@Override
	public String getExtension() { return ".fp"; }
	
	/**
	 * Executable command. Don't use internationalisation.
	 * Decided depending on the license type.
	 *
	 * @param licenseType the type of the used license.
	 * @return The command.
	 */
	public String getCommand(DllLink.LicenseType licenseType) {
		// License types are checked in turn; any type not listed, null included, falls through to
		// the last command.
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) return "fondprof_m_hl.exe";
		if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) return "fondprof_n_hl.exe";
		if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) return "fondprof_ldk.exe";
		return "fondprof_edu.exe";
	}

	/**
	 * Choose the type of graphics (two or three dimensions) used by the module.
	 */
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	
	/**
	 * Encode the current variant into the temporary input file, then write the file
	 * listing the input and output file paths for the calculation engine.
	 * @param project the concerned project.
	 * @throws IOException if the files cannot be created.
	 */
	protected void createInputFiles(Project project) throws IOException {

		// Create and overwrite the encoded file(s) if necessary
		File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + getExtension());
		// Any earlier input for the same variant number is removed first; with current index 0 the
		// file is temp[FP]-1.fp in the temporary directory.
		if (inputFile.exists())
			inputFile.delete(); 
		// The path given here must be the same as the first line written to the path list below.
		new FPEncoder().encode(inputFile);
		
		// Create and overwrite the file containing the directories to access the encoded files
		File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputFondProfv2.txt");
		// The path list carries no variant number, so one file is shared by all variants and is
		// rewritten from scratch on every run.
		if (txtFile.exists())
			txtFile.delete();
		
		// Write the file containing the directories to access the encoded input files
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		// Four quoted paths, one per line: the input just encoded, then the .resu, .sci and .inf
		// files for the same stem; moveOutputFiles later picks up whatever exists under that stem.
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + getExtension() + "\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".resu\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".sci\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".inf\"\n");
		// Closing flushes the buffered text to disk; without it the list could be left empty or
		// cut short.
		bufferedWriter.close();
		
	}
	
	/**
	 * Move the module results files from the Foxta temporary directory to the working directory.
	 * @param project the concerned project.
	 * @throws FileNameTooLongException if a destination file path is 256 characters or longer.
	 * @throws IOException if the files cannot be moved.
	 */
	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException {
		
		// Get the working directory
		File workingDirectory = new File(project.getWorkingDirectory());
		// Creates the directory and any missing parents; nothing happens when it already exists.
		workingDirectory.mkdirs();
		// The stem is followed by a dot, so for variant 1 the filter takes temp[FP]-1.resu but not
		// temp[FP]-12.resu of variant 12; listFiles gives null when the path is not a readable
		// directory, hence the null check below.
		File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) { return name.startsWith("temp[FP]-" + (getCurrentVariantIndex()+1) + "."); }
		});
		
		// Move the output files
		if (fileArray != null)
			for (File outputFile: fileArray) {
				String outputFileName = outputFile.getName();
				// The extension starts at the last dot and keeps it, so temp[FP]-1.resu yields
				// .resu and becomes <project>[FP]-1.resu in the working directory.
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName() + "[FP]-" + (getCurrentVariantIndex()+1) + extension);
				// The check is made per file before its copy, so when it throws, files handled
				// earlier in the loop are already moved and the remaining ones stay in the
				// temporary directory.
				if (newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}
				// A move is a copy followed by a delete; if the copy fails the source is kept and
				// the exception ends the loop.
				if (!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				outputFile.delete();
			}
		
	}

	/**
	 * Return the names of the module output files.
	 * @param project The current project.
	 * @return The names of the expected results files.
	 * @see #getResultsDate
	 */
	public String[] getResultFilesNames(Project project) {
		// The array order is relied on: getResultsDate reads index 1 as the .inf file. For a
		// project named demo with variant 2 current, the stem is <workingDir>/demo[FP]-2.
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FP]-" + (getCurrentVariantIndex()+1);
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci" };
	}
	
	/**
	 * Return the date of the results, taken from the ".inf" file returned by <code>getResultFilesNames</code>.
	 * @param project The current project.
	 * @return The date, or null if the file does not exist.
	 */
	public Date getResultsDate(Project project) {
		// Only the .inf file's last-modified time is used as the results time; the other result
		// files are not looked at.
		File inf = new File(getResultFilesNames(project)[1]);
		if (inf.exists()) {
			return new Date(inf.lastModified());
		}
		else
			return null;
	}

	/**
	 * Give the objects created by this module and that must be painted, in the on screen painting order.
	 * @return The ordered list of the FoxtaObjects to paint.
	 * @see #getFoxtaObjectsLogicalComparator()
	 */
	public FoxtaObject[] getFoxtaObjectsToPaint() {
		// Terrain is listed before the pile, which is the painting order on screen.
		return new FoxtaObject[] {
				getCurrentVariant()._terrain, getCurrentVariant()._pieu
		};
	}
	
	/**
	 * Give the logical comparator used to reorder the objects list.
	 */
	public Module.FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		// Ranks the pile 1, the terrain 2 and anything else 0; matching is by identity against the
		// current variant, so a terrain or pile belonging to another variant ranks 0.
		return new Module.FoxtaObjectComparator() {
			protected int getRankOf(FoxtaObject objet) {
				if (objet == getCurrentVariant()._pieu) return 1;
				else if (objet == getCurrentVariant()._terrain) return 2;
				else return 0;
			}
		};
	}
	
	/**
	 * Choose the decoder objects.
	 * Create them using the output files of <code>getResultFilesNames</code>.
	 * @param project The current project.
	 * @return The decoder objects (all) to use.
	 * @see #getResultFilesNames
	 */
	public Decoder[] getDecoders(Project project) throws IOException {
		// The .sci path is built exactly as moveOutputFiles names the copied engine output, so
		// both must change together.
		int numVariante = getCurrentVariantIndex() + 1;
		// The decoder is told how many combinations to expect: under EC7 or EC7_NEW the four
		// EC7Combination constants, otherwise the set's count, e.g. five for any F62 set, two for
		// a DTU set and the chosen count for MANUEL.
		return new Decoder[] {
				new FondprofSCIDecoder(
						new File(project.getWorkingDirectory() + File.separator + project.getName() + "[FP]-" + numVariante + ".sci"),
						getCurrentVariant()._cadreCalcul.isEC7()?EC7Combination.values().length:getCurrentVariant().coefficientSet.getCombinationsCount()
				)
		};
	}
	
	/**
	 * Create a variant.
	 */
	protected FondprofVariant createVariant() { return new FondprofVariant(getVariantCount()); }
	
	/**************************************************************************/
	/* Variants creation/modification                                         */
	
	/**
	 * Indicate if the current variant can be deleted.
	 * @return true if the current variant can be deleted.
	 */
	public boolean canDeleteCurrentVariant() { return getVariantCount() > 1; }

	/**
	 * Give the animation shown during the calculation: none for this module.
	 */
	@Override
	public Module.CalculationAnimation getCalculationAnimation() {
		return new Module.NullCalculationAnimation();
	}

	/**************************************************************************/
	/* Exportable                                                             */
	
	/**
	 * Export the module to XML.
	 * @param name Name of the tag.
	 */
	public SmartElement exportToXML(String name) { return getXMLForm2(name); }
	
	/**
	 * Importing class for the module.
	 * @see	Module
	 * @see evrilio.common.xml.XMLImporter
	 */
	public static class FondprofImporter implements XMLImporter<Fondprof> {
		
		public FondprofImporter() {
		}
		
		/**
		 * Rebuilds a module from its element, accepting both a single variant stored in the
		 * element itself and a list of variante children.
		 */
		public Fondprof importFromXML(SmartElement element, ReferenceContainer packager) throws ReferenceNotFoundException, Exception {
			// These references are read by the nested importers; fondprof must be registered
			// before any variant is imported, because FondprofVariantImporter builds each variant
			// as an inner instance of the module found under that key.
			packager.addReference("currentModule", "Fondprof");
			
			// The dummy-argument constructor leaves the module without a default variant, so only
			// the imported ones end up in it.
			Fondprof fondprof = new Fondprof((Object) null);
			packager.addReference("fondprof", fondprof);
			
			// Without variante children the element itself is read as the only variant, at index
			// 0, which is then made current.
			if (!element.childExists2("variante")) {
				// Single variant stored directly in the element
				packager.addReference("variantIndex", 0);
				fondprof.addVariant(XMLUtils.importFromXML(FondprofVariant.class, element, packager));
				fondprof.setCurrentVariant(0);
			}
			else {
				// One child element per variant
				Sequence<SmartElement> varianteElements = element.getChildren2("variante");
				for (int i=0; i<varianteElements.size(); i++) {
					SmartElement varianteElement = varianteElements.get(i);
					// variantIndex is updated before each import so the variant importer hands the
					// right index to the table models it builds.
					packager.addReference("variantIndex", i);
					fondprof.addVariant(XMLUtils.importFromXML(FondprofVariant.class, varianteElement, packager));
				}
				// varianteCourante is read as an Integer and unboxed; the current variant is
				// chosen only after every variant has been added.
				fondprof.setCurrentVariant((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante"));
			}
			
			return fondprof;
		}
		
	}

	/**
	 * Holds one set of inputs for the module. Almost every setter marks the enclosing module
	 * modified only when the new value differs, so storing an unchanged value leaves the module
	 * unmarked.
	 */
	public class FondprofVariant extends VariantedModule.AbstractVariant
			implements SynchronizableTerrainable, XMLExportable<FondprofVariant, FondprofVariantImporter>
	{
		private String calculationTitle;											 //Le titre donné par l'utilisateur à cette variante
		/**
		 * Both are final and owned by this variant; the default constructor builds the pile on
		 * this variant's own terrain.
		 */
		private final Terrain _terrain;
		private final Pile _pieu;
		/**
		 * Kept between 0 and 10,000,000 by setNbPasDiscretisation, while the importer assigns the
		 * field directly.
		 */
		private int _nbPasDiscretisation;
		private double _nbPasCalcul;
		private boolean _isAvancesActive, _isPressio;
		/**
		 * Holds a reference, not a copy: the CoefficientSet constants are shared, so editing an
		 * editable set reaches every variant that points at it.
		 */
		private CoefficientSet coefficientSet;
		private CadreCalcul _cadreCalcul;
		private TraitementDonnees _traitementDonnees;
		private double _chargeImposee,_contrainteImposee,_longueurImposee;
		/**
		 * Points at one Combination object inside one of the shared sets; it is saved by its
		 * position code from getCombinationLocation.
		 */
		private CoefficientSet.Combination selectedCombination;
		private Criterion criterion;
		private boolean databaseSynchronized;
		/**
		 * Two soil table models are kept and getTerrainTableModel picks one by framework: the
		 * first for non-EC7 frameworks, the second for EC7 and EC7_NEW.
		 */
		private final FondprofSoilTableModel2 terrainTableModel;
		private final FondprofEC7SoilTableModel2 terrainTableModel2;
		private boolean anchorInChalk;
		private boolean lengthyPile;
		private boolean experimentRealized;
		private EC7Combination selectedEC7Combination;
		/**
		 * Pile geometry stored on the variant; when a saved element lacks it, the importer takes
		 * the values from the first soil layer.
		 */
		private double pileDiameter, pilePerimeter, pileSection;

		/**
		 * Used by FondprofVariantImporter: only terrain, pile and table models are set here, and
		 * every other field keeps its Java default until the importer assigns it, so
		 * coefficientSet stays null until then.
		 */
		private FondprofVariant(int variantIndex, Terrain terrain, Pile pieu) {
			super();
			this._terrain = terrain;
			this._pieu = pieu;
			this.terrainTableModel = new FondprofSoilTableModel2(variantIndex);
			this.terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
		}

		/**
		 * Builds a default variant. Order matters: _cadreCalcul and _pieu must be set before
		 * determineCoefficientSet, which reads both; with EC7_NEW it picks MANUEL. Because
		 * coefficientSet is still null at that call, the comparison there always differs and the
		 * module is marked modified.
		 */
		private FondprofVariant(int variantIndex)
		{
			super();
			_terrain = new Terrain();
			_pieu = new Pile(_terrain);
			_pieu.setSubdivided(false);
			calculationTitle = Resource.getLabel("titre_calcul"); //Au début, le titre de la variante est le libellé par défaut (langue courante).
			_cadreCalcul = CadreCalcul.EC7_NEW;
			_traitementDonnees=TraitementDonnees.PAR_COUCHES;
			_chargeImposee=0.0;_contrainteImposee=0.0;_longueurImposee=0.0;
			_nbPasCalcul=0.5;
			this.criterion = Criterion.DEFINED_LOAD;
			_isPressio=true;
			determineCoefficientSet();
			try {
				// Selects the first combination in use; a set reporting zero combinations makes
				// the array access fail, and the catch leaves the selection null.
				this.selectedCombination = coefficientSet.getCombinations()[0];
			} catch (IndexOutOfBoundsException e) {
				this.selectedCombination = null;
			}
			this.databaseSynchronized = false;
			this.terrainTableModel = new FondprofSoilTableModel2(variantIndex);
			this.terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
			this.anchorInChalk = false;
			this.lengthyPile = false;
			this.experimentRealized = false;
			// New variants start with the first EC7 combination, the same one the importer gets
			// from index 0.
			this.selectedEC7Combination = EC7Combination.ELS_QP;
		}

		/**
		 * The user title doubles as the identifier, so two variants with the same title share one
		 * identifier.
		 */
		@Override
		public String getIdentifier() {
			return getCalculationTitle();
		}

		@Override
		public VariantedModule<FondprofVariant> getEnclosingModule() {
			// For an imported variant this is the module registered under fondprof when it was
			// created.
			return Fondprof.this;
		}

		/**
		 * Both EC7 and EC7_NEW take the EC7 model, through isEC7.
		 */
		@Override
		public DirectTableModel getTerrainTableModel() {
			if (!this._cadreCalcul.isEC7()) {
				return this.terrainTableModel;
			} else {
				return this.terrainTableModel2;
			}
		}

		@Override
		public boolean isDatabaseSynchronized() {
			return this.databaseSynchronized;
		}

		@Override
		public void setDatabaseSynchronized(boolean zynchronized) {
			if (this.databaseSynchronized != zynchronized) Fondprof.this.setAsModified();
			this.databaseSynchronized = zynchronized;
		}

		@Override
		public SynchronizableTerrainable.AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
			// A new instance is returned on each call.
			return new SynchronizableTerrainable.NullAdditionalDatabaseSpecialAction();
		}

		public String getCalculationTitle()
		{
			return calculationTitle;
		}

		/**
		 * Empty or whitespace-only titles are ignored and the old title kept; a null argument
		 * throws NullPointerException at trim. The stored title is the argument untrimmed, so " A
		 * " keeps its spaces.
		 */
		public void setCalculationTitle(String calculationTitle)
		{
			if(!calculationTitle.trim().isEmpty()){
				if(!this.calculationTitle.equals(calculationTitle))
					Fondprof.this.setAsModified();
				this.calculationTitle = calculationTitle;
			}
		}

		/**
		 * Reads the shared MANUEL constant, so the value is the same for every variant and every
		 * module instance.
		 */
		public int getManualCombinationsCount()
		{
			return CoefficientSet.MANUEL.getCombinationsCount();
		}

		/**
		 * Writes the shared MANUEL constant, which only takes counts from 1 to 10 and ignores
		 * other values.
		 */
		public void setManualCombinationsCount(int nbCombinaisons) {
			if(CoefficientSet.MANUEL.getCombinationsCount()!=nbCombinaisons)
				Fondprof.this.setAsModified();
			CoefficientSet.MANUEL.setCombinationsCount(nbCombinaisons);
		}

		public double getPasCalcul(){ return _nbPasCalcul; }
		public void setPasCalcul(double pas) { if(_nbPasCalcul!=pas){_nbPasCalcul=pas;Fondprof.this.setAsModified();} }
		public int getNbPasDiscretisation(){ return _nbPasDiscretisation; }

		/**
		 * Recomputes the set from framework and pile flags; it is called only from the default
		 * constructor, so later changes of framework or pile flags leave coefficientSet as it is.
		 */
		private void determineCoefficientSet() {
			CoefficientSet tempCoefficientSet = chooseCoefficientSet();
			if (this.coefficientSet != tempCoefficientSet) {
				Fondprof.this.setAsModified();
			}
			this.coefficientSet = tempCoefficientSet;
		}

		/**
		 * Delegates to the static chooser, which FondprofVariantImporter also calls for its
		 * fallback set.
		 */
		private CoefficientSet chooseCoefficientSet() {
			return Fondprof.chooseCoefficientSet(this);
		}

		public CoefficientSet getCoefficientSet() { return coefficientSet; }
		/**
		 * selectedCombination is left unchanged when the set changes.
		 */
		public void setCoefficientSet(CoefficientSet nouveauJeu) { if(coefficientSet!=nouveauJeu){coefficientSet=nouveauJeu; Fondprof.this.setAsModified();} }
		public Criterion getCriterion() { return criterion; }
		public void setCriterion(Criterion criterion) { if(this.criterion!=criterion) Fondprof.this.setAsModified(); this.criterion=criterion; }

		public CoefficientSet.Combination getSelectedCombination() {
			return selectedCombination;
		}

		/**
		 * Combinations are compared by reference here.
		 */
		public void setSelectedCombination(CoefficientSet.Combination combi) {
			if (this.selectedCombination != combi) {
				this.selectedCombination = combi;
				Fondprof.this.setAsModified();
			}
		}
		public boolean isPressio() { return _isPressio; }
		public void setPressio(boolean isPressio) { if(isPressio!=_isPressio){_isPressio=isPressio;Fondprof.this.setAsModified();} }
		/**
		 * Accepts 0 to 10,000,000 inclusive; anything else throws IllegalArgumentException and
		 * keeps the previous value.
		 */
		public void setNbPasDiscretisation(int nbPas){
			if(nbPas >=0 && nbPas <=1e7) {
				if(nbPas!=_nbPasDiscretisation)
					Fondprof.this.setAsModified();
				_nbPasDiscretisation=nbPas;
			}
			else{throw new IllegalArgumentException("nbPas must be > 0 and < 1E7");}
		}
		public CadreCalcul getCadreCalcul() { return _cadreCalcul; }
		/**
		 * Changing the framework switches getTerrainTableModel and the decoder's combination
		 * count, but does not recompute coefficientSet.
		 */
		public void setCadreCalcul(CadreCalcul cadre){ if(cadre!=_cadreCalcul){_cadreCalcul=cadre;Fondprof.this.setAsModified();} }
		public TraitementDonnees getTraitementDonnees() { return _traitementDonnees; }
		public void setTraitementDonnees(TraitementDonnees traitement){ if(traitement!=_traitementDonnees){_traitementDonnees=traitement;Fondprof.this.setAsModified();} }
		public boolean isAvancesActive() { return _isAvancesActive; }
		public void setAvancesActive(boolean actives){ if(actives!=_isAvancesActive)Fondprof.this.setAsModified();_isAvancesActive=actives; }
		@Override
		public Terrain getTerrain() { return _terrain; }
		public Pile getPile() { return _pieu; }
		public double getChargeImposee(){ return _chargeImposee; }
		public void setChargeImposee( double charge ){ if(_chargeImposee!=charge){_chargeImposee=charge;Fondprof.this.setAsModified();} }
		public double getContrainteImposee(){ return _contrainteImposee; }
		public void setContrainteImposee( double contrainte ){ if(_contrainteImposee!=contrainte){_contrainteImposee=contrainte;Fondprof.this.setAsModified();} }
		public double getLongueurImposee(){ return _longueurImposee; }
		public void setLongueurImposee( double longueur ){ if(_longueurImposee!=longueur){_longueurImposee=longueur;Fondprof.this.setAsModified();} }

		public boolean isAnchorInChalk() {
			return anchorInChalk;
		}

		public void setAnchorInChalk(boolean anchorInChalk) {
			if (anchorInChalk != this.anchorInChalk) {
				this.anchorInChalk = anchorInChalk;
				Fondprof.this.setAsModified();
			}
		}

		public boolean isLengthyPile() {
			return lengthyPile;
		}

		public void setLengthyPile(boolean lengthyPile) {
			if (lengthyPile != this.lengthyPile) {
				this.lengthyPile = lengthyPile;
				Fondprof.this.setAsModified();
			}
		}

		public boolean isExperimentRealized() {
			return experimentRealized;
		}

		public void setExperimentRealized(boolean experimentRealized) {
			if (experimentRealized != this.experimentRealized) {
				this.experimentRealized = experimentRealized;
				Fondprof.this.setAsModified();
			}
		}

		public EC7Combination getSelectedEC7Combination() {
			return selectedEC7Combination;
		}

		public void setSelectedEC7Combination(EC7Combination selectedEC7Combination) {
			if (this.selectedEC7Combination != selectedEC7Combination) {
				Fondprof.this.setAsModified();
			}
			this.selectedEC7Combination = selectedEC7Combination;
		}

		public double getPileDiameter() {
			return pileDiameter;
		}

		public void setPileDiameter(double pileDiameter) {
			// Doubles are compared with !=, so storing NaN always counts as a change, since NaN is
			// never equal to itself; the same holds for the perimeter and section setters.
			if (this.pileDiameter != pileDiameter) {
				Fondprof.this.setAsModified();
			}
			this.pileDiameter = pileDiameter;
		}

		public double getPilePerimeter() {
			return pilePerimeter;
		}

		public void setPilePerimeter(double pilePerimeter) {
			if (this.pilePerimeter != pilePerimeter) {
				Fondprof.this.setAsModified();
			}
			this.pilePerimeter = pilePerimeter;
		}

		public double getPileSection() {
			return pileSection;
		}

		public void setPileSection(double pileSection) {
			if (this.pileSection != pileSection) {
				Fondprof.this.setAsModified();
			}
			this.pileSection = pileSection;
		}

		/**
		 * Enums go out as child elements and scalars as attributes. Two values are saved as
		 * positions rather than names: selectedCombinaison as the set-combination code and
		 * selectedEC7Combination as an index into EC7Combination.values(), so reordering
		 * getAllCoefficients or the EC7Combination constants changes what saved files mean.
		 */
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.addContent2(_cadreCalcul,"cadreCalcul");
			smartElement.setAttribute2("calculationTitle",calculationTitle);
			smartElement.setAttribute2("chargeImposee",_chargeImposee);
			smartElement.setAttribute2("contrainteImposee",_contrainteImposee);
			smartElement.setAttribute2("isAvancesActive",_isAvancesActive);
			smartElement.addContent2(criterion,"criterion");
			smartElement.setAttribute2("isPressio",_isPressio);
			smartElement.addContent2(coefficientSet, "jeuCoefficient");
			smartElement.setAttribute2("longueurImposee",_longueurImposee);
			smartElement.setAttribute2("nbPasCalcul",_nbPasCalcul);
			smartElement.setAttribute2("nbPasDiscretisation",_nbPasDiscretisation);
			smartElement.addContent2(_pieu, "pieu");
			// A null selection is written as 0-0, which reads back as the first combination of
			// F62_MICROPIEUX.
			smartElement.setAttribute2("selectedCombinaison",CoefficientSet.getCombinationLocation(selectedCombination));

			smartElement.addContent2(_terrain, "terrain");
			smartElement.addContent2(_traitementDonnees,"traitementDonnees");
			smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
			smartElement.setAttribute2("anchorInChalk", this.anchorInChalk);
			smartElement.setAttribute2("lengthyPile", this.lengthyPile);
			smartElement.setAttribute2("experimentRealized", this.experimentRealized);
			// The importer reads this integer back as an index into EC7Combination.values();
			// ELS_QP is written as 0.
			smartElement.setAttribute2("selectedEC7Combination", Integer.valueOf(Tools.indexOf(EC7Combination.values(), selectedEC7Combination)));
			smartElement.setAttribute2("pileDiameter", pileDiameter);
			smartElement.setAttribute2("pilePerimeter", pilePerimeter);
			smartElement.setAttribute2("pileSection", pileSection);
			return smartElement;
		}

		@SuppressWarnings("deprecation")
		@Override
		public FondprofVariant getClone() {
			// createVariant passes the current variant count as the index for the clone's table
			// models.
			FondprofVariant clone = Fondprof.this.createVariant();

			clone.calculationTitle = calculationTitle;
			clone._cadreCalcul = _cadreCalcul;
			clone._chargeImposee = _chargeImposee;
			clone._contrainteImposee = _contrainteImposee;
			clone._isAvancesActive = _isAvancesActive;
			clone.criterion = criterion;
			clone._isPressio = _isPressio;
			clone.coefficientSet = coefficientSet;
			clone._longueurImposee = _longueurImposee;
			clone._nbPasCalcul = _nbPasCalcul;
			clone._nbPasDiscretisation = _nbPasDiscretisation;
			// Only these six pile properties are copied; any other pile state keeps what new
			// Pile(terrain) gave the clone.
			clone._pieu.setCircular(_pieu.isCircular());
			clone._pieu.setMicropieu(_pieu.isMicropieu());
			clone._pieu.setRefoulant(_pieu.isRefoulant());
			clone._pieu.setEnCompression(_pieu.isEnCompression());
			clone._pieu.setPileClass(_pieu.getPileClass());
			clone._pieu.setPileCategory(_pieu.getPileCategory());
			// Resolved after coefficientSet is copied, because getCombinationFromCode falls back
			// to the clone's set when the code cannot be used; when the source combination is
			// found, the shared sets make this the very same object.
			clone.selectedCombination = CoefficientSet.getCombinationFromCode(clone,
					CoefficientSet.getCombinationLocation(selectedCombination)
					);
			// The reference cotation is copied first, then each layer is added at the source's
			// cotation.
			clone._terrain.setReferenceCotation(_terrain.getReferenceCotation());

			// Each source layer is rebuilt by adding a layer at its cotation and fetching it with
			// getLastSoilLayer, relying on that call returning the layer just added; only the
			// listed properties are carried over.
			for(int i=0;i<this.getTerrain().getSoilLayerCount();i++)
			{
				final SoilLayer oldSoilLayer = this.getTerrain().getSoilLayerAt(i);
				final double newCotation = this.getTerrain().getCotationAt(i);
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				final SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setPressiometricalSoilType(oldSoilLayer.getPressiometricalSoilType());
				newSoilLayer.setPenetrometricalSoilType(oldSoilLayer.getPenetrometricalSoilType());
				newSoilLayer.setLateralFriction(oldSoilLayer.getLateralFriction());
				newSoilLayer.setRhoS(oldSoilLayer.getRhoS());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setPenetrometricalPointResistance(oldSoilLayer.getPenetrometricalPointResistance());
				newSoilLayer.setPressiometricalBearingCoefficient(oldSoilLayer.getPressiometricalBearingCoefficient());
				newSoilLayer.setPenetrometricalBearingCoefficient(oldSoilLayer.getPenetrometricalBearingCoefficient());
				newSoilLayer.setRhoP(oldSoilLayer.getRhoP());
				newSoilLayer.setMinimalBearingCoefficient(oldSoilLayer.getMinimalBearingCoefficient());
				newSoilLayer.setMaximalBearingCoefficient(oldSoilLayer.getMaximalBearingCoefficient());
			}
			clone._traitementDonnees=_traitementDonnees;

			clone.anchorInChalk = anchorInChalk;
			clone.lengthyPile = lengthyPile;
			clone.experimentRealized = experimentRealized;

			clone.selectedEC7Combination = selectedEC7Combination;
			clone.pileDiameter = pileDiameter;
			clone.pilePerimeter = pilePerimeter;
			clone.pileSection = pileSection;

			return clone;
		}

	}

	/**
	 * Maps framework and pile flags to a shared set. Under FASCICULE_62 a micropile takes
	 * F62_MICROPIEUX whatever its direction; otherwise compression and refoulant pick one of four
	 * sets, e.g. compression without refoulant gives F62_PIEUX_COMPR_NON_REFOUL. Under DTU_13_2
	 * only compression matters. CHOIX_UTILISATEUR, EC7 and EC7_NEW all get MANUEL. _pieu and
	 * _cadreCalcul must be assigned before the call.
	 */
	private static CoefficientSet chooseCoefficientSet(FondprofVariant variant) {
		if (variant._cadreCalcul == CadreCalcul.FASCICULE_62) {
			if (variant._pieu.isMicropieu()) {
				return CoefficientSet.F62_MICROPIEUX;
			} else {
				if (variant._pieu.isEnCompression() && variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_COMPR_REFOUL;
				} else if (variant._pieu.isEnCompression() && !variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL;
				} else if (!variant._pieu.isEnCompression() && variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_EXTR_REFOUL;
				} else {
					return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL;
				}
			}
		} else if (variant._cadreCalcul == CadreCalcul.DTU_13_2) {
			if (variant._pieu.isEnCompression()) {
				return CoefficientSet.DTU132_COMP;
			} else {
				return CoefficientSet.DTU132_EXTR;
			}
		} else {
			return CoefficientSet.MANUEL;
		}
	}

	public static class FondprofVariantImporter implements XMLImporter<FondprofVariant> {

		@SuppressWarnings("deprecation")
		@Override
		public FondprofVariant importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception
		{
			// Terrain and pile are imported first because the variant constructor takes them.
			referencesPackager.addReference("currentModule", "Fondprof");
			Terrain terrain = (Terrain) XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			Pile pieu = (Pile) XMLUtils.importFromXML(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
			pieu.setSubdivided(false);
			// The qualified new makes the variant an inner instance of the module registered under
			// fondprof, so getEnclosingModule and every setAsModified call reach that module.
			FondprofVariant variante = ((Fondprof) referencesPackager.getReference("fondprof", Fondprof.class))
					.new FondprofVariant(
							((Integer) referencesPackager.getReference("variantIndex", XMLExportablePrototype.INTEGER)).intValue(),
							terrain,
							pieu
							);

			// Missing values fall back to defaults, some differing from a new variant's: the
			// framework defaults to FASCICULE_62 instead of EC7_NEW, and experimentRealized to
			// true instead of false.
			variante.calculationTitle = smartElement.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			variante._cadreCalcul = (CadreCalcul) XMLUtils.importFromXML(CadreCalcul.class, smartElement.getChild2("cadreCalcul"), referencesPackager, CadreCalcul.FASCICULE_62);
			variante._chargeImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposee", Double.valueOf(0.0d));
			variante._contrainteImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposee", Double.valueOf(0.0d));
			variante._isAvancesActive = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive", Boolean.valueOf(false));
			// A boolean isChargeImposee attribute takes precedence over the criterion element:
			// true gives DEFINED_LOAD and false DEFINED_LENGTH, so DEFINED_CONSTRAINT never comes
			// from that attribute.
			if (smartElement.attributeExists2("isChargeImposee")) {
				variante.criterion = Criterion.getCriterionFor( smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isChargeImposee") );
			} else {
				variante.criterion = (Criterion) XMLUtils.importFromXML(Criterion.class, smartElement.getChild2("criterion"), referencesPackager, Criterion.DEFINED_LOAD);
			}
			variante._isPressio = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPressio", Boolean.valueOf(true));
			// The fallback set is computed from the framework and pile already read, so this must
			// stay after _cadreCalcul is set; importing a set also updates the shared constant's
			// saved count.
			variante.coefficientSet = (CoefficientSet) XMLUtils.importFromXML(CoefficientSet.class, smartElement.getChild2("jeuCoefficient"), referencesPackager, chooseCoefficientSet(variante));
			variante._longueurImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueurImposee", Double.valueOf(0.0d));
			variante._nbPasCalcul = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "nbPasCalcul", Double.valueOf(0.5d));
			// No fallback is given here, unlike the neighbouring attributes, and the value skips
			// the setter's range check.
			variante._nbPasDiscretisation = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasDiscretisation");
			// Resolved after coefficientSet so the fallback inside getCombinationFromCode uses the
			// imported set; a missing attribute means 0-0, the first combination of
			// F62_MICROPIEUX.
			variante.selectedCombination = CoefficientSet.getCombinationFromCode(variante,
					smartElement.getAttributeValue2("selectedCombinaison", "0-0")
					);
			variante._traitementDonnees = (TraitementDonnees) XMLUtils.importFromXML(TraitementDonnees.class, smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false));
			variante.anchorInChalk = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "anchorInChalk", Boolean.valueOf(false));
			variante.lengthyPile = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "lengthyPile", Boolean.valueOf(false));
			variante.experimentRealized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "experimentRealized", Boolean.valueOf(true));
			// The saved integer indexes EC7Combination.values() directly: 0 gives ELS_QP and 3
			// ELU_ACC; any value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
			variante.selectedEC7Combination = EC7Combination.values()[smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "selectedEC7Combination", Integer.valueOf(0))];
			// The three geometry values are read together when pileDiameter is present; otherwise
			// they come from the first soil layer.
			if (smartElement.attributeExists2("pileDiameter")) {
				variante.pileDiameter = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileDiameter");
				variante.pilePerimeter = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pilePerimeter");
				variante.pileSection = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileSection");
			} else {
				try {
					variante.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter();
					variante.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter();
					variante.pileSection = terrain.getSoilLayerAt(0).getPileSection();
				} catch (Exception e) {
					// pas de couche de sol : les valeurs restent à 0
				}
			}
			return variante;
		}

	}
	/**
	 * Saved by constant name through exportToXML and CadreCalculImporter, so renaming a constant
	 * stops earlier saves from loading; each label is fetched from Resource once, when the enum is
	 * initialised.
	 */
	public static enum CadreCalcul implements XMLExportable<CadreCalcul, CadreCalcul.CadreCalculImporter>, CodedEnum
	{
		FASCICULE_62(Resource.getLabel("fascicule_62"), 0), 
		DTU_13_2(Resource.getLabel("dtu_13_2"), 1), 
		CHOIX_UTILISATEUR(Resource.getLabel("choix_utilisateur"), 2),
		EC7(Resource.getLabel("ec7_norme"), 3),
		/**
		 * EC7 and EC7_NEW both carry code 3, so getCode cannot tell them apart, and isEC7 treats
		 * them alike too.
		 */
		EC7_NEW(Resource.getLabel("ec7_norme_amendement"), 3);

		private final String _nom;
		private final int _code;

		CadreCalcul(String nom, int code)
		{
			_nom = nom;
			_code = code;
		}

		@Override
		public String toString()
		{
			return _nom;
		}

		@Override
		public int getCode()
		{
			return _code;
		}
		
		public boolean isEC7()
		{
			return (this==EC7 || this==EC7_NEW);
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class CadreCalculImporter implements XMLImporter<CadreCalcul>
		{

			@Override
			public CadreCalcul importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				// valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException for a null one.
				return CadreCalcul.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}

	/**
	 * Stored by name and labelled once at enum initialisation, like CadreCalcul; the codes are 0
	 * and 1.
	 */
	public enum TraitementDonnees implements XMLExportable<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>, CodedEnum
	{
		PAR_COUCHES(Resource.getLabel("traitement_donnees_par_couches"), 0), PAR_MESURES(Resource.getLabel("traitement_donnees_par_mesures"), 1);

		private final String _nom;
		private final int _code;

		TraitementDonnees(String nom, int code)
		{
			_nom = nom;
			_code = code;
		}

		@Override
		public String toString()
		{
			return _nom;
		}

		@Override
		public int getCode()
		{
			return _code;
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class TraitementDonneesImporter implements XMLImporter<TraitementDonnees>
		{

			@Override
			public TraitementDonnees importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}

	/**
	 * Each constant supplies its own toString and getCode; unlike the other enums here, the label
	 * is looked up on every toString call. Codes do not follow declaration order:
	 * DEFINED_CONSTRAINT is 0, DEFINED_LOAD 1 and DEFINED_LENGTH 2.
	 */
	public static enum Criterion implements XMLExportable<Criterion, Criterion.CriterionImporter>, CodedEnum
	{
		DEFINED_LOAD
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("charge_imposee");
			}

			@Override
			public int getCode()
			{
				return 1;
			}
		},
		DEFINED_CONSTRAINT
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("contrainte_imposee");
			}

			@Override
			public int getCode()
			{
				return 0;
			}
		},
		DEFINED_LENGTH
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("longueur_imposee");
			}

			@Override
			public int getCode()
			{
				return 2;
			}
		};
		/**
		 * Abstract, so every constant must provide its own label.
		 */
		@Override
		public abstract String toString();

		/**
		 * Maps the boolean isChargeImposee attribute of saved files; only two of the three
		 * criteria can come from it.
		 */
		public static Criterion getCriterionFor(boolean chargeImposee)
		{
			return chargeImposee ? DEFINED_LOAD : DEFINED_LENGTH;
		}

		

		@Override
		public SmartElement exportToXML(String name)
		{
			final SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class CriterionImporter implements XMLImporter<Criterion>
		{
			@Override
			public Criterion importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return Criterion.valueOf(smartElement.getAttributeValue2("value"));
			}
		}

	}

	/**
	 * A named table of combinations, each holding a pair of coefficients qs and qp. The public
	 * constants are shared by every variant, so editing MANUEL or its count changes it everywhere.
	 * Only editable sets accept changes through setNom, setFrottement, setPointe and
	 * setCombinationsCount; the fixed ones ignore these calls without error.
	 */
	public static class CoefficientSet extends AbstractModifiable implements XMLExportable<CoefficientSet, CoefficientSet.CoefficientSetImporter>
	{
		/**
		 * Sizes MANUEL's header array and bounds setCombinationsCount.
		 */
		private static final int MAX_COMBINATIONS = 10;
		private final static String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");

		private static final String[] _HEADERS_F62_PIEU = { Resource.getLabel("fluage"), Resource.getLabel("els_qp"), Resource.getLabel("els_rare"), Resource.getLabel("elu_fond"), Resource.getLabel("elu_acc") };
		private final static String MANUEL_NOM = Resource.getLabel("manuel");
		private final static String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS];
		/**
		 * Fills the MANUEL headers coef01 to coef10: the zero is added only for one digit, so 1
		 * gives coef01 and 10 gives coef10. Static initialisers run in textual order, so this
		 * block must stay above MANUEL or its names would still be null.
		 */
		static
		{
			for (int i = 1; i <= MAX_COMBINATIONS; i++)
				_HEADERS_MANUEL[i - 1] = "coef" + ((i < 10) ? "0" : "") + i;
		}

		private final static String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");
		private final static String DTU132_NOM = Resource.getLabel("dtu_13_2");
		private final static String[] _HEADERS_DTU132 = { Resource.getLabel("els"), Resource.getLabel("elu") };

		/**
		 * Each constant gives one value per header: the first array goes to qs and the second to
		 * qp of the same combination, e.g. the second combination of F62_PIEUX_COMPR_NON_REFOUL
		 * gets qs 0.5 and qp 0.36.
		 */
		public final static CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				false);
		public final static CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0.5D, 0.36D, 0.45D, 0.71D, 0.83D },
				false);
		/**
		 * The two F62 extraction sets are built from identical arrays and differ only by identity,
		 * which is how exportToXML and getCombinationLocation tell them apart.
		 */
		public final static CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0, 0.5D, 0.71D, 0.77D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0, 0.5D, 0.71D, 0.77D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet F62_MICROPIEUX = new CoefficientSet(F62_MICROPIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet DTU132_COMP = new CoefficientSet(DTU132_NOM,
				_HEADERS_DTU132,
				new double[] { 0.5D, 0.75D },
				new double[] { 0.33D, 0.5D },
				false);
		public final static CoefficientSet DTU132_EXTR = new CoefficientSet(DTU132_NOM,
				_HEADERS_DTU132,
				new double[] { 0.5D, 0.75D },
				new double[] { 0, 0 },
				false);
		/**
		 * The only editable constant; it always holds ten combinations, of which combinationsCount
		 * are in use.
		 */
		public final static CoefficientSet MANUEL = new CoefficientSet(MANUEL_NOM,
				_HEADERS_MANUEL,
				new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
				new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
				true);

		private final String _nom;

		private final List2<Combination> combinations;

		private final boolean _isEditable;

		/**
		 * Read only for editable sets; fixed sets report their full size instead. Starts at 1.
		 */
		private int combinationsCount;

		private CoefficientSet(String nom, String[] combinationsNames, double[] qss, double[] qps, boolean editable)
		{
			combinations = (List2<Combination>) new SmartList<Combination>(combinationsNames.length);
			_nom = nom;
			for (int i = 0; i < combinationsNames.length; i++)
			{
				// Combination ids equal their position, e.g. the DTU sets get ids 0 and 1.
				addCombination(combinationsNames[i], qss[i], qps[i], i);
			}
			_isEditable = editable;
			// Set after the combinations are added, so every set starts with a count of 1, which
			// matters only for MANUEL.
			combinationsCount = 1;
		}

		/**
		 * Builds an independent set with new Combination objects carrying the same names and
		 * values; the copy's count restarts at 1, and since it is not one of the constants,
		 * exportToXML writes an empty value for it.
		 */
		private CoefficientSet getClone()
		{
			String[] names = new String[combinations.size()];
			double[] qss = new double[combinations.size()];
			double[] qps = new double[combinations.size()];
			for (int i = 0; i < combinations.size(); i++)
			{
				names[i] = combinations.get(i)._nom;
				qss[i] = combinations.get(i)._qs;
				qps[i] = combinations.get(i)._qp;
			}
			return new CoefficientSet(_nom, names, qss, qps, _isEditable);
		}

		public String getNom()
		{
			return _nom;
		}

		@Override
		public String toString()
		{
			return getNom();
		}

		public Combination[] getCombinations()
		{
			// Returns a new array on each call, holding the set's own Combination objects, e.g.
			// MANUEL with a count of 3 yields its first three and a DTU set both of its two.
			int nbCombi = isEditable() ? combinationsCount : combinations.size();
			Combination[] res = new Combination[nbCombi];
			for (int i = 0; i < nbCombi; i++)
			{
				res[i] = combinations.get(i);
			}
			return res;
		}

		public boolean canAddCombination()
		{
			// Compares the current size against MAX_COMBINATIONS inclusively; a fixed set always
			// answers false.
			return _isEditable && combinations.size() <= MAX_COMBINATIONS;
		}

		public int getCombinationsCount()
		{
			if (!_isEditable)
			{
				// Fixed sets ignore combinationsCount and report their full size, e.g. 5 for any
				// F62 set.
				return combinations.size();
			}
			return combinationsCount;
		}

		public void setCombinationsCount(int nbCombi)
		{

			// Calls on fixed sets and counts outside 1 to 10 are ignored without error; the
			// importer writes the field directly and bypasses this check.
			if (_isEditable && nbCombi > 0 && nbCombi <= MAX_COMBINATIONS)
			{
				if (nbCombi != combinationsCount)
				{
					setAsModified();
				}
				combinationsCount = nbCombi;
			}
		}

		private void addCombination(String nomCombinaison, double qs, double qp, int numCombinaison)
		{
			combinations.add(new Combination(nomCombinaison, qs, qp, numCombinaison));
			// Marks the set modified on every addition, including those made by the constructor.
			setAsModified();
		}

		public String getNom(int i)
		{
			// Reads any stored combination by index, including MANUEL combinations beyond the
			// count in use.
			return combinations.get(i).getNom();
		}

		public void setNom(int i, String nom)
		{
			// Goes through the private setter of Combination, which marks a change only when the
			// name differs; fixed sets drop the call.
			if (_isEditable)
				combinations.get(i).setNom(nom);
		}

		public double getFrottement(int i)
		{
			return combinations.get(i).getQs();
		}

		/**
		 * qs is the value getFrottement returns; as with the name, fixed sets ignore the new
		 * value.
		 */
		public void setFrottement(int i, double qs)
		{
			if (_isEditable)
				combinations.get(i).setQs(qs);
		}

		public double getPointe(int i)
		{
			return combinations.get(i).getQp();
		}

		/**
		 * qp is the value getPointe returns; fixed sets ignore the new value.
		 */
		public void setPointe(int i, double qp)
		{
			if (_isEditable)
				combinations.get(i).setQp(qp);
		}

		public boolean isEditable()
		{
			return _isEditable;
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			String constantName = null;
			// The constant's field name is found by identity in the reflective map; a set that is
			// not a constant is saved with an empty value, which CoefficientSetImporter turns into
			// null.
			for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet())
			{
				if (jeuCoefficientEntry.getValue() == this)
					constantName = jeuCoefficientEntry.getKey();
			}
			smartElement.setAttribute2("value", constantName != null ? constantName : "");
			smartElement.setAttribute2("nbCombinaisons", Integer.valueOf(combinationsCount));
			// Only MANUEL saves its coefficients, all ten whatever the count; fixed sets are
			// restored from their constants by name.
			if (this == MANUEL)
			{
				for (Combination combination : combinations)
				{
					SmartElement combinationElement = new DefaultSmartElement("combinaison");
					combinationElement.setAttribute2("qs", Double.valueOf(combination.getQs()));
					combinationElement.setAttribute2("qp", Double.valueOf(combination.getQp()));
					smartElement.addContent2(combinationElement);
				}
			}
			return smartElement;
		}

		// Collects the public static final CoefficientSet constants, keyed by field name
		public static HashMap<String, CoefficientSet> getAllCoefficientSets()
		{
			// Keeps fields that are public, static, final and of type CoefficientSet, which here
			// are the eight constants; a field that cannot be read is skipped. The field names
			// become the saved keys, and the HashMap gives no iteration order.
			Field[] fields = CoefficientSet.class.getDeclaredFields();
			HashMap<String, CoefficientSet> coefficientSets = new HashMap<String, CoefficientSet>();
			for (Field field : fields)
			{
				if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class))
				{
					try
					{
						coefficientSets.put(field.getName(), (CoefficientSet) field.get(null));
					}
					catch (Exception e)
					{}
				}
			}
			return coefficientSets;
		}

		public static CoefficientSet[] getCoefficientsTable()
		{
			// One representative per family: the compressed refoulant F62 set, the micropile set,
			// DTU compression and MANUEL.
			CoefficientSet[] tab = new CoefficientSet[4];
			tab[0] = CoefficientSet.F62_PIEUX_COMPR_REFOUL;
			tab[1] = CoefficientSet.F62_MICROPIEUX;
			tab[2] = CoefficientSet.DTU132_COMP;
			tab[3] = CoefficientSet.MANUEL;
			return tab;
		}

		private static CoefficientSet[] getAllCoefficients()
		{
			// The position in this array is the first digit of every saved combination code, so
			// its order fixes the meaning of codes already written to files.
			return new CoefficientSet[] { CoefficientSet.F62_MICROPIEUX, CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL, CoefficientSet.F62_PIEUX_COMPR_REFOUL,
					CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL, CoefficientSet.F62_PIEUX_EXTR_REFOUL, CoefficientSet.DTU132_COMP, CoefficientSet.DTU132_EXTR, CoefficientSet.MANUEL };
		}

		public static String getCombinationLocation(Combination combi)
		{

			// Searches sets in array order and their combinations in use by identity; e.g. the
			// second combination of DTU132_COMP gives 5-1. A MANUEL combination beyond the count
			// in use, a null or an unknown one is not found and gives 0-0.
			CoefficientSet[] coeffs = CoefficientSet.getAllCoefficients();
			for (int i = 0; i < coeffs.length; i++)
			{
				for (int j = 0; j < coeffs[i].getCombinationsCount(); j++)
				{
					if (coeffs[i].getCombinations()[j] == combi)
						return i + "-" + j;
				}
			}
			return "0-0";
		}

		// The code has the form "<set>-<combination>", as built by getCombinationLocation
		public static Combination getCombinationFromCode(final FondprofVariant variant, final String code)
		{
			// A null or empty code falls back to the first combination of the variant's set.
			// Otherwise only the first and third characters are read as digits, which covers every
			// code from getCombinationLocation: eight sets and at most ten combinations give
			// indices 0 to 7 and 0 to 9.
			if (code == null || code.isEmpty())
			{
				return variant.getCoefficientSet().getCombinations()[0];
			}
			else
			{
				try
				{
					int jeuCombinaisonsNumber = Integer.parseInt(code.substring(0, 1));
					int combinaisonNumber = Integer.parseInt(code.substring(2, 3));
					CoefficientSet[] coeffs = CoefficientSet.getAllCoefficients();
					// Any parse or index failure, such as a MANUEL index at or beyond the count in
					// use, lands in the catch and takes the same fallback as an empty code.
					return coeffs[jeuCombinaisonsNumber].getCombinations()[combinaisonNumber];
				}
				catch (Exception e)
				{
					return variant.getCoefficientSet().getCombinations()[0];
				}
			}
		}

		public static class CoefficientSetImporter implements XMLImporter<CoefficientSet>
		{
			@Override
			public CoefficientSet importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				// Finds the constant by its saved name and changes that shared instance in place;
				// an unknown or empty name returns null.
				for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet())
				{
					if (jeuCoefficientEntry.getKey().equals(smartElement.getAttributeValue2("value")))
					{
						CoefficientSet jeuCoefficient = jeuCoefficientEntry.getValue();
						// Assigned directly, so the 1-to-10 range and the modified flag of
						// setCombinationsCount are bypassed.
						jeuCoefficient.combinationsCount = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbCombinaisons");
						if (jeuCoefficient == MANUEL)
						{
							Sequence<SmartElement> combinaisonElements = smartElement.getChildren2("combinaison");
							// Overwrites qs and qp of MANUEL's combinations in saved order; an
							// IndexOutOfBoundsException on one element skips only that element.
							for (int i = 0; i < combinaisonElements.size(); i++)
							{
								try
								{
									jeuCoefficient.combinations.get(i)._qs = ((SmartElement) combinaisonElements.get(i)).getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs");
									jeuCoefficient.combinations.get(i)._qp = ((SmartElement) combinaisonElements.get(i)).getAttributeValue2(XMLExportablePrototype.DOUBLE, "qp");
								}
								catch (IndexOutOfBoundsException e)
								{
								} // Pas de pb
							}
						}
						return jeuCoefficientEntry.getValue();
					}
				}
				return null;
			}
		}

		/**
		 * Inner class bound to its set; its setters are private, so outside changes go through the
		 * set's editable-only methods, and _id, its position in the set, never changes.
		 */
		public class Combination extends AbstractModifiable
		{
			private String _nom;
			private double _qs;
			private double _qp;
			private final int _id;

			Combination(String nom, double qs, double qp, int id)
			{
				_nom = nom;
				_qs = qs;
				_qp = qp;
				_id = id;
			}

			@Override
			public String toString()
			{
				return _nom;
			}

			public String getNom()
			{
				return _nom;
			}

			private void setNom(String _nom)
			{
				if (!this._nom.equals(_nom))
				{
					setAsModified();
				}
				this._nom = _nom;
			}

			public int getId()
			{
				return _id;
			}

			public double getQp()
			{
				return _qp;
			}

			private void setQp(double _qp)
			{
				if (this._qp != _qp)
				{
					setAsModified();
				}
				this._qp = _qp;
			}

			public double getQs()
			{
				return _qs;
			}

			private void setQs(double _qs)
			{
				if (this._qs != _qs)
				{
					setAsModified();
				}
				this._qs = _qs;
			}
		}
	}

	/**
	 * Immutable pair of a message and a Swing text style.
	 */
	public static class Comment
	{

		private final String message;
		private final Style style;

		public Comment(String message, Style style)
		{
			super();
			this.message = message;
			this.style = style;
		}

		public String getMessage()
		{
			return message;
		}

		public Style getStyle()
		{
			return style;
		}

		@Override
		public boolean equals(Object obj)
		{
			// Anything that is not a Comment, null included, gives false; styles are compared with
			// AttributeSet.isEqual, by attributes rather than identity.
			if (!(obj instanceof Comment))
				return false;
			final Comment anotherComment = (Comment) obj;
			if (!anotherComment.message.equals(message))
				return false;
			if (!anotherComment.style.isEqual(style))
				return false;
			return true;
		}

	}
	/* Référentiels possibles pour la norme NF EN 1997-2 (EC7) */
	public static enum EC7ReferenceStandard implements XMLExportableEnum<EC7ReferenceStandard>
	{
		/**
		 * Each constant overrides toString with a fixed label that does not go through Resource.
		 */
		NF_EN_1536
		{
			@Override
			public String toString()
			{
				return "NF EN 1536";
			}
		},
		NF_EN_12699
		{
			@Override
			public String toString()
			{
				return "NF EN 12699";
			}
		},
		NF_EN_1536_14199_12699
		{
			@Override
			public String toString()
			{
				return "NF EN 1536/14199/12699";
			}
		}
	}

	/**
	 * Donne le &gamma; combinÈ en fonction du type de sol
	 *
	 * @param pressiometricalChoosen
	 *            <code>true</code> si on utilise une mÈthode d'interprÈtation par pressiomËtre, <code>false</code> sinon
	 * @param compression
	 *            <code>true</code> si on se place en compression, <code>false</code> si on se place en traction
	 * @param pileClass
	 *            La classe de pieu
	 * @param pileCategory
	 *            La catÈgorie de pieu
	 * @param pressiometricalSoilType
	 *            Le type de sol si on utilise une mÈthode d'intepretation par le pressiomËtre
	 * @param penetrometricalSoilType
	 *            Le type de sol si on utilise une mÈthode d'interpretation par le penetromËtre
	 * @return Le &gamma; associÈ au type de sol
	 */
	public static double getCombinedGamma(boolean pressiometricalChoosen,
										  boolean compression,
										  EC7PileClass pileClass,
										  EC7PileCategory pileCategory,
										  EC7PressiometricalSoilType pressiometricalSoilType,
										  EC7PenetrometricalSoilType penetrometricalSoilType) {
		// Only the soil type of the chosen method is read. A pile is in the first group when its
		// class is not _1 to _7, null included, or its category is _10, _15, _17 or _18.
		// Compression/traction: pressiometric first group gives 1.54/1.87 for the listed soils,
		// else 2.2/2.2; second group 1.54/1.87 for CRAIE, else 1.265/1.54. Penetrometric uses
		// 1.595/about 1.925 and 2.2, then 1.595/about 1.925 for CRAIE, else 1.298/1.595. E.g.
		// class _3, category _10, SABLES_GRAVES, compression gives 1.54.
		if (pressiometricalChoosen) { // mÈthode prÈssiomÈtriques
			// classe hors 1 ‡ 7, ou catÈgories 10, 15, 17, 18
			if ((pileClass != EC7PileClass._1 && pileClass != EC7PileClass._2 &&
					pileClass != EC7PileClass._3 && pileClass != EC7PileClass._4 &&
					pileClass != EC7PileClass._5 && pileClass != EC7PileClass._6 &&
					pileClass != EC7PileClass._7) ||
					pileCategory == EC7PileCategory._10 ||
					pileCategory == EC7PileCategory._15 ||
					pileCategory == EC7PileCategory._17 ||
					pileCategory == EC7PileCategory._18)
				if (pressiometricalSoilType == EC7PressiometricalSoilType.SABLES_GRAVES ||
						pressiometricalSoilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE ||
						pressiometricalSoilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE ||
						pressiometricalSoilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) // sables, graves, sols intermÈdiaires, roche altÈrÈe
					if (compression) // compression
						return 1.54;
					else
						// traction
						return 1.87;
				else
					// argiles et limons, craie, marne et calcaires marneux
					if (compression) // compression
						return 2.2;
					else
						// traction
						return 2.2;
			else
				if (pressiometricalSoilType == EC7PressiometricalSoilType.CRAIE)
					if (compression) // compression
						return 1.54;
					else
						// traction
						return 1.87;
				else
					// argiles et limons, sables, graves, sols intermÈdiaires, marne et calcaires marneux, roche altÈrÈe
					if (compression) // compression
						return 1.265;
					else
						// traction
						return 1.54;
		} else { // mÈthode pÈnÈtromÈtriques
			// classe hors 1 ‡ 7, ou catÈgories 10, 15, 17, 18
			if ((pileClass != EC7PileClass._1 && pileClass != EC7PileClass._2 &&
					pileClass != EC7PileClass._3 && pileClass != EC7PileClass._4 &&
					pileClass != EC7PileClass._5 && pileClass != EC7PileClass._6 &&
					pileClass != EC7PileClass._7) ||
					pileCategory == EC7PileCategory._10 ||
					pileCategory == EC7PileCategory._15 ||
					pileCategory == EC7PileCategory._17 ||
					pileCategory == EC7PileCategory._18)
				if (penetrometricalSoilType == EC7PenetrometricalSoilType.SABLES_GRAVES ||
						penetrometricalSoilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES ||
						penetrometricalSoilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) // sables, graves, sols intermÈdiaires, roche altÈrÈe
					if (compression) // compression
						return 1.595;
					else
						// traction
						return 1.9250000000000003;
				else
					// argiles et limons, craie, marne et calcaires marneux
					if (compression) // compression
						return 2.2;
					else
						// traction
						return 2.2;
			else
				if (penetrometricalSoilType == EC7PenetrometricalSoilType.CRAIE)
					if (compression) // compression
						return 1.595;
					else
						// traction
						return 1.9250000000000003;
				else
					// argiles et limons, sables, graves, sols intermÈdiaires, marne et calcaires marneux, roche altÈrÈe
					if (compression) // compression
						return 1.298;
					else
						// traction
						return 1.595;
		}
	}

	/**
	 * The variant saves a constant by its index here and getDecoders counts the constants, so
	 * order and number both matter. getGamma pairs, compression/traction: ELS_QP 1.1/1.5,
	 * ELS_CARAC 0.9/1.1, ELU_FOND 1.1/1.15, ELU_ACC 1.0/1.05. Both ELU constants return a beta of
	 * 1 whatever the arguments.
	 */
	public enum EC7Combination {

		/** ELS quasi-permanent */
		ELS_QP {
			@Override
			public String toString() {
				return "ELS-QP"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				// At the toe, categories _1 to _6 and _17 to _20 give 0.5 and any other, null
				// included, 0.7; away from the toe the result is always 0.7.
				if (toe)
					if (pileCategory == EC7PileCategory._1 ||
							pileCategory == EC7PileCategory._2 ||
							pileCategory == EC7PileCategory._3 ||
							pileCategory == EC7PileCategory._4 ||
							pileCategory == EC7PileCategory._5 ||
							pileCategory == EC7PileCategory._6 ||
							pileCategory == EC7PileCategory._17 ||
							pileCategory == EC7PileCategory._18 ||
							pileCategory == EC7PileCategory._19 ||
							pileCategory == EC7PileCategory._20)
						return 0.5;
					else
						return 0.7;
				else
					return 0.7;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 1.1 : 1.5;
			}
		},

		/** ELS caractÈristique */
		ELS_CARAC {
			@Override
			public String toString() {
				return "ELS-CARAC"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				// Same beta rule as ELS_QP: 0.5 at the toe for the listed categories, otherwise
				// 0.7.
				if (toe)
					if (pileCategory == EC7PileCategory._1 ||
							pileCategory == EC7PileCategory._2 ||
							pileCategory == EC7PileCategory._3 ||
							pileCategory == EC7PileCategory._4 ||
							pileCategory == EC7PileCategory._5 ||
							pileCategory == EC7PileCategory._6 ||
							pileCategory == EC7PileCategory._17 ||
							pileCategory == EC7PileCategory._18 ||
							pileCategory == EC7PileCategory._19 ||
							pileCategory == EC7PileCategory._20)
						return 0.5;
					else
						return 0.7;
				else
					return 0.7;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 0.9 : 1.1;
			}
		},

		/** ELU fondamental */
		ELU_FOND {
			@Override
			public String toString() {
				return "ELU-FOND"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				return 1;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 1.1 : 1.15;
			}
		},

		/** ELU accidentel */
		ELU_ACC {
			@Override
			public String toString() {
				return "ELU-ACC"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				return 1;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 1.0 : 1.05;
			}
		};

		/**
		 * RÈcupËre le &beta; suivant la position de la pointe de pieu et sa catÈgorie
		 *
		 * @param toe
		 *            <code>true</code> pour la pointe du pieu, <code>false</code> sinon
		 * @param pileCategory
		 *            La catÈgorie du pieu
		 * @return Le &beta;
		 */
		public abstract double getBeta(boolean toe, EC7PileCategory pileCategory);

		/**
		 * RÈcupËre le &gamma; associÈ ‡ la combinaison
		 *
		 * @param compression
		 *            <code>true</code> si on se place en compression, <code>false</code> si on se place en traction
		 * @return Le &gamma; associÈ ‡ la combinaison
		 */
		public abstract double getGamma(boolean compression);
	}

	/** ClassiciaÈion possible pour les types de sol dans le diagramme pressiomÈtrique */
	public enum EC7PressiometricalSoilType implements XMLExportableEnum<EC7PressiometricalSoilType> {

		/** Type de sol Q1 : argiles - limons */
		ARGILE_LIMONS {
			// Every constant of this enum overrides toString with a Resource label fetched on each
			// call and getCurve with a fixed curve. ARGILE_LIMONS and
			// SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE map to Q1, the next two to Q2, and CRAIE,
			// MARNE_ET_CALCAIRE_MARNEUX and ROCHE_ALTEREE_OU_FRAGMENTEE to Q3, Q4 and Q5.
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},

		/** Type de sol Q1 : solsintermÈdiaires ‡ tendance argileuse */
		SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1b"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},

		/** Type de sol Q2: sols intermÈdiaires ‡ tendance sableuse */
		SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2b"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},

		/** Type de sol Q2: sables - graves */
		SABLES_GRAVES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},

		/** Type de sol Q3: craie */
		CRAIE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_3"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q3;
			}
		},

		/** Type de sol Q4: marne et calcaires marneux */
		MARNE_ET_CALCAIRE_MARNEUX {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_4"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q4;
			}
		},

		/** Type de sol Q5 : roche altÈrÈe ou fragmentÈe */
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_5"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q5;
			}
		};

		/**
		 * RÈcupËre la courbe pressiomÈtrique associÈe au type de sol
		 *
		 *
		 * @return La courbe pressiomÈtrique associÈe au type de sol
		 */
		public abstract EC7PressiometricalCurve getCurve();
	}

	/** Les courbes pressiomÈtriques possibles */
	public enum EC7PressiometricalCurve {

		/** Courbe Q1 */
		Q1 {
			// Each curve only supplies three fixed coefficients A, B and C; Q4 and Q5 differ only
			// in A, 0.008 against 0.01.
			@Override
			public String toString() {
				return "Q1"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.003;
			}

			@Override
			public double getB() {
				return 0.04;
			}

			@Override
			public double getC() {
				return 3.5;
			}
		},

		/** Courbe Q2 */
		Q2 {
			@Override
			public String toString() {
				return "Q2"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.01;
			}

			@Override
			public double getB() {
				return 0.06;
			}

			@Override
			public double getC() {
				return 1.2;
			}
		},

		/** Courbe Q3 */
		Q3 {
			@Override
			public String toString() {
				return "Q3"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.007;
			}

			@Override
			public double getB() {
				return 0.07;
			}

			@Override
			public double getC() {
				return 1.3;
			}
		},

		/** Courbe Q4 */
		Q4 {
			@Override
			public String toString() {
				return "Q4"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.008;
			}

			@Override
			public double getB() {
				return 0.08;
			}

			@Override
			public double getC() {
				return 3.0;
			}
		},

		/** Courbe Q5 */
		Q5 {
			@Override
			public String toString() {
				return "Q5"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.01;
			}

			@Override
			public double getB() {
				return 0.08;
			}

			@Override
			public double getC() {
				return 3.0;
			}
		};

		/**
		 * RÈcupè le A
		 *
		 * @return Le A
		 */
		public abstract double getA();

		/**
		 * RÈcupËre le B
		 *
		 * @return Le B
		 */
		public abstract double getB();

		/**
		 * RÈcupËre le C
		 *
		 * @return Le C
		 */
		public abstract double getC();
	}

	/** ClassiciaÈion possible pour les types de sol dans le diagramme pÈnÈtromÈtrique */
	public enum EC7PenetrometricalSoilType implements XMLExportableEnum<EC7PenetrometricalSoilType> {

		/** Type de sol Q1 : argiles, limons */
		ARGILE_LIMONS {
			// Each constant returns a curve and a minimal kc, here Q1 and 0.3. SOLS_INTERMEDIAIRES
			// gives Q2 and 0.2, SABLES_GRAVES Q3 and 0.1, while CRAIE, MARNE_ET_CALCAIRE_MARNEUX
			// and ROCHE_ALTEREE_OU_FRAGMENTEE all give Q2 and 0.15.
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_1"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q1;
			}

			@Override
			public double getKcMin() {
				return 0.3;
			}
		},

		/** Type de sol Q2 : solsintermÈdiaires */
		SOLS_INTERMEDIAIRES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_2"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.2;
			}
		},

		/** Type de sol Q3: sables - graves */
		SABLES_GRAVES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_3"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q3;
			}

			@Override
			public double getKcMin() {
				return 0.1;
			}
		},

		/** Type de sol Q2: craie */
		CRAIE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_4"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		},

		/** Type de sol Q2: marne et calcaires marneux */
		MARNE_ET_CALCAIRE_MARNEUX {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_5"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		},

		/** Type de sol Q2: roche altÈrÈe ou fragmentÈe */
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_6"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		};

		/**
		 * RÈcupËre la courbe pÈnÈtromÈtrique associÈe au type de sol
		 *
		 *
		 * @return La courbe pÈnÈtromÈtrique associÈe au type de sol
		 */
		public abstract EC7PenetrometricalCurve getCurve();

		/**
		 * RÈcupÈre la valeur minimale de kc associÈe au type de sol
		 *
		 * @return La valeur minimale de kc
		 */
		public abstract double getKcMin();
	}

	/** Les courbes pÈnÈtromÈtriques possibles */
	public enum EC7PenetrometricalCurve {

		/** Courbe Q1 */
		Q1 {
			// B is 0.1 for all three curves, while A and C fall from Q1 to Q3: 0.0018, 0.0015,
			// 0.0012 and 0.4, 0.25, 0.15.
			@Override
			public String toString() {
				return "Q1"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0018;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.4;
			}
		},

		/** Courbe Q2 */
		Q2 {
			@Override
			public String toString() {
				return "Q2"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0015;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.25;
			}
		},

		/** Courbe Q3 */
		Q3 {
			@Override
			public String toString() {
				return "Q3"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0012;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.15;
			}
		};

		/**
		 * RÈcupÈre le A
		 *
		 * @return Le A
		 */
		public abstract double getA();

		/**
		 * RÈcupÈre le B
		 *
		 * @return Le B
		 */
		public abstract double getB();

		/**
		 * RÈcupÈre le C
		 *
		 * @return Le C
		 */
		public abstract double getC();
	}
}
