/*
 * Models a pile calculation module as a single shared module object in MODULE that holds a list of
 * variants. Each variant owns a pile, its terrain, a point-load group, a distributed-load group,
 * imposed-deformation (z, gz) pairs and head-load (t, m) pairs. addCote, removeSol and getClone
 * keep the loads in step with the soil layers. Before a run, createInputFiles encodes the current
 * variant into a temporary file and writes the path list the engine reads. moveOutputFiles then
 * copies the outputs, named by the 1-based variant number, into the project working directory,
 * where getDecoders and getResultFilesNames find them. XML export writes each variant field, and
 * the nested importers rebuild the module, passing the module, the variant index and the current
 * variant to each other through the reference container.
 */
package evrilio.foxta.metier.module;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

import evrilio.common.DllLink;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SynchronizedList;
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
import evrilio.foxta.file.PCFEncoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel2;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.ChargePonctuelle;
import evrilio.foxta.metier.objfoxta.ChargeRepartie;
import evrilio.foxta.metier.objfoxta.ChargesPonctuellesGroupe;
import evrilio.foxta.metier.objfoxta.ChargesRepartiesGroupe;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.GzCurve;
import evrilio.foxta.metier.objfoxta.Pile;
import evrilio.foxta.metier.objfoxta.Terrain;

/**
 * Module holding the variants. PiecoefVariant is an inner (non-static) class, so every variant is
 * created through a Piecoef instance and reaches it back through Piecoef.this.
 */
public class Piecoef extends VariantedModule<Piecoef.PiecoefVariant> implements XMLExportable<Piecoef, Piecoef.PiecoefImporter> {
	/**
	 * Current module instance, replaced on each createNewPiecoef call. References kept elsewhere
	 * to an earlier instance are not redirected by that call.
	 */
	public static Piecoef MODULE;

	static {
		// Runs once when the class is loaded, so MODULE already holds a module with one default
		// variant before any other code uses it.
		createNewPiecoef();
	}

	/**
	 * One calculation case. Most setters raise the modified flag only when the stored value really
	 * changes, and the nested value classes call setAsModified in the same way.
	 */
	public class PiecoefVariant extends AbstractVariant implements SynchronizableTerrainable, XMLExportable<PiecoefVariant, PiecoefVariantImporter> {
		private final Pile pieu;
		private final Terrain terrain;
		/**
		 * Also returned by getIdentifier, so renaming the calculation renames the variant.
		 */
		private String titreCalcul;
		private int nombreIncrements;
		private int nombreIterations;
		/**
		 * New variants start as ERRONE; isValid on the type is false until a real calculation type
		 * is chosen.
		 */
		private TypeCalcul typeCalcul;
		private final ChargesPonctuellesGroupe chargesPonctuellesGroupe;
		private final ChargesRepartiesGroupe chargesRepartiesGroupe;
		/**
		 * Together with the calculation type, decides whether getFoxtaObjectsToPaint includes the
		 * distributed loads.
		 */
		private boolean chargesRepartiesActivated;
		/**
		 * When true, getFoxtaObjectsToPaint adds the gz curve to the drawn objects.
		 */
		private boolean deformeeImposeeActivated;
		/**
		 * Imposed-deformation (z, gz) pairs. Every accessor here holds the list's lock object;
		 * only PiecoefVariantImporter adds to it directly, before the variant is handed out.
		 */
		private final SynchronizedList<GzValue> gzValues;
		private boolean translationForced;
		private boolean rotationForced;
		private double translationForcedValue;
		private double rotationForcedValue;
		private final GzCurve gzCurve;
		private boolean shearDeformations;
		private boolean multipleHeadLoads;
		/**
		 * (t, m) head-load pairs, guarded by their own lock object in the same way as gzValues.
		 */
		private final SynchronizedList<HeadLoad> headLoads;
		private String family;
		private boolean databaseSynchronized;
		/**
		 * Built with the index given to the constructor; createVariant passes the variant count at
		 * creation time.
		 */
		private final PiecoefSoilTableModel2 terrainTableModel;
		private boolean degradationInfluenceEnabled;
		/**
		 * Both degradation cotations default to 0 and are only stored here; the degradation
		 * calculation itself does not use them in this class.
		 */
		private double degradationTopCotation;
		private double degradationBottomCotation;

		/**
		 * Default variant: localized title, empty terrain with a linked pile, 20 increments, 100
		 * iterations, and one point load at cotation 0 with no distributed load. That first point
		 * load is the head load that later follows the reference cotation.
		 */
		private PiecoefVariant(int variantIndex) {
			super();

			gzCurve = new GzCurve();
			titreCalcul = Resource.getLabel("titre_calcul");
			terrain = new Terrain();
			// The terrain must exist before the pile is built on it, and only then can the pile be
			// registered back as the terrain's tiltable object, which links the two both ways.
			pieu = new Pile(terrain);
			terrain.setTiltable(pieu);
			typeCalcul = TypeCalcul.ERRONE;
			nombreIncrements = 20;
			nombreIterations = 100;
			chargesPonctuellesGroupe = new ChargesPonctuellesGroupe(Resource.getLabel("charges_ponctuelles"));
			// Point load 0 belongs to no layer; addCote appends load k+1 for layer k, so point
			// loads always outnumber distributed loads by one.
			chargesPonctuellesGroupe.addLoad(new ChargePonctuelle(Resource.getLabel("charge") + 0, 0, pieu));
			chargesRepartiesGroupe = new ChargesRepartiesGroupe(Resource.getLabel("charges_reparties"));
			chargesRepartiesActivated = false;
			gzValues = new SynchronizedList<GzValue>();
			headLoads = new SynchronizedList<HeadLoad>();
			family = "";
			databaseSynchronized = false;
			terrainTableModel = new PiecoefSoilTableModel2(variantIndex);
			degradationInfluenceEnabled = false;
			degradationBottomCotation = 0;
			degradationTopCotation = 0;
		}

