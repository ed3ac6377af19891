package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleSetContainer;

/**
 * Groups calculation points, offering access, insertion (with or without notification, or at an
 * index), removal and counting of its points.
 */
public interface CalculationPointGroup
    extends Group<CalculationPoint>, ProducibleSetContainer<CalculationPoint>, XMLExportablePrototype {

  /**
   * Returns one of the calculation points belonging to this group.
   *
   * @param index index of the calculation point to retrieve
   * @return the calculation point of specified index
   */
  CalculationPoint getCalculationPoint(int index);

  /**
   * Adds a calculation point to this group.
   *
   * @param p the calculation point to add
   */
  void addCalculationPoint(CalculationPoint p);

  /**
   * Adds a calculation point to this group without notification.
   *
   * @param p the calculation point to add
   */
  void addCalculationPointWithoutNotify(CalculationPoint p);

  /**
   * Adds a calculation point to this group at the specified index.
   *
   * @param p the calculation point to add
   * @param index the index at which to add it
   */
  void addCalculationPointAtIndex(CalculationPoint p, int index);

  /**
   * Removes a calculation point from this group.
   *
   * @param index the index of the calculation point to remove
   * @return the removed calculation point
   */
  CalculationPoint removeCalculationPoint(int index);

  /**
   * Removes all calculation points from this group.
   */
  void removeCalculationPoints();

  /**
   * Returns the number of calculation points in the group.
   *
   * @return the number of calculation points in the group
   */
  int getCalculationPointCount();
}
