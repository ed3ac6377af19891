/*
 * A geometry that can be broken into a discretized form, driven by settings such as a maximal edge
 * length.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

public interface Discretizable extends Geometry {
  Discretized discretize(DiscretizationInfo discretizationInfo);
}
