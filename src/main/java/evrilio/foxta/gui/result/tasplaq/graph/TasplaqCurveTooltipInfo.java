/*
 * Names, formatters and units for a chart's horizontal and vertical axes, plus a name, formatter
 * and value provider for the cotation.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.util.function.DoubleBinaryOperator;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.Script;

public interface TasplaqCurveTooltipInfo {
    public Script getCotationAxisName();
    /**
     * The provider combines two doubles into one cotation value.
     */
    public DoubleBinaryOperator getCotationProvider();
    public Formatter getCotationFormatter();
    public Script getHorizontalAxisName();
    public Formatter getHorizontalAxisFormatter();
    public Unit getHorizontalAxisUnit();
    public Script getVerticalAxisName();
    public Formatter getVerticalAxisFormatter();
    public Unit getVerticalAxisUnit();
}
