/*
 * Distributed load computed as a weighted sum of other distributed loads, held as a chain of
 * blended links. Each link holds one source load, its factor and the link built before it. The
 * density it reports is the source density times the factor plus the whole density of the earlier
 * chain. That computed density is added to mesh triangles and rectangles whose center lies inside
 * the given area.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DoubleProperty;
import evrilio.property.ModificationListener;

public class BlendedDistributedLoad
  extends BlendedRole<DistributedLoad, BlendedDistributedLoad>
  implements DistributedLoad {

  public BlendedDistributedLoad(DistributedLoad role, double factor) {
    super(role, factor);
  }

  public BlendedDistributedLoad(
    DistributedLoad role, double factor, BlendedDistributedLoad otherRole) {

    super(role, factor, otherRole);
  }

  @Override
  public DoubleProperty densityProperty() {
    // A new read-only view is made on each call, and get recomputes from the sources every time,
    // so it follows later changes to them; set and the listener methods do nothing. Example:
    // source density 10, factor 0.3 and an earlier chain giving 4 yield 10*0.3+4 = 7.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.densityProperty().get() * factor +
              otherRole.densityProperty().get();
        }
        else {
          return role.densityProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.densityProperty().getPropertyName();
      }

      public void addModificationListener(
        ModificationListener modificationListener) {
      }

      public void removeModificationListener(
        ModificationListener modificationListener) {
      }
    };
  }

  @Override
  public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
    // Only a DefaultTriangle whose center is inside the area receives the value, through addLoad;
    // true tells the caller it was applied, and false covers both a center outside the area and
    // any other Triangle type.
    if (area.contains(triangle.computeCenter()) &&
        triangle instanceof DefaultTriangle) {

      ((DefaultTriangle)triangle).addLoad(densityProperty().get());
      return true;
    }
    return false;
  }

  @Override
  public boolean populateRectangleIfApplicable(
    Rectangle rectangle, Area area) {

    // Same rule as for triangles: the center must be in the area and the rectangle must be a
    // DefaultRectangle.
    if (area.contains(rectangle.computeCenter()) &&
        rectangle instanceof DefaultRectangle) {

      ((DefaultRectangle)rectangle).addLoad(densityProperty().get());
      return true;
    }
    return false;
  }
}
