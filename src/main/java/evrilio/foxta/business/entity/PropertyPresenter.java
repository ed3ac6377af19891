/*
 * Supplies the label with its unit, the tooltip and the display text for one property.
 */
package evrilio.foxta.business.entity;

public interface PropertyPresenter {
  String getNameAndUnit();
  String getTooltip();
  String getFormattedValue();
}
