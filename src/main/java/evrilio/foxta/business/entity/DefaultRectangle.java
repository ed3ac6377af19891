package evrilio.foxta.business.entity;

/**
 * This default implementation of interface Rectangle represents data related
 * to a quadrangular element of the computed mesh.
 * <p>
 * Nodes start null and all values start at zero. Loads and stiffnesses add up, since
 * several roles may act on the same element; the other values replace the
 * previous ones.
 */
public class DefaultRectangle implements Rectangle
{
  private Node node1 = null;
  private Node node2 = null;
  private Node node3 = null;
  private Node node4 = null;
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
   * All fields keep their declared defaults; a rectangle is built by chaining the setters.
   */
  public DefaultRectangle ()
  {

  } // constructor();

  // --- Rectangle

  @Override
  public Node getNode1 ()
  {
    return node1;
  }
  /**
   * Adjacency and edge tests compare nodes with ==, so neighbouring rectangles must be given the
   * same Node instance, not an equal copy.
   */
  public DefaultRectangle setNode1 (final Node node)
  {
    node1 = node;
    return this;
  } // setNode1()

  @Override
  public Node getNode2 ()
  {
    return node2;
  }
  public DefaultRectangle setNode2 (final Node node)
  {
    node2 = node;
    return this;
  } // setNode2()

  @Override
  public Node getNode3 ()
  {
    return node3;
  }
  public DefaultRectangle setNode3 (final Node node)
  {
    node3 = node;
    return this;
  } // setNode3()

  @Override
  public Node getNode4 ()
  {
    return node4;
  }
  public DefaultRectangle setNode4 (final Node node)
  {
    node4 = node;
    return this;
  } // setNode4()

  /**
   * Two rectangles are adjacent when they share a side: two nodes (the same node objects) that
   * follow each other around both of them.
   */
  @Override
  public boolean isAdjacent (final Rectangle anotherRectangle)
  {
    // A rectangle is never adjacent to itself or to null, although it shares all its sides with
    // itself.
    if (anotherRectangle == null || anotherRectangle == this) return false;
    // The other rectangle's corners in order; each consecutive pair, node4 back to node1 included,
    // is one of its sides.
    final Node [] others = {anotherRectangle.getNode1 (), anotherRectangle.getNode2 (), anotherRectangle.getNode3 (), anotherRectangle.getNode4 ()};
    // Adjacent only when a side of the other is also a side of this one. Meeting at a single
    // corner is not enough. Neither is a side of one lying on a diagonal of the other.
    for (int i = 0; i < others.length; i++)
      if (isSide (others [i], others [(i + 1) % others.length]))
        return true;
    return false;
  } // isAdjacent()

  /**
   * True when the edge is a side of this rectangle (its ends are consecutive corners, the same
   * node objects), in either order; a diagonal is not an edge.
   */
  @Override
  public boolean hasEdge (final Edge edge)
  {
    // An edge with a null end gives false; a null edge itself throws NullPointerException.
    return isSide (edge.getNode1 (), edge.getNode2 ());
  } // hasEdge()

  private boolean isSide (final Node a, final Node b)
  {
    // A null end (an unset corner) is never a side. Neither is an edge whose two ends are one
    // node, even if two consecutive corners are that node.
    if (a == null || b == null || a == b) return false;
    // Sides are 1-2, 2-3, 3-4 and 4-1 through the modulo; 1-3 and 2-4 are diagonals and never
    // match.
    final Node [] corners = {node1, node2, node3, node4};
    for (int i = 0; i < corners.length; i++)
    {
      final Node c1 = corners [i];
      final Node c2 = corners [(i + 1) % corners.length];
      // Either direction matches: a neighbour may list the shared side as 2-1 where this one lists
      // 1-2.
      if ((a == c1 && b == c2) || (a == c2 && b == c1))
        return true;
    }
    return false;
  } // isSide()

  @Override
  public double getYoungModulus ()
  {
    return youngModulus;
  }
  public DefaultRectangle setYoungModulus (final double youngModulus)
  {
    this.youngModulus = youngModulus;
    return this;
  } // setYoungModulus()

  @Override
  public double getPoissonCoefficient ()
  {
    return poissonCoefficient;
  }
  public DefaultRectangle setPoissonCoefficient (final double poissonCoefficient)
  {
    this.poissonCoefficient = poissonCoefficient;
    return this;
  } // setPoissonCoefficient()

  @Override
  public double getThickness ()
  {
    return thickness;
  }
  public DefaultRectangle setThickness (final double thickness)
  {
    this.thickness = thickness;
    return this;
  } // setThickness()

  @Override
  public boolean isNothing ()
  {
    return nothing;
  }
  public DefaultRectangle setNothing (final boolean nothing)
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
  public DefaultRectangle addLoad (final double load)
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
  public DefaultRectangle addStiffness (final double stiffness)
  {
    this.stiffness += stiffness;
    return this;
  } // addStiffness()

  @Override
  public double getBaseCotation ()
  {
    return baseCotation;
  }
  public DefaultRectangle setBaseCotation (final double baseCotation)
  {
    this.baseCotation = baseCotation;
    return this;
  } // setBaseCotation()

  @Override
  public boolean isUnstuck ()
  {
    return unstuck;
  }
  public DefaultRectangle setUnstuck (final boolean unstuck)
  {
    this.unstuck = unstuck;
    return this;
  } // setUnstuck()

  @Override
  public boolean isPlasticized ()
  {
    return plasticized;
  }
  public DefaultRectangle setPlasticized (final boolean plasticized)
  {
    this.plasticized = plasticized;
    return this;
  } // setPlasticized()

  @Override
  public double getExternalLoad ()
  {
    return externalLoad;
  }
  public DefaultRectangle setExternalLoad (final double externalLoad)
  {
    this.externalLoad = externalLoad;
    return this;
  } // setExternalLoad()

  @Override
  public double getExternalLoadCotation ()
  {
    return externalLoadCotation;
  }
  public DefaultRectangle setExternalLoadCotation (final double externalLoadCotation)
  {
    this.externalLoadCotation = externalLoadCotation;
    return this;
  } // setExternalLoadCotation()

  @Override
  public boolean isLinearBehavior ()
  {
    return linearBehavior;
  }
  public DefaultRectangle setLinearBehavior (final boolean linearBehavior)
  {
    this.linearBehavior = linearBehavior;
    return this;
  } // setLinearBehavior()

  @Override
  public double getUnstickingThreshold ()
  {
    return unstickingThreshold;
  }
  public DefaultRectangle setUnstickingThreshold (final double unstickingThreshold)
  {
    this.unstickingThreshold = unstickingThreshold;
    return this;
  } // setUnstickingThreshold()

  @Override
  public double getPlasticizationThreshold ()
  {
    return plasticizationThreshold;
  }
  public DefaultRectangle setPlasticizationThreshold (final double plasticizationThreshold)
  {
    this.plasticizationThreshold = plasticizationThreshold;
    return this;
  } // setPlasticizationThreshold()
}
