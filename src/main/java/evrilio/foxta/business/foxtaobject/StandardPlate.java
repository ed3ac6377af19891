/*
 * Holds a plate model's input data and draws it. The data is several ordered lists of four-value
 * zones (material characteristics, deactivated elements, distributed loads, nodal loads, debonded
 * and plastic nodes), two lists of lineic loads, a list of producible sets, a manual debonding
 * flag and a plate mode. Mutators call setAsModified, some only when the value actually changes.
 * Producible sets are tied to zones by a serial, and removing nodal loads drops sets that no zone
 * references any more. paint draws 2D views according to the plate mode, sending every non-top
 * view to paintCuttedView. exportToXML writes the zone lists, flag, mode and sets, and
 * StandardPlateImporter reads them back by child name.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * _coord, _orientation, PLATE_COLOR, setAsModified and exportToXMLImpl are not declared here and
 * come from the supertypes. The XMLExportable type parameters pair this class with its nested
 * importer.
 */
public class StandardPlate extends AbstractFoxtaObject implements Plate, XMLExportable<StandardPlate, StandardPlate.StandardPlateImporter> {
    /**
     * Deactivated-element zones. When the top and section views decide which mesh columns to
     * hatch, a column whose centre lies in one of these zones counts as used.
     */
    private List2<ZoneValue> elementsDesactives;

    /**
     * Material zones. This is the only list created at its declaration; the others are created in
     * the four-argument constructor. All of them are non-null once construction ends.
     */
    private List2<ZoneValue> caracsMeca = new SmartList();
    private List2<ZoneValue> chargementReparti;
    private List2<ZoneValue> chargementNoeuds;
    private boolean decollementManuel;
    private List2<ZoneValue> noeudsDecolles;
    private List2<ZoneValue> noeudsPlastiques;
    private List2<LineicLoad> chargesLineiquesHorizontales;
    private List2<LineicLoad> chargesLineiquesVerticales;
    /**
     * Left null by the four-argument constructor. The no-argument constructor and the importer
     * assign it, and getOriginPoint, paint and paintCuttedView dereference it.
     */
    private PlateMode plateMode;
    /**
     * Each set is linked to the zones whose getProducibleSetSerial equals the set's getSerial. A
     * serial of 0 on a zone means it has no link.
     */
    private final List2<ProducibleSet> producibleSets;

    /**
     * The object name joins two resource labels with "/". No plate mode is set here, so callers of
     * this constructor must call setPlateMode before painting.
     */
    public StandardPlate(double x, double y, double z, double orientation) {
        super(Resource.getLabel("maillage") + "/" + Resource.getLabel("plaque"), x, y, z, orientation);

        elementsDesactives = new SmartList();

        chargementReparti = new SmartList();
        chargementNoeuds = new SmartList();
        noeudsDecolles = new SmartList();
        noeudsPlastiques = new SmartList();
        chargesLineiquesHorizontales  = new SmartList();
        chargesLineiquesVerticales = new SmartList();
        producibleSets = new SmartList();
    }

    /**
     * Defaults to the origin, zero orientation and TASPLAQ_WITHOUT_SYMMETRY, which is also the
     * importer's fallback mode.
     */
    public StandardPlate() {
        this(0, 0, 0, 0);
        plateMode = PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
    }

    /**
     * Returns the material zones as an array sized exactly to the list; an empty list gives a
     * zero-length array.
     */
    public ZoneValue[] getRawZoneValues() {
        return caracsMeca.toArray(new ZoneValue[caracsMeca.size()]);
    }

    /**
     * Gives the same result as getRawZoneValues.
     */
    public ZoneValue[] getZoneValues() {
        return getRawZoneValues();
    }

    /**
     * Gives the origin in the horizontal-versus-z plane. Modes usable in Tasdisq pin the
     * horizontal coordinate to 0. Tasplan-usable modes use the plate x. Any other mode gives (0,
     * 0). A mode usable in both takes the first branch.
     */
    public Point2D getOriginPoint() {
        if(plateMode.isUsableInTasdisq()) {
            return new Point2D.Double(0, getCoordinates().getZ());
        }
        else if(plateMode.isUsableInTasplan()) {
            return new Point2D.Double(getCoordinates().getX(), getCoordinates().getZ());
        }
        else {
            return new Point2D.Double();
        }
    }

    /**
     * Flags the plate only when some component differs. The test uses exact double comparison, so
     * a NaN component always counts as a change because NaN != NaN.
     */
    public void setCoordinates(double x, double y, double z) {
        if (_coord.getX() != x || _coord.getY() != y || _coord.getZ() != z) {
            setAsModified(this);
        }
        _coord.set(x, y, z);
    }

    /**
     * Same change test as setCoordinates; a NaN orientation always flags the plate.
     */
    public void setOrientation(double orientation) {
        if (_orientation != orientation) {
            setAsModified(this);
        }
        _orientation = orientation;
    }

    /**
     * Returns the live field. Edits made through the returned list do not call setAsModified.
     */
    public List2<ZoneValue> getZonesDesactivees() {
        return elementsDesactives;
    }

    public ZoneValue getZonesDesactivees(int index) {
        return elementsDesactives.get(index);
    }

    public List2<ZoneValue> getZonesMateriau() {
        return caracsMeca;
    }

    /**
     * The flag is set before removing, so an index that makes the removal fail still leaves the
     * plate marked modified.
     */
    public ZoneValue removeCaracsMeca(int index) {
        setAsModified(this);
        return caracsMeca.remove(index);
    }

    public ZoneValue getCaracsMeca(int index) {
        return caracsMeca.get(index);
    }

