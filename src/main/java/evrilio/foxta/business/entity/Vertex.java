/*
 * Names the roles a vertex can take, either a uniform role or one of four numbered corners, as an
 * XML-exportable enum.
 */
package evrilio.foxta.business.entity;

import evrilio.common.xml.XMLExportableEnum;

public enum Vertex implements XMLExportableEnum<Vertex> {
  UNIFORM_ROLE,
  VERTEX_1, VERTEX_2, VERTEX_3, VERTEX_4,
  ;
}
