package evrilio.foxta.business.foxtaobject;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;

public abstract class AbstractRefinement extends AbstractFoxtaObject implements Refinement {

  /**
   * Constructs the refinement object and sets its name to {@code ""}.
   */
  protected AbstractRefinement() {
    // Refinements always start with an empty name.
    super("");
  }

  /**
   * Returns a {@link SimpleNameProvider} displaying object's name.
   */
  @Override
  public LabelModel getNameProvider(PaintInfo paintInfo) {
    return new SimpleNameProvider();
  }
}