    public void addZonesDesactivees(ZoneValue zoneValue) {
        elementsDesactives.add(zoneValue);
        setAsModified(this);
    }
    /**
     * Inserts at the given position, shifting later zones up by one. This keeps the list order the
     * caller expects.
     */
    public void addZonesDesactiveesAtIndex(ZoneValue zoneValue, int index) {
        elementsDesactives.add(index,zoneValue);
        setAsModified(this);
    }
    /**
     * The length check runs before setAsModified, so a wrong-sized array throws without flagging
     * the plate. The four entries are passed in order to DefaultZoneValue.
     */
    public void addZonesDesactivees(double[] zone) {
        if (zone.length != 4) {
            throw(new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        setAsModified(this);
        ZoneValue newVal = new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3]);
        boolean ok = true;
        if (ok) {
            elementsDesactives.add(newVal);
        }
    }

    public ZoneValue removeZonesDesactivees(int index) {
        setAsModified(this);
        return elementsDesactives.remove(index);
    }

    /**
     * Returns the list size; the else branch returns 0.
     */
    public int getNbZonesDesactivees() {
        if (elementsDesactives != null) {
            return elementsDesactives.size();
        }
        return 0;
    }

    public void addCaracsMeca(ZoneValue zoneValue) {
        caracsMeca.add(zoneValue);
        setAsModified(this);
    }

    public void addCaracsMecaAtIndex(ZoneValue zoneValue, int index) {
        caracsMeca.add(index, zoneValue);
        setAsModified(this);
    }

    /**
     * Builds a material zone from the four zone entries followed by E, nu, epaisseur and masseVol,
     * in that order. It rejects arrays whose length is not 4 before touching any state.
     */
    public void addCaracsMeca(double[] zone, double E, double nu, double epaisseur, double masseVol) {
        if (zone.length != 4) {
            throw (new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        setAsModified(this);
        ZoneValue newVal = new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3], E,
                nu, epaisseur, masseVol);
        boolean ok = true;
        if (ok) {
            caracsMeca.add(newVal);
        }
    }

    public int getNbZonesMateriau() {
        if (caracsMeca != null) {
            return caracsMeca.size();
        }
        return 0;
    }

    /**
     * Flags only when there was something to clear, so clearing an already empty list leaves the
     * modified state untouched.
     */
    public void videChargementReparti() {
        if (!chargementReparti.isEmpty()) {
            setAsModified(this);
        }
        chargementReparti.clear();
    }
    public void addChargementReparti(ZoneValue zoneValue) {
        chargementReparti.add(zoneValue);
        setAsModified(this);
    }

    public void addChargementRepartiAtIndex(ZoneValue zoneValue, int index) {
        chargementReparti.add(index, zoneValue);
        setAsModified(this);
    }

    /**
     * The zone entries are followed by charge, charge1, charge2, raideur and a trailing null, in
     * the order DefaultZoneValue receives them.
     */
    public void addChargementReparti(double[] zone, double charge, double charge1, double charge2, double raideur) {
        if (zone.length != 4) {
            throw (new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        setAsModified(this);
        ZoneValue newVal = new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3], charge,
                charge1, charge2, raideur, null);
        boolean ok = true;
        if (ok) {
            chargementReparti.add(newVal);
        }
    }


    /**
     * Unlike removeChargeAuxNoeuds, this does not prune producible sets, even when the removed
     * zone carried a serial.
     */
    public ZoneValue removeChargementReparti(int index) {
        setAsModified(this);
        return chargementReparti.remove(index);
    }

    public int getNbChargesReparties() {
        if (chargementReparti != null) {
            return chargementReparti.size();
        }
        return 0;
    }

    public ZoneValue getChargementsRepartis(int index) {
        return  chargementReparti.get(index);
    }

    public List2<ZoneValue> getZonesChargementsRepartis() {
        return chargementReparti;
    }

    /**
     * This also drops every producible set that no remaining zone list references by serial, while
     * the modified flag depends only on nodal loads.
     */
    public void videChargesAuxNoeuds() {
        // The flag test runs before clear, because afterwards the list is always empty.
        if (!chargementNoeuds.isEmpty()) {
            setAsModified(this);
        }
        chargementNoeuds.clear();
        // The loop walks backwards so that removing index i does not shift sets still to be
        // visited. With sets [A, B, C] where A and C are unreferenced: i=2 removes C, i=1 keeps B,
        // i=0 removes A, leaving [B].
        for (int i = producibleSets.size() - 1; i >= 0; i--) {
            if (getProducibleEntitiesAssociatedWith(producibleSets.get(i).getSerial()).length == 0) {
                producibleSets.remove(i);
            }
        }
    }
    public void addChargeAuxNoeuds(ZoneValue zoneValue) {
        chargementNoeuds.add(zoneValue);
        setAsModified(this);
    }

    public void addChargeAuxNoeudsAtIndex(ZoneValue zoneValue, int index) {
        chargementNoeuds.add(index, zoneValue);
        setAsModified(this);
    }

    /**
     * The zone entries are followed by effort, Mx, My, raideur, Cx, Cy and the four 2D values, in
     * the order DefaultZoneValue receives them. The argument order must match that constructor
     * exactly.
     */
    public void addChargeAuxNoeuds(double[] zone, double effort,
            double Mx, double My, double raideur, double Cx, double Cy,
            double effort2D, double M2D, double raideur2D, double C2D) {
        if (zone.length != 4) {
            throw (new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        setAsModified(this);
        ZoneValue newVal = new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3], effort,
                Mx, My, raideur, Cx, Cy, effort2D, M2D, raideur2D, C2D);
        boolean ok = true;
        if (ok) {
            chargementNoeuds.add(newVal);
        }
    }


