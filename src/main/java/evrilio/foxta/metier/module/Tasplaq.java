/*
 * Models one calculation module built on a plate and soil model. It holds the plate, the soil, the
 * load groups, the zone wrappers and the meshing parameters, and it runs the external engine. A
 * shared default instance lives in MODULE and is replaced by createNewTasplaq, while
 * TasplaqImporter builds separate instances from XML. TasplaqCalculationDialog drives a run:
 * createInputFiles writes the encoded input and a path list, the engine process runs in the
 * engines directory, the animation polls its log, and moveOutputFiles copies the temp[TQ] results
 * into the project folder, where getDecoders reads them. generateAutomaticMesh turns zone, load
 * and refinement boundaries into node coordinates, then splits each gap between neighbouring
 * nodes.
 */
package evrilio.foxta.metier.module;

import static evrilio.common.xml.XMLExportablePrototype.BOOLEAN;
import static evrilio.common.xml.XMLExportablePrototype.DOUBLE;
import static evrilio.common.xml.XMLExportablePrototype.INTEGER;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.GUIFactory;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TasdisqTPLEncoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplanTPLEncoder;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.HistoryLine;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.PointXYZ;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.Charge;
import evrilio.foxta.metier.objfoxta.ChargeHorizontale;
import evrilio.foxta.metier.objfoxta.ChargeLineique;
import evrilio.foxta.metier.objfoxta.ChargesHorizontalesGroupe;
import evrilio.foxta.metier.objfoxta.ChargesLineiquesGroupe;
import evrilio.foxta.metier.objfoxta.ConcentratedLoadZone;
import evrilio.foxta.metier.objfoxta.DisablingZone;
import evrilio.foxta.metier.objfoxta.DistributedLoadZone;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.PlasticizedNodeZone;
import evrilio.foxta.metier.objfoxta.Plate;
import evrilio.foxta.metier.objfoxta.PlateZone;
import evrilio.foxta.metier.objfoxta.RefinementCoordinate;
import evrilio.foxta.metier.objfoxta.RefinementInterval;
import evrilio.foxta.metier.objfoxta.RefinementPoint;
import evrilio.foxta.metier.objfoxta.RefinementSurface;
import evrilio.foxta.metier.objfoxta.Terrain;
import evrilio.foxta.metier.objfoxta.UnstuckNodeZone;
import evrilio.foxta.metier.value.DoubleValue;
import evrilio.foxta.metier.value.ZoneValue;

/**
 * Le module TASPLAQ.
 */
public class Tasplaq extends Module implements SynchronizableTerrainable, XMLExportable<Tasplaq, Tasplaq.TasplaqImporter> {
	
	/**
	 * Global instance, reassigned on every createNewTasplaq call, including once by the static
	 * initializer when the class is initialized. importFromXML builds its own instances and does
	 * not assign this field.
	 */
	public static Tasplaq MODULE;
	
	/** Paramètres propres à TASPLAQ.                                                   */
	private final Plate						_plaque;							// Modélisation de la plaque.
	/**
	 * These three switches can each be read as a boolean (the needs... methods) or as an int 1 or
	 * 0 (the get... methods). When matrix reuse is on and the plate mode is usable in Tasplaq,
	 * createInputFiles stages the project's saved matrix file before the run.
	 */
	private boolean							_isCalculAvecMatriceInfluence;		// Reprendre une matrice déjà calculée ?
	private boolean							_isMatriceSauvegardee;				// Sauvegarder la matrice d'influence ?
	private boolean							_isCalculIteratif;					// Activer le calcul itératif ?
	/**
	 * Print code: 1 in the default constructor, read from the codeImpression attribute on import,
	 * and written back under that same name by exportToXML.
	 */
	private int								_codeImpression;					// Type d'impression des résultats.
	private final Terrain					_terrain;	        				// Modélisation du terrain.
	private final ChargesHorizontalesGroupe externalLoads;						// Charges extérieures de la structure.
	/**
	 * The default constructor creates these three values in kPa as 5, 2000 and 0. The XML
	 * constructor leaves them null until the importer assigns them, and each setter creates a
	 * fresh DoubleValue if the field is still null.
	 */
	private DoubleValue						_seuilDecollement;					// Seuil de décollement de la plaque du substratum.
	private DoubleValue						_seuilPlastification;				// Seuil de plastification du substratum.
	private DoubleValue						_contrainteIniSurface;				// Contrainte initiale à la surface.
	private boolean							_isAvancesActive;					// L'avancée progressive est-elle activée ?
	/**
	 * Each zone wrapper is built over one of the plate's zone lists. Every wrapper except the
	 * material one also receives the plate's material zone list. The same wrapper objects are
	 * painted, ranked by the comparator and scanned by generateAutomaticMesh.
	 */
	private final PlateZone					zonesMateriau;						// Zones matériau
	private final DistributedLoadZone		zonesChargementsRepartis;			// Zones de chargements répartis
	private final ConcentratedLoadZone		zonesChargementsNoeuds;				// Zones de chargements aux noeuds
	private final DisablingZone				zonesDesactivees;					// Zones desactivees
	/**
	 * Both lineic groups are built from the plate's own horizontal and vertical lineic-load lists.
	 * In generateAutomaticMesh they add boundaries only in the 3D mode, and they are painted only
	 * in that mode.
	 */
	private final ChargesLineiquesGroupe	horizontalLineicLoads;				// Charges linéiques horizontales.
	private final ChargesLineiquesGroupe	verticalLineicLoads;				// Charges linéiques verticales.
	private boolean							externalLoadsEnabled;				// Utilise-t-on les charges extérieures ?
	private final UnstuckNodeZone			zonesNoeudsDecolles;				// Zones des noeuds décollés
	private final PlasticizedNodeZone		zonesNoeudsPlastifies;				// Zones des noeuds plastifies
	/**
	 * The default constructor sets this to true, and the importer falls back to true when the
	 * attribute is missing. Until the importer sets it, the XML constructor leaves it false.
	 */
	private boolean                         directResolution;                   // Résolution directe du problème.
	
	/** La base de données du terrain est-il synchronisé ?                              */
	private boolean							databaseSynchronized;
	
	/** Paramètres relatifs au maillage.                                                */
	private final TasplaqSoilTableModel		terrainTableModel;
	/**
	 * The longest element the automatic mesh allows before refinement ratios are applied. It is 1
	 * in the default constructor and 0.5 in the XML constructor, and both import paths overwrite
	 * it. Zero or a negative value makes generateAutomaticMesh return the unit mesh.
	 */
	private double							maximalStep;			// Pas de maillage
	/**
	 * Refinement coordinates and points shape the mesh only while localizedRefinementsEnabled is
	 * true. Intervals and surfaces always act, both as extra boundaries and as step ratios.
	 */
	private final List2<RefinementCoordinate> xRefinementCoordinates;	// Cotes sur l'axe X
	private final List2<RefinementCoordinate> yRefinementCoordinates;	// Cotes sur l'axe Y
	private final List2<RefinementPoint>	refinementPoints;		// Points de raffinage
	private final List2<RefinementInterval>	xRefinementIntervals;	// Intervalles sur l'axe X
	private final List2<RefinementInterval>	yRefinementIntervals;	// Intervalles sur l'axe Y
	private final List2<RefinementSurface>	refinementSurfaces;		// Surfaces
	private boolean							localizedRefinementsEnabled;	// Raffinages localisés utilisés ?
	/**
	 * Both constructors set xkurDefined to false and xkur to 3. The pair is saved with the project
	 * and restored on automatic import, with the same values as fallbacks.
	 */
	private boolean                         xkurDefined;
	private double                          xkur;
	
	
	/** Permet de trier le groupe de charges et de les répartir entre les deux autres.  */
	public static final Selector<ChargeLineique> HORIZONTAL_LINEIC_LOAD_SELECTOR = new Selector<ChargeLineique>() {
		@Override
		public boolean shouldSelect(final ChargeLineique t) {
			// The two selectors split a combined lineic-load group by direction: loads along the X
			// axis go to the horizontal group and loads along the Y axis to the vertical one. The
			// importer uses them for files that store one lineicLoads group.
			return t.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS;
		}
	};
	public static final Selector<ChargeLineique> VERTICAL_LINEIC_LOAD_SELECTOR = new Selector<ChargeLineique>() {
		@Override
		public boolean shouldSelect(final ChargeLineique t) {
			return t.getDirection() == ChargeLineique.Direction.ALONG_Y_AXIS;
		}
	};
	
	/** Noms des panneaux de données particuliers.                                      */
	public static final String	LINEIC_LOADS_DATA_PANEL = "lineique";
	public static final String	UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL = "décollé et plastifié";
	
	
	
	static {
		// Runs when the class is initialized, so MODULE holds a default instance from then on.
		// Later calls to createNewTasplaq swap in a fresh default instance.
		createNewTasplaq();
	}
	
	
	
