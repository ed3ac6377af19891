/*
 * Role of an entity that belongs to a GroupEntity, with an integer group number.
 */
package evrilio.foxta.business.entity.group;

import evrilio.foxta.business.entity.role.Role;
import evrilio.property.IntegerProperty;

public interface GroupRole extends Role {

  GroupEntity<?> getGroup();
  IntegerProperty groupNumberProperty();

  
}
