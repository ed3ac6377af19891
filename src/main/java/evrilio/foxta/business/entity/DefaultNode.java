package evrilio.foxta.business.entity;

/**
 * This default implementation of interface Node represents data related
 * to a mesh node.
 * <p>
 * The position is set once with the setters; forces, moments and stiffnesses
 * start at zero and add up, since several roles may act on the same node.
 */
public class DefaultNode implements Node
{
  private double x = 0;
  private double y = 0;
  private double zForce = 0;
  private double xMoment = 0;
  private double yMoment = 0;
  private double zStiffness = 0;
  private double xStiffness = 0;
  private double yStiffness = 0;
  private double g = 0;

  /**
   * The node starts at (0,0) with all values at zero.
   */
  public DefaultNode ()
  {

  } // constructor();

  // --- Node

  @Override
  public double getX ()
  {
    return x;
  }
  /**
   * Setters return this so a node is built in one chain, for example new
   * DefaultNode().setX(1).setY(2).
   */
  public DefaultNode setX (final double x)
  {
    this.x = x;
    return this;
  } // setX()

  @Override
  public double getY ()
  {
    return y;
  }
  public DefaultNode setY (final double y)
  {
    this.y = y;
    return this;
  } // setY()

  @Override
  public double getZForce ()
  {
    return zForce;
  }
  /**
   * Adds to the stored force: addZForce(3) then addZForce(-1) leaves 2. The only way back to zero
   * is adding the opposite value.
   */
  public DefaultNode addZForce (final double zForce)
  {
    this.zForce += zForce;
    return this;
  } // addZForce()

  @Override
  public double getXMoment ()
  {
    return xMoment;
  }
  /**
   * Moments add up like forces, so each role contributes its own share to the node.
   */
  public DefaultNode addXMoment (final double xMoment)
  {
    this.xMoment += xMoment;
    return this;
  } // addXMoment()

  @Override
  public double getYMoment ()
  {
    return yMoment;
  }
  public DefaultNode addYMoment (final double yMoment)
  {
    this.yMoment += yMoment;
    return this;
  } // addYMoment()

  @Override
  public double getZStiffness ()
  {
    return zStiffness;
  }
  /**
   * Stiffnesses also add up, for example two springs of 5 on one node give 10.
   */
  public DefaultNode addZStiffness (final double zStiffness)
  {
    this.zStiffness += zStiffness;
    return this;
  } // addZStiffness()

  @Override
  public double getXStiffness ()
  {
    return xStiffness;
  }
  public DefaultNode addXStiffness (final double xStiffness)
  {
    this.xStiffness += xStiffness;
    return this;
  } // addXStiffness()

  @Override
  public double getYStiffness ()
  {
    return yStiffness;
  }
  public DefaultNode addYStiffness (final double yStiffness)
  {
    this.yStiffness += yStiffness;
    return this;
  } // addYStiffness()

  @Override
  public double getG ()
  {
    return g;
  }
  /**
   * Unlike forces and stiffnesses, G replaces the previous value.
   */
  public DefaultNode setG (final double g)
  {
    this.g = g;
    return this;
  } // setG()
}
