/*
 * Role applied at a point; populateNodeIfApplicable reports whether it applied to the given node.
 */
package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.geometry.Punctual;

public interface PunctualRole extends Role {

  boolean populateNodeIfApplicable(Node node, Punctual punctual);
}
