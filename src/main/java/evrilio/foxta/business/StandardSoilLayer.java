/*
 * Holds the parameters of one soil layer for several calculation modules, marks itself modified
 * through setAsModified when a value changes, and saves itself to and restores itself from an XML
 * element. Setters call setAsModified(this) only when the new value differs from the stored one,
 * so reassigning the current value leaves the modified state alone. exportToXML writes most fields
 * as attributes, the color as a child element, and each law as its index in its variant's law
 * list, or -1 when there is none. StandardSoilLayerImporter rebuilds a layer through the full
 * constructor and then assigns fields directly, with a fallback value for most attributes the
 * element lacks. Laws are resolved by index against a "laws" list in a ReferenceContainer, and
 * restoreLaws repeats that lookup on an existing layer.
 */
package evrilio.foxta.business;

import java.awt.Color;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;

/**
 * Une couche classique.
 */
public class StandardSoilLayer extends AbstractModifiable implements SoilLayer, XMLExportable<StandardSoilLayer, StandardSoilLayer.StandardSoilLayerImporter> {
	/**
	 * Layer name, also returned by toString. setName rejects null or blank values, but the
	 * constructors store whatever they are given, including null.
	 */
	private String _nom;
	/**
	 * Exposed through getYoungModulus/setYoungModulus and exported under the attribute
	 * "moduleYoung"; the French field names below map to English accessor names and keep their
	 * French names as XML attribute keys.
	 */
	private double _moduleYoung;
	private double _coeffPoisson;
	private double _moduleOedo;
	private double _coeffRheo;
	private double _pressionLim;
	private double _poidsVol;
	private double _cohesion;
	/**
	 * Not set by any constructor, so it starts at 0 unless the importer finds a "frictionAngle"
	 * attribute.
	 */
	private double _frictionAngle;
	private double _frottementLat;
	/**
	 * Exported as a "couleur" child with red, green and blue attributes only, so any alpha channel
	 * is lost on a save and reload.
	 */
	private Color _couleur;
	private double _raideur;			// Taspie
	private double _raideur2;
	private double diametreForage;
	private double pressionMaximale;
	private double pressionMaximale2;
	private double pressionFluage;
	/**
	 * Read and written through the pressiometrical bearing coefficient accessors and stored in XML
	 * as "facteurPortance".
	 */
	private double _facteurPortance;
	private double _rhoP;
	private double _rhoS;
	private double _qc;
	private double _facteurPortancePenetro;
	// Tasseldo
	private double compressibilityCoefficientInRecompression;
	private double overconsolidationCoefficient;
	private double virginCompressibilityCoefficient;
	/**
	 * Initialised to ELASTICAL by the constructor; the importer falls back to the same value when
	 * the attribute is absent.
	 */
	private BehaviorType behaviorType;
	private double kTanDelta;
	/**
	 * Can be stored in XML in two forms, as an attribute or as a child element with a "value"
	 * attribute; the importer accepts both.
	 */
	private LayerOrigin layerOrigin;
	/**
	 * Starts at 10 from the constructor, and the importer uses the same fallback of 10.
	 */
	private int subdivisionsCount;
	// Taspie
	private double inertiaProduct;
	private double shearStiffness;
	private double additionalConstraint;
	/**
	 * May be null; exportToXML omits the attribute in that case and the importer then reads null
	 * back.
	 */
	private EC7PressiometricalSoilType pressiometricalSoilType;
	private EC7PenetrometricalSoilType penetrometricalSoilType;
	private double minimalBearingCoefficient;
	private double maximalBearingCoefficient;
	/**
	 * The four pile values are not set by the constructor and stay at 0 unless the importer finds
	 * them on the layer element or in the grandparent's pile definitions.
	 */
	private double pileModule;
	private double pileDiameter;
	private double pilePerimeter;
	private double pileSection;
	private SoilType soilType;
	private double qp;
	private double angx;
	private double angy;
	private double azimuth;
	private double dip;
	/**
	 * The five Law references are held by identity and serialized only as an index in their
	 * groupie variant, so they must be resolved again through getLaw on import.
	 */
	private Law lateralLaw;
	private Law frictionLaw;
	private Law pointLaw;
	private Law lateralXLaw;
	private Law lateralYLaw;
	private double eix;
	private double eiy;
	private double es;
	private double kx;
	private double ky;
	private double cx;
	private double cy;
	private double xSlope;
	private double ySlope;
	private double distributedLoadTopDensity;
	private double distributedLoadBaseDensity;
	private double kf1;
	private double pf1;
	private double kf2;
	private double pf2;
	private double equivalentDiameter;
	private double kt1;
	private double pt1;
	private double kt2;
	private double pt2;
	private double equivalentPerimeter;
	// Tasseldo
	private BehaviorLawType behaviorLawType;
	private TasseldoSoilType tasseldoSoilType;
	/**
	 * Set to 6.67 by the constructor, but the importer falls back to 0 when the attribute is
	 * missing, so a loaded layer and a new layer can differ here.
	 */
	private double kMax;
	private double beta;
	private boolean consolidated;
	/**
	 * This initializer runs before every constructor body, and the full constructor, reached by
	 * all three, then sets cv to 0, so the value 1 never survives construction.
	 */
	private double cv = 1.;
	/**
	 * Exported and imported as stored, whereas getCr returns a value computed from k and cv and
	 * never reads this field.
	 */
	private double cr;
	/**
	 * Like cv, this initializer is replaced by the full constructor, which sets k to 10.
	 */
	private double k = 8.;
	/**
	 * The initializer and the full constructor both assign _1.
	 */
	private ConsolidationSoilType consolidationSoilType = ConsolidationSoilType._1;
	private double combinedGamma;
	private double cAlpha;
	// Taspie
	private QsnMode qsnMode;
	private double qsn;

	/**
	 * Builds a layer named by the "couche" label from Resource, with a random color and every
	 * numeric argument of the full constructor at 0.
	 */
	public StandardSoilLayer() {
		this(Resource.getLabel("couche"), Tools.getRandomizedColor(), 0., 0., 0., 0., 0., 0., 0., 0.);
	}

	/**
	 * Same as the no-argument constructor but with the given name, which is stored even if null or
	 * blank.
	 */
	public StandardSoilLayer(String nom) {
		this(nom, Tools.getRandomizedColor(), 0., 0., 0., 0., 0., 0., 0., 0.);
	}

