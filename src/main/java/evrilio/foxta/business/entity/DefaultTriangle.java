package evrilio.foxta.business.entity;

/**
 * This default implementation of interface Triangle represents data related
 * to a triangular element of the computed mesh.
 * <p>
 * Nodes start null and all values start at zero, except the refinement ratio
 * which starts at -1 (no refinement asked). Loads and stiffnesses add up, since
 * several roles may act on the same element; the other values replace the
 * previous ones.
 */
public class DefaultTriangle implements Triangle
{
  private Node node1 = null;
  private Node node2 = null;
  private Node node3 = null;
  private int elementId = 0;
  private double youngModulus = 0;
  private double poissonCoefficient = 0;
  private double thickness = 0;
  private boolean nothing = false;
  private double load = 0;
  private double stiffness = 0;
  private double baseCotation = 0;
  private boolean unstuck = false;
  private boolean plasticized = false;
  private double externalLoad = 0;
  private double externalLoadCotation = 0;
  private boolean linearBehavior = false;
  private double unstickingThreshold = 0;
  private double plasticizationThreshold = 0;
  /**
   * Any value set later replaces it; setting -1 again removes the constraint.
   */
  private double ratio = -1;

  public DefaultTriangle ()
  {

  } // constructor();

  // --- Triangle

  @Override
  public Node getNode1 ()
  {
    return node1;
  }
  public DefaultTriangle setNode1 (final Node node)
  {
    // Adjacency and edge tests compare nodes with ==, so neighbouring triangles must be given the
    // same Node instance, not an equal copy.
    node1 = node;
    return this;
  } // setNode1()

  @Override
  public Node getNode2 ()
  {
    return node2;
  }
  public DefaultTriangle setNode2 (final Node node)
  {
    node2 = node;
    return this;
  } // setNode2()

  @Override
  public Node getNode3 ()
  {
    return node3;
  }
  public DefaultTriangle setNode3 (final Node node)
  {
    node3 = node;
    return this;
  } // setNode3()

  @Override
  public int getElementId ()
  {
    return elementId;
  }
  public DefaultTriangle setElementId (final int elementId)
  {
    this.elementId = elementId;
    return this;
  } // setElementId()

  /**
   * Two triangles are adjacent when they share two nodes (the same node objects), that is an edge.
   */
  @Override
  public boolean isAdjacent (final Triangle anotherTriangle)
  {
    // A triangle is never adjacent to itself or to null, although it shares every edge with
    // itself.
    if (anotherTriangle == null || anotherTriangle == this) return false;
    // Counts the nodes of this triangle that are also nodes of the other one, by identity.
    int shared = 0;
    for (final Node node : new Node [] {node1, node2, node3})
      if (node == anotherTriangle.getNode1 () || node == anotherTriangle.getNode2 () || node == anotherTriangle.getNode3 ())
        shared++;
    // At least two rather than exactly two, so a distinct triangle object with the same three
    // nodes also counts as adjacent.
    return shared >= 2;
  } // isAdjacent()

  /**
   * True when both ends of the edge are nodes of this triangle (the same node objects), in
   * either order.
   */
  @Override
  public boolean hasEdge (final Edge edge)
  {
    // Any two distinct corners of a triangle form a side, so unlike the rectangle no order is
    // checked. The last test rejects an edge from a node to itself, whose ends would both pass
    // isNode.
    return isNode (edge.getNode1 ()) && isNode (edge.getNode2 ()) && edge.getNode1 () != edge.getNode2 ();
  } // hasEdge()

  private boolean isNode (final Node node)
  {
    // Without the null test an unset corner would match a null edge end.
    return node != null && (node == node1 || node == node2 || node == node3);
  } // isNode()

  @Override
  public double getYoungModulus ()
  {
    return youngModulus;
  }
  public DefaultTriangle setYoungModulus (final double youngModulus)
  {
    this.youngModulus = youngModulus;
    return this;
  } // setYoungModulus()

