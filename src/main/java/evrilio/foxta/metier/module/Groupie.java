package evrilio.foxta.metier.module;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import evrilio.common.CodedEnum;
import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.GPIEncoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.PressiometricalLaw;
import evrilio.foxta.business.module.groupie.PrintType;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;
import evrilio.foxta.business.module.groupie.StressType;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.HistoryLine;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.metier.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.Pile;
import evrilio.foxta.metier.objfoxta.PilesGroup;
import evrilio.foxta.metier.objfoxta.Terrain;

/**
 * 
 * Le module GROUPIE
 * 
 */
public class Groupie extends Module implements XMLExportable<Groupie, Groupie.GroupieImporter> {
	/** Module GROUPIE */
	public static Groupie MODULE;

	private String titreCalcul;

	/** Terrain */
	private final Terrain terrain;

	/** Pieux */
	private final PilesGroup pilesGroup;

	private boolean raideurDeplacements;

	/** Chargements */
	private final List2<ExternalLoad> externalLoads;

	/** Version PLUS ? */
	private boolean plusMode;

	/** Version AVANCEE ? */
	private boolean advancedMode;

	private MobilizationType mobilizationType;
	private StressType stressType;
	private int incrementCount;
	private double maximalStep;
	private double relativeTolerance;
	private int maximalIterationCount;
	private boolean pointStiffnessDefined;
	private boolean advancedParametersModified;
	private boolean useAzimuth;

	private final List2<SoilDeformingValue> soilDeformingValues;
	private final List2<Family> families;
	private final List2<Law> laws;

	private double footingThickness;

	private boolean useOptimizedAlgorithm;

	/** Utilisation de l'influence des groupes ? */
	private boolean groupInfluenceEnabled;

	/** Utilisation du module "Prise en compte de la proximite GL" ? */
	private boolean glProximityEnabled;

	static {
		createNewGroupie();
	}

	/** Privatisation pour forcer la creation de module singleton */
	private Groupie() {
		titreCalcul = Resource.getLabel("titre_calcul");

		terrain = new Terrain();
		pilesGroup = new PilesGroup();

		raideurDeplacements = false;

		externalLoads = new SmartList<ExternalLoad>();

		plusMode = true;
		advancedMode = false;

		mobilizationType = MobilizationType.PRESSIOMETRICAL;
		stressType = StressType.PERMANENT_STRESSES_AT_TOP;
		incrementCount = 1;
		maximalStep = 0.5;
		relativeTolerance = 1E-4;
		maximalIterationCount = 100;
		pointStiffnessDefined = false;
		advancedParametersModified = false;
		useAzimuth = false;

		soilDeformingValues = new SmartList<SoilDeformingValue>();
		families = new SmartList<Family>();
		laws = new SmartList<Law>();

		footingThickness = 1.0;

		useOptimizedAlgorithm = false;

		groupInfluenceEnabled = false;

		glProximityEnabled = false;
	}

	/**
	 * Privatisation pour forcer la creation de module singleton
	 * 
	 * @param terrain
	 * @param pieux
	 * @param externalLoads
	 */
	private Groupie(Terrain terrain, List2<Pile> pieux, List2<Groupie.ExternalLoad> externalLoads) {
		// This constructor leaves the scalar fields at Java defaults, so the importer must assign
		// them all.
		this.terrain = terrain;
		pilesGroup = new PilesGroup(pieux);
		this.externalLoads = externalLoads;

		soilDeformingValues = new SmartList<Groupie.SoilDeformingValue>();
		families = new SmartList<Family>();
		laws = new SmartList<Law>();

		groupInfluenceEnabled = false;

		glProximityEnabled = false;
	}

	/**
	 * @return le module nouvellement cree
	 */
	public static Groupie createNewGroupie() {
		// The static initializer calls this method, so MODULE is never null once the class is
		// loaded. Each call replaces the singleton that every setAsModified in the nested classes
		// reports to.
		MODULE = new Groupie();
		return MODULE;
	}

	public int getLicenseCode(DllLink.LicenseType licenseType) {
		return 4;
	}

	public String getName() {
		if (plusMode) {
			return "Groupie+";
		}
		return "Groupie";
	}

	public String getAdditionalName() {
		return "";
	}

	public String getExtension() {
		return ".gpi";
	}