	/**
	 * Sets the ten given values and the defaults below. Fields not assigned here keep Java's
	 * defaults (0, false or null): cohesion, friction angle, both reaction coefficients, hole
	 * diameter, the pressures, rhoP, rhoS, qc, the penetrometrical bearing coefficient, the three
	 * compressibility coefficients, kTanDelta, the Taspie stiffness values, the bearing
	 * coefficient bounds, the pile values, cAlpha and qsn. Field assignment here does not call
	 * setAsModified.
	 */
	public StandardSoilLayer(String nom, Color couleur, double moduleYoung, double coeffPoisson, double moduleOedo, double coeffRheo, double pressionLim, double poidsVol, double frottementLat, double facteurPortance) {
		_nom = nom;
		_moduleYoung = moduleYoung;
		_coeffPoisson = coeffPoisson;
		_moduleOedo = moduleOedo;
		_coeffRheo = coeffRheo;
		_pressionLim = pressionLim;
		_poidsVol = poidsVol;
		_frottementLat = frottementLat;
		_facteurPortance = facteurPortance;
		_couleur = couleur;
		// Defaults for the module-specific settings; the importer applies most of the same values
		// when an attribute is missing, except kMax, beta and k, which it sets to 0.
		layerOrigin = LayerOrigin.EXISTING_LAYER;
		subdivisionsCount = 10;
		pressiometricalSoilType = null;
		penetrometricalSoilType = null;
		soilType = SoilType.FINE_SOIL;
		qp = 0.;
		angx = 0.;
		angy = 0.;
		azimuth = 0.;
		dip = 0.;
		lateralLaw = null;
		frictionLaw = null;
		pointLaw = null;
		lateralXLaw = null;
		lateralYLaw = null;
		eix = 0.;
		eiy = 0.;
		es = 0.;
		kx = 0.;
		ky = 0.;
		cx = 0.;
		cy = 0.;
		xSlope = 0.;
		ySlope = 0.;
		behaviorType = BehaviorType.ELASTICAL;
		equivalentPerimeter = 0.;
		pt2 = 0.;
		kt2 = 0.;
		pt1 = 0.;
		kt1 = 0.;
		equivalentDiameter = 0.;
		pf2 = 0.;
		kf2 = 0.;
		pf1 = 0.;
		kf1 = 0.;
		distributedLoadBaseDensity = 0.;
		distributedLoadTopDensity = 0.;
		// Tasseldo defaults: linear elastic law, soil type _1, kMax 6.67 and beta 0.005.
		behaviorLawType = BehaviorLawType.LINEAR_ELASTICAL;
		tasseldoSoilType = TasseldoSoilType._1;
		kMax = 6.67;
		beta = .005;
		consolidated = false;
		// Overrides the field initializers: cv becomes 0 and, two lines below, k becomes 10, so
		// getCr on a new layer returns 10 × 0 = 0.
		cv = 0.;
		cr = 0.;
		k = 10.;
		consolidationSoilType = ConsolidationSoilType._1;
		combinedGamma = 0.;
		qsnMode = QsnMode.EQUALS_QSL;
	}

	public String getName() {
		return _nom;
	}

	/**
	 * Ignores null and names that are empty after trimming, e.g. "  " leaves the current name
	 * unchanged and does not flag a change. The modification check compares with equals, so a new
	 * but equal String does not flag.
	 */
	public void setName(String nom) {
		if (nom != null && !nom.trim().isEmpty()) {
			if (_nom == null || !_nom.equals(nom))
				setAsModified(this);
			_nom = nom;
		}
	}

	public double getYoungModulus() {
		return _moduleYoung;
	}

	/**
	 * The numeric setters that follow all use this pattern: compare with !=, flag on difference,
	 * then assign. Because of != on doubles, storing 0.0 over -0.0 does not flag a change, while
	 * storing NaN over NaN always does.
	 */
	public void setYoungModulus(double moduleYoung) {
		if (_moduleYoung != moduleYoung)
			setAsModified(this);
		_moduleYoung = moduleYoung;
	}

	public double getPoissonCoefficient() {
		return _coeffPoisson;
	}

	public void setPoissonCoefficient(double coeffPoisson) {
		if (_coeffPoisson != coeffPoisson)
			setAsModified(this);
		_coeffPoisson = coeffPoisson;
	}

	public double getOedometricalModulus() {
		return _moduleOedo;
	}

	public void setOedometricalModulus(double moduleOedo) {
		if (_moduleOedo != moduleOedo)
			setAsModified(this);
		_moduleOedo = moduleOedo;
	}

	public double getRheologicalCoefficient() {
		return _coeffRheo;
	}

	public void setRheologicalCoefficient(double coeffRheo) {
		if (_coeffRheo != coeffRheo)
			setAsModified(this);
		_coeffRheo = coeffRheo;
	}

	public double getLimitPressure() {
		return _pressionLim;
	}

	public void setLimitPressure(double pressionLim) {
		if (_pressionLim != pressionLim)
			setAsModified(this);
		_pressionLim = pressionLim;
	}

	public double getVolumicWeight() {
		return _poidsVol;
	}

	public void setVolumicWeight(double poidsVol) {
		if (_poidsVol != poidsVol)
			setAsModified(this);
		_poidsVol = poidsVol;
	}

	public double getCohesion() {
		return _cohesion;
	}

	public void setCohesion(double cohesion) {
		if (_cohesion != cohesion)
			setAsModified(this);
		_cohesion = cohesion;
	}

	public double getFrictionAngle() {
		return _frictionAngle;
	}

	public void setFrictionAngle(double frictionAngle) {
		if (_frictionAngle != frictionAngle)
			setAsModified(this);
		_frictionAngle = frictionAngle;
	}

	public double getLateralFriction() {
		return _frottementLat;
	}

	public void setLateralFriction(double frottementLat) {
		if (_frottementLat != frottementLat)
			setAsModified(this);
		_frottementLat = frottementLat;
	}

	public Color getColor() {
		return _couleur;
	}

	/**
	 * Flags a change when no color is stored yet or when Color.equals reports a difference, which
	 * compares the full RGBA value; passing null over an existing color also flags and stores
	 * null.
	 */
	public void setColor(Color coul) {
		if (_couleur == null || !_couleur.equals(coul))
			setAsModified(this);
		_couleur = coul;
	}

	public double getReactionCoefficient() {
		return _raideur;
	}

	public void setReactionCoefficient(double _raideur) {
		if (this._raideur != _raideur)
			setAsModified(this);
		this._raideur = _raideur;
	}

	public double getReactionCoefficient2() {
		return _raideur2;
	}

	public void setReactionCoefficient2(double _raideur2) {
		if (this._raideur2 != _raideur2)
			setAsModified(this);
		this._raideur2 = _raideur2;
	}

