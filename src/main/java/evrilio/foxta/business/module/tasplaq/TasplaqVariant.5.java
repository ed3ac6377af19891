package evrilio.foxta.business.module.tasplaq;
import static evrilio.common.xml.XMLExportablePrototype.BOOLEAN;
import static evrilio.common.xml.XMLExportablePrototype.DOUBLE;
import static evrilio.common.xml.XMLExportablePrototype.INTEGER;
import static evrilio.common.xml.XMLExportablePrototype.LONG;

import java.util.AbstractMap;
import java.util.Map;
import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretizationinfoscope.DiscretizationInfoScope;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.foxtaobject.LineicLoadGroup;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.RefinementInterval;
import evrilio.foxta.business.foxtaobject.RefinementPoint;
import evrilio.foxta.business.foxtaobject.RefinementSurface;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardLineicLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPlate;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.foxtaobject.StandardRefinementPoint;
import evrilio.foxta.business.foxtaobject.StandardRefinementSurface;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.property.InternalObjectAffectationProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.InternalSwitchableListProperty;

/**
 * Bean containing the data of a Tasplaq variant.
 */

public class TasplaqVariant extends AbstractVariant<TasplaqVariant>
		implements SynchronizableTerrainable, XMLExportable<TasplaqVariant, TasplaqVariant.TasplaqVariantImporter>,
		EntityContainer {

	//******************************************
	// Bean properties
	//******************************************

	private final InternalSwitchableListProperty<Entity> entities;
	
	private final InternalObjectAffectationProperty<DiscretizationInfoScope, DiscretizationInfo> discretizationInfos;	

	/**
	 * Indicates if the calculation uses an influence matrix.
	 */
	private boolean _isCalculAvecMatriceInfluence;
	
	/**
	 * Indicates if the influence matrix is saved.
	 */
	private boolean _isMatriceSauvegardee;
	
	private boolean _isAvancesActive;
	
	/**
	 * Indicates if a direct resolution is wanted.
	 */
	private boolean directResolution;
	
	/**
	 * Indicates if an iterative calculation is wanted.
	 */
	private boolean _isCalculIteratif;

	/**
	 * Print code.
	 */
	private int _codeImpression;

	/**
	 * Uplift threshold.
	 */
	private double _seuilDecollement;

	/**
	 * Plastification threshold.
	 */
	private double _seuilPlastification;

	/**
	 * Initial stress at the surface.
	 */
	private double _contrainteIniSurface;

	/**
	 * Group of the horizontal lineic loads.
	 */
	private final LineicLoadGroup horizontalLineicLoads;

	/**
	 * Group of the vertical lineic loads.
	 */
	private final LineicLoadGroup verticalLineicLoads;
	
	/**
	 * Indicates if the external loads are activated or not.
	 */
	private boolean externalLoadsEnabled;
	
	private boolean databaseSynchronized;
	
	//***************************************
	//MESH
	//***************************************

	/**
	 * Maximal step of the mesh.
	 */

	private double maximalStep;

	/**
	 * automatic computation of the maximal step
	 */

	private boolean automaticMaximalStep;
	

	//**************************************************************
	// Automatic mesh refinements
	//**************************************************************

	/**
	 * Containers of mesh refinements.
	 */
	private final List2<RefinementCoordinate> xRefinementCoordinates;
	private final List2<RefinementCoordinate> yRefinementCoordinates;
	private final List2<RefinementPoint> refinementPoints;
	private final List2<RefinementInterval> xRefinementIntervals;
	private final List2<RefinementInterval> yRefinementIntervals;
	private final List2<RefinementSurface> refinementSurfaces;
	
	/**
	 * Indicates that local mesh refinements are activated.
	 */
	private boolean localizedRefinementsEnabled;



	/**
	 * Boolean indicating if the parameter xkur has been defined (else, use default value from settings)
	 */	 
	private boolean xkurDefined;
	
	/**
	 * xkur value
	 */	 
	private double xkur;

	/**
	 * Indicates if TASPLAQ has to compute itself the stiffness matrix, or if
	 * the matrix is read in an existing file
	 */

	private boolean matriceRaideurAuto;


	/**
	 * True if it has to use an approched resolution
	 */

	private boolean approchedResolution;

	/**
	 * Indicates if the rigidity matrix is saved
	 */

	private boolean saveRigidityMatrix;
	
	/**
	 * Relative tolerance of the solver
	 */

	private double relativeTolerance;

	/**
	 * Indicates if the non-linear soil law has to be used.
	 */

	private boolean degradationLaw;
	
	/**
	 * Mesh options of the variant
	 */
	private MeshOptions meshOptions;

	//************************************************
	// MISC
	//************************************************
	
	private final InternalStringProperty calculationTitle;

	/**
	 * Indicates if the calculation is an ULS calculation
	 */
	private boolean ulsCalculation;
	

	/**
	 * Reads a variant in one of three XML layouts. If neither "automaticMesh" nor "triangularMesh"
	 * is present, the plate is a regular grid described by zones. If "automaticMesh" is present,
	 * the plate, refinements and mesh step are stored directly. Otherwise the layout is entity
	 * based. Every branch returns null, after a warning, when the plate, terrain or soil load
	 * group has an unknown type.
	 */
	public static class TasplaqVariantImporter implements XMLImporter<TasplaqVariant>{

		@Override
		public TasplaqVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			
			// Grid layout. Zone properties are stored as 1-based index ranges on the grid, so they
			// are turned into coordinates using the node lists built below.
			if(!element.attributeExists2("automaticMesh") && !element.attributeExists2("triangularMesh")) {
				SmartElement plaqueElement = element.getChild2("plaque");

				String type = plaqueElement.getChild2("coord").attributeExists2("type")?
						plaqueElement.getChild2("coord").<String>getAttributeValue2("type"):
						DefaultPoint3D.class.getSimpleName() ;

				Point3D point3D = XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(plaqueElement.getChild2("coord"), referenceContainer);
				
				if(point3D == null) {
					Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
					return null;
				}
				
				// Retrieving plate
				Plate plaque;
						
				// Creating plate
					
				if(plaqueElement.childExists2("orientation")){
					plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(), plaqueElement.getChild2("orientation").<Double>getAttributeValue2(DOUBLE, "val"));
				}
				else{
					plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(), plaqueElement.<Double>getAttributeValue2(DOUBLE, "orientation"));
				}
				
	// Reading mesh
				SmartElement meshElement = plaqueElement.getChild2("maillage");
				double initialMaximalStep = 0D;
	
				// Builds the node abscissas as cumulative zone ends, starting at 0. For example,
				// zones (length 10, 4 subdivisions) then (length 6, 2 subdivisions) give 0, 2.5,
				// 5, 7.5, 10, 13, 16. The largest step is 3, and it is kept in initialMaximalStep.
				// A zone with 0 subdivisions adds no node, but its length still shifts later
				// zones. Its length/0 is infinite or NaN, so it can raise the maximum to infinity.
				double currentNode = 0D;
				List2<Double> x = new SmartList<Double>();
				x.add(0D);
				for (SmartElement zoneElement : meshElement.getChildren2("xZone")) {
					double length = zoneElement.<Double>getAttributeValue2(DOUBLE, "length");
					int subdivisionCount = zoneElement.<Integer>getAttributeValue2(INTEGER, "subdivisionsCount");
					for (int i = 0; i < subdivisionCount; i++) {
						x.add(currentNode + ((double) (i + 1) / (double) (subdivisionCount)) * length);
					}
					if (length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				// currentNode must be reset here, or the y nodes would continue from the end of
				// the x axis.
				currentNode = 0D;
				List2<Double> y = new SmartList<Double>();
				y.add(0D);
				for (SmartElement zoneElement : meshElement.getChildren2("yZone")) {
					double length = zoneElement.<Double>getAttributeValue2(DOUBLE, "length");
					int subdivisionCount = zoneElement.<Integer>getAttributeValue2(INTEGER, "subdivisionsCount");
					for (int i = 0; i < subdivisionCount; i++) {
						y.add(currentNode + ((double) (i + 1) / (double) (subdivisionCount)) * length);
					}
					if (length / subdivisionCount > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
				}
				
	// Referencing mesh
				// Mechanical parameters
				for (SmartElement caracsMecaElement : plaqueElement.getChildren2("caracsMeca")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = caracsMecaElement.getChildren2("plage");
					// The four "plage" children are read by position as i1, i2, j1, j2. Fewer than
					// four children throws from get.
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");

					double v;
					
					// i1..i2 are element indices. Element k spans from node k-1 to node k, so the
					// zone starts at x[i1-1] and ends at x[i2]. With the nodes above, i1=2 and
					// i2=3 give 2.5 to 7.5. An index outside the list falls back to 0 for a
					// minimum and 1 for a maximum, and does not fail.
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : caracsMecaElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addCaracsMeca(zoneValue);
			 	}
				
				// Loads at nodes
				for (SmartElement chargementNoeudsElement : plaqueElement.getChildren2("chargementNoeuds")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = chargementNoeudsElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					// Nodal loads are expanded into one degenerate zone per node, where min equals
					// max. Here the indices are node numbers (x[i-1]), not element numbers. An
					// inclusive range of n by m nodes produces n*m zones, each with the same
					// values.
					for(int i = i1; i <= i2; ++i){
						for(int j = j1; j <= j2; ++j){
							
							double v;
							
							try { v = x.get(i - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
							double minX = v;
							
							try { v = y.get(j - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
							double minY = v;
							
							ZoneValue zoneValue = new DefaultZoneValue(minX, minX, minY, minY);					
							for(SmartElement valueElement : chargementNoeudsElement.getChildren2("val")){
								zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
							}
			
							plaque.addChargeAuxNoeuds(zoneValue);
						}
				 	}
				}
				
				// Distributed loads
				for (SmartElement chargementRepartiElement : plaqueElement.getChildren2("chargementReparti")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = chargementRepartiElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");

					double v;
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : chargementRepartiElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addChargementReparti(zoneValue);
			 	}
				
				// Deactivated elements
				for (SmartElement elementsDesactivesElement : plaqueElement.getChildren2("elementsDesactives")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = elementsDesactivesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					double v;
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
					
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : elementsDesactivesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addZonesDesactivees(zoneValue);
			 	}
				
				// The plate is registered under "meshable" before the uplift and plastic zones are
				// read. It is registered only in this grid branch.
				referenceContainer.addReference("meshable", plaque);
	
	
				// Bubble plate
				for (SmartElement noeudsDecollesElement : plaqueElement.getChildren2("noeudsDecolles")) {
					// Interval
					Sequence<SmartElement> rangeElements = noeudsDecollesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					
					double v;
					
					// For uplifted and plastic nodes, both bounds use index-1, so the range i1..i2
					// is read as node numbers. For example, i1=1 and i2=3 give 0 to 5 on the nodes
					// above. Out-of-range indices fall back to 0 for a minimum and 1 for a
					// maximum.
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
	
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : noeudsDecollesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addNoeudDecolle(zoneValue);
				 }
				
				// Elastoplastic plate
				for (SmartElement noeudsPlastiquesElement : plaqueElement.getChildren2("noeudsPlastiques")) {
					
					// Interval
					Sequence<SmartElement> rangeElements = noeudsPlastiquesElement.getChildren2("plage");
					int i1 = rangeElements.get(0).getAttributeValue2(INTEGER, "value");
					int i2 = rangeElements.get(1).getAttributeValue2(INTEGER, "value");
					int j1 = rangeElements.get(2).getAttributeValue2(INTEGER, "value");
					int j2 = rangeElements.get(3).getAttributeValue2(INTEGER, "value");
					
					double v;
					
					try { v = x.get(i1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minX = v;
					
					try { v = x.get(i2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxX = v;
	
					try { v = y.get(j1 - 1); } catch (IndexOutOfBoundsException e) { v = 0D; }
					double minY = v;
					
					try { v = y.get(j2 - 1); } catch (IndexOutOfBoundsException e) { v = 1D; }
					double maxY = v;
					
	
					ZoneValue zoneValue = new DefaultZoneValue(minX, maxX, minY, maxY);					
					for(SmartElement valueElement : noeudsPlastiquesElement.getChildren2("val")){
						zoneValue.addValue(ZoneValue.ValueType.getValueTypeFrom(valueElement.<String>getAttributeValue2("nom")), valueElement.<Double>getAttributeValue2(DOUBLE, "val"));
					}
	
					plaque.addNoeudPlastique(zoneValue);
			 	}
				
				
				// Detailed bubble/plastic parameter
				plaque.setDecolPlastiManuel(plaqueElement.<Boolean>getAttributeValue2(BOOLEAN, "decollementManuel"));
				
				// Plate mode
				if(plaqueElement.attributeExists2("plateMode")){
					// The plate mode is taken from the newer attribute form first, then from a
					// child element. If neither is present, it defaults to
					// TASPLAQ_WITHOUT_SYMMETRY.
					plaque.setPlateMode(plaqueElement.<Plate.PlateMode>getAttributeValue2(Plate.PlateMode.class, "plateMode"));
				}
				else if(plaqueElement.childExists2("plaqueMode")){
					plaque.setPlateMode(XMLUtils.importEnumFromXML(Plate.PlateMode.class, plaqueElement.getChild2("plaqueMode").<String>getAttributeValue2("value")));
				}
				else{
					plaque.setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
				}
	

	// Retrieving terrain
				
				type = element.getChild2("terrain").attributeExists2("type") ?
						element.getChild2("terrain").<String>getAttributeValue2("type") :
						StandardTerrain.class.getSimpleName();
				
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);

				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}

// Retrieving loads
				type = element.getChild2("charges").attributeExists2("type") ?
						element.getChild2("charges").<String>getAttributeValue2("type") :
						StandardSoilDistributedLoadGroup.class.getSimpleName();
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}
				
				// Retrieving of lineic loads
				LineicLoadGroup horizontalLineicLoads;
				LineicLoadGroup verticalLineicLoads;
				

				// Separate horizontal and vertical groups are used only when there is no combined
				// "lineicLoads" child. In that case "verticalLineicLoads" must also be present.
				if (!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads") ) {
					
					SmartElement horizontalGroupElement = element.getChild2("horizontalLineicLoads");
					
					horizontalLineicLoads = new StandardLineicLoadGroup(horizontalGroupElement.<String>getAttributeValue2("nom"));
					for(SmartElement loadElement : horizontalGroupElement.getChildren2("charge")) {
						evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
						if(loadElement.attributeExists2("direction")){
							direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
						}
						else{
							direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
						}
						evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
						// For horizontal loads, the parallel position is a y node and the
						// perpendicular bounds are x nodes. Vertical loads below do the opposite.
						// An index out of range leaves that position at the load's own default,
						// because the exception is swallowed.
						try { lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
						lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
						horizontalLineicLoads.addLoad(lineicLoad);
					}
					
					SmartElement verticalGroupElement = element.getChild2("verticalLineicLoads");
					
					verticalLineicLoads = new StandardLineicLoadGroup(verticalGroupElement.<String>getAttributeValue2("nom"));
					for(SmartElement loadElement : verticalGroupElement.getChildren2("charge")) {
						evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
						if(loadElement.attributeExists2("direction")){
							direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
						}
						else{
							direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
						}
						evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
						try { lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						try { lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1)); } catch(IndexOutOfBoundsException e){}
						lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
						lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
						verticalLineicLoads.addLoad(lineicLoad);
					}
					
				}
				
				else{
					
					horizontalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					verticalLineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));				

					
					SmartElement groupElement = element.getChild2("lineicLoads");
					LineicLoadGroup lineicLoads;
					
					// When there is no combined group either, both groups stay empty under the
					// default label.
					if(groupElement == null) {
						lineicLoads = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					else {
						lineicLoads = new StandardLineicLoadGroup(groupElement.<String>getAttributeValue2("nom"));
						for(SmartElement loadElement : groupElement.getChildren2("charge")) {
							evrilio.foxta.business.foxtaobject.LineicLoad.Direction direction;
							if(loadElement.attributeExists2("direction")){
								direction = loadElement.<evrilio.foxta.business.foxtaobject.LineicLoad.Direction>getAttributeValue2(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, "direction");
							}
							else{
								direction = XMLUtils.importEnumFromXML(evrilio.foxta.business.foxtaobject.LineicLoad.Direction.class, loadElement.getChild2("direction").<String>getAttributeValue2("value"));
							}
							evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad = new StandardLineicLoad(direction);
							// In the combined group, the axis used for each position depends on
							// the load's direction. ALONG_X_AXIS takes the parallel position from
							// y and the perpendicular bounds from x. Any other direction swaps
							// them.
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setParallelPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));}
									else{lineicLoad.setParallelPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "parallelPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setPerpendicularBeginPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));}
									else{lineicLoad.setPerpendicularBeginPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularBeginPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}
							try { if(lineicLoad.getDirection() == evrilio.foxta.business.foxtaobject.LineicLoad.Direction.ALONG_X_AXIS)
									{lineicLoad.setPerpendicularEndPosition(x.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));}
									else{lineicLoad.setPerpendicularEndPosition(y.get(loadElement.<Integer>getAttributeValue2(INTEGER, "perpendicularEndPosition") - 1));}
									} catch(IndexOutOfBoundsException e){}

							lineicLoad.setLineicLoad(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicLoad"));
							lineicLoad.setLineicStiffness(loadElement.<Double>getAttributeValue2(DOUBLE, "lineicStiffness"));
							lineicLoads.addLoad(lineicLoad);
						}
					}
					// Splits the combined group using the selectors on Tasplaq. A load matched by
					// neither selector is dropped. A load matched by both ends up in both groups.
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {
						
						horizontalLineicLoads.addLoad(lineicLoad);

					}
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoads.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
						verticalLineicLoads.addLoad(lineicLoad);

					}

				}//fin else
			
				// The lineic loads are added to the plate as well as being kept in the groups.
				for (int i = 0; i < horizontalLineicLoads.size(); ++i) {
					plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
				}
				
				for (int i = 0; i < verticalLineicLoads.size(); ++i) {
					plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
				}


				// Creating the variant.
				
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), 
						element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), 
						element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plaque,
						terrain, soilDistributedLoadGroup);
				referenceContainer.addReference("variante", variant);
				
				// Read without a default, so "codeImpression" is required in every layout.
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				// Each of these thresholds is accepted either as an attribute or as a child
				// element holding "val". The attribute form wins when both are present.
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				// Only directResolution has a default (true). The other flags here are read
				// without a default.
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				// If the flag is absent, external loads count as enabled exactly when the soil
				// group holds at least one load.
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);
				
				// The mesh is generated with the step set to the full plate length, so it contains
				// only the coarsest nodes. Every imported grid node not within 1E-6 of a generated
				// node becomes a refinement coordinate, which lets the automatic mesh reproduce
				// the imported grid. The step set here is only temporary, because it is replaced
				// below.
				if(plaque.getPlateMode().isUsableInTasplaq3D()){
					Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
					variant.maximalStep = Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength());
										
					// Now, for historical process, adding refinements in x and in y
					
					automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
										
					for(int i = 0; i < x.size(); ++i){
						double value = x.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getX()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.xRefinementCoordinates.add(refinementCoordinate);
						}
					}

					for(int i = 0; i < y.size(); ++i){
						double value = y.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getY()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.yRefinementCoordinates.add(refinementCoordinate);
						}
					}
	
					// Localized refinements are switched on only if at least one refinement
					// coordinate was added.
					if(!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty()){
						variant.localizedRefinementsEnabled = true;
					}
				}
				else{
					// Non-3D plate modes are meshed along x only, so only x refinements are
					// derived.
					Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
					variant.maximalStep = automaticMesh.getTotalXLength();
		
								
					// Now, for historical process, adding refinements in x
					
					automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
					
					for(int i = 0; i < x.size(); ++i){
						double value = x.get(i);
						boolean found = false;
						for(double coord : automaticMesh.getX()){
							if(Math.abs(coord - value) < 1E-6){
								found = true;
								break;
							}
						}
						if(!found){
							RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
							refinementCoordinate.setCoordinate(value);
							variant.xRefinementCoordinates.add(refinementCoordinate);
						}
					}
	
					if(!variant.xRefinementCoordinates.isEmpty()){
						variant.localizedRefinementsEnabled = true;
					}
									
				}
				
				// Maximal step deduced from the largest step of the imported mesh
				variant.maximalStep = Tasplaq.round(initialMaximalStep)+0.01;

				
				// Only plate modes usable in Tasplaq are converted to entities.
				if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
					convertToEntities(variant);
				}

				// Older layouts store no discretization info, so a single variant-scope default is
				// installed.
				variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
						.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
								DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));

				return variant;
			}
			else if(element.attributeExists2("automaticMesh")){
				
				String type;
				
				type = element.getChild2("plaque").attributeExists2("type") ?
						element.getChild2("plaque").<String>getAttributeValue2("type") :
						StandardPlate.class.getSimpleName();
				Plate plate = AutomaticXMLImporter.instance(Plate.class).importFromXML(type, element.getChild2("plaque"), referenceContainer);
	
				if(plate == null) {
					Common.getLogger().warn("Unknown type of plate found (" + type + ")");
					return null;
				}
		
				// Retrieving terrain
				
				
				type = element.getChild2("terrain").attributeExists2("type") ?
						element.getChild2("terrain").<String>getAttributeValue2("type") :
						StandardTerrain.class.getSimpleName();
				
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);		

				
				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}
	
				// Retrieving loads
				type = element.getChild2("charges").attributeExists2("type") ?
						element.getChild2("charges").<String>getAttributeValue2("type") :
						StandardSoilDistributedLoadGroup.class.getSimpleName();
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}
	
				// Retrieving of lineic loads
				LineicLoadGroup horizontalLineicLoadGroup;
				LineicLoadGroup verticalLineicLoadGroup;
				
				if (!element.childExists2("lineicLoads") && element.childExists2("horizontalLineicLoads") ) {
					if(element.getChild2("horizontalLineicLoads").attributeExists2("type")){
						type = element.getChild2("horizontalLineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					horizontalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("horizontalLineicLoads"), referenceContainer);

					// An unknown group type does not abort the import. It is replaced by an empty
					// group.
					if(horizontalLineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					
					if(element.getChild2("verticalLineicLoads").attributeExists2("type")){
						type = element.getChild2("verticalLineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					verticalLineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("verticalLineicLoads"), referenceContainer);

					if(verticalLineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
				}
				
				else{
					
					horizontalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					verticalLineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));				

					if(element.getChild2("lineicLoads").attributeExists2("type")){
						type = element.getChild2("lineicLoads").<String>getAttributeValue2("type");
					}
					else{
						type = StandardLineicLoadGroup.class.getSimpleName();
					}
					LineicLoadGroup lineicLoadGroup = AutomaticXMLImporter.instance(LineicLoadGroup.class)
							.importFromXML(type, element.getChild2("lineicLoads"), referenceContainer);
	
					if(lineicLoadGroup == null) {
						Common.getLogger().warn("Unknown type of lineic load group found (" + type + ")");
						lineicLoadGroup = new StandardLineicLoadGroup(Resource.getLabel("charges_lineiques"));
					}
					
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoadGroup.getFilteredLoads(Tasplaq.HORIZONTAL_LINEIC_LOAD_SELECTOR)) {				
						horizontalLineicLoadGroup.addLoad(lineicLoad);
					}
					for(evrilio.foxta.business.foxtaobject.LineicLoad lineicLoad : lineicLoadGroup.getFilteredLoads(Tasplaq.VERTICAL_LINEIC_LOAD_SELECTOR)) {
						verticalLineicLoadGroup.addLoad(lineicLoad);
					}
				}//fin else
			
				for (int i = 0; i < horizontalLineicLoadGroup.size(); ++i) {
					plate.addHorizontalLineicLoad(horizontalLineicLoadGroup.getLoad(i));
				}
				
				for (int i = 0; i < verticalLineicLoadGroup.size(); ++i) {
					plate.addVerticalLineicLoad(verticalLineicLoadGroup.getLoad(i));
				}
				
				// Creating the variant. 
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), 
						element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), 
						element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plate,
						terrain, soilDistributedLoadGroup);
				referenceContainer.addReference("variante", variant);
				
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);
				
				// A missing step defaults to 1.0.
				variant.maximalStep = element.<Double>getAttributeValue2(DOUBLE, "maximalStep", 1.0);
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementCoordinate")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementCoordinate.class.getSimpleName();
					}
					// Refinements with an unknown type are logged and skipped. The rest of the
					// import continues.
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.xRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementCoordinate")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementCoordinate.class.getSimpleName();
					}
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.yRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementPoint")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementPoint.class.getSimpleName();
					}
					RefinementPoint refinementPoint = XmlImporterProvider.getImporter(type, RefinementPoint.class).importFromXML(refinementElement, referenceContainer);
					if(refinementPoint != null) {
						variant.refinementPoints.add(refinementPoint);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementInterval")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementInterval.class.getSimpleName();
					}
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.xRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementInterval")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementInterval.class.getSimpleName();
					}
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.yRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementSurface")){
					if(refinementElement.attributeExists2("type")){
						type = refinementElement.<String>getAttributeValue2("type");
					}
					else{
						type = StandardRefinementSurface.class.getSimpleName();
					}
					RefinementSurface refinementSurface = XmlImporterProvider.getImporter(type, RefinementSurface.class).importFromXML(refinementElement, referenceContainer);
					if(refinementSurface != null) {
						variant.refinementSurfaces.add(refinementSurface);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
					}
				}

				// If the flag is absent, it becomes true when any x or y coordinate or point
				// refinement exists. Intervals and surfaces are not counted.
				variant.localizedRefinementsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "localizedRefinementsEnabled",
						!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty() || !variant.refinementPoints.isEmpty());
				
				variant.xkurDefined = element.<Boolean>getAttributeValue2(BOOLEAN, "xkurDefined", false);

				// xkur defaults to 3, but it is only used when xkurDefined is true.
				variant.xkur = element.<Double>getAttributeValue2(DOUBLE, "xkur", 3.d); 

				if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
					convertToEntities(variant);
				}

				variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
						.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
								DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));
				return variant;
		
			}
			else{

				// Entity-based layout. Here every "type" attribute is required, and there is no
				// standard fallback.
				String type = element.getChild2("plaque").<String>getAttributeValue2("type");
				Plate plaque = XmlImporterProvider.getImporter(type, Plate.class).importFromXML(element.getChild2("plaque"), referenceContainer);
	
				if(plaque == null) {
					Common.getLogger().warn("Unknown type of plate found (" + type + ")");
					return null;
				}
		
				type = element.getChild2("terrain").<String>getAttributeValue2("type");
				Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);
	
				if(terrain == null) {
					Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
					return null;
				}
	
				type = element.getChild2("charges").<String>getAttributeValue2("type");
				SoilDistributedLoadGroup soilDistributedLoadGroup = AutomaticXMLImporter.instance(SoilDistributedLoadGroup.class)
						.importFromXML(type, element.getChild2("charges"), referenceContainer);
	
				if(soilDistributedLoadGroup == null) {
					Common.getLogger().warn("Unknown type of soil distributed load group found (" + type + ")");
					return null;
				}

	
				TasplaqVariant variant = new TasplaqVariant(referenceContainer.getReference("tasplaq", Tasplaq.class), element.<Integer>getAttributeValue2(INTEGER, "serial", referenceContainer.<Tasplaq>getReference("tasplaq", Tasplaq.class).getVariantCount()), element.<Long>getAttributeValue2(LONG, "modificationCount", 0L),
						plaque,
						terrain, soilDistributedLoadGroup);
				
				variant.calculationTitle.initialize(element.getAttributeValue2("calculationTitle", ""));

				List2<Entity> entities = new SmartList<Entity>();
				AutomaticXMLImporter<AloneEntity> historicalEntityImporter = AutomaticXMLImporter.instance(AloneEntity.class);
				// Historical type
				historicalEntityImporter.addHistoricalAssociation("StandardEntity", AloneEntity.class);
				for (SmartElement entityElement : element.getChildren2("entity")) {
					type = entityElement.<String>getAttributeValue2("type");

					// Each entity importer reads its owning variant from "parentModifiable". The
					// variant is registered again before every import so that a nested importer
					// cannot leave another object under that key.
					referenceContainer.addReference("parentModifiable", variant);
					Entity entity;
					if (type.equals("StandardEntity")) {
						entity = historicalEntityImporter.importFromXML(type, entityElement, referenceContainer);
					} else if (type.equals("GroupEntity")) {
						entity = XmlImporterProvider.getImporter(type, GroupEntity.class).importFromXML(entityElement, referenceContainer);
					} else {
						entity = XmlImporterProvider.getImporter(type, Entity.class).importFromXML(entityElement, referenceContainer);
					}

					if (entity != null) {
						entities.add(entity);
					} else {
						Common.getLogger().warn("Unknown type of entity found (" + type + ")");
					}
				}
				variant.entities.initialize(entities);

				List2<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>> discretizationInfoList = new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>();
				for(SmartElement discretizationInfoElement : element.getChildren2("discretizationInfo")) {

					SmartElement scopeElement = discretizationInfoElement.getChild2("scope");
					DiscretizationInfoScope discretizationInfoScope;
					// A scope with scope="variant" maps to the shared VARIANT_SCOPE constant and
					// is not imported. A scope or value that fails to import makes the whole pair
					// be skipped.
					if(scopeElement.attributeExists2("scope") && scopeElement.<String>getAttributeValue2("scope").equals("variant")) {
						discretizationInfoScope = DiscretizationInfoScope.VARIANT_SCOPE;
					}
					else {
						type = scopeElement.<String>getAttributeValue2("type");
						referenceContainer.addReference("parentModifiable", variant);				
						discretizationInfoScope = XmlImporterProvider.getImporter(type, DiscretizationInfoScope.class).importFromXML(scopeElement, referenceContainer);
						if(discretizationInfoScope == null) {
							Common.getLogger().warn("Unknown type of discretization info scope found (" + type + ")");
						}
					}

					SmartElement valueElement = discretizationInfoElement.getChild2("value");
					type = valueElement.<String>getAttributeValue2("type");
					referenceContainer.addReference("parentModifiable", variant);
					DiscretizationInfo discretizationInfo = XmlImporterProvider.getImporter(type, DiscretizationInfo.class).importFromXML(valueElement, referenceContainer);
					if(discretizationInfo == null) {
						Common.getLogger().warn("Unknown type of discretization info found (" + type + ")");
					}
					
					if(discretizationInfoScope != null && discretizationInfo != null) {
						discretizationInfoList.add(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(discretizationInfoScope, discretizationInfo));
					}

				}
				// If no pair survives, the same single variant-scope default used by the other
				// layouts is installed.
				if(discretizationInfoList.isEmpty()) {			
					variant.discretizationInfos.initialize(new SmartList<Map.Entry<DiscretizationInfoScope, DiscretizationInfo>>()
							.add2(new AbstractMap.SimpleEntry<DiscretizationInfoScope, DiscretizationInfo>(
									DiscretizationInfoScope.VARIANT_SCOPE, new RoundAwareDiscretizationInfo().setParentModifiable(variant))));
				}
				else {
					variant.discretizationInfos.initialize(discretizationInfoList);
				}

				
				
				// In this layout "variante" is registered only after the entities and
				// discretization infos are imported. Those importers cannot look up the variant
				// through this key.
				referenceContainer.addReference("variante", variant);
				
				variant._codeImpression = element.<Integer>getAttributeValue2(INTEGER, "codeImpression");
				
				if(element.attributeExists2("contrainteIniSurface")){
					variant._contrainteIniSurface = element.<Double>getAttributeValue2(DOUBLE, "contrainteIniSurface");
				}
				else{
					variant._contrainteIniSurface = element.getChild2("contrainteIniSurface").<Double>getAttributeValue2(DOUBLE, "val");
				}
				variant._isAvancesActive = element.<Boolean>getAttributeValue2(BOOLEAN, "isAvancesActive");
				variant._isCalculAvecMatriceInfluence = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculAvecMatriceInfluence");
				variant.directResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "directResolution", true);
				variant._isCalculIteratif = element.<Boolean>getAttributeValue2(BOOLEAN, "isCalculIteratif");
				variant._isMatriceSauvegardee = element.<Boolean>getAttributeValue2(BOOLEAN, "isMatriceSauvegardee");
				
				if(element.attributeExists2("seuilDecollement")){
					variant._seuilDecollement = element.<Double>getAttributeValue2(DOUBLE, "seuilDecollement");
				}
				else{
					variant._seuilDecollement = element.getChild2("seuilDecollement").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				if(element.attributeExists2("seuilPlastification")){
					variant._seuilPlastification = element.<Double>getAttributeValue2(DOUBLE, "seuilPlastification");
				}
				else{
					variant._seuilPlastification = element.getChild2("seuilPlastification").<Double>getAttributeValue2(DOUBLE, "val");
				}
				
				variant.externalLoadsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "externalLoadsEnabled", soilDistributedLoadGroup.getLoadCount() > 0);

				variant.databaseSynchronized = element.<Boolean>getAttributeValue2(BOOLEAN, "databaseSynchronized",	false);

				variant.maximalStep = element.<Double>getAttributeValue2(DOUBLE, "maximalStep", 1.0);
				
				// Unlike the automatic-mesh layout, refinement elements here must carry a "type"
				// attribute.
				for(SmartElement refinementElement : element.getChildren2("xRefinementCoordinate")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.xRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementCoordinate")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementCoordinate refinementCoordinate = XmlImporterProvider.getImporter(type, RefinementCoordinate.class).importFromXML(refinementElement, referenceContainer);
					if(refinementCoordinate != null) {
						variant.yRefinementCoordinates.add(refinementCoordinate);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement coordinate found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementPoint")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementPoint refinementPoint = XmlImporterProvider.getImporter(type, RefinementPoint.class).importFromXML(refinementElement, referenceContainer);
					if(refinementPoint != null) {
						variant.refinementPoints.add(refinementPoint);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement point found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("xRefinementInterval")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.xRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("yRefinementInterval")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementInterval refinementInterval = XmlImporterProvider.getImporter(type, RefinementInterval.class).importFromXML(refinementElement, referenceContainer);
					if(refinementInterval != null) {
						variant.yRefinementIntervals.add(refinementInterval);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement interval found (" + type + ")");
					}
				}
				
				for(SmartElement refinementElement : element.getChildren2("refinementSurface")){
					type = refinementElement.<String>getAttributeValue2("type");
					RefinementSurface refinementSurface = XmlImporterProvider.getImporter(type, RefinementSurface.class).importFromXML(refinementElement, referenceContainer);
					if(refinementSurface != null) {
						variant.refinementSurfaces.add(refinementSurface);
					}
					else {
						Common.getLogger().warn("Unknown type of refinement surface found (" + type + ")");
					}
				}

				variant.localizedRefinementsEnabled = element.<Boolean>getAttributeValue2(BOOLEAN, "localizedRefinementsEnabled",
						!variant.xRefinementCoordinates.isEmpty() || !variant.yRefinementCoordinates.isEmpty() || !variant.refinementPoints.isEmpty());
				
				variant.xkurDefined = element.<Boolean>getAttributeValue2(BOOLEAN, "xkurDefined", false);

				variant.xkur = element.<Double>getAttributeValue2(DOUBLE, "xkur", 3.d); 
								
				// These solver options exist only in this layout. In the other layouts they keep
				// the values set by the constructor.
				variant.matriceRaideurAuto = element.<Boolean>getAttributeValue2(BOOLEAN, "matriceRaideurAuto", true);

				variant.relativeTolerance = element.<Double>getAttributeValue2(DOUBLE, "relativeTolerance", 1E-4);
				
				variant.approchedResolution = element.<Boolean>getAttributeValue2(BOOLEAN, "approchedResolution", false);
				
				variant.automaticMaximalStep = element.<Boolean>getAttributeValue2(BOOLEAN, "automaticMaximalStep", false);

				variant.saveRigidityMatrix = element.<Boolean>getAttributeValue2(BOOLEAN, "saveRigidityMatrix", false);
				
				variant.degradationLaw = element.<Boolean>getAttributeValue2(BOOLEAN, "degradationLaw", false);
				
				variant.ulsCalculation = element.<Boolean>getAttributeValue2(BOOLEAN, "ulsCalculation", false);
				
				referenceContainer.addReference("parentModifiable", variant);
				// A missing or unreadable "meshOptions" keeps the variant's existing mesh options.
				MeshOptions meshOptions = (MeshOptions) XMLUtils.importFromXML(MeshOptions.class, element.getChild2("meshOptions"), referenceContainer);
				if(meshOptions != null) {
					variant.meshOptions = meshOptions;
				}
				else {
					Common.getLogger().info("meshOptions is null, taking default values");
				}
		

				return variant;
			}
		}	
	}
}
