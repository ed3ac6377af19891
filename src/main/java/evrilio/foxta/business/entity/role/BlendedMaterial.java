/*
 * Material whose Young modulus, Poisson coefficient, thickness and base cotation are each a
 * weighted sum over a chain of blended material links. Each link multiplies its own source value
 * by its factor and adds the same property's value from the earlier link, which has already
 * applied its own factor. For example, a chain of material A (Young modulus 20000, factor 0.5)
 * followed by material B (30000, factor 0.5) reports 30000*0.5 + 20000*0.5 = 25000. The four
 * blended values are written together onto mesh triangles and rectangles whose center is inside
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

public class BlendedMaterial
  extends BlendedRole<Material, BlendedMaterial>
  implements Material {

  public BlendedMaterial(Material role, double factor) {
    super(role, factor);
  }

  public BlendedMaterial(
    Material role, double factor, BlendedMaterial otherRole) {

    super(role, factor, otherRole);
  }

  @Override
  public DoubleProperty youngModulusProperty() {
    // Read-only view built anew on each call; get walks the chain every time, so changes to a
    // source material show up on the next read; set and the listener methods do nothing.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.youngModulusProperty().get() * factor +
              otherRole.youngModulusProperty().get();
        }
        else {
          return role.youngModulusProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.youngModulusProperty().getPropertyName();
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
  public DoubleProperty poissonCoefficientProperty() {
    // Blended linearly like the modulus. Example: coefficients 0.2 and 0.3 with factors 0.5 each
    // give 0.3*0.5 + 0.2*0.5 = 0.25.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.poissonCoefficientProperty().get() * factor +
              otherRole.poissonCoefficientProperty().get();
        }
        else {
          return role.poissonCoefficientProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.poissonCoefficientProperty().getPropertyName();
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
  public DoubleProperty thicknessProperty() {
    // Same read-only view and weighted sum as the other properties, applied to thickness.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.thicknessProperty().get() * factor +
              otherRole.thicknessProperty().get();
        }
        else {
          return role.thicknessProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.thicknessProperty().getPropertyName();
      }

      public void addModificationListener(
        ModificationListener modificationListener) {
      }

      public void removeModificationListener(
        ModificationListener modificationListener) {
      }
    };
  }

  public DoubleProperty baseCotationProperty() {
    // Same weighted sum, applied to the base cotation; the property name is taken from the first
    // source material.
    return new DoubleProperty() {

      public void set(double newValue) {}

      public double get() {
        if (otherRole != null) {
          return
              role.baseCotationProperty().get() * factor +
              otherRole.baseCotationProperty().get();
        }
        else {
          return role.baseCotationProperty().get() * factor;
        }
      }

      public String getPropertyName() {
        return role.baseCotationProperty().getPropertyName();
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
    // Each of the four gets walks the whole chain again, and the chained setters also call
    // setNothing(false) on the element. Non-default triangles and centers outside the area leave
    // the element unchanged and return false.
    if (area.contains(triangle.computeCenter()) &&
        triangle instanceof DefaultTriangle) {

      ((DefaultTriangle)triangle).
        setYoungModulus(youngModulusProperty().get()).
        setPoissonCoefficient(poissonCoefficientProperty().get()).
        setThickness(thicknessProperty().get()).
        setBaseCotation(baseCotationProperty().get()).
        setNothing(false);
      return true;
    }
    return false;
  }

  @Override
  public boolean populateRectangleIfApplicable(
    Rectangle rectangle, Area area) {

    // Same writes and conditions as for triangles, applied to DefaultRectangle.
    if (area.contains(rectangle.computeCenter()) &&
        rectangle instanceof DefaultRectangle) {

      ((DefaultRectangle)rectangle).
        setYoungModulus(youngModulusProperty().get()).
        setPoissonCoefficient(poissonCoefficientProperty().get()).
        setThickness(thicknessProperty().get()).
        setBaseCotation(baseCotationProperty().get()).
        setNothing(false);
      return true;
    }
    return false;
  }
}