	public double getHoleDiameter() {
		return diametreForage;
	}

	public void setHoleDiameter(double diametreForage) {
		if (this.diametreForage != diametreForage)
			setAsModified(this);
		this.diametreForage = diametreForage;
	}

	public double getPlastificationPressure() {
		return pressionMaximale;
	}

	public void setPlastificationPressure(double pressionMaximale) {
		if (this.pressionMaximale != pressionMaximale)
			setAsModified(this);
		this.pressionMaximale = pressionMaximale;
	}

	public double getPlastificationPressure2() {
		return pressionMaximale2;
	}

	public void setPlastificationPressure2(double pressionMaximale2) {
		if (this.pressionMaximale2 != pressionMaximale2)
			setAsModified(this);
		this.pressionMaximale2 = pressionMaximale2;
	}

	public double getCreepPressure() {
		return pressionFluage;
	}

	public void setCreepPressure(double pressionFluage) {
		if (this.pressionFluage != pressionFluage)
			setAsModified(this);
		this.pressionFluage = pressionFluage;
	}

	public double getPressiometricalBearingCoefficient() {
		return _facteurPortance;
	}

	public void setPressiometricalBearingCoefficient(double portance) {
		if (_facteurPortance != portance)
			setAsModified(this);
		_facteurPortance = portance;
	}

	public double getRhoP() {
		return _rhoP;
	}

	public void setRhoP(double rhoP) {
		if (_rhoP != rhoP)
			setAsModified(this);
		_rhoP = rhoP;
	}

	public double getRhoS() {
		return _rhoS;
	}

	public void setRhoS(double rhoS) {
		if (_rhoS != rhoS)
			setAsModified(this);
		_rhoS = rhoS;
	}

	public double getPenetrometricalPointResistance() {
		return _qc;
	}

	public void setPenetrometricalPointResistance(double qc) {
		if (_qc != qc)
			setAsModified(this);
		_qc = qc;
	}

	public double getPenetrometricalBearingCoefficient() {
		return _facteurPortancePenetro;
	}

	public void setPenetrometricalBearingCoefficient(double facteurPortancePenetro) {
		if (_facteurPortancePenetro != facteurPortancePenetro)
			setAsModified(this);
		_facteurPortancePenetro = facteurPortancePenetro;
	}

	public double getCompressibilityCoefficientInRecompression() {
		return compressibilityCoefficientInRecompression;
	}

	public void setCompressibilityCoefficientInRecompression(double compressibilityCoefficientInRecompression) {
		if (this.compressibilityCoefficientInRecompression != compressibilityCoefficientInRecompression)
			setAsModified(this);
		this.compressibilityCoefficientInRecompression = compressibilityCoefficientInRecompression;
	}

	public double getOverconsolidationCoefficient() {
		return overconsolidationCoefficient;
	}

	public void setOverconsolidationCoefficient(double overconsolidationCoefficient) {
		if (this.overconsolidationCoefficient != overconsolidationCoefficient)
			setAsModified(this);
		this.overconsolidationCoefficient = overconsolidationCoefficient;
	}

	public double getVirginCompressibilityCoefficient() {
		return virginCompressibilityCoefficient;
	}

	public void setVirginCompressibilityCoefficient(double virginCompressibilityCoefficient) {
		if (this.virginCompressibilityCoefficient != virginCompressibilityCoefficient)
			setAsModified(this);
		this.virginCompressibilityCoefficient = virginCompressibilityCoefficient;
	}

	public BehaviorType getBehaviorType() {
		return behaviorType;
	}

	/**
	 * Enum setters compare by reference, which for enum constants matches equality; a null
	 * argument over a non-null value flags a change and is stored.
	 */
	public void setBehaviorType(BehaviorType behaviorType) {
		if (this.behaviorType != behaviorType)
			setAsModified(this);
		this.behaviorType = behaviorType;
	}

	public double getKTanDelta() {
		return kTanDelta;
	}

	public void setKTanDelta(double kTanDelta) {
		if (this.kTanDelta != kTanDelta)
			setAsModified(this);
		this.kTanDelta = kTanDelta;
	}

	public double getQsn() {
		return qsn;
	}

	public void setQsn(double qsn) {
		if (this.qsn != qsn)
			setAsModified(this);
		this.qsn = qsn;
	}

	public QsnMode getQsnMode() {
		return qsnMode;
	}

	public void setQsnMode(QsnMode qsnMode) {
		if (this.qsnMode != qsnMode)
			setAsModified(this);
		this.qsnMode = qsnMode;
	}

	public int getSubdivisionsCount() {
		return subdivisionsCount;
	}

	public void setSubdivisionsCount(int subdivisionsCount) {
		if (this.subdivisionsCount != subdivisionsCount)
			setAsModified(this);
		this.subdivisionsCount = subdivisionsCount;
	}

	public LayerOrigin getLayerOrigin() {
		return layerOrigin;
	}

	public void setLayerOrigin(LayerOrigin layerOrigin) {
		if (this.layerOrigin != layerOrigin)
			setAsModified(this);
		this.layerOrigin = layerOrigin;
	}

	public double getInertiaProduct() {
		return inertiaProduct;
	}

	public void setInertiaProduct(double inertiaProduct) {
		if (this.inertiaProduct != inertiaProduct)
			setAsModified(this);
		this.inertiaProduct = inertiaProduct;
	}

	public double getShearStiffness() {
		return shearStiffness;
	}

	public void setShearStiffness(double shearStiffness) {
		if (this.shearStiffness != shearStiffness)
			setAsModified(this);
		this.shearStiffness = shearStiffness;
	}

	public double getAdditionalConstraint() {
		return additionalConstraint;
	}

	public void setAdditionalConstraint(double additionalConstraint) {
		if (this.additionalConstraint != additionalConstraint)
			setAsModified(this);
		this.additionalConstraint = additionalConstraint;
	}

	public EC7PressiometricalSoilType getPressiometricalSoilType() {
		return pressiometricalSoilType;
	}

	/**
	 * A null argument is accepted and stored; exportToXML then leaves out the attribute.
	 */
	public void setPressiometricalSoilType(EC7PressiometricalSoilType pressiometricalSoilType) {
		if (pressiometricalSoilType != this.pressiometricalSoilType)
			setAsModified(this);
		this.pressiometricalSoilType = pressiometricalSoilType;
	}

	public EC7PenetrometricalSoilType getPenetrometricalSoilType() {
		return penetrometricalSoilType;
	}

