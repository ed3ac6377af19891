/*
 * An Area whose add and contains catch a ClassCastException from the Area code, log it as a
 * warning with a short stack trace and carry on, with contains then answering false. toString
 * lists the outline's move, line and close segments as text.
 */
package evrilio.common;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;

/**
 * 
 * Area that provides safe downwards cast,
 * log them and does nothing if parameter cannot be cast to Area.
 *
 */
public class SecureArea extends Area {
	
	public SecureArea() {
		super();
	}

	public SecureArea(Shape shape) {
		super(shape);
	}
	
	@Override
	public void add(Area rhs) {
		try {
			super.add(rhs);
		} catch (ClassCastException e) {
			// The exception is swallowed after logging, so the caller gets no sign that the union
			// did not happen.
			Common.getLogger().warn("SecureArea.add(Area) "+e.toString()+" "+Tools.getStringifiedThrowableTrace(e,1,5));
		}
	}

	@Override
	public boolean contains(double x, double y) {
		try {
			return (super.contains(x,y));
		} catch (ClassCastException e) {
			Common.getLogger().warn("SecureArea.contains(double,double) "+e.toString()+" "+Tools.getStringifiedThrowableTrace(e,1,5));
			return false;
		}
	}
	
	@Override
	public String toString() {
		// Walks the outline untransformed and writes each move, line and close as TYPE/x/y;
		// quadratic and cubic segments add nothing.
		String s = getClass().getSimpleName()+"[";
		
		PathIterator pathIterator = getPathIterator(null);
		double[] coords = new double[6];
		while (!pathIterator.isDone()) {
			int segType = pathIterator.currentSegment(coords);
			double x = coords[0];
			double y = coords[1];
			
			switch (segType) {
				case PathIterator.SEG_CLOSE:
					s+=("CLOSE/"+x+"/"+y)+",";
					break;
				case PathIterator.SEG_CUBICTO:
					break;
				case PathIterator.SEG_LINETO:
					s+=("LINETO/"+x+"/"+y)+",";
					break;
				case PathIterator.SEG_MOVETO:
					s+=("MOVETO/"+x+"/"+y)+",";
					break;
				case PathIterator.SEG_QUADTO:
					break;
			}
			
			pathIterator.next();
		}
		
		// Drop the trailing separator, if any
		if (s.endsWith(","))
			s = s.substring(0, s.length()-1);
		// An empty area gives just SecureArea[].
		s = s+"]";
		
		return s;
	}
}
