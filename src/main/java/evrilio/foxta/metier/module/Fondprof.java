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

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable<Fondprof, Fondprof.FondprofImporter> {
	
	// Singleton
	public static Fondprof MODULE;
	
	/**
	 * Records itself automatically in the singleton.
	 */
	static {
		// Loading the class always installs a singleton, so MODULE is set before any caller reads
		// it.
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
		// Each call replaces the previous singleton with a fresh module holding a single new
		// variant.
		MODULE = new Fondprof();
		return MODULE;
	}
	
	/**************************************************************************/
	
	/**
	 * License code of the module.
	 */
	@Override
	public int getLicenseCode(DllLink.LicenseType licenseType) {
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
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) return "fondprof_m_hl.exe";
		if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) return "fondprof_n_hl.exe";
		if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) return "fondprof_ldk.exe";
		// Any other license type, null included, gets the educational executable.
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
		// An existing input file for this variant is removed before the new one is encoded.
		if (inputFile.exists())
			inputFile.delete(); 
		new FPEncoder().encode(inputFile);
		
		// Create and overwrite the file containing the directories to access the encoded files
		File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputFondProfv2.txt");
		if (txtFile.exists())
			txtFile.delete();
		
		// Write the file containing the directories to access the encoded input files
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		// The engine reads four quoted paths, one per line, in this order: input, .resu, .sci and
		// .inf. They must use the same name as the file encoded above.
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + getExtension() + "\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".resu\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".sci\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FP]-" + (getCurrentVariantIndex()+1) + ".inf\"\n");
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
		// Creates the working directory and any missing parents before files are copied into it.
		workingDirectory.mkdirs();
		// listFiles returns null when the directory is missing or cannot be read, which is why the
		// result is tested before the loop.
		File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) { return name.startsWith("temp[FP]-" + (getCurrentVariantIndex()+1)); }
		});
		
		// Move the output files
		if (fileArray != null)
			for (File outputFile: fileArray) {
				String outputFileName = outputFile.getName();
				// Keeps the extension including its dot, for example "temp[FP]-2.resu" gives
				// ".resu".
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				// For the project "pile" and variant index 1, this gives "pile[FP]-2.resu" in the
				// working directory.
				File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName() + "[FP]-" + (getCurrentVariantIndex()+1) + extension);
				// The check runs before copying, so a path of 256 characters or more stops the
				// move with that file left in the temporary directory.
				if (newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}
				if (!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				// The temporary file is deleted only once the copy has succeeded.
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
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FP]-" + (getCurrentVariantIndex()+1);
		// Order matters: index 1 must stay the ".inf" file, because getResultsDate reads it.
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci" };
	}
	
	/**
	 * Return the date of the results, taken from the ".inf" file returned by <code>getResultFilesNames</code>.
	 * @param project The current project.
	 * @return The date, or null if the file does not exist.
	 */
	public Date getResultsDate(Project project) {
		// The modification time of the ".inf" file serves as the results date.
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
		return new FoxtaObject[] {
				getCurrentVariant()._terrain, getCurrentVariant()._pieu
		};
	}
	
	/**
	 * Give the logical comparator used to reorder the objects list.
	 */
	public Module.FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		return new Module.FoxtaObjectComparator() {
			protected int getRankOf(FoxtaObject objet) {
				// The pile ranks 1, the terrain 2, and any other object 0.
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
		// File names use a 1-based variant number; the first variant gives "temp[FP]-1" and
		// "name[FP]-1".
		int numVariante = getCurrentVariantIndex() + 1;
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
	public boolean canDeleteCurrentVariant() { return getVariantCount() > 0; }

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
		
		public Fondprof importFromXML(SmartElement element, ReferenceContainer packager) throws ReferenceNotFoundException, Exception {
			packager.addReference("currentModule", "Fondprof");
			
			// Uses the empty constructor so the module starts with no variant and does not replace
			// MODULE; the variants come only from the XML.
			Fondprof fondprof = new Fondprof((Object) null);
			packager.addReference("fondprof", fondprof);
			
			// Two layouts are accepted: without any "variante" child, the element itself holds one
			// variant, which becomes current.
			if (!element.childExists2("variante")) {
				// Single variant stored directly in the element
				packager.addReference("variantIndex", 0);
				// "variantIndex" is registered before each variant is imported, so the variant's
				// own import can read its position.
				fondprof.addVariant(XMLUtils.importFromXML(FondprofVariant.class, element, packager));
				fondprof.setCurrentVariant(0);
			}
			else {
				// One child element per variant
				Sequence<SmartElement> varianteElements = element.getChildren2("variante");
				for (int i=0; i<varianteElements.size(); i++) {
					SmartElement varianteElement = varianteElements.get(i);
					packager.addReference("variantIndex", i);
					fondprof.addVariant(XMLUtils.importFromXML(FondprofVariant.class, varianteElement, packager));
				}
				// "varianteCourante" is the index of the current variant among the imported
				// "variante" children.
				fondprof.setCurrentVariant((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante"));
			}
			
			return fondprof;
		}
		
	}
	
}
