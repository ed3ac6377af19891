/*
 * Describes a soil layer as a modifiable, XML-exportable record of named numeric and enumerated
 * properties, each with a getter and setter pair except getCr. Its property types come from
 * several module packages (fondprof, groupie, taspie, tasseldo), so one layer carries the
 * parameters of all of them at once. The three nested enums each pair a label fetched from
 * Resource by key with a fixed integer code. The Law properties also have a dedicated restoreLaws
 * entry point that takes XML data instead of Law values.
 */
package evrilio.foxta.business;

import java.awt.Color;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.taspie.QsnMode;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;

/**
 * Extending Modifiable means a layer also answers setAsModified, shouldRemoveResultFiles and
 * shouldIncrementModificationCounter, the members that the null object in ModifiableLeaf
 * implements.
 */
public interface SoilLayer extends Modifiable, XMLExportablePrototype {
	
	String getName();

	void setName(String name);

	double getYoungModulus();

	void setYoungModulus(double youngModulus);

	double getPoissonCoefficient();

	void setPoissonCoefficient(double poissonCoefficient);

	double getOedometricalModulus();

	void setOedometricalModulus(double Eos);

	double getRheologicalCoefficient();

	void setRheologicalCoefficient(double cosmoY);

	double getLimitPressure();

	void setLimitPressure(double pressureLimite);

	double getVolumicWeight();

	void setVolumicWeight(double volumicWeight);

	double getCohesion();

	void setCohesion(double cohesion);

	double getFrictionAngle();

	void setFrictionAngle(double frictionAngle);

	double getLateralFriction();

	void setLateralFriction(double lateralFriction);

	Color getColor();

	void setColor(Color color);

	double getReactionCoefficient();

	void setReactionCoefficient(double k);

	double getReactionCoefficient2();

	void setReactionCoefficient2(double kG2);

	double getHoleDiameter();

	void setHoleDiameter(double holeDiameter);

	double getPlastificationPressure();

	void setPlastificationPressure(double plastificationPressure);

	double getPlastificationPressure2();

	void setPlastificationPressure2(double plastificationPressure2);

	double getCreepPressure();

	void setCreepPressure(double creepPressure);

	double getPressiometricalBearingCoefficient();

	void setPressiometricalBearingCoefficient(double pressiometricalBearingCoefficient);

	double getRhoP();

	void setRhoP(double rhoP);

	double getRhoS();

	void setRhoS(double rhoS);

	double getPenetrometricalPointResistance();

	void setPenetrometricalPointResistance(double qpf);

	double getPenetrometricalBearingCoefficient();

	void setPenetrometricalBearingCoefficient(double penetrometricalBearingCoefficient);

	double getCompressibilityCoefficientInRecompression();

	void setCompressibilityCoefficientInRecompression(double compressibilityCoefficientInRecompression);

	double getOverconsolidationCoefficient();

	void setOverconsolidationCoefficient(double overconsolidationCoefficient);

	double getVirginCompressibilityCoefficient();

	void setVirginCompressibilityCoefficient(double virginCompressibilityCoefficient);

	BehaviorType getBehaviorType();
	
	void setBehaviorType(BehaviorType behaviorType);

	double getKTanDelta();

	void setKTanDelta(double kTanDelta);

	double getQsn();

	void setQsn(double qsn);

	QsnMode getQsnMode();

	void setQsnMode(QsnMode qsnMode);

	/**
	 * This is the only int-valued property of the layer; every other numeric property here is a
	 * double.
	 */
	int getSubdivisionsCount();

	void setSubdivisionsCount(int subdivisionsCount);

	/**
	 * LayerOrigin is the nested enum that tells an existing layer from a brought one.
	 */
	LayerOrigin getLayerOrigin();

	void setLayerOrigin(LayerOrigin layerOrigin);

	double getInertiaProduct();

	void setInertiaProduct(double inertiaProduct);

	double getShearStiffness();

	void setShearStiffness(double rigiditeCisaillement);

	double getAdditionalConstraint();

	void setAdditionalConstraint(double additionalConstraint);

	EC7PressiometricalSoilType getPressiometricalSoilType();

	void setPressiometricalSoilType(EC7PressiometricalSoilType pressiometricalSoilType);

	EC7PenetrometricalSoilType getPenetrometricalSoilType();

	void setPenetrometricalSoilType(EC7PenetrometricalSoilType penetrometricalSoilType);

	double getMinimalBearingCoefficient();

	void setMinimalBearingCoefficient(double minimalBearingCoefficient);

	double getMaximalBearingCoefficient();

	void setMaximalBearingCoefficient(double maximalBearingCoefficient);

	/** Getters and setters for the pile's fields. */
	double getPileModule();

	void setPileModule(double module);

	double getPileDiameter();

	void setPileDiameter(double diametre);

	double getPilePerimeter();

	void setPilePerimeter(double perimetre);

	double getPileSection();

	void setPileSection(double section);

	/**
	 * SoilType is the nested fine/granular enum, distinct from the EC7 pressiometrical and
	 * penetrometrical soil types and from TasseldoSoilType, which are stored as separate
	 * properties.
	 */
	SoilType getSoilType();

	void setSoilType(SoilType soilType);

	double getQp();

	void setQp(double Qp);

	double getAngx();

	void setAngx(double angX);

	double getAngy();

	void setAngy(double angY);

	/**
	 * Returns the number of degrees between the Y axis of the top of the terrain and the Y axis that lies on the inclined plane.
	 */
	double getAzimuth();

	/**
	 * Counterpart of getAzimuth, whose value is given in degrees.
	 */
	void setAzimuth(double inclinationAzimuth);

