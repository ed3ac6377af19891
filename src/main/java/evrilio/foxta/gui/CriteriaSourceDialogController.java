/*
 * Controller for an FXML dialog; initialize accepts a variant and just returns this.
 */
package evrilio.foxta.gui;

import evrilio.foxta.business.module.Variant;

public class CriteriaSourceDialogController extends AbstractController<CriteriaSourceDialogController> {
  public CriteriaSourceDialogController initialize(Variant<?> variant) {
    return this;
  }
}
