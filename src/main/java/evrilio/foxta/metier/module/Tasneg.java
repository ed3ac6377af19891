package evrilio.foxta.metier.module;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

import evrilio.common.CodedEnum;
import evrilio.common.DllLink;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.file.TSNEncoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.tablemodel.TasnegSoilTableModel;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.Groundwater;
import evrilio.foxta.metier.objfoxta.Terrain;
import evrilio.foxta.metier.objfoxta.VariablePilesSwitcher;

/**
 * Informations sur le programme Tasneg.
 *
 */
public class Tasneg extends  Module implements SynchronizableTerrainable, XMLExportable<Tasneg,Tasneg.TasnegImporter>
{
	/**
	 * Module global.
	 */
	public static Tasneg MODULE;
	
	/**
	 * Titre de l'ouvrage.
	 */
	private String calculationTitle;
	
	/**
	 * Le terrain.
	 */
	private final Terrain terrain;
	
	/**
	 * La nappe.
	 */
	private final Groundwater groundwater;
	
	/**
	 * Le type de calcul :
	 * <ul>
	 *   <li> Oedometrique (0)
	 *   <li> Elastique lineaire (1)
	 * </ul>
	 */
	private CalculationModelType calculationModelType;
	
	/**
	 * Comment effectuer la determination du parametre H/C.
	 */
	private HcParameterDetermination hcParameterDetermination; 
	
	/**
	 * La contrainte verticale appliquee en surface a l'aplomb du pieu.
	 */
	private double q1Constraint;
	
	/**
	 * Moitie de l'entraxe des pieux dans la direction x.
	 */
	private double dx;
	
	/**
	 * Moitie de l'entraxe des pieux dans la direction y.
	 */
	private double dy;
	
	/**
	 * True si surcharge uniforme d'epaisseur infinie ;</br> false si surcharge diffuse.
	 */
	private boolean uniformAdditionalConstraint;
	
	/**
	 * Coefficient X applique a la surcharge surfacique q(X).
	 */
	private double xqCoefficient;
	
	/**
	 * Les mailles de pieux variables.
	 */
	private final VariablePilesSwitcher variablePilesSwitcher;
	
	/**
	 * Indique si l'objet est synchronise avec une base dadonnees.
	 */
	private boolean databaseSynchronized;
	
	/**
	 * Modele de la table des terrains.
	 */
	private final TasnegSoilTableModel terrainTableModel;
	
	/**
	 * Create the unique static instance a.k.a creation of the module.
	 */
	static
	{
		// Runs createNewTasneg when the class is first loaded, so MODULE is never null once Tasneg
		// is referenced; any later call to createNewTasneg replaces it.
		createNewTasneg();
	}
	
	/**
	 * Constructs a new Tasneg object.
	 * 
	 * @param terrain the terrain (soil properties).
	 * @param groundwater the groundwater.
	 */
	private Tasneg(Terrain terrain, Groundwater groundwater)
	{
		// Constructor used only by the XML importer: every other field is left at its Java default
		// (null title and enums, zero dx, dy and coefficients) until the importer assigns them.
		this.terrain = terrain;
		this.groundwater = groundwater;
		variablePilesSwitcher = new VariablePilesSwitcher();
		terrainTableModel = new TasnegSoilTableModel();
	}
	
	/**
	 * Constructs a regular new <code>Tasneg</code> instance.
	 */
	private Tasneg()
	{
		// The default title comes from the resource labels, so it follows the interface language
		// at creation time.
		calculationTitle = Resource.getLabel("titre_calcul");
		terrain = new Terrain();
		groundwater = new Groundwater();
		calculationModelType = CalculationModelType.OEDOMETRICAL;
		hcParameterDetermination = HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO;
		q1Constraint = 0;
		uniformAdditionalConstraint = true;
		xqCoefficient = 1;
		// Default half spacing of 5 in both directions, that is a 10 by 10 pile grid.
		dx = 5;
		dy = 5;
		variablePilesSwitcher = new VariablePilesSwitcher();
		databaseSynchronized = false;
		terrainTableModel = new TasnegSoilTableModel();
	}
	