	/**
	 * Returns the number of degrees represented by the angle between the horizontal plane and the tilted plane.
	 */
	double getDip();
	
	/**
	 * Counterpart of getDip, which is also given in degrees.
	 */
	void setDip(double inclinationDip);
	
	/**
	 * The five Law properties (lateral, friction, point, lateral X, lateral Y) all use the groupie
	 * Law type and are set independently of one another.
	 */
	Law getLateralLaw();
	
	void setLateralLaw(Law lawMf);
	
	Law getFrictionLaw();
	
	void setFrictionLaw(Law lawCte);
	
	Law getPointLaw();
	
	void setPointLaw(Law lawTf);
	
	Law getLateralXLaw();
	
	void setLateralXLaw(Law lawMfx);
	
	Law getLateralYLaw();
	
	void setLateralYLaw(Law lawMfy);
	
	/**
	 * Unlike the Law setters above, takes an XML SmartElement and a ReferenceContainer instead of
	 * Law values, so it is the entry point for setting those laws from XML data.
	 */
	void restoreLaws(SmartElement element, ReferenceContainer references);

	/**
	 * Eix/Eiy, Kx/Ky, Cx/Cy and XSlope/YSlope come as parallel X and Y pairs, so adding a property
	 * to one axis usually means adding its twin.
	 */
	double getEix();

	void setEix(double eix);

	double getEiy();

	void setEiy(double eiy);

	double getEs();

	void setEs(double es);

	double getKx();

	void setKx(double kx);

	double getKy();

	void setKy(double ky);

	double getCx();

	void setCx(double cx);

	double getCy();

	void setCy(double cy);

	double getXSlope();

	void setXSlope(double xSlope);

	double getYSlope();

	void setYSlope(double ySlope);

	double getDistributedLoadTopDensity();

	void setDistributedLoadTopDensity(double topDensity);

	double getDistributedLoadBaseDensity();

	void setDistributedLoadBaseDensity(double baseDensity);

	/**
	 * Kf1/Pf1 and Kf2/Pf2 form two parallel pairs followed by an equivalent diameter; the Kt/Pt
	 * pairs below mirror this layout with an equivalent perimeter.
	 */
	double getKf1();

	void setKf1(double kf1);

	double getPf1();

	void setPf1(double pf1);

	double getKf2();

	void setKf2(double kf2);

	double getPf2();

	void setPf2(double pf2);

	double getEquivalentDiameter();

	void setEquivalentDiameter(double equivalentDiameter);

	double getKt1();

	void setKt1(double kt1);

	double getPt1();

	void setPt1(double pt1);

	double getKt2();

	void setKt2(double kt2);

	double getPt2();

	void setPt2(double pt2);

	double getEquivalentPerimeter();

	void setEquivalentPerimeter(double equivalentPerimeter);

	/** Getter and setter for Tasseldo specific features. */
	BehaviorLawType getBehaviorLawType();

	/**
	 * From here on, properties use tasseldo types (BehaviorLawType, TasseldoSoilType,
	 * ConsolidationSoilType); BehaviorLawType is separate from the nested BehaviorType enum.
	 */
	void setBehaviorLawType(BehaviorLawType behaviorLawType);

	TasseldoSoilType getTasseldoSoilType();

	void setTasseldoSoilType(TasseldoSoilType tasseldoSoilType);

	double getKMax();

	void setKMax(double KMax);

	double getCAlpha();

	void setCAlpha(double CAlpha);

	double getBeta();

	void setBeta(double beta);

	boolean isConsolidated();

	void setConsolidated(boolean consolidated);

	double getCv();

	void setCv(double cv);

	/**
	 * Only read access is declared for Cr, unlike the neighbouring Cv and K, which have setters.
	 */
	double getCr();

	double getK();

	void setK(double k);

	ConsolidationSoilType getConsolidationSoilType();

	void setConsolidationSoilType(ConsolidationSoilType consolidationSoilType);

	double getCombinedGamma();

	void setCombinedGamma(double gamma);

	/** Describes whether a SoilLayer is existing, or "brought". */
	enum LayerOrigin implements XMLExportableEnum<LayerOrigin>, CodedEnum {
		/**
		 * Each constant returns its own code instead of relying on ordinal(), so reordering the
		 * constants keeps EXISTING_LAYER at 0 and BROUGHT_LAYER at 1.
		 */
		EXISTING_LAYER {
			@Override public String toString() {return Resource.getLabel("couche_existante");}
			@Override public int getCode() {return 0;}
		},
		BROUGHT_LAYER {
			@Override public String toString() {return Resource.getLabel("couche_apportee");}
			@Override public int getCode() {return 1;}
		}
	}

	/**
	 * Follows the same pattern as LayerOrigin: a label looked up by key and a fixed code, 0 for
	 * fine soil and 1 for granular soil.
	 */
	enum SoilType implements XMLExportableEnum<SoilType>, CodedEnum {
		FINE_SOIL {
			@Override public String toString() {return Resource.getLabel("sol_fin");}
			@Override public int getCode() {return 0;}
		},
		GRANULAR_SOIL {
			@Override public String toString() {return Resource.getLabel("sol_granulaire");}
			@Override public int getCode() {return 1;}
		}
	}

	/**
	 * Follows the same pattern again, with ELASTICAL at code 0 and OEDOMETRICAL at code 1.
	 */
	enum BehaviorType implements XMLExportableEnum<BehaviorType>, CodedEnum {
		ELASTICAL {
			@Override public String toString() {return Resource.getLabel("elastique");}
			@Override public int getCode() {return 0;}
		},
		OEDOMETRICAL {
			@Override public String toString() {return Resource.getLabel("oedometrique");}
			@Override public int getCode() {return 1;}
		}
	}
}