		/**
		 * Used only by PiecoefVariantImporter with already imported parts. Title, type, counts and
		 * flags keep Java defaults (null, 0, false) until the importer assigns them straight after
		 * construction.
		 */
		private PiecoefVariant(int variantIndex, Terrain terrain, Pile pieu, ChargesPonctuellesGroupe chargesPonctuelles, ChargesRepartiesGroupe chargesReparties) {
			super();

			this.terrain = terrain;
			this.pieu = pieu;
			// The imported pile and terrain are linked again here, as in the default constructor,
			// so the terrain's tiltable is the pile of this variant.
			terrain.setTiltable(pieu);
			this.chargesPonctuellesGroupe = chargesPonctuelles;
			this.chargesRepartiesGroupe = chargesReparties;
			this.gzCurve = new GzCurve();
			gzValues = new SynchronizedList<GzValue>();
			headLoads = new SynchronizedList<HeadLoad>();
			family = "";
			terrainTableModel = new PiecoefSoilTableModel2(variantIndex);
			degradationInfluenceEnabled = false;
			degradationBottomCotation = 0;
			degradationTopCotation = 0;
		}

		@Override
		public String getIdentifier() {
			return getCalculationTitle();
		}

		@Override
		public VariantedModule<PiecoefVariant> getEnclosingModule() {
			// For imported variants this is the module built by PiecoefImporter, because the
			// importer creates the variant with piecoef.new.
			return Piecoef.this;
		}

		@Override
		public DirectTableModel getTerrainTableModel() {
			return terrainTableModel;
		}

		@Override
		public boolean isDatabaseSynchronized() {
			return databaseSynchronized;
		}

		@Override
		public void setDatabaseSynchronized(boolean synchronizedState) {
			// Same pattern as the other setters: compare first, flag the variant only on a real
			// change, then store, so writing the current value back changes nothing.
			if (databaseSynchronized != synchronizedState) {
				setAsModified();
			}
			databaseSynchronized = synchronizedState;
		}

		/**
		 * Returns a new callback on each call. It writes externally supplied cotations into the
		 * load groups using the layout built by addCote: point load 0 at the reference cotation,
		 * point load k+1 at the base of layer k, distributed load k from z1 (top) to z2 (base).
		 */
		@Override
		public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
			return new AdditionalDatabaseSpecialAction() {

				@Override
				public void setReferenceCotation(double referenceCotation) {
					// The head point load always follows the reference cotation, whatever the
					// number of layers.
					final ChargePonctuelle chargePonctuelle = getChargesPonctuellesGroupe().getLoad(0);
					chargePonctuelle.setCoteBase(referenceCotation);

					// Distributed load 0 is created together with the first layer by addCote, so
					// its top is moved only when the terrain reports that it is not empty.
					if (!terrain.isEmpty()) {
						final ChargeRepartie chargeRepartie = getChargesRepartiesGroupe().getLoad(0);
						chargeRepartie.setZ1(referenceCotation);
					}
				}

				@Override
				public void setCotationAt(int index, double cotation) {
					// Cotation index is the base of layer index, so it moves point load index+1,
					// skipping the head load at 0, and the bottom of distributed load index.
					final ChargePonctuelle chargePonctuelle = getChargesPonctuellesGroupe().getLoad(index + 1);
					chargePonctuelle.setCoteBase(cotation);

					final ChargeRepartie chargeRepartie = getChargesRepartiesGroupe().getLoad(index);
					chargeRepartie.setZ2(cotation);

					// Adjacent layers share a boundary. With three layers and index 1, the
					// cotation becomes the bottom of distributed load 1 and the top of distributed
					// load 2. For the last layer there is no next load.
					try {
						final ChargeRepartie chargeRepartie2 = getChargesRepartiesGroupe().getLoad(index + 1);
						chargeRepartie2.setZ1(cotation);
					} catch (IllegalArgumentException e) {
						/*
						 * Cette exception est lancée si la charge répartie n'existe pas
						 * Dans ce cas, nous n'avons pas besoin de faire autre chose.
						 */
					}
				}
			};
		}