	/**
	 * Creates the module.
	 */
	public static Tasneg createNewTasneg()
	{
		// Always replaces the global instance; references held to the previous MODULE keep
		// pointing at the old object.
		MODULE = new Tasneg();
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
    public void setDatabaseSynchronized(boolean synchronizedValue) 
	{
		// Only a real change marks the module as modified, so writing back the same value does not
		// dirty the project.
		if(databaseSynchronized != synchronizedValue)
		{
			setAsModified();
		}
		databaseSynchronized = synchronizedValue;
	}
	
	@Override
    public SynchronizableTerrainable.AdditionalDatabaseSpecialAction 
	getAdditionalDatabaseSpecialAction()
	{
		return new SynchronizableTerrainable.NullAdditionalDatabaseSpecialAction();
	}
	
	public int getLicenseCode(DllLink.LicenseType licenseType)
	{
		// Returns the same code whatever the license type.
		return 2;
	}
	
	public String getName()
	{
		return "Tasneg";
	}
	
	public String getAdditionalName()
	{
		return "";
	}
	
	public String getExtension()
	{
		return ".tsn";
	}
	
	public String getCommand(DllLink.LicenseType licenseType)
	{
		// Chooses the engine executable from the license type; any type not listed here, including
		// null, falls back to the educational executable.
		if(licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL)
		{
			return "tasneg_m_hl.exe";
		}
		else if(licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL)
		{
			return "tasneg_n_hl.exe";
		}
		else if(licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK)
		{
			return "tasneg_ldk.exe";
		}
		else
		{
			return "tasneg_edu.exe";
		}
	}
	
	public GraphicalPanel.GraphicsType getGraphicsType()
	{
		return GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS;
	}
	
	protected void createInputFiles(Project project) throws IOException
	{
		//Ecriture du fichier temp[TN].tsn
		File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[TN]" 
		        + getExtension());
		
		// The stale input file is removed first so the encoder never writes over a leftover from
		// an earlier run.
		if(inputFile.exists())
		{
			inputFile.delete();
		}
		
		new TSNEncoder().encode(inputFile);
		
		//Ecriture du fichier InputTASNEG.txt
		File txtFile = new File (Manager.getEnginesDirectory() + File.separator 
		        + "InputTASNEG.txt");
		
		if (txtFile.exists())
		{
			txtFile.delete();
		}
		
		// The engine reads this list of quoted paths in a fixed order: input, then the .resu,
		// .log, .tso, .sci, .temp01 and .temp02 outputs. Changing the order or the quoting changes
		// what the engine reads. If a write throws, the writer is not closed.
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + getExtension() + "\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + ".resu\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
      	        + "temp[TN]" + ".log\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + ".tso\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + ".sci\"" +"\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + ".temp01\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator 
		        + "temp[TN]" + ".temp02\"" + "\n");
		
