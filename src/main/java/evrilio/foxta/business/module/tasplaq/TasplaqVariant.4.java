package evrilio.foxta.business.module.tasplaq;

import java.util.Comparator;
import java.util.Map;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.Unsticking;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;

/**
 * One variant of a Tasplaq module. It holds the plate, the terrain, the loads, the mesh refinement
 * data and the calculation switches. The whole state can be written to XML, and getClone rebuilds
 * a copy from that XML.
 */
public class TasplaqVariant extends AbstractVariant<TasplaqVariant>
		implements SynchronizableTerrainable,
		XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>, EntityContainer {
	
	private final Tasplaq tasplaq;
	private final InternalSwitchableListProperty<Entity> entities;
	private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;
	private final Plate		_plaque;
	private boolean	_isCalculAvecMatriceInfluence;
	private boolean	_isMatriceSauvegardee;
	private boolean	_isCalculIteratif;
	private int		_codeImpression;
	private final Terrain		_terrain;
	private final SoilDistributedLoadGroup externalLoads;
	private double	_seuilDecollement;
	private double	_seuilPlastification;
	private double	_contrainteIniSurface;
	private boolean	_isAvancesActive;
	private final LineicLoadGroup horizontalLineicLoads;
	private final LineicLoadGroup verticalLineicLoads;
	private boolean externalLoadsEnabled;
	private boolean directResolution;
	private boolean databaseSynchronized;
	private double	maximalStep;
	private boolean automaticMaximalStep;
	private final List2<RefinementCoordinate> xRefinementCoordinates;
	private final List2<RefinementCoordinate> yRefinementCoordinates;
	private final List2<RefinementPoint> refinementPoints;
	private final List2<RefinementInterval> xRefinementIntervals;
	private final List2<RefinementInterval> yRefinementIntervals;
	private final List2<RefinementSurface> refinementSurfaces;
	private boolean localizedRefinementsEnabled;
	private boolean xkurDefined;
	private double	xkur;
	private boolean matriceRaideurAuto;
	private double	relativeTolerance;
	private MeshOptions meshOptions;
	private final InternalStringProperty calculationTitle;
	private boolean approchedResolution;
	private boolean	saveRigidityMatrix;
	private boolean	degradationLaw;
	private boolean ulsCalculation;

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("serial", serial);
		// The modification count is stored with the data, so it goes through the export and import
		// round trip together with the rest of the state.
		element.setAttribute2("modificationCount", getModificationCount());
		// Always written as true; there is no field behind this attribute.
		element.setAttribute2("triangularMesh", true);
		element.setAttribute2("calculationTitle", calculationTitle.get());
		// Entities are written one child element each, in the list's iteration order.
		for (Entity entity : entities) {
			element.addContent2(entity, "entity");
		}
		// Entries are written in the order given by sortedList(). Two exports of the same state
		// therefore produce the same element order.
		for (Map.Entry<DiscretizationInfoScope, DiscretizationInfo> entry : discretizationInfos.sortedList()) {
			SmartElement discretizationInfoElement = new DefaultSmartElement("discretizationInfo");
			discretizationInfoElement.addContent2(entry.getKey(), "scope");
			discretizationInfoElement.addContent2(entry.getValue(), "value");
			element.addContent2(discretizationInfoElement);
		}
		element.addContent2(externalLoads, "charges");
		element.setAttribute2("codeImpression", _codeImpression);
		element.setAttribute2("contrainteIniSurface", _contrainteIniSurface);
		element.setAttribute2("isAvancesActive", _isAvancesActive);
		element.setAttribute2("isCalculAvecMatriceInfluence", _isCalculAvecMatriceInfluence);
		element.setAttribute2("directResolution", directResolution);
		element.setAttribute2("isCalculIteratif", _isCalculIteratif);
		element.setAttribute2("isMatriceSauvegardee", _isMatriceSauvegardee);
		element.addContent2(_plaque, "plaque");
		element.setAttribute2("seuilDecollement", _seuilDecollement);
		element.setAttribute2("seuilPlastification", _seuilPlastification);
		element.addContent2(_terrain, "terrain");
		element.addContent2(horizontalLineicLoads, "horizontalLineicLoads");
		element.addContent2(verticalLineicLoads, "verticalLineicLoads");
		element.setAttribute2("externalLoadsEnabled", externalLoadsEnabled);
		element.setAttribute2("databaseSynchronized", databaseSynchronized);
		element.setAttribute2("maximalStep", maximalStep);
		// Each refinement collection is written as repeated child elements named after its kind.
		// An empty list writes no element at all.
		for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates) {
			element.addContent2(xRefinementCoordinate, "xRefinementCoordinate");
		}
		for (RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates) {
			element.addContent2(yRefinementCoordinate, "yRefinementCoordinate");
		}
		for (RefinementPoint refinementPoint : refinementPoints) {
			element.addContent2(refinementPoint, "refinementPoint");
		}
		for (RefinementInterval xRefinementInterval : xRefinementIntervals) {
			element.addContent2(xRefinementInterval, "xRefinementInterval");
		}
		for (RefinementInterval yRefinementInterval : yRefinementIntervals) {
			element.addContent2(yRefinementInterval, "yRefinementInterval");
		}
		for (RefinementSurface refinementSurface : refinementSurfaces) {
			element.addContent2(refinementSurface, "refinementSurface");
		}
		element.addContent2(meshOptions, "meshOptions");
		element.setAttribute2("localizedRefinementsEnabled", localizedRefinementsEnabled);
		element.setAttribute2("xkurDefined", xkurDefined);
		element.setAttribute2("xkur", xkur);
		element.setAttribute2("matriceRaideurAuto", matriceRaideurAuto);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("approchedResolution", approchedResolution);
		element.setAttribute2("automaticMaximalStep", automaticMaximalStep);
		element.setAttribute2("saveRigidityMatrix", saveRigidityMatrix);
		element.setAttribute2("degradationLaw", degradationLaw);
		element.setAttribute2("ulsCalculation", ulsCalculation);
		return element;
	}

	/**
	 * Clones the variant by exporting it to XML and importing it back
	 * under a newly generated serial.
	 */
	@Override
	public TasplaqVariant getClone() {
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		// The importer resolves the owning Tasplaq through this reference container under the key
		// "tasplaq". The clone is therefore attached to the same Tasplaq instance rather than to a
		// copy.
		referenceContainer.addReference("tasplaq", tasplaq);
		SmartElement serialization = exportToXML("clone");
		// The exported serial is overwritten before import, so the clone never shares the serial
		// of this variant. This consumes the enclosing module's next serial even if the import
		// later fails.
		serialization.setAttribute2("serial", getEnclosingModule().generateNextSerial());
		try {
			TasplaqVariantImporter importer = new TasplaqVariantImporter();
			TasplaqVariant clone = importer.importFromXML(serialization, referenceContainer);
			return clone;
		}
		catch (Exception ex) {
			Common.getLogger().error(ex, MainFrame.getMainFrame());
			return null;
		}
	}

	public boolean isMatriceRaideurAuto() {
		return matriceRaideurAuto;
	}

	public void setMatriceRaideurAuto(boolean matriceRaideurAuto) {
		// The variant is flagged as modified only when the value actually changes. Setting the
		// same value again leaves the modification state untouched. The other setters below follow
		// the same rule.
		if (this.matriceRaideurAuto != matriceRaideurAuto) {
			setAsModified(this);
		}
		this.matriceRaideurAuto = matriceRaideurAuto;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	public void setRelativeTolerance(double relativeTolerance) {
		// Uses exact double comparison, so any bit-level difference counts as a change. Because
		// NaN is never equal to itself, setting NaN marks the variant modified every time.
		if (this.relativeTolerance != relativeTolerance) {
			setAsModified(this);
		}
		this.relativeTolerance = relativeTolerance;
	}

	public boolean isApprochedResolution() {
		return approchedResolution;
	}

	public void setApprochedResolution(boolean approchedResolution) {
		if (this.approchedResolution != approchedResolution) {
			setAsModified(this);
		}
		this.approchedResolution = approchedResolution;
	}

	public boolean isAutomaticMaximalStep() {
		return automaticMaximalStep;
	}

	public void setAutomaticMaximalStep(boolean automaticMaximalStep) {
		if (this.automaticMaximalStep != automaticMaximalStep) {
			setAsModified(this);
		}
		this.automaticMaximalStep = automaticMaximalStep;
	}

	public boolean isSaveRigidityMatrix() {
		return saveRigidityMatrix;
	}

	public void setSaveRigidityMatrix(boolean saveRigidityMatrix) {
		if (this.saveRigidityMatrix != saveRigidityMatrix) {
			setAsModified(this);
		}
		this.saveRigidityMatrix = saveRigidityMatrix;
	}

	public boolean isDegradationLaw() {
		return degradationLaw;
	}

	public void setDegradationLaw(boolean degradationLaw) {
		if (this.degradationLaw != degradationLaw) {
			setAsModified(this);
		}
		this.degradationLaw = degradationLaw;
	}

	public boolean isUlsCalculation() {
		return ulsCalculation;
	}

	public void setUlsCalculation(boolean ulsCalculation) {
		if (this.ulsCalculation != ulsCalculation) {
			setAsModified(this);
		}
		this.ulsCalculation = ulsCalculation;
	}

	/**
	 * Reads a TasplaqVariant back from the element produced by exportToXML.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant> {
		/**
		 * Constant consulted by the import logic; its name is its only description here.
		 */
		private static final boolean REMOVE_AFTER_IMPORT = true;
		// Orders imported entities by the kind of their role
		private static final Comparator<Entity> ENTITY_COMPARATOR = new Comparator<Entity>() {
			@Override
			public int compare(Entity o1, Entity o2) {
				// Role kinds are tested in this fixed order, so an entity is ranked by the first
				// check it passes. A role that is an instance of more than one listed type gets
				// the lower index.
				return Integer.compare(getIndex(o1), getIndex(o2));
			}
			private int getIndex(Entity entity) {
				final Role role = entity.getRole();
				if (role instanceof Material) {
					return 1;
				}
				else if (role instanceof Nothing) {
					return 2;
				}
				else if (role instanceof DistributedLoad) {
					return 3;
				}
				else if (role instanceof DistributedStiffness) {
					return 4;
				}
				else if (role instanceof LineicLoad) {
					return 5;
				}
				else if (role instanceof LineicStiffness) {
					return 6;
				}
				else if (role instanceof LocalizedLoad) {
					return 7;
				}
				else if (role instanceof LocalizedStiffness) {
					return 8;
				}
				else if (role instanceof Unsticking) {
					return 9;
				}
				else if (role instanceof Plasticization) {
					return 10;
				}
				else if (role instanceof Refinement) {
					return 11;
				}
				else if (role instanceof ImposedEdge) {
					return 12;
				}
				else if (role instanceof ImposedNode) {
					return 13;
				}
				// Roles matching none of the listed types rank last. Integer.compare avoids the
				// overflow a subtraction would hit with Integer.MAX_VALUE.
				return Integer.MAX_VALUE;
			}
		};
	}

}