		/**
		 * Adds a layer ending at the given cotation and appends one point load and one distributed
		 * load for it, so n calls give n layers, n+1 point loads and n distributed loads. The new
		 * layer's pile properties start at 0 with 10 subdivisions. It relies on the new layer
		 * being the last one.
		 */
		public void addCote(double cote) {
			terrain.addSoilLayerAtCotation(cote);
			terrain.getLastSoilLayer().setPileModule(0);
			terrain.getLastSoilLayer().setPileDiameter(0);
			terrain.getLastSoilLayer().setPilePerimeter(0);
			terrain.getLastSoilLayer().setPileSection(0);
			terrain.getLastSoilLayer().setSubdivisionsCount(10);

			// The load label ends with the new layer count, so the second layer's point load gets
			// the number 2 and sits at that layer's cotation.
			addChargePonctuelle(new ChargePonctuelle(Resource.getLabel("charge") + terrain.getSoilLayerCount(), terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));

			double roofCotation;
			// Top of the new distributed load: the reference cotation for the first layer,
			// otherwise the previous layer's cotation. With reference 0 and layers at -3 and -7,
			// the loads span 0 to -3 and -3 to -7.
			if (terrain.getSoilLayerCount() == 1) {
				roofCotation = terrain.getReferenceCotation();
			} else {
				roofCotation = terrain.getCotationAt(terrain.getSoilLayerCount() - 2);
			}
			addChargeRepartie(new ChargeRepartie(Resource.getLabel("charge") + terrain.getSoilLayerCount(), roofCotation, terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
		}

		/**
		 * Removes layer i along with its point and distributed loads, then stretches the next
		 * distributed load upward so the spans stay continuous.
		 */
		public void removeSol(int i) {
			terrain.removeSoilLayerAt(i);
			// Offset by one because point load 0 is the head load and belongs to no layer.
			removeChargePonctuelle(i + 1);
			//La charge Répartie i sera l charge Répartie supprimé.
			//La charge Répartie i+1 ne sera pas supprimé et devra être modifié
			final ChargeRepartie chargeRepartie = removeChargeRepartie(i);
			// Example: loads spanning 0 to -3, -3 to -7 and -7 to -10, removing layer 1, leave 0
			// to -3 and -3 to -10. The removed load's upper value charge1 is carried over to the
			// top of the merged span.
			try {
				getChargesRepartiesGroupe().getLoad(i).setZ1(chargeRepartie.getZ1());
				getChargesRepartiesGroupe().getLoad(i).setCharge1(chargeRepartie.getCharge1());
			} catch (IllegalArgumentException e) {
				/*
				 * Cette exception est lancée si la charge répartie n'existe pas
				 * Dans ce cas, nous n'avons pas besoin de faire autre chose.
				 */
			}
		}

		public String getFamily() {
			return family;
		}

		public void setFamily(String family) {
			// Compares the texts with equals, so an identical family does not raise the modified
			// flag.
			if (!this.family.equals(family)) {
				setAsModified();
			}
			this.family = family;
		}

		public GzCurve getGzCurve() {
			return gzCurve;
		}

		public boolean isRotationForced() {
			return rotationForced;
		}

		public void setRotationForced(boolean rotationForced) {
			if (this.rotationForced != rotationForced) {
				setAsModified();
			}
			this.rotationForced = rotationForced;
		}

		public boolean isTranslationForced() {
			return translationForced;
		}

		public void setTranslationForced(boolean translationForced) {
			if (this.translationForced != translationForced) {
				setAsModified();
			}
			this.translationForced = translationForced;
		}

		public double getRotationForcedValue() {
			return rotationForcedValue;
		}

		public void setRotationForcedValue(double rotationForcedValue) {
			if (this.rotationForcedValue != rotationForcedValue) {
				setAsModified();
			}
			this.rotationForcedValue = rotationForcedValue;
		}

		public double getTranslationForcedValue() {
			return translationForcedValue;
		}

		public void setTranslationForcedValue(double translationForcedValue) {
			if (this.translationForcedValue != translationForcedValue) {
				setAsModified();
			}
			this.translationForcedValue = translationForcedValue;
		}

		public boolean isChargesRepartiesActivated() {
			return chargesRepartiesActivated;
		}

		public void setChargesRepartiesActivated(boolean chargesRepartiesActivated) {
			if (this.chargesRepartiesActivated != chargesRepartiesActivated) {
				setAsModified();
			}
			this.chargesRepartiesActivated = chargesRepartiesActivated;
		}

		public boolean isDeformeeImposeeActivated() {
			return deformeeImposeeActivated;
		}

		public void setDeformeeImposeeActivated(boolean deformeeImposeeActivated) {
			if (this.deformeeImposeeActivated != deformeeImposeeActivated) {
				setAsModified();
			}
			this.deformeeImposeeActivated = deformeeImposeeActivated;
		}

		public GzValue getGzValueAt(int index) {
			// Reads happen under the same lock as the add and remove methods, so a reader never
			// sees the list mid-change.
			synchronized (gzValues.getLockObject()) {
				return gzValues.get(index);
			}
		}

		public int getGzValuesCount() {
			synchronized (gzValues.getLockObject()) {
				return gzValues.size();
			}
		}

		/**
		 * Adds a (0, 0) pair. The flag is raised before the add, inside the lock.
		 */
		public void addGzValue() {
			synchronized (gzValues.getLockObject()) {
				setAsModified();
				gzValues.add(new GzValue());
			}
		}

		public void addGzValue(double z, double gz) {
			synchronized (gzValues.getLockObject()) {
				setAsModified();
				gzValues.add(new GzValue(z, gz));
			}
		}

		/**
		 * Removal comes before the flag here, unlike the add methods, so the flag is set only
		 * after remove has returned normally.
		 */
		public void removeGzValueAt(int index) {
			synchronized (gzValues.getLockObject()) {
				gzValues.remove(index);
				setAsModified();
			}
		}

		public void removeAllGzValues() {
			synchronized (gzValues.getLockObject()) {
				setAsModified();
				gzValues.clear();
			}
		}

		/**
		 * Head-load accessors mirror the gz accessors, using the head-load list's own lock object.
		 */
		public HeadLoad getHeadLoadAt(int index) {
			synchronized (headLoads.getLockObject()) {
				return headLoads.get(index);
			}
		}

		public int getHeadLoadsCount() {
			synchronized (headLoads.getLockObject()) {
				return headLoads.size();
			}
		}

		public void addHeadLoad() {
			synchronized (headLoads.getLockObject()) {
				setAsModified();
				headLoads.add(new HeadLoad());
			}
		}

		public void addHeadLoad(double t, double m) {
			synchronized (headLoads.getLockObject()) {
				setAsModified();
				headLoads.add(new HeadLoad(t, m));
			}
		}

		public void removeHeadLoadAt(int index) {
			synchronized (headLoads.getLockObject()) {
				headLoads.remove(index);
				setAsModified();
			}
		}

		public void removeAllHeadLoads() {
			synchronized (headLoads.getLockObject()) {
				setAsModified();
				headLoads.clear();
			}
		}

		/**
		 * Private: in this class, point loads are appended only by addCote and getClone, which
		 * keep them in step with the soil layers.
		 */
		private void addChargePonctuelle(ChargePonctuelle chargePonctuelle) {
			chargesPonctuellesGroupe.addLoad(chargePonctuelle);
		}

		private ChargePonctuelle removeChargePonctuelle(int index) {
			final ChargePonctuelle chargePonctuelle = chargesPonctuellesGroupe.removeLoad(index);
			return chargePonctuelle;
		}

		/**
		 * Empties the whole point-load group, head load 0 included. After that,
		 * getAdditionalDatabaseSpecialAction and getClone, which read load 0, no longer find it.
		 */
		public void removeChargesPonctuelles() {
			chargesPonctuellesGroupe.removeLoads();
		}

		public ChargesPonctuellesGroupe getChargesPonctuellesGroupe() {
			return chargesPonctuellesGroupe;
		}

		/**
		 * Distributed loads are likewise appended only by addCote and getClone, one for each
		 * layer.
		 */
		private void addChargeRepartie(ChargeRepartie chargeRepartie) {
			chargesRepartiesGroupe.addLoad(chargeRepartie);
		}

		private ChargeRepartie removeChargeRepartie(int index) {
			final ChargeRepartie chargeRepartie = chargesRepartiesGroupe.removeLoad(index);
			return chargeRepartie;
		}

		public void removeChargesReparties() {
			chargesRepartiesGroupe.removeLoads();
		}

		public ChargesRepartiesGroupe getChargesRepartiesGroupe() {
			return chargesRepartiesGroupe;
		}

		public String getCalculationTitle() {
			return titreCalcul;
		}

		public void setCalculationTitle(String calculationTitle) {
			// Compared with equals on the stored title, so the stored title must not be null when
			// this runs; both constructors paths set it before use.
			if (!titreCalcul.equals(calculationTitle)) {
				setAsModified();
			}
			titreCalcul = calculationTitle;
		}

		public int getNombreIncrements() {
			return nombreIncrements;
		}

		public void setNombreIncrements(int nombreIncrements) {
			if (this.nombreIncrements != nombreIncrements) {
				setAsModified();
			}
			this.nombreIncrements = nombreIncrements;
		}

		public int getNombreIterations() {
			return nombreIterations;
		}

		public void setNombreIterations(int nombreIterations) {
			if (this.nombreIterations != nombreIterations) {
				setAsModified();
			}
			this.nombreIterations = nombreIterations;
		}

		public TypeCalcul getTypeCalcul() {
			return typeCalcul;
		}

		/**
		 * Unlike the other setters, this one stores only on change and returns whether a change
		 * happened, so callers can react just to a real type switch.
		 */
		public boolean setTypeCalcul(TypeCalcul typeCalcul) {
			if (this.typeCalcul != typeCalcul) {
				setAsModified();
				this.typeCalcul = typeCalcul;
				return true;
			}
			return false;
		}

		/**
		 * Builds a display path of localized labels, from family to case, joined by §. For
		 * example, the elastic long-term lateral case gives item_1§item_11§item_111. The manual
		 * buckling case joins its two labels with a space.
		 */
		public String getTypeCalculString() {
			switch (typeCalcul) {
			case ERRONE:
				return Resource.getLabel("errone");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_11") + "§" + Resource.getLabel("type_calcul_item_111");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_11") + "§" + Resource.getLabel("type_calcul_item_112");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_12") + "§" + Resource.getLabel("type_calcul_item_121");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_12") + "§" + Resource.getLabel("type_calcul_item_122");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_12") + "§" + Resource.getLabel("type_calcul_item_123");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_12") + "§" + Resource.getLabel("type_calcul_item_124");
			case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_13");
			case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS:
				return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_14");
			case FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE:
				return Resource.getLabel("type_calcul_item_2") + "§" + Resource.getLabel("type_calcul_item_21");
			case FLAMBEMENT_SAISIE_MANUELLE:
				return Resource.getLabel("type_calcul_item_2") + " " + Resource.getLabel("type_calcul_item_22");
			default:
				return "";
			}
		}

		@Override
		public Terrain getTerrain() {
			return terrain;
		}

		public Pile getPile() {
			return pieu;
		}

		public boolean isShearDeformations() {
			return shearDeformations;
		}

		public void setShearDeformations(boolean shearDeformations) {
			if (this.shearDeformations != shearDeformations) {
				setAsModified();
			}
			this.shearDeformations = shearDeformations;
		}

		public boolean isMultipleHeadLoads() {
			return multipleHeadLoads;
		}

		public void setMultipleHeadLoads(boolean multipleHeadLoads) {
			if (this.multipleHeadLoads != multipleHeadLoads) {
				setAsModified();
			}
			this.multipleHeadLoads = multipleHeadLoads;
		}

		public boolean isDegradationInfluenceEnabled() {
			return degradationInfluenceEnabled;
		}

		public void setDegradationInfluenceEnabled(boolean degradationInfluenceEnabled) {
			if (this.degradationInfluenceEnabled != degradationInfluenceEnabled) {
				setAsModified();
			}
			this.degradationInfluenceEnabled = degradationInfluenceEnabled;
		}

		public double getDegradationTopCotation() {
			return degradationTopCotation;
		}

		public void setDegradationTopCotation(double degradationTopCotation) {
			if (this.degradationTopCotation != degradationTopCotation) {
				setAsModified();
			}
			this.degradationTopCotation = degradationTopCotation;
		}

		public double getDegradationBottomCotation() {
			return degradationBottomCotation;
		}

		public void setDegradationBottomCotation(double degradationBottomCotation) {
			if (this.degradationBottomCotation != degradationBottomCotation) {
				setAsModified();
			}
			this.degradationBottomCotation = degradationBottomCotation;
		}

		/**
		 * Scalars go out as attributes and objects as named children. Gz values and head loads are
		 * written as repeated gzValue and headLoad children in list order. The names must match
		 * the lookups in PiecoefVariantImporter.
		 */
		@Override
		public SmartElement exportToXML(String name) {
			SmartElement smartElement = new DefaultSmartElement(name);

			smartElement.addContent2(chargesPonctuellesGroupe, "chargesPonctuellesGroupe");
			smartElement.setAttribute2("chargesRepartiesActivated", chargesRepartiesActivated);
			smartElement.addContent2(chargesRepartiesGroupe, "chargesRepartiesGroupe");
			smartElement.setAttribute2("deformeeImposeeActivated", deformeeImposeeActivated);

			// The locking getters are called per element, so the lock is taken for each item
			// rather than held across the whole loop.
			for (int i = 0; i < getGzValuesCount(); i++) {
				smartElement.addContent2(getGzValueAt(i), "gzValue");
			}
			smartElement.setAttribute2("nombreIncrements", nombreIncrements);
			smartElement.setAttribute2("nombreIterations", nombreIterations);
			smartElement.addContent2(pieu, "pieu");
			smartElement.addContent2(terrain, "terrain");
			smartElement.setAttribute2("titreCalcul", titreCalcul);
			smartElement.addContent2(typeCalcul, "typeCalcul");
			smartElement.setAttribute2("translationForced", translationForced);
			smartElement.setAttribute2("translationForcedValue", translationForcedValue);
			smartElement.setAttribute2("rotationForced", rotationForced);
			smartElement.setAttribute2("rotationForcedValue", rotationForcedValue);
			smartElement.setAttribute2("shearDeformations", shearDeformations);
			smartElement.setAttribute2("multipleHeadLoads", multipleHeadLoads);

			for (int i = 0; i < getHeadLoadsCount(); i++) {
				smartElement.addContent2(getHeadLoadAt(i), "headLoad");
			}

			smartElement.setAttribute2("family", family);
			smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);

			smartElement.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
			smartElement.setAttribute2("degradationTopCotation", degradationTopCotation);
			smartElement.setAttribute2("degradationBottomCotation", degradationBottomCotation);

			return smartElement;
		}

		/**
		 * Copies by replaying construction: it starts from a default variant and rebuilds each
		 * layer with its loads in the same order addCote uses, so the clone gets its own terrain,
		 * pile and load objects laid out like the source. Values go through the clone's setters,
		 * so the clone is flagged modified wherever they differ from the defaults.
		 */
		@Override
		public PiecoefVariant getClone() {
			// The clone is not added to the module here. Its table model index is the current
			// variant count, as for any variant from createVariant.
			final PiecoefVariant clone = createVariant();

			clone.setCalculationTitle(getCalculationTitle());
			clone.setTypeCalcul(getTypeCalcul());
			clone.getTerrain().setReferenceCotation(terrain.getReferenceCotation());
			// Head load 0 is moved to the copied reference cotation before any layer exists, then
			// its lateral force, moment and two spring stiffnesses are copied one by one.
			clone.getChargesPonctuellesGroupe().getLoad(0).setCoteBase(clone.getTerrain().getReferenceCotation());
			clone.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(getChargesPonctuellesGroupe().getLoad(0).getEffortLateralPonctuel());
			clone.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(getChargesPonctuellesGroupe().getLoad(0).getMomentFlechissantPonctuel());
			clone.getChargesPonctuellesGroupe().getLoad(0).setRaideurRappelPonctuelleTranslation(getChargesPonctuellesGroupe().getLoad(0).getRaideurRappelPonctuelleTranslation());
			clone.getChargesPonctuellesGroupe().getLoad(0).setRaideurRappelPonctuelleRotation(getChargesPonctuellesGroupe().getLoad(0).getRaideurRappelPonctuelleRotation());
			clone.getPile().setInclinaison(getPile().getInclinaison());
			clone.setFamily(getFamily());
			clone.setNombreIncrements(getNombreIncrements());
			clone.setNombreIterations(getNombreIterations());
			clone.setShearDeformations(isShearDeformations());
			clone.setMultipleHeadLoads(isMultipleHeadLoads());
			clone.setTranslationForced(isTranslationForced());
			clone.setTranslationForcedValue(getTranslationForcedValue());
			clone.setRotationForced(isRotationForced());
			clone.setRotationForcedValue(getRotationForcedValue());
			clone.setChargesRepartiesActivated(isChargesRepartiesActivated());

			// For layer i: a layer at the same cotation, point load i+1 at that cotation, and
			// distributed load i from the previous cotation, or the reference cotation when i is
			// 0. With reference 0 and layers at -3 and -8, the clone gets spans 0 to -3 and -3 to
			// -8.
			for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
				final SoilLayer oldSoilLayer = terrain.getSoilLayerAt(i);
				final double newCotation = terrain.getCotationAt(i);

				// Création des Sols
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				final SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();
				newSoilLayer.setSubdivisionsCount(oldSoilLayer.getSubdivisionsCount());

				// Création des Charges Ponctuelles
				final ChargePonctuelle newChargePonctuelle = new ChargePonctuelle(Resource.getLabel("charge") + (i + 1), newCotation, clone.getPile());
				clone.addChargePonctuelle(newChargePonctuelle);

				// Source point load i+1, because index 0 is the head load already copied above.
				final ChargePonctuelle oldChargePonctuelle = getChargesPonctuellesGroupe().getLoad(i + 1);
				newChargePonctuelle.setEffortLateralPonctuel(oldChargePonctuelle.getEffortLateralPonctuel());
				newChargePonctuelle.setMomentFlechissantPonctuel(oldChargePonctuelle.getMomentFlechissantPonctuel());
				newChargePonctuelle.setRaideurRappelPonctuelleTranslation(oldChargePonctuelle.getRaideurRappelPonctuelleTranslation());
				newChargePonctuelle.setRaideurRappelPonctuelleRotation(oldChargePonctuelle.getRaideurRappelPonctuelleRotation());

				// Création des Charges Reparties
				final double roofCotation;
				if (i == 0) {
					roofCotation = clone.getTerrain().getReferenceCotation();
				} else {
					roofCotation = clone.getTerrain().getCotationAt(i - 1);
				}
				final ChargeRepartie newChargeRepartie = new ChargeRepartie(Resource.getLabel("charge") + (i + 1), roofCotation, newCotation, clone.getPile());
				clone.addChargeRepartie(newChargeRepartie);

				final ChargeRepartie oldChargeRepartie = getChargesRepartiesGroupe().getLoad(i);
				newChargeRepartie.setCharge1(oldChargeRepartie.getCharge1());
				newChargeRepartie.setCharge2(oldChargeRepartie.getCharge2());

				// Soil properties are copied onto the clone's layer after its loads exist; only
				// the properties listed here are carried over.
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setReactionCoefficient(oldSoilLayer.getReactionCoefficient());
				newSoilLayer.setOedometricalModulus(oldSoilLayer.getOedometricalModulus());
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
			}

			// New value objects are created through the clone, because GzValue and HeadLoad
			// instances belong to the variant that created them.
			for (int i = 0; i < getHeadLoadsCount(); i++) {
				final HeadLoad oldHeadLoad = getHeadLoadAt(i);
				clone.addHeadLoad(oldHeadLoad.getT(), oldHeadLoad.getM());
			}
			clone.setDeformeeImposeeActivated(isDeformeeImposeeActivated());
			for (int i = 0; i < getGzValuesCount(); i++) {
				final GzValue oldGzValue = getGzValueAt(i);
				clone.addGzValue(oldGzValue.getZ(), oldGzValue.getGz());
			}

			clone.setDegradationInfluenceEnabled(isDegradationInfluenceEnabled());
			clone.setDegradationTopCotation(getDegradationTopCotation());
			clone.setDegradationBottomCotation(getDegradationBottomCotation());

			return clone;
		}

		/**
		 * One (z, gz) point of the imposed deformation. Being an inner class of the variant, it is
		 * created only through a variant instance, as the importers do with variante.new GzValue.
		 */
		public class GzValue implements XMLExportable<GzValue, GzValueImporter> {
			private double z;
			private double gz;

			public GzValue() {
				gz = 0;
				z = 0;
			}

			/**
			 * Constructors store values without raising the modified flag; only the setters below
			 * raise it.
			 */
			public GzValue(double z, double gz) {
				this.z = z;
				this.gz = gz;
			}

			public double getZ() {
				return z;
			}

			public void setZ(double z) {
				if (this.z != z) {
					setAsModified();
				}
				this.z = z;
			}

			public double getGz() {
				return gz;
			}

			public void setGz(double gz) {
				if (this.gz != gz) {
					setAsModified();
				}
				this.gz = gz;
			}

			/**
			 * Attributes z and gz are what GzValueImporter reads back.
			 */
			@Override
			public SmartElement exportToXML(String name) {
				SmartElement smartElement = new DefaultSmartElement(name);
				smartElement.setAttribute2("z", z);
				smartElement.setAttribute2("gz", gz);
				return smartElement;
			}
		}

		/**
		 * One (t, m) pair for the multiple head-load case, exported as attributes t and m and
		 * rebuilt by HeadLoadImporter.
		 */
		public class HeadLoad implements XMLExportable<HeadLoad, HeadLoadImporter> {
			private double t;
			private double m;

			public HeadLoad() {
				m = 0;
				t = 0;
			}

			public HeadLoad(double t, double m) {
				this.t = t;
				this.m = m;
			}

			public double getM() {
				return m;
			}

			public void setM(double m) {
				if (this.m != m) {
					setAsModified();
				}
				this.m = m;
			}

			public double getT() {
				return t;
			}

			public void setT(double t) {
				if (this.t != t) {
					setAsModified();
				}
				this.t = t;
			}

			@Override
			public SmartElement exportToXML(String name) {
				SmartElement smartElement = new DefaultSmartElement(name);
				smartElement.setAttribute2("t", t);
				smartElement.setAttribute2("m", m);
				return smartElement;
			}
		}
	}

	/**
	 * Calculation type. ERRONE marks a variant with no usable type and is the default for new
	 * variants. Constants are saved by name, so renaming one stops saved files from loading.
	 */
	public enum TypeCalcul implements XMLExportable<TypeCalcul, TypeCalcul.TypeCalculImporter> {
		ERRONE,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT,
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT,
		SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS,
		SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS,
		FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE,
		FLAMBEMENT_SAISIE_MANUELLE;

		/**
		 * True for the two buckling constants only. getFoxtaObjectsToPaint uses it to leave
		 * distributed loads out of the drawing.
		 */
		public boolean isFlambement() {
			return this == FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE || this == FLAMBEMENT_SAISIE_MANUELLE;
		}

		public boolean isErroneous() {
			return this == ERRONE;
		}

		public boolean isValid() {
			return !isErroneous();
		}

		/**
		 * The two elastic pressiometric lateral cases. The manual two- and three-level cases
		 * belong to neither this group nor the elastoplastic one.
		 */
		public boolean isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() {
			return this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE || this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES;
		}

		/**
		 * The four elastoplastic pressiometric lateral cases.
		 */
		public boolean isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique() {
			return this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT || this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT || this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT || this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE;
		}

		@Override
		public SmartElement exportToXML(String name) {
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class TypeCalculImporter implements XMLImporter<Piecoef.TypeCalcul> {

			@Override
			public TypeCalcul importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
				// valueOf matches the saved name exactly and throws IllegalArgumentException for
				// any name that is not a constant.
				return TypeCalcul.valueOf(smartElement.getAttributeValue2("value"));
			}

		}
	}
	
	/*****
	 * Constructeurs
	 *****/

	private Piecoef(Object dummyObject) {
		// Ce constructeur est appelé par PiecoefImporter
	}
	
	/**
	 * Starts with one variant. The argument-taking constructor above skips this, so an imported
	 * module holds only the variants read from the file.
	 */
	private Piecoef() {
		addVariant(null);
	}

	/**
	 * Replaces the shared MODULE with a fresh one-variant module and returns it.
	 */
	public static Piecoef createNewPiecoef() {
		MODULE = new Piecoef();
		return MODULE;
	}

	/*****
	 * Module, variantes et Export XML
	 *****/

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	@Override
	public int getLicenseCode(DllLink.LicenseType licenseType) {
		// Same value for every license type, including the default branch of getCommand.
		return 5;
	}

	@Override
	public String getName() {
		return "Piecoef+";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getExtension() {
		return ".pcf";
	}

	@Override
	public String getCommand(DllLink.LicenseType licenseType) {
		// Engine executable by license type. Any other value, null included, falls through to the
		// education executable.
		if (licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL) {
			return "piecoefplus_m_hl.exe";
		} else if (licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL) {
			return "piecoefplus_n_hl.exe";
		} else if (licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK) {
			return "piecoefplus_ldk.exe";
		} else {
			return "piecoefplus_edu.exe";
		}
	}

	@Override
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}

	/**
	 * Prepares a run of the current variant, n being its 1-based index. It encodes the variant to
	 * temp[PC]-n.pcf in the temp directory, then writes InputPIECOEFv2.txt in the engines
	 * directory with one quoted path per line: the .pcf input followed by the .resu, .log, .decol,
	 * .tso, .sci, .temp01 and .temp02 output paths.
	 */
	@Override
	protected void createInputFiles(Project project) throws IOException {
		File file = new File(TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + getExtension());
		// Stale files from an earlier run are deleted first; the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
		new PCFEncoder().encode(file);

		// The path list has a fixed name in the engines directory, so each run overwrites the
		// previous one whatever the variant.
		file = new File(Manager.getEnginesDirectory() + File.separator + "InputPIECOEFv2.txt");
		if (file.exists()) {
			file.delete();
		}
		final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));

		// Line order is positional: input first, then outputs in the order above. Each path is
		// wrapped in double quotes, for example "<tmp>/temp[PC]-2.pcf" for the second variant.
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + getExtension() + "\"" + "\n");

		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".resu" + "\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".log" + "\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".decol" + "\"" + "\n");
		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".tso" + "\"" + "\n");

		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".sci" + "\"" + "\n");

		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".temp01" + "\"" + "\n");

		bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".temp02" + "\"" + "\n");
		bufferedWriter.close();
	}

	/**
	 * Moves the current variant's temp files into the project working directory, which is created
	 * if missing. The "temp" prefix becomes the project name and the extension is kept, so
	 * temp[PC]-1.sci becomes <project>[PC]-1.sci.
	 */
	@Override
	protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException {
		final File workingDirectory = new File(project.getWorkingDirectory());
		workingDirectory.mkdirs();

		final FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The trailing dot in the prefix keeps variant 1 from also matching variant 12
				// files such as temp[PC]-12.sci.
				return name.startsWith("temp" + "[PC]-" + (getCurrentVariantIndex() + 1) + ".");
			}
		};

		final File[] fileArray = new File(TMP_DIRECTORY_PATH).listFiles(filenameFilter);
		// listFiles returns null when the temp directory is missing or unreadable; nothing is
		// moved then.
		if (fileArray != null) {
			for (File outputFile : fileArray) {
				final String outputFileName = outputFile.getName();
				// Extension taken from the last dot, for example ".temp01" or ".resu".
				final String extension = outputFileName.substring(outputFileName.lastIndexOf("."));
				final File newOutputFile = new File(workingDirectory.getAbsolutePath() + File.separator + project.getName() + "[PC]-" + (getCurrentVariantIndex() + 1) + extension);

				// si le chemin est trop long, exception
				if (newOutputFile.getAbsolutePath().length() >= 256) {
					throw new FileNameTooLongException(newOutputFile);
				}

				// Copy then delete: a failed copy throws before the delete, so the temp file is
				// kept.
				if (!Tools.copyFile(outputFile, newOutputFile)) {
					throw new IOException("Unable to move result file " + outputFile.getName());
				}

				outputFile.delete();
			}
		}
	}

	/**
	 * Returns four decoders in a fixed order: sci, temp01, temp02, pdef. The last three are null
	 * when their construction throws, so callers must accept null entries; a failure of the sci
	 * decoder propagates instead.
	 */
	@Override
	public Decoder[] getDecoders(Project project) throws IOException {
		final int numVariante = getCurrentVariantIndex() + 1;

		Decoder temp01Decoder;
		try {
			temp01Decoder = new Temp01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".temp01"));
		} catch (Exception e) {
			temp01Decoder = null;
		}

		Decoder temp02Decoder;
		try {
			temp02Decoder = new Temp02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".temp02"));
		} catch (Exception e) {
			temp02Decoder = null;
		}
		
		Decoder pdefDecoder;
		try {
			pdefDecoder = new PDEFDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".pdef"));
		} catch (Exception e) {
			pdefDecoder = null;
		}


		final Decoder[] decoders = {
				new PiecoefSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".sci")),
				temp01Decoder,
				temp02Decoder,
				pdefDecoder };

		return decoders;
	}

	@Override
	public String[] getResultFilesNames(Project project) {
		// Base path shared by the result names: working directory, project name and [PC]- with the
		// 1-based variant index.
		final String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + (getCurrentVariantIndex() + 1);

		// Index order is part of the contract; getResultsDate reads index 3, the .inf file.
		final String[] names = {
				// Indice 0
				nomProjet + ".resu",
				// Indice 1
				nomProjet + ".sci",
				// Indice 2
				nomProjet + ".log",
				// Indice 3
				nomProjet + ".inf" };

		return names;
	}

	@Override
	public Date getResultsDate(Project project) {
		// Results are dated by the .inf file's last-modified time, or null when that file does not
		// exist.
		final File infFile = new File(getResultFilesNames(project)[3]);

		if (infFile.exists()) {
			return new Date(infFile.lastModified());
		} else {
			return null;
		}
	}

	@Override
	public FoxtaObject[] getFoxtaObjectsToPaint() {
		// Buckling types always draw terrain, pile, subdivisions and point loads, plus the gz
		// curve when imposed deformation is on. Distributed loads are never drawn for them.
		if (getCurrentVariant().getTypeCalcul().isFlambement()) {
			if (getCurrentVariant().isDeformeeImposeeActivated()) {
				final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve() };
				return foxtaObjects;
			} else {
				final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesPonctuellesGroupe() };
				return foxtaObjects;
			}
		} else {
			// sol + pieu + ChargePonctuelle
			if (getCurrentVariant().isChargesRepartiesActivated()) {
				if (getCurrentVariant().isDeformeeImposeeActivated()) {
					final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesRepartiesGroupe(), getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve() };
					return foxtaObjects;
				} else {
					final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesRepartiesGroupe(), getCurrentVariant().getChargesPonctuellesGroupe() };
					return foxtaObjects;
				}
			} else {
				if (getCurrentVariant().isDeformeeImposeeActivated()) {
					final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve() };
					return foxtaObjects;
				} else {
					final FoxtaObject[] foxtaObjects = { ((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(), getCurrentVariant().getChargesPonctuellesGroupe() };
					return foxtaObjects;
				}
			}
		}
	}

	@Override
	public FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
		// Ranks objects by identity against the current variant at call time: pile 1, terrain 2,
		// subdivisions 3, point loads 4, distributed loads 5, gz curve 6. Anything else, including
		// objects of other variants, gets 0.
		return new FoxtaObjectComparator() {
			@Override
			protected int getRankOf(FoxtaObject foxtaObject) {
				if (foxtaObject == ((PiecoefVariant) getCurrentVariant()).pieu) {
					return 1;
				}
				if (foxtaObject == ((PiecoefVariant) getCurrentVariant()).terrain) {
					return 2;
				}
				if (foxtaObject == ((PiecoefVariant) getCurrentVariant()).pieu.getSubdivisions()) {
					return 3;
				}
				if (foxtaObject == getCurrentVariant().getChargesPonctuellesGroupe()) {
					return 4;
				}
				if (foxtaObject == getCurrentVariant().getChargesRepartiesGroupe()) {
					return 5;
				}
				if (foxtaObject == getCurrentVariant().getGzCurve()) {
					return 6;
				}
				return 0;
			}
		};
	}

	@Override
	protected PiecoefVariant createVariant() {
		// Passes the current variant count as the new variant's table-model index; with two
		// variants, the new one gets index 2.
		return new PiecoefVariant(getVariantCount());
	}

	@Override
	public boolean canDeleteCurrentVariant() {
		// Allows deletion only while more than one variant exists.
		return getVariantCount() > 1;
	}

	@Override
	public CalculationAnimation getCalculationAnimation() {
		// This module shows no animation during a calculation.
		return new NullCalculationAnimation();
	}

	/*****
	 * Import/Export XML du module
	 *****/

	@Override
	public SmartElement exportToXML(String name) {
		return getXMLForm2(name);
	}

	/**
	 * Rebuilds the module from XML. It registers the module under "piecoef" first, because
	 * PiecoefVariantImporter fetches it to create each variant.
	 */
	public static class PiecoefImporter implements XMLImporter<Piecoef> {
		@Override
		public Piecoef importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			referencesPackager.addReference("currentModule", "Piecoef+");
			// Uses the constructor that adds no variant, so the module holds only the imported
			// ones. MODULE is not changed here.
			final Piecoef piecoef = new Piecoef(null);
			referencesPackager.addReference("piecoef", piecoef);

			final Sequence<SmartElement> variantElements = smartElement.getChildren2("variante");
			for (int i = 0; i < variantElements.size(); i++) {
				SmartElement variantElement = variantElements.get(i);
				// Registered for each element before its import, so PiecoefVariantImporter gives
				// each variant's table model its position in the file.
				referencesPackager.addReference("variantIndex", i);
				piecoef.addVariant(XMLUtils.importFromXML(Piecoef.PiecoefVariant.class, variantElement, referencesPackager));
			}

			final Integer varianteCourante = (Integer) smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante");
			// Selection is restored only after all variants are added, so the saved index can
			// refer to any of them.
			piecoef.setCurrentVariant(varianteCourante);

			return piecoef;
		}
	}

	/*****
	 * Import/Export XML des variantes
	 *****/

	public static class PiecoefVariantImporter implements XMLImporter<PiecoefVariant> {
		/**
		 * Order matters. The terrain and the pile are imported and registered under "terrain" and
		 * "pieu" before the load groups are imported. The variant is then built on these parts,
		 * and its fields are assigned directly, without the change tracking done by the setters.
		 */
		@Override
		public PiecoefVariant importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			referencesPackager.addReference("terrain", terrain);

			Pile pile = XMLUtils.importFromXML(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
			referencesPackager.addReference("pieu", pile);

			ChargesPonctuellesGroupe chargesPonctuellesGroupe = XMLUtils.importFromXML(ChargesPonctuellesGroupe.class, smartElement.getChild2("chargesPonctuellesGroupe"), referencesPackager);
			ChargesRepartiesGroupe chargesRepartiesGroupe = XMLUtils.importFromXML(ChargesRepartiesGroupe.class, smartElement.getChild2("chargesRepartiesGroupe"), referencesPackager);

			final Piecoef piecoef = referencesPackager.getReference("piecoef", Piecoef.class);

			final Integer variantIndex = referencesPackager.getReference("variantIndex", XMLExportablePrototype.INTEGER);
			// Created through the module fetched from the container, so getEnclosingModule returns
			// the module being imported.
			final PiecoefVariant variante = piecoef.new PiecoefVariant(variantIndex, terrain, pile, chargesPonctuellesGroupe, chargesRepartiesGroupe);

			variante.chargesRepartiesActivated = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "chargesRepartiesActivated");
			variante.deformeeImposeeActivated = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "deformeeImposeeActivated");
			// Older files hold two gzValues children, the first listing z values and the second gz
			// values, each in a value attribute and paired by position. For example, z 0 and -2
			// with gz 0.01 and 0.005 give (0, 0.01) and (-2, 0.005).
			if (smartElement.childExists2("gzValues")) { // Ancien fichier
				final Sequence<SmartElement> gzValueElements = smartElement.getChildren2("gzValues");
				final Sequence<SmartElement> zValues = gzValueElements.get(0).getChildren2("gzValue");
				final Sequence<SmartElement> gzValues = gzValueElements.get(1).getChildren2("gzValue");
				for (int i = 0; i < zValues.size(); i++) {
					variante.gzValues.add(variante.new GzValue(((Double) zValues.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value")).doubleValue(), ((Double) gzValues.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value")).doubleValue()));
				}
			} else { // Nouveau fichier
				// Registered before the gzValue children are read, because GzValueImporter creates
				// each value through the variant stored under "variante".
				referencesPackager.addReference("variante", variante);
				for (SmartElement gzValueElement : smartElement.getChildren2("gzValue")) {
					variante.gzValues.add(XMLUtils.importFromXML(Piecoef.PiecoefVariant.GzValue.class, gzValueElement, referencesPackager));
				}
			}

			variante.nombreIncrements = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIncrements");
			variante.nombreIterations = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIterations");
			variante.titreCalcul = smartElement.getAttributeValue2("titreCalcul");
			variante.typeCalcul = XMLUtils.importFromXML(TypeCalcul.class, smartElement.getChild2("typeCalcul"), referencesPackager);
			variante.translationForced = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "translationForced");
			variante.translationForcedValue = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "translationForcedValue");
			variante.rotationForced = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rotationForced");
			variante.rotationForcedValue = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationForcedValue");
			// Attributes read with a default (shear deformations, multiple head loads, family,
			// database state, degradation fields) may be absent from a file; the attributes above
			// them are read without a default.
			variante.shearDeformations = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "shearDeformations", Boolean.valueOf(false));
			variante.multipleHeadLoads = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "multipleHeadLoads", Boolean.valueOf(false));

			// Referencement de variante pour les prochains import
			referencesPackager.addReference("variante", variante);

			// Head loads are read after "variante" is registered, because HeadLoadImporter creates
			// each one through that variant.
			for (SmartElement headLoadElement : smartElement.getChildren2("headLoad")) {
				variante.headLoads.add(XMLUtils.importFromXML(Piecoef.PiecoefVariant.HeadLoad.class, headLoadElement, referencesPackager));
			}

			variante.family = smartElement.getAttributeValue2(XMLExportablePrototype.STRING, "family", "");
			variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", Boolean.valueOf(false));

			variante.degradationInfluenceEnabled = smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled", Boolean.valueOf(false));
			variante.degradationTopCotation = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation", Double.valueOf(0));
			variante.degradationBottomCotation = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation", Double.valueOf(0));

			return variante;
		}
	}

	public static class HeadLoadImporter implements XMLImporter<PiecoefVariant.HeadLoad> {
		@Override
		public PiecoefVariant.HeadLoad importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			// Creates the head load as an inner object of the variant registered as "variante",
			// reading its t and m attributes as doubles.
			return ((PiecoefVariant) referencesPackager.getReference("variante", PiecoefVariant.class)).new HeadLoad(((Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "t")).doubleValue(), ((Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "m")).doubleValue());
		}
	}

	public static class GzValueImporter implements XMLImporter<PiecoefVariant.GzValue> {
		@Override
		public PiecoefVariant.GzValue importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
			// Creates the gz value through the variant registered as "variante", reading its z and
			// gz attributes as doubles; newer files only.
			return ((PiecoefVariant) referencesPackager.getReference("variante", PiecoefVariant.class)).new GzValue(((Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z")).doubleValue(), ((Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gz")).doubleValue());
		}
	}
}
