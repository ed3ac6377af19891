/*
 * Identifies what a pack is computed for; the single name method is only used in log lines.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

@FunctionalInterface
public interface IsovalueKey {

    String getDebugName();

}
