package evrilio.foxta.business;

import java.awt.geom.Point2D;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResult;

/**
 * Common interface for objects containing a spatial point.
 */
public interface Point3D
extends Modifiable, IsovalueResult, XMLExportablePrototype {
	
	/**
	 * The X and Y coordinates of this point, without the depth.
	 */
	Point2D getPoint2D();
	
	/**
	 * Sets all three coordinates in one call; Z is the depth.
	 */
	void set(double x, double y, double z);
	
	void setX(double x);
	
	void setY(double y);
	
	/** @return the depth of this point (related to the Z origin). */
	double getZ();
	
	/** Define depth related to Z origin of this point. */
	void setZ(double z);
}