	public void setPenetrometricalSoilType(EC7PenetrometricalSoilType penetrometricalSoilType) {
		if (penetrometricalSoilType != this.penetrometricalSoilType)
			setAsModified(this);
		this.penetrometricalSoilType = penetrometricalSoilType;
	}

	public double getMinimalBearingCoefficient() {
		return minimalBearingCoefficient;
	}

	public void setMinimalBearingCoefficient(double minimalBearingCoefficient) {
		if (minimalBearingCoefficient != this.minimalBearingCoefficient)
			setAsModified(this);
		this.minimalBearingCoefficient = minimalBearingCoefficient;
	}

	public double getMaximalBearingCoefficient() {
		return maximalBearingCoefficient;
	}

	public void setMaximalBearingCoefficient(double maximalBearingCoefficient) {
		if (maximalBearingCoefficient != this.maximalBearingCoefficient)
			setAsModified(this);
		this.maximalBearingCoefficient = maximalBearingCoefficient;
	}

	public double getPileModule() {
		return pileModule;
	}

	public void setPileModule(double pileModule) {
		if (pileModule != this.pileModule)
			setAsModified(this);
		this.pileModule = pileModule;
	}

	public double getPileDiameter() {
		return pileDiameter;
	}

	public void setPileDiameter(double pileDiameter) {
		if (pileDiameter != this.pileDiameter)
			setAsModified(this);
		this.pileDiameter = pileDiameter;
	}

	public double getPilePerimeter() {
		return pilePerimeter;
	}

	public void setPilePerimeter(double pilePerimeter) {
		if (pilePerimeter != this.pilePerimeter)
			setAsModified(this);
		this.pilePerimeter = pilePerimeter;
	}

	public double getPileSection() {
		return pileSection;
	}

	public void setPileSection(double pileSection) {
		if (pileSection != this.pileSection)
			setAsModified(this);
		this.pileSection = pileSection;
	}

	public SoilType getSoilType() {
		return soilType;
	}

	public void setSoilType(SoilType soilType) {
		if (soilType != this.soilType)
			setAsModified(this);
		this.soilType = soilType;
	}

	public double getQp() {
		return qp;
	}

	public void setQp(double qp) {
		if (qp != this.qp)
			setAsModified(this);
		this.qp = qp;
	}

	public double getAngx() {
		return angx;
	}

	public void setAngx(double angx) {
		if (angx != this.angx)
			setAsModified(this);
		this.angx = angx;
	}

	public double getAngy() {
		return angy;
	}

	public void setAngy(double angy) {
		if (angy != this.angy)
			setAsModified(this);
		this.angy = angy;
	}

	public double getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(double azimuth) {
		if (azimuth != this.azimuth)
			setAsModified(this);
		this.azimuth = azimuth;
	}

	public double getDip() {
		return dip;
	}

	public void setDip(double dip) {
		if (dip != this.dip)
			setAsModified(this);
		this.dip = dip;
	}

	public Law getLateralLaw() {
		return lateralLaw;
	}

	/**
	 * Law setters compare by reference, so a different Law object that describes the same law
	 * still marks the layer as modified.
	 */
	public void setLateralLaw(Law lateralLaw) {
		if (lateralLaw != this.lateralLaw)
			setAsModified(this);
		this.lateralLaw = lateralLaw;
	}

	public Law getFrictionLaw() {
		return frictionLaw;
	}

	public void setFrictionLaw(Law frictionLaw) {
		if (frictionLaw != this.frictionLaw)
			setAsModified(this);
		this.frictionLaw = frictionLaw;
	}

	public Law getPointLaw() {
		return pointLaw;
	}

	public void setPointLaw(Law pointLaw) {
		if (pointLaw != this.pointLaw)
			setAsModified(this);
		this.pointLaw = pointLaw;
	}

	public Law getLateralXLaw() {
		return lateralXLaw;
	}

	public void setLateralXLaw(Law lateralXLaw) {
		if (lateralXLaw != this.lateralXLaw)
			setAsModified(this);
		this.lateralXLaw = lateralXLaw;
	}

	public Law getLateralYLaw() {
		return lateralYLaw;
	}

	public void setLateralYLaw(Law lateralYLaw) {
		if (lateralYLaw != this.lateralYLaw)
			setAsModified(this);
		this.lateralYLaw = lateralYLaw;
	}

	/**
	 * Re-reads the five law indices from the same attributes importFromXML uses and resolves each
	 * through StandardSoilLayerImporter.getLaw against the given container's "laws" list.
	 * Assigning the fields directly means setAsModified is not called. A missing attribute gives
	 * -1 and a lookup that fails with ReferenceNotFoundException or IndexOutOfBoundsException
	 * gives null.
	 */
	public void restoreLaws(SmartElement soilLayerElement, ReferenceContainer referenceContainer) {
		lateralLaw = StandardSoilLayerImporter.getLaw(referenceContainer, soilLayerElement.getAttributeValue2(INTEGER, "lateralLaw", -1));
		frictionLaw = StandardSoilLayerImporter.getLaw(referenceContainer, soilLayerElement.getAttributeValue2(INTEGER, "frictionLaw", -1));
		pointLaw = StandardSoilLayerImporter.getLaw(referenceContainer, soilLayerElement.getAttributeValue2(INTEGER, "pointLaw", -1));
		lateralXLaw = StandardSoilLayerImporter.getLaw(referenceContainer, soilLayerElement.getAttributeValue2(INTEGER, "lateralXLaw", -1));
		lateralYLaw = StandardSoilLayerImporter.getLaw(referenceContainer, soilLayerElement.getAttributeValue2(INTEGER, "lateralYLaw", -1));
	}

	public double getEix() {
		return eix;
	}

	public void setEix(double eix) {
		if (eix != this.eix)
			setAsModified(this);
		this.eix = eix;
	}

	public double getEiy() {
		return eiy;
	}

	public void setEiy(double eiy) {
		if (eiy != this.eiy)
			setAsModified(this);
		this.eiy = eiy;
	}

	public double getEs() {
		return es;
	}

	public void setEs(double es) {
		if (es != this.es)
			setAsModified(this);
		this.es = es;
	}

	public double getKx() {
		return kx;
	}

	public void setKx(double kx) {
		if (kx != this.kx)
			setAsModified(this);
		this.kx = kx;
	}

	public double getKy() {
		return ky;
	}

	public void setKy(double ky) {
		if (ky != this.ky)
			setAsModified(this);
		this.ky = ky;
	}

	public double getCx() {
		return cx;
	}

	public void setCx(double cx) {
		if (cx != this.cx)
			setAsModified(this);
		this.cx = cx;
	}

	public double getCy() {
		return cy;
	}

