/*
 * Base for plot sources whose plots cannot be edited: it reports itself as read-only and ignores
 * every add and remove call, leaving the remaining PlotSource methods to subclasses.
 */
package evrilio.foxta.metier;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.List2;

public abstract class ReadOnlyPlotSource implements PlotSource 
{
	@Override
	public void addPlot(List2<Double[]> point, Paint color) 
	{
		
	}

	@Override
	public void addPlot(Point2D[] point, Paint color)
	{
		
	}
	
	@Override
	public boolean isReadOnly() 
	{
		return true;
	}

	@Override
	public void removePlot(int plotIndex) 
	{
		
	}

	@Override
	public void removePlots()
	{
		
	}
}
