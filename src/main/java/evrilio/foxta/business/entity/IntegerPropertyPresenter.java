/*
 * Adapts a read-only integer property to the PropertyPresenter contract, pairing it with a label
 * and a tooltip that are fixed at construction.
 */
package evrilio.foxta.business.entity;

import evrilio.property.ReadOnlyIntegerProperty;

public class IntegerPropertyPresenter implements PropertyPresenter {
  private final ReadOnlyIntegerProperty property;
  private final String nameAndUnit;
  private final String tooltip;

  public IntegerPropertyPresenter(ReadOnlyIntegerProperty property, String nameAndUnit, String tooltip) {
    this.property = property;
    this.nameAndUnit = nameAndUnit;
    this.tooltip = tooltip;
  }

  @Override
  public String getNameAndUnit() {
    return nameAndUnit;
  }

  @Override
  public String getFormattedValue() {
    // Reads the property again on every call instead of caching it, then formats it with
    // String.valueOf, so 42 yields "42".
    return String.valueOf(property.get());
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }
}
