package evrilio.foxta.metier.module;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jfree.data.Range;

import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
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
import evrilio.foxta.file.B01Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.TPIEncoder;
import evrilio.foxta.gui.Chart;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel2;
import evrilio.foxta.metier.AbstractModifiable;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.ReadOnlyPlotSource;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.Pile;
import evrilio.foxta.metier.objfoxta.SettlementCurve;
import evrilio.foxta.metier.objfoxta.Terrain;
import evrilio.foxta.metier.value.DoubleValue;
import evrilio.foxta.metier.value.IntegerValue;

/**
 * Classe à l'origine du module Taspie+.<br>
 * Comporte les méthodes de dessin de courbes.<br>
 * @see evrilio.foxta.metier.module.VariantedModule
 */
public class Taspie extends VariantedModule<Taspie.TaspieVariant> implements //
		XMLExportable<Taspie, Taspie.TaspieImporter> {
	/** courbe Yqs */
	private final transient Chart yqs = new Chart( //
		Resource.getLabel("courbe_yqs"), //
		Resource.getLabel("courbe_yqs_titre_x"), //
		Resource.getLabel("courbe_yqs_titre_y"), //
		new YqsSource(), //
		new Point(0, -410), //
		new Dimension(400, 400), //
		CurvePanel.ChartLayout.CHART_WITH_TOP_MARGIN, //
		getRangeProvider()//
	);
	/** courbe Yp-Qp */
	private final transient Chart ypqp = new Chart( //
		Resource.getLabel("courbe_ypqp"), //
		Resource.getLabel("courbe_ypqp_titre_x"), //
		Resource.getLabel("courbe_ypqp_titre_y"), //
		new YpqpSource(), //
		new Point(0, 10), //
		new Dimension(400, 400), //
		CurvePanel.ChartLayout.CHART_WITH_TOP_MARGIN //
	);

	/** Module associé à Taspie. Créé à l'initialisation de la classe */
	public static Taspie MODULE;

	/** Coefficient d'élargissement de l'étendue des courbes au-delà de la zone plastifiée */
	private static final double PLASTIFIED_ZONE_RATIO = 1.25;

	static {
		// Builds the shared MODULE as soon as the class is loaded, so MODULE is never null once
		// Taspie is referenced; calling createNewTaspie later replaces it.
		createNewTaspie();
	}

	public static class TaspieImporter implements XMLImporter<Taspie> {
		@Override
		public Taspie importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			// The references registered here are read back by the nested importers, so they must
			// be added before any variant is imported.
			referencesPackager.addReference("currentModule", "Taspie+");
			// Uses the constructor that creates no variant, so the imported variants are the only
			// ones; the default constructor would add an extra first variant.
			final Taspie taspie = new Taspie(null);
			referencesPackager.addReference("taspie", taspie);

			final Sequence<SmartElement> variantElements = smartElement.getChildren2("variante");
			for (int i = 0; i < variantElements.size(); i++) {
				final SmartElement variantElement = variantElements.get(i);
				// TaspieVariantImporter reads "variantIndex" to build the soil table model of the
				// variant, so this reference must be updated before each variant is imported.
				referencesPackager.addReference("variantIndex", i);
				taspie.addVariant(XMLUtils.importFromXML(TaspieVariant.class, variantElement, referencesPackager));
			}

			// Set after all variants are added, since the index has to point to an existing
			// variant.
			taspie.setCurrentVariant((int) smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante"));

			return taspie;
		}
	}

	/**
	 * Classe représentant une variante de calcul
	 */
	public class TaspieVariant extends AbstractVariant implements //
			SynchronizableTerrainable, XMLExportable<TaspieVariant, TaspieVariantImporter> {
		/** Liste des tassements imposés */
		private final List2<DoubleValue> _tassementImpose;
		/** Liste des frottements-pressions réels */
		private final List2<NiveauFrankEtZhao> _frankEtZhao;
		/** Courbe de frottement en fonction du déplacement relatif du sol par rapport au pieu */
		private final List2<NiveauPointParPoint> _pointParPoint;
		/**
		 * Tip stress versus tip displacement curve, one point per entry; the last point gives
		 * Ypmax when point-by-point mobilisation is used.
		 */
		private final List2<NiveauPointParPointPointe> _pointParPointPointe;

		/** Données de modélisation du pieu */
		private final Pile pieu;
		/** Données de modélisation du terrain */
		private final Terrain terrain;
		/**
		 * Graphique représentant la courbe de tassement (évolution de la charge en tête du pieu
		 * en fonction du tassement engendré)
		 */
		private final SettlementCurve settlementCurve;
		/** Critères de convergence du calcul */
		private DoubleValue critereConvergence;
		private DoubleValue coeffFrottementNeg;
		private DoubleValue chargeService;
		/** Contrainte de pointe */
		private DoubleValue contraintePointe;

		private String titreCalcul;

		private DoubleValue ypMin;
		private DoubleValue ypMax;
		private DoubleValue xMin;
		private DoubleValue xMax;
		private IntegerValue nxPas;
		private DoubleValue eQPieu;
		private DoubleValue coefYmin;
		private IntegerValue nyMin;
		private IntegerValue nrPas;
		private IntegerValue nChange;
		private DoubleValue coefR;

		private int codeRefoulement;
		private int nbPasCalcul;
		private int nyMax;

		private double xMaille;
		private double yMaille;

		/** Codes du type de contrainte (dallage/remblai) et du type de calcul (pieu isolé/groupe) */
		private int codeTypeContrainte;
		private int codeTypeCalcul;

		private int codeTassementImpose;

		private int codeImpression;

		/** Code du type de loi sol choisi (sol fin , sol granulaire) */
		private String typeLoiPointeSol;
		/** Test de la constance du module du pieu */
		private boolean isModuleConstant;
		private double moduleConstant;
		/** Test de la constance du diamètre du pieu */
		private boolean isDiametreConstant;
		private double diametreConstant;
		/** Test de la constance de la section du pieu */
		private boolean isSectionConstante;
		private double sectionConstante;
		/** Test de la constance du périmètre du pieu */
		private boolean isPerimetreConstant;
		private double perimetreConstant;

		/** Booléens indiquant le type de mobilisation du frottement latéral choisi */
		private boolean _isFrankEtZhaoUtilise;
		private boolean _isPointParPointUtilise;
		/** Booléen indiquant si le calcul est impose en tassements */
		private boolean _isTassementImposeActive;

		/** Indique si Ypmax est calculé automatiquement ou imposé par l'utilisateur */
		private boolean _ypMaxAuto;
		/** Indique si EqPieu est calculé automatiquement ou imposé par l'utilisateur */
		private boolean _eqPieuAuto;

		/**
		 * Booléen imposant l'utilisation de l'ancien moteur de calcul.<br>
		 * Voir aussi shouldUseOldEngine()
		 */
		private boolean onlyOldEngine;

		/** Booléen indiquant si la variante est synchronisée avec la base de données */
		private boolean databaseSynchronized;
		/**
		 * Table model of the soil layers; each change to it triggers calculateYpMax through the
		 * listener set in setTerrainTableModelListener.
		 */
		private final TaspieSoilTableModel2 terrainTableModel;

		/**
		 * Construit une nouvelle variante de calcul à partir des éléments donnés
		 * @param variantIndex
		 * @param terrain
		 * @param pieu
		 */
		private TaspieVariant(int variantIndex, Terrain terrain, Pile pieu) {
			// instanciations des objets
			this.terrain = terrain;
			this.pieu = pieu;
			// Links the terrain to this pile; the importer repeats this call once all values are
			// read.
			this.terrain.setTiltable(pieu);
			settlementCurve = new SettlementCurve();

			_tassementImpose = new SmartList();
			_frankEtZhao = new SmartList();
			_pointParPoint = new SmartList();
			_pointParPointPointe = new SmartList();

			// valeurs par défaut
			initialiseValeurs();

			terrainTableModel = new TaspieSoilTableModel2(variantIndex);
			setTerrainTableModelListener();
		}

		/**
		 * Builds a default variant with an empty terrain and one imposed settlement at 0, which
		 * keeps the rule that the imposed settlement list holds one entry more than the number of
		 * layers.
		 */
		private TaspieVariant(int variantIndex) {
			// instanciations des objets
			terrain = new Terrain();
			pieu = new Pile(terrain);
			terrain.setTiltable(pieu);
			settlementCurve = new SettlementCurve();

			_frankEtZhao = new SmartList();
			_pointParPoint = new SmartList();
			_pointParPointPointe = new SmartList();

			_tassementImpose = new SmartList();

			// valeurs par defaut
			setCritereConvergence(1.0E-4);
			setCoefR(0);
			setCoefficientFrottementNegatif(1);
			setChargeService(0);
			setContraintePointe(0);

			titreCalcul = Resource.getLabel("titre_calcul");
			codeImpression = 2;
			codeTypeContrainte = 1;
			codeTypeCalcul = 1;

			xMaille = 1;
			yMaille = 1;

			codeTassementImpose = 0;
			// Resets the automatic modes and the computation parameters, including YpMax at 0.0401
			// m and Xmax set to the same value.
			initialiseValeurs();

			codeRefoulement = 0;
			nbPasCalcul = 100;
			nyMax = 100;

			typeLoiPointeSol = Resource.getLabel("sol_granulaire");

			isModuleConstant = false;
			moduleConstant = 0;
			isDiametreConstant = false;
			diametreConstant = 0;
			isSectionConstante = false;
			sectionConstante = 0;
			isPerimetreConstant = false;
			perimetreConstant = 0;

			_isFrankEtZhaoUtilise = true;
			_isPointParPointUtilise = false;
			_isTassementImposeActive = false;

			// Head entry of the imposed settlement list; each layer added by addCote appends one
			// more.
			_tassementImpose.add(new DoubleValue("TassementImpose", 0, "m"));
			databaseSynchronized = false;

			terrainTableModel = new TaspieSoilTableModel2(variantIndex);
			setTerrainTableModelListener();
		}

		private void setTerrainTableModelListener() {
			// The annotation keeps the listener active when the table model neutralizes its
			// listeners, so YpMax stays in step with the soil data.
			@DirectTableModel.NotNeutralizable
			class YpMaxTableModelListener implements TableModelListener {
	    	@Override
				public void tableChanged(TableModelEvent e) {
					calculateYpMax();
				}
			}
			terrainTableModel.addTableModelListener(new YpMaxTableModelListener());
		}


		/**
		 * Initialise les paramètres d'entrée du calcul avec des valeurs par défaut<br>
		 */
		private void initialiseValeurs() {
			// initialisation des modes d'acquisition automatique
			_ypMaxAuto = true;
			_eqPieuAuto = true;

			ypMin = new DoubleValue("YpMin", 0.00000001, "m");
			ypMax = new DoubleValue("YpMax", 0.0401, "m");
			xMin = new DoubleValue("Xmin", 0.0, "m");
			xMax = new DoubleValue("Xmax", ypMax.getValue(), "m");
			nxPas = new IntegerValue("NxPas", 100, "N/A");
			eQPieu = new DoubleValue("EqPieu", 1.0, "N/A");
			coefYmin = new DoubleValue("CoefYMin", 0.7, "N/A");
			nyMin = new IntegerValue("NyMin", 1000, "N/A");
			nrPas = new IntegerValue("NrPas", 400, "N/A");
			nChange = new IntegerValue("NChange", 20, "N/A");
			coefR = new DoubleValue("CoefR", 0.9, "N/A");
		}


		/**
		 * Retourne l'identifiant de la variante (dans la boîte de dialogue de synchronisation
		 * par exemple).
		 */
		@Override
    public String getIdentifier() {
			return getCalculationTitle();
		}

		@Override
		public VariantedModule<TaspieVariant> getEnclosingModule() {
			return Taspie.this;
		}

		@Override
		public DirectTableModel getTerrainTableModel() {
        return terrainTableModel;
	  }

		// ************************************************
		// interface SynchronizableTerrainable
		// ************************************************
		@Override
    public boolean isDatabaseSynchronized() {
			return databaseSynchronized;
		}

		@Override
    public void setDatabaseSynchronized(boolean zynchronized) {
			// Marks the variant as modified only on an actual change of state.
			if (databaseSynchronized != zynchronized)
				setAsModified();
			databaseSynchronized = zynchronized;
		}

		@Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
			return new NullAdditionalDatabaseSpecialAction();
		}
		// ************************************************
		// fin interface SynchronizableTerrainable
		// ************************************************


		/*
		 * Ajoute une ligne en fin de tableau de données. (terrain)
		 */
		public void addCote(double cote) {
			// The new layer is appended last, so getLastSoilLayer below is that layer.
			terrain.addSoilLayerAtCotation(cote);

			// Copies only the pile properties flagged constant (module, diameter, perimeter,
			// section) onto the new layer; the nested branches cover the sixteen combinations of
			// the four flags.
			if (isModuleConstant()) {
				if (isDiametreConstant()) {
					if (isPerimetreConstant()) {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
						}
					}
					else {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
						}
					}
				}
				else {
					if (isPerimetreConstant()) {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
						}
					}
					else {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileModule(getModuleConstant());
						}
					}
				}
			}
			else {
				if (isDiametreConstant()) {
					if (isPerimetreConstant()) {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
						}
					}
					else {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
						}
					}
				}
				else {
					if (isPerimetreConstant()) {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
						else {
							terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
						}
					}
					else {
						if (isSectionConstante()) {
							terrain.getLastSoilLayer().setPileSection(getSectionConstante());
						}
					}
				}
			}

			// Keeps the per-layer lists the same length as the layers: one Frank and Zhao level,
			// one imposed settlement (appended last), and one empty point-by-point curve.
			addFrottementPressio(0, 0, 0, 0);
			addTassementImposeAt(-1, 0.0);
			addDeplacementsFrottements();

		} // fin addCote(double) (terrain)


		// suppression d'un sol dans le terrain (terrain)
		public void removeSol(int i) {
			// Index i refers to the same layer in the terrain, the Frank and Zhao list and the
			// point-by-point list.
			terrain.removeSoilLayerAt(i);

			removeFrottementPressioAt(i);

			// La liste des tassements imposés comporte un élément de plus que le nombre de couches
			removeTassementImposeAt(i + 1);
			removeDeplacementsFrottements(i);

		}

		/**
		 * Accesseur de l'attribut contenant le code du type de contrainte dallage/remblai (1
		 * = dallage ; 2 = remblai).
		 */
		public int getTypeContrainte() {
			return codeTypeContrainte;
		}

		/**
		 * Modifie l'attribut contenant le code du type de contrainte dallage/remblai . <br>
		 * @param typeContrainte
		 */
		public void setTypeContrainte(int typeContrainte) {
			// Only 1 (slab) and 2 (fill) are accepted; any other code throws.
			if (typeContrainte != 2 && typeContrainte != 1)
				throw new IllegalArgumentException("<Taspie> Incorrect stress type : " + typeContrainte);
			if (codeTypeContrainte != typeContrainte) {
				codeTypeContrainte = typeContrainte;
				setAsModified();
			}
		}

		public boolean isTypeDallage() {
			return codeTypeContrainte == 1;
		}

		public boolean isTypeRemblai() {
			return codeTypeContrainte == 2;
		}

		/**
		 * Indique si le type de calcul est Pieu Isolé (par opposition à Pieu et Groupe
		 * de pieu).
		 */
		public boolean isTypePieuIsole() {
			return codeTypeCalcul == 1;
		}

		public int getTypePieu() {
			return codeTypeCalcul;
		}

		/**
		 * Modifie l'attribut contenant le code de type de calcul Pieu isolé / Pieu et
		 * Groupe de pieu (1 = pieu isolé ; 2 = pieux et groupe de pieu)
		 * @param type
		 */
		public void setTypePieu(int type) {
			// Only 1 (isolated pile) and 2 (pile and group) are accepted; any other code throws.
			if (type != 1 && type != 2)
				throw new IllegalArgumentException("Incorrect pile type : " + type);
			if (codeTypeCalcul != type)
				setAsModified();
			codeTypeCalcul = type;
		}

		public Terrain getTerrain() {
			return terrain;
		}

		public Pile getPile() {
			return pieu;
		}

		public int getCodeImpression() {
			return codeImpression;
		}


		/**
		 * Modifie l'attribut contenant le code d'impression
		 * @param code code d'impression
		 */
		public void setCodeImpression(int code) {
			if (codeImpression != code)
				setAsModified();
			codeImpression = code;
		}

		public SettlementCurve getSettlementCurve() {
			return settlementCurve;
		}

		public boolean isOnlyOldEngine() {
			return onlyOldEngine;
		}

		public void setOnlyOldEngine(boolean onlyOldEngine) {
			if (this.onlyOldEngine != onlyOldEngine)
				setAsModified();
			this.onlyOldEngine = onlyOldEngine;
		}

		/**
		 * The old engine is chosen when it is forced, or, with point-by-point mobilisation (code
		 * 2), when a curve does not rise. A lateral friction curve must rise strictly: equal
		 * consecutive values already select the old engine. The tip stress curve only selects it
		 * when a value actually falls.
		 */
		public boolean shouldUseOldEngine() {
			// l'ancien moteur de calcul est imposé
			if (onlyOldEngine)
				return true;

			// Si le projet contient des courbes de frottements latéraux, vérifier la décroissance
			// des courbes
			if (getCodeMobilisation() == 2) {
				for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
					if (getFrottementsDeplacementsAt(i) != null) {
						for (int j = 1; j < getFrottementsDeplacementsAt(i).size(); j++) {
							if (getFrottementsDeplacementsAt(i).getFrottementLateralAt(j) <= getFrottementsDeplacementsAt(i).getFrottementLateralAt(j - 1)) {
								return true;
							}
						}
					}
				}

				for (int i = 1; i < getNbContraintesPpP(); i++) {
					// Index 1 of the returned pair is the tip stress; equal consecutive values do
					// not select the old engine here.
					if (getContraintePpPAt(i)[1] < getContraintePpPAt(i - 1)[1])
						return true;
				}
				return false;
			}

			return false;
		}

		public boolean shouldUseNewEngine() {
			return !shouldUseOldEngine();
		}

		/**
		 * Modifie l'attribut contenant le code de mobilisation du frottement lateral choisi
		 * (Frank et Zhao, Courbe de frottement , courronne isopressiometrique).
		 * @param code (0 = frank et zhao, 1= courronnes isopressiometrques, 2 = courbe de
		 * frottement)
		 */
		public void setCodeMobilisation(int code) {
			// Code 0 means Frank and Zhao, 2 point by point, and any other value is stored as 1
			// (isopressiometric rings); this block only flags a change.
			if (code == 0 && !_isFrankEtZhaoUtilise)
				setAsModified();
			else
				if (code == 2 && !_isPointParPointUtilise)
					setAsModified();
				else
					if (code == 1 && (_isFrankEtZhaoUtilise || _isPointParPointUtilise))
						setAsModified();

			if (code == 0) {
				_isFrankEtZhaoUtilise = true;
				_isPointParPointUtilise = false;
			}
			else
				if (code == 2) {
					_isFrankEtZhaoUtilise = false;
					_isPointParPointUtilise = true;
				}
				else {
					_isFrankEtZhaoUtilise = false;
					_isPointParPointUtilise = false;
				}
		}

		// Accesseurs concernant le tassement impose
		public boolean isTassementImposeActive() {
			return _isTassementImposeActive;
		}

		public int getCodeTassementImpose() {
			return codeTassementImpose;
		}

		/**
		 * Modifie le test sur le calcul en tassements imposes.<br>
		 * @param b Boolean True = tassements imposes False = charges imposees
		 */
		public void setTassementImposeActive(boolean b) {

			if (_isTassementImposeActive != b)
				setAsModified();
			_isTassementImposeActive = b;

			// Keeps the integer code written to XML consistent with the boolean: 1 for imposed
			// settlements, 0 otherwise.
			codeTassementImpose = _isTassementImposeActive ? 1 : 0;
		}



		/**
		 * Retourne le nombre de niveaux de frottement pression.
		 */
		public int getFrottementsPressioCount() {
			return _frankEtZhao.size();
		}

		/*
		 * Retourne le niveau de frottement-pression d'indice donné
		 */
		public NiveauFrankEtZhao getFrottementsPressioAt(int index) {
			return _frankEtZhao.get(index);
		}

		/**
		 * Retourne un tableau de tassements imposés
		 */
		public double[] getTassementsImposes() {
			double[] tassementsImposes = new double[_tassementImpose.size()];
			for (int i = 0; i < tassementsImposes.length; i++) {
				tassementsImposes[i] = _tassementImpose.get(i).getValue();
			}
			return tassementsImposes;
		}

		/**
		 * Retourne un tassement imposé en fonction d'un index
		 */
		public double getTassementImposeAt(int index) {
			return _tassementImpose.get(index).getValue();
		}

		/**
		 * Retourne le nombre de tassements imposés.
		 */
		public int getTassementsImposesCount() {
			return _tassementImpose.size();
		}

		public int getCodeRefoulement() {
			return codeRefoulement;
		}

		/**
		 * Accesseur du titre de calcul rentre par l'utilisateur.
		 */
		public String getCalculationTitle() {
			return titreCalcul;
		}

		/**
		 * Modifie le titre de calcul <br>
		 * @param calculationTitle
		 */
		public void setCalculationTitle(String calculationTitle) {
			// Throws NullPointerException if the current title is null.
			if (!titreCalcul.equals(calculationTitle))
				setAsModified();
			titreCalcul = calculationTitle;
		}

		/**
		 * Modifie la cote de référence du terrain <br>
		 * @param coteRef nouvelle cote de référence
		 */
		void setCoteRef(double coteRef) {
			if (terrain.getReferenceCotation() != coteRef)
				setAsModified();
			terrain.setReferenceCotation(coteRef);
		}


		/**
		 * Accesseur de l'attribut contenant le test d'etat du refoulement du sol. Si codeRefoulement vaut 1, le refoulement est actif
		 */
		public boolean isAvecRefoulement() {
			return codeRefoulement == 1;
		}

		/**
		 * Modifie l'attribut contenant le test d'etat du refoulement du sol.<br>
		 * @param refoulement
		 */
		public void setAvecRefoulement(boolean refoulement) {
			if ((codeRefoulement == 1) != refoulement)
				setAsModified();
			if (refoulement) {
				codeRefoulement = 1;
			}
			else {
				codeRefoulement = 0;
			}
		}

		public double getCritereConvergence() {
			return critereConvergence.getValue();
		}

		public void setCritereConvergence(double critere) {
			// Only when the field already exists is a value of zero or below replaced by 0.001; on
			// first creation the value is stored unchanged.
			if (critereConvergence == null || critereConvergence.getValue() != critere)
				setAsModified();
			if (critereConvergence == null) {
				critereConvergence = new DoubleValue("critereconvergence", critere, "N/A");
			}
			else {
				if (critere <= 0)
					critere = 0.001;
				critereConvergence.setValue(critere);
			}
		}

		public double getYpMin() {
			return ypMin.getValue();
		}

		public void setYpMin(double ypMin) {
			if (this.ypMin.getValue() != ypMin)
				setAsModified();
			this.ypMin.setValue(ypMin);
		}



		public double getXMin() {
			return xMin.getValue();
		}

		public void setXMin(double xMin) {
			// Xmin, Xmax, NxPas, EqPieu, CoefYmin, NyMin, NrPas and NChange are set without
			// calling setAsModified.
			this.xMin.setValue(xMin);
		}

		public double getXMax() {
			return xMax.getValue();
		}

		public void setXMax(double xMax) {
			this.xMax.setValue(xMax);
		}

		public int getNxPas() {
			return nxPas.getValue();
		}

		public void setNxPas(int nxPas) {
			this.nxPas.setValue(nxPas);
		}

		public double getEQPieu() {
			return eQPieu.getValue();
		}

		public void setEqPieu(double eQPieu) {
			this.eQPieu.setValue(eQPieu);
		}

		public double getCoefYmin() {
			return coefYmin.getValue();
		}

		public void setCoefYmin(double coefYmin) {
			this.coefYmin.setValue(coefYmin);
		}

		public int getNyMin() {
			return nyMin.getValue();
		}

		public void setNyMin(int nyMin) {
			this.nyMin.setValue(nyMin);
		}

		public int getNrPas() {
			return nrPas.getValue();
		}

		public void setNrPas(int nrPas) {
			this.nrPas.setValue(nrPas);
		}

		public int getNChange() {
			return nChange.getValue();
		}

		public void setNChange(int nChange) {
			this.nChange.setValue(nChange);
		}

		public double getCoefR() {
			return coefR.getValue();
		}

		public void setCoefR(double coefficient) {
			if (coefR == null || coefR.getValue() != coefficient)
				setAsModified();
			if (coefR == null)
				coefR = new DoubleValue("CoefR", coefficient, "N/A");
			else
				coefR.setValue(coefficient);
		}

		/** Indique si Ypmax est calculé automatiquement ou imposé par l'utilisateur */
		public boolean isYpMaxAutoCalculated() {
			return _ypMaxAuto;
		}

		public void setYpMaxAutoCalculated(boolean auto) {
			if (auto != _ypMaxAuto)
				setAsModified();
			_ypMaxAuto = auto;
		}

		public boolean isEqPieuAutoCalculated() {
			return _eqPieuAuto;
		}

		public void setEqPieuAutoCalculated(boolean auto) {
			if (auto != _eqPieuAuto)
				setAsModified();
			_eqPieuAuto = auto;
		}

		// calcule Ypmax automatiquement (si demandé) et met à jour sa valeur
		public synchronized double calculateYpMax() {
			if (!isYpMaxAutoCalculated())
				return Taspie.this.getCurrentVariant().ypMax.getValue();

			// Turned off while the computed values are written and turned back on at the end; the
			// early return above leaves it untouched.
			AbstractModifiable.setUserCurrentlyTheKing(false); // pour ne pas être notifié des changements subis par
			// cette variante
			double ypMax0 = 0; // valeur provisoire de Ypmax
			double ypMaxTemp = 0; // valeur finale de Ypmax
			double y0 = 0; // valeur de y0 définis par couche
			double a = 0; // contrainte cumulée due au poids des couches
			double c = 11; // paramètre de découplage
			// paramètre de découplage : c=11 pour les sols fins, 4,8 pour les sols granulaires
			double Em; // Module de la dernière couche
			double B; // diamètre du pieu (équivalent si le pieu n'est pas circulaire)
			double kp; // raideur du sol
			if (_isPointParPointUtilise) {
				if (getNbContraintesPpP() > 0) {
					// The displacement of the last tip curve point is used as the first estimate.
					ypMax0 = getNiveauPointParPointPointeAt(getNbContraintesPpP() - 1).getDeplacementPointe();
				}
			}
			else {
				// détermination de la valeur provisoire de Ypmax (les sols finis ont plus
				// tendance
				// à s écraser que les sols
				// granulaires pour une pointe équivalente)

				if (terrain.getSoilLayerCount() > 0) {
					// Any soil type other than "sol_fin" uses the granular coefficient 4.8.
					c = getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 11 : 4.8;
					Em = getFrankEtZhaoModule(terrain.getSoilLayerCount() - 1);
					if (pieu.isCircular()) {
						B = terrain.getLastSoilLayer().getPileDiameter();
					}
					else {
						// Equivalent diameter of a non-circular pile from its section: B =
						// sqrt(4S/π). For example S = 0.3 m² gives B ≈ 0.618 m.
						B = Math.sqrt(4. * terrain.getLastSoilLayer().getPileSection() / Math.PI);
					}
					if (B > 0) {
						// Example: c = 11, Em = 20000, B = 0.5 gives kp = 440000; with a tip
						// stress of 4400 this gives ypMax0 = 3 × 4400 / 440000 = 0.03.
						kp = c * Em / B;
						ypMax0 = (kp != 0) ? 3. * contraintePointe.getValue() / kp : 0; // premier
						// calcul
						// de Ypmax
					}
					else {
						ypMax0 = 0;
					}
				}
			}

			// Choix du calcul de Ypmax suivant que le pieu est isolé ou non
			// calcul de l'ass de la tete du
			// pieu (Ypmax) par double decouplage

			if (codeTypeCalcul == 1) {
				// Le pieu est isolé
				ypMaxTemp = ypMax0;
			}
			else {
				/*
				 * boucle de double decouplage si le pieu n'est pas isolé, selection du
				 * parametre de decouplage
				 */
				y0 = 0;
				a = 0;
				for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
					SoilLayer couche = terrain.getSoilLayerAt(i);
					double epaisseur = terrain.getThicknessAt(i);
					double module = couche.getYoungModulus();
					if (module != 0) {
						y0 += chargeService.getValue() * epaisseur / module;
						if (i == 0) {
							// Each layer contributes half of its weight per unit area (γ·h/2) at
							// its own mid-depth and half again to the layers below; layers of
							// origin EXISTING_LAYER add no weight.
							a = terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0 : couche.getVolumicWeight() * epaisseur / 2;
						}
						else {
							a = a + (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0 : couche.getVolumicWeight() * epaisseur / 2) + (terrain.getSoilLayerAt(i - 1).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0 : terrain.getSoilLayerAt(i - 1).getVolumicWeight() * terrain.getThicknessAt(i - 1) / 2);
						}
						// Settlement of the layer under the service load and the cumulated weight:
						// (q + a)·h / E, added to y0.
						y0 += a * epaisseur / module;
					}
					else {
						// A layer with zero modulus resets both estimates, but later layers still
						// add to y0.
						y0 = 0;
						ypMax0 = 0;
					}
				}

				// calcul de l'ass de la tete du pieu (Ypmax)
				ypMaxTemp = Math.max(ypMax0, y0);
			}

			// si la valeur calculée est infinie ou indéfinie, on se rabat sur une valeur par
			// défaut

			if (Double.isNaN(ypMaxTemp) || Double.isInfinite(ypMaxTemp)) {
				// A NaN or infinite result stores 1/32 as YpMax, but the raw value is still
				// returned.
				ypMax.setValue(1.0 / 32.0);
			}
			else {
				// Xmax follows YpMax only while the two are still equal, so a Xmax set apart from
				// YpMax is kept.
				if (xMax.getValue().doubleValue() == ypMax.getValue().doubleValue())
					xMax.setValue(ypMaxTemp);
				ypMax.setValue(ypMaxTemp);
			}
			AbstractModifiable.setUserCurrentlyTheKing(true);
			return ypMaxTemp;

		} // fin calculateYpMax

		/**
		 * Returns the stored EqPieu when automatic mode is off. Otherwise EqPieu is the pile
		 * section over the mesh cell area, using the first layer.
		 */
		public synchronized double calculateEQPieu() {
			if (!isEqPieuAutoCalculated())
				return this.eQPieu.getValue();

			AbstractModifiable.setUserCurrentlyTheKing(false); // pour ne pas être notifié des changements subis par
			// cette variante

			double S = 0;// section du pieu
			double B = 0;// diamètre du pieu
			double SM = 0;// section maillage
			double eqPieuTemp = 0;

			SM = xMaille * yMaille;
			// A zero mesh area leaves EqPieu unchanged.
			if (SM != 0) {
				try {
					if (pieu.isCircular()) {
						B = getTerrain().getSoilLayerAt(0).getPileDiameter();
						// Example: B = 0.6 gives S ≈ 0.283, and with a 1 m × 1 m mesh EqPieu ≈
						// 0.283.
						S = Math.PI * (B / 2) * (B / 2);
					}
					else {
						S = getTerrain().getSoilLayerAt(0).getPileSection();
					}
				}
				catch (IndexOutOfBoundsException e) {
					// With no layer the user flag is set back to true and the method returns 0.
					AbstractModifiable.setUserCurrentlyTheKing(true);
					return 0;
				}
				eqPieuTemp = S / SM;
				eQPieu.setValue(eqPieuTemp);
			}
			AbstractModifiable.setUserCurrentlyTheKing(true);
			return this.eQPieu.getValue();
		}

		public double getYpMax() {
			return ypMax.getValue();
		}

		public void setYpMax(double ypMax) {
			if (this.ypMax.getValue() != ypMax)
				setAsModified();
			this.ypMax.setValue(ypMax);
		}

		/**
		 * Accesseur de l'attribut contenant la dimension du maillage en m en x <br>
		 * @return double xMaille ou 0.0 (valeur de réserve)
		 */
		public double getXmaille() {
			// Returns 0 when the module has no variant.
			if (Taspie.this.getVariantCount() == 0)
				return 0.0;
			else
				return xMaille;
		}

		/**
		 * Modifie l'attribut contenant la dimension du maillage en m en x <br>
		 * @param xMaille
		 */
		public void setXmaille(double xMaille) {
			if (this.xMaille != xMaille)
				setAsModified();
			this.xMaille = xMaille;
		}

		/**
		 * Accesseur de l'attribut contenant la dimension du maillage en m en y <br>
		 * @return double yMaille ou 0.0 (valeur de réserve)
		 */
		public double getYmaille() {
			if (Taspie.this.getVariantCount() == 0)
				return 0.0;
			else
				return yMaille;
		}

		/**
		 * Modifie l'attribut contenant la dimension du maillage en m en y <br>
		 * @param yMaille
		 */
		public void setYmaille(double yMaille) {
			if (this.yMaille != yMaille)
				setAsModified();
			this.yMaille = yMaille;
		}

		/*
		 * Accesseur de l'attribut contenant le nombre de pas entre les couches.
		 */
		public int getNbPasCalcul() {
			// Returns 1 when the module has no variant.
			if (Taspie.this.getVariantCount() == 0)
				return 1;
			else
				return nbPasCalcul;
		}


		/**
		 * Accesseur de l'attribut contenant le coefficient applique aux frottements negatifs<br>
		 * Retourne coeffFrottementNeg
		 */
		public double getCoefficientFrottementNegatif() {
			return coeffFrottementNeg.getValue();
		}

		/**
		 * Modifie l'attribut contenant le coefficient applique aux frottements negatifs
		 * @param coefficient coefficient applique aux frottements negatifs
		 */
		public void setCoefficientFrottementNegatif(double coefficient) {
			if (coeffFrottementNeg == null || coeffFrottementNeg.getValue() != coefficient)
				setAsModified();
			if (coeffFrottementNeg == null)
				coeffFrottementNeg = new DoubleValue("coefffrottementneg", coefficient, "N/A");
			else
				coeffFrottementNeg.setValue(coefficient);
		}

		/**
		 * Accesseur de l'attribut chargeservice rentrée par l'utilisateur.
		 */
		public double getChargeService() {
			return chargeService.getValue();
		}

		public void setChargeService(double charge) {
			if (chargeService == null || chargeService.getValue() != charge)
				setAsModified();
			if (chargeService == null)
				chargeService = new DoubleValue("chargeservice", charge, "kPa");
			else
				chargeService.setValue(charge);
		}

		/*
		 * Accesseur de l'attribut de la contrainte pointe.
		 */
		public double getContraintePointe() {
			return contraintePointe.getValue();
		}

		/*
		 * Modifie la charge en pointe; celle-ci servira comme limite du diagramme Yqp
		 */
		public void setContraintePointe(double contrainte) {
			if (contraintePointe == null || contraintePointe.getValue() != contrainte)
				setAsModified();
			if (contraintePointe == null)
				contraintePointe = new DoubleValue("chargeservice", contrainte, "kPa");
			else
				contraintePointe.setValue(contrainte);
		}

		public double[] getContraintePpPAt(int index) {
			// Returns null when the index is out of range; otherwise a new array {displacement,
			// stress}.
			if (index < 0 || index >= _pointParPointPointe.size())
				return null;
			return new double[] { _pointParPointPointe.get(index).deplacementPointe, _pointParPointPointe.get(index).contraintePointe };
		}

		/**
		 * Retourne la courbe de contrainte de pointe en fonction du déplacement en pointe, sous forme éditable
		 * @param index indice du point à éditer
		 * @return la courbe de contrainte de pointe en fonction du déplacement en pointe
		 */
		public NiveauPointParPointPointe getNiveauPointParPointPointeAt(int index) {
			return _pointParPointPointe.get(index);
		}

		public void removeContraintePpPAt(int index) {
			_pointParPointPointe.remove(index);
		}

		public void addContraintePpP(double deplacement, double contrainte) {
			_pointParPointPointe.add(new NiveauPointParPointPointe(deplacement, contrainte));
		}

		/**
		 * retourne le nombre de points entrés pour définir la courbe de résistance en pointe
		 */
		public int getNbContraintesPpP() {
			return _pointParPointPointe.size();
		}

		/**
		 * Modifie les valeurs de contrainte en pointe (sans effet si l'index est hors limites).<br>
		 * @param index index du point à modifier
		 * @param deplacement
		 * @param contrainte
		 */
		public void setContraintesPointePpPAt(int index, double deplacement, double contrainte) {
			if (index >= 0 && index < _pointParPointPointe.size()) {
				_pointParPointPointe.get(index).deplacementPointe = deplacement;
				_pointParPointPointe.get(index).contraintePointe = contrainte;
			}
			// Marked as modified even when the index is out of range or the values do not change.
			setAsModified();
		}

		// mutateur de l'attribut contenant le nombre de pas entre les couches
		public void setNbPasCalcul(int nbPasCalcul) {
			// A step count of zero or below is stored as 1.
			if (nbPasCalcul <= 0)
				nbPasCalcul = 1;
			if (this.nbPasCalcul != nbPasCalcul)
				setAsModified();
			this.nbPasCalcul = nbPasCalcul;
		}

		/**
		 * Accesseur de l'attribut contenant le type de loi de comportement en pointe du sol<br>
		 * Retourne le type de loi de comportement en pointe du sol
		 */
		public String getTypeLoiSolContraintePointe() {
			return typeLoiPointeSol;
		}

		/**
		 * Modifie le type de loi de comportement en pointe du sol <br>
		 * @param loi type de loi (sol fin, sol granulaire)
		 */
		public void setTypeLoiSolContraintePointe(String loi) {
			if (!typeLoiPointeSol.equals(loi))
				setAsModified();
			typeLoiPointeSol = loi;
		}

		public boolean isModuleConstant() {
			return isModuleConstant;
		}

		/**
		 * Modifie l'attribut contenant la constance du module du pieu
		 * @param constant
		 */
		public void setModuleConstant(boolean constant) {
			if (isModuleConstant != constant)
				setAsModified();
			isModuleConstant = constant;
		}

		public double getModuleConstant() {
			return moduleConstant;
		}

		public void setModuleConstant(double module) {
			if (moduleConstant != module)
				setAsModified();
			moduleConstant = module;
		}

		// Accesseurs et mutateurs concernant la constance du diamètre d un pieu

		public boolean isDiametreConstant() {
			return isDiametreConstant;
		}

		public void setDiametreConstant(boolean constant) {
			if (isDiametreConstant != constant)
				setAsModified();
			isDiametreConstant = constant;
		}

		public double getDiametreConstant() {
			return diametreConstant;
		}

		public void setDiametreConstant(double diametre) {
			if (diametreConstant != diametre)
				setAsModified();

			diametreConstant = diametre;
		}

		// Accesseurs et mutateurs concernant la section constante d'un pieu
		public boolean isSectionConstante() {
			return isSectionConstante;
		}

		public void setSectionConstante(boolean constante) {
			if (isSectionConstante != constante)
				setAsModified();
			isSectionConstante = constante;
		}

		public double getSectionConstante() {
			return sectionConstante;
		}

		public void setSectionConstante(double section) {
			if (sectionConstante != section)
				setAsModified();
			sectionConstante = section;
		}

		// Accesseurs et mutateurs concernant le perimetre constant d'un pieu
		public boolean isPerimetreConstant() {
			return isPerimetreConstant;
		}

		public void setPerimetreConstant(boolean constant) {
			if (isPerimetreConstant != constant)
				setAsModified();
			isPerimetreConstant = constant;
		}

		public double getPerimetreConstant() {
			return perimetreConstant;
		}

		public void setPerimetreConstant(double perimetre) {
			if (perimetreConstant != perimetre)
				setAsModified();
			perimetreConstant = perimetre;
		}

		/**
		 * Accesseur de l'attribut contenant le code de la mobilisation du frottement lateral <br>
		 * 0 = frankEtzhao 2 = point par point 1 = couronnes isopressiometriques
		 */
		public int getCodeMobilisation() {
			if (_isFrankEtZhaoUtilise)
				return 0;
			else
				if (_isPointParPointUtilise)
					return 2;
				else
					return 1; // couronnes isopressiometriques
		}

		/**
		 * Ajoute un element dans la liste des tassements imposés.<br>
		 * @param index index d'insertion (négatif pour ajouter en fin de liste)
		 * @param tassement niveau de tassement imposé
		 */
		private void addTassementImposeAt(int index, double tassement) {
			setAsModified();
			// Appends when the list is empty or the index is negative; otherwise inserts before
			// the given index.
			if (_tassementImpose.isEmpty() || index < 0)
				_tassementImpose.add(new DoubleValue("TassementImpose", tassement, "m"));
			else
				_tassementImpose.add(index, new DoubleValue("TassementImpose", tassement, "m"));
		}

		/**
		 * Modifie les valeurs des tassement imposés si l'indice rentré en paramètre est inférieur a la taille du tableau,
		 * ajoute un tassement en fin de liste sinon
		 * @param index index du niveau de tassement à modifier
		 * @param tassement
		 */
		public void setTassementImposeAt(int index, double tassement) {
			// Any out-of-range index, negative ones included, appends the value.
			if (index < _tassementImpose.size() && index >= 0) {
				if (_tassementImpose.get(index).getValue() != tassement)
					setAsModified();
				_tassementImpose.get(index).setValue(tassement);
			}
			else {
				addTassementImposeAt(-1, tassement);
			}
		}

		/**
		 * Supprime un élément de la liste des tassements imposés
		 * @param index index de l'élément à supprimer
		 */
		private void removeTassementImposeAt(int index) {
			if (index >= 0 && index < _tassementImpose.size()) {
				setAsModified();
				_tassementImpose.remove(index);
			}
			else {
				throw new IllegalArgumentException("removeFrottementImposeAt() cannot remove the " + (index) + " / " + _tassementImpose.size() + " element of the list");
			}
		}

		/**
		 * Ajoute un element dans la liste des niveaux de frottement-pression
		 * @param module module à ajouter
		 * @param frottement frottement à ajouter
		 * @param type type de sol
		 * @param alpha coefficient alpha
		 */
		private void addFrottementPressio(double module, double frottement, int type, double alpha) {
			setAsModified();
			_frankEtZhao.add(new NiveauFrankEtZhao(module, frottement, type, alpha));
		}

		/**
		 * Modifie ou ajoute un element dans courbe de frottements-pressions.<br>
		 * @param index Indice du niveau à modifier
		 * @param module Module à modifier
		 * @param frottement Frottement à modifier
		 * @param type Type de sol à modifier
		 * @param alpha Coefficient alpha à modifier
		 */
		public void setFrottementPressioAt(int index, double module, double frottement, int type, double alpha) {
			// Any index at or beyond the list size appends a new level, whatever its value.
			if (index < _frankEtZhao.size()) { // on modifie le niveau
				if (_frankEtZhao.get(index).frottement != frottement || _frankEtZhao.get(index).module != module || _frankEtZhao.get(index).type != type || _frankEtZhao.get(index).alpha != alpha)
					setAsModified();
				_frankEtZhao.get(index).frottement = frottement;
				_frankEtZhao.get(index).module = module;
				_frankEtZhao.get(index).type = type;
				_frankEtZhao.get(index).alpha = alpha;
			}
			else { // on ajoute le niveau
				addFrottementPressio(module, frottement, type, alpha);
			}
		}

		/**
		 * Supprime un élément de la liste des frottements/pression
		 * @param index index de l'élément à supprimer
		 */
		private void removeFrottementPressioAt(int index) {
			// An index equal to the size passes this test and makes the list removal fail.
			if (index >= 0 && index <= _frankEtZhao.size()) {
				setAsModified();
				_frankEtZhao.remove(index);
			}
			else {
				throw new IllegalArgumentException("removeFrottementPressioAt() cannot remove the " + (index) + " / " + _frankEtZhao.size() + " element of the list");
			}
		}


		/**
		 * @return le type de sol du niveau donné, 0 si l'indice est hors limites
		 * @param index
		 */
		int getFrankEtZhaoType(int index) {
			// Returns 0 for an empty list or an index out of range, so callers need no bounds
			// check.
			if (_frankEtZhao.isEmpty() || index >= _frankEtZhao.size() || index < 0)
				return 0;
			else
				return _frankEtZhao.get(index).type;
		}


		/**
		 * @return le module du niveau donné, 0 si l'indice est hors limites
		 * @param index
		 */
		double getFrankEtZhaoModule(int index) {
			if (_frankEtZhao.isEmpty() || index >= _frankEtZhao.size() || index < 0)
				return 0.0;
			else
				return _frankEtZhao.get(index).module;
		}


		private void addDeplacementsFrottements() {
			_pointParPoint.add(new NiveauPointParPoint());
		}

		private void removeDeplacementsFrottements(int index) {
			_pointParPoint.remove(index);
		}

		/**
		 * Retourne le tableau des couples déplacement-frottement latéral
		 */
		public List2<Object[]> getFrottementPpPAt(int index) {
			if (index >= 0 && index < _pointParPoint.size())
				return _pointParPoint.get(index).toArray();
			else
				return null;
		}

		public NiveauPointParPoint getFrottementsDeplacementsAt(int index) {
			// Returns null only when the list is empty; an index out of range still fails inside
			// the list.
			if (_pointParPoint.isEmpty())
				return null;
			else
				return _pointParPoint.get(index);
		}

		public boolean hasDeplacements() {
			return !_pointParPoint.isEmpty();
		}


		/**
		 * Retourne le tableau des frottements-pressions (pour l'affichage des tableaux
		 * terrain)
		 */
		public List2<Object[]> getFrottementPressio(boolean withString) {
			List2<Object[]> tab = new SmartList<Object[]>();
			for (int i = 0; i < _frankEtZhao.size(); i++) {
				Object typeSol;
				if (getCodeMobilisation() == 0) {
					if (withString) {
						typeSol = (_frankEtZhao.get(i).type == 0) ? Resource.getLabel("sol_fin") : Resource.getLabel("sol_granulaire");
					}
					else {
						// Numeric type shifted by one for display: stored 0 becomes 1.
						typeSol = _frankEtZhao.get(i).type + 1;
					}
				}
				else {
					// With other modes the alpha coefficient is shown negated in the type column.
					typeSol = -_frankEtZhao.get(i).getAlpha();
				}

				// Expects one layer per Frank and Zhao level, indexed alike.
				tab.add(new Object[] {//
				terrain.getSoilLayerAt(i).getName(), new Double(terrain.getCotationAt(i)),//
					new Double(_frankEtZhao.get(i).module),//
					new Double(_frankEtZhao.get(i).frottement),//
					typeSol,//
				});
			}
			return tab;
		} // getFrottementPressio

		@Override
		public SmartElement exportToXML(String name) {
			SmartElement smartElement = new DefaultSmartElement(name);

			for (NiveauFrankEtZhao niveauFrankEtZhao : _frankEtZhao) {
				smartElement.addContent2(niveauFrankEtZhao, "frankEtZhao");
			}

			smartElement.setAttribute2("isFrankEtZhaoUtilise", _isFrankEtZhaoUtilise);
			smartElement.setAttribute2("isPointParPointUtilise", _isPointParPointUtilise);
			smartElement.setAttribute2("isTassementImposeActive", _isTassementImposeActive);

			for (NiveauPointParPoint niveauPointParPoint : _pointParPoint) {
				smartElement.addContent2(niveauPointParPoint, "pointParPoint");
			}

			for (NiveauPointParPointPointe niveauPointParPointPointe : _pointParPointPointe) {
				smartElement.addContent2(niveauPointParPointPointe, "pointParPointPointe");
			}

			for (DoubleValue valeurDouble : _tassementImpose) {
				smartElement.addContent2(valeurDouble, "tassementImpose");
			}

			smartElement.addContent2(chargeService, "chargeService");

			smartElement.setAttribute2("codeImpression", codeImpression);
			smartElement.setAttribute2("codeRefoulement", codeRefoulement);
			smartElement.setAttribute2("codeTassementImpose", codeTassementImpose);
			smartElement.setAttribute2("codeTypeCalcul", codeTypeCalcul);
			smartElement.setAttribute2("codeTypeContrainte", codeTypeContrainte);

			smartElement.addContent2(coeffFrottementNeg, "coeffFrottementNeg");
			smartElement.addContent2(contraintePointe, "contraintePointe");
			smartElement.addContent2(critereConvergence, "critereConvergence");

			smartElement.setAttribute2("isModuleConstant", isModuleConstant);
			smartElement.setAttribute2("moduleConstant", moduleConstant);
			smartElement.setAttribute2("isDiametreConstant", isDiametreConstant);
			smartElement.setAttribute2("diametreConstant", diametreConstant);
			smartElement.setAttribute2("isSectionConstante", isSectionConstante);
			smartElement.setAttribute2("sectionConstante", sectionConstante);
			smartElement.setAttribute2("isPerimetreConstant", isPerimetreConstant);
			smartElement.setAttribute2("perimetreConstant", perimetreConstant);

			smartElement.setAttribute2("nbPasCalcul", nbPasCalcul);
			smartElement.setAttribute2("nyMax", nyMax);

			smartElement.addContent2(pieu, "pieu");
			smartElement.addContent2(terrain, "terrain");

			smartElement.setAttribute2("titreCalcul", titreCalcul);
			smartElement.setAttribute2("typeLoiPointeSol", typeLoiPointeSol);

			smartElement.setAttribute2("xMaille", xMaille);
			smartElement.setAttribute2("yMaille", yMaille);

			// YpMax and YpMin are written as attributes while the other parameters are written as
			// child elements; the importer reads them the same way.
			smartElement.setAttribute2("ypMax", ypMax.getValue());
			smartElement.setAttribute2("ypMin", ypMin.getValue());
			smartElement.addContent2(coefR, "coefRelaxation");
			smartElement.addContent2(xMin, "xMin");
			smartElement.addContent2(xMax, "xMax");
			smartElement.addContent2(nxPas, "nxPas");
			smartElement.addContent2(eQPieu, "eQPieu");
			smartElement.addContent2(nyMin, "nyMin");
			smartElement.addContent2(nrPas, "nrPas");
			smartElement.addContent2(coefYmin, "coefYmin");
			smartElement.addContent2(nChange, "nChange");
			smartElement.setAttribute2("eqPieuAuto", _eqPieuAuto);
			smartElement.setAttribute2("ypMaxAuto", _ypMaxAuto);
			smartElement.setAttribute2("onlyOldEngine", onlyOldEngine);
			smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);

			return smartElement;
		}

		// **************************************************************
		// Le clonage
		// **************************************************************
		/**
		 * Renvoie un clone physique de cette variante
		 */
		@Override
		public TaspieVariant getClone() {
			// Starts from a default variant, whose imposed settlement list already holds the head
			// entry set just below.
			TaspieVariant clone = createVariant();

			clone.setCalculationTitle(getCalculationTitle());
			clone.setCodeImpression(getCodeImpression());
			clone.setTypePieu(getTypePieu());

			clone.getTerrain().setReferenceCotation(getTerrain().getReferenceCotation());

			clone.setTassementImposeAt(0, getTassementImposeAt(0));

			for (int i = 0; i < getTerrain().getSoilLayerCount(); i++) {
				SoilLayer oldSoilLayer = getTerrain().getSoilLayerAt(i);
				double newCotation = getTerrain().getCotationAt(i);

				// Layers are rebuilt one by one through the clone's own lists, so each per-layer
				// list keeps its entry in step with the layers.
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();

				NiveauFrankEtZhao oldNiveauFrankEtZhao = getFrottementsPressioAt(i);
				clone.addFrottementPressio(oldNiveauFrankEtZhao.getModule(), oldNiveauFrankEtZhao.getFrottement(), oldNiveauFrankEtZhao.getType(), oldNiveauFrankEtZhao.getAlpha());

				// Layer i uses imposed settlement i + 1; entry 0 was copied above.
				clone.addTassementImposeAt(-1, getTassementImposeAt(i + 1));

				NiveauPointParPoint oldNiveauPointParPoint = getFrottementsDeplacementsAt(i);
				clone.addDeplacementsFrottements();
				NiveauPointParPoint newNiveauPointParPoint = clone.getFrottementsDeplacementsAt(i);
				for (int j = 0; j < oldNiveauPointParPoint.size(); j++) {
					newNiveauPointParPoint.addNiveau(oldNiveauPointParPoint.getDeplacementRelatifAt(j), oldNiveauPointParPoint.getFrottementLateralAt(j));
				}

				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setSubdivisionsCount(oldSoilLayer.getSubdivisionsCount());
				newSoilLayer.setYoungModulus(oldSoilLayer.getYoungModulus());
				newSoilLayer.setVolumicWeight(oldSoilLayer.getVolumicWeight());
				newSoilLayer.setLayerOrigin(oldSoilLayer.getLayerOrigin());
				newSoilLayer.setPlastificationPressure(oldSoilLayer.getPlastificationPressure());
				newSoilLayer.setHoleDiameter(oldSoilLayer.getHoleDiameter());
				newSoilLayer.setRheologicalCoefficient(oldSoilLayer.getRheologicalCoefficient());
				newSoilLayer.setReactionCoefficient2(oldSoilLayer.getReactionCoefficient2());
				newSoilLayer.setPlastificationPressure2(oldSoilLayer.getPlastificationPressure2());
				newSoilLayer.setCreepPressure(oldSoilLayer.getCreepPressure());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setInertiaProduct(oldSoilLayer.getInertiaProduct());
				newSoilLayer.setShearStiffness(oldSoilLayer.getShearStiffness());
				newSoilLayer.setPileModule(oldSoilLayer.getPileModule());
				newSoilLayer.setPileDiameter(oldSoilLayer.getPileDiameter());
				newSoilLayer.setPilePerimeter(oldSoilLayer.getPilePerimeter());
				newSoilLayer.setPileSection(oldSoilLayer.getPileSection());
				newSoilLayer.setBehaviorType(oldSoilLayer.getBehaviorType());
				newSoilLayer.setCompressibilityCoefficientInRecompression(oldSoilLayer.getCompressibilityCoefficientInRecompression());
				newSoilLayer.setVirginCompressibilityCoefficient(oldSoilLayer.getVirginCompressibilityCoefficient());
				newSoilLayer.setOverconsolidationCoefficient(oldSoilLayer.getOverconsolidationCoefficient());

			}

			clone.setAvecRefoulement(isAvecRefoulement());

			clone.getPile().setCircular(getPile().isCircular());
			clone.getPile().setInclinaison(getPile().getInclinaison());

			clone.setModuleConstant(isModuleConstant());
			clone.setModuleConstant(getModuleConstant());
			clone.setDiametreConstant(isDiametreConstant());
			clone.setDiametreConstant(getDiametreConstant());
			clone.setSectionConstante(isSectionConstante());
			clone.setSectionConstante(getSectionConstante());
			clone.setPerimetreConstant(isPerimetreConstant());
			clone.setPerimetreConstant(getPerimetreConstant());

			// Called after the flags are set, since setCodeMobilisation replaces the two
			// mobilisation booleans.
			clone.setCodeMobilisation(getCodeMobilisation());
			clone.setContraintePointe(getContraintePointe());
			clone.setTypeLoiSolContraintePointe(getTypeLoiSolContraintePointe());

			NiveauPointParPointPointe niveau;
			for (int i = 0; i < getNbContraintesPpP(); i++) {
				niveau = getNiveauPointParPointPointeAt(i);
				clone.addContraintePpP(niveau.getDeplacementPointe(), niveau.getContraintePointe());
			}

			clone.setTassementImposeActive(isTassementImposeActive());
			clone.setOnlyOldEngine(isOnlyOldEngine());
			clone.setYpMaxAutoCalculated(isYpMaxAutoCalculated());
			clone.setEqPieuAutoCalculated(isEqPieuAutoCalculated());
			clone.getPile().setHeadLoad(getPile().getHeadLoad());

			clone.setXmaille(getXmaille());
			clone.setYmaille(getYmaille());
			clone.setChargeService(getChargeService());
			clone.setTypeContrainte(getTypeContrainte());
			clone.setEqPieu(getEQPieu());
			clone.setCritereConvergence(getCritereConvergence());
			clone.setNbPasCalcul(getNbPasCalcul());
			clone.setYpMin(getYpMin());
			clone.setYpMax(getYpMax());
			clone.setCoefficientFrottementNegatif(getCoefficientFrottementNegatif());

			clone.setXMin(getXMin());
			clone.setXMax(getXMax());
			clone.setNxPas(getNxPas());
			clone.setNrPas(getNrPas());
			clone.setCoefR(getCoefR());
			clone.setNyMin(getNyMin());
			clone.setNChange(getNChange());
			clone.setCoefYmin(getCoefYmin());

			return clone;
		}

		/*
		 * STRUCTURE CONTENANT LES FROTTEMENTS ET LES PRESSIONS POUR UN SOL
		 */
		public class NiveauFrankEtZhao implements XMLExportable<NiveauFrankEtZhao, NiveauFrankEtZhaoImporter> {
			private double frottement;
			private double module;
			private int type;
			private double alpha;

			NiveauFrankEtZhao(double module, double frottement, int type, double alpha) {
				this.module = module;
				this.frottement = frottement;
				this.type = type;
				this.alpha = alpha;
			}

			@Override
			public SmartElement exportToXML(String name) {
				SmartElement smartElement = new DefaultSmartElement(name);

				smartElement.setAttribute2("frottement", frottement);
				smartElement.setAttribute2("module", module);
				smartElement.setAttribute2("type", type);
				smartElement.setAttribute2("alpha", alpha);

				return smartElement;
			}

			public double getFrottement() {
				return frottement;
			}

			public double getModule() {
				return module;
			}

			public int getType() {
				return type;
			}

			public double getAlpha() {
				return alpha;
			}

			public void setFrottement(double frottement) {
				if (this.frottement != frottement)
					setAsModified();
				this.frottement = frottement;
			}

			public void setModule(double module) {
				if (this.module != module)
					setAsModified();
				this.module = module;
			}

			public void setType(int type) {
				if (this.type != type)
					setAsModified();
				this.type = type;
			}

			public void setAlpha(double alpha) {
				if (this.alpha != alpha)
					setAsModified();
				this.alpha = alpha;
			}

		} // fin NiveauFrankEtZhao

		/**
		 * Classe contenant les couples déplacement-frottement
		 */
		public class NiveauPointParPoint implements//
				XMLExportable<NiveauPointParPoint, NiveauPointParPointImporter> {
			private List2<Double[]> deplacementsFrottements;

			/**
			 * Pairs are stored as {relative displacement, lateral friction}; index 0 is the
			 * displacement and index 1 the friction.
			 */
			NiveauPointParPoint() {
				this.deplacementsFrottements = new SmartList<Double[]>();
			}

			public int size() {
				return deplacementsFrottements.size();
			}

			Double[] get(int i) {
				return deplacementsFrottements.get(i);
			}

			/**
			 * Retourne la valeur du deplacement relatif en fonction de son indice
			 */
			public double getDeplacementRelatifAt(int index) {
				return deplacementsFrottements.get(index)[0];
			}

			/**
			 * Modifie le deplacement relatif correspondant a un index et une valeur deplacement
			 * donnes
			 * @param index
			 * @param deplacementRelatif
			 */
			public void setDeplacementRelatifAt(int index, double deplacementRelatif) {
				if (deplacementsFrottements.get(index)[0] != deplacementRelatif)
					setAsModified();
				deplacementsFrottements.get(index)[0] = deplacementRelatif;
			}


			/**
			 * Retourne la valeur du frottement lateral en fonction de son indice
			 * @param index
			 */
			public double getFrottementLateralAt(int index) {
				return deplacementsFrottements.get(index)[1];
			}

			/**
			 * Modifie le frottement lateral correspondant a un index et une valeur frottement
			 * donnes
			 * @param index
			 * @param frottementLateral
			 */
			public void setFrottementLateralAt(int index, double frottementLateral) {
				if (deplacementsFrottements.get(index)[1] != frottementLateral)
					setAsModified();
				deplacementsFrottements.get(index)[1] = frottementLateral;
			}

			public void addNiveau(double deplacement, double frottement) {
				setAsModified();
				deplacementsFrottements.add(new Double[] { deplacement, frottement });
			}

			public void removeNiveauAt(int index) {
				setAsModified();
				deplacementsFrottements.remove(index);
			}

			/**
			 * Each row is {1-based rank, displacement, friction} for display.
			 */
			List2<Object[]> toArray() {
				List2<Object[]> res = new SmartList<Object[]>();
				for (int i = 0; i < deplacementsFrottements.size(); i++) {
					res.add(new Object[] { i + 1, deplacementsFrottements.get(i)[0], deplacementsFrottements.get(i)[1] });
				}
				return res;
			}

			void setData(Double[][] data) {
				setAsModified();
				deplacementsFrottements.clear();
				for (int i = 0; i < data.length; i++)
					deplacementsFrottements.add(data[i]);
				return;
			}

			@Override
			public SmartElement exportToXML(String name) {
				SmartElement smartElement = new DefaultSmartElement(name);

				for (Double[] doublesArray : deplacementsFrottements) {
					SmartElement doublesElement = new DefaultSmartElement("doubles");
					for (double valeurDouble : doublesArray) {
						doublesElement.addContent2(new DefaultSmartElement("double").setAttribute2("deplacementFrottement", valeurDouble));
					}

					smartElement.addContent2(doublesElement);
				}

				return smartElement;
			}

		}

		// couple déplacement-contrainte en pointe
		public class NiveauPointParPointPointe implements //
				XMLExportable<NiveauPointParPointPointe, NiveauPointParPointPointeImporter> {
			private double deplacementPointe;
			private double contraintePointe;

			NiveauPointParPointPointe(double deplacement, double contrainte) {
				this.deplacementPointe = deplacement;
				this.contraintePointe = contrainte;
			}

			@Override
			public SmartElement exportToXML(String name) {
				SmartElement smartElement = new DefaultSmartElement(name);

				smartElement.setAttribute2("contraintePointe", contraintePointe);
				smartElement.setAttribute2("deplacementPointe", deplacementPointe);
				return smartElement;
			}

			public double getContraintePointe() {
				return contraintePointe;
			}

			public void setContraintePointe(double contraintePointe) {
				if (this.contraintePointe != contraintePointe) {
					setAsModified();
				}
				this.contraintePointe = contraintePointe;
			}

			public double getDeplacementPointe() {
				return deplacementPointe;
			}

			public void setDeplacementPointe(double deplacementPointe) {
				if (this.deplacementPointe != deplacementPointe) {
					setAsModified();
				}
				this.deplacementPointe = deplacementPointe;
			}

		}

	}

	public static class NiveauFrankEtZhaoImporter implements XMLImporter<TaspieVariant.NiveauFrankEtZhao> {
		@Override
		public TaspieVariant.NiveauFrankEtZhao importFromXML( //
			SmartElement smartElement, //
			ReferenceContainer referencesPackager //
		) throws ReferenceNotFoundException, Exception {
			// Needs the "variante" reference registered by TaspieVariantImporter before the levels
			// are read.
			final TaspieVariant variante = referencesPackager.getReference("variante", TaspieVariant.class);
			final TaspieVariant.NiveauFrankEtZhao niveauFrankEtZhao = variante.new NiveauFrankEtZhao(smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "module"), //
				smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frottement"), //
				smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "type"), //
				smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.0) //
			);
			return niveauFrankEtZhao;
		}
	}

	public static class NiveauPointParPointImporter implements XMLImporter<TaspieVariant.NiveauPointParPoint> {
		@Override
		public TaspieVariant.NiveauPointParPoint importFromXML( //
			SmartElement smartElement, //
			ReferenceContainer referencesPackager //
		) throws ReferenceNotFoundException, Exception {
			final TaspieVariant variante = referencesPackager.getReference("variante", TaspieVariant.class);
			final TaspieVariant.NiveauPointParPoint niveauPointParPoint = variante.new NiveauPointParPoint();
			for (SmartElement doublesElement : smartElement.getChildren2("doubles")) {
				// instancier
				List2<Double> doubles = new SmartList<Double>();
				for (SmartElement doubleElement : doublesElement.getChildren2("double")) {
					Double d = doubleElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementFrottement");
					doubles.add(d);
				}

				// remplir l'instance
				niveauPointParPoint.deplacementsFrottements.add(doubles.toArray(new Double[doubles.size()]));
			}
			return niveauPointParPoint;
		}
	}

	public static class NiveauPointParPointPointeImporter implements XMLImporter<TaspieVariant.NiveauPointParPointPointe> {
		@Override
		public TaspieVariant.NiveauPointParPointPointe importFromXML( //
			SmartElement smartElement, //
			ReferenceContainer referencesPackager //
		) throws ReferenceNotFoundException, Exception {
			final TaspieVariant variante = referencesPackager.getReference("variante", TaspieVariant.class);
			return variante.new NiveauPointParPointPointe(smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementPointe"), //
				smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "contraintePointe") //
			);
		}
	}

	public static class TaspieVariantImporter implements //
			XMLImporter<TaspieVariant> {
		@Override
		public TaspieVariant importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			final Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			referencesPackager.addReference("terrain", terrain);
			final Pile pieu = XMLUtils.importFromXML(Pile.class, smartElement.getChild2("pieu"), referencesPackager);

			// on ne peut créer une variante sans avoir importé un terrain et un pieu
			final TaspieVariant variante = referencesPackager.getReference("taspie", Taspie.class).new TaspieVariant(referencesPackager.getReference("variantIndex", XMLExportablePrototype.INTEGER), terrain, pieu);
			referencesPackager.addReference("variante", variante);

			// instancier les tableaux

			final Iterator<SmartElement> frankEtZhaoIterator = smartElement.getChildren2("frankEtZhao").iterator();
			while (frankEtZhaoIterator.hasNext()) {
				final SmartElement niveauFrankEtZhaoElement = frankEtZhaoIterator.next();
				variante._frankEtZhao.add(XMLUtils.importFromXML(TaspieVariant.NiveauFrankEtZhao.class, niveauFrankEtZhaoElement, referencesPackager));
			}

			// These fields are assigned directly, so no setAsModified is raised during import.
			variante._isFrankEtZhaoUtilise = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isFrankEtZhaoUtilise");
			variante._isPointParPointUtilise = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPointParPointUtilise");
			variante._isTassementImposeActive = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isTassementImposeActive");

			final Iterator<SmartElement> pointParPointIterator = smartElement.getChildren2("pointParPoint").iterator();
			while (pointParPointIterator.hasNext()) {
				final SmartElement niveauPointParPointElement = pointParPointIterator.next();
				variante._pointParPoint.add(XMLUtils.importFromXML(TaspieVariant.NiveauPointParPoint.class, niveauPointParPointElement, referencesPackager));
			}

			final Iterator<SmartElement> pointParPointPointeIterator = smartElement.getChildren2("pointParPointPointe").iterator();
			while (pointParPointPointeIterator.hasNext()) {
				final SmartElement niveauPointParPointPointeElement = pointParPointPointeIterator.next();
				variante._pointParPointPointe.add(XMLUtils.importFromXML(TaspieVariant.NiveauPointParPointPointe.class, niveauPointParPointPointeElement, referencesPackager));
			}

			final Iterator<SmartElement> tassementImposeIterator = smartElement.getChildren2("tassementImpose").iterator();
			while (tassementImposeIterator.hasNext()) {
				final SmartElement tassementImposeElement = tassementImposeIterator.next();
				variante._tassementImpose.add(XMLUtils.importFromXML(DoubleValue.class, tassementImposeElement, referencesPackager));
			}

			variante.chargeService = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("chargeService"), referencesPackager);
			variante.codeImpression = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeImpression");
			variante.codeRefoulement = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeRefoulement");
			variante.codeTassementImpose = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeTassementImpose");
			variante.codeTypeCalcul = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeTypeCalcul");
			variante.codeTypeContrainte = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "codeTypeContrainte");
			variante.coeffFrottementNeg = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("coeffFrottementNeg"), referencesPackager);
			variante.contraintePointe = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("contraintePointe"), referencesPackager);
			variante.critereConvergence = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("critereConvergence"), referencesPackager);
			variante.isModuleConstant = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isModuleConstant");
			variante.moduleConstant = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "moduleConstant");
			// Attributes given a default value here may be absent from the file; the others must
			// be present.
			variante.isDiametreConstant = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isDiametreConstant", false);
			variante.diametreConstant = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "diametreConstant", 0.0);
			variante.isSectionConstante = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isSectionConstante", false);
			variante.sectionConstante = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "sectionConstante", 0.0);
			variante.isPerimetreConstant = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "isPerimetreConstant", false);
			variante.perimetreConstant = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perimetreConstant", 0.0);
			variante.nbPasCalcul = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbPasCalcul");
			variante.nyMax = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nyMax");
			// Repeated once all imported fields are set, linking the imported terrain to the
			// imported pile.
			variante.terrain.setTiltable(variante.pieu);
			variante.titreCalcul = smartElement.getAttributeValue2("titreCalcul");
			variante.typeLoiPointeSol = smartElement.getAttributeValue2("typeLoiPointeSol", new String[] { Resource.getLabel("sol_fin"), Resource.getLabel("sol_granulaire") });
			variante.xMaille = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMaille");
			variante.yMaille = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yMaille");
			variante.ypMax.setValue(smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ypMax"));
			variante.ypMin.setValue(smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ypMin"));
			variante.coefR = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("coefRelaxation"), referencesPackager, new DoubleValue("CoefR", 0.0, "N/A"));
			variante.xMin = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("xMin"), referencesPackager, new DoubleValue("Xmin", 0.0, "m"));
			// si le fichier ne sert qu'à importer un graphique, XMax n'a peut-être pas été
			// initialisé
			variante.xMax = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("xMax"), referencesPackager, new DoubleValue("Xmax", variante.ypMax.getValue(), "m"));
			variante.nxPas = XMLUtils.importFromXML(IntegerValue.class, smartElement.getChild2("nxPas"), referencesPackager, new IntegerValue("NxPas", 100, "N/A"));
			variante.eQPieu = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("eQPieu"), referencesPackager, new DoubleValue("EqPieu", 1.0, "N/A"));
			// The CoefYMin default read here carries unit "m", while initialiseValeurs gives it
			// "N/A".
			variante.coefYmin = XMLUtils.importFromXML(DoubleValue.class, smartElement.getChild2("coefYmin"), referencesPackager, new DoubleValue("CoefYMin", 0.7, "m"));
			variante.nyMin = XMLUtils.importFromXML(IntegerValue.class, smartElement.getChild2("nyMin"), referencesPackager, new IntegerValue("NyMin", 1000, "N/A"));
			variante.nrPas = XMLUtils.importFromXML(IntegerValue.class, smartElement.getChild2("nrPas"), referencesPackager, new IntegerValue("NrPas", 400, "N/A"));
			variante.nChange = XMLUtils.importFromXML(IntegerValue.class, smartElement.getChild2("nChange"), referencesPackager, new IntegerValue("NChange", 20, "N/A"));
			variante._eqPieuAuto = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "eqPieuAuto", true);
			variante._ypMaxAuto = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "ypMaxAuto", true);
			variante.onlyOldEngine = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "onlyOldEngine", false);
			variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
			return variante;
		}
	}

	/** Constructeur utilisé à l'import XML : aucune variante n'est créée */
	private Taspie(Object dummyObject) {}

	/** Constructeur de Taspie : crée la première variante */
	private Taspie() {
		// au départ il y a toujours une variante
		addVariant(null);
	}

	/**
	 * Retourne l'intitulé du thème sous lequel les variantes sont gérées ("une variante de
	 * texte", "un groupe de calcul"...).
	 */
	@Override
	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	/**
	 * Instancie un nouveau (l'ancien est donc perdu si il existait déja) module Taspie et
	 * le renvoie.
	 */
	public static Taspie createNewTaspie() {
		// Replaces any previous module; references to the old instance are not updated.
		MODULE = new Taspie();
		return MODULE;
	}

	private CurvePanel.RangeProvider getRangeProvider() {
		return new CurvePanel.RangeProvider() {
			/**
			 * Retourne la Range en X des courbes Yqs
			 * @return Range associee
			 */
			@Override
			public Range getXRange() {
				// The X range runs from 0 to the widest plastified-zone estimate over all layers,
				// scaled by 1.25.
				double xMax = 0.0;
				if (getCurrentVariant().getCodeMobilisation() == 0) {
					// on doit calculer grossierement la taille de l'étendue théorique de la plus
					// grande zone plastifiée possible
					double Qs;
					double B;
					double coef;
					double EM;
					double X;
					for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						Qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
						// Type 0 uses coefficient 2.0 and any other type uses 0.8.
						coef = getCurrentVariant().getFrottementsPressioAt(i).getType() == 0 ? 2.0 : 0.8;
						// A non-circular pile uses its equivalent diameter perimeter/π.
						B = getCurrentVariant().getPile().isCircular() ? getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter() : getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
						EM = getCurrentVariant().getFrottementsPressioAt(i).getModule();

						// End of the second segment of the Frank and Zhao law, times 1.25.
						// Example: Qs = 100, B = 0.5, coef = 2, EM = 10000 gives (0.0025 + 0.0125)
						// × 1.25 = 0.01875.
						X = (Qs / 2 * B / (coef * EM) + Qs / 2 * 5 * B / (coef * EM)) * PLASTIFIED_ZONE_RATIO;
						if (X > xMax) {
							xMax = X;
						}
					}
				}
				else
					if (getCurrentVariant().getCodeMobilisation() == 1) {
						// on doit calculer grossierement la taille de l'étendue théorique de la plus
						// grande zone plastifiée possible
						double Qs;
						double B;
						double EM;
						double X;
						for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
							Qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
							B = getCurrentVariant().getPile().isCircular() ? getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter() : getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
							EM = getCurrentVariant().getFrottementsPressioAt(i).getModule();

							// Example: Qs = 100, alpha = 0.5, EM = 10000, B = 0.6 gives Wu =
							// 0.0045 and X = 0.005625.
							X = Qs * 1.5 * getCurrentVariant().getFrottementsPressioAt(i).getAlpha() / EM * B * PLASTIFIED_ZONE_RATIO;
							if (X > xMax) {
								xMax = X;
							}
						}
					}
					else {
						// dernière valeur du plus grand tableau de déplacements relatifs/frottements
						for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
							try {
								// Layers with no curve or an empty curve throw, and are skipped by
								// the empty catch.
								double X = getCurrentVariant().getFrottementsDeplacementsAt(i).get(getCurrentVariant().getFrottementsDeplacementsAt(i).size() - 1)[0] * PLASTIFIED_ZONE_RATIO; // [0]
								// =
								// ACCESSEUR
								// DE
								// DEPLACEMENTS
								// RELATIFS
								if (X > xMax)
									xMax = X;
							}
							catch (Exception e) {}
						}
					}
				// attention si l'xMax est nul, il va y avoir des problèmes d'arrondis... on lui
				// donne au moins la valeur 1
				if (xMax == 0.0) {
					// A range of zero width would break the axis, so at least 1 is used.
					xMax = 1.0;
				}
				return new Range(0.0, xMax);
			}

			/**
			 * Retourne la Range en Y des courbes Yqs
			 * @return Range associee
			 */
			@Override
			public Range getYRange() {
				double yMax = 0.0;
				// mode automatique Frank et Zhao
				if (getCurrentVariant().getCodeMobilisation() < 2) {
					for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						double Y = getCurrentVariant().getFrottementsPressioAt(i).getFrottement(); // MAX
						// TAB
						// ACCESSOR
						if (Y > yMax)
							yMax = Y;
					}
				}
				// mode manuel courbe frottements/deplacement relatif
				else {
					for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						try {
							for (int j = 0; j < getCurrentVariant().getFrottementsDeplacementsAt(i).size(); j++) {
								double Y = getCurrentVariant().getFrottementsDeplacementsAt(i).get(j)[1]; // FROTTEMENT
								if (Y > yMax)
									yMax = Y;
							}
						}
						catch (Exception e) {}
					}
				}
				// attention si l'yMax est nul, il va y avoir des problèmes d'arrondis... on lui
				// donne au moins la valeur 1
				if (yMax == 0.0) {
					yMax = 1.0;
				}
				return new Range(0.0, yMax);
			}
		};
	}

	// ************************************************
	// La courbe Yqs
	// ************************************************
	public void setYqsSoilIndex(int soilIndex) {
		((YqsSource) yqs.getPlotSource()).soilIndex = soilIndex;
		// Any negative index clears the curve name, and -1 also hides the curve.
		if (soilIndex > -1) {
			try {
				yqs.setAdditionalName(Resource.getLabel("de_la_couche") + " \"" + getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getName() + "\"");
			}
			catch (NullPointerException e) {
				yqs.setAdditionalName(null);
			}
		}
		else {
			yqs.setAdditionalName(null);
		}
	}

	// ************************************************
	// Les courbes Yqp
	// ************************************************
	public Chart getYpQpChart() {
		return ypqp;
	}

	public Chart getYQsChart() {
		return yqs;
	}

	@Override
	public int getLicenseCode(DllLink.LicenseType licenseType) {
		return 3;
	}

	@Override
	public String getName() {
		return "Taspie+";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getExtension() {
		return ".tpi";
	}

	@Override
    public String getCommand(DllLink.LicenseType licenseType) {
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) {
			if (getCurrentVariant().shouldUseOldEngine())
				return "taspieplus_m_hl.exe";
			return "taspieplusv2_m_hl.exe";
		}
		if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) {
			if (getCurrentVariant().shouldUseOldEngine())
				return "taspieplus_n_hl.exe";
			return "taspieplusv2_n_hl.exe";
		}
		if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) {
			if (getCurrentVariant().shouldUseOldEngine())
				return "taspieplus_ldk.exe";
			return "taspieplusv2_ldk.exe";
		}
		// version éducative
		if (getCurrentVariant().shouldUseOldEngine())
			return "taspieplus_edu.exe";
		return "taspieplusv2_edu.exe";
	}

	@Override
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}

	@Override
	protected void createInputFiles(Project project) throws IOException {
		// The variant number in the file name is one-based; moveOutputFiles and
		// getResultFilesNames rely on the same "temp[TP]-n" pattern.
		File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[TP]-" + (getCurrentVariantIndex() + 1) + getExtension());
		if (inputFile.exists()) {
			inputFile.delete();
		}
		new TPIEncoder().encode(inputFile);

		// EXPORT D'UN FICHIER TEXTE CONTENANT LE CHEMIN DU FICHIER D'ENTREE
		File txtFile = new File(Manager.getEnginesDirectory() + File.separator + "InputTaspiePlusV1.txt");
		if (txtFile.exists()) {
			txtFile.delete();
		}

		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(txtFile));
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TP]-" + (getCurrentVariantIndex() + 1) + getExtension() + "\"" + '\n');
		bufferedWriter.close();
	}

	@Override
	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException {
		final File workingDirectory = new File(project.getWorkingDirectory());

		// déplacement et renommage des fichiers résultats du répertoire temporaire vers celui du
		// projet
		workingDirectory.mkdirs();
		File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The dot ends the variant number, so variant 1 does not match the files of 10.
				return name.startsWith("temp[TP]-" + (getCurrentVariantIndex() + 1) + ".");
			}
		});
		if (fileArray != null) {
			for (File outputFile : fileArray) {
				String outputFileName = outputFile.getName();
				// Assumes every result file name has an extension; a name with no dot throws.
				String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName() + "[TP]-" + (getCurrentVariantIndex() + 1) + extension);

				// Full paths of 256 characters or more are rejected before copying.
				if (newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}

				if (!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}
				outputFile.delete();
			}
		}
	}

	/*
	 * CreateVariant retourne une nouvelle variante par defaut
	 */
	@Override
	protected TaspieVariant createVariant() {
		// The variant count is used as the index of the new variant.
		return new TaspieVariant(getVariantCount());
	}

	/**
	 * Indique si la variante courante peut etre effacee
	 */
	@Override
	public boolean canDeleteCurrentVariant() {
		return getVariantCount() > 1;
	}

	@Override
	public FoxtaObject[] getFoxtaObjectsToPaint() {
		// The settlement curve is painted only for an isolated pile with imposed settlements.
		if (getCurrentVariant().isTypePieuIsole() && getCurrentVariant().isTassementImposeActive()) {
			return new FoxtaObject[] { getCurrentVariant().terrain, getCurrentVariant().pieu, getCurrentVariant().pieu.getSubdivisions(), yqs, ypqp, getCurrentVariant().getSettlementCurve() };
		}
		return new FoxtaObject[] { getCurrentVariant().terrain, getCurrentVariant().pieu, getCurrentVariant().pieu.getSubdivisions(), yqs, ypqp };
	}

	// ************************************************
	// Implémentation de LogicalProvider
	// ************************************************
	@Override
	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		return new FoxtaObjectComparator() {
			@Override
			protected int getRankOf(FoxtaObject foxtaObject) {			
				  // Rank comparison uses identity, so only the instances of the current variant
				  // match; everything else ranks 0.
				  if (foxtaObject == getCurrentVariant().pieu) {
					  return 1;
				  }
				  if (foxtaObject == getCurrentVariant().terrain) {
					  return 2;
				  }
				  if (foxtaObject == getCurrentVariant().pieu.getSubdivisions()) {
					  return 3;
				  }
				  if (foxtaObject == yqs) {
					  return 4;
				  }
				  if (foxtaObject == ypqp) {
					  return 5;
				  }
				  if (foxtaObject == getCurrentVariant().getSettlementCurve()) {
					  return 6;
				  }

				  return 0;
			}
		};
	}
	// ************************************************
	// Fin de l'implémentation de LogicalProvider
	// ************************************************

	@Override
	public Decoder[] getDecoders(Project project) throws IOException {
		// fichiers résultats du pieu
		int numVariante = getCurrentVariantIndex() + 1;
		// An isolated pile reads both the .b01 and .b06 files; the other cases read only .b06.
		if (getCurrentVariant().isTypePieuIsole())
			return new Decoder[] { new B01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-" + numVariante + ".b01")), new B06Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-" + numVariante + ".b06")) };
		if (getCurrentVariant().isTypeDallage())
			return new Decoder[] { new B06Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-" + numVariante + ".b06")) };

		// sinon ça doit être un groupe de pieux
		return new Decoder[] { new B06Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-" + numVariante + ".b06")) };
	}

	@Override
	public String[] getResultFilesNames(Project project) {
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-" + (getCurrentVariantIndex() + 1);
		return new String[] { nomProjet + ".b01", nomProjet + ".b03", nomProjet + ".b06", nomProjet + ".bli", nomProjet + ".inf" };
	}

	@Override
	public Date getResultsDate(Project project) {
		// Index 4 is the .inf file; its modification time gives the results date, or null when it
		// is missing.
		File infFile = new File(getResultFilesNames(project)[4]);
		if (infFile.exists()) {
			return new Date( //
				infFile.lastModified() //
			);
		}
		else {
			return null;
		}
	}


	@Override
	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	public SmartElement exportToXML(String name) {
		return getXMLForm2(name);
	}

	/**
	 * Source des points de la courbe Yqs (frottement latéral en fonction du déplacement) de la
	 * couche sélectionnée
	 */
	private class YqsSource extends ReadOnlyPlotSource {
		/**
		 * Indice de la couche de sol pour laquelle on dessine la courbe Yqs.<br>
		 * "-1" = aucune couche
		 */
		private int soilIndex = -1;

		@Override
		public Paint getColorAt(int plotIndex) {
			// Only plot 0 is colored, with the selected layer's color.
			if (soilIndex > -1 && plotIndex == 0) {
				return getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getColor();
			}
			return null;
		}

		@Override
		public Point2D[] getPointsAt(int plotIndex) {
			try {
				if (soilIndex <= -1 || plotIndex != 0)
					return null;
				if (getCurrentVariant().getCodeMobilisation() == 0) {
					// loi de Frank et Zhao : deux segments puis un palier
					double Qs = getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
					double coef = getCurrentVariant().getFrottementsPressioAt(soilIndex).getType() == 0 ? 2.0 : 0.8;
					double B = getCurrentVariant().getPile().isCircular() ? getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter() : getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter() / Math.PI;
					double EM = getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
					// Frank and Zhao law: half Qs reached at Qs/2·B/(coef·EM), full Qs five times
					// further, then a plateau up to the X range limit.
					return new Point2D[] { new Point2D.Double(), //
						new Point2D.Double(Qs / 2 * B / (coef * EM), Qs / 2), //
						new Point2D.Double(Qs / 2 * B / (coef * EM) + Qs / 2 * 5 * B / (coef * EM), Qs), //
						new Point2D.Double(Taspie.this.getRangeProvider().getXRange().getUpperBound(), Qs) };
				}
				if (getCurrentVariant().getCodeMobilisation() == 1) {
					// parabole jusqu'au déplacement de mobilisation Wu, puis palier
					double Qs = getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
					double B = getCurrentVariant().getPile().isCircular() ? getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter() : getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter() / Math.PI;
					double EM = getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
					double Wu = Qs * 1.5 * getCurrentVariant().getFrottementsPressioAt(soilIndex).getAlpha() / EM * B;
					// 29 points spaced evenly from 0 to Wu, then one plateau point; the parabola
					// reaches Qs with zero slope at W = Wu.
					Point2D[] points = new Point2D[30];
					for (int i = 0; i < 29; i++) {
						double W = i / 28.0 * Wu;
						points[i] = new Point2D.Double(W, Qs * W * (2 - W / Wu) / Wu);
					}
					points[29] = new Point2D.Double(Taspie.this.getRangeProvider().getXRange().getUpperBound(), Qs);
					return points;
				}
				// courbe point par point, complétée par l'origine et un palier final
				final TaspieVariant.NiveauPointParPoint courbe = getCurrentVariant().getFrottementsDeplacementsAt(soilIndex);
				// One extra slot for the final plateau, and one for the origin when the first
				// displacement is not 0; an empty curve still gets the origin.
				int size = courbe.size();
				if (size == 0)
					size = 1;
				else
					if (courbe.get(0)[0].doubleValue() != 0.0)
						size++;
				Point2D[] points = new Point2D[size + 1];
				if (courbe.size() == 0) {
					points[0] = new Point2D.Double(0.0, 0.0);
				}
				else {
					int index = 0;
					if (courbe.get(0)[0].doubleValue() != 0.0)
						points[index++] = new Point2D.Double(0.0, 0.0);
					for (int i = 0; i < courbe.size(); i++) {
						Double[] contraintes = courbe.get(i);
						points[index++] = new Point2D.Double(contraintes[0].doubleValue(), contraintes[1].doubleValue());
					}
				}
				Point2D previous = points[points.length - 2];
				// When the last point sits at x = 0, the plateau ends at x = 1 so the segment is
				// visible.
				points[points.length - 1] = new Point2D.Double(previous.getX() == 0.0 ? 1.0 : Taspie.this.getRangeProvider().getXRange().getUpperBound(), previous.getY());
				return points;
			}
			catch (Exception e) {
				return new Point2D[0];
			}
		}

		@Override
		public int getPlotsCount() {
			return soilIndex > -1 ? 1 : 0;
		}
	}

	/**
	 * Source des points de la courbe Yp-Qp (contrainte de pointe en fonction du déplacement en
	 * pointe)
	 */
	private class YpqpSource extends ReadOnlyPlotSource {
		@Override
		public Paint getColorAt(int plotIndex) {
			if (plotIndex == 0) {
				return Color.BLACK;
			}
			return null;
		}

		@Override
		public Point2D[] getPointsAt(int plotIndex) {
			try {
				if (plotIndex != 0)
					return null;
				if (getCurrentVariant().getCodeMobilisation() >= 2) {
					// courbe point par point, complétée par l'origine et un palier final
					int size = getCurrentVariant().getNbContraintesPpP();
					if (size == 0)
						size = 1;
					else
						if (getCurrentVariant().getContraintePpPAt(0)[0] != 0.0)
							size++;
					Point2D[] points = new Point2D[size + 1];
					if (getCurrentVariant().getNbContraintesPpP() == 0) {
						points[0] = new Point2D.Double(0.0, 0.0);
					}
					else {
						int index = 0;
						if (getCurrentVariant().getContraintePpPAt(0)[0] != 0.0)
							points[index++] = new Point2D.Double(0.0, 0.0);
						for (int i = 0; i < getCurrentVariant().getNbContraintesPpP(); i++) {
							double[] contraintes = getCurrentVariant().getContraintePpPAt(i);
							points[index++] = new Point2D.Double(contraintes[0], contraintes[1]);
						}
					}
					Point2D previous = points[points.length - 2];
					points[points.length - 1] = new Point2D.Double(previous.getX() == 0.0 ? 1.0 : previous.getX() * PLASTIFIED_ZONE_RATIO, previous.getY());
					return points;
				}
				double Qp = getCurrentVariant().getContraintePointe();
				double coef = getCurrentVariant().getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 11.0 : 4.8;
				try {
					double B;
					if (getCurrentVariant().getPile().isCircular()) {
						B = getCurrentVariant().getTerrain().getLastSoilLayer().getPileDiameter();
					}
					else {
						// Here the equivalent diameter 2·sqrt(S/π) is the same as sqrt(4S/π) used
						// in calculateYpMax.
						B = 2 * Math.sqrt(getCurrentVariant().getTerrain().getLastSoilLayer().getPileSection() / Math.PI);
					}
					double EM = getCurrentVariant().getFrottementsPressioAt(getCurrentVariant().getTerrain().getSoilLayerCount() - 1).getModule();
					return new Point2D[] { new Point2D.Double(), //
						new Point2D.Double(Qp / 2 * B / (coef * EM), Qp / 2), //
						new Point2D.Double(Qp / 2 * B / (coef * EM) + Qp / 2 * 5 * B / (coef * EM), Qp), //
						new Point2D.Double((Qp / 2 * B / (coef * EM) + Qp / 2 * 5 * B / (coef * EM)) * PLASTIFIED_ZONE_RATIO, Qp) };
				}
				catch (IllegalArgumentException e) {
					// Fallback curve of two points at the origin when the last layer or its Frank
					// and Zhao level is missing.
					return new Point2D[] { new Point2D.Double(), new Point2D.Double() };
				}
				catch (IndexOutOfBoundsException e) {
					return new Point2D[] { new Point2D.Double(), new Point2D.Double() };
				}
			}
			catch (Exception e) {
				return new Point2D[0];
			}
		}

		@Override
		public int getPlotsCount() {
			return 1;
		}
	}
}
