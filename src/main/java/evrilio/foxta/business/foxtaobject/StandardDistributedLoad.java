package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Classe représentant une charge répartie entre deux points.
 */
public class StandardDistributedLoad extends AbstractLoad
    implements DistributedLoad,
    XMLExportable<StandardDistributedLoad, StandardDistributedLoad.StandardDistributedLoadImporter> {
// ======================================
// Champs
// ======================================
    /*
     * les paramètres fondamentaux de la charge
     */
    /** z1, profondeur du point de départ de la charge */
    private double z1;
    /** z2, profondeur du point de terminaison de la charge */
    private double z2;
    /** q1, valeur de la charge au point de départ */
    private double charge1;
    /** q2, valeur de la charge au point de terminaison */
    private double charge2;

    /** le pieu auquel appartient cette charge répartie, pour l'orientation de la charge répartie */
    private final Pile pile;

// =======================================
// Initialisation
// =======================================
    /**
     * Constructeur avec des arguments
     *
     * @param nom
     * @param z1 profondeur du début de la charge
     * @param z2 profondeur de la fin de la charge
     * @param q1 valeur de la charge en z1
     * @param q2 valeur de la charge en z2
     */
    public StandardDistributedLoad(String nom, double z1, double z2, double q1, double q2) {
        // Delegates with the default pile, so loads built this way are oriented by that pile's
        // inclination rather than by a pile of the model; the charges are set afterwards because
        // the delegate leaves them at zero.
        this(nom, z1, z2, DEFAULT_PILE);
        charge1 = q1;
        charge2 = q2;
    }

    /**
     * Constructeur avec le pieu par défaut
     *
     * @param nom
     * @param z1 profondeur du début de la charge
     * @param z2 profondeur de la fin de la charge
     */
    public StandardDistributedLoad(String nom, double z1, double z2) {
        // Both charges stay at zero, and paint draws nothing until one of them becomes non-zero.
        this(nom, z1, z2, DEFAULT_PILE);
    }

    /**
     * Constructeur avec des arguments
     *
     * @param nom
     * @param z1 profondeur du début de la charge
     * @param z2 profondeur de la fin de la charge
     * @param pile pour avoir accès à l'inclinaison
     */
    public StandardDistributedLoad(String nom, double z1, double z2, Pile pile) {
        super(nom);
        this.z1 = z1;
        this.z2 = z2;
        this.pile = pile;
    }
// =======================================
// Accesseurs et mutateurs
// =======================================
    @Override
    public double getCharge1() {
        return charge1;
    }

    @Override
    public void setCharge1(double charge) {
        // The object is marked modified only on a real change; setting the same value again leaves
        // the modified state untouched, and the field is written either way.
        if (this.charge1 != charge) {
            setAsModified(this);
        }
        this.charge1 = charge;
    }

    @Override
    public double getCharge2() {
        return charge2;
    }

    @Override
    public void setCharge2(double charge) {
        if (this.charge2 != charge) {
            setAsModified(this);
        }
        this.charge2 = charge;
    }

    @Override
    public double getZ1() {
        return z1;
    }

    @Override
    public void setZ1(double z1) {
        if (this.z1 != z1) {
            setAsModified(this);
        }
        this.z1 = z1;
    }

    @Override
    public double getZ2() {
        return z2;
    }

    @Override
    public void setZ2(double z2) {
        if (this.z2 != z2) {
            setAsModified(this);
        }
        this.z2 = z2;
    }

// =======================================
// Fonctions
// =======================================

    @Override
    public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        if (paintInfo.getViewType().is2D()) {
            try {
                boolean drawDistributedLoads = false;
                Terrain terrain = null;
                DistributedLoadGroup loadGroup = null;
                double radius = 0.0d;
                
                // Each module supplies its own activation flag, terrain and group; with any other
                // module these stay false or null and nothing is drawn.
                if (paintInfo.getCurrentModule() instanceof Piecoef) {
                    drawDistributedLoads = Piecoef.getModule().getCurrentVariant().isChargesRepartiesActivated();
                    terrain = Piecoef.getModule().getCurrentVariant().getTerrain();
                    loadGroup = Piecoef.getModule().getCurrentVariant().getChargesRepartiesGroupe();
                    // The index of this load in its group is reused as a soil layer index to pick
                    // the hole diameter, so the group order and the layer order must match; a load
                    // missing from the group or an index past the last layer throws, and the catch
                    // below turns that into no drawing.
                    int loadIndex = loadGroup.getIndexOf(this);
                    // Half the hole diameter times the 15 pixels per depth unit scale gives the
                    // drawn pile radius; for example a diameter of 0.8 gives 0.4 * 15 = 6 pixels.
                    radius = terrain.getSoilLayerAt(loadIndex).getHoleDiameter() / 2.0d * 15.0d;
                } else if (paintInfo.getCurrentModule() instanceof Semiprof) {
                    drawDistributedLoads = Semiprof.getModule().getCurrentVariant().isDistributedLoadEnabled();
                    terrain = Semiprof.getModule().getCurrentVariant().getTerrain();
                    loadGroup = Semiprof.getModule().getCurrentVariant().getDistributedLoadGroup();
                    radius = 12.0d * 3.0d;
                }
                // A load with both charges at zero is skipped entirely, which also prevents the
                // zero maximal amplitude from the group being used as a divisor below.
                if ((charge1 != 0.0d || charge2 != 0.0d) && drawDistributedLoads && terrain != null && loadGroup != null) {
                    /* représentation de la charge à l'écran */
                    Point2D rotationPoint = new Point2D.Double(130.0d, -terrain.getReferenceCotation() * 15.0d);
                    // The drawing is rotated by the pile inclination around the pile axis at the
                    // reference cotation; the matching reverse rotation below must stay paired
                    // with this one, or later painting inherits the tilt.
                    g2d.rotate(-pile.getInclinaison() / 180.0d * Math.PI, rotationPoint.getX(), rotationPoint.getY());
                    /*
                     * Nombre de points à placer sur l'intervalle : au moins deux (les deux extrémités),
                     * au plus dix ; au-delà de cent, rien n'est tracé.
                     * La longueur est divisée par le cosinus de l'inclinaison du pieu.
                     */
                    int size = (int) (Math.max(Math.abs((z1 - z2)) * 0.6d, 2.0d) / Math.cos(pile.getInclinaison() / 180.0d * Math.PI));
                    if (size <= 100) {
                        if (size > 10) {
                            size = 10;
                        }
                        double zs[] = new double[size];
                        for (int i = 0; i < zs.length; i++) {
                            // Linear interpolation from z1 at i = 0 to z2 at the last index; size
                            // is at least 2 here, so the divisor is never zero.
                            zs[i] = (z2 - z1) * i / (zs.length - 1) + z1;
                            // Converts depth to screen y, measured from the reference cotation and
                            // stretched by 1 / cos(inclination) so the points spread along the
                            // tilted pile.
                            zs[i] = -(zs[i] - terrain.getReferenceCotation()) * 15.0d / Math.cos(pile.getInclinaison() / 180.0d * Math.PI) - terrain.getReferenceCotation() * 15.0d;
                        }
                        // The end arrows are pulled 4.5 pixels inward so their heads stay inside
                        // the loaded interval.
                        zs[0] += 4.5d;
                        zs[zs.length - 1] -= 4.5d;
                        List2<Point2D> coordinates = new SmartList();
                        double maximalAmplitude = loadGroup.getMaximalAmplitudeToPaint();
                        double widths[] = new double[zs.length];
                        for (int i = 0; i < zs.length; i++) {
                            double temp = (double) i / (zs.length - 1);
                            // Each width is the charge interpolated linearly between q1 and q2 and
                            // then normalised by the largest amplitude in the group, so it stays
                            // within [-1, 1]; for example q1 = 10, q2 = 20, maximum 20 gives
                            // widths running from 0.5 to 1.
                            widths[i] = temp * charge2 / maximalAmplitude + (1.0d - temp) * charge1 / maximalAmplitude;
                        }
                        // calcul de l'allure de la courbe enveloppe
                        int curveAllure;
                        // The sign of the two ends decides which side a zero width is drawn on, so
                        // that a zero point inside a load of constant sign keeps the arrow on the
                        // same side as its neighbours.
                        if (widths[0] >= 0.0d && widths[widths.length - 1] >= 0.0d) {
                            curveAllure = +1;
                        } else if (widths[0] <= 0.0d && widths[widths.length - 1] <= 0.0d) {
                            curveAllure = -1;
                        } else {
                            curveAllure = 0;
                        }
                        for (int i = 0; i < zs.length; i++) {
                            // A zero width on a non-negative load still draws a left arrow of
                            // length 4 from the pile wall, keeping the envelope continuous.
                            if (widths[i] > 0.0d || (widths[i] == 0.0d && curveAllure == +1)) {
                                // With width at most 1, the arrow tail lies up to 72 pixels left
                                // of the pile face; a negative width would move it right, but
                                // negative widths are handled by the next branch.
                                double width = 124.0d - radius - 12.0d * 6.0d * widths[i];
                                // charge positive, donc traçage de la flèche de gauche
                                coordinates.add(new Point2D.Double(width, zs[i]));
                                coordinates.add(new Point2D.Double(128.0d - radius, zs[i]));
                                coordinates.add(new Point2D.Double(125.0d - radius, zs[i] + 5.0d));
                                coordinates.add(new Point2D.Double(128.0d - radius, zs[i]));
                                coordinates.add(new Point2D.Double(125.0d - radius, zs[i] - 5.0d));
                                coordinates.add(new Point2D.Double(128.0d - radius, zs[i]));
                                coordinates.add(new Point2D.Double(width, zs[i]));
                            } else if (widths[i] < 0.0d || (widths[i] == 0.0d && curveAllure == -1)) {
                                // charge négative, donc traçage de la flèche de droite
                                double width = 136.0d + radius - 12.0d * 6.0d * widths[i];
                                coordinates.add(new Point2D.Double(width, zs[i]));
                                coordinates.add(new Point2D.Double(132.0d + radius, zs[i]));
                                coordinates.add(new Point2D.Double(135.0d + radius, zs[i] + 5.0d));
                                coordinates.add(new Point2D.Double(132.0d + radius, zs[i]));
                                coordinates.add(new Point2D.Double(135.0d + radius, zs[i] - 5.0d));
                                coordinates.add(new Point2D.Double(132.0d + radius, zs[i]));
                                coordinates.add(new Point2D.Double(width, zs[i]));
                            } else {
                                // charge nulle, donc un seul point sur l'axe
                                coordinates.add(new Point2D.Double(130.0d, zs[i]));
                            }
                        }
                        // peinture de la charge répartie trapézoïdale
                        // peinture du contour sombre
                        g2d.setColor(Color.ORANGE.darker().darker());
                        // The thick dark outline is drawn first and the thin orange line over it,
                        // which gives an edged stroke; reversing the order would hide the orange
                        // line.
                        g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                        for (int i = 1; i < coordinates.size(); i++) {
                            g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                        }
                        // peinture de la charge
                        g2d.setColor(Color.ORANGE);
                        g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                        for (int i = 1; i < coordinates.size(); i++) {
                            g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                        }
                    }
                    // Undoes the earlier rotation. It is skipped if an exception occurs between
                    // the two calls, and the empty catch then leaves the graphics context rotated.
                    g2d.rotate(pile.getInclinaison() / 180.0d * Math.PI, rotationPoint.getX(), rotationPoint.getY());
                }
            } catch (Exception exc) {
            }
        }
    }

    @Override
    public double getAmplitudeToPaint() {
        // Used by the group to normalise the drawn widths; the result is zero only when both
        // charges are zero.
        return Math.max(Math.abs(getCharge1()), Math.abs(getCharge2()));
    }

    @Override
    public LabelModel getNameProvider(PaintInfo paintInfo) {
        return new AbstractFoxtaObject.SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        return null;
    }

// =======================================
// interface XMLExportable
// =======================================
    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = exportToXMLImpl(elementName, true);
        element.setAttribute2("charge1", charge1);
        element.setAttribute2("charge2", charge2);
        element.setAttribute2("z1", z1);
        element.setAttribute2("z2", z2);
        return element;
    }

    public static class StandardDistributedLoadImporter implements XMLImporter<StandardDistributedLoad> {

        @Override
        public StandardDistributedLoad importFromXML(SmartElement element,
                ReferenceContainer referenceContainer) 
                throws ReferenceNotFoundException, Exception {
            // The pile comes from the reference container under "pieu", so it must be imported
            // before the loads; a missing reference throws instead of falling back to the default
            // pile.
            StandardDistributedLoad chargeRepartie = 
                new StandardDistributedLoad(
                    element.<String>getAttributeValue2("nom"),
                    element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "z1").doubleValue(),
                    element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "z2").doubleValue(),
                    referenceContainer.<Pile>getReference("pieu", Pile.class));
            // The charges are written straight to the fields so an import does not mark the load
            // as modified.
            chargeRepartie.charge1 = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge1").doubleValue();
            chargeRepartie.charge2 = element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge2").doubleValue();
            return chargeRepartie;
        }
    }
}
