/*
 * Wraps another role so it can apply inside a group entity, adding an integer group number to the
 * wrapped role's properties and presenters. Validity and the lists of properties and presenters
 * come from the wrapped role, plus the group number. The type name joins the group wizard's type
 * name and the role's own. Any change to the group number notifies the current parent Modifiable.
 * Blending, cloning, conversion and XML export throw UnsupportedOperationException.
 */
package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.Property;

public class InGroupRole<T extends Role> extends AbstractRole
  implements GroupRole {

  private final T role;
  private final GroupEntity group;
  private final InternalIntegerProperty groupNumber;

  public InGroupRole(T role, GroupEntity group) {
    this.role = role;
    this.group = group;
    groupNumber = new DefaultIntegerProperty("groupNumber", 0);
    // The lambda reads parentModifiable when it fires, not at construction, so it notifies
    // whatever parent setParentModifiable has set by then.
    groupNumber.addModificationListener(
      modificationType -> parentModifiable.setAsModified(this));
  }

  public T getRole() {
    return role;
  }

  public GroupEntity getGroup() {
    return group;
  }

  public boolean isBlendable() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Role appendBlended(double factor, Role role) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public boolean isValid() {
    return role.isValid();
  }

  public Role cloneRole() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Builds two lines in an HTML wrapper. Example: group type "G" and role type "R" give
   * <html>G<br/>R</html>.
   */
  public String getTypeName() {
    return "<html>" +
        group.getGroupGeometryWizard().getTypeName() +
        "<br/>" +
        role.getTypeName() +
        "</html>";
  }

  public Sequence<Property> getProperties() {
    // The group number comes first, then the wrapped role's properties in the order that role
    // gives them.
    List2<Property> properties = new SmartList().add2(groupNumber);
    properties.addAll(role.getProperties());
    return properties;
  }

  public Map<Property, PropertyPresenter> getPropertyPresenters() {
    // The group-number presenter is put into the map the wrapped role returns; no new map is made
    // here.
    Map<Property, PropertyPresenter> presenters =
        role.getPropertyPresenters();
    presenters.put(
        groupNumber,
        new IntegerPropertyPresenter(
            groupNumber,
            Resource.getLabel("num_groupe"),
            Resource.getLabel("num_groupe_tooltip")));
    return presenters;
  }

  public void convertFrom(Role anotherRole) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public SmartElement exportToXML(String elementName) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public IntegerProperty groupNumberProperty() {
    return groupNumber;
  }
}
