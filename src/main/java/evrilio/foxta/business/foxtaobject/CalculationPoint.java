package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleEntity;

/**
 * Represents a calculation point on FoxTA objects.
 */
public interface CalculationPoint
    extends FoxtaObject, ProducibleEntity, XMLExportablePrototype {
  /**
   * Returns the abscissa of the calculation point.
   *
   * @return the abscissa of the calculation point
   */
  public double getX();

  /**
   * Returns the ordinate of the calculation point.
   *
   * @return the ordinate of the calculation point
   */
  public double getY();

  /**
   * Returns the level of the calculation point.
   *
   * @return the level of the calculation point
   */
  public double getZ();

  /**
   * Set the abscissa of the calculation point.
   *
   * @param x the abscissa to set
   */
  public void setX(double x);

  /**
   * Set the ordinate of the calculation point.
   *
   * @param y the ordinate to set
   */
  public void setY(double y);

  /**
   * Set the level of the calculation point.
   *
   * @param z the level to set
   */
  public void setZ(double z);
}
