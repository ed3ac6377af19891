/*
 * A single result point: its position and the value measured there.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

public interface IsovalueResult {

	double getX();

	double getY();

	double getValue();

}
