package evrilio.foxta.metier.objfoxta;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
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

/**
 * Une charge n’ayant d’effet que sur une direction et s’appliquant le long d’une droite parallèle à l’axe perpendiculaire.
 */
public class ChargeLineique
extends Charge
implements XMLExportable<ChargeLineique, ChargeLineique.ChargeLineiqueImporter> {

    public enum Direction
    implements XMLExportable<Direction, Direction.DirectionImporter> {
        /**
         * Constant for a direction along the X axis.
         */
        ALONG_X_AXIS {
            /**
             * {@inheritDoc}
             */
            @Override
            public String toString() {
                // Localized label shown to the user for this direction.
                return Resource.getLabel("axe_x");
            }
        },

        /**
         * Constant for a direction along the Y axis.
         */
        ALONG_Y_AXIS {
            /**
             * {@inheritDoc}
             */
            @Override
            public String toString() {
                // Localized label shown to the user for this direction.
                return Resource.getLabel("axe_y");
            }
        };

        /**
         * Each constant overrides toString with a localized label, so toString is display text
         * only; XML export and import use name() and valueOf instead, which stay stable across
         * languages.
         */
        @Override
        public abstract String toString();

        /**
         * {@inheritDoc}
         */
        public SmartElement exportToXML(String tagName) {
            // Create the container XML element
            SmartElement containerElementXML = new DefaultSmartElement(tagName);
            // Identify the element
            containerElementXML.setAttribute2("value", name());
            // Result
            return containerElementXML;
        }

        /**
         * An importer in charge of importing a <code>Direction</code> instance from XML.
         */
        public static class DirectionImporter
        implements XMLImporter<Direction> {
            /**
             * {@inheritDoc}
             */
            @Override
            public Direction importFromXML(
                    SmartElement element,
                    ReferenceContainer referenceContainer) throws
                    ReferenceNotFoundException,
                    Exception {
                // valueOf throws if the attribute holds anything but an exact constant name, so
                // the "value" attribute must match what exportToXML wrote with name().
                return Direction.valueOf(element.getAttributeValue2("value"));
            }
        }
    }

    /**
     * The charge’s direction.
     * @see Direction
     */
    private Direction direction;

    /**
     * The charge’s position along the parallel axis.
     */
    private double parallelPosition;

    /**
     * The position of the charge’s beginning along the perpendicular axis.
     */
    private double perpendicularBeginPosition;

    /**
     * The position of the charge’s end along the perpendicular axis.
     */
    private double perpendicularEndPosition;

    /**
     * The charge’s lineic load value.
     */
    private double lineicLoad;

    /**
     * The charge’s stiffness.
     */
    private double lineicStiffness;

    /**
     * The constructor.
     * @param direction
     *            The charge’s direction.
     * @see #direction
     */
    public ChargeLineique(Direction direction) {
        // The name starts empty; toString prefixes it to the positions.
        super("");

        // Initialization
        this.direction = direction;
        // Default segment runs from 0 to 1 on the perpendicular axis at parallel position 0, so a
        // fresh load has unit length and no load or stiffness.
        parallelPosition = 0;
        perpendicularBeginPosition = 0;
        perpendicularEndPosition = 1;
        lineicLoad = 0;
        lineicStiffness = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        // nothing to do if we are not visible
        if (!isVisible()) {
            // Invisible loads leave the graphics context untouched.
            return;
        }

        // Nothing to do if the plate mode is usable in Tasplaq 2D.
        if (
                evrilio.foxta.metier.module.Tasplaq.
                MODULE.
                getPlate().
                getPlaqueMode() != null &&
                evrilio.foxta.metier.module.Tasplaq.
                MODULE.
                getPlate().
                getPlaqueMode().
                isUsableInTasplaq2D()) {
            // In a plate mode usable in Tasplaq 2D this load is never drawn, whatever the view
            // type.
            return;
        }

        // Drawing factor
        double fact = 15;

        // Only drawn in 2D top view.
        if (
                graphicalRules.get2(
                        GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) ==
                GraphicalPanel.
                GraphicsType.
                TWO_DIMENSIONAL_GRAPHICS &&
                        ((GraphicalPanel.ViewType) graphicalRules.
                                get2(
                                        GraphicalRules.ViewTypeKey.VIEW_TYPE)).
                                        isTopView()) {
            // Plate modeling mode
            Plate.PlaqueMode plaqueMode =
                    evrilio.foxta.metier.module.Tasplaq.
                    MODULE.
                    getPlate().
                    getPlaqueMode();

            // Line thickness
            g2d.setStroke(new AdaptiveStroke(3f, 0, 0, graphicalRules));

            // Draw in red if selected
            Color coul =
                    (graphicalRules.isKeyPresent(GraphicalRules.LoadKey.SELECTED_LOAD) &&
                            ((graphicalRules.get2(GraphicalRules.LoadKey.SELECTED_LOAD)) == this) &&
                            ((Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, Boolean.valueOf(false))) == false) ?
                                    Color.RED :
                                        Color.BLUE.brighter().brighter().brighter().brighter();

            // Translation of the origin
            g2d.translate(
                    (plaqueMode == null || plaqueMode.needXTranslation()) ?
                            evrilio.foxta.metier.module.Tasplaq.
                            MODULE.
                            getPlate().
                            getCoordinates().
                            getX() * fact :
                                0,
                                (plaqueMode == null || plaqueMode.needYTranslation()) ?
                                        -evrilio.foxta.metier.module.Tasplaq.
                                        MODULE.
                                        getPlate().
                                        getCoordinates().
                                        getY() * fact :
                                            0);

            // Rotation
            if ((plaqueMode == null || plaqueMode.needRotation()) &&
                    evrilio.foxta.metier.module.Tasplaq.
                    MODULE.
                    getPlate().
                    getOrientation() != 0) {
                // Rotation by the negated plate orientation (degrees converted to radians) so the
                // load is drawn in the plate's frame; the exact opposite rotation further down
                // undoes it, so both must use the same condition and angle or the shared
                // Graphics2D stays rotated for whatever is painted next.
                g2d.rotate(-evrilio.foxta.metier.module.Tasplaq.
                        MODULE.
                        getPlate().
                        getOrientation() * Math.PI / 180);
            }

            // The colour is set after the transform so it applies to the segment drawn in the
            // plate's frame; it is left set on the shared Graphics2D after painting.
            g2d.setColor(coul);

            // The list of points
            Point2D points[] =
                    (direction == Direction.ALONG_X_AXIS) ?
                            new Point2D[] {
                    new Point2D.Double(
                            perpendicularBeginPosition,
                            parallelPosition),

                            new Point2D.Double(
                                    perpendicularEndPosition,
                                    parallelPosition)
                            } :
                                new Point2D[] {
                            new Point2D.Double(
                                    parallelPosition,
                                    perpendicularBeginPosition),

                                    new Point2D.Double(
                                            parallelPosition,
                                            perpendicularEndPosition)
                                    };

                    // Drawing of the segments
                    for (int j = 1; j < points.length; j++) {
                        // Y is negated because screen Y grows downward while model Y grows upward;
                        // both coordinates are scaled by fact, so a point at (2, 1) is drawn at
                        // (30, -15).
                        Line2D line =
                                new Line2D.Double(
                                        points[j - 1].getX() * fact,
                                        -points[j - 1].getY() * fact,
                                        points[j].getX() * fact,
                                        -points[j].getY() * fact);
                        g2d.draw(line);
                    }

                    // Rotation
                    if ((plaqueMode == null || plaqueMode.needRotation()) &&
                            evrilio.foxta.metier.module.Tasplaq.
                            MODULE.
                            getPlate().
                            getOrientation() != 0) {
                        // Undoes the earlier rotation with the same condition; it must come before
                        // the reverse translation because the transforms are unwound in the
                        // opposite order they were applied.
                        g2d.rotate(evrilio.foxta.metier.module.Tasplaq.
                                MODULE.
                                getPlate().
                                getOrientation() * Math.PI / 180);
                    }

                    // Translation of the origin
                    g2d.translate(
                            (plaqueMode == null || plaqueMode.needXTranslation()) ?
                                    -evrilio.foxta.metier.module.Tasplaq.
                                    MODULE.
                                    getPlate().
                                    getCoordinates().
                                    getX() * fact :
                                        0,
                                        (plaqueMode == null || plaqueMode.needYTranslation()) ?
                                                evrilio.foxta.metier.module.Tasplaq.
                                                MODULE.
                                                getPlate().
                                                getCoordinates().
                                                getY() * fact :
                                                    0);
        }
    }

    /**
     * Returns the charge’s direction.
     * @return
     *         The charge’s direction.
     * @see #direction
     */
    public Direction getDirection() {
        // May be null if the constructor or setter was given null; paint then draws along the Y
        // axis.
        return direction;
    }

    /**
     * Sets the charge’s direction.
     * @param direction
     *            The new charge’s direction.
     * @see #direction
     */
    public void setDirection(Direction direction) {
        // Only a real change marks the object as modified; setting the same value leaves it clean.
        // The other setters follow the same rule, using != on doubles, so NaN always counts as a
        // change.
        if (this.direction != direction) {
            setAsModified();
        }
        this.direction = direction;
    }

    /**
     * Returns the lineic load value.
     * @return
     *         The lineic load value.
     * @see #lineicLoad
     */
    public double getLineicLoad() {
        return lineicLoad;
    }

    /**
     * Sets the lineic load value.
     * @param lineicLoad
     *            The new lineic load value.
     * @see #lineicLoad
     */
    public void setLineicLoad(double lineicLoad) {
        if (this.lineicLoad != lineicLoad) {
            setAsModified();
        }
        this.lineicLoad = lineicLoad;
    }

    /**
     * Returns the charge’s stiffness.
     * @return
     *         The charge’s stiffness.
     * @see #lineicStiffness
     */
    public double getLineicStiffness() {
        return lineicStiffness;
    }

    /**
     * Sets the charge’s stiffness.
     * @param lineicStiffness
     *            The new charge’s stiffness.
     * @see #lineicStiffness
     */
    public void setLineicStiffness(double lineicStiffness) {
        if (this.lineicStiffness != lineicStiffness) {
            setAsModified();
        }
        this.lineicStiffness = lineicStiffness;
    }

    /**
     * Returns the charge’s position along the parallel axis.
     * @return
     *         The charge’s position along the parallel axis.
     * @see #parallelPosition
     */
    public double getParallelPosition() {
        return parallelPosition;
    }

    /**
     * Sets the charge’s position along the parallel axis.
     * @param parallelPosition
     *            The new charge’s position along the parallel axis.
     * @see #parallelPosition
     */
    public void setParallelPosition(double parallelPosition) {
        if (this.parallelPosition != parallelPosition) {
            setAsModified();
        }
        this.parallelPosition = parallelPosition;
    }

    /**
     * Returns the position of the charge’s beginning along the perpendicular axis.
     * @return
     *         The position of the charge’s beginning along the perpendicular axis.
     * @see #perpendicularBeginPosition
     */
    public double getPerpendicularBeginPosition() {
        return perpendicularBeginPosition;
    }

    /**
     * Sets the position of the charge’s beginning along the perpendicular axis.
     * @param perpendicularBeginPosition
     *            The new position of the charge’s beginning along the perpendicular axis.
     * @see #perpendicularBeginPosition
     */
    public void setPerpendicularBeginPosition(double perpendicularBeginPosition) {
        if (this.perpendicularBeginPosition != perpendicularBeginPosition) {
            setAsModified();
        }
        this.perpendicularBeginPosition = perpendicularBeginPosition;
    }

    /**
     * Returns the position of the charge’s end along the perpendicular axis.
     * @return
     *         The position of the charge’s end along the perpendicular axis.
     * @see #perpendicularEndPosition
     */
    public double getPerpendicularEndPosition() {
        return perpendicularEndPosition;
    }

    /**
     * Sets the position of the charge’s end along the perpendicular axis.
     * @param perpendicularEndPosition
     *            The new position of the charge’s end along the perpendicular axis.
     * @see #perpendicularEndPosition
     */
    public void setPerpendicularEndPosition(double perpendicularEndPosition) {
        if (this.perpendicularEndPosition != perpendicularEndPosition) {
            setAsModified();
        }
        this.perpendicularEndPosition = perpendicularEndPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClassString() {
        // Fully qualified runtime class name, so a subclass reports its own name.
        return this.getClass().
                getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getAmplitudeToPaint() {
        // The painted amplitude is the lineic load, not the stiffness.
        return getLineicLoad();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LabelModel getLabelModelForShowList() {
        // Every call returns a new label model bridge.
        return
                new FoxtaObject.FoxtaObjectLabelModelBridge();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Shows the name, the three positions and the localized direction label; the load and
        // stiffness are left out.
        return
                getName() +
                " " +
                getParallelPosition() +
                " " +
                getPerpendicularBeginPosition() +
                " " +
                getPerpendicularEndPosition() +
                " " +
                getDirection();
    }
    
    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules)
    {
        // No legend picture for this load type; callers receive null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public SmartElement exportToXML(String tagName) {
        // Create the container XML element
        SmartElement containerElementXML = getXMLForm2(tagName);

        // Own fields
        containerElementXML.addContent2(
                direction,
                "direction");

        // The class attribute records the concrete class name, presumably so import can choose the
        // matching importer.
        containerElementXML.setAttribute2(
                "class",
                getClassString());

        // Positions and values are written as Double attributes; the importer reads the same five
        // names back with the DOUBLE prototype.
        containerElementXML.setAttribute2(
                "parallelPosition",
                Double.valueOf(parallelPosition));

        containerElementXML.setAttribute2(
                "perpendicularBeginPosition",
                Double.valueOf(perpendicularBeginPosition));

        containerElementXML.setAttribute2(
                "perpendicularEndPosition",
                Double.valueOf(perpendicularEndPosition));

        containerElementXML.setAttribute2(
                "lineicLoad",
                Double.valueOf(lineicLoad));

        containerElementXML.setAttribute2(
                "lineicStiffness",
                Double.valueOf(lineicStiffness));

        // Result
        return containerElementXML;
    }

    /**
     * Rebuilds a ChargeLineique from the element written by exportToXML; every attribute name here
     * must match the export.
     */
    public static class ChargeLineiqueImporter
    implements XMLImporter<ChargeLineique> {

        /**
         * {@inheritDoc}
         */
        @Override
        public ChargeLineique importFromXML(
                SmartElement element,
                ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
            // The instance to return
            ChargeLineique chargeLineique =
                    new ChargeLineique
                    ((Direction) XMLUtils.importFromXML(Direction.class,
                            element.getChild2("direction"),
                            referencesPackager));

            // Fields are assigned directly rather than through the setters, so importing never
            // marks the object as modified. Each cast unboxes a Double, so a missing or unreadable
            // attribute fails the import instead of falling back to the constructor default.
            chargeLineique.parallelPosition =
                    (Double) element.getAttributeValue2(
                            XMLExportablePrototype.DOUBLE,
                            "parallelPosition");

            chargeLineique.perpendicularBeginPosition =
                    (Double) element.getAttributeValue2(
                            XMLExportablePrototype.DOUBLE,
                            "perpendicularBeginPosition");

            chargeLineique.perpendicularEndPosition =
                    (Double) element.getAttributeValue2(
                            XMLExportablePrototype.DOUBLE,
                            "perpendicularEndPosition");

            chargeLineique.lineicLoad =
                    (Double) element.getAttributeValue2(
                            XMLExportablePrototype.DOUBLE,
                            "lineicLoad");

            chargeLineique.lineicStiffness =
                    (Double) element.getAttributeValue2(
                            XMLExportablePrototype.DOUBLE,
                            "lineicStiffness");

            // Result
            return chargeLineique;
        }

    }

}
