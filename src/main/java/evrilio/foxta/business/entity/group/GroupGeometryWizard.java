/*
 * A generator that holds editable parameters and turns them into positioned geometries. isValid
 * guards generation, while the properties and presenters expose the parameters for editing.
 */
package evrilio.foxta.business.entity.group;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.Property;

public interface GroupGeometryWizard extends XMLExportablePrototype, ModifiableLeaf<GroupGeometryWizard> {

  boolean isValid();

  GroupGeometryWizard cloneGroupGeometryWizard();

  String getTypeName();

  Sequence<Property> getProperties();

  Map<Property, PropertyPresenter> getPropertyPresenters();

  /**
   * Implementations call the supplier once for each geometry and place each result with moveTo.
   */
  List<Geometry> generateGeometries(Supplier<Geometry> newGeometrySupplier);

}
