package evrilio.foxta.metier.module;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

import evrilio.common.CodedEnum;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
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
import evrilio.foxta.file.FSEncoder;
import evrilio.foxta.file.FondsupSCIDecoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.Foundation;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.Terrain;

/**
 * Caractéristiques d'un calcul de type <i>Fondsup</i>.
 */
public class Fondsup extends Module implements SynchronizableTerrainable, XMLExportable<Fondsup, Fondsup.FondsupImporter>
{
	/**
	 * Module courant (par défaut : calcul Fondsup vide).
	 */
	public static Fondsup MODULE;
	
	/**
	 * Building the class always sets MODULE to a blank calculation, so MODULE is never null once
	 * the class is loaded.
	 */
	static
	{
		createNewFondsup();
	}
	
	/**
	 * Terrain.
	 */
	private final Terrain terrain;
	
	/**
	 * Pas de calcul en m.
	 */
	private double pasCalcul;
	
	/**
	 * Liste des chargements.
	 */
	private final List2<Load> chargements;
	
	/**
	 * La fondation est proche d'un talus ?
	 */
	private boolean nearSlope;
	
	/**
	 * Angle du talus.
	 */
	private double slopeAngle;
	
	/**
	 * Distance fondation / talus (en m).
	 */
	private double slopeDistance;
	
	/**
	 * Fondation par défaut.
	 */
	private final Foundation foundation;
	
	/**
	 * L'angle &alpha; (0 &lt; &alpha; &lt; 1).
	 */
	private double alpha;
	
	/**
	 * Traitement des données.
	 */
	private TraitementDonnees _traitementDonnees;
	
	/**
	 * Système des chargements en polaire ?
	 */
	private boolean loadSystemPolar;
	
	/**
	 * Norme de calcul.
	 */
	private RegulatoryFramework regulatoryFramework;
	
	/**
	 * Base de données du moteur synchronisée ?
	 */
	private boolean databaseSynchronized;
	
	/**
	 * Modèle de tableau du terrain de fondation.
	 */
	private final FondsupSoilTableModel terrainTableModel;
	
	/**
	 * Mode pressiométrique ?
	 */
	private boolean pressiometricalMode;
	
	/**
	 * Nature du sol (résultats pressiométriques).
	 */
	private EC7PressiometricalSoilCategory pressiometricalSoilCategory;
	
	/**
	 * Comportement des sols de fondation.
	 */
	private EC7BehaviorType behaviorType;
	
	/**
	 * Cohésion (en kPa).
	 */
	private double cohesion;
	
	/**
	 * Angle de frottement (en °).
	 */
	private double frictionAngle;
	
	/**
	 * Poids volumique déjaugé (en kN/m3).
	 */
	private double netVolumicWeight;
	
	/**
	 * Crée un calcul avec le terrain et la fondation spécifiés.
	 * 
	 * @param terrain
	 *            le terrain (peut être {@code null} si on veut un terrain vide),
	 * @param foundation
	 *            la fondation (peut être {@code null} si on veut une fondation vide).
	 */
	private Fondsup(Terrain terrain, Foundation foundation)
	{
		// Only a new blank terrain gets the additional layer turned on; an imported terrain keeps
		// its own setting.
		this.terrain = (terrain == null ? new Terrain() : terrain);
		if (terrain == null)
		{
			// Terrain vierge : couche additionnelle activée
			this.terrain.setAdditionalLayerEnabled(true);
		}
		// The default foundation is built on this.terrain, the resolved instance, so both refer to
		// the same terrain.
		this.foundation = (foundation == null ? new Foundation(this.terrain) : foundation);
		chargements = new SmartList<Load>();
		_traitementDonnees = TraitementDonnees.PAR_COUCHES;
		terrainTableModel = new FondsupSoilTableModel();
	}
	
	/**
	 * Crée un calcul Fondsup vierge.
	 */
	private Fondsup()
	{
		// Only the blank calculation gets these defaults. The imported path uses the two-argument
		// constructor and sets every field from XML itself.
		this(null, null);
		// A blank calculation starts with one zero load, so the load table is never empty at
		// creation.
		chargements.add(new Load(0, 0, 0, 0, 0, 0, null));
		loadSystemPolar = true;
		databaseSynchronized = false;
		regulatoryFramework = RegulatoryFramework.EC7;
		pressiometricalMode = true;
		pressiometricalSoilCategory = EC7PressiometricalSoilCategory.ARGILES_LIMONS;
		behaviorType = EC7BehaviorType.RUBBING_BEHAVIOR;
		cohesion = 0;
		frictionAngle = 0;
		netVolumicWeight = 0;
	}
	
	/**
	 * Crée un nouveau calcul Fondsup vierge. <br> Ce nouveau calcul est directement défini comme calcul courant (et est
	 * en outre retourné).
	 * 
	 * @return calcul Fondsup vierge.
	 */
	public static Fondsup createNewFondsup()
	{
		// Each call replaces the current module; earlier references to MODULE keep the old
		// instance.
		MODULE = new Fondsup();
		return MODULE;
	}
	
