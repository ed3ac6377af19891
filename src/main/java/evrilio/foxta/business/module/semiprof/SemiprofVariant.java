/*
 * Holds the input of one calculation variant for a semi-deep foundation: shape and dimensions,
 * numerical settings, a degradation zone, surface stiffnesses and limits, a list of head loads,
 * and the terrain and foundation it works on. Each scalar setter compares the new value with the
 * current one and calls setAsModified only when they differ, while the head-load list operations
 * mark the variant modified more eagerly. exportToXML writes the whole state into a SmartElement
 * and the nested SemiprofVariantImporter rebuilds a variant from it; getClone chains the two with
 * a fresh serial. getDistributedLoadGroup turns the per-layer load densities of the terrain into
 * distributed loads when that option is on.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.DistributedLoad;
import evrilio.foxta.business.foxtaobject.DistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.SemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardSemiDeepFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.SemiprofLoadDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.SemiprofSoilDataPanel;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;

public class SemiprofVariant extends AbstractVariant<SemiprofVariant>
	implements SynchronizableTerrainable, XMLExportable<SemiprofVariant, SemiprofVariant.SemiprofVariantImporter>
{
	/**
	 * Enclosing module; getClone asks it for a new serial, and the importer falls back to its
	 * variant count when a file has no serial.
	 */
	private final Semiprof semiprof;
	/**
	 * Also serves as the variant identifier; setCalculationTitle calls equals on its argument, so
	 * passing null raises a NullPointerException.
	 */
	private String calculationTitle;
	private FoundationShape foundationShape;
	private double width;
	private double length;
	private double diameter;
	/**
	 * Defaults to 20 both here and in the importer when the attribute is missing.
	 */
	private int incrementCount;
	private boolean degradationInfluenceEnabled;
	private double degradationTopCotation;
	private double degradationBottomCotation;
	private double xBeta;
	private int maximalIterationCount;
	private double meshStep;
	private double foundationWeight;
	private double verticalSurfaceStiffness;
	private double limitCompressionConstraint;
	private double tangentialSurfaceStiffness;
	private double limitShearConstraint;
	/**
	 * Final and owned by this variant; the importer builds it before the foundation and registers
	 * it as "terrain" so later imports can look it up.
	 */
	private final Terrain terrain;
	private final SemiDeepFoundation foundation;
	/**
	 * Keeps insertion order, which exportToXML writes out and the importer reads back in the same
	 * order.
	 */
	private final List2<HeadLoad> headLoads;
	private boolean distributedLoadEnabled;
	private boolean databaseSynchronized;
	private final SemiprofSoilTableModel1 terrainTableModel;
	private final SemiprofResultManager resultManager;
	/**
	 * While this manager is enabled, isCalculationBlockedMode reports the variant as blocked.
	 */
	private SemiprofInteractionDiagramManager interactionDiagramManager;
	/**
	 * Starts as NEGLECTED, and the importer uses the same value when the attribute is absent.
	 */
	private ModeTangentiel modeTangentiel;
	private boolean showTangentialStiffness;

	/**
	 * Sets every field to its default; the importer then overwrites fields directly, so the loaded
	 * values never pass through the setters.
	 */
	public SemiprofVariant(Semiprof semiprof, int serial, long modificationCount, Terrain terrain, SemiDeepFoundation foundation)
	{
		super(serial, modificationCount);
		this.semiprof = semiprof;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.foundationShape = FoundationShape.CIRCULAR;
		this.width = 0;
		this.length = 0;
		this.diameter = 0;
		this.incrementCount = 20;
		this.degradationInfluenceEnabled = false;
		this.degradationTopCotation = 0;
		this.degradationBottomCotation = 0;
		this.xBeta = 0.5;
		this.maximalIterationCount = 100;
		this.meshStep = 0.1;
		this.foundationWeight = 0;
		this.verticalSurfaceStiffness = 0;
		this.limitCompressionConstraint = 0;
		this.tangentialSurfaceStiffness = 0;
		this.limitShearConstraint = 0;
		this.terrain = terrain;
		this.foundation = foundation;
		this.headLoads = new SmartList<HeadLoad>();
		this.distributedLoadEnabled = false;
		this.databaseSynchronized = false;
		// The table model and both managers receive this before the constructor ends, so
		// modeTangentiel and showTangentialStiffness are still unset while they are being
		// constructed.
		this.terrainTableModel = new SemiprofSoilTableModel1(this);
		this.resultManager = new SemiprofResultManager(this);
		this.interactionDiagramManager = new SemiprofInteractionDiagramManager(this);
		this.modeTangentiel = ModeTangentiel.NEGLECTED;
		this.showTangentialStiffness = false;
	}
	
	@Override
	public String getIdentifier()
	{
		// The identifier follows the title, so renaming the calculation changes the identifier
		// too.
		return getCalculationTitle();
	}
	
	@Override
	public Semiprof getEnclosingModule()
	{
		return semiprof;
	}
	
	@Override
	public VariantPanelPreparator getVariantPanelPreparator()
	{
		// Each call returns a new preparator that reads the variant back from the panel and adds
		// the parameters, soil layers and boundary-condition panels in that order.
		return new VariantPanelPreparator()
		{
			@Override
			public void prepare(VariantPanel variantPanel)
			{
				SemiprofVariant variant = (SemiprofVariant)variantPanel.getVariant();
				variantPanel.addDataPanel(
					new SemiprofParametersDataPanel(variant),
					Resource.getLabel("panel_data_parametres_titre")
				);
				variantPanel.addDataPanel(
					new SemiprofSoilDataPanel(variant),
					Resource.getLabel("panel_data_couches_titre")
				);
				variantPanel.addDataPanel(
					new SemiprofLoadDataPanel(variant),
					Resource.getLabel("panel_data_conditions_limites")
				);
			}
		};
	}
	
	@Override
	public boolean isCalculationBlockedMode()
	{
		// Delegates to the interaction diagram manager, so calculation is blocked exactly while
		// that manager is enabled.
		return interactionDiagramManager.isEnabled();
	}
	
	@Override
	public CalculationAnimation getCalculationAnimation()
	{
		// No animation is provided; a new null object is returned on every call.
		return new NullCalculationAnimation();
	}
	
	@Override
	public SemiprofResultManager getResultManager()
	{
		return resultManager;
	}
	
	@Override
	public SemiprofInteractionDiagramManager getInteractionDiagramManager()
	{
		return interactionDiagramManager;
	}
	
	@Override
	public Terrain getTerrain()
	{
		return terrain;
	}
	
	public SemiDeepFoundation getFoundation()
	{
		return foundation;
	}
	
	@Override
	public DirectTableModel getTerrainTableModel()
	{
		return terrainTableModel;
	}
	
	@Override
	public void removeResultFiles()
	{
		resultManager.removeResultFiles();
	}
	
	@Override
	public boolean isDatabaseSynchronized()
	{
		return databaseSynchronized;
	}
	@Override
	public void setDatabaseSynchronized(boolean synchronised)
	{
		// The value is compared before it is assigned so the variant is marked only on a real
		// change; setting true twice marks it once.
		if(this.databaseSynchronized != synchronised)
			setAsModified(this);
		this.databaseSynchronized = synchronised;
	}
	
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
	{
		// No extra database action; a new null object is returned on every call.
		return new NullAdditionalDatabaseSpecialAction();
	}
	
	public FoundationShape getFoundationShape()
	{
		return foundationShape;
	}
	
	public void setFoundationShape(FoundationShape foundationShape)
	{
		if(foundationShape != this.foundationShape)
			setAsModified(this);
		this.foundationShape = foundationShape;
	}
	
	public double getWidth()
	{
		return width;
	}
	
	public void setWidth(double width)
	{
		// The double comparison uses !=, so a NaN argument always differs from the stored value
		// and marks the variant on every call, while 0.0 and -0.0 count as equal.
		if(width != this.width)
			setAsModified(this);
		this.width = width;
	}
	
	public double getLength()
	{
		return length;
	}
	
	public void setLength(double length)
	{
		if(length != this.length)
			setAsModified(this);
		this.length = length;
	}
	
	public double getDiameter()
	{
		return diameter;
	}
	
	public void setDiameter(double diameter)
	{
		if(diameter != this.diameter)
			setAsModified(this);
		this.diameter = diameter;
	}
	
	public int getIncrementCount()
	{
		return incrementCount;
	}
	public void setIncrementCount(int incrementCount)
	{
		if(incrementCount != this.incrementCount)
			setAsModified(this);
		this.incrementCount = incrementCount;
	}
	
	public double getXBeta()
	{
		return xBeta;
	}
	public void setXBeta(double xBeta)
	{
		if(xBeta != this.xBeta)
			setAsModified(this);
		this.xBeta = xBeta;
	}
	
	public int getMaximalIterationCount()
	{
		return maximalIterationCount;
	}
	public void setMaximalIterationCount(int maximalIterationCount)
	{
		if(maximalIterationCount != this.maximalIterationCount)
			setAsModified(this);
		this.maximalIterationCount = maximalIterationCount;
	}
	
	public double getMeshStep()
	{
		return meshStep;
	}
	public void setMeshStep(double meshStep)
	{
		if(meshStep != this.meshStep)
			setAsModified(this);
		this.meshStep = meshStep;
	}
	
	public double getFoundationWeight()
	{
		return foundationWeight;
	}
	public void setFoundationWeight(double foundationWeight)
	{
		if(foundationWeight != this.foundationWeight)
			setAsModified(this);
		this.foundationWeight = foundationWeight;
	}

	public double getVerticalSurfaceStiffness()
	{
		return verticalSurfaceStiffness;
	}
	public void setVerticalSurfaceStiffness(double verticalSurfaceStiffness)
	{
		if(verticalSurfaceStiffness != this.verticalSurfaceStiffness)
			setAsModified(this);
		this.verticalSurfaceStiffness = verticalSurfaceStiffness;
	}
	
	public double getLimitCompressionConstraint()
	{
		return limitCompressionConstraint;
	}
	public void setLimitCompressionConstraint(double limitCompressionConstraint)
	{
		if(limitCompressionConstraint != this.limitCompressionConstraint)
			setAsModified(this);
		this.limitCompressionConstraint = limitCompressionConstraint;
	}
	
	public double getTangentialSurfaceStiffness()
	{
		return tangentialSurfaceStiffness;
	}
	public void setTangentialSurfaceStiffness(double tangentialSurfaceStiffness)
	{
		if(tangentialSurfaceStiffness != this.tangentialSurfaceStiffness)
			setAsModified(this);
		this.tangentialSurfaceStiffness = tangentialSurfaceStiffness;
	}
	
	public double getLimitShearConstraint()
	{
		return limitShearConstraint;
	}
	public void setLimitShearConstraint(double limitShearConstraint)
	{
		if(limitShearConstraint != this.limitShearConstraint)
			setAsModified(this);
		this.limitShearConstraint = limitShearConstraint;
	}
	
	public HeadLoad getHeadLoadAt(int index)
	{
		return headLoads.get(index);
	}
	public int getHeadLoadCount()
	{
		return headLoads.size();
	}
	public void addHeadLoad(HeadLoad headLoad)
	{
		// Marks the variant unconditionally, before the load is appended.
		setAsModified(this);
		headLoads.add(headLoad);
	}
	public void removeHeadLoadAt(int index)
	{
		// The removal runs before the mark, so if the removal throws, the variant is not marked.
		headLoads.remove(index);
		setAsModified(this);
	}
	public void removeHeadLoadAt(HeadLoad headLoad)
	{
		// Marks the variant only when the list reports that the given load was actually removed.
		if(headLoads.remove(headLoad))
			setAsModified(this);
	}
	public void removeHeadLoads()
	{
		// Marks the variant even when the list is already empty.
		setAsModified(this);
		headLoads.clear();
	}
	public boolean isDistributedLoadEnabled()
	{
		return distributedLoadEnabled;
	}
	public void setDistributedLoadEnabled(boolean distributedLoadEnabled)
	{
		if(distributedLoadEnabled != this.distributedLoadEnabled)
			setAsModified(this);
		this.distributedLoadEnabled = distributedLoadEnabled;
	}
	
	public String getCalculationTitle()
	{
		return calculationTitle;
	}
	
	public void setCalculationTitle(String calculationTitle)
	{
		// equals is called on the argument, so a null title throws here instead of being stored.
		if(!calculationTitle.equals(this.calculationTitle))
			setAsModified(this);
		this.calculationTitle = calculationTitle;
	}
	
	/**
	 * Retourne si l'influence de la dégradation est activée ou non.
	 * @return Retourne si l'influence de la dégradation est activée ou non.
	 */
	public boolean isDegradationInfluenceEnabled()
	{
		return degradationInfluenceEnabled;
	}

	/**
	 * Définit si l'influence de la dégradation est activée ou non.
	 * @param degradationInfluenceEnabled Valeur à définir.
	 */
	public void setDegradationInfluenceEnabled(boolean degradationInfluenceEnabled)
	{
		if(this.degradationInfluenceEnabled != degradationInfluenceEnabled)
			setAsModified(this);
		this.degradationInfluenceEnabled = degradationInfluenceEnabled;
	}

	/**
	 * Retourne la cote du haut de la zone de dégradation.
	 * @return Retourne la cote du haut de la zone de dégradation.
	 */
	public double getDegradationTopCotation()
	{
		return degradationTopCotation;
	}

	/**
	 * Définit la cote du haut de la zone de dégradation.
	 * @param degradationTopCotation Valeur à définir.
	 */
	public void setDegradationTopCotation(double degradationTopCotation)
	{
		if(this.degradationTopCotation != degradationTopCotation)
			setAsModified(this);
		this.degradationTopCotation = degradationTopCotation;
	}
	
	/**
	 * Retourne la cote du bas de la zone de dégradation.
	 * @return Retourne la cote du bas de la zone de dégradation.
	 */
	public double getDegradationBottomCotation()
	{
		return degradationBottomCotation;
	}

	/**
	 * Définit la cote du bas de la zone de dégradation.
	 * @param degradationBottomCotation Valeur à définir.
	 */
	public void setDegradationBottomCotation(double degradationBottomCotation)
	{
		if(this.degradationBottomCotation != degradationBottomCotation)
			setAsModified(this);
		this.degradationBottomCotation = degradationBottomCotation;
	}
	
	public void setModeTangentiel(ModeTangentiel mode)
	{
		if(mode != this.modeTangentiel)
			setAsModified(this);
		this.modeTangentiel = mode; 
	}
	public ModeTangentiel getModeTangentiel()
	{
		return modeTangentiel;
	}
	
	public boolean isShowTangentialStiffness()
	{
		return showTangentialStiffness;
	}
	public void setShowTangentialStiffness(boolean showTangentialStiffness)
	{
		if(this.showTangentialStiffness != showTangentialStiffness)
			setAsModified(this);
		this.showTangentialStiffness = showTangentialStiffness;
	}
	
	@Override
	public SmartElement exportToXML(String elementName)
	{
		// Scalars become attributes, while terrain, foundation and each head load become child
		// elements; the importer reads them all back by these names.
		SmartElement element = new DefaultSmartElement(elementName);
		// The serial comes from the superclass and is replaced by a fresh one in getClone.
		element.setAttribute2("serial", serial);
		element.setAttribute2("modificationCount", getModificationCount());
		element.setAttribute2("calculationTitle", calculationTitle);
		element.setAttribute2("foundationShape", foundationShape);
		element.setAttribute2("width", width);
		element.setAttribute2("length", length);
		element.setAttribute2("diameter", diameter);
		element.setAttribute2("incrementCount", incrementCount);
		element.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
		element.setAttribute2("degradationTopCotation", degradationTopCotation);
		element.setAttribute2("degradationBottomCotation", degradationBottomCotation);
		element.setAttribute2("xBeta", xBeta);
		element.setAttribute2("maximalIterationCount", maximalIterationCount);
		element.setAttribute2("meshStep", meshStep);
		element.setAttribute2("foundationWeight", foundationWeight);
		element.setAttribute2("verticalSurfaceStiffness", verticalSurfaceStiffness);
		element.setAttribute2("limitCompressionConstraint", limitCompressionConstraint);
		element.setAttribute2("tangentialSurfaceStiffness", tangentialSurfaceStiffness);
		element.setAttribute2("limitShearConstraint", limitShearConstraint);
		element.setAttribute2("modeTangentiel", modeTangentiel);
		// The importer reads an optional "type" attribute from the terrain child and a "type"
		// attribute from the foundation child to choose the class to build.
		element.addContent2(terrain, "terrain");
		element.addContent2(foundation, "foundation");
		// One "headLoad" child per load, written in list order.
		for(int i=0; i<getHeadLoadCount(); i++)
			element.addContent2(getHeadLoadAt(i), "headLoad");
		element.setAttribute2("distributedLoadEnabled", distributedLoadEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		element.setAttribute2("showTangentialStiffness", showTangentialStiffness);
		return element;
	}
	
	@Override
	public SemiprofVariant getClone()
	{
		// The importer needs the enclosing module under "semiprof" to construct the new variant
		// and to compute a default serial.
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		referenceContainer.addReference("semiprof", semiprof);
		SmartElement serialization = exportToXML("clone");
		// Overwrites the exported serial so the clone gets a new one, while the modification count
		// is copied unchanged.
		serialization.setAttribute2("serial", getEnclosingModule().generateNextSerial());
		try
		{
			SemiprofVariantImporter importer = new SemiprofVariantImporter();
			// The clone is rebuilt from XML, so its terrain, foundation and head loads are built
			// by the importer and are not the original's fields.
			return importer.importFromXML(serialization, referenceContainer);
		}
		catch (Exception ex)
		{
			// Any failure is logged against the main frame and null is returned, so callers must
			// handle a null clone.
			Common.getLogger().error(ex, MainFrame.getMainFrame());
			return null;
		}
	}
	
	/**
	 * Construit le groupe de charges réparties sur les couches du sol.
	 * @return Retourne le groupe de charges réparties sur les couches du sol.
	 */
	public DistributedLoadGroup getDistributedLoadGroup()
	{
		// When distributed loads are disabled the list stays empty, and an empty group with the
		// same label is still returned.
		SmartList<DistributedLoad> loads = new SmartList<DistributedLoad>();
		if(isDistributedLoadEnabled()) // On ajoute une charge répartie pour chaque couche du sol.
		{
			double z1;
			double z2;
			// Layer i spans from the cotation above it down to its own cotation; with reference 0
			// and cotations -2 and -5, layer 0 gets [0, -2] and layer 1 gets [-2, -5].
			for(int i=0; i<getTerrain().getSoilLayerCount(); i++)
			{
				// Recherche des deux cotes encadrant la couche de sol
				if(i == 0)
					z1 = getTerrain().getReferenceCotation();
				else
					z1 = getTerrain().getCotationAt(i - 1);
				z2 = getTerrain().getCotationAt(i);
				
				// The top density applies at z1 and the base density at z2, giving a density that
				// can vary across the layer.
				double q1 = getTerrain().getSoilLayerAt(i).getDistributedLoadTopDensity();
				double q2 = getTerrain().getSoilLayerAt(i).getDistributedLoadBaseDensity();
				
				// Enregistrement abscisse-densité de la charge linéique sur la couche.
				DistributedLoad load = new StandardDistributedLoad("" + i, z1, z2, q1, q2);
				loads.add(load);
			}
		}
		return new StandardDistributedLoadGroup(Resource.getLabel("charges_reparties"), loads);
	}
	
	public static class SemiprofVariantImporter implements XMLImporter<SemiprofVariant>
	{
		@Override
		public SemiprofVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception
		{
			// Importation des caractéristiques du sol du terrain.
			String type;
			// When the terrain child has no type attribute, StandardTerrain is assumed.
			if(element.getChild2("terrain").attributeExists2("type"))
				type = element.getChild2("terrain").getAttributeValue2("type");
			else
				type = StandardTerrain.class.getSimpleName();
			Terrain terrain = AutomaticXMLImporter.instance(Terrain.class)
				.importFromXML(type, element.getChild2("terrain"), referenceContainer);
			// An unrecognised terrain type is logged as a warning, and the whole import yields
			// null instead of a variant.
			if(terrain == null)
			{
				Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
				return null;
			}
			// Registered before the foundation is imported so that the foundation's import can
			// resolve "terrain".
			referenceContainer.addReference("terrain", terrain);
			
			// Importation de la fondation.
			SemiDeepFoundation foundation;
			// Any NullPointerException raised while reading the foundation falls back to a default
			// StandardSemiDeepFoundation on the imported terrain; an unknown foundation type
			// instead returns null.
			try
			{
				type = element.getChild2("foundation").getAttributeValue2("type");
				foundation = AutomaticXMLImporter.instance(SemiDeepFoundation.class)
					.importFromXML(type, element.getChild2("foundation"), referenceContainer);
				if(foundation == null)
				{
					Common.getLogger().warn("Unknown type of foundation found (" + type + ")");
					return null;
				}
			}
			catch(NullPointerException ex)
			{
				foundation = new StandardSemiDeepFoundation(terrain);
			}
			
			// Création de la variante.
			SemiprofVariant variant = new SemiprofVariant(
				referenceContainer.getReference("semiprof", Semiprof.class),
				element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", referenceContainer.getReference("semiprof", Semiprof.class).getVariantCount()),
				element.getAttributeValue2(XMLExportablePrototype.LONG, "modificationCount", 0L),
				terrain,
				foundation
			);
			// Registered before the head loads are imported so that their import can resolve
			// "variant".
			referenceContainer.addReference("variant", variant);
			
			// Importation des paramètres de la variante.
			variant.calculationTitle = element.getAttributeValue2(XMLExportablePrototype.STRING, "calculationTitle");
			variant.foundationShape = element.getAttributeValue2(FoundationShape.class, "foundationShape");
			variant.width = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width");
			variant.length = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "length");
			variant.diameter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diameter");
			// Only some attributes are read with an explicit default; incrementCount falls back to
			// 20 like the constructor.
			variant.incrementCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "incrementCount", 20);
			variant.degradationInfluenceEnabled= element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled");
			variant.degradationTopCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation");
			variant.degradationBottomCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation");
			variant.xBeta = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xBeta");
			variant.maximalIterationCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "maximalIterationCount");
			variant.meshStep = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "meshStep");
			variant.foundationWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "foundationWeight");
			variant.verticalSurfaceStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "verticalSurfaceStiffness");
			variant.limitCompressionConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitCompressionConstraint");
			variant.tangentialSurfaceStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "tangentialSurfaceStiffness");
			variant.limitShearConstraint = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitShearConstraint");
			// modeTangentiel is optional and is read through the enum helper when present.
			if(element.attributeExists2("modeTangentiel"))
				variant.modeTangentiel = XMLUtils.importEnumFromXML(ModeTangentiel.class, element.getAttributeValue2("modeTangentiel"));
			else
				variant.modeTangentiel = ModeTangentiel.NEGLECTED;
			// Each "headLoad" child is imported as a StandardHeadLoad in document order, matching
			// the export order.
			for(SmartElement headLoadElement : element.getChildren2("headLoad"))
			{
				variant.headLoads.add(XMLUtils.importFromXML(StandardHeadLoad.class, headLoadElement, referenceContainer));
			}
			
			// Importation de l'activation des charges réparties, de la synchronisation et de l'affichage.
			variant.distributedLoadEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "distributedLoadEnabled");
			variant.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized");
			// showTangentialStiffness defaults to false when the attribute is absent.
			variant.showTangentialStiffness = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "showTangentialStiffness", false);
			return variant;
		}
	}
}
