package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

/**
 * A parameter handler manages a parameter and its signature in an interaction
 * changes sequence. Each parameter handler retains for each parameter its
 * current value and origin value (its current value before the last changes
 * sequence).
 */
public interface ParameterHandler<V extends Variant<V>> {

    /**
     * Returns the managed parameter instance.
     * 
     * @return the managed parameter instance.
     */
    Parameter<V> getParameter();

    /**
     * Returns the signature of the parameter in the changes sequence.
     * 
     * @return the signature of the parameter in the changes sequence.
     */
    ParameterSignature<V> getParameterSignature();

    /**
     * Returns the origin value of the parameter.
     * 
     * @return the origin value of the parameter.
     */
    double getOriginValue();

    /**
     * Sets the origin value of the parameter.
     * 
     * @param originValue
     *            the origin value of the parameter.
     */
    void setOriginValue(double originValue);

    /**
     * Returns the current value of the parameter.
     * 
     * @return the current value of the parameter.
     */
    double getCurrentValue();

    /**
     * Sets the current value of the parameter.
     * 
     * @param currentValue
     *            the current value of the parameter.
     */
    void setCurrentValue(double currentValue);

    /**
     * Sets the current value to the origin value of the parameter.
     */
    void setCurrentValueToOrigin();

    /**
     * Returns the user object attached to this parameter.
     * 
     * @return the user object attached to this parameter.
     */
    Object getUserObject();

    /**
     * Sets the user object attached to this parameter.
     * 
     * @param userObject
     *            the user whatever object.
     */
    void setUserObject(Object userObject);

}
