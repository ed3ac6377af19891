/*
 * Turns the elements of a result container into coloured polygon zones for drawing.
 * compileIsovalue copies each element into an IsovalueTriangle and builds a RainbowManager from
 * the colour range. It then splits every triangle at the colour levels into subzones and adds them
 * to the shared isovalueZoneMap. optimizeIsovalue then merges those zones and relies on the map
 * that compile has built. The two flags partiallyRenderable and optimizedForRendering report how
 * far this sequence has got.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import evrilio.common.AtomicDouble;
import evrilio.common.Common;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.ValuedColor;
import evrilio.common.mesh.IsovalueSubzone;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.common.mesh.IsovalueZoneMap;

public class DefaultIsovaluePack<K extends IsovalueKey> extends AbstractIsovaluePack<K> {

	public DefaultIsovaluePack(final K key,
							   final IsovalueResultContainer isovalueResultContainer,
							   final ColorRange colorRange,
							   final Color[] colors) {
		super(key, isovalueResultContainer, colorRange, colors);
	}

	@Override
	public void compileIsovalue(AtomicDouble percentage, BooleanSupplier stopped) {
		// A null percentage is replaced by a private counter, so later calls never need a null
		// check.
		if (percentage == null)
			percentage = new AtomicDouble();
		else
			percentage.set(0);
		if (stopped == null)
			stopped = () -> false;
		// The lambda below needs an effectively final copy of the possibly replaced supplier.
		final BooleanSupplier stoppedSupplier = stopped;
		// Holding this lock means the clear, refill and zone build are not interleaved with other
		// code that locks the same list.
		synchronized (isovalueTriangles) {
			try {
				long startTime = System.currentTimeMillis();
					isovalueTriangles.clear();
					isovalueZoneMap = new IsovalueZoneMap();
					rainbowManager = null;
					// An empty container counts as fully compiled and optimized at once, so no
					// further work is waited for.
					if (isovalueResultContainer.getElementCount() <= 0) {
						percentage.set(100);
						optimizedForRendering = true;
						partiallyRenderable = true;
						return;
					}
					percentage.set(1);
					// Each stop check resets the triangles, the zone map and the rainbow manager,
					// so a stopped pack holds no partial state. Its early return skips the final
					// 100 and leaves partiallyRenderable unset.
					if (stopped.getAsBoolean()) {
						isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
					percentage.set(3);
					for (int i = 0 ; i < isovalueResultContainer.getElementCount() ; i++) {
						if (stopped.getAsBoolean()) {
							isovalueTriangles.clear();
							isovalueZoneMap = new IsovalueZoneMap();
							rainbowManager = null;
							return;
						}
						final IsovalueElement isovalueElement = isovalueResultContainer.getElement(i);
		        		isovalueTriangles.add(new IsovalueTriangle(
		        			new ImmutablePoint(isovalueElement.getPoint1X(), isovalueElement.getPoint1Y()),
		        			new ImmutablePoint(isovalueElement.getPoint2X(), isovalueElement.getPoint2Y()),
		        			new ImmutablePoint(isovalueElement.getPoint3X(), isovalueElement.getPoint3Y()),
		        			isovalueElement.getValue1(),
		        			isovalueElement.getValue2(),
		        			isovalueElement.getValue3(),
		        			this
		        		));
		        		// Progress runs from 3 to 18 during this loop; for example, element 50 of
		        		// 100 gives 3 + 50*15/100 = 10.5.
		        		percentage.set(3 + ((double)i)*15/ isovalueResultContainer.getElementCount());
		        	}
					System.out.println("Thread time - key="+key.getDebugName()+" - isovalueTriangles generated: " + (System.currentTimeMillis()-startTime) + " ms");
					if (stopped.getAsBoolean()) {
						isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
	        		try {
	        			// The top of the range is widened by multiplying the span by 1.001, e.g.
	        			// min 0, max 10 gives an upper bound near 10.01, so that the maximum keeps a
	        			// colour.
	        			this.rainbowManager = new RainbowManager(
		        				colors,
		        				colorRange.getMin(),
		        				colorRange.getMin() + (colorRange.getMax() - colorRange.getMin()) * 1.001);
	        		} catch (Exception e) {
	        			// If the colour range cannot produce a manager, the fixed range -2 to -1
	        			// is used instead.
	        			this.rainbowManager = new RainbowManager(colors,-2,-1);
	        		}
	        		if (stopped.getAsBoolean()) {
	        			isovalueTriangles.clear();
						isovalueZoneMap = new IsovalueZoneMap();
						rainbowManager = null;
						return;
					}
	        		final double[] levels = rainbowManager.getLevels();
	 				System.out.println("Thread time - key="+key.getDebugName()+" - colors prepared: " + (System.currentTimeMillis()-startTime) + " ms");
	        		System.out.println("key="+key.getDebugName()+" - Number of triangles: " + isovalueTriangles.size());
	        		// For each triangle, corners and level crossings are collected in edge order
	        		// 1-2, 2-3, 3-1 so that each colour's points stay in polygon order.
	        		// A corner outside a range chosen narrower than the results takes the colour of
	        		// the nearest end of the range.
	        		isovalueTriangles.stream().forEach(isovalueTriangle -> {
	        			// Points are grouped per colour; each group with 3 or more points becomes
	        			// one polygon.
	        			final HashMap<ValuedColor,List2<Point2D>> availablePoints = new HashMap<>();
	    				addToMap(
	    					availablePoints,
	    					new ValuedColor(rainbowManager.getColorForValue(isovalueTriangle.getValue1(), true), isovalueTriangle.getValue1()),
	    					isovalueTriangle.getPoint1());
	    				addPointToListFromSegment(availablePoints, isovalueTriangle.getPoint1(), isovalueTriangle.getPoint2(), isovalueTriangle.getValue1(), isovalueTriangle.getValue2(), colors, levels);
	    				addToMap(
	    					availablePoints,
	    					new ValuedColor(rainbowManager.getColorForValue(isovalueTriangle.getValue2(), true), isovalueTriangle.getValue2()),
	    					isovalueTriangle.getPoint2());
	    				addPointToListFromSegment(availablePoints, isovalueTriangle.getPoint2(), isovalueTriangle.getPoint3(), isovalueTriangle.getValue2(), isovalueTriangle.getValue3(), colors, levels);
	    				addToMap(
	    					availablePoints,
	    					new ValuedColor(rainbowManager.getColorForValue(isovalueTriangle.getValue3(), true), isovalueTriangle.getValue3()),
	    					isovalueTriangle.getPoint3());
	    				addPointToListFromSegment(availablePoints, isovalueTriangle.getPoint3(), isovalueTriangle.getPoint1(), isovalueTriangle.getValue3(), isovalueTriangle.getValue1(), colors, levels);
	    				// This return leaves only the current triangle's lambda, not the stream.
	    				if (stoppedSupplier.getAsBoolean()) {
	    					synchronized (isovalueTriangle) {
	    						isovalueTriangles.clear();
								isovalueZoneMap = new IsovalueZoneMap();
								rainbowManager = null;
	    					}
	    					return;
	    				}
	    				List2<IsovalueSubzone> zones = new SmartList<IsovalueSubzone>();
	    				for (final ValuedColor valuedColor: availablePoints.keySet()) {
	    					final List2<Point2D> currentPoints = availablePoints.get(valuedColor);
	    	    			// Fewer than three points cannot enclose an area, so such a group is
	    	    			// logged and dropped.
	    	    			if (currentPoints.size() >= 3) {
	    	    				final Point2D[] pointArray = currentPoints.toArray(new Point2D[currentPoints.size()]);
	    	    				zones.add(new IsovalueSubzone(valuedColor, pointArray));
	    		        	} else
	    		        		Common.getLogger().warn("An isovalue zone is added with only "+ currentPoints.size()+" points");
	    				}
	    				synchronized (isovalueTriangle) {
		    				zones.forEach(isovalueSubzone -> isovalueZoneMap.add(isovalueSubzone, false));
	    				}
	    			});
	 				System.out.println("Thread time - key="+key.getDebugName()+" - color triangles: " + (System.currentTimeMillis()-startTime) + " ms");
			} catch(Exception e) {
				Common.getLogger().warn(e.toString()+" "+ Tools.getStringifiedThrowableTrace(e,0,8));
			}
			// Progress reaches 100 after a failure too, and partiallyRenderable is then set unless
			// a stop was requested.
			percentage.set(100);
			if (!stopped.getAsBoolean())
				partiallyRenderable = true;
		}
	}

	/**
	 * Intended to run after compileIsovalue has filled isovalueZoneMap. The scheduler only submits
	 * it once a compiled pack has been returned.
	 */
	@Override
	public void optimizeIsovalue(AtomicDouble percentage, BooleanSupplier stopped) {
		if (percentage == null)
			percentage = new AtomicDouble();
		else
			percentage.set(0);
		if (stopped == null)
			stopped = () -> false;
		try {
			long startTime = System.currentTimeMillis();
			// The optimization does not take the isovalueTriangles lock, and the stop supplier is
			// passed on so it can end early.
			isovalueZoneMap.optimizeZones(stopped);
			System.out.println("Thread time - key="+key.getDebugName()+" - optimizing: " + (System.currentTimeMillis()-startTime) + " ms");
		} catch(Exception e) {
			Common.getLogger().warn(e.toString()+" "+ Tools.getStringifiedThrowableTrace(e,0,8));
		}
		percentage.set(100);
		// A stopped run leaves optimizedForRendering false, even though progress shows 100.
		if (!stopped.getAsBoolean())
			optimizedForRendering = true;
	}


}
