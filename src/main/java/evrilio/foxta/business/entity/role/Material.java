/*
 * Surface role giving Young modulus, Poisson coefficient, thickness and base cotation;
 * BlendedMaterial blends all four.
 */
package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

public interface Material extends SurfaceRole {

  DoubleProperty youngModulusProperty();
  DoubleProperty poissonCoefficientProperty();
  DoubleProperty thicknessProperty();
  DoubleProperty baseCotationProperty();
}
