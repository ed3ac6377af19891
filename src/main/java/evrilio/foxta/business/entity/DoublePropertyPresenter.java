package evrilio.foxta.business.entity;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * Exposes a read-only double property as display text through the given formatter; the label and
 * tooltip are fixed at construction, while the value is read afresh on every call.
 */
public class DoublePropertyPresenter implements PropertyPresenter {
  private final ReadOnlyDoubleProperty property;
  private final String nameAndUnit;
  private final String tooltip;
  private final Formatter formatter;

  /**
   * Formatter and property are first used in getFormattedValue, not here, so they must be non-null
   * by then.
   */
  public DoublePropertyPresenter(ReadOnlyDoubleProperty property, String nameAndUnit, String tooltip, Formatter formatter) {
    this.property = property;
    this.nameAndUnit = nameAndUnit;
    this.tooltip = tooltip;
    this.formatter = formatter;
  }

  @Override
  public String getNameAndUnit() {
    return nameAndUnit;
  }

  @Override
  public String getFormattedValue() {
    // The property is read on each call, so the text follows later changes to it. The fallback
    // reads the property a second time.
    try {
      return formatter.valueToString(property.get());
    } catch (ParseException e) {
      // A value the formatter refuses is still shown, in plain decimal rendering.
      return String.valueOf(property.get());
    }
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }
}
