package evrilio.foxta.business.entity;

/**
 * Presents a property that does not apply in the current state (for example a threshold of a
 * linear behaviour): the label and tooltip are shown, the value is left blank.
 */
public class EmptyPresenter implements PropertyPresenter {
  private final String nameAndUnit;
  private final String tooltip;

  /**
   * Both strings are kept as given, with no null check.
   */
  public EmptyPresenter(String nameAndUnit, String tooltip) {
    this.nameAndUnit = nameAndUnit;
    this.tooltip = tooltip;
  }

  @Override
  public String getNameAndUnit() {
    return nameAndUnit;
  }

  @Override
  public String getFormattedValue() {
    // An empty string rather than null, so the value cell is blank but never null.
    return "";
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }
}
