package evrilio.foxta.business.mesh;

import java.awt.geom.Point2D;

/**
 * Represents a triangle for a 2D mesh, composed of three
 * nodes.
 * 
 * @see Node
 * 
 */
public interface Triangle {

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   Node getNode1();

   Node getNode2();

   Node getNode3();

   /**
    * Mid-side nodes for quadratic elements, computed on demand.
    */
   Node computeSubparametricNode4();

   Node computeSubparametricNode5();

   Node computeSubparametricNode6();

   Point2D getCenter();
}