    /**
     * A nonzero producible-set serial links a nodal load to a set. The set is dropped only when no
     * other nodal load, nor any other zone list, shares that serial. Example: loads with serials
     * [7, 7, 3]; removing index 0 keeps set 7, and removing index 2 drops set 3. The check runs
     * before the removal so the load being removed is still at its index; an index out of range
     * skips the check and then throws in remove.
     */
    public ZoneValue removeChargeAuxNoeuds(int index) {
        // The plate is flagged even when the index is out of range.
        setAsModified(this);
        // The bounds test comes first in the && chain, so get is only called on a valid index.
        if (index >= 0 && index < chargementNoeuds.size() && chargementNoeuds.get(index).getProducibleSetSerial() != 0) {
            boolean anotherLoad = false;
            long serial = chargementNoeuds.get(index).getProducibleSetSerial();
            // Looks for any other nodal load with the same serial; the first match ends the
            // search.
            for (int i = 0; i < chargementNoeuds.size(); i++) {
                if (i != index) {
                    if (chargementNoeuds.get(i).getProducibleSetSerial() == serial) {
                        anotherLoad = true;
                        break;
                    }
                }
            }
            // The load being removed is still in the list at this point, so
            // getProducibleEntitiesAssociatedWith counts it. A length of 1 therefore means it is
            // the only reference across all four scanned lists. If one material zone also carries
            // the serial, the length is 2 and the set is kept.
            if (!anotherLoad && getProducibleEntitiesAssociatedWith(serial).length == 1) {
                producibleSets.remove(getProducibleSet(serial));
            }
        }
        return chargementNoeuds.remove(index);
    }

    public int getNbChargesNoeuds() {
        if (chargementNoeuds != null) {
            return chargementNoeuds.size();
        }
        return 0;
    }

    /**
     * Linear scan that returns the first set with a matching serial, or null when none matches. If
     * several sets share a serial, only the earliest is ever returned.
     */
    public ProducibleSet getProducibleSet(long serial) {
        for (ProducibleSet producibleSet : producibleSets) {
            if (producibleSet.getSerial() == serial) {
                return producibleSet;
            }
        }
        return null;
    }

