/*
 * Stores a three-coordinate point whose setters raise the inherited modified flag only when a
 * value actually changes, and which serves as an isovalue result with Z as its value. Export
 * writes x, y and z as double attributes, and the nested importer reads the same three back into a
 * new point.
 */
package evrilio.foxta.metier;

import java.awt.geom.Point2D;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.resultpanel.AbstractIsovaluePanel;

public class PointXYZ extends AbstractModifiable implements
        XMLExportable<PointXYZ, PointXYZ.PointXYZImporter>, AbstractIsovaluePanel.IsovalueResult {

    /**
     * Change these only through the setters, so that the modified flag stays in step with the
     * values.
     */
    private double _x, _y, _z;

    public PointXYZ() {
        this(0.0, 0.0, 0.0);
    }

    public PointXYZ(double x, double y, double z) {
        this._x = x;
        this._y = y;
        this._z = z;
    }

    /**
     * Drops Z and returns a fresh Point2D, so changes made to it do not reach this point.
     */
    public Point2D getPoint2D() {
        return new Point2D.Double(this._x, this._y);
    }

    public void set(double x, double y, double z) {
        // The flag is raised only on a real change, compared with double !=, so e.g. 0.0 to -0.0
        // counts as unchanged while setting NaN always counts as changed.
        if (this._x != x || this._y != y || this._z != z) {
            this.setAsModified();
        }
        this._x = x;
        this._y = y;
        this._z = z;
    }

    @Override
    public double getX() {
        return this._x;
    }

    public void setX(double x) {
        if (this._x != x) {
            this.setAsModified();
        }
        this._x = x;
    }

    @Override
    public double getY() {
        return this._y;
    }

    public void setY(double y) {
        if (this._y != y) {
            this.setAsModified();
        }
        this._y = y;
    }

    public double getZ() {
        return this._z;
    }

    /**
     * @param z the value for the point
     */
    public void setZ(double z) {
        if (this._z != z) {
            this.setAsModified();
        }
        this._z = z;
    }

    /**
     * Isovalue panels read Z as the value, while getX and getY place the point.
     */
    @Override
    public double getValue() {
        return getZ();
    }

    public SmartElement exportToXML(String tagName) {
        SmartElement ret = new DefaultSmartElement(tagName);
        ret.setAttribute2("x", Double.valueOf(this._x));
        ret.setAttribute2("y", Double.valueOf(this._y));
        ret.setAttribute2("z", Double.valueOf(this._z));
        return ret;
    }

    public static class PointXYZImporter implements XMLImporter<PointXYZ> {
        @Override
        public PointXYZ importFromXML(SmartElement xmlElement,
                ReferenceContainer referencesPackager)
                        throws ReferenceNotFoundException, Exception {
            // All three attributes are read as doubles and must carry the names that exportToXML
            // writes.
            return new PointXYZ(((Double) xmlElement.getAttributeValue2(
                    XMLExportablePrototype.DOUBLE, "x")).doubleValue(),
                    ((Double) xmlElement
                            .getAttributeValue2(XMLExportablePrototype.DOUBLE,
                                    "y")).doubleValue(),
                    ((Double) xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE,
                            "z")).doubleValue());
        }
    }

}
