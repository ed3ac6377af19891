/*
 * Keeps the data one key needs for isovalue drawing: the key, its result container, the units and
 * name read once from that container, a color range, a palette and a triangle list. The two
 * rendering flags start false, and only subclasses can change them. The zone map starts empty and
 * no rainbow manager is set. addPointToListFromSegment finds where level boundaries cross one edge
 * between two sampled values and uses addToMap to file each crossing point under the colors of
 * both bands it separates.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

import evrilio.common.GradientManager;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.ValuedColor;
import evrilio.common.mesh.IsovaluePoint;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.common.mesh.IsovalueZoneMap;

public abstract class AbstractIsovaluePack<K extends IsovalueKey> implements IsovaluePack<K>
{
	protected final K key;

	protected final IsovalueResultContainer isovalueResultContainer;

	protected final String units;

	protected final String name;

	protected final ColorRange colorRange;

	protected final Color[] colors;

	/**
	 * Access is guarded by locking the list itself. Readers get a cloned sequence, so they can
	 * iterate without holding that lock.
	 */
	protected final List2<IsovalueTriangle> isovalueTriangles;

	protected IsovalueZoneMap isovalueZoneMap;

	protected RainbowManager rainbowManager;

	protected boolean partiallyRenderable;

	protected boolean optimizedForRendering;

	public AbstractIsovaluePack(K key,
		IsovalueResultContainer isovalueResultContainer, ColorRange colorRange,
		Color[] colors)
	{
		this.key = key;

		this.isovalueResultContainer = isovalueResultContainer;
		this.units = isovalueResultContainer.getUnitString();
		this.name = isovalueResultContainer.getName();
		this.colorRange = colorRange;
		this.colors = colors;

		this.isovalueTriangles = new SmartList<>();

		this.isovalueZoneMap = new IsovalueZoneMap();
		this.rainbowManager = null;

		this.partiallyRenderable = false;
		this.optimizedForRendering = false;
	}

	@Override
	public K getKey()
	{
		return key;
	}

	public boolean isCompatibleWithIsovalue()
	{
		return true;
	}

	@Override
	public IsovalueResultContainer getIsovalueResultContainer()
	{
		return isovalueResultContainer;
	}

	@Override
	public String getUnits()
	{
		return units;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public Sequence<IsovalueTriangle> getIsovalueTriangles()
	{
		synchronized(isovalueTriangles)
		{
			return isovalueTriangles.cloneSequence();
		}
	}

	@Override
	public IsovalueZoneMap getIsovalueZoneMap()
	{
		return isovalueZoneMap;
	}

	public GradientManager getGradientManager()
	{
		return null;
	}

	@Override
	public ColorRange getColorRange()
	{
		return colorRange;
	}

	@Override
	public boolean isPartiallyRenderable()
	{
		return partiallyRenderable;
	}

	@Override
	public boolean isOptimizedForRendering()
	{
		return optimizedForRendering;
	}

	/**
	 * Only min and max are compared, with exact double equality. A range of 0.0 to 10.0 does not
	 * match one of 0.0 to 10.0000001, and any other ColorRange state is ignored.
	 */
	@Override
	public boolean isConformWithColorRange(ColorRange colorRange)
	{
		return (colorRange.getMin() == this.colorRange.getMin())
			&& (colorRange.getMax() == this.colorRange.getMax());
	}

	/**
	 * Creates the list for a color the first time that color is seen. Points share a list only
	 * when their ValuedColor keys are equal under that class's equals and hashCode.
	 */
	protected void addToMap(
		HashMap<ValuedColor, List2<Point2D>> availablePoints,
		ValuedColor colorForValue, Point2D isovalueCornerPoint)
	{
		if (!availablePoints.containsKey(colorForValue))
		{
			availablePoints.put(colorForValue, new SmartList<>());
		}

		availablePoints.get(colorForValue).add(isovalueCornerPoint);
	}

	protected void addPointToListFromSegment(
		HashMap<ValuedColor, List2<Point2D>> availablePoints, ImmutablePoint point1,
		ImmutablePoint point2, double value1, double value2, Color[] colors,
		double[] levels)
	{
		// Orders the two values so that min <= max. inversed records that value1 was not the
		// smaller one, so interpolation must start from point2, which holds min. Equal values also
		// count as inversed.
		double min;
		double max;
		boolean inversed;
		if (value1 < value2)
		{
			min = value1;
			max = value2;
			inversed = false;
		}
		else
		{
			min = value2;
			max = value1;
			inversed = true;
		}
		int i, minIndex, maxIndex;

		// Keeps only the levels strictly between min and max. minIndex ends one past the last
		// level <= min, and maxIndex one before the first level >= max. With levels {0, 10, 20,
		// 30}, min 5 and max 25, level 0 sets minIndex to 1 and level 30 sets maxIndex to 2, so
		// levels 10 and 20 cross this edge. The loop reads levels up to colors.length.
		minIndex = 0;
		maxIndex = colors.length - 1;

		for (i = 0; i < colors.length; i++)
		{
			if (levels[i] <= min)
				minIndex = i + 1;
			if (levels[i] >= max)
			{
				maxIndex = i - 1;
				break;
			}
		}

		// Each crossing point goes under both level i and level i - 1, so the two neighbouring
		// zones share the boundary point. An exception at one level moves on to the next level.
		if (inversed)
			for (i = maxIndex; i >= minIndex; i--)
				try
				{
					Point2D point =
						IsovaluePoint.getPointWithValue(levels[i], point2, point1, min, max);
					addToMap(availablePoints, new ValuedColor(colors[i], levels[i]), point);
					addToMap(availablePoints, new ValuedColor(colors[i - 1], levels[i - 1]),
						point);
				} catch(Exception e)
				{
					continue;
				}

		else
			for (i = minIndex; i <= maxIndex; i++)
				try
				{
					Point2D point =
						IsovaluePoint.getPointWithValue(levels[i], point1, point2, min, max);
					addToMap(availablePoints, new ValuedColor(colors[i], levels[i]), point);
					addToMap(availablePoints, new ValuedColor(colors[i - 1], levels[i - 1]),
						point);
				} catch(Exception e)
				{
					continue;
				}
	}
}