	public void setCy(double cy) {
		if (cy != this.cy)
			setAsModified(this);
		this.cy = cy;
	}

	public double getXSlope() {
		return xSlope;
	}

	public void setXSlope(double xSlope) {
		if (xSlope != this.xSlope)
			setAsModified(this);
		this.xSlope = xSlope;
	}

	public double getYSlope() {
		return ySlope;
	}

	public void setYSlope(double ySlope) {
		if (ySlope != this.ySlope)
			setAsModified(this);
		this.ySlope = ySlope;
	}

	public double getDistributedLoadTopDensity() {
		return distributedLoadTopDensity;
	}

	public void setDistributedLoadTopDensity(double distributedLoadTopDensity) {
		if (distributedLoadTopDensity != this.distributedLoadTopDensity)
			setAsModified(this);
		this.distributedLoadTopDensity = distributedLoadTopDensity;
	}

	public double getDistributedLoadBaseDensity() {
		return distributedLoadBaseDensity;
	}

	public void setDistributedLoadBaseDensity(double distributedLoadBaseDensity) {
		if (distributedLoadBaseDensity != this.distributedLoadBaseDensity)
			setAsModified(this);
		this.distributedLoadBaseDensity = distributedLoadBaseDensity;
	}

	public double getKf1() {
		return kf1;
	}

	public void setKf1(double kf1) {
		if (kf1 != this.kf1)
			setAsModified(this);
		this.kf1 = kf1;
	}

	public double getPf1() {
		return pf1;
	}

	public void setPf1(double pf1) {
		if (pf1 != this.pf1)
			setAsModified(this);
		this.pf1 = pf1;
	}

	public double getKf2() {
		return kf2;
	}

	public void setKf2(double kf2) {
		if (kf2 != this.kf2)
			setAsModified(this);
		this.kf2 = kf2;
	}

	public double getPf2() {
		return pf2;
	}

	public void setPf2(double pf2) {
		if (pf2 != this.pf2)
			setAsModified(this);
		this.pf2 = pf2;
	}

	public double getEquivalentDiameter() {
		return equivalentDiameter;
	}

	public void setEquivalentDiameter(double equivalentDiameter) {
		if (equivalentDiameter != this.equivalentDiameter)
			setAsModified(this);
		this.equivalentDiameter = equivalentDiameter;
	}

	public double getKt1() {
		return kt1;
	}

	public void setKt1(double kt1) {
		if (kt1 != this.kt1)
			setAsModified(this);
		this.kt1 = kt1;
	}

	public double getPt1() {
		return pt1;
	}

	public void setPt1(double pt1) {
		if (pt1 != this.pt1)
			setAsModified(this);
		this.pt1 = pt1;
	}

	public double getKt2() {
		return kt2;
	}

	public void setKt2(double kt2) {
		if (kt2 != this.kt2)
			setAsModified(this);
		this.kt2 = kt2;
	}

	public double getPt2() {
		return pt2;
	}

	public void setPt2(double pt2) {
		if (pt2 != this.pt2)
			setAsModified(this);
		this.pt2 = pt2;
	}

	public double getEquivalentPerimeter() {
		return equivalentPerimeter;
	}

	public void setEquivalentPerimeter(double equivalentPerimeter) {
		if (equivalentPerimeter != this.equivalentPerimeter)
			setAsModified(this);
		this.equivalentPerimeter = equivalentPerimeter;
	}

	public BehaviorLawType getBehaviorLawType() {
		return behaviorLawType;
	}

	public void setBehaviorLawType(BehaviorLawType behaviorLawType) {
		if (behaviorLawType != this.behaviorLawType)
			setAsModified(this);
		this.behaviorLawType = behaviorLawType;
	}

	public TasseldoSoilType getTasseldoSoilType() {
		return tasseldoSoilType;
	}

	public void setTasseldoSoilType(TasseldoSoilType tasseldoSoilType) {
		if (tasseldoSoilType != this.tasseldoSoilType)
			setAsModified(this);
		this.tasseldoSoilType = tasseldoSoilType;
	}

	public double getKMax() {
		return kMax;
	}

	public void setKMax(double kMax) {
		if (kMax != this.kMax)
			setAsModified(this);
		this.kMax = kMax;
	}

	public double getCAlpha() {
		return cAlpha;
	}

	public void setCAlpha(double cAlpha) {
		if (cAlpha != this.cAlpha)
			setAsModified(this);
		this.cAlpha = cAlpha;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		if (beta != this.beta)
			setAsModified(this);
		this.beta = beta;
	}

	public boolean isConsolidated() {
		return consolidated;
	}

	public void setConsolidated(boolean consolidated) {
		if (consolidated != this.consolidated)
			setAsModified(this);
		this.consolidated = consolidated;
	}

	public double getCv() {
		return cv;
	}

	public void setCv(double cv) {
		if (cv != this.cv)
			setAsModified(this);
		this.cv = cv;
	}

	/**
	 * Returns k multiplied by cv instead of the stored cr, e.g. k = 10 and cv = 0.2 give 2.0; on a
	 * new layer cv is 0, so the result is 0. There is no setter; setCv and setK change the result.
	 */
	public double getCr() {
		return k * cv;
	}

	public double getK() {
		return k;
	}

	public void setK(double k) {
		if (k != this.k)
			setAsModified(this);
		this.k = k;
	}

	public ConsolidationSoilType getConsolidationSoilType() {
		return consolidationSoilType;
	}

	public void setConsolidationSoilType(ConsolidationSoilType consolidationSoilType) {
		if (consolidationSoilType != this.consolidationSoilType)
			setAsModified(this);
		this.consolidationSoilType = consolidationSoilType;
	}

	public double getCombinedGamma() {
		return combinedGamma;
	}

	public void setCombinedGamma(double combinedGamma) {
		if (combinedGamma != this.combinedGamma)
			setAsModified(this);
		this.combinedGamma = combinedGamma;
	}

