package evrilio.foxta.business.entity;

/**
 * A computed mesh edge between two {@link Node}s, with the lineic load and stiffnesses that the
 * path roles put on it.
 */
public interface Edge {
  /**
   * The two end nodes; nothing in this type fixes which one comes first.
   */
  Node getNode1();
  Node getNode2();

  /**
   * The three values below are per edge, as the path roles put them on it.
   */
  double getLoad();
  double getLineicStiffness();
  double getRotationalStiffness();
}
