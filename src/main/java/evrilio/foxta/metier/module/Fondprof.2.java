package evrilio.foxta.metier.module;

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
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel2;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel2;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.Pile;
import evrilio.foxta.metier.objfoxta.Terrain;

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant>
implements XMLExportable<Fondprof, Fondprof.FondprofImporter>
{
	public class FondprofVariant extends VariantedModule.AbstractVariant
			implements SynchronizableTerrainable, XMLExportable<FondprofVariant, FondprofVariantImporter>
	{
		private String calculationTitle;											 //Le titre donné par l'utilisateur à cette variante
		private final Terrain _terrain;
		private final Pile _pieu;
		private int _nbPasDiscretisation;
		private double _nbPasCalcul;
		private boolean _isAvancesActive, _isPressio;
		private CoefficientSet coefficientSet;
		private CadreCalcul _cadreCalcul;
		private TraitementDonnees _traitementDonnees;
		private double _chargeImposee,_contrainteImposee,_longueurImposee;
		private CoefficientSet.Combination selectedCombination;
		private Criterion criterion;
		private boolean databaseSynchronized;
		private final FondprofSoilTableModel2 terrainTableModel;
		private final FondprofEC7SoilTableModel2 terrainTableModel2;
		private boolean anchorInChalk;
		private boolean lengthyPile;
		private boolean experimentRealized;
		private EC7Combination selectedEC7Combination;
		private double pileDiameter, pilePerimeter, pileSection;

		/**
		 * Import-only constructor. Every field other than terrain, pile and the two table models
		 * keeps its Java default (null, 0, false) until FondprofVariantImporter fills it in.
		 * _cadreCalcul must be set before getTerrainTableModel is called.
		 */
		private FondprofVariant(int variantIndex, Terrain terrain, Pile pieu) {
			super();
			this._terrain = terrain;
			this._pieu = pieu;
			this.terrainTableModel = new FondprofSoilTableModel2(variantIndex);
			this.terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
		}

		/**
		 * coefficientSet is still null when determineCoefficientSet runs, and any chosen set
		 * differs from null, so building a default variant always marks the module as modified.
		 */
		private FondprofVariant(int variantIndex)
		{
			super();
			_terrain = new Terrain();
			_pieu = new Pile(_terrain);
			_pieu.setSubdivided(false);
			calculationTitle = Resource.getLabel("titre_calcul"); //Au début, le titre de la variante est le libellé par défaut (langue courante).
			// EC7_NEW is neither FASCICULE_62 nor DTU_13_2, so the set chosen at 70 is
			// CoefficientSet.MANUEL, and the selected combination is MANUEL's first one.
			_cadreCalcul = CadreCalcul.EC7_NEW;
			_traitementDonnees=TraitementDonnees.PAR_COUCHES;
			_chargeImposee=0.0;_contrainteImposee=0.0;_longueurImposee=0.0;
			_nbPasCalcul=0.5;
			this.criterion = Criterion.DEFINED_LOAD;
			_isPressio=true;
			determineCoefficientSet();
			// An empty combinations array makes index 0 throw ArrayIndexOutOfBoundsException,
			// which is caught here and leaves no combination selected.
			try {
				this.selectedCombination = coefficientSet.getCombinations()[0];
			} catch (IndexOutOfBoundsException e) {
				this.selectedCombination = null;
			}
			this.databaseSynchronized = false;
			this.terrainTableModel = new FondprofSoilTableModel2(variantIndex);
			this.terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
			this.anchorInChalk = false;
			this.lengthyPile = false;
			this.experimentRealized = false;
			this.selectedEC7Combination = EC7Combination.ELS_QP;
		}

		@Override
		public String getIdentifier() {
			return getCalculationTitle();
		}

		@Override
		public VariantedModule<FondprofVariant> getEnclosingModule() {
			return Fondprof.this;
		}

		@Override
		public DirectTableModel getTerrainTableModel() {
			// Both models are built up front with the same variant index. The cadre only selects
			// which one is shown, so switching it rebuilds nothing.
			if (!this._cadreCalcul.isEC7()) {
				return this.terrainTableModel;
			} else {
				return this.terrainTableModel2;
			}
		}

		@Override
		public boolean isDatabaseSynchronized() {
			return this.databaseSynchronized;
		}

		@Override
		public void setDatabaseSynchronized(boolean zynchronized) {
			// The module is flagged only on a real change, so setting the same value twice has no
			// effect.
			if (this.databaseSynchronized != zynchronized) Fondprof.this.setAsModified();
			this.databaseSynchronized = zynchronized;
		}

		@Override
		public SynchronizableTerrainable.AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
			return new SynchronizableTerrainable.NullAdditionalDatabaseSpecialAction();
		}

		public String getCalculationTitle()
		{
			return calculationTitle;
		}

		public void setCalculationTitle(String calculationTitle)
		{
			// A blank or whitespace-only title is silently ignored, so the title set through here
			// is never blank. A null argument throws NullPointerException. The untrimmed text is
			// what gets stored.
			if(!calculationTitle.trim().isEmpty()){
				if(!this.calculationTitle.equals(calculationTitle))
					Fondprof.this.setAsModified();
				this.calculationTitle = calculationTitle;
			}
		}

		public int getManualCombinationsCount()
		{
			// The count lives on the shared CoefficientSet.MANUEL, so it is the same for every
			// variant, and setting it from one variant changes it for all.
			return CoefficientSet.MANUEL.getCombinationsCount();
		}

		public void setManualCombinationsCount(int nbCombinaisons) {
			if(CoefficientSet.MANUEL.getCombinationsCount()!=nbCombinaisons)
				Fondprof.this.setAsModified();
			CoefficientSet.MANUEL.setCombinationsCount(nbCombinaisons);
		}

		public double getPasCalcul(){ return _nbPasCalcul; }
		public void setPasCalcul(double pas) { if(_nbPasCalcul!=pas){_nbPasCalcul=pas;Fondprof.this.setAsModified();} }
		public int getNbPasDiscretisation(){ return _nbPasDiscretisation; }

		/**
		 * Only the cadre and pile flags decide the result. setCadreCalcul does not call this, so
		 * changing the cadre later keeps the current set.
		 */
		private void determineCoefficientSet() {
			CoefficientSet tempCoefficientSet = chooseCoefficientSet();
			if (this.coefficientSet != tempCoefficientSet) {
				Fondprof.this.setAsModified();
			}
			this.coefficientSet = tempCoefficientSet;
		}

		private CoefficientSet chooseCoefficientSet() {
			return Fondprof.chooseCoefficientSet(this);
		}

		public CoefficientSet getCoefficientSet() { return coefficientSet; }
		public void setCoefficientSet(CoefficientSet nouveauJeu) { if(coefficientSet!=nouveauJeu){coefficientSet=nouveauJeu; Fondprof.this.setAsModified();} }
		public Criterion getCriterion() { return criterion; }
		public void setCriterion(Criterion criterion) { if(this.criterion!=criterion) Fondprof.this.setAsModified(); this.criterion=criterion; }

		public CoefficientSet.Combination getSelectedCombination() {
			return selectedCombination;
		}

		public void setSelectedCombination(CoefficientSet.Combination combi) {
			if (this.selectedCombination != combi) {
				this.selectedCombination = combi;
				Fondprof.this.setAsModified();
			}
		}
		public boolean isPressio() { return _isPressio; }
		public void setPressio(boolean isPressio) { if(isPressio!=_isPressio){_isPressio=isPressio;Fondprof.this.setAsModified();} }
		public void setNbPasDiscretisation(int nbPas){
			// Accepts 0 to 10,000,000 inclusive. Any other value throws and leaves the current
			// value unchanged.
			if(nbPas >=0 && nbPas <=1e7) {
				if(nbPas!=_nbPasDiscretisation)
					Fondprof.this.setAsModified();
				_nbPasDiscretisation=nbPas;
			}
			else{throw new IllegalArgumentException("nbPas must be > 0 and < 1E7");}
		}
		public CadreCalcul getCadreCalcul() { return _cadreCalcul; }
		public void setCadreCalcul(CadreCalcul cadre){ if(cadre!=_cadreCalcul){_cadreCalcul=cadre;Fondprof.this.setAsModified();} }
		public TraitementDonnees getTraitementDonnees() { return _traitementDonnees; }
		public void setTraitementDonnees(TraitementDonnees traitement){ if(traitement!=_traitementDonnees){_traitementDonnees=traitement;Fondprof.this.setAsModified();} }
		public boolean isAvancesActive() { return _isAvancesActive; }
		public void setAvancesActive(boolean actives){ if(actives!=_isAvancesActive)Fondprof.this.setAsModified();_isAvancesActive=actives; }
		@Override
		public Terrain getTerrain() { return _terrain; }
		public Pile getPile() { return _pieu; }
		public double getChargeImposee(){ return _chargeImposee; }
		public void setChargeImposee( double charge ){ if(_chargeImposee!=charge){_chargeImposee=charge;Fondprof.this.setAsModified();} }
		public double getContrainteImposee(){ return _contrainteImposee; }
		public void setContrainteImposee( double contrainte ){ if(_contrainteImposee!=contrainte){_contrainteImposee=contrainte;Fondprof.this.setAsModified();} }
		public double getLongueurImposee(){ return _longueurImposee; }
		public void setLongueurImposee( double longueur ){ if(_longueurImposee!=longueur){_longueurImposee=longueur;Fondprof.this.setAsModified();} }

		public boolean isAnchorInChalk() {
			return anchorInChalk;
		}

		public void setAnchorInChalk(boolean anchorInChalk) {
			if (anchorInChalk != this.anchorInChalk) {
				this.anchorInChalk = anchorInChalk;
				Fondprof.this.setAsModified();
			}
		}

		public boolean isLengthyPile() {
			return lengthyPile;
		}

		public void setLengthyPile(boolean lengthyPile) {
			if (lengthyPile != this.lengthyPile) {
				this.lengthyPile = lengthyPile;
				Fondprof.this.setAsModified();
			}
		}

		public boolean isExperimentRealized() {
			return experimentRealized;
		}

		public void setExperimentRealized(boolean experimentRealized) {
			if (experimentRealized != this.experimentRealized) {
				this.experimentRealized = experimentRealized;
				Fondprof.this.setAsModified();
			}
		}

		public EC7Combination getSelectedEC7Combination() {
			return selectedEC7Combination;
		}

		public void setSelectedEC7Combination(EC7Combination selectedEC7Combination) {
			if (this.selectedEC7Combination != selectedEC7Combination) {
				Fondprof.this.setAsModified();
			}
			this.selectedEC7Combination = selectedEC7Combination;
		}

		public double getPileDiameter() {
			return pileDiameter;
		}

		public void setPileDiameter(double pileDiameter) {
			if (this.pileDiameter != pileDiameter) {
				Fondprof.this.setAsModified();
			}
			this.pileDiameter = pileDiameter;
		}

		public double getPilePerimeter() {
			return pilePerimeter;
		}

		public void setPilePerimeter(double pilePerimeter) {
			if (this.pilePerimeter != pilePerimeter) {
				Fondprof.this.setAsModified();
			}
			this.pilePerimeter = pilePerimeter;
		}

		public double getPileSection() {
			return pileSection;
		}

		public void setPileSection(double pileSection) {
			if (this.pileSection != pileSection) {
				Fondprof.this.setAsModified();
			}
			this.pileSection = pileSection;
		}

		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.addContent2(_cadreCalcul,"cadreCalcul");
			smartElement.setAttribute2("calculationTitle",calculationTitle);
			smartElement.setAttribute2("chargeImposee",_chargeImposee);
			smartElement.setAttribute2("contrainteImposee",_contrainteImposee);
			smartElement.setAttribute2("isAvancesActive",_isAvancesActive);
			smartElement.addContent2(criterion,"criterion");
			smartElement.setAttribute2("isPressio",_isPressio);
			smartElement.addContent2(coefficientSet, "jeuCoefficient");
			smartElement.setAttribute2("longueurImposee",_longueurImposee);
			smartElement.setAttribute2("nbPasCalcul",_nbPasCalcul);
			smartElement.setAttribute2("nbPasDiscretisation",_nbPasDiscretisation);
			smartElement.addContent2(_pieu, "pieu");
			// The combination is stored as a location code, not as an object, and the importer
			// resolves it again against the variant.
			smartElement.setAttribute2("selectedCombinaison",CoefficientSet.getCombinationLocation(selectedCombination));

			smartElement.addContent2(_terrain, "terrain");
			smartElement.addContent2(_traitementDonnees,"traitementDonnees");
			smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
			smartElement.setAttribute2("anchorInChalk", this.anchorInChalk);
			smartElement.setAttribute2("lengthyPile", this.lengthyPile);
			smartElement.setAttribute2("experimentRealized", this.experimentRealized);
			// Saved as the constant's position in EC7Combination.values(), which the importer
			// reads straight back as an array index.
			smartElement.setAttribute2("selectedEC7Combination", Integer.valueOf(Tools.indexOf(EC7Combination.values(), selectedEC7Combination)));
			smartElement.setAttribute2("pileDiameter", pileDiameter);
			smartElement.setAttribute2("pilePerimeter", pilePerimeter);
			smartElement.setAttribute2("pileSection", pileSection);
			return smartElement;
		}

		@SuppressWarnings("deprecation")
		@Override
		public FondprofVariant getClone() {
			FondprofVariant clone = Fondprof.this.createVariant();

			clone.calculationTitle = calculationTitle;
			clone._cadreCalcul = _cadreCalcul;
			clone._chargeImposee = _chargeImposee;
			clone._contrainteImposee = _contrainteImposee;
			clone._isAvancesActive = _isAvancesActive;
			clone.criterion = criterion;
			clone._isPressio = _isPressio;
			clone.coefficientSet = coefficientSet.getClone();
			clone._longueurImposee = _longueurImposee;
			clone._nbPasCalcul = _nbPasCalcul;
			clone._nbPasDiscretisation = _nbPasDiscretisation;
			// Only these pile flags and the class and category are copied. The clone keeps its own
			// Pile object, bound to its own Terrain.
			clone._pieu.setCircular(_pieu.isCircular());
			clone._pieu.setMicropieu(_pieu.isMicropieu());
			clone._pieu.setRefoulant(_pieu.isRefoulant());
			clone._pieu.setEnCompression(_pieu.isEnCompression());
			clone._pieu.setPileClass(_pieu.getPileClass());
			clone._pieu.setPileCategory(_pieu.getPileCategory());
			// The combination is resolved again from its location code against the clone instead
			// of copying the reference. This runs after the clone's coefficientSet is assigned.
			clone.selectedCombination = CoefficientSet.getCombinationFromCode(clone,
					CoefficientSet.getCombinationLocation(selectedCombination)
					);
			clone._terrain.setReferenceCotation(_terrain.getReferenceCotation());

			// Layers are rebuilt one by one at the source cotations, and only the properties
			// listed below are carried over. A new SoilLayer property must be added here or clones
			// will drop it.
			for(int i=0;i<this.getTerrain().getSoilLayerCount();i++)
			{
				final SoilLayer oldSoilLayer = this.getTerrain().getSoilLayerAt(i);
				final double newCotation = this.getTerrain().getCotationAt(i);
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				// This takes the clone's last layer as the one just added at newCotation.
				final SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setPressiometricalSoilType(oldSoilLayer.getPressiometricalSoilType());
				newSoilLayer.setPenetrometricalSoilType(oldSoilLayer.getPenetrometricalSoilType());
				newSoilLayer.setLateralFriction(oldSoilLayer.getLateralFriction());
				newSoilLayer.setRhoS(oldSoilLayer.getRhoS());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setPenetrometricalPointResistance(oldSoilLayer.getPenetrometricalPointResistance());
				newSoilLayer.setPressiometricalBearingCoefficient(oldSoilLayer.getPressiometricalBearingCoefficient());
				newSoilLayer.setPenetrometricalBearingCoefficient(oldSoilLayer.getPenetrometricalBearingCoefficient());
				newSoilLayer.setRhoP(oldSoilLayer.getRhoP());
				newSoilLayer.setMinimalBearingCoefficient(oldSoilLayer.getMinimalBearingCoefficient());
				newSoilLayer.setMaximalBearingCoefficient(oldSoilLayer.getMaximalBearingCoefficient());
			}
			clone._traitementDonnees=_traitementDonnees;

			clone.anchorInChalk = anchorInChalk;
			clone.lengthyPile = lengthyPile;
			clone.experimentRealized = experimentRealized;

			clone.selectedEC7Combination = selectedEC7Combination;
			clone.pileDiameter = pileDiameter;
			clone.pilePerimeter = pilePerimeter;
			clone.pileSection = pileSection;

			return clone;
		}

	}

	/**
	 * Static so the importer can pick a default before the variant is complete. FASCICULE_62
	 * micropiles ignore the compression and refoulant flags. Other FASCICULE_62 piles use the 2x2
	 * table of compression by refoulant. DTU_13_2 looks only at compression. Every other cadre,
	 * the EC7 ones included, gets MANUEL.
	 */
	private static CoefficientSet chooseCoefficientSet(FondprofVariant variant) {
		if (variant._cadreCalcul == CadreCalcul.FASCICULE_62) {
			if (variant._pieu.isMicropieu()) {
				return CoefficientSet.F62_MICROPIEUX;
			} else {
				if (variant._pieu.isEnCompression() && variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_COMPR_REFOUL;
				} else if (variant._pieu.isEnCompression() && !variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL;
				} else if (!variant._pieu.isEnCompression() && variant._pieu.isRefoulant()) {
					return CoefficientSet.F62_PIEUX_EXTR_REFOUL;
				} else {
					return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL;
				}
			}
		} else if (variant._cadreCalcul == CadreCalcul.DTU_13_2) {
			if (variant._pieu.isEnCompression()) {
				return CoefficientSet.DTU132_COMP;
			} else {
				return CoefficientSet.DTU132_EXTR;
			}
		} else {
			return CoefficientSet.MANUEL;
		}
	}

	public static class FondprofVariantImporter implements XMLImporter<FondprofVariant> {

		@SuppressWarnings("deprecation")
		@Override
		public FondprofVariant importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception
		{
			// Registered before terrain and pile are imported so that it is already in the
			// container while they are read.
			referencesPackager.addReference("currentModule", "Fondprof");
			Terrain terrain = (Terrain) XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			Pile pieu = (Pile) XMLUtils.importFromXML(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
			// Matches the no-arg constructor, which also leaves the pile unsubdivided.
			pieu.setSubdivided(false);
			// The caller must have registered the enclosing Fondprof under "fondprof" and the
			// index under "variantIndex" in the container.
			FondprofVariant variante = ((Fondprof) referencesPackager.getReference("fondprof", Fondprof.class))
					.new FondprofVariant(
							((Integer) referencesPackager.getReference("variantIndex", XMLExportablePrototype.INTEGER)).intValue(),
							terrain,
							pieu
							);

			// Missing title falls back to the default label in the current language, as for a new
			// variant.
			variante.calculationTitle = smartElement.getAttributeValue2("calculationTitle", Resource.getLabel("titre_calcul"));
			// Files without a cadre read as FASCICULE_62, whereas a new variant starts as EC7_NEW.
			variante._cadreCalcul = (CadreCalcul) XMLUtils.importFromXML(CadreCalcul.class, smartElement.getChild2("cadreCalcul"), referencesPackager, CadreCalcul.FASCICULE_62);
			variante._chargeImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "chargeImposee", Double.valueOf(0.0d));
			variante._contrainteImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contrainteImposee", Double.valueOf(0.0d));
			variante._isAvancesActive = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isAvancesActive", Boolean.valueOf(false));
			// When the boolean attribute isChargeImposee is present, it alone decides the
			// criterion, and any criterion child element is ignored.
			if (smartElement.attributeExists2("isChargeImposee")) {
				variante.criterion = Criterion.getCriterionFor( smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isChargeImposee") );
			} else {
				variante.criterion = (Criterion) XMLUtils.importFromXML(Criterion.class, smartElement.getChild2("criterion"), referencesPackager, Criterion.DEFINED_LOAD);
			}
			variante._isPressio = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPressio", Boolean.valueOf(true));
			// Default set is chosen from the variant as built so far, so this line must stay after
			// _cadreCalcul (417) is read and after the pile is attached. Otherwise the choice
			// would see a null cadre.
			variante.coefficientSet = (CoefficientSet) XMLUtils.importFromXML(CoefficientSet.class, smartElement.getChild2("jeuCoefficient"), referencesPackager, chooseCoefficientSet(variante));
			variante._longueurImposee = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "longueurImposee", Double.valueOf(0.0d));
			variante._nbPasCalcul = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "nbPasCalcul", Double.valueOf(0.5d));
			variante._nbPasDiscretisation = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasDiscretisation");
			// A missing attribute falls back to the code "0-0", the same format the exporter
			// writes with getCombinationLocation.
			variante.selectedCombination = CoefficientSet.getCombinationFromCode(variante,
					smartElement.getAttributeValue2("selectedCombinaison", "0-0")
					);
			variante._traitementDonnees = (TraitementDonnees) XMLUtils.importFromXML(TraitementDonnees.class, smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false));
			variante.anchorInChalk = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "anchorInChalk", Boolean.valueOf(false));
			variante.lengthyPile = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "lengthyPile", Boolean.valueOf(false));
			// Files without this attribute read as true, whereas a new variant starts with false.
			variante.experimentRealized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "experimentRealized", Boolean.valueOf(true));
			// The stored value is a position in EC7Combination.values(), so reordering or
			// inserting constants changes what saved files mean. An index outside the array throws
			// here.
			variante.selectedEC7Combination = EC7Combination.values()[smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "selectedEC7Combination", Integer.valueOf(0))];
			// The presence of pileDiameter alone decides the branch. When it is present,
			// pilePerimeter and pileSection are read as well, with no default.
			if (smartElement.attributeExists2("pileDiameter")) {
				variante.pileDiameter = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileDiameter");
				variante.pilePerimeter = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pilePerimeter");
				variante.pileSection = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileSection");
			} else {
				try {
					// Without saved pile geometry, the values come from the first soil layer.
					variante.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter();
					variante.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter();
					variante.pileSection = terrain.getSoilLayerAt(0).getPileSection();
				} catch (Exception e) {
					// pas de couche de sol : les valeurs restent à 0
				}
			}
			return variante;
		}

	}

}
