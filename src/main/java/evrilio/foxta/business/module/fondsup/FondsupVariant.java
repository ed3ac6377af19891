package evrilio.foxta.business.module.fondsup;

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
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.StandardFoundation;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.FondsupLoadDataPanel;
import evrilio.foxta.gui.datapanel.FondsupParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondsupSoilDataPanel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;

public class FondsupVariant extends AbstractVariant<FondsupVariant> implements
		SynchronizableTerrainable, XMLExportable<FondsupVariant, FondsupVariant.FondsupVariantImporter> {

	/** Reference to the enclosing module (for XML exportation). */
	private final Fondsup fondsup;

	/** Title of the calculation. */
	private String calculationTitle;

	/** Terrain (layers + overburden). */
	private final Terrain terrain;

	/** Calculation depth step (m). */
	private double pasCalcul;

	/** Load list. */
	private final List2<Load> chargements;

	/** flag indicating whether the foundation is located near a slope or not. */
	private boolean nearSlope;

	/** Slope angle (degrees). */
	private double slopeAngle;

	/** distance from the foundation to the slope (m). */
	private double slopeDistance;

	/** Fondation de la variante */
	private final Foundation foundation;

	/** Ratio of skin friction between the foundation and the soil */
	private double alpha;

	/** Data processing */
	private TraitementDonnees traitementDonnees;

	private boolean loadSystemPolar;

	private RegulatoryFramework regulatoryFramework;

	/** Fondsup model shearing dimensioning data origin */
	private DimensioningDataOrigin dimensioningDataOrigin;

	private boolean databaseSynchronized;

	private final FondsupSoilTableModel terrainTableModel;

	// EC7 framework data
	private EC7PressiometricalSoilCategory pressiometricalSoilCategory;

	private EC7BehaviorType behaviorType;

	// EC7 pressiometrical model dimensioning data

	/** Cohesion of the soil(s) (kPa) */
	private double cohesion;

	/** Friction angle of the soil(s) (degrees) */
	private double frictionAngle;

	/** Net volumic weight of the soil(s) (kN/m^3) */
	private double netVolumicWeight;

	/** Delegate for result computation and serialization. */
	private final FondsupResultManager resultManager;

	private final FondsupInteractionDiagramManager interactionDiagramManager;

	private InterfaceType interfaceType;

	/** Cohesion of the interface (kPa) */
	private double interfaceCohesion;

	/** Contact/interaction angle between the foundation and the soil (degrees) */
	private double interfaceContactAngle;

	/** Weight of the foundation */
	private double foundationWeight;

	/** Level at which the loads are applied */
	private double loadLevel;

	/** Seismic dimensioning check enabled */
	private boolean eC85Check;

	/** Acceleration (g) */
	private double seismicAcceleration;

	/** Seismic behavior */
	private SeismicBehavior seismicBehavior;

	// EC7 shearing model dimensioning data

	/** Seismic friction angle (degrees) */
	private double seismicFrictionAngle;

	/** Shearing modulus (MPa) */
	private double seismicShearingStiffness;

	// Pressiometrical and shearing model dimensioning data ------------------

	/** Volumic weight (kN/m^3) */
	private double totalVolumicWeight;

	/** Seismic model factor */
	private double seismicModelFactor;

	/**
	 * Public constructor for a brand-new variant. It seeds one load with zero forces and a p0
	 * coefficient of 1, and a polar load system. It leaves loadLevel as NaN, so getLoadLevel
	 * follows the foundation base until a level is set. Most field defaults repeat those of the
	 * private constructor.
	 */
	public FondsupVariant(Fondsup fondsup, int serial, long modificationCount) {
		this(fondsup, serial, modificationCount, null, null);
		this.chargements.add(new Load(0, 0, 0, 0, 0, 1, null));
		this.loadSystemPolar = true;
		this.databaseSynchronized = false;
		this.regulatoryFramework = RegulatoryFramework.EC7;
		this.dimensioningDataOrigin = DimensioningDataOrigin.PRESSUREMETER;
		this.pressiometricalSoilCategory = EC7PressiometricalSoilCategory.SABLES_GRAVES;
		this.behaviorType = EC7BehaviorType.RUBBING_BEHAVIOR;
		this.seismicBehavior = SeismicBehavior.CONSISTENT_BEHAVIOR;
		this.interfaceType = InterfaceType.RUBBING;
		// The private constructor always assigns a terrain, so this check always passes.
		if (this.terrain != null) {
			this.terrain.setSoilType(Terrain.SoilType.SABLES_GRAVES);
		}
		this.interfaceContactAngle = 30;
		this.interfaceCohesion = 0;
		this.cohesion = 0;
		this.frictionAngle = 30;
		this.netVolumicWeight = 20;
		this.totalVolumicWeight = 20;
		this.seismicFrictionAngle = 30;
		this.seismicModelFactor = 1;
		this.pasCalcul = 0.2;
		this.loadLevel = Double.NaN;
	}

	// TODO manage a modification count for the foundation/terrain ?
	private FondsupVariant(Fondsup fondsup, int serial, long modificationCount,
			Terrain terrain, Foundation foundation) {
		super(serial, modificationCount);
		this.fondsup = fondsup;
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = terrain == null ? new StandardTerrain() : terrain;
		if (terrain == null) {
			this.terrain.setAdditionalLayerEnabled(true);
		}
		// The default foundation is built on this variant's terrain, so the terrain must be
		// assigned first.
		this.foundation = foundation == null ? new StandardFoundation(this.terrain)
				: foundation;
		this.chargements = new SmartList();
		this.traitementDonnees = TraitementDonnees.PAR_COUCHES;
		// These delegates receive this variant before construction finishes, so they must not read
		// fields set further down while they are being built.
		this.terrainTableModel = new FondsupSoilTableModel(this);
		this.resultManager = new FondsupResultManager(this);
		this.interactionDiagramManager = new FondsupInteractionDiagramManager(this);

		this.regulatoryFramework = RegulatoryFramework.EC7;
		this.dimensioningDataOrigin = DimensioningDataOrigin.PRESSUREMETER;
		this.pressiometricalSoilCategory = EC7PressiometricalSoilCategory.SABLES_GRAVES;
		this.behaviorType = EC7BehaviorType.RUBBING_BEHAVIOR;
		this.seismicBehavior = SeismicBehavior.CONSISTENT_BEHAVIOR;
		this.terrain.setSoilType(Terrain.SoilType.SABLES_GRAVES);
		this.interfaceType = InterfaceType.RUBBING;
		this.interfaceContactAngle = 30;
		this.interfaceCohesion = 0;
		this.cohesion = 0;
		this.frictionAngle = 30;
		this.netVolumicWeight = 20;
		this.totalVolumicWeight = 20;
		this.seismicModelFactor = 1;
		this.seismicFrictionAngle = 30;
		this.pasCalcul = 0.2;
		this.loadLevel = Double.NaN;
	}

	/**
	 * Returns the identifier by which the variant can be distinguished from
	 * other ones. It can be the same as the variant UI title.
	 * 
	 * @return The variant identifier. NonNull
	 */
	public String getIdentifier() {
		return this.getCalculationTitle();
	}

	/**
	 * Returns the module to which the variant belongs.
	 * 
	 * @return The module to which the variant belongs. NonNull
	 */
	public Fondsup getEnclosingModule() {
		return this.fondsup;
	}

	/**
	 * Returns a <code>VariantPanelPreparator</code> object to be used for
	 * introducing the data view panels into a <code>VariantPanel</code> object
	 * when the later is being created in order to show the user interface of
	 * this variant.
	 * 
	 * @return The variant panel preparator for UI generation. NonNull
	 */
	public VariantPanelPreparator getVariantPanelPreparator() {
		return new VariantPanelPreparator() {
			public void prepare(VariantPanel variantPanel) {
				FondsupVariant variant = (FondsupVariant) variantPanel.getVariant();

				variantPanel.addDataPanel(new FondsupParametersDataPanel(variant),
						Resource.getLabel("panel_data_parametres_titre"));

				variantPanel.addDataPanel(new FondsupSoilDataPanel(variant),
						Resource.getLabel("panel_data_couches_fondsup_titre"));

				variantPanel.addDataPanel(new FondsupLoadDataPanel(variant),
						Resource.getLabel("panel_data_chargements_fondsup_titre"));
			}
		};
	}

	// EC7 shearing --------------------------

	public InterfaceType getInterfaceType() {
		return this.interfaceType;
	}

	public void setInterfaceType(InterfaceType interfaceType) {
		if (this.interfaceType != interfaceType) {
			this.setAsModified(this);
		}

		this.interfaceType = interfaceType;
	}

	/**
	 * Returns a flag indicating whether the current variant is in CALCULATING
	 * mode, a mode in which the UI should be disabled.
	 * 
	 * @return true if the calculation is lauched on a variant and this variant
	 *         is currently running, false otherwise.
	 */
	public boolean isCalculationBlockedMode() {
		return false;
	}

	/**
	 * Returns an instance dedicated to calculation animation
	 * 
	 * @return The instance of the <code>CalculationAnimation</code> to be used
	 *         for this variant. NonNull
	 */
	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	public FondsupResultManager getResultManager() {
		return this.resultManager;
	}

	public FondsupInteractionDiagramManager getInteractionDiagramManager() {
		return this.interactionDiagramManager;
	}

	public DirectTableModel getTerrainTableModel() {
		return this.terrainTableModel;
	}

	/**
	 * Removes the variant logically associated result file(s), if any.
	 */
	public void removeResultFiles() {
		this.resultManager.removeResultFiles();
	}

	/**
	 * Returns a flag indicating whether the terrain data of this variants is
	 * synchronized with the project terrain database.
	 * 
	 * @return true if the ground is synchronized. false otherwise.
	 */
	public boolean isDatabaseSynchronized() {
		return this.databaseSynchronized;
	}

	/**
	 * Sets the flag indicating whether the terrain data of this variants is
	 * synchronized with the project database.
	 * 
	 * @param synchronizedValue true if the ground is synchronized. false otherwise.
	 */
	public void setDatabaseSynchronized(boolean synchronizedValue) {
		if (this.databaseSynchronized != synchronizedValue) {
			this.setAsModified(this);
		}

		this.databaseSynchronized = synchronizedValue;
	}

	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		// Only the reference cotation is forwarded to the terrain's additional layer. Per-row
		// cotations are ignored.
		return new AdditionalDatabaseSpecialAction() {

			public void setReferenceCotation(double referenceCotation) {
				FondsupVariant.this.terrain.setAdditionalLayerFinalCotation(referenceCotation);
			}

			public void setCotationAt(int rowIndex, double cotation) {

			}
		};
	}

	public String getCalculationTitle() {
		return this.calculationTitle;
	}

	public void setCalculationTitle(String calculationTitle) {
		// A null title would throw here, since the stored title is compared with equals.
		if (!this.calculationTitle.equals(calculationTitle)) {
			this.setAsModified(this);
		}

		this.calculationTitle = calculationTitle;
	}

	/**
	 * This always answers false, whatever the loadSystemPolar field holds after creation or
	 * import.
	 */
	public boolean isLoadSystemPolar() {
		return false;
	}

	public RegulatoryFramework getRegulatoryFramework() {
		return this.regulatoryFramework;
	}

	public void setRegulatoryFramework(RegulatoryFramework regulatoryFramework) {
		if (this.regulatoryFramework != regulatoryFramework) {
			this.setAsModified(this);
		}

		this.regulatoryFramework = regulatoryFramework;
	}

	public DimensioningDataOrigin getDimensioningDataOrigin() {
		return this.dimensioningDataOrigin;
	}

	/**
	 * Switching to shear-property data forces a DRAINED behavior unless it is already DRAINED or
	 * UNDRAINED. Leaving it resets DRAINED or UNDRAINED to RUBBING_BEHAVIOR. Each forced change
	 * also marks the variant as modified.
	 */
	public void setDimensioningDataOrigin(DimensioningDataOrigin dimensioningDataOrigin) {
		if (this.dimensioningDataOrigin != dimensioningDataOrigin) {
			this.setAsModified(this);
		}

		this.dimensioningDataOrigin = dimensioningDataOrigin;

		if (this.dimensioningDataOrigin == DimensioningDataOrigin.SHEARING_PROPERTIES
				&& (this.getBehaviorType() != EC7BehaviorType.DRAINED && this.getBehaviorType() != EC7BehaviorType.UNDRAINED)) {
			this.setBehaviorType(EC7BehaviorType.DRAINED);
		}

		if (this.dimensioningDataOrigin != DimensioningDataOrigin.SHEARING_PROPERTIES
				&& (this.getBehaviorType() == EC7BehaviorType.DRAINED || this.getBehaviorType() == EC7BehaviorType.UNDRAINED)) {
			this.setBehaviorType(EC7BehaviorType.RUBBING_BEHAVIOR);
		}
	}

	public EC7PressiometricalSoilCategory getPressiometricalSoilCategory() {
		return this.pressiometricalSoilCategory;
	}

	public void setPressiometricalSoilCategory(
			EC7PressiometricalSoilCategory pressiometricalSoilCategory) {
		if (this.pressiometricalSoilCategory != pressiometricalSoilCategory) {
			this.setAsModified(this);
		}

		this.pressiometricalSoilCategory = pressiometricalSoilCategory;
	}

	public EC7BehaviorType getBehaviorType() {
		return this.behaviorType;
	}

	public void setBehaviorType(EC7BehaviorType behaviorType) {
		if (this.behaviorType != behaviorType) {
			this.setAsModified(this);
		}

		this.behaviorType = behaviorType;
	}

	public double getCohesion() {
		return this.cohesion;
	}

	public void setCohesion(double cohesion) {
		if (this.cohesion != cohesion) {
			this.setAsModified(this);
		}

		this.cohesion = cohesion;
	}

	public double getFrictionAngle() {
		return this.frictionAngle;
	}

	public void setFrictionAngle(double frictionAngle) {
		if (this.frictionAngle != frictionAngle) {
			this.setAsModified(this);
		}

		this.frictionAngle = frictionAngle;
	}

	public double getInterfaceCohesion() {
		return this.interfaceCohesion;
	}

	public void setInterfaceCohesion(double interfaceCohesion) {
		if (this.interfaceCohesion != interfaceCohesion) {
			this.setAsModified(this);
		}

		this.interfaceCohesion = interfaceCohesion;
	}

	public double getInterfaceContactAngle() {
		return this.interfaceContactAngle;
	}

	public void setInterfaceContactAngle(double interfaceContactAngle) {
		if (this.interfaceContactAngle != interfaceContactAngle) {
			this.setAsModified(this);
		}

		this.interfaceContactAngle = interfaceContactAngle;
	}

	public double getFoundationWeight() {
		return this.foundationWeight;
	}

	public void setFoundationWeight(double foundationWeight) {
		if (this.foundationWeight != foundationWeight) {
			this.setAsModified(this);
		}

		this.foundationWeight = foundationWeight;
	}

	/**
	 * NaN means that no load level was set, in which case the foundation base cotation is
	 * returned. A NaN is also what exportToXML writes in that case.
	 */
	public double getLoadLevel() {
		return Double.isNaN(this.loadLevel) ? this.getFoundation().getBaseCotation()
				: this.loadLevel;
	}

	public void setLoadLevel(double loadLevel) {
		// Because NaN is never equal to itself, setting NaN again still marks the variant as
		// modified.
		if (this.loadLevel != loadLevel) {
			this.setAsModified(this);
		}

		this.loadLevel = loadLevel;
	}

	// Pressiometrical and shearing model dimensioning data ------------------

	public double getNetVolumicWeight() {
		return this.netVolumicWeight;
	}

	public void setNetVolumicWeight(double netVolumicWeight) {
		if (this.netVolumicWeight != netVolumicWeight) {
			this.setAsModified(this);
		}

		this.netVolumicWeight = netVolumicWeight;
	}

	/**
	 * Returns the ratio of skin friction between the foundation and the soil.
	 * 
	 * @return The foundation skin friction ratio.
	 */
	public double getAlpha() {
		return this.alpha;
	}

	/**
	 * Sets the ratio of skin friction between the foundation and the soil.
	 * 
	 * @param alpha The foundation skin friction ratio.
	 */
	public void setAlpha(double alpha) {
		if (this.alpha != alpha) {
			this.setAsModified(this);
		}

		this.alpha = alpha;
	}

	/**
	 * Returns a flag indicating whether the variant should take into account
	 * the slope near the foundation (false by default).
	 * 
	 * @return true if the variant takes the slope into account, false otherwise
	 */
	public boolean isNearSlope() {
		return this.nearSlope;
	}

	/**
	 * Set a flag indicating whether the variant should take into account the
	 * slope near the foundation.
	 * 
	 * @param nearSlope true if the variant takes the slope into account, false
	 *            otherwise.
	 */
	public void setNearSlope(boolean nearSlope) {
		if (this.nearSlope != nearSlope) {
			this.setAsModified(this);
		}

		this.nearSlope = nearSlope;
	}

	/**
	 * Returns the slope angle near the foundation in degrees (0 by default).
	 * 
	 * @return The slope angle in degrees.
	 */
	public double getSlopeAngle() {
		return this.slopeAngle;
	}

	/**
	 * Set the slope angle near the foundation in degrees (0 by default).
	 * 
	 * @param slopeAngle The slope angle in degrees.
	 */
	public void setSlopeAngle(double slopeAngle) {
		if (this.slopeAngle != slopeAngle) {
			this.setAsModified(this);
		}

		this.slopeAngle = slopeAngle;
	}

	/**
	 * Returns the distance from the foundation center to the slope top in
	 * meter.
	 * 
	 * @return The slope distance in meter.
	 */
	public double getSlopeDistance() {
		return this.slopeDistance;
	}

	/**
	 * Set the distance from the foundation center to the slope top in meter.
	 * 
	 * @param slopeDistance The slope distance in meter.
	 */
	public void setSlopeDistance(double slopeDistance) {
		if (this.slopeDistance != slopeDistance) {
			this.setAsModified(this);
		}

		this.slopeDistance = slopeDistance;
	}

	/**
	 * Returns the calculation depth step (in meter) for the building of the
	 * mobilization law.
	 * 
	 * @return The calculation depth step (in meter) for the building of the
	 *         mobilization law. The default value is 0.2m.
	 */
	public double getPasCalcul() {
		return this.pasCalcul;
	}

	/**
	 * Sets the calculation depth step (in meter) for the building of the
	 * mobilization law.
	 * 
	 * @param pas The calculation depth step (in meter). The default value is
	 *            0.2m. It must be strictly positive and lower than 10^7.
	 * @exception IllegalArgumentException if the depth step is negative or
	 *                equal to 0 or >= 10^7.
	 */
	public void setPasCalcul(double pas) {
		// This rejects 0, negatives and values of 10^7 or more. A NaN step passes this test, since
		// both comparisons are false.
		if (pas <= 0 || pas >= 1.e+7) {
			throw new IllegalArgumentException("<<pas>> must be > 0 and < 1E7");
		}

		if (pas != this.pasCalcul) {
			this.setAsModified(this);
		}

		this.pasCalcul = pas;
	}

	/**
	 * Adds the specified load to the list of loads of the variant.
	 * 
	 * @param coefP0 Multiplicative coefficient applied to the hyperstatic
	 *            pressure (p0) in order to produce the specified loads and
	 *            bending moment.
	 */
	public void addChargement(double Q, double Qv, double Qh, double MB, double ML,
			double coefP0, Combination combination) {
		// The variant is marked as modified unconditionally, before the list changes.
		this.setAsModified(this);
		this.chargements.add(new Load(Q, Qv, Qh, MB, ML, coefP0, combination));
	}

	/**
	 * Returns the load at the specified index in the load list of the variant.
	 * 
	 * @param index The specified index.
	 * @return The load at that index.
	 */
	public Load getChargement(int index) {
		return this.chargements.get(index);
	}

	/**
	 * Returns the size (nb of elements) of the load list of the variant.
	 * 
	 * @return The load list size.
	 */
	public int getNbChargements() {
		return this.chargements.size();
	}

	/**
	 * Removes the load at the specified index in the load list of the variant.
	 * 
	 * @param index The specified index.
	 */
	public void removeChargementAt(int index) {
		// The variant is marked as modified before remove runs, so an out-of-range index still
		// leaves it flagged.
		this.setAsModified(this);
		this.chargements.remove(index);
	}

	/**
	 * Removes all the loads of the variant.
	 */
	public void removeAllChargements() {
		this.setAsModified(this);
		this.chargements.clear();
	}

	/**
	 * Returns the terrain (layers + overburden) associated with the variant
	 * calculation.
	 * 
	 * @return The <code>Terrain</code> object.
	 */
	public Terrain getTerrain() {
		return this.terrain;
	}

	/**
	 * Returns the foundation associated with the variant calculation.
	 * 
	 * @return The <code>Foundation</code> object.
	 */
	public Foundation getFoundation() {
		return this.foundation;
	}

	public TraitementDonnees getTraitementDonnees() {
		return this.traitementDonnees;
	}

	/**
	 * Unlike the earlier setters, this one and those below assign the value only when it differs,
	 * and then flag the change.
	 */
	public void setTraitementDonnees(TraitementDonnees traitement) {
		if (traitement != this.traitementDonnees) {
			this.traitementDonnees = traitement;
			this.setAsModified(this);
		}
	}

	public SeismicBehavior getSeismicBehavior() {
		return this.seismicBehavior;
	}

	public void setSeismicBehavior(SeismicBehavior seismicBehavior) {
		if (this.seismicBehavior != seismicBehavior) {
			this.seismicBehavior = seismicBehavior;
			this.setAsModified(this);
		}
	}

	public boolean getEC85Check() {
		return this.eC85Check;
	}

	public void setEC85Check(boolean eC85Check) {
		if (this.eC85Check != eC85Check) {
			this.eC85Check = eC85Check;
			this.setAsModified(this);
		}
	}

	public double getSeismicAcceleration() {
		return this.seismicAcceleration;
	}

	public void setSeismicAcceleration(double seismicAcceleration) {
		if (this.seismicAcceleration != seismicAcceleration) {
			this.seismicAcceleration = seismicAcceleration;
			this.setAsModified(this);
		}
	}

	/**
	 * Seismic friction angle (degrees)
	 */
	public double getSeismicFrictionAngle() {
		return this.seismicFrictionAngle;
	}

	public void setSeismicFrictionAngle(double seismicFrictionAngle) {
		if (this.seismicFrictionAngle != seismicFrictionAngle) {
			this.seismicFrictionAngle = seismicFrictionAngle;
			this.setAsModified(this);
		}
	}

	/**
	 * Seismic shearing stiffness modulus (MPa)
	 */
	public double getSeismicShearingStiffness() {
		return this.seismicShearingStiffness;
	}

	public void setSeismicShearingStiffness(double seismicShearingStiffness) {
		if (this.seismicShearingStiffness != seismicShearingStiffness) {
			this.seismicShearingStiffness = seismicShearingStiffness;
			this.setAsModified(this);
		}
	}

	public double getTotalVolumicWeight() {
		return this.totalVolumicWeight;
	}

	public void setTotalVolumicWeight(double totalVolumicWeight) {
		if (this.totalVolumicWeight != totalVolumicWeight) {
			this.totalVolumicWeight = totalVolumicWeight;
			this.setAsModified(this);
		}
	}

	public double getSeismicModelFactor() {
		return this.seismicModelFactor;
	}

	public void setSeismicModelFactor(double seismicModelFactor) {
		if (this.seismicModelFactor != seismicModelFactor) {
			this.seismicModelFactor = seismicModelFactor;
			this.setAsModified(this);
		}
	}

	/**
	 * Returns the XML representation of the current object.
	 * 
	 * @param elementName The name of the root element.
	 * @return An instance of SmartElement which is the XML representation of
	 *         the current object.
	 */
	public SmartElement exportToXML(String elementName) {
		// Every field written here has to be read back by FondsupVariantImporter, because getClone
		// relies on an export followed by an import.
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("serial", Integer.valueOf(this.serial));
		element.setAttribute2("modificationCount", Long.valueOf(this.getModificationCount()));
		element.setAttribute2("calculationTitle", this.calculationTitle);

		// Loads are written in list order, and the importer rebuilds the list in the same order.
		for (Load chargement : this.chargements) {
			element.addContent2(chargement, "chargement");
		}

		element.addContent2(this.foundation, "foundation");

		element.setAttribute2("pasDiscretisation", Double.valueOf(this.pasCalcul));
		element.setAttribute2("nearSlope", Boolean.valueOf(this.nearSlope));
		element.setAttribute2("slopeAngle", Double.valueOf(this.slopeAngle));
		element.setAttribute2("slopeDistance", Double.valueOf(this.slopeDistance));

		element.addContent2(this.terrain, "terrain");

		element.setAttribute2("alpha", Double.valueOf(this.alpha));
		element.setAttribute2("traitementDonnees", this.traitementDonnees);
		element.setAttribute2("loadSystemPolar", Boolean.valueOf(this.loadSystemPolar));
		element.setAttribute2("regulatoryFramework", this.regulatoryFramework);
		element.setAttribute2("dimensioningDataOrigin", this.dimensioningDataOrigin);
		element.setAttribute2("databaseSynchronized", Boolean.valueOf(this.databaseSynchronized));
		element.setAttribute2("pressiometricalSoilCategory", this.pressiometricalSoilCategory);
		element.setAttribute2("behaviorType", this.behaviorType);
		element.setAttribute2("cohesion", Double.valueOf(this.cohesion));
		element.setAttribute2("frictionAngle", Double.valueOf(this.frictionAngle));
		element.setAttribute2("netVolumicWeight", Double.valueOf(this.netVolumicWeight));
		element.setAttribute2("interfaceType", this.interfaceType);
		element.setAttribute2("interfaceCohesion", Double.valueOf(this.interfaceCohesion));
		element.setAttribute2("interfaceContactAngle", Double.valueOf(this.interfaceContactAngle));
		element.setAttribute2("foundationWeight", Double.valueOf(this.foundationWeight));
		element.setAttribute2("loadLevel", Double.valueOf(this.loadLevel));

		element.setAttribute2("eC85Check", Boolean.valueOf(this.eC85Check));
		element.setAttribute2("seismicAcceleration", Double.valueOf(this.seismicAcceleration));
		element.setAttribute2("seismicBehavior", this.seismicBehavior);
		element.setAttribute2("seismicFrictionAngle", Double.valueOf(this.seismicFrictionAngle));
		element.setAttribute2("totalVolumicWeight", Double.valueOf(this.totalVolumicWeight));
		element.setAttribute2("seismicModelFactor", Double.valueOf(this.seismicModelFactor));
		element.setAttribute2("seismicShearingStiffness", Double.valueOf(
				this.seismicShearingStiffness));

		return element;
	}

	/**
	 * Returns a clone of the current Fondsup variant.
	 * 
	 * @return The clone of the current Fondsup variant, or null if the
	 *         cloning failed.
	 */
	public FondsupVariant getClone() {
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		referenceContainer.addReference("fondsup", this.fondsup);

		SmartElement serialization = this.exportToXML("clone");

		// Attribution d'un nouveau numero de serie
		serialization.setAttribute2("serial", Integer.valueOf(this.getEnclosingModule()
				.generateNextSerial()));

		try {
			FondsupVariantImporter importer = new FondsupVariantImporter();
			FondsupVariant clone = importer.importFromXML(serialization, referenceContainer);
			return clone;
		} catch (Exception e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
		}

		return null;
	}

	/**
	 * Rebuilds a variant from its XML element. A "fondsup" reference must already be in the
	 * container. Attributes that are missing fall back to defaults, so older files still load.
	 */
	public static class FondsupVariantImporter implements
			XMLImporter<FondsupVariant> {

		/**
		 * Returns a Java object that has been imported from the specified XML
		 * element.
		 * 
		 * @param element An instance of <code>SmartElement</code> which is
		 *            the XML representation of the imported object.
		 * @param referenceContainer An instance of <code>ReferenceContainer</code>
		 *            which associates a name with any Java object retrieved
		 *            from the specified XML element.
		 * @return The imported variant, or null if the type of foundation or
		 *         terrain is unknown.
		 * @exception ReferenceNotFoundException because a reference is null or
		 *                doesn't exist (see <code>ReferenceContainer.getReference(...)</code>).
		 */
		public FondsupVariant importFromXML(SmartElement element,
				ReferenceContainer referenceContainer) throws ReferenceNotFoundException,
				Exception {

			String type;

			// Files whose terrain element carries no "type" attribute are read as a
			// StandardTerrain. The foundation element below gets the same fallback to
			// StandardFoundation.
			if (element.getChild2("terrain").attributeExists2("type")) {
				type = element.getChild2("terrain").getAttributeValue2("type");
			} else {
				type = StandardTerrain.class.getSimpleName();
			}

			Terrain terrain = (Terrain) AutomaticXMLImporter.instance(Terrain.class).importFromXML(type,
					element.getChild2("terrain"), referenceContainer);

			// An unknown terrain or foundation type aborts the whole import with a warning and a
			// null result, not an exception.
			if (terrain == null) {
				Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
				return null;
			}

			// The terrain is registered before the foundation is imported, so the foundation
			// importer can resolve its "terrain" reference from the container.
			referenceContainer.addReference("terrain", terrain);

			if (element.getChild2("foundation").attributeExists2("type")) {
				type = element.getChild2("foundation").getAttributeValue2("type");
			} else {
				type = StandardFoundation.class.getSimpleName();
			}

			Foundation foundation = (Foundation) AutomaticXMLImporter.instance(Foundation.class).importFromXML(
					type, element.getChild2("foundation"), referenceContainer);

			if (foundation == null) {
				Common.getLogger().warn("Unknown type of foundation found (" + type + ")");
				return null;
			}

			// The serial falls back to the module's current variant count when the file has none,
			// and the modification count falls back to 0. The terrain and foundation imported
			// above are passed in, so the private constructor keeps them instead of creating
			// standard ones.
			FondsupVariant fondsupVariant = new FondsupVariant((Fondsup) referenceContainer
					.getReference("fondsup", Fondsup.class), ((Integer) element.getAttributeValue2(
					XMLExportablePrototype.INTEGER, "serial", Integer.valueOf(((Fondsup) referenceContainer
							.getReference("fondsup", Fondsup.class)).getVariantCount()))).intValue(),
					((Long) element.getAttributeValue2(XMLExportablePrototype.LONG,
							"modificationCount", Long.valueOf(0L))).longValue(), terrain, foundation);

			// The variant is registered under "variante" before its loads are imported, so each
			// Load importer can look it up.
			referenceContainer.addReference("variante", fondsupVariant);

			fondsupVariant.calculationTitle = element.getAttributeValue2("calculationTitle",
					Resource.getLabel("titre_calcul"));

			fondsupVariant.loadSystemPolar = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "loadSystemPolar", Boolean.valueOf(true));

			// Backward compatibility: files without the loadSystemPolar attribute
			if (!element.attributeExists2("loadSystemPolar")) {
				int countPolar = 0;
				int count = 0;

				for (SmartElement chargement : element.getChildren2("chargement")) {
					if (!(Boolean) chargement.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"qvqh")) {
						countPolar++;
					}

					count++;
				}

				// Backward compatibility: a file without the loadSystemPolar attribute is judged
				// polar when at least half its loads lack the qvqh flag. Integer division rounds
				// the half down, so 1 polar load out of 3 passes (1 >= 1). With no loads at all, 0
				// >= 0 makes the variant polar.
				fondsupVariant.loadSystemPolar = countPolar >= (count / 2);
			}

			for (SmartElement chargement : element.getChildren2("chargement")) {
				fondsupVariant.chargements.add(XMLUtils.importFromXML(Load.class, chargement,
						referenceContainer));
			}

			// The newer "nbPasDiscretisation" attribute wins when present. Otherwise
			// "pasDiscretisation", the name exportToXML writes, is used, then 0.2 m. The value is
			// assigned straight to the field, so the range check of setPasCalcul is not applied on
			// import.
			fondsupVariant.pasCalcul = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "nbPasDiscretisation", element
							.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pasDiscretisation",
									Double.valueOf(0.2d)));

			// nearSlope, slopeAngle and slopeDistance have no default here, unlike the attributes
			// that follow.
			fondsupVariant.nearSlope = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "nearSlope");

			fondsupVariant.slopeAngle = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "slopeAngle");

			fondsupVariant.slopeDistance = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "slopeDistance");

			fondsupVariant.alpha = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE,
					"alpha", Double.valueOf(0.5d));

			// The data-processing mode is read from an attribute in current files and from a child
			// element's "value" attribute in older ones. When both are absent it falls back to
			// PAR_COUCHES.
			if (element.attributeExists2("traitementDonnees")) {
				fondsupVariant.traitementDonnees = (TraitementDonnees) element.getAttributeValue2(
						TraitementDonnees.class, "traitementDonnees");
			} else {
				if (element.childExists2("traitementDonnees")) {
					fondsupVariant.traitementDonnees = (TraitementDonnees) XMLUtils
							.importEnumFromXML(TraitementDonnees.class, element.getChild2(
									"traitementDonnees").getAttributeValue2("value"));
				} else {
					fondsupVariant.traitementDonnees = TraitementDonnees.PAR_COUCHES;
				}
			}

			fondsupVariant.databaseSynchronized = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false));

			fondsupVariant.regulatoryFramework = (RegulatoryFramework) element
					.getAttributeValue2(RegulatoryFramework.class, "regulatoryFramework",
							RegulatoryFramework.EC7);

			fondsupVariant.dimensioningDataOrigin = (DimensioningDataOrigin) element
					.getAttributeValue2(DimensioningDataOrigin.class, "dimensioningDataOrigin",
							DimensioningDataOrigin.PRESSUREMETER);

			// A missing soil category imports as ARGILES_LIMONS, which differs from the
			// SABLES_GRAVES default of a newly created variant.
			fondsupVariant.pressiometricalSoilCategory = (EC7PressiometricalSoilCategory) element
					.getAttributeValue2(EC7PressiometricalSoilCategory.class,
							"pressiometricalSoilCategory",
							EC7PressiometricalSoilCategory.ARGILES_LIMONS);

			// A behavior type stored as the localized label for rubbing behavior is mapped by hand
			// to RUBBING_BEHAVIOR. Any other value goes through the normal enum lookup. This check
			// reads the attribute before the enum lookup, so it runs whether or not the attribute
			// is present.
			if (Resource.getLabel("comportement_frottant").equals(element.getAttributeValue2("behaviorType"))) {
				fondsupVariant.behaviorType = EC7BehaviorType.RUBBING_BEHAVIOR;
			} else {
				fondsupVariant.behaviorType = (EC7BehaviorType) element.getAttributeValue2(
						EC7BehaviorType.class, "behaviorType", EC7BehaviorType.RUBBING_BEHAVIOR);
			}

			// When the file has no interfaceType attribute, the RUBBING value set by the
			// constructor is kept.
			if (element.attributeExists2("interfaceType")) {
				fondsupVariant.interfaceType = (InterfaceType) element.getAttributeValue2(
						InterfaceType.class, "interfaceType", InterfaceType.RUBBING);
			}

			fondsupVariant.cohesion = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE,
					"cohesion", Double.valueOf(0.0d));

			fondsupVariant.frictionAngle = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "frictionAngle", Double.valueOf(30.0d));

			fondsupVariant.netVolumicWeight = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "netVolumicWeight", Double.valueOf(20.0d));

			fondsupVariant.interfaceCohesion = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "interfaceCohesion", Double.valueOf(0.0d));

			fondsupVariant.interfaceContactAngle = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "interfaceContactAngle", Double.valueOf(30.0d));

			fondsupVariant.foundationWeight = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "foundationWeight", Double.valueOf(0.0d));

			fondsupVariant.loadLevel = (Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE,
					"loadLevel", Double.valueOf(Double.NaN));

			fondsupVariant.eC85Check = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "eC85Check", Boolean.valueOf(false));

			fondsupVariant.seismicAcceleration = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "seismicAcceleration", Double.valueOf(0.0d));

			fondsupVariant.seismicBehavior = (SeismicBehavior) element.getAttributeValue2(
					SeismicBehavior.class, "seismicBehavior", SeismicBehavior.CONSISTENT_BEHAVIOR);

			fondsupVariant.seismicFrictionAngle = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "seismicFrictionAngle", Double.valueOf(30.0d));

			fondsupVariant.seismicShearingStiffness = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "seismicShearingStiffness", Double.valueOf(0.0d));

			// A missing total volumic weight imports as 0, while a new variant starts at 20.
			fondsupVariant.totalVolumicWeight = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "totalVolumicWeight", Double.valueOf(0.0d));

			fondsupVariant.seismicModelFactor = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "seismicModelFactor", Double.valueOf(1.0d));

			return fondsupVariant;
		}
	}
}
