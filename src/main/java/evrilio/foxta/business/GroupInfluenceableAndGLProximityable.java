/*
 * Joins both interfaces so that one type can be required to offer both sets of values.
 */
package evrilio.foxta.business;

public interface GroupInfluenceableAndGLProximityable extends GroupInfluenceable, GLProximityable {
}
