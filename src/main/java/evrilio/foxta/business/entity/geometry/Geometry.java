/*
 * Common contract for every shape: validity, cloning, a type name, its properties with their
 * presenters, conversion from another shape, and moving to a position and orientation. Each
 * geometry is also an XML-exportable prototype and a modifiable leaf that can report changes to a
 * parent.
 */
package evrilio.foxta.business.entity.geometry;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.Property;

public interface Geometry extends XMLExportablePrototype, ModifiableLeaf<Geometry> {
  boolean isValid();
  Geometry cloneGeometry();

  String getTypeName();

  Sequence<Property> getProperties();
  Map<Property, PropertyPresenter> getPropertyPresenters();

  void convertFrom(Geometry otherGeometry);

  void moveTo(double x, double y, double orientation);
}