	@Override
	public DirectTableModel getTerrainTableModel()
	{
		return terrainTableModel;
	}
	
	@Override
	public boolean isDatabaseSynchronized()
	{
		return databaseSynchronized;
	}
	
	@Override
	public void setDatabaseSynchronized(boolean zynchronized)
	{
		// Every setter follows this pattern: the object is flagged as modified only when the value
		// really changes, so setting the same value does not dirty the project.
		if (databaseSynchronized != zynchronized)
		{
			setAsModified();
		}
		databaseSynchronized = zynchronized;
	}
	
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
	{
		return new AdditionalDatabaseSpecialAction()
		{
			@Override
			public void setReferenceCotation(double referenceCotation)
			{
				terrain.setAdditionalLayerFinalCotation(referenceCotation);
			}
			
			@Override
			public void setCotationAt(int index, double cotation)
			{
				// Rien !
			}
		};
	}
	
	@Override
	public int getLicenseCode(DllLink.LicenseType licenseType)
	{
		return 7;
	}
	
	@Override
	public String getName()
	{
		return "Fondsup";
	}
	
	@Override
	public String getAdditionalName()
	{
		return "";
	}
	
	@Override
	public String getExtension()
	{
		return ".fs";
	}
	
	@Override
	public String getCommand(DllLink.LicenseType licenseType)
	{
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL)
		{
			return "fondsup_m_hl.exe";
		}
		else if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL)
		{
			return "fondsup_n_hl.exe";
		}
		else if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK)
		{
			return "fondsup_ldk.exe";
		}
		return "fondsup_edu.exe";
	}
	
	@Override
	public GraphicalPanel.GraphicsType getGraphicsType()
	{
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	
	/**
	 * Renvoie la propriété "système des chargements en polaire ?".
	 * 
	 * @return booléen indiquant les coordonnées des chargements (polaires Q-delta ou cartésiennes QV-QH).
	 */
	public boolean isLoadSystemPolar()
	{
		return loadSystemPolar;
	}
	
	/**
	 * Modifie la propriété <i>systèmes des chargements en polaire ?</i>.
	 * 
	 * @param loadSystemPolar
	 *            la nouvelle valeur pour la propriété <i>systèmes des chargements en polaire ?</i>.
	 */
	public void setLoadSystemPolar(boolean loadSystemPolar)
	{
		if (this.loadSystemPolar != loadSystemPolar)
		{
			setAsModified();
		}
		this.loadSystemPolar = loadSystemPolar;
	}
	
	/**
	 * Renvoie la norme de calcul.
	 * 
	 * @return la norme de calcul.
	 */
	public RegulatoryFramework getRegulatoryFramework()
	{
		return regulatoryFramework;
	}
	
	/**
	 * Modifie la norme de calcul.
	 * 
	 * @param regulatoryFramework
	 *            une norme de calcul.
	 */
	public void setRegulatoryFramework(RegulatoryFramework regulatoryFramework)
	{
		if (this.regulatoryFramework != regulatoryFramework)
		{
			setAsModified();
		}
		this.regulatoryFramework = regulatoryFramework;
	}
	
	/**
	 * Renvoie l'indicateur cochant ou non l'utilisation des paramètres pressiométriques.
	 * 
	 * @return {@code true} si les paramètres pressiométriques sont activés, {@code false} sinon.
	 */
	public boolean isPressiometricalMode()
	{
		return pressiometricalMode;
	}
	
	/**
	 * Modifie l'indicateur de mode pressiométrique.
	 * 
	 * @param pressiometricalMode
	 *            {@code true} si les paramètres pressiométriques doivent être activés, {@code false} sinon.
	 */
	public void setPressiometricalMode(boolean pressiometricalMode)
	{
		if (this.pressiometricalMode != pressiometricalMode)
		{
			setAsModified();
		}
		this.pressiometricalMode = pressiometricalMode;
	}
	
	/**
	 * Renvoie la catégorie EC7 de type pressiométrique.
	 * 
	 * @return une catégorie pressiométrique du EC7.
	 */
	public EC7PressiometricalSoilCategory getPressiometricalSoilCategory()
	{
		return pressiometricalSoilCategory;
	}
	
	/**
	 * Modifie la catégorie EC7 de type pressiométrique.
	 * 
	 * @param pressiometricalSoilCategory
	 *            la nouvelle catégorie pressiométrique EC7.
	 */
	public void setPressiometricalSoilCategory(EC7PressiometricalSoilCategory pressiometricalSoilCategory)
	{
		if (this.pressiometricalSoilCategory != pressiometricalSoilCategory)
		{
			setAsModified();
		}
		this.pressiometricalSoilCategory = pressiometricalSoilCategory;
	}
	
	/**
	 * Renvoie le comportement des sols dans le cadre de la norme EC7.
	 * 
	 * @return un type de comportement EC7.
	 */
	public EC7BehaviorType getBehaviorType()
	{
		return behaviorType;
	}
	
	/**
	 * Modifie le type de comportement des fondations en mode EC7.
	 * 
	 * @param behaviorType
	 *            le nouveau comportement EC7 souhaité.
	 */
	public void setBehaviorType(EC7BehaviorType behaviorType)
	{
		if (this.behaviorType != behaviorType)
		{
			setAsModified();
		}
		this.behaviorType = behaviorType;
	}
	
	/**
	 * Renvoie la cohésion des sols dans le cadre de la norme EC7.
	 * 
	 * @return une cohésion (en kPa).
	 */
	public double getCohesion()
	{
		return cohesion;
	}
	
	/**
	 * Modifie la cohésion des sols dans le cadre de la norme EC7.
	 * 
	 * @param cohesion
	 *            la nouvelle cohésion (en kPa) souhaitée.
	 */
	public void setCohesion(double cohesion)
	{
		if (this.cohesion != cohesion)
		{
			setAsModified();
		}
		this.cohesion = cohesion;
	}
	
	/**
	 * Renvoie l'angle de frottement tel que demandé dans la norme EC7.
	 * 
	 * @return un angle de frottement (en °).
	 */
	public double getFrictionAngle()
	{
		return frictionAngle;
	}
	
	/**
	 * Modifie l'angle de frottement du matériau pour la norme EC7.
	 * 
	 * @param frictionAngle
	 *            le nouvel angle de frottement (en °).
	 */
	public void setFrictionAngle(double frictionAngle)
	{
		if (this.frictionAngle != frictionAngle)
		{
			setAsModified();
		}
		this.frictionAngle = frictionAngle;
	}
	
	/**
	 * Renvoie le poids volumique déjaugé pour le critère de rupture de la norme EC7.
	 * 
	 * @return un poids volumique déjaugé (en kN/m3).
	 */
	public double getNetVolumicWeight()
	{
		return netVolumicWeight;
	}
	
	/**
	 * Modifie le poids volumique déjaugé pour la norme EC7.
	 * 
	 * @param netVolumicWeight
	 *            le nouveau poids volumique déjaugé (en kN/m3).
	 */
	public void setNetVolumicWeight(double netVolumicWeight)
	{
		if (this.netVolumicWeight != netVolumicWeight)
		{
			setAsModified();
		}
		this.netVolumicWeight = netVolumicWeight;
	}
	
	/**
	 * Renvoie l'angle &alpha; (0 &lt; &alpha; &lt; 1).
	 * 
	 * @return l'angle &alpha;.
	 */
	public double getAlpha()
	{
		return alpha;
	}
	
	/**
	 * Modifie l'angle &alpha; (0 &lt; &alpha; &lt; 1).
	 * 
	 * @param alpha
	 *            le nouvel angle &alpha;.
	 */
	public void setAlpha(double alpha)
	{
		if (this.alpha != alpha)
		{
			setAsModified();
		}
		this.alpha = alpha;
	}
	
	/**
	 * Renvoie l'indicateur cochant ou non si la fondation est proche d'un talus.
	 * 
	 * @return {@code true} si la fondation est proche d'un talus, {@code false} sinon.
	 */
	public boolean isNearSlope()
	{
		return nearSlope;
	}
	
	/**
	 * Modifie l'indicateur de "fondation proche d'un talus".
	 * 
	 * @param nearSlope
	 *            {@code true} si l'on doit prendre en compte un talus proche, {@code false} sinon.
	 */
	public void setNearSlope(boolean nearSlope)
	{
		if (this.nearSlope != nearSlope)
		{
			setAsModified();
		}
		this.nearSlope = nearSlope;
	}
	
	/**
	 * Renvoie l'angle du talus.
	 * 
	 * @return l'angle du talus.
	 */
	public double getSlopeAngle()
	{
		return slopeAngle;
	}
	
	/**
	 * Modifie l'angle du talus.
	 * 
	 * @param slopeAngle
	 *            le nouvel angle du talus.
	 */
	public void setSlopeAngle(double slopeAngle)
	{
		if (this.slopeAngle != slopeAngle)
		{
			setAsModified();
		}
		this.slopeAngle = slopeAngle;
	}
	
	/**
	 * Renvoie la distance fondation / talus (en m) du terrain.
	 * 
	 * @return une distance fondation / talus (en m).
	 */
	public double getSlopeDistance()
	{
		return slopeDistance;
	}
	
	/**
	 * Modifie la distance fondation / talus du terrain.
	 * 
	 * @param slopeDistance
	 *            une distance fondation / talus (en m).
	 */
	public void setSlopeDistance(double slopeDistance)
	{
		if (this.slopeDistance != slopeDistance)
		{
			setAsModified();
		}
		this.slopeDistance = slopeDistance;
	}
	
	/**
	 * Renvoie le pas de calcul en m.
	 * 
	 * @return pas.
	 */
	public double getPasCalcul()
	{
		return pasCalcul;
	}
	
	/**
	 * Fixe le pas de calcul.
	 * 
	 * @param pas
	 *            pas de calcul en m.
	 */
	public void setPasCalcul(double pas)
	{
		// Both bounds are exclusive: 0 and 1e7 are rejected, and so is NaN, since every comparison
		// with NaN is false.
		if (pas <= 0 || pas >= 1e7)
		{
			throw new IllegalArgumentException("<<pas>> must be > 0 and < 1E7");
		}
		if (pas != pasCalcul)
		{
			setAsModified();
		}
		pasCalcul = pas;
	}
	
	/**
	 * Ajoute un chargement dont les caractéristiques sont spécifiées.
	 * 
	 * @param Q
	 *            amplitude de la charge (en kN/m),
	 * @param Qv
	 *            composante verticale (en kN/m),
	 * @param Qh
	 *            composante horizontale (en kN/m),
	 * @param delta
	 *            angle de la charge (en °),
	 * @param MB
	 *            moment / sens du grand côté (en kNm/m),
	 * @param ML
	 *            moment / sens du petit côté (en kNm/m),
	 * @param combination
	 *            type de la combinaison, si la norme EC7 est activée.
	 */
	public void addChargement(double Q, double Qv, double Qh, double delta, double MB, double ML,
		Combination combination)
	{
		// Adding or removing a load flags the object unconditionally, even when clear() is called
		// on an empty list.
		setAsModified();
		chargements.add(new Load(Q, Qv, Qh, delta, MB, ML, combination));
	}
	
	/**
	 * Renvoie le chargement à l'indice indiqué.
	 * 
	 * @param index
	 *            l'indice souhaité.
	 * 
	 * @return le chargement à cet indice.
	 */
	public Load getChargement(int index)
	{
		return chargements.get(index);
	}
	
	/**
	 * Renvoie le nombre de chargements.
	 * 
	 * @return nombre de chargements.
	 */
	public int getNbChargements()
	{
		return chargements.size();
	}
	
	/**
	 * Supprime le chargement à l'indice spécifié.
	 * 
	 * @param index
	 *            indice (de 0 à NbChargements - 1) du chargement à supprimer.
	 */
	public void removeChargementAt(int index)
	{
		setAsModified();
		chargements.remove(index);
	}
	
	/**
	 * Supprime tous les chargements.
	 */
	public void removeAllChargements()
	{
		setAsModified();
		chargements.clear();
	}
	
	@Override
	protected void createInputFiles(Project project) throws IOException
	{
		// Any earlier input file is removed first so the encoder always writes a fresh file. The
		// result of delete is not checked.
		File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[FS]" + getExtension());
		if (inputFile.exists())
		{
			inputFile.delete();
		}
		new FSEncoder().encode(inputFile);
		
		// The engine reads the paths of its input and output files, one quoted path per line, from
		// this file in the engines directory. The list order is input, then the .bxt, .H01, .H02
		// and .Hli files.
		File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputFondSupv2.txt");
		if (txtFile.exists())
		{
			txtFile.delete();
		}
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FS]" + getExtension() + "\"" + '\n');
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FS].bxt\"" + '\n');
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FS].H01\"" + '\n');
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FS].H02\"" + '\n');
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[FS].Hli\"" + '\n');
		bufferedWriter.close();
	}
	
	@Override
	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException
	{
		File workingDirectory = new File(project.getWorkingDirectory());
		workingDirectory.mkdirs();
		// Every temporary file whose name starts with "temp[FS]", input included, is copied into
		// the working directory under the project name and then deleted.
		File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.startsWith("temp[FS]");
			}
		});
		// listFiles returns null when the temporary directory cannot be listed; nothing is moved
		// in that case.
		if (fileArray != null)
		{
			for (File outputFile : fileArray)
			{
				String outputFileName = outputFile.getName();
				// The extension keeps its dot, so "temp[FS].sci" becomes "<project>[FS].sci". A
				// file name with no dot would make substring throw.
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator
					+ project.getName() + "[FS]" + extension);
				// Paths of 256 characters or more are rejected before the copy, and the temporary
				// files already handled stay moved.
				if (newOutputFile.getAbsolutePath().length() >= 256)
				{
					throw new FileNameTooLongException(newOutputFile);
				}
				// The source is deleted only after a successful copy, so a failed copy leaves the
				// temporary result in place.
				if (!Tools.copyFile(outputFile, newOutputFile))
				{
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				outputFile.delete();
			}
		}
	}
	
	@Override
	public String[] getResultFilesNames(Project project)
	{
		if (project == null)
		{
			return new String[0];
		}
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FS]";
		// The order matters: getResultsDate reads index 1, the .inf file.
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci" };
	}
	
	@Override
	public Date getResultsDate(Project project)
	{
		// A null project gives an empty array, so index 1 would throw here.
		File infFile = new File(getResultFilesNames(project)[1]);
		if (infFile.exists())
		{
			return new Date(infFile.lastModified());
		}
		return null;
	}
	
	@Override
	public Decoder[] getDecoders(Project project) throws IOException
	{
		return new Decoder[] { new FondsupSCIDecoder(new File(project.getWorkingDirectory() + File.separator
			+ project.getName() + "[FS].sci")) };
	}
	
	@Override
	public FoxtaObject[] getFoxtaObjectsToPaint()
	{
		return new FoxtaObject[] { terrain, foundation };
	}
	
	@Override
	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator()
	{
		return new FoxtaObjectComparator()
		{
			@Override
			protected int getRankOf(FoxtaObject foxtaObject)
			{
				// The foundation ranks before the terrain. Any other object ranks 0, ahead of
				// both.
				if (foxtaObject == foundation)
				{
					return 1;
				}
				else if (foxtaObject == terrain)
				{
					return 2;
				}
				else
				{
					return 0;
				}
			}
		};
	}
	
	@Override
	public Terrain getTerrain()
	{
		return terrain;
	}
	
	/**
	 * Renvoie la fondation.
	 * 
	 * @return la fondation.
	 */
	public Foundation getFoundation()
	{
		return foundation;
	}
	
	/**
	 * Renvoie la valeur du traitement des données.
	 * 
	 * @return le traitement des données.
	 */
	public TraitementDonnees getTraitementDonnees()
	{
		return _traitementDonnees;
	}
	
	/**
	 * Modifie le traitement des données.
	 * 
	 * @param traitement
	 *            le nouveau traitement souhaité.
	 */
	public void setTraitementDonnees(TraitementDonnees traitement)
	{
		if (traitement != _traitementDonnees)
		{
			_traitementDonnees = traitement;
			setAsModified();
		}
	}
	
	@Override
	public CalculationAnimation getCalculationAnimation()
	{
		return new NullCalculationAnimation();
	}
	
	@Override
	public SmartElement exportToXML(String name)
	{
		// exportToXML writes the current step under "pasDiscretisation"; the importer also accepts
		// the older "nbPasDiscretisation".
		SmartElement smartElement = getXMLForm2(name);
		for (Load chargement : chargements)
		{
			smartElement.addContent2(chargement, "chargement");
		}
		smartElement.addContent2(foundation, "foundation");
		smartElement.setAttribute2("pasDiscretisation", pasCalcul);
		smartElement.setAttribute2("nearSlope", nearSlope);
		smartElement.setAttribute2("slopeAngle", slopeAngle);
		smartElement.setAttribute2("slopeDistance", slopeDistance);
		smartElement.addContent2(terrain, "terrain");
		smartElement.setAttribute2("alpha", alpha);
		smartElement.addContent2(_traitementDonnees, "traitementDonnees");
		smartElement.setAttribute2("loadSystemPolar", loadSystemPolar);
		smartElement.setAttribute2("regulatoryFramework", regulatoryFramework);
		smartElement.setAttribute2("pressiometricalMode", pressiometricalMode);
		smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
		smartElement.setAttribute2("pressiometricalSoilCategory", pressiometricalSoilCategory);
		smartElement.setAttribute2("behaviorType", behaviorType);
		smartElement.setAttribute2("cohesion", cohesion);
		smartElement.setAttribute2("frictionAngle", frictionAngle);
		smartElement.setAttribute2("netVolumicWeight", netVolumicWeight);
		return smartElement;
	}
	
	/**
	 * Importateur de l'objet <i>Fondsup</i>.
	 */
	public static class FondsupImporter implements XMLImporter<Fondsup>
	{
		@Override
		public Fondsup importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
			throws ReferenceNotFoundException, Exception
		{
			// References are registered before the children are imported, presumably so the
			// terrain and foundation importers can look them up; "terrain" is added before the
			// foundation is read.
			referencesPackager.addReference("currentModule", "Fondsup");
			
			Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"),
				referencesPackager);
			referencesPackager.addReference("terrain", terrain);
			
			Foundation foundation = XMLUtils.importFromXML(Foundation.class, smartElement.getChild2("foundation"),
				referencesPackager);
			
			// The reference must be registered before any load is imported, since LoadImporter
			// looks it up and builds each Load as an inner instance of this object.
			Fondsup fondsup = new Fondsup(terrain, foundation);
			referencesPackager.addReference("fondsup", fondsup);
			
			// The default true is replaced just below whenever the attribute is absent, so it only
			// applies if that inference is removed.
			fondsup.loadSystemPolar = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
				"loadSystemPolar", true);
			if (!smartElement.attributeExists2("loadSystemPolar"))
			{
				// Définition du système des chargements :
				int typeChargement = 0, nbChargementsTotal = 0;
				for (SmartElement chargementElement : smartElement.getChildren2("chargement"))
				{
					if (!chargementElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "qvqh"))
					{
						typeChargement++;
					}
					nbChargementsTotal++;
				}
				// A file without the loadSystemPolar attribute takes the majority of its loads:
				// polar wins when the count of loads without "qvqh" set is at least half the
				// total, with integer division. With 5 loads and 2 polar, 2 >= 5/2 = 2 gives
				// polar. With no loads, 0 >= 0 also gives polar.
				fondsup.loadSystemPolar = (typeChargement >= nbChargementsTotal / 2);
			}
			// Loads are imported after loadSystemPolar is settled because LoadImporter reads it
			// through the "fondsup" reference to decide which conversion to run.
			for (SmartElement chargementElement : smartElement.getChildren2("chargement"))
			{
				fondsup.chargements.add(XMLUtils.importFromXML(Load.class, chargementElement, referencesPackager));
			}
			// Paramètre renommé au fil du temps
			fondsup.pasCalcul = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "nbPasDiscretisation",
				smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasDiscretisation", 0.));
			fondsup.nearSlope = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "nearSlope");
			fondsup.slopeAngle = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "slopeAngle");
			fondsup.slopeDistance = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "slopeDistance");
			// An absent alpha becomes 0.5, while a new calculation leaves alpha at 0.
			fondsup.alpha = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.5);
			fondsup._traitementDonnees = XMLUtils.importFromXML(TraitementDonnees.class,
				smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			fondsup.databaseSynchronized = smartElement.<Boolean> getAttributeValue2(XMLExportablePrototype.BOOLEAN,
				"databaseSynchronized", false);
			// A file without the attribute is read as F62, whereas a new calculation starts in
			// EC7.
			fondsup.regulatoryFramework = smartElement.getAttributeValue2(RegulatoryFramework.class,
				"regulatoryFramework", RegulatoryFramework.F62);
			fondsup.pressiometricalMode = smartElement.<Boolean> getAttributeValue2(XMLExportablePrototype.BOOLEAN,
				"pressiometricalMode", true);
			fondsup.pressiometricalSoilCategory = smartElement.getAttributeValue2(EC7PressiometricalSoilCategory.class,
				"pressiometricalSoilCategory", EC7PressiometricalSoilCategory.ARGILES_LIMONS);
			fondsup.behaviorType = smartElement.getAttributeValue2(EC7BehaviorType.class, "behaviorType",
				EC7BehaviorType.RUBBING_BEHAVIOR);
			fondsup.cohesion = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cohesion", 0.);
			fondsup.frictionAngle = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frictionAngle", 0.);
			fondsup.netVolumicWeight = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE,
				"netVolumicWeight", 0.);
			return fondsup;
		}
	}
	
	/**
	 * Importateur des chargements de l'objet <i>Fondsup</i>.
	 */
	public static class LoadImporter implements XMLImporter<Load>
	{
		@Override
		public Load importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
			throws ReferenceNotFoundException, Exception
		{
			// Récupération des données génériques :
			double q = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "q");
			double delta = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "delta");
			double qv = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qv");
			double qh = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qh");
			double mb = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mb");
			double ml = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ml");
			// A load is converted only if it states its own system with "qvqh" and that system
			// differs from the calculation's. Without "qvqh", q, qv, qh and delta are kept as
			// stored.
			if (smartElement.attributeExists2("qvqh"))
			{
				if (referencesPackager.getReference("fondsup", Fondsup.class).loadSystemPolar
					&& smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "qvqh"))
				{
					// On a importé une donnée en CAR mais le calcul vient en POLA,
					// lancer la conversion :
					q = Math.sqrt(qh * qh + qv * qv);
					// atan only returns -90° to 90°, so a negative qv gives an angle on the wrong
					// side of vertical. When qv = 0, a nonzero qh gives ±90°, and qh = 0 as well
					// gives NaN, which becomes 0 below.
					delta = Math.atan(qh / qv) * 180 / Math.PI;
					if (Double.isNaN(delta) || Double.isInfinite(delta))
					{
						delta = 0;
					}
				}
				else if (!referencesPackager.getReference("fondsup", Fondsup.class).loadSystemPolar
					&& !smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "qvqh"))
				{
					// On a importé une donnée en POLA mais le calcul vient en CAR,
					// lancer la conversion :
					qh = Math.sin(delta * Math.PI / 180d) * q;
					qv = Math.cos(delta * Math.PI / 180d) * q;
				}
			}
			Combination combination = null;
			if (smartElement.attributeExists2("combination"))
			{
				combination = smartElement.getAttributeValue2(Combination.class, "combination");
			}
			// Load is an inner class, so it is bound to the Fondsup registered under "fondsup" and
			// not to the current MODULE.
			return referencesPackager.getReference("fondsup", Fondsup.class).new Load(q, qv, qh, delta, mb, ml,
				combination);
		}
	}
	
	/**
	 * Chargement.
	 */
	public class Load implements XMLExportable<Load, LoadImporter>
	{
		/**
		 * Amplitude de la charge (en kN/m).
		 */
		private double q;
		
		/**
		 * Composante verticale (en kN/m).
		 */
		private double qv;
		
		/**
		 * Composante horizontale (en kN/m).
		 */
		private double qh;
		
		/**
		 * Angle de la charge (en °).
		 */
		private double delta;
		
		/**
		 * Moment / direction normale au plan du trièdre (en kNm/m).
		 */
		private double mb;
		
		/**
		 * Moment / axe de symétrie du trièdre (en kNm/m).
		 */
		private double ml;
		
		/**
		 * Type de la combinaison, si la norme EC7 est activée.
		 */
		private Combination combination;
		
		/**
		 * Construit le chargement spécifié.
		 * 
		 * @param Q
		 *            amplitude de la charge (en kN/m),
		 * @param Qv
		 *            composante verticale (en kN/m),
		 * @param Qh
		 *            composante horizontale (en kN/m),
		 * @param delta
		 *            angle de la charge (en °),
		 * @param MB
		 *            moment / sens du grand côté (en kNm/m),
		 * @param ML
		 *            moment / sens du petit côté (en kNm/m),
		 * @param combination
		 *            type de la combinaison, si la norme EC7 est activée.
		 */
		public Load(double Q, double Qv, double Qh, double delta, double MB, double ML, Combination combination)
		{
			q = Q;
			qv = Qv;
			qh = Qh;
			this.delta = delta;
			mb = MB;
			ml = ML;
			this.combination = combination;
		}
		
		/**
		 * Renvoie l'angle du chargement (en °).
		 * 
		 * @return l'angle du chargement (en °).
		 */
		public double getDelta()
		{
			return delta;
		}
		
		/**
		 * Renvoie le moment de mb du chargement (en kNm/m).
		 * 
		 * @return le moment de mb du chargement (en kNm/m).
		 */
		public double getMb()
		{
			return mb;
		}
		
		/**
		 * Renvoie le moment de ml du chargement (en kNm/m).
		 * 
		 * @return le moment de ml du chargement (en kNm/m).
		 */
		public double getMl()
		{
			return ml;
		}
		
		/**
		 * Retoune l'amplitude du chargement (en kN/m).
		 * 
		 * @return l'amplitude du chargement (en kN/m).
		 */
		public double getQ()
		{
			return q;
		}
		
		/**
		 * Renvoie la charge horizontale du chargement (en kN/m).
		 * 
		 * @return la charge horizontale du chargement (en kN/m).
		 */
		public double getQh()
		{
			return qh;
		}
		
		/**
		 * Retonrne la charge verticale du chargement (en kN/m).
		 * 
		 * @return la charge verticale du chargement (en kN/m).
		 */
		public double getQv()
		{
			return qv;
		}
		
		/**
		 * Renvoie la combinaison EC7 de la charge.
		 * 
		 * @return une combinaison EC7.
		 */
		public Combination getCombination()
		{
			return combination;
		}
		
		/**
		 * Modifie l'angle du chargement (en °).
		 * 
		 * @param delta
		 *            le nouvel angle souhaité.
		 */
		public void setDelta(double delta)
		{
			if (this.delta != delta)
			{
				setAsModified();
			}
			this.delta = delta;
		}
		
		/**
		 * Modifie le moment / mb (en kNm/m).
		 * 
		 * @param mb
		 *            le nouveau moment par rapport à mb souhaité.
		 */
		public void setMb(double mb)
		{
			if (this.mb != mb)
			{
				setAsModified();
			}
			this.mb = mb;
		}
		
		/**
		 * Modifie le moment / ml (en kNm/m).
		 * 
		 * @param ml
		 *            le nouveau moment par rapport à ml souhaité.
		 */
		public void setMl(double ml)
		{
			if (this.ml != ml)
			{
				setAsModified();
			}
			this.ml = ml;
		}
		
		/**
		 * Modifie l'amplitude du chargement (en kN).
		 * 
		 * @param q
		 *            la nouvelle amplitude souhaité.
		 */
		public void setQ(double q)
		{
			if (this.q != q)
			{
				setAsModified();
			}
			this.q = q;
		}
		
		/**
		 * Modifie la charge horizontale (en kN).
		 * 
		 * @param qh
		 *            la nouvelle charge horizontale souhaitée.
		 */
		public void setQh(double qh)
		{
			if (this.qh != qh)
			{
				setAsModified();
			}
			this.qh = qh;
		}
		
		/**
		 * Modifie la charge verticale (en kN).
		 * 
		 * @param qv
		 *            la nouvelle charge verticale souhaitée.
		 */
		public void setQv(double qv)
		{
			if (this.qv != qv)
			{
				setAsModified();
			}
			this.qv = qv;
		}
		
		/**
		 * Modifie la combinaison EC7 du chargement.
		 * 
		 * @param combination
		 *            une combinaison EC7 (définie dans la norme EC7).
		 */
		public void setCombination(Combination combination)
		{
			if (this.combination != combination)
			{
				setAsModified();
			}
			this.combination = combination;
		}
		
		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("q", q);
			smartElement.setAttribute2("qv", qv);
			smartElement.setAttribute2("qh", qh);
			smartElement.setAttribute2("delta", delta);
			smartElement.setAttribute2("mb", mb);
			smartElement.setAttribute2("ml", ml);
			// combination is written only when it is set, and LoadImporter leaves it null when the
			// attribute is missing.
			if (combination != null)
			{
				smartElement.setAttribute2("combination", combination);
			}
			return smartElement;
		}
	}
	
	/**
	 * Les traitements des données possibles.
	 */
	public enum TraitementDonnees implements XMLExportable<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>,
		CodedEnum
	{
		/**
		 * The labels are fetched from Resource once, when the enum is first loaded.
		 */
		PAR_COUCHES(Resource.getLabel("traitement_donnees_par_couches"), 0),
		
		PAR_MESURES(Resource.getLabel("traitement_donnees_par_mesures"), 1);
		
		/**
		 * Nom.
		 */
		private final String _nom;
		
		private final int _code;
		
		/**
		 * Crée un traitement des données avec son nom et son code.
		 */
		private TraitementDonnees(String nom, int code)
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
			// The constant name is stored, not the label or the code, and valueOf reads it back.
			// Renaming a constant breaks existing files.
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		
		/**
		 * Importateur du traitement des données.
		 */
		public static class TraitementDonneesImporter implements XMLImporter<TraitementDonnees>
		{
			@Override
			public TraitementDonnees importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception
			{
				return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}
	
	/**
	 * Possibles normes de calcul pour les fondsup.
	 */
	public enum RegulatoryFramework implements XMLExportableEnum<RegulatoryFramework>
	{
		EC7
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("ec7_norme_fondsup");
			}
		},
		F62
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("fascicule_62");
			}
		}
	}
	
	/**
	 * Catégories EC7 de type pressiométrique possibles.
	 */
	public enum EC7PressiometricalSoilCategory implements XMLExportableEnum<EC7PressiometricalSoilCategory>, CodedEnum
	{
		ARGILES_LIMONS
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("ec7_categorie_sol_pressio_1");
			}
			
			@Override
			public int getCode()
			{
				// These codes start at 1, unlike TraitementDonnees which starts at 0; any change
				// must keep each code unique.
				return 1;
			}
		},
		SABLES_GRAVES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("ec7_categorie_sol_pressio_2");
			}
			
			@Override
			public int getCode()
			{
				return 2;
			}
		},
		CRAIES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("ec7_categorie_sol_pressio_3");
			}
			
			@Override
			public int getCode()
			{
				return 3;
			}
		},
		MARNES_ROCHES_ALTEREES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("ec7_categorie_sol_pressio_4");
			}
			
			@Override
			public int getCode()
			{
				return 4;
			}
		};
	}
	
	/**
	 * Combinaisons EC7 possibles.
	 */
	public enum Combination implements XMLExportableEnum<Combination>, CodedEnum
	{
		ELS_QUASI_PERMANENTES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("combinaison_fondsup_1");
			}
			
			@Override
			public int getCode()
			{
				return 1;
			}
		},
		ELS_CARACTERISTIQUES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("combinaison_fondsup_2");
			}
			
			@Override
			public int getCode()
			{
				return 2;
			}
		},
		ELU_FONDAMENTALES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("combinaison_fondsup_3");
			}
			
			@Override
			public int getCode()
			{
				return 3;
			}
		},
		ELU_ACCIDENTELLES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("combinaison_fondsup_4");
			}
			
			@Override
			public int getCode()
			{
				return 4;
			}
		},
		ELU_SISMIQUES
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("combinaison_fondsup_5");
			}
			
			@Override
			public int getCode()
			{
				return 5;
			}
		}
	}
	
	/**
	 * Type de comportement des sols pour les fondations EC7 possibles.
	 */
	public enum EC7BehaviorType implements XMLExportableEnum<EC7BehaviorType>, CodedEnum
	{
		CONSISTENT_BEHAVIOR
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("comportement_coherent");
			}
			
			@Override
			public int getCode()
			{
				return 1;
			}
		},
		RUBBING_BEHAVIOR
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("comportement_frottant");
			}
			
			@Override
			public int getCode()
			{
				return 2;
			}
		},
		INTERMEDIATE_BEHAVIOR
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("comportement_intermediaire");
			}
			
			@Override
			public int getCode()
			{
				return 3;
			}
		}
	}
}
