/*
 * Keeps, for one parameter, an origin value and a current value that explorers set as the origin
 * plus an offset, with a free slot for caller data.
 */
package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

public class DefaultParameterHandler<V extends Variant<V>> implements ParameterHandler<V> {



   /**
    * The signature is read once at construction and cached.
    */
   private final Parameter<V> parameter;
   private final ParameterSignature<V> parameterSignature;

   /**
    * Starts at 0 until setOriginValue is called; explorers add their offsets to it.
    */
   private double originValue;
   /**
    * NaN until an explorer or setCurrentValueToOrigin assigns a position.
    */
   private double currentValue;

   /**
    * Opaque attachment that this class never reads.
    */
   private Object userObject;



   public DefaultParameterHandler(Parameter<V> parameter) {
      this.parameter = parameter;
      this.parameterSignature = parameter.getSignature();
      this.originValue = 0;
      this.currentValue = Double.NaN;
      this.userObject = null;
   }



   @Override
   public Parameter<V> getParameter() {
      return parameter;
   }
   @Override
   public ParameterSignature<V> getParameterSignature() {
      return parameterSignature;
   }



   @Override
   public double getOriginValue() {
      return originValue;
   }
   @Override
   public void setOriginValue(double originValue) {
      this.originValue = originValue;
   }



   @Override
   public double getCurrentValue() {
      return currentValue;
   }
   @Override
   public void setCurrentValue(double currentValue) {
      this.currentValue = currentValue;
   }
   /**
    * Resets the position to the origin, the point every explorer offsets from.
    */
   @Override
   public void setCurrentValueToOrigin() {
      this.currentValue = originValue;
   }



   @Override
   public Object getUserObject() {
      return userObject;
   }
   @Override
   public void setUserObject(Object userObject) {
      this.userObject = userObject;
   }



}
