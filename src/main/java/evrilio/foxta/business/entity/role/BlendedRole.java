/*
 * One immutable link in a blend chain: a source role, the weight applied to it, and the link of
 * the same blended type built before it, or null for the first link. The self-referencing type
 * parameter BR lets a subclass call its own property accessors on otherRole. The methods here that
 * list properties, give a type name, clone, convert or export return null or do nothing, and
 * appendBlended returns this unchanged. A chain therefore grows only by constructing a subclass
 * with the current link passed as otherRole.
 */
package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

public abstract class BlendedRole
  <R extends Role, BR extends BlendedRole<R, BR>>
  extends BlendableRole {

  final protected R role;
  final protected double factor;
  /**
   * Null marks the first link; every subclass getter checks it before adding the earlier chain's
   * value.
   */
  final protected BR otherRole;

  protected BlendedRole(R role, double factor) {
    this.role = role;
    this.factor = factor;
    this.otherRole = null;
  }

  protected BlendedRole(R role, double factor, BR otherRole) {
    this.role = role;
    this.factor = factor;
    this.otherRole = otherRole;
  }

  public R getRole() {
    return role;
  }

  public double getFactor() {
    return factor;
  }

  public BR getOtherRole() {
    return otherRole;
  }

  /**
   * A blended link is always reported as valid, whatever its source role holds.
   */
  public boolean isValid() {
    return true;
  }

  @Override
  public Role cloneRole() {
    return null;
  }

  @Override
  public String getTypeName() {
    return null;
  }

  @Override
  public Sequence<Property> getProperties() {
    return null;
  }

  @Override
  public Map<Property, PropertyPresenter> getPropertyPresenters() {
    return null;
  }

  @Override
  public void convertFrom(Role anotherRole) {
  }

  @Override
  public Role appendBlended(double factor, Role role) {
    return this;
  }

  @Override
  public DoubleProperty getMoreRelevantBlendedProperty() {
    return null;
  }

  @Override
  public SmartElement exportToXML(String elementName) {
    return null;
  }
}