    /**
     * An index out of range gives null instead of an exception.
     */
    public ProducibleSet getProducibleSet(int index) {
        if (index >= 0 && index < producibleSets.size()) {
            return producibleSets.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for a set that is absent; replaceProducibleSetBy relies on that value.
     */
    public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
        return producibleSets.indexOf(producibleSet);
    }

    /**
     * Scans four lists in a fixed order: nodal loads, material zones, deactivated zones, then
     * distributed loads. Debonded nodes, plastic nodes and lineic loads are not examined. Passing
     * 0 collects every unlinked zone in those lists.
     */
    public ZoneValue[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
        List2<ZoneValue> associatedZoneValues = new SmartList();
        for (ZoneValue zoneValue : chargementNoeuds) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : caracsMeca) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : elementsDesactives) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : chargementReparti) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        return associatedZoneValues.toArray(new ZoneValue[associatedZoneValues.size()]);
    }

    public int getProducibleSetCount() {
        return producibleSets.size();
    }

    /**
     * Appends without checking the serial, so a duplicate serial is accepted; getProducibleSet
     * then finds only the first set with it.
     */
    public void addProducibleSet(ProducibleSet producibleSet) {
        setAsModified(this);
        producibleSets.add(producibleSet);
    }

    public void removeProducibleSet(ProducibleSet producibleSet) {
        setAsModified(this);
        producibleSets.remove(producibleSet);
    }

    /**
     * The index is read before removal so the new set takes the old slot. Example: with [A, B, C],
     * replacing B by D reads index 1, removes B to give [A, C], then inserts D at 1 to give [A, D,
     * C]. If the old set is absent, the new one is appended.
     */
    public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet) {
        setAsModified(this);
        int index = producibleSets.indexOf(oldProducibleSet);
        producibleSets.remove(oldProducibleSet);
        if (index > -1) {
            producibleSets.add(index, newProducibleSet);
        } else {
            producibleSets.add(newProducibleSet);
        }
    }

    public boolean isDecollementPlastificationManuel() {
        return decollementManuel;
    }

    /**
     * Flags only when the boolean actually flips.
     */
    public void setDecolPlastiManuel(boolean selected) {
        if (decollementManuel != selected) {
            setAsModified(this);
        }
        decollementManuel = selected;
    }

    public ZoneValue getChargesNoeuds(int index) {
        return chargementNoeuds.get(index);
    }

    public List2<ZoneValue> getZonesChargementsNoeuds() {
        return chargementNoeuds;
    }

    public void addNoeudDecolle(ZoneValue zoneValue) {
        noeudsDecolles.add(zoneValue);
        setAsModified(this);
    }

    /**
     * Validates the array length before adding. Here setAsModified runs after the add, so a
     * failing add leaves the flag unchanged.
     */
    public void addNoeudDecolle(double[] zone) {
        if (zone.length != 4) {
            throw (new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        noeudsDecolles.add(new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3]));
        setAsModified(this);
    }

    public int getNbNoeudsDecolles() {
        if (noeudsDecolles != null) {
            return noeudsDecolles.size();
        }
        return 0;
    }

    public ZoneValue getNoeudsDecolles(int index) {
        return noeudsDecolles.get(index);
    }

    public List2<ZoneValue> getZonesNoeudsDecolles() {
        return noeudsDecolles;
    }

    /**
     * Removes by index after flagging; the removed zone is not returned, unlike
     * removeChargeAuxNoeuds.
     */
    public void removeNoeudsDecolles(int index) {
        setAsModified(this);
        noeudsDecolles.remove(index);
    }

    public void addNoeudPlastique(ZoneValue zoneValue) {
        noeudsPlastiques.add(zoneValue);
        setAsModified(this);
    }

    /**
     * Same length-4 rule as addNoeudDecolle. The new zone is built from the four entries only.
     */
    public void addNoeudPlastique(double[] zone) {
        if (zone.length != 4) {
            throw (new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4"));
        }
        noeudsPlastiques.add(new DefaultZoneValue(zone[0], zone[1], zone[2], zone[3]));
        setAsModified(this);
    }

    public int getNbNoeudsPlastiques() {
        if (noeudsPlastiques != null) {
            return noeudsPlastiques.size();
        }
        return 0;
    }

    public ZoneValue getNoeudsPlastiques(int index) {
        return noeudsPlastiques.get(index);
    }

    public List2<ZoneValue> getZonesNoeudsPlastifies() {
        return noeudsPlastiques;
    }


    public void removeNoeudsPlastiques(int index) {
        setAsModified(this);
        noeudsPlastiques.remove(index);
    }

    /**
     * Null is rejected with a labelled message before the list is touched. The ZoneValue adders
     * perform no such check.
     */
    public void addHorizontalLineicLoad(LineicLoad charge) {
        if (charge == null) {
            throw (new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null")));
        }
        chargesLineiquesHorizontales.add(charge);
        setAsModified(this);
    }


    public void addVerticalLineicLoad(LineicLoad charge) {
        if (charge == null) {
            throw (new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null")));
        }
        chargesLineiquesVerticales.add(charge);
        setAsModified(this);
    }

    /**
     * The index overload returns the removed load. The object overload below removes by equality
     * and returns nothing.
     */
    public LineicLoad removeHorizontalLineicLoad(int index) {
        setAsModified(this);
        return chargesLineiquesHorizontales.remove(index);
    }


    public LineicLoad removeVerticalLineicLoad(int index) {
        setAsModified(this);
        return chargesLineiquesVerticales.remove(index);
    }

    public void removeHorizontalLineicLoad(LineicLoad chargeLineique) {
        setAsModified(this);
        chargesLineiquesHorizontales.remove(chargeLineique);
    }

    public void removeVerticalLineicLoad(LineicLoad chargeLineique) {
        setAsModified(this);
        chargesLineiquesVerticales.remove(chargeLineique);
    }


    public List2<LineicLoad> getZonesHorizontalLineicLoads() {
        return chargesLineiquesHorizontales;
    }


    public List2<LineicLoad> getZonesVerticalLineicLoads() {
        return chargesLineiquesVerticales;
    }

    public PlateMode getPlateMode() {
        return plateMode;
    }

    /**
     * Flags only on an actual change; the comparison is by reference, which is exact for enum
     * constants.
     */
    public void setPlateMode(PlateMode plateMode) {
        if (this.plateMode != plateMode)
            setAsModified(this);
        this.plateMode = plateMode;
    }


    /**
     * The two colours are derived from MAGENTA and BLUE with the argument 50 passed to
     * Tools.getAlphaizedColor.
     */
    private static final Color TRANSPARENT_PINK = Tools.getAlphaizedColor(Color.MAGENTA, 50);
    private static final Color TRANSPARENT_BLUE = Tools.getAlphaizedColor(Color.BLUE, 50);
    /**
     * Cyclic gradient, so the two colours keep alternating along the direction from (0, 0) to (1,
     * 5) instead of clamping at the ends.
     */
    private static final Paint GRADIENT = new GradientPaint(new Point2D.Double(0, 0), TRANSPARENT_PINK,
            new Point2D.Double(1, 5), TRANSPARENT_BLUE, true);

    /**
     * Does nothing for hidden objects or non-2D view types. A 2D top view is drawn here; every
     * other 2D view goes to paintCuttedView.
     */
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        if (paintInfo.getViewType().is2D()) {
            if (paintInfo.getViewType().isTopView()) {
                g2d.setStroke(new AdaptiveStroke(paintInfo));
                // Model coordinates are multiplied by 15 for drawing. paintCuttedView uses the
                // same 15, partly as literals.
                double fact = 15;
                // The four Tasplaq modes draw nothing in this if-chain. Their drawing comes only
                // from the isUsableInTasplaq3D block below.
                if ((plateMode == PlateMode.TASPLAQ_WITH_BOTH_SYMMETRY ||
                        plateMode == PlateMode.TASPLAQ_WITH_X_SYMMETRY ||
                        plateMode == PlateMode.TASPLAQ_WITH_Y_SYMMETRY ||
                        plateMode == PlateMode.TASPLAQ_WITHOUT_SYMMETRY)) {
                } else if (plateMode == PlateMode.TASDISQ) {
                    // The current Tasplaq variant's automatic mesh is cast to Automatic2DMesh. Any
                    // other mesh type throws ClassCastException here, whereas paintCuttedView
                    // catches it and draws nothing.
                    Automatic2DMesh automaticMesh = (Automatic2DMesh) paintInfo.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching(paintInfo.getPaintPanelDimensions());
                    g2d.setPaint(hatching);
                    // Each mesh column is tested at its centre with y = 0, first against
                    // deactivated zones and then against material zones. It is hatched only if
                    // neither contains it and at least one material zone exists. Example: with one
                    // material zone covering x 0 to 5, a column centred at 6.5 is hatched.
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        double centerX = automaticMesh.getElementCenterX(xIndex);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (!usedElement && !getZonesMateriau().isEmpty()) {
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            // Each hatched column becomes a ring centred on the origin: the disc
                            // of radius maxX minus the disc of radius minX, both scaled by fact.
                            // Nodes at 2 and 3 give a ring between radii 30 and 45.
                            Area area = new Area(new Ellipse2D.Double(
                                    -fact * maxX, -fact * maxX, maxX * fact * 2, maxX * fact * 2));
                            area.subtract(new Area(new Ellipse2D.Double(
                                    -fact * minX, -fact * minX, minX * fact * 2, minX * fact * 2)));
                            g2d.fill(area);
                        }
                    }
                    // Outlines one grey circle per mesh node, with radius equal to the node's x
                    // times fact.
                    double[] x = automaticMesh.getX();
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Ellipse2D.Double(-fact * x[i], -fact * x[i], 2 * x[i] * fact, 2 * x[i] * fact));
                    }
                } else if (plateMode == PlateMode.TASPLAN) {
                    // Same column test as the Tasdisq branch. Hatched columns are drawn as bands
                    // from y -300, 500 units tall, shifted by the plate's x.
                    Automatic2DMesh automaticMesh = (Automatic2DMesh) paintInfo.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching(paintInfo.getPaintPanelDimensions());
                    g2d.setPaint(hatching);
                    for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                        double centerX = automaticMesh.getElementCenterX(xIndex);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (!usedElement && !getZonesMateriau().isEmpty()) {
                            double minX = automaticMesh.getNodeX(xIndex);
                            double maxX = automaticMesh.getNodeX(xIndex + 1);
                            g2d.fill(new java.awt.geom.Rectangle2D.Double((_coord.getX() + minX) * fact, -300, (maxX - minX) * fact, 500));
                        }
                    }
                    double[] x = automaticMesh.getX();
                    for (int i = 0; i < x.length; i++) {
                        // setColor is repeated on every iteration because the gradient paints set
                        // at the end of the previous iteration would otherwise stay active for the
                        // solid line.
                        g2d.setColor(Color.GRAY);
                        // Solid grey node line from -200.01 to 100.01. It overlaps slightly with
                        // the two faded segments that follow, which run from grey to the
                        // background colour between -200 and -300 and between 100 and 200.
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200.01, (_coord.getX() + x[i]) * fact, 100.01));
                        g2d.setPaint(new GradientPaint(0, -200, Color.GRAY, 0, -300, GraphicalPanel.BACKGROUND_COLOR));
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200, (_coord.getX() + x[i]) * fact, -300));
                        g2d.setPaint(new GradientPaint(0, 100, Color.GRAY, 0, 200, GraphicalPanel.BACKGROUND_COLOR));
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, 100, (_coord.getX() + x[i]) * fact, 200));
                    }
                }

                // The triangular mesh1 takes priority; the rectangular mesh2 is used only when
                // mesh1 is null. Node y values are negated because Java2D's y axis points down.
                if (plateMode.isUsableInTasplaq3D()) {
                    if (paintInfo.getCurrentVariant(TasplaqVariant.class).mesh1 != null) {
                        TriangularMesh mesh = paintInfo.getCurrentVariant(TasplaqVariant.class).mesh1;
                        double zoomFactor = paintInfo.getZoomFactor();
                        if (mesh != null) {
                            // Three passes: translucent blue element fills, then light grey edges,
                            // then magenta node dots. Later passes paint over earlier ones.
                            g2d.setColor(Tools.getAlphaizedColor(Color.BLUE, 15));
                            for (Triangle triangle : mesh.getTriangles()) {
                                java.awt.geom.Path2D path = new java.awt.geom.Path2D.Double();
                                path.moveTo(triangle.getNode1().getX() * fact, -triangle.getNode1().getY() * fact);
                                path.lineTo(triangle.getNode2().getX() * fact, -triangle.getNode2().getY() * fact);
                                path.lineTo(triangle.getNode3().getX() * fact, -triangle.getNode3().getY() * fact);
                                g2d.fill(new SecureArea(path));
                            }
                            g2d.setColor(Color.LIGHT_GRAY);
                            g2d.setStroke(new AdaptiveStroke(paintInfo));
                            for (Edge edge : mesh.getEdges()) {
                                g2d.draw(new Line2D.Double(edge.getNode1().getX() * fact, -edge.getNode1().getY() * fact,
                                        edge.getNode2().getX() * fact, -edge.getNode2().getY() * fact));
                            }
                            g2d.setColor(Color.MAGENTA);
                            for (Node node : mesh.getNodes()) {
                                // Dot diameter is 2 / zoomFactor in drawing units, so it shrinks
                                // as the zoom grows: zoom 4 gives 0.5.
                                g2d.fill(new Ellipse2D.Double(node.getX() * fact - 1 / zoomFactor, -node.getY() * fact - 1 / zoomFactor, 2 / zoomFactor, 2 / zoomFactor));
                            }
                        }
                    } else {
                        RectangularMesh mesh = paintInfo.getCurrentVariant(TasplaqVariant.class).mesh2;
                        double zoomFactor = paintInfo.getZoomFactor();
                        if (mesh != null) {
                            // Rectangles are closed from four nodes. The outline pass below
                            // redraws each rectangle rather than drawing a separate edge list.
                            g2d.setColor(Tools.getAlphaizedColor(Color.BLUE, 15));
                            for (Rectangle rectangle : mesh.getRectangles()) {
                                java.awt.geom.Path2D path = new java.awt.geom.Path2D.Double();
                                path.moveTo(rectangle.getNode1().getX() * fact, -rectangle.getNode1().getY() * fact);
                                path.lineTo(rectangle.getNode2().getX() * fact, -rectangle.getNode2().getY() * fact);
                                path.lineTo(rectangle.getNode3().getX() * fact, -rectangle.getNode3().getY() * fact);
                                path.lineTo(rectangle.getNode4().getX() * fact, -rectangle.getNode4().getY() * fact);
                                g2d.fill(new SecureArea(path));
                            }
                            g2d.setColor(Color.LIGHT_GRAY);
                            g2d.setStroke(new AdaptiveStroke(paintInfo));
                            for (Rectangle rectangle : mesh.getRectangles()) {
                                java.awt.geom.Path2D path = new java.awt.geom.Path2D.Double();
                                path.moveTo(rectangle.getNode1().getX() * fact, -rectangle.getNode1().getY() * fact);
                                path.lineTo(rectangle.getNode2().getX() * fact, -rectangle.getNode2().getY() * fact);
                                path.lineTo(rectangle.getNode3().getX() * fact, -rectangle.getNode3().getY() * fact);
                                path.lineTo(rectangle.getNode4().getX() * fact, -rectangle.getNode4().getY() * fact);
                                g2d.draw(new SecureArea(path));
                            }
                            g2d.setColor(Color.MAGENTA);
                            for (Node node : mesh.getNodes()) {
                                g2d.fill(new Ellipse2D.Double(node.getX() * fact - 1 / zoomFactor, -node.getY() * fact - 1 / zoomFactor, 2 / zoomFactor, 2 / zoomFactor));
                            }
                        }
                    }
                }
            } else {
                // Every 2D view that is not a top view, front views included, is drawn as a cut.
                paintCuttedView(g2d, paintInfo);
            }
        }
    }

    /**
     * A real view in TASDISQ mode gets a rebuilt PaintInfo with symmetry on. The visibility check
     * and all later drawing use that rebuilt info.
     */
    private void paintCuttedView(Graphics2D g2d, PaintInfo paintInfo) {
        if (paintInfo.getViewType().isReal() && plateMode == PlateMode.TASDISQ) {
            paintInfo = PaintInfoBuilder.builder(paintInfo).setSymmetry(true).build();
        }
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        // Front views draw thickness bands. Other cut views draw hatched unused columns and
        // vertical thickness lines.
        if (paintInfo.getViewType().isFrontView()) {
            double factGraph = 15;
            CoordinateSystemInfo coordinates = paintInfo.getCurrentDataPanel().getCoordinateSystemInfo(paintInfo.getViewType(), paintInfo.getVisibilityProvider());
            // Three cases. A Tasplaq variant with a Tasplaq 3D mode gets one band per Material
            // entity. A non-Tasplaq variant gets a single one-unit band across the graphical
            // bounds. A Tasplaq variant with any other mode draws nothing in the front view.
            if (paintInfo.getCurrentVariant() instanceof TasplaqVariant && getPlateMode().isUsableInTasplaq3D()) {

                TasplaqVariant variant = (TasplaqVariant) paintInfo.getCurrentVariant();
                Sequence<Entity> entities = variant.entitiesProperty().sequence().filter(entity -> entity.getRole() instanceof Material);
                for (Entity entity : entities) {
                    // The extreme seeds make the first discretized node set both min and max on
                    // each axis.
                    double minX = 1e100, maxX = -1e100, minY = 1e100, maxY = -1e100;
                    for (Geometry geometry : entity.getGeometries()) {
                        if (geometry instanceof Discretizable) {
                            Discretizable discretizable = (Discretizable) geometry;
                            Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
                            for (int i = 0; i < discretized.getNodeCount(); i++) {
                                double x = discretized.getX(i);
                                double y = discretized.getY(i);
                                if (x < minX) minX = x;
                                if (x > maxX) maxX = x;
                                if (y < minY) minY = y;
                                if (y > maxY) maxY = y;
                            }
                        }
                    }
                    double zBase = ((Material) entity.getRole()).baseCotationProperty().get();
                    double thickness = ((Material) entity.getRole()).thicknessProperty().get();
                    Rectangle2D rectangle2D;
                    // GLOBAL_Y_FRONT_REAL_VIEW spans the x extent; other front views span the y
                    // extent. The vertical span is zBase to zBase plus thickness, negated. zBase 2
                    // with thickness 0.5 gives top y -37.5 and height 7.5.
                    if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
                        rectangle2D = new Rectangle2D.Double(minX * factGraph, -(zBase + thickness) * 15,
                                (maxX - minX) * factGraph, thickness * 15);
                    } else {
                        rectangle2D = new Rectangle2D.Double(minY * factGraph, -(zBase + thickness) * 15,
                                (maxY - minY) * factGraph, thickness * 15);
                    }
                    g2d.setStroke(new AdaptiveStroke(2f, paintInfo));
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(rectangle2D);

                    // The gradient runs from the brighter plate colour near (55, top) to the
                    // darker one near (205, bottom). It is anchored on the plate's z, not on the
                    // entity's zBase. The fill is drawn after the outline and so covers its inner
                    // side.
                    g2d.setPaint(new GradientPaint((float) (55), -(float) _coord.getZ() * 15f - (float) (15), PLATE_COLOR.brighter(),
                            (float) (205), -(float) _coord.getZ() * 15f, PLATE_COLOR.darker()));
                    g2d.fill(rectangle2D);
                }
            } else if (!(paintInfo.getCurrentVariant() instanceof TasplaqVariant)) {
                // Band one unit thick whose top sits one unit above the plate z: z = 2 gives y -45
                // with height 15.
                Rectangle2D rectangle2D = new Rectangle2D.Double(coordinates.getGraphicalBounds().getXMin() * factGraph, -_coord.getZ() * 15 - 15,
                        (coordinates.getGraphicalBounds().getXMax() - coordinates.getGraphicalBounds().getXMin()) * factGraph, 15);
                g2d.setStroke(new AdaptiveStroke(2f, paintInfo));
                g2d.setPaint(Color.BLACK);
                g2d.draw(rectangle2D);

                g2d.setPaint(new GradientPaint((float) (55), -(float) _coord.getZ() * 15f - (float) (15), PLATE_COLOR.brighter(),
                        (float) (205), -(float) _coord.getZ() * 15f, PLATE_COLOR.darker()));
                g2d.fill(rectangle2D);
            }
        } else {
            // Vertical coordinates are divided by xyRatio, so a ratio of 2 halves every drawn
            // height.
            double xyRatio = paintInfo.getXYRatio();
            g2d.setStroke(new AdaptiveStroke(paintInfo));
            double fact = 15;
            Automatic2DMesh automaticMesh;
            // A mesh that is not an Automatic2DMesh ends the cut drawing silently.
            try {
                automaticMesh = (Automatic2DMesh) paintInfo.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh();
            } catch (ClassCastException e) {
                return;
            }
            Paint hatching = new PaintZone.Hatching(paintInfo.getPaintPanelDimensions());
            g2d.setPaint(hatching);
            for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
                double centerX = automaticMesh.getElementCenterX(xIndex);
                boolean usedElement = false;
                for (ZoneValue zoneValue : getZonesDesactivees()) {
                    if (zoneValue.contains(centerX, 0)) {
                        usedElement = true;
                        break;
                    }
                }
                if (!usedElement) {
                    for (ZoneValue zoneValue : getZonesMateriau()) {
                        if (zoneValue.contains(centerX, 0)) {
                            usedElement = true;
                            break;
                        }
                    }
                }
                if (!usedElement && !getZonesMateriau().isEmpty()) {
                    double minX = automaticMesh.getNodeX(xIndex);
                    double maxX = automaticMesh.getNodeX(xIndex + 1);
                    // Modes usable in Tasdisq ignore the plate x; other modes shift by it. Each
                    // hatched strip spans z to z + 1 vertically before the ratio: z = 2 with a
                    // ratio of 1 gives y -45 and height 15.
                    if (plateMode.isUsableInTasdisq()) {
                        g2d.fill(new Rectangle2D.Double(minX * fact, fact * (-_coord.getZ() - 1) / xyRatio, (maxX - minX) * fact,
                                (fact / xyRatio)));
                    } else {
                        g2d.fill(new Rectangle2D.Double((minX + _coord.getX()) * fact, fact * (-_coord.getZ() - 1) / xyRatio, (maxX - minX) * fact,
                                (fact / xyRatio)));
                    }
                }
            }
            double[] x = automaticMesh.getX();
            // Material zones are compiled for 2D. At each node the tallest EPAISSEUR_ZONE among
            // the containing zones sets the line height: zones of 0.3 and 0.5 give 0.5. When no
            // zone contains the node, or all values are 0, the height falls back to 1.
            ZoneValue[] compiledZoneValues = AbstractPaintZone.getCompiledZoneValuesFor2D(caracsMeca.toArray(new ZoneValue[caracsMeca.size()]));
            g2d.setColor(Color.GRAY);
            for (int i = 0; i < x.length; i++) {
                double currentX = x[i];
                double maximalHeight = 0;
                for (ZoneValue zoneValue : compiledZoneValues) {
                    if (zoneValue.contains(currentX, 0)) {
                        if (zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1) > maximalHeight) {
                            maximalHeight = zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);
                        }
                    }
                }
                if (maximalHeight == 0) {
                    maximalHeight = 1;
                }
                Point2D basePoint;
                Point2D heightPoint;
                if (plateMode.isUsableInTasdisq()) {
                    basePoint = new Point2D.Double(fact * currentX, -fact * _coord.getZ() / xyRatio);
                    heightPoint = new Point2D.Double(fact * currentX, fact * (-_coord.getZ() - maximalHeight) / xyRatio);
                } else {
                    basePoint = new Point2D.Double(fact * (currentX + _coord.getX()), -fact * _coord.getZ() / xyRatio);
                    heightPoint = new Point2D.Double(fact * (currentX + _coord.getX()), fact * (-_coord.getZ() - maximalHeight) / xyRatio);
                }
                g2d.draw(new Line2D.Double(basePoint, heightPoint));
            }
        }
    }

    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new SimpleNameProvider();
    }

    /**
     * Returns null outside the Tasplaq module. Otherwise it renders a thumbnail that is random on
     * every call.
     */
    public Image getThumbnail(PaintInfo paintInfo) {
        if (paintInfo.getCurrentModule() != Tasplaq.getModule()) {
            return null;
        }
        return new Thumbnail() {
            @Override
            protected void drawThumbnail(Graphics2D g2d, PaintInfo paintInfo) {
                Random random = new Random();
                // Half-sizes lie between 4 and 14 around the centre (16, 16), so the rectangle
                // stays within 2 to 30 on each axis. The two cross lines are offset by up to 2.5
                // either way.
                double xr = random.nextDouble() * 10 + 4;
                double yr = random.nextDouble() * 10 + 4;
                Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);
                g2d.setColor(PLATE_COLOR.darker().darker());
                g2d.draw(rectangle);
                double r = random.nextDouble() * 5 - 2.5;
                g2d.draw(new Line2D.Double(16 + r, 16 - yr, 16 + r, 16 + yr));
                r = random.nextDouble() * 5 - 2.5;
                g2d.draw(new Line2D.Double(16 - xr, 16 + r, 16 + xr, 16 + r));
            }
        }.render(paintInfo);
    }

    /**
     * The superclass writes the common part. Each zone list then becomes repeated children named
     * after its field. The importer selects children by name, so the order of these groups is not
     * significant for reading.
     */
    public SmartElement exportToXML(String elementName) {
        SmartElement element = exportToXMLImpl(elementName, true);
        for (ZoneValue valeurZone : caracsMeca) {
            element.addContent2(valeurZone, "caracsMeca");
        }
        for (ZoneValue valeurZone : chargementNoeuds) {
            element.addContent2(valeurZone, "chargementNoeuds");
        }
        for (ZoneValue valeurZone : chargementReparti) {
            element.addContent2(valeurZone, "chargementReparti");
        }
        for (ZoneValue valeurZone : elementsDesactives) {
            element.addContent2(valeurZone, "elementsDesactives");
        }
        for (ZoneValue valeurZone : noeudsDecolles) {
            element.addContent2(valeurZone, "noeudsDecolles");
        }
        for (ZoneValue valeurZone : noeudsPlastiques) {
            element.addContent2(valeurZone, "noeudsPlastiques");
        }
        element.setAttribute2("decollementManuel", decollementManuel);
        // The mode is written as an attribute; the importer looks for this attribute first.
        element.setAttribute2("plateMode", plateMode);
        for (ProducibleSet producibleSet : producibleSets) {
            element.addContent2(producibleSet, "producibleSet");
        }
        return element;
    }

    public static class StandardPlateImporter implements XMLImporter<StandardPlate> {

        /**
         * Children are read by name into the new plate's fields directly, not through the public
         * adders. As a result, import does not call setAsModified for the list contents or the
         * flag.
         */
        public StandardPlate importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            String type;
            // A type attribute selects the importer; without one, DefaultPoint3D's simple name is
            // used.
            if (element.getChild2("coord").attributeExists2("type")) {
                type = element.getChild2("coord").getAttributeValue2("type");
            } else {
                type = DefaultPoint3D.class.getSimpleName();
            }
            Point3D point3D = XmlImporterProvider.getImporter(type, Point3D.class).importFromXML(element.getChild2("coord"), referenceContainer);
            // An unreadable point drops the whole plate: a warning is logged and null is returned.
            if (point3D == null) {
                Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
                return null;
            }
            StandardPlate plaque;
            // Accepts orientation either as an orientation child with a val attribute or as an
            // orientation attribute on the element itself.
            if (element.childExists2("orientation")) {
                plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(),
                    element.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
            } else {
                plaque = new StandardPlate(point3D.getX(), point3D.getY(), point3D.getZ(),
                    element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
            }
            // Each child uses its own type attribute, defaulting to DefaultZoneValue. A null
            // result logs a warning and skips only that child. The shared type variable is
            // overwritten on every child.
            for (SmartElement caracsMecaElement : element.getChildren2("caracsMeca")) {
                if (caracsMecaElement.attributeExists2("type")) {
                    type = caracsMecaElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(caracsMecaElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.caracsMeca.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }
            }
            for (SmartElement chargementNoeudsElement : element.getChildren2("chargementNoeuds")) {
                if (chargementNoeudsElement.attributeExists2("type")) {
                    type = chargementNoeudsElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(chargementNoeudsElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.chargementNoeuds.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }

            }
            for (SmartElement chargementRepartiElement : element.getChildren2("chargementReparti")) {
                if (chargementRepartiElement.attributeExists2("type")) {
                    type = chargementRepartiElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(chargementRepartiElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.chargementReparti.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }
            }
            for (SmartElement elementsDesactivesElement : element.getChildren2("elementsDesactives")) {
                if (elementsDesactivesElement.attributeExists2("type")) {
                    type = elementsDesactivesElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(elementsDesactivesElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.elementsDesactives.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }
            }
            // Registers the plate under "meshable" after the material, nodal-load,
            // distributed-load and deactivated zones are read. This happens before the debonded
            // and plastic nodes and the producible sets are read.
            referenceContainer.addReference("meshable", plaque);
            for (SmartElement noeudsDecollesElement : element.getChildren2("noeudsDecolles")) {
                if (noeudsDecollesElement.attributeExists2("type")) {
                    type = noeudsDecollesElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(noeudsDecollesElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.noeudsDecolles.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }
            }
            for (SmartElement noeudsPlastiquesElement : element.getChildren2("noeudsPlastiques")) {
                if (noeudsPlastiquesElement.attributeExists2("type")) {
                    type = noeudsPlastiquesElement.getAttributeValue2("type");
                } else {
                    type = DefaultZoneValue.class.getSimpleName();
                }
                ZoneValue zoneValue = XmlImporterProvider.getImporter(type, ZoneValue.class).importFromXML(noeudsPlastiquesElement, referenceContainer);
                if (zoneValue != null) {
                    plaque.noeudsPlastiques.add(zoneValue);
                } else {
                    Common.getLogger().warn("Unknown type of zone value found (" + type + ")");
                }
            }
            // The flag is assigned directly, bypassing setDecolPlastiManuel and its modified
            // check.
            plaque.decollementManuel = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "decollementManuel");
            // Mode lookup order: the plateMode attribute, then a plaqueMode child's value
            // attribute, then TASPLAQ_WITHOUT_SYMMETRY, the same default as the no-argument
            // constructor.
            if (element.attributeExists2("plateMode")) {
                plaque.plateMode = element.getAttributeValue2(PlateMode.class, "plateMode");
            } else if (element.childExists2("plaqueMode")) {
                plaque.plateMode = XMLUtils.importEnumFromXML(PlateMode.class, element.getChild2("plaqueMode").getAttributeValue2("value"));
            } else {
                plaque.plateMode = PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
            }
            // Producible sets default to DefaultProducibleSet's type. Unreadable ones are logged
            // and skipped, as zones are.
            for (SmartElement producibleSetElement : element.getChildren2("producibleSet")) {
                if (producibleSetElement.attributeExists2("type")) {
                    type = producibleSetElement.getAttributeValue2("type");
                } else {
                    type = DefaultProducibleSet.class.getSimpleName();
                }
                ProducibleSet producibleSet = XmlImporterProvider.getImporter(type, ProducibleSet.class).importFromXML(producibleSetElement, referenceContainer);
                if (producibleSet != null) {
                    plaque.producibleSets.add(producibleSet);
                } else {
                    Common.getLogger().warn("Unknown type of producible set found (" + type + ")");
                }
            }
            // The lineic-load lists of the returned plate stay as created by the constructor.
            return plaque;
        }
    }
}
