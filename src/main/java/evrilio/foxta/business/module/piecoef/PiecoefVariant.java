/*
 * Holds one calculation variant of the pile module: its terrain and pile, its point-load and
 * distributed-load groups, gz values, head loads, forced displacements, degradation settings and
 * the managers for results and interaction diagrams. Every setter marks the variant modified only
 * when the stored value actually changes. addCote and removeSol keep soil layers and the two load
 * groups aligned: one point load per layer cotation plus one at the reference cotation, and one
 * distributed load spanning each layer. exportToXML and the nested importer are a round trip, and
 * getClone relies on that round trip to copy a variant. The importer rebuilds terrain and pile
 * first and registers them in the reference container, then reads the load groups and the
 * remaining settings.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SynchronizedList;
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
import evrilio.foxta.business.foxtaobject.DistributedLoad;
import evrilio.foxta.business.foxtaobject.DistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.GzCurve;
import evrilio.foxta.business.foxtaobject.LocalLoad;
import evrilio.foxta.business.foxtaobject.LocalLoadGroup;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardDistributedLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardLocalLoad;
import evrilio.foxta.business.foxtaobject.StandardLocalLoadGroup;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.datapanel.PiecoefLoadDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefParametersDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilDeformingDataPanel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;

public class PiecoefVariant extends AbstractVariant<PiecoefVariant> implements SynchronizableTerrainable, XMLExportable<PiecoefVariant, PiecoefVariant.PiecoefVariantImporter>
{
    /**
     * Owning module; the clone and the importer take their serial number or default serial from
     * it.
     */
    private final Piecoef piecoef;
    /**
     * Linked both ways with the terrain: each constructor calls terrain.setPile(pieu) after both
     * objects exist.
     */
    private final Pile pieu;
    private final Terrain terrain;

    private String titreCalcul;
    private int nombreIncrements;
    private int nombreIterations;
    private TypeCalcul typeCalcul;

    /**
     * Index 0 is the load at the reference cotation; index k + 1 sits at the cotation of soil
     * layer k, which is why removeSol removes index i + 1 for layer i.
     */
    private final LocalLoadGroup chargesPonctuellesGroupe;
    /**
     * Load k spans soil layer k, from Z1 (the layer's top: the previous cotation, or the reference
     * cotation for the first layer) down to Z2 (the layer's own cotation).
     */
    private final DistributedLoadGroup chargesRepartiesGroupe;
    private boolean chargesRepartiesActivated;
    private boolean deformeeImposeeActivated;

    /**
     * Read and changed only inside blocks synchronized on the list's lock object.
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
     * Guarded by its lock object in the same way as gzValues.
     */
    private final SynchronizedList<HeadLoad> headLoads;

    private String family;
    private boolean databaseSynchronized;
    private final PiecoefSoilTableModel terrainTableModel;

    private boolean degradationInfluenceEnabled;
    private double degradationTopCotation;
    private double degradationBottomCotation;

    private final PiecoefResultManager resultManager;
    /**
     * Not final, because the importer assigns it after construction; the private constructor
     * leaves it null until then, and isCalculationBlockedMode dereferences it.
     */
    private PiecoefInteractionDiagramManager interactionDiagramManager;

    /**
     * Used only by the importer, which passes in the already-imported terrain, pile and load
     * groups and then assigns the title, calculation type, counts and flags directly.
     * databaseSynchronized is left at its default of false here.
     */
    private PiecoefVariant(Piecoef piecoef, int serial, long modificationCount, Terrain terrain, Pile pieu, LocalLoadGroup chargesPonctuelles, DistributedLoadGroup chargesReparties)
    {
        super(serial, modificationCount);

        this.piecoef = piecoef;
        this.terrain = terrain;
        this.pieu = pieu;
        // Points the imported terrain at the imported pile, so the two-way link holds for imported
        // variants as well.
        terrain.setPile(pieu);

        this.chargesPonctuellesGroupe = chargesPonctuelles;
        chargesRepartiesGroupe = chargesReparties;
        gzCurve = new GzCurve();
        gzValues = new SynchronizedList<>();
        headLoads = new SynchronizedList<>();

        family = "";
        terrainTableModel = new PiecoefSoilTableModel(this);
        degradationInfluenceEnabled = false;
        degradationBottomCotation = 0.0;
        degradationTopCotation = 0.0;

        resultManager = new PiecoefResultManager(this);
        interactionDiagramManager = null;
    }

    /**
     * Builds a fresh variant with an empty new terrain, a pile bound to that terrain, the ERRONE
     * calculation type, 20 increments, 100 iterations and distributed loads switched off.
     */
    public PiecoefVariant(Piecoef piecoef, int serial, long modificationCount)
    {
        super(serial, modificationCount);

        this.piecoef = piecoef;
        gzCurve = new GzCurve();
        titreCalcul = Resource.getLabel("titre_calcul");

        terrain = new StandardTerrain();
        // The pile is created with the terrain and the terrain is then pointed back at the pile;
        // the pile has to exist before the first point load can reference it.
        pieu = new StandardPile(terrain);
        terrain.setPile(pieu);

        typeCalcul = TypeCalcul.ERRONE;
        nombreIncrements = 20;
        nombreIterations = 100;

        chargesPonctuellesGroupe = new StandardLocalLoadGroup(Resource.getLabel("charges_ponctuelles"));
        // Seeds index 0 of the point-load group, the load at the reference cotation, so a variant
        // without soil layers already has one load for setReferenceCotation to reach.
        chargesPonctuellesGroupe.addLoad(new StandardLocalLoad(Resource.getLabel("charge")+"0",0.0,pieu));
        chargesRepartiesGroupe = new StandardDistributedLoadGroup(Resource.getLabel("charges_reparties"));
        chargesRepartiesActivated = false;

        gzValues = new SynchronizedList<>();
        headLoads = new SynchronizedList<>();
        family = "";
        databaseSynchronized = false;

        terrainTableModel = new PiecoefSoilTableModel(this);

        degradationInfluenceEnabled = false;
        degradationBottomCotation = 0.0;
        degradationTopCotation = 0.0;

        resultManager = new PiecoefResultManager(this);
        interactionDiagramManager = new PiecoefInteractionDiagramManager(this);
    }

    /**
     * The identifier is the calculation title, not the serial, so it changes whenever the title is
     * edited.
     */
    @Override
    public String getIdentifier()
    {
        return getCalculationTitle();
    }

    @Override
    public Piecoef getEnclosingModule()
    {
        return piecoef;
    }

    /**
     * Adds four data panels in a fixed order. The fourth panel's title is chosen from the
     * calculation type at the moment prepare runs, depending on isFlambement().
     */
    @Override
    public VariantPanelPreparator getVariantPanelPreparator()
    {
        return new VariantPanelPreparator()
        {
            @Override
            public void prepare(VariantPanel variantPanel)
            {
                PiecoefVariant variant = (PiecoefVariant)variantPanel.getVariant();
                variantPanel.addDataPanel(new PiecoefParametersDataPanel(variant), Resource.getLabel("panel_data_parametres_titre"));
                variantPanel.addDataPanel(new PiecoefSoilAndPileDataPanel(variant), Resource.getLabel("panel_data_pieu_charges"));
                variantPanel.addDataPanel(new PiecoefLoadDataPanel(variant), Resource.getLabel("panel_data_charges_reparties"));
                variantPanel.addDataPanel(new PiecoefSoilDeformingDataPanel(variant), Resource.getLabel(variant.getTypeCalcul().isFlambement() ? "panel_data_deformee_sol2" : "panel_data_deformee_sol"));
            }
        };
    }

    /**
     * Calculation is blocked while the interaction diagram manager reports itself enabled.
     */
    @Override
    public boolean isCalculationBlockedMode()
    {
        return interactionDiagramManager.isEnabled();
    }

    @Override
    public CalculationAnimation getCalculationAnimation()
    {
        return new NullCalculationAnimation();
    }

    @Override
    public PiecoefResultManager getResultManager()
    {
        return resultManager;
    }

    @Override
    public PiecoefInteractionDiagramManager getInteractionDiagramManager()
    {
        return interactionDiagramManager;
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

    /**
     * The shared setter pattern: compare with the stored value, call setAsModified only on a real
     * change, then assign. Setting the same value again neither marks nor alters anything.
     */
    @Override
    public void setDatabaseSynchronized(boolean synchronizedValue)
    {
        if(databaseSynchronized != synchronizedValue)
        {
            setAsModified(this);
        }

        databaseSynchronized = synchronizedValue;
    }

    /**
     * Maps cotations coming from the database onto the loads, following the index layout described
     * on the two load-group fields.
     */
    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
    {
        return new AdditionalDatabaseSpecialAction()
        {
            @Override
            public void setReferenceCotation(double referenceCotation)
            {
                chargesPonctuellesGroupe.getLoad(0).setCoteBase(referenceCotation);
                // The distributed group holds one load per soil layer, so with no layers there is
                // no load 0 to move; only the point load at index 0 is updated.
                if(!terrain.isEmpty())
                {
                    chargesRepartiesGroupe.getLoad(0).setZ1(referenceCotation);
                }
            }

            // For layer index, the cotation is the base of point load index + 1, the bottom (Z2)
            // of distributed load index, and the top (Z1) of distributed load index + 1. Example
            // with three layers and setCotationAt(2, -12): point load 3 gets base -12, distributed
            // load 2 gets Z2 = -12, and getLoad(3) has no load to return.
            @Override
            public void setCotationAt(int index, double cotation)
            {
                chargesPonctuellesGroupe.getLoad(index + 1).setCoteBase(cotation);
                chargesRepartiesGroupe.getLoad(index).setZ2(cotation);

                // The last layer has no following distributed load; the IllegalArgumentException
                // raised for that missing index is swallowed, so only the top of a real next load
                // is moved.
                try
                {
                    chargesRepartiesGroupe.getLoad(index + 1).setZ1(cotation);
                }
                catch(IllegalArgumentException iae)
                {
                    // No other element
                }
            }
        };
    }

    /**
     * Appends a soil layer at the given cotation and gives it zero pile module, diameter,
     * perimeter and section, with 10 subdivisions. The code then reads the new cotation as
     * getCotationAt(count - 1), so it relies on the new layer being the last one.
     */
    public void addCote(double cote)
    {
        terrain.addSoilLayerAtCotation(cote);
        terrain.getLastSoilLayer().setPileModule(0.0);
        terrain.getLastSoilLayer().setPileDiameter(0.0);
        terrain.getLastSoilLayer().setPilePerimeter(0.0);
        terrain.getLastSoilLayer().setPileSection(0.0);
        terrain.getLastSoilLayer().setSubdivisionsCount(10);

        // The load name is suffixed with the new layer count. Index 0 already holds the reference
        // load, so this load lands at index count, matching layer count - 1.
        addChargePonctuelle(new StandardLocalLoad(Resource.getLabel("charge") + terrain.getSoilLayerCount(), terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));

        // Top of the new distributed load. Example: reference cotation 0 with a layer already at
        // -3, then addCote(-7): count becomes 2, the point load "charge2" is placed at -7 and the
        // distributed load "charge2" spans -3 to -7. For the first layer the top is the reference
        // cotation.
        double roofCotation;
        if(terrain.getSoilLayerCount() == 1)
        {
            roofCotation = terrain.getReferenceCotation();
        }
        else
        {
            roofCotation = terrain.getCotationAt(terrain.getSoilLayerCount() - 2);
        }
        addChargeRepartie(new StandardDistributedLoad(Resource.getLabel("charge") + terrain.getSoilLayerCount(), roofCotation, terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
    }

    /**
     * Removes layer i together with its point load (index i + 1, since index 0 is the reference
     * load) and its distributed load (index i). The removed distributed load is kept so that its
     * top can be handed on.
     */
    public void removeSol(int i)
    {
        terrain.removeSoilLayerAt(i);
        removeChargePonctuelle(i + 1);
        DistributedLoad chargeRepartie = removeChargeRepartie(i);  // I need it for extremity processing
        // The load that moved into index i takes over the removed load's Z1 and Charge1, so the
        // distributed loads still run without a gap. Example with layers at -3, -7 and -10,
        // removing i = 1: the spans [0→-3, -3→-7, -7→-10] become [0→-3, -7→-10], and then load 1
        // is stretched to [-3→-10]. When the last layer is removed there is no load at i, and the
        // exception is ignored.
        try
        {
            getChargesRepartiesGroupe().getLoad(i).setZ1(chargeRepartie.getZ1());
            getChargesRepartiesGroupe().getLoad(i).setCharge1(chargeRepartie.getCharge1());
        }
        catch(IllegalArgumentException iae)
        {
            // No more load to work with
        }
    }

    public String getFamily()
    {
        return family;
    }

    /**
     * Compared with equals, so an equal string passed as a new instance does not mark the variant
     * modified.
     */
    public void setFamily(String family)
    {
        if(!this.family.equals(family))
        {
            setAsModified(this);
        }

        this.family = family;
    }

    public GzCurve getGzCurve()
    {
        return gzCurve;
    }

    public boolean isRotationForced()
    {
        return rotationForced;
    }

    public void setRotationForced(boolean rotationForced)
    {
        if(this.rotationForced != rotationForced)
        {
            setAsModified(this);
        }

        this.rotationForced = rotationForced;
    }

    public boolean isTranslationForced()
    {
        return translationForced;
    }

    public void setTranslationForced(boolean translationForced)
    {
        if(this.translationForced != translationForced)
        {
            setAsModified(this);
        }

        this.translationForced = translationForced;
    }

    public double getRotationForcedValue()
    {
        return rotationForcedValue;
    }

    public void setRotationForcedValue(double rotationForcedValue)
    {
        if(this.rotationForcedValue != rotationForcedValue)
        {
            setAsModified(this);
        }

        this.rotationForcedValue = rotationForcedValue;
    }

    public double getTranslationForcedValue()
    {
        return translationForcedValue;
    }

    public void setTranslationForcedValue(double translationForcedValue)
    {
        if(this.translationForcedValue != translationForcedValue)
        {
            setAsModified(this);
        }

        this.translationForcedValue = translationForcedValue;
    }  

    public boolean isChargesRepartiesActivated()
    {
        return chargesRepartiesActivated;
    }

    public void setChargesRepartiesActivated(boolean chargesRepartiesActivated)
    {
        if(this.chargesRepartiesActivated != chargesRepartiesActivated)
        {
            setAsModified(this);
        }

        this.chargesRepartiesActivated = chargesRepartiesActivated;
    }
    
    public boolean isDeformeeImposeeActivated()
    {
        return deformeeImposeeActivated;
    }

    public void setDeformeeImposeeActivated(boolean deformeeImposeeActivated)
    {
        if(this.deformeeImposeeActivated != deformeeImposeeActivated)
        {
            setAsModified(this);
        }

        this.deformeeImposeeActivated = deformeeImposeeActivated;
    }  

    /**
     * Each accessor locks the list only for its own call. A count followed by a series of gets, as
     * in exportToXML, is not one atomic step.
     */
    public GzValue getGzValueAt(int index)
    {
        synchronized(gzValues.getLockObject())
        {
            return gzValues.get(index);
        }
    }

    public int getGzValuesCount()
    {
        synchronized(gzValues.getLockObject())
        {
            return gzValues.size();
        }
    }

    /**
     * Adds a GzValue built by its no-argument constructor. The variant is marked modified before
     * the add, inside the lock.
     */
    public void addGzValue()
    {
        synchronized(gzValues.getLockObject())
        {
            setAsModified(this);
            gzValues.add(new GzValue());
        }
    }

    public void addGzValue(double z, double gz)
    {
        synchronized(gzValues.getLockObject())
        {
            setAsModified(this);
            gzValues.add(new GzValue(z, gz));
        }
    }

    /**
     * Removes before marking, so if the index is rejected and remove throws, the variant is not
     * marked modified.
     */
    public void removeGzValueAt(int index)
    {
        synchronized(gzValues.getLockObject())
        {
            gzValues.remove(index);
            setAsModified(this);
        }
    }

    public void removeAllGzValues()
    {
        synchronized(gzValues.getLockObject())
        {
            setAsModified(this);
            gzValues.clear();
        }
    }

    public HeadLoad getHeadLoadAt(int index)
    {
        synchronized(headLoads.getLockObject())
        {
            return headLoads.get(index);
        }
    }

    public int getHeadLoadsCount()
    {
        synchronized(headLoads.getLockObject())
        {
            return headLoads.size();
        }
    }

    public void addHeadLoad()
    {
        synchronized(headLoads.getLockObject())
        {
            setAsModified(this);
            headLoads.add(new HeadLoad());
        }
    }

    public void addHeadLoad(double t, double m)
    {
        synchronized(headLoads.getLockObject())
        {
            setAsModified(this);
            headLoads.add(new HeadLoad(t, m));
        }
    }

    /**
     * Same order as removeGzValueAt: a rejected index leaves the variant unmarked.
     */
    public void removeHeadLoadAt(int index)
    {
        synchronized(headLoads.getLockObject())
        {
            headLoads.remove(index);
            setAsModified(this);
        }
    }

    public void removeAllHeadLoads()
    {
        synchronized(headLoads.getLockObject())
        {
            setAsModified(this);
            headLoads.clear();
        }
    }

    /**
     * Private helpers used only by addCote and removeSol, so load-group indices change only
     * together with soil layers.
     */
    private void addChargePonctuelle(LocalLoad chargePonctuelle)
    {
        chargesPonctuellesGroupe.addLoad(chargePonctuelle);
    }

    private LocalLoad removeChargePonctuelle(int index)
    {
        return chargesPonctuellesGroupe.removeLoad(index);
    }

    /**
     * Empties the whole group, including the reference load at index 0. This method does not call
     * setAsModified itself.
     */
    public void removeChargesPonctuelles()
    {
        chargesPonctuellesGroupe.removeLoads();
    }

    public LocalLoadGroup getChargesPonctuellesGroupe()
    {
        return chargesPonctuellesGroupe;
    }

    private void addChargeRepartie(DistributedLoad chargeRepartie)
    {
        chargesRepartiesGroupe.addLoad(chargeRepartie);
    }

    private DistributedLoad removeChargeRepartie(int index)
    {
        return chargesRepartiesGroupe.removeLoad(index);
    }

    public void removeChargesReparties()
    {
        chargesRepartiesGroupe.removeLoads();
    }

    public DistributedLoadGroup getChargesRepartiesGroupe()
    {
        return chargesRepartiesGroupe;
    }

    public String getCalculationTitle()
    {
        return titreCalcul;
    }

    /**
     * Like setFamily, compares titles with equals before marking the variant modified.
     */
    public void setCalculationTitle(String calculationTitle)
    {
        if(!titreCalcul.equals(calculationTitle))
        {
            setAsModified(this);
        }

        titreCalcul = calculationTitle;
    }

    public int getNombreIncrements()
    {
        return nombreIncrements;
    }

    public void setNombreIncrements(int nombreIncrements)
    {
        if(this.nombreIncrements != nombreIncrements)
        {
            setAsModified(this);
        }

        this.nombreIncrements = nombreIncrements;
    }

    public int getNombreIterations()
    {
        return nombreIterations;
    }

    public void setNombreIterations(int nombreIterations)
    {
        if(this.nombreIterations != nombreIterations)
        {
            setAsModified(this);
        }

        this.nombreIterations = nombreIterations;
    }

    public TypeCalcul getTypeCalcul()
    {
        return typeCalcul;
    }

    /**
     * Unlike the other setters, assigns only on change and reports whether a change happened. The
     * importer uses this path when it converts old calculation types, so a converted variant comes
     * back marked modified.
     */
    public boolean setTypeCalcul(TypeCalcul typeCalcul)
    {
        if(this.typeCalcul != typeCalcul)
        {
            setAsModified(this);
            this.typeCalcul = typeCalcul;
            return true;
        }

        return false;
    }

    /**
     * Builds a label path from resource keys, one key per menu level joined by "§". For example,
     * the elastoplastic permanent type yields the labels for type_calcul_item_1,
     * type_calcul_item_12 and type_calcul_item_121. A type with no case here falls through to the
     * empty string.
     */
    public String getTypeCalculString()
    {
        switch(typeCalcul)
        {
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

            case SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS:
                return Resource.getLabel("type_calcul_item_1") + "§" + Resource.getLabel("type_calcul_item_11");
        }

        return "";
    }

    @Override
    public Terrain getTerrain()
    {
        return terrain;
    }

    public Pile getPile()
    {
        return pieu;
    }

    public boolean isShearDeformations()
    {
        return shearDeformations;
    }

    public void setShearDeformations(boolean shearDeformations)
    {
        if(this.shearDeformations != shearDeformations)
        {
            setAsModified(this);
        }

        this.shearDeformations = shearDeformations;
    }

    public boolean isMultipleHeadLoads()
    {
        return multipleHeadLoads;
    }

    public void setMultipleHeadLoads(boolean multipleHeadLoads)
    {
        if(this.multipleHeadLoads != multipleHeadLoads)
        {
            setAsModified(this);
        }

        this.multipleHeadLoads = multipleHeadLoads;
    }

    public boolean isDegradationInfluenceEnabled()
    {
        return degradationInfluenceEnabled;
    }

    public void setDegradationInfluenceEnabled(boolean degradationInfluenceEnabled)
    {
        if(this.degradationInfluenceEnabled != degradationInfluenceEnabled)
        {
            setAsModified(this);
        }

        this.degradationInfluenceEnabled = degradationInfluenceEnabled;
    }

    public double getDegradationTopCotation()
    {
        return degradationTopCotation;
    }

    public void setDegradationTopCotation(double degradationTopCotation)
    {
        if(this.degradationTopCotation != degradationTopCotation)
        {
            setAsModified(this);
        }

        this.degradationTopCotation = degradationTopCotation;
    }

    public double getDegradationBottomCotation()
    {
        return degradationBottomCotation;
    }

    public void setDegradationBottomCotation(double degradationBottomCotation)
    {
        if(this.degradationBottomCotation != degradationBottomCotation)
        {
            setAsModified(this);
        }

        this.degradationBottomCotation = degradationBottomCotation;
    }

    /**
     * Element and attribute names written here are exactly the ones PiecoefVariantImporter reads.
     * Gz values and head loads are written as repeated flat "gzValue" and "headLoad" children,
     * which is the layout the importer's non-legacy branch expects.
     */
    @Override
    public SmartElement exportToXML(String elementName)
    {
        SmartElement element = new DefaultSmartElement(elementName);

        element.setAttribute2("serial", serial);
        element.setAttribute2("modificationCount", getModificationCount());

        element.addContent2(chargesPonctuellesGroupe, "chargesPonctuellesGroupe");
        element.setAttribute2("chargesRepartiesActivated", chargesRepartiesActivated);
        element.addContent2(chargesRepartiesGroupe, "chargesRepartiesGroupe");
        element.setAttribute2("deformeeImposeeActivated", deformeeImposeeActivated);
        for(int i = 0; i < getGzValuesCount(); i++)
        {
            element.addContent2(getGzValueAt(i), "gzValue");
        }
        element.setAttribute2("nombreIncrements", nombreIncrements);
        element.setAttribute2("nombreIterations", nombreIterations);
        element.addContent2(pieu, "pieu");
        element.addContent2(terrain, "terrain");
        element.setAttribute2("titreCalcul", titreCalcul);
        element.setAttribute2("typeCalcul", typeCalcul);

        element.setAttribute2("translationForced", translationForced);
        element.setAttribute2("translationForcedValue", translationForcedValue);
        element.setAttribute2("rotationForced", rotationForced);
        element.setAttribute2("rotationForcedValue", rotationForcedValue);
        element.setAttribute2("shearDeformations", shearDeformations);
        element.setAttribute2("multipleHeadLoads", multipleHeadLoads);
        for(int i = 0; i < getHeadLoadsCount(); i++)
        {
            element.addContent2(getHeadLoadAt(i), "headLoad");
        }

        element.setAttribute2("family", family);
        element.setAttribute2("databaseSynchronized", databaseSynchronized);

        element.setAttribute2("degradationInfluenceEnabled", degradationInfluenceEnabled);
        element.setAttribute2("degradationTopCotation", degradationTopCotation);
        element.setAttribute2("degradationBottomCotation", degradationBottomCotation);

        element.addContent2(interactionDiagramManager, "interactionDiagramManager");
        return element;
    }

    /**
     * Copies by round trip: export, replace the serial with the next one the module generates,
     * then import with a container holding only "piecoef". The copy keeps the original's
     * modificationCount. Any failure is logged against the main frame and the method returns null.
     */
    @Override
    public PiecoefVariant getClone()
    {
        ReferenceContainer referenceContainer = new DefaultReferenceContainer();
        referenceContainer.addReference("piecoef", piecoef);

        SmartElement serialization = exportToXML("clone");
        serialization.setAttribute2("serial", getEnclosingModule().generateNextSerial());

        try
        {
            PiecoefVariantImporter importer = new PiecoefVariantImporter();
            return importer.importFromXML(serialization, referenceContainer);
        }
        catch(Exception ex)
        {
            Common.getLogger().error(ex, MainFrame.getMainFrame());
        }

        return null;
    }

    /**
     * Reads the pieces in dependency order. Terrain and pile are built first and registered as
     * "terrain" and "pieu" before the load groups are read. The variant is then constructed and
     * registered before its interaction diagram manager, gz values and head loads are imported.
     */
    public static class PiecoefVariantImporter implements XMLImporter<PiecoefVariant>
    {
        @Override
        public PiecoefVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
        {
            // Reused for each child's "type" attribute. When that attribute is absent, the
            // Standard implementation's simple class name is used instead.
            String type;

            if(element.getChild2("terrain").attributeExists2("type"))
            {
                type = element.getChild2("terrain").getAttributeValue2("type");
            }
            else
            {
                // Previous behavior
                type = StandardTerrain.class.getSimpleName();
            }
            Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);
            // An unrecognised type makes the whole import return null after a warning; the same
            // applies to the pile and both load groups below.
            if(terrain == null)
            {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }
            referenceContainer.addReference("terrain", terrain);

            if(element.getChild2("pieu").attributeExists2("type"))
            {
                type = element.getChild2("pieu").getAttributeValue2("type");
            }
            else
            {
                // Previous behavior
                type = StandardPile.class.getSimpleName();
            }
            Pile pieu = AutomaticXMLImporter.instance(Pile.class).importFromXML(type, element.getChild2("pieu"), referenceContainer);
            if(pieu == null)
            {
                Common.getLogger().warn("Unknown type of pile found (" + type + ")");
                return null;
            }
            referenceContainer.addReference("pieu", pieu);

            if(element.getChild2("chargesPonctuellesGroupe").attributeExists2("type"))
            {
                type = element.getChild2("chargesPonctuellesGroupe").getAttributeValue2("type");
            }
            else
            {
                // Previous behavior
                type = StandardLocalLoadGroup.class.getSimpleName();
            }
            LocalLoadGroup localLoadGroup = XmlImporterProvider.getImporter(type, LocalLoadGroup.class).importFromXML(element.getChild2("chargesPonctuellesGroupe"), referenceContainer);
            if(localLoadGroup == null)
            {
                Common.getLogger().warn("Unknown type of local load group found (" + type + ")");
                return null;
            }

            if(element.getChild2("chargesRepartiesGroupe").attributeExists2("type"))
            {
                type = element.getChild2("chargesRepartiesGroupe").getAttributeValue2("type");
            }
            else
            {
                // Previous behavior
                type = StandardDistributedLoadGroup.class.getSimpleName();
            }
            DistributedLoadGroup distributedLoadGroup = XmlImporterProvider.getImporter(type, DistributedLoadGroup.class).importFromXML(element.getChild2("chargesRepartiesGroupe"), referenceContainer);
            if(distributedLoadGroup == null)
            {
                Common.getLogger().warn("Unknown type of distributed load group found (" + type + ")");
                return null;
            }

            // Requires a "piecoef" reference in the container. A missing serial defaults to the
            // module's current variant count, and a missing modificationCount defaults to 0.
            PiecoefVariant variante =
                    new PiecoefVariant(referenceContainer.getReference("piecoef", Piecoef.class), element.getAttributeValue2(XMLExportablePrototype.INTEGER, "serial", referenceContainer.getReference("piecoef", Piecoef.class).getVariantCount()),
                    element.getAttributeValue2(XMLExportablePrototype.LONG, "modificationCount", 0L), terrain, pieu, localLoadGroup, distributedLoadGroup);
            referenceContainer.addReference("variant", variante);

            // Imported only after the variant has been registered as "variant" in the container.
            variante.interactionDiagramManager = XMLUtils.importFromXML(PiecoefInteractionDiagramManager.class, element.getChild2("interactionDiagramManager"), referenceContainer);

            variante.chargesRepartiesActivated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "chargesRepartiesActivated");
            variante.deformeeImposeeActivated = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "deformeeImposeeActivated");

            // Legacy layout: two "gzValues" children, the first listing z values and the second
            // listing gz values, paired by index. The loop is driven by the first list's size, so
            // the second list needs at least as many entries.
            if(element.childExists2("gzValues"))
            {
                // Then it is an old structure
                Sequence<SmartElement> gzValueElements = element.getChildren2("gzValues");

                Sequence<SmartElement> zValues = gzValueElements.get(0).getChildren2("gzValue");
                Sequence<SmartElement> gzValues = gzValueElements.get(1).getChildren2("gzValue");

                for(int i = 0; i < zValues.size(); i++)
                {
                    variante.gzValues.add(
                            new GzValue(zValues.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"), gzValues.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "value")));
                }
            }
            else
            {
                referenceContainer.addReference("variante", variante);

                for(SmartElement gzValueElement : element.getChildren2("gzValue"))
                {
                    variante.gzValues.add(XMLUtils.importFromXML(GzValue.class, gzValueElement, referenceContainer));
                }
            }

            variante.nombreIncrements = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIncrements");
            variante.nombreIterations = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nombreIterations");
            variante.titreCalcul = element.getAttributeValue2("titreCalcul");

            // The calculation type is read from an attribute when one exists, otherwise from the
            // "value" attribute of a "typeCalcul" child element.
            if(element.attributeExists2("typeCalcul"))
            {
                variante.typeCalcul = element.getAttributeValue2(TypeCalcul.class, "typeCalcul");
            }
            else
            {
                variante.typeCalcul = XMLUtils.importEnumFromXML(TypeCalcul.class, element.getChild2("typeCalcul").getAttributeValue2("value"));
            }

            variante.translationForced = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "translationForced");
            variante.translationForcedValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "translationForcedValue");
            variante.rotationForced = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "rotationForced");
            variante.rotationForcedValue = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationForcedValue");
            variante.shearDeformations = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "shearDeformations", false);
            variante.multipleHeadLoads = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "multipleHeadLoads", false);
            referenceContainer.addReference("variante", variante);
            for(SmartElement headLoadElement : element.getChildren2("headLoad"))
            {
                variante.headLoads.add(XMLUtils.importFromXML(HeadLoad.class, headLoadElement, referenceContainer));
            }

            variante.family = element.getAttributeValue2(XMLExportablePrototype.STRING, "family", "");
            variante.databaseSynchronized = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
            variante.degradationInfluenceEnabled = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "degradationInfluenceEnabled", false);
            variante.degradationTopCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationTopCotation", 0.0);
            variante.degradationBottomCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "degradationBottomCotation", 0.0);

            // Elastic pressiometric types are replaced by the elastoplastic permanent one
            if(variante.typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique())
            {
                // Goes through setTypeCalcul, so the variant is marked modified whenever this
                // replacement happens.
                variante.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
            }

            return variante;
        }
    }
}
