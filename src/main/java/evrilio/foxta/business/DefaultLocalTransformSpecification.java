/*
 * Holds a rotation angle and an X/Y translation that are fixed at construction and returned
 * unchanged by the getters.
 */
package evrilio.foxta.business;

public class DefaultLocalTransformSpecification implements LocalTransformSpecification
{
	private final double ra;
	private final double tx;
	private final double ty;
	
	/**
	 * Arguments are stored as given, with no range check or unit conversion.
	 */
	public DefaultLocalTransformSpecification(double rotationAngle, double translationX, double translationY)
	{
		ra = rotationAngle;
		tx = translationX;
		ty = translationY;
	}

	@Override
	public double getRotationAngle() 
	{
		return ra;
	}

	@Override
	public double getTranslationX() 
	{
		return tx;
	}
	
	@Override
	public double getTranslationY() 
	{
		return ty;
	}
}
