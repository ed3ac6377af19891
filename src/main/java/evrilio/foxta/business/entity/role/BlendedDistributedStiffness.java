/*
 * Distributed stiffness computed as a weighted sum of other distributed stiffnesses, held as a
 * chain of blended links. Only the stiffness value is blended: each link adds its source stiffness
 * times its factor to the result of the earlier chain. That value is what gets added to mesh
 * triangles and rectangles whose center falls inside the given area. The linear-behavior and
 * threshold properties are not carried over.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.BooleanProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.ModificationListener;

public class BlendedDistributedStiffness
  extends BlendedRole<DistributedStiffness, BlendedDistributedStiffness>
  implements DistributedStiffness{

  public BlendedDistributedStiffness(
    DistributedStiffness role, double factor) {

    super(role, factor);
  }

  public BlendedDistributedStiffness(
    DistributedStiffness role, double factor,
    BlendedDistributedStiffness otherRole) {

    super(role, factor, otherRole);
  }

  @Override
  public DoubleProperty stiffnessProperty() {
    // Read-only view rebuilt on each call; get walks the chain again every time, and set and the
    // listener methods have no effect. Example: stiffness 200 with factor 0.5 plus an earlier
    // chain giving 50 yields 200*0.5+50 = 150.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.stiffnessProperty().get() * factor +
              otherRole.stiffnessProperty().get();
        }
        else {
          return role.stiffnessProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.stiffnessProperty().getPropertyName();
      }

      public void addModificationListener(
        ModificationListener modificationListener) {
      }

      public void removeModificationListener(
        ModificationListener modificationListener) {
      }
    };
  }

  /**
   * These three return null on a blended stiffness, so a caller reading the linear flag or either
   * threshold from one gets null, not a property.
   */
  public BooleanProperty linearBehaviorProperty() {
    return null;
  }

  public DoubleProperty unstickingThresholdProperty() {
    return null;
  }

  public DoubleProperty plasticizationThresholdProperty() {
    return null;
  }

  @Override
  public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
    // A triangle receives the blended stiffness through addStiffness only when it is a
    // DefaultTriangle with its center in the area; otherwise nothing changes and false is
    // returned.
    if (area.contains(triangle.computeCenter()) &&
        triangle instanceof DefaultTriangle) {

      ((DefaultTriangle)triangle).addStiffness(stiffnessProperty().get());
      return true;
    }
    return false;
  }

  @Override
  public boolean populateRectangleIfApplicable(
    Rectangle rectangle, Area area) {

    // Same rule as for triangles, applied to the rectangle's center and to DefaultRectangle.
    if (area.contains(rectangle.computeCenter()) &&
        rectangle instanceof DefaultRectangle) {

      ((DefaultRectangle)rectangle).addStiffness(stiffnessProperty().get());
      return true;
    }
    return false;
  }
}
