/*
 * Unit label with a raw and a net text form; tooltips append the net form.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

public interface Unit {

    public String getRawUnit();

    public String getNetUnit();
}
