/*
 * Classifies how many vertices a geometry exposes: none, three, four, or a non-compatible case.
 */
package evrilio.foxta.business.entity;

public enum VertexCount {
  NONE,
  THREE,
  FOUR,
  NON_COMPATIBLE,
  ;
}
