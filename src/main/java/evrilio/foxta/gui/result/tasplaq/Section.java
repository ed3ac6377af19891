package evrilio.foxta.gui.result.tasplaq;

import evrilio.common.Sequence;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Represents a plot containing data of multiple {@link PhysicalQuantity} instances
 * over the intersection of a plane with a geometry.
 */
public interface Section {
  void setPhysicalQuantities(Sequence<PhysicalQuantity> physicalQuantities);

  void setBasePoint(java.awt.geom.Point2D basePoint);

  /**
   * The orientation and the base point together fix the vertical cutting plane.
   */
  void setPlaneOrientation(double orientation);

  /**
   * Builds the plotted data from decoded results, using the quantities, base point and orientation
   * set before.
   */
  Dataset computeDataset(DecoderSet decoderSet);
}
