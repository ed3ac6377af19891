/*
 * Presents a boolean property for display: a fixed name with unit, a fixed tooltip, and the value
 * as the localized label keyed "oui" when true or "non" when false.
 */
package evrilio.foxta.business.entity.role;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.InternalBooleanProperty;
import evrilio.property.ReadOnlyBooleanProperty;

public class BooleanPropertyPresenter implements PropertyPresenter {

  /**
   * Stored with the read-only type, though the constructor takes the internal one, so this class
   * can only read the value.
   */
  private final ReadOnlyBooleanProperty property;
  private final String nameAndUnit;
  private final String tooltip;

  public BooleanPropertyPresenter(
    InternalBooleanProperty property, String nameAndUnit, String tooltip) {

    this.property = property;
    this.nameAndUnit = nameAndUnit;
    this.tooltip = tooltip;
  }

  public String getNameAndUnit() {
    return nameAndUnit;
  }

  public String getFormattedValue() {
    return property.get() ?
        Resource.getLabel("oui") :
        Resource.getLabel("non");
  }

  public String getTooltip() {
    return tooltip;
  }
}
