/*
 * Role applied along a path; populateEdgeIfApplicable takes an edge, the discretized path, a
 * path-point index and a coefficient, and reports whether it applied.
 */
package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

public interface PathRole extends Role {

  boolean populateEdgeIfApplicable(
    Edge edge, Discretized discretized, int pathPointIndex, double coef);
}
