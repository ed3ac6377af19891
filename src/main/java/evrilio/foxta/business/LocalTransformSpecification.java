/*
 * Gives a rotation angle and X and Y translations; the shared default is built from three zeros.
 */
package evrilio.foxta.business;

public interface LocalTransformSpecification {
	public static final LocalTransformSpecification DEFAULT_LOCAL_TRANSFORM_SPECIFICATION = new DefaultLocalTransformSpecification(0, 0, 0); 
	
	double getRotationAngle();
	double getTranslationX();
	double getTranslationY();
}