  @Override
  public double getPoissonCoefficient ()
  {
    return poissonCoefficient;
  }
  public DefaultTriangle setPoissonCoefficient (final double poissonCoefficient)
  {
    this.poissonCoefficient = poissonCoefficient;
    return this;
  } // setPoissonCoefficient()

  @Override
  public double getThickness ()
  {
    return thickness;
  }
  public DefaultTriangle setThickness (final double thickness)
  {
    this.thickness = thickness;
    return this;
  } // setThickness()

  @Override
  public boolean isNothing ()
  {
    return nothing;
  }
  public DefaultTriangle setNothing (final boolean nothing)
  {
    this.nothing = nothing;
    return this;
  } // setNothing()

  @Override
  public double getLoad ()
  {
    return load;
  }
  /**
   * Loads add up rather than replace; for example, addLoad(2) then addLoad(3) gives 5.
   */
  public DefaultTriangle addLoad (final double load)
  {
    this.load += load;
    return this;
  } // addLoad()

  @Override
  public double getStiffness ()
  {
    return stiffness;
  }
  /**
   * Adds to the stored stiffness rather than replacing it.
   */
  public DefaultTriangle addStiffness (final double stiffness)
  {
    this.stiffness += stiffness;
    return this;
  } // addStiffness()

  @Override
  public double getBaseCotation ()
  {
    return baseCotation;
  }
  public DefaultTriangle setBaseCotation (final double baseCotation)
  {
    this.baseCotation = baseCotation;
    return this;
  } // setBaseCotation()

  @Override
  public boolean isUnstuck ()
  {
    return unstuck;
  }
  public DefaultTriangle setUnstuck (final boolean unstuck)
  {
    this.unstuck = unstuck;
    return this;
  } // setUnstuck()

  @Override
  public boolean isPlasticized ()
  {
    return plasticized;
  }
  public DefaultTriangle setPlasticized (final boolean plasticized)
  {
    this.plasticized = plasticized;
    return this;
  } // setPlasticized()

  @Override
  public double getExternalLoad ()
  {
    return externalLoad;
  }
  public DefaultTriangle setExternalLoad (final double externalLoad)
  {
    this.externalLoad = externalLoad;
    return this;
  } // setExternalLoad()

  @Override
  public double getExternalLoadCotation ()
  {
    return externalLoadCotation;
  }
  public DefaultTriangle setExternalLoadCotation (final double externalLoadCotation)
  {
    this.externalLoadCotation = externalLoadCotation;
    return this;
  } // setExternalLoadCotation()

  @Override
  public boolean isLinearBehavior ()
  {
    return linearBehavior;
  }
  public DefaultTriangle setLinearBehavior (final boolean linearBehavior)
  {
    this.linearBehavior = linearBehavior;
    return this;
  } // setLinearBehavior()

  @Override
  public double getUnstickingThreshold ()
  {
    return unstickingThreshold;
  }
  public DefaultTriangle setUnstickingThreshold (final double unstickingThreshold)
  {
    this.unstickingThreshold = unstickingThreshold;
    return this;
  } // setUnstickingThreshold()

  @Override
  public double getPlasticizationThreshold ()
  {
    return plasticizationThreshold;
  }
  public DefaultTriangle setPlasticizationThreshold (final double plasticizationThreshold)
  {
    this.plasticizationThreshold = plasticizationThreshold;
    return this;
  } // setPlasticizationThreshold()

  /**
   * Refinement ratio asked for this element: the mesher divides the nominal maximal area by its
   * square; -1 means no constraint.
   */
  @Override
  public void setRatio (final double ratio)
  {
    // Unlike the other setters this returns nothing, since it implements the Triangle method.
    this.ratio = ratio;
  } // setRatio()

  @Override
  public double getRatio ()
  {
    return ratio;
  } // getRatio()
}
