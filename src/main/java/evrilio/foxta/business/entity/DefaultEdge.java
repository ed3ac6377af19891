package evrilio.foxta.business.entity;

/**
 * This default implementation of interface Edge represents data related
 * to an edge.
 * <p>
 * By default, there is no pointer to nodes and all values are zero.
 */
public class DefaultEdge implements Edge
{
  private Node node1 = null;
  private Node node2 = null;
  private double load = 0;
  private double lineicStiffness = 0;
  private double rotationalStiffness = 0;

  /**
   * Nodes start null and all three values start at zero.
   */
  public DefaultEdge ()
  {

  } // constructor();

  // --- Edge

  @Override
  public Node getNode1 ()
  {
    return node1;
  }
  public DefaultEdge setNode1 (final Node node)
  {
    node1 = node;
    return this;
  } // setNode1()

  @Override
  public Node getNode2 ()
  {
    return node2;
  }
  public DefaultEdge setNode2 (final Node node)
  {
    node2 = node;
    return this;
  } // setNode2()

  @Override
  public double getLoad ()
  {
    return load;
  }
  /**
   * Loads add up rather than replace; for example, addLoad(2) then addLoad(3) gives 5.
   */
  public DefaultEdge addLoad (final double load)
  {
    this.load += load;
    return this;
  } // addLoad()

  @Override
  public double getLineicStiffness ()
  {
    return lineicStiffness;
  }
  /**
   * Adds to the stored lineic stiffness rather than replacing it.
   */
  public DefaultEdge addLineicStiffness (final double lineicStiffness)
  {
    this.lineicStiffness += lineicStiffness;
    return this;
  } // addLineicStiffness()
  @Override
  public double getRotationalStiffness ()
  {
    return rotationalStiffness;
  }
  /**
   * Adds to the stored rotational stiffness rather than replacing it.
   */
  public DefaultEdge addRotationalStiffness (final double rotationalStiffness)
  {
    this.rotationalStiffness += rotationalStiffness;
    return this;
  } // addRotationalStiffness()
}
