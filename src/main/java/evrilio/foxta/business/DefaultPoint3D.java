package evrilio.foxta.business;

import java.awt.geom.Point2D;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Point 3D structure.
 */
public class DefaultPoint3D extends AbstractModifiable implements Point3D, XMLExportable<DefaultPoint3D, DefaultPoint3D.DefaultPoint3DImporter>
{
	/**
	 * The coordinates, private so that data mutations induce a call to {@link #setAsModified(ModificationSource)} 
	 */
	private double _x, _y, _z;
	
	/**
	 * A point with 0/0 initialization values
	 */
	public DefaultPoint3D()
	{
		this(0d, 0d, 0d);
	}
	
	/**
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param z the z/value/cotation
	 */
	public DefaultPoint3D(double x, double y, double z)
	{
		_x = x;
		_y = y;
		_z = z;
	}

	@Override
	public Point2D getPoint2D() 
	{
		return new Point2D.Double(_x, _y);
	}
	
	/**
	 * Sets the {@link #_x}, {@link #_y} and {@link #_z} values and calls {@link #setAsModified(ModificationSource)}
	 * if any of them changes.
	 * 
	 * @param x new x coordinate value
	 * @param y new y coordinate value
	 * @param z new z coordinate value
	 */
	@Override
	public void set (double x, double y, double z)
	{
		// The modification is reported before the fields change, and only when a value differs;
		// setting equal values marks nothing.
		if (_x != x || _y != y || _z != z)
		{
			setAsModified(this);
		}
		
		_x = x;
		_y = y;
		_z = z;
	}
	
	/**
	 * @return value of the {@code _x} coordinate
	 */
	@Override
	public double getX() 
	{
		return _x;
	}
	
	/**
	 * @param x new value for the {@code _x} coordinate
	 */
	@Override
	public void setX(double x)
	{
		// Compared with !=, so NaN always differs from itself and is reported as a change every
		// time.
		if (_x != x)
		{
			setAsModified(this);
		}
		_x = x;
	}
	
	/**
	 * @return value of the {@code _y} coordinate
	 */
	@Override
	public double getY()
	{
		return _y;
	}
	
	/**
	 * @param y new value for the {@code _y} coordinate
	 */
	@Override
	public void setY(double y)
	{
		if (_y != y)
		{
			setAsModified(this);
		}
		
		_y = y;
	}
	
	/**
	 * @return value of the {@code _z} coordinate
	 */
	@Override
	public double getZ()
	{
		return _z;
	}
	
	/**
	 * @param z new value for the {@code _z} coordinate
	 */
	@Override
	public void setZ(double z)
	{
		if (_z != z)
		{
			setAsModified(this);
		}
		
		_z = z;
	}
	
	/**
	 * For a point the value is its z.
	 */
	@Override
	public double getValue() 
	{
		return getZ();
	}
	
	
	
	/*
	 * IMPLEMENT XMLEXPORTABLE
	 * 
	 */
	
	
	/**
	 * The point knows how to export itself be returning an {@link SmartElement} object
	 * decribing all data. 
	 * 
	 * @return absolutely all relevant data for this object, in the XML tree format 
	 */
	@Override
	public SmartElement exportToXML(final String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);

		// The type attribute records the simple class name, so the point can be rebuilt from XML.
		element.setAttribute2("type", getClass().getSimpleName());
		
		element.setAttribute2("x", _x);
		element.setAttribute2("y", _y);
		element.setAttribute2("z", _z);

		return element;
	}
	
	
	
	public static class DefaultPoint3DImporter implements XMLImporter<DefaultPoint3D>
	{
		/**
		 * The information below describes how to reconstruct the object, and {@link DefaultPoint3D#exportToXML(String)}
		 * description must be updated accordingly.
		 * 
		 * @param element the XML tree describing data for the point
		 * @exception ReferenceNotFoundException if there was a reference to an unknown element that cannot be established
		 */
		@Override
		public DefaultPoint3D importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			// It is built through the constructor, not the setters, so loading a point never marks
			// the project as modified.
			return new DefaultPoint3D(
					element.<Double> getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"), 
					element.<Double> getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"), 
					element.<Double> getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
		}
	}
}
