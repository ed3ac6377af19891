package evrilio.foxta.business.mesh;

/**
 * Represents an edge for a 2D mesh, composed of two
 * nodes.
 * 
 * @see Node
 * 
 */
public interface Edge {

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   Node getNode1();

   /**
    * Edge ends are not ordered; node 1 and node 2 are just the two stored ends.
    */
   Node getNode2();

}
