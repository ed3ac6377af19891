package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;
import java.util.Random;

import evrilio.common.CodedEnum;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.metier.PointXYZ;
import evrilio.foxta.metier.ProducibleSet;
import evrilio.foxta.metier.ProducibleSetsContainer;
import evrilio.foxta.metier.module.Tasplaq;
import evrilio.foxta.metier.value.ZoneValue;

/**
 *
 * Cette classe permet de s'occuper des donnees necessaires
 * pour les composantes de l'objet Plaque.
 *
 *      -Zones desactivees
 *      -Zones de materiaux
 *      -module d'elasticite
 *      -coefficient de Poisson
 *      -epaisseur de la zone
 *      -masse volumique
 *      -charges reparties
 *      -charges aux noeuds
 *      -charges lineiques (horizontales et verticales)
 */
public class Plate extends FoxtaObject implements XMLExportable<Plate, Plate.PlateImporter>,
        ProducibleSetsContainer<ZoneValue> {

    /** Couleur globale donnee a la plaque. */
    private static final Color COULEUR_PLAQUE = Color.GRAY.brighter();

    /** Elements desactives de la plaque. */
    private List2<ZoneValue> _elementsDesactives;

    /** Caracteristiques mecaniques de la plaque. */
    private List2<ZoneValue> _caracsMeca = new SmartList<ZoneValue>();

    /** Chargement reparti sur la plaque. */
    private List2<ZoneValue> _chargementReparti;

    /** Chargement aux noeuds. */
    private List2<ZoneValue> _chargementNoeuds;

    /** Decollement et plastification (mode manuel ou automatique). */
    private boolean decollementManuel;

    /** Noeuds decolles de la plaque. */
    private List2<ZoneValue> _noeudsDecolles;

    /** Noeuds plastifies de la plaque. */
    private List2<ZoneValue> _noeudsPlastiques;

    /** Charges lineiques horizontales de la plaque. */
    private List2<ChargeLineique> _chargesLineiquesHorizontales;

    /** Charges lineiques verticales de la plaque. */
    private List2<ChargeLineique> _chargesLineiquesVerticales;

    /** Mode du composant {@link Plate}. */
    private PlaqueMode plaqueMode;

    /** Ensembles producteurs d'entites representees par cette plaque. */
    private final List2<ProducibleSet> producibleSets;

    /**
     *
     * Constructeur.
     *
     * @param x Position selon X.
     * @param y Position selon Y.
     * @param z Position selon Z.
     * @param orientation Orientation de la plaque.
     */
    public Plate(double x, double y, double z, double orientation) {
        // The name is built from two localized labels, so it follows the current resource
        // language.
        super(Resource.getLabel("maillage") + "/" + Resource.getLabel("plaque"), x, y, z, orientation);
        _elementsDesactives = new SmartList<ZoneValue>();
        _chargementReparti = new SmartList<ZoneValue>();
        _chargementNoeuds = new SmartList<ZoneValue>();
        _noeudsDecolles = new SmartList<ZoneValue>();
        _noeudsPlastiques = new SmartList<ZoneValue>();
        _chargesLineiquesHorizontales = new SmartList<ChargeLineique>();
        _chargesLineiquesVerticales = new SmartList<ChargeLineique>();
        producibleSets = new SmartList<ProducibleSet>();
    }

    /**
     * Constructeur.
     */
    public Plate() {
        // Only this constructor sets a default mode; the positional constructor leaves the mode
        // null, which the importer then fills in.
        this(0D, 0D, 0D, 0D);
        plaqueMode = PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY;
    }

    /**
     * Returns a new array, so changing it does not change the material zone list.
     */
    public ZoneValue[] getRawZoneValues() {
        return _caracsMeca.toArray(new ZoneValue[_caracsMeca.size()]);
    }

    public ZoneValue[] getZoneValues() {
        return getRawZoneValues();
    }

    public Point2D getOriginPoint() {
        // Disc mode puts the origin on its axis at X 0 and uses only Z; plane mode uses X and Z;
        // the other modes use the point (0, 0).
        if (plaqueMode.isUsableInTasdisq()) {
            return new Point2D.Double(0D, getCoordinates().getZ());
        } else if (plaqueMode.isUsableInTasplan()) {
            return new Point2D.Double(getCoordinates().getX(), getCoordinates().getZ());
        } else {
            return new Point2D.Double();
        }
    }

    @Override
    public void setCoordinates(double x, double y, double z) {
        // The plate is marked as modified only when a coordinate actually changes, but the
        // assignment always happens.
        if (_coord.getX() != x
                || _coord.getY() != y
                || _coord.getZ() != z) {
            setAsModified();
        }
        _coord.set(x, y, z);
    }

    @Override
    public void setOrientation(double orientation) {
        if (_orientation != orientation) {
            setAsModified();
        }
        _orientation = orientation;
    }

    /**
     *
     * Retourne la liste des elements desactives de la plaque.
     *
     * @return Elements desactives.
     */
    public List2<ZoneValue> getZonesDesactivees() {
        return _elementsDesactives;
    }

    /**
     * Tente de retourner une zone desactive particuliere.
     *
     * @param index Numero de la zone desactivee a retourner.
     * @return La zone desiree.
     */
    public ZoneValue getZonesDesactivees(int index) {
        return _elementsDesactives.get(index);
    }

    /**
     * Retourne la liste des caracteristiques mecaniques de la plaque.
     *
     * @return Caracteristiques mecaniques.
     */
    public List2<ZoneValue> getZonesMateriau() {
        return _caracsMeca;
    }

    /**
     * Supprimer une caracteristique mecanique de la plaque.
     *
     * @param index Numero de la caracteristique mecanique a supprimer.
     * @return Zone valeur supprimee.
     */
    public ZoneValue removeCaracsMeca(int index) {
        setAsModified();
        return _caracsMeca.remove(index);
    }

    /**
     * Recupere une caracteristique mecanique de la plaque.
     *
     * @param index Numero de la caracteristique mecanique a recuperer.
     * @return La caracteristique demandee.
     */
    public ZoneValue getCaracsMeca(int index) {
        return _caracsMeca.get(index);
    }

    /**
     *
     * Ajoute une zone desactivee a la liste des zones desactivees.
     *
     * @param zoneValue La zone a ajouter a la liste.
     */
    public void addZonesDesactivees(ZoneValue zoneValue) {
        _elementsDesactives.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute une zone desactivee a la liste des zones desactivees a l'index mentionne.
     *
     * @param zoneValue La zone a ajouter a la liste.
     * @param index L'index a laquelle ajouter la zone.
     */
    public void addZonesDesactiveesAtIndex(ZoneValue zoneValue, int index) {
        _elementsDesactives.add(index, zoneValue);
        setAsModified();
    }

    /**
     *
     * Ajoute une zone desactivee a la liste des zones desactivees.
     *
     * @param zone La zone desactivee a ajouter.
     */
    public void addZonesDesactivees(double[] zone) {
        // A zone array must have exactly four values, which are the zone bounds passed in order to
        // ZoneValue.
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            // The plate is marked as modified before the add, so it is flagged even if the
            // ZoneValue constructor throws.
            setAsModified();
            ZoneValue newVal = new ZoneValue("ZoneDesactivee", zone[0], zone[1], zone[2], zone[3]);
            boolean ok = true;
            if (ok) {
                _elementsDesactives.add(newVal);
            }
        }
    }

    /**
     *
     * Retire une zone desactivee.
     *
     * @param index L'index de la zone desactivee a retirer.
     * @return Zone valeur supprimee.
     */
    public ZoneValue removeZonesDesactivees(int index) {
        setAsModified();
        return _elementsDesactives.remove(index);
    }

    /**
     * Retourne le nombre de zones desactivees de la plaque.
     *
     * @return Le nombre de zones desactivees de la plaque.
     */
    public int getNbZonesDesactivees() {
        // The null guard is defensive; the constructor always creates the list.
        if (_elementsDesactives != null) {
            return _elementsDesactives.size();
        } else {
            return 0;
        }
    }

    /**
     *
     * Ajoute une zone de materiau a la liste des zones caracteristiques.
     *
     * @param zoneValue La zone a ajouter a la liste.
     */
    public void addCaracsMeca(ZoneValue zoneValue) {
        _caracsMeca.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute une zone de materiau a la liste des zones caracteristiques, a l'index mentionne.
     *
     * @param zoneValue La zone a ajouter a la liste.
     * @param index L'index auquel ajouter la zone.
     */
    public void addCaracsMecaAtIndex(ZoneValue zoneValue, int index) {
        _caracsMeca.add(index, zoneValue);
        setAsModified();
    }

    /**
     *
     * Ajoute une zone de materiau a la liste des caracteristiques mecaniques.
     *
     * @param zone Zone du materiau a ajouter.
     * @param E Module d'Young.
     * @param nu Coefficient de Poisson.
     * @param epaisseur Epaisseur de la zone.
     * @param masseVol Masse volumique.
     */
    public void addCaracsMeca(double[] zone, double E, double nu, double epaisseur, double masseVol) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            ZoneValue newVal = new ZoneValue("ZoneMateriau", zone[0], zone[1], zone[2], zone[3],
                    E, nu, epaisseur, masseVol);
            boolean ok = true;
            if (ok) {
                _caracsMeca.add(newVal);
            }
        }
    }

    /**
     * Retourne le nombre de zones de materiaux de la plaque.
     *
     * @return Le nombre de zones de materiaux de la plaque.
     */
    public int getNbZonesMateriau() {
        if (_caracsMeca != null) {
            return _caracsMeca.size();
        } else {
            return 0;
        }
    }

    /**
     * Vide la liste des chargements repartis.
     */
    public void videChargementReparti() {
        // Clearing an already empty list does not mark the plate as modified.
        if (!_chargementReparti.isEmpty()) {
            setAsModified();
        }
        _chargementReparti.clear();
    }

    /**
     *
     * Ajoute une zone de chargement reparti a la liste des chargements repartis.
     *
     * @param zoneValue La zone a ajouter a la liste.
     */
    public void addChargementReparti(ZoneValue zoneValue) {
        _chargementReparti.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute une zone de chargement reparti a la liste des chargements repartis, a l'index mentionne.
     *
     * @param zoneValue La zone a ajouter a la liste.
     * @param index L'index auquel ajouter la zone.
     */
    public void addChargementRepartiAtIndex(ZoneValue zoneValue, int index) {
        _chargementReparti.add(index, zoneValue);
        setAsModified();
    }

    /**
     *
     * Ajoute une zone de chargement reparti a la liste des chargements repartis.
     *
     * @param zone Zone du chargement reparti a ajouter.
     */
    public void addChargementReparti(double[] zone, double charge, double charge1, double charge2, double raideur) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            // This ZoneValue constructor takes the bounds before the type name, unlike the other
            // zone constructors.
            ZoneValue newVal = new ZoneValue(
                    zone[0], zone[1], zone[2], zone[3],
                    "ZoneChargesReparties",
                    charge, charge1, charge2, raideur);
            boolean ok = true;
            if (ok) {
                _chargementReparti.add(newVal);
            }
        }
    }

    /**
     *
     * Retire une zone de chargement reparti.
     *
     * @param index L'index de la zone de chargement reparti a retirer.
     * @return Zone valeur supprimee.
     */
    public ZoneValue removeChargementReparti(int index) {
        setAsModified();
        return _chargementReparti.remove(index);
    }

    /**
     * Retourne le nombre de charges reparties de la plaque.
     *
     * @return Le nombre de charges reparties de la plaque.
     */
    public int getNbChargesReparties() {
        if (_chargementReparti != null) {
            return _chargementReparti.size();
        } else {
            return 0;
        }
    }

    /**
     * Recupere un chargement reparti de la plaque.
     *
     * @param index Numero du chargement reparti a recuperer.
     * @return Le chargement demande.
     */
    public ZoneValue getChargementsRepartis(int index) {
        return _chargementReparti.get(index);
    }

    /**
     * Retourne la liste des chargements reparties de la plaque.
     *
     * @return Chargements repartis.
     */
    public List2<ZoneValue> getZonesChargementsRepartis() {
        return _chargementReparti;
    }

    /**
     * Vide la liste des chargements en noeuds.
     */
    public void videChargesAuxNoeuds() {
        if (!_chargementNoeuds.isEmpty()) {
            setAsModified();
        }
        _chargementNoeuds.clear();
        // Clearing the nodal loads also drops every producible set that no remaining zone list
        // references by serial.
        for (int i = producibleSets.size() - 1; i >= 0; i--) {
            if (getProducibleEntitiesAssociatedWith(producibleSets.get(i).getSerial()).length == 0) {
                producibleSets.remove(i);
            }
        }
    }

    /**
     *
     * Ajoute une zone de chargement au noeud a la liste des chargements au noeuds.
     *
     * @param zoneValue La zone a ajouter a la liste.
     */
    public void addChargeAuxNoeuds(ZoneValue zoneValue) {
        _chargementNoeuds.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute une zone de chargement au noeud a la liste des chargements au noeuds, a l'index mentionne.
     *
     * @param zoneValue La zone a ajouter a la liste.
     * @param index L'index auquel ajouter la zone.
     */
    public void addChargeAuxNoeudsAtIndex(ZoneValue zoneValue, int index) {
        _chargementNoeuds.add(index, zoneValue);
        setAsModified();
    }

    /**
     *
     * Ajoute une zone de charge au noeud a la liste des charges aux noeuds.
     *
     * @param zone Zone de la charge aux noeuds a ajouter.
     */
    public void addChargeAuxNoeuds(
            double[] zone, double effort, double Mx, double My, double raideur,
            double Cx, double Cy, double effort2D, double M2D, double raideur2D, double C2D) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            // The four bound values come first, then the 3D load, moments, stiffness and C terms,
            // then their 2D equivalents.
            ZoneValue newVal = new ZoneValue("ZoneChargesAuxNoeuds",
                    zone[0], zone[1], zone[2], zone[3], // Elements de la zones
                    effort, Mx, My, raideur, Cx, Cy,
                    effort2D, M2D, raideur2D, C2D);
            boolean ok = true;
            if (ok) {
                _chargementNoeuds.add(newVal);
            }
        }
    }

    /**
     *
     * Retire une zone de chargement au noeud a partir de son numero.
     *
     * @param index L'index de la zone de chargement au noeud a retirer.
     * @return Zone valeur supprimee.
     */
    public ZoneValue removeChargeAuxNoeuds(int index) {
        setAsModified();
        // Teste s'il y a un ProducibleSet a supprimer
        if (index >= 0 && index < _chargementNoeuds.size()
                && _chargementNoeuds.get(index).getProducibleSetSerial() != 0) {
            boolean anotherLoad = false;
            long serial = _chargementNoeuds.get(index).getProducibleSetSerial();
            for (int i = 0; i < _chargementNoeuds.size(); i++) {
                if (i != index && _chargementNoeuds.get(i).getProducibleSetSerial() == serial) {
                    anotherLoad = true;
                    break;
                }
            }
            if (!anotherLoad && getProducibleEntitiesAssociatedWith(serial).length == 1) {
                // The set is kept while any other zone list still carries its serial.
                producibleSets.remove(getProducibleSet(serial));
            }
        }
        // An index that is out of range skips the set cleanup and then fails here with the list's
        // own exception, after the plate has already been marked as modified.
        return _chargementNoeuds.remove(index);
    }

    /**
     *
     * Retourne le nombre de charges aux noeuds de la plaque.
     *
     * @return Le nombre de charges aux noeuds de la plaque.
     */
    public int getNbChargesNoeuds() {
        if (_chargementNoeuds != null) {
            return _chargementNoeuds.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProducibleSet getProducibleSet(long serial) {
        for (ProducibleSet producibleSet : producibleSets) {
            if (producibleSet.getSerial() == serial) {
                return producibleSet;
            }
        }
        return null;
    }

    @Override
    public ProducibleSet getProducibleSet(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < producibleSets.size()) {
            return producibleSets.get(index);
        }
        return null;
    }

    @Override
    public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
        return producibleSets.indexOf(producibleSet);
    }

    /**
     * Gathers entities from nodal loads, material zones, disabled zones and distributed loads, in
     * that order; dead-bonded and plastic nodes and lineic loads are never included.
     */
    @Override
    public ZoneValue[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
        List2<ZoneValue> associatedZoneValues = new SmartList<ZoneValue>();
        for (ZoneValue zoneValue : _chargementNoeuds) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _caracsMeca) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _elementsDesactives) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _chargementReparti) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        return associatedZoneValues.toArray(new ZoneValue[associatedZoneValues.size()]);
    }

    @Override
    public int getProducibleSetsCount() {
        return producibleSets.size();
    }

    @Override
    public void addProducibleSet(ProducibleSet producibleSet) {
        setAsModified();
        producibleSets.add(producibleSet);
    }

    @Override
    public void removeProducibleSet(ProducibleSet producibleSet) {
        setAsModified();
        producibleSets.remove(producibleSet);
    }

    @Override
    public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet) {
        setAsModified();
        // The index is read before the removal so the replacement takes the old position; if the
        // old set is absent, the new one is appended.
        int index = producibleSets.indexOf(oldProducibleSet);
        producibleSets.remove(oldProducibleSet);
        if (index > -1) {
            producibleSets.add(index, newProducibleSet);
        } else {
            producibleSets.add(newProducibleSet);
        }
    }

    /**
     *
     * @return Le mode de decollement manuel de la plaque.
     */
    public boolean isDecollementPlastificationManuel() {
        return decollementManuel;
    }

    /**
     *
     * Fixe le type de decollement-plastification.
     *
     * @param selected L'etat souhaite.
     */
    public void setDecolPlastiManuel(boolean selected) {
        if (decollementManuel != selected) {
            setAsModified();
        }
        decollementManuel = selected;
    }

    /**
     * Recupere un chargement au noeud.
     *
     * @param index L'index de la zone de charge aux neouds a retourner.
     * @return La zone requise.
     */
    public ZoneValue getChargesNoeuds(int index) {
        return _chargementNoeuds.get(index);
    }

    /**
     * Retourne la liste des charges aux noeuds de la plaque.
     *
     * @return Charges aux noeuds.
     */
    public List2<ZoneValue> getZonesChargementsNoeuds() {
        return _chargementNoeuds;
    }

    /**
     * Ajoute un noeud decolle.
     *
     * @param zoneValue Le neoud decolle a ajouter.
     */
    public void addNoeudDecolle(ZoneValue zoneValue) {
        _noeudsDecolles.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute un noeud decolle.
     *
     * @param zone Le noeud decolle a ajouter a la liste.
     */
    public void addNoeudDecolle(double[] zone) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            // Unlike the other array adders, the plate is marked as modified after the add, so a
            // failing constructor leaves the flag unchanged.
            _noeudsDecolles.add(new ZoneValue("ZoneNoeudsDecolles", zone[0], zone[1], zone[2], zone[3]));
            setAsModified();
        }
    }

    /**
     * Retourne le nombre de neouds decolles.
     *
     * @return Le nombre de neouds decolles de la plaque.
     */
    public int getNbNoeudsDecolles() {
        if (_noeudsDecolles != null) {
            return _noeudsDecolles.size();
        } else {
            return 0;
        }
    }

    /**
     * Recupere le noeud decolle de la plaque qui est mentionnee.
     *
     * @param index Numero du neoud decolle a recuperer.
     * @return Le neoud decolle requis.
     */
    public ZoneValue getNoeudsDecolles(int index) {
        return _noeudsDecolles.get(index);
    }

    /**
     * Retourne la liste des noeuds decolles de la plaque.
     *
     * @return Neouds decolles.
     */
    public List2<ZoneValue> getZonesNoeudsDecolles() {
        return _noeudsDecolles;
    }

    /**
     * Supprime un noeud decolle de la plaque.
     *
     * @param index Numero du neoud decolle a supprimer.
     */
    public void removeNoeudsDecolles(int index) {
        setAsModified();
        _noeudsDecolles.remove(index);
    }

    /**
     * Ajoute un noeud plastique.
     *
     * @param zoneValue Le neoud plastique a ajouter.
     */
    public void addNoeudPlastique(ZoneValue zoneValue) {
        _noeudsPlastiques.add(zoneValue);
        setAsModified();
    }

    /**
     * Ajoute un noeud plastique.
     *
     * @param zone Le noeud plastique a ajouter a la liste.
     */
    public void addNoeudPlastique(double[] zone) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            _noeudsPlastiques.add(new ZoneValue("ZoneNoeudsPlastique", zone[0], zone[1], zone[2], zone[3]));
            setAsModified();
        }
    }

    /**
     * Retourne le nombre de neouds plastiques.
     *
     * @return Le nombre de neouds plastiques de la plaque.
     */
    public int getNbNoeudsPlastiques() {
        if (_noeudsPlastiques != null) {
            return _noeudsPlastiques.size();
        } else {
            return 0;
        }
    }

    /**
     * Recupere le noeud plastique de la plaque qui est mentionnee.
     *
     * @param index Numero du neoud plastiques a recuperer.
     *
     * @return Le neoud plastique requis.
     */
    public ZoneValue getNoeudsPlastiques(int index) {
        return _noeudsPlastiques.get(index);
    }

    /**
     * Retourne la liste des noeuds plastifies de la plaque.
     *
     * @return Neouds plastifies.
     */
    public List2<ZoneValue> getZonesNoeudsPlastifies() {
        return _noeudsPlastiques;
    }

    /**
     * Supprime un noeud plastique de la plaque.
     *
     * @param index Numero du neoud plastique a supprimer.
     */
    public void removeNoeudsPlastiques(int index) {
        setAsModified();
        _noeudsPlastiques.remove(index);
    }

    /**
     * Ajoute une charge lineique horizontale a la plaque.
     *
     * @param charge La charge lineique horizontale a ajouter.
     */
    public void addHorizontalLineicLoad(ChargeLineique charge) {
        // Lineic loads reject null explicitly; the zone adders do not check their argument.
        if (charge == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        } else {
            _chargesLineiquesHorizontales.add(charge);
            setAsModified();
        }
    }

    /**
     * Ajoute une charge lineique verticale a la plaque.
     *
     * @param charge La charge lineique verticale a ajouter.
     */
    public void addVerticalLineicLoad(ChargeLineique charge) {
        if (charge == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        } else {
            _chargesLineiquesVerticales.add(charge);
            setAsModified();
        }
    }

    /**
     * Supprime une charge lineique horizontale de la plaque.
     *
     * @param index Numero de la charge lineique horizontale a supprimer.
     * @return L'objet supprime.
     */
    public ChargeLineique removeHorizontalLineicLoad(int index) {
        setAsModified();
        return _chargesLineiquesHorizontales.remove(index);
    }

    /**
     * Supprime une charge lineique verticale de la plaque.
     *
     * @param index Numero de la charge lineique verticale a supprimer.
     * @return L'objet supprime.
     */
    public ChargeLineique removeVerticalLineicLoad(int index) {
        setAsModified();
        return _chargesLineiquesVerticales.remove(index);
    }

    /**
     * Supprime une charge lineique horizontale de la plaque.
     *
     * @param chargeLineique La charge lineique horizontale a supprimer.
     */
    public void removeHorizontalLineicLoad(ChargeLineique chargeLineique) {
        // Removal by object marks the plate as modified even when the load is not in the list.
        setAsModified();
        _chargesLineiquesHorizontales.remove(chargeLineique);
    }

    /**
     * Supprime une charge lineique verticale de la plaque.
     *
     * @param chargeLineique La charge lineique verticale a supprimer.
     */
    public void removeVerticalLineicLoad(ChargeLineique chargeLineique) {
        setAsModified();
        _chargesLineiquesVerticales.remove(chargeLineique);
    }

    /**
     * Retourne la liste des charges lineiques horizontales de la plaque.
     *
     * @return Charges lineiques horizontales.
     */
    public List2<ChargeLineique> getZonesHorizontalLineicLoads() {
        return _chargesLineiquesHorizontales;
    }

    /**
     * Retourne la liste des charges lineiques verticales de la plaque.
     *
     * @return Charges lineiques verticales.
     */
    public List2<ChargeLineique> getZonesVerticalLineicLoads() {
        return _chargesLineiquesVerticales;
    }

    /**
     * @return Le mode de la plaque.
     */
    public PlaqueMode getPlaqueMode() {
        return plaqueMode;
    }

    /**
     * Fixe le mode de la plaque.
     *
     * @param plaqueMode Le mode souhaite.
     */
    public void setPlaqueMode(PlaqueMode plaqueMode) {
        // Compared by identity, which is correct for enum constants.
        if (this.plaqueMode != plaqueMode) {
            setAsModified();
        }
        this.plaqueMode = plaqueMode;
    }

    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        // Hidden plates draw nothing in any view.
        if (!isVisible()) {
            return;
        }
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE)
                == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
                // Juste epure pour la plaque
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                // Fifteen drawing units per model unit, the same scale used for the cut views and
                // the arbitrary-scale box.
                double fact = 15;

                if (plaqueMode == PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage de la plaque
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        for (int yIndex = 0; yIndex < automaticMesh.getYElementCount(); yIndex++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(xIndex, yIndex);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            // A mesh cell is hatched only when no disabled zone and no material
                            // zone covers its center, and nothing is hatched at all while there is
                            // no material zone.
                            if (usedElement || getZonesMateriau().isEmpty()) {
                                continue;
                            }
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            double minY = automaticMesh.getNodeY(yIndex);
                            double maxY = automaticMesh.getNodeY(yIndex + 1);

                            // Screen Y grows downward, so the rectangle's top is at -maxY; a cell
                            // from y 1 to 2 with factor 15 is drawn from -30 with height 15.
                            g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact,
                                    (maxX - minX) * fact, (maxY - minY) * fact));
                        }
                    }
                    // Affichage de la grille de fond
                    double[] x = automaticMesh.getX();
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    for (int i = 0; i < x.length; i++) {
                        // With symmetry on both axes the mesh covers one quadrant, and it is
                        // mirrored into the other three in light gray while the real quadrant (x,
                        // -y) is drawn darker last.
                        g2d.draw(new Line2D.Double(-x[i] * fact, -y[0] * fact, -x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(-x[0] * fact, -y[i] * fact, -x[x.length - 1] * fact, -y[i] * fact));
                    }
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, y[0] * fact, x[i] * fact, y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, y[i] * fact, x[x.length - 1] * fact, y[i] * fact));
                    }
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(-x[i] * fact, y[0] * fact, -x[i] * fact, y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(-x[0] * fact, y[i] * fact, -x[x.length - 1] * fact, y[i] * fact));
                    }
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact));
                    }
                } else if (plaqueMode == PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage de la plaque
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        for (int yIndex = 0; yIndex < automaticMesh.getYElementCount(); yIndex++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(xIndex, yIndex);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (usedElement || getZonesMateriau().isEmpty()) {
                                continue;
                            }
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            double minY = automaticMesh.getNodeY(yIndex);
                            double maxY = automaticMesh.getNodeY(yIndex + 1);

                            g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact,
                                    (maxX - minX) * fact, (maxY - minY) * fact));
                        }
                    }
                    // Affichage de la grille de fond
                    double[] x = automaticMesh.getX();
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    for (int i = 0; i < x.length; i++) {
                        // Only the mirrored half is drawn light gray here; the real half below the
                        // X axis is drawn darker afterwards.
                        g2d.draw(new Line2D.Double(x[i] * fact, y[0] * fact, x[i] * fact, y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, y[i] * fact, x[x.length - 1] * fact, y[i] * fact));
                    }
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact));
                    }
                } else if (plaqueMode == PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage de la plaque
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        for (int yIndex = 0; yIndex < automaticMesh.getYElementCount(); yIndex++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(xIndex, yIndex);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (usedElement || getZonesMateriau().isEmpty()) {
                                continue;
                            }
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            double minY = automaticMesh.getNodeY(yIndex);
                            double maxY = automaticMesh.getNodeY(yIndex + 1);

                            g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact,
                                    (maxX - minX) * fact, (maxY - minY) * fact));
                        }
                    }
                    // Affichage de la grille de fond
                    double[] x = automaticMesh.getX();
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    for (int i = 0; i < x.length; i++) {
                        // The mirror copy for Y symmetry is the negative-X half.
                        g2d.draw(new Line2D.Double(-x[i] * fact, -y[0] * fact, -x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(-x[0] * fact, -y[i] * fact, -x[x.length - 1] * fact, -y[i] * fact));
                    }
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact));
                    }
                } else if (plaqueMode == PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                    // Tient compte de la position de la plaque
                    g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);

                    // Tient compte de l'orientation de la plaque
                    if (_orientation != 0D) {
                        // The orientation is in degrees and negated because screen Y points down;
                        // 90 degrees becomes a rotation of -pi/2.
                        g2d.rotate(-_orientation * Math.PI / 180D);
                    }
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage de la plaque
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        for (int yIndex = 0; yIndex < automaticMesh.getYElementCount(); yIndex++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(xIndex, yIndex);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (usedElement || getZonesMateriau().isEmpty()) {
                                continue;
                            }
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            double minY = automaticMesh.getNodeY(yIndex);
                            double maxY = automaticMesh.getNodeY(yIndex + 1);

                            g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact,
                                    (maxX - minX) * fact, (maxY - minY) * fact));
                        }
                    }
                    // Affichage de la grille de fond
                    double[] x = automaticMesh.getX();
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact));
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact));
                    }

                    // Re-rotation
                    if (_orientation != 0D) {
                        // Undoes the rotation before the translation, the reverse of how they were
                        // applied.
                        g2d.rotate(_orientation * Math.PI / 180D);
                    }

                    // Re-translation
                    g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
                } else if (plaqueMode == PlaqueMode.TASDISQ) {
                    Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage du disque
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        double centerX = automaticMesh.getElementCenterX(xIndex);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0d)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0d)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (usedElement || getZonesMateriau().isEmpty()) {
                            continue;
                        }
                        double minX = automaticMesh.getNodeX(xIndex);
                        double maxX = automaticMesh.getNodeX(xIndex + 1);
                        // Utilisation des zones Area (espace circulaire)
                        Area area = new Area(new Ellipse2D.Double(
                                -fact * maxX, -fact * maxX, maxX * fact * 2D, maxX * fact * 2D));
                        area.subtract(new Area(new Ellipse2D.Double(
                                -fact * minX, -fact * minX, minX * fact * 2D, minX * fact * 2D)));
                        g2d.fill(area);
                    }
                    // Affichage de la grille de fond
                    double[] x = automaticMesh.getX();
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Ellipse2D.Double(
                                -fact * x[i], -fact * x[i], 2 * x[i] * fact, 2 * x[i] * fact));
                    }
                } else if (plaqueMode == PlaqueMode.TASPLAN) {
                    Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // Hachuree
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                            GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // Boucle de remplissage du plan
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        double centerX = automaticMesh.getElementCenterX(xIndex);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0d)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0d)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (usedElement || getZonesMateriau().isEmpty()) {
                            continue;
                        }
                        double minX = automaticMesh.getNodeX(xIndex);
                        double maxX = automaticMesh.getNodeX(xIndex + 1);
                        // In plane mode the band has a fixed height of 500 drawing units starting
                        // at -300, whatever the plate size.
                        g2d.fill(new Rectangle2D.Double((_coord.getX() + minX) * fact, -300,
                                (maxX - minX) * fact, 500));
                    }
                    // Affichage de la grille des parties du maillage
                    double[] x = automaticMesh.getX();
                    for (int i = 0; i < x.length; i++) {
                        // The color is reset on every pass because the gradient paints set below
                        // replace it.
                        g2d.setColor(Color.GRAY);
                        // Barres raides
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200.01, (_coord.getX() + x[i]) * fact, 100.01));
                        // Transitions douces
                        g2d.setPaint(new GradientPaint(0, -200, Color.GRAY,
                                0, -300, GraphicalPanel.BACKGROUND_COLOR));
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200, (_coord.getX() + x[i]) * fact, -300));
                        g2d.setPaint(new GradientPaint(0, 100, Color.GRAY,
                                0, 200, GraphicalPanel.BACKGROUND_COLOR));
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, 100, (_coord.getX() + x[i]) * fact, 200));
                    }
                }
            } else { // Vues en coupe
                // Any view type other than top view in 2D falls through to the cut view, and 3D
                // graphics types draw nothing here at all.
                paintCuttedView(g2d, graphicalRules);
            }
        }
    }

    /**
     * Dessine une vue coupee de la plaque.
     *
     * @param g2d Contexte graphique.
     * @param graphicalRules Regles graphiques.
     */
    private void paintCuttedView(Graphics2D g2d, GraphicalRules graphicalRules) {
        // En echelle reelle, un disque est affiche avec symetrie
        if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE)
                == GraphicalPanel.FrontViewingType.REAL_SCALE
                && plaqueMode == PlaqueMode.TASDISQ) {
            // This writes into the shared graphical rules before the visibility check, so the
            // symmetry flag is switched on even when the plate is hidden and stays on for whatever
            // paints after it.
            graphicalRules.put2(GraphicalRules.BooleanKey.SYMMETRY, true);
        }
        if (!isVisible()) {
            return;
        }
        if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE)
                == GraphicalPanel.FrontViewingType.ARBITRARY_SCALE) {
            // In arbitrary scale the plate is a fixed 150 by 15 box starting at x 55, placed only
            // by Z; with Z of 2 its top edge is at -2 * 15 - 15 = -45.
            Rectangle2D rectangle2D = new Rectangle2D.Double(55, -_coord.getZ() * 15 - 15,
                    150, 15);
            g2d.setStroke(new AdaptiveStroke(2, graphicalRules));
            g2d.setPaint(Color.BLACK);
            g2d.draw(rectangle2D);
            g2d.setPaint(new GradientPaint(55, (float) (-_coord.getZ()) * 15 - 15,
                    COULEUR_PLAQUE.brighter(), 205, (float) (-_coord.getZ()) * 15, COULEUR_PLAQUE.darker()));
            g2d.fill(rectangle2D);
        } else if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE)
                == GraphicalPanel.FrontViewingType.REAL_SCALE) {
            double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1D);
            g2d.setStroke(new AdaptiveStroke(graphicalRules));
            double fact = 15;
            Tasplaq.Automatic2DMesh automaticMesh;
            try {
                // When the current module produces a 3D mesh the cast fails and the real-scale cut
                // view silently draws nothing instead of propagating the error.
                automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
            } catch (ClassCastException cce) {
                // Si le maillage n'est pas 2D
                return;
            }
            // Hachuree
            Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(
                    GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
            g2d.setPaint(hatching);
            // Boucle de remplissage de la coupe de la plaque
            for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                double centerX = automaticMesh.getElementCenterX(xIndex);
                boolean usedElement = false;
                for (ZoneValue zoneValue : getZonesDesactivees()) {
                    if (zoneValue.contains(centerX, 0d)) {
                        usedElement = true;
                        break;
                    }
                }
                if (!usedElement) {
                    for (ZoneValue zoneValue : getZonesMateriau()) {
                        if (zoneValue.contains(centerX, 0d)) {
                            usedElement = true;
                            break;
                        }
                    }
                }
                if (usedElement || getZonesMateriau().isEmpty()) {
                    continue;
                }
                // Limites du rectangle a dessiner
                double minX = automaticMesh.getNodeX(xIndex);
                double maxX = automaticMesh.getNodeX(xIndex + 1);
                // Disc mode ignores the X coordinate because the disc is drawn from its axis at 0,
                // while plane mode shifts by the plate's X position.
                if (plaqueMode.isUsableInTasdisq()) {
                    // Rectangle en horizontal
                    g2d.fill(new Rectangle2D.Double(minX * fact, fact * (-_coord.getZ() - 1) / xyRatio,
                            (maxX - minX) * fact, fact / xyRatio));
                } else {
                    // Rectangle en horizontal
                    g2d.fill(new Rectangle2D.Double((minX + _coord.getX()) * fact, fact * (-_coord.getZ() - 1) / xyRatio,
                            (maxX - minX) * fact, fact / xyRatio));
                }
            }

            // Forme de la plaque de base (compilation)
            double[] x = automaticMesh.getX();
            // Compilation de la forme de la plaque
            ZoneValue[] compiledZoneValues = PaintZone.getCompiledZoneValuesFor2D(_caracsMeca.toArray(new ZoneValue[_caracsMeca.size()]));

            // Stries pour la plaque de base
            g2d.setColor(Color.GRAY);
            for (int i = 0; i < x.length; i++) {
                // Calcul de l'epaisseur maximale
                double currentX = x[i];
                double maximalHeight = 0d;
                for (ZoneValue zoneValue : compiledZoneValues) {
                    if (zoneValue.contains(currentX, 0d)) {
                        // The tallest thickness wins where compiled zones overlap; a zone without
                        // "EpaisseurZone" counts as thickness 1.
                        if (zoneValue.get("EpaisseurZone", 1d) > maximalHeight) {
                            maximalHeight = zoneValue.get("EpaisseurZone", 1d);
                        }
                    }
                }
                // A zero height means no compiled zone covers this node, so a unit height is drawn
                // to keep the stripe visible across a hole.
                if (maximalHeight == 0d) {
                    // Au cas ou il y aurait un "trou"
                    maximalHeight = 1d;
                }

                Point2D basePoint, heightPoint;
                if (plaqueMode.isUsableInTasdisq()) {
                    basePoint = new Point2D.Double(fact * currentX, -fact * _coord.getZ() / xyRatio);
                    heightPoint = new Point2D.Double(fact * currentX, fact * (-_coord.getZ() - maximalHeight) / xyRatio);
                } else {
                    basePoint = new Point2D.Double(fact * (currentX + _coord.getX()),
                            -fact * _coord.getZ() / xyRatio);
                    heightPoint = new Point2D.Double(fact * (currentX + _coord.getX()),
                            fact * (-_coord.getZ() - maximalHeight) / xyRatio);
                }
                g2d.draw(new Line2D.Double(basePoint, heightPoint));
            }
        }
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        return new FoxtaObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // The key picture is drawn only when no active module is set or the active module is
        // Tasplaq; for any other module there is no picture.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) {
            return null;
        } else {
            return new EasyKeyPicture(graphicalRules) {
                @Override
                protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
                    // The size and bar positions are random, so every call draws a different
                    // legend.
                    Random random = new Random();
                    // Largeur et hauteur semi-randomisees (4 a 14 px semi-axes)
                    double xr = random.nextDouble() * 10 + 4;
                    double yr = random.nextDouble() * 10 + 4;
                    // Rectangle pour la limite de la plaque
                    Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);
                    g2d.setColor(COULEUR_PLAQUE.darker().darker());
                    g2d.draw(rectangle);
                    // The bars are shifted at random by up to 2.5 pixels on either side of the
                    // center.
                    double r = random.nextDouble() * 5 - 2.5;
                    g2d.draw(new Line2D.Double(16 + r, 16 - yr, 16 + r, 16 + yr)); // Ebarrante verticale
                    r = random.nextDouble() * 5 - 2.5;
                    g2d.draw(new Line2D.Double(16 - xr, 16 + r, 16 + xr, 16 + r)); // Ebarrante horizontale
                }
            };
        }
    }

    /**
     * Lineic loads are not written here, so they do not survive an export and import.
     */
    public SmartElement exportToXML(String name) {
        // parent
        SmartElement smartElement = getXMLForm2(name);

        // Caracteristiques mecaniques de la plaque
        for (ZoneValue valeurZone : _caracsMeca) {
            smartElement.addContent2(valeurZone, "caracsMeca"); // ValeurZone
        }

        // Charges au noeuds
        for (ZoneValue valeurZone : _chargementNoeuds) {
            smartElement.addContent2(valeurZone, "chargementNoeuds"); // ValeurZone
        }

        // Chargements repartis
        for (ZoneValue valeurZone : _chargementReparti) {
            smartElement.addContent2(valeurZone, "chargementReparti"); // ValeurZone
        }

        // Zones desactivees
        for (ZoneValue valeurZone : _elementsDesactives) {
            smartElement.addContent2(valeurZone, "elementsDesactives"); // ValeurZone
        }

        // Zones naissance de la decohesion
        for (ZoneValue valeurZone : _noeudsDecolles) {
            smartElement.addContent2(valeurZone, "noeudsDecolles"); // ValeurZone
        }

        // Zones naissance de la plastification
        for (ZoneValue valeurZone : _noeudsPlastiques) {
            smartElement.addContent2(valeurZone, "noeudsPlastiques"); // ValeurZone
        }

        // DecollementManuel
        smartElement.setAttribute2("decollementManuel", decollementManuel);

        // Mode de la plaque
        smartElement.addContent2(plaqueMode, "plaqueMode");

        // Ensemble producteurs
        for (ProducibleSet producibleSet : producibleSets) {
            smartElement.addContent2(producibleSet, "producibleSet");
        }

        return smartElement;
    }

    /**
     * Importeur de plaque.
     */
    public static class PlateImporter implements XMLImporter<Plate> {

        @Override
        public Plate importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
            // Coord
            PointXYZ pointXYZ = (PointXYZ) XMLUtils.importFromXML(PointXYZ.class,
                    smartElement.getChild2("coord"),
                    referencesPackager);

            Plate plaque;

            // Orientation en element fils ou en attribut
            if (smartElement.childExists2("orientation")) {
                // Older files store orientation as a child element with a "val" attribute and
                // newer ones as an attribute; both are accepted.
                plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(),
                        ((Double) smartElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val")));
            } else {
                plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(),
                        ((Double) smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation")));
            }

            // Caracteristiques mecaniques de la plaque
            for (SmartElement caracsMecaElement : smartElement.getChildren2("caracsMeca")) {
                plaque._caracsMeca.add(XMLUtils.importFromXML(ZoneValue.class, caracsMecaElement, referencesPackager));
            }

            // Charges au noeuds
            for (SmartElement chargementNoeudsElement : smartElement.getChildren2("chargementNoeuds")) {
                plaque._chargementNoeuds.add(XMLUtils.importFromXML(ZoneValue.class, chargementNoeudsElement, referencesPackager));
            }

            // Chargements repartis
            for (SmartElement chargementRepartiElement : smartElement.getChildren2("chargementReparti")) {
                plaque._chargementReparti.add(XMLUtils.importFromXML(ZoneValue.class, chargementRepartiElement, referencesPackager));
            }

            // Zones desactivees
            for (SmartElement elementsDesactivesElement : smartElement.getChildren2("elementsDesactives")) {
                plaque._elementsDesactives.add(XMLUtils.importFromXML(ZoneValue.class, elementsDesactivesElement, referencesPackager));
            }
            // The plate is registered as "meshable" after the zones that define the mesh are
            // loaded and before the node zones and producible sets, which may resolve that
            // reference.
            referencesPackager.addReference("meshable", plaque);

            // Zones naissance de la decohesion
            for (SmartElement noeudsDecollesElement : smartElement.getChildren2("noeudsDecolles")) {
                plaque._noeudsDecolles.add(XMLUtils.importFromXML(ZoneValue.class, noeudsDecollesElement, referencesPackager));
            }

            // Zones naissance de la plastification
            for (SmartElement noeudsPlastiquesElement : smartElement.getChildren2("noeudsPlastiques")) {
                plaque._noeudsPlastiques.add(XMLUtils.importFromXML(ZoneValue.class, noeudsPlastiquesElement, referencesPackager));
            }

            // DecollementManuel
            plaque.decollementManuel = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel");

            // Mode de la plaque
            plaque.plaqueMode = XMLUtils.importFromXML(PlaqueMode.class, smartElement.getChild2("plaqueMode"), referencesPackager, PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);

            // Ensembles producteurs
            for (SmartElement producibleSetElement : smartElement.getChildren2("producibleSet")) {
                plaque.producibleSets.add(XMLUtils.importFromXML(ProducibleSet.class, producibleSetElement, referencesPackager));
            }

            return plaque;
        }
    }

    /**
     *
     * Differentes representations internes possibles de {@link Plate}
     */
    public static enum PlaqueMode implements XMLExportable<PlaqueMode, PlaqueMode.PlaqueModeImporter>, CodedEnum {
        /**
         * Mode plaque, sans symetrie. Plaque Tasplaq.
         */
        TASPLAQ_WITHOUT_SYMMETRY {
            @Override
            public String getSymmetryString() {
                return Resource.getLabel("symetrie_aucune");
            }

            @Override
            public int getCode() {
                return 0;
            }
        },
        /**
         * Mode plaque, avec symetrie selon l'axe X. Plaque Tasplaq.
         */
        TASPLAQ_WITH_X_SYMMETRY {
            @Override
            public String getSymmetryString() {
                return Resource.getLabel("symetrie_selon_ox");
            }

            @Override
            public int getCode() {
                return 1;
            }
        },
        /**
         * Mode plaque, avec symetrie selon l'axe Y. Plaque Tasplaq.
         */
        TASPLAQ_WITH_Y_SYMMETRY {
            @Override
            public String getSymmetryString() {
                return Resource.getLabel("symetrie_selon_oy");
            }

            @Override
            public int getCode() {
                return 2;
            }
        },
        /**
         * Mode plaque, avec symetrie selon les axes X et Y. Plaque Tasplaq.
         */
        TASPLAQ_WITH_BOTH_SYMMETRY {
            @Override
            public String getSymmetryString() {
                return Resource.getLabel("symetrie_selon_ox_et_oy");
            }

            @Override
            public int getCode() {
                return 3;
            }
        },
        /**
         * Mode disque. Plaque Tasdisq.
         */
        TASDISQ {
            @Override
            public String getSymmetryString() {
                return null;
            }

            @Override
            public int getCode() {
                // Disc and plane modes share code -1, so the code does not tell them apart; only
                // the four Tasplaq modes have distinct codes from 0 to 3.
                return -1;
            }
        },
        /**
         * Mode plan. Plaque Tasplan.
         */
        TASPLAN {
            @Override
            public String getSymmetryString() {
                return null;
            }

            @Override
            public int getCode() {
                return -1;
            }
        },;

        /**
         * @return La chaine de symetrie correspondant au type de plaque. Retourne <code>null</code> si la
         * plaque n'a pas de symetrie.
         */
        public abstract String getSymmetryString();

        @Override
        public String toString() {
            // Modes without a symmetry label fall back to the constant name.
            String string = getSymmetryString();
            if (string != null) {
                return string;
            } else {
                return super.toString();
            }
        }

        /**
         * @return <code>true</code> si la plaque necessite une rotation.
         */
        public boolean needRotation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY;
        }

        /**
         * @return <code>true</code> si la plaque necessite une translation selon ox.
         */
        public boolean needXTranslation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY
                    || this == TASPLAN;
        }

        /**
         * @return <code>true</code> si la plaque necessite une translation selon oy.
         */
        public boolean needYTranslation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY;
        }

        /**
         * @return <code>true</code> si la plaque est utilisable dans Tasplaq.
         */
        public boolean isUsableInTasplaq() {
            return this == TASPLAQ_WITHOUT_SYMMETRY
                    || this == TASPLAQ_WITH_X_SYMMETRY
                    || this == TASPLAQ_WITH_Y_SYMMETRY
                    || this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        /**
         * @return <code>true</code> si la plaque utilise une symetrie (au moins une).
         */
        public boolean hasSymmetry() {
            return this == TASPLAQ_WITH_X_SYMMETRY
                    || this == TASPLAQ_WITH_Y_SYMMETRY
                    || this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        /**
         * @return Vrai si la plaque utilise la symetrie selon ox.
         */
        public boolean hasAtLeastXSymmetry() {
            return this == TASPLAQ_WITH_X_SYMMETRY
                    || this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        /**
         * @return Vrai si la plaque utilise la symetrie selon oy.
         */
        public boolean hasAtLeastYSymmetry() {
            return this == TASPLAQ_WITH_Y_SYMMETRY
                    || this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        /**
         * @return <code>true</code> si la plaque est utilisable dans Tasdisq.
         */
        public boolean isUsableInTasdisq() {
            return this == TASDISQ;
        }

        /**
         * @return <code>true</code> si la plaque est utilisable dans Tasplan.
         */
        public boolean isUsableInTasplan() {
            return this == TASPLAN;
        }

        /**
         * @return <code>true</code> si la plaque est utilisable dans Tasplaq3D.
         */
        public boolean isUsableInTasplaq3D() {
            return isUsableInTasplaq();
        }

        /**
         * @return <code>true</code> si la plaque est utilisable dans Tasplaq2D.
         */
        public boolean isUsableInTasplaq2D() {
            return isUsableInTasdisq() || isUsableInTasplan();
        }

        /**
         * Recupere les modes filtres de la plaque.
         *
         * @param plaqueModeSelector Le filtre sur les modes de plaque.
         *
         * @return Les modes de plaques valides.
         */
        public static PlaqueMode[] getPlaqueModes(Selector<PlaqueMode> plaqueModeSelector) {
            // Starts from every mode, so the result keeps enum declaration order.
            EnumSet<PlaqueMode> plaqueModes = Tools.applyFilter(EnumSet.allOf(PlaqueMode.class), plaqueModeSelector);
            return plaqueModes.toArray(new PlaqueMode[plaqueModes.size()]);
        }

        public SmartElement exportToXML(String name) {
            SmartElement smartElement = new DefaultSmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        /**
         * Importeur de mode de plaque.
         */
        public static class PlaqueModeImporter implements XMLImporter<PlaqueMode> {

            @Override
            public PlaqueMode importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
                // valueOf throws for unknown or missing names; the default mode in the plate
                // importer applies only when the element itself is absent.
                return PlaqueMode.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }
}
