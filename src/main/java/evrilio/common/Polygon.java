package evrilio.common;

import java.awt.Shape;

/**
 * Interface to manage polygons.
 * 
 *
 */
public interface Polygon extends Shape {
	
}