		bufferedWriter.close();
	}
	
	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException
	{
		File workingDirectory = new File(project.getWorkingDirectory());		
		// Creates the project working directory, with any missing parents, before the results are
		// copied into it.
		workingDirectory.mkdirs();
		
		// Every file in the temporary directory whose name starts with "temp[TN]" is treated as an
		// output of this module, including the input file written by createInputFiles.
		File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles
		(
				new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						return name.startsWith("temp[TN]");
					}
				}
		);
		
		// listFiles returns null when the directory is missing or cannot be read; in that case
		// nothing is moved and no error is raised.
		if (fileArray != null)
		{
			for (File outputFile : fileArray)
			{
				//On recupere l'extension du fichier.
				String outputFileName = outputFile.getName();
				// Keeps everything from the last dot on. For example "temp[TN].temp01" becomes
				// project name + "[TN].temp01". A name without a dot makes lastIndexOf return -1,
				// and substring then throws.
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				File newOutputFile = new File(workingDirectory.getAbsolutePath() 
				        + File.separator + project.getName() + 
				        "[TN]" + extension);
				
				//On verifie que le nom du fichier n'excede pas la limite de 255 caracteres 
				//autorisee pour un Path sous windows.
				if(newOutputFile.getAbsolutePath().length() >= 256)
				{
					throw new FileNameTooLongException(newOutputFile);
				}
				
				// Copy then delete stands in for a move; the source is deleted only after a
				// successful copy.
				if (!Tools.copyFile(outputFile, newOutputFile))
				{
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				
				outputFile.delete();
			}
		}
	}
	
	public String[] getResultFilesNames(Project project)
	{
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + 
		    "[TN]";
		
		// The order matters: getResultsDate reads index 2 (.Eli), and the decoders use the .E01
		// and .E02 names built in the same way.
		return new String[]{ nomProjet + ".E01",
		                     nomProjet + ".E02",
		                     nomProjet + ".Eli" };
	}
	
	public Date getResultsDate(Project project)
	{
		// The modification time of the .Eli file is used as the date of the results; null means no
		// results exist.
		File infFile = new File(getResultFilesNames(project)[2]);
		
		if (infFile.exists())
		{
			return new Date(infFile.lastModified());
		}
		
		return null;
	}
	
	public String getCalculationTitle()
	{
		return calculationTitle;
	}
	
	public void setCalculationTitle(String calculationTitle)
	{
		// Throws a NullPointerException if the current title is null, which can happen on an
		// instance built by the importer when the attribute is missing.
		if(!this.calculationTitle.equals(calculationTitle))
		{
			setAsModified();
		}
		
		this.calculationTitle = calculationTitle;
	}
	
	public Terrain getTerrain()
	{
		return terrain;
	}
	
	public Groundwater getGroundwater()
	{
		return groundwater;
	}
	
	public Point2D[] getPilesPoints()
	{
		// Nine points on a 3 by 3 grid centred on the origin, with steps of dx and dy. For example
		// dx = dy = 5 gives coordinates -5, 0 and 5 on each axis, the centre pile at (0, 0). The
		// order is x outer, y inner.
		return new Point2D[]{ new Point2D.Double(-dx, -dy),
		                      new Point2D.Double(-dx, 0  ),
		                      new Point2D.Double(-dx, dy ),
		                      new Point2D.Double(0  , -dy),
		                      new Point2D.Double(0  , 0  ),
		                      new Point2D.Double(0  , dy ),
		                      new Point2D.Double(dx , -dy),
		                      new Point2D.Double(dx , 0  ),
		                      new Point2D.Double(dx , dy ) };
	}
	
	public FoxtaObject[] getFoxtaObjectsToPaint()
	{
		// The order of this array is the order in which the objects are painted.
		FoxtaObject[] objects = new FoxtaObject[3];
		objects[0] = terrain;
		objects[1] = variablePilesSwitcher;
		objects[2] = groundwater;
		return objects;
	}
	
	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator()
	{
		return new FoxtaObjectComparator()
		{
			// Objects are compared by identity with this module's own instances; any other object
			// gets rank 0 and sorts before them.
			protected int getRankOf(FoxtaObject foxtaObject)
			{
				if (foxtaObject == terrain)
				{
					return 1;
				}
				else if (foxtaObject == variablePilesSwitcher)
				{
					return 2;
				}
				else if (foxtaObject == groundwater)
				{ 
					return 3;
				}
				else
				{
					return 0;
				}
			}
		};
	}

	public Decoder[] getDecoders(Project project) throws IOException
	{
		// The file names must match those produced by moveOutputFiles and getResultFilesNames:
		// project name + "[TN]" + extension.
		return new Decoder[] {	new E01Decoder(new File(project.getWorkingDirectory() + File.separator + 
		        project.getName() + "[TN]" + ".E01")),
								new E02Decoder(new File(project.getWorkingDirectory() + File.separator + 
								project.getName() + "[TN]" + ".E02"))
		};
	}

	/**
	 * Gets the calculation model type.
	 * 
	 * @return the calculation model type.
	 */
	public CalculationModelType getCalculationModelType()
	{
		return calculationModelType;
	}

	/**
	 * Changes the calculation model type.
	 * 
	 * @param calculationModelType the new calculation model type.
	 */
	public void setCalculationModelType(CalculationModelType calculationModelType)
	{
		if(this.calculationModelType != calculationModelType)
		{
			setAsModified();
		}
		
		this.calculationModelType = calculationModelType;
	}
	
	/**
	 * Gets the type of the parameter H/C determination method.
	 * 
	 * @return the type of the parameter H/C determination method.
	 */
	public HcParameterDetermination getHcParameterDetermination()
	{
		return hcParameterDetermination;
	}

	/**
	 * Sets the type of the parameter H/C determination method.
	 * 
	 * @param hcParameterDetermination the method to determine the parameter H/C.
	 */
	public void setHcParameterDetermination(HcParameterDetermination hcParameterDetermination)
	{
		if(this.hcParameterDetermination != hcParameterDetermination)
		{
			setAsModified();
		}
		
		this.hcParameterDetermination = hcParameterDetermination;
	}
	
	/**
	 * Gets the half spacing of the piles in <i>x</i>-direction.
	 * 
	 * @return the half spacing of the piles in <i>x</i>-direction (<i>dx</i>).
	 */
	public double getDx()
	{
		return dx;
	}

	/**
	 * Sets the half spacing of the piles in <i>x</i>-direction.
	 * 
	 * @param dx the new half spacing of the piles in <i>x</i>-direction.
	 */
	public void setDx(double dx)
	{
		// The exact != test on doubles means a NaN value always counts as a change.
		if(this.dx != dx)
		{
			setAsModified();
		}
		
		this.dx = dx;
	}
	
	/**
	 * Gets the half spacing of the piles in <i>y</i>-direction.
	 * 
	 * @return the half spacing of the piles in <i>y</i>-direction (<i>dy</i>).
	 */
	public double getDy()
	{
		return dy;
	}

	/**
	 * Sets the half spacing of the piles in <i>y</i>-direction.
	 * 
	 * @param dy the new half spacing of the piles in <i>y</i>-direction.
	 */
	public void setDy(double dy)
	{
		if(this.dy != dy)
		{
			setAsModified();
		}
		
		this.dy = dy;
	}

	/**
	 * Gets the value of the vertical constraint at the top of the soil, in the axis of
	 * the selected pile.
	 * 
	 * @return the value of the vertical constraint at the top of the soil, in the
	 *         axis of the selected pile.
	 */
	public double getQ1Constraint() 
	{
		return q1Constraint;
	}

	/**
	 * Sets the value of the vertical constraint at the top of the soil, in the axis of
	 * the selected pile.
	 * 
	 * @param q1Constraint the new value of the vertical constraint.
	 */
	public void setQ1Constraint(double q1Constraint) 
	{
		if(this.q1Constraint != q1Constraint)
		{
			setAsModified();
		}
		
		this.q1Constraint = q1Constraint;
	}
	
	/**
	 * Checks if the additional constraint is infinite and uniform.</br>
	 * 
	 * @return <code>true</code> if the additional constraint is infinite and uniform ;</br>
	 *         <code>false</code> if not.
	 */
	public boolean isUniformAdditionalConstraint()
	{
		return uniformAdditionalConstraint;
	}

	/**
	 * Changes the flag of infinity and uniformity.</br>
	 * 
	 * @param uniformAdditionalSurcharge the new flag of infinity and uniformity.
	 */
	public void setUniformAdditionalConstraint(boolean uniformAdditionalSurcharge) 
	{
		if(this.uniformAdditionalConstraint != uniformAdditionalSurcharge)
		{
			setAsModified();
		}
		
		this.uniformAdditionalConstraint = uniformAdditionalSurcharge;
	}

	/**
	 * Gets the X coefficient applied to the distributed additional constraint, if
	 * not uniform nor infinite.</br>
	 * 
	 * @return the X coefficient applied to the distributed additional constraint.
	 */
	public double getXqCoefficient() 
	{
		return xqCoefficient;
	}

	/**
	 * Changes the X coefficient applied to the distributed additional constraint,
	 * if not uniform nor infinite.</br>
	 * 
	 * @param xqCoefficient the new X coefficient applied to the distributed additional
	 *                      constraint.
	 */
	public void setXqCoefficient(double xqCoefficient) 
	{
		if(this.xqCoefficient != xqCoefficient)
		{
			setAsModified();
		}
		
		this.xqCoefficient = xqCoefficient;
	}

	public CalculationAnimation getCalculationAnimation()
	{
		return new NullCalculationAnimation();
	}
	
	
	/**
	 * Calculation model types of a project.
	 *
	 */
	public enum CalculationModelType implements 
	                                               XMLExportable<CalculationModelType, CalculationModelType.CalculationModelTypeImporter>, 
	                                               CodedEnum
	{
		OEDOMETRICAL
		{
			public int getCode() 
			{
				return 0;
			}
			
			public String toString() 
			{
				return Resource.getLabel("oedometrique_tasneg");
			}
		},
		
		LINEAR_ELASTICAL
		{
			public int getCode() 
			{
				return 1;
			}
			
			public String toString() 
			{
				return Resource.getLabel("elastique_lineaire_tasneg");
			}
		};
		
		/**
		 * Each constant must supply a localised label. The label is for display only; XML uses
		 * name() and the engine uses getCode().
		 */
		public abstract String toString();
		
		@Override
    	public SmartElement exportToXML(String name) 
		{
    		// Stores name(), so renaming a constant breaks the import of files already saved,
    		// because valueOf throws on an unknown name.
    		SmartElement smartElement = new DefaultSmartElement(name);
    		//Attention : ne pas modifier
    		smartElement.setAttribute2("value",name());

    		return smartElement;
    	}
		
		public static class CalculationModelTypeImporter implements XMLImporter<CalculationModelType> 
		{
			@Override
        	public CalculationModelType importFromXML(SmartElement smartElement,
        	        ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception 
        	{
				// valueOf throws IllegalArgumentException on an unknown name and
				// NullPointerException if the attribute is missing.
				return CalculationModelType.valueOf(smartElement.getAttributeValue2("value"));
        	}
		}
	}
	
	
	/**
	 * Determination methods of the parameter H/C.
	 *
	 */
	public enum HcParameterDetermination implements 
	                                                        XMLExportable<HcParameterDetermination, HcParameterDetermination.HcParameterDeterminationImporter>,
	                                                        CodedEnum
	{
		Q_MOY_EQUALS_SIGMA_ZERO
		{
			public int getCode() 
			{
				return 0;
			}
			
			public String toString() 
			{
				return Resource.getLabel("q_moy_egale_sigma_zero");
			}
		},
		
		Q_EQUALS_SIGMA_ZERO
		{
			public int getCode() 
			{
				return 1;
			}
			
			public String toString() 
			{
				return Resource.getLabel("q_egale_sigma_zero");
			}
		},
		
		Q_EQUALS_ZERO
		{
			public int getCode() 
			{
				return 2;
			}
			
			public String toString() 
			{
				return Resource.getLabel("q_egale_zero");
			}
		};
		
		public abstract String toString();
		
		@Override
    	public SmartElement exportToXML(String name) 
		{
    		// Stores name(), so renaming a constant breaks the import of files already saved.
    		SmartElement smartElement = new DefaultSmartElement(name);
    		//Attention : ne pas modifier
    		smartElement.setAttribute2("value",name());

    		return smartElement;
    	}
		
		public static class HcParameterDeterminationImporter implements XMLImporter<HcParameterDetermination> 
		{
			@Override
        	public HcParameterDetermination importFromXML(SmartElement smartElement,
        	        ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception 
        	{
				return HcParameterDetermination.valueOf(smartElement.getAttributeValue2("value"));
        	}
		}
	}

	@Override
	public SmartElement exportToXML(String name) 
	{
		// getXMLForm2 supplies the base attributes shared by modules; the fields below are written
		// under fixed names that TasnegImporter reads back.
		SmartElement smartElement = getXMLForm2(name);
		
		smartElement.setAttribute2("calculationTitle", calculationTitle);
		
		smartElement.addContent2(groundwater, "groundwater");
		smartElement.addContent2(terrain, "terrain");
		
		smartElement.addContent2(calculationModelType, "calculationModelType");
		smartElement.addContent2(hcParameterDetermination, "hcParameterDetermination");
		
		smartElement.setAttribute2("dx", dx);
		smartElement.setAttribute2("dy", dy);
		smartElement.setAttribute2("q1Constraint", q1Constraint);
		smartElement.setAttribute2("uniformAdditionalConstraint", uniformAdditionalConstraint);
		smartElement.setAttribute2("xqCoefficient", xqCoefficient);
		smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
		
		return smartElement;
	}
	
	
	public static class TasnegImporter implements XMLImporter<Tasneg> 
	{
		@Override
    	public Tasneg importFromXML(SmartElement smartElement, 
    	        ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception 
    	{
			// Registered before the children are imported, presumably so that they can look up the
			// current module during their own import.
			referencesPackager.addReference("currentModule", 
			        "Tasneg");
			
			Terrain terrain = (Terrain) XMLUtils.importFromXML(Terrain.class, 
			        smartElement.getChild2("terrain"), referencesPackager);
			
			Groundwater groundwater = (Groundwater) XMLUtils.importFromXML(Groundwater.class, 
					smartElement.getChild2("groundwater"), referencesPackager);
			
			// The importer bypasses createNewTasneg, so MODULE is not updated here.
			Tasneg tasneg = new Tasneg(terrain, groundwater);
			
			tasneg.calculationTitle = smartElement.getAttributeValue2("calculationTitle");
			
			tasneg.calculationModelType = (CalculationModelType) XMLUtils.importFromXML(CalculationModelType.class, 
					smartElement.getChild2("calculationModelType"), referencesPackager);
			tasneg.hcParameterDetermination = (HcParameterDetermination) XMLUtils.importFromXML(HcParameterDetermination.class, 
					smartElement.getChild2("hcParameterDetermination"), referencesPackager);
			
			// These casts unbox the values, so a missing attribute without a default throws a
			// NullPointerException.
			tasneg.dx = (Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, 
			        "dx");
			tasneg.dy = (Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, 
			        "dy");
			tasneg.q1Constraint = (Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, 
			        "q1Constraint");
			tasneg.uniformAdditionalConstraint = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, 
			        "uniformAdditionalConstraint");
			tasneg.xqCoefficient = (Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, 
			        "xqCoefficient");
			// This is the only attribute read with a default, so files saved without it still
			// load, as not synchronized.
			tasneg.databaseSynchronized = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, 
					"databaseSynchronized", false);
			
			// Registered under "tasneg" only after every field is set, so whatever looks it up
			// receives a complete object.
			referencesPackager.addReference("tasneg", tasneg);
			
			return tasneg;
    	}
	}
}