	/**
	 * Returns the layer name, which can be null only if a constructor received null.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Adds no field comparison of its own; the result is whatever the superclass equals returns.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Builds a new element with the given name, writes nearly every field as an attribute plus a
	 * "couleur" child, and returns it; the layer itself is not modified. Attribute names must
	 * match the keys read by StandardSoilLayerImporter for a round trip to work.
	 */
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		// Records the runtime class's simple name, so a subclass exported through this method
		// writes its own name here.
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("coeffPoisson", _coeffPoisson);
		element.setAttribute2("coeffRheo", _coeffRheo);
		// Reads the color's components directly, so a null color makes this method throw
		// NullPointerException before the element is returned.
		element.addContent2(new DefaultSmartElement("couleur").setAttribute2("red", _couleur.getRed()).setAttribute2("green", _couleur.getGreen()).setAttribute2("blue", _couleur.getBlue()));
		element.setAttribute2("frottementLat", _frottementLat);
		element.setAttribute2("moduleOedo", _moduleOedo);
		element.setAttribute2("moduleYoung", _moduleYoung);
		element.setAttribute2("nom", _nom);
		element.setAttribute2("poidsVol", _poidsVol);
		element.setAttribute2("cohesion", _cohesion);
		element.setAttribute2("frictionAngle", _frictionAngle);
		element.setAttribute2("pressionLim", _pressionLim);
		element.setAttribute2("raideur", _raideur);
		element.setAttribute2("raideur2", _raideur2);
		element.setAttribute2("diametreForage", diametreForage);
		element.setAttribute2("pressionFluage", pressionFluage);
		element.setAttribute2("pressionMaximale", pressionMaximale);
		element.setAttribute2("pressionMaximale2", pressionMaximale2);
		element.setAttribute2("facteurPortance", _facteurPortance);
		element.setAttribute2("rhoP", _rhoP);
		element.setAttribute2("rhoS", _rhoS);
		element.setAttribute2("qc", _qc);
		element.setAttribute2("facteurPortancePenetro", _facteurPortancePenetro);
		element.setAttribute2("compressibilityCoefficientInRecompression", compressibilityCoefficientInRecompression);
		element.setAttribute2("overconsolidationCoefficient", overconsolidationCoefficient);
		element.setAttribute2("virginCompressibilityCoefficient", virginCompressibilityCoefficient);
		// Enum values are passed to setAttribute2 as enum objects; the importer reads them back
		// with the matching enum class.
		element.setAttribute2("behaviorType", behaviorType);
		element.setAttribute2("kTanDelta", kTanDelta);
		element.setAttribute2("layerOrigin", layerOrigin);
		element.setAttribute2("subdivisionsCount", subdivisionsCount);
		element.setAttribute2("inertiaProduct", inertiaProduct);
		element.setAttribute2("shearStiffness", shearStiffness);
		element.setAttribute2("additionalConstraint", additionalConstraint);
		// The two EC7 soil types are optional: they are written only when set, and the importer
		// falls back to null for them.
		if (pressiometricalSoilType != null)
			element.setAttribute2("pressiometricalSoilType", pressiometricalSoilType);
		if (penetrometricalSoilType != null)
			element.setAttribute2("penetrometricalSoilType", penetrometricalSoilType);
		element.setAttribute2("minimalBearingCoefficient", minimalBearingCoefficient);
		element.setAttribute2("maximalBearingCoefficient", maximalBearingCoefficient);
		element.setAttribute2("pileModule", pileModule);
		element.setAttribute2("pileDiameter", pileDiameter);
		element.setAttribute2("pilePerimeter", pilePerimeter);
		element.setAttribute2("pileSection", pileSection);
		element.setAttribute2("soilType", soilType);
		element.setAttribute2("qp", qp);
		element.setAttribute2("angx", angx);
		element.setAttribute2("angy", angy);
		element.setAttribute2("azimuth", azimuth);
		element.setAttribute2("dip", dip);
		// Writes the law's index in its own groupie variant. A null law, or a law whose
		// getGroupieVariant() returns null, raises NullPointerException, which is caught and
		// replaced by -1; getLaw on import turns an index the list rejects with
		// IndexOutOfBoundsException into null.
		try {
			element.setAttribute2("lateralLaw", lateralLaw.getGroupieVariant().getLawIndex(lateralLaw));
		} catch (NullPointerException e) {
			element.setAttribute2("lateralLaw", -1);
		}
		try {
			element.setAttribute2("frictionLaw", frictionLaw.getGroupieVariant().getLawIndex(frictionLaw));
		} catch (NullPointerException e) {
			element.setAttribute2("frictionLaw", -1);
		}
		try {
			element.setAttribute2("pointLaw", pointLaw.getGroupieVariant().getLawIndex(pointLaw));
		} catch (NullPointerException e) {
			element.setAttribute2("pointLaw", -1);
		}
		try {
			element.setAttribute2("lateralXLaw", lateralXLaw.getGroupieVariant().getLawIndex(lateralXLaw));
		} catch (NullPointerException e) {
			element.setAttribute2("lateralXLaw", -1);
		}
		try {
			element.setAttribute2("lateralYLaw", lateralYLaw.getGroupieVariant().getLawIndex(lateralYLaw));
		} catch (NullPointerException e) {
			element.setAttribute2("lateralYLaw", -1);
		}
		element.setAttribute2("eix", eix);
		element.setAttribute2("eiy", eiy);
		element.setAttribute2("es", es);
		element.setAttribute2("kx", kx);
		element.setAttribute2("ky", ky);
		element.setAttribute2("cx", cx);
		element.setAttribute2("cy", cy);
		element.setAttribute2("xSlope", xSlope);
		element.setAttribute2("ySlope", ySlope);
		element.setAttribute2("distributedLoadTopDensity", distributedLoadTopDensity);
		element.setAttribute2("distributedLoadBaseDensity", distributedLoadBaseDensity);
		element.setAttribute2("kf1", kf1);
		element.setAttribute2("pf1", pf1);
		element.setAttribute2("kf2", kf2);
		element.setAttribute2("pf2", pf2);
		element.setAttribute2("equivalentDiameter", equivalentDiameter);
		element.setAttribute2("kt1", kt1);
		element.setAttribute2("pt1", pt1);
		element.setAttribute2("kt2", kt2);
		element.setAttribute2("pt2", pt2);
		element.setAttribute2("equivalentPerimeter", equivalentPerimeter);
		element.setAttribute2("behaviorLawType", behaviorLawType);
		element.setAttribute2("tasseldoSoilType", tasseldoSoilType);
		element.setAttribute2("kMax", kMax);
		// Written as "cAlpha"; the importer also accepts the lowercase key "calpha".
		element.setAttribute2("cAlpha", cAlpha);
		element.setAttribute2("beta", beta);
		element.setAttribute2("consolidated", consolidated);
		element.setAttribute2("cv", cv);
		// Writes the stored cr field, not the k × cv value that getCr returns.
		element.setAttribute2("cr", cr);
		element.setAttribute2("k", k);
		element.setAttribute2("consolidationSoilType", consolidationSoilType);
		element.setAttribute2("combinedGamma", combinedGamma);
		element.setAttribute2("qsn", qsn);
		element.setAttribute2("qsnMode", qsnMode);
		return element;
	}

	/**
	 * Rebuilds a StandardSoilLayer from an element written by exportToXML, filling in defaults for
	 * most attributes the element lacks.
	 */
	public static class StandardSoilLayerImporter implements XMLImporter<StandardSoilLayer> {
		/**
		 * Creates the layer through the full constructor and then assigns fields directly instead
		 * of calling setters, so no setAsModified call happens while loading. Fields are read in a
		 * fixed order but each assignment is independent, except that the pile values may depend
		 * on the element's position in its document and on the "soilLayerIndex" reference.
		 */
		public StandardSoilLayer importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The color child is read first because its three components are needed as a
			// constructor argument; only "facteurPortance" among the constructor values has an
			// explicit fallback of 0.
			SmartElement couleur = element.getChild2("couleur");
			StandardSoilLayer sol = new StandardSoilLayer(element.getAttributeValue2("nom"), new Color(couleur.getAttributeValue2(INTEGER, "red"), couleur.getAttributeValue2(INTEGER, "green"), couleur.getAttributeValue2(INTEGER, "blue")),
			                                              element.getAttributeValue2(DOUBLE, "moduleYoung"), element.getAttributeValue2(DOUBLE, "coeffPoisson"),
			                                              element.getAttributeValue2(DOUBLE, "moduleOedo"), element.getAttributeValue2(DOUBLE, "coeffRheo"),
			                                              element.getAttributeValue2(DOUBLE, "pressionLim"), element.getAttributeValue2(DOUBLE, "poidsVol"), element.getAttributeValue2(DOUBLE, "frottementLat"),
			                                              element.getAttributeValue2(DOUBLE, "facteurPortance", 0.));
			// Read only when the attribute exists; otherwise the field keeps the constructor
			// default of 0.
			if (element.attributeExists2("cohesion"))
				sol._cohesion = element.getAttributeValue2(DOUBLE, "cohesion", 0.);
			if (element.attributeExists2("frictionAngle"))
				sol._frictionAngle = element.getAttributeValue2(DOUBLE, "frictionAngle", 0.);
			// These six pressure and stiffness values are read without a fallback value, unlike
			// most of the attributes read after them.
			sol._raideur = element.getAttributeValue2(DOUBLE, "raideur");
			sol._raideur2 = element.getAttributeValue2(DOUBLE, "raideur2");
			sol.diametreForage = element.getAttributeValue2(DOUBLE, "diametreForage");
			sol.pressionFluage = element.getAttributeValue2(DOUBLE, "pressionFluage");
			sol.pressionMaximale = element.getAttributeValue2(DOUBLE, "pressionMaximale");
			sol.pressionMaximale2 = element.getAttributeValue2(DOUBLE, "pressionMaximale2");
			sol._rhoP = element.getAttributeValue2(DOUBLE, "rhoP", 0.);
			sol._rhoS = element.getAttributeValue2(DOUBLE, "rhoS", 0.);
			sol._qc = element.getAttributeValue2(DOUBLE, "qc", 0.);
			sol._facteurPortancePenetro = element.getAttributeValue2(DOUBLE, "facteurPortancePenetro", 0.);
			sol.compressibilityCoefficientInRecompression = element.getAttributeValue2(DOUBLE, "compressibilityCoefficientInRecompression", 0.);
			sol.overconsolidationCoefficient = element.getAttributeValue2(DOUBLE, "overconsolidationCoefficient", 0.);
			sol.virginCompressibilityCoefficient = element.getAttributeValue2(DOUBLE, "virginCompressibilityCoefficient", 0.);
			sol.behaviorType = element.getAttributeValue2(BehaviorType.class, "behaviorType", BehaviorType.ELASTICAL);
			sol.kTanDelta = element.getAttributeValue2(DOUBLE, "kTanDelta", 0.);
			// Accepts the attribute form first, then a "layerOrigin" child whose "value" attribute
			// is converted with XMLUtils.importEnumFromXML, and uses EXISTING_LAYER when neither
			// is present.
			if (element.attributeExists2("layerOrigin"))
				// Stocke sous forme d'attribut
				sol.layerOrigin = element.getAttributeValue2(LayerOrigin.class, "layerOrigin");
			else if (element.childExists2("layerOrigin"))
				// Stocke sous forme d'element enfant
				sol.layerOrigin = XMLUtils.importEnumFromXML(LayerOrigin.class, element.getChild2("layerOrigin").getAttributeValue2("value"));
			else
				sol.layerOrigin = LayerOrigin.EXISTING_LAYER;
			sol.subdivisionsCount = element.getAttributeValue2(INTEGER, "subdivisionsCount", 10);
			sol.inertiaProduct = element.getAttributeValue2(DOUBLE, "inertiaProduct", 0.);
			sol.shearStiffness = element.getAttributeValue2(DOUBLE, "shearStiffness", 0.);
			sol.additionalConstraint = element.getAttributeValue2(DOUBLE, "additionalConstraint", 0.);
			// Null is the fallback, so an element without these attributes loads with no EC7 soil
			// type, matching an export made while they were null.
			sol.pressiometricalSoilType = element.getAttributeValue2(EC7PressiometricalSoilType.class, "pressiometricalSoilType", null);
			sol.penetrometricalSoilType = element.getAttributeValue2(EC7PenetrometricalSoilType.class, "penetrometricalSoilType", null);
			sol.minimalBearingCoefficient = element.getAttributeValue2(DOUBLE, "minimalBearingCoefficient", 0.);
			sol.maximalBearingCoefficient = element.getAttributeValue2(DOUBLE, "maximalBearingCoefficient", 0.);
			/*
			 * A defaut d'attributs sur la couche, les caracteristiques du pieu sont lues
			 * dans les definitions de pieu de l'element grand-parent
			 */
			if (element.attributeExists2("pileModule")) {
				sol.pileModule = element.getAttributeValue2(DOUBLE, "pileModule");
				sol.pileDiameter = element.getAttributeValue2(DOUBLE, "pileDiameter");
				sol.pilePerimeter = element.getAttributeValue2(DOUBLE, "pilePerimeter");
				sol.pileSection = element.getAttributeValue2(DOUBLE, "pileSection");
			} else {
				// Otherwise walks up two levels to the grandparent, takes its "pieu" child's
				// "definitionPieu" children and picks the entry at the "soilLayerIndex" reference.
				// Any exception along this path, whether a missing parent, child or reference, a
				// bad cast or an out-of-range index, is swallowed and leaves all four values at 0.
				try {
					@SuppressWarnings("unchecked") Sequence<SmartElement> definitions = ((SmartElement) element.getParentElement().getParentElement()).getChild2("pieu").getChildren2("definitionPieu");
					// The reference is cast to Integer; a null reference here throws during
					// unboxing and is caught by the catch below.
					int index = (Integer) referenceContainer.getReference("soilLayerIndex");
					// Each definition provides "module", "diametre", "perimetre" and "section"
					// children whose "val" attribute is read; if one fails, the values already
					// assigned before it are kept.
					sol.pileModule = definitions.get(index).getChild2("module").getAttributeValue2(DOUBLE, "val");
					sol.pileDiameter = definitions.get(index).getChild2("diametre").getAttributeValue2(DOUBLE, "val");
					sol.pilePerimeter = definitions.get(index).getChild2("perimetre").getAttributeValue2(DOUBLE, "val");
					sol.pileSection = definitions.get(index).getChild2("section").getAttributeValue2(DOUBLE, "val");
				} catch (Exception e) {
					/* Ignore */
				}
			}
			sol.soilType = element.getAttributeValue2(SoilType.class, "soilType", SoilType.FINE_SOIL);
			sol.qp = element.getAttributeValue2(DOUBLE, "qp", 0.);
			sol.angx = element.getAttributeValue2(DOUBLE, "angx", 0.);
			sol.angy = element.getAttributeValue2(DOUBLE, "angy", 0.);
			sol.azimuth = element.getAttributeValue2(DOUBLE, "azimuth", 0.);
			sol.dip = element.getAttributeValue2(DOUBLE, "dip", 0.);
			// Missing law attributes default to -1, which getLaw turns into null when the law list
			// rejects that index with IndexOutOfBoundsException.
			sol.lateralLaw = getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralLaw", -1));
			sol.frictionLaw = getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "frictionLaw", -1));
			sol.pointLaw = getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "pointLaw", -1));
			sol.lateralXLaw = getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralXLaw", -1));
			sol.lateralYLaw = getLaw(referenceContainer, element.getAttributeValue2(INTEGER, "lateralYLaw", -1));
			sol.eix = element.getAttributeValue2(DOUBLE, "eix", 0.);
			sol.eiy = element.getAttributeValue2(DOUBLE, "eiy", 0.);
			sol.es = element.getAttributeValue2(DOUBLE, "es", 0.);
			sol.kx = element.getAttributeValue2(DOUBLE, "kx", 0.);
			sol.ky = element.getAttributeValue2(DOUBLE, "ky", 0.);
			sol.cx = element.getAttributeValue2(DOUBLE, "cx", 0.);
			sol.cy = element.getAttributeValue2(DOUBLE, "cy", 0.);
			sol.xSlope = element.getAttributeValue2(DOUBLE, "xSlope", 0.);
			sol.ySlope = element.getAttributeValue2(DOUBLE, "ySlope", 0.);
			sol.distributedLoadTopDensity = element.getAttributeValue2(DOUBLE, "distributedLoadTopDensity", 0.);
			sol.distributedLoadBaseDensity = element.getAttributeValue2(DOUBLE, "distributedLoadBaseDensity", 0.);
			sol.kf1 = element.getAttributeValue2(DOUBLE, "kf1", 0.);
			sol.pf1 = element.getAttributeValue2(DOUBLE, "pf1", 0.);
			sol.kf2 = element.getAttributeValue2(DOUBLE, "kf2", 0.);
			sol.pf2 = element.getAttributeValue2(DOUBLE, "pf2", 0.);
			sol.equivalentDiameter = element.getAttributeValue2(DOUBLE, "equivalentDiameter", 0.);
			sol.kt1 = element.getAttributeValue2(DOUBLE, "kt1", 0.);
			sol.pt1 = element.getAttributeValue2(DOUBLE, "pt1", 0.);
			sol.kt2 = element.getAttributeValue2(DOUBLE, "kt2", 0.);
			sol.pt2 = element.getAttributeValue2(DOUBLE, "pt2", 0.);
			sol.equivalentPerimeter = element.getAttributeValue2(DOUBLE, "equivalentPerimeter", 0.);
			sol.behaviorLawType = element.getAttributeValue2(BehaviorLawType.class, "behaviorLawType", BehaviorLawType.LINEAR_ELASTICAL);
			sol.tasseldoSoilType = element.getAttributeValue2(TasseldoSoilType.class, "tasseldoSoilType", TasseldoSoilType._1);
			// The fallback is 0 here, not the constructor's 6.67; the same holds for beta (0
			// instead of 0.005) and k (0 instead of 10) below.
			sol.kMax = element.getAttributeValue2(DOUBLE, "kMax", 0.);
			// The fallback expression is always evaluated first, so "calpha" is read even when
			// "cAlpha" exists; "cAlpha" wins when present, otherwise "calpha", otherwise 0.
			sol.cAlpha = element.getAttributeValue2(DOUBLE, "cAlpha", element.getAttributeValue2(DOUBLE, "calpha", 0.));
			sol.beta = element.getAttributeValue2(DOUBLE, "beta", 0.);
			sol.consolidated = element.getAttributeValue2(BOOLEAN, "consolidated", false);
			// With both cv and k missing, getCr on the loaded layer returns 0 × 0 = 0, whatever
			// the imported cr holds.
			sol.cv = element.getAttributeValue2(DOUBLE, "cv", 0.);
			sol.cr = element.getAttributeValue2(DOUBLE, "cr", 0.);
			sol.k = element.getAttributeValue2(DOUBLE, "k", 0.);
			sol.consolidationSoilType = element.getAttributeValue2(ConsolidationSoilType.class, "consolidationSoilType", ConsolidationSoilType._1);
			sol.combinedGamma = element.getAttributeValue2(DOUBLE, "combinedGamma", 0.);
			sol.qsnMode = element.getAttributeValue2(QsnMode.class, "qsnMode", QsnMode.EQUALS_QSL);
			sol.qsn = element.getAttributeValue2(DOUBLE, "qsn", 0.);
			return sol;
		}

		/**
		 * Looks up the "laws" list in the container and returns the entry at the given index. A
		 * missing reference or an index the list rejects with IndexOutOfBoundsException yields
		 * null; other exceptions, such as a ClassCastException from the unchecked cast, are not
		 * caught.
		 */
		private static Law getLaw(ReferenceContainer referenceContainer, int index) {
			try {
				return ((List2<Law>) referenceContainer.getReference("laws")).get(index);
			} catch (ReferenceNotFoundException | IndexOutOfBoundsException e) {
				return null;
			}
		}
	}
}
