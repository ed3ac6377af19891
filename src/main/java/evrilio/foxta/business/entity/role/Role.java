/*
 * Common contract for roles: XML-exportable prototypes and modifiable leaves that list their
 * properties along with a presenter for each, report validity and a type name, can be cloned or
 * converted from another role, and can be combined through appendBlended when isBlendable is true.
 */
package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.Property;

public interface Role extends XMLExportablePrototype, ModifiableLeaf <Role> {

  boolean isBlendable();
  Role appendBlended(double factor, Role role);

  boolean isValid();
  Role cloneRole();
  String getTypeName();
  Sequence<Property> getProperties();
  Map<Property, PropertyPresenter> getPropertyPresenters();

  void convertFrom(Role anotherRole);
}
