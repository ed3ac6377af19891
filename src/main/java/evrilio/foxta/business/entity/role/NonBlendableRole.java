/*
 * Base for roles that cannot blend: isBlendable is false, and appendBlended returns the role
 * itself, ignoring the factor and the other role.
 */
package evrilio.foxta.business.entity.role;

public abstract class NonBlendableRole extends AbstractRole implements Role {

  @Override
  public boolean isBlendable() {
    return false;
  }

  @Override
  public Role appendBlended(double factor, Role role) {
    return this;
  }
}