	public String getCommand(DllLink.LicenseType licenseType) {
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) {
			return plusMode ? "groupieplus_m_hl.exe" : "groupie_m_hl.exe";
		}
		else if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) {
			return plusMode ? "groupieplus_n_hl.exe" : "groupie_n_hl.exe";
		}
		else if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) {
			return plusMode ? "groupieplus_ldk.exe" : "groupie_ldk.exe";
		}
		return plusMode ? "groupieplus_edu.exe" : "groupie_edu.exe";
	}

	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS;
	}

	/**
	 * @return le tableau de chargements du module
	 */
	public ExternalLoad[] getExternalLoads() {
		return externalLoads.toArray(new ExternalLoad[externalLoads.size()]);
	}

	/**
	 * @param index
	 * @return le chargement externe situe a l'index precise
	 */
	public ExternalLoad getExternalLoad(int index) {
		return externalLoads.get(index);
	}

	/**
	 * Supprime le chargement externe situe a l'index precise
	 * 
	 * @param index
	 */
	public void removeExternalLoad(int index) {
		setAsModified();
		externalLoads.remove(index);
	}

	/**
	 * Ajoute un chargement externe
	 * 
	 * @param externalLoad
	 */
	public void addExternalLoad(ExternalLoad externalLoad) {
		setAsModified();
		externalLoads.add(externalLoad);
	}

	/**
	 * @return le nombre de chargements externes
	 */
	public int getExternalLoadCount() {
		return externalLoads.size();
	}

	/**
	 * Ajoute un nouveau pieu non reference et creee par defaut
	 * 
	 * @return le pieu ajoute
	 */
	public Pile createAndAddNewPile() {
		setAsModified();
		Pile pieu = new Pile(terrain);
		pilesGroup.addPile(pieu);
		return pieu;
	}

	/**
	 * Supprime le pieu situe a l'index precise
	 * 
	 * @param index
	 * @return le pieu supprime
	 */
	public Pile removePile(int index) {
		try {
			setAsModified();
			Pile pieu = pilesGroup.removePile(index);
			// The removed pile's family link is cleared so it no longer refers to this module's
			// data.
			pieu.setFamily((evrilio.foxta.metier.Family) null);
			return pieu;
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Supprime tous les pieux
	 */
	public void removePiles() {
		setAsModified();
		for (Pile pieu : pilesGroup.getPiles()) {
			pieu.setFamily((evrilio.foxta.metier.Family) null);
		}
		pilesGroup.removePiles();
	}

	/**
	 * @return le nombre de pieux
	 */
	public int getPileCount() {
		return pilesGroup.getPilesCount();
	}

	/**
	 * @return le groupe de pieux du projet
	 */
	public PilesGroup getPilesGroup() {
		return pilesGroup;
	}

	/**
	 * @return le titre du calcul du module
	 */
	public String getCalculationTitle() {
		return titreCalcul;
	}

	/**
	 * Change le titre du calcul du module
	 * 
	 * @param titre
	 */
	public void setCalculationTitle(String titre) {
		// Throws if the current title is null, for example after importing a file that has no
		// titreCalcul attribute.
		if (!titreCalcul.equals(titre))
			setAsModified();
		titreCalcul = titre;
	}

	/**
	 * @return true si et seulement si le mode +(plus) est actif
	 */
	public boolean isPlusMode() {
		return plusMode;
	}

	/**
	 * Etat du mode de fonctionnement plus
	 * 
	 * @param plusMode
	 */
	public void setPlusMode(boolean plusMode) {
		if (this.plusMode != plusMode) {
			setAsModified();
		}
		this.plusMode = plusMode;
	}

	/**
	 * @return true si et seulement si le mode avance est actif
	 */
	public boolean isAdvancedMode() {
		return advancedMode;
	}

	/**
	 * Etat du mode de fonctionnement avance
	 * 
	 * @param advancedMode
	 */
	public void setAdvancedMode(boolean advancedMode) {
		if (this.advancedMode != advancedMode) {
			setAsModified();
		}
		this.advancedMode = advancedMode;
	}

	/**
	 * @return le type de mobilisation
	 */
	public MobilizationType getMobilizationType() {
		return mobilizationType;
	}

	/**
	 * Change le type de mobilisation
	 * 
	 * @param mobilizationType
	 */
	public void setMobilizationType(MobilizationType mobilizationType) {
		if (this.mobilizationType != mobilizationType) {
			setAsModified();
		}
		this.mobilizationType = mobilizationType;
	}

	/**
	 * @return le type de sollicitations
	 */
	public StressType getStressType() {
		return stressType;
	}

	/**
	 * Change le type de sollicitations
	 * 
	 * @param stressType
	 */
	public void setStressType(StressType stressType) {
		if (this.stressType != stressType) {
			setAsModified();
		}
		this.stressType = stressType;
	}

	/**
	 * @return le nombre d'increments
	 */
	public int getIncrementCount() {
		return incrementCount;
	}

	/**
	 * Change le nombre d'increments
	 * 
	 * @param incrementCount
	 */
	public void setIncrementCount(int incrementCount) {
		if (this.incrementCount != incrementCount) {
			setAsModified();
		}
		this.incrementCount = incrementCount;
	}

	/**
	 * @return le pas maximal
	 */
	public double getMaximalStep() {
		return maximalStep;
	}

	/**
	 * Change le pas maximal
	 * 
	 * @param maximalStep
	 */
	public void setMaximalStep(double maximalStep) {
		if (this.maximalStep != maximalStep) {
			setAsModified();
		}
		this.maximalStep = maximalStep;
	}

	/**
	 * @return la tolerance relative
	 */
	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	/**
	 * Change la tolerance relative
	 * 
	 * @param relativeTolerance
	 */
	public void setRelativeTolerance(double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance) {
			setAsModified();
		}
		this.relativeTolerance = relativeTolerance;
	}

	/**
	 * @return le nombre maximal d'iterations
	 */
	public int getMaximalIterationCount() {
		return maximalIterationCount;
	}

	/**
	 * Change le nombre maximal d'iterations
	 * 
	 * @param maximalIterationCount
	 */
	public void setMaximalIterationCount(int maximalIterationCount) {
		if (this.maximalIterationCount != maximalIterationCount) {
			setAsModified();
		}
		this.maximalIterationCount = maximalIterationCount;
	}

	/**
	 * @return true si et seulement si la raideur de la pointe est definie
	 */
	public boolean isPointStiffnessDefined() {
		return pointStiffnessDefined;
	}

	/**
	 * Change la definition de la raideur de la pointe
	 * 
	 * @param pointStiffnessDefined
	 */
	public void setPointStiffnessDefined(boolean pointStiffnessDefined) {
		if (this.pointStiffnessDefined != pointStiffnessDefined) {
			setAsModified();
		}
		this.pointStiffnessDefined = pointStiffnessDefined;
	}

	/**
	 * @return true si et seulement si l'utilisateur a modifie des parametres
	 *         avances
	 */
	public boolean isAdvancedParametersModified() {
		return advancedParametersModified;
	}

	/**
	 * Indique si des parametres avances ont ete modifies
	 * 
	 * @param advancedParametersModified
	 */
	public void setAdvancedParametersModified(boolean advancedParametersModified) {
		if (this.advancedParametersModified != advancedParametersModified) {
			setAsModified();
		}
		this.advancedParametersModified = advancedParametersModified;
	}

	/**
	 * @return true si et seulement si le module utilise les azimuths
	 */
	public boolean isUseAzimuth() {
		return useAzimuth;
	}

	/**
	 * Change l'utilisation des azimuths
	 * 
	 * @param useAzimuth
	 */
	public void setUseAzimuth(boolean useAzimuth) {
		if (this.useAzimuth != useAzimuth) {
			setAsModified();
		}
		this.useAzimuth = useAzimuth;
	}

	/**
	 * @param index
	 * @return la valeur de deformation du sol a l'index precise
	 */
	public SoilDeformingValue getSoilDeformingValue(int index) {
		return soilDeformingValues.get(index);
	}

	/**
	 * @return le tableau des valeurs de deformations de sol
	 */
	public SoilDeformingValue[] getSoilDeformingValues() {
		return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
	}

	/**
	 * @return le nombre de valeurs de deformations de sol
	 */
	public int getSoilDeformingValueCount() {
		return soilDeformingValues.size();
	}

	/**
	 * Ajoute a la liste une valeur de deformation du sol
	 * 
	 * @param soilDeformingValue
	 */
	public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
		soilDeformingValues.add(soilDeformingValue);
		setAsModified();
	}

	/**
	 * Ajoute a la liste une valeur de deformation du sol a l'index precise
	 * 
	 * @param soilDeformingValue
	 */
	public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue, int index) {
		soilDeformingValues.add(index, soilDeformingValue);
		setAsModified();
	}

	/**
	 * Supprime la valeur de deformation du sol situee a l'index precise
	 * 
	 * @param index
	 */
	public void removeSoilDeformingValue(int index) {
		soilDeformingValues.remove(index);
		setAsModified();
	}

	/**
	 * Supprime la valeur de deformation du sol specifiee
	 * 
	 * @param soilDeformingValue
	 */
	public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
		soilDeformingValues.remove(soilDeformingValue);
		setAsModified();
	}

	/**
	 * Supprime toutes les valeurs de deformation de sol
	 */
	public void removeSoilDeformingValues() {
		soilDeformingValues.clear();
		setAsModified();
	}

	/**
	 * @param index
	 * @return la famille a l'index precise
	 */
	public Family getFamily(int index) {
		return families.get(index);
	}

	/**
	 * @return le tableau des familles
	 */
	public Family[] getFamilies() {
		return families.toArray(new Family[families.size()]);
	}

	/**
	 * @param family
	 * @return l'index de la famille donnee
	 */
	public int getFamilyIndex(Family family) {
		return families.indexOf(family);
	}

	/**
	 * @return le nombre de familles
	 */
	public int getFamilyCount() {
		return families.size();
	}

	/**
	 * Ajoute a la liste una famille
	 * 
	 * @param family
	 */
	public void addFamily(Family family) {
		families.add(family);
		setAsModified();
	}

	/**
	 * Ajoute a la liste una famille a l'index precise
	 * 
	 * @param family
	 */
	public void addFamily(Family family, int index) {
		families.add(index, family);
		setAsModified();
	}

	/**
	 * Supprime la famille situee a l'index precise
	 * 
	 * @param index
	 */
	public void removeFamily(int index) {
		families.remove(index);
		setAsModified();
	}

	/**
	 * Supprime la famille specifiee
	 * 
	 * @param family
	 */
	public void removeFamily(Family family) {
		families.remove(family);
		setAsModified();
	}

	/**
	 * Supprime toutes les familles
	 */
	public void removeFamilies() {
		families.clear();
		setAsModified();
	}

	/**
	 * Demande la couleur d'une famille
	 * 
	 * @param family
	 * @return la couleur de la famille donnee
	 */
	public Color getFamilyColor(Family family) {
		if (family == null)
			return Color.BLACK;
		return family.getColor();
	}

	/**
	 * Demande la loi d'un certain index
	 * 
	 * @param index
	 * @return la loi a l'index precise
	 */
	public Law getLaw(int index) {
		try {
			return laws.get(index);
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * @return le tableau de lois de Groupie
	 */
	public Law[] getLaws() {
		return laws.toArray(new Law[laws.size()]);
	}

	/**
	 * Demande l'index d'une loi de Groupie donnee
	 * 
	 * @param law
	 * @return l'index de la loi donnee
	 */
	public int getLawIndex(Law law) {
		return laws.indexOf(law);
	}

	/**
	 * @return le nombre de lois de Groupie
	 */
	public int getLawCount() {
		return laws.size();
	}

	/**
	 * Ajoute une loi au module
	 * 
	 * @param law
	 */
	public void addLaw(Law law) {
		laws.add(law);
		setAsModified();
	}

	/**
	 * Ajoute une loi au module a l'index precise
	 * 
	 * @param law
	 */
	public void addLaw(Law law, int index) {
		laws.add(index, law);
		setAsModified();
	}

	/**
	 * Supprime la loi a l'index precise
	 * 
	 * @param index
	 */
	public void removeLaw(int index) {
		laws.remove(index);
		setAsModified();
	}

	/**
	 * Supprime la loi specifiee
	 * 
	 * @param law
	 */
	public void removeLaw(Law law) {
		laws.remove(law);
		setAsModified();
	}

	/**
	 * Supprime toutes les lois de Groupie
	 */
	public void removeLaws() {
		laws.clear();
		setAsModified();
	}

	/**
	 * @return l'epaisseur de la semelle en [m]
	 */
	public double getFootingThickness() {
		return footingThickness;
	}

	/**
	 * Change l'epaisseur de la semelle en [m]
	 * 
	 * @param footingThickness
	 */
	public void setFootingThickness(double footingThickness) {
		if (this.footingThickness != footingThickness) {
			setAsModified();
		}
		this.footingThickness = footingThickness;
	}

	public boolean getUseOptimizedAlgorithm() {
		return useOptimizedAlgorithm;
	}

	public void setUseOptimizedAlgorithm(boolean useOptimizedAlgorithm) {
		if (useOptimizedAlgorithm != this.useOptimizedAlgorithm)
			setAsModified();
		this.useOptimizedAlgorithm = useOptimizedAlgorithm;
	}

	/**
	 * @return true si et seulement si le module utilise l'influence des groupes
	 */
	public boolean isGroupInfluenceEnabled() {
		return groupInfluenceEnabled;
	}

	/**
	 * Etat de l'utilisation du module "Influence des groupes"
	 * 
	 * @param groupInfluenceEnabled
	 */
	public void setGroupInfluenceEnabled(boolean groupInfluenceEnabled) {
		if (this.groupInfluenceEnabled != groupInfluenceEnabled) {
			setAsModified();
		}
		this.groupInfluenceEnabled = groupInfluenceEnabled;
	}

	/**
	 * @return true si et seulement si le projet doit utiliser la prise en compte
	 *         GL
	 */
	public boolean isGLProximityEnabled() {
		return glProximityEnabled;
	}

	/**
	 * Etat de l'utilisation du module "Prise en compte de la proximite GL"
	 * 
	 * @param glProximityEnabled
	 */
	public void setGLProximityEnabled(boolean glProximityEnabled) {
		if (this.glProximityEnabled != glProximityEnabled) {
			setAsModified();
		}
		this.glProximityEnabled = glProximityEnabled;
	}

	protected void createInputFiles(Project project) throws IOException {
		// Any stale temporary input file is removed before encoding, so the engine never reads
		// data from a previous run.
		File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[GP]" + getExtension());
		if (inputFile.exists()) {
			inputFile.delete();
		}
		new GPIEncoder().encode(inputFile);

		File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputGROUPIE.txt");
		if (txtFile.exists()) {
			txtFile.delete();
		}

		// The engine reads this file list from its own directory: the input .gpi path first, then
		// the output paths. The order of these lines is what the engine expects and must not
		// change.
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP]" + getExtension() + "\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP].bxt\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP].gpi\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP].H01\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP].H02\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[GP].Cli\"\n");
		bufferedWriter.close();
	}

	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException {
		File workingDirectory = new File(project.getWorkingDirectory());
		workingDirectory.mkdirs();

		File tmpDirectory = new File(TMP_DIRECTORY_PATH);
		File[] fileArray = tmpDirectory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("temp[GP]");
			}
		});

		if (fileArray != null) {
			for (File outputFile : fileArray) {
				String outputFileName = outputFile.getName();
				// Every moved file keeps only its extension, and the project name plus "[GP]"
				// replaces "temp". A name without a dot would make the substring fail.
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName()
						+ "[GP]" + extension);
				// Target paths of 256 characters or more are refused before any copy, so a file is
				// never only partly moved.
				if (newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}
				// A failed copy aborts the move and leaves the temporary file in place. Files
				// already moved stay moved.
				if (!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				outputFile.delete();
			}
		}
	}

	public String[] getResultFilesNames(Project project) {
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[GP]";
		if (plusMode) {
			// The first name returned is what getResultsDate checks: .gp01 in Plus mode, .cli
			// otherwise.
			return new String[] { nomProjet + ".gp01", nomProjet + ".gp02", nomProjet + ".gp03", nomProjet + ".gp04",
					nomProjet + ".resu", nomProjet + ".exp", nomProjet + ".skf", nomProjet + ".log" };
		}
		return new String[] { nomProjet + ".cli", nomProjet + ".sci" };
	}

	public Date getResultsDate(Project project) {
		File infFile = new File(getResultFilesNames(project)[0]);
		if (infFile.exists()) {
			return new Date(infFile.lastModified());
		}
		return null;
	}

	public Decoder[] getDecoders(Project project) throws IOException {
		if (plusMode) {
			// The GP02 decoder is created first and shared, because the GP03, GP04 and EXP
			// decoders are built on it.
			GP02Decoder decoder2 = new GP02Decoder(new File(project.getWorkingDirectory() + File.separator
					+ project.getName() + "[GP].gp02"));
			return new Decoder[] {
					new GP01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].gp01")),
					decoder2,
					new GP03Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].gp03"), decoder2),
					new GP04Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].gp04"), decoder2),
					new EXPDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].exp"), decoder2),
					new SKFDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].skf")),
					new MINMAXDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
							+ "[GP].minmax")) };
		}
		return new Decoder[] { new GroupieSCIDecoder(new File(project.getWorkingDirectory() + File.separator
				+ project.getName() + "[GP].sci")) };
	}

	public FoxtaObject[] getFoxtaObjectsToPaint() {
		return new FoxtaObject[] { terrain, pilesGroup };
	}

	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		return new FoxtaObjectComparator() {
			protected int getRankOf(FoxtaObject foxtaObject) {
				// Objects are ranked terrain first, then the pile group. Any other object ranks 0,
				// ahead of both.
				if (foxtaObject == terrain) {
					return 1;
				}
				if (foxtaObject == pilesGroup) {
					return 2;
				}
				return 0;
			}
		};
	}

	/**
	 * @return le terrain du module
	 */
	public Terrain getTerrain() {
		return terrain;
	}

	/**
	 * @param index
	 * @return le pieu si il existe a l'index precise (index commencant a 0)
	 */
	public Pile getPile(int index) {
		try {
			return pilesGroup.getPileAt(index);
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * @param pieu
	 * @return l'index du pieu specifie si il existe (index commencant a 0)
	 */
	public int getPileIndex(Pile pieu) {
		return pilesGroup.getPileIndex(pieu);
	}

	/**
	 * @return true si et seulement le projet calcule les raideurs en
	 *         deplacements
	 */
	public boolean isRaideurDeplacements() {
		return raideurDeplacements;
	}

	/**
	 * Etat du calcul du projet des raideurs en deplacements
	 * 
	 * @param raideurDeplacements
	 */
	public void setRaideurDeplacements(boolean raideurDeplacements) {
		if (this.raideurDeplacements != raideurDeplacements) {
			setAsModified();
		}
		this.raideurDeplacements = raideurDeplacements;
	}

	public CalculationAnimation getCalculationAnimation() {
		if (plusMode) {
			return new GroupieCalculationAnimation();
		}
		return new NullCalculationAnimation();
	}

	public SmartElement exportToXML(String name) {
		SmartElement smartElement = getXMLForm2(name);

		smartElement.setAttribute2("titreCalcul", titreCalcul);
		smartElement.setAttribute2("plusMode", Boolean.valueOf(plusMode));
		smartElement.setAttribute2("advancedMode", Boolean.valueOf(advancedMode));

		for (Law law : laws) {
			smartElement.addContent2(law, "law");
		}

		smartElement.addContent2(terrain, "terrain");

		for (Pile pieu : pilesGroup.getPiles()) {
			smartElement.addContent2(pieu, "pieu");
		}

		smartElement.setAttribute2("raideurDeplacements", Boolean.valueOf(raideurDeplacements));

		for (ExternalLoad externalLoad : externalLoads) {
			smartElement.addContent2(externalLoad, "externalLoad");
		}

		smartElement.setAttribute2("mobilizationType", mobilizationType);
		smartElement.setAttribute2("stressType", stressType);
		smartElement.setAttribute2("incrementCount", Integer.valueOf(incrementCount));
		smartElement.setAttribute2("maximalStep", Double.valueOf(maximalStep));
		smartElement.setAttribute2("relativeTolerance", Double.valueOf(relativeTolerance));
		smartElement.setAttribute2("maximalIterationCount", Integer.valueOf(maximalIterationCount));
		smartElement.setAttribute2("pointStiffnessDefined", Boolean.valueOf(pointStiffnessDefined));
		smartElement.setAttribute2("advancedParametersModified", Boolean.valueOf(advancedParametersModified));
		smartElement.setAttribute2("useAzimuth", Boolean.valueOf(useAzimuth));

		for (SoilDeformingValue soilDeformingValue : soilDeformingValues) {
			smartElement.addContent2(soilDeformingValue, "soilDeformingValue");
		}

		for (Family family : families) {
			smartElement.addContent2(family, "family");
		}

		smartElement.setAttribute2("footingThickness", Double.valueOf(footingThickness));
		smartElement.setAttribute2("useOptimizedAlgorithm", Boolean.valueOf(useOptimizedAlgorithm));
		smartElement.setAttribute2("groupInfluenceEnabled", Boolean.valueOf(groupInfluenceEnabled));
		smartElement.setAttribute2("glProximityEnabled", Boolean.valueOf(glProximityEnabled));

		return smartElement;
	}

	/**
	 * Classe interne d'animation pour le calcul GROUPIE+
	 * 
	 */
	private class GroupieCalculationAnimation implements CalculationAnimation {
		private List2<HistoryLine> historyLines = new SmartList<HistoryLine>();
		private long lastChange;

		private final File file;
		private final File tempFile;
		private long lastSize;
		private int linesCount;
		private boolean active;

		private static final long THREAD_DELAY = 123L;

		/** Constructeur de l'animation GROUPIE+ */
		public GroupieCalculationAnimation() {
			// The log file is the entry of getResultFilesNames ending in ".log", which exists only
			// in Plus mode. This animation is built only when plusMode is true.
			file = new File(Tools.arrayAmong(getResultFilesNames(MainFrame.getMainFrame().getProject()),
					new Selector<Object>() {
						public boolean shouldSelect(Object t) {
							return t.toString().endsWith(".log");
						}
					})[0].toString());
			// The old log in the project folder and the temporary log are both deleted first, so
			// lines from an earlier run are never replayed.
			if (file.exists()) {
				file.delete();
			}

			tempFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[GP].log");
			if (tempFile.exists()) {
				tempFile.delete();
			}

			lastSize = 0L;
			linesCount = 0;
			lastChange = System.currentTimeMillis();
			active = true;

			// Thread d'analyse de fichier
			new LoggedThread((Window) null) {
				@Override
				public void run2() {
					try {
						while (active) {
							// The log is re-read only when a file grew past the last size seen.
							// lastSize is never updated, so any non-empty log is re-read on every
							// cycle, and linesCount makes sure only new lines are appended.
							if ((file.exists() && file.length() > lastSize)
									|| (tempFile.exists() && tempFile.length() > lastSize)) {
								// The project log is preferred once it exists. Before the output
								// files are moved, the engine writes the temporary log.
								BufferedReader reader = new BufferedReader(new FileReader(file.exists() ? file
										: tempFile));

								int tempLinesCount = 0;

								String line;
								while ((line = reader.readLine()) != null) {
									tempLinesCount++;
									if (tempLinesCount > linesCount) {
										historyLines.add(new HistoryLine(line));
										linesCount++;
									}
								}
								lastChange = System.currentTimeMillis();
								reader.close();
							}
							sleep(THREAD_DELAY);
						}
					}
					catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public long getLastChange() {
			return lastChange;
		}

		@Override
		public List2<HistoryLine> getHistoryLines() {
			return historyLines;
		}

		@Override
		public void stop() {
			active = false;
		}

		@Override
		public long getCycleDelay() {
			return THREAD_DELAY;
		}
	}

	@SuppressWarnings("serial")
	public static class GroupieImporter implements XMLImporter<Groupie> {
		public Groupie importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// This marks the module currently being imported for the nested importers that share
			// this reference container.
			referencesPackager.addReference("currentModule", "Groupie");

			List2<Law> laws = new SmartList<Law>();
			for (SmartElement lawElement : smartElement.getChildren2("law")) {
				if (lawElement.getAttributeValue2("type").equals("ManualLaw")) {
					laws.add(XMLUtils.importFromXML(ManualLaw.class, lawElement, referencesPackager));
				}
				else if (lawElement.getAttributeValue2("type").equals("PressiometricalLaw")) {
					laws.add(XMLUtils.importFromXML(PressiometricalLaw.class, lawElement, referencesPackager));
				}
				else {
					Common.getLogger()
							.warn(
									"An unknown law type has been found (" + lawElement.getAttributeValue2("type")
											+ ")");
				}
			}
			// The law list is published under "laws" before families are imported. FamilyImporter
			// resolves each family's point law by index in this list, so laws must be read first
			// and keep their file order.
			referencesPackager.addReference("laws", laws);

			Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"),
					referencesPackager);
			referencesPackager.addReference("terrain", terrain);
			// "ternat1" holds the terrain reference level as the default head level for families
			// whose XML has no ternat1 attribute, so it must be registered before the family loop.
			referencesPackager.addReference("ternat1", terrain.getReferenceCotation());

			List2<Family> families = new SmartList<Family>();
			for (SmartElement familyElement : smartElement.getChildren2("family")) {
				families.add(XMLUtils.importFromXML(Family.class, familyElement, referencesPackager));
			}
			referencesPackager.addReference("families", families);

			List2<Pile> pieux = new SmartList<Pile>();
			for (SmartElement pieuElement : smartElement.getChildren2("pieu")) {
				pieux.add(XMLUtils.importFromXML(Pile.class, pieuElement, referencesPackager));
			}

			List2<ExternalLoad> externalLoads = new SmartList<Groupie.ExternalLoad>();
			// The empty external load list is handed to the constructor and filled afterwards.
			// This works because the constructor keeps the same list object, so the loads appended
			// below are the module's loads.
			Groupie groupie = new Groupie(terrain, pieux, externalLoads);
			// The module is registered as "groupie" before the external loads and later children
			// are imported, so their importers can reach it by reference.
			referencesPackager.addReference("groupie", groupie);

			for (SmartElement externalLoadSmartElement : smartElement.getChildren2("externalLoad")) {
				externalLoads.add(XMLUtils.importFromXML(ExternalLoad.class, externalLoadSmartElement,
						referencesPackager));
			}

			// The fields below are set straight on the instance because the import constructor
			// leaves them at Java defaults (null, false, 0). Any new field must be read here as
			// well, or imported projects get those zero values instead of the no-argument
			// constructor's defaults.
			groupie.titreCalcul = smartElement.getAttributeValue2("titreCalcul");

			groupie.raideurDeplacements = smartElement.getAttributeValue2(BOOLEAN, "raideurDeplacements", false);

			groupie.plusMode = smartElement.getAttributeValue2(BOOLEAN, "plusMode", false);
			// The older "extendedMode" attribute is the fallback when "advancedMode" is absent, so
			// both spellings load into the same flag.
			groupie.advancedMode = smartElement.getAttributeValue2(BOOLEAN, "advancedMode", smartElement
					.getAttributeValue2(BOOLEAN, "extendedMode", false));
			groupie.mobilizationType = smartElement.getAttributeValue2(MobilizationType.class, "mobilizationType",
					MobilizationType.PRESSIOMETRICAL);
			groupie.stressType = smartElement.getAttributeValue2(StressType.class, "stressType",
					StressType.PERMANENT_STRESSES_AT_TOP);
			groupie.incrementCount = smartElement.getAttributeValue2(INTEGER, "incrementCount", 1);
			groupie.maximalStep = smartElement.getAttributeValue2(DOUBLE, "maximalStep", 0.5);
			groupie.relativeTolerance = smartElement.getAttributeValue2(DOUBLE, "relativeTolerance", 1E-4);
			groupie.maximalIterationCount = smartElement.getAttributeValue2(INTEGER, "maximalIterationCount", 100);
			groupie.pointStiffnessDefined = smartElement.getAttributeValue2(BOOLEAN, "pointStiffnessDefined", false);
			groupie.advancedParametersModified = smartElement.getAttributeValue2(BOOLEAN, "advancedParametersModified", false);
			groupie.useAzimuth = smartElement.getAttributeValue2(BOOLEAN, "useAzimuth", false);

			for (SmartElement soilDeformingValueElement : smartElement.getChildren2("soilDeformingValue")) {
				groupie.soilDeformingValues.add(XMLUtils.importFromXML(SoilDeformingValue.class,
						soilDeformingValueElement, referencesPackager));
			}

			// Laws and families are copied into the module only after piles and loads are
			// imported, and the temporary references are then dropped. Another import on the same
			// container therefore cannot resolve them by accident.
			groupie.laws.addAll(laws);
			referencesPackager.removeReferenceMappedWith("laws");

			groupie.families.addAll(families);
			referencesPackager.removeReferenceMappedWith("families");

			groupie.footingThickness = smartElement.getAttributeValue2(DOUBLE, "footingThickness", 1.0);

			groupie.useOptimizedAlgorithm = smartElement.getAttributeValue2(BOOLEAN, "useOptimizedAlgorithm", false);

			groupie.groupInfluenceEnabled = smartElement.getAttributeValue2(BOOLEAN, "groupInfluenceEnabled", false);

			groupie.glProximityEnabled = smartElement.getAttributeValue2(BOOLEAN, "glProximityEnabled", false);

			// Ancien format (sans epaisseur de semelle) : les Zp des pieux prennent la cote de reference
			if (!smartElement.attributeExists2("footingThickness") && groupie.plusMode) {
				for (Pile pile : groupie.pilesGroup.getPiles()) {
					pile.getCoordinates().setZ(groupie.terrain.getReferenceCotation());
				}
				Common
						.getLogger()
						.info(
								"Projet converti : La cote de référence a été impactée sur les Zp des "
										+ groupie.pilesGroup.getPilesCount() + " pieux");
			}

			return groupie;
		}
	}

	/** Classe de chargement externe */
	public static class ExternalLoad implements XMLExportable<ExternalLoad, ExternalLoad.ExternalLoadImporter> {
		/** Effort tranchant selon X */
		private double Tx;

		/** Effort tranchant selon Y */
		private double Ty;

		/** Effort tranchant selon Z */
		private double Tz;

		/** Moment Mx */
		private double Mx;

		/** Moment My */
		private double My;

		/** Moment Mz */
		private double Mz;

		/** Constructeur du chargement externe */
		public ExternalLoad() {
			Mz = 0.0;
			Tz = Mx = Ty = My = Tx = 0.0;
		}

		/** @return le moment Mx */
		public double getMx() {
			return Mx;
		}

		/**
		 * Donne une nouvelle valeur au moment Mx
		 * 
		 * @param Mx
		 *            le nouveau moment Mx
		 */
		public void setMx(double Mx) {
			if (this.Mx != Mx)
				MODULE.setAsModified();
			this.Mx = Mx;
		}

		/** @return le moment My */
		public double getMy() {
			return My;
		}

		/**
		 * Donne une nouvelle valeur au moment My
		 * 
		 * @param My
		 *            le nouveau moment My
		 */
		public void setMy(double My) {
			if (this.My != My)
				MODULE.setAsModified();
			this.My = My;
		}

		/** @return le moment Mz */
		public double getMz() {
			return Mz;
		}

		/**
		 * Donne une nouvelle valeur au moment Mz
		 * 
		 * @param Mz
		 *            le nouveau moment Mz
		 */
		public void setMz(double Mz) {
			if (this.Mz != Mz)
				MODULE.setAsModified();
			this.Mz = Mz;
		}

		/** @return l'effort tranchant selon X */
		public double getTx() {
			return Tx;
		}

		/**
		 * Donne une nouvelle valeur a l'effort tranchant selon X
		 * 
		 * @param Tx
		 *            le nouveau effort tranchant selon X
		 */
		public void setTx(double Tx) {
			if (this.Tx != Tx)
				MODULE.setAsModified();
			this.Tx = Tx;
		}

		/** @return l'effort tranchant selon Y */
		public double getTy() {
			return Ty;
		}

		/** Donne une nouvelle valeur a l'effort tranchant selon Y
		 * 
		 * @param Ty
		 *            le nouveau effort tranchant selon Y
		 */
		public void setTy(double Ty) {
			if (this.Ty != Ty)
				MODULE.setAsModified();
			this.Ty = Ty;
		}

		/** @return l'effort tranchant selon Z */
		public double getTz() {
			return Tz;
		}

		/**
		 * Donne une nouvelle valeur a l'effort tranchant selon Z
		 * 
		 * @param Tz
		 *            le nouveau effort tranchant selon Z
		 */
		public void setTz(double Tz) {
			if (this.Tz != Tz)
				MODULE.setAsModified();
			this.Tz = Tz;
		}

		public SmartElement exportToXML(String name) {
			SmartElement smartElement = new DefaultSmartElement(name);

			smartElement.setAttribute2("Tx", Double.valueOf(Tx));
			smartElement.setAttribute2("Ty", Double.valueOf(Ty));
			smartElement.setAttribute2("Tz", Double.valueOf(Tz));
			smartElement.setAttribute2("Mx", Double.valueOf(Mx));
			smartElement.setAttribute2("My", Double.valueOf(My));
			smartElement.setAttribute2("Mz", Double.valueOf(Mz));

			return smartElement;
		}

		@SuppressWarnings("serial")
		public static class ExternalLoadImporter implements XMLImporter<ExternalLoad> {
			public ExternalLoad importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
					throws ReferenceNotFoundException, Exception {

				ExternalLoad externalLoad = new ExternalLoad();

				externalLoad.Tx = smartElement.getAttributeValue2(DOUBLE, "Tx");
				externalLoad.Ty = smartElement.getAttributeValue2(DOUBLE, "Ty");
				externalLoad.Tz = smartElement.getAttributeValue2(DOUBLE, "Tz");
				externalLoad.Mx = smartElement.getAttributeValue2(DOUBLE, "Mx");
				externalLoad.My = smartElement.getAttributeValue2(DOUBLE, "My");
				externalLoad.Mz = smartElement.getAttributeValue2(DOUBLE, "Mz");

				return externalLoad;
			}
		}
	}

	/** Classe de famille */
	public static class Family implements GroupInfluenceableAndGLProximityable,
			XMLExportable<Family, Family.FamilyImporter> {
		/** Nom de la famille */
		private String userName;

		/** Alpha */
		private double alpha;

		/** Beta */
		private double beta;

		/** Loi de pointe*/
		private Law pointLaw;

		/** Gamma */
		private double gamma;

		/** Articulation */
		public enum LinkType implements XMLExportableEnum<LinkType>, CodedEnum {
			/** Pieu encastre */
			EMBEDDED_PILE {
				public String toString() {
					return Resource.getLabel("pieu_encastre");
				}

				public int getCode() {
					return 0;
				}
			},

			/** Pieu articule */
			ARTICULATED_PILE {
				public String toString() {
					return Resource.getLabel("pieu_articule");
				}

				public int getCode() {
					return 1;
				}
			};
		}

		private LinkType linkType;

		/** Terrain */
		private final Terrain terrain;

		private final List2<SoilDeformingValue> soilDeformingValues;

		private boolean stiffnessDefined;
		private boolean soilDeformingDefined;

		private double zp;

		/** Couleur */
		private Color color;

		private double effgpe1;
		private double effgpe2;
		private double effgpe3;
		private double effgpe4;
		private double effgpe5;
		private double effgpe6;
		private double effgpe7;
		private double effgpe8;
		private double ternat1;
		private double ternat2;

		/**
		 * Constructeur de la famille
		 * 
		 * @param userName
		 *            le nom de la famille
		 */
		public Family(String userName) {
			this.userName = userName;

			alpha = 0.0;
			beta = 0.0;
			pointLaw = null;
			gamma = 1.0;
			linkType = LinkType.EMBEDDED_PILE;

			terrain = new Terrain();

			soilDeformingValues = new SmartList<SoilDeformingValue>();
			stiffnessDefined = false;
			soilDeformingDefined = false;

			// This reads the singleton MODULE, so a Family can only be built after a Groupie
			// exists. zp and ternat1 start from the current module terrain's reference level, not
			// from this family's own terrain.
			zp = MODULE.getTerrain().getReferenceCotation();

			color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];

			effgpe1 = 1.0;
			effgpe2 = 1.0;
			effgpe3 = 1.0;
			effgpe4 = 1.0;
			effgpe5 = 1.0;
			effgpe6 = 1.0;
			effgpe7 = 1.0;
			effgpe8 = 1.0;
			ternat1 = MODULE.getTerrain().getReferenceCotation();
			ternat2 = 0.0;
		}

		/**
		 * Constructeur de la famille
		 * 
		 * @param userName
		 *            le nom de la famille
		 */
		public Family(String userName, Terrain terrain) {
			// This constructor is used only by the importer. It leaves alpha, beta, gamma,
			// linkType, zp and color unset, so the importer must assign every one of them.
			this.userName = userName;
			this.terrain = terrain;
			soilDeformingValues = new SmartList<SoilDeformingValue>();

			effgpe1 = 1.0;
			effgpe2 = 1.0;
			effgpe3 = 1.0;
			effgpe4 = 1.0;
			effgpe5 = 1.0;
			effgpe6 = 1.0;
			effgpe7 = 1.0;
			effgpe8 = 1.0;
			// Even during import this reads the terrain of the current MODULE, which may still be
			// the previous project. The importer overwrites ternat1 afterwards.
			ternat1 = MODULE.getTerrain().getReferenceCotation();
			ternat2 = 0.0;
		}

		/** @return le nom de la famille */
		public String getUserName() {
			return userName;
		}

		/**
		 * Donne une nouvelle valeur au nom de la famille
		 * 
		 * @param userName
		 *            le nouveau nom de la famille
		 */
		public void setUserName(String userName) {
			// Throws if the current name is null.
			if (!this.userName.equals(userName))
				MODULE.setAsModified();
			this.userName = userName;
		}

		/**
		 * The displayed number is the family's position in the module list plus one. A family not
		 * in the list shows "(0)".
		 */
		public String toString() {
			return Resource.getLabel("famille") + " " + userName + " ("
					+ (MODULE.families.indexOf(this) + 1) + ")";
		}

		/** @return alpha */
		public double getAlpha() {
			return alpha;
		}

		/**
		 * Donne une nouvelle valeur a alpha
		 * 
		 * @param alpha
		 *            le nouveau alpha
		 */
		public void setAlpha(double alpha) {
			if (this.alpha != alpha)
				MODULE.setAsModified();
			this.alpha = alpha;
		}

		/** @return beta */
		public double getBeta() {
			return beta;
		}

		/**
		 * Donne une nouvelle valeur a beta
		 * 
		 * @param beta
		 *            le nouveau beta
		 */
		public void setBeta(double beta) {
			if (this.beta != beta)
				MODULE.setAsModified();
			this.beta = beta;
		}

		/** @return la loi de pointe */
		public Law getPointLaw() {
			return pointLaw;
		}

		/**
		 * Donne une loi a la loi de pointe
		 * 
		 * @param pointLaw
		 *            la nouvelle loi de pointe
		 */
		public void setPointLaw(Law pointLaw) {
			if (this.pointLaw != pointLaw)
				MODULE.setAsModified();
			this.pointLaw = pointLaw;
		}

		/** @return gamma */
		public double getGamma() {
			return gamma;
		}

		/**
		 * Donne une nouvelle valeur a gamma
		 * 
		 * @param gamma
		 *            le nouveau gamma
		 */
		public void setGamma(double gamma) {
			if (this.gamma != gamma)
				MODULE.setAsModified();
			this.gamma = gamma;
		}

		/** @return le type d'articulation */
		public LinkType getLinkType() {
			return linkType;
		}

		/**
		 * Donne une nouveau type d'articulation
		 * 
		 * @param linkType
		 *            le nouveau type d'articulation
		 */
		public void setLinkType(LinkType linkType) {
			if (this.linkType != linkType)
				MODULE.setAsModified();
			this.linkType = linkType;
		}

		/** @return le terrain pour une famille */
		public Terrain getTerrain() {
			return terrain;
		}

		/**
		 * @param index
		 * @return la valeur de deformation du sol a l'index precise
		 */
		public SoilDeformingValue getSoilDeformingValue(int index) {
			return soilDeformingValues.get(index);
		}

		/**
		 * @return le tableau des valeurs de deformations de sol
		 */
		public SoilDeformingValue[] getSoilDeformingValues() {
			return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
		}

		/**
		 * @return le nombre de valeurs de deformations de sol
		 */
		public int getSoilDeformingValueCount() {
			return soilDeformingValues.size();
		}

		/**
		 * Ajoute a la liste une valeur de deformation du sol
		 * 
		 * @param soilDeformingValue
		 */
		public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
			soilDeformingValues.add(soilDeformingValue);
			MODULE.setAsModified();
		}

		/**
		 * Ajoute a la liste une valeur de deformation du sol a l'index preice
		 * 
		 * @param soilDeformingValue
		 */
		public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue, int index) {
			soilDeformingValues.add(index, soilDeformingValue);
			MODULE.setAsModified();
		}

		/**
		 * Supprime la valeur de deformation du sol situee a l'index precise
		 * 
		 * @param index
		 */
		public void removeSoilDeformingValue(int index) {
			soilDeformingValues.remove(index);
			MODULE.setAsModified();
		}

		/**
		 * Supprime la valeur de deformation du sol specifiee
		 * 
		 * @param soilDeformingValue
		 */
		public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
			soilDeformingValues.remove(soilDeformingValue);
			MODULE.setAsModified();
		}

		/**
		 * Supprime toutes les valeurs de deformation de sol
		 */
		public void removeSoilDeformingValues() {
			soilDeformingValues.clear();
			MODULE.setAsModified();
		}

		/**
		 * @return true si rigidite definie
		 */
		public boolean isStiffnessDefined() {
			return stiffnessDefined;
		}

		/**
		 * Definie l'etat de la raideur
		 * 
		 * @param stiffnessDefined
		 */
		public void setStiffnessDefined(boolean stiffnessDefined) {
			if (this.stiffnessDefined != stiffnessDefined)
				MODULE.setAsModified();
			this.stiffnessDefined = stiffnessDefined;
		}

		/**
		 * @return true si le sol est deformant
		 */
		public boolean isSoilDeformingDefined() {
			return soilDeformingDefined;
		}

		/**
		 * Definie l'etat du sol deformant
		 * 
		 * @param soilDeformingDefined
		 */
		public void setSoilDeformingDefined(boolean soilDeformingDefined) {
			if (this.soilDeformingDefined != soilDeformingDefined)
				MODULE.setAsModified();
			this.soilDeformingDefined = soilDeformingDefined;
		}

		/**
		 * @return la cote de la pointe
		 */
		public double getZp() {
			return zp;
		}

		/**
		 * Definie la cote de la pointe de la famille
		 * 
		 * @param zp
		 */
		public void setZp(double zp) {
			if (this.zp != zp)
				MODULE.setAsModified();
			this.zp = zp;
		}

		/**
		 * @return la couleur de la famille
		 */
		public Color getColor() {
			return color;
		}

		/**
		 * Change la couleur de la famille
		 * 
		 * @param color
		 */
		public void setColor(Color color) {
			if (this.color != color) {
				MODULE.setAsModified();
			}
			this.color = color;
		}

		public String getGroupInfluenceableName() {
			return Resource.getLabel("famille") + " " + userName;
		}

		public String getGLProximityableName() {
			return getGroupInfluenceableName();
		}

		public double getEffgpe1() {
			return effgpe1;
		}

		public void setEffgpe1(double effgpe1) {
			if (this.effgpe1 != effgpe1) {
				MODULE.setAsModified();
			}
			this.effgpe1 = effgpe1;
		}

		public double getEffgpe2() {
			return effgpe2;
		}

		public void setEffgpe2(double effgpe2) {
			if (this.effgpe2 != effgpe2) {
				MODULE.setAsModified();
			}
			this.effgpe2 = effgpe2;
		}

		public double getEffgpe3() {
			return effgpe3;
		}

		public void setEffgpe3(double effgpe3) {
			if (this.effgpe3 != effgpe3) {
				MODULE.setAsModified();
			}
			this.effgpe3 = effgpe3;
		}

		public double getEffgpe4() {
			return effgpe4;
		}

		public void setEffgpe4(double effgpe4) {
			if (this.effgpe4 != effgpe4) {
				MODULE.setAsModified();
			}
			this.effgpe4 = effgpe4;
		}

		public double getEffgpe5() {
			return effgpe5;
		}

		public void setEffgpe5(double effgpe5) {
			if (this.effgpe5 != effgpe5) {
				MODULE.setAsModified();
			}
			this.effgpe5 = effgpe5;
		}

		public double getEffgpe6() {
			return effgpe6;
		}

		public void setEffgpe6(double effgpe6) {
			if (this.effgpe6 != effgpe6) {
				MODULE.setAsModified();
			}
			this.effgpe6 = effgpe6;
		}

		public double getEffgpe7() {
			return effgpe7;
		}

		public void setEffgpe7(double effgpe7) {
			if (this.effgpe7 != effgpe7) {
				MODULE.setAsModified();
			}
			this.effgpe7 = effgpe7;
		}

		public double getEffgpe8() {
			return effgpe8;
		}

		public void setEffgpe8(double effgpe8) {
			if (this.effgpe8 != effgpe8) {
				MODULE.setAsModified();
			}
			this.effgpe8 = effgpe8;
		}

		/**
		 * @return la cote de la tete C1
		 */
		public double getTernat1() {
			return ternat1;
		}

		/**
		 * Definie la cote de la tete C1 de la famille
		 * 
		 * @param ternat1
		 */
		public void setTernat1(double ternat1) {
			if (this.ternat1 != ternat1) {
				MODULE.setAsModified();
			}
			this.ternat1 = ternat1;
		}

		/**
		 * @return la cote de la tete C2
		 */
		public double getTernat2() {
			return ternat2;
		}

		/**
		 * Definie la cote de la tete C2 de la famille
		 * 
		 * @param ternat2
		 */
		public void setTernat2(double ternat2) {
			if (this.ternat2 != ternat2) {
				MODULE.setAsModified();
			}
			this.ternat2 = ternat2;
		}

		/**
		 * @param newName
		 * @return la famille clonee et renommee du module
		 */
		public Family cloneFamily(String newName) {
			// The one-argument constructor is used so the clone gets its own new Terrain. That
			// terrain is then filled layer by layer below, so the clone never shares the source's
			// terrain object.
			Family family = new Family(newName);

			family.alpha = alpha;
			family.beta = beta;
			family.gamma = gamma;
			family.linkType = linkType;
			// The point law is shared by reference, not cloned. Both families keep pointing at the
			// same module law.
			family.pointLaw = pointLaw;
			family.soilDeformingDefined = soilDeformingDefined;
			family.zp = zp;
			// The clone gets a new random color instead of the source color, so the two families
			// can be told apart on screen.
			family.color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];
			for (SoilDeformingValue soilDeformingValue : soilDeformingValues) {
				SoilDeformingValue soilDeformingValue2 = new SoilDeformingValue();
				soilDeformingValue2.cotation = soilDeformingValue.cotation;
				soilDeformingValue2.gx = soilDeformingValue.gx;
				soilDeformingValue2.gy = soilDeformingValue.gy;
				soilDeformingValue2.gz = soilDeformingValue.gz;
				family.soilDeformingValues.add(soilDeformingValue2);
			}
			family.stiffnessDefined = stiffnessDefined;

			// Terrain :
			family.terrain.setCx(terrain.getCx());
			family.terrain.setCy(terrain.getCy());
			family.terrain.setKx(terrain.getKx());
			family.terrain.setKy(terrain.getKy());
			family.terrain.setReferenceCotation(terrain.getReferenceCotation());
			for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
				SoilLayer source = terrain.getSoilLayerAt(i);
				// Each layer is created at the source layer's cotation, and the last layer is then
				// filled. This relies on addSoilLayerAtCotation appending, because the loop walks
				// the source in index order.
				family.terrain.addSoilLayerAtCotation(terrain.getCotationAt(i));
				SoilLayer destination = family.terrain.getLastSoilLayer();

				destination.setName(source.getName());
				destination.setColor(source.getColor());
				destination.setLateralLaw(source.getLateralLaw());
				destination.setLateralXLaw(source.getLateralXLaw());
				destination.setLateralYLaw(source.getLateralYLaw());
				destination.setFrictionLaw(source.getFrictionLaw());
				destination.setPointLaw(source.getPointLaw());
				destination.setEix(source.getEix());
				destination.setEiy(source.getEiy());
				destination.setEs(source.getEs());
				destination.setKx(source.getKx());
				destination.setKy(source.getKy());
				destination.setCx(source.getCx());
				destination.setCy(source.getCy());
				destination.setOedometricalModulus(source.getOedometricalModulus());
				destination.setRheologicalCoefficient(source.getRheologicalCoefficient());
				destination.setCreepPressure(source.getCreepPressure());
				destination.setLimitPressure(source.getLimitPressure());
				destination.setAngx(source.getAngx());
				destination.setAngy(source.getAngy());
				destination.setLateralFriction(source.getLateralFriction());
				destination.setSoilType(source.getSoilType());
				destination.setQp(source.getQp());
			}
			family.effgpe1 = effgpe1;
			family.effgpe2 = effgpe2;
			family.effgpe3 = effgpe3;
			family.effgpe4 = effgpe4;
			family.effgpe5 = effgpe5;
			family.effgpe6 = effgpe6;
			family.effgpe7 = effgpe7;
			family.effgpe8 = effgpe8;
			family.ternat1 = ternat1;
			family.ternat2 = ternat2;

			return family;
		}

		public SmartElement exportToXML(String name) {
			SmartElement smartElement = new DefaultSmartElement(name);

			smartElement.setAttribute2("userName", userName);
			smartElement.setAttribute2("alpha", Double.valueOf(alpha));
			smartElement.setAttribute2("beta", Double.valueOf(beta));
			// The point law is stored as its index in the module law list. A law not in the list,
			// or null, is written as -1. Reordering or removing laws changes which law a family
			// points to after the next save and load.
			smartElement.setAttribute2("pointLaw", Integer.valueOf(MODULE.getLawIndex(pointLaw)));
			smartElement.setAttribute2("gamma", Double.valueOf(gamma));
			smartElement.setAttribute2("linkType", linkType);

			smartElement.addContent2(terrain, "terrain");

			for (SoilDeformingValue soilDeformingValue : soilDeformingValues) {
				smartElement.addContent2(soilDeformingValue, "soilDeformingValue");
			}

			smartElement.setAttribute2("stiffnessDefined", Boolean.valueOf(stiffnessDefined));
			smartElement.setAttribute2("soilDeformingDefined", Boolean.valueOf(soilDeformingDefined));

			smartElement.setAttribute2("zp", Double.valueOf(zp));

			smartElement.addContent2(XMLUtils.exportToXML(color, "color"));

			smartElement.setAttribute2("effgpe1", Double.valueOf(effgpe1));
			smartElement.setAttribute2("effgpe2", Double.valueOf(effgpe2));
			smartElement.setAttribute2("effgpe3", Double.valueOf(effgpe3));
			smartElement.setAttribute2("effgpe4", Double.valueOf(effgpe4));
			smartElement.setAttribute2("effgpe5", Double.valueOf(effgpe5));
			smartElement.setAttribute2("effgpe6", Double.valueOf(effgpe6));
			smartElement.setAttribute2("effgpe7", Double.valueOf(effgpe7));
			smartElement.setAttribute2("effgpe8", Double.valueOf(effgpe8));
			smartElement.setAttribute2("ternat1", Double.valueOf(ternat1));
			smartElement.setAttribute2("ternat2", Double.valueOf(ternat2));

			return smartElement;
		}

		@SuppressWarnings("serial")
		public static class FamilyImporter implements XMLImporter<Family> {
			public Family importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
					throws ReferenceNotFoundException, Exception {
				Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"),
						referencesPackager);

				Family family = new Family(smartElement.getAttributeValue2("userName", ""), terrain);

				family.alpha = smartElement.getAttributeValue2(DOUBLE, "alpha");
				family.beta = smartElement.getAttributeValue2(DOUBLE, "beta");
				family.pointLaw = getLaw(referencesPackager, smartElement.getAttributeValue2(INTEGER, "pointLaw", -1));
				family.gamma = smartElement.getAttributeValue2(DOUBLE, "gamma");
				family.linkType = smartElement.getAttributeValue2(LinkType.class, "linkType");

				for (SmartElement soilDeformingValueElement : smartElement.getChildren2("soilDeformingValue")) {
					family.soilDeformingValues.add(XMLUtils.importFromXML(SoilDeformingValue.class,
							soilDeformingValueElement, referencesPackager));
				}

				family.stiffnessDefined = smartElement.getAttributeValue2(BOOLEAN, "stiffnessDefined", false);
				family.soilDeformingDefined = smartElement.getAttributeValue2(BOOLEAN, "soilDeformingDefined", false);

				// Files without "zp" default to the reference level of the module terrain
				// registered under "terrain", not this family's own terrain.
				family.zp = smartElement.getAttributeValue2(DOUBLE, "zp", 
				((Terrain) referencesPackager.getReference("terrain")).getReferenceCotation());

				// Files without a stored color get a random one from the palette, so the same file
				// can show different colors on each load.
				if (smartElement.childExists2("color")) {
					family.color = XMLUtils.importColorFromXML(smartElement.getChild2("color"));
				}
				else {
					family.color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];
				}

				family.effgpe1 = smartElement.getAttributeValue2(DOUBLE, "effgpe1", 1.0);
				family.effgpe2 = smartElement.getAttributeValue2(DOUBLE, "effgpe2", 1.0);
				family.effgpe3 = smartElement.getAttributeValue2(DOUBLE, "effgpe3", 1.0);
				family.effgpe4 = smartElement.getAttributeValue2(DOUBLE, "effgpe4", 1.0);
				family.effgpe5 = smartElement.getAttributeValue2(DOUBLE, "effgpe5", 1.0);
				family.effgpe6 = smartElement.getAttributeValue2(DOUBLE, "effgpe6", 1.0);
				family.effgpe7 = smartElement.getAttributeValue2(DOUBLE, "effgpe7", 1.0);
				family.effgpe8 = smartElement.getAttributeValue2(DOUBLE, "effgpe8", 1.0);

				// The fallback is the reference level registered by GroupieImporter. It is
				// unboxed, so if the reference holds null the import fails.
				family.ternat1 = smartElement.getAttributeValue2(DOUBLE, "ternat1", (Double)referencesPackager.getReference("ternat1"));

				family.ternat2 = smartElement.getAttributeValue2(DOUBLE, "ternat2", 0.0);

				return family;
			}

			/**
			 * An index of -1 (a family with no point law) or any index past the end of the list
			 * gives null rather than an exception. A missing "laws" reference gives null in the
			 * same way.
			 */
			private static Law getLaw(ReferenceContainer referencesPackager, int index) {
				try {
					return ((List2<Law>) referencesPackager.getReference("laws")).get(index);
				}
				catch (IndexOutOfBoundsException e) {
					return null;
				}
				catch (ReferenceNotFoundException e) {
					return null;
				}
			}
		}
	}

	/** Liste des couleurs de famille */
	private static final Color[] FAMILY_COLORS = { new Color(120, 0, 0), new Color(0, 120, 60),
			new Color(120, 60, 0), new Color(0, 120, 120), new Color(120, 0, 120), new Color(120, 120, 0),
			new Color(0, 60, 120), new Color(120, 0, 60), new Color(60, 120, 0), new Color(0, 0, 120),
			new Color(0, 120, 0), new Color(60, 0, 120), };

	/** Type de mobilisation */
	public static enum MobilizationType implements XMLExportableEnum<MobilizationType>, CodedEnum {
		/** Pressiometrique */
		PRESSIOMETRICAL {
			public String toString() {
				return "";
			};

			public int getCode() {
				return 0;
			}
		},

		/** Point par point */
		POINT_BY_POINT {
			public String toString() {
				return "";
			};

			public int getCode() {
				return 1;
			}
		},
	}

	/**
	 * Demande un nom de clone unique
	 * 
	 * @param initialLaw
	 *            la loi de base a partir de laquelle un nom va etre choisi
	 * @return un nom unique pour le clone d'une loi specifique
	 */
	private String getCloneName(Law initialLaw) {
		// A name ending in "(n)" gets n+1. Any other name gets " (1)" added. For example, "Clay
		// (2)" becomes "Clay (3)", and "Clay" becomes "Clay (1)".
		Pattern pattern = Pattern.compile("(.*)\\(([0-9]+)\\)");
		Matcher matcher = pattern.matcher(initialLaw.getUserName());
		String prefix;
		String choosenName;
		if (matcher.matches()) {
			prefix = matcher.group(1);
			choosenName = prefix + "(" + (1 + Integer.parseInt(matcher.group(2))) + ")";
		}
		else {
			prefix = initialLaw.getUserName() + " ";
			choosenName = prefix + "(" + 1 + ")";
		}

		// Si la derniere valeur suffit, pas besoin de parcourir la liste :
		boolean found = false;
		// Only laws with the same advanced-mode flag count as clashes, so a normal law and an
		// advanced law may share a name.
		for (Law law : laws) {
			if (law.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw() && law.getUserName().equals(choosenName)) {
				found = true;
				break;
			}
		}
		if (!found) {
			return choosenName;
		}

		// Sinon, parcours de la liste :
		int maxIndex = 1;
		for (Law law : laws) {
			if (law.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw()) {
				matcher = pattern.matcher(law.getUserName());
				if (matcher.matches() && matcher.group(1).equals(prefix)) {
					int foundIndex = Integer.parseInt(matcher.group(2));
					if (foundIndex > maxIndex) {
						maxIndex = foundIndex;
					}
				}
			}
		}

		return prefix + "(" + (1 + maxIndex) + ")";
	}

	/** Loi manuelle */
	public static class ManualLaw implements Law, XMLExportable<ManualLaw, ManualLaw.ManualLawImporter> {
		/** Nom de la loi */
		private String userName;

		/** Ki1 */
		private double k1;

		/** Ki2 */
		private double k2;

		/** Pi1 */
		private double p1;

		/** Pi2 */
		private double p2;

		/** Type de loi */
		private LawType lawType;

		/** Mode avance */
		private boolean advancedModeLaw;

		/** Constructeur de la loi manuelle */
		public ManualLaw() {
			userName = "";

			p2 = p1 = k2 = k1 = 0.0;

			lawType = LawType.LATERAL_LAW;

			// The advanced flag of a new law follows the module mode at creation time. The
			// importer then overwrites it with the stored value.
			advancedModeLaw = MODULE.isAdvancedMode();
		}

		/**
		 * Constructeur de la loi manuelle a partir d'un clone d'une autre loi
		 * manuelle
		 */
		public ManualLaw(ManualLaw law) {
			// The clone's name is derived from the module's current law list, so the clone must be
			// added to that list for later clones to see it.
			userName = MODULE.getCloneName(law);

			k1 = law.getK1();
			k2 = law.getK2();
			p1 = law.getP1();
			p2 = law.getP2();

			lawType = law.getLawType();
			advancedModeLaw = law.isAdvancedModeLaw();
		}

		public String getUserName() {
			return userName;
		}

		/**
		 * Donne le nouveau nom de la loi
		 * 
		 * @param userName
		 *            le nom de la loi
		 */
		public void setUserName(String userName) {
			// Throws if the current name is null.
			if (!this.userName.equals(userName))
				MODULE.setAsModified();
			this.userName = userName;
		}

		public double getK1() {
			return k1;
		}

		/**
		 * Change le K1
		 * 
		 * @param k1
		 *            le nouveau K1
		 */
		public void setK1(double k1) {
			if (this.k1 != k1)
				MODULE.setAsModified();
			this.k1 = k1;
		}

		public double getK2() {
			return k2;
		}

		/**
		 * Change le K2
		 * 
		 * @param k2
		 *            le nouveau K2
		 */
		public void setK2(double k2) {
			if (this.k2 != k2)
				MODULE.setAsModified();
			this.k2 = k2;
		}

		public double getP1() {
			return p1;
		}

		/**
		 * Change le P1
		 * 
		 * @param p1
		 *            le nouveau P1
		 */
		public void setP1(double p1) {
			if (this.p1 != p1)
				MODULE.setAsModified();
			this.p1 = p1;
		}

		public double getP2() {
			return p2;
		}

		/**
		 * Change le P2
		 * 
		 * @param p2
		 *            le nouveau P2
		 */
		public void setP2(double p2) {
			if (this.p2 != p2)
				MODULE.setAsModified();
			this.p2 = p2;
		}

		public LawType getLawType() {
			return lawType;
		}

		/**
		 * Change le type de loi
		 * 
		 * @param lawType
		 *            La nouvelle valeur du type de loi
		 */
		public void setLawType(LawType lawType) {
			if (this.lawType != lawType)
				MODULE.setAsModified();
			this.lawType = lawType;
		}

		public boolean isAdvancedModeLaw() {
			return advancedModeLaw;
		}

		/**
		 * Change le mode d'utilisation (avance ou pas) de la loi
		 * 
		 * @param advancedModeLaw
		 *            Le nouvelle mode d'utilisation
		 */
		public void setAdvancedModeLaw(boolean advancedModeLaw) {
			if (this.advancedModeLaw != advancedModeLaw)
				MODULE.setAsModified();
			this.advancedModeLaw = advancedModeLaw;
		}

		public Law cloneLaw() {
			return new ManualLaw(this);
		}

		public String toString() {
			return userName;
		}

		public SmartElement exportToXML(String name) {
			SmartElement element = new DefaultSmartElement(name);

			element.setAttribute2("type", "ManualLaw");
			element.setAttribute2("userName", userName);

			element.setAttribute2("k1", Double.valueOf(k1));
			element.setAttribute2("k2", Double.valueOf(k2));
			element.setAttribute2("p1", Double.valueOf(p1));
			element.setAttribute2("p2", Double.valueOf(p2));

			element.setAttribute2("lawType", lawType);

			element.setAttribute2("advancedModeLaw", Boolean.valueOf(advancedModeLaw));

			return element;
		}

		@SuppressWarnings("serial")
		public static class ManualLawImporter implements XMLImporter<ManualLaw> {
			public ManualLaw importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
					throws ReferenceNotFoundException, Exception {
				ManualLaw manualLaw = new ManualLaw();

				manualLaw.userName = smartElement.getAttributeValue2("userName");

				manualLaw.k1 = smartElement.getAttributeValue2(DOUBLE, "k1");
				manualLaw.k2 = smartElement.getAttributeValue2(DOUBLE, "k2");
				manualLaw.p1 = smartElement.getAttributeValue2(DOUBLE, "p1");
				manualLaw.p2 = smartElement.getAttributeValue2(DOUBLE, "p2");

				manualLaw.lawType = smartElement.getAttributeValue2(LawType.class, "lawType");

				manualLaw.advancedModeLaw = smartElement.getAttributeValue2(BOOLEAN, "advancedModeLaw");

				return manualLaw;
			}
		}
	}

	/** Type de loi */
	public static enum LawType implements XMLExportableEnum<LawType> {
		/** Type Laterale Loi */
		LATERAL_LAW {
			public String toString() {
				return Resource.getLabel("laterale_loi");
			}
		},

		/** Type Frottement Loi */
		FRICTION_LAW {
			public String toString() {
				return Resource.getLabel("frottement_loi");
			}
		},

		/** Type Pointe Loi */
		POINT_LAW {
			public String toString() {
				return Resource.getLabel("pointe_loi");
			}
		},
	}

	public class GroupieCalculationDialog extends LoggedDialog {
		private Process process = null;
		private final JTextArea historyTextArea;
		private final JButton stopButton;
		private final JButton closeButton;
		private final JScrollPane historyScrollPane;

		private final CalculationAnimation calculationAnimation;

		private final JProgressBar progressBar;

		/** Thread d'activite ? */
		private boolean active;

		private boolean stopped;

		private static final long THREAD_DELAY = 100L;

		public GroupieCalculationDialog() {
			super(MainFrame.getMainFrame(), Resource.getLabel("calcul_en_cours"), true);

			// Apparence :
			setResizable(false);
			setSize(new Dimension(550, 400));
			// The window cannot be closed while a calculation runs. Closing is allowed again only
			// after a stop or once the run ends.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setLocationRelativeTo(MainFrame.getMainFrame());

			active = true;
			stopped = false;

			// Panels de la fenetre :
			JPanel mainPanel = new JPanel(new BorderLayout());
			setContentPane(mainPanel);

			// Panel central :
			historyTextArea = new JTextArea("");
			historyTextArea.setEditable(false);
			historyTextArea.setFont(new Font("Lucida Console", Font.PLAIN, 11));
			historyTextArea.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// A right click on the history closes the dialog, but only once the Close
					// button has been enabled.
					if (SwingUtilities.isRightMouseButton(e) && closeButton.isEnabled()) {
						dispose();
					}
				}
			});

			historyScrollPane = new JScrollPane(historyTextArea);
			mainPanel.add(historyScrollPane, BorderLayout.CENTER);

			// Panel des boutons :
			JPanel buttonsPanel = new JPanel();

			// Bouton Stopper :
			stopButton = new JButton(Resource.getLabel("stopper_calcul"));
			stopButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// stopped is set before the process is killed, so the non-zero exit code of
					// the killed engine is not reported as an error.
					stopped = true;
					if (process != null) {
						process.destroy();
					}
					stopButton.setEnabled(false);
					closeButton.setEnabled(true);
					setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					dispose();
				}
			});

			stopButton.setEnabled(false);

			// Bouton Fermer :
			closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.setEnabled(false);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			// Barre de progression :
			UIManager.put("ProgressBar.repaintInterval", Integer.valueOf(25));
			UIManager.put("ProgressBar.cycleTime", Integer.valueOf(200));
			progressBar = new JProgressBar();
			progressBar.setIndeterminate(false);
			progressBar.setPreferredSize(new Dimension(300, 20));

			// Ajout des composants dans le panel des boutons :
			buttonsPanel.add(progressBar);
			buttonsPanel.add(stopButton);
			buttonsPanel.add(closeButton);

			// Dimension et ajout du panel des boutons :
			buttonsPanel.setPreferredSize(new Dimension(getSize().width, 30));
			mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

			// Creation de l'animation :
			calculationAnimation = getCalculationAnimation();

			// Lanceur du processus :
			new LoggedThread((Window) null) {
				public void run2() {
					try {
						// Thread de puisage d'animation :
						new LoggedThread((Window) null) {
							public void run2() {
								try {
									long lastChange = calculationAnimation.getLastChange();
									int linesCount = 0;
									while (active) {
										long currentLastChange = calculationAnimation.getLastChange();
										if (currentLastChange != lastChange) {
											lastChange = currentLastChange;
											for (int i = linesCount; i < calculationAnimation.getHistoryLines()
													.size(); i++) {
												try {
													// The history list is filled by another thread. A
													// NullPointerException here skips the entry but
													// linesCount does not advance, so that entry is
													// retried on the next pass.
													historyTextArea.append(calculationAnimation.getHistoryLines()
															.get(i).getText()
															+ "\n");
													historyScrollPane.revalidate();
													historyTextArea.setCaretPosition(historyTextArea.getText()
															.length());
													linesCount++;
												}
												catch (NullPointerException e) {
												}
											}
										}
										sleep(THREAD_DELAY);
									}
								}
								catch (InterruptedException e) {
								}
							}
						}.start();

						createInputFiles(MainFrame.getMainFrame().getProject());
						ProcessBuilder processBuilder = new ProcessBuilder(getCommand(Launcher.getLastGoodLicenseType()));

						processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));

						try {
							process = processBuilder.start();
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									stopButton.setEnabled(true);
									progressBar.setIndeterminate(true);
								}
							});
							process.waitFor();
							// Waiting two animation cycles after the engine exits lets the log
							// reader pick up the last lines before the animation is stopped.
							sleep(calculationAnimation.getCycleDelay() * 2);

							int codeSortie = process.exitValue();

							if (codeSortie != 0 && !stopped) {
								MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
										Resource.getLabel("erreur_durant_calcul_code_") + codeSortie);
							}
						}
						catch (IOException ioex) {
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("erreur_probleme_acces_moteur"), Resource
												.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
									}
								});
							}
							catch (InterruptedException ie) {
							}
							catch (InvocationTargetException ite) {
							}
							// If the engine cannot start, the error is shown and output files are
							// not moved. The finally block still ends the dialog state.
							return;
						}

						moveOutputFiles(MainFrame.getMainFrame().getProject());
					}
					catch (FileNameTooLongException e) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
											Resource.getLabel("erreur_longueur_chemin"), Resource.getLabel("erreur"),
											JOptionPane.ERROR_MESSAGE);
								}
							});
						}
						catch (InterruptedException ie) {
						}
						catch (InvocationTargetException ite) {
						}
						return;
					}
					catch (IOException e) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
											Resource.getLabel("erreur_probleme_droits_ecriture"), Resource.getLabel("erreur"),
											JOptionPane.ERROR_MESSAGE);
								}
							});
						}
						catch (InterruptedException ie) {
						}
						catch (InvocationTargetException ite) {
						}
						return;
					}
					catch (InterruptedException e) {
						Common.getLogger().error(
								new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_calcul_"), e),
								MainFrame.getMainFrame());
					}
					catch (Exception e) {
						Common.getLogger().error(
								new MessagedThrowable(Resource.getLabel("programme_termine_avec_message_suivant_"), e),
								MainFrame.getMainFrame());
					}
					finally {
						// The finally block always runs, even after the early returns. It stops
						// both pollers, copies the history to the main window and re-enables Close
						// on the event thread.
						active = false;
						calculationAnimation.stop();
						HistoryLine[] historyLines = new HistoryLine[calculationAnimation.getHistoryLines().size()];
						for (int i = 0; i < historyLines.length; i++) {
							historyLines[i] = calculationAnimation.getHistoryLines().get(i);
						}
						MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(historyLines);
						MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
								Resource.getLabel("calcul_effectue_avec_module", "%m", Groupie.this.getName()));
						// Results are checked after the move, so they reflect the files in the
						// project folder.
						if (!areResultsAvailable(MainFrame.getMainFrame().getProject())) {
							MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
									Resource.getLabel("attention_resultats_non_disponibles"));
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								stopButton.setEnabled(false);
								closeButton.setEnabled(true);
								progressBar.setIndeterminate(false);
								setDefaultCloseOperation(DISPOSE_ON_CLOSE);
								setTitle(Resource.getLabel("calcul_termine"));
							}
						});
						MainFrame.getMainFrame().repaint();
					}
				}
			}.start();

			// The dialog is modal, so this call blocks the constructor until the dialog is closed,
			// while the threads above keep running.
			setVisible(true);
		}
	}
}
