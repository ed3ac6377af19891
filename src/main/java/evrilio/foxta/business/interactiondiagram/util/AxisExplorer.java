/*
 * Explores the ray lying along one of the four axes, starting at distance 1, and keeps that axis
 * so the contour value it produces can be tied to it.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class AxisExplorer<M extends AbstractInteractionDiagramManager<M,V>,V extends Variant<V>> extends AbstractExplorer<M,V> {



   private final Axis axis;



   public AxisExplorer(AbstractInteractionDiagramManager<M,V> interactionDiagramManager,Axis axis) {
      super(interactionDiagramManager,axis.getAbsoluteAngle());
      this.axis = axis;
   }



   public Axis getAxis() { return axis; }



}