	/** Constructeur utilisé lors de l'importation XML.                                 */
	private Tasplaq(final Plate plaque, final Terrain terrain, final ChargesHorizontalesGroupe externalLoads) {
		// Used only by TasplaqImporter. It takes an already filled plate, soil and external-load
		// group, and builds the zone wrappers and lineic groups from the plate's lists. Fields the
		// importer assigns afterwards keep Java defaults here. maximalStep starts at 0.5, and the
		// importer's first mesh generation runs with that value.
		_plaque = plaque;
		_terrain = terrain;
		this.externalLoads = externalLoads;
		
		// Gestion des zones
		zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
		zonesChargementsRepartis = new DistributedLoadZone(_plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
		zonesChargementsNoeuds = new ConcentratedLoadZone(_plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
		zonesDesactivees = new DisablingZone(_plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
		
		// Charges linéiques horizontales
		horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
		
		// Charges linéiques verticales
		verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
		
		// Gestion des noeuds décollés et plastifiés
		zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
		zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());
		
		// Paramètres de maillage
		terrainTableModel = new TasplaqSoilTableModel();
		maximalStep = 0.5;
		xRefinementCoordinates = new SmartList<>();
		yRefinementCoordinates = new SmartList<>();
		refinementPoints = new SmartList<>();
		xRefinementIntervals = new SmartList<>();
		yRefinementIntervals = new SmartList<>();
		refinementSurfaces = new SmartList<>();
		localizedRefinementsEnabled = false;
		xkurDefined = false;
		xkur = 3;
	}
	
	/** Constructeur par défaut.                                                        */
	private Tasplaq() {
		// Default project: all three engine switches off, direct resolution on, print code 1,
		// thresholds of 5, 2000 and 0 kPa. It starts with an empty plate, soil and external-load
		// group, and a step of 1 with no refinements.
		_isCalculAvecMatriceInfluence = false;
		_isMatriceSauvegardee = false;
		_isCalculIteratif = false;
		directResolution = true;
		_codeImpression = 1;
		_seuilDecollement = new DoubleValue("SeuilDecollement", 5, "kPa");
		_seuilPlastification = new DoubleValue("SeuilPlastification", 2000, "kPa");
		_contrainteIniSurface = new DoubleValue("ContrainteIni", 0, "kPa");
		_plaque = new Plate();
		_terrain = new Terrain();
		externalLoads = new ChargesHorizontalesGroupe(Resource.getLabel("charges_exterieures"));
		
		// Gestion des zones
		zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
		zonesChargementsRepartis = new DistributedLoadZone(_plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
		zonesChargementsNoeuds = new ConcentratedLoadZone(_plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
		zonesDesactivees = new DisablingZone(_plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
		
		// Charges linéiques horizontales
		horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
		
		// Charges linéiques verticales
		verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
		
		// Gestion des noeuds décollés et plastifiés
		zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
		zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());
		databaseSynchronized = false;
		
		// Paramètres de maillage
		terrainTableModel = new TasplaqSoilTableModel();
		maximalStep = 1;
		xRefinementCoordinates = new SmartList<>();
		yRefinementCoordinates = new SmartList<>();
		refinementPoints = new SmartList<>();
		xRefinementIntervals = new SmartList<>();
		yRefinementIntervals = new SmartList<>();
		refinementSurfaces = new SmartList<>();
		localizedRefinementsEnabled = false;
		xkurDefined = false;
		xkur = 3;
	}
	
	/** Crée un Tasplaq par défaut.
	 * 
	 * @return
	 * Le nouvel objet Tasplaq créé.
	 */
	public static Tasplaq createNewTasplaq() {
		// Replaces the shared instance. Code still holding the previous object keeps editing an
		// instance that is no longer MODULE.
		MODULE = new Tasplaq();
		return MODULE;
	}
	
	
	
	@Override
	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}
	
	@Override
	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}
	
	@Override
	public void setDatabaseSynchronized(final boolean synchronizedValue) {
		// Flags the project modified only when the state actually flips, so repeating the current
		// value leaves the modified status alone. The other flag setters follow the same check.
		if(this.databaseSynchronized != synchronizedValue) {
			setAsModified();
		}
		this.databaseSynchronized = synchronizedValue;
	}
	
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		// Connects soil-database actions to this module. A reference level is written to the
		// plate's Z coordinate only, whereas setZP also updates the soil. Levels given per index
		// are ignored.
		return new AdditionalDatabaseSpecialAction() {
			@Override
			public void setReferenceCotation(final double referenceCotation) {
				_plaque.getCoordinates().setZ(referenceCotation);
			}
			@Override
			public void setCotationAt(final int index, final double cotation) {}
		};
	}
	
	
	
	@Override
	public int getLicenseCode(final DllLink.LicenseType licenseType) {
		// Returns the same code whatever license type is passed.
		return 6;
	}
	
	@Override
	public String getName() {
		return "Tasplaq";
	}
	
	@Override
	public String getAdditionalName() {
		// Checks the plate mode in the order 3D, then Tasdisq, then Tasplan, so a mode usable in
		// several gets the first matching label. A mode usable in none of them gets no suffix.
		if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
			return " (3D)";
		} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
			return " (2D - Tasdisq)";
		} else if(_plaque.getPlaqueMode().isUsableInTasplan()) {
			return " (2D - Tasplan)";
		} else {
			return "";
		}
	}
	
	@Override
	public String getExtension() {
		return ".tpl";
	}
	
	@Override
	public String getCommand(final DllLink.LicenseType licenseType) {
		// Picks the engine executable by license type first, then by plate mode. A license type
		// other than the three tested ones falls into the last branch. Within each branch, a mode
		// usable in neither Tasplaq nor Tasdisq gets the tasplan executable without any further
		// check.
		if(licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) {
			if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
				return "tasplaq_m_hl.exe";
			} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
				return "tasdisq_m_hl.exe";
			} else {
				return "tasplan_m_hl.exe";
			}
		} else if(licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) {
			if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
				return "tasplaq_n_hl.exe";
			} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
				return "tasdisq_n_hl.exe";
			} else {
				return "tasplan_n_hl.exe";
			}
		} else if(licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) {
			if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
				return "tasplaq_ldk.exe";
			} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
				return "tasdisq_ldk.exe";
			} else {
				return "tasplan_ldk.exe";
			}
		} else {
			if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
				return "tasplaq_edu.exe";
			} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
				return "tasdisq_edu.exe";
			} else {
				return "tasplan_edu.exe";
			}
		}
	}
	
	@Override
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	
	
	
	/**
	 * Prepares one engine run. It encodes the model into temp[TQ] with this module's extension in
	 * the temporary folder, choosing the encoder from the plate mode, optionally stages a saved
	 * influence matrix, and writes InputTASPLAQv2.txt into the engines directory. The dialog
	 * starts the engine with that directory as its working directory, and moveOutputFiles later
	 * collects everything by the temp[TQ] prefix.
	 */
	@Override
	protected void createInputFiles(final Project project) throws IOException {
		// On efface le fichier d'entrée s'il existe.
		final File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[TQ]" + getExtension());
		// The input is removed first, so if no encoder branch matches the plate mode, no input
		// from an earlier run is left in place.
		if(inputFile.exists()) {
			inputFile.delete();
		}
		
		// Création des fichiers d'entrée.
		if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
			final TasplaqTPLEncoder encodeuse = new TasplaqTPLEncoder();
			encodeuse.encode(inputFile);
			// When reuse is requested, the saved matrix project[TQ].temp01 in the working
			// directory is copied to temp[TQ].temp01, which is the seventh path in the list file.
			// A missing saved matrix is skipped silently, and a failed copy only logs a warning
			// before the run continues.
			if(_isCalculAvecMatriceInfluence) {
				// On copie le fichier de matrice d'influence.
				final File inputMatrixFile = new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].temp01");
				final File outputMatrixFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[TQ].temp01");
				if(outputMatrixFile.exists()) {
					outputMatrixFile.delete();
				}
				if(inputMatrixFile.exists() && !Tools.copyFile(inputMatrixFile, outputMatrixFile)) {
					Common.getLogger().warn("Unable to move matrix file for new calculation");
				}
			}
		} else if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
			final TasdisqTPLEncoder encodeuse = new TasdisqTPLEncoder();
			encodeuse.encode(inputFile);
		} else if(_plaque.getPlaqueMode().isUsableInTasplan()) {
			final TasplanTPLEncoder encodeuse = new TasplanTPLEncoder();
			encodeuse.encode(inputFile);
		}
		
		// On crée le fichier txt d'entrée.
		final File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputTASPLAQv2.txt");
		if(txtFile.exists()) {
			txtFile.delete();
		}
		// Writes eight quoted paths, one per line, in a fixed order: input, resu, log, decol, tso,
		// sci, temp01, temp02. All of them sit in the temporary folder under the temp[TQ] prefix.
		final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ]" + getExtension() + "\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].resu\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].log\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].decol\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].tso\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].sci\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].temp01\"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TQ].temp02\"\n");
		bufferedWriter.close();
	}
	
	
	
	/**
	 * Collects every file in the temporary folder whose name starts with temp[TQ], including the
	 * encoded input and any staged matrix. Each one is copied into the project's working directory
	 * under the project name, and the temporary copy is then deleted.
	 */
	@Override
	protected void moveOutputFiles(final Project project) throws FileNameTooLongException, IOException {
		// On crée le dossier de travail s'il n'existe pas.
		final File workingDirectory = new File(project.getWorkingDirectory());
		workingDirectory.mkdirs();
		
		// On copie tous les fichiers de résultat.
		final File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return name.startsWith("temp[TQ]");
			}
		});
		// listFiles returns null when the temporary path is not a readable directory. In that case
		// nothing is moved and no error is raised.
		if(fileArray != null) {
			for(final File outputFile : fileArray) {
				final String outputFileName = outputFile.getName();
				// Keeps everything from the last dot onward. For a project named proj,
				// temp[TQ].resu becomes proj[TQ].resu and temp[TQ].temp01 becomes proj[TQ].temp01.
				final String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				final File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName() + "[TQ]" + extension);
				// The full target path is checked against 256 characters before copying. The
				// exception ends the loop, so files handled earlier in this call are already moved
				// while the rest stay in the temporary folder.
				if(newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}
				// A failed copy throws and leaves the source in place; the source is deleted only
				// after a successful copy.
				if(!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				outputFile.delete();
			}
		}
	}
	
	
	
	/**
	 * Builds the expected result paths in the project's working directory. Index 2 is the .inf
	 * file in all four arrays, and getResultsDate depends on that. The temp03 file is listed only
	 * in the 3D mode, and the tso file only when the soil is not empty.
	 */
	@Override
	public String[] getResultFilesNames(final Project project) {
		final String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TQ]";
		if(_plaque.getPlaqueMode().isUsableInTasplaq3D()) {
			if(_terrain.isEmpty()) {
				return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".temp03"};
			} else {
				return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".temp03", nomProjet + ".tso"};
			}
		} else {
			if(_terrain.isEmpty()) {
				return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log"};
			} else {
				return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".tso"};
			}
		}
	}
	
	
	
	@Override
	public Date getResultsDate(final Project project) {
		// Takes the modification time of the .inf file as the date of the results, or null when
		// that file does not exist.
		final File infFile = new File(getResultFilesNames(project)[2]);
		if(infFile.exists()) {
			return new Date(infFile.lastModified());
		} else {
			return null;
		}
	}
	
	
	
	/** Indique si Tasplaq utilise les charges extérieures de la structure.              
	 * 
	 */
	public boolean isExternalLoadsEnabled() {
		return externalLoadsEnabled;
	}
	
	/** Indique à Tasplaq s'il doit utiliser les charges extérieures de la structure.    
	 * 
	 */
	public void setExternalLoadsEnabled(final boolean externalLoadsEnabled) {
		if(externalLoadsEnabled != this.externalLoadsEnabled) {
			setAsModified();
		}
		this.externalLoadsEnabled = externalLoadsEnabled;
	}
	
	public DisablingZone getDisablingZone() {
		return zonesDesactivees;
	}

	public PlateZone getPlateZone() {
		return zonesMateriau;
	}

	public DistributedLoadZone getDistributedLoadZone() {
		return zonesChargementsRepartis;
	}

	public ConcentratedLoadZone getConcentratedLoadZone() {
		return zonesChargementsNoeuds;
	}

	public UnstuckNodeZone getUnstuckNodeZone() {
		return zonesNoeudsDecolles;
	}

	public PlasticizedNodeZone getPlasticizedNodeZone() {
		return zonesNoeudsPlastifies;
	}

	/** Donne le groupe de charges extérieures de la structure.                           
	 * 
	 */
	public ChargesHorizontalesGroupe getExternalLoadsGroup() {
		return externalLoads;
	}
	
	/** Donne le groupe de charges linéiques horizontales de la plaque.                   
	 * 
	 */
	public ChargesLineiquesGroupe getHorizontalLineicLoadsGroup() {
		return horizontalLineicLoads;
	}
	
	/** Donne le groupe de charges linéiques verticales de la plaque.                     
	 * 
	 */
	public ChargesLineiquesGroupe getVerticalLineicLoadsGroup() {
		return verticalLineicLoads;
	}
	
	/** Indique si Tasplaq doit reprendre une matrice d'influence déjà calculée.        
	 * 
	 */
	public int getReprendreMatrice() {
		// Int form (1 or 0) of the matrix-reuse flag, next to needsReprendreMatrice for boolean
		// callers. getSauvegardeMatrice and getCalculIteratif follow the same pattern.
		return _isCalculAvecMatriceInfluence ? 1 : 0;
	}
	
	public boolean needsReprendreMatrice() {
		return _isCalculAvecMatriceInfluence;
	}
	
	/** Indique à Tasplaq s'il doit reprendre une matrice d'influence déjà calculée.     
	 * 
	 */
	public void setReprendreMatrice(final boolean reprendreMatrice) {
		if(_isCalculAvecMatriceInfluence != reprendreMatrice) {
			setAsModified();
		}
		_isCalculAvecMatriceInfluence = reprendreMatrice;
	}
	
	/** Indique si Tasplaq doit resoudre directement le probleme.                       
	 * 
	 */
	public boolean isDirectResolution() {
	    return directResolution;
	}
	
	/** Indique si Tasplaq doit resoudre directement le probleme.                   
	 * 
	 */
	public void setDirectResolution(boolean directResolution) {
	    if(this.directResolution != directResolution) {
            setAsModified();
        }
	    this.directResolution = directResolution;
	}
	
	/** Indique si Tasplaq doit sauvegarder la matrice d'influence qu'il a calculée.    
	 * 
	 */
	public int getSauvegardeMatrice() {
		return _isMatriceSauvegardee ? 1 : 0;
	}
	
	public boolean needsSauvegardeMatrice() {
		return _isMatriceSauvegardee;
	}
	
	/** Indique à Tasplaq s'il doit sauvegarder la matrice d'influence qu'il a calculée. 
	 * 
	 */
	public void setSauvegardeMatrice(final boolean sauvegardeMatrice) {
		if(_isMatriceSauvegardee != sauvegardeMatrice) {
			setAsModified();
		}
		_isMatriceSauvegardee = sauvegardeMatrice;
	}
	
	/** Indique si Tasplaq doit réaliser le calcul itératif.                             
	 * 
	 */
	public int getCalculIteratif() {
		return _isCalculIteratif ? 1 : 0;
	}
	
	public boolean needsCalculIteratif() {
		return _isCalculIteratif;
	}
	
	/** Indique à Tasplaq s'il doit réaliser le calcul itératif.                         
	 * 
	 */
	public void setCalculIteratif(final boolean calculAuto) {
		if(_isCalculIteratif != calculAuto) {
			setAsModified();
		}
		_isCalculIteratif = calculAuto;
	}
	
	/** Donne le terrain.                                                               
	 * 
	 */
	@Override
	public Terrain getTerrain() {
		return _terrain;
	}
	
	/** Donne le type d'impression utilisé par Tasplaq.                                  
	 * 
	 */
	public int getTypeImpression() {
		return _codeImpression;
	}
	
	/** Fixe le type d'impression utilisé par Tasplaq.
	 * 
	 */
	public void setTypeImpression(final int codeImpression) {
		if(_codeImpression != codeImpression) {
			setAsModified();
		}
		_codeImpression = codeImpression;
	}
	
	/** Donne la contrainte initiale de surface utilisée par Tasplaq.                   
	 * 
	 */
	public double getContrainteIni() {
		// Reads through the DoubleValue. On an instance made by the XML constructor, this requires
		// the importer to have assigned the field already.
		return _contrainteIniSurface.getValue();
	}
	
	/** Fixe la contrainte initiale de surface utilisée par Tasplaq.
	 * 
	 */
	public void setContrainteIni(final double valeur) {
		// If the DoubleValue is missing, a new ContrainteIni in kPa is created and the project is
		// flagged modified. Otherwise the value is updated in place, and this method does not flag
		// the project itself. Both threshold setters behave the same way.
		if(_contrainteIniSurface == null) {
			_contrainteIniSurface = new DoubleValue("ContrainteIni", valeur, "kPa");
			setAsModified();
		} else {
			_contrainteIniSurface.setValue(valeur);
		}
	}
	
	/** Donne le seuil de décollement de la plaque utilisé par Tasplaq.                 
	 * 
	 */
	public double getSeuilDecollement() {
		return _seuilDecollement.getValue();
	}
	
	/** Fixe le seuil de décollement de la plaque utilisé par Tasplaq.
	 * 
	 */
	public void setSeuilDecollement(final double seuil) {
		if(_seuilDecollement == null) {
			_seuilDecollement = new DoubleValue("SeuilDecollement", seuil, "kPa");
			setAsModified();
		} else {
			_seuilDecollement.setValue(seuil);
		}
	}
	
	/** Donne le seuil de plastification du sol utilisé par Tasplaq.                    
	 * 
	 */
	public double getSeuilPlastification() {
		return _seuilPlastification.getValue();
	}
	
	/** Fixe le seuil de plastification du sol utilisé par Tasplaq.
	 * 
	 */
	public void setSeuilPlastification(final double seuil) {
		if(_seuilPlastification == null) {
			_seuilPlastification = new DoubleValue("SeuilPlastification", seuil, "kPa");
			setAsModified();
		} else {
			_seuilPlastification.setValue(seuil);
		}
	}
	
	/** Donne la coordonnée en x du point de référence de la plaque.                      
	 * 
	 */
	public double getXP() {
		// The reference point is stored in the plate's coordinates object. The X, Y and theta
		// setters write straight through to the plate and do not call setAsModified here.
		return _plaque.getCoordinates().getX();
	}
	
	/** Fixe la coordonnée en x du point de référence de la plaque.
	 * 
	 */
	public void setXP(final double XP) {
		_plaque.getCoordinates().setX(XP);
	}
	
	/** Donne la coordonnée en y du point de référence de la plaque.                     
	 * 
	 */
	public double getYP() {
		return _plaque.getCoordinates().getY();
	}
	
	/** Fixe la coordonnée en y du point de référence de la plaque.
	 * 
	 */
	public void setYP(final double YP) {
		_plaque.getCoordinates().setY(YP);
	}
	
	/** Donne la coordonnée en z du point de référence de la plaque.                     
	 * 
	 */
	public double getZP() {
		return _plaque.getCoordinates().getZ();
	}
	
	/** Fixe la coordonnée en z du point de référence de la plaque.
	 * 
	 */
	public void setZP(final double ZP) {
		// Also moves the soil's reference level to the new Z, so plate and soil stay at the same
		// level.
		_plaque.getCoordinates().setZ(ZP);
		_terrain.setReferenceCotation(ZP);
	}
	
	/** Donne l'angle de rotation de la plaque.                                          
	 * 
	 */
	public double getTheta() {
		return _plaque.getOrientation();
	}
	
	/** Fixe l'angle de rotation de la plaque.
	 * 
	 */
	public void setTheta(final double theta) {
		_plaque.setOrientation(theta);
	}
	
	/** On ajoute une charge horizontale aux charges extérieures.
	 * 
	 */
	public void addExternalLoad(final ChargeHorizontale charge) {
		// A null load is rejected with a localized message before it reaches the group. Removal
		// and lookup by index go straight to the group.
		if(charge == null) {
			throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
		}
		externalLoads.addLoad(charge);
	}
	
	/** On retire une charge horizontale des charges extérieures.
	 * 
	 */
	public ChargeHorizontale removeExternalLoad(final int index) {
		return externalLoads.removeLoad(index);
	}
	
	/** Donne la charge horizontale extérieure demandée.                                 
	 * 
	 */
	public ChargeHorizontale getExternalLoad(final int index) {
		return externalLoads.getLoad(index);
	}
	
	/** Donne la charge linéique horizontale demandée.                                   
	 * 
	 */
	public ChargeLineique getHorizontalLineicLoad(final int index) {
		return horizontalLineicLoads.getLoad(index);
	}
	
	/** Donne la charge linéique vertical demandée.                                      
	 * 
	 */
	public ChargeLineique getVerticalLineicLoad(final int index) {
		return verticalLineicLoads.getLoad(index);
	}
	
	/** Donne le nombre de charges linéiques horizontales.                               
	 * 
	 */
	public int getHorizontalLineicLoadsCount() {
		return horizontalLineicLoads.size();
	}
	
	/** Donne le nombre de charges linéiques verticales.                                 
	 * 
	 */
	public int getVerticalLineicLoadsCount() {
		return verticalLineicLoads.size();
	}
	
	/** Supprime toutes les charges extérieures.                              
	 * 
	 */
	public void clearExternalLoads() {
		externalLoads.removeLoads();
	}
	
	/** Supprime toutes les charges linéiques horizontales.                                
	 * 
	 */
	public void clearHorizontalLineicLoads() {
		horizontalLineicLoads.removeLoads();
	}
	
	/** Supprime toutes les charges linéiques verticales.                                
	 * 
	 */
	public void clearVerticalLineicLoads() {
		verticalLineicLoads.removeLoads();
	}
	
	/** Donne la modélisation de la plaque.
	 * 
	 * @return
	 * La modélisation de la plaque.
	 */
	public Plate getPlate() {
		return _plaque;
	}
	
	public boolean hasZonesDesactivees() {
		// Queries the plate's own disabled-zone list, whereas the neighbouring has... methods
		// query the wrappers or load groups.
		return !_plaque.getZonesDesactivees().isEmpty();
	}
	
	public boolean hasChargesReparties() {
		return !zonesChargementsRepartis.isEmpty();
	}
	
	public boolean hasChargesExt() {
		return externalLoads.size() > 0;
	}
	
	public boolean hasChargesLineiquesHorizontales() {
		// Lineic loads count only in modes other than TASDISQ and TASPLAN. In those two modes
		// these checks return false even when loads are stored.
		return getHorizontalLineicLoadsCount() != 0 && _plaque.getPlaqueMode() != Plate.PlaqueMode.TASDISQ && _plaque.getPlaqueMode() != Plate.PlaqueMode.TASPLAN;
	}
	
	public boolean hasChargesLineiquesVerticales() {
		return getVerticalLineicLoadsCount() != 0 && _plaque.getPlaqueMode() != Plate.PlaqueMode.TASDISQ && _plaque.getPlaqueMode() != Plate.PlaqueMode.TASPLAN;
	}
	
	public boolean hasChargesPonctuelles() {
		return !zonesChargementsNoeuds.isEmpty();
	}
	
	public int getExternalLoadsCount() {
		return externalLoads.getLoadsCount();
	}
	
	public boolean isAvancesActive() {
		return _isAvancesActive;
	}
	
	public void setAvancesActives(final boolean actives) {
		if(_isAvancesActive != actives) {
			setAsModified();
		}
		_isAvancesActive = actives;
	}
	
	public double getMaximalStep() {
		return maximalStep;
	}

	/**
	 * Uses exact double comparison, so any different value, however close, flags the project. Zero
	 * or negative values are accepted here and make generateAutomaticMesh fall back to the unit
	 * mesh.
	 */
	public void setMaximalStep(final double maximalStep) {
		if(this.maximalStep != maximalStep) {
			setAsModified();
		}
		this.maximalStep = maximalStep;
	}

	public RefinementCoordinate getXRefinementCoordinate(final int index) {
		return xRefinementCoordinates.get(index);
	}
	
	public RefinementCoordinate[] getXRefinementCoordinates() {
		return xRefinementCoordinates.toArray(new RefinementCoordinate[xRefinementCoordinates.size()]);
	}
	
	public int getXRefinementCoordinateCount() {
		return xRefinementCoordinates.size();
	}
	
	/**
	 * Refinement edits call setAsModified on every call, with no change check. The array getters
	 * return new arrays, but those arrays hold the stored item objects.
	 */
	public void addXRefinementCoordinate(final RefinementCoordinate refinementCoordinate) {
		xRefinementCoordinates.add(refinementCoordinate);
		setAsModified();
	}
	
	public void removeXRefinementCoordinate(final int index) {
		xRefinementCoordinates.remove(index);
		setAsModified();
	}

	public void removeXRefinementCoordinates() {
		xRefinementCoordinates.clear();
		setAsModified();
	}

	public RefinementCoordinate getYRefinementCoordinate(final int index) {
		return yRefinementCoordinates.get(index);
	}
	
	public RefinementCoordinate[] getYRefinementCoordinates() {
		return yRefinementCoordinates.toArray(new RefinementCoordinate[yRefinementCoordinates.size()]);
	}
	
	public int getYRefinementCoordinateCount() {
		return yRefinementCoordinates.size();
	}
	
	public void addYRefinementCoordinate(final RefinementCoordinate refinementCoordinate) {
		yRefinementCoordinates.add(refinementCoordinate);
		setAsModified();
	}

	public void removeYRefinementCoordinate(final int index) {
		yRefinementCoordinates.remove(index);
		setAsModified();
	}
	
	public void removeYRefinementCoordinates() {
		yRefinementCoordinates.clear();
		setAsModified();
	}

	public RefinementPoint getRefinementPoint(final int index) {
		return refinementPoints.get(index);
	}
	
	public RefinementPoint[] getRefinementPoints() {
		return refinementPoints.toArray(new RefinementPoint[refinementPoints.size()]);
	}
	
	public int getRefinementPointCount() {
		return refinementPoints.size();
	}
	
	public void addRefinementPoint(final RefinementPoint refinementPoint) {
		refinementPoints.add(refinementPoint);
		setAsModified();
	}
	
	public void removeRefinementPoint(final int index) {
		refinementPoints.remove(index);
		setAsModified();
	}

	public void removeRefinementPoints() {
		refinementPoints.clear();
		setAsModified();
	}

	public RefinementInterval getXRefinementInterval(final int index) {
		return xRefinementIntervals.get(index);
	}
	
	public RefinementInterval[] getXRefinementIntervals() {
		return xRefinementIntervals.toArray(new RefinementInterval[xRefinementIntervals.size()]);
	}
	
	public int getXRefinementIntervalCount() {
		return xRefinementIntervals.size();
	}
	
	public void addXRefinementInterval(final RefinementInterval refinementInterval) {
		xRefinementIntervals.add(refinementInterval);
		setAsModified();
	}
	
	public void removeXRefinementInterval(final int index) {
		xRefinementIntervals.remove(index);
		setAsModified();
	}
	
	public void removeXRefinementIntervals() {
		xRefinementIntervals.clear();
		setAsModified();
	}

	public RefinementInterval getYRefinementInterval(final int index) {
		return yRefinementIntervals.get(index);
	}
	
	public RefinementInterval[] getYRefinementIntervals() {
		return yRefinementIntervals.toArray(new RefinementInterval[yRefinementIntervals.size()]);
	}
	
	public int getYRefinementIntervalCount() {
		return yRefinementIntervals.size();
	}
	
	public void addYRefinementInterval(final RefinementInterval refinementInterval) {
		yRefinementIntervals.add(refinementInterval);
		setAsModified();
	}
	
	public void removeYRefinementInterval(final int index) {
		yRefinementIntervals.remove(index);
		setAsModified();
	}
	
	public void removeYRefinementIntervals() {
		yRefinementIntervals.clear();
		setAsModified();
	}

	public RefinementSurface getRefinementSurface(final int index) {
		return refinementSurfaces.get(index);
	}
	
	public RefinementSurface[] getRefinementSurfaces() {
		return refinementSurfaces.toArray(new RefinementSurface[refinementSurfaces.size()]);
	}
	
	public int getRefinementSurfaceCount() {
		return refinementSurfaces.size();
	}
	
	public void addRefinementSurface(final RefinementSurface refinementSurface) {
		refinementSurfaces.add(refinementSurface);
		setAsModified();
	}
	
	public void removeRefinementSurface(final int index) {
		refinementSurfaces.remove(index);
		setAsModified();
	}
	
	public void removeRefinementSurfaces() {
		refinementSurfaces.clear();
		setAsModified();
	}
	
	public boolean isLocalizedRefinementsEnabled() {
		return localizedRefinementsEnabled;
	}

	public void setLocalizedRefinementsEnabled(final boolean localizedRefinementsEnabled) {
		if(this.localizedRefinementsEnabled != localizedRefinementsEnabled) {
			setAsModified();
		}
		this.localizedRefinementsEnabled = localizedRefinementsEnabled;
	}

	public boolean isXkurDefined() {
	    return xkurDefined;
	}
	
	public void setXkurDefined(boolean xkurDefined) {
	    if(this.xkurDefined != xkurDefined) {
            setAsModified();
        }
	    this.xkurDefined = xkurDefined;
	}
	
	public double getXkur() {
        return xkur;
    }
	
	public void setXkur(double xkur) {
        if(this.xkur != xkur) {
            setAsModified();
        }
        this.xkur = xkur;
    }

	/**
	 * Classe abstraite représentant un maillage automatique, soit en 2D, soit en 3D. 
	 */
	public static abstract class AutomaticMesh {
		
		/**
		 * A run of consecutive elements of equal length. length is the total span of the run and
		 * subdivisionCount is the number of elements in it. The constructor is private, so only
		 * code inside Tasplaq, such as the identify...Zones methods, creates these.
		 */
		public static class Zone {
		
			private final double length;
			private final int subdivisionCount;
			
			private Zone(final double length, final int subdivisionCount) {
				this.length = length;
				this.subdivisionCount = subdivisionCount;
			}
			
			public double getLength() {
				return length;
			}
			
			public int getSubdivisionCount() {
				return subdivisionCount;
			}
 			
		}
	
	}
	
	/**
	 * Classe représentant un maillage automatique 3D. 
	 */
	public static class Automatic3DMesh extends AutomaticMesh {
		
		/**
		 * Sorted node coordinates for each axis. The getters return these arrays themselves, not
		 * copies.
		 */
		private final double[] x;
		private final double[] y;
		
		/**
		 * Only generateAutomaticMesh creates meshes, and it passes freshly built arrays.
		 */
		private Automatic3DMesh(final double[] x, final double[] y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Always returns the point (0, 0), whatever the nodes are. generateAutomaticMesh puts 0
		 * among the nodes on every axis.
		 */
		public Point2D getOrigin() {
			return ORIGIN;
		}
		
		public double[] getX() {
			return x;
		}
		
		public double[] getY() {
			return y;
		}
		
		/**
		 * With n nodes there are n - 1 elements, and element i spans node i to node i + 1. The
		 * length and center getters rely on this layout, so their index must be below the element
		 * count.
		 */
		public int getXNodeCount() {
			return x.length;
		}
		
		public int getXElementCount() {
			return x.length - 1;
		}
		
		public int getYNodeCount() {
			return y.length;
		}
		
		public int getYElementCount() {
			return y.length - 1;
		}
		
		/**
		 * Compresses element lengths into runs. Consecutive elements whose lengths differ by less
		 * than 1e-6 join the current run, and any other length closes it. For nodes 0, 0.5, 1,
		 * 1.5, 3.5 the lengths are 0.5, 0.5, 0.5, 2, which gives zones (1.5, 3) and (2, 1). Fewer
		 * than two nodes give no zones.
		 */
		public AutomaticMesh.Zone[] identifyXZones() {
			if(x.length < 2) {
				return new AutomaticMesh.Zone[0];
			} else {
				final List2<AutomaticMesh.Zone> zones = new SmartList<>();
				{
					double lastFoundLength = 0;
					int count = 0;
					for(int i = 0; i < getXElementCount(); i++) {
						if(i == 0) {
							lastFoundLength = x[i + 1] - x[i];
							count = 1;
						} else {
							final double currentLength = x[i + 1] - x[i];
							// Each length is compared with the first length of the run, not the
							// previous element. Small steady drift therefore cannot stretch a run
							// beyond the tolerance.
							if(Math.abs(currentLength - lastFoundLength) < 1e-6) {
								count++;
							} else {
								// The run's total is length times count, passed through round to
								// trim floating-point noise from the product.
								zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
								lastFoundLength = currentLength;
								count = 1;
							}
						}
					}
					// The last run is closed after the loop, because no change of length follows
					// it.
					zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
				}
				return zones.toArray(new AutomaticMesh.Zone[zones.size()]);
			}
		}
		
		/**
		 * Same run detection as identifyXZones, applied to the Y nodes.
		 */
		public AutomaticMesh.Zone[] identifyYZones() {
			if(y.length < 2) {
				return new AutomaticMesh.Zone[0];
			} else {
				final List2<AutomaticMesh.Zone> zones = new SmartList<>();
				{
					double lastFoundLength = 0;
					int count = 0;
					for(int j = 0; j < getYElementCount(); j++) {
						if(j == 0) {
							lastFoundLength = y[j + 1] - y[j];
							count = 1;
						} else {
							final double currentLength = y[j + 1] - y[j];
							if(Math.abs(currentLength - lastFoundLength) < 1e-6) {
								count++;
							} else {
								zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
								lastFoundLength = currentLength;
								count = 1;
							}
						}
					}
					zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
				}
				return zones.toArray(new AutomaticMesh.Zone[zones.size()]);
			}
		}

		public double getXLengthAtElementIndex(final int index) {
			return x[index + 1] - x[index];
		}

		public double getYLengthAtElementIndex(final int index) {
			return y[index + 1] - y[index];
		}

		/**
		 * Finds the first node on each axis whose coordinate equals the argument exactly, with -1
		 * for no match on that axis. No tolerance is applied, so a computed 0.1 + 0.2 will not
		 * find a node stored as 0.3.
		 */
		public int[] getNodeIndices(final double x, final double y) {
			int i = -1;
			for(int index = 0; index < this.x.length; index++) {
				if(this.x[index] == x) {
					i = index;
					break;
				}
			}
			int j = -1;
			for(int index = 0; index < this.y.length; index++) {
				if(this.y[index] == y) {
					j = index;
					break;
				}
			}
			return new int[] {i, j};
		}
		
		public double getNodeX(final int index) {
			return x[index];
		}
		
		public double getNodeY(final int index) {
			return y[index];
		}
		
		/**
		 * Midpoint of nodes index and index + 1; for nodes 1 and 1.5 this gives 1.25.
		 */
		public double getElementCenterX(final int index) {
			return (x[index] + x[index + 1]) / 2;
		}
		
		public double getElementCenterY(final int index) {
			return (y[index] + y[index + 1]) / 2;
		}
		
		public Point2D getElementCenter(final int xIndex, final int yIndex) {
			return new Point2D.Double(getElementCenterX(xIndex), getElementCenterY(yIndex));
		}
		
		/**
		 * Span from the first node to the last. The importer uses it as a step large enough that
		 * regeneration keeps only boundary nodes.
		 */
		public double getTotalXLength() {
			return x[x.length - 1] - x[0];
		}

		public double getTotalYLength() {
			return y[y.length - 1] - y[0];
		}
		
		private static final ImmutablePoint ORIGIN = new ImmutablePoint(0, 0);
	
	}
	
	/**
	 * Classe représentant un maillage automatique 2D. 
	 */
	public static class Automatic2DMesh extends AutomaticMesh {
	
		/**
		 * Same layout as the 3D mesh, on the X axis alone. It is produced for plate modes that are
		 * not usable in 3D.
		 */
		private final double[] x;
		
		private Automatic2DMesh(final double[] x) {
			this.x = x;
		}
		
		public double[] getX() {
			return x;
		}
		
		public int getXNodeCount() {
			return x.length;
		}
		
		public int getXElementCount() {
			return x.length - 1;
		}
		
		/**
		 * Same run detection as the 3D version.
		 */
		public AutomaticMesh.Zone[] identifyXZones() {
			if(x.length < 2) {
				return new AutomaticMesh.Zone[0];
			} else {
				final List2<AutomaticMesh.Zone> zones = new SmartList<>();
				{
					double lastFoundLength = 0;
					int count = 0;
					for(int i = 0; i < getXElementCount(); i++) {
						if(i == 0) {
							lastFoundLength = x[i + 1] - x[i];
							count = 1;
						} else {
							final double currentLength = x[i + 1] - x[i];
							if(Math.abs(currentLength - lastFoundLength) < 1e-6) {
								count++;
							} else {
								zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
								lastFoundLength = currentLength;
								count = 1;
							}
						}
					}
					zones.add(new AutomaticMesh.Zone(round(lastFoundLength * count), count));
				}
				return zones.toArray(new AutomaticMesh.Zone[zones.size()]);
			}
		}
		
		public double getXLengthAtElementIndex(final int index) {
			return x[index + 1] - x[index];
		}

		/**
		 * Exact-match lookup of a node, returning -1 when no node equals x.
		 */
		public int getNodeIndex(final double x) {
			int i = -1;
			for(int index = 0; index < this.x.length; index++) {
				if(this.x[index] == x) {
					i = index;
					break;
				}
			}
			return i;
		}
		
		public double getNodeX(final int index) {
			return x[index];
		}
		
		public double getElementCenterX(final int index) {
			return (x[index] + x[index + 1]) / 2;
		}
		
		public double getTotalXLength() {
			return x[x.length - 1] - x[0];
		}

	}
	
	/** On génère le maillage automatique, soit en 2D, soit en 3D.                      
	 * 
	 */
	public AutomaticMesh generateAutomaticMesh() {
		// Collects boundary coordinates per axis, adds 0 and sorts. Every gap between neighbours
		// is then split into equal elements no longer than maximalStep divided by the ratios
		// covering the gap's midpoint. The 3D branch works on X and Y and also uses lineic loads,
		// refinement points and surfaces; the 2D branch uses X only. Duplicates are skipped with
		// List.contains, which means exact Double equality, so two values a hair apart both stay
		// and form a tiny element.
		if(_plaque.getPlaqueMode().isUsableInTasplaq3D()) {
			// A zero or negative step skips all collection and returns the unit mesh from 0 to 1
			// on each axis.
			if(maximalStep <= 0) {
				return new Automatic3DMesh(new double[] {0, 1}, new double[] {0, 1});
			} else {
				final List2<Double> xCoordinates = new SmartList<>();
				final List2<Double> yCoordinates = new SmartList<>();
				// Each material zone contributes both of its edges on each axis.
				for(final ZoneValue zoneValue : zonesMateriau.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMinY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// Disabled zones and distributed-load zones add their edges the same way.
				for(final ZoneValue zoneValue : zonesDesactivees.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMinY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				for(final ZoneValue zoneValue : zonesChargementsRepartis.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMinY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// A horizontal lineic load runs along X: its begin and end are X coordinates and
				// its parallel position is a Y coordinate. The cast requires every load in the
				// group to be a ChargeLineique.
				for(final Charge load : horizontalLineicLoads.getLoads()) {
					final ChargeLineique load2 = (ChargeLineique) load;
					Double coordinate = load2.getPerpendicularBeginPosition();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = load2.getPerpendicularEndPosition();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = load2.getParallelPosition();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// Vertical loads are the mirror case: the parallel position is an X coordinate and
				// the ends are Y coordinates.
				for(final Charge load : verticalLineicLoads.getLoads()) {
					final ChargeLineique load2 = (ChargeLineique) load;
					Double coordinate = load2.getParallelPosition();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = load2.getPerpendicularBeginPosition();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = load2.getPerpendicularEndPosition();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// Concentrated-load zones are points, so only their minimum X and minimum Y are
				// taken.
				for(final ZoneValue zoneValue : zonesChargementsNoeuds.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMinY();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// Unstuck and plasticized node zones add boundaries only when the plate is in
				// manual unsticking and plasticization mode. Otherwise their stored zones are
				// ignored here.
				if(_plaque.isDecollementPlastificationManuel()) {
					for(final ZoneValue zoneValue : zonesNoeudsDecolles.getZones()) {
						Double coordinate = zoneValue.getMinX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMinY();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxY();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
					}
					for(final ZoneValue zoneValue : zonesNoeudsPlastifies.getZones()) {
						Double coordinate = zoneValue.getMinX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMinY();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxY();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
					}
				}
				// Localized refinement coordinates and points take part only while
				// localizedRefinementsEnabled is true. The intervals and surfaces below are used
				// regardless of that flag.
				if(localizedRefinementsEnabled) {
					for(final RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
						final Double coordinate = xRefinementCoordinate.getCoordinate();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
					}
					for(final RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates) {
						final Double coordinate = yRefinementCoordinate.getCoordinate();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
					}
					for(final RefinementPoint refinementPoint : refinementPoints) {
						Double coordinate = refinementPoint.getX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = refinementPoint.getY();
						if(!yCoordinates.contains(coordinate)) {
							yCoordinates.add(coordinate);
						}
					}
				}
				// Interval ends become boundaries, so no gap straddles an interval edge. This
				// matters because the ratio for each gap is chosen below from the gap's midpoint
				// alone.
				for(final RefinementInterval xRefinementInterval : xRefinementIntervals) {
					Double coordinate = xRefinementInterval.getCoordinate1();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = xRefinementInterval.getCoordinate2();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				for(final RefinementInterval yRefinementInterval : yRefinementIntervals) {
					Double coordinate = yRefinementInterval.getCoordinate1();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = yRefinementInterval.getCoordinate2();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// Surface edges become boundaries on both axes for the same reason. Their ratios
				// then apply to the X gaps and the Y gaps they contain.
				for(final RefinementSurface refinementSurface : refinementSurfaces) {
					Double coordinate = refinementSurface.getX1();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = refinementSurface.getX2();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = refinementSurface.getY1();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
					coordinate = refinementSurface.getY2();
					if(!yCoordinates.contains(coordinate)) {
						yCoordinates.add(coordinate);
					}
				}
				// 0 is always a node, even when every zone lies at positive coordinates. For zones
				// from 2 to 5, the nodes start at 0 and the gap from 0 to 2 is meshed as well.
				final Double zero = 0.0;
				if(!xCoordinates.contains(zero)) {
					xCoordinates.add(zero);
				}
				if(!yCoordinates.contains(zero)) {
					yCoordinates.add(zero);
				}
				// After sorting, each pair of neighbouring entries is one gap to subdivide.
				Collections.sort(xCoordinates);
				Collections.sort(yCoordinates);
				{
					// New nodes are kept in separate lists and merged after both loops, so the gap
					// loops never meet their own insertions.
					final List2<Double> xCoordinatesToAdd = new SmartList<>();
					final List2<Double> yCoordinatesToAdd = new SmartList<>();
					for(int i = 1; i < xCoordinates.size(); i++) {
						final double x1 = xCoordinates.get(i - 1);
						final double x2 = xCoordinates.get(i);
						final double space = x2 - x1;
						final double meanX = (x1 + x2) / 2;
						// currentRatio multiplies the positive ratios of every interval and
						// surface whose range contains the midpoint; ratios of zero or less are
						// ignored. Two overlapping ratios of 2 give 4, so a step of 1 becomes 0.25
						// in that gap.
						double currentRatio = 1;
						for(final RefinementInterval xRefinementInterval : xRefinementIntervals) {
							if(xRefinementInterval.containsCoordinate(meanX)) {
								if(xRefinementInterval.getRatio() > 0) {
									currentRatio *= xRefinementInterval.getRatio();
								}
							}
						}
						for(final RefinementSurface refinementSurface : refinementSurfaces) {
							if(refinementSurface.containsX(meanX)) {
								if(refinementSurface.getRatio() > 0) {
									currentRatio *= refinementSurface.getRatio();
								}
							}
						}
						final double currentMaximalStep = maximalStep / currentRatio;
						// For a gap from 0 to 2.5 with step 1, countSubdivisions returns 3. The
						// loop then adds points one third and two thirds of the way along, about
						// 0.833 and 1.667. A count of 1 adds nothing.
						final int subdivisionCount = countSubdivisions(space, currentMaximalStep);
						// index runs from 1 to count - 1, so the gap ends, which are already in
						// the list, are not added again. Each new point is a weighted mix of the
						// two ends.
						for(int index = 1; index < subdivisionCount; index++) {
							final double factor = (double) index / subdivisionCount;
							final double antifactor = 1 - factor;
							final double xCoordinateToAdd = x1 * antifactor + x2 * factor;
							xCoordinatesToAdd.add(xCoordinateToAdd);
						}
					}
					// Same subdivision on Y, using the Y intervals and the surfaces' Y ranges.
					for(int i = 1; i < yCoordinates.size(); i++) {
						final double y1 = yCoordinates.get(i - 1);
						final double y2 = yCoordinates.get(i);
						final double space = y2 - y1;
						final double meanY = (y1 + y2) / 2;
						double currentRatio = 1;
						for(final RefinementInterval yRefinementInterval : yRefinementIntervals) {
							if(yRefinementInterval.containsCoordinate(meanY)) {
								if(yRefinementInterval.getRatio() > 0) {
									currentRatio *= yRefinementInterval.getRatio();
								}
							}
						}
						for(final RefinementSurface refinementSurface : refinementSurfaces) {
							if(refinementSurface.containsY(meanY)) {
								if(refinementSurface.getRatio() > 0) {
									currentRatio *= refinementSurface.getRatio();
								}
							}
						}
						final double currentMaximalStep = maximalStep / currentRatio;
						final int subdivisionCount = countSubdivisions(space, currentMaximalStep);
						for(int index = 1; index < subdivisionCount; index++) {
							final double factor = (double) index / subdivisionCount;
							final double antifactor = 1 - factor;
							final double yCoordinateToAdd = y1 * antifactor + y2 * factor;
							yCoordinatesToAdd.add(yCoordinateToAdd);
						}
					}
					xCoordinates.addAll(xCoordinatesToAdd);
					yCoordinates.addAll(yCoordinatesToAdd);
				}
				// Sorted again, because the inserted points were appended at the end of the lists.
				Collections.sort(xCoordinates);
				Collections.sort(yCoordinates);
				// Each list holds at least 0 at this point. If either axis has no other boundary,
				// the whole mesh falls back to the unit square rather than a single node.
				if(xCoordinates.size() < 2 || yCoordinates.size() < 2) {
					return new Automatic3DMesh(new double[] {0, 1}, new double[] {0, 1});
				} else {
					return new Automatic3DMesh(unboxList(xCoordinates), unboxList(yCoordinates));
				}
			}
		} else {
			// The 2D branch reads only X boundaries from the zones, the X refinement coordinates
			// and the X intervals. Lineic loads, refinement points, Y refinements and surfaces are
			// not consulted.
			if(maximalStep <= 0) {
				return new Automatic2DMesh(new double[] {0, 1});
			} else {
				final List2<Double> xCoordinates = new SmartList<>();
				for(final ZoneValue zoneValue : zonesMateriau.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				for(final ZoneValue zoneValue : zonesDesactivees.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				for(final ZoneValue zoneValue : zonesChargementsRepartis.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = zoneValue.getMaxX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				for(final ZoneValue zoneValue : zonesChargementsNoeuds.getZones()) {
					Double coordinate = zoneValue.getMinX();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				if(_plaque.isDecollementPlastificationManuel()) {
					for(final ZoneValue zoneValue : zonesNoeudsDecolles.getZones()) {
						Double coordinate = zoneValue.getMinX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
					}
					for(final ZoneValue zoneValue : zonesNoeudsPlastifies.getZones()) {
						Double coordinate = zoneValue.getMinX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
						coordinate = zoneValue.getMaxX();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
					}
				}
				if(localizedRefinementsEnabled) {
					for(final RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
						final Double coordinate = xRefinementCoordinate.getCoordinate();
						if(!xCoordinates.contains(coordinate)) {
							xCoordinates.add(coordinate);
						}
					}
				}
				for(final RefinementInterval xRefinementInterval : xRefinementIntervals) {
					Double coordinate = xRefinementInterval.getCoordinate1();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
					coordinate = xRefinementInterval.getCoordinate2();
					if(!xCoordinates.contains(coordinate)) {
						xCoordinates.add(coordinate);
					}
				}
				final Double zero = 0.0;
				if(!xCoordinates.contains(zero)) {
					xCoordinates.add(zero);
				}
				Collections.sort(xCoordinates);
				{
					final List2<Double> xCoordinatesToAdd = new SmartList<>();
					for(int i = 1; i < xCoordinates.size(); i++) {
						final double x1 = xCoordinates.get(i - 1);
						final double x2 = xCoordinates.get(i);
						final double space = x2 - x1;
						final double meanX = (x1 + x2) / 2;
						double currentRatio = 1;
						for(final RefinementInterval xRefinementInterval : xRefinementIntervals) {
							if(xRefinementInterval.containsCoordinate(meanX)) {
								if(xRefinementInterval.getRatio() > 0) {
									currentRatio *= xRefinementInterval.getRatio();
								}
							}
						}
						final double currentMaximalStep = maximalStep / currentRatio;
						final int subdivisionCount = countSubdivisions(space, currentMaximalStep);
						for(int index = 1; index < subdivisionCount; index++) {
							final double factor = (double) index / subdivisionCount;
							final double antifactor = 1 - factor;
							final double xCoordinateToAdd = x1 * antifactor + x2 * factor;
							xCoordinatesToAdd.add(xCoordinateToAdd);
						}
					}
					xCoordinates.addAll(xCoordinatesToAdd);
				}
				Collections.sort(xCoordinates);
				// If 0 is the only node, no zone supplied a boundary, and the unit mesh from 0 to
				// 1 is returned.
				if(xCoordinates.size() < 2) {
					return new Automatic2DMesh(new double[] {0, 1});
				} else {
					return new Automatic2DMesh(unboxList(xCoordinates));
				}
			}
		}
	}
	
	/**
	 * Returns how many equal elements keep every element within maximalStep: the ratio space /
	 * step, rounded, then rounded up. A gap of 3 with step 0.8 gives 3.75, so 4 elements of 0.75;
	 * an exact 2 / 0.5 gives 4. A gap shorter than the step gives 1, which means no interior node.
	 */
	private static int countSubdivisions(double space, final double maximalStep) {
		// On commence par arrondir la longueur de la zone car parfois, elle contient de petites erreurs numériques comme 4.7 qui devient 4.699999999999999999.
		// Après la division, on risque de se retrouver avec 9.399999999999999999 plutôt que 9.4, et cela fausse le décompte.
		space = round(space);
		double subdivisionCount = space / maximalStep;
		// Idem avec la division.
		subdivisionCount = round(subdivisionCount);
		return (int) Math.ceil(subdivisionCount);
	}
	
	/**
	 * Round-trips the value through the shared formatter's text form, so the result keeps only the
	 * digits that formatter writes. If formatting or parsing throws, the value is returned
	 * unchanged.
	 */
	public static double round(double value) {
		try {
			value = (Double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));
		} catch(final Exception e) {
			// On conserve la valeur actuelle.
		}
		return value;
	}
	
	/**
	 * Copies the boxed list into a primitive array, in list order, for the mesh constructors.
	 */
	private static double[] unboxList(final List2<Double> list) {
		final double[] array = new double[list.size()];
		for(int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}



	/**
	 * Three switches choose what is painted. External loads appear only when enabled. Unstuck and
	 * plasticized node zones appear only when progressive advances are active and the plate is in
	 * manual mode. Lineic groups appear only in the 3D mode. The plate is always last, preceded by
	 * the soil or by the external loads.
	 */
	@Override
	public FoxtaObject[] getFoxtaObjectsToPaint() {
		if(isExternalLoadsEnabled()) {
			if(isAvancesActive() && getPlate().isDecollementPlastificationManuel()) {
				if(getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					return new FoxtaObject[]	{zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 horizontalLineicLoads, verticalLineicLoads,
												 zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees,
												 _terrain, externalLoads, _plaque};
				} else {
					return new FoxtaObject[] {	zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees,
												 _terrain, externalLoads, _plaque};
				}
			} else {
				if(getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 horizontalLineicLoads, verticalLineicLoads, zonesDesactivees,
												 _terrain, externalLoads, _plaque};
				} else {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 zonesDesactivees, _terrain, externalLoads, _plaque};
				}
			}
		} else {
			if(isAvancesActive() && getPlate().isDecollementPlastificationManuel()) {
				if(getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 horizontalLineicLoads, verticalLineicLoads,
												 zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees,
												 _terrain, _plaque};
				} else {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees,
												 _terrain, _plaque};
				}
			} else {
				if(getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 horizontalLineicLoads, verticalLineicLoads, zonesDesactivees,
												 _terrain, _plaque};
				} else {
					return new FoxtaObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds,
												 zonesDesactivees, _terrain, _plaque};
				}
			}
		}
	}
	
	/**
	 * Ranks objects by identity against this module's own fields, so only these exact instances
	 * are recognised. The plate ranks 20, the soil 2, and any other object 0. Horizontal lineic
	 * loads rank just below vertical ones, and unstuck nodes just below plasticized ones.
	 */
	@Override
	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		return new FoxtaObjectComparator() {
			@Override
			protected int getRankOf(final FoxtaObject foxtaObject) {
				if(foxtaObject == _plaque) {
					return 20;
				} else
				if(foxtaObject == zonesMateriau) {
					return 5;
				} else
				if(foxtaObject == zonesChargementsRepartis) {
					return 7;
				} else
				if(foxtaObject == zonesChargementsNoeuds) {
					return 10;
				} else
				if(foxtaObject == horizontalLineicLoads) {
					return 8;
				} else
				if(foxtaObject == verticalLineicLoads) {
					return 9;
				} else
				if(foxtaObject == zonesNoeudsPlastifies) {
					return 12;
				} else
				if(foxtaObject == zonesNoeudsDecolles) {
					return 11;
				} else
				if(foxtaObject == zonesDesactivees) {
					return 6;
				} else
				if(foxtaObject == _terrain) {
					return 2;
				} else
				if(foxtaObject == externalLoads) {
					return 3;
				} else {
					return 0;
				}
			}
		};
	}

	/**
	 * Decodes the project's [TQ].sci result with the decoder that matches the plate mode. A mode
	 * usable in none of the three engines gets an empty decoder array.
	 */
	@Override
	public Decoder[] getDecoders(final Project project) throws IOException {
		if(_plaque.getPlaqueMode().isUsableInTasplaq()) {
			return new Decoder[] {new TasplaqSCIDecoder2(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
		} else
		if(_plaque.getPlaqueMode().isUsableInTasdisq()) {
			return new Decoder[] {new TasdisqSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
		} else
		if(_plaque.getPlaqueMode().isUsableInTasplan()) {
			return new Decoder[] {new TasplanSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
		} else {
			return new Decoder[] {};
		}
	}

	/**
	 * Only the 3D mode gets the log-reading animation; the 2D modes receive the null animation.
	 */
	@Override
	public CalculationAnimation getCalculationAnimation() {
		if(_plaque.getPlaqueMode().isUsableInTasplaq3D()) { // 3D
			return new TasplaqCalculationAnimation();
		} else { // 2D
			return new NullCalculationAnimation();
		}
	}

	/**
	 * Follows the engine log during a run. A background thread polls the project's .log file, or
	 * the temporary temp[TQ].log while the project copy is absent, appends new lines to
	 * historyLines and stamps lastChange. The dialog watches lastChange to know when to redraw,
	 * and stop ends the polling.
	 */
	private class TasplaqCalculationAnimation implements CalculationAnimation {
		
		private List2<HistoryLine> historyLines;
		private long lastChange;
		private long lastSize;
		/**
		 * Number of log lines already copied. Each re-read skips that many lines, so only new
		 * lines are appended.
		 */
		private int linesCount;
		private boolean active;
		private final File file;
		private final File tempFile;
		
		/**
		 * Picks the .log entry from the result names by its suffix. Both that file and the
		 * temporary log are deleted first, so lines from an earlier run are not read back as new
		 * ones.
		 */
		public TasplaqCalculationAnimation() {
			// On récupère le fichier journal du projet.
			file = new File(Tools.arrayAmong((Object[]) Tasplaq.this.getResultFilesNames(MainFrame.getMainFrame().getProject()), new Selector<Object>() {
				@Override
				public boolean shouldSelect(final Object t) {
					return t.toString().endsWith(".log");
				}
			})[0].toString());
			if(file.exists()) {
				// S'il existe, on le supprime.
				file.delete();
			}
			// On récupère aussi le fichier journal temporaire.
			tempFile = new File(Module.TMP_DIRECTORY_PATH + File.separator + "temp[TQ].log");
			if(tempFile.exists()) {
				tempFile.delete();
			}
			historyLines = new SmartList<>();
			lastSize = 0;
			linesCount = 0;
			lastChange = System.currentTimeMillis();
			active = true;
			// The polling thread starts inside the constructor, so reading begins as soon as the
			// animation exists, before the engine is launched.
			new LoggedThread((Window) null) {
				@Override
				public void run2() {
					try {
						while(active) {
							if(file.exists() && file.length() > lastSize || tempFile.exists() && tempFile.length() > lastSize) {
								// The project copy is preferred whenever it exists, which is the
								// case once moveOutputFiles has copied the temporary log over.
								final BufferedReader reader = new BufferedReader(new FileReader(file.exists() ? file : tempFile));
								String line = null;
								int tempLinesCount = 0;
								while((line = reader.readLine()) != null) {
									tempLinesCount++;
									if(tempLinesCount > linesCount) {
										historyLines.add(new HistoryLine(line));
										linesCount++;
									}
								}
								lastChange = System.currentTimeMillis();
								reader.close();
							}
							// Sleeps the 123 ms cycle delay between passes. The loop ends when
							// stop clears active, and any exception ends it silently.
							sleep(getCycleDelay());
						}
					} catch(final Exception e) {
						// Pas de gestion d'exception.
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
		
		private static final long THREAD_DELAY = 123;
		
	}
	
	/**
	 * Modal window that runs one calculation. The constructor builds a log view, a progress bar
	 * and stop and close buttons, then starts a worker thread that writes the inputs, launches the
	 * engine, waits for it and moves the outputs. A second thread copies new animation lines into
	 * the text area until the worker clears active. Because setVisible blocks on a modal dialog,
	 * both threads must be started before it is called.
	 */
	public class TasplaqCalculationDialog extends LoggedDialog {
		
		// Le processus qui est utilisé pour lancer le moteur.
		private Process process;
		
		// L'historique de calcul.
		private final JTextArea		historyTextArea;
		
		// Les éléments graphiques.
		private final JButton		stopButton;
		private final JButton		closeButton;
		private final JScrollPane	historyScrollPane;
		
		// L'animation du calcul. En fait, c'est juste une suite de lignes d'historique.
		private final CalculationAnimation	calculationAnimation;
		
		// La barre de progression.
		private final JProgressBar	progressBar;
		
		// Marqueurs de contrôle du calcul.
		private boolean				active;
		/**
		 * active keeps the display thread looping until the worker's finally block clears it.
		 * stopped records a user stop, so the nonzero exit code of a killed engine is not reported
		 * as an error.
		 */
		private boolean				stopped;
		
		/** Crée une fenêtre de calcul pour TASPLAQ.                                    */
		public TasplaqCalculationDialog() {
			super(MainFrame.getMainFrame(), Resource.getLabel("calcul_en_cours"), true);
			process = null;
			
			setResizable(false);
			setSize(new Dimension(550, 400));
			// The window cannot be closed while the engine runs. The stop handler and the worker's
			// final step switch it to dispose on close.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setLocationRelativeTo(MainFrame.getMainFrame());
			
			active = true;
			stopped = false;
			
			// Le panneau principal.
			final JPanel mainPanel = new JPanel(new BorderLayout());
			setContentPane(mainPanel);
			
			// On crée la zone de texte qui contiendra l'historique du calcul.
			historyTextArea = new JTextArea("");
			historyTextArea.setEditable(false);
			historyTextArea.setFont(new Font("Lucida Console", Font.PLAIN, 11));
			historyTextArea.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(final MouseEvent e) {
					// A right click closes the window only once the close button is enabled, that
					// is, after the run has ended or been stopped.
					if(SwingUtilities.isRightMouseButton(e) && closeButton.isEnabled()) {
						dispose();
					}
				}
			});
			historyScrollPane = new JScrollPane(historyTextArea);
			mainPanel.add(historyScrollPane, BorderLayout.CENTER);
			
			// On crée le panneau des boutons.
			final JPanel buttonsPanel = new JPanel();
			
			// Le bouton d'arrêt du calcul.
			stopButton = new JButton(Resource.getLabel("stopper_calcul"));
			// Marks the run as stopped, kills the engine process if one exists, and closes the
			// window at once. The worker then returns from waitFor, and its finally block still
			// records the history.
			stopButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					stopped = true;
					if(process != null) {
						process.destroy();
					}
					stopButton.setEnabled(false);
					closeButton.setEnabled(true);
					setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					dispose();
				}
			});
			// Stop stays disabled until the engine process has actually started.
			stopButton.setEnabled(false);
			
			// Le bouton de fermeture de la fenêtre.
			closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.setEnabled(false);
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					dispose();
				}
			});
			
			// La barre de progression.
			UIManager.put("ProgressBar.repaintInterval", 25);
			// These UIManager keys are global and apply to progress bars created afterwards, this
			// one included.
			UIManager.put("ProgressBar.cycleTime", 200);
			progressBar = new JProgressBar();
			progressBar.setIndeterminate(false);
			progressBar.setPreferredSize(new Dimension(300, 20));
			
			// On ajoute tous les boutons.
			buttonsPanel.add(progressBar);
			buttonsPanel.add(stopButton);
			buttonsPanel.add(closeButton);
			buttonsPanel.setPreferredSize(new Dimension(getSize().width, 30));
			mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

			// On crée l'animation.
			calculationAnimation = getCalculationAnimation();
			
			// Lancement du calcul.
			new LoggedThread((Window) null) {
				@Override
				public void run2() {
					try {
						// Lancement du thread de récupération des résultats.
						new LoggedThread((Window) null) {
							// Polls every 100 ms. When lastChange moves, it appends the lines from
							// linesCount onward and scrolls to the end of the text.
							@Override
							public void run2() {
								try {
									long lastChange = calculationAnimation.getLastChange();
									int linesCount = 0;
									while(active) {
										final long currentLastChange = calculationAnimation.getLastChange();
										if(currentLastChange != lastChange) {
											lastChange = currentLastChange;
											for(int i = linesCount; i < calculationAnimation.getHistoryLines().size(); i++) {
												// If reading a line's text throws
												// NullPointerException, that line is skipped in this
												// pass without advancing linesCount.
												try {
													historyTextArea.append(calculationAnimation.getHistoryLines().get(i).getText() + "\n");
													historyScrollPane.revalidate();
													historyTextArea.setCaretPosition(historyTextArea.getText().length());
													linesCount++;
												} catch(final NullPointerException e) {
													// On ignore la ligne.
												}
											}
										}
										sleep(THREAD_DELAY);
									}
								} catch(final InterruptedException e) {
									// Pas de gestion d'exception.
								}
							}
						}.start();
						
						// On crée les fichiers d'entrées.
						createInputFiles(MainFrame.getMainFrame().getProject());
						
						// On construit le processus de calcul.
						final ProcessBuilder processBuilder = new ProcessBuilder(getCommand(Launcher.getLastGoodLicenseType()));
						processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));
						
						// On lance le moteur de calcul.
						try {
							process = processBuilder.start();
							// The stop button and the progress bar are switched on through the
							// event thread only after the process exists, so stop cannot be
							// pressed before there is something to destroy.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									stopButton.setEnabled(true);
									progressBar.setIndeterminate(true);
								}
							});
							// waitFor blocks the worker until the engine exits by itself or is
							// destroyed by stop.
							process.waitFor();
							// Waits two animation cycles after exit, so the log reader gets one
							// more pass before finally stops it. For the 3D reader this is 246 ms.
							Thread.sleep(calculationAnimation.getCycleDelay() * 2);
							// An exit code other than 0 is added to the history unless the user
							// stopped the run.
							final int codeSortie = process.exitValue();
							// En cas d'erreur, on l'indique dans l'historique.
							if(codeSortie != 0 && !stopped) {
								MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("erreur_durant_calcul_code_") + codeSortie);
							}
						} catch(final IOException e) {
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("erreur_probleme_acces_moteur"), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
									}
								});
							} catch(final InterruptedException | InvocationTargetException e1) {
								// Rien de plus à faire.
							}
							// Returning skips moveOutputFiles, but the finally block below still
							// runs and enables closing.
							return;
						}
						
						// On traîte les fichiers de sortie.
						moveOutputFiles(MainFrame.getMainFrame().getProject());
					} catch(final FileNameTooLongException e) {
						// Messages are shown with invokeAndWait, so the worker waits until the
						// user dismisses the message before its finally block runs.
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("erreur_longueur_chemin"), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch(final InterruptedException | InvocationTargetException e1) {
							// Rien de plus à faire.
						}
					} catch(final IOException e) {
						// An IOException at this level comes from writing the input files or
						// moving the outputs, and it is reported as a write-permission problem.
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("erreur_probleme_droits_ecriture"), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch(final InterruptedException | InvocationTargetException e1) {
							// Rien de plus à faire.
						}
					} catch(final InterruptedException e) {
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_calcul_"), e), MainFrame.getMainFrame());
					} catch(final Exception e) {
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("programme_termine_avec_message_suivant_"), e), MainFrame.getMainFrame());
					} finally {
						// Stops the display thread and the log reader, then passes every collected
						// line to the main frame's history panel, followed by a completion line. A
						// warning line is added when areResultsAvailable reports false.
						active = false;
						calculationAnimation.stop();
						// The lines are copied by index into an array before being handed to the
						// panel.
						final HistoryLine[] historyLines = new HistoryLine[calculationAnimation.getHistoryLines().size()];
						for(int i = 0; i < historyLines.length; i++) {
							historyLines[i] = (HistoryLine) calculationAnimation.getHistoryLines().get(i);
						}
						MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(historyLines);
						MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("calcul_effectue_avec_module", "%m", Tasplaq.this.getName()));
						if(!areResultsAvailable(MainFrame.getMainFrame().getProject())) {
							MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("attention_resultats_non_disponibles"));
						}
						// The final window state is set on the event thread: close enabled,
						// progress bar stopped, title changed to say the calculation is done.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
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
			
			// Because the dialog is modal, this call blocks until it is disposed; both threads are
			// already running by then.
			setVisible(true);
		}
		
		// Délai entre deux rafraîchissements de l'historique.
		private static final long THREAD_DELAY = 100;
		
	}
	
	

	// +---------------+
	// | Méthodes XML. |
	// +---------------+
	
	@Override
	public SmartElement exportToXML(final String name) {
		// Elément racine.
		final SmartElement smartElement = super.getXMLForm2(name);
		
		// Méthode de génération du maillage.
		smartElement.setAttribute2("automaticMesh", true);
		
		// Charges extérieures.
		smartElement.addContent2(externalLoads, "charges");
		
		// Le type d'impression.
		smartElement.setAttribute2("codeImpression", _codeImpression);
		
		// La contrainte initiale à la surface.
		smartElement.addContent2(_contrainteIniSurface, "contrainteIniSurface");
		
		// Les avancées progressives.
		smartElement.setAttribute2("isAvancesActive", _isAvancesActive);
		
		// La matrice d'influence.
		smartElement.setAttribute2("isCalculAvecMatriceInfluence", _isCalculAvecMatriceInfluence);
		
		// La résolution directe.
        smartElement.setAttribute2("directResolution", directResolution);
		
		// Le calcul itératif.
		smartElement.setAttribute2("isCalculIteratif", _isCalculIteratif);
		
		// La sauvegarde de la matrice d'influence.
		smartElement.setAttribute2("isMatriceSauvegardee", _isMatriceSauvegardee);
		
		// La plaque.
		smartElement.addContent2(_plaque, "plaque");
		
		// Le seuil de décollement.
		smartElement.addContent2(_seuilDecollement, "seuilDecollement");
		
		// Le seuil de plastification.
		smartElement.addContent2(_seuilPlastification, "seuilPlastification");
		
		// Le terrain.
		smartElement.addContent2(_terrain, "terrain");
		
		// Charges linéiques horizontales.
		smartElement.addContent2(horizontalLineicLoads, "horizontalLineicLoads");
		
		// Charges linéiques verticales.
		smartElement.addContent2(verticalLineicLoads, "verticalLineicLoads");
		
		// Charges extérieures.
		smartElement.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		
		// Base de données synchronisée.
		smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
		
		// Paramètres du maillage.
		smartElement.setAttribute2("maximalStep", maximalStep);
		// Each refinement item is written as its own repeated child under a name for its kind.
		// exportToXML always sets automaticMesh, so a saved project is read back through the
		// importer's automatic branch, which looks for these same names.
		for(final RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
			smartElement.addContent2(xRefinementCoordinate, "xRefinementCoordinate");
		}
		for(final RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates) {
			smartElement.addContent2(yRefinementCoordinate, "yRefinementCoordinate");
		}
		for(final RefinementPoint refinementPoint : refinementPoints) {
			smartElement.addContent2(refinementPoint, "refinementPoint");
		}
		for(final RefinementInterval xRefinementInterval : xRefinementIntervals) {
			smartElement.addContent2(xRefinementInterval, "xRefinementInterval");
		}
		for(final RefinementInterval yRefinementInterval : yRefinementIntervals) {
			smartElement.addContent2(yRefinementInterval, "yRefinementInterval");
		}
		for(final RefinementSurface refinementSurface : refinementSurfaces) {
			smartElement.addContent2(refinementSurface, "refinementSurface");
		}
		// When this flag is absent on import, its value is inferred from the refinement
		// coordinates and points.
		smartElement.setAttribute2("localizedRefinementsEnabled", localizedRefinementsEnabled);
		
		// Paramètres de la résolution directe.
		smartElement.setAttribute2("xkurDefined", xkurDefined);
		smartElement.setAttribute2("xkur", xkur);
		
		return smartElement;
	}



	/**
	 * La classe qui permet d'importer un Tasplaq depuis un fichier XML. 
	 */
	public static class TasplaqImporter implements XMLImporter<Tasplaq> {
		
		/**
		 * Rebuilds a Tasplaq from XML in one of two ways. Files without automaticMesh describe
		 * zones by 1-based indices into an explicit mesh of X and Y zones. For those, node
		 * coordinates are rebuilt first, every zone is converted to coordinates, and the mesh is
		 * then translated into a step plus refinement coordinates. Files with automaticMesh store
		 * coordinates and mesh parameters directly. In both paths, externalLoadsEnabled defaults
		 * to whether the external group holds any load.
		 */
		@Override
		public Tasplaq importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			// On ajoute une référence pour les objets qui possèdent des références.
			referencesPackager.addReference("currentModule", "Tasplaq");

			// Sans l'attribut automaticMesh, les zones sont décrites par des indices de noeuds d'un maillage explicite.
			// On reconstruit donc les coordonnées des noeuds à partir de ce maillage.
			if(!smartElement.attributeExists2("automaticMesh")) {
				// On importe les objets indispensables et indépendants des zones.
				final SmartElement plaqueElement = smartElement.getChild2("plaque");
				
				// On importe la modélisation de base de la plaque.
				final PointXYZ pointXYZ = XMLUtils.importFromXML(PointXYZ.class, plaqueElement.getChild2("coord"), referencesPackager);
				// The orientation may be stored either in an orientation child with a val
				// attribute or as a plain orientation attribute of the plate.
				final Plate plaque;
				if(plaqueElement.childExists2("orientation")) {
					plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), plaqueElement.getChild2("orientation").getAttributeValue2(DOUBLE, "val"));
				} else {
					plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), plaqueElement.getAttributeValue2(DOUBLE, "orientation"));
				}
				
				// On importe le maillage à partir du fichier XML.
				// On extrait les coordonnées des noeuds.
				double initialMaximalStep = 0;
				final SmartElement meshElement = plaqueElement.getChild2("maillage");
				double currentNode = 0;
				// Node lists start at 0, and each zone of length L with n subdivisions appends n
				// nodes at equal steps. X zones (2, 4) and (1, 1) give nodes 0, 0.5, 1, 1.5, 2, 3.
				final List2<Double> x = new SmartList<>();
				x.add(0.0);
				for(final SmartElement zoneElement : meshElement.getChildren2("xZone")) {
					final double length = zoneElement.getAttributeValue2(DOUBLE, "length");
					final int subdivisionCount = zoneElement.getAttributeValue2(INTEGER, "subdivisionsCount");
					for(int i = 0; i < subdivisionCount; i++) {
						x.add(currentNode + (double) (i + 1) / subdivisionCount * length);
					}
					// initialMaximalStep ends up as the longest element on either axis, which is 1
					// in the example above.
					if(length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				// The running offset is reset so that Y nodes also start at 0.
				currentNode = 0;
				final List2<Double> y = new SmartList<>();
				y.add(0.0);
				for(final SmartElement zoneElement : meshElement.getChildren2("yZone")) {
					final double length = zoneElement.getAttributeValue2(DOUBLE, "length");
					final int subdivisionCount = zoneElement.getAttributeValue2(INTEGER, "subdivisionsCount");
					for(int i = 0; i < subdivisionCount; i++) {
						y.add(currentNode + (double) (i + 1) / subdivisionCount * length);
					}
					if(length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				// On importe les zones une à une.
				for(final SmartElement caracsMecaElement : plaqueElement.getChildren2("caracsMeca")) {
					// Each zone holds four plage children, read by position: the first and last
					// element on X, then on Y, counted from 1. Element i spans x[i-1] to x[i], so
					// elements 2 to 3 on nodes 0, 0.5, 1, 1.5 cover 0.5 to 1.5.
					final Sequence<SmartElement> rangeElements = caracsMecaElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					// An index outside the node list falls back to 0 for a minimum and to 1 for a
					// maximum, instead of failing the import.
					double minX;
					try {
						minX = x.get(i1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minX = 0;
					}
					double maxX;
					try {
						maxX = x.get(i2);
					} catch(final IndexOutOfBoundsException e) {
						maxX = 1;
					}
					double minY;
					try {
						minY = y.get(j1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minY = 0;
					}
					double maxY;
					try {
						maxY = y.get(j2);
					} catch(final IndexOutOfBoundsException e) {
						maxY = 1;
					}
					final ZoneValue zoneValue = new ZoneValue(caracsMecaElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
					for(final SmartElement valueElement : caracsMecaElement.getChildren2("val")) {
						zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
					}
					plaque.addCaracsMeca(zoneValue);
				}
				// Node loads are expanded one node at a time. Every node in the range i1..i2 by
				// j1..j2 becomes its own point zone at x[i-1], y[j-1], so a 2 by 3 range gives six
				// zones.
				for(final SmartElement chargementNoeudsElement : plaqueElement.getChildren2("chargementNoeuds")) {
					final Sequence<SmartElement> rangeElements = chargementNoeudsElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					for(int i = i1; i <= i2; i++) {
						for(int j = j1; j <= j2; j++) {
							double minX;
							try {
								minX = x.get(i - 1);
							} catch(final IndexOutOfBoundsException e) {
								minX = 0;
							}
							double minY;
							try {
								minY = y.get(j - 1);
							} catch(final IndexOutOfBoundsException e) {
								minY = 0;
							}
							final ZoneValue zoneValue = new ZoneValue(chargementNoeudsElement.getAttributeValue2("nom"), minX, minX, minY, minY);
							for(final SmartElement valueElement : chargementNoeudsElement.getChildren2("val")) {
								zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
							}
							plaque.addChargeAuxNoeuds(zoneValue);
						}
					}
				}
				// Distributed loads use element ranges, read exactly like the material zones.
				for(final SmartElement chargementRepartiElement : plaqueElement.getChildren2("chargementReparti")) {
					final Sequence<SmartElement> rangeElements = chargementRepartiElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					double minX;
					try {
						minX = x.get(i1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minX = 0;
					}
					double maxX;
					try {
						maxX = x.get(i2);
					} catch(final IndexOutOfBoundsException e) {
						maxX = 1;
					}
					double minY;
					try {
						minY = y.get(j1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minY = 0;
					}
					double maxY;
					try {
						maxY = y.get(j2);
					} catch(final IndexOutOfBoundsException e) {
						maxY = 1;
					}
					final ZoneValue zoneValue = new ZoneValue(chargementRepartiElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
					for(final SmartElement valueElement : chargementRepartiElement.getChildren2("val")) {
						zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
					}
					plaque.addChargementReparti(zoneValue);
				}
				// Disabled elements use the same element ranges as the material zones.
				for(final SmartElement elementsDesactivesElement : plaqueElement.getChildren2("elementsDesactives")) {
					final Sequence<SmartElement> rangeElements = elementsDesactivesElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					double minX;
					try {
						minX = x.get(i1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minX = 0;
					}
					double maxX;
					try {
						maxX = x.get(i2);
					} catch(final IndexOutOfBoundsException e) {
						maxX = 1;
					}
					double minY;
					try {
						minY = y.get(j1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minY = 0;
					}
					double maxY;
					try {
						maxY = y.get(j2);
					} catch(final IndexOutOfBoundsException e) {
						maxY = 1;
					}
					final ZoneValue zoneValue = new ZoneValue(elementsDesactivesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
					for(final SmartElement valueElement : elementsDesactivesElement.getChildren2("val")) {
						zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
					}
					plaque.addZonesDesactivees(zoneValue);
				}
				// The plate is registered under meshable once its material, load and disabled
				// zones are in place, before the node zones are read.
				referencesPackager.addReference("meshable", plaque);
				for(final SmartElement noeudsDecollesElement : plaqueElement.getChildren2("noeudsDecolles")) {
					final Sequence<SmartElement> rangeElements = noeudsDecollesElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					double minX;
					try {
						minX = x.get(i1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minX = 0;
					}
					double maxX;
					try {
						// Unstuck and plasticized ranges are node indices, so the maximum uses
						// x[i2-1] rather than x[i2]. Range 2 to 3 on nodes 0, 0.5, 1 gives 0.5 to
						// 1.
						maxX = x.get(i2 - 1);
					} catch(final IndexOutOfBoundsException e) {
						maxX = 1;
					}
					double minY;
					try {
						minY = y.get(j1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minY = 0;
					}
					double maxY;
					try {
						maxY = y.get(j2 - 1);
					} catch(final IndexOutOfBoundsException e) {
						maxY = 1;
					}
					final ZoneValue zoneValue = new ZoneValue(noeudsDecollesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
					for(final SmartElement valueElement : noeudsDecollesElement.getChildren2("val")) {
						zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
					}
					plaque.addNoeudDecolle(zoneValue);
				}
				for(final SmartElement noeudsPlastiquesElement : plaqueElement.getChildren2("noeudsPlastiques")) {
					final Sequence<SmartElement> rangeElements = noeudsPlastiquesElement.getChildren2("plage");
					final int i1 = ((SmartElement) rangeElements.get(0)).getAttributeValue2(INTEGER, "value");
					final int i2 = ((SmartElement) rangeElements.get(1)).getAttributeValue2(INTEGER, "value");
					final int j1 = ((SmartElement) rangeElements.get(2)).getAttributeValue2(INTEGER, "value");
					final int j2 = ((SmartElement) rangeElements.get(3)).getAttributeValue2(INTEGER, "value");
					double minX;
					try {
						minX = x.get(i1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minX = 0;
					}
					double maxX;
					try {
						maxX = x.get(i2 - 1);
					} catch(final IndexOutOfBoundsException e) {
						maxX = 1;
					}
					double minY;
					try {
						minY = y.get(j1 - 1);
					} catch(final IndexOutOfBoundsException e) {
						minY = 0;
					}
					double maxY;
					try {
						maxY = y.get(j2 - 1);
					} catch(final IndexOutOfBoundsException e) {
						maxY = 1;
					}
					final ZoneValue zoneValue = new ZoneValue(noeudsPlastiquesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
					for(final SmartElement valueElement : noeudsPlastiquesElement.getChildren2("val")) {
						zoneValue.addValue(new DoubleValue(valueElement.getAttributeValue2("nom"), valueElement.getAttributeValue2(DOUBLE, "val"), valueElement.getAttributeValue2("unite")));
					}
					plaque.addNoeudPlastique(zoneValue);
				}
				plaque.setDecolPlastiManuel(plaqueElement.getAttributeValue2(BOOLEAN, "decollementManuel"));
				// The plate mode defaults to TASPLAQ_WITHOUT_SYMMETRY when the file has no
				// plaqueMode child.
				plaque.setPlaqueMode((Plate.PlaqueMode) XMLUtils.importFromXML(Plate.PlaqueMode.class, plaqueElement.getChild2("plaqueMode"), referencesPackager, Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY));
				
				// Le terrain.
				final Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
				
				// Charges extérieures.
				final ChargesHorizontalesGroupe chargesGroupe = XMLUtils.importFromXML(ChargesHorizontalesGroupe.class, smartElement.getChild2("charges"), referencesPackager);
				
				// Les charges linéiques.
				final ChargesLineiquesGroupe horizontalLineicLoads;
				final ChargesLineiquesGroupe verticalLineicLoads;
				{
					// Separate horizontal and vertical groups are read only when no combined
					// lineicLoads child exists. Otherwise, including when neither form is present,
					// the combined form is used and split by direction.
					if(!smartElement.childExists2("lineicLoads") && smartElement.childExists2("horizontalLineicLoads")) {
						final SmartElement horizontalGroupElement = smartElement.getChild2("horizontalLineicLoads");
						horizontalLineicLoads = new ChargesLineiquesGroupe(horizontalGroupElement.getAttributeValue2("nom"));
						for(final SmartElement loadElement : horizontalGroupElement.getChildren2("charge")) {
							final ChargeLineique lineicLoad = new ChargeLineique(XMLUtils.<ChargeLineique.Direction>importFromXML(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
							try {
								// Positions are 1-based node indices: a horizontal load's parallel
								// position indexes the Y nodes and its ends index the X nodes. An
								// index out of range leaves that position unset.
								lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							try {
								lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							try {
								lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
							lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
							horizontalLineicLoads.addLoad(lineicLoad);
						}
						final SmartElement verticalGroupElement = smartElement.getChild2("verticalLineicLoads");
						verticalLineicLoads = new ChargesLineiquesGroupe(verticalGroupElement.getAttributeValue2("nom"));
						for(final SmartElement loadElement : verticalGroupElement.getChildren2("charge")) {
							final ChargeLineique lineicLoad = new ChargeLineique(XMLUtils.<ChargeLineique.Direction>importFromXML(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
							try {
								// For vertical loads the axes swap: the parallel position indexes
								// X and the ends index Y.
								lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							try {
								lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							try {
								lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));
							} catch(final IndexOutOfBoundsException e) {
								// On ignore les valeurs hors limites.
							}
							lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
							lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
							verticalLineicLoads.addLoad(lineicLoad);
						}
					} else {
						horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
						verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));

						// Ce groupe de charges contient l'ensemble des charges linéiques de la plaque.
						final ChargesLineiquesGroupe lineicLoads;
						
						// On extrait les charges linéiques une à une.
						final SmartElement groupElement = smartElement.getChild2("lineicLoads");
						// A file with no lineicLoads child yields an empty combined group, so both
						// direction groups stay empty.
						if(groupElement == null) {
							lineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
						} else {
							lineicLoads = new ChargesLineiquesGroupe(groupElement.getAttributeValue2("nom"));
							for(final SmartElement loadElement : groupElement.getChildren2("charge")) {
								final ChargeLineique lineicLoad = new ChargeLineique(XMLUtils.<ChargeLineique.Direction>importFromXML(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
								try {
									// Here each position's axis follows the load's own direction,
									// in the same way as the two separate branches above.
									if(lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
										lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));
									} else {
										lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));
									}
								} catch(final IndexOutOfBoundsException e) {
									// On ignore les valeurs hors limites.
								}
								try {
									if(lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
										lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));
									} else {
										lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));
									}
								} catch(final IndexOutOfBoundsException e) {
									// On ignore les valeurs hors limites.
								}
								try {
									if(lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
										lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));
									} else {
										lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));
									}
								} catch(final IndexOutOfBoundsException e) {
									// On ignore les valeurs hors limites.
								}
								lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
								lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
								lineicLoads.addLoad(lineicLoad);
							}
						}
						
						// On répartit le tout entre les charges horizontales et verticales.
						for(final ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {
							horizontalLineicLoads.addLoad(lineicLoad);
						}
						for(final ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
							verticalLineicLoads.addLoad(lineicLoad);
						}
					}
				}
				// Loads are added to the plate before the module is created, since the Tasplaq
				// constructor builds its lineic groups from the plate's lists.
				for(int i = 0; i < horizontalLineicLoads.size(); i++) {
					plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
				}
				for(int i = 0; i < verticalLineicLoads.size(); i++) {
					plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
				}

				// Finalement, on crée le Tasplaq et on paramètre tout le reste.
				final Tasplaq tasplaq = new Tasplaq(plaque, terrain, chargesGroupe);

				// Le code d'impression.
				tasplaq._codeImpression = smartElement.<Integer>getAttributeValue2(INTEGER, "codeImpression");

				// La contrainte initiale à la surface.
				tasplaq._contrainteIniSurface = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("contrainteIniSurface"), referencesPackager);
				
				// On définit les avancées progressives.
				tasplaq._isAvancesActive = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				
				// On définit la matrice d'influence.
				tasplaq._isCalculAvecMatriceInfluence = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				
				// On définit la résolution directe.
				tasplaq.directResolution = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
                
				// Ensuite, on définit le calcul itératif.
				tasplaq._isCalculIteratif = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				
				// Ensuite, on définit la sauvegarde de la matrice d'influence.
				tasplaq._isMatriceSauvegardee = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				// Le seuil de décollement
				tasplaq._seuilDecollement = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("seuilDecollement"), referencesPackager);
				
				// Le seuil de plastification.
				tasplaq._seuilPlastification = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("seuilPlastification"), referencesPackager);
				
				// Le ciblage des charges extérieures.
				tasplaq.externalLoadsEnabled = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", chargesGroupe.getLoadsCount() > 0);
				
				// État de synchronisation de la base de données.
				tasplaq.databaseSynchronized = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized", false);
				
				// Pas maximal.
				if(plaque.getPlaqueMode().isUsableInTasplaq3D()) {
					// The first pass, run with the XML constructor's step of 0.5, serves only to
					// measure the total span. The step is then set to the larger span, so the
					// second pass keeps only boundary nodes: no gap exceeds the step, and the new
					// module has no refinement intervals yet. Any imported node more than 1e-6
					// from those boundaries becomes a refinement coordinate.
					Automatic3DMesh automaticMesh = (Automatic3DMesh) tasplaq.generateAutomaticMesh();
					tasplaq.maximalStep = Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength());
					automaticMesh = (Automatic3DMesh) tasplaq.generateAutomaticMesh();
					for(int i1 = 0; i1 < x.size(); i1++) {
						final double value3 = x.get(i1);
						boolean found = false;
						for(final double coord : automaticMesh.getX()) {
							if(Math.abs(coord - value3) < 1e-6) {
								found = true;
								break;
							}
						}
						// Example: with nodes 0, 0.5, 1, 1.5, 2, 3 and zone boundaries only at 0,
						// 2 and 3, the nodes 0.5, 1 and 1.5 become X refinement coordinates.
						// Localized refinements are then switched on so the mesh reproduces them.
						if(!found) {
							final RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
							refinementCoordinate.setCoordinate(value3);
							tasplaq.xRefinementCoordinates.add(refinementCoordinate);
						}
					}
					for(int i1 = 0; i1 < y.size(); i1++) {
						final double value3 = y.get(i1);
						boolean found = false;
						for(final double coord : automaticMesh.getY()) {
							if(Math.abs(coord - value3) < 1e-6) {
								found = true;
								break;
							}
						}
						if(!found) {
							final RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
							refinementCoordinate.setCoordinate(value3);
							tasplaq.yRefinementCoordinates.add(refinementCoordinate);
						}
					}
					if(!tasplaq.xRefinementCoordinates.isEmpty() || !tasplaq.yRefinementCoordinates.isEmpty()) {
						tasplaq.localizedRefinementsEnabled = true;
					}
				} else {
					// The 2D mode does the same on X alone, with the X span as the temporary step.
					Automatic2DMesh automaticMesh = (Automatic2DMesh) tasplaq.generateAutomaticMesh();
					tasplaq.maximalStep = automaticMesh.getTotalXLength();
					automaticMesh = (Automatic2DMesh) tasplaq.generateAutomaticMesh();
					for(int i1 = 0; i1 < x.size(); i1++) {
						final double value3 = x.get(i1);
						boolean found = false;
						for(final double coord : automaticMesh.getX()) {
							if(Math.abs(coord - value3) < 1e-6) {
								found = true;
								break;
							}
						}
						if(!found) {
							final RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
							refinementCoordinate.setCoordinate(value3);
							tasplaq.xRefinementCoordinates.add(refinementCoordinate);
						}
					}
					if(!tasplaq.xRefinementCoordinates.isEmpty()) {
						tasplaq.localizedRefinementsEnabled = true;
					}
				}
				// The final step is set just above the longest imported element, so a gap of
				// exactly that length stays one element. With a longest element of 1 the step
				// becomes 1.01, and a gap of 2 gives about 1.98, which rounds up to two elements.
				tasplaq.maximalStep = round(initialMaximalStep) + 0.01;
				
				// Et on retourne le résultat.
				return tasplaq;
			} else {
				// Le paramètre automaticMesh est bien présent dans le fichier XML et on procède à l'importation sans calculs pour retrouver certaines valeurs.
				////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				
				// On importe les objets indispensables, indépendants des zones.
				// La plaque est une structure de base assez complexe.
				final Plate plaque = XMLUtils.importFromXML(Plate.class, smartElement.getChild2("plaque"), referencesPackager);
				
				// Le terrain.
				final Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
				
				// Charges extérieures.
				final ChargesHorizontalesGroupe chargesGroupe = XMLUtils.importFromXML(ChargesHorizontalesGroupe.class, smartElement.getChild2("charges"), referencesPackager);
				
				// Les charges linéiques.
				final ChargesLineiquesGroupe horizontalLineicLoads;
				final ChargesLineiquesGroupe verticalLineicLoads;
				{
					if(!smartElement.childExists2("lineicLoads") && smartElement.childExists2("horizontalLineicLoads")) {
						// The separate horizontal and vertical groups are imported whole,
						// including their names.
						horizontalLineicLoads = (ChargesLineiquesGroupe) XMLUtils.importFromXML(ChargesLineiquesGroupe.class, smartElement.getChild2("horizontalLineicLoads"), referencesPackager);
						verticalLineicLoads = (ChargesLineiquesGroupe) XMLUtils.importFromXML(ChargesLineiquesGroupe.class, smartElement.getChild2("verticalLineicLoads"), referencesPackager);
					} else {
						// In the combined form, a missing lineicLoads child is replaced by an
						// empty default group, so both direction groups stay empty.
						horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
						verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));

						// Ce groupe de charges contient l'ensemble des charges linéiques de la plaque.
						final ChargesLineiquesGroupe lineicLoads = (ChargesLineiquesGroupe) XMLUtils.importFromXML(ChargesLineiquesGroupe.class, smartElement.getChild2("lineicLoads"), referencesPackager, new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques")));
						
						// On répartit le tout entre les charges horizontales et verticales.
						for(final ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {
							horizontalLineicLoads.addLoad(lineicLoad);
						}
						for(final ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
							verticalLineicLoads.addLoad(lineicLoad);
						}
					}
				}
				// As in the other branch, the loads reach the plate before the module is
				// constructed.
				for(int i = 0; i < horizontalLineicLoads.size(); i++) {
					plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
				}
				for(int i = 0; i < verticalLineicLoads.size(); i++) {
					plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
				}
				
				// Finalement, on crée le Tasplaq et on paramètre tout le reste.
				final Tasplaq tasplaq = new Tasplaq(plaque, terrain, chargesGroupe);
				
				// Le code d'impression.
				tasplaq._codeImpression = smartElement.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				// La contrainte initiale à la surface.
				tasplaq._contrainteIniSurface = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("contrainteIniSurface"), referencesPackager);
				
				// On définit les avancées progressives.
				tasplaq._isAvancesActive = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				
				// On définit la matrice d'influence.
				tasplaq._isCalculAvecMatriceInfluence = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				
				// On définit la résolution directe.
				tasplaq.directResolution = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				
				// Ensuite, on définit le calcul itératif.
				tasplaq._isCalculIteratif = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				
				// Ensuite, on définit la sauvegarde de la matrice d'influence.
				tasplaq._isMatriceSauvegardee = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				// Le seuil de décollement
				tasplaq._seuilDecollement = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("seuilDecollement"), referencesPackager);
				
				// Le seuil de plastification.
				tasplaq._seuilPlastification = (DoubleValue) XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("seuilPlastification"), referencesPackager);
				
				// Le ciblage des charges extérieures.
				tasplaq.externalLoadsEnabled = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", chargesGroupe.getLoadsCount() > 0);
				
				// État de synchronisation de la base de données.
				tasplaq.databaseSynchronized = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized", false);
				
				// Pas maximal.
				tasplaq.maximalStep = smartElement.<Double>getAttributeValue2(DOUBLE, "maximalStep", 1.0);

				// Les raffinages localisés.
				for(final SmartElement element : smartElement.getChildren2("xRefinementCoordinate")) {
					// Refinement items are read back from repeated children in file order, under
					// the names exportToXML writes.
					tasplaq.xRefinementCoordinates.add(XMLUtils.importFromXML(RefinementCoordinate.class, element, referencesPackager));
				}
				for(final SmartElement element : smartElement.getChildren2("yRefinementCoordinate")) {
					tasplaq.yRefinementCoordinates.add(XMLUtils.importFromXML(RefinementCoordinate.class, element, referencesPackager));
				}
				for(final SmartElement element : smartElement.getChildren2("refinementPoint")) {
					tasplaq.refinementPoints.add(XMLUtils.importFromXML(RefinementPoint.class, element, referencesPackager));
				}
				for(final SmartElement element : smartElement.getChildren2("xRefinementInterval")) {
					tasplaq.xRefinementIntervals.add(XMLUtils.importFromXML(RefinementInterval.class, element, referencesPackager));
				}
				for(final SmartElement element : smartElement.getChildren2("yRefinementInterval")) {
					tasplaq.yRefinementIntervals.add(XMLUtils.importFromXML(RefinementInterval.class, element, referencesPackager));
				}
				for(final SmartElement element : smartElement.getChildren2("refinementSurface")) {
					tasplaq.refinementSurfaces.add(XMLUtils.importFromXML(RefinementSurface.class, element, referencesPackager));
				}
				// When the flag is absent, it defaults to true if any refinement coordinate or
				// point exists. Intervals and surfaces do not count here, since they apply
				// regardless of the flag.
				tasplaq.localizedRefinementsEnabled = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "localizedRefinementsEnabled", !tasplaq.xRefinementCoordinates.isEmpty() || !tasplaq.yRefinementCoordinates.isEmpty() || !tasplaq.refinementPoints.isEmpty());
				
				// Paramètres du maillage pour la résolution directe.
				tasplaq.xkurDefined = smartElement.<Boolean>getAttributeValue2(BOOLEAN, "xkurDefined", false);
				// Missing attributes fall back to the constructors' defaults: xkurDefined false
				// and xkur 3.
				tasplaq.xkur = smartElement.<Double>getAttributeValue2(DOUBLE, "xkur", 3.0);
				
				// Et on retourne le résultat.
				return tasplaq;
			}
		}
		
	}

}
